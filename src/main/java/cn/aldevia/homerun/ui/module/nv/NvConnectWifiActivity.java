/*
 * Lets the user pick a Wi-Fi network and password for a camera device, sends that network setting
 * to the device, then hands off to NvConnectingActivity. onCreate binds the views, reads the
 * DeviceInfo from the intent and builds the network drop-down. It also registers a receiver and a
 * static handler entry, so Wi-Fi events call updateWifiList, which refills the scanResultList
 * behind the pop-up's adapter. Picking an SSID loads any password saved for it; pressing connect
 * saves the pair, then on a worker thread logs in to the device and sends the SSID and password,
 * posting results back to the UI thread. The handler entry follows onStart and onStop, while the
 * receiver lives from onCreate to onDestroy.
 */
package cn.aldevia.homerun.ui.module.nv;

import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.ui.adapter.SimpleWifiListAdapter;
import cn.aldevia.homerun.util.SPBuild;
import cn.aldevia.homerun.util.SPUtils;
import cn.aldevia.homerun.util.WIFIBroadcast;
import cn.aldevia.homerun.util.WifiUtils;

import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.UIUtil;
import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.media.LoginHandle;
import com.macrovideo.sdk.media.LoginHelperEX;
import com.macrovideo.sdk.setting.DeviceNetwordSettingEX;
import com.macrovideo.sdk.setting.NetwordInfo;

import java.util.ArrayList;
import java.util.List;

public class NvConnectWifiActivity extends BaseActivity implements WIFIBroadcast.EventHandler {

    /**
     * Intent key for the Parcelable DeviceInfo this screen configures; it is read once in onCreate
     * and used by both device calls in onViewClicked.
     */
    public static final String EXTRA_DEVICE = "dev_info";

    private WIFIBroadcast wifiBroadcast;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    private ListPopupWindow listPopupWindow;

    private SimpleWifiListAdapter wifiListAdapter;

    /**
     * initPopUpWindow hands this same list instance to the adapter, so the list is changed in
     * place and never replaced; assigning a new list would leave the pop-up showing the old one.
     */
    private List<ScanResult> scanResultList = new ArrayList<>();

    @BindView(R.id.connect_wifi_password_textview)
    EditText etWifiPsw;

    @BindView(R.id.lay_config)
    LinearLayout layConfig;

    @BindView(R.id.lay_wifi_name)
    RelativeLayout layWifiName;

    @BindView(R.id.connect_show_password_image)
    ImageView connectShowPasswordImage;

    @BindView(R.id.connect_wifi_button)
    Button connectWifiButton;

    @BindView(R.id.tv_wifi_name)
    TextView tvWifiName;

