// Stand-in for MPAndroidChart's Chart base view (com.github.mikephil.charting.charts, not on Maven
// Central): holds the data it is given, the legend switch, description and no-data texts, and draws
// either the no-data text or the chart (LineChart/PieChart). animateX/animateY only redraw.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.DecimalFormat;

public abstract class Chart<T> extends View {
    protected T mData;
    protected Highlight[] mHighlights;
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final DecimalFormat mFormat = new DecimalFormat("#,##0.##");
    protected final float mDensity;
    private final Legend mLegend = new Legend();
    private String mDescription = "Description";
    private String mNoDataText = "No chart data available.";
    private String mNoDataTextDescription;
    private boolean mTouchEnabled = true;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        mHighlights = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public Legend getLegend() {
        return mLegend;
    }

    /** Text drawn at the bottom right of the chart; "" for none. */
    public void setDescription(String desc) {
        mDescription = desc;
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
    }

    /** Second line under the no-data text. */
    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    /**
     * This stub only stores the flag and handles no touch at all, unlike MPAndroidChart, where
     * taps highlight values and gestures drag or zoom charts that allow it.
     */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    /** Highlights the given values; null clears all highlights. */
    public void highlightValues(Highlight[] highs) {
        mHighlights = highs;
        invalidate();
    }

    protected boolean isHighlighted(int xIndex) {
        if (mHighlights != null) {
            for (Highlight h : mHighlights) {
                if (h != null && h.getXIndex() == xIndex) {
                    return true;
                }
            }
        }
        return false;
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextSize(12 * mDensity);
        mPaint.setColor(Color.rgb(247, 189, 51));
        mPaint.setTextAlign(Paint.Align.CENTER);
        if (mData == null) {
            float y = getHeight() / 2f;
            if (!TextUtils.isEmpty(mNoDataText)) {
                canvas.drawText(mNoDataText, getWidth() / 2f, y, mPaint);
            }
            if (!TextUtils.isEmpty(mNoDataTextDescription)) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f, y + mPaint.getFontSpacing(), mPaint);
            }
            return;
        }
        drawChart(canvas);
        if (!TextUtils.isEmpty(mDescription)) {
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.BLACK);
            mPaint.setTextSize(9 * mDensity);
            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - 10 * mDensity,
                    getHeight() - getPaddingBottom() - 10 * mDensity, mPaint);
        }
    }

    /** Draws the data; mData is set. */
    protected abstract void drawChart(Canvas canvas);
}
