/*
 * Exercises device sharing between two fresh accounts on the simulated cloud. The owner sends
 * shares from the target screen, the friend accepts or refuses them through confirm dialogs, and
 * the owner cancels a pending share from the list and info screens. UI steps run on Robolectric
 * activities, while every check reads share state back through the cloud's HTTP API with that
 * account's token, so assertions see what the cloud stored. Helpers poll the activity's fragment
 * manager for prompt and confirm dialogs, and lay the list out at a fixed size so that its rows
 * exist to read.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.ui.custom.CustomConfirmDialog;
import cn.aldevia.homerun.ui.custom.CustomPromptDialog;
import io.xlink.cloud.CloudServer;

import static cn.aldevia.homerun.CloudTestSupport.PASSWORD;
import static cn.aldevia.homerun.CloudTestSupport.get;
import static cn.aldevia.homerun.CloudTestSupport.logIn;
import static cn.aldevia.homerun.CloudTestSupport.loginOwningDevice;
import static cn.aldevia.homerun.CloudTestSupport.newAccount;
import static cn.aldevia.homerun.CloudTestSupport.newEmail;
import static cn.aldevia.homerun.CloudTestSupport.ownDevice;
import static cn.aldevia.homerun.CloudTestSupport.post;
import static cn.aldevia.homerun.CloudTestSupport.token;
import static cn.aldevia.homerun.CloudTestSupport.userId;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
import static cn.aldevia.homerun.CloudTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sharing a feeder between accounts, through the app's share screens. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {

    /**
     * Starts the simulated cloud once for the whole class; each test then makes its own accounts
     * and devices.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @Test
    public void shareDeviceWithAnotherUser() throws Exception {
        String owner = newAccount();
        String friend = newAccount();
        // Signs the owner into the app and returns the id of a device that account owns.
        int deviceId = loginOwningDevice(owner);
        DeviceShareTargetActivity activity = Robolectric.buildActivity(DeviceShareTargetActivity.class).setup().get();
        EditText account = activity.findViewById(R.id.account_editText);

        // Four inputs are sent in turn on the same screen: empty, not an account, an unregistered
        // email, and the registered friend. Each call returns the message of the newest prompt.
        String empty = sendShare(activity, account, "");
        String malformed = sendShare(activity, account, "not an account");
        String unknown = sendShare(activity, account, newEmail());
        String sent = sendShare(activity, account, friend);

        assertEquals(activity.getString(R.string.device_share_please_intput_account), empty);
        assertEquals(activity.getString(R.string.device_share_invaild_phone_number), malformed);
        assertEquals(activity.getString(R.string.tips_not_regist_can_not_share), unknown);
        assertEquals(activity.getString(R.string.device_share_waiting_for_approval), sent);
        // The friend account is new, so the share just sent is the only entry in its list.
        JsonObject share = shares(friend).get(0).getAsJsonObject();
        assertEquals(deviceId, share.get("device_id").getAsInt());
        assertEquals("pending", share.get("state").getAsString());
    }

    @Test
    public void acceptOneShareAndRefuseAnother() throws Exception {
        String owner = newAccount();
        String friend = newAccount();
        String ownerToken = token(owner);
        int accepted = ownDevice(userId(owner));
        int refused = ownDevice(userId(owner));
        assertNotNull(logIn(friend, PASSWORD));
        // The friend is signed in before the list screen opens, so the screen receives the shares
        // addressed to the friend.
        DeviceShareListActivity screen = Robolectric.buildActivity(DeviceShareListActivity.class, new Intent()).setup().get();

        // the signed-in friend's app hears of each share from the xlink agent
        share(ownerToken, accepted, friend);
        share(ownerToken, refused, friend);
        // Pressing the right button on the first dialog gives the "accept" state that is asserted
        // below, and the left button gives "deny".
        CustomConfirmDialog first = waitForConfirmDialog(screen, null);
        first.getView().findViewById(R.id.right_button).performClick();
        // Passing the first dialog excludes it, so this waits for the dialog of the second share.
        CustomConfirmDialog second = waitForConfirmDialog(screen, first);
        second.getView().findViewById(R.id.left_button).performClick();
        // The deny reply arrives asynchronously, so the test polls the cloud until the refused
        // share has left "pending".
        waitUntil(() -> !"pending".equals(stateOf(friend, refused)));

        assertEquals("accept", stateOf(friend, accepted));
        assertEquals("deny", stateOf(friend, refused));
        // The friend's subscribed-device list must contain the accepted device and not the refused
        // one.
        String subscribed = get("/v2/user/" + userId(friend) + "/subscribe/devices", token(friend));
        assertTrue(subscribed.contains("\"id\":" + accepted));
        assertTrue(!subscribed.contains("\"id\":" + refused));
    }

    @Test
    public void nextShareWaitsForTheAcceptReply() throws Exception {
        String owner = newAccount();
        String friend = newAccount();
        String ownerToken = token(owner);
        int accepted = ownDevice(userId(owner));
        int next = ownDevice(userId(owner));
        assertNotNull(logIn(friend, PASSWORD));
        DeviceShareListActivity screen = Robolectric.buildActivity(DeviceShareListActivity.class, new Intent()).setup().get();
        share(ownerToken, accepted, friend);
        share(ownerToken, next, friend);
        CustomConfirmDialog first = waitForConfirmDialog(screen, null);

        // the cloud answers nothing while its lock is held, so the accept reply is still on its way
        synchronized (CloudServer.getInstance()) {
            // Inside the block, waitFor with an always-false condition runs out its full limit of
            // 30. With no confirm dialog showing at the end, the next share's dialog stays hidden
            // while the accept reply is held back.
            first.getView().findViewById(R.id.right_button).performClick();
            waitFor(30, () -> false);
            assertEquals(0, shownConfirmDialogs(screen).size());
        }
        // Once the lock is released, the accept reply goes through and the second dialog appears.
        CustomConfirmDialog second = waitForConfirmDialog(screen, first);
        waitFor(30, () -> false);
        // After a further wait, exactly one confirm dialog is showing, so the second share is not
        // shown twice.
        assertEquals(1, shownConfirmDialogs(screen).size());
        assertEquals("accept", stateOf(friend, accepted));
        second.getView().findViewById(R.id.left_button).performClick();
        waitUntil(() -> "deny".equals(stateOf(friend, next)));
    }

    @Test
    public void listSentSharesAndCancelAPendingOne() throws Exception {
        String owner = newAccount();
        String friend = newAccount();
        // The owner is signed into the app, and the share to the friend is made directly through
        // the API.
        int deviceId = loginOwningDevice(owner);
        share(token(owner), deviceId, friend);
        DeviceShareListActivity list = Robolectric.buildActivity(DeviceShareListActivity.class, new Intent()).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleView);
        waitUntil(() -> texts(rows).contains(friend));

        List<String> shown = texts(rows);
        // The shown texts are passed as the failure message, so a failing run lists what the rows
        // held.
        assertTrue(shown.toString(), shown.contains(list.getString(R.string.share_request_pending)));
        // The test climbs from the email text to the view that the RecyclerView holds directly,
        // because that row view is the one that gets clicked.
        View row = list.findViewById(R.id.email_textview);
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Robolectric records the started intent without launching it, so the info screen is built
        // from that intent by hand.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceShareInfoActivity.class.getName(), next.getComponent().getClassName());

        DeviceShareInfoActivity info = Robolectric.buildActivity(DeviceShareInfoActivity.class, next).setup().get();
        TextView action = info.findViewById(R.id.action_button);
        // A pending share offers cancelling, and confirming with the right button finishes the
        // screen.
        assertEquals(info.getString(R.string.device_share_cancel_share), action.getText().toString());
        action.performClick();
        waitForConfirmDialog(info, null).getView().findViewById(R.id.right_button).performClick();
        waitUntil(info::isFinishing);

        assertEquals("cancel", stateOf(friend, deviceId));
    }

    // ---- helpers ----

    private static String sendShare(DeviceShareTargetActivity activity, EditText account, String text) throws Exception {
        // Prompts are counted before the input is sent so that a new one can be told apart. The
        // result is the "BUNDLE_KEY_MSG" argument of the last prompt in the fragment list.
        int before = prompts(activity).size();
        account.setText(text);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        waitUntil(() -> prompts(activity).size() > before);
        List<CustomPromptDialog> all = prompts(activity);
        return all.get(all.size() - 1).getArguments().getString("BUNDLE_KEY_MSG");
    }

    /** The confirm dialogs the screen shows now. */
    private static List<CustomConfirmDialog> shownConfirmDialogs(android.support.v4.app.FragmentActivity activity) {
        // Counts only dialogs that are added and have a view, so dismissed or not-yet-created ones
        // are left out.
        List<CustomConfirmDialog> out = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomConfirmDialog && f.isAdded() && f.getView() != null) {
                out.add((CustomConfirmDialog) f);
            }
        }
        return out;
    }

    private static List<CustomPromptDialog> prompts(android.support.v4.app.FragmentActivity activity) {
        // Unlike shownConfirmDialogs, this keeps every prompt fragment, whether or not it is
        // added.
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
        // A one-element array lets the lambda hand back its result. The loop keeps the last match,
        // and it skips the excluded dialog by identity.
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
        // A RecyclerView only creates its row views during layout, so it is measured and laid out
        // at a fixed 1080x1920 before the texts are read.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Walks the views depth-first, parent before children. TextView subclasses such as EditText
     * and Button are collected too.
     */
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

    /**
     * Posts a share as the owner, with the device id sent as a string and an expiry of 7200, and
     * returns the invite code the cloud gives back.
     */
    private static String share(String ownerToken, int deviceId, String target) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("device_id", String.valueOf(deviceId));
        body.addProperty("user", target);
        body.addProperty("expire", 7200);
        body.addProperty("mode", "app");
        return JsonParser.parseString(post("/v2/share/device", body.toString(), ownerToken)).getAsJsonObject()
                .get("invite_code").getAsString();
    }

    private static JsonArray shares(String email) throws Exception {
        return JsonParser.parseString(get("/v2/share/device/list", token(email))).getAsJsonArray();
    }

    /**
     * Returns the state of the first share in the account's list that matches the device, or null
     * when there is none.
     */
    private static String stateOf(String email, int deviceId) throws Exception {
        for (JsonElement share : shares(email)) {
            if (share.getAsJsonObject().get("device_id").getAsInt() == deviceId) {
                return share.getAsJsonObject().get("state").getAsString();
            }
        }
        return null;
    }
}
