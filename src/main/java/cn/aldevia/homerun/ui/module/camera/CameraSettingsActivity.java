/*
 * Shows a camera's settings screen and routes taps on its rows to other activities or actions.
 * onCreate binds the views, receives the Device through the intent injector and the EZCameraInfo
 * from the intent extras, and shows the camera name; the click handler and the two background
 * tasks later read both objects. Renaming is a round trip: the name row starts CameraNameActivity
 * for a result, and onActivityResult passes the returned name to renameCamera, which updates the
 * platform and then the screen. Factory reset goes through a confirm dialog to resetDevice, which
 * sends a command to the device and reports its status byte.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.ProtStatusCode;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.ui.BaseDialogFragment;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.RxUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.Calendar;

import org.parceler.Parcels;

import rx.Observable;
import rx.Subscriber;

public class CameraSettingsActivity extends BaseActivity {

    /**
     * Request code matched in onActivityResult to recognise the result of the name editor.
     */
    private static final int REQUEST_CODE_CAMERA_NAME = 100;
    private Device mDevice;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @BindView(R.id.camera_name_textview)
    TextView mCameraNameTextview;
    @BindView(R.id.camera_wifi_settings_textview)
    TextView mCameraWifiSettingsTextview;
    @BindView(R.id.camera_version_settings_textview)
    TextView mCameraVersionSettingsTextview;
    /**
     * Camera record from the video SDK, read from the launching intent in onCreate; renameCamera
     * changes its name, and the history and version screens receive it.
     */
    private EZCameraInfo mCameraInfo;

    /**
     * Receives the EXTRA_DEVICE extra when IntentInjector.inject runs in onCreate; mDevice is then
     * used by the time settings row and by resetDevice.
     */
    @InjectIntent("EXTRA_DEVICE")
    public void injectDevice(Parcelable parcelable) {
        mDevice = AppUtil.unwrapDevice(parcelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in it
        // and attaches the click handler.
        setContentView(R.layout.activity_camera_settings);
        ButterKnife.bind(this);
        IntentInjector.inject(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_camera_settings);

        // The launching intent must carry extras including cameraInfo, because both are
        // dereferenced at once to fill the name row.
        mCameraInfo = getIntent().getExtras().getParcelable("cameraInfo");
        mCameraNameTextview.setText(mCameraInfo.getCameraName());
    }

    @OnClick({
            R.id.camera_name_container,
            R.id.camera_history_container,
            R.id.camera_wifi_settings_container,
            R.id.camera_video_settings_container,
            R.id.camera_time_settings_container,
            R.id.camera_version_container,
            R.id.camera_reset_settings_container,
            R.id.camera_factory_reset_settings_container,
    })
    public void onContainerClick(View view) {
        switch (view.getId()) {
            case R.id.camera_name_container:
                // Started for a result under REQUEST_CODE_CAMERA_NAME with the trimmed name now on
                // screen; the edited name comes back in EXTRA_DATA and is handled in
                // onActivityResult.
                startActivityForResult(CameraNameActivity.class, REQUEST_CODE_CAMERA_NAME, CommonUtil.bundleForPair("EXTRA_DATA", mCameraNameTextview.getText().toString().trim()));
                break;
            case R.id.camera_history_container:
                // The history screen receives the current moment as a Calendar in EXTRA_DATA, plus
                // the camera record under cameraInfo.
                Bundle bundle = CommonUtil.bundleForPair("EXTRA_DATA", Calendar.getInstance());
                bundle.putParcelable("cameraInfo", mCameraInfo);
                startActivity(CameraHistoryActivity.class, bundle);
                break;
            case R.id.camera_wifi_settings_container:
                startActivity(CameraWIFISettingActivity.class);
                break;
            case R.id.camera_video_settings_container:
                startActivity(CameraFormatActivity.class);
                break;
            case R.id.camera_time_settings_container:
                // The Device is wrapped with Parcels.wrap under the same EXTRA_DEVICE key this
                // activity received it with.
                startActivity(CameraTimeSettingsActivity.class, CommonUtil.bundleForPair("EXTRA_DEVICE", Parcels.wrap(mDevice)));
                break;
            case R.id.camera_version_container:
                Bundle versionBundle = new Bundle();
                // The version screen gets the camera record under this key, not under cameraInfo
                // as the history screen does.
                versionBundle.putParcelable("com.videogo.EXTRA_CAMERA_INFO", mCameraInfo);
                startActivity(CameraVersionActivity.class, versionBundle);
                break;
            case R.id.camera_reset_settings_container:
                break;
            case R.id.camera_factory_reset_settings_container:
                // Nothing runs until the user confirms; only onDialogConfirm goes on to
                // resetDevice, while cancel and dismiss just call the default handling.
                showConfirmDialog(getString(R.string.dialog_hint), getString(R.string.tips_dev_reset))
                        .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                            @Override
                            public void onDialogCancel(DialogInterface dialog) {
                                super.onDialogCancel(dialog);
                            }

                            @Override
                            public void onDialogDismiss(DialogInterface dialog) {
                                super.onDialogDismiss(dialog);
                            }

                            @Override
                            public void onDialogConfirm(DialogInterface dialog) {
                                super.onDialogConfirm(dialog);
                                resetDevice();
                            }
                        });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the name editor triggers a rename; a cancelled edit leaves the
        // name unchanged.
        if (requestCode == REQUEST_CODE_CAMERA_NAME && resultCode == RESULT_OK) {
            renameCamera(data.getStringExtra("EXTRA_DATA"));
        }
    }

    /**
     * Renames the camera on the Ezviz platform off the main thread, then shows the new name in
     * its row and puts the renamed camera back in EZManager's cache. A false return or an SDK
     * error shows the rename failure prompt.
     */
    private void renameCamera(final String name) {
        showLoadingDialog();
        RxUtil.runBackgroundObservable(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    if (EZManager.getOpenSDK().setDeviceName(mCameraInfo.getDeviceSerial(), name)) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    } else {
                        // setDeviceName can fail either by returning false or by throwing
                        // BaseException; the false case becomes a BaseException with code -1, so
                        // both failures reach the same onError.
                        subscriber.onError(new BaseException(-1));
                    }
                } catch (BaseException e) {
                    subscriber.onError(e);
                }
            }
        }, new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Both onError and onNext close the loading dialog opened at the start, so the
                // dialog ends on either outcome.
                dismissLoadingDialog();
                showPromptDialog(getString(R.string.device_rename_fail));
            }

            @Override
            public void onNext(Boolean result) {
                dismissLoadingDialog();
                mCameraInfo.setCameraName(name);
                EZManager.getInstance().addItem(mCameraInfo);
                mCameraNameTextview.setText(name);
            }
        });
    }

    /**
     * Sends the reset command for the device's XDevice and waits for its reply. A failed attempt
     * is passed to RetryWithDelay(5, 5) through retryWhen, which resubscribes while that operator
     * allows it; only an error that gets past it reaches onError and the failure prompt. The reply
     * is expected as one status byte: with exactly one byte it is parsed into a ProtStatusCode and
     * its text is shown, while a reply of any other length only closes the loading dialog.
     */
    private void resetDevice() {
        showLoadingDialog();
        Observable.create(CmdManager.getInstance().resetDevice(mDevice.getXDevice()))
                .compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("reset", "onerror");
                        dismissLoadingDialog();
                        showPromptDialog(getString(R.string.dev_reset_fail));
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        Log.i("reset", AppUtil.getHexBinString(bytes));
                        dismissLoadingDialog();
                        if (bytes.length == 1) {
                            ProtStatusCode status = ProtStatusCode.parseStatus(bytes[0]);
                            showPromptDialog(status.toString());
                        }
                    }
                });
    }
}
