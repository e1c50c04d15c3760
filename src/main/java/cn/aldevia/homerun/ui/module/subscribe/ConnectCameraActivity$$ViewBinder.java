/*
 * Binds the views of ConnectCameraActivity's layout into its annotated fields and wires the retry
 * button's click to onRetryButtonClick, returning an Unbinder that undoes both. bind must run
 * after the layout is set, because every lookup is required. The returned InnerUnbinder keeps the
 * target and the retry button view so that unbind can clear the fields and detach the listener,
 * and it can be used only once.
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

public class ConnectCameraActivity$$ViewBinder<T extends ConnectCameraActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // Created first so the retry button view can be recorded on it while binding proceeds.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when the ID is missing from source; the quoted text names the field
    // in that failure message.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.connect_camera_fail_container, "field 'mConnectingFailContainer'");
    target.mConnectingFailContainer = finder.castView(view, R.id.connect_camera_fail_container, "field 'mConnectingFailContainer'");
    view = finder.findRequiredView(source, R.id.connecting_camera_container, "field 'mConnectingCameraContainer'");
    target.mConnectingCameraContainer = finder.castView(view, R.id.connecting_camera_container, "field 'mConnectingCameraContainer'");
    view = finder.findRequiredView(source, R.id.connect_camera_connecting_imageview, "field 'mConnectCameraConnectingImageview'");
    target.mConnectCameraConnectingImageview = finder.castView(view, R.id.connect_camera_connecting_imageview, "field 'mConnectCameraConnectingImageview'");
    view = finder.findRequiredView(source, R.id.retry_button, "field 'mRetryButton' and method 'onRetryButtonClick'");
    target.mRetryButton = finder.castView(view, R.id.retry_button, "field 'mRetryButton'");
    // Kept so unbind can remove the click listener without looking the view up again.
    unbinder.retryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRetryButtonClick();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass can return its own InnerUnbinder subtype.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends ConnectCameraActivity> implements Unbinder {
    private T target;

    View retryButtonView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks an Unbinder that was already used, so a second call throws instead of
      // touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * retryButtonView must be set by the time this runs, which holds once bind has completed.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mConnectingFailContainer = null;
      target.mConnectingCameraContainer = null;
      target.mConnectCameraConnectingImageview = null;
      retryButtonView.setOnClickListener(null);
      target.mRetryButton = null;
    }
  }
}
