/*
 * Draws a circular progress ring entirely in onDraw, using three paints built once in the
 * constructor. Each setter clamps or defaults its input, stores it and invalidates, so the next
 * draw picks up the new sweep, text or text colour. Every draw recomputes the largest centred
 * square inside the padding, so the ring follows changes in size and padding without extra
 * bookkeeping.
 */
package cn.aldevia.homerun.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.aldevia.homerun.R;

/**
 * Circular progress: a grey ring, an accent arc of the current progress starting at 12 o'clock,
 * and a text in the centre (callers show the percentage there).
 */
public class ProgressWheel extends View {

    private static final String TAG = "ProgressWheel";

    private Paint mRimPaint;
    private Paint mBarPaint;
    private Paint mTextPaint;
    private RectF mArcRect = new RectF();

    // Sweep of the arc in degrees, 0..360
    private int mProgress;
    /**
     * Never null, because setText maps null to an empty string, so drawText always gets a string.
     */
    private String mText = "";

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A 6dp stroke shared by rim and bar, so the arc exactly covers the rim: 18px at density
        // 3.
        float barWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());

        mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRimPaint.setStyle(Paint.Style.STROKE);
        mRimPaint.setStrokeWidth(barWidth);
        mRimPaint.setColor(ContextCompat.getColor(context, R.color.appBackgroundGray));

        mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBarPaint.setStyle(Paint.Style.STROKE);
        mBarPaint.setStrokeWidth(barWidth);
        mBarPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics()));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.app_textcolor_dark));
    }

    /**
     * @param progress sweep in degrees; values outside 0..360 are clamped.
     */
    public void setProgress(int progress) {
        // Example: 400 becomes 360 (a full ring) and -5 becomes 0 (no arc). invalidate schedules
        // the redraw that shows the new sweep.
        mProgress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    public void setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring sits inside the padding, inset by half the stroke so it is not clipped.
        float inset = mBarPaint.getStrokeWidth() / 2;
        // Side of the square is the smaller of the padded width and height. For a 200x120 view
        // with 10px padding on every side, it is min(180, 100) = 100.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // Centres the square in the spare room. In that example, left = 10 + (180 - 100) / 2 = 50
        // and top = 10 + (100 - 100) / 2 = 10.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        mArcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);

        // The full rim is drawn first and the bar over it, so the accent arc covers the grey ring
        // where they overlap.
        canvas.drawArc(mArcRect, 0, 360, false, mRimPaint);
        // Canvas angles start at 3 o'clock and run clockwise, so -90 starts the sweep at 12
        // o'clock; a sweep of 90 ends at 3 o'clock.
        canvas.drawArc(mArcRect, -90, mProgress, false, mBarPaint);

        // Baseline chosen so the text is centred vertically on the ring's centre.
        float textY = mArcRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        // With ascent -50 and descent 14, textY is centerY + 18, which puts the glyphs' midpoint
        // on the ring's centre.
        canvas.drawText(mText, mArcRect.centerX(), textY, mTextPaint);
    }
}
