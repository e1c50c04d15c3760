/*
 * Drives the bowl retract-time screen against the simulated cloud and feeder. The test turns the
 * switch on, picks a wheel index and saves it, reopens the screen to read the value back, then
 * switches it off and saves again. Each opening waits until no loading dialog remains, so the
 * switch and wheel show what the feeder returned rather than the screen's defaults.
 */
package cn.aldevia.homerun.ui.module.device;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.ui.custom.CustomPromptDialog;
import cn.aldevia.homerun.ui.custom.SwitchButton;

import static cn.aldevia.homerun.CloudTestSupport.connectedFeeder;
import static cn.aldevia.homerun.CloudTestSupport.openWithDevice;
import static cn.aldevia.homerun.CloudTestSupport.promptText;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bowl auto-retract time on BowlRecycleSettingActivity against a simulated feeder.
 */
@RunWith(RobolectricTestRunner.class)
public class FeederSettingsJobsTest {

    /**
     * Starts the simulated cloud once, before any test in the class runs.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @Test
    public void bowlRetractTimeIsSavedOnTheFeederAndReadBack() throws Exception {
        Device device = connectedFeeder();
        BowlRecycleSettingActivity screen = openBowlSetting(device);
        SwitchButton onOff = screen.findViewById(R.id.btn_switch);
        assertFalse(onOff.isSwitchOpen()); // a new feeder never retracts the bowl

        onOff.performClick();
        // Idling the main looper runs the UI work the click posted, so the wheel's visibility has
        // been updated before it is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        WheelView minutes = screen.findViewById(R.id.wheelview);
        assertEquals(View.VISIBLE, minutes.getVisibility());
        // Index 3 is the fourth entry of the list noted here, so the saved time is 25 minutes.
        minutes.setCurrentItem(3); // 10, 15, 20, 25 minutes
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // The save is answered asynchronously, so the test polls until a prompt appears and then
        // checks its text.
        waitFor(() -> promptText(screen) != null);
        assertEquals(screen.getString(R.string.bowl_recycle_success), promptText(screen));

        // the screen opened again reads the time back from the feeder
        BowlRecycleSettingActivity again = openBowlSetting(device);
        assertTrue(((SwitchButton) again.findViewById(R.id.btn_switch)).isSwitchOpen());
        // The reopened screen must map the stored time back to the same wheel index, 3.
        assertEquals(3, ((WheelView) again.findViewById(R.id.wheelview)).getCurrentItem());

        // switched off, it is stored as "never" (100)
        ((SwitchButton) again.findViewById(R.id.btn_switch)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        again.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // After switching off, the test waits for both the hidden wheel and the closed loading
        // dialog, so the save reply is handled before the screen is reopened.
        waitFor(() -> again.findViewById(R.id.wheelview).getVisibility() == View.GONE && !loading(again));
        assertFalse(((SwitchButton) openBowlSetting(device).findViewById(R.id.btn_switch)).isSwitchOpen());
    }

    /**
     * Both the first opening and each reopening go through here, so every read happens only after
     * the screen has finished loading from the feeder.
     */
    private static BowlRecycleSettingActivity openBowlSetting(Device device) throws Exception {
        BowlRecycleSettingActivity activity = openWithDevice(BowlRecycleSettingActivity.class, device);
        waitFor(() -> !loading(activity));
        return activity;
    }

    /** Whether the screen still shows a dialog other than a prompt (the loading one). */
    private static boolean loading(AppCompatActivity activity) {
        // Prompts are skipped because a success prompt can still be showing after a save. An empty
        // fragment list counts as not loading.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (!(fragment instanceof CustomPromptDialog) && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }
}
