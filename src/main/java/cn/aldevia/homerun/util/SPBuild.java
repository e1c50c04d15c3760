/*
 * Collects several preference writes on one editor and saves them together with a single commit,
 * in the file SPUtils.getPreferences opens.
 */
package cn.aldevia.homerun.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Writes several values to the preferences file that SPUtils reads, e.g.
 * new SPBuild(ctx).addData("PREF_WIFI_SSID", ssid).addData("PREF_WIFI_PSW", psw).build().
 */
public class SPBuild {

    private final SharedPreferences.Editor mEditor;

    public SPBuild(Context context) {
        mEditor = SPUtils.getPreferences(context).edit();
    }

    /**
     * Stored with the value's type (Integer, Boolean, Float, Long); anything else as its string.
     */
    public SPBuild addData(String key, Object value) {
        if (value instanceof Integer) {
            mEditor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            mEditor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            mEditor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            mEditor.putLong(key, (Long) value);
        } else {
            // Other types such as Double are stored as strings, e.g. 1.5 as "1.5", and must be
            // read back with a String default; a null value goes to putString, which removes the
            // key.
            mEditor.putString(key, value == null ? null : value.toString());
        }
        return this;
    }

    /**
     * Saves the added values.
     */
    public void build() {
        // commit writes synchronously on the calling thread; its success result is discarded.
        mEditor.commit();
    }
}
