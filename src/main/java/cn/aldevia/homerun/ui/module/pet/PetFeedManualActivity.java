/*
 * Screen for manually dispensing food from a feeder device and moving its bowl. onCreate binds
 * views, reads the device from the launching intent, passes it to the presenter, and starts two
 * flows: a 3-second poll of the remaining food through the presenter, and a feeder-info request
 * whose 3-byte reply drives the bowl status text and animation. The arc seekbar and plus/minus
 * buttons choose an amount from 0 to 200, which the start button hands to the presenter. Results
 * come back through the PetFeedManualView callbacks, which close the loading dialog and show a
 * prompt; bowl position updates also arrive as an Rx bus event.
 */
package cn.aldevia.homerun.ui.module.pet;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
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
import cn.aldevia.homerun.mvp.presenter.PetFeedManualViewPresenter;
import cn.aldevia.homerun.mvp.view.PetFeedManualView;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.protocol.strategy.CatFeedStrategy;
import cn.aldevia.homerun.protocol.strategy.DogFeedStrategy;
import cn.aldevia.homerun.protocol.strategy.FeedCaculator;
import cn.aldevia.homerun.protocol.strategy.FeedStrategy;
import cn.aldevia.homerun.service.PollTaskExService;
import cn.aldevia.homerun.ui.custom.ArcSeekbarView;
import cn.aldevia.homerun.util.AppUtil;

import com.legendmohe.intentinjector.InjectIntent;
import com.legendmohe.intentinjector.IntentInjector;
import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxSubscribeEnum;
import com.legendmohe.rappid.mvp.MvpBaseAppCompatActivity;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.util.RxUtil;

import io.xlink.wifi.sdk.XDevice;

import rx.Observable;
import rx.Subscriber;

public class PetFeedManualActivity extends MvpBaseAppCompatActivity<PetFeedManualViewPresenter> implements PetFeedManualView {

    private static final String TAG = "PetFeedManualActivity";

    /**
     * Amount at seekbar progress 1.0; progress scales linearly from 0 up to this value.
     */
    private static final short MAX_FEED_COUNT = 200;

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
    @BindView(R.id.close_feeder_door)
    ImageView mCloseFeederDoor;
    @BindView(R.id.start_feed_button)
    LinearLayout startFeedButton;

