// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.bus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Delivers RxEvents on the main thread to the registered objects' @RxSubscribeEnum methods whose
 * first parameter is the event's enum type.
 */
public class RxBus {

    private static final String TAG = "RxBus";

    private final Map<Object, List<Method>> mSubscribers = new IdentityHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    RxBus() {
    }

    public void register(Object target) {
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = target.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(RxSubscribeEnum.class)
                        && method.getParameterTypes().length == 2) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        synchronized (mSubscribers) {
            mSubscribers.put(target, methods);
        }
    }

    public void unregister(Object target) {
        synchronized (mSubscribers) {
            mSubscribers.remove(target);
        }
    }

    public void post(final Object event) {
        if (!(event instanceof RxEvent)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver((RxEvent) event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver((RxEvent) event);
                }
            });
        }
    }

    private void deliver(RxEvent event) {
        Enum<?> e = event.getEvent();
        if (e == null) {
            return;
        }
        Class<?> enumClass = e.getDeclaringClass();
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (mSubscribers) {
            targets = new ArrayList<>(mSubscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : targets) {
            synchronized (mSubscribers) {
                // A subscriber unregistered by an earlier handler gets nothing more.
                if (!mSubscribers.containsKey(entry.getKey())) {
                    continue;
                }
            }
            for (Method method : entry.getValue()) {
                if (!method.getParameterTypes()[0].isAssignableFrom(enumClass)) {
                    continue;
                }
                try {
                    method.invoke(entry.getKey(), e, event.getData());
                } catch (IllegalAccessException ex) {
                    Log.e(TAG, "cannot call " + method, ex);
                } catch (InvocationTargetException ex) {
                    Throwable cause = ex.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new RuntimeException(cause);
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }
}
