/*
 * Guide screen where the user chooses wired or wireless setup for a device whose serial number,
 * verify code and type arrive as intent extras. Both buttons build the same Intent for
 * ConfigWifiActivity. The wired button starts it directly, while the wireless button starts
 * ResetDeviceActivity and passes that Intent along under "EXTRA_DATA".
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.CommonUtil;

public class ConfigWifiGuideActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.connect_without_wifi_button)
    Button mConnectWithoutWifiButton;
    @BindView(R.id.connect_with_wifi_button)
    Button mConnectWithWifiButton;
    @BindView(R.id.connect_device_step_one_container)
    LinearLayout mConnectDeviceStepOneContainer;

    /**
     * These three fields are filled from the named extras by IntentInjector.inject in onCreate and
     * are null before that.
     */
    @InjectIntent(value = "SerialNo")
    String mCameraSN;
    @InjectIntent(value = "very_code")
    String mVerifyCode;
    @InjectIntent(value = "device_type")
    String mDeviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_wifi_guide);
        ButterKnife.bind(this);
        IntentInjector.inject(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_conenct_camera_guide);
    }

    @OnClick({R.id.connect_without_wifi_button, R.id.connect_with_wifi_button})
    public void onClick(View v) {
        Intent intent = new Intent(ConfigWifiGuideActivity.this, ConfigWifiActivity.class);
        intent.putExtra("SerialNo", mCameraSN);
        // The verify code is added only when present, while the serial number and device type are
        // added even when null.
        if (mVerifyCode != null) {
            intent.putExtra("very_code", mVerifyCode);
        }
        // Both support flags are true whichever button was pressed.
        intent.putExtra("support_Wifi", true);
        intent.putExtra("support_net_work", true);
        intent.putExtra("device_type", mDeviceType);

        // Any other view id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.connect_without_wifi_button://有线配置
                startActivity(intent);
                break;

            case R.id.connect_with_wifi_button://无线配置

                // The prepared Intent is not started here; it goes in a bundle under "EXTRA_DATA"
                // to ResetDeviceActivity.
                startActivity(ResetDeviceActivity.class, CommonUtil.bundleForPair("EXTRA_DATA", intent));
                break;
        }
    }

}
