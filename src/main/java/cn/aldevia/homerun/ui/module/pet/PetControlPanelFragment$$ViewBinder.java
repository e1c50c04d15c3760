/*
 * Binds the pet control panel's layout views to the fragment's fields and click handlers, and
 * returns an unbinder that releases them later. bind looks up each view by id through the Finder.
 * Where the fragment has a field for the view, it casts the view into that field. Each view that
 * gets a click handler is also kept in the InnerUnbinder and given a debouncing listener that
 * calls one of the target's three click methods. InnerUnbinder.unbind later removes those
 * listeners and nulls the target's fields; it may run only once.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class PetControlPanelFragment$$ViewBinder<T extends PetControlPanelFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    // createUnbinder is protected so a subclass can return its own InnerUnbinder. The unbinder
    // holds the target until unbind runs.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // One local is reused for every lookup. Each block finishes with it before the next
    // findRequiredView overwrites it.
    View view;
    // findRequiredView fails if the id is absent from source, and its message uses the description
    // string. The string names both the field and the handler, so a missing speech_button reports
    // both mSpeechButton and onFuntionPanelButtonClick.
    view = finder.findRequiredView(source, R.id.speech_button, "field 'mSpeechButton' and method 'onFuntionPanelButtonClick'");
    // castView converts the view to the field's declared type. The id and description again only
    // feed the error raised on a type mismatch.
    target.mSpeechButton = finder.castView(view, R.id.speech_button, "field 'mSpeechButton'");
    // The raw view is also kept in the unbinder so unbind can remove its listener, because unbind
    // nulls the target's field.
    unbinder.speechButton = view;
    // The anonymous listener captures the target, so every view holds a path to the fragment until
    // unbind clears the listener. The debouncing base class keeps rapid repeated taps from running
    // the handler twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFuntionPanelButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.snapshot_button, "field 'mSnapshotButton' and method 'onFuntionPanelButtonClick'");
    target.mSnapshotButton = finder.castView(view, R.id.snapshot_button, "field 'mSnapshotButton'");
    unbinder.snapshotButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFuntionPanelButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.video_capture_button, "field 'mVideoCaptureButton' and method 'onFuntionPanelButtonClick'");
    target.mVideoCaptureButton = finder.castView(view, R.id.video_capture_button, "field 'mVideoCaptureButton'");
    unbinder.videoCaptureButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFuntionPanelButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.settings_button, "field 'mSettingsButton' and method 'onFuntionPanelButtonClick'");
    target.mSettingsButton = finder.castView(view, R.id.settings_button, "field 'mSettingsButton'");
    unbinder.settingsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFuntionPanelButtonClick(p0);
      }
    });
    // The battery text view has a field but no click handler. It is therefore not stored in the
    // unbinder, and unbind only nulls the target's field.
    view = finder.findRequiredView(source, R.id.battery_indicator_textview, "field 'mBatteryIndicatorTextview'");
    target.mBatteryIndicatorTextview = finder.castView(view, R.id.battery_indicator_textview, "field 'mBatteryIndicatorTextview'");
    view = finder.findRequiredView(source, R.id.feed_manual_button, "field 'mFeedManualButton' and method 'onFuntionPanelButtonClick'");
    target.mFeedManualButton = finder.castView(view, R.id.feed_manual_button, "field 'mFeedManualButton'");
    unbinder.feedManualButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFuntionPanelButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feed_auto_button, "field 'mFeedAutoButton' and method 'onFuntionPanelButtonClick'");
    target.mFeedAutoButton = finder.castView(view, R.id.feed_auto_button, "field 'mFeedAutoButton'");
    unbinder.feedAutoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFuntionPanelButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feed_history_button, "field 'mFeedHistoryButton' and method 'onFuntionPanelButtonClick'");
    target.mFeedHistoryButton = finder.castView(view, R.id.feed_history_button, "field 'mFeedHistoryButton'");
    unbinder.feedHistoryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFuntionPanelButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pet_info_button, "field 'mPetInfoButton' and method 'onFuntionPanelButtonClick'");
    target.mPetInfoButton = finder.castView(view, R.id.pet_info_button, "field 'mPetInfoButton'");
    unbinder.petInfoButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFuntionPanelButtonClick(p0);
      }
    });
    // The header panel, zoom text and volume seek bar are field-only bindings, handled the same
    // way as the battery view.
    view = finder.findRequiredView(source, R.id.cradle_header_panel, "field 'mCradleHeaderPanel'");
    target.mCradleHeaderPanel = finder.castView(view, R.id.cradle_header_panel, "field 'mCradleHeaderPanel'");
    view = finder.findRequiredView(source, R.id.zoom_progress_textview, "field 'mZoomProgressTextview'");
    target.mZoomProgressTextview = finder.castView(view, R.id.zoom_progress_textview, "field 'mZoomProgressTextview'");
    view = finder.findRequiredView(source, R.id.volumn_seekbar, "field 'mVolumnSeekbar'");
    target.mVolumnSeekbar = finder.castView(view, R.id.volumn_seekbar, "field 'mVolumnSeekbar'");
    // The four direction buttons get both a field and onCradleHeaderPanelClick. The fragment
    // separately attaches a shared touch listener to them in setupViews.
    view = finder.findRequiredView(source, R.id.direction_left_button, "field 'mDirectionLeftButton' and method 'onCradleHeaderPanelClick'");
    target.mDirectionLeftButton = finder.castView(view, R.id.direction_left_button, "field 'mDirectionLeftButton'");
    unbinder.directionLeftButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCradleHeaderPanelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.direction_up_button, "field 'mDirectionUpButton' and method 'onCradleHeaderPanelClick'");
    target.mDirectionUpButton = finder.castView(view, R.id.direction_up_button, "field 'mDirectionUpButton'");
    unbinder.directionUpButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCradleHeaderPanelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.direction_right_button, "field 'mDirectionRightButton' and method 'onCradleHeaderPanelClick'");
    target.mDirectionRightButton = finder.castView(view, R.id.direction_right_button, "field 'mDirectionRightButton'");
    unbinder.directionRightButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCradleHeaderPanelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.direction_down_button, "field 'mDirectionDownButton' and method 'onCradleHeaderPanelClick'");
    target.mDirectionDownButton = finder.castView(view, R.id.direction_down_button, "field 'mDirectionDownButton'");
    unbinder.directionDownButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCradleHeaderPanelClick(p0);
      }
    });
    // The rotate, zoom and volume image views have no field on the target. They are located only
    // to attach the listener, and the unbinder keeps the only reference to them.
    view = finder.findRequiredView(source, R.id.rotate_left_imageview, "method 'onCradleHeaderPanelClick'");
    unbinder.rotateLeftImageview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCradleHeaderPanelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rotate_right_imageview, "method 'onCradleHeaderPanelClick'");
    unbinder.rotateRightImageview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCradleHeaderPanelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zoom_in_imageview, "method 'onCradleHeaderPanelClick'");
    unbinder.zoomInImageview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCradleHeaderPanelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.zoom_out_imageview, "method 'onCradleHeaderPanelClick'");
    unbinder.zoomOutImageview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCradleHeaderPanelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.volumn_up_imageview, "method 'onCradleHeaderPanelClick'");
    unbinder.volumnUpImageview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCradleHeaderPanelClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.volumn_down_imageview, "method 'onCradleHeaderPanelClick'");
    unbinder.volumnDownImageview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCradleHeaderPanelClick(p0);
      }
    });
    // The two slider views route to onClick rather than the panel handlers. That method toggles
    // the header sheet.
    view = finder.findRequiredView(source, R.id.slider_expend_imageview, "method 'onClick'");
    unbinder.sliderExpendImageview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.slider_collapse_imageview, "method 'onClick'");
    unbinder.sliderCollapseImageview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The caller keeps this unbinder; calling unbind on it undoes every listener and field set
    // above.
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the views that carry listeners, so they can be detached after the target's fields are
   * gone.
   */
  protected static class InnerUnbinder<T extends PetControlPanelFragment> implements Unbinder {
    /**
     * A null target marks the bindings as already cleared.
     */
    private T target;

    /**
     * These view fields are package-private so bind in the enclosing class can fill them. Every
     * one of them is assigned in bind, and unbind dereferences each without a null check.
     */
    View speechButton;

    View snapshotButton;

    View videoCaptureButton;

    View settingsButton;

    View feedManualButton;

    View feedAutoButton;

    View feedHistoryButton;

    View petInfoButton;

    View directionLeftButton;

    View directionUpButton;

    View directionRightButton;

    View directionDownButton;

    View rotateLeftImageview;

    View rotateRightImageview;

    View zoomInImageview;

    View zoomOutImageview;

    View volumnUpImageview;

    View volumnDownImageview;

    View sliderExpendImageview;

    View sliderCollapseImageview;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind call throws instead of touching views that were already cleared.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // Clearing is delegated to the overridable unbind(T), and target is nulled only afterwards.
      // If clearing throws, the unbinder is therefore still treated as bound.
      unbind(target);
      target = null;
    }

    /**
     * Each listener is removed before its field is nulled. Removing it drops the listener's
     * captured reference to the fragment, so the views no longer keep the fragment alive.
     */
    protected void unbind(T target) {
      speechButton.setOnClickListener(null);
      target.mSpeechButton = null;
      snapshotButton.setOnClickListener(null);
      target.mSnapshotButton = null;
      videoCaptureButton.setOnClickListener(null);
      target.mVideoCaptureButton = null;
      settingsButton.setOnClickListener(null);
      target.mSettingsButton = null;
      // The battery indicator had no listener, so only its field is cleared.
      target.mBatteryIndicatorTextview = null;
      feedManualButton.setOnClickListener(null);
      target.mFeedManualButton = null;
      feedAutoButton.setOnClickListener(null);
      target.mFeedAutoButton = null;
      feedHistoryButton.setOnClickListener(null);
      target.mFeedHistoryButton = null;
      petInfoButton.setOnClickListener(null);
      target.mPetInfoButton = null;
      // The header panel, zoom text and seek bar likewise only lose their target fields.
      target.mCradleHeaderPanel = null;
      target.mZoomProgressTextview = null;
      target.mVolumnSeekbar = null;
      directionLeftButton.setOnClickListener(null);
      target.mDirectionLeftButton = null;
      directionUpButton.setOnClickListener(null);
      target.mDirectionUpButton = null;
      directionRightButton.setOnClickListener(null);
      target.mDirectionRightButton = null;
      directionDownButton.setOnClickListener(null);
      target.mDirectionDownButton = null;
      // The rotate, zoom, volume and slider views have no target field. For them, only the
      // listener is removed.
      rotateLeftImageview.setOnClickListener(null);
      rotateRightImageview.setOnClickListener(null);
      zoomInImageview.setOnClickListener(null);
      zoomOutImageview.setOnClickListener(null);
      volumnUpImageview.setOnClickListener(null);
      volumnDownImageview.setOnClickListener(null);
      sliderExpendImageview.setOnClickListener(null);
      sliderCollapseImageview.setOnClickListener(null);
    }
  }
}
