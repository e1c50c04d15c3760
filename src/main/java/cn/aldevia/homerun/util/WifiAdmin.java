/*
 * Wraps the platform WifiManager behind one process-wide instance to switch Wi-Fi on, scan, and
 * join a network. A caller scans with startScan, takes the results with setWifiList and reads them
 * with getWifiList. It then classifies one result with getSecurity and turns it into a
 * configuration with createWifiInfo for addNetwork. addNetwork only finds a saved network with the
 * same SSID in the list the last getConfiguration read; without that call it always adds a new
 * entry.
 */
package cn.aldevia.homerun.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns Wi-Fi on, scans, and joins a network from a scan result and a password.
 */
public class WifiAdmin {

    // Security types of getSecurity and createWifiInfo.
    private static final int SECURITY_NONE = 0;
    private static final int SECURITY_WEP = 1;
    private static final int SECURITY_PSK = 2;
    // Networks that need a user certificate or account (EAP) cannot be joined from here.
    private static final int SECURITY_UNSUPPORTED = -1;

    /**
     * Created by the first getInstance and kept for the rest of the process.
     */
    private static WifiAdmin sInstance;

    private final WifiManager mWifiManager;
    /**
     * Starts empty so getWifiList returns a list even before the first setWifiList.
     */
    private List<ScanResult> mWifiList = new ArrayList<>();
    /**
     * Null until getConfiguration runs; addNetwork then skips the SSID match and adds.
     */
    private List<WifiConfiguration> mWifiConfigurations;

    private WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiAdmin getInstance(Context context) {
        if (sInstance == null) {
            // Only the application context is kept, so the instance holds no activity; later calls
            // ignore their context argument.
            sInstance = new WifiAdmin(context.getApplicationContext());
        }
        return sInstance;
    }

    public void OpenWifi() {
        // setWifiEnabled returns before the radio has finished turning on, so a scan right after
        // this may find nothing yet.
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        // Results arrive later; setWifiList only sees what the platform holds at the moment it is
        // called.
        mWifiManager.startScan();
    }

    /**
     * Takes the latest scan results as the list getWifiList returns.
     */
    public void setWifiList() {
        List<ScanResult> results = mWifiManager.getScanResults();
        mWifiList = results == null ? new ArrayList<ScanResult>() : results;
    }

    /**
     * The list taken by the last setWifiList; never null.
     */
    public List<ScanResult> getWifiList() {
        return mWifiList;
    }

    /**
     * Re-reads the networks already configured on the phone, which addNetwork looks in.
     */
    public void getConfiguration() {
        // Stores the platform's list as returned, which may be null; addNetwork checks for that.
        mWifiConfigurations = mWifiManager.getConfiguredNetworks();
    }

    /**
     * From the scan result's capabilities: 0 open, 1 WEP, 2 WPA/WPA2 personal, -1 unsupported
     * (EAP).
     */
    public int getSecurity(ScanResult result) {
        String capabilities = result.capabilities == null ? "" : result.capabilities;
        // The order settles mixed strings: one naming both EAP and PSK gives -1, one naming PSK
        // and WEP gives 2. For example "[WPA2-PSK-CCMP][ESS]" gives 2, while a null or "[ESS]"
        // string gives 0.
        if (capabilities.contains("EAP")) {
            return SECURITY_UNSUPPORTED;
        } else if (capabilities.contains("PSK")) {
            return SECURITY_PSK;
        } else if (capabilities.contains("WEP")) {
            return SECURITY_WEP;
        }
        return SECURITY_NONE;
    }

    /**
     * A configuration for joining ssid with the password and a security type from getSecurity.
     * netType names the kind of network; only "wifi" is used.
     */
    public WifiConfiguration createWifiInfo(String ssid, String password, int type, String netType) {
        WifiConfiguration config = new WifiConfiguration();
        // The platform expects an ASCII SSID wrapped in double quotes, so home becomes "home".
        config.SSID = "\"" + ssid + "\"";
        if (type == SECURITY_WEP) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            // The quotes mark the key as ASCII text rather than hex digits; key slot 0 is also the
            // one used for sending.
            config.wepKeys[0] = "\"" + password + "\"";
            config.wepTxKeyIndex = 0;
        } else if (type == SECURITY_PSK) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            // Quoted, the passphrase is taken as text.
            config.preSharedKey = "\"" + password + "\"";
        } else {
            // Any other type, including -1 from getSecurity, is configured as an open network.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        return config;
    }

    /**
     * Saves the network, replacing the one already configured with that SSID (as last read by
     * getConfiguration), and connects to it.
     */
    public void addNetwork(WifiConfiguration config) {
        int networkId = -1;
        if (mWifiConfigurations != null) {
            for (WifiConfiguration existing : mWifiConfigurations) {
                // Both SSIDs carry the quotes createWifiInfo adds, so the same network compares
                // equal.
                if (config.SSID.equals(existing.SSID)) {
                    config.networkId = existing.networkId;
                    // updateNetwork gives -1 on failure, in which case the network is added below
                    // as a new one.
                    networkId = mWifiManager.updateNetwork(config);
                }
            }
        }
        if (networkId == -1) {
            networkId = mWifiManager.addNetwork(config);
        }
        if (networkId != -1) {
            // true disables the other saved networks so the phone joins this one; reconnect then
            // starts the connection.
            mWifiManager.enableNetwork(networkId, true);
            mWifiManager.reconnect();
        }
    }

    public WifiInfo getWifiInfo() {
        return mWifiManager.getConnectionInfo();
    }
}
