/*
 * Deletes a share request on the server by its id, taken from params[0]. Unlike the other use
 * cases shown, it reports on the Rx bus through RxEvent.createEnumEvent, so listeners must
 * subscribe there rather than on the UI bus. The request is sent once. NETWORK_ERROR carries the
 * IOException, SHARE_FAIL carries the API error, and SHARE_SUCCESS carries the id that was
 * deleted.
 */
package cn.aldevia.homerun.mvp.usecase;

import android.util.Log;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxEvent;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.RxUtil;

import java.io.IOException;

public class IgnoreShareRequestUsecase implements MvpBaseUsecase<String> {
    @Override
    public MvpBaseUsecase execute(final String... params) {
        // A missing id throws before any request is made.
        if (CommonUtil.isEmpty(params) || params.length < 1) {
            throw new NullPointerException("share id is null");
        }
        // The id is passed directly as the request argument, with no wrapping body object.
        XLinkApiManager.getInstance().getApiService().requestDeleteShareRequestObservable(params[0])
                .compose(RxUtil.<Void>applySchedulers())
                .subscribe(new XLinkApiSubscriber<Void>() {
                    @Override
                    protected void onIOError(IOException e) {
                        BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.NETWORK_ERROR, e));
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        Log.e(TAG, "IgnoreShareRequestUsecase onApiError: " + error);
                        BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.SHARE_FAIL, error));
                    }

                    @Override
                    public void onNext(Void aVoid) {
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

    public enum Event {
        SHARE_SUCCESS,
        SHARE_FAIL,
        NETWORK_ERROR,
    }

    private static final String TAG = "IgnoreShareRequest";
}
