// Stand-in for MPAndroidChart (com.github.mikephil.charting): written from the app's calls only.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Settings of the x axis: its labels are the chart data's x values.
 */
public class XAxis {

    /**
     * Only two positions here, while MPAndroidChart's XAxisPosition also has BOTH_SIDED,
     * TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private boolean mDrawGridLines = true;
    private XAxisPosition mPosition = XAxisPosition.TOP;
    private int mTextColor = Color.BLACK;
    private float mTextSize = 10f;
    private boolean mAvoidFirstLastClipping;
    private int mSpaceBetweenLabels = 4;
    private int mAxisLineColor = Color.GRAY;

    public void setDrawGridLines(boolean drawGridLines) {
        mDrawGridLines = drawGridLines;
    }

    public boolean isDrawGridLines() {
        return mDrawGridLines;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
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

    public void setAvoidFirstLastClipping(boolean avoidFirstLastClipping) {
        mAvoidFirstLastClipping = avoidFirstLastClipping;
    }

    public boolean isAvoidFirstLastClipping() {
        return mAvoidFirstLastClipping;
    }

    /**
     * The least room, in characters, left between two labels; labels that would come closer are
     * skipped.
     */
    public void setSpaceBetweenLabels(int spaceCharacters) {
        mSpaceBetweenLabels = spaceCharacters;
    }

    public int getSpaceBetweenLabels() {
        return mSpaceBetweenLabels;
    }

    public void setAxisLineColor(int axisLineColor) {
        mAxisLineColor = axisLineColor;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }
}
