/*
 * Binds six view fields of the area-selection screen and wires the current-area row to
 * go2SelectArea. bind returns an unbinder that undoes both the fields and the click wiring. Each
 * field is looked up as a required view and cast to its declared type. The row's view is also kept
 * in the unbinder so its click listener can be removed later. createUnbinder is called first, so a
 * subclass can provide its own InnerUnbinder.
 */
package cn.aldevia.homerun.ui.module.nv;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class AreaSelectActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.nv.AreaSelectActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
        target.toolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
        // The description names both the field and the method, so a missing view reports both
        // bindings that depend on it.
        view = finder.findRequiredView(source, R.id.lay_cur_area, "field 'layCurArea' and method 'go2SelectArea'");
        target.layCurArea = (LinearLayout) finder.castView(view, R.id.lay_cur_area, "field 'layCurArea'");
        // Kept separately because unbind nulls target.layCurArea but still has to reach the view
        // to remove its listener.
        unbinder.layCurAreaView = view;
        // The debouncing listener filters rapid repeated clicks, so one burst of taps switches the
        // page only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.go2SelectArea();
            }
        });
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
        target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerView, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.curAreaName, "field 'curAreaName'");
        target.curAreaName = (TextView) finder.castView(view, R.id.curAreaName, "field 'curAreaName'");
        view = finder.findRequiredView(source, R.id.curAreaDes, "field 'curAreaDes'");
        target.curAreaDes = (TextView) finder.castView(view, R.id.curAreaDes, "field 'curAreaDes'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.nv.AreaSelectActivity> implements Unbinder {
        private T target;

        /**
         * Set only by bind; unbind dereferences it, so unbind must not run on an unbinder that
         * bind did not fill.
         */
        View layCurAreaView;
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

        protected void unbind(T target) {
            target.toolbar = null;
            target.toolbarTitle = null;
            // The listener captures target, so removing it stops the view from keeping a reference
            // to the activity after the fields are cleared.
            layCurAreaView.setOnClickListener(null);
            target.layCurArea = null;
            target.recyclerView = null;
            target.curAreaName = null;
            target.curAreaDes = null;
        }
    }
}
