/*
 * Cancels a device share by invite code. execute sends params[0] through the API service and posts
 * enum events on the Rx bus. On success the event carries the code; if the API rejects the code,
 * it carries the API error; if the network fails, it carries the IOException. stop and cancel are
 * empty, so a request already sent is not halted by them.
 */
package cn.aldevia.homerun.mvp.usecase;

import android.util.Log;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxEvent;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.RxUtil;

import java.io.IOException;

public class CancelShareRequestUsecase implements MvpBaseUsecase<String> {
    private static final String TAG = "CancelShareRequest";

    @Override
    public MvpBaseUsecase execute(final String... params) {
        if (CommonUtil.isEmpty(params) || params.length < 1) {
            throw new NullPointerException("share id is null");
        }
        XLinkApiService.DeviceShareId request = new XLinkApiService.DeviceShareId();
        request.invite_code = params[0];

        XLinkApiManager.getInstance().getApiService()
            .requestCancelShareDeviceObservable(request)
            .compose(RxUtil.<Void>applySchedulers())
            .subscribe(new XLinkApiSubscriber<Void>() {
                @Override
                protected void onIOError(IOException e) {
                    BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.NETWORK_ERROR, e));
                }

                @Override
                public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                    Log.e(TAG, "CancelShareRequestUsecase onApiError: " + error);
                    BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.SHARE_FAIL, error));
                }

                @Override
                public void onNext(Void aVoid) {
                    // The success event carries the invite code that was cancelled.
                    BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.SHARE_SUCCESS, params[0]));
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

    /**
     * Wrapped by RxEvent.createEnumEvent, with the payload given above for each constant.
     */
    public enum Event {
        SHARE_SUCCESS,
        SHARE_FAIL,
        NETWORK_ERROR,
    }
}
