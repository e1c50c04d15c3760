/*
 * A bottom sheet with three share targets and a cancel option. onItemClick maps the first three
 * ids to codes 0, 1 and 2 for the dialog listener and dismisses the sheet on cancel. Views are
 * bound against the dialog in onCreateBaseDialog and released in onDestroyView.
 */
package cn.aldevia.homerun.ui.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.aldevia.homerun.R;

import com.legendmohe.rappid.ui.CustomBottomSheetFragment;

/**
 * 吊起分享的弹窗
 */
public class ShareBottomSheetFragment extends CustomBottomSheetFragment {
    private Unbinder unbinder;

    public static ShareBottomSheetFragment newInstance() {
        ShareBottomSheetFragment fragment = new ShareBottomSheetFragment();
        Bundle bundle = new Bundle();
        // The sheet layout id is kept in the arguments so it survives fragment re-creation.
        bundle.putInt("BUNDLE_KEY_RESID", R.layout.sheet_share);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateBaseDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateBaseDialog(savedInstanceState);
        unbinder = ButterKnife.bind(this, dialog);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This relies on onCreateBaseDialog having set unbinder, and it throws if called a second
        // time.
        unbinder.unbind();
    }

    @OnClick({R.id.wechat_imageview, R.id.moment_imageview, R.id.weibo_imageview, R.id.cancel_textview})
    public void onItemClick(View view) {
        // Choosing a share target leaves the sheet open. With no listener the tap does nothing;
        // for example, moment_imageview sends code 1.
        switch (view.getId()) {
            case R.id.wechat_imageview:
                if (mDialogFragmentListener != null) {
                    mDialogFragmentListener.onClick(getDialog(), 0);
                }
                break;
            case R.id.moment_imageview:
                if (mDialogFragmentListener != null) {
                    mDialogFragmentListener.onClick(getDialog(), 1);
                }
                break;
            case R.id.weibo_imageview:
                if (mDialogFragmentListener != null) {
                    mDialogFragmentListener.onClick(getDialog(), 2);
                }
                break;
            case R.id.cancel_textview:
                dismiss();
                break;
        }
    }
}
