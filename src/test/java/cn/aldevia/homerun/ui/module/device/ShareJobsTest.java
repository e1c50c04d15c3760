package cn.aldevia.homerun.ui.module.device;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.ShareEventNotifyManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.mvp.usecase.LoadDeviceListUsecase2;
import cn.aldevia.homerun.mvp.usecase.LoginUsecase;
import cn.aldevia.homerun.ui.custom.CustomConfirmDialog;
import cn.aldevia.homerun.ui.custom.CustomPromptDialog;
import cn.aldevia.homerun.util.EventNotifyHelper;
import io.xlink.cloud.CloudServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18, 19, 20, 22: sharing a feeder between accounts, through the app's share screens. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 100000));
    private static final OkHttpClient HTTP = new OkHttpClient();

    @BeforeClass
    public static void startCloud() throws Exception {
        System.setProperty(XLinkApiManager.CLOUD_HOST_SETTING, CloudServer.getInstance().start());
    }

    @Test
    public void shareDeviceWithAnotherUser() throws Exception {
        String owner = newAccount();
        String friend = newAccount();
        int deviceId = loginOwningDevice(owner);
        DeviceShareTargetActivity activity = Robolectric.buildActivity(DeviceShareTargetActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.account_editText);

        String empty = sendShare(activity, account, "");
        String malformed = sendShare(activity, account, "not an account");
        String unknown = sendShare(activity, account, "nobody" + NEXT.incrementAndGet() + "@test.example");
        String sent = sendShare(activity, account, friend);

        assertEquals(activity.getString(R.string.device_share_please_intput_account), empty);
        assertEquals(activity.getString(R.string.device_share_invaild_phone_number), malformed);
        assertEquals(activity.getString(R.string.tips_not_regist_can_not_share), unknown);
        assertEquals(activity.getString(R.string.device_share_waiting_for_approval), sent);
        JsonObject share = shares(friend).get(0).getAsJsonObject();
        assertEquals(deviceId, share.get("device_id").getAsInt());
        assertEquals("pending", share.get("state").getAsString());
    }

    @Test
    public void acceptOneShareAndRefuseAnother() throws Exception {
        String owner = newAccount();
        String friend = newAccount();
        String ownerToken = token(owner);
        int accepted = ownDevice(uid(owner));
        int refused = ownDevice(uid(owner));
        String inviteCode = share(ownerToken, accepted, friend);
        share(ownerToken, refused, friend);
        appLogin(friend);
        DeviceShareListActivity screen = Robolectric.buildActivity(DeviceShareListActivity.class, new Intent()).setup().get();

        EventNotifyHelper.DeviceShareNotify notify = new EventNotifyHelper.DeviceShareNotify();
        notify.device_id = accepted;
        notify.invite_code = inviteCode;
        notify.type = 0;
        ShareEventNotifyManager.getInstance().addShareRequest(notify);
        CustomConfirmDialog first = waitForConfirmDialog(screen, null);
        first.getView().findViewById(R.id.right_button).performClick();
        CustomConfirmDialog second = waitForConfirmDialog(screen, first);
        second.getView().findViewById(R.id.left_button).performClick();
        waitUntil(() -> !"pending".equals(stateOf(friend, refused)));

        assertEquals("accept", stateOf(friend, accepted));
        assertEquals("deny", stateOf(friend, refused));
        String subscribed = get("/v2/user/" + uid(friend) + "/subscribe/devices", token(friend));
        assertTrue(subscribed.contains("\"id\":" + accepted));
        assertTrue(!subscribed.contains("\"id\":" + refused));
    }

    @Test
    public void listSentSharesAndCancelAPendingOne() throws Exception {
        String owner = newAccount();
        String friend = newAccount();
        int deviceId = loginOwningDevice(owner);
        share(token(owner), deviceId, friend);
        DeviceShareListActivity list = Robolectric.buildActivity(DeviceShareListActivity.class, new Intent()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleView);
        waitUntil(() -> texts(rows).contains(friend));

        List<String> shown = texts(rows);
        assertTrue(shown.toString(), shown.contains(list.getString(R.string.share_request_pending)));
        View row = ((View) list.findViewById(R.id.email_textview));
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceShareInfoActivity.class.getName(), next.getComponent().getClassName());

        DeviceShareInfoActivity info = Robolectric.buildActivity(DeviceShareInfoActivity.class, next).setup().get();
        TextView action = info.findViewById(R.id.action_button);
        assertEquals(info.getString(R.string.device_share_cancel_share), action.getText().toString());
        action.performClick();
        waitForConfirmDialog(info, null).getView().findViewById(R.id.right_button).performClick();
        waitUntil(info::isFinishing);

        assertEquals("cancel", stateOf(friend, deviceId));
    }

    // ---- helpers ----

    private static String sendShare(DeviceShareTargetActivity activity, EditText account, String text) throws Exception {
        int before = prompts(activity).size();
        account.setText(text);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        waitUntil(() -> prompts(activity).size() > before);
        List<CustomPromptDialog> all = prompts(activity);
        return all.get(all.size() - 1).getArguments().getString("BUNDLE_KEY_MSG");
    }

    private static List<CustomPromptDialog> prompts(android.support.v4.app.FragmentActivity activity) {
        List<CustomPromptDialog> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomPromptDialog) {
                out.add((CustomPromptDialog) f);
            }
        }
        return out;
    }

    private static CustomConfirmDialog waitForConfirmDialog(android.support.v4.app.FragmentActivity activity,
                                                            CustomConfirmDialog not) throws Exception {
        CustomConfirmDialog[] found = new CustomConfirmDialog[1];
        waitUntil(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof CustomConfirmDialog && f != not && f.getView() != null) {
                    found[0] = (CustomConfirmDialog) f;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static List<String> texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Logs the app in as this account and makes it the owner of a new feeder the app has loaded. */
    public static int loginOwningDevice(String account) throws Exception {
        appLogin(account);
        int deviceId = ownDevice(uid(account));
        new LoadDeviceListUsecase2().execute(uid(account));
        waitUntil(() -> DeviceManager.getInstance().getItem(deviceId) != null);
        return deviceId;
    }

    static int ownDevice(int userId) {
        int deviceId = 7_000_000 + NEXT.incrementAndGet();
        CloudServer.getInstance().onDeviceSubscribed(userId, deviceId, Config.PRODUCT_ID_WIFI,
                String.format("AC%010X", deviceId), 1234, 1);
        return deviceId;
    }

    static void appLogin(String account) throws Exception {
        new LoginUsecase(RuntimeEnvironment.getApplication()).execute(account, "secret123");
        waitUntil(() -> UserManager.getInstance().getUser().getUid() != 0
                && UserManager.getInstance().getUser().getNickname() != null);
    }

    public static String newAccount() throws Exception {
        String email = "share" + NEXT.incrementAndGet() + "@test.example";
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", "secret123");
        body.addProperty("corp_id", Config.COMPANY_ID);
        post("/v2/user_register", null, body);
        return email;
    }

    private static JsonObject auth(String email) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", "secret123");
        body.addProperty("corp_id", Config.COMPANY_ID);
        return JsonParser.parseString(post("/v2/user_auth", null, body)).getAsJsonObject();
    }

    public static String token(String email) throws Exception {
        return auth(email).get("access_token").getAsString();
    }

    static int uid(String email) throws Exception {
        return auth(email).get("user_id").getAsInt();
    }

    private static String share(String ownerToken, int deviceId, String target) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("device_id", String.valueOf(deviceId));
        body.addProperty("user", target);
        body.addProperty("expire", 7200);
        body.addProperty("mode", "app");
        return JsonParser.parseString(post("/v2/share/device", ownerToken, body)).getAsJsonObject()
                .get("invite_code").getAsString();
    }

    private static JsonArray shares(String email) throws Exception {
        return JsonParser.parseString(get("/v2/share/device/list", token(email))).getAsJsonArray();
    }

    private static String stateOf(String email, int deviceId) throws Exception {
        for (JsonElement share : shares(email)) {
            if (share.getAsJsonObject().get("device_id").getAsInt() == deviceId) {
                return share.getAsJsonObject().get("state").getAsString();
            }
        }
        return null;
    }

    private static String post(String path, String token, JsonObject body) throws Exception {
        Request.Builder request = new Request.Builder().url(CloudServer.getInstance().getUrl() + path)
                .post(RequestBody.create(MediaType.parse("application/json"), body.toString()));
        if (token != null) {
            request.header("Access-Token", token);
        }
        return HTTP.newCall(request.build()).execute().body().string();
    }

    private static String get(String path, String token) throws Exception {
        Request request = new Request.Builder().url(CloudServer.getInstance().getUrl() + path)
                .header("Access-Token", token).build();
        return HTTP.newCall(request).execute().body().string();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // a click's debounce ends on the main looper: let it run before the first check
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", condition.call());
    }
}
