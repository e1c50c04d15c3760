/*
 * Keeps the app's Device objects in memory, keyed by their XDevice device id, and copies adds,
 * saved updates and removals into Realm through DBProvider, with each Realm access path ending in
 * closeRealm inside a finally block. On first use the singleton loads every stored Device,
 * dropping those with an empty XDevice value. connectDevice and connectDeviceForce start an
 * XlinkAgent connection; the immediate result and the later connectDeviceListener callback both
 * end in updateDeviceStatus or refreshDeviceAttributes, which change state in memory only. Marking
 * a device OFFLINE through updateDeviceStatus starts AutoReconnectService for it, and marking one
 * ONLINE there stops that service.
 */
package cn.aldevia.homerun.manager;

import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.homerun.HomeRunApplication;
import cn.aldevia.homerun.model.DBProvider;
import cn.aldevia.homerun.model.Device;
import cn.aldevia.homerun.service.AutoReconnectService;

import com.legendmohe.rappid.model.AdapterDataManager;
import com.legendmohe.rappid.util.NetworkUtil;
import com.legendmohe.rappid.util.ObjectUtil;

import io.realm.Realm;
import io.realm.RealmResults;
import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;
import io.xlink.wifi.sdk.listener.ConnectDeviceListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理
 */
public class DeviceManager extends AdapterDataManager<Integer, Device> {

    private static final String TAG = "DeviceManager";

    /**
     * Defers construction, and so the Realm load, to the first getInstance call.
     */
    private static class LazyHolder {
        private static final DeviceManager INSTANCE = new DeviceManager();
    }

