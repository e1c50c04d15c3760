/*
 * Binds NvDeviceInfoEditActivity's toolbar and title fields with ButterKnife. bind finds both
 * views in the source and assigns them to the activity. It returns an unbinder that sets both
 * fields to null again. The edit screen's layout must contain both ids, and unbind works once.
 */
package cn.aldevia.homerun.ui.module.nv;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class NvDeviceInfoEditActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.nv.NvDeviceInfoEditActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A missing id raises an exception naming the field instead of leaving the field null.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.nv.NvDeviceInfoEditActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Repeated unbind calls throw. target is cleared last so that this check catches them.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.toolbar = null;
      target.toolbarTitle = null;
    }
  }
}
