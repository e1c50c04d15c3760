/*
 * Names the device_info table and its columns for DBManager, and offers device read, save,
 * snapshot, update and delete calls that each forward directly to the DBManager singleton without
 * adding logic.
 */
package cn.aldevia.homerun.db;

import android.graphics.Bitmap;

import com.macrovideo.sdk.custom.DeviceInfo;

import java.util.List;

/**
 * MV设备表字段信息
 */
public class DeviceInfoDao {
    /**
     * Package-private constants, so only classes in this package, such as DBManager, build queries
     * with them.
     */
    static final String TABLE_NAME = "device_info";
    static final String COLUMN_NAME_ID = "id";
    static final String COLUMN_DEVICE_ID = "dev_id";
    static final String COLUMN_NAME = "name";
    static final String COLUMN_IP = "ip";
    static final String COLUMN_PORT = "port";
    static final String COLUMN_USER_NAME = "username";
    static final String COLUMN_PSW = "psw";
    static final String COLUMN_DOMAIN = "domain";
    static final String COLUMN_SAVE_TYPE = "save_type";
    static final String COLUMN_ONLINE_STAT = "online_stat";
    static final String COLUMN_ONLINE_STAT_TIME = "online_stat_time";
    static final String COLUMN_FACE = "face";
    static final String COLUMN_LAST_GET_TIME ="last_get_time";
    static final String COLUMN_LAST_FRESH_TIME ="last_fresh_time";
    static final String COLUMN_NEW_MSG_COUNT ="new_msg_count";
    static final String COLUMN_ONE_KEY_ALARM_STATE = "one_key_alarm_state";
    static final String COLUMN_PRODUCT_ID ="product_id";//产品ID
    static final String COLUMN_SYNCHRONIZATION_SIGN ="synchronization_sign";

    /**
     * 获取所有设备
     * @return list
     */
    public List<DeviceInfo> getNvDeviceInfo(){
        // Returns null, not an empty list, when the table is empty.
        return DBManager.getInstance().getDeviceInfoList();
    }

    public void addNvDeviceInfoList(List<DeviceInfo> deviceInfoList){
        // Each device is updated by dev_id or inserted if absent; a null list does nothing.
        DBManager.getInstance().saveDeviceInfoList(deviceInfoList);
    }

    /**
     * @param deviceId deviceID
     * @param snaptShot snap shot
     */
    public void updateSnaptByDeviceId(int deviceId,Bitmap snaptShot){
        // Changes only an existing row's snapshot; an unknown id is not added, and a null bitmap
        // clears the stored snapshot.
        DBManager.getInstance().updateDeviceSnapshotByUID(deviceId, snaptShot);
    }

    /**
     * This writes the row without the face column; an existing row is updated in place, so its
     * snapshot is kept.
     */
    public void updateDeviceInfoWithoutImg(DeviceInfo deviceInfo){
        DBManager.getInstance().updateDeviceInfo(deviceInfo);
    }

    public void deleteDeviceInfo(int deviceID){
        DBManager.getInstance().deleteDevieInfo(deviceID);
    }
}
