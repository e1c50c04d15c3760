/*
 * Subscribes a newly found device by trying a list of LAN candidates one at a time until one gets
 * through four stages: access-key setup, subscribe-key fetch, subscription and server binding.
 * execute hands the list to repeatOperate, which removes the head and calls doConfigXdevice. Each
 * failing stage stores an event in the shared event field and calls repeatOperate again, so the
 * list is used up as the run goes on. Only an empty list posts the stored event (the last failure)
 * to the UI bus, while a device that finishes setDeviceExtendAttr posts SUCCESS instead. The SDK
 * steps run inside Rx Observables retried by RetryWithDelay, and the subscribe field holds the
 * latest stage's Subscription for stop and cancel.
 */
package cn.aldevia.homerun.mvp.usecase;

import android.content.Context;
import android.util.Log;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.homerun.HomeRunApplication;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.util.LogSaveUtil;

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
 * The constructor chosen fixes the device kind, and that kind decides whether bindWifiDevice or
 * bindCamera writes the server properties.
 */
public class ConnectNewDevice3Usecase implements MvpBaseUsecase<List<XDevice>> {
    private static final String TAG = "ConnectNewDevice3Usecase";

    //用于事件传递data
    private MvpBaseEvent event;


    /**
     * 用于区分设备种类 ifWify
     */
    private final int TYPE_CAMERA = 0;
    /**
     * These two values are the device_type numbers sent in the property request: 0 for a camera, 1
     * for a Wi-Fi device.
     */
    private final int TYPE_WIFI = 1;


    //参与订阅操作的所有Xdevice
    private List<XDevice> xDeviceList;
    /**
     * Held weakly; execute refuses to start once the Context has been collected.
     */
    private WeakReference<Context> mContext;
    /**
     * Reassigned by each Rx stage as it starts, so it refers to the latest stage started.
     */
    private Subscription subscribe;
    /**
     * Raised by each setDeviceExtendAttr call and reset to 0 by each successful subscription; it
     * decides whether a failed property request moves on to the next device or is sent again.
     */
    private int allowErrorCount = 0;
    /**
     * Null on the Wi-Fi path; only bindCamera reads it.
     */
    private final String mCameraSn;
    /**
     * Passed as the first argument of requestSetDevicePropertyObservable.
     */
    private String mPid;
    private int mDeviceType;

    /**
     * 显然WifiDevice走这个构造函数
     */
    public ConnectNewDevice3Usecase(Context context, String pid) {
        mContext = new WeakReference<>(context);
        this.mCameraSn = null;
        this.mPid = pid;
        this.mDeviceType = TYPE_WIFI;
    }

    public ConnectNewDevice3Usecase(Context context, String cameraSN, String pid) {
        mContext = new WeakReference<>(context);
        this.mCameraSn = cameraSN;
        this.mPid = pid;
        // Camera path: the serial number given here is later written as camera_sn.
        this.mDeviceType = TYPE_CAMERA;
    }

    /**
     * Stores -1, the value this class uses to mean that no access key is set.
     */
    public static void cleanPendingAccessKey(Context context) {
        PrefUtil.setIntValue(context, "PREF_KEY_PENDING_ACCESSKEY", -1);
    }

    @Override
    public ConnectNewDevice3Usecase execute(List<XDevice>... params) {
        // Only params[0] is used; a call with no list, or after the Context has been collected,
        // throws before any device is touched.
        if (params.length == 0 || mContext.get() == null)
            throw new NullPointerException("device or context is null");
        LogSaveUtil.i("开始对设备进行订阅操作 ConnectNewDevice3Usecase$execute()");
        // The caller's list is kept by reference and repeatOperate removes from it, so after a run
        // in which every device fails the list is empty.
        xDeviceList = params[0];
        //开始执行
        repeatOperate();
        return this;
    }

