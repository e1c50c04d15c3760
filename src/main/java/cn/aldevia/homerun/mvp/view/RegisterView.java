/*
 * Declares start, success and error callbacks for registration; errors carry a message and a code.
 */
package cn.aldevia.homerun.mvp.view;

import com.legendmohe.rappid.mvp.MvpBaseView;

public interface RegisterView extends MvpBaseView {
    void showStartRegisterIndicator();

    void showRegisterSuccessIndicator();

    void showRegisterErrorIndicator(String errorMessage, int errorCode);
}
