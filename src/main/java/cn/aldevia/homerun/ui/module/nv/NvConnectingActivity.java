/*
 * Waits up to about sixty seconds for a configured camera to appear on the local network and
 * reports the outcome. updateRunnable ticks once a second on the main thread and advances the
 * progress wheel. Every fifth tick it posts searchRunnable to a background HandlerThread, which
 * scans the LAN for the device ID from the intent. A match turns off further scans, saves the
 * SSID, password and updated device info, and opens the device list after a further delay;
 * reaching MAX_COUNT without a match shows a failure prompt. With EXTRA_AUTO true, the network
 * setting is also sent to the device from here first.
 */
package cn.aldevia.homerun.ui.module.nv;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.NvDeviceInfoManage;
import cn.aldevia.homerun.ui.custom.ProgressWheel;
import cn.aldevia.homerun.util.SPBuild;

import com.legendmohe.rappid.ui.BaseActivity;
import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.media.LoginHandle;
import com.macrovideo.sdk.media.LoginHelperEX;
import com.macrovideo.sdk.setting.DeviceNetwordSettingEX;
import com.macrovideo.sdk.tools.DeviceScanner;

import java.util.ArrayList;

public class NvConnectingActivity extends BaseActivity {

    public static final String EXTRA_DEVID = "device_id";
    public static final String EXTRA_SSID = "extra_ssid";
    public static final String EXTRA_PSW = "extra_psw";
    public static final String EXTRA_AUTO = "extra_auto";

    /**
     * Number of one-second ticks before giving up: about 60 s in all, with at most 12 LAN scans,
     * at ticks 5, 10, and so on up to 60.
     */
    private static final int MAX_COUNT = 60;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.progress)
    ProgressWheel progressBar;

    /**
     * Ticks done so far; only updateRunnable changes it, counting from 0 up to MAX_COUNT.
     */
    private int count;

    @BindView(R.id.lay_config)
    LinearLayout layConfig;

    private int deviceId;
    private String ssid;
    private String psw;

    private HandlerThread handlerThread;
    private Handler handler;

    private Handler mainHandler;

    /**
     * searchRunnable sets this to false once the device is found. That stops further scans and the
     * timeout prompt, while the progress ticks keep running up to MAX_COUNT.
     */
    private boolean allowUpdate = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_nv_connecting);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(getString(R.string.title_connecting));

        // A missing device ID reads as 0, and the scans then compare found devices against 0.
        deviceId = getIntent().getIntExtra(EXTRA_DEVID, 0);
        ssid = getIntent().getStringExtra(EXTRA_SSID);
        psw = getIntent().getStringExtra(EXTRA_PSW);
        boolean autoConfig = getIntent().getBooleanExtra(EXTRA_AUTO, false);

        // The setting is sent from here only when EXTRA_AUTO is true; NvConnectWifiActivity passes
        // false because it has already sent it.
        if (autoConfig) {
            configNetwork();
        }

        // Scans run on this thread's looper, so the blocking LAN search stays off the UI thread.
        handlerThread = new HandlerThread("nv_search");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        // Created on the UI thread in onCreate, so the ticks and the success step run there and
        // may touch views.
        mainHandler = new Handler();
        mainHandler.post(updateRunnable);
    }

    private void configNetwork() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds a DeviceInfo from the stored ID. Login and setting then follow the same
                // sequence as NvConnectWifiActivity, but a failed result is dropped without
                // telling the user.
                DeviceInfo mDeviceInfo = NvDeviceInfoManage.getInstance().createDeviceInfo(deviceId);
                LoginHandle handle = LoginHelperEX.getDeviceParamEX(mDeviceInfo, 0);
                if (handle == null || handle.getnResult() != 256) {
                    return;
                }
                DeviceNetwordSettingEX.setNetword(mDeviceInfo, 1002, ssid, psw, handle);
            }
        }).start();
    }

    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run does one blocking scan; an empty list simply waits for the next fifth tick.
            ArrayList<DeviceInfo> deviceInfoList = DeviceScanner.getDeviceListFromLan();
            if (deviceInfoList.size() > 0) {
                for (DeviceInfo dev : deviceInfoList) {
                    if (dev.getnDevID() == deviceId) {
                        // 连接成功了
                        handler.removeCallbacks(null);
                        allowUpdate = false;
                        // Stores the network under fixed keys, separate from the per-SSID password
                        // entries saved on the previous screen.
                        new SPBuild(NvConnectingActivity.this).addData("PREF_WIFI_SSID", ssid).addData("PREF_WIFI_PSW", psw).build();
                        NvDeviceInfoManage.getInstance().updateDeviceInfo(dev);
                        // Success is shown 20000 ms after the match, and then this screen
                        // finishes; meanwhile the progress ticks go on until MAX_COUNT.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showShortToast(getString(R.string.new_device_add_device_success));
                                startActivity(NvDeviceListActivity.class);
                                finish();
                            }
                        }, 20000);
                        break;
                    }
                }
            }
        }
    };

    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            if (count < MAX_COUNT) {
                count++;
                // Progress as an angle and a percentage, using integer math: at count 15, degree
                // is 360*15/60 = 90 and the label reads 25%; at 60 it is 360 and 100%.
                int degree = 360 * count / MAX_COUNT;
                progressBar.setTextColor(getResources().getColor(R.color.colorAccent));
                progressBar.setProgress(degree);
                progressBar.setText((100 * count / MAX_COUNT) + "%");
                // search the LAN for the device every 5 ticks
                if (allowUpdate && count % 5 == 0) {
                    handler.post(searchRunnable);
                }
                // Reposting itself schedules the next tick one second later; the else branch is
                // the only path that stops posting.
                mainHandler.postDelayed(this, 1000);
            } else {
                // On timeout, scans and ticks stop and, unless the device was found, a failure
                // prompt is shown.
                handler.removeCallbacks(searchRunnable);
                mainHandler.removeCallbacks(updateRunnable);
                if (allowUpdate) {
                    showPromptDialog(getString(R.string.tips_subscribe_camera_fail));
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the scan thread's looper and drops pending ticks and scans, including a pending
        // success step if the screen closes before its 20000 ms delay ends.
        handlerThread.quit();
        handler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
    }
}
