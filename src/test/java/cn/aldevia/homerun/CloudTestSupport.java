package cn.aldevia.homerun;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.homerun.ui.custom.CustomPromptDialog;
import io.xlink.cloud.CloudServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.robolectric.Shadows.shadowOf;

/**
 * For the account tests: starts the cloud stand-in, makes accounts on it through its HTTP API, reads back what it
 * holds, and waits for the app's background work.
 */
public final class CloudTestSupport {

    private static final AtomicLong sNext = new AtomicLong(System.currentTimeMillis() % 100000000L * 10);
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final List<ActivityController<?>> sOpen = new ArrayList<>();

    private CloudTestSupport() {
    }

    /** Opens a screen (created, started, resumed); closeAll ends it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        // ButterKnife drops a click until the main looper runs the re-enable its previous click posted; Robolectric
        // drops that post when a test ends, which would leave every later click in this process ignored.
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        sOpen.add(controller);
        return controller.get();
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
        sOpen.clear();
    }

    /** Call from @BeforeClass, before the application is created. */
    public static void startCloud() throws Exception {
        System.setProperty(XLinkApiManager.CLOUD_HOST_SETTING, CloudServer.getInstance().start());
    }

    /** A phone number no other call in this process has used. */
    public static String newPhone() {
        return String.format("13%09d", sNext.incrementAndGet() % 1000000000L);
    }

    public static String newEmail() {
        return "u" + sNext.incrementAndGet() + "@example.com";
    }

    public static void registerPhone(String phone, String password) throws Exception {
        post("/v2/user_register/verifycode", "{\"phone\":\"" + phone + "\"}");
        post("/v2/user_register", "{\"phone\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"verifycode\":\"" + CloudServer.getInstance().getVerifyCode(phone) + "\"}");
    }

    public static void registerEmail(String email, String password) throws Exception {
        post("/v2/user_register", "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
    }

    /** The user record the cloud returns after signing in with these credentials, or null if it refuses them. */
    public static JsonObject cloudUser(String account, String password) throws Exception {
        String key = account.contains("@") ? "email" : "phone";
        JsonObject auth = post("/v2/user_auth", "{\"" + key + "\":\"" + account + "\",\"password\":\"" + password + "\"}");
        if (auth.has("error")) {
            return null;
        }
        try (Response response = HTTP.newCall(new Request.Builder()
                .url(CloudServer.getInstance().getUrl() + "/v2/user/" + auth.get("user_id").getAsInt())
                .header("Access-Token", auth.get("access_token").getAsString()).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static JsonObject post(String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(CloudServer.getInstance().getUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json));
        try (Response response = HTTP.newCall(request.build()).execute()) {
            String body = response.body().string();
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }
    }

    /** Lets the main looper and the background threads run until the condition holds (at most 5 s). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // a click's debounce ends on the main looper: let it run before the first check
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits for the app to start an activity of this class and returns its intent (other starts are dropped). */
    public static Intent waitForStarted(final Class<? extends Activity> screen) throws Exception {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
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

    /** Closes every dialog the screen shows. */
    public static void closeDialogs(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** The message of the last prompt dialog the screen shows, or null. */
    public static String promptText(FragmentActivity activity) {
        String text = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomPromptDialog) {
                text = fragment.getArguments().getString("BUNDLE_KEY_MSG");
            }
        }
        return text;
    }
}
