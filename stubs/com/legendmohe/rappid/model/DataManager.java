// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Items kept by id, in insertion order. Changes may come from any thread; observers hear of them
 * in order on the notification thread (the main looper).
 */
public abstract class DataManager<K, T> {

    private final Map<K, T> mItems = new LinkedHashMap<>();
    private final List<DataObserver<T>> mObservers = new CopyOnWriteArrayList<>();
    private Handler mNotificationHandler;
    private Context mContext;

    protected DataManager() {
    }

    public abstract K getIdFromItem(T item);

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    protected Context getContext() {
        return mContext;
    }

    public void addItem(final T item) {
        synchronized (mItems) {
            mItems.put(getIdFromItem(item), item);
        }
        postRunnableInNotificationThread(new Runnable() {
            @Override
            public void run() {
                dispatchAdded(item);
            }
        });
    }

    public void addItems(Collection<T> items) {
        final List<T> added = new ArrayList<>(items);
        synchronized (mItems) {
            for (T item : added) {
                mItems.put(getIdFromItem(item), item);
            }
        }
        postRunnableInNotificationThread(new Runnable() {
            @Override
            public void run() {
                dispatchAddedAll(added);
            }
        });
    }

    /**
     * Stores item under its id and always notifies, even if nothing changed.
     */
    public void updateItem(final T item) {
        synchronized (mItems) {
            mItems.put(getIdFromItem(item), item);
        }
        postRunnableInNotificationThread(new Runnable() {
            @Override
            public void run() {
                dispatchUpdated(item);
            }
        });
    }

    public void removeItem(T item) {
        removeItemById(getIdFromItem(item));
    }

    public void removeItemById(K id) {
        final T removed;
        synchronized (mItems) {
            if (!mItems.containsKey(id)) {
                return;
            }
            removed = mItems.remove(id);
        }
        postRunnableInNotificationThread(new Runnable() {
            @Override
            public void run() {
                dispatchRemoved(removed);
            }
        });
    }

    public void clear() {
        final List<T> removed;
        synchronized (mItems) {
            removed = new ArrayList<>(mItems.values());
            mItems.clear();
        }
        postRunnableInNotificationThread(new Runnable() {
            @Override
            public void run() {
                dispatchCleared(removed);
            }
        });
    }

    public T getItem(K id) {
        synchronized (mItems) {
            return mItems.get(id);
        }
    }

    /**
     * A copy of the items, in insertion order.
     */
    public List<T> getAllItems() {
        synchronized (mItems) {
            return new ArrayList<>(mItems.values());
        }
    }

    public boolean contains(T item) {
        synchronized (mItems) {
            return mItems.containsValue(item);
        }
    }

    public void registerDataObserver(DataObserver<T> observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregisterDataObserver(DataObserver<T> observer) {
        mObservers.remove(observer);
    }

    /**
     * Runs r on the notification thread, after the notifications already queued.
     */
    public void postRunnableInNotificationThread(Runnable r) {
        synchronized (this) {
            if (mNotificationHandler == null) {
                mNotificationHandler = new Handler(Looper.getMainLooper());
            }
        }
        mNotificationHandler.post(r);
    }

    void dispatchAdded(T item) {
        for (DataObserver<T> observer : mObservers) {
            observer.onDataAdded(item);
        }
    }

    void dispatchAddedAll(List<T> items) {
        for (T item : items) {
            for (DataObserver<T> observer : mObservers) {
                observer.onDataAdded(item);
            }
        }
    }

    void dispatchUpdated(T item) {
        for (DataObserver<T> observer : mObservers) {
            observer.onDataUpdated(item);
        }
    }

    void dispatchRemoved(T item) {
        for (DataObserver<T> observer : mObservers) {
            observer.onDataRemoved(item);
        }
    }

    void dispatchCleared(List<T> items) {
        for (T item : items) {
            dispatchRemoved(item);
        }
    }
}
