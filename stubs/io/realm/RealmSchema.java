// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.ImplicitTransaction;
import io.realm.internal.Table;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/**
 * The tables of one store, for row-backed proxies. A model class's table is created and checked
 * by its generated proxy, io.realm.<Model>RealmProxy (initTable, validateTable).
 */
class RealmSchema {

    private final ImplicitTransaction mTransaction;
    private final Map<Class<?>, ColumnInfo> mColumnInfos = new HashMap<>();

    RealmSchema(String path) {
        mTransaction = new ImplicitTransaction(path);
    }

    /**
     * Realm's own RealmSchema is public, reached through getSchema, and works with classes by name
     * through get and create; this stub is package-private and only resolves tables and column
     * info through the generated proxies.
     */
    synchronized Table getTable(Class<? extends RealmModel> clazz) {
        return (Table) callProxy(clazz, "initTable");
    }

    synchronized ColumnInfo getColumnInfo(Class<? extends RealmModel> clazz) {
        ColumnInfo info = mColumnInfos.get(clazz);
        if (info == null) {
            callProxy(clazz, "initTable");
            info = (ColumnInfo) callProxy(clazz, "validateTable");
            mColumnInfos.put(clazz, info);
        }
        return info;
    }

    private Object callProxy(Class<?> clazz, String method) {
        try {
            return Class.forName("io.realm." + clazz.getSimpleName() + "RealmProxy")
                    .getMethod(method, ImplicitTransaction.class)
                    .invoke(null, mTransaction);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " has no table proxy", e);
        }
    }
}
