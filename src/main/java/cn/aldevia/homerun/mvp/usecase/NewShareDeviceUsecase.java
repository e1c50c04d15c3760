/*
 * Asks the server to share a device with another user and reports the outcome on the UI bus.
 * SHARE_SUCCESS carries the invite code, SHARE_FAIL carries the API error, and NETWORK_ERROR
 * carries the IOException. stop and cancel do nothing, so the request always runs to completion.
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

public class NewShareDeviceUsecase implements MvpBaseUsecase<String> {
    private static final String TAG = "NewShareDeviceUsecase";

    @Override
    public MvpBaseUsecase execute(String... params) {
        // The device id must be at index 0 and the target user at index 1; empty or single-element
        // input throws NullPointerException before any request is made.
        if(CommonUtil.isEmpty(params) || params.length < 2) {
            throw new NullPointerException("device id or share account is null");
        }
        XLinkApiService.ShareDeviceRequest request = new XLinkApiService.ShareDeviceRequest();
        request.device_id = params[0];
        request.user = params[1];
        // Every share uses the same expire value of 7200 and mode "app".
        request.expire = 7200;
        request.mode = "app";

        XLinkApiManager.getInstance().getApiService()
                       .requestShareDeviceObservable(request)
                       .compose(RxUtil.<XLinkApiService.DeviceShareId>applySchedulers())
                       .subscribe(new XLinkApiSubscriber<XLinkApiService.DeviceShareId>() {
            @Override
            protected void onIOError(IOException e) {
                BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.NETWORK_ERROR, e));
            }

            @Override
            public void onApiError(XLinkErrorUtil.ErrorWrapper.Error xerror) {
                Log.e(TAG, "NewShareDeviceUsecase onApiError: " + xerror);
                BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SHARE_FAIL, xerror));
            }

            @Override
            public void onNext(XLinkApiService.DeviceShareId deviceShareId) {
                // Only the invite_code string of the response is passed on.
                BusProvider.getUIBusInstance().post(new MvpBaseEvent(Event.SHARE_SUCCESS, deviceShareId.invite_code));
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
        SHARE_SUCCESS,
        SHARE_FAIL,
        NETWORK_ERROR,
    }
}
