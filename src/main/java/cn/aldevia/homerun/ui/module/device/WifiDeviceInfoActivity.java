/*
 * Runs the Wi-Fi feeder's control panel. onCreate binds the views, injects the device from the
 * intent, wires up the battery presenter and the bus, then builds the toolbar. Resume and pause
 * start and stop the presenter, which reports back through showBatteryUpdate, and bus events for
 * this device toggle the offline tip. Clicks fan out from onMainClick to the feed, pet and NV
 * camera screens; each feed or pet screen gets the device wrapped under "EXTRA_DEVICE". The
 * full-screen button switches to landscape, onConfigurationChanged then hides everything but the
 * top area, and back or up first returns to portrait.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.DeviceOnlineStatusEvent;
import cn.aldevia.homerun.manager.NvDeviceInfoManage;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.presenter.ControlPanelViewPresenter;
import cn.aldevia.homerun.mvp.view.ControlPanelView;
import cn.aldevia.homerun.ui.module.nv.AddNvDeviceActivity;
import cn.aldevia.homerun.ui.module.nv.NvDeviceListActivity;
import cn.aldevia.homerun.ui.module.pet.PetFeedHistoryActivity;
import cn.aldevia.homerun.ui.module.pet.PetFeedManualActivity;
import cn.aldevia.homerun.ui.module.pet.PetInfoActivity;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxSubscribeEnum;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.CommonUtil;

import org.parceler.Parcels;

/**
 * Control panel of the Wi-Fi feeder, which has no camera of its own. The feed and pet buttons
 * open the same screens as PetControlPanelFragment; the camera area offers to add an NV camera
 * and the switch-camera button opens the NV camera list. The battery is polled by
 * ControlPanelViewPresenter, driven from this activity's resume and pause.
 */
public class WifiDeviceInfoActivity extends BaseActivity implements ControlPanelView {

    // Bound by WifiDeviceInfoActivity$$ViewBinder, so package-visible and of the bound types.
    LinearLayout rootLay;
    TextView batteryIndicatorTextview;
    ImageView feedManualButton;
    ImageView feedAutoButton;
    ImageView feedHistoryButton;
    ImageView petInfoButton;
    Toolbar toolbar;
    TextView toolbarTitle;
    ViewGroup toolbarContainer;
    TextView tipBar;
    ImageView ivTop;
    ImageView ivVolumn;
    ImageView ivSpeed;
    ImageView ivSnapt;
    ImageView ivRecordVideo;
    ImageView ivSwithCamera;
    LinearLayout laySetting;
    TextView tvChangeSound;
    ImageView fullScreenImageview;
    ImageView ivAddCamera;
    FrameLayout layTop;
    TextView mTvQuality;
    /**
     * setupViews shows the first entry of this array, so it must hold at least one.
     */
    String[] mSteamArray;

