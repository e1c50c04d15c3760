// Stand-in for the Ezviz open SDK's DeviceManager (com.videogo.device): written from the app's calls only.
// Looks devices up in the account's camera list.
package com.videogo.device;

import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;

public class DeviceManager {

    public static DeviceManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final DeviceManager INSTANCE = new DeviceManager();
    }

    /**
     * The device with this serial in the account, or null; throws when the account can't be read.
     */
    public DeviceInfoEx getDeviceInfoExById(String deviceSerial) throws InnerException {
        try {
            for (EZCameraInfo info : EZOpenSDK.getInstance().getCameraList(0, Integer.MAX_VALUE)) {
                if (info.getDeviceSerial().equals(deviceSerial)) {
                    return new DeviceInfoEx(deviceSerial);
                }
            }
        } catch (BaseException e) {
            throw new InnerException("camera list: error " + e.getErrorCode());
        }
        return null;
    }
}
