// Stand-in for shizhefei's Indicator (com.shizhefei.view.indicator, not on Maven Central): a tab
// strip that shows the tabs of an IndicatorPagerAdapter, marks the current one and reports tab
// changes; IndicatorViewPager ties it to a ViewPager.
package com.shizhefei.view.indicator;

import android.view.View;

public interface Indicator {

    void setAdapter(IndicatorViewPager.IndicatorPagerAdapter adapter);

    void setCurrentItem(int item);

    int getCurrentItem();

    void setOnItemSelectListener(OnItemSelectedListener listener);

    interface OnItemSelectedListener {
        void onItemSelected(View selectItemView, int select, int preSelect);
    }
}
