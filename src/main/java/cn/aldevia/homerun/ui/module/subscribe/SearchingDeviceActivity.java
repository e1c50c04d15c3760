/*
 * Lets the user confirm the phone's current Wi-Fi password and pushes the SSID and password to a
 * nearby device over the hiflying multicast smart-link, then moves on to DeviceSearchActivity.
 * onResume fills the form from MyUtil.getSSid() and a password cached per SSID. A connect tap
 * starts the linker, arms a one-minute timeout on mHandler and swaps the form (layConfig) for the
 * searching panel (laySearching). The linker's onCompleted or onTimeOut callback stops linking and
 * passes pid and type to the next screen. StopConnection and onDestroy detach the listener and
 * drop the pending timeout.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.util.ACache;
import cn.aldevia.homerun.util.MyUtil;
import cn.aldevia.homerun.util.SPBuild;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;
import com.legendmohe.fontabletextview.ClearableFontableEditText;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.AnimationUtil;

/**
 * 搜索设备页面
 */
public class SearchingDeviceActivity extends BaseActivity implements OnSmartLinkListener {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.wifi_name_edittext)
    ClearableFontableEditText wifiNameEdittext;
    @BindView(R.id.connect_wifi_password_textview)
    EditText connectWifiPasswordTextview;
    @BindView(R.id.connect_show_password_image)
    ImageView connectShowPasswordImage;
    @BindView(R.id.connect_wifi_button)
    Button connectWifiButton;
    @BindView(R.id.lay_config)
    LinearLayout layConfig;
    @BindView(R.id.connect_camera_connecting_imageview)
    ImageView connectCameraConnectingImageview;
    @BindView(R.id.connecting_camera_container)
    LinearLayout connectingCameraContainer;
    @BindView(R.id.lay_searching)
    LinearLayout laySearching;

    /**
     * Main-thread Handler, used in the code shown only to schedule and remove runnableTimeOut.
     */
    private MyHandler mHandler;
    /**
     * Per-SSID password store: the key is the SSID from MyUtil.getSSid(), and the value is the
     * trimmed password last used to start a link.
     */
    private ACache aCache;

    /**
     * pid and type come from the launching intent and are only forwarded to DeviceSearchActivity;
     * either is null if that extra was absent.
     */
    private String pid;
    private String type;
    /**
     * True while the searching panel is shown; syncView reads it to choose between the form and
     * the panel.
     */
    private boolean showSearching = false;
    private MulticastSmartLinker mSmartLinker;
    private boolean mIsConncting = false;

    private static class MyHandler extends Handler {
        private SearchingDeviceActivity perfence;
        public MyHandler(SearchingDeviceActivity perfence){
            this.perfence = perfence;
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_device);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(R.string.activity_title_search_device);

        pid = getIntent().getStringExtra("pid");
        type = getIntent().getStringExtra("type");

        aCache = ACache.get(this, "wifi_supplicant");
        mHandler = new MyHandler(this);
        mSmartLinker = MulticastSmartLinker.getInstance();
    }

    /**
     * Starts linking and schedules runnableTimeOut 60 * 1000 = 60000 ms later. StopConnection
     * removes that runnable, so a link that completes sooner does not reset the view afterwards.
     */
    private void configSmartLink(String ssid, String pwd){
        // 配网
        Startconnection(ssid, pwd);
        mHandler.postDelayed(runnableTimeOut, 60 * 1000);
    }

    /**
     * The listener is set before start so that completion and timeout callbacks reach this
     * activity. If start throws, the exception is printed and swallowed, and mIsConncting stays
     * false.
     */
    private void Startconnection(String ssid, String pwd) {
        try {
            mSmartLinker.setOnSmartLinkListener(this);
            mSmartLinker.start(this,pwd,ssid);
            mIsConncting = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Can run when no link is active, as onDestroy does after onCompleted has already stopped it;
     * exceptions from the linker are printed, not rethrown. The listener is cleared before stop,
     * so this activity is no longer registered when the linker shuts down.
     */
    private void StopConnection() {
        try {
            mHandler.removeCallbacks(runnableTimeOut);
            mIsConncting = false;
            mSmartLinker.setOnSmartLinkListener(null);
            mSmartLinker.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to the screen replaces any edited SSID text with
        // the current network name. The cached password is applied only when one exists for that
        // SSID; otherwise the field keeps its current text.
        wifiNameEdittext.setText(MyUtil.getSSid());
        String pswAcache = aCache.getAsString(MyUtil.getSSid());
        if (!TextUtils.isEmpty(pswAcache)) {
            connectWifiPasswordTextview.setText(pswAcache);
        }
    }

    @OnClick(R.id.connect_show_password_image)
    public void onShowPasswordImageClicked() {
        // The password counts as hidden only when the transformation is exactly
        // PasswordTransformationMethod. Any other method, including null, falls to the else branch
        // and hides it.
        if (connectWifiPasswordTextview.getTransformationMethod() != null
                && connectWifiPasswordTextview.getTransformationMethod().getClass().equals(PasswordTransformationMethod.class)) {
            connectWifiPasswordTextview.setTransformationMethod(null);
            connectShowPasswordImage.setSelected(true);
            connectShowPasswordImage.setImageResource(R.mipmap.ic_pwd_show);
        } else {
            connectWifiPasswordTextview.setTransformationMethod(new PasswordTransformationMethod());
            connectShowPasswordImage.setSelected(false);
            connectShowPasswordImage.setImageResource(R.mipmap.ic_pwd_hide);
        }
        // Puts the cursor back at the end of the text after the toggle.
        connectWifiPasswordTextview.setSelection(connectWifiPasswordTextview.getText().length());
    }

    /**
     * Per-module link events are ignored; only completion or timeout moves the flow on.
     */
    @Override
    public void onLinked(SmartLinkedModule smartLinkedModule) {
    }

    @Override
    public void onCompleted() {
        // Saves the SSID and trimmed password under PREF_WIFI_SSID and PREF_WIFI_PSW before
        // leaving. This is separate from the per-SSID cache written when linking started.
        new SPBuild(this)
                .addData("PREF_WIFI_SSID", MyUtil.getSSid())
                .addData("PREF_WIFI_PSW", connectWifiPasswordTextview.getText().toString().trim())
                .build();
        //配网完成，进行下一步
        StopConnection();
        // Passes from = 1 plus the forwarded pid and type; finish removes this screen, so going
        // back from DeviceSearchActivity does not land here.
        Intent intent = new Intent(this, DeviceSearchActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("pid", pid);
        intent.putExtra("type", type);
        startActivity(intent);
        finish();
    }

    @Override
    public void onTimeOut() {
        // A linker timeout takes the same route as completion, stopping the link and opening
        // DeviceSearchActivity with the same extras, but it does not save the Wi-Fi preferences.
        StopConnection();
        Intent intent = new Intent(this, DeviceSearchActivity.class);
        intent.putExtra("from", 1);
        intent.putExtra("pid", pid);
        intent.putExtra("type", type);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending runnable and message on the handler, then detaches and stops the
        // linker.
        mHandler.removeCallbacksAndMessages(null);
        StopConnection();
    }

    @OnClick(R.id.connect_wifi_button)
    public void onClick() {
        String psw = connectWifiPasswordTextview.getText().toString().trim();
        // Both fields must be non-empty after trimming, otherwise the tap does nothing. The SSID
        // that is linked and cached comes from MyUtil.getSSid(), not from the field text.
        if (!TextUtils.isEmpty(wifiNameEdittext.getText().toString().trim()) && !TextUtils.isEmpty(psw)) {
            //开始本地配网
            configSmartLink(MyUtil.getSSid(), psw);
            // Cached right after linking starts, so onResume can prefill this password the next
            // time the phone is on the same SSID.
            aCache.put(MyUtil.getSSid(), psw);

            showSearching = true;
            syncView();
        }
    }

    /**
     * Two mutually exclusive layouts: while searching, laySearching shows with the spinner
     * animation running; otherwise layConfig shows and the animation stops.
     */
    private void syncView() {
        if (showSearching) {
            layConfig.setVisibility(View.GONE);
            laySearching.setVisibility(View.VISIBLE);
            AnimationUtil.enableAnimationInImageView(connectCameraConnectingImageview, true);
        } else {
            layConfig.setVisibility(View.VISIBLE);
            laySearching.setVisibility(View.GONE);
            AnimationUtil.enableAnimationInImageView(connectCameraConnectingImageview, false);
        }
    }

    /**
     * Fires 60 s after configSmartLink unless StopConnection has removed it; it only switches the
     * view back to the form.
     */
    Runnable runnableTimeOut = new Runnable() {
        @Override
        public void run() {
            showSearching = false;
            syncView();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the searching panel is up, back returns to the form and consumes the event;
        // otherwise the normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (showSearching) {
                this.showSearching = false;
                syncView();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
