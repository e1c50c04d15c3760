/*
 * Stores the SDK's DeviceInfo records in the device_info SQLite table opened through DbOpenHelper,
 * and turns each row back into a DeviceInfo on read. Writes first try an update by dev_id and fall
 * back to an insert, so dev_id acts as the row key and saving the same device again overwrites its
 * columns rather than adding a row. Device snapshots travel as PNG bytes in the face column:
 * getByteArrayFromBitmap encodes them on the way in and getBitmapFromByteArray decodes them at
 * reduced size on the way out. One instance, built on the first getInstance call, shares one
 * helper among all callers.
 */
package cn.aldevia.homerun.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.aldevia.homerun.HomeRunApplication;

import com.macrovideo.sdk.custom.DeviceInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 数据库访问管理类
 */
public class DBManager {

    /**
     * Built from the application context, so HomeRunApplication.mInstance must already be set when
     * getInstance is first called.
     */
    private DbOpenHelper dbHelper;

    private DBManager(){
        dbHelper = DbOpenHelper.getInstance(HomeRunApplication.mInstance.getApplicationContext());
    }

    /**
     * The holder class is loaded, and the instance created, only on the first getInstance call;
     * class initialization runs once, so concurrent first calls still see one instance.
     */
    private static class LAZY_HOLDER{
        static DBManager instance = new DBManager();
    }

    public static DBManager getInstance(){
        return LAZY_HOLDER.instance;
    }

