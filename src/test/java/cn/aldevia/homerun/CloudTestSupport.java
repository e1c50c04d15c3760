/*
 * Static helpers for tests that run the app against CloudServer. startCloud points the app at the
 * server. The account helpers register and sign in through its HTTP API with one shared
 * OkHttpClient, and the login helpers drive LoginActivity or LoginUsecase. Screens opened through
 * open stay in a static list until closeAll destroys them. waitFor, idle and waitForStarted
 * advance Robolectric's main looper while background threads work. startCloud must run before the
 * application exists and closeAll after each test, because the list and the counters live as long
 * as the process.
 */
package cn.aldevia.homerun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;

import org.json.JSONObject;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.manager.QiNiuManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.usecase.LoadDeviceListUsecase2;
import cn.aldevia.homerun.mvp.usecase.LoginUsecase;
import cn.aldevia.homerun.ui.custom.CustomConfirmDialog;
import cn.aldevia.homerun.ui.custom.CustomPromptDialog;
import cn.aldevia.homerun.ui.module.MainActivity;
import cn.aldevia.homerun.ui.module.login.LoginActivity;
import cn.aldevia.homerun.ui.module.subscribe.QRCodeActivity;
import io.xlink.cloud.CloudServer;
import io.xlink.wifi.sdk.SimulatedFeeder;
import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;
import rx.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * For the job tests: starts the cloud stand-in, makes accounts and devices on it through its HTTP API, reads back
 * what it holds, logs the app in, connects simulated feeders, opens screens, clicks, and waits for the app's
 * background work.
 */
public final class CloudTestSupport {

    /** The password of the accounts newAccount makes (token, userId, appLogin and loginOwningDevice use it). */
    public static final String PASSWORD = "secret123";

    /**
     * Seeded from the clock's last eight digits times 10: a clock ending in 12345678 starts at
     * 123456780, so the next newPhone gives 13123456781.
     */
    private static final AtomicLong sNext = new AtomicLong(System.currentTimeMillis() % 100000000L * 10);
    /**
     * Seeded from the nano clock below 100000; both ownDevice ids and camera serials draw from
     * this counter.
     */
    private static final AtomicInteger sNextDevice = new AtomicInteger((int) (System.nanoTime() % 100000));
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Every controller open creates, kept for closeAll to tear down.
     */
    private static final List<ActivityController<?>> sOpen = new ArrayList<>();

    private CloudTestSupport() {
    }

    /** Opens a screen (created, started, resumed); closeAll ends it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // Clicks are re-enabled before each screen opens, since the flag is process-wide.
        enableClicks();
        // setup takes the screen through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        sOpen.add(controller);
        return controller.get();
    }

    /** Opens a screen for this device (the extra "EXTRA_DEVICE" the app's screens read). */
    public static <T extends Activity> T openWithDevice(Class<T> screen, Device device) throws Exception {
        // The Device is wrapped with Parcels so it can travel in the intent under the key
        // EXTRA_DEVICE.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("EXTRA_DEVICE", Parcels.wrap(device)));
    }

    /** Clicks the view even if ButterKnife still holds back clicks after an earlier one. */
    public static void click(View view) throws Exception {
        enableClicks();
        view.performClick();
    }

