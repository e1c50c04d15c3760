/*
 * Shows the page that follows an email submission, either for sign-up or for password recovery,
 * chosen by an int extra that defaults to sign-up. In recovery mode it reveals a header image, a
 * message with the address highlighted, and a tappable link that repeats the server request. In
 * sign-up mode those views stay hidden. Requests go through the auth service on an IO thread, with
 * results delivered on the main thread, and success shows a toast. The complete button clears the
 * task and opens the login screen.
 */
package cn.aldevia.homerun.ui.module.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import cn.aldevia.homerun.util.FlavorUtil;

import com.legendmohe.rappid.ui.BaseActivity;

import java.io.IOException;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EmailRegisterCompleteActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate. ForgetEmailPswActivity supplies the email and type, and
     * EXTRA_PSW is read only in sign-up mode.
     */
    public static final String EXTRA_EMAIL = "extra_email";
    public static final String EXTRA_PSW = "extra_psw";
    public static final String EXTRA_TYPE = "extra_type";
    public static final int TYPE_EMAIL_REGISTER = 0;
    public static final int TYPE_FORGET_PSW = 1;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.iv_head_homerun)
    ImageView ivHead;
    @BindView(R.id.tips_send)
    TextView tipsSend;
    @BindView(R.id.tips_no_receive)
    TextView tipsNoReceive;
    @BindView(R.id.btnComplete)
    Button btnComplete;

    private int type;// 0：注册 1:找回密码
    /**
     * Both values come from the launching intent and are reused by the resend link. strPsw stays
     * null outside sign-up mode.
     */
    private String strEmail;
    private String strPsw;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_email_register_complete);
        // Binding must follow setContentView so the required lookups find their views, and toolbar
        // is non-null only after this call.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        strEmail = getIntent().getStringExtra(EXTRA_EMAIL);
        // A missing EXTRA_TYPE falls back to sign-up mode.
        type = getIntent().getExtras().getInt(EXTRA_TYPE, TYPE_EMAIL_REGISTER);

        if (type == TYPE_EMAIL_REGISTER) {
            toolbarTitle.setText(getString(R.string.title_email_register));
            strPsw = getIntent().getExtras().getString(EXTRA_PSW);
            // Sign-up mode hides the tips and never builds their text, so only recovery mode gets
            // the highlighted address and the clickable span.
            changeUi(false);
        } else {
            toolbarTitle.setText(getString(R.string.activity_title_forget_password));
            changeUi(true);
            initTipsSendEmail();
            initTipsNoReceive();
        }
    }

    /**
     * true shows the header image and both tips. false hides them with GONE so they take no layout
     * space.
     */
    private void changeUi(boolean isFoget) {
        if (isFoget) {
            ivHead.setVisibility(View.VISIBLE);
            tipsSend.setVisibility(View.VISIBLE);
            tipsNoReceive.setVisibility(View.VISIBLE);
        } else {
            ivHead.setVisibility(View.GONE);
            tipsSend.setVisibility(View.GONE);
            tipsNoReceive.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btnComplete)
    public void onClick() {
        //just go to login page
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK finishes every activity in the task before login
        // starts, so pressing back from login does not return to this flow.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void initTipsNoReceive() {
        tipsNoReceive.setText(getClickableSpan());
        // LinkMovementMethod lets a ClickableSpan inside a TextView receive taps. Without it the
        // text renders, but the span's onClick never fires.
        tipsNoReceive.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableString getClickableSpan() {
        String text;
        // The two modes differ only in the last string part.
        if (type == TYPE_EMAIL_REGISTER) {
            text = getString(R.string.l0_email)+ getString(R.string.l1_email)+ getString(R.string.l2_email);
        } else {
            text = getString(R.string.l0_email)+ getString(R.string.l1_email)+ getString(R.string.l2_email_back);
        }
        // Both spans run from two characters past the first "2" in the text to its end. With the
        // first "2" at index 10 they cover index 12 onward, and with no "2" indexOf gives -1, so
        // they start at index 1.
        SpannableString spanStr = new SpannableString(text);
        //设置下划线文字
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The tap repeats the request for the current mode, using the email and password
                // captured in onCreate.
                if (type == TYPE_EMAIL_REGISTER) {
                    registerUserByEmail(strEmail, strPsw);
                } else {
                    sendEmailForgetPswRequest(strEmail);
                }
            }
        }, text.indexOf("2") + 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //设置文字的颜色
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.blue_light)), text.indexOf("2") + 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    private void initTipsSendEmail() {
        if (type == TYPE_EMAIL_REGISTER) {
            tipsSend.setText(getString(R.string.reg_send_mail_success_text, strEmail));
        } else {
            tipsSend.setText(getString(R.string.reg_send_mail_back_text, strEmail));
        }
        SpannableStringBuilder style = new SpannableStringBuilder(tipsSend.getText());
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#12a8ee")), tipsSend.getText().toString().indexOf(strEmail), tipsSend.getText().toString().indexOf(strEmail) + strEmail.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipsSend.setText(style);
    }

    /**
     * Success shows a toast and leaves this page open.
     */
    private void sendEmailForgetPswRequest(String strEmail) {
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

                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        showShortToast(getString(R.string.forget_password_emai_sent));
                    }

                });
    }

    private void registerUserByEmail(String strEmail, String strPsw) {
        XLinkAuthService.RegisterByMailRequest request = new XLinkAuthService.RegisterByMailRequest();
        request.corp_id = Config.COMPANY_ID;
        request.email = strEmail;
        request.password = strPsw;
        request.source = "2";   //自定义字段

	    // Flavors other than the default locale send an explicit language. The default flavor
	    // leaves local_lang unset.
	    if(!FlavorUtil.isDefaultLocal()){
		    request.local_lang = "en-us";
	    }

        XLinkApiManager.getInstance().getAuthService()
                .requestRegisterByEmailObservable(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new XLinkApiSubscriber<XLinkAuthService.RegisterResponse>() {

                    @Override
                    protected void onIOError(IOException e) {

                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {

                    }

                    @Override
                    public void onNext(XLinkAuthService.RegisterResponse registerResponse) {
                        // Success only informs the user, and the page stays open so they can tap
                        // complete.
                        showShortToast(getString(R.string.activate_account_emai_sent));
                    }

                });
    }
}
