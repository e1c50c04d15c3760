/*
 * Shows the instructions for resetting a camera. When the user confirms the reset, it opens the
 * intent passed in under the "EXTRA_DATA" extra. ButterKnife fills the view fields and
 * IntentInjector fills mWifiIntent during onCreate.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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

public class ResetDeviceActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.has_reseted_device_button)
    Button mHasResetedDeviceButton;
    @BindView(R.id.reset_device_container)
    LinearLayout mResetDeviceContainer;
    @InjectIntent("EXTRA_DATA")
    Intent mWifiIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_device);
        ButterKnife.bind(this);
        IntentInjector.inject(this);

        // The toolbar fields are only usable after ButterKnife.bind above, so this setup must stay
        // after it.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_reset_camera);

    }

    @OnClick(R.id.has_reseted_device_button)
    public void onClick() {
        // When no intent was supplied, the button does nothing.
        if (mWifiIntent != null){
            startActivity(mWifiIntent);
        }
    }
}
