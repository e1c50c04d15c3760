/*
 * Tests the pet info editors against the test cloud. A new account becomes owner of a device whose
 * "pet_info" property is seeded, the app loads it, and PetInfoActivity opens with it. Each edit
 * taps a row, which tapRow checks starts the right editor, then drives that editor and hands its
 * result back with returnResult. After that the test polls the cloud property until it changes.
 * Robolectric records started activities and results instead of delivering them, so every start
 * and return has to be passed on by hand, in that order.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.aldevia.homerun.CloudTestSupport;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.mvp.usecase.LoadDeviceListUsecase2;

import static cn.aldevia.homerun.CloudTestSupport.open;
import static cn.aldevia.homerun.CloudTestSupport.promptText;
import static cn.aldevia.homerun.CloudTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing a device's pet info; each change is sent as the cloud device property "pet_info". */
@RunWith(RobolectricTestRunner.class)
public class PetInfoEditJobsTest {

    @BeforeClass
    public static void startCloud() throws Exception {
        CloudTestSupport.startCloud();
    }

    @After
    public void closeScreens() {
        // Closes all screens after each test, so the editors of one test are not found by the
        // next.
        CloudTestSupport.closeAll();
    }

    /**
     * The name editor refuses a blank name; a new name, the pet type and the weight chosen in their editors are
     * each sent as the whole pet_info, shown and stored on the device.
     */
    @Test
    public void editPetNameTypeAndWeight() throws Exception {
        // Seeds the full pet_info object, so later checks can show that a single edit sends the
        // other fields back unchanged.
        int deviceId = ownLoadedDevice("{\"pet_info\":{\"petName\":\"Rex\",\"isCat\":false,\"hasSetPetInfo\":true,"
                + "\"petKind\":\"Husky_dog_2\",\"petBirthday\":\"2020-03-05\"}}");
        PetInfoActivity info = CloudTestSupport.openWithDevice(PetInfoActivity.class,
                DeviceManager.getInstance().getItem(deviceId));

        // name
        Intent toName = tapRow(info, R.id.pet_name_container, PetInfoEditNameActivity.class);
        // The current name reaches the editor as the extra "EXTRA_DATA".
        assertEquals("Rex", toName.getStringExtra("EXTRA_DATA"));
        PetInfoEditNameActivity nameEditor = open(PetInfoEditNameActivity.class, toName);
        EditText name = nameEditor.findViewById(R.id.name_editText);
        assertEquals("Rex", name.getText().toString());
        // A name of only spaces must be rejected with the empty-name prompt while the editor stays
        // open.
        name.setText("   ");
        shadowOf(nameEditor).clickMenuItem(R.id.action_done);
        // Idles so the prompt dialog is attached before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(nameEditor.getString(R.string.pet_info_empty_name), promptText(nameEditor));
        assertFalse(nameEditor.isFinishing());
        // The surrounding spaces must be trimmed, so both the cloud and the screen receive "Luna".
        name.setText(" Luna ");
        shadowOf(nameEditor).clickMenuItem(R.id.action_done);
        // returnResult asserts that the editor is finishing, so this line passes only if the
        // trimmed name was accepted.
        returnResult(info, toName, nameEditor);
        // Saving is asynchronous, so the cloud property is polled until it holds the new name.
        waitFor(() -> "Luna".equals(petInfo(deviceId).get("petName").getAsString()));
        JsonObject sent = petInfo(deviceId);
        assertEquals("Luna", sent.get("petName").getAsString());
        assertFalse(sent.get("isCat").getAsBoolean());
        assertEquals("Husky_dog_2", sent.get("petKind").getAsString());
        assertEquals("2020-03-05", sent.get("petBirthday").getAsString());
        // hasSetPetInfo stays true after the edit.
        assertTrue(sent.get("hasSetPetInfo").getAsBoolean());
        assertEquals("Luna", ((TextView) info.findViewById(R.id.pet_name_textview)).getText().toString());
        // The DeviceManager's copy of the device is updated as well as the cloud.
        assertEquals("Luna", DeviceManager.getInstance().getItem(deviceId).getPetName());

        // type: dog -> cat
        Intent toType = tapRow(info, R.id.pet_type_container, PetInfoEditTypeActivity.class);
        PetInfoEditTypeActivity typeEditor = open(PetInfoEditTypeActivity.class, toType);
        // Switches the type from dog to cat.
        typeEditor.findViewById(R.id.cat_type_imageview).performClick();
        shadowOf(typeEditor).clickMenuItem(R.id.action_done);
        returnResult(info, toType, typeEditor);
        waitFor(() -> petInfo(deviceId).get("isCat").getAsBoolean());
        assertTrue(petInfo(deviceId).get("isCat").getAsBoolean());
        // The name from the previous step survives the type change, because the whole object is
        // sent each time.
        assertEquals("Luna", petInfo(deviceId).get("petName").getAsString());
        assertEquals(info.getString(R.string.pet_type_cat),
                ((TextView) info.findViewById(R.id.pet_type_textview)).getText().toString());

        // weight: 5 on the wheel is sent as "5kg"
        Intent toWeight = tapRow(info, R.id.pet_weight_container, PetInfoWeightActivity.class);
        PetInfoWeightActivity weightEditor = open(PetInfoWeightActivity.class, toWeight);
        ((WheelView) weightEditor.findViewById(R.id.weight_wheelview)).setCurrentItem(4);
        shadowOf(weightEditor).clickMenuItem(R.id.action_save);
        returnResult(info, toWeight, weightEditor);
        // The seeded pet_info had no weight, so the appearance of the key marks the save.
        waitFor(() -> petInfo(deviceId).has("weight"));
        assertEquals("5kg", petInfo(deviceId).get("weight").getAsString());
        assertEquals("5kg", DeviceManager.getInstance().getItem(deviceId).getWeight());
    }

