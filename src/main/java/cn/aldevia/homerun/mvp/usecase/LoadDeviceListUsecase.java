/*
 * Loads a user's device list, merges it into the shared device registry and reports the outcome as
 * events on the UI bus. execute first records each known device and its state, keyed by MAC. It
 * then fetches the camera list from the camera SDK and the subscribed device list from the cloud
 * API, turns each entry into a Realm-backed Device and removes devices the server no longer
 * returns. Next it requests each device's property JSON one device at a time. A queue pairs each
 * response with its device. Parsed pet and camera fields are written inside a DBProvider
 * transaction, and devices that were known but not online before the load are reconnected.
 */
package cn.aldevia.homerun.mvp.usecase;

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
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Needs one user id argument; results are never returned from execute and arrive only as Event
 * values on the UI bus.
 */
public class LoadDeviceListUsecase implements MvpBaseUsecase<Integer> {
    private static final String TAG = "LoadDeviceListUsecase";

    /**
     * LOAD_RESULT carries the device list; LOAD_ERROR carries an API error; NETWORK_ERROR carries
     * an IOException; EV_LOAD_ERROR carries a throwable from the camera fetch or an unhandled
     * error.
     */
    public enum Event {
        LOAD_RESULT,
        LOAD_ERROR,
        NETWORK_ERROR,
        EV_LOAD_ERROR,
    }

    /**
     * Used only to log how long the load took once it completes.
     */
    private long startTime;

