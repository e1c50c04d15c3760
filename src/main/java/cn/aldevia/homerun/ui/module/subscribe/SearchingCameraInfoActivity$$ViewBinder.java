/*
 * Binds SearchingCameraInfoActivity's views and click handlers to the activity. bind looks up each
 * view in the source by resource id, casts it, and stores it in the activity field of the same
 * name. For the four buttons it also attaches a listener that forwards clicks to onButtonClick.
 * The returned InnerUnbinder keeps those four button views so that unbind can detach their
 * listeners and null the activity's fields. It works once, and a second call throws.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

/**
 * T is bounded by the activity type so that bind can assign the activity's package-visible view
 * fields directly and call onButtonClick on it.
 */
public class SearchingCameraInfoActivity$$ViewBinder<T extends cn.aldevia.homerun.ui.module.subscribe.SearchingCameraInfoActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup so each clickable view can be recorded on it as
    // soon as it is found.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is not in the source, so a layout missing any of these
    // ids fails during binding; the quoted text is only used to describe the field in that error.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.searching_sn_container, "field 'mSearchingSnContainer'");
    target.mSearchingSnContainer = finder.castView(view, R.id.searching_sn_container, "field 'mSearchingSnContainer'");
    view = finder.findRequiredView(source, R.id.retry_button, "field 'mRetryButton' and method 'onButtonClick'");
    target.mRetryButton = finder.castView(view, R.id.retry_button, "field 'mRetryButton'");
    // The raw view is kept on the unbinder because unbind has to clear this listener later, even
    // after the activity field is nulled.
    unbinder.retryButtonView = view;
    // The debouncing listener filters rapid repeat clicks and passes the clicked view to
    // onButtonClick, which tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.searching_fail_container, "field 'mSearchingFailContainer'");
    target.mSearchingFailContainer = finder.castView(view, R.id.searching_fail_container, "field 'mSearchingFailContainer'");
    view = finder.findRequiredView(source, R.id.device_no_network_textview, "field 'mDeviceNoNetworkTextview'");
    target.mDeviceNoNetworkTextview = finder.castView(view, R.id.device_no_network_textview, "field 'mDeviceNoNetworkTextview'");
    view = finder.findRequiredView(source, R.id.connect_wifi_button, "field 'mConnectNetworkButton' and method 'onButtonClick'");
    target.mConnectNetworkButton = finder.castView(view, R.id.connect_wifi_button, "field 'mConnectNetworkButton'");
    unbinder.connectWifiButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.device_no_network_container, "field 'mDeviceNoNetworkContainer'");
    target.mDeviceNoNetworkContainer = finder.castView(view, R.id.device_no_network_container, "field 'mDeviceNoNetworkContainer'");
    view = finder.findRequiredView(source, R.id.device_id_textview, "field 'mDeviceIdTextview'");
    target.mDeviceIdTextview = finder.castView(view, R.id.device_id_textview, "field 'mDeviceIdTextview'");
    view = finder.findRequiredView(source, R.id.done_button, "field 'mDoneButton' and method 'onButtonClick'");
    target.mDoneButton = finder.castView(view, R.id.done_button, "field 'mDoneButton'");
    unbinder.doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.device_already_add_container, "field 'mDeviceAlreadyAddContainer'");
    target.mDeviceAlreadyAddContainer = finder.castView(view, R.id.device_already_add_container, "field 'mDeviceAlreadyAddContainer'");
    view = finder.findRequiredView(source, R.id.subscribed_device_id_textview, "field 'mSubscribedDeviceIdTextview'");
    target.mSubscribedDeviceIdTextview = finder.castView(view, R.id.subscribed_device_id_textview, "field 'mSubscribedDeviceIdTextview'");
    view = finder.findRequiredView(source, R.id.device_already_subscribed, "field 'mDeviceAlreadySubscribed'");
    target.mDeviceAlreadySubscribed = finder.castView(view, R.id.device_already_subscribed, "field 'mDeviceAlreadySubscribed'");
    view = finder.findRequiredView(source, R.id.new_device_searching_imageview, "field 'mNewDeviceSearchingImageview'");
    target.mNewDeviceSearchingImageview = finder.castView(view, R.id.new_device_searching_imageview, "field 'mNewDeviceSearchingImageview'");
    // This button has no activity field, only a click binding, so the unbinder's reference is the
    // only place it is held.
    view = finder.findRequiredView(source, R.id.already_subscribed_done_button, "method 'onButtonClick'");
    unbinder.alreadySubscribedDoneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Kept as a separate protected method so a subclass can return its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.subscribe.SearchingCameraInfoActivity> implements Unbinder {
    /**
     * Non-null until the first unbind; it then doubles as the flag that rejects a second unbind.
     */
    private T target;

    View retryButtonView;

    View connectWifiButtonView;

    View doneButtonView;

    View alreadySubscribedDoneButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call lands here because target was set to null by the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Listeners are removed through the stored views, since the already-subscribed button has no
     * field to reach it by; fields are nulled so the activity no longer holds its views.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mSearchingSnContainer = null;
      retryButtonView.setOnClickListener(null);
      target.mRetryButton = null;
      target.mSearchingFailContainer = null;
      target.mDeviceNoNetworkTextview = null;
      connectWifiButtonView.setOnClickListener(null);
      target.mConnectNetworkButton = null;
      target.mDeviceNoNetworkContainer = null;
      target.mDeviceIdTextview = null;
      doneButtonView.setOnClickListener(null);
      target.mDoneButton = null;
      target.mDeviceAlreadyAddContainer = null;
      target.mSubscribedDeviceIdTextview = null;
      target.mDeviceAlreadySubscribed = null;
      target.mNewDeviceSearchingImageview = null;
      alreadySubscribedDoneButtonView.setOnClickListener(null);
    }
  }
}
