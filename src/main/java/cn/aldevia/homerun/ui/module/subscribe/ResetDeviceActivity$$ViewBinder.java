/*
 * Binds ResetDeviceActivity's toolbar, title, container and "has reset" button to a layout by
 * resource id, and routes clicks on that button to its onClick method. The returned InnerUnbinder
 * keeps the button view so it can detach the listener. Its unbind clears all four fields and can
 * run only once.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class ResetDeviceActivity$$ViewBinder<T extends ResetDeviceActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    // One lookup serves both the field and the click handler, so the description names both in the
    // error raised when the view is missing.
    view = finder.findRequiredView(source, R.id.has_reseted_device_button, "field 'mHasResetedDeviceButton' and method 'onClick'");
    target.mHasResetedDeviceButton = (Button) finder.castView(view, R.id.has_reseted_device_button, "field 'mHasResetedDeviceButton'");
    unbinder.hasResetedDeviceButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.reset_device_container, "field 'mResetDeviceContainer'");
    target.mResetDeviceContainer = (LinearLayout) finder.castView(view, R.id.reset_device_container, "field 'mResetDeviceContainer'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ResetDeviceActivity> implements Unbinder {
    private T target;

    View hasResetedDeviceButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because the target reference is dropped after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      // The listener is removed through the stored view before the matching field on the target is
      // cleared.
      hasResetedDeviceButton.setOnClickListener(null);
      target.mHasResetedDeviceButton = null;
      target.mResetDeviceContainer = null;
    }
  }
}
