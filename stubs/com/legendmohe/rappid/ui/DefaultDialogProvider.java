// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

/**
 * Builds the dialogs BaseActivity shows. An app may replace it through
 * BaseActivity.setDialogProvider.
 */
public class DefaultDialogProvider {

    public DefaultDialogProvider() {
    }

    public BaseDialogFragment createPromptDialogFragment(String msg) {
        return PromptDialogFragment.newInstance(null, msg, null, false);
    }

    public BaseDialogFragment createPromptDialogFragment(String title, String msg) {
        return PromptDialogFragment.newInstance(title, msg, null, false);
    }

    public BaseDialogFragment createPromptDialogFragment(String title, String msg, String buttonTitle) {
        return PromptDialogFragment.newInstance(title, msg, buttonTitle, false);
    }

    public BaseDialogFragment createLoadingDialogFragment() {
        return LoadingDialogFragment.newInstance(null, null);
    }

    public BaseDialogFragment createLoadingDialogFragment(String msg) {
        return LoadingDialogFragment.newInstance(null, msg);
    }

    public BaseDialogFragment createLoadingDialogFragment(String title, String msg) {
        return LoadingDialogFragment.newInstance(title, msg);
    }

    public BaseDialogFragment createConfirmDialogFragment(String msg) {
        return PromptDialogFragment.newInstance(null, msg, null, true);
    }

    public BaseDialogFragment createConfirmDialogFragment(String title, String msg) {
        return PromptDialogFragment.newInstance(title, msg, null, true);
    }

    public BaseDialogFragment createConfirmDialogFragment(String title, String msg, String buttonTitle) {
        return PromptDialogFragment.newInstance(title, msg, buttonTitle, true);
    }

    /**
     * A spinning progress indicator with an optional title and message.
     */
    public static class LoadingDialogFragment extends BaseDialogFragment {

        private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
        private static final String BUNDLE_KEY_MSG = "BUNDLE_KEY_MSG";

        public LoadingDialogFragment() {
        }

        static LoadingDialogFragment newInstance(String title, String msg) {
            LoadingDialogFragment fragment = new LoadingDialogFragment();
            Bundle args = new Bundle();
            args.putString(BUNDLE_KEY_TITLE, title);
            args.putString(BUNDLE_KEY_MSG, msg);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateBaseDialog(Bundle savedInstanceState) {
            Dialog dialog = new AlertDialog.Builder(getActivity())
                    .setTitle(getArguments().getString(BUNDLE_KEY_TITLE))
                    .setMessage(getArguments().getString(BUNDLE_KEY_MSG))
                    .setView(new ProgressBar(getActivity()))
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
