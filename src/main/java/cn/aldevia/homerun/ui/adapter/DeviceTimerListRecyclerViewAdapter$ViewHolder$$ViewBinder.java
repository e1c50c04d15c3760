/*
 * Binds the timer row's views into ViewHolder by id and hooks two click handlers, then undoes all
 * of it on unbind. bind fills nine fields with findRequiredView and castView, which fail when a
 * view is missing or of the wrong type. Clicks on the delete text and the left delete button are
 * routed to the holder's delete_textview and onLeftDeleteButtonClicked. The returned InnerUnbinder
 * keeps the holder and those two clickable views, so unbind can detach the listeners and null
 * every field.
 */
package cn.aldevia.homerun.ui.adapter;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class DeviceTimerListRecyclerViewAdapter$ViewHolder$$ViewBinder<T extends DeviceTimerListRecyclerViewAdapter.ViewHolder> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        View view;
        // The description names both the field and the method, so a failed lookup reports which
        // binding needed this view.
        view = finder.findRequiredView(source, R.id.delete_textview, "field 'mDeleteTextview' and method 'delete_textview'");
        target.mDeleteTextview = finder.castView(view, R.id.delete_textview, "field 'mDeleteTextview'");
        // Kept on the unbinder because unbind must reach this exact view to remove its listener.
        unbinder.deleteTextviewView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one's
        // debounce has reset, so a quick double tap runs delete_textview once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.delete_textview();
            }
        });
        view = finder.findRequiredView(source, R.id.delete_button_imagebutton, "field 'mDeleteButtonImagebutton' and method 'onLeftDeleteButtonClicked'");
        target.mDeleteButtonImagebutton = finder.castView(view, R.id.delete_button_imagebutton, "field 'mDeleteButtonImagebutton'");
        unbinder.deleteButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onLeftDeleteButtonClicked();
            }
        });
        // These views get only a field here; the holder itself attaches the switch and arrow
        // listeners and the container touch listener.
        view = finder.findRequiredView(source, R.id.timer_enable_switch, "field 'mTimerEnableSwitch'");
        target.mTimerEnableSwitch = finder.castView(view, R.id.timer_enable_switch, "field 'mTimerEnableSwitch'");
        view = finder.findRequiredView(source, R.id.repeat_date_textView, "field 'mRepeatDateTextView'");
        target.mRepeatDateTextView = finder.castView(view, R.id.repeat_date_textView, "field 'mRepeatDateTextView'");
        view = finder.findRequiredView(source, R.id.target_date_textview, "field 'mTargetDateTextview'");
        target.mTargetDateTextview = finder.castView(view, R.id.target_date_textview, "field 'mTargetDateTextview'");
        view = finder.findRequiredView(source, R.id.swipe_target, "field 'mSwipeTarget'");
        target.mSwipeTarget = finder.castView(view, R.id.swipe_target, "field 'mSwipeTarget'");
        view = finder.findRequiredView(source, R.id.swipe_container, "field 'mContainer'");
        target.mContainer = finder.castView(view, R.id.swipe_container, "field 'mContainer'");
        view = finder.findRequiredView(source, R.id.timer_arrow_indicator, "field 'mArrowIndicator'");
        target.mArrowIndicator = finder.castView(view, R.id.timer_arrow_indicator, "field 'mArrowIndicator'");
        view = finder.findRequiredView(source, R.id.timer_resizeable_container, "field 'mResizeableContainer'");
        target.mResizeableContainer = finder.castView(view, R.id.timer_resizeable_container, "field 'mResizeableContainer'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<T>(target);
    }

    protected static class InnerUnbinder<T extends DeviceTimerListRecyclerViewAdapter.ViewHolder> implements Unbinder {
        private T target;

        /**
         * The two views that received click listeners in bind; bind sets both before it returns.
         */
        View deleteTextviewView;
        View deleteButtonView;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // After the first call target is null, so a second call throws instead of touching
            // released views.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            // Listeners are removed along with the fields so the views no longer hold callbacks
            // that reach this holder.
            deleteTextviewView.setOnClickListener(null);
            target.mDeleteTextview = null;
            deleteButtonView.setOnClickListener(null);
            target.mDeleteButtonImagebutton = null;
            target.mTimerEnableSwitch = null;
            target.mRepeatDateTextView = null;
            target.mTargetDateTextview = null;
            target.mSwipeTarget = null;
            target.mContainer = null;
            target.mArrowIndicator = null;
            target.mResizeableContainer = null;
        }
    }
}
