package cn.aldevia.homerun.ui.module.pet;

import android.os.Looper;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;

import static cn.aldevia.homerun.CloudTestSupport.connectedFeeder;
import static cn.aldevia.homerun.CloudTestSupport.openWithDevice;
import static cn.aldevia.homerun.CloudTestSupport.promptText;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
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
        CloudTestSupport.startCloud();
    }

    @Test
    public void feedManuallyGivesTheChosenGramsAndShowsWhatIsLeft() throws Exception {
        PetFeedManualActivity activity = openWithDevice(PetFeedManualActivity.class, connectedFeeder());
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
        waitFor(() -> promptText(activity) != null);
        assertEquals(activity.getString(R.string.success_feed_manual), promptText(activity));

        // the feeder gave the grams shown: the next poll of the hopper shows them gone
        String left = String.valueOf(3000 - grams);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> remaining.getText().toString().contains(left));
        assertEquals(activity.getString(R.string.feed_manual_total_allocation, left), remaining.getText().toString());
    }

    @Test
    public void closeFeederDoorIsConfirmed() throws Exception {
        PetFeedManualActivity activity = openWithDevice(PetFeedManualActivity.class, connectedFeeder());
        waitFor(() -> ((TextView) activity.findViewById(R.id.total_food_amount_textivew)).getText().toString().contains("3000"));

        activity.findViewById(R.id.close_feeder_door).performClick();
        waitFor(() -> promptText(activity) != null);
        assertEquals(activity.getString(R.string.success_control_bowl), promptText(activity));
    }
}
