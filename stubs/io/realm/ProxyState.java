// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm;

import io.realm.internal.Row;

/**
 * The Realm and row a row-backed proxy reads and writes. Both start unset.
 */
public class ProxyState<E extends RealmModel> {

    private Realm mRealm;
    private Row mRow;

    /**
     * Both arguments are ignored in this stub, whereas Realm's ProxyState keeps the model and its
     * class.
     */
    public ProxyState(Class<E> clazz, E model) {
    }

    Realm getRealm$realm() {
        return mRealm;
    }

    void setRealm$realm(Realm realm) {
        mRealm = realm;
    }

    Row getRow$realm() {
        return mRow;
    }

    void setRow$realm(Row row) {
        mRow = row;
    }
}
