// Stand-in for the Ezviz open SDK's LogUtil (com.videogo.util): written from the app's calls only.
package com.videogo.util;

import android.util.Log;

public class LogUtil {

    // Logging is on until the app switches it off.
    public static boolean DEBUG = true;

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }
}
