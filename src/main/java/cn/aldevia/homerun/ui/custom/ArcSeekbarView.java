/*
 * Draws a half-circle seek bar: a grey upper semicircle, an accent-coloured arc sweeping clockwise
 * from its left end in proportion to a progress value, a bitmap thumb at the arc's tip and a fan
 * of tick marks. onSizeChanged derives the circle centre, arc radius and bounding box that onDraw,
 * the thumb hit test and the touch-to-progress mapping all read, so it must run before the first
 * draw or touch. A touch that starts on the thumb drags it, and each drag step, animation frame or
 * direct call goes through setProgress, which redraws and notifies the listener.
 */
package cn.aldevia.homerun.ui.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.aldevia.homerun.R;

import com.legendmohe.rappid.util.NumberUtil;
import com.legendmohe.rappid.util.UIUtil;

public class ArcSeekbarView extends View {

    private static final String TAG = ArcSeekbarView.class.getSimpleName();

    // 背景画笔
    Paint mBgPaint;
    // 进度画笔
    Paint mProgressPaint;
    // 拖动块画笔
    Paint mThumbPaint;

    // 背景画笔宽度
    private float mBgStrokeWidth;
    // 进度画笔宽度
    private float mProgressStrokeWidth;
    // 拖动画笔半径
    private int mThumbRadius;

    /**
     * Inset from the view edges so the thumb and strokes are not clipped; init sets it to the
     * largest of the thumb radius and half of each stroke width.
     */
    private int mStrokePadding;

    /**
     * After onSizeChanged, the bounding square of the full circle whose upper half is drawn, so
     * drawArc traces a true semicircle.
     */
    private RectF mRectF;
    /**
     * Radius of the circle the thumb centre travels on, and half the side of mRectF.
     */
    private int mThumbCircleRadius;

    /**
     * Maps linearly to degrees: 0 is the left end, 0.5 the top, 1 the right end.
     */
    private float mProgress;    // [0.0, 1.0]

    /**
     * Centre of the circle, which lies on the arc's flat baseline.
     */
    private int mCenterX;
    private int mCenterY;

    private boolean mInTouch;
    private ArcSeekbarListener mListener;

    private Bitmap mThumbBitmap;
    private Paint mSmallCalibrationPaint;

    public ArcSeekbarView(Context context) {
        super(context);
        init();
    }

