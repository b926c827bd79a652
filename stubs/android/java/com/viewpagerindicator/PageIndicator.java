// Stand-in for Jake Wharton's ViewPagerIndicator PageIndicator (com.viewpagerindicator, on Maven
// Central only as an apklib): an indicator that follows a ViewPager and passes its page changes on.
package com.viewpagerindicator;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
