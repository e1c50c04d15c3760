/*
 * Shows one pet device as a camera panel fragment above a control panel fragment, with a toolbar
 * and a bottom-sheet menu of device commands. The device arrives as an intent extra and is
 * injected before setupViews builds the fragments. Control panel button presses are then forwarded
 * to the camera panel. Menu commands either open other screens with the same wrapped device, or
 * send commands through CmdManager as Rx observables with a retry policy, showing a loading dialog
 * until the reply and then a prompt with the outcome. A calibration reply that is still in
 * progress starts a Handler loop that polls the device every 10 s until it reports a final status;
 * onDestroy clears that loop.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.DeviceOnlineStatusEvent;
import cn.aldevia.homerun.constant.ProtStatusCode;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.presenter.DeviceInfoViewPresenter;
import cn.aldevia.homerun.mvp.usecase.SyncRTCTimerUsecase;
import cn.aldevia.homerun.mvp.usecase.WriteAudioUsecase;
import cn.aldevia.homerun.mvp.view.DeviceInfoView;
import cn.aldevia.homerun.protocol.CmdConstant;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.protocol.app.RTCObject;
import cn.aldevia.homerun.ui.custom.AudioBottomSheetFragment;
import cn.aldevia.homerun.ui.custom.CustomLoadingDialog;
import cn.aldevia.homerun.ui.module.camera.CameraSettingsActivity;
import cn.aldevia.homerun.ui.module.camera.CameraTimeSettingsActivity;
import cn.aldevia.homerun.ui.module.pet.PetCameraPanelFragment;
import cn.aldevia.homerun.ui.module.pet.PetControlPanelFragment;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxSubscribeEnum;
import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.ui.BaseDialogFragment;
import com.legendmohe.rappid.ui.BottomSheetFragment;
import com.legendmohe.rappid.ui.BottomSheetView;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.RxUtil;
import com.legendmohe.rappid.util.UIUtil;

import java.util.Calendar;

import org.parceler.Parcels;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * The presenter comes from createPresenterInstance. The DeviceInfoView methods near the end are
 * the callbacks for device removal and for audio upload state and progress.
 */
public class DeviceInfoActivity extends MvpBaseAppCompatActivity<DeviceInfoViewPresenter> implements DeviceInfoView {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @BindView(R.id.camera_container)
    ViewGroup mCameraContainer;
    @BindView(R.id.control_container)
    ViewGroup mControlContainer;
    @BindView(R.id.toolbar_container)
    ViewGroup mToolbarContainer;
    @BindView(R.id.tip_bar)
    TextView tipBar;
    /**
     * Set only by onConfigurationChanged: true after a landscape change, false after a portrait
     * one. Both back handlers read it so that back leaves landscape instead of closing the screen.
     */
    private boolean mInLandscape;

    private PetCameraPanelFragment mPetCameraPanelFragment;
    private PetControlPanelFragment mPetControlPanelFragment;

    /**
     * Set in onCreateOptionsMenu. onConfigurationChanged hides it in landscape and shows it again
     * in portrait, so it must exist before the first orientation change.
     */
    private MenuItem mMoreMenu;

    /**
     * Filled by injectDevice from the EXTRA_DEVICE extra. The same object is wrapped again with
     * Parcels and passed to each screen opened from the menu or the settings button.
     */
    private Device mDevice;

