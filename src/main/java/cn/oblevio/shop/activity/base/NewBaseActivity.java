/*
 * Provides a template for screens. onCreate registers the activity with ActivityTack and the
 * injectors, builds a shell layout with a title bar, a loading indicator and a content frame, then
 * calls the abstract hooks in the fixed order beforeOnCreate, initView, initBundle, findViewsById,
 * addViewListen, downloadData. The setters for scrolling, title, tint, full screen and custom
 * action bar only take effect when called in beforeOnCreate or earlier, because buildContentView
 * reads them right after it. finish removes the activity from ActivityTack and plays a slide-out
 * animation.
 */
package cn.oblevio.shop.activity.base;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.EnvironmentSwitcher;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.SystemBarTintManager;

import com.umeng.analytics.game.UMGameAgent;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;

public abstract class NewBaseActivity extends FragmentActivity {

    private FrameLayout fl_content;

    protected View pro_loading;
    protected View act_fl_actionbar;
    private TextView act_tv_title;
    private View actionBarView;
    private LinearLayout ly_act_left;
    private LinearLayout ly_act_center;
    public LinearLayout ly_act_right;
    protected TextView btn_left;
    protected TextView btn_right;
    /**
     * Zero means the default bar with left and right buttons and a title. Any other layout id
     * replaces it and leaves btn_left, btn_right and the title view null.
     */
    private int actionbarResId;
    private ViewGroup contentAll;
    private boolean is_full_screen;

    private boolean scrollVEnable = false;

    private boolean titleEnable = true;
    /**
     * Read in onCreate before beforeOnCreate runs, and again in onDestroy. It must be changed
     * before onCreate so that registration and unregistration match.
     */
    private boolean even_inject_enable = true;
    private boolean isTintColor = true;


    protected abstract void findViewsById();

    protected abstract void initView();

    protected abstract void initBundle();

    protected abstract void addViewListen();

    protected abstract void downloadData();

    protected abstract void beforeOnCreate(Bundle savedInstanceState);
    private boolean isEnterAnimEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityTack.getInstanse().addActivity(this);
        if (Const.auto_inject) {
            InjectUtil.inject(this);//初始化所有注解
        }
        //初始化事件注册
        if (even_inject_enable) {
            EventInjectUtil.inject(this);
        }

        // Runs before buildContentView so a subclass can set the layout flags it reads.
        // setContentView only works after buildContentView, so a subclass sets its layout from
        // initView onward.
        beforeOnCreate(savedInstanceState);
        buildContentView();
        initView();
        initBundle();
        findViewsById();
        addViewListen();

