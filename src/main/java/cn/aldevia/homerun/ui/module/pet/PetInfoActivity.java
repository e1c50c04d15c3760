/*
 * Shows a pet device's name, type, breed, age, weight and liveliness, and lets the user edit each
 * one through a separate editor screen. The device arrives through the EXTRA_DEVICE intent extra
 * and is drawn by syncDeviceState. Each row tap starts an editor with its own request code, and
 * onActivityResult routes an OK result to a handle method that opens a DBProvider transaction,
 * changes mDevice and calls doSave. doSave uploads the pet fields as JSON through
 * UpdateDevicePropertiesUsecase. The bus event that comes back to onUpdateDevicePropEvent commits
 * or cancels that transaction and redraws the screen, so a transaction stays open from a handle
 * call until that event arrives.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.model.DBProvider;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.usecase.UpdateDevicePropertiesUsecase;
import cn.aldevia.homerun.util.AppUtil;
import cn.aldevia.homerun.util.MyUtil;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxSubscribeEnum;
import com.legendmohe.rappid.ui.BaseActivity;

import java.io.IOException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PetInfoActivity extends BaseActivity {
    /**
     * The request codes are distinct so onActivityResult can tell which editor answered; each
     * pairs with one launch in onButtonClick.
     */
    private static final int REQUEST_CODE_BREED = 0;
    private static final int REQUEST_CODE_BORN = 1;
    private static final int REQUEST_CODE_NAME = 2;
    private static final int REQUEST_CODE_TYPE = 3;
    private static final int REQUEST_CODE_WEIGHT = 4;
    private static final int REQUEST_CODE_LIVELY = 5;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.pet_name_textview)
    TextView mPetNameTextview;
    @BindView(R.id.pet_type_textview)
    TextView mPetTypeTextview;
    @BindView(R.id.pet_breed_textview)
    TextView mPetBreedTextview;
    @BindView(R.id.pet_year_textview)
    TextView mPetYearTextview;
    @BindView(R.id.pet_weight_textview)
    TextView mPetWeightTextview;
    @BindView(R.id.pet_lively_textview)
    TextView mPetLivelyTextview;

    /**
     * Set by onInjectDevice during onCreate, then changed in place by the handle methods before
     * each upload. It is null until injection runs.
     */
    private Device mDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_info);
        ButterKnife.bind(this);
        // Injection must come before syncDeviceState, which reads mDevice, so the activity needs
        // an EXTRA_DEVICE extra to start.
        IntentInjector.inject(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_pet_info);
        syncDeviceState(mDevice);
        // The activity is subscribed between onCreate and onDestroy, so upload results reach
        // onUpdateDevicePropEvent even while the screen is stopped.
        BusProvider.getRxBusInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getRxBusInstance().unregister(this);
        super.onDestroy();
    }

    @InjectIntent("EXTRA_DEVICE")
    public void onInjectDevice(Parcelable p) {
        // unwrapDevice turns the parcelled extra back into the Device this screen edits.
        this.mDevice = AppUtil.unwrapDevice(p);
    }

    @OnClick({R.id.pet_name_container, R.id.pet_type_container, R.id.pet_breed_container, R.id.pet_year_container, R.id.pet_weight_container, R.id.pet_lively_container})
    public void onButtonClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.pet_year_container:
                i = new Intent(getContext(), DatePickerActivity.class);
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.setTimeInMillis(mDevice.getBornDate());
                i.putExtra("EXTRA_DATA", calendar);
                startActivityForResult(i, REQUEST_CODE_BORN);
                break;
            case R.id.pet_type_container:
                i = new Intent(getContext(), PetInfoEditTypeActivity.class);
                i.putExtra("EXTRA_DATA", mDevice.isCat());
                startActivityForResult(i, REQUEST_CODE_TYPE);
                break;
            case R.id.pet_name_container:
                i = new Intent(getContext(), PetInfoEditNameActivity.class);
                i.putExtra("EXTRA_DATA", mDevice.getPetName());
                startActivityForResult(i, REQUEST_CODE_NAME);
                break;
            case R.id.pet_breed_container:
                i = new Intent(getContext(), PetSelectActivity.class);
                i.putExtra("EXTRA_DATA", mDevice.isCat());
                startActivityForResult(i, REQUEST_CODE_BREED);
                break;
            case R.id.pet_weight_container:
                i = new Intent(this, PetInfoWeightActivity.class);
                i.putExtra("extra_weight", mDevice.getWeight());
                startActivityForResult(i, REQUEST_CODE_WEIGHT);
                break;
            case R.id.pet_lively_container:
                startActivityForResult(PetInfoLivelyActivity.class, REQUEST_CODE_LIVELY);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled editors are ignored, so mDevice and the database stay untouched. Each OK
        // result is read from the data intent's extras under "EXTRA_DATA", typed to match its
        // editor: a Calendar for born, a boolean for type and a String for the rest.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_BORN:
                    handleBornChanged((Calendar) data.getExtras().getSerializable("EXTRA_DATA"));
                    break;
                case REQUEST_CODE_NAME:
                    handleNameChanged(data.getExtras().getString("EXTRA_DATA"));
                    break;
                case REQUEST_CODE_BREED:
                    handleBreedChanged(data.getExtras().getString("EXTRA_DATA"));
                    break;
                case REQUEST_CODE_TYPE:
                    handleTypeChanged(data.getExtras().getBoolean("EXTRA_DATA"));
                    break;
                case REQUEST_CODE_WEIGHT:
                    handleWeightChanged(data.getExtras().getString("EXTRA_DATA"));
                    break;
                case REQUEST_CODE_LIVELY:
                    handleLivelyChanged(data.getExtras().getString("EXTRA_DATA"));
                    break;
            }
        }
    }

    /**
     * Redraws every row from device. Breed shows only the part before the first underscore, so
     * "husky_large" displays "husky", and a breed without underscores shows in full. Weight and
     * liveliness are written only when non-empty, so an empty value leaves whatever text the view
     * already had.
     */
    private void syncDeviceState(Device device) {
        mPetNameTextview.setText(device.getPetName());

        String type = device.isCat() ? getString(R.string.pet_type_cat) : getString(R.string.pet_type_dog);
        mPetTypeTextview.setText(type);
        mPetBreedTextview.setText(device.getBreed().split("_")[0]);
        mPetYearTextview.setText(MyUtil.getFriendlyAge(device.getBornDate()));
        if (!TextUtils.isEmpty(device.getWeight())){
            mPetWeightTextview.setText(device.getWeight());
        }
        String lively = device.getLively();
        if (!TextUtils.isEmpty(lively)){
            mPetLivelyTextview.setText(lively);
        }
    }

    /**
     * An unchanged name is skipped, so no transaction is opened and nothing is uploaded. The
     * breed, lively and weight handlers use the same guard.
     */
    private void handleNameChanged(String name) {
        if (!name.equals(mDevice.getPetName())) {
            DBProvider.beginTransaction();
            mDevice.setPetName(name);
            doSave();
        }
    }

    /**
     * Born date and type have no equality check, so every OK result from their editors starts a
     * transaction and an upload even when the value is the same.
     */
    private void handleBornChanged(Calendar calendar) {
        DBProvider.beginTransaction();
        mDevice.setBornDate(calendar.getTimeInMillis());
        doSave();
    }

    private void handleBreedChanged(String breed) {
        if (!breed.equals(mDevice.getBreed())) {
            DBProvider.beginTransaction();
            mDevice.setBreed(breed);
            doSave();
        }
    }

    private void handleLivelyChanged(String lively){
        if (!lively.equals(mDevice.getLively())){
            DBProvider.beginTransaction();
            mDevice.setLively(lively);
            doSave();
        }
    }

    private void handleWeightChanged(String weight){
        if (!weight.equals(mDevice.getWeight())){
            DBProvider.beginTransaction();
            // The editor's number is stored with a "kg" suffix, so a result of "5" is kept and
            // uploaded as "5kg".
            mDevice.setWeight(weight + "kg");
            doSave();
        }
    }

    private void handleTypeChanged(boolean isCat) {
        DBProvider.beginTransaction();
        mDevice.setCat(isCat);
        doSave();
    }

    /**
     * Builds {"pet_info": {...}} from the whole device, not only the changed field, so each upload
     * carries the full current state. hasSetPetInfo is always true, and lively and weight are left
     * out while empty.
     */
    private void doSave() {
        try {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(mDevice.getBornDate());
            JSONObject petInfo = new JSONObject();
            petInfo.put("isCat", mDevice.isCat());
            petInfo.put("petName", mDevice.getPetName());
            petInfo.put("petKind", mDevice.getBreed());
            petInfo.put("hasSetPetInfo", true);
            // Calendar.MONTH counts from zero, hence the +1. Month index 2 and day 5 become "03"
            // and "05" through %02d, giving a year-MM-dd string.
            petInfo.put("petBirthday", String.format("%d-%02d-%02d",
                    c.get(Calendar.YEAR),
                    c.get(Calendar.MONTH) + 1,
                    c.get(Calendar.DAY_OF_MONTH)));
            if (!TextUtils.isEmpty(mDevice.getLively())){
                petInfo.put("lively",mDevice.getLively());
            }
            if (!TextUtils.isEmpty(mDevice.getWeight())){
                petInfo.put("weight",mDevice.getWeight());
            }
            JSONObject petJson = new JSONObject();
            petJson.put("pet_info", petInfo);
            // The dialog shown here stays up until onUpdateDevicePropEvent dismisses it, which
            // covers the time the transaction is open.
            showLoadingDialog();

            UpdateDevicePropertiesUsecase usecase = new UpdateDevicePropertiesUsecase(mDevice);
            // The result is not returned here. The usecase reports it as an event on the bus,
            // which onUpdateDevicePropEvent receives because the activity registered in onCreate.
            usecase.execute(petJson.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @RxSubscribeEnum
    public void onUpdateDevicePropEvent(UpdateDevicePropertiesUsecase.Event event, Object value) {
        dismissLoadingDialog();
        switch (event) {
            case SUCCESS:
                try {
                    // A commit failure is only printed, and DeviceManager is still given mDevice
                    // afterwards.
                    DBProvider.commitTransaction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DeviceManager.getInstance().updateItem(mDevice);
                break;

            case FAIL:
                // Cancelling discards the pending database changes; syncDeviceState below then
                // redraws from mDevice.
                DBProvider.canelTransaction();
                showErrorPrompt((XLinkErrorUtil.ErrorWrapper.Error) value);
                break;

            case NETWORK_ERROR:
                DBProvider.canelTransaction();
                AppUtil.resolveGlobalIOException(getContext(),(IOException)value);
                break;
        }
        // Runs for every event, so the rows are refreshed after success and after either failure.
        syncDeviceState(mDevice);
    }

    private void showErrorPrompt(XLinkErrorUtil.ErrorWrapper.Error error) {
        // Any code other than the two handled below shows the raw message followed by the code, so
        // message "timeout" with code 42 becomes "timeout 42". Those two codes are replaced by
        // localized network and server texts.
        String errorContent = error.msg + " " + error.code;
        switch (error.code) {
            case 1001001:
                errorContent = getString(R.string.network_io_error);
                break;
            case 5031001:
                errorContent = getString(R.string.server_error);
                break;
        }
        showPromptDialog(errorContent);
    }
}
