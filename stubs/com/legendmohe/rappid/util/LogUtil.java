// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.util;

import android.content.Context;
import android.util.Log;

/**
 * Logs to logcat. A null message is logged as "null" instead of throwing.
 */
public final class LogUtil {

    private LogUtil() {
    }

    /**
     * Called once by the application. Logging goes to logcat whatever the settings, so nothing is
     * kept from them.
     */
    public static void init(Context context, boolean writeToFile, boolean writeToConsoleOnly, int maxLogLines) {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }
}
