/*
 * A bottom sheet that lets the user pick an entry of the R.array.local string list on a wheel and
 * reports the chosen index. newInstance supplies the sheet layout id, and onCreateBaseDialog binds
 * the views and fills the wheel. onClick handles cancel and confirm, and onDestroyView releases
 * the bindings. The reported index is a position in that array, starting from 0.
 */
package cn.aldevia.homerun.ui.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.aldevia.homerun.R;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.legendmohe.rappid.ui.BaseDialogFragment;
import com.legendmohe.rappid.ui.CustomBottomSheetFragment;

import java.util.Arrays;

public class LocalBottomSheetFragment extends CustomBottomSheetFragment {

    @BindView(R.id.wheelview)
    WheelView wheelView;

    private Unbinder unbinder;

    public static LocalBottomSheetFragment newInstance() {
        LocalBottomSheetFragment fragment = new LocalBottomSheetFragment();
        Bundle bundle = new Bundle();
        // Keeping the layout id in the arguments lets it survive fragment re-creation.
        bundle.putInt("BUNDLE_KEY_RESID", R.layout.sheet_local);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateBaseDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateBaseDialog(savedInstanceState);
        // Binding runs against the dialog, so the layout set up by super must already contain
        // wheelview, tv_cancel and tv_confirm.
        unbinder = ButterKnife.bind(this, dialog);
        wheelView.setAdapter(new ArrayWheelAdapter<>(Arrays.asList(getResources().getStringArray(R.array.local))));
        wheelView.setCyclic(false);
        wheelView.setCurrentItem(0);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is set only in onCreateBaseDialog, and calling unbind a second time throws.
        unbinder.unbind();
    }

    @OnClick({R.id.tv_cancel, R.id.tv_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                // Only a listener of the LocalBottomSheetFragmentListener type learns the index.
                // With any other listener, or with none, confirm just closes the sheet.
                if (mDialogFragmentListener != null && mDialogFragmentListener instanceof LocalBottomSheetFragmentListener)
                    ((LocalBottomSheetFragmentListener) mDialogFragmentListener).onSelectedIndex(getDialog(), getSelectedCountry());
                dismiss();
                break;
        }
    }

    public int getSelectedCountry() {
        return wheelView.getCurrentItem();
    }

    public abstract static class LocalBottomSheetFragmentListener extends BaseDialogFragment.DialogFragmentListener {
        /**
         * Called when the selection is confirmed.
         *
         * @param which The index selected in the wheel.
         */
        public abstract void onSelectedIndex(Dialog dialog, int which);
    }
}
