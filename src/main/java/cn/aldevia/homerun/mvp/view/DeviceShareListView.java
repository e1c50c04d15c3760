/*
 * Declares callbacks for loading share requests: start, error with message and code, the loaded
 * list, and finish.
 */
package cn.aldevia.homerun.mvp.view;

import cn.aldevia.api.service.XLinkApiService;

import com.legendmohe.rappid.mvp.MvpBaseView;

import java.util.List;

public interface DeviceShareListView extends MvpBaseView {
    void showStartLoadingShareRequest();

    void showErrorLoadingShareRequest(String errorMessage, int errorCode);

    void showShareRequest(List<XLinkApiService.ShareRequest> data);

    void showFinishLoadingShareRequest();
}
