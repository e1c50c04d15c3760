/*
 * Shows a frameless prompt with a caller-supplied message and one button that closes it.
 * newInstance stores the message in the fragment arguments. onCreateBaseView reads the message
 * back, inflates the layout, binds the views and wires the button. Tapping outside the dialog does
 * not close it.
 */
package cn.aldevia.homerun.ui.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;

import com.legendmohe.rappid.ui.BaseDialogFragment;

public class FirmwareUpgradeSuccessPromptDialog extends BaseDialogFragment {

	private static final String BUNDLE_KEY_MSG = "BUNDLE_KEY_MSG";
	@BindView(R.id.msg_textview)
	TextView mMsgTextview;
	@BindView(R.id.comfirm_button)
	Button mComfirmButton;

	@Override
	public View onCreateBaseView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments exist only when the fragment is built through newInstance; a plain
		// constructor leaves them null and this line throws.
		String msg = getArguments().getString(BUNDLE_KEY_MSG);
		View rootView = inflater.inflate(R.layout.dialog_prompt, container);
		ButterKnife.bind(this, rootView);
		mMsgTextview.setText(msg);
		mComfirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// getDialog() must already return a dialog when the view is built, since its result is
		// dereferenced here.
		getDialog().setCanceledOnTouchOutside(false);
		return rootView;
	}

	@Override
	public Dialog onCreateBaseDialog(Bundle savedInstanceState) {
		// This is called before super builds the dialog so that the frameless style applies to it.
		setStyle(STYLE_NO_FRAME, R.style.AppTheme_Dialog);
		return super.onCreateBaseDialog(savedInstanceState);
	}

	public static FirmwareUpgradeSuccessPromptDialog newInstance(String msg) {
		FirmwareUpgradeSuccessPromptDialog fragment = new FirmwareUpgradeSuccessPromptDialog();
		Bundle bundle = new Bundle();
		bundle.putString(BUNDLE_KEY_MSG, msg);
		fragment.setArguments(bundle);
		return fragment;
	}
}