    public DeviceManager() {
        //实体类初始化
        try {
            // The Realm results are copied into a list first, so the loop works on a fixed set
            // while rows are deleted during it.
            List<Device> deviceList = new ArrayList<>(DBProvider.getInstance().getRealm().where(Device.class).findAll());
            List<Device> itemList = new ArrayList<>();
            for (final Device device : deviceList) {
                boolean needDelete = false;
                // A device whose XDevice value string is empty is deleted from Realm and left out
                // of memory.
                if (TextUtils.isEmpty(device.getXDeviceValue())) {
                    needDelete = true;
                }
                if (needDelete) {
                    DBProvider.execute(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            device.deleteFromRealm();
                        }
                    });
                } else {
                    // just keep name with entity;
                    boolean dirty = !TextUtils.isEmpty(device.getPetName());
                    if (dirty) {
                        DBProvider.execute(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                device.setPetName(device.getPetName());
                            }
                        });
                    }
                    itemList.add(device);
                }
            }
            // Only devices that passed the check reach memory.
            addItems(itemList);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success or failure; an exception before addItems is printed and leaves
            // the manager with no items.
            DBProvider.getInstance().closeRealm();
        }
    }

    public static DeviceManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    public synchronized ArrayList<Device> getDevices() {
        // Returns a copy, so callers may change the list without changing what the manager holds.
        return new ArrayList<>(getAllItems());
    }

    public Device getDevice(XDevice xd) {
        return getItem(xd.getDeviceId());
    }

    @Override
    public Integer getIdFromItem(Device item) {
        // Items are keyed by their XDevice's device id, so each Device must carry an XDevice.
        return item.getXDevice().getDeviceId();
    }

    @Override
    public void clear() {
        try {
            // Deletes every stored Device in one transaction; a failure there is printed, and the
            // in-memory list and the XlinkAgent devices are still cleared afterwards.
            final RealmResults<Device> realmResults = DBProvider.getInstance().getRealm().where(Device.class).findAll();
            DBProvider.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realmResults.deleteAllFromRealm();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBProvider.getInstance().closeRealm();
        }
        super.clear();
        XlinkAgent.getInstance().removeAllDevice();
    }

    @Override
    public void addItem(final Device dev) {
        // realm
        if (dev.isManaged() && dev.isValid()) {
            try {
                execute(dev, new DeviceTransaction() {
                    @Override
                    public void execute(Realm realm, Device device) {
                        device.setState(Device.State.OFFLINE);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBProvider.getInstance().closeRealm();
            }
        } else {
            dev.setState(Device.State.OFFLINE);
            saveDevice(dev);
        }

        super.addItem(dev);
    }

    @Override
    public void updateItem(Device device) {
        // Persists through copyToRealmOrUpdate before the in-memory update, so both hold the same
        // values.
        saveDevice(device);
        super.updateItem(device);
    }

    /**
     * 只更新内存的，用于不需要存入数据库的字段
     */
    public void updateItemNoSave(Device device) {
        super.updateItem(device);
    }

    public void updateItemIfChanged(Device device) {
        Device oldDevice = getItem(device.getXDevice().getDeviceId());
        // Updates only devices already held whose fields differ from the held copy; a device not
        // yet held is not added.
        if (oldDevice != null && ObjectUtil.hasDifferentFieldValue(device, oldDevice)) {
            updateItem(device);
        }
    }

    @Override
    public void removeItem(Device item) {
        // A null item or one without an XDevice is ignored.
        if (item != null && item.getXDevice() != null) {
            removeItemById(item.getXDevice().getDeviceId());
        }
    }

    @Override
    public void removeItemById(final Integer itemId) {
        // Does nothing unless the id is held and has an XDevice. The device is removed from
        // XlinkAgent by MAC address first, then its Realm row is deleted, then it leaves memory.
        if (getItem(itemId) != null && getItem(itemId).getXDevice() != null) {
            XlinkAgent.getInstance().removeDevice(getItem(itemId).getXDevice().getMacAddress());
            try {
                DBProvider.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Finds the row whose mPrimaryKey equals the same device id; if none
                        // exists, findFirst gives null, the resulting exception is caught and
                        // printed, and the memory removal below still runs.
                        realm.where(Device.class).equalTo("mPrimaryKey", itemId).findFirst().deleteFromRealm();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                DBProvider.getInstance().closeRealm();
            }
            super.removeItemById(itemId);
        }
    }

    /**
     * Runs a caller's change to one device inside a Realm transaction, prints any exception and
     * closes the Realm afterwards in every case.
     */
    public static void execute(final Device device, final DeviceTransaction transaction) {
        try {
            DBProvider.execute(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    transaction.execute(realm, device);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBProvider.getInstance().closeRealm();
        }
    }

    public interface DeviceTransaction {
        void execute(Realm realm, Device dev);
    }

    public static void setDeviceConnected(final Device device, boolean b) {
        // Only sets the flag on the object; nothing is saved to Realm.
        device.setConnected(b);
    }

    /**
     * copyToRealmOrUpdate inserts the device or overwrites the stored one that has the same
     * primary key.
     */
    private void saveDevice(final Device device) {
        try {
            DBProvider.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(device);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBProvider.getInstance().closeRealm();
        }
    }

    public void connectDevice(Device localDevice) {
        Log.d(TAG, "connecting to device = [" + localDevice.getXDevice().getMacAddress() + "]");
        // A device already CONNECTING is left alone; an ONLINE or OFFLINE one is connected again.
        if (localDevice.getState() == Device.State.CONNECTING){
            Log.d(TAG,"connectDevice: device is already connecting");
            return;
        }
        final XDevice xDevice = localDevice.getXDevice();
        int tryTimes = -1;
        // A negative return means the SDK refused the request at once; otherwise the outcome
        // arrives later in connectDeviceListener.
        int result = XlinkAgent.getInstance().connectDevice(xDevice, xDevice.getAccessKey(), tryTimes, connectDeviceListener);
        if (result < 0) {
            Log.w(TAG, "connectDevice fail: " + result);
            switch (result) {
                // These two codes get no recovery step, only the OFFLINE handling after the
                // switch.
                case -9:
                case -7:
                    break;
                case -6:
                    // 重新初始化设备
                    XlinkAgent.getInstance().initDevice(localDevice.getXDevice());
                    break;
                case -4:
                    // 有网络时重启SDK并重新登录
                    if (NetworkUtil.isNetworkAvaluable(getContext())) {
                        int appId = UserManager.getInstance().getUser().getAppId();
                        String authKey = UserManager.getInstance().getUser().getAuthKey();
                        XlinkAgent.getInstance().start();
                        HomeRunApplication.mInstance.loginXlinkAgent(appId, authKey);
                    }
                    break;
                // Unlike the case above, this restarts the SDK and logs in again without checking
                // the network first.
                case -10:
                    // 重启SDK并重新登录
                    int appId = UserManager.getInstance().getUser().getAppId();
                    String authKey = UserManager.getInstance().getUser().getAuthKey();
                    XlinkAgent.getInstance().start();
                    HomeRunApplication.mInstance.loginXlinkAgent(appId, authKey);
                    break;
                default:
                    Log.d(TAG, "connectDevice: 连接设备" + xDevice.getMacAddress() + "失败:" + result);
                    break;
            }
            // Every negative result ends here: the device is marked disconnected and OFFLINE,
            // which also starts AutoReconnectService for it.
            setDeviceConnected(localDevice, false);
            updateDeviceStatus(localDevice, Device.State.OFFLINE);
        } else {
            // CONNECTING makes later connectDevice calls return early until the listener moves the
            // device to ONLINE or OFFLINE.
            updateDeviceStatus(localDevice, Device.State.CONNECTING);
        }

        Log.d(TAG, "connectDevice end called with: xDevice = [" + xDevice + "]");
    }

    /**
     * Same flow as connectDevice, but it returns early on a null device or XDevice, asks
     * UserManager to try logging in first, and connects even when the device is already
     * CONNECTING.
     */
    public void connectDeviceForce(Device localDevice) {
        if (localDevice == null || localDevice.getXDevice() == null)
            return;
        Log.d(TAG, "connecting to device = [" + localDevice.getXDevice().getMacAddress() + "]");
        UserManager.getInstance().tryLogin();
        final XDevice xDevice = localDevice.getXDevice();
        int tryTimes = -1;
        int result = XlinkAgent.getInstance().connectDevice(xDevice, xDevice.getAccessKey(), tryTimes, connectDeviceListener);
        if (result < 0) {
            Log.w(TAG, "connectDevice fail: " + result);
            switch (result) {
                case -9:
                case -7:
                    break;
                case -6:
                    // 重新初始化设备
                    XlinkAgent.getInstance().initDevice(localDevice.getXDevice());
                    break;
                case -4:
                    // 有网络时重启SDK并重新登录
                    if (NetworkUtil.isNetworkAvaluable(getContext())) {
                        int appId = UserManager.getInstance().getUser().getAppId();
                        String authKey = UserManager.getInstance().getUser().getAuthKey();
                        XlinkAgent.getInstance().start();
                        HomeRunApplication.mInstance.loginXlinkAgent(appId, authKey);
                    }
                    break;
                case -10:
                    // 重启SDK并重新登录
                    int appId = UserManager.getInstance().getUser().getAppId();
                    String authKey = UserManager.getInstance().getUser().getAuthKey();
                    XlinkAgent.getInstance().start();
                    HomeRunApplication.mInstance.loginXlinkAgent(appId, authKey);
                    break;
                default:
                    Log.d(TAG, "connectDevice: 连接设备" + xDevice.getMacAddress() + "失败:" + result);
                    break;
            }
            setDeviceConnected(localDevice, false);
            updateDeviceStatus(localDevice, Device.State.OFFLINE);
        } else {
            updateDeviceStatus(localDevice, Device.State.CONNECTING);
        }

        Log.d(TAG, "connectDevice end called with: xDevice = [" + xDevice + "]");
    }

    /**
     * 设备连接成功时调用，将设备标记为已连接、在线
     * @param device 设备
     */
    private void refreshDeviceAttributes(final Device device) {
        Log.d(TAG, "refreshDeviceAttributes() called with: device = [" + device.getXDevice().getMacAddress() + "]");
        // Sets ONLINE directly instead of through updateDeviceStatus, so AutoReconnectService is
        // not stopped here and nothing is saved to Realm.
        device.setConnected(true);
        device.setState(Device.State.ONLINE);
        DeviceManager.getInstance().updateItemNoSave(device);
    }

    private ConnectDeviceListener connectDeviceListener = new ConnectDeviceListener() {
        @Override
        public void onConnectDevice(XDevice xDevice, int messageType) {
            Log.d(TAG, "onConnectDevice() called with: xDevice = [" + xDevice + "], result = [" + messageType + "]");
            // Callbacks for devices the manager does not hold are ignored.
            Device localDevice = DeviceManager.getInstance().getDevice(xDevice);
            if (localDevice != null) {
                String tips = "";
                switch (messageType) {
                    // Types 0 and 1, which the log text names as local-network and cloud control,
                    // both mark the device online. Every other type, listed or not, marks it
                    // disconnected and OFFLINE and differs only in what is logged.
                    case 0:
                        tips = "正在局域网控制设备(" + xDevice.getMacAddress() + ")";
                        Log.d(TAG, "onConnectDevice: " + tips);
                        refreshDeviceAttributes(localDevice);
                        break;
                    case 1:
                        tips = "正在通过云端控制设备(" + xDevice.getMacAddress() + ")";
                        Log.d(TAG, "onConnectDevice: " + tips);
                        refreshDeviceAttributes(localDevice);
                        break;
                    case 200:
                        Log.d(TAG, "onConnectDevice: " + xDevice.getMacAddress() + " 连接设备超时");
                        setDeviceConnected(localDevice, false);
                        updateDeviceStatus(localDevice,Device.State.OFFLINE);
                        break;
                    case 110:
                        Log.d(TAG, "onConnectDevice: " + xDevice.getMacAddress() + " 设备不在线");
                        setDeviceConnected(localDevice, false);
                        updateDeviceStatus(localDevice,Device.State.OFFLINE);
                        break;
                    case 102:
                        Log.d(TAG, "onConnectDevice: " + xDevice.getMacAddress() + " 设备认证失败");
                        setDeviceConnected(localDevice, false);
                        updateDeviceStatus(localDevice,Device.State.OFFLINE);
                        break;
                    case 104:
                        Log.d(TAG, "onConnectDevice: " + xDevice.getMacAddress() + " 连接设备失败，服务器内部错误");
                        setDeviceConnected(localDevice, false);
                        updateDeviceStatus(localDevice,Device.State.OFFLINE);
                        break;
                    case 111:
                        Log.d(TAG, "onConnectDevice: " + xDevice.getMacAddress() + " 连接设备失败，设备未在局域网内，且当前手机只有局域网环境");
                        setDeviceConnected(localDevice, false);
                        updateDeviceStatus(localDevice,Device.State.OFFLINE);
                        break;
                    default:
                        Log.d(TAG, "onConnectDevice: " + xDevice.getMacAddress() + " 连接设备失败，错误码:" + messageType);
                        setDeviceConnected(localDevice, false);
                        updateDeviceStatus(localDevice,Device.State.OFFLINE);
                        break;
                }
            }
        }
    };

    public void updateDeviceStatus(Device localDevice, Device.State state){
        // Only held devices are changed; any other is just logged.
        if (localDevice != null && contains(localDevice)) {
            localDevice.setState(state);
            // ONLINE also sets the connected flag; OFFLINE does not clear it here, so
            // connectDevice and the listener clear it first through setDeviceConnected.
            if (state == Device.State.ONLINE){
                localDevice.setConnected(true);
            }
            DeviceManager.getInstance().updateItemNoSave(localDevice);
            // For example, a connect timeout arriving with OFFLINE starts AutoReconnectService for
            // this device, and a later ONLINE stops the service; CONNECTING starts and stops
            // nothing.
            if (state == Device.State.OFFLINE){
                AutoReconnectService.startService(getContext(), localDevice);
            }else if(state == Device.State.ONLINE){
                AutoReconnectService.stopService(getContext());
            }
        } else {
            Log.w(TAG, "updateDeviceStatus: updating state of an unknown device:" + localDevice);
        }
    }
}
