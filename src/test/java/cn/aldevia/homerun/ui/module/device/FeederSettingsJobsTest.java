package cn.aldevia.homerun.ui.module.device;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.ui.custom.CustomPromptDialog;
import cn.aldevia.homerun.ui.custom.SwitchButton;
import io.xlink.cloud.CloudServer;
import io.xlink.wifi.sdk.SimulatedFeeder;
import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 35 (bowl auto-retract time) on BowlRecycleSettingActivity against a simulated feeder.
 */
@RunWith(RobolectricTestRunner.class)
public class FeederSettingsJobsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        System.setProperty(XLinkApiManager.CLOUD_HOST_SETTING, CloudServer.getInstance().start());
    }

    @Test
    public void bowlRetractTimeIsSavedOnTheFeederAndReadBack() throws Exception {
        Device device = connectedFeeder();
        BowlRecycleSettingActivity screen = openBowlSetting(device);
        SwitchButton onOff = screen.findViewById(R.id.btn_switch);
        assertFalse(onOff.isSwitchOpen()); // a new feeder never retracts the bowl

        onOff.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WheelView minutes = screen.findViewById(R.id.wheelview);
        assertEquals(View.VISIBLE, minutes.getVisibility());
        minutes.setCurrentItem(3); // 10, 15, 20, 25 minutes
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        waitFor(() -> prompt(screen) != null);
        assertEquals(screen.getString(R.string.bowl_recycle_success), prompt(screen));

        // the screen opened again reads the time back from the feeder
        BowlRecycleSettingActivity again = openBowlSetting(device);
        assertTrue(((SwitchButton) again.findViewById(R.id.btn_switch)).isSwitchOpen());
        assertEquals(3, ((WheelView) again.findViewById(R.id.wheelview)).getCurrentItem());

        // switched off, it is stored as "never" (100)
        ((SwitchButton) again.findViewById(R.id.btn_switch)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        waitFor(() -> again.findViewById(R.id.wheelview).getVisibility() == View.GONE && !loading(again));
        assertFalse(((SwitchButton) openBowlSetting(device).findViewById(R.id.btn_switch)).isSwitchOpen());
    }

    private static BowlRecycleSettingActivity openBowlSetting(Device device) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BowlRecycleSettingActivity.class)
                .putExtra("EXTRA_DEVICE", Parcels.wrap(device));
        BowlRecycleSettingActivity activity = Robolectric.buildActivity(BowlRecycleSettingActivity.class, intent).setup().get();
        waitFor(() -> !loading(activity));
        return activity;
    }

    /** Whether the screen still shows a dialog other than a prompt (the loading one). */
    private static boolean loading(AppCompatActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof CustomPromptDialog) && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    /** The message of the prompt dialog the screen shows, or null. */
    private static String prompt(AppCompatActivity activity) {
        String message = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            TextView text = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.msg_textview);
            if (fragment instanceof CustomPromptDialog && text != null && fragment.isAdded()) {
                message = text.getText().toString();
            }
        }
        return message;
    }

    /**
     * A new feeder on the phone's LAN, set up as the device list does it: XDevice from its JSON, initDevice,
     * DeviceManager, connect.
     */
    private static Device connectedFeeder() throws Exception {
        SimulatedFeeder feeder = SimulatedFeeder.add(Config.PRODUCT_ID_EVZ, "home-wifi");
        JSONObject json = new JSONObject().put("protocol", 1).put("device", new JSONObject()
                .put("macAddress", feeder.getMacAddress()).put("deviceID", feeder.getDeviceId())
                .put("productID", feeder.getProductId()).put("accesskey", -1));
        XDevice xDevice = XlinkAgent.JsonToDevice(json);
        XlinkAgent.getInstance().initDevice(xDevice);
        Device device = new Device(xDevice);
        device.setPetName("Mimi");
        device.setBreed("");
        DeviceManager.getInstance().addItem(device);
        DeviceManager.getInstance().connectDevice(device);
        waitFor(() -> DeviceManager.getInstance().getDevice(xDevice).getState() == Device.State.ONLINE);
        assertEquals(Device.State.ONLINE, DeviceManager.getInstance().getDevice(xDevice).getState());
        return DeviceManager.getInstance().getDevice(xDevice);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // a click's debounce ends on the main looper: let it run before the first check
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
