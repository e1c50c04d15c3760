/*
 * Finds the change-password screen's toolbar, title and three edit fields (current, new, confirm)
 * in a source by resource id and assigns them to the target activity's fields. No click listeners
 * are attached, so the InnerUnbinder only has to remember the target. unbind nulls those five
 * fields and then clears its own reference, which makes a second unbind throw
 * IllegalStateException.
 */
package cn.aldevia.homerun.ui.module.settings;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

import com.legendmohe.fontabletextview.ClearableFontableEditText;

public class ChangePasswordActivity$$ViewBinder<T extends ChangePasswordActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // Each field is filled in two steps. The view is looked up, then cast to the field's type. The
    // quoted text names the field in the error if either step fails.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.change_password_current_edittext, "field 'mChangePasswordCurrentEdittext'");
    target.mChangePasswordCurrentEdittext = finder.castView(view, R.id.change_password_current_edittext, "field 'mChangePasswordCurrentEdittext'");
    view = finder.findRequiredView(source, R.id.change_password_new_edittext, "field 'mChangePasswordNewEdittext'");
    target.mChangePasswordNewEdittext = finder.castView(view, R.id.change_password_new_edittext, "field 'mChangePasswordNewEdittext'");
    view = finder.findRequiredView(source, R.id.change_password_confirm_edittext, "field 'mChangePasswordConfirmEdittext'");
    target.mChangePasswordConfirmEdittext = finder.castView(view, R.id.change_password_confirm_edittext, "field 'mChangePasswordConfirmEdittext'");
    return unbinder;
  }

  /**
   * Protected factory, so a subclass can return its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ChangePasswordActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target means unbind already ran once for this binding.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only fields are cleared here because this screen binds no listeners.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mChangePasswordCurrentEdittext = null;
      target.mChangePasswordNewEdittext = null;
      target.mChangePasswordConfirmEdittext = null;
    }
  }
}
