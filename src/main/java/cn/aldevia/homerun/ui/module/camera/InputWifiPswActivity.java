/*
 * Asks for the password of one Wi-Fi network, passed in as a ScanResult, adds a network
 * configuration built from it when the menu action is chosen, and shows a toast when the device
 * reports a Wi-Fi connection to that SSID. onCreate binds the views, reads the ScanResult,
 * registers a WIFIBroadcast receiver for network-state, Wi-Fi-state and scan-result broadcasts,
 * and adds this activity to the static WIFIBroadcast.ehList. onDestroy undoes both steps.
 * WIFIBroadcast reports back through the EventHandler callbacks, and the connection check runs in
 * handleConnectChange.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.util.WIFIBroadcast;
import cn.aldevia.homerun.util.WifiAdmin;

import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.NetworkUtil;

/**
 * 输入WIFI密码的界面
 */

public class InputWifiPswActivity extends BaseActivity
    implements WIFIBroadcast.EventHandler {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.tvTips)
    TextView tvTips;
    @BindView(R.id.etPsw)
    EditText etPsw;

    /**
     * This is created and registered in onCreate. The null check in onDestroy skips unregistering
     * when onCreate never reached that point.
     */
    private WIFIBroadcast wifiBroadcast;
    /**
     * This is the target network, set once in onCreate. connectWifi uses its SSID and security,
     * and handleConnectChange compares the connected SSID against it.
     */
    private ScanResult scanResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_input_wifi_psw);

        // The view fields stay null until bind runs, so it must come before the toolbar and text
        // setup below.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.title_input_psw);

        // The starting intent must carry extras with a ScanResult under "ScanResult". If either is
        // missing, reading SSID on the next line throws NullPointerException.
        scanResult = (ScanResult) getIntent().getExtras().getParcelable("ScanResult");
        tvTips.setText(getString(R.string.tips_input_wifi_psw, scanResult.SSID));

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

        wifiBroadcast = new WIFIBroadcast();
        registerReceiver(wifiBroadcast, filter);
        // The static ehList is how WIFIBroadcast reaches this activity. The entry must be removed
        // in onDestroy, or the list keeps referring to the finished activity.
        WIFIBroadcast.ehList.add(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_in provides the action_in item that onOptionsItemSelected turns into connectWifi.
        getMenuInflater().inflate(R.menu.menu_in, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.action_in) {
            connectWifi();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void connectWifi() {
        // The input is trimmed, so a blank or all-space password adds no network and gives no
        // feedback.
        String pwd = etPsw.getText().toString().trim();
        if (!TextUtils.isEmpty(pwd)) {
            // If getSecurity returns -1, no configuration is built or added.
            int type = WifiAdmin.getInstance(this).getSecurity(scanResult);
            if (type != -1) {
                WifiConfiguration config = WifiAdmin.getInstance(this).createWifiInfo(
                    scanResult.SSID, etPsw.getText().toString().trim(),
                    type, "wifi");
                // This only adds the configuration. Whether the device then joins the network is
                // seen later in handleConnectChange.
                WifiAdmin.getInstance(this).addNetwork(config);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (wifiBroadcast != null) {
            unregisterReceiver(wifiBroadcast);
        }
        // This removal must match the add in onCreate, so callbacks stop reaching this activity
        // after destruction.
        WIFIBroadcast.ehList.remove(this);
    }

    @Override
    public void scanResultsAvaiable() {

    }

    @Override
    public void wifiStatusNotification() {

    }

    @Override
    public void wifiConnected() {

    }

    @Override
    public void wifiDisconnect() {

    }

    @Override
    public void handleConnectChange() {
        // The check runs only while a Wi-Fi connection is reported. The current SSID then comes
        // from WifiAdmin's WifiInfo, which may be null.
        if (NetworkUtil.isConnectedWifi(this)) {
            WifiInfo wifiInfo = WifiAdmin.getInstance(this).getWifiInfo();
            if (null != wifiInfo) {
                String connectName = wifiInfo.getSSID();
                // The toast appears only when the connected network's SSID, which Android reports
                // in double quotes, is the target SSID.
                if (connectName.equals("\"" + scanResult.SSID + "\"")) {
                    // The toast goes through runOnUiThread, so it shows on the main thread
                    // whichever thread invokes handleConnectChange.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(InputWifiPswActivity.this, "切换wifi成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            // TODO: 若没切换成功
        }
    }
}
