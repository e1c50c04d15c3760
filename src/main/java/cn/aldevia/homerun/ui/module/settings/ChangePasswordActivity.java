/*
 * Collects the current, new and confirmation passwords, checks them locally and hands a valid pair
 * to ChangePasswordViewPresenter. The presenter reports back through the ChangePasswordView
 * callbacks. The done menu action runs attmptSave. onStartChangePassowrd shows a loading dialog.
 * onSuccessChangePassword dismisses it and opens ResultActivity with success extras before
 * finishing. onErrorChangePassword turns the reported code into a prompt. finish is overridden so
 * that every call to it plays the same slide-out transition.
 */
package cn.aldevia.homerun.ui.module.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.mvp.presenter.ChangePasswordViewPresenter;
import cn.aldevia.homerun.mvp.view.ChangePasswordView;
import cn.aldevia.homerun.ui.module.login.ResultActivity;

import com.legendmohe.fontabletextview.ClearableFontableEditText;
import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.LogUtil;
import com.legendmohe.rappid.util.RxUtil;

import rx.Subscriber;

public class ChangePasswordActivity extends MvpBaseAppCompatActivity<ChangePasswordViewPresenter> implements ChangePasswordView {

    @BindView(R.id.change_password_confirm_edittext) ClearableFontableEditText mChangePasswordConfirmEdittext;
    @BindView(R.id.change_password_current_edittext) ClearableFontableEditText mChangePasswordCurrentEdittext;
    @BindView(R.id.change_password_new_edittext) ClearableFontableEditText mChangePasswordNewEdittext;
    @BindView(R.id.toolbar) Toolbar             mToolbar;
    @BindView(R.id.toolbar_title)TextView       mToolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        // setupViews uses no argument, so null is passed. It needs the toolbar and title views
        // bound just above.
        setupViews(null);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public void setupViews(View rootView) {
        ButterKnife.bind(this);
        // The toolbar becomes the action bar with its own title hidden, and the screen title is
        // shown in the separate title text view instead.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_change_password);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            // Done starts validation and is reported as consumed; other items, such as the up
            // arrow, fall through to the base class.
            case R.id.action_done:
                attmptSave();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected ChangePasswordViewPresenter createPresenterInstance() {
        return new ChangePasswordViewPresenter(this);
    }

    /**
     * Values are trimmed first, so "  abcdef  " counts as six characters. The checks run in order,
     * and only the first failing one shows its prompt.
     */
    private void attmptSave() {
        String curPwd   = mChangePasswordCurrentEdittext.getText().toString().trim();
        String newPwd   = mChangePasswordNewEdittext.getText().toString().trim();
        String confirmPwd   = mChangePasswordConfirmEdittext.getText().toString().trim();

        // Current password must be 6 to 16 characters inclusive. For example, "abc12" (5) fails
        // here even if the other fields are empty.
        if (curPwd.length() > 16 || curPwd.length() < 6) {
            showPromptDialog(getString(R.string.prompt_invalid_prev_password));
        } else if (TextUtils.isEmpty(newPwd)) {
            showPromptDialog(getString(R.string.prompt_empty_password));
        } else if (TextUtils.isEmpty(confirmPwd)) {
            showPromptDialog(getString(R.string.prompt_empty_confirm_password));
        } else if (newPwd.length() > 16 || newPwd.length() < 6) {
            showPromptDialog(getString(R.string.prompt_invalid_new_password));
        } else if (!newPwd.equals(confirmPwd)) {
            showPromptDialog(getString(R.string.change_password_not_confirm));
        } else if (!CommonUtil.validatePassword(newPwd)) {
            showPromptDialog(getString(R.string.tips_psw_format));
        } else {
            // Only input that passed every check reaches the presenter, and it receives the
            // trimmed values.
            mPresenter.doChangePassword(curPwd, newPwd);
        }
    }

    @Override
    public Context getContext() {
        // Supplies this activity as the Context required by the view interface.
        return ChangePasswordActivity.this;
    }

    @Override
    public void onStartChangePassowrd() {
        showLoadingDialog(getString(R.string.dialog_saving));
    }

    @Override
    public void onSuccessChangePassword() {
        dismissLoadingDialog();
        // Extras configure the result screen: success icon, title, button text and a copy of this
        // screen's toolbar title.
        Intent successIntent = new Intent(this, ResultActivity.class);
        successIntent.putExtra("EXTRA_IMAGE_RESID",
                               R.mipmap.ic_success_indicator);
        successIntent.putExtra("EXTRA_TITLE_TEXT",
                               getString(R.string.activity_title_change_password));
        successIntent.putExtra("EXTRA_BUTTON_TITLE",
                               getString(R.string.button_done));
        successIntent.putExtra("EXTRA_TOOLBAR_TITLE", mToolbarTitle.getText().toString().trim());
        startActivity(successIntent);
        // Finishing removes the form, so leaving the result screen does not return to it.
        finish();
    }

    @Override
    public void onErrorChangePassword(String desc, int errorCode) {
        // Codes without a case below keep this fallback, for example desc "bad request" with code
        // 42 gives "bad request 42".
        String msg = desc + " " + errorCode;
        // map known server error codes to localized messages
        switch (errorCode) {
            case 1001001:
                msg = getString(R.string.network_io_error);
                break;
            case 4001007:
            case 4001008:
                msg = getString(R.string.change_password_password_error);
                break;
            case 5031001:
                msg = getString(R.string.server_error);
                break;
        }
        showPromptDialog(msg);
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after super.finish so it applies to this exit.
        overridePendingTransition(android.R.anim.slide_in_left,
                                  R.anim.slide_out_to_right);
    }

    /**
     * Requests a string from the service given by getEzvOpenApiService, retried through
     * RetryWithDelay(5, 5) and run on the schedulers from RxUtil.applySchedulers. The result or
     * the error message is logged under the tag "abc".
     */
    private void obtainQRInfo() {
        XLinkApiManager.getInstance().getEzvOpenApiService()
                       .testKy()
                       .retryWhen(new RetryWithDelay(5, 5))
                       .compose(RxUtil.applySchedulers())
                       .subscribe(new Subscriber<String>() {
                           @Override
                           public void onCompleted() {

                           }

                           @Override
                           public void onError(Throwable e) {
                               LogUtil.i("abc", e.getMessage());
                           }

                           @Override
                           public void onNext(String s) {
                               LogUtil.i("abc", s);

                           }
                       });
    }
}
