/*
 * Presents the device list: loading it, connecting devices, live connection state, and share
 * invitations received from others. Loading is a chain: doRefreshDeviceList fetches an access
 * token from EZManager, then loads devices for the current user's uid. A LOAD_RESULT event shows
 * the list and starts loading pending share requests, whose result also comes back through
 * onUsecaseEvent. Device state changes arrive through the DataObserver callbacks from
 * DeviceManager, filtered by the keep-connecting flag. The bus subscription and the observer are
 * both active only between onFragmentStart and onFragmentStop.
 */
package cn.aldevia.homerun.mvp.presenter;

import android.content.IntentFilter;

import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.usecase.AcceptShareRequestUsecase;
import cn.aldevia.homerun.mvp.usecase.DenyShareRequestUsecase;
import cn.aldevia.homerun.mvp.usecase.LoadDeviceListUsecase;
import cn.aldevia.homerun.mvp.usecase.LoadDeviceListUsecase2;
import cn.aldevia.homerun.mvp.usecase.LoadReceiveShareDeviceUsecase;
import cn.aldevia.homerun.mvp.view.DeviceListView;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.model.DataObserver;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.mvp.MvpBaseFragmentPresenter;
import com.legendmohe.rappid.util.ThreadUtil;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.List;

public class DeviceListViewPresenter extends MvpBaseFragmentPresenter<DeviceListView> implements
		DataObserver<Device> {

	private static final String TAG = DeviceListViewPresenter.class.getSimpleName();

	/**
	 * When true, state updates for valid devices that are not connected are kept from the view;
	 * the view sets it through setKeepConnecting.
	 */
	private boolean mKeepConnecting;

	public DeviceListViewPresenter(DeviceListView view) {
		super(view);
	}

	@Override
	public void onFragmentStart() {
		// Registering with both the bus and DeviceManager here, and undoing both in
		// onFragmentStop, keeps a stopped fragment from receiving either kind of update.
		BusProvider.getUIBusInstance().register(this);
		DeviceManager.getInstance().registerDataObserver(this);

		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.videogo.action.OAUTH_SUCCESS_ACTION");
	}

	@Override
	public void onFragmentStop() {
		BusProvider.getUIBusInstance().unregister(this);
		DeviceManager.getInstance().unregisterDataObserver(this);
	}

	public void doRefreshDeviceList() {
		if (isViewAttached()) {
			getView().showStartLoadingDeviceList();
		}
		EZManager.getInstance().requestForAccessToken("", new EZManager.RequestAccessTokenListener() {
			@Override
			public void onSuccess(String accessToken) {
				EZManager.getOpenSDK().setAccessToken(accessToken);

				// Needs a logged-in user, since getUser() is dereferenced for its uid.
				new LoadDeviceListUsecase2().execute(UserManager.getInstance().getUser().getUid());
			}

			@Override
			public void onFail(XLinkErrorUtil.ErrorWrapper.Error error) {
				if (DeviceListViewPresenter.this.isViewAttached()) {
					DeviceListViewPresenter.this.getView().showEvLoadError();
				}
			}

			@Override
			public void onError(Throwable e) {
				// onError moves to the main thread before touching the view, while onFail updates
				// the view directly on whatever thread calls it.
				ThreadUtil.runInMainThread(new Runnable() {
					@Override
					public void run() {
						XLinkErrorUtil.ErrorWrapper.Error error = new XLinkErrorUtil.ErrorWrapper.Error();
						error.code = 1000;
						error.msg = e.getMessage();
						if (DeviceListViewPresenter.this.isViewAttached()) {
							DeviceListViewPresenter.this.getView().showEvLoadError();
						}
					}
				});
			}
		});
	}

	public void doConnectDevice(Device item) {
		if (isViewAttached()) {
			getView().showConnectingDevice(item);
		}
		DeviceManager.getInstance().connectDeviceForce(item);
	}

	public void setKeepConnecting(boolean keep) {
		mKeepConnecting = keep;
	}

	public boolean isKeepConnecting() {
		return mKeepConnecting;
	}

	@Override
	public void onDataUpdated(Device newData) {
		// Example: with mKeepConnecting true, a valid device reporting disconnected returns here
		// and the view keeps its old state. With the flag false, or for an invalid or connected
		// device, the change goes to showDeviceStateChanged.
		if (newData.isValid() && !newData.isConnected() && mKeepConnecting) {
			return;
		}

		if (isViewAttached()) {
			getView().showDeviceStateChanged(newData);
		}
	}

	/**
	 * Added and removed devices cause no view change; only updates are shown.
	 */
	@Override
	public void onDataAdded(Device newData) {
	}

	@Override
	public void onDataRemoved(Device newData) {
	}

	public void doDenyShareRequest(XLinkApiService.ShareRequest item) {
		DenyShareRequestUsecase usecase = new DenyShareRequestUsecase();
		usecase.execute(item.invite_code);
	}

	public void doAcceptShareRequest(XLinkApiService.ShareRequest item) {
		AcceptShareRequestUsecase usecase = new AcceptShareRequestUsecase();
		usecase.execute(item.invite_code);
	}

	/**
	 * Dispatches by comparing the event's flag by reference against each usecase's constants. The
	 * data's type depends on the flag and is cast unchecked; a flag matching no branch is ignored.
	 */
	@Subscribe
	public void onUsecaseEvent(MvpBaseEvent event) {
		if (event.getFlag() == LoadDeviceListUsecase.Event.LOAD_RESULT) {
			if (isViewAttached()) {
				getView().showDeviceListResult((List<Device>) event.getData());
				getView().showStartLoadingShareDevice();
			}
			// The share-request load starts even when the view is detached, so receiving the
			// device list always leads to a pending-share load.
			new LoadReceiveShareDeviceUsecase().execute();
		} else if (event.getFlag() == LoadDeviceListUsecase.Event.EV_LOAD_ERROR) {
			if (isViewAttached()) {
				getView().showEvLoadError();
			}
		} else if (event.getFlag() == LoadDeviceListUsecase.Event.LOAD_ERROR) {
			XLinkErrorUtil.ErrorWrapper.Error error = (XLinkErrorUtil.ErrorWrapper.Error) event.getData();
			if (isViewAttached()) {
				getView().showDeviceListResultError(error);
			}
		} else if (event.getFlag() == LoadDeviceListUsecase.Event.NETWORK_ERROR) {
			if (isViewAttached()) {
				AppUtil.resolveGlobalIOException(getView().getContext(), (IOException) event.getData());
			}
		} else if (event.getFlag() == LoadReceiveShareDeviceUsecase.Event.PENDING_SHARE_DEVICE_LIST) {

			List<XLinkApiService.ShareRequest> data = (List<XLinkApiService.ShareRequest>) event.getData();
			if (isViewAttached()) {
				getView().showPendingShareDeviceList(data);
			}
		} else if (event.getFlag() == DenyShareRequestUsecase.Event.DENY_FAIL) {
			if (isViewAttached()) {
				getView().showDenyShareResult(false);
			}
		} else if (event.getFlag() == DenyShareRequestUsecase.Event.DENY_SUCCESS) {
			if (isViewAttached()) {
				getView().showDenyShareResult(true);
			}
		} else if (event.getFlag() == AcceptShareRequestUsecase.Event.ACCEPT_FAIL) {
			if (isViewAttached()) {
				getView().showAcceptShareResult(false);
			}

		} else if (event.getFlag() == AcceptShareRequestUsecase.Event.ACCEPT_SUCCESS) {
			if (isViewAttached()) {
				getView().showAcceptShareResult(true);
			}
		} else if (event.getFlag() == AcceptShareRequestUsecase.Event.NETWORK_ERROR
				|| event.getFlag() == DenyShareRequestUsecase.Event.NETWORK_ERROR) {
			if (isViewAttached()) {
				AppUtil.resolveGlobalIOException(getView().getContext(), (IOException) event.getData());
			}
		}
	}
}
