// Stand-in for the rappid library (com.legendmohe.rappid): written from the app's calls only.
package com.legendmohe.rappid.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * A sheet that hangs from the top of a CoordinatorLayout: expanded it shows fully, collapsed only
 * its bottom peek height (behavior_peekHeight) shows. States use BottomSheetBehavior's numbers
 * (3 expanded, 4 collapsed).
 */
public class TopSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;

    private static final long SETTLE_DURATION_MS = 200;

    private int mState = STATE_COLLAPSED;
    private int mPeekHeight;
    private WeakReference<V> mViewRef;

    public TopSheetBehavior() {
    }

    public TopSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, android.support.design.R.styleable.BottomSheetBehavior_Layout);
        mPeekHeight = a.getDimensionPixelSize(android.support.design.R.styleable.BottomSheetBehavior_Layout_behavior_peekHeight, 0);
        a.recycle();
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> TopSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof TopSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with TopSheetBehavior");
        }
        return (TopSheetBehavior<V>) behavior;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        mViewRef = new WeakReference<>(child);
        child.setTranslationY(translationFor(child, mState));
        return true;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        if (state != STATE_EXPANDED && state != STATE_COLLAPSED) {
            throw new IllegalArgumentException("Illegal state argument: " + state);
        }
        mState = state;
        V child = mViewRef == null ? null : mViewRef.get();
        if (child != null) {
            child.animate().cancel();
            child.animate().translationY(translationFor(child, state)).setDuration(SETTLE_DURATION_MS).start();
        }
    }

    private float translationFor(View child, int state) {
        return state == STATE_EXPANDED ? 0 : -Math.max(0, child.getHeight() - mPeekHeight);
    }
}
