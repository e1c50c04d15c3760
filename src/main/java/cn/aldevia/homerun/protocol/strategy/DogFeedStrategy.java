/*
 * Estimates a feed amount for a dog from the position of its kind in a string-array resource and a
 * past time stamp. Loading the class fills a static map from that resource, pairing each array
 * position with a name and two numbers that the calculation later averages into one weight.
 * calculateAdviceFeedAmount looks the kind up, turns the stamp into whole 30-day months, and picks
 * one of three weight bands. Inside a band, the amount is either a flat rate times the average
 * weight or an age curve times the age-scaled weight from getChildWeight. The values -1 and -2 are
 * returned as markers for an unknown kind and for an age that is too young.
 */
package cn.aldevia.homerun.protocol.strategy;

import cn.aldevia.homerun.HomeRunApplication;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.PetKindInfo;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 狗 喂养策略
 */
public class DogFeedStrategy implements FeedStrategy {

    /**
     * Keys are positions in the R.array.dog resource, from 0 up to at most 192. The map is written
     * only in the static block below and read by calculateAdviceFeedAmount. Class initialization
     * runs once per class loader, so readers see the finished map.
     */
    private static Map<Integer, PetKindInfo> petContainMap;

    static {
        petContainMap = new HashMap<>();
        // Reads the resource through the application singleton, so HomeRunApplication.mInstance
        // must already be set when this class is first initialized. A null there would throw
        // during static initialization, and the class could not be used afterwards.
        String[] dog = HomeRunApplication.mInstance.getResources().getStringArray(R.array.dog);
        int length = dog.length;
        // Walks every array position, but only positions 0 to 192 have a case. Any extra entries
        // get no map entry, and a shorter array leaves the higher keys absent. Either way, a
        // lookup of a missing key returns null and the method below answers -1.
        for (int i = 0; i < length; i++) {
            switch (i) {
                // Each case stores the resource string at the same index together with two
                // numbers. In the calculation below, only the average of minWeight and maxWeight
                // is used, and that average chooses the band: at most 9, above 9 up to 24, or
                // above 24. Reordering the resource array without reordering these cases would
                // pair each name with another entry's numbers.
                case 0: petContainMap.put(i, new PetKindInfo(dog[i], 23, 27)); break;
                case 1: petContainMap.put(i, new PetKindInfo(dog[i], 54, 64)); break;
                case 2: petContainMap.put(i, new PetKindInfo(dog[i], 30, 52)); break;
                case 3: petContainMap.put(i, new PetKindInfo(dog[i], 20, 25)); break;
                case 4: petContainMap.put(i, new PetKindInfo(dog[i], 22, 26)); break;
                case 5: petContainMap.put(i, new PetKindInfo(dog[i], 20, 25)); break;
                case 6: petContainMap.put(i, new PetKindInfo(dog[i], 34, 42)); break;
                case 7: petContainMap.put(i, new PetKindInfo(dog[i], 50, 68)); break;
                case 8: petContainMap.put(i, new PetKindInfo(dog[i], 11, 13)); break;
                case 9: petContainMap.put(i, new PetKindInfo(dog[i], 16, 32)); break;
                case 10: petContainMap.put(i, new PetKindInfo(dog[i], 3.6f, 6.3f)); break;
                case 11: petContainMap.put(i, new PetKindInfo(dog[i], 7, 10)); break;
                case 12: petContainMap.put(i, new PetKindInfo(dog[i], 3, 4)); break;
                case 13: petContainMap.put(i, new PetKindInfo(dog[i], 36, 45)); break;
                case 14: petContainMap.put(i, new PetKindInfo(dog[i], 32, 38)); break;
                case 15: petContainMap.put(i, new PetKindInfo(dog[i], 26, 32)); break;
                case 16: petContainMap.put(i, new PetKindInfo(dog[i], 15, 18)); break;
                case 17: petContainMap.put(i, new PetKindInfo(dog[i], 15, 18)); break;
                case 18: petContainMap.put(i, new PetKindInfo(dog[i], 24, 29)); break;
                case 19: petContainMap.put(i, new PetKindInfo(dog[i], 25, 28)); break;
                case 20: petContainMap.put(i, new PetKindInfo(dog[i], 27, 34)); break;
                case 21: petContainMap.put(i, new PetKindInfo(dog[i], 30, 40)); break;
                case 22: petContainMap.put(i, new PetKindInfo(dog[i], 38, 50)); break;
                case 23: petContainMap.put(i, new PetKindInfo(dog[i], 15, 20)); break;
                case 24: petContainMap.put(i, new PetKindInfo(dog[i], 8.2f, 10.4f)); break;
                case 25: petContainMap.put(i, new PetKindInfo(dog[i], 14, 20)); break;
                case 26: petContainMap.put(i, new PetKindInfo(dog[i], 10, 15)); break;
                case 27: petContainMap.put(i, new PetKindInfo(dog[i], 4, 11)); break;
                case 28: petContainMap.put(i, new PetKindInfo(dog[i], 9.5f, 11f)); break;
                case 29: petContainMap.put(i, new PetKindInfo(dog[i], 18, 27)); break;
                case 30: petContainMap.put(i, new PetKindInfo(dog[i], 2.5f, 5.5f)); break;
                case 31: petContainMap.put(i, new PetKindInfo(dog[i], 2, 3)); break;
                case 32: petContainMap.put(i, new PetKindInfo(dog[i], 6, 8)); break;
                case 33: petContainMap.put(i, new PetKindInfo(dog[i], 5, 7)); break;
                case 34: petContainMap.put(i, new PetKindInfo(dog[i], 3, 7)); break;
                case 35: petContainMap.put(i, new PetKindInfo(dog[i], 15, 36)); break;
                case 36: petContainMap.put(i, new PetKindInfo(dog[i], 11, 13)); break;
                case 37: petContainMap.put(i, new PetKindInfo(dog[i], 11, 14)); break;
                case 38: petContainMap.put(i, new PetKindInfo(dog[i], 8, 10)); break;
                case 39: petContainMap.put(i, new PetKindInfo(dog[i], 3, 4)); break;
                case 40: petContainMap.put(i, new PetKindInfo(dog[i], 6.5f, 7)); break;
                case 41: petContainMap.put(i, new PetKindInfo(dog[i], 1, 3)); break;
                case 42: petContainMap.put(i, new PetKindInfo(dog[i], 3, 10)); break;
                case 43: petContainMap.put(i, new PetKindInfo(dog[i], 10, 30)); break;
                case 44: petContainMap.put(i, new PetKindInfo(dog[i], 30, 40)); break;
                case 45: petContainMap.put(i, new PetKindInfo(dog[i], 40, 60)); break;
                case 46: petContainMap.put(i, new PetKindInfo(dog[i], 24, 31)); break;
                case 47: petContainMap.put(i, new PetKindInfo(dog[i], 27, 32)); break;
                case 48: petContainMap.put(i, new PetKindInfo(dog[i], 34, 43)); break;
                case 49: petContainMap.put(i, new PetKindInfo(dog[i], 110, 130)); break;
                case 50: petContainMap.put(i, new PetKindInfo(dog[i], 3, 5)); break;
                case 51: petContainMap.put(i, new PetKindInfo(dog[i], 40, 45)); break;
                case 52: petContainMap.put(i, new PetKindInfo(dog[i], 46, 57)); break;
                case 53: petContainMap.put(i, new PetKindInfo(dog[i], 59, 61)); break;
                case 54: petContainMap.put(i, new PetKindInfo(dog[i], 23, 25)); break;
                case 55: petContainMap.put(i, new PetKindInfo(dog[i], 3, 4)); break;
                case 56: petContainMap.put(i, new PetKindInfo(dog[i], 6.5f, 7)); break;
                case 57: petContainMap.put(i, new PetKindInfo(dog[i], 8, 11)); break;
                case 58: petContainMap.put(i, new PetKindInfo(dog[i], 46, 54)); break;
                case 59: petContainMap.put(i, new PetKindInfo(dog[i], 20, 30)); break;
                case 60: petContainMap.put(i, new PetKindInfo(dog[i], 30, 50)); break;
                case 61: petContainMap.put(i, new PetKindInfo(dog[i], 50, 80)); break;
                case 62: petContainMap.put(i, new PetKindInfo(dog[i], 20, 25)); break;
                case 63: petContainMap.put(i, new PetKindInfo(dog[i], 27, 40)); break;
                case 64: petContainMap.put(i, new PetKindInfo(dog[i], 10, 13)); break;
                case 65: petContainMap.put(i, new PetKindInfo(dog[i], 23, 27)); break;
                case 66: petContainMap.put(i, new PetKindInfo(dog[i], 41, 50)); break;
                case 67: petContainMap.put(i, new PetKindInfo(dog[i], 20, 36)); break;
                case 68: petContainMap.put(i, new PetKindInfo(dog[i], 23, 27)); break;
                case 69: petContainMap.put(i, new PetKindInfo(dog[i], 20, 30)); break;
                case 70: petContainMap.put(i, new PetKindInfo(dog[i], 26, 29)); break;
                case 71: petContainMap.put(i, new PetKindInfo(dog[i], 3, 4)); break;
                case 72: petContainMap.put(i, new PetKindInfo(dog[i], 6.5f, 7)); break;
                case 73: petContainMap.put(i, new PetKindInfo(dog[i], 15, 19)); break;
                case 74: petContainMap.put(i, new PetKindInfo(dog[i], 1, 1.8f)); break;
                case 75: petContainMap.put(i, new PetKindInfo(dog[i], 2, 3)); break;
                case 76: petContainMap.put(i, new PetKindInfo(dog[i], 3, 6)); break;
                case 77: petContainMap.put(i, new PetKindInfo(dog[i], 9, 11)); break;
                case 78: petContainMap.put(i, new PetKindInfo(dog[i], 30, 35)); break;
                case 79: petContainMap.put(i, new PetKindInfo(dog[i], 45, 70)); break;
                case 80: petContainMap.put(i, new PetKindInfo(dog[i], 45, 100)); break;
                case 81: petContainMap.put(i, new PetKindInfo(dog[i], 12, 13)); break;
                case 82: petContainMap.put(i, new PetKindInfo(dog[i], 25, 35)); break;
                case 83: petContainMap.put(i, new PetKindInfo(dog[i], 22, 27)); break;
                case 84: petContainMap.put(i, new PetKindInfo(dog[i], 7, 8)); break;
                case 85: petContainMap.put(i, new PetKindInfo(dog[i], 16, 27)); break;
                case 86: petContainMap.put(i, new PetKindInfo(dog[i], 25, 30)); break;
                case 87: petContainMap.put(i, new PetKindInfo(dog[i], 3, 6)); break;
                case 88: petContainMap.put(i, new PetKindInfo(dog[i], 2, 4)); break;
                case 89: petContainMap.put(i, new PetKindInfo(dog[i], 30, 40)); break;
                case 90: petContainMap.put(i, new PetKindInfo(dog[i], 3, 6)); break;
                case 91: petContainMap.put(i, new PetKindInfo(dog[i], 30, 35)); break;
                case 92: petContainMap.put(i, new PetKindInfo(dog[i], 27, 34)); break;
                case 93: petContainMap.put(i, new PetKindInfo(dog[i], 32, 35)); break;
                case 94: petContainMap.put(i, new PetKindInfo(dog[i], 4, 7)); break;
                case 95: petContainMap.put(i, new PetKindInfo(dog[i], 1, 3)); break;
                case 96: petContainMap.put(i, new PetKindInfo(dog[i], 1, 3)); break;
                case 97: petContainMap.put(i, new PetKindInfo(dog[i], 38, 48)); break;
                case 98: petContainMap.put(i, new PetKindInfo(dog[i], 36, 61)); break;
                case 99: petContainMap.put(i, new PetKindInfo(dog[i], 90, 115)); break;
                case 100: petContainMap.put(i, new PetKindInfo(dog[i], 29, 36)); break;
                case 101: petContainMap.put(i, new PetKindInfo(dog[i], 6, 7)); break;
                case 102: petContainMap.put(i, new PetKindInfo(dog[i], 15, 18)); break;
                case 103: petContainMap.put(i, new PetKindInfo(dog[i], 45, 55)); break;
                case 104: petContainMap.put(i, new PetKindInfo(dog[i], 36, 63)); break;
                case 105: petContainMap.put(i, new PetKindInfo(dog[i], 9, 11)); break;
                case 106: petContainMap.put(i, new PetKindInfo(dog[i], 27, 32)); break;
                case 107: petContainMap.put(i, new PetKindInfo(dog[i], 30, 39)); break;
                case 108: petContainMap.put(i, new PetKindInfo(dog[i], 25, 34)); break;
                case 109: petContainMap.put(i, new PetKindInfo(dog[i], 41, 50)); break;
                case 110: petContainMap.put(i, new PetKindInfo(dog[i], 4, 6)); break;
                case 111: petContainMap.put(i, new PetKindInfo(dog[i], 4, 6)); break;
                case 112: petContainMap.put(i, new PetKindInfo(dog[i], 6, 7)); break;
                case 113: petContainMap.put(i, new PetKindInfo(dog[i], 4, 8)); break;
                case 114: petContainMap.put(i, new PetKindInfo(dog[i], 20, 23)); break;
                case 115: petContainMap.put(i, new PetKindInfo(dog[i], 30, 34)); break;
                case 116: petContainMap.put(i, new PetKindInfo(dog[i], 79, 86)); break;
                case 117: petContainMap.put(i, new PetKindInfo(dog[i], 11, 20)); break;
                case 118: petContainMap.put(i, new PetKindInfo(dog[i], 10, 14)); break;
                case 119: petContainMap.put(i, new PetKindInfo(dog[i], 17, 20)); break;
                case 120: petContainMap.put(i, new PetKindInfo(dog[i], 7, 8)); break;
                case 121: petContainMap.put(i, new PetKindInfo(dog[i], 2, 3)); break;
                case 122: petContainMap.put(i, new PetKindInfo(dog[i], 10, 15)); break;
                case 123: petContainMap.put(i, new PetKindInfo(dog[i], 11, 16)); break;
                case 124: petContainMap.put(i, new PetKindInfo(dog[i], 27, 55)); break;
                case 125: petContainMap.put(i, new PetKindInfo(dog[i], 50, 68)); break;
                case 126: petContainMap.put(i, new PetKindInfo(dog[i], 11, 15)); break;
                case 127: petContainMap.put(i, new PetKindInfo(dog[i], 20, 36)); break;
                case 128: petContainMap.put(i, new PetKindInfo(dog[i], 23, 25)); break;
                case 129: petContainMap.put(i, new PetKindInfo(dog[i], 16, 25)); break;
                case 130: petContainMap.put(i, new PetKindInfo(dog[i], 7, 8)); break;
                case 131: petContainMap.put(i, new PetKindInfo(dog[i], 45, 55)); break;
                case 132: petContainMap.put(i, new PetKindInfo(dog[i], 27, 32)); break;
                case 133: petContainMap.put(i, new PetKindInfo(dog[i], 25, 34)); break;
                case 134: petContainMap.put(i, new PetKindInfo(dog[i], 5, 8)); break;
                case 135: petContainMap.put(i, new PetKindInfo(dog[i], 15, 18)); break;
                case 136: petContainMap.put(i, new PetKindInfo(dog[i], 2.0f, 5f)); break;
                case 137: petContainMap.put(i, new PetKindInfo(dog[i], 18, 22)); break;
                case 138: petContainMap.put(i, new PetKindInfo(dog[i], 35, 48)); break;
                case 139: petContainMap.put(i, new PetKindInfo(dog[i], 14, 25)); break;
                case 140: petContainMap.put(i, new PetKindInfo(dog[i], 85, 110)); break;
                case 141: petContainMap.put(i, new PetKindInfo(dog[i], 32, 37)); break;
                case 142: petContainMap.put(i, new PetKindInfo(dog[i], 27, 34)); break;
                case 143: petContainMap.put(i, new PetKindInfo(dog[i], 50, 90)); break;
                case 144: petContainMap.put(i, new PetKindInfo(dog[i], 23, 30)); break;
                case 145: petContainMap.put(i, new PetKindInfo(dog[i], 18, 20)); break;
                case 146: petContainMap.put(i, new PetKindInfo(dog[i], 20, 24)); break;
                case 147: petContainMap.put(i, new PetKindInfo(dog[i], 20, 32)); break;
                case 148: petContainMap.put(i, new PetKindInfo(dog[i], 8, 10)); break;
                case 149: petContainMap.put(i, new PetKindInfo(dog[i], 8.5f, 10.5f)); break;
                case 150: petContainMap.put(i, new PetKindInfo(dog[i], 11, 17)); break;
                case 151: petContainMap.put(i, new PetKindInfo(dog[i], 4, 5)); break;
                case 152: petContainMap.put(i, new PetKindInfo(dog[i], 5, 7)); break;
                case 153: petContainMap.put(i, new PetKindInfo(dog[i], 18, 25)); break;
                case 154: petContainMap.put(i, new PetKindInfo(dog[i], 30, 40)); break;
                case 155: petContainMap.put(i, new PetKindInfo(dog[i], 40, 50)); break;
                case 156: petContainMap.put(i, new PetKindInfo(dog[i], 50, 55)); break;
                case 157: petContainMap.put(i, new PetKindInfo(dog[i], 55, 80)); break;
                case 158: petContainMap.put(i, new PetKindInfo(dog[i], 22, 30)); break;
                case 159: petContainMap.put(i, new PetKindInfo(dog[i], 32, 39)); break;
                case 160: petContainMap.put(i, new PetKindInfo(dog[i], 17, 21)); break;
                case 161: petContainMap.put(i, new PetKindInfo(dog[i], 20, 23)); break;
                case 162: petContainMap.put(i, new PetKindInfo(dog[i], 9, 10)); break;
                case 163: petContainMap.put(i, new PetKindInfo(dog[i], 10, 17)); break;
                case 164: petContainMap.put(i, new PetKindInfo(dog[i], 10, 12)); break;
                case 165: petContainMap.put(i, new PetKindInfo(dog[i], 3, 5)); break;
                case 166: petContainMap.put(i, new PetKindInfo(dog[i], 40, 50)); break;
                case 167: petContainMap.put(i, new PetKindInfo(dog[i], 6, 12)); break;
                case 168: petContainMap.put(i, new PetKindInfo(dog[i], 6, 8)); break;
                case 169: petContainMap.put(i, new PetKindInfo(dog[i], 14, 20)); break;
                case 170: petContainMap.put(i, new PetKindInfo(dog[i], 32, 35)); break;
                case 171: petContainMap.put(i, new PetKindInfo(dog[i], 8, 14)); break;
                case 172: petContainMap.put(i, new PetKindInfo(dog[i], 10, 12)); break;
                case 173: petContainMap.put(i, new PetKindInfo(dog[i], 7, 10)); break;
                case 174: petContainMap.put(i, new PetKindInfo(dog[i], 4, 8)); break;
                case 175: petContainMap.put(i, new PetKindInfo(dog[i], 4, 7)); break;
                case 176: petContainMap.put(i, new PetKindInfo(dog[i], 20, 23)); break;
                case 177: petContainMap.put(i, new PetKindInfo(dog[i], 25, 34)); break;
                case 178: petContainMap.put(i, new PetKindInfo(dog[i], 25, 30)); break;
                case 179: petContainMap.put(i, new PetKindInfo(dog[i], 45, 50)); break;
                case 180: petContainMap.put(i, new PetKindInfo(dog[i], 13, 15)); break;
                case 181: petContainMap.put(i, new PetKindInfo(dog[i], 29, 48)); break;
                case 182: petContainMap.put(i, new PetKindInfo(dog[i], 8, 14)); break;
                case 183: petContainMap.put(i, new PetKindInfo(dog[i], 3, 4)); break;
                case 184: petContainMap.put(i, new PetKindInfo(dog[i], 2, 3)); break;
                case 185: petContainMap.put(i, new PetKindInfo(dog[i], 6, 10)); break;
                case 186: petContainMap.put(i, new PetKindInfo(dog[i], 27, 32)); break;
                case 187: petContainMap.put(i, new PetKindInfo(dog[i], 64, 82)); break;
                case 188: petContainMap.put(i, new PetKindInfo(dog[i], 16, 20)); break;
                case 189: petContainMap.put(i, new PetKindInfo(dog[i], 2, 5)); break;
                case 190: petContainMap.put(i, new PetKindInfo(dog[i], 15, 35)); break;
                case 191: petContainMap.put(i, new PetKindInfo(dog[i], 45, 70)); break;
                // Last mapped index, so the map holds at most 193 entries.
                case 192: petContainMap.put(i, new PetKindInfo(dog[i], 35, 42)); break;
            }
        }
    }

