/*
 * Main screen activity that hosts a bottom tab bar and a left drawer menu. onCreate sets up shared
 * user, notification and location helpers, registers the @OnEvent handlers, then starts several
 * requests. The customer-count result picks the first tab. The staff-info result starts the
 * identity query, which recomputes the user type and fills the drawer list. The tenant-id result
 * is saved to preferences and then starts the fee-setting query. Tabs are fragments created on
 * first click and afterwards only shown or hidden. A static instance lets other code reach the
 * live activity; it is cleared when the activity is finishing or destroyed.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.oblevio.shop.App;
import cn.oblevio.shop.LoginActivity;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.beautycircle.PostAdd;
import cn.oblevio.shop.activity.message.MsgBeautyUsrChatActivity;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.webview.RedirectWebViewActivity;
import cn.oblevio.shop.adapter.main.DrawerAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CommonBean;
import cn.oblevio.shop.entity.StaffIdentityInfoBean;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.entity.distribute.TenantBean;
import cn.oblevio.shop.entity.workbench.SaleInfo;
import cn.oblevio.shop.frament.navigationfra.CartWebViewFragment;
import cn.oblevio.shop.frament.navigationfra.MainMsgFragment;
import cn.oblevio.shop.frament.navigationfra.MainStaffFra;
import cn.oblevio.shop.frament.navigationfra.MineFragment;
import cn.oblevio.shop.frament.navigationfra.ShopWebViewFragment;
import cn.oblevio.shop.interfaces.card.FeeFunFlagListener;
import cn.oblevio.shop.model.QueryIsOpenSeparateModel;
import cn.oblevio.shop.network.api.GetTenantIdApi;
import cn.oblevio.shop.network.base.NetRequest;
import cn.oblevio.shop.network.base.ShopClientService;
import cn.oblevio.shop.network.base.XNetCallback;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.service.MsgTagService;
import cn.oblevio.shop.service.NotifyService;
import cn.oblevio.shop.utils.AndroidInfoUtils;
import cn.oblevio.shop.utils.BadgeViewUtils;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.MyBaiDuUtils;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.StaffInfoUtil1;
import cn.oblevio.shop.utils.StatusBarUtil;
import cn.oblevio.shop.utils.ToastUtil;
import cn.oblevio.shop.utils.UsedUtils;
import cn.oblevio.shop.utils.UserConnRom;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.WebViewUtil;
import cn.oblevio.shop.view.BadgeView;
import cn.oblevio.shop.view.MenuBarView;
import cn.oblevio.shop.view.MyAlertDialog;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.PhotoUtil;

import org.json.JSONObject;

/**
 * 主页
 */
public class MainActivity extends AppCompatActivity implements DrawerAdapter.OnItemClickListener {
	public static final String TAG = "[Alex][MainActivity]";
	/**
	 * Request code for the gallery pick; onActivityResult matches it and opens PostAdd with the
	 * chosen path.
	 */
	private static final int CODE_SELPIC = 300;
	/**
	 * Intent extra key read by isToLogin(); when it is true the activity sends the user to the
	 * login screen.
	 */
	public static final String IS_TO_LOGIN = "IS_TO_LOGIN";
	public static final String RUNPUSH = "RUNPUSH";
	private boolean isToLogin;
	private RelativeLayout llRoot;
	/**
	 * File path resolved from the last picked gallery image, passed on to PostAdd under "PATH".
	 */
	private String path;

	/**
	 * 侧滑菜单相关 start
	 */
	private static MainActivity instance;
	/**
	 * Built in onCreate over dataList itself, so initMenu can refill that list in place and only
	 * needs notifyDataSetChanged to refresh the drawer.
	 */
	DrawerAdapter drawerAdapter;
	private DrawerLayout mDrawerLayout;
	private RecyclerView mRecyclerView;
	/**
	 * 侧滑菜单相关 end
	 */

	private BadgeView cartBadgeView;
	/**
	 * Created on first use in onMsgTag and then reused, so repeated refreshes update one badge
	 * rather than stacking new ones.
	 */
	private BadgeView msgBadgeView;

	/**
	 * 员工信息相关
	 */
	private StaffInfoBean staffInfoBean;
	/**
	 * True only after the last staff-info request succeeded; the home tab reads it to decide
	 * whether the drawer may be swiped open.
	 */
	private boolean isGetStaffInfo;

