/*
 * Adds account verification callbacks on top of every verify-code callback it inherits from
 * VerifyCodeView.
 */
package cn.aldevia.homerun.mvp.view;

public interface ForgetPasswordView extends VerifyCodeView {
    void showStartVerifying(String account);

    void showErrorVerifying(String errorMessage, int errorCode);

    void showSuccessVerifying(String account);
}
