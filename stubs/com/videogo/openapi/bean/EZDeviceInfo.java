// Stand-in for the Ezviz open SDK's EZDeviceInfo (com.videogo.openapi.bean): written from the app's calls only.
// The app only keeps it, so it carries just the serial it describes.
package com.videogo.openapi.bean;

public class EZDeviceInfo {

    private final String mDeviceSerial;

    public EZDeviceInfo(String deviceSerial) {
        mDeviceSerial = deviceSerial;
    }

    @Override
    public String toString() {
        return "EZDeviceInfo{" + mDeviceSerial + "}";
    }
}
