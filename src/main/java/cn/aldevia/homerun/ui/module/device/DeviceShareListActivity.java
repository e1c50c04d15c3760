/*
 * Lists device share requests in a vertical RecyclerView driven by a presenter. The presenter
 * brackets each load with showStartLoadingShareRequest and showFinishLoadingShareRequest. In
 * between it either replaces the list through showShareRequest or reports a failure through
 * showErrorLoadingShareRequest. Tapping a row opens DeviceShareInfoActivity with that request
 * under "EXTRA_DATA", and the add action opens DeviceShareTargetActivity. Every close of this
 * screen uses a slide-out-to-right animation.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.R;
import cn.aldevia.homerun.mvp.presenter.DeviceShareListViewPresenter;
import cn.aldevia.homerun.mvp.view.DeviceShareListView;
import cn.aldevia.homerun.ui.adapter.DeviceShareRecyclerViewAdapter;

import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;
import com.legendmohe.rappid.util.CommonUtil;

import java.util.List;

public class DeviceShareListActivity extends MvpBaseAppCompatActivity<DeviceShareListViewPresenter>
        implements DeviceShareListView,
        DeviceShareRecyclerViewAdapter.ShareDeviceOnItemClickListener {

    private DeviceShareRecyclerViewAdapter mAdapter;

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recycleView)
    RecyclerView mDeviceShareRecyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_share_list);

        ButterKnife.bind(this);
        if (getIntent()==null){
            throw new NullPointerException("device is not passed here");
        }
        setupViews(null);
    }

    @Override
    protected DeviceShareListViewPresenter createPresenterInstance() {
        return new DeviceShareListViewPresenter(this);
    }

    @Override
    public void setupViews(View rootView) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_device_share);

        Context context = getContext();
        // The activity implements ShareDeviceOnItemClickListener, which is how the adapter's
        // clicks reach onItemClicked and onAddShareButtonClick.
        mAdapter = new DeviceShareRecyclerViewAdapter(this, this);
        mDeviceShareRecyclerview.setLayoutManager(new LinearLayoutManager(context));
        mDeviceShareRecyclerview.setAdapter(mAdapter);

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showShareRequest(List<XLinkApiService.ShareRequest> dummyItems) {
        // The list is replaced rather than appended to, and notifyDataSetChanged redraws every
        // row. An empty list leaves the view empty.
        mAdapter.clearItems();
        mAdapter.addItems(dummyItems);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showErrorLoadingShareRequest(String desc, int code) {
        // By default the prompt is the description plus the code, e.g. "Not found 404". The codes
        // 1001001 and 5031001 instead show the localized network error and server error strings.
        String tips = desc + " " + code;
        switch (code) {
            case 1001001:
                tips = getString(R.string.network_io_error);
                break;
            case 5031001:
                tips = getString(R.string.server_error);
                break;
            default:
                break;
        }
        showPromptDialog(tips);
    }


    @Override
    public void showStartLoadingShareRequest() {
        showLoadingDialog(getString(R.string.dialog_loading));
    }

    @Override
    public void showFinishLoadingShareRequest() {
        dismissLoadingDialog();
        // Called after the dialog is dismissed; the method currently has an empty body.
        syncDeviceListState();
    }

    private void syncDeviceListState() {

    }

    @Override
    public void onAddShareButtonClick() {
        startActivity(DeviceShareTargetActivity.class);
    }

    @Override
    public void onItemClicked(XLinkApiService.ShareRequest item) {
        // The request is passed under "EXTRA_DATA", the key that DeviceShareInfoActivity's
        // @InjectIntent field reads.
        startActivity(DeviceShareInfoActivity.class, CommonUtil.bundleForPair("EXTRA_DATA", item));
    }

    @Override
    public void finish() {
        super.finish();
        // Applied right after super.finish, so whatever triggers finish, this screen leaves with
        // slide_out_to_right while the screen below enters with slide_in_left.
        overridePendingTransition(android.R.anim.slide_in_left, R.anim.slide_out_to_right);
    }
}
