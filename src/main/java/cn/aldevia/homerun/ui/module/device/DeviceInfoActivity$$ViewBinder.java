/*
 * Connects six annotated view fields of DeviceInfoActivity to the views with matching ids in the
 * source, and later clears them again. bind looks up each id with findRequiredView, casts the view
 * to the field's type and stores it on the target. It then returns an InnerUnbinder that holds the
 * activity. Calling unbind on that object nulls the same six fields and drops its reference, so a
 * second call throws IllegalStateException. createUnbinder is the protected hook where a subclass
 * can supply its own unbinder.
 */
package cn.aldevia.homerun.ui.module.device;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

// Generated code from Butter Knife. Do not modify!
public class DeviceInfoActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.device.DeviceInfoActivity> implements ViewBinder<T> {
  /**
   * The quoted field name appears in the error when an id is missing from the layout.
   * findRequiredView fails in that case rather than handing back null, so every field assigned
   * here is non-null after bind.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.camera_container, "field 'mCameraContainer'");
    target.mCameraContainer = finder.castView(view, R.id.camera_container, "field 'mCameraContainer'");
    view = finder.findRequiredView(source, R.id.control_container, "field 'mControlContainer'");
    target.mControlContainer = finder.castView(view, R.id.control_container, "field 'mControlContainer'");
    view = finder.findRequiredView(source, R.id.toolbar_container, "field 'mToolbarContainer'");
    target.mToolbarContainer = finder.castView(view, R.id.toolbar_container, "field 'mToolbarContainer'");
    view = finder.findRequiredView(source, R.id.tip_bar, "field 'tipBar'");
    target.tipBar = finder.castView(view, R.id.tip_bar, "field 'tipBar'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.device.DeviceInfoActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // target also acts as the bound flag: null means unbind has already run for this binding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the fields bind assigned. It is protected and separate from the final unbind
     * so an overriding unbinder can clear more fields on the same target.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mCameraContainer = null;
      target.mControlContainer = null;
      target.mToolbarContainer = null;
      target.tipBar = null;
    }
  }
}
