// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.ui;

import android.support.design.widget.CoordinatorLayout;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lets a view be dragged sideways to reveal a clamp view behind it. Swipe direction 1 drags
 * towards the start and clamps at RIGHT_CLAMPED (the clamp view sits at the end); any other
 * direction drags towards the end and clamps at LEFT_CLAMPED. A touch that goes down and up
 * without a drag is reported as onItemClicked.
 */
public class SwipeViewBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    private static final int DRAG_STATE_IDLE = 0;
    private static final int DRAG_STATE_DRAGGING = 1;
    private static final long SETTLE_DURATION_MS = 150;

    private View mClampTargetView;
    private V mSwipeView;
    private int mSensitivity;
    private int mSwipeDirection = 1;
    private boolean mEnabled = true;
    private OnStateChangedListener mListener;
    private ClampState mClampState = ClampState.NORMAL;

    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private boolean mTracking;
    private boolean mDragging;

    public SwipeViewBehavior(View clampTargetView, V swipeView) {
        mClampTargetView = clampTargetView;
        mSwipeView = swipeView;
    }

    /**
     * Distance in pixels a touch must move sideways before it becomes a drag.
     */
    public void setSensitivity(int sensitivity) {
        mSensitivity = sensitivity;
    }

    public void setSwipeDirection(int direction) {
        mSwipeDirection = direction;
    }

    public void setListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    /**
     * While disabled, touches are ignored.
     */
    public void enable(boolean enable) {
        mEnabled = enable;
        if (!enable) {
            mTracking = false;
            mDragging = false;
        }
    }

    public ClampState getClampState() {
        return mClampState;
    }

    /**
     * Moves the swipe view to the state's position and reports the state. Null means NORMAL.
     */
    public void setClampState(ClampState state) {
        if (state == null) {
            state = ClampState.NORMAL;
        }
        mClampState = state;
        if (mSwipeView != null) {
            mSwipeView.animate().cancel();
            mSwipeView.animate().translationX(translationFor(state)).setDuration(SETTLE_DURATION_MS).start();
        }
        if (mListener != null) {
            mListener.onClampStateChanged(mSwipeView, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (!mEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return mTracking && Math.abs(ev.getX() - mDownX) > mSensitivity
                        && Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent ev) {
        if (!mEnabled || mSwipeView == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mTracking) {
                    return false;
                }
                float dx = ev.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mSensitivity) {
                    mDragging = true;
                    parent.requestDisallowInterceptTouchEvent(true);
                    if (mListener != null) {
                        mListener.onDragStateChanged(DRAG_STATE_DRAGGING);
                    }
                }
                if (mDragging) {
                    mSwipeView.setTranslationX(clampTranslation(mStartTranslation + dx));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mTracking) {
                    return false;
                }
                mTracking = false;
                if (mDragging) {
                    mDragging = false;
                    ClampState clamped = mSwipeDirection == 1 ? ClampState.RIGHT_CLAMPED : ClampState.LEFT_CLAMPED;
                    boolean open = Math.abs(mSwipeView.getTranslationX()) > clampWidth() / 2f;
                    setClampState(open ? clamped : ClampState.NORMAL);
                    if (mListener != null) {
                        mListener.onDragStateChanged(DRAG_STATE_IDLE);
                    }
                } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
                    mListener.onItemClicked();
                }
                return true;
            default:
                return false;
        }
    }

    private void startTracking(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mStartTranslation = mSwipeView == null ? 0 : mSwipeView.getTranslationX();
        mTracking = true;
        mDragging = false;
    }

    private float clampTranslation(float translation) {
        int width = clampWidth();
        if (mSwipeDirection == 1) {
            return Math.max(-width, Math.min(0, translation));
        }
        return Math.max(0, Math.min(width, translation));
    }

    private float translationFor(ClampState state) {
        switch (state) {
            case RIGHT_CLAMPED:
                return -clampWidth();
            case LEFT_CLAMPED:
                return clampWidth();
            default:
                return 0;
        }
    }

    private int clampWidth() {
        return mClampTargetView == null ? 0 : mClampTargetView.getWidth();
    }

    public enum ClampState {
        NORMAL, LEFT_CLAMPED, RIGHT_CLAMPED
    }

    public interface OnStateChangedListener {

        void onClampStateChanged(View targetView, ClampState state);

        void onDragStateChanged(int state);

        void onItemClicked();
    }
}
