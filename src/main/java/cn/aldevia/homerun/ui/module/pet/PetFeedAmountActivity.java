/*
 * Lets the user choose a manual feed amount on an arc seekbar and returns it to the calling
 * screen. onCreate binds the views, injects the device from the intent, and sets up the toolbar
 * and seekbar listener. Every onResume asks the device for its remaining food amount over an Rx
 * command and shows it. Progress changes from the arc, or from the add and subtract buttons, flow
 * through setFoodAmountIndocator, which rotates the pointer and updates mSelectedAmount. Save
 * returns that amount as an int result and closes the screen.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.aldevia.homerun.R;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.ui.custom.ArcSeekbarView;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.util.ByteUtil;
import com.legendmohe.rappid.util.RxUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class PetFeedAmountActivity extends BaseActivity {

    /** device */
    private Device mDevice;
    /** 最大喂食量 */
    private static final short MAX_FEED_COUNT = 200;
    /** [input]总量 */
    private short mTotalFoodAmount;
    /** [output]选择的大小 */
    private int mSelectedAmount;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.toolbar_title)
    TextView mToolbarTitle;
    @BindView(R.id.food_level_indocator)
    ImageView mFoodLevelIndocator;
    @BindView(R.id.total_food_amount_textivew)
    TextView mTotalFoodAmountTextivew;
    @BindView(R.id.seekbarview)
    ArcSeekbarView mSeekbarview;
    @BindView(R.id.pointer_imageview)
    ImageView mPointerImageview;
    @BindView(R.id.min_food_amount_textview)
    TextView mMinFoodAmountTextview;
    @BindView(R.id.max_food_amount_textview)
    TextView mMaxFoodAmountTextview;
    @BindView(R.id.level_hint_textvew)
    TextView mLevelHintTextvew;
    @BindView(R.id.food_amount_textview)
    TextView mFoodAmountTextview;

    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_sub)
    ImageView ivSub;
    @BindView(R.id.save_button)
    LinearLayout saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_feed_amount);
        ButterKnife.bind(this);
        IntentInjector.inject(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_feed_amount);

        // This value is replaced by the device's reply in refreshRemainFoodAmount and is not read
        // anywhere else in this class.
        mTotalFoodAmount = 3000;
        mSeekbarview.setListener(mArcSeekbarListener);
        mSeekbarview.setProgress(0.0f);
        mLevelHintTextvew.setText(getString(R.string.feed_manual_feed_level_hint, mDevice.getPetName()));
    }

    /**
     * The listener is the single route from arc movement to the pointer, the amount text and
     * mSelectedAmount.
     */
    private ArcSeekbarView.ArcSeekbarListener mArcSeekbarListener = new ArcSeekbarView.ArcSeekbarListener() {
        @Override
        public void onProgressChanged(ArcSeekbarView view, float progress) {
            setFoodAmountIndocator(progress);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Running the query on every resume means that coming back to this screen fetches the
        // total again and resets the shown selection to 0.
        refreshRemainFoodAmount();
    }

    @InjectIntent("EXTRA_DEVICE")
    public void onInjectDevice(Parcelable device) {
        // The device arrives wrapped as a Parcelable extra and is unwrapped by AppUtil before use.
        mDevice = AppUtil.unwrapDevice(device);
    }

    private void setFoodAmountIndocator(float progress) {
        // Progress 0 puts the pointer at -90 degrees, 0.5 at 0 and 1 at 90, so the pointer sweeps
        // a half circle.
        float rotation = -90 + 180 * progress; // 起始位在-90度
        mPointerImageview.setRotation(rotation);
        // The cast truncates the amount: progress 0.5 gives 100, while 0.999 gives 199 rather than
        // 200.
        int newAmount = (int) (progress * MAX_FEED_COUNT);
        mSelectedAmount = newAmount;
        mFoodAmountTextview.setText(getString(R.string.feed_manual_amount, mSelectedAmount));

        //更新按钮
        if (progress <= 0) {
            ivAdd.setImageResource(R.mipmap.jia_yelow);
            ivSub.setImageResource(R.mipmap.jian_grey);
        } else if (progress >= 1) {
            ivAdd.setImageResource(R.mipmap.jia_grey);
            ivSub.setImageResource(R.mipmap.jian_yellow);
        } else {
            ivAdd.setImageResource(R.mipmap.jia_yelow);
            ivSub.setImageResource(R.mipmap.jian_yellow);
        }
    }

    @OnClick({R.id.save_button, R.id.iv_add, R.id.iv_sub})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_button:
                Intent data = new Intent();
                // The caller reads the chosen amount from the EXTRA_DATA int extra in its activity
                // result.
                data.putExtra("EXTRA_DATA", mSelectedAmount);
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.iv_add:
                // One step of 0.005 equals 1/200 of the range, one unit of MAX_FEED_COUNT;
                // Math.min keeps progress at or below 1. The amount text and mSelectedAmount
                // change here only if the seekbar reports the new progress to mArcSeekbarListener.
                mSeekbarview.setProgress(Math.min(1.f, mSeekbarview.getProgress() + 0.005f));
                break;
            case R.id.iv_sub:
                // Math.max keeps progress at or above 0 when subtracting at the low end.
                mSeekbarview.setProgress(Math.max(0, mSeekbarview.getProgress() - 0.005f));
                break;
        }
    }

    public void refreshRemainFoodAmount() {
        showLoadingDialog();
        // The device command runs on the schedulers from RxUtil, and failures are retried through
        // RetryWithDelay before onError is reached.
        Subscription refreshAmountSub = Observable.create(CmdManager.getInstance().getRemainFoodAmount(mDevice.getXDevice()))
                .compose(RxUtil.<byte[]>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        // Once the retries are used up, the loading dialog is closed and an error
                        // prompt is shown; the total text keeps its previous content.
                        showPromptDialog(getString(R.string.error_refresh_remain_food_amount));
                    }

                    @Override
                    public void onNext(byte[] response) {
                        dismissLoadingDialog();
                        // The reply bytes are read as one short through ByteUtil, so the total is
                        // limited to the short range.
                        mTotalFoodAmount = ByteUtil.byteToShort(response);
                        // This resets the pointer, the amount text and mSelectedAmount to zero but
                        // does not move the seekbar's own progress.
                        setFoodAmountIndocator(0.0f);
                        mTotalFoodAmountTextivew.setText(getString(R.string.feed_manual_total_allocation,
                                Integer.toString(mTotalFoodAmount)));
                    }
                });
        addSubscriptionA(refreshAmountSub);
    }
}
