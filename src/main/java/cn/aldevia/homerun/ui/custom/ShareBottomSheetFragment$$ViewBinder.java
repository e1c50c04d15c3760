/*
 * Connects the share sheet's four clickable views to the target's onItemClick through debounced
 * listeners, keeping each view on the unbinder. Nothing is assigned to the target's fields, so
 * unbinding only detaches the four listeners. obj must hold all four ids.
 */
package cn.aldevia.homerun.ui.custom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class ShareBottomSheetFragment$$ViewBinder<T extends ShareBottomSheetFragment> implements ViewBinder<T> {

    /**
     * This holds the clicked views because the target has no fields for them, and these references
     * are the only way unbind can reach them.
     */
    protected static class InnerUnbinder<T extends ShareBottomSheetFragment> implements Unbinder {
        View cancelTextView;
        View momentImageView;
        View weiboImageView;
        View wechatImageView;
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        /**
         * target is nulled after the first call, so a repeated unbind throws instead of detaching
         * the listeners twice.
         */
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }
            unbind(this.target);
            this.target = null;
        }

        /**
         * This requires bind to have finished, since all four stored views are dereferenced.
         */
        protected void unbind(T t) {
            this.wechatImageView.setOnClickListener(null);
            this.momentImageView.setOnClickListener(null);
            this.weiboImageView.setOnClickListener(null);
            this.cancelTextView.setOnClickListener(null);
        }
    }

    /**
     * Each lookup throws, naming the method, when its id is missing, so a layout that lacks any of
     * the four views fails at bind time rather than on a click. A debounced listener drops a click
     * that arrives before the next frame after a handled one.
     */
    public Unbinder bind(Finder finder, T t, Object obj) {
        InnerUnbinder createUnbinder = createUnbinder(t);
        View findRequiredView = finder.findRequiredView(obj, R.id.wechat_imageview, "method 'onItemClick'");
        createUnbinder.wechatImageView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                t.onItemClick(view);
            }
        });
        findRequiredView = finder.findRequiredView(obj, R.id.moment_imageview, "method 'onItemClick'");
        createUnbinder.momentImageView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                t.onItemClick(view);
            }
        });
        findRequiredView = finder.findRequiredView(obj, R.id.weibo_imageview, "method 'onItemClick'");
        createUnbinder.weiboImageView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                t.onItemClick(view);
            }
        });
        findRequiredView = finder.findRequiredView(obj, R.id.cancel_textview, "method 'onItemClick'");
        createUnbinder.cancelTextView = findRequiredView;
        findRequiredView.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                t.onItemClick(view);
            }
        });
        return createUnbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T t) {
        return new InnerUnbinder(t);
    }
}
