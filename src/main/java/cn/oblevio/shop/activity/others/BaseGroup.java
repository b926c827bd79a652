/*
 * Hosts child activities as tabs inside one window, wrapping them in a shared frame with a tinted
 * status bar, slide transitions and a small menu model. onCreate installs a fixed base layout and
 * finds its content frame. A subclass then calls setContentView with its own layout, which must
 * hold the tab container, registers pages with add and shows one with setCur. setCur starts or
 * fetches the embedded activity through the local activity manager, swaps its window's decor view
 * into the tab container, and remembers it so onResume can forward to it. Static helpers wrap JSON
 * reads, toasts and dp/px conversion.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.CastViewToActivityUtils;
import cn.oblevio.shop.utils.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.Const;
import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.activity.BaseActivityGroup;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseGroup extends BaseActivityGroup {



    /**
     * Maps each id passed to add onto the activity class that setCur starts for it. It is created
     * at the top of onCreate, so add works from beforeOnCreate onward but not before onCreate
     * runs.
     */
    private Map<String, Class<? extends BaseActivity>> framents;

    /**
     * Page shown by the last setCur call, or null before the first one.
     */
    private BaseActivity curActivity;

    private boolean ev_auto;

    public boolean is_full_screen() {
        return is_full_screen;
    }

    public void setIs_full_screen(boolean is_full_screen) {
        this.is_full_screen = is_full_screen;
    }

    private boolean is_full_screen;

    /**
     * Id of the view inside the content layout that receives pages; 0 means
     * android.R.id.tabcontent is looked up instead. It must be set before setContentView(int),
     * which reads it.
     */
    private int contentTabRes;

    public int getContentTabRes() {
        return contentTabRes;
    }

    public void setContentTabRes(int contentTabRes) {
        this.contentTabRes = contentTabRes;
    }

    /**
     * Container that setCur fills with the current page's decor view; stays null until
     * setContentView(int) has run.
     */
    ViewGroup tabContent;

    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the visible page through its onMyResume hook; before the first
        // setCur nothing is forwarded.
        if (curActivity != null) {
            curActivity.onMyResume();
        }
    }

    /**
     * Calls super.startActivity, so this class's default slide is skipped and only the given pair
     * applies; when both ids are 0 no override is made and the platform default animation plays.
     */
    public void startActivity(Intent intent, int ani_in, int ani_out) {
        super.startActivity(intent);
        if (ani_in != 0 || ani_out != 0) {
            overridePendingTransition(ani_in, ani_out);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs after super.onCreate but before the base layout is installed, so main_rl and fl_content
     * are still null here.
     */
    protected void beforeOnCreate(Bundle savedInstanceState) {
    }

    /**
     * Runs once main_rl and fl_content are found but before the tint manager exists.
     */
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    public void setTitleEnable(boolean titleEnable) {
        this.titleEnable = titleEnable;
    }

    public boolean isEv_auto() {
        return ev_auto;
    }

    public void setEv_auto(boolean ev_auto) {
        this.ev_auto = ev_auto;
    }

    private boolean titleEnable = false;


    /**
     * Writes only to the custom title view when one is present and never calls the platform
     * setTitle, so with no title view the call has no effect.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (act_tv_title != null) {
            act_tv_title.setText(title);
        }

    }


    protected RelativeLayout main_rl;
    private LinearLayout ly_act_left;
    private LinearLayout ly_act_center;

    private LinearLayout ly_act_right;
    private TextView act_tv_title;


    /**
     * Frame from the base layout that receives whatever setContentView puts in; null until
     * onCreate has installed that layout.
     */
    protected FrameLayout fl_content;

    private int actionbarRes;


    protected void setActionBarView(int actionbarRes) {
        this.actionbarRes = actionbarRes;
    }

    /**
     * Replaces everything in the content frame with the given view; null is ignored. Unlike
     * setContentView(int), no injection or tab lookup happens.
     */
    @Override
    public void setContentView(View view) {
        if (view != null) {
            fl_content.removeAllViews();
            fl_content.addView(view);
        }

    }

    /**
     * Builds one tappable entry: a 40dp-wide wrapper (80px at density 2.0) holding a text view
     * whose id is the item id and whose background is the item's icon, plus whatever addIconWord
     * adds for that icon. The item is stored as the wrapper's tag so the shared listener can
     * recover it.
     */
    private LinearLayout createItem(MenuItem menu) {
        LinearLayout ly = new LinearLayout(getApplicationContext());
        TextView button = new TextView(getApplicationContext());
        ly.addView(button);
        button.setId(menu.getId());
        button.setBackgroundResource(menu.getIcon());
        BaseActivity.addIconWord(ly, menu.getIcon());
        ly.setTag(menu);
        ly.setOnClickListener(menulsn);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip2px(this, 40), ViewGroup.LayoutParams.WRAP_CONTENT);
        ly.setLayoutParams(params);
        return ly;
    }


    /**
     * One listener serves all entries; the tag set in createItem is what tells them apart.
     */
    private View.OnClickListener menulsn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            MenuItem tag = (MenuItem) v.getTag();

            onMenuItemClick(tag);


        }
    };

    /**
     * Default handling knows only the back id; an override that does not call super loses back
     * handling.
     */
    protected void onMenuItemClick(MenuItem item) {
        switch (item.getId()) {

            case ITEM_BACK:
                backItemClick();
                break;

        }


    }

    protected void backItemClick() {
        finish();
    }

    /**
     * An override that calls super first gets the back entry as the first item.
     */
    protected void onCreateMenu(MenuItems items) {
        items.add(new MenuItem(R.drawable.top_icon_back_selector, ITEM_BACK, "ITEM_BACK"));
    }


    /**
     * Id of the back entry; any other item given -1 would also act as back.
     */
    private static final int ITEM_BACK = -1;


    /**
     * 快捷显示view中内容
     *
     * @param v
     * @param value
     */
    public static void bv(View v, Object value) {
        ViewUtil.bindView(v, value);
    }

    /**
     * 快捷显示view中内容
     *
     * @param v
     * @param value
     * @param format
     */
    public static void bv(View v, Object value, String format) {
        ViewUtil.bindView(v, value, format);
    }


    /**
     * Thin pass-throughs to the dhroid JSONUtil readers, so subclasses can read fields without
     * naming the utility.
     */
    public static String gstr(JSONObject jo, String keyName) {
        return JSONUtil.getString(jo, keyName);
    }

    public static int gint(JSONObject jo, String keyName) {
        return JSONUtil.getInt(jo, keyName);
    }

    public static float gfloat(JSONObject jo, String keyName) {
        return JSONUtil.getFloat(jo, keyName);
    }

    public static long glong(JSONObject jo, String keyName) {
        return JSONUtil.getLong(jo, keyName);
    }


    /**
     * A null array gives ""; otherwise optString, which also yields "" for an index past the end.
     */
    public static String getstr(JSONArray jsonarr, int index) {

        try {
            return jsonarr == null ? "" : jsonarr.optString(index);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return "";
    }

    /**
     * Same pattern for ints: a null array, or a missing or non-numeric entry, gives 0.
     */
    public static int getint(JSONArray jsonarr, int index) {

        try {
            return jsonarr == null ? 0 : jsonarr.optInt(index);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return 0;
    }

    public static JSONObject getObj(JSONArray jsonarr, int index) {

        return JSONUtil.getJSONObjectAt(jsonarr, index);


    }

    /**
     * Null input and unparsable text both give null, with the parse error only printed, so callers
     * must null-check the result.
     */
    public static JSONObject mkObj(String jsonObjstr) {
        try {
            return jsonObjstr == null ? null : new JSONObject(jsonObjstr);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Array counterpart of mkObj with the same null-on-failure rule.
     */
    public static JSONArray mkArray(String jsonArraystr) {
        try {
            return jsonArraystr == null ? null : new JSONArray(jsonArraystr);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }


    /**
     * Must be called after onCreate, since it fills fl_content. A zero id skips inflation but
     * still runs injection and the tab lookup. The layout is inflated with no parent, so its
     * root's layout attributes are not applied against the frame.
     */
    @Override
    public void setContentView(int layoutResID) {
        if (layoutResID != 0) {
            fl_content.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            View contentView = inflater.inflate(layoutResID, null);
            fl_content.addView(contentView);
        }

        // Runs only after the new layout is attached, and only while dhroid's global auto-inject
        // switch is on.
        if (Const.auto_inject) {
            InjectUtil.inject(this);
        }

        // An explicit contentTabRes that is not found leaves tabContent null without an error, and
        // setCur then shows nothing; only the default tabcontent lookup throws.
        if (contentTabRes != 0) {

            tabContent = (ViewGroup) fl_content.findViewById(contentTabRes);
        } else {
            tabContent = (ViewGroup) fl_content.findViewById(android.R.id.tabcontent);
            if (tabContent == null) {
                throw new RuntimeException("android.R.id.tabcontent==null or contentTabRes=0");
            }

        }

    }


    public static void toast(String str) {
        App.toast(str);
    }


    /**
     * Scales by screen density and adds 0.5 before truncating, so it rounds to nearest: 13dp at
     * density 1.5 gives 19.5+0.5=20.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Same half-up rounding in reverse: 45px at density 2.0 gives 22.5+0.5=23.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Delegates to the dhroid ActivityTack tracker rather than finishing only this group.
     */
    @Override
    public void exit() {
        ActivityTack.getInstanse().exit(getApplicationContext()); // 退出程序

    }


    public static void exit2Activity(Class<?> toClss) {
        exit2Activity(toClss, null);
    }

    /**
     * Starts toClss from the application context, which needs FLAG_ACTIVITY_NEW_TASK because it is
     * not an activity, and then asks the tracker to exit. When a bundle is given it becomes the
     * intent's extras.
     */
    public static void exit2Activity(Class<?> toClss, Bundle bundle) {
        Intent intent = new Intent(App.get(), toClss);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
        ActivityTack.getInstanse().exit(App.get());
    }


    /**
     * Every plain start slides the new screen in from the right while the current one stays put.
     * When this group is itself hosted inside another activity, the animation is set on that
     * parent, whose window is the one on screen.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);

        if (getParent() != null) {
            getParent().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        } else {
            overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }
    }


    /**
     * Applies the same right-slide as startActivity to starts that expect a result.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);

        if (getParent() != null) {
            getParent().overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        } else {
            overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }
    }


    /**
     * Closing slides this screen out to the right with no enter animation for what is revealed;
     * the animation goes to the parent when this group is embedded, as in startActivity.
     */
    @Override
    public void finish() {
        super.finish();

        if (getParent() != null) {
            getParent().overridePendingTransition(0, R.anim.base_slide_right_out);
        } else {
            overridePendingTransition(0, R.anim.base_slide_right_out);
        }
    }


    /**
     * Uses super.finish, so the default slide-out is skipped and only the given pair applies;
     * unlike finish(), it always targets this activity even when embedded.
     */
    public void finish(int ani_in, int ani_out) {
        super.finish();
        overridePendingTransition(ani_in, ani_out);
    }


    @Override
    public boolean callSubActivity(Intent it) {
        return false;
    }


    /**
     * Order matters: window flags and requestWindowFeature must come before any content is set,
     * which first happens in the super.setContentView call below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // From KitKat on, both system bars are made translucent so the layout draws beneath them;
        // the tint manager created below then colours the status-bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            /*
            "Let me draw under the system bars! "*/
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);


        }
        framents = new HashMap();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        beforeOnCreate(savedInstanceState);

        // Goes through super because this class's overrides would try to put the layout into
        // fl_content, which is still null here.
        super.setContentView(R.layout.fragment_base);

        main_rl = (RelativeLayout) findViewById(R.id.main_rl);
        fl_content = (FrameLayout) findViewById(R.id.act_fl_content);


        afterOnCreate(savedInstanceState);
        // Built after afterOnCreate, so the setSystemActBackgraound methods do nothing if called
        // from either hook.
        tintManager = new SystemBarTintManager(this);

        tintManager.setStatusBarTintEnabled(true);


        tintManager.setTintColor(getResources().getColor(R.color.tclrTipRed));


    }

    protected SystemBarTintManager tintManager;


    /**
     * Ignored until onCreate has created the tint manager; the id is passed straight to
     * setTintResource.
     */
    public void setSystemActBackgraound(int res) {
        if (tintManager != null) {
            tintManager.setTintResource(res);
        }
    }

    public void setSystemActBackgraound(Drawable drawable) {
        if (tintManager != null) {
            tintManager.setTintDrawable(drawable);
        }

    }

    /**
     * Resolves a colour resource id to its colour value before tinting.
     */
    public void setSystemActBackgraoundColor(int resColor) {
        if (tintManager != null) {
            tintManager.setTintColor(getResources().getColor(resColor));
        }

    }


    /**
     * Registers or replaces the class for an id and returns this for chaining; nothing starts
     * until setCur.
     */
    public BaseGroup add(String id, Class<? extends BaseActivity> activityType) {
        framents.put(id, activityType);
        return this;
    }

    private String curId;

    /**
     * For a registered id, asks the local activity manager to start the page under that id and
     * takes its decor view; for an unregistered id, it reuses an activity already running under
     * that id. The view replaces whatever the tab container held. If tabContent is null, the page
     * is started but not shown. Entries from add are never removed, so a registered id always
     * takes the start path.
     */
    public BaseGroup setCur(String id) {
        Class<? extends BaseActivity> baseActivity = framents.get(id);
        View contentView = null;
        if (baseActivity != null) {
            Intent intent = new Intent(getApplicationContext(), baseActivity);
            contentView = getLocalActivityManager().startActivity(id, intent).getDecorView();
        } else {
            contentView = getLocalActivityManager().getActivity(id).getWindow().getDecorView();
        }
        if (tabContent != null) {
            tabContent.removeAllViews();
            tabContent.addView(contentView);
        }
        curId = id;
        // Recovers the activity from its decor view; the cast means every page must be a
        // BaseActivity.
        Activity temp = CastViewToActivityUtils.getActivity(contentView);
        curActivity = (BaseActivity) temp;
        return this;
    }


    /**
     * Looks the page up by curId, so setCur must have run first.
     */
    @Override
    public View getCurrentView() {
        return getLocalActivityManager().getActivity(curId).getWindow().getDecorView();
    }


    /**
     * Ordered list that onCreateMenu fills; each add overload wraps its arguments in a MenuItem
     * and returns this for chaining.
     */
    public static class MenuItems {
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

        public MenuItems add(String label, int id, MenuItem.Graty graty) {
            items.add(new MenuItem(label, id, graty));
            return this;
        }
    }

    /**
     * Holder for one menu entry: icon resource, id, label and side. The side stays Left unless a
     * constructor taking a Graty or setGraty changes it.
     */
    public static class MenuItem {
        private int icon;
        private int id;
        private String label;
        private Graty graty = Graty.Left;

        public enum Graty {
            Left,
            Right
        }

        public MenuItem(String label, int id, Graty graty) {
            this.label = label;
            this.id = id;
            this.graty = graty;
        }

        public MenuItem() {

        }


        public MenuItem(String label, int id) {
            this.label = label;
            this.id = id;
        }

        public MenuItem(int icon, int id) {
            this.icon = icon;
            this.id = id;
        }

        public MenuItem(int icon, int id, String label) {
            this.icon = icon;
            this.id = id;
            this.label = label;
        }

        public MenuItem(int icon, int id, Graty graty) {
            this.icon = icon;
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
    }


    @Override
    public void showPreview() {
    }


    @Override
    public void removeView(View v) {
    }
}
