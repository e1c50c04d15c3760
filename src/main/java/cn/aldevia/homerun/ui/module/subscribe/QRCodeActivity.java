/*
 * Scans a QR code with the camera and routes the text to one of two setup flows. initManage wires
 * a CaptureManager to the scanner view and to the result callback. The lifecycle, save-state,
 * permission and key events are then passed on to the manager or the view, so scanning follows the
 * activity's state. Text starting with "XQR:" and containing ";;" is parsed for pid and type and
 * opens PrepareActivity. Any other text is split into a serial number and a verification code and
 * handed to startCameraConfig. A parse or validation failure shows the unknown-code prompt, and
 * the menu offers typed entry through InputSNActivity.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.SubscribeInfoManager;
import cn.aldevia.homerun.ui.module.subscribe.optimizeSub.NewConfigWifiActivity;
import cn.aldevia.homerun.vendor.CaptureManager;
import cn.aldevia.homerun.vendor.DecoratedBarcodeView;

import com.journeyapps.barcodescanner.BarcodeResult;
import com.legendmohe.rappid.ui.BaseActivity;
import com.videogo.exception.ExtraException;
import com.videogo.util.LocalValidate;

public class QRCodeActivity extends BaseActivity {

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.scan_zxing_view)
    DecoratedBarcodeView mScanZxingView;

    /**
     * Created in initManage during onCreate; every lifecycle method below dereferences it.
     */
    CaptureManager mCaptureManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbarTitle.setText(R.string.activity_title_qr_code);
        mScanZxingView.setStatusText("");

        // Must run after binding, because the manager needs mScanZxingView, and before onStart
        // calls decode.
        initManage(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_camera_input_sn, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        // Other items, including the toolbar up arrow, fall through to the superclass.
        if (item.getItemId() == R.id.action_input) {
            startActivity(InputSNActivity.class);
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    private void initManage(Bundle savedInstanceState) {
        mCaptureManager = new CaptureManager(this, mScanZxingView);
        mCaptureManager.setResultCallback(mResultCallback);
        mCaptureManager.initializeFromIntent(getIntent(), savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Decoding and the viewfinder animation start on every onStart; the animation is cleared
        // again in onStop.
        mCaptureManager.decode();
        mScanZxingView.getViewFinder().initAnimator();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mScanZxingView.getViewFinder().clearAnimator();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCaptureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCaptureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCaptureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCaptureManager.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mCaptureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first, and default handling runs only if it does not
        // consume it.
        return mScanZxingView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    /**
     * A field initializer, so the callback already exists when initManage registers it in
     * onCreate.
     */
    private CaptureManager.ResultCallback mResultCallback = new CaptureManager.ResultCallback() {
        @Override
        public void onResult(BarcodeResult result) {
            // Null or empty scan text is ignored and shows no prompt.
            if (!TextUtils.isEmpty(result.getText())) {
                String resultText = result.getText();
                if (resultText.startsWith("XQR:") && resultText.contains(";;")){
                    // Only the text before the first ";;" is parsed; for
                    // "XQR:a;b;PID:p1;TYPE:t2;;x" that is "XQR:a;b;PID:p1;TYPE:t2".
                    resultText = resultText.split(";;")[0];
                    startParsingWifiVersion(resultText);
                }else {
                    startParsingCameraSN(resultText);
                }
            }
        }
    };

    private void startParsingWifiVersion(String result) {
        try {
            String[] resultSplit = result.replace("XTTR:", "").replace(";;", "").split(";");
            // With the example, the split on ";" gives four parts; parts 2 and 3 give pid "p1" and
            // type "t2", the text after each one's first colon.
            String pid = resultSplit[2].split(":")[1];
            String type = resultSplit[3].split(":")[1];
            SubscribeInfoManager.getInstance().reset();
            SubscribeInfoManager.getInstance().setDeviceType(1);

            Intent intent = new Intent(this, PrepareActivity.class);
            intent.putExtra("pid", pid);
            intent.putExtra("type", type);
            startActivity(intent);
        } catch (Exception e) {
            handleUnknownQRCode();
        }
    }

    // Splits the scanned text at line breaks into serial number and verification code
    private void startParsingCameraSN(String cameraSN) {
        String serialNoStr = "";
        String serialVeryCodeStr = "";
        String[] newlineCharacterSet = {"\n\r", "\r\n", "\r", "\n"};
        String stringOrigin = cameraSN;
        int newlineCharacterIndex = -1;
        int newlineCharacterLength = 1;

        // The first separator in list order that occurs wins, not the earliest position, and a
        // match at index above length minus 3 is discarded.
        for (String string : newlineCharacterSet) {
            if (newlineCharacterIndex == -1) {
                newlineCharacterIndex = cameraSN.indexOf(string);
                if (newlineCharacterIndex > stringOrigin.length() - 3) {
                    newlineCharacterIndex = -1;
                }
                if (newlineCharacterIndex != -1) {
                    newlineCharacterLength = string.length();
                }
            }
        }

        // Drops the first line: "HEAD\r\nSN123\r\nCODE\r\n" becomes "SN123\r\nCODE\r\n".
        if (newlineCharacterIndex != -1) {
            cameraSN = cameraSN.substring(newlineCharacterIndex + newlineCharacterLength);
        }

        int serialNoIndex = -1;
        // The text before the next separator is the serial number, "SN123" in the example.
        for (String string : newlineCharacterSet) {
            if (serialNoIndex == -1) {
                serialNoIndex = cameraSN.indexOf(string);
                if (serialNoIndex != -1) {
                    serialNoStr = cameraSN.substring(0, serialNoIndex);
                    newlineCharacterLength = string.length();
                }
            }
        }

        if (serialNoStr != null && serialNoIndex != -1 && serialNoIndex + newlineCharacterLength <= cameraSN.length()) {
            // Leaves "CODE\r\n" in the example.
            cameraSN = cameraSN.substring(serialNoIndex + newlineCharacterLength);
        }

        int veryCodeIndex = -1;
        // The text before the following separator becomes the verification code, "CODE" in the
        // example.
        for (String string : newlineCharacterSet) {
            if (veryCodeIndex == -1) {
                veryCodeIndex = cameraSN.indexOf(string);
                if (veryCodeIndex != -1) {
                    serialVeryCodeStr = cameraSN.substring(0, veryCodeIndex);
                }
            }
        }

        if (serialNoStr != null && veryCodeIndex != -1 && veryCodeIndex + newlineCharacterLength <= cameraSN.length()) {
            cameraSN = cameraSN.substring(veryCodeIndex + newlineCharacterLength);
        }

        if (cameraSN != null && cameraSN.length() > 0) {

        }

        // With no separator after the first line, the whole remainder is the serial number:
        // "SN123" alone gives serial "SN123" and an empty code.
        if (serialNoIndex == -1) {
            serialNoStr = cameraSN;
        }

        if (serialNoStr == null) {
            serialNoStr = stringOrigin;
        }
        // An invalid serial number shows the unknown-code prompt.
        if (!startCameraConfig(this, serialNoStr, serialVeryCodeStr)) {
            handleUnknownQRCode();
        }
    }

    /**
     * Validates the camera serial number and, if it is valid, makes it and the verification code
     * the subscribe state and opens NewConfigWifiActivity. InputSNActivity uses it for typed
     * values. Returns false for an invalid serial number, leaving the subscribe state untouched.
     */
    static boolean startCameraConfig(BaseActivity activity, String serialNoStr, String serialVeryCodeStr) {
        LocalValidate mLocalValidate = new LocalValidate();

        try {
            mLocalValidate.localValidatSerialNo(serialNoStr);
        } catch (ExtraException e) {
            return false;
        }

        SubscribeInfoManager.getInstance().reset();
        SubscribeInfoManager.getInstance().setCameraSN(serialNoStr);
        SubscribeInfoManager.getInstance().setCameraVeryCode(serialVeryCodeStr);
        SubscribeInfoManager.getInstance().setDeviceType(0);


        activity.startActivity(NewConfigWifiActivity.class);
        return true;
    }

    /**
     * Shared by both parsing paths whenever a scan cannot be used.
     */
    private void handleUnknownQRCode() {
        showPromptDialog(getString(R.string.seaching_camera_info_unknown_qrcode));
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every close of the scanner slides out to the right.
        overridePendingTransition(android.R.anim.slide_in_left, R.anim.slide_out_to_right);
    }
}
