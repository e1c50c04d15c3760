package cn.aldevia.homerun.ui.module.subscribe;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.aldevia.homerun.R;

import com.legendmohe.rappid.ui.BaseActivity;

/**
 * Typed alternative to scanning the camera's QR code: the serial number and verification code go
 * through the same steps as a scanned code (QRCodeActivity.startCameraConfig). The verification
 * code may stay empty; the connect screen asks for it then.
 */
public class InputSNActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private EditText mSerialNoEdittext;
    private EditText mVerifyCodeEdittext;
    private Button mNextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_sn);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mSerialNoEdittext = (EditText) findViewById(R.id.serial_no_edittext);
        mVerifyCodeEdittext = (EditText) findViewById(R.id.verify_code_edittext);
        mNextButton = (Button) findViewById(R.id.next_button);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.menu_input_sn);

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String serialNo = mSerialNoEdittext.getText().toString().trim();
                String verifyCode = mVerifyCodeEdittext.getText().toString().trim();
                if (!QRCodeActivity.startCameraConfig(InputSNActivity.this, serialNo, verifyCode)) {
                    showPromptDialog(getString(R.string.query_camera_invaild_sn));
                }
            }
        });
    }
}
