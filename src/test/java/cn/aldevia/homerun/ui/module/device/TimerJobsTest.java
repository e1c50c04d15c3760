/*
 * Robolectric tests for the feeding timer list and the timer editor. Timers are put on the
 * simulated feeder beforehand as raw records through CmdManager.setTimers. What the feeder holds
 * is then read back by clearing TimerManager2 and opening the list again, which reloads the timers
 * into that shared manager. openList waits for the loading progress bar to go away before any test
 * looks at rows.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.TimerManager2;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.model.Timer;
import cn.aldevia.homerun.protocol.CmdManager;
import com.legendmohe.rappid.util.RxUtil;
import rx.Observable;

import static cn.aldevia.homerun.CloudTestSupport.connectedFeeder;
import static cn.aldevia.homerun.CloudTestSupport.openWithDevice;
import static cn.aldevia.homerun.CloudTestSupport.promptText;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Listing, creating, turning on/off and deleting feeding timers, on DeviceTimerListActivity and
 * DeviceTimerInfoActivity against a simulated feeder.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerJobsTest {

    // enabled, hour, minute, grams (big-endian), weekdays (bit 0 Monday)
    private static final byte[] BREAKFAST = {1, 7, 30, 0, 20, 0x01};
    /**
     * DINNER is off, set for 18:00 with 35 g on all seven days (0x7F); BREAKFAST is on, set for
     * 7:30 with 20 g on Monday only (0x01).
     */
    private static final byte[] DINNER = {0, 18, 0, 0, 35, 0x7F};

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @Test
    public void listShowsTheFeedersTimersOrTheEmptyView() throws Exception {
        Device device = connectedFeeder();
        DeviceTimerListActivity empty = openList(device);
        // With nothing written to the feeder, the empty view is shown.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.timer_empty_list_containner).getVisibility());

        writeTimers(device, BREAKFAST, DINNER);
        DeviceTimerListActivity list = openList(device);
        assertEquals(View.VISIBLE, list.findViewById(R.id.timer_recyclerview).getVisibility());
        assertEquals(View.INVISIBLE, list.findViewById(R.id.timer_empty_list_containner).getVisibility());
        RecyclerView rows = list.findViewById(R.id.timer_recyclerview);
        assertEquals(3, rows.getAdapter().getItemCount()); // two timers and the "add" footer
        // A row's text starts with the grams taken from the record's two weight bytes: 0, 20 gives
        // "20g, ".
        assertTrue(rowText(rows, 0).startsWith("20g, "));
        assertTrue(rowText(rows, 1).startsWith("35g, "));
        // The switch's selected state follows the record's first byte: breakfast is 1, so it is
        // on, and dinner is 0, so it is off.
        assertTrue(rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.timer_enable_switch).isSelected());
        assertFalse(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.timer_enable_switch).isSelected());
    }

    @Test
    public void createTimerStoresItOnTheFeeder() throws Exception {
        Device device = connectedFeeder();
        writeTimers(device, BREAKFAST);
        DeviceTimerListActivity list = openList(device);

        list.findViewById(R.id.add_timer_button).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceTimerInfoActivity.class.getName(), next.getComponent().getClassName());
        // The editor is built from the intent the list tried to start, because Robolectric does
        // not start it.
        DeviceTimerInfoActivity info = Robolectric.buildActivity(DeviceTimerInfoActivity.class, next).setup().get();
        ((WheelView) info.findViewById(R.id.timer_info_ampm_wheelview)).setCurrentItem(0);
        ((WheelView) info.findViewById(R.id.timer_info_hour_wheelview)).setCurrentItem(9);
        ((WheelView) info.findViewById(R.id.timer_info_minute_wheelview)).setCurrentItem(45);
        // A new timer starts with every day set, so this tap turns Wednesday off.
        info.findViewById(R.id.device_timer_wed_button).performClick();
        info.onOptionsItemSelected(new RoboMenuItem(R.id.action_done));
        // Saving finishes the editor, and the wait covers the save's reply.
        waitFor(info::isFinishing);
        assertTrue(info.isFinishing());

        List<Timer> stored = timersOnFeeder(device);
        // The new timer goes into the slot after breakfast, so it is second.
        assertEquals(2, stored.size());
        Timer created = stored.get(1);
        assertEquals(9, created.getHour());
        assertEquals(45, created.getMinute());
        // Wednesday is bit 2 (Monday is bit 0), so 0x7F without 0x04 is 0x7B; masking with 0x7F
        // ignores bit 7.
        assertEquals(0x7B, created.getDateData() & 0x7F); // a new timer repeats daily; Wednesday was tapped off
        assertEquals(7, stored.get(0).getHour());
    }

    /** The add button keeps opening a new timer after many timers were made over the app's life. */
    @Test
    public void addTimerStillWorksAfterManyTimersWereMade() throws Exception {
        DeviceTimerListActivity list = openList(connectedFeeder());
        // getNextStartedActivity consumes each recorded intent, so every one of the 300 rounds
        // checks its own click.
        for (int i = 0; i < 300; i++) {
            list.findViewById(R.id.add_timer_button).performClick();
            assertEquals(DeviceTimerInfoActivity.class.getName(),
                    shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void switchTurnsATimerOff() throws Exception {
        Device device = connectedFeeder();
        writeTimers(device, BREAKFAST, DINNER);
        DeviceTimerListActivity list = openList(device);
        RecyclerView rows = list.findViewById(R.id.timer_recyclerview);

        // The first row is breakfast, which is on, so this click turns it off.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.timer_enable_switch).performClick();
        waitFor(() -> promptText(list) != null);
        assertEquals(list.getString(R.string.feed_task_update_success), promptText(list));

        List<Timer> stored = timersOnFeeder(device);
        assertEquals(2, stored.size());
        // Breakfast is now off with its 20 g unchanged, and dinner stays off as it was written.
        assertFalse(stored.get(0).isEnabled());
        assertEquals(20, stored.get(0).getQuantity());
        assertFalse(stored.get(1).isEnabled());
    }

    @Test
    public void deleteTimerLeavesTheOthersOnTheFeeder() throws Exception {
        Device device = connectedFeeder();
        writeTimers(device, BREAKFAST, DINNER);
        DeviceTimerListActivity list = openList(device);
        RecyclerView rows = list.findViewById(R.id.timer_recyclerview);

        // Edit mode shows each row's delete controls.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // Deleting takes two taps: the image button shows the delete text, and tapping that text
        // deletes.
        row.findViewById(R.id.delete_button_imagebutton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        row.findViewById(R.id.delete_textview).performClick();
        // The wait ends when the manager holds only one timer.
        waitFor(() -> TimerManager2.getInstance().getAllTimer().size() == 1);

        List<Timer> stored = timersOnFeeder(device);
        assertEquals(1, stored.size());
        // The timer left on the feeder is dinner, at 18:00 with 35 g.
        assertEquals(18, stored.get(0).getHour());
        assertEquals(35, stored.get(0).getQuantity());
    }

    private static DeviceTimerListActivity openList(Device device) throws Exception {
        DeviceTimerListActivity activity = openWithDevice(DeviceTimerListActivity.class, device);
        waitFor(() -> activity.findViewById(R.id.timer_loading_progressBar).getVisibility() != View.VISIBLE);
        // The main looper is idled after loading so the adapter has bound its rows before tests
        // look up view holders.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The timers the feeder holds, as a newly opened list loads them. */
    private static List<Timer> timersOnFeeder(Device device) throws Exception {
        // The held timers are cleared so that the list reloads them from the feeder instead of
        // showing timers held from earlier.
        TimerManager2.getInstance().clearAll();
        openList(device);
        return TimerManager2.getInstance().getAllTimer();
    }

    /** Puts timers on the feeder beforehand (XL 0x06, blank slots after them). */
    private static void writeTimers(Device device, byte[]... timers) throws Exception {
        // All five slots are written; the slots after the given records are blank Timer objects.
        Timer[] slots = new Timer[5];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = i < timers.length ? new Timer(timers[i]) : new Timer();
        }
        // The reply is kept in a one-element array because the lambda can only capture an
        // effectively final variable.
        byte[][] reply = new byte[1][];
        Observable.create(CmdManager.getInstance().setTimers(device.getXDevice(), slots))
                .compose(RxUtil.<byte[]>applySchedulers()).subscribe(b -> reply[0] = b);
        // The write is asynchronous, so the test waits until the feeder's reply has arrived.
        waitFor(() -> reply[0] != null);
        assertNotNull(reply[0]);
    }

    private static String rowText(RecyclerView rows, int position) {
        // The repeat date text view is read for the row at that adapter position.
        return ((TextView) rows.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.repeat_date_textView)).getText().toString();
    }
}
