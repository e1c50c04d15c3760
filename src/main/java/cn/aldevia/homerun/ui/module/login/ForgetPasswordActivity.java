/*
 * Runs the password reset screen: the user enters a phone account, requests a verification code,
 * types a new password and picks a region. The screen validates that input and passes it to the
 * ForgetPasswordViewPresenter created in createPresenterInstance. The ForgetPasswordView callbacks
 * show loading, the code countdown, error prompts and the success screen. One shared text watcher
 * enables the next button only while all three fields hold non-blank text. mIndex holds the chosen
 * region and survives recreation through the saved bundle.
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.mvp.presenter.ForgetPasswordViewPresenter;
import cn.aldevia.homerun.mvp.view.ForgetPasswordView;
import cn.aldevia.homerun.ui.custom.LocalBottomSheetFragment;
import cn.aldevia.homerun.util.MyUtil;

import com.legendmohe.fontabletextview.ClearableFontableEditText;
import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;
import com.legendmohe.rappid.util.CommonUtil;

public class ForgetPasswordActivity extends MvpBaseAppCompatActivity<ForgetPasswordViewPresenter> implements ForgetPasswordView {
    private static final String TAG = "ForgetPasswordActivity";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.forget_password_account_edittext)
    ClearableFontableEditText mForgetPasswordAccountEdittext;
    @BindView(R.id.forget_password_verifiy_code_edittext)
    ClearableFontableEditText mForgetPasswordVerifiyCodeEdittext;
    @BindView(R.id.forget_password_send_verify_code_button)
    Button mForgetPasswordSendVerifyCodeButton;
    @BindView(R.id.forget_password_password_textview)
    EditText mForgetPasswordPasswordTextview;
    @BindView(R.id.forget_password_show_password_image)
    ImageView mForgetPasswordShowPasswordImage;
    @BindView(R.id.forget_password_next_button)
    Button mForgetPswNextBtn;
    @BindView(R.id.forget_password_verify_code_container)
    RelativeLayout forgetPasswordVerifyCodeContainer;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.tv_local_code)
    EditText tvLocalCode;
    @BindView(R.id.tv_local)
    TextView tvLocal;

    /**
     * IntentInjector.inject fills this from the launching intent's "EXTRA_DATA" extra, and
     * setupViews copies it into the account field.
     */
    @InjectIntent("EXTRA_DATA")
    private String mAccount;
    /**
     * Position in the R.array.local region list. It stays 0 until the user picks a region or saved
     * state restores it, and it must be a valid index into that array.
     */
    private int mIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters here. The layout must be inflated before ButterKnife.bind can find the
        // views. inject must run before setupViews so that mAccount is already set when it is
        // copied into the account field.
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);
        IntentInjector.inject(this);
        setupViews(null);

        // The region views are rewritten from the saved index only on recreation. A fresh start
        // leaves them as the layout defines them.
        if (savedInstanceState != null) {
            mIndex = savedInstanceState.getInt("index");
            tvLocalCode.setText(MyUtil.index2LocalCode(mIndex));
            tvLocal.setText(getResources().getStringArray(R.array.local)[mIndex]);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", mIndex);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Each time the screen stops being visible, asks the presenter to stop the verification
        // code countdown.
        mPresenter.stopCounting();
    }

    @Override
    protected ForgetPasswordViewPresenter createPresenterInstance() {
        return new ForgetPasswordViewPresenter(this);
    }

    @Override
    public void setupViews(View rootView) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(getString(R.string.activity_title_forget_password));

        // The account is filled in before the watcher is attached, so this prefill does not
        // trigger the enable check. The next button therefore starts disabled even when an account
        // was passed in.
        mForgetPasswordAccountEdittext.setText(mAccount);
        //绑定监听
        mForgetPasswordAccountEdittext.addTextChangedListener(watcher);
        mForgetPasswordVerifiyCodeEdittext.addTextChangedListener(watcher);
        mForgetPasswordPasswordTextview.addTextChangedListener(watcher);
        mForgetPswNextBtn.setEnabled(false);
        mForgetPswNextBtn.setBackground(getResources().getDrawable(R.drawable.drawable_button_bg_enable_f));

    }

    @Override
    public void showStartVerifying(String phone) {
        showLoadingDialog("");
    }

    @Override
    public void showErrorVerifying( String desc, int code) {
        String tips = desc+" "+ code;
        switch (code) {
            case 4001004:
            case 4001029:
                tips = getString(R.string.register_error_invaild_verify_code);
                break;
            case 1001001:
                tips = getString(R.string.network_io_error);
                break;
            case 5031001:
                tips = getString(R.string.server_error);
                break;
            case 4001007:
            case 4001008:
                tips = getString(R.string.login_error_incorrect_password);
                break;
            case 4041011:
                tips = getString(R.string.login_error_user_not_exist);
                break;
        }
        showPromptDialog(tips);
    }

    @Override
    public void showSuccessVerifying(String phone) {
        dismissLoadingDialog();
        Intent successIntent = new Intent(this, ResultActivity.class);
        Intent nextIntent = new Intent(this, LoginActivity.class);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        successIntent.putExtra("EXTRA_NEXT_INTENT", nextIntent);
        successIntent.putExtra("EXTRA_DETAIL_TEXT", getString(R.string.forget_password_change_success_hint));
        successIntent.putExtra("EXTRA_BUTTON_TITLE", getString(R.string.register_success_lets_go));
        successIntent.putExtra("EXTRA_IMAGE_RESID", R.mipmap.ic_success_indicator);
        successIntent.putExtra("EXTRA_TITLE_TEXT", getString(R.string.forget_password_change_success));
        successIntent.putExtra("EXTRA_TOOLBAR_TITLE", getString(R.string.activity_title_forget_password));
        startActivity(successIntent);
        finish();
    }

    @Override
    public void resetVerifyCodeCountdown(int verifyCodeCountDownSec) {
        mForgetPasswordSendVerifyCodeButton.setEnabled(true);
        mForgetPasswordSendVerifyCodeButton.setText(getString(R.string.verify_code_button_send));
    }

    @Override
    public void showVerifyCodeCountDownIndicator(int countdown) {
        mForgetPasswordSendVerifyCodeButton.setEnabled(false);
        mForgetPasswordSendVerifyCodeButton.setText(getString(R.string.verify_code_button_counting, countdown));
    }

    @Override
    public void showSendVerifyCodeErrorIndicator( String desc, int code) {
        String tips = desc+" "+code;
        switch (code) {
            case 4041011:
                tips = getString(R.string.login_error_user_not_exist);
                break;
            case 1001001:
                tips = getString(R.string.network_io_error);
                break;
            case 5031001:
                tips = getString(R.string.server_error);
                break;
        }
        showPromptDialog(tips);
    }

    @Override
    public void onSendVerifyCodeSuccess(String phoneNumber) {
        showShortToast(getString(R.string.register_send_verify_code_success));
    }

    @Override
    public void onSendVerifyCodeBegin(String phoneNumber) {
        // Disables sending as soon as a request begins, so a second request cannot start from this
        // button until a later callback re-enables it.
        mForgetPasswordSendVerifyCodeButton.setEnabled(false);
    }

    @OnClick(R.id.forget_password_show_password_image)
    public void onShowPasswordImageClicked() {
        Log.d(TAG, "onShowPasswordImageClicked");
        // Hidden text is detected by exact class match. Only a PasswordTransformationMethod itself
        // counts as masked, so null or any other method is treated as visible and the else branch
        // masks the text.
        if (mForgetPasswordPasswordTextview.getTransformationMethod() != null
                && mForgetPasswordPasswordTextview.getTransformationMethod().getClass().equals(PasswordTransformationMethod.class)) {
            mForgetPasswordPasswordTextview.setTransformationMethod(null);
            mForgetPasswordShowPasswordImage.setSelected(true);
            mForgetPasswordShowPasswordImage.setImageResource(R.mipmap.ic_pwd_hide);
        } else {
            mForgetPasswordPasswordTextview.setTransformationMethod(new PasswordTransformationMethod());
            mForgetPasswordShowPasswordImage.setSelected(false);
            mForgetPasswordShowPasswordImage.setImageResource(R.mipmap.ic_pwd_show);
        }
        mForgetPasswordPasswordTextview.setSelection(mForgetPasswordPasswordTextview.getText().length());
    }

    @OnClick(R.id.forget_password_send_verify_code_button)
    public void onSendVerifyCodeButtonClicked() {
        // A blank or whitespace-only account stops here with a prompt. Otherwise the trimmed
        // account is passed to the presenter's setupVerifyCodeProcess.
        if (TextUtils.isEmpty(mForgetPasswordAccountEdittext.getText().toString().trim())) {
            showPromptDialog(getString(R.string.prompt_empty_account));
        } else {
            mPresenter.setupVerifyCodeProcess(mForgetPasswordAccountEdittext.getText().toString().trim());
        }
    }

    @OnClick(R.id.forget_password_next_button)
    public void onNextButtonClick() {
        String account = mForgetPasswordAccountEdittext.getText().toString().trim();
        String verifyCode = mForgetPasswordVerifiyCodeEdittext.getText().toString().trim();
        String password = mForgetPasswordPasswordTextview.getText().toString().trim();
        // Checks run in order, and the first failure shows its prompt and stops: empty account,
        // invalid phone number, empty code, empty password, length outside 6 to 16, then format.
        // Values are trimmed first, so surrounding spaces do not count toward the length; for
        // example, a 5-character password fails the length check, while a 16-character one passes
        // it.
        if (TextUtils.isEmpty(account)) {
            showPromptDialog(getString(R.string.prompt_empty_account));
        } else if (!CommonUtil.validatePhoneNumber(account)) {
            showPromptDialog(getString(R.string.prompt_invalid_account));
        } else if (TextUtils.isEmpty(verifyCode)) {
            showPromptDialog(getString(R.string.prompt_empty_verify_code));
        } else if (TextUtils.isEmpty(password)) {
            showPromptDialog(getString(R.string.prompt_empty_password));
        } else if (password.length()>16 ||password.length()<6) {
                showPromptDialog(getString(R.string.prompt_invalid_password));
        } else if (!CommonUtil.validatePassword(password)) {
            showPromptDialog(getString(R.string.tips_psw_format));
        } else {
            // The last argument is the region code text, which the user may have edited directly
            // because tvLocalCode is an EditText.
            mPresenter.doResetPassword(account, verifyCode, password, tvLocalCode.getText().toString().trim());
        }
    }

    /**
     * The watcher is created when the activity object is constructed, before onCreate. It reads
     * the bound views only when text changes, and by then bind has already run.
     */
    TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Rechecks all three fields on every change, not only the one that was edited, and
            // sets the background to match the enabled state.
            if (0 == mForgetPasswordAccountEdittext.getText().toString().trim().length() ||
                    0 == mForgetPasswordVerifiyCodeEdittext.getText().toString().trim().length() ||
                    0 == mForgetPasswordPasswordTextview.getText().toString().trim().length()) {
                mForgetPswNextBtn.setEnabled(false);
                mForgetPswNextBtn.setBackground(getResources().getDrawable(R.drawable.drawable_button_bg_enable_f));
            } else {
                mForgetPswNextBtn.setEnabled(true);
                mForgetPswNextBtn.setBackground(getResources().getDrawable(R.drawable.drawable_button_bg));
            }
        }
    };

    @OnClick(R.id.lay_select_location)
    public void onClick() {
        // The listener is attached to the object that show returns, after the sheet is displayed.
        // The selected index updates mIndex and both region views, and it must lie within
        // R.array.local.
        LocalBottomSheetFragment.newInstance().show(getSupportFragmentManager()).setDialogFragmentListener(new LocalBottomSheetFragment.LocalBottomSheetFragmentListener() {
            @Override
            public void onSelectedIndex(Dialog dialog, int index) {
                mIndex = index;
                tvLocalCode.setText(MyUtil.index2LocalCode(index));
                tvLocal.setText(getResources().getStringArray(R.array.local)[index]);

            }
        });
    }
}
