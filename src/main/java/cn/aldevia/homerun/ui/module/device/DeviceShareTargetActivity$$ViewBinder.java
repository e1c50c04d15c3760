/*
 * Binds the four views DeviceShareTargetActivity uses (toolbar, its title, the account input and
 * the device list) from the given source into the activity's fields. It returns an unbinder that
 * keeps the activity until unbind, then nulls the same four fields. Unbind works only once.
 */
package cn.aldevia.homerun.ui.module.device;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class DeviceShareTargetActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.device.DeviceShareTargetActivity>
        implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        // The unbinder only holds the target, so creating it before the lookups costs nothing if a
        // lookup fails.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // findRequiredView fails when the id is absent from the source, and names the field in the
        // error; castView then converts the view to the field's declared type.
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
        view = finder.findRequiredView(source, R.id.account_editText, "field 'mAccountEditText'");
        target.mAccountEditText = finder.castView(view, R.id.account_editText, "field 'mAccountEditText'");
        view = finder.findRequiredView(source, R.id.recycleView, "field 'mRecycleView'");
        target.mRecycleView = finder.castView(view, R.id.recycleView, "field 'mRecycleView'");
        return unbinder;
    }

    /**
     * Kept as an overridable factory so a subclass binder can supply an unbinder that clears extra
     * fields as well.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.device.DeviceShareTargetActivity>
            implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A null target means unbind already ran, so a second call is rejected instead of
            // being silently ignored.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.mToolbar = null;
            target.mToolbarTitle = null;
            target.mAccountEditText = null;
            target.mRecycleView = null;
        }
    }
}
