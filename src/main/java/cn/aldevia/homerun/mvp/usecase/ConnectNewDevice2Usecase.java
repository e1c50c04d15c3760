/*
 * Binds newly found XLink devices to the logged-in user, one device at a time, then tags each
 * bound device in the cloud as a camera or a Wi-Fi device. execute hands over a device list, and
 * repeatOperate removes its head and passes it to doConfigXdevice. That method sets or reuses an
 * access key, then getSubscribeKey, subscribeDevice and setDeviceExtendAttr run as a chain of Rx
 * stages. Any failure posts an event on the UI bus and calls repeatOperate again to try the next
 * device. The list, the weak context and the latest Rx subscription are shared by every stage.
 */
package cn.aldevia.homerun.mvp.usecase;

import android.content.Context;
import android.widget.Toast;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.homerun.HomeRunApplication;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.util.AppUtil;

import com.google.gson.Gson;
import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.util.LogUtil;
import com.legendmohe.rappid.util.NetworkUtil;
import com.legendmohe.rappid.util.PrefUtil;
import com.legendmohe.rappid.util.RxUtil;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.GetSubscribeKeyListener;
import io.xlink.wifi.sdk.listener.SetDeviceAccessKeyListener;
import io.xlink.wifi.sdk.listener.SubscribeDeviceListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Results reach the UI only as MvpBaseEvent posts on the bus, so callers must listen there instead
 * of using a return value.
 */
public class ConnectNewDevice2Usecase implements MvpBaseUsecase<List<XDevice>> {

    private static final String TAG = "ConnectNewDevice2Usecase";
    // 0代表通过CameraSN绑定相机类型设备，1代表通过云端接口绑定Wifi智能平台类型设备
    private final int TYPE_CAMERA = 0;
    /**
     * Also written as the "device_type" extended attribute, so the cloud record carries 1 for
     * Wi-Fi devices and 0 for cameras.
     */
    private final int TYPE_WIFI = 1;
    /**
     * Held weakly so a closed screen can be collected; execute checks it only once, so later
     * stages may see null.
     */
    private WeakReference<Context> mContext;
    /**
     * Stays null for Wi-Fi binds; it is sent as "camera_sn" only on the camera path.
     */
    private final String mCameraSn;
    /**
     * The caller's list, consumed in place by repeatOperate, so it must be mutable and shrinks as
     * devices are tried.
     */
    private List<XDevice> xDeviceList;
    private String mPid;
    private int mDeviceType;// 0代表通过CameraSN绑定相机类型设备，1代表通过云端接口绑定Wifi智能平台类型设备

    /**
     * Overwritten by each Rx stage, so it always refers to the stage currently running.
     */
    private Subscription subscribe;

    /**
     * Payloads differ per event: NETWORK_ERROR carries an IOException, SUBSCRIBE_UNAUTH the
     * XDevice, SUBSCRIBE_FAIL a status code, -1, or null once the list runs out, and SUCCESS
     * carries nothing.
     */
    public enum Event {
        // 以下在sdk订阅时用到的
        SUBSCRIBE_SUCCESS,              //绑定成功
        SUBSCRIBE_FAIL,                 //绑定failure
        SUBSCRIBE_UNAUTH,               //绑定其他账号设备
        NETWORK_ERROR,                  //网络不好
        FAIL,
        // 以下在设置云端扩展属性时用到的
        SUCCESS                         //设置设备扩展属性成功
    }

    /**
     * Wi-Fi platform variant: no camera serial is kept, and TYPE_WIFI later selects
     * bindWifiDevice.
     */
    public ConnectNewDevice2Usecase(Context context, String pid) {
        mContext = new WeakReference<>(context);
        mCameraSn = null;
        mPid = pid;
        mDeviceType = TYPE_WIFI;
    }

    /**
     * Camera variant: the serial is kept for the "camera_sn" attribute written after a successful
     * subscribe.
     */
    public ConnectNewDevice2Usecase(Context context, String cameraSN, String pid) {
        mContext = new WeakReference<>(context);
        mCameraSn = cameraSN;
        mPid = pid;
        mDeviceType = TYPE_CAMERA;
    }