    public ArcSeekbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcSeekbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mProgress = 0.0f;
        mThumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_slider_indicator);
        // A 40x30 bitmap gives 20, which also becomes both stroke widths.
        mThumbRadius = Math.max(mThumbBitmap.getWidth(), mThumbBitmap.getHeight()) / 2;
        mBgStrokeWidth = mThumbRadius;
        mProgressStrokeWidth = mThumbRadius;
        // With both strokes equal to the thumb radius this reduces to the thumb radius, e.g.
        // max(20, 10) = 20.
        mStrokePadding = (int) ((Math.max(mThumbRadius, mBgStrokeWidth / 2) <= mProgressStrokeWidth / 2 ? mProgressStrokeWidth / 2 : Math.max(mThumbRadius, mBgStrokeWidth / 2)));

        mThumbPaint = new Paint();
        mThumbPaint.setColor(ContextCompat.getColor(getContext(), R.color.appBackgroundGray));
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setAntiAlias(true);

        mProgressPaint = new Paint();
        mProgressPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mBgStrokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.BUTT);
        mProgressPaint.setAntiAlias(true);

        mBgPaint = new Paint();
        mBgPaint.setColor(ContextCompat.getColor(getContext(), R.color.appBackgroundGray));
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setStrokeWidth(mBgStrokeWidth);
        mBgPaint.setStrokeCap(Paint.Cap.BUTT);
        mBgPaint.setAntiAlias(true);

        mSmallCalibrationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSmallCalibrationPaint.setStrokeWidth(5.f);
        mSmallCalibrationPaint.setStyle(Paint.Style.STROKE);
        mSmallCalibrationPaint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        mSmallCalibrationPaint.setAlpha(130);

    }

    public void setListener(ArcSeekbarListener listener) {
        mListener = listener;
    }

    public float getProgress() {
        return mProgress;
    }

    /**
     * Stores the value without clamping and notifies the listener on every call, including each
     * animation frame.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
        if (mListener != null){
            mListener.onProgressChanged(this, progress);
        }
    }

    private ValueAnimator mProgressAnimator;
    public ValueAnimator setProgressWithAnimation(float progress, int duration) {
        // Cancelling first stops an earlier animation from still writing progress alongside the
        // new one.
        if (mProgressAnimator != null){
            mProgressAnimator.cancel();
        }
        mProgressAnimator = new ValueAnimator();
        mProgressAnimator.setDuration(duration);
        // Starts from the current progress, so the bar moves from where it is now rather than
        // jumping.
        mProgressAnimator.setFloatValues(mProgress, progress);
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((float)animation.getAnimatedValue());
            }
        });
        mProgressAnimator.start();
        return mProgressAnimator;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Half the width, used only as the tick-mark pivot.
        radius = w/2;
        if (w >= h){
            // Wide view: the arc radius comes from the height. For w=400, h=150 and padding 20,
            // the radius is 110 and the box is (90, 20, 310, 130).
            mThumbCircleRadius = h - mStrokePadding * 2;
            mRectF = new RectF(w/2 - mThumbCircleRadius, mStrokePadding, w/2 + mThumbCircleRadius, h - mStrokePadding);
        } else{
            // Tall view: the arc radius comes from the width and the box is vertically centred.
            mThumbCircleRadius = w/2 - mStrokePadding;
            mRectF = new RectF(mStrokePadding, h/2 - mThumbCircleRadius / 2, w - mStrokePadding, h/2 + mThumbCircleRadius / 2);
        }
        mCenterX = (int) ((mRectF.left + mRectF.right) / 2);
        mCenterY = (int) mRectF.bottom;
        // Doubling the box height turns it into the square of the full circle, e.g. bottom 130
        // becomes 240, centred on (200, 130).
        mRectF.bottom = mRectF.bottom + (mRectF.bottom - mRectF.top);
    }

    int radius;
    @Override
    protected void onDraw(Canvas canvas) {
        drawSmallCalibration(canvas);
        int degree = (int)(mProgress * 180);

        // Android angles run clockwise from 3 o'clock, so 180 is the left end. Starting half a
        // degree early and sweeping 181 overlaps each end slightly.
        canvas.drawArc(mRectF, 179.5f, 181, false, mBgPaint);

        canvas.drawArc(mRectF, 179.5f, degree, false, mProgressPaint);

        // Uses the same angle convention with y pointing down. Progress 0.5 gives 270 degrees,
        // placing the thumb at (mCenterX, mCenterY - radius).
        double radian = NumberUtil.degreeToRadian(degree + 180);
        int cx = mCenterX + (int)(mThumbCircleRadius * Math.cos(radian));
        int cy = mCenterY + (int)(mThumbCircleRadius * Math.sin(radian));

        canvas.drawBitmap(mThumbBitmap, cx - mThumbRadius, cy - mThumbRadius, mThumbPaint);
    }

    private void drawSmallCalibration(Canvas canvas) {
        canvas.save();
        // Rotating by -90 turns a tick drawn straight up from the pivot to point left, so the fan
        // starts at the left end.
        canvas.rotate(-90, radius, radius);
        int startDst = mThumbRadius + UIUtil.dpToPx(getContext(), 10);
        int shortEndDst = startDst + UIUtil.dpToPx(getContext(), 13);
        int endDst = startDst + UIUtil.dpToPx(getContext(), 20);
        // 31 ticks 6 degrees apart span 180 degrees. Ticks 0, 10, 20 and 30 (at 0, 60, 120 and 180
        // degrees) use the longer 20dp length.
        for (int i = 0;i <= 30; i++) {
            if (i % 10 == 0) {
                canvas.drawLine(radius, startDst, radius, endDst, mSmallCalibrationPaint);
            } else {
                canvas.drawLine(radius, startDst, radius, shortEndDst, mSmallCalibrationPaint);
            }
            canvas.rotate(6, radius, radius);
        }
        canvas.restore();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow recycles the bitmap, so it is decoded again before the view can
        // draw.
        if (mThumbBitmap.isRecycled()) {
            mThumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_slider_indicator);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mThumbBitmap.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean rst = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag begins only when the press lands on the thumb; other presses fall through
                // to super.
                if (checkTouchInThumb(event)){
                    mInTouch = true;
                    // Stops scrolling parents from intercepting the move events of an ongoing
                    // drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setProgressToTouchPoint(event);
                    rst = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mInTouch){
                    mInTouch = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    rst = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mInTouch){
                    setProgressToTouchPoint(event);
                    rst = true;
                }
                break;
        }
        if (!rst) {
            rst = super.onTouchEvent(event);
        }
        return rst;
    }

    private void setProgressToTouchPoint(MotionEvent event) {
        int x = (int)event.getX();
        int y = (int)event.getY();
        // 这里的angle的参考线与一般的坐标系有所区别，所以这里比较与原点的角度差是是用小于， 而不是大于
        int ax = x - mCenterX;
        int ay = y - mCenterY;
        // Reference vector from the centre to the arc's left end. Its y part, the box middle minus
        // mCenterY, is zero up to rounding.
        int bx = (int)(mRectF.left - mCenterX);
        int by = (int)(mRectF.bottom - mRectF.height() / 2 - mCenterY);
        // The value from NumberUtil.angle, divided by PI and negated, is taken as progress.
        float progress = (float)-(NumberUtil.angle(ax, ay, bx, by) / Math.PI);
        // Negative results are snapped to the nearer end, split at -0.5: -0.3 becomes 0 and -0.8
        // becomes 1. Results from 0 up pass through unchanged.
        if (progress >= -0.5 && progress < 0){
            progress = 0;
        } else if (progress > -1.0 && progress < -0.5){
            progress = 1.0f;
        }

        setProgress(progress);
    }

    private boolean checkTouchInThumb(MotionEvent event) {
        // Repeats onDraw's formula, including the int cast of the degree, so the hit box sits
        // exactly on the drawn thumb.
        double radian = NumberUtil.degreeToRadian((int)(mProgress * 180 + 180));
        int cx = mCenterX + (int)(mThumbCircleRadius * Math.cos(radian));
        int cy = mCenterY + (int)(mThumbCircleRadius * Math.sin(radian));

        // A square the size of the thumb bitmap, centred on the thumb.
        RectF thumbRectF = new RectF(0, 0, mThumbRadius * 2, mThumbRadius * 2);
        thumbRectF.offsetTo(cx - mThumbRadius, cy - mThumbRadius);
        int x = (int)event.getX();
        int y = (int)event.getY();
        return thumbRectF.contains(x, y);
    }

    /**
     * Receives every value passed to setProgress, whether from a call, a drag or an animation
     * frame.
     */
    public interface ArcSeekbarListener{
        void onProgressChanged(ArcSeekbarView view, float progress);
    }
}
