// Stand-in for Android-PickerView (com.bigkoo.pickerview): written from the app's calls only.
package com.bigkoo.pickerview.adapter;

/**
 * The items a WheelView shows.
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);
}
