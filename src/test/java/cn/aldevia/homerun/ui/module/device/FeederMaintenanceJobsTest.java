/*
 * Robolectric tests that drive the feeder's time settings screen, device info panel and firmware
 * screen against the simulated cloud and feeder that CloudTestSupport provides, then check each
 * result by asking the feeder directly through CmdManager. Each test starts from a freshly
 * connected feeder. The private helpers open the panel as admin, tap rows of its "more" bottom
 * sheet, and find its confirm dialog or a still-open loading dialog. The ShadowDownloads class is
 * installed through @Config so that the firmware screen can find the file a finished download
 * wrote.
 */
package cn.aldevia.homerun.ui.module.device;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.legendmohe.rappid.ui.BottomSheetFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.ProtStatusCode;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.protocol.app.RTCObject;
import cn.aldevia.homerun.ui.custom.CustomConfirmDialog;
import cn.aldevia.homerun.ui.module.camera.CameraTimeSettingsActivity;
import cn.aldevia.homerun.ui.module.pet.PetControlPanelFragment;
import io.xlink.cloud.CloudServer;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static cn.aldevia.homerun.CloudTestSupport.find;
import static cn.aldevia.homerun.CloudTestSupport.ask;
import static cn.aldevia.homerun.CloudTestSupport.connectedFeeder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feeder maintenance from the panel's "more" sheet: the feeder clock, resetting the food weight and
 * resetting the module and upgrading its firmware, against a simulated feeder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FeederMaintenanceJobsTest.ShadowDownloads.class)
public class FeederMaintenanceJobsTest {

    /**
     * The simulated cloud is started once for the whole class, so this method has to be static.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    /**
     * Runs CloudTestSupport.closeAll after every test, so no test inherits what the previous one
     * left open through that support class.
     */
    @After
    public void close() {
        CloudTestSupport.closeAll();
    }

    @Test
    public void timeSettingShowsTheFeederClockAndSetsIt() throws Exception {
        Device device = connectedFeeder();
        Calendar feederTime = Calendar.getInstance();
        feederTime.set(2024, Calendar.MARCH, 5, 10, 20, 30);
        ask(CmdManager.getInstance().setRTCObject(device.getXDevice(), new RTCObject(feederTime.getTimeInMillis())));

        CameraTimeSettingsActivity screen = CloudTestSupport.openWithDevice(CameraTimeSettingsActivity.class, device);
        WheelView day = screen.findViewById(R.id.day_wheelview);
        WheelView hour = screen.findViewById(R.id.hour_wheelview);
        // The screen reads the feeder clock asynchronously, so the test waits for the hour wheel
        // to reach 10 before it checks any of the other wheels.
        CloudTestSupport.waitFor(() -> hour.getCurrentItem() == 10);
        // The year wheel holds an index, and mYearsData maps that index to the text "2024".
        assertEquals("2024", screen.mYearsData.get(((WheelView) screen.findViewById(R.id.year_wheelview)).getCurrentItem()));
        // Wheel indexes start at zero, so the month wheel shows March at index 2, which matches
        // Calendar.MARCH.
        assertEquals(2, ((WheelView) screen.findViewById(R.id.month_wheelview)).getCurrentItem());
        // The day wheel starts at day 1, so day 5 is at index 4 and index 6 (used below) is day 7.
        assertEquals(4, day.getCurrentItem());
        assertEquals(10, hour.getCurrentItem());
        assertEquals(20, ((WheelView) screen.findViewById(R.id.minute_wheelview)).getCurrentItem());

        // "update time" writes the wheels' time to the feeder: 7 March 15:20
        day.setCurrentItem(6);
        hour.setCurrentItem(15);
        screen.findViewById(R.id.btnUpdateTime).performClick();
        // While the loading dialog is open, the write has not been answered yet, so the feeder
        // clock is read only after it closes.
        CloudTestSupport.waitFor(() -> !loading(screen));
        RTCObject now = feederClock(device);
        // RTCObject keeps the year as an offset from 2000 (24) and a one-based month (3 for
        // March).
        assertEquals(24, now.year);
        assertEquals(3, now.month);
        assertEquals(7, now.day);
        assertEquals(15, now.hour);
        assertEquals(20, now.minute);
    }

