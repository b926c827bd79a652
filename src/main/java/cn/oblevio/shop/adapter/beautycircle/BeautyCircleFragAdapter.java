/*
 * Keeps pager pages in a list that add appends to, so page positions follow the order of add
 * calls. getItem and getCount read that list directly. requestFirst lets the host start the first
 * load of the page already showing.
 */
package cn.oblevio.shop.adapter.beautycircle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.oblevio.shop.frament.FirstListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 美丽圈页面adapter: 页面按 add 的顺序排列.
 */
public class BeautyCircleFragAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<Fragment>();

    public BeautyCircleFragAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Returns this so that add calls can be chained. The page count comes from the list size, so a
     * page added after the pager has read the count needs notifyDataSetChanged.
     */
    public BeautyCircleFragAdapter add(Fragment fragment) {
        mFragments.add(fragment);
        return this;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * 页面第一次显示时加载: 当前页不变时 onPageSelected 不会触发, 由此调用.
     */
    public void requestFirst(int position) {
        // An out-of-range position throws from the list. Pages that are not a FirstListener are
        // skipped with no call.
        if (getItem(position) instanceof FirstListener) {
            ((FirstListener) getItem(position)).firstCall();
        }
    }
}
