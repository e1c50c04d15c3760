/*
 * Drives the home screen of MainActivity against the simulated cloud and simulated feeders. Each
 * test first puts the account and its subscriptions on the cloud, then opens the screen or runs a
 * use case and polls until the app state or the cloud state matches. openHomeWith signs in,
 * subscribes the account to one feeder and sets that feeder's pet name. It then blocks until that
 * single row is drawn, so the removal test starts from a screen that has already loaded. The
 * camera test skips the UI and calls LoadDeviceListUsecase2 directly.
 */
package cn.aldevia.homerun.ui.module.device;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.usecase.LoadDeviceListUsecase2;
import cn.aldevia.homerun.ui.custom.CustomConfirmDialog;
import cn.aldevia.homerun.ui.module.MainActivity;
import io.xlink.cloud.CloudServer;
import io.xlink.wifi.sdk.SimulatedFeeder;

import static cn.aldevia.homerun.CloudTestSupport.PASSWORD;
import static cn.aldevia.homerun.CloudTestSupport.confirmDialog;
import static cn.aldevia.homerun.CloudTestSupport.get;
import static cn.aldevia.homerun.CloudTestSupport.loggedIn;
import static cn.aldevia.homerun.CloudTestSupport.post;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
import static cn.aldevia.homerun.CloudTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device jobs on the home screen: list my devices, remove one.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    /**
     * Starts the simulated cloud once for the class; every test signs in against it, so it must
     * run before any test does.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    /** A device the account subscribes to is listed on the home screen under its pet's name. */
    @Test
    public void listsMyDevicesOnTheHomeScreen() throws Exception {
        // The feeder joins the network "HomeNet", unlike the removal test's feeder with a null
        // network, which stays off the LAN.
        SimulatedFeeder feeder = SimulatedFeeder.add(Config.PRODUCT_ID_WIFI, "HomeNet");
        RecyclerView list = openHomeWith(feeder, "Rex").get().findViewById(R.id.device_recyclerview);
        assertEquals(View.VISIBLE, list.getVisibility());
        // The empty-list placeholder is hidden with INVISIBLE, not GONE, so the check expects
        // exactly that value.
        assertEquals(View.INVISIBLE, list.getRootView().findViewById(R.id.device_empty_list_containner).getVisibility());
    }

    /** Long-pressing an offline device and confirming unsubscribes it from the account. */
    @Test
    public void removesAnOfflineDeviceByLongPress() throws Exception {
        // A null network keeps this feeder off the LAN, which is what lets its state fall to
        // OFFLINE below.
        SimulatedFeeder feeder = SimulatedFeeder.add(Config.PRODUCT_ID_WIFI, null);
        ActivityController<MainActivity> home = openHomeWith(feeder, "Tom");
        // The uid is captured now as a string because the cloud's subscription path is built from
        // it after the removal.
        String uid = String.valueOf(UserManager.getInstance().getUser().getUid());
        // back on the home screen the app connects its devices again; this one is not on the LAN
        home.pause().resume();
        // The account owns only this feeder, so the first device in DeviceManager is the one
        // waited on.
        waitUntil(() -> DeviceManager.getInstance().getDevices().get(0).getState() == Device.State.OFFLINE);

        RecyclerView list = home.get().findViewById(R.id.device_recyclerview);
        list.getChildAt(0).performLongClick();
        // Idling the main looper lets the long press show its confirm dialog before confirmDialog
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        CustomConfirmDialog confirm = confirmDialog(home.get());
        assertNotNull(confirm);
        confirm.getView().findViewById(R.id.right_button).performClick();
        // Success is judged on the cloud side: the account's subscribed-devices listing is polled
        // until the feeder's MAC address is gone from it.
        waitUntil(() -> !get("/v2/user/" + uid + "/subscribe/devices").contains(feeder.getMacAddress()));
    }

    /**
     * On a fresh start the account's camera is matched to its camera-feeder, although the camera list comes before
     * the feeder's properties that carry the camera serial.
     */
    @Test
    public void matchesTheAccountsCameraToItsFeeder() throws Exception {
        SimulatedFeeder feeder = SimulatedFeeder.add(Config.PRODUCT_ID_EVZ, "HomeNet");
        loggedIn(PASSWORD);
        String serial = CloudTestSupport.addedCamera().getDeviceSerial();
        // a fresh start: the app holds no camera yet
        EZManager.getInstance().clear();
        EZManager.getInstance().clearAcache();
        int uid = UserManager.getInstance().getUser().getUid();
        CloudServer.getInstance().onDeviceSubscribed(uid, feeder.getDeviceId(), feeder.getProductId(), feeder.getMacAddress(), 1, 1);
        // The camera serial is written as a feeder property only after the camera already exists,
        // which is the order the test is about.
        post("/v2/product/" + Config.PRODUCT_ID_EVZ + "/device/" + feeder.getDeviceId() + "/property",
                "{\"camera_sn\":\"" + serial + "\"}", UserManager.getInstance().getUser().getAccessToken());

        new LoadDeviceListUsecase2().execute(uid);
        // The first wait proves that the device list carried the serial. The second proves that
        // EZManager then loaded the camera under that serial.
        waitUntil(() -> DeviceManager.getInstance().getItem(feeder.getDeviceId()) != null
                && serial.equals(DeviceManager.getInstance().getItem(feeder.getDeviceId()).getCameraSN()));
        waitFor(20, () -> EZManager.getInstance().getItem(serial) != null);
        assertNotNull(EZManager.getInstance().getItem(serial));
    }

    /** Signs a new account in, subscribes it to the feeder with that pet name and opens the home screen on it. */
    private static ActivityController<MainActivity> openHomeWith(SimulatedFeeder feeder, String petName) throws Exception {
        // Subscribes the account and sets pet_info before the activity is built, so the first list
        // load sees both. Waiting for the pet name in the only row shows that the property was
        // merged into the device, not just listed.
        loggedIn(PASSWORD);
        CloudServer.getInstance().onDeviceSubscribed(UserManager.getInstance().getUser().getUid(),
                feeder.getDeviceId(), feeder.getProductId(), feeder.getMacAddress(), 1, 1);
        post("/v2/product/" + Config.PRODUCT_ID_WIFI + "/device/" + feeder.getDeviceId() + "/property",
                "{\"pet_info\":{\"petName\":\"" + petName + "\",\"hasSetPetInfo\":true}}",
                UserManager.getInstance().getUser().getAccessToken());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = home.get().findViewById(R.id.device_recyclerview);
        // The wait needs the adapter count and the laid-out child count both at 1, so a stale or
        // half-drawn list does not pass.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1
                && ((TextView) list.getChildAt(0).findViewById(R.id.device_list_item_name_textview))
                .getText().toString().contains(petName));
        return home;
    }
}
