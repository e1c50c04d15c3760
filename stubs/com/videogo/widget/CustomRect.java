// Stand-in for the Ezviz open SDK's CustomRect (com.videogo.widget): written from the app's calls only.
package com.videogo.widget;

public class CustomRect {

    private final float mLeft;
    private final float mTop;
    private final float mRight;
    private final float mBottom;

    public CustomRect(float left, float top, float right, float bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
    }

    public float getLeft() {
        return mLeft;
    }

    public float getTop() {
        return mTop;
    }

    public float getRight() {
        return mRight;
    }

    public float getBottom() {
        return mBottom;
    }

    @Override
    public String toString() {
        return "CustomRect(" + mLeft + ", " + mTop + ", " + mRight + ", " + mBottom + ")";
    }
}
