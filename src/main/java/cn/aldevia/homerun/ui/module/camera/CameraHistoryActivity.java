/*
 * Shows one camera's recorded video history for a selected day as a three-column grid. onCreate
 * binds the views, injects the starting Calendar from EXTRA_DATA, and builds the toolbar and
 * adapter. It then hands the EZCameraInfo from the cameraInfo extra to the presenter. The date can
 * be stepped one day at a time with the arrows or chosen in CircularDatePickerActivity, and each
 * change rewrites the date button label. When the presenter reports loaded VideoItems, they go to
 * the adapter and the empty and main containers swap visibility.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.VideoItem;
import cn.aldevia.homerun.mvp.presenter.CameraHistoryViewPresenter;
import cn.aldevia.homerun.mvp.view.CameraHistoryView;
import cn.aldevia.homerun.ui.adapter.CameraHistoryAdapter;
import cn.aldevia.homerun.ui.custom.CircularDatePickerActivity;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;
import com.legendmohe.rappid.ui.BaseRecyclerViewAdapter;
import com.legendmohe.rappid.util.CommonUtil;
import com.videogo.openapi.bean.EZCameraInfo;

import java.util.Calendar;
import java.util.List;

public class CameraHistoryActivity extends MvpBaseAppCompatActivity<CameraHistoryViewPresenter>
        implements CameraHistoryView {

    /**
     * Tags the date picker request so that onActivityResult can tell its result from the results
     * of other requests.
     */
    private final static int REQUEST_CODE_SELECT_CODE = 100;

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.selected_item_date_textview)
    TextView mSelectedItemDateTextview;
    @BindView(R.id.preview_container)
    RelativeLayout mPreviewContainer;
    @BindView(R.id.history_list_recyclerview)
    RecyclerView mHistoryListRecyclerview;
    @BindView(R.id.previous_imageview)
    ImageView mPreviousImageview;
    @BindView(R.id.select_date_button)
    Button mSelectDateButton;
    @BindView(R.id.next_imageview)
    ImageView mNextImageview;
    @BindView(R.id.control_panel_container)
    LinearLayout mControlPanelContainer;
    @BindView(R.id.empty_container)
    RelativeLayout mEmptyContainer;
    @BindView(R.id.main_container)
    LinearLayout mMainContainer;

    /**
     * The arrow buttons change this Calendar in place, and the picker's result replaces it
     * outright.
     */
    @InjectIntent("EXTRA_DATA")
    private Calendar mCurrentCalendar;

    private CameraHistoryAdapter mHistoryAdapter;

    private BaseRecyclerViewAdapter.OnItemClickedListener mOnItemClickedListener = new BaseRecyclerViewAdapter.OnItemClickedListener() {
        @Override
        public void onItemClicked(Object item) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_history);
        ButterKnife.bind(this);
        // Injection happens before setupViews because renderSelectDateButton reads
        // mCurrentCalendar.
        IntentInjector.inject(this);
        setupViews(null);
        // The cameraInfo extra is read directly as a Parcelable under its own key rather than
        // through IntentInjector.
        EZCameraInfo mCameraInfo = (EZCameraInfo) getIntent().getExtras().getParcelable("cameraInfo");
        mPresenter.setEzCameraInfo(mCameraInfo);
    }

    @Override
    public void setupViews(View view) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mToolbarTitle.setText(R.string.activity_title_camera_history);

        mHistoryAdapter = new CameraHistoryAdapter(mOnItemClickedListener);

        mHistoryListRecyclerview.setLayoutManager(new GridLayoutManager(this, 3));
        mHistoryListRecyclerview.setAdapter(mHistoryAdapter);
        // A zero change duration stops the grid from cross-fading cells when an item is updated in
        // place.
        mHistoryListRecyclerview.getItemAnimator().setChangeDuration(0);

        renderSelectDateButton(mCurrentCalendar);
    }


    @Override
    protected CameraHistoryViewPresenter createPresenterInstance() {
        return new CameraHistoryViewPresenter(this, this);
    }

    private void syncEmptyListState() {
        // Exactly one of the two containers is visible: an empty adapter shows mEmptyContainer and
        // hides the list area, and any item reverses that.
        mEmptyContainer.setVisibility(mHistoryAdapter.getBaseItemCount() == 0 ? View.VISIBLE : View.GONE);
        mMainContainer.setVisibility(mHistoryAdapter.getBaseItemCount() != 0 ? View.VISIBLE : View.GONE);
    }

    private void renderSelectDateButton(Calendar calendar) {
        if (calendar != null) {
            // Calendar.MONTH counts from zero, hence the +1, so 5 March gives month 2 and prints
            // as 03.05.
            mSelectDateButton.setText(String.format("%02d.%02d", calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        }
    }

    @OnClick({R.id.previous_imageview, R.id.next_imageview})
    public void onPrevNextClick(View view) {
        switch (view.getId()) {
            case R.id.previous_imageview:
                // add rolls over month and year boundaries, so stepping back from 1 March lands on
                // the last day of February.
                mCurrentCalendar.add(Calendar.DAY_OF_MONTH, -1);
                break;
            case R.id.next_imageview:
                mCurrentCalendar.add(Calendar.DAY_OF_MONTH, 1);
                break;
        }
        renderSelectDateButton(mCurrentCalendar);
    }

    @OnClick(R.id.select_date_button)
    public void onSelectDateButtonClick() {
        // The current Calendar goes to the picker under EXTRA_DATA, and onActivityResult reads the
        // picker's choice back under the same key.
        Bundle extraData = CommonUtil.bundleForPair("EXTRA_DATA", mCurrentCalendar);
        startActivityForResult(CircularDatePickerActivity.class, REQUEST_CODE_SELECT_CODE, extraData);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, leaves the current date untouched.
        if (requestCode == REQUEST_CODE_SELECT_CODE && resultCode == RESULT_OK) {
            mCurrentCalendar = (Calendar) data.getSerializableExtra("EXTRA_DATA");
            renderSelectDateButton(mCurrentCalendar);
        }
    }

    @Override
    public void showSuccessLoadCameraHistory(List<VideoItem> data) {
        // The items reach the adapter before syncEmptyListState runs, because that method reads
        // the adapter's count to choose which container is visible.
        mHistoryAdapter.addItems(data);
        syncEmptyListState();
    }
}
