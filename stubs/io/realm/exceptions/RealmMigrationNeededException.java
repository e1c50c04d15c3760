// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm.exceptions;

/**
 * Thrown when a stored table does not match the layout a model class expects.
 */
public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String path, String message) {
        // The path is only folded into the message here; Realm's exception also keeps it apart and
        // returns it from getPath().
        super(message + " (" + path + ")");
    }
}
