/*
 * One-step guide screen. It shows the reset-device page under an add-device title and, once the
 * user taps the button to confirm the reset, opens the code-scanning screen. It keeps no state,
 * sets no result and does not finish itself, so back from the scanner returns here.
 */
package cn.aldevia.homerun.ui.module.device;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.ui.module.subscribe.QRCodeActivity;

import com.legendmohe.rappid.ui.BaseActivity;

/**
 * First page of adding a device again after a failed search: asks the user to reset the device,
 * then goes on to scanning its code (QRCodeActivity), where every add flow starts.
 */
public class NewDeviceGuideActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private Button mHasResetedDeviceButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same page as the camera reset step.
        setContentView(R.layout.activity_reset_device);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mHasResetedDeviceButton = (Button) findViewById(R.id.has_reseted_device_button);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The title is set after the toolbar is installed with its own title hidden, so this text
        // view is the only title shown.
        mToolbarTitle.setText(R.string.title_add_device);

        mHasResetedDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started by class alone with no extras, so the scanner begins its flow without
                // any device data.
                startActivity(QRCodeActivity.class);
            }
        });
    }
}
