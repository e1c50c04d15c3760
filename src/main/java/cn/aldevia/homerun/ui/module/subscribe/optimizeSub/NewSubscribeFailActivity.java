/*
 * Final screen of a failed add-device attempt: onCreate inflates the layout, binds the views,
 * shows the cause text from the launching intent and wires two buttons. Retry picks the screen to
 * restart from by the device type held in SubscribeInfoManager, then closes this screen. The home
 * button restarts the task at MainActivity.
 */
package cn.aldevia.homerun.ui.module.subscribe.optimizeSub;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.SubscribeInfoManager;
import cn.aldevia.homerun.ui.module.MainActivity;

import com.legendmohe.rappid.ui.BaseActivity;

/**
 * End of a failed add-device attempt. Shows the cause passed under "extra_cause" and offers a
 * retry, which goes back to the reset tips (Wi-Fi feeder) or to the Wi-Fi settings (camera
 * feeder), or a return to the device list.
 */
public class NewSubscribeFailActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private TextView mCauseTextview;
    private Button mRetryButton;
    private Button mHomeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_subscribe_fail);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mCauseTextview = (TextView) findViewById(R.id.cause_textview);
        mRetryButton = (Button) findViewById(R.id.retry_button);
        mHomeButton = (Button) findViewById(R.id.home_button);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The platform title is hidden because the title is shown in the layout's own
        // toolbar_title TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.new_device_add_device_fail);

        // A missing extra yields null, which TextView shows as empty text, so the cause line is
        // blank rather than failing.
        mCauseTextview.setText(getIntent().getStringExtra("extra_cause"));

        mRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Device type 1 is the Wi-Fi feeder, whose flow starts again at resetting the
                // device; the camera feeder goes back to entering the Wi-Fi password. CLEAR_TOP
                // closes the screens above the target when it is still in the task.
                Class<?> target = SubscribeInfoManager.getInstance().getDeviceType() == 1
                        ? TipsResetWifiActivity.class : NewConfigWifiActivity.class;
                Intent intent = new Intent(NewSubscribeFailActivity.this, target);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing matters when the target is not in the task: CLEAR_TOP then removes
                // nothing, and without finish this failure screen would stay behind the new one.
                finish();
            }
        });
        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the success path: MainActivity becomes the only screen in the task.
                Intent intent = new Intent(NewSubscribeFailActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // No finish is needed here because CLEAR_TASK already removes this screen with the
                // rest of the task.
                startActivity(intent);
            }
        });
    }
}
