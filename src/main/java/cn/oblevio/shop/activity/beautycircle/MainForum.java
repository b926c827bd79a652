/*
 * Hosts a four-page forum screen: a ViewPager of four fragments driven by a row of tab views.
 * initView finds the tab views and wires their clicks, and initTab packs them and their normal and
 * pressed backgrounds into parallel arrays indexed like the pages. initVp builds the pager and,
 * after a short delay, moves to the starting page. Tab clicks only change the pager page; the
 * page-change listener then highlights the tab, notifies fragments implementing FirstListener and
 * reveals the pager. onResume rebuilds the whole screen when onResumeReflesh has been set.
 */
package cn.oblevio.shop.activity.beautycircle;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.mine.ForumUsrFragment;
import cn.oblevio.shop.adapter.beautycircle.BeautyCircleFragAdapter;
import cn.oblevio.shop.frament.FirstListener;
import cn.oblevio.shop.frament.ForumBetFra;
import cn.oblevio.shop.frament.ForumDynFra;
import cn.oblevio.shop.frament.ForumRecFra;

public class MainForum extends BaseActivity implements View.OnClickListener {

    private ViewPager vp;

    private TextView tvRecomment;
    private RelativeLayout rlBeautyCircle;
    private TextView tvFriendDynamic;
    private TextView tvMyDynamic;
    private TextView tvBeautyCircle;

    /**
     * tvs, lys, tvNorRes and tvSelRes share indexes 0 to 3, matching the pager pages. tvs only
     * supplies the loop length, while lys receives the backgrounds, so slot 1 is the
     * rl_beauty_circle layout rather than its text view.
     */
    private TextView[] tvs;
    private View[] lys;
    /**
     * When true, onResume rebuilds the layout and pager on the next return and then clears it.
     */
    protected boolean onResumeReflesh = false;//首页Fragment是否再返回时重刷。

    private int[] tvNorRes;
    private int[] tvSelRes;

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setActionBarView(R.layout.forum_actionbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        useChache(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum);
        // initView must run before initTab, which copies the found views into the arrays, and
        // initTab before setTabCur, which reads those arrays.
        initView();
        initTab();
        // Page 1 is the one highlighted and opened at start.
        setTabCur(1);
        initVp(1);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (onResumeReflesh) {
            setContentView(R.layout.forum);
            initView();
            initTab();
            setTabCur(1);
            initVp(1);
            onResumeReflesh = false;
        }
    }
    private void initView() {
        findViewById(R.id.ly_act_left).setOnClickListener(this);
        tvRecomment = (TextView) findViewById(R.id.tv_beauty_circle_recomment);
        tvRecomment.setOnClickListener(this);
        rlBeautyCircle = (RelativeLayout) findViewById(R.id.rl_beauty_circle);
        rlBeautyCircle.setOnClickListener(this);
        tvFriendDynamic = (TextView) findViewById(R.id.tv_beauty_circle_friend_dynamic);
        tvFriendDynamic.setOnClickListener(this);
        tvMyDynamic = (TextView) findViewById(R.id.tv_beauty_circle_my_dynamic);
        tvMyDynamic.setOnClickListener(this);
        tvBeautyCircle = (TextView) findViewById(R.id.tv_beauty_circle);
    }

    private void setTabCur(int position) {
        // Exactly one slot gets its pressed background; position 2, for example, gives slots 0, 1
        // and 3 their normal drawables and slot 2 forum_right_press.
        for (int i = 0; i < tvs.length; i++) {
            if (i == position) {
                lys[i].setBackgroundResource(tvSelRes[i]);
            } else {
                lys[i].setBackgroundResource(tvNorRes[i]);
            }
        }
    }

    private void initTab() {
        tvs = new TextView[]{
                tvRecomment,
                tvBeautyCircle,
                tvFriendDynamic,
                tvMyDynamic
        };

        lys = new View[]{
                tvRecomment,
                rlBeautyCircle,
                tvFriendDynamic,
                tvMyDynamic
        };

        tvNorRes = new int[]{R.drawable.forum_left_normal, R.drawable.forum_center_normal, R.drawable.forum_right_normal, R.drawable.forum_right_normal};
        tvSelRes = new int[]{R.drawable.forum_left_press, R.drawable.forum_center_press, R.drawable.forum_right_press, R.drawable.forum_right_press};
    }

    private void initVp(final int cur) {
        vp = (ViewPager) findViewById(R.id.vp_beauty_circle);
        // The pager stays invisible until the first onPageSelected, so the first page is not seen
        // before the jump to cur.
        vp.setVisibility(View.INVISIBLE);
        // A limit of 4 covers all three pages besides the current one, so none of the four
        // fragments is dropped while swiping between them.
        vp.setOffscreenPageLimit(4);//预加载

        final BeautyCircleFragAdapter vpAdapter = new BeautyCircleFragAdapter(getSupportFragmentManager());
        vpAdapter
                .add(new ForumRecFra())
                .add(new ForumBetFra(vp))
                .add(new ForumDynFra())
                .add(new ForumUsrFragment());
        vp.setAdapter(vpAdapter);
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                setTabCur(i);
                // Runs on every selection, not only the first time a page is shown.
                if (vpAdapter.getItem(i) instanceof FirstListener) {
                    ((FirstListener) vpAdapter.getItem(i)).firstCall();
                }

                if (vp.getVisibility() == View.INVISIBLE){
                    vp.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // After 100 ms the pager moves to cur; with cur 1 this changes the page from 0, which
        // fires onPageSelected, highlighting the tab and making the pager visible.
        // requestFirst(cur) is then called on the adapter for that page.
        vp.postDelayed(new Runnable() {//延迟0.1s切换到初始页
            @Override
            public void run() {
                vp.setCurrentItem(cur);
                vpAdapter.requestFirst(cur);
            }
        }, (long) 100);

    }

    @Override
    public void onClick(View v) {
        // Tab clicks map to page indexes 0 to 3 with smooth scrolling, and the highlight follows
        // through onPageSelected rather than here; ly_act_left closes the screen.
        switch (v.getId()) {
            case R.id.ly_act_left:
                finish();
                break;
            case R.id.tv_beauty_circle_recomment:
                vp.setCurrentItem(0, true);
                break;
            case R.id.rl_beauty_circle:
                vp.setCurrentItem(1, true);
                break;
            case R.id.tv_beauty_circle_friend_dynamic:
                vp.setCurrentItem(2, true);
                break;
            case R.id.tv_beauty_circle_my_dynamic:
                vp.setCurrentItem(3, true);
                break;
        }
    }
}
