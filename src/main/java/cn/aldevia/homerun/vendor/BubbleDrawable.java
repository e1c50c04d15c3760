/*
 * Draws a filled rounded rectangle and a centred triangle as one path, the triangle below the body
 * when the constructor gets 1 and above it otherwise. Each setter stores its value and
 * invalidates, and draw rebuilds the shape from the current bounds, so nothing is kept between
 * sizes. getPadding reserves the triangle's height on its side so that a view's content stays
 * inside the body.
 */
package cn.aldevia.homerun.vendor;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * Speech-bubble background: a rounded body with a triangular pointer at the centre of its bottom
 * or top edge. The pointer's height is left out of the content padding.
 */
public class BubbleDrawable extends Drawable {

    private static final String TAG = "BubbleDrawable";

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mPath = new Path();
    private RectF mBodyRect = new RectF();

    // 1 puts the pointer below the body, any other value above it
    private int mPointerPosition;
    private float mCornerRadius;
    private int mPointerWidth;
    private int mPointerHeight;

    public BubbleDrawable(int pointerPosition) {
        mPointerPosition = pointerPosition;
    }

    /**
     * Larger than half the body height gives fully round ends.
     */
    public void setCornerRadius(float cornerRadius) {
        mCornerRadius = cornerRadius;
        invalidateSelf();
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    public void setPointerWidth(int pointerWidth) {
        mPointerWidth = pointerWidth;
        invalidateSelf();
    }

    public void setPointerHeight(int pointerHeight) {
        mPointerHeight = pointerHeight;
        invalidateSelf();
    }

    private boolean isPointerBelow() {
        return mPointerPosition == 1;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (isPointerBelow()) {
            // The body gives up the pointer height on the pointer's side: with bounds 0..100 high
            // and a 12 px pointer below, the body ends at 88 and the tip sits at 100.
            mBodyRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom - mPointerHeight);
        } else {
            mBodyRect.set(bounds.left, bounds.top + mPointerHeight, bounds.right, bounds.bottom);
        }
        // Clamping keeps the corners from overlapping; a 200 x 60 body with radius 100 is drawn
        // with 30, giving half-round ends.
        float radius = Math.min(mCornerRadius, Math.min(mBodyRect.width(), mBodyRect.height()) / 2);

        // The shared path is reset each frame so the previous frame's shape is not drawn again.
        mPath.reset();
        mPath.addRoundRect(mBodyRect, radius, radius, Path.Direction.CW);
        float centerX = bounds.exactCenterX();
        float baseY = isPointerBelow() ? mBodyRect.bottom : mBodyRect.top;
        float tipY = isPointerBelow() ? bounds.bottom : bounds.top;
        Path pointer = new Path();
        // The triangle's base lies on the body's edge and its tip on the edge of the bounds, both
        // centred horizontally on the bounds.
        pointer.moveTo(centerX - mPointerWidth / 2f, baseY);
        pointer.lineTo(centerX + mPointerWidth / 2f, baseY);
        pointer.lineTo(centerX, tipY);
        pointer.close();
        mPath.addPath(pointer);
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Only the pointer side is padded; a pointer below with height 12 gives (0, 0, 0, 12).
        padding.set(0, isPointerBelow() ? 0 : mPointerHeight, 0, isPointerBelow() ? mPointerHeight : 0);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners and the space beside the pointer stay transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
