// Part of the ViewPagerIndicator stand-in (com.viewpagerindicator): what CirclePageIndicator and
// LinePageIndicator share - following the ViewPager's current page and page count, and passing the
// pager's page changes on to the listener set with setOnPageChangeListener.
package com.viewpagerindicator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

abstract class BasePageIndicator extends View implements PageIndicator {
    protected ViewPager mViewPager;
    protected int mCurrentPage;
    private int mLaidOutCount = -1;
    private ViewPager.OnPageChangeListener mListener;

    BasePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        mCurrentPage = view.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    protected int getCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    /** Size along the row for count pages, padding excluded. */
    protected abstract int rowLength(int count);

    /** Size across the row, padding excluded. */
    protected abstract int rowThickness();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mLaidOutCount = getCount();
        setMeasuredDimension(
                resolveSize(getPaddingLeft() + getPaddingRight() + rowLength(mLaidOutCount), widthMeasureSpec),
                resolveSize(getPaddingTop() + getPaddingBottom() + rowThickness(), heightMeasureSpec));
    }

    /** Left edge of the row, centred in the view. */
    protected float rowStart(int count) {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowLength(count)) / 2f;
    }

    protected boolean checkCount(int count) {
        if (count != mLaidOutCount) {
            requestLayout();
        }
        return count > 0;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