    @Test
    public void panelOffersToSyncAFeederClockThatIsOffAndSetsPhoneTime() throws Exception {
        Device device = connectedFeeder();
        // within 90 s of the phone: no question
        ask(CmdManager.getInstance().setRTCObject(device.getXDevice(), new RTCObject(System.currentTimeMillis() - 60000)));
        DeviceInfoActivity panel = openPanel(device);
        // Idle, sleep, then idle again: this gives the panel's clock read time to be answered and
        // posted back to the main looper, so a missing dialog afterwards means no question was
        // asked.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(confirmDialog(panel));

        // 10 minutes behind: the panel asks, and on "yes" the feeder gets the phone's time
        ask(CmdManager.getInstance().setRTCObject(device.getXDevice(), new RTCObject(System.currentTimeMillis() - 600000)));
        DeviceInfoActivity again = openPanel(device);
        CloudTestSupport.waitFor(() -> confirmDialog(again) != null);
        CustomConfirmDialog confirm = confirmDialog(again);
        assertNotNull(confirm);
        assertEquals(again.getString(R.string.rtc_error), confirm.getArguments().getString("BUNDLE_KEY_MSG"));
        // The right button is the confirming one, and it makes the panel write the phone's time.
        confirm.getView().findViewById(R.id.right_button).performClick();
        CloudTestSupport.waitFor(() -> !loading(again));
        Calendar feeder = Calendar.getInstance();
        RTCObject rtc = feederClock(device);
        // The feeder clock is turned back into a Calendar: 2000 + year, and month - 1 because
        // Calendar months start at zero.
        feeder.set(2000 + rtc.year, rtc.month - 1, rtc.day, rtc.hour, rtc.minute, rtc.second);
        // A 10 s tolerance covers the round trip between reading the phone time and writing it to
        // the feeder.
        assertTrue(Math.abs(feeder.getTimeInMillis() - System.currentTimeMillis()) < 10000);
    }

    @Test
    public void resetFoodWeightAfterTheGuideIsConfirmed() throws Exception {
        Device device = connectedFeeder();
        // A manual meal of 100 g takes the simulated hopper from 3000 to 2900, and the reset below
        // brings it back to 3000.
        ask(CmdManager.getInstance().startMealMenual(device.getXDevice(), (short) 100));
        assertEquals(2900, foodLeft(device));
        DeviceInfoActivity panel = openPanel(device);

        chooseFromMoreSheet(panel, R.id.action_reset_feed_weight);
        // This menu item does not reset the weight right away; it first starts UserGuideActivity.
        Intent guide = CloudTestSupport.waitForStarted(UserGuideActivity.class);
        assertNotNull(guide);
        // Robolectric only records the started intent, so the test opens the guide from that
        // intent itself.
        UserGuideActivity guideScreen = CloudTestSupport.open(UserGuideActivity.class, guide);
        guideScreen.findViewById(R.id.right_button).performClick();
        assertTrue(guideScreen.isFinishing());
        // The guide's result is handed back to the panel by hand, and this is the step that makes
        // the panel send the reset.
        shadowOf(panel).receiveResult(guide, shadowOf(guideScreen).getResultCode(), shadowOf(guideScreen).getResultIntent());

        CloudTestSupport.waitFor(() -> CloudTestSupport.promptText(panel) != null);
        assertEquals(panel.getString(R.string.reset_feed_zero_success), CloudTestSupport.promptText(panel));
        assertEquals(3000, foodLeft(device));
    }

