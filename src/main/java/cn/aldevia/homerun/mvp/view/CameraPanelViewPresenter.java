/*
 * Drives a live camera panel through a three-state machine (close, connecting, open) whose onEnter
 * callbacks call back into the presenter and the view. startRealPlay builds an EZPlayer on a
 * worker thread and hands it mPlayerHandler. Play results, buffering progress and recording-timer
 * ticks then return through handleMessage, which posts CAMERA_CONNECTED or CLOSE_CAMERA.
 * mPlayStatus, mEZPlayer and mIsRecording are shared by the state callbacks, the worker thread,
 * the Rx tasks and the screen-off receiver. setCameraInfo must precede onFragmentCreateView, and
 * setSurfaceHolder must precede openCamera.
 */
package cn.aldevia.homerun.mvp.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import cn.aldevia.homerun.constant.Direct;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.ui.module.pet.PetCameraPanelFragment;
import cn.aldevia.homerun.util.FileHelper;

import com.hik.streamconvert.StreamConvertCB;
import com.legendmohe.rappid.event.State;
import com.legendmohe.rappid.event.StateMachine;
import com.legendmohe.rappid.mvp.MvpBaseFragmentPresenter;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.util.FileUtil;
import com.legendmohe.rappid.util.ImageUtil;
import com.legendmohe.rappid.util.RxUtil;
import com.videogo.AudioPlayUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.util.LocalInfo;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Acts as the Handler.Callback of mPlayerHandler, so every message the player or the recording
 * timer posts is handled by handleMessage here.
 */
public class CameraPanelViewPresenter extends MvpBaseFragmentPresenter<CameraPanelView> implements Handler.Callback {

    private static final String TAG = "CameraPanelView";

    /**
     * Supplied through setCameraInfo; its camera id is used to create the player and in every PTZ
     * command, and its device serial drives the device lookup and snapshot file names.
     */
    private EZCameraInfo mCameraInfo;
    /**
     * Looked up by serial on the first start that finds it null, then kept for later starts.
     */
    private EZDeviceInfo mDeviceInfo;
    /**
     * Reassigned by every start attempt's worker thread, including to null when creation fails,
     * and read from the handler thread and Rx background tasks.
     */
    private EZPlayer mEZPlayer;
    /**
     * Created in setupEnv with this presenter as callback; given to the player at each start and
     * also used to schedule the recording timer.
     */
    private Handler mPlayerHandler;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Registered in setupEnv and unregistered in onFragmentDestoryView.
     */
    private RealPlayBroadcastReceiver mRealPlayBroadcastReceiver;
    /**
     * Written only by setupEnv and setCurrentQulityMode.
     */
    private EZConstants.EZVideoLevel mCurrentQulityMode;
    private AudioPlayUtil mAudioPlayUtil;

    /**
     * Held for callers through its getter and setter; no other code here reads it.
     */
    private int mMaxVolume;
    /**
     * Written by setPlaySoundVolume and setCurrentVolume.
     */
    private int mCurrentVolume;
    /**
     * Raw status read by startRealPlay: 1 when a start begins, 2 after a stop or failure, 4 after
     * a screen-off stop, and the SDK's STATUS_PLAY once playback succeeds.
     */
    private int mPlayStatus;
    /**
     * Opened by the first recording data chunk, then closed and set to null by stopRecording, so
     * each recording writes a new file.
     */
    private FileOutputStream mRecordOutputStream;
    /**
     * Set when the recording file is created and passed to the view when recording stops.
     */
    private String mRecordingPath;
    /**
     * Guards startRecording against a second start and stopRecording against acting when idle;
     * closeCamera also clears it.
     */
    private boolean mIsRecording;

    /**
     * Tick code of the one-second recording timer; stopRecording removes pending ticks by this
     * code.
     */
    private static final int MSG_RECORDING_TIME_CLICK = 123;

