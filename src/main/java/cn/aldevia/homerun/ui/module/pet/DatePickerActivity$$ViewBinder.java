/*
 * Binds the five views of the date-picker screen to the target activity's fields, looking each one
 * up by resource id in the given source and casting it to the field's type. The returned unbinder
 * later nulls those same fields. bind must run before any of the fields is read, and unbind may
 * run only once, because the first call drops the unbinder's reference to the target.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

import com.bigkoo.pickerview.lib.WheelView;

public class DatePickerActivity$$ViewBinder<T extends DatePickerActivity> implements ViewBinder<T> {
  /**
   * Each lookup passes a description naming the field, so a missing or wrongly typed view produces
   * an error that points at the field instead of a null field failing later.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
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
    return unbinder;
  }

  /**
   * Kept as a separate protected factory so that a subclass binder can return its own
   * InnerUnbinder subclass with extra cleanup.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DatePickerActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The target reference is cleared after the fields are nulled, so a second call hits the null
     * check and throws instead of silently running again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * No click listeners were installed by bind, so nulling the five fields is all the cleanup
     * needed.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mYearWheelview = null;
      target.mMonthWheelview = null;
      target.mDayWheelview = null;
    }
  }
}
