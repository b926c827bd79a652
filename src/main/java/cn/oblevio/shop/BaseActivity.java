/*
 * Wraps every screen in a shared template. onCreate applies window flags and a status-bar tint,
 * optionally attaches a swipe-to-close layout, inflates a plain or scrolling frame and builds an
 * action bar from onCreateMenu items. Subclasses then place their own layout into the content
 * frame through the overridden setContentView. Hooks run as beforeOnCreate, then template
 * building, then afterOnCreate, so flags that shape the template belong in beforeOnCreate.
 * Requests from getDhNet drive the loading indicator and are tracked weakly so onDestroy can
 * cancel unfinished ones.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.SystemBarTintManager;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.SwipeBackLayout;

import com.umeng.analytics.game.UMGameAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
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
import net.duohuo.dhroid.util.NetworkUtils;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  所有的的活动Activity的基类
 * 1.内容View统一布局模板 增加actionbar
 * 2.关闭activity的统一方法 exit
 * 3.多个activity间参数的传递
 */
public class BaseActivity extends BaseFramentActivity implements DhNet.LoadingCallBack {
	/**
	 * Id of the default back item added by onCreateMenu; onMenuItemClick matches it to
	 * backItemClick.
	 */
	private static final int ITEM_BACK = -1;
	private LinearLayout ly_act_left;
	/**
	 * This container, ly_act_left and ly_act_center are assigned only when the built-in action bar
	 * is inflated (titleEnable true and actionbarRes 0); otherwise they stay null.
	 */
	public LinearLayout ly_act_right;
	private LinearLayout ly_act_center;
	private TextView act_tv_title;
	private FrameLayout fl_content;
	/**
	 * Read once in onCreate to choose activity_base_scroll over activity_base; changing it after
	 * that step has no effect.
	 */
	private boolean scrollVEnable;
	protected View pro_loading;
	private boolean ev_auto;
	private boolean isUseChache;
	private View actionBarView;
	/**
	 * Layout id of a custom action bar; 0 keeps the built-in bar with menu items, while any other
	 * value replaces it and no menu items are created.
	 */
	private int actionbarRes;
	private ViewGroup contentAll;
	/**
	 * onCreate reads this before beforeOnCreate runs, for FLAG_FULLSCREEN, and again after it, to
	 * choose the status-bar tint color.
	 */
	private boolean is_full_screen;
	private SwipeBackLayout baseslipView;
	private SensorManager sensorManager;// 摇一摇
	private Vibrator vibrator;
	private ShakeListener shakeListener;
	@Inject
	protected EventBus bus;

	public boolean is_full_screen() {
		return is_full_screen;
	}

	public void setIs_full_screen(boolean is_full_screen) {
		this.is_full_screen = is_full_screen;
	}

	public void setScrollVEnable(boolean scrollVEnable) {
		this.scrollVEnable = scrollVEnable;
	}

	/**
	 * When true, onCreate registers this activity with EventInjectUtil and onDestroy unregisters
	 * it, so the value should be the same at both points.
	 */
	private boolean even_inject_enable=true;
	public boolean isEven_inject_enable() {
		return even_inject_enable;
	}

	public void setEven_inject_enable(boolean even_inject_enable) {
		this.even_inject_enable = even_inject_enable;
	}

	private boolean backFinishEnable=true;
    private boolean isEnterAnimEnable =true;
    private boolean isExitAnimEnable =true;
	public boolean isBackFinishEnable() {
		return backFinishEnable;
	}

