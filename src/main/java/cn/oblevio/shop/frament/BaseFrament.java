/*
 * Base Fragment that places subclass content inside a shared fragment_base layout with an
 * action-bar area and a loading indicator. It builds a default action bar from MenuItems, hands
 * out DhNet objects wired to its own loading callbacks, and starts activities with a slide
 * transition on the outermost hosting activity. The order of calls matters: setActionBarView and
 * setTitleEnable take effect in onCreateView, while setContentView and findViewById need
 * onCreateView to have run. Because the instance is retained, the inflated view is built once and
 * reused, and onDestroyView detaches it so that it can be returned again.
 */
package cn.oblevio.shop.frament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.util.PhotoUtil;

/**
 * Implementing DhNet.LoadingCallBack lets every DhNet from getDhNet call showLoading and
 * dismissLoading, which toggle pro_loading.
 */
public class BaseFrament extends Fragment implements DhNet.LoadingCallBack {

    /**
     * This class triggers InjectUtil.inject itself only from setContentView(int) when
     * Const.auto_inject is set.
     */
    @Inject
    protected EventBus bus;

    /**
     * When true, each DhNet built by either getDhNet overload has useCache() switched on.
     */
    private boolean userCache;

    /**
     * Refreshed from getUserVisibleHint on each setUserVisibleHint call.
     */
    protected boolean isVisible;

    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    public void finish() {
        getBaseActivity().finish();
    }

    /**
     * Returns the parent of the hosting activity when one exists, otherwise the hosting activity.
     * It returns null when the fragment is detached, and finish() and getPackageName dereference
     * it, so they need an attached fragment.
     */
    public Activity getBaseActivity() {
        Activity activity = null;
        FragmentActivity partentActivity = getActivity();
        if (partentActivity != null && partentActivity.getParent() != null) {
            activity = partentActivity.getParent();
        }
        if (activity == null) {
            activity = getActivity();
        }
        return activity;
    }

    public String getPackageName() {
        return getBaseActivity().getPackageName();
    }

