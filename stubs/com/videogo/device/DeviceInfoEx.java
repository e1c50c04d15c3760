// Stand-in for the Ezviz open SDK's DeviceInfoEx (com.videogo.device): written from the app's calls only.
// The app only passes it on, so it carries just the device serial.
package com.videogo.device;

public class DeviceInfoEx {

    private final String mDeviceSerial;

    DeviceInfoEx(String deviceSerial) {
        mDeviceSerial = deviceSerial;
    }

    @Override
    public String toString() {
        return "DeviceInfoEx{" + mDeviceSerial + "}";
    }
}
