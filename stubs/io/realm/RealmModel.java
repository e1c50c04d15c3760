// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm;

/**
 * Marker for classes whose instances the Realm stand-in can store.
 */
public interface RealmModel {
}
