/*
 * Shows a forum screen with a three-segment header over a ViewPager holding ForumRecFra,
 * ForumBetFra and ForumDynFra. Header clicks move the pager. Page changes re-highlight the header
 * and call firstCall on pages that implement FirstListener. The pager starts invisible and appears
 * on the first page selection. A delayed post selects the start page and asks a ListFrament page
 * to load through requestFirst. Setting onResumeReflesh makes the next onResume rebuild the whole
 * view.
 */
package cn.oblevio.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.frament.FirstListener;
import cn.oblevio.shop.frament.ForumBetFra;
import cn.oblevio.shop.frament.ForumDynFra;
import cn.oblevio.shop.frament.ForumRecFra;
import cn.oblevio.shop.frament.ListFrament;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MainForum extends BaseActivity {
    @InjectView(click = "tabClick", id = R.id.act_tv_rec)
    private TextView act_tv_rec;
    @InjectView(id = R.id.act_tv_bt)
    private TextView act_tv_bt;
    @InjectView(click = "tabClick", id = R.id.act_rl_bt)
    private View act_rl_bt;
    @InjectView(click = "tabClick", id = R.id.act_tv_con)
    private TextView act_tv_con;


    private ViewPager vp;
    private int norCor = -1;
    private int selCor;
    /**
     * Indexed 0..2 as rec, bt, con. lys holds the views that receive backgrounds; the middle one
     * is the act_rl_bt container rather than its text.
     */
    private TextView[] tvs;
    private int[] tvNorRes;
    private int[] tvSelRes;
    private View[] lys;
    /**
     * When true, the next onResume rebuilds layout, header and pager on page 1, then resets the
     * flag.
     */
    protected boolean onResumeReflesh = false;


    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.forum_actionbar);
    }

    /**
     * Both setters run before super.onCreate. initTab must precede setTabCur, which reads its
     * arrays; both the header and the pager start on page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setBackFinishEnable(false);
        useChache(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum);
        initTab();
        setTabCur(1);
        initVp(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (onResumeReflesh) {
            setContentView(R.layout.forum);
            initTab();
            setTabCur(1);
            initVp(1);
            onResumeReflesh = false;
        }
    }

    /**
     * Example: position 0 gives lys[0] forum_left_press, and lys[1] and lys[2] their normal
     * drawables.
     */
    private void setTabCur(int position) {
        for (int i = 0; i < tvs.length; i++) {
            if (i == position) {
                lys[i].setBackgroundResource(tvSelRes[i]);
            } else {
                lys[i].setBackgroundResource(tvNorRes[i]);
            }
        }
    }

    private void initTab() {
        selCor = getResources().getColor(R.color.tclrTipRed);
        tvs = new TextView[]{act_tv_rec, act_tv_bt, act_tv_con};
        lys = new View[]{act_tv_rec, act_rl_bt, act_tv_con};
        tvNorRes = new int[]{R.drawable.forum_left_normal, R.drawable.forum_center_normal, R.drawable.forum_right_normal};
        tvSelRes = new int[]{R.drawable.forum_left_press, R.drawable.forum_center_press, R.drawable.forum_right_press};
    }

    /**
     * An offscreen limit of 3 keeps all three pages alive. The 100 ms post lets the pager attach
     * before selecting cur; since the pager starts on 0, selecting 1 fires onPageSelected, which
     * makes it visible.
     */
    private void initVp(final int cur) {
        vp = (ViewPager) findViewById(R.id.vp);
        vp.setVisibility(View.INVISIBLE);
        vp.setOffscreenPageLimit(3);
        final FragAdapter vpAdapter = new FragAdapter(getSupportFragmentManager());
        vpAdapter.add(new ForumRecFra()).add(new ForumBetFra(vp)).add(new ForumDynFra());
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setTabCur(position);
                if (vpAdapter.getItem(position) instanceof FirstListener) {
                    ((FirstListener) vpAdapter.getItem(position)).firstCall();
                }
                if (vp.getVisibility() == View.INVISIBLE)
                    vp.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        vp.setOffscreenPageLimit(3);
        vp.postDelayed(new Runnable() {
            @Override
            public void run() {
                vp.setCurrentItem(cur);
                vpAdapter.requestFirst(cur);
            }
        }, 100);

    }

    public void tabClick(View v) {
        switch (v.getId()) {
            case R.id.act_tv_rec:
                vp.setCurrentItem(0, true);
                break;
            case R.id.act_rl_bt:
                vp.setCurrentItem(1, true);
                break;
            case R.id.act_tv_con:
                vp.setCurrentItem(2, true);
                break;

            default:
                break;
        }
    }

    /**
     * fragments is null until the first add or the list constructor, so getItem and getCount need
     * at least one of these first.
     */
    public class FragAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public FragAdapter add(Fragment fra) {
            if (fragments == null)
                fragments = new ArrayList<Fragment>();
            fragments.add(fra);
            return this;
        }


        public List<Fragment> getFragments() {
            return fragments;
        }

        public void setFragments(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        public FragAdapter(FragmentManager fm) {
            super(fm);
        }

        public FragAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Only pages that are ListFrament get first(); any other page makes this a no-op.
         */
        public void requestFirst(int position) {
            if (fragments.get(position) instanceof ListFrament) {
                ((ListFrament) fragments.get(position)).first();
            }
        }
    }

}
