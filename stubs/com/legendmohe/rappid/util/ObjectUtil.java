// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public final class ObjectUtil {

    private ObjectUtil() {
    }

    /**
     * True if any non-static field declared by a's class or its superclasses holds a value in b
     * that is not equal to a's.
     */
    public static boolean hasDifferentFieldValue(Object a, Object b) {
        if (a == b) {
            return false;
        }
        if (a == null || b == null) {
            return true;
        }
        for (Class<?> c = a.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            if (!c.isInstance(b)) {
                return true;
            }
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object va = field.get(a);
                    Object vb = field.get(b);
                    if (va == null ? vb != null : !va.equals(vb)) {
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
            }
        }
        return false;
    }
}
