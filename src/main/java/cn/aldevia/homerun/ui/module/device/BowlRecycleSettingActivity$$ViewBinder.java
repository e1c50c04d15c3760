/*
 * Connects a BowlRecycleSettingActivity to its layout. bind looks up the toolbar, title, switch
 * and wheel views by id and stores each one in the matching field of the target. It also routes
 * clicks on the switch to the target's onClick. It returns an InnerUnbinder that keeps the target
 * and the switch view, so a later unbind can detach the click listener and null every field that
 * bind set.
 */
package cn.aldevia.homerun.ui.module.device;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.ui.custom.SwitchButton;

import com.bigkoo.pickerview.lib.WheelView;

public class BowlRecycleSettingActivity$$ViewBinder<T extends BowlRecycleSettingActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so that the switch view can be recorded on it as soon as that
    // view is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.btn_switch, "field 'btnSwitch' and method 'onClick'");
    target.btnSwitch = finder.castView(view, R.id.btn_switch, "field 'btnSwitch'");
    unbinder.btnSwitchView = view;
    // The click reaches the target's onClick through doClick; the clicked view argument is not
    // used.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.wheelview, "field 'wheelview'");
    target.wheelview = finder.castView(view, R.id.wheelview, "field 'wheelview'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends BowlRecycleSettingActivity> implements Unbinder {
    private T target;

    View btnSwitchView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second call throws, because target is set to null after the first unbind.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.toolbar = null;
      target.toolbarTitle = null;
      // Uses the view saved during bind to remove the listener that bind installed.
      btnSwitchView.setOnClickListener(null);
      target.btnSwitch = null;
      target.wheelview = null;
    }
  }
}
