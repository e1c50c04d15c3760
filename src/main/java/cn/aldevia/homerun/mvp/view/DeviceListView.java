/*
 * Declares callbacks for a device list screen: loading, per-device state and connection changes,
 * the loaded list or an XLinkErrorUtil error, and pending share requests with accept and deny
 * results.
 */
package cn.aldevia.homerun.mvp.view;

import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.model.Device;

import com.legendmohe.rappid.mvp.MvpBaseView;

import java.util.List;

public interface DeviceListView extends MvpBaseView {
    void showStartLoadingDeviceList();

    void showDeviceStateChanged(Device dataObj);

    void showConnectingDevice(Device dataObj);

    void showDeviceListResult(List<Device> deviceList);

    /**
     * The error arrives already wrapped as an XLinkErrorUtil.ErrorWrapper.Error.
     */
    void showDeviceListResultError(XLinkErrorUtil.ErrorWrapper.Error error);

    void showEvLoadError();

    void showStartLoadingShareDevice();

    void showPendingShareDeviceList(List<XLinkApiService.ShareRequest> deviceShareList);

    /**
     * Accept and deny each report only a success flag, with no error detail.
     */
    void showAcceptShareResult(boolean success);

    void showDenyShareResult(boolean success);
}