    /**
     * Returns -1 when kindIndex has no map entry and -2 when the computed age is under two months.
     * Otherwise it returns a rate multiplied by a weight. timestrap is treated as epoch
     * milliseconds and compared with the current clock, so a stamp in the future gives a negative
     * age and also yields -2.
     */
    @Override
    public double calculateAdviceFeedAmount(long timestrap, int kindIndex) {
        // kindIndex is boxed to an Integer key, so a negative or out-of-range index simply misses
        // and gives null.
        PetKindInfo info = petContainMap.get(kindIndex);
        if (info == null) {
            return -1;
        }

        // getTimeInMillis is epoch time and does not depend on the Calendar's time zone. Below,
        // the long difference is divided by 2592000000, which is 30 × 24 × 3600 × 1000, and
        // truncated toward zero. So 59 days gives 1 month and 60 days gives 2.
        Calendar curCal = Calendar.getInstance();
        // age in months of 30 days each
        int ageMonth = (int) ((curCal.getTimeInMillis() - timestrap) / 2592000000L);
        // Ages 0 and 1, and any negative age, return -2 rather than an amount. From here on
        // ageMonth is at least 2, which keeps ageMonth - 1 at least 1 in the curves below.
        if (ageMonth < 2) {
            return -2;
        }

        double result;
        // The average weight is compared by value, and boundary weights fall into the lower band,
        // so exactly 9 is small and exactly 24 is medium.
        double weight = getAudltWeight(info);
        if (weight <= 9) {
            // Small band: from month 7 on, the amount is a flat 0.024 of the average weight, for
            // example 0.024 × 3.5 = 0.084.
            if (ageMonth >= 7) {
                result = 0.024 * weight;
            } else {
                // Before month 7 the rate is a quadratic in ageMonth - 1 that falls from 0.0714 at
                // month 2 to 0.037 at month 6. For an average weight of 3.5 at month 3, the rate
                // is 0.0016 - 0.022 + 0.082 = 0.0616 and the scaled weight is 3.5 × 0.3796 =
                // 1.3286, giving about 0.0818.
                double fstan = 0.0004 * Math.pow((ageMonth - 1), 2) - 0.0110 * (ageMonth - 1) + 0.0820;
                // The weight curve takes ageMonth as is, while the rate above uses ageMonth - 1.
                double childWeight = getChildWeight(info, ageMonth);
                result = fstan * childWeight;
            }
        } else if (weight <= 24) {
            // Medium band has three age steps: up to month 6 a quadratic rate, months 7 to 11 a
            // linear rate, and from month 12 a flat rate on the average weight.
            if (ageMonth <= 6) {
                // Same shape as the small band with smaller coefficients. Month 2 gives 0.0004 -
                // 0.0078 + 0.0502 = 0.0428, and month 4 gives 0.0036 - 0.0234 + 0.0502 = 0.0304.
                double fstan = 0.0004 * Math.pow((ageMonth - 1), 2) - 0.0078 * (ageMonth - 1) + 0.0502;
                double childWeight = getChildWeight(info, ageMonth);
                result = fstan * childWeight;
            } else if (ageMonth <= 11) {
                // The rate drops by 0.0018 for each month past 6, so month 7 gives 0.0187 and
                // month 11 gives 0.0115. It is still applied to the age-scaled weight.
                double fstan = 0.0205 - (ageMonth - 6) * 0.0018;
                double childWeight = getChildWeight(info, ageMonth);
                result = fstan * childWeight;
            } else {
                // From month 12 the rate no longer depends on age. For example, an average weight
                // of 20 gives 0.0155 × 20 = 0.31.
                result = 0.0155 * weight;
            }
        } else {
            // Large band, above 24. The flat rate starts at month 12, and under that the curve is
            // split at month 7.
            if (ageMonth >= 12) {
                // For example, an average weight of 40 gives 0.0138 × 40 = 0.552.
                result = 0.0138 * weight;
            } else {
                if (ageMonth >= 7) {
                    // Months 7 to 11: 0.0165 minus 0.0012 for each month past 6, so 0.0153 at
                    // month 7 and 0.0105 at month 11.
                    double fstan = 0.0165 - (ageMonth - 6) * 0.0012;
                    double childWeight = getChildWeight(info, ageMonth);
                    result = fstan * childWeight;
                } else {
                    // Months 2 to 6: a quadratic rate, 0.0362 at month 2 and 0.0162 at month 6,
                    // multiplied by the age-scaled weight.
                    double fstan = 0.0004 * Math.pow((ageMonth - 1), 2) - 0.0074 * (ageMonth - 1) + 0.0432;
                    double childWeight = getChildWeight(info, ageMonth);
                    result = fstan * childWeight;
                }
            }
        }

        // Each path through the bands assigns result exactly once before it is returned.
        return result;
    }
    /**
     * Mean of the kind's two weight bounds, for example 3.5 for 3 and 4. Dividing by the float
     * literal 2.0f means the arithmetic is at least float before the value is widened to double.
     */
    private double getAudltWeight(PetKindInfo info) {
        return (info.minWeight + info.maxWeight) / 2.0f;
    }

    /**
     * Scales the same mean weight by a quadratic in month. Callers here pass only months 2 to 11,
     * the ages below each band's flat-rate threshold.
     */
    private double getChildWeight(PetKindInfo info, int month) {
        double sweight = (info.maxWeight + info.minWeight) / 2.0f;
        // The factor is 0.2375 at month 2, 0.3796 at month 3, 0.7147 at month 6 and 0.9692 at
        // month 11. So a kind averaging 20 is scaled to 4.75 at month 2 and to about 19.38 at
        // month 11.
        return sweight * (-0.0076 * Math.pow(month, 2) + 0.1801 * month - 0.0923);
    }
}
