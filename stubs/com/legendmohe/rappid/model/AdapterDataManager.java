// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.model;

import com.legendmohe.rappid.ui.BaseRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A DataManager whose later changes are mirrored, on the notification thread, into the bound
 * adapters. Binding does not fill an adapter. Adapters are held weakly.
 */
public abstract class AdapterDataManager<K, T> extends DataManager<K, T> {

    private final List<WeakReference<BaseRecyclerViewAdapter<T, ?>>> mAdapters = new CopyOnWriteArrayList<>();

    public void bindAdapter(BaseRecyclerViewAdapter<T, ?> adapter) {
        if (!adapters().contains(adapter)) {
            mAdapters.add(new WeakReference<BaseRecyclerViewAdapter<T, ?>>(adapter));
        }
    }

    public void unbindAdapter(BaseRecyclerViewAdapter<T, ?> adapter) {
        for (WeakReference<BaseRecyclerViewAdapter<T, ?>> ref : mAdapters) {
            BaseRecyclerViewAdapter<T, ?> bound = ref.get();
            if (bound == null || bound == adapter) {
                mAdapters.remove(ref);
            }
        }
    }

    @Override
    void dispatchAdded(T item) {
        super.dispatchAdded(item);
        for (BaseRecyclerViewAdapter<T, ?> adapter : adapters()) {
            adapter.addItem(item);
        }
    }

    @Override
    void dispatchAddedAll(List<T> items) {
        super.dispatchAddedAll(items);
        for (BaseRecyclerViewAdapter<T, ?> adapter : adapters()) {
            adapter.addItems(items);
        }
    }

    @Override
    void dispatchUpdated(T item) {
        super.dispatchUpdated(item);
        for (BaseRecyclerViewAdapter<T, ?> adapter : adapters()) {
            adapter.replaceItem(item);
        }
    }

    @Override
    void dispatchRemoved(T item) {
        super.dispatchRemoved(item);
        for (BaseRecyclerViewAdapter<T, ?> adapter : adapters()) {
            adapter.removeItem(item);
        }
    }

    @Override
    void dispatchCleared(List<T> items) {
        for (T item : items) {
            super.dispatchRemoved(item);
        }
        for (BaseRecyclerViewAdapter<T, ?> adapter : adapters()) {
            adapter.clearItems();
        }
    }

    private List<BaseRecyclerViewAdapter<T, ?>> adapters() {
        List<BaseRecyclerViewAdapter<T, ?>> adapters = new ArrayList<>();
        for (WeakReference<BaseRecyclerViewAdapter<T, ?>> ref : mAdapters) {
            BaseRecyclerViewAdapter<T, ?> adapter = ref.get();
            if (adapter != null) {
                adapters.add(adapter);
            }
        }
        return adapters;
    }
}
