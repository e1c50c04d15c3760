/*
 * Email sign-up screen. It reads an email and a password, checks them locally, then sends a
 * register-by-email request through the XLink auth service. The request runs on an IO thread and
 * its results come back on the main thread. A loading dialog is shown before the request and
 * dismissed in each of the three callbacks overridden here. Success opens
 * EmailRegisterCompleteActivity with the credentials; failures show a prompt dialog.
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
import cn.aldevia.homerun.util.FlavorUtil;

import com.legendmohe.fontabletextview.ClearableFontableEditText;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.CommonUtil;

import java.io.IOException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmailRegisterActivity extends BaseActivity {
   @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.et_email) ClearableFontableEditText etEmail;
    @BindView(R.id.et_psw) EditText etPsw;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_email_register);
        // Binding must come after setContentView, because the views are looked up in the layout
        // that call inflates.
        ButterKnife.bind(this);

        // The getSupportActionBar calls below depend on the toolbar installed here. The built-in
        // title is hidden, so the text shown comes from toolbarTitle.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(R.string.title_email_register);
    }

    @OnClick(R.id.btn_next_step)
    public void onClick() {
        // Both values are trimmed, so surrounding spaces neither count toward the length checks
        // nor get sent.
        final String strEmail = etEmail.getText().toString().trim();
        final String strPsw = etPsw.getText().toString().trim();
        // The method returns silently only when both fields are empty. If just one is empty, it
        // falls through to the checks below.
        if(TextUtils.isEmpty(strEmail)&&TextUtils.isEmpty(strPsw)){
            return;
        }

        // The checks run in order and only the first failure is shown: email format, then password
        // length, then password format.
        if(!CommonUtil.validateEmail(strEmail)){
            showPromptDialog(getString(R.string.tips_email_format_error));
        }else if (strPsw.length() < 6 || strPsw.length() > 16) {
            showPromptDialog(getString(R.string.prompt_invalid_password));
        } else if (!CommonUtil.validatePassword(strPsw)) {
            showPromptDialog(getString(R.string.tips_psw_format));
        } else {


            // From here on, every callback below dismisses this dialog before doing anything else.
            showLoadingDialog();

            XLinkAuthService.RegisterByMailRequest request = new XLinkAuthService.RegisterByMailRequest();
            request.corp_id=Config.COMPANY_ID;
            request.email = strEmail;
            request.password = strPsw;
            request.source="2";

            if(!FlavorUtil.isDefaultLocal()){//如果语言不是默认语言，那么指定为英文
                request.local_lang="en-us";
            }

            // subscribeOn moves the network call to the IO scheduler. observeOn delivers the
            // callbacks on the UI thread, where they can update dialogs and start activities.
            XLinkApiManager.getInstance().getAuthService().requestRegisterByEmailObservable(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new XLinkApiSubscriber<XLinkAuthService.RegisterResponse>() {
                @Override
                protected void onIOError(IOException ex) {
                    dismissLoadingDialog();
                    // IO failures go to the app-wide handler instead of the code switch below.
                    AppUtil.resolveGlobalIOException(EmailRegisterActivity.this,ex);
                }

                @Override
                public void onApiError(XLinkErrorUtil.ErrorWrapper.Error ex) {
                    dismissLoadingDialog();
                    String strErrorMsg="";
                    // Known codes map to string resources, and several codes share the
                    // incorrect-password message. Any other code shows the server message, a
                    // space, then the code: a message "bad" with code 123 displays "bad 123".
                    switch (ex.code) {
                        case 4001006:
                            strErrorMsg = getString(R.string.email_use_err_hint);
                            break;
                        case 4001032://未激活
                            strErrorMsg= getString(R.string.email_no_active);
                            break;
                        case 4041011:
                        case 4001007://密码错误
                        case 4001008://密码错误
                            strErrorMsg = getString(R.string.login_error_incorrect_password);
                            break;
                        case 5031001:
                            strErrorMsg = getString(R.string.server_error);
                            break;
                        case 1001001://网络异常
                            strErrorMsg = getString(R.string.network_io_error);
                            break;
                        default:
                            strErrorMsg=ex.msg+" "+ex.code;
                    }
                    showPromptDialog(strErrorMsg);
                }

                @Override
                public void onNext(XLinkAuthService.RegisterResponse data) {
                    dismissLoadingDialog();
                    // The next screen gets the trimmed email and password with TYPE_EMAIL_REGISTER.
                    Intent it=new Intent(EmailRegisterActivity.this,EmailRegisterCompleteActivity.class);
                    it.putExtra(EmailRegisterCompleteActivity.EXTRA_EMAIL,strEmail);
                    it.putExtra(EmailRegisterCompleteActivity.EXTRA_TYPE,EmailRegisterCompleteActivity.TYPE_EMAIL_REGISTER);
                    it.putExtra(EmailRegisterCompleteActivity.EXTRA_PSW,strPsw);
                    // This activity is not finished here, so it stays on the back stack beneath
                    // the next screen.
                    startActivity(it);
                }
            });

        }
    }
}
