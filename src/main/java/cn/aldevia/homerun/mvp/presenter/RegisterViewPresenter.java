/*
 * Registers a user account by phone number. The request is filled from the form values plus a
 * configured company id and the Android source code, then sent through the auth service on the io
 * scheduler, with the results observed on the main thread. The success and API-error outcomes are
 * shown on the view, while IO errors go to the app-wide handler.
 */
package cn.aldevia.homerun.mvp.presenter;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.api.service.XLinkAuthService;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.mvp.view.RegisterView;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;

import java.io.IOException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RegisterViewPresenter extends MvpBaseActivityPresenter<RegisterView> {

    public RegisterViewPresenter(RegisterView view) {
        super(view);
    }

    /**
     * Both lifecycle hooks are empty: the presenter holds no state or subscriptions to start or
     * release.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * 通过手机注册
     *
     * @param nickname 用户昵称
     * @param phoneNumber 手机号码
     * @param password 密码
     * @param verifyCode 验证码
     */
    public void doRegisterPhone(String nickname, String phoneNumber, String password, String verifyCode, String localCode) {
        getView().getContext();
        // The progress indicator is shown before the request is built, so every outcome callback
        // below should replace it.
        getView().showStartRegisterIndicator();

        XLinkAuthService.RegisterByPhoneRequest request = new XLinkAuthService.RegisterByPhoneRequest();
        request.corp_id = Config.COMPANY_ID;
        request.nickname = nickname;
        request.password = password;
        request.phone = phoneNumber;
        // The source is sent as the decimal string of the ANDROID user-source value.
        request.source = String.valueOf(XLinkApiService.USER_SOURCE.ANDROID.getValue());
        request.verifycode = verifyCode;
        // localCode is sent as the phone zone that goes with the phone number.
        request.phoneZone = localCode;
        // The network call runs on the io scheduler, and callbacks are observed on the main thread
        // so that they can update the view.
        XLinkApiManager.getInstance().getAuthService().requestRegisterByPhoneObservable(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new XLinkApiSubscriber<XLinkAuthService.RegisterResponse>() {
            @Override
            protected void onIOError(IOException e) {
                // IO failures go to the shared global handler, not to a register-specific view
                // method.
                AppUtil.resolveGlobalIOException(getView().getContext(), e);
            }

            @Override
            public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                // API errors pass both the server message and its code to the view.
                getView().showRegisterErrorIndicator(error.msg, error.code);
            }

            @Override
            public void onNext(XLinkAuthService.RegisterResponse registerResponse) {
                getView().showRegisterSuccessIndicator();
            }
        });
    }
}
