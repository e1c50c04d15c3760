/*
 * Tests the screen where a camera's serial number and verify code are typed. The shared
 * SubscribeInfoManager is first seeded with an earlier attempt (serial, SSID and type 1). A
 * malformed serial must leave that state untouched and start nothing. A valid, space-padded entry
 * must then replace the whole state and start NewConfigWifiActivity.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.SubscribeInfoManager;
import cn.aldevia.homerun.ui.module.subscribe.optimizeSub.NewConfigWifiActivity;

import static cn.aldevia.homerun.CloudTestSupport.clickAndIdle;
import static cn.aldevia.homerun.CloudTestSupport.open;
import static cn.aldevia.homerun.CloudTestSupport.promptText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Adding a camera by typing its serial number. */
@RunWith(RobolectricTestRunner.class)
public class InputSNJobsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @After
    public void closeScreens() {
        CloudTestSupport.closeAll();
    }

    /**
     * A malformed serial number is refused with a prompt and leaves the subscribe state alone; a valid one replaces
     * the state of an earlier attempt with this camera (type 0) and goes on to the Wi-Fi set-up.
     */
    @Test
    public void typedSerialNumberStartsCameraSetUp() throws Exception {
        SubscribeInfoManager state = SubscribeInfoManager.getInstance();
        // The shared state is cleared and then given an earlier attempt's values, so the test can
        // see which of them the screen replaces.
        state.reset();
        state.setCameraSN("OLD1");
        state.setWifiSsid("OldNet");
        state.setDeviceType(1);
        InputSNActivity screen = open(InputSNActivity.class, new Intent());
        EditText serial = screen.findViewById(R.id.serial_no_edittext);
        EditText code = screen.findViewById(R.id.verify_code_edittext);

        // The hyphen makes this serial malformed, although the verify code is valid.
        serial.setText("C12-345");
        code.setText("ABCDEF");
        clickAndIdle(screen.findViewById(R.id.next_button));
        assertEquals(screen.getString(R.string.query_camera_invaild_sn), promptText(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("OLD1", state.getCameraSN());
        // The refusal's dialog is closed so it does not remain over the screen for the second
        // attempt.
        CloudTestSupport.closeDialogs(screen);

        // Surrounding spaces in both fields must be trimmed before they are stored.
        serial.setText(" C1234567 ");
        code.setText(" ABCDEF ");
        clickAndIdle(screen.findViewById(R.id.next_button));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewConfigWifiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C1234567", state.getCameraSN());
        assertEquals("ABCDEF", state.getCameraVeryCode());
        assertEquals(0, state.getDeviceType());
        // The earlier attempt's network name is cleared to an empty string, not kept.
        assertEquals("", state.getWifiSsid());
    }
}
