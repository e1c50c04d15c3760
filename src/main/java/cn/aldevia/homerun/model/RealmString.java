/*
 * Realm-stored wrapper of a single string value, read back through getValue.
 */
package cn.aldevia.homerun.model;

import io.realm.RealmObject;

/**
 * One string in a stored list, such as a user's tags.
 */
public class RealmString extends RealmObject {

    private String mValue;

    public RealmString(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
