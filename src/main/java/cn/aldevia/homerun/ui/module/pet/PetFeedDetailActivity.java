/*
 * Shows the list of feed records that the device holds for one position, taken from the intent.
 * onCreate binds views, injects the device, sets the title from KEY_TITLE and then starts
 * obtainFeedDetail with KEY_POSITION. The reply is split into fixed 5-byte records, and each
 * record becomes one row of a RecyclerView built only when the reply has the expected length. The
 * adapter and layout manager are set inside onNext, so the list stays empty until a well-formed
 * reply arrives.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.ByteUtil;
import com.legendmohe.rappid.util.RxUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class PetFeedDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /** device */
    private Device mDevice;
    /**
     * Callers must put the title under KEY_TITLE and an int position under KEY_POSITION, whose key
     * string is "key_data"; onCreate reads both from the intent extras.
     */
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_POSITION = "key_data";

    @InjectIntent("EXTRA_DEVICE")
    public void onInjectDevice(Parcelable device) {
        mDevice = AppUtil.unwrapDevice(device);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feed_detail);
        ButterKnife.bind(this);
        // The device has to be injected before obtainFeedDetail, which reads mDevice.
        IntentInjector.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // getExtras() must not return null here; a missing KEY_POSITION reads as 0.
        int position = getIntent().getExtras().getInt(KEY_POSITION);
        String title = getIntent().getExtras().getString(KEY_TITLE);
        toolbarTitle.setText(title);
        obtainFeedDetail(position);
    }

    private void obtainFeedDetail(int position) {
        showLoadingDialog();
        // The request is retried through RetryWithDelay before onError is reached.
        Observable.create(CmdManager.getInstance().getFeederDetail(mDevice.getXDevice(), position))
                .compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the dialog closes, and the list is left empty with no
                        // message.
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onNext(byte[] response) {
                        dismissLoadingDialog();
                        // one leading byte followed by 5-byte records
                        if (response.length % 5 == 1) {
                            int group = (response.length -1) / 5;
                            List<byte[]> mList = new ArrayList<>();
                            for (int i = 0; i < group; i++) {
                                byte[] data = new byte[5];
                                // Record i starts at offset i*5+1, skipping the leading byte:
                                // record 0 is bytes 1 to 5, record 1 is bytes 6 to 10.
                                System.arraycopy(response, i * data.length + 1, data, 0, data.length);
                                mList.add(data);
                            }
                            recyclerview.setLayoutManager(new LinearLayoutManager(PetFeedDetailActivity.this));
                            recyclerview.setAdapter(new CommonAdapter<byte[]>(PetFeedDetailActivity.this, R.layout.item_pet_feed_detail,
                                    mList) {
                                @Override
                                protected void convert(ViewHolder holder, byte[] s, int position) {
                                    // Bytes 0 and 1 are each padded to two digits and joined with
                                    // a colon, so 7 and 5 show as 07:05.
                                    holder.setText(R.id.tv_feed_time, String.format("%02d", s[0]) + ":" + String.format("%02d", s[1]));
                                    // A zero in byte 4 labels the row with the auto-feed string;
                                    // any other value labels it manual.
                                    holder.setText(R.id.tv_feed_type, s[4] == 0 ? PetFeedDetailActivity.this.getString(R.string.device_control_feed_auto)
                                            : PetFeedDetailActivity.this.getString(R.string.device_control_feed_manual));
                                    byte[] sum = new byte[2];
                                    // Bytes 2 and 3 are copied out and read as one short through
                                    // ByteUtil, then shown with a g suffix.
                                    System.arraycopy(s, 2, sum, 0, sum.length);
                                    holder.setText(R.id.tv_sum, ByteUtil.byteToShort(sum) + "g");
                                }
                            });
                        }

                    }
                });
    }

}
