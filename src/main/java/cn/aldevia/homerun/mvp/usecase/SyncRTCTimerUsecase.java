/*
 * Pushes one RTC object to a device over the local command channel and hands each reply to an
 * optional callback. execute builds the command from CmdManager for the device's XDevice, moves it
 * onto RxUtil's schedulers, and wraps it in RetryWithDelay(5, 5). The subscriber reads the
 * callback field only when an event arrives, so a callback set after execute still gets the
 * result. stop and cancel do nothing, so a started request cannot be withdrawn.
 */
package cn.aldevia.homerun.mvp.usecase;

import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.protocol.app.RTCObject;

import com.legendmohe.rappid.mvp.MvpBaseUsecase;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.util.RxUtil;

import rx.Observable;
import rx.Subscriber;

public class SyncRTCTimerUsecase implements MvpBaseUsecase<RTCObject> {

    private Device mDevice;

    public SyncRTCTimerUsecase(Device device) {
        mDevice = device;
    }

    /**
     * Package-visible and may be null; both subscriber paths check it before use, so without a
     * callback replies and errors are dropped.
     */
    ResultCallBack resultCallBack;

    @Override
    public SyncRTCTimerUsecase execute(RTCObject... params) {
        // Only the first argument is used, and it is read before the device check, so calling with
        // no arguments throws even when the device is missing.
        RTCObject rtcObject = params[0];
        // With no device or no XDevice, nothing is sent and no callback fires; the caller only
        // gets the instance back.
        if (mDevice == null
                || mDevice.getXDevice() == null) {
            return this;
        }
        Observable.create(
                CmdManager.getInstance().setRTCObject(
                        mDevice.getXDevice(),
                        rtcObject)
        ).compose(RxUtil.applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only once the retry operator stops resubscribing and passes the
                        // error on; the cause is not forwarded.
                        if (resultCallBack != null) {
                            resultCallBack.onCallError();
                        }
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        // Raw reply bytes are forwarded unparsed; one call happens per reply the
                        // command observable emits.
                        if (resultCallBack != null) {
                            resultCallBack.onCallSuccess(bytes);
                        }
                    }
                });
        return this;
    }

    @Override
    public void stop() {
    }

    @Override
    public void cancel() {

    }

    public void setResultCallBack(ResultCallBack callBack) {
        resultCallBack = callBack;
    }

    public interface ResultCallBack {
        public void onCallError();

        public void onCallSuccess(byte[] v);
    }
}
