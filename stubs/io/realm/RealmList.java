// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm;

import java.util.ArrayList;

/**
 * A to-many field of a model: a plain in-memory list.
 */
public class RealmList<E extends RealmModel> extends ArrayList<E> {

    /**
     * Realm's RealmList extends AbstractList, not ArrayList, and a managed one reads from and
     * writes to the store.
     */
    public RealmList() {
    }
}
