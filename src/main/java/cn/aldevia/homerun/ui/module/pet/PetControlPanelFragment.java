/*
 * Shows a device's pet control panel. It has function buttons (speech, snapshot, video, settings,
 * feeding, pet info), a battery indicator, and a collapsible header sheet with direction, rotate,
 * zoom and volume controls. newInstance stores the device in the arguments, and onCreate unwraps
 * it, looks up its camera info and hands it to the presenter. Clicks and direction-button touches
 * go to a ControlPanelButtonListener held weakly, and the feed and pet-info buttons also open
 * activities for the device. The fragment is on the UI bus from onCreateView to onDestroyView so
 * zoom events update the zoom label. setButtonListener has to be called before any cradle control
 * is clicked or a direction button touched, because those paths read the reference without
 * checking it.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.presenter.ControlPanelViewPresenter;
import cn.aldevia.homerun.mvp.view.ControlPanelView;
import cn.aldevia.homerun.ui.module.device.DeviceTimerListActivity;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseFragment;
import com.legendmohe.rappid.ui.TopSheetBehavior;
import com.legendmohe.rappid.util.CommonUtil;
import com.squareup.otto.Subscribe;
import com.videogo.openapi.bean.EZCameraInfo;

import java.lang.ref.WeakReference;

import org.parceler.Parcels;

public class PetControlPanelFragment extends MvpBaseFragment<ControlPanelViewPresenter> implements ControlPanelView {

    @BindView(R.id.speech_button)
    ImageView mSpeechButton;
    @BindView(R.id.snapshot_button)
    ImageView mSnapshotButton;
    @BindView(R.id.video_capture_button)
    ImageView mVideoCaptureButton;
    @BindView(R.id.settings_button)
    ImageView mSettingsButton;
    @BindView(R.id.zoom_progress_textview)
    TextView mZoomProgressTextview;
    @BindView(R.id.volumn_seekbar)
    SeekBar mVolumnSeekbar;
    @BindView(R.id.battery_indicator_textview)
    TextView mBatteryIndicatorTextview;
    @BindView(R.id.cradle_header_panel)
    ViewGroup mCradleHeaderPanel;
    @BindView(R.id.direction_left_button)
    Button mDirectionLeftButton;
    @BindView(R.id.direction_right_button)
    Button mDirectionRightButton;
    @BindView(R.id.direction_up_button)
    Button mDirectionUpButton;
    @BindView(R.id.direction_down_button)
    Button mDirectionDownButton;
    @BindView(R.id.feed_manual_button)
    ImageView mFeedManualButton;
    @BindView(R.id.feed_auto_button)
    ImageView mFeedAutoButton;
    @BindView(R.id.feed_history_button)
    ImageView mFeedHistoryButton;
    @BindView(R.id.pet_info_button)
    ImageView mPetInfoButton;

    private Unbinder mUnbinder;

    /**
     * The weak reference keeps the fragment from holding the listener alive. get() can return null
     * once the listener is collected, so each call site checks the referent.
     */
    private WeakReference<ControlPanelButtonListener> mButtonListener;
    private Device mDevice;
    private EZCameraInfo mCameraInfo;

    public PetControlPanelFragment() {
        // Required empty public constructor
    }

    /**
     * The device is wrapped with Parcels under "EXTRA_DEVICE". onCreate reads the same key back.
     */
    public static PetControlPanelFragment newInstance(Device device) {
        PetControlPanelFragment fragment = new PetControlPanelFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_DEVICE", Parcels.wrap(device));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mDevice stays null and the presenter is never given a device. The
        // feed and info buttons would then pass a wrapped null device.
        if (getArguments() != null) {
            mDevice = AppUtil.unwrapDevice(getArguments().getParcelable("EXTRA_DEVICE"));
            // The camera info is looked up by the device's camera serial, so mDevice must be
            // non-null here.
            mCameraInfo = EZManager.getInstance().getItem(mDevice.getCameraSN());
            mPresenter.setDevice(mDevice);
        }
    }

    @Override
    protected ControlPanelViewPresenter createPresenterInstance() {
        return new ControlPanelViewPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_pet_control_panel, container, false);
        // The unbinder is kept until onDestroy. Views stay bound after onDestroyView until the
        // fragment itself is destroyed.
        mUnbinder = ButterKnife.bind(this, view);

        // setupViews has to run after binding because it attaches listeners to the bound fields.
        setupViews(view);
        // Registration happens after the views exist because onZoomChangeEvent writes to a bound
        // text view. onDestroyView undoes it.
        BusProvider.getUIBusInstance().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.getUIBusInstance().unregister(this);
    }

    @Override
    public void setupViews(View rootView) {
        // A single touch listener serves all four direction buttons. The view passed in tells the
        // host which direction was pressed.
        View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(mButtonListener.get() != null) {
                        mButtonListener.get().onDirButtonTouchDown(v);
                    }
                    // Consuming the down event is what makes the following up or cancel events
                    // arrive at this listener.
                    return true;
                } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if(mButtonListener.get() != null) {
                        mButtonListener.get().onDirButtonTouchUp(v);
                    }
                    return true;
                }
                // Move and other events are not consumed.
                return false;
            }
        };

        mDirectionLeftButton.setOnTouchListener(mOnTouchListener);
        mDirectionRightButton.setOnTouchListener(mOnTouchListener);
        mDirectionUpButton.setOnTouchListener(mOnTouchListener);
        mDirectionDownButton.setOnTouchListener(mOnTouchListener);

        mVolumnSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is written straight to the music stream as a volume index, whether or
                // not the user moved the bar. A setProgress from syncVolumeBar therefore also
                // writes the volume back, and FLAG_PLAY_SOUND plays the feedback tone.
                AudioManager audio = (AudioManager) getBaseActivity().getSystemService(Context.AUDIO_SERVICE);
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding runs here after super.onDestroy and releases the bindings made in
        // onCreateView.
        mUnbinder.unbind();
    }

    public void setButtonListener(ControlPanelButtonListener listener) {
        // Each call replaces the previous listener, so only one host receives events.
        mButtonListener = new WeakReference<ControlPanelButtonListener>(listener);
    }

    public void syncVolumeBar() {
        // This reads through getView(), so it only works while the fragment's view exists.
        AudioManager audio = (AudioManager) getView().getContext().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The bar uses stream volume units, so progress maps one-to-one onto the index written by
        // the seek listener. For example, volume 7 with maximum 15 gives progress 7 out of 15.
        mVolumnSeekbar.setProgress(currentVolume);
        mVolumnSeekbar.setMax(maxVolume);
    }

    @Override
    public void showBatteryUpdate(int value) {
        // A value above 100 means charging. Values 26 to 100 get the full icon, and 25 or below
        // the low icon: 25 shows "25%" with the low icon, 26 shows the full one.
        if(value > 100) {
            mBatteryIndicatorTextview.setText(R.string.charging);
            mBatteryIndicatorTextview.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.battery_charging), null, null, null);
        } else {
            mBatteryIndicatorTextview.setText(value+"%");
            if(value > 25) {
                mBatteryIndicatorTextview.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.ic_control_power_full), null, null, null);
            } else {
                mBatteryIndicatorTextview.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.low_battery), null, null, null);
            }
        }
    }

    /**
     * The expand and collapse views both run the same toggle on the header sheet.
     */
    @OnClick({R.id.slider_expend_imageview, R.id.slider_collapse_imageview})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.slider_expend_imageview:
            case R.id.slider_collapse_imageview:
                TopSheetBehavior behavior = TopSheetBehavior.from(mCradleHeaderPanel);
                // Any state other than expanded, including intermediate ones, leads to expanding.
                // The volume bar is re-read from the system each time the sheet opens.
                if (behavior.getState() == TopSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(TopSheetBehavior.STATE_COLLAPSED);
                } else {
                    behavior.setState(TopSheetBehavior.STATE_EXPANDED);
                    syncVolumeBar();
                }
                break;
        }
    }

    @OnClick({R.id.speech_button, R.id.snapshot_button, R.id.video_capture_button, R.id.settings_button,
            R.id.feed_manual_button, R.id.feed_auto_button, R.id.feed_history_button, R.id.pet_info_button})
    public void onFuntionPanelButtonClick(View view) {
        // Only the four feed and info buttons start an activity, each receiving the wrapped device
        // under "EXTRA_DEVICE". Speech, snapshot, video and settings fall through to the listener
        // alone.
        switch (view.getId()) {
            case R.id.feed_manual_button:
                startActivity(PetFeedManualActivity.class, CommonUtil.bundleForPair("EXTRA_DEVICE", Parcels.wrap(mDevice)));
                break;

            case R.id.feed_auto_button:
                startActivity(DeviceTimerListActivity.class, CommonUtil.bundleForPair("EXTRA_DEVICE", Parcels.wrap(mDevice)));
                break;

            case R.id.feed_history_button:
                startActivity(PetFeedHistoryActivity.class, CommonUtil.bundleForPair("EXTRA_DEVICE", Parcels.wrap(mDevice)));
                break;

            case R.id.pet_info_button:
                startActivity(PetInfoActivity.class, CommonUtil.bundleForPair("EXTRA_DEVICE", Parcels.wrap(mDevice)));
                break;

            default:
                break;
        }
        // The listener is told about every one of the eight buttons after any activity start. Here
        // both the reference and its referent are checked.
        if(mButtonListener != null && mButtonListener.get() != null) {
            mButtonListener.get().onPanelButtonClicked(view);
        }
    }

    @OnClick({R.id.rotate_left_imageview, R.id.rotate_right_imageview,
            R.id.zoom_in_imageview, R.id.zoom_out_imageview,
            R.id.volumn_up_imageview, R.id.volumn_down_imageview,
            R.id.direction_left_button, R.id.direction_up_button, R.id.direction_right_button, R.id.direction_down_button})
    public void onCradleHeaderPanelClick(View view) {
        // No id has its own case, so every cradle control goes straight to the listener.
        switch (view.getId()) {
            default:
                break;
        }

        if(mButtonListener.get() != null) {
            mButtonListener.get().onPanelButtonClicked(view);
        }
    }

    /**
     * Otto delivers this only while the fragment is registered, between onCreateView and
     * onDestroyView.
     */
    @Subscribe
    public void onZoomChangeEvent(PetCameraPanelFragment.ZoomChangeEvent event) {
        // The scale is shown as a rounded percentage: a scale of 1.234 becomes 123 and is shown as
        // "123%".
        mZoomProgressTextview.setText( Math.round(event.getScale() * 100) + "%");
    }

    /**
     * The host implements this to act on panel clicks and on press and release of the direction
     * buttons.
     */
    public interface ControlPanelButtonListener {
        void onPanelButtonClicked(View view);
        void onDirButtonTouchDown(View view);
        void onDirButtonTouchUp(View view);
    }
}
