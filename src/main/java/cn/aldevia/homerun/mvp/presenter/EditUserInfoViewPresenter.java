/*
 * Saves a new nickname for the current user. The request is sent for the uid of UserManager's user
 * on an IO thread, and results come back on the main thread. Only a successful reply updates the
 * locally held user and tells the view.
 */
package cn.aldevia.homerun.mvp.presenter;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.User;
import cn.aldevia.homerun.mvp.view.EditUserInfoView;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;

import java.io.IOException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditUserInfoViewPresenter extends MvpBaseActivityPresenter<EditUserInfoView> {

    public EditUserInfoViewPresenter(EditUserInfoView view) {
        super(view);
    }

    /**
     * Each view call checks getView because the request can finish after the view is gone. The
     * nickname is final so that the success callback can use it.
     */
    public void saveNickname(final String nickname) {
        if (getView() != null) {
            getView().showStartSavingUserInfo();
        }

        XLinkApiService.EditUserInfoRequest request = new XLinkApiService.EditUserInfoRequest();
        request.nickname = nickname;

        XLinkApiManager.getInstance().getApiService()
                .requestEditUserInfoObservable(UserManager.getInstance().getUser().getUid(), request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XLinkApiSubscriber<Void>() {
                    @Override
                    protected void onIOError(IOException e) {
                        if (getView() != null) {
                            // Network failures go to the app-wide handler instead of a
                            // screen-specific message.
                            AppUtil.resolveGlobalIOException(getView().getContext(), e);
                        }
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        if (getView() != null) {
                            getView().showErrorSavingUserInfo(error.msg,error.code);
                        }
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        // The local user is changed only after the server accepts the nickname, so
                        // a failed request leaves it as it was.
                        UserManager.executeTransaction(new UserManager.UserManagerTransaction() {
                            @Override
                            public void execute(User user) {
                                user.setNickname(nickname);
                            }
                        });
                        if (getView() != null) {
                            getView().showSuccessSavingUserInfo();
                        }
                    }
                });

    }

}
