/*
 * Walks the camera-feeder add flow: a scanned camera QR code, the Wi-Fi config screen, the
 * smart-config mode and the smart-config screen, until MainActivity starts. Before that, an access
 * token is obtained and set on the open SDK, so the new camera can be read back from the camera
 * account. Two feeders are added, then the cloud must list both and store each camera's serial in
 * its feeder's properties. A second test checks how QR text is split into serial and verify code
 * and stored in SubscribeInfoManager, and that a bad serial leaves that state as it was.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import android.os.Looper;
import android.widget.TextView;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.manager.SubscribeInfoManager;
import cn.aldevia.homerun.ui.module.MainActivity;
import cn.aldevia.homerun.ui.module.subscribe.optimizeSub.EvzConnectModeActivity;
import cn.aldevia.homerun.ui.module.subscribe.optimizeSub.EvzSmartConfigActivity;
import cn.aldevia.homerun.ui.module.subscribe.optimizeSub.NewConfigWifiActivity;
import io.xlink.wifi.sdk.SimulatedFeeder;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static cn.aldevia.homerun.CloudTestSupport.scan;
import static cn.aldevia.homerun.CloudTestSupport.joinWifi;
import static cn.aldevia.homerun.CloudTestSupport.PASSWORD;
import static cn.aldevia.homerun.CloudTestSupport.click;
import static cn.aldevia.homerun.CloudTestSupport.get;
import static cn.aldevia.homerun.CloudTestSupport.loggedIn;
import static cn.aldevia.homerun.CloudTestSupport.ownedDeviceIds;
import static cn.aldevia.homerun.CloudTestSupport.promptText;
import static cn.aldevia.homerun.CloudTestSupport.waitForStarted;
import static cn.aldevia.homerun.CloudTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding devices (a camera-feeder from its Ezviz QR code through the camera's Wi-Fi config, the Ezviz
 * account and the feeder's subscription).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraFeederJobsTest {

    /** The presenter's timers (countdowns, scan every 3 s, subscribe 5 s after the first find) run on this clock. */
    private final TestScheduler mClock = new TestScheduler();

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @After
    public void resetClock() {
        RxJavaHooks.reset();
    }

    /**
     * Scanning a camera-feeder's QR code and following the steps adds its camera and subscribes the feeder;
     * so for a second one beside it.
     */
    @Test
    public void addsCameraFeederFromItsQrCode() throws Exception {
        loggedIn(PASSWORD);
        // the Ezviz token, as the device list fetches it after login
        String[] token = new String[1];
        // The callback writes into a one-slot array because the anonymous class can only capture
        // effectively final locals; the failure callbacks do nothing, so a failed request leaves
        // the token null.
        EZManager.getInstance().requestForAccessToken("", new EZManager.RequestAccessTokenListener() {
            public void onSuccess(String accessToken) { EZManager.getOpenSDK().setAccessToken(token[0] = accessToken); }
            public void onFail(cn.aldevia.api.XLinkErrorUtil.ErrorWrapper.Error error) { }
            public void onError(Throwable e) { }
        });
        // Blocks until the token is set, since the camera list read later needs it.
        waitUntil(() -> token[0] != null);
        // The simulated feeder is given the same network name the phone joins next.
        SimulatedFeeder feeder = SimulatedFeeder.add(Config.PRODUCT_ID_EVZ, "HomeNet");
        joinWifi("HomeNet");
        RxJavaHooks.setOnComputationScheduler(scheduler -> mClock);
        // a silent phone: the scanner's beep player cannot be built under the JVM
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // addByQrCode returns the generated serial so the camera can be looked up in the account
        // afterwards.
        String serial = addByQrCode();

        boolean listed = false;
        for (EZCameraInfo info : EZOpenSDK.getInstance().getCameraList(0, 100)) {
            // |= keeps listed true once any camera in the first 100 matches the serial.
            listed |= info.getDeviceSerial().equals(serial);
        }
        assertTrue("camera not in the Ezviz account", listed);
        assertNotNull(EZOpenSDK.getInstance().getDeviceInfoBySerial(serial));

        // a second camera-feeder while the first is on the LAN: the cloud lists both as the user's own
        SimulatedFeeder second = SimulatedFeeder.add(Config.PRODUCT_ID_EVZ, "HomeNet");
        String secondSerial = addByQrCode();
        // Both feeders must be owned, listed in the order they were added.
        assertEquals(Arrays.asList(feeder.getDeviceId(), second.getDeviceId()), ownedDeviceIds());
        String props = get("/v2/product/" + Config.PRODUCT_ID_EVZ + "/device/" + feeder.getDeviceId() + "/property");
        // device_type 0 marks a camera-feeder, and camera_sn must be the serial from that feeder's
        // own scan.
        assertTrue(props, props.contains("\"camera_sn\":\"" + serial + "\"") && props.contains("\"device_type\":0"));
        props = get("/v2/product/" + Config.PRODUCT_ID_EVZ + "/device/" + second.getDeviceId() + "/property");
        assertTrue(props, props.contains("\"camera_sn\":\"" + secondSerial + "\"") && props.contains("\"device_type\":0"));
    }

    /** Places a new camera, scans its QR code and follows the steps to the device list; returns its serial. */
    private String addByQrCode() throws Exception {
        // "E" plus the last nine decimal digits of nanoTime, for example 12345678901234 gives
        // "E678901234"; it is letters and digits only, as the QR rules require, and differs
        // between the two calls.
        String serial = "E" + System.nanoTime() % 1_000_000_000L;
        // The camera is placed with the same verify code that the QR text carries on its third
        // line.
        EZOpenSDK.placeCamera(serial, "VCODE7");
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        // Four CRLF-ended lines: a first line that is dropped, the serial, the verify code and a
        // model line.
        scan(qr, "www.ys7.com\r\n" + serial + "\r\nVCODE7\r\nCS-C6CN\r\n");
        NewConfigWifiActivity config = Robolectric.buildActivity(NewConfigWifiActivity.class,
                waitForStarted(NewConfigWifiActivity.class)).setup().get();
        assertEquals("HomeNet", ((TextView) config.findViewById(R.id.wifi_name_edittext)).getText().toString());
        ((TextView) config.findViewById(R.id.connect_wifi_password_textview)).setText("wifipass");
        click(config.findViewById(R.id.connect_wifi_button));
        EvzConnectModeActivity mode = Robolectric.buildActivity(EvzConnectModeActivity.class,
                waitForStarted(EvzConnectModeActivity.class)).setup().get();
        // Chooses the smart-config way of joining the camera to the Wi-Fi, which leads to
        // EvzSmartConfigActivity.
        click(mode.findViewById(R.id.smart_config_button));
        Intent smartIntent = waitForStarted(EvzSmartConfigActivity.class);
        assertNotNull(smartIntent);

        Robolectric.buildActivity(EvzSmartConfigActivity.class, smartIntent).setup();
        Intent main = null;
        shadowOf(Looper.getMainLooper()).idle();
        // the camera joins the Wi-Fi on the main looper, the presenter's countdowns tick on the virtual clock
        for (int i = 0; i < 150 && main == null; i++) {
            mClock.advanceTimeBy(1, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            main = waitForStarted(MainActivity.class, 1);
        }
        assertNotNull("no success", main);
        return serial;
    }

    /**
     * The camera-feeder QR rules: the first line is dropped, the second is the serial and the third the verify code; a
     * one-line code is all serial with no verify code; a serial that is not letters and digits is an unknown code.
     */
    @Test
    public void readsSerialAndVerifyCodeFromCameraQrCode() throws Exception {
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        SubscribeInfoManager state = SubscribeInfoManager.getInstance();

        // Plain newlines are accepted as well as CRLF, and the final model line needs no line
        // ending.
        scan(qr, "www.ys7.com\n" + "D71234567\n" + "ABCDEF\n" + "CS-C6CN");
        assertNotNull(waitForStarted(NewConfigWifiActivity.class));
        assertEquals("D71234567", state.getCameraSN());
        assertEquals("ABCDEF", state.getCameraVeryCode());
        assertEquals(0, state.getDeviceType());

        // A one-line code is taken whole as the serial.
        scan(qr, "D79999999");
        assertNotNull(waitForStarted(NewConfigWifiActivity.class));
        assertEquals("D79999999", state.getCameraSN());
        assertEquals("", state.getCameraVeryCode());

        // The hyphen makes "D7-123" not letters and digits, so the code is refused with the
        // unknown-code prompt.
        scan(qr, "www.ys7.com\r\nD7-123\r\nABCDEF\r\n");
        assertEquals(qr.getString(R.string.seaching_camera_info_unknown_qrcode), promptText(qr));
        // No config screen may start, and the serial from the previous scan stays in the state.
        assertNull(waitForStarted(NewConfigWifiActivity.class, 10));
        assertEquals("D79999999", state.getCameraSN());
    }
}
