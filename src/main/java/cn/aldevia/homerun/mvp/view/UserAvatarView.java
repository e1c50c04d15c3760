/*
 * Declares start, success and error callbacks for saving an avatar.
 */
package cn.aldevia.homerun.mvp.view;

import com.legendmohe.rappid.mvp.MvpBaseView;

public interface UserAvatarView extends MvpBaseView {
    void showStartSaving();

    void showSuccessSaving();

    void showErrorSaving(String errorMessage);
}
