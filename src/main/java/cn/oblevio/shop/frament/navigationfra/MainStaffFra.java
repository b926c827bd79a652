/*
 * Drives the staff workbench page: on each resume it reads the logged-in user's stored profile and
 * server replies, picks one of several layouts to inflate into a single root container, and fills
 * that layout with figures fetched over the network. Control runs from dealContentViewForResume
 * either to checkJoin, for users not yet approved, or to dealRefleshView. dealRefleshView loads
 * the staff record, works out the role from that record and a per-shop identity table, and lets
 * refleshViewForSuccess choose the shopkeeper, partner, staff, pending or empty layout. The flags
 * first_success and refleshEnable stop a resume from reloading a page that is already filled;
 * pull-to-refresh, scan results and an event clear them again. Loading the staff record also
 * starts a shop version check that writes shared expiry state into Const, and the click handler
 * reads that state to block some entries.
 */
package cn.oblevio.shop.frament.navigationfra;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.beautycircle.MainForum;
import cn.oblevio.shop.activity.beautycircle.PostAdd;
import cn.oblevio.shop.activity.mine.ShareAppQrActivity;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.order.OrderListActivity;
import cn.oblevio.shop.LoginActivity;
import cn.oblevio.shop.activity.others.MainActivity;
import cn.oblevio.shop.activity.others.ShopWechatData;
import cn.oblevio.shop.activity.others.StaffAchievementManager;
import cn.oblevio.shop.activity.others.StaffAddStep1;
import cn.oblevio.shop.activity.others.StaffCustomList2;
import cn.oblevio.shop.activity.others.StaffCustomList3;
import cn.oblevio.shop.activity.others.StaffMyShopList;
import cn.oblevio.shop.activity.others.StaffShopLogWall;
import cn.oblevio.shop.activity.others.StaffSignOut;
import cn.oblevio.shop.activity.subscribe.ChargeOffActivity;
import cn.oblevio.shop.activity.subscribe.QRChargeOffActivity;
import cn.oblevio.shop.activity.subscribe.SubscribeMonthActivity;
import cn.oblevio.shop.activity.webview.MarketingActivity;
import cn.oblevio.shop.activity.workbench.beautybell.StaffMeilibaoHomeShoper;
import cn.oblevio.shop.activity.workbench.financereport.StaffFinanceReport;
import cn.oblevio.shop.adapter.workbench.GuidePageAdapter;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.OrderExsSel;
import cn.oblevio.shop.entity.StaffIdentityInfoBean;
import cn.oblevio.shop.entity.shop.ShopVersionInfo;
import cn.oblevio.shop.entity.workbench.CommissionEntyty;
import cn.oblevio.shop.entity.workbench.SaleInfo;
import cn.oblevio.shop.entity.workbench.StaffInfo;
import cn.oblevio.shop.frament.BaseFrament;
import cn.oblevio.shop.interfaces.card.FeeFunFlagListener;
import cn.oblevio.shop.model.QueryIsOpenSeparateModel;
import cn.oblevio.shop.model.QueryMsgFeeModel;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.service.PushService;
import cn.oblevio.shop.staffmanage.view.StaffManageActivity;
import cn.oblevio.shop.utils.CenterShipPopup;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.Registration;
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.StaffInfoUtil1;
import cn.oblevio.shop.utils.TimeUtils;
import cn.oblevio.shop.utils.ToastUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.WxFanzAddedTipUtils;
import cn.oblevio.shop.view.BadgeView;
import cn.oblevio.shop.view.MyAlertDialog;
import cn.oblevio.shop.view.MyViewPager;
import cn.oblevio.shop.view.ParentLinearLayout;
import cn.oblevio.shop.view.dialog.ShopOverdueDialog;

import com.viewpagerindicator.CirclePageIndicator;
import com.zxing.android.CaptureActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.duohuo.dhroid.activity.ActivityTack;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * Handles clicks for every workbench entry and the swipe-to-refresh gesture. Views are looked up
 * again each time a layout is inflated, so the view fields point into whichever layout was bound
 * last and may be null before any layout is bound.
 */
