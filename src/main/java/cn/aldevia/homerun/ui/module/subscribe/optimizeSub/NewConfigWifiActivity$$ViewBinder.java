/*
 * Wires the views of NewConfigWifiActivity to its fields and click methods, and later undoes that
 * wiring. bind looks up each required view in the given source, casts it into the target's field,
 * and attaches debouncing click listeners that call the target's show-password and connect
 * handlers. It keeps the two clicked views in an InnerUnbinder made through createUnbinder. That
 * unbinder's unbind must come after bind and may run only once: it nulls the fields, detaches both
 * listeners, and throws on a second call.
 */
package cn.aldevia.homerun.ui.module.subscribe.optimizeSub;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class NewConfigWifiActivity$$ViewBinder<T extends NewConfigWifiActivity> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    NewConfigWifiActivity$$ViewBinder.InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.wifi_name_edittext, "field 'mConnectWifiTextview'");
    target.mConnectWifiTextview = finder.castView(view, R.id.wifi_name_edittext, "field 'mConnectWifiTextview'");
    view = finder.findRequiredView(source, R.id.connect_wifi_password_textview, "field 'mConnectWifiPasswordTextview'");
    target.mConnectWifiPasswordTextview = finder.castView(view, R.id.connect_wifi_password_textview, "field 'mConnectWifiPasswordTextview'");
    // This view is both a field and a click target, so it is also stored in the unbinder to detach
    // its listener later.
    view = finder.findRequiredView(source, R.id.connect_show_password_image, "field 'mConnectShowPasswordImage' and method 'onShowPasswordImageClicked'");
    target.mConnectShowPasswordImage = finder.castView(view, R.id.connect_show_password_image, "field 'mConnectShowPasswordImage'");
    unbinder.showPasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowPasswordImageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    // The connect button has no field in the activity, so the unbinder reference is the only
    // handle kept to it.
    view = finder.findRequiredView(source, R.id.connect_wifi_button, "method 'onConnectButtonClick'");
    unbinder.connectButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConnectButtonClick();
      }
    });
    return unbinder;
  }

  /**
   * Overridable hook so a subclass can return its own unbinder, which can then clear extra
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends NewConfigWifiActivity> implements Unbinder {
    private T target;

    View showPasswordView;

    View connectButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so this check turns a second call into an error
      // instead of clearing again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mConnectWifiTextview = null;
      target.mConnectWifiPasswordTextview = null;
      // Listeners are removed through the saved views because the connect button is not held in
      // any target field.
      showPasswordView.setOnClickListener(null);
      target.mConnectShowPasswordImage = null;
      target.mToolbar = null;
      target.mToolbarTitle = null;
      connectButtonView.setOnClickListener(null);
    }
  }
}
