// Stand-in for the NV camera SDK's DeviceScanner (com.macrovideo.sdk.tools): written from the app's calls only.
package com.macrovideo.sdk.tools;

import com.macrovideo.sdk.NvCameras;
import com.macrovideo.sdk.custom.DeviceInfo;

import java.util.ArrayList;

public class DeviceScanner {

    /**
     * The cameras joined to a Wi-Fi (station mode); never null.
     */
    public static ArrayList<DeviceInfo> getDeviceListFromLan() {
        return NvCameras.scanLan();
    }
}
