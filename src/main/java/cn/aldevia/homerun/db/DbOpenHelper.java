/*
 * Process-wide SQLiteOpenHelper for homerun.db. getInstance creates it once, and SQLite calls
 * onCreate to build the device_info table the first time the database file is opened.
 */
package cn.aldevia.homerun.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's SQLite database, which holds the device_info table of the NV cameras.
 */
public class DbOpenHelper extends SQLiteOpenHelper implements IDatabase {

    private static final String DATABASE_NAME = "homerun.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases created at a lower version.
     * onCreate runs only when no database file exists yet.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * dev_id is UNIQUE, so DBManager's replace displaces the row already stored for a device.
     */
    private static final String CREATE_DEVICE_INFO_TABLE = "CREATE TABLE " + DeviceInfoDao.TABLE_NAME + " ("
            + DeviceInfoDao.COLUMN_NAME_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + DeviceInfoDao.COLUMN_DEVICE_ID + " INTEGER UNIQUE, "
            + DeviceInfoDao.COLUMN_NAME + " TEXT, "
            + DeviceInfoDao.COLUMN_IP + " TEXT, "
            + DeviceInfoDao.COLUMN_PORT + " INTEGER, "
            + DeviceInfoDao.COLUMN_USER_NAME + " TEXT, "
            + DeviceInfoDao.COLUMN_PSW + " TEXT, "
            + DeviceInfoDao.COLUMN_DOMAIN + " TEXT, "
            + DeviceInfoDao.COLUMN_SAVE_TYPE + " INTEGER, "
            + DeviceInfoDao.COLUMN_ONLINE_STAT + " INTEGER, "
            + DeviceInfoDao.COLUMN_ONLINE_STAT_TIME + " INTEGER, "
            + DeviceInfoDao.COLUMN_FACE + " BLOB, "
            + DeviceInfoDao.COLUMN_LAST_GET_TIME + " INTEGER, "
            + DeviceInfoDao.COLUMN_LAST_FRESH_TIME + " INTEGER, "
            + DeviceInfoDao.COLUMN_NEW_MSG_COUNT + " INTEGER, "
            + DeviceInfoDao.COLUMN_ONE_KEY_ALARM_STATE + " INTEGER, "
            + DeviceInfoDao.COLUMN_PRODUCT_ID + " INTEGER, "
            + DeviceInfoDao.COLUMN_SYNCHRONIZATION_SIGN + " INTEGER);";

    /**
     * Guarded by the class lock through the synchronized getInstance.
     */
    private static DbOpenHelper sInstance;

    private DbOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * One helper per process, built on the application context.
     */
    public static synchronized DbOpenHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context lives as long as the process, so the singleton holds no
            // activity that would otherwise stay in memory after it closes.
            sInstance = new DbOpenHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs inside the helper's transaction on the first open. The id column is an
        // AUTOINCREMENT key, so ids of deleted rows are not reused.
        db.execSQL(CREATE_DEVICE_INFO_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is only version 1.
    }
}
