// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * An in-memory table: named, typed columns and rows of cells. The "native pointer" is a handle
 * that the static native* methods resolve back to the table.
 */
public class Table {

    private static final long NO_PRIMARY_KEY = -2;
    private static final Map<Long, Table> sTables = new HashMap<>();
    private static long sNextPointer = 1;

    /**
     * A counter value registered in sTables, not a native address as in Realm, whose native* calls
     * reach the core table through JNI; here they only look the Java table up again.
     */
    private final long mPointer;
    private final List<String> mNames = new ArrayList<>();
    private final List<RealmFieldType> mTypes = new ArrayList<>();
    private final List<Boolean> mNullable = new ArrayList<>();
    // One list of cells per column.
    private final List<List<Object>> mColumns = new ArrayList<>();
    private final Set<Long> mSearchIndexes = new HashSet<>();
    private long mPrimaryKey = NO_PRIMARY_KEY;
    private long mRowCount;

    Table() {
        synchronized (sTables) {
            mPointer = sNextPointer++;
            sTables.put(mPointer, this);
        }
    }

    private static Table of(long pointer) {
        synchronized (sTables) {
            return sTables.get(pointer);
        }
    }

    /**
     * Existing rows get the new column's default value.
     */
    public long addColumn(RealmFieldType type, String name, boolean nullable) {
        mNames.add(name);
        mTypes.add(type);
        mNullable.add(nullable);
        List<Object> cells = new ArrayList<>();
        for (long i = 0; i < mRowCount; i++) {
            cells.add(defaultValue(mColumns.size()));
        }
        mColumns.add(cells);
        return mColumns.size() - 1;
    }

    private Object defaultValue(int col) {
        if (mNullable.get(col)) {
            return null;
        }
        switch (mTypes.get(col)) {
            case INTEGER:
                return 0L;
            case BOOLEAN:
                return false;
            case STRING:
                return "";
            default:
                return new byte[0];
        }
    }

    /**
     * Only records the column; no index is built, so findFirstLong still scans the whole column
     * list, where Realm builds a search index in its core table.
     */
    public void addSearchIndex(long col) {
        mSearchIndexes.add(col);
    }

    public boolean hasSearchIndex(long col) {
        return mSearchIndexes.contains(col);
    }

    public long getColumnIndex(String name) {
        return mNames.indexOf(name);
    }

    public void setPrimaryKey(String name) {
        long col = getColumnIndex(name);
        if (col == -1) {
            throw new IllegalArgumentException("No column named " + name);
        }
        mPrimaryKey = col;
    }

    public long getPrimaryKey() {
        return mPrimaryKey;
    }

    public long getColumnCount() {
        return mColumns.size();
    }

    public String getColumnName(long col) {
        return mNames.get((int) col);
    }

    public RealmFieldType getColumnType(long col) {
        return mTypes.get((int) col);
    }

    public boolean isColumnNullable(long col) {
        return mNullable.get((int) col);
    }

    public long findFirstNull(long col) {
        return mColumns.get((int) col).indexOf(null);
    }

    public long findFirstLong(long col, long value) {
        return mColumns.get((int) col).indexOf(value);
    }

    public Row getUncheckedRow(long row) {
        return new Row(this, row);
    }

    public long getNativeTablePointer() {
        return mPointer;
    }

    Object get(long col, long row) {
        return mColumns.get((int) col).get((int) row);
    }

    void set(long col, long row, Object value) {
        if (value == null && !mNullable.get((int) col)) {
            throw new IllegalArgumentException(mNames.get((int) col) + " is not nullable");
        }
        mColumns.get((int) col).set((int) row, value);
    }

    /**
     * Appends count rows of default values and returns the index of the first one.
     */
    public static long nativeAddEmptyRow(long tablePtr, long count) {
        Table table = of(tablePtr);
        long first = table.mRowCount;
        for (long i = 0; i < count; i++) {
            for (int col = 0; col < table.mColumns.size(); col++) {
                table.mColumns.get(col).add(table.defaultValue(col));
            }
            table.mRowCount++;
        }
        return first;
    }

    public static void nativeSetLong(long tablePtr, long col, long row, long value) {
        of(tablePtr).set(col, row, value);
    }

    public static void nativeSetString(long tablePtr, long col, long row, String value) {
        of(tablePtr).set(col, row, value);
    }

    public static void nativeSetNull(long tablePtr, long col, long row) {
        of(tablePtr).set(col, row, null);
    }

    public static void nativeSetByteArray(long tablePtr, long col, long row, byte[] value) {
        of(tablePtr).set(col, row, value);
    }

    public static void nativeSetBoolean(long tablePtr, long col, long row, boolean value) {
        of(tablePtr).set(col, row, value);
    }
}