    /**
     * Writes -1 to the same preference key that a successful local access-key set fills with the
     * new key.
     */
    public static void cleanPendingAccessKey(Context context) {
        PrefUtil.setIntValue(context, "PREF_KEY_PENDING_ACCESSKEY", -1);
    }

    /**
     * 执行绑定操作
     *
     * @return
     */
    @Override
    public ConnectNewDevice2Usecase execute(List<XDevice>... params) {
        // Fails fast when no list was passed or the context has already been collected.
        if (params.length == 0 || this.mContext.get() == null) {
            throw new NullPointerException("device or context is null");
        }

        xDeviceList = params[0];
        // Starts the chain with the first device; an empty list posts SUBSCRIBE_FAIL with a null
        // payload at once.
        repeatOperate();
        return this;
    }

    /**
     * 把xdevice绑定到用户那里
     */
    private void doConfigXdevice(final XDevice xDevice) {
        // With no network, each remaining device is removed with a NETWORK_ERROR post until the
        // list empties and the final SUBSCRIBE_FAIL follows.
        if (!NetworkUtil.isNetworkAvaluable(mContext.get())) {
            // 没有网络
            BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.NETWORK_ERROR, new IOException()));
            repeatOperate();
        } else {
            final int appid = UserManager.getInstance().getUser().getAppId();
            final String appKey = UserManager.getInstance().getUser().getAuthKey();

            // The agent is started and logged in again for every device attempted, using the
            // current user's app id and auth key.
            XlinkAgent.getInstance().start();
            HomeRunApplication.mInstance.loginXlinkAgent(appid, appKey);

            final int pendingAccessKey = xDevice.getAccessKey();
            if (pendingAccessKey == -1 && xDevice.getAccessKey() > 0) {
                //Access key 不一致
                BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUBSCRIBE_UNAUTH, xDevice));
                repeatOperate();
                return;
            }
            // A device that already reports an access key other than -1 skips the random key step
            // and goes straight to key exchange with that key.
            if (pendingAccessKey != -1) {
                if (pendingAccessKey != xDevice.getAccessKey()) {
                    //Access key 不一致
                    BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUBSCRIBE_UNAUTH, xDevice));
                    repeatOperate();
                    return;
                }
                // 已有accessKey，可直接订阅
                getSubscribeKey(xDevice, pendingAccessKey);
                return;
            }

            Random random = new SecureRandom();
            // nextInt(100000000) gives 0 to 99,999,999, so keys land in 100,000,000 to
            // 199,999,999; a draw of 42 gives 100000042.
            final int accessKey = random.nextInt(100000000) + (100000000);
            LogUtil.d(TAG, "onGotDeviceByScan: random assessKey generated");
            // 初始化设备
            XlinkAgent.getInstance().initDevice(xDevice);

            // 设置accesskey时不需要知道MAC、PID等，只要拿到XDevice即可
            int ret = XlinkAgent.getInstance().setDeviceAccessKey(xDevice, accessKey, new SetDeviceAccessKeyListener() {
                @Override
                public void onSetLocalDeviceAccessKey(XDevice xDevice, int status, int assessKey) {
                    // A nonzero status resets the device key to 0, reports that status and moves
                    // on to the next device.
                    if (status != 0) {
                        xDevice.setAccessKey(0);
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUBSCRIBE_FAIL, status));
                        repeatOperate();
                        return;
                    }
                    LogUtil.d(TAG, "set device accessKey success");
                    // Stored before the exchange starts, under the key that cleanPendingAccessKey
                    // later resets.
                    PrefUtil.setIntValue(mContext.get(), "PREF_KEY_PENDING_ACCESSKEY", accessKey);
                    getSubscribeKey(xDevice, accessKey);
                }
            });
            // A nonzero return drops this device at once and starts the next one; only the code is
            // logged.
            if (ret == 0) {
                LogUtil.d(TAG, "setDeviceAccessKey: " + ret);
            } else {
                repeatOperate();
                LogUtil.e(TAG, "setDeviceAccessKey: " + ret);
            }
        }
    }

    /**
     * 列表为空时发送失败消息给UI，否则取出列表中的第一个设备开始配置
     */
    private void repeatOperate() {
        if (xDeviceList.size() == 0) {
            BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUBSCRIBE_FAIL, null));
        } else {
            XDevice firstXdevice = xDeviceList.remove(0);
            doConfigXdevice(firstXdevice);
        }
    }

    /**
     * 根据XDevice，再次发起密钥交换，获取绑定设备的资格
     *
     * @param xDevice
     */
    private void getSubscribeKey(final XDevice xDevice, final int assessKey) {
        // The Observable wraps the listener callback, so retryWhen resubscribes and calls
        // getDeviceSubscribeKey again on each retry.
        subscribe = Observable.create(
                new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(final Subscriber<? super Integer> subscriber) {
                        int ret = XlinkAgent.getInstance().getDeviceSubscribeKey(xDevice, assessKey, new GetSubscribeKeyListener() {
                            @Override
                            public void onGetSubscribekey(XDevice xDevice, int status, int subKey) {
                                LogUtil.d(TAG, "onGetSubscribekey() called with: xDevice = [" + xDevice + "], code = [" + status + "], subKey = [" + subKey + "]");
                                // A subKey of -1 counts as a failure and goes through the retry
                                // path, not on to subscribeDevice.
                                if (subKey == -1) {
                                    subscriber.onError(new Exception("subkey is -1"));
                                    return;
                                }
                                subscriber.onNext(subKey);
                                subscriber.onCompleted();
                            }
                        });
                        if (ret == 0) {
                            LogUtil.d(TAG, "getDeviceSubscribeKey: " + ret);
                        } else {
                            LogUtil.e(TAG, "getDeviceSubscribeKey: " + ret);
                            // Nonzero codes of 1000 or more are only logged, and the observable
                            // then waits for the listener; lower codes fail this attempt.
                            if (ret < 1000) {
                                subscriber.onError(new Exception("getDeviceSubscribeKey fail, ret: " + ret));
                                // The device is initialized again after the error has been
                                // signalled.
                                if (ret == -6) {
                                    // 返回-6时重新初始化设备
                                    XlinkAgent.getInstance().initDevice(xDevice);
                                }
                            }
                        }
                    }
                })
                .compose(RxUtil.<Integer>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 2))
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError() called with: e = [" + e + "]");
                        // Reached only once the retries give up; the SDK code is lost here and -1
                        // is reported instead.
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUBSCRIBE_FAIL, -1));
                        repeatOperate();
                    }

                    @Override
                    public void onNext(Integer subKey) {
                        // Success passes the key on to the next stage, which replaces the
                        // subscription held in subscribe.
                        subscribeDevice(xDevice, subKey);
                    }
                });
    }

    private void subscribeDevice(final XDevice xDevice, final int subKey) {
        subscribe = Observable.create(new Observable.OnSubscribe<XDevice>() {
            @Override
            public void call(final Subscriber<? super XDevice> subscriber) {
                int ret = XlinkAgent.getInstance().subscribeDevice(xDevice, subKey, new SubscribeDeviceListener() {
                    @Override
                    public void onSubscribeDevice(XDevice subscribedDevice, int status) {
                        // Only status 0 is success; every other status is wrapped with its code so
                        // onError can report it.
                        switch (status) {
                            case 0:
                                subscriber.onNext(subscribedDevice);
                                subscriber.onCompleted();
                                break;

                            default:
                                subscriber.onError(new XLinkException("subscribe fail:", status));
                                break;
                        }
                    }
                });
                if (ret == 0) {
                    LogUtil.d(TAG, "subscribeDevice: " + ret);
                } else {
                    LogUtil.e(TAG, "subscribeDevice: " + ret);
                    // A rejected call fails the attempt at once with the returned code, which
                    // retryWhen may then retry.
                    subscriber.onError(new XLinkException("subscribe fail:", ret));
                }
            }
        })
                // 失败后重试5次
                .retryWhen(new RetryWithDelay(5, 2))
                .compose(RxUtil.<XDevice>applySchedulers())
                .subscribe(new Subscriber<XDevice>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError() called with: e = [" + e + "]");
                        // The device is removed from the agent before the next device is tried.
                        XlinkAgent.getInstance().removeDevice(xDevice);
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUBSCRIBE_FAIL, ((XLinkException)e).code));
                        repeatOperate();
                    }

                    @Override
                    public void onNext(XDevice resultXDevice) {
                        LogUtil.d(TAG, "subscribe device successfully: " + resultXDevice.getMacAddress());
                        // The bound device is added to DeviceManager before the cloud attribute is
                        // set, so it stays listed even if that later step fails.
                        Device device = new Device(resultXDevice);

                        DeviceManager.getInstance().addItem(device);

                        // The constructor chose the branch: the pid-only form leads to
                        // bindWifiDevice and the serial form to bindCamera.
                        if (mDeviceType == TYPE_WIFI) {
                            bindWifiDevice(device);
                        } else {
                            bindCamera(device, mCameraSn);
                        }
                    }
                });
    }

    /**
     * 绑定Wifi类设备，智能Wifi插座等
     *
     * @param device
     */
    private void bindWifiDevice(Device device) {
        Map<String, Object> attrMap = new HashMap<>();
        // Gson turns this map into {"device_type":1}.
        attrMap.put("device_type", TYPE_WIFI);
        setDeviceExtendAttr(device, attrMap);
    }

    /**
     * 绑定摄像头
     *
     * @param mCameraSn
     */
    private void bindCamera(final Device device, String mCameraSn) {
        // Produces a body holding "camera_sn" with the serial and "device_type" set to 0; HashMap
        // does not fix key order.
        Map<String, Object> attrMap = new HashMap<>();
        attrMap.put("camera_sn", mCameraSn);
        attrMap.put("device_type", TYPE_CAMERA);
        setDeviceExtendAttr(device, attrMap);
    }


    /**
     * 设置设备扩展属性
     *
     * @param device  设备实体
     * @param attrMap 属性MAP
     */
    private void setDeviceExtendAttr(final Device device, Map<String, Object> attrMap) {
        // The map is serialized to JSON by Gson and sent as a UTF-8 JSON request body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson().toJson(attrMap));
        // The product id from the constructor and the SDK device id name which cloud record gets
        // the attributes.
        subscribe = XLinkApiManager.getInstance().getApiService()
                .requestSetDevicePropertyObservable(mPid, device.getXDevice().getDeviceId(), body)
                .compose(RxUtil.<Void>applySchedulers())
                // 报错后重试10次
                .retryWhen(new RetryWithDelay(10, 0))
                .subscribe(new XLinkApiSubscriber<Void>() {
                    @Override
                    protected void onIOError(IOException e) {
                        // The shared IO handler sees the error first, then the UI gets
                        // NETWORK_ERROR and the next device is tried.
                        AppUtil.resolveGlobalIOException(mContext.get(), e);
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.NETWORK_ERROR, e));
                        repeatOperate();
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        // The cloud's error code is forwarded as the SUBSCRIBE_FAIL payload.
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUBSCRIBE_FAIL, error.code));
                        repeatOperate();
                    }

                    @Override
                    public void onNext(Void result) {
                        // Success ends the chain: repeatOperate is not called, so devices still in
                        // the list are not processed.
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUCCESS));
                    }
                });
    }


    @Override
    public void stop() {
        // Only the stage currently held in subscribe is unsubscribed; SDK listener callbacks
        // already issued are not affected.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
    }

    @Override
    public void cancel() {
        // Same as stop: it unsubscribes the current stage only if it is still active.
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }
    }

    private void showToast(String msg) {
        // The weakly held context may already be collected when this runs.
        Toast.makeText(mContext.get(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Carries the numeric SDK status so subscribeDevice's onError can read code and post it with
     * SUBSCRIBE_FAIL.
     */
    public static class XLinkException extends Exception {

        public String msg;
        public int code;

        public XLinkException(String msg, int code) {

            this.msg = msg;
            this.code = code;
        }
    }


}
