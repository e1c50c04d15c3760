package cn.aldevia.homerun.ui.module.pet;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.ui.custom.CustomPromptDialog;
import io.xlink.cloud.CloudServer;
import io.xlink.wifi.sdk.SimulatedFeeder;
import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 25 (feed manually now) and 26 (retract / close the bowl), on PetFeedManualActivity against a simulated feeder.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        System.setProperty(XLinkApiManager.CLOUD_HOST_SETTING, CloudServer.getInstance().start());
    }

    @Test
    public void feedManuallyGivesTheChosenGramsAndShowsWhatIsLeft() throws Exception {
        PetFeedManualActivity activity = openScreen();
        TextView remaining = activity.findViewById(R.id.total_food_amount_textivew);
        waitFor(() -> remaining.getText().toString().contains("3000"));

        // taps on "+" choose about 1 g each (the arc runs 0..200 g)
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.iv_add).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        String amount = ((TextView) activity.findViewById(R.id.food_amount_textview)).getText().toString();
        int grams = Integer.parseInt(amount.replaceAll("\\D", ""));
        assertTrue(grams > 0);
        activity.findViewById(R.id.start_feed_button).performClick();
        waitFor(() -> prompt(activity) != null);
        assertEquals(activity.getString(R.string.success_feed_manual), prompt(activity));

        // the feeder gave the grams shown: the next poll of the hopper shows them gone
        String left = String.valueOf(3000 - grams);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> remaining.getText().toString().contains(left));
        assertEquals(activity.getString(R.string.feed_manual_total_allocation, left), remaining.getText().toString());
    }

    @Test
    public void closeFeederDoorIsConfirmed() throws Exception {
        PetFeedManualActivity activity = openScreen();
        waitFor(() -> ((TextView) activity.findViewById(R.id.total_food_amount_textivew)).getText().toString().contains("3000"));

        activity.findViewById(R.id.close_feeder_door).performClick();
        waitFor(() -> prompt(activity) != null);
        assertEquals(activity.getString(R.string.success_control_bowl), prompt(activity));
    }

    private static PetFeedManualActivity openScreen() throws Exception {
        Device device = connectedFeeder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetFeedManualActivity.class)
                .putExtra("EXTRA_DEVICE", Parcels.wrap(device));
        return Robolectric.buildActivity(PetFeedManualActivity.class, intent).setup().get();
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

    /** The message of the last dialog the screen shows, or null. */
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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // a click's debounce ends on the main looper: let it run before the first check
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
