// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.MenuRes;
import android.support.design.widget.BottomSheetDialog;

/**
 * A bottom sheet listing a menu's items. A tap reports the item's id to the listener and closes
 * the sheet.
 */
public class BottomSheetFragment extends BaseDialogFragment {

    private static final String BUNDLE_KEY_MENU_RES = "BUNDLE_KEY_MENU_RES";

    private BottomSheetView.OnBottomSheetItemClickListener mItemClickListener;

    public BottomSheetFragment() {
    }

    public static BottomSheetFragment newMenuInstance(@MenuRes int menuRes) {
        BottomSheetFragment fragment = new BottomSheetFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_MENU_RES, menuRes);
        fragment.setArguments(args);
        return fragment;
    }

    public BottomSheetFragment setOnBottomSheetItemClickListener(BottomSheetView.OnBottomSheetItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateBaseDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getActivity(), getTheme());
        BottomSheetView sheetView = new BottomSheetView(getActivity());
        sheetView.setMenu(getArguments().getInt(BUNDLE_KEY_MENU_RES), new BottomSheetView.OnBottomSheetItemClickListener() {
            @Override
            public int colorIntForItem(int itemId) {
                return mItemClickListener != null ? mItemClickListener.colorIntForItem(itemId) : BottomSheetView.DEFAULT_TEXT_COLOR;
            }

            @Override
            public String titleForItem(int itemId) {
                return mItemClickListener != null ? mItemClickListener.titleForItem(itemId) : null;
            }

            @Override
            public void onBottomSheetItemClicked(int itemId) {
                if (mItemClickListener != null) {
                    mItemClickListener.onBottomSheetItemClicked(itemId);
                }
                dismiss();
            }
        });
        dialog.setContentView(sheetView);
        return dialog;
    }
}
