/*
 * Edits a device's pet profile (name, breed, birth date, weight, liveliness) and sends it to the
 * server as a "pet_info" property update. onCreate binds views, injects the device and cat/dog
 * flag from the intent, fills the form from the device with defaults, and registers on the Rx bus.
 * Each clickable row opens a sub-screen for a result, and onActivityResult writes the answer back
 * into the form. The done action validates and starts UpdateDevicePropertiesUsecase, and the
 * SUCCESS event copies the same values into the stored Device and restarts MainActivity as a fresh
 * task. The values captured in handleSave are read again by the success handler, so nothing may
 * change them in between.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.usecase.UpdateDevicePropertiesUsecase;
import cn.aldevia.homerun.ui.module.MainActivity;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxSubscribeEnum;
import com.legendmohe.rappid.ui.BaseActivity;

import io.realm.Realm;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class InitPetInfoActivity extends BaseActivity {

    /**
     * Each launched sub-screen gets its own code so onActivityResult can tell which row the result
     * belongs to.
     */
    private static final int REQUEST_CODE_BREED = 100;
    private static final int REQUEST_CODE_BORN = 101;
    private static final int REQUEST_CODE_WEIGHT = 102;
    private static final int REQUEST_CODE_LIVELY = 103;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @BindView(R.id.name_editText)
    EditText mNameEditText;
    @BindView(R.id.breed_textview)
    TextView mBreedTextview;
    @BindView(R.id.birth_textview)
    TextView mBirthTextview;
    @BindView(R.id.weight_textview)
    TextView mWeightTextview;
    @BindView(R.id.lively_textview)
    TextView mLivelyTextview;
    private Device mDevice;
    private Calendar mPickedCalendar;
    /**
     * Breed is kept as an underscore-joined string whose first part is the display name, e.g. the
     * first list entry followed by "_cat_0" for a cat.
     */
    private String breed;
    private String SourceDateList[];

    /**
     * Filled by IntentInjector from the "EXTRA_DATA" extra; it picks the cat or dog breed list and
     * is sent as "isCat".
     */
    @InjectIntent("EXTRA_DATA")
    private boolean mIsCat;
    private String mPetName;
    private String mPetBreed;
    private String mWeight;
    private String mLively;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_pet_info);
        ButterKnife.bind(this);

        // Must run before initPetInfo, which reads mDevice that injection sets through
        // onDeviceIntent.
        IntentInjector.inject(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_init_pet_info);

        initPetInfo();
        // Update events reach onUpdateDevicePropEvent between onCreate and onDestroy, while this
        // activity is registered.
        BusProvider.getRxBusInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here ends the window in which update events are delivered to this
        // activity.
        BusProvider.getRxBusInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Each empty device value gets a default: the name hint string, the first breed of the cat or
     * dog list, the current date, weight "1", and the second entry of the lively list.
     */
    private void initPetInfo(){
        String name = mDevice.getPetName();
        breed = mDevice.getBreed();
        String weight = mDevice.getWeight();
        String lively = mDevice.getLively();

        if(TextUtils.isEmpty(name))name = getString(R.string.pet_name_hint);
        if (TextUtils.isEmpty(breed)){
            SourceDateList = mIsCat ? getResources().getStringArray(R.array.cat) : getResources().getStringArray(R.array.dog);
            String petBread = mIsCat ? "cat" : "dog";
            // Builds a breed string in the same underscore format as stored ones, so the split
            // below works for both.
            breed = SourceDateList[0] + "_" + petBread + "_" + 0;
        }

        mNameEditText.setText(name);
        mBreedTextview.setText(breed.split("_")[0]);
        Calendar cal = Calendar.getInstance();
        // A born date of 0 is treated as unset and replaced by the current time.
        if(mDevice.getBornDate() != 0){
            cal.setTime(new Date(mDevice.getBornDate()));
        }else{
            cal.setTime(new Date());
        }
        // mPickedCalendar is non-null from here on, so the born-date check in handleSave passes
        // even if the user never opens the picker.
        mPickedCalendar = cal;
        formatBornDate(cal);
        if (TextUtils.isEmpty(weight)) weight = "1";
        mWeightTextview.setText(weight);
        if (TextUtils.isEmpty(lively)) lively = getResources().getStringArray(R.array.lively)[1];
        mLivelyTextview.setText(lively);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the done action is handled here; other items go to the superclass.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_done:
                handleSave();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * Called by IntentInjector with the "EXTRA_DEVICE" parcelable; AppUtil turns it into the
     * Device this form edits.
     */
    @InjectIntent("EXTRA_DEVICE")
    public void onDeviceIntent(Parcelable parcelable){
        mDevice = AppUtil.unwrapDevice(parcelable);
    }

    @OnClick({R.id.breed_textview, R.id.birth_textview, R.id.weight_textview, R.id.lively_textview})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.breed_textview:
                intent = new Intent(getContext(), PetSelectActivity.class);
                // The cat/dog flag lets the breed screen show the matching list.
                intent.putExtra("EXTRA_DATA", mIsCat);
                startActivityForResult(intent, REQUEST_CODE_BREED);
                break;
            case R.id.birth_textview:
                // No date is passed, so the picker opens on the current date rather than on
                // mPickedCalendar.
                intent = new Intent(getContext(), DatePickerActivity.class);
                startActivityForResult(intent, REQUEST_CODE_BORN);
                break;
            case R.id.weight_textview:
                intent = new Intent(getContext(), PetInfoWeightActivity.class);
                intent.putExtra("extra_weight",  "1kg");
                startActivityForResult(intent, REQUEST_CODE_WEIGHT);
                break;
            case R.id.lively_textview:
                startActivityForResult(PetInfoLivelyActivity.class, REQUEST_CODE_LIVELY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, leaving the form unchanged; on RESULT_OK each branch
        // reads its answer from "EXTRA_DATA".
        if (resultCode == RESULT_OK){
            switch (requestCode){
                case REQUEST_CODE_BREED:
                    breed = data.getStringExtra("EXTRA_DATA");
                    // Only the part before the first underscore is shown; the full string is kept
                    // in breed for saving.
                    mBreedTextview.setText(breed.split("_")[0]);
                    break;
                case REQUEST_CODE_BORN:
                    // The picker returns a Calendar, which replaces the one used for both display
                    // and saving.
                    mPickedCalendar = (Calendar)data.getSerializableExtra("EXTRA_DATA");
                    formatBornDate(mPickedCalendar);
                    break;
                case REQUEST_CODE_WEIGHT:
                    mWeightTextview.setText(data.getStringExtra("EXTRA_DATA"));
                    break;
                case REQUEST_CODE_LIVELY:
                    mLivelyTextview.setText(data.getStringExtra("EXTRA_DATA"));
                    break;
            }
        }
    }

    /**
     * Calendar.MONTH is zero-based, so 1 is added before formatting.
     */
    private void formatBornDate(Calendar cal){
        mBirthTextview.setText(getString(R.string.pet_info_born_date_format,
                cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH)));
    }

    /**
     * Checks run in order and the first failure shows its prompt and stops; names longer than 15
     * characters are rejected.
     */
    private void handleSave(){
        mPetName = mNameEditText.getText().toString().trim();
        mPetBreed = breed;
         mWeight = mWeightTextview.getText().toString().trim();
        mLively = mLivelyTextview.getText().toString().trim();
        if (TextUtils.isEmpty(mPetName)){
            showPromptDialog(getString(R.string.pet_info_empty_name));
        }else if (mPetName.length() > 15){
            showPromptDialog(getString(R.string.pet_info_name_too_long));
        } else if (TextUtils.isEmpty(mPetBreed)){
            showPromptDialog(getString(R.string.pet_info_empty_breed));
        }else if (mPickedCalendar == null){
            showPromptDialog(getString(R.string.pet_info_empty_born_date));
        }else if (TextUtils.isEmpty(mWeight)){
            showPromptDialog(getString(R.string.pet_info_empy_weight));
        }else {
            if(TextUtils.isEmpty(mLively))showPromptDialog(getString(R.string.pet_info_empty_lively));
            try {
                // Weight is stored with a "kg" suffix; a JSONException from building the payload
                // is only logged and nothing is sent.
                doSave(mIsCat,mPetName,mPetBreed,mPickedCalendar,mWeight+"kg",mLively);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void doSave(boolean isCat,String petName,String breed,Calendar date,String weight,String lively) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("isCat", isCat);
        jsonObject.put("petName", petName);
        jsonObject.put("hasSetPetInfo", true);
        jsonObject.put("petKind", breed);
        // Month and day are zero-padded, so zero-based month 8 and day 3 are written as "09" and
        // "03" after the year.
        jsonObject.put("petBirthday",String.format("%d-%02d-%02d",
                date.get(Calendar.YEAR),
                date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH)));
        jsonObject.put("weight",weight);
        jsonObject.put("lively",lively);
        JSONObject parms = new JSONObject();
        // The profile is nested under "pet_info" and passed to the use case as a one-element
        // string array.
        parms.put("pet_info", jsonObject);
        new UpdateDevicePropertiesUsecase(mDevice).execute(new String[]{parms.toString()});
    }

    /**
     * The payload type depends on the event: an error wrapper for FAIL and an IOException for
     * NETWORK_ERROR.
     */
    @RxSubscribeEnum
    public void onUpdateDevicePropEvent(UpdateDevicePropertiesUsecase.Event event, Object object) {
        switch (event) {
            case SUCCESS:
                // The transaction copies the values captured in handleSave onto the device, with
                // the same "kg" weight suffix as the sent JSON.
                DeviceManager.execute(mDevice, new DeviceManager.DeviceTransaction() {
                    @Override
                    public void execute(Realm realm, Device device) {
                        device.setCat(mIsCat);
                        device.setHasSetPetInfo(true);
                        device.setPetName(mPetName);
                        device.setBreed(mPetBreed);
                        device.setBornDate(mPickedCalendar.getTimeInMillis());
                        device.setWeight(mWeight + "kg");
                        device.setLively(mLively);
                    }
                });
                DeviceManager.getInstance().updateItem(mDevice);
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the existing back stack, so
                // MainActivity becomes the root and this form cannot be returned to with Back.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                break;
            case FAIL:
                showErrorPrompt((XLinkErrorUtil.ErrorWrapper.Error) object);
                break;
            case NETWORK_ERROR:
                AppUtil.resolveGlobalIOException(getContext(), (IOException) object);
                break;
        }
    }

    private void showErrorPrompt(XLinkErrorUtil.ErrorWrapper.Error error) {
        // By default the prompt shows the server message followed by its code; the two codes below
        // are replaced by localized messages instead.
        String msg = error.msg + " " + error.code;
        switch (error.code) {
            case 1001001:
                msg = getString(R.string.network_io_error);
                break;
            case 5031001:
                msg = getString(R.string.server_error);
                break;
        }
        showPromptDialog(msg);
    }
}
