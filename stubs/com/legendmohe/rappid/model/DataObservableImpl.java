// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps observers and notifies them synchronously, on the calling thread.
 */
public class DataObservableImpl<T> {

    private final List<DataObserver<T>> mObservers = new CopyOnWriteArrayList<>();

    protected DataObservableImpl() {
    }

    public void register(DataObserver<T> observer) {
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void unregister(DataObserver<T> observer) {
        mObservers.remove(observer);
    }

    protected void notifyDataAdded(T item) {
        for (DataObserver<T> observer : mObservers) {
            observer.onDataAdded(item);
        }
    }

    protected void notifyDataUpdated(T item) {
        for (DataObserver<T> observer : mObservers) {
            observer.onDataUpdated(item);
        }
    }

    protected void notifyDataRemoved(T item) {
        for (DataObserver<T> observer : mObservers) {
            observer.onDataRemoved(item);
        }
    }
}
