/*
 * Accepts a device share by invite code and reports the result on the UI bus. execute sends
 * params[0] through the API service. On success it posts the code itself; if the API rejects the
 * code, it posts the API error; if the network fails, it posts the IOException. stop and cancel
 * are empty, so a request already sent is not halted by them.
 */
package cn.aldevia.homerun.mvp.usecase;

import android.util.Log;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.RxUtil;

import java.io.IOException;

public class AcceptShareRequestUsecase implements MvpBaseUsecase<String> {
    private static final String TAG = "AcceptShareRequest";

    @Override
    public MvpBaseUsecase execute(final String... params) {
        if (CommonUtil.isEmpty(params) || params.length < 1) {
            throw new NullPointerException("share id is null");
        }
        XLinkApiService.DeviceShareId request = new XLinkApiService.DeviceShareId();
        request.invite_code = params[0];

        XLinkApiManager.getInstance().getApiService()
                .requestAcceptShareDeviceObservable(request)
                .compose(RxUtil.<Void>applySchedulers())
                .subscribe(new XLinkApiSubscriber<Void>() {
                    @Override
                    protected void onIOError(IOException e) {
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.NETWORK_ERROR, e));
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        Log.e(TAG, "AcceptShareRequestUsecase onApiError: " + error);
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.ACCEPT_FAIL, error));
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // The success event carries the invite code that was accepted.
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.ACCEPT_SUCCESS, params[0]));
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
     * Posted as MvpBaseEvent, with the payload given above for each constant.
     */
    public enum Event {
        ACCEPT_SUCCESS,
        ACCEPT_FAIL,
        NETWORK_ERROR,
    }
}
