// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * The objects a query found, in store order, as they were when it ran.
 */
public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm mRealm;
    private final List<E> mObjects;

    /**
     * Realm's RealmResults is live and follows later changes to the store, whereas this one keeps
     * the list it was given.
     */
    RealmResults(Realm realm, List<E> objects) {
        mRealm = realm;
        mObjects = objects;
    }

    @Override
    public E get(int location) {
        return mObjects.get(location);
    }

    @Override
    public int size() {
        return mObjects.size();
    }

    /**
     * Deletes every object still stored from the store, inside a transaction of the Realm that ran
     * the query. Afterwards the results are empty. Returns whether anything was deleted.
     */
    public boolean deleteAllFromRealm() {
        mRealm.checkInTransaction();
        boolean deleted = false;
        for (E object : mObjects) {
            if (Realm.isManaged(object)) {
                mRealm.remove(object);
                deleted = true;
            }
        }
        mObjects.clear();
        return deleted;
    }
}
