// Stand-in for MPAndroidChart (com.github.mikephil.charting): written from the app's calls only.
package com.github.mikephil.charting.highlight;

/**
 * The tapped point of a chart, handed to the marker along with its entry.
 */
public class Highlight {

    private final int mXIndex;

    public Highlight(int xIndex) {
        mXIndex = xIndex;
    }

    public int getXIndex() {
        return mXIndex;
    }
}
