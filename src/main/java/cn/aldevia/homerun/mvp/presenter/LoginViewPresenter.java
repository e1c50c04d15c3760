/*
 * Drives the login screen. doLogin hands the account and password to LoginUsecase, whose progress
 * comes back as LoginUsecase.Event values through the Rx bus that this presenter joins in
 * onActivityCreate and leaves in onActivityDestory. The last account name is kept in preferences
 * under PREF_KEY_USERNAME; savePreviousAccount writes it, and each resume reads it back to prefill
 * the form.
 */
package cn.aldevia.homerun.mvp.presenter;

import android.content.Intent;
import android.text.TextUtils;

import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.homerun.mvp.usecase.LoginUsecase;
import cn.aldevia.homerun.mvp.view.LoginView;
import cn.aldevia.homerun.ui.module.MainActivity;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxSubscribeEnum;
import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;
import com.legendmohe.rappid.util.PrefUtil;

import java.io.IOException;

public class LoginViewPresenter extends MvpBaseActivityPresenter<LoginView> {

    private static final String TAG = LoginViewPresenter.class.getSimpleName();

    public LoginViewPresenter(LoginView view) {
        super(view);
    }

    @Override
    public void onActivityCreate() {
        BusProvider.getRxBusInstance().register(this);
    }

    @Override
    public void onActivityDestory() {
        BusProvider.getRxBusInstance().unregister(this);
    }

    @Override
    public void onActivityResume() {
        String account = PrefUtil.getStringValue(getView().getContext(), "PREF_KEY_USERNAME", "");
        if (!TextUtils.isEmpty(account)
                && getView() != null) {
            getView().loadPreviousAccount(account);
        }
    }

    /**
     * A null or empty account is stored as an empty string, which onActivityResume treats as no
     * saved account.
     */
    public void savePreviousAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            account = "";
        }
        if (getView() != null) {
            PrefUtil.setStringValue(getView().getContext(), "PREF_KEY_USERNAME", account);
        }
    }

    public void doLogin(final String account, String pwd) {
        new LoginUsecase(getView().getContext()).execute(account, pwd);
    }

    /**
     * Each event's data has a fixed type: FAIL carries an error wrapper with a message and code,
     * and NETWORK_ERROR carries an IOException. START and SUCCESS ignore it.
     */
    @RxSubscribeEnum
    public void onLoginEvent(LoginUsecase.Event event, Object data) {
        switch (event) {
            case START:
                if (getView() != null) {
                    getView().showLoginStart();
                }
                break;
            case FAIL:
                XLinkErrorUtil.ErrorWrapper.Error error = (XLinkErrorUtil.ErrorWrapper.Error) data;
                if (getView() != null) {
                    getView().showLoginFaild(error.msg,error.code);
                }
                break;
            case SUCCESS:
                if (getView() != null) {
                    // On success, MainActivity is started from the view's context before the view
                    // is told, and only while a view exists.
                    Intent nextIntent = new Intent(getView().getContext(), MainActivity.class);
                    getView().getContext().startActivity(nextIntent);
                    getView().showLoginSuccess();
                }
                break;
            case NETWORK_ERROR:
                if (getView() != null) {
                    AppUtil.resolveGlobalIOException(getView().getContext(), (IOException) data);
                }
                break;
        }
    }
}
