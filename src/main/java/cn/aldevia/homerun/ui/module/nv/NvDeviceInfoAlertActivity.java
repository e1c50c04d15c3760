/*
 * Screen that changes a device account's user name and password. onCreate reads a login handle, an
 * optional AccountInfo and a device id from the intent extras, then looks the device up in
 * NvDeviceInfoManage; with no device it closes. If AccountInfo was passed in, it is shown at once.
 * Otherwise it is fetched on a worker thread while the confirm button stays disabled. Confirming
 * checks the typed passwords, sends the new name and password on another worker thread, and on the
 * accepted result stores the new password locally and closes. Both workers post their results back
 * with runOnUiThread before touching views or fields.
 */
package cn.aldevia.homerun.ui.module.nv;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.NvDeviceInfoManage;

import com.legendmohe.rappid.ui.BaseActivity;
import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.media.LoginHandle;
import com.macrovideo.sdk.setting.AccountInfo;
import com.macrovideo.sdk.setting.DeviceAccountMessageSettingEX;

/**
 * 用来修改设备信息
 */

public class NvDeviceInfoAlertActivity extends BaseActivity {

    /**
     * Intent key for a parcelable AccountInfo. When it is absent, the activity fetches the account
     * itself.
     */
    public static final String EXTRA_INFO = "extra_info";
    /**
     * Intent key for the int id used to look up the DeviceInfo in NvDeviceInfoManage.
     */
    public static final String EXTRA_DEVICEID = "extra_device_id";

