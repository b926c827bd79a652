// Stand-in for ViewPagerIndicator's CirclePageIndicator (com.viewpagerindicator): a centred row of
// small circles, one per page of the ViewPager it follows, the current page's filled (the library's
// default colours: white fill, light grey ring; the fill set with setFillColor, as in the library).
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class CirclePageIndicator extends BasePageIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private int mFillColor = 0xFFFFFFFF;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 3 * context.getResources().getDisplayMetrics().density;
        mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setFillColor(int fillColor) {
        mFillColor = fillColor;
        invalidate();
    }

    @Override
    protected int rowLength(int count) {
        return count == 0 ? 0 : (int) Math.ceil(count * 2 * mRadius + (count - 1) * mRadius + 2);
    }

    @Override
    protected int rowThickness() {
        return (int) Math.ceil(2 * mRadius + 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (!checkCount(count)) {
            return;
        }
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = rowStart(count) + 1 + mRadius;
        for (int i = 0; i < count; i++, x += 3 * mRadius) {
            if (i == mCurrentPage) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(mFillColor);
                canvas.drawCircle(x, cy, mRadius, mPaint);
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(0xFFDDDDDD);
            canvas.drawCircle(x, cy, mRadius, mPaint);
        }
    }
}
