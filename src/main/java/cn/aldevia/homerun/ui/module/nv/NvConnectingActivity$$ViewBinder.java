/*
 * Binds the connecting screen's toolbar, title, progress wheel and config layout into
 * NvConnectingActivity, and clears them again on unbind. No click listeners are set, so the
 * unbinder keeps only the target.
 */
package cn.aldevia.homerun.ui.module.nv;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.ui.custom.ProgressWheel;

public class NvConnectingActivity$$ViewBinder<T extends NvConnectingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails, naming the field in its message, if the layout lacks this ID, so
    // changes to the layout and to the fields must stay in step.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.lay_config, "field 'layConfig'");
    target.layConfig = finder.castView(view, R.id.lay_config, "field 'layConfig'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends NvConnectingActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind finds the target already cleared and throws instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls only the four bound fields and leaves all other activity state untouched.
     */
    protected void unbind(T target) {
      target.toolbar = null;
      target.toolbarTitle = null;
      target.progressBar = null;
      target.layConfig = null;
    }
  }
}
