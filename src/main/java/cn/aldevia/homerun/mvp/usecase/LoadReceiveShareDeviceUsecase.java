/*
 * Fetches every share request on the IO scheduler and, on the main thread, posts
 * PENDING_SHARE_DEVICE_LIST with only the requests the current user can still accept. A request is
 * kept when its user_id equals the user's uid, its state is "pending" ignoring case, and
 * DeviceManager does not already hold its device. The completion and error handlers are empty, so
 * a failed request posts nothing. The parameters passed to execute are not read.
 */
package cn.aldevia.homerun.mvp.usecase;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.Device;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;
import com.legendmohe.rappid.util.CommonUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoadReceiveShareDeviceUsecase implements MvpBaseUsecase<String> {

    private static final String TAG = "LoadReceiveShareDevice";

    @Override
    public LoadReceiveShareDeviceUsecase execute(String... params) {
        XLinkApiManager.getInstance().getApiService()
                .requestAllShareRequestsObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XLinkApiSubscriber<List<XLinkApiService.ShareRequest>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    protected void onIOError(IOException e) {

                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {

                    }

                    @Override
                    public void onNext(List<XLinkApiService.ShareRequest> shareRequests) {
                        // Requests are removed from this copy while the original list is iterated.
                        List<XLinkApiService.ShareRequest> requestList =
                                new ArrayList<>(shareRequests);
                        if (!CommonUtil.isEmpty(shareRequests)) {
                            for (XLinkApiService.ShareRequest request : shareRequests) {

                                boolean alreadySubscribe = false;
                                // Each request scans every held device by ID, so the cost grows
                                // with requests times devices.
                                for (Device device : DeviceManager.getInstance().getAllItems()) {
                                    if (device.getXDevice().getDeviceId() == request.device_id) {
                                        alreadySubscribe = true;
                                        break;
                                    }
                                }

                                // Example: a pending request to this user for a device ID not yet
                                // held is kept; the same request for a device already held, or one
                                // whose state is accepted, is removed.
                                if (!alreadySubscribe
                                        && request.user_id == UserManager
                                        .getInstance().getUser().getUid()
                                        && request.state.equalsIgnoreCase("pending")) {
                                    // do nothing
                                } else {
                                    requestList.remove(request);
                                }
                            }
                        }
                        BusProvider.getUIBusInstance()
                                .post(new MvpBaseEvent(Event.PENDING_SHARE_DEVICE_LIST, requestList));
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
        PENDING_SHARE_DEVICE_LIST,
        NETWORK_ERROR,
    }
}
