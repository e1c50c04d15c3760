/*
 * Bootstraps the app process. onCreate sets up logging, crash handling and crash reporting, then
 * runs setupConfig, setupXlink, setupManager and setupCameraSDK in that order, so the XLink ids
 * read from manifest metadata into Config are set before the agent and the managers start. The
 * anonymous XlinkNetListener is the hub for SDK callbacks. Pipe bytes are collected per device MAC
 * in HomerunCmdBuffer objects until a whole Cmd is parsed and passed to ResponseDispatcher.
 * Connection and device-state codes update DeviceManager, and event notifications are parsed and
 * sent to the UI bus or ShareEventNotifyManager. A lifecycle callback keeps a weak reference to
 * the last resumed AppCompatActivity, which the kick-out dialog and the logout redirect use.
 */
package cn.aldevia.homerun;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.constant.DeviceOnlineStatusEvent;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.ShareEventNotifyManager;
import cn.aldevia.homerun.manager.UserManager;
import cn.aldevia.homerun.model.DBProvider;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.model.TimerFactory;
import cn.aldevia.homerun.model.User;
import cn.aldevia.homerun.protocol.Cmd;
import cn.aldevia.homerun.protocol.CmdBuffer;
import cn.aldevia.homerun.protocol.CmdManager;
import cn.aldevia.homerun.protocol.ResponseDispatcher;
import cn.aldevia.homerun.protocol.app.HomerunCmdBuffer;
import cn.aldevia.homerun.protocol.app.HomerunResponseResolver;
import cn.aldevia.homerun.service.RefreshTokenService;
import cn.aldevia.homerun.ui.custom.CustomDialogProvider;
import cn.aldevia.homerun.ui.custom.CustomPromptDialog;
import cn.aldevia.homerun.ui.module.login.LoginActivity;
import cn.aldevia.homerun.util.CrashHandler;
import cn.aldevia.homerun.util.EventNotifyHelper;
import cn.aldevia.homerun.util.LogSaveUtil;
import cn.aldevia.homerun.util.WifiUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.bus.RxEvent;
import com.legendmohe.rappid.model.DataObserver;
import com.legendmohe.rappid.ui.BaseActivity;
import com.legendmohe.rappid.ui.BaseDialogFragment;
import com.legendmohe.rappid.util.ByteUtil;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.LogUtil;
import com.qiniu.android.storage.Configuration;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.videogo.openapi.EZOpenSDK;

