// Stand-in for the forked MPAndroidChart LineChart (com.github.mikephil.charting.charts): a view
// that draws its LineData plainly - grid background, left/right value labels and grid lines from
// the YAxis settings, x labels below from the XAxis settings, each data set as a polyline with its
// circles, and a data set's marker view (LineDataSet.OnGetMarkViewListener) at its last point.
// Dragging, scaling and pinch zoom are kept as switches only: the chart never moves.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class LineChart extends Chart<LineData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Path mPath = new Path();
    private boolean mDrawGridBackground = true;
    private int mGridBackgroundColor = Color.rgb(240, 240, 240);
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom;
    private float mExtraTopOffset;
    private float mExtraRightOffset;
    private MarkerView mMarker;
    private LineDataSet mMarkerSet;

    public LineChart(Context context) {
        super(context);
    }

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

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        mGridBackgroundColor = color;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    /** Extra space above the chart area, in dp. */
    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = offset;
    }

    /** Extra space right of the chart area, in dp. */
    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = offset;
    }

    @Override
    protected void drawChart(Canvas c) {
        float d = mDensity;
        float min = 0f, max = 0f;
        for (LineDataSet set : mData.getDataSets()) {
            for (Entry e : set.getEntries()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        // the value axis starts at zero and leaves 10% room above the largest value
        float range = max - min > 0 ? (max - min) * 1.1f : 1f;
        int count = mAxisLeft.getLabelCount();
        String[] labels = new String[count];
        mPaint.setTextSize(10 * d);
        float labelWidth = 0f;
        for (int i = 0; i < count; i++) {
            // Labels are always spread evenly over the range, whatever force flag setLabelCount
            // got. MPAndroidChart's YAxis does that only when forced; otherwise it rounds the step
            // to a readable interval, so its labels can differ in number and value.
            labels[i] = mFormat.format(min + range * i / (count - 1));
            labelWidth = Math.max(labelWidth, mPaint.measureText(labels[i]));
        }
        float textHeight = mPaint.getFontSpacing();
        float left = getPaddingLeft() + 5 * d + (mAxisLeft.isEnabled() ? labelWidth + 5 * d : 0);
        float right = getWidth() - getPaddingRight() - 5 * d - mExtraRightOffset * d
                - (mAxisRight.isEnabled() ? labelWidth + 5 * d : 0);
        float top = getPaddingTop() + textHeight / 2 + mExtraTopOffset * d;
        float bottom = getHeight() - getPaddingBottom() - (mXAxis.isEnabled() ? textHeight + 5 * d : textHeight / 2);
        if (right <= left || bottom <= top) {
            return;
        }
        if (mDrawGridBackground) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mGridBackgroundColor);
            c.drawRect(left, top, right, bottom, mPaint);
        }
        drawYAxis(c, mAxisLeft, labels, left, top, right, bottom, true);
        drawYAxis(c, mAxisRight, labels, left, top, right, bottom, false);

        List<String> xVals = mData.getXVals();
        int n = xVals.size();
        float step = n > 1 ? (right - left) / (n - 1) : 0f;
        if (mXAxis.isEnabled()) {
            mPaint.setStrokeWidth(d);
            mPaint.setTextSize(10 * d);
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i += mXAxis.getLabelsToSkip() + 1) {
                float x = n > 1 ? left + i * step : (left + right) / 2;
                if (mXAxis.isDrawGridLinesEnabled()) {
                    mPaint.setColor(mXAxis.getGridColor());
                    c.drawLine(x, top, x, bottom, mPaint);
                }
                String label = xVals.get(i);
                float half = mPaint.measureText(label) / 2;
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                mPaint.setColor(mXAxis.getTextColor());
                c.drawText(label, x, bottom + 5 * d + textHeight * 0.8f, mPaint);
            }
            if (mXAxis.isDrawAxisLineEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                c.drawLine(left, bottom, right, bottom, mPaint);
            }
        }

        for (LineDataSet set : mData.getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (entries.isEmpty()) {
                continue;
            }
            mPath.reset();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = n > 1 ? left + e.getXIndex() * step : (left + right) / 2;
                float y = bottom - (e.getVal() - min) / range * (bottom - top);
                if (i == 0) {
                    mPath.moveTo(x, y);
                } else {
                    mPath.lineTo(x, y);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth() * d);
            mPaint.setColor(set.getColor());
            c.drawPath(mPath, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = set.isDrawLastOnly() ? entries.size() - 1 : 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float x = n > 1 ? left + e.getXIndex() * step : (left + right) / 2;
                float y = bottom - (e.getVal() - min) / range * (bottom - top);
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setColor(set.getCircleOutColor());
                    c.drawCircle(x, y, set.getCircleOutSize() * d, mPaint);
                    mPaint.setColor(set.getCircleColor());
                    c.drawCircle(x, y, set.getCircleSize() * d, mPaint);
                }
                // Values are written whenever the set allows it. MPAndroidChart's LineChart also
                // leaves them out once the chart holds as many values as its max visible count,
                // which defaults to 100.
                if (set.isDrawValuesEnabled()) {
                    mPaint.setColor(set.getColor());
                    c.drawText(mFormat.format(e.getVal()), x, y - set.getCircleOutSize() * d - 4 * d, mPaint);
                }
            }
            if (set.getMarkViewListener() != null) {
                if (mMarkerSet != set) {
                    mMarker = set.getMarkViewListener().getView();
                    mMarkerSet = set;
                }
                Entry last = entries.get(entries.size() - 1);
                mMarker.refreshContent(last, new Highlight(last.getXIndex(), mData.getDataSets().indexOf(set)));
                mMarker.measureAndLayout();
                float x = n > 1 ? left + last.getXIndex() * step : (left + right) / 2;
                mMarker.draw(c, x, bottom - (last.getVal() - min) / range * (bottom - top));
            }
        }
    }

    private void drawYAxis(Canvas c, YAxis axis, String[] labels, float left, float top, float right,
                           float bottom, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mDensity);
        mPaint.setTextSize(10 * mDensity);
        mPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        for (int i = 0; i < labels.length; i++) {
            float y = bottom - (bottom - top) * i / (labels.length - 1);
            if (axis.isDrawGridLinesEnabled()) {
                mPaint.setColor(axis.getGridColor());
                c.drawLine(left, y, right, y, mPaint);
            }
            mPaint.setColor(axis.getTextColor());
            c.drawText(labels[i], leftSide ? left - 5 * mDensity : right + 5 * mDensity,
                    y + mPaint.getTextSize() / 3, mPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            mPaint.setColor(axis.getGridColor());
            float x = leftSide ? left : right;
            c.drawLine(x, top, x, bottom, mPaint);
        }
    }
}
