/*
 * Binds the five views that DeviceShareInfoActivity needs (toolbar, title, account text, device
 * name text and action button) to the activity's fields. bind finds each required view by id
 * through the Finder, casts it to the field's declared type and assigns it. It then returns an
 * InnerUnbinder wrapping the target. Calling unbind on that object once nulls all five fields; a
 * second call throws IllegalStateException because the target reference has already been dropped.
 */
package cn.aldevia.homerun.ui.module.device;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

// Generated code from Butter Knife. Do not modify!
public class DeviceShareInfoActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.device.DeviceShareInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each lookup is required, so a layout that lacks one of these ids fails at bind time, naming
    // the quoted field, rather than leaving a null field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.account_textview, "field 'mAccountTextview'");
    target.mAccountTextview = finder.castView(view, R.id.account_textview, "field 'mAccountTextview'");
    view = finder.findRequiredView(source, R.id.device_name_textview, "field 'mDeviceNameTextview'");
    target.mDeviceNameTextview = finder.castView(view, R.id.device_name_textview, "field 'mDeviceNameTextview'");
    view = finder.findRequiredView(source, R.id.action_button, "field 'mActionButton'");
    target.mActionButton = finder.castView(view, R.id.action_button, "field 'mActionButton'");
    return unbinder;
  }

  /**
   * The unbinder is created through this hook so a subclass binder can supply an unbinder that
   * also clears its own extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.device.DeviceShareInfoActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind has already run, so bindings are cleared at most once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulling the fields lets the activity's view references be released after unbinding.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mAccountTextview = null;
      target.mDeviceNameTextview = null;
      target.mActionButton = null;
    }
  }
}
