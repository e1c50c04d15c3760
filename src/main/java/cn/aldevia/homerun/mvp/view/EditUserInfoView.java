/*
 * Declares start, error and success callbacks for saving user info; errors carry a message and a
 * code.
 */
package cn.aldevia.homerun.mvp.view;

import com.legendmohe.rappid.mvp.MvpBaseView;

public interface EditUserInfoView extends MvpBaseView {
    void showStartSavingUserInfo();

    void showErrorSavingUserInfo(String errorMessage, int errorCode);

    void showSuccessSavingUserInfo();
}
