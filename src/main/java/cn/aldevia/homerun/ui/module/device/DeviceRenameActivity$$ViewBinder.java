/*
 * Binds the three views that DeviceRenameActivity needs from its layout to the activity's fields,
 * and clears them again later. bind looks up each required view by id through the Finder, casts it
 * to the field's type and stores it on the target. It then returns an InnerUnbinder that holds the
 * target. That unbinder's unbind nulls the same three fields and forgets the target, so it can run
 * only once.
 */
package cn.aldevia.homerun.ui.module.device;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

// Generated code from Butter Knife. Do not modify!
public class DeviceRenameActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.device.DeviceRenameActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field description is used in the error that Butter Knife raises when a required
    // id is absent from the layout.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.name_editText, "field 'mNameEditText'");
    target.mNameEditText = finder.castView(view, R.id.name_editText, "field 'mNameEditText'");
    return unbinder;
  }

  /**
   * The unbinder is built through this overridable method, so a subclass binder can return an
   * unbinder that also clears its own fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.device.DeviceRenameActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks the bindings as already cleared, so a second unbind call throws
      // instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mNameEditText = null;
    }
  }
}
