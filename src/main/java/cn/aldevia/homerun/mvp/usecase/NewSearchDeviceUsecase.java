/*
 * Searches the local network for devices of one product id by starting a scan every 3 seconds, for
 * at most 20 ticks. Each device the scan reports is posted as NEW_DEVICE on the UI bus. If the
 * countdown runs out with nothing found, SEARCH_TIMEOUT is posted instead. The timer subscriber
 * and the scan callbacks share the mHasStopped and mSearched flags, which execute resets on each
 * call. stop and cancel end the countdown.
 */
package cn.aldevia.homerun.mvp.usecase;

import android.util.Log;

import cn.aldevia.homerun.util.LogSaveUtil;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.ScanDeviceListener;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class NewSearchDeviceUsecase implements MvpBaseUsecase<String> {
    private static final String TAG = "NewSearchDeviceUsecase";

    private String mPid;
    /**
     * Set when the countdown completes; devices reported after that are not posted.
     */
    private boolean mHasStopped = false;
    /**
     * Set by any reported device, even after the countdown ends, and suppresses SEARCH_TIMEOUT.
     */
    private boolean mSearched = false;
    private Subscription subscribe;
    private PublishSubject<Object> mStopCountingSubject;

    @Override
    public NewSearchDeviceUsecase execute(String... params) {
        // Resetting both flags lets the same instance be executed again.
        mHasStopped = false;
        mSearched = false;

        mStopCountingSubject = PublishSubject.create();
        // The first tick fires after 3 s and take(20) ends it after the tick at 60 s; takeUntil
        // completes it early once mStopCountingSubject emits.
        Observable<Long> mCountDownObservable = Observable.interval(3, TimeUnit.SECONDS)
                                                          .take(20)
                .takeUntil(mStopCountingSubject)
                                                          .observeOn(AndroidSchedulers.mainThread());

        subscribe = mCountDownObservable.subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                // stop and cancel unsubscribe before signalling the subject, so this runs only
                // after the twentieth tick, not after a manual stop.
                mHasStopped = true;
                LogSaveUtil.i("内网搜索不到设备");
                if (! mSearched) {
                    BusProvider.getUIBusInstance().post(
                            new MvpBaseEvent(NewSearchDeviceUsecase.Event.SEARCH_TIMEOUT));
                }
            }

            // Errors from the countdown are ignored.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long tick) {
                // Every tick starts a new scan with the pid given to the constructor.
                startXLinkDeviceScan(mPid);
            }
        });

        return this;
    }

    @Override
    public void stop() {
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }

        if (mStopCountingSubject != null) {
            // Any emission ends takeUntil; the null value itself is not used.
            mStopCountingSubject.onNext(null);
        }
    }

    public NewSearchDeviceUsecase(String pid) {
        mPid = pid;
    }

    @Override
    public void cancel() {
        if (subscribe != null && !subscribe.isUnsubscribed()) {
            subscribe.unsubscribe();
        }

        if (mStopCountingSubject != null) {
            mStopCountingSubject.onNext(null);
        }
    }

    private void startXLinkDeviceScan(String productID) {
        Log.d(TAG, "startXLinkDeviceScan pid===" + productID);
        // A negative return is handled below: -4 posts SERVER_NO_CONNECT, and any other negative
        // value is only logged.
        int ret = XlinkAgent.getInstance().scanDeviceByProductId(productID, new ScanDeviceListener() {
            @Override
            public void onGotDeviceByScan(XDevice xDevice) {
                Log.d( TAG, "onGotDeviceByScan() called with: xDevice = [" + xDevice + "]");
                // Set before the mHasStopped check, so a late device still suppresses
                // SEARCH_TIMEOUT.
                mSearched = true;
                if (!mHasStopped) {
                    LogSaveUtil.i("搜索到设备了======>>>>>> Mac == " + xDevice.getMacAddress());
                    BusProvider.getUIBusInstance().post(new MvpBaseEvent(NewSearchDeviceUsecase.Event.NEW_DEVICE, xDevice));
                }
            }
        });
        LogSaveUtil.i("正在内网搜索pid =（ "+productID+" )的设备，并且ret == "+ret);
        if (ret < 0) {
            switch (ret) {
                case -4:
                    BusProvider.getUIBusInstance().post(new MvpBaseEvent(NewSearchDeviceUsecase.Event.SERVER_NO_CONNECT));
                    break;
                default:
                    break;
            }
        }
    }

    public enum Event {
        NEW_DEVICE,
        SEARCH_TIMEOUT,
        SERVER_NO_CONNECT,
    }
}
