/*
 * Screen where the user enters the Wi-Fi name and password for a new device, then continues to the
 * device-specific connect step. onCreate binds views and picks the device type. onResume fills the
 * name from MyUtil.getSSid and any password cached under that name. onConnectButtonClick validates
 * the input, caches the password per SSID, hands both values to SubscribeInfoManager and opens the
 * next screen. The ACache store "wifi_supplicant" is shared between the reads in onResume and the
 * writes on connect, while the show-password click toggles masking of the password field.
 */
package cn.aldevia.homerun.ui.module.subscribe.optimizeSub;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.SubscribeInfoManager;
import cn.aldevia.homerun.util.ACache;
import cn.aldevia.homerun.util.MyUtil;
import cn.aldevia.homerun.util.WifiUtils;

import com.legendmohe.rappid.ui.BaseActivity;

public class NewConfigWifiActivity extends BaseActivity {

    @BindView(R.id.wifi_name_edittext)
    EditText mConnectWifiTextview;
    @BindView(R.id.connect_wifi_password_textview)
    EditText mConnectWifiPasswordTextview;
    @BindView(R.id.connect_show_password_image)
    ImageView mConnectShowPasswordImage;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    /**
     * Selects the next screen: 0 opens EvzConnectModeActivity and 1 opens ConnectWifiActivity.
     */
    private int deviceType;
    private ACache aCache;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_wifi);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_new_device_connect_wifi);

        aCache = ACache.get(this, "wifi_supplicant");
        // After recreation the type is read back from the "type" key written in
        // onSaveInstanceState; on a fresh start it comes from SubscribeInfoManager.
        if (savedInstanceState != null) {
            deviceType = savedInstanceState.getInt("type");
        } else {
            deviceType = SubscribeInfoManager.getInstance().getDeviceType();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the name follows the network that is current whenever the
        // screen comes back to the front.
        mConnectWifiTextview.setText(MyUtil.getSSid());
        // Passwords are cached keyed by SSID, so an earlier password for this network is restored;
        // an empty or missing entry leaves the field unchanged.
        String pswAcache = aCache.getAsString(MyUtil.getSSid());
        if (!TextUtils.isEmpty(pswAcache)) {
            mConnectWifiPasswordTextview.setText(pswAcache);
        }
        // With the name already filled, focus moves straight to the password field.
        if (!TextUtils.isEmpty(mConnectWifiTextview.getText().toString())) {
            mConnectWifiPasswordTextview.requestFocus();
        }
    }

    @OnClick(R.id.connect_wifi_button)
    public void onConnectButtonClick() {
        String strWifiName = mConnectWifiTextview.getText().toString().trim();
        String strWifiPassword = mConnectWifiPasswordTextview.getText().toString().trim();
        // Checks run in order: an empty name, then an empty password, each show a prompt, and if
        // Wi-Fi is not connected nothing happens. Both values are trimmed first, so
        // whitespace-only input counts as empty.
        if (TextUtils.isEmpty(strWifiName)) {
            showPromptDialog(getString(R.string.new_device_input_wifi_ssid));
        } else if (TextUtils.isEmpty(strWifiPassword)) {
            showPromptDialog(getString(R.string.prompt_empty_password));
        } else if (WifiUtils.getInstance().isWifiConnect(this)) {
            // The cache and the manager take the SSID from MyUtil.getSSid, not from the typed
            // name, so editing the name field does not change what is stored.
            aCache.put(MyUtil.getSSid(), strWifiPassword);
            SubscribeInfoManager.getInstance().setWifiSsid(MyUtil.getSSid());
            SubscribeInfoManager.getInstance().setWifiPsw(strWifiPassword);
            // Any device type other than 0 or 1 stores the values but opens no screen.
            if (deviceType == 0) {
                startActivity(EvzConnectModeActivity.class);
            } else if (deviceType == 1) {
                startActivity(ConnectWifiActivity.class);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the manager's current device type, which onCreate reads back under the same key.
        outState.putInt("type", SubscribeInfoManager.getInstance().getDeviceType());
    }

    @OnClick(R.id.connect_show_password_image)
    public void onShowPasswordImageClicked() {
        // The password counts as hidden only when the transformation is exactly a
        // PasswordTransformationMethod; null or any other method is treated as shown, so the click
        // then masks it.
        if (mConnectWifiPasswordTextview.getTransformationMethod() != null && mConnectWifiPasswordTextview.getTransformationMethod().getClass().equals(
                PasswordTransformationMethod.class)) {
            //当前密码为隐藏
            mConnectWifiPasswordTextview.setTransformationMethod(null);
            // Selected state and icon track visibility: selected with the show icon means the
            // password is in plain text.
            mConnectShowPasswordImage.setSelected(true);
            mConnectShowPasswordImage.setImageResource(R.mipmap.ic_pwd_show);

        } else {
            //当前密码为显示，则隐藏密码
            mConnectWifiPasswordTextview.setTransformationMethod(new PasswordTransformationMethod());
            mConnectShowPasswordImage.setSelected(false);
            mConnectShowPasswordImage.setImageResource(R.mipmap.ic_pwd_hide);
        }
        // Puts the cursor back at the end of the text after the transformation change.
        mConnectWifiPasswordTextview.setSelection(mConnectWifiPasswordTextview.getText().length());
    }
}
