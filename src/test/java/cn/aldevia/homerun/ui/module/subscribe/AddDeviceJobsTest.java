package cn.aldevia.homerun.ui.module.subscribe;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.ui.module.MainActivity;
import cn.aldevia.homerun.ui.module.login.ResultActivity;
import cn.aldevia.homerun.ui.module.subscribe.optimizeSub.ConnectWifiActivity;
import cn.aldevia.homerun.ui.module.subscribe.optimizeSub.NewConfigWifiActivity;
import cn.aldevia.homerun.ui.module.subscribe.optimizeSub.TipsResetWifiActivity;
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
import static cn.aldevia.homerun.CloudTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding devices (a Wi-Fi feeder from its XQR code through SmartLink and subscription).
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {

    /** The app's timers (scan every 3 s, subscribe 5 s after the first find) run on this virtual clock. */
    private final TestScheduler mClock = new TestScheduler();

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @After
    public void resetClockAndCloseScreens() {
        RxJavaHooks.reset();
        CloudTestSupport.closeAll();
    }

    /**
     * Scanning a Wi-Fi feeder's XQR code and following the steps subscribes the new feeder to the account;
     * so for a second one beside it.
     */
    @Test
    public void addsWifiFeederFromItsQrCode() throws Exception {
        loggedIn(PASSWORD);
        SimulatedFeeder feeder = SimulatedFeeder.add(Config.PRODUCT_ID_WIFI, null);
        joinWifi("HomeNet");
        RxJavaHooks.setOnComputationScheduler(scheduler -> mClock);

        // a silent phone: the scanner's beep player cannot be built under the JVM (java.io is not opened to Robolectric)
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE))
                .setRingerMode(AudioManager.RINGER_MODE_SILENT);
        addByXqrCode();

        // a second Wi-Fi feeder while the first is on the LAN: the cloud lists both as the user's own
        SimulatedFeeder second = SimulatedFeeder.add(Config.PRODUCT_ID_WIFI, null);
        addByXqrCode();
        assertEquals(Arrays.asList(feeder.getDeviceId(), second.getDeviceId()), ownedDeviceIds());
        for (SimulatedFeeder each : Arrays.asList(feeder, second)) {
            String props = get("/v2/product/" + Config.PRODUCT_ID_WIFI + "/device/" + each.getDeviceId() + "/property");
            assertTrue(props, props.contains("\"device_type\":1"));
        }
    }

    /** The search screen, as reached after the Wi-Fi set-up, subscribes the feeder that it finds on the LAN. */
    @Test
    public void searchScreenAddsTheFeederItFinds() throws Exception {
        loggedIn(PASSWORD);
        SimulatedFeeder feeder = SimulatedFeeder.add(Config.PRODUCT_ID_WIFI, "HomeNet");
        joinWifi("HomeNet");

        CloudTestSupport.open(DeviceSearchActivity.class, new Intent()
                .putExtra("from", 1).putExtra("pid", Config.PRODUCT_ID_WIFI));

        assertNotNull("no success", waitForStarted(ResultActivity.class));
        assertEquals(Arrays.asList(feeder.getDeviceId()), ownedDeviceIds());
    }

    /** Scans a Wi-Fi feeder's XQR code and follows the steps to the device list. */
    private void addByXqrCode() throws Exception {
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().get();
        scan(qr, "XQR:HR;feeder;pid:" + Config.PRODUCT_ID_WIFI + ";type:1;;v2");
        Intent prepareIntent = waitForStarted(PrepareActivity.class);
        assertNotNull(prepareIntent);

        PrepareActivity prepare = Robolectric.buildActivity(PrepareActivity.class, prepareIntent).setup().get();
        ((CheckBox) prepare.findViewById(R.id.cb_access)).setChecked(true);
        click(prepare.findViewById(R.id.btn_next));
        TipsResetWifiActivity tips = Robolectric.buildActivity(TipsResetWifiActivity.class,
                waitForStarted(TipsResetWifiActivity.class)).setup().get();
        ((CheckBox) tips.findViewById(R.id.cb_access)).setChecked(true);
        click(tips.findViewById(R.id.btn_next));
        NewConfigWifiActivity config = Robolectric.buildActivity(NewConfigWifiActivity.class,
                waitForStarted(NewConfigWifiActivity.class)).setup().get();
        assertEquals("HomeNet", ((TextView) config.findViewById(R.id.wifi_name_edittext)).getText().toString());
        ((TextView) config.findViewById(R.id.connect_wifi_password_textview)).setText("wifipass");
        click(config.findViewById(R.id.connect_wifi_button));
        Intent connectIntent = waitForStarted(ConnectWifiActivity.class);
        assertNotNull(connectIntent);

        Robolectric.buildActivity(ConnectWifiActivity.class, connectIntent).setup();
        Intent[] main = new Intent[1];
        // a click's debounce ends on the main looper: let it run before the first check
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && main[0] == null; i++) {
            mClock.advanceTimeBy(500, TimeUnit.MILLISECONDS);
            main[0] = waitForStarted(MainActivity.class, 2);
        }
        assertNotNull("no success", main[0]);
    }
}
