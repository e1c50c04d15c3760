// Stand-in for the Hi-Flying SmartLink Wi-Fi provisioning library (com.hiflying.smartlink): written from the app's
// calls only. Provisioning puts every simulated feeder that waits for Wi-Fi (io.xlink.wifi.sdk.SimulatedFeeder)
// on the named Wi-Fi, where a LAN scan then finds it. The listener hears on the main thread: onLinked for each
// feeder and onCompleted, or onTimeOut when no feeder was waiting.
package com.hiflying.smartlink.v7;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.hiflying.smartlink.OnSmartLinkListener;
import com.hiflying.smartlink.SmartLinkedModule;

import io.xlink.wifi.sdk.SimulatedFeeder;

import java.util.Collections;
import java.util.List;

public class MulticastSmartLinker {

    private volatile OnSmartLinkListener mListener;
    // the provisioning under way; 0 when none
    private int mRun;
    private int mLastRun;

    public static MulticastSmartLinker getInstance() {
        return LazyHolder.INSTANCE;
    }

    public void setOnSmartLinkListener(OnSmartLinkListener listener) {
        mListener = listener;
    }

    /**
     * The simulated Wi-Fi takes any password.
     */
    public synchronized void start(Context context, String password, final String ssid) {
        final int run = ++mLastRun;
        mRun = run;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isRunning(run)) {
                    return;
                }
                List<SimulatedFeeder> joined = TextUtils.isEmpty(ssid)
                        ? Collections.<SimulatedFeeder>emptyList() : SimulatedFeeder.joinWifi(ssid);
                for (SimulatedFeeder feeder : joined) {
                    OnSmartLinkListener listener = mListener;
                    if (isRunning(run) && listener != null) {
                        listener.onLinked(new SmartLinkedModule(feeder.getMacAddress(), ssid));
                    }
                }
                OnSmartLinkListener listener = mListener;
                if (isRunning(run) && listener != null) {
                    stop();
                    if (joined.isEmpty()) {
                        // Comes on the next main-loop turn, while the real SmartLink linker
                        // reports a timeout only once its timeout period has passed.
                        listener.onTimeOut();
                    } else {
                        listener.onCompleted();
                    }
                }
            }
        });
    }

    public synchronized void stop() {
        mRun = 0;
    }

    private synchronized boolean isRunning(int run) {
        return mRun == run;
    }

    private static class LazyHolder {
        private static final MulticastSmartLinker INSTANCE = new MulticastSmartLinker();
    }
}
