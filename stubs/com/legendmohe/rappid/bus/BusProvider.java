// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.bus;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The app-wide buses: an Otto bus for UI events and an Rx bus for enum events. Both deliver on the
 * main thread, whatever thread posts.
 */
public final class BusProvider {

    private BusProvider() {
    }

    public static Bus getUIBusInstance() {
        return LazyHolder.UI_BUS;
    }

    public static RxBus getRxBusInstance() {
        return LazyHolder.RX_BUS;
    }

    private static class MainThreadBus extends Bus {

        private final Handler mMainHandler = new Handler(Looper.getMainLooper());

        MainThreadBus() {
            super(ThreadEnforcer.ANY);
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                super.post(event);
            } else {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        MainThreadBus.super.post(event);
                    }
                });
            }
        }
    }

    private static class LazyHolder {
        private static final Bus UI_BUS = new MainThreadBus();
        private static final RxBus RX_BUS = new RxBus();
    }
}
