/*
 * Advises a daily amount of cat food. A static table built from R.array.cat maps each breed index
 * to its adult weight range, and calculateAdviceFeedAmount turns a birth time and a breed index
 * into kg of food per day. The age in whole 30-day months picks the branch: a sentinel below 2
 * months, a falling rate times an estimated kitten weight up to month 11, and a fixed rate times
 * the adult weight from month 12. Both weights start from the midpoint of the breed's range.
 */
package cn.aldevia.homerun.protocol.strategy;

import cn.aldevia.homerun.HomeRunApplication;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.PetKindInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 猫 喂养策略
 *
 * Cats differ less in size than dogs, so there is one formula for all breeds; only the adult
 * weight comes from the breed. The rates are kg of dry food per kg of body weight per day,
 * taken from the usual energy needs (about 2 to 2.5 times resting energy for a kitten, 1.2 times
 * for an adult cat indoors) at about 3.8 kcal per gram of food:
 * - under 2 months: no advice (-2), the kitten still nurses;
 * - 2 to 11 months: a rate falling with age, 0.0003 * (ageMonth - 2)^2 - 0.0055 * (ageMonth - 2)
 *   + 0.043, i.e. 0.043 at month 2, 0.0258 at month 6 and 0.0178 at month 11, times the kitten
 *   weight, a growing fraction of the adult weight (see getChildWeight);
 * - from 12 months: 0.015 * adult weight.
 * For a breed of 4 to 8 kg (midpoint 6) this gives 59 g a day at month 2, 101 g at month 6,
 * 100 g at month 11 and 90 g from month 12.
 */
public class CatFeedStrategy implements FeedStrategy {

    /**
     * Breed table keyed by the position of each name in R.array.cat, holding that breed's adult
     * weight range in kg. The comments name the breed expected at each position.
     */
    private static Map<Integer, PetKindInfo> petContainMap;

    static {
        // Filled once when the class loads and only read afterwards.
        petContainMap = new HashMap<>();
        // As in DogFeedStrategy, HomeRunApplication.mInstance must be set before this class loads.
        String[] cat = HomeRunApplication.mInstance.getResources().getStringArray(R.array.cat);
        int length = cat.length;
        // Names past index 12 get no entry, so calculateAdviceFeedAmount returns -1 for them.
        for (int i = 0; i < length; i++) {
            // A breed array shorter than 13 names leaves the remaining indexes without entries.
            switch (i) {
                case 0: petContainMap.put(i, new PetKindInfo(cat[i], 3.5f, 5.5f)); break; // Mixed breed
                case 1: petContainMap.put(i, new PetKindInfo(cat[i], 3, 5)); break;      // Abyssinian
                case 2: petContainMap.put(i, new PetKindInfo(cat[i], 3.5f, 7)); break;   // American Shorthair
                case 3: petContainMap.put(i, new PetKindInfo(cat[i], 3.5f, 7)); break;   // Bengal
                case 4: petContainMap.put(i, new PetKindInfo(cat[i], 4, 8)); break;      // British Shorthair
                case 5: petContainMap.put(i, new PetKindInfo(cat[i], 5, 11)); break;     // Maine Coon
                case 6: petContainMap.put(i, new PetKindInfo(cat[i], 4, 9)); break;      // Norwegian Forest Cat
                case 7: petContainMap.put(i, new PetKindInfo(cat[i], 3, 6)); break;      // Persian
                case 8: petContainMap.put(i, new PetKindInfo(cat[i], 4.5f, 9)); break;   // Ragdoll
                case 9: petContainMap.put(i, new PetKindInfo(cat[i], 3, 5.5f)); break;   // Russian Blue
                case 10: petContainMap.put(i, new PetKindInfo(cat[i], 3, 6)); break;     // Scottish Fold
                case 11: petContainMap.put(i, new PetKindInfo(cat[i], 3, 5)); break;     // Siamese
                case 12: petContainMap.put(i, new PetKindInfo(cat[i], 3, 5)); break;     // Sphynx
            }
        }
    }

    /**
     * Returns the advised feed amount in kg for a cat born at timestrap (epoch milliseconds) of
     * breed kindIndex; -1 when kindIndex has no table entry and -2 when the cat is under 2 months
     * old.
     */
    @Override
    public double calculateAdviceFeedAmount(long timestrap, int kindIndex) {
        PetKindInfo info = petContainMap.get(kindIndex);
        if (info == null) {
            return -1;
        }

        // age in months of 30 days each, as for dogs
        int ageMonth = (int) ((Calendar.getInstance().getTimeInMillis() - timestrap) / 2592000000L);
        if (ageMonth < 2) {
            // This also covers a negative age, so a future birth date gives -2 rather than a
            // formula value.
            return -2;
        }

        if (ageMonth >= 12) {
            // For a Maine Coon (index 5, 5 to 11 kg) the midpoint is 8 kg, so an adult gets 0.12
            // kg a day.
            return 0.015 * getAdultWeight(info);
        }
        double fstan = 0.0003 * Math.pow((ageMonth - 2), 2) - 0.0055 * (ageMonth - 2) + 0.043;
        // At month 3 the rate is 0.0003 - 0.0055 + 0.043 = 0.0378 and the weight fraction is
        // 0.3505, so a 6 kg breed gets 0.0378 * 2.103, about 0.0795 kg.
        return fstan * getChildWeight(info, ageMonth);
    }

    /**
     * Adult weight is the midpoint of the breed's min and max.
     */
    private double getAdultWeight(PetKindInfo info) {
        // The mixed breed's 3.5 and 5.5 kg give 4.5 kg.
        return (info.minWeight + info.maxWeight) / 2.0f;
    }

    /**
     * Estimates a kitten's weight as a fraction of the adult weight: -0.0055 * m^2 + 0.15 * m -
     * 0.05, which gives 0.23 at month 2, 0.65 at month 6 and 0.93 at month 11.
     */
    private double getChildWeight(PetKindInfo info, int month) {
        return getAdultWeight(info) * (-0.0055 * Math.pow(month, 2) + 0.15 * month - 0.05);
    }
}