@SuppressWarnings("deprecation")
public class MainStaffFra extends BaseFrament implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout mSwipeRefresh;
	private ParentLinearLayout llRoot;
	/**
	 * Current shop id. It is copied from UserDataUtils on resume and on load, and checkJoin may
	 * overwrite it from the server reply; 0 means the user has no shop and leads to the empty
	 * layout.
	 */
	private int shop_id;

	private String user_id;

	private CommissionEntyty commissionEntyty;
	private TextView rt_moneyinput_r;
	private TextView rt_dcinput_r;
	private LinearLayout llMonthCommission;
	private ImageView userImg;
	private TextView tvstaffname;
	/**
	 * 员工订单
	 */
	private LinearLayout llOrderImg;
	public int staff_id;
	/**
	 * Set to true once a shopkeeper, partner or staff layout has been bound. While it is true,
	 * dealContentViewForResume does nothing, so returning to the page keeps the data already
	 * shown.
	 */
	private boolean first_success;

	/**
	 * A second gate on reloading, cleared only after the staff layout is bound. onRefresh, the
	 * resume event and a successful scan set it back to true.
	 */
	private boolean refleshEnable = true;
	private LinearLayout shop_lv;
	private BadgeView wechatBadgeView;
	private TextView rt_wxfans;
	private LinearLayout ll_wxfans;
	private TextView rt_mlbao_r;
	private TextView tvDayInput;
	private TextView tvMonthInput;
	private TextView tvConsumeCard;
	private TextView tvTodayCustomAdd;
    private TextView tvTodayAddCard;
	public static final String TAG="[John][MainStaffFra]";

	private TextView tvMonthSellSale;
	private TextView tvTodaySellSale;
	private TextView tvTodayLabourSale;

	public static final int SIGN_STAT_IN = 1;
	public static final int SIGN_STAT_OUT = 2;
	public static final int SIGN_STAT_OUTED = 3;
	public static final int code_came = 101;
	public static final int code_photo = 100;
	public static final int code_zoom = 102;
	/**
	 * Set to the most recently created fragment in onCreateOuterView. It is null until then, and
	 * again once that fragment is destroyed.
	 */
	private static MainStaffFra instance;

	public String path;
	private View vp;
	private GuidePageAdapter mGuidePageAdapter;
	/**
	 * Makes the switch to the "Market" tab happen only on the first time the unjoined-worker
	 * layout is shown by this fragment.
	 */
	private boolean isSwithOtherTab = true;
	private View iv_shop_photo;
	private View tv_shop_name;
	private View tv_shop_namedesc;
	/**
	 * Holds -1 until it is read from UserDataUtils; dealContentViewForResume treats 0 as
	 * "application pending" and 1 as "approved".
	 */
	private int is_pass = -1;
	private LinearLayout layoutShip;
	private CenterShipPopup shipPopup;
	private View ly_scannadd;
	/**
	 * One of the USER_TYPE_* constants. It is first read from the stored profile, then replaced by
	 * resetUserType after the staff record loads; refleshViewForSuccess switches on it.
	 */
	private int userType;
	private RelativeLayout titlebar;
	private LinearLayout lltitlebar;

	/**
	 * Called before onResume by the fragment lifecycle, so onCreateOuterView has already set
	 * llRoot when dealContentViewForResume first uses it.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitleEnable(false);
		getShopInfo();
		onCreateOuterView();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Sends two independent queries through their model classes, each on a fresh DhNet. The
	 * listener ignores the returned flag, so any result is handled inside the models themselves.
	 * dealRefleshView calls this again on every load.
	 */
	private void getShopInfo() {
		DhNet net = getDhNet();
		QueryIsOpenSeparateModel.queryResult(net, getActivity(), new FeeFunFlagListener() {

			@Override
			public void hasFeeFunFlag(int funLayer) {

			}
		});
		net = getDhNet();
		QueryMsgFeeModel.queryResult(net, getActivity());
	}

	/**
	 * Publishes this fragment as the static instance and sets up the swipe layout and the root
	 * container. Every refleshTo* method clears and refills llRoot, so this must run before any of
	 * them.
	 */
	public void onCreateOuterView() {
		instance = this;
		setContentView(R.layout.usr_staff);
		mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_workbench_root);
		mSwipeRefresh.setOnRefreshListener(this);
		mSwipeRefresh.setColorSchemeResources(R.color.tclrTipRed);
		llRoot = (ParentLinearLayout) findViewById(R.id.ll_workbench_root);

	}

	@Override
	public void onResume() {
		super.onResume();
		dealContentViewForResume();
	}

	/**
	 * Clears both gates and runs the same path as a resume, which forces a full reload. The
	 * delayed task stops the spinner after three seconds if it is still spinning, whether or not
	 * the requests have finished.
	 */
	@Override
	public void onRefresh() {
		first_success = false;
		refleshEnable = true;
		onResume();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mSwipeRefresh.isRefreshing()) {
					mSwipeRefresh.setRefreshing(false);
				}

			}

		}, 3000);
	}

	/**
	 * Does nothing while first_success is true. Otherwise it routes by stored role and approval:
	 * an unjoined worker (type 2) reloads only if refleshEnable is set, is_pass 0 goes to
	 * checkJoin, and is_pass 1 reloads only if refleshEnable is set. Any other is_pass value, such
	 * as the initial -1, leaves the page as it is.
	 */
	private void dealContentViewForResume() {
		if (first_success == false) {
			// When Utils.checkIsAnyOneUsr() reports true, the user is sent to LoginActivity and
			// the host screen is finished instead of loading the workbench.
			if (Utils.checkIsAnyOneUsr()) {
				LoginActivity.startActivity(getBaseActivity());
				finish();
			} else if (UserDataUtils.getInstance() != null) {
				shop_id = UserDataUtils.getInstance().getShop_id();
				is_pass = UserDataUtils.getInstance().getIs_pass();
				userType = UserDataUtils.getInstance().getUser_type();
				if (userType == USER_TYPE_SHOP_WORKERS) {
					if (refleshEnable) {
						dealRefleshView();
					}
				} else if (is_pass == 0) {
					checkJoin();
				} else if (is_pass == 1 && refleshEnable) {
					dealRefleshView();
				}
			}

		}
	}

	/**
	 * Resolves a pending application. With no shop it shows the empty layout at once. Otherwise it
	 * posts user and shop ids and reads user_type, is_pass and shop_id back into fields. Approval
	 * is saved to UserDataUtils and triggers a full load; anything else shows the waiting page for
	 * the shop id the server returned.
	 */
	private void checkJoin() {
		if (shop_id == 0) {
			View curTypeView = refleshToEmptyView();
			initStaffEmpty(curTypeView);
			return;
		} else {
			Map<String, Object> par = UserDataUtils.getPar();
			user_id = UserDataUtils.getInstance().getUser_id();
			par.put("user_id", user_id);
			par.put("shop_id", shop_id);
			DhNet dhNet = getDhNet(ConstUrl.get("/staff/check/type",6), par);
			dhNet.doPost(new NetCallBack(getBaseActivity()) {

				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						JSONObject jo = response.jSONObj();
						userType = JSONUtil.getInt(jo, "user_type");
						is_pass = JSONUtil.getInt(jo, "is_pass");
						shop_id=JSONUtil.getInt(jo, "shop_id");
						// Only is_pass is saved to UserDataUtils, so the stored profile passes the
						// is_pass 1 branch on later resumes. The userType read from the reply
						// stays in the field.
						if (is_pass == 1) {
							UserDataUtils.getInstance().setIs_pass(is_pass);
							dealRefleshView();
						} else {
							first_success = false;
							dealWait(shop_id);
						}

					}
				}
			});
		}

	}

	// 审核中的状态
	private void dealWait(int shop_id) {
		// Shows the waiting page, binds the user's own name and phone from local data at once, and
		// then fills in the shop's name, address, customer count, image, star rating and credit
		// when the server replies. The shop_id parameter shadows the field, so the value passed in
		// from checkJoin's reply is the one sent and opened.
		View head = refleshToApplySuccessHome();

		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("user_id", user_id);
		ViewUtil.bindView(head.findViewById(R.id.username),UserDataUtils.getInstance().getUser_name());
		ViewUtil.bindView(head.findViewById(R.id.phone),UserDataUtils.getInstance().getUser_mobile());
		
		DhNet dhNet=new DhNet(ConstUrl.get("/shop/get/information",1), par);
		dhNet.doPost(new NetCallBack(head.getContext()){

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					JSONObject jo=response.jSONObj();
					ViewUtil.bindView(head.findViewById(R.id.tv_name),JSONUtil.getString(jo, "shop_name"));
					ViewUtil.bindView(head.findViewById(R.id.tv_saddress), "地址："+JSONUtil.getString(jo, "shop_addr"));
					ViewUtil.bindView(head.findViewById(R.id.tv_customer),JSONUtil.getString(jo, "shop_custom_num"));
					ViewUtil.bindView(head.findViewById(R.id.norImg),JSONUtil.getString(jo, "shop_img_url"),"POST_IMG_TYPE");
					
					int shop_certification_star = JSONUtil.getInt( jo, "shop_certification_star");
					Utils.bindShopStar(shop_certification_star, head);
					Utils.dealMargin(head, JSONUtil.getString(jo, "margin_list"), shop_certification_star);
					
					LinearLayout shop_lv=(LinearLayout) head.findViewById(R.id.shop_lv);
					Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"), shop_lv);
				}
				
				// The tap on the shop block opens that shop's home page. The listener is attached
				// after the reply arrives, even if the request failed, so the block becomes
				// tappable either way.
				head.findViewById(R.id.shoply).setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent=new Intent(getApplicationContext(), ShopHomeActivity.class);
						intent.putExtra("SHOP_ID",shop_id );
						ShopHomeActivity.startActivity(getActivity(), shop_id);
					}
					
				});

			}});
		
		
		
	}

	/**
	 * A load starts only when a stored user exists. It refreshes the shop queries and then the
	 * full staff data.
	 */
	private void dealRefleshView() {
		if (UserDataUtils.getInstance() != null) {
			getShopInfo();
			getDataFromWebServiceAndRefleshView();
		}
	}

	/**
	 * Without a network it shows a toast, stops the spinner if it is running, and sends no
	 * request. Otherwise it reloads ids and role from UserDataUtils before choosing what to fetch,
	 * because scan callbacks may have just changed them.
	 */
	private void getDataFromWebServiceAndRefleshView() {
		if (!Utils.isNetworkAvailable(getBaseActivity())) {
			toast("当前没有可用网络");
			if (mSwipeRefresh.isRefreshing()) {
				mSwipeRefresh.setRefreshing(false);
				return;
			}
		} else {
			shop_id = UserDataUtils.getInstance().getShop_id();
			is_pass = UserDataUtils.getInstance().getIs_pass();
			userType=UserDataUtils.getInstance().getUser_type();
			user_id = UserDataUtils.getInstance().getUser_id();
			// An unjoined worker has no staff record to fetch. The USER_TYPE_SHOP_WORKERS branch
			// of refleshViewForSuccess never reads staffInfo, so passing null is acceptable there.
			if(userType==2){
				refleshViewForSuccess(null);
				return;
			}
			if (shop_id != 0) {

				DhNet dhNet = getDhNet();
				dhNet.setUrl(ConstUrl.get("/staff/get/information", 6));
				Map<String, Object> par = UserDataUtils.getPar();
				par.put("user_id", user_id);
				par.put("shop_id", shop_id);
				dhNet.setParams(par);
				dhNet.doPost(new NetCallBack(getBaseActivity()) {
					// Filled on the background thread and read later in doInUI of the same
					// callback object, so the identity table travels with this one request.
					Map<Integer, StaffIdentityInfoBean> mapTmp = null;

					@Override
					public void doInBackground(Response response) {
						super.doInBackground(response);

						Map<String, Object> partmp = UserDataUtils.getPar();
						String access_token = null;
						if (UserDataUtils.getInstance() != null) {
							access_token = UserDataUtils.getInstance()
									.getAccess_token();
							partmp.put("user_id", UserDataUtils.getInstance()
									.getUser_id());
						}
						Response responResult = Utils.post(ConstUrl.get("/user/shop",6), partmp,
								access_token);
						if (responResult != null && responResult.isSuccess()) {
							mapTmp = parseStaffIdentityInfoBean(responResult.content);
						}
					}

					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						try {
							// The order of the steps matters. The staff record is stored first
							// because getShopVersionInfo reads it back from UserDataUtils. shopSid
							// is set for the fan-data click. resetUserType must run before
							// refleshViewForSuccess switches on userType. initTheCommonAttribute
							// sets staff_id before the staff layout's requests send it.
							if (response.isSuccess()) {

								StaffInfo staffInfo = JsonModelUtils
										.getEntityFrom(response.jSONObj(),
												StaffInfo.class);
								UserDataUtils.getInstance().setStaffInfo(
										staffInfo);
								shopSid = staffInfo.getShop_sid();
								resetUserType(staffInfo, mapTmp);
								App.fireEvent("刷新店铺");
								initTheCommissionEntyty(staffInfo);
								initAppStaffInfo(staffInfo);
								initTheCommonAttribute(staffInfo);
								refleshViewForSuccess(staffInfo);
								App.get().setStaffDetailInfo(staffInfo);
								StaffInfoUtil.getInstance()
										.refreshStaffInfoBean(
												response.jSONObj().toString());
								StaffInfoUtil1.getInstance()
										.refreshStaffInfoBean(
												response.jSONObj().toString());
								getShopVersionInfo();
							} else {
								// A failed reply replaces whatever layout was showing with the
								// empty layout.
								refleshToEmptyView();
								App.toast("获取员工信息失败");
							}
						} catch(RuntimeException e){
							e.printStackTrace();
							App.toastDebug(e.getMessage());
						}catch (Exception e) {
							e.printStackTrace();
							App.toastDebug(e.getMessage());
						}
					}
				});
			} else {
				refleshToEmptyView();
				App.toast("获取员工信息失败");
			}
		}
	}

	/**
	 * Inflates the layout for the current userType and fires an event carrying 1 for staff, 2 for
	 * owners and both partner types, and 0 for unjoined workers. Each case returns early, and the
	 * finally block still runs. If binding throws, curTypeView is still null, so the empty layout
	 * replaces the half-bound one.
	 */
	private void refleshViewForSuccess(StaffInfo staffInfo) {
		View curTypeView = null;
		try {
			switch (userType) {
			case USER_TYPE_STAFF:
				// 普通员工
				curTypeView = refleshToStaffHome(staffInfo);
				App.fireEvent("On_MainStaffFra_Reflesh_STAFF_OR_SHOPOWN_Int", 1);
				return;
			case USER_TYPE_SHOP_OWN:
				// 店长
				curTypeView = refleshToShopkeeper(staffInfo);
				App.fireEvent("On_MainStaffFra_Reflesh_STAFF_OR_SHOPOWN_Int", 2);
				return;
			case USER_TYPE_SHOP_WORKERS:
				// 申请没有入驻的员工
				if (isSwithOtherTab) {
					App.fireEvent("HOME_TABBAR_SWITCH", "Market");
					isSwithOtherTab = false;
				}
				curTypeView = refleshToEmptyView();
				App.fireEvent("On_MainStaffFra_Reflesh_STAFF_OR_SHOPOWN_Int", 0);
				return;
			case USER_TYPE_DB_MANAGER:
				// 大板
				curTypeView = refleshToPartner(staffInfo);
				App.fireEvent("On_MainStaffFra_Reflesh_STAFF_OR_SHOPOWN_Int", 2);
				return;
			case USER_TYPE_DP_MANAGER:
				// 合伙人兼员工
				curTypeView = refleshToPartner(staffInfo);
				App.fireEvent("On_MainStaffFra_Reflesh_STAFF_OR_SHOPOWN_Int", 2);
				return;
			// A role outside 1–5 shows the empty layout and fires no event.
			default:
				curTypeView = refleshToEmptyView();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			BaseActivity.toastDebug(e.getMessage());
		} finally {
			if (curTypeView == null) {
				refleshToEmptyView();
			}
		}
	}

	/**
	 * Each refleshTo* method clears llRoot and adds one freshly inflated layout. Because the
	 * layout is inflated with no parent, the match-parent size has to be set by hand. Each returns
	 * llRoot, not the inflated child, so the bind methods search the whole root.
	 */
	private View refleshToShopkeeper(StaffInfo staffInfo) {
		llRoot.removeAllViews();
		View shopKeeperView = getLayoutInflater().inflate(R.layout.usr_staff_home_shopown, null);
		shopKeeperView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		llRoot.addView(shopKeeperView);
		bindViewToShopKeeper(llRoot, staffInfo);
		return llRoot;
	}

	private View refleshToPartner(StaffInfo staffInfo) {
		llRoot.removeAllViews();
		View partnerView = getLayoutInflater().inflate(R.layout.usr_staff_home_partner, null);
		partnerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		llRoot.addView(partnerView);
		bindViewToPartner(llRoot, staffInfo);
		return llRoot;
	}

	private View refleshToEmptyView() {
		llRoot.removeAllViews();
		View emptyView = getLayoutInflater().inflate(R.layout.usr_staff_empty, null);
		emptyView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		llRoot.addView(emptyView);
		titlebar = (RelativeLayout) emptyView.findViewById(R.id.titlebar);
		// The empty layout wires its scan-to-join and apply-to-join buttons, and clears
		// first_success so every later resume runs the routing again.
		initStaffEmpty(llRoot);
		return llRoot;
	}

	private View refleshToStaffHome(StaffInfo staffInfo) {
		llRoot.removeAllViews();
		View staffView = getLayoutInflater().inflate(R.layout.usr_staff_home_staff, null);
		staffView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		llRoot.addView(staffView);
		bindViewToStaffDetail(llRoot, staffInfo);
		return llRoot;
	}

	// 申请已提交、等待审核的页面
	private View refleshToApplySuccessHome() {
		// Keeps a reference to this layout's title bar in lltitlebar.
		llRoot.removeAllViews();
		View applySuccessView = getLayoutInflater().inflate(R.layout.usr_staff_addstep3, null);
		applySuccessView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		llRoot.addView(applySuccessView);
		lltitlebar = (LinearLayout) applySuccessView.findViewById(R.id.lltitlebar);
		return llRoot;
	}

	/*
	 * 重新设置用户角色
	 */
	private void resetUserType(StaffInfo staffInfo,
			Map<Integer, StaffIdentityInfoBean> mapTmp) {

		// 角色重新设置，兼容在该店铺具有多个角色的情况
		// 是否是管理员 0员工 1 管理员
		StaffIdentityInfoBean infoData = mapTmp == null ? null : mapTmp.get(UserDataUtils
				.getInstance().getShop_id());
		// The table is keyed by shop id, so only the entry for the shop stored in UserDataUtils
		// counts. Type 0 maps to owner, type 1 to the partner type 4, and type 2 to
		// partner-and-staff when is_master is 1 and to plain staff otherwise; any other type means
		// staff. For example, {"214":{"type":2,"is_master":1}} with shop 214 gives
		// USER_TYPE_DP_MANAGER.
		if (infoData != null) {
			int typtmp = infoData.getType();
			int isMaster = infoData.getIsMaster();
			if (typtmp == 0) {
				userType = USER_TYPE_SHOP_OWN;
			} else if (typtmp == 1) {
				userType = USER_TYPE_DB_MANAGER;
			} else if (typtmp == 2) {
				if (isMaster == 1) {
					userType = USER_TYPE_DP_MANAGER;
				} else {
					userType = USER_TYPE_STAFF;
				}
			} else {
				userType = USER_TYPE_STAFF;
			}
		} else if (userType != USER_TYPE_SHOP_WORKERS) {
			// Without the table or an entry for this shop, is_boss 1 means shop owner and anything
			// else means staff. A type 2 user keeps its type.
			if (staffInfo.getIs_boss() == 1) {
				userType = USER_TYPE_SHOP_OWN;
			} else {
				userType = USER_TYPE_STAFF;
			}
		}
		// The derived role and the shop name are written back to UserDataUtils. Later resumes and
		// the expiry dialog read the role from there.
		UserDataUtils usertmp = UserDataUtils.getInstance();
		if (usertmp != null) {
			usertmp.setShop_name(staffInfo.getShop_name());
			usertmp.setUser_type(userType);
		}
	}

	/**
	 * Keeps ly_scannadd non-null, which onActivityResult uses as its sign that a scan from this
	 * layout may be pending.
	 */
	private void initStaffEmpty(View curTypeView) {
		first_success = false;
		ly_scannadd = curTypeView.findViewById(R.id.ly_scannadd);
		ly_scannadd.setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_checkadd).setOnClickListener(this);
	}

	/**
	 * Role codes as stored in UserDataUtils and sent by the server. Two checks elsewhere in this
	 * class compare against the literals 1 and 2 instead of these names.
	 */
	private final static int USER_TYPE_STAFF = 1;
	// 店长
	private final static int USER_TYPE_SHOP_OWN = 3;
	// 2：入驻的员工
	private final static int USER_TYPE_SHOP_WORKERS = 2;
	// 4：合伙人，大板
	private final static int USER_TYPE_DB_MANAGER = 4;
	// 5 合伙人兼员工
	private final static int USER_TYPE_DP_MANAGER = 5;

	/**
	 * Partners use the shopkeeper binding; the two only differ where initFindViewByIdForShopKeeper
	 * tests userType.
	 */
	private void bindViewToPartner(View curTypeView, StaffInfo staffInfo) {

		bindViewToShopKeeper(curTypeView, staffInfo);
	}

	/**
	 * ll_wxfans must be found before bindWXAddedfanz attaches the badge to it, so the view lookup
	 * comes first. first_success is set but refleshEnable is left true, so a swipe or event
	 * reloads owner pages.
	 */
	private void bindViewToShopKeeper(View curTypeView, StaffInfo staffInfo) {
		first_success = true;
		initFindViewByIdForShopKeeper(curTypeView, staffInfo);
		initViewPager(curTypeView);
		bindWXAddedfanz(staffInfo);
	}

	/**
	 * Builds a new GuidePageAdapter on each bind and keeps only the latest one in
	 * mGuidePageAdapter; onDestroy stops that one's task. The pager is also registered with
	 * MainActivity's list of ignored views, which needs MainActivity.getInstance() to be non-null.
	 */
	private void initViewPager(View curView) {

		vp = curView.findViewById(R.id.ly_vp);
		MyViewPager viewPager = (MyViewPager) curView.findViewById(R.id.vp);
		mGuidePageAdapter = new GuidePageAdapter(getActivity(), this, shop_id,
				vp);
		mGuidePageAdapter.setmGuidePageAdapter(mGuidePageAdapter);

		CirclePageIndicator indicatorNew = (CirclePageIndicator) curView
				.findViewById(R.id.indicator);

		mGuidePageAdapter.first(viewPager, indicatorNew);
		MainActivity.getInstance().addIgnoredView(viewPager);

	}

	/**
	 * Shows the number of fans added since the count was last marked seen. A count of 1 to 99 is
	 * shown as is, above 99 as "99+", and zero or a negative value (from removed fans) as "0". For
	 * example, 150 is shown as "99+". The badge view is created once and reused on later binds.
	 */
	private void bindWXAddedfanz(StaffInfo staffInfo) {
		if (wechatBadgeView == null) {
			wechatBadgeView = new BadgeView(getActivity(), Color.WHITE);
		}
		WxFanzAddedTipUtils wxFanzAddedTipUtils = WxFanzAddedTipUtils
				.getInstance();
		int count = wxFanzAddedTipUtils.getAddedCount(staffInfo
				.getTotal_user_count());
		// 分为两种情况，有更新和没有更新，有情况用big点,有更新也可能是负数，比如删除了粉丝
		if (count > 0) {
			Utils.setBadgeView(wechatBadgeView, ll_wxfans, "0", Color.WHITE);
			if (count > 99) {
				Utils.setBadgeView(wechatBadgeView, ll_wxfans, "99+", Color.WHITE);
			} else {
				Utils.setBadgeView(wechatBadgeView, ll_wxfans, count + "",
						Color.WHITE);
			}
		} else {
			Utils.setBadgeView(wechatBadgeView, ll_wxfans, "0", Color.WHITE);
		}

	}

	/**
	 * Partner roles (4 and 5) get the monthly-results entry, and the others get the beauty-circle
	 * entry. After wiring clicks it starts seven independent requests; each one fills its own view
	 * when its reply arrives, in no fixed order.
	 */
	private void initFindViewByIdForShopKeeper(View curTypeView,
			StaffInfo staffInfo) {
		if (userType >= USER_TYPE_DB_MANAGER) {
			curTypeView.findViewById(R.id.ly_monthyj)
					.setOnClickListener(this);
		} else {
			curTypeView.findViewById(R.id.ly_beauty_circle).setOnClickListener(
					this);
		}

		tvDayInput = (TextView) curTypeView
				.findViewById(R.id.tv_day_input);
		tvMonthInput = (TextView) curTypeView
				.findViewById(R.id.tv_month_input);
		llMonthInput = (LinearLayout) curTypeView.findViewById(R.id.ll_month_input);
		rt_wxfans = (TextView) curTypeView.findViewById(R.id.rt_wxfans);

		ll_wxfans = (LinearLayout) curTypeView.findViewById(R.id.ll_wxfans);
		rt_mlbao_r = (TextView) curTypeView.findViewById(R.id.rt_mlbao_r);
		curTypeView.findViewById(R.id.fl_wxfans).setOnClickListener(this);
		llMonthInput.setOnClickListener(this);
		
		
		
		// These three are looked up from the fragment's content rather than curTypeView; since
		// curTypeView is llRoot inside that content, they resolve within the same bound layout.
		tvConsumeCard = (TextView) findViewById(R.id.tv_cardCost);
		tvTodayCustomAdd = (TextView) findViewById(R.id.tv_workbench_today_custom_add);
        tvTodayAddCard = (TextView) findViewById(R.id.tv_workbench_today_add_card);
		iv_shop_photo = curTypeView.findViewById(R.id.iv_shop_photo);
		shop_lv = (LinearLayout) curTypeView.findViewById(R.id.shop_lv);
		tv_shop_name = curTypeView.findViewById(R.id.tv_shop_name);
		tv_shop_name.setOnClickListener(this);
		layoutShip = (LinearLayout) curTypeView.findViewById(R.id.layout_ship);
		tv_shop_namedesc = curTypeView.findViewById(R.id.tv_shop_namedesc);
		curTypeView.findViewById(R.id.ly_shophome).setOnClickListener(this);
		layoutShip.setOnClickListener(this);

		llOrderImg = (LinearLayout) findViewById(R.id.ll_order_img);
		curTypeView.findViewById(R.id.ly_add).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_custom).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_subscribe).setOnClickListener(this);
		curTypeView.findViewById(R.id.ll_workbench_today_custom_add).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_order).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_mljiamn1).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_staff).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_signout).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_marketing).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_finace_report).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_dayinput).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_cardCost).setOnClickListener(this);
		curTypeView.findViewById(R.id.ll_workbench_today_add_card).setOnClickListener(this);
		getDataAndPayMoneyLast();
		bindShopDetailView(staffInfo);
		getMonthInput();
		getDayInput();
		getTodayConsumeCard();
		getTodayCustomAdd();
		getTodayAddCard();
		getNoCompleteOrder();

	}

	/**
	 * Fills the shop header from the staff record already loaded; it needs no request of its own.
	 */
	private void bindShopDetailView(StaffInfo staffInfo) {

		
		rt_wxfans.setText(""
				+ Utils.dealOutWanStr(staffInfo.getTotal_user_count()));
		ViewUtil.bindView(iv_shop_photo, staffInfo.getShop_img_url());

		ViewUtil.bindView(tv_shop_name, staffInfo.getShop_name());
		Utils.dealShopGree(staffInfo.getShop_credit(),shop_lv);
		
		ViewUtil.bindView(tv_shop_namedesc, "店铺编号 ：" + staffInfo.getShop_sid());

		
		// Tapping the shop photo toggles MainActivity's left menu open or closed.
		iv_shop_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainActivity.getInstance().isLefeMenuOpen()) {
					MainActivity.getInstance().closeLeftMenu();
				} else {
					MainActivity.getInstance().openLeftMenu();
				}
			}

		});

	}

	private LinearLayout llMonthInput;


	/**
	 * Binds the staff layout's header views into the same fields the shopkeeper layout uses, and
	 * makes the photo toggle the left menu.
	 */
	private void findViewByIdForStaffDetail(View actionbar) {
		userImg = (ImageView) actionbar.findViewById(R.id.iv_shop_photo);
		tvstaffname = (TextView) actionbar.findViewById(R.id.tv_shop_name);
		layoutShip = (LinearLayout) actionbar.findViewById(R.id.layout_ship);
		userImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (MainActivity.getInstance().isLefeMenuOpen()) {
					MainActivity.getInstance().closeLeftMenu();
				} else {
					MainActivity.getInstance().openLeftMenu();
				}
			}

		});
	}

	/**
	 * Fetches the user's balance and shows it through Utils.dealOutWanStr. The float is first
	 * rounded to two decimals with DecimalFormat and parsed back, so 12345.678 is shown from
	 * 12345.68.
	 */
	private void getDataAndPayMoneyLast() {
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/pay/money",6));
		Map<String, Object> par = UserDataUtils.getPar();

		user_id = UserDataUtils.getInstance().getUser_id();
		par.put("user_id", user_id);

		dhNet.setParams(par);
		dhNet.doPost(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					float oblevioMoney = JSONUtil.getFloat(response.jSONObj(),
							"oblevio_money");
					DecimalFormat decimalFormat = new DecimalFormat("#.00");
					String oblevio_money = decimalFormat.format(oblevioMoney);
					rt_mlbao_r.setText(""
							+                     Utils.dealOutWanStr(Float.parseFloat(oblevio_money)));
				}
			}
		});
	}

	/**
	 * staff_id is needed by the staff layout's commission and order requests, which is why this
	 * runs before refleshViewForSuccess.
	 */
	private void initTheCommonAttribute(StaffInfo staffInfo) {
		staff_id = staffInfo.getStaff_id();
		UserDataUtils.getInstance().setResults_type(
				staffInfo.getResults_type());
		UserDataUtils.getInstance().setStaff_id(staff_id);
	}

	/**
	 * Publishes the loaded staff as the app-wide default staff entry, built from the record plus
	 * the mobile number stored in UserDataUtils.
	 */
	private void initAppStaffInfo(StaffInfo staffInfo) {
		OrderExsSel orderExs = new OrderExsSel();
		orderExs.setStaff_mobile(UserDataUtils.getInstance().getUser_mobile());
		orderExs.setStaff_id(staffInfo.getStaff_id());
		orderExs.setStaff_name(staffInfo.getStaff_name());
		orderExs.setIs_section_cut(staffInfo.getIs_section_cut());
		orderExs.setSell_deduct_flag(staffInfo.getSell_deduct_flag());
		App.get().setDefaultStaffInfo(orderExs);
	}

	/**
	 * 解析店铺身份表，键为店铺id，如 { "214": { "staff_id": 332, "type": 0, "is_master":1 } }
	 */
	private Map<Integer, StaffIdentityInfoBean> parseStaffIdentityInfoBean(
			String joStr) {
		// Returns null for a null or empty body. Any parse error, including a key that is not a
		// number, throws away the whole table and returns null rather than keeping a partial map.
		// Keys are parsed as integers so they match the int shop id used by resetUserType.
		Map<Integer, StaffIdentityInfoBean> map = null;
		if (joStr == null || joStr.length() == 0) {
			return map;
		}
		map = new HashMap<Integer, StaffIdentityInfoBean>();
		try {
			JSONObject jo = new JSONObject(joStr);
			Iterator<String> it = jo.keys();
			while (it.hasNext()) {
				String key = it.next();
				String value = jo.getString(key);

				JSONObject joTmp = new JSONObject(value);
				StaffIdentityInfoBean bean = new StaffIdentityInfoBean();
				bean.setShopId(Integer.parseInt(key));
				bean.setStaffId(JSONUtil.getInt(joTmp, "staff_id"));
				bean.setType(JSONUtil.getInt(joTmp, "type"));
				bean.setIsMaster(JSONUtil.getInt(joTmp, "is_master"));
				map.put(Integer.parseInt(key), bean);
			}
		} catch (Exception e) {
			map = null;
			e.printStackTrace();
		}
		return map;
	}

	private String shopSid;
	private ShopVersionInfo shopVersionInfo;

	/**
	 * ly_custom and ly_add are refused while Const.isOverdue is set by getShopVersionInfo. The
	 * other entries open their screens directly, and several ids share a target, such as the four
	 * finance entries.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_custom:
			if (Const.isOverdue) {
				toast("版本已到期，无法继续使用，请尽快续费");
				return;
			}
			onShopKeeperCustomerManagerClick(0);

			break;

		case R.id.tv_shop_name:
		case R.id.ly_shophome:
			ShopHomeActivity.startActivity(getActivity(), shop_id);

			break;
		case R.id.ly_add:
			if (Const.isOverdue) {
				toast("版本已到期，无法继续使用，请尽快续费");
				return;
			}
			onShopKeeperAddRecordNewClick();

			break;
		case R.id.ly_staff:
			StaffManageActivity.startActivity(getActivity());
			break;
		// The scan result comes back through onActivityResult under Const.ERWEI_REQUEST.
		case R.id.ly_scannadd:
			Intent captureIntent = new Intent(getApplicationContext(),
					CaptureActivity.class);
			startActivityForResult(captureIntent, Const.ERWEI_REQUEST);

			break;
		case R.id.ly_checkadd:

			Intent staffAddStepintent = new Intent(getApplicationContext(),
					StaffAddStep1.class);
			startActivity(staffAddStepintent);
			break;
		case R.id.ll_month_input:
		case R.id.ly_dayinput:
		case R.id.ll_workbench_today_add_card:
		case R.id.ly_finace_report:
			StaffFinanceReport.startActivity(getBaseActivity());
			break;
		case R.id.ly_cardCost:
			StaffFinanceReport.startActivity(getBaseActivity(), 1);
			break;
		case R.id.ll_workbench_today_custom_add:
			onShopKeeperCustomerManagerClick(1);
			break;
		case R.id.ly_mljiamn1:
			Intent intent = new Intent(getBaseActivity(), StaffMeilibaoHomeShoper.class);
			startActivity(intent);
			break;
		// After opening the fan-data screen, the current total is recorded as seen and the badge
		// is rebuilt from the stored staff record, so the added count is worked out against the
		// new mark.
		case R.id.fl_wxfans:

			ShopWechatData.startActivity(getBaseActivity(), shopSid,
					UserDataUtils.getInstance().getShop_id());// 点击后奖励清除
			WxFanzAddedTipUtils wxFanzAddedTipUtils = WxFanzAddedTipUtils
					.getInstance();
			wxFanzAddedTipUtils.setHadLook(App.get().getStaffDetailInfo()
					.getTotal_user_count());
			bindWXAddedfanz(UserDataUtils.getInstance().getStaffInfo());
			break;
		case R.id.ly_order:
			OrderListActivity.startActivity(getBaseActivity(), UserDataUtils
					.getInstance().getShop_id(), UserDataUtils
					.getInstance().getstaff_id());
			break;
		case R.id.ly_subscribe:
			// Nothing happens until getShopVersionInfo has stored a version. An empty version, or
			// a version outside the three listed codes, or a missing subscribe right in
			// RightsCentre, shows the upgrade toast; only a listed code together with that right
			// opens the subscribe screen.
			if (shopVersionInfo != null) {
				String shopVersion = shopVersionInfo.getVersion();
				if (TextUtils.isEmpty(shopVersion)) {
					ToastUtil
							.showToast(getActivity(), "暂无使用权限，请升级至尊享版");
					return;
				}

				if ((TextUtils.equals(shopVersion, "P_ZX")
						|| TextUtils.equals(shopVersion,
								"P_QJ") || TextUtils.equals(
						shopVersion, "P_YM"))
						&& RightsCentre.getInstance().isReadSubscribe()) {
					Intent subscribeIntent = new Intent(getBaseActivity(),
							SubscribeMonthActivity.class);
					startActivity(subscribeIntent);

				} else {
					ToastUtil
							.showToast(getActivity(), "暂无使用权限，请升级至尊享版");
					return;
				}
			}
			break;
		case R.id.ly_monthyj:
		case R.id.rt_dcinput_l:
			StaffAchievementManager.startActivity(getBaseActivity(),StaffAchievementManager.Type.DEDUCT);
			break;
		case R.id.ly_signout:
			StaffSignOut.startActivity(getBaseActivity(),staff_id);
			break;
		case R.id.ly_marketing:
			MarketingActivity.start(getActivity());
			break;
		case R.id.ly_beauty_circle:
			Intent beautyCircleIntent = new Intent(getBaseActivity(),MainForum.class);
			startActivity(beautyCircleIntent);
			break;
		case R.id.layout_ship:
			onCenterShiClick(v);
			break;
		default:
			break;
		}

	}

	/**
	 * fromType 0 comes from the customer entry and 1 from today's new-customer figure.
	 */
	private void onShopKeeperCustomerManagerClick(int fromType) {
		StaffCustomList3.startActivity(getBaseActivity(), fromType);
		
	}

	/**
	 * 添加项目到经营中
	 */
	private void onShopKeeperAddRecordNewClick() {
		// Opens the record screen only when RightsCentre exists and allows transactions. Otherwise
		// RightCenterToast reports the refusal, and the rights object it receives may be null.
		RightsCentre rightsCentre = RightsCentre.getInstance();
		if (rightsCentre != null && rightsCentre.IsTransaction()) {
			StaffCustomList2.startActivity(getBaseActivity());
		} else {
			RightCenterToast.toast(getBaseActivity(), rightsCentre);
		}
	}

	/**
	 * Scan results are handled only after the empty layout has been shown, which is when
	 * ly_scannadd was set. When the scanned code names a shop (isComstomer false), the stored
	 * profile becomes an approved type 1 member of that shop and a full load runs at once,
	 * bypassing the resume gates.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (ly_scannadd != null) {
			Utils.dealNurseCodeResult(getBaseActivity(), requestCode,
					resultCode, data, new Utils.ScanAddShopCallBack() {

				@Override
				public void callback(int shop_id, boolean isComstomer) {
					if (isComstomer == false) {
						// 美丽加店铺的处理
						UserDataUtils usertmp = UserDataUtils.getInstance();
						usertmp.setShop_id(shop_id);
						usertmp.setUser_type(1);
						usertmp.setIs_pass(1);
						dealRefleshView();
					}
				}
			});
		}
	}

	/**
	 * Copies the monthly results, targets, percentages and flags from the staff record into a new
	 * commission object, replacing the previous one on every load.
	 */
	private void initTheCommissionEntyty(StaffInfo staffInfo) {
		commissionEntyty = new CommissionEntyty();
		commissionEntyty.setMonth_money(staffInfo.getMonth_money());
		commissionEntyty.setBase_deduct(staffInfo.getBase_deduct());
		commissionEntyty.setMonth_labour_results(staffInfo
				.getMonth_labour_results());
		commissionEntyty.setMonth_sell_results(staffInfo
				.getMonth_sell_results());
		commissionEntyty.setMonth_shop_results(staffInfo
				.getMonth_shop_results());
		commissionEntyty.setStaff_target_results(staffInfo
				.getStaff_target_results());
		commissionEntyty
				.setSell_target_results(staffInfo.getSell_target_results());
		commissionEntyty
				.setShop_target_results(staffInfo.getShop_target_results());
		commissionEntyty.setDeduct_target_results(staffInfo
				.getDeduct_target_results());

		commissionEntyty.setShop_percent(staffInfo.getShop_percent());
		commissionEntyty.setLabour_percent(staffInfo.getLabour_percent());
		commissionEntyty.setSell_percent(staffInfo.getSell_percent());
		commissionEntyty.setDeduct_percent(staffInfo.getDeduct_percent());
		commissionEntyty.setIs_section_cut(staffInfo.getIs_section_cut());
		commissionEntyty.setSell_deduct_flag(staffInfo.getSell_deduct_flag());
	}

	/**
	 * Unlike the owner path, this clears refleshEnable too, so a staff page stays as it is on
	 * resume until a swipe, the resume event or a scan sets the flag again.
	 */
	private void bindViewToStaffDetail(View curTypeView, StaffInfo staffInfo) {
		initFindViewByIdForStaffDetail(curTypeView, staffInfo);
		initViewPager(curTypeView);
		first_success = true;
		refleshEnable = false;
	}

	private void initFindViewByIdForStaffDetail(View curTypeView,
			StaffInfo staffInfo) {
		
		rt_dcinput_r = (TextView) curTypeView.findViewById(R.id.rt_dcinput_r);
		tvMonthSellSale=(TextView) curTypeView.findViewById(R.id.tv_workbench_month_sell_sale);
		tvTodaySellSale=(TextView) curTypeView.findViewById(R.id.tv_workbench_today_sell_sale);
		tvTodayLabourSale=(TextView) curTypeView.findViewById(R.id.tv_workbench_today_labour_sale);
		rt_moneyinput_r = (TextView) curTypeView.findViewById(R.id.rt_moneyinput_r);
		llMonthCommission = (LinearLayout) curTypeView.findViewById(R.id.rt_dcinput_l);
		llOrderImg = (LinearLayout) findViewById(R.id.ll_order_img);
		shop_lv = (LinearLayout) curTypeView.findViewById(R.id.shop_lv);
		llMonthCommission.setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_add).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_custom).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_subscribe).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_mljiamn1).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_signout).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_monthyj).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_order).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_marketing).setOnClickListener(this);
		curTypeView.findViewById(R.id.ly_beauty_circle).setOnClickListener(this);

		// Run after the layout-specific lookups so that userImg, tvstaffname and layoutShip are
		// set before they are bound and given listeners.
		findViewByIdForStaffDetail(curTypeView);
		ViewUtil.bindView(userImg, staffInfo.getShop_img_url(),
				"USER_IMG_TYPE");
		ViewUtil.bindView(tvstaffname, staffInfo.getShop_name());
		tvstaffname.setOnClickListener(this);
		layoutShip.setOnClickListener(this);
		Utils.dealShopGree(staffInfo.getShop_credit(), shop_lv);
		// The staff's own balance comes from the staff record here, while the owner layout fetches
		// it with a separate request.
		rt_moneyinput_r.setText(Utils.dealOutWanStr(staffInfo.getOblevio_money()));
		getStaffMonthSale();
		getStaffTodaySale();
		getNoCompleteOrder();
	}

	/**
	 * Stops the pager task and removes event subscriptions. The static instance is cleared only if
	 * it still points here, so destroying an older fragment does not clear a newer one.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mGuidePageAdapter != null) {
			mGuidePageAdapter.stopTask();
		}
		EventInjectUtil.unInject(this);
		if (instance == this) {
			instance = null;
		}
	}

	@OnEvent(autoUnRegist = true, name = "On_MainStaffFra_StaffSignOut_Reflesh_Int", onBefore = false, ui = true)
	public boolean dealSignStatUiReflesh(int signStat) {
		switch (signStat) {
		case SIGN_STAT_IN:

			break;

		case SIGN_STAT_OUT:

			break;
		case SIGN_STAT_OUTED:

			break;

		default:

			break;
		}
		return true;
	}

	/**
	 * Fired elsewhere to force the next resume to reload; it only clears the gates and does not
	 * load anything itself.
	 */
	@OnEvent(autoUnRegist = true, name = "On_MainStaffFra_OnReSume_Reflesh_Void", onBefore = false, ui = true)
	public boolean onresumeRefleshVoid() {
		refleshEnable = true;
		first_success = false;
		return false;
	}

	public int getStaff_id() {
		return staff_id;
	}

	public ImageView getUserImg() {
		return userImg;
	}

	/**
	 * May return null before any fragment has set up its view or after it is destroyed.
	 */
	public static MainStaffFra getInstance() {
		return instance;
	}

	/**
	 * 右上角点击做并集
	 */
	private void onCenterShiClick(View v) {
		// The popup is built once and reused on later taps. Every item runs its action and then
		// dismisses the popup, including the unhandled default.
		if (shipPopup == null) {
			shipPopup = new CenterShipPopup(getBaseActivity(),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							switch (v.getId()) {
							case R.id.layout_saoyisao:
								onSaoYiSaoClick();
								break;
							case R.id.layout_charge_off:
								chargeOffClick();
								break;
							case R.id.layout_qrcode_charge_off:
								QRChargeOffActivity
										.startActivity(getActivity());
								break;
							case R.id.layout_addpost:
								addPostClick();
								break;
							case R.id.layout_singout:
								signOutClick();
								break;
							case R.id.layout_log:
								onShopKeeperLogManagerClick();
								break;
							case R.id.layout_app_qr:
								Intent shareAppQrIntent = new Intent(
										getActivity(), ShareAppQrActivity.class);
								startActivity(shareAppQrIntent);
								break;
							case R.id.layout_marketing:
								MarketingActivity.start(getActivity());
								break;
							default:
								break;
							}
							shipPopup.dismiss();
						}
					});
		}
		shipPopup.show(v);
	}

	/**
	 * Shows a debug toast, then sends the user to login when Utils.checkIsAnyOneUsr() is true and
	 * otherwise opens the Registration screen.
	 */
	private void signOutClick() {
		App.toastDebug("签到点击");
		if(Utils.checkIsAnyOneUsr()){
			LoginActivity.startActivity(getBaseActivity());
		}else{
			Registration.showForce(getBaseActivity());
		}
	}

	private void chargeOffClick() {
		RightsCentre rightsCentre = RightsCentre.getInstance();
		// Uses the same RightsCentre transaction check as the add-record entry.
		if (rightsCentre != null && rightsCentre.IsTransaction()) {
			Intent intent = new Intent(getBaseActivity(),ChargeOffActivity.class);
			startActivity(intent);
		} else {
			RightCenterToast.toast(getActivity(), rightsCentre);
		}
	}

	private void addPostClick() {

		// The post editor opens in fast mode only when the activity-based check returns false;
		// otherwise nothing happens here.
		if (!Utils.checkIsAnyOneUsr(getBaseActivity())) {
			Intent intent = new Intent(getApplicationContext(), PostAdd.class);
			intent.putExtra("FROM_FAST", true);
			startActivity(intent);
		}
	}

	// 扫一扫
	private void onSaoYiSaoClick() {
		// Uses the capture screen's callback rather than onActivityResult. A scanned shop makes
		// the stored profile an approved type 1 member of that shop, announces a data change, and
		// then clears the gates and reruns the resume routing so the page rebuilds. Any exception
		// in the callback is only printed.
		CaptureActivity.startActivity(getBaseActivity(), new CaptureActivity.ScanErWeiMaResultCallBack() {

			@Override
			public void onResult(String result) {
				Utils.dealErWeiMaResult(getBaseActivity(), result,
						new Utils.ScanAddShopCallBack() {
							@Override
							public void callback(int shop_id, boolean isComstomer) {
								try{
									App.toastDebug("加入店铺成功 MainStaffFra.getInstance().onResume(); begin");
									UserDataUtils usertmp = UserDataUtils.getInstance();
									usertmp.setShop_id(shop_id);
									usertmp.setUser_type(1);
									usertmp.setIs_pass(1);

									Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
									if (MainStaffFra.getInstance() != null) {
										MainStaffFra.getInstance().onResume();
									}
									first_success = false;
									refleshEnable = true;
									dealContentViewForResume();
									App.toastDebug("加入店铺成功 MainStaffFra.getInstance().onResume(); end");
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						});
			}
		});
	}

	/**
	 * 点击到日志墙
	 */
	private void onShopKeeperLogManagerClick() {
		// Opens the log wall for the stored shop and staff ids, not the fragment's fields.
		int shopId = UserDataUtils.getInstance().getShop_id();
		int staffId = UserDataUtils.getInstance().getstaff_id();
		StaffShopLogWall.startActivity(getBaseActivity(), shopId, staffId);
	}
	
	/**
	 * Shows this month's shop income. A zero income keeps the literal "0.00", because the "#.00"
	 * pattern would format zero as ".00". Any other value is rounded to two places and parsed back
	 * to a float for display.
	 */
	private void getMonthInput(){
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/finance/month", 6));
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("month_time", TimeUtils.getNowTime3());
		dhNet.setParams(par);
		dhNet.doGet(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					SaleInfo saleInfo = JsonModelUtils.getEntityFrom(response.content,SaleInfo.class);
					DecimalFormat decimalFormat = new DecimalFormat("#.00");
					String total_income = "0.00";
					float monthIncome=saleInfo.getMonth_income();
					if (monthIncome != 0) {
						total_income = decimalFormat.format(monthIncome);
						
					}
					tvMonthInput.setText("" + Utils.dealOutWanStr(Float.parseFloat(total_income)));
				}
			}
		});
	}
	
	/**
	 * Same pattern as the monthly figure, for today's income.
	 */
	private void getDayInput(){
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/finance/today", 6));
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		dhNet.setParams(par);
		dhNet.doGet(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					SaleInfo saleInfo = JsonModelUtils.getEntityFrom(response.content,SaleInfo.class);
					DecimalFormat decimalFormat = new DecimalFormat("#.00");
					String total_income = "0.00";
					float dayIncome=saleInfo.getDay_income();
					if (dayIncome != 0) {
						total_income = decimalFormat.format(dayIncome);
					}
					tvDayInput.setText("" + Utils.dealOutWanStr(Float.parseFloat(total_income)));
				}
			}
		});
	}
	
	//今天消费卡
	private void getTodayConsumeCard(){
		// Same zero handling as the income figures, applied to today's card consumption for the
		// shop.
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/order/consume/money", 6));
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("date_str", TimeUtils.getNowTime2());
		dhNet.setParams(par);
		dhNet.doPost(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					SaleInfo saleInfo = JsonModelUtils.getEntityFrom(response.content,SaleInfo.class);
					DecimalFormat decimalFormat = new DecimalFormat("#.00");
					String total_income = "0.00";
					float consumeMoney=saleInfo.getConsume_money();
					if (consumeMoney != 0) {
						total_income = decimalFormat.format(consumeMoney);
					}
					tvConsumeCard.setText("" + Utils.dealOutWanStr(Float.parseFloat(total_income)));
				}
			}
			
		});
	}

	/**
	 * Shows today's new customers. The reply body has every backslash removed before parsing, so
	 * escaped quotes become plain JSON. A positive count gets a leading "+", so 3 shows "+3"; 0
	 * shows "0", and -2 shows "-2".
	 */
	private void getTodayCustomAdd(){
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/custom/increment", 6));
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("date_str", TimeUtils.getNowTime2());
		dhNet.setParams(par);
		dhNet.doPost(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					String content=response.content;
					content=content.replace("\\", "");
					SaleInfo saleInfo = JsonModelUtils.getEntityFrom(content,SaleInfo.class);
					int countNum=saleInfo.getCount_num();
					if (countNum>0) {
						tvTodayCustomAdd.setText("+" + countNum);
					}
					else {
						tvTodayCustomAdd.setText("" + countNum);
					}
				}
			}
			
		});
	}

    /**
     * Same backslash stripping and sign rule as the new-customer figure, for today's new cards.
     */
    private void getTodayAddCard() {
        DhNet dhNet = getDhNet();
        dhNet.setUrl(ConstUrl.get("/custom/card/increment", 6));
        Map<String, Object> par = UserDataUtils.getPar();
        par.put("shop_id", shop_id);
        par.put("date_str", TimeUtils.getNowTime2());
        dhNet.setParams(par);
        dhNet.doPost(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    String content = response.content;
                    content = content.replace("\\", "");
                    SaleInfo saleInfo = JsonModelUtils.getEntityFrom(content, SaleInfo.class);
                    int countNum = saleInfo.getCount_num();
                    if (countNum > 0) {
                        tvTodayAddCard.setText("+" + countNum);
                    } else {
                        tvTodayAddCard.setText("" + countNum);
                    }
                }
            }

        });
    }

    //本月手工
	private void getStaffMonthSale(){
		// Sends staff_id, so it relies on initTheCommonAttribute having run earlier in the same
		// load. The reply fills both the monthly cut and the monthly sell commission.
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/staff/commission/month", 6));
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("staff_id", staff_id);
		par.put("statistics_month", TimeUtils.getNowTime3());
		dhNet.setParams(par);
		dhNet.doPost(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					SaleInfo saleInfo = JsonModelUtils.getEntityFrom(response.content,SaleInfo.class);
					rt_dcinput_r.setText(Utils.dealOutWanStr(saleInfo.getCut()));
					
					tvMonthSellSale.setText(Utils.dealOutWanStr(saleInfo.getSell_commission()));
				}
			}
			
		});
	}
	
	
	/**
	 * Fills today's labour and sell commission for this staff member in the shop.
	 */
	private void getStaffTodaySale(){
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/staff/commission/day", 6));
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("staff_id", staff_id);
		par.put("date_str", TimeUtils.getNowTime2());
		dhNet.setParams(par);
		dhNet.doPost(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					SaleInfo saleInfo = JsonModelUtils.getEntityFrom(response.content,SaleInfo.class);
					tvTodayLabourSale.setText(Utils.dealOutWanStr(saleInfo.getLabor_commission()));
					tvTodaySellSale.setText(Utils.dealOutWanStr(saleInfo.getSell_commission()));
				}
			}
			
		});
		
	}
	