    private static void enableClicks() throws Exception {
        // ButterKnife drops a click until the main looper runs the re-enable its previous click posted; Robolectric
        // drops that post when a test ends, which would leave every later click in this process ignored.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        // setAccessible lets reflection write the field whatever its access; the field is static,
        // so setBoolean gets null as its target.
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** As click, with the main looper's due work run before and after the click. */
    public static void clickAndIdle(View view) throws Exception {
        // Running the looper first lets pending posts, such as an earlier click's re-enable,
        // finish before this click.
        shadowOf(Looper.getMainLooper()).idle();
        click(view);
        // Work the click posts then runs, so the test sees its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Measures and lays out the view on a 1080 x 1920 screen (a RecyclerView then makes its rows). */
    public static void layout(View view) {
        // EXACTLY specs force 1080 x 1920 whatever the view's own layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Puts the text into the screen's text field with this id. */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /**
     * Call from @After: destroys the screens the test opened, so their presenters stop listening (the app's event
     * bus is process-wide) before the next test.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : sOpen) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // the screen finished itself during the test
            }
        }
        // Clearing after the loop tears each controller down only once, even if a test calls
        // closeAll twice.
        sOpen.clear();
    }

    /** Call from @BeforeClass, before the application is created. */
    public static void startCloud() throws Exception {
        // start returns the host of the running server, stored as a system property under the name
        // XLinkApiManager defines.
        System.setProperty(XLinkApiManager.CLOUD_HOST_SETTING, CloudServer.getInstance().start());
        // An upload token issued for "homerun-log" is stored the same way under QiNiuManager's
        // setting name.
        System.setProperty(QiNiuManager.UPLOAD_TOKEN_SETTING, CloudServer.getInstance().getUploadServer().issueToken("homerun-log"));
    }

    /** A phone number no other call in this process has used. */
    public static String newPhone() {
        // "13" plus the counter as nine zero-padded digits makes an 11-character number; counter
        // 123456781 gives 13123456781, and the modulo keeps the counter part at nine digits.
        return String.format("13%09d", sNext.incrementAndGet() % 1000000000L);
    }

    public static String newEmail() {
        // Shares the counter with newPhone, so no address number repeats a phone's.
        return "u" + sNext.incrementAndGet() + "@example.com";
    }

    public static void registerPhone(String phone, String password) throws Exception {
        // The first request makes the server issue a code; the second reads that code back from
        // CloudServer and completes the registration.
        post("/v2/user_register/verifycode", "{\"phone\":\"" + phone + "\"}");
        post("/v2/user_register", "{\"phone\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"verifycode\":\"" + CloudServer.getInstance().getVerifyCode(phone) + "\"}");
    }

    public static void registerEmail(String email, String password) throws Exception {
        // Sign-up by e-mail sends no verification code.
        post("/v2/user_register", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
    }

    /** Registers a new e-mail account with PASSWORD; returns the address. */
    public static String newAccount() throws Exception {
        String email = newEmail();
        registerEmail(email, PASSWORD);
        return email;
    }

    /** The user record the cloud returns after signing in with these credentials, or null if it refuses them. */
    public static JsonObject cloudUser(String account, String password) throws Exception {
        // An "error" key in the sign-in reply means the credentials were refused.
        JsonObject auth = auth(account, password);
        if (auth.has("error")) {
            return null;
        }
        // The user record is fetched with the id and token from the sign-in reply;
        // try-with-resources closes the response.
        try (Response response = HTTP.newCall(new Request.Builder()
                .url(CloudServer.getInstance().getUrl() + "/v2/user/" + auth.get("user_id").getAsInt())
                .header("Access-Token", auth.get("access_token").getAsString()).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /** The cloud's access token for an account made with PASSWORD. */
    public static String token(String account) throws Exception {
        // Signs in again on every call rather than reusing an earlier reply.
        return auth(account, PASSWORD).get("access_token").getAsString();
    }

    /** The cloud's user id of an account made with PASSWORD. */
    public static int userId(String account) throws Exception {
        // Also signs in again; the id is the one the cloud gave the account at registration.
        return auth(account, PASSWORD).get("user_id").getAsInt();
    }

    private static JsonObject auth(String account, String password) throws Exception {
        // An @ in the account picks the email field, otherwise phone, matching how newAccount and
        // newPhone make accounts.
        String key = account.contains("@") ? "email" : "phone";
        return post("/v2/user_auth", "{\"" + key + "\":\"" + account + "\",\"password\":\"" + password + "\"}");
    }

    private static JsonObject post(String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(CloudServer.getInstance().getUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        try (Response response = HTTP.newCall(request.build()).execute()) {
            String body = response.body().string();
            // An empty body becomes an empty JsonObject, because parsing "" does not yield an
            // object.
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** A POST of this JSON on the cloud stand-in, as the holder of the token (if not null); it must succeed. */
    public static String post(String path, String json, String token) throws Exception {
        Request.Builder request = new Request.Builder().url(CloudServer.getInstance().getUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        // A null token sends the request without the Access-Token header.
        if (token != null) {
            request.header("Access-Token", token);
        }
        try (Response response = HTTP.newCall(request.build()).execute()) {
            // A refused request fails with its path and status in the message, such as the path
            // followed by ": 403".
            assertTrue(path + ": " + response.code(), response.isSuccessful());
            return response.body().string();
        }
    }

    /** A GET on the cloud stand-in as the holder of the token; it must succeed. */
    public static String get(String path, String token) throws Exception {
        Request request = new Request.Builder().url(CloudServer.getInstance().getUrl() + path)
                .header("Access-Token", token).build();
        try (Response response = HTTP.newCall(request).execute()) {
            assertTrue(path + ": " + response.code(), response.isSuccessful());
            return response.body().string();
        }
    }

    /** A GET on the cloud stand-in as the user the app has signed in. */
    public static String get(String path) throws Exception {
        // Uses the token of the user UserManager holds, so the app must be signed in first.
        return get(path, UserManager.getInstance().getUser().getAccessToken());
    }

    /** The ids of the devices the cloud lists for the signed-in user with role 0 (owner), in its order. */
    public static List<Integer> ownedDeviceIds() throws Exception {
        List<Integer> ids = new ArrayList<>();
        // Lists the subscriptions of the signed-in user's uid; devices with any other role are
        // skipped.
        for (JsonElement device : JsonParser.parseString(
                get("/v2/user/" + UserManager.getInstance().getUser().getUid() + "/subscribe/devices")).getAsJsonArray()) {
            if (device.getAsJsonObject().get("role").getAsInt() == 0) {
                ids.add(device.getAsJsonObject().get("id").getAsInt());
            }
        }
        return ids;
    }

    /** Logs in on the login screen; returns the intent of the home screen it starts (null if none). */
    public static Intent logIn(String account, String password) throws Exception {
        // open has just re-enabled clicks, so the sign-in button's performClick is called
        // directly.
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.login_account_textview, account);
        type(login, R.id.login_password_textview, password);
        login.findViewById(R.id.login_sign_in_button).performClick();
        // Null if MainActivity was not started within the default 200 steps of 50 ms.
        return waitForStarted(MainActivity.class);
    }

    /** Registers a new phone account with this password and logs in with it on the login screen; returns the phone. */
    public static String loggedIn(String password) throws Exception {
        String phone = newPhone();
        registerPhone(phone, password);
        // Fails the test if the home screen never starts.
        assertNotNull(logIn(phone, password));
        return phone;
    }

    /** Logs the app in as this account (made with PASSWORD) through its login use case, without a screen. */
    public static void appLogin(String account) throws Exception {
        new LoginUsecase(RuntimeEnvironment.getApplication()).execute(account, PASSWORD);
        // Waits until both the uid and the nickname are set, and fails after about 10 s.
        waitUntil(() -> UserManager.getInstance().getUser().getUid() != 0
                && UserManager.getInstance().getUser().getNickname() != null);
    }

    /** Makes the user the owner of a new Wi-Fi feeder on the cloud; returns its device id. */
    public static int ownDevice(int userId) {
        // The counter makes each id unique within this process.
        int deviceId = 7_000_000 + sNextDevice.incrementAndGet();
        // The serial is "AC" plus the id as ten upper-case hex digits, so 7000042 gives
        // AC00006ACFEA.
        CloudServer.getInstance().onDeviceSubscribed(userId, deviceId, Config.PRODUCT_ID_WIFI,
                String.format("AC%010X", deviceId), 1234, 1);
        return deviceId;
    }

    /** Logs the app in as this account and makes it the owner of a new feeder the app has loaded. */
    public static int loginOwningDevice(String account) throws Exception {
        appLogin(account);
        // userId signs in over HTTP again to learn the id the cloud gave the account.
        int deviceId = ownDevice(userId(account));
        // The app's list is loaded only after the subscription exists on the cloud, so it includes
        // the new device; waitUntil fails if the device never shows up.
        new LoadDeviceListUsecase2().execute(userId(account));
        waitUntil(() -> DeviceManager.getInstance().getItem(deviceId) != null);
        return deviceId;
    }

    /**
     * A new feeder on the phone's LAN, set up as the device list does it: XDevice from its JSON, initDevice,
     * DeviceManager, connect.
     */
    public static Device connectedFeeder() throws Exception {
        XDevice xDevice = simulatedXDevice();
        Device device = new Device(xDevice);
        device.setPetName("Mimi");
        device.setBreed("");
        DeviceManager.getInstance().addItem(device);
        DeviceManager.getInstance().connectDevice(device);
        // waitFor does not fail on time-out; the assertEquals below does, with a clearer message.
        waitFor(() -> DeviceManager.getInstance().getDevice(xDevice).getState() == Device.State.ONLINE);
        assertEquals(Device.State.ONLINE, DeviceManager.getInstance().getDevice(xDevice).getState());
        // Returns what DeviceManager holds for this XDevice rather than the local object.
        return DeviceManager.getInstance().getDevice(xDevice);
    }

    /** A new feeder on the phone's LAN as the xlink SDK sees it: XDevice from its JSON, initDevice (not connected). */
    public static XDevice simulatedXDevice() throws Exception {
        // Each call adds a new SimulatedFeeder for the EVZ product.
        SimulatedFeeder feeder = SimulatedFeeder.add(Config.PRODUCT_ID_EVZ, "home-wifi");
        // The JSON has the shape JsonToDevice reads: a protocol number and a device object with
        // the feeder's MAC address, device id and product id, and accesskey -1.
        JSONObject json = new JSONObject().put("protocol", 1).put("device", new JSONObject()
                .put("macAddress", feeder.getMacAddress()).put("deviceID", feeder.getDeviceId())
                .put("productID", feeder.getProductId()).put("accesskey", -1));
        XDevice xDevice = XlinkAgent.JsonToDevice(json);
        XlinkAgent.getInstance().initDevice(xDevice);
        return xDevice;
    }

    /** Sends one command to the feeder through the app's task queue and waits for its answer (fails on an error). */
    @SuppressWarnings("unchecked")
    public static <T> T ask(Observable.OnSubscribe<T> task) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        // Values and errors land in one reference, so the first answer of either kind ends the
        // wait; a completion with no value leaves it null, the wait runs out after about 10 s, and
        // null is returned.
        Observable.create(task).subscribeOn(Schedulers.io()).subscribe(answer::set, answer::set);
        waitFor(() -> answer.get() != null);
        // An error answer is rethrown as an AssertionError that keeps the cause.
        if (answer.get() instanceof Throwable) {
            throw new AssertionError("the feeder did not answer", (Throwable) answer.get());
        }
        return (T) answer.get();
    }

    /** The cloud properties of this device, read as the user the app has signed in. */
    public static JsonObject deviceProperty(String productId, int deviceId) throws Exception {
        return JsonParser.parseString(get(propertyPath(productId, deviceId))).getAsJsonObject();
    }

    /** Sets these cloud properties (JSON) of this device, as the user the app has signed in. */
    public static void setDeviceProperty(String productId, int deviceId, String json) throws Exception {
        post(propertyPath(productId, deviceId), json, UserManager.getInstance().getUser().getAccessToken());
    }

    private static String propertyPath(String productId, int deviceId) {
        // For example product P and device 7000042 give /v2/product/P/device/7000042/property.
        return "/v2/product/" + productId + "/device/" + deviceId + "/property";
    }

    /** A camera brought onto Wi-Fi and into the account through the Ezviz stand-in, and cached, as the device list does. */
    public static EZCameraInfo addedCamera() throws Exception {
        // A fresh serial each call: "C" plus the device counter, so counter 43 gives C43.
        String serial = "C" + sNextDevice.incrementAndGet();
        EZOpenSDK sdk = EZOpenSDK.getInstance();
        sdk.setAccessToken("token");
        EZOpenSDK.placeCamera(serial, "ABCDEF");
        // A one-element array lets the anonymous listener set a flag the waiting lambda can read.
        final boolean[] found = {false};
        sdk.startConfigWifi(RuntimeEnvironment.getApplication(), "home", "pw", new DeviceDiscoveryListener() {
            public void onDeviceFound(DeviceInfo d) { found[0] = true; }
            public void onDeviceLost(DeviceInfo d) { }
            public void onError(String e, int c) { }
        });
        waitFor(() -> found[0]);
        // Wi-Fi configuration is stopped before the camera is added to the account.
        sdk.stopConfigWiFi();
        sdk.addDevice(serial, "ABCDEF");
        // Searches the first page of up to 1000 cameras for the serial and caches the match in
        // EZManager.
        for (EZCameraInfo info : sdk.getCameraList(0, 1000)) {
            if (info.getDeviceSerial().equals(serial)) {
                EZManager.getInstance().addItem(info);
                return info;
            }
        }
        // No match means the camera is not in the account's camera list.
        throw new AssertionError("camera not listed");
    }

    /** Lets the main looper and the background threads run until the condition holds (at most 10 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 steps of 50 ms, about 10 s; returns false rather than failing when time runs out.
        waitFor(200, condition);
    }

    /** As waitFor, but the test fails if the condition does not come to hold. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        assertTrue("timed out", waitFor(200, condition));
    }

    /** Lets the main looper and the background threads run until the condition holds (at most steps * 50 ms). */
    public static boolean waitFor(int steps, Callable<Boolean> condition) throws Exception {
        // a click's debounce ends on the main looper: let it run before the first check
        shadowOf(Looper.getMainLooper()).idle();
        // With steps 200 the condition is checked up to 201 times, once at i = 0 and after each of
        // 200 pauses, so a condition that already holds costs no wait.
        for (int i = 0; !condition.call(); i++) {
            if (i == steps) {
                return false;
            }
            // The real sleep gives background threads time to run; idle(50) then moves the
            // looper's clock by the same 50 ms so delayed main-thread posts come due.
            Thread.sleep(50);
            idle(50);
        }
        return true;
    }

    /** Runs the main looper's work due in the next ms milliseconds. */
    public static void idle(long ms) {
        // Advances the main looper's clock by ms and runs whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for the app to start an activity of this class and returns its intent (other starts are dropped). */
    public static Intent waitForStarted(final Class<? extends Activity> screen) throws Exception {
        return waitForStarted(screen, 200);
    }

    /** As waitForStarted(screen), waiting at most steps * 50 ms; null if the screen was not started by then. */
    public static Intent waitForStarted(final Class<? extends Activity> screen, int steps) throws Exception {
        final Intent[] found = new Intent[1];
        // Each check takes started intents off the queue until one matches; intents for other
        // screens are taken and dropped, and those after a match stay queued.
        waitFor(steps, () -> {
            for (Intent next; found[0] == null
                    && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // Full class names are compared; an intent without a component never matches.
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Closes every dialog the screen shows. */
    public static void closeDialogs(FragmentActivity activity) {
        // dismissAllowingStateLoss does not throw once the activity has saved its state;
        // executePendingTransactions then removes the dialogs at once.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** The last confirm dialog the screen shows, or null. */
    public static CustomConfirmDialog confirmDialog(FragmentActivity activity) {
        CustomConfirmDialog confirm = null;
        // Keeps the last match, so with several confirm dialogs the one last in the fragment
        // manager's list is returned.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomConfirmDialog) {
                confirm = (CustomConfirmDialog) fragment;
            }
        }
        return confirm;
    }

    /** The message of the last prompt dialog the screen shows, or null. */
    public static String promptText(FragmentActivity activity) {
        String text = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomPromptDialog) {
                // Each prompt's message is read from its arguments under BUNDLE_KEY_MSG, and a
                // later match replaces an earlier one.
                text = fragment.getArguments().getString("BUNDLE_KEY_MSG");
            }
        }
        return text;
    }

    /** The message of the first prompt dialog the screen shows (the one it showed first), or null. */
    public static String firstPromptText(FragmentActivity activity) {
        // Returns at the first match, unlike promptText, which keeps the last.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomPromptDialog) {
                return fragment.getArguments().getString("BUNDLE_KEY_MSG");
            }
        }
        return null;
    }

    /**
     * Makes the shadowed platform report Wi-Fi connected to ssid. WifiManager's connection info
     * gets the SSID, and ConnectivityManager returns a connected Wi-Fi NetworkInfo for TYPE_WIFI
     * and as the active network, which is what WifiUtils.isWifiConnect reads.
     */
    public static void joinWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** What the camera preview hands the scanner when it reads this text. */
    public static void scan(QRCodeActivity activity, String text) throws Exception {
        // BarcodeView keeps its decode callback in a field named callback; reading it by
        // reflection lets the test hand in a result as the camera would.
        BarcodeView view = ((DecoratedBarcodeView) activity.findViewById(R.id.scan_zxing_view)).getBarcodeView();
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(
                new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
        // Runs 500 ms of main-looper work so whatever the result handling posts takes effect
        // before the test checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
    /**
     * Depth-first search, children in index order, for the first TextView whose text equals text
     * exactly; null if there is none.
     */
    public static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
