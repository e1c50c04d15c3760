// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A message with an OK button, and with a Cancel button too when built as a confirm dialog.
 * OK reports onDialogConfirm, Cancel onDialogCancel; either then closes the dialog.
 */
public class PromptDialogFragment extends BaseDialogFragment {

    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    private static final String BUNDLE_KEY_MSG = "BUNDLE_KEY_MSG";
    private static final String BUNDLE_KEY_BUTTON_TITLE = "BUNDLE_KEY_BUTTON_TITLE";
    private static final String BUNDLE_KEY_WITH_CANCEL = "BUNDLE_KEY_WITH_CANCEL";

    public PromptDialogFragment() {
    }

    public static PromptDialogFragment newInstance(String msg) {
        return newInstance(null, msg, null, false);
    }

    static PromptDialogFragment newInstance(String title, String msg, String buttonTitle, boolean withCancel) {
        PromptDialogFragment fragment = new PromptDialogFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putString(BUNDLE_KEY_MSG, msg);
        args.putString(BUNDLE_KEY_BUTTON_TITLE, buttonTitle);
        args.putBoolean(BUNDLE_KEY_WITH_CANCEL, withCancel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateBaseDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String buttonTitle = args.getString(BUNDLE_KEY_BUTTON_TITLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(BUNDLE_KEY_TITLE))
                .setMessage(args.getString(BUNDLE_KEY_MSG))
                .setPositiveButton(buttonTitle != null ? buttonTitle : getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mDialogFragmentListener != null) {
                                    mDialogFragmentListener.onDialogConfirm(dialog);
                                }
                            }
                        });
        if (args.getBoolean(BUNDLE_KEY_WITH_CANCEL)) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (mDialogFragmentListener != null) {
                        mDialogFragmentListener.onDialogCancel(dialog);
                    }
                }
            });
        }
        return builder.create();
    }
}
