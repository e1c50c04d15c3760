/*
 * Covers the app's entry and account flows against the simulated cloud: splash routing, login with
 * phone or e-mail, input and cloud error prompts, and password reset by SMS code or by e-mail.
 * Accounts are created directly in the cloud with registerPhone or registerEmail using fresh
 * numbers and addresses from newPhone and newEmail. The screens are then driven with type and
 * clicks. Results are read from the next started activity, the prompt dialog's text, the
 * UserManager session, saved preferences, or by querying the cloud with cloudUser. The cloud is
 * started once per class, and every screen is closed after each test.
 */
package cn.aldevia.homerun.ui.module.login;

import android.content.Intent;
import android.os.Looper;

import com.legendmohe.rappid.util.PrefUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.User;
import cn.aldevia.homerun.ui.module.MainActivity;
import cn.aldevia.homerun.ui.module.splash.SplashActivity;
import io.xlink.cloud.CloudServer;

import static cn.aldevia.homerun.CloudTestSupport.closeDialogs;
import static cn.aldevia.homerun.CloudTestSupport.cloudUser;
import static cn.aldevia.homerun.CloudTestSupport.logIn;
import static cn.aldevia.homerun.CloudTestSupport.newEmail;
import static cn.aldevia.homerun.CloudTestSupport.newPhone;
import static cn.aldevia.homerun.CloudTestSupport.open;
import static cn.aldevia.homerun.CloudTestSupport.promptText;
import static cn.aldevia.homerun.CloudTestSupport.registerEmail;
import static cn.aldevia.homerun.CloudTestSupport.registerPhone;
import static cn.aldevia.homerun.CloudTestSupport.type;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
import static cn.aldevia.homerun.CloudTestSupport.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening the app, logging in, and getting a forgotten password back. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Starts the shared simulated cloud once, before the first test in this class.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    /**
     * Closes every screen after each test, so a later test's waitForStarted and prompts do not see
     * activities left from an earlier one.
     */
    @After
    public void closeScreens() {
        CloudTestSupport.closeAll();
    }

    @Test
    public void splashRoutesToLoginOrMainByLoginState() throws Exception {
        // With no stored session, the splash should route to login.
        SplashActivity splash = open(SplashActivity.class, null);
        // Advances the main looper by 1.1 s, so delayed tasks the splash posts within that time
        // run now instead of waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(waitForStarted(LoginActivity.class));
        assertTrue(splash.isFinishing());

        // Giving the stored user an app ID and an auth key is enough for the next splash to treat
        // the app as logged in.
        UserManager.executeTransaction(new UserManager.UserManagerTransaction() {
            @Override
            public void execute(User user) {
                user.setAppId(1234);
                user.setAuthKey("key");
            }
        });
        // The same splash flow now routes to main instead of login, because of the session set
        // above.
        splash = open(SplashActivity.class, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNotNull(waitForStarted(MainActivity.class));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void logInWithPhoneOrEmailOpensMainAndKeepsTheSession() throws Exception {
        // A fresh number each run keeps registration from colliding with accounts created by other
        // tests on the shared cloud.
        String phone = newPhone();
        registerPhone(phone, "secret12");
        assertNotNull(logIn(phone, "secret12"));
        User user = UserManager.getInstance().getUser();
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(phone, user.getAccount());
        assertEquals(phone, user.getPhone());
        // A successful login also saves the typed password in preferences under PREF_KEY_PASSWORD.
        assertEquals("secret12", PrefUtil.getStringValue(RuntimeEnvironment.getApplication(), "PREF_KEY_PASSWORD", ""));

        String email = newEmail();
        registerEmail(email, "mailpass1");
        assertNotNull(logIn(email, "mailpass1"));
        assertEquals(email, UserManager.getInstance().getUser().getEmail());
        // The session's app ID must equal the cloud account's id, compared as strings because the
        // cloud returns it as JSON.
        assertEquals(cloudUser(email, "mailpass1").get("id").getAsString(),
                String.valueOf(UserManager.getInstance().getUser().getAppId()));
    }

    @Test
    public void loginRejectsBadInputAndReportsCloudErrors() throws Exception {
        String phone = newPhone();
        registerPhone(phone, "secret12");
        LoginActivity activity = open(LoginActivity.class, null);
        // The checks run in order, each with one flaw: a malformed account, then a five-character
        // password, then a wrong password, then an unknown account.
        assertEquals(activity.getString(R.string.tips_account_format_error), attempt(activity, "no account", "secret12"));
        assertEquals(activity.getString(R.string.prompt_invalid_password), attempt(activity, phone, "12345"));
        assertEquals(activity.getString(R.string.login_error_incorrect_password), attempt(activity, phone, "wrong123"));
        // Only the prompt is left: the "Logging in" dialog is gone.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // A number that was never registered gets the cloud's user-not-exist error rather than a
        // wrong-password error.
        assertEquals(activity.getString(R.string.login_error_user_not_exist), attempt(activity, newPhone(), "secret12"));
        // No login attempt in this test succeeded, so no activity was started and no session
        // exists.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(!UserManager.getInstance().isLogin());
    }

    @Test
    public void resetPasswordByPhoneWithSmsCode() throws Exception {
        String phone = newPhone();
        registerPhone(phone, "oldpass1");
        // The phone number is passed in EXTRA_DATA, so the reset screen already knows which
        // account to reset.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class)
                .putExtra("EXTRA_DATA", phone);
        ForgetPasswordActivity activity = open(ForgetPasswordActivity.class, intent);
        activity.findViewById(R.id.forget_password_send_verify_code_button).performClick();
        // The cloud records the code it sends, so the test can read the same code a user would
        // receive by SMS.
        waitFor(() -> CloudServer.getInstance().getVerifyCode(phone) != null);
        String code = CloudServer.getInstance().getVerifyCode(phone);
        assertNotNull(code);

        // Always types a code that differs from the real one: if the real code is 000000 it uses
        // 111111, otherwise 000000.
        type(activity, R.id.forget_password_verifiy_code_edittext, code.equals("000000") ? "111111" : "000000");
        type(activity, R.id.forget_password_password_textview, "newpass1");
        activity.findViewById(R.id.forget_password_next_button).performClick();
        waitFor(() -> promptText(activity) != null);
        assertEquals(activity.getString(R.string.register_error_invaild_verify_code), promptText(activity));

        // The password typed before is still in place, so only the code is corrected before trying
        // again.
        type(activity, R.id.forget_password_verifiy_code_edittext, code);
        activity.findViewById(R.id.forget_password_next_button).performClick();
        Intent result = waitForStarted(ResultActivity.class);
        assertNotNull(result);
        // The result screen carries a follow-up intent in EXTRA_NEXT_INTENT that leads back to
        // login.
        assertEquals(LoginActivity.class.getName(),
                ((Intent) result.getParcelableExtra("EXTRA_NEXT_INTENT")).getComponent().getClassName());
        // The cloud accepts the new password and rejects the old one, and the new password is
        // saved locally as well.
        assertNotNull(cloudUser(phone, "newpass1"));
        assertNull(cloudUser(phone, "oldpass1"));
        assertEquals("newpass1", PrefUtil.getStringValue(activity, "PREF_KEY_PASSWORD", ""));
    }

    @Test
    public void resetPasswordByEmailSendsTheMail() throws Exception {
        String email = newEmail();
        registerEmail(email, "mailpass1");
        ForgetEmailPswActivity activity = open(ForgetEmailPswActivity.class, null);
        // A fresh address that has no account yet should be rejected with the not-registered
        // prompt.
        type(activity, R.id.et_email, newEmail());
        activity.findViewById(R.id.btn_next_step).performClick();
        waitFor(() -> promptText(activity) != null);
        assertEquals(activity.getString(R.string.email_not_registered), promptText(activity));

        type(activity, R.id.et_email, email);
        activity.findViewById(R.id.btn_next_step).performClick();
        // For a registered address the app starts the completion screen in forget-password mode
        // and does not show a prompt.
        Intent complete = waitForStarted(EmailRegisterCompleteActivity.class);
        assertNotNull(complete);
        assertEquals(email, complete.getStringExtra(EmailRegisterCompleteActivity.EXTRA_EMAIL));
        assertEquals(EmailRegisterCompleteActivity.TYPE_FORGET_PSW,
                complete.getIntExtra(EmailRegisterCompleteActivity.EXTRA_TYPE, -1));
        // The cloud holds a code for the address, which shows that the reset mail was requested.
        assertNotNull(CloudServer.getInstance().getVerifyCode(email));
    }

    /**
     * Runs one login attempt and returns the text of the prompt it produces.
     */
    private static String attempt(LoginActivity activity, String account, String password) throws Exception {
        // Closing earlier dialogs first is required: otherwise promptText would still return the
        // previous attempt's prompt and the wait would end at once.
        closeDialogs(activity);
        type(activity, R.id.login_account_textview, account);
        type(activity, R.id.login_password_textview, password);
        activity.findViewById(R.id.login_sign_in_button).performClick();
        waitFor(() -> promptText(activity) != null);
        return promptText(activity);
    }
}
