// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds stored objects of exactly one class whose fields equal the given values. Fields are named
 * as declared in the model class (for example "mPrimaryKey") and read when the query runs.
 */
public class RealmQuery<E extends RealmModel> {

    private final Realm mRealm;
    private final Class<E> mClass;
    private final List<Field> mFields = new ArrayList<>();
    private final List<Object> mValues = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        mRealm = realm;
        mClass = clazz;
    }

    /**
     * Throws IllegalArgumentException when the class stores no field of that name.
     */
    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        mFields.add(Realm.storedField(mClass, fieldName));
        mValues.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(mRealm, mRealm.find(mClass, mFields, mValues));
    }

    /**
     * Null when nothing matches.
     */
    public E findFirst() {
        List<E> found = mRealm.find(mClass, mFields, mValues);
        return found.isEmpty() ? null : found.get(0);
    }
}
