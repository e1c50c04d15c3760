/*
 * Screen for adding a network video device, either from a typed device ID and password or by
 * scanning the local network. onCreate inflates the layout, binds the toolbar views and the guide
 * image, then findViews fetches the two input fields and picks a guide image by flavor. onClick
 * sends the two buttons to their handlers. Manual entry builds one DeviceInfo and passes it to
 * NvDeviceInfoManage. The LAN search runs the blocking scan on a worker thread and posts the
 * dialog and toast updates back to the UI thread.
 */
package cn.aldevia.homerun.ui.module.nv;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.NvDeviceInfoManage;
import cn.aldevia.homerun.util.FlavorUtil;

import com.legendmohe.rappid.ui.BaseActivity;
import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.defines.Defines;
import com.macrovideo.sdk.tools.DeviceScanner;

import java.util.ArrayList;

public class AddNvDeviceActivity extends BaseActivity {

    @BindView(R.id.iv_guide)
    ImageView ivGuide;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    /**
     * The two input fields are not handled by the binder; they stay null until findViews runs at
     * the end of onCreate.
     */
    private EditText etDeviceId;
    private EditText etDevicePsw;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_add_nv_device);
        // Binding has to follow setContentView because the views are looked up in the inflated
        // layout, and toolbar is used on the next line.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(R.string.title_add_device);
        findViews();
    }

    private void findViews(){
        this.etDeviceId = (EditText) findViewById(R.id.et_device_id);
        this.etDevicePsw = (EditText) findViewById(R.id.et_device_psw);
        // The default-local flavor gets the Chinese guide image; every other flavor gets the
        // English one.
        if (FlavorUtil.isDefaultLocal()) {
            ivGuide.setImageResource(R.mipmap.gui_zh);
        } else {
            ivGuide.setImageResource(R.mipmap.gui_en);
        }
    }

    /**
     * Dispatches by view id; any id other than the two buttons is ignored.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btn_lan_search:
                lanSearch();
                break;
            case R.id.btn_add_confirm:
                addNvDevice();
                break;
        }
    }

    private void addNvDevice(){
        String id = this.etDeviceId.getText().toString().trim();
        String psw = this.etDevicePsw.getText().toString().trim();
        // Every device added by hand gets this fixed user name.
        String userName = "admin";
        // An empty or blank ID does nothing and gives the user no feedback.
        if(!TextUtils.isEmpty(id)){
            try {
                // The ID must parse as an int. For example, "12345" gives devId 12345 and the host
                // "12345.nvdvr.net". A non-numeric or out-of-range ID throws here, the exception
                // is caught below, and the screen stays open.
                int devId = Integer.parseInt(id);
                DeviceInfo deviceInfo = new DeviceInfo(0, devId, id, Defines.AP_MODE_IP, Defines._MRPort, userName, psw == null ? "" : psw,
                        id + ".nvdvr.net", Defines.SERVER_SAVE_TYPE_ADD);
                NvDeviceInfoManage.getInstance().updateDeviceInfo(deviceInfo);
                // The screen is finished only after the manager has accepted the device.
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void lanSearch(){
        showLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The scan blocks, so it runs off the UI thread. The loading dialog shown before
                // the thread started is dismissed once the scan returns, whatever the result.
                final ArrayList<DeviceInfo> deviceInfos = DeviceScanner.getDeviceListFromLan();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
                boolean addTag = false;
                if(deviceInfos.size() > 0){
                    // If the activity is already finishing, the loop is skipped, addTag stays
                    // false, and the "no new device" toast is shown.
                    if (!isFinishing()) {
                        for (DeviceInfo deviceInfo : deviceInfos) {
                            // A device counts as new when the manager has no entry for its ID, and
                            // one toast is shown for each new device.
                            if (NvDeviceInfoManage.getInstance().getDeviceInfo(deviceInfo.getnDevID()) == null) {
                                addTag = true;
                                showToasMainThread(getString(R.string.tips_add_new_device) + deviceInfo.getnDevID());
                            }
                        }
                    }
                    if (!addTag) {
                        showToasMainThread(getString(R.string.tips_not_new_device));
                    } else {
                        // The whole scan list is passed, including devices that are already known;
                        // how those are handled is up to addDeviceInfo.
                        NvDeviceInfoManage.getInstance().addDeviceInfo(deviceInfos);
                        finish();
                    }
                }else{
                    showToasMainThread(getString(R.string.tips_not_new_device));
                }
            }
        }).start();
    }

    /**
     * Wraps the toast in runOnUiThread so the worker thread in lanSearch can show messages.
     */
    private void showToasMainThread(final String msg){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showShortToast(msg);
            }
        });
    }
}
