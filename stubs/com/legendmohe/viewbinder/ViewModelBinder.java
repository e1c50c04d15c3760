// Stand-in for the viewbinder library (com.legendmohe.viewbinder): written from the app's calls only.
package com.legendmohe.viewbinder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Builds the generated "<Model>$$ViewModelProxy" for a model class, bound to a target's views.
 */
public final class ViewModelBinder {

    private ViewModelBinder() {
    }

    /**
     * A new proxy that keeps its own state.
     */
    public static <T> T create(Object target, Class<T> modelClass) {
        try {
            Constructor<?> ctor = proxyClass(modelClass).getConstructor(Object.class);
            return modelClass.cast(ctor.newInstance(target));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create view model proxy for " + modelClass.getName(), unwrap(e));
        }
    }

    /**
     * A proxy that keeps its state in viewModel. With sync, the views are set from that state now.
     */
    @SuppressWarnings("unchecked")
    public static <T> T wrap(Object target, T viewModel, boolean sync) {
        Class<T> modelClass = (Class<T>) viewModel.getClass();
        try {
            Class<?> proxyClass = proxyClass(modelClass);
            Object proxy = proxyClass.getConstructor(Object.class, modelClass).newInstance(target, viewModel);
            if (sync) {
                Method syncMethod = proxyClass.getMethod("sync");
                syncMethod.invoke(proxy);
            }
            return modelClass.cast(proxy);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot wrap view model " + modelClass.getName(), unwrap(e));
        }
    }

    private static Class<?> proxyClass(Class<?> modelClass) throws ClassNotFoundException {
        return Class.forName(modelClass.getName() + "$$ViewModelProxy", true, modelClass.getClassLoader());
    }

    private static Throwable unwrap(ReflectiveOperationException e) {
        return e instanceof InvocationTargetException ? e.getCause() : e;
    }
}
