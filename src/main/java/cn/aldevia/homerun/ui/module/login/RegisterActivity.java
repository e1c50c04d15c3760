/*
 * Registration screen that collects a phone number, an SMS verification code, a password and a
 * selected region code, then passes them to RegisterViewPresenter. A separate
 * VerifyCodeViewPresenter sends the code and drives a countdown on the send button through the
 * VerifyCodeView callbacks. A TextWatcher keeps the register button disabled until all three text
 * fields have content. The chosen region index is saved in the instance state and restored on
 * recreation. Success opens a result screen that carries a follow-up intent to the main screen.
 */
package cn.aldevia.homerun.ui.module.login;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.mvp.presenter.RegisterViewPresenter;
import cn.aldevia.homerun.mvp.presenter.VerifyCodeViewPresenter;
import cn.aldevia.homerun.mvp.view.RegisterView;
import cn.aldevia.homerun.mvp.view.VerifyCodeView;
import cn.aldevia.homerun.ui.custom.LocalBottomSheetFragment;
import cn.aldevia.homerun.ui.module.MainActivity;
import cn.aldevia.homerun.util.MyUtil;

import com.legendmohe.fontabletextview.ClearableFontableEditText;
import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;
import com.legendmohe.rappid.util.CommonUtil;

public class RegisterActivity extends MvpBaseAppCompatActivity<RegisterViewPresenter> implements RegisterView, VerifyCodeView {
    private static final String TAG = "RegisterActivity";

    /**
     * Filled from the launching intent's EXTRA_DATA extra by IntentInjector.inject in onCreate.
     */
    @InjectIntent("EXTRA_DATA")
    private String mAccount;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @BindView(R.id.register_account_edittext)
    ClearableFontableEditText mRegisterAccountEdittext;
    @BindView(R.id.register_verifiy_code_edittext)
    ClearableFontableEditText mRegisterVerifiyCodeEdittext;
    @BindView(R.id.register_password_textview)
    EditText mRegisterPasswordTextview;
    @BindView(R.id.register_show_password_image)
    ImageView mRegisterShowPasswordImage;
    @BindView(R.id.register_send_verify_code_button)
    Button mRegisterSendVerifyCodeButton;
    /**
     * The button id here is empty_add_device_button, but the view acts as the register button.
     */
    @BindView(R.id.empty_add_device_button)
    Button mRegisterButton;
    @BindView(R.id.tv_local)
    TextView tvLocal;
    @BindView(R.id.tv_local_code)
    EditText tvLocalCode;
    /**
     * Index of the chosen region in R.array.local, kept so the region label and code survive
     * recreation. It stays 0 until the user picks a region or state is restored.
     */
    private int mIndex;

    /**
     * Created in onCreate after the views are bound. onStop uses it to stop the countdown, so it
     * must exist before the activity can stop.
     */
    private VerifyCodeViewPresenter mVerifyCodeViewPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before ButterKnife.bind. Otherwise the required views are
        // not found and binding fails.
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        IntentInjector.inject(this);

        // setupViews reads bound fields such as mToolbar and mRegisterButton, so it has to run
        // after bind.
        setupViews(null);

        mVerifyCodeViewPresenter = new VerifyCodeViewPresenter(this);

        // Restores only the region selection. The text fields are left to the platform's own
        // view-state restore.
        if (savedInstanceState != null) {
            mIndex = savedInstanceState.getInt("index");
            // Both the code and the name are derived from the same index, so they stay paired. The
            // index must be within R.array.local's length.
            tvLocalCode.setText(MyUtil.index2LocalCode(mIndex));
            tvLocal.setText(getResources().getStringArray(R.array.local)[mIndex]);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the region index. onCreate reads it back under the same key.
        outState.putInt("index", mIndex);
    }

    @Override
    protected RegisterViewPresenter createPresenterInstance() {
        return new RegisterViewPresenter(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping here keeps the countdown from updating the button while the screen is not
        // visible.
        mVerifyCodeViewPresenter.stopCounting();
    }

    @Override
    public void setupViews(View rootView) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_register);
        // The register button starts disabled with the disabled background. The watcher turns it
        // on later.
        mRegisterButton.setBackground(getResources().getDrawable(R.drawable.drawable_button_bg_enable_f));
        mRegisterButton.setEnabled(false);

