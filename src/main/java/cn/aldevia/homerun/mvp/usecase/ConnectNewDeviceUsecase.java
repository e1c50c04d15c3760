/*
 * Pairs a newly found XLink device with the user's account, then tags it on the server as a Wi-Fi
 * device or a camera, and reports progress only as events on the UI bus. execute checks the
 * network and the context, starts and logs in the XLink agent, then either reuses the device's
 * existing access key or sets a random new one. Both paths lead to getSubscribeKey, whose key
 * feeds subscribeDevice, whose result feeds setDeviceExtendAttr through bindWifiDevice or
 * bindCamera. Each SDK callback is wrapped in an Rx Observable so that failures are retried with a
 * delay before SUBSCRIBE_FAIL is posted. The constructor used fixes mDeviceType, and with it the
 * properties sent in the last step.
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
import java.util.Map;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observable;
import rx.Subscriber;

public class ConnectNewDeviceUsecase implements MvpBaseUsecase<XDevice> {
    private static final String TAG = "ConnectNewDeviceUsecase";

    /**
     * Outcomes posted to the UI bus, each with its own payload: SUBSCRIBE_UNAUTH carries the
     * XDevice, SUBSCRIBE_FAIL carries an int error code (-1 when the subscribe key could not be
     * fetched), NETWORK_ERROR carries an IOException, and SUBSCRIBE_SUCCESS has none.
     */
    public enum Event {
        SUBSCRIBE_SUCCESS,
        SUBSCRIBE_FAIL,
        SUBSCRIBE_UNAUTH,
        NETWORK_ERROR,
    }

    /**
     * Held weakly so a pending use case does not keep the Context alive. If the Context has
     * already been collected, execute refuses to run.
     */
    private WeakReference<Context> mContext;

    private final String mCameraSn;
    private String mPid;
    private int mDeviceType;

    /**
     * These values both choose the binding branch after subscription and are sent to the server as
     * the "device_type" property.
     */
    private final int TYPE_CAMERA = 0;
    private final int TYPE_WIFI = 1;

    /**
     * Wi-Fi variant: there is no camera serial, so the final step sends only device_type 1.
     */
    public ConnectNewDeviceUsecase(Context ctx, String pid) {
        mContext = new WeakReference<Context>(ctx);
        mCameraSn = null;
        mPid = pid;
        mDeviceType = TYPE_WIFI;
    }

    /**
     * Camera variant: the serial is kept so that bindCamera can send it along with device_type 0.
     */
    public ConnectNewDeviceUsecase(Context ctx, String cameraSn, String pid) {
        mContext = new WeakReference<Context>(ctx);
        mCameraSn = cameraSn;
        mPid = pid;
        mDeviceType = TYPE_CAMERA;
    }

    /**
     * Resets the stored pending access key to -1, the same sentinel that execute treats as "no key
     * set".
     */
    public static void cleanPendingAccessKey(Context ctx) {
        PrefUtil.setIntValue(ctx, "PREF_KEY_PENDING_ACCESSKEY", -1);
    }

    @Override
    public ConnectNewDeviceUsecase execute(XDevice ... params) {

        // An empty argument list or a collected Context both surface as NullPointerException, so
        // the caller must pass the device as params[0].
        if(params.length == 0 || mContext.get() == null) {
            throw new NullPointerException("device or context is null");
        }
        final XDevice xDevice = params[0];
        if(NetworkUtil.isNetworkAvaluable(mContext.get())) {
            // The agent is started and logged in with the current user's app id and auth key
            // before any device call below, because those calls go through the same XlinkAgent
            // instance.
            int appid = UserManager.getInstance().getUser().getAppId();
            String appKey = UserManager.getInstance().getUser().getAuthKey();
            XlinkAgent.getInstance().start();
            HomeRunApplication.mInstance.loginXlinkAgent(appid, appKey);

            // 读设备当前的accessKey，如果不是-1，则说明已经设置过accessKey，可以直接进到获取subscribeKey的步骤。
            int pendingAccessKey = xDevice.getAccessKey();
            if(pendingAccessKey == -1 && xDevice.getAccessKey() > 0) {
                // 新设备没激活过
                BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUBSCRIBE_UNAUTH, xDevice));
            } else if (pendingAccessKey != -1) {
                // 激活过，还得先判断是不是新设备。
                if(pendingAccessKey != xDevice.getAccessKey()) {
                    BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUBSCRIBE_UNAUTH, xDevice));
                } else {
                    // When the device reports a key other than -1, that key is reused as is and
                    // the flow goes straight to fetching the subscribe key, without setting a new
                    // key.
                    getSubscribeKey(xDevice, pendingAccessKey);
                }
            } else {
                // 第一次去连接新设备。
                Random random = new SecureRandom();
                // Builds a nine-digit key. For example, nextInt 1234567890 gives 1234567890 %
                // 100000000 = 34567890, and adding 100000000 gives 134567890.
                final int accessKey = Math.abs(random.nextInt()) % 100000000 + 100000000;
                LogUtil.d(TAG, "onGotDeviceByScan: random assessKey:" + accessKey);

                // The device is initialised in the agent before its key is set, because the key
                // request targets that device.
                XlinkAgent.getInstance().initDevice(xDevice);
                int ret = XlinkAgent.getInstance().setDeviceAccessKey(xDevice, accessKey, new SetDeviceAccessKeyListener() {
                    @Override
                    public void onSetLocalDeviceAccessKey(XDevice xDevice, final int code, final int value) {
                        if (code == 0) {
                            LogUtil.d(TAG, "set device accessKey success");
                            // The key is recorded under PREF_KEY_PENDING_ACCESSKEY before the
                            // subscribe key is fetched with it. cleanPendingAccessKey later resets
                            // this value to -1.
                            PrefUtil.setIntValue(mContext.get(), "PREF_KEY_PENDING_ACCESSKEY", accessKey);
                            getSubscribeKey(xDevice, accessKey);
                        } else {
                            // On a failed key set, the device's local key is reset to 0 and the
                            // SDK code is passed to listeners.
                            xDevice.setAccessKey(0);
                            BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUBSCRIBE_FAIL, code));
                        }
                    }
                });
                // A nonzero return means the SDK rejected the request outright. That code is
                // posted as SUBSCRIBE_FAIL here, separately from any failure reported to the
                // callback.
                if (ret == 0) {
                    LogUtil.d(TAG, "setDeviceAccessKey: " + ret);
                } else {
                    LogUtil.e(TAG, "setDeviceAccessKey: " + ret);
                    BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUBSCRIBE_FAIL, ret));
                }
            }

        } else {
            BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.NETWORK_ERROR, new IOException()));
        }

        return this;
    }

    /**
     * Resolves the subscribe key for the device's access key. Each retry reruns call and so
     * re-sends the SDK request. Only a successful key moves on to subscribeDevice; the final error
     * posts SUBSCRIBE_FAIL with -1.
     */
    private void getSubscribeKey(final XDevice xDevice, final int assessKey) {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                int ret = XlinkAgent.getInstance().getDeviceSubscribeKey(xDevice, assessKey, new GetSubscribeKeyListener() {
                    @Override
                    public void onGetSubscribekey(XDevice xDevice, int code, int subKey) {
                        LogUtil.d(TAG, "onGetSubscribekey() called with: " + "xDevice = [" + xDevice + "], code = [" + code + "], subKey = [" + subKey + "]");
                        // A subKey of -1 is treated as failure whatever the code is, and it
                        // triggers a retry.
                        if(subKey == -1) {
                            subscriber.onError(new Exception("subkey is -1"));
                        } else {
                            subscriber.onNext(subKey);
                            subscriber.onCompleted();
                        }
                    }
                });

                if (ret == 0) {
                    LogUtil.d(TAG, "getDeviceSubscribeKey: " + ret);
                } else {
                    LogUtil.e(TAG, "getDeviceSubscribeKey: " + ret);
                    // Only return codes below 1000 end this attempt with an error. Larger codes
                    // are only logged, and the stream keeps waiting for the listener.
                    if (ret < 1000) {
                        subscriber.onError(new Exception("getDeviceSubscribeKey fail, ret: " + ret));
                        // After a -6 return, the device is re-initialised in the agent so that the
                        // retried request finds it.
                        if (ret == -6) {
                            XlinkAgent.getInstance().initDevice(xDevice);
                        }
                    }
                }
            }
        }).compose(RxUtil.<Integer>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 2))
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError() called with: " + "e = [" + e + "]");
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUBSCRIBE_FAIL, -1));
                    }

                    @Override
                    public void onNext(Integer subKey) {
                        subscribeDevice(xDevice, subKey);
                    }
                });
    }


    /**
     * Subscribes the device with the fetched key. On success it wraps the result in a Device,
     * registers it with DeviceManager and binds it by type. After retries run out, it removes the
     * device from the agent and posts the failing code.
     */
    private void subscribeDevice(final XDevice xDevice, final int subKey) {
        Observable.create(new Observable.OnSubscribe<XDevice>() {
            @Override
            public void call(final Subscriber<? super XDevice> subscriber) {
                int ret = XlinkAgent.getInstance().subscribeDevice(xDevice, subKey, new SubscribeDeviceListener() {
                    @Override
                    public void onSubscribeDevice(XDevice subscribedDevice, int code) {
                        // Only code 0 counts as success. Any other code becomes an XLinkException,
                        // so the error handler can read its code.
                        switch (code) {
                            case 0: {
                                subscriber.onNext(subscribedDevice);
                                subscriber.onCompleted();
                            }
                            break;
                            default:
                                subscriber.onError(new XLinkException("subscribe fail:", code));
                                break;
                        }
                    }
                });
                if (ret == 0) {
                    LogUtil.d(TAG, "subscribeDevice: " + ret);
                } else {
                    LogUtil.e(TAG, "subscribeDevice: " + ret);
                    // A rejected request is raised as the same XLinkException type as a callback
                    // failure, carrying the return code.
                    subscriber.onError(new XLinkException("subscribe fail:", ret));
                }
            }
        }).retryWhen(new RetryWithDelay(5, 2))
                .compose(RxUtil.<XDevice>applySchedulers())
                .subscribe(new Subscriber<XDevice>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d(TAG, "onError() called with: " + "e = [" + e + "]");
                        XlinkAgent.getInstance().removeDevice(xDevice);
                        // The cast relies on the error being an XLinkException, which is the only
                        // type both error paths in call raise.
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUBSCRIBE_FAIL
                                , ((XLinkException) e).code));
                    }

                    @Override
                    public void onNext(XDevice resultXDevice) {
                        LogUtil.d(TAG, "subscribe device successfully: " + resultXDevice.getMacAddress());
                        Device device = new Device(resultXDevice);
                        DeviceManager.getInstance().addItem(device);
                        // mDeviceType comes from the constructor: TYPE_WIFI sends only the type,
                        // and any other value is bound as a camera with mCameraSn.
                        if (mDeviceType == TYPE_WIFI) {
                            bindWifiDevice(device);
                        } else {
                            bindCamera(device, mCameraSn);
                        }
                    }
                });
    }

    private void bindWifiDevice(Device device) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("device_type", TYPE_WIFI);
        setDeviceExtendAttr(device, properties);
    }

    private void bindCamera(Device device, String cameraSN) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("camera_sn", cameraSN);
        properties.put("device_type", TYPE_CAMERA);
        setDeviceExtendAttr(device, properties);
    }

    /**
     * Serialises the property map to a JSON body and sets it on the device, keyed by mPid and the
     * device id. SUBSCRIBE_SUCCESS is posted only here, so a device counts as connected only after
     * this call succeeds.
     */
    private void setDeviceExtendAttr(Device device, Map<String, Object> properties) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new Gson().toJson(properties));
        XLinkApiManager.getInstance().getApiService().requestSetDevicePropertyObservable(mPid, device.getXDevice().getDeviceId(), body)
                .compose(RxUtil.<Void>applySchedulers())
                .retryWhen(new RetryWithDelay(10, 0))
                .subscribe(new XLinkApiSubscriber<Void>() {
                    @Override
                    protected void onIOError(IOException e) {
                        // Network failures go to the app-wide handler and post no event from this
                        // use case.
                        AppUtil.resolveGlobalIOException(mContext.get(), e);
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        // Server-side rejections are reported as SUBSCRIBE_FAIL with the API error
                        // code, although the device is already subscribed and added to
                        // DeviceManager.
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SUBSCRIBE_FAIL
                                , error.code));

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(
                                Event.SUBSCRIBE_SUCCESS));
                    }
                });
    }

    @Override
    public void stop() {

    }

    @Override
    public void cancel() {

    }

    private void showToast(String msg) {
        Toast.makeText(mContext.get(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Carries the SDK code that the subscribe error handler forwards. msg is kept in a field
     * rather than passed to the Exception constructor.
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
