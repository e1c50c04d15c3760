/*
 * Binds DeviceFirmwareActivity's view fields, two click handlers and two button label strings from
 * a source that is looked up by resource id. bind finds each required view, casts it to the
 * field's type and assigns it on the target. For the two clickable views, it also stores the view
 * on the unbinder and attaches a listener that forwards the click to the activity. The returned
 * InnerUnbinder keeps the target and those two views, so a single unbind call can detach both
 * listeners and clear every field.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.ui.custom.ProgressWheel;

public class DeviceFirmwareActivity$$ViewBinder<T extends DeviceFirmwareActivity> implements ViewBinder<T> {
  /**
   * The description strings name the field, and for the clickable views also the method, so a
   * missing or mistyped view id produces an error that points at the member that needed it.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any view is bound because the click views are written into it
    // as they are found. createUnbinder is protected, so a subclass binder can return its own
    // unbinder type.
    DeviceFirmwareActivity$$ViewBinder.InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.info_textview, "field 'mInfoTextview'");
    target.mInfoTextview = finder.castView(view, R.id.info_textview, "field 'mInfoTextview'");
    view = finder.findRequiredView(source, R.id.check_new_version_button, "field 'mCheckNewVersionButton' and method 'checkOrUpdate'");
    target.mCheckNewVersionButton = finder.castView(view, R.id.check_new_version_button, "field 'mCheckNewVersionButton'");
    // Keeping this view is the only way unbind can reach the button again to clear its listener.
    // Without it, unbind would throw a NullPointerException when it calls setOnClickListener.
    unbinder.view2131624187 = view;
    // DebouncingOnClickListener drops extra taps that arrive before it re-enables, so a quick
    // double tap does not start two checks or two upgrades.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is passed through because checkOrUpdate reads the button's current text
        // to decide what to do.
        target.checkOrUpdate(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_state, "field 'ivState'");
    target.ivState = finder.castView(view, R.id.iv_state, "field 'ivState'");
    view = finder.findRequiredView(source, R.id.lay_upgrade_before, "field 'layUpgradeBefore'");
    target.layUpgradeBefore = finder.castView(view, R.id.lay_upgrade_before, "field 'layUpgradeBefore'");
    view = finder.findRequiredView(source, R.id.progress_upload, "field 'progressUpload'");
    target.progressUpload = finder.castView(view, R.id.progress_upload, "field 'progressUpload'");
    view = finder.findRequiredView(source, R.id.lay_upgrade_now, "field 'layUpgradeNow'");
    target.layUpgradeNow = finder.castView(view, R.id.lay_upgrade_now, "field 'layUpgradeNow'");
    view = finder.findRequiredView(source, R.id.iv_anim, "field 'ivAnim'");
    target.ivAnim = finder.castView(view, R.id.iv_anim, "field 'ivAnim'");
    view = finder.findRequiredView(source, R.id.progress_download, "field 'progressDownload'");
    target.progressDownload = finder.castView(view, R.id.progress_download, "field 'progressDownload'");
    view = finder.findRequiredView(source, R.id.lay_download_now, "field 'layDownloadNow'");
    target.layDownloadNow = finder.castView(view, R.id.lay_download_now, "field 'layDownloadNow'");
    view = finder.findRequiredView(source, R.id.tv_download_percent, "field 'tvDownloadPercent'");
    target.tvDownloadPercent = finder.castView(view, R.id.tv_download_percent, "field 'tvDownloadPercent'");
    view = finder.findRequiredView(source, R.id.tv_version_newest, "field 'tvVersionNewest'");
    target.tvVersionNewest = finder.castView(view, R.id.tv_version_newest, "field 'tvVersionNewest'");
    view = finder.findRequiredView(source, R.id.btn_complete, "field 'btnComplete' and method 'onViewClicked'");
    target.btnComplete = finder.castView(view, R.id.btn_complete, "field 'btnComplete'");
    unbinder.view2131624188 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // onViewClicked takes no argument, so the clicked view is dropped here.
        target.onViewClicked();
      }
    });
    // The labels are read from the source's context resources. checkOrUpdate compares the button
    // text against them, so both must be set before any click can be handled.
    Resources res = finder.getContext(source).getResources();
    target.txtBtnCheck = res.getString(R.string.button_check_version);
    target.txtBtnUpgrade = res.getString(R.string.button_upgrade);
    return unbinder;
  }

  protected DeviceFirmwareActivity$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new DeviceFirmwareActivity$$ViewBinder.InnerUnbinder<>(target);
  }

  /**
   * Holds the target until unbind, plus the two views that have click listeners to detach.
   */
  protected static class InnerUnbinder<T extends DeviceFirmwareActivity> implements Unbinder {
    private T target;

    View view2131624187;

    View view2131624188;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * A second call finds target already null and throws, so bindings are cleared at most once per
     * bind.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Each listener is removed before its field is cleared. The two stored views themselves are
     * left set.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mInfoTextview = null;
      view2131624187.setOnClickListener(null);
      target.mCheckNewVersionButton = null;
      target.ivState = null;
      target.layUpgradeBefore = null;
      target.progressUpload = null;
      target.layUpgradeNow = null;
      target.ivAnim = null;
      target.progressDownload = null;
      target.layDownloadNow = null;
      target.tvDownloadPercent = null;
      target.tvVersionNewest = null;
      view2131624188.setOnClickListener(null);
      target.btnComplete = null;
    }
  }
}
