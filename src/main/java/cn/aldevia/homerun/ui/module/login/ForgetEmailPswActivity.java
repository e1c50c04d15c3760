/*
 * Collects an email address for password recovery, checks its format locally, and asks the auth
 * service to send a recovery email. On success it opens EmailRegisterCompleteActivity in recovery
 * mode with the address, where the user can ask for the mail again. The request runs on an IO
 * thread with callbacks on the main thread. A loading dialog is shown before the request and
 * dismissed in the error and success callbacks.
 */
package cn.aldevia.homerun.ui.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkAuthService;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.CommonUtil;

import java.io.IOException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ForgetEmailPswActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.et_email)
    EditText etEmail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_email_psw);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(getString(R.string.activity_title_forget_password));
    }

    @OnClick(R.id.btn_next_step)
    public void onClick() {
        // The input is trimmed so surrounding spaces neither fail validation nor reach the server.
        String strEmail = etEmail.getText().toString().trim();
        // Blank input returns silently, unlike a malformed address, which gets an error dialog.
        if (TextUtils.isEmpty(strEmail)) {
            return;
        }
        if (CommonUtil.validateEmail(strEmail)) {
            sendEmailForgetPswRequest(strEmail);
        } else {
            showPromptDialog(getString(R.string.tips_email_format_error));
        }
    }

    /**
     * strEmail is final so the anonymous subscriber can pass it on in onNext.
     */
    private void sendEmailForgetPswRequest(final String strEmail) {
        showLoadingDialog();
        XLinkAuthService.ForgotPasswordVerifyCodeRequest request = new XLinkAuthService.ForgotPasswordVerifyCodeRequest();
        request.email = strEmail;
        request.corp_id = Config.COMPANY_ID;
        XLinkApiManager.getInstance().getAuthService()
                .requestForgotPasswordVerifyCodeObservable(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XLinkApiSubscriber<Void>() {

                    @Override
                    protected void onIOError(IOException e) {
                        dismissLoadingDialog();
                        // IO failures go to the app-wide handler instead of the code switch below.
                        AppUtil.resolveGlobalIOException(ForgetEmailPswActivity.this, e);
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        dismissLoadingDialog();
                        String tips;
                        // Each listed code selects a local string resource, and two codes share
                        // one. Any other code shows the server's msg as it stands.
                        switch (error.code) {
                            case 1001001:
                                tips = getString(R.string.network_io_error);
                                break;
                            case 4001006:
                                tips = getString(R.string.email_use_err_hint);
                                break;
                            case 4001032:
                                tips = getString(R.string.email_no_active);
                                break;
                            case 4041004:
                            case 4041011:
                                tips = getString(R.string.email_not_registered);
                                break;
                            default:
                                tips = error.msg;
                                break;
                        }
                        showPromptDialog(tips);
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        dismissLoadingDialog();
                        // Passes the trimmed address and the recovery type. No password extra is
                        // needed, since that page reads it only in sign-up mode.
                        Intent intent = new Intent(ForgetEmailPswActivity.this, EmailRegisterCompleteActivity.class);
                        intent.putExtra(EmailRegisterCompleteActivity.EXTRA_EMAIL, strEmail);
                        intent.putExtra(EmailRegisterCompleteActivity.EXTRA_TYPE, EmailRegisterCompleteActivity.TYPE_FORGET_PSW);
                        startActivity(intent);
                    }
                });
    }
}
