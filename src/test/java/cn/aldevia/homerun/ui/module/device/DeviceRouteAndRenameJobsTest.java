/*
 * Covers the route a tap on a home-list row takes and the rename screen's checks against the
 * simulated cloud. Feeders are made with SimulatedFeeder, and own subscribes the signed-in account
 * to them with optional cloud properties. Which screen opens depends on pet info, online state and
 * whether the camera is known. tap clicks a row and polls for the started intent. closeScreens
 * runs after each test so screens opened in one test do not linger into the next.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.usecase.LoadDeviceListUsecase2;
import cn.aldevia.homerun.ui.adapter.DeviceListRecyclerViewAdapter;
import cn.aldevia.homerun.ui.module.MainActivity;
import cn.aldevia.homerun.ui.module.pet.InitPetTypeActivity;
import com.videogo.openapi.bean.EZCameraInfo;
import io.xlink.cloud.CloudServer;
import io.xlink.wifi.sdk.SimulatedFeeder;

import static cn.aldevia.homerun.CloudTestSupport.openWithDevice;
import static cn.aldevia.homerun.CloudTestSupport.promptText;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening a device's control panel from the home list and renaming a device. */
@RunWith(RobolectricTestRunner.class)
public class DeviceRouteAndRenameJobsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @After
    public void closeScreens() {
        CloudTestSupport.closeAll();
    }

    /**
     * A tap on a device without pet info opens the pet set-up, on an online Wi-Fi feeder its panel, on an
     * online camera feeder whose camera is known the camera panel.
     */
    @Test
    public void tapOnADeviceOpensItsScreen() throws Exception {
        // Four feeders cover each route: no pet info, an online Wi-Fi feeder, a camera feeder, and
        // "away", whose null network keeps it off the LAN.
        SimulatedFeeder unset = SimulatedFeeder.add(Config.PRODUCT_ID_WIFI, "HomeNet");
        SimulatedFeeder wifi = SimulatedFeeder.add(Config.PRODUCT_ID_WIFI, "HomeNet");
        SimulatedFeeder evz = SimulatedFeeder.add(Config.PRODUCT_ID_EVZ, "HomeNet");
        SimulatedFeeder away = SimulatedFeeder.add(Config.PRODUCT_ID_WIFI, null);
        CloudTestSupport.appLogin(CloudTestSupport.newAccount());
        // No properties means no pet info, so this row must route to the pet set-up.
        own(unset, null);
        own(wifi, "{\"pet_info\":{\"petName\":\"Rex\",\"hasSetPetInfo\":true}}");
        own(away, "{\"pet_info\":{\"petName\":\"Max\",\"hasSetPetInfo\":true}}");
        own(evz, "{\"camera_sn\":\"CAM777\",\"pet_info\":{\"petName\":\"Tom\",\"hasSetPetInfo\":true}}");

        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = home.get().findViewById(R.id.device_recyclerview);
        // A count of 4 shows that every subscription loaded, and at least one child shows that the
        // list has laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 4 && list.getChildCount() > 0);
        // back on the home screen the app connects its devices
        home.pause().resume();
        // Pausing and resuming makes the app connect its devices. Only the two feeders on
        // "HomeNet" are expected to reach ONLINE.
        waitFor(() -> state(wifi) == Device.State.ONLINE && state(evz) == Device.State.ONLINE);
        // Registering a camera whose serial equals the camera feeder's camera_sn property "CAM777"
        // is what makes that feeder's tap open the camera panel.
        EZManager.getInstance().addItem(new EZCameraInfo("cam-777", "CAM777", "CAM777", 1, 1, 1));
        // Open dialogs are closed first so that the taps below reach the list rows.
        CloudTestSupport.closeDialogs(home.get());

        assertEquals(InitPetTypeActivity.class.getName(), tap(list, unset).getComponent().getClassName());
        Intent panel = tap(list, wifi);
        assertEquals(WifiDeviceInfoActivity.class.getName(), panel.getComponent().getClassName());
        // The device comes back unwrapped from "EXTRA_DEVICE", and its id shows the tapped row's
        // own device was routed, not a neighbour's.
        Device shown = Parcels.unwrap(panel.getParcelableExtra("EXTRA_DEVICE"));
        assertEquals(wifi.getDeviceId(), shown.getXDevice().getDeviceId());
        assertEquals(DeviceInfoActivity.class.getName(), tap(list, evz).getComponent().getClassName());

        // an offline feeder: the app tries to reach it and says it is offline; no screen opens
        assertNull(tap(list, away));
        assertEquals(home.get().getString(R.string.tips_device_off_line), promptText(home.get()));
        home.pause().stop().destroy();
    }

    /**
     * An empty or too long name is refused with a prompt; a good name is saved as the cloud property
     * "device_name" and on the stored device, and the screen closes.
     */
    @Test
    public void renameDevice() throws Exception {
        SimulatedFeeder feeder = SimulatedFeeder.add(Config.PRODUCT_ID_WIFI, "HomeNet");
        CloudTestSupport.appLogin(CloudTestSupport.newAccount());
        own(feeder, "{\"pet_info\":{\"petName\":\"Rex\",\"hasSetPetInfo\":true}}");
        new LoadDeviceListUsecase2().execute(UserManager.getInstance().getUser().getUid());
        waitFor(() -> DeviceManager.getInstance().getItem(feeder.getDeviceId()) != null);
        Device device = DeviceManager.getInstance().getItem(feeder.getDeviceId());
        DeviceRenameActivity rename = openWithDevice(DeviceRenameActivity.class, device);
        EditText name = rename.findViewById(R.id.name_editText);

        // Input of spaces alone counts as empty, which shows the name is trimmed before it is
        // checked. The good name " Kitchen " is likewise saved as "Kitchen".
        name.setText("   ");
        shadowOf(rename).clickMenuItem(R.id.action_done);
        // Idling lets the prompt appear before promptText reads it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rename.getString(R.string.device_name_empty), promptText(rename));
        // This 30-character name draws the too-long prompt, and the screen stays open.
        name.setText("A name far longer than fifteen");
        shadowOf(rename).clickMenuItem(R.id.action_done);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(rename.getString(R.string.device_name_too_long), promptText(rename));
        assertFalse(rename.isFinishing());
        // Neither refused name reached the cloud: the device has no "device_name" property.
        assertFalse(CloudTestSupport.deviceProperty(feeder.getProductId(), feeder.getDeviceId()).has("device_name"));

        name.setText(" Kitchen ");
        shadowOf(rename).clickMenuItem(R.id.action_done);
        // The screen finishes only after the save, so waiting on isFinishing also waits for the
        // cloud write and the local update that are checked next.
        waitFor(rename::isFinishing);
        assertTrue(rename.isFinishing());
        assertEquals("Kitchen", CloudTestSupport.deviceProperty(feeder.getProductId(), feeder.getDeviceId()).get("device_name").getAsString());
        assertEquals("Kitchen", DeviceManager.getInstance().getItem(feeder.getDeviceId()).getCustomName());
    }

    /**
     * Returns null until the device is loaded, so waitFor can poll before the list arrives.
     */
    private static Device.State state(SimulatedFeeder feeder) {
        Device device = DeviceManager.getInstance().getItem(feeder.getDeviceId());
        return device == null ? null : device.getState();
    }

    /** Taps the feeder's row and returns the screen the app starts, or null if none within 2 s. */
    private static Intent tap(RecyclerView list, SimulatedFeeder feeder) throws Exception {
        // Clears intents left by earlier taps; otherwise a previous screen could be returned for
        // this row.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Finds the feeder's row by device id, scrolls it into view and idles so a view holder
        // exists before it is clicked.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            Device device = ((DeviceListRecyclerViewAdapter) list.getAdapter()).getItem(i);
            if (device.getXDevice().getDeviceId() == feeder.getDeviceId()) {
                list.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        Intent[] started = new Intent[1];
        // Polls at most 40 times with a 50 ms sleep, which gives the 2 s limit, and stops at the
        // first started intent.
        for (int i = 0; i < 40 && started[0] == null; i++) {
            waitFor(() -> true);
            Thread.sleep(50);
            started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return started[0];
    }

    /** Subscribes the signed-in account to the feeder and gives it these cloud properties. */
    private static void own(SimulatedFeeder feeder, String properties) throws Exception {
        // Subscribes with the values -1 and 1, while the other test files pass 1 and 1. The
        // properties are written only when given.
        CloudServer.getInstance().onDeviceSubscribed(UserManager.getInstance().getUser().getUid(),
                feeder.getDeviceId(), feeder.getProductId(), feeder.getMacAddress(), -1, 1);
        if (properties != null) {
            CloudTestSupport.setDeviceProperty(feeder.getProductId(), feeder.getDeviceId(), properties);
        }
    }
}