    /**
     * Routes control panel buttons to the camera panel by view id. Ids that are not listed fall
     * through the switch and do nothing.
     */
    private PetControlPanelFragment.ControlPanelButtonListener mControlPanelButtonListener = new PetControlPanelFragment.ControlPanelButtonListener() {
        @Override
        public void onPanelButtonClicked(View button) {
            switch (button.getId()) {
                case R.id.zoom_in_imageview:
                    mPetCameraPanelFragment.zoomIn();
                    break;
                case R.id.zoom_out_imageview:
                    mPetCameraPanelFragment.zoomOut();
                    break;
                case R.id.speech_button:
                    mPetCameraPanelFragment.toggleSpeech();
                    break;
                case R.id.snapshot_button:
                    mPetCameraPanelFragment.takeSnapshot();
                    break;
                case R.id.video_capture_button:
                    mPetCameraPanelFragment.toggleRecording();
                    break;
                case R.id.settings_button:
                    // CameraSettingsActivity receives the device under EXTRA_DEVICE plus, under
                    // cameraInfo, the entry EZManager holds for this device's camera serial
                    // number.
                    Bundle bundle = CommonUtil.bundleForPair("EXTRA_DEVICE", Parcels.wrap(mDevice));
                    bundle.putParcelable("cameraInfo", EZManager.getInstance().getItem(mDevice.getCameraSN()));
                    startActivity(CameraSettingsActivity.class, bundle);
                    break;
            }
        }

        @Override
        public void onDirButtonTouchDown(View button) {
            // Direction buttons pass both the press and the release, so the camera panel sees when
            // the hold starts and when it ends.
            mPetCameraPanelFragment.onDirButtonTouchDown(button);
        }

        @Override
        public void onDirButtonTouchUp(View button) {
            mPetCameraPanelFragment.onDirButtonTouchUp(button);
        }
    };
    /**
     * The latest calibration status query. Each new poll unsubscribes the previous one first if it
     * is still active, so only the newest query can deliver a status.
     */
    private Subscription subscribeFetchFeedCalibrate;
    /**
     * A no-argument Handler posts to the looper of the thread that builds the activity. It drives
     * the calibration polling loop, and onDestroy removes all of its pending callbacks.
     */
    private Handler handler = new Handler();
    /**
     * Decides when the calibrating dialog is shown. It starts at TAG_START_ADJUST (1). A status 1
     * while at 1 shifts it left to 2 (TAG_RESUME_ADJUST), and a status 2 while at 2 sets it back
     * to 1. Each of those two steps also shows the tips_cal_resume loading dialog.
     */
    private int tagWeightAdjust = TAG_START_ADJUST;
    private static final int TAG_START_ADJUST = 0x0001;
    private static final int TAG_RESUME_ADJUST = 0x0002;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The light-status-bar-text flag is global in BaseActivity. It is saved, forced to false
        // only while the base onCreate runs, and then restored so other screens keep their own
        // setting.
        boolean isLight = BaseActivity.isLightStatusBarText();
        BaseActivity.setLightStatusBarText(false);
        super.onCreate(savedInstanceState);
        BaseActivity.setLightStatusBarText(isLight);
        // From KitKat on, the status bar is made translucent so content can draw under it.
        // setupViews pushes the toolbar container down by the status bar height to make up for
        // that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_device_info);
        // Binding has to come before setupViews, which reads the bound toolbar, title and
        // container views.
        ButterKnife.bind(this);

        // Injection runs before setupViews because both panel fragments are built with mDevice.
        IntentInjector.inject(this);

        setupViews(null);
        // onRecvDeviceOnlineStatusEvent shows the tip bar while this screen's device is offline
        BusProvider.getRxBusInstance().register(this);

