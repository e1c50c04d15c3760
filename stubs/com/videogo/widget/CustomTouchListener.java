// Stand-in for the Ezviz open SDK's CustomTouchListener (com.videogo.widget): written from the app's calls only.
// Turns touches on the play view into taps, drags and pinch zoom. The zoomed picture is a rectangle in view
// coordinates, scale times the view's size, that always covers the view; onZoomChange gets the view's rectangle
// (set by setSacaleRect) and that picture rectangle.
package com.videogo.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public abstract class CustomTouchListener implements View.OnTouchListener {

    private static final int DRAG_LEFT = 0;
    private static final int DRAG_RIGHT = 1;
    private static final int DRAG_UP = 2;
    private static final int DRAG_DOWN = 3;

    private static final int END_DRAG = 0;
    private static final int END_ZOOM = 1;

    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;
    private float mMaxScale = 1f;
    private CustomRect mOrigRect = new CustomRect(0, 0, 0, 0);
    private float mScale = 1f;
    private float mCenterX;
    private float mCenterY;
    private boolean mZoomed;
    private boolean mDragged;

    public abstract void onZoom(float scale);

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    public abstract void onSingleClick();

    public abstract void onDoubleClick(MotionEvent event);

    public abstract void onDrag(int direction, float distanceX, float distanceY);

    public abstract void onEnd(int type);

    public abstract void onZoomChange(float scale, CustomRect oRect, CustomRect curRect);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mGestureDetector == null) {
            mGestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    onSingleClick();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    onDoubleClick(e);
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (mScaleDetector.isInProgress()) {
                        return false;
                    }
                    // distanceX > 0: the finger moved left
                    int direction = Math.abs(distanceX) >= Math.abs(distanceY)
                            ? (distanceX > 0 ? DRAG_LEFT : DRAG_RIGHT)
                            : (distanceY > 0 ? DRAG_UP : DRAG_DOWN);
                    if (!canDrag(direction)) {
                        return false;
                    }
                    mDragged = true;
                    onDrag(direction, distanceX, distanceY);
                    if (mScale > 1f) {
                        mCenterX -= distanceX;
                        mCenterY -= distanceY;
                        applyScale(mScale);
                    }
                    return true;
                }
            });
            mScaleDetector = new ScaleGestureDetector(view.getContext(),
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float scale = clampScale(mScale * detector.getScaleFactor());
                            if (!canZoom(scale)) {
                                return false;
                            }
                            mZoomed = true;
                            onZoom(scale);
                            applyScale(scale);
                            return true;
                        }
                    });
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (mZoomed) {
                onEnd(END_ZOOM);
            } else if (mDragged) {
                onEnd(END_DRAG);
            }
            mZoomed = false;
            mDragged = false;
        }
        return true;
    }

    /**
     * The view's rectangle and the largest scale; resets the zoom to 1.
     */
    public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
        mMaxScale = Math.max(1f, maxScale);
        mOrigRect = new CustomRect(left, top, right, bottom);
        mScale = 1f;
        mCenterX = (left + right) / 2f;
        mCenterY = (top + bottom) / 2f;
    }

    /**
     * Zooms to this scale (kept within 1 and the largest scale) around the current centre.
     */
    public void scale(float scale) {
        scale = clampScale(scale);
        if (canZoom(scale)) {
            onZoom(scale);
            applyScale(scale);
        }
    }

    private float clampScale(float scale) {
        return Math.max(1f, Math.min(mMaxScale, scale));
    }

    private void applyScale(float scale) {
        mScale = scale;
        float halfWidth = (mOrigRect.getRight() - mOrigRect.getLeft()) * scale / 2f;
        float halfHeight = (mOrigRect.getBottom() - mOrigRect.getTop()) * scale / 2f;
        // The picture must cover the view: its left edge at most the view's left, its right edge at least the
        // view's right, and the same vertically.
        mCenterX = Math.max(mOrigRect.getRight() - halfWidth, Math.min(mOrigRect.getLeft() + halfWidth, mCenterX));
        mCenterY = Math.max(mOrigRect.getBottom() - halfHeight, Math.min(mOrigRect.getTop() + halfHeight, mCenterY));
        CustomRect curRect = new CustomRect(mCenterX - halfWidth, mCenterY - halfHeight,
                mCenterX + halfWidth, mCenterY + halfHeight);
        onZoomChange(scale, mOrigRect, curRect);
    }
}
