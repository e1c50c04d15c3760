// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtil {

    private ThreadUtil() {
    }

    public static boolean currentThreadIsMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Runs r now if on the main thread, otherwise posts it to the main looper.
     */
    public static void runInMainThread(Runnable r) {
        if (currentThreadIsMainThread()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * Runs r on the main thread after ms milliseconds, without blocking the caller.
     */
    public static void backgroundSleep(long ms, Runnable r) {
        new Handler(Looper.getMainLooper()).postDelayed(r, ms);
    }
}