    @Test
    public void resetModuleAfterConfirmClearsTheFeedersSettings() throws Exception {
        Device device = connectedFeeder();
        // Sets the bowl retract time to 30.
        ask(CmdManager.getInstance().setBowlRecycleTime(device.getXDevice(), (byte) 30));
        // Sending 0xFF leaves the value as it is, and the first byte of the reply carries the
        // stored value, here 30.
        assertEquals(30, ask(CmdManager.getInstance().setBowlRecycleTime(device.getXDevice(), (byte) 0xFF))[0]);
        DeviceInfoActivity panel = openPanel(device);

        chooseFromMoreSheet(panel, R.id.action_reset);
        CloudTestSupport.waitFor(() -> confirmDialog(panel) != null);
        CustomConfirmDialog confirm = confirmDialog(panel);
        assertEquals(panel.getString(R.string.tips_dev_reset), confirm.getArguments().getString("BUNDLE_KEY_MSG"));
        confirm.getView().findViewById(R.id.right_button).performClick();

        CloudTestSupport.waitFor(() -> CloudTestSupport.promptText(panel) != null);
        // The success prompt is the message that ProtStatusCode gives for status 0.
        assertEquals(ProtStatusCode.parseStatus((byte) 0).getMsg(), CloudTestSupport.promptText(panel));
        // the bowl no longer retracts (100 = off)
        assertEquals(100, ask(CmdManager.getInstance().setBowlRecycleTime(device.getXDevice(), (byte) 0xFF))[0]);
    }

