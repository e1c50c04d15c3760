/*
 * Checks the amount FeedCaculator advises through a dog or a cat strategy. The caculator takes a
 * birth time in milliseconds and a breed index, and returns kilograms or a negative code. The
 * amount is the midpoint of the breed's adult weight times a per-kilogram rate, and for young
 * animals it is also scaled by a growth fraction.
 */
package cn.aldevia.homerun.protocol.strategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * Runs with the app's HomeRunApplication: both strategies read their breed arrays through it.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCaculatorTest {

    /**
     * 30 days in milliseconds: 30 × 86,400,000.
     */
    private static final long MONTH = 2592000000L;

    private static long bornMonthsAgo(int months) {
        // half a day more, so the age is whole months however long the test takes
        return System.currentTimeMillis() - months * MONTH - MONTH / 60;
    }

    @Test
    public void advisesDogAmountByBreedAndAge() {
        FeedCaculator caculator = new FeedCaculator(new DogFeedStrategy());

        // breed 0 weighs 23 to 27 kg (midpoint 25): a large breed, 0.0138 kg per kg from a year
        assertEquals(0.0138 * 25, caculator.caculator(bornMonthsAgo(24), 0), 1e-6);
        // A one-month-old gets -2, and a breed index far past the breed array gets -1; a delta of
        // 0 demands these codes exactly.
        assertEquals(-2, caculator.caculator(bornMonthsAgo(1), 0), 0);
        assertEquals(-1, caculator.caculator(bornMonthsAgo(24), 100000), 0);
    }

    @Test
    public void advisesCatAmountByBreedAndAge() {
        FeedCaculator caculator = new FeedCaculator(new CatFeedStrategy());

        // breed 0 (mixed breed) weighs 3.5 to 5.5 kg (midpoint 4.5)
        assertEquals(0.015 * 4.5, caculator.caculator(bornMonthsAgo(30), 0), 1e-6);
        // a 6-month kitten: rate 0.0258 times 0.652 of the adult weight
        assertEquals(0.0258 * 0.652 * 4.5, caculator.caculator(bornMonthsAgo(6), 0), 1e-6);
        assertEquals(-2, caculator.caculator(bornMonthsAgo(1), 0), 0);
        assertEquals(-1, caculator.caculator(bornMonthsAgo(30), 100000), 0);
    }
}
