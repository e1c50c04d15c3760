// Stand-in for the viewbinder library (com.legendmohe.viewbinder): written from the app's calls only.
package com.legendmohe.viewbinder;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Finds the widgets a generated proxy updates, in the target it was made for: an Activity, a
 * View, a support Fragment's view or a Dialog.
 */
public class ViewModelProxy {

    private final Object mTarget;

    /**
     * modelClass is the class whose fields the proxy binds; lookups need only the target.
     */
    public ViewModelProxy(Class<?> modelClass, Object target) {
        mTarget = target;
    }

    public View widgetForResId(int id) {
        if (mTarget instanceof Activity) {
            return ((Activity) mTarget).findViewById(id);
        }
        if (mTarget instanceof View) {
            return ((View) mTarget).findViewById(id);
        }
        if (mTarget instanceof Fragment) {
            View root = ((Fragment) mTarget).getView();
            return root == null ? null : root.findViewById(id);
        }
        if (mTarget instanceof Dialog) {
            return ((Dialog) mTarget).findViewById(id);
        }
        throw new IllegalArgumentException("cannot find views in " + mTarget);
    }
}