    /**
     * The transition goes to the parent activity when one exists, the same choice getBaseActivity
     * makes; getActivity() is dereferenced, so the fragment must be attached.
     */
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        Activity parent = getActivity().getParent();
        if (parent != null) {
            parent.overridePendingTransition(R.anim.base_slide_right_in,
                    R.anim.base_slide_remain);
        } else {
            getActivity().overridePendingTransition(R.anim.base_slide_right_in,
                    R.anim.base_slide_remain);
        }
    }

    public void startActivity(Intent intent, int ani_in, int ani_out) {
        super.startActivity(intent);
        // Passing 0 for both skips the override and leaves the default transition; (R.anim.x, 0)
        // still overrides, with 0 as the exit animation.
        if (ani_in != 0 || ani_out != 0) {
            Activity parent = getActivity().getParent();
            if (parent != null) {
                parent.overridePendingTransition(ani_in,
                        ani_out);
            } else {
                getActivity().overridePendingTransition(ani_in,
                        ani_out);
            }
        }

    }

    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        Activity parent = getActivity().getParent();
        if (parent != null) {
            parent.overridePendingTransition(R.anim.base_slide_right_in,
                    R.anim.base_slide_remain);
        } else {
            getActivity().overridePendingTransition(R.anim.base_slide_right_in,
                    R.anim.base_slide_remain);
        }
    }

    public boolean isUserCache() {
        return userCache;
    }

    public void setUserCache(boolean userCache) {
        this.userCache = userCache;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A retained instance keeps contentView across configuration changes, so onCreateView
        // reuses the view instead of inflating it again.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = getUserVisibleHint();
    }

    public DhNet getDhNet() {
        DhNet dhnet = new DhNet();
        dhnet.setLoadingCallBack(this);
        if (userCache) {
            dhnet.useCache();
        }
        return dhnet;
    }

    public DhNet getDhNet(String url, Map<String, Object> par) {
        DhNet dhnet = new DhNet(url, par);
        dhnet.setLoadingCallBack(this);
        if (userCache) {
            dhnet.useCache();
        }
        return dhnet;
    }


    @Override
    public void onResume() {
        super.onResume();
        EventInjectUtil.inject(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering is skipped when ev_auto is true, but onResume still injects on every
        // resume whatever ev_auto is.
        if (!ev_auto) {
            EventInjectUtil.unInject(this);
        }
        LogUtils.log("onDestroy frament" + this.getClass().getSimpleName());
    }

    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    /**
     * 0 selects the default bar with menu items; any other value inflates that layout instead and
     * builds no menu.
     */
    private int actionbarRes;// 指定自定义actionbar布局

    private LinearLayout ly_act_center;
    private LinearLayout ly_act_left;
    private LinearLayout ly_act_right;

    private TextView act_tv_title;

    /**
     * Read only in onCreateView; it must be set before then to decide whether the action bar is
     * built at all.
     */
    private boolean titleEnable = true;

    public void setTitleEnable(boolean titleEnable) {
        this.titleEnable = titleEnable;
        // 在 onViewCreated 里调用时标题栏已经建好: 直接显示/隐藏它
        if (contentView != null) {
            // If the bar was not built in onCreateView, showing it here only reveals the
            // container, without the default menu items.
            contentView.findViewById(R.id.act_fl_actionbar).setVisibility(titleEnable ? View.VISIBLE : View.GONE);
        }
    }

    private boolean ev_auto;

    public boolean isEv_auto() {
        return ev_auto;
    }

    public void setEv_auto(boolean ev_auto) {
        this.ev_auto = ev_auto;
    }

    /**
     * Every item view stores its MenuItem as its tag, so a click is routed to onMenuItemClick with
     * that item.
     */
    private View.OnClickListener menulsn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MenuItem item = (MenuItem) v.getTag();
            onMenuItemClick(item);
        }
    };

    /**
     * Looked up only after afterOnCreate, so showLoading and dismissLoading do nothing until
     * onCreateView has finished.
     */
    protected View pro_loading;
    private View contentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        beforeOnCreate(savedInstanceState);
        // Inflated only on the first call; later calls, such as a recreated view on a retained
        // instance, reuse the same view tree.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_base,
                    null);
        }
        // Assigned before afterOnCreate, so subclasses can call setContentView from there.
        fl_content = (FrameLayout) findViewById(R.id.act_fl_content);
        if (titleEnable) {
            @SuppressWarnings("unchecked")
            ViewGroup ll = (ViewGroup) findViewById(R.id.act_fl_actionbar); // 加载actionbar
            // The bar is rebuilt on each onCreateView; clearing it first keeps a reused
            // contentView from collecting duplicate menu items.
            ll.removeAllViews();
            if (actionbarRes == 0) { // 没有传入actionbar参数
                ll.addView(getLayoutInflater().inflate(
                        R.layout.activity_shop_base_actionbar, null));

                ly_act_center = (LinearLayout) findViewById(R.id.ly_act_center);
                ly_act_left = (LinearLayout) findViewById(R.id.ly_act_left);
                ly_act_right = (LinearLayout) findViewById(R.id.ly_act_right);
                act_tv_title = (TextView) findViewById(R.id.act_tv_title);
                MenuItems items = new MenuItems();
                onCreateMenu(items);
                List<MenuItem> itemslist = items.list();
                if (items != null) {
                    for (int i = 0; i < itemslist.size(); i++) {
                        MenuItem menu = itemslist.get(i);
                        LinearLayout view = createItem(menu);
                        // Gravity defaults to Left, so the default back item and any item made
                        // without a Graty go into the left container; ly_act_center is never
                        // filled here.
                        switch (menu.getGraty()) {
                            case Left:
                                ly_act_left.addView(view);
                                break;
                            case Right:
                                ly_act_right.addView(view);
                                break;
                        }
                    }
                }

            } else {
                // With a custom bar, ly_act_* and act_tv_title stay null, so setTitle does
                // nothing.
                ll.addView(getLayoutInflater().inflate(actionbarRes, null));
            }

        }

        afterOnCreate(savedInstanceState);

        pro_loading = contentView.findViewById(R.id.pro_loading);

        return contentView;
    }

    public void setTitle(CharSequence title) {
        if (act_tv_title != null) {
            act_tv_title.setText(title);
        }
    }

    protected void setActionBarView(int actionbarRes) {
        this.actionbarRes = actionbarRes;
    }

    protected FrameLayout fl_content;

    /**
     * A null view is ignored; otherwise it replaces the previous content. fl_content is set only
     * in onCreateView, so this must run after it.
     */
    public void setContentView(View view) {
        if (view != null) {
            fl_content.removeAllViews();
            fl_content.addView(view);
        }
    }

    // 生成actionbar菜单项
    private LinearLayout createItem(MenuItem menu) {

        LinearLayout ly = new LinearLayout(App.get());

        TextView button = new TextView(App.get());
        ly.addView(button);
        button.setId(menu.getId());
        button.setBackgroundResource(menu.getIcon());
        BaseActivity.addIconWord(ly, menu.getIcon());

        ly.setTag(menu);
        ly.setOnClickListener(menulsn);

        // Fixed width of 40dp; at a density of 3.0 that is 40*3.0+0.5 = 120.5, truncated to 120
        // px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip2px(getActivity(), 40),
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        ly.setLayoutParams(params);

        return ly;
    }

    /**
     * Reserved id for the back item, so subclass menu ids should avoid -1 or they will trigger
     * backItemClick.
     */
    private static final int ITEM_BACK = -1;

    /**
     * Only ITEM_BACK is handled; subclasses that override this should call super to keep the back
     * behaviour.
     */
    protected void onMenuItemClick(MenuItem item) {
        switch (item.getId()) {
            case ITEM_BACK:
                backItemClick();
                break;
        }
    }

    protected void backItemClick() {
        // Finishes getActivity(), whereas finish() above finishes getBaseActivity(), which can be
        // the parent.
        getActivity().finish();
    }

    /**
     * Subclasses that override this without calling super lose the back item.
     */
    protected void onCreateMenu(MenuItems items) {
        items.add(new MenuItem(R.drawable.top_icon_back_selector,
                ITEM_BACK, "ITEM_BACK"));
    }

    // 定义菜单
    public static class MenuItems {

        /**
         * list() returns this backing list itself, so changes to the returned list change the
         * menu.
         */
        List<MenuItem> items = new ArrayList<MenuItem>();

        public List<MenuItem> list() {
            return items;
        }

        public MenuItems add(MenuItem item) {
            items.add(item);
            return this;
        }

        public MenuItems add(String label, int id) {
            items.add(new MenuItem(label, id));
            return this;
        }

        public MenuItems add(int icon, int id) {
            items.add(new MenuItem(icon, id));
            return this;
        }

        public MenuItems add(int icon, int id, MenuItem.Graty graty) {
            items.add(new MenuItem(icon, id, graty));
            return this;
        }
    }

    public static class MenuItem {

        private int icon;
        private int id;
        private String label;
        private Graty graty = Graty.Left;

        /**
         * Leaves icon 0, id 0, label null and gravity Left.
         */
        public MenuItem() {
            ;
        }

        public MenuItem(int icon, int id) {
            this.icon = icon;
            this.id = id;
        }

        public MenuItem(int icon, int id, Graty graty) {
            this.icon = icon;
            this.id = id;
            this.graty = graty;
        }

        public MenuItem(int icon, int id, String label) {
            this.icon = icon;
            this.id = id;
            this.label = label;
        }

        public MenuItem(String label, int id) {
            this.label = label;
            this.id = id;
        }

        public MenuItem(String label, int id, Graty graty) {
            this.label = label;
            this.id = id;
            this.graty = graty;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public Graty getGraty() {
            return graty;
        }

        public void setGraty(Graty graty) {
            this.graty = graty;
        }

        public static enum Graty {
            Left, Right
        }

    }

    public void setContentView(int layoutResID) {

        // 0 skips the content swap but still runs injection, so setContentView(0) only triggers
        // InjectUtil when Const.auto_inject is set.
        if (layoutResID != 0) {
            fl_content.removeAllViews();
            View view_content = getLayoutInflater().inflate(layoutResID, null);
            fl_content.addView(view_content);
        }

        if (Const.auto_inject) {
            InjectUtil.inject(this);
        }
    }

    public View getContentView() {
        return fl_content;
    }

    public View findViewById(int id) {
        // Searches the whole contentView, including the action bar, and fails if onCreateView has
        // not run yet.
        return contentView.findViewById(id);
    }

    public static void toast(String msg) {
        App.toast(msg);
    }

    // ----------utils------------------
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 15dp at a density of 1.5 gives 22.5+0.5 = 23.0, so 23 px.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // 100 px at a density of 3.0 gives 33.33+0.5 = 33.83, truncated to 33 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获得屏幕宽度
     *
     * @param context 上下文
     * @return the 屏幕宽
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // 退出
    public void exit() {
        ActivityTack.getInstanse().exit(App.get());
    }

    public static void exit2Activity(Class<?> toClss) {
        exit2Activity(toClss, null);
    }

    /**
     * 退出调整页面 携带参数
     *
     * @param toClss
     * @param data
     */
    public static void exit2Activity(Class<?> toClss, Bundle data) {

        Intent intent = new Intent(App.get(), toClss);
        if (data != null) {
            intent.putExtras(data);
        }
        // NEW_TASK is needed because the intent is started from the application context, not from
        // an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
        ActivityTack.getInstanse().exit(App.get());
    }

    public static Map<String, Object> getPar() {
        return UserDataUtils.getPar();
    }


    @Override
    public void showLoading() {
        if (pro_loading != null) {
            pro_loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissLoading() {
        if (pro_loading != null) {
            pro_loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing contentView from its old parent lets the retained view be returned again from
        // onCreateView; adding a view that already has a parent throws IllegalStateException.
        if (contentView != null) {
            if (contentView.getParent() != null) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
        }
    }


    /**
     * 公共的权限回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 with the first permission granted goes on; other permissions in
        // the array are not checked.
        if (101 == requestCode && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            File dir = Utils.getSDCardDir("oblevio");
            // The file name is "tmp" plus a 14-digit yyyyMMddHHmmss timestamp, so two requests
            // within the same second get the same name.
            File out_file = new File(dir, "tmp"
                    + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                    .toString());
            PhotoUtil.getPhoto(getBaseActivity(), true, 101, 100,
                    out_file);
        }
    }
}
