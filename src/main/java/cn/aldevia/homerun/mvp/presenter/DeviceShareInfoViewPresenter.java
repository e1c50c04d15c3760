/*
 * Handles withdrawing and ignoring share invitations on a share-detail screen. doCancelShare and
 * doDeleteShare each show a progress dialog and run a usecase keyed by the request's invite_code.
 * CancelShareRequestUsecase and IgnoreShareRequestUsecase outcomes come in as enum events on the
 * Rx bus, handled by the two @RxSubscribeEnum methods. The presenter is registered only from
 * onActivityStart to onActivityStop, so events posted while the activity is stopped do not reach
 * it.
 */
package cn.aldevia.homerun.mvp.presenter;

import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.mvp.usecase.CancelShareRequestUsecase;
import cn.aldevia.homerun.mvp.usecase.IgnoreShareRequestUsecase;
import cn.aldevia.homerun.mvp.view.DeviceShareInfoView;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxSubscribeEnum;
import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;

import java.io.IOException;

public class DeviceShareInfoViewPresenter extends MvpBaseActivityPresenter<DeviceShareInfoView> {

	public DeviceShareInfoViewPresenter(DeviceShareInfoView view) {
		super(view);
	}

    @Override
    public void onActivityStart() {
        super.onActivityStart();

        BusProvider.getRxBusInstance().register(this);
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();

        BusProvider.getRxBusInstance().unregister(this);
    }

    public void doCancelShare(XLinkApiService.ShareRequest item){
		if (isViewAttached()) {
			getView().showStartCancelingDialog();
		}
        new CancelShareRequestUsecase().execute(item.invite_code);
	}

	/**
	 * Deleting maps to the ignore usecase, not to cancel; its outcome is handled by
	 * onIgnoreShareEvent.
	 */
	public void doDeleteShare(XLinkApiService.ShareRequest item) {
		if (isViewAttached()) {
			getView().showStartDeletingDialog();
		}
		new IgnoreShareRequestUsecase().execute(item.invite_code);
	}

    @RxSubscribeEnum
    public void onCancelShareEvent(CancelShareRequestUsecase.Event event, Object data) {
        switch (event) {
            case SHARE_SUCCESS:
                if(isViewAttached()){
                    getView().showSuccessCancelingShare();
                }
                break;
            case SHARE_FAIL:
                // On SHARE_FAIL the payload must be an XLinkErrorUtil error object, whose message
                // and code are passed to the view; the cast runs before the attachment check.
                XLinkErrorUtil.ErrorWrapper.Error error = (XLinkErrorUtil.ErrorWrapper.Error) data;
                if(isViewAttached()){
                    getView().showErrorCancelingShare(error.msg,error.code);
                }
                break;
            case NETWORK_ERROR:
				if (isViewAttached()) {
					AppUtil.resolveGlobalIOException(getView().getContext(), (IOException) data);
				}
                break;
        }
    }

	/**
	 * Mirrors onCancelShareEvent, but reports to the ignoring variants of the view methods.
	 */
	@RxSubscribeEnum
	public void onIgnoreShareEvent(IgnoreShareRequestUsecase.Event event, Object data) {
		switch (event) {
			case SHARE_SUCCESS:
				if(isViewAttached()){
					getView().showSuccessIgnoringShare();
				}
				break;
			case SHARE_FAIL:
				XLinkErrorUtil.ErrorWrapper.Error error = (XLinkErrorUtil.ErrorWrapper.Error) data;
				if(isViewAttached()){
					getView().showErrorIgnoringShare(error.msg,error.code);
				}
				break;
			case NETWORK_ERROR:
				if (isViewAttached()) {
					AppUtil.resolveGlobalIOException(getView().getContext(), (IOException) data);
				}
				break;
		}
	}
}
