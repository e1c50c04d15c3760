/*
 * Screen where the user enters the SSID and password of the Wi-Fi network for a device. onCreate
 * binds the views, sets up the toolbar, reads a boolean extra and passes it to the presenter.
 * Tapping connect checks that both inputs are non-empty, caches the password under the SSID, and
 * then hands both to the presenter with the intent extras. Through the view interface the
 * presenter can fill in the current SSID, which also restores any cached password, or ask the user
 * to join Wi-Fi. The eye icon switches the password between masked and plain text.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.mvp.presenter.ConnectWifiViewPresenter;
import cn.aldevia.homerun.mvp.view.ConnectWifiView;
import cn.aldevia.homerun.util.ACache;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;

public class ConfigWifiActivity extends MvpBaseAppCompatActivity<ConnectWifiViewPresenter> implements ConnectWifiView {
    private static final String TAG = "NewDeviceConnectWifi";
    /**
     * Filled from the "EXTRA_DATA" extra by IntentInjector.inject in onCreate, and false until
     * then.
     */
    @InjectIntent(value = "EXTRA_DATA")
    boolean mCameraHasBeenBinded;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.wifi_name_edittext)
    EditText mConnectWifiTextview;
    @BindView(R.id.connect_wifi_password_textview)
    EditText mConnectWifiPasswordTextview;
    @BindView(R.id.connect_show_password_image)
    ImageView mConnectShowPasswordImage;
    private ACache aCache;//点击连接按钮时以wifi名称为键，把密码放到本地缓存里

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_wifi);
        // Binding must come before setupViews, which uses mToolbar and mToolbarTitle.
        ButterKnife.bind(this);
        setupViews(null);
        // Injection has to run before the next two lines, and in particular before
        // mCameraHasBeenBinded is passed to the presenter.
        IntentInjector.inject(this);
        // The same named cache is read again in showCurrentSSID to restore a saved password.
        aCache = ACache.get(this, "wifi_supplicant");
        mPresenter.setCameraBinded(mCameraHasBeenBinded);
    }

    @Override
    protected ConnectWifiViewPresenter createPresenterInstance() {
        return new ConnectWifiViewPresenter(this);
    }

    @OnClick(R.id.connect_wifi_button)
    public void onConnectButtonClick() {

        // Both values are trimmed, so input made only of whitespace counts as empty, and spaces at
        // either end of the password are dropped.
        String wifiName = mConnectWifiTextview.getText().toString().trim();
        String pwd = mConnectWifiPasswordTextview.getText().toString().trim();

        // The SSID is checked first, so when both fields are empty only the SSID prompt appears. A
        // network with an empty password cannot get past this check.
        if (TextUtils.isEmpty(wifiName)) {
            showPromptDialog(getString(R.string.new_device_input_wifi_ssid));
            return;
        } else if (TextUtils.isEmpty(pwd)) {
            showPromptDialog(getString(R.string.prompt_empty_password));
            return;
        }
        // The password is stored before the connect attempt, whatever its result, and a later
        // entry for the same SSID replaces it.
        aCache.put(wifiName, pwd);
        mPresenter.doConnect(wifiName, pwd, getIntent().getExtras());

    }

    @OnClick(R.id.connect_show_password_image)
    public void onShowPasswordImageClicked() {
        //切换文本
        if (mConnectWifiPasswordTextview.getTransformationMethod() != null
                && mConnectWifiPasswordTextview.getTransformationMethod().getClass().equals(
                PasswordTransformationMethod.class)) {
            // A null transformation shows the text as typed, and the selected state marks the icon
            // as "password visible".
            mConnectWifiPasswordTextview.setTransformationMethod(null);
            mConnectShowPasswordImage.setSelected(true);
            mConnectShowPasswordImage.setImageResource(R.mipmap.ic_pwd_show);
        } else {
            mConnectWifiPasswordTextview.setTransformationMethod(new PasswordTransformationMethod());
            mConnectShowPasswordImage.setSelected(false);
            mConnectShowPasswordImage.setImageResource(R.mipmap.ic_pwd_hide);
        }
        // Puts the cursor back at the end of the text after the transformation changes.
        mConnectWifiPasswordTextview.setSelection(mConnectWifiPasswordTextview.getText().length());
    }

    @Override
    public void setupViews(View rootView) {
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here because a toolbar was just installed. The built-in
        // title is hidden because mToolbarTitle shows the title.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_new_device_connect_wifi);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showCurrentSSID(String currentSSID) {
        // A cached password replaces the field's text only when one exists for this SSID;
        // otherwise the field keeps its current text. A non-empty SSID moves focus to the password
        // field.
        mConnectWifiTextview.setText(currentSSID);
        String pswCache = aCache.getAsString(currentSSID);
        if (!TextUtils.isEmpty(pswCache)) {
            mConnectWifiPasswordTextview.setText(pswCache);
        }
        if (!TextUtils.isEmpty(currentSSID)) {
            mConnectWifiPasswordTextview.requestFocus();
        }
    }

    @Override
    public void showShouldConnectWifi() {
        showPromptDialog(getString(R.string.new_device_should_connect_wifi));
    }

}