    @Test
    public void upgradeFirmwareDownloadsTheNewBuildAndTheFeederRunsIt() throws Exception {
        // The firmware check goes to the cloud, so a newly signed-in account is needed.
        CloudTestSupport.appLogin(CloudTestSupport.newAccount());
        Device device = connectedFeeder();
        byte[] firmware = new byte[1000];
        // The fixed seed 7 gives the same 1000 firmware bytes on every run.
        new java.util.Random(7).nextBytes(firmware);
        // The published version 101 is the one the screen shows as V1.01.
        CloudServer.getInstance().publishFirmware(device.getXDevice().getProductId(), 0, 101, firmware);
        DeviceFirmwareActivity screen = CloudTestSupport.openWithDevice(DeviceFirmwareActivity.class, device);
        TextView info = screen.findViewById(R.id.info_textview);
        Button button = screen.findViewById(R.id.check_new_version_button);
        // Before the check, the screen shows the feeder's current version, V1.00.
        CloudTestSupport.waitFor(() -> info.getText().toString().contains("V1.00"));

        // "check" finds V1.01 on the cloud; the same button then upgrades
        CloudTestSupport.clickAndIdle(button);
        CloudTestSupport.waitFor(() -> button.getText().toString().equals(screen.getString(R.string.button_upgrade)));
        CloudTestSupport.clickAndIdle(button);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one download must have been handed to the system's DownloadManager.
        CloudTestSupport.waitUntil(() -> downloads.getRequestCount() == 1);

        // the system's download service: fetch the file into the destination, report it done
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        // The shadow does not fetch anything, so the test does a real HTTP GET of the request's
        // URI with OkHttp and writes the body to the request's destination path.
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(request.getUri().toString()).build()).execute()) {
            java.nio.file.Files.write(java.nio.file.Paths.get(request.getDestination().getPath()), response.body().bytes());
        }
        // Marking the request successful and broadcasting ACTION_DOWNLOAD_COMPLETE with its id is
        // what lets the screen take up the downloaded file.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));

        // written to the feeder, the screen asks to run it; 75 s after the feeder took that it reads the version
        CloudTestSupport.waitFor(() -> CloudTestSupport.confirmDialog(screen) != null);
        CustomConfirmDialog confirm = CloudTestSupport.confirmDialog(screen);
        assertEquals(screen.getString(R.string.tips_firware_down_success), confirm.getArguments().getString("BUNDLE_KEY_MSG"));
        confirm.getView().findViewById(R.id.right_button).performClick();
        String succeeded = screen.getString(R.string.txt_firmware_upgrade_success) + "V1.01";
        // Each round of the wait calls CloudTestSupport.idle(5000) before checking, so the
        // screen's delayed steps, including the 75 s wait, get run while polling.
        CloudTestSupport.waitFor(() -> {
            CloudTestSupport.idle(5000);
            return info.getText().toString().equals(succeeded);
        });
        assertEquals(succeeded, info.getText().toString());
        byte[] version = ask(CmdManager.getInstance().getDeviceInfo(device.getXDevice(), (short) 0xFFFF));
        // Bytes 8 and 9 of the device info are the major and minor version: 1 * 100 + 1 = 101.
        assertEquals(101, version[8] * 100 + version[9]);
    }

    /** A feeder still on its old firmware at the upgrade check's first reads fails it only once the check's time is out. */
    @Test
    public void upgradeCheckWaitsOutTheFeedersRestart() throws Exception {
        CloudTestSupport.appLogin(CloudTestSupport.newAccount());
        DeviceFirmwareActivity screen = CloudTestSupport.openWithDevice(DeviceFirmwareActivity.class, connectedFeeder());
        TextView info = screen.findViewById(R.id.info_textview);
        CloudTestSupport.waitFor(() -> info.getText().toString().contains("V1.00"));
        // The TestScheduler replaces Rx's computation scheduler, so the check's timers move only
        // when the test advances this clock.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        try {
            // the step the screen takes 75 s after the feeder was told to run its new firmware
            screen.handler.sendEmptyMessage(ReflectionHelpers.<Integer>getField(screen, "WHAT_CHECK_START"));
            CloudTestSupport.idle(0);
            // After 5 s the check must not have failed yet; waitFor with a bound of 40 returns
            // false when no prompt appears within it.
            clock.advanceTimeBy(5, TimeUnit.SECONDS);
            assertFalse(CloudTestSupport.waitFor(40, () -> CloudTestSupport.promptText(screen) != null));

            // This brings the total to 25 s, which is past the check's time limit, so the timeout
            // prompt has to appear.
            clock.advanceTimeBy(20, TimeUnit.SECONDS);
            CloudTestSupport.waitUntil(() -> CloudTestSupport.promptText(screen) != null);
        } finally {
            // The hooks are reset in finally, so later tests get real schedulers even when an
            // assert fails.
            RxJavaHooks.reset();
        }
        // firstPromptText is used so that the first prompt the check showed must be the timeout
        // message.
        assertEquals(screen.getString(R.string.tips_check_upgrade_timeout), CloudTestSupport.firstPromptText(screen));
    }

    /** DownloadManager's shadow that also answers a download's local file name: the path of its destination. */
    @Implements(DownloadManager.class)
    public static class ShadowDownloads extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            // The wrapper changes only the local file name column; every other column is passed
            // through from the parent shadow's cursor.
            return new CursorWrapper(super.query(query)) {
                @Override
                public String getString(int column) {
                    // The file name is taken from the path part of COLUMN_LOCAL_URI, so it always
                    // matches the destination the test wrote to.
                    return column == getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)
                            ? Uri.parse(super.getString(getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath()
                            : super.getString(column);
                }
            };
        }
    }

    /** After the screen is recreated, as on rotation, the restored control panel's buttons still reach it. */
    @Test
    public void restoredControlPanelStillHandlesItsButtons() throws Exception {
        // The device is made admin before the screen is built.
        Device device = connectedFeeder();
        device.setRole(Device.ROLE_ADMIN);
        ActivityController<DeviceInfoActivity> screen = Robolectric.buildActivity(DeviceInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class)
                        .putExtra("EXTRA_DEVICE", Parcels.wrap(device))).setup();
        try {
            // recreate replaces the activity, so the panel has to be fetched again from the
            // controller afterwards.
            screen.recreate();
            DeviceInfoActivity panel = screen.get();
            shadowOf(Looper.getMainLooper()).idle();
            // Dialogs shown on start are closed so that the touches below reach the panel's own
            // views.
            CloudTestSupport.closeDialogs(panel);
            // The restored fragment is found by the tag made from its class's simple name.
            View left = panel.getSupportFragmentManager().findFragmentByTag(PetControlPanelFragment.class.getSimpleName())
                    .getView().findViewById(R.id.direction_left_button);

            // the camera is not open: pressing and releasing a direction button asks to open it
            left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // The release comes 100 ms after the press at time 0, which completes one press of the
            // direction button.
            left.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 0, 0, 0));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(panel.getString(R.string.error_please_open_camera), CloudTestSupport.promptText(panel));
        } finally {
            // The controller is torn down in finally so that the recreated activity does not
            // outlive the test.
            screen.pause().stop().destroy();
        }
    }

    private static DeviceInfoActivity openPanel(Device device) throws Exception {
        // The panel is always opened with the device set to the admin role.
        device.setRole(Device.ROLE_ADMIN);
        return CloudTestSupport.openWithDevice(DeviceInfoActivity.class, device);
    }

    /** Opens the toolbar's "more" sheet and taps the row of that menu item. */
    private static void chooseFromMoreSheet(DeviceInfoActivity panel, int itemId) throws Exception {
        // Dialogs are closed first so the bottom sheet is the dialog the search below looks
        // through.
        CloudTestSupport.closeDialogs(panel);
        panel.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        // The sheet is added by a fragment transaction, so pending transactions are run before the
        // fragments are searched.
        panel.getSupportFragmentManager().executePendingTransactions();
        BottomSheetFragment sheet = null;
        // When there is more than one sheet, the last one in the list is kept.
        for (Fragment fragment : panel.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomSheetFragment) {
                sheet = (BottomSheetFragment) fragment;
            }
        }
        assertNotNull(sheet);
        // The menu is inflated into a throwaway PopupMenu only to get the item's title, and that
        // title is then used to find the row by its text.
        android.view.Menu menu = new android.widget.PopupMenu(panel, null).getMenu();
        new android.view.MenuInflater(panel).inflate(R.menu.menu_device_info, menu);
        String title = menu.findItem(itemId).getTitle().toString();
        View row = find(sheet.getDialog().getWindow().getDecorView(), title);
        // The title is the assert message, so a failure names the row that was not found.
        assertNotNull(title, row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first confirm dialog that is added and already has a view, or null; the cast
     * means it only works on a DeviceInfoActivity.
     */
    private static CustomConfirmDialog confirmDialog(Activity activity) {
        for (Fragment fragment : ((DeviceInfoActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomConfirmDialog && fragment.isAdded() && fragment.getView() != null) {
                return (CustomConfirmDialog) fragment;
            }
        }
        return null;
    }

    /** Whether the screen still shows a dialog other than a prompt (the loading one). */
    private static boolean loading(android.support.v4.app.FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.legendmohe.rappid.ui.BaseDialogFragment
                    && !(fragment instanceof cn.aldevia.homerun.ui.custom.CustomPromptDialog) && fragment.isAdded()) {
                return true;
            }
        }
        return false;
    }

    private static int foodLeft(Device device) throws Exception {
        byte[] grams = ask(CmdManager.getInstance().getRemainFoodAmount(device.getXDevice()));
        // The reply is two unsigned bytes in big-endian order: 0x0B, 0xB8 gives 0x0BB8 = 3000 g.
        return ((grams[0] & 0xFF) << 8) | (grams[1] & 0xFF);
    }

    private static RTCObject feederClock(Device device) throws Exception {
        // Reads the feeder's clock straight from the device, without going through any screen.
        return ask(CmdManager.getInstance().getRTCObject(device.getXDevice()));
    }
}
