/*
 * Opens a list of screens one after another, each with the extras its callers put in the intent,
 * and fails if any screen finishes itself while starting up. One device, built from an xlink JSON
 * description and wrapped with Parceler, serves every screen that takes EXTRA_DEVICE. Two camera
 * screens are not opened directly: they are reached by clicking rows on the camera settings
 * screen, so they receive exactly the intent that screen builds. The local open helper does the
 * start, idle and finish check for every screen.
 */
package cn.aldevia.homerun.ui.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.videogo.openapi.bean.EZCameraInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Calendar;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.ui.custom.CircularDatePickerActivity;
import cn.aldevia.homerun.ui.module.camera.CameraNameActivity;
import cn.aldevia.homerun.ui.module.camera.CameraSettingsActivity;
import cn.aldevia.homerun.ui.module.device.NewDeviceGuideActivity;
import cn.aldevia.homerun.ui.module.device.WifiDeviceInfoActivity;
import cn.aldevia.homerun.ui.module.nv.NvDeviceListActivity;
import cn.aldevia.homerun.ui.module.pet.InitPetTypeActivity;
import cn.aldevia.homerun.ui.module.pet.PetFeedHistoryActivity;
import cn.aldevia.homerun.ui.module.pet.PetInfoLivelyActivity;
import cn.aldevia.homerun.ui.module.pet.PetInfoWeightActivity;
import cn.aldevia.homerun.ui.module.pet.PetSelectActivity;
import cn.aldevia.homerun.ui.module.settings.AboutUsActivity;
import cn.aldevia.homerun.ui.module.settings.HelpActivity;
import cn.aldevia.homerun.ui.module.settings.UserInfoActivity;
import cn.aldevia.homerun.ui.module.subscribe.InputSNActivity;
import cn.aldevia.homerun.ui.module.subscribe.optimizeSub.EvzConnectModeActivity;
import cn.aldevia.homerun.ui.module.subscribe.optimizeSub.NewSubscribeFailActivity;
import io.xlink.wifi.sdk.XlinkAgent;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the first commit starts but lacked open from the intent their callers build.
 */
@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest {

    @Test
    public void eachScreenOpensFromItsCallersIntent() throws Exception {
        // The JSON has the shape handed to XlinkAgent.JsonToDevice: a protocol number plus a
        // device object with a MAC address, a device id and the Wi-Fi product id from Config.
        JSONObject xDevice = new JSONObject().put("protocol", 1).put("device", new JSONObject()
                .put("macAddress", "0200AD004E20").put("deviceID", 20000).put("productID", Config.PRODUCT_ID_WIFI));
        Device device = new Device(XlinkAgent.JsonToDevice(xDevice));
        Bundle withDevice = new Bundle();
        // The device goes in as a Parceler wrapper under the key EXTRA_DEVICE, and this same
        // bundle is reused for every device screen below.
        withDevice.putParcelable("EXTRA_DEVICE", Parcels.wrap(device));

        open(UserInfoActivity.class, null);
        open(AboutUsActivity.class, null);
        open(HelpActivity.class, null);
        open(NewDeviceGuideActivity.class, null);
        open(WifiDeviceInfoActivity.class, withDevice);
        open(InitPetTypeActivity.class, withDevice);
        open(PetFeedHistoryActivity.class, withDevice);
        // PetSelectActivity gets only a boolean EXTRA_DATA, built by the extra helper.
        open(PetSelectActivity.class, extra("EXTRA_DATA", true));
        Bundle weight = new Bundle();
        weight.putString("extra_weight", "5kg");
        open(PetInfoWeightActivity.class, weight);
        open(PetInfoLivelyActivity.class, null);
        Bundle day = new Bundle();
        // The date picker is given a Calendar, put in as a Serializable, under the same EXTRA_DATA
        // key that other screens use for other types.
        day.putSerializable("EXTRA_DATA", Calendar.getInstance());
        open(CircularDatePickerActivity.class, day);
        Bundle name = new Bundle();
        name.putString("EXTRA_DATA", "Camera");
        open(CameraNameActivity.class, name);
        // recordings and video format open from the camera settings rows
        Bundle camera = new Bundle(withDevice);
        camera.putParcelable("cameraInfo", new EZCameraInfo("camera-1", "C1", "Camera", 1, 1, 1));
        Activity settings = open(CameraSettingsActivity.class, camera);
        for (int row : new int[]{R.id.camera_history_container, R.id.camera_video_settings_container}) {
            CloudTestSupport.click(settings.findViewById(row));
            // getNextStartedActivity removes the intent it returns, so each pass of the loop reads
            // the intent that its own row click started, not the previous row's.
            Intent next = shadowOf(settings).getNextStartedActivity();
            // The target class is taken from the intent's component name. asSubclass throws
            // ClassCastException if that class is not an Activity.
            open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next.getExtras());
        }
        open(NvDeviceListActivity.class, null);
        open(InputSNActivity.class, null);
        open(EvzConnectModeActivity.class, null);
        Bundle cause = new Bundle();
        cause.putString("extra_cause", "Subscribed by others");
        open(NewSubscribeFailActivity.class, cause);
    }

    /**
     * Builds a bundle holding a single boolean, for screens whose only extra is a flag.
     */
    private static Bundle extra(String key, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(key, value);
        return bundle;
    }

    /**
     * Builds an explicit intent for the screen, adding the extras only when they are not null. It
     * runs the full start-up with setup(), then lets the main looper run 500 ms of posted work, so
     * a screen that finishes itself from a delayed check is caught too. The activity is returned
     * so callers can click on it.
     */
    private static Activity open(Class<? extends Activity> screen, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The message names the screen, so a failure points straight at the screen that closed.
        assertFalse(screen.getSimpleName() + " finished on opening", activity.isFinishing());
        return activity;
    }
}
