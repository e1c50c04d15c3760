/*
 * Draws 27 evenly spaced labels down the view's height and turns a touch's vertical position into
 * one of them. onTouchEvent stores the touched index in mChoose, calls the listener only when it
 * changes, and redraws; onDraw then colours that index with the accent colour. Lifting or
 * cancelling the touch clears the highlight without calling the listener.
 */
package cn.aldevia.homerun.vendor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import cn.aldevia.homerun.R;

/**
 * Vertical A-Z index bar with "#" at the end, beside a list. Touching or sliding over a letter
 * reports it once each time the touched letter changes.
 */
public class IndexerBar extends View {

    private static final String TAG = "IndexerBar";

    private static final String[] LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
    };

    private Paint mPaint;
    // Index of the letter under the finger, -1 when not touched
    private int mChoose = -1;
    private OnTouchingLetterChangedListener mOnTouchingLetterChangedListener;

    public IndexerBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp, converted to pixels for this screen's density and font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mOnTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal share of the height; 540 px / 27 gives 20 px per cell.
        float cellHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(ContextCompat.getColor(getContext(),
                    i == mChoose ? R.color.colorAccent : R.color.app_textcolor_gray));
            // Baseline that centres the letter in its cell
            float y = cellHeight * i + cellHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Maps y in proportion: y = 100 on a 540 px bar gives (int) 5.0 = 5, which is "F".
                // The clamp keeps a finger slid above or below the bar on "A" or "#".
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Moving within one letter's cell does not repeat the callback.
                if (index != mChoose) {
                    mChoose = index;
                    if (mOnTouchingLetterChangedListener != null) {
                        mOnTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    invalidate();
                }
                // Returning true on DOWN keeps the following MOVE and UP events coming to this
                // view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
