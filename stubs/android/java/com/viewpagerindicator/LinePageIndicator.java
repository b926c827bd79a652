// Stand-in for ViewPagerIndicator's LinePageIndicator (com.viewpagerindicator): a centred row of
// short lines, one per page of the ViewPager it follows, the current page's in the selected colour
// (the library's defaults: 12dp lines, 4dp gaps, blue selected, grey others).
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

public class LinePageIndicator extends BasePageIndicator {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mLineWidth;
    private final float mGapWidth;

    public LinePageIndicator(Context context) {
        this(context, null);
    }

    public LinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float d = context.getResources().getDisplayMetrics().density;
        mLineWidth = 12 * d;
        mGapWidth = 4 * d;
        mPaint.setStrokeWidth(d);
    }

    @Override
    protected int rowLength(int count) {
        return count == 0 ? 0 : (int) Math.ceil(count * mLineWidth + (count - 1) * mGapWidth);
    }

    @Override
    protected int rowThickness() {
        return (int) Math.ceil(mPaint.getStrokeWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (!checkCount(count)) {
            return;
        }
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = rowStart(count);
        for (int i = 0; i < count; i++, x += mLineWidth + mGapWidth) {
            mPaint.setColor(i == mCurrentPage ? 0xFF33B5E5 : 0xFFBBBBBB);
            canvas.drawLine(x, y, x + mLineWidth, y, mPaint);
        }
    }
}
