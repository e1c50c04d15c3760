/*
 * Wires the views of TipsResetWifiActivity to its fields and its one click method, and later
 * undoes that wiring. bind looks up each required view in the source and casts it into the
 * matching field. It gives the next button a debouncing listener that calls onViewClicked and
 * saves that view in an InnerUnbinder created through createUnbinder. unbind may run only once
 * after bind: it detaches that listener, nulls every bound field, and throws on a repeated call.
 */
package cn.aldevia.homerun.ui.module.subscribe.optimizeSub;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class TipsResetWifiActivity$$ViewBinder<T extends TipsResetWifiActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    TipsResetWifiActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.iv_tips_reset_wifi, "field 'ivTipsResetWifi'");
    target.ivTipsResetWifi = finder.castView(view, R.id.iv_tips_reset_wifi, "field 'ivTipsResetWifi'");
    view = finder.findRequiredView(source, R.id.cb_access, "field 'cbAccess'");
    target.cbAccess = finder.castView(view, R.id.cb_access, "field 'cbAccess'");
    // The next button is both a field and a click target; its view is kept in the unbinder so the
    // listener can be removed even after the field is nulled.
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
    unbinder.nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.lay_bottom, "field 'layBottom'");
    target.layBottom = finder.castView(view, R.id.lay_bottom, "field 'layBottom'");
    view = finder.findRequiredView(source, R.id.sv, "field 'sv'");
    target.sv = finder.castView(view, R.id.sv, "field 'sv'");
    return unbinder;
  }

  /**
   * Overridable hook letting a subclass supply an unbinder that clears extra bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends TipsResetWifiActivity> implements Unbinder {
    private T target;

    View nextButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is set to null after the first unbind, so a second call fails here instead of
      // clearing the fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.toolbar = null;
      target.toolbarTitle = null;
      target.ivTipsResetWifi = null;
      target.cbAccess = null;
      // The listener is detached through the saved view rather than through target.btnNext, which
      // is nulled on the next line.
      nextButtonView.setOnClickListener(null);
      target.btnNext = null;
      target.layBottom = null;
      target.sv = null;
    }
  }
}
