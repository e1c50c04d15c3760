/*
 * Draws a pill-shaped switch whose look depends on one boolean. openSwitch and closeSwitch set
 * that boolean and invalidate, and onDraw picks the track colour and the thumb's end from it. The
 * view has no touch handling or listener of its own, so the state changes only when its owner
 * calls those methods. onMeasure asks for a fixed default size that the parent's measure specs may
 * override.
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
 * On/off switch drawn as a rounded track with a round thumb. A tap does not change the state: the
 * owner handles the click and calls openSwitch/closeSwitch itself.
 */
public class SwitchButton extends View {

    private static final String TAG = "SwitchButton";

    // Size used for wrap_content
    private static final int DEFAULT_WIDTH_DP = 52;
    private static final int DEFAULT_HEIGHT_DP = 30;

    private Paint mTrackPaint;
    private Paint mThumbPaint;
    private RectF mTrackRect = new RectF();

    /**
     * Starts false, so a new switch draws closed.
     */
    private boolean mIsOpen;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbPaint.setColor(ContextCompat.getColor(context, R.color.appBackground));
    }

    public void openSwitch() {
        mIsOpen = true;
        invalidate();
    }

    public void closeSwitch() {
        mIsOpen = false;
        invalidate();
    }

    public boolean isSwitchOpen() {
        return mIsOpen;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 52x30dp in pixels, e.g. 156x90 at density 3. resolveSize returns the spec's size for
        // EXACTLY, the smaller of the two for AT_MOST, and this default for UNSPECIFIED.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_WIDTH_DP, getResources().getDisplayMetrics());
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_HEIGHT_DP, getResources().getDisplayMetrics());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height makes both ends of the track full semicircles; for 156x90 the radius is
        // 45.
        float radius = getHeight() / 2f;
        mTrackRect.set(0, 0, getWidth(), getHeight());
        // The colour is looked up on every draw because it follows the current state.
        mTrackPaint.setColor(ContextCompat.getColor(getContext(),
                mIsOpen ? R.color.colorAccent : R.color.app_list_divider_light));
        canvas.drawRoundRect(mTrackRect, radius, radius, mTrackPaint);

        // The thumb sits at the right end when open and at the left end when closed.
        float thumbRadius = radius * 0.8f;
        // For 156x90 the thumb centre is at x 111 when open and 45 when closed, with radius 36,
        // which leaves a 9px band of track around the thumb.
        float cx = mIsOpen ? getWidth() - radius : radius;
        canvas.drawCircle(cx, radius, thumbRadius, mThumbPaint);
    }
}
