/*
 * Lets the user pick a date and time on six wheel pickers and write it to a device's real-time
 * clock. onCreate binds views, reads the device from the intent and an optional starting Calendar
 * from EXTRA_DATA, builds the item lists, then asks CmdManager for the device's RTCObject.
 * onResume loads the lists into the wheels and positions them. Wheel selections edit the shared
 * mCalendar, whose month and year also decide the day list. The update button turns the wheel
 * texts into an RTCObject and sends it, while the save action returns mCalendar as the activity
 * result.
 */
package cn.aldevia.homerun.ui.module.camera;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.protocol.app.RTCObject;
import cn.aldevia.homerun.util.AppUtil;
import cn.aldevia.homerun.util.MyUtil;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.WheelViewListener;
import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.RxUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class CameraTimeSettingsActivity extends BaseActivity {

    @BindView(R.id.day_wheelview)
    WheelView mDayWheelview;
    @BindView(R.id.hour_wheelview)
    WheelView mHourWheelview;
    @BindView(R.id.minute_wheelview)
    WheelView mMinuteWheelview;
    @BindView(R.id.month_wheelview)
    WheelView mMonthWheelview;
    @BindView(R.id.second_wheelview)
    WheelView mSecondWheelview;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.year_wheelview)
    WheelView mYearWheelview;
    /**
     * Holds the selected date and time. The wheel listener edits it, syncDaysData reads its month
     * length, and the save action returns it.
     */
    public Calendar mCalendar;
    private Device mDevice;
    public List<String> mDaysData;
    public List<String> mHoursData;
    public List<String> mMinutesData;
    public List<String> mMonthsData;
    public List<String> mSecondsData;
    /**
     * Year labels from the current year minus 50 up to the current year, 51 entries, so index 50
     * is the year at which the list was built.
     */
    public List<String> mYearsData;

    private WheelViewListener mWheelViewListener = new WheelViewListener() {
        @Override
        public void onItemSelected(WheelView view, int index) {
            if (view == mYearWheelview) {
                int curYear = Calendar.getInstance().get(Calendar.YEAR);
                int day = mCalendar.get(Calendar.DATE);
                // Moving to day 1 before changing the year stops a lenient Calendar from rolling
                // over: 29 Feb 2024 set to 2023 would become 1 March. The old day is then clamped,
                // min(29, 28) = 28.
                mCalendar.set(Calendar.DATE, 1);
                // A year index maps back to a year as curYear - 50 + index. For example, with
                // curYear 2024, index 46 gives 2020.
                mCalendar.set(Calendar.YEAR, curYear - 50 + index);
                mCalendar.set(Calendar.DATE, Math.min(day, mCalendar.getActualMaximum(Calendar.DATE)));
                // February's length depends on the year, so the day list is rebuilt too.
                syncDaysData();
                mDayWheelview.setAdapter(new ArrayWheelAdapter<>(mDaysData));
                mDayWheelview.invalidate();
            } else if (view == mMonthWheelview) {
                // the calendar month start from 0. 0 -> January
                int day = mCalendar.get(Calendar.DATE);
                // The same rollover guard applies to months. Setting February directly from 31
                // January would land in March, so the day goes to 1, the month changes, and the
                // old day is clamped to min(31, 28) = 28 in a non-leap year.
                mCalendar.set(Calendar.DATE, 1);
                mCalendar.set(Calendar.MONTH, index);
                mCalendar.set(Calendar.DATE, Math.min(day, mCalendar.getActualMaximum(Calendar.DATE)));
                syncDaysData();
                mDayWheelview.setAdapter(new ArrayWheelAdapter<>(mDaysData));
                mDayWheelview.invalidate();
            } else if (view == mDayWheelview) {
                // Day wheel items start at "01", so index 0 is day 1.
                mCalendar.set(Calendar.DATE, index + 1);
            } else if (view == mHourWheelview) {
                // The hour, minute and second wheels list values from 00 upward, so the index is
                // the value itself.
                mCalendar.set(Calendar.HOUR_OF_DAY, index);
            } else if (view == mMinuteWheelview) {
                mCalendar.set(Calendar.MINUTE, index);
            } else if (view == mSecondWheelview) {
                mCalendar.set(Calendar.SECOND, index);
            }
        }

        @Override
        public void onItemScrollStateChanged(WheelView view, boolean isScrolling) {
            if (view == mYearWheelview && !isScrolling) {

            } else if (view == mMonthWheelview && !isScrolling) {

            } else if (view == mDayWheelview && isScrolling) {
                return;
            }
        }
    };

    @InjectIntent("EXTRA_DEVICE")
    public void injectDevice(Parcelable parcelable) {
        // AppUtil.unwrapDevice turns the EXTRA_DEVICE parcelable into the Device that both
        // commands here are sent to.
        mDevice = AppUtil.unwrapDevice(parcelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_time_settings);
        // Views must be bound and the device injected before the toolbar setup and obtainRTCTime
        // below read them.
        ButterKnife.bind(this);
        IntentInjector.inject(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_camera_time_settings);

        // A Calendar passed in EXTRA_DATA seeds the pickers; otherwise they start at the current
        // time.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("EXTRA_DATA")) {
            mCalendar = (Calendar) getIntent().getExtras().getSerializable("EXTRA_DATA");
        } else {
            mCalendar = Calendar.getInstance();
        }

        // The lists are built after mCalendar is set because syncDaysData reads its month. The
        // wheels receive the lists in onResume.
        setupPickerData();
        obtainRTCTime();
    }

    private void obtainRTCTime() {
        // Asks the device for its clock and moves the wheels to match it. The subscription is
        // handed to addSubscriptionA.
        Subscription obSub = Observable.create(CmdManager.getInstance().getRTCObject(mDevice.getXDevice()))
                .compose(RxUtil.<RTCObject>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<RTCObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(RTCObject rtcObject) {
                        // the device reports a two-digit year
                        for (int i = 0; i < mYearsData.size(); i++) {
                            // The device year has two digits, so each label's last two digits are
                            // compared. For example, "2024" gives 24, and a match selects that
                            // row.
                            int Yeardata = Byte.parseByte(mYearsData.get(i).substring(2, 4));
                            if (Yeardata == rtcObject.year)
                                mYearWheelview.setCurrentItem(i);
                        }
                        // The device counts month and day from 1, while wheel indices start at 0.
                        mMonthWheelview.setCurrentItem(rtcObject.month - 1);
                        mDayWheelview.setCurrentItem(rtcObject.day - 1);
                        mHourWheelview.setCurrentItem(rtcObject.hour);
                        mMinuteWheelview.setCurrentItem((rtcObject.minute));
                        mSecondWheelview.setCurrentItem(rtcObject.second);
                    }
                });
        addSubscriptionA(obSub);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, reloading the wheels from the lists and positioning them from
        // mCalendar.
        setupPicker();
    }

    private void setupPicker() {
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        mYearWheelview.setAdapter(new ArrayWheelAdapter<>(mYearsData));
        // This is the inverse of the listener's mapping: year 2020 with curYear 2024 gives 50 - 4
        // = 46.
        mYearWheelview.setCurrentItem(50 - (curYear - mCalendar.get(Calendar.YEAR)));
        mMonthWheelview.setAdapter(new ArrayWheelAdapter<>(mMonthsData));
        // the calendar month start from 0. 0 -> January
        mMonthWheelview.setCurrentItem(mCalendar.get(Calendar.MONTH));
        mDayWheelview.setAdapter(new ArrayWheelAdapter<>(mDaysData));
        mDayWheelview.setCurrentItem(mCalendar.get(Calendar.DATE) - 1);
        mHourWheelview.setAdapter(new ArrayWheelAdapter<>(mHoursData));
        mHourWheelview.setCurrentItem(mCalendar.get(Calendar.HOUR_OF_DAY));
        mMinuteWheelview.setAdapter(new ArrayWheelAdapter<>(mMinutesData));
        mMinuteWheelview.setCurrentItem(mCalendar.get(Calendar.MINUTE));
        mSecondWheelview.setAdapter(new ArrayWheelAdapter<>(mSecondsData));
        mSecondWheelview.setCurrentItem(mCalendar.get(Calendar.SECOND));

        mYearWheelview.setWheelViewListener(mWheelViewListener);
        mMonthWheelview.setWheelViewListener(mWheelViewListener);
        mDayWheelview.setWheelViewListener(mWheelViewListener);
        mHourWheelview.setWheelViewListener(mWheelViewListener);
        mMinuteWheelview.setWheelViewListener(mWheelViewListener);
        mSecondWheelview.setWheelViewListener(mWheelViewListener);
    }

    private void setupPickerData() {
        syncYearsData();
        syncMonthsData();
        syncDaysData();
        syncHoursData();
        syncMinutesData();
        syncSecondsData();
    }

    private void syncYearsData() {
        mYearsData = new ArrayList<>();
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = curYear - 50; i < curYear + 1; i++) {
            mYearsData.add(i + "");
        }
    }

    private void syncMonthsData() {
        mMonthsData = Arrays.asList(getResources().getStringArray(R.array.month));
    }

    private void syncDaysData() {
        mDaysData = new ArrayList<>();
        // Uses the length of mCalendar's current month, e.g. 29 entries "01".."29" for February
        // 2024.
        for (int i = 0; i < mCalendar.getActualMaximum(Calendar.DATE); i++) {
            mDaysData.add(String.format("%02d", i + 1));
        }
    }

    private void syncHoursData() {
        mHoursData = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            mHoursData.add(String.format("%02d", i));
        }
    }

    private void syncMinutesData() {
        mMinutesData = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mMinutesData.add(String.format("%02d", i));
        }
    }

    private void syncSecondsData() {
        mSecondsData = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            mSecondsData.add(String.format("%02d", i));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean mbRet = false;
        switch (item.getItemId()) {
            case R.id.action_save:
                saveDateAndFinish();
                mbRet = true;
                break;
            default:
                mbRet = super.onOptionsItemSelected(item);
                break;

        }
        return mbRet;
    }

    private void saveDateAndFinish() {
        // Returns the Calendar edited by the wheels; the device clock is not written here.
        setResult(Activity.RESULT_OK, CommonUtil.bundleForPair("EXTRA_DATA", mCalendar));
        finish();
    }

    @OnClick(R.id.btnUpdateTime)
    public void onClick() {
        // Builds the date text from the wheel labels rather than from mCalendar. The month is
        // written as index + 1 without padding, so March gives "3".
        Date dd = MyUtil.str2Date(
                mYearsData.get(mYearWheelview.getCurrentItem()).substring(0, 4) + "-" +
                        (mMonthWheelview.getCurrentItem() + 1) + "-" +
                        mDaysData.get(mDayWheelview.getCurrentItem()).substring(0, 2) + "  " +
                        mHoursData.get(mHourWheelview.getCurrentItem()).substring(0, 2) + ":" +
                        mMinutesData.get(mMinuteWheelview.getCurrentItem()).substring(0, 2) + ":" +
                        mSecondsData.get(mSecondWheelview.getCurrentItem()).substring(0, 2),
                "yyyy-MM-dd HH:mm:ss");
        // A null date from str2Date means nothing is sent and no dialog is shown.
        if (dd != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(dd);
            // Calendar numbers Sunday as 1, so subtracting 1 gives Sunday 0 through Saturday 6.
            int week = cal.get(Calendar.DAY_OF_WEEK) - 1;
            RTCObject ro = new RTCObject();
            // Keeps the year's last two digits, so 2024 becomes 24, the same two-digit form
            // compared in obtainRTCTime.
            int ty = Integer.parseInt(Integer.toString(cal.get(Calendar.YEAR)).substring(2, 4));
            ro.year = (byte) ty;
            ro.month = (byte) (cal.get(Calendar.MONTH) + 1);
            ro.day = (byte) cal.get(Calendar.DAY_OF_MONTH);
            ro.hour = (byte) cal.get(Calendar.HOUR_OF_DAY);
            ro.minute = (byte) cal.get(Calendar.MINUTE);
            ro.second = (byte) cal.get(Calendar.SECOND);
            ro.weekday = (byte) week;
            // The loading dialog shown here is dismissed in saveRTCTime on the first result or on
            // error.
            showLoadingDialog();
            saveRTCTime(ro);
        }
    }

    private void saveRTCTime(RTCObject rtcObject) {
        // Sends the RTCObject to the device through CmdManager, retried via RetryWithDelay(5, 5).
        Subscription saveSub = Observable.create(CmdManager.getInstance().setRTCObject(mDevice.getXDevice(), rtcObject))
                .compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Whether the write fails or succeeds, the dialog closes, and no other
                        // feedback is given here.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(byte[] bytes) {
                        dismissLoadingDialog();
                    }
                });
        addSubscriptionA(saveSub);
    }
}
