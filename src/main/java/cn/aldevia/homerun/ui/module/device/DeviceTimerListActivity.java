/*
 * Shows the timers of one device in a list, handing loads, deletes, enable toggles and edit-mode
 * changes to a DeviceTimerListPresenter and redrawing itself when the presenter calls the
 * DeviceTimerListView methods. The device arrives as the intent extra EXTRA_DEVICE and is injected
 * into mDevice during onCreate, before the presenter receives it and a refresh starts. Rows are
 * read from the TimerManager2 singleton rather than from the list passed to
 * showSuccessLoadingTimer, and are also written to an ACache keyed by the device's MAC address.
 * Row taps and the add button open DeviceTimerInfoActivity with the timer, the wrapped device and,
 * for existing timers, the timer's index.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.TimerManager2;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.model.Timer;
import cn.aldevia.homerun.model.TimerFactory;
import cn.aldevia.homerun.mvp.presenter.DeviceTimerListPresenter;
import cn.aldevia.homerun.mvp.view.DeviceTimerListView;
import cn.aldevia.homerun.ui.adapter.DeviceTimerListRecyclerViewAdapter;
import cn.aldevia.homerun.util.ACache;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;
import com.legendmohe.rappid.ui.SwipeViewBehavior;
import com.legendmohe.rappid.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

/**
 * 定时任务列表
 */
public class DeviceTimerListActivity extends MvpBaseAppCompatActivity<DeviceTimerListPresenter> implements DeviceTimerListView {
    private static final String TAG = "DeviceTimerListActivity";
    /**
     * Built in setupViews, which onCreate calls before the presenter starts loading, so the
     * presenter callbacks below find it in place.
     */
    private DeviceTimerListRecyclerViewAdapter mAdapter;
    private Device mDevice;
    /**
     * The edit action item; null until onCreateOptionsMenu runs.
     */
    private MenuItem mMenu;
    /**
     * Stays false until the first successful load, so onResume does not fill the list from
     * TimerManager2 before the presenter has reported data.
     */
    private boolean mShowed;

    @BindView(R.id.timer_loading_progressBar)
    ProgressBar mTimerLoadingProgressBar;

    @BindView(R.id.timer_recyclerview)
    RecyclerView mTimerRecyclerview;

    @BindView(R.id.timer_empty_list_containner)
    RelativeLayout mTimerEmptyListContainner;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @BindView(R.id.add_timer_button)
    Button mAddTimerButton;

    @BindView(R.id.textView14)
    TextView mTextViewTips;

    /**
     * Set only by showEditState and showNormalState; read by the edit menu item and the Back
     * handling.
     */
    private boolean mInEditState = false;
    private ACache aCache;

    /**
     * Receives row actions from the adapter; the delete and enable actions look up the timer's
     * position in TimerManager2 rather than its adapter position.
     */
    DeviceTimerListRecyclerViewAdapter.TimerOnItemClickedListener mOnItemClickedListener = new DeviceTimerListRecyclerViewAdapter.TimerOnItemClickedListener() {
        @Override
        public void onDeleteClicked(Timer timer) {
            mAdapter.notifyDataSetChanged();
            int mTempIndex = TimerManager2.getInstance().getIndex(timer);
            // Works on a copy, so the manager's own list is not changed here; the timer's slot is
            // removed and the remaining timers go to the presenter. Example: timers A, B, C with B
            // at index 1 send [A, C].
            List<Timer> mList = new ArrayList<>(TimerManager2.getInstance().getAllTimer());
            mList.remove(mTempIndex);
            mPresenter.doDeleteTimer(mList);
        }

        @Override
        public void onEnableSwitchChecked(boolean enable, Timer timer) {
            int index = TimerManager2.getInstance().getIndex(timer);
            // An index of -1 is skipped: nothing is sent to the presenter and no loading dialog is
            // shown.
            if (index != -1){
                // The index is set on the presenter first, since doEnableTimer receives only the
                // flag and the timer.
                mPresenter.setIndex(index);
                mPresenter.doEnableTimer(enable, timer);
                showLoadingDialog();
            }
        }

        @Override
        public void onAddDeviceClicked() {
            onAddTimerClick();
        }

        @Override
        public void onArrowClicked(Timer timer) {
            clickEnterInfoActivity(timer);
        }

        @Override
        public void onItemClicked(Timer timer) {
            Log.d(TAG, "onItemClicked() called with: timer = [" + timer + "]");
            clickEnterInfoActivity(timer);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timer_list);
        // Views are bound before setupViews uses them, and IntentInjector fills mDevice through
        // onInjectDevice before the presenter receives it below.
        ButterKnife.bind(this);
        IntentInjector.inject(this);
        setupViews(null);

        if (getIntent() == null) {
            throw new NullPointerException("device is not passed here");
        }

        // Cache named deviceTimerList; showTimerList stores each device's timers in it under that
        // device's MAC address.
        aCache = ACache.get(this,"deviceTimerList");
        mPresenter.setDevice(mDevice);
        mPresenter.setACache(aCache);
        // Results come back through showStartLoadingTimer and then showSuccessLoadingTimer or
        // showErrorLoadingTimer.
        mPresenter.refreshTimerList();

    }

