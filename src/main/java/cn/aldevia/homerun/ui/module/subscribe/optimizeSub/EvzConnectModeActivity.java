package cn.aldevia.homerun.ui.module.subscribe.optimizeSub;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.aldevia.homerun.R;

import com.legendmohe.rappid.ui.BaseActivity;

/**
 * Lets the user choose how the camera feeder joins the Wi-Fi network kept in
 * SubscribeInfoManager: smart config (EvzSmartConfigActivity) or a QR code shown to the camera
 * (EvzGenerateQRImgActivity). This screen stays below the chosen one.
 */
public class EvzConnectModeActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private Button mSmartConfigButton;
    private Button mQrConfigButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evz_connect_mode);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mSmartConfigButton = (Button) findViewById(R.id.smart_config_button);
        mQrConfigButton = (Button) findViewById(R.id.qr_config_button);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_evz_connect_mode);

        mSmartConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EvzSmartConfigActivity.class);
            }
        });
        mQrConfigButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(EvzGenerateQRImgActivity.class);
            }
        });
    }
}
