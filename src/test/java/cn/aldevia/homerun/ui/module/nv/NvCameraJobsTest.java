/*
 * Drives the NV camera screens against the NvCameras simulation and checks the results in
 * NvDeviceInfoManage, the device database, toasts and started intents. Cameras are placed into
 * NvCameras first, and optionally joined to a Wi-Fi by onWifi, before a screen is opened on them.
 * Each test uses a new device ID from sId because NvCameras and NvDeviceInfoManage keep camera
 * state across tests. The tests cover adding a camera by ID or LAN search, putting it on Wi-Fi,
 * switching network mode, editing its record, and a camera that turns up late while connecting.
 */
package cn.aldevia.homerun.ui.module.nv;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.macrovideo.sdk.NvCameras;
import com.macrovideo.sdk.custom.DeviceInfo;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.db.DbOpenHelper;
import cn.aldevia.homerun.manager.NvDeviceInfoManage;
import cn.aldevia.homerun.util.SPUtils;

import static cn.aldevia.homerun.CloudTestSupport.idle;
import static cn.aldevia.homerun.CloudTestSupport.firstPromptText;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * NV (macrovideo) camera jobs: add by ID or LAN search, put on Wi-Fi, network mode.
 */
@RunWith(RobolectricTestRunner.class)
public class NvCameraJobsTest {

    /**
     * Shared counter of device IDs: every test takes the next value (7100, 7101 and so on), so no
     * two tests touch the same camera whatever order they run in.
     */
    private static int sId = 7100;

