package cn.aldevia.homerun.ui.module.pet;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.model.FeedHistoryRecord;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.ui.adapter.PetFeedListAdapter;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.ui.BaseRecyclerViewAdapter;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.RxUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.parceler.Parcels;

import rx.Observable;
import rx.Subscriber;

/**
 * Feeding history of a device: reads the daily records from the feeder once, charts them in a
 * weekly or monthly PetHistoryChartFragment and lists them. A row opens that day's meals in
 * PetFeedDetailActivity.
 */
public class PetFeedHistoryActivity extends BaseActivity {

    /**
     * Flag of the MvpBaseEvent posted on the UI bus. A SUCCESS event carries the
     * List<FeedHistoryRecord>, newest day first.
     */
    public enum Event {
        SUCCESS
    }

    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private RadioGroup mChartTypeRadiogroup;
    private RecyclerView mRecyclerview;

    private PetFeedListAdapter mAdapter;
    private Device mDevice;
    /**
     * Null until the feeder has answered.
     */
    private List<FeedHistoryRecord> mRecords;

    @InjectIntent("EXTRA_DEVICE")
    public void onInjectDevice(Parcelable device) {
        mDevice = AppUtil.unwrapDevice(device);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_feed_history);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        mChartTypeRadiogroup = (RadioGroup) findViewById(R.id.chart_type_radiogroup);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Must run before readFeedRecords, which dereferences mDevice.
        IntentInjector.inject(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.label_feed_history);

        mAdapter = new PetFeedListAdapter(mRecordClickedListener);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerview.setAdapter(mAdapter);

        mChartTypeRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showChart(checkedId == R.id.monthly_radiobutton ? PetHistoryChartFragment.Type.MONTHLY
                        : PetHistoryChartFragment.Type.WEEKLY);
            }
        });
        mChartTypeRadiogroup.check(R.id.weekly_radiobutton);

        readFeedRecords();
    }

    private void showChart(PetHistoryChartFragment.Type type) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.chart_container, PetHistoryChartFragment.newInstance(type, mDevice))
                .commitNow();
        // Once this screen is started, commitNow has also started the new chart, which registers
        // on the UI bus in onStart, so the records read earlier reach it at once.
        postRecords();
    }

    private void readFeedRecords() {
        showLoadingDialog();
        addSubscriptionA(Observable.create(CmdManager.getInstance().readFeedRecord(mDevice.getXDevice()))
                .compose(RxUtil.<byte[]>applySchedulers())
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        showPromptDialog(getString(R.string.tips_fail_load_feed_history));
                    }

                    @Override
                    public void onNext(byte[] response) {
                        dismissLoadingDialog();
                        mRecords = parseFeedRecords(response);
                        mAdapter.clearItems();
                        mAdapter.addItems(mRecords);
                        postRecords();
                    }
                }));
    }

    /**
     * The reply to 0x0F is one leading byte (the number of days) followed by one 3-byte record per
     * day, newest first: the number of meals, then the grams fed as a big-endian short. Record i is
     * the day PetFeedDetailActivity asks the feeder for with index i. A trailing partial record is
     * dropped.
     */
    private static List<FeedHistoryRecord> parseFeedRecords(byte[] response) {
        List<FeedHistoryRecord> records = new ArrayList<>();
        for (int offset = 1; offset + 3 <= response.length; offset += 3) {
            FeedHistoryRecord record = new FeedHistoryRecord();
            record.count = response[offset] & 0xFF;
            record.amount = (short) (((response[offset + 1] & 0xFF) << 8) | (response[offset + 2] & 0xFF));
            records.add(record);
        }
        return records;
    }

    private void postRecords() {
        if (mRecords != null) {
            BusProvider.getUIBusInstance().post(new MvpBaseEvent<>(Event.SUCCESS, mRecords));
        }
    }

    private BaseRecyclerViewAdapter.OnItemClickedListener<FeedHistoryRecord> mRecordClickedListener
            = new BaseRecyclerViewAdapter.OnItemClickedListener<FeedHistoryRecord>() {
        @Override
        public void onItemClicked(FeedHistoryRecord item) {
            int position = mRecords.indexOf(item);
            // Record i is i days before today.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DATE, -position);
            String title = calendar.get(Calendar.YEAR) + "/" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DATE);

            Bundle bundle = CommonUtil.bundleForPair("EXTRA_DEVICE", Parcels.wrap(mDevice));
            bundle.putInt(PetFeedDetailActivity.KEY_POSITION, position);
            bundle.putString(PetFeedDetailActivity.KEY_TITLE, title);
            startActivity(PetFeedDetailActivity.class, bundle);
        }
    };
}
