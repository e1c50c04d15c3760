// Stand-in for Android-PickerView (com.bigkoo.pickerview): written from the app's calls only.
package com.bigkoo.pickerview.adapter;

import java.util.List;

/**
 * Wheel items backed by the caller's list (kept, not copied).
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    private final List<T> mItems;

    public ArrayWheelAdapter(List<T> items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int index) {
        return mItems.get(index);
    }
}
