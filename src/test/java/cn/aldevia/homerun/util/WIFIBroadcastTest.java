/*
 * Registers a WIFIBroadcast receiver for the three Wi-Fi actions, as the Wi-Fi setting screens do,
 * and adds a recording listener to the static ehList. It then sends one broadcast per action and
 * idles the main looper so they are delivered, and checks which callbacks ran and in what order.
 * The listener is removed after the test because the list is shared.
 */
package cn.aldevia.homerun.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WIFIBroadcastTest {

    /**
     * Names of the callbacks, in the order they are called.
     */
    private final List<String> mCalls = new ArrayList<>();

    private final WIFIBroadcast.EventHandler mHandler = new WIFIBroadcast.EventHandler() {
        @Override public void wifiDisconnect() { mCalls.add("disconnect"); }
        @Override public void wifiConnected() { mCalls.add("connected"); }
        @Override public void scanResultsAvaiable() { mCalls.add("scan"); }
        @Override public void wifiStatusNotification() { mCalls.add("status"); }
        @Override public void handleConnectChange() { mCalls.add("change"); }
    };

    @After
    public void tearDown() {
        // ehList is static, so the handler must be removed or it would keep receiving calls in
        // later tests.
        WIFIBroadcast.ehList.remove(mHandler);
    }

    @Test
    public void registeredReceiverNotifiesListenersOfWifiBroadcasts() {
        // as the Wi-Fi setting screens join it: a registered receiver and a listener in the shared list
        Context context = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(new WIFIBroadcast(), filter);
        WIFIBroadcast.ehList.add(mHandler);

        context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // Broadcasts are delivered on the main looper, so nothing is recorded until it is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // One callback per action, in send order; the bare intents carry no extras, and neither
        // wifiConnected nor wifiDisconnect is recorded.
        assertEquals("[scan, status, change]", mCalls.toString());
    }
}
