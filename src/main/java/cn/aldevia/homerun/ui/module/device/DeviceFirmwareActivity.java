/*
 * Runs a device firmware upgrade screen. It reads the device's current version through CmdManager,
 * asks the XLink API for a newer upgrade task, and downloads the image with DownloadManager. It
 * then writes the image to the device through WriteMcuUsecase and polls the device until it
 * reports a higher version. Each step posts a message to the shared handler, which switches
 * between the before, downloading and uploading layouts and opens the dialogs. The version
 * numbers, target data and byte codes read from the device live in fields shared across these
 * steps, so the write step uses whatever the last version reply stored.
 */
package cn.aldevia.homerun.ui.module.device;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.XDeviceNetworkAgent;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.usecase.WriteMcuUsecase;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.ui.custom.ProgressWheel;
import cn.aldevia.homerun.util.AppUtil;
import cn.aldevia.homerun.util.MyUtil;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.ui.BaseDialogFragment;
import com.legendmohe.rappid.util.AnimationUtil;
import com.legendmohe.rappid.util.RxUtil;

import io.xlink.wifi.sdk.XDevice;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.subjects.PublishSubject;

public class DeviceFirmwareActivity extends BaseActivity {

    private static final String TAG = DeviceFirmwareActivity.class.getSimpleName();

    /**
     * Registered with descendants enabled in onCreate, so a change to any single download row
     * under this URI also triggers DownloadChangeObserver.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://downloads/my_downloads");

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.info_textview)
    TextView mInfoTextview;
    @BindView(R.id.check_new_version_button)
    Button mCheckNewVersionButton;
    @BindView(R.id.iv_state)
    ImageView ivState;
    @BindView(R.id.lay_upgrade_before)
    FrameLayout layUpgradeBefore;
    @BindView(R.id.progress_upload)
    ProgressWheel progressUpload;
    @BindView(R.id.lay_upgrade_now)
    FrameLayout layUpgradeNow;
    @BindView(R.id.iv_anim)
    ImageView ivAnim;
    @BindView(R.id.progress_download)
    ProgressBar progressDownload;
    @BindView(R.id.lay_download_now)
    FrameLayout layDownloadNow;
    @BindView(R.id.tv_download_percent)
    TextView tvDownloadPercent;
    @BindView(R.id.tv_version_newest)
    TextView tvVersionNewest;
    @BindString(R.string.button_check_version)
    String txtBtnCheck;
    @BindString(R.string.button_upgrade)
    String txtBtnUpgrade;
    @BindView(R.id.btn_complete)
    Button btnComplete;

    private WriteMcuUsecase writeMcuUsecase;
    private Device mDevice;

    /**
     * Highest write progress forwarded so far, as a fraction. It is reset to 0 for each new write,
     * so progress callbacks that go backwards or repeat are dropped.
     */
    private double curProgress;
    /**
     * Gates checkVersion. onDestroy clears it so no new device query starts, and a successful
     * upgrade-task reply sets it back to true.
     */
    private boolean mTransmission = true;
    /**
     * -1 means no version reply has arrived yet. Otherwise it holds major * 100 + minor as read
     * from the device bytes.
     */
    private int curVersion = -1;

    /**
     * Message codes handled by handler.handleMessage. Only their distinctness matters there, and
     * they fall into download (0–4), upgrade (16–21) and check (32–33) groups.
     */
    private final int WHAT_INIT_RESET = 0;
    private final int WHAT_DOWNLOAD_START_FIREWARE = 1;
    private final int WHAT_DOWNLOAD_UPDATE_PROGRESS = 2;
    private final int WHAT_DOWNLOAD_COMPLETE = 3;
    private final int WHAT_DOWNLOAD_FAIL = 4;
    private final int WHAT_UPGRADE_START_FIREWARE = 16;
    private final int WHAT_UPGRADE_UPDATE_PROGRESS = 17;
    private final int WHAT_UPGRADE_MCU_SEND_COMPLETE = 18;
    private final int WHAT_UPGRADE_SUCCESS = 19;
    private final int WHAT_UPGRADE_CHECK_TIMEOUT = 21;
    private final int WHAT_CHECK_ENTER = 32;
    private final int WHAT_CHECK_START = 33;

