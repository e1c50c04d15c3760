/*
 * Connects the layout's views to the activity's fields and wires the update-time button to
 * onClick. It then returns an unbinder that undoes both. bind looks up each view by id, casts it
 * to the field's type and assigns it. The inner unbinder keeps the button so its listener can be
 * removed later, and unbind may run only once.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

import com.bigkoo.pickerview.lib.WheelView;

public class CameraTimeSettingsActivity$$ViewBinder<T extends CameraTimeSettingsActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // Created first so the button view found below can be stored on it for later cleanup.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails instead of yielding null when the id is absent from the layout, and
    // the quoted text names the field in that failure.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.year_wheelview, "field 'mYearWheelview'");
    target.mYearWheelview = finder.castView(view, R.id.year_wheelview, "field 'mYearWheelview'");
    view = finder.findRequiredView(source, R.id.month_wheelview, "field 'mMonthWheelview'");
    target.mMonthWheelview = finder.castView(view, R.id.month_wheelview, "field 'mMonthWheelview'");
    view = finder.findRequiredView(source, R.id.day_wheelview, "field 'mDayWheelview'");
    target.mDayWheelview = finder.castView(view, R.id.day_wheelview, "field 'mDayWheelview'");
    view = finder.findRequiredView(source, R.id.hour_wheelview, "field 'mHourWheelview'");
    target.mHourWheelview = finder.castView(view, R.id.hour_wheelview, "field 'mHourWheelview'");
    view = finder.findRequiredView(source, R.id.minute_wheelview, "field 'mMinuteWheelview'");
    target.mMinuteWheelview = finder.castView(view, R.id.minute_wheelview, "field 'mMinuteWheelview'");
    view = finder.findRequiredView(source, R.id.second_wheelview, "field 'mSecondWheelview'");
    target.mSecondWheelview = finder.castView(view, R.id.second_wheelview, "field 'mSecondWheelview'");
    view = finder.findRequiredView(source, R.id.btnUpdateTime, "method 'onClick'");
    // Kept so unbind can detach the listener, which holds a reference to the activity through
    // target.
    unbinder.updateTimeView = view;
    // The debouncing listener ignores a click that follows another too closely, so a quick double
    // tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends CameraTimeSettingsActivity> implements Unbinder {
    private T target;

    View updateTimeView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks the bindings as cleared, so a second unbind call throws instead of
      // touching the activity again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Protected so a subclass binder can clear extra fields of its own and then call this one.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mYearWheelview = null;
      target.mMonthWheelview = null;
      target.mDayWheelview = null;
      target.mHourWheelview = null;
      target.mMinuteWheelview = null;
      target.mSecondWheelview = null;

      updateTimeView.setOnClickListener(null);
    }
  }
}