	/**
	 * Each time state is saved, the "MAIN_FORCE" flag is written as true to shared preferences.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		SharePreferencesUtils.put(this, "MAIN_FORCE", true);
	}

	/**
	 * Helpers are set up and the event handlers injected before super.onCreate, so fragments
	 * restored by super can already reach them. isToLogin() may call finish(), but onCreate does
	 * not return, so layout setup and every request below still run.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		StatusBarUtil.enableTranslucentStatusbar(this);
		//初始化
		UserDataUtils.init();
		NotifyService.init(this);
		// Initialised only once per process; later MainActivity instances skip it.
		if (!UserConnRom.isInit()) {
			UserConnRom.init(this, null);
		}
		MyBaiDuUtils.reflesh();
		EventInjectUtil.inject(this);
		instance = this;
		super.onCreate(savedInstanceState);
		ActivityTack.getInstanse().addActivity(this);
		//判断是否需要重新登录
		isToLogin();
		setContentView(R.layout.main);

		/**
		 * 用于实现折叠效果，修改工作台布局
		 * start
		 */
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_main);
		mRecyclerView = (RecyclerView) findViewById(R.id.rv_drawer_main);
		// The adapter holds dataList, which is empty here; the drawer stays empty until the
		// identity query calls initMenu.
		drawerAdapter = new DrawerAdapter(getBaseContext(), dataList);
		drawerAdapter.setOnItemClickListener(this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(drawerAdapter);
		/**
		 * 用于实现折叠效果，修改工作台布局
		 * end
		 */
		initMenuLayout();
		// Its callback clicks either the shop tab or the home tab, and that click creates the
		// first tab fragment.
		getCustomNum();
		checkUpdate();
		queryStaffInfo();
		getShopAccessToken();
		queryTenantId();

		// A "type" extra of 1 opens the chat screen right away, forwarding the "title" and "msg"
		// extras.
		if (getIntent().getIntExtra("type", -1) == 1) {
			Intent intent = new Intent(MainActivity.this, MsgBeautyUsrChatActivity.class);
			intent.putExtra("title", getIntent().getStringExtra("title"));
			intent.putExtra("msg", getIntent().getStringExtra("msg"));
			startActivity(intent);
		}

	}

	/**
	 * 获取租户id
	 */
	private GetTenantIdApi api = new ShopClientService().creatGetTenantIdApi();

	/**
	 * Fetches the tenant id for the current user and shop and stores it in preferences under
	 * "TENANTID".
	 */
	private void queryTenantId() {

		// The request runs on the io scheduler and its result is delivered on the main thread, so
		// the callbacks may touch preferences and start other requests directly.
		api.getId(Integer.valueOf(UserDataUtils.getInstance().getUser_id()), UserDataUtils.getInstance().getShop_id()).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TenantBean>() {
			@Override
			public void onSubscribe(Disposable d) {
			}

			@Override
			public void onNext(TenantBean tenantBean) {
				// The tenant id is stored before getSeparateSetting is called, so that query only
				// starts after the tenant id is known.
				try {
					SharePreferencesUtils spu = new SharePreferencesUtils(getBaseContext());
					spu.put("TENANTID", tenantBean.getTenant_id());
					//请求结束之后主动触发一次获取拆分收费
					getSeparateSetting();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable e) {
				// On failure "TENANTID" is set to 0 and the fee-setting query is not started.
				try {
					SharePreferencesUtils spu = new SharePreferencesUtils(getBaseContext());
					spu.put("TENANTID", 0);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onComplete() {

			}
		});
	}

	/**
	 * 获取收银方式
	 */
	private void getSeparateSetting() {

		// A DhNet with no URL or params is passed on, and QueryIsOpenSeparateModel sets up the
		// request. The listener does nothing here.
		DhNet dhNet = BaseActivity.getDhNet(getApplicationContext(), null, null);
		QueryIsOpenSeparateModel.queryResult(dhNet, this, new FeeFunFlagListener() {
			@Override
			public void hasFeeFunFlag(int feeFlag) {

			}
		});
	}

	/**
	 * onResume
	 */
	@Override
	public void onResume() {
		// The message and user badges are refreshed from MsgTagService counts every time the
		// screen comes back to the front.
		super.onResume();
		onMsgTag();
		onUsrTag();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Reacts to every back event that is not ACTION_UP. When setTabBarVisible has set
		// curPosition to 1 (tab bar hidden), back is swallowed with no action.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
			if (curPosition == 1 || curPosition == 2) {
				return true;
			}

			// isDrawerVisible is also true while the drawer is partly dragged out, so a half-open
			// drawer is closed rather than prompting exit.
			if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
				closeLeftMenu();
			} else {
				new MyAlertDialog(MainActivity.this).builder().setTitle("提示").setMsg("确认退出美丽加？").setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Finishes every activity tracked by ActivityTack, then this one.
						ActivityTack.getInstanse().exit();
						finish();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).setBtnCloseGone(true).show();
			}
			// Every handled back press is consumed, so the default finish-on-back never runs for
			// this activity.
			return true;

		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * 获取Main 对象
	 *
	 * @return Main 对象。
	 */

	public static MainActivity getInstance() {
		// A finishing activity is treated as gone: the static field is cleared and null is
		// returned.
		if (instance != null && instance.isFinishing()) {
			instance = null;
		}
		return instance;
	}

	/**
	 * Backing list shared with drawerAdapter; it is cleared and refilled from one of the three
	 * fixed lists below.
	 */
	private List<DrawerAdapter.DrawerItem> dataList = new ArrayList<>();

	/**
	 * Fills the drawer by user type. Type 3 gets header, QR, shop change, shop intro and settings.
	 * Types 1 and 5 get header, QR and intro. Any other type, e.g. 4, gets header, QR, shop change
	 * and intro.
	 */
	private void initMenu() {
		dataList.clear();
		// The adapter is told about the cleared list before the refill, so it never holds
		// positions for rows that are gone.
		drawerAdapter.notifyDataSetChanged();
		int type = UserDataUtils.getInstance().getUser_type();
		if (type == 3) {
			dataList.addAll(keeperDataList);
		} else if (type == 1 || type == 5) {
			dataList.addAll(staffDataList);
		} else {
			dataList.addAll(staffOrPartnerDataList);
		}
		drawerAdapter.notifyDataSetChanged();
	}

	/**
	 * Arrays.asList lists are fixed-size; addAll only copies their item references into dataList,
	 * so these lists themselves never change.
	 */
	private List<DrawerAdapter.DrawerItem> keeperDataList = Arrays.asList(
			new DrawerAdapter.DrawerItemHeader(),
			new DrawerAdapter.DrawerItemNormal(R.drawable.icon_qrcode_2, R.string.draw_menu_wx_qr),
			new DrawerAdapter.DrawerItemNormal(R.drawable.icon_shop, R.string.draw_menu_shop_change),
			new DrawerAdapter.DrawerItemNormal(R.drawable.icon_shop_menu, R.string.draw_menu_shop_introduce),
			new DrawerAdapter.DrawerItemNormal(R.drawable.icon_settings, R.string.draw_menu_shop_setting));

	private List<DrawerAdapter.DrawerItem> staffOrPartnerDataList = Arrays
			.asList(new DrawerAdapter.DrawerItemHeader(), new DrawerAdapter.DrawerItemNormal(R.drawable.icon_qrcode_2, R.string.draw_menu_wx_qr),
					new DrawerAdapter.DrawerItemNormal(R.drawable.icon_shop, R.string.draw_menu_shop_change),
					new DrawerAdapter.DrawerItemNormal(R.drawable.icon_shop_menu, R.string.draw_menu_shop_introduce));

	private List<DrawerAdapter.DrawerItem> staffDataList = Arrays
			.asList(new DrawerAdapter.DrawerItemHeader(), new DrawerAdapter.DrawerItemNormal(R.drawable.icon_qrcode_2, R.string.draw_menu_wx_qr),
					new DrawerAdapter.DrawerItemNormal(R.drawable.icon_shop_menu, R.string.draw_menu_shop_introduce));

	/**
	 * Dispatches on the item's title resource id. The QR, shop-change and shop-intro cases read
	 * staffInfoBean, which is set only after a staff-info success, the same point at which the
	 * drawer is unlocked.
	 */
	@Override
	public void itemClick(DrawerAdapter.DrawerItemNormal drawerItemNormal) {
		mDrawerLayout.closeDrawer(Gravity.START);
		switch (drawerItemNormal.titleRes) {
			case R.string.draw_menu_wx_qr:
				ShopWechatPublicNumber.startActivity(instance, staffInfoBean.getShopId(), true);
				closeLeftMenu();
				break;
			case R.string.draw_menu_shop_change:
				StaffMyShopList.startActivity(instance, staffInfoBean.getShopId());
				closeLeftMenu();
				break;
			case R.string.draw_menu_shop_introduce:
				ShopHomeActivity.startActivity(instance, staffInfoBean.getShopId());
				closeLeftMenu();
				break;
			case R.string.draw_menu_shop_setting:
				ShopSettingActivity.startActivity(instance);
				closeLeftMenu();
				break;
			default:
				break;
		}
	}

	/**
	 * 初始化StaffStat
	 */
	private void queryStaffInfo() {
		// Posts user_id and shop_id behind a progress dialog. On success the same JSON refreshes
		// both StaffInfoUtil singletons, the bean is kept, the identity query is chained and the
		// drawer is unlocked; on failure the drawer is locked shut.
		String url = ConstUrl.get("/staff/get/information", 6);
		Map<String, Object> param = new HashMap<>();
		param.put("user_id", UserDataUtils.getInstance().getUser_id());
		param.put("shop_id", UserDataUtils.getInstance().getShop_id());
		DhNet dhNet = BaseActivity.getDhNet(getApplicationContext(), url, param);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				if (response.success) {
					JSONObject jo = response.jSONObj();
					StaffInfoUtil.getInstance().refreshStaffInfoBean(jo.toString());
					StaffInfoUtil1.getInstance().refreshStaffInfoBean(jo.toString());
					staffInfoBean = StaffInfoUtil.getInstance().getStaffInfoBean();
					LogUtils.d(TAG, "获取员工信息成功，接着获取身份信息");
					queryStaffIdentityInfo();
					isGetStaffInfo = true;
					setSlidingEnabled(true);
				} else {
					LogUtils.d(TAG, "获取员工信息失败");
					isGetStaffInfo = false;
					setSlidingEnabled(false);
				}
			}
		});
	}


	/**
	 * 初始化 用户身份信息
	 *
	 */
	private void queryStaffIdentityInfo() {
		// Loads the user's identities across shops as a map keyed by shop id, attaches it to
		// staffInfoBean and recomputes the user type for the current shop.
		String url = ConstUrl.get("/user/shop", 6);
		Map<String, Object> param = new HashMap<>();
		param.put("user_id", UserDataUtils.getInstance().getUser_id());
		DhNet dhNet = BaseActivity.getDhNet(getApplicationContext(), url, param);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					Map<Integer, StaffIdentityInfoBean> map = StaffInfoUtil.getInstance().parseStaffIdentityInfoBean(jo.toString());
					staffInfoBean.setIdentityInfoBeanMap(map);
					// Must run before initMenu, because initMenu picks its list from the user type
					// that resetUserType writes.
					resetUserType(staffInfoBean, map, UserDataUtils.getInstance().getUser_type());
					LogUtils.d(TAG, "获取员工身份信息成功");
					// The drawer is rebuilt only for a non-zero shop id; otherwise it keeps its
					// previous contents.
					if (staffInfoBean != null && staffInfoBean.getShopId() != 0) {
						initMenu();
					}
				} else {
					LogUtils.d(TAG, "获取员工身份信息失败");
				}
			}
		});
	}

	/**
	 * 按当前店铺的身份信息重新设置用户类型
	 */
	private void resetUserType(StaffInfoBean staffInfo, Map<Integer, StaffIdentityInfoBean> mapTmp, int originUserType) {
		// Maps the identity type for the current shop_id to a user type: 0 becomes 3, 1 becomes 4,
		// 2 becomes 5 when isMaster is 1 and 1 otherwise, and any other value becomes 1. With no
		// map or no entry for the shop, a type of 2 is kept, and anything else becomes 3 for a
		// boss or 1 otherwise. For
		// example, type 2 with isMaster 0 gives 1.
		int typtmp;
		int userType = originUserType;
		if (mapTmp != null && mapTmp.get(UserDataUtils.getInstance().getShop_id()) != null) {
			StaffIdentityInfoBean infoData = mapTmp.get(UserDataUtils.getInstance().getShop_id());
			typtmp = infoData.getType();
			int isMaster = infoData.getIsMaster();
			if (typtmp == 0) {
				userType = 3;
			} else if (typtmp == 1) {
				userType = 4;
			} else if (typtmp == 2) {
				if (isMaster == 1) {
					userType = 5;
				} else {
					userType = 1;
				}
			} else {
				userType = 1;
			}
		} else if (userType != 2) {
			if (staffInfo.getIsBoss() == 1) {
				userType = 3;
			} else {
				userType = 1;
			}
		}

		// The derived type and the shop name are written into the shared user singleton, which is
		// where initMenu and other screens read them.
		UserDataUtils usertmp = UserDataUtils.getInstance();
		if (usertmp != null) {
			usertmp.setShop_name(staffInfo.getShopName());
			usertmp.setUser_type(userType);
		}
	}

	/**
	 * 侧滑菜单相关 都在这下面 初始化侧滑菜单
	 */
	private MenuBarView menuBarView;

	/**
	 * Registers menuListener on the bottom bar and marks the first item as selected.
	 */
	private void initMenuLayout() {

		llRoot = (RelativeLayout) findViewById(R.id.ll_main_root);

		menuBarView = (MenuBarView) findViewById(R.id.menu_bar_main);
		menuBarView.setOnMenuItemClickListener(menuListener);
		menuBarView.setCurrentMenuItem(0);

	}

	/**
	 * Index into mFrags of the tab to show: 0 home, 1 shop, 2 cart, 3 messages, 4 mine.
	 */
	private int showIndex = 0;

	/**
	 * One slot per tab, filled on first selection. Each fragment is added once and later only
	 * shown or hidden, so it keeps its state across tab switches.
	 */
	private Fragment[] mFrags = new Fragment[5];

	/**
	 * Builds one transaction per tab click: sets root padding and background, sets the drawer
	 * lock, creates the tab fragment if needed, then shows it and hides the rest.
	 */
	private MenuBarView.OnMenuItemClickListener menuListener = new MenuBarView.OnMenuItemClickListener() {
		@Override
		public void onMenuItemClick(int viewId) {
			FragmentTransaction trans = getSupportFragmentManager().beginTransaction();

			switch (viewId) {
				case R.id.ly_home:
					showIndex = 0;
					llRoot.setPadding(0, 0, 0, 0);
					llRoot.setBackgroundResource(R.color.bg_blue);
					// Only the home tab may unlock the drawer, and only once staff info has
					// loaded; every other tab locks it.
					if (isGetStaffInfo) {
						setSlidingEnabled(true);
					} else {
						setSlidingEnabled(false);
					}
					if (mFrags[0] == null) {
						mFrags[0] = new MainStaffFra();
						// Added under R.id.tabContent only when first created; later clicks reuse
						// the existing fragment.
						trans.add(R.id.tabContent, mFrags[showIndex]);
					}
					break;
				case R.id.ly_shop:
					showIndex = 1;
					llRoot.setPadding(0, 0, 0, 0);
					llRoot.setBackgroundResource(R.color.bg_blue);
					setSlidingEnabled(false);
					if (mFrags[1] == null) {
						mFrags[1] = new ShopWebViewFragment();
						trans.add(R.id.tabContent, mFrags[showIndex]);
					}
					break;
				case R.id.ly_cart:
					// Cart clicks within 2000 ms of the last one return before the commit, so that
					// transaction is dropped.
					if (ClickDelayedUtils.isFastClick(2000)) {
						return;
					}
					showIndex = 2;
					// Only the cart tab pads the root by the status bar height and uses the theme
					// colour; the other tabs reset the padding to 0.
					llRoot.setPadding(0, StatusBarUtil.getStatusBarHeight(MainActivity.this), 0, 0);
					llRoot.setBackgroundResource(R.color.app_theme_color);
					setSlidingEnabled(false);
					if (mFrags[2] == null) {
						mFrags[2] = new CartWebViewFragment();
						trans.add(R.id.tabContent, mFrags[showIndex]);
					} else {
						((CartWebViewFragment) mFrags[2]).reloadWebView();
					}
					break;
				case R.id.ly_msg:
					showIndex = 3;
					llRoot.setPadding(0, 0, 0, 0);
					llRoot.setBackgroundResource(R.color.bg_blue);
					setSlidingEnabled(false);
					if (mFrags[3] == null) {
						mFrags[3] = new MainMsgFragment();
						trans.add(R.id.tabContent, mFrags[showIndex]);
					}
					break;
				case R.id.ly_usr:
					// When this check is true the login screen opens and showIndex keeps its old
					// value, so showFragment simply shows the current tab again.
					if (Utils.checkIsAnyOneUsr()) {
						LoginActivity.startActivity(MainActivity.this);
					} else {
						setSlidingEnabled(false);
						showIndex = 4;
						llRoot.setPadding(0, 0, 0, 0);
						if (mFrags[4] == null) {
							mFrags[4] = new MineFragment();
							trans.add(R.id.tabContent, mFrags[showIndex]);
						}
					}
					break;
			}
			showFragment(trans, showIndex);
			// commitAllowingStateLoss does not throw if the click arrives after state was saved;
			// such a change may be lost if the activity is later restored.
			trans.commitAllowingStateLoss();
		}
	};

	/**
	 * 显示选中的Fragment，隐藏其余的.
	 *
	 * @param trans 执行事物的对象。
	 */
	private void showFragment(FragmentTransaction trans, int showIndex) {
		// Shows the fragment at showIndex and hides every other slot that has been created; empty
		// slots are skipped.
		for (int i = 0; i < mFrags.length; i++) {
			if (i == showIndex) {
				trans.show(mFrags[i]);
			} else {
				if (mFrags[i] != null) {
					trans.hide(mFrags[i]);
				}
			}
		}

	}

	/**
	 * 用户通知
	 */
	public void onUsrTag() {
		// A count of 0 or less passes null, which clears the user badge; a positive count is shown
		// on it.
		int allCount = MsgTagService.sizeUsr();
		if (allCount > 0) {
			BadgeViewUtils.bindstatic(findViewById(R.id.tv_usrtag), allCount);
		} else {
			BadgeViewUtils.bindstatic(findViewById(R.id.tv_usrtag), null);
		}

	}

	/**
	 * 未读信息
	 */
	public void onMsgTag() {
		if (msgBadgeView == null) {
			msgBadgeView = new BadgeView(this, -1);
		}

		int allCount = MsgTagService.sizeMsg();
		if (allCount > 0) {
			Utils.setBadgeView(msgBadgeView, findViewById(R.id.iv_menu_message), "" + allCount, -1);
		} else {
			// A zero count is sent as the string "0" rather than left unset; the cart badge in
			// setCartNum does the same.
			Utils.setBadgeView(msgBadgeView, findViewById(R.id.iv_menu_message), "0", -1);
		}
	}

	/**
	 * 判断是否重新登陆
	 */
	private void isToLogin() {
		// The extra defaults to false, so a plain launch stays on this screen.
		isToLogin = getIntent().getBooleanExtra(IS_TO_LOGIN, false);
		if (isToLogin) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();

		}
	}

	/**
	 * onDestroy
	 */
	@Override
	protected void onDestroy() {
		// Event handlers are removed. The static instance is cleared only if it still points to
		// this object, so destroying an older instance does not wipe a newer one.
		super.onDestroy();
		EventInjectUtil.unInject(this);
		UsedUtils.destroy(null);
		if (instance != null && instance.hashCode() == this.hashCode()) {
			instance = null;
		}
	}

	/**
	 * 开启/禁用侧滑
	 */
	private void setSlidingEnabled(boolean isEnable) {
		// LOCK_MODE_LOCKED_CLOSED closes the drawer and blocks swipe-open; UNLOCKED allows swipe
		// again.
		int lockMode;
		if (isEnable) {
			lockMode = DrawerLayout.LOCK_MODE_UNLOCKED;
		} else {
			lockMode = DrawerLayout.LOCK_MODE_LOCKED_CLOSED;
		}
		if (mDrawerLayout != null) {
			mDrawerLayout.setDrawerLockMode(lockMode);
		}
	}

	/**
	 * finish()
	 */
	@Override
	public void finish() {

		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is first handed to the live MainStaffFra, then checked here for the gallery
		// pick.
		super.onActivityResult(requestCode, resultCode, data);
		if (MainStaffFra.getInstance() != null) {
			MainStaffFra.getInstance().onActivityResult(requestCode, resultCode, data);
		}
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case CODE_SELPIC:
					// 从相册返回
					if (data != null && data.getData() != null) {
						// The content URI is turned into a file path, adjusted by Utils.dealPath,
						// and sent to PostAdd with FROM_FAST set to true.
						path = PhotoUtil.getRealPathFromURI(this, data.getData());
						path = Utils.dealPath(path);
						Intent intent = new Intent(getApplicationContext(), PostAdd.class);
						intent.putExtra("PATH", path);
						intent.putExtra("FROM_FAST", true);
						startActivity(intent);
					}
					break;

				default:
					break;
			}

		}

		// Runs for every result, whatever its code. For a non-customer scan the user joins the
		// scanned shop as type 1 with is_pass 1, a staff-data refresh event is sent, and the
		// workbench fragment re-runs onResume.
		Utils.dealNurseCodeResult(this, requestCode, resultCode, data, new Utils.ScanAddShopCallBack() {
			@Override
			public void callback(int shop_id, boolean isComstomer) {
				if (!isComstomer) {
					try {
						UserDataUtils usertmp = UserDataUtils.getInstance();
						usertmp.setShop_id(shop_id);
						usertmp.setUser_type(1);
						usertmp.setIs_pass(1);
						Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
						if (MainStaffFra.getInstance() != null) {
							MainStaffFra.getInstance().onResume();
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Starts the update check, then a worker thread waits 5 seconds and, if user data exists,
	 * calls App.get().checkService(true) off the main thread.
	 */
	private void checkUpdate() {
		Utils.checkUpdate(this, 5000, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				UserDataUtils usr = UserDataUtils.getInstance();
				if (usr != null) {
					App.get().checkService(true);
				}

			}
		}).start();
	}

	/**
	 * Shows a debug toast for a workbench role of 1, 2 or 0; other values are ignored. The event
	 * is always reported as handled.
	 */
	@OnEvent(autoUnRegist = true, name = "On_MainStaffFra_Reflesh_STAFF_OR_SHOPOWN_Int", onBefore = false, ui = true)
	public boolean isStaffOrShopOwner(int stat) {
		if (stat == 1) {
			App.toastDebug("工作台是员工");
		} else if (stat == 2) {
			App.toastDebug("工作台是店主");
		} else if (stat == 0) {
			App.toastDebug("工作台是顾客");
		}
		return true;
	}

	/**
	 * Event hook that refreshes the unread-message badge.
	 */
	@OnEvent(autoUnRegist = true, name = "On_Main_MSG_Tag_Reflesh", onBefore = false, ui = true)
	public boolean On_Main_MSG_Tag_Reflesh() {
		onMsgTag();
		return true;
	}

	/**
	 * Event hook that refreshes the user badge.
	 */
	@OnEvent(autoUnRegist = true, name = "On_Main_USR_Tag_Reflesh", onBefore = false, ui = true)
	public boolean On_Main_USR_Tag_Reflesh() {
		onUsrTag();
		return true;
	}

	/**
	 * Re-runs the staff-info chain and the tenant-id query, which rebuilds the drawer and user
	 * type; it returns false.
	 */
	public boolean onMenuReflesh() {
		LogUtils.d(TAG, "MainActivity onEvenReflesh() 刷新侧滑菜单");
		queryStaffInfo();
		queryTenantId();
		return false;
	}

	/**
	 * 打开左侧菜单
	 */
	public void openLeftMenu() {
		if (mDrawerLayout != null) {
			mDrawerLayout.openDrawer(Gravity.START);
		}
	}

	/**
	 * 关闭左侧菜单
	 */
	public void closeLeftMenu() {
		if (mDrawerLayout != null) {
			mDrawerLayout.closeDrawer(Gravity.START);
		}
	}

	/**
	 * Uses isDrawerOpen, so it is false while the drawer is only partly dragged out, and also
	 * false when no drawer exists.
	 */
	public boolean isLefeMenuOpen() {
		return mDrawerLayout == null ? false : mDrawerLayout.isDrawerOpen(Gravity.START);
	}

	/**
	 * 添加要忽略的点击事件view
	 */
	public void addIgnoredView(View v) {
		// Logs whether the drawer layout exists; the view passed in is not used.
		if (mDrawerLayout != null) {
			LogUtils.d(TAG, "添加忽略view成功");
		} else {
			LogUtils.d(TAG, "添加忽略view失败");
		}
	}

	/**
	 * Runs only when an account is set; WebViewUtil.reflesh supplies a mall token, which is used
	 * to load the cart count.
	 */
	private void getShopAccessToken() {
		if (UserDataUtils.getInstance().getOblevio_account() != null) {
			WebViewUtil.reflesh(this, new WebViewUtil.OnResultCallback() {

				@Override
				public void onResult(String mall_access_token) {
					getCartNum(mall_access_token);
				}
			});
		}
	}

	/**
	 * 根据新增顾客数选择默认显示的tab
	 */
	private void getCustomNum() {
		// Sends shop_id with the shared params. Backslashes are stripped from the reply before
		// parsing. A count of 0 opens the shop tab first; any other count opens the home tab, e.g.
		// 3 goes to home.
		String url = ConstUrl.get("/custom/increment", 6);
		Map<String, Object> param = UserDataUtils.getPar();
		param.put("shop_id", UserDataUtils.getInstance().getShop_id());
		DhNet dhNet = BaseActivity.getDhNet(this.getApplicationContext(), url, param);
		dhNet.setParams(param);
		dhNet.doPost(new NetCallBack(this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					String content = response.content.replace("\\", "");
					SaleInfo saleInfo = JsonModelUtils.getEntityFrom(content, SaleInfo.class);
					int countNum = saleInfo.getCount_num();
					if (countNum == 0) {
						// 没有客户
						findViewById(R.id.ly_shop).performClick();
					} else {
						// 有客户
						findViewById(R.id.ly_home).performClick();
					}
				}
			}
		});
	}

	/**
	 * 获取购物车单筛选个数
	 *
	 * @param mall_access_token
	 */
	private void getCartNum(String mall_access_token) {
		// Sends a GET with the token as the access_token query parameter and a Client-Device
		// header made of an app label plus the version name.
		Map<String, Object> params = new HashMap<>();
		params.put("access_token", mall_access_token);
		String requestUrl = NetRequest.setGetUrl(ConstUrl.getShopCartCountUrl(), params);
		String headValue = "BeautyPlus/" + AndroidInfoUtils.getInstance().getVersionName();
		String headKey = "Client-Device";

		NetRequest.okGetAynWithHead(this, requestUrl, headKey, headValue, new XNetCallback() {

			@Override
			public void onInterSuccess(String response) {
				if (response != null) {
					try {
						CommonBean commonBean = JsonModelUtils.getEntityFrom(response, CommonBean.class);
						// Only status 200 updates the cart badge; any other status shows the
						// server's error message, and parse errors are only printed.
						if (commonBean.getStatus() == 200) {
							setCartNum(commonBean.getCount() + "");
						} else {
							ToastUtil.showToast(MainActivity.this, commonBean.getErrorMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(String failMsg) {
				LogUtils.e("DebugLog", "请求失败：" + failMsg);
			}
		});
	}

	/**
	 * Back-key mode set by setTabBarVisible: 1 while the tab bar is hidden (back is swallowed), 5
	 * while it is visible; it starts at 0.
	 */
	private int curPosition;

	/**
	 * index is a View visibility constant applied directly to the bar; VISIBLE sets curPosition to
	 * 5, and GONE or INVISIBLE set it to 1.
	 */
	@OnEvent(autoUnRegist = true, name = "HOME_TABBAR_VISIBLE", onBefore = false, ui = true)
	public void setTabBarVisible(int index) {
		menuBarView.setVisibility(index);

		if (index == View.VISIBLE) {
			curPosition = 5;
		} else {
			curPosition = 1;
		}
	}

	/**
	 * Maps page names to tab views and clicks them; unknown names change no tab. The bar is made
	 * visible in every case, but curPosition is left unchanged.
	 */
	@OnEvent(autoUnRegist = true, name = "HOME_TABBAR_SWITCH", onBefore = false, ui = true)
	public void switchTab(String pagePath) {
		switch (pagePath) {
			case "ShopBench":
				findViewById(R.id.ly_home).performClick();
				break;
			case "Market":
				findViewById(R.id.ly_shop).performClick();
				break;
			case "ShopCart":
				findViewById(R.id.ly_cart).performClick();
				break;
			case "Message":
				findViewById(R.id.ly_msg).performClick();
				break;
			case "My":
				findViewById(R.id.ly_usr).performClick();
				break;
			default:
				break;
		}
		menuBarView.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置购物车数量
	 */
	@OnEvent(autoUnRegist = true, name = "HOME_TABBAR_SET_CART_NUM", onBefore = false, ui = true)
	public void setCartNum(String totalNum) {
		// An empty string, null or "0" all show "0"; anything else is shown as given.
		if (cartBadgeView == null) {
			cartBadgeView = new BadgeView(this, -1);
		}
		if (TextUtils.isEmpty(totalNum) || TextUtils.equals("0", totalNum)) {
			Utils.setBadgeView(cartBadgeView, findViewById(R.id.iv_menu_shop), "0", -1);
		} else {
			Utils.setBadgeView(cartBadgeView, findViewById(R.id.iv_menu_shop), "" + totalNum, -1);
		}
	}

	/**
	 * Opens the given URL in RedirectWebViewActivity under the "webview_url" extra.
	 */
	@OnEvent(autoUnRegist = true, name = "OPEN_NEW_WEBVIEW", onBefore = false, ui = true)
	public void redirectWebview(String url) {
		Intent i = new Intent(this, RedirectWebViewActivity.class);
		i.putExtra("webview_url", url);
		startActivity(i);
	}

	/**
	 * 不受字体大小影响
	 *
	 * @return
	 */
	@Override
	public Resources getResources() {
		// Every call applies a default Configuration, whose font scale is 1.0, so text ignores the
		// system font-size setting.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * Event hook that rebuilds the drawer list from the current user type without any network
	 * request.
	 */
	@OnEvent(autoUnRegist = true, name = "刷新店铺", onBefore = false, ui = true)
	public void init() {
		initMenu();
	}

}
