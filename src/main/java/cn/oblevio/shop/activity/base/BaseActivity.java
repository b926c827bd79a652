/*
 * Supplies the shared base for the app's screens. onCreate sets window flags, picks one of three
 * frame layouts and fills the title bar, either from the MenuItems list built by the overridable
 * onCreateMenu hook or from a custom layout chosen earlier with setActionBarView; root activities
 * then get a tinted status bar. Subclasses put their own layout into the content frame with
 * setContentView, which also runs field injection and the afterSetContentView hook. Requests from
 * the getDhNet factories use the activity as loading callback and are kept as weak references, so
 * onDestroy can cancel any still running. Static helpers cover one-shot extras held in the App
 * object, JSON access, dp/px conversion and slide animations.
 */
package cn.oblevio.shop.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.BaseGroup;
import cn.oblevio.shop.activity.others.EnvironmentSwitcher;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.SystemBarTintManager;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.SwipeBackLayout;
import cn.oblevio.shop.view.dialog.SmsAlertDialog;

import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseFramentActivity;
import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends BaseFramentActivity implements DhNet.LoadingCallBack {

    /**
     * Id of the default back item added by onCreateMenu; onMenuItemClick maps it to backItemClick.
     */
    private static final int ITEM_BACK = -1;
    protected View act_fl_actionbar;
    private FrameLayout fl_content;
    private ViewGroup contentAll;
    private LinearLayout ly_act_left;
    public LinearLayout ly_act_right;
    private LinearLayout ly_act_center;
    protected View pro_loading;
    private View actionBarView;
    /**
     * Zero means the default bar is built from menu items. Any other layout id is inflated
     * instead, and then ly_act_left, ly_act_right, ly_act_center and act_tv_title stay null, so
     * setTitle does nothing and getRightTextView cannot be used.
     */
    private int actionbarRes;
    @Inject
    protected EventBus bus;
    /**
     * True when the activity is not hosted inside a parent activity; only then are the translucent
     * bars and the tint manager set up.
     */
    private boolean flag_has_no_parent;
    /**
     * Read in onCreate before beforeOnCreate runs and again in onDestroy. It must hold the same
     * value both times so that inject and unInject pair up.
     */
    private boolean even_inject_enable = true;
    private boolean ev_auto;
    /**
     * When true, each DhNet made by the getDhNet factories is passed through Utils.dealCache at
     * creation. Setting it later does not affect requests already made.
     */
    private boolean isUseChache;

    private boolean isExitAnimEnable = true;
    private boolean isEnterAnimEnable = true;
    /**
     * False selects the activity_new_base layout, unless scrollVEnable wins, and skips all status
     * bar tinting.
     */
    private boolean needInitStatusBar = true;
    /**
     * Read in onCreate before beforeOnCreate, so it must be set before super.onCreate runs;
     * setting it in beforeOnCreate still changes the tint choice but not the window flag.
     */
    private boolean is_full_screen;
    public void setNeedInitStatusBar(boolean needInitStatusBar) {
        this.needInitStatusBar = needInitStatusBar;
    }

    private TextView act_tv_title;
    private SystemBarTintManager tintManager;

    public boolean is_full_screen() {
        return is_full_screen;
    }

    /**
     * 是否沉浸式状态栏
     * @param is_full_screen
     */
    public void setIs_full_screen(boolean is_full_screen) {
        this.is_full_screen = is_full_screen;
    }
    /**
     * True selects activity_base_scroll, taking precedence over needInitStatusBar for the layout
     * choice.
     */
    private boolean scrollVEnable;

    public void setScrollVEnable(boolean scrollVEnable) {
        this.scrollVEnable = scrollVEnable;
    }

    public boolean isEven_inject_enable() {
        return even_inject_enable;
    }

    public void setEven_inject_enable(boolean even_inject_enable) {
        this.even_inject_enable = even_inject_enable;
    }

    public TextView getAct_tv_title() {
        return act_tv_title;
    }

    public void setAct_tv_title(TextView act_tv_title) {
        this.act_tv_title = act_tv_title;
    }

    public void isTitleEnable(boolean b) {
        // Same effect as setTitleEnable; only the bar container's visibility depends on it, and
        // the bar views are built either way.
        titleEnable = b;
    }

    public void isSetTintColor(boolean b) {
        isTintColor = b;
    }

    private boolean titleEnable = true;
    /**
     * Used only when the activity is not full screen; then true paints the status bar with
     * R.color.tclrTipRed.
     */
    private boolean isTintColor = true;

    /**
     * Static, so one flag is shared by every BaseActivity: the next instance of any subclass to
     * reach onResume clears it and runs its own onBackRefleshCallBack.
     */
    private static boolean thisbackRefleshEnable;
    /**
     * addIgnoreView and scrollOrigin act only while this is non-null.
     */
    private SwipeBackLayout baseslipView;

    public boolean isBackRefleshEnable() {
        return thisbackRefleshEnable;
    }

    /**
     * 当前页面回来是否执行backRefleshCallBack
     * @param backRefleshEnable
     */
    public static void setBackRefleshEnable(boolean backRefleshEnable) {
        thisbackRefleshEnable = backRefleshEnable;
    }

    /**
     * 本页面回来的时候执行
     */
    protected void onBackRefleshCallBack(){

    }

    /**
     * Builds the URL with ConstUrl.get and creates the request through the static getDhNet, so the
     * context's loading callback, caching and cancel tracking apply. The response is handed to
     * callBack in doInUI; a null callBack is allowed and the response is then dropped.
     */
    public static void doPostInDialog(Context context, String method, int mothodType, Map<String, Object> params, final DhNetCallBack callBack){
        DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(method, mothodType), params);
        dhNet.doPostInDialog(new NetCallBack(context) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if(callBack != null){
                    callBack.doInUi(response);
                }
            }
        });
    }

    /**
     * Instance form of the static method above, with this activity as the context.
     */
    public void doPostInDialog(String method, int mothodType, Map<String, Object> params, final DhNetCallBack callBack){
        DhNet dhNet = BaseActivity.getDhNet(this, ConstUrl.get(method, mothodType), params);
        dhNet.doPostInDialog(new NetCallBack(this) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                if(callBack != null){
                    callBack.doInUi(response);
                }
            }
        });
    }

    public interface DhNetCallBack{
        void doInUi(Response response);
    }

    /**
     * 设置extra 数据
     * @param activityClss
     * @param data
     */
    public static void putExtras(Class activityClss, String key, Object data){
        // The key is the class's simple name joined to the given key; for example
        // putExtras(A.class, "id", 5) stores the value under "Aid" in the App object.
        App.get().putExtra(activityClss.getSimpleName() + key,data);
    }


    /**
     * 清空extra数据，之后put数据才有用。防止可能无法清空数据的情况
     * @param activityClss
     * @param <T>
     * @return
     */
    public static  <T> T getExtras(Class activityClss,String key){
        // Reads and then removes the entry, so a second call for the same class and key returns
        // null. The cast is unchecked, so a wrong target type fails where the caller assigns the
        // result.
        Object data = App.get().getExtra(activityClss.getSimpleName() + key);
        App.get().remove(activityClss.getSimpleName() + key);
        return data == null ? null : (T) data;
    }

    public <T> T getExtras(String key){
        // Uses the runtime class, so a subclass reads what was stored with putExtras under its own
        // class.
        Object data = App.get().getExtra(this.getClass().getSimpleName() + key);
        App.get().remove(getClass().getSimpleName() + key);
        return data == null ? null : (T) data;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics agent resume; paired with the onPause call.
        UMGameAgent.onResume(this);
        // Consumes the shared flag before the callback runs, so the callback fires once per
        // setBackRefleshEnable(true).
        if(thisbackRefleshEnable){
            thisbackRefleshEnable = false;
            onBackRefleshCallBack();

        }
    }
    public Map<String, Object> getPar(){
        return UserDataUtils.getPar();
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMGameAgent.onPause(this);
    }

    protected void afterOnCreate(Bundle savedInstanceState) {
    }

    public void setTitleEnable(boolean titleEnable) {
        this.titleEnable = titleEnable;
    }

    public static <T> T getInstance(Class clss) {
        // Looks up a live activity of the given class in ActivityTack; the unchecked cast means
        // the caller's variable type must match.
        return (T) ActivityTack.getInstanse().getActivityByClass(clss);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate under the same flag.
        if (even_inject_enable)
            EventInjectUtil.unInject(this);

        // Cancels every tracked request that is still reachable and not already canceled;
        // references already cleared by the garbage collector yield null and are skipped.
        for(WeakReference<DhNet> dhNetRefer : dhnettask){
            DhNet dhnet = dhNetRefer.get();
            if(dhnet != null && !dhnet.isCanceled()){
                dhnet.cancel(true);
                LogUtils.log("duohuo_DhNet", "关闭未完成的网络任务 url="+dhnet.getUrl());
            }
        }
    }

    public static void bv(View v, Object value) {
        ViewUtil.bindView(v, value);
    }

    public static void bv(View v, Object value, String type) {
        ViewUtil.bindView(v, value, type);
    }

    public static String gstr(JSONObject jo, String key) {
        return JSONUtil.getString(jo, key);
    }

    public static int gint(JSONObject jo, String key) {
        return JSONUtil.getInt(jo, key);
    }

    public static float gfloat(JSONObject jo, String key) {
        return JSONUtil.getFloat(jo, key);
    }

    public static long glong(JSONObject jo, String key) {
        return JSONUtil.getLong(jo, key);
    }

    public static String getstr(JSONArray array, int index) {
        try {
            // A null array gives an empty string; optString also gives an empty string for an
            // index out of range.
            if (array == null)
                return "";
            return array.optString(index);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getint(JSONArray array, int index) {
        int i = 0;
        try {
            // Stays 0 for a null array; optInt also gives 0 for a missing or non-numeric entry.
            if (array != null)
                i = array.optInt(index);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }

    public static JSONArray mkArray(String arrayStr) {
        JSONArray array = null;
        try {
            // Returns null both for a null string and for text that is not a valid JSON array, so
            // callers must null-check.
            if (arrayStr != null)
                array = new JSONArray(arrayStr);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // A screen hosted inside an activity group has a parent; a standalone one does not.
        if (getParent() != null){
            flag_has_no_parent = false;
        }else {
            // 作为根Activity
            flag_has_no_parent = true;
        }
        // 绘制系统View
        if (flag_has_no_parent) {
            // Translucent status and navigation flags exist from API 19; on older versions nothing
            // is set.
            if (Build.VERSION.SDK_INT >= 19) {
                Window window = getWindow();
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }

        // Event registration happens before super.onCreate, so even_inject_enable must be decided
        // before that call.
        if (even_inject_enable)
            EventInjectUtil.inject(this);
        if(is_full_screen){
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 去掉系统标题
        if (android.os.Build.VERSION.SDK_INT <= 11)
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The lines before need no view, and the lines after need the base layout set below.
        super.onCreate(savedInstanceState);
        // Restores the extras saved in onSaveInstanceState under "ex_save_data" into the intent,
        // so getIntent() still carries them after the activity is recreated.
        if (savedInstanceState != null) {
            Bundle data = savedInstanceState.getBundle("ex_save_data");
            if (data != null && getIntent() != null)
                getIntent().putExtras(data);
        }
        // Runs after super.onCreate but before the layout and bar are chosen, so it can still
        // change scrollVEnable, needInitStatusBar, actionbarRes, titleEnable and isTintColor.
        beforeOnCreate(savedInstanceState);
        if (scrollVEnable)
            super.setContentView(R.layout.activity_base_scroll);
        else if(!needInitStatusBar)
            super.setContentView(R.layout.activity_new_base);
        else
            super.setContentView(R.layout.activity_base);

        // Shows the switcher's parent and wires its click only when logging is on and the chosen
        // layout has the view.
        if (ConstUrl.LOG_ENABLE && findViewById(R.id.iv_switcher) != null) {
            ((View) findViewById(R.id.iv_switcher).getParent()).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_switcher).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EnvironmentSwitcher.startActivity(getBaseActivity());
                }
            });

        }
        // All three base layouts must hold these ids; act_fl_actionbar is used without a null
        // check.
        fl_content = (FrameLayout) findViewById(R.id.act_fl_content);
        contentAll = (ViewGroup) findViewById(R.id.contentAll);
        act_fl_actionbar = findViewById(R.id.act_fl_actionbar);
        act_fl_actionbar.setVisibility(View.VISIBLE);

        // No custom bar: inflate the standard one and look up its left, center and right
        // containers and title.
        if (actionbarRes == 0){
            ((ViewGroup) act_fl_actionbar).addView(getLayoutInflater().inflate(R.layout.activity_shop_base_actionbar, null));

            ly_act_center = (LinearLayout) findViewById(R.id.ly_act_center);
            ly_act_left = (LinearLayout) findViewById(R.id.ly_act_left);
            ly_act_right = (LinearLayout) findViewById(R.id.ly_act_right);
            act_tv_title = (TextView) findViewById(R.id.act_tv_title);

            MenuItems items = new MenuItems();
            // Subclasses fill the list here; the default adds one back icon on the left.
            onCreateMenu(items);
            List<MenuItem> itemslist = items.list();
            // The list was already taken from items above, so this check never changes the flow.
            if (items != null) {
                for (int i = 0; i < itemslist.size(); i++) {
                    MenuItem menu = itemslist.get(i);
                    // Menu items are placed by their Graty; the enum has only Left and Right, so
                    // the default branch is never reached.
                    switch (menu.getGraty()) {
                        case Left:
                            LinearLayout leftView = createItem(menu, MenuItem.Graty.Left);
                            ly_act_left.setGravity(Gravity.CENTER);
                            ly_act_left.addView(leftView);
                            // The listener belongs to the whole left container. A tap on an item's
                            // own layout goes to menulsn and onMenuItemClick, while a tap on free
                            // space in the container calls backItemClick.
                            ly_act_left.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    backItemClick();
                                }
                            });
                            break;
                        case Right:
                            LinearLayout rightView = createItem(menu, MenuItem.Graty.Right);
                            ly_act_right.addView(rightView);
                            break;
                        default:
                            break;
                    }
                }
            }
        }else {
            // Custom bar: inflated as is, with no menu items and no title lookup.
            actionBarView = getLayoutInflater().inflate(
                    actionbarRes, null);
            ((ViewGroup) act_fl_actionbar).addView(actionBarView);
        }

        // The bar was set visible above; here titleEnable decides its final state.
        if (titleEnable)
            act_fl_actionbar.setVisibility(View.VISIBLE);
        else
            act_fl_actionbar.setVisibility(View.GONE);

        // Runs after the bar is built, so title and item lookups work inside it.
        afterOnCreate(savedInstanceState);
        // Looked up only after afterOnCreate, so showLoading calls before this point find null and
        // do nothing.
        pro_loading = findViewById(R.id.pro_loading);

        // Tinting needs a root activity and needInitStatusBar; otherwise tintManager stays null
        // and every setSystemActBackgraound call does nothing.
        if (flag_has_no_parent && needInitStatusBar) {
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            if(is_full_screen){
                // Takes a color value, not a resource id, despite the method name; this one is
                // fully transparent.
                setSystemActBackgraoundColorRes(Color.parseColor("#00000000"));
            } else {
                if(isTintColor){
                    tintManager.setTintColor(getResources().getColor(R.color.tclrTipRed));
                }
            }
        }
    }

    /**
     * Takes a drawable resource id for the tint.
     */
    public void setSystemActBackgraound(int res){
        if (tintManager != null) {
            tintManager.setTintResource(res);
        }
    }

    public void setSystemActBackgraound(Drawable drawable){
        if (tintManager != null) {
            tintManager.setTintDrawable(drawable);
        }
    }

    /**
     * Takes a ready color value, as the full screen branch in onCreate passes.
     */
    public void setSystemActBackgraoundColorRes(int color){
        if (tintManager != null) {
            tintManager.setTintColor(color);
        }
    }

    /**
     * Takes a color resource id and resolves it through getResources().
     */
    public void setSystemActBackgraoundColor(int resColor){
        if (tintManager != null) {
            tintManager.setTintColor(getResources().getColor(resColor));
        }
    }

    /**
     * ViewPagers and other views are registered through different methods on the swipe layout;
     * nothing happens while it is null.
     */
    public void addIgnoreView(View view){
        if (baseslipView != null) {
            if(view instanceof ViewPager) {
                baseslipView.addViewPager((ViewPager) view);
            }else {
                baseslipView.addScroll(view);
            }
        }
    }

    protected void beforeOnCreate(Bundle savedInstanceState) {

    }

    /**
     * 调用原始窗体位置
     */
    public void scrollOrigin(){
        if(baseslipView != null){
            baseslipView.scrollOrigin();
        }
    }

    public View getActionBarView() {
        return actionBarView;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Only the bar's text view is updated; Activity's own title handling is not called, and
        // with a custom bar this does nothing.
        if(act_tv_title !=null){
            act_tv_title.setText(title);
        }

    }

    protected void setActionBarView(int actionbarRes) {
        // Read once in onCreate after beforeOnCreate, so it must be called before then, for
        // example inside beforeOnCreate.
        this.actionbarRes = actionbarRes;
    }

    @Override
    public void setContentView(View view) {
        // Needs the base layout from onCreate, since fl_content is null before it. A null view
        // keeps the current content, but injection and afterSetContentView still run.
        if (view != null) {
            fl_content.removeAllViews();
            fl_content.addView(view);
        }

        if (Const.auto_inject)
            InjectUtil.inject(this);
        afterSetContentView();
    }

    public ViewGroup getContentAll() {
        return contentAll;
    }

    public void setContentAll(ViewGroup contentAll) {
        this.contentAll = contentAll;
    }

    public FrameLayout getContentView() {
        return fl_content;
    }

    public TextView getRightTextView(int id){
        // Works for items whose id was set on their button in createItem; it returns null if no
        // view has that id.
        return (TextView) ly_act_right.findViewById(id);
    }

    private View.OnClickListener menulsn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The item's layout carries its MenuItem as tag, set in createItem.
            MenuItem item = (MenuItem) v.getTag();
            onMenuItemClick(item);
        }
    };

    private LinearLayout createItem(MenuItem menu, MenuItem.Graty graty) {
        // Builds one bar item: a layout wrapping a TextView that carries the label or icon, with
        // the MenuItem as tag and the shared click listener.
        LinearLayout ly = new LinearLayout(getApplicationContext());
        TextView button = new TextView(getApplicationContext());
        LinearLayout.LayoutParams paramsbutton;
        // Left icons get a fixed 20 x 20 dp box; right items wrap their content.
        if (graty == MenuItem.Graty.Left) {
            paramsbutton = new LinearLayout.LayoutParams(
                    dip2px(this, 20),dip2px(this, 20));
        } else{
            paramsbutton = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        button.setLayoutParams(paramsbutton);
        ly.addView(button);

        button.setGravity(Gravity.CENTER);
        button.setText(menu.getLabel());
        // A text size of 0 keeps the TextView default; MenuItem starts at 16.
        if(menu.getTextSize() != 0){
            button.setTextSize(menu.getTextSize());
        }
        button.setTextColor(Color.WHITE);
        button.setId(menu.getId());
        // Icon 0 clears any background, leaving a text-only item.
        if(menu.getIcon() != 0) {
            button.setBackgroundResource(menu.getIcon());
        } else {
            button.setBackgroundDrawable(null);
        }
        // Width and height are in dp; for example 30 at density 2.0 becomes 60 px. Zero keeps the
        // size from the layout params.
        if(menu.getWidth() != 0) {
            button.setWidth(BaseActivity.dip2px(getBaseActivity(), menu.getWidth()));
        }
        if(menu.getHeight() != 0) {
            button.setHeight(BaseActivity.dip2px(getBaseActivity(), menu.getHeight()));
        }
        ly.setTag(menu);
        ly.setOnClickListener(menulsn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ly.setLayoutParams(params);
        menu.setItemView(button);
        // Only items without a label get an icon word, and the word stays null when the icon is
        // not in the table.
        if (menu.getLabel() == null)
            menu.word = addIconWord(ly, menu.getIcon());
        // Keyed by the id as a string; two items with the same id keep only the later one for
        // getItemById.
        mapitems.put(menu.getId() + "", menu);
        return ly;
    }


    /**
     * Parallel arrays: the icon at index i has the word at index i, so both must keep the same
     * length and order.
     */
    private static final int[] WORD_ICONS = {R.drawable.top_icon_back_selector, R.drawable.forum_search,
            R.drawable.btshare, R.drawable.btn_2wei_scan, R.drawable.nav_message, R.drawable.post_detailadd,
            R.drawable.fastaddiocon};
    private static final String[] ICON_WORDS = {"返回", "搜索", "分享", "扫码", "私信", "发帖", "添加"};

    /** The word of a title-bar icon (the pictures are plain placeholders), or null. */
    public static String iconWord(int icon) {
        // Linear search; returns the word of the first matching icon, or null for any icon not
        // listed, 0 included.
        for (int i = 0; i < WORD_ICONS.length; i++)
            if (WORD_ICONS[i] == icon) return ICON_WORDS[i];
        return null;
    }

    /**
     * The bar builders put an unlabelled icon's word in white under its placeholder inside the
     * item's layout ly, so a tap on it reaches the item. Returns the word, or null if it has none.
     */
    public static TextView addIconWord(LinearLayout ly, int icon) {
        String text = iconWord(icon);
        if (text == null) return null;
        TextView word = new TextView(ly.getContext());
        word.setText(text);
        word.setTextColor(Color.WHITE);
        word.setTextSize(12);
        word.setPadding(dip2px(ly.getContext(), 4), 0, dip2px(ly.getContext(), 4), 0);
        // Turns the item layout vertical so the word sits under the button, centred horizontally.
        ly.setOrientation(LinearLayout.VERTICAL);
        ly.setGravity(Gravity.CENTER_HORIZONTAL);
        ly.addView(word, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        return word;
    }

    /**
     * 判断用户设置使用缓存
     * @param isUseChache
     */
    public void useChache(boolean isUseChache){
        // Must be set before the requests are made, since the factories read it when each DhNet is
        // created.
        this.isUseChache = isUseChache;
    }

    protected void onMenuItemClick(MenuItem item) {
        // Only ITEM_BACK is handled here. An override that does not call super loses back handling
        // for taps on the back item itself, because that tap is consumed by the item's listener
        // and never reaches the container listener.
        switch (item.getId()){
            case ITEM_BACK:
                backItemClick();
                break;
            default:
                break;
        }
    }

    /**
     * 返回键点击事件
     */
    public void backItemClick(){
        // Goes through the overridden finish, so the exit slide animation applies.
        finish();
    }

    protected void onCreateMenu(MenuItems items) {
        // Overrides replace this list; calling super keeps the back item as the first entry.
        items.add(new MenuItem(R.drawable.top_icon_back_selector, ITEM_BACK));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Resource id 0 keeps the current content; injection and afterSetContentView still run.
        if (layoutResID != 0) {
            fl_content.removeAllViews();
            View layout = getLayoutInflater().inflate(layoutResID, null);
            fl_content.addView(layout);
        }
        if (Const.auto_inject)
            InjectUtil.inject(this);
        afterSetContentView();
    }

    public void afterSetContentView() {

    }

    public static void toast(String msg) {
        App.toast(msg);
    }

    public void onMyResume() {

    }

    // 创建菜单项
    public static class MenuItem {
        /**
         * Describes one bar item; the field defaults apply to any constructor that does not set
         * the value (Left placement, text size 16, width and height 0 meaning unchanged).
         */
        private String label;
        private int id;
        private Graty graty = Graty.Left;
        private int icon;
        private int textSize = 16;
        private int width;
        private int height;

        public MenuItem() {
            super();
            this.graty = Graty.Left;
        }

        public MenuItem(int icon, int id) {
            super();
            this.graty = Graty.Left;
            this.icon = icon;
            this.id = id;

        }

        /**
         * No Graty here, so the item stays on the left.
         */
        public MenuItem(int icon, int id, int width, int height) {
            super();
            this.icon = icon;
            this.id = id;
            this.width = width;
            this.height = height;
        }

        public MenuItem(int icon, int id, Graty graty) {
            super();
            this.icon = icon;
            this.id = id;
            this.graty = graty;
        }

        public MenuItem(int icon, int id, Graty graty, int textSize) {
            super();
            this.icon = icon;
            this.id = id;
            this.graty = graty;
            this.textSize = textSize;
        }


        public MenuItem(int icon, int id, Graty graty, int width, int height) {
            super();
            this.icon = icon;
            this.id = id;
            this.graty = graty;
            this.width = width;
            this.height = height;
        }

        /**
         * Having both an icon and a label means no icon word is added under it.
         */
        public MenuItem(int icon, int id, String label) {
            super();
            this.icon = icon;
            this.id = id;
            this.label = label;

        }


        public MenuItem(String label, int id) {
            super();
            this.label = label;
            this.id = id;

        }


        public MenuItem(String label, int id, Graty graty) {
            super();
            this.label = label;
            this.id = id;
            this.graty = graty;
        }

        public MenuItem(String label, int id, Graty graty, int textSize) {
            super();
            this.label = label;
            this.id = id;
            this.graty = graty;
            this.textSize = textSize;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public enum Graty {
            Left, Right
        }


        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            // Also updates the views already in the bar: the background and, if present, the icon
            // word, which becomes empty when the new icon has no word.
            this.icon = icon;
            if (button != null)
                button.setBackgroundResource(icon);
            if (word != null)
                word.setText(iconWord(icon));
        }


        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }


        /**
         * Set by createItem through setItemView; while null, setIcon only stores the value.
         */
        private TextView button;
        /** The icon's word under the button, set by createItem for an item without a label. */
        TextView word;

        public void setItemView(TextView button) {
            this.button = button;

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

    }

    public static class MenuItems {
        /**
         * Items are added to the bar in list order, so the order of add calls is the order on
         * screen within each side.
         */
        List<MenuItem> items = new ArrayList<MenuItem>();

        public List<MenuItem> list() {
            return items;
        }

        /**
         * Each add returns this so calls can be chained.
         */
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


        public MenuItems add(String label, int id, MenuItem.Graty graty) {
            items.add(new MenuItem(label, id, graty));
            return this;
        }

        public MenuItems add(String label, int id, MenuItem.Graty graty, int textSize) {
            items.add(new MenuItem(label, id, graty, textSize));
            return this;
        }


        public MenuItems add(int icon, int id, MenuItem.Graty graty) {
            items.add(new MenuItem(icon, id, graty));
            return this;
        }

        public MenuItems add(int icon, int id, MenuItem.Graty graty, int width, int height) {
            items.add(new MenuItem(icon, id, graty, width, height));
            return this;
        }

    }

    public MenuItem getItemById(int id) {
        // Returns null for an id never built into the bar, which includes every id when a custom
        // bar layout is used.
        return mapitems.get(id + "");
    }

    Map<String, MenuItem> mapitems = new HashMap<String, MenuItem>();

    /*** 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
    public static int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating; for example 20 dp at
        // density 1.5 gives 30 + 0.5 = 30.5, truncated to 30.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int dip2px(Context context, int dpValue) {
        // Same math for int input, so callers passing whole dp values get the same result as the
        // float form.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 获取屏幕宽度像素
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 获取屏幕高度像素
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /*** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
    public static int px2dip(Context context, float pxValue) {
        // Inverse of dip2px with the same rounding; for example 45 px at density 1.5 gives 30 +
        // 0.5 = 30.5, truncated to 30.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public void exit() {
        // Delegates closing to ActivityTack with the application context.
        ActivityTack.getInstanse().exit(getApplicationContext());
    }



    /**
     * 跳转到制定Activity
     * @param toClss
     */
    public static void exit2Activity(Class<?> toClss){
        // Same as the two-argument form with no extras.
        exit2Activity(toClss,null);
    }

    public static void exit2Activity(Class<?> toClss,Bundle data){
        // Started from the application context, which is why FLAG_ACTIVITY_NEW_TASK is set. The
        // new screen is started before the tracked activities are closed.
        Intent intent = new Intent(App.get(), toClss);
        if(data != null){
            intent.putExtras(data);
        }

        // 添加新的task
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // 上一个activity会finish
        App.get().startActivity(intent);
        ActivityTack.getInstanse().exit();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // In an activity group the transition is set on the parent, the activity that owns the
        // window; otherwise on this one.
        if (isEnterAnimEnable) {
            Activity parent = getParent();
            if (parent != null) {
                parent.overridePendingTransition(R.anim.base_slide_right_in,
                        R.anim.base_slide_remain);
            } else {
                overridePendingTransition(R.anim.base_slide_right_in,
                        R.anim.base_slide_remain);
            }
        }
    }

    public void startActivity(Intent intent, int ani_in, int ani_out) {
        super.startActivity(intent);

        // If both ids are 0, no transition is overridden and the system default applies.
        if (ani_in != 0 || ani_out != 0) {
            Activity parent = getParent();
            if (parent != null) {
                parent.overridePendingTransition(ani_in,
                        ani_out);
            } else {
                overridePendingTransition(ani_in,
                        ani_out);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        // Same enter slide as startActivity, applied to result-returning starts.
        if (isEnterAnimEnable) {
            Activity parent = getParent();
            if (parent != null) {
                parent.overridePendingTransition(R.anim.base_slide_right_in,
                        R.anim.base_slide_remain);
            } else {
                overridePendingTransition(R.anim.base_slide_right_in,
                        R.anim.base_slide_remain);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        Activity parent = getParent();
        // Enter id 0 means the screen being revealed gets no animation; this one slides out to the
        // right.
        if (isExitAnimEnable) {
            if (parent != null) {
                parent.overridePendingTransition(0,
                        R.anim.base_slide_right_out);
            } else {
                overridePendingTransition(0,
                        R.anim.base_slide_right_out);
            }
        }
    }

    public void finish(int ani_in, int ani_out) {
        super.finish();
        // If both ids are 0, the transition is left as it is.
        if (ani_in != 0 || ani_out != 0) {
            Activity parent = getParent();
            if (parent != null) {
                parent.overridePendingTransition(ani_in,
                        ani_out);
            } else {
                overridePendingTransition(ani_in,
                        ani_out);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Weak references let finished requests be collected; onDestroy walks this list to cancel
     * those still running.
     */
    List<WeakReference<DhNet>> dhnettask = new ArrayList<WeakReference<DhNet>>();

    public DhNet getDhNet() {
        // Registers this activity as loading callback and for cancel tracking, and applies caching
        // when useChache(true) was set.
        DhNet dhnet = new DhNet();
        dhnet.setLoadingCallBack(this);
        if (isUseChache()) {
            Utils.dealCache(dhnet);
        }
        dhnettask.add(new WeakReference<DhNet>(dhnet));
        return dhnet;
    }

    public DhNet getDhNet(String url, Map<String, Object> par) {
        // Same as the no-argument form, but with URL and parameters given up front.
        DhNet dhnet = new DhNet(url, par);
        dhnet.setLoadingCallBack(this);
        if (isUseChache()) {
            Utils.dealCache(dhnet);
        }
        dhnettask.add(new WeakReference<DhNet>(dhnet));

        return dhnet;
    }

    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the intent's extras, which may be null, so onCreate can put them back after
        // recreation.
        outState.putBundle("ex_save_data", getIntent().getExtras());
    }

    @Override
    public void showLoading() {
        // Called through DhNet.LoadingCallBack; does nothing before pro_loading has been looked up
        // or when the layout lacks it.
        if (pro_loading != null){
            pro_loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismissLoading() {
        if (pro_loading != null){
            pro_loading.setVisibility(View.GONE);
        }
    }

    public boolean isLoading() {
        // True only while the loading view exists and is visible.
        return pro_loading != null
                && pro_loading.getVisibility() == View.VISIBLE;
    }

    public static DhNet getDhNet(Context context, String url, Map<String,Object> par) {
        DhNet dhnet = new DhNet(url, par);
        // For an activity group, the current child activity is used, so the loading indicator and
        // tracking belong to the visible screen.
        if (context instanceof BaseGroup) {
            BaseGroup group = (BaseGroup) context;
            context = group.getCurrentActivity();
        }
        if (context instanceof DhNet.LoadingCallBack) {
            dhnet.setLoadingCallBack((DhNet.LoadingCallBack) context);
        }
        // A plain Context that is not a BaseActivity gets neither caching nor cancel tracking.
        if (context instanceof BaseActivity) {
            BaseActivity base = (BaseActivity) context;
            if (base.isUseChache()) {
                Utils.dealCache(dhnet);
            }
            base.dhnettask.add(new WeakReference<DhNet>(dhnet));

        }
        return dhnet;
    }

    /**
     * Same wiring as getDhNet for SmsAlertDialog.MyDhNet; it is tracked in the same DhNet list, so
     * onDestroy cancels it too.
     */
    public static SmsAlertDialog.MyDhNet getMyDhNet(Context context, String url, Map<String,Object> par) {
        SmsAlertDialog.MyDhNet dhnet = new SmsAlertDialog.MyDhNet(url, par);
        if (context instanceof BaseGroup) {
            BaseGroup group = (BaseGroup) context;
            context = group.getCurrentActivity();
        }
        if (context instanceof DhNet.LoadingCallBack) {
            dhnet.setLoadingCallBack((DhNet.LoadingCallBack) context);
        }
        if (context instanceof BaseActivity) {
            BaseActivity base = (BaseActivity) context;
            if (base.isUseChache()) {
                Utils.dealCache(dhnet);
            }
            base.dhnettask.add(new WeakReference<DhNet>(dhnet));

        }
        return dhnet;
    }

    public boolean isUseChache() {
        return isUseChache;
    }

    public static void toastDebug(String msg){
        // The toast appears only when logging is on, while the log line is written in every case.
        if (ConstUrl.LOG_ENABLE) {
            BaseActivity.toast("注外网不显示的信息：" + msg);
        }
        LogUtils.log("注外网不显示的信息：" + msg);
    }

    public boolean isExitAnimEnable() {
        return isExitAnimEnable;
    }

    /**
     * 设置退出动画
     * @param isExitAnimEnable
     */
    public void setIsExitAnimEnable(boolean isExitAnimEnable) {
        this.isExitAnimEnable = isExitAnimEnable;
    }

    public boolean isEnterAnimEnable() {
        return isEnterAnimEnable;
    }

    /**
     * 设置进入动画
     *
     * @param isEnterAnimEnable
     */
    public void setIsEnterAnimEnable(boolean isEnterAnimEnable) {
        this.isEnterAnimEnable = isEnterAnimEnable;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles request code 101 only. It proceeds when the first result is a grant; empty or
        // denied results do nothing.
        if(requestCode == 101){
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The target file name is "tmp" followed by a 14-digit yyyyMMddHHmmss timestamp,
                // inside the "oblevio" directory from Utils.getSDCardDir; it is then passed to
                // PhotoUtil.getPhoto with request code 101.
                File dir = Utils.getSDCardDir("oblevio");
                // 产生保存信息的文件
                File tempfile = new File(dir, "tmp"
                        + new SimpleDateFormat("yyyyMMddHHmmss")
                        .format(new Date()).toString());
                PhotoUtil.getPhoto(getBaseActivity(), true, 101, 100, tempfile);
            }
        }
    }
}
