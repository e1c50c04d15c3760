/*
 * Exercises camera features through the pet camera panel and the camera settings screens, against
 * a cloud started once for the class. The features are live view, failures while opening a camera,
 * snapshots, firmware upgrade, renaming and choosing a video format. Panel tests build a feeder
 * device that carries a camera serial and open DeviceInfoActivity with it. They then find the
 * panel fragment by tag and reach its presenter by reflection, to wait on the play status.
 * Settings screens start one another; the tests take each started intent with
 * getNextStartedActivity, open it themselves, and pass results back with receiveResult.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.widget.TextView;

import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.view.CameraPanelViewPresenter;
import cn.aldevia.homerun.ui.module.device.DeviceInfoActivity;
import cn.aldevia.homerun.ui.module.pet.PetCameraPanelFragment;
import io.xlink.wifi.sdk.SimulatedFeeder;
import io.xlink.wifi.sdk.XlinkAgent;

import static cn.aldevia.homerun.CloudTestSupport.addedCamera;
import static cn.aldevia.homerun.CloudTestSupport.click;
import static cn.aldevia.homerun.CloudTestSupport.open;
import static cn.aldevia.homerun.CloudTestSupport.type;
import static cn.aldevia.homerun.CloudTestSupport.waitForStarted;
import static cn.aldevia.homerun.CloudTestSupport.idle;
import static cn.aldevia.homerun.CloudTestSupport.openWithDevice;
import static cn.aldevia.homerun.CloudTestSupport.firstPromptText;
import static cn.aldevia.homerun.CloudTestSupport.promptText;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Camera jobs (Ezviz stand-in): watching live, snapshot, firmware upgrade, video format,
 * camera name.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {

    /**
     * Counter for the serials of cameras the account does not have. It starts at 100 and is
     * incremented after use, so the first serial is N100 and the next is N101; repeated adds to
     * EZManager therefore never reuse a serial.
     */
    private static int sSerial = 100;

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @Test
    public void watchCameraLive() throws Exception {
        // addedCamera supplies a camera the account knows, and its serial links it to the feeder's
        // panel.
        EZCameraInfo info = addedCamera();
        DeviceInfoActivity activity = openPanel(info.getDeviceSerial());
        PetCameraPanelFragment panel = panel(activity);
        View root = panel.getView();
        View open = root.findViewById(R.id.open_camera_imageview);
        assertEquals(View.VISIBLE, open.getVisibility());

        open.performClick();
        CameraPanelViewPresenter presenter = presenter(panel);
        // Waits for both the playing status and a player object, because the check at the end
        // calls capturePicture on that player. The idle that follows lets the panel apply its view
        // changes.
        waitFor(() -> presenter.getPlayStatus() == EZConstants.EZRealPlayStatus.STATUS_PLAY && presenter.getEZPlayer() != null);
        idle(500);

        assertEquals(View.GONE, open.getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.preview_loading_progress_textview).getVisibility());
        // While the stream plays, the bottom sheet with the camera controls must be expanded and
        // enabled.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED,
                BottomSheetBehavior.from(root.findViewById(R.id.bottom_sheet)).getState());
        assertTrue(root.findViewById(R.id.bottom_sheet).isEnabled());

        // closing stops the stream and brings back the open button
        root.findViewById(R.id.close_camera_textview).performClick();
        idle(500);
        assertEquals(View.VISIBLE, open.getVisibility());
        // After closing, the test expects the status value 2 and expects capturePicture to return
        // null, so the stopped player yields no frame.
        assertEquals(2, presenter.getPlayStatus());
        assertEquals(null, presenter.getEZPlayer().capturePicture());
    }

    @Test
    public void cameraNotInAccountGivesPlaybackFailed() throws Exception {
        String serial = "N" + (sSerial++);
        // The camera id is one the account does not hold, while the serial is unique, so the panel
        // finds the camera locally but opening it fails.
        EZManager.getInstance().addItem(new EZCameraInfo("no-such-camera", serial, serial, 1, 1, 1));
        DeviceInfoActivity activity = openPanel(serial);
        PetCameraPanelFragment panel = panel(activity);
        View open = panel.getView().findViewById(R.id.open_camera_imageview);

        open.performClick();
        // The wait ends on the first prompt shown, and the idle lets the panel restore its open
        // button before the checks.
        waitFor(() -> firstPromptText(activity) != null);
        idle(300);

        assertEquals(activity.getString(R.string.camera_playback_fail), firstPromptText(activity));
        assertEquals(View.VISIBLE, open.getVisibility());
    }

    @Test
    public void deviceInfoFetchFailureGivesPlaybackFailed() throws Exception {
        EZCameraInfo info = addedCamera();
        DeviceInfoActivity activity = openPanel(info.getDeviceSerial());
        PetCameraPanelFragment panel = panel(activity);
        View open = panel.getView().findViewById(R.id.open_camera_imageview);

        // the Ezviz login has ended, so the camera's device info cannot be fetched
        EZOpenSDK.getInstance().logout();
        try {
            open.performClick();
            waitFor(() -> firstPromptText(activity) != null);
            idle(300);

            // the panel stops connecting and offers to open the camera again
            assertEquals(activity.getString(R.string.camera_playback_fail), firstPromptText(activity));
            assertEquals(View.VISIBLE, open.getVisibility());
        } finally {
            // Restores an access token even if an assertion fails, because the SDK instance is
            // shared and the later tests in this class need a session.
            EZOpenSDK.getInstance().setAccessToken("token");
        }
    }

    @Test
    public void takeSnapshot() throws Exception {
        EZCameraInfo info = addedCamera();
        DeviceInfoActivity activity = openPanel(info.getDeviceSerial());
        PetCameraPanelFragment panel = panel(activity);
        View root = panel.getView();

        // closed camera: prompt, no picture
        root.findViewById(R.id.snapshot_textview).performClick();
        // Gives the click's prompt time to appear before it is read.
        idle(200);
        assertEquals(activity.getString(R.string.error_please_open_camera), firstPromptText(activity));

        root.findViewById(R.id.open_camera_imageview).performClick();
        CameraPanelViewPresenter presenter = presenter(panel);
        waitFor(() -> presenter.getPlayStatus() == EZConstants.EZRealPlayStatus.STATUS_PLAY);
        idle(300);

        // no usable SD card: silently nothing
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        root.findViewById(R.id.snapshot_textview).performClick();
        idle(500);
        // A null latest toast shows the click neither saved nor announced a picture; this holds
        // because no toast was raised earlier in this test.
        assertNull(ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root.findViewById(R.id.snapshot_textview).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        // The path runs from the first '/' in the toast to the end of ".jpg", whose length is 4.
        // For example, the toast "Saved /a/DCIM/b.jpg ok" gives the path "/a/DCIM/b.jpg".
        String path = toast.substring(toast.indexOf('/'));
        path = path.substring(0, path.indexOf(".jpg") + 4);
        File picture = new File(path);
        assertTrue(toast, picture.isFile() && picture.length() > 0);
        // The file name must contain cameraId_serial, and the file must lie under DCIM.
        assertTrue(path, picture.getName().contains(info.getCameraId() + "_" + info.getDeviceSerial()));
        assertTrue(path, path.contains("DCIM"));
    }

    @Test
    public void upgradeCameraFirmware() throws Exception {
        EZCameraInfo info = addedCamera();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingsActivity.class);
        // The camera goes in under "cameraInfo", the same key the other tests use to open the
        // settings screen.
        intent.putExtra("cameraInfo", info);
        CameraSettingsActivity settings = open(CameraSettingsActivity.class, intent);
        click(settings.findViewById(R.id.camera_version_container));
        // Opens the version screen with the intent the settings row just started.
        CameraVersionActivity activity = open(CameraVersionActivity.class, shadowOf(settings).getNextStartedActivity());
        TextView current = activity.findViewById(R.id.camera_current_version_textview);
        // The version text is filled in asynchronously, so the test waits until it is no longer
        // empty.
        waitFor(() -> current.getText().length() > 0);

        assertEquals("V1.0.0", current.getText().toString());
        assertEquals("V1.1.0", ((TextView) activity.findViewById(R.id.camera_latest_version_textview)).getText().toString());
        View upgrade = activity.findViewById(R.id.upgrade_button);
        assertEquals(View.VISIBLE, upgrade.getVisibility());

        // the upgrade starts on the camera and its progress is polled and shown
        upgrade.performClick();
        // The button is disabled while the upgrade runs. Right after the upgrade starts, the SDK
        // still reports the old version and an upgrade status of 0.
        waitFor(() -> !upgrade.isEnabled());
        assertFalse(upgrade.isEnabled());
        assertEquals("V1.0.0", EZOpenSDK.getInstance().getDeviceVersion(info.getDeviceSerial()).getCurrentVersion());
        assertEquals(0, EZOpenSDK.getInstance().getDeviceUpgradeStatus(info.getDeviceSerial()).getUpgradeStatus());

        // once upgraded, the screen shows the new version and that it is the latest
        waitFor(400, () -> activity.getString(R.string.camera_upgrade_success).equals(promptText(activity)));
        // A new version screen is opened, so the versions are fetched again after the upgrade
        // instead of being read from the old screen.
        click(settings.findViewById(R.id.camera_version_container));
        CameraVersionActivity again = open(CameraVersionActivity.class, shadowOf(settings).getNextStartedActivity());
        TextView now = again.findViewById(R.id.camera_current_version_textview);
        waitFor(() -> now.getText().length() > 0);
        assertEquals("V1.1.0", now.getText().toString());
        TextView hint = again.findViewById(R.id.latest_version_hint_textview);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(again.getString(R.string.tips_is_last_version), hint.getText().toString());
        // Once the camera is on the latest version, the hint replaces the upgrade button.
        assertEquals(View.GONE, again.findViewById(R.id.upgrade_button).getVisibility());
    }

    @Test
    public void renameCameraFromThePanelSettings() throws Exception {
        EZCameraInfo info = addedCamera();
        DeviceInfoActivity activity = openPanel(info.getDeviceSerial());
        click(activity.findViewById(R.id.settings_button));
        // waitForStarted waits until the panel has started CameraSettingsActivity and returns that
        // intent.
        CameraSettingsActivity settings = open(CameraSettingsActivity.class, waitForStarted(CameraSettingsActivity.class));
        TextView name = settings.findViewById(R.id.camera_name_textview);
        // Before the rename, the name row shows the device serial.
        assertEquals(info.getDeviceSerial(), name.getText().toString());

        click(settings.findViewById(R.id.camera_name_container));
        Intent edit = shadowOf(settings).getNextStartedActivity();
        CameraNameActivity editor = open(CameraNameActivity.class, edit);
        // The name is typed with surrounding spaces, and every later check expects "Porch", so the
        // stored name is trimmed.
        type(editor, R.id.camera_name_edittext, " Porch ");
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_done));
        // Hands the editor's result intent back to the settings screen under the same request
        // intent, as if the editor had returned.
        shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        waitFor(() -> name.getText().toString().equals("Porch"));
        assertEquals("Porch", name.getText().toString());
        // Checks the account's camera list, offset 0 and page size 1000, so the new name must be
        // saved by the SDK and not only shown in the label.
        assertEquals("Porch", EZOpenSDK.getInstance().getCameraList(0, 1000).stream()
                .filter(c -> c.getDeviceSerial().equals(info.getDeviceSerial())).findFirst().get().getCameraName());

        // back on the panel, its settings button shows the new name
        settings.finish();
        click(activity.findViewById(R.id.settings_button));
        CameraSettingsActivity again = open(CameraSettingsActivity.class, waitForStarted(CameraSettingsActivity.class));
        assertEquals("Porch", ((TextView) again.findViewById(R.id.camera_name_textview)).getText().toString());
    }

    @Test
    public void chooseVideoFormat() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraFormatActivity.class);
        intent.putExtra(CameraFormatActivity.EXTRA_DATA, CameraFormatActivity.Format.CAMERA_FORMAT_PAL);
        // Built directly rather than through the open helper; the intent gives PAL as the current
        // format.
        CameraFormatActivity activity = Robolectric.buildActivity(CameraFormatActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator_arrow_pal).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.indicator_arrow_ntsc).getVisibility());

        activity.findViewById(R.id.camera_format_ntsc_container).performClick();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.indicator_arrow_pal).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indicator_arrow_ntsc).getVisibility());

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_save));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Saving returns RESULT_OK with the chosen format under the same EXTRA_DATA key that
        // carried the starting format in.
        assertEquals(CameraFormatActivity.Format.CAMERA_FORMAT_NTSC,
                shadowOf(activity).getResultIntent().getSerializableExtra(CameraFormatActivity.EXTRA_DATA));
    }

    /**
     * Adds a feeder, builds a Device matching it that carries the camera serial, opens the device
     * screen with it, and returns that screen.
     */
    private static DeviceInfoActivity openPanel(String cameraSerial) throws Exception {
        SimulatedFeeder feeder = SimulatedFeeder.add("evz", "home");
        // The feeder's MAC address, device id and product id are copied into the JSON, so the
        // Device describes the feeder that was just added.
        JSONObject json = new JSONObject().put("device", new JSONObject().put("macAddress", feeder.getMacAddress())
                .put("deviceID", feeder.getDeviceId()).put("productID", feeder.getProductId()));
        Device device = new Device(XlinkAgent.JsonToDevice(json));
        device.setCameraSN(cameraSerial);
        // The device is given the user role and a pet name before the screen is opened.
        device.setRole(Device.ROLE_USER);
        device.setPetName("Mimi");
        DeviceInfoActivity activity = openWithDevice(DeviceInfoActivity.class, device);
        // Lets the screen attach its fragments before the caller looks up the panel.
        idle(200);
        return activity;
    }

    private static PetCameraPanelFragment panel(DeviceInfoActivity activity) {
        // The panel is registered under its class's simple name, and a missing panel fails here
        // rather than with a null pointer later.
        PetCameraPanelFragment panel = (PetCameraPanelFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PetCameraPanelFragment.class.getSimpleName());
        assertNotNull(panel);
        return panel;
    }

    private static CameraPanelViewPresenter presenter(PetCameraPanelFragment panel) throws Exception {
        // The presenter sits in the private field mPresenter of MvpBaseFragment. Renaming that
        // field makes getDeclaredField throw NoSuchFieldException for every test that uses this
        // helper.
        java.lang.reflect.Field field = com.legendmohe.rappid.mvp.MvpBaseFragment.class.getDeclaredField("mPresenter");
        field.setAccessible(true);
        return (CameraPanelViewPresenter) field.get(panel);
    }
}
