/*
 * Scans for devices of product Config.PRODUCT_ID_EVZ and lists each one found. onCreate binds the
 * views, builds the list adapter in setupView, and then starts ScanDeviceUsecase. It registers a
 * listener whose callbacks feed the adapter and switch the screen through syncView. The screen has
 * three states (searching spinner, device list, or not-found hint), and syncView sets the
 * visibility of every panel for the state it is given.
 */
package cn.aldevia.homerun.ui.module.subscribe;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.mvp.usecase.ScanDeviceUsecase;
import cn.aldevia.homerun.ui.adapter.NewDeviceSearchRecyclerViewAdapter;

import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.AnimationUtil;

import io.xlink.wifi.sdk.XDevice;

public class WifiDeviceSearchActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.device_not_found_hint_imageview)
    ImageView mDeviceNotFoundHintImageview;
    @BindView(R.id.device_not_found_container)
    LinearLayout mDeviceNotFoundContainer;
    @BindView(R.id.device_searching_progress_indicator)
    ImageView mDeviceSearchingProgressIndicator;
    @BindView(R.id.device_searching_progress_container)
    LinearLayout mDeviceSearchingProgressContainer;
    @BindView(R.id.device_recyclerview)
    RecyclerView mDeviceRecyclerview;
    @BindView(R.id.device_recyclerview_container)
    LinearLayout mDeviceRecyclerviewContainer;
    @BindView(R.id.reset_device_button)
    Button mResetDeviceButton;
    @BindView(R.id.action_button)
    Button mActionButton;

    /**
     * Created in setupView before the scan starts, so scan callbacks always find it set.
     */
    private NewDeviceSearchRecyclerViewAdapter mAdapter;
    private ScanDeviceUsecase scanTask;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_search);
        ButterKnife.bind(this);
        setupView();

        // setupView has already run, so mAdapter exists when the first scanNewDevice arrives. No
        // state is applied here; the layout's own visibilities remain until the first scan
        // callback.
        scanTask = new ScanDeviceUsecase().execute(Config.PRODUCT_ID_EVZ);
        scanTask.setScanListener(new ScanDeviceUsecase.OnScanListener() {
            @Override
            public void scanNewDevice(XDevice xDevice) {
                // Each device found is appended, and the list state is applied again on every
                // device.
                mAdapter.addItem(xDevice);
                syncView(SEARCHSTATE.STATE_DEVICES);
            }

            @Override
            public void scanError(int ret) {
                syncView(SEARCHSTATE.STATE_NO_DEVICE);
            }
        });
    }

    public void setupView() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_search_device);

        Context context = getContext();
        // A vertical linear list holds the scanned devices.
        mDeviceRecyclerview.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new NewDeviceSearchRecyclerViewAdapter(new NewDeviceSearchRecyclerViewAdapter.OnItemClickedListener() {
            @Override
            public void onItemClicked(XDevice item) {
            }
        });
        mDeviceRecyclerview.setAdapter(mAdapter);
    }

    /**
     * Input to syncView; each value selects one visible panel.
     */
    private enum SEARCHSTATE {
        STATE_SEARCHING,  // 搜索中状态
        STATE_DEVICES,    // 搜索到设备状态
        STATE_NO_DEVICE;  // 未搜索到设备状态
    }

    /**
     * 根据搜索状态更新视图
     *
     * @param state 搜索状态
     */
    private void syncView(SEARCHSTATE state) {
        // Each case sets all four views and the animation, so the result depends only on state,
        // not on what was shown before. The action button is hidden only while searching, and
        // mResetDeviceButton is never changed here.
        switch (state) {
            case STATE_SEARCHING:
                mDeviceSearchingProgressContainer.setVisibility(View.VISIBLE);
                AnimationUtil.enableAnimationInImageView(mDeviceSearchingProgressIndicator,
                        true);
                mDeviceNotFoundContainer.setVisibility(View.GONE);
                mDeviceRecyclerviewContainer.setVisibility(View.GONE);
                mActionButton.setVisibility(View.GONE);
                break;
            case STATE_DEVICES:
                mDeviceSearchingProgressContainer.setVisibility(View.GONE);
                AnimationUtil.enableAnimationInImageView(mDeviceSearchingProgressIndicator,
                        false);
                mDeviceNotFoundContainer.setVisibility(View.GONE);
                mDeviceRecyclerviewContainer.setVisibility(View.VISIBLE);
                mActionButton.setVisibility(View.VISIBLE);
                break;
            case STATE_NO_DEVICE:
                mDeviceSearchingProgressContainer.setVisibility(View.GONE);
                AnimationUtil.enableAnimationInImageView(mDeviceSearchingProgressIndicator,
                        false);
                mDeviceNotFoundContainer.setVisibility(View.VISIBLE);
                mDeviceRecyclerviewContainer.setVisibility(View.GONE);
                mActionButton.setVisibility(View.VISIBLE);
                break;
        }
    }
}
