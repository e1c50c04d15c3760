/*
 * Connects DeviceSearchActivity's view fields and its reset-button handler to the views of a
 * layout, and can undo that link later. bind looks up each required view by resource id, casts it
 * to the field's type and stores it in the target. It then attaches a click listener that forwards
 * to onResetButtonClick. It returns an InnerUnbinder that remembers the target and the reset
 * button; calling unbind on it nulls the same fields, detaches the listener, and works only once
 * per bind.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class DeviceSearchActivity$$ViewBinder<T extends DeviceSearchActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent from
    // source, and castView does the same when the view has another type. A layout missing any of
    // these eight views therefore stops binding at that point.
    view = finder.findRequiredView(source, R.id.device_recyclerview, "field 'mDeviceRecyclerview'");
    target.mDeviceRecyclerview = (RecyclerView) finder.castView(view, R.id.device_recyclerview, "field 'mDeviceRecyclerview'");
    view = finder.findRequiredView(source, R.id.action_button, "field 'mNextButton'");
    target.mNextButton = (Button) finder.castView(view, R.id.action_button, "field 'mNextButton'");
    view = finder.findRequiredView(source, R.id.device_recyclerview_container, "field 'mDeviceRecyclerviewContainer'");
    target.mDeviceRecyclerviewContainer = (ViewGroup) finder.castView(view, R.id.device_recyclerview_container, "field 'mDeviceRecyclerviewContainer'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = (TextView) finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.device_not_found_container, "field 'mDeviceNotFoundContainer'");
    target.mDeviceNotFoundContainer = (ViewGroup) finder.castView(view, R.id.device_not_found_container, "field 'mDeviceNotFoundContainer'");
    view = finder.findRequiredView(source, R.id.device_searching_progress_indicator, "field 'mDeviceSearchingProgressIndicator'");
    target.mDeviceSearchingProgressIndicator = (ImageView) finder.castView(view, R.id.device_searching_progress_indicator, "field 'mDeviceSearchingProgressIndicator'");
    view = finder.findRequiredView(source, R.id.device_searching_progress_container, "field 'mDeviceSearchingProgressContainer'");
    target.mDeviceSearchingProgressContainer = (ViewGroup) finder.castView(view, R.id.device_searching_progress_container, "field 'mDeviceSearchingProgressContainer'");
    // The reset button has no field on the target, so the view is kept in the unbinder; without
    // this reference unbind could not remove the listener.
    view = finder.findRequiredView(source, R.id.reset_device_button, "method 'onResetButtonClick'");
    unbinder.resetDeviceButton = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls onResetButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onResetButtonClick();
      }
    });
    return unbinder;
  }

  /**
   * Protected so a subclass binder can return its own InnerUnbinder subclass that clears extra
   * bindings.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends DeviceSearchActivity> implements Unbinder {
    private T target;

    View resetDeviceButton;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The target is nulled after the first unbind, so a second call throws instead of touching
      // the views again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears each view field that bind set, so the activity stops holding its views.
     */
    protected void unbind(T target) {
      target.mDeviceRecyclerview = null;
      target.mNextButton = null;
      target.mDeviceRecyclerviewContainer = null;
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mDeviceNotFoundContainer = null;
      target.mDeviceSearchingProgressIndicator = null;
      target.mDeviceSearchingProgressContainer = null;

      resetDeviceButton.setOnClickListener(null);
    }
  }
}