    private void doConfigXdevice(XDevice xDevice) {
        // With no network the device is recorded as NETWORK_ERROR and the next one is tried; if
        // the network stays down, that is the event finally posted.
        if (NetworkUtil.isNetworkAvaluable(mContext.get())) {
            int appid = UserManager.getInstance().getUser().getAppId();
            String appKey = UserManager.getInstance().getUser().getAuthKey();
            //开始App的Xlink登陆
            XlinkAgent.getInstance().start();
            HomeRunApplication.mInstance.loginXlinkAgent(appid, appKey);//不需要回调
            // -1 marks a device with no access key set; that case generates a new key further
            // down.
            int pendingAccessKey = xDevice.getAccessKey();
            //判断设备是否已有AccessKey，-1为未设置
            if (pendingAccessKey == -1 && xDevice.getAccessKey() > 0) {
                event = new MvpBaseEvent(Event.SUBSCRIBE_UNAUTH, xDevice, xDevice);
                repeatOperate();
                return;
            }
            LogSaveUtil.i("该设备的AccessKey已设置 == " + (pendingAccessKey != -1));
            // A device that already reports a key skips key generation, and when the stored value
            // matches, that key is used to fetch the subscribe key.
            if (pendingAccessKey != -1) {
                //设备已有AccessKey
                if (pendingAccessKey != xDevice.getAccessKey()) {
                    event = new MvpBaseEvent(Event.SUBSCRIBE_UNAUTH, xDevice, xDevice);
                    repeatOperate();
                } else {
                    getSubscribeKey(xDevice, pendingAccessKey);
                }
            } else {
                //生成并设置AccessKey
                Random random = new SecureRandom();
                // The result is always positive: for example, nextInt -123456789 gives abs
                // 123456789, % 100000000 gives 23456789, and adding 100000000 gives 123456789;
                // Integer.MIN_VALUE stays negative under abs and ends as 52516352.
                int accessKey = Math.abs(random.nextInt()) % 100000000 + 100000000;
                LogUtil.d(TAG, "onGotDeviceByScan: random assessKey generated");

                //和具体的设备建立协议连接
                XlinkAgent.getInstance().initDevice(xDevice);

                int ret = XlinkAgent.getInstance().setDeviceAccessKey(xDevice, accessKey, new SetDeviceAccessKeyListener() {
                    @Override
                    public void onSetLocalDeviceAccessKey(XDevice xDevice, int code, int value) {
                        // A non-zero callback code zeroes the device's key field, records FAIL
                        // with that code and moves on to the next device.
                        if (code != 0) {
                            LogSaveUtil.i("设置DeviceAccessKey出现异常，i == " + code);
                            //设置参数未成功
                            xDevice.setAccessKey(0);
                            event = new MvpBaseEvent(Event.FAIL, code, xDevice);
                            repeatOperate();
                        } else {
                            LogSaveUtil.i("设置DeviceAccessKey成功");
                            LogUtil.d(TAG, "set device accessKey success");
                            //设置Pref中的AccessKey
                            PrefUtil.setIntValue(mContext.get(), "PREF_KEY_PENDING_ACCESSKEY", accessKey);
                            getSubscribeKey(xDevice, accessKey);
                        }
                    }
                });

                LogSaveUtil.i("正在设置DeviceAccessKey，ret == " + ret);
                // ret is the immediate result of the request; a non-zero ret fails the device at
                // once with ret as the code and moves on.
                if (ret == 0) {
                    LogUtil.d(TAG, "setDeviceAccessKey == 0: " + ret);
                } else {
                    LogUtil.e(TAG, "setDeviceAccessKey > 0 : " + ret);
                    event = new MvpBaseEvent(Event.FAIL, ret, xDevice);
                    repeatOperate();
                }
            }
        } else {
            event = new MvpBaseEvent(Event.NETWORK_ERROR, new IOException(), xDevice);
            repeatOperate();
        }
    }

    /**
     * 遍历xDeviceList，并且开始连锁订阅操作 doConfigXdevice
     */
    private void repeatOperate() {
        // Each failure overwrites event, so only the last device's failure reason is posted here.
        if (xDeviceList.size() == 0) {
            LogSaveUtil.i("内网搜索到的设备都遍历订阅了，全部不成功");
            //发布全部失败Bus
            BusProvider.getUIBusInstance().post(event);
        } else {
            // Removing the head both picks the next device and shrinks the list, and that
            // shrinking is what ends the chain.
            XDevice firstXdevice = xDeviceList.remove(0);
            LogSaveUtil.i("开始遍历设备Xdevice【" + firstXdevice.getMacAddress() + "】订阅");
            doConfigXdevice(firstXdevice);
        }
    }

