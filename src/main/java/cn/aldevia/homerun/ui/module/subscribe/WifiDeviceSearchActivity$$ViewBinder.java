/*
 * Binds WifiDeviceSearchActivity's ten view fields to their layout ids and returns an Unbinder
 * that clears them again. bind looks up each id in source through the Finder, which fails with the
 * quoted field description if a view is missing, and casts it into the target field. No click
 * handlers are wired here, so InnerUnbinder keeps only the target. The field list must match the
 * @BindView annotations on the activity.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class WifiDeviceSearchActivity$$ViewBinder<T extends WifiDeviceSearchActivity> implements ViewBinder<T> {
  /**
   * Unlike the searching-screen binder, target is not final here, since no anonymous listener
   * captures it.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // castView checks the found view against the field's declared type and reports the same
    // description if they don't match.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.device_not_found_hint_imageview, "field 'mDeviceNotFoundHintImageview'");
    target.mDeviceNotFoundHintImageview = finder.castView(view, R.id.device_not_found_hint_imageview, "field 'mDeviceNotFoundHintImageview'");
    view = finder.findRequiredView(source, R.id.device_not_found_container, "field 'mDeviceNotFoundContainer'");
    target.mDeviceNotFoundContainer = finder.castView(view, R.id.device_not_found_container, "field 'mDeviceNotFoundContainer'");
    view = finder.findRequiredView(source, R.id.device_searching_progress_indicator, "field 'mDeviceSearchingProgressIndicator'");
    target.mDeviceSearchingProgressIndicator = finder.castView(view, R.id.device_searching_progress_indicator, "field 'mDeviceSearchingProgressIndicator'");
    view = finder.findRequiredView(source, R.id.device_searching_progress_container, "field 'mDeviceSearchingProgressContainer'");
    target.mDeviceSearchingProgressContainer = finder.castView(view, R.id.device_searching_progress_container, "field 'mDeviceSearchingProgressContainer'");
    view = finder.findRequiredView(source, R.id.device_recyclerview, "field 'mDeviceRecyclerview'");
    target.mDeviceRecyclerview = finder.castView(view, R.id.device_recyclerview, "field 'mDeviceRecyclerview'");
    view = finder.findRequiredView(source, R.id.device_recyclerview_container, "field 'mDeviceRecyclerviewContainer'");
    target.mDeviceRecyclerviewContainer = finder.castView(view, R.id.device_recyclerview_container, "field 'mDeviceRecyclerviewContainer'");
    view = finder.findRequiredView(source, R.id.reset_device_button, "field 'mResetDeviceButton'");
    target.mResetDeviceButton = finder.castView(view, R.id.reset_device_button, "field 'mResetDeviceButton'");
    view = finder.findRequiredView(source, R.id.action_button, "field 'mActionButton'");
    target.mActionButton = finder.castView(view, R.id.action_button, "field 'mActionButton'");
    return unbinder;
  }

  /**
   * Overridable, so a subclass binder can return an InnerUnbinder that clears more fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends WifiDeviceSearchActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Clears the target reference after unbinding, so a second call throws IllegalStateException
     * instead of touching the activity again.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Only nulls the fields, since bind attached nothing else to the views.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mDeviceNotFoundHintImageview = null;
      target.mDeviceNotFoundContainer = null;
      target.mDeviceSearchingProgressIndicator = null;
      target.mDeviceSearchingProgressContainer = null;
      target.mDeviceRecyclerview = null;
      target.mDeviceRecyclerviewContainer = null;
      target.mResetDeviceButton = null;
      target.mActionButton = null;
    }
  }
}