        downloadData();


    }


    private void buildContentView() {
        // API 19 is the first level with the translucent status and navigation flags.
        // SystemBarTintManager then paints behind the status bar, while the navigation bar is left
        // untinted.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            //透明状态栏
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //透明虚拟导航栏
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            // #00000000 is a fully transparent ARGB colour, so full-screen content shows through
            // the status bar; otherwise R.color.tclrTipRed is used, unless tinting was turned off
            // with setTintColor(false).
            if (is_full_screen) {
                tintManager.setTintColor(Color.parseColor("#00000000"));
            } else {
                if (isTintColor)
                    tintManager.setTintColor(getResources().getColor(R.color.tclrTipRed));
            }
        }

        // Both shell layouts must contain act_fl_content and act_fl_actionbar, since those views
        // are used without null checks.
        if (scrollVEnable) {
            super.setContentView(R.layout.activity_base_scroll);
        } else {
            super.setContentView(R.layout.activity_base);
        }
        fl_content = (FrameLayout) findViewById(R.id.act_fl_content);
        contentAll = (ViewGroup) findViewById(R.id.contentAll);


        act_fl_actionbar = findViewById(R.id.act_fl_actionbar);
        act_fl_actionbar.setVisibility(View.VISIBLE);

        if (actionbarResId == 0) {
            ((ViewGroup) act_fl_actionbar).addView(getLayoutInflater().inflate(R.layout.base_actionbar, null));
            initTitle();//初始化title
        } else {
            actionBarView = getLayoutInflater().inflate(actionbarResId, null);
            ((ViewGroup) act_fl_actionbar).addView(actionBarView);
        }

        // The bar was made visible above, so setTitleEnable(false) made before this point hides
        // it.
        if (titleEnable)
            act_fl_actionbar.setVisibility(View.VISIBLE);
        else act_fl_actionbar.setVisibility(View.GONE);
        // With logging enabled and a switcher icon present, the icon's parent is revealed and
        // tapping the icon opens EnvironmentSwitcher.
        if (ConstUrl.LOG_ENABLE && findViewById(R.id.iv_switcher) != null) {
            ((View) findViewById(R.id.iv_switcher).getParent()).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_switcher).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EnvironmentSwitcher.startActivity(getBaseActivity());
                }
            });
        }
        // May be null when the layout has no pro_loading view; the loading methods below then do
        // nothing, and isLoading reports false.
        pro_loading = findViewById(R.id.pro_loading);

    }

    private void initTitle() {

        ly_act_center = (LinearLayout) findViewById(R.id.ly_act_center);
        // The buttons are searched within the action bar container, while the centre and title
        // views use the window-wide lookup.
        btn_left = (TextView) act_fl_actionbar.findViewById(R.id.btn_left);
        btn_right = (TextView) act_fl_actionbar.findViewById(R.id.btn_right);
        act_tv_title = (TextView) findViewById(R.id.act_tv_title);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftBtnClick();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightBtnClick();
            }
        });

    }


    /**
     * 左按钮点击
     */
    protected void onLeftBtnClick() {
        onBackPressed();
    }

    protected void onRightBtnClick() {

    }


    public void showLoading() {
        if (pro_loading != null) {
            pro_loading.setVisibility(View.VISIBLE);
        }
    }

    public void dismissLoading() {
        if (pro_loading != null) {
            pro_loading.setVisibility(View.GONE);
        }
    }

    public boolean isLoading() {
        return pro_loading == null ? false : pro_loading.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setContentView(View view) {
        // A null view is ignored and the current content kept. The layout-id overload below does
        // the same for an id of 0.
        if (view != null) {
            fl_content.removeAllViews();
            fl_content.addView(view);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        if (layoutResID != 0) {
            fl_content.removeAllViews();
            fl_content.addView(getLayoutInflater().inflate(layoutResID, null));
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Has no effect with a custom action bar, because act_tv_title is only assigned in
        // initTitle.
        if (act_tv_title != null) {
            act_tv_title.setText(title);
        }
    }

    public NewBaseActivity getBaseActivity() {
        return NewBaseActivity.this;
    }


    public boolean isScrollVEnable() {
        return scrollVEnable;
    }

    public void setScrollVEnable(boolean scrollVEnable) {
        this.scrollVEnable = scrollVEnable;
    }

    public boolean isEven_inject_enable() {
        return even_inject_enable;
    }

    public void setEven_inject_enable(boolean even_inject_enable) {
        this.even_inject_enable = even_inject_enable;
    }

    public boolean isTitleEnable() {
        return titleEnable;
    }

    public void setTitleEnable(boolean titleEnable) {
        this.titleEnable = titleEnable;
    }

    public int getActionbarResId() {
        return actionbarResId;
    }

    public void setTintColor(boolean tintColor) {
        isTintColor = tintColor;
    }

    public void setIs_full_screen(boolean is_full_screen) {
        this.is_full_screen = is_full_screen;
    }

    public void setActionbarResId(int actionbarResId) {
        this.actionbarResId = actionbarResId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the call in onPause so the analytics library can record the time spent on
        // each screen.
        UMGameAgent.onResume(this);//--友盟统计
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMGameAgent.onPause(this);//--友盟统计
    }

    @Override
    public void finish() {

        super.finish();
        // Removed from the tracked stack once it is finishing, matching the addActivity call in
        // onCreate.
        ActivityTack.getInstanse().removeActivity(this);

        Activity p = getParent();
        // When this activity is embedded in a parent activity, the transition is set on the
        // parent. Enter animation 0 means none, and the exit slides out to the right.
        if (p != null) {
            p.overridePendingTransition(0, R.anim.base_slide_right_out);
        } else {
            overridePendingTransition(0, R.anim.base_slide_right_out);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when the flag is still true, mirroring the registration made in
        // onCreate.
        if (even_inject_enable) {
            //注销事件注册
            EventInjectUtil.unInject(this);
        }
    }
}
