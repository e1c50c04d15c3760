/*
 * Removes the current user's subscription to a device on the server. Only after the server
 * succeeds does it drop the device from DeviceManager and post DELETE_SUCCESS on the Rx bus. It
 * then runs LoadCanDeleteDeviceUsecase for the same item. Any error posts DELETE_FAIL with no
 * payload.
 */
package cn.aldevia.homerun.mvp.usecase;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.Device;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxEvent;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;
import com.legendmohe.rappid.util.RxUtil;

import rx.Subscriber;

public class RemoveDeviceUsecase implements MvpBaseUsecase<Device> {
    private static final String TAG = "RemoveDeviceUsecase";

    @Override
    public RemoveDeviceUsecase execute(Device... params) {
        // Only the first device is used; null or empty input throws NullPointerException.
        if(params == null || params.length == 0) {
            throw new NullPointerException("device is null");
        }
        Device item  = params[0];
        deviceId = item.getXDevice().getDeviceId();

        XLinkApiService.SubscribeDeviceRequest request = new XLinkApiService.SubscribeDeviceRequest();
        request.product_id = item.getXDevice().getProductId();
        // The request carries the product id and the device id as a string; the current user's uid
        // is passed separately as the path owner.
        request.device_id = String.valueOf(item.getXDevice().getDeviceId());
        item.getCameraSN();
        deleteDeviceForNonAdmin(item, UserManager.getInstance().getUser().getUid(), request);
        return this;
    }

    @Override
    public void stop() {

    }

    @Override
    public void cancel() {

    }

    public enum Event {
        DELETE_SUCCESS,
        DELETE_FAIL,
        NETWORK_FAIL,
    }

    private int deviceId;

    private void deleteDeviceForNonAdmin(final Device item, int uid, XLinkApiService.SubscribeDeviceRequest request) {
        XLinkApiManager.getInstance().getApiService()
                       .requestRemoveSubscribeDeviceObservable(uid, request)
                       .compose(RxUtil.<Void>applySchedulers())
                       .subscribe(new Subscriber<Void>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Every failure, network errors included, ends here as DELETE_FAIL with a null
                // payload.
                BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.DELETE_FAIL, null));
            }

            @Override
            public void onNext(Void aVoid) {
                // Local removal waits for the server's success, so a failed request leaves
                // DeviceManager unchanged.
                DeviceManager.getInstance()
                             .removeItemById(item.getXDevice().getDeviceId());
                BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.DELETE_SUCCESS, null));
                // Runs a follow-up usecase built with the same device item.
                new LoadCanDeleteDeviceUsecase(item).execute();
            }
        });
    }
}
