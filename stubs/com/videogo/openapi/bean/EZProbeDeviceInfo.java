// Stand-in for the Ezviz open SDK's EZProbeDeviceInfo (com.videogo.openapi.bean): written from the app's calls only.
// The app only null-checks and logs it, so it carries just the probed serial.
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {

    private final String mDeviceSerial;

    public EZProbeDeviceInfo(String deviceSerial) {
        mDeviceSerial = deviceSerial;
    }

    @Override
    public String toString() {
        return "EZProbeDeviceInfo{" + mDeviceSerial + "}";
    }
}
