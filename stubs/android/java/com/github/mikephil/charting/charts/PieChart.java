// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts): a view that draws its
// PieData plainly - one arc per entry in the data set's colours, starting at the rotation angle,
// with the slice gap, highlighted slices moved out, the hole and its translucent ring, slice values
// (as percent when asked) and the centre text. Rotation by touch is kept as a switch only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private final RectF mOval = new RectF();
    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private boolean mRotationEnabled = true;
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private float mRotationAngle = 270f;
    private String mCenterText = "";

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    /** Hole radius in percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    /** Radius of the translucent ring round the hole, in percent of the pie radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(String text) {
        mCenterText = text;
        invalidate();
    }

    /** Angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    @Override
    protected void drawChart(Canvas c) {
        PieDataSet set = mData.getDataSet();
        List<Entry> entries = set.getEntries();
        float total = 0f;
        for (Entry e : entries) {
            total += Math.abs(e.getVal());
        }
        float shift = set.getSelectionShift() * mDensity;
        float cx = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float cy = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
        float r = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - shift;
        if (r <= 0 || total <= 0) {
            return;
        }
        mPaint.setStyle(Paint.Style.FILL);
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / total * 360f;
            float space = Math.min(set.getSliceSpace(), sweep / 2);
            float sr = r + (isHighlighted(entries.get(i).getXIndex()) ? shift : 0);
            mOval.set(cx - sr, cy - sr, cx + sr, cy + sr);
            mPaint.setColor(set.getColor(i));
            c.drawArc(mOval, angle + space / 2, sweep - space, true, mPaint);
            angle += sweep;
        }
        float hole = mDrawHole ? r * mHoleRadius / 100f : 0f;
        if (mDrawHole) {
            mPaint.setColor(Color.argb(105, 255, 255, 255));
            c.drawCircle(cx, cy, r * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(Color.WHITE);
            c.drawCircle(cx, cy, hole, mPaint);
        }
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mData.isDrawValuesEnabled()) {
            mPaint.setColor(Color.WHITE);
            mPaint.setTextSize(mData.getValueTextSize() * mDensity);
            float vr = (r + hole) / 2;
            angle = mRotationAngle;
            for (Entry e : entries) {
                float sweep = Math.abs(e.getVal()) / total * 360f;
                double mid = Math.toRadians(angle + sweep / 2);
                String text = mUsePercentValues ? mFormat.format(Math.abs(e.getVal()) / total * 100f) + " %"
                        : mFormat.format(e.getVal());
                c.drawText(text, cx + (float) (vr * Math.cos(mid)), cy + (float) (vr * Math.sin(mid)), mPaint);
                angle += sweep;
            }
        }
        if (mDrawHole && mDrawCenterText && !TextUtils.isEmpty(mCenterText)) {
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(12 * mDensity);
            c.drawText(mCenterText, cx, cy + mPaint.getTextSize() / 3, mPaint);
        }
    }
}
