/*
 * Runs the new-device search screen. It reads from the starting intent how it was opened, then
 * builds a NewDeviceSearchViewPresenter either for a camera (serial number, Wi-Fi name and
 * password) or for a product id, and shows the presenter's device list. The presenter drives the
 * screen through the NewDeviceSearchView callbacks, which switch between the searching, results
 * and not-found panels and re-label a single action button. That button's behaviour changes by
 * swapping among three listeners, which stop the search, restart it, or configure the selected
 * device. A subscription result leads to a success screen, an error dialog or the reset screen.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.mvp.presenter.NewDeviceSearchViewPresenter;
import cn.aldevia.homerun.mvp.view.NewDeviceSearchView;
import cn.aldevia.homerun.ui.module.MainActivity;
import cn.aldevia.homerun.ui.module.device.NewDeviceGuideActivity;
import cn.aldevia.homerun.ui.module.login.ResultActivity;

import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;
import com.legendmohe.rappid.ui.PromptDialogFragment;
import com.legendmohe.rappid.util.AnimationUtil;

import io.xlink.wifi.sdk.XDevice;

public class DeviceSearchActivity extends MvpBaseAppCompatActivity<NewDeviceSearchViewPresenter> implements NewDeviceSearchView {

    @BindView(R.id.device_not_found_container)
    ViewGroup mDeviceNotFoundContainer;
    @BindView(R.id.device_recyclerview_container)
    ViewGroup mDeviceRecyclerviewContainer;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.device_recyclerview)
    RecyclerView mDeviceRecyclerview;
    @BindView(R.id.action_button)
    Button mNextButton;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.device_searching_progress_container)
    ViewGroup mDeviceSearchingProgressContainer;
    @BindView(R.id.device_searching_progress_indicator)
    ImageView mDeviceSearchingProgressIndicator;

    private String mWifiSSID;
    private final int FROM_CAMERA = 0;
    private final int FROM_WIFI = 1;

    private String mWifiPwd;
    private String mPid;
    private int from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Checked before super.onCreate so that no layout or presenter setup starts without an
        // intent.
        if( getIntent() == null ) {
            throw new NullPointerException("wifi ssid and password is null");
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_search);
        // Views must be bound before setupViews, which reads mToolbar, mToolbarTitle and
        // mDeviceRecyclerview.
        ButterKnife.bind(this);
        setupViews(null);
    }

    @Override
    protected NewDeviceSearchViewPresenter createPresenterInstance() {
        // "from" defaults to 0, which equals FROM_CAMERA, so an intent without this extra takes
        // the camera branch and reads "SerialNo", "WIFI_SSID" and "WIFI_PASSWORD".
        // mStartOnClickListener reads the fields set here again to restart the same kind of
        // search.
        from = getIntent().getIntExtra("from", 0);
        NewDeviceSearchViewPresenter presenter;
        if (from == FROM_CAMERA) {
            String cameraSn = getIntent().getStringExtra("SerialNo");
            mWifiSSID = getIntent().getStringExtra("WIFI_SSID");
            mWifiPwd = getIntent().getStringExtra("WIFI_PASSWORD");
            presenter = new NewDeviceSearchViewPresenter(this, cameraSn, mWifiSSID, mWifiPwd);
        } else {
            mPid = getIntent().getStringExtra("pid");
            getIntent().getStringExtra("type");
            presenter = new NewDeviceSearchViewPresenter(this, mPid);
        }
        return presenter;
    }

    @Override
    public void setupViews(View rootView) {
        // The toolbar becomes the action bar with an up arrow but without its built-in title; the
        // visible title is the separate mToolbarTitle text view.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_search_device);

        Context context = getContext();
        mDeviceRecyclerview.setLayoutManager(new LinearLayoutManager(context));
        // The list's contents come from the presenter's adapter, so the presenter adds search
        // results, not this activity.
        mDeviceRecyclerview.setAdapter(mPresenter.getAdapter());
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onItemClicked(XDevice item) {
        // With a current selection the button becomes "next"; with none it offers a restart of the
        // search. showNewSearchResult and showStopSearchingWithResult make the same check.
        if (mPresenter.lastSelectedItem() != null) {
            mNextButton.setText(getString(R.string.button_next));
            mNextButton.setOnClickListener(mNextOnClickListener);
        } else {
            mNextButton.setText(getString(R.string.new_device_restart_searching));
            mNextButton.setOnClickListener(mStartOnClickListener);
        }
    }

    @Override
    public void showBeginSearching() {
        // While searching the button reads cancel and stops the search. Only the progress panel is
        // shown, and its indicator animation is started.
        mNextButton.setText(getString(R.string.dialog_cancel));
        mNextButton.setOnClickListener(mStopOnClickListener);
        
        mDeviceNotFoundContainer.setVisibility(View.GONE);
        mDeviceRecyclerviewContainer.setVisibility(View.GONE);
        mDeviceSearchingProgressContainer.setVisibility(View.VISIBLE);
        AnimationUtil.enableAnimationInImageView(mDeviceSearchingProgressIndicator, true);
    }

    @Override
    public void showNewSearchResult(XDevice newItem) {
        mDeviceRecyclerviewContainer.setVisibility(View.VISIBLE);
        mDeviceSearchingProgressContainer.setVisibility(View.GONE);
        // The indicator animation is turned off whenever the progress panel is hidden, here and in
        // the two methods below.
        AnimationUtil.enableAnimationInImageView(mDeviceSearchingProgressIndicator, false);
        
        mDeviceNotFoundContainer.setVisibility(View.GONE);
        if (mPresenter.lastSelectedItem() != null) {
            mNextButton.setText(getString(R.string.button_next));
            mNextButton.setOnClickListener(mNextOnClickListener);
        } else {
            mNextButton.setText(getString(R.string.new_device_restart_searching));
            mNextButton.setOnClickListener(mStartOnClickListener);
        }
    }

    @Override
    public void showStopSearchingWithResult() {
        if (mPresenter.lastSelectedItem() != null) {
            mNextButton.setText(getString(R.string.button_next));
            mNextButton.setOnClickListener(mNextOnClickListener);
        } else {
            mNextButton.setText(getString(R.string.new_device_restart_searching));
            mNextButton.setOnClickListener(mStartOnClickListener);
        }
        mDeviceRecyclerviewContainer.setVisibility(View.VISIBLE);
        mDeviceSearchingProgressContainer.setVisibility(View.GONE);
        AnimationUtil.enableAnimationInImageView(mDeviceSearchingProgressIndicator, false);
        mDeviceNotFoundContainer.setVisibility(View.GONE);
    }

    @Override
    public void showNewSearchResultNoResult() {
        // With nothing found, a new search is the only action offered, and the not-found panel
        // replaces the list.
        mNextButton.setText(getString(R.string.new_device_restart_searching));
        mNextButton.setOnClickListener(mStartOnClickListener);
        
        mDeviceRecyclerviewContainer.setVisibility(View.GONE);
        mDeviceSearchingProgressContainer.setVisibility(View.GONE);
        AnimationUtil.enableAnimationInImageView(mDeviceSearchingProgressIndicator, false);
        mDeviceNotFoundContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showSubscribingDevice(XDevice device) {
        showLoadingDialog(getString(R.string.dialog_loading));
    }

    @Override
    public void showSubscribeDeviceError(int code) {
        // Codes 3, 10, 100 and 13 map to their own messages, with 10 and 100 sharing one. Any
        // other code shows the generic failure text followed by the code; for example, code 7
        // gives the failure text plus " (7)".
        switch(code) {
            case 3:
                showPromptDialog(getString(R.string.sub_dev_error_3));
                break;
            case 10:
            case 100:
                showPromptDialog(getString(R.string.sub_dev_error_100));
                break;
            case 13:
                showPromptDialog(getString(R.string.sub_dev_error_13));
                break;
            default:
                showPromptDialog(String.format("%s (%d)", getString(R.string.new_device_add_device_fail), code));
                break;
        }
    }

    @Override
    public void showSubscribeDeviceSucccess() {
        Intent successIntent = new Intent(this, ResultActivity.class);
        successIntent.putExtra("EXTRA_IMAGE_RESID", R.mipmap.ic_success_indicator);
        successIntent.putExtra("EXTRA_TITLE_TEXT", getString(R.string.new_device_add_device_success));
        successIntent.putExtra("EXTRA_BUTTON_TITLE", getString(R.string.register_success_lets_go));
        // The result screen reuses this screen's title, trimmed of surrounding whitespace.
        successIntent.putExtra("EXTRA_TOOLBAR_TITLE", mToolbarTitle.getText().toString().trim());
        Intent nextIntent = new Intent(this, MainActivity.class);
        // When this intent is started, NEW_TASK together with CLEAR_TASK clears the existing task
        // before MainActivity starts, so back navigation cannot return to the search flow.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        successIntent.putExtra("EXTRA_NEXT_INTENT", nextIntent);
        startActivity(successIntent);
    }

    @Override
    public void showSubscribeDeviceUnauth(Integer code) {
        // The code is printed after the message, in a dialog fragment shown on the support
        // fragment manager.
        PromptDialogFragment.newInstance(String.format("%s (%d)", getString(R.string.new_device_device_unauth), code))
                            .show(getSupportFragmentManager());
    }

    @Override
    public void showDeviceAlreadyAuth(XDevice device) {
        showPromptDialog(getString(R.string.new_device_device_already_auth));
    }

    @Override
    public void showDefaultSubscribeDeviceFail() {
        // finish removes this screen, so back from the reset screen does not return to the search.
        startActivity(new Intent(this, ResetDeviceActivity.class));
        finish();
    }

    @OnClick(R.id.reset_device_button)
    public void onResetButtonClick() {
        Intent nextIntent = new Intent(this, NewDeviceGuideActivity.class);
        // CLEAR_TOP finishes any activities above an existing NewDeviceGuideActivity in the back
        // stack, this one included, so the user returns to that guide instead of stacking a second
        // copy.
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(nextIntent);
    }

    /**
     * Armed when a device is selected. The selection is checked again at click time, and with none
     * a prompt asks the user to pick a device.
     */
    private View.OnClickListener mNextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPresenter.lastSelectedItem() != null) {
                mPresenter.doConfigDevice();
            }
            else {
                showPromptDialog(getString(R.string.new_device_select_one_at_least));
            }
        }
    };

    private View.OnClickListener mStartOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Repeats the search the presenter was built for: Wi-Fi credentials for a camera,
            // otherwise the product id.
            if(from == FROM_CAMERA ){
                mPresenter.doSearch(mWifiSSID, mWifiPwd);
            }else{
                mPresenter.doSearch(mPid);
            }
        }
    };

    private View.OnClickListener mStopOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Armed only by showBeginSearching, while a search is running.
            mPresenter.stopSearch();
        }
    };
}