        // One shared watcher listens to all three fields, so any edit re-checks all of them
        // together.
        mRegisterAccountEdittext.addTextChangedListener(watcher);
        mRegisterPasswordTextview.addTextChangedListener(watcher);
        mRegisterVerifiyCodeEdittext.addTextChangedListener(watcher);
    }

    /**
     * afterTextChanged ignores which field changed and tests all three trimmed texts. For example,
     * account "138…", code "1234" and password "   " leave the button disabled, because the
     * password trims to empty.
     */
    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Checks only for non-empty text after trimming. Format and length rules are applied
            // later in onRegisterNextButtonClicked.
            if (mRegisterAccountEdittext.getText().toString().trim().length() == 0
                    || mRegisterVerifiyCodeEdittext.getText().toString().trim().length() == 0
                    || mRegisterPasswordTextview.getText().toString().trim().length() == 0) {
                mRegisterButton.setBackground(getResources().getDrawable(R.drawable.drawable_button_bg_enable_f));
                mRegisterButton.setEnabled(false);
            } else {
                mRegisterButton.setBackground(getResources().getDrawable(R.drawable.drawable_button_bg));
                mRegisterButton.setEnabled(true);
            }
        }
    };

    @Override
    public void showStartRegisterIndicator() {
        showLoadingDialog("");
    }

    @Override
    public void showRegisterSuccessIndicator() {
        // The loading dialog opened by showStartRegisterIndicator is dismissed before leaving this
        // screen.
        dismissLoadingDialog();

        // Account and password are read again from the fields and trimmed the same way as when
        // they were submitted, then forwarded to the result screen.
        String account = mRegisterAccountEdittext.getText().toString().trim();
        String pwd = mRegisterPasswordTextview.getText().toString().trim();

        Intent successIntent = new Intent(this, RegisterResultActivity.class);
        Intent nextIntent = new Intent(this, MainActivity.class);
        // Together with FLAG_ACTIVITY_CLEAR_TASK, this makes starting nextIntent clear the current
        // task and open MainActivity as its new root.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The main-screen intent is passed as an extra rather than started here.
        // RegisterResultActivity decides when to launch it.
        successIntent.putExtra("EXTRA_NEXT_INTENT", nextIntent);
        successIntent.putExtra("EXTRA_DETAIL_TEXT", getString(R.string.register_success_account_hint, account));
        successIntent.putExtra("EXTRA_BUTTON_TITLE", getString(R.string.register_success_lets_go));
        successIntent.putExtra("EXTRA_IMAGE_RESID", R.mipmap.ic_device_list_item_cat);
        successIntent.putExtra("EXTRA_TITLE_TEXT", getString(R.string.register_success));
        successIntent.putExtra("EXTRA_TOOLBAR_TITLE", getString(R.string.activity_title_register));
        successIntent.putExtra("EXTRA_ACCOUNT", account);
        successIntent.putExtra("EXTRA_PASSWORD", pwd);
        startActivity(successIntent);
    }

    @Override
    public void showRegisterErrorIndicator(String errorMsg, int errorCode) {
        // Codes not matched below fall back to the raw message followed by the code. For example,
        // message "fail" with code 7 shows "fail 7".
        String errorText =  errorMsg + " " + errorCode;
        // Several codes share one case, so each group of codes maps to a single localized message.
        switch (errorCode) {
            case 1001001:
                errorText = getString(R.string.network_io_error);
                break;
            case 5031001:
                errorText = getString(R.string.server_error);
                break;
            case 4001003:
            case 4001028:
                errorText = getString(R.string.verify_code_not_exist);
                break;
            case 4001004:
            case 4001029:
                errorText = getString(R.string.register_error_invaild_verify_code);
                break;
            case 4001005:
            case 4001006:
            case 4001094:
                errorText = getString(R.string.register_error_user_exist);
                break;
            case 4001007:
            case 4001008:
                errorText = getString(R.string.login_error_incorrect_password);
                break;
        }
        showPromptDialog(errorText);
    }

    @OnClick(R.id.register_send_verify_code_button)
    public void onSendVerifyCodeButtonClicked() {
        // Checks the account for emptiness first and then for phone format, so each failure gets
        // its own prompt.
        String phoneNumber = mRegisterAccountEdittext.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNumber)) {
            showPromptDialog(getString(R.string.prompt_empty_account));
            return;
        }
        if (!CommonUtil.validatePhoneNumber(phoneNumber)) {
            showPromptDialog(getString(R.string.prompt_invalid_account));
            return;
        }
        // The presenter is responsible for sending the code and the countdown. Progress comes back
        // through onSendVerifyCodeBegin, showVerifyCodeCountDownIndicator and
        // resetVerifyCodeCountdown.
        mVerifyCodeViewPresenter.setupVerifyCodeProcess(phoneNumber);
    }

    @OnClick(R.id.empty_add_device_button)
    public void onRegisterNextButtonClicked() {
        String phoneNumber = mRegisterAccountEdittext.getText().toString().trim();
        String verifyCode = mRegisterVerifiyCodeEdittext.getText().toString().trim();
        String password = mRegisterPasswordTextview.getText().toString().trim();
        // Checks run in order and stop at the first failure, so only one prompt appears per tap.
        if (TextUtils.isEmpty(phoneNumber)) {
            showPromptDialog(getString(R.string.prompt_empty_account));
            return;
        }
        if (!CommonUtil.validatePhoneNumber(phoneNumber)) {
            showPromptDialog(getString(R.string.prompt_invalid_account));
            return;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showPromptDialog(getString(R.string.prompt_empty_verify_code));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showPromptDialog(getString(R.string.prompt_empty_password));
            return;
        }
        // Trimmed length must be 6 to 16. For example, "abc12" has length 5 and gets
        // prompt_invalid_password before any format check.
        if (password.length() > 16 || password.length() < 6) {
            showPromptDialog(getString(R.string.prompt_invalid_password));
            return;
        }
        if (!CommonUtil.validatePassword(password)) {
            showPromptDialog(getString(R.string.tips_psw_format));
            return;
        }
        // The first argument is always an empty string. The region code is taken from the field's
        // trimmed text, which is empty until a region is set.
        mPresenter.doRegisterPhone("", phoneNumber, password, verifyCode, tvLocalCode.getText().toString().trim());
    }

    @OnClick(R.id.register_show_password_image)
    public void onShowPasswordImageClicked() {
        Log.d(TAG, "onShowPasswordImageClicked");
        // The password is revealed only when the current transformation is exactly
        // PasswordTransformationMethod. Any other state, including null, switches back to masked.
        if (mRegisterPasswordTextview.getTransformationMethod() != null &&
                mRegisterPasswordTextview.getTransformationMethod().getClass().equals(PasswordTransformationMethod.class)) {
            mRegisterPasswordTextview.setTransformationMethod(null);
            mRegisterShowPasswordImage.setSelected(true);
            mRegisterShowPasswordImage.setImageResource(R.mipmap.ic_pwd_show);
        } else {
            mRegisterPasswordTextview.setTransformationMethod(new PasswordTransformationMethod());
            mRegisterShowPasswordImage.setSelected(false);
            mRegisterShowPasswordImage.setImageResource(R.mipmap.ic_pwd_hide);
        }
        // Puts the caret back at the end of the text after the transformation change.
        mRegisterPasswordTextview.setSelection(mRegisterPasswordTextview.getText().length());
    }

    @Override
    public void resetVerifyCodeCountdown(int verifyCodeCountDownSec) {
        // Sets the send button back to its sendable state with the default label.
        mRegisterSendVerifyCodeButton.setEnabled(true);
        mRegisterSendVerifyCodeButton.setText(getString(R.string.verify_code_button_send));
    }

    @Override
    public void showVerifyCodeCountDownIndicator(int countdown) {
        // Keeps the send button disabled while the countdown runs, and shows the seconds left in
        // its label.
        mRegisterSendVerifyCodeButton.setEnabled(false);
        mRegisterSendVerifyCodeButton.setText(getString(R.string.verify_code_button_counting, countdown));
    }

    @Override
    public void showSendVerifyCodeErrorIndicator(String errorMsg, int errorCode) {
        // Works the same way as the register error mapping: unmatched codes show the message and
        // the code.
        String errorText = errorMsg + " " + errorCode;
        switch (errorCode) {
            case 1001001:
                errorText = getString(R.string.network_io_error);
                break;
            case 5031001:
                errorText = getString(R.string.server_error);
                break;
            case 4001004:
            case 4001029:
                errorText = getString(R.string.register_error_invaild_verify_code);
                break;
            case 4001005:
            case 4001006:
            case 4001094:
                errorText = getString(R.string.register_error_user_exist);
                break;
            case 4001007:
            case 4001008:
                errorText = getString(R.string.login_error_incorrect_password);
                break;
        }
        showPromptDialog(errorText);
    }

    @Override
    public void onSendVerifyCodeSuccess(String phoneNumber) {
        showShortToast(getString(R.string.register_send_verify_code_success));
    }

    @Override
    public void onSendVerifyCodeBegin(String phoneNumber) {
        // Disables sending as soon as the request starts, so repeated taps cannot trigger a second
        // send. The countdown or reset callbacks change the button after that.
        mRegisterSendVerifyCodeButton.setEnabled(false);
    }

    @OnClick(R.id.lay_select_location)
    public void onClick() {
        LocalBottomSheetFragment fragment = LocalBottomSheetFragment.newInstance();
        fragment.show(getSupportFragmentManager()).setDialogFragmentListener(new LocalBottomSheetFragment.LocalBottomSheetFragmentListener() {
            @Override
            public void onSelectedIndex(Dialog dialog, int index) {
                Log.d(TAG, "onSelectedIndex: " + index);
                // Storing the index lets onSaveInstanceState keep this choice. The code and name
                // are set from the same index, as on restore.
                mIndex = index;
                tvLocalCode.setText(MyUtil.index2LocalCode(index));
                tvLocal.setText(getResources().getStringArray(R.array.local)[index]);
            }
        });
    }
}
