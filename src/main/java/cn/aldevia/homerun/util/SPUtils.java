/*
 * Reads single values from the app's private preferences file, choosing the typed getter from the
 * class of the default value; SPBuild writes the same file through getPreferences.
 */
package cn.aldevia.homerun.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the preferences file that SPBuild writes.
 */
public class SPUtils {
    /**
     * The one preferences file of SPBuild and SPUtils.
     */
    static final String FILE_NAME = "homerun_share_data";

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The value stored under key, read with the type of defaultValue (String, Integer, Boolean,
     * Float or Long); defaultValue when there is none.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = getPreferences(context);
        // The getter must match the stored type: a value saved as Long has to be read with a Long
        // default such as 0L, since 0 selects getInt, which throws ClassCastException on a long.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
