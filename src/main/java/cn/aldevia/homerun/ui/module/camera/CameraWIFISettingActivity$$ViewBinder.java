/*
 * Wires six CameraWIFISettingActivity view fields to views looked up by id in the given source,
 * and returns an unbinder that nulls them again. Each lookup uses findRequiredView, so a missing
 * id stops binding with the field name in the message, and castView converts the view to the
 * field's declared type. No listeners are attached here, so unbinding only clears fields, and a
 * second unbind call throws IllegalStateException.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class CameraWIFISettingActivity$$ViewBinder<T extends CameraWIFISettingActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // createUnbinder can be overridden so a subclass can return its own InnerUnbinder that
        // clears extra fields.
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
        target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
        view = finder.findRequiredView(source, R.id.recycleView, "field 'mRecycleView'");
        target.mRecycleView = finder.castView(view, R.id.recycleView, "field 'mRecycleView'");
        view = finder.findRequiredView(source, R.id.ivAnimSearch, "field 'ivAnimSearch'");
        target.ivAnimSearch = finder.castView(view, R.id.ivAnimSearch, "field 'ivAnimSearch'");
        view = finder.findRequiredView(source, R.id.tvSearchTips, "field 'tvSearchTips'");
        target.tvSearchTips = finder.castView(view, R.id.tvSearchTips, "field 'tvSearchTips'");
        view = finder.findRequiredView(source, R.id.lay_search, "field 'laySearch'");
        target.laySearch = finder.castView(view, R.id.lay_search, "field 'laySearch'");
        return unbinder;
    }
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }
    protected static class InnerUnbinder<T extends CameraWIFISettingActivity> implements Unbinder {
        private T target;
        protected InnerUnbinder(T target) {
            this.target = target;
        }
        @Override
        public final void unbind() {
            // target doubles as the already-unbound flag: it is nulled after the first unbind, so
            // a repeat call throws here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }
        /**
         * Clears every field that bind set, so the activity no longer holds these views after
         * unbinding.
         */
        protected void unbind(T target) {
            target.mToolbar = null;
            target.mToolbarTitle = null;
            target.mRecycleView = null;
            target.ivAnimSearch = null;
            target.tvSearchTips = null;
            target.laySearch = null;
        }
    }
}
