// Stand-in for wangjie's WheelView (com.wangjie.wheelview, not on Maven Central): a ScrollView
// listing text items with `offset` blank rows above and below, so the selected item sits in the
// middle of 2 * offset + 1 visible rows, between two lines; a scroll settles on the nearest item,
// which is coloured and reported to OnWheelViewListener as (index in the list given, item).
package com.wangjie.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends ScrollView {
    private final LinearLayout mViews;
    private final List<String> mItems = new ArrayList<String>();
    private int mOffset = 1;
    private int mSelected;
    private int mItemHeight;
    private int mLastScrollY = -1;
    private OnWheelViewListener mListener;
    private final Paint mLinePaint = new Paint();

    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        mViews = new LinearLayout(context);
        mViews.setOrientation(LinearLayout.VERTICAL);
        addView(mViews);
    }

    /** Number of rows shown above and below the selected one. */
    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setItems(List<String> list) {
        mItems.clear();
        mItems.addAll(list);
        mViews.removeAllViews();
        for (int i = -mOffset; i < mItems.size() + mOffset; i++) {
            TextView tv = new TextView(getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tv.setGravity(Gravity.CENTER);
            tv.setMaxLines(1);
            int padding = (int) (15 * getResources().getDisplayMetrics().density);
            tv.setPadding(padding, padding, padding, padding);
            tv.setText(i >= 0 && i < mItems.size() ? mItems.get(i) : "");
            if (mItemHeight == 0) {
                tv.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                mItemHeight = tv.getMeasuredHeight();
            }
            mViews.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight));
        }
        mSelected = 0;
        scrollTo(0, 0);
        refreshColors(0);
        requestLayout();
    }

    public void setSeletion(int position) {
        mSelected = position;
        refreshColors(position);
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0, mSelected * mItemHeight);
            }
        });
    }

    public int getSeletedIndex() {
        return mSelected;
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(mItemHeight * (mOffset * 2 + 1), heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mItemHeight > 0) {
            refreshColors(Math.round((float) t / mItemHeight));
        }
    }

    /** Two lines around the middle row. */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        mLinePaint.setColor(0xFF83CDE6);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        float top = getScrollY() + mOffset * mItemHeight;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
    }

    private void refreshColors(int index) {
        for (int i = 0; i < mViews.getChildCount(); i++) {
            ((TextView) mViews.getChildAt(i)).setTextColor(i - mOffset == index ? 0xFF0288CE : 0xFFBBBBBB);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            mLastScrollY = -1;
            post(mSettle);
        }
        return handled;
    }

    /** Waits until the scroll stops, then snaps to the nearest item and reports it. */
    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (mItems.isEmpty()) {
                return;
            }
            if (y != mLastScrollY) {
                mLastScrollY = y;
                postDelayed(this, 50);
                return;
            }
            mSelected = Math.max(0, Math.min(mItems.size() - 1, Math.round((float) y / mItemHeight)));
            smoothScrollTo(0, mSelected * mItemHeight);
            if (mListener != null) {
                // The index passed here is counted in the list given to setItems. The library's
                // WheelView instead passes its index in the list padded with offset blank rows, so
                // its value is larger by offset. There, getSeletedIndex subtracts offset.
                mListener.onSelected(mSelected, mItems.get(mSelected));
            }
        }
    };
}
