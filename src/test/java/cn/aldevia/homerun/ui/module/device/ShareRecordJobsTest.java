/*
 * Covers deleting a finished share record from the info screen. One test deletes a cancelled share
 * and checks it is gone from the cloud's list. The other deletes the record on the cloud first and
 * checks that the screen shows an error prompt and stays open. Accounts, devices and share states
 * are set up directly through the cloud's HTTP API with OkHttp, and then the owner is signed into
 * the app through LoginUsecase before the list screen opens. Every API call as an account
 * authenticates again to get a fresh token.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.mvp.usecase.LoginUsecase;
import cn.aldevia.homerun.ui.custom.CustomConfirmDialog;
import io.xlink.cloud.CloudServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Deleting a finished share record from DeviceShareInfoActivity. */
@RunWith(RobolectricTestRunner.class)
public class ShareRecordJobsTest {

    /**
     * One client serves every API call in the class.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    /**
     * Device ids start at 7_500_000 plus a clock-based offset, so separate runs are unlikely to
     * reuse the same ids.
     */
    private static int sNextDevice = 7_500_000 + (int) (System.nanoTime() % 100000);

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @After
    public void close() {
        // Runs after every test, whether it passed or failed.
        CloudTestSupport.closeAll();
    }

    @Test
    public void deleteACancelledShareFromTheShareList() throws Exception {
        String owner = account();
        String inviteCode = share(owner, account());
        // Cancelling through the API finishes the record, so the info screen offers deletion
        // instead of cancelling.
        call("POST", "/v2/share/device/cancel", owner, "{\"invite_code\":\"" + inviteCode + "\"}");
        login(owner);

        DeviceShareInfoActivity info = openRecordFromList();
        TextView action = info.findViewById(R.id.action_button);
        assertEquals(info.getString(R.string.device_share_delete_share), action.getText().toString());
        confirm(info, action);
        CloudTestSupport.waitFor(info::isFinishing);

        assertTrue(info.isFinishing());
        // A successful delete removes the invite code from the owner's share list.
        assertFalse(call("GET", "/v2/share/device/list", owner, null).contains(inviteCode));
    }

    @Test
    public void deleteOfARecordTheCloudNoLongerHasShowsTheErrorAndStays() throws Exception {
        String owner = account();
        String friend = account();
        String inviteCode = share(owner, friend);
        // The friend's deny finishes the record, so the info screen offers deletion.
        call("POST", "/v2/share/device/deny", friend, "{\"invite_code\":\"" + inviteCode + "\"}");
        login(owner);
        DeviceShareInfoActivity info = openRecordFromList();
        TextView action = info.findViewById(R.id.action_button);
        assertEquals(info.getString(R.string.device_share_delete_share), action.getText().toString());

        // the record is deleted meanwhile (e.g. from another phone)
        call("DELETE", "/v2/share/device/delete/" + inviteCode, owner, null);
        // The confirm comes after the cloud has already deleted the record, so the app's delete
        // request fails.
        confirm(info, action);
        CloudTestSupport.waitFor(() -> CloudTestSupport.promptText(info) != null);

        assertNotNull(CloudTestSupport.promptText(info));
        // The prompt must end with a space and that fixed suffix. The prompt text is also passed
        // as the failure message.
        assertTrue(CloudTestSupport.promptText(info), CloudTestSupport.promptText(info).endsWith(" 4041011"));
        // On failure the screen stays open instead of finishing.
        assertFalse(info.isFinishing());
    }

    // ---- helpers ----

