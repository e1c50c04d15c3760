// Stand-in for Bugly (com.tencent.bugly.crashreport): a crash-report service, accepts the app's calls.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    /**
     * There is no crash service to report to; crashes stay with the app's own handler.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        // Only logs the app id, unlike Bugly, whose init starts catching and uploading crashes.
        Log.i(TAG, "crash reporting not available, app id " + appId);
    }
}
