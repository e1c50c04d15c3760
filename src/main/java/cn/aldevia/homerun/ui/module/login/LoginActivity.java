/*
 * Login screen that checks account and password input locally and hands valid credentials to
 * LoginViewPresenter, whose LoginView callbacks here show a loading dialog, close the screen or
 * show an error. ButterKnife.bind in onCreate must run before setupViews, since the listeners are
 * attached to the bound fields. The sign-in button and the keyboard's done action both go through
 * attemptLogin. Register and forgot-password branch on the build flavor, opening an email screen
 * directly in one case and an action sheet of phone or email in the other. The trimmed account
 * text is passed to the presenter on every pause.
 */
package cn.aldevia.homerun.ui.module.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.HomeRunApplication;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.mvp.presenter.LoginViewPresenter;
import cn.aldevia.homerun.mvp.view.LoginView;
import cn.aldevia.homerun.util.FlavorUtil;

import com.flyco.dialog.listener.OnOperItemClickL;
import com.flyco.dialog.widget.ActionSheetDialog;
import com.legendmohe.fontabletextview.ClearableFontableEditText;
import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.UIUtil;

public class LoginActivity extends MvpBaseAppCompatActivity<LoginViewPresenter> implements LoginView {

    private static final String TAG = "LoginActivity";
    @BindView(R.id.login_account_textview)
    ClearableFontableEditText mLoginAccountTextview;
    @BindView(R.id.login_password_textview)
    EditText mLoginPasswordTextview;
    @BindView(R.id.login_show_password_image)
    ImageView mLoginShowPasswordImage;
    /**
     * 登录按钮
     */
    @BindView(R.id.login_sign_in_button)
    Button mLoginButton;

