/*
 * Wires WifiDeviceInfoActivity's fields to the views of its layout and undoes that wiring later.
 * bind looks up each view by resource id in the source through the Finder, casts it and stores it
 * in the activity's field. Seven of those views also get a debounced click listener that calls the
 * activity's onMainClick. The same seven views are recorded on an InnerUnbinder, which bind
 * returns. A single call to unbind on it clears the listeners and nulls the fields; a second call
 * throws.
 */
package cn.aldevia.homerun.ui.module.device;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import cn.aldevia.homerun.R;

public class WifiDeviceInfoActivity$$ViewBinder<T extends WifiDeviceInfoActivity>
        implements ViewBinder<T> {
  /**
   * Views are bound in a fixed order. findRequiredView fails when the id is absent from the
   * source, so the layout must contain every id listed here. The description string only names the
   * field or method in that failure message.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created first so each clickable view can be recorded on it as soon as it is
    // looked up.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    // One scratch variable is reused for every lookup; it holds only the view most recently found.
    View view;
    view = finder.findRequiredView(source, R.id.rootDeviceInfo, "field 'rootLay'");
    target.rootLay = finder.castView(view, R.id.rootDeviceInfo, "field 'rootLay'");
    view = finder.findRequiredView(source, R.id.battery_indicator_textview, "field 'batteryIndicatorTextview'");
    target.batteryIndicatorTextview = finder.castView(view, R.id.battery_indicator_textview, "field 'batteryIndicatorTextview'");
    view = finder.findRequiredView(source, R.id.feed_manual_button, "field 'feedManualButton' and method 'onMainClick'");
    target.feedManualButton = finder.castView(view, R.id.feed_manual_button, "field 'feedManualButton'");
    // The raw view is kept on the unbinder as well as in the activity field, so unbind can still
    // reach it to remove the listener.
    unbinder.feedManualButtonView = view;
    // The debouncing wrapper filters rapid repeat taps. onMainClick receives the tapped view;
    // since all seven sources share this one handler, that view is all that tells them apart.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMainClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feed_auto_button, "field 'feedAutoButton' and method 'onMainClick'");
    target.feedAutoButton = finder.castView(view, R.id.feed_auto_button, "field 'feedAutoButton'");
    unbinder.feedAutoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMainClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.feed_history_button, "field 'feedHistoryButton' and method 'onMainClick'");
    target.feedHistoryButton = finder.castView(view, R.id.feed_history_button, "field 'feedHistoryButton'");
    unbinder.feedHistoryButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMainClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.pet_info_button, "field 'petInfoButton' and method 'onMainClick'");
    target.petInfoButton = finder.castView(view, R.id.pet_info_button, "field 'petInfoButton'");
    unbinder.petInfoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMainClick(p0);
      }
    });
    // Toolbar and title views are bound as plain fields, with no listener.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'toolbarTitle'");
    target.toolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'toolbarTitle'");
    view = finder.findRequiredView(source, R.id.toolbar_container, "field 'toolbarContainer'");
    target.toolbarContainer = finder.castView(view, R.id.toolbar_container, "field 'toolbarContainer'");
    view = finder.findRequiredView(source, R.id.tip_bar, "field 'tipBar'");
    target.tipBar = finder.castView(view, R.id.tip_bar, "field 'tipBar'");
    view = finder.findRequiredView(source, R.id.iv_top, "field 'ivTop'");
    target.ivTop = finder.castView(view, R.id.iv_top, "field 'ivTop'");
    view = finder.findRequiredView(source, R.id.volumn_imageview, "field 'ivVolumn'");
    target.ivVolumn = finder.castView(view, R.id.volumn_imageview, "field 'ivVolumn'");
    view = finder.findRequiredView(source, R.id.speech_button, "field 'ivSpeed'");
    target.ivSpeed = finder.castView(view, R.id.speech_button, "field 'ivSpeed'");
    view = finder.findRequiredView(source, R.id.snapshot_button, "field 'ivSnapt'");
    target.ivSnapt = finder.castView(view, R.id.snapshot_button, "field 'ivSnapt'");
    view = finder.findRequiredView(source, R.id.video_capture_button, "field 'ivRecordVideo'");
    target.ivRecordVideo = finder.castView(view, R.id.video_capture_button, "field 'ivRecordVideo'");
    // Field ivSwithCamera is bound to the settings_button id and also gets the shared click
    // handler.
    view = finder.findRequiredView(source, R.id.settings_button, "field 'ivSwithCamera' and method 'onMainClick'");
    target.ivSwithCamera = finder.castView(view, R.id.settings_button, "field 'ivSwithCamera'");
    unbinder.ivSwithCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMainClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.lay_setting, "field 'laySetting'");
    target.laySetting = finder.castView(view, R.id.lay_setting, "field 'laySetting'");
    view = finder.findRequiredView(source, R.id.close_sound_textview, "field 'tvChangeSound'");
    target.tvChangeSound = finder.castView(view, R.id.close_sound_textview, "field 'tvChangeSound'");
    view = finder.findRequiredView(source, R.id.full_screen_imageview, "field 'fullScreenImageview' and method 'onMainClick'");
    target.fullScreenImageview = finder.castView(view, R.id.full_screen_imageview, "field 'fullScreenImageview'");
    unbinder.fullScreenImageviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMainClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_add_camera, "field 'ivAddCamera' and method 'onMainClick'");
    target.ivAddCamera = finder.castView(view, R.id.iv_add_camera, "field 'ivAddCamera'");
    unbinder.ivAddCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMainClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layTop, "field 'layTop'");
    target.layTop = finder.castView(view, R.id.layTop, "field 'layTop'");
    view = finder.findRequiredView(source, R.id.quality_textview, "field 'mTvQuality'");
    target.mTvQuality = finder.castView(view, R.id.quality_textview, "field 'mTvQuality'");
    // This value is not a view. It is a string array read from resources through the Context of
    // the source.
    target.mSteamArray = finder.getContext(source).getResources().getStringArray(R.array.steam_type);
    return unbinder;
  }

  /**
   * Protected factory, so a subclass can return its own InnerUnbinder subtype holding extra views.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  /**
   * Keeps the target and the clickable views so unbind can reverse what bind set up. Its view
   * fields are package-private because bind writes them directly.
   */
  protected static class InnerUnbinder<T extends WifiDeviceInfoActivity> implements Unbinder {
    private T target;

    View feedManualButtonView;

    View feedAutoButtonView;

    View feedHistoryButtonView;

    View petInfoButtonView;

    View ivSwithCameraView;

    View fullScreenImageviewView;

    View ivAddCameraView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Single use: the null check on target blocks a second call. target is nulled only after the
     * per-field cleanup has finished.
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * For each clickable view, its listener is removed through the stored view before the matching
     * activity field is nulled. All seven stored view fields must have been filled by bind, or the
     * listener removal fails.
     */
    protected void unbind(T target) {
      target.rootLay = null;
      target.batteryIndicatorTextview = null;
      feedManualButtonView.setOnClickListener(null);
      target.feedManualButton = null;
      feedAutoButtonView.setOnClickListener(null);
      target.feedAutoButton = null;
      feedHistoryButtonView.setOnClickListener(null);
      target.feedHistoryButton = null;
      petInfoButtonView.setOnClickListener(null);
      target.petInfoButton = null;
      target.toolbar = null;
      target.toolbarTitle = null;
      target.toolbarContainer = null;
      target.tipBar = null;
      target.ivTop = null;
      target.ivVolumn = null;
      target.ivSpeed = null;
      target.ivSnapt = null;
      target.ivRecordVideo = null;
      ivSwithCameraView.setOnClickListener(null);
      target.ivSwithCamera = null;
      target.laySetting = null;
      target.tvChangeSound = null;
      fullScreenImageviewView.setOnClickListener(null);
      target.fullScreenImageview = null;
      ivAddCameraView.setOnClickListener(null);
      target.ivAddCamera = null;
      target.layTop = null;
      target.mTvQuality = null;
    }
  }
}
