// Stand-in for Android-PickerView (com.bigkoo.pickerview): written from the app's calls only.
package com.bigkoo.pickerview.listener;

import com.bigkoo.pickerview.lib.WheelView;

public interface WheelViewListener {

    /**
     * The wheel settled on the item at index.
     */
    void onItemSelected(WheelView wheelView, int index);

    /**
     * The user started (true) or stopped (false) scrolling the wheel.
     */
    void onItemScrollStateChanged(WheelView wheelView, boolean isScrolling);
}
