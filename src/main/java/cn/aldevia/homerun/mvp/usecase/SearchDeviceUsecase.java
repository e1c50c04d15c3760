/*
 * Combines an optional Wi-Fi configuration with a repeated product-id scan of the local network.
 * Built with an SSID and password, execute first restarts Wi-Fi configuration through EZManager's
 * open SDK, whose callbacks only log. A 3-second countdown then starts a scan on each tick, for up
 * to TIMEOUT ticks. Results go to the UI bus as NEW_DEVICE, SERVER_NO_CONNECT or SEARCH_TIMEOUT.
 * When the countdown ends, mHasStopped is set, which blocks later device reports, and Wi-Fi
 * configuration is stopped.
 */
package cn.aldevia.homerun.mvp.usecase;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.EZManager;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.ScanDeviceListener;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class SearchDeviceUsecase implements MvpBaseUsecase<String> {
    private static final String TAG = "SearchDeviceUsecase";
    /**
     * Tick count: 20 ticks at 3 s gives at most 60 s of scanning.
     */
    private static final int TIMEOUT = 20;

    private Context mContext;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so instances must be
     * built on a thread that has one.
     */
    private Handler mMainThreadHandler = new Handler();
    private String mPid;
    private boolean mHasStopped = false;

    private String mWIFISSID;
    private String mWIFIPwd;
    private PublishSubject<Object> mStopCountingSubject;

    @Override
    public SearchDeviceUsecase execute(String... params) {
        mHasStopped = false;
        // Runs only when an SSID is set; any configuration already running is stopped before a new
        // one starts.
        if (!TextUtils.isEmpty(mWIFISSID)) {
            EZManager.getOpenSDK().stopConfigWiFi();
            EZManager.getOpenSDK().startConfigWifi(mContext, mWIFISSID, mWIFIPwd, new DeviceDiscoveryListener() {
                @Override
                public void onDeviceLost(DeviceInfo deviceInfo) {
                    Log.d(TAG, "onDeviceLost: " + deviceInfo);
                }

                @Override
                public void onDeviceFound(DeviceInfo deviceInfo) {
                    Log.d(TAG, "onDeviceFound: " + deviceInfo);
                }

                @Override
                public void onError(String s, int i) {
                    Log.e(TAG, "onError: " + s + " -》 " + i );
                }
            });
        }

        // A new subject per execute, so stop and cancel signal only the latest countdown.
        mStopCountingSubject = PublishSubject.create();
        Observable<Long> mCountDownObservable = Observable.interval(3, TimeUnit.SECONDS)
                                                          .take(TIMEOUT)
                                                          .takeUntil(mStopCountingSubject)
                                                          .observeOn(AndroidSchedulers.mainThread());

        // The subscription is not kept, so the subject is the only way to end the countdown early.
        mCountDownObservable.subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                // stop and cancel only signal the subject, which completes takeUntil, so this also
                // runs after a manual stop and posts SEARCH_TIMEOUT then as well.
                mHasStopped = true;
                //停止搜索海康
                EZManager.getOpenSDK().stopConfigWiFi();
                Log.d(TAG, "onCompleted()");
                BusProvider.getUIBusInstance().post(
                        new MvpBaseEvent(Event.SEARCH_TIMEOUT));
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long tick) {
                startXLinkDeviceScan(mPid);
            }
        });

        return this;
    }

    private void startXLinkDeviceScan(String productID) {
        Log.d(TAG, "startXLinkDeviceScan");
        int ret = XlinkAgent.getInstance().scanDeviceByProductId(productID, new ScanDeviceListener() {
            @Override
            public void onGotDeviceByScan(XDevice xDevice) {
                Log.d(TAG, "onGotDeviceByScan() called with: xDevice = [" + xDevice + "]");
                // Devices reported after the countdown completes are dropped.
                if (!mHasStopped) {
                    BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.NEW_DEVICE, xDevice));
                }
            }
        });
        if (ret < 0) {
            Log.d(TAG, "ret<0=====" + ret);
            switch (ret) {
                // -4 posts SERVER_NO_CONNECT; any other negative return posts SEARCH_TIMEOUT right
                // away while the countdown keeps running, so SEARCH_TIMEOUT can be posted more
                // than once.
                case -4:
                    BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SERVER_NO_CONNECT));
                    break;
                default:
                    BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SEARCH_TIMEOUT));
            }
        }
    }

    @Override
    public void stop() {
        if (mStopCountingSubject != null) {
            mStopCountingSubject.onNext(null);
        }
    }

    @Override
    public void cancel() {
        if (mStopCountingSubject != null) {
            mStopCountingSubject.onNext(null);
        }
    }

    public SearchDeviceUsecase(Context context, String pid) {
        mContext = context;
        mPid = pid;
        mWIFISSID = "";
        mWIFIPwd = "";
    }

    /**
     * Wi-Fi mode rejects a null context and always scans for Config.PRODUCT_ID_EVZ; the pid
     * constructor does no null check.
     */
    public SearchDeviceUsecase(Context context, String wifiSSID, String wifiPwd) {
        if (context == null) {
            throw new NullPointerException("context cannot be null");
        }
        mContext = context;
        mWIFISSID = wifiSSID;
        mWIFIPwd = wifiPwd;
        mPid = Config.PRODUCT_ID_EVZ;
    }

    public enum Event {
        NEW_DEVICE,
        SEARCH_TIMEOUT,
        SERVER_NO_CONNECT,
    }
}