    /**
     * These two are fields rather than locals because the worker Runnable in alertDeviceInfo reads
     * them after that method returns.
     */
    private String strUerName;
    private String strNewPsw;
    /**
     * Device record from NvDeviceInfoManage. Its stored password is what the old-password entry is
     * checked against, and it is replaced after a successful save.
     */
    private DeviceInfo mDeviceInfo;
    private LoginHandle loginHandler;
    /**
     * Supplies the user id sent with the update. Confirm stays disabled until the fetch path fills
     * this field.
     */
    private AccountInfo accountInfo;
    private EditText etUserName, etOldPsw, etNewPsw, etConfirmPsw;
    private Button btnConfirm;
    private AlertDialog alertDialog;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nv_alert);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(R.string.title_edit_device_info);

        // The literal key "device_param" matches the key NvDeviceInfoEditActivity uses when it
        // starts this screen.
        loginHandler = getIntent().getExtras().getParcelable("device_param");
        accountInfo = getIntent().getExtras().getParcelable(EXTRA_INFO);
        int nDeviceId = getIntent().getExtras().getInt(EXTRA_DEVICEID);
        mDeviceInfo = NvDeviceInfoManage.getInstance().getDeviceInfo(nDeviceId);
        // A missing device ends the screen before findViews, so no view field is touched
        // afterwards.
        if (mDeviceInfo == null) {
            finish();
        } else {
            findViews();
            if (accountInfo == null) {
                getAccountInfoFromNetwork();
            } else {
                initView();
            }
        }
    }

    private void getAccountInfoFromNetwork() {
        showLoadingDialog();
        // Disabling confirm keeps alertDeviceInfo from reading the user id of a still-null
        // accountInfo.
        btnConfirm.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The SDK call waits for the device's reply, so it runs off the main thread.
                final AccountInfo info = DeviceAccountMessageSettingEX.getAccountMessage(mDeviceInfo, loginHandler);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The reply may arrive after the user has left. Skipping it then avoids
                        // showing dialogs on a finishing activity.
                        if (!isFinishing()) {
                            dismissLoadingDialog();
                            // A result of 256 stores the info, re-enables confirm and fills the
                            // view. A result of -257 shows the network-error text, and any other
                            // code shows a generic failure. Both error dialogs close the screen
                            // when dismissed.
                            if (info.getnResult() == 256) {
                                btnConfirm.setEnabled(true);
                                accountInfo = info;
                                initView();
                            } else if (info.getnResult() == -257) {
                                showInfoDialog(getString(R.string.notice_Result_NetError));
                            } else {
                                showInfoDialog(getString(R.string.get_info_fail));
                            }
                        }
                    }
                });

            }
        }).start();
    }


    private void initView() {
        // Only the user name is prefilled; the password fields start empty.
        etUserName.setText(accountInfo.getStrUserName());
    }

    private void findViews() {
        etUserName = (EditText) findViewById(R.id.et_user_name);
        etOldPsw = (EditText) findViewById(R.id.et_old_psw);
        etNewPsw = (EditText) findViewById(R.id.et_new_psw);
        etConfirmPsw = (EditText) findViewById(R.id.et_confirm_pas);
        btnConfirm = (Button) findViewById(R.id.btn_confirm_alert);
    }

    /**
     * Dispatches clicks by view id; only the confirm button has an action.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm_alert:
                alertDeviceInfo();
                break;
            default:
                break;
        }
    }

    private void alertDeviceInfo() {
        // Every entry is trimmed, so spaces typed around a password do not count toward it.
        strUerName = etUserName.getText().toString().trim();
        String strOldPsw = etOldPsw.getText().toString().trim();
        strNewPsw = etNewPsw.getText().toString().trim();
        String strConfirmPsw = etConfirmPsw.getText().toString().trim();
        if (TextUtils.isEmpty(strUerName))
            strUerName = "";
        if (TextUtils.isEmpty(strOldPsw))
            strOldPsw = "";
        if (TextUtils.isEmpty(strNewPsw))
            strNewPsw = "";
        if (TextUtils.isEmpty(strConfirmPsw))
            strConfirmPsw = "";
        // Nothing happens unless the new and confirm entries match exactly.
        if (strNewPsw.equals(strConfirmPsw)) {
            // The old entry must equal the password stored in mDeviceInfo, and the new one must
            // differ from it. For example, old "1234" with new "1234" gets the cannot-be-equal
            // prompt instead of a save.
            if (!strOldPsw.equals(mDeviceInfo.getStrPassword())) {
                showPromptDialog(getString(R.string.tips_nv_old_psw_error));
            } else if (strOldPsw.equals(strNewPsw)) {
                showPromptDialog(getString(R.string.tips_psw_cat_not_equals));
            } else {
                showLoadingDialog(getString(R.string.tips_saving));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // This local accountInfo shadows the field, so the user id is taken
                        // explicitly from the outer instance's field.
                        final AccountInfo accountInfo = DeviceAccountMessageSettingEX.setAccountMessage(mDeviceInfo, strUerName, strNewPsw, NvDeviceInfoAlertActivity.this.accountInfo
                                .getnUserID(), loginHandler);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On 256 the shared record gets the new password and is saved
                                // through NvDeviceInfoManage before finishing, so the edit
                                // screen's onResume reloads it. Other codes append the numeric
                                // result to the failure text; a code of 5 shows the message
                                // followed by "5".
                                if (accountInfo.getnResult() == 256) {
                                    mDeviceInfo.setStrPassword(strNewPsw);
                                    NvDeviceInfoManage.getInstance().updateDeviceInfo(mDeviceInfo);
                                    dismissLoadingDialog();
                                    finish();
                                } else if (accountInfo.getnResult() == -257) {
                                    showPromptDialog(getString(R.string.notice_Result_NetError));
                                } else {
                                    showPromptDialog(getString(R.string.tips_alert_info_fail) + accountInfo.getnResult());
                                }
                            }
                        });
                    }

                }).start();
            }
        }

    }

    private void showInfoDialog(String strMsg) {
        // The dialog's only button dismisses it and finishes the activity.
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_hint))
                .setMessage(strMsg)
                .setNegativeButton(getString(R.string.dialog_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                                finish();
                            }
                        }).show();
        // Making the dialog non-cancelable stops back presses or outside taps from closing it
        // without also finishing the screen.
        alertDialog.setCancelable(false);
    }

}
