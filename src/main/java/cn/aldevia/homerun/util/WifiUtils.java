/*
 * Keeps one WifiManager for starting scans and reading their results, plus a check of whether a
 * Wi-Fi network is connected, behind a static instance that init sets up.
 */
package cn.aldevia.homerun.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Wi-Fi scan and connection state, set up once by the application (init).
 */
public class WifiUtils {

    private static WifiUtils sInstance;

    private final WifiManager mWifiManager;

    private WifiUtils(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized void init(Context context) {
        // Each call replaces the instance; getInstance returns null until the first call.
        sInstance = new WifiUtils(context.getApplicationContext());
    }

    /**
     * init must have run first.
     */
    public static synchronized WifiUtils getInstance() {
        return sInstance;
    }

    public void wifiStartScan() {
        mWifiManager.startScan();
    }

    /**
     * The results of the latest scan; null when the platform gives none.
     */
    public List<ScanResult> getScanResults() {
        return mWifiManager.getScanResults();
    }

    public boolean isWifiConnect(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // False when there is no ConnectivityManager or no Wi-Fi network info, and while Wi-Fi is
        // still only connecting.
        return info != null && info.isConnected();
    }
}
