// Stand-in for the NV camera SDK's DeviceNetwordSetting (com.macrovideo.sdk.setting): written from the app's calls
// only. Each call logs in with the device's user name and password first.
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.NvCameras;
import com.macrovideo.sdk.custom.DeviceInfo;

import java.util.List;

public class DeviceNetwordSetting {

    public static NetwordInfo getNetword(DeviceInfo deviceInfo) {
        return NvCameras.getNetword(NvCameras.login(deviceInfo));
    }

    /**
     * Null when the login fails. The stand-in's camera has no scan of its own: it sees the Wi-Fi it was
     * last set to.
     */
    public static List<WifiInfo> getNetwordWifiList(DeviceInfo deviceInfo, boolean refresh) {
        return NvCameras.getWifiList(NvCameras.login(deviceInfo));
    }

    public static NetwordInfo setNetword(DeviceInfo deviceInfo, int mode, String ssid, String password) {
        return NvCameras.setNetword(NvCameras.login(deviceInfo), mode, ssid, password);
    }
}
