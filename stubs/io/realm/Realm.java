// Stand-in for Realm (io.realm): written from the app's calls only.
package io.realm;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory object store. Stored objects are the app's own model instances, held by identity
 * and shared by every thread of the process; they stay stored across close(). Each thread gets one
 * reference-counted Realm instance, which carries that thread's transaction. A cancelled
 * transaction undoes the objects it created and deleted (field writes cannot be undone).
 */
public class Realm {

    public interface Transaction {
        void execute(Realm realm);
    }

    // Guards every store and sManaged.
    private static final Object sLock = new Object();
    // Objects by store path, in the order they were stored.
    private static final Map<String, List<RealmModel>> sStores = new HashMap<>();
    private static final Map<String, RealmSchema> sSchemas = new HashMap<>();
    // Every stored object, by identity, with the path of its store.
    private static final Map<RealmModel, String> sManaged = new IdentityHashMap<>();
    private static final ThreadLocal<Realm> sThreadRealm = new ThreadLocal<>();
    private static volatile RealmConfiguration sDefaultConfiguration;

    final long threadId = Thread.currentThread().getId();
    final RealmSchema schema;
    private final RealmConfiguration mConfiguration;
    private final List<RealmModel> mObjects;
    private int mRefCount;
    private boolean mInTransaction;
    private final List<RealmModel> mCreated = new ArrayList<>();
    private final List<RealmModel> mDeleted = new ArrayList<>();

    private Realm(RealmConfiguration configuration) {
        mConfiguration = configuration;
        synchronized (sLock) {
            List<RealmModel> objects = sStores.get(configuration.getPath());
            if (objects == null) {
                objects = new ArrayList<>();
                sStores.put(configuration.getPath(), objects);
                sSchemas.put(configuration.getPath(), new RealmSchema(configuration.getPath()));
            }
            mObjects = objects;
            schema = sSchemas.get(configuration.getPath());
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        sDefaultConfiguration = configuration;
    }

    /**
     * Returns this thread's instance for the default configuration, opening one more reference to
     * it.
     */
    public static Realm getDefaultInstance() {
        RealmConfiguration configuration = sDefaultConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration() first");
        }
        Realm realm = sThreadRealm.get();
        if (realm == null || realm.mConfiguration != configuration) {
            realm = new Realm(configuration);
            sThreadRealm.set(realm);
        }
        realm.mRefCount++;
        return realm;
    }

    /**
     * The store is in memory, so there is nothing to compact.
     */
    public static boolean compactRealm(RealmConfiguration configuration) {
        // This stub always returns true without touching anything, whereas Realm compacts the file
        // and returns whether that succeeded.
        return true;
    }

    /**
     * Closes one reference. The last one cancels an open transaction and ends this thread's
     * instance; the stored objects stay.
     */
    public void close() {
        // This stub does not check the thread, whereas Realm throws IllegalStateException when an
        // instance is closed on a thread other than the one that opened it.
        if (mRefCount == 0) {
            return;
        }
        mRefCount--;
        if (mRefCount == 0) {
            if (mInTransaction) {
                cancelTransaction();
            }
            if (sThreadRealm.get() == this) {
                sThreadRealm.remove();
            }
        }
    }

    public boolean isClosed() {
        return mRefCount == 0;
    }

    String getPath() {
        return mConfiguration.getPath();
    }

