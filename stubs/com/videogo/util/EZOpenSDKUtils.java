// Stand-in for the Ezviz open SDK's EZOpenSDKUtils (com.videogo.util): written from the app's calls only.
package com.videogo.util;

import com.videogo.device.DeviceInfoEx;
import com.videogo.device.DeviceManager;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;

public class EZOpenSDKUtils {

    /**
     * The device of the account camera with this id, or null (unknown id, or the account can't be read).
     */
    public static DeviceInfoEx getDeviceInfoExFromCameraId(String cameraId) {
        try {
            for (EZCameraInfo info : EZOpenSDK.getInstance().getCameraList(0, Integer.MAX_VALUE)) {
                if (info.getCameraId().equals(cameraId)) {
                    return DeviceManager.getInstance().getDeviceInfoExById(info.getDeviceSerial());
                }
            }
        } catch (BaseException | InnerException e) {
            e.printStackTrace();
        }
        return null;
    }
}
