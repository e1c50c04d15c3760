/*
 * Connects PetCameraPanelFragment to its layout by id: bind looks up every required view in
 * source, stores typed views in the fragment's fields and attaches click listeners that forward to
 * onSheetButtonClick, onContainerClick or onCameraControlClick. Each view that receives a listener
 * is also recorded on an InnerUnbinder, which bind returns. Calling unbind on it detaches those
 * listeners and nulls the fragment's fields. bind must therefore run before the fragment touches
 * any bound field, and unbind may run only once.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

/**
 * Typed on T, bounded by the fragment, so the same binder also serves subclasses of the fragment
 * and writes straight into their package-visible fields.
 */
public class PetCameraPanelFragment$$ViewBinder<T extends cn.aldevia.homerun.ui.module.pet.PetCameraPanelFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first so that each view given a listener can be recorded on it while
    // binding proceeds; subclasses may supply their own through createUnbinder.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The description string names the field and method that need this id, and it appears in the
    // error findRequiredView raises when the id is absent from source, so every id below must
    // exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.close_camera_textview, "field 'mCloseCameraTextview' and method 'onSheetButtonClick'");
    target.mCloseCameraTextview = finder.castView(view, R.id.close_camera_textview, "field 'mCloseCameraTextview'");
    // The view is kept here because unbind nulls the fragment field but still needs the view
    // itself to remove its click listener.
    unbinder.closeCameraView = view;
    // ButterKnife's debouncing listener filters rapid repeat clicks. All five sheet buttons pass
    // the clicked view on, so onSheetButtonClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onSheetButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.quality_textview, "field 'mQualityTextview' and method 'onSheetButtonClick'");
    target.mQualityTextview = finder.castView(view, R.id.quality_textview, "field 'mQualityTextview'");
    unbinder.qualityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onSheetButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.volumn_imageview, "field 'mVolumnImageview' and method 'onSheetButtonClick'");
    target.mVolumnImageview = finder.castView(view, R.id.volumn_imageview, "field 'mVolumnImageview'");
    unbinder.volumnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onSheetButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.full_screen_imageview, "field 'mFullScreenImageview' and method 'onSheetButtonClick'");
    target.mFullScreenImageview = finder.castView(view, R.id.full_screen_imageview, "field 'mFullScreenImageview'");
    unbinder.fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onSheetButtonClick(p0);
      }
    });
    // The bottom sheet gets a field but no click handler, so the unbinder does not keep it.
    view = finder.findRequiredView(source, R.id.bottom_sheet, "field 'mBottomSheet'");
    target.mBottomSheet = finder.castView(view, R.id.bottom_sheet, "field 'mBottomSheet'");
    view = finder.findRequiredView(source, R.id.open_camera_imageview, "field 'mOpenCameraImageview' and method 'onSheetButtonClick'");
    target.mOpenCameraImageview = finder.castView(view, R.id.open_camera_imageview, "field 'mOpenCameraImageview'");
    unbinder.openCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onSheetButtonClick(p0);
      }
    });
    // These container and indicator views are bound to fields only; unbind just nulls them.
    view = finder.findRequiredView(source, R.id.camera_panel_container, "field 'mCameraPanelContainer'");
    target.mCameraPanelContainer = finder.castView(view, R.id.camera_panel_container, "field 'mCameraPanelContainer'");
    view = finder.findRequiredView(source, R.id.direction_indicator, "field 'mDirectionIndicator'");
    target.mDirectionIndicator = finder.castView(view, R.id.direction_indicator, "field 'mDirectionIndicator'");
    view = finder.findRequiredView(source, R.id.direction_indicator_container, "field 'mDirectionIndicatorContainer'");
    target.mDirectionIndicatorContainer = finder.castView(view, R.id.direction_indicator_container, "field 'mDirectionIndicatorContainer'");
    view = finder.findRequiredView(source, R.id.camera_control_container, "field 'mCameraControlContainer'");
    target.mCameraControlContainer = finder.castView(view, R.id.camera_control_container, "field 'mCameraControlContainer'");
    view = finder.findRequiredView(source, R.id.intercom_indicator_view, "field 'mIntercomIndicatorView'");
    target.mIntercomIndicatorView = finder.castView(view, R.id.intercom_indicator_view, "field 'mIntercomIndicatorView'");
    view = finder.findRequiredView(source, R.id.recording_indicator_view, "field 'mRecordingIndicatorVIew'");
    target.mRecordingIndicatorVIew = finder.castView(view, R.id.recording_indicator_view, "field 'mRecordingIndicatorVIew'");
    view = finder.findRequiredView(source, R.id.play_video_surfaceview, "field 'mPlayVideoSurfaceview'");
    target.mPlayVideoSurfaceview = finder.castView(view, R.id.play_video_surfaceview, "field 'mPlayVideoSurfaceview'");
    view = finder.findRequiredView(source, R.id.preview_loading_progress_textview, "field 'mPreviewLoadingProgressTextview'");
    target.mPreviewLoadingProgressTextview = finder.castView(view, R.id.preview_loading_progress_textview, "field 'mPreviewLoadingProgressTextview'");
    view = finder.findRequiredView(source, R.id.recording_time_textview, "field 'mRecordingTimeTextview'");
    target.mRecordingTimeTextview = finder.castView(view, R.id.recording_time_textview, "field 'mRecordingTimeTextview'");
    view = finder.findRequiredView(source, R.id.direction_left_button, "field 'mDirectionLeftButton'");
    target.mDirectionLeftButton = finder.castView(view, R.id.direction_left_button, "field 'mDirectionLeftButton'");
    view = finder.findRequiredView(source, R.id.direction_up_button, "field 'mDirectionUpButton'");
    target.mDirectionUpButton = finder.castView(view, R.id.direction_up_button, "field 'mDirectionUpButton'");
    view = finder.findRequiredView(source, R.id.direction_right_button, "field 'mDirectionRightButton'");
    target.mDirectionRightButton = finder.castView(view, R.id.direction_right_button, "field 'mDirectionRightButton'");
    view = finder.findRequiredView(source, R.id.direction_down_button, "field 'mDirectionDownButton'");
    target.mDirectionDownButton = finder.castView(view, R.id.direction_down_button, "field 'mDirectionDownButton'");
    // camera_container has a click handler but no field, so the unbinder alone holds the view.
    view = finder.findRequiredView(source, R.id.camera_container, "method 'onContainerClick'");
    unbinder.cameraContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onContainerClick();
      }
    });
    // Speech, snapshot and video capture share onCameraControlClick, which dispatches on the view
    // id.
    view = finder.findRequiredView(source, R.id.speech_textview, "method 'onCameraControlClick'");
    unbinder.speechView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onCameraControlClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.snapshot_textview, "method 'onCameraControlClick'");
    unbinder.snapshotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onCameraControlClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.video_capture_textview, "method 'onCameraControlClick'");
    unbinder.videoCaptureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onCameraControlClick(p0);
      }
    });
    return unbinder;
  }

  /**
   * Hook for a subclass binder to return its own InnerUnbinder with extra views to clear.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Holds the bound target plus every view that received a click listener; a non-null target means
   * the bindings are still live.
   */
  protected static class InnerUnbinder<T extends cn.aldevia.homerun.ui.module.pet.PetCameraPanelFragment> implements Unbinder {
    private T target;

    View closeCameraView;

    View qualityView;

    View volumnView;

    View fullScreenView;

    View openCameraView;

    View cameraContainerView;

    View speechView;

    View snapshotView;

    View videoCaptureView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call finds target already null and throws instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      // Clearing target is what marks the bindings as released for the check above.
      target = null;
    }

    /**
     * Detaches each stored listener and nulls every bound field. Fragment code that runs after
     * this sees null views, which is why some of its callbacks check for null before touching
     * them.
     */
    protected void unbind(T target) {
      closeCameraView.setOnClickListener(null);
      target.mCloseCameraTextview = null;
      qualityView.setOnClickListener(null);
      target.mQualityTextview = null;
      volumnView.setOnClickListener(null);
      target.mVolumnImageview = null;
      fullScreenView.setOnClickListener(null);
      target.mFullScreenImageview = null;
      target.mBottomSheet = null;
      openCameraView.setOnClickListener(null);
      target.mOpenCameraImageview = null;
      target.mCameraPanelContainer = null;
      target.mDirectionIndicator = null;
      target.mDirectionIndicatorContainer = null;
      target.mCameraControlContainer = null;
      target.mIntercomIndicatorView = null;
      target.mRecordingIndicatorVIew = null;
      target.mPlayVideoSurfaceview = null;
      target.mPreviewLoadingProgressTextview = null;
      target.mRecordingTimeTextview = null;
      target.mDirectionLeftButton = null;
      target.mDirectionUpButton = null;
      target.mDirectionRightButton = null;
      target.mDirectionDownButton = null;
      cameraContainerView.setOnClickListener(null);
      speechView.setOnClickListener(null);
      snapshotView.setOnClickListener(null);
      videoCaptureView.setOnClickListener(null);
    }
  }
}