    /** A birthday of 31 January moved to February on the month wheel is saved as the last day of February. */
    @Test
    public void birthdayMovedToAShorterMonthKeepsToThatMonth() throws Exception {
        // The seeded birthday is on day 31. Its year is a leap year, so the last day of February
        // is the 29th.
        int deviceId = ownLoadedDevice("{\"pet_info\":{\"petName\":\"Rex\",\"isCat\":false,\"hasSetPetInfo\":true,"
                + "\"petKind\":\"Husky_dog_2\",\"petBirthday\":\"2020-01-31\"}}");
        PetInfoActivity info = CloudTestSupport.openWithDevice(PetInfoActivity.class,
                DeviceManager.getInstance().getItem(deviceId));

        Intent toBirthday = tapRow(info, R.id.pet_year_container, DatePickerActivity.class);
        DatePickerActivity picker = open(DatePickerActivity.class, toBirthday);
        ((WheelView) picker.findViewById(R.id.month_wheelview)).setCurrentItem(1);
        shadowOf(picker).clickMenuItem(R.id.action_save);
        returnResult(info, toBirthday, picker);
        // Waits until the birthday differs from the seeded one, which marks the save.
        waitFor(() -> !"2020-01-31".equals(petInfo(deviceId).get("petBirthday").getAsString()));
        assertEquals("2020-02-29", petInfo(deviceId).get("petBirthday").getAsString());
    }

    /** Taps a row of the pet info screen and returns the editor it starts. */
    private static Intent tapRow(PetInfoActivity info, int row, Class<? extends Activity> editor) throws Exception {
        // Dismisses dialogs left on the info screen so the click reaches the row.
        CloudTestSupport.closeDialogs(info);
        CloudTestSupport.clickAndIdle(info.findViewById(row));
        // getNextStartedActivity also removes the intent it returns, so each call of tapRow sees
        // only the editor its own tap started.
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(editor.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The editor has finished: its result goes back to the pet info screen. */
    private static void returnResult(PetInfoActivity info, Intent request, Activity editor) {
        // The editor must finish itself when the input is accepted; only then do its result code
        // and data exist.
        assertTrue(editor.isFinishing());
        ShadowActivity shadow = shadowOf(editor);
        // Hands the editor's result code and data to the info screen against the original request,
        // as onActivityResult would receive them.
        shadowOf(info).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Signs a new account in and makes it the owner of a device with these cloud properties, loaded by the app. */
    private static int ownLoadedDevice(String properties) throws Exception {
        // Every call signs in a new account, so devices and properties never carry over between
        // tests.
        CloudTestSupport.appLogin(CloudTestSupport.newAccount());
        int uid = UserManager.getInstance().getUser().getUid();
        int deviceId = CloudTestSupport.ownDevice(uid);
        CloudTestSupport.setDeviceProperty(Config.PRODUCT_ID_WIFI, deviceId, properties);
        // Loads the device list directly. The wait below also requires isSetPetInfo, which proves
        // the seeded pet_info was parsed and not only that the device exists.
        new LoadDeviceListUsecase2().execute(uid);
        waitFor(() -> DeviceManager.getInstance().getItem(deviceId) != null
                && DeviceManager.getInstance().getItem(deviceId).isSetPetInfo());
        return deviceId;
    }

    private static JsonObject petInfo(int deviceId) throws Exception {
        // Reads the device's properties back from the cloud and returns their pet_info object.
        return CloudTestSupport.deviceProperty(Config.PRODUCT_ID_WIFI, deviceId).getAsJsonObject("pet_info");
    }
}
