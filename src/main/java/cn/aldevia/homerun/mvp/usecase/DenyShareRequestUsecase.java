/*
 * Rejects a device share invitation on the server and reports the outcome on the UI bus. The
 * invite code from params[0] is wrapped in a DeviceShareId body and sent once, with no retry.
 * Network failures post NETWORK_ERROR with the exception, API errors post DENY_FAIL with the error
 * object, and success posts DENY_SUCCESS with the invite code.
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

public class DenyShareRequestUsecase implements MvpBaseUsecase<String> {
    @Override
    public MvpBaseUsecase execute(final String... params) {
        // With no code to send, execute throws at once instead of posting an event.
        if (CommonUtil.isEmpty(params) || params.length < 1) {
            throw new NullPointerException("share id is null");
        }
        XLinkApiService.DeviceShareId request = new XLinkApiService.DeviceShareId();
        // The server identifies the share by its invite code, so the first argument must be that
        // code.
        request.invite_code = params[0];
        XLinkApiManager.getInstance().getApiService().requestRejectShareDeviceObservable(request)
                .compose(RxUtil.<Void>applySchedulers())
                .subscribe(new XLinkApiSubscriber<Void>() {
                    @Override
                    protected void onIOError(IOException e) {
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.NETWORK_ERROR, e));
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        Log.e(TAG, "DenyShareRequestUsecase onApiError: " + error);
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.DENY_FAIL, error));
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // The invite code is echoed back so that listeners can tell which
                        // invitation was rejected.
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.DENY_SUCCESS, params[0]));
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

    public enum Event {
        DENY_SUCCESS,
        DENY_FAIL,
        NETWORK_ERROR,
    }

    private static final String TAG = "DenyShareRequest";
}
