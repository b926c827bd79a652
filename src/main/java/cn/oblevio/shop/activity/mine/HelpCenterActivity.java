/*
 * Hosts two help pages, contact and about, in a ViewPager kept in step with a custom tab
 * indicator. Tapping a tab moves the pager through MyIndicatorCallback, and swiping the pager
 * moves the indicator through the page-change listener, so each side drives the other. The titles
 * array, the pager's fragments and getCount must keep the same order and length.
 */
package cn.oblevio.shop.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.NewBaseActivity;
import cn.oblevio.shop.frament.HelpCenterAboutFra;
import cn.oblevio.shop.frament.HelpCenterContactFra;
import cn.oblevio.shop.view.MyTabPageIndicator;

public class HelpCenterActivity extends NewBaseActivity {

    /**
     * Index 0 and 1 match the fragment positions returned by getItem.
     */
    private String[] titles = new String[]{"联系我们","关于我们"};
    private ViewPager vp;
    private MyTabPageIndicator tabPageIndicator;
    //默认是第一页
    private int currentItem = 0;
    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        setTitle("帮助中心");
        setContentView(R.layout.activity_help_center);

    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void findViewsById() {
        vp = (ViewPager)findViewById(R.id.vp);
        vp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Positions past 1 return null, but with getCount fixed at 2 the pager never asks
                // for them.
                if(position == 0){
                    return new HelpCenterContactFra();
                }else if(position == 1){
                    return new HelpCenterAboutFra();
                }else{
                    return null;
                }
            }
            @Override
            public int getCount() {
                return 2;
            }
        });
        tabPageIndicator = (MyTabPageIndicator)findViewById(R.id.tab_indicator);
        // The indicator is bound here so addViewListen can attach its callback afterwards.
        tabPageIndicator.setWeightEnable(true);
    }

    @Override
    protected void addViewListen() {
        tabPageIndicator.setListViewCallBack(new MyIndicatorCallback());
        // Starts the indicator on page 0, which is also the page the pager shows first.
        tabPageIndicator.setCurrentItem(currentItem);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the indicator to the page the user swiped to.
                tabPageIndicator.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void downloadData() {

    }

    public class  MyIndicatorCallback implements MyTabPageIndicator.ListViewCallBack{
        @Override
        public int getCount() {
            // The tab count comes from titles, so it stays equal to the pager's count only while
            // both are 2.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return titles[i];
        }

        @Override
        public int getIconResId(int i) {
            return 0;
        }

        @Override
        public void onCurrentItem(int item) {
            // Scrolls with animation; the pager's onPageSelected then sets the indicator to the
            // same item.
            vp.setCurrentItem(item, true);
        }

        @Override
        public boolean onCurrentItemBefore(int item) {
            return true;
        }
    }

}
