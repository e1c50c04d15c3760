// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row holder that remembers the item it was last bound to.
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private T mItem;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public T getItem() {
        return mItem;
    }

    public void setItem(T item) {
        mItem = item;
    }

    public View getItemView() {
        return itemView;
    }
}
