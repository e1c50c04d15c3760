/*
 * Connects SearchingDeviceActivity's annotated fields to views in its layout and wires two click
 * handlers, returning an Unbinder that later reverses that work. bind looks up each id in source
 * through the Finder and casts the view into the matching field. For the two clickable views it
 * also stores the raw View in the InnerUnbinder, so the listener can be removed later. unbind may
 * run once per bind; a second call throws. The fields handled here must match the @BindView and
 * @OnClick annotations on the activity.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

import com.legendmohe.fontabletextview.ClearableFontableEditText;

public class SearchingDeviceActivity$$ViewBinder<T extends SearchingDeviceActivity> implements ViewBinder<T> {
  /**
   * target is final because the anonymous listeners below capture it and call its handler methods
   * on tap. Each findRequiredView fails with the quoted description if the id is missing from
   * source, so every view listed here must exist in the layout.
   */
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.wifi_name_edittext, "field 'wifiNameEdittext'");
    target.wifiNameEdittext = finder.castView(view, R.id.wifi_name_edittext, "field 'wifiNameEdittext'");
    view = finder.findRequiredView(source, R.id.connect_wifi_password_textview, "field 'connectWifiPasswordTextview'");
    target.connectWifiPasswordTextview = finder.castView(view, R.id.connect_wifi_password_textview, "field 'connectWifiPasswordTextview'");
    // The description names both the field and the click method, so a missing view is reported
    // against both uses.
    view = finder.findRequiredView(source, R.id.connect_show_password_image, "field 'connectShowPasswordImage' and method 'onShowPasswordImageClicked'");
    target.connectShowPasswordImage = finder.castView(view, R.id.connect_show_password_image, "field 'connectShowPasswordImage'");
    // Kept on the unbinder as well as the target so that unbind can detach the listener from this
    // same view instance.
    unbinder.connectShowPasswordImageView = view;
    // DebouncingOnClickListener drops taps that arrive while an earlier one is still being
    // handled, so a quick double tap calls onShowPasswordImageClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowPasswordImageClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.connect_wifi_button, "field 'connectWifiButton' and method 'onClick'");
    target.connectWifiButton = finder.castView(view, R.id.connect_wifi_button, "field 'connectWifiButton'");
    unbinder.connectWifiButtonView = view;
    // Same pattern for the connect button: tapping it runs target.onClick, which starts the Wi-Fi
    // link.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.lay_config, "field 'layConfig'");
    target.layConfig = finder.castView(view, R.id.lay_config, "field 'layConfig'");
    view = finder.findRequiredView(source, R.id.connect_camera_connecting_imageview, "field 'connectCameraConnectingImageview'");
    target.connectCameraConnectingImageview = finder.castView(view, R.id.connect_camera_connecting_imageview, "field 'connectCameraConnectingImageview'");
    view = finder.findRequiredView(source, R.id.connecting_camera_container, "field 'connectingCameraContainer'");
    target.connectingCameraContainer = finder.castView(view, R.id.connecting_camera_container, "field 'connectingCameraContainer'");
    view = finder.findRequiredView(source, R.id.lay_searching, "field 'laySearching'");
    target.laySearching = finder.castView(view, R.id.lay_searching, "field 'laySearching'");
    return unbinder;
  }

  /**
   * Overridable factory, so a subclass binder can supply its own InnerUnbinder that also clears
   * extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target and the two clickable views between bind and unbind.
   */
  protected static class InnerUnbinder<T extends SearchingDeviceActivity> implements Unbinder {
    private T target;

    View connectShowPasswordImageView;

    View connectWifiButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * final so subclasses cannot skip the already-cleared check or the nulling of target; calling
     * it twice throws IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Detaches both click listeners before dropping the field references, so after unbind neither
     * view can call back into the activity.
     */
    protected void unbind(T target) {
      target.toolbar = null;
      target.toolbarTitle = null;
      target.wifiNameEdittext = null;
      target.connectWifiPasswordTextview = null;
      connectShowPasswordImageView.setOnClickListener(null);
      target.connectShowPasswordImage = null;
      connectWifiButtonView.setOnClickListener(null);
      target.connectWifiButton = null;
      target.layConfig = null;
      target.connectCameraConnectingImageview = null;
      target.connectingCameraContainer = null;
      target.laySearching = null;
    }
  }
}
