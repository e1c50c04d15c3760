package cn.aldevia.homerun.ui.module.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;
import com.legendmohe.rappid.ui.BottomSheetFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.ProtStatusCode;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.usecase.WriteMcuUsecase;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.protocol.app.RTCObject;
import cn.aldevia.homerun.ui.custom.CustomConfirmDialog;
import cn.aldevia.homerun.ui.module.camera.CameraTimeSettingsActivity;

import static cn.aldevia.homerun.CloudTestSupport.find;
import static cn.aldevia.homerun.CloudTestSupport.ask;
import static cn.aldevia.homerun.CloudTestSupport.connectedFeeder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feeder maintenance from the panel's "more" sheet: the feeder clock (36), resetting the food weight (34) and
 * resetting the module (37) and writing new firmware (39), against a simulated feeder.
 */
@RunWith(RobolectricTestRunner.class)
public class FeederMaintenanceJobsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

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
        CloudTestSupport.waitFor(() -> hour.getCurrentItem() == 10);
        assertEquals("2024", screen.mYearsData.get(((WheelView) screen.findViewById(R.id.year_wheelview)).getCurrentItem()));
        assertEquals(2, ((WheelView) screen.findViewById(R.id.month_wheelview)).getCurrentItem());
        assertEquals(4, day.getCurrentItem());
        assertEquals(10, hour.getCurrentItem());
        assertEquals(20, ((WheelView) screen.findViewById(R.id.minute_wheelview)).getCurrentItem());

        // "update time" writes the wheels' time to the feeder: 7 March 15:20
        day.setCurrentItem(6);
        hour.setCurrentItem(15);
        screen.findViewById(R.id.btnUpdateTime).performClick();
        CloudTestSupport.waitFor(() -> !loading(screen));
        RTCObject now = feederClock(device);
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
        confirm.getView().findViewById(R.id.right_button).performClick();
        CloudTestSupport.waitFor(() -> !loading(again));
        Calendar feeder = Calendar.getInstance();
        RTCObject rtc = feederClock(device);
        feeder.set(2000 + rtc.year, rtc.month - 1, rtc.day, rtc.hour, rtc.minute, rtc.second);
        assertTrue(Math.abs(feeder.getTimeInMillis() - System.currentTimeMillis()) < 10000);
    }

    @Test
    public void resetFoodWeightAfterTheGuideIsConfirmed() throws Exception {
        Device device = connectedFeeder();
        ask(CmdManager.getInstance().startMealMenual(device.getXDevice(), (short) 100));
        assertEquals(2900, foodLeft(device));
        DeviceInfoActivity panel = openPanel(device);

        chooseFromMoreSheet(panel, R.id.action_reset_feed_weight);
        Intent guide = CloudTestSupport.waitForStarted(UserGuideActivity.class);
        assertNotNull(guide);
        UserGuideActivity guideScreen = CloudTestSupport.open(UserGuideActivity.class, guide);
        guideScreen.findViewById(R.id.right_button).performClick();
        assertTrue(guideScreen.isFinishing());
        shadowOf(panel).receiveResult(guide, shadowOf(guideScreen).getResultCode(), shadowOf(guideScreen).getResultIntent());

        CloudTestSupport.waitFor(() -> CloudTestSupport.promptText(panel) != null);
        assertEquals(panel.getString(R.string.reset_feed_zero_success), CloudTestSupport.promptText(panel));
        assertEquals(3000, foodLeft(device));
    }

    @Test
    public void resetModuleAfterConfirmClearsTheFeedersSettings() throws Exception {
        Device device = connectedFeeder();
        ask(CmdManager.getInstance().setBowlRecycleTime(device.getXDevice(), (byte) 30));
        assertEquals(30, ask(CmdManager.getInstance().setBowlRecycleTime(device.getXDevice(), (byte) 0xFF))[0]);
        DeviceInfoActivity panel = openPanel(device);

        chooseFromMoreSheet(panel, R.id.action_reset);
        CloudTestSupport.waitFor(() -> confirmDialog(panel) != null);
        CustomConfirmDialog confirm = confirmDialog(panel);
        assertEquals(panel.getString(R.string.tips_dev_reset), confirm.getArguments().getString("BUNDLE_KEY_MSG"));
        confirm.getView().findViewById(R.id.right_button).performClick();

        CloudTestSupport.waitFor(() -> CloudTestSupport.promptText(panel) != null);
        assertEquals(ProtStatusCode.parseStatus((byte) 0).getMsg(), CloudTestSupport.promptText(panel));
        // the bowl no longer retracts (100 = off)
        assertEquals(100, ask(CmdManager.getInstance().setBowlRecycleTime(device.getXDevice(), (byte) 0xFF))[0]);
    }

    @Test
    public void firmwareFileIsWrittenToTheFeederWhichThenRunsTheNextVersion() throws Exception {
        Device device = connectedFeeder();
        // what DeviceFirmwareActivity does once the firmware file is downloaded: version info (XL 0x02), then
        // WriteMcuUsecase (XL 0x18, 0x19 frames, 0x1B), then enable (XL 0x1C) and read the version again
        byte[] info = ask(CmdManager.getInstance().getDeviceInfo(device.getXDevice(), (short) 0xFFFF));
        assertEquals(12, info.length);
        assertEquals(100, info[8] * 100 + info[9]);
        byte[] firmware = new byte[1000];
        new java.util.Random(7).nextBytes(firmware);
        java.io.File file = java.io.File.createTempFile("homerun", ".hex");
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), firmware);

        AtomicReference<Integer> result = new AtomicReference<>();
        java.util.List<Double> progress = new java.util.concurrent.CopyOnWriteArrayList<>();
        WriteMcuUsecase usecase = new WriteMcuUsecase(device.getXDevice(), Arrays.copyOfRange(info, 0, 6),
                Arrays.copyOfRange(info, 6, 8), Arrays.copyOfRange(info, 8, 10), new byte[10]).execute(file.getPath());
        usecase.setWriterListener(new WriteMcuUsecase.WriteMcuListener() {
            @Override
            public void progress(double percent) {
                progress.add(percent);
            }

            @Override
            public void feedback(int writeCode) {
                result.set(writeCode);
            }
        });
        CloudTestSupport.waitFor(() -> result.get() != null);
        assertEquals(Integer.valueOf(WriteMcuUsecase.WriteMcuCode.SUCCESS_WRITE), result.get());
        assertEquals(Arrays.asList(0.5), progress); // 8 frames in 2 groups

        ask(CmdManager.getInstance().upgradeEnaable(device.getXDevice(), true));
        info = ask(CmdManager.getInstance().getDeviceInfo(device.getXDevice(), (short) 0xFFFF));
        assertEquals(101, info[8] * 100 + info[9]);
    }

    private static DeviceInfoActivity openPanel(Device device) throws Exception {
        device.setRole(Device.ROLE_ADMIN);
        return CloudTestSupport.openWithDevice(DeviceInfoActivity.class, device);
    }

    /** Opens the toolbar's "more" sheet and taps the row of that menu item. */
    private static void chooseFromMoreSheet(DeviceInfoActivity panel, int itemId) throws Exception {
        CloudTestSupport.closeDialogs(panel);
        panel.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        panel.getSupportFragmentManager().executePendingTransactions();
        BottomSheetFragment sheet = null;
        for (Fragment fragment : panel.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomSheetFragment) {
                sheet = (BottomSheetFragment) fragment;
            }
        }
        assertNotNull(sheet);
        android.view.Menu menu = new android.widget.PopupMenu(panel, null).getMenu();
        new android.view.MenuInflater(panel).inflate(R.menu.menu_device_info, menu);
        String title = menu.findItem(itemId).getTitle().toString();
        View row = find(sheet.getDialog().getWindow().getDecorView(), title);
        assertNotNull(title, row);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        return ((grams[0] & 0xFF) << 8) | (grams[1] & 0xFF);
    }

    private static RTCObject feederClock(Device device) throws Exception {
        return ask(CmdManager.getInstance().getRTCObject(device.getXDevice()));
    }
}
