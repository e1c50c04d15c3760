// Stand-in for the camera Wi-Fi provisioning library's DeviceDiscoveryListener (com.hikvision.wifi.configuration):
// written from the app's calls only. EZOpenSDK.startConfigWifi reports cameras through it.
package com.hikvision.wifi.configuration;

public interface DeviceDiscoveryListener {

    void onDeviceFound(DeviceInfo deviceInfo);

    void onDeviceLost(DeviceInfo deviceInfo);

    void onError(String errorString, int errorCode);
}
