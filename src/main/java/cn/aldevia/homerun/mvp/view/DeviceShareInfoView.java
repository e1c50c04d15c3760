/*
 * Declares callbacks for cancelling or ignoring a device share; failures carry a message and an
 * error code.
 */
package cn.aldevia.homerun.mvp.view;

import com.legendmohe.rappid.mvp.MvpBaseView;

public interface DeviceShareInfoView extends MvpBaseView {
    void showStartCancelingDialog();

    void showErrorCancelingShare(String errorMessage, int errorCode);

    void showStartDeletingDialog();

    void showSuccessCancelingShare();

    void showSuccessIgnoringShare();

    void showErrorIgnoringShare(String errorMessage, int errorCode);
}
