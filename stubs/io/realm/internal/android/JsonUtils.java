// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm.internal.android;

import android.util.Base64;

/**
 * JSON helpers for binary fields, which travel in JSON as Base64 text.
 */
public class JsonUtils {

    public static byte[] stringToBytes(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
