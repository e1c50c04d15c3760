/*
 * Covers more camera screens, each test driving screens in order and passing started intents and
 * results between them by hand. Recordings are browsed by day, using arrow buttons and a date
 * picker. Talking and recording run on the pet camera panel once openCamera has brought the stream
 * to playing. The Wi-Fi change runs on shadowed WifiManager and ConnectivityManager state that is
 * fed to the screens by broadcasts. The NV password change places a camera in NvCameras, adds it
 * through its screen, and walks through the edit and account screens. Every screen is closed after
 * each test.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.macrovideo.sdk.NvCameras;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.bean.EZCameraInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.NvDeviceInfoManage;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.view.CameraPanelViewPresenter;
import cn.aldevia.homerun.ui.custom.CircularDatePickerActivity;
import cn.aldevia.homerun.ui.module.device.DeviceInfoActivity;
import cn.aldevia.homerun.ui.module.nv.AddNvDeviceActivity;
import cn.aldevia.homerun.ui.module.nv.NvDeviceInfoAlertActivity;
import cn.aldevia.homerun.ui.module.nv.NvDeviceInfoEditActivity;
import cn.aldevia.homerun.ui.module.pet.PetCameraPanelFragment;
import io.xlink.wifi.sdk.SimulatedFeeder;
import io.xlink.wifi.sdk.XlinkAgent;

import static cn.aldevia.homerun.CloudTestSupport.addedCamera;
import static cn.aldevia.homerun.CloudTestSupport.clickAndIdle;
import static cn.aldevia.homerun.CloudTestSupport.idle;
import static cn.aldevia.homerun.CloudTestSupport.layout;
import static cn.aldevia.homerun.CloudTestSupport.open;
import static cn.aldevia.homerun.CloudTestSupport.promptText;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Camera jobs: browse recordings, talk to the pet, record video to the phone, change the camera's Wi-Fi,
 * change NV camera passwords.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraMoreJobsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @After
    public void closeScreens() {
        CloudTestSupport.closeAll();
    }

    @Test
    public void browseCameraRecordingsByDay() throws Exception {
        Calendar day = Calendar.getInstance();
        // Only the year, month and day are set; the time of day stays at the current time.
        day.set(2024, Calendar.MARCH, 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraHistoryActivity.class);
        intent.putExtra("EXTRA_DATA", day);
        intent.putExtra("cameraInfo", addedCamera());
        CameraHistoryActivity history = open(CameraHistoryActivity.class, intent);
        Button date = history.findViewById(R.id.select_date_button);
        // The button shows the month and then the day, two digits each, separated by a dot.
        assertEquals("03.01", date.getText().toString());
        assertEquals(View.VISIBLE, history.findViewById(R.id.main_container).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.empty_container).getVisibility());
        // The shown day has ten recordings, so the list is visible and the empty view is hidden.
        assertEquals(10, ((RecyclerView) history.findViewById(R.id.history_list_recyclerview)).getAdapter().getItemCount());

        // the arrows step over month ends (2024 is a leap year)
        clickAndIdle(history.findViewById(R.id.previous_imageview));
        // Stepping back from the first of a month reaches the previous month's last day, which is
        // 29 in a leap year, and the next arrow returns to the first.
        assertEquals("02.29", date.getText().toString());
        clickAndIdle(history.findViewById(R.id.next_imageview));
        assertEquals("03.01", date.getText().toString());

        // the date picker opens on the shown day and its choice comes back to the button
        clickAndIdle(date);
        // The picker is only started by the button, so its intent is taken here and opened by
        // hand.
        Intent pick = shadowOf(history).getNextStartedActivity();
        assertEquals(CircularDatePickerActivity.class.getName(), pick.getComponent().getClassName());
        CircularDatePickerActivity picker = open(CircularDatePickerActivity.class, pick);
        ((WheelView) picker.findViewById(R.id.day_wheelview)).setCurrentItem(9);
        assertTrue(shadowOf(picker).clickMenuItem(R.id.action_save));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Passes the picker's result back under the same request intent, as the screens do not
        // exchange results on their own here.
        shadowOf(history).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("03.10", date.getText().toString());

        // a cancelled picker keeps the day
        clickAndIdle(date);
        // A cancelled result with no data intent must leave the shown day as it was.
        shadowOf(history).receiveResult(shadowOf(history).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("03.10", date.getText().toString());
    }

    @Test
    public void talkToThePet() throws Exception {
        PetCameraPanelFragment panel = openPanel(addedCamera().getDeviceSerial());
        View root = panel.getView();
        View speech = root.findViewById(R.id.speech_textview);
        View talking = root.findViewById(R.id.intercom_indicator_view);

        clickAndIdle(speech);
        // With the camera closed, talking only shows a prompt. The dialog is closed so that the
        // final check for no prompt sees only later prompts.
        assertEquals(panel.getString(R.string.error_please_open_camera), promptText(panel.getActivity()));
        assertEquals(View.GONE, talking.getVisibility());
        CloudTestSupport.closeDialogs(panel.getActivity());

        openCamera(panel);
        clickAndIdle(speech);
        // The intercom indicator appears once talking has started, which happens asynchronously
        // after the click.
        waitFor(() -> talking.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, talking.getVisibility());

        clickAndIdle(speech);
        waitFor(() -> talking.getVisibility() == View.GONE);
        assertEquals(View.GONE, talking.getVisibility());
        // Stopping the talk must not raise any prompt.
        assertEquals(null, promptText(panel.getActivity()));
    }

    @Test
    public void recordVideoToThePhone() throws Exception {
        PetCameraPanelFragment panel = openPanel(addedCamera().getDeviceSerial());
        View root = panel.getView();
        View record = root.findViewById(R.id.video_capture_textview);
        View recording = root.findViewById(R.id.recording_indicator_view);
        TextView time = root.findViewById(R.id.recording_time_textview);

        clickAndIdle(record);
        // With the camera closed, recording only shows the open-camera prompt, and that dialog is
        // closed before the real run.
        assertEquals(panel.getString(R.string.error_please_open_camera), promptText(panel.getActivity()));
        CloudTestSupport.closeDialogs(panel.getActivity());

        openCamera(panel);
        clickAndIdle(record);
        waitFor(() -> recording.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, recording.getVisibility());
        // Idling 3000 ms moves the clock on three seconds, and the timer shows minutes and
        // seconds, so it reads "00:03".
        idle(3000);
        assertEquals("00:03", time.getText().toString());

        clickAndIdle(record);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        String toast = ShadowToast.getTextOfLatestToast();
        String path = toast.substring(toast.indexOf('/'));
        // The path runs from the first '/' to the end of the toast, and the whole toast must equal
        // the success text filled with that path, so the path ends the message.
        assertEquals(panel.getString(R.string.camera_record_success, path), toast);
        File video = new File(path);
        assertTrue(path, video.isFile() && video.length() > 0 && path.endsWith(".mp4"));
        assertEquals(View.GONE, recording.getVisibility());
        // Stopping hides the indicator and resets the timer to "00:00".
        assertEquals("00:00", time.getText().toString());
        assertEquals(null, promptText(panel.getActivity()));
    }

    @Test
    public void changeCameraWifi() throws Exception {
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Two networks are offered: Kitchen, secured with WPA2, at -50 dBm on 2412 MHz, and
        // Garden, open, at -70 dBm on 2437 MHz. Only Kitchen is used.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Kitchen", "02:00:00:00:00:01", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
                ShadowScanResult.newInstance("Garden", "02:00:00:00:00:02", "[ESS]", -70, 2437)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingsActivity.class);
        intent.putExtra("cameraInfo", new EZCameraInfo("camera-1", "C1", "Camera", 1, 1, 1));
        CameraSettingsActivity settings = open(CameraSettingsActivity.class, intent);
        clickAndIdle(settings.findViewById(R.id.camera_wifi_settings_container));
        CameraWIFISettingActivity list = open(CameraWIFISettingActivity.class, shadowOf(settings).getNextStartedActivity());
        // The list screen fills its rows when the scan-results broadcast arrives, and idling the
        // main looper delivers that broadcast.
        list.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView networks = list.findViewById(R.id.recycleView);
        // The RecyclerView creates no row views until it is laid out, so without this
        // getChildCount would be 0.
        layout(networks);
        assertEquals(2, networks.getChildCount());
        View kitchen = null;
        // Finds the Kitchen row by its SSID text, so the test does not depend on the order of the
        // rows.
        for (int i = 0; i < networks.getChildCount(); i++) {
            View row = networks.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvSsid)).getText().toString().equals("Kitchen")) {
                kitchen = row;
            }
        }
        clickAndIdle(kitchen);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(InputWifiPswActivity.class.getName(), next.getComponent().getClassName());

        InputWifiPswActivity input = open(InputWifiPswActivity.class, next);
        assertTrue(((TextView) input.findViewById(R.id.tvTips)).getText().toString().contains("Kitchen"));
        EditText password = input.findViewById(R.id.etPsw);
        // a blank password is ignored
        password.setText("   ");
        assertTrue(shadowOf(input).clickMenuItem(R.id.action_in));
        // No network is configured after a blank password.
        assertTrue(wifi.getConfiguredNetworks().isEmpty());

        password.setText(" secret12 ");
        assertTrue(shadowOf(input).clickMenuItem(R.id.action_in));
        List<WifiConfiguration> saved = wifi.getConfiguredNetworks();
        assertEquals(1, saved.size());
        // The spaces around the password are trimmed, and WifiConfiguration holds the SSID and
        // pre-shared key as quoted strings.
        assertEquals("\"Kitchen\"", saved.get(0).SSID);
        assertEquals("\"secret12\"", saved.get(0).preSharedKey);

        // the phone joins the network the screen enabled, and the system says so
        assertEquals(saved.get(0).networkId, (int) shadowOf(wifi).getLastEnabledNetwork().first);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID("Kitchen");
        // Simulates the phone joining Kitchen: the connection info names Kitchen, and the active
        // network is Wi-Fi and connected.
        shadowOf(wifi).setConnectionInfo(joined);
        ConnectivityManager connectivity = (ConnectivityManager) input.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The network state broadcast makes the screen check the connection; idling delivers it
        // before the asserts.
        input.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // getSSID reports the network name in quotes.
        assertEquals("\"Kitchen\"", wifi.getConnectionInfo().getSSID());
        assertEquals("切换wifi成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeNvCameraPasswords() throws Exception {
        int devId = 8300;
        // Places a camera with this id in NvCameras, so adding it by id can find it.
        NvCameras.placeCamera(devId);
        AddNvDeviceActivity add = open(AddNvDeviceActivity.class, null);
        ((EditText) add.findViewById(R.id.et_device_id)).setText("" + devId);
        // Adds the camera through the add screen, so the edit screen below can look it up by the
        // id passed in EXTRA_DEVICEID.
        clickAndIdle(add.findViewById(R.id.btn_add_confirm));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NvDeviceInfoEditActivity.class);
        intent.putExtra(NvDeviceInfoEditActivity.EXTRA_DEVICEID, devId);

        // "confirm" stores the access password on the phone only: the camera then refuses it
        NvDeviceInfoEditActivity edit = open(NvDeviceInfoEditActivity.class, intent);
        assertEquals("" + devId, ((TextView) edit.findViewById(R.id.tv_dev_id)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_visit_psw)).setText(" guess ");
        // Confirming with " guess " stores the trimmed "guess" and finishes the screen, which is
        // why each later step opens a new edit screen.
        clickAndIdle(edit.findViewById(R.id.btn_confirm));
        assertTrue(edit.isFinishing());
        assertEquals("guess", NvDeviceInfoManage.getInstance().getDeviceInfo(devId).getStrPassword());
        edit = open(NvDeviceInfoEditActivity.class, intent);
        clickAndIdle(edit.findViewById(R.id.btn_set_new_psw));
        // The lambda needs an effectively final variable, and edit is reassigned below, so the
        // screen is copied first.
        NvDeviceInfoEditActivity refused = edit;
        waitFor(() -> promptText(refused) != null);
        // The camera refuses the stored password, so fetching its information fails with this
        // prompt.
        assertEquals(edit.getString(R.string.get_info_fail), promptText(edit));

        // with the camera's own (factory, empty) password the account screen opens
        edit = open(NvDeviceInfoEditActivity.class, intent);
        ((EditText) edit.findViewById(R.id.et_visit_psw)).setText("");
        clickAndIdle(edit.findViewById(R.id.btn_confirm));
        edit = open(NvDeviceInfoEditActivity.class, intent);
        clickAndIdle(edit.findViewById(R.id.btn_set_new_psw));
        // waitForStarted returns the intent once the edit screen has started the account screen.
        Intent next = CloudTestSupport.waitForStarted(NvDeviceInfoAlertActivity.class);
        NvDeviceInfoAlertActivity alert = open(NvDeviceInfoAlertActivity.class, next);
        // The user name field is filled in as "admin" when the account screen opens.
        assertEquals("admin", ((EditText) alert.findViewById(R.id.et_user_name)).getText().toString());

        // A wrong old password and an all-empty form each show a prompt; mismatched new passwords
        // give no prompt; matching passwords save and close the screen.
        assertEquals(alert.getString(R.string.tips_nv_old_psw_error), setPassword(alert, "wrong", "cat123", "cat123"));
        assertEquals(alert.getString(R.string.tips_psw_cat_not_equals), setPassword(alert, "", "", ""));
        assertEquals(null, setPassword(alert, "", "cat123", "dog123"));
        assertEquals(null, setPassword(alert, "", "cat123", "cat123"));
        waitFor(alert::isFinishing);
        assertTrue(alert.isFinishing());
        com.macrovideo.sdk.custom.DeviceInfo stored = NvDeviceInfoManage.getInstance().getDeviceInfo(devId);
        assertEquals("cat123", stored.getStrPassword());
        // Logs in with the stored device info and compares the result code with 256, the value the
        // test expects once the camera holds cat123.
        assertEquals(256, NvCameras.login(stored).getnResult());
    }

    /** The camera panel of a feeder with this camera, on DeviceInfoActivity. */
    private static PetCameraPanelFragment openPanel(String cameraSerial) throws Exception {
        // Adds a feeder, builds a Device for it that carries the camera serial, opens the device
        // screen with it, and returns the camera panel found by its tag.
        SimulatedFeeder feeder = SimulatedFeeder.add("evz", "home");
        JSONObject json = new JSONObject().put("device", new JSONObject().put("macAddress", feeder.getMacAddress())
                .put("deviceID", feeder.getDeviceId()).put("productID", feeder.getProductId()));
        Device device = new Device(XlinkAgent.JsonToDevice(json));
        device.setCameraSN(cameraSerial);
        device.setRole(Device.ROLE_USER);
        device.setPetName("Mimi");
        DeviceInfoActivity activity = CloudTestSupport.openWithDevice(DeviceInfoActivity.class, device);
        // Lets the screen attach its fragments before the panel is looked up.
        idle(200);
        PetCameraPanelFragment panel = (PetCameraPanelFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PetCameraPanelFragment.class.getSimpleName());
        assertNotNull(panel);
        return panel;
    }

    private static void openCamera(PetCameraPanelFragment panel) throws Exception {
        // The presenter sits in the private field mPresenter of MvpBaseFragment; renaming that
        // field breaks this helper with NoSuchFieldException.
        java.lang.reflect.Field field = com.legendmohe.rappid.mvp.MvpBaseFragment.class.getDeclaredField("mPresenter");
        field.setAccessible(true);
        CameraPanelViewPresenter presenter = (CameraPanelViewPresenter) field.get(panel);
        clickAndIdle(panel.getView().findViewById(R.id.open_camera_imageview));
        // Waits until the stream is playing, then idles so the panel's controls respond to the
        // next click.
        waitFor(() -> presenter.getPlayStatus() == EZConstants.EZRealPlayStatus.STATUS_PLAY);
        idle(300);
    }

    /** Fills the NV account form, confirms, and returns the prompt shown (dialogs are then closed). */
    private static String setPassword(NvDeviceInfoAlertActivity alert, String old, String fresh, String confirm)
            throws Exception {
        ((EditText) alert.findViewById(R.id.et_old_psw)).setText(old);
        ((EditText) alert.findViewById(R.id.et_new_psw)).setText(fresh);
        ((EditText) alert.findViewById(R.id.et_confirm_pas)).setText(confirm);
        // The three fields are filled before the confirm button is clicked, and the click is idled
        // so its prompt can appear.
        clickAndIdle(alert.findViewById(R.id.btn_confirm_alert));
        // The prompt is read before the dialogs are closed, and is null when the click showed
        // none.
        String prompt = promptText(alert);
        // Closing the dialogs means the next call reads only its own prompt, not a message left
        // over from this one.
        CloudTestSupport.closeDialogs(alert);
        return prompt;
    }
}