    @BindView(R.id.tv_bowl_status)
    TextView tvBowlStatus;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.iv_sub)
    ImageView ivSub;
    @BindView(R.id.tv_advice_weight)
    TextView tvAdvice;

    private Device mDevice;

    /**
     * Amount currently chosen on the seekbar, 0 to MAX_FEED_COUNT, sent unchanged when feeding
     * starts.
     */
    private int mCurrentAmount;
    private short mTotalFoodAmount;
    /**
     * Set by the first poll result, success or failure, so the loading dialog from onCreate is
     * dismissed once and later polls only refresh the total.
     */
    private boolean hasInit;

    /**
     * Last AnimationDrawable started on mFoodLevelIndocator, kept so the next bowl update can stop
     * it.
     */
    private AnimationDrawable anim;

    Handler mHandler = new Handler();
    private ArcSeekbarView.ArcSeekbarListener mArcSeekbarListener = new ArcSeekbarView.ArcSeekbarListener() {

        @Override
        public void onProgressChanged(ArcSeekbarView seekbarView, float progress) {
            setFoodAmountIndocator(progress);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pet_feed_manual);
        // Views must be bound before setupViews and the click and seekbar callbacks use them.
        ButterKnife.bind(this);
        // Fills mDevice through onInjectDevice from the EXTRA_DEVICE extra; setupViews, the
        // presenter and getFeederInfo below all dereference it, so this must run first.
        IntentInjector.inject(this);
        BusProvider.getRxBusInstance().register(this);

        setupViews(null);
        mPresenter.setDevice(mDevice);
        showLoadingDialog();
        // 轮询更新剩余粮食
        mHandler.post(refreshRunnable);

        //更新喂食器情况
        getFeederInfo(mDevice.getXDevice());
    }

    @Override
    protected PetFeedManualViewPresenter createPresenterInstance() {
        return new PetFeedManualViewPresenter(this);
    }

    @InjectIntent("EXTRA_DEVICE")
    public void onInjectDevice(Parcelable data) {
        mDevice = AppUtil.unwrapDevice(data);
    }

    public Device getDevice() {
        return mDevice;
    }

    @Override
    public void setupViews(View rootView) {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(R.string.activity_title_feed_manual);

        // 总量初始定为3kg
        mTotalFoodAmount = 3000;

        // Every progress change the seekbar reports goes through setFoodAmountIndocator, keeping
        // pointer, amount text and button icons in step.
        mSeekbarview.setListener(mArcSeekbarListener);
        mSeekbarview.setProgress(0);

        mLevelHintTextvew.setText(getString(R.string.feed_manual_feed_level_hint, mDevice.getPetName()));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 计算当前建议投放量，并展示
     */
    private void caculatorAndShowAdviceFeedAmount() {
        String adviceString = "";
        String breed = mDevice.getBreed();
        int ageMonth = -1;

        // Breed is read as three underscore-separated parts: the middle one picks a dog or cat
        // strategy and the last is parsed as the age in months. Any other shape or species leaves
        // tvAdvice untouched.
        String[] breedArray = breed.split("_");
        if (breedArray.length == 3){
            String type = breedArray[1];
            FeedStrategy feedStrategy = null;
            if (type.equalsIgnoreCase("dog")) {
                feedStrategy = new DogFeedStrategy();
            }else if (type.equalsIgnoreCase("cat")){
                feedStrategy = new CatFeedStrategy();
            }
            if (feedStrategy!=null) {
                // A non-numeric age makes parseInt throw; the exception is caught and only logged,
                // so the advice line keeps its previous state.
                try {
                    ageMonth = Integer.parseInt(breedArray[2]);

                    FeedCaculator feedCaculator = new FeedCaculator(feedStrategy);
                    double adviceG = feedCaculator.caculator(mDevice.getBornDate(), ageMonth);
                    // The calculator signals no advice with -1 or -2, which hides the line; any
                    // other value is multiplied by 1000 and truncated, so 0.1255 shows as 125.
                    if (adviceG != -2 && adviceG != -1){
                        tvAdvice.setVisibility(View.VISIBLE);
                        adviceString = String.format(getString(R.string.tips_advice_feed_weight),(int)(adviceG*1000));
                        tvAdvice.setText(adviceString);
                    }else {
                        tvAdvice.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        }

    }

    private void setFoodAmountIndocator(float progress) {
        // Progress 0 to 1 maps to a pointer angle of -90 to 90 degrees and an amount of 0 to 200;
        // at progress 0.5 the pointer is at 0 degrees and the amount is 100.
        mPointerImageview.setRotation(-90f + 180f * progress);
        mCurrentAmount = (int) (MAX_FEED_COUNT * progress);
        mFoodAmountTextview.setText(getString(R.string.feed_manual_amount, mCurrentAmount));

        // At either end, the button that cannot move further shows its grey icon; anywhere
        // between, both are yellow.
        if (progress<=0){
            ivAdd.setImageResource(R.mipmap.jia_yelow);
            ivSub.setImageResource(R.mipmap.jian_grey);
        }else if (progress>=1){
            ivAdd.setImageResource(R.mipmap.jia_grey);
            ivSub.setImageResource(R.mipmap.jian_yellow);
        }else {
            ivAdd.setImageResource(R.mipmap.jia_yelow);
            ivSub.setImageResource(R.mipmap.jian_yellow);
        }
    }

    @OnClick({R.id.close_feeder_door, R.id.start_feed_button, R.id.iv_add, R.id.iv_sub})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_feed_button:
                showLoadingDialog();
                mPresenter.doFeedManual(mCurrentAmount);
                break;
            case R.id.close_feeder_door:
                showLoadingDialog();
                mPresenter.doControlBowl(false);
                break;
            case R.id.iv_add:
                // Each tap moves progress by 0.005, one unit of the 200 range (0.005 × 200 = 1),
                // clamped to stay within 0 and 1.
                mSeekbarview.setProgress(Math.min(1,mSeekbarview.getProgress()+0.005f));
                break;
            case R.id.iv_sub:
                mSeekbarview.setProgress(Math.max(0,mSeekbarview.getProgress()-0.005f));
                break;
        }
    }

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            mPresenter.refreshRemainFoodAmount();
            // Re-posting itself turns this into a 3000 ms loop that runs until onDestroy removes
            // it; the first run is the post in onCreate.
            mHandler.postDelayed(this, 3000);
        }
    };

    @Override
    public void showRemainFoodAmount(short remainFoodAmount) {
        // Replaces the 3000 placeholder set in setupViews with the value the device reports.
        mTotalFoodAmount = remainFoodAmount;
        mTotalFoodAmountTextivew.setText(getString(R.string.feed_manual_total_allocation, Integer.toString(mTotalFoodAmount)));
        if (!hasInit) {
            dismissLoadingDialog();
            setFoodAmountIndocator(0);
            hasInit = true;
        }
    }

    @Override
    public void showErrorRefreshRemainFoodAmount(Throwable e) {
        // Only a failure before any result is reported; errors on later polls are ignored, and the
        // last total stays on screen.
        if (!hasInit) {
            dismissLoadingDialog();
            showPromptDialog(getString(R.string.error_refresh_remain_food_amount));
            hasInit = true;
        }
    }

    @Override
    public void showFeedManualSuccess(byte result) {
        dismissLoadingDialog();
        showPromptDialog(getString(R.string.success_feed_manual));
    }

    @Override
    public void showFeedManualError(Throwable tr) {
        dismissLoadingDialog();
        showPromptDialog(getString(R.string.error_feed_manual));
    }


    @Override
    public void showControlBowlError(Throwable throwable) {
        dismissLoadingDialog();
        showPromptDialog(getString(R.string.error_control_bowl));
    }

    @Override
    public void showControlBowlSuccess(boolean result,byte status) {
        dismissLoadingDialog();

        // Status 1 shows the closing text and redraws the bowl as state 3, which in
        // showBowlStatusChange2's static branch falls to anim_pull_static. Status 2 maps to state
        // 2 and anim_push_static. Any other status only shows the generic success prompt.
        if (status==1){
            showPromptDialog(getString(R.string.tips_bowl_out));
            tvBowlStatus.setText(R.string.bowl_closing);
            showBowlStatusChange2(new byte[]{0, 0, 3});
        }
        else if (status==2){
            showPromptDialog(getString(R.string.tips_bowl_in));

            tvBowlStatus.setText(R.string.bowl_opening);
            showBowlStatusChange2(new byte[]{0, 0, 2});
        }else {
            showPromptDialog(getString(R.string.success_control_bowl));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusProvider.getRxBusInstance().unregister(this);
        // Stops the 3-second poll so the handler no longer calls the presenter once the activity
        // is gone.
        mHandler.removeCallbacks(refreshRunnable);
    }

    @RxSubscribeEnum
    public void update(PollTaskExService.Event key, Object data) {
        switch (key) {
            case BOWLPOSITON:
                byte[] bowlInfoData = (byte[]) data;
                // Only three-byte payloads are shown; anything else is dropped without changing
                // the display.
                if (bowlInfoData!=null && bowlInfoData.length==3){
                    showBowlStatusChange2(bowlInfoData);
                }
                break;
        }
    }

    private void showBowlStatusChange2(byte[] bowlInfoData) {
        showBowlStatusChange(bowlInfoData[2]);

        // anim may still hold a drawable from an earlier call; it is stopped before the image
        // changes, and in static cases 0 and 1 no new animation takes its place.
        if (anim!=null && anim.isRunning()){
            anim.stop();
        }
        // Byte 1 chooses the image set: 0 gives still frames or a one-shot push/pull animation,
        // any other value a looping one. Byte 2 is the bowl state passed to showBowlStatusChange;
        // 0, 1 and 2 have their own images, and every other value uses the pull image.
        if (bowlInfoData[1]==0) {
            switch (bowlInfoData[2]) {
                case 0:
                    mFoodLevelIndocator.setImageResource(R.mipmap.animation1);
                    break;
                case 1:
                    mFoodLevelIndocator.setImageResource(R.mipmap.animation4);
                    break;
                case 2:
                    mFoodLevelIndocator.setImageResource(R.drawable.anim_push_static);
                    // The cast requires the resource to be an animation-list; any other drawable
                    // type would throw ClassCastException here.
                    anim = (AnimationDrawable)mFoodLevelIndocator.getDrawable();
                    anim.start();
                    break;
                default:
                    mFoodLevelIndocator.setImageResource(R.drawable.anim_pull_static);
                    anim = (AnimationDrawable)mFoodLevelIndocator.getDrawable();
                    anim.start();
                    break;
            }
        }else {
            switch (bowlInfoData[2]) {
                case 0:
                    mFoodLevelIndocator.setImageResource(R.drawable.anim_in_loop);
                    break;
                case 1:
                    mFoodLevelIndocator.setImageResource(R.drawable.anim_out_loop);
                    break;
                case 2:
                    mFoodLevelIndocator.setImageResource(R.drawable.anim_push_loop);
                    break;
                default:
                    mFoodLevelIndocator.setImageResource(R.drawable.anim_pull_loop);
                    break;
            }

            anim = (AnimationDrawable)mFoodLevelIndocator.getDrawable();
            anim.start();
        }
    }

    /**
     * 显示食盆状态
     * @param bowlQualityLevel
     */
    private void showBowlStatusChange(byte bowlQualityLevel) {
          // State 0 reads closed, 1 opened, 2 opening, and any other value closing, matching the
          // default branch in showBowlStatusChange2.
          if (bowlQualityLevel==0) {
              tvBowlStatus.setText(R.string.bowl_closed);
          }else if (bowlQualityLevel==1){
              tvBowlStatus.setText(R.string.bowl_opened);
          }else if (bowlQualityLevel==2){
              tvBowlStatus.setText(R.string.bowl_opening);
          }else {
              tvBowlStatus.setText(R.string.bowl_closing);
          }
    }

    /**
     * 获取喂食器信息
     * @param device
     */
    private void getFeederInfo(XDevice device) {
        // The command from CmdManager is wrapped in an Observable, scheduled through
        // RxUtil.applySchedulers and retried via RetryWithDelay(5, 5); a final error reaches the
        // empty onError, leaving the bowl display as it was.
        Observable.create(CmdManager.getInstance().getFeederInfo(device))
                .compose(RxUtil.applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(byte[] bowlInof) {
                        // Same length check as the bus path in update, so both sources give
                        // showBowlStatusChange2 only three-byte data.
                        if (bowlInof==null || bowlInof.length!=3) return;
                        showBowlStatusChange2(bowlInof);
                    }
                });
    }
}
