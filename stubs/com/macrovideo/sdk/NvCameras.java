// Stand-in for the NV camera SDK (com.macrovideo.sdk): not an SDK class; it holds the NV cameras the stand-in's
// SDK classes talk to. placeCamera is the entry point a test or launcher calls to put a camera in reach: it starts
// on its own access point (mode 1001) with the factory account admin / empty password. Setting mode 1002 joins it
// to the named Wi-Fi, where the LAN scan finds it. Results: 256 done, -257 network error (no such camera in
// reach), and the stand-in's own -258 login refused and -259 bad parameter.
package com.macrovideo.sdk;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.defines.Defines;
import com.macrovideo.sdk.media.LoginHandle;
import com.macrovideo.sdk.setting.AccountInfo;
import com.macrovideo.sdk.setting.NetwordInfo;
import com.macrovideo.sdk.setting.WifiInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NvCameras {

    private static final int RESULT_OK = 256;
    private static final int RESULT_NET_ERROR = -257;
    private static final int RESULT_LOGIN_REFUSED = -258;
    private static final int RESULT_BAD_PARAMETER = -259;

    private static final int MODE_AP = 1001;
    private static final int MODE_STATION = 1002;

    // The signal the stand-in's camera reports for the Wi-Fi it knows (dBm).
    private static final int SIGNAL_LEVEL = -45;

    private static final class Camera {
        final int mDevID;
        final String mLanIP;
        final int mUserID = 1;
        String mUserName = "admin";
        String mPassword = "";
        int mMode = MODE_AP;
        String mApName;
        String mWifiName = "";
        String mWifiPassword = "";
        long mOnlineChangeTime;

        Camera(int devID, String lanIP) {
            mDevID = devID;
            mLanIP = lanIP;
            mApName = "CAM-" + devID;
        }
    }

    private static final Map<Integer, Camera> sCameras = new LinkedHashMap<>();

    private NvCameras() {
    }

    /**
     * Puts a camera with this id in reach, on its own access point, with the factory account.
     */
    public static synchronized void placeCamera(int devID) {
        if (!sCameras.containsKey(devID)) {
            sCameras.put(devID, new Camera(devID, "192.168.0." + (100 + sCameras.size())));
        }
    }

    /**
     * Cameras on a Wi-Fi answer the scan with their id, address and user name (never the password).
     */
    public static synchronized ArrayList<DeviceInfo> scanLan() {
        ArrayList<DeviceInfo> found = new ArrayList<>();
        for (Camera camera : sCameras.values()) {
            if (camera.mMode == MODE_STATION) {
                found.add(new DeviceInfo(0, camera.mDevID, String.valueOf(camera.mDevID), camera.mLanIP,
                        Defines._MRPort, camera.mUserName, "", null, Defines.SERVER_SAVE_TYPE_ADD));
            }
        }
        return found;
    }

    public static synchronized LoginHandle login(DeviceInfo deviceInfo) {
        Camera camera = sCameras.get(deviceInfo.getnDevID());
        if (camera == null) {
            return new LoginHandle(RESULT_NET_ERROR, deviceInfo.getnDevID());
        }
        boolean accepted = camera.mUserName.equals(deviceInfo.getStrUsername())
                && camera.mPassword.equals(deviceInfo.getStrPassword() == null ? "" : deviceInfo.getStrPassword());
        return new LoginHandle(accepted ? RESULT_OK : RESULT_LOGIN_REFUSED, camera.mDevID);
    }

    /**
     * The caller's login if it is one for this device; a fresh login when there is none.
     */
    public static synchronized LoginHandle checkHandle(DeviceInfo deviceInfo, LoginHandle handle) {
        if (handle == null) {
            return login(deviceInfo);
        }
        if (handle.getnDevID() != deviceInfo.getnDevID()) {
            return new LoginHandle(RESULT_LOGIN_REFUSED, deviceInfo.getnDevID());
        }
        return handle;
    }

    public static synchronized NetwordInfo getNetword(LoginHandle handle) {
        Camera camera = loggedIn(handle);
        if (camera == null) {
            return new NetwordInfo(failure(handle), 0, null, null, null);
        }
        return networdOf(camera);
    }

    public static synchronized List<WifiInfo> getWifiList(LoginHandle handle) {
        Camera camera = loggedIn(handle);
        if (camera == null) {
            return null;
        }
        List<WifiInfo> list = new ArrayList<>();
        if (!camera.mWifiName.isEmpty()) {
            list.add(new WifiInfo(camera.mWifiName, camera.mWifiPassword.isEmpty() ? "" : "WPA2-PSK",
                    SIGNAL_LEVEL));
        }
        return list;
    }

    /**
     * Mode 1002 joins the camera to the Wi-Fi ssid; mode 1001 puts it back on its own access point, named ssid
     * when one is given.
     */
    public static synchronized NetwordInfo setNetword(LoginHandle handle, int mode, String ssid, String password) {
        Camera camera = loggedIn(handle);
        if (camera == null) {
            return new NetwordInfo(failure(handle), 0, null, null, null);
        }
        String key = password == null ? "" : password;
        if (mode == MODE_STATION && ssid != null && !ssid.isEmpty()) {
            camera.mWifiName = ssid;
            camera.mWifiPassword = key;
        } else if (mode == MODE_AP) {
            if (ssid != null && !ssid.isEmpty()) {
                camera.mApName = ssid;
            }
        } else {
            return new NetwordInfo(RESULT_BAD_PARAMETER, camera.mMode, camera.mApName, camera.mWifiName,
                    camera.mWifiPassword);
        }
        if (camera.mMode != mode) {
            camera.mMode = mode;
            camera.mOnlineChangeTime = System.currentTimeMillis();
        }
        return networdOf(camera);
    }

    public static synchronized AccountInfo getAccount(LoginHandle handle) {
        Camera camera = loggedIn(handle);
        if (camera == null) {
            return new AccountInfo(failure(handle), null, 0);
        }
        return new AccountInfo(RESULT_OK, camera.mUserName, camera.mUserID);
    }

    public static synchronized AccountInfo setAccount(LoginHandle handle, String userName, String password,
                                                      int userID) {
        Camera camera = loggedIn(handle);
        if (camera == null) {
            return new AccountInfo(failure(handle), null, 0);
        }
        if (userID != camera.mUserID || userName == null || userName.isEmpty()) {
            return new AccountInfo(RESULT_BAD_PARAMETER, camera.mUserName, camera.mUserID);
        }
        camera.mUserName = userName;
        camera.mPassword = password == null ? "" : password;
        return new AccountInfo(RESULT_OK, camera.mUserName, camera.mUserID);
    }

    public static synchronized boolean isOnline(int devID) {
        Camera camera = sCameras.get(devID);
        return camera != null && camera.mMode == MODE_STATION;
    }

    public static synchronized long onlineChangeTime(int devID) {
        Camera camera = sCameras.get(devID);
        return camera == null ? 0 : camera.mOnlineChangeTime;
    }

    private static Camera loggedIn(LoginHandle handle) {
        return handle.getnResult() == RESULT_OK ? sCameras.get(handle.getnDevID()) : null;
    }

    private static int failure(LoginHandle handle) {
        return handle.getnResult() == RESULT_OK ? RESULT_NET_ERROR : handle.getnResult();
    }

    private static NetwordInfo networdOf(Camera camera) {
        return new NetwordInfo(RESULT_OK, camera.mMode, camera.mApName, camera.mWifiName, camera.mWifiPassword);
    }
}
