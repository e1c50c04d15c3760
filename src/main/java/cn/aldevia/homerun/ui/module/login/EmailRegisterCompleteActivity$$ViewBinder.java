/*
 * Binds the registration-complete screen's views into the activity's fields by id and wires the
 * complete button to the activity's onClick. It returns an unbinder that later reverses both
 * steps. bind must run after the layout holding these ids has been set, because each lookup is
 * required and fails if the id is absent. The inner unbinder keeps its own reference to the button
 * view so it can detach the listener even after the activity field is cleared.
 */
package cn.aldevia.homerun.ui.module.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class EmailRegisterCompleteActivity$$ViewBinder<T extends EmailRegisterCompleteActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup so the button view can be stored on it when its
    // listener is attached.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.tips_send, "field 'tipsSend'");
    target.tipsSend = finder.castView(view, R.id.tips_send, "field 'tipsSend'");
    view = finder.findRequiredView(source, R.id.tips_no_receive, "field 'tipsNoReceive'");
    target.tipsNoReceive = finder.castView(view, R.id.tips_no_receive, "field 'tipsNoReceive'");
    // The description names both the field and the method, and it is the text reported if this
    // required view is missing.
    view = finder.findRequiredView(source, R.id.btnComplete, "field 'btnComplete' and method 'onClick'");
    target.btnComplete = finder.castView(view, R.id.btnComplete, "field 'btnComplete'");
    unbinder.btnCompleteView = view;
    // A debouncing listener drops taps that arrive in quick succession, so a burst of taps opens
    // the login screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.iv_head_homerun, "field 'ivHead'");
    target.ivHead = finder.castView(view, R.id.iv_head_homerun, "field 'ivHead'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends EmailRegisterCompleteActivity> implements Unbinder {
    private T target;

    View btnCompleteView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call finds target already null and throws instead of clearing fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.toolbar = null;
      target.toolbarTitle = null;
      target.tipsSend = null;
      target.tipsNoReceive = null;
      // The listener is removed through the saved view, because target.btnComplete is nulled just
      // after and the activity may not be reachable through it.
      btnCompleteView.setOnClickListener(null);
      target.btnComplete = null;
      target.ivHead = null;
    }
  }
}
