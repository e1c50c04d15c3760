// Stand-in for the intentinjector library (com.legendmohe.intentinjector): written from the app's calls only.
package com.legendmohe.intentinjector;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Fills a target's @InjectIntent fields, and calls its @InjectIntent methods, from an activity's
 * intent extras or a support fragment's arguments. A key that is absent is skipped. A TextView
 * field gets the value as its text (a CharSequence, or a string resource id).
 */
public final class IntentInjector {

    private IntentInjector() {
    }

    public static void inject(Object target) {
        Bundle extras = null;
        if (target instanceof Activity) {
            Activity activity = (Activity) target;
            extras = activity.getIntent() == null ? null : activity.getIntent().getExtras();
        } else if (target instanceof Fragment) {
            extras = ((Fragment) target).getArguments();
        }
        if (extras == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                InjectIntent annotation = field.getAnnotation(InjectIntent.class);
                if (annotation != null && extras.containsKey(annotation.value())) {
                    injectField(target, field, extras.get(annotation.value()));
                }
            }
            for (Method method : c.getDeclaredMethods()) {
                InjectIntent annotation = method.getAnnotation(InjectIntent.class);
                if (annotation != null && extras.containsKey(annotation.value())) {
                    invokeMethod(target, method, extras.get(annotation.value()));
                }
            }
        }
    }

    private static void injectField(Object target, Field field, Object value) {
        try {
            field.setAccessible(true);
            if (TextView.class.isAssignableFrom(field.getType())) {
                TextView textView = (TextView) field.get(target);
                if (textView == null) {
                    return;
                }
                if (value instanceof Integer) {
                    textView.setText((Integer) value);
                } else {
                    textView.setText((CharSequence) value);
                }
            } else {
                field.set(target, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot inject " + field, e);
        }
    }

    private static void invokeMethod(Object target, Method method, Object value) {
        try {
            method.setAccessible(true);
            method.invoke(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("cannot inject through " + method, e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.");
    }
}
