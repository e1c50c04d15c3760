/*
 * Drives account screens for a signed-in user against the test cloud: the checks and success of
 * ChangePasswordActivity, the avatar upload and nickname save of UserInfoActivity, and logout from
 * MainActivity's confirm dialog. Each test signs in a new user with loggedIn. As the assertions
 * use it, cloudUser(phone, password) is non-null only for a password the server accepts. save() is
 * the shared step for the password form, and screens are closed after each test.
 */
package cn.aldevia.homerun.ui.module.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import cn.aldevia.homerun.ui.custom.CustomConfirmDialog;
import com.legendmohe.rappid.util.PrefUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.ui.module.MainActivity;
import cn.aldevia.homerun.ui.module.login.LoginActivity;
import cn.aldevia.homerun.ui.module.login.ResultActivity;

import static cn.aldevia.homerun.CloudTestSupport.closeDialogs;
import static cn.aldevia.homerun.CloudTestSupport.cloudUser;
import static cn.aldevia.homerun.CloudTestSupport.confirmDialog;
import static cn.aldevia.homerun.CloudTestSupport.loggedIn;
import static cn.aldevia.homerun.CloudTestSupport.open;
import static cn.aldevia.homerun.CloudTestSupport.promptText;
import static cn.aldevia.homerun.CloudTestSupport.type;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
import static cn.aldevia.homerun.CloudTestSupport.waitForStarted;
import static cn.aldevia.homerun.CloudTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** For a logged-in user: change password, edit the nickname and avatar, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsJobsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @After
    public void closeScreens() {
        // Closes all screens after each test, so dialogs and activities do not carry over.
        CloudTestSupport.closeAll();
    }

    @Test
    public void changePasswordChecksInputAndCurrentPassword() throws Exception {
        // loggedIn returns the phone of the signed-in user, used below to query the cloud.
        String phone = loggedIn("oldpass1");
        ChangePasswordActivity activity = open(ChangePasswordActivity.class, null);
        // New and confirm passwords differ, so the not-confirm prompt must appear.
        assertEquals(activity.getString(R.string.change_password_not_confirm),
                save(activity, "oldpass1", "newpass1", "newpass2"));
        // A wrong current password must give the password error, and the next line checks the
        // server password is still the old one.
        assertEquals(activity.getString(R.string.change_password_password_error),
                save(activity, "wrongpw1", "newpass1", "newpass1"));
        assertNotNull(cloudUser(phone, "oldpass1"));

        // No prompt means the form finished; success then starts ResultActivity.
        assertNull(save(activity, "oldpass1", "newpass1", "newpass1"));
        assertNotNull(waitForStarted(ResultActivity.class));
        // The server now accepts only the new password.
        assertNotNull(cloudUser(phone, "newpass1"));
        assertNull(cloudUser(phone, "oldpass1"));
        // The password saved locally under PREF_KEY_PASSWORD is updated to the new one.
        assertEquals("newpass1", PrefUtil.getStringValue(activity, "PREF_KEY_PASSWORD", ""));
    }

    @Test
    public void editNicknameAndAvatarSaveToCloudAndUser() throws Exception {
        String phone = loggedIn("secret12");
        UserInfoActivity activity = open(UserInfoActivity.class, null);
        assertEquals(phone, ((android.widget.TextView) activity.findViewById(R.id.user_account_textview)).getText().toString());

        // A real 8×8 JPEG is written to the cache dir, so the upload has image data that decodes.
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picked);
        activity.findViewById(R.id.user_avatar_imageview).performClick();
        // Simulates picking an image: the file's Uri is returned as the result of whatever intent
        // the avatar click started.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picked)));
        // The save_success toast marks the end of the upload.
        waitUntil(() -> activity.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        // A newly opened MainActivity must load the avatar into its navigation header.
        ImageView header = open(MainActivity.class, null).findViewById(R.id.nav_user_avatar_imageview);
        waitUntil(() -> header.getDrawable() != null);

        // A nickname of only spaces must be rejected with the empty-nickname prompt.
        type(activity, R.id.user_nickname_edittext, "  ");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        waitFor(() -> promptText(activity) != null);
        assertEquals(activity.getString(R.string.user_info_empty_nickname), promptText(activity));

        // The surrounding spaces must be trimmed, so both the local user and the cloud get
        // "Kitty".
        type(activity, R.id.user_nickname_edittext, " Kitty ");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        waitFor(() -> "Kitty".equals(UserManager.getInstance().getUser().getNickname()));
        assertEquals("Kitty", UserManager.getInstance().getUser().getNickname());
        assertEquals("Kitty", cloudUser(phone, "secret12").get("nickname").getAsString());
    }

    @Test
    public void logoutAfterConfirmClearsSessionAndOpensLogin() throws Exception {
        loggedIn("secret12");
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.logout_button).performClick();
        // Idles so the confirm dialog is attached before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        CustomConfirmDialog confirm = confirmDialog(main);
        assertNotNull(confirm);
        // The user is still signed in here, so tapping logout alone does not sign out.
        assertTrue(UserManager.getInstance().isLogin());
        // The right button confirms; only after it is the session cleared.
        confirm.getView().findViewById(R.id.right_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(UserManager.getInstance().isLogin());
        Intent login = waitForStarted(LoginActivity.class);
        assertNotNull(login);
        // FLAG_ACTIVITY_CLEAR_TASK must be set on the login intent, so the screens of the old
        // session are cleared.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /** Fills the three fields, presses "done", and returns the prompt shown (null if none within the wait). */
    private static String save(ChangePasswordActivity activity, String current, String fresh, String confirm)
            throws Exception {
        // Dismisses the prompt from the previous call, so promptText reflects only this attempt.
        closeDialogs(activity);
        type(activity, R.id.change_password_current_edittext, current);
        type(activity, R.id.change_password_new_edittext, fresh);
        type(activity, R.id.change_password_confirm_edittext, confirm);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // Waits for a prompt or for the screen to finish; on success no prompt appears, so null is
        // returned.
        waitFor(() -> promptText(activity) != null || activity.isFinishing());
        return promptText(activity);
    }
}
