// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.ui;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A RecyclerView adapter over a DataProvider, with an optional footer row after the items. Each
 * row's click reports the row's item to the listener.
 */
public abstract class BaseRecyclerViewAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_FOOTER = -1;

    protected OnItemClickedListener<T> mItemClickedListener;
    protected DataProvider<T> mDataProvider;

    public BaseRecyclerViewAdapter(OnItemClickedListener<T> listener, DataProvider<T> provider) {
        mItemClickedListener = listener;
        mDataProvider = provider;
    }

    protected abstract int getItemViewHolderLayout(int viewType);

    protected abstract VH onCreateBaseViewHolder(View itemView, int viewType);

    protected abstract void onBindBaseViewHolder(VH holder, int position);

    public boolean hasFooter() {
        return false;
    }

    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    public boolean shouldHandleClick(T item) {
        return true;
    }

    @Override
    public int getItemViewType(int position) {
        return hasFooter() && position == getBaseItemCount() ? VIEW_TYPE_FOOTER : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(getItemViewHolderLayout(viewType), parent, false);
        final VH holder = onCreateBaseViewHolder(itemView, viewType);
        if (mItemClickedListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    T item = holder.getItem();
                    if (mItemClickedListener != null && shouldHandleClick(item)) {
                        mItemClickedListener.onItemClicked(item);
                    }
                }
            });
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_FOOTER) {
            return;
        }
        VH baseHolder = (VH) holder;
        baseHolder.setItem(getItem(position));
        onBindBaseViewHolder(baseHolder, position);
    }

    @Override
    public int getItemCount() {
        return getBaseItemCount() + (hasFooter() ? 1 : 0);
    }

    public int getBaseItemCount() {
        return mDataProvider.size();
    }

    public T getItem(int position) {
        return mDataProvider.get(position);
    }

    public void addItem(T item) {
        mDataProvider.add(item);
        notifyDataSetChanged();
    }

    /**
     * Appends the items (an equal item already present is replaced).
     */
    public void addItems(Collection<T> items) {
        mDataProvider.addAll(items);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        mDataProvider.remove(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        mDataProvider.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the item equal to the given one, if there is one.
     */
    public void replaceItem(T item) {
        mDataProvider.replace(item);
        notifyDataSetChanged();
    }

    public interface OnItemClickedListener<T> {
        void onItemClicked(T item);
    }

    /**
     * The adapter's items. Iteration walks a copy, so the provider may be changed meanwhile.
     */
    public static abstract class DataProvider<T> implements Iterable<T> {

        public abstract void add(T item);

        public abstract void addAll(Collection<T> items);

        public abstract void remove(T item);

        public abstract void clear();

        public abstract T get(int position);

        public abstract int size();

        public abstract int indexOf(T item);

        public abstract boolean contains(T item);

        public abstract void replace(T item);
    }

    /**
     * Holds no two equal items. With a comparator, an item goes before the first item it compares
     * less than; without one, items keep insertion order. Adding an item equal to one present
     * replaces that one in place.
     */
    public static class SetDataProvider<T> extends DataProvider<T> {

        private final List<T> mItems = new ArrayList<>();
        private final Comparator<T> mComparator;

        public SetDataProvider() {
            this(null);
        }

        public SetDataProvider(Comparator<T> comparator) {
            mComparator = comparator;
        }

        @Override
        public synchronized void add(T item) {
            int index = mItems.indexOf(item);
            if (index >= 0) {
                mItems.set(index, item);
                return;
            }
            if (mComparator == null) {
                mItems.add(item);
                return;
            }
            int pos = 0;
            while (pos < mItems.size() && mComparator.compare(item, mItems.get(pos)) >= 0) {
                pos++;
            }
            mItems.add(pos, item);
        }

        @Override
        public synchronized void addAll(Collection<T> items) {
            for (T item : items) {
                add(item);
            }
        }

        @Override
        public synchronized void remove(T item) {
            mItems.remove(item);
        }

        @Override
        public synchronized void clear() {
            mItems.clear();
        }

        @Override
        public synchronized T get(int position) {
            return mItems.get(position);
        }

        @Override
        public synchronized int size() {
            return mItems.size();
        }

        @Override
        public synchronized int indexOf(T item) {
            return mItems.indexOf(item);
        }

        @Override
        public synchronized boolean contains(T item) {
            return mItems.contains(item);
        }

        @Override
        public synchronized void replace(T item) {
            int index = mItems.indexOf(item);
            if (index >= 0) {
                mItems.set(index, item);
            }
        }

        @Override
        public synchronized Iterator<T> iterator() {
            return new ArrayList<>(mItems).iterator();
        }
    }
}
