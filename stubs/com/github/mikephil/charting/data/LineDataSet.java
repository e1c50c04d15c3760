// Stand-in for MPAndroidChart (com.github.mikephil.charting): written from the app's calls only.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/**
 * One line series: its entries, its label and how the chart draws it. Sizes are in pixels.
 */
public class LineDataSet {

    private final List<Entry> mEntries;
    private final String mLabel;

    private float mLineWidth = 1f;
    private int mFillAlpha = 85;
    private boolean mDrawFilled;
    private float mCircleRadius = 4f;
    private float mCircleHoleRadius = 2f;
    private int mColor = Color.BLACK;
    private int mCircleColor = Color.BLACK;
    private int mCircleColorHole = Color.WHITE;
    private int mFillColor = Color.BLACK;
    private boolean mDrawHighlightIndicators = true;
    private boolean mDrawCubic;

    public LineDataSet(List<Entry> entries, String label) {
        mEntries = entries;
        mLabel = label;
    }

    public List<Entry> getEntries() {
        return mEntries;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLineWidth(float lineWidth) {
        // Stored as given, while MPAndroidChart clamps the width to 0.2–10 dp and converts it to
        // pixels.
        mLineWidth = lineWidth;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setFillAlpha(int fillAlpha) {
        mFillAlpha = fillAlpha;
    }

    public int getFillAlpha() {
        return mFillAlpha;
    }

    public void setDrawFilled(boolean drawFilled) {
        mDrawFilled = drawFilled;
    }

    public boolean isDrawFilled() {
        return mDrawFilled;
    }

    public void setCircleRadius(float circleRadius) {
        // Stored as given, while MPAndroidChart takes the radius in dp and converts it to pixels.
        mCircleRadius = circleRadius;
    }

    public float getCircleRadius() {
        return mCircleRadius;
    }

    public void setCircleHoleRadius(float circleHoleRadius) {
        mCircleHoleRadius = circleHoleRadius;
    }

    public float getCircleHoleRadius() {
        return mCircleHoleRadius;
    }

    public void setColor(int color) {
        mColor = color;
    }

    public int getColor() {
        return mColor;
    }

    public void setCircleColor(int circleColor) {
        mCircleColor = circleColor;
    }

    public int getCircleColor() {
        return mCircleColor;
    }

    public void setCircleColorHole(int circleColorHole) {
        mCircleColorHole = circleColorHole;
    }

    public int getCircleColorHole() {
        return mCircleColorHole;
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public void setDrawHighlightIndicators(boolean drawHighlightIndicators) {
        mDrawHighlightIndicators = drawHighlightIndicators;
    }

    public boolean isDrawHighlightIndicators() {
        return mDrawHighlightIndicators;
    }

    public void setDrawCubic(boolean drawCubic) {
        mDrawCubic = drawCubic;
    }

    public boolean isDrawCubic() {
        return mDrawCubic;
    }
}
