/*
 * Lets the user pick a date on three wheels (year, month, day) by editing one Calendar, and
 * returns that Calendar under "EXTRA_DATA" when the save action is chosen. The Calendar starts
 * from the same extra if present, otherwise from the current time. onCreate builds the list data,
 * onResume attaches adapters, positions the wheels from the Calendar and registers one shared
 * listener, and selections then write back into the Calendar, rebuilding the day list whenever
 * year or month changes. The year wheel covers the fifty years before the current one plus the
 * current year, so index 0 is the current year minus 50. A date later than now is refused with a
 * prompt instead of being returned.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.bigkoo.pickerview.listener.WheelViewListener;
import com.legendmohe.rappid.ui.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DatePickerActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.year_wheelview)
    WheelView mYearWheelview;
    @BindView(R.id.month_wheelview)
    WheelView mMonthWheelview;
    @BindView(R.id.day_wheelview)
    WheelView mDayWheelview;

    /**
     * Backing lists for the three wheels; mDaysData is rebuilt to the length of the Calendar's
     * current month.
     */
    public List<String> mYearsData, mMonthsData, mDaysData;
    public Calendar mCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_date_picker);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_born_date_picker);

        // getExtras() can be null when the activity is started without extras, so it is checked
        // before containsKey.
        if(getIntent().getExtras() != null &&
                getIntent().getExtras().containsKey("EXTRA_DATA")){
            mCalendar = (Calendar) getIntent().getExtras().getSerializable("EXTRA_DATA");
        }else{
            mCalendar = Calendar.getInstance();
        }


        setupPickerData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The wheels are configured here rather than in onCreate, so every resume re-creates the
        // adapters and re-positions the wheels from mCalendar.
        setupPicker();
    }

    private WheelViewListener mWheelViewListener = new WheelViewListener(){
        @Override
        public void onItemSelected(WheelView wheelView, int index) {
            if(wheelView == mYearWheelview){
                int curYear = Calendar.getInstance().get(Calendar.YEAR);
                int day = mCalendar.get(Calendar.DAY_OF_MONTH);
                // Dropping to day 1 before changing year or month keeps a day like 31 from rolling
                // the Calendar into the following month; the old day is then clamped, e.g. day 31
                // with February in a non-leap year becomes 28.
                mCalendar.set(Calendar.DAY_OF_MONTH, 1);

                // Index is an offset from the current year minus 50, so index 50 is the current
                // year and index 48 is two years earlier.
                mCalendar.set(Calendar.YEAR, curYear - 50 + index);
                // The month is re-applied from the month wheel so the clamp below measures the
                // month the user actually sees.
                mCalendar.set(Calendar.MONTH, mMonthWheelview.getCurrentItem());
                mCalendar.set(Calendar.DAY_OF_MONTH,
                        Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

                // The day list is rebuilt for the new month length and a fresh adapter is set,
                // because the old adapter still holds the previous count.
                syncDaysData();
                mDayWheelview.setAdapter(new ArrayWheelAdapter<>(mDaysData));
                mDayWheelview.invalidate();
            }else if (wheelView == mMonthWheelview){
                int day = mCalendar.get(Calendar.DAY_OF_MONTH);
                mCalendar.set(Calendar.DAY_OF_MONTH, 1);
                mCalendar.set(Calendar.MONTH, index);
                mCalendar.set(Calendar.DAY_OF_MONTH,
                        Math.min(day, mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));

                syncDaysData();
                mDayWheelview.setAdapter(new ArrayWheelAdapter<>(mDaysData));
                mDayWheelview.invalidate();
            }else if (wheelView == mDayWheelview){
                // The day list starts at "01", so wheel index 0 is day 1.
                mCalendar.set(Calendar.DAY_OF_MONTH, index + 1);
            }
        }

        @Override
        public void onItemScrollStateChanged(WheelView wheelView, boolean scrollState) {
            if(wheelView == mYearWheelview && !scrollState){

            }else if(wheelView == mMonthWheelview && !scrollState){

            }else if(wheelView == mDayWheelview && !scrollState){

            }
        }
    };

    private void setupPicker(){
        int curYear = Calendar.getInstance().get(Calendar.YEAR);

        mYearWheelview.setAdapter(new ArrayWheelAdapter<>(mYearsData));
        // Inverts the year mapping: a stored year three before the current one gives index 50 - 3
        // = 47.
        mYearWheelview.setCurrentItem(50 - (curYear - mCalendar.get(Calendar.YEAR)));

        mMonthWheelview.setAdapter(new ArrayWheelAdapter<>(mMonthsData));
        // Calendar.MONTH is zero-based, so it is used directly as the index into the month list.
        mMonthWheelview.setCurrentItem(mCalendar.get(Calendar.MONTH));

        mDayWheelview.setAdapter(new ArrayWheelAdapter<>(mDaysData));
        mDayWheelview.setCurrentItem(mCalendar.get(Calendar.DAY_OF_MONTH) - 1);

        mYearWheelview.setWheelViewListener(mWheelViewListener);
        mMonthWheelview.setWheelViewListener(mWheelViewListener);
        mDayWheelview.setWheelViewListener(mWheelViewListener);
    }

    private void setupPickerData(){
        syncYearsData();
        syncMonthsData();
        syncDaysData();
    }

    /**
     * The loop runs from current year minus 50 up to and including the current year, giving 51
     * entries in ascending order.
     */
    private void syncYearsData(){
        mYearsData = new ArrayList<>();
        int curYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = curYear - 50; i < curYear + 1; i++) {
            mYearsData.add(i + "");
        }
    }

    private void syncMonthsData(){
        mMonthsData = Arrays.asList(getResources().getStringArray(R.array.month));
    }

    private void syncDaysData() {

        mDaysData = new ArrayList<>();
        // One entry per day of mCalendar's current month, zero-padded to two digits, e.g. 30
        // entries "01" to "30" for a 30-day month.
        for (int i = 0; i < mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            mDaysData.add(String.format("%02d",i + 1));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save action is handled here; every other item, including home/up, goes to the
        // superclass.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_save:
                saveDateAndFinish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    private void saveDateAndFinish(){
        // mCalendar keeps the time of day it was created with, so when it started from the current
        // time, choosing today passes because that moment is already past.
        if(mCalendar.getTimeInMillis() > Calendar.getInstance().getTimeInMillis()){
            showPromptDialog(getString(R.string.tips_time_future));
        }else{
            Intent resultIntent = new Intent();
            // The Calendar is sent back as a Serializable under the same key this screen reads on
            // start.
            resultIntent.putExtra("EXTRA_DATA", mCalendar);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }
}
