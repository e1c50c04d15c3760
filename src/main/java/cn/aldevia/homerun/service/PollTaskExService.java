/*
 * Polls the feeder's bowl state. onCreate posts a runnable on the main looper that calls
 * pollBowlState and reposts itself every 3 s until onDestroy removes it. Each poll sends the
 * get-feeder-info command only when no such request is out and the feed screen's device is
 * connected or online, with a 10 s timeout. Replies go to the Rx bus and failures are only logged.
 * The one Subscription field tracks the request in flight and is unsubscribed on destroy.
 */
package cn.aldevia.homerun.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import cn.aldevia.homerun.HomeRunApplication;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.protocol.CmdConstant;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.ui.module.pet.PetFeedManualActivity;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxEvent;
import com.legendmohe.rappid.util.RxUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;

/**
 * Started service that, while it runs, asks the connected feeder for its bowl state every few
 * seconds and posts each reply on the Rx bus as Event.BOWLPOSITON with the 3 reply bytes.
 * The event names no device, so only the device of the open feed screen is polled, while it is
 * connected or online.
 */
public class PollTaskExService extends Service {

    private static final String TAG = "PollTaskExService";

    /**
     * Milliseconds from the end of one poll to the start of the next.
     */
    private static final long POLL_PERIOD = 3000;
    // A dropped task never reports, so a request not answered by then ends with an error.
    private static final long POLL_TIMEOUT = 10 * 1000;

    public enum Event {
        BOWLPOSITON
    }

    /**
     * Bound to the main looper, because CmdManager sends its commands from the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The request in flight or the last one. Rx unsubscribes a Subscriber once it completes or
     * errors, so a finished request no longer blocks the next poll.
     */
    private Subscription mPollSubscription;

    private Runnable mPollRunnable = new Runnable() {
        @Override
        public void run() {
            pollBowlState();
            // Reposted after every run, even when the poll was skipped, so polling keeps the same
            // pace until onDestroy.
            mHandler.postDelayed(this, POLL_PERIOD);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The first poll comes one period after creation, not at once.
        mHandler.postDelayed(mPollRunnable, POLL_PERIOD);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mPollRunnable);
        if (mPollSubscription != null) {
            // Unsubscribing drops a pending reply, so no event is posted after the service is
            // gone.
            mPollSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void pollBowlState() {
        // The feeder-info command has one fixed task id, and CmdManager drops a task whose id
        // is live, so no request is sent while ours or another screen's is still out.
        if ((mPollSubscription != null && !mPollSubscription.isUnsubscribed())
                || CmdManager.getInstance().getTask(CmdConstant.CmdType.D_CMD_TYPE_GET_FEEDER_INFO) != null) {
            return;
        }
        // The device of the feed screen on top, as the device list holds it; none without one.
        Activity current = HomeRunApplication.getCurrentActivity();
        Device device = current instanceof PetFeedManualActivity
                ? DeviceManager.getInstance().getDevice(((PetFeedManualActivity) current).getDevice().getXDevice()) : null;
        if (device == null || !(device.isConnected() || device.getState() == Device.State.ONLINE)) {
            return;
        }
        mPollSubscription = Observable.create(CmdManager.getInstance().getFeederInfo(device.getXDevice()))
                .timeout(POLL_TIMEOUT, TimeUnit.MILLISECONDS)
                .compose(RxUtil.<byte[]>applySchedulers())
                .subscribe(new Subscriber<byte[]>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The next poll asks again.
                        Log.d(TAG, "onError() called with: e = [" + e + "]");
                    }

                    @Override
                    public void onNext(byte[] bowlInfo) {
                        // The event carries the raw byte[] from getFeederInfo; listeners match on
                        // Event.BOWLPOSITON to read it.
                        BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(Event.BOWLPOSITON, bowlInfo));
                    }
                });
    }
}
