// Stand-in for MPAndroidChart (com.github.mikephil.charting): written from the app's calls only.
package com.github.mikephil.charting.data;

/**
 * What a line chart shows: the x labels and one series.
 */
public class LineData {

    private final String[] mXVals;
    private final LineDataSet mDataSet;
    private boolean mDrawValues = true;

    public LineData(String[] xVals, LineDataSet dataSet) {
        mXVals = xVals;
        mDataSet = dataSet;
    }

    public String[] getXVals() {
        return mXVals;
    }

    public LineDataSet getDataSet() {
        return mDataSet;
    }

    public void setDrawValues(boolean drawValues) {
        // Kept on the data object here, while MPAndroidChart's ChartData passes the flag on to
        // each of its data sets.
        mDrawValues = drawValues;
    }

    public boolean isDrawValues() {
        return mDrawValues;
    }
}
