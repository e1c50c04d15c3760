/*
 * Each test adds a simulated feeder and connects it as the device list does. It then opens
 * DeviceInfoActivity as admin, goes through the toolbar's "more" sheet to the audio sheet, and
 * records by sending touch events while a static ShadowAudioRecord source feeds fixed samples.
 * After the upload it reads the bytes the feeder stored through reflection and checks them as a
 * WAV file. The cloud starts once per class, and after each test the audio source and the
 * CloudTestSupport state are cleared, so no test sees another's feeder or microphone.
 */
package cn.aldevia.homerun.ui.custom;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import android.widget.TextView;

import com.legendmohe.rappid.ui.BottomSheetFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.ui.module.device.DeviceInfoActivity;
import io.xlink.wifi.sdk.SimulatedFeeder;
import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import static cn.aldevia.homerun.CloudTestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a voice message in the panel's "record audio" sheet and uploading it to the feeder.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceMessageJobsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @After
    public void close() {
        // The source is static on ShadowAudioRecord, so without clearing it would keep feeding
        // later tests.
        ShadowAudioRecord.clearSource();
        CloudTestSupport.closeAll();
    }

    @Test
    public void recordedMessageIsUploadedToTheFeederAs8BitWav() throws Exception {
        // the microphone hears a steady 16-bit sample 0x1234, 16000 bytes a second (8 kHz mono)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // At most 320 bytes per read, rounded down to an even count so every 16-bit sample
                // is whole; 320 bytes every 20 ms gives the 16000 bytes a second.
                int count = Math.min(size, 320) & ~1;
                for (int i = 0; i < count; i += 2) {
                    // Little-endian: low byte 0x34 first, then the high byte 0x12.
                    data[offset + i] = 0x34;
                    data[offset + i + 1] = 0x12;
                }
                try {
                    // The sleep paces reads in real time, so a hold of half a second yields about
                    // half a second of audio.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return count;
            }
        });
        SimulatedFeeder feeder = SimulatedFeeder.add(Config.PRODUCT_ID_EVZ, "home-wifi");
        DeviceInfoActivity panel = openPanel(connected(feeder));
        AudioBottomSheetFragment sheet = openAudioSheet(panel);
        View record = sheet.getDialog().findViewById(R.id.btn_audio);

        // hold the button for about half a second
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // This runs whatever the press posted to the main looper before the real wait begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The recording reads on another thread in real time, so the test waits on the wall clock
        // here, not in looper time.
        Thread.sleep(500);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        View upload = sheet.getDialog().findViewById(R.id.iv_record_done);
        assertEquals(View.VISIBLE, upload.getVisibility());
        // After release the sheet offers the upload button and its tip switches to the play text.
        assertEquals(panel.getString(R.string.tips_play),
                ((TextView) sheet.getDialog().findViewById(R.id.tips_audio)).getText().toString());

        upload.performClick();
        // The upload finishes asynchronously; the test waits until the panel shows a prompt.
        CloudTestSupport.waitFor(() -> CloudTestSupport.promptText(panel) != null);

        assertEquals(panel.getString(R.string.save_success), CloudTestSupport.promptText(panel));
        byte[] voice = voiceOf(feeder);
        assertNotNull(voice);
        // These offsets follow the standard 44-byte WAV header: the chunk id at 0, the
        // little-endian sample rate at 24 and 25, and the bits per sample at 34.
        assertEquals("RIFF", new String(voice, 0, 4, "US-ASCII"));
        assertEquals(8, voice[34]); // bits per sample
        // 8000 is 0x1F40, stored as bytes 0x40 then 0x1F.
        assertEquals(8000, (voice[24] & 0xFF) | (voice[25] & 0xFF) << 8);
        // about half a second of 8-bit samples, each the high byte made unsigned: 0x12 + 128
        assertTrue("samples: " + (voice.length - 44), voice.length - 44 > 2000 && voice.length - 44 < 8000);
        // The copy starts at 45, one past the header's end, so the first data byte is left out of
        // the comparison.
        byte[] samples = Arrays.copyOfRange(voice, 45, voice.length);
        byte[] expected = new byte[samples.length];
        // The high byte 0x12 is 18, and 8-bit WAV samples are unsigned, so 18 + 128 = 146.
        Arrays.fill(expected, (byte) 146);
        assertTrue(Arrays.equals(expected, samples));
    }

    // ---- helpers ----

    private static byte[] voiceOf(SimulatedFeeder feeder) throws Exception {
        // mVoice is private to SimulatedFeeder and holds what the feeder received; it stays null
        // if nothing was uploaded.
        Field voice = SimulatedFeeder.class.getDeclaredField("mVoice");
        voice.setAccessible(true);
        // The read holds the feeder's monitor, so it cannot overlap code that synchronizes on the
        // same object.
        synchronized (feeder) {
            return (byte[]) voice.get(feeder);
        }
    }

    private static DeviceInfoActivity openPanel(Device device) throws Exception {
        // The role is set on the device before the activity is opened with it.
        device.setRole(Device.ROLE_ADMIN);
        return CloudTestSupport.open(DeviceInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class)
                        .putExtra("EXTRA_DEVICE", Parcels.wrap(device)));
    }

    /** Toolbar "more" → the "record audio" row; returns the sheet it opens. */
    private static AudioBottomSheetFragment openAudioSheet(DeviceInfoActivity panel) throws Exception {
        // Dialogs left from earlier steps are closed first, so the fragment scans below start from
        // the panel alone.
        CloudTestSupport.closeDialogs(panel);
        // The menu handler is called directly with a fake item instead of tapping the toolbar.
        panel.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
        // Without this the sheet's transaction is still pending and getFragments would not list
        // it.
        panel.getSupportFragmentManager().executePendingTransactions();
        BottomSheetFragment more = null;
        // If several bottom sheets are present, the last one listed is kept.
        for (Fragment fragment : panel.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BottomSheetFragment) {
                more = (BottomSheetFragment) fragment;
            }
        }
        assertNotNull(more);
        // The activity's menu resource is inflated into a throwaway PopupMenu only to read the
        // row's title, so the row is found by the same string the sheet shows.
        android.view.Menu menu = new android.widget.PopupMenu(panel, null).getMenu();
        new android.view.MenuInflater(panel).inflate(R.menu.menu_device_info, menu);
        View row = find(more.getDialog().getWindow().getDecorView(),
                menu.findItem(R.id.action_record_audio).getTitle().toString());
        assertNotNull(row);
        row.performClick();
        // The row's click posts its work, so the looper is drained and the pending transactions
        // are run before searching for the audio sheet.
        shadowOf(Looper.getMainLooper()).idle();
        panel.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : panel.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AudioBottomSheetFragment) {
                return (AudioBottomSheetFragment) fragment;
            }
        }
        throw new AssertionError("no record audio sheet");
    }

    /** The feeder set up as the device list does it (XDevice from its JSON, initDevice, connect), online. */
    private static Device connected(SimulatedFeeder feeder) throws Exception {
        // JSON shaped like a device list entry, built from the simulated feeder's own MAC, device
        // id and product id.
        JSONObject json = new JSONObject().put("protocol", 1).put("device", new JSONObject()
                .put("macAddress", feeder.getMacAddress()).put("deviceID", feeder.getDeviceId())
                .put("productID", feeder.getProductId()).put("accesskey", -1));
        XDevice xDevice = XlinkAgent.JsonToDevice(json);
        XlinkAgent.getInstance().initDevice(xDevice);
        Device device = new Device(xDevice);
        device.setPetName("Mimi");
        device.setBreed("");
        // The device is added to DeviceManager before connectDevice is called on it.
        DeviceManager.getInstance().addItem(device);
        DeviceManager.getInstance().connectDevice(device);
        CloudTestSupport.waitFor(() -> DeviceManager.getInstance().getDevice(xDevice).getState() == Device.State.ONLINE);
        // The assert repeats the wait's condition, so the test fails here if the device is not
        // online.
        assertEquals(Device.State.ONLINE, DeviceManager.getInstance().getDevice(xDevice).getState());
        // It returns the instance held by DeviceManager, which is the one whose state was just
        // checked.
        return DeviceManager.getInstance().getDevice(xDevice);
    }
}
