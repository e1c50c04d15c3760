/*
 * Robolectric tests for PetFeedManualActivity against a simulated feeder: a manual feed and the
 * food left afterwards, the bowl status line, closing the bowl, and a bowl reply with status 1.
 * One test signs in to an account with two subscribed feeders and starts PollTaskExService, to
 * check that each feeder's screen shows its own bowl. The cloud is started once per class, and
 * CloudTestSupport.closeAll runs after each test.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.service.PollTaskExService;
import cn.aldevia.homerun.ui.module.MainActivity;
import io.xlink.cloud.CloudServer;
import io.xlink.wifi.sdk.SimulatedFeeder;

import static cn.aldevia.homerun.CloudTestSupport.ask;
import static cn.aldevia.homerun.CloudTestSupport.connectedFeeder;
import static cn.aldevia.homerun.CloudTestSupport.openWithDevice;
import static cn.aldevia.homerun.CloudTestSupport.promptText;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feeding manually now (the bowl line) and retracting / closing the bowl, on PetFeedManualActivity against a
 * simulated feeder.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @After
    public void close() {
        CloudTestSupport.closeAll();
    }

    @Test
    public void feedManuallyGivesTheChosenGramsAndShowsWhatIsLeft() throws Exception {
        PetFeedManualActivity activity = openWithDevice(PetFeedManualActivity.class, connectedFeeder());
        TextView remaining = activity.findViewById(R.id.total_food_amount_textivew);
        // The simulated hopper starts at 3000 g, and the screen shows this once its first read is
        // answered.
        waitFor(() -> remaining.getText().toString().contains("3000"));

        // taps on "+" choose about 1 g each (the arc runs 0..200 g)
        for (int i = 0; i < 5; i++) {
            activity.findViewById(R.id.iv_add).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        String amount = ((TextView) activity.findViewById(R.id.food_amount_textview)).getText().toString();
        // Every non-digit is removed from the amount label to get the grams the screen chose.
        int grams = Integer.parseInt(amount.replaceAll("\\D", ""));
        assertTrue(grams > 0);
        activity.findViewById(R.id.start_feed_button).performClick();
        waitFor(() -> promptText(activity) != null);
        assertEquals(activity.getString(R.string.success_feed_manual), promptText(activity));

        // the feeder gave the grams shown: the next poll of the hopper shows them gone
        String left = String.valueOf(3000 - grams);
        // Idling the main looper for 3 s lets the screen's next poll of the hopper run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> remaining.getText().toString().contains(left));
        // The whole line is the formatted string for what is left, for example 3000 - 5 gives
        // "2995" in it.
        assertEquals(activity.getString(R.string.feed_manual_total_allocation, left), remaining.getText().toString());
    }

    @Test
    public void afterSignInTheBowlLineFollowsItsOwnFeeder() throws Exception {
        String phone = CloudTestSupport.newPhone();
        CloudTestSupport.registerPhone(phone, CloudTestSupport.PASSWORD);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Two simulated feeders are subscribed to the new account's user id on the cloud, and
            // their ids are kept.
            SimulatedFeeder feeder = SimulatedFeeder.add(Config.PRODUCT_ID_WIFI, "home-wifi");
            CloudServer.getInstance().onDeviceSubscribed(CloudTestSupport.userId(phone), feeder.getDeviceId(),
                    feeder.getProductId(), feeder.getMacAddress(), 1, 1);
            ids.add(feeder.getDeviceId());
        }
        // the home screen after sign-in lists both feeders as online (from the cloud)
        CloudTestSupport.open(MainActivity.class, CloudTestSupport.logIn(phone, CloudTestSupport.PASSWORD));
        // Once the second feeder is in DeviceManager, both feeders have been listed from the
        // cloud.
        CloudTestSupport.waitUntil(() -> DeviceManager.getInstance().getItem(ids.get(1)) != null);
        List<Device> listed = DeviceManager.getInstance().getDevices();
        // Only the two feeders made here are kept; which one is "other" follows the order
        // getDevices returns.
        listed.removeIf(d -> !ids.contains(d.getXDevice().getDeviceId()));
        Device other = listed.get(0);
        Device device = listed.get(1);
        // The poll service is only created here, and it is destroyed at the end of the test.
        ServiceController<PollTaskExService> poll = Robolectric.buildService(PollTaskExService.class).create();
        // the other feeder's bowl goes out: this feeder's screen keeps its own closed bowl
        ask(CmdManager.getInstance().controlBowl(other.getXDevice(), true));
        PetFeedManualActivity activity = openWithDevice(PetFeedManualActivity.class, device);
        TextView bowl = activity.findViewById(R.id.tv_bowl_status);
        waitFor(() -> bowl.getText().toString().equals(activity.getString(R.string.bowl_closed)));
        // With a bound of 100, waitFor returning false means the bowl never showed as open while
        // the other feeder's bowl was out.
        assertFalse(waitFor(100, () -> bowl.getText().toString().equals(activity.getString(R.string.bowl_opened))));

        // its own bowl goes out (another phone's command); the next poll shows it
        ask(CmdManager.getInstance().controlBowl(device.getXDevice(), true));
        // This feeder's bowl change reaches the screen only through polling, since the command did
        // not come from this screen.
        waitFor(() -> bowl.getText().toString().equals(activity.getString(R.string.bowl_opened)));
        assertEquals(activity.getString(R.string.bowl_opened), bowl.getText().toString());
        poll.destroy();
    }

    @Test
    public void closeFeederDoorIsConfirmed() throws Exception {
        PetFeedManualActivity activity = openWithDevice(PetFeedManualActivity.class, connectedFeeder());
        waitFor(() -> ((TextView) activity.findViewById(R.id.total_food_amount_textivew)).getText().toString().contains("3000"));

        activity.findViewById(R.id.close_feeder_door).performClick();
        waitFor(() -> promptText(activity) != null);
        assertEquals(activity.getString(R.string.success_control_bowl), promptText(activity));
    }

    /** A feeder that answers the bowl command with status 1 gets the closing bowl shown. */
    @Test
    public void bowlMovingReplyShowsTheMovingBowl() throws Exception {
        PetFeedManualActivity activity = openWithDevice(PetFeedManualActivity.class, connectedFeeder());
        TextView bowl = activity.findViewById(R.id.tv_bowl_status);
        waitFor(() -> bowl.getText().toString().equals(activity.getString(R.string.bowl_closed)));

        // The reply handler is called directly with status 1, without sending a bowl command to
        // the feeder.
        activity.showControlBowlSuccess(true, (byte) 1);

        waitFor(() -> promptText(activity) != null);
        assertEquals(activity.getString(R.string.tips_bowl_out), promptText(activity));
        // Status 1 makes the status line show the bowl closing, while the prompt tells that the
        // bowl is out.
        assertEquals(activity.getString(R.string.bowl_closing), bowl.getText().toString());
    }
}
