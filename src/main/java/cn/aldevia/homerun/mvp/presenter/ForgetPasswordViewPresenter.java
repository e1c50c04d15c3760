/*
 * Handles the forgot-password flow. sendVerifyCode asks the server to send a code to a phone
 * number for the configured company, and doResetPassword submits the phone, code, new password and
 * phone zone to set a new password. Both calls run asynchronously and report to the view only
 * while it is attached. Code sending plugs into the counting logic inherited from
 * VerifyCodeViewPresenter.
 */
package cn.aldevia.homerun.mvp.presenter;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkAuthService;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.mvp.view.ForgetPasswordView;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.util.PrefUtil;
import com.legendmohe.rappid.util.RxUtil;

import java.io.IOException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetPasswordViewPresenter extends VerifyCodeViewPresenter<ForgetPasswordView> {

    public ForgetPasswordViewPresenter(ForgetPasswordView view) {
        super(view);
    }

    /**
     * Every failure path calls stopCounting, including errors that reach onUnhandleError, while
     * success does not, so counting continues only after the code has been sent.
     */
    @Override
    protected void sendVerifyCode(final String phoneNumber) {
        XLinkAuthService.ForgotPasswordVerifyCodeRequest request = new XLinkAuthService.ForgotPasswordVerifyCodeRequest();
        request.phone = phoneNumber;
        request.corp_id = Config.COMPANY_ID;
        XLinkApiManager.getInstance().getAuthService().requestForgotPasswordVerifyCodeObservable(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XLinkApiSubscriber<Void>() {
                    @Override
                    protected void onIOError(IOException e) {
                        // IO errors get the app-wide handling, and stopCounting runs even when no
                        // view is attached.
                        if (isViewAttached()) {
                            AppUtil.resolveGlobalIOException(getView().getContext(), e);
                        }

                        stopCounting();
                    }

                    @Override
                    public void onUnhandleError(Throwable e) {
                        stopCounting();
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        if (isViewAttached()) {
                            getView().showSendVerifyCodeErrorIndicator(error.msg, error.code);
                        }

                        stopCounting();
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        if (isViewAttached()) {
                            getView().onSendVerifyCodeSuccess(phoneNumber);
                        }
                    }
                });
    }

    /**
     * Unlike sendVerifyCode, failures here never call stopCounting. phoneZone is passed through
     * unchanged.
     */
    public void doResetPassword(final String phone,final String code,final String newPwd,String phoneZone){

        if (isViewAttached()) {
            getView().showStartVerifying(phone);
        }

        XLinkAuthService.ResetPasswordByVerifyCodeRequest request = new XLinkAuthService.ResetPasswordByVerifyCodeRequest();
        request.corp_id = Config.COMPANY_ID;
        request.phone = phone;
        request.verifycode = code;
        request.new_password = newPwd;
        request.phoneZone = phoneZone;
        // Threading comes from RxUtil.applySchedulers rather than from explicit subscribeOn and
        // observeOn calls.
        XLinkApiManager.getInstance().getAuthService().requestResetPasswordByVerifyCodeObservable(request)
        .compose(RxUtil.<Void>applySchedulers())
                .subscribe(new XLinkApiSubscriber<Void>() {
                    @Override
                    protected void onIOError(IOException e) {
                        if (isViewAttached()){
                            AppUtil.resolveGlobalIOException(getView().getContext(),e);
                        }
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        if (isViewAttached() ){
                            // Server rejections are shown with the message and code carried by the
                            // error.
                            getView().showErrorVerifying(error.msg,error.code);
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        if (isViewAttached() ){
                            // The new password is stored under PREF_KEY_PASSWORD before success is
                            // shown. It is stored only when a view is attached, because the view's
                            // context is needed for the preference write.
                            PrefUtil.setStringValue(getView().getContext(),"PREF_KEY_PASSWORD",newPwd);
                            getView().showSuccessVerifying(phone);
                        }
                    }
                });
    }

}
