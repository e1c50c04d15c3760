// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm.internal;

import io.realm.exceptions.RealmMigrationNeededException;

import java.util.Map;

/**
 * Base of a model's column-index holder: subclasses resolve each field's column by name.
 */
public class ColumnInfo {

    private Map<String, Long> mIndicesMap;

    protected ColumnInfo() {
    }

    protected final long getValidColumnIndex(String realmPath, Table table, String className,
                                             String columnName) {
        long index = table.getColumnIndex(columnName);
        if (index == -1) {
            throw new RealmMigrationNeededException(realmPath,
                    "Field '" + columnName + "' not found for type " + className);
        }
        return index;
    }

    protected final void setIndicesMap(Map<String, Long> indicesMap) {
        mIndicesMap = indicesMap;
    }
}