    /**
     * Filled from the EXTRA_DEVICE extra by IntentInjector.inject in onCreate. That call runs
     * before checkVersion, which needs mDevice.
     */
    @InjectIntent("EXTRA_DEVICE")
    public void injectDevice(Parcelable parcelable) {
        mDevice = AppUtil.unwrapDevice(parcelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_firmware);
        ButterKnife.bind(this);
        IntentInjector.inject(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_firmware_upgrade);
        // Shows version 0 as a placeholder until handleCurVersionInfo replaces it with the value
        // read from the device.
        mInfoTextview.setText(getString(R.string.firmware_info_current_version, Integer.toString(0)));
        // Both this receiver and the content observer below end in queryDownloadStatus, so the
        // same download status can be checked several times.
        receiver = new DownloadCompleteReceiver();
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        downloadObserver = new DownloadChangeObserver(handler);
        getContentResolver().registerContentObserver(CONTENT_URI, true,
                downloadObserver);
        // Reads only the current version on entry. compareVersion is false, so no upgrade-task
        // request is sent until the user taps the button.
        checkVersion(false, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations from onCreate, stops further version queries, cancels a write
        // in progress and drops pending handler messages. Without this, a delayed message such as
        // WHAT_CHECK_START could still touch views after destroy.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        getContentResolver().unregisterContentObserver(downloadObserver);
        mTransmission = false;
        super.onDestroy();
        if (writeMcuUsecase != null) {
            writeMcuUsecase.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @OnClick(R.id.check_new_version_button)
    public void checkOrUpdate(View v) {
        // The button's label decides the mode: the check label looks for an upgrade, and the
        // upgrade label starts it. getMcuAddress switches the label to txtBtnUpgrade and
        // WHAT_INIT_RESET switches it back.
        if (((Button) v).getText().toString().equals(txtBtnCheck)) {
            if (curVersion == -1) {
                // 尚未获取到当前固件版本，先重新读取设备信息
                if (checkSub != null) {
                    checkSub.unsubscribe();
                }
                checkVersion(false, true);
            } else {
                // The version is already known, so this goes straight to the task lookup and
                // resets the newest-version retry counter.
                getMcuAddress(curVersion, true);
            }
            showLoadingDialog(getString(R.string.fireware_obtaining));
        } else if (((Button) v).getText().toString().equals(txtBtnUpgrade)) {
            // The upgrade starts only when the network agent reports the device on the inner
            // network. The other two outcomes only show a prompt.
            checkXdeviceNet(mDevice.getXDevice());
        }
    }

    // 开始升级
    private void startUpgrade() {
        // Switches to the download layout before enqueuing, using the URL that the last successful
        // getMcuAddress stored.
        handler.sendEmptyMessage(WHAT_DOWNLOAD_START_FIREWARE);
        downloadMcu(targetVersionUrl);
    }

    /**
     * Queries device info and, on a 12-byte reply, records the current version. When
     * compareVersion is true it then chains into getMcuAddress. Every call in this class passes
     * checkIsUpgradSuccess as false, so an error here just closes the loading dialog.
     */
    private void checkVersion(boolean checkIsUpgradSuccess, boolean compareVersion) {
        if (mTransmission) {
            checkSub = Observable.create(CmdManager.getInstance().getDeviceInfo(mDevice.getXDevice(), (short) 0xFFFF))
                    //切换回主线程
                    .compose(RxUtil.<byte[]>applySchedulers())
                    .retryWhen(new RetryWithDelay(5, 5))
                    .subscribe(new Subscriber<byte[]>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!checkIsUpgradSuccess) {
                                dismissLoadingDialog();
                            } else {
                                checkVersion(true, false);
                            }
                        }

                        @Override
                        public void onNext(byte[] bytes) {
                            // Replies of any other length are ignored, leaving curVersion
                            // unchanged and the loading dialog open until another path closes it.
                            if (bytes.length == 12) {
                                handleCurVersionInfo(bytes, compareVersion);
                            }
                        }
                    });
            addSubscriptionA(checkSub);
        }
    }

    /**
     * Counts consecutive 4041013 replies within one lookup, so the fallback query with version 1
     * is tried only once before the newest-version tip shows.
     */
    private int count;

