/*
 * Shows a progress wheel that follows ConnectWifiPresenter's countdown, and turns each of the
 * presenter's result callbacks into a move to another screen. Success opens MainActivity in a
 * cleared task. Each failure callback builds a cause string, passes it to NewSubscribeFailActivity
 * and finishes this screen; the string is a digit from 0 to 6 naming the callback, followed by the
 * formatted failure text with a serial or MAC and a code. Result code 13 from the subscribe step
 * instead asks the server for the user's subscribed devices. The back key is consumed, and
 * LogSaveUtil is reset on creation and dumped on destruction.
 */
package cn.aldevia.homerun.ui.module.subscribe.optimizeSub;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.SubscribeInfoManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.mvp.presenter.ConnectWifiPresenter;
import cn.aldevia.homerun.mvp.view.ConnectWifiNewView;
import cn.aldevia.homerun.ui.custom.ProgressWheel;
import cn.aldevia.homerun.ui.module.MainActivity;
import cn.aldevia.homerun.util.LogSaveUtil;

import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.ui.BaseDialogFragment;
import com.legendmohe.rappid.ui.InputDialogFragment;
import com.legendmohe.rappid.util.RxUtil;

import io.xlink.wifi.sdk.XDevice;

import java.util.List;

import rx.Subscriber;

