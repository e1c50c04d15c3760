// Stand-in for the NV camera SDK's WifiInfo (com.macrovideo.sdk.setting): written from the app's calls only.
// A Wi-Fi a camera sees.
package com.macrovideo.sdk.setting;

public class WifiInfo {

    private final String mSsid;
    private final String mProtectDesc;
    private final int mSignalLevel;

    public WifiInfo(String ssid, String protectDesc, int signalLevel) {
        mSsid = ssid;
        mProtectDesc = protectDesc;
        mSignalLevel = signalLevel;
    }

    public String getSsid() {
        return mSsid;
    }

    /**
     * The encryption, empty for an open network.
     */
    public String getProtectDesc() {
        return mProtectDesc;
    }

    /**
     * dBm.
     */
    public int getSignalLevel() {
        return mSignalLevel;
    }
}
