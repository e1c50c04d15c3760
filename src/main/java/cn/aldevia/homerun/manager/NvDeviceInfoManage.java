/*
 * Holds camera DeviceInfo records in a map keyed by device id, loaded from DeviceInfoDao when the
 * class is first used. Each add, update or delete first changes the map and then writes the same
 * change through a new DeviceInfoDao. Memory and database stay in step as long as every change
 * goes through this class.
 */
package cn.aldevia.homerun.manager;

import android.graphics.Bitmap;

import cn.aldevia.homerun.db.DeviceInfoDao;

import com.macrovideo.sdk.custom.DeviceInfo;
import com.macrovideo.sdk.defines.Defines;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 功能：夜维视设备信息管理类
 */
public class NvDeviceInfoManage {

    private static NvDeviceInfoManage manage;

    /**
     * Static, so it is filled by the static block before the first getInstance returns and shared
     * by every caller.
     */
    private static ConcurrentHashMap<Integer,DeviceInfo> deviceMap = new ConcurrentHashMap<>();

    static{
        //获取数据库中的夜维视设备信息
        DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
        List<DeviceInfo> nvDeviceInfoList = deviceInfoDao.getNvDeviceInfo();
        if (nvDeviceInfoList != null) {
            for (DeviceInfo deviceInfo : nvDeviceInfoList) {
                deviceMap.put(deviceInfo.getnDevID(), deviceInfo);
            }
        }
    }

    public static NvDeviceInfoManage getInstance(){
        if (null == manage){
            manage = new NvDeviceInfoManage();
        }
        return manage;
    }

    private NvDeviceInfoManage(){

    }

    //获取某个摄像头的信息
    public DeviceInfo getDeviceInfo(int nDevId){
        return deviceMap.get(nDevId);
    }

    //获取所有摄像头的信息
    private static final ArrayList<DeviceInfo> listDev = new ArrayList<>();
    /**
     * The same list object is cleared and refilled on each call, so a list returned earlier
     * changes when this runs again. Its order follows the map's iteration, not insertion order.
     */
    public synchronized ArrayList<DeviceInfo> getDevices() {
        listDev.clear();
        Iterator<Map.Entry<Integer, DeviceInfo>> iter = deviceMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Integer, DeviceInfo> entry = iter.next();
            listDev.add(entry.getValue());
        }
        return listDev;
    }

    //添加设备
    public synchronized void addDeviceInfo(List<DeviceInfo> items){
        // A later item with the same id replaces the earlier one in the map.
        for (DeviceInfo item:items){
            deviceMap.put(item.getnDevID(),item);
        }
        DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
        deviceInfoDao.addNvDeviceInfoList(items);
    }

    //更新设备快照
    public synchronized void updateSnaptShotbyDeviceId(int nDevId,Bitmap faceImg) {
        DeviceInfo deviceInfo = getDeviceInfo(nDevId);
        // Unknown ids are ignored, and nothing is written to the database for them.
        if(deviceInfo != null){
            deviceInfo.setFaceImage(faceImg);
            DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
            deviceInfoDao.updateSnaptByDeviceId(nDevId,faceImg);
        }
    }

    //更新设备信息
    public synchronized void updateDeviceInfo(DeviceInfo deviceInfo){
        // The passed object replaces any map entry with that id, so it becomes what getDeviceInfo
        // returns.
        deviceMap.put(deviceInfo.getnDevID(), deviceInfo);
        DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
        deviceInfoDao.updateDeviceInfoWithoutImg(deviceInfo);
    }

    //删除设备信息
    public synchronized void deleteDeviceInfo(int devID) {
        deviceMap.remove(devID);
        DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
        deviceInfoDao.deleteDeviceInfo(devID);
    }

    /**
     * 产生待注册的夜维视设备
     * @param nDevID 序列号
     */
    public DeviceInfo createDeviceInfo(int nDevID) {
        // The id is also passed as its decimal string, so 12345 becomes "12345", and again with a
        // fixed domain suffix appended. The new record is neither put in the map nor saved; pass
        // it to addDeviceInfo to keep it.
        DeviceInfo mDevInfo = new DeviceInfo(
                0,
                nDevID,
                nDevID +"",
                Defines.AP_MODE_IP,
                Defines._MRPort,
                "admin",//设备的用户名 有默认值
                "",
                nDevID + ".nvdvr.net",
                Defines.SERVER_SAVE_TYPE_ADD
        );
        return mDevInfo;
    }
}
