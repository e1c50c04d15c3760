/*
 * Loads the firmware version of the camera passed in the launching intent, shows whether an
 * upgrade is available, and on request starts the upgrade and follows its status. onCreate binds
 * views, reads the camera info in initData and runs GetDeviceInfoTask, whose result fills the
 * views through setupDeviceInfo. A tap on the upgrade button runs startUpgrade, which asks the SDK
 * to upgrade on a new thread and then calls scheduleStatusPoll. Each poll fetches the status on
 * another thread and hands it to the UI thread, which decides whether to poll again. mTimer,
 * mStatus, mUpgradeStatus and mDestroyed are shared between these threads.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.mvp.model.CameraVersionViewModel;

import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.ThreadUtil;
import com.legendmohe.viewbinder.ViewModelBinder;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.resp.EZDeviceUpgradeStatus;
import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shows a camera's current and newest firmware versions and drives an upgrade through EZOpenSDK.
 * After the upgrade is requested, it polls the upgrade status until the status leaves the
 * in-progress values 0 and 1.
 */
public class CameraVersionActivity extends BaseActivity {

    /**
     * Delay in milliseconds before each status poll; every poll is a one-shot timer task scheduled
     * after the previous result was handled on the UI thread, so the spacing counts from that
     * point.
     */
    private static final int TIMER_PERIODS = 3000;

    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.toolbar_title) TextView mToolbarTitle;
    @BindView(R.id.name_textview) TextView mNameTextview;
    @BindView(R.id.camera_current_version_textview) TextView mCameraCurrentVersionTextview;
    @BindView(R.id.camera_latest_version_textview) TextView mCameraLatestVersionTextview;
    @BindView(R.id.camera_latest_version_container) ViewGroup mCameraLatestVersionContainer;
    @BindView(R.id.camera_latest_version_desc_textview) TextView mCameraLatestVersionDescTextview;
    @BindView(R.id.upgrade_button) Button mUpgradeButton;
    @BindView(R.id.latest_version_hint_textview) TextView mLatestVersionHintTextview;

    private CameraVersionViewModel mViewModel;
    private boolean mIsCheckingNewVersion = false;

    private EZCameraInfo mEZCameraInfo;
    private EZOpenSDK mEZOpenSDK;
    private EZDeviceVersion mDeviceVersion;
    private EZDeviceUpgradeStatus mUpgradeStatus;
    private final String TAG = CameraVersionActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_version);
        // Binding must come before the toolbar setup below, which dereferences mToolbar and
        // mToolbarTitle.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_camera_version);

        mViewModel = ViewModelBinder.create(this, CameraVersionViewModel.class);
        // initData must run before the task starts, because the task reads mEZOpenSDK and
        // mEZCameraInfo.
        initData();

        // The loading dialog opened here is closed in GetDeviceInfoTask.onPostExecute whether the
        // lookup succeeds or not.
        showLoadingDialog();
        new GetDeviceInfoTask().execute();
    }

    @OnClick(R.id.upgrade_button)
    public void onUpgradeClick() {
        startUpgrade();
    }

    private void checkNewVersion() {
        showLoadingDialog();
        mIsCheckingNewVersion = true;
        ThreadUtil.backgroundSleep(2000, new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                mViewModel.setNewVersion(true);
            }
        });
    }

    /**
     * Last upgrade status read from the SDK, written on a polling thread and read on the UI
     * thread; -2 is its value before any poll has completed.
     */
    private int mStatus = -2;

    private void initData() {
        mEZOpenSDK = EZOpenSDK.getInstance();
        // Every SDK call in this class takes the device serial from this parcelable, read from the
        // launching intent under this key.
        mEZCameraInfo = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
    }

    /**
     * Fetches the device version off the UI thread and reports success as a Boolean; on a
     * BaseException it records the error code and returns false, so onPostExecute leaves the
     * version views as inflated.
     */
    private class GetDeviceInfoTask extends AsyncTask<Void, Void, Boolean> {
        private int mErrorCode = 0;

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                // Writes the activity's mDeviceVersion field; onPostExecute runs on the UI thread
                // after this returns, so setupDeviceInfo reads the value set here.
                mDeviceVersion = mEZOpenSDK.getDeviceVersion(mEZCameraInfo.getDeviceSerial());
            } catch (BaseException e) {
                mErrorCode = e.getErrorCode();
                return false;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            dismissLoadingDialog();
            if (result) {
                setupDeviceInfo();
            }
        }
    }

    private void setupDeviceInfo() {
        mCameraCurrentVersionTextview.setText(mDeviceVersion.getCurrentVersion());
        mCameraLatestVersionTextview.setText(mDeviceVersion.getNewestVersion());
        // Any nonzero getIsNeedUpgrade counts as an available upgrade: for example 1 shows the
        // latest-version container and upgrade button and hides the up-to-date hint, while 0 does
        // the reverse.
        boolean bHasUpgrade = mDeviceVersion.getIsNeedUpgrade() != 0;
        if (bHasUpgrade) {
            mCameraLatestVersionContainer.setVisibility(View.VISIBLE);
            mUpgradeButton.setVisibility(View.VISIBLE);
            mLatestVersionHintTextview.setVisibility(View.GONE);
        } else {
            mCameraLatestVersionContainer.setVisibility(View.GONE);
            mUpgradeButton.setVisibility(View.GONE);
            mLatestVersionHintTextview.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels any pending poll first so a timer from an earlier upgrade request does not fire
     * alongside the new one.
     */
    private void startUpgrade() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        // The SDK call runs on its own thread, not the UI thread; polling starts only if
        // upgradeDevice returns without throwing, and a BaseException is only printed, leaving the
        // button as it was.
        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EZOpenSDK.getInstance().upgradeDevice(mEZCameraInfo.getDeviceSerial());
                    scheduleStatusPoll();
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        });
        thr.start();
    }

    private Timer mTimer;
    /**
     * Set in onDestroy and checked by the UI-thread callbacks so they leave the views alone once
     * the activity is destroyed.
     */
    private boolean mDestroyed = false;

    @Override
    protected void onDestroy() {
        // The flag is set before the timer is cancelled, so a poll thread that is already running
        // still sees it when its callback reaches the UI thread.
        mDestroyed = true;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Replaces any pending status poll with one TIMER_PERIODS from now.
     */
    private void scheduleStatusPoll() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        // A new Timer is needed each time, because a cancelled Timer throws on schedule; each poll
        // therefore gets its own one-shot timer.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, which only starts the next query.
                checkUpgradeStatusPeriodical();
            }
        }, TIMER_PERIODS);
    }

    /**
     * Starts one status query: a worker thread fetches the status from the SDK and posts runit to
     * the UI thread, which updates the dialog and button and, for states 0 and 1, schedules the
     * next query through scheduleStatusPoll.
     */
    private void checkUpgradeStatusPeriodical() {
        final Runnable runit = new Runnable() {
            @Override
            public void run() {
                if (mDestroyed) {
                    return;
                }
                LogUtil.i(TAG, "checkUpgradeStatusPeriodical: status: " + mStatus);
                // Cases 0 and 1 schedule another poll. For example, progress 40
                // shows the progress text followed by "40%" and queries again 3000 ms later.
                switch (mStatus) {
                    case -1:
                        //升级失败
                        showPromptDialog(getString(R.string.camera_upgrade_fail));
                        // Cases -1 and 3 and any unlisted status end polling with the failure
                        // prompt and re-enable the button so the upgrade can be requested again.
                        mUpgradeButton.setEnabled(true);
                        break;
                    case 0:
                        //升级已开始
                        mUpgradeButton.setEnabled(false);
                        showLoadingDialog(getString(R.string.camera_upgrade_progress) + mUpgradeStatus.getUpgradeProgress() + "%");
                        scheduleStatusPoll();
                        break;
                    case 1:
                        // In case 1 the restart message appears only when progress is exactly 100;
                        // below that the dialog keeps whatever the previous poll showed.
                        if (mUpgradeStatus != null && mUpgradeStatus.getUpgradeProgress() == 100) {
                            showLoadingDialog(getString(R.string.camera_restart)
                                    + mUpgradeStatus.getUpgradeProgress() + "%");
                        }
                        mUpgradeButton.setEnabled(false);
                        scheduleStatusPoll();
                        break;
                    case 2:
                        // 升级成功
                        showPromptDialog(getString(R.string.camera_upgrade_success));
                        // Success ends polling and leaves the button disabled.
                        mUpgradeButton.setEnabled(false);
                        break;
                    case 3:
                        // 升级失败
                        showPromptDialog(getString(R.string.camera_upgrade_fail));
                        mUpgradeButton.setEnabled(true);
                        break;
                    default:
                        showPromptDialog(getString(R.string.camera_upgrade_fail));
                        mUpgradeButton.setEnabled(true);
                        break;
                }
            }
        };

        Thread thr = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    mUpgradeStatus = EZOpenSDK.getInstance().getDeviceUpgradeStatus(mEZCameraInfo.getDeviceSerial());
                    // mStatus is written here before runit reads it on the UI thread. A
                    // BaseException skips runit, closes the loading dialog and re-enables the button.
                    mStatus = mUpgradeStatus.getUpgradeStatus();
                    LogUtil.i(TAG, "checkUpgradeStatusPeriodical: status: " + mStatus);
                } catch (BaseException e) {
                    e.printStackTrace();
                    CameraVersionActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mDestroyed) {
                                return;
                            }
                            dismissLoadingDialog();
                            mUpgradeButton.setEnabled(true);
                        }
                    });
                    return;
                }
                // Posted only after mUpgradeStatus and mStatus are set, so runit reads the values
                // from this poll.
                CameraVersionActivity.this.runOnUiThread(runit);
            }
        });
        thr.start();
    }
}