    private static void confirm(DeviceShareInfoActivity info, View action) throws Exception {
        action.performClick();
        // Running pending transactions attaches the dialog fragment right away, so the search
        // below can find it. The last confirm dialog found is used, its message is checked, and
        // its right button is pressed.
        info.getSupportFragmentManager().executePendingTransactions();
        CustomConfirmDialog dialog = null;
        for (Fragment fragment : info.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomConfirmDialog) {
                dialog = (CustomConfirmDialog) fragment;
            }
        }
        assertNotNull(dialog);
        assertEquals(info.getString(R.string.device_share_history_delete), dialog.getArguments().getString("BUNDLE_KEY_MSG"));
        dialog.getView().findViewById(R.id.right_button).performClick();
    }

    /** Opens the share list and taps its only share record (the list ends with the "add share" row). */
    private static DeviceShareInfoActivity openRecordFromList() throws Exception {
        DeviceShareListActivity list = CloudTestSupport.open(DeviceShareListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recycleView);
        // Per the note above, a child count above 1 means the record row has been loaded in
        // addition to the trailing add row.
        CloudTestSupport.waitFor(() -> layout(rows) > 1);
        View row = list.findViewById(R.id.email_textview);
        assertNotNull(row);
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Waits for the info screen's intent and then opens that screen from it.
        Intent next = CloudTestSupport.waitForStarted(DeviceShareInfoActivity.class);
        assertNotNull(next);
        return CloudTestSupport.open(DeviceShareInfoActivity.class, next);
    }

    /**
     * Lays out at a fixed size so that the RecyclerView creates its rows, then returns how many it
     * holds.
     */
    private static int layout(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.getChildCount();
    }

    private static String account() throws Exception {
        String email = CloudTestSupport.newEmail();
        // Registers with the same password that login and auth use. The response is not checked.
        call("POST", "/v2/user_register", null, "{\"email\":\"" + email + "\",\"password\":\"secret123\",\"corp_id\":\""
                + Config.COMPANY_ID + "\"}");
        return email;
    }

    /** The owner gets a new feeder and shares it with the friend; returns the invite code. */
    private static String share(String owner, String friend) throws Exception {
        // Pre-increment makes the first id the start value plus one. For example, 7500001 formats
        // as "AC00007270E1": ten upper-case hex digits, zero-padded, after "AC".
        int deviceId = ++sNextDevice;
        CloudServer.getInstance().onDeviceSubscribed(auth(owner).get("user_id").getAsInt(), deviceId,
                Config.PRODUCT_ID_WIFI, String.format("AC%010X", deviceId), 1234, 1);
        String body = call("POST", "/v2/share/device", owner, "{\"device_id\":\"" + deviceId + "\",\"user\":\"" + friend
                + "\",\"expire\":7200,\"mode\":\"app\"}");
        return JsonParser.parseString(body).getAsJsonObject().get("invite_code").getAsString();
    }

    private static void login(String email) throws Exception {
        new LoginUsecase(RuntimeEnvironment.getApplication()).execute(email, "secret123");
        // Login completes asynchronously, so the test waits for both a nonzero uid and a nickname,
        // then checks the uid against the cloud's user_id.
        CloudTestSupport.waitFor(() -> UserManager.getInstance().getUser().getUid() != 0
                && UserManager.getInstance().getUser().getNickname() != null);
        assertEquals(auth(email).get("user_id").getAsInt(), UserManager.getInstance().getUser().getUid());
    }

    private static JsonObject auth(String email) throws Exception {
        return JsonParser.parseString(call("POST", "/v2/user_auth", null, "{\"email\":\"" + email
                + "\",\"password\":\"secret123\",\"corp_id\":\"" + Config.COMPANY_ID + "\"}")).getAsJsonObject();
    }

    /** Calls the cloud's HTTP API as that account (or anonymously with a null account). */
    private static String call(String method, String path, String email, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(CloudServer.getInstance().getUrl() + path)
                .method(method, json == null ? null : RequestBody.create(MediaType.parse("application/json"), json));
        if (email != null) {
            // A null email sends the request without a token, which registration and auth need.
            request.header("Access-Token", auth(email).get("access_token").getAsString());
        }
        // The response is closed by try-with-resources, and its body is returned whatever the
        // status, so error replies come back as text too.
        try (okhttp3.Response response = HTTP.newCall(request.build()).execute()) {
            return response.body().string();
        }
    }
}
