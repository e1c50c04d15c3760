/*
 * Loads the user's subscribed devices from the cloud API and turns each entry into an SDK XDevice
 * held by a Realm-backed Device. It registers the devices in DeviceManager, then fetches
 * properties one device at a time to fill in pet details and the camera serial, and tries to
 * reconnect devices that were offline before the load. At the same time a background thread
 * fetches the camera list from the camera SDK. Cameras are matched to EVZ devices by serial, and
 * the match runs again when the device load finishes, since serials may arrive only then. Results
 * and errors are posted to the UI bus as MvpBaseEvent values of LoadDeviceListUsecase.Event.
 * execute must take the offline snapshot before starting either fetch.
 */
package cn.aldevia.homerun.mvp.usecase;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.api.XLinkApiManager;
import cn.aldevia.api.XLinkApiSubscriber;
import cn.aldevia.api.XLinkErrorUtil;
import cn.aldevia.api.service.XLinkApiService;
import cn.aldevia.homerun.constant.Config;
import cn.aldevia.homerun.manager.DeviceManager;
import cn.aldevia.homerun.manager.EZManager;
import cn.aldevia.homerun.model.DBProvider;
import cn.aldevia.homerun.model.Device;

import com.legendmohe.rappid.bus.BusProvider;
import com.legendmohe.rappid.mvp.MvpBaseEvent;
import com.legendmohe.rappid.mvp.MvpBaseUsecase;
import com.legendmohe.rappid.rx.RetryWithDelay;
import com.legendmohe.rappid.util.CommonUtil;
import com.legendmohe.rappid.util.RxUtil;
import com.legendmohe.rappid.util.ThreadUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;

