/*
 * Reconnect loop for offline devices. startService adds a device id to a set, and a single
 * main-thread round runs 10 s after it is scheduled. Each round drops ids whose device is gone or
 * online, calls connectDevice for the rest and schedules the next round while any remain. When the
 * set empties the service stops itself, and onDestroy removes any pending round.
 */
package cn.aldevia.homerun.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.model.Device;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Started service that tries again, every few seconds, to connect each device it was started for,
 * until that device is no longer offline or the service is stopped.
 */
public class AutoReconnectService extends Service {

    private static final String TAG = "AutoReconnectService";

    private static final String EXTRA_DEVICE_ID = "extra_device_id";
    private static final long RECONNECT_PERIOD = 10 * 1000;

    /**
     * Bound to the main looper, so each attempt runs on the main thread like the other connects.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    // XDevice ids of the devices to reconnect
    private Set<Integer> mDeviceIds = new HashSet<>();
    /**
     * True while a round is posted, so onStartCommand posts none of its own. It is cleared at the
     * start of a round, which then posts the next one itself if needed.
     */
    private boolean mScheduled;

    private Runnable mReconnectRunnable = new Runnable() {
        @Override
        public void run() {
            mScheduled = false;
            Iterator<Integer> iterator = mDeviceIds.iterator();
            while (iterator.hasNext()) {
                Device device = DeviceManager.getInstance().getItem(iterator.next());
                // Removed devices and devices that came back are dropped.
                if (device == null || device.getState() == Device.State.ONLINE) {
                    // Removing through the iterator avoids a ConcurrentModificationException from
                    // changing the set while walking it.
                    iterator.remove();
                } else {
                    Log.d(TAG, "reconnecting device " + device.getXDevice().getMacAddress());
                    DeviceManager.getInstance().connectDevice(device);
                }
            }
            if (mDeviceIds.isEmpty()) {
                // For example, with ids 5 and 7 queued and 5 back online, round one drops 5 and
                // reconnects 7. Round two finds 7 online and stops the service.
                stopSelf();
            } else {
                scheduleReconnect();
            }
        }
    };

    public static void startService(Context context, Device device) {
        Intent intent = new Intent(context, AutoReconnectService.class);
        intent.putExtra(EXTRA_DEVICE_ID, device.getXDevice().getDeviceId());
        context.startService(intent);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, AutoReconnectService.class);
        context.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A failed attempt marks the device offline again and so starts this service again; the
        // set and the single pending round keep that from adding more attempts.
        if (intent != null && intent.hasExtra(EXTRA_DEVICE_ID)) {
            // The default 0 is never used, since hasExtra was checked, and a duplicate id is
            // absorbed by the set.
            mDeviceIds.add(intent.getIntExtra(EXTRA_DEVICE_ID, 0));
        }
        if (!mScheduled) {
            scheduleReconnect();
        }
        // super's result lets the system restart the service with a null intent. Such a start adds
        // no id, and a round with an empty set stops the service.
        return super.onStartCommand(intent, flags, startId);
    }

    private void scheduleReconnect() {
        mScheduled = true;
        mHandler.postDelayed(mReconnectRunnable, RECONNECT_PERIOD);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mReconnectRunnable);
        super.onDestroy();
    }
}
