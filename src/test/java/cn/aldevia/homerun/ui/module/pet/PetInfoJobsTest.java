/*
 * Walks through the first-time pet setup. An account owning a device opens InitPetTypeActivity and
 * chooses cat, and InitPetInfoActivity is built from the intent that choice recorded. The name is
 * rejected when empty and when too long, the birthday is fed in as a DatePickerActivity result,
 * and a valid name saves and moves to MainActivity. The test then reads pet_info directly from the
 * cloud REST path with the owner's token and compares it, and the DeviceManager's copy, with the
 * choices made and the defaults.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.ui.custom.CustomPromptDialog;
import cn.aldevia.homerun.ui.module.MainActivity;

import static cn.aldevia.homerun.CloudTestSupport.get;
import static cn.aldevia.homerun.CloudTestSupport.loginOwningDevice;
import static cn.aldevia.homerun.CloudTestSupport.newAccount;
import static cn.aldevia.homerun.CloudTestSupport.openWithDevice;
import static cn.aldevia.homerun.CloudTestSupport.token;
import static cn.aldevia.homerun.CloudTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting up the pet of a new feeder, saved as the cloud device property "pet_info". */
@RunWith(RobolectricTestRunner.class)
public class PetInfoJobsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        // Starts the cloud once for the class; this class closes no screens between tests.
        CloudTestSupport.startCloud();
    }

    @Test
    public void setUpThePetOfANewDevice() throws Exception {
        String owner = newAccount();
        int deviceId = loginOwningDevice(owner);
        InitPetTypeActivity type = openWithDevice(InitPetTypeActivity.class, DeviceManager.getInstance().getItem(deviceId));
        type.findViewById(R.id.cat_type_imageview).performClick();
        // Choosing the type only records the intent for the info screen; the next step builds that
        // screen from it.
        Intent next = shadowOf(type).getNextStartedActivity();
        assertEquals(InitPetInfoActivity.class.getName(), next.getComponent().getClassName());

        // setup() takes the activity to resumed, so its views and its menu item exist.
        InitPetInfoActivity info = Robolectric.buildActivity(InitPetInfoActivity.class, next).setup().get();
        EditText name = info.findViewById(R.id.name_editText);
        // Both bad names, the empty one and the 30-character one (over fifteen), must each add a
        // prompt dialog and start nothing.
        name.setText("");
        shadowOf(info).clickMenuItem(R.id.action_done);
        name.setText("A name far longer than fifteen");
        shadowOf(info).clickMenuItem(R.id.action_done);
        assertEquals(2, prompts(info));
        assertNull(shadowOf(info).getNextStartedActivity());

        // birthday picked in DatePickerActivity: 5 March 2020
        info.findViewById(R.id.birth_textview).performClick();
        Intent picker = shadowOf(info).getNextStartedActivity();
        assertEquals(DatePickerActivity.class.getName(), picker.getComponent().getClassName());
        Calendar born = Calendar.getInstance();
        born.set(2020, Calendar.MARCH, 5);
        // The picker's result is fed in directly as a Calendar under "EXTRA_DATA".
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("EXTRA_DATA", born));
        name.setText("Mimi");
        shadowOf(info).clickMenuItem(R.id.action_done);
        // The one-element array lets the lambda keep the intent it finds. getNextStartedActivity
        // removes the intent it returns, so home[0] is checked first to avoid polling again.
        Intent[] home = new Intent[1];
        waitUntil(() -> home[0] != null || (home[0] = shadowOf(info).getNextStartedActivity()) != null);

        assertEquals(MainActivity.class.getName(), home[0].getComponent().getClassName());
        // Reads the property through the cloud REST path with the owner's token, apart from
        // anything the app holds.
        JsonObject petInfo = JsonParser.parseString(get("/v2/product/" + Config.PRODUCT_ID_WIFI + "/device/"
                + deviceId + "/property", token(owner))).getAsJsonObject().getAsJsonObject("pet_info");
        assertNotNull(petInfo);
        assertEquals("Mimi", petInfo.get("petName").getAsString());
        assertTrue(petInfo.get("isCat").getAsBoolean());
        assertTrue(petInfo.get("hasSetPetInfo").getAsBoolean());
        // No kind was chosen, so the expected petKind is the first cat name followed by "_cat_0".
        assertEquals(info.getResources().getStringArray(R.array.cat)[0] + "_cat_0", petInfo.get("petKind").getAsString());
        assertEquals("2020-03-05", petInfo.get("petBirthday").getAsString());
        // No weight was chosen, so "1kg" is the expected default.
        assertEquals("1kg", petInfo.get("weight").getAsString());
        Device saved = DeviceManager.getInstance().getItem(deviceId);
        assertTrue(saved.isSetPetInfo());
        assertEquals("Mimi", saved.getPetName());
        // the stored device also keeps the weight with its unit, as sent, and the liveliness
        assertEquals("1kg", saved.getWeight());
        // No liveliness was chosen, so the expected value is entry 1 of the lively array.
        assertEquals(info.getResources().getStringArray(R.array.lively)[1], saved.getLively());
    }

    private static int prompts(InitPetInfoActivity activity) {
        // Idles so dialogs shown by earlier clicks are attached, then counts the
        // CustomPromptDialog fragments.
        shadowOf(Looper.getMainLooper()).idle();
        int n = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            n += f instanceof CustomPromptDialog ? 1 : 0;
        }
        return n;
    }
}
