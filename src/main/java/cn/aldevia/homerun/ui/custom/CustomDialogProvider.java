/*
 * Supplies the app's own dialogs in place of the defaults. Each factory overload of
 * DefaultDialogProvider is overridden to build a new CustomPromptDialog, CustomLoadingDialog or
 * CustomConfirmDialog, passing its arguments through unchanged. The class holds no state, so every
 * call returns a fresh fragment.
 */
package cn.aldevia.homerun.ui.custom;

import com.legendmohe.rappid.ui.BaseDialogFragment;
import com.legendmohe.rappid.ui.DefaultDialogProvider;

public class CustomDialogProvider extends DefaultDialogProvider {
    @Override
    public BaseDialogFragment createPromptDialogFragment(String msg) {
        return CustomPromptDialog.newInstance(msg);
    }

    @Override
    public BaseDialogFragment createPromptDialogFragment(String title, String msg) {
        return CustomPromptDialog.newInstance(title, msg);
    }

    @Override
    public BaseDialogFragment createPromptDialogFragment(String title, String msg, String buttonTitle) {
        return CustomPromptDialog.newInstance(title, msg, buttonTitle);
    }

    @Override
    public BaseDialogFragment createLoadingDialogFragment() {
        return CustomLoadingDialog.newInstance();
    }
    
    @Override
    public BaseDialogFragment createLoadingDialogFragment(String msg) {
        return CustomLoadingDialog.newInstance(msg);
    }
    
    @Override
    public BaseDialogFragment createLoadingDialogFragment(String title, String msg) {
        return CustomLoadingDialog.newInstance(title, msg);
    }

    @Override
    public BaseDialogFragment createConfirmDialogFragment(String msg) {
        return CustomConfirmDialog.newInstance(msg);
    }

    /**
     * A null or empty button title falls back to the dialog_confirm string when the dialog builds
     * its view.
     */
    @Override
    public BaseDialogFragment createConfirmDialogFragment(String title, String msg, String buttonTitle) {
        return CustomConfirmDialog.newInstance(title, msg, buttonTitle);
    }

    @Override
    public BaseDialogFragment createConfirmDialogFragment(String title, String msg) {
        return CustomConfirmDialog.newInstance(title, msg);
    }
}
