/*
 * Shows and changes a device's network mode: AP mode, configured with an access-point name and
 * password, or station mode, which joins a Wi‑Fi network picked from a scan. onCreate resolves the
 * DeviceInfo from an int id extra, then getNetWorkInfo reads the current settings on a worker
 * thread and, on the UI thread, enables the two radio buttons and checks the current mode.
 * Checking a button swaps the visible form, and station mode starts a scan whose results fill the
 * list. Save sends the chosen mode and credentials on a worker thread. The fields mNetwordInfo,
 * mode, networdWifiList and anim are written off the UI thread and read inside runOnUiThread
 * callbacks.
 */
package cn.aldevia.homerun.ui.module.nv;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.NvDeviceInfoManage;
import cn.aldevia.homerun.ui.custom.DividerItemDecoration;

import com.legendmohe.rappid.ui.BaseActivity;
import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.setting.DeviceNetwordSetting;
import com.macrovideo.sdk.setting.NetwordInfo;
import com.macrovideo.sdk.setting.WifiInfo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NvNetWorkSettingActivity extends BaseActivity {

    /**
     * Intent extra key for the device id. onCreate reads it with getInt and resolves it through
     * NvDeviceInfoManage.
     */
    public static final String EXTRA_DEVICEID = "extra_device_id";

    private AppCompatRadioButton rbAp;
    private AppCompatRadioButton rbStation;
    private RadioGroup radioGroup;
    private LinearLayout layWifiInfo;
    private LinearLayout layApWifiInfo;
    private TextView tvWifiSsid;
    private EditText etWifiPsw;
    private EditText etApWifiSSid;
    private EditText etApWifiPsw;
    private ImageView ivWifiRefresh;
    private RecyclerView recyclerView;
    private Button btnSave;
    /**
     * Created on the first refresh tap and reused afterwards; refresWifiList cancels it when a
     * scan ends.
     */
    private ObjectAnimator anim;
    private AlertDialog alertDialog;
    private ProgressBar loadingBar;

    /**
     * Only these two views are injected by ButterKnife.bind; findViews looks up all the others by
     * hand.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    private DeviceInfo mDeviceInfo;
    /**
     * The device's reported nMode, compared against MODE_AP and MODE_STATION once getNetWorkInfo's
     * thread has loaded it.
     */
    private int mode; //获取设备模式
    /**
     * Stays null until getNetWorkInfo's worker thread returns, which is why the radio listener
     * checks it before prefilling the AP name.
     */
    private NetwordInfo mNetwordInfo;
    private List<WifiInfo> networdWifiList;
    /**
     * Built on the first non-null scan and reused for every later one.
     */
    private CommonAdapter<WifiInfo> mAdapter;

    /**
     * These values are both sent to setNetword and compared with the device's nMode. Any other
     * reported mode leads to the failure dialog.
     */
    private static final int MODE_AP = 1001;
    private static final int MODE_STATION = 1002;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_network_setting);
        // Must follow setContentView, because the toolbar views are looked up in the inflated
        // layout; setSupportActionBar needs the toolbar to be non-null.
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(R.string.title_netword_setting);

        // Listeners are attached before the device load starts, so the radioGroup.check call in
        // getNetWorkInfo's callback already triggers the form switch, and in station mode a scan.
        findViews();

        int deviceId = getIntent().getExtras().getInt(EXTRA_DEVICEID);
        mDeviceInfo = NvDeviceInfoManage.getInstance().getDeviceInfo(deviceId);//通过设备ID，获取设备详情
        // An unknown id closes the screen without starting any device call. The else branch is
        // what keeps the load from running, since finish does not leave onCreate.
        if (mDeviceInfo == null) {
            finish();
        }else {
            getNetWorkInfo();
        }

    }

    /**
     * Caches the views and wires every listener. The radio buttons start disabled so the user
     * cannot pick a mode before the device's current one is known.
     */
    private void findViews() {
        radioGroup = ((RadioGroup) findViewById(R.id.radio_group));
        rbAp = ((AppCompatRadioButton) findViewById(R.id.rb_ap));
        rbStation = ((AppCompatRadioButton) findViewById(R.id.rb_station));
        layWifiInfo = ((LinearLayout) findViewById(R.id.lay_wifi_info));
        tvWifiSsid = ((TextView) findViewById(R.id.tv_wifi_ssid));
        etWifiPsw = ((EditText) findViewById(R.id.et_wifi_psw));
        ivWifiRefresh = ((ImageView) findViewById(R.id.iv_refresh_wifi));
        recyclerView = ((RecyclerView) findViewById(R.id.recyclerview_wifi_list));
        btnSave = ((Button) findViewById(R.id.btn_save));
        loadingBar = ((ProgressBar) findViewById(R.id.progressbar_loading));
        layApWifiInfo = ((LinearLayout) findViewById(R.id.lay_ap_wifi_info));
        etApWifiSSid = ((EditText) findViewById(R.id.et_ap_wifi_ssid));
        etApWifiPsw = ((EditText) findViewById(R.id.et_ap_wifi_psw));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // AP selected: prefills only the AP name from the loaded info. The AP password
                // field is left as it is.
                if (checkedId == rbAp.getId()) {//单选被点中
                    layApWifiInfo.setVisibility(View.VISIBLE);
                    layWifiInfo.setVisibility(View.GONE);
                    btnSave.setVisibility(View.VISIBLE);
                    if (mNetwordInfo != null) {
                        etApWifiSSid.setText(mNetwordInfo.getStrApName());
                    }
                }else if (checkedId == rbStation.getId()) {
                    layApWifiInfo.setVisibility(View.GONE);
                    layWifiInfo.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.VISIBLE);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            refresWifiList();//刷新列表
                        }
                    }).start();
                }
            }
        });

        // Enabled again only by getNetWorkInfo, and only for a recognised mode.
        rbAp.setEnabled(false);
        rbStation.setEnabled(false);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode is chosen by whether rbAp is checked; otherwise station is sent. Its SSID
                // comes from tvWifiSsid, which is filled from the device info or from a tapped
                // list row. Trimmed values are sent even when empty.
                if (rbAp.isChecked()) {
                    setNetWorkMode(mDeviceInfo, MODE_AP, etApWifiSSid.getText().toString().trim(), etApWifiPsw.getText().toString().trim());
                }else {
                    setNetWorkMode(mDeviceInfo, MODE_STATION, tvWifiSsid.getText().toString().trim(), etWifiPsw.getText().toString().trim());
                }
            }
        });

        ivWifiRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling before starting restarts the spin from 0 degrees when the icon is
                // tapped while it is already turning.
                if (anim == null)
                    anim = getRotateObjectAnimator(ivWifiRefresh);
                anim.cancel();
                anim.start();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        refresWifiList();
                    }
                }).start();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
    }

    /**
     * Rotates the view from 0 to 359 degrees and restarts endlessly (-1 is an infinite repeat
     * count) at constant speed, so it spins until refresWifiList cancels it.
     */
    private ObjectAnimator getRotateObjectAnimator(View view) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "rotation", 0, 359);
        anim.setRepeatMode(ObjectAnimator.RESTART);
        anim.setRepeatCount(-1);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    //获得设备配置
    private void getNetWorkInfo() {
        // The dialog is dismissed on the UI thread as soon as getNetword returns, before the mode
        // is examined.
        showLoadingDialog(getString(R.string.tips_loading));
        // get ap info of device
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 获得设备的AP信息，并在返回结果中获取模式信息（APMode、StationMode）
                mNetwordInfo = DeviceNetwordSetting.getNetword(mDeviceInfo);
                mode = mNetwordInfo.getnMode();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
                // Every UI update here checks isFinishing, because the user may have left the
                // screen during the device call.
                if (mode == MODE_AP) {//AP网络模式
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                rbAp.setEnabled(true);
                                rbStation.setEnabled(true);
                                radioGroup.check(rbAp.getId());
                            }
                        }
                    });
                }else if (mode == MODE_STATION) {//STATION网络模式
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                rbAp.setEnabled(true);
                                rbStation.setEnabled(true);
                                // Station form is made visible directly and filled with the
                                // device's saved SSID and password. The check call also triggers
                                // the listener, which starts a scan.
                                layWifiInfo.setVisibility(View.VISIBLE);
                                radioGroup.check(rbStation.getId());
                                String strWifiPassword = mNetwordInfo.getStrWifiPassword();
                                String strWifiName = mNetwordInfo.getStrWifiName();
                                tvWifiSsid.setText(strWifiName);
                                etWifiPsw.setText(strWifiPassword);
                            }
                        }
                    });
                }else if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog = new AlertDialog.Builder(NvNetWorkSettingActivity.this)
                                    .setTitle(getString(R.string.dialog_hint))
                                    .setMessage(R.string.msg_obtain_info_fail)
                                    .setNegativeButton(getString(R.string.dialog_confirm), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            alertDialog.dismiss();
                                            finish();
                                        }
                                    }).show();
                            // Made non-cancelable, so back or an outside touch cannot dismiss it.
                            // Only the confirm button closes it, and that also finishes the
                            // activity.
                            alertDialog.setCancelable(false);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Must run off the UI thread. It shows the progress bar, queries the device's Wi‑Fi list, then
     * on the UI thread stops the refresh spin, hides the bar and loads the results into the list.
     * It is started from both the station radio choice and the refresh icon.
     */
    private void refresWifiList() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingBar.setVisibility(View.VISIBLE);
            }
        });
        networdWifiList = DeviceNetwordSetting.getNetwordWifiList(mDeviceInfo, true);
        if (networdWifiList != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        if (anim != null && anim.isRunning())
                            anim.cancel();
                        loadingBar.setVisibility(View.INVISIBLE);
                        // The adapter is built on the first non-null scan; later scans replace
                        // its items and notify.
                        if (mAdapter == null) {//先进来绝对会走这个if
                            // The adapter gets its own copy of the scan, so the later clear and
                            // addAll change the adapter's list and leave networdWifiList as it is.
                            mAdapter = new CommonAdapter<WifiInfo>(NvNetWorkSettingActivity.this, R.layout.item_nv_wifi_list, new ArrayList<WifiInfo>(networdWifiList)) {

                                @Override
                                protected void convert(ViewHolder holder, final WifiInfo wifiInfo, int position) {
                                    holder.setText(R.id.tv_item_ssid, wifiInfo.getSsid());
                                    // The encryption line is set only when a protection
                                    // description is present.
                                    if (!TextUtils.isEmpty(wifiInfo.getProtectDesc()))
                                        holder.setText(R.id.tv_item_ency, getString(R.string.type_encry) + wifiInfo.getProtectDesc());
                                    // Picks the strength icon from the first threshold the level
                                    // exceeds. For example, -60 fails > -50 but passes > -70,
                                    // giving wifi_lock_3; a level of -100 or lower gives
                                    // wifi_lock_0.
                                    holder.setImageResource(R.id.iv_item_wifi_strength,
                                            (wifiInfo.getSignalLevel() > -50) ? R.mipmap.wifi_lock_4
                                                    : (wifiInfo.getSignalLevel() > -70) ? R.mipmap.wifi_lock_3
                                                    : (wifiInfo.getSignalLevel() > -85) ? R.mipmap.wifi_lock_2
                                                    : (wifiInfo.getSignalLevel() > -100) ? R.mipmap.wifi_lock_1
                                                    : R.mipmap.wifi_lock_0);
                                    // Tapping a row copies its SSID into the station field and
                                    // clears the password, so a password typed for another network
                                    // is not sent with this SSID.
                                    holder.getView(R.id.lay_root).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            tvWifiSsid.setText(wifiInfo.getSsid());
                                            etWifiPsw.setText("");
                                        }
                                    });
                                }

                            };
                            recyclerView.setAdapter(mAdapter);
                        }else {
                            mAdapter.getDatas().clear();
                            mAdapter.getDatas().addAll(networdWifiList);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }else {
            // A null scan only stops the spinner and hides the progress bar; the list keeps its
            // previous entries.
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (anim != null && anim.isRunning())
                            anim.cancel();
                        loadingBar.setVisibility(View.INVISIBLE);
                    }
                });
            }
        }
    }

    /**
     * Sends the mode and credentials on a worker thread. A result code of 256 shows a toast and
     * closes the screen; any other code shows a prompt and keeps the form open for another try.
     */
    private void setNetWorkMode(final DeviceInfo deviceInfo, final int mode, final String ssid, final String psw) {

        showLoadingDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                //set net work mode of device
                final NetwordInfo networdInfo = DeviceNetwordSetting.setNetword(deviceInfo, mode, ssid, psw);
                // Checked on the worker thread: if the activity is already finishing, nothing is
                // posted, so neither the dialog dismissal nor the result message runs.
                if (!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();
                            if (networdInfo.getnResult() == 256) {//保存成功
                                showShortToast(getString(R.string.set_network_success));
                                finish();
                            }
                            else {
                                showPromptDialog(getString(R.string.set_network_fail));
                            }
                        }
                    });
                }
            }
        }).start();
    }

}
