/*
 * Shows live video from one camera device in a panel with a bottom sheet of controls, and turns
 * taps, touches and orientation changes into presenter calls. newInstance stores the device in the
 * arguments; onCreate resolves it to camera info for the presenter and starts a looper thread;
 * onCreateView binds the views before setupViews attaches the touch, zoom and surface callbacks.
 * The presenter reports results back through the CameraPanelView callbacks, which set
 * mCameraOpened, mIsSpeeching and mIsRecording. The click handlers read those flags to choose
 * between start, stop or a prompt, and onPause stops any active recording or talk before closing
 * the camera.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Direct;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.view.CameraPanelView;
import cn.aldevia.homerun.mvp.view.CameraPanelViewPresenter;
import cn.aldevia.homerun.ui.module.device.DeviceInfoActivity;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseFragment;
import com.legendmohe.rappid.util.LogUtil;
import com.legendmohe.rappid.util.UIUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.math.BigDecimal;
import java.util.Random;

import org.parceler.Parcels;

public class PetCameraPanelFragment extends MvpBaseFragment<CameraPanelViewPresenter> implements CameraPanelView {

    private static final String TAG = "PetCameraPanel";

    /**
     * Set in onCreate only when arguments exist; each direction command sends it with the move.
     */
    private Device mDevice;
    /**
     * Looked up by the device's camera serial and handed to the presenter in onCreate.
     */
    private EZCameraInfo mCameraInfo;
    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroy; unbinding it a
     * second time throws.
     */
    private Unbinder mUnbinder;

    @BindView(R.id.full_screen_imageview)
    ImageView mFullScreenImageview;
    @BindView(R.id.bottom_sheet)
    NestedScrollView mBottomSheet;
    @BindView(R.id.open_camera_imageview)
    ImageView mOpenCameraImageview;
    @BindView(R.id.camera_panel_container)
    CoordinatorLayout mCameraPanelContainer;
    @BindView(R.id.direction_indicator)
    ImageView mDirectionIndicator;
    @BindView(R.id.direction_indicator_container)
    RelativeLayout mDirectionIndicatorContainer;
    @BindView(R.id.camera_control_container)
    LinearLayout mCameraControlContainer;
    @BindView(R.id.intercom_indicator_view)
    ViewGroup mIntercomIndicatorView;
    @BindView(R.id.recording_indicator_view)
    ViewGroup mRecordingIndicatorVIew;
    @BindView(R.id.play_video_surfaceview)
    SurfaceView mPlayVideoSurfaceview;
    @BindView(R.id.preview_loading_progress_textview)
    TextView mPreviewLoadingProgressTextview;

    @BindView(R.id.recording_time_textview)
    TextView mRecordingTimeTextview;
    @BindView(R.id.close_camera_textview)
    TextView mCloseCameraTextview;
    @BindView(R.id.quality_textview)
    TextView mQualityTextview;
    @BindView(R.id.volumn_imageview)
    ImageView mVolumnImageview;

    @BindView(R.id.direction_left_button)
    Button mDirectionLeftButton;
    @BindView(R.id.direction_up_button)
    Button mDirectionUpButton;
    @BindView(R.id.direction_right_button)
    Button mDirectionRightButton;
    @BindView(R.id.direction_down_button)
    Button mDirectionDownButton;

    /**
     * True between onChangeToLandscape and onChangeToPortrait. Several state callbacks hide the
     * direction indicator only while it is set.
     */
    private boolean mInLandscape;
    /**
     * Built in setupViews and attached to the video surface; zoomIn and zoomOut drive it directly
     * through scale.
     */
    private CustomTouchListener mCustomTouchListener;

    /**
     * Shared by the three rows of the quality popup. The low, mid and high rows map to the fluent,
     * balanced and HD levels; any other id is ignored.
     */
    private View.OnClickListener mOnCameraQualityClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.camera_quality_panel_low_textview:
                    mPresenter.setVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                    break;
                case R.id.camera_quality_panel_mid_textview:
                    mPresenter.setVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
                    break;
                case R.id.camera_quality_panel_high_textview:
                    mPresenter.setVideoLevel(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Writes every progress change straight to the music stream volume and plays a feedback sound.
     * The seek bar's max is the presenter's max volume, so one progress step equals one stream
     * volume step.
     */
    private SeekBar.OnSeekBarChangeListener mVolumnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            AudioManager audioManager = (AudioManager) getBaseActivity().getSystemService(Context.AUDIO_SERVICE);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Holds whichever popup was shown last; opening another popup replaces the reference, and the
     * close and quality callbacks dismiss it.
     */
    private PopupWindow mCurrentPopUp;

    /**
     * Run by onChangeToPortrait. When the camera is open and the sheet is hidden, it re-expands
     * the sheet, shows the host toolbar and restores the enter-full-screen icon. The cast requires
     * the host to be a DeviceInfoActivity.
     */
    private Runnable mProtraitRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCameraOpened) {
                BottomSheetBehavior<NestedScrollView> behavior = BottomSheetBehavior.from(mBottomSheet);
                if (behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    ((DeviceInfoActivity) getBaseActivity()).showToolbar();
                    mFullScreenImageview.setImageResource(R.mipmap.ic_camera_fullscreen);
                }
                // The indicator is hidden whenever the camera is open, whether or not the sheet
                // state changed.
                mDirectionIndicatorContainer.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Scheduled one second after a switch to landscape. If the camera is open and the sheet is
     * expanded, it hides the sheet and the toolbar and shows the exit-full-screen icon. A touch on
     * the panel within that second cancels it.
     */
    private Runnable mLandscapeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCameraOpened) {
                BottomSheetBehavior<NestedScrollView> behavior = BottomSheetBehavior.from(mBottomSheet);
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    ((DeviceInfoActivity) getBaseActivity()).hideToolbar();
                    mFullScreenImageview.setImageResource(R.mipmap.ic_camera_exit_fullscreen);
                    if (mInLandscape) {
                        mDirectionIndicatorContainer.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Assigned on the background thread started in onCreate, so it stays null until that thread
     * has prepared its looper. Its queue runs the repeating direction commands away from the main
     * thread.
     */
    private MyHandler mHandler;

    /**
     * Adds no message handling of its own; only runnables posted to it do any work.
     */
    public class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public PetCameraPanelFragment() {
    }

    /**
     * The device is wrapped with Parceler under EXTRA_DEVICE, the same key onCreate reads, so the
     * two keys must stay in step.
     */
    public static PetCameraPanelFragment newInstance(Device device) {
        PetCameraPanelFragment fragment = new PetCameraPanelFragment();
        Bundle args = new Bundle();
        args.putParcelable("EXTRA_DEVICE", Parcels.wrap(device));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDevice = AppUtil.unwrapDevice(getArguments().getParcelable("EXTRA_DEVICE"));
            // Camera info comes from the shared EZManager, keyed by the device's camera serial,
            // and reaches the presenter before any view is created.
            mCameraInfo = EZManager.getInstance().getItem(mDevice.getCameraSN());
            mPresenter.setCameraInfo(mCameraInfo);
        }

        // A retained instance survives activity recreation on rotation, so onCreate and the looper
        // thread below run once per fragment rather than once per orientation.
        setRetainInstance(true);

        // background looper thread that repeats the camera direction commands
        new Thread(new Runnable() {
            @Override
            public void run() {
                // prepare must precede creating the handler, which attaches to the current
                // thread's looper; loop then blocks this thread until onDestroy quits the looper.
                Looper.prepare();
                mHandler = new MyHandler();
                Looper.loop();
            }
        }).start();
    }

    @Override
    public void setupViews(View rootView) {
        // The holder callback hands the surface to the player and the presenter when it appears
        // and withdraws it when it is destroyed.
        mPlayVideoSurfaceview.getHolder().addCallback(mHolderCallback);
        // Shared by all four direction buttons. Pressing starts repeated moves and releasing or
        // cancelling stops them; other actions, such as moves, return false and are not consumed.
        View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean consume = true;
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onDirButtonTouchDown(v);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    onDirButtonTouchUp(v);
                } else {
                    consume = false;
                }
                return consume;
            }
        };

        mDirectionLeftButton.setOnTouchListener(mOnTouchListener);
        mDirectionRightButton.setOnTouchListener(mOnTouchListener);
        mDirectionUpButton.setOnTouchListener(mOnTouchListener);
        mDirectionDownButton.setOnTouchListener(mOnTouchListener);

        mCustomTouchListener = new CustomTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return super.onTouch(view, event);
            }

            @Override
            public void onZoom(float scale) {
            }

            @Override
            public boolean canZoom(float scale) {
                // Pinch zoom is allowed only while the presenter reports the play status as
                // playing.
                return mPresenter.getPlayStatus() == EZConstants.EZRealPlayStatus.STATUS_PLAY;
            }

            @Override
            public boolean canDrag(int direction) {
                return true;
            }

            // When the camera is open, a single tap on the video toggles the sheet and the toolbar
            // together. In landscape the direction indicator stays hidden either way.
            @Override
            public void onSingleClick() {
                if (mCameraOpened) {
                    BottomSheetBehavior<NestedScrollView> behavior = BottomSheetBehavior.from(mBottomSheet);
                    if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        ((DeviceInfoActivity) getBaseActivity()).hideToolbar();
                        if (mInLandscape) {
                            mDirectionIndicatorContainer.setVisibility(View.GONE);
                        }
                    } else {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        ((DeviceInfoActivity) getBaseActivity()).showToolbar();
                        if (mInLandscape) {
                            mDirectionIndicatorContainer.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onDoubleClick(MotionEvent arg0) {

            }

            @Override
            public void onDrag(int direction, float xDisztance, float yDistance) {
            }

            @Override
            public void onEnd(int type) {

            }

            @Override
            public void onZoomChange(float scale, CustomRect oRect, CustomRect curRect) {
                LogUtil.d(TAG, "onZoomChange:" + scale);
                if (mPresenter.getPlayStatus() == EZConstants.EZRealPlayStatus.STATUS_PLAY) {
                    // The reported scale is clamped to the range 1 to 4 before it is applied, so
                    // 5.2 becomes 4.0 and 0.7 becomes 1.0. The upper bound matches the maximum
                    // passed to setSacaleRect.
                    if (scale > 4.0f) {
                        scale = 4.0f;
                    }
                    if (scale < 1.0f) {
                        scale = 1.0f;
                    }
                    setPlayScaleUI(scale, oRect, curRect);
                }
            }
        };

        mPlayVideoSurfaceview.setOnTouchListener(mCustomTouchListener);
        // Posting delays reading the surface size until the view has been laid out, because width
        // and height are 0 before layout.
        mPlayVideoSurfaceview.post(new Runnable() {

            @Override
            public void run() {
                mCustomTouchListener.setSacaleRect(4.0f, 0, 0, mPlayVideoSurfaceview.getWidth(), mPlayVideoSurfaceview.getHeight());
            }
        });
    }

    @Override
    protected CameraPanelViewPresenter createPresenterInstance() {
        return new CameraPanelViewPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_pet_camera_panel, container, false);
        // Views must be bound before setupViews, which dereferences the bound fields.
        mUnbinder = ButterKnife.bind(this, view);
        setupViews(view);
        return view;
    }

    public void onDirButtonTouchUp(View v) {
        // Removing every callback and message stops the self-reposting move runnable started on
        // touch down, whichever button started it.
        mHandler.removeCallbacksAndMessages(null);
        if (!mCameraOpened) {
            getBaseActivity().showPromptDialog(getString(R.string.error_please_open_camera));
        } else {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }

    public void onDirButtonTouchDown(View v) {
        // Each case posts a runnable that sends one move and then reposts itself every 1000 ms.
        // Holding a button for 3.5 seconds therefore sends four moves, at 0, 1, 2 and 3 s. Nothing
        // is posted while the camera is closed.
        if (mCameraOpened) {
            switch (v.getId()) {
                case R.id.direction_left_button:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.moveCameraDirection(mDevice, Direct.LEFT);
                            mHandler.postDelayed(this, 1000);
                        }
                    });
                    break;
                case R.id.direction_up_button:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.moveCameraDirection(mDevice, Direct.UP);
                            mHandler.postDelayed(this, 1000);
                        }
                    });
                    break;
                case R.id.direction_right_button:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.moveCameraDirection(mDevice, Direct.RIGHT);
                            mHandler.postDelayed(this, 1000);
                        }
                    });
                    break;
                case R.id.direction_down_button:
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mPresenter.moveCameraDirection(mDevice, Direct.DOWN);
                            mHandler.postDelayed(this, 1000);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Active recording and talk are stopped before the camera closes, using flags that only
        // the presenter's success callbacks set.
        if (mIsRecording) {
            mPresenter.stopRecording();
        }
        if (mIsSpeeching) {
            mPresenter.stopSpeech();
        }
        mPresenter.closeCamera();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDestroy() {
        // Clears view bindings and listeners. Quitting the looper ends the background thread, and
        // the null check covers the case where that thread has not created the handler yet.
        mUnbinder.unbind();
        if (mHandler != null) {
            mHandler.getLooper().quit();
        }
        super.onDestroy();
    }

    @OnClick({R.id.close_camera_textview, R.id.quality_textview, R.id.volumn_imageview, R.id.full_screen_imageview, R.id.open_camera_imageview})
    public void onSheetButtonClick(View view) {
        switch (view.getId()) {
            case R.id.open_camera_imageview:
                mPresenter.openCamera();
                break;
            case R.id.close_camera_textview:
                mPresenter.closeCamera();
                break;
            case R.id.quality_textview:
                showQualityPopupWindow();
                break;
            case R.id.volumn_imageview:
                showVolumnPopupWindow();
                break;
            case R.id.full_screen_imageview:
                // Full screen toggles the requested orientation. Portrait or unspecified switches
                // to landscape with full-screen flags on; landscape switches back to portrait with
                // them off; any other orientation is left unchanged.
                switch (getBaseActivity().getRequestedOrientation()) {
                    case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                    case ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED:
                        getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        AppUtil.full(getActivity(), true);
                        break;
                    case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                        getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        AppUtil.full(getActivity(), false);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void showQualityPopupWindow() {
        View popupView = getBaseActivity().getLayoutInflater().inflate(R.layout.popup_camera_quality, null);
        popupView.findViewById(R.id.camera_quality_panel_low_textview).setOnClickListener(mOnCameraQualityClickListener);
        popupView.findViewById(R.id.camera_quality_panel_mid_textview).setOnClickListener(mOnCameraQualityClickListener);
        popupView.findViewById(R.id.camera_quality_panel_high_textview).setOnClickListener(mOnCameraQualityClickListener);
        // The initial 60 by 100 dp size is replaced by wrap-content just below. The trailing true
        // makes the popup focusable, so it takes touch and key focus.
        mCurrentPopUp = new PopupWindow(popupView, UIUtil.dpToPx(getContext(), 60), UIUtil.dpToPx(getContext(), 100), true);
        mCurrentPopUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mCurrentPopUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mCurrentPopUp.setTouchable(true);
        mCurrentPopUp.setOutsideTouchable(true);
        // A non-null background combined with outside-touchable lets a tap outside the popup
        // dismiss it.
        mCurrentPopUp.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mCurrentPopUp.getContentView().setFocusableInTouchMode(true);
        mCurrentPopUp.getContentView().setFocusable(true);
        // The x offset centres the popup against the button using 60 raw pixels, so a 200 px wide
        // button gives x = -70. The y offset lifts it by the button height plus 110 dp, placing it
        // above the button.
        mCurrentPopUp.showAsDropDown(mQualityTextview, -(mQualityTextview.getWidth() - 60) / 2, -(mQualityTextview.getHeight() + UIUtil.dpToPx(getContext(), 110)));
    }

    private void showVolumnPopupWindow() {
        View popupView = getBaseActivity().getLayoutInflater().inflate(R.layout.popup_volumn, null);
        SeekBar volumnSeekBar = (SeekBar) popupView.findViewById(R.id.volumn_seekbar);
        // Range and starting position come from the volumes the presenter stored during
        // syncPlayerState.
        volumnSeekBar.setMax(mPresenter.getMaxVolume());
        volumnSeekBar.setProgress(mPresenter.getCurrentVolume());
        volumnSeekBar.setOnSeekBarChangeListener(mVolumnSeekBarChangeListener);
        mCurrentPopUp = new PopupWindow(popupView, UIUtil.dpToPx(getContext(), 30), UIUtil.dpToPx(getContext(), 100), true);
        // Clipping is turned off so the popup may extend beyond the screen edge when placed above
        // the icon.
        mCurrentPopUp.setClippingEnabled(false);
        mCurrentPopUp.setTouchable(true);
        mCurrentPopUp.setOutsideTouchable(true);
        mCurrentPopUp.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mCurrentPopUp.getContentView().setFocusableInTouchMode(true);
        mCurrentPopUp.getContentView().setFocusable(true);
        // y = -(icon height + 120 dp). With a 48 px icon and 120 dp equal to 240 px, the popup is
        // drawn 288 px up from the icon's bottom edge.
        mCurrentPopUp.showAsDropDown(mVolumnImageview, 0, -(mVolumnImageview.getHeight() + UIUtil.dpToPx(getContext(), 120)));
    }

    @Override
    public void updatePlayBufferingProgress(int progress) {
        Random rand = new Random();
        mPreviewLoadingProgressTextview.setText(rand.nextInt(20) + progress + "%");
    }

    @OnClick({R.id.camera_container})
    public void onContainerClick() {
    }

    @OnClick({R.id.speech_textview, R.id.snapshot_textview, R.id.video_capture_textview})
    public void onCameraControlClick(View view) {
        // Each control branch goes through a method that first checks that the camera is open.
        switch (view.getId()) {
            case R.id.speech_textview:
                toggleSpeech();
                break;
            case R.id.snapshot_textview:
                takeSnapshot();
                break;
            case R.id.video_capture_textview:
                toggleRecording();
                break;
            default:
                break;
        }
    }

    public void onChangeToLandscape() {
        // Resetting zoom to 1.0 turns off the player's display region unless the scale was already
        // 1.0.
        setPlayScaleUI(1.0f, null, null);
        mInLandscape = true;
        mCameraControlContainer.setVisibility(View.VISIBLE);
        if (mCameraOpened) {
            mDirectionIndicatorContainer.setVisibility(View.GONE);
        }

        // Any pending portrait runnable is cancelled before the landscape one is scheduled, so
        // only the newer orientation's runnable can run. The container's handler posts to the main
        // thread.
        mCameraPanelContainer.getHandler().removeCallbacks(mProtraitRunnable);
        mCameraPanelContainer.getHandler().postDelayed(mLandscapeRunnable, 1000);

        // Returning false lets touches still reach child views; the listener only cancels the
        // pending auto-hide.
        mCameraPanelContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCameraPanelContainer.getHandler().removeCallbacks(mLandscapeRunnable);
                return false;
            }
        });
    }

    public void onChangeToPortrait() {
        setPlayScaleUI(1.0f, null, null);
        mInLandscape = false;
        mCameraControlContainer.setVisibility(View.GONE);

        // The pending auto-hide is cancelled and the portrait runnable runs on the next loop pass.
        // Removing the touch listener ends the landscape-only cancellation.
        mCameraPanelContainer.getHandler().removeCallbacks(mLandscapeRunnable);
        mCameraPanelContainer.getHandler().post(mProtraitRunnable);
        mCameraPanelContainer.setOnTouchListener(null);
    }

    /**
     * The loading dialog shown on start is dismissed by the presenter's talk success or failure
     * callbacks. mIsSpeeching changes only in those callbacks, never here.
     */
    public void toggleSpeech() {
        if (!mCameraOpened) {
            getBaseActivity().showPromptDialog(getString(R.string.error_please_open_camera));
        } else if (mIsSpeeching) {
            mPresenter.stopSpeech();
        } else {
            mPresenter.startSpeech();
            getBaseActivity().showLoadingDialog(getString(R.string.camera_start_talk));
        }
    }

    public void takeSnapshot() {
        if (!mCameraOpened) {
            getBaseActivity().showPromptDialog(getString(R.string.error_please_open_camera));
        } else {
            mPresenter.takeSnapshot();
        }
    }

    /**
     * Like toggleSpeech, it only asks the presenter to act; mIsRecording flips later, in
     * showRecordSuccess or the stop and failure callbacks.
     */
    public void toggleRecording() {
        if (!mCameraOpened) {
            getBaseActivity().showPromptDialog(getString(R.string.error_please_open_camera));
        } else if (mIsRecording) {
            mPresenter.stopRecording();
        } else {
            mPresenter.startRecording();
        }
    }

    /**
     * The last scale applied by setPlayScaleUI. It starts at 0, so the first reset to 1.0 is not
     * skipped as unchanged.
     */
    private float mCurrentScale;

    public void zoomIn() {
        // Steps the scale down by 0.1 and rounds half up to one decimal, so 2.0 becomes 1.9.
        // Rounding to one decimal removes the binary error carried by new BigDecimal(0.1).
        BigDecimal currentBigDec = new BigDecimal(mCurrentScale);
        BigDecimal zoomIn = new BigDecimal(0.1);
        float scale = currentBigDec.subtract(zoomIn).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        mCustomTouchListener.scale(scale);
    }

    public void zoomOut() {
        BigDecimal currentBigDec = new BigDecimal(mCurrentScale);
        BigDecimal zoomOut = new BigDecimal(0.1);
        // The same step in the other direction, so 2.0 becomes 2.1.
        float scale = currentBigDec.add(zoomOut).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
        mCustomTouchListener.scale(scale);
    }

    /**
     * At 1.0, the display region is switched off, or the method returns early if the scale is
     * already 1.0. Above 1.0, the region is always set from the rectangles, but an unchanged scale
     * returns before the event. Going from 1.0 to 2.5 sets the region, stores 2.5 and posts
     * ZoomChangeEvent(2.5); a second 2.5 only updates the region.
     */
    private void setPlayScaleUI(float currentScale, CustomRect oRect, CustomRect curRect) {
        if (currentScale == 1.0f) {

            if (mCurrentScale == currentScale) {
                return;
            }
            try {
                // Player calls are skipped when no player exists. A BaseException is only printed,
                // and the scale is still stored below.
                if (mPresenter.getEZPlayer() != null)
                    mPresenter.getEZPlayer().setDisplayRegion(false, null, null);
            } catch (BaseException e) {
                e.printStackTrace();
            }
        } else {

            if (mCurrentScale == currentScale) {
                try {
                    if (mPresenter.getEZPlayer() != null)
                        mPresenter.getEZPlayer().setDisplayRegion(true, oRect, curRect);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                return;
            }

            try {
                if (mPresenter.getEZPlayer() != null)
                    mPresenter.getEZPlayer().setDisplayRegion(true, oRect, curRect);
            } catch (BaseException e) {
                e.printStackTrace();
            }
        }

        mCurrentScale = currentScale;
        // The new scale is posted on the UI bus for any subscriber that follows the zoom level.
        BusProvider.getUIBusInstance().post(new ZoomChangeEvent(mCurrentScale));
    }

    /**
     * Set only by showCameraOpenState and showCameraCloseState. It gates direction moves, talk,
     * snapshot, recording and the sheet toggles.
     */
    private boolean mCameraOpened;

    @Override
    public void showCameraCloseState() {
        // The body sits in a try block, and the null check on the open button skips the panel
        // changes once the bindings have been cleared.
        try {
            mPlayVideoSurfaceview.setBackgroundResource(android.R.color.black);
            mCameraOpened = false;

            if (mOpenCameraImageview != null) {
                mOpenCameraImageview.setVisibility(View.VISIBLE);
                BottomSheetBehavior<NestedScrollView> behavior = BottomSheetBehavior.from(mBottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                if (mInLandscape) {
                    mDirectionIndicatorContainer.setVisibility(View.GONE);
                }
                // The sheet stays disabled until showPlaySuccess enables it again.
                mBottomSheet.setEnabled(false);

                mPreviewLoadingProgressTextview.setVisibility(View.GONE);

                // An open popup is dismissed and its reference dropped.
                if (mCurrentPopUp != null && mCurrentPopUp.isShowing()) {
                    mCurrentPopUp.dismiss();
                    mCurrentPopUp = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showCameraOpenState() {
        // A transparent background lets the video on the surface show through; the close state
        // sets it back to black.
        mPlayVideoSurfaceview.setBackgroundResource(android.R.color.transparent);
        mCameraOpened = true;
        BottomSheetBehavior<NestedScrollView> behavior = BottomSheetBehavior.from(mBottomSheet);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if (mInLandscape) {
            mDirectionIndicatorContainer.setVisibility(View.GONE);
        }
        mPreviewLoadingProgressTextview.setVisibility(View.GONE);
    }

    @Override
    public void showCameraConnectingState() {
        // While connecting, the open button is hidden, the sheet is disabled and the loading
        // progress text is shown until the open or fail state hides it.
        mOpenCameraImageview.setVisibility(View.GONE);
        mBottomSheet.setEnabled(false);
        mPreviewLoadingProgressTextview.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStartSpeech() {
    }

    private boolean mIsSpeeching;

    @Override
    public void showStopSpeech() {
        getBaseActivity().dismissLoadingDialog();
        mIsSpeeching = false;
        // The null check lets this callback arrive after the bindings have been cleared.
        if (mIntercomIndicatorView != null) {
            mIntercomIndicatorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showStartRecording() {
        getBaseActivity().showLoadingDialog();
    }

    private boolean mIsRecording;

    @Override
    public void showStopRecording(String recordFile) {
        // Acts only if a recording was marked as started, so a duplicate stop callback does
        // nothing. A null file path skips the success toast but still resets the indicator and the
        // timer.
        if (mIsRecording) {
            if (recordFile != null) {
                getBaseActivity().showShortToast(getString(R.string.camera_record_success, recordFile));
            }

            mIsRecording = false;
            mRecordingIndicatorVIew.setVisibility(View.GONE);
            mRecordingTimeTextview.setText("00:00");
        }
    }

    @Override
    public void syncPlayerState() {
        // Copies the current and maximum music stream volume into the presenter, where the volume
        // popup reads them, then refreshes the quality label from the presenter's current mode.
        // The fragment's view must exist for this call.
        AudioManager audio = (AudioManager) getView().getContext().getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxValume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mPresenter.setCurrentVolume(streamVolume);
        mPresenter.setMaxVolume(maxValume);
        showVideoQualityLevelChanged(mPresenter.getCurrentQulityMode());
    }

    @Override
    public void showVoiceTalkFailed(int errorCode, String errorInfo, int retryCount) {
        getBaseActivity().dismissLoadingDialog();
        handleVoiceTalkFailed(errorCode, errorInfo, retryCount);
    }

    @Override
    public void showVideoQualityLevelChanged(EZConstants.EZVideoLevel level) {
        // The quality button is enabled only when the camera info's online status equals 1.
        if (mPresenter.getCameraInfo().getOnlineStatus() == 1) {
            mQualityTextview.setEnabled(true);
        } else {
            mQualityTextview.setEnabled(false);
        }

        // Any level other than these three leaves the label unchanged.
        if (level == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET) {
            mQualityTextview.setText(R.string.camera_quality_low);
        } else if (level == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED) {
            mQualityTextview.setText(R.string.camera_quality_normal);
        } else if (level == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD) {
            mQualityTextview.setText(R.string.camera_quality_high);
        }

        // The popup is dismissed but its reference is kept; the isShowing check stops a second
        // dismiss on a later call.
        if (mCurrentPopUp != null && mCurrentPopUp.isShowing()) {
            mCurrentPopUp.dismiss();
        }
    }

    @Override
    public void showStartChangeVideoLevel(EZConstants.EZVideoLevel videoLevel) {
        getBaseActivity().showLoadingDialog(getString(R.string.camera_changeing_quality));
    }

    @Override
    public void showFailStartSpeech(int code) {
        getBaseActivity().dismissLoadingDialog();
        getBaseActivity().showPromptDialog(getString(R.string.camera_control_fail));
    }

    @Override
    public void showFailStopSpeech(int code) {
        getBaseActivity().dismissLoadingDialog();
        getBaseActivity().showPromptDialog(getString(R.string.camera_control_fail));
    }

    @Override
    public void showStartStartSpeech() {

    }

    @Override
    public void showStartStopSpeech() {
        getBaseActivity().showLoadingDialog();
    }

    @Override
    public void showTakeSnapshotFail() {
        getBaseActivity().showShortToast(getString(R.string.camera_take_snapshot_fail));
    }

    @Override
    public void showTakeSnapshotSuccess(String data) {
        getBaseActivity().showShortToast(getString(R.string.camera_take_snapshot_success, data), Toast.LENGTH_LONG);
    }

    @Override
    public void showFailStartRecording() {
        // Resets the same state as a stop: the flag is cleared, the indicator hidden and the timer
        // text set back to 00:00.
        getBaseActivity().showPromptDialog(getString(R.string.camera_recording_fail));
        mIsRecording = false;
        if (mRecordingIndicatorVIew.getVisibility() == View.VISIBLE) {
            mRecordingIndicatorVIew.setVisibility(View.GONE);
        }
        mRecordingTimeTextview.setText(("00:00"));
    }

    @Override
    public void showRecordingTimerClicked(int value) {
        // Splits seconds into minutes and seconds, each zero-padded to two digits. 125 gives 2 and
        // 5, shown as 02:05; 3600 shows as 60:00 because minutes are not carried into hours.
        int minute = value / 60;
        int sec = value % 60;
        mRecordingTimeTextview.setText(String.format("%02d:%02d", minute, sec));
    }

    @Override
    public void showVoiceTalkStoped(boolean pause) {
    }

    @Override
    public void showVoiceTalkSucceed() {
        getBaseActivity().dismissLoadingDialog();
        // Only this callback sets mIsSpeeching, so toggleSpeech can stop talk only after the start
        // has been confirmed.
        mIsSpeeching = true;
        mIntercomIndicatorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRecordFail(int code) {

    }

    @Override
    public void showRecordSuccess(String data) {
        getBaseActivity().dismissLoadingDialog();
        // Only this callback sets mIsRecording, which onPause and toggleRecording then use to stop
        // the recording.
        mIsRecording = true;
        mRecordingIndicatorVIew.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPtzControlFail(Message msg) {

    }

    @Override
    public void showSetVedioModeFail(int code) {
        getBaseActivity().dismissLoadingDialog();
        getBaseActivity().showPromptDialog(getString(R.string.camera_changeing_quality_fail));
    }

    @Override
    public void showSetVedioModeSuccess() {
        getBaseActivity().dismissLoadingDialog();
    }

    @Override
    public void showPlayFail() {
        // The sheet is enabled only after playback succeeds; the failure, close and connecting
        // states all disable it.
        mBottomSheet.setEnabled(false);
        mPreviewLoadingProgressTextview.setVisibility(View.GONE);
        getBaseActivity().showPromptDialog(getString(R.string.camera_playback_fail));
    }

    @Override
    public void showPlaySuccess(Message msg) {
        mBottomSheet.setEnabled(true);
    }

    /**
     * The holder is also stored on the presenter, so a player created later can still receive it;
     * both the player and the presenter drop it when the surface is destroyed.
     */
    private SurfaceHolder.Callback mHolderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mPresenter.getEZPlayer() != null) {
                mPresenter.getEZPlayer().setSurfaceHold(holder);
            }
            mPresenter.setSurfaceHolder(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mPresenter.getEZPlayer() != null) {
                mPresenter.getEZPlayer().setSurfaceHold(null);
            }
            mPresenter.setSurfaceHolder(null);
        }
    };

    /**
     * Maps groups of talk error codes to specific toast messages; any code not listed gets the
     * generic talk-failure message.
     */
    private void handleVoiceTalkFailed(int errorCode, String errorInfo, int retryCount) {
        switch (errorCode) {
            case 360001:
            case 360002:
            case 361001:
            case 361002:
                UIUtil.showToastShort(getActivity(), R.string.realplay_play_talkback_request_timeout);
                break;
            case 360013:
            case 361013:
            case 380127:
                UIUtil.showToastShort(getActivity(), R.string.realplay_play_talkback_fail_privacy);
                break;
            case 361010:
            case 380077:
                UIUtil.showToastShort(getActivity(), R.string.realplay_play_talkback_fail_ison);
                break;

            case 361012:
                //设备已经删除或不存在
                UIUtil.showToastShort(getActivity(), R.string.realplay_fail_device_not_exist);
                break;
            case 382101:
            case 382102:
            case 382103:
                UIUtil.showToastShort(getActivity(), R.string.realplay_play_talkback_network_exception);
                break;
            default:
                UIUtil.showToastShort(getActivity(), R.string.realplay_play_talkback_fail);
                break;
        }
    }

    /**
     * Carries the scale set by setPlayScaleUI to subscribers of the UI bus.
     */
    public static class ZoomChangeEvent {
        float mScale;

        public ZoomChangeEvent(float scale) {
            mScale = scale;
        }

        public float getScale() {
            return mScale;
        }

        public void setScale(float scale) {
            this.mScale = scale;
        }
    }
}
