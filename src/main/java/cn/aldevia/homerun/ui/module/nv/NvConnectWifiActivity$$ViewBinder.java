/*
 * Binds the views and two click handlers of NvConnectWifiActivity, and undoes that binding on
 * request. bind looks up each required view in the source by ID and casts it into the matching
 * field of the target. It attaches debouncing listeners to the show-password image and the connect
 * button. It returns an InnerUnbinder that keeps those two views so their listeners can be removed
 * later. unbind may be called once per bind, and afterwards the target's view fields are null.
 */
package cn.aldevia.homerun.ui.module.nv;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class NvConnectWifiActivity$$ViewBinder<T extends NvConnectWifiActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so that each clickable view can be stored on it as soon as its
    // listener is attached.
    InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.tv_wifi_name, "field 'tvWifiName'");
    target.tvWifiName = finder.castView(view, R.id.tv_wifi_name, "field 'tvWifiName'");
    view = finder.findRequiredView(source, R.id.connect_wifi_password_textview, "field 'etWifiPsw'");
    target.etWifiPsw = finder.castView(view, R.id.connect_wifi_password_textview, "field 'etWifiPsw'");
    // The description names both the field and the method, so a failed lookup reports every
    // binding that depends on this ID.
    view = finder.findRequiredView(source, R.id.connect_show_password_image, "field 'connectShowPasswordImage' and method 'onShowPasswordImageClicked'");
    target.connectShowPasswordImage = finder.castView(view, R.id.connect_show_password_image, "field 'connectShowPasswordImage'");
    unbinder.connectShowPasswordImageView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still being
    // debounced, so a fast double tap calls the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowPasswordImageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.connect_wifi_button, "field 'connectWifiButton' and method 'onViewClicked'");
    target.connectWifiButton = finder.castView(view, R.id.connect_wifi_button, "field 'connectWifiButton'");
    unbinder.connectWifiButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.lay_config, "field 'layConfig'");
    target.layConfig = finder.castView(view, R.id.lay_config, "field 'layConfig'");
    view = finder.findRequiredView(source, R.id.lay_wifi_name, "field 'layWifiName'");
    target.layWifiName = finder.castView(view, R.id.lay_wifi_name, "field 'layWifiName'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can supply its own unbinder, for example one whose
   * unbind(T) clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Keeps the two views that got listeners, so that unbind can detach those listeners from the
   * views themselves.
   */
  protected static class InnerUnbinder<T extends NvConnectWifiActivity> implements Unbinder {
    private T target;

    View connectShowPasswordImageView;

    View connectWifiButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks a second unbind call, which is rejected rather than silently ignored.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.toolbar = null;
      target.toolbarTitle = null;
      target.tvWifiName = null;
      target.etWifiPsw = null;
      // The listener is cleared before the field is nulled, so the view no longer holds a listener
      // that reaches back to the activity.
      connectShowPasswordImageView.setOnClickListener(null);
      target.connectShowPasswordImage = null;
      connectWifiButtonView.setOnClickListener(null);
      target.connectWifiButton = null;
      target.layConfig = null;
      target.layWifiName = null;
    }
  }
}
