package cn.aldevia.homerun.ui.module.device;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.ui.custom.CustomConfirmDialog;
import cn.aldevia.homerun.ui.module.MainActivity;
import cn.aldevia.homerun.ui.module.login.LoginActivity;
import io.xlink.cloud.CloudServer;
import io.xlink.wifi.sdk.SimulatedFeeder;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device jobs on the home screen: list my devices (job 10), remove one (job 16).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

    private static final String PASSWORD = "secret123";

    @BeforeClass
    public static void startCloud() throws Exception {
        System.setProperty(XLinkApiManager.CLOUD_HOST_SETTING, CloudServer.getInstance().start());
    }

    /** Job 10: a device the account subscribes to is listed on the home screen under its pet's name. */
    @Test
    public void listsMyDevicesOnTheHomeScreen() throws Exception {
        SimulatedFeeder feeder = SimulatedFeeder.add(Config.PRODUCT_ID_WIFI, "HomeNet");
        RecyclerView list = openHomeWith(feeder, "Rex").get().findViewById(R.id.device_recyclerview);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.INVISIBLE, list.getRootView().findViewById(R.id.device_empty_list_containner).getVisibility());
    }

    /** Job 16: long-pressing an offline device and confirming unsubscribes it from the account. */
    @Test
    public void removesAnOfflineDeviceByLongPress() throws Exception {
        SimulatedFeeder feeder = SimulatedFeeder.add(Config.PRODUCT_ID_WIFI, null);
        ActivityController<MainActivity> home = openHomeWith(feeder, "Tom");
        String uid = String.valueOf(UserManager.getInstance().getUser().getUid());
        // back on the home screen the app connects its devices again; this one is not on the LAN
        home.pause().resume();
        waitFor(() -> DeviceManager.getInstance().getDevices().get(0).getState() == Device.State.OFFLINE);

        RecyclerView list = home.get().findViewById(R.id.device_recyclerview);
        list.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomConfirmDialog confirm = null;
        for (Fragment fragment : home.get().getSupportFragmentManager().getFragments()) {
            confirm = fragment instanceof CustomConfirmDialog ? (CustomConfirmDialog) fragment : confirm;
        }
        assertNotNull(confirm);
        confirm.getView().findViewById(R.id.right_button).performClick();
        waitFor(() -> !get("/v2/user/" + uid + "/subscribe/devices").contains(feeder.getMacAddress()));
    }

    /** Signs a new account in, subscribes it to the feeder with that pet name and opens the home screen on it. */
    private static ActivityController<MainActivity> openHomeWith(SimulatedFeeder feeder, String petName) throws Exception {
        logIn(register());
        CloudServer.getInstance().onDeviceSubscribed(UserManager.getInstance().getUser().getUid(),
                feeder.getDeviceId(), feeder.getProductId(), feeder.getMacAddress(), 1, 1);
        post("/v2/product/" + Config.PRODUCT_ID_WIFI + "/device/" + feeder.getDeviceId() + "/property",
                "{\"pet_info\":{\"petName\":\"" + petName + "\",\"hasSetPetInfo\":true}}",
                UserManager.getInstance().getUser().getAccessToken());
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = home.get().findViewById(R.id.device_recyclerview);
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1
                && ((TextView) list.getChildAt(0).findViewById(R.id.device_list_item_name_textview))
                .getText().toString().contains(petName));
        return home;
    }

    // --- helpers ---

    public static String register() throws Exception {
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
        post("/v2/user_register/verifycode", "{\"phone\":\"" + phone + "\"}", null);
        String code = CloudServer.getInstance().getVerifyCode(phone);
        post("/v2/user_register", "{\"phone\":\"" + phone + "\",\"verifycode\":\"" + code + "\",\"password\":\""
                + PASSWORD + "\",\"corp_id\":\"" + Config.COMPANY_ID + "\"}", null);
        return phone;
    }

    public static void logIn(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_account_textview)).setText(phone);
        ((TextView) login.findViewById(R.id.login_password_textview)).setText(PASSWORD);
        click(login.findViewById(R.id.login_sign_in_button));
        waitForStarted(MainActivity.class);
    }

    /** Waits until the app starts a screen of this class (other starts are passed over) and returns its intent. */
    public static Intent waitForStarted(Class<?> screen) throws Exception {
        return waitForStarted(screen, 120);
    }

    public static Intent waitForStarted(Class<?> screen, int steps) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(steps, () -> {
            for (Intent next; found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** ButterKnife ignores a click until the main looper re-enables clicks; a test may end before that. */
    public static void click(android.view.View view) throws Exception {
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        view.performClick();
    }

    /** A GET on the cloud stand-in as the signed-in user. */
    public static String get(String path) throws Exception {
        Request request = new Request.Builder().url(CloudServer.getInstance().getUrl() + path)
                .header("Access-Token", UserManager.getInstance().getUser().getAccessToken()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(path + ": " + response.code(), response.isSuccessful());
            return response.body().string();
        }
    }

    static String post(String path, String json, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(CloudServer.getInstance().getUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        if (token != null) {
            request.header("Access-Token", token);
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            assertTrue(path + ": " + response.code(), response.isSuccessful());
            return response.body().string();
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        assertTrue("timed out", waitFor(120, condition));
    }

    /** Lets the main looper and the background threads run until the condition holds (at most steps * 50 ms). */
    static boolean waitFor(int steps, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < steps && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return condition.call();
    }
}