    /**
     * Shared by checkVersion and checkUpgradeVersion, so each new query replaces the handle of the
     * previous one.
     */
    private Subscription checkSub;

    // 检查固件更新
    private void getMcuAddress(int fromVersion, boolean initCount) {
        if (initCount) {
            count = 0;
        }
        XLinkApiService.LastUpgradeTaskRequest lastUpgradeTaskRequest = new XLinkApiService.LastUpgradeTaskRequest();
        lastUpgradeTaskRequest.product_id = mDevice.getXDevice().getProductId();
        lastUpgradeTaskRequest.current_version = fromVersion;
        lastUpgradeTaskRequest.identify = mDevice.getXDevice().getProductId().equalsIgnoreCase(Config.PRODUCT_ID_EVZ) ? 0 : 1;
        lastUpgradeTaskRequest.type = 2;
        XLinkApiManager.getInstance().getApiService().getLastUpgradeTask(mDevice.getXDevice().getDeviceId(), lastUpgradeTaskRequest)
                .compose(RxUtil.<XLinkApiService.FrimwareUpgradeResponse>applySchedulers())
                .subscribe(new XLinkApiSubscriber<XLinkApiService.FrimwareUpgradeResponse>() {
                    @Override
                    protected void onIOError(IOException e) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        dismissLoadingDialog();
                        if (error.code == 4041013) {
                            // 4041013表示已经是最新版本，第一次收到时再以版本1查询一次
                            if (count == 1) {
                                // This is the second 4041013 in a row, after the fallback query,
                                // so the lookup stops and the newest-version tip is shown.
                                tvVersionNewest.setVisibility(View.VISIBLE);
                                tvVersionNewest.setText(R.string.tips_frimware_newest_version);
                            } else {
                                count++;
                                getMcuAddress(1, false);
                            }
                        } else {
                            showPromptDialog(error.msg);
                        }
                    }

                    @Override
                    public void onNext(XLinkApiService.FrimwareUpgradeResponse s) {
                        // A valid task re-enables version queries and stores URL, size and version
                        // for startUpgrade and the later comparison.
                        mTransmission = true;
                        dismissLoadingDialog();
                        targetVersionUrl = s.target_version_url;

                        targetVersionSize = s.target_version_size;
                        targetVersion = s.target_version;
                        System.out.println("======" + targetVersionSize);
                        System.out.println("======" + targetVersion);
                        // The API version uses the same x100 scale. For example, 210 against a
                        // current 205 shows "V2.1", because String.valueOf prints 2.1 rather than
                        // 2.10.
                        if (curVersion < targetVersion) {
                            tvVersionNewest.setVisibility(View.VISIBLE);
                            tvVersionNewest.setText(getString(R.string.firmware_info_has_new_version, "V"
                                    + String.valueOf((double) targetVersion / 100)));
                            mCheckNewVersionButton.setText(txtBtnUpgrade);
                        } else {
                            showPromptDialog(getString(R.string.tips_no_update_version), getString(R.string.tips_is_last_version));
                        }
                    }
                });
    }

    // 发送固件升级使能
    private void sendUpgradeEnable() {
        // Asks the device to enable upgrading. Both a reply and a final error post
        // WHAT_CHECK_ENTER, so the waiting phase begins either way.
        Subscription enableSub = Observable.create(CmdManager.getInstance().upgradeEnaable(mDevice.getXDevice(), true))
                //切换回主线程
                .compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handler.sendEmptyMessage(WHAT_CHECK_ENTER);
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        handler.sendEmptyMessage(WHAT_CHECK_ENTER);
                    }
                });
        addSubscriptionA(enableSub);
    }

    private void startCheckIsUpgradeSuccess() {
        // Resets the success flag before the countdown starts, so a result from an earlier round
        // cannot suppress the timeout.
        isUpgradeSuccess = false;
        // 倒计时结束仍未检测到新版本则认为检测超时
        checkUpgradeVersionSubject = RxUtil.getCountDownSubject(5, 5, new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                // Reached when the countdown ends. If no poll saw a higher version by then, the
                // handler shows the timeout dialog, whose confirm resets the screen.
                if (!isUpgradeSuccess) {
                    handler.sendEmptyMessage(WHAT_UPGRADE_CHECK_TIMEOUT);
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                checkUpgradeVersion();
            }
        });
    }

    private PublishSubject<Long> checkUpgradeVersionSubject;

    private PublishSubject<Long> countDownSubject;

    /**
     * Drives the upload wheel from the countdown ticks. Progress is scaled so that a tick equal to
     * second gives 360.
     */
    private void countdownCheckUpgradeVersion(final int second) {
        countDownSubject = RxUtil.getCountDownSubject(second, new Subscriber<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                // Example: with second = 90 and a tick value of 45, the wheel is set to 45 * 360 /
                // 90 = 180.
                progressUpload.setProgress((int) (aLong * 360 / second));
            }
        });
    }

    /**
     * Set by checkUpgradeVersion once a higher version is seen. The countdown's onCompleted reads
     * it to decide whether the round timed out.
     */
    private boolean isUpgradeSuccess;

    /**
     * Polls device info during the verification window. It compares the reported version with
     * curVersion, which still holds the pre-upgrade value.
     */
    private void checkUpgradeVersion() {
        checkSub = Observable.create(CmdManager.getInstance().getDeviceInfo(mDevice.getXDevice(), (short) 0xFFFF))
                //切换回主线程
                .compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        if (bytes.length == 12 && !isUpgradeSuccess) {
                            int v1 = bytes[8];
                            int v2 = bytes[9];
                            // Example: bytes 2 and 5 give 2 * 100 + 5 = 205, shown elsewhere as
                            // "V2.05".
                            int upgradeVersion = v1 * 100 + v2;
                            if (upgradeVersion > curVersion) {
                                isUpgradeSuccess = true;
                                // curVersion now holds the new value, so WHAT_UPGRADE_SUCCESS and
                                // later resets display it.
                                curVersion = upgradeVersion;
                                handler.sendEmptyMessage(WHAT_UPGRADE_SUCCESS);
                                // 升级成功了，取消掉订阅
                                if (!checkSub.isUnsubscribed()) {
                                    checkSub.unsubscribe();
                                }
                            } else {
                                isUpgradeSuccess = false;
                                // The version has not risen yet. An item is pushed into the
                                // countdown subject only while it has not completed, so no push
                                // happens after the timeout.
                                if (checkUpgradeVersionSubject != null && !checkUpgradeVersionSubject.hasCompleted()) {
                                    checkUpgradeVersionSubject.onNext(null);
                                }
                            }
                        }
                    }
                });
        addSubscriptionA(checkSub);
    }

    /**
     * Enqueues the image download and keeps its id. queryDownloadStatus filters on that id, so
     * only the latest enqueued download is tracked.
     */
    private void downloadMcu(String url) {
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
        down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI); // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        down.setVisibleInDownloadsUi(false);
        // Every download goes to the same file name in the app's external files directory.
        down.setDestinationInExternalFilesDir(this, "Trinea", "homerun123.hex"); // 外部存储的Trinea目录
        lastDownloadId = downloadManager.enqueue(down);
    }

    /**
     * Fires on the system download-complete broadcast for any download and defers to
     * queryDownloadStatus, which checks only lastDownloadId.
     */
    class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            queryDownloadStatus();
        }
    }

    private DownloadChangeObserver downloadObserver;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void handleCurVersionInfo(byte[] bytes, boolean compareVersion) {
        // Reply layout: bytes 0–5 go to productCode, 6–7 to hardCode and 8–9 to softCode.
        // WriteMcuUsecase later receives these arrays.
        System.arraycopy(bytes, 0, productCode, 0, 6);
        System.arraycopy(bytes, 6, hardCode, 0, 2);
        System.arraycopy(bytes, 8, softCode, 0, 2);
        int v1 = bytes[8];
        int v2 = bytes[9];
        curVersion = v1 * 100 + v2;
        // Example: 205 is formatted as "V2.05", always with two decimals.
        String version = "V" + String.format("%.2f", (double) curVersion / 100);
        mInfoTextview.setText(getString(R.string.firmware_info_current_version, version));

        // Only the button-triggered path asks to compare. The onCreate path just displays the
        // version.
        if (compareVersion) {
            getMcuAddress(curVersion, true);
        }
    }

    private void checkXdeviceNet(XDevice xDevice) {
        XDeviceNetworkAgent.getInstance().checkIsInner(xDevice, new XDeviceNetworkAgent.OnNetListener() {
            @Override
            public void innerNet() {
                startUpgrade();
            }

            @Override
            public void outerNet() {
                showPromptDialog(getString(R.string.tips_not_inner_net));
            }

            @Override
            public void enableConnect() {
                showPromptDialog(getString(R.string.tips_firmware_upgrade_fail));
            }
        });
    }

    /**
     * Reads the current row for lastDownloadId and maps its status to handler messages. If the
     * cursor is null or has no row, nothing happens.
     */
    private void queryDownloadStatus() {
        long downId = lastDownloadId;
        Log.v("TAG", " download complete! id : " + downId);
        DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
        myDownloadQuery.setFilterById(downId);
        Cursor cursor = downloadManager.query(myDownloadQuery);
        int fileNameIdx;
        int fileUriIdx;
        if (cursor != null && cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    isDownLoadComplete = false;
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Log.v("tag", "STATUS_SUCCESSFUL");
                    // Both the receiver and the observer can report the same successful download.
                    // This flag lets only the first report start the write. A paused, pending or
                    // running status clears it again, so the next download can be handled.
                    if (!isDownLoadComplete) {
                        isDownLoadComplete = true;
                        handler.sendEmptyMessage(WHAT_DOWNLOAD_COMPLETE);
                        fileNameIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
                        fileUriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                        fileName = cursor.getString(fileNameIdx);
                        String fileUri = cursor.getString(fileUriIdx);
                        Log.d("TAG", fileName + " : " + fileUri);
                        handDownloadComplete(fileName);
                    }
                    break;
                case DownloadManager.STATUS_FAILED:
                    Log.v("tag", "STATUS_FAILED");
                    // Removes the failed entry from DownloadManager before the failure dialog is
                    // shown.
                    downloadManager.remove(lastDownloadId);
                    handler.sendEmptyMessage(WHAT_DOWNLOAD_FAIL);
                    break;
            }
            cursor.close();
        }
    }

    /**
     * Guards against handling one successful download twice. See queryDownloadStatus.
     */
    private boolean isDownLoadComplete;

    /**
     * Starts writing the downloaded file to the device. The device codes read earlier plus today's
     * date are passed along, and each feedback code is turned into a handler message or a failure
     * dialog.
     */
    private void handDownloadComplete(String fileName) {
        // 更新进度初始化
        curProgress = 0;
        // 初始化时间
        String dateStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        byte[] bs = MyUtil.chars2Bytes(dateStr.toCharArray());
        System.arraycopy(bs, 0, dateCode, 0, dateCode.length);
        // Cancels any earlier write so two use cases never send to the device at once.
        if (writeMcuUsecase != null) {
            writeMcuUsecase.cancel();
        }
        writeMcuUsecase = new WriteMcuUsecase(mDevice.getXDevice(), productCode, hardCode, softCode, dateCode).execute(fileName);
        handler.sendEmptyMessage(WHAT_UPGRADE_START_FIREWARE);
        // The listener is attached after execute has been called on the use case.
        writeMcuUsecase.setWriterListener(new WriteMcuUsecase.WriteMcuListener() {
            @Override
            public void feedback(int code) {
                // Every feedback code closes the loading dialog. Only SUCCESS_WRITE continues the
                // flow, and each error shows the fail dialog, whose confirm resets the screen.
                // Unknown codes do nothing.
                dismissLoadingDialog();
                switch (code) {
                    case WriteMcuUsecase.WriteMcuCode.SUCCESS_WRITE: {
                        handler.sendEmptyMessage(WHAT_UPGRADE_MCU_SEND_COMPLETE);
                    }
                    break;
                    case WriteMcuUsecase.WriteMcuCode.ERROR_PRODUCT_CODE_NOT_MATCH: {
                        showUpgradeFailDialog(getString(R.string.tips_error_product_code_not_match));
                    }
                    break;
                    case WriteMcuUsecase.WriteMcuCode.ERROR_NEED_BOOT: {
                        showUpgradeFailDialog(getString(R.string.tips_error_need_boot));
                    }
                    break;
                    case WriteMcuUsecase.WriteMcuCode.ERROR_FRAME_CHECK: {
                        showUpgradeFailDialog(getString(R.string.tips_error_frame_check_code));
                    }
                    break;
                    case WriteMcuUsecase.WriteMcuCode.ERROR_FLASH_AMOUNT: {
                        showUpgradeFailDialog(getString(R.string.tips_error_flash_amount));
                    }
                    break;
                    case WriteMcuUsecase.WriteMcuCode.ERROR_FLASH_CRASH: {
                        showUpgradeFailDialog(getString(R.string.tips_error_flash_crash));
                    }
                    break;
                    case WriteMcuUsecase.WriteMcuCode.ERROR_MCU_CHECK_NOT_MATCH: {
                        showUpgradeFailDialog(getString(R.string.tips_error_mcu_check_not_match));
                    }
                    break;
                    case WriteMcuUsecase.WriteMcuCode.ERROR_INFO_NOT_MATCH: {
                        showUpgradeFailDialog(getString(R.string.tips_error_info_not_match));
                    }
                    break;
                    case WriteMcuUsecase.WriteMcuCode.ERROR_MCU_SIZE_NOT_MATCH: {
                        showUpgradeFailDialog(getString(R.string.tips_mcu_size_not_match));
                    }
                    break;
                    case WriteMcuUsecase.WriteMcuCode.ERROR_UPGRADE_FAIL: {
                        showUpgradeFailDialog(getString(R.string.dev_firmware_upgrade_fail));
                    }
                    break;
                    default:
                        break;
                }
            }

            @Override
            public void progress(double progress) {
                // Example: a callback of 0.375 is posted as arg1 = 37 and shown as "37%".
                if (curProgress < progress) {
                    curProgress = progress;
                    Message msg = Message.obtain(handler, WHAT_UPGRADE_UPDATE_PROGRESS);
                    msg.arg1 = (int) (curProgress * 100);
                    msg.sendToTarget();
                }
            }
        });

    }

    private BaseDialogFragment dlg;

    /**
     * Shows a failure message that cannot be dismissed by back or an outside tap, so confirming it
     * (and the reset to the initial layout that follows) is the only way out.
     */
    private void showUpgradeFailDialog(String msg) {
        dlg = showPromptDialog(getString(R.string.dialog_hint), msg)
                .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                    @Override
                    public void onDialogConfirm(DialogInterface dialog) {
                        super.onDialogConfirm(dialog);
                        handler.sendEmptyMessage(WHAT_INIT_RESET);
                    }
                });
        dlg.setCancelable(false);
    }

    private DownloadManager downloadManager;
    private String fileName;
    private DownloadCompleteReceiver receiver;
    private long lastDownloadId;
    private String targetVersionUrl;
    private String targetVersionSize;
    private int targetVersion;

    /**
     * Created on the main thread as a field, so every message, including those posted from
     * callbacks, runs its view updates on the main looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_INIT_RESET: {
                    layUpgradeBefore.setVisibility(View.VISIBLE);
                    layDownloadNow.setVisibility(View.GONE);
                    layUpgradeNow.setVisibility(View.GONE);
                    mCheckNewVersionButton.setText(txtBtnCheck);
                    String version = "V" + String.format("%.2f", (double) curVersion / 100);
                    mInfoTextview.setText(getString(R.string.firmware_info_current_version, version));
                    tvVersionNewest.setVisibility(View.INVISIBLE);
                    btnComplete.setVisibility(View.GONE);
                    mCheckNewVersionButton.setVisibility(View.VISIBLE);
                    AnimationUtil.enableAnimationInImageView(ivAnim, false);
                    // Clears everything queued, including a pending delayed WHAT_CHECK_START.
                    // Without this, a reset screen could still start version polling.
                    handler.removeCallbacksAndMessages(null);
                }
                break;
                case WHAT_DOWNLOAD_START_FIREWARE: {
                    layUpgradeBefore.setVisibility(View.GONE);
                    layDownloadNow.setVisibility(View.VISIBLE);
                    layUpgradeNow.setVisibility(View.GONE);
                    progressDownload.setProgress(0);
                    tvDownloadPercent.setText("0%");
                    AnimationUtil.enableAnimationInImageView(ivAnim, true);
                }
                break;
                case WHAT_DOWNLOAD_COMPLETE: {

                }
                break;
                case WHAT_UPGRADE_START_FIREWARE: {

                }
                break;
                case WHAT_UPGRADE_UPDATE_PROGRESS: {
                    progressDownload.setProgress(msg.arg1);
                    tvDownloadPercent.setText(msg.arg1 + "%");
                }
                break;
                case WHAT_UPGRADE_MCU_SEND_COMPLETE:
                    progressDownload.setProgress(100);
                    tvDownloadPercent.setText("100%");
                    // The image has been written. The user must confirm before the upgrade is
                    // enabled on the device, and cancelling resets the screen.
                    showConfirmDialog(getString(R.string.tips_firware_down_success))
                            .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                                @Override
                                public void onDialogConfirm(DialogInterface dialog) {
                                    super.onDialogConfirm(dialog);
                                    // Enables the upgrade, then swaps to the upload layout with
                                    // the wheel at 0 while the device applies the image.
                                    sendUpgradeEnable();
                                    layUpgradeBefore.setVisibility(View.GONE);
                                    layDownloadNow.setVisibility(View.GONE);
                                    layUpgradeNow.setVisibility(View.VISIBLE);

                                    progressUpload.setProgress(0);

                                }

                                @Override
                                public void onDialogCancel(DialogInterface dialog) {
                                    super.onDialogCancel(dialog);
                                    handler.sendEmptyMessage(WHAT_INIT_RESET);
                                }
                            })
                            .setCancelable(false);
                    break;
                case WHAT_CHECK_ENTER: {
                    // The wheel counts down from 90, and polling for the new version starts 75000
                    // ms later. This leaves a window near the end of the countdown in which a
                    // success can be detected before the timeout.
                    countdownCheckUpgradeVersion(90);
                    AnimationUtil.enableAnimationInImageView(ivAnim, false);
                    handler.sendEmptyMessageDelayed(WHAT_CHECK_START, 75000);
                }
                break;
                case WHAT_CHECK_START:
                    startCheckIsUpgradeSuccess();
                    break;
                // Shows the new version from curVersion, hides the check button and offers the
                // complete button, which posts WHAT_INIT_RESET.
                case WHAT_UPGRADE_SUCCESS: {
                    layUpgradeBefore.setVisibility(View.VISIBLE);
                    layDownloadNow.setVisibility(View.GONE);
                    layUpgradeNow.setVisibility(View.GONE);
                    String showVersion = "V" + String.format("%.2f", (double) curVersion / 100);
                    mInfoTextview.setText(getString(R.string.txt_firmware_upgrade_success) + showVersion);
                    tvVersionNewest.setVisibility(View.INVISIBLE);
                    btnComplete.setVisibility(View.VISIBLE);
                    ivState.setImageResource(R.mipmap.firmwareupdate_completed);
                    mCheckNewVersionButton.setVisibility(View.GONE);
                }
                break;
                case WHAT_UPGRADE_CHECK_TIMEOUT: {
                    showUpgradeFailDialog(getString(R.string.tips_check_upgrade_timeout));
                }
                break;
                case WHAT_DOWNLOAD_FAIL: {
                    showUpgradeFailDialog(getString(R.string.tips_firmware_upgrade_fail));
                }
                break;
            }
        }
    };


    /**
     * Device codes copied from the last 12-byte version reply and passed unchanged to
     * WriteMcuUsecase. dateCode is refilled at each write.
     */
    byte[] productCode = new byte[6];
    byte[] hardCode = new byte[2];
    byte[] softCode = new byte[2];
    byte[] dateCode = new byte[10];


    /**
     * Built with the main handler, so onChange runs on the main thread and can post UI messages
     * directly.
     */
    class DownloadChangeObserver extends ContentObserver {

        public DownloadChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            queryDownloadStatus();
        }
    }


    /**
     * Returns the screen to its initial layout after a finished upgrade. curVersion keeps the new
     * value for display.
     */
    @OnClick(R.id.btn_complete)
    public void onViewClicked() {
        handler.sendEmptyMessage(WHAT_INIT_RESET);
    }
}
