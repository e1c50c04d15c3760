/*
 * Covers registration against the simulated cloud, by phone with an SMS code and by e-mail with a
 * password. Codes are read back from CloudServer as a user would receive them. Each flow is
 * checked through the next started activity, the prompt text, the UserManager session, and whether
 * cloudUser finds the account. The error tests reuse one open screen through several bad inputs,
 * and awaitPrompt closes each prompt so the next check waits for a new one.
 */
package cn.aldevia.homerun.ui.module.login;

import android.content.Intent;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.ui.module.MainActivity;
import io.xlink.cloud.CloudServer;

import static cn.aldevia.homerun.CloudTestSupport.closeDialogs;
import static cn.aldevia.homerun.CloudTestSupport.cloudUser;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering with a phone number (SMS code) and with an e-mail address. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {

    /**
     * Starts the shared simulated cloud once, before the first test in this class.
     */
    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    /**
     * Closes every screen after each test, so waitForStarted in the next test only sees activities
     * that test started.
     */
    @After
    public void closeScreens() {
        CloudTestSupport.closeAll();
    }

    @Test
    public void registerWithPhoneThenResultScreenLogsIn() throws Exception {
        String phone = newPhone();
        RegisterActivity activity = open(RegisterActivity.class, null);
        type(activity, R.id.register_account_edittext, phone);
        // Asking for a code makes the cloud record one for the number, which is polled for below.
        activity.findViewById(R.id.register_send_verify_code_button).performClick();
        waitFor(() -> CloudServer.getInstance().getVerifyCode(phone) != null);
        type(activity, R.id.register_verifiy_code_edittext, CloudServer.getInstance().getVerifyCode(phone));
        type(activity, R.id.register_password_textview, "secret12");
        // The submit button carries the id empty_add_device_button on this screen; it must be
        // enabled once all three fields are filled.
        assertTrue(activity.findViewById(R.id.empty_add_device_button).isEnabled());
        activity.findViewById(R.id.empty_add_device_button).performClick();

        Intent result = waitForStarted(RegisterResultActivity.class);
        assertNotNull(result);
        // The cloud account exists as soon as the result screen is started, before the user goes
        // any further.
        assertNotNull(cloudUser(phone, "secret12"));
        RegisterResultActivity resultScreen = open(RegisterResultActivity.class, result);
        // The next button on the result screen logs in with the new account and opens main.
        resultScreen.findViewById(R.id.result_next_button).performClick();
        assertNotNull(waitForStarted(MainActivity.class));
        assertTrue(UserManager.getInstance().isLogin());
        assertEquals(phone, UserManager.getInstance().getUser().getAccount());
    }

    @Test
    public void phoneRegistrationRejectsBadInputAndCloudErrors() throws Exception {
        String taken = newPhone();
        registerPhone(taken, "secret12");
        RegisterActivity activity = open(RegisterActivity.class, null);
        // the cloud refuses a code for a number that already has an account
        type(activity, R.id.register_account_edittext, taken);
        activity.findViewById(R.id.register_send_verify_code_button).performClick();
        // The number already has an account, so the request for a code is refused with the
        // user-exist prompt.
        assertEquals(activity.getString(R.string.register_error_user_exist), awaitPrompt(activity));

        String phone = newPhone();
        type(activity, R.id.register_account_edittext, phone);
        activity.findViewById(R.id.register_send_verify_code_button).performClick();
        waitFor(() -> CloudServer.getInstance().getVerifyCode(phone) != null);
        String code = CloudServer.getInstance().getVerifyCode(phone);
        type(activity, R.id.register_verifiy_code_edittext, code);
        // The password contains a space, so the format check fails even though the code is
        // correct.
        type(activity, R.id.register_password_textview, "se cret12");
        activity.findViewById(R.id.empty_add_device_button).performClick();
        assertEquals(activity.getString(R.string.tips_psw_format), awaitPrompt(activity));

        // Always types a code that differs from the real one: if the real code is 000000 it uses
        // 111111, otherwise 000000.
        type(activity, R.id.register_verifiy_code_edittext, code.equals("000000") ? "111111" : "000000");
        type(activity, R.id.register_password_textview, "secret12");
        activity.findViewById(R.id.empty_add_device_button).performClick();
        assertEquals(activity.getString(R.string.register_error_invaild_verify_code), awaitPrompt(activity));
        // None of the failed submits created the account.
        assertNull(cloudUser(phone, "secret12"));
    }

    @Test
    public void registerWithEmailShowsCompletionThenGoesToLogin() throws Exception {
        String email = newEmail();
        EmailRegisterActivity activity = open(EmailRegisterActivity.class, null);
        type(activity, R.id.et_email, email);
        type(activity, R.id.et_psw, "mailpass1");
        activity.findViewById(R.id.btn_next_step).performClick();

        Intent complete = waitForStarted(EmailRegisterCompleteActivity.class);
        assertNotNull(complete);
        assertNotNull(cloudUser(email, "mailpass1"));
        EmailRegisterCompleteActivity completeScreen =
                open(EmailRegisterCompleteActivity.class, complete);
        // The resend tip is hidden here, unlike in other uses of the completion screen.
        assertFalse(completeScreen.findViewById(R.id.tips_send).isShown());
        completeScreen.findViewById(R.id.btnComplete).performClick();
        Intent login = waitForStarted(LoginActivity.class);
        assertNotNull(login);
        // Login starts with CLEAR_TASK, so back navigation cannot return to the registration
        // screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void emailRegistrationRejectsBadInputAndUsedAddress() throws Exception {
        String used = newEmail();
        registerEmail(used, "mailpass1");
        EmailRegisterActivity activity = open(EmailRegisterActivity.class, null);
        // A malformed address is caught before any request reaches the cloud.
        type(activity, R.id.et_email, "not-an-email");
        type(activity, R.id.et_psw, "mailpass1");
        activity.findViewById(R.id.btn_next_step).performClick();
        assertEquals(activity.getString(R.string.tips_email_format_error), awaitPrompt(activity));

        type(activity, R.id.et_email, used);
        activity.findViewById(R.id.btn_next_step).performClick();
        // An address that already has an account gets the in-use prompt, and no next screen is
        // started.
        assertEquals(activity.getString(R.string.email_use_err_hint), awaitPrompt(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Waits for a prompt, returns its text and closes it (and any other dialog). */
    private static String awaitPrompt(android.support.v4.app.FragmentActivity activity) throws Exception {
        waitFor(() -> promptText(activity) != null);
        String text = promptText(activity);
        // Closing the dialogs makes the next awaitPrompt wait for a new prompt instead of
        // returning this one again.
        closeDialogs(activity);
        return text;
    }
}
