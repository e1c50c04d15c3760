// Stand-in for the NV camera SDK's DeviceNetwordSettingEX (com.macrovideo.sdk.setting): written from the app's
// calls only. Uses the login the caller already made.
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.NvCameras;
import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.media.LoginHandle;

public class DeviceNetwordSettingEX {

    public static NetwordInfo setNetword(DeviceInfo deviceInfo, int mode, String ssid, String password,
                                         LoginHandle handle) {
        return NvCameras.setNetword(NvCameras.checkHandle(deviceInfo, handle), mode, ssid, password);
    }
}
