/*
 * Two-button confirm dialog fragment. The factories store the message, an optional title and
 * optional right-button text in the arguments Bundle, and onCreateBaseView reads them back,
 * inflates the layout, binds the views and fills them. The right button reports onDialogConfirm
 * and the left reports onDialogCancel to the inherited listener if one is set, and both then
 * dismiss. onCreateBaseDialog applies a frameless theme before the base class builds the dialog.
 */
package cn.aldevia.homerun.ui.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;

import com.legendmohe.rappid.ui.BaseDialogFragment;

public class CustomConfirmDialog extends BaseDialogFragment {
    private static final String BUNDLE_KEY_MSG = "BUNDLE_KEY_MSG";
    private static final String BUNDLE_KEY_BUTTON_TITLE = "BUNDLE_KEY_BUTTON_TITLE";
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";

    @BindView(R.id.left_button)
    Button mLeftButton;

    @BindView(R.id.right_button)
    Button mRightButton;

    @BindView(R.id.msg_textview)
    TextView mMsgTextview;

    @BindView(R.id.title_textview)
    TextView mTitleTextview;

    public CustomConfirmDialog() {
    }

    /**
     * Arguments, unlike plain fields, are kept when the system recreates the fragment, so every
     * value goes there. Keys left out read back as null.
     */
    public static CustomConfirmDialog newInstance(String msg) {
        CustomConfirmDialog fragment = new CustomConfirmDialog();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_MSG, msg);
        fragment.setArguments(args);

        return fragment;
    }

    public static CustomConfirmDialog newInstance(String title, String msg) {
        CustomConfirmDialog fragment = new CustomConfirmDialog();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_MSG, msg);
        args.putString(BUNDLE_KEY_TITLE, title);
        fragment.setArguments(args);

        return fragment;
    }

    public static CustomConfirmDialog newInstance(String title, String msg, String buttonTitle) {
        CustomConfirmDialog fragment = new CustomConfirmDialog();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_MSG, msg);
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putString(BUNDLE_KEY_BUTTON_TITLE, buttonTitle);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getString returns null for a key that a shorter factory did not put, and
        // TextUtils.isEmpty treats null and empty alike.
        final String msg = this.getArguments().getString(BUNDLE_KEY_MSG);
        final String title = this.getArguments().getString(BUNDLE_KEY_TITLE);
        String buttonTitle = this.getArguments().getString(BUNDLE_KEY_BUTTON_TITLE);
        // Example: newInstance("Delete", "Sure?") leaves the button key null, so the right button
        // shows the dialog_confirm string.
        if (TextUtils.isEmpty(buttonTitle)) {
            buttonTitle = getString(R.string.dialog_confirm);
        }

        View rootView = inflater.inflate(R.layout.dialog_confirm, container);
        ButterKnife.bind(this, rootView);

        // Without a title, the title view keeps the visibility the layout declares rather than
        // showing empty.
        if (!TextUtils.isEmpty(title)) {
            mTitleTextview.setVisibility(View.VISIBLE);
            mTitleTextview.setText(title);
        }
        mMsgTextview.setText(msg);
        mRightButton.setText(buttonTitle);
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, and either button still closes the dialog when none is
                // set. The listener runs before dismiss, so getDialog() still returns the live
                // dialog.
                if (mDialogFragmentListener != null) {
                    mDialogFragmentListener.onDialogConfirm(getDialog());
                }
                dismiss();
            }
        });

        mLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDialogFragmentListener != null) {
                    mDialogFragmentListener.onDialogCancel(getDialog());
                }
                dismiss();
            }
        });

        // Touches outside the window do not dismiss, so a tap outside cannot close the dialog
        // without a button callback.
        getDialog().setCanceledOnTouchOutside(false);
        return rootView;
    }

    @Override
    public Dialog onCreateBaseDialog(Bundle savedInstanceState) {
        // The style is set before delegating so the dialog the base class builds can use it.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Dialog);
        return super.onCreateBaseDialog(savedInstanceState);
    }
}