    @InjectIntent("EXTRA_DEVICE")
    public void onInjectDevice(Parcelable parcelable) {
        // Receives the EXTRA_DEVICE parcelable; the unwrapped Device supplies the cache key and is
        // rewrapped into the extras for DeviceTimerInfoActivity.
        mDevice = AppUtil.unwrapDevice(parcelable);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list each time the screen returns to the foreground, for example after
        // DeviceTimerInfoActivity closes, so changed timers appear; before the first successful
        // load this does nothing because mShowed is false.
        showTimerList();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_timer_list_edit, menu);
        // Kept so the loading and empty-state code can hide it and the edit-state code can retitle
        // it.
        mMenu = menu.findItem(R.id.action_edit);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;

        int id = item.getItemId();

        if (id == R.id.action_edit) {
            // The same item toggles by asking the presenter; mInEditState and the item title
            // change only when showEditState or showNormalState runs.
            if (mInEditState) {
                handleBackToNormalState();
            } else {
                handleTurnIntoEditState();
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // In edit mode Back leaves edit mode instead of closing the screen.
        if (mInEditState) {
            handleBackToNormalState();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only presses are inspected; a true result consumes the event so no child view sees it,
        // which turns a tap outside an open swiped row into just closing that row.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (processTouchEvent(ev)) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when some row is swiped open (clamped) and the touch is not on any open
     * row's exposed touchable view; in that case each visible open row is reset to NORMAL. A touch
     * on an exposed view returns false so the control there still gets the press. Only positions
     * from the first to the last visible item are scanned, and holders of other types are skipped.
     */
    private boolean processTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (mAdapter.inClampState()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mTimerRecyclerview.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();

            boolean clickedSlideButton = false;
            for (int i = first; i <= last; i++) {
                RecyclerView.ViewHolder vh = mTimerRecyclerview.findViewHolderForAdapterPosition(i);
                if (vh instanceof DeviceTimerListRecyclerViewAdapter.ViewHolder) {
                    DeviceTimerListRecyclerViewAdapter.ViewHolder holder = (DeviceTimerListRecyclerViewAdapter.ViewHolder) vh;
                    if (holder.isViewClamped() && UIUtil.isPointInsideView(ev.getX(), ev.getY(), holder.getTouchableViewInClampState())) {
                        clickedSlideButton = true;
                        break;
                    }
                }
            }

            if (clickedSlideButton) {
                return result;
            } else {
                for (int i = first; i <= last; i++) {
                    RecyclerView.ViewHolder vh = mTimerRecyclerview.findViewHolderForAdapterPosition(i);
                    if (vh instanceof DeviceTimerListRecyclerViewAdapter.ViewHolder) {
                        DeviceTimerListRecyclerViewAdapter.ViewHolder holder = (DeviceTimerListRecyclerViewAdapter.ViewHolder) vh;
                        if (holder.isViewClamped()) {
                            holder.setClampState(SwipeViewBehavior.ClampState.NORMAL);
                        }
                    }
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setupViews(View rootView) {
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        // Shows the up arrow but hides the action bar's own title; the text is set on
        // mToolbarTitle instead.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_auto_feed);

        // The adapter reports row actions to mOnItemClickedListener, which is set by its field
        // initialiser before this runs.
        mAdapter = new DeviceTimerListRecyclerViewAdapter(mOnItemClickedListener, getContext());

        mTimerRecyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        mTimerRecyclerview.setAdapter(mAdapter);

    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected DeviceTimerListPresenter createPresenterInstance() {
        return new DeviceTimerListPresenter(this);
    }

    private void handleTurnIntoEditState() {
        mPresenter.doTurnIntoEditState();
    }

    private void handleBackToNormalState() {
        mPresenter.doBackToNormalState();
    }

    private void clickEnterInfoActivity(Timer timer) {
        // A null timer opens nothing.
        if (timer != null) {
            Bundle itemBundle = new Bundle();
            itemBundle.putSerializable("EXTRA_DATA_TIMER", timer);
            itemBundle.putParcelable("EXTRA_DATA_DEVICE", Parcels.wrap(mDevice));
            // The timer's position in TimerManager2; a timer the manager does not hold gets -1.
            itemBundle.putInt("index", TimerManager2.getInstance().getIndex(timer));
            this.startActivity(DeviceTimerInfoActivity.class, itemBundle);
        }
    }

    @Override
    public void showStartLoadingTimer() {
        // The spinner replaces the list only when the list is empty, so a refresh with rows
        // already shown keeps them on screen; the edit item is hidden for every load once the menu
        // exists.
        if (mAdapter.getBaseItemCount() == 0) {
            mTimerLoadingProgressBar.setVisibility(View.VISIBLE);
            mTimerEmptyListContainner.setVisibility(View.INVISIBLE);
            mTimerRecyclerview.setVisibility(View.INVISIBLE);
        }
        if (mMenu != null) {
            mMenu.setVisible(false);
        }
    }

    @Override
    public void showSuccessLoadingTimer(List<Timer> timers) {
        // The passed list is not used; showTimerList reads TimerManager2, so the manager must
        // already hold the loaded timers.
        mShowed = true;
        showTimerList();
    }

    private void showTimerList() {
        if (mShowed) {
            // Clearing before refilling makes the adapter match the manager exactly instead of
            // appending duplicates; the same timers are then cached as an array under the device's
            // MAC address.
            mAdapter.clearItems();
            mAdapter.addItems(TimerManager2.getInstance().getAllTimer());
            aCache.put(mDevice.getXDevice().getMacAddress(), TimerManager2.getInstance().getAllTimer().toArray());
            syncItemEmptyState();
            mTimerLoadingProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showErrorLoadingTimer() {
        // The empty or list state is synced first, then the add button is hidden and the tip text
        // changed to the load-failure message, so an empty list shows that message with no add
        // button.
        syncItemEmptyState();
        syncErrorLoadTimer();
        mTimerLoadingProgressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showEditState() {
        mInEditState = true;
        mAdapter.showEditState();
        mMenu.setTitle(R.string.button_done);
    }

    @Override
    public void showNormalState() {
        mInEditState = false;
        mAdapter.showNormalState();
        mMenu.setTitle(R.string.button_edit);
    }

    @Override
    public void showStartDeletingTimer(Timer timer) {
        showLoadingDialog(getString(R.string.dialog_loading));
    }

    @Override
    public void showFinishDeletingTimer() {
        dismissLoadingDialog();
        syncItemEmptyState();
        if (mAdapter.getBaseItemCount() == 0) {
        }
        // Reloads the rows from TimerManager2 after the delete; the syncItemEmptyState call above
        // saw the old adapter contents, and showTimerList runs it again on the new ones once
        // mShowed is true.
        showTimerList();
    }

    @Override
    public void showErrorDeletingTimer() {
        showPromptDialog("delete timer error ");
    }

    @Override
    public void showStartUpdatingTimer(Timer timer) {
        showLoadingDialog(getString(R.string.dialog_loading));
    }

    @Override
    public void showSuccessUpdatingTimer(Timer timer) {
        dismissLoadingDialog();
        showPromptDialog(getString(R.string.feed_task_update_success));
    }

    @Override
    public void showFailUpdatingTimer(Timer timer) {
        dismissLoadingDialog();
        showPromptDialog(getString(R.string.feed_task_update_fail));
    }

    private void syncItemEmptyState() {
        // Showing the add button here undoes a hide from an earlier load error. An empty list
        // shows the empty container, hides the edit item and leaves edit mode, since nothing is
        // left to edit; for example, deleting the last timer drops the count to 0 and returns to
        // normal mode.
        mAddTimerButton.setVisibility(View.VISIBLE);
        if (mAdapter.getBaseItemCount() == 0) {
            mTimerEmptyListContainner.setVisibility(View.VISIBLE);
            mTimerRecyclerview.setVisibility(View.INVISIBLE);
            if (mMenu != null) {
                mMenu.setVisible(false);
            }
            if (mInEditState) {
                showNormalState();
            }
        } else {
            mTimerEmptyListContainner.setVisibility(View.INVISIBLE);
            mTimerRecyclerview.setVisibility(View.VISIBLE);
            if (mMenu != null) {
                mMenu.setVisible(true);
            }
        }
    }

    private void syncErrorLoadTimer() {
        mAddTimerButton.setVisibility(View.INVISIBLE);
        mTextViewTips.setText(R.string.tips_fail_load_timer);
    }

    @OnClick(R.id.add_timer_button)
    public void onAddTimerClick() {
        // Creation is refused once the adapter holds 6 or more items; otherwise a default timer
        // from TimerFactory is sent with EXTRA_DATA_TIMER_CREATE set to true and no index extra.
        if (mAdapter.getItemCount() >= 6) {
            showPromptDialog(getString(R.string.tips_max_5));
        } else {
            Timer newTimer = TimerFactory.createDefaultTimer();
            Bundle itemBundle = new Bundle();
            itemBundle.putBoolean("EXTRA_DATA_TIMER_CREATE", true);
            itemBundle.putSerializable("EXTRA_DATA_TIMER", newTimer);
            itemBundle.putParcelable("EXTRA_DATA_DEVICE", Parcels.wrap(mDevice));
            this.startActivity(DeviceTimerInfoActivity.class, itemBundle);
        }
    }
}
