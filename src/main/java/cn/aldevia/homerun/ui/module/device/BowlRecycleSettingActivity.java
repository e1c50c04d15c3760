/*
 * Lets the user turn automatic bowl recycling on or off for one device, with a delay of 10 to 60
 * minutes in steps of 5. On start the wheel is hidden and a read request (byte 0xFF) goes out
 * through CmdManager; the one-byte reply then sets the switch and wheel to the device's current
 * value. Toggling the switch changes only local state, and nothing is sent until the done menu
 * item is chosen. syncView keeps the wheel's visibility in step with the switch.
 */
package cn.aldevia.homerun.ui.module.device;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.ui.custom.SwitchButton;
import cn.aldevia.homerun.util.AppUtil;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.lib.WheelView;
import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.ui.BaseDialogFragment;
import com.legendmohe.rappid.util.RxUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class BowlRecycleSettingActivity extends BaseActivity {

    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.toolbar_title) TextView toolbarTitle;
    @BindView(R.id.btn_switch) SwitchButton btnSwitch;
    @BindView(R.id.wheelview) WheelView wheelview;
    /**
     * Wheel labels, filled once by initData; index i stands for 10 + 5*i minutes.
     */
    List<String> options = new ArrayList<>();
    private ArrayWheelAdapter mAdapter;

    private Device mDevice;

    /**
     * Receives the EXTRA_DEVICE extra when IntentInjector.inject runs in onCreate; both commands
     * below read mDevice, so injection must happen before they are sent.
     */
    @InjectIntent("EXTRA_DEVICE")
    public void onInjectDevice(Parcelable device) {
        mDevice = AppUtil.unwrapDevice(device);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bowl_set);
        ButterKnife.bind(this);
        IntentInjector.inject(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarTitle.setText(getString(R.string.action_bowl_set));
        // Starts in the off state so the wheel stays hidden until the device reports its setting.
        btnSwitch.closeSwitch();
        syncView();
        // 0xFF (-1) reads the current setting from the device
        syncBowlRecycleTime((byte) 0xFF);
    }

    private void syncView() {
        if (btnSwitch.isSwitchOpen()) {
            // The adapter is built only when the wheel is first shown, so initData never appends
            // the options twice.
            if (mAdapter == null) {
                initData();
                mAdapter = new ArrayWheelAdapter<>(options);
                wheelview.setAdapter(mAdapter);
                wheelview.setCurrentItem(0);
                wheelview.setLabel(getString(R.string.bowl_recycle_after_min));
                wheelview.setAdapterLabel(true);
                wheelview.setFuckTextSize(16.f);
                wheelview.setGravity(Gravity.LEFT);
            }
            wheelview.setVisibility(View.VISIBLE);
        } else {
            wheelview.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps each i from 10 to 60 that is divisible by 5, giving eleven entries: "10", "15", ...,
     * "60".
     */
    private void initData() {
        for (int i = 10; i <= 60; i++) {
            if (i % 5 == 0) {
                options.add(i + "");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done: {
                if (btnSwitch.isSwitchOpen()) {
                    // Maps the wheel index to minutes. For example, index 4 gives 10 + 4*5 = 30,
                    // and the largest value, 60, still fits in a signed byte.
                    syncBowlRecycleTime((byte) (10 + wheelview.getCurrentItem() * 5));
                } else {
                    // 100 turns recycling off
                    setBowlEnable((byte) 100);
                }
            }
            break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void syncBowlRecycleTime(final byte data) {
        showLoadingDialog();
        // The same setBowlRecycleTime command serves reads (0xFF) and writes; the reply goes to
        // the Subscriber below, and the subscription is handed to addSubscriptionA.
        Subscription s = Observable.create(CmdManager.getInstance().setBowlRecycleTime(mDevice.getXDevice(), data)).compose(RxUtil.applySchedulers()).retryWhen(new RetryWithDelay(5, 5)).subscribe(new Subscriber<byte[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On failure only the loading dialog closes; the switch and wheel keep their
                // state.
                dismissLoadingDialog();
            }

            @Override
            public void onNext(byte[] bytes) {
                dismissLoadingDialog();
                // A reply that is not exactly one byte is ignored once the dialog closes.
                if (bytes.length == 1) {
                    if (data != (byte) 0xFF) {
                        // For a write, status 0 means success, and the screen finishes when the
                        // prompt is confirmed. Any other status shows the failure prompt and
                        // leaves the screen open.
                        if (bytes[0] == 0) {
                            showPromptDialog(getString(R.string.bowl_recycle_success)).setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                                @Override
                                public void onDialogConfirm(DialogInterface dialog) {
                                    finish();
                                }
                            });
                        } else {
                            showPromptDialog(getString(R.string.bowl_recycle_fail));
                        }
                    } else {
                        // For a read, 100 means off. A value from 10 to 60 that is divisible by 5
                        // turns the switch on and selects its index; for example, 25 selects
                        // (25-10)/5 = 3. Any other value leaves the view unchanged.
                        if (bytes[0] == (byte) 100) {
                            btnSwitch.closeSwitch();
                            syncView();
                        } else if (bytes[0] >= 10 && bytes[0] <= 60 && bytes[0] % 5 == 0) {
                            btnSwitch.openSwitch();
                            // syncView has to run before setCurrentItem, because it creates the
                            // wheel's adapter on first use.
                            syncView();
                            wheelview.setCurrentItem((bytes[0] - 10) / 5);
                        }

                    }
                }
            }
        });
        addSubscriptionA(s);
    }

    private void setBowlEnable(final byte data) {
        showLoadingDialog();
        // Uses the same command as syncBowlRecycleTime, but on a reply it only closes the dialog
        // and refreshes the wheel's visibility; the status byte is not checked.
        Subscription s = Observable.create(CmdManager.getInstance().setBowlRecycleTime(mDevice.getXDevice(), data)).compose(RxUtil.applySchedulers()).retryWhen(new RetryWithDelay(5, 5)).subscribe(new Subscriber<byte[]>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissLoadingDialog();
            }

            @Override
            public void onNext(byte[] bytes) {
                dismissLoadingDialog();
                syncView();
            }
        });
        addSubscriptionA(s);
    }

    /**
     * Flips the switch and then shows or hides the wheel to match; the ViewBinder routes
     * btn_switch clicks here.
     */
    @OnClick(R.id.btn_switch)
    public void onClick() {
        if (btnSwitch.isSwitchOpen()) {
            btnSwitch.closeSwitch();
            syncView();
        } else {
            btnSwitch.openSwitch();
            syncView();
        }
    }
}
