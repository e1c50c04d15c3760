/*
 * Polls a device's remaining battery while the fragment is resumed and shows the first byte of
 * each reply in the ControlPanelView. Each refresh sends one CmdManager battery request. When it
 * completes, the next refresh is scheduled on the main-looper handler 20 seconds later, or 5
 * seconds after an error, and handleMessage runs it. Pausing sets mIsPause and removes the pending
 * message, and resuming starts a fresh cycle.
 */
package cn.aldevia.homerun.mvp.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.mvp.view.ControlPanelView;
import cn.aldevia.homerun.protocol.CmdManager;

import com.legendmohe.rappid.mvp.MvpBaseFragmentPresenter;
import com.legendmohe.rappid.util.RxUtil;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

public class ControlPanelViewPresenter extends MvpBaseFragmentPresenter<ControlPanelView> implements
        Handler.Callback {
    public ControlPanelViewPresenter(ControlPanelView view) {
        super(view);
    }

    /**
     * Must be set before onFragmentResume for polling to run; while it is null, refreshBattery
     * does nothing and schedules no follow-up, so polling stays stopped until the next resume.
     */
    private Device mDevice;

    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device mDevice) {
        this.mDevice = mDevice;
    }

    public static final int MSG_REFRESH_BATTERY = 100;

    /**
     * Bound to the main looper, so handleMessage and each refresh it triggers start on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);
    private boolean mIsPause = false;

    private static final long BATTERY_REFRESH_ERROR_DELAY = 5000L;
    /**
     * 1000 * 20 = 20000 ms between successful reads, against 5000 ms after a failed one.
     */
    private static final long BATTERY_REFRESH_DELAY = 1000 * 20;

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        mIsPause = false;
        refreshBattery();
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        mIsPause = true;
        mHandler.removeMessages(MSG_REFRESH_BATTERY);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REFRESH_BATTERY:
                // Removes any other queued refresh first, so one cycle of requests runs at a time.
                mHandler.removeMessages(MSG_REFRESH_BATTERY);
                refreshBattery();
                break;
            default:
                break;
        }
        // Returns true for every message; any other what value is consumed with no action.
        return true;
    }

    private void refreshBattery() {
        if (mDevice != null) {
            Subscription rbSub = Observable.create(CmdManager.getInstance().getRemainBattery(mDevice.getXDevice()))
                    .compose(RxUtil.<byte[]>applySchedulers())
                    .subscribe(new Subscriber<byte[]>() {
                        @Override
                        public void onCompleted() {
                            // mIsPause is checked so a reply that arrives after pause does not
                            // restart the loop that onFragmentPause stopped.
                            if (!mIsPause) {
                                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_BATTERY, BATTERY_REFRESH_DELAY);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (!mIsPause) {
                                mHandler.sendEmptyMessageDelayed(MSG_REFRESH_BATTERY, BATTERY_REFRESH_ERROR_DELAY);
                            }
                        }

                        @Override
                        public void onNext(byte[] aByte) {
                            if (getView() != null) {
                                // Only the first byte of the reply is passed on as the battery
                                // value.
                                getView().showBatteryUpdate(aByte[0]);
                            }
                        }
                    });
            // Added to the presenter's mCompositeSubscription so the request is held alongside its
            // other subscriptions.
            mCompositeSubscription.add(rbSub);
        }
    }
}
