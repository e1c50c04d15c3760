// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.util;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Patterns;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

public final class CommonUtil {

    // Digits with an optional leading '+', since accounts come from several regions.
    private static final Pattern PHONE_PATTERN = Pattern.compile("^\\+?\\d{5,15}$");
    // Printable ASCII without spaces. Callers check the length themselves.
    private static final Pattern PASSWORD_PATTERN = Pattern.compile("^[\\x21-\\x7E]+$");

    private CommonUtil() {
    }

    /**
     * A bundle holding one value, put with the method that matches its type.
     */
    public static Bundle bundleForPair(String key, Object value) {
        Bundle bundle = new Bundle();
        if (value == null) {
            bundle.putString(key, null);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof byte[]) {
            bundle.putByteArray(key, (byte[]) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            throw new IllegalArgumentException("unsupported bundle value: " + value.getClass());
        }
        return bundle;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }

    /**
     * A mutable list of the array's elements.
     */
    public static <T> List<T> toList(T[] arr) {
        return arr == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(arr));
    }

    public static boolean validatePhoneNumber(String s) {
        return s != null && PHONE_PATTERN.matcher(s).matches();
    }

    public static boolean validateEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s).matches();
    }

    public static boolean validatePassword(String s) {
        return s != null && PASSWORD_PATTERN.matcher(s).matches();
    }

    public static String dumpDeviceRomInfo() {
        return "MANUFACTURER: " + Build.MANUFACTURER + "\n"
                + "BRAND: " + Build.BRAND + "\n"
                + "MODEL: " + Build.MODEL + "\n"
                + "DEVICE: " + Build.DEVICE + "\n"
                + "DISPLAY: " + Build.DISPLAY + "\n"
                + "RELEASE: " + Build.VERSION.RELEASE + "\n"
                + "SDK_INT: " + Build.VERSION.SDK_INT + "\n"
                + "FINGERPRINT: " + Build.FINGERPRINT;
    }
}
