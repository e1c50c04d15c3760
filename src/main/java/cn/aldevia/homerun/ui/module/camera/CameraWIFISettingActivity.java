/*
 * Scans for Wi-Fi networks and lists the results so one can be picked for the camera. onCreate
 * turns Wi-Fi on, starts a scan, shows a searching animation, and registers a WIFIBroadcast
 * receiver for network state, Wi-Fi state and scan-result actions. The activity also acts as a
 * WIFIBroadcast.EventHandler; when scanResultsAvaiable is called it hides the search layout and
 * fills the list from WifiAdmin. Tapping a network opens InputWifiPswActivity with the chosen
 * ScanResult.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.ui.adapter.WifiListAdapter;
import cn.aldevia.homerun.util.WIFIBroadcast;
import cn.aldevia.homerun.util.WifiAdmin;

import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.ui.BaseRecyclerViewAdapter;
import com.legendmohe.rappid.util.AnimationUtil;

import java.util.List;

public class CameraWIFISettingActivity extends BaseActivity implements WIFIBroadcast.EventHandler{

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.toolbar_title) TextView mToolbarTitle;
    @BindView(R.id.recycleView) RecyclerView mRecycleView;

    @BindView(R.id.ivAnimSearch)
    ImageView ivAnimSearch;
    @BindView(R.id.tvSearchTips)
    TextView tvSearchTips;
    @BindView(R.id.lay_search)
    LinearLayout laySearch;

    private WifiAdmin wifiAdmin;

    private WifiListAdapter mAdapter;
    private WIFIBroadcast wifiBroadcast;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_setting);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.camera_wifi_settings_item_title);

        // The search layout and its animation stay up until the scan-result callback turns them
        // off.
        AnimationUtil.enableAnimationInImageView(ivAnimSearch, true);
        laySearch.setVisibility(View.VISIBLE);

        wifiAdmin = WifiAdmin.getInstance(this);
        wifiAdmin.OpenWifi();
        wifiAdmin.startScan();

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        wifiBroadcast = new WIFIBroadcast();
        // The receiver is registered once here and unregistered in onDestroy, so it spans the
        // activity's whole lifetime rather than only its visible period.
        registerReceiver(wifiBroadcast, filter);
        // Adds this activity to WIFIBroadcast's static ehList. onStop takes it out again, so the
        // static list does not keep a hidden activity, and onStart adds it back.
        WIFIBroadcast.ehList.add(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate has already added the activity, so the contains check keeps the first onStart
        // from adding it a second time.
        if (!WIFIBroadcast.ehList.contains(this)) {
            WIFIBroadcast.ehList.add(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        WIFIBroadcast.ehList.remove(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // wifiBroadcast is set during onCreate, so this check only matters when onCreate stopped
        // before the registration.
        if (wifiBroadcast != null) {
            unregisterReceiver(wifiBroadcast);
        }
    }


    /**
     * These four EventHandler callbacks are empty; of the callbacks shown, only
     * scanResultsAvaiable changes the screen.
     */
    @Override
    public void wifiStatusNotification() {

    }

    @Override
    public void wifiDisconnect() {

    }

    @Override
    public void wifiConnected() {

    }

    @Override
    public void handleConnectChange() {

    }

    @Override
    public void scanResultsAvaiable() {
        // All view and adapter work is posted with runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnimationUtil.enableAnimationInImageView(ivAnimSearch, false);
                laySearch.setVisibility(View.VISIBLE);
                laySearch.setVisibility(View.GONE);

                wifiAdmin.setWifiList();
                List<ScanResult> scanList = wifiAdmin.getWifiList();
                wifiAdmin.getConfiguration();
                Toast.makeText(CameraWIFISettingActivity.this, "" + scanList.size(), Toast.LENGTH_SHORT)
                        .show();
                // Each scan result builds a new adapter and sets a new layout manager, so a later
                // scan replaces the list instead of adding to it.
                mAdapter = new WifiListAdapter(new BaseRecyclerViewAdapter.OnItemClickedListener<ScanResult>() {

                    @Override
                    public void onItemClicked(ScanResult item) {
                        // A tap shows the network's SSID and opens InputWifiPswActivity, passing
                        // the ScanResult as a parcelable under the key "ScanResult".
                        Toast.makeText(CameraWIFISettingActivity.this, item.SSID, Toast.LENGTH_SHORT)
                                .show();
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ScanResult", item);
                        startActivity(InputWifiPswActivity.class, bundle);
                    }
                });
                mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));
                mRecycleView.setAdapter(mAdapter);
                mAdapter.addItems(scanList);
            }
        });
    }

}