import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.bean.DataPoint;
import io.xlink.wifi.sdk.bean.EventNotify;
import io.xlink.wifi.sdk.listener.XlinkNetListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HomeRunApplication extends MultiDexApplication {
    private static final String TAG = "HomeRunApplication";

    /**
     * Set at the start of onCreate, so it is null until the framework has created and started the
     * Application.
     */
    public static HomeRunApplication mInstance;

    /**
     * When false, loginXlinkAgent returns without logging in; nothing in this class sets it to
     * false.
     */
    public static boolean allowLogin = true;

    /**
     * Registers the share platform keys in the constructor, so PlatformConfig has them before
     * onCreate calls UMShareAPI.get.
     */
    public HomeRunApplication() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        UMShareAPI.get(this);
        LogUtil.init(this, false, false, 10000);
        LogSaveUtil.init(this, false, true);
        // The listener deletes the Realm database file when the throwable's simple class name is
        // RealmError, matched case-insensitively, so the next launch does not reopen that same
        // file; the path is built from the package name and the file is deleted only if it exists
        // as a regular file.
        CrashHandler.init(this, new CrashHandler.CrashHandlerListener() {
            @Override
            public void onProcessedCrashInfo(Thread thread, Throwable ex) {
                if ("RealmError".equalsIgnoreCase(ex.getClass().getSimpleName())) {
                    File database = new File("/data/data/" + getPackageName() + "/files/default.realm");
                    if (database.isFile() && database.exists()) {
                        database.delete();
                    }
                }
            }
        });

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        // Order matters: XlinkAgent.init in setupXlink must run before setupManager calls
        // initDevice on each stored device, and setupConfig fills Config before either of them
        // runs.
        setupConfig();
        setupXlink();
        setupManager();
        setupCameraSDK();

        ShareEventNotifyManager.getInstance().init();
        WifiUtils.init(this);
        Log.i("GetVersion", "0++++"+EZOpenSDK.getVersion());
        initQiNiu();
    }

    private void initQiNiu() {
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)        // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)   // 启用分片上传阀值
                .connectTimeout(10)           // 链接超时（秒）
                .responseTimeout(60)          // 服务器响应超时（秒）
                .build();
    }

    /**
     * Filled from PackageInfo in setupConfig; they stay null or 0 if the package lookup throws.
     */
    private static String gPackageName;
    private static String gVersionName;
    private static int gVersionCode;

    /**
     * Registers the activity lifecycle hooks, initializes Fresco and the database provider, and
     * sets BaseActivity defaults. It then reads version info and the XLink credentials from the
     * manifest meta-data.
     */
    private void setupConfig() {
        Log.d(TAG, "setupConfig: \n" + CommonUtil.dumpDeviceRomInfo());

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof AppCompatActivity) {
                    // Only AppCompatActivity instances are tracked because the kick-out dialog
                    // needs getSupportFragmentManager; when a plain Activity resumes, the previous
                    // reference stays in place.
                    mCurrentActivity = new WeakReference<>((AppCompatActivity) activity);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        Fresco.initialize(this);
        DBProvider.getInstance().init(this);
        BaseActivity.setHideKeyboardTouchOutsideEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BaseActivity.setLightStatusBarText(true);
        }
        BaseActivity.setDialogProvider(new CustomDialogProvider());

        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            gVersionCode = pinfo.versionCode;
            gVersionName = pinfo.versionName;
            gPackageName = pinfo.packageName;
            // GET_META_DATA is needed for metaData to be filled; a missing key leaves null in the
            // matching Config field.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Config.SECRET_KEY = appInfo.metaData.getString("XLINK_SECRETKEY");
            Config.ACCESS_ID = appInfo.metaData.getString("XLINK_ACCESSID");
            Config.PRODUCT_ID_EVZ = appInfo.metaData.getString("XLINK_PRODUCTID");
            Config.PRODUCT_ID_WIFI = appInfo.metaData.getString("XLINK_PRODUCTID_WIFI");
            Config.COMPANY_ID = appInfo.metaData.getString("XLINK_COMPANYID");
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, "setup: " + e);
        }
    }

    /**
     * Registered with XlinkAgent in setupXlink, and all SDK network callbacks for the app arrive
     * here.
     */
    private XlinkNetListener mXlinkNetListener = new XlinkNetListener() {

        // Passes each complete Cmd to HomerunResponseResolver to be turned into responses.
        private ResponseDispatcher mResponseDispatcher = new ResponseDispatcher(new HomerunResponseResolver());

        // Holds one partial-frame buffer per device MAC address. An entry is dropped once a
        // command is parsed or the buffer times out, so the next bytes from that device start a
        // new buffer.
        Map<String, HomerunCmdBuffer> mBufferMap = new ConcurrentHashMap<>();

        private CmdBuffer.CmdBufferListener mCmdBufferListener = new CmdBuffer.CmdBufferListener() {
            @Override
            public void onParseCmd(CmdBuffer cmdBuffer, Cmd cmd) {
                try {
                    if (!cmd.isValid()) {
                        Log.d(TAG, "onRecvPipeData: check sum error" + cmd);
                    }
                    mResponseDispatcher.dispatch(cmdBuffer.getXDevice(), cmd);
                    mBufferMap.remove(cmdBuffer.getXDevice().getMacAddress());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onTimeout(CmdBuffer cmdBuffer, byte[] data) {
                mBufferMap.remove(cmdBuffer.getXDevice().getMacAddress());
                Log.d(TAG, "onTimeout() called with: cmdBuffer = [" + cmdBuffer + "], data = [" + data.length + "]");
            }
        };

        @Override
        public void onStart(int result) {
            Log.d(TAG, "onStart() called with: code = [" + result + "]");
        }

        @Override
        public void onLogin(int code) {
            Log.d(TAG, "onLogin() called with: code = [" + code + "]");

        }

        @Override
        public void onLocalDisconnect(int code) {
            Log.d(TAG, "onLocalDisconnect() called with: code = [" + code + "]");
            // Code -2 restarts the local agent; any other code is only logged.
            if (code == -2) {
                XlinkAgent.getInstance().start();
            }
        }

        @Override
        public void onDisconnect(int code) {
            Log.d(TAG, "onDisconnect() called with: code = [" + code + "]");
            if (code == -3) {
                // log in again and mark all devices offline
                User user = UserManager.getInstance().getUser();
                // Login is tried only with a non-zero app id and a non-empty auth key, and
                // loginXlinkAgent also skips it when login is disabled or the cloud connection is
                // already up.
                if (user.getAppId() != 0 && !TextUtils.isEmpty(user.getAuthKey())) {
                    loginXlinkAgent(user.getAppId(), user.getAuthKey());
                }
                List<Device> deviceList = DeviceManager.getInstance().getAllItems();
                for (Device device : deviceList) {
                    DeviceManager.getInstance().updateDeviceStatus(device, Device.State.OFFLINE);
                }
            } else if (code == 3) {
                // account logged in elsewhere
                if (mCurrentActivity.get() != null) {
                    // With a resumed activity known, this tears down the local user record, device
                    // list, pending API calls, token refresh and agent, and calls logout when the
                    // prompt is dismissed. Without an activity, only logout runs, at once.
                    DBProvider.getInstance().executeTransaction(new UserManager.UserManagerTransaction() {
                        @Override
                        public void execute(User user) {
                            user.deleteFromRealm();
                        }
                    });
                    DeviceManager.getInstance().clear();
                    XLinkApiManager.getInstance().cancelAll();
                    RefreshTokenService.stop(HomeRunApplication.this.getApplicationContext());
                    XlinkAgent.getInstance().stop();

                    CustomPromptDialog.newInstance(mCurrentActivity.get().getString(R.string.prompt_user_extrusion))
                            .setDialogFragmentListener(new BaseDialogFragment.DialogFragmentListener() {
                                @Override
                                public void onDialogDismiss(DialogInterface dialog) {
                                    UserManager.getInstance().logout();
                                }
                            }).show(mCurrentActivity.get().getSupportFragmentManager());
                } else {
                    UserManager.getInstance().logout();
                }
            }
        }

        @Override
        public void onRecvPipeData(short pipeId, XDevice xDevice, byte[] rawData) {
            handleRecvData(xDevice, rawData);
        }

        @Override
        public void onRecvPipeSyncData(short pipeId, XDevice xDevice, byte[] rawData) {
            handleRecvData(xDevice, rawData);
        }

        // Synchronized so that pipe and pipe-sync callbacks do not interleave the lookup-or-create
        // of a device's buffer with feedBytes. Bytes from devices unknown to DeviceManager are
        // dropped. Example: two chunks from one MAC go into the same HomerunCmdBuffer until it
        // reports a whole Cmd through mCmdBufferListener.
        private synchronized void handleRecvData(XDevice xDevice, byte[] rawData) {
            Log.d(TAG, "handleRecvData() runing task called with: xDevice = [" + xDevice + "], data = [" + ByteUtil.bytesToHexWithSeperator(rawData) + "]");
            Log.d(TAG, "mCurxDevice = [" + xDevice.getMacAddress() + "], data = [" + ByteUtil.bytesToHexWithSeperator(rawData) + "]");
            Device xlinkDevice = DeviceManager.getInstance().getDevice(xDevice);
            if (null == xlinkDevice) {
                return;
            }
            HomerunCmdBuffer buffer = mBufferMap.get(xDevice.getMacAddress());
            if (buffer == null) {
                buffer = new HomerunCmdBuffer(xDevice, mCmdBufferListener);
                mBufferMap.put(xDevice.getMacAddress(), buffer);
            }
            buffer.feedBytes(rawData);
        }

        @Override
        public void onDeviceStateChanged(XDevice xDevice, int status) {
            Log.d(TAG, "onDeviceStateChanged() called with: xDevice = [" + xDevice + "], status = [" + status + "]");
            Device device = DeviceManager.getInstance().getDevice(xDevice);
            switch (status) {
                case -3:
                    DeviceManager.getInstance().updateDeviceStatus(device, Device.State.ONLINE);
                    break;
                case -2:
                    DeviceManager.getInstance().updateDeviceStatus(device, Device.State.OFFLINE);
                    break;
                case -1:
                    DeviceManager.getInstance().updateDeviceStatus(device, Device.State.CONNECTING);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDataPointUpdate(XDevice xDevice, List<DataPoint> list, int i) {

        }

        @Override
        public void onEventNotify(EventNotify eventNotify) {
            Log.d(TAG, "onEventNotify() called with: eventNotify = [" + eventNotify + "]");
            switch (eventNotify.messageType) {
                case 3:
                    EventNotifyHelper.DeviceShareNotify shareNotify = EventNotifyHelper.parseDeviceShareNotify(eventNotify.notifyData);
                    handleDeviceShareNotify(shareNotify);
                    break;
                case 5:
                    EventNotifyHelper.DevicePropChangeNotify devicePropChangeNotify = EventNotifyHelper.parseDevicePropChangeNotify(eventNotify.notifyData);
                    handleDevicePropChanged(devicePropChangeNotify);
                    break;
                case 6:
                    EventNotifyHelper.SubscriptionChangeNotify subscriptionChangeNotify = EventNotifyHelper.parseSubscriptionChangeNotify(eventNotify.notifyData);
                    handleSubscriptionChangedNotify(subscriptionChangeNotify);
                    break;
                default:
                    break;
            }
        }

        // Property changes and subscription changes are posted unchanged to the UI bus, where any
        // subscribed screen receives them.
        private void handleDevicePropChanged(EventNotifyHelper.DevicePropChangeNotify notify) {
            Log.d(TAG, "handleDevicePropChanged() called with: notify = [" + notify + "]");
            BusProvider.getUIBusInstance().post(notify);
        }

        private void handleSubscriptionChangedNotify(EventNotifyHelper.SubscriptionChangeNotify notify) {
            Log.d(TAG, "handleSubscriptionChangedNotify() called with: notify = [" + notify + "]");
            BusProvider.getUIBusInstance().post(notify);
        }


        // Only share notifications of type 0 are queued in ShareEventNotifyManager; other types
        // are ignored.
        private void handleDeviceShareNotify(EventNotifyHelper.DeviceShareNotify deviceShareNotify) {
            switch (deviceShareNotify.type) {
                case 0:
                    ShareEventNotifyManager.getInstance().addShareRequest(deviceShareNotify);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The listener is added before start(), so callbacks from startup reach it; start() is skipped
     * when the local connection is already up.
     */
    private void setupXlink() {
        XlinkAgent.init(this);
        XlinkAgent.setCMServer("cm.aldevia.cn", 23778);
        XlinkAgent.getInstance().addXlinkListener(mXlinkNetListener);
        if (!XlinkAgent.getInstance().isConnectedLocal()) {
            XlinkAgent.getInstance().start();
        }
    }

    /**
     * UserManager is initialized first because XLinkApiManager receives it. The logout listener
     * opens LoginActivity in a new, cleared task unless the current activity already is a
     * LoginActivity.
     */
    private void setupManager() {
        UserManager.getInstance().init(this);
        UserManager.getInstance().setListener(new UserManager.UserManagerListener() {
            @Override
            public void onUserLogout() {
                if (!(getCurrentActivity() instanceof LoginActivity)) {
                    Intent intent = new Intent(HomeRunApplication.this, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        });
        XLinkApiManager.getInstance().init(this, UserManager.getInstance());
        TimerFactory.init(this);
        CmdManager.getInstance().init(this);
        DeviceManager.getInstance().init(this);
        // Registers every stored device with XlinkAgent once DeviceManager has loaded them.
        List<Device> devices = DeviceManager.getInstance().getDevices();
        for (Device device : devices) {
            XlinkAgent.getInstance().initDevice(device.getXDevice());
        }
        setupDeviceStateListener();
        com.videogo.util.LogUtil.DEBUG = false;
    }

    /**
     * Weak, so that the app does not keep a destroyed activity alive; it starts empty, so get()
     * returns null until the first AppCompatActivity resumes.
     */
    private static WeakReference<AppCompatActivity> mCurrentActivity = new WeakReference<>(null);

    private void setupCameraSDK() {
        EZOpenSDK.initLib(this, Config.CAMERA_SDK_APP_KEY, "");
    }

    /**
     * May return null, or an activity that is paused or destroyed, since the reference is only
     * replaced when an activity resumes.
     */
    public static AppCompatActivity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    /**
     * Returns without doing anything when login is disabled, when appId is 0 or authKey is empty,
     * or when the cloud connection is already up. Otherwise it asks the agent to log in.
     */
    public void loginXlinkAgent(int appId, String authKey) {
        if (!allowLogin) {
            return;
        }
        if (appId == 0
                || TextUtils.isEmpty(authKey)
                || XlinkAgent.getInstance().isConnectedOuterNet()) {
            return;
        }

        XlinkAgent.getInstance().login(appId, authKey);
    }

    /**
     * 监听设备上下线通知
     */
    public void setupDeviceStateListener() {
        // Keeps the last state seen for each device, so the first update for a device only seeds
        // the map. After that, each ONLINE or OFFLINE update posts a DeviceOnlineStatusEvent with
        // the device id, even when the state has not changed. Example: ONLINE first posts nothing,
        // then ONLINE again posts ONLINE, and CONNECTING never posts.
        final Map<Device, Device.State> stateMap = new HashMap<>();
        DeviceManager.getInstance().registerDataObserver(new DataObserver<Device>() {
            @Override
            public void onDataUpdated(Device device) {
                Device.State state = device.getState();
                Device.State oldState = stateMap.get(device);
                Log.d(TAG, "onDataUpdated: " + device.getXDevice().getMacAddress() + " sta:" + state + " | old sta:" + oldState);
                if (oldState != null) {
                    if (state == Device.State.ONLINE) {
                        BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(DeviceOnlineStatusEvent.ONLINE, device.getXDevice().getDeviceId()));
                    } else if (state == Device.State.OFFLINE) {
                        BusProvider.getRxBusInstance().post(RxEvent.createEnumEvent(DeviceOnlineStatusEvent.OFFLINE, device.getXDevice().getDeviceId()));
                    }
                }
                stateMap.put(device, state);
            }

            @Override
            public void onDataAdded(Device device) {

            }

            @Override
            public void onDataRemoved(Device device) {

            }
        });
    }

}
