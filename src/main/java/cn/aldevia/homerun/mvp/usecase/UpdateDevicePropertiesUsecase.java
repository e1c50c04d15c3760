/*
 * Sends a JSON string as a property update for one device through the XLink HTTP API and announces
 * the outcome on the shared Rx bus. Nothing is returned to the caller except the instance itself.
 * Listeners tell results apart by the Event constant: SUCCESS carries no payload, FAIL carries the
 * API error, and NETWORK_ERROR carries the IOException. stop and cancel do nothing, so an issued
 * request runs to completion.
 */
package cn.aldevia.homerun.mvp.usecase;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.homerun.model.Device;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxEvent;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;
import com.legendmohe.rappid.util.RxUtil;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UpdateDevicePropertiesUsecase implements MvpBaseUsecase<String> {

    /**
     * Outcome tags posted on the Rx bus; each result of one execute call produces exactly one of
     * these events.
     */
    public static enum Event {
        SUCCESS,
        FAIL,
        NETWORK_ERROR
    }

    private Device mDevice;

    public UpdateDevicePropertiesUsecase(Device device) {
        mDevice = device;
    }

    @Override
    public MvpBaseUsecase execute(String... jsons) {
        // Only the first string is sent; it goes out as the request body unchanged, without local
        // JSON validation.
        String jsonString = jsons[0];
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        // The device and its XDevice are dereferenced with no null check, so a missing device
        // fails here before any request is made.
        XLinkApiManager.getInstance().getApiService()
                .requestSetDevicePropertyObservable(mDevice.getXDevice().getProductId(),
                        mDevice.getXDevice().getDeviceId(),
                        body)
                .compose(RxUtil.applySchedulers())
                .subscribe(new XLinkApiSubscriber<Void>() {
                    @Override
                    protected void onIOError(IOException e) {
                        BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.NETWORK_ERROR, e));
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.FAIL, error));
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // The endpoint returns no body, so a SUCCESS event is posted even though
                        // the Void value is ignored.
                        BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.SUCCESS));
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
}