public class ConnectWifiActivity extends MvpBaseAppCompatActivity<ConnectWifiPresenter> implements ConnectWifiNewView {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.progressWheel)
    ProgressWheel progressWheel;

    /**
     * Kept in a field so the confirm listener reads the typed text from the same dialog it is
     * attached to.
     */
    private InputDialogFragment inputDialogFragment;
    /**
     * Set from SubscribeInfoManager in setupViews, and used as the device part of the prefix 0 and
     * prefix 1 failure texts.
     */
    private String cameraSN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this activity's window is shown, so the screen does not
        // sleep during the countdown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.act_con_wifi);
        // Must follow setContentView, since the fields are looked up in that layout, and must
        // precede setupViews, which reads toolbar and toolbarTitle.
        ButterKnife.bind(this);

        setupViews(null);
        LogSaveUtil.reset();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogSaveUtil.dumpFull();
    }

    @Override
    protected ConnectWifiPresenter createPresenterInstance() {
        return new ConnectWifiPresenter(this);
    }

    @Override
    public void setupViews(View rootView) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(R.string.title_connect_wifi);
        mPresenter.setContext(this);
        cameraSN = SubscribeInfoManager.getInstance().getCameraSN();
    }

    @Override
    public void subscribeSuccess(XDevice cameraDevice) {
        showSubscribeSuccess();
    }

    @Override
    public void enzSubscirbeFail(int resultCode) {
        // Prefix 0 marks this path. For example, code 5 gives "0_" followed by the message
        // formatted with cameraSN and 5.
        String cause = "0_" + getString(R.string.txt_sub_fail_try_again, cameraSN, resultCode);
        showSubscribeFail(cause);
    }

    @Override
    public void scanTimeOut() {
        // No code is passed in here, so the fixed code -201 fills the code slot under prefix 1.
        String cause = "1_" + getString(R.string.txt_sub_fail_try_again, cameraSN, -201);
        showSubscribeFail(cause);
    }

    @Override
    public void subscribeMethodFail(XDevice xDevice, int resultCode) {
        // For error code 13, check the user's subscription list before reporting a failure
        if (resultCode == 13) {
            checkIsMyDevice(xDevice);
        } else {
            String cause = "2_" + getString(R.string.txt_sub_fail_try_again, xDevice.getMacAddress(), resultCode);
            showSubscribeFail(cause);
        }
    }

    @Override
    public void subscribeFail(XDevice xDevice, int resultCode) {
        String cause = "3_" + getString(R.string.txt_sub_fail_try_again, xDevice.getMacAddress(), resultCode);
        showSubscribeFail(cause);
    }

    @Override
    public void netWorkError(XDevice xDevice) {
        // Prefixes 4, 5 and 6 likewise carry the fixed codes -202, -203 and -204 in place of a
        // presenter code.
        String cause = "4_" + getString(R.string.txt_sub_fail_try_again, xDevice.getMacAddress(), -202);
        showSubscribeFail(cause);
    }

    @Override
    public void subscribeUnauth(XDevice xDevice) {
        String cause = "5_" + getString(R.string.txt_sub_fail_try_again, xDevice.getMacAddress(), -203);
        showSubscribeFail(cause);
    }

    @Override
    public void subscribeTimeout() {
        String cause = "6_" + getString(R.string.txt_sub_fail_try_again, "", -204);
        showSubscribeFail(cause);
    }

    @Override
    public void inputVertifyCode() {
        // Cancelling finishes this activity; confirming hands the entered string to
        // mPresenter.doAddCamera.
        inputDialogFragment = InputDialogFragment.newInstance(getString(R.string.search_camera_need_pwd), "");
        inputDialogFragment.setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
            @Override
            public void onDialogCancel(DialogInterface dialog) {
                super.onDialogCancel(dialog);
                supportFinishAfterTransition();
            }

            @Override
            public void onDialogConfirm(DialogInterface dialog) {
                super.onDialogConfirm(dialog);
                mPresenter.doAddCamera(inputDialogFragment.getInputString());
            }
        }).show(getSupportFragmentManager());
        // With cancelable off, a back press or an outside touch does not dismiss the dialog.
        inputDialogFragment.setCancelable(false);
    }

    @Override
    public void countdown(int current, int max) {
        // Integer division truncates. Current 45 of max 120 gives 37 percent, 133 degrees (37 *
        // 3.6 = 133.2) and the label "37%". A max of 0 throws ArithmeticException.
        int percent = current * 100 / max;
        // Percent mapped to degrees of the wheel
        progressWheel.setProgress((int) (percent * 3.6));
        progressWheel.setText(percent + "%");
    }

    /**
     * finish removes this screen from the back stack, so leaving the failure screen does not
     * return here.
     */
    private void showSubscribeFail(String cause) {
        Intent intent = new Intent(ConnectWifiActivity.this, NewSubscribeFailActivity.class);
        intent.putExtra("extra_cause", cause);
        startActivity(intent);
        finish();
    }

    /**
     * NEW_TASK with CLEAR_TASK ends every activity already in the task, this one included, so no
     * finish call is needed.
     */
    private void showSubscribeSuccess() {
        final Intent nextIntent = new Intent(ConnectWifiActivity.this, MainActivity.class);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(nextIntent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key is blocked while connecting
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the event keeps super from handling it, so back never closes this screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the current user's subscribed device list with (uid, 0). The request is retried
     * through RetryWithDelay(10, 5) and run on the schedulers that RxUtil.applySchedulers sets.
     */
    private void checkIsMyDevice(final XDevice xDevice) {
        XLinkApiManager.getInstance().getApiService()
                .requestSubscribeDeviceListObservable(UserManager.getInstance().getUser().getUid(), 0)
                .retryWhen(new RetryWithDelay(10, 5))
                .compose(RxUtil.applySchedulers())
                .subscribe(new Subscriber<List<XLinkApiService.SubscribeDevice>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request that still errors after the retries is reported like a
                        // non-match: the subscribed-by-others text, with no digit prefix.
                        showSubscribeFail(getString(R.string.txt_subscribe_by_others, xDevice.getMacAddress()));
                    }

                    @Override
                    public void onNext(List<XLinkApiService.SubscribeDevice> subscribeDevices) {
                        // Drops the result once the activity is finishing, so no further screen is
                        // started after leaving.
                        if (isFinishing()) {
                            return;
                        }
                        boolean isMy = false;
                        for (XLinkApiService.SubscribeDevice subscribeDevice : subscribeDevices) {
                            // MACs are compared ignoring case. An empty list leaves isMy false and
                            // leads to the failure screen.
                            if (subscribeDevice.mac.equalsIgnoreCase(xDevice.getMacAddress())) {
                                isMy = true;
                                break;
                            }
                        }
                        if (isMy) {
                            showSubscribeSuccess();
                        } else {
                            showSubscribeFail(getString(R.string.txt_subscribe_by_others, xDevice.getMacAddress()));
                        }
                    }
                });
    }
}
