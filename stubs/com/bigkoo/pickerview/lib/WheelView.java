// Stand-in for Android-PickerView (com.bigkoo.pickerview): written from the app's calls only.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.WheelViewListener;

/**
 * A vertical wheel of the adapter's items with the current item in the middle row. Dragging
 * scrolls it; on release it settles on the item nearest the middle and tells the listener.
 * Tapping a row above or below the middle selects that row's item.
 */
public class WheelView extends View {

    private static final int VISIBLE_ROWS = 5;
    private static final int COLOR_CENTER = 0xFF333333;
    private static final int COLOR_OUTER = 0xFFAAAAAA;
    private static final int COLOR_DIVIDER = 0xFFDDDDDD;

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private boolean mCyclic = true;
    private WheelViewListener mListener;
    private String mLabel;
    private boolean mAdapterLabel;
    private float mTextSizeSp = 18f;
    private int mGravity = Gravity.CENTER;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private float mDownY;
    private float mDragOffset;
    private boolean mScrolling;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Sets the items; the current item stays, moved onto the last item if the new list is
     * shorter.
     */
    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = clamp(mCurrentItem);
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /**
     * Moves the wheel onto the item at index and tells the listener, if one is set.
     */
    public void setCurrentItem(int index) {
        mCurrentItem = clamp(index);
        invalidate();
        if (mListener != null) {
            mListener.onItemSelected(this, mCurrentItem);
        }
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setWheelViewListener(WheelViewListener listener) {
        mListener = listener;
    }

    /**
     * A unit shown after the middle item, or after every item with setAdapterLabel(true).
     */
    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void setAdapterLabel(boolean adapterLabel) {
        mAdapterLabel = adapterLabel;
        invalidate();
    }

    /**
     * Item text size in sp.
     */
    public void setFuckTextSize(float size) {
        mTextSizeSp = size;
        requestLayout();
        invalidate();
    }

    /**
     * Horizontal alignment of the items: Gravity.LEFT, Gravity.RIGHT, otherwise centred.
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
        invalidate();
    }

    private int itemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    private int clamp(int index) {
        int count = itemCount();
        if (count == 0) {
            return index;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    private float textSizePx() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mTextSizeSp, getResources().getDisplayMetrics());
    }

    private float itemHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (textSizePx() * 2 * VISIBLE_ROWS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;

        mPaint.setColor(COLOR_DIVIDER);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaint);

        int count = itemCount();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        mPaint.setTextSize(textSizePx());
        float x;
        if ((mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            mPaint.setTextAlign(Paint.Align.LEFT);
            x = getPaddingLeft();
        } else if ((mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            mPaint.setTextAlign(Paint.Align.RIGHT);
            x = getWidth() - getPaddingRight();
        } else {
            mPaint.setTextAlign(Paint.Align.CENTER);
            x = getWidth() / 2f;
        }

        // the row nearest the middle while dragging, and one extra row past each edge
        int shown = Math.round(-mDragOffset / itemHeight);
        int half = VISIBLE_ROWS / 2 + 1;
        for (int row = shown - half; row <= shown + half; row++) {
            int index = mCurrentItem + row;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = String.valueOf(mAdapter.getItem(index));
            if (mLabel != null && (mAdapterLabel || row == shown)) {
                text += mLabel;
            }
            // Every row is drawn flat at one size, spaced evenly, unlike the Android-PickerView
            // wheel, whose rows shrink and bunch towards the edges like a turning drum.
            float rowCenter = centerY + row * itemHeight + mDragOffset;
            mPaint.setColor(row == shown ? COLOR_CENTER : COLOR_OUTER);
            canvas.drawText(text, x, rowCenter + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (itemCount() == 0) {
            return super.onTouchEvent(event);
        }
        float itemHeight = itemHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - mDownY;
                if (!mScrolling && Math.abs(dy) > mTouchSlop) {
                    mScrolling = true;
                    if (mListener != null) {
                        mListener.onItemScrollStateChanged(this, true);
                    }
                }
                if (mScrolling) {
                    if (!mCyclic) {
                        // a wheel that doesn't wrap stops at its first and last items
                        dy = Math.max(-(itemCount() - 1 - mCurrentItem) * itemHeight, Math.min(dy, mCurrentItem * itemHeight));
                    }
                    mDragOffset = dy;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasScrolling = mScrolling;
                int shift = 0;
                if (wasScrolling) {
                    // On release the wheel jumps straight to the nearest item, with no fling and
                    // no settling animation, unlike the Android-PickerView wheel, which keeps
                    // scrolling after a fast swipe and eases onto the item.
                    shift = Math.round(-mDragOffset / itemHeight);
                    mScrolling = false;
                    mDragOffset = 0;
                    if (mListener != null) {
                        mListener.onItemScrollStateChanged(this, false);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // a tap on another row selects it
                    shift = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                }
                int index = mCurrentItem + shift;
                mCurrentItem = mCyclic ? ((index % itemCount()) + itemCount()) % itemCount() : clamp(index);
                invalidate();
                if (mListener != null && (wasScrolling || event.getAction() == MotionEvent.ACTION_UP)) {
                    mListener.onItemSelected(this, mCurrentItem);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