    @Override
    public LoadDeviceListUsecase execute(Integer... args) {
        // Null or empty arguments are rejected; only args[0] is read and any further values are
        // ignored.
        if(CommonUtil.isEmpty(args))
            throw new IllegalArgumentException("userId is needed.");
        startTime = Calendar.getInstance().getTimeInMillis();

        final int userId = args[0];
        final List<Device> resultList = new ArrayList<>();
        // Holds each device whose property request is in flight, in request order, so onNext can
        // poll the device that matches each response.
        final Queue<Device> pendingDevices = new ConcurrentLinkedQueue<>();
        final List<EZCameraInfo> ezCameraInfos = new ArrayList<>();
        // The snapshot is taken before any network call, and states are copied separately because
        // parseDeviceListResponse reuses the same Device objects and overwrites their state, so a
        // later getState would already show the new value.
        final Map<String, Device> oldDevices = new HashMap<>();
        final Map<String, Device.State> oldStates = new HashMap<>();
        for (Device device : DeviceManager.getInstance().getDevices()) {
            oldDevices.put(device.getXDevice().getMacAddress(), device);
            oldStates.put(device.getXDevice().getMacAddress(), device.getState());
        }
        Observable.create(new Observable.OnSubscribe<List<EZCameraInfo>>() {
            @Override
            public void call(Subscriber<? super List<EZCameraInfo>> subscriber) {
                List<EZCameraInfo> result;
                try {
                    // Page 0 with a page size of Integer.MAX_VALUE asks for every camera in a
                    // single call; an SDK failure goes to onError.
                    result = EZManager.getOpenSDK().getCameraList(0, Integer.MAX_VALUE);
                } catch (BaseException e) {
                    subscriber.onError(e);
                    return;
                }
                // A null or empty result becomes an empty list, so the size log and the later
                // addAll never see null.
                if(CommonUtil.isEmpty(result)) {
                    result = new ArrayList<>();
                }
                Log.d(TAG, "fetch camera list:" + result.size());
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).compose(RxUtil.applySchedulers())
          .onErrorResumeNext(new Func1<Throwable, Observable<? extends List<EZCameraInfo>>>() {
            @Override
            public Observable<? extends List<EZCameraInfo>> call(Throwable throwable) {
                // A camera failure is reported but replaced by an empty list, so the device list
                // still loads, just with no cameras to match.
                BusProvider.getUIBusInstance().post(new MvpBaseEvent<>(Event.EV_LOAD_ERROR, throwable));
                return Observable.just(new ArrayList<EZCameraInfo>());
            }
        }).retryWhen(new RetryWithDelay(10, 0))
          .flatMap(new Func1<List<EZCameraInfo>, Observable<List<XLinkApiService.SubscribeDevice>>>() {
            @Override
            public Observable<List<XLinkApiService.SubscribeDevice>> call(List<EZCameraInfo> infos) {
                // Kept for onNext, which matches cameras to devices by serial number.
                ezCameraInfos.addAll(infos);
                return XLinkApiManager.getInstance().getApiService()
                                      .requestSubscribeDeviceListObservable(userId, 0)
                                      .compose(RxUtil.applySchedulers());
            }
        }).flatMap(new Func1<List<XLinkApiService.SubscribeDevice>, Observable<Device>>() {
            @Override
            public Observable<Device> call(List<XLinkApiService.SubscribeDevice> response) {
                List<Device> devices = parseDeviceListResponse(response);

                // resultList collects every parsed device; it is the payload of LOAD_RESULT and is
                // emitted one device at a time into the property stage.
                resultList.addAll(devices);
                DeviceManager.getInstance().addItems(devices);

                return Observable.from(resultList);
            }
        }).concatMap(new Func1<Device, Observable<String>>() {
            @Override
            public Observable<String> call(Device device) {
                // The device is queued before its request is made, and concatMap waits for each
                // request to finish before starting the next, so responses reach onNext in the
                // same order the devices were queued.
                pendingDevices.offer(device);
                return XLinkApiManager.getInstance()
                                      .getApiService()
                                      .requestGetDevicePropertyListObservable(
                                              device.getXDevice().getProductId(), device.getXDevice().getDeviceId())
                                      .compose(RxUtil.applySchedulers());
            }
        }).subscribe(new XLinkApiSubscriber<String>() {
            @Override
            public void onCompleted() {
                // Every terminal path closes the Realm before posting its event.
                DBProvider.getInstance().closeRealm();
                BusProvider.getUIBusInstance().post(new MvpBaseEvent<>(Event.LOAD_RESULT, resultList));
                // Elapsed time is in whole seconds, so 2500 ms logs as 2.
                long tt = (Calendar.getInstance().getTimeInMillis() - startTime) / 1000;
                Log.e(TAG, "loadDeviceListUsecase onCompleted: " + tt);
            }

            @Override
            protected void onIOError(IOException e) {
                DBProvider.getInstance().closeRealm();
                BusProvider.getUIBusInstance().post(new MvpBaseEvent<>(Event.NETWORK_ERROR, e));
            }

            @Override
            public void onApiError(XLinkErrorUtil.ErrorWrapper.Error error) {
                DBProvider.getInstance().closeRealm();
                // This single error code is not treated as a failure: the devices gathered so far
                // are posted as LOAD_RESULT instead of LOAD_ERROR.
                if (error.code == 4041009) {
                    Device device = pendingDevices.peek();
                    BusProvider.getUIBusInstance().post(new MvpBaseEvent<>(Event.LOAD_RESULT, resultList));
                } else {
                    BusProvider.getUIBusInstance().post(new MvpBaseEvent<>(Event.LOAD_ERROR, error));
                }
            }

            @Override
            public void onUnhandleError(Throwable e) {
                // The base handler runs first, then the Realm is closed and EV_LOAD_ERROR is
                // posted.
                super.onUnhandleError(e);
                DBProvider.getInstance().closeRealm();
                BusProvider.getUIBusInstance().post(new MvpBaseEvent<>(Event.EV_LOAD_ERROR, e));
            }

            @Override
            public void onNext(String deviceProps) {
                // Removes the device whose request produced this response; if the queue is empty
                // the response is ignored.
                Device curDevice = pendingDevices.poll();
                if (curDevice != null) {
                    try {
                        // An empty property string skips parsing, but the device is still updated
                        // and may still be reconnected below.
                        if (!TextUtils.isEmpty(deviceProps))
                            processProp(deviceProps, curDevice);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        DBProvider.commitTransaction();
                        DBProvider.getInstance().closeRealm();
                    }
                    // For this product the first camera whose serial equals the device's camera SN
                    // is registered with EZManager; after that both branches update the registry
                    // and reconnect in the same way.
                    if (curDevice.getXDevice().getProductId().equalsIgnoreCase(Config.PRODUCT_ID_EVZ)) {
                        for (EZCameraInfo cameraInfo : ezCameraInfos) {
                            if (!TextUtils.isEmpty(curDevice.getCameraSN())
                                    && curDevice.getCameraSN()
                                                .equals(cameraInfo.getDeviceSerial())) {
                                EZManager.getInstance().addItem(cameraInfo);
                                break;
                            }
                        }
                        DeviceManager.getInstance().updateItem(curDevice);
                        if (oldDevices.containsKey(curDevice.getXDevice().getMacAddress())) {
                            Device oldDevice = oldDevices.get(curDevice.getXDevice().getMacAddress());
                            // Reconnects only devices that existed before this load and were not
                            // ONLINE in the snapshot; devices new to this load are not connected
                            // here.
                            if (oldStates.get(curDevice.getXDevice().getMacAddress()) != Device.State.ONLINE)
                                DeviceManager.getInstance().connectDevice(curDevice);
                        }
                    } else {
                        DeviceManager.getInstance().updateItem(curDevice);
                        if (oldDevices.containsKey(curDevice.getXDevice().getMacAddress())) {
                            Device oldDevice = oldDevices.get(curDevice.getXDevice().getMacAddress());
                            if (oldStates.get(curDevice.getXDevice().getMacAddress()) != Device.State.ONLINE)
                                DeviceManager.getInstance().connectDevice(curDevice);
                        }
                    }
                }
            }
        });
        return this;
    }

    /**
     * Parses one device's property JSON and writes the fields it finds inside a single DBProvider
     * transaction, then commits and closes the Realm. The registry is updated only when at least
     * one field was set.
     */
    private void processProp(String deviceProps, Device curDevice) throws JSONException {
        boolean changed = false;
        JSONObject propObject = new JSONObject(deviceProps);
        try {
            // An IllegalStateException is handled as a transaction that is still open: it is
            // committed, the Realm is closed and a new transaction is begun.
            DBProvider.beginTransaction();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            DBProvider.commitTransaction();
            DBProvider.getInstance().closeRealm();
            DBProvider.beginTransaction();
        }
        // The WIFI product gets type 1 and every other product gets type 0. Any other product
        // without camera_sn cancels the transaction and returns before any pet field is read.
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

            // The value may arrive as a boolean or as a number. A numeric 1 makes getBoolean
            // throw, so the fallback reads it as an int, where 1 means true and any other value
            // means false.
            if (petInfoObject.has("isCat")) {
                try {
                    boolean type = petInfoObject.getBoolean("isCat");
                    curDevice.setCat(type);
                    changed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    int intType = petInfoObject.getInt("isCat");
                    curDevice.setCat(intType == 1);
                    changed = true;
                }
            }

            if (petInfoObject.has("petBirthday")) {
                String born = petInfoObject.getString("petBirthday");
                // Stays -1 when the string matches neither date pattern; even then it is stored
                // and counts as a change.
                long bornTime = -1;
                try {
                    bornTime = new SimpleDateFormat("yyyy-MM-dd").parse(born).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    try {
                        // Second date pattern, tried only after the first one fails to parse.
                        bornTime = new SimpleDateFormat("yyyy年MM月dd").parse(born).getTime();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                curDevice.setBornDate(bornTime);
                changed = true;
            }

            // Read the same way as isCat: a boolean first, then an int where 1 means true.
            if (petInfoObject.has("hasSetPetInfo")) {
                try {
                    boolean hasSetPetInfo = petInfoObject.getBoolean("hasSetPetInfo");
                    curDevice.setHasSetPetInfo(hasSetPetInfo);
                    changed = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    int hasSet = petInfoObject.getInt("hasSetPetInfo");
                    curDevice.setHasSetPetInfo(hasSet == 1);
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

        // Read for every product after the pet fields; for non-WIFI products its presence was
        // already required above.
        if (propObject.has("camera_sn")) {
            String cameraSN = propObject.getString("camera_sn");
            curDevice.setCameraSN(cameraSN);
            changed = true;
        }
        DBProvider.commitTransaction();
        DBProvider.getInstance().closeRealm();

        // The registry is updated only when some field was actually set from the JSON.
        if (changed) {
            DeviceManager.getInstance().updateItem(curDevice);
        }
    }

    @NonNull
    private List<Device> parseDeviceListResponse(List<XLinkApiService.SubscribeDevice> response) {
        List<Device> devices = new ArrayList<>();

        Set<Integer> currentMacSet = new HashSet<>();
        for (int i = 0; i < response.size(); i++) {
            final XLinkApiService.SubscribeDevice subscribeDevice = response.get(i);

            // Any string other than a case-insensitive "true", null included, gives false.
            boolean is_online = Boolean.valueOf(subscribeDevice.is_online);
            // Both MCU values come from mcu_version and the wifi version is fixed at 3.
            int mcuhardversion = Integer.valueOf(subscribeDevice.mcu_version);
            int wifihardversion = 3;
            int mcufirmwareversion = Integer.valueOf(subscribeDevice.mcu_version);
            String mac = subscribeDevice.mac;
            String pid = subscribeDevice.product_id;
            int deviceid = Integer.valueOf(subscribeDevice.id);
            int accessKey = Integer.valueOf(subscribeDevice.access_key);
            int role = subscribeDevice.role;

            // Added before the try block, so an entry whose conversion fails below still counts as
            // present and its device is not removed at the end.
            currentMacSet.add(deviceid);

            Log.d(TAG, "get subscribeDevice: " + subscribeDevice.id + " state:" + is_online);
            // Built in the shape that XlinkAgent.JsonToDevice reads; the key names are used as
            // they stand.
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

                // A device already in the registry is reused; otherwise a new Device is created in
                // its own Realm transaction.
                Device prevDevice = DeviceManager.getInstance().getDevice(xdevice);
                Device device;
                if (prevDevice != null) {
                    device = prevDevice;
                } else {
                    Realm realm = DBProvider.getInstance().getRealm();
                    realm.beginTransaction();
                    device = realm.createObject(Device.class);
                    realm.commitTransaction();
                }

                // Same handling of an already-open transaction as in processProp, but without
                // closing the Realm in between.
                try {
                    DBProvider.beginTransaction();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    DBProvider.commitTransaction();
                    DBProvider.beginTransaction();
                }
                device.setXDevice(xdevice);
                device.setState(is_online ? Device.State.ONLINE : Device.State.OFFLINE);
                // Role 0 maps to "0" and any other role maps to "1", so role 2 becomes "1".
                device.setRole(role == 0 ? "0" : "1");
                DBProvider.commitTransaction();

                devices.add(device);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    DBProvider.commitTransaction();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Registry ids minus response ids gives the devices removed on the server: with registry
        // {5, 7} and response {5}, device 7 is removed and DELETE_SUCCESS is posted for it on the
        // notification thread.
        Set<Integer> previousMacSet = new HashSet<>();
        for (Device device : DeviceManager.getInstance().getAllItems()){
            previousMacSet.add(device.getXDevice().getDeviceId());
        }

        previousMacSet.removeAll(currentMacSet); // 找到被删除的设备

        if (previousMacSet.size() != 0){
            for (int deviceId : previousMacSet) {
                final Device removedDevice = DeviceManager.getInstance().getItem(deviceId);
                if (removedDevice != null) {
                    DeviceManager.getInstance().removeItemById(deviceId);
                    DeviceManager.getInstance().postRunnableInNotificationThread(new Runnable() {
                        @Override
                        public void run() {
                            BusProvider.getUIBusInstance().post(
                                    new MvpBaseEvent<>(RemoveDeviceUsecase.Event.DELETE_SUCCESS, removedDevice));
                        }
                    });
                }
            }
        }
        return devices;
    }

    /**
     * Does nothing; execute keeps no handle to its subscription.
     */
    @Override
    public void stop() {

    }

    /**
     * Does nothing, like stop.
     */
    @Override
    public void cancel() {

    }
}
