/*
 * Sends the user's current and new password to the XLink API as one reset-password request and
 * relays the outcome to a ChangePasswordView, also saving the new password in preferences once the
 * server accepts it. start and stop are empty, so the presenter keeps no state of its own. Each
 * call to doChangePassword builds a fresh request and subscription, and every callback only acts
 * while a view is still attached.
 */
package cn.aldevia.homerun.mvp.presenter;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.mvp.view.ChangePasswordView;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;
import com.legendmohe.rappid.util.PrefUtil;
import com.legendmohe.rappid.util.RxUtil;

import java.io.IOException;

public class ChangePasswordViewPresenter extends MvpBaseActivityPresenter<ChangePasswordView> {

    private static final String TAG = "ChangePassword";

    public ChangePasswordViewPresenter(ChangePasswordView view) {
        super(view);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    /**
     * newPwd is final because the anonymous subscriber reads it later in onNext to persist it;
     * curPwd is only sent and never stored.
     */
    public void doChangePassword(String curPwd,final String newPwd) {
        XLinkApiService.ResetPasswordRequest request = new XLinkApiService.ResetPasswordRequest();
        request.new_password = newPwd;
        request.old_password = curPwd;

        XLinkApiManager.getInstance().getApiService()
                .requestResetPasswordObservable(request)
                .compose(RxUtil.<Void>applySchedulers())
                .subscribe(new XLinkApiSubscriber<Void>() {
                    @Override
                    public void onStart() {
                        // Each callback checks getView() because the reply can arrive after the
                        // view is gone; with a null view the result is dropped, including the
                        // preference write in onNext.
                        if (getView() != null) {
                            getView().onStartChangePassowrd();
                        }
                    }

                    @Override
                    protected void onIOError(IOException e) {
                        if (getView() != null) {
                            // I/O failures go to the app-wide handler rather than
                            // onErrorChangePassword, so the view gets no error callback for them,
                            // only for API errors.
                            AppUtil.resolveGlobalIOException(getView().getContext(), e);
                        }
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        if (getView() != null) {
                            getView().onErrorChangePassword(error.msg, error.code);
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        if (getView() != null) {
                            getView().onSuccessChangePassword();
                            // The stored password changes only after the view has been told of
                            // success, and only if the view is still attached at that moment.
                            PrefUtil.setStringValue(getView().getContext(), "PREF_KEY_PASSWORD", newPwd);
                        }
                    }
                });
    }
}
