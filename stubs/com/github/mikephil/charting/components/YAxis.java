// Stand-in for MPAndroidChart (com.github.mikephil.charting): written from the app's calls only.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Settings of a y axis (the chart has one on each side).
 */
public class YAxis {

    /**
     * Only one position here, while MPAndroidChart's YAxisLabelPosition also has INSIDE_CHART.
     */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private boolean mEnabled = true;
    private boolean mDrawGridLines = true;
    private boolean mDrawZeroLine;
    private int mTextColor = Color.BLACK;
    private float mTextSize = 10f;
    private boolean mCustomAxisMin;
    private float mAxisMinValue;
    private int mAxisLineColor = Color.GRAY;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        mDrawGridLines = drawGridLines;
    }

    public boolean isDrawGridLines() {
        return mDrawGridLines;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        mDrawZeroLine = drawZeroLine;
    }

    public boolean isDrawZeroLine() {
        return mDrawZeroLine;
    }

    /**
     * Ignored in this stub, while MPAndroidChart stores the position and can draw labels inside
     * the chart.
     */
    public void setPosition(YAxisLabelPosition position) {
        // Labels are always drawn outside the plot, the only position there is.
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public int getTextColor() {
        return mTextColor;
    }

    /**
     * Text size in dp.
     */
    public void setTextSize(float textSize) {
        // Stored as given, while MPAndroidChart clamps the size to 6–24 dp and keeps it in pixels.
        mTextSize = textSize;
    }

    public float getTextSize() {
        return mTextSize;
    }

    /**
     * Fixes the bottom of the axis; without it the axis starts at the smallest value.
     */
    public void setAxisMinValue(float min) {
        mCustomAxisMin = true;
        mAxisMinValue = min;
    }

    public boolean isAxisMinCustom() {
        return mCustomAxisMin;
    }

    public float getAxisMinValue() {
        return mAxisMinValue;
    }

    public void setAxisLineColor(int axisLineColor) {
        mAxisLineColor = axisLineColor;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }
}