    @BindView(R.id.iv_login_logo)
    ImageView mLoginLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Resets the shared static flag each time this screen is created, before views are set up.
        HomeRunApplication.allowLogin = false;
        setupViews(null);
    }

    @Override
    public void setupViews(View rootView) {
        mLoginPasswordTextview.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Fires on the layout's custom login action id, or on IME_NULL, which is what an
                // Enter key press delivers; returning true consumes the event.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
        // Both fields share one watcher, so an edit to either recomputes the sign-in button state
        // from both.
        mLoginAccountTextview.addTextChangedListener(textWatcher);
        mLoginPasswordTextview.addTextChangedListener(textWatcher);
        //焦点监听
        mLoginPasswordTextview.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only once the field gains focus with text in it is a key listener installed;
                // from then on any delete key press wipes the whole password, and since onKey
                // returns false the key still reaches the field.
                if (hasFocus && mLoginPasswordTextview.getText().toString().length() >= 1) {
                    mLoginPasswordTextview.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int KeyCode, KeyEvent event) {
                            if (KeyCode == KeyEvent.KEYCODE_DEL) {
                                mLoginPasswordTextview.setText("");
                            }
                            return false;
                        }
                    });
                }
            }
        });

        // For this flavor the logo and the account hint are swapped to the flavor's resources.
        if (FlavorUtil.isGuoWaiFlavor()) {
            mLoginLogo.setImageResource(R.mipmap.logo_guowai);
            mLoginAccountTextview.setHint(getString(R.string.hint_input_account_guowai));
        }
    }

    @Override
    protected LoginViewPresenter createPresenterInstance() {
        return new LoginViewPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With an account already filled in, focus moves straight to the password field.
        if (!TextUtils.isEmpty(mLoginAccountTextview.getText().toString().trim())) {
            mLoginPasswordTextview.requestFocus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Trimmed account is handed over on each pause so the last typed value is kept even if
        // login was never attempted.
        mPresenter.savePreviousAccount(mLoginAccountTextview.getText().toString().trim());
    }

    /**
     * Attempts to sign in the account specified by the login form. If there are form
     * errors (invalid account, missing fields, etc.), the errors are presented and no actual login
     * attempt is made.
     */
    private void attemptLogin() {
        Log.d(TAG, "attemptLogin");
        // Hide keyboard.
        UIUtil.hideSoftKeyboard(getWindow());

        // Every validation failure uses this same dialog title; only the message differs.
        String title = getString(R.string.login_signin_fail);
        // Store values at the time of the login attempt.
        String account = mLoginAccountTextview.getText().toString().trim();
        String pwd = mLoginPasswordTextview.getText().toString().trim();

        // Check for a valid account (phone number or email address).
        if (TextUtils.isEmpty(account)) {
            showPromptDialog(title, getString(R.string.tips_account_null));
        } else if (!CommonUtil.validatePhoneNumber(account) && !CommonUtil.validateEmail(account)) {
            showPromptDialog(title, getString(R.string.tips_account_format_error));
        } else if (TextUtils.isEmpty(pwd)) {
            // Check for a valid password.
            showPromptDialog(title, getString(R.string.prompt_empty_password));
        } else if (pwd.length() > 16 || pwd.length() < 6) {
            showPromptDialog(title, getString(R.string.prompt_invalid_password));
        } else {
            mPresenter.doLogin(account, pwd);
        }
    }

    @OnClick(R.id.login_sign_in_button)
    public void onSignInButtonPressed(Button button) {
        attemptLogin();
    }

    @OnClick(R.id.login_forgot_password_textview)
    public void onForgotPasswordClicked() {
        Log.d(TAG, "onForgotPasswordClicked");
        if (FlavorUtil.isGuoWaiFlavor()) {//国外版
            startActivity(ForgetEmailPswActivity.class);
        } else {//国内版
            showDialog2ForgetPsw();
        }
    }

    @OnClick(R.id.login_register_button)
    public void onRegisterClicked() {
        Log.d(TAG, "onRegisterClicked");
        if (FlavorUtil.isGuoWaiFlavor()) {//国外版
            startActivity(EmailRegisterActivity.class);
        } else {//国内版
            showDialog2Register();
        }
    }

    @OnClick(R.id.login_show_password_image)
    public void onShowPasswordImageClicked() {
        Log.d(TAG, "onShowPasswordImageClicked");
        // Only an exact PasswordTransformationMethod counts as masked; a null method or any other
        // class falls to the else branch and gets masked.
        if (mLoginPasswordTextview.getTransformationMethod() != null && mLoginPasswordTextview.getTransformationMethod().getClass().equals(PasswordTransformationMethod.class)) {
            mLoginPasswordTextview.setTransformationMethod(null);
            // Selected state and icon follow the visibility: selected with the show icon means
            // plain text is visible.
            mLoginShowPasswordImage.setSelected(true);
            mLoginShowPasswordImage.setImageResource(R.mipmap.ic_pwd_show);
        } else {
            mLoginPasswordTextview.setTransformationMethod(new PasswordTransformationMethod());
            mLoginShowPasswordImage.setSelected(false);
            mLoginShowPasswordImage.setImageResource(R.mipmap.ic_pwd_hide);
        }
        //切换后将EditText光标置于末尾
        mLoginPasswordTextview.setSelection(mLoginPasswordTextview.getText().length());
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void loadPreviousAccount(String account) {
        mLoginAccountTextview.setText(account);
    }

    @Override
    public void showLoginStart() {
        showLoadingDialog(getString(R.string.login_loginning));
    }

    @Override
    public void showLoginSuccess() {
        // Closing the activity returns to whatever screen lies beneath it.
        finish();
    }

    @Override
    public void showLoginFaild(String desc, int code) {
        // Default message is desc, a space, then the code, e.g. desc "fail" and code 42 gives
        // "fail 42"; the listed codes replace it with a resource string.
        String tips = desc + " " + code;
        switch (code){
            case 1001001:
                tips = getString(R.string.network_io_error);
                break;
            case 5031001:
                tips = getString(R.string.server_error);
                break;
            case 4001008:
            case 4001007:
                tips = getString(R.string.login_error_incorrect_password);
                break;
            case 4041011:
                tips = getString(R.string.login_error_user_not_exist);
                break;
            case 4001061:
                tips = getString(R.string.login_error_password_over_limit);
                break;
        }
        showPromptDialog(getString(R.string.login_signin_fail), tips);
    }

    /*** 账号/密码输入监听器 */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Button is disabled and greyed while either field is blank after trimming, so spaces
            // alone never enable it; it is enabled only when both have content.
            if (mLoginAccountTextview.getText().toString().trim().length() == 0 || mLoginPasswordTextview.getText().toString().trim().length() == 0) {
                mLoginButton.setBackground(getResources().getDrawable(R.drawable.drawable_button_bg_enable_f));
                mLoginButton.setEnabled(false);
            } else {
               mLoginButton.setEnabled(true);
                mLoginButton.setBackground(getResources().getDrawable(R.drawable.drawable_button_bg));
            }
        }
    };


    /**
     * 注册时弹框选择方式对话框
     */
    private void showDialog2Register(){
        // Positions in the click handler follow this array's order: 0 is phone registration, 1 is
        // email.
        final String[] stringItems = {getString(R.string.txt_register_phone),getString(R.string.txt_register_email) };
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        // cancelText is called twice on purpose: first with the label, then the overload taking a
        // color.
        dialog.title(getString(R.string.activity_title_register)).titleTextSize_SP(16.0f)
                .cancelText(getString(R.string.dialog_cancel))
                .cancelText(getResources().getColor(R.color.app_textcolor_red)).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        UIUtil.hideSoftKeyboard(LoginActivity.this.getWindow());
                        Bundle bundle = new Bundle();
                        // Phone registration gets the trimmed account under the key "EXTRA_DATA"
                        // so it can be prefilled; email registration gets nothing.
                        bundle.putString("EXTRA_DATA", mLoginAccountTextview.getText().toString().trim());
                        startActivity(RegisterActivity.class, bundle);
                        break;
                    case 1:
                        startActivity(EmailRegisterActivity.class);
                        break;
                    default:
                        break;
                }
                // The sheet is dismissed after any tap, including an unexpected position.
                dialog.dismiss();
            }
        });
    }

    private void showDialog2ForgetPsw(){
        // Same layout as the register sheet: position 0 is the phone path, 1 the email path.
        final String[] stringItems = {getString(R.string.item_phone),getString(R.string.item_email) };
        final ActionSheetDialog dialog = new ActionSheetDialog(this, stringItems, null);
        dialog.title(getString(R.string.item_title_account_type)).titleTextSize_SP(16.0f)
                .cancelText(getString(R.string.dialog_cancel))
                .cancelText(getResources().getColor(R.color.app_textcolor_red)).show();
        dialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position){
                    case 0:
                        UIUtil.hideSoftKeyboard(LoginActivity.this.getWindow());
                        Bundle bundle = new Bundle();
                        // Passes the trimmed account under "EXTRA_DATA" to the phone reset screen;
                        // the email reset screen opens without extras.
                        bundle.putString("EXTRA_DATA", mLoginAccountTextview.getText().toString().trim());
                        startActivity(ForgetPasswordActivity.class, bundle);
                        break;
                    case 1:
                        startActivity(ForgetEmailPswActivity.class);
                        break;
                    default:
                        break;
                }
                dialog.dismiss();
            }
        });
    }

}
