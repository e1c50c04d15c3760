// Stand-in for the NV camera SDK's NetwordInfo (com.macrovideo.sdk.setting): written from the app's calls only.
// A camera's network setting; mode 1001 = own access point, 1002 = joined to a Wi-Fi. Result 256 = done.
package com.macrovideo.sdk.setting;

public class NetwordInfo {

    private final int mResult;
    private final int mMode;
    private final String mApName;
    private final String mWifiName;
    private final String mWifiPassword;

    public NetwordInfo(int result, int mode, String apName, String wifiName, String wifiPassword) {
        mResult = result;
        mMode = mode;
        mApName = apName;
        mWifiName = wifiName;
        mWifiPassword = wifiPassword;
    }

    public int getnResult() {
        return mResult;
    }

    public int getnMode() {
        return mMode;
    }

    public String getStrApName() {
        return mApName;
    }

    public String getStrWifiName() {
        return mWifiName;
    }

    public String getStrWifiPassword() {
        return mWifiPassword;
    }
}
