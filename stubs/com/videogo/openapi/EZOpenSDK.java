// Stand-in for the Ezviz open SDK (com.videogo.openapi.EZOpenSDK): written from the app's calls only.
// It keeps the cameras it knows of in memory. A camera comes to exist through placeCamera (powered on, waiting
// for Wi-Fi); startConfigWifi makes every waiting camera join that Wi-Fi and report itself to the
// DeviceDiscoveryListener; then it can be probed and added to the account (with its verify code), and is listed,
// played, named and upgraded from there. Account calls need an access token (setAccessToken, cleared by logout).
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;
import com.videogo.openapi.bean.resp.EZDeviceUpgradeStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class EZOpenSDK {

    private static final String TAG = "EZOpenSDK";

    private static final String VERSION = "stand-in 1.0";

    // Error codes the app compares.
    private static final int ERROR_DEVICE_NOT_EXIST = 120002;
    private static final int ERROR_VERIFY_CODE = 120010;
    private static final int ERROR_ADDED_BY_SELF = 120020;
    private static final int ERROR_OFFLINE_NOT_ADDED = 120023;
    // The stand-in's own code for an account call made without an access token.
    private static final int ERROR_NO_ACCESS_TOKEN = 110002;

    // A camera leaves the factory with the first version; the platform offers the second.
    private static final String FACTORY_FIRMWARE = "V1.0.0";
    private static final String NEWEST_FIRMWARE = "V1.1.0";

    // How long a waiting camera takes to join the Wi-Fi, and how long an upgrade runs.
    private static final long JOIN_DELAY_MS = 3000;
    private static final long UPGRADE_MS = 12000;

    private static final int UPGRADE_NONE = -1;
    private static final int UPGRADE_RUNNING = 0;
    private static final int UPGRADE_DONE = 2;

    /**
     * One camera as the platform and the LAN see it.
     */
    static final class Camera {
        final String mSerial;
        final String mVerifyCode;
        String mName;
        // Null until the camera has joined a Wi-Fi.
        volatile String mWifiSsid;
        boolean mAdded;
        String mCameraId;
        volatile int mVideoLevel = 1;
        String mVersion = FACTORY_FIRMWARE;
        long mUpgradeStartedAt;
        int mUpgradeStatus = UPGRADE_NONE;

        Camera(String serial, String verifyCode) {
            mSerial = serial;
            mVerifyCode = verifyCode;
            mName = serial;
        }

        boolean isOnline() {
            return mWifiSsid != null;
        }
    }

    private final Map<String, Camera> mCameras = new LinkedHashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mAccessToken;
    private int mConfigSession;
    private boolean mConfigRunning;

    /**
     * False when no app key is given. The third argument (the app passes "") is not used.
     */
    public static boolean initLib(Application application, String appKey, String unused) {
        // Only checks that a key is given, unlike the Ezviz SDK, whose initLib sets the SDK up for
        // that app key. Here nothing is set up and the key is never checked with the platform.
        return appKey != null && !appKey.isEmpty();
    }

    public static String getVersion() {
        return VERSION;
    }

    public static EZOpenSDK getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    }

    /**
     * Entry point for a test or launcher: puts a powered-on camera beside the phone, waiting for Wi-Fi config.
     */
    public static void placeCamera(String serial, String verifyCode) {
        EZOpenSDK sdk = getInstance();
        synchronized (sdk) {
            if (!sdk.mCameras.containsKey(serial)) {
                sdk.mCameras.put(serial, new Camera(serial, verifyCode));
            }
        }
    }

    public synchronized void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public synchronized void logout() {
        mAccessToken = null;
    }

    public synchronized List<EZCameraInfo> getCameraList(int page, int size) throws BaseException {
        checkToken();
        List<EZCameraInfo> all = new ArrayList<>();
        for (Camera camera : mCameras.values()) {
            if (camera.mAdded) {
                all.add(toCameraInfo(camera));
            }
        }
        long from = (long) Math.max(page, 0) * Math.max(size, 0);
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        int to = (int) Math.min(all.size(), from + size);
        return new ArrayList<>(all.subList((int) from, to));
    }

    /**
     * Returns info for a camera that is online and in no account; otherwise throws the code that says why not.
     */
    public synchronized EZProbeDeviceInfo probeDeviceInfo(String serial) throws BaseException {
        checkToken();
        Camera camera = mCameras.get(serial);
        if (camera == null) {
            throw new BaseException(ERROR_DEVICE_NOT_EXIST);
        }
        // A camera is added only while online, and never leaves its Wi-Fi.
        if (camera.mAdded) {
            throw new BaseException(ERROR_ADDED_BY_SELF);
        }
        if (!camera.isOnline()) {
            throw new BaseException(ERROR_OFFLINE_NOT_ADDED);
        }
        return new EZProbeDeviceInfo(serial);
    }

    public synchronized boolean addDevice(String serial, String verifyCode) throws BaseException {
        checkToken();
        Camera camera = mCameras.get(serial);
        if (camera == null) {
            throw new BaseException(ERROR_DEVICE_NOT_EXIST);
        }
        if (camera.mAdded) {
            throw new BaseException(ERROR_ADDED_BY_SELF);
        }
        if (!camera.isOnline()) {
            throw new BaseException(ERROR_OFFLINE_NOT_ADDED);
        }
        if (verifyCode == null || !verifyCode.equals(camera.mVerifyCode)) {
            throw new BaseException(ERROR_VERIFY_CODE);
        }
        camera.mAdded = true;
        camera.mCameraId = UUID.randomUUID().toString().replace("-", "");
        Log.i(TAG, "camera added: " + serial);
        return true;
    }

    /**
     * The verify code is only needed to decrypt an encrypted stream; the stand-in's cameras send plain ones.
     */
    public void setValidateCode(String verifyCode, String serial) {
    }

    /**
     * Every camera still waiting for Wi-Fi joins this one after a short while and reports itself, on the main
     * thread, unless the config is stopped or restarted first.
     */
    public boolean startConfigWifi(Context context, final String ssid, String password,
                                   final DeviceDiscoveryListener listener) {
        // The password is never used: every waiting camera joins ssid whatever key is passed. A
        // real camera must be given the network's password to join a protected Wi-Fi.
        final int session;
        List<Camera> waiting = new ArrayList<>();
        synchronized (this) {
            session = ++mConfigSession;
            mConfigRunning = true;
            for (Camera camera : mCameras.values()) {
                if (!camera.isOnline()) {
                    waiting.add(camera);
                }
            }
        }
        for (final Camera camera : waiting) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    synchronized (EZOpenSDK.this) {
                        if (!mConfigRunning || mConfigSession != session || camera.isOnline()) {
                            return;
                        }
                        camera.mWifiSsid = ssid;
                    }
                    listener.onDeviceFound(new DeviceInfo(camera.mSerial, DeviceInfo.State.WIFI));
                }
            }, JOIN_DELAY_MS);
        }
        return true;
    }

    public synchronized boolean stopConfigWiFi() {
        mConfigRunning = false;
        return true;
    }

    /**
     * Returns null when no camera in the account has this id.
     */
    public synchronized EZPlayer createPlayer(Context context, String cameraId) {
        for (Camera camera : mCameras.values()) {
            if (camera.mAdded && camera.mCameraId.equals(cameraId)) {
                return new EZPlayer(camera);
            }
        }
        return null;
    }

    public synchronized EZDeviceInfo getDeviceInfoBySerial(String serial) throws BaseException {
        Camera camera = accountCamera(serial);
        return new EZDeviceInfo(camera.mSerial, camera.mName);
    }

    /**
     * Names the camera in the account; the camera list and device info then carry the name.
     */
    public synchronized boolean setDeviceName(String serial, String name) throws BaseException {
        accountCamera(serial).mName = name;
        return true;
    }

    /**
     * The stand-in's cameras have no motor; true when the camera is in the account and online.
     */
    public synchronized boolean controlPTZ(String cameraId, EZConstants.EZPTZCommand command,
                                           EZConstants.EZPTZAction action, int speed) {
        for (Camera camera : mCameras.values()) {
            if (camera.mAdded && camera.mCameraId.equals(cameraId)) {
                return camera.isOnline();
            }
        }
        return false;
    }

    /**
     * The camera's cloud recordings between start and end. The stand-in's cameras record to no cloud storage, so
     * the list is empty for every camera in the account.
     */
    public synchronized List<CloudPartInfoFile> searchRecordFileFromCloud(String serial, int channelNo,
                                                                          Calendar start, Calendar end)
            throws BaseException {
        accountCamera(serial);
        return new ArrayList<>();
    }

    public synchronized EZDeviceVersion getDeviceVersion(String serial) throws BaseException {
        Camera camera = accountCamera(serial);
        settleUpgrade(camera);
        return new EZDeviceVersion(camera.mVersion, NEWEST_FIRMWARE,
                NEWEST_FIRMWARE.equals(camera.mVersion) ? 0 : 1);
    }

    public synchronized boolean upgradeDevice(String serial) throws BaseException {
        Camera camera = accountCamera(serial);
        camera.mUpgradeStartedAt = System.currentTimeMillis();
        camera.mUpgradeStatus = UPGRADE_RUNNING;
        return true;
    }

    /**
     * 0 with a rising progress while the upgrade runs, then 2 at 100 %; -1 if no upgrade has been started.
     */
    public synchronized EZDeviceUpgradeStatus getDeviceUpgradeStatus(String serial) throws BaseException {
        Camera camera = accountCamera(serial);
        settleUpgrade(camera);
        if (camera.mUpgradeStatus == UPGRADE_RUNNING) {
            long elapsed = System.currentTimeMillis() - camera.mUpgradeStartedAt;
            return new EZDeviceUpgradeStatus(UPGRADE_RUNNING, (int) (elapsed * 100 / UPGRADE_MS));
        }
        return new EZDeviceUpgradeStatus(camera.mUpgradeStatus, camera.mUpgradeStatus == UPGRADE_DONE ? 100 : 0);
    }

    private void settleUpgrade(Camera camera) {
        if (camera.mUpgradeStatus == UPGRADE_RUNNING
                && System.currentTimeMillis() - camera.mUpgradeStartedAt >= UPGRADE_MS) {
            camera.mVersion = NEWEST_FIRMWARE;
            camera.mUpgradeStatus = UPGRADE_DONE;
        }
    }

    private Camera accountCamera(String serial) throws BaseException {
        checkToken();
        Camera camera = mCameras.get(serial);
        if (camera == null || !camera.mAdded) {
            throw new BaseException(ERROR_DEVICE_NOT_EXIST);
        }
        return camera;
    }

    private void checkToken() throws BaseException {
        if (mAccessToken == null || mAccessToken.isEmpty()) {
            throw new BaseException(ERROR_NO_ACCESS_TOKEN);
        }
    }

    private static EZCameraInfo toCameraInfo(Camera camera) {
        return new EZCameraInfo(camera.mCameraId, camera.mSerial, camera.mName, 1,
                camera.isOnline() ? 1 : 0, camera.mVideoLevel);
    }
}
