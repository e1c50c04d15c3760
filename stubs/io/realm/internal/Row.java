// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm.internal;

/**
 * One row of an in-memory Table. Integer cells hold 64-bit values.
 */
public class Row {

    private final Table mTable;
    private final long mRow;

    Row(Table table, long row) {
        mTable = table;
        mRow = row;
    }

    public long getLong(long col) {
        return (Long) mTable.get(col, mRow);
    }

    public void setLong(long col, long value) {
        mTable.set(col, mRow, value);
    }

    public String getString(long col) {
        return (String) mTable.get(col, mRow);
    }

    public void setString(long col, String value) {
        mTable.set(col, mRow, value);
    }

    public void setNull(long col) {
        mTable.set(col, mRow, null);
    }

    public boolean getBoolean(long col) {
        return (Boolean) mTable.get(col, mRow);
    }

    public void setBoolean(long col, boolean value) {
        mTable.set(col, mRow, value);
    }

    public byte[] getBinaryByteArray(long col) {
        return (byte[]) mTable.get(col, mRow);
    }

    public void setBinaryByteArray(long col, byte[] value) {
        mTable.set(col, mRow, value);
    }
}
