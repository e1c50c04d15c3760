// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm;

/**
 * Base of the app's stored models. An instance is managed while the store holds it: from
 * createObject (or the copy made by copyToRealmOrUpdate) until it is deleted.
 */
public abstract class RealmObject implements RealmModel {

    public RealmObject() {
    }

    /**
     * Removes this exact instance from the store. Must run inside a transaction of this thread's
     * Realm.
     */
    public final void deleteFromRealm() {
        Realm.deleteFromRealm(this);
    }

    public final boolean isManaged() {
        return Realm.isManaged(this);
    }

    /**
     * False for an object that was never stored, and for one that was deleted.
     */
    public final boolean isValid() {
        // This stub returns false for an unmanaged object, whereas Realm returns true for one.
        return Realm.isManaged(this);
    }
}
