// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

/**
 * A title, one text field, and Confirm / Cancel buttons. The entered text stays readable through
 * getInputString, also inside onDialogConfirm.
 */
public class InputDialogFragment extends BaseDialogFragment {

    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    private static final String BUNDLE_KEY_TEXT = "BUNDLE_KEY_TEXT";

    private String mInputString;

    public InputDialogFragment() {
    }

    public static InputDialogFragment newInstance(String title, String initialText) {
        InputDialogFragment fragment = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putString(BUNDLE_KEY_TEXT, initialText);
        fragment.setArguments(args);
        return fragment;
    }

    public String getInputString() {
        return mInputString;
    }

    @Override
    public Dialog onCreateBaseDialog(Bundle savedInstanceState) {
        mInputString = getArguments().getString(BUNDLE_KEY_TEXT);
        final EditText editText = new EditText(getActivity());
        editText.setSingleLine(true);
        editText.setText(mInputString);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString(BUNDLE_KEY_TITLE))
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mInputString = editText.getText().toString();
                        if (mDialogFragmentListener != null) {
                            mDialogFragmentListener.onDialogConfirm(dialog);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mInputString = editText.getText().toString();
                        if (mDialogFragmentListener != null) {
                            mDialogFragmentListener.onDialogCancel(dialog);
                        }
                    }
                })
                .create();
    }
}
