/*
 * Loads and shows the list of share requests for a device-share screen. Every resume shows a
 * loading state and starts LoadDeviceShareTargetUsecase, so returning to the screen reloads the
 * list. The result arrives on the UI bus, which the presenter listens to between onActivityStart
 * and onActivityStop.
 */
package cn.aldevia.homerun.mvp.presenter;

import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.homerun.mvp.usecase.LoadDeviceShareTargetUsecase;
import cn.aldevia.homerun.mvp.view.DeviceShareListView;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.List;

public class DeviceShareListViewPresenter extends MvpBaseActivityPresenter<DeviceShareListView> {

    private static final String TAG = "DeviceShareViewPresenter";

    public DeviceShareListViewPresenter(DeviceShareListView view) {
        super(view);
    }

    @Override
    public void onActivityStart() {
        BusProvider.getUIBusInstance().register(this);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        if (getView() != null) {
            getView().showStartLoadingShareRequest();
        }
        new LoadDeviceShareTargetUsecase().execute();
    }

    @Override
    public void onActivityStop() {
        BusProvider.getUIBusInstance().unregister(this);
    }

    @Subscribe
    public void onDeviceShareViewUsecaseEvent(MvpBaseEvent event) {
        if (event.getFlag() == LoadDeviceShareTargetUsecase.LoadDeviceShareTargetUsecaseEvent.LOAD_RESULT) {
            if (getView() != null) {

                // The list is passed on as a raw List; its element type is whatever the usecase
                // posted as data.
                getView().showShareRequest((List) event.getData());
                getView().showFinishLoadingShareRequest();
            }
        } else if (event.getFlag() == LoadDeviceShareTargetUsecase.LoadDeviceShareTargetUsecaseEvent.LOAD_FAIL) {
            XLinkErrorUtil.ErrorWrapper.Error error = (XLinkErrorUtil.ErrorWrapper.Error) event.getData();
            if (getView() != null) {
                getView().showErrorLoadingShareRequest(error.msg, error.code);
                getView().showFinishLoadingShareRequest();
            }
        } else if (event.getFlag() == LoadDeviceShareTargetUsecase.LoadDeviceShareTargetUsecaseEvent.NETWORK_ERROR) {
            if (getView() != null) {
                AppUtil.resolveGlobalIOException(getView().getContext(), (IOException) event.getData());
                getView().showFinishLoadingShareRequest();
            }
        }
    }
}
