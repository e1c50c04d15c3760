/*
 * Binds the footer's add-timer button into FooterViewHolder and clears it again. bind finds the
 * required view by id, casts it into mAddDeviceButton and returns an InnerUnbinder that holds the
 * holder. That unbinder's unbind nulls the field and refuses to run a second time.
 */
package cn.aldevia.homerun.ui.adapter;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class DeviceTimerListRecyclerViewAdapter$FooterViewHolder$$ViewBinder<T extends DeviceTimerListRecyclerViewAdapter.FooterViewHolder> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        View view;
        view = finder.findRequiredView(source, R.id.add_timer_button, "field 'mAddDeviceButton'");
        target.mAddDeviceButton = finder.castView(view, R.id.add_timer_button, "field 'mAddDeviceButton'");
        return unbinder;
    }

    /**
     * Protected, so a subclass can return its own InnerUnbinder that clears more fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends DeviceTimerListRecyclerViewAdapter.FooterViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // target doubles as the already-unbound flag, so each unbinder works exactly once.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.mAddDeviceButton = null;
        }
    }
}