    void checkIfValid() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
        if (Thread.currentThread().getId() != threadId) {
            throw new IllegalStateException("Realm accessed from a thread other than its own");
        }
    }

    public void beginTransaction() {
        // No lock is taken across threads in this stub, whereas Realm's beginTransaction blocks
        // while another thread holds a write transaction on the same file.
        if (mInTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        mInTransaction = true;
    }

    /**
     * Does nothing when no transaction is open.
     */
    public void commitTransaction() {
        mInTransaction = false;
        mCreated.clear();
        mDeleted.clear();
    }

    /**
     * Does nothing when no transaction is open.
     */
    public void cancelTransaction() {
        synchronized (sLock) {
            for (RealmModel object : mCreated) {
                if (sManaged.remove(object) != null) {
                    removeByIdentity(mObjects, object);
                }
            }
            for (RealmModel object : mDeleted) {
                mObjects.add(object);
                sManaged.put(object, getPath());
            }
        }
        mInTransaction = false;
        mCreated.clear();
        mDeleted.clear();
    }

    public boolean isInTransaction() {
        return mInTransaction;
    }

    /**
     * Runs the transaction and commits it; if it throws, cancels and rethrows.
     */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (Throwable e) {
            if (mInTransaction) {
                cancelTransaction();
            }
            throw e;
        }
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Stores a new instance made by the class's no-arg constructor, with empty lists.
     */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkInTransaction();
        // The stored object is an instance of the model class itself in this stub, whereas Realm
        // returns an instance of the generated proxy subclass.
        E object = newInstance(clazz);
        store(object);
        return object;
    }

    /**
     * As createObject(Class), with the primary key set to the given value.
     */
    <E extends RealmModel> E createObject(Class<E> clazz, Object primaryKeyValue) {
        checkInTransaction();
        E object = newInstance(clazz);
        try {
            primaryKeyField(clazz).set(object, primaryKeyValue);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        store(object);
        return object;
    }

    /**
     * Returns a stored object unchanged. Otherwise copies the stored fields into the stored object
     * of the same class with the same primary key, or into a newly stored one, and returns that;
     * the given object itself stays unmanaged.
     */
    @SuppressWarnings("unchecked")
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        if (isManaged(object)) {
            return object;
        }
        Class<E> clazz = (Class<E>) object.getClass();
        Field primaryKey = primaryKeyField(clazz);
        List<Field> keys = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        keys.add(primaryKey);
        values.add(read(primaryKey, object));
        List<E> found = find(clazz, keys, values);
        E target;
        if (found.isEmpty()) {
            target = newInstance(clazz);
            store(target);
        } else {
            target = found.get(0);
        }
        try {
            for (Field field : storedFields(clazz)) {
                Object value = field.get(object);
                // Only the list itself is copied in this stub, so its elements go in as given and
                // unmanaged ones stay unmanaged, whereas Realm also copies or updates the linked
                // objects.
                if (value instanceof RealmList) {
                    RealmList<RealmModel> list = new RealmList<>();
                    list.addAll((RealmList<RealmModel>) value);
                    value = list;
                }
                field.set(target, value);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return target;
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        return schema.getTable(clazz);
    }

    void checkInTransaction() {
        if (!mInTransaction) {
            throw new IllegalStateException(
                    "Changing Realm data can only be done from inside a transaction.");
        }
    }

    /**
     * Stored objects of exactly this class whose fields equal the values (numbers by value).
     */
    @SuppressWarnings("unchecked")
    <E extends RealmModel> List<E> find(Class<E> clazz, List<Field> fields, List<Object> values) {
        List<E> found = new ArrayList<>();
        synchronized (sLock) {
            for (RealmModel object : mObjects) {
                if (object.getClass() == clazz && matches(object, fields, values)) {
                    found.add((E) object);
                }
            }
        }
        return found;
    }

    private static boolean matches(RealmModel object, List<Field> fields, List<Object> values) {
        for (int i = 0; i < fields.size(); i++) {
            Object actual = read(fields.get(i), object);
            Object wanted = values.get(i);
            boolean equal;
            if (actual instanceof Number && wanted instanceof Number) {
                equal = ((Number) actual).longValue() == ((Number) wanted).longValue();
            } else {
                equal = actual == null ? wanted == null : actual.equals(wanted);
            }
            if (!equal) {
                return false;
            }
        }
        return true;
    }

    private void store(RealmModel object) {
        synchronized (sLock) {
            mObjects.add(object);
            sManaged.put(object, getPath());
        }
        mCreated.add(object);
    }

    /**
     * Removes a stored object of this Realm's store, inside a transaction.
     */
    void remove(RealmModel object) {
        checkInTransaction();
        synchronized (sLock) {
            if (!getPath().equals(sManaged.get(object))) {
                throw new IllegalStateException("The object is not stored in this Realm");
            }
            sManaged.remove(object);
            removeByIdentity(mObjects, object);
        }
        // An object created in this transaction just leaves the journal: cancel has nothing to
        // restore.
        if (!removeByIdentity(mCreated, object)) {
            mDeleted.add(object);
        }
    }

    static void deleteFromRealm(RealmModel object) {
        Realm realm = sThreadRealm.get();
        if (realm == null) {
            throw new IllegalStateException("No Realm is open on this thread");
        }
        realm.remove(object);
    }

    static boolean isManaged(RealmModel object) {
        synchronized (sLock) {
            return sManaged.containsKey(object);
        }
    }

    private static boolean removeByIdentity(List<RealmModel> objects, RealmModel object) {
        for (int i = 0; i < objects.size(); i++) {
            if (objects.get(i) == object) {
                objects.remove(i);
                return true;
            }
        }
        return false;
    }

    private static <E extends RealmModel> E newInstance(Class<E> clazz) {
        try {
            E object = clazz.newInstance();
            for (Field field : storedFields(clazz)) {
                if (field.getType() == RealmList.class) {
                    field.set(object, new RealmList<>());
                }
            }
            return object;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a public no-arg constructor", e);
        }
    }

    /**
     * The fields a model stores: its instance fields that are neither transient nor @Ignore.
     */
    static List<Field> storedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                        && !field.isAnnotationPresent(Ignore.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    static Field storedField(Class<?> clazz, String name) {
        for (Field field : storedFields(clazz)) {
            if (field.getName().equals(name)) {
                return field;
            }
        }
        throw new IllegalArgumentException(
                "Field '" + name + "' is not stored by " + clazz.getSimpleName());
    }

    private static Field primaryKeyField(Class<?> clazz) {
        for (Field field : storedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no @PrimaryKey field");
    }

    private static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
