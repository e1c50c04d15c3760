/*
 * Drives a device-info screen: removing a device and reporting audio upload progress.
 * doRemoveDevice shows a progress state and starts a RemoveDeviceUsecase. Removal outcomes and
 * audio states from the bottom sheet arrive on the Rx bus as (enum, data) pairs, and each handler
 * turns them into view calls. The presenter receives them only between onActivityCreate and
 * onActivityDestory, which register and unregister it.
 */
package cn.aldevia.homerun.mvp.presenter;

import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.usecase.RemoveDeviceUsecase;
import cn.aldevia.homerun.mvp.view.DeviceInfoView;
import cn.aldevia.homerun.ui.custom.AudioBottomSheetFragment;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxSubscribeEnum;
import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;
import com.legendmohe.rappid.util.ThreadUtil;

import java.io.IOException;

public class DeviceInfoViewPresenter extends MvpBaseActivityPresenter<DeviceInfoView> {

	public DeviceInfoViewPresenter(DeviceInfoView view) {
		super(view);
	}

	@Override
	public void onActivityCreate() {
		BusProvider.getRxBusInstance().register(this);
	}

	@Override
	public void onActivityDestory() {
		BusProvider.getRxBusInstance().unregister(this);
	}

	public void doRemoveDevice(Device device) {
		if (getView() != null) {
			getView().showStartRemovingDevice();
		}
		new RemoveDeviceUsecase().execute(device);
	}

	@RxSubscribeEnum
	public void onRemoveDeviceEvent(RemoveDeviceUsecase.Event event, Object data) {
		switch (event) {
			case DELETE_SUCCESS:
				if (getView() != null) {
					// Success is shown only when this handler runs on the main thread; if the
					// event is delivered on any other thread, it changes nothing.
					if (ThreadUtil.currentThreadIsMainThread()) {
						getView().showSuccessRemovingDevice();
					}
				}
				break;
			case DELETE_FAIL:
				if (getView() != null) {
					getView().showFailRemovingDevice();
				}
				break;
			case NETWORK_FAIL:
				if (getView() != null) {
					// For NETWORK_FAIL the payload must be an IOException, or the cast throws.
					AppUtil.resolveGlobalIOException(getView().getContext(), (IOException) data);
				}
				break;
		}
	}

	@RxSubscribeEnum
	public void onRecvAudioState(AudioBottomSheetFragment.State event, Object data){
		// The payload type depends on the state: an Integer for UPLOADSUCCESS and a Float for
		// UPLOADING; any other type fails the cast.
		if (event == AudioBottomSheetFragment.State.UPLOADSUCCESS){
			if (isViewAttached()){
				getView().showAudioUploadState((int) data);
			}
		}else if (event == AudioBottomSheetFragment.State.START_UPLOAD){
			if (isViewAttached()){
				getView().showStartUpload();
			}
		}else if (event == AudioBottomSheetFragment.State.UPLOADING){
			if (isViewAttached())
			{
				getView().refreshProgress((float) data);
			}
		}
	}
}
