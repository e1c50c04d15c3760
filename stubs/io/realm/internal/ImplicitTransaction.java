// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * The tables of one Realm path, by name.
 */
public class ImplicitTransaction {

    private final String mPath;
    private final Map<String, Table> mTables = new HashMap<>();

    public ImplicitTransaction(String path) {
        mPath = path;
    }

    public boolean hasTable(String name) {
        return mTables.containsKey(name);
    }

    /**
     * Creates an empty table when none has this name.
     */
    public Table getTable(String name) {
        Table table = mTables.get(name);
        if (table == null) {
            table = new Table();
            mTables.put(name, table);
        }
        return table;
    }

    public String getPath() {
        return mPath;
    }
}
