// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

/**
 * A model object backed by a table row.
 */
public interface RealmObjectProxy {

    ProxyState realmGet$proxyState();

    /**
     * An object met during a detached copy, with the shallowest depth it was met at.
     */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
