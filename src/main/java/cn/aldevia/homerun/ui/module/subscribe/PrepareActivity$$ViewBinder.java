/*
 * Finds five required views by id in the source, casts them to the declared field types and
 * assigns them to the PrepareActivity target. bind returns an InnerUnbinder that keeps the target
 * until its unbind sets all five fields back to null. A second unbind throws
 * IllegalStateException, because the first call drops the target reference. The quoted field names
 * given to findRequiredView and castView appear in the error raised when a view is missing or has
 * the wrong type.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class PrepareActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.subscribe.PrepareActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.cb_access, "field 'cbAccess'");
    target.cbAccess = finder.castView(view, R.id.cb_access, "field 'cbAccess'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    // Both next buttons are bound, because PrepareActivity shows exactly one of them at a time
    // depending on the checkbox.
    view = finder.findRequiredView(source, R.id.btn_next_gray, "field 'btnNextGray'");
    target.btnNextGray = finder.castView(view, R.id.btn_next_gray, "field 'btnNextGray'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.subscribe.PrepareActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The check keeps unbind to a single effective call per binder.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * All five view fields are cleared; this activity binds no strings that would outlive the
     * unbind.
     */
    protected void unbind(T target) {
      target.toolbar = null;
      target.toolbarTitle = null;
      target.cbAccess = null;
      target.btnNext = null;
      target.btnNextGray = null;
    }
  }
}
