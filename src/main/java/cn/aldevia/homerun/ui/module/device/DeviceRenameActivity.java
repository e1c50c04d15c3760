/*
 * Renames a device. The Device arrives in the launching intent, the user types a name, and the
 * done menu action sends that name as a property update. The request is fire-and-forget:
 * UpdateDevicePropertiesUsecase reports its outcome as an event on the Rx bus, which this activity
 * subscribes to from onCreate to onDestroy. On SUCCESS the new name is written into the local
 * device record through DeviceManager and the screen closes. FAIL shows a prompt, and
 * NETWORK_ERROR hands the IOException to the app-wide handler.
 */
package cn.aldevia.homerun.ui.module.device;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.usecase.UpdateDevicePropertiesUsecase;
import cn.aldevia.homerun.util.AppUtil;

import com.google.gson.Gson;
import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxSubscribeEnum;
import com.legendmohe.rappid.ui.BaseActivity;

import io.realm.Realm;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DeviceRenameActivity extends BaseActivity {

    /**
     * Set by injectDevice during IntentInjector.inject in onCreate; it is the device that both
     * doRename and the SUCCESS handler act on.
     */
    private Device mDevice;

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.name_editText)
    EditText mNameEditText;

    /**
     * IntentInjector calls this with the "EXTRA_DEVICE" extra, and AppUtil.unwrapDevice turns that
     * Parcelable back into a Device.
     */
    @InjectIntent("EXTRA_DEVICE")
    public void injectDevice(Parcelable parcelable) {
        mDevice = AppUtil.unwrapDevice(parcelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_rename);

        // Views must be bound before the toolbar and title fields are used a few lines below;
        // otherwise those fields are still null.
        ButterKnife.bind(this);
        IntentInjector.inject(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_device_rename);
        // The activity is subscribed between onCreate and onDestroy, so update events that arrive
        // while it is stopped still reach it.
        BusProvider.getRxBusInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getRxBusInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        int id = item.getItemId();
        switch (id) {
            case R.id.action_done:
                handleSaveNewName();

                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Leading and trailing spaces are dropped, so "  Kitchen  " is checked and sent as "Kitchen".
     * If AppUtil.checkDeviceName rejects the name, no request is made.
     */
    private void handleSaveNewName() {
        String deviceName = mNameEditText.getText().toString().trim();
        if (AppUtil.checkDeviceName(this, deviceName)) {
            doRename(mDevice, deviceName);
        }
    }

    /**
     * The single-entry map serializes to {"device_name":"Kitchen"}, which is the JSON string the
     * usecase receives.
     */
    private void doRename(Device device, String deviceName) {
        Map<String, String> props = new HashMap<>();
        props.put("device_name", deviceName);
        new UpdateDevicePropertiesUsecase(device)
                .execute(new Gson().toJson(props));
    }


    /**
     * The bus delivers the usecase's result here. The enum picks the branch, and data carries the
     * IOException in the NETWORK_ERROR case.
     */
    @RxSubscribeEnum
    public void onUpdateDevicePropertiesEvent(UpdateDevicePropertiesUsecase.Event event, Object data) {
        switch (event) {
            case SUCCESS:
                DeviceManager.execute(mDevice, new DeviceManager.DeviceTransaction() {
                    @Override
                    public void execute(Realm realm, Device dev) {
                        // The edit box is re-read and trimmed the same way handleSaveNewName did,
                        // so the stored custom name follows the field's current text.
                        String deviceName = mNameEditText.getText().toString().trim();

                        dev.setCustomName(deviceName);
                    }
                });

                dismissLoadingDialog();
                finish();
                break;
            case FAIL:
                showPromptDialog(getString(R.string.device_rename_fail));
                break;
            case NETWORK_ERROR:
                // The cast relies on the usecase passing an IOException as data for NETWORK_ERROR;
                // any other type would raise ClassCastException here.
                AppUtil.resolveGlobalIOException(getContext(), (IOException) data);
                break;
            default:
                break;
        }

    }
}
