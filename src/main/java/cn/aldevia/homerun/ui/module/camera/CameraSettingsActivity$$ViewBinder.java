/*
 * Connects a CameraSettingsActivity to its inflated layout. bind looks up each required view by id
 * and stores the toolbar, the title and three text views into the activity's fields. It also
 * attaches a click listener to eight container rows, and every one of those listeners forwards to
 * onContainerClick. The returned InnerUnbinder keeps the container views, because the activity has
 * no fields for them, so that unbind can later null the activity's fields and detach every
 * listener. bind needs the layout already set, and unbind may succeed only once.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class CameraSettingsActivity$$ViewBinder<T extends CameraSettingsActivity> implements ViewBinder<T> {
  /**
   * source is the object the Finder searches. Each findRequiredView call throws if its id is
   * absent, and its last argument names the field or method in that error. A layout missing any of
   * these thirteen ids therefore fails here, at bind time.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    // Created before any lookup so that each container view can be recorded in it as soon as it is
    // found; the same object is returned at the end.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = finder.castView(view, R.id.toolbar, "field 'mToolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    view = finder.findRequiredView(source, R.id.camera_name_textview, "field 'mCameraNameTextview'");
    target.mCameraNameTextview = finder.castView(view, R.id.camera_name_textview, "field 'mCameraNameTextview'");
    view = finder.findRequiredView(source, R.id.camera_wifi_settings_textview, "field 'mCameraWifiSettingsTextview'");
    target.mCameraWifiSettingsTextview = finder.castView(view, R.id.camera_wifi_settings_textview, "field 'mCameraWifiSettingsTextview'");
    view = finder.findRequiredView(source, R.id.camera_version_settings_textview, "field 'mCameraVersionSettingsTextview'");
    target.mCameraVersionSettingsTextview = finder.castView(view, R.id.camera_version_settings_textview, "field 'mCameraVersionSettingsTextview'");
    view = finder.findRequiredView(source, R.id.camera_name_container, "method 'onContainerClick'");
    unbinder.cameraNameContainer = view;
    // The debouncing listener calls doClick, which hands the clicked view to onContainerClick; the
    // activity tells the eight rows apart by view id, so all of them share one method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContainerClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_history_container, "method 'onContainerClick'");
    unbinder.cameraHistoryContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContainerClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_wifi_settings_container, "method 'onContainerClick'");
    unbinder.cameraWifiSettingsContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContainerClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_video_settings_container, "method 'onContainerClick'");
    unbinder.cameraVideoSettingsContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContainerClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_time_settings_container, "method 'onContainerClick'");
    unbinder.cameraTimeSettingsContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContainerClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_version_container, "method 'onContainerClick'");
    unbinder.cameraVersionContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContainerClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_reset_settings_container, "method 'onContainerClick'");
    unbinder.cameraResetSettingsContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContainerClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.camera_factory_reset_settings_container, "method 'onContainerClick'");
    unbinder.cameraFactoryResetSettingsContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onContainerClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Overridable factory for the unbinder that bind fills in and returns.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  /**
   * Holds the bound activity and the eight container views until unbind runs; the container fields
   * are package-private so bind can assign them directly.
   */
  protected static class InnerUnbinder<T extends CameraSettingsActivity> implements Unbinder {
    private T target;

    View cameraNameContainer;

    View cameraHistoryContainer;

    View cameraWifiSettingsContainer;

    View cameraVideoSettingsContainer;

    View cameraTimeSettingsContainer;

    View cameraVersionContainer;

    View cameraResetSettingsContainer;

    View cameraFactoryResetSettingsContainer;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the once-only check always runs. The first call clears everything through
     * unbind(T) and drops the activity reference. Any later call finds target null and throws
     * IllegalStateException.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls the five view fields that bind set on the activity and removes the listeners from the
     * eight stored containers, so those views no longer reference listeners that capture the
     * activity.
     */
    protected void unbind(T target) {
      target.mToolbar = null;
      target.mToolbarTitle = null;
      target.mCameraNameTextview = null;
      target.mCameraWifiSettingsTextview = null;
      target.mCameraVersionSettingsTextview = null;

      cameraNameContainer.setOnClickListener(null);
      cameraHistoryContainer.setOnClickListener(null);
      cameraWifiSettingsContainer.setOnClickListener(null);
      cameraVideoSettingsContainer.setOnClickListener(null);
      cameraTimeSettingsContainer.setOnClickListener(null);
      cameraVersionContainer.setOnClickListener(null);
      cameraResetSettingsContainer.setOnClickListener(null);
      cameraFactoryResetSettingsContainer.setOnClickListener(null);
    }
  }
}
