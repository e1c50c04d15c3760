/*
 * Binds the forgot-password screen's toolbar, title and email field into the activity by id and
 * routes the next-step button to the activity's onClick. It returns an unbinder that undoes both.
 * Every lookup is required, so bind must follow setting the layout. The unbinder keeps only the
 * button view, because that view needs its listener removed and no activity field holds it.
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

public class ForgetEmailPswActivity$$ViewBinder<T extends ForgetEmailPswActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.et_email, "field 'etEmail'");
    target.etEmail = finder.castView(view, R.id.et_email, "field 'etEmail'");
    // The button has no field on the activity, so the view is stored on the unbinder for removing
    // the listener later.
    view = finder.findRequiredView(source, R.id.btn_next_step, "method 'onClick'");
    unbinder.nextStepView = view;
    // Debouncing drops rapid repeat taps, so one burst of taps triggers a single validation and
    // request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends ForgetEmailPswActivity> implements Unbinder {
    private T target;

    View nextStepView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Calling unbind twice throws, since target is nulled after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.toolbar = null;
      target.toolbarTitle = null;
      target.etEmail = null;
      nextStepView.setOnClickListener(null);
    }
  }
}
