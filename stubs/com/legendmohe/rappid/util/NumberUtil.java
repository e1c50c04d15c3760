// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.util;

import java.util.Random;

public final class NumberUtil {

    private static final Random sRandom = new Random();

    private NumberUtil() {
    }

    /**
     * A random int in [min, max], both ends included.
     */
    public static int randInt(int min, int max) {
        return min + sRandom.nextInt(max - min + 1);
    }

    public static double degreeToRadian(double deg) {
        return deg * Math.PI / 180;
    }

    /**
     * The signed angle from vector a to vector b, in (-PI, PI].
     */
    public static double angle(double ax, double ay, double bx, double by) {
        return Math.atan2(ax * by - ay * bx, ax * bx + ay * by);
    }
}
