/*
 * Binds EmailRegisterActivity's toolbar, title and two input fields from its layout, and routes
 * taps on the next-step button to the activity's onClick. The button is not kept in a field; only
 * the returned unbinder holds it, so unbind can remove its listener.
 */
package cn.aldevia.homerun.ui.module.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

import com.legendmohe.fontabletextview.ClearableFontableEditText;

public class EmailRegisterActivity$$ViewBinder<T extends EmailRegisterActivity>
        implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
    view = finder.findRequiredView(source, R.id.et_psw, "field 'etPsw'");
    target.etPsw = finder.castView(view, R.id.et_psw, "field 'etPsw'");
    // This id is bound for its click only, with no field. The description string therefore names
    // just the method.
    view = finder.findRequiredView(source, R.id.btn_next_step, "method 'onClick'");
    unbinder.btnNextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // onClick takes no arguments, so the tapped view is dropped.
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends EmailRegisterActivity> implements Unbinder {
    private T target;

    View btnNextStepView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * The null check on target makes this usable once; a second call throws IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.toolbar = null;
      target.toolbarTitle = null;
      target.etEmail = null;
      target.etPsw = null;
      // The button has no activity field to clear, so removing its listener is the only cleanup
      // done for it.
      btnNextStepView.setOnClickListener(null);
    }
  }
}
