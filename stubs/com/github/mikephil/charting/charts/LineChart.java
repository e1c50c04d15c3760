// Stand-in for MPAndroidChart (com.github.mikephil.charting): written from the app's calls only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;
import java.util.Locale;

/**
 * A one-series line chart. It keeps the data and the axis settings it is given and draws them
 * plainly: axis lines and labels, the filled area, the line, the circles, and the marker over a
 * tapped point. Without data it draws the no-data text.
 */
public class LineChart extends View {

    private static final int Y_LABEL_COUNT = 5;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Legend mLegend = new Legend();

    private LineData mData;
    private String mNoDataText = "No chart data available.";
    private String mDescription = "Description";
    private final RectF mExtraOffsets = new RectF();
    private MarkerView mMarkerView;
    private Entry mHighlighted;

    // zoom applied to the plotted points, in view coordinates
    private final Matrix mZoomMatrix = new Matrix();

    // y range worked out by notifyDataSetChanged
    private float mYMin;
    private float mYMax;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /**
     * MPAndroidChart fills the plot area with a grid background colour when this is on; here the
     * flag has no effect.
     */
    public void setDrawGridBackground(boolean enabled) {
        // No grid background is ever drawn.
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    // The chart has no drag, scale, pinch or double-tap gestures, so there is nothing to switch.

    public void setDragEnabled(boolean enabled) {
    }

    /**
     * MPAndroidChart pans and zooms by touch when these are on; this chart only reacts to taps.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /**
     * Extra room around the plot, in dp.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets.set(left, top, right, bottom);
    }

    public void setMarkerView(MarkerView markerView) {
        mMarkerView = markerView;
    }

    /**
     * Drops the data, so the no-data text shows.
     */
    public void clear() {
        mData = null;
        mHighlighted = null;
        invalidate();
    }

    public void setData(LineData data) {
        mData = data;
        mHighlighted = null;
        notifyDataSetChanged();
    }

    /**
     * Works out the y range again from the data and redraws.
     */
    public void notifyDataSetChanged() {
        if (hasEntries()) {
            float min = Float.MAX_VALUE;
            float max = -Float.MAX_VALUE;
            for (Entry e : mData.getDataSet().getEntries()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
            if (mAxisLeft.isAxisMinCustom()) {
                min = mAxisLeft.getAxisMinValue();
            }
            if (max <= min) {
                max = min + 1;
            }
            // a little room above the highest point
            mYMin = min;
            // Only the top gets 10% room here; MPAndroidChart by default also leaves about 10%
            // below the lowest value when no axis minimum is set.
            mYMax = max + (max - min) * 0.1f;
        }
        invalidate();
    }

    /**
     * Scales the plot by scaleX/scaleY around the point (x, y) of the view.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        // No limit is put on the scale, so zooming out below 1 shrinks the plot; MPAndroidChart
        // keeps the scale no smaller than the unzoomed chart.
        mZoomMatrix.postScale(scaleX, scaleY, x, y);
        invalidate();
    }

    public PointF getCenter() {
        return new PointF(getWidth() / 2f, getHeight() / 2f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!hasEntries()) {
            return super.onTouchEvent(event);
        }
        // Any ACTION_UP highlights, and tapping the highlighted point again keeps it;
        // MPAndroidChart highlights only on a tap and clears the highlight when the same point is
        // tapped twice.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // highlight the point nearest to the tap along x
            RectF content = contentRect();
            Entry nearest = null;
            float best = Float.MAX_VALUE;
            for (Entry e : mData.getDataSet().getEntries()) {
                float distance = Math.abs(point(e, content)[0] - event.getX());
                if (distance < best) {
                    best = distance;
                    nearest = e;
                }
            }
            mHighlighted = nearest;
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasEntries()) {
            mTextPaint.setColor(Color.GRAY);
            mTextPaint.setTextSize(dp(12));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(mNoDataText == null ? "" : mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }

        RectF content = contentRect();
        drawYAxis(canvas, mAxisLeft, content, true);
        drawYAxis(canvas, mAxisRight, content, false);
        drawXAxis(canvas, content);

        canvas.save();
        canvas.clipRect(content);
        drawSeries(canvas, content);
        canvas.restore();

        drawLegendAndDescription(canvas);
        drawMarker(canvas, content);
    }

    private boolean hasEntries() {
        return mData != null && mData.getDataSet() != null && !mData.getDataSet().getEntries().isEmpty();
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * The plot area: the view less padding, extra offsets, axis labels and the legend row.
     */
    private RectF contentRect() {
        float left = getPaddingLeft() + dp(mExtraOffsets.left);
        float top = getPaddingTop() + dp(mExtraOffsets.top);
        float right = getWidth() - getPaddingRight() - dp(mExtraOffsets.right);
        float bottom = getHeight() - getPaddingBottom() - dp(mExtraOffsets.bottom);

        if (mAxisLeft.isEnabled()) {
            left += yLabelWidth(mAxisLeft) + dp(4);
        }
        if (mAxisRight.isEnabled()) {
            right -= yLabelWidth(mAxisRight) + dp(4);
        }
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xLabelHeight = mTextPaint.getTextSize() + dp(4);
        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            bottom -= xLabelHeight;
        } else {
            top += xLabelHeight;
        }
        if (mLegend.isEnabled() || hasDescription()) {
            bottom -= dp(16);
        }
        // half a y label of room so the top and bottom labels are not cut
        top += dp(mAxisLeft.getTextSize()) / 2;
        return new RectF(left, top, right, bottom);
    }

    private float yLabelWidth(YAxis axis) {
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        return Math.max(mTextPaint.measureText(yLabel(mYMin)), mTextPaint.measureText(yLabel(mYMax)));
    }

    private String yLabel(float value) {
        return String.format(Locale.US, "%.0f", value);
    }

    private float yPosition(float value, RectF content) {
        return content.bottom - (value - mYMin) / (mYMax - mYMin) * content.height();
    }

    private float[] point(Entry e, RectF content) {
        return point(e.getXIndex(), e.getVal(), content);
    }

    /**
     * The point of a value at an x index in view coordinates, zoom applied.
     */
    private float[] point(int xIndex, float value, RectF content) {
        int count = mData.getXVals().length;
        float x = count <= 1 ? content.centerX() : content.left + xIndex * content.width() / (count - 1);
        float[] pt = new float[]{x, yPosition(value, content)};
        mZoomMatrix.mapPoints(pt);
        return pt;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, RectF content, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float axisX = left ? content.left : content.right;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(axis.getAxisLineColor());
        canvas.drawLine(axisX, content.top, axisX, content.bottom, mPaint);

        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float labelX = left ? axisX - dp(4) : axisX + dp(4);
        // Always five evenly spaced labels between min and max; MPAndroidChart defaults to six and
        // rounds the interval to tidy values.
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = mYMin + (mYMax - mYMin) * i / (Y_LABEL_COUNT - 1);
            float y = yPosition(value, content);
            canvas.drawText(yLabel(value), labelX, y + mTextPaint.getTextSize() / 3, mTextPaint);
            if (axis.isDrawGridLines()) {
                canvas.drawLine(content.left, y, content.right, y, mPaint);
            }
        }
        if (axis.isDrawZeroLine() && mYMin <= 0 && mYMax >= 0) {
            float y = yPosition(0, content);
            canvas.drawLine(content.left, y, content.right, y, mPaint);
        }
    }

