// Stand-in for the NV camera SDK's LoginHelperEX (com.macrovideo.sdk.media): written from the app's calls only.
package com.macrovideo.sdk.media;

import com.macrovideo.sdk.NvCameras;
import com.macrovideo.sdk.custom.DeviceInfo;

public class LoginHelperEX {

    /**
     * Logs in with the device's user name and password. The second argument (the app passes 0) changes nothing
     * in the stand-in.
     */
    public static LoginHandle getDeviceParamEX(DeviceInfo deviceInfo, int type) {
        return NvCameras.login(deviceInfo);
    }
}
