// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.model;

public interface DataObserver<T> {

    void onDataAdded(T data);

    void onDataUpdated(T data);

    void onDataRemoved(T data);
}