    /**
     * Null when the intent carries no device. onCreate and the online-status handler check for
     * null, but the click handlers wrap it as it is.
     */
    private Device mDevice;
    private ControlPanelViewPresenter mBatteryPresenter;
    /**
     * Set only by onConfigurationChanged and read by the back handling.
     */
    private boolean mInLandscape;
    /**
     * Portrait height of the top area, read from its layout params in setupViews and put back when
     * leaving landscape.
     */
    private int mTopHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_device_info);
        // The package-visible view fields are filled here, so no view may be touched before this
        // call.
        ButterKnife.bind(this);
        // Must run before setupViews and the presenter, which both use mDevice.
        IntentInjector.inject(this);

        mBatteryPresenter = new ControlPanelViewPresenter(this);
        // Gets the same device the injector has just set; the presenter is driven later from
        // onResume and onPause.
        mBatteryPresenter.setDevice(mDevice);
        // Registering makes onRecvDeviceOnlineStatusEvent receive bus events; onDestroy undoes it.
        BusProvider.getRxBusInstance().register(this);

        // setupViews does not use its argument here, so null is enough.
        setupViews(null);

        if (mDevice != null) {
            toolbarTitle.setText(getString(R.string.device_list_item_name, mDevice.getPetName()));
            // The device clock is checked only for role "0", as on the camera feeder's panel.
            if ("0".equals(mDevice.getRole())) {
                DeviceInfoActivity.checkRTC(this, mDevice, mCompositeSubscription);
            }
        }
    }

    @InjectIntent("EXTRA_DEVICE")
    public void injectDevice(Parcelable wrapped) {
        // IntentInjector calls this with the parcel stored under "EXTRA_DEVICE"; AppUtil turns it
        // back into a Device.
        mDevice = AppUtil.unwrapDevice(wrapped);
    }

    @Override
    public void setupViews(View rootView) {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mTvQuality.setText(mSteamArray[0]);
        // Read from the layout params rather than a measurement, since nothing has been laid out
        // yet.
        mTopHeight = layTop.getLayoutParams().height;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Battery polling runs only between this call and onFragmentPause in onPause.
        mBatteryPresenter.onFragmentResume();
        // The add-camera sign shows until an NV camera has been added.
        ivAddCamera.setVisibility(NvDeviceInfoManage.getInstance().getDevices().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBatteryPresenter.onFragmentPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so the bus no longer calls into this activity as it is
        // destroyed.
        BusProvider.getRxBusInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that this transition applies to the finish, whichever way
        // the screen closes, back included.
        overridePendingTransition(android.R.anim.slide_in_left, R.anim.slide_out_to_right);
    }

    /**
     * Click handler of the seven views the binder wires up.
     */
    public void onMainClick(View view) {
        // Each feed and pet case wraps mDevice afresh with Parcels under "EXTRA_DEVICE", the same
        // key this screen reads its own device from.
        switch (view.getId()) {
            case R.id.feed_manual_button:
                startActivity(PetFeedManualActivity.class, CommonUtil.bundleForPair("EXTRA_DEVICE", Parcels.wrap(mDevice)));
                break;
            case R.id.feed_auto_button:
                startActivity(DeviceTimerListActivity.class, CommonUtil.bundleForPair("EXTRA_DEVICE", Parcels.wrap(mDevice)));
                break;
            case R.id.feed_history_button:
                startActivity(PetFeedHistoryActivity.class, CommonUtil.bundleForPair("EXTRA_DEVICE", Parcels.wrap(mDevice)));
                break;
            case R.id.pet_info_button:
                startActivity(PetInfoActivity.class, CommonUtil.bundleForPair("EXTRA_DEVICE", Parcels.wrap(mDevice)));
                break;
            case R.id.settings_button:
                // Opens the NV camera list without passing any device.
                startActivity(NvDeviceListActivity.class);
                break;
            case R.id.iv_add_camera:
                startActivity(AddNvDeviceActivity.class);
                break;
            case R.id.full_screen_imageview:
                // The layout switch is done in onConfigurationChanged (the manifest keeps the
                // activity across orientation changes).
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                // Full-screen mode is switched on here and switched off by the false call in
                // onNavigationBackPressed.
                AppUtil.full(this, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Orientations other than landscape and portrait return early and leave the layout
        // untouched.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mInLandscape = true;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mInLandscape = false;
        } else {
            return;
        }
        // In landscape only the camera area is left, filling the screen.
        for (int i = 0; i < rootLay.getChildCount(); i++) {
            View child = rootLay.getChildAt(i);
            // layTop is skipped, so it stays visible in both orientations; every other direct
            // child of rootLay is hidden or shown.
            if (child != layTop) {
                child.setVisibility(mInLandscape ? View.GONE : View.VISIBLE);
            }
        }
        // MATCH_PARENT fills the root in landscape, and mTopHeight restores the portrait height.
        // requestLayout is needed because the params object is changed in place.
        layTop.getLayoutParams().height = mInLandscape ? ViewGroup.LayoutParams.MATCH_PARENT : mTopHeight;
        layTop.requestLayout();
    }

    @Override
    protected boolean onNavigationBackPressed() {
        // Up and back first leave landscape; returning true keeps the screen open.
        if (mInLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Only portrait is requested and full screen dropped here; the views themselves change
            // in onConfigurationChanged.
            AppUtil.full(this, false);
            return true;
        }
        // false lets the caller go on with its normal back or up handling.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Hardware back goes through the same landscape check as the up arrow.
        if (!onNavigationBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * A value above 100 means charging; otherwise it is a percentage, with the low icon at 25 and
     * below.
     */
    @Override
    public void showBatteryUpdate(int value) {
        // Example: 101 shows the charging text and icon, 80 shows "80%" with the full icon, and 25
        // shows "25%" with the low icon.
        if (value > 100) {
            batteryIndicatorTextview.setText(R.string.charging);
            batteryIndicatorTextview.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.battery_charging, 0, 0, 0);
        } else {
            batteryIndicatorTextview.setText(value + "%");
            batteryIndicatorTextview.setCompoundDrawablesWithIntrinsicBounds(
                    value > 25 ? R.mipmap.ic_control_power_full : R.mipmap.low_battery, 0, 0, 0);
        }
    }

    @RxSubscribeEnum
    public void onRecvDeviceOnlineStatusEvent(DeviceOnlineStatusEvent event, Object data) {
        // data is the device id; only events for this screen's device move the tip bar.
        int id = (int) data;
        // With no device, every event is ignored.
        if (mDevice != null && id == mDevice.getXDevice().getDeviceId()) {
            // OFFLINE shows the tip bar; any other status hides it.
            tipBar.setVisibility(event == DeviceOnlineStatusEvent.OFFLINE ? View.VISIBLE : View.GONE);
        }
    }
}