    private void drawXAxis(Canvas canvas, RectF content) {
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? content.bottom : content.top;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(1));
        mPaint.setColor(mXAxis.getAxisLineColor());
        canvas.drawLine(content.left, axisY, content.right, axisY, mPaint);

        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float labelY = bottom ? axisY + mTextPaint.getTextSize() + dp(2) : axisY - dp(4);
        float space = mXAxis.getSpaceBetweenLabels() * mTextPaint.measureText("m");
        String[] xVals = mData.getXVals();
        float lastEnd = -Float.MAX_VALUE;
        for (int i = 0; i < xVals.length; i++) {
            float[] pt = point(i, mYMin, content);
            if (pt[0] < content.left - 1 || pt[0] > content.right + 1) {
                continue;
            }
            if (mXAxis.isDrawGridLines()) {
                canvas.drawLine(pt[0], content.top, pt[0], content.bottom, mPaint);
            }
            String label = xVals[i] == null ? "" : xVals[i];
            float width = mTextPaint.measureText(label);
            float start = pt[0] - width / 2;
            if (mXAxis.isAvoidFirstLastClipping()) {
                start = Math.max(0, Math.min(start, getWidth() - width));
            }
            if (label.length() == 0 || start < lastEnd + space) {
                continue;
            }
            canvas.drawText(label, start, labelY, mTextPaint);
            lastEnd = start + width;
        }
    }

    private void drawSeries(Canvas canvas, RectF content) {
        LineDataSet set = mData.getDataSet();
        List<Entry> entries = set.getEntries();

        Path line = new Path();
        float[] previous = null;
        for (Entry e : entries) {
            float[] pt = point(e, content);
            if (previous == null) {
                line.moveTo(pt[0], pt[1]);
            } else if (set.isDrawCubic()) {
                float midX = (previous[0] + pt[0]) / 2;
                // The control points sit halfway across at each end's height; MPAndroidChart's
                // cubic lines instead bend by the data set's cubic intensity.
                line.cubicTo(midX, previous[1], midX, pt[1], pt[0], pt[1]);
            } else {
                line.lineTo(pt[0], pt[1]);
            }
            previous = pt;
        }

        if (set.isDrawFilled()) {
            float[] first = point(entries.get(0), content);
            Path fill = new Path(line);
            fill.lineTo(previous[0], content.bottom);
            fill.lineTo(first[0], content.bottom);
            fill.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getFillColor());
            mPaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mPaint);
        }

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(set.getLineWidth());
        mPaint.setColor(set.getColor());
        canvas.drawPath(line, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        for (Entry e : entries) {
            float[] pt = point(e, content);
            mPaint.setColor(set.getCircleColor());
            canvas.drawCircle(pt[0], pt[1], set.getCircleRadius(), mPaint);
            mPaint.setColor(set.getCircleColorHole());
            canvas.drawCircle(pt[0], pt[1], set.getCircleHoleRadius(), mPaint);
        }

        if (mData.isDrawValues()) {
            mTextPaint.setTextSize(dp(9));
            mTextPaint.setColor(set.getColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (Entry e : entries) {
                float[] pt = point(e, content);
                // Values are rounded to whole numbers here, whereas MPAndroidChart's default
                // formatter shows decimals suited to the data.
                canvas.drawText(yLabel(e.getVal()), pt[0], pt[1] - set.getCircleRadius() - dp(2), mTextPaint);
            }
        }

        if (mHighlighted != null && set.isDrawHighlightIndicators()) {
            float[] pt = point(mHighlighted, content);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(1));
            mPaint.setColor(set.getColor());
            // Only a vertical line is drawn; MPAndroidChart's line data sets by default also draw
            // a horizontal highlight line.
            canvas.drawLine(pt[0], content.top, pt[0], content.bottom, mPaint);
        }
    }

    private boolean hasDescription() {
        return mDescription != null && mDescription.length() > 0;
    }

    private void drawLegendAndDescription(Canvas canvas) {
        float baseline = getHeight() - getPaddingBottom() - dp(4);
        mTextPaint.setTextSize(dp(10));
        if (mLegend.isEnabled()) {
            LineDataSet set = mData.getDataSet();
            float left = getPaddingLeft() + dp(4);
            float box = dp(8);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(set.getColor());
            canvas.drawRect(left, baseline - box, left + box, baseline, mPaint);
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel() == null ? "" : set.getLabel(), left + box + dp(4), baseline, mTextPaint);
        }
        if (hasDescription()) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(4), baseline, mTextPaint);
        }
    }

    private void drawMarker(Canvas canvas, RectF content) {
        if (mMarkerView == null || mHighlighted == null) {
            return;
        }
        float[] pt = point(mHighlighted, content);
        mMarkerView.refreshContent(mHighlighted, new Highlight(mHighlighted.getXIndex()));
        mMarkerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        mMarkerView.layout(0, 0, mMarkerView.getMeasuredWidth(), mMarkerView.getMeasuredHeight());
        canvas.save();
        canvas.translate(pt[0] + mMarkerView.getXOffset(pt[0]), pt[1] + mMarkerView.getYOffset(pt[1]));
        mMarkerView.draw(canvas);
        canvas.restore();
    }
}
