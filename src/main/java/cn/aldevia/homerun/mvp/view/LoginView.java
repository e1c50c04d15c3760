/*
 * Declares login start, success and failure callbacks, plus one that receives a previous account
 * name.
 */
package cn.aldevia.homerun.mvp.view;

import com.legendmohe.rappid.mvp.MvpBaseView;

public interface LoginView extends MvpBaseView {
    void showLoginStart();

    void showLoginSuccess();

    void showLoginFaild(String errorMessage, int errorCode);

    void loadPreviousAccount(String account);
}
