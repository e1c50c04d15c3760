// Stand-in for the camera Wi-Fi provisioning library's DeviceInfo (com.hikvision.wifi.configuration): written from
// the app's calls only. A camera found during Wi-Fi config, with the state it reported.
package com.hikvision.wifi.configuration;

public class DeviceInfo {

    /**
     * WIFI: the camera has joined the Wi-Fi.
     */
    public enum State {
        /**
         * This is the only state in the stub, while the library's DeviceInfo.State has more.
         */
        WIFI
    }

    private final String mSerialNo;
    private final State mState;

    public DeviceInfo(String serialNo, State state) {
        mSerialNo = serialNo;
        mState = state;
    }

    public String getSerialNo() {
        return mSerialNo;
    }

    public State getState() {
        return mState;
    }

    @Override
    public String toString() {
        return "DeviceInfo{" + mSerialNo + ", " + mState + "}";
    }
}
