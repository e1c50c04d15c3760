/*
 * Looks up a camera by the serial number passed in the launching intent and, if it is found, adds
 * it to the account with a verify code, showing each outcome as a view-model state or a dialog.
 * onCreate binds views, reads the intent extras, and schedules searchCameraBySN. That method
 * checks the serial number locally, then probes the device on a worker thread; adding the device
 * also runs on a worker thread. Both threads report back through MyHandler messages, which are
 * handled on the thread that created the handler. handleQueryCameraFail turns SDK error codes into
 * states, dialogs or another screen for both probe and add failures.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.ui.viewmodel.SearchingCameraInfoViewModel;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.ui.BaseDialogFragment;
import com.legendmohe.rappid.ui.InputDialogFragment;
import com.legendmohe.viewbinder.ViewModelBinder;
import com.videogo.exception.BaseException;
import com.videogo.exception.ExtraException;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.util.LocalValidate;

import java.util.ArrayList;

/**
 * 查询机器信息
 */

public class SearchingCameraInfoActivity extends BaseActivity {

    private static final String TAG = "SearchingCameraInfo";

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.searching_sn_container)
    LinearLayout mSearchingSnContainer;
    @BindView(R.id.retry_button)
    Button mRetryButton;
    @BindView(R.id.searching_fail_container)
    LinearLayout mSearchingFailContainer;
    @BindView(R.id.device_no_network_textview)
    TextView mDeviceNoNetworkTextview;
    @BindView(R.id.connect_wifi_button)
    Button mConnectNetworkButton;
    @BindView(R.id.device_no_network_container)
    LinearLayout mDeviceNoNetworkContainer;
    @BindView(R.id.device_id_textview)
    TextView mDeviceIdTextview;
    @BindView(R.id.done_button)
    Button mDoneButton;
    @BindView(R.id.device_already_add_container)
    LinearLayout mDeviceAlreadyAddContainer;
    @BindView(R.id.subscribed_device_id_textview)
    TextView mSubscribedDeviceIdTextview;
    @BindView(R.id.device_already_subscribed)
    LinearLayout mDeviceAlreadySubscribed;
    @BindView(R.id.new_device_searching_imageview)
    ImageView mNewDeviceSearchingImageview;

    /**
     * Values for Message.what, sent by the worker threads and dispatched in
     * MyHandler.handleMessage.
     */
    private static final int MSG_QUERY_CAMERA_SUCCESS = 0;
    private static final int MSG_QUERY_CAMERA_FAIL = 1;
    private static final int MSG_ADD_CAMERA_SUCCESS = 2;
    private static final int MSG_ADD_CAMERA_FAIL = 3;

    private Handler mHandler;
    private SearchingCameraInfoViewModel mViewModel;
    /**
     * Set in onDestroy; MyHandler checks it and ignores any message that arrives afterwards.
     */
    private boolean mDestroyed;

    /**
     * These four fields stay at their defaults until IntentInjector.inject fills them from the
     * extras with these keys; mVerifyCode may arrive empty, and it is blanked after a verify-code
     * error so that the next success asks for it again.
     */
    @InjectIntent("SerialNo")
    String mCameraSN;
    @InjectIntent("very_code")
    String mVerifyCode;
    @InjectIntent("type")
    int mSNType;
    @InjectIntent("device_type")
    String mDeviceType;//附带类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searching_camera_info);
        // Views must be bound before the setText calls below and before the toolbar is installed.
        ButterKnife.bind(this);
        IntentInjector.inject(this);
        mViewModel = ViewModelBinder.create(this, SearchingCameraInfoViewModel.class);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbarTitle.setText(R.string.activity_title_searching_camera_info);
        mDeviceIdTextview.setText(mCameraSN);
        mDeviceNoNetworkTextview.setText(mCameraSN);
        mDeviceIdTextview.setText(mCameraSN);
        mSubscribedDeviceIdTextview.setText(mCameraSN);

        // The search posts its results to mHandler, which is only assigned at the end of this
        // method.
        runAfterCreated(new Runnable() {
            @Override
            public void run() {
                searchCameraBySN();
            }
        });

        // The no-argument Handler constructor uses the current thread's Looper, so messages sent
        // from worker threads are handled on the thread running onCreate.
        mHandler = new MyHandler(this);
    }

    //通过SN查找Camera
    private void searchCameraBySN() {
        // localValidatSerialNo throws ExtraException for a serial number it rejects; in that case
        // no probe thread is started, and a dialog is shown instead.
        LocalValidate mLocalValidate = new LocalValidate();
        try {
            mLocalValidate.localValidatSerialNo(mCameraSN);
        } catch (ExtraException e) {
            int errorCode = e.getErrorCode();
            handleLocalValidateSerialNoFail(errorCode);
            return;
        }
        // The searching state is shown before the blocking probe starts, and the retry button
        // reuses this same path.
        mViewModel.setState(SearchingCameraInfoViewModel.STATE_SEARCHING);
        new Thread() {
            @Override
            public void run() {
                try {
                    // probeDeviceInfo blocks on this worker thread; success carries the device
                    // info in obj, and failure carries the SDK error code in arg1.
                    final EZProbeDeviceInfo deviceInfo = EZManager.getInstance().getEZOpenSDK().probeDeviceInfo(mCameraSN);
                    Message msg = Message.obtain();
                    msg.what = MSG_QUERY_CAMERA_SUCCESS;
                    msg.obj = deviceInfo;
                    mHandler.sendMessage(msg);
                } catch (BaseException e) {
                    Message msg = Message.obtain();
                    msg.what = MSG_QUERY_CAMERA_FAIL;
                    msg.arg1 = e.getErrorCode();
                    mHandler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Every code reaches the default branch: a dialog is shown and the activity finishes when it
     * is dismissed.
     */
    private void handleLocalValidateSerialNoFail(int errCode) {
        Log.d(TAG, "called with: errCode = [" + errCode + "]");
        switch (errCode) {
            default:
                showPromptDialog(getString(R.string.query_camera_invaild_sn)).setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                    @Override
                    public void onDialogDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                break;
        }
    }

    /**
     * Cases that return keep the state they set, or leave the state unchanged; cases that break
     * fall through to STATE_SEARCHING_FAIL below. For example, 106002 shows a dialog and then sets
     * the fail state, while 120022 sets STATE_ALREADY_SUBSCRIBED and returns.
     */
    private void handleQueryCameraFail(int errCode) {
        Log.d(TAG, "handleQueryCameraFail() called with: errCode = [" + errCode + "]");
        switch (errCode) {
            //设备还未开机,还未联网,请先开机然后配网
            case 102003:
            // These codes share STATE_UNCONNECTED_TO_NETWORK with showWifiConfig.
            case 120002:
            case 120023:
                showWifiConfig();
                return;

            case 106002:
                showPromptDialog(getString(R.string.check_feature_code_fail));
                break;

            case 120010:
                showPromptDialog(getString(R.string.query_camera_fail_verify_code_error));
                // Blanking the code makes the empty check in handleQueryCameraSuccess ask for
                // input on the next successful probe.
                mVerifyCode = "";
                break;


            case 120020:
            case 120024:
                // The serial number is matched against DeviceManager's list: on a match a dialog
                // is shown and the activity finishes when it is dismissed; with no match
                // DeviceSearchActivity is opened. Both paths leave the current state unchanged.
                ArrayList<Device> localDevices = DeviceManager.getInstance().getDevices();
                for (Device device : localDevices) {
                    if (device.getCameraSN() != null && device.getCameraSN().equals(mCameraSN)) {
                        showPromptDialog(getString(R.string.query_camera_fail_subscribe_by_others_error)).setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                            @Override
                            public void onDialogDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                        return;
                    }
                }

                // 本地列表中没有该设备
                Intent newIntent = new Intent(getContext(), DeviceSearchActivity.class);
                newIntent.putExtra("SerialNo", mCameraSN);
                startActivity(newIntent);

                return;

            case 2030:
            case 102020:
                showPromptDialog(getString(R.string.seek_camera_fail_device_not_support_shipin7));
                break;
            case 20006:
                showPromptDialog(getString(R.string.query_camera_fail_network_exception));
                break;
            case 50000:
            case 100002:
                showPromptDialog(getString(R.string.query_camera_fail_server_exception));
                break;
            case 100001:
                showPromptDialog(getString(R.string.query_camera_fail_network_exception_or_server_exception));
                break;
            case 120022:
                mViewModel.setState(SearchingCameraInfoViewModel.STATE_ALREADY_SUBSCRIBED);
                return;
            case 120029:
                mViewModel.setState(SearchingCameraInfoViewModel.STATE_UNCONNECTED_TO_NETWORK);
                return;
            default:
                break;
        }
        mViewModel.setState(SearchingCameraInfoViewModel.STATE_SEARCHING_FAIL);
    }

    private void showWifiConfig() {
        mViewModel.setState(SearchingCameraInfoViewModel.STATE_UNCONNECTED_TO_NETWORK);
    }


    //找到Camera处理
    private void handleQueryCameraSuccess(final EZProbeDeviceInfo deviceInfo) {
        // A null or empty code opens an input dialog; a confirm with non-empty text stores it and
        // calls this method again, which then takes the add branch.
        if (TextUtils.isEmpty(mVerifyCode)) {
            final InputDialogFragment inputDialogFragment = InputDialogFragment.newInstance(getString(R.string.search_camera_need_pwd), "");
            inputDialogFragment.setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                @Override
                public void onDialogConfirm(DialogInterface dialog) {
                    String inputString = inputDialogFragment.getInputString();
                    if (!TextUtils.isEmpty(inputString)) {
                        mVerifyCode = inputString;
                        handleQueryCameraSuccess(deviceInfo);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = MSG_ADD_CAMERA_FAIL;
                        // 101014 has no case in handleQueryCameraFail, so it falls to default and
                        // resets the state to STATE_SEARCHING_FAIL.
                        msg.arg1 = 101014;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onDialogDismiss(DialogInterface dialog) {
                    // After a confirm with input, mVerifyCode is already set, so a dismiss sends
                    // nothing; a dismiss with no code reports a failure.
                    if (TextUtils.isEmpty(mVerifyCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_ADD_CAMERA_FAIL;
                        msg.arg1 = 101014;
                        mHandler.sendMessage(msg);
                    }
                }
            });
            inputDialogFragment.show(getSupportFragmentManager());

        } else {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The add call blocks on this worker thread. When it returns false, arg1
                        // keeps Message.obtain's default of 0, which has no case in
                        // handleQueryCameraFail, so the state ends as STATE_SEARCHING_FAIL.
                        boolean result = EZManager.getOpenSDK().addDevice(mCameraSN, mVerifyCode);
                        Message msg = Message.obtain();
                        if (result) {
                            msg.what = MSG_ADD_CAMERA_SUCCESS;
                        } else {
                            msg.what = MSG_ADD_CAMERA_FAIL;
                        }
                        mHandler.sendMessage(msg);
                    } catch (BaseException e) {
                        Message msg = Message.obtain();
                        msg.what = MSG_ADD_CAMERA_FAIL;
                        msg.arg1 = e.getErrorCode();
                        mHandler.sendMessage(msg);
                        e.printStackTrace();
                    }
                }
            }.start();

        }
    }

    @OnClick({R.id.retry_button, R.id.connect_wifi_button, R.id.done_button, R.id.already_subscribed_done_button})
    public void onButtonClick(View view) {
        // The four ids match those in @OnClick; the done and already-subscribed buttons share one
        // path.
        switch (view.getId()) {
            case R.id.retry_button:
                searchCameraBySN();
                break;
            case R.id.connect_wifi_button:
                Intent intent = new Intent(this, ConfigWifiGuideActivity.class);
                // CLEAR_TASK together with NEW_TASK clears the existing task, this activity
                // included, when the Wi-Fi guide starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SerialNo", mCameraSN);
                // Passes the current verify code, which may still be empty or null.
                intent.putExtra("very_code", mVerifyCode);
                intent.putExtra("device_type", mDeviceType);
                startActivity(intent);
                break;
            case R.id.done_button:
            case R.id.already_subscribed_done_button:
                // If the serial number is already in DeviceManager's list, the activity simply
                // finishes; otherwise DeviceSearchActivity is opened with the serial number.
                ArrayList<Device> localDevices = DeviceManager.getInstance().getDevices();
                for (Device device : localDevices) {
                    if (device.getCameraSN() != null && device.getCameraSN().equals(mCameraSN)) {
                        finish();
                        return;
                    }
                }
                //没有查到之前缓存的设备
                Intent newIntent = new Intent(getContext(), DeviceSearchActivity.class);
                newIntent.putExtra("SerialNo", mCameraSN);
                startActivity(newIntent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // A null token removes every pending message and callback; worker threads may still send
        // later, which is why mDestroyed is set first.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static nested class, so it holds the activity only through mActivity. An add failure is
     * routed into the same error handling as a query failure, and an add success sets STATE_ALREADY_BIND.
     */
    private static class MyHandler extends Handler {

        SearchingCameraInfoActivity mActivity;

        public MyHandler(SearchingCameraInfoActivity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Drops results that reach the handler after onDestroy, such as those sent by worker
            // threads still running at that point.
            if (mActivity.mDestroyed) {
                return;
            }
            if (msg.what == MSG_QUERY_CAMERA_SUCCESS) {
                mActivity.handleQueryCameraSuccess((EZProbeDeviceInfo) msg.obj);
            } else if (msg.what == MSG_QUERY_CAMERA_FAIL) {
                mActivity.handleQueryCameraFail(msg.arg1);
            } else if (msg.what == MSG_ADD_CAMERA_SUCCESS) {
                // Reached only when addDevice returned true.
                mActivity.mViewModel.setState(SearchingCameraInfoViewModel.STATE_ALREADY_BIND);
            } else if (msg.what == MSG_ADD_CAMERA_FAIL) {
                // Add failures share the probe-failure handling, so the same error code produces
                // the same dialog or state whichever call failed.
                mActivity.handleQueryCameraFail(msg.arg1);
            }
        }
    }
}