import io.realm.Realm;
import io.xlink.wifi.sdk.XDevice;
import io.xlink.wifi.sdk.XlinkAgent;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public class LoadDeviceListUsecase2 implements MvpBaseUsecase<Integer> {
    private static final String TAG = LoadDeviceListUsecase2.class.getSimpleName();
    private Map<String, Device> oldDevices;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };
    /**
     * Time at which execute started; both fetches log the elapsed whole seconds against it.
     */
    private long startTime;
    private Map<String, Boolean> oldOnline;
    /**
     * Camera list from the last successful camera fetch, assigned on the main thread; it stays
     * null until then, or for good if the fetch throws.
     */
    private List<EZCameraInfo> cameraList;

    @Override
    public LoadDeviceListUsecase2 execute(Integer... userIds) {
        // At least one user ID is required; only the first is used.
        if (CommonUtil.isEmpty(userIds)) {
            throw new IllegalArgumentException("userId is needed.");
        }
        int userId = userIds[0];
        startTime = Calendar.getInstance().getTimeInMillis();

        // Snapshot, keyed by MAC, of the devices known before this load and whether each was online
        // then; those states decide later whether to reconnect. If two devices share a MAC, the
        // later one wins.
        oldDevices = new HashMap<>();
        oldOnline = new HashMap<>();
        for (Device device : DeviceManager.getInstance().getDevices()) {
            oldDevices.put(device.getXDevice().getMacAddress(), device);
            oldOnline.put(device.getXDevice().getMacAddress(), device.getState() == Device.State.ONLINE);
        }
        // Both calls start asynchronous work and return at once, so either may finish first;
        // matchCameras is therefore called from both sides.
        fetchDeviceList(userId);
        fetchEvzCameraList();

        return this;
    }

    @Override
    public void stop() {

    }

    @Override
    public void cancel() {

    }

    /**
     * Runs the blocking camera SDK call on a new thread, asking for page 0 with up to 1000
     * entries. A BaseException is only logged, so cameraList stays null and no camera is matched.
     */
    private void fetchEvzCameraList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<EZCameraInfo> mCameraList = EZManager.getOpenSDK().getCameraList(0, 1000);
                    // Integer division truncates, so 2500 ms logs as 2.
                    long tt = (Calendar.getInstance().getTimeInMillis() - startTime) / 1000;
                    Log.e(TAG, "loadDeviceListUsecase onCompleted: abc " + tt);
                    // The list is stored and matched on the main thread, not on the worker thread.
                    ThreadUtil.runInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            cameraList = mCameraList;
                            matchCameras(mCameraList);
                        }
                    });
                } catch (BaseException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * For each EVZ device that has a camera serial, hands every camera whose serial equals it
     * (ignoring case) to EZManager. A device with an empty serial leaves the inner loop at the
     * first camera, so it gets nothing. An exception on one camera is logged and the loop moves on
     * to the next camera.
     */
    private void matchCameras(List<EZCameraInfo> mCameraList) {
        if (!CommonUtil.isEmpty(mCameraList)) {
            // Only devices that DeviceManager holds at this point are matched; the match runs
            // again when the device list load completes.
            for (Device device : DeviceManager.getInstance().getDevices()) {
                if (device != null && device.getXDevice().getProductId().equalsIgnoreCase(Config.PRODUCT_ID_EVZ)) {
                    for (EZCameraInfo ezCameraInfo : mCameraList) {
                        try {
                            if (!TextUtils.isEmpty(device.getCameraSN())) {
                                if (device.getCameraSN().equalsIgnoreCase(ezCameraInfo.getDeviceSerial())) {
                                    EZManager.getInstance().addItem(ezCameraInfo);
                                }
                            } else {
                                break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Pipeline: request the subscribed list (with retries per RetryWithDelay), parse and register
     * the devices in flatMap, then fetch each device's properties in concatMap. concatMap
     * subscribes to one property request at a time, in device order, so responses reach onNext in
     * the same order as the devices.
     */
    private void fetchDeviceList(int userId) {
        // Pairs each property response with its device. A device is offered just before its
        // request is made and polled in onNext, so the head of the queue is the device being
        // answered, provided each request emits exactly one string.
        final Queue<Device> pendingDevices = new ConcurrentLinkedQueue<>();
        // Every parsed device; it is posted whole with LOAD_RESULT on completion, or on the
        // special API error code below.
        final List<Device> resultList = new ArrayList<>();
        XLinkApiManager.getInstance().getApiService()
                .requestSubscribeDeviceListObservable(userId, 0)
                .compose(RxUtil.<List<XLinkApiService.SubscribeDevice>>applySchedulers())
                .retryWhen(new RetryWithDelay(5, 5))
                .flatMap(new Func1<List<XLinkApiService.SubscribeDevice>, Observable<Device>>() {
                    @Override
                    public Observable<Device> call(List<XLinkApiService.SubscribeDevice> subscribeDevices) {
                        List<Device> devices = parseDeviceListResponse(subscribeDevices);
                        resultList.addAll(devices);

                        // Devices are registered before their properties arrive, so a camera match
                        // that runs in the meantime already sees them, though without serials.
                        DeviceManager.getInstance().addItems(devices);

                        return Observable.from(devices);
                    }
                })
                .concatMap(new Func1<Device, Observable<String>>() {
                    @Override
                    public Observable<String> call(Device device) {
                        pendingDevices.offer(device);
                        return XLinkApiManager
                                .getInstance()
                                .getApiService()
                                .requestGetDevicePropertyListObservable(device.getXDevice().getProductId(),
                                        device.getXDevice().getDeviceId())
                                .compose(RxUtil.<String>applySchedulers());
                    }
                })
                .subscribe(new XLinkApiSubscriber<String>() {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Each terminal path closes the Realm before posting its event.
                        DBProvider.getInstance().closeRealm();
                        // Camera serials are set now, so a camera list that arrived earlier is
                        // matched again.
                        if (cameraList != null) {
                            matchCameras(cameraList);
                        }

                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(LoadDeviceListUsecase.Event.LOAD_RESULT, resultList));
                        long tt = (Calendar.getInstance().getTimeInMillis() - startTime) / 1000;
                        Log.e(TAG, "loadDeviceListUsecase onCompleted: def" + tt);
                    }

                    @Override
                    protected void onIOError(IOException e) {
                        DBProvider.getInstance().closeRealm();
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(LoadDeviceListUsecase.Event.NETWORK_ERROR, e));
                    }

                    @Override
                    public void onUnhandleError(Throwable e) {
                        super.onUnhandleError(e);
                        DBProvider.getInstance().closeRealm();
                        BusProvider.getUIBusInstance().post(new MvpBaseEvent(LoadDeviceListUsecase.Event.EV_LOAD_ERROR, e));
                    }

                    @Override
                    public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                        DBProvider.getInstance().closeRealm();
                        // This one API error code is reported as a successful load carrying
                        // whatever resultList holds, which may be empty; any other code posts
                        // LOAD_ERROR.
                        if (error.code == 4041009) {
                            BusProvider.getUIBusInstance().post(new MvpBaseEvent(LoadDeviceListUsecase.Event.LOAD_RESULT, resultList));
                        } else {
                            BusProvider.getUIBusInstance().post(new MvpBaseEvent(LoadDeviceListUsecase.Event.LOAD_ERROR, error));
                        }
                    }

                    @Override
                    public void onNext(String deviceProps) {
                        // A null poll means no device is waiting, and the response is dropped.
                        Device curDevice = pendingDevices.poll();
                        if (curDevice != null) {
                            try {
                                if (!TextUtils.isEmpty(deviceProps)) {
                                    processProp(deviceProps, curDevice);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DBProvider.commitTransaction();
                                DBProvider.getInstance().closeRealm();
                            }
                            // EVZ and other products are handled the same way: update
                            // DeviceManager, then reconnect only if the device's MAC was in the
                            // snapshot and was not online then. For example, a MAC that was stored
                            // offline triggers connectDevice, while a MAC new in this load does
                            // not.
                            if (curDevice.getXDevice().getProductId().equalsIgnoreCase(Config.PRODUCT_ID_EVZ)) {
                                DeviceManager.getInstance().updateItem(curDevice);
                                if (oldDevices.containsKey(curDevice.getXDevice().getMacAddress())
                                        && !Boolean.TRUE.equals(oldOnline.get(curDevice.getXDevice().getMacAddress()))) {
                                    //之前离线的话再尝试连接一次
                                    DeviceManager.getInstance().connectDevice(curDevice);
                                }
                            } else {
                                DeviceManager.getInstance().updateItem(curDevice);
                                if (oldDevices.containsKey(curDevice.getXDevice().getMacAddress())
                                        && !Boolean.TRUE.equals(oldOnline.get(curDevice.getXDevice().getMacAddress()))) {
                                    //之前离线的话再尝试连接一次
                                    DeviceManager.getInstance().connectDevice(curDevice);
                                }
                            }
                        }
                    }
                });
    }

    @NonNull
    private List<Device> parseDeviceListResponse(List<XLinkApiService.SubscribeDevice> response) {
        List<Device> devices = new ArrayList<>();

        // Despite its name, this set holds device IDs, not MAC addresses.
        Set<Integer> currentMacSet = new HashSet<>();
        for (int i = 0; i < response.size(); i++) {
            XLinkApiService.SubscribeDevice subscribeDevice = response.get(i);
            // These conversions run outside the try below, so a failure here aborts the whole
            // parse instead of skipping one entry.
            boolean is_online = Boolean.valueOf(subscribeDevice.is_online);
            int mcuhardversion = Integer.valueOf(subscribeDevice.mcu_version);
            // The Wi-Fi version is fixed at 3 for every device; both MCU versions are taken from
            // mcu_version.
            int wifihardversion = 3;
            int mcufirmwareversion = Integer.valueOf(subscribeDevice.mcu_version);
            String mac = subscribeDevice.mac;
            String pid = subscribeDevice.product_id;
            int deviceid = Integer.valueOf(subscribeDevice.id);
            int accessKey = Integer.valueOf(subscribeDevice.access_key);
            int role = subscribeDevice.role;
            // The ID is recorded before the record is built, so a device whose record fails below
            // still counts as current and is not removed.
            currentMacSet.add(deviceid);

            Log.d(TAG, "get subscribeDevice: " + subscribeDevice.id + " state:" + is_online);

            JSONObject json = new JSONObject();
            try {
                json.put("protocol", 1);
                JSONObject deviceJson = new JSONObject();
                deviceJson.put("macAddress", mac);
                deviceJson.put("deviceID", deviceid);
                deviceJson.put("version", wifihardversion);
                deviceJson.put("mcuHardVersion", mcuhardversion);
                deviceJson.put("mucSoftVersion", mcufirmwareversion);
                deviceJson.put("productID", pid);
                deviceJson.put("accesskey", accessKey);
                json.put("device", deviceJson);

                XDevice xdevice = XlinkAgent.JsonToDevice(json);
                XlinkAgent.getInstance().initDevice(xdevice);

                Device device;

                // Reusing the held Device means other code holding that instance sees the new
                // XDevice and state.
                Device prevDevice = DeviceManager.getInstance().getDevice(xdevice);
                if (prevDevice != null) {
                    device = prevDevice;
                } else {
                    // A new Device is created in its own committed transaction before the one
                    // below opens.
                    Realm realm = DBProvider.getInstance().getRealm();
                    realm.beginTransaction();
                    device = realm.createObject(Device.class);
                    realm.commitTransaction();
                }

                // If beginTransaction throws IllegalStateException, the open transaction is
                // committed and a new one begun, so the setters run inside a transaction.
                try {
                    DBProvider.beginTransaction();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    DBProvider.commitTransaction();
                    DBProvider.beginTransaction();
                }

                device.setXDevice(xdevice);
                device.setState(is_online ? Device.State.ONLINE : Device.State.OFFLINE);
                // Role 0 maps to "0" and any other value to "1"; for example, 2 gives "1".
                device.setRole(role == 0 ? "0" : "1");
                DBProvider.commitTransaction();
                devices.add(device);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    DBProvider.commitTransaction();
                } catch (Exception nativeE) {
                    nativeE.printStackTrace();
                }
            }
        }

        // Example: DeviceManager holds IDs {1, 2, 3} and the response has {2, 3}, so device 1 is
        // removed and DELETE_SUCCESS is posted for it.
        Set<Integer> previousMacSet = new HashSet<>();
        for (Device device : DeviceManager.getInstance().getAllItems()) {
            previousMacSet.add(device.getXDevice().getDeviceId());
        }
        previousMacSet.removeAll(currentMacSet);
        if (previousMacSet.size() != 0) {
            for (Integer deviceId : previousMacSet) {
                final Device removedDevice = DeviceManager.getInstance().getItem(deviceId);
                if (removedDevice != null) {
                    DeviceManager.getInstance().removeItemById(deviceId);
                    // The event is posted through DeviceManager's notification thread, not from
                    // the current thread.
                    DeviceManager.getInstance().postRunnableInNotificationThread(new Runnable() {
                        @Override
                        public void run() {
                            BusProvider.getUIBusInstance().post(new MvpBaseEvent(RemoveDeviceUsecase.Event.DELETE_SUCCESS, removedDevice));
                        }
                    });
                }
            }
        }
        return devices;
    }

    /**
     * Parses the property JSON and applies it to the device inside one transaction. A
     * JSONException from the parse happens before any transaction opens. Products other than
     * PRODUCT_ID_WIFI without camera_sn leave through canelTransaction, with changed still false.
     * In every other case the transaction is committed, the Realm closed, and DeviceManager
     * updated only if at least one field was set.
     */
    private void processProp(String deviceProps, Device curDevice) throws JSONException {
        JSONObject propObject = new JSONObject(deviceProps);
        boolean changed = false;
        try {
            DBProvider.beginTransaction();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            DBProvider.commitTransaction();
            DBProvider.getInstance().closeRealm();
            DBProvider.beginTransaction();
        }
        // Device type 1 is for PRODUCT_ID_WIFI and 0 for every other product; it is set inside the
        // transaction and alone does not count as a change.
        if (curDevice.getXDevice().getProductId().equals(Config.PRODUCT_ID_WIFI)) {
            curDevice.setDeviceType(1);
        } else {
            curDevice.setDeviceType(0);
            if (!propObject.has("camera_sn")) {
                DBProvider.canelTransaction();
                DBProvider.getInstance().closeRealm();
                return;
            }
        }

        if (propObject.has("pet_info")) {
            JSONObject petInfoObject = propObject.getJSONObject("pet_info");
            if (petInfoObject.has("petName")) {
                String petName = petInfoObject.getString("petName");
                curDevice.setPetName(petName);
                changed = true;
            }

            if (petInfoObject.has("petKind")) {
                String breed = petInfoObject.getString("petKind");
                curDevice.setBreed(breed);
                changed = true;
            }

            // isCat may be a boolean or an int; the int 1 gives true and any other int gives
            // false. A value that is neither makes getInt throw JSONException out of processProp.
            if (petInfoObject.has("isCat")) {
                try {
                    boolean type = petInfoObject.getBoolean("isCat");
                    curDevice.setCat(type);
                    changed = true;
                } catch (Exception e) {
                    // getBoolean() might fail if the json value is not boolean type.
                    e.printStackTrace();

                    int intType = petInfoObject.getInt("isCat");
                    curDevice.setCat(intType == 1 ? true : false);
                    changed = true;
                }
            }

            // The birthday is tried first as yyyy-MM-dd, then in the second pattern. If neither
            // parses, bornTime stays -1 and -1 is stored.
            if (petInfoObject.has("petBirthday")) {
                String born = petInfoObject.getString("petBirthday");
                long bornTime = -1;

                try {
                    bornTime = new SimpleDateFormat("yyyy-MM-dd").parse(born).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    try {
                        bornTime = new SimpleDateFormat("yyyy年MM月dd").parse(born).getTime();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                curDevice.setBornDate(bornTime);
                changed = true;
            }

            // Same boolean-or-int handling as isCat.
            if (petInfoObject.has("hasSetPetInfo")) {
                try {
                    boolean hasSetPetInfo = petInfoObject.getBoolean("hasSetPetInfo");
                    curDevice.setHasSetPetInfo(hasSetPetInfo);
                    changed = true;
                } catch (Exception e) {
                    // getBoolean() might fail if the json value is not boolean type.
                    e.printStackTrace();

                    int hasSet = petInfoObject.getInt("hasSetPetInfo");
                    curDevice.setHasSetPetInfo(hasSet == 1 ? true : false);
                    changed = true;
                }
            }

            if (petInfoObject.has("weight")) {
                curDevice.setWeight(petInfoObject.getString("weight"));
                changed = true;
            }

            if (petInfoObject.has("lively")) {
                curDevice.setLively(petInfoObject.getString("lively"));
                changed = true;
            }
        }

        // The serial stored here is the one matchCameras compares with camera device serials.
        if (propObject.has("camera_sn")) {
            String cameraSN = propObject.getString("camera_sn");
            curDevice.setCameraSN(cameraSN);
            changed = true;
        }

        DBProvider.commitTransaction();
        DBProvider.getInstance().closeRealm();
        if (changed) {
            DeviceManager.getInstance().updateItem(curDevice);
        }
    }

}
