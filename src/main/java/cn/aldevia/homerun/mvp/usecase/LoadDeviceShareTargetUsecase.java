/*
 * Fetches every share request from the API and keeps only those whose from_id equals the current
 * user's uid, that is, the requests this user sent. The filtered list is posted on the UI bus as
 * LOAD_RESULT. An IO failure posts NETWORK_ERROR and an API error posts LOAD_FAIL. The
 * subscription is not kept, and stop and cancel do nothing.
 */
package cn.aldevia.homerun.mvp.usecase;

import android.util.Log;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.manager.UserManager;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.RxUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoadDeviceShareTargetUsecase implements MvpBaseUsecase<Void> {
    private static final String TAG = "LoadDeviceShareTarget";

    @Override
    public MvpBaseUsecase execute(Void... params) {
        XLinkApiManager.getInstance().getApiService()
                .requestAllShareRequestsObservable()
                .compose(RxUtil.<List<XLinkApiService.ShareRequest>>applySchedulers())
                .subscribe(new XLinkApiSubscriber<List<XLinkApiService.ShareRequest>>() {
                    @Override
                    protected void onIOError(IOException e) {
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(LoadDeviceShareTargetUsecaseEvent.NETWORK_ERROR, e));
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(LoadDeviceShareTargetUsecaseEvent.LOAD_FAIL, error));
                    }

                    @Override
                    public void onNext(List<XLinkApiService.ShareRequest> shareRequests) {
                        Log.d(TAG, "requestAllShareRequestsObservable called with: " +
                                "shareRequests = [" + shareRequests.size() + "]");
                        // Filtering works on a copy, so the list being iterated is not modified
                        // inside the loop; remove drops the first element equal to the request.
                        List<XLinkApiService.ShareRequest> resultList = new ArrayList<>(shareRequests);

                        if (!CommonUtil.isEmpty(shareRequests)) {
                            for (XLinkApiService.ShareRequest request : shareRequests) {
                                // Example: with uid 7, requests from users 7 and 9 leave only the
                                // request from 7.
                                if (request.from_id != UserManager
                                        .getInstance().getUser().getUid()) {
                                    resultList.remove(request);
                                }
                            }
                        }
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(LoadDeviceShareTargetUsecaseEvent.LOAD_RESULT, resultList));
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
     * Event types this usecase posts on the UI bus.
     */
    public enum LoadDeviceShareTargetUsecaseEvent {
        LOAD_RESULT,
        LOAD_FAIL,
        NETWORK_ERROR,
    }
}
