/*
 * Screen that shows a device's id and stored access password. The user can save a new password
 * into the local record or go on to change the device account. onCreate reads the device id and
 * login handle from the intent. onResume reloads the DeviceInfo from NvDeviceInfoManage each time,
 * so a password saved by NvDeviceInfoAlertActivity appears on return. The set-new-password button
 * fetches account info on a worker thread and opens NvDeviceInfoAlertActivity with it. Confirm
 * writes the name, user and password into the record and closes.
 */
package cn.aldevia.homerun.ui.module.nv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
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

public class NvDeviceInfoEditActivity extends BaseActivity {
    /**
     * Key for NvDeviceInfoManage lookups. It also becomes the device's name on save.
     */
    private int deviceId;
    private TextView tvDevId;
    private EditText etVisitPsw;
    private LoginHandle loginHandler;
    /**
     * Set only in onResume, so it stays null from onCreate until the first onResume.
     */
    private DeviceInfo mDeviceInfo; // 设备原始信息
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;


    public static final String EXTRA_DEVICEID = "extra_device_id";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nv_edit);
        ButterKnife.bind(this);
        deviceId = getIntent().getExtras().getInt(EXTRA_DEVICEID);
        loginHandler = getIntent().getExtras().getParcelable("device_param");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(R.string.title_edit_device_info);

        findViews();
    }

    private void syncView() {
        // Adding an empty string turns the int id into text. setText with a bare int would treat
        // the number as a resource id.
        tvDevId.setText(mDeviceInfo.getnDevID() + "");
        etVisitPsw.setText(mDeviceInfo.getStrPassword());
    }

    private void findViews() {
        tvDevId = (TextView) findViewById(R.id.tv_dev_id);
        etVisitPsw = (EditText) findViewById(R.id.et_visit_psw);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                alertDeviceInfo();
                break;
            case R.id.btn_set_new_psw:
                getAccountAnd2Edit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up changes made by the alert screen. If the record no longer
        // exists, this screen closes.
        mDeviceInfo = NvDeviceInfoManage.getInstance().getDeviceInfo(deviceId);
        if (mDeviceInfo == null) {
            finish();
            return;
        }
        syncView();
    }

    private void getAccountAnd2Edit() {
        showLoadingDialog(getString(R.string.tips_loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                // This SDK call waits for the device's reply, so it runs on a worker thread and
                // its result is posted back.
                final AccountInfo accountInfo = DeviceAccountMessageSettingEX.getAccountMessage(mDeviceInfo,
                        loginHandler);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // A result of 256 opens the alert screen with the fetched account, device
                        // id and login handle under the keys that screen reads. A result of -257
                        // shows the network error, and other codes show a generic failure.
                        if (accountInfo.getnResult() == 256) {
                            Intent intent = new Intent(NvDeviceInfoEditActivity.this, NvDeviceInfoAlertActivity.class);
                            intent.putExtra(NvDeviceInfoAlertActivity.EXTRA_INFO, accountInfo);
                            intent.putExtra(NvDeviceInfoAlertActivity.EXTRA_DEVICEID, mDeviceInfo.getnDevID());
                            // The cast selects the Parcelable overload of putExtra, which matches
                            // the getParcelable call on the receiving side.
                            intent.putExtra("device_param", (Parcelable) loginHandler);
                            startActivity(intent);
                        } else if (accountInfo.getnResult() == -257) {
                            showPromptDialog(getString(R.string.notice_Result_NetError));
                        } else {
                            showPromptDialog(getString(R.string.get_info_fail));
                        }
                    }
                });
            }
        }).start();
    }

    private void alertDeviceInfo() {
        // The name is always the device id and the user name is fixed to admin; only the password
        // comes from input.
        String strNickName = "" + deviceId;
        String strUserName = "admin";
        String strVisitPsw = etVisitPsw.getText().toString().trim();
        if (TextUtils.isEmpty(strNickName))
            strNickName = "";
        if (TextUtils.isEmpty(strUserName))
            strUserName = "";
        if (TextUtils.isEmpty(strVisitPsw))
            strVisitPsw = "";
        // The shared record is changed in place and saved through updateDeviceInfo before closing.
        // No SDK call is made in this method.
        mDeviceInfo.setStrName(strNickName);
        mDeviceInfo.setStrUsername(strUserName);
        mDeviceInfo.setStrPassword(strVisitPsw);
        NvDeviceInfoManage.getInstance().updateDeviceInfo(mDeviceInfo);
        finish();
    }


}
