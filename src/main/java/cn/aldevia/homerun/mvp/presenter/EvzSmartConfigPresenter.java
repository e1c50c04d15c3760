/*
 * Drives the camera Wi-Fi setup screen. It sends the stored SSID and password to the camera
 * through the camera SDK, polls whether the serial number is registered and adds the camera with
 * its verify code if it is not. It then searches the local network for EVZ devices and hands them
 * to ConnectNewDevice3Usecase to subscribe. Handler messages link the steps, and usecase results
 * come back as bus events through the two @Subscribe methods. Each failure before the 180-second
 * countdown ends is cached and the flow is retried; when the countdown completes, the last cached
 * failure decides which error the view shows.
 */
package cn.aldevia.homerun.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.manager.SubscribeInfoManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.mvp.usecase.ConnectNewDevice3Usecase;
import cn.aldevia.homerun.mvp.usecase.NewSearchDeviceUsecase;
import cn.aldevia.homerun.mvp.view.ConnectWifiNewView;
import cn.aldevia.homerun.util.LogSaveUtil;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.util.LogUtil;
import com.legendmohe.rappid.util.NetworkUtil;
import com.legendmohe.rappid.util.RxUtil;
import com.squareup.otto.Subscribe;
import com.videogo.exception.BaseException;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class EvzSmartConfigPresenter extends MvpBaseActivityPresenter<ConnectWifiNewView>{

    private static final String TAG = EvzSmartConfigPresenter.class.getSimpleName();
    /**
     * Handler codes; WHAT_PROBE_FAIL and MSG_ADD_CAMERA_FAIL lead into handleSubsceibeFeedback and
     * are also the codes checked in cacheMsg when the countdown ends.
     */
    private static final int WHAT_ONLINE_SUBSCRIBED = 0;
    private static final int WHAT_PROBE_FAIL = 1;
    private static final int WHAT_CONFIG_WIFI = 2;
    public static final int MSG_DEVICE_FOUND = 3;
    private static final int MSG_ADD_CAMERA_FAIL = 4;
    /**
     * Read once from SubscribeInfoManager; delaySubscribe builds a subscribe usecase only for the
     * values 0 and 1.
     */
    private final int deviceType;
    /**
     * Starts as the saved code; doAddCamera replaces it with any non-empty code, and checkRegister
     * reuses it for later add attempts.
     */
    private String mVerifyCode = null;
    /**
     * The 180-second overall countdown; unsubscribed on SUCCESS so that its onCompleted never
     * reports a failure afterwards.
     */
    private Subscription countdownSubscribe;
    /**
     * Config polling countdown, replaced by every doConnectCamera call; its ticks call
     * checkRegister while the camera is not yet added, and other code pushes null into it once the
     * camera is added.
     */
    private PublishSubject<Long> mCountDownSubject;
    /**
     * Countdown whose ticks retry addDevice until isAddOnline becomes true.
     */
    private PublishSubject<Long> mAddCountDownSubject;
    //openSdk
    private Context mContext;
    /**
     * Set once the camera is added or found already registered (error 120020) and never cleared;
     * after that, failures retry only the LAN search and not the Wi-Fi config.
     */
    private boolean isAddOnline;
    /**
     * Set when the overall countdown ends; from then on handleSubsceibeFeedback ignores every
     * failure, so no new retry starts.
     */
    private boolean isCountdownCompleted;
    private final String mCameraSN;
    /**
     * 0 until the first failure, then TYPE_MSG or TYPE_EVENT depending on which of the two caches
     * holds the most recent failure.
     */
    private int lastEventType;
    private static final int TYPE_MSG = 1;
    private static final int TYPE_EVENT = 2;
    /**
     * Copy of the latest Handler failure message, read when the countdown completes.
     */
    private Message cacheMsg;
    /**
     * Latest failure event from the bus, read when the countdown completes.
     */
    private MvpBaseEvent cacheMvpBaseEvent;
    /**
     * The 5-second collection timer started by delaySubscribe.
     */
    private Subscription subscribe;

    /**
     * Discovered devices matching mCameraSN in WIFI state, keyed by serial number; each serial is
     * stored once and later sightings are only logged.
     */
    private Map<String, DeviceInfo> mPendingDeviceInfos = new HashMap<>();

    /**
     * True once doAddCamera has a non-empty code; stops checkRegister from starting another add
     * until onActivityStart clears it.
     */
    private boolean hasInAddCamera = false;

    /**
     * Camera serial number and device type are fixed for the presenter's life; only the verify
     * code can change later, through doAddCamera.
     */
    public EvzSmartConfigPresenter(ConnectWifiNewView view) {
        super(view);
        deviceType = SubscribeInfoManager.getInstance().getDeviceType();
        mVerifyCode = SubscribeInfoManager.getInstance().getCameraVeryCode();
        mCameraSN = SubscribeInfoManager.getInstance().getCameraSN();
    }

    /**
     * Registers on the bus before any usecase can post, clears the saved log and starts the
     * countdown that bounds the whole flow.
     */
    @Override
    public void onActivityCreate() {
        super.onActivityCreate();
        BusProvider.getUIBusInstance().register(this);
        LogSaveUtil.reset();
        startCountDown();
    }

    /**
     * Each start clears hasInAddCamera and restarts Wi-Fi config through the Handler, so coming
     * back to the screen allows a fresh add attempt.
     */
    @Override
    public void onActivityStart() {
        super.onActivityStart();
        hasInAddCamera = false;
        probeDeviceInfo();
    }

    /**
     * Leaves the bus first so no usecase event reaches a destroyed view, stops SDK config, writes
     * the full log, then ends both countdown subjects, the overall countdown, the delay timer and
     * both usecases.
     */
    @Override
    public void onActivityDestory() {
        super.onActivityDestory();
        BusProvider.getUIBusInstance().unregister(this);
        EZManager.getOpenSDK().stopConfigWiFi();
        LogSaveUtil.dumpFull();
        if(mCountDownSubject != null && !mCountDownSubject.hasCompleted()) {
            mCountDownSubject.onCompleted();
        }
        if(mAddCountDownSubject != null && !mAddCountDownSubject.hasCompleted()) {
            mAddCountDownSubject.onCompleted();
        }
        if (countdownSubscribe != null && !countdownSubscribe.isUnsubscribed()) {
            countdownSubscribe.unsubscribe();
        }
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
        if(searchDeviceUsecase != null) {
            searchDeviceUsecase.stop();
        }
        if(connectNewDevice3Usecase != null) {
            connectNewDevice3Usecase.stop();
        }
    }

    /**
     * Context passed to startConfigWifi; it has to be set before onActivityStart posts the first
     * config.
     */
    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Built without an explicit Looper, so it runs on the thread that creates the presenter; SDK
     * callbacks and worker threads post here to return to that thread. The Looper recycles each
     * Message after handleMessage returns.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Camera is on the platform: stop any running search and start a new one for the
                // EVZ product, whose NEW_DEVICE events reach receiveNewDevice.
                case WHAT_ONLINE_SUBSCRIBED:
                    if (searchDeviceUsecase != null) {
                        searchDeviceUsecase.stop();
                    }
                    LogUtil.i(TAG, "evzCamera subscribe success and start to search xdevice");
                    searchDeviceUsecase = new NewSearchDeviceUsecase(Config.PRODUCT_ID_EVZ).execute();
                    break;
                case WHAT_PROBE_FAIL:
                    handleSubsceibeFeedback(null, msg);
                    break;
                case WHAT_CONFIG_WIFI:
                    doConnectCamera();
                    break;
                // A null info or null state ends handling here; only a device whose serial equals
                // mCameraSN and whose state name is "WIFI" is kept.
                case MSG_DEVICE_FOUND:
                    DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                    if (deviceInfo == null || deviceInfo.getState() == null) {
                        Log.d(TAG, "handleMessage: bonjour is empty");
                        return;
                    }
                    String target_camera = mCameraSN;
                    if (target_camera != null
                            && target_camera.equals(deviceInfo.getSerialNo())
                            && "WIFI".equals(deviceInfo.getState().name())) {
                        if (mPendingDeviceInfos.containsKey(deviceInfo.getSerialNo())) {
                            Log.d(TAG, "handleMessage: receive pending camera=" + deviceInfo.getSerialNo());
                        } else {
                            mPendingDeviceInfos.put(deviceInfo.getSerialNo(), deviceInfo);
                        }
                    }
                    break;
                case MSG_ADD_CAMERA_FAIL:
                    handleSubsceibeFeedback(null, msg);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Goes through the Handler rather than calling doConnectCamera directly, the same path that
     * retries take.
     */
    private void probeDeviceInfo() {
        handler.sendEmptyMessage(WHAT_CONFIG_WIFI);
    }

    /**
     * A null or empty code makes the view ask for input and leaves hasInAddCamera false, so every
     * later probe result of 0 asks again. A real code is stored here and in SubscribeInfoManager,
     * then the add countdown starts.
     */
    public void doAddCamera(String vertifycode) {
        if (TextUtils.isEmpty(vertifycode)) {
            LogSaveUtil.i("萤石摄像头验证码为空，需要进行输入验证码");
            getView().inputVertifyCode();
        } else {
            mVerifyCode = vertifycode;
            hasInAddCamera = true;
            SubscribeInfoManager.getInstance().setCameraVeryCode(vertifycode);
            countdownDoAddCamera(vertifycode);
        }
    }

    /**
     * Each tick while isAddOnline is false starts a new thread calling addDevice, so several
     * attempts can overlap. Success, or error 120020, marks the camera online, pushes a tick into
     * the config countdown and posts WHAT_ONLINE_SUBSCRIBED. Other SDK errors are only printed,
     * and the next tick tries again.
     */
    private void countdownDoAddCamera(final String vertifycode) {
        mAddCountDownSubject = RxUtil.getCountDownSubject(4, 8, new Subscriber<Long>(){

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                LogSaveUtil.i("AddCamera倒计时aLong: " + aLong + " isAddOnline: " + isAddOnline);
                if(!isAddOnline){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                //注册到萤石平台
                                boolean result = EZManager.getOpenSDK().addDevice(mCameraSN, vertifycode);
                                LogSaveUtil.i("注册摄像头到萤石平台成功,cameraSN: " + mCameraSN + " vertifyCode：" + vertifycode + " result: " + result);
                                isAddOnline = true;
                                LogUtil.i(TAG, "add evzCamera success");
                                if (mCountDownSubject != null && !mCountDownSubject.hasCompleted()) {
                                    mCountDownSubject.onNext(null);
                                }
                                handler.sendEmptyMessage(WHAT_ONLINE_SUBSCRIBED);
                            } catch (BaseException e) {
                                e.printStackTrace();
                                // 错误码120020：摄像头在线并且已经注册
                                if (e.getErrorCode() == 120020) {
                                    LogSaveUtil.i("注册时发现摄像头在线并且已经注册,cameraSN: " + mCameraSN + " vertifyCode：" + vertifycode);
                                    isAddOnline = true;
                                    LogUtil.i(TAG, "add evzCamera success");
                                    if (mCountDownSubject != null && !mCountDownSubject.hasCompleted()) {
                                        mCountDownSubject.onNext(null);
                                    }
                                    handler.sendEmptyMessage(WHAT_ONLINE_SUBSCRIBED);
                                }
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Runs SDK Wi-Fi config on a new thread, stopping any earlier run first so that retries do not
     * overlap; found devices come back through mDeviceDiscoveryListener. A new config countdown
     * probes registration on each tick, and posts MSG_ADD_CAMERA_FAIL on error, or on completion
     * if the camera is still not added and the view is attached.
     */
    private void doConnectCamera() {
        LogUtil.i(TAG, "start config evzCamera");
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogSaveUtil.i("开启萤石配网");
                EZManager.getOpenSDK().stopConfigWiFi();
                // SSID and password are read from SubscribeInfoManager on every call, so each
                // retry uses the current values.
                EZManager.getOpenSDK().startConfigWifi(mContext, SubscribeInfoManager.getInstance().getWifiSsid(), SubscribeInfoManager.getInstance().getWifiPsw(),
                        mDeviceDiscoveryListener);
            }
        }).start();
        mCountDownSubject = RxUtil.getCountDownSubject(7, 10, new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                if(!isAddOnline && isViewAttached()){
                    handler.sendEmptyMessage(MSG_ADD_CAMERA_FAIL);
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "config wifi fail");
                handler.sendEmptyMessage(MSG_ADD_CAMERA_FAIL);
            }

            @Override
            public void onNext(Long aLong) {
                LogSaveUtil.i("正在倒计时获取萤石摄像头在线状态，aLong：" + aLong + " isAddOnline: " + isAddOnline);
                if(!isAddOnline){
                    checkRegister(mCameraSN);
                }
            }
        });
    }

    // 判断该摄像头是否注册过
    private void checkRegister(final String sn) {
        // Turns one probe into one integer: 0 when probeDeviceInfo returns normally, otherwise the
        // SDK error code. Because BaseException becomes a value instead of an error, retryWhen
        // acts only on other exceptions.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    EZManager.getOpenSDK().probeDeviceInfo(sn);
                    subscriber.onNext(0);
                } catch (BaseException e) {
                    e.printStackTrace();
                    int errorCode = e.getErrorCode();
                    subscriber.onNext(errorCode);
                }
            }
        })
                .retryWhen(new RetryWithDelay(5, 2))
                .compose(RxUtil.applySchedulers())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer integer) {
                        LogUtil.i(TAG, "check evzCamera register===" + integer);
                        boolean canInAddCamera;
                        // 120020 means online and registered. Only the first such result, while
                        // isAddOnline is still false, pushes a tick and starts the LAN search, so
                        // two probes that both return 120020 start just one search.
                        if (integer == 120020) {
                            LogSaveUtil.i("获取设备状态==>>在线并注册,probeDeviceInfo integer == " + integer);
                            if (!isAddOnline) {
                                isAddOnline = true;
                                mCountDownSubject.onNext(null);
                                handler.sendEmptyMessage(WHAT_ONLINE_SUBSCRIBED);
                            }
                            isAddOnline = true;
                        } else if (integer == 0) {
                            canInAddCamera = !isAddOnline && !hasInAddCamera;
                            LogSaveUtil.i("获取设备状态==>>没有注册平台integer == " + integer + "  canInAddCamera == " + canInAddCamera);
                            if (canInAddCamera) {
                                doAddCamera(mVerifyCode);
                            }
                        } else {
                            LogSaveUtil.i("获取设备状态==>>抛出错误integer == " + integer);
                        }
                    }
                });
    }

    /**
     * Stops SDK config on a new thread and runs the callback on that same thread, not on the
     * Handler's thread.
     */
    private void stopWifiConfig(final Runnable runnable) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = EZManager.getOpenSDK().stopConfigWiFi();
                Log.d(TAG, "stopWifiConfig:" + result);
                runnable.run();
            }
        }).start();

    }

    /**
     * Turns SDK discovery callbacks into Handler messages, so that matching and storing happen on
     * the Handler's thread.
     */
    private DeviceDiscoveryListener mDeviceDiscoveryListener = new DeviceDiscoveryListener() {

        @Override
        public void onDeviceLost(DeviceInfo deviceInfo) {
        }

        @Override
        public void onDeviceFound(DeviceInfo deviceInfo) {
            Message msg = new Message();
            msg.what = MSG_DEVICE_FOUND;
            msg.obj = deviceInfo;
            Log.e("deviceInfoFound", deviceInfo.toString());
            handler.sendMessage(msg);
        }

        @Override
        public void onError(String s, int i) {
            // Sends an error into the config countdown, whose subscriber posts
            // MSG_ADD_CAMERA_FAIL.
            mCountDownSubject.onError(new Exception(s));
        }
    };

    private NewSearchDeviceUsecase searchDeviceUsecase;
    private ConnectNewDevice3Usecase connectNewDevice3Usecase;
    /**
     * Devices found in the current search round; each failure clears it, so the next NEW_DEVICE
     * starts a fresh delaySubscribe.
     */
    private List<XDevice> searchedXDeviceList = new ArrayList<>();

    @Subscribe
    public void receiveNewDevice(MvpBaseEvent event) {
        if (event.getFlag() == NewSearchDeviceUsecase.Event.NEW_DEVICE) {
            XDevice device = (XDevice) event.getData();
            // Only the first device of a round opens the 5-second window; later ones join the
            // list, and equal devices are skipped. Example: A at 0 s and B at 2 s are both passed
            // at 5 s, while C at 6 s is added to the list but not passed.
            if(searchedXDeviceList.size() == 0){
                delaySubscribe();
            }
            if (!searchedXDeviceList.contains(device)) {
                searchedXDeviceList.add(device);
            }
        } else if (event.getFlag() == NewSearchDeviceUsecase.Event.SEARCH_TIMEOUT) {
            handleSubsceibeFeedback(event, null);
        } else if (event.getFlag() == NewSearchDeviceUsecase.Event.SERVER_NO_CONNECT) {
            // Server unreachable: on Wi-Fi, log in again and restart the Xlink agent; the search
            // itself is not restarted here.
            if (NetworkUtil.isConnectedWifi(getView().getContext())) {
                UserManager.getInstance().tryLogin();
                XlinkAgent.getInstance().start();
            }
        }
    }

    private void delaySubscribe() {
        // After 5 seconds, on the main thread, and only if the view is still attached: the list is
        // copied so that later adds or a clear do not change what the usecase got. Type 0 passes
        // mCameraSN with the EVZ product, type 1 uses the Wi-Fi product without a serial, and
        // other types start nothing.
        subscribe = Observable.timer(5, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                if (isViewAttached()) {
                    ArrayList<XDevice> devices = new ArrayList<>(searchedXDeviceList);
                    if (deviceType == 0) {
                        connectNewDevice3Usecase = new ConnectNewDevice3Usecase(getView().getContext(), mCameraSN, Config.PRODUCT_ID_EVZ).execute(devices);
                    } else if (deviceType == 1) {
                        connectNewDevice3Usecase = new ConnectNewDevice3Usecase(getView().getContext(), Config.PRODUCT_ID_WIFI).execute(devices);
                    }
                }
            }

        });
    }

    /**
     * SUCCESS first stops the overall countdown, so its onCompleted cannot replace success with a
     * failure, then passes arg1 to the view as the device. The four failure flags all go to
     * handleSubsceibeFeedback.
     */
    @Subscribe
    public void onSubscribeDevice3Event(MvpBaseEvent event) {
        if (event.getFlag() == ConnectNewDevice3Usecase.Event.SUCCESS) {
            if (countdownSubscribe != null && !countdownSubscribe.isUnsubscribed())
                countdownSubscribe.unsubscribe();
            if (isViewAttached()) {
                getView().subscribeSuccess((XDevice) event.getArg1());
            }
        } else if (event.getFlag() == ConnectNewDevice3Usecase.Event.FAIL) {
            handleSubsceibeFeedback(event, null);
        } else if (event.getFlag() == ConnectNewDevice3Usecase.Event.NETWORK_ERROR) {
            handleSubsceibeFeedback(event, null);
        } else if (event.getFlag() == ConnectNewDevice3Usecase.Event.SUBSCRIBE_FAIL) {
            handleSubsceibeFeedback(event, null);
        }  else if (event.getFlag() == ConnectNewDevice3Usecase.Event.SUBSCRIBE_UNAUTH) {
            handleSubsceibeFeedback(event, null);
        }
    }

    /**
     * Emits 0 to 179 one second apart, which the view sees as 1 to 180 out of 180. On completion
     * the cached failure picks the view call, and a missing or unrecognised failure gives
     * subscribeTimeout.
     */
    private void startCountDown() {
        this.isCountdownCompleted = false;
        this.countdownSubscribe = Observable.interval(1000, TimeUnit.MILLISECONDS).take(180).compose(RxUtil.applySchedulers())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        isCountdownCompleted = true;
                        if (lastEventType == TYPE_EVENT) {
                            if (cacheMvpBaseEvent != null) {
                                LogSaveUtil.i("订阅倒计时时间到了，结束订阅流程,event.getFlag：" + cacheMvpBaseEvent.getFlag());
                                if (cacheMvpBaseEvent.getFlag() == ConnectNewDevice3Usecase.Event.FAIL) {
                                    if (isViewAttached()) {
                                        // FAIL and SUBSCRIBE_FAIL carry the device in arg1 and an
                                        // Integer code in data.
                                        getView().subscribeFail((XDevice) cacheMvpBaseEvent.getArg1(), (Integer) cacheMvpBaseEvent.getData());
                                    }
                                } else if (cacheMvpBaseEvent.getFlag() == ConnectNewDevice3Usecase.Event.NETWORK_ERROR) {
                                    if (isViewAttached()) {
                                        getView().netWorkError((XDevice) cacheMvpBaseEvent.getArg1());
                                    }
                                } else if (cacheMvpBaseEvent.getFlag() == ConnectNewDevice3Usecase.Event.SUBSCRIBE_UNAUTH) {
                                    if (isViewAttached()) {
                                        getView().subscribeUnauth((XDevice) cacheMvpBaseEvent.getArg1());
                                    }
                                } else if (cacheMvpBaseEvent.getFlag() == ConnectNewDevice3Usecase.Event.SUBSCRIBE_FAIL) {
                                    if (isViewAttached()) {
                                        getView().subscribeMethodFail((XDevice) cacheMvpBaseEvent.getArg1(), (Integer) cacheMvpBaseEvent.getData());
                                    }
                                } else if (cacheMvpBaseEvent.getFlag() == NewSearchDeviceUsecase.Event.SEARCH_TIMEOUT) {
                                    if (isViewAttached()) {
                                        getView().scanTimeOut();
                                    }
                                } else {
                                    LogSaveUtil.i("订阅倒计时时间到了，结束订阅流程,event.getFlag没有识别到");
                                    if (isViewAttached()) {
                                        getView().subscribeTimeout();
                                    }
                                }
                            } else {
                                LogSaveUtil.i("订阅倒计时时间到了，结束订阅流程,没有收到错误信息");
                                if (isViewAttached()) {
                                    getView().subscribeTimeout();
                                }
                            }
                        }else if (lastEventType == TYPE_MSG){
                            if (cacheMsg != null) {
                                LogSaveUtil.i("订阅倒计时时间到了，结束订阅流程,抛出Msg.what ==" + cacheMsg.what);
                                switch (cacheMsg.what) {
                                    case WHAT_PROBE_FAIL:
                                        if (isViewAttached()) {
                                            // WHAT_PROBE_FAIL passes its arg1 through, while
                                            // MSG_ADD_CAMERA_FAIL has no code and reports -1.
                                            getView().enzSubscirbeFail(cacheMsg.arg1);
                                        }
                                        break;
                                    case MSG_ADD_CAMERA_FAIL:
                                        if (isViewAttached()) {
                                            getView().enzSubscirbeFail(-1);
                                        }
                                        break;
                                    default:
                                        LogSaveUtil.i("订阅倒计时时间到了，结束订阅流程,what没有识别到");
                                        if (isViewAttached()) {
                                            getView().subscribeTimeout();
                                        }
                                        break;
                                }
                            } else {
                                LogSaveUtil.i("订阅倒计时时间到了，结束订阅流程,没有收到错误信息");
                                if (isViewAttached()) {
                                    getView().subscribeTimeout();
                                }
                            }
                        }else if(lastEventType == 0){
                            LogSaveUtil.i("订阅倒计时时间到了，结束订阅流程,没有收到错误信息");
                            if (isViewAttached()) {
                                getView().subscribeTimeout();
                            }
                        }else {
                            LogSaveUtil.i("订阅倒计时时间到了，结束订阅流程,没有收到错误信息");
                            if (isViewAttached()) {
                                getView().subscribeTimeout();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Long num) {
                        Log.i(TAG, "countdown onNext: " + num);
                        if (isViewAttached()) {
                            getView().countdown((int) (num + 1), 180);
                        }
                    }
                });
    }

    /**
     * Does nothing once the countdown has ended. Otherwise it clears the round's devices and keeps
     * only the newest failure: a later failure of either kind replaces the earlier one, because
     * lastEventType switches with it. Then it retries.
     */
    private void handleSubsceibeFeedback(MvpBaseEvent event, Message msg){
        if (!isCountdownCompleted) {
            searchedXDeviceList.clear();
            // 收到订阅失败后先缓存，等倒计时结束后再提示失败
            if (event != null) {
                lastEventType = TYPE_EVENT;
                cacheMvpBaseEvent = event;
                LogSaveUtil.i("收到订阅失败的消息了=== event: " + event.getFlag());
            }else if (msg != null){
                lastEventType = TYPE_MSG;
                // The copy is needed because the Handler's message is recycled after dispatch and
                // would not survive until the countdown ends.
                cacheMsg = Message.obtain(msg);
                LogSaveUtil.i("收到订阅失败的消息了=== msg.what: " + msg.what);
            }
            // Camera already added: push a tick into the config countdown and restart the search.
            // Otherwise redo Wi-Fi config, which also creates a new config countdown.
            if(isAddOnline){
                if (mCountDownSubject != null && !mCountDownSubject.hasCompleted()) {
                    mCountDownSubject.onNext(null);
                }
                handler.sendEmptyMessage(WHAT_ONLINE_SUBSCRIBED);
                LogSaveUtil.i("之前已经配网成功了，所以直接重新去内网搜索设备");
            }else {
                handler.sendEmptyMessage(WHAT_CONFIG_WIFI);
                LogSaveUtil.i("因为是配网失败，所以还是去作配网操作");
            }
        }
    }
}