    /**
     * Registered for screen-off and user-present, but only screen-off leads to any action.
     */
    private class RealPlayBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped when status is already 2. Otherwise the stream stops and status becomes 4,
            // replacing the 2 that stopRealPlay writes. No event is posted, so the state machine
            // keeps its current state.
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                    && mPlayStatus != 2) {
                stopRealPlay();
                mPlayStatus = 4;
            }
        }
    }

    /**
     * Inputs to mStateMachine; the links built in the constructor decide which state each event
     * leads to.
     */
    public enum Event {
        OPEN_CAMERA,
        CAMERA_CONNECTED,
        CLOSE_CAMERA,
    }

    /**
     * Reached only from the connecting state on CAMERA_CONNECTED, and left only to close on
     * CLOSE_CAMERA.
     */
    public class CameraOpenState extends State {
        public CameraOpenState() {
            super("CameraOpenState");
        }

        @Override
        public void onStart() {
            getView().showCameraOpenState();
        }

        @Override
        public void onEnter(State fromState, Enum<?> event, Object data) {
            Log.d(TAG, "enter open state");
            // The guard matches the only link into this state, so the view switches to its open
            // look only after a real connect.
            if (fromState.isEqualState(CameraConnectingState.class) &&
                    event == Event.CAMERA_CONNECTED) {
                getView().showCameraOpenState();
            }
        }
    }

    /**
     * Entered from close on OPEN_CAMERA; leaves to open on CAMERA_CONNECTED or to close on
     * CLOSE_CAMERA.
     */
    public class CameraConnectingState extends State {
        public CameraConnectingState() {
            super("CameraConnectingState");
        }

        @Override
        public void onStart() {
            getView().showCameraCloseState();
        }

        @Override
        public void onEnter(State fromState, Enum<?> event, Object data) {
            // Only this close-to-connecting transition starts the stream; neither connecting nor
            // open has a link for OPEN_CAMERA. The view is shown connecting and synced before
            // startRealPlay resets its buffering progress to 0.
            if (fromState.isEqualState(CameraCloseState.class) &&
                    event == Event.OPEN_CAMERA) {
                Log.d(TAG, "enter connecting state");
                getView().showCameraConnectingState();
                getView().syncPlayerState();
                startRealPlay();
            }
        }

    }

    /**
     * Start state of the machine; reached from open or connecting on CLOSE_CAMERA.
     */
    public class CameraCloseState extends State {
        public CameraCloseState() {
            super("CameraCloseState");
        }

        @Override
        public void onStart() {
            getView().showCameraCloseState();
        }

        @Override
        public void onEnter(State fromState, Enum<?> event, Object data) {
            // Teardown order is voice talk, then local recording, then the stream, so the SDK's
            // local record is stopped before playback ends. The view is then reset and given the
            // last recording path.
            if ((fromState.isEqualState(CameraOpenState.class) &&
                    event == Event.CLOSE_CAMERA) ||
                    (fromState.isEqualState(CameraConnectingState.class) &&
                            event == Event.CLOSE_CAMERA)) {

                Log.d(TAG, "enter stop state");
                stopSpeech();
                stopRecording();
                stopRealPlay();
                getView().showCameraCloseState();
                getView().showStopSpeech();
                getView().showStopRecording(mRecordingPath);
            }
        }
    }

    /**
     * Its set of states and links is fixed in the constructor.
     */
    StateMachine mStateMachine = new StateMachine();

    /**
     * Builds the graph close → connecting → open, with CLOSE_CAMERA leading back to close from
     * either connecting or open. It starts in close, so the first openCamera begins streaming.
     */
    public CameraPanelViewPresenter(CameraPanelView view) {
        super(view);

        CameraOpenState openState = new CameraOpenState();
        CameraConnectingState connectingState = new CameraConnectingState();
        CameraCloseState closeState = new CameraCloseState();

        openState.linkTo(closeState, Event.CLOSE_CAMERA);

        connectingState.linkTo(openState, Event.CAMERA_CONNECTED);
        connectingState.linkTo(closeState, Event.CLOSE_CAMERA);

        closeState.linkTo(connectingState, Event.OPEN_CAMERA);

        mStateMachine.addStates(openState, closeState, connectingState);

        mStateMachine.start(closeState);
    }

    /**
     * setupEnv must run before any start, because startRealPlay and handleMessage both use
     * mPlayerHandler.
     */
    @Override
    public void onFragmentCreateView() {
        super.onFragmentCreateView();

        setupEnv();
    }

    /**
     * Drops every pending player message, including timer ticks, and clears the state machine's
     * pending messages, so nothing reaches a detached view.
     */
    @Override
    public void onFragmentDetached() {
        super.onFragmentDetached();

        mPlayerHandler.removeCallbacksAndMessages(null);
        mStateMachine.removeAllMessage();
    }

    /**
     * Unregisters the screen receiver if it was registered, then stops any playback.
     */
    @Override
    public void onFragmentDestoryView() {
        super.onFragmentDestoryView();

        if (mRealPlayBroadcastReceiver != null) {
            getView().getContext().unregisterReceiver(mRealPlayBroadcastReceiver);
        }

        if (mEZPlayer != null) {
            stopRealPlay();
        }
    }

    /**
     * Must run before the player handler or mAudioPlayUtil is used. The sound helper is given the
     * application context, not the fragment's.
     */
    private void setupEnv() {
        mPlayerHandler = new Handler(this);
        mAudioPlayUtil = AudioPlayUtil.getInstance(getView().getContext().getApplicationContext());

        mRealPlayBroadcastReceiver = new RealPlayBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        getView().getContext().registerReceiver(mRealPlayBroadcastReceiver, filter);

        try {
            // Maps the camera's video level: 0 gives VIDEO_LEVEL_FLUNET, 1 gives
            // VIDEO_LEVEL_BALANCED, and any other value, e.g. 2, gives VIDEO_LEVEL_HD. The catch
            // covers camera info not yet set, which leaves the mode unchanged (null the first
            // time).
            mCurrentQulityMode = mCameraInfo.getVideoLevel() == 0 ? EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET
                    : (mCameraInfo.getVideoLevel() == 1 ? EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED
                    : EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once. The player is created and started on a new thread, and the outcome arrives
     * later as handler messages.
     */
    public void startRealPlay() {
        Log.d(TAG, "startRealPlay");
        // Calls made while status is 1 or STATUS_PLAY are ignored; status 2 and 4 allow a new start. The
        // status becomes 1 before any work, so a second call during connection returns here.
        if (mPlayStatus == 1 || mPlayStatus == EZConstants.EZRealPlayStatus.STATUS_PLAY) {
            return;
        }
        mPlayStatus = 1;
        // Without camera info no thread runs and status becomes 2, so a later call can try again.
        if (mCameraInfo != null) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    // The SDK calls for player creation and device lookup run on this thread, off
                    // the caller's thread.
                    mEZPlayer = EZManager.getOpenSDK().createPlayer(getView
                            ().getContext(), mCameraInfo.getCameraId());
                    // A null player is reported as a play failure, which handleMessage turns into
                    // closeCamera.
                    if (mEZPlayer == null) {
                        mPlayerHandler.sendEmptyMessage(MSG_REALPLAY_PLAY_FAIL);
                        mPlayStatus = 2;
                        return;
                    } else {
                        // The device info is fetched only once; a lookup failure is reported the
                        // same way as a failed player creation.
                        if (mDeviceInfo == null) {
                            try {
                                mDeviceInfo = EZManager.getOpenSDK().getDeviceInfoBySerial(mCameraInfo.getDeviceSerial());
                            } catch (BaseException e) {
                                e.printStackTrace();
                                mPlayerHandler.sendEmptyMessage(MSG_REALPLAY_PLAY_FAIL);
                                mPlayStatus = 2;
                                return;
                            }
                        }
                        // Handler and surface are set before startRealPlay, so the SDK's progress
                        // and result messages reach handleMessage and the video has a surface to
                        // draw on.
                        mEZPlayer.setHandler(mPlayerHandler);
                        mEZPlayer.setSurfaceHold(mSurfaceHolder);
                        mEZPlayer.startRealPlay();
                    }
                }
            };
            Thread thr = new Thread(run);
            thr.start();
        } else {
            mPlayStatus = 2;
        }

        // Resets the view's buffering bar to 0 right after the thread starts; the 20, 40, 60 and
        // 80 steps come later from handler messages.
        getView().updatePlayBufferingProgress(0);
        return;
    }

    /**
     * Sets status to 2 first, so startRealPlay accepts a new start and the screen-off receiver
     * skips a second stop. Works without a player.
     */
    public void stopRealPlay() {
        mPlayStatus = 2;
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
        }
    }

    /**
     * Only the sign matters to the player: 0 or less closes sound, anything above opens it. The
     * choice is saved in LocalInfo so syncRealPlaySoundState can reapply it. mCurrentVolume is
     * stored even without a player.
     */
    private void setPlaySoundVolume(int volume) {
        if (mEZPlayer != null) {
            if (volume <= 0) {
                mEZPlayer.closeSound();
                LocalInfo.getInstance().setSoundOpen(false);
            } else {
                mEZPlayer.openSound();
                LocalInfo.getInstance().setSoundOpen(true);
            }
        }

        mCurrentVolume = volume;
    }

    /**
     * Reapplies the saved on/off flag from LocalInfo to the current player; does nothing without a
     * player.
     */
    private void syncRealPlaySoundState() {
        if (mEZPlayer != null) {
            if (LocalInfo.getInstance().isSoundOpen()) {
                mEZPlayer.openSound();
            } else {
                mEZPlayer.closeSound();
            }
        }
    }

    /**
     * Does nothing unless both camera info and a player exist. The view is told the change began
     * before the SDK call runs through RxUtil.runBackgroundObservable. A true result emits the
     * level; false emits BaseException(-1), so onError reports code -1.
     */
    public void setVideoLevel(final EZConstants.EZVideoLevel level) {
        if ((mCameraInfo != null) && (mEZPlayer != null)) {
            getView().showStartChangeVideoLevel(level);

            RxUtil.runBackgroundObservable(new Observable.OnSubscribe<EZConstants.EZVideoLevel>() {
                @Override
                public void call(Subscriber<? super EZConstants.EZVideoLevel> subscriber) {
                    try {
                        boolean ret = mEZPlayer.setVideoLevel(level);
                        if (ret) {
                            subscriber.onNext(level);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new BaseException(-1));
                        }
                    } catch (BaseException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    }
                }
            }, new Subscriber<EZConstants.EZVideoLevel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // The cast holds because the task above only ever emits BaseException.
                    getView().showSetVedioModeFail(((BaseException) e).getErrorCode());
                }

                @Override
                public void onNext(EZConstants.EZVideoLevel ezVideoLevel) {
                    getView().showSetVedioModeSuccess();
                    getView().showVideoQualityLevelChanged(ezVideoLevel);
                }
            });
        }
    }

    /**
     * Message codes the player posts to mPlayerHandler; handleMessage switches on these values.
     */
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int MSG_REALPLAY_PLAY_UPDATE_20_PROGRESS = 100;
    private static final int MSG_REALPLAY_PLAY_UPDATE_40_PROGRESS = 125;
    private static final int MSG_REALPLAY_PLAY_UPDATE_60_PROGRESS = 126;
    private static final int MSG_REALPLAY_PLAY_UPDATE_80_PROGRESS = 127;
    /**
     * Handled as a successful local record, which also starts the recording timer.
     */
    private static final int MSG_VIDEOGO_OPEN_SUCCESS = 107;
    private static final int MSG_VIDEOGO_OPEN_FAIL = 108;
    private static final int MSG_AUDIOTALK_START_SUCCESS = 113;
    private static final int MSG_AUDIOTALK_START_ERROR = 114;
    private static final int MSG_AUDIOTALK_STOP_SUCCESS = 115;

    /**
     * Ignores every message once the host activity is finishing, and requires the view to be a
     * PetCameraPanelFragment. It returns false, so Handler's own handleMessage also runs for each
     * message.
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.d(TAG, "handleMessage() called with: " + "msg = [" + msg + "]");
        if (!((PetCameraPanelFragment) getView()).getBaseActivity().isFinishing()) {
            switch (msg.what) {
                case MSG_REALPLAY_PLAY_SUCCESS:
                    // STATUS_PLAY marks playback running, so startRealPlay ignores further calls.
                    // cameraConnected moves Connecting to Open.
                    mPlayStatus = EZConstants.EZRealPlayStatus.STATUS_PLAY;
                    getView().showPlaySuccess(msg);

                    cameraConnected();
                    mEZPlayer.openSound();
                    break;
                // Posting CLOSE_CAMERA from connecting runs the close state's teardown.
                case MSG_REALPLAY_PLAY_FAIL:
                    getView().showPlayFail();
                    closeCamera();
                    break;
                case MSG_REALPLAY_PLAY_UPDATE_20_PROGRESS:
                    getView().updatePlayBufferingProgress(20);
                    break;
                case MSG_REALPLAY_PLAY_UPDATE_40_PROGRESS:
                    getView().updatePlayBufferingProgress(40);
                    break;
                case MSG_REALPLAY_PLAY_UPDATE_60_PROGRESS:
                    getView().updatePlayBufferingProgress(60);
                    break;
                case MSG_REALPLAY_PLAY_UPDATE_80_PROGRESS:
                    getView().updatePlayBufferingProgress(80);
                    break;
                // Starts the tick chain through count(), then shows the path carried in obj.
                case MSG_VIDEOGO_OPEN_SUCCESS:
                    count();
                    getView().showRecordSuccess((String) msg.obj);
                    break;
                case MSG_VIDEOGO_OPEN_FAIL:
                    getView().showRecordFail(msg.arg1);
                    break;
                case MSG_AUDIOTALK_START_SUCCESS:
                    // Marks voice talk active on the player; stopSpeech sets it back to false.
                    mEZPlayer.setVoiceTalkStatus(true);
                    getView().showVoiceTalkSucceed();
                    break;
                case MSG_AUDIOTALK_START_ERROR:
                    // Error code, message text and second argument are passed to the view as
                    // received.
                    getView().showVoiceTalkFailed(msg.arg1, (String) msg.obj, msg.arg2);
                    break;
                case MSG_AUDIOTALK_STOP_SUCCESS:
                    getView().showVoiceTalkStoped(false);
                    break;
                case MSG_RECORDING_TIME_CLICK:
                    // A self-rescheduling one-second tick that counts recording seconds in arg1.
                    // count() posts arg1 = 1 a second after the start. Handling it shows 1 and
                    // posts arg1 = 2, and so on until stopRecording removes the pending tick.
                    Message clickMsg = Message.obtain();
                    clickMsg.what = MSG_RECORDING_TIME_CLICK;
                    clickMsg.arg1 = msg.arg1 + 1;
                    mPlayerHandler.sendMessageDelayed(clickMsg, 1000);
                    getView().showRecordingTimerClicked(msg.arg1);
                    break;
                // The whole message is passed to the view.
                case MSG_CONTROL_PTZ_FAIL:
                    getView().showPtzControlFail(msg);
                    break;
            }
        }
        return false;
    }

    /**
     * Posts only the first tick, one second ahead; each later tick is scheduled by handleMessage
     * itself.
     */
    private void count() {
        Message clickMsg = Message.obtain();
        clickMsg.what = MSG_RECORDING_TIME_CLICK;
        clickMsg.arg1 = 1;
        mPlayerHandler.sendMessageDelayed(clickMsg, 1000);
    }

    public EZCameraInfo getCameraInfo() {
        return mCameraInfo;
    }

    /**
     * Must be set before onFragmentCreateView and openCamera. Its id and serial are read by
     * setupEnv, by each start, by snapshots and by PTZ calls.
     */
    public void setCameraInfo(EZCameraInfo cameraInfo) {
        this.mCameraInfo = cameraInfo;
    }

    public int getCurrentVolume() {
        return mCurrentVolume;
    }

    public void setCurrentVolume(int mCurrentVolume) {
        this.mCurrentVolume = mCurrentVolume;
    }

    public Handler getPlayerHandler() {
        return mPlayerHandler;
    }

    /**
     * Replacing the handler does not change the one already given to a running player; that only
     * happens at the next start.
     */
    public void setPlayerHandler(Handler mPlayerHandler) {
        this.mPlayerHandler = mPlayerHandler;
    }

    public EZPlayer getEZPlayer() {
        return mEZPlayer;
    }

    /**
     * The next start attempt overwrites this value.
     */
    public void setEZPlayer(EZPlayer mEZPlayer) {
        this.mEZPlayer = mEZPlayer;
    }

    public SurfaceHolder getSurfaceHolder() {
        return mSurfaceHolder;
    }

    /**
     * Read only when a start's worker thread reaches setSurfaceHold, so a holder set later takes
     * effect from the next start.
     */
    public void setSurfaceHolder(SurfaceHolder mSurfaceHolder) {
        this.mSurfaceHolder = mSurfaceHolder;
    }

    public EZConstants.EZVideoLevel getCurrentQulityMode() {
        return mCurrentQulityMode;
    }

    public void setCurrentQulityMode(EZConstants.EZVideoLevel mCurrentQulityMode) {
        this.mCurrentQulityMode = mCurrentQulityMode;
    }

    public int getMaxVolume() {
        return mMaxVolume;
    }

    public void setMaxVolume(int mMaxVolume) {
        this.mMaxVolume = mMaxVolume;
    }

    /**
     * Returns the raw value described at mPlayStatus.
     */
    public int getPlayStatus() {
        return mPlayStatus;
    }

    /**
     * CLOSE_CAMERA is linked from both open and connecting. The flag is then cleared so a new
     * startRecording is allowed.
     */
    public void closeCamera() {
        mStateMachine.postEvent(Event.CLOSE_CAMERA);
        mIsRecording = false;
    }

    /**
     * Called from handleMessage after a successful start; only the connecting state links this
     * event.
     */
    public void cameraConnected() {
        mStateMachine.postEvent(Event.CAMERA_CONNECTED);
    }

    /**
     * Only the close state links OPEN_CAMERA, so this starts the stream only from close.
     */
    public void openCamera() {
        mStateMachine.postEvent(Event.OPEN_CAMERA);
    }

    /**
     * Closes playback sound before starting two-way talk. Without a player ret stays false, and
     * onError gets code -1. onStart tells the view the attempt has begun before the background
     * work runs.
     */
    public void startSpeech() {

        RxUtil.runBackgroundObservable(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                boolean ret = false;
                if (mEZPlayer != null) {
                    mEZPlayer.closeSound();
                    ret = mEZPlayer.startVoiceTalk();
                }

                if (ret) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new BaseException(-1));
                }
            }
        }, new Subscriber<Void>() {
            @Override
            public void onStart() {
                getView().showStartStartSpeech();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().showFailStartSpeech(((BaseException) e).getErrorCode());
            }

            @Override
            public void onNext(Void aVoid) {
                getView().showStartSpeech();
            }
        });
    }

    /**
     * Stops talk in the background and, on success, reopens the sound that startSpeech closed. The
     * player's talk flag is cleared right away on the calling thread, without waiting for the
     * result.
     */
    public void stopSpeech() {

        RxUtil.runBackgroundObservable(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {

                boolean ret = false;

                if (mEZPlayer != null) {
                    ret = mEZPlayer.stopVoiceTalk();
                }

                if (ret) {
                    subscriber.onNext(null);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new BaseException(-1));
                }
            }
        }, new Subscriber<Void>() {
            @Override
            public void onStart() {
                getView().showStartStopSpeech();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().showFailStopSpeech(((BaseException) e).getErrorCode());
            }

            @Override
            public void onNext(Void aVoid) {
                mEZPlayer.openSound();
                getView().showStopSpeech();
            }
        });
        if (mEZPlayer != null) {
            try {
                mEZPlayer.setVoiceTalkStatus(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Minimum free SD card space needed to take a snapshot
    static final long CAPTURE_SAPCE = 10 * 1024 * 1024;

    /**
     * Returns with no view callback when the SD card is unusable or has less than CAPTURE_SAPCE
     * free, i.e. 10 × 1024 × 1024 = 10,485,760 bytes. Otherwise it captures a frame in the
     * background, plays the capture sound, and saves a quality-100 JPEG under DCIM. The file gets
     * a date-based name from the camera id and serial, and the media scanner is asked to index it.
     */
    public void takeSnapshot() {
        if (!SDCardUtil.isSDCardUseable() || SDCardUtil.getSDCardRemainSize() < CAPTURE_SAPCE) {
            return;
        }

        RxUtil.runBackgroundObservable(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                if (mEZPlayer == null) {
                    subscriber.onError(new IOException("mEZPlayer is null"));
                    return;
                }

                // When the camera has no serial, a fixed fallback string takes its place in the
                // file name.
                String serial = "";
                if (!TextUtils.isEmpty(mCameraInfo.getDeviceSerial())) {
                    serial = mCameraInfo.getDeviceSerial();
                } else {
                    serial = "123456789";
                }

                Bitmap bmp = mEZPlayer.capturePicture();

                if (bmp != null) {

                    try {
                        mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);
                        String path = FileUtil.generateDatePath(FileHelper.getSDDir("DCIM"),
                                mCameraInfo.getCameraId() + "_" + serial);
                        // An empty path returns before saving; the finally block still recycles
                        // the bitmap.
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        path += ".jpg";
                        ImageUtil.saveBitmapToFile(bmp, path, Bitmap.CompressFormat.JPEG, 100);
                        new MediaScanner(getView().getContext()).scanFile(path, "jpg");
                        subscriber.onNext(path);
                        subscriber.onCompleted();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    } catch (IOException e) {
                        e.printStackTrace();
                        subscriber.onError(e);
                    } finally {
                        if (bmp != null) {
                            bmp.recycle();
                        }
                    }
                } else {
                    subscriber.onError(new IOException("bmp is null"));
                }
            }
        }, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                getView().showTakeSnapshotFail();
            }

            @Override
            public void onNext(String s) {
                getView().showTakeSnapshotSuccess(s);
            }
        });
    }

    /**
     * Ignored while a recording is flagged, and requires a player. The SDK passes converted stream
     * data to the callback: the first chunk creates the MP4 file and stores its path, and later
     * chunks are appended.
     */
    public void startRecording() {
        if (mIsRecording) {
            return;
        }
        boolean ret = mEZPlayer.startLocalRecord(new StreamConvertCB.OutputDataCB() {
            @Override
            public void onOutputData(byte[] data, int len, int type, byte[] userData) {

                try {
                    // The file is opened only when data arrives, so if no chunk ever comes no file
                    // exists, and stopRecording reports failure.
                    if (mRecordOutputStream == null) {
                        File f = FileHelper.generalMp4RootFilePath();
                        mRecordingPath = f.getAbsolutePath();
                        try {
                            mRecordOutputStream = new FileOutputStream(f);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A write error, including a stream that never opened, is printed and that
                    // chunk is dropped.
                    mRecordOutputStream.write(data, 0, len);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // mIsRecording is set only when the SDK accepts the start; the timer starts later, on
        // MSG_VIDEOGO_OPEN_SUCCESS.
        if (ret) {
            mIsRecording = true;
            getView().showStartRecording();
        } else {
            getView().showFailStartRecording();
        }
    }

    /**
     * Does nothing unless mIsRecording. It plays the record sound, stops the SDK record, then
     * closes the file, cancels the timer and reports the saved path. The stream reference is
     * cleared at the end, so the next recording opens a new file.
     */
    public void stopRecording() {
        if (mIsRecording) {
            mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);
            if (mEZPlayer != null) {
                mEZPlayer.stopLocalRecord();
            }
            if (mRecordOutputStream != null) {
                try {
                    mRecordOutputStream.close();
                    mPlayerHandler.removeMessages(MSG_RECORDING_TIME_CLICK);
                    mIsRecording = false;
                    getView().showStopRecording(mRecordingPath);
                } catch (IOException e) {
                    e.printStackTrace();
                    getView().showFailStartRecording();
                }
            } else {
                mPlayerHandler.removeMessages(MSG_RECORDING_TIME_CLICK);
                mIsRecording = false;
                getView().showFailStartRecording();
            }
            mRecordOutputStream = null;
        }
    }

    /**
     * STOP ends the movement started by doBeginPTZUp with the same command. The final argument, 3,
     * is passed unchanged in every PTZ call here.
     */
    public void doEndPTZUp() {
        Log.d(TAG, "doEndPTZUp() called");
        EZManager.getOpenSDK().controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand
                .EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP, 3);

    }

    /**
     * Pairs with doBeginPTZDown, which sends START for the same command.
     */
    public void doEndPTZDown() {
        Log.d(TAG, "doEndPTZDown() called");
        EZManager.getOpenSDK().controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand
                .EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP, 3);
    }

    /**
     * Pairs with doBeginPTZLeft, which sends START for the same command.
     */
    public void doEndPTZLeft() {
        Log.d(TAG, "doEndPTZLeft() called");
        EZManager.getOpenSDK().controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand
                .EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP, 3);

    }

    /**
     * Pairs with doBeginPTZRight, which sends START for the same command.
     */
    public void doEndPTZRight() {
        Log.d(TAG, "doEndPTZRight() called");
        EZManager.getOpenSDK().controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand
                .EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP, 3);

    }

    /**
     * Sends START for the right command; doEndPTZRight sends the matching STOP.
     */
    public void doBeginPTZRight() {
        Log.d(TAG, "doBeginPTZRight() called");
        EZManager.getOpenSDK().controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand
                .EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART, 3);
    }

    /**
     * Sends START for the left command; doEndPTZLeft sends the matching STOP.
     */
    public void doBeginPTZLeft() {
        Log.d(TAG, "doBeginPTZLeft() called");
        EZManager.getOpenSDK().controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand
                .EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART, 3);

    }

    /**
     * Sends START for the down command; doEndPTZDown sends the matching STOP.
     */
    public void doBeginPTZDown() {
        Log.d(TAG, "doBeginPTZDown() called");
        EZManager.getOpenSDK().controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand
                .EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART, 3);
    }

    /**
     * Sends START for the up command; doEndPTZUp sends the matching STOP.
     */
    public void doBeginPTZUp() {
        Log.d(TAG, "doBeginPTZUp() called");
        EZManager.getOpenSDK().controlPTZ(mCameraInfo.getCameraId(), EZConstants.EZPTZCommand
                .EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART, 3);
    }

    /**
     * Moves the camera through CmdManager and the device's XDevice, not through the camera SDK.
     * applySchedulers sets the threads, errors are retried as set by RetryWithDelay(5, 5), and
     * results are only logged. The subscription is registered through addSubscriptionF.
     */
    public void moveCameraDirection(Device mDevice, Direct direct){
        Subscription moveCameraSub = Observable.create(CmdManager.getInstance().controlCameraDirection(mDevice.getXDevice(), direct))
                .compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                        Log.i("moveCameraDirection", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("moveCameraDirection", "onError");
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        // Concatenating a byte array logs its type and identity hash, not its
                        // contents.
                        Log.i("moveCameraDirection", "onNext==" + bytes);
                    }
                });
        addSubscriptionF(moveCameraSub);
    }

    /**
     * Handled in handleMessage by passing the message to showPtzControlFail; a static final field
     * can be referenced before its declaration here.
     */
    private static final int MSG_CONTROL_PTZ_FAIL = 124;

}
