/*
 * Pages a list of SubscribeDayFragment instances in a ViewPager and lets the whole list be
 * replaced. setFragments removes every old fragment from the FragmentManager and runs that removal
 * at once, then installs the new list and calls notifyDataSetChanged. That call records the page
 * count, and getItemPosition returns POSITION_NONE for that many queries, so the pager drops and
 * rebuilds its pages.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import cn.oblevio.shop.activity.subscribe.SubscribeDayFragment;

import java.util.List;

/**
 * Description : 日预约切换时间段adapter
 */
public class SubScribeDayFraAdapter extends FragmentPagerAdapter {
    private List<SubscribeDayFragment> mFragments = null;
    private FragmentManager mManager;

    public SubScribeDayFraAdapter(FragmentManager fm, List<SubscribeDayFragment> fragments) {
        super(fm);
        this.mManager = fm;
        this.mFragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    private int mChildCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // 记录数据改变时的Fragment的个数
        this.mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // 当当前位默认为POSITION_NONE时只会刷新当前显示的Fragment而不改动其他Fragment
        if (mChildCount > 0) {
            // 每个更新周期只更新一次
            mChildCount--;
            // With 3 pages, the first 3 calls return POSITION_NONE and later calls fall back to
            // the default answer.
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }


    /**
     * 手动设置一个装有Fragment的数组以更新整个ViewPager及其Fragments。
     *
     * @param fragments 里面装有要用来更新的Fragment，注意不可以用之前的Fragment。
     */
    public void setFragments(List<SubscribeDayFragment> fragments) {
        if (mFragments != null) {
            FragmentTransaction ft = mManager.beginTransaction();
            for (Fragment f : mFragments) {
                ft.remove(f);
            }
            ft.commit();
            // Runs the removal synchronously so the old fragments are detached before
            // notifyDataSetChanged makes the pager request the new ones.
            mManager.executePendingTransactions();
        }
        mFragments = fragments;
        notifyDataSetChanged();
    }



}
