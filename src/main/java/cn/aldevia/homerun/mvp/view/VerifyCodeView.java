package cn.aldevia.homerun.mvp.view;

import com.legendmohe.rappid.mvp.MvpBaseView;

/**
 * Declares callbacks for sending a verify code: begin, success and error per account, plus
 * countdown display and reset.
 */
public interface VerifyCodeView extends MvpBaseView {
    void showVerifyCodeCountDownIndicator(int countdown);

    void onSendVerifyCodeBegin(String account);

    void onSendVerifyCodeSuccess(String account);

    void showSendVerifyCodeErrorIndicator(String errorMessage, int errorCode);

    void resetVerifyCodeCountdown(int countdown);
}
