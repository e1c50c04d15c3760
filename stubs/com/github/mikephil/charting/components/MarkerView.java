// Stand-in for MPAndroidChart (com.github.mikephil.charting): written from the app's calls only.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * The view a chart draws over a tapped point. It holds the given layout; the chart calls
 * refreshContent with the point, then draws the view offset by getXOffset/getYOffset.
 */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        // Only inflates here, while MPAndroidChart's MarkerView also measures and lays the view
        // out at its wrap-content size.
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public abstract void refreshContent(Entry e, Highlight highlight);

    public abstract int getXOffset(float xpos);

    public abstract int getYOffset(float ypos);
}