	/**
	 * Besides storing the flag, paints the decor view with cBg, taking the container window's
	 * decor when this window is nested in another. The flag is only read at the swipe-layout step
	 * of onCreate.
	 */
	public void setBackFinishEnable(boolean backFinishEnable) {
		this.backFinishEnable = backFinishEnable;
		if(getWindow().getContainer()!=null){
			getWindow().getContainer().getDecorView().setBackgroundColor(getResources().getColor(R.color.cBg));
		}else{
			getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.cBg));
		}
	}

	public TextView getAct_tv_title() {
		return act_tv_title;
	}

	public void setAct_tv_title(TextView act_tv_title) {
		this.act_tv_title = act_tv_title;
	}

	/**
	 * 返回本页面时是否回调 onBackRefleshCallBack
	 */
	private static boolean thisbackRefleshEnable;
	/**
	 * The flag is static and so shared by every BaseActivity: whichever instance resumes next
	 * consumes it, clears it and runs its own onBackRefleshCallBack.
	 */
	public boolean isBackRefleshEnable() {
		return thisbackRefleshEnable;
	}

	/**
	 * 设为true时，resume事件中手动回调 onBackRefleshCallBack
	 * @param backRefleshEnable
	 */
	public static void setBackRefleshEnable(boolean backRefleshEnable) {
		thisbackRefleshEnable = backRefleshEnable;
	}
	/**
	 * 需要手动调用 setBackRefleshEnable
	 */
	protected void onBackRefleshCallBack() {
		
	}
	

	/**
	 * Receives only the Response; the transfer value that NetCallBack.doInUI gets is dropped.
	 */
	public static interface DhNetCallBack{
		public void doInUi(Response rsp);
	}
	/**
	 * Goes through getDhNet(Context, ...), so the request is tracked and shows loading only when
	 * ctx is, or as a BaseGroup currently hosts, a BaseActivity or LoadingCallBack. A null
	 * callBack means the response is ignored.
	 */
	public static void doPostInDialog(Context ctx, String method, ConstUrl.TYPE mothodType, Map<String, Object> params,
			final DhNetCallBack callBack) {
		DhNet net = getDhNet(ctx, ConstUrl.get(method, mothodType), params);
		net.doPostInDialog(new NetCallBack(ctx) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if(callBack!=null){
					callBack.doInUi(response);
				}
			}
		});
	}
	/**
	 * 网络请求在对话框中执行
	 * @param method 请求的服务方法
	 * @param mothodType 请求地址的类型
	 * @param params 网络请求的参数
	 * @param callBack
	 */
	public void doPostInDialog(String method, ConstUrl.TYPE mothodType, Map<String, Object> params,
			final DhNetCallBack callBack) {
		// The URL comes from ConstUrl.get(method, mothodType), and the request is tracked by this
		// activity for cancellation in onDestroy.
		DhNet net = getDhNet(this, ConstUrl.get(method, mothodType), params);
		net.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if(callBack!=null){
					callBack.doInUi(response);
				}
			}
		});
	}
	
	//--------跳转的activity参数传递
	/**
	 * 解决不能直接传递对象所用
	 * @param activityClss 本类型
	 * @param key
	 * @param data
	 */
	public static void putExtras(Class activityClss, String key, Object data) {
		// Stores the object in App under the target class's simple name followed by key. For
		// example, simple name "Foo" and key "id" give the key "Fooid". The receiver must read it
		// with the same class and key.
		App.get().putExtra(activityClss.getSimpleName() + key, data);
	}
	public static <T> T  getExtras(Class activityClss, String key) {
		// Reading removes the entry, so each put can be read once; a second read or an unknown key
		// returns null. The cast is unchecked, so a type mismatch shows up as ClassCastException
		// where the result is assigned.
		Object data = App.get().getExtra(activityClss.getSimpleName() + key);
		App.get().remove(activityClss.getSimpleName() + key);
		if (data == null) {
			data = null;
		}
		return (T) data;
	}
	public <T> T getExtras(String key) {
		// Keyed by the runtime class's simple name, so this finds only data put with exactly this
		// class, not with a superclass.
		Object data = App.get().getExtra(getClass().getSimpleName() + key);
		App.get().remove((getClass().getSimpleName() + key));
		if (data == null) {
			data = null;
		}
		return (T) data;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the UMGameAgent.onPause call in onPause.
		UMGameAgent.onResume(this);
		if(!NetworkUtils.isNetworkAvailable()){
		}
		// The flag is cleared before the callback, so a callback that sets it again arms it for
		// the next resume.
		if(thisbackRefleshEnable){
			thisbackRefleshEnable = false;
			onBackRefleshCallBack();
		}
	}

	/**
	 * 获得固有的请求参数
	 * @return
	 */
	public Map<String,Object> getPar(){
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
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 在活动oncreate 完成 后立即调用 可以刷新ActionBarView
	 * 
	 * @param savedInstanceState
	 */
	protected void afterOnCreate(Bundle savedInstanceState) {
	}
	private boolean titleEnable=true;
	public void setTitleEnable(boolean titleEnable) {
		this.titleEnable = titleEnable;
	}

	public boolean isEv_auto() {
		return ev_auto;
	}

	public void setEv_auto(boolean ev_auto) {
		this.ev_auto = ev_auto;
	}

	private static BaseActivity instance;
	/**
	 * Unchecked cast of the activity that last ran onCreate; it is null before any onCreate and
	 * after any onDestroy.
	 */
	public static<T> T getInstance() {
		return (T)instance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(even_inject_enable){
			EventInjectUtil.unInject(this);
		}
		// Cancels each tracked request whose DhNet is still reachable and not yet canceled,
		// logging its URL; references already collected return null and are skipped.
		for(WeakReference<DhNet> dhNetRefer:dhnettask){
			DhNet dhnet=dhNetRefer.get();
			if (dhnet!=null&&!dhnet.isCanceled()){
				dhnet.cancel(true);
				LogUtils.log("duohuo_DhNet", "关闭未完成的网络任务 url=" + dhnet.getUrl());
			}
		}
		instance=null;
	}
	/**
	 * 绑定数据到视图
	 * @param v
	 * @param value
	 */
	public static void bv(View v,Object value){
		ViewUtil.bindView(v, value);
	}
	/**
	 * 绑定数据到视图
	 * @param v
	 * @param value
	 * @param dateFormat
	 */
	public static void bv(View v, Object value, String dateFormat) {
		ViewUtil.bindView(v, value, dateFormat);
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

	public static String getstr(JSONArray array,int i){
		// A null array yields "", JSONArray.optString also returns "" for an index out of range,
		// and any exception is logged and yields "".
		try {
			return  array==null?"":array.optString(i);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	public static int getint(JSONArray array,int i){
		// Returns 0 for a null array, an index out of range or a value optInt cannot convert.
		int res=0;
		if(array!=null){
			try {
				res = array.optInt(i);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	public static JSONObject getObj(JSONArray array,int i){
		return JSONUtil.getJSONObjectAt(array, i);
	}
	/**
	 * A null string, or text that fails to parse, returns null after logging, so callers must
	 * null-check the result.
	 */
	public static JSONObject mkObj(String objstr){
		JSONObject object=null;
		if(objstr!=null){
			try {
				object=new JSONObject(objstr);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return object;
	}
	/**
	 * Same contract as mkObj, for JSON arrays.
	 */
	public static JSONArray mkArray(String arrayStr){
		JSONArray array=null;
		if(arrayStr!=null){
			try {
				array=new JSONArray(arrayStr);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	/**
	 * True for a top-level activity; a child hosted in a parent activity skips the translucent
	 * bars and the tint manager.
	 */
	private boolean flag_has_no_parent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		flag_has_no_parent=true;
		if (getParent()!=null){
			flag_has_no_parent=false;
		}
		// Translucent status and navigation bars exist from API 19 and let content extend behind
		// them; the tint manager at the end of onCreate then colors the status bar area.
		if (flag_has_no_parent &&  Build.VERSION.SDK_INT >= 19) {
			Window window=getWindow();
			//设置透明状态栏,这样才能让 ContentView 向上
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//设置透明导航栏
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}

		// Event injection, the static instance and the full-screen flag are set before
		// super.onCreate, and before beforeOnCreate can change any flag.
		if(even_inject_enable){
			EventInjectUtil.inject(this);
		}
		instance=this;
		if(is_full_screen){
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// requestWindowFeature has to run before a content view is set, hence its place ahead of
		// super.onCreate and the layout inflation; it is applied only up to Honeycomb.
		if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.HONEYCOMB){
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		super.onCreate(savedInstanceState);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Restores intent extras that onSaveInstanceState stored under "ex_save_data", so a
		// recreated activity still carries its original arguments when beforeOnCreate and
		// afterOnCreate read them.
		if(savedInstanceState!=null){
			//恢复保存的intent参数
			Bundle extras=savedInstanceState.getBundle("ex_save_data");
			if(extras!=null && getIntent()!=null){
				getIntent().putExtras(extras);
			}
		}
		beforeOnCreate(savedInstanceState);//注意backFinish有可能在beforeOnCreate 方法中进行设置

		// When the swipe layout is skipped, baseslipView stays null and addIgnoreView and
		// scrollOrigin do nothing.
		if(backFinishEnable){//有的界面放入其中会滚动，所以有的界面可以关闭执行
			baseslipView = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base, null);
			baseslipView.attachToActivity(this);
		}

		if(scrollVEnable){
			super.setContentView(R.layout.activity_base_scroll);
		}else{
			super.setContentView(R.layout.activity_base);
		}
		// With LOG_ENABLE, the switcher icon in the base layout becomes a visible shortcut to
		// ShakeDebugActivity.
		if(ConstUrl.LOG_ENABLE&&this.findViewById(R.id.iv_switcher)!=null){
			this.findViewById(R.id.iv_switcher).setVisibility(View.VISIBLE);
			this.findViewById(R.id.iv_switcher).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ShakeDebugActivity.startActivity(getBaseActivity(),"","");
				}
			});
		}

		// fl_content exists only from here on, so setContentView called earlier, for example from
		// beforeOnCreate, would use a null frame.
		fl_content = (FrameLayout) this.findViewById(R.id.act_fl_content);
		contentAll = (ViewGroup) this.findViewById(R.id.contentAll);
        if(titleEnable){
            ((ViewGroup) this.findViewById(R.id.act_fl_actionbar)).setVisibility(View.VISIBLE);
            // 设置actionbar
            if (actionbarRes == 0) {
                ((ViewGroup) this.findViewById(R.id.act_fl_actionbar)).addView(this.getLayoutInflater().inflate(
                        R.layout.activity_base_actionbar, null));
                ly_act_center = (LinearLayout) this.findViewById(R.id.ly_act_center);
                ly_act_left = (LinearLayout) this.findViewById(R.id.ly_act_left);
                ly_act_right = (LinearLayout) this.findViewById(R.id.ly_act_right);
                act_tv_title = (TextView) findViewById(R.id.act_tv_title);
                // Items come from onCreateMenu, whose default adds a left back icon with id
                // ITEM_BACK; subclasses override it to replace or extend the list. Each item
                // becomes a clickable view placed, in list order, in the left or right container
                // according to its Graty.
                MenuItems items = new MenuItems();

                onCreateMenu(items);
                List<MenuItem> itemslist = items.list();
                if (items != null) {
                    for (int i = 0; i < itemslist.size(); i++) {
                        MenuItem menu = itemslist.get(i);
                        LinearLayout view = this.createItem(menu);

                        switch (menu.getGraty()) {
                            case Left:
                                ly_act_left.addView(view);
                                break;
                            case Right:
                                ly_act_right.addView(view);
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else {
                actionBarView = this.getLayoutInflater().inflate(actionbarRes, null);
                ((ViewGroup) this.findViewById(R.id.act_fl_actionbar)).addView(actionBarView);
            }
        }else{
            ((ViewGroup) this.findViewById(R.id.act_fl_actionbar)).setVisibility(View.GONE);
        }

		// afterOnCreate runs before pro_loading is looked up, so showLoading called from it does
		// nothing.
		afterOnCreate(savedInstanceState);

		pro_loading = this.findViewById(R.id.pro_loading);

		// Top-level only: the status bar tint is on and the navigation bar tint off. Full screen
		// uses the color parsed from "#00000000", otherwise the tclrTipRed resource.
		if (flag_has_no_parent){
			tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setNavigationBarTintEnabled(false);
			if(is_full_screen){
				setSystemActBackgraoundColorRes(Color.parseColor("#00000000"));
			}else {
				tintManager.setTintColor(getResources().getColor(R.color.tclrTipRed));
			}
		}
	}

	/**
	 * Null for hosted child activities and until onCreate reaches its end, so the setters below do
	 * nothing then.
	 */
	private SystemBarTintManager tintManager;
	public void setSystemActBackgraound(int res){
		if (tintManager!=null){
			tintManager.setTintResource(res);
		}
	}
	public void setSystemActBackgraound(Drawable drawable){
		if (tintManager!=null){
			tintManager.setTintDrawable(drawable);
		}
	}
	/**
	 * Takes a color value directly, while setSystemActBackgraoundColor takes a color resource id
	 * and resolves it first.
	 */
	public void setSystemActBackgraoundColorRes(int color){
		if(tintManager!=null){
			tintManager.setTintColor(color);
		}
	}
	public void setSystemActBackgraoundColor(int resColor){
		if(tintManager!=null){
			tintManager.setTintColor(getResources().getColor(resColor));
		}
	}
	/**
	 * 指定此下滑事件会被忽略
	 * @param view
	 */
	public void addIgnoreView(View view){
		// Registers views whose own drags should not start the swipe-back gesture, with ViewPagers
		// registered separately; a no-op when the swipe layout was never attached.
		if(baseslipView!=null){
			if (view instanceof ViewPager) {
				baseslipView.addViewPager((ViewPager)view);
			}else{
				baseslipView.addScroll(view);
			}
		}
	}



	protected void beforeOnCreate(Bundle savedInstanceState) {
	}

	public void scrollOrigin(){
		if(baseslipView!=null){
			baseslipView.scrollOrigin();
		}
	}

	public View getActionBarView() {
		return actionBarView;
	}
	@Override
	public void setTitle(CharSequence title) {
		// Sets only the built-in title TextView; with a custom action bar or titleEnable false it
		// is null and the call is ignored.
		if (act_tv_title !=null) {
			act_tv_title.setText(title);
		}
	}
	/**
	 * Takes effect only if called before onCreate builds the action bar, that is, in
	 * beforeOnCreate.
	 */
	protected void setActionBarView(int actionbarRes) {
		this.actionbarRes = actionbarRes;
	}

	@Override
	public void setContentView(View view) {
		// Replaces the frame content rather than appending; a null view keeps the current content
		// but still runs injection and afterSetContentView.
		if (view != null) {
			fl_content.removeAllViews();
			fl_content.addView(view);
		}
		if (Const.auto_inject) {
			InjectUtil.inject(this);
		}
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
	public TextView getRightTextView(int id) {
		// Finds a view inside the right container, such as a menu button whose id createItem set
		// to the item id; needs the built-in action bar.
		return (TextView) ly_act_right.findViewById(id);
	}

	/**
	 * Label and icon may both be set, with the icon drawn as the button background. Graty defaults
	 * to Left and textSize to 16, in TextView.setTextSize units; width and height are dp, with 0
	 * meaning wrap content.
	 */
	public static class MenuItem {
		public static enum Graty {
			Left, Right
		}

		private int icon;
		private int id;
		private String label;
		private Graty graty = Graty.Left;
		private int textSize=16;
		private TextView button;
		private int width;
		private int height;

		public MenuItem() {
		}

		public MenuItem(int icon, int id) {
			super();
			this.icon = icon;
			this.id = id;
		}

		public MenuItem(int icon, int id, Graty graty) {
			super();
			this.icon = icon;
			this.id = id;
			this.graty = graty;
		}
		public MenuItem(int icon, int id, Graty graty,int textSize) {
			super();
			this.icon = icon;
			this.id = id;
			this.graty = graty;
			this.textSize=textSize;
		}
		public MenuItem(int icon, int id, Graty graty,int width,int height) {
			super();
			this.icon = icon;
			this.id = id;
			this.graty = graty;
			this.width=width;
			this.height=height;
		}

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

		public MenuItem(String label, int id, Graty graty,int textSize) {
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

		public int getIcon() {
			return icon;
		}

		public void setIcon(int icon) {
			this.icon = icon;
			// Once createItem has linked the button, changing the icon updates the visible
			// background immediately; the label and size setters do not touch the view.
			if (button != null) {
				button.setBackgroundResource(icon);
			}
		}

		public int getTextSize() {
			return textSize;
		}

		public void setTextSize(int textSize) {
			this.textSize = textSize;
		}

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

	/**
	 * Ordered list handed to onCreateMenu; each add returns this for chaining, and list() returns
	 * the backing list itself, so callers can also remove items.
	 */
	public static class MenuItems {
		List<MenuItem> items = new ArrayList<MenuItem>();

		public List<MenuItem> list() {

			return items;
		}

		public MenuItems add(MenuItem menu) {
			items.add(menu);
			return this;
		}

		public MenuItems add(String text, int id) {
			items.add(new MenuItem(text, id));
			return this;
		}

		public MenuItems add(int icon, int id) {
			items.add(new MenuItem(icon, id));
			return this;
		}

		public MenuItems add(String text, int id, MenuItem.Graty graty) {
			items.add(new MenuItem(text, id, graty));
			return this;
		}
		public MenuItems add(String text, int id, MenuItem.Graty graty,int textSize) {
			items.add(new MenuItem(text, id, graty,textSize));
			return this;
		}

		public MenuItems add(int icon, int id, MenuItem.Graty graty) {
			items.add(new MenuItem(icon, id, graty));
			return this;
		}

		public MenuItems add(int icon, int id, MenuItem.Graty graty,int width,int height) {
			items.add(new MenuItem(icon, id, graty,width,height));
			return this;
		}

	}

	/**
	 * The clicked view's tag is the MenuItem that createItem set, and it is passed on to
	 * onMenuItemClick.
	 */
	private View.OnClickListener menulsn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			MenuItem item = (MenuItem) v.getTag();
			onMenuItemClick(item);
		}
	};
	/**
	 * Keyed by the item id as a string; a later item with the same id replaces the earlier one, so
	 * getItemById returns the last one created.
	 */
	Map<String, MenuItem> mapitems = new HashMap<String, MenuItem>();

	/**
	 * 创建item  项
	 * 
	 * @param menu
	 * @return
	 */
	private LinearLayout createItem(MenuItem menu) {
		// The TextView sits in a LinearLayout that receives the clicks, with 10 dp margins on each
		// side; at density 2 each margin is 20 px.
		LinearLayout ly = new LinearLayout(getApplicationContext());
		TextView button = new TextView(getApplicationContext());
		LinearLayout.LayoutParams paramsbutton = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsbutton.leftMargin = dip2px(this, 10);
		paramsbutton.rightMargin = dip2px(this, 10);
		button.setLayoutParams(paramsbutton);
		ly.addView(button);

		button.setGravity(Gravity.CENTER);
		button.setText(menu.getLabel());
		// A text size of 0 keeps the TextView default; a width or height of 0 keeps wrap content,
		// and other values are converted from dp through dip2px.
		if(menu.getTextSize()!=0){
			button.setTextSize(menu.getTextSize());
		}
		button.setTextColor(Color.WHITE);
		button.setId(menu.getId());
		if (menu.getIcon() != 0) {
			button.setBackgroundResource(menu.getIcon());
		} else {
			// Items without an icon get no background and show only their white label.
			button.setBackgroundDrawable(null);
		}
		if (menu.getWidth() != 0) {
			button.setWidth(dip2px(getBaseActivity(), menu.getWidth()));
		}
		if (menu.getHeight() != 0) {
			button.setHeight(dip2px(getBaseActivity(), menu.getHeight()));
		}
		 
		ly.setTag(menu);
		ly.setOnClickListener(menulsn);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ly.setLayoutParams(params);

		menu.setItemView(button);

		mapitems.put(menu.getId() + "", menu);
		return ly;
	}

	public void useChache(boolean isUseChache) {
		this.isUseChache = isUseChache;
	}

	/**
	 * Default handling knows only ITEM_BACK, so overrides should call super to keep the back item
	 * working.
	 */
	protected void onMenuItemClick(MenuItem item) {
		switch (item.getId()) {
			case ITEM_BACK:
				backItemClick();
				break;
			default:
				break;
		}
	}

	public void backItemClick() {
		this.finish();
	}

	protected void onCreateMenu(MenuItems items) {
		items.add(new MenuItem(R.drawable.top_icon_back_selector, ITEM_BACK));
	}

	@Override
	public void setContentView(int layoutResID) {
		if (layoutResID != 0) {
			fl_content.removeAllViews();
			fl_content.addView(this.getLayoutInflater().inflate(layoutResID, null));
		}
		if (Const.auto_inject) {
			InjectUtil.inject(this);
		}
		afterSetContentView();
	}

	/**
	 * 完成设置view后被调用
	 */
	public void afterSetContentView() {

	}

	public static void toast(String msg) {
		App.get().toast(msg);
	}
	
	public void onMyResume() {

	}
	/**
	 * 通过resId 获得菜单 
	 * @param id
	 * @return
	 */
	public MenuItem getItemById(int id){
		// Returns null for ids that createItem never built, for example with a custom action bar.
		MenuItem menu=mapitems.get(id+"");
		return menu;
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dipValue) {
		// Adding 0.5 before truncation rounds positive results to the nearest pixel: density 1.5
		// and 15 dp give 22.5 + 0.5 = 23 px.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, int dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: 45 px at density 1.5 gives 30 + 0.5, truncated to 30 dp.
		return (int) (pxValue / scale + 0.5f);
	}
	/**
	 * 返回屏幕宽度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 返回屏幕的高度
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public void exit() {
		ActivityTack.getInstanse().exit(this.getApplicationContext());
	}

	public static void exit2Activity(Class<?> toClss) {
		exit2Activity(toClss, null);
	}

	public static void exit2Activity(Class<?> toClss, Bundle data) {
		// Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK; the new
		// activity is launched before ActivityTack's exit() runs.
		Intent intent = new Intent(App.get(), toClss);
		if (data != null) {
			intent.putExtras(data);
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		App.get().startActivity(intent);
		ActivityTack.getInstanse().exit();
	}

	/**
	 * 重写这个方法，或判断isEnterAnimEnable
	 * 来关闭不想要的动画
	 */
	@Override
	public void startActivity(Intent intent){
		super.startActivity(intent);
		// Applies the default slide-in after each start unless isEnterAnimEnable is false; a
		// hosted child applies it through its parent activity.
		if(isEnterAnimEnable){
			Activity parent = getParent();
			if(parent!=null){
				parent.overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			}else{
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			}

		}
	}

	public void startActivity(Intent intent,int  ani_in,int  ani_out){
		// Calls super directly, so the default slide is skipped; the given animations apply when
		// either id is nonzero, and 0 for both leaves the system transition.
		super.startActivity(intent);
		if(ani_in!=0||ani_out!=0){
			Activity parent = getParent();
			if(parent!=null){
				parent.overridePendingTransition(ani_in, ani_out);
			}else{
				overridePendingTransition(ani_in,ani_out);
			}
		}
	}
	
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		if(isEnterAnimEnable){
			Activity parent = getParent();
			if(parent!=null){
				parent.overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			}else{
				overridePendingTransition(R.anim.base_slide_right_in,
						R.anim.base_slide_remain);
			}

		}
		
	}
	@Override
    public void finish() {
	    super.finish();
		Activity parent = getParent();
		// Exit slide for this screen, with enter animation 0 for the one revealed; set through the
		// parent when hosted.
		if(isExitAnimEnable){
			if(parent!=null){
				parent.overridePendingTransition(0, R.anim.base_slide_right_out);
			}else{
				overridePendingTransition(0, R.anim.base_slide_right_out);
			}

		}
	    
    }

	public void finish(int  ani_in,int  ani_out){
		// Calls super.finish directly, so the default exit slide is skipped in favour of the given
		// pair.
		super.finish();
		if(ani_in!=0||ani_out!=0){
			Activity parent = getParent();
			if(parent!=null){
				parent.overridePendingTransition(ani_in, ani_out);
			}else{
				overridePendingTransition(ani_in,ani_out);
			}
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	/**
	 * 所有网络请求由其创建
	 * @return DhNet 对象
	 */
	public DhNet getDhNet(){
		// Each request gets showLoading and dismissLoading as its loading callback, cache handling
		// through Utils.dealCache when useChache(true) was called, and a weak entry so onDestroy
		// can cancel it.
		DhNet dhnet=new DhNet();
		dhnet.setLoadingCallBack(this);
		if(isUseChache()){
			Utils.dealCache(dhnet);
		}
		dhnettask.add(new WeakReference<DhNet>(dhnet));
		return dhnet;
	}
	public DhNet getDhNet(String url,Map<String, Object> par){
		DhNet dhnet=new DhNet(url, par);
		dhnet.setLoadingCallBack(this);
		if(isUseChache()){
			Utils.dealCache(dhnet);
		}
		dhnettask.add(new WeakReference<DhNet>(dhnet));
		return dhnet;
	}

	/**
	 * Weak references, so tracking does not keep a request object reachable; collected entries
	 * simply read as null in onDestroy.
	 */
	List<WeakReference<DhNet>> dhnettask=new ArrayList<WeakReference<DhNet>>();

	public BaseActivity getBaseActivity() {
		return this;
	}
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
	    // Saving the extras lets onCreate put them back into the intent; when the intent has no
	    // extras, null is stored and onCreate skips the restore.
	    super.onSaveInstanceState(outState);
	    //系统自动调用
	    outState.putBundle("ex_save_data", getIntent().getExtras());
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
	public boolean isLoading(){
		// False in layouts without R.id.pro_loading, as well as while the indicator is hidden.
		if(pro_loading!=null&&pro_loading.getVisibility()==View.VISIBLE){
			return true;
		}
		return false;
	}
	/**
	 * 所有网络请求由其创建
	 * @return DhNet 对象
	 */
	public static DhNet getDhNet(Context context, String url,Map<String, Object> par){
		DhNet dhnet=new DhNet(url, par);
		// For a BaseGroup host the request is assigned to its current child activity, whose
		// indicator and task list are used; a plain Context gets an untracked request without a
		// loading callback.
		if(context instanceof BaseGroup){
			BaseGroup group=(BaseGroup) context;
			context = group.getCurrentActivity();
		}
		if(context instanceof DhNet.LoadingCallBack){
			dhnet.setLoadingCallBack((DhNet.LoadingCallBack) context);
		}
		if(context instanceof BaseActivity){
			BaseActivity base=(BaseActivity) context;
			if(base.isUseChache()){
				Utils.dealCache(dhnet);
			}
			base.dhnettask.add(new WeakReference<DhNet>(dhnet));
		}
		return dhnet;
	}

	public boolean isUseChache() {
		return isUseChache;
	}

	/**
	 * 调试模式下提示信息，并始终写入日志
	 * @param msg
	 */
	public static void toastDebug(String msg){
		// Shows a toast only when LOG_ENABLE is set, but always writes the message to the log.
		if(ConstUrl.LOG_ENABLE){
			App.toast("注外网不显示的信息："+msg);
		}
		LogUtils.log("注外网不显示的信息："+msg);
	}

	private boolean isApkDebugable(Context context) {
		return ConstUrl.LOG_ENABLE;
	}

	public boolean isExitAnimEnable() {
		return isExitAnimEnable;
	}

	public void setIsExitAnimEnable(boolean isExitAnimEnable) {
		this.isExitAnimEnable = isExitAnimEnable;
	}

	public boolean isEnterAnimEnable() {
		return isEnterAnimEnable;
	}

	public void setIsEnterAnimEnable(boolean isEnterAnimEnable) {
		this.isEnterAnimEnable = isEnterAnimEnable;
	}

	/**
     *摇一摇
     */

	public class ShakeListener implements SensorEventListener {

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {}

		@Override
		public void onSensorChanged(SensorEvent event) {

			// Does nothing while a ShakeDebugActivity instance exists. For accelerometer events,
			// any axis whose absolute value exceeds 12, outside the ClickDelayedUtils fast-click
			// window, vibrates for 500 ms and opens ShakeDebugActivity. Accelerometer readings
			// include gravity, so a phone lying still reads about 9.8 on one axis and stays under
			// the limit.
			if(ShakeDebugActivity.getInstance() == null){//为空说明不在测试页面
				int sensorType = event.sensor.getType();
				//values[0]:X轴，values[1]：Y轴，values[2]：Z轴
				float[] values = event.values;

				if (sensorType == Sensor.TYPE_ACCELEROMETER) {
					if (!ClickDelayedUtils.isFastClick() && ((Math.abs(values[0]) > 12 || Math.abs(values[1]) > 12 || Math.abs(values[2]) > 12))) {
						vibrator.vibrate(500);
						ShakeDebugActivity.startActivity(BaseActivity.this," "," ");
					}
				}
			}

		}

	}
}
