/*
 * Wires DeviceTimerInfoActivity's views and click handlers to the inflated layout, and undoes that
 * wiring later. bind looks up each required view from source through the Finder, casts it into the
 * matching field on the target, and attaches debounced click listeners that call back into the
 * activity. There is one listener for the enable switch, one shared handler across the seven
 * weekday buttons, and one for the food amount container. Each view that gets a listener is also
 * recorded on an InnerUnbinder. bind returns that unbinder so unbind can detach those listeners
 * and null the target's fields, and unbind may run only once per bind.
 */
package cn.aldevia.homerun.ui.module.device;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

import com.bigkoo.pickerview.lib.WheelView;

/**
 * T is bounded by the activity type, so the same binder also serves subclasses that inherit these
 * fields and handler methods.
 */
public class DeviceTimerInfoActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.device.DeviceTimerInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // createUnbinder is a protected hook, so a subclass binder can supply its own InnerUnbinder.
    // It runs before any lookup because every clicked view is recorded on it as it is bound.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // This view is both a field and a click target, so it is looked up once. The description names
    // both uses, so the error for a missing view points at either one.
    view = (View) finder.findRequiredView(source, R.id.device_timer_turn_on_switch, "field 'mDeviceTimerTurnOnSwitch' and method 'onSwitchClick'");
    target.mDeviceTimerTurnOnSwitch = (ImageView) finder.castView(view, R.id.device_timer_turn_on_switch, "field 'mDeviceTimerTurnOnSwitch'");
    // The view is kept on the unbinder as well as in the field, so unbind can still reach it to
    // detach its listener.
    unbinder.view2131624224 = view;
    // DebouncingOnClickListener drops rapid repeated clicks before doClick runs, so a double tap
    // does not toggle the switch twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSwitchClick();
      }
    });
    // The toolbar, title, three wheels and amount text are fields only; they get no listener and
    // so have no slot on the unbinder.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = (View) finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = (View) finder.findRequiredView(source, R.id.timer_info_ampm_wheelview, "field 'mTimerInfoAmpmWheelview'");
    target.mTimerInfoAmpmWheelview = (WheelView) finder.castView(view, R.id.timer_info_ampm_wheelview, "field 'mTimerInfoAmpmWheelview'");
    view = (View) finder.findRequiredView(source, R.id.timer_info_hour_wheelview, "field 'mTimerInfoHourWheelview'");
    target.mTimerInfoHourWheelview = (WheelView) finder.castView(view, R.id.timer_info_hour_wheelview, "field 'mTimerInfoHourWheelview'");
    view = (View) finder.findRequiredView(source, R.id.timer_info_minute_wheelview, "field 'mTimerInfoMinuteWheelview'");
    target.mTimerInfoMinuteWheelview = (WheelView) finder.castView(view, R.id.timer_info_minute_wheelview, "field 'mTimerInfoMinuteWheelview'");
    view = (View) finder.findRequiredView(source, R.id.food_amount_textview, "field 'mFoodAmountTextview'");
    target.mFoodAmountTextview = (TextView) finder.castView(view, R.id.food_amount_textview, "field 'mFoodAmountTextview'");
    // All seven weekday buttons route to onWeekdayButtonClick and pass the clicked view, so the
    // activity can tell them apart by id.
    view = (View) finder.findRequiredView(source, R.id.device_timer_sun_button, "method 'onWeekdayButtonClick'");
    unbinder.view2131624217 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWeekdayButtonClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.device_timer_mon_button, "method 'onWeekdayButtonClick'");
    unbinder.view2131624218 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWeekdayButtonClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.device_timer_tue_button, "method 'onWeekdayButtonClick'");
    unbinder.view2131624219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWeekdayButtonClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.device_timer_wed_button, "method 'onWeekdayButtonClick'");
    unbinder.view2131624220 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWeekdayButtonClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.device_timer_thu_button, "method 'onWeekdayButtonClick'");
    unbinder.view2131624221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWeekdayButtonClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.device_timer_fri_button, "method 'onWeekdayButtonClick'");
    unbinder.view2131624222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWeekdayButtonClick(view);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.device_timer_sat_button, "method 'onWeekdayButtonClick'");
    unbinder.view2131624223 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onWeekdayButtonClick(view);
      }
    });
    // The click goes to the container, not to the amount text view. The container has no field on
    // the activity and is reachable only through the unbinder.
    view = (View) finder.findRequiredView(source, R.id.food_amount_container, "method 'onAmountClick'");
    unbinder.view2131624214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAmountClick();
      }
    });
    // The caller must keep this unbinder to release the bindings later.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the target and every view that received a listener, in the same order bind attached
   * them.
   */
  protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.device.DeviceTimerInfoActivity> implements Unbinder {
    private T target;

    View view2131624224;

    View view2131624217;

    View view2131624218;

    View view2131624219;

    View view2131624220;

    View view2131624221;

    View view2131624222;

    View view2131624223;

    View view2131624214;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The first call nulls target, so a second call throws instead of touching views that were
      // already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears each listener so the views stop referencing the target through the anonymous
     * listeners, and nulls each field so the activity stops holding its views.
     */
    protected void unbind(T target) {
      view2131624224.setOnClickListener(null);
      target.mDeviceTimerTurnOnSwitch = null;
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mTimerInfoAmpmWheelview = null;
      target.mTimerInfoHourWheelview = null;
      target.mTimerInfoMinuteWheelview = null;
      target.mFoodAmountTextview = null;
      view2131624217.setOnClickListener(null);
      view2131624218.setOnClickListener(null);
      view2131624219.setOnClickListener(null);
      view2131624220.setOnClickListener(null);
      view2131624221.setOnClickListener(null);
      view2131624222.setOnClickListener(null);
      view2131624223.setOnClickListener(null);
      view2131624214.setOnClickListener(null);
    }
  }
}
