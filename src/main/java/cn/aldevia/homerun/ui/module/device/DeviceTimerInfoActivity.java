/*
 * Shows one feeding timer for editing or creation and saves it through the presenter. onCreate
 * reads the create flag, the Timer and an index from the intent, while IntentInjector supplies the
 * Device through onInjectDevice. The presenter receives both before setupViews fills the switch,
 * weekday buttons, time wheels and amount text from mTimer. Switch and weekday choices live only
 * in the views' selected flags until the done menu item runs handleSaveTimer, which copies the
 * view state onto a clone of the timer and hands a whole new timer list to the presenter. The feed
 * amount returns from PetFeedAmountActivity and is written onto mTimer, and the presenter reports
 * progress back through the show callbacks.
 */
package cn.aldevia.homerun.ui.module.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.manager.TimerManager2;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.model.Timer;
import cn.aldevia.homerun.mvp.presenter.DeviceTimerInfoPresenter;
import cn.aldevia.homerun.mvp.view.DeviceTimerInfoView;
import cn.aldevia.homerun.ui.module.pet.PetFeedAmountActivity;
import cn.aldevia.homerun.util.AppUtil;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;
import com.legendmohe.rappid.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.parceler.Parcels;

public class DeviceTimerInfoActivity extends MvpBaseAppCompatActivity<DeviceTimerInfoPresenter> implements DeviceTimerInfoView {

    private final static String TAG = "DeviceTimerTaskActivity";

    /**
     * Maps each weekday to its button id. It lights the buttons from the timer and, on save, reads
     * every button back; Hashtable iteration order does not matter because each day is set on its
     * own.
     */
    private static final Map<Timer.WeekDay, Integer> sWeekDayResMap = new Hashtable<>();

    static {
        sWeekDayResMap.put(Timer.WeekDay.SUN, R.id.device_timer_sun_button);
        sWeekDayResMap.put(Timer.WeekDay.MON, R.id.device_timer_mon_button);
        sWeekDayResMap.put(Timer.WeekDay.TUE, R.id.device_timer_tue_button);
        sWeekDayResMap.put(Timer.WeekDay.WED, R.id.device_timer_wed_button);
        sWeekDayResMap.put(Timer.WeekDay.THU, R.id.device_timer_thu_button);
        sWeekDayResMap.put(Timer.WeekDay.FRI, R.id.device_timer_fri_button);
        sWeekDayResMap.put(Timer.WeekDay.SAT, R.id.device_timer_sat_button);
    }

    public static final String EXTRA_DATA_DEVICE = "EXTRA_DATA_DEVICE";
    public static final String EXTRA_DATA_TIMER = "EXTRA_DATA_TIMER";
    public static final String EXTRA_DATA_TIMER_CREATE = "EXTRA_DATA_TIMER_CREATE";

    /**
     * Matched in onActivityResult to recognise the reply from PetFeedAmountActivity.
     */
    private static final int REQUEST_FEED_AMOUNT = 1;

    @BindView(R.id.device_timer_turn_on_switch)
    ImageView mDeviceTimerTurnOnSwitch;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;

    @BindView(R.id.timer_info_ampm_wheelview)
    WheelView mTimerInfoAmpmWheelview;
    @BindView(R.id.timer_info_hour_wheelview)
    WheelView mTimerInfoHourWheelview;
    @BindView(R.id.timer_info_minute_wheelview)
    WheelView mTimerInfoMinuteWheelview;

    @BindView(R.id.food_amount_textview)
    TextView mFoodAmountTextview;

    /**
     * Set by onInjectDevice while IntentInjector.inject runs in onCreate, before the presenter
     * receives it.
     */
    private Device mDevice;

