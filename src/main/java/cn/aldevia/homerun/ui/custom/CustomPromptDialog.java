/*
 * One-button prompt dialog fragment. The factories store the message, an optional title and
 * optional button text in the arguments Bundle. onCreateBaseView reads them back, inflates the
 * prompt layout, binds and fills the views, and wires the button to notify the inherited listener
 * and then dismiss. onCreateBaseDialog sets a frameless theme before the base class builds the
 * dialog.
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

public class CustomPromptDialog extends BaseDialogFragment {
    private static final String BUNDLE_KEY_MSG = "BUNDLE_KEY_MSG";
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";
    private static final String BUNDLE_KEY_BUTTON_TITLE = "BUNDLE_KEY_BUTTON_TITLE";

    @BindView(R.id.msg_textview)
    TextView mMsgTextview;

    @BindView(R.id.title_textview)
    TextView mTitleTextview;

    @BindView(R.id.comfirm_button)
    Button mComfirmButton;

    public CustomPromptDialog() {
    }

    /**
     * Arguments survive recreation of the fragment, so all values go there, and keys not put read
     * back as null.
     */
    public static CustomPromptDialog newInstance(String msg) {
        CustomPromptDialog fragment = new CustomPromptDialog();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_MSG, msg);
        fragment.setArguments(args);

        return fragment;
    }

    public static CustomPromptDialog newInstance(String title, String msg) {
        CustomPromptDialog fragment = new CustomPromptDialog();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_MSG, msg);
        args.putString(BUNDLE_KEY_TITLE, title);
        fragment.setArguments(args);

        return fragment;
    }

    public static CustomPromptDialog newInstance(String title, String msg, String buttonTitle) {
        CustomPromptDialog fragment = new CustomPromptDialog();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_MSG, msg);
        args.putString(BUNDLE_KEY_TITLE, title);
        args.putString(BUNDLE_KEY_BUTTON_TITLE, buttonTitle);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final String msg = getArguments().getString(BUNDLE_KEY_MSG);
        final String title = getArguments().getString(BUNDLE_KEY_TITLE);
        String buttonTitle = getArguments().getString(BUNDLE_KEY_BUTTON_TITLE);

        // Null or empty button text falls back to the dialog_ok string. For example,
        // newInstance("Saved") shows that default label and no title.
        if (TextUtils.isEmpty(buttonTitle)) {
            buttonTitle = getString(R.string.dialog_ok);
        }

        View rootView = inflater.inflate(R.layout.dialog_prompt, container);
        ButterKnife.bind(this, rootView);

        // The title view is shown only for a non-empty title; otherwise it keeps the layout's
        // visibility.
        if (!TextUtils.isEmpty(title)) {
            mTitleTextview.setVisibility(View.VISIBLE);
            mTitleTextview.setText(title);
        }
        mMsgTextview.setText(msg);

        mComfirmButton.setText(buttonTitle);
        mComfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An exception from the listener is caught and printed, so the dismiss below still
                // runs and the dialog closes.
                try {
                    if (mDialogFragmentListener != null) {
                        mDialogFragmentListener.onDialogConfirm(getDialog());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });

        // Outside touches do not dismiss, so a tap outside cannot skip the confirm callback.
        getDialog().setCanceledOnTouchOutside(false);
        return rootView;
    }

    @Override
    public Dialog onCreateBaseDialog(Bundle savedInstanceState) {
        // The style is set before delegating so the dialog the base class builds can pick it up.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Dialog);
        return super.onCreateBaseDialog(savedInstanceState);
    }
}
