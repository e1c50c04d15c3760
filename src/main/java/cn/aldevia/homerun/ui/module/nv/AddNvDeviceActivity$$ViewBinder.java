/*
 * Binds the three annotated view fields of the add-device screen and returns an unbinder that
 * clears them again. For each field, bind looks up a required view by id in the source and casts
 * it to the field's declared type. The unbinder is made first through the overridable
 * createUnbinder, so a subclass can supply its own InnerUnbinder. That unbinder keeps the target
 * until unbind is called once.
 */
package cn.aldevia.homerun.ui.module.nv;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class AddNvDeviceActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.nv.AddNvDeviceActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
        view = finder.findRequiredView(source, R.id.iv_guide, "field 'ivGuide'");
        target.ivGuide = (ImageView) finder.castView(view, R.id.iv_guide, "field 'ivGuide'");
        return unbinder;
    }

    /**
     * Protected so a subclass can return its own InnerUnbinder, for example one that clears extra
     * fields in an overridden unbind(T).
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.nv.AddNvDeviceActivity> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // A second call fails here because the first call set target to null.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        /**
         * Clears only the fields that bind assigned; no click listeners were attached for this
         * screen, so there is nothing else to detach.
         */
        protected void unbind(T target) {
            target.toolbar = null;
            target.toolbarTitle = null;
            target.ivGuide = null;
        }
    }
}
