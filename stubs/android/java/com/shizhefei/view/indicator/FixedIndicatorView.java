// Stand-in for shizhefei's FixedIndicatorView (com.shizhefei.view.indicator, not on Maven Central):
// a horizontal LinearLayout holding the adapter's tab views at equal widths, rebuilt when the
// adapter's data changes; the current tab is setSelected(true), and a tapped tab becomes current.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one equal-width child per adapter tab and marks the current one with setSelected. Each
 * data change rebuilds every tab, passing the old view at that position as convertView and
 * clamping mSelected into range; the listener hears only real index changes.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {
    private IndicatorViewPager.IndicatorPagerAdapter mAdapter;
    private OnItemSelectedListener mListener;
    private final List<View> mTabs = new ArrayList<View>();
    private int mSelected;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            buildTabs();
        }
    };

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setAdapter(IndicatorViewPager.IndicatorPagerAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.getPagerAdapter().unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        adapter.getPagerAdapter().registerDataSetObserver(mObserver);
        buildTabs();
    }

    private void buildTabs() {
        removeAllViews();
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View tab = mAdapter.getViewForTab(i, i < mTabs.size() ? mTabs.get(i) : null, this);
            if (i < mTabs.size()) {
                mTabs.set(i, tab);
            } else {
                mTabs.add(tab);
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        if (mSelected >= count) {
            mSelected = Math.max(0, count - 1);
        }
        updateSelected();
    }

    private void updateSelected() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == mSelected);
        }
    }

    @Override
    public void setCurrentItem(int item) {
        int pre = mSelected;
        mSelected = item;
        updateSelected();
        if (pre != item && mListener != null) {
            mListener.onItemSelected(getChildAt(item), item, pre);
        }
    }

    @Override
    public int getCurrentItem() {
        return mSelected;
    }

    @Override
    public void setOnItemSelectListener(OnItemSelectedListener listener) {
        mListener = listener;
    }
}
