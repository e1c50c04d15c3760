/*
 * Uploads a picked image as the user's avatar. It reads the file into memory, rejects a missing or
 * empty image before any network call, and posts the bytes as image/jpeg with type "jpg". On
 * success, the returned URL is written into the current user through a UserManager transaction.
 * The view is told when saving starts, when it fails and when it succeeds.
 */
package cn.aldevia.homerun.mvp.presenter;

import android.text.TextUtils;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.User;
import cn.aldevia.homerun.mvp.view.UserAvatarView;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.mvp.MvpBaseActivityPresenter;
import com.legendmohe.rappid.util.FileUtil;
import com.legendmohe.rappid.util.RxUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class UserAvatarViewPresenter extends MvpBaseActivityPresenter<UserAvatarView> {
    public UserAvatarViewPresenter(UserAvatarView view) {
        super(view);
    }

    /**
     * An empty or null path leaves imageBytes null, which leads to the error path below with a
     * null message.
     */
    public void attmptSave(String imagePickerFilePath) {
        if (getView() != null) {
            getView().showStartSaving();
        }

        byte[] imageBytes = null;
        if (!TextUtils.isEmpty(imagePickerFilePath)) {
            try {
                // The whole file is read into memory because the request body is built from a byte
                // array.
                imageBytes = FileUtil.fullyReadFileToBytes(new File(imagePickerFilePath));
            } catch (IOException e) {
                getView().showErrorSaving(null);
                return;
            }
        }

        // This covers both an empty path (null bytes) and a zero-length file; either way nothing
        // is uploaded.
        if (imageBytes == null || imageBytes.length == 0) {
            if (getView() != null) {
                getView().showErrorSaving(null);
            }
            return;
        }

        // The body is labelled image/jpeg, and the upload type argument is "jpg".
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpeg"), imageBytes);
        XLinkApiManager.getInstance().getApiService()
                .requestUploadUserAvatarObservable("jpg", requestBody)
                .compose(RxUtil.<XLinkApiService.UploadAvatarResponse>applySchedulers())
                .subscribe(new XLinkApiSubscriber<XLinkApiService.UploadAvatarResponse>() {
                    @Override
                    protected void onIOError(IOException e) {
                        if (getView() != null) {
                            AppUtil.resolveGlobalIOException(getView().getContext(), e);
                        }
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        if (getView() != null) {
                            getView().showErrorSaving(error.msg);
                        }
                    }

                    @Override
                    public void onNext(XLinkApiService.UploadAvatarResponse uploadAvatarResponse) {
                        // A null response skips the user update, but the view is still told that
                        // saving succeeded.
                        if (uploadAvatarResponse != null) {
                            final String finalUrl = uploadAvatarResponse.url;
                            // The returned URL is stored on the current user inside a UserManager
                            // transaction, which is how this presenter changes user data.
                            UserManager.executeTransaction(new UserManager.UserManagerTransaction() {
                                @Override
                                public void execute(User user) {
                                    user.setAvatarUrl(finalUrl);
                                }
                            });
                        }

                        if (getView() != null) {
                            getView().showSuccessSaving();
                        }
                    }
                });
    }
}
