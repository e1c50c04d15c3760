// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm;

/**
 * Column types of an in-memory Table.
 */
public enum RealmFieldType {
    /**
     * Realm's enum has further types besides these, such as FLOAT, DOUBLE, DATE, OBJECT and LIST.
     */
    INTEGER,
    STRING,
    BINARY,
    BOOLEAN
}