    /**
     * 获取订阅所需要的Key签名
     */
    private void getSubscribeKey(XDevice xDevice, int assessKey) {
        // The fetch is wrapped in an Observable so that retryWhen can rerun call(), which issues a
        // fresh SDK request each time an error is emitted.
        subscribe = Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                //本地获取本地设备subscribekey的回调
                int ret = XlinkAgent.getInstance().getDeviceSubscribeKey(xDevice, assessKey, new GetSubscribeKeyListener() {
                    @Override
                    public void onGetSubscribekey(XDevice xDevice, int code, int subKey) {
                        LogSaveUtil.i("获取AccessKey结果：onGetSubscribekey()xDevice = [" + xDevice +
                                "], code = [" + code + "], subKey valid = [" + (subKey != -1) + "]");

                        // A subKey of -1 counts as failure and goes down the retry path; any other
                        // value is emitted as the key.
                        if (subKey == -1) {
                            subscriber.onError(new Exception("subkey is -1"));//尝试获取 SUBKEY 失败
                        } else {
                            subscriber.onNext(subKey);//获取SUBKey成功
                            subscriber.onCompleted();
                        }
                    }
                });
                LogSaveUtil.i("正在获取Xdevice【" + xDevice.getMacAddress() + "】的AccessKey，" +
                        "并且getDeviceSubscribeKey返回的ret == " + ret);
                if (ret == 0) {
                    LogUtil.d(TAG, "getDeviceSubscribeKey == 0: " + ret);
                } else {
                    LogUtil.e(TAG, "getDeviceSubscribeKey < 0 : " + ret);
                    // A ret of 0 leaves the result to the callback; a non-zero ret below 1000
                    // fails this attempt at once.
                    if (ret < 1000) {
                        subscriber.onError(new Exception("getDeviceSubscribeKey fail, ret: " + ret));
                        // For -6 the device is also passed to initDevice again, on top of failing
                        // the attempt.
                        if (ret == -6) {
                            XlinkAgent.getInstance().initDevice(xDevice); // 对局域网设备尝试初始化
                        }
                    }
                }
            }
        }).compose(RxUtil.applySchedulers())
                .retryWhen(new RetryWithDelay(5, 2))//重试机制
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError() called with: e = [" + e + "]");
                        //获取AccessKey失败
                        LogSaveUtil.i("获取AccessKey失败 e.Message ==" + e.getMessage());
                        // Reached once retries stop; the SDK's code is not kept, and FAIL carries
                        // -1 for this stage.
                        event = new MvpBaseEvent(Event.FAIL, -1, xDevice);
                        repeatOperate();
                    }

                    @Override
                    public void onNext(Integer subKey) {
                        // The fetched key goes straight into the subscription step.
                        subscribeDevice(xDevice, subKey);
                    }

                });
    }


    private void subscribeDevice(XDevice xDevice, int subKey) {
        // Follows the same pattern as getSubscribeKey: each resubscription reruns call() and sends
        // a new subscribeDevice request.
        subscribe = Observable.create(new Observable.OnSubscribe<XDevice>() {
            @Override
            public void call(Subscriber<? super XDevice> subscriber) {

                int ret = XlinkAgent.getInstance().subscribeDevice(xDevice, subKey, new SubscribeDeviceListener() {
                    @Override
                    public void onSubscribeDevice(XDevice xDevice, int code) {
                        //订阅完成后的回调列表
                        switch(code){
                            case 0://订阅成功
                                //本地订阅本地设备的回调
                                subscriber.onNext(xDevice);
                                subscriber.onCompleted();
                                break;
                            // -4 restarts the agent and then falls through to default, so it still
                            // ends as an XLinkException carrying -4.
                            case -4:
                                XlinkAgent.getInstance().start();//重启Xlink，然后按失败处理
                            default:
                                Log.e("tag", "onSubscribeDevice: " + code);
                                LogSaveUtil.i("订阅设备不成功，subscribeDevice返回的Code ==" + code);
                                subscriber.onError(new XLinkException("subscribe fail:", code));
                                break;
                        }

                    }
                });
                LogSaveUtil.i("正在订阅设备Xdevice【" + xDevice.getMacAddress() + "】，ret ==" + ret);

                if (ret == 0) {
                    LogUtil.d(TAG, "subscribeDevice: " + ret);
                } else {
                    LogUtil.e(TAG, "subscribeDevice: " + ret);
                    // A non-zero ret fails the attempt with ret as the code, taking the same retry
                    // path as a failing callback code.
                    subscriber.onError(new XLinkException("subscribe fail:", ret));
                }

            }

        })
                .retryWhen(new RetryWithDelay(10, 2))
                .compose(RxUtil.applySchedulers())
                .subscribe(new Subscriber<XDevice>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError() called with: e = [" + e + "]");
                        // After retries end, the device is removed from the agent before moving
                        // on; the cast below works because both errors raised in call() are
                        // XLinkException.
                        XlinkAgent.getInstance().removeDevice(xDevice);
                        event = new MvpBaseEvent(Event.SUBSCRIBE_FAIL, ((XLinkException) e).code, xDevice);
                        repeatOperate();
                    }

                    @Override
                    public void onNext(XDevice resultXDevice) {
                        LogUtil.d(TAG, "subscribe device successfully: " + resultXDevice.getMacAddress());
                        LogSaveUtil.i("======》》》》》 订阅设备成功mac == " + resultXDevice.getMacAddress());
                        // The subscribed device is registered with DeviceManager before binding,
                        // and allowErrorCount restarts at 0 for this device's property requests.
                        Device device = new Device(resultXDevice);
                        DeviceManager.getInstance().addItem(device);
                        allowErrorCount = 0;
                        // The device_type sent to the server is TYPE_WIFI or TYPE_CAMERA.
                        if (mDeviceType == TYPE_WIFI) {//wifi
                            bindWifiDevice(device);
                        } else {//camera
                            bindCamera(device, mCameraSn);
                        }
                    }
                });
    }


    /**
     * Only device_type is sent for a Wi-Fi device.
     */
    private void bindWifiDevice(Device device) {
        Map<String, Object> propertyMap = new HashMap<>();
        propertyMap.put("device_type", TYPE_WIFI);
        //开始设置设备属性
        setDeviceExtendAttr(device, propertyMap);
    }

    /**
     * Sends the serial number together with device_type 0.
     */
    private void bindCamera(Device device, String cameraSN) {
        Map<String, Object> propertyMap = new HashMap<>();
        propertyMap.put("camera_sn", cameraSN);
        propertyMap.put("device_type", TYPE_CAMERA);
        setDeviceExtendAttr(device, propertyMap);
    }

    private void setDeviceExtendAttr(Device device, Map<String, Object> propertyMap) {
        LogSaveUtil.i("开始设置设备拓展属性");
        // The first call after a successful subscription makes this 1, so an error then takes the
        // allowErrorCount < 3 branch and tries the next device; the same request is sent again
        // only from 3 on.
        allowErrorCount++;
        // The map becomes a UTF-8 JSON body, for example {"device_type":1} for a Wi-Fi device.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), new Gson()
            .toJson(propertyMap));

        // The request targets mPid and the device's id; RetryWithDelay reruns it on error before
        // onIOError or onApiError are reached.
        subscribe = XLinkApiManager.getInstance().getApiService()
            .requestSetDevicePropertyObservable(mPid, device.getXDevice().getDeviceId(), requestBody)
            .compose(RxUtil.applySchedulers())
            .retryWhen(new RetryWithDelay(10, 5))
            .subscribe(new XLinkApiSubscriber<Void>() {

                @Override
                protected void onIOError(IOException throwable) {
                    LogSaveUtil.i("设置设备拓展属性IOException");

                    // IO failures are recorded with the fixed code 1001001, while API errors below
                    // carry the server's error code.
                    event = new MvpBaseEvent(Event.FAIL, 1001001, device.getXDevice());
                    if (allowErrorCount < 3) {
                        repeatOperate();//尝试下一个设备
                    } else {
                        setDeviceExtendAttr(device, propertyMap);//继续设置
                    }
                }

                @Override
                public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                    event = new MvpBaseEvent(Event.FAIL, error.code, device.getXDevice());
                    LogSaveUtil.i("设置设备拓展属性onApiError error == " + error.toString());
                    if (allowErrorCount < 3) {
                        repeatOperate();//尝试下一个设备
                    } else {
                        setDeviceExtendAttr(device, propertyMap);//继续设置
                    }
                }

                @Override
                public void onNext(Void response) {
                    LogSaveUtil.i("设置设备拓展属性成功");

                    // Success is posted at once with code 200 and the device, and any devices left
                    // in the list are not tried.
                    BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUCCESS, 200, device.getXDevice()));
                }
            });
    }


    /**
     * 执行事件类型,在UI Bus里面
     */
    public enum Event {
        SUBSCRIBE_FAIL,//订阅XLink错误
        SUBSCRIBE_UNAUTH,//订阅验证失败
        /**
         * Posted with an IOException as its data when the network check fails.
         */
        NETWORK_ERROR,
        /**
         * Carries a number: an SDK callback or ret code, -1 when the subscribe-key fetch fails,
         * 1001001 for an IO error, or the API error code.
         */
        FAIL,
        /**
         * Carries the code 200.
         */
        SUCCESS,
    }

    @Override
    public void stop() {
        // stop and cancel do the same thing: they end the subscription stored by the latest stage
        // if it is still active.
        if (subscribe != null && !subscribe.isUnsubscribed())
            subscribe.unsubscribe();
    }

    @Override
    public void cancel() {
        if (subscribe != null && !subscribe.isUnsubscribed())
            subscribe.unsubscribe();
    }

    /**
     * The text is kept only in msg; nothing is passed to Exception, so getMessage() returns null
     * and callers must read code and msg directly.
     */
    public static class XLinkException extends Exception {
        public int code;
        public String msg;

        public XLinkException(String msg, int code) {
            this.msg = msg;
            this.code = code;
        }
    }
}
