// Stand-in for the NV camera SDK's DeviceAccountMessageSettingEX (com.macrovideo.sdk.setting): written from the
// app's calls only. Uses the login the caller made, or logs in with the device's account when it has none.
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.NvCameras;
import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.media.LoginHandle;

public class DeviceAccountMessageSettingEX {

    public static AccountInfo getAccountMessage(DeviceInfo deviceInfo, LoginHandle handle) {
        return NvCameras.getAccount(NvCameras.checkHandle(deviceInfo, handle));
    }

    public static AccountInfo setAccountMessage(DeviceInfo deviceInfo, String userName, String password, int userID,
                                                LoginHandle handle) {
        return NvCameras.setAccount(NvCameras.checkHandle(deviceInfo, handle), userName, password, userID);
    }
}