    /**
     * 保存设备列表到数据库，已存在的记录会被替换
     */
    public void saveDeviceInfoList(List<DeviceInfo> deviceInfoList){
        // A null list is ignored; an empty list opens the database but writes nothing.
        if(deviceInfoList == null)
            return;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            // Each device is written as its own statement with no enclosing transaction, so a
            // failure partway through leaves earlier devices already saved.
            for(DeviceInfo item : deviceInfoList){
                ContentValues cv = new ContentValues();
                cv.put(DeviceInfoDao.COLUMN_DEVICE_ID, item.getnDevID());
                // Null string fields are left out of the row. An existing row is updated in
                // place, so left-out columns such as face keep their stored values.
                if(item.getStrName() != null){
                    cv.put(DeviceInfoDao.COLUMN_NAME, item.getStrName());
                }
                if(item.getStrIP() != null){
                    cv.put(DeviceInfoDao.COLUMN_IP, item.getStrIP());
                }
                cv.put(DeviceInfoDao.COLUMN_PORT, item.getnPort());
                if(item.getStrUsername() != null){
                    cv.put(DeviceInfoDao.COLUMN_USER_NAME, item.getStrUsername());
                }
                if(item.getStrPassword() != null){
                    cv.put(DeviceInfoDao.COLUMN_PSW, item.getStrPassword());
                }
                if(item.getStrDomain() != null){
                    cv.put(DeviceInfoDao.COLUMN_DOMAIN, item.getStrDomain());
                }
                cv.put(DeviceInfoDao.COLUMN_SAVE_TYPE, item.getnSaveType());
                cv.put(DeviceInfoDao.COLUMN_ONLINE_STAT, item.getnOnLineStat());
                cv.put(DeviceInfoDao.COLUMN_ONLINE_STAT_TIME, item.getlOnLineStatChaneTime());
                // These three columns are written as 1, 0 and 0 whatever the DeviceInfo holds, so
                // a re-save resets any other value stored there.
                cv.put(DeviceInfoDao.COLUMN_ONE_KEY_ALARM_STATE,1);
                cv.put(DeviceInfoDao.COLUMN_PRODUCT_ID,0);
                cv.put(DeviceInfoDao.COLUMN_SYNCHRONIZATION_SIGN,0);
                // The row count from update picks the path: saving dev_id 1001 when a 1001 row
                // exists returns 1 and stops there; on a table without it, update returns 0 and
                // the same values are inserted.
                if(db.update(DeviceInfoDao.TABLE_NAME, cv, DeviceInfoDao.COLUMN_DEVICE_ID + " = ?", new String[]{"" + item.getnDevID()}) == 0){
                    db.insert(DeviceInfoDao.TABLE_NAME, null, cv);
                }
            }
        }
    }

    /**
     * 获取所有设备
     * @return list
     */
    public synchronized List<DeviceInfo> getDeviceInfoList(){
        // Stays null unless the query finds at least one row, so callers get null rather than an
        // empty list for an empty table.
        List<DeviceInfo> deviceInfoList = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        if(db.isOpen()){
            Cursor cursor = db.rawQuery("select * from " + DeviceInfoDao.TABLE_NAME,null);
            if(cursor.getCount() > 0){
                // The list is wrapped so single add or remove calls on it are synchronized.
                deviceInfoList = Collections.synchronizedList(new ArrayList<DeviceInfo>());
            }
            while(cursor.moveToNext()){
                // Columns are looked up by name on every row, so their order in the table does not
                // matter.
                int device_id = cursor.getInt(cursor.getColumnIndex(DeviceInfoDao.COLUMN_DEVICE_ID));
                String name = cursor.getString(cursor.getColumnIndex(DeviceInfoDao.COLUMN_NAME));
                String strIp = cursor.getString(cursor.getColumnIndex(DeviceInfoDao.COLUMN_IP));
                int port = cursor.getInt(cursor.getColumnIndex(DeviceInfoDao.COLUMN_PORT));
                String user_name = cursor.getString(cursor.getColumnIndex(DeviceInfoDao.COLUMN_USER_NAME));
                String psw = cursor.getString(cursor.getColumnIndex(DeviceInfoDao.COLUMN_PSW));
                String domain = cursor.getString(cursor.getColumnIndex(DeviceInfoDao.COLUMN_DOMAIN));
                int save_type = cursor.getInt(cursor.getColumnIndex(DeviceInfoDao.COLUMN_SAVE_TYPE));
                cursor.getInt(cursor.getColumnIndex(DeviceInfoDao.COLUMN_ONLINE_STAT));
                cursor.getLong(cursor.getColumnIndex(DeviceInfoDao.COLUMN_ONLINE_STAT_TIME));
                Bitmap snap_shot = null;
                // A null or zero-length face blob yields no snapshot; otherwise the PNG bytes are
                // decoded at half size.
                byte[] bytsSnapshot = cursor.getBlob(cursor.getColumnIndex(DeviceInfoDao.COLUMN_FACE));
                if(bytsSnapshot != null && bytsSnapshot.length > 0){
                    snap_shot = getBitmapFromByteArray(bytsSnapshot);
                }
                DeviceInfo deviceInfo = new DeviceInfo(0,
                        device_id, name, strIp, port, user_name, psw, domain, save_type, snap_shot);
                deviceInfoList.add(deviceInfo);
            }
            // The cursor is closed after all rows are read; the database itself is not closed
            // here.
            cursor.close();
        }
        return deviceInfoList;
    }

    /**
     * @param deviceId ID
     * @param snapshot Snapshot
     */
    public void updateDeviceSnapshotByUID(int deviceId, Bitmap snapshot){
        // Only the face column changes; if no row has this dev_id the update touches nothing and
        // no row is created. A null or recycled bitmap is stored as NULL, which later reads treat
        // as no snapshot.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DeviceInfoDao.COLUMN_FACE,getByteArrayFromBitmap(snapshot));
        db.update(DeviceInfoDao.TABLE_NAME,cv,DeviceInfoDao.COLUMN_DEVICE_ID + " = '" + deviceId + "'",null);
        db.close();
    }

    /**
     * Writes the same columns as saveDeviceInfoList for one device, with the same fixed values for
     * the alarm, product and sync columns, and closes the database handle when done.
     */
    public void updateDeviceInfo(DeviceInfo item){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(DeviceInfoDao.COLUMN_DEVICE_ID, item.getnDevID());
        if(item.getStrName() != null){
            cv.put(DeviceInfoDao.COLUMN_NAME, item.getStrName());
        }
        if(item.getStrIP() != null){
            cv.put(DeviceInfoDao.COLUMN_IP, item.getStrIP());
        }
        cv.put(DeviceInfoDao.COLUMN_PORT, item.getnPort());
        if(item.getStrUsername() != null){
            cv.put(DeviceInfoDao.COLUMN_USER_NAME, item.getStrUsername());
        }
        if(item.getStrPassword() != null){
            cv.put(DeviceInfoDao.COLUMN_PSW, item.getStrPassword());
        }
        if(item.getStrDomain() != null){
            cv.put(DeviceInfoDao.COLUMN_DOMAIN, item.getStrDomain());
        }
        cv.put(DeviceInfoDao.COLUMN_SAVE_TYPE, item.getnSaveType());
        cv.put(DeviceInfoDao.COLUMN_ONLINE_STAT, item.getnOnLineStat());
        cv.put(DeviceInfoDao.COLUMN_ONLINE_STAT_TIME,item.getlOnLineStatChaneTime());
        cv.put(DeviceInfoDao.COLUMN_ONE_KEY_ALARM_STATE,1);
        cv.put(DeviceInfoDao.COLUMN_PRODUCT_ID,0);
        cv.put(DeviceInfoDao.COLUMN_SYNCHRONIZATION_SIGN,0);
        // An existing row is updated in place, so its face column is kept; otherwise a new row is
        // inserted.
        if(db.update(DeviceInfoDao.TABLE_NAME, cv, DeviceInfoDao.COLUMN_DEVICE_ID + " = ?", new String[]{"" + item.getnDevID()}) == 0){
            db.insert(DeviceInfoDao.TABLE_NAME, null, cv);
        }
        db.close();
    }

    /**
     * Deletes every row with this dev_id; an unknown id deletes nothing.
     */
    public void deleteDevieInfo(int deviceID){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if(db.isOpen()){
            db.delete(DeviceInfoDao.TABLE_NAME, DeviceInfoDao.COLUMN_DEVICE_ID + " = ?", new String[]{"" + deviceID});
        }
    }
    /**
     * @param nSampleSize sample size
     * @return BitmapFactory.Options
     */
    public static BitmapFactory.Options getBitmapOptions(int nSampleSize) {
        // inSampleSize n makes BitmapFactory decode at about 1/n of the width and height; with 2,
        // a 640x480 image decodes to 320x240.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = nSampleSize;

        try {
            // inNativeAlloc is set by reflection: where the platform has no such public field,
            // getField throws NoSuchFieldException, the trace is printed and the options are
            // returned without it.
            Field field = BitmapFactory.Options.class.getField("inNativeAlloc");
            field.setBoolean(options, true);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return options;
    }

    public static Bitmap getBitmapFromByteArray(byte[] bitmapBytes) {
        InputStream is = new ByteArrayInputStream(bitmapBytes);

        // Sample size 2 halves each dimension, so a stored 640x480 snapshot comes back as 320x240;
        // bytes that are not a decodable image give null.
        return BitmapFactory.decodeStream(is, null, getBitmapOptions(2));
    }

    public static byte[] getByteArrayFromBitmap(Bitmap bitmap) {
        byte[] bitmapBytes = null;
        // Null or recycled bitmaps give null instead of bytes.
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument 0 does not lower image quality.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, bos);
            bitmapBytes = bos.toByteArray();
        }
        return bitmapBytes;
    }
}
