/*
 * Replaces the zxing viewfinder's drawing with a dark mask around the framing rectangle and a
 * laser line whose height comes from a repeating ValueAnimator. initAnimator starts the sweep and
 * clearAnimator stops it. While it runs, every animation frame stores the fraction and
 * invalidates, and onDraw places the line from that fraction without calling super.onDraw.
 */
package cn.aldevia.homerun.vendor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * zxing viewfinder whose laser line sweeps from the top to the bottom of the framing rectangle
 * while the animator runs, instead of blinking in the middle.
 */
public class ViewfinderView extends com.journeyapps.barcodescanner.ViewfinderView {

    private static final String TAG = "ViewfinderView";

    // One sweep from top to bottom
    private static final long SCAN_DURATION = 2000;

    private ValueAnimator mAnimator;
    // Position of the line in the framing rectangle, 0 (top) .. 1 (bottom)
    private float mLineFraction;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initAnimator() {
        // Cancelling any earlier animator first keeps two of them from moving the line at once.
        clearAnimator();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(SCAN_DURATION);
        // Repeats until clearAnimator; each pass starts again at the top, and the linear
        // interpolator keeps the speed constant.
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mLineFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void clearAnimator() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        refreshSizes();
        // There is no framing rectangle until the sizes are known, and nothing is drawn then.
        if (framingRect == null) {
            return;
        }
        Rect frame = framingRect;
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Darken everything outside the framing rectangle.
        paint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, paint);
        // The +1 starts the mask just past the rectangle's right and bottom edges, leaving those
        // edges uncovered.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        paint.setColor(laserColor);
        // With top 400, height 600 and fraction 0.5, the line is at y = 700 and is drawn 3 px
        // tall, from 699 to 702.
        float lineY = frame.top + mLineFraction * frame.height();
        canvas.drawRect(frame.left + 2, lineY - 1, frame.right - 1, lineY + 2, paint);
    }
}
