// Stand-in for the Ezviz open SDK's EZDeviceInfo (com.videogo.openapi.bean): written from the app's calls only.
// The app only keeps it, so it carries just the serial and name of the device it describes.
package com.videogo.openapi.bean;

public class EZDeviceInfo {

    private final String mDeviceSerial;
    private final String mDeviceName;

    public EZDeviceInfo(String deviceSerial, String deviceName) {
        mDeviceSerial = deviceSerial;
        mDeviceName = deviceName;
    }

    @Override
    public String toString() {
        return "EZDeviceInfo{" + mDeviceSerial + ", " + mDeviceName + "}";
    }
}