/**
 * Counts unfinished orders for the shop. Only plain staff (role 1) add their staff_id to narrow
 * the count to their own orders. Each reply creates a new badge on llOrderImg, showing the count,
 * or "0" when there is none.
 */
private void getNoCompleteOrder(){
		
		DhNet dhNet = getDhNet();
		dhNet.setUrl(ConstUrl.get("/order/not/over/num", 6));
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		if(userType == 1){
			par.put("staff_id", staff_id);
		}
		dhNet.setParams(par);
		dhNet.doPost(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					SaleInfo saleInfo = JsonModelUtils.getEntityFrom(response.content,SaleInfo.class);
					int count=saleInfo.getNum();
					BadgeView badgeView = new BadgeView(getActivity(), Color.WHITE);
					if(count > 0){
						Utils.setBadgeView(badgeView, llOrderImg, count + "", Color.WHITE);
					}else {
						Utils.setBadgeView(badgeView, llOrderImg, "0", Color.WHITE);
					}
				}
			}
		});
		
	}

	/**
	 * Reads the staff record back from UserDataUtils, so it only runs after that record has been
	 * stored. It writes the shop tag, the version (null becomes "") and the expiry flag into Const
	 * for the rest of the app.
	 */
	private void getShopVersionInfo() {
		StaffInfo staffInfo = UserDataUtils.getInstance().getStaffInfo();
		if (staffInfo != null) {
			DhNet dhNet = getDhNet();
			dhNet.setUrl(ConstUrl.get("/shop/version/info", 6));
			Map<String, Object> par = UserDataUtils.getPar();
			String shopSid = staffInfo.getShop_sid();
			par.put("shop_sid", shopSid);
			dhNet.setParams(par);
			dhNet.doPost(new NetCallBack(getBaseActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						String content = response.content;
						if (!TextUtils.isEmpty(content)) {
							shopVersionInfo = JsonModelUtils.getEntityFrom(content, ShopVersionInfo.class);
                            Const.SHOP_TYPE = shopVersionInfo.getTag();
							Const.SHOP_VERSION=shopVersionInfo.getVersion()==null?"":shopVersionInfo.getVersion();

							// Both timestamps come from the reply, so the service time is compared
							// with the expiry time, not the device clock. Equal times already
							// count as expired.
							long nowTimestamp = TimeUtils.getDateFromTimeStr(shopVersionInfo.getService_time()).getTime();
							long overdueTimestamp = TimeUtils.getDateFromTimeStr(shopVersionInfo.getOverdue_time()).getTime();
							if (nowTimestamp >= overdueTimestamp) {
								Const.isOverdue = true;
								
								// The expired dialog cannot be closed with the back key, because
								// the key listener consumes it. Its confirm button opens the shop
								// list for owners and partners; for plain staff and
								// partner-and-staff (5) it hides itself instead. Its exit button
								// asks whether to log out.
								final ShopOverdueDialog shopOverdueDialog = new ShopOverdueDialog(getActivity());
								
								llRoot.setClickAble(true);
								shopOverdueDialog.setDay("很抱歉，您的系统已到期！");
								shopOverdueDialog.setImage(R.drawable.ic_overdue_yes);
								shopOverdueDialog.setConfirmBtnText("切换店铺");
								shopOverdueDialog.setExitBtnVisibility(View.VISIBLE);
								shopOverdueDialog.setOnExitClickListener(new ShopOverdueDialog.OnExitClickListener() {
									@Override
									public void onExit() {
										exitClick(shopOverdueDialog);
									}
								});
								if (Const.SHOP_VERSION.equals("P_YM")) {
									shopOverdueDialog.setDetail(Html.fromHtml(getActivity().getResources().getString(R.string.shop_overdue_yes_tip_yimei)));
								} else {
									shopOverdueDialog.setDetail(Html.fromHtml(getActivity().getResources().getString(R.string.shop_overdue_yes_tip)));
								}
								shopOverdueDialog.setListener(new ShopOverdueDialog.OnConfirmClickListener() {
									@Override
									public void onConfirm() {
										
										int type = UserDataUtils.getInstance().getUser_type();
										if (type == USER_TYPE_STAFF || type == USER_TYPE_DP_MANAGER) {
											shopOverdueDialog.setConfirmBtnGone();
										}else {
											StaffMyShopList.startActivity(getActivity(), StaffInfoUtil.getInstance().getStaffInfoBean().getShopId());
											shopOverdueDialog.dismiss();
										}										
									}
								});
								shopOverdueDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
									@Override
									public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
										if (keyCode == KeyEvent.KEYCODE_BACK) {
											return true;
										}
										return false;
									}
								});
								shopOverdueDialog.show();
							} else {
								// A shop that is not expired clears the flag and calls
								// setClickAble(false) on llRoot, the opposite of the expired
								// branch.
								Const.isOverdue = false;
								
								llRoot.setClickAble(false);
								String[] overdueTime = shopVersionInfo.getOverdue_time().split(" ");
								String[] nowTime = shopVersionInfo.getService_time().split(" ");
								// The difference between the date parts of the two times is
								// divided by 86400 and truncated to whole days.
								long day = TimeUtils.minusDate(overdueTime[0], nowTime[0])/86400;
								// A reminder is offered on exactly 30 or 15 days, and on any value
								// of 10 or less. For example, 20 days shows nothing, 15 and 7 show
								// the dialog.
								if (day == 30 || day == 15 || day <= 10) {
									// 每个店铺每天只提示一次
									String key = UserDataUtils.getInstance().getStaffInfo().getShop_sid() + nowTime[0];
									// The preference key joins the shop sid with the date part of
									// the service time, in the "shop_overdue_info" file. A
									// reminder is therefore shown at most once per shop per server
									// day, and is marked as shown as soon as it is displayed.
									boolean isShowedOverdue = (Boolean) SharePreferencesUtils.get(
											getActivity(),
											key,
											Boolean.valueOf(false), "shop_overdue_info");
									if (!isShowedOverdue) {
										final ShopOverdueDialog shopOverdueDialog = new ShopOverdueDialog(getActivity());
										
										shopOverdueDialog.setDay("您的系统还有" + day + "天就要到期了");
										shopOverdueDialog.setImage(R.drawable.ic_overdue_no);
										if (Const.SHOP_VERSION.equals("P_YM")) {
											shopOverdueDialog.setDetail(Html.fromHtml(getActivity().getResources().getString(R.string.shop_overdue_no_tip_yimei)));
										} else {
											shopOverdueDialog.setDetail(Html.fromHtml(getActivity().getResources().getString(R.string.shop_overdue_no_tip)));
										}
										shopOverdueDialog.setListener(new ShopOverdueDialog.OnConfirmClickListener() {
											@Override
											public void onConfirm() {
												shopOverdueDialog.dismiss();
											}
										});
										shopOverdueDialog.show();

										SharePreferencesUtils.put(
												getActivity(),
												key,
												Boolean.valueOf(true), "shop_overdue_info");
									}
								}
							}
						}
					}
				}
			});
		}
	}

	/**
	 * On confirm it dismisses the expiry dialog, clears the stored user and staff data,
	 * disconnects push, exits every tracked activity, and opens login with ONLY_CLOSE_LOGIN set.
	 * Cancel leaves everything as it is.
	 */
	public void exitClick(final Dialog dialog) {
		new MyAlertDialog(getBaseActivity()).builder().setTitle("温馨提示").setMsg("退出当前帐号？")
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (UserDataUtils.getInstance() != null) {
							UserDataUtils.clear();
							StaffInfoUtil1.clear();
						}
						if (PushService.getInstance() != null) {
							PushService.getInstance().disconnect();
						}
						
						App.get().setStaffDetailInfo(null);// 同时要清除员工信息
						StaffInfoUtil.getInstance().refreshStaffInfoBean("");
						ActivityTack.getInstanse().exit();
						Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						intent.putExtra("ONLY_CLOSE_LOGIN", true);
						startActivity(intent);
						finish();
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).show();
	}
}
