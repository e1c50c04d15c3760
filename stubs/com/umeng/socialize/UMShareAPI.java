// Stand-in for the Umeng share SDK (com.umeng.socialize): a share service, accepts the app's calls.
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {

    private static UMShareAPI sInstance;

    private UMShareAPI() {
    }

    /**
     * The one share API of the process; there is no share service behind it.
     */
    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }
}
