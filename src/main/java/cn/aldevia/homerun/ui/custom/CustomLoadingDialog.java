/*
 * Loading dialog fragment with an animated image, an optional title and message, and an optional
 * confirm button row. The factories put the title and message in the arguments Bundle.
 * setConfirmVisibility and setConfirmText store the button settings in plain fields, which
 * onCreateBaseView reads once while filling the views. onDialogShow starts the image animation,
 * onDismiss stops it, and refresh replaces the message on a dialog that is already shown.
 */
package cn.aldevia.homerun.ui.custom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;

import com.legendmohe.rappid.ui.BaseDialogFragment;
import com.legendmohe.rappid.util.AnimationUtil;

public class CustomLoadingDialog extends BaseDialogFragment {
    private static final String BUNDLE_KEY_MSG = "BUNDLE_KEY_MSG";
    private static final String BUNDLE_KEY_TITLE = "BUNDLE_KEY_TITLE";

    @BindView(R.id.msg_textview)
    TextView mMsgTextview;

    @BindView(R.id.comfirm_load_button)
    Button comfirmLoadButton;
    @BindView(R.id.lay_btn)
    LinearLayout layBtn;

    /**
     * Read only in onCreateBaseView, so this field and mConfirmMsg must be set before the view is
     * created. As plain fields they are not in the arguments, so they return to false and null if
     * the fragment is recreated.
     */
    private boolean mIsVisibility;

    private String mConfirmMsg;

    @BindView(R.id.loading_imageview)
    ImageView mLoadingImageview;

    @BindView(R.id.title_textview)
    TextView mTitleTextview;

    public CustomLoadingDialog() {
    }

    public static CustomLoadingDialog newInstance() {
        CustomLoadingDialog fragment = new CustomLoadingDialog();

        Bundle args = new Bundle();
        // The Bundle is empty but present, so getArguments() is non-null and both keys read back
        // as null.
        fragment.setArguments(args);

        return fragment;
    }

    public static CustomLoadingDialog newInstance(String msg) {
        CustomLoadingDialog fragment = new CustomLoadingDialog();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_MSG, msg);
        fragment.setArguments(args);

        return fragment;
    }

    public static CustomLoadingDialog newInstance(String title, String msg) {
        CustomLoadingDialog fragment = new CustomLoadingDialog();

        Bundle args = new Bundle();
        args.putString(BUNDLE_KEY_MSG, msg);
        args.putString(BUNDLE_KEY_TITLE, title);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String msg = getArguments().getString(BUNDLE_KEY_MSG);
        String title = getArguments().getString(BUNDLE_KEY_TITLE);

        View rootView = inflater.inflate(R.layout.dialog_loading, container);
        ButterKnife.bind(this, rootView);

        if (!TextUtils.isEmpty(title)) {
            mTitleTextview.setVisibility(View.VISIBLE);
            mTitleTextview.setText(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            mMsgTextview.setVisibility(View.VISIBLE);
            mMsgTextview.setText(msg);
        }

        // The button row is changed only when a listener is set, and then false gives INVISIBLE,
        // which hides the row but keeps its space. Example: with a listener set,
        // setConfirmVisibility(true) and non-empty setConfirmText show the row with that text.
        // With empty text, the layout's label stays.
        if (mDialogFragmentListener!=null){
            layBtn.setVisibility(mIsVisibility? View.VISIBLE:View.INVISIBLE);
            if (!TextUtils.isEmpty(mConfirmMsg)){
                comfirmLoadButton.setText(mConfirmMsg);
            }

            comfirmLoadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the other dialogs, a confirm tap does not dismiss; the listener
                    // decides whether to close.
                    mDialogFragmentListener.onDialogConfirm(getDialog());
                }
            });
        }


        getDialog().setCanceledOnTouchOutside(false);
        return rootView;
    }

    public void setConfirmVisibility(boolean visibility){
        mIsVisibility = visibility;
    }

    public void setConfirmText(String confirmMsg){
        mConfirmMsg = confirmMsg;
    }

    @Override
    public Dialog onCreateBaseDialog(Bundle savedInstanceState) {
        setStyle(STYLE_NO_FRAME, R.style.AppTheme_Dialog);
        return super.onCreateBaseDialog(savedInstanceState);
    }

    @Override
    protected void onDialogShow(DialogInterface dialog) {
        // The animation starts only once the dialog is on screen, and onDismiss switches it off
        // again.
        AnimationUtil.enableAnimationInImageView(mLoadingImageview, true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        AnimationUtil.enableAnimationInImageView(mLoadingImageview, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the fields against the root the base class returns before handing it on.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /*---------------------  自定义添加的方法 --------------------*/

    /**
     * 刷新数据
     * @param msg
     */
    public void refresh(String msg){
        // Null or empty text is ignored and the old message stays. Visibility is not changed, so
        // on a dialog created without a message the text keeps the layout's visibility. The view
        // must already exist, because mMsgTextview is bound only then.
        if (!TextUtils.isEmpty(msg)){
            mMsgTextview.setText(msg);
        }
    }

}