        if(mDevice!=null){
            mToolbarTitle.setText(getString(R.string.device_list_item_name,mDevice.getPetName()));
            // The device clock check runs only when the device role is "0". Its subscription is
            // added to mCompositeSubscription.
            if(mDevice.getRole().equals("0")){
                checkRTC(this, mDevice, mCompositeSubscription);
            }
        }
     }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops online-status events from reaching this screen's views. Removing all
        // handler callbacks ends the calibration polling loop, which would otherwise keep
        // re-posting itself every 10 s.
        BusProvider.getRxBusInstance().unregister(this);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x0457 is the request code of both UserGuideActivity launches in showMoreBottomSheet.
        // EXTRA_SOURCE is SOURCE_CALIBRATE for calibration and SOURCE_WEIGHT_CLEAN for weight reset, matching the values put
        // there.
        if (requestCode == 0x0457 && resultCode == UserGuideActivity.RESULT_CODE) {
            Bundle bundle = data.getExtras();
            int source = bundle.getInt(UserGuideActivity.EXTRA_SOURCE);
            if (source == UserGuideActivity.SOURCE_CALIBRATE) {
                resetFeedCalibrate();
            } else if (source == UserGuideActivity.SOURCE_WEIGHT_CLEAN) {
                resetFeedWeight();
            }
        }
    }

    /**
     * Compares the device clock with the phone clock once and offers to push the phone time if
     * they differ by more than 90 s. WifiDeviceInfoActivity runs the same check.
     */
    static void checkRTC(final BaseActivity activity, final Device device, final CompositeSubscription subscriptions) {
        // getRTCObject supplies the subscribe logic that reads the device's clock. Errors pass
        // through RetryWithDelay(5, 5) before onError is reached.
        Observable<RTCObject> rtcObservable = Observable.create(CmdManager.getInstance().getRTCObject(device.getXDevice()));
        Subscription obSub = rtcObservable
                .compose(RxUtil.<RTCObject>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<RTCObject>() {
                    @Override
                    public void onCompleted() {
                        subscriptions.remove(this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        subscriptions.remove(this);
                    }

                    @Override
                    public void onNext(RTCObject rtcTime) {
                        // calendar starts at the phone's current time. set() then overwrites the
                        // fields from year down to second and leaves the current millisecond
                        // unchanged.
                        Calendar calendar = Calendar.getInstance();
                        long curTimeInMillis = calendar.getTimeInMillis();

                        // The device sends its year as an offset from 2000 and its month counted
                        // from 1. Calendar needs the full year and a zero-based month, so year y
                        // becomes 2000 + y and month m becomes m - 1.
                        calendar.set(rtcTime.year + 2000, rtcTime.month - 1, rtcTime.day, rtcTime.hour, rtcTime.minute, rtcTime.second);

                        long deviceTimeInMillis = calendar.getTimeInMillis();

                        // 允许误差为90s
                        if (Math.abs(curTimeInMillis - deviceTimeInMillis) > 90000) {
                            // Example: a device clock 100 s behind gives a difference of 100000
                            // ms, which is over the 90000 limit, so this dialog offers to sync. A
                            // 60 s gap shows nothing.
                            activity.showConfirmDialog(activity.getString(R.string.dialog_hint), activity.getString(R.string.rtc_error))
                            .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                                @Override
                                public void onDialogCancel(DialogInterface dialog) {
                                    super.onDialogCancel(dialog);
                                }

                                @Override
                                public void onDialogDismiss(DialogInterface dialog) {
                                    super.onDialogDismiss(dialog);
                                }

                                @Override
                                public void onDialogConfirm(DialogInterface dialog) {
                                    super.onDialogConfirm(dialog);
                                    activity.showLoadingDialog();
                                    SyncRTCTimerUsecase syncRTCTimerUsecase = new SyncRTCTimerUsecase(device);
                                    // The time written to the device is the phone's time at the
                                    // moment of confirmation, not the time read when the clocks
                                    // were compared.
                                    RTCObject rtcObject = new RTCObject(Calendar.getInstance().getTimeInMillis());
                                    // Both outcomes only dismiss the loading dialog. The user sees
                                    // no message saying whether the sync worked.
                                    syncRTCTimerUsecase.execute(rtcObject).setResultCallBack(new SyncRTCTimerUsecase.ResultCallBack() {
                                        @Override
                                        public void onCallError() {
                                            activity.dismissLoadingDialog();
                                        }

                                        @Override
                                        public void onCallSuccess(byte[] result) {
                                            activity.dismissLoadingDialog();
                                        }
                                    });
                                }
                            });
                        }
                    }
                });

        // Adding the subscription to the caller's CompositeSubscription means it is cancelled
        // whenever that set is unsubscribed.
        subscriptions.add(obSub);
    }

    @Override
    protected DeviceInfoViewPresenter createPresenterInstance() {
        return new DeviceInfoViewPresenter(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more_light, menu);

        mMoreMenu = menu.findItem(R.id.action_more);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Only action_more is handled here. Any other item, including the home arrow, goes to the
        // base class.
        switch (item.getItemId()) {
            case R.id.action_more:
                showMoreBottomSheet();
                handled = true;
                break;
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @InjectIntent("EXTRA_DEVICE")
    public void injectDevice(Parcelable wrapped) {
        // IntentInjector.inject in onCreate calls this for the EXTRA_DEVICE extra.
        // AppUtil.unwrapDevice turns the Parcels wrapper back into a Device.
        mDevice = AppUtil.unwrapDevice(wrapped);
    }

    @Override
    protected boolean onNavigationBackPressed() {
        // In landscape, the toolbar back arrow returns to portrait, leaves full screen, and
        // returns true to mark the press as consumed. In portrait it returns false and does
        // nothing here.
        if (mInLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            AppUtil.full(this, false);
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Behaves the same as the toolbar arrow: in landscape, back returns to portrait instead of
        // closing the screen.
        if (mInLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            AppUtil.full(this, false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * hideToolbar and showToolbar change only the title's alpha together with the action bar. They
     * never change the title's visibility.
     */
    public void hideToolbar() {
        getSupportActionBar().hide();
        mToolbarTitle.animate().alpha(0f).start();
    }

    public void showToolbar() {
        getSupportActionBar().show();
        mToolbarTitle.animate().alpha(1f).start();
    }

    private void showMoreBottomSheet() {
        BottomSheetFragment.newMenuInstance(R.menu.menu_device_info)
                .setOnBottomSheetItemClickListener(new BottomSheetView.OnBottomSheetItemClickListener() {
                    @Override
                    public int colorIntForItem(int itemId) {
                        // Only the remove-device item is drawn in red; every other item is white.
                        switch (itemId) {
                            case R.id.action_remove_device:
                                return ContextCompat.getColor(getContext(), R.color.app_textcolor_red);
                        }
                        return Color.WHITE;
                    }

                    @Override
                    public String titleForItem(int itemId) {
                        return null;
                    }

                    @Override
                    public void onBottomSheetItemClicked(int itemId) {
                        switch (itemId) {
                            case R.id.action_remove_device:
                                // Removal is not started directly; it first goes through a
                                // confirmation dialog.
                                showConfirmRemoveDeviceDialog(mDevice);
                                break;
                            case R.id.action_feed_calibrate:
                                // Calibration and weight reset share request code 0x0457.
                                // EXTRA_SOURCE is the only thing onActivityResult uses to tell
                                // them apart.
                                Intent intentCalibrate = new Intent(DeviceInfoActivity.this, UserGuideActivity.class);
                                intentCalibrate.putExtra(UserGuideActivity.EXTRA_SOURCE, UserGuideActivity.SOURCE_CALIBRATE);
                                startActivityForResult(intentCalibrate, 0x0457);
                                break;
                            case R.id.action_reset_feed_weight:
                                Intent intent = new Intent(DeviceInfoActivity.this, UserGuideActivity.class);
                                intent.putExtra(UserGuideActivity.EXTRA_SOURCE, UserGuideActivity.SOURCE_WEIGHT_CLEAN);
                                startActivityForResult(intent, 0x0457);
                                break;
                            case R.id.action_upgrade_firmware:
                                // Like the timer and bowl screens, the firmware screen gets the
                                // device wrapped with Parcels under EXTRA_DEVICE.
                                startActivity(DeviceFirmwareActivity.class,
                                        CommonUtil.bundleForPair("EXTRA_DEVICE", Parcels.wrap(mDevice)));
                                break;
                            case R.id.action_record_audio:
                                showRecordAudioBottomDialog();
                                break;
                            case R.id.action_timer_setting:
                                startActivity(CameraTimeSettingsActivity.class,
                                        CommonUtil.bundleForPair("EXTRA_DEVICE",
                                                Parcels.wrap(mDevice)));
                                break;
                            case R.id.action_bowl_setting:
                                startActivity(BowlRecycleSettingActivity.class,
                                        CommonUtil.bundleForPair("EXTRA_DEVICE",
                                                Parcels.wrap(mDevice)));
                                break;
                            case R.id.action_reset:
                                // A factory reset also asks for confirmation first. resetDevice
                                // then shows the status byte's message.
                                showResetDeviceDialog();
                                break;
                        }
                    }
                }).show(getSupportFragmentManager());
    }

    private void showResetFeedWeiDialog() {
        showConfirmDialog(getString(R.string.dialog_hint), getString(R.string.tips_reset_feed_weight))
                .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {

                    @Override
                    public void onDialogConfirm(DialogInterface dialog) {
                        resetFeedWeight();
                    }
                });
    }

    private void resetFeedWeight() {

        // The loading dialog stays up until the device answers or the retries run out. Both onNext
        // and onError dismiss it and show the outcome; the reply bytes are not checked.
        showLoadingDialog();
        // Errors pass through RetryWithDelay(5, 5) before onError fires. onCompleted does nothing
        // because onNext already reported the result.
        Observable observable = Observable.create(CmdManager.getInstance().resetFeedWeight(mDevice.getXDevice()));
        observable.compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showPromptDialog(getString(R.string.reset_feed_zero_fail));
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        dismissLoadingDialog();
                        showPromptDialog(getString(R.string.reset_feed_zero_success));
                    }
                });
    }

    private void showFeedCalibrateDialog() {
        showConfirmDialog(getString(R.string.dialog_hint), getString(R.string.tips_feed_calibrate))
                .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {

                    @Override
                    public void onDialogConfirm(DialogInterface dialog) {
                        resetFeedCalibrate();
                    }
                });
    }

    private void resetFeedCalibrate() {
        // The loading dialog is shown here, dismissed by whichever callback fires, and may be
        // replaced by the calibrating dialog when the reply is status 1.
        showLoadingDialog();
        Observable observable = Observable.create(CmdManager.getInstance().resetFeedCalibrate(mDevice.getXDevice()));
        observable.compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showPromptDialog(getString(R.string.feed_calibrate_fail));
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        dismissLoadingDialog();
                        dismissLoadingDialog();
                        // Only a one-byte reply is read, and that byte is the calibration status.
                        // 0 shows the success prompt, and 1 starts polling. Any other value, or a
                        // reply of a different length, leaves the screen with no dialog.
                        if (bytes != null && bytes.length == 1) {
                            switch (bytes[0]) {
                                case 0:
                                    showPromptDialog(getString(R.string.tips_feed_calibrate_success));
                                    break;
                                case 1:
                                    // Status 1 means calibration is still running. The progress
                                    // dialog is shown only on the first 1 after start. The D_CMD_TYPE_FEEDING_CALIBRATION task is
                                    // cancelled, and polling begins at once through the handler.
                                    if (tagWeightAdjust == TAG_START_ADJUST) {
                                        showLoadingDialog(getString(R.string.tips_cal_resume));
                                        // 1 << 1 = 2. A later status 1 therefore does not show the
                                        // dialog again until a status 2 has reset the tag to 1.
                                        tagWeightAdjust <<= 1;
                                    }
                                    // The D_CMD_TYPE_FEEDING_CALIBRATION task is cancelled before polling starts.
                                    CmdManager.getInstance().cancelTask(CmdConstant.CmdType.D_CMD_TYPE_FEEDING_CALIBRATION);
                                    // post runs the first poll at once; after that, the runnable
                                    // schedules itself.
                                    handler.post(fetchWeightCalibrateRunable);
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * Each run sends one status query and re-posts itself 10000 ms later. The loop stops only when
     * status 0 or 3 arrives, or when onDestroy runs. An error reply does not stop it; the next run
     * simply tries again.
     */
    Runnable fetchWeightCalibrateRunable = new Runnable() {
        @Override
        public void run() {
            fetchFeedCalibrateIsSuccess();
            // The next run is scheduled as soon as the query is sent, not when it answers. If a
            // reply is slow, the next call to fetchFeedCalibrateIsSuccess cancels the stale query.
            handler.postDelayed(this, 10000);
        }
    };

    private void fetchFeedCalibrateIsSuccess() {
        if (subscribeFetchFeedCalibrate != null && !subscribeFetchFeedCalibrate.isUnsubscribed()) {
            subscribeFetchFeedCalibrate.unsubscribe();
        }
        // Here the retry comes before applySchedulers, the reverse of the one-shot commands. The
        // subscription is kept in a field so the next poll can cancel it.
        subscribeFetchFeedCalibrate = Observable.create(CmdManager.getInstance().fetchFeedCalibrate(mDevice.getXDevice()))
                .retryWhen(new RetryWithDelay(2, 3))
                .compose(RxUtil.<byte[]>applySchedulers())
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        if (bytes != null && bytes.length == 1) {
                            // 0 ends polling with the success prompt and 3 ends it with the
                            // failure prompt. 1 and 2 keep polling and switch the calibrating
                            // dialog through tagWeightAdjust.
                            switch (bytes[0]) {
                                case 0:
                                    showPromptDialog(getString(R.string.tips_feed_calibrate_success));
                                    handler.removeCallbacks(fetchWeightCalibrateRunable);
                                    break;
                                case 1:
                                    if (tagWeightAdjust == TAG_START_ADJUST) {
                                        showLoadingDialog(getString(R.string.tips_cal_resume));
                                        tagWeightAdjust <<= 1;
                                    }
                                    break;
                                case 2:
                                    // Example: after resetFeedCalibrate the tag is 2. Polled
                                    // statuses 1, 2, 1 then give: nothing; the dialog, with the
                                    // tag back to 1; the dialog again, with the tag at 2.
                                    if (tagWeightAdjust == TAG_RESUME_ADJUST) {
                                        showLoadingDialog(getString(R.string.tips_cal_resume));
                                        tagWeightAdjust = TAG_START_ADJUST;
                                    }

                                    break;
                                case 3:
                                    showPromptDialog(getString(R.string.tips_feed_calibrate_fail));
                                    handler.removeCallbacks(fetchWeightCalibrateRunable);
                                    break;
                            }
                        }
                    }
                });
        addSubscriptionA(subscribeFetchFeedCalibrate);
    }

    private void showRecordAudioBottomDialog() {
        // The audio sheet gets the device handle from getXDevice, not the Parcels-wrapped Device
        // the other screens receive.
        AudioBottomSheetFragment.newInstance(mDevice.getXDevice()).show(getSupportFragmentManager());
    }

    private void showConfirmRemoveDeviceDialog(final Device device) {
        showConfirmDialog(getString(R.string.dialog_hint), getString(R.string.dialog_remove_device_confirm_hint))
                .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {

                    @Override
                    public void onDialogConfirm(DialogInterface dialog) {
                        mPresenter.doRemoveDevice(mDevice);
                    }
                });
    }

    @Override
    public void setupViews(View rootView) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);  // 显示App Icon(左上角)
        getSupportActionBar().setDisplayShowTitleEnabled(false); // 不显示Title
        // The title starts invisible. hideToolbar and showToolbar only change its alpha, so this
        // visibility stays as set here.
        mToolbarTitle.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mToolbarContainer.getLayoutParams();
        // Example: with a 24 px status bar, the toolbar container gets a 24 px top margin, which
        // keeps it below the translucent status bar set in onCreate.
        layoutParams.setMargins(0, UIUtil.getStatusBarHeight(getContext()), 0, 0);

        FragmentManager fm = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager may already hold the panels under
        // their class simple names. Reusing them avoids adding duplicates, and the replace below
        // registers new panels under the same tags.
        mPetCameraPanelFragment = (PetCameraPanelFragment) fm.findFragmentByTag(PetCameraPanelFragment.class.getSimpleName());
        mPetControlPanelFragment = (PetControlPanelFragment) fm.findFragmentByTag(PetControlPanelFragment.class.getSimpleName());

        if (mPetCameraPanelFragment == null) {
            mPetCameraPanelFragment = PetCameraPanelFragment.newInstance(mDevice);
        }

        if (mPetControlPanelFragment == null) {
            mPetControlPanelFragment = PetControlPanelFragment.newInstance(mDevice);
        }
        // The button listener is attached to both new and restored control panels.
        mPetControlPanelFragment.setButtonListener(mControlPanelButtonListener);

        fm.beginTransaction()
                .replace(R.id.camera_container, mPetCameraPanelFragment, PetCameraPanelFragment.class.getSimpleName())
                .replace(R.id.control_container, mPetControlPanelFragment, PetControlPanelFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only when the activity handles orientation changes itself.
        // mInLandscape, the more menu, the control panel and the camera panel all follow the new
        // orientation; other orientation values change nothing.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mInLandscape = true;
            mMoreMenu.setVisible(false);
            mControlContainer.setVisibility(View.GONE);
            mPetCameraPanelFragment.onChangeToLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mInLandscape = false;
            mMoreMenu.setVisible(true);
            mControlContainer.setVisibility(View.VISIBLE);
            mPetCameraPanelFragment.onChangeToPortrait();
        }
    }

    @Override
    public void showStartRemovingDevice() {
        // The three removal callbacks bracket the presenter's work with the loading dialog.
        showLoadingDialog();
    }

    @Override
    public void showSuccessRemovingDevice() {
        // On success the screen closes through the overridden finish, so it slides out.
        dismissLoadingDialog();
        finish();
    }

    @Override
    public void showFailRemovingDevice() {
        dismissLoadingDialog();
        showPromptDialog(getString(R.string.device_info_remove_device_fail));
    }

    @Override
    public void showAudioUploadState(int state) {
        dismissLoadingDialog();
        // A state that is not listed falls to default and shows a prompt with empty text.
        String tips = "";

        switch (state) {
            case WriteAudioUsecase.WriteAudioCode.SUCCESS_WRITE:
                tips = getString(R.string.save_success);
                break;
            case WriteAudioUsecase.WriteAudioCode.ERROR_FRAME_NOT_MATCH:
                tips = getString(R.string.frame_check_error);
                break;
            case WriteAudioUsecase.WriteAudioCode.ERROR_FLASH_CRASH:
                tips = getString(R.string.flash_error);
                break;
            case WriteAudioUsecase.WriteAudioCode.ERROR_FLASH_AMOUNT:
                tips = getString(R.string.flash_amount_error);
                break;
            case WriteAudioUsecase.WriteAudioCode.ERROR_FILE_SIZE_NOT_MATCH:
                tips = getString(R.string.audio_file_size_not_match);
                break;
            case WriteAudioUsecase.WriteAudioCode.ERROR_FILE_CHECK_NOT_MATCH:
                tips = getString(R.string.audio_file_not_match);
                break;
            case WriteAudioUsecase.WriteAudioCode.ERROR_WRITE_FAIL:
                tips = getString(R.string.save_fail);
                break;
            default:
                break;
        }
        showPromptDialog(tips);

    }

    private BaseDialogFragment uploadDialog;
    /**
     * Holds the upload text most recently built; refreshProgress rebuilds it at each new progress
     * step.
     */
    String tips;

    @Override
    public void showStartUpload() {
        tips = getString(R.string.tips_uploading_audio);
        // The dialog is kept so refreshProgress can update its text in place. Progress restarts at
        // 0 for each new upload.
        uploadDialog = showLoadingDialog(tips);
        mCurProgress = 0F;
    }

    /**
     * Highest progress shown so far, in percent, computed as the reported progress times 100.
     */
    private float mCurProgress;

    @Override
    public void refreshProgress(float progress) {

        float data = progress * 100;
        // A value lower than the one already shown is ignored, so the text never goes backwards.
        // Example: progress 0.4567 becomes 45.67 and the text ends in "45.67%"; a later 0.40 is
        // dropped.
        if (mCurProgress <= data) {
            mCurProgress = data;
            tips = getString(R.string.tips_uploading_audio) +
                    (String.format("%.2f", mCurProgress)) + "%";
            // Only a CustomLoadingDialog can update its text; any other dialog keeps the starting
            // message.
            if (uploadDialog != null && uploadDialog instanceof CustomLoadingDialog)
                ((CustomLoadingDialog) uploadDialog).refresh(tips);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, including after device removal, so the screen always slides out
        // to the right.
        overridePendingTransition(android.R.anim.slide_in_left, R.anim.slide_out_to_right);
    }

    @RxSubscribeEnum
    public void onRecvDeviceOnlineStatusEvent(DeviceOnlineStatusEvent event, Object data) {
        if (event == DeviceOnlineStatusEvent.OFFLINE) {
            // data carries the device id as a boxed int. Events about other devices, or events
            // that arrive before mDevice is set, change nothing.
            int id = (int) data;
            if (mDevice != null && id == mDevice.getXDevice().getDeviceId()) {
                tipBar.setVisibility(View.VISIBLE);
            }
        } else if (event == DeviceOnlineStatusEvent.ONLINE) {
            int id = (int) data;
            if (mDevice != null && id == mDevice.getXDevice().getDeviceId()) {
                tipBar.setVisibility(View.GONE);
            }
        }
    }

    private void showResetDeviceDialog() {
        showConfirmDialog(getString(R.string.dialog_hint), getString(R.string.tips_dev_reset))
                .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                    @Override
                    public void onDialogCancel(DialogInterface dialog) {
                        super.onDialogCancel(dialog);
                    }

                    @Override
                    public void onDialogDismiss(DialogInterface dialog) {
                        super.onDialogDismiss(dialog);
                    }

                    @Override
                    public void onDialogConfirm(DialogInterface dialog) {
                        super.onDialogConfirm(dialog);
                        resetDevice();
                    }
                });
    }

    private void resetDevice() {

        showLoadingDialog();
        // Same pattern as the other one-shot commands: loading dialog, retry with
        // RetryWithDelay(5, 5), and the outcome shown by onNext or onError.
        Observable observable = Observable.create(CmdManager.getInstance().resetDevice(mDevice.getXDevice()));
        observable.compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showPromptDialog(getString(R.string.dev_reset_fail));
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        // The loading dialog is dismissed for every reply, even one whose length
                        // is not 1, which shows no prompt.
                        dismissLoadingDialog();
                        // A one-byte reply shows the message for its status byte.
                        if (bytes.length == 1) {
                            showPromptDialog(ProtStatusCode.parseStatus(bytes[0]).getMsg());
                        }
                    }
                });
    }
}
