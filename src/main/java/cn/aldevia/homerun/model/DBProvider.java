/*
 * Configures the app's default Realm and wraps transactions on it, behind a lazily created
 * singleton. init must run before getRealm, which opens the default instance on each call. The
 * instance and static helpers run a Realm.Transaction and close their instance afterwards, while
 * beginTransaction, commitTransaction and canelTransaction split one transaction across calls.
 */
package cn.aldevia.homerun.model;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.lang.ref.WeakReference;

public class DBProvider {
    private WeakReference<Context> mContext;
    private RealmConfiguration config;

    private static class LazyHolder {
        private static final DBProvider INSTANCE = new DBProvider();
    }

    private DBProvider() {
    }

    public void setContext(Context context) {
        mContext = new WeakReference<>(context);
    }

    public Context getContext() {
        if (mContext == null || mContext.get() == null) {
            throw new NullPointerException("context is null");
        }
        return mContext.get();
    }

    public Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    /**
     * When the on-disk schema differs from this version, the file is deleted rather than migrated,
     * so stored data, including the User row, is lost.
     */
    public void init(Context context) {
        setContext(context);
        // init realm
        config = new RealmConfiguration.Builder(context)
                .schemaVersion(3)
                .deleteRealmIfMigrationNeeded()
                .build();

        Realm.setDefaultConfiguration(config);
    }

    /**
     * The finally block closes the instance even when the transaction throws; Realm cancels the
     * failed transaction before rethrowing.
     */
    public synchronized void executeTransaction(Realm.Transaction transaction) {
        Realm realm = getRealm();
        try {
            realm.executeTransaction(transaction);
        } finally {
            realm.close();
        }
    }

    public static synchronized void execute(Realm.Transaction transaction) {
        Realm realm = getInstance().getRealm();
        try {
            realm.executeTransaction(transaction);
        } finally {
            realm.close();
        }
    }

    public static synchronized void beginTransaction(){
        // The reference opened here is released by commitTransaction or canelTransaction.
        getInstance().getRealm().beginTransaction();
    }

    /**
     * Each getRealm call opens another reference, so both this one and the one left open by
     * beginTransaction are closed here.
     */
    public static synchronized void commitTransaction(){
        Realm realm = getInstance().getRealm();
        realm.commitTransaction();
        realm.close();
        realm.close();
    }

    /**
     * Mirrors commitTransaction: it discards the changes and releases both references.
     */
    public static synchronized void canelTransaction() {
        Realm realm = getInstance().getRealm();
        realm.cancelTransaction();
        realm.close();
        realm.close();
    }

    public synchronized void closeRealm() {
        Realm realm = getInstance().getRealm();
        if (!realm.isClosed()) {
            realm.close();
            Realm.compactRealm(config);
        }
    }

    public static DBProvider getInstance() {
        return DBProvider.LazyHolder.INSTANCE;
    }
}
