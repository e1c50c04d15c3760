/*
 * Declares the start, success and failure callbacks of a password change; failure carries a
 * message and an error code.
 */
package cn.aldevia.homerun.mvp.view;

import com.legendmohe.rappid.mvp.MvpBaseView;

public interface ChangePasswordView extends MvpBaseView {
    void onStartChangePassowrd();

    void onSuccessChangePassword();

    void onErrorChangePassword(String message, int errorCode);
}