    /**
     * Position of mTimer in TimerManager2's timer list, read from the "index" extra with 0 as
     * default. Only the update path uses it, to replace that entry.
     */
    private int mIndex;
    private boolean mIsCreateTimer;
    private Timer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_timer_info);
        // Views are bound first so setupViews can use them. IntentInjector runs before setDevice
        // so mDevice is already filled.
        ButterKnife.bind(this);
        IntentInjector.inject(this);

        // Only a missing intent is rejected. Absent extras yield false, null and 0, and setupViews
        // needs a non-null timer.
        if (getIntent() == null) {
            throw new NullPointerException("device or timer is not passed here");
        }

        mIsCreateTimer = getIntent().getBooleanExtra(EXTRA_DATA_TIMER_CREATE, false);
        mTimer = (Timer) getIntent().getSerializableExtra(EXTRA_DATA_TIMER);
        mIndex = getIntent().getIntExtra("index", 0);

        mPresenter.setDevice(mDevice, mTimer);

        setupViews(null);
    }

    @InjectIntent(EXTRA_DATA_DEVICE)
    public void onInjectDevice(Parcelable parcelable) {
        mDevice = AppUtil.unwrapDevice(parcelable);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        final int itemId = item.getItemId();
        // Done triggers the save. Every other item, including the up arrow, goes to the base
        // class.
        if (itemId == R.id.action_done) {
            handleSaveTimer();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void setupViews(View rootView) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_feed_auto_info);

        // These sync steps only read mTimer and write view state, so their order does not matter.
        syncSwitchState();
        syncWeekDayState();
        syncTimePickerValue();
        // The quantity is shown in grams; for example, 30 is shown as "30g".
        mFoodAmountTextview.setText(mTimer.getQuantity() + "g");
    }

    /**
     * In 12-hour mode the hour wheel has 12 items and the AM/PM wheel picks the half. For example,
     * hour 15 selects PM (15 > 11) and hour item 15 % 12 = 3, shown as "03". In 24-hour mode 15 %
     * 24 = 15 and the AM/PM wheel is hidden.
     */
    private void syncTimePickerValue() {
        int hourCount;
        List<String> hourData = new ArrayList<>();
        if (android.text.format.DateFormat.is24HourFormat(getContext())) {
            hourCount = 24;
            mTimerInfoAmpmWheelview.setVisibility(View.GONE);
        } else {
            hourCount = 12;
            mTimerInfoAmpmWheelview.setVisibility(View.VISIBLE);
            List<String> ampmData = new ArrayList<>(Arrays.asList("AM", "PM"));
            mTimerInfoAmpmWheelview.setAdapter(new ArrayWheelAdapter<>(ampmData));
            mTimerInfoAmpmWheelview.setCurrentItem(mTimer.getHour() <= 11 ? 0 : 1);
            mTimerInfoAmpmWheelview.setCyclic(false);
        }
        for (int i = 0; i < hourCount; i++) {
            // Zero-padded labels keep each item's index equal to the value it shows, which
            // getWheelviewSelectedTime relies on.
            hourData.add(String.format("%02d", i));
        }

        mTimerInfoHourWheelview.setAdapter(new ArrayWheelAdapter<>(hourData));
        mTimerInfoHourWheelview.setCurrentItem(mTimer.getHour() % hourCount);
        mTimerInfoHourWheelview.setCyclic(false);

        List<String> minuteData = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            minuteData.add(String.format("%02d", i));
        }
        mTimerInfoMinuteWheelview.setAdapter(new ArrayWheelAdapter<>(minuteData));
        // The minute index is the minute value itself, so mTimer's minute must be in 0..59.
        mTimerInfoMinuteWheelview.setCurrentItem(mTimer.getMinute());
        mTimerInfoMinuteWheelview.setCyclic(false);
    }

    private void syncSwitchState() {
        mDeviceTimerTurnOnSwitch.setSelected(mTimer.isEnabled());
    }

    private void syncWeekDayState() {
        // Only selects buttons; days not in the list keep the state they had when the layout was
        // inflated, and a null or empty list changes nothing.
        final List<Timer.WeekDay> weekDays = mTimer.getEnableWeekDays();
        if (weekDays == null || weekDays.size() == 0) {
            return;
        }

        for (Timer.WeekDay weekDay : weekDays) {
            if (weekDay != null && sWeekDayResMap.containsKey(weekDay)) {
                // The map's ids must point at Button views, or this cast fails.
                Button v = (Button) findViewById(sWeekDayResMap.get(weekDay));
                v.setSelected(true);
            }
        }
    }

    /**
     * Reverses syncTimePickerValue. For example, PM (item 1) with hour item 3 gives 3 + 12 = 15,
     * while AM keeps 3. It checks the 24-hour setting again, so that setting decides whether the
     * AM/PM wheel counts.
     */
    private WheelviewTime getWheelviewSelectedTime() {
        int hour = mTimerInfoHourWheelview.getCurrentItem();
        if (!android.text.format.DateFormat.is24HourFormat(getContext())) {
            hour += mTimerInfoAmpmWheelview.getCurrentItem() == 1 ? 12 : 0;
        }
        int minute = mTimerInfoMinuteWheelview.getCurrentItem();

        return new WheelviewTime(hour, minute);
    }

    /**
     * A plain pair that carries the 24-hour hour and the minute out of getWheelviewSelectedTime.
     */
    private static class WheelviewTime {
        int hour;
        int minute;

        public WheelviewTime(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected DeviceTimerInfoPresenter createPresenterInstance() {
        return new DeviceTimerInfoPresenter(this);
    }

    @OnClick(R.id.device_timer_turn_on_switch)
    public void onSwitchClick() {
        // Toggles only the view's selected flag; handleSaveTimer reads that flag when done is
        // pressed.
        mDeviceTimerTurnOnSwitch.setSelected(!mDeviceTimerTurnOnSwitch.isSelected());
    }

    @OnClick({R.id.device_timer_sun_button, R.id.device_timer_mon_button, R.id.device_timer_tue_button, R.id.device_timer_wed_button,
            R.id.device_timer_thu_button, R.id.device_timer_fri_button, R.id.device_timer_sat_button})
    public void onWeekdayButtonClick(View v) {
        Button weekDayButton = (Button) v;
        // The button's selected flag is the only record of the choice, and handleSaveTimer reads
        // it back for every day.
        weekDayButton.setSelected(!weekDayButton.isSelected());
        switch (v.getId()) {
            case R.id.device_timer_sun_button:
                break;
            case R.id.device_timer_mon_button:
                break;
            case R.id.device_timer_tue_button:
                break;
            case R.id.device_timer_wed_button:
                break;
            case R.id.device_timer_thu_button:
                break;
            case R.id.device_timer_fri_button:
                break;
            case R.id.device_timer_sat_button:
                break;
        }
    }

    @OnClick(R.id.food_amount_container)
    public void onAmountClick() {
        Intent i = new Intent(this, PetFeedAmountActivity.class);
        // Passes the current device under "EXTRA_DEVICE", wrapped with Parceler so it fits in a
        // Bundle.
        i.putExtras(CommonUtil.bundleForPair("EXTRA_DEVICE", Parcels.wrap(mDevice)));
        startActivityForResult(i, REQUEST_FEED_AMOUNT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled reply or any other request leaves the amount unchanged. An OK reply without
        // "EXTRA_DATA" sets the amount to 0.
        if (requestCode == REQUEST_FEED_AMOUNT && resultCode == Activity.RESULT_OK) {
            int iQuality = data.getIntExtra("EXTRA_DATA", 0);
            mFoodAmountTextview.setText(iQuality + "g");
            mTimer.setQuantity(iQuality);
        }
    }

    private void handleSaveTimer() {
        final boolean isEnable = mDeviceTimerTurnOnSwitch.isSelected();

        final WheelviewTime selectedTime = getWheelviewSelectedTime();
        final int hour = selectedTime.hour;
        final int minute = selectedTime.minute;

        // The edits go onto the object returned by mTimer.clone(), not onto mTimer, and quantity
        // comes from mTimer as set by onActivityResult.
        Timer changedTimer = mTimer.clone();
        changedTimer.setEnabled(isEnable);
        changedTimer.setHour(hour);
        changedTimer.setMinute(minute);

        // Every day is set explicitly, true or false, from its button, so days the user turned off
        // are cleared on the saved timer.
        for (Timer.WeekDay weekDay : sWeekDayResMap.keySet()) {
            Button btn = (Button) findViewById(sWeekDayResMap.get(weekDay));
            final boolean selected = btn.isSelected();
            changedTimer.setWeekDayEnable(weekDay, selected);
        }

        // an existing timer is always written back, changed or not
        boolean needSave = true;

        List<Timer> mTempTimerList;
        if (mIsCreateTimer) {
            // Creating appends the new timer to a copy of the full list, and the presenter
            // receives the entire list, not just the one timer.
            mTempTimerList = new ArrayList<>(TimerManager2.getInstance().getAllTimer());
            mTempTimerList.add(changedTimer);
            mPresenter.doCreateTimer(mTempTimerList);
        } else {
            if (needSave) {
                mTempTimerList = new ArrayList<>(TimerManager2.getInstance().getAllTimer());
                // remove(int) takes out the entry at mIndex, and the changed timer goes in at the
                // same spot. For example, [A, B, C] with index 1 becomes [A, changed, C]. An index
                // outside the list throws IndexOutOfBoundsException.
                mTempTimerList.remove(mIndex);
                mTempTimerList.add(mIndex, changedTimer);
                mPresenter.doUpdateTimer(mTempTimerList);
            } else {
                showNotChangeTimerHint();
            }
        }
    }

    private void showNotChangeTimerHint() {
        showPromptDialog("Not change anything!");
    }

    @Override
    public void showTimerConflict(final Timer timer) {
    }

    @Override
    public void showStartSavingTimer() {
        // The loading dialog stays up until a finish callback dismisses it.
        showLoadingDialog(getString(R.string.dialog_loading));
    }

    @Override
    public void showFinishSavingTimer() {
        dismissLoadingDialog();
        // A successful save closes the screen and returns to the caller.
        finish();
    }

    @Override
    public void showErrorSavingTimer() {
        // A failed save shows a prompt and keeps the screen open, so the user can try again.
        showPromptDialog(getString(R.string.time_info_save_fail));
    }

    @Override
    public void showStartCreatingTimer() {
        showLoadingDialog(getString(R.string.dialog_loading));
    }

    @Override
    public void showFinishCreatingTimer() {
        dismissLoadingDialog();
        // Same as after a save: a successful create closes the screen.
        finish();
    }

    @Override
    public void showErrorCreatingTimer() {
        // A failed create shows a prompt and leaves the edited values in place.
        showPromptDialog(getString(R.string.error_create_timer_fail));
    }
}
