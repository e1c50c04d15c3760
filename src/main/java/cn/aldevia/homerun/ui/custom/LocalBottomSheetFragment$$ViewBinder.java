/*
 * Binds the local-selection sheet. bind fills the target's wheelView field and attaches debounced
 * click listeners to the cancel and confirm views, both of which call the target's onClick. The
 * two clickable views are kept on the unbinder because unbinding needs them to detach the
 * listeners, and it also nulls wheelView.
 */
package cn.aldevia.homerun.ui.custom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

import com.bigkoo.pickerview.lib.WheelView;

public class LocalBottomSheetFragment$$ViewBinder<T extends LocalBottomSheetFragment> implements ViewBinder<T> {

    protected static class InnerUnbinder<T extends LocalBottomSheetFragment> implements Unbinder {
        View tvCancelView;
        View tvConfirmView;
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * The first call clears target, so a second call throws.
         */
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(this.target);
            this.target = null;
        }

        /**
         * This assumes bind completed, because both stored views are dereferenced.
         */
        protected void unbind(T t) {
            t.wheelView = null;
            this.tvCancelView.setOnClickListener(null);
            this.tvConfirmView.setOnClickListener(null);
        }
    }

    public Unbinder bind(Finder finder, T t, Object obj) {
        InnerUnbinder createUnbinder = createUnbinder(t);
        View findRequiredView = finder.findRequiredView(obj, R.id.wheelview, "field 'wheelView'");
        t.wheelView = (WheelView) finder.castView(findRequiredView, R.id.wheelview, "field 'wheelView'");
        findRequiredView = finder.findRequiredView(obj, R.id.tv_cancel, "method 'onClick'");
        createUnbinder.tvCancelView = findRequiredView;
        // The debouncing listener drops a click that arrives before the next frame after a handled
        // one, so a quick double tap runs onClick once.
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        // This uses the same pattern as cancel: both ids route to the one onClick, which tells
        // them apart by view id.
        findRequiredView = finder.findRequiredView(obj, R.id.tv_confirm, "method 'onClick'");
        createUnbinder.tvConfirmView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        return createUnbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T t) {
        return new InnerUnbinder(t);
    }
}
