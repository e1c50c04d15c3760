// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A DialogFragment whose subclasses build their content in onCreateBaseView / onCreateBaseDialog
 * and report to a DialogFragmentListener. Every dismissal reaches the listener's onDialogDismiss.
 */
public class BaseDialogFragment extends DialogFragment {

    protected DialogFragmentListener mDialogFragmentListener;

    public BaseDialogFragment() {
    }

    public BaseDialogFragment setDialogFragmentListener(DialogFragmentListener listener) {
        mDialogFragmentListener = listener;
        return this;
    }

    /**
     * Shows the dialog tagged with its class name. Throws IllegalStateException after the host's
     * state is saved.
     */
    public BaseDialogFragment show(FragmentManager fm) {
        show(fm, getClass().getName());
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateBaseView(inflater, container, savedInstanceState);
    }

    /**
     * The dialog's content view, or null when the dialog from onCreateBaseDialog has its own.
     */
    public View onCreateBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = onCreateBaseDialog(savedInstanceState);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onDialogShow(dialog);
            }
        });
        return dialog;
    }

    /**
     * DialogFragment's own dialog, built with the style set by setStyle.
     */
    public Dialog onCreateBaseDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    protected void onDialogShow(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (mDialogFragmentListener != null) {
            mDialogFragmentListener.onDialogDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    /**
     * Hears a dialog's buttons and its dismissal. Every method does nothing by default.
     */
    public static class DialogFragmentListener implements DialogInterface.OnClickListener {

        public DialogFragmentListener() {
        }

        public void onDialogConfirm(DialogInterface dialog) {
        }

        public void onDialogCancel(DialogInterface dialog) {
        }

        public void onDialogDismiss(DialogInterface dialog) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
}