    private DeviceInfo mDeviceInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_nv_connect_wifi);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(R.string.title_connect_wifi);

        // A missing extra leaves mDeviceInfo null; the field is used only after connect is
        // pressed.
        mDeviceInfo = getIntent().getParcelableExtra(EXTRA_DEVICE);

        // Must run before any Wi-Fi event or tap on the name, because both use the listPopupWindow
        // and wifiListAdapter created here.
        initPopUpWindow();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        wifiBroadcast = new WIFIBroadcast();
        registerReceiver(wifiBroadcast, intentFilter);

        // Joins the static handler list so Wi-Fi events reach this screen. onStop removes it
        // again, so events after the screen stops no longer refresh the list; onStart adds it back.
        WIFIBroadcast.ehList.add(this);

        tvWifiName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!listPopupWindow.isShowing()) {
                    listPopupWindow.show();
                }
            }
        });

        // The password starts out visible, because a null transformation shows plain text; the
        // icon and selected state are set to match, and onShowPasswordImageClicked toggles from
        // this state.
        etWifiPsw.setTransformationMethod(null);
        connectShowPasswordImage.setSelected(true);
        connectShowPasswordImage.setImageResource(R.mipmap.ic_pwd_show);
    }

    @OnClick(R.id.connect_show_password_image)
    public void onShowPasswordImageClicked() {
        // Only an exact PasswordTransformationMethod counts as hidden; null or any other
        // transformation class falls to the else branch and switches to hidden. So the first tap
        // after onCreate hides the password, and the next tap shows it again.
        if (etWifiPsw.getTransformationMethod() != null && etWifiPsw.getTransformationMethod().getClass().equals(PasswordTransformationMethod.class)) {
            etWifiPsw.setTransformationMethod(null);
            connectShowPasswordImage.setSelected(true);
            connectShowPasswordImage.setImageResource(R.mipmap.ic_pwd_show);
        } else {
            etWifiPsw.setTransformationMethod(new PasswordTransformationMethod());
            connectShowPasswordImage.setSelected(false);
            connectShowPasswordImage.setImageResource(R.mipmap.ic_pwd_hide);
        }
        // Puts the cursor at the end of the text after the transformation change, for example at
        // index 8 for an eight-character password.
        etWifiPsw.setSelection(etWifiPsw.getText().length());
    }

    /**
     * Refills scanResultList from WifiUtils and refreshes the pop-up; it is called from the two
     * Wi-Fi event callbacks below.
     */
    private void updateWifiList() {
        WifiUtils.getInstance().wifiStartScan();
        scanResultList.clear();
        if (WifiUtils.getInstance().getScanResults() != null
                && WifiUtils.getInstance().getScanResults().size() > 0) {

            // The name field is set from the first raw result before filtering. It can therefore
            // show an SSID that the filter below leaves out of the drop-down, and it replaces the
            // user's earlier pick each time this runs.
            String ssid = WifiUtils.getInstance().getScanResults().get(0).SSID;
            tvWifiName.setText(ssid);

            // Saved passwords are keyed by SSID, as written in onViewClicked; an SSID with no
            // entry gets the empty default, which clears the field.
            String psw = (String) SPUtils.get(NvConnectWifiActivity.this, ssid, "");
            etWifiPsw.setText(psw);

            for (ScanResult s : WifiUtils.getInstance().getScanResults()) {
                // Results with an empty SSID or one starting with "MV" are left out of the
                // drop-down; for example, results "Home", "" and "MV_x" leave only "Home".
                if (!TextUtils.isEmpty(s.SSID) && !s.SSID.startsWith("MV")) {
                    scanResultList.add(s);
                }
            }
        }

        // The adapter holds scanResultList itself, so this notify is what makes the pop-up show
        // the cleared or refilled list.
        wifiListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered here rather than in onStop, matching its registration in
        // onCreate.
        if (wifiBroadcast != null) {
            unregisterReceiver(wifiBroadcast);
        }
    }

    @OnClick(R.id.connect_wifi_button)
    public void onViewClicked() {
        final String psw = etWifiPsw.getText().toString().trim();
        final String ssid = tvWifiName.getText().toString().trim();

        // An empty password or SSID after trimming returns without any dialog or message, so a
        // network is sent only with a non-empty password.
        if (TextUtils.isEmpty(psw) || TextUtils.isEmpty(ssid)) {
            return;
        }

        showLoadingDialog();

        // The pair is saved before the device is contacted, so it stays stored for this SSID even
        // if the setting then fails, and later picks of this SSID prefill it.
        new SPBuild(this).addData(ssid, psw).build();

        // The device login and setting calls run off the UI thread, and every UI change goes
        // through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle handle = LoginHelperEX.getDeviceParamEX(mDeviceInfo, 0);
                // A null handle, or any result other than 256, ends the attempt with the failure
                // prompt, and setNetword is not called.
                if (handle == null || handle.getnResult() != 256) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            showPromptDialog(getString(R.string.set_network_fail));
                        }
                    });
                    return;
                }
                // Sends the chosen SSID and password with the login handle from the step above;
                // its result is read only on the UI thread below.
                final NetwordInfo networdInfo = DeviceNetwordSettingEX.setNetword(mDeviceInfo, 1002, ssid, psw, handle);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        dismissLoadingDialog();

                        // The same check against 256 used for the login decides between moving on
                        // and the failure prompt.
                        if (networdInfo.getnResult() == 256) {

                            Intent intent = new Intent(NvConnectWifiActivity.this, NvConnectingActivity.class);
                            intent.putExtra(NvConnectingActivity.EXTRA_DEVID, mDeviceInfo.getnDevID());
                            intent.putExtra(NvConnectingActivity.EXTRA_SSID, ssid);
                            intent.putExtra(NvConnectingActivity.EXTRA_PSW, psw);
                            // EXTRA_AUTO is false because the setting was already sent here, so
                            // NvConnectingActivity only waits for the device to appear on the LAN.
                            intent.putExtra(NvConnectingActivity.EXTRA_AUTO, false);
                            startActivity(intent);
                        } else {
                            showPromptDialog(getString(R.string.set_network_fail));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Builds the modal drop-down, 400 dp tall, anchored to the network name and backed by
     * scanResultList.
     */
    public void initPopUpWindow() {
        listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setHeight(UIUtil.dpToPx(this, 400));
        listPopupWindow.setAnchorView(tvWifiName);
        listPopupWindow.setModal(true);
        wifiListAdapter = new SimpleWifiListAdapter(this);
        wifiListAdapter.setData(scanResultList);
        listPopupWindow.setAdapter(wifiListAdapter);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fills both fields from the tapped entry, looking up the saved password by its
                // SSID the same way updateWifiList does.
                tvWifiName.setText(wifiListAdapter.getItem(position).SSID);
                String psw = (String) SPUtils.get(NvConnectWifiActivity.this, wifiListAdapter.getItem(position).SSID, "");
                etWifiPsw.setText(psw);
                listPopupWindow.dismiss();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate has already added this activity before the first onStart, so the contains check
        // keeps it from being listed twice.
        if (!WIFIBroadcast.ehList.contains(this)) {
            WIFIBroadcast.ehList.add(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        WIFIBroadcast.ehList.remove(this);
    }

    /**
     * Only this callback and wifiConnected refresh the list; the scan-results, disconnect and
     * connection-change callbacks do nothing.
     */
    @Override
    public void wifiStatusNotification() {
        updateWifiList();
    }

    @Override
    public void wifiConnected() {
        updateWifiList();
    }

    @Override
    public void scanResultsAvaiable() {
    }

    @Override
    public void wifiDisconnect() {
    }

    @Override
    public void handleConnectChange() {
    }
}
