// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;

/**
 * A bottom sheet dialog whose content is the layout given in the arguments under
 * "BUNDLE_KEY_RESID". The sheet opens fully expanded.
 */
public class CustomBottomSheetFragment extends BaseDialogFragment {

    private static final String BUNDLE_KEY_RESID = "BUNDLE_KEY_RESID";

    public CustomBottomSheetFragment() {
    }

    @Override
    public Dialog onCreateBaseDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), getTheme());
        dialog.setContentView(getArguments().getInt(BUNDLE_KEY_RESID));
        return dialog;
    }

    @Override
    protected void onDialogShow(DialogInterface dialog) {
        BottomSheetBehavior<View> behavior = sheetBehavior();
        if (behavior != null) {
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Whether the sheet may be dragged down out of sight.
     */
    public void setHideable(boolean hideable) {
        BottomSheetBehavior<View> behavior = sheetBehavior();
        if (behavior != null) {
            behavior.setHideable(hideable);
        }
    }

    private BottomSheetBehavior<View> sheetBehavior() {
        Dialog dialog = getDialog();
        View sheet = dialog == null ? null : dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
        return sheet == null ? null : BottomSheetBehavior.from(sheet);
    }
}
