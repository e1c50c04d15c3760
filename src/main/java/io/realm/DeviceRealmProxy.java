/*
 * Maps the Device model onto a table named "class_Device" with 18 columns. It creates or checks
 * that table's schema, resolves each column's index once into DeviceColumnInfo, and sends every
 * property read and write of a managed Device through the row held in ProxyState. Static helpers
 * move data into the table from a JSONObject, a streaming JsonReader, an unmanaged Device (copy,
 * copyOrUpdate, update) or by raw native row writes (insert, insertOrUpdate). createDetachedCopy
 * moves data back out into a plain Device. Every writer relies on the column indexes that
 * validateTable or the DeviceColumnInfo constructor resolved against the same table, and the
 * update paths find an existing row by its mPrimaryKey value.
 */
package io.realm;

import android.util.JsonReader;
import android.util.JsonToken;

import cn.aldevia.homerun.model.Device;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("all")
public class DeviceRealmProxy extends cn.aldevia.homerun.model.Device
    implements RealmObjectProxy, DeviceRealmProxyInterface {

    /**
     * Holds the table column index of each of the 18 persisted properties, resolved by column name
     * rather than by position. A table whose columns were added in a different order still maps
     * correctly. Instances are shared by every proxy of the same schema, which is why all index
     * fields are final.
     */
    static final class DeviceColumnInfo extends ColumnInfo {
        /**
         * Each index below is the position that getValidColumnIndex returned for the matching
         * column name. Accessors pass these straight to the row, so a stale index would read or
         * write the wrong column.
         */
        public final long mPrimaryKeyIndex;
        public final long mPasswordIndex;
        public final long mXDeviceValueIndex;
        public final long mDeviceTypeIndex;
        public final long mProtocolVersionIndex;
        public final long mFirmwareVersionIndex;
        public final long mAddressIndex;
        public final long mNameIndex;
        public final long mRoleIndex;
        public final long mPetNameIndex;
        public final long mIsCatIndex;
        public final long mHasSetPetInfoIndex;
        public final long mBreedIndex;
        public final long mCustomNameIndex;
        public final long mBornDateIndex;
        /**
         * The last three indexes use names without the "m" prefix. They must stay spelled exactly
         * as the column names "weight", "lively" and "mCameraSN" in initTable, FIELD_NAMES and
         * validateTable.
         */
        public final long weightIndex;
        public final long livelyIndex;
        public final long mCameraSNIndex;

        /**
         * Resolves all 18 indexes against the given table. The path and the class name "Device"
         * are passed along, presumably so a lookup failure can name the file and class. Each
         * resolved index is also recorded under its field name so the base class can answer
         * name-based lookups.
         */
        DeviceColumnInfo(String path, Table table) {
            // The initial capacity of 18 equals the number of columns put below. Adding a column
            // means raising this number and the other 18s in this file together.
            Map<String, Long> indicesMap = new HashMap<String, Long>(18);
            this.mPrimaryKeyIndex = getValidColumnIndex(path, table, "Device", "mPrimaryKey");
            indicesMap.put("mPrimaryKey", mPrimaryKeyIndex);
            this.mPasswordIndex = getValidColumnIndex(path, table, "Device", "mPassword");
            indicesMap.put("mPassword", mPasswordIndex);
            this.mXDeviceValueIndex = getValidColumnIndex(path, table, "Device", "mXDeviceValue");
            indicesMap.put("mXDeviceValue", mXDeviceValueIndex);
            this.mDeviceTypeIndex = getValidColumnIndex(path, table, "Device", "mDeviceType");
            indicesMap.put("mDeviceType", mDeviceTypeIndex);
            this.mProtocolVersionIndex = getValidColumnIndex(path, table, "Device", "mProtocolVersion");
            indicesMap.put("mProtocolVersion", mProtocolVersionIndex);
            this.mFirmwareVersionIndex = getValidColumnIndex(path, table, "Device", "mFirmwareVersion");
            indicesMap.put("mFirmwareVersion", mFirmwareVersionIndex);
            this.mAddressIndex = getValidColumnIndex(path, table, "Device", "mAddress");
            indicesMap.put("mAddress", mAddressIndex);
            this.mNameIndex = getValidColumnIndex(path, table, "Device", "mName");
            indicesMap.put("mName", mNameIndex);
            this.mRoleIndex = getValidColumnIndex(path, table, "Device", "mRole");
            indicesMap.put("mRole", mRoleIndex);
            this.mPetNameIndex = getValidColumnIndex(path, table, "Device", "mPetName");
            indicesMap.put("mPetName", mPetNameIndex);
            this.mIsCatIndex = getValidColumnIndex(path, table, "Device", "mIsCat");
            indicesMap.put("mIsCat", mIsCatIndex);
            this.mHasSetPetInfoIndex = getValidColumnIndex(path, table, "Device", "mHasSetPetInfo");
            indicesMap.put("mHasSetPetInfo", mHasSetPetInfoIndex);
            this.mBreedIndex = getValidColumnIndex(path, table, "Device", "mBreed");
            indicesMap.put("mBreed", mBreedIndex);
            this.mCustomNameIndex = getValidColumnIndex(path, table, "Device", "mCustomName");
            indicesMap.put("mCustomName", mCustomNameIndex);
            this.mBornDateIndex = getValidColumnIndex(path, table, "Device", "mBornDate");
            indicesMap.put("mBornDate", mBornDateIndex);
            this.weightIndex = getValidColumnIndex(path, table, "Device", "weight");
            indicesMap.put("weight", weightIndex);
            this.livelyIndex = getValidColumnIndex(path, table, "Device", "lively");
            indicesMap.put("lively", livelyIndex);
            this.mCameraSNIndex = getValidColumnIndex(path, table, "Device", "mCameraSN");
            indicesMap.put("mCameraSN", mCameraSNIndex);

            // Hands the name-to-index map to the ColumnInfo base class. This must run after all 18
            // puts so the published map is complete.
            setIndicesMap(indicesMap);
        }
    }

    /**
     * Column indexes for this proxy's table, cast from the generic ColumnInfo in the constructor.
     * If a different ColumnInfo subtype were passed in, the cast would fail at construction.
     */
    private final DeviceColumnInfo columnInfo;
    /**
     * Carries the owning Realm and the current row. Both start unset and are filled later through
     * setRealm$realm and setRow$realm, as the update paths below do before using a proxy.
     */
    private final ProxyState proxyState;
    /**
     * Persisted property names in table column order, exposed read-only by getFieldNames.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // The order here matches the addColumn calls in initTable, so position i in this list
        // names column i of a freshly created table.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("mPrimaryKey");
        fieldNames.add("mPassword");
        fieldNames.add("mXDeviceValue");
        fieldNames.add("mDeviceType");
        fieldNames.add("mProtocolVersion");
        fieldNames.add("mFirmwareVersion");
        fieldNames.add("mAddress");
        fieldNames.add("mName");
        fieldNames.add("mRole");
        fieldNames.add("mPetName");
        fieldNames.add("mIsCat");
        fieldNames.add("mHasSetPetInfo");
        fieldNames.add("mBreed");
        fieldNames.add("mCustomName");
        fieldNames.add("mBornDate");
        fieldNames.add("weight");
        fieldNames.add("lively");
        fieldNames.add("mCameraSN");
        // Wrapping the list as unmodifiable means a caller of getFieldNames cannot change the
        // shared list; an add or remove throws UnsupportedOperationException.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Builds a proxy that is not yet attached to any row. A caller must set the Realm and the row
     * on proxyState before calling any realmGet$ or realmSet$, because each accessor dereferences
     * both.
     */
    DeviceRealmProxy(ColumnInfo columnInfo) {
        // The cast fixes the column layout for the lifetime of this proxy, since columnInfo is
        // final.
        this.columnInfo = (DeviceColumnInfo) columnInfo;
        // The ProxyState is bound to this proxy and to the Device class from the start; only its
        // Realm and row change later.
        this.proxyState = new ProxyState<Device>(Device.class, this);
    }

    /**
     * Reads the primary key column as a 64-bit long and narrows it to int. Only the low 32 bits
     * survive the cast, so a stored value of 4294967297 would read back as 1.
     */
    @SuppressWarnings("cast")
    public int realmGet$mPrimaryKey() {
        // Every accessor validates the owning Realm before touching the row, so a use of an
        // invalid Realm fails here instead of during the native read.
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.mPrimaryKeyIndex);
    }

    /**
     * Writes the int widened to long. The column is the table's primary key and carries a search
     * index (initTable), so the value written here is the one later found by findFirstLong in the
     * update paths.
     */
    public void realmSet$mPrimaryKey(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mPrimaryKeyIndex, value);
    }

    /**
     * Returns the string stored in the mPassword column, which may be null because validateTable
     * insists the column be nullable.
     */
    public String realmGet$mPassword() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mPasswordIndex);
    }

    /**
     * Unlike the int setters, the reference-type setters route null to setNull instead of passing
     * it to setString.
     */
    public void realmSet$mPassword(String value) {
        proxyState.getRealm$realm().checkIfValid();
        // A null value must go through setNull because the column was created nullable (initTable)
        // and there is no string overload for an absent value.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mPasswordIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.mPasswordIndex, value);
    }

    /**
     * Nullable string column; a null read means no value was stored.
     */
    public String realmGet$mXDeviceValue() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mXDeviceValueIndex);
    }

    /**
     * Same null handling as realmSet$mPassword: null clears the cell, anything else, including an
     * empty string, is stored as text.
     */
    public void realmSet$mXDeviceValue(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mXDeviceValueIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.mXDeviceValueIndex, value);
    }

    /**
     * Non-nullable INTEGER column read back with the same int narrowing as the primary key getter.
     */
    @SuppressWarnings("cast")
    public int realmGet$mDeviceType() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.mDeviceTypeIndex);
    }

    /**
     * The int is widened to long without loss; validateTable rejects a nullable mDeviceType
     * column, so there is no null case here.
     */
    public void realmSet$mDeviceType(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mDeviceTypeIndex, value);
    }

    /**
     * Non-nullable integer column; same 64-to-32-bit narrowing as the other int getters.
     */
    @SuppressWarnings("cast")
    public int realmGet$mProtocolVersion() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.mProtocolVersionIndex);
    }

    /**
     * Stores the int widened to long.
     */
    public void realmSet$mProtocolVersion(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mProtocolVersionIndex, value);
    }

    /**
     * Non-nullable integer column, narrowed to int on read.
     */
    @SuppressWarnings("cast")
    public int realmGet$mFirmwareVersion() {
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.mFirmwareVersionIndex);
    }

    /**
     * Stores the int widened to long; there is no range check, any int is accepted.
     */
    public void realmSet$mFirmwareVersion(int value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mFirmwareVersionIndex, value);
    }

    /**
     * Reads the BINARY column as a byte array; the result may be null since the column must be
     * nullable.
     */
    public byte[] realmGet$mAddress() {
        proxyState.getRealm$realm().checkIfValid();
        return (byte[]) proxyState.getRow$realm().getBinaryByteArray(columnInfo.mAddressIndex);
    }

    /**
     * A null array clears the cell through setNull; an empty non-null array goes to
     * setBinaryByteArray like any other.
     */
    public void realmSet$mAddress(byte[] value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mAddressIndex);
            return;
        }
        proxyState.getRow$realm().setBinaryByteArray(columnInfo.mAddressIndex, value);
    }

    /**
     * Nullable string column.
     */
    public String realmGet$mName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mNameIndex);
    }

    /**
     * Null clears the cell, any other string is stored.
     */
    public void realmSet$mName(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mNameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.mNameIndex, value);
    }

    /**
     * Nullable string column.
     */
    public String realmGet$mRole() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mRoleIndex);
    }

    /**
     * Same null-to-setNull rule as the other string setters.
     */
    public void realmSet$mRole(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mRoleIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.mRoleIndex, value);
    }

    /**
     * Nullable string column.
     */
    public String realmGet$mPetName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mPetNameIndex);
    }

    /**
     * Null clears the cell, any other string is stored.
     */
    public void realmSet$mPetName(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mPetNameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.mPetNameIndex, value);
    }

    /**
     * Reads a non-nullable BOOLEAN column, so the result is always true or false, never absent.
     */
    public boolean realmGet$mIsCat() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mIsCatIndex);
    }

    /**
     * validateTable rejects a nullable column here, so every row holds a definite boolean.
     */
    public void realmSet$mIsCat(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mIsCatIndex, value);
    }

    /**
     * Non-nullable BOOLEAN column.
     */
    public boolean realmGet$mHasSetPetInfo() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.mHasSetPetInfoIndex);
    }

    /**
     * Stores the boolean as given.
     */
    public void realmSet$mHasSetPetInfo(boolean value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.mHasSetPetInfoIndex, value);
    }

    /**
     * Nullable string column.
     */
    public String realmGet$mBreed() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mBreedIndex);
    }

    /**
     * Null clears the cell, any other string is stored.
     */
    public void realmSet$mBreed(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mBreedIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.mBreedIndex, value);
    }

    /**
     * Nullable string column.
     */
    public String realmGet$mCustomName() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mCustomNameIndex);
    }

    /**
     * Null clears the cell, any other string is stored.
     */
    public void realmSet$mCustomName(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mCustomNameIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.mCustomNameIndex, value);
    }

    /**
     * Stored as a non-nullable INTEGER column; the getter returns the full 64-bit value with no
     * narrowing, unlike the int-typed getters.
     */
    public long realmGet$mBornDate() {
        proxyState.getRealm$realm().checkIfValid();
        return (long) proxyState.getRow$realm().getLong(columnInfo.mBornDateIndex);
    }

    /**
     * The long is written unchanged.
     */
    public void realmSet$mBornDate(long value) {
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.mBornDateIndex, value);
    }

    /**
     * weight is a text column, not a number: whatever string is stored comes back exactly, and
     * null is possible.
     */
    public String realmGet$weight() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.weightIndex);
    }

    /**
     * Null clears the cell; any string is accepted without numeric checks.
     */
    public void realmSet$weight(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.weightIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.weightIndex, value);
    }

    /**
     * lively is also a nullable text column.
     */
    public String realmGet$lively() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.livelyIndex);
    }

    /**
     * Null clears the cell, any other string is stored.
     */
    public void realmSet$lively(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.livelyIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.livelyIndex, value);
    }

    /**
     * Nullable string column.
     */
    public String realmGet$mCameraSN() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.mCameraSNIndex);
    }

    /**
     * Null clears the cell, any other string is stored.
     */
    public void realmSet$mCameraSN(String value) {
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.mCameraSNIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.mCameraSNIndex, value);
    }

    /**
     * Returns the "class_Device" table, creating it first if the transaction does not have it. A
     * newly created table gets exactly the 18 columns in FIELD_NAMES order. An existing table is
     * returned as is, without any schema check; that is validateTable's job.
     */
    public static Table initTable(ImplicitTransaction transaction) {
        Table table;
        // Only the creating branch adds columns. Calling this twice is harmless, because the
        // second call takes the else branch and returns the existing table.
        if (!transaction.hasTable("class_Device")) {
            table = transaction.getTable("class_Device");
            // The third argument is the nullable flag. The seven primitive-backed columns (int,
            // long, boolean) are created non-nullable and the eleven String or byte[] columns
            // nullable. validateTable later enforces this same split.
            table.addColumn(RealmFieldType.INTEGER, "mPrimaryKey", false);
            table.addColumn(RealmFieldType.STRING, "mPassword", true);
            table.addColumn(RealmFieldType.STRING, "mXDeviceValue", true);
            table.addColumn(RealmFieldType.INTEGER, "mDeviceType", false);
            table.addColumn(RealmFieldType.INTEGER, "mProtocolVersion", false);
            table.addColumn(RealmFieldType.INTEGER, "mFirmwareVersion", false);
            table.addColumn(RealmFieldType.BINARY, "mAddress", true);
            table.addColumn(RealmFieldType.STRING, "mName", true);
            table.addColumn(RealmFieldType.STRING, "mRole", true);
            table.addColumn(RealmFieldType.STRING, "mPetName", true);
            table.addColumn(RealmFieldType.BOOLEAN, "mIsCat", false);
            table.addColumn(RealmFieldType.BOOLEAN, "mHasSetPetInfo", false);
            table.addColumn(RealmFieldType.STRING, "mBreed", true);
            table.addColumn(RealmFieldType.STRING, "mCustomName", true);
            table.addColumn(RealmFieldType.INTEGER, "mBornDate", false);
            table.addColumn(RealmFieldType.STRING, "weight", true);
            table.addColumn(RealmFieldType.STRING, "lively", true);
            table.addColumn(RealmFieldType.STRING, "mCameraSN", true);
            // The search index is added before setPrimaryKey. validateTable requires both the
            // index and the primary key on mPrimaryKey, so dropping either line would make a new
            // file fail its own validation.
            table.addSearchIndex(table.getColumnIndex("mPrimaryKey"));
            table.setPrimaryKey("mPrimaryKey");
        } else {
            // Existing table: columns, index and primary key are left untouched.
            table = transaction.getTable("class_Device");
        }
        return table;
    }

    /**
     * Checks that an existing "class_Device" table matches the Device model exactly and returns
     * its resolved column indexes. Any mismatch in presence, column count, type, nullability,
     * primary key or index throws RealmMigrationNeededException carrying the file path. The one
     * exception is a nullable primary key column holding a null, which throws
     * IllegalStateException.
     */
    public static DeviceColumnInfo validateTable(ImplicitTransaction transaction) {
        // A missing table is reported as a migration problem rather than being created here;
        // creation is only done by initTable.
        if (!transaction.hasTable("class_Device")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "The Device class is missing from the schema for this Realm.");
        }
        Table table = transaction.getTable("class_Device");
        final long columnCount = table.getColumnCount();
        // An exact count of 18 is required, so an extra unknown column fails validation just like
        // a missing one. For example, a table with 19 columns fails with "expected 18 but was 19".
        if (columnCount != 18) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field count does not match - expected 18 but was " + columnCount);
        }
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Builds a name-to-type map from positions 0 to 17. This is safe only because the count
        // check above already confirmed there are exactly 18 columns.
        for (long i = 0; i < 18; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // The indexes are resolved before the per-field checks because the nullability tests below
        // need each column's index, while presence and type are checked through the columnTypes
        // map.
        final DeviceColumnInfo columnInfo = new DeviceColumnInfo(transaction.getPath(), table);

        // The checks for each field run in the same order: present, right type, then nullability.
        // The first failure stops validation, so the exception names only the first mismatched
        // field.
        if (!columnTypes.containsKey("mPrimaryKey")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mPrimaryKey' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mPrimaryKey") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'mPrimaryKey' in existing Realm file.");
        }
        // findFirstNull returns -1 when no row holds null. So this only fails when the key column
        // is nullable and at least one row actually contains a null key, since such a row could
        // not keep a primitive int key.
        if (table.isColumnNullable(columnInfo.mPrimaryKeyIndex) && table.findFirstNull(columnInfo.mPrimaryKeyIndex) != -1L) {
            throw new IllegalStateException("Cannot migrate an object with null value in field 'mPrimaryKey'. Either maintain the same type for primary key field 'mPrimaryKey', or remove the object with null value before migration.");
        }
        // The table's primary key must be the very column named mPrimaryKey; a key on any other
        // column, or no key at all, fails.
        if (table.getPrimaryKey() != table.getColumnIndex("mPrimaryKey")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Primary key not defined for field 'mPrimaryKey' in existing Realm file. Add @PrimaryKey.");
        }
        // The primary key column must also carry a search index, matching what initTable sets up.
        if (!table.hasSearchIndex(table.getColumnIndex("mPrimaryKey"))) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Index not defined for field 'mPrimaryKey' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        if (!columnTypes.containsKey("mPassword")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mPassword' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // Type check for a String field: the stored column must be STRING. The message names the
        // expected Java type, not the type found.
        if (columnTypes.get("mPassword") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'mPassword' in existing Realm file.");
        }
        // Reference-type fields (String, byte[]) must be nullable here. A required, non-nullable
        // column is rejected because the model's setters write null through setNull.
        if (!table.isColumnNullable(columnInfo.mPasswordIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mPassword' is required. Either set @Required to field 'mPassword' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mXDeviceValue")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mXDeviceValue' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mXDeviceValue") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'mXDeviceValue' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.mXDeviceValueIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mXDeviceValue' is required. Either set @Required to field 'mXDeviceValue' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mDeviceType")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mDeviceType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mDeviceType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'mDeviceType' in existing Realm file.");
        }
        // For primitive fields the rule flips: the column must not be nullable, because an int
        // getter has no way to return null.
        if (table.isColumnNullable(columnInfo.mDeviceTypeIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mDeviceType' does support null values in the existing Realm file. Use corresponding boxed type for field 'mDeviceType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mProtocolVersion")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mProtocolVersion' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mProtocolVersion") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'mProtocolVersion' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.mProtocolVersionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mProtocolVersion' does support null values in the existing Realm file. Use corresponding boxed type for field 'mProtocolVersion' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mFirmwareVersion")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mFirmwareVersion' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mFirmwareVersion") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'int' for field 'mFirmwareVersion' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.mFirmwareVersionIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mFirmwareVersion' does support null values in the existing Realm file. Use corresponding boxed type for field 'mFirmwareVersion' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mAddress")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mAddress' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // mAddress is the only BINARY column; it must be nullable like the string columns.
        if (columnTypes.get("mAddress") != RealmFieldType.BINARY) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'byte[]' for field 'mAddress' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.mAddressIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mAddress' is required. Either set @Required to field 'mAddress' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'mName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.mNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mName' is required. Either set @Required to field 'mName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mRole")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mRole' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mRole") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'mRole' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.mRoleIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mRole' is required. Either set @Required to field 'mRole' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mPetName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mPetName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mPetName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'mPetName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.mPetNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mPetName' is required. Either set @Required to field 'mPetName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mIsCat")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mIsCat' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // Boolean fields must be BOOLEAN columns and, like the int fields, non-nullable.
        if (columnTypes.get("mIsCat") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'mIsCat' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.mIsCatIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mIsCat' does support null values in the existing Realm file. Use corresponding boxed type for field 'mIsCat' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mHasSetPetInfo")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mHasSetPetInfo' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mHasSetPetInfo") != RealmFieldType.BOOLEAN) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'boolean' for field 'mHasSetPetInfo' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.mHasSetPetInfoIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mHasSetPetInfo' does support null values in the existing Realm file. Use corresponding boxed type for field 'mHasSetPetInfo' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mBreed")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mBreed' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mBreed") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'mBreed' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.mBreedIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mBreed' is required. Either set @Required to field 'mBreed' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mCustomName")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mCustomName' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mCustomName") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'mCustomName' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.mCustomNameIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mCustomName' is required. Either set @Required to field 'mCustomName' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mBornDate")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mBornDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        // mBornDate maps to an INTEGER column just like the int fields; the message reports the
        // Java type as long.
        if (columnTypes.get("mBornDate") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'long' for field 'mBornDate' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.mBornDateIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mBornDate' does support null values in the existing Realm file. Use corresponding boxed type for field 'mBornDate' or migrate using RealmObjectSchema.setNullable().");
        }
        // weight and lively are validated as nullable STRING columns, matching their String
        // accessors.
        if (!columnTypes.containsKey("weight")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'weight' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("weight") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'weight' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.weightIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'weight' is required. Either set @Required to field 'weight' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lively")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'lively' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lively") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'lively' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.livelyIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'lively' is required. Either set @Required to field 'lively' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("mCameraSN")) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Missing field 'mCameraSN' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("mCameraSN") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Invalid type 'String' for field 'mCameraSN' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.mCameraSNIndex)) {
            throw new RealmMigrationNeededException(transaction.getPath(), "Field 'mCameraSN' is required. Either set @Required to field 'mCameraSN' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when all 18 fields pass; the returned info is what proxies created for this
        // table are built with.
        return columnInfo;
    }

    /**
     * Name of the backing table; it has the same "class_Device" value as the one used in initTable
     * and validateTable.
     */
    public static String getTableName() {
        return "class_Device";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Builds or updates a managed Device from a JSONObject inside the caller's write transaction.
     * With update true and a non-null mPrimaryKey matching an existing row, that row is reused;
     * otherwise a new object is created. Each key present in the JSON is then applied: null clears
     * a reference field but throws for a primitive one, and keys absent from the JSON leave the
     * field unchanged.
     */
    @SuppressWarnings("cast")
    public static Device createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        Device obj = null;
        // Lookup happens only in update mode. With update false a new object is always created,
        // even if a row with the same key already exists.
        if (update) {
            Table table = realm.getTable(Device.class);
            long pkColumnIndex = table.getPrimaryKey();
            // -1 is the not-found value from findFirstLong; it also stays -1 when the JSON has no
            // usable key, which sends control to the creating branch.
            long rowIndex = -1L;
            // isNull is true both for a missing key and for an explicit JSON null, so either skips
            // the lookup.
            if (!json.isNull("mPrimaryKey")) {
                rowIndex = table.findFirstLong(pkColumnIndex, json.getLong("mPrimaryKey"));
            }
            if (rowIndex != -1L) {
                // A found row is wrapped in a fresh proxy and attached to this Realm and that row
                // by the two lines that follow, the same wiring used by copyOrUpdate.
                obj = new io.realm.DeviceRealmProxy(realm.schema.getColumnInfo(Device.class));
                ((RealmObjectProxy) obj).realmGet$proxyState().setRealm$realm(realm);
                ((RealmObjectProxy) obj).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
            }
        }
        // Reached when update is false or no matching row exists. Three cases follow: key present
        // and null, key present with a value, or key absent.
        if (obj == null) {
            if (json.has("mPrimaryKey")) {
                if (json.isNull("mPrimaryKey")) {
                    obj = (io.realm.DeviceRealmProxy) realm.createObject(Device.class, null);
                } else {
                    // json.getInt parses the key as an int. For example "mPrimaryKey": 7 creates
                    // an object whose key is 7 from the start.
                    obj = (io.realm.DeviceRealmProxy) realm.createObject(Device.class, json.getInt("mPrimaryKey"));
                }
            } else {
                // With no key in the JSON, the object is created without supplying a primary key
                // value.
                obj = (io.realm.DeviceRealmProxy) realm.createObject(Device.class);
            }
        }
        // The key is written again after creation. An explicit null key throws here even though an
        // object was already created above; that object is not removed by this method.
        if (json.has("mPrimaryKey")) {
            if (json.isNull("mPrimaryKey")) {
                throw new IllegalArgumentException("Trying to set non-nullable field mPrimaryKey to null.");
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mPrimaryKey((int) json.getInt("mPrimaryKey"));
            }
        }
        // Key absent: field untouched. Key present with null: cleared. Otherwise: stored as a
        // string. The same three-way rule holds for every reference field below.
        if (json.has("mPassword")) {
            if (json.isNull("mPassword")) {
                ((DeviceRealmProxyInterface) obj).realmSet$mPassword(null);
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mPassword((String) json.getString("mPassword"));
            }
        }
        if (json.has("mXDeviceValue")) {
            if (json.isNull("mXDeviceValue")) {
                ((DeviceRealmProxyInterface) obj).realmSet$mXDeviceValue(null);
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mXDeviceValue((String) json.getString("mXDeviceValue"));
            }
        }
        // Primitive fields reject JSON null with IllegalArgumentException; fields applied before
        // the throw keep their new values.
        if (json.has("mDeviceType")) {
            if (json.isNull("mDeviceType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field mDeviceType to null.");
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mDeviceType((int) json.getInt("mDeviceType"));
            }
        }
        if (json.has("mProtocolVersion")) {
            if (json.isNull("mProtocolVersion")) {
                throw new IllegalArgumentException("Trying to set non-nullable field mProtocolVersion to null.");
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mProtocolVersion((int) json.getInt("mProtocolVersion"));
            }
        }
        if (json.has("mFirmwareVersion")) {
            if (json.isNull("mFirmwareVersion")) {
                throw new IllegalArgumentException("Trying to set non-nullable field mFirmwareVersion to null.");
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mFirmwareVersion((int) json.getInt("mFirmwareVersion"));
            }
        }
        // mAddress arrives as a JSON string and is turned into bytes by JsonUtils.stringToBytes
        // before being stored in the BINARY column.
        if (json.has("mAddress")) {
            if (json.isNull("mAddress")) {
                ((DeviceRealmProxyInterface) obj).realmSet$mAddress(null);
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mAddress((byte[]) JsonUtils.stringToBytes(json.getString("mAddress")));
            }
        }
        if (json.has("mName")) {
            if (json.isNull("mName")) {
                ((DeviceRealmProxyInterface) obj).realmSet$mName(null);
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mName((String) json.getString("mName"));
            }
        }
        if (json.has("mRole")) {
            if (json.isNull("mRole")) {
                ((DeviceRealmProxyInterface) obj).realmSet$mRole(null);
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mRole((String) json.getString("mRole"));
            }
        }
        if (json.has("mPetName")) {
            if (json.isNull("mPetName")) {
                ((DeviceRealmProxyInterface) obj).realmSet$mPetName(null);
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mPetName((String) json.getString("mPetName"));
            }
        }
        // getBoolean accepts a JSON boolean; the null check above turns an explicit null into an
        // exception instead of a default false.
        if (json.has("mIsCat")) {
            if (json.isNull("mIsCat")) {
                throw new IllegalArgumentException("Trying to set non-nullable field mIsCat to null.");
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mIsCat((boolean) json.getBoolean("mIsCat"));
            }
        }
        if (json.has("mHasSetPetInfo")) {
            if (json.isNull("mHasSetPetInfo")) {
                throw new IllegalArgumentException("Trying to set non-nullable field mHasSetPetInfo to null.");
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mHasSetPetInfo((boolean) json.getBoolean("mHasSetPetInfo"));
            }
        }
        if (json.has("mBreed")) {
            if (json.isNull("mBreed")) {
                ((DeviceRealmProxyInterface) obj).realmSet$mBreed(null);
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mBreed((String) json.getString("mBreed"));
            }
        }
        if (json.has("mCustomName")) {
            if (json.isNull("mCustomName")) {
                ((DeviceRealmProxyInterface) obj).realmSet$mCustomName(null);
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mCustomName((String) json.getString("mCustomName"));
            }
        }
        // mBornDate is read with getLong, so values beyond the int range are kept in full, unlike
        // the int fields above.
        if (json.has("mBornDate")) {
            if (json.isNull("mBornDate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field mBornDate to null.");
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mBornDate((long) json.getLong("mBornDate"));
            }
        }
        // weight is read with getString even though it looks numeric, matching its text column.
        if (json.has("weight")) {
            if (json.isNull("weight")) {
                ((DeviceRealmProxyInterface) obj).realmSet$weight(null);
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$weight((String) json.getString("weight"));
            }
        }
        if (json.has("lively")) {
            if (json.isNull("lively")) {
                ((DeviceRealmProxyInterface) obj).realmSet$lively(null);
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$lively((String) json.getString("lively"));
            }
        }
        if (json.has("mCameraSN")) {
            if (json.isNull("mCameraSN")) {
                ((DeviceRealmProxyInterface) obj).realmSet$mCameraSN(null);
            } else {
                ((DeviceRealmProxyInterface) obj).realmSet$mCameraSN((String) json.getString("mCameraSN"));
            }
        }
        // The returned object is the managed proxy, either reused from the found row or newly
        // created.
        return obj;
    }

    /**
     * Streams one JSON object from the reader into a newly created managed Device. It never looks
     * up an existing row, and fields may appear in any order. The reader must be positioned at the
     * start of the object and is left just after its closing brace on success.
     */
    @SuppressWarnings("cast")
    public static Device createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // The object is created before any field is read, so it exists without a key value
        // supplied at creation, whatever mPrimaryKey the stream contains.
        Device obj = realm.createObject(Device.class);
        // Consumes the opening brace; a reader not positioned at an object fails here with the
        // JsonReader's own error.
        reader.beginObject();
        // Each pass consumes exactly one name and its value, which keeps the reader in step for
        // the next hasNext.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("mPrimaryKey")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token is consumed before throwing, so the reader is left past the
                    // bad value rather than stuck on it.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field mPrimaryKey to null.");
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mPrimaryKey((int) reader.nextInt());
                }
            } else if (name.equals("mPassword")) {
                // For nullable fields the null token must be skipped explicitly: nextString would
                // not consume a NULL token, and leaving it would desync the next nextName.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DeviceRealmProxyInterface) obj).realmSet$mPassword(null);
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mPassword((String) reader.nextString());
                }
            } else if (name.equals("mXDeviceValue")) {
                // Same skip-then-clear handling as mPassword.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DeviceRealmProxyInterface) obj).realmSet$mXDeviceValue(null);
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mXDeviceValue((String) reader.nextString());
                }
            } else if (name.equals("mDeviceType")) {
                // Primitive fields reject null the same way as mPrimaryKey, after consuming the
                // token.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field mDeviceType to null.");
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mDeviceType((int) reader.nextInt());
                }
            } else if (name.equals("mProtocolVersion")) {
                // nextInt is used only for non-null tokens; a null throws after being skipped.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field mProtocolVersion to null.");
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mProtocolVersion((int) reader.nextInt());
                }
            } else if (name.equals("mFirmwareVersion")) {
                // Same rule: a null is skipped, then rejected.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field mFirmwareVersion to null.");
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mFirmwareVersion((int) reader.nextInt());
                }
            } else if (name.equals("mAddress")) {
                // As in the JSONObject path, the address arrives as a string and is converted to
                // bytes before storage.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DeviceRealmProxyInterface) obj).realmSet$mAddress(null);
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mAddress((byte[]) JsonUtils.stringToBytes(reader.nextString()));
                }
            } else if (name.equals("mName")) {
                // Nullable string field: a null token clears the value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DeviceRealmProxyInterface) obj).realmSet$mName(null);
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mName((String) reader.nextString());
                }
            } else if (name.equals("mRole")) {
                // Same skip-then-clear handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DeviceRealmProxyInterface) obj).realmSet$mRole(null);
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mRole((String) reader.nextString());
                }
            } else if (name.equals("mPetName")) {
                // Same skip-then-clear handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DeviceRealmProxyInterface) obj).realmSet$mPetName(null);
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mPetName((String) reader.nextString());
                }
            } else if (name.equals("mIsCat")) {
                // Booleans read with nextBoolean; a null token is skipped and rejected.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field mIsCat to null.");
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mIsCat((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mHasSetPetInfo")) {
                // Same rule as mIsCat.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field mHasSetPetInfo to null.");
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mHasSetPetInfo((boolean) reader.nextBoolean());
                }
            } else if (name.equals("mBreed")) {
                // Nullable string field handled like mName.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DeviceRealmProxyInterface) obj).realmSet$mBreed(null);
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mBreed((String) reader.nextString());
                }
            } else if (name.equals("mCustomName")) {
                // Same skip-then-clear handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DeviceRealmProxyInterface) obj).realmSet$mCustomName(null);
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mCustomName((String) reader.nextString());
                }
            } else if (name.equals("mBornDate")) {
                // mBornDate is read with nextLong, keeping 64-bit values intact.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field mBornDate to null.");
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mBornDate((long) reader.nextLong());
                }
            } else if (name.equals("weight")) {
                // weight is read with nextString, since it is stored as text.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DeviceRealmProxyInterface) obj).realmSet$weight(null);
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$weight((String) reader.nextString());
                }
            } else if (name.equals("lively")) {
                // Same skip-then-clear handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DeviceRealmProxyInterface) obj).realmSet$lively(null);
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$lively((String) reader.nextString());
                }
            } else if (name.equals("mCameraSN")) {
                // Same skip-then-clear handling.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((DeviceRealmProxyInterface) obj).realmSet$mCameraSN(null);
                } else {
                    ((DeviceRealmProxyInterface) obj).realmSet$mCameraSN((String) reader.nextString());
                }
            } else {
                // Unknown names are not errors: their value, including nested objects or arrays,
                // is skipped so extra JSON keys are ignored.
                reader.skipValue();
            }
        }
        // Consumes the closing brace once hasNext reports no more names.
        reader.endObject();
        return obj;
    }

    /**
     * Entry point for putting an unmanaged or foreign Device into this Realm. Objects from another
     * thread are rejected and objects already in a Realm with the same path are returned
     * unchanged. The cache is checked so one source object maps to one managed object. Otherwise,
     * in update mode, an existing row with the same primary key is overwritten through update; in
     * every other case a new row is made by copy.
     */
    public static Device copyOrUpdate(Realm realm, Device object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        // Only proxies that already have a Realm are checked; a plain unmanaged Device skips both
        // this and the next test.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Same path means the object already lives in this Realm file, so no copy is made and the
        // same instance is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        // The cache is keyed by the source object, so a Device reached twice in one operation maps
        // to the same managed object instead of producing two rows.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Device) cachedRealmObject;
        } else {
            Device realmObject = null;
            // canUpdate starts as the caller's flag and is cleared when no row with the same key
            // exists, so update mode falls back to creating a new row.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(Device.class);
                long pkColumnIndex = table.getPrimaryKey();
                // Looks up the existing row by the source object's key. For example a source with
                // key 7 and a stored row keyed 7 yields that row's index, and no such row yields
                // -1.
                long rowIndex = table.findFirstLong(pkColumnIndex, ((DeviceRealmProxyInterface) object).realmGet$mPrimaryKey());
                if (rowIndex != -1L) {
                    realmObject = new io.realm.DeviceRealmProxy(realm.schema.getColumnInfo(Device.class));
                    ((RealmObjectProxy) realmObject).realmGet$proxyState().setRealm$realm(realm);
                    ((RealmObjectProxy) realmObject).realmGet$proxyState().setRow$realm(table.getUncheckedRow(rowIndex));
                    // The found proxy is cached before update runs, so later references to the
                    // same source object resolve to this row.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } else {
                    // No matching row: nothing to update, so fall through to copy.
                    canUpdate = false;
                }
            }

            if (canUpdate) {
                // Overwrites every non-key field of the existing row with the source's values.
                return update(realm, realmObject, object, cache);
            } else {
                // The update flag is passed on unchanged; copy itself does not use it.
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new managed Device with the source's primary key and copies all 18 fields into it.
     * If the source is already in the cache, the cached managed object is returned and nothing is
     * copied.
     */
    public static Device copy(Realm realm, Device newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Device) cachedRealmObject;
        } else {
            // The key is supplied at creation time, so the new row is keyed correctly before any
            // other field is written.
            Device realmObject = realm.createObject(Device.class, ((DeviceRealmProxyInterface) newObject).realmGet$mPrimaryKey());
            // The cache entry is made before fields are copied, so a second reference to the same
            // source inside this operation would reuse this object.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((DeviceRealmProxyInterface) realmObject).realmSet$mPrimaryKey(((DeviceRealmProxyInterface) newObject).realmGet$mPrimaryKey());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mPassword(((DeviceRealmProxyInterface) newObject).realmGet$mPassword());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mXDeviceValue(((DeviceRealmProxyInterface) newObject).realmGet$mXDeviceValue());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mDeviceType(((DeviceRealmProxyInterface) newObject).realmGet$mDeviceType());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mProtocolVersion(((DeviceRealmProxyInterface) newObject).realmGet$mProtocolVersion());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mFirmwareVersion(((DeviceRealmProxyInterface) newObject).realmGet$mFirmwareVersion());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mAddress(((DeviceRealmProxyInterface) newObject).realmGet$mAddress());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mName(((DeviceRealmProxyInterface) newObject).realmGet$mName());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mRole(((DeviceRealmProxyInterface) newObject).realmGet$mRole());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mPetName(((DeviceRealmProxyInterface) newObject).realmGet$mPetName());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mIsCat(((DeviceRealmProxyInterface) newObject).realmGet$mIsCat());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mHasSetPetInfo(((DeviceRealmProxyInterface) newObject).realmGet$mHasSetPetInfo());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mBreed(((DeviceRealmProxyInterface) newObject).realmGet$mBreed());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mCustomName(((DeviceRealmProxyInterface) newObject).realmGet$mCustomName());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mBornDate(((DeviceRealmProxyInterface) newObject).realmGet$mBornDate());
            ((DeviceRealmProxyInterface) realmObject).realmSet$weight(((DeviceRealmProxyInterface) newObject).realmGet$weight());
            ((DeviceRealmProxyInterface) realmObject).realmSet$lively(((DeviceRealmProxyInterface) newObject).realmGet$lively());
            ((DeviceRealmProxyInterface) realmObject).realmSet$mCameraSN(((DeviceRealmProxyInterface) newObject).realmGet$mCameraSN());
            // The result is the new managed object; the source object is left unmodified.
            return realmObject;
        }
    }

    /**
     * Adds one Device as a new row by writing straight to the native table, without creating a
     * managed proxy. Null reference fields are skipped rather than written, leaving those cells as
     * a new row holds them by default. It returns the new row index and records it in the cache
     * under the source object.
     */
    public static long insert(Realm realm, Device object, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Device.class);
        // The raw table pointer and the column info are fetched once and used for every native
        // write below.
        long tableNativePtr = table.getNativeTablePointer();
        DeviceColumnInfo columnInfo = (DeviceColumnInfo) realm.schema.getColumnInfo(Device.class);
        // Appends one empty row and returns its index; all writes below target that index.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
        // The row is cached under the source object before its fields are written.
        cache.put(object, rowIndex);
        // The key is written like any other long column. No lookup for an existing row with the
        // same key happens in this path.
        Table.nativeSetLong(tableNativePtr, columnInfo.mPrimaryKeyIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mPrimaryKey());
        String realmGet$mPassword = ((DeviceRealmProxyInterface)object).realmGet$mPassword();
        // Only non-null strings are written; a null source value causes no write.
        if (realmGet$mPassword != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mPasswordIndex, rowIndex, realmGet$mPassword);
        }
        String realmGet$mXDeviceValue = ((DeviceRealmProxyInterface)object).realmGet$mXDeviceValue();
        if (realmGet$mXDeviceValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mXDeviceValueIndex, rowIndex, realmGet$mXDeviceValue);
        }
        // Primitive fields are always written, because they have no null case.
        Table.nativeSetLong(tableNativePtr, columnInfo.mDeviceTypeIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mDeviceType());
        Table.nativeSetLong(tableNativePtr, columnInfo.mProtocolVersionIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mProtocolVersion());
        Table.nativeSetLong(tableNativePtr, columnInfo.mFirmwareVersionIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mFirmwareVersion());
        // The byte array is handed to nativeSetByteArray only when non-null.
        byte[] realmGet$mAddress = ((DeviceRealmProxyInterface)object).realmGet$mAddress();
        if (realmGet$mAddress != null) {
            Table.nativeSetByteArray(tableNativePtr, columnInfo.mAddressIndex, rowIndex, realmGet$mAddress);
        }
        String realmGet$mName = ((DeviceRealmProxyInterface)object).realmGet$mName();
        if (realmGet$mName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mNameIndex, rowIndex, realmGet$mName);
        }
        String realmGet$mRole = ((DeviceRealmProxyInterface)object).realmGet$mRole();
        if (realmGet$mRole != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mRoleIndex, rowIndex, realmGet$mRole);
        }
        String realmGet$mPetName = ((DeviceRealmProxyInterface)object).realmGet$mPetName();
        if (realmGet$mPetName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mPetNameIndex, rowIndex, realmGet$mPetName);
        }
        // Both booleans are written unconditionally.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mIsCatIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mIsCat());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mHasSetPetInfoIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mHasSetPetInfo());
        String realmGet$mBreed = ((DeviceRealmProxyInterface)object).realmGet$mBreed();
        if (realmGet$mBreed != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mBreedIndex, rowIndex, realmGet$mBreed);
        }
        String realmGet$mCustomName = ((DeviceRealmProxyInterface)object).realmGet$mCustomName();
        if (realmGet$mCustomName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mCustomNameIndex, rowIndex, realmGet$mCustomName);
        }
        // mBornDate is written as a full 64-bit long.
        Table.nativeSetLong(tableNativePtr, columnInfo.mBornDateIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mBornDate());
        String realmGet$weight = ((DeviceRealmProxyInterface)object).realmGet$weight();
        if (realmGet$weight != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.weightIndex, rowIndex, realmGet$weight);
        }
        String realmGet$lively = ((DeviceRealmProxyInterface)object).realmGet$lively();
        if (realmGet$lively != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.livelyIndex, rowIndex, realmGet$lively);
        }
        String realmGet$mCameraSN = ((DeviceRealmProxyInterface)object).realmGet$mCameraSN();
        if (realmGet$mCameraSN != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mCameraSNIndex, rowIndex, realmGet$mCameraSN);
        }
        // Callers get the row index, not a managed object.
        return rowIndex;
    }

    /**
     * Bulk form of insert. The table pointer and column info are fetched once for the whole batch,
     * and each object not already in the cache is appended as a new row using the same per-field
     * rules as the single-object insert. An empty iterator writes nothing.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Device.class);
        long tableNativePtr = table.getNativeTablePointer();
        DeviceColumnInfo columnInfo = (DeviceColumnInfo) realm.schema.getColumnInfo(Device.class);
        // Declared outside the loop; it holds each element in turn after the cast to Device.
        Device object = null;
        while (objects.hasNext()) {
            // Every element is cast to Device, so the iterator must yield only Device objects or a
            // ClassCastException is thrown.
            object = (Device) objects.next();
            // Objects already in the cache are skipped, so repeated entries in the iterator, or
            // objects inserted earlier with the same cache, add no extra row.
            if(!cache.containsKey(object)) {
                // One new row per uncached object; the returned index is used for all field writes
                // below.
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                // Caching before the field writes means a later duplicate in the same iterator is
                // skipped by the check above.
                cache.put(object, rowIndex);
                // Key written with no duplicate-key lookup, as in the single-object insert.
                Table.nativeSetLong(tableNativePtr, columnInfo.mPrimaryKeyIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mPrimaryKey());
                String realmGet$mPassword = ((DeviceRealmProxyInterface)object).realmGet$mPassword();
                if (realmGet$mPassword != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mPasswordIndex, rowIndex, realmGet$mPassword);
                }
                String realmGet$mXDeviceValue = ((DeviceRealmProxyInterface)object).realmGet$mXDeviceValue();
                if (realmGet$mXDeviceValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mXDeviceValueIndex, rowIndex, realmGet$mXDeviceValue);
                }
                // Primitive fields are written unconditionally.
                Table.nativeSetLong(tableNativePtr, columnInfo.mDeviceTypeIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mDeviceType());
                Table.nativeSetLong(tableNativePtr, columnInfo.mProtocolVersionIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mProtocolVersion());
                Table.nativeSetLong(tableNativePtr, columnInfo.mFirmwareVersionIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mFirmwareVersion());
                // Binary written only when the source array is non-null.
                byte[] realmGet$mAddress = ((DeviceRealmProxyInterface)object).realmGet$mAddress();
                if (realmGet$mAddress != null) {
                    Table.nativeSetByteArray(tableNativePtr, columnInfo.mAddressIndex, rowIndex, realmGet$mAddress);
                }
                String realmGet$mName = ((DeviceRealmProxyInterface)object).realmGet$mName();
                if (realmGet$mName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mNameIndex, rowIndex, realmGet$mName);
                }
                String realmGet$mRole = ((DeviceRealmProxyInterface)object).realmGet$mRole();
                if (realmGet$mRole != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mRoleIndex, rowIndex, realmGet$mRole);
                }
                String realmGet$mPetName = ((DeviceRealmProxyInterface)object).realmGet$mPetName();
                if (realmGet$mPetName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mPetNameIndex, rowIndex, realmGet$mPetName);
                }
                // Both booleans are written unconditionally.
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mIsCatIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mIsCat());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mHasSetPetInfoIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mHasSetPetInfo());
                String realmGet$mBreed = ((DeviceRealmProxyInterface)object).realmGet$mBreed();
                if (realmGet$mBreed != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mBreedIndex, rowIndex, realmGet$mBreed);
                }
                String realmGet$mCustomName = ((DeviceRealmProxyInterface)object).realmGet$mCustomName();
                if (realmGet$mCustomName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mCustomNameIndex, rowIndex, realmGet$mCustomName);
                }
                // 64-bit write with no narrowing.
                Table.nativeSetLong(tableNativePtr, columnInfo.mBornDateIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mBornDate());
                String realmGet$weight = ((DeviceRealmProxyInterface)object).realmGet$weight();
                if (realmGet$weight != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.weightIndex, rowIndex, realmGet$weight);
                }
                String realmGet$lively = ((DeviceRealmProxyInterface)object).realmGet$lively();
                if (realmGet$lively != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.livelyIndex, rowIndex, realmGet$lively);
                }
                String realmGet$mCameraSN = ((DeviceRealmProxyInterface)object).realmGet$mCameraSN();
                if (realmGet$mCameraSN != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mCameraSNIndex, rowIndex, realmGet$mCameraSN);
                }
            }
        }
    }

    /**
     * Writes one Device into the table, reusing the row whose primary key matches or appending a
     * new row when none does. Unlike insert, it writes every column, including explicit nulls, so
     * an existing row ends up matching the source object exactly. It returns the row index and
     * records it in the cache.
     */
    public static long insertOrUpdate(Realm realm, Device object, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Device.class);
        long tableNativePtr = table.getNativeTablePointer();
        DeviceColumnInfo columnInfo = (DeviceColumnInfo) realm.schema.getColumnInfo(Device.class);
        // Index of the primary key column as the table reports it; used both for the lookup and
        // for keying a new row.
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = -1L;
        Integer primaryKeyValue = ((DeviceRealmProxyInterface) object).realmGet$mPrimaryKey();
        if (primaryKeyValue != null) {
            // findFirstLong returns the first row whose key equals the object's key, or -1 if
            // none.
            rowIndex = table.findFirstLong(pkColumnIndex, ((DeviceRealmProxyInterface)object).realmGet$mPrimaryKey());
        }
        if (rowIndex == -1L) {
            // No matching row: append a new one and key it immediately, so the row carries its key
            // before the other fields are filled.
            rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
            if (primaryKeyValue != null) {
                Table.nativeSetLong(tableNativePtr, pkColumnIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mPrimaryKey());
            }
        }
        // The cache maps the source object to the row chosen above, whether found or newly added.
        cache.put(object, rowIndex);
        // The key column is written again through its resolved index; for a found row this
        // rewrites the same value.
        Table.nativeSetLong(tableNativePtr, columnInfo.mPrimaryKeyIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mPrimaryKey());
        String realmGet$mPassword = ((DeviceRealmProxyInterface)object).realmGet$mPassword();
        if (realmGet$mPassword != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mPasswordIndex, rowIndex, realmGet$mPassword);
        } else {
            // An explicit null is needed here because a reused row may still hold an older value
            // that a skipped write would leave in place.
            Table.nativeSetNull(tableNativePtr, columnInfo.mPasswordIndex, rowIndex);
        }
        String realmGet$mXDeviceValue = ((DeviceRealmProxyInterface)object).realmGet$mXDeviceValue();
        if (realmGet$mXDeviceValue != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mXDeviceValueIndex, rowIndex, realmGet$mXDeviceValue);
        } else {
            // Same reason: clearing is required so a reused row does not keep a stale value.
            Table.nativeSetNull(tableNativePtr, columnInfo.mXDeviceValueIndex, rowIndex);
        }
        // Primitive fields have no null case and are written unconditionally.
        Table.nativeSetLong(tableNativePtr, columnInfo.mDeviceTypeIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mDeviceType());
        Table.nativeSetLong(tableNativePtr, columnInfo.mProtocolVersionIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mProtocolVersion());
        Table.nativeSetLong(tableNativePtr, columnInfo.mFirmwareVersionIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mFirmwareVersion());
        byte[] realmGet$mAddress = ((DeviceRealmProxyInterface)object).realmGet$mAddress();
        if (realmGet$mAddress != null) {
            Table.nativeSetByteArray(tableNativePtr, columnInfo.mAddressIndex, rowIndex, realmGet$mAddress);
        } else {
            // A null address clears any bytes left in a reused row.
            Table.nativeSetNull(tableNativePtr, columnInfo.mAddressIndex, rowIndex);
        }
        String realmGet$mName = ((DeviceRealmProxyInterface)object).realmGet$mName();
        if (realmGet$mName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mNameIndex, rowIndex, realmGet$mName);
        } else {
            // Cleared rather than skipped for the same stale-value reason.
            Table.nativeSetNull(tableNativePtr, columnInfo.mNameIndex, rowIndex);
        }
        String realmGet$mRole = ((DeviceRealmProxyInterface)object).realmGet$mRole();
        if (realmGet$mRole != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mRoleIndex, rowIndex, realmGet$mRole);
        } else {
            // Same clearing rule.
            Table.nativeSetNull(tableNativePtr, columnInfo.mRoleIndex, rowIndex);
        }
        String realmGet$mPetName = ((DeviceRealmProxyInterface)object).realmGet$mPetName();
        if (realmGet$mPetName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mPetNameIndex, rowIndex, realmGet$mPetName);
        } else {
            // Same clearing rule.
            Table.nativeSetNull(tableNativePtr, columnInfo.mPetNameIndex, rowIndex);
        }
        // Booleans are overwritten unconditionally.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mIsCatIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mIsCat());
        Table.nativeSetBoolean(tableNativePtr, columnInfo.mHasSetPetInfoIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mHasSetPetInfo());
        String realmGet$mBreed = ((DeviceRealmProxyInterface)object).realmGet$mBreed();
        if (realmGet$mBreed != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mBreedIndex, rowIndex, realmGet$mBreed);
        } else {
            // Same clearing rule.
            Table.nativeSetNull(tableNativePtr, columnInfo.mBreedIndex, rowIndex);
        }
        String realmGet$mCustomName = ((DeviceRealmProxyInterface)object).realmGet$mCustomName();
        if (realmGet$mCustomName != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mCustomNameIndex, rowIndex, realmGet$mCustomName);
        } else {
            // Same clearing rule.
            Table.nativeSetNull(tableNativePtr, columnInfo.mCustomNameIndex, rowIndex);
        }
        // 64-bit write with no narrowing.
        Table.nativeSetLong(tableNativePtr, columnInfo.mBornDateIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mBornDate());
        String realmGet$weight = ((DeviceRealmProxyInterface)object).realmGet$weight();
        if (realmGet$weight != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.weightIndex, rowIndex, realmGet$weight);
        } else {
            // Same clearing rule for the text weight column.
            Table.nativeSetNull(tableNativePtr, columnInfo.weightIndex, rowIndex);
        }
        String realmGet$lively = ((DeviceRealmProxyInterface)object).realmGet$lively();
        if (realmGet$lively != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.livelyIndex, rowIndex, realmGet$lively);
        } else {
            // Same clearing rule.
            Table.nativeSetNull(tableNativePtr, columnInfo.livelyIndex, rowIndex);
        }
        String realmGet$mCameraSN = ((DeviceRealmProxyInterface)object).realmGet$mCameraSN();
        if (realmGet$mCameraSN != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.mCameraSNIndex, rowIndex, realmGet$mCameraSN);
        } else {
            // Same clearing rule.
            Table.nativeSetNull(tableNativePtr, columnInfo.mCameraSNIndex, rowIndex);
        }
        // Returns the found or new row index.
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate. For each uncached Device it finds the row with the same key or
     * appends one, then overwrites every column with explicit nulls where needed. The table
     * pointer, column info and key column index are fetched once for the batch.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Device.class);
        long tableNativePtr = table.getNativeTablePointer();
        DeviceColumnInfo columnInfo = (DeviceColumnInfo) realm.schema.getColumnInfo(Device.class);
        // The key column index is read once, outside the loop, since it does not change during the
        // batch.
        long pkColumnIndex = table.getPrimaryKey();
        Device object = null;
        while (objects.hasNext()) {
            // The cast requires the iterator to yield Device objects only.
            object = (Device) objects.next();
            // Already-cached objects are skipped; this check is per object, so each uncached
            // object in the batch is matched or inserted on its own.
            if(!cache.containsKey(object)) {
                long rowIndex = -1L;
                Integer primaryKeyValue = ((DeviceRealmProxyInterface) object).realmGet$mPrimaryKey();
                if (primaryKeyValue != null) {
                    // Looks up an existing row by key; -1 means none.
                    rowIndex = table.findFirstLong(pkColumnIndex, ((DeviceRealmProxyInterface)object).realmGet$mPrimaryKey());
                }
                if (rowIndex == -1L) {
                    // Append and key a new row when no match exists. For example two iterator
                    // entries with key 5 that are different objects both pass the cache check: the
                    // first adds the row, the second finds it and overwrites it.
                    rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                    if (primaryKeyValue != null) {
                        Table.nativeSetLong(tableNativePtr, pkColumnIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mPrimaryKey());
                    }
                }
                // The chosen row index is cached under this source object before its fields are
                // written.
                cache.put(object, rowIndex);
                // Key rewritten through the resolved column index.
                Table.nativeSetLong(tableNativePtr, columnInfo.mPrimaryKeyIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mPrimaryKey());
                String realmGet$mPassword = ((DeviceRealmProxyInterface)object).realmGet$mPassword();
                if (realmGet$mPassword != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mPasswordIndex, rowIndex, realmGet$mPassword);
                } else {
                    // Explicit null so a reused row does not keep an older value.
                    Table.nativeSetNull(tableNativePtr, columnInfo.mPasswordIndex, rowIndex);
                }
                String realmGet$mXDeviceValue = ((DeviceRealmProxyInterface)object).realmGet$mXDeviceValue();
                if (realmGet$mXDeviceValue != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mXDeviceValueIndex, rowIndex, realmGet$mXDeviceValue);
                } else {
                    // Same clearing rule.
                    Table.nativeSetNull(tableNativePtr, columnInfo.mXDeviceValueIndex, rowIndex);
                }
                // Primitive fields overwritten unconditionally.
                Table.nativeSetLong(tableNativePtr, columnInfo.mDeviceTypeIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mDeviceType());
                Table.nativeSetLong(tableNativePtr, columnInfo.mProtocolVersionIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mProtocolVersion());
                Table.nativeSetLong(tableNativePtr, columnInfo.mFirmwareVersionIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mFirmwareVersion());
                byte[] realmGet$mAddress = ((DeviceRealmProxyInterface)object).realmGet$mAddress();
                if (realmGet$mAddress != null) {
                    Table.nativeSetByteArray(tableNativePtr, columnInfo.mAddressIndex, rowIndex, realmGet$mAddress);
                } else {
                    // A null address clears the cell.
                    Table.nativeSetNull(tableNativePtr, columnInfo.mAddressIndex, rowIndex);
                }
                String realmGet$mName = ((DeviceRealmProxyInterface)object).realmGet$mName();
                if (realmGet$mName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mNameIndex, rowIndex, realmGet$mName);
                } else {
                    // Same clearing rule.
                    Table.nativeSetNull(tableNativePtr, columnInfo.mNameIndex, rowIndex);
                }
                String realmGet$mRole = ((DeviceRealmProxyInterface)object).realmGet$mRole();
                if (realmGet$mRole != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mRoleIndex, rowIndex, realmGet$mRole);
                } else {
                    // Same clearing rule.
                    Table.nativeSetNull(tableNativePtr, columnInfo.mRoleIndex, rowIndex);
                }
                String realmGet$mPetName = ((DeviceRealmProxyInterface)object).realmGet$mPetName();
                if (realmGet$mPetName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mPetNameIndex, rowIndex, realmGet$mPetName);
                } else {
                    // Same clearing rule.
                    Table.nativeSetNull(tableNativePtr, columnInfo.mPetNameIndex, rowIndex);
                }
                // Booleans overwritten unconditionally.
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mIsCatIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mIsCat());
                Table.nativeSetBoolean(tableNativePtr, columnInfo.mHasSetPetInfoIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mHasSetPetInfo());
                String realmGet$mBreed = ((DeviceRealmProxyInterface)object).realmGet$mBreed();
                if (realmGet$mBreed != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mBreedIndex, rowIndex, realmGet$mBreed);
                } else {
                    // Same clearing rule.
                    Table.nativeSetNull(tableNativePtr, columnInfo.mBreedIndex, rowIndex);
                }
                String realmGet$mCustomName = ((DeviceRealmProxyInterface)object).realmGet$mCustomName();
                if (realmGet$mCustomName != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mCustomNameIndex, rowIndex, realmGet$mCustomName);
                } else {
                    // Same clearing rule.
                    Table.nativeSetNull(tableNativePtr, columnInfo.mCustomNameIndex, rowIndex);
                }
                // 64-bit write with no narrowing.
                Table.nativeSetLong(tableNativePtr, columnInfo.mBornDateIndex, rowIndex, ((DeviceRealmProxyInterface)object).realmGet$mBornDate());
                String realmGet$weight = ((DeviceRealmProxyInterface)object).realmGet$weight();
                if (realmGet$weight != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.weightIndex, rowIndex, realmGet$weight);
                } else {
                    // Same clearing rule.
                    Table.nativeSetNull(tableNativePtr, columnInfo.weightIndex, rowIndex);
                }
                String realmGet$lively = ((DeviceRealmProxyInterface)object).realmGet$lively();
                if (realmGet$lively != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.livelyIndex, rowIndex, realmGet$lively);
                } else {
                    // Same clearing rule.
                    Table.nativeSetNull(tableNativePtr, columnInfo.livelyIndex, rowIndex);
                }
                String realmGet$mCameraSN = ((DeviceRealmProxyInterface)object).realmGet$mCameraSN();
                if (realmGet$mCameraSN != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.mCameraSNIndex, rowIndex, realmGet$mCameraSN);
                } else {
                    // Same clearing rule.
                    Table.nativeSetNull(tableNativePtr, columnInfo.mCameraSNIndex, rowIndex);
                }
            }
        }
    }

    /**
     * Copies a managed Device into a plain Device that is not bound to any row. Depth limits
     * apply: anything deeper than maxDepth becomes null. The cache makes a Device reached several
     * times map to one unmanaged instance and remembers the shallowest depth at which it was
     * filled.
     */
    public static Device createDetachedCopy(Device realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        Device unmanagedObject;
        // Depth and null guard. For example, with maxDepth 2 a call at depth 3 returns null, and a
        // null source always returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache is keyed by the managed source object.
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Already copied at this depth or shallower, so the existing copy is returned as
                // is. For example minDepth 1 with currentDepth 2 returns the cached object without
                // refilling it.
                return (Device)cachedObject.object;
            }
            // Reached when currentDepth is below the cached minDepth. The same instance is
            // refilled, and minDepth is lowered so later calls at this depth or deeper reuse it.
            unmanagedObject = (Device)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            // First visit: a fresh unmanaged Device is created and cached with the current depth
            // before its fields are copied.
            unmanagedObject = new Device();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mPrimaryKey(((DeviceRealmProxyInterface) realmObject).realmGet$mPrimaryKey());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mPassword(((DeviceRealmProxyInterface) realmObject).realmGet$mPassword());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mXDeviceValue(((DeviceRealmProxyInterface) realmObject).realmGet$mXDeviceValue());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mDeviceType(((DeviceRealmProxyInterface) realmObject).realmGet$mDeviceType());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mProtocolVersion(((DeviceRealmProxyInterface) realmObject).realmGet$mProtocolVersion());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mFirmwareVersion(((DeviceRealmProxyInterface) realmObject).realmGet$mFirmwareVersion());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mAddress(((DeviceRealmProxyInterface) realmObject).realmGet$mAddress());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mName(((DeviceRealmProxyInterface) realmObject).realmGet$mName());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mRole(((DeviceRealmProxyInterface) realmObject).realmGet$mRole());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mPetName(((DeviceRealmProxyInterface) realmObject).realmGet$mPetName());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mIsCat(((DeviceRealmProxyInterface) realmObject).realmGet$mIsCat());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mHasSetPetInfo(((DeviceRealmProxyInterface) realmObject).realmGet$mHasSetPetInfo());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mBreed(((DeviceRealmProxyInterface) realmObject).realmGet$mBreed());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mCustomName(((DeviceRealmProxyInterface) realmObject).realmGet$mCustomName());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mBornDate(((DeviceRealmProxyInterface) realmObject).realmGet$mBornDate());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$weight(((DeviceRealmProxyInterface) realmObject).realmGet$weight());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$lively(((DeviceRealmProxyInterface) realmObject).realmGet$lively());
        ((DeviceRealmProxyInterface) unmanagedObject).realmSet$mCameraSN(((DeviceRealmProxyInterface) realmObject).realmGet$mCameraSN());
        // Every field has been read from the managed object, so each getter's validity check ran;
        // the copy holds plain values that no longer follow the row.
        return unmanagedObject;
    }

    /**
     * Overwrites every field of the managed realmObject with the value from newObject except
     * mPrimaryKey. The key is skipped because the row was found by that same key. Null reference
     * values clear the matching cells through the setters' setNull path. The cache parameter is
     * not read here.
     */
    static Device update(Realm realm, Device realmObject, Device newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((DeviceRealmProxyInterface) realmObject).realmSet$mPassword(((DeviceRealmProxyInterface) newObject).realmGet$mPassword());
        ((DeviceRealmProxyInterface) realmObject).realmSet$mXDeviceValue(((DeviceRealmProxyInterface) newObject).realmGet$mXDeviceValue());
        ((DeviceRealmProxyInterface) realmObject).realmSet$mDeviceType(((DeviceRealmProxyInterface) newObject).realmGet$mDeviceType());
        ((DeviceRealmProxyInterface) realmObject).realmSet$mProtocolVersion(((DeviceRealmProxyInterface) newObject).realmGet$mProtocolVersion());
        ((DeviceRealmProxyInterface) realmObject).realmSet$mFirmwareVersion(((DeviceRealmProxyInterface) newObject).realmGet$mFirmwareVersion());
        ((DeviceRealmProxyInterface) realmObject).realmSet$mAddress(((DeviceRealmProxyInterface) newObject).realmGet$mAddress());
        ((DeviceRealmProxyInterface) realmObject).realmSet$mName(((DeviceRealmProxyInterface) newObject).realmGet$mName());
        ((DeviceRealmProxyInterface) realmObject).realmSet$mRole(((DeviceRealmProxyInterface) newObject).realmGet$mRole());
        ((DeviceRealmProxyInterface) realmObject).realmSet$mPetName(((DeviceRealmProxyInterface) newObject).realmGet$mPetName());
        ((DeviceRealmProxyInterface) realmObject).realmSet$mIsCat(((DeviceRealmProxyInterface) newObject).realmGet$mIsCat());
        ((DeviceRealmProxyInterface) realmObject).realmSet$mHasSetPetInfo(((DeviceRealmProxyInterface) newObject).realmGet$mHasSetPetInfo());
        ((DeviceRealmProxyInterface) realmObject).realmSet$mBreed(((DeviceRealmProxyInterface) newObject).realmGet$mBreed());
        ((DeviceRealmProxyInterface) realmObject).realmSet$mCustomName(((DeviceRealmProxyInterface) newObject).realmGet$mCustomName());
        ((DeviceRealmProxyInterface) realmObject).realmSet$mBornDate(((DeviceRealmProxyInterface) newObject).realmGet$mBornDate());
        ((DeviceRealmProxyInterface) realmObject).realmSet$weight(((DeviceRealmProxyInterface) newObject).realmGet$weight());
        ((DeviceRealmProxyInterface) realmObject).realmSet$lively(((DeviceRealmProxyInterface) newObject).realmGet$lively());
        ((DeviceRealmProxyInterface) realmObject).realmSet$mCameraSN(((DeviceRealmProxyInterface) newObject).realmGet$mCameraSN());
        // Returns the same managed object it was given, now holding newObject's values.
        return realmObject;
    }

    /**
     * Gives the static helpers and the rest of the library access to this proxy's Realm and row,
     * for instance to attach a row to a newly built proxy or to compare Realm paths in
     * copyOrUpdate.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

}