    /**
     * Starts the shared simulated cloud once, before the first test in this class.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @Test
    public void addNvCameraById() {
        AddNvDeviceActivity activity = Robolectric.buildActivity(AddNvDeviceActivity.class).setup().get();
        EditText id = activity.findViewById(R.id.et_device_id);
        EditText psw = activity.findViewById(R.id.et_device_psw);

        // a non-numeric ID is silently refused
        id.setText("abc");
        // With an ID that is not a number, the confirm button neither saves nor closes, and no
        // prompt is shown.
        activity.findViewById(R.id.btn_add_confirm).performClick();
        assertFalse(activity.isFinishing());

        int devId = sId++;
        // The spaces around the ID show it is trimmed before parsing, because the record is then
        // found under the bare number.
        id.setText(" " + devId + " ");
        psw.setText("secret");
        activity.findViewById(R.id.btn_add_confirm).performClick();

        assertTrue(activity.isFinishing());
        DeviceInfo stored = NvDeviceInfoManage.getInstance().getDeviceInfo(devId);
        assertNotNull(stored);
        // A camera added by ID gets the username "admin", the typed password, and a domain made of
        // the ID followed by a fixed suffix.
        assertEquals("admin", stored.getStrUsername());
        assertEquals("secret", stored.getStrPassword());
        assertEquals(devId + ".nvdvr.net", stored.getStrDomain());
    }

    @Test
    public void addNvCameraByLanSearch() throws Exception {
        int devId = sId++;
        // The camera has to be on the Wi-Fi before the LAN search can find it.
        onWifi(devId, "home", "pw");
        AddNvDeviceActivity activity = Robolectric.buildActivity(AddNvDeviceActivity.class).setup().get();

        activity.findViewById(R.id.btn_lan_search).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertNotNull(NvDeviceInfoManage.getInstance().getDeviceInfo(devId));
        // The toast names the new camera: the tips_add_new_device text followed directly by its
        // ID.
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.tips_add_new_device) + devId));

        // a second search finds nothing new and stays
        AddNvDeviceActivity again = Robolectric.buildActivity(AddNvDeviceActivity.class).setup().get();
        // The camera found above is already stored, so this search reports nothing new and keeps
        // the screen open.
        again.findViewById(R.id.btn_lan_search).performClick();
        waitFor(() -> ShadowToast.showedToast(again.getString(R.string.tips_not_new_device)));
        assertTrue(ShadowToast.showedToast(again.getString(R.string.tips_not_new_device)));
        assertFalse(again.isFinishing());
    }

    @Test
    public void putNvCameraOnWifi() throws Exception {
        int devId = sId++;
        // The camera is placed but not on any network, so a successful connect is what brings it
        // online.
        NvCameras.placeCamera(devId);
        DeviceInfo info = NvDeviceInfoManage.getInstance().createDeviceInfo(devId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NvConnectWifiActivity.class);
        intent.putExtra(NvConnectWifiActivity.EXTRA_DEVICE, info);
        NvConnectWifiActivity activity = Robolectric.buildActivity(NvConnectWifiActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.tv_wifi_name)).setText("home");

        // empty password: nothing happens
        ((EditText) activity.findViewById(R.id.connect_wifi_password_textview)).setText("  ");
        activity.findViewById(R.id.connect_wifi_button).performClick();
        // Lets pending main-thread work run for a while, so the offline check below is not just
        // too early.
        idle(500);
        assertFalse(NvCameras.isOnline(devId));

        ((EditText) activity.findViewById(R.id.connect_wifi_password_textview)).setText("pw123");
        activity.findViewById(R.id.connect_wifi_button).performClick();
        // One-element array so the polling lambda can keep the intent it took, because
        // getNextStartedActivity returns each intent only once.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);

        assertNotNull(next[0]);
        assertEquals(NvConnectingActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(devId, next[0].getIntExtra(NvConnectingActivity.EXTRA_DEVID, 0));
        assertEquals("home", next[0].getStringExtra(NvConnectingActivity.EXTRA_SSID));
        // After the connect the camera is online and NvConnectingActivity is started with its ID
        // and the SSID.
        assertTrue(NvCameras.isOnline(devId));
        // The Wi-Fi password is saved in SPUtils under the SSID as its key.
        assertEquals("pw123", SPUtils.get(activity, "home", ""));
    }

    @Test
    public void setNvNetworkModeToAccessPoint() throws Exception {
        int devId = sId++;
        DeviceInfo info = onWifi(devId, "home", "pw");
        // onWifi does not store the camera, so it is stored here for the settings screen to find
        // it by ID.
        NvDeviceInfoManage.getInstance().updateDeviceInfo(info);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NvNetWorkSettingActivity.class);
        intent.putExtra(NvNetWorkSettingActivity.EXTRA_DEVICEID, devId);
        NvNetWorkSettingActivity activity = Robolectric.buildActivity(NvNetWorkSettingActivity.class, intent).setup().get();
        RadioButton station = activity.findViewById(R.id.rb_station);
        // The station button is checked only after the screen has loaded the camera's current
        // network settings.
        waitFor(station::isChecked);
        assertTrue(station.isChecked());
        assertEquals("home", ((TextView) activity.findViewById(R.id.tv_wifi_ssid)).getText().toString());

        activity.findViewById(R.id.rb_ap).performClick();
        ((EditText) activity.findViewById(R.id.et_ap_wifi_ssid)).setText("CAM-AP");
        activity.findViewById(R.id.btn_save).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.set_network_success), ShadowToast.getTextOfLatestToast());
        // After saving in access-point mode the camera leaves the Wi-Fi, so it no longer counts as
        // online.
        assertFalse(NvCameras.isOnline(devId));
    }

    @Test
    public void unknownNvCameraGivesSetNetworkFailed() throws Exception {
        // a camera that is not in reach: the app's failure prompt
        DeviceInfo info = NvDeviceInfoManage.getInstance().createDeviceInfo(sId++);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NvConnectWifiActivity.class);
        intent.putExtra(NvConnectWifiActivity.EXTRA_DEVICE, info);
        NvConnectWifiActivity activity = Robolectric.buildActivity(NvConnectWifiActivity.class, intent).setup().get();
        ((TextView) activity.findViewById(R.id.tv_wifi_name)).setText("home");
        ((EditText) activity.findViewById(R.id.connect_wifi_password_textview)).setText("pw123");
        activity.findViewById(R.id.connect_wifi_button).performClick();
        waitFor(() -> firstPromptText(activity) != null);

        // The failure prompt is shown and no connecting screen is started.
        assertEquals(activity.getString(R.string.set_network_fail), firstPromptText(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void editingNvCameraKeepsItsSnapshot() {
        int devId = sId++;
        // The record is stored first, and a small 8×8 bitmap is then saved as its snapshot.
        NvDeviceInfoManage.getInstance().updateDeviceInfo(NvDeviceInfoManage.getInstance().createDeviceInfo(devId));
        NvDeviceInfoManage.getInstance().updateSnaptShotbyDeviceId(devId, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NvDeviceInfoEditActivity.class);
        intent.putExtra(NvDeviceInfoEditActivity.EXTRA_DEVICEID, devId);
        NvDeviceInfoEditActivity activity = Robolectric.buildActivity(NvDeviceInfoEditActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_visit_psw)).setText("newpw");
        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(activity.isFinishing());

        // the stored row has the new password and still its snapshot
        SQLiteDatabase db = DbOpenHelper.getInstance(activity).getReadableDatabase();
        // The row is read straight from the database, so the check is on what was written and not
        // on a cached object.
        try (Cursor row = db.rawQuery("select psw, face from device_info where dev_id = ?", new String[]{"" + devId})) {
            assertTrue(row.moveToFirst());
            assertEquals("newpw", row.getString(0));
            // The face column is still filled after the edit, so saving the password kept the
            // snapshot.
            assertFalse(row.isNull(1));
        }
    }

    @Test
    public void nvCameraFoundLateIsAddedWithoutFailurePrompt() throws Exception {
        int devId = sId++;
        // Placed but not yet on Wi-Fi, so the connecting screen's first searches find nothing.
        NvCameras.placeCamera(devId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NvConnectingActivity.class);
        intent.putExtra(NvConnectingActivity.EXTRA_DEVID, devId);
        intent.putExtra(NvConnectingActivity.EXTRA_SSID, "home");
        intent.putExtra(NvConnectingActivity.EXTRA_PSW, "pw");
        NvConnectingActivity activity = Robolectric.buildActivity(NvConnectingActivity.class, intent).setup().get();

        // the camera joins the Wi-Fi only after 42 of the 60 seconds; the next search finds it
        idle(42_000);
        // The test joins the camera to the Wi-Fi itself at this point in simulated time, with the
        // same SSID and password passed to the screen.
        NvCameras.setNetword(NvCameras.login(NvDeviceInfoManage.getInstance().createDeviceInfo(devId)), 1002, "home", "pw");
        // Three more seconds, 45 s in total, give the screen's next search time to find the
        // camera.
        idle(3_000);

        // the countdown runs out during the wait before the success step; the camera is still
        // added, with no failure prompt
        assertTrue(waitFor(600, activity::isFinishing));
        assertNull(firstPromptText(activity));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.new_device_add_device_success)));
    }

    /** A camera placed and joined to a Wi-Fi through the NV stand-in. */
    private static DeviceInfo onWifi(int devId, String ssid, String psw) {
        NvCameras.placeCamera(devId);
        DeviceInfo info = NvDeviceInfoManage.getInstance().createDeviceInfo(devId);
        NvCameras.setNetword(NvCameras.login(info), 1002, ssid, psw);
        return info;
    }
}
