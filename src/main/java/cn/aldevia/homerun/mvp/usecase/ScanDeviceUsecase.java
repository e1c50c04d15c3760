/*
 * Runs a product-id scan every 2 seconds for up to MAX_SCAN ticks. Results go to an optional
 * OnScanListener instead of a bus. Each found device is added to the current round's list and
 * passed to scanNewDevice. scanError is called only when the last round's scan returns a negative
 * code and its list is still empty.
 */
package cn.aldevia.homerun.mvp.usecase;

import com.legendmohe.rappid.mvp.MvpBaseUsecase;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.ScanDeviceListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

public class ScanDeviceUsecase implements MvpBaseUsecase<String> {
    private final int MAX_SCAN = 20;
    private Subscription mSubscribe;
    private List<XDevice> mList;
    private OnScanListener mOnScanListener;

    @Override
    public ScanDeviceUsecase execute(final String... params) {
        // Ticks are numbered 0 to 19, the first after 2 s; interval uses RxJava's computation
        // scheduler, so scanDevice runs off the main thread.
        mSubscribe = Observable.interval(2l, TimeUnit.SECONDS).take(MAX_SCAN).subscribe(new Action1<Long>() {
            @Override
            public void call(Long l) {
                scanDevice(l, params[0]);
            }
        });
        return this;
    }

    /**
     * 扫描设备
     *
     * @param l
     */
    private void scanDevice(long l, String productId) {
        // A fresh list per tick means the size check below counts only devices reported during
        // this round's scan call.
        mList = new ArrayList<>();
        int ret = XlinkAgent.getInstance().scanDeviceByProductId(productId, new ScanDeviceListener() {
            @Override
            public void onGotDeviceByScan(XDevice xDevice) {
                mList.add(xDevice);
                if (mOnScanListener != null) {
                    mOnScanListener.scanNewDevice(xDevice);
                }
            }
        });
        if (ret < 0) {
            // l equals MAX_SCAN - 1 only on the last tick, 19, so earlier failures are ignored.
            if (l == MAX_SCAN - 1 && mList.size() == 0 && mOnScanListener != null) {
                mOnScanListener.scanError(ret);
            }
            switch (ret) {
                default:
                    break;
            }
        }
    }

    /**
     * Results from ticks that fire before a listener is set are not delivered to it.
     */
    public void setScanListener(OnScanListener scanListener) {
        mOnScanListener = scanListener;
    }

    public enum Event {
        NEW_DEVICE,
        NO_DEVICE,
    }

    public interface OnScanListener {
        void scanNewDevice(XDevice xDevice);

        void scanError(int error);
    }

    @Override
    public void stop() {
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
    }

    @Override
    public void cancel() {
        if (mSubscribe != null && !mSubscribe.isUnsubscribed()) {
            mSubscribe.unsubscribe();
        }
    }
}
