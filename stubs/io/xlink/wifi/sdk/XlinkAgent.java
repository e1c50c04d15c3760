// Stand-in for the xlink device SDK (io.xlink.wifi.sdk): written from the app's calls only.
// The agent reaches the simulated feeders (SimulatedFeeder) on the LAN: it scans them, sets their access keys,
// subscribes and connects them, and carries the app's pipe data to them and their answers back. Every result
// arrives through the listeners on the main thread, after the call has returned.
package io.xlink.wifi.sdk;

import io.xlink.cloud.CloudServer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import io.xlink.wifi.sdk.bean.EventNotify;
import io.xlink.wifi.sdk.listener.ConnectDeviceListener;
import io.xlink.wifi.sdk.listener.GetSubscribeKeyListener;
import io.xlink.wifi.sdk.listener.ScanDeviceListener;
import io.xlink.wifi.sdk.listener.SendPipeListener;
import io.xlink.wifi.sdk.listener.SetDeviceAccessKeyListener;
import io.xlink.wifi.sdk.listener.SubscribeDeviceListener;
import io.xlink.wifi.sdk.listener.XlinkNetListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class XlinkAgent {
    private static final String TAG = "XlinkAgent";

    // return values
    private static final int ERROR_NOT_STARTED = -4;
    private static final int ERROR_NOT_INITIALISED = -6;
    private static final int ERROR_DEVICE_UNREACHABLE = -7;
    // listener codes
    private static final int CODE_LAN = 0;
    private static final int CODE_AUTH_FAILED = 102;
    private static final int CODE_DEVICE_OFFLINE = 110;
    private static final int CODE_TIMEOUT = 200;

    /**
     * Time a message takes over the LAN to a feeder and back. A caller on a worker thread has thus handled the
     * return value before the answer reaches the main thread.
     */
    private static final int LAN_DELAY_MS = 30;

    private static String sCmHost;
    private static int sCmPort;

    private final List<XlinkNetListener> mListeners = new CopyOnWriteArrayList<>();
    // devices set up through initDevice, by MAC
    private final Map<String, XDevice> mDevices = new ConcurrentHashMap<>();
    private final ScheduledExecutorService mLan = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "xlink-lan");
        thread.setDaemon(true);
        return thread;
    });
    private volatile boolean mStarted;
    private volatile boolean mLoggedIn;
    private volatile int mAppId;
    private int mMsgId;

    private XlinkAgent() {
    }

    public static XlinkAgent getInstance() {
        return LazyHolder.INSTANCE;
    }

    public static void init(Context context) {
    }

    /**
     * The cloud server is only remembered: the feeders are reached on the LAN.
     */
    public static void setCMServer(String host, int port) {
        sCmHost = host;
        sCmPort = port;
    }

    public void addXlinkListener(XlinkNetListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /**
     * Starting again keeps the listeners and the initialised devices.
     */
    public int start() {
        mStarted = true;
        post(() -> {
            for (XlinkNetListener listener : mListeners) {
                listener.onStart(0);
            }
        });
        return 0;
    }

    public void stop() {
        mStarted = false;
        mLoggedIn = false;
    }

    /**
     * The authKey is ignored and onLogin always gets 0 in this stub, unlike the SDK, which logs in
     * to the cloud server with it and can report a failure code.
     */
    public int login(int appId, String authKey) {
        Log.d(TAG, "login " + appId + " at " + sCmHost + ":" + sCmPort);
        mLoggedIn = true;
        mAppId = appId;
        post(() -> {
            for (XlinkNetListener listener : mListeners) {
                listener.onLogin(0);
            }
        });
        return 0;
    }

    public boolean isConnectedLocal() {
        return mStarted;
    }

    public boolean isConnectedOuterNet() {
        return mLoggedIn;
    }

    public int initDevice(XDevice device) {
        mDevices.put(device.getMacAddress(), device);
        return 0;
    }

    public int removeDevice(String mac) {
        mDevices.remove(mac);
        return 0;
    }

    public int removeDevice(XDevice device) {
        return removeDevice(device.getMacAddress());
    }

    public void removeAllDevice() {
        mDevices.clear();
    }

    /**
     * Each feeder of that product on the LAN answers with a fresh XDevice. A scan does not tell a feeder's access
     * key, which only its owner knows: the XDevice carries -1 while the feeder has none, else 0 (never a key).
     */
    public int scanDeviceByProductId(String productId, ScanDeviceListener listener) {
        if (!mStarted) {
            return ERROR_NOT_STARTED;
        }
        overLan(() -> {
            for (SimulatedFeeder feeder : SimulatedFeeder.list()) {
                if (feeder.isOnLan() && feeder.getProductId().equals(productId)) {
                    XDevice device = feeder.toXDevice();
                    if (device.getAccessKey() != -1) {
                        device.setAccessKey(0);
                    }
                    post(() -> listener.onGotDeviceByScan(device));
                }
            }
        });
        return 0;
    }

    /**
     * The key is set on the feeder and on the given device.
     */
    public int setDeviceAccessKey(XDevice device, int accessKey, SetDeviceAccessKeyListener listener) {
        if (!mDevices.containsKey(device.getMacAddress())) {
            return ERROR_NOT_INITIALISED;
        }
        overLan(() -> {
            SimulatedFeeder feeder = SimulatedFeeder.reachable(device.getMacAddress());
            if (feeder == null) {
                post(() -> listener.onSetLocalDeviceAccessKey(device, CODE_TIMEOUT, accessKey));
                return;
            }
            feeder.setAccessKey(accessKey);
            post(() -> {
                device.setAccessKey(accessKey);
                listener.onSetLocalDeviceAccessKey(device, 0, accessKey);
            });
        });
        return 0;
    }

    /**
     * The feeder gives its subscribe key to whoever knows its access key; otherwise the key is -1.
     */
    public int getDeviceSubscribeKey(XDevice device, int accessKey, GetSubscribeKeyListener listener) {
        if (!mDevices.containsKey(device.getMacAddress())) {
            return ERROR_NOT_INITIALISED;
        }
        overLan(() -> {
            SimulatedFeeder feeder = SimulatedFeeder.reachable(device.getMacAddress());
            if (feeder == null) {
                post(() -> listener.onGetSubscribekey(device, CODE_TIMEOUT, -1));
            } else if (accessKey != feeder.getAccessKey()) {
                post(() -> listener.onGetSubscribekey(device, CODE_AUTH_FAILED, -1));
            } else {
                int subKey = feeder.getSubKey();
                post(() -> listener.onGetSubscribekey(device, 0, subKey));
            }
        });
        return 0;
    }

    public int subscribeDevice(XDevice device, int subKey, SubscribeDeviceListener listener) {
        if (!mDevices.containsKey(device.getMacAddress())) {
            return ERROR_NOT_INITIALISED;
        }
        overLan(() -> {
            SimulatedFeeder feeder = SimulatedFeeder.reachable(device.getMacAddress());
            int code = feeder == null ? CODE_TIMEOUT : subKey != feeder.getSubKey() ? CODE_AUTH_FAILED : 0;
            if (code == 0) {
                // the cloud now knows the device and this user's subscription
                XDevice known = feeder.toXDevice();
                CloudServer.getInstance().onDeviceSubscribed(mAppId, known.getDeviceId(), known.getProductId(),
                        known.getMacAddress(), known.getAccessKey(), known.mMcuSoftVersion);
            }
            post(() -> listener.onSubscribeDevice(device, code));
        });
        return 0;
    }

    /**
     * What the cloud pushes to a user (an EventNotify of this type and data): the listeners hear it while the app
     * is logged in as that user.
     */
    public void notifyUser(int userId, int messageType, byte[] data) {
        if (!mLoggedIn || mAppId != userId) {
            return;
        }
        EventNotify notify = new EventNotify();
        notify.messageType = messageType;
        notify.notifyData = data;
        post(() -> {
            for (XlinkNetListener listener : mListeners) {
                listener.onEventNotify(notify);
            }
        });
    }

    /**
     * Connects over the LAN (result 0) when the feeder is there and the access key is its own.
     */
    public int connectDevice(XDevice device, int accessKey, int tryTimes, ConnectDeviceListener listener) {
        if (!mStarted) {
            return ERROR_NOT_STARTED;
        }
        if (!mDevices.containsKey(device.getMacAddress())) {
            return ERROR_NOT_INITIALISED;
        }
        overLan(() -> {
            SimulatedFeeder feeder = SimulatedFeeder.reachable(device.getMacAddress());
            int result = feeder == null ? CODE_DEVICE_OFFLINE
                    : accessKey != feeder.getAccessKey() ? CODE_AUTH_FAILED : CODE_LAN;
            post(() -> listener.onConnectDevice(device, result));
        });
        return 0;
    }

    /**
     * Hands the bytes to the feeder. Each frame it answers comes back through onRecvPipeData, one frame per call.
     * Returns the message id.
     */
    public int sendPipeData(XDevice device, byte[] data, SendPipeListener listener) {
        if (!mStarted) {
            return ERROR_NOT_STARTED;
        }
        if (!mDevices.containsKey(device.getMacAddress())) {
            return ERROR_NOT_INITIALISED;
        }
        SimulatedFeeder feeder = SimulatedFeeder.reachable(device.getMacAddress());
        if (feeder == null) {
            return ERROR_DEVICE_UNREACHABLE;
        }
        int msgId;
        synchronized (this) {
            msgId = mMsgId = (mMsgId + 1) & 0x7FFF;
        }
        byte[] bytes = data.clone();
        overLan(() -> {
            List<byte[]> replies = feeder.receive(bytes);
            post(() -> listener.onSendLocalPipeData(device, 0, msgId));
            for (byte[] reply : replies) {
                post(() -> {
                    for (XlinkNetListener netListener : mListeners) {
                        netListener.onRecvPipeData((short) 0, device, reply);
                    }
                });
            }
        });
        return msgId;
    }

    /**
     * The form the app stores: {"protocol":1,"device":{...}}, read back by JsonToDevice.
     */
    public static JSONObject deviceToJson(XDevice device) {
        try {
            JSONObject json = new JSONObject();
            json.put("macAddress", device.getMacAddress());
            json.put("deviceID", device.getDeviceId());
            json.put("version", device.mVersion);
            json.put("mcuHardVersion", device.mMcuHardVersion);
            json.put("mucSoftVersion", device.mMcuSoftVersion);
            json.put("productID", device.getProductId());
            json.put("accesskey", device.getAccessKey());
            return new JSONObject().put("protocol", 1).put("device", json);
        } catch (JSONException e) {
            // only non-finite numbers fail, and every value here is an int or a string
            throw new IllegalStateException(e);
        }
    }

    public static XDevice JsonToDevice(JSONObject json) throws JSONException {
        JSONObject device = json.getJSONObject("device");
        return new XDevice(device.getString("macAddress"), device.getInt("deviceID"), device.getString("productID"),
                device.optInt("accesskey", -1), device.optInt("version"), device.optInt("mcuHardVersion"),
                device.optInt("mucSoftVersion"));
    }

    private void overLan(Runnable r) {
        mLan.schedule(r, LAN_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static class LazyHolder {
        private static final XlinkAgent INSTANCE = new XlinkAgent();
    }
}
