/*
 * Drives a camera through Wi-Fi configuration, discovery, probing and adding via EZManager's
 * OpenSDK, and shows progress and failure through ConnectCameraViewModel state. After onCreate,
 * doConnectCamera starts Wi-Fi config and a countdown, and the discovery listener posts found
 * devices to MyHandler, which keeps the one whose serial matches the intent's. When that countdown
 * completes, doRegisterCamera schedules a delayed probe and a second countdown. When the second
 * countdown completes, the probe result code decides whether doAddCamera runs. Background threads
 * hand results back through MyHandler messages or the countdown subject, and onDestroy stops
 * config, drops pending messages and unsubscribes.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.ui.viewmodel.ConnectCameraViewModel;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.RxUtil;
import com.legendmohe.viewbinder.ViewModelBinder;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.subjects.PublishSubject;

public class ConnectCameraActivity extends BaseActivity {

    /**
     * Filled from the launching intent by IntentInjector in onCreate; the SSID and password go to
     * startConfigWifi and are forwarded to DeviceSearchActivity.
     */
    @InjectIntent("WIFI_SSID")
    String mWIFISSID;

    /**
     * The whole flow is tied to this serial: discovery ignores devices with any other serial, and
     * addDevice uses it.
     */
    @InjectIntent("SerialNo")
    String mCameraSN;

    @InjectIntent("WIFI_PASSWORD")
    String mWIFIPwd;

    /**
     * Must be non-empty for doAddCamera to try adding; otherwise the state goes straight to
     * STATE_FAIL.
     */
    @InjectIntent("very_code")
    String mVerifyCode;

    @InjectIntent("support_net_work")
    boolean mSupportNetwork;

    @InjectIntent("support_Wifi")
    boolean mSupportWIFI;

    @InjectIntent("device_type")
    String mDeviceType;

    private static final String TAG = "ConnectCameraActivity";

    private static final int MSG_ADD_CAMERA_SUCCESS = 1;

    private static final int MSG_ADD_CAMERA_FAIL = 2;

    private static final int MSG_CONFIG_CAMERA_FAIL = 3;

    private static final int MSG_CHECK_REGISTER_SUCCESS = 4;

    /**
     * These are the what-codes handled by MyHandler; the discovery listener posts MSG_DEVICE_FOUND
     * with the DeviceInfo in obj.
     */
    public static final int MSG_DEVICE_FOUND = 0;

    /**
     * Number of addDevice attempts doAddCamera makes before it reports MSG_ADD_CAMERA_FAIL.
     */
    private static final int ADD_CAMERA_TIMES = 3;

    private MyHandler mMyHandler;

    /**
     * Replaced by each call to RxUtil.getCountDownSubject; whichever one is current receives the
     * found-device and probe-result signals.
     */
    private PublishSubject<Long> mCountDownSubject;

    /**
     * Kept so onDestroy can unsubscribe the latest countdown.
     */
    private Subscriber<Long> mCountDownSubscriber;

    /**
     * Holds devices found during the first countdown, keyed by serial; because only the activity's
     * own serial is admitted, it holds at most one entry.
     */
    private Map<String,DeviceInfo> mPendingDeviceInfos = new HashMap<>();

    ConnectCameraViewModel mViewModel;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @BindView(R.id.connect_camera_fail_container)
    LinearLayout mConnectingFailContainer;

    @BindView(R.id.connecting_camera_container)
    LinearLayout mConnectingCameraContainer;

    @BindView(R.id.connect_camera_connecting_imageview)
    ImageView mConnectCameraConnectingImageview;

    @BindView(R.id.retry_button)
    Button mRetryButton;

    @OnClick(R.id.retry_button)
    public void onRetryButtonClick() {
    }

    /**
     * Set by probeDeviceInfo on a worker thread; the probe counts as successful only when this is
     * non-null.
     */
    private EZProbeDeviceInfo mEZProbeDeviceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_camera);
        // Must follow setContentView so the required views already exist.
        ButterKnife.bind(this);
        IntentInjector.inject(this);

        // Created on the main thread in onCreate, so its messages are handled on the main looper.
        mMyHandler = new MyHandler(this);

        ConnectCameraViewModel vm = new ConnectCameraViewModel();
        vm.setContext(getContext());
        mViewModel = ViewModelBinder.wrap(this, vm, true);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_connecting_wifi);

        runAfterCreated(new Runnable() {
            @Override
            public void run() {
                doConnectCamera();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops any config that is still running, even if doConnectCamera never got that far.
        EZManager.getOpenSDK().stopConfigWiFi();
        // A null token removes every pending message, including the delayed
        // MSG_CHECK_REGISTER_SUCCESS, so no handler work reaches a destroyed activity.
        mMyHandler.removeCallbacksAndMessages(null);
        if (mCountDownSubscriber != null) {
            mCountDownSubscriber.unsubscribe();
        }
    }

    private DeviceDiscoveryListener mDeviceDiscoveryListener = new DeviceDiscoveryListener() {

        @Override
        public void onDeviceLost(DeviceInfo deviceInfo) {
        }

        @Override
        public void onDeviceFound(DeviceInfo deviceInfo) {
            // Posted instead of handled here, so filtering and map updates run on the handler's
            // thread rather than the SDK callback's thread.
            Message msg = new Message();
            msg.what = MSG_DEVICE_FOUND;
            msg.obj = deviceInfo;
            Log.e("deviceInfoFound",deviceInfo.toString());
            mMyHandler.sendMessage(msg);
        }

        @Override
        public void onError(String errorString, int errorCode) {
            // Ends the countdown with an error; its subscriber then sets STATE_FAIL.
            mCountDownSubject.onError(new Exception(errorString));
        }
    };

    /**
     * Holds the activity weakly so queued or delayed messages don't keep it alive; each case reads
     * it through mActivity.get().
     */
    private static class MyHandler extends Handler {

        WeakReference<ConnectCameraActivity> mActivity;
        /**
         * Written by the probe thread and read when the second countdown completes. It stays 0
         * until a probe finishes, so a completion before then takes the doAddCamera branch.
         */
        public int mProbeResuleCode;

        public MyHandler(ConnectCameraActivity activity) {
            mActivity = new WeakReference<ConnectCameraActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DEVICE_FOUND:
                    DeviceInfo deviceInfo = (DeviceInfo) msg.obj;

                    // Reports with no info or no state are logged and ignored.
                    if(deviceInfo == null || deviceInfo.getState() == null){
                        Log.d(TAG,"handleMessage: bonjour is empty");
                        return;
                    }

                    //过滤摄像机序列号
                    String serialNo = mActivity.get().mCameraSN;
                    // Only the expected serial in the "WIFI" state counts; for example, a device
                    // reporting serial X while mCameraSN is Y is dropped.
                    if (serialNo == null || !serialNo.equals(deviceInfo.getSerialNo())
                            ||!"WIFI".equals(deviceInfo.getState().name())) {
                        break;
                    }

                    // Repeat reports for a serial that is already pending are dropped, so the
                    // countdown signal fires once per device.
                    if(mActivity.get().mPendingDeviceInfos.containsKey(deviceInfo.getSerialNo())){
                        Log.d(TAG,"handleMessage: receive pending camera="+deviceInfo.getSerialNo());
                        break;
                    }

                    mActivity.get().mPendingDeviceInfos.put(deviceInfo.getSerialNo(),deviceInfo);

                    //接收到设备搜索到，重置定时器
                    mActivity.get().mCountDownSubject.onNext(null);

                    break;

                case MSG_ADD_CAMERA_SUCCESS:
                    // Any probe trigger still queued is cancelled once the add outcome is known.
                    mActivity.get().mMyHandler.removeMessages(MSG_CHECK_REGISTER_SUCCESS);
                    mActivity.get().handleConnectDeviceSuccess();
                    break;
                case MSG_ADD_CAMERA_FAIL:
                    mActivity.get().mMyHandler.removeMessages(MSG_CHECK_REGISTER_SUCCESS);
                    //scan camera fail
                    mActivity.get().mViewModel.setState(ConnectCameraViewModel.STATE_FAIL);
                    break;
                case MSG_CONFIG_CAMERA_FAIL:
                    mActivity.get().mMyHandler.removeMessages(MSG_CHECK_REGISTER_SUCCESS);
                    //config camera fail
                    mActivity.get().mViewModel.setState(ConnectCameraViewModel.STATE_FAIL);
                    break;
                case MSG_CHECK_REGISTER_SUCCESS:
                    // Clears other queued copies of this probe message before the probe starts.
                    mActivity.get().mMyHandler.removeMessages(MSG_CHECK_REGISTER_SUCCESS);

                    final DeviceInfo deviceInfo2 = (DeviceInfo) msg.obj;

                    // probeDeviceInfo calls into the SDK, so it runs on a new thread instead of
                    // the handler's thread.
                    Thread thr = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //获取设备信息
                            Log.d(TAG,"begin probeDeviceInfo");
                            int result = mActivity.get().probeDeviceInfo(deviceInfo2.getSerialNo());

                            Log.d(TAG,"got probeDeviceInfo, result="+result);

                            // Recorded before signalling so the second countdown's onCompleted can
                            // switch on it.
                            mProbeResuleCode = result;

                            // Every branch pushes the result into the current countdown subject;
                            // the branches differ only in what they log.
                            if (result == 0 && mActivity.get().mEZProbeDeviceInfo != null) {
                                Log.d(TAG,"probeDeviceInfo success, "+mActivity.get().mEZProbeDeviceInfo);
                                mActivity.get().mCountDownSubject.onNext((long) result);
                            } else if(result == 120021) {  //设备已在线，未激活情况
                                Log.d(TAG,"probeDeviceInfo error:ERROR_WEB_DIVICE_ONLINE_NOT_ADD");
                                mActivity.get().mCountDownSubject.onNext((long) result);
                            } else {
                                //scan camera fail
                                Log.d(TAG,"in change status STATUS_REGISTING, probeDeviceInfo camera not online");
                                mActivity.get().mCountDownSubject.onNext((long) result);
                            }
                        }
                    });

                    thr.start();

                    break;
            }

        }
    }

    /**
     * Forwards the SSID, password and serial extras to DeviceSearchActivity, under the same keys
     * this activity was launched with.
     */
    private void handleConnectDeviceSuccess() {
        Intent newIntent = new Intent(getContext(), DeviceSearchActivity.class);
        newIntent.putExtra("WIFI_SSID", mWIFISSID);
        newIntent.putExtra("WIFI_PASSWORD", mWIFIPwd);
        newIntent.putExtra("SerialNo", mCameraSN);
        getContext().startActivity(newIntent);
    }

    /**
     * Sets STATE_SEARCHING, restarts Wi-Fi config in the background and starts the 70-count discovery
     * countdown.
     */
    private void doConnectCamera(){
        mViewModel.setState(ConnectCameraViewModel.STATE_SEARCHING);

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Stopping first ends any configuration left from an earlier attempt before a new
                // one starts.
                EZManager.getOpenSDK().stopConfigWiFi();
                EZManager.getOpenSDK().startConfigWifi(getContext(), mWIFISSID, mWIFIPwd, mDeviceDiscoveryListener);

            }
        }).start();

        int countTime = 70;

        // Assigning the subscriber inline keeps mCountDownSubscriber pointing at this countdown,
        // so onDestroy can unsubscribe it.
        mCountDownSubject = RxUtil.getCountDownSubject(countTime, mCountDownSubscriber = new Subscriber<Long>() {
            @Override
            public void onCompleted() {

                // stopWifiConfig runs this Runnable on its own background thread after stopping
                // config, so registration starts off the main thread.
                ConnectCameraActivity.this.stopWifiConfig(new Runnable() {
                    @Override
                    public void run() {

                        if(mPendingDeviceInfos.size() != 0){
                            Log.d(TAG,"found device, now try to register it ");

                            // doRegisterCamera copies the values into an array before this clear
                            // empties the map.
                            doRegisterCamera(mPendingDeviceInfos.values());
                            mPendingDeviceInfos.clear();
                        }else{
                            // No matching device was discovered during the countdown, so the flow
                            // fails.
                            Message msg = Message.obtain();
                            msg.what = MSG_ADD_CAMERA_FAIL;
                            mMyHandler.sendMessage(msg);
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG,"config wifi fail");
                mViewModel.setState(ConnectCameraViewModel.STATE_FAIL);
            }

            @Override
            public void onNext(Long aLong) {

            }
        });
    }


    /**
     * Registers the first pending device. It schedules MSG_CHECK_REGISTER_SUCCESS 70 000 ms later
     * to probe it, and starts a 75-count countdown whose completion decides the outcome from
     * mMyHandler.mProbeResuleCode. Callers must pass a non-empty collection, because infos[0] is
     * read.
     */
    private void doRegisterCamera(Collection<DeviceInfo> deviceInfos){
        Log.i(TAG,"doRegisterCamera: start");
        DeviceInfo[] infos = deviceInfos.toArray(new DeviceInfo[deviceInfos.size()]);

        DeviceInfo deviceInfo = infos[0];

        Message msg = Message.obtain(mMyHandler,MSG_CHECK_REGISTER_SUCCESS,deviceInfo);
        mMyHandler.sendMessageDelayed(msg,70 * 1000);

        int countTime = 75;

        mCountDownSubject = RxUtil.getCountDownSubject(countTime, mCountDownSubscriber = new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                Log.d(TAG,"probe complete, now adding device");
                // Code 0 means the probe returned info, so the device is added. Code 120020 needs
                // nothing here, because probeDeviceInfo already posted MSG_ADD_CAMERA_SUCCESS for
                // it. Any other code, 120021 included, sets STATE_FAIL.
                switch (mMyHandler.mProbeResuleCode){
                    case 0:
                        doAddCamera();
                        break;
                    case 120020:
                        break;
                    default:
                        mViewModel.setState(ConnectCameraViewModel.STATE_FAIL);
                }

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG,"probeDeviceInfo fail");
            }

            @Override
            public void onNext(Long aLong) {
                Log.d(TAG,"doRegisterCamera click: ["+aLong+"]");
            }
        });
    }

    private void doAddCamera() {
        if(!TextUtils.isEmpty(mVerifyCode)) {
            Thread thr = new Thread() {
                @Override
                public void run() {
                    // Trace: two BaseExceptions take retryTimes from 3 to 2 to 1; a third attempt
                    // that succeeds posts MSG_ADD_CAMERA_SUCCESS and sets -1 to leave the loop.
                    // Three failures reach 0 and post MSG_ADD_CAMERA_FAIL with the last error code
                    // in arg1.
                    int retryTimes = ADD_CAMERA_TIMES;
                    while (retryTimes > 0) {
                        try {
                            EZManager.getOpenSDK().addDevice(mCameraSN, mVerifyCode);
                            if (!TextUtils.isEmpty(mVerifyCode)) {
                                EZManager.getOpenSDK().setValidateCode(mVerifyCode, mCameraSN);
                            }
                            sendAddCameraSuccessMsg();

                            retryTimes = -1;
                        } catch (BaseException e) {
                            e.printStackTrace();
                            retryTimes--;

                            if (retryTimes <= 0) {
                                Message msg = Message.obtain();
                                msg.what = MSG_ADD_CAMERA_FAIL;
                                msg.arg1 = e.getErrorCode();
                                mMyHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            };

            thr.start();
        }else{
            mViewModel.setState(ConnectCameraViewModel.STATE_FAIL);
        }
    }

    private void sendAddCameraSuccessMsg() {
        Message msg = Message.obtain();
        msg.what = MSG_ADD_CAMERA_SUCCESS;
        mMyHandler.sendMessage(msg);
    }

    /**
     * Returns 0 when the SDK gives probe info, 1 when it gives null, or the exception's error code
     * otherwise; for 120020 it also posts MSG_ADD_CAMERA_SUCCESS directly. It runs on the probe
     * thread started by MyHandler.
     */
    private int probeDeviceInfo(String devSN){
        try {
            mEZProbeDeviceInfo = EZManager.getOpenSDK().probeDeviceInfo(devSN);
            if(mEZProbeDeviceInfo != null){
                return 0;
            }else
                return 1;

        } catch (BaseException e) {
            e.printStackTrace();
            if(e.getErrorCode() == 120020) {
                sendAddCameraSuccessMsg();
            }
            return e.getErrorCode();
        }

    }

    /**
     * Runs stopConfigWiFi and then runnable on one new thread, so runnable starts only after the
     * stop call returns and never on the caller's thread.
     */
    private void stopWifiConfig(final Runnable runnable){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = EZManager.getOpenSDK().stopConfigWiFi();
                Log.d(TAG,"stopWifiConfig:"+result);
                runnable.run();
            }
        });

        thread.start();
    }

}
