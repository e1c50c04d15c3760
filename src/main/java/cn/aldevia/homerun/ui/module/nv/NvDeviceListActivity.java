/*
 * Lists the NV cameras from NvDeviceInfoManage in a RecyclerView and routes each one to its
 * settings screens. The adapter is built once over mDevices, and onResume refills that list and
 * notifies the adapter, so the list is current every time the screen is shown. Tapping a row opens
 * a dialog of three actions. The network and Wi-Fi actions start their screens directly with the
 * camera's id or the camera itself. The edit action first fetches a login handle on a worker
 * thread and opens the editor only if that succeeds.
 */
package cn.aldevia.homerun.ui.module.nv;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.NvDeviceInfoManage;
import cn.aldevia.homerun.ui.custom.DividerItemDecoration;

import com.legendmohe.rappid.ui.BaseActivity;
import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.media.LoginHandle;
import com.macrovideo.sdk.media.LoginHelperEX;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the NV cameras kept by NvDeviceInfoManage. The add action opens AddNvDeviceActivity; a
 * row offers the camera's edit, network and Wi-Fi screens. The NV screens come back here once a
 * camera is set up.
 */
public class NvDeviceListActivity extends BaseActivity {

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private RecyclerView mRecyclerView;
    private TextView mEmptyTextview;

    // A copy, since NvDeviceInfoManage refills one shared list on every getDevices call.
    private final List<DeviceInfo> mDevices = new ArrayList<>();
    /**
     * Bound to mDevices itself, so refilling that list and notifying the adapter is all an update
     * needs.
     */
    private CommonAdapter<DeviceInfo> mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nv_device_list);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mRecyclerView = (RecyclerView) findViewById(R.id.nv_device_recyclerview);
        mEmptyTextview = (TextView) findViewById(R.id.nv_device_empty_textview);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_nv_device_list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 1 is the vertical orientation, matching the vertical LinearLayoutManager.
        mRecyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        // Reuses the item_area_select row: tv_area_name shows the camera name and tv_area_des its
        // id.
        mAdapter = new CommonAdapter<DeviceInfo>(this, R.layout.item_area_select, mDevices) {
            @Override
            protected void convert(ViewHolder holder, final DeviceInfo deviceInfo, int position) {
                holder.setText(R.id.tv_area_name, deviceInfo.getStrName());
                holder.setText(R.id.tv_area_des, getString(R.string.nv_device_id, deviceInfo.getnDevID()));
                // The listener is set again on every bind and captures that row's camera, so a
                // recycled row always acts on the camera it currently shows.
                holder.setOnClickListener(R.id.root_area, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeviceActions(deviceInfo);
                    }
                });
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return, so cameras added or edited on the other NV screens show up.
        mDevices.clear();
        mDevices.addAll(NvDeviceInfoManage.getInstance().getDevices());
        // The adapter is notified after the refill, and the empty text shows only when no camera
        // is kept.
        mAdapter.notifyDataSetChanged();
        mEmptyTextview.setVisibility(mDevices.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_device_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The new camera appears here through the refill in the next onResume.
        if (item.getItemId() == R.id.action_add) {
            startActivity(AddNvDeviceActivity.class);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A new dialog is built on each tap, and every action captures the tapped camera.
     */
    private void showDeviceActions(final DeviceInfo deviceInfo) {
        // The order of this array fixes the which values handled below: 0 edit, 1 network, 2
        // Wi-Fi.
        String[] actions = new String[]{
                getString(R.string.title_edit_device_info),
                getString(R.string.title_netword_setting),
                getString(R.string.title_connect_wifi)
        };
        new AlertDialog.Builder(this)
                .setTitle(deviceInfo.getStrName())
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                openEditScreen(deviceInfo);
                                break;
                            case 1:
                                Intent networkIntent = new Intent(NvDeviceListActivity.this, NvNetWorkSettingActivity.class);
                                // The network screen gets only the camera's numeric id.
                                networkIntent.putExtra(NvNetWorkSettingActivity.EXTRA_DEVICEID, deviceInfo.getnDevID());
                                startActivity(networkIntent);
                                break;
                            case 2:
                                Intent wifiIntent = new Intent(NvDeviceListActivity.this, NvConnectWifiActivity.class);
                                // The Wi-Fi screen gets the whole DeviceInfo; the cast relies on
                                // DeviceInfo being Parcelable.
                                wifiIntent.putExtra(NvConnectWifiActivity.EXTRA_DEVICE, (Parcelable) deviceInfo);
                                startActivity(wifiIntent);
                                break;
                        }
                    }
                })
                .show();
    }

    /**
     * The edit screen needs the camera's login handle, which is fetched first; the SDK call blocks,
     * so it runs off the UI thread.
     */
    private void openEditScreen(final DeviceInfo deviceInfo) {
        // The loading dialog stays up until the worker posts back, where it is dismissed before
        // anything else happens.
        showLoadingDialog(getString(R.string.tips_loading));
        new Thread(new Runnable() {
            @Override
            public void run() {
                final LoginHandle handle = LoginHelperEX.getDeviceParamEX(deviceInfo, 0);
                // The result is handled back on the UI thread, since the dialogs must be touched
                // from there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // Only a non-null handle whose result is 256 counts as success; anything
                        // else shows the failure prompt and opens nothing.
                        if (handle == null || handle.getnResult() != 256) {
                            showPromptDialog(getString(R.string.get_info_fail));
                            return;
                        }
                        Intent intent = new Intent(NvDeviceListActivity.this, NvDeviceInfoEditActivity.class);
                        intent.putExtra(NvDeviceInfoEditActivity.EXTRA_DEVICEID, deviceInfo.getnDevID());
                        // The handle travels under "device_param" next to the id; the cast relies
                        // on LoginHandle being Parcelable.
                        intent.putExtra("device_param", (Parcelable) handle);
                        startActivity(intent);
                    }
                });
            }
        }).start();
    }
}
