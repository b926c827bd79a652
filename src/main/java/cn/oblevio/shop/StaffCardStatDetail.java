/*
 * Shows the staff-side detail screen for one order and, through static helpers, runs the start,
 * complete and pay actions for orders opened from other screens. onCreate reads the order id and
 * shop id, and refleshAndBindView then fetches an OrderDetailEntity through
 * OrderDetailServiceInterface. bindView inflates a fresh layout, wraps it in a pull-to-refresh
 * view and caches every view in fields. It then runs the shared binders, followed by
 * bindOrderDetailView, which picks one state-specific binder from flag, order_status, order_way,
 * pay_status and is_commented. Action handlers call the service and re-run refleshAndBindView when
 * they finish, so the screen is rebuilt from scratch after each change, while a MyRunnable ticker
 * held in runroop counts the elapsed care time. The static dealBtnLogic family reads an order's
 * JSON, picks a confirm, password or code dialog, posts to the start or close endpoints and then
 * opens StaffFirstCostCmpSub through toJumCmp or toJumCmpMainOne.
 */
package cn.oblevio.shop;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.entity.OrderExs;
import cn.oblevio.shop.utils.CommonUtils;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.PayPassInputDialog;
import cn.oblevio.shop.view.PayWaitCmpDialog;
import cn.oblevio.shop.webservice.OrderDetailServiceIml;
import cn.oblevio.shop.webservice.callback.OrderDetailDataCallBack;
import cn.oblevio.shop.webservice.callback.OrderDetailUICallBack;
import cn.oblevio.shop.webservice.impl.OrderDetailServiceInterface;

import com.zf.iosdialog.widget.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each bindView call replaces the content view and reassigns every view field declared below, so
 * click handlers are rebuilt on each refresh and capture the OrderDetailEntity of that fetch; the
 * static half of the class serves other screens and keeps no per-instance state.
 */
public class StaffCardStatDetail extends BaseActivity {
	/**
	 * Intent extra key for the order id: startActivity writes an int under it and onCreate reads
	 * it back with default 0; dealBtnLogic also reuses this key to pass a main order id String to
	 * StaffMainPayWait.
	 */
	public static final String ORDER_ID = "ORDER_ID";
	/**
	 * Extra key used when opening the product and nurse screens; this screen itself takes its shop
	 * id from UserDataUtils, never from its own intent.
	 */
	public static final String SHOP_ID = "SHOP_ID";
	/**
	 * Read from UserDataUtils in onCreate and sent with every fetch, remark, revoke and
	 * navigation; stays 0 when no user data instance exists.
	 */
	private int shop_id;
	/**
	 * Order shown here; 0 when the launching intent carried no ORDER_ID, and that 0 is still sent
	 * to the service.
	 */
	private int order_id;
	/**
	 * Created in onCreate before the first fetch; every detail fetch and most order actions on
	 * this screen go through it.
	 */
	OrderDetailServiceInterface orderDetailService;
	/**
	 * Label for the complete action on in-progress orders; initOrderDetailCommonFied overwrites it
	 * before the state binders read it, so bindView must keep that call ahead of
	 * bindOrderDetailView.
	 */
	private String toCmpStrText = "立即完成";
	
	/**
	 * Returns the instance flag that onResume checks; onResume clears it after refreshing.
	 */
	public boolean isBack_reflesh_enable() {
		return back_reflesh_enable;
	}

	/**
	 * Static, so it cannot reach an instance: with true it only fires the event that
	 * orderDetailReflesh subscribes to, which rebuilds a live detail screen; with false it does
	 * nothing.
	 */
	public static void setBack_reflesh_enable(boolean back_reflesh_enablethis) {
		if(back_reflesh_enablethis){
			App.get().fireEvent("On_MainStaffFra_OnReSume_Reflesh_Void");
		}
	}
	/**
	 * Runs on the UI thread when the refresh event fires and rebuilds the screen from a new fetch;
	 * the handler hands true back to the event bus.
	 */
	@OnEvent(name="On_MainStaffFra_OnReSume_Reflesh_Void",ui=true,onBefore=false,autoUnRegist=true)
	public boolean orderDetailReflesh() {
		if(order_id == this.order_id){
			refleshAndBindView();
		}
		return true;
	}

	@OnEvent(name = "REMARKADD_ADD_EVEN_INT" ,ui=true,onBefore=false,autoUnRegist=true)
	public boolean remarkAddSuccess(int order_id) {
		if(order_id == this.order_id){
			refleshAndBindView();
		}
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Switched on before super.onCreate runs, for the two @OnEvent handlers declared in this
		// class.
		setEven_inject_enable(true);
		super.onCreate(savedInstanceState);
		// 0 when the extra is missing; no check follows, so the fetch below runs with order id 0.
		order_id = getIntent().getIntExtra(ORDER_ID, 0);
		// Without a UserDataUtils instance, shop_id keeps its default of 0.
		if (UserDataUtils.getInstance() != null) {
			shop_id = UserDataUtils.getInstance().getShop_id();
		}
		orderDetailService = new OrderDetailServiceIml();
		// The first fetch; no content view is set in this method, and the layout appears only once
		// bindView runs on a successful response.
		refleshAndBindView();
	}

	/**
	 * Asks the service for the order detail and rebuilds the whole screen on code 200; any other
	 * code only toasts, leaving the previous layout in place. Used at creation, by
	 * pull-to-refresh, by both events, by onResume and after every action's result.
	 */
	private void refleshAndBindView() {
		orderDetailService.getDataFromWebService(getBaseActivity(), order_id,
				shop_id, new OrderDetailDataCallBack() {
					
					@Override
					public void onResult(int code, OrderDetailEntity orderDetailEntity) {
						if (code == 200) {
							bindView(orderDetailEntity);
						}else {
							getOrderDetailFail();
						}
					}
				});
		
	}

	private void getOrderDetailFail() {
		toast("获取订单详情失败");
	}

	/**
	 * Rebuilds the screen in a fixed order: stop the old ticker, create a new runnable, inflate,
	 * cache views, wrap in the refresh container, set content, set the complete label, run the
	 * shared binders, then the state binder. View caching must come before any binder, and the
	 * shared binders must come before the state binder, because they reset views that the state
	 * binder then shows again.
	 */
	private void bindView(final OrderDetailEntity orderDetailEntity) {
		// tv_msgtimelong still points at the previous layout's view here, so removing runroop from
		// it cancels the tick posted there; replacing runroop below also stops an old tick that
		// already fired, since MyRunnable reposts only while it is the current runroop.
		if (runroop != null) {
			tv_msgtimelong.removeCallbacks(runroop);
		}
		// A fresh runnable for each rebuild; dealTmShow posts it only for the states that show
		// elapsed care time.
		runroop = getRunRoot();
		// Inflated with no parent, because the view is handed to the refresh wrapper instead of
		// being attached directly.
		View contentView = getLayoutInflater().inflate(R.layout.staff_card_stat_detail, null);
		// Every view field is reassigned to the new tree; the handlers set below attach only to
		// these views.
		initFindViewById(contentView);
		// Wraps the content in a pull-to-refresh container whose callback refetches and rebuilds
		// the screen.
		View outRefleshContentView = CommonUtils.getRefleshView(getBaseActivity(), contentView,
				new CommonUtils.RefleshViewCallBack() {
			@Override
			public void reflesh() {
				refleshAndBindView();
			}
			
		});
		setContentView(outRefleshContentView);
		// Sets complex_flag and the complete-button label that the in-progress state binders use.
		initOrderDetailCommonFied(orderDetailEntity);
		// Shared binders run first and leave a base state with the ticker row, top buttons and
		// tv_dk hidden; bindOrderDetailView then shows what its state needs.
		bindOrderDetailViewCommon(contentView, orderDetailEntity);
		bindOrderDetailView(contentView, orderDetailEntity);
	}

	/**
	 * Runs the shared binders in order: staff list, then order and card data, then the online hide
	 * of tv_dk, then the bottom-button hook, which has no body.
	 */
	private void bindOrderDetailViewCommon(View contentView, OrderDetailEntity orderDetailEntity) {
		bindViewStaffFromListView(contentView, orderDetailEntity);
		bindViewOrderCommon(contentView, orderDetailEntity);
		bindViewOnlineHideCancelBtn(contentView, orderDetailEntity);
		initBottomFiveButton(orderDetailEntity);
	}

	/**
	 * For order_way 5 or 6, tv_dk ends INVISIBLE, keeping its layout space, after
	 * bindViewOrderCommon set it GONE; a later rebackRecord call still makes it visible again.
	 */
	private void bindViewOnlineHideCancelBtn(View contentView,
			OrderDetailEntity orderDetailEntity) {
		int order_way = orderDetailEntity.getOrder_way();
		if (order_way == 5 || order_way == 6) {
			tv_dk.setVisibility(View.INVISIBLE);
			tv_dk.setOnClickListener(null);
		}
	}

	/**
	 * For info_type 2 it shows the card panel with the card name, and the card balance row appears
	 * only when order_status is 1; other info types hide both rows and clear the balance text. It
	 * then calls the remark, item, subsidy and customer binders and finally resets many views to
	 * the base state that each state binder builds on.
	 */
	private void bindViewOrderCommon(View contentView,
			final OrderDetailEntity orderDetailEntity) {
		int info_typemy = orderDetailEntity.getInfo_type();
		int card_type = orderDetailEntity.getCard_type();
		int order_stat = orderDetailEntity.getOrder_status();
		float card_left_money = orderDetailEntity.getCard_left_money();
		if (info_typemy == 2) {
			ly_card_money.setVisibility(View.VISIBLE);
			// Example: info_type 2, order_status 1 and card_left_money 50 show the balance as
			// 50.0元, since float concatenation keeps one decimal.
			if (order_stat == 1) {
				ly_card_money_desc.setVisibility(View.VISIBLE);
				bv(tv_card_money,  card_left_money + "元");
			}else {
				ly_card_money_desc.setVisibility(View.GONE);
			}
			bv(tv_card_cost_name, orderDetailEntity.getCard_name());
		}else {
			ly_card_money.setVisibility(View.GONE);
			ly_card_money_desc.setVisibility(View.GONE);
			bv(tv_card_money, "");
		}
		bindViewForRemark(contentView, orderDetailEntity);
		bindViewForCardItem(contentView, orderDetailEntity);
		bindSubsidyView(contentView, orderDetailEntity);
		bindViewCustomerMsg(contentView, orderDetailEntity);
		// From here on views are forced to the base state: ticker row, open-card panel, paid-money
		// row, both top buttons, tv_dk and ly_fromstaffin2 hidden, money tag shown. Moving these
		// lines after the state binder would hide what it shows.
		ly_msgtimelong.setVisibility(View.GONE);
		// Count text such as 3次 for num 3; several state binders write it again or replace it.
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ly_opencard.setVisibility(View.GONE);
		ly_hadGivenMoney.setVisibility(View.GONE);
		btn_topleft.setVisibility(View.GONE);
		btn_topright.setVisibility(View.GONE);
		ly_moneyttag.setVisibility(View.VISIBLE);
		ly_msgtimelong.setVisibility(View.GONE);
		tv_dk.setOnClickListener(null);
		tv_dk.setVisibility(View.GONE);
		ly_fromstaffin2.setVisibility(View.GONE);
	}

	/**
	 * Builds the customer line: the name plus the mobile in full-width brackets when a mobile
	 * exists, with the full number only for user_type 3 and a number masked by
	 * Utils.secretMobileWithMobile otherwise; a null or empty mobile shows the name alone.
	 */
	private void bindViewCustomerMsg(View contentView,
			final OrderDetailEntity orderDetailEntity) {
		String custom_mobile = orderDetailEntity.getCustom_mobile();
		if (custom_mobile != null && !custom_mobile.equals("")) {
			if (UserDataUtils.getInstance().getUser_type() == 3) {
				ViewUtil.bindView(tv_customer, orderDetailEntity.getCustom_name()+"（"+custom_mobile+"）");
			}else {
				ViewUtil.bindView(tv_customer, orderDetailEntity.getCustom_name()+"（"+Utils.secretMobileWithMobile(custom_mobile)+"）");
			}
		}else {
			ViewUtil.bindView(tv_customer, orderDetailEntity.getCustom_name());
		}
		// The shop name appears in the header tag as well as in the item card.
		ViewUtil.bindView(tv_shopnametag, orderDetailEntity.getShop_name());
	}
	

	/**
	 * Fills up to four tip lines about subsidies and the daily limit, and shows their block only
	 * when at least one reward line is set. It also hides tv_toptextright, so only the state
	 * binders that offer an action bring that top-right text back.
	 */
	private void bindSubsidyView(View contentView, OrderDetailEntity orderDetailEntity) {
		tv_toptextright.setVisibility(View.INVISIBLE);
		float reward = orderDetailEntity.getReward();
		float comment_reward = orderDetailEntity.getComment_reward();
		float share_reward = orderDetailEntity.getShare_reward();
		String reward_info = orderDetailEntity.getReward_info();
		int order_day_limit = orderDetailEntity.getOrder_day_limit();
		
		
		// A day limit of 0 means no limit line; any other value, e.g. 2, shows a line with that
		// per-person daily count.
		if (order_day_limit != 0) {
			tv_toptext4.setVisibility(View.VISIBLE);
			ViewUtil.bindView(tv_toptext4, "需主经手人结束服务，每人每天限"+order_day_limit+"单");
		}else {
			tv_toptext4.setVisibility(View.GONE);
		}
		
		// Set by any nonzero reward. Example: reward 0, comment_reward 2.0 and share_reward 0 hide
		// lines one and three, show the comment line with 2.0, and show the block.
		boolean flag_isTopShow = false;
		if (reward != 0) {
			// Only the text is bound here; the line keeps whatever visibility the freshly inflated
			// layout gave it.
			ViewUtil.bindView(tv_toptext1,reward_info+"￥"+reward);
			flag_isTopShow = true;
		}else {
			tv_toptext1.setVisibility(View.GONE);
		}
		
		if (comment_reward != 0) {
			ViewUtil.bindView(tv_toptext2, "顾客点评订单，获"+comment_reward+"元补贴");
			flag_isTopShow = true;
		}else {
			tv_toptext2.setVisibility(View.GONE);
		}
		if (share_reward != 0) {
			ViewUtil.bindView(tv_toptext3, "顾客分享订单到美丽圈，获"+share_reward+"元");
			flag_isTopShow = true;
		}else {
			tv_toptext3.setVisibility(View.GONE);
		}
		if (flag_isTopShow) {
			ly_moneyttaggive.setVisibility(View.VISIBLE);
		}else {
			ly_moneyttaggive.setVisibility(View.GONE);
		}
		// The flag check runs after the block's visibility is decided, so it overrides it: an
		// order with status 2, a way other than 5 or 6, and flag 2 hides the block even when
		// rewards exist.
		int item_flag = orderDetailEntity.getFlag();
		int order_status = orderDetailEntity.getOrder_status();
		int order_way = orderDetailEntity.getOrder_way();
		if (order_status == 2 && order_way != 5 && order_way != 6) {
			if (item_flag == 2) {
				ly_moneyttaggive.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Routes a tap on the item card by the order's flag: 0 opens the nurse page, 1 the product
	 * page and 2 the card page, while any other flag, such as 3, does nothing. The image, name,
	 * price and shop name are bound on every rebuild.
	 */
	private void bindViewForCardItem(View contentView, final OrderDetailEntity orderDetailEntity) {
		ly_card.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Integer flagtmp = orderDetailEntity.getFlag();
				// The switch uses the flag read at tap time from the entity captured for this
				// rebuild.
				switch (flagtmp) {
				case 0:cardItemMessageClick(orderDetailEntity);
					break;
				case 1:cardItemProductClick(orderDetailEntity);
					break;
				case 2:cardItemCardClick(orderDetailEntity);
					break;
				}
			}
		});
		ViewUtil.bindView(postImg, orderDetailEntity.getImg_url(), "Default");
		ViewUtil.bindView(tv_itemname, orderDetailEntity.getItem_name());
		ViewUtil.bindView(tv_item_price, orderDetailEntity.getItem_price() + "元");
		ViewUtil.bindView(tv_shopname, orderDetailEntity.getShop_name());
	}

	/**
	 * Passes the shop id and card_type_id; the literal SHOP_ID key matches the constant used by
	 * the two sibling methods.
	 */
	private void cardItemCardClick(OrderDetailEntity orderDetailEntity) {
		Intent intent = new Intent(getApplicationContext(),ShopCardHome.class);
		intent.putExtra("SHOP_ID", shop_id);
		intent.putExtra("CARD_ID", orderDetailEntity.getCard_type_id());
		startActivity(intent);
	}

	/**
	 * The item id is sent as the product id.
	 */
	private void cardItemProductClick(OrderDetailEntity orderDetailEntity) {
		Intent intent = new Intent(getApplicationContext(),ShopProductHome.class);
		intent.putExtra(SHOP_ID, shop_id);
		intent.putExtra("PRODUCT_ID", orderDetailEntity.getItem_id());
		startActivity(intent);
	}

	/**
	 * For flag 0 the same item id is sent as the nurse id.
	 */
	private void cardItemMessageClick(OrderDetailEntity orderDetailEntity) {
		Intent intent = new Intent(getApplicationContext(), ShopNurseHome.class);
		intent.putExtra(SHOP_ID, shop_id);
		intent.putExtra("NURSE_ID", orderDetailEntity.getItem_id());
		startActivity(intent);
	}

	/**
	 * A null or blank order_note_ex wires the note button to add a remark, and any other text
	 * wires it to edit one; the choice is fixed at bind time, so the screen must refresh after a
	 * remark before the button switches modes. The full note text is shown, and the array view is
	 * hidden but keeps its space.
	 */
	private void bindViewForRemark(View contentView, final OrderDetailEntity orderDetailEntity) {
		String order_note_ex = orderDetailEntity.getOrder_note_ex();
		if (order_note_ex == null || order_note_ex.trim().equals("")) {
			btn_tagtopnote.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					addRemarkClick(orderDetailEntity);
				}
			});
		}else {
			btn_tagtopnote.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					editRemarkClick(orderDetailEntity);
				}
			});
		}
		tv_ordernoteall.setText(order_note_ex);
		tv_ordernoteall.setVisibility(View.VISIBLE);
		tv_ordernotearray.setVisibility(View.INVISIBLE);
		tv_ordernotewriter.setText(orderDetailEntity.getNote_staff_name());
		tv_ordernotetm.setText(orderDetailEntity.getNote_time());
	}

	private void editRemarkClick(OrderDetailEntity orderDetailEntity) {
		// Opens RemarkAdd with the current staff id, the order access token, the edit title and
		// the current note; remarkAddSuccess refreshes when an event of that name carries this
		// order id.
		RemarkAdd.startActivity(getBaseActivity(), order_id, shop_id, UserDataUtils.getInstance().getstaff_id(), orderDetailEntity.getOrder_accesstoken(),"修改备注",orderDetailEntity.getOrder_note_ex());
	}

	private void addRemarkClick(OrderDetailEntity orderDetailEntity) {
		// Same launch with the add title and an empty starting note.
		RemarkAdd.startActivity(getBaseActivity(), order_id, shop_id, UserDataUtils.getInstance().getstaff_id(), orderDetailEntity.getOrder_accesstoken(),"添加备注","");
	}

	/**
	 * Has no body; the bottom buttons are set by each state binder instead.
	 */
	private void initBottomFiveButton(OrderDetailEntity orderDetailEntity) {
	}

	/**
	 * Serializes the order_exs list back to JSON for the summary line and for the staff list
	 * screen. The tap handler builds a CalEntity from the commission fields and opens
	 * StaffFromStaffList. Any exception is printed and swallowed, leaving the line unbound instead
	 * of ending the rebuild.
	 */
	private void bindViewStaffFromListView(View contentView, final OrderDetailEntity orderDetailEntity) {
		try {
			List<OrderExs> order_exs_tmp = orderDetailEntity.getOrder_exs();
			String order_exs = JsonModelUtils.toJsonFromObject(order_exs_tmp);
			ViewUtil.bindView(tv_stafffromshow, Utils.getFromStaffStrExs(order_exs));
			ly_staffromshow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int from_type = Utils.getFromType(orderDetailEntity);
					// Both start at 0 and are passed unchanged to initItemSel together with
					// from_type.
					float total_price = 0;
					int count = 0;
					StaffFromStaffList.CalEntity entity = new StaffFromStaffList.CalEntity();
					entity.setItem_draw_type(orderDetailEntity.getItem_draw_type());
					entity.setItem_percentage(orderDetailEntity.getItem_percentage());
					entity.setSell_flag(orderDetailEntity.getMas_deduct_flag());
					// mas_deduct_flag 1 stores mas_deduct_info as a fixed cut and 2 stores it as a
					// ratio; any other value sets neither.
					if (entity.getSell_flag() == 1) {
						entity.setSell_cut(orderDetailEntity.getMas_deduct_info());
					}else if (entity.getSell_flag() == 2) {
						entity.setSell_ratio(orderDetailEntity.getMas_deduct_info());
					}
					entity.setStaff_num(orderDetailEntity.getStaff_num());
					// The bonus list is sent as JSON text, the same way as order_exs.
					entity.setBonus_list(JsonModelUtils.toJsonFromObject(orderDetailEntity.getBonus_list()));
					entity.setSpecify_flag(orderDetailEntity.getSpecify_flag());
					// The cast relies on the tapped view's context being this activity, which is a
					// BaseActivity.
					StaffFromStaffList.startActvity((BaseActivity)v.getContext(), 
							order_exs, StaffFromStaffList.initItemSel(total_price, count,from_type,entity));
				}
			});
		}catch (RuntimeException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * complex_flag 1 selects the end-now label and anything else the complete-now label; the value
	 * is also kept in the complex_flag field.
	 */
	private void initOrderDetailCommonFied(OrderDetailEntity orderDetailEntity) {
		complex_flag = orderDetailEntity.getComplex_flag();
		boolean is_complex_flag = complex_flag == 1?true:false;
		if (is_complex_flag) {
			toCmpStrText = "立即结束";
		}else {
			toCmpStrText = "立即完成";
		}
	}
	private static final int MSG_TAG = 100;
	/**
	 * Looks up every view in the newly inflated tree. It runs on each rebuild, because the old
	 * references point into a discarded layout.
	 */
	private void initFindViewById(View contentView) {
		ly_opencard = contentView.findViewById(R.id.ly_opencard);
		ly_moneytotal = contentView.findViewById(R.id.ly_moneytotal);
		ly_moneyttag = contentView.findViewById(R.id.ly_moneyttag);
		ly_msgtimelong = contentView.findViewById(R.id.ly_msgtimelong);
		ly_giveItem = contentView.findViewById(R.id.ly_giveItem);
		
		ly_card = contentView.findViewById(R.id.ly_card);
		tv_customer = (TextView) contentView.findViewById(R.id.tv_customer);
		tv_shopnametag = (TextView) contentView.findViewById(R.id.tv_shopnametag);
		tv_msgtimelong = (TextView) contentView.findViewById(R.id.tv_msgtimelong);
		
		tv_ordernotearray = (TextView) contentView.findViewById(R.id.tv_ordernotearray);
		tv_ordernotewriter = (TextView) contentView.findViewById(R.id.tv_ordernotewriter);
		tv_ordernotetm = (TextView) contentView.findViewById(R.id.tv_ordernotetm);
		tv_ordernoteall = (TextView) contentView.findViewById(R.id.tv_ordernoteall);
		tv_stafffromshow = (TextView) contentView.findViewById(R.id.tv_stafffromshow);
		ly_staffromshow = contentView.findViewById(R.id.ly_staffromshow);
		postImg = contentView.findViewById(R.id.postImg);
		tv_itemname = (TextView) contentView.findViewById(R.id.tv_itemname);
		tv_item_price = (TextView) contentView.findViewById(R.id.tv_item_price);
		tv_shopname = (TextView) contentView.findViewById(R.id.tv_shopname);

		tv_card_money = (TextView) contentView.findViewById(R.id.tv_card_money);
		tv_card_cost_name = (TextView) contentView.findViewById(R.id.tv_card_cost_name);
		ly_card_money = contentView.findViewById(R.id.ly_card_money);
		ly_card_money_desc = contentView.findViewById(R.id.ly_card_money_desc);
		tv_paymoneytotal = (TextView) contentView.findViewById(R.id.tv_paymoneytotal);
		tv_topdesc = (TextView) contentView.findViewById(R.id.tv_topdesc);
		tv_hadGivenMoney = (TextView) contentView.findViewById(R.id.tv_hadGivenMoney);
		tv_paystat = (TextView) contentView.findViewById(R.id.tv_paystat);
		tv_createdate = (TextView) contentView.findViewById(R.id.tv_createdate);
		tv_count = (TextView) contentView.findViewById(R.id.tv_count);
		tv_paymoney = contentView.findViewById(R.id.tv_paymoney);
		tv_prepaymoney = contentView.findViewById(R.id.tv_prepaymoney);
		tv_paystat2 = (TextView) contentView.findViewById(R.id.tv_paystat2);
		tv_cardOldPrice = (TextView) contentView.findViewById(R.id.tv_cardOldPrice);
		tv_cardOldPriceDesc = (TextView) contentView.findViewById(R.id.tv_cardOldPriceDesc);
		tv_fromstaff = (TextView) contentView.findViewById(R.id.tv_fromstaff);
		ly_fromstaffin2 = contentView.findViewById(R.id.ly_fromstaffin2);
		tv_dk = (TextView) contentView.findViewById(R.id.tv_dk);
		ly_bottom = contentView.findViewById(R.id.ly_bottom);
		btn_tagtopnote = contentView.findViewById(R.id.btn_tagtopnote);
		btn_topleft = contentView.findViewById(R.id.btn_topleft);
		btn_topright = contentView.findViewById(R.id.btn_topright);
		btn_left = contentView.findViewById(R.id.btn_left);
		btn_right = contentView.findViewById(R.id.btn_right);
		tv_toptext4 = contentView.findViewById(R.id.tv_toptext4);
		tv_cardName = (TextView) contentView.findViewById(R.id.tv_cardName);
		ly_giveMoney = contentView.findViewById(R.id.ly_giveMoney);
		tv_givemoney = (TextView) contentView.findViewById(R.id.tv_givemoney);
		ly_hadGivenMoney = contentView.findViewById(R.id.ly_hadGivenMoney);
		tv_toptextright = (TextView) contentView.findViewById(R.id.tv_toptextright);
		tv_toptext1 = (TextView) contentView.findViewById(R.id.tv_toptext1);
		tv_toptext2 = (TextView) contentView.findViewById(R.id.tv_toptext2);
		tv_toptext3 = (TextView) contentView.findViewById(R.id.tv_toptext3);
		tv_toptext4 = (TextView) contentView.findViewById(R.id.tv_toptext4);
		ly_moneyttaggive = contentView.findViewById(R.id.ly_moneyttaggive);
		tv_givemoneyNum = (TextView) contentView.findViewById(R.id.tv_givemoneyNum);
	}
	/**
	 * Picks at most one state binder; the checks run in order and the first match wins.
	 * Card-opening orders (flag 3) are tested first, then statuses 8, 3 and 7 for any payment way,
	 * then offline ways (not 5 or 6), then online ways with pay_status 0 or -1, and finally paid
	 * online orders. Combinations that no branch matches keep the base state from the shared
	 * binders.
	 */
	private void bindOrderDetailView(View contentView,OrderDetailEntity orderDetailEntity) {
		int flag_stat = orderDetailEntity.getFlag();
		int order_status = orderDetailEntity.getOrder_status();
		int order_way = orderDetailEntity.getOrder_way();
		int order_pay_status = orderDetailEntity.getPay_status();
		// flag here is is_commented, not getFlag; flag_stat holds the entity's flag.
		int flag = orderDetailEntity.getIs_commented();
		
	
		// Example: flag 3 with status 3 shows the closed card-opening view even for an online way.
		if (flag_stat == 3 && order_status == 3) {
			bindViewCustomerOpenCardClose(contentView, orderDetailEntity);
		}else if (flag_stat == 3 && (order_way==5||order_way==6) && order_status==2 && order_pay_status == -1) {
			bindViewCustomerOpenCardWaitPay(contentView, orderDetailEntity);
		}else if (flag_stat == 3 && order_pay_status== -1) {
			bindViewCustomerOpenCardPayEnd(contentView, orderDetailEntity);
		}else if (flag_stat == 3 && order_status == 1) {
			bindViewCustomerOpenCardComplete(contentView, orderDetailEntity);
		}else if (order_status == 8) {//订单已结束 (但未结账)
			bindViewOrderCloseNoPay(contentView, orderDetailEntity);
		}else if (order_status == 3) {//线下撤销已关闭
			bindViewOrderCloseOffLineRevoke(contentView, orderDetailEntity);
		}else if (order_status == 7) {//退款失败
			bindViewOrderRefundFailed(contentView, orderDetailEntity);
		}else if(order_way!=5&&order_way!=6){
			if (order_status == 0) {
				bindViewOrderMessageGoingWaitCompleteOffLine(contentView, orderDetailEntity);
			}else if (order_status == 1) {
				// Example: way 0, status 1 and is_commented 0 bind the completed view that waits
				// for a comment; an is_commented other than 0 or 1 binds nothing state-specific.
				if (flag == 0) {
					bindViewOrderCompleteNoCommentOffLine(contentView, orderDetailEntity);
				}else if (flag == 1) {
					bindViewOrderCompleteCommentOffLine(contentView, orderDetailEntity);
				}
			}else if (order_status == 2) {
				bindViewOrderPayDepositOffLine(contentView, orderDetailEntity);
			}else if (order_status == 3) {
				bindViewOrderCloseRevokeOffline(contentView, orderDetailEntity);
			}else if (order_status == 4) {
				bindViewOrderAppointmentingOffLine(contentView, orderDetailEntity);
			}
		}else if (order_pay_status == 0 || order_pay_status == -1) {
			int complex_flagtmp = orderDetailEntity.getComplex_flag();
			// A complex online order already in progress shows the in-progress view; every other
			// unpaid online order shows the wait-for-payment view.
			if (order_status == 0 && complex_flagtmp == 1) {
				bindViewOrderMessageGoingWaitCompleteOnLine(contentView, orderDetailEntity);
			}else {
				bindViewOrderWaitPayOnLine(contentView, orderDetailEntity);
			}
		}else {
			// Paid online order with status 2 or 4: waiting for the customer to consume.
			if(order_pay_status == 1 && (order_status==2||order_status==4)){
				bindViewOrderWaitConsumptionOnLine(contentView, orderDetailEntity);
			}else if (order_status == 0) {
				bindViewOrderMessageGoingWaitCompleteOnLine(contentView, orderDetailEntity);
			}else if (order_status == 1) {
				if (flag == 0) {
					bindViewOrderCompleteNoCommentOnLine(contentView, orderDetailEntity);
				}else if (flag == 1) {
					bindViewOrderCompleteCommentOnLine(contentView, orderDetailEntity);
				}
			}else if (order_status == 3) {
				bindViewOrderCloseRevokeOnline(contentView, orderDetailEntity);
			}else if (order_status == 5||order_status ==6) {
				bindViewOrderCloseRefundOnline(contentView, orderDetailEntity);
			}
		}
		
	
	}


	/**
	 * Offline appointment, status 4: shows need_money as unpaid with the order, creation and
	 * appointment times, a start action on both btn_right and the top-right text, an edit action
	 * on btn_left, and the revoke control through rebackRecord.
	 */
	private void bindViewOrderAppointmentingOffLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下预约中");
		ViewUtil.bindView(tv_topdesc, "顾客已预约，等待消费");
		ViewUtil.bindView(tv_paystat, "未支付");
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_paystat2, "(未支付)");
		// \r\n breaks keep the three facts on separate lines of one TextView; every state binder
		// uses the same pattern.
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time()+"\r\n预约时间："+orderDetailEntity.getOrder_pre_time());
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		// Shows tv_dk again, which the shared binders hid, as the revoke control.
		rebackRecord(orderDetailEntity);
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		btn_topright.setVisibility(View.GONE);
		btn_topleft.setVisibility(View.GONE);
		// The top buttons are emptied as well as hidden.
		ViewUtil.bindView(btn_topleft, "");
		ViewUtil.bindView(btn_topright, "");
		ViewUtil.bindView(btn_left, "修改订单");
		ViewUtil.bindView(btn_right, "立即开始");
		tv_toptextright.setVisibility(View.VISIBLE);
		ViewUtil.bindView(tv_toptextright, "立即开始");
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View view) {
				orderImmediateBeginClick(orderDetailEntity, view);
			}

		});
		tv_toptextright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				orderImmediateBeginClick(orderDetailEntity, view);
			}
		});
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editOrderClick(orderDetailEntity);
			}
			
		});
	}

	//线下 撤销已关闭
	private void bindViewOrderCloseRevokeOffline(View contentView, final OrderDetailEntity orderDetailEntity) {
		// Offline order closed by the shop: hides the money tag and the amount, lists the close
		// reason, order code and creation time, and hides both bottom buttons; the contact
		// listener stays attached to the hidden btn_right.
		toastDebug("线下撤销已关闭");
		ly_moneyttag.setVisibility(View.GONE);
		ViewUtil.bindView(tv_topdesc, "订单已关闭");
		ViewUtil.bindView(tv_paystat, "已关闭");
		tv_paymoney.setVisibility(View.GONE);
		String order_note = orderDetailEntity.getOrder_note();
		// A nonblank order_note adds a second reason line under the fixed shop-revoked reason; a
		// blank note shows only the fixed one.
		if(order_note != null && !order_note.trim().equals("")){
			ViewUtil.bindView(tv_fromstaff,"关闭原因：商家撤销订单\r\n关闭原因："+order_note+"\r\n订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time());
		}else {
			ViewUtil.bindView(tv_fromstaff,"关闭原因：商家撤销订单\r\n订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time());
		}
		
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		tv_dk.setVisibility(View.GONE);
		tv_dk.setOnClickListener(null);
		ly_bottom .setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
	}
	//线下 付定金
	private void bindViewOrderPayDepositOffLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		// Offline order with a deposit paid (status 2): need_money is the amount and pre_money the
		// deposit shown in brackets. btn_right and the top-right text both reach orderToPayClick
		// through toPayRetainageClick; btn_left is wired to call the customer but stays hidden.
		toastDebug("线下付定金 顾客已付定金，等待消费");
		ViewUtil.bindView(tv_topdesc, "顾客已付定金，等待消费");
		ViewUtil.bindView(tv_paystat, "未支付");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_paystat2, "(订金："+orderDetailEntity.getPre_money()+"元)");
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time());
		ly_bottom .setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.VISIBLE);
		ViewUtil.bindView(btn_left, "联系顾客");
		ViewUtil.bindView(btn_right, "付尾款");
		ViewUtil.bindView(tv_toptextright, "付尾款");
		tv_toptextright.setVisibility(View.VISIBLE);
		// Shows the revoke control for this state too.
		rebackRecord(orderDetailEntity);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPayRetainageClick(orderDetailEntity);
			}
		});
		tv_toptextright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPayRetainageClick(orderDetailEntity);
			}
		});
	}
	//线下 交易成功-已评价
	private void bindViewOrderCompleteCommentOffLine(View contentView, OrderDetailEntity orderDetailEntity) {
		// Offline, completed and commented: shows pre_money with a payable prefix and the payment
		// way in brackets; the third line shows order_time, and no bottom button remains visible.
		toastDebug("线下已完成-交易成功-已评价");
		ViewUtil.bindView(tv_topdesc, "顾客已评价");
		ViewUtil.bindView(tv_paymoney, "应付金额 ："+orderDetailEntity.getPre_money()+"元");
		ViewUtil.bindView(tv_paystat2, "("+getOrder_wayStr(orderDetailEntity.getOrder_way())+")");
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time()+"\r\n预约时间："+orderDetailEntity.getOrder_time());
		ViewUtil.bindView(tv_paystat, "消费完成");
		// The end time goes to tv_createdate; the other completed states clear that field instead.
		ViewUtil.bindView(tv_createdate, "消费时间：" + orderDetailEntity.getEnd_time());
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
	}
	//线下 已完成-交易成功-未评价
	private void bindViewOrderCompleteNoCommentOffLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		// Offline, completed, not yet commented. For info_type 2 with card_type 0 the amount is 0元
		// and the card balance is cleared, otherwise need_money is shown. The contact button is
		// wired but hidden, and the daily-limit line is hidden.
		toastDebug("线下已完成-交易成功-未评价");
		ViewUtil.bindView(tv_topdesc, "交易成功,等待顾客评价");
		int info_type = orderDetailEntity.getInfo_type();
		int card_type = orderDetailEntity.getCard_type();
		
		// Example: info_type 2 with card_type 0 hides the balance row even when
		// bindViewOrderCommon showed it for status 1.
		if (info_type == 2 && card_type == 0) {
			ViewUtil.bindView(tv_paymoney, "0元");
			ly_card_money_desc.setVisibility(View.GONE);
			bv(tv_card_money, "");
		}else {
			float pre_moneytmpa = orderDetailEntity.getNeed_money();
			ViewUtil.bindView(tv_paymoney,  pre_moneytmpa + "元");
		}
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_paystat2, "("+getOrder_wayStr(orderDetailEntity.getOrder_way())+")");
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time());
		ViewUtil.bindView(tv_paystat, "消费完成");
		ViewUtil.bindView(tv_createdate, "");
		
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
		tv_toptext4.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
		tv_toptext4.setVisibility(View.GONE);
	}
	
	//线下 护理ing 待完成
	private void bindViewOrderMessageGoingWaitCompleteOffLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		// Offline, care in progress (status 0): shows need_money as due, the start time, edit and
		// complete actions, the revoke control, the total from pre_money and the running care
		// timer. The complete label comes from toCmpStrText, so it reads end-now for complex
		// orders.
		toastDebug("线下 护理进行中，等待完成");
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		ViewUtil.bindView(tv_topdesc, "护理进行中，等待完成"); 
		ViewUtil.bindView(tv_paystat, "待支付");
		ViewUtil.bindView(tv_paystat2, "(待支付)");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time()+"\r\n开始时间："+orderDetailEntity.getStart_time());
		tv_dk.setVisibility(View.GONE);
		ly_bottom.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_topleft.setVisibility(View.GONE);
		btn_topright.setVisibility(View.GONE);
		ViewUtil.bindView(btn_topleft, "");
		ViewUtil.bindView(btn_topright, "");
		ViewUtil.bindView(btn_left, "修改订单");
		// Both complete controls go to orderToPayClick, so offline completion runs through the
		// payment flow.
		ViewUtil.bindView(btn_right, toCmpStrText);
		ViewUtil.bindView(tv_toptextright, toCmpStrText);
		tv_toptextright.setVisibility(View.VISIBLE);
		// Starts the elapsed-time ticker; ly_msgtimelong is shown again below and by the runnable
		// itself.
		dealTmShow(orderDetailEntity);
		
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderToPayClick(orderDetailEntity);
			}
		});
		tv_toptextright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderToPayClick(orderDetailEntity);
			}
		});
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editOrderClick(orderDetailEntity);
			}
		});
		rebackRecord(orderDetailEntity);
		ly_moneytotal.setVisibility(View.VISIBLE);
		ly_msgtimelong.setVisibility(View.VISIBLE);
		ViewUtil.bindView(tv_count,   orderDetailEntity.getNum() + "次");
		// The total uses pre_money, while tv_paymoney above uses need_money.
		ViewUtil.bindView(tv_paymoneytotal, "总价：" + orderDetailEntity.getPre_money() + "元");
	}


	/**
	 * Seeds lastTime with the elapsed care time and schedules the first tick. Both times come from
	 * the server, so the device clock plays no part in the start value. Example: a start of
	 * 10:00:00 and a now of 10:05:30 give 330000 ms, and the first tick a second later shows 5
	 * minutes and 30 seconds. A null or unparsable time is caught and printed, and no tick is
	 * posted.
	 */
	private void dealTmShow(OrderDetailEntity orderDetailEntity) {
		String order_time = orderDetailEntity.getStart_time();
		String service_time = orderDetailEntity.getNow_time();
		// Both strings are parsed in the same default time zone, so the zone cancels out of the
		// difference.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date_order_time = sdf.parse(order_time);
			Date service_time_ = sdf.parse(service_time);
			lastTime = service_time_.getTime() - date_order_time.getTime();
			// Posts the runnable created in bindView; the first tick runs after one second.
			tv_msgtimelong.postDelayed(runroop, 1000);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands offline completion to the service with no result callback, so nothing here refreshes
	 * the screen afterwards.
	 */
	private void OrderMessageCompleteClick(OrderDetailEntity orderDetailEntity,
			View view) {
		orderDetailService.OrderMessageCompleteOffLine(getBaseActivity(), order_id, orderDetailEntity);
		
	}

	//线上 订单已关闭（顾客退款）
	private void bindViewOrderCloseRefundOnline(View contentView, OrderDetailEntity orderDetailEntity) {
		// Online order closed by a customer refund (status 5 or 6): lists the refund reason when
		// order_note is nonblank, plus the code, creation and appointment times; both bottom
		// buttons are hidden.
		toastDebug("线上订单已关闭（顾客退款）");
		ly_moneyttag.setVisibility(View.GONE);
		ViewUtil.bindView(tv_topdesc, "顾客申请退款，订单关闭");
		ViewUtil.bindView(tv_paystat, "已关闭");
		tv_paymoney.setVisibility(View.GONE);
		String order_note = orderDetailEntity.getOrder_note();
		if(order_note == null || order_note.trim().equals("")){
			ViewUtil.bindView(tv_fromstaff,"关闭原因：用户退款订单\r\n订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time()+"\r\n预约时间："+orderDetailEntity.getOrder_pre_time());
		}else {
			ViewUtil.bindView(tv_fromstaff,"关闭原因：用户退款订单\r\n退款原因："+order_note+"\r\n订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time()+"\r\n预约时间："+orderDetailEntity.getOrder_pre_time());
		}
		
		tv_dk.setVisibility(View.GONE);
		tv_dk.setOnClickListener(null);
		ly_bottom .setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
		ly_fromstaffin2.setVisibility(View.VISIBLE);
	}

	//线上 线上已关闭
	private void bindViewOrderCloseRevokeOnline(View contentView, final OrderDetailEntity orderDetailEntity) {
		// Online order closed by revocation: a nonblank order_note is shown as the customer's
		// revoke reason and a blank one as revoked by the shop; the staff name and appointment
		// time are listed, and no bottom button remains visible.
		toastDebug("线上撤销已关闭");
		ViewUtil.bindView(tv_topdesc, "订单已关闭");
		ViewUtil.bindView(tv_paystat, "已关闭");
		tv_dk.setVisibility(View.GONE);
		tv_dk.setOnClickListener(null);
		tv_paymoney.setVisibility(View.GONE);
		String order_note = orderDetailEntity.getOrder_note();
		if(order_note != null && !order_note.trim().equals("")){
			ViewUtil.bindView(tv_fromstaff,"关闭原因：用户撤销订单\r\n撤销原因："+order_note+"\r\n订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time()+"\r\n预约时间："+orderDetailEntity.getOrder_pre_time()+"\r\n预约员工："+orderDetailEntity.getStaff_name());
		}else {
			ViewUtil.bindView(tv_fromstaff,"关闭原因：店家撤销订单\r\n撤销原因：店家撤销订单\r\n订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time()+"\r\n预约时间："+orderDetailEntity.getOrder_pre_time()+"\r\n预约员工："+orderDetailEntity.getStaff_name());
		}
		ly_bottom .setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
		ly_fromstaffin2.setVisibility(View.VISIBLE);
	}

	//线上 完成-交易成功-已评价
	private void bindViewOrderCompleteCommentOnLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		// Online, completed and commented: the count is fixed at 1次 rather than num, and the only
		// visible action opens the comment detail screen.
		toastDebug("线上已完成-交易成功-已评价");
		ViewUtil.bindView(tv_topdesc, "顾客已评价");
		ViewUtil.bindView(tv_paymoney,  orderDetailEntity.getPre_money() + "元");
		ViewUtil.bindView(tv_count, "1次");
		ViewUtil.bindView(tv_paystat2, "("+getOrder_wayStr(orderDetailEntity.getOrder_way())+")");
		
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time()+"\r\n开始时间："+orderDetailEntity.getStart_time());
		ViewUtil.bindView(tv_paystat, "交易成功");
		ly_bottom.setVisibility(View.VISIBLE);
		tv_toptext4.setVisibility(View.GONE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.VISIBLE);
		ViewUtil.bindView(btn_left, "");
		tv_toptext4.setVisibility(View.GONE);
		ViewUtil.bindView(btn_right, "查看评价");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				lookCommentClick(orderDetailEntity);
			}
		});
	}

	/**
	 * Opens the comment detail with the _INT extra keys, carrying the shop and order ids.
	 */
	private void lookCommentClick( OrderDetailEntity orderDetailEntity) {
		Intent intent = new Intent(getApplicationContext(),ShopCommentDetail.class);
		intent.putExtra("SHOP_ID_INT", shop_id);
		intent.putExtra("ORDER_ID_INT", order_id);
		startActivity(intent);
	}

	//线上 完成-交易成功-未评价
	private void bindViewOrderCompleteNoCommentOnLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		// Online, completed, not yet commented: the amount is 0元 for info_type 2 with card_type 0
		// and need_money otherwise; the end time is listed as the consumption time, and no bottom
		// button is visible.
		toastDebug("线上 交易成功");
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		tv_toptext4.setVisibility(View.GONE);
		ViewUtil.bindView(tv_topdesc, "交易成功"); 
		int info_type = orderDetailEntity.getInfo_type();
		int card_type = orderDetailEntity.getCard_type();
		if (info_type == 2 && card_type == 0) {
			ViewUtil.bindView(tv_paymoney, "0元");
		}else {
			ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		}
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_paystat2, "("+getOrder_wayStr(orderDetailEntity.getOrder_way())+")");
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time()+"\r\n消费时间："+orderDetailEntity.getEnd_time());
		ViewUtil.bindView(tv_paystat, "交易成功");
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
	}


	//线上 护理进行中，等待完成
	private void bindViewOrderMessageGoingWaitCompleteOnLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		// Online, care in progress: like the offline version, but both complete controls call
		// OrderImmediateConsumptionClick instead of the pay flow, and no revoke control is added.
		toastDebug("线上 护理进行中，等待完成");
		ViewUtil.bindView(tv_topdesc, "护理进行中，等待完成");
		ViewUtil.bindView(tv_paystat2, "(待支付)");
		ViewUtil.bindView(tv_paystat, "待支付");
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time()+"\r\n开始时间："+orderDetailEntity.getStart_time());
		ly_bottom.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_topleft.setVisibility(View.GONE);
		btn_topright.setVisibility(View.GONE);
		ly_moneytotal.setVisibility(View.VISIBLE);
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_paymoneytotal, "总价：" + orderDetailEntity.getPre_money() + "元");
		// Starts the care timer from the server's start and now times.
		dealTmShow(orderDetailEntity);
		
		ViewUtil.bindView(btn_topleft, "");
		ViewUtil.bindView(btn_topright, "");
		ViewUtil.bindView(btn_left, "修改订单");
		ViewUtil.bindView(btn_right, toCmpStrText);
		ViewUtil.bindView(tv_toptextright, toCmpStrText);
		tv_toptextright.setVisibility(View.VISIBLE);
		tv_toptextright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderImmediateConsumptionClick(orderDetailEntity, v);
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderImmediateConsumptionClick(orderDetailEntity, v);
			}
		});
		btn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editOrderClick(orderDetailEntity);
			}
		});
	}
	//线上 顾客已支付，等待消费
	private void bindViewOrderWaitConsumptionOnLine(View contentView, OrderDetailEntity orderDetailEntity) {
		// Online, paid and waiting (status 2 or 4 with pay_status 1): shows pre_money as paid,
		// plus the staff and appointment time, with delay on the left and start on the right. The
		// top-right text stays hidden, as bindSubsidyView left it.
		toastDebug("线上 顾客已支付，等待消费");
		ViewUtil.bindView(tv_topdesc, "顾客已支付，等待消费");
		ViewUtil.bindView(tv_paystat, "交易成功");
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getPre_money() + "元");
		ViewUtil.bindView(tv_paystat2, "("+getOrder_wayStr(orderDetailEntity.getOrder_way())+")");
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time()+"\r\n预约时间："+orderDetailEntity.getOrder_pre_time()+"\r\n预约员工："+orderDetailEntity.getStaff_name());
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		tv_toptext4.setVisibility(View.GONE);
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.VISIBLE);
		btn_topleft.setVisibility(View.GONE);
		btn_topright.setVisibility(View.GONE);
		ViewUtil.bindView(btn_topleft, "");
		ViewUtil.bindView(btn_left, "延迟消费");
		ViewUtil.bindView(btn_right, "立即消费");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OrderImmediateConsumptionBeginClick(orderDetailEntity, v);
			}
		});
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				delayConsumptionClick(orderDetailEntity, v);
			}
		});
	}

	
	/**
	 * Delay, consume, begin and immediate-begin all rebuild the screen in their callback without
	 * checking is_success, so a failed call still refreshes.
	 */
	private void delayConsumptionClick(OrderDetailEntity orderDetailEntity, View v) {
		orderDetailService.delayConsumption(getBaseActivity(), order_id, orderDetailEntity, v,new OrderDetailUICallBack(){

			@Override
			public void onResult(View v, boolean is_success) {
				refleshAndBindView();
			}
			
		});
	}

	private void OrderImmediateConsumptionClick(OrderDetailEntity orderDetailEntity,View v) {
		orderDetailService.OrderImmediateConsumption(getBaseActivity(), order_id, orderDetailEntity, v,new OrderDetailUICallBack(){

			@Override
			public void onResult(View v, boolean is_success) {
				refleshAndBindView();
			}
			
		});
	}
	private void OrderImmediateConsumptionBeginClick(
			OrderDetailEntity orderDetailEntity, View v) {
		orderDetailService.OrderImmediateConsumptionBegin(getBaseActivity(), order_id, orderDetailEntity, v,new OrderDetailUICallBack(){

			@Override
			public void onResult(View v, boolean is_success) {
				refleshAndBindView();
			}
			
		});
		
	}
	private void orderImmediateBeginClick(OrderDetailEntity orderDetailEntity,
			View view) {
		orderDetailService.orderImmediateBegin(getBaseActivity(), order_id, orderDetailEntity, view,new OrderDetailUICallBack(){

			@Override
			public void onResult(View v, boolean is_success) {
				refleshAndBindView();
			}
			
		});
		
	}

	//线上 等待顾客支付
	private void bindViewOrderWaitPayOnLine(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线上 等待顾客支付");
		ViewUtil.bindView(tv_topdesc, "等待顾客支付");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_paystat2, "(待支付)");
		ViewUtil.bindView(tv_paystat, "待支付");
		ViewUtil.bindView(tv_count, orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time()+"\r\n消费时间："+orderDetailEntity.getOrder_time());
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.VISIBLE);
		btn_topright.setVisibility(View.GONE);
		btn_topleft.setVisibility(View.GONE);
		tv_toptextright.setVisibility(View.VISIBLE);
		ViewUtil.bindView(tv_toptextright, "去支付");
		ViewUtil.bindView(btn_right, "去支付");
		dealTmShow(orderDetailEntity);
		tv_toptextright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderToPayClick(orderDetailEntity);
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				orderToPayClick(orderDetailEntity);
			}
		});
		rebackRecord(orderDetailEntity);
	}
	/**
	 * No view is passed to the service here, unlike the other action calls.
	 */
	private void orderToPayClick(OrderDetailEntity orderDetailEntity) {
		orderDetailService.toPayForOrder(getBaseActivity(), order_id, orderDetailEntity, null ,new OrderDetailUICallBack(){

			@Override
			public void onResult(View v, boolean is_success) {
				refleshAndBindView();
			}
			
		});
	}
	/**
	 * Refund failed (status 7, any way): shows need_money and the payment way; the contact button
	 * is wired but hidden.
	 */
	private void bindViewOrderRefundFailed(View contentView,OrderDetailEntity orderDetailEntity) {
		toastDebug("退款失败");
		ViewUtil.bindView(tv_topdesc, "退款失败");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money() + "元");
		ViewUtil.bindView(tv_paystat2, "("+getOrder_wayStr(orderDetailEntity.getOrder_way())+")");
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time());
		ViewUtil.bindView(tv_paystat, "消费完成");
		ViewUtil.bindView(tv_createdate, "");
		ly_bottom .setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
	}
	/**
	 * Closed order with status 3, for any way, when it is not a card opening; a nonblank
	 * order_note replaces the fixed shop-revoked reason instead of adding to it.
	 */
	private void bindViewOrderCloseOffLineRevoke(View contentView, final OrderDetailEntity orderDetailEntity) {
		toastDebug("线下撤销已关闭");
		ly_moneyttag.setVisibility(View.GONE);
		ViewUtil.bindView(tv_topdesc, "订单已关闭");
		ViewUtil.bindView(tv_paystat, "已关闭");
		tv_paymoney.setVisibility(View.GONE);
		String order_note = orderDetailEntity.getOrder_note();
		if(order_note != null && !order_note.trim().equals("")){
			ViewUtil.bindView(tv_fromstaff,"关闭原因："+order_note+"\r\n订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time());
		}else{
			ViewUtil.bindView(tv_fromstaff,"关闭原因：商家撤销订单\r\n订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time());
		}
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		tv_dk.setVisibility(View.GONE);
		tv_dk.setOnClickListener(null);
		ly_bottom .setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
				}
		});
	}

	/**
	 * Service ended but unpaid (status 8): only the edit button is visible. need_money is passed
	 * to bindView on its own, without the 元 suffix that the other states append.
	 */
	private void bindViewOrderCloseNoPay(View contentView,final OrderDetailEntity orderDetailEntity) {
		toastDebug("订单已结束 (但未结账)");
		ViewUtil.bindView(tv_topdesc, "服务已结束");
		ViewUtil.bindView(tv_paystat, "未支付");
		ViewUtil.bindView(tv_paymoney,orderDetailEntity.getNeed_money());
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time());
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		
		btn_topleft.setVisibility(View.GONE);
		btn_topright.setVisibility(View.GONE);
		ViewUtil.bindView(btn_topleft, "");
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.VISIBLE);
		btn_right.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "修改订单");
		
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editOrderClick(orderDetailEntity);
			}
		});
	}

	/**
	 * Editing is handled by the service; nothing here triggers a refresh.
	 */
	private void editOrderClick(final OrderDetailEntity orderDetailEntity) {
		orderDetailService.editOrder(getBaseActivity(), order_id, orderDetailEntity);
	}
	/**
	 * Card opening completed (flag 3, status 1): shows the opening panel with the card type, gift
	 * money, original price and paid money, loads the gifted items, and offers card consumption on
	 * btn_topleft. card_type 1 is labelled stored-value, and every other value a count card.
	 */
	private void bindViewCustomerOpenCardComplete(View contentView,final OrderDetailEntity orderDetailEntity) {
		toastDebug("顾客开卡,已完成");
		ly_opencard.setVisibility(View.VISIBLE);
		ly_moneytotal.setVisibility(View.GONE);
		ly_hadGivenMoney.setVisibility(View.GONE);
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		dealGetGiveItemRootLogic(orderDetailEntity);
		int card_type = orderDetailEntity.getCard_type();
		String strCardType ;
		if (card_type == 1) {
			strCardType = "储蓄卡";
		}else {
			strCardType = "次卡";
		};
		ViewUtil.bindView(tv_cardName,  orderDetailEntity.getItem_name() + "("+strCardType+")");
		
		// Only a given money equal to 0 hides the gift row.
		if (orderDetailEntity.getGiven_money() == 0) {
			ly_giveMoney.setVisibility(View.GONE);
		}else {
			ly_giveMoney.setVisibility(View.VISIBLE);
			ViewUtil.bindView(tv_givemoney,   orderDetailEntity.getGiven_money() + "元");
		}
		ViewUtil.bindView(tv_cardOldPrice,  orderDetailEntity.getItem_price() + "元");
		ViewUtil.bindView(tv_hadGivenMoney,  orderDetailEntity.getPre_money() + "元");
		ViewUtil.bindView(tv_topdesc, "交易成功");
		// Same zero rule as the other completed states: info_type 2 with card_type 0 shows 0元,
		// otherwise pre_money.
		if (orderDetailEntity.getInfo_type() == 2 && card_type == 0) {
			ViewUtil.bindView(tv_paymoney, "0元");
		}else {
			ViewUtil.bindView(tv_paymoney,  orderDetailEntity.getPre_money() + "元");
		}
		
		ViewUtil.bindView(tv_count,   orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_paystat2, "("+getOrder_wayStr(orderDetailEntity.getOrder_way())+")");
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time());
		
		ViewUtil.bindView(tv_paystat, "消费完成");
		ly_bottom.setVisibility(View.VISIBLE);
		
		// btn_topleft was hidden by the shared binders and is shown here as the card-consumption
		// action.
		btn_topleft.setVisibility(View.VISIBLE);
		bv(btn_topleft, "去耗卡");
		btn_right.setVisibility(View.GONE);
		tv_toptext4.setVisibility(View.GONE);
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
		btn_topleft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toConsumptionCardClick(orderDetailEntity);
			}
		});
		tv_toptext4.setVisibility(View.GONE);
	}
	private void toConsumptionCardClick(OrderDetailEntity orderDetailEntity) {
		orderDetailService.toConsumptionCard(getBaseActivity(), order_id, orderDetailEntity);
	}
	/**
	 * Card opening with the deposit paid (flag 3, pay_status -1): shows pre_money as already paid
	 * and need_money as payable. The top-right text pays the balance through the service, while
	 * btn_right opens OpenCardPayWaitForCard directly; both rebuild the screen when their
	 * PayCallBack returns.
	 */
	private void bindViewCustomerOpenCardPayEnd(View contentView,final OrderDetailEntity orderDetailEntity) {
		toastDebug("顾客开卡，付尾款");
		ly_opencard.setVisibility(View.VISIBLE);
		ly_moneytotal.setVisibility(View.GONE);
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		ly_hadGivenMoney.setVisibility(View.VISIBLE);
		dealGetGiveItemRootLogic(orderDetailEntity);
		ViewUtil.bindView(tv_topdesc, "顾客已付订金，待付尾款");
		ViewUtil.bindView(tv_hadGivenMoney,  orderDetailEntity.getPre_money() + "元");
		ViewUtil.bindView(tv_paymoney, orderDetailEntity.getNeed_money()+"元");
		ViewUtil.bindView(tv_prepaymoney, "应付金额：");
		ViewUtil.bindView(tv_cardOldPrice,  orderDetailEntity.getItem_price() + "元");
		String strCardType ;
		if (orderDetailEntity.getCard_type() == 1) {
			strCardType = "储蓄卡";
		}else {
			strCardType = "次卡";
		};
		ViewUtil.bindView(tv_cardName, orderDetailEntity.getItem_name() + "("+strCardType+")");
		
		if (orderDetailEntity.getGiven_money() == 0) {
			ly_giveMoney.setVisibility(View.GONE);
		}else {
			ly_giveMoney.setVisibility(View.VISIBLE);
			ViewUtil.bindView(tv_givemoney,  orderDetailEntity.getGiven_money()+"元");
		}
		ViewUtil.bindView(tv_paystat2, "(待支付)");
		ViewUtil.bindView(tv_paystat, "待支付");
		ViewUtil.bindView(tv_count,   orderDetailEntity.getNum() + "次");
		// The consumption-time line also shows order_time.
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time()+"\r\n消费时间："+orderDetailEntity.getOrder_time());
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.VISIBLE);
		btn_topright.setVisibility(View.GONE);
		btn_topleft.setVisibility(View.GONE);
		tv_toptextright.setVisibility(View.VISIBLE);
		ViewUtil.bindView(tv_toptextright, "付尾款");
		ViewUtil.bindView(btn_right, "付尾款");
		
		tv_toptextright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenCardToPayRetainageClick();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenCardPayWaitForCard.startActivity(getBaseActivity(), order_id, new OpenCardPayWaitForCard.PayCallBack() {
					
					@Override
					public void onResult(OpenCardPayWaitForCard.SendDataEntity sendDataEntity, boolean isSuccess) {
						refleshAndBindView();
					}
				});
			}
		});
		rebackRecord(orderDetailEntity);
	}

	/**
	 * Balance payment for a card opening; the result callback refreshes whether or not the payment
	 * succeeded.
	 */
	private void OpenCardToPayRetainageClick() {
		orderDetailService.toPayRetainageForOpenCard(getBaseActivity(), order_id, new OpenCardPayWaitForCard.PayCallBack() {
			
			@Override
			public void onResult(OpenCardPayWaitForCard.SendDataEntity sendDataEntity, boolean isSuccess) {
				refleshAndBindView();
			}
		});
	}

	/**
	 * Balance payment for ordinary orders reuses the general pay flow.
	 */
	private void toPayRetainageClick(OrderDetailEntity orderDetailEntity) {
		orderToPayClick(orderDetailEntity);
	}

	/**
	 * Card opening awaiting payment (online way, status 2, pay_status -1): shows the card data and
	 * need_money as due, with both pay controls calling OpenCardToPayClick, then loads the gifted
	 * items and adds the revoke control.
	 */
	private void bindViewCustomerOpenCardWaitPay(View contentView,final OrderDetailEntity orderDetailEntity) {
		toastDebug("顾客开卡，待支付");
		ly_opencard.setVisibility(View.VISIBLE);
		ly_moneytotal.setVisibility(View.GONE);
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		ly_hadGivenMoney.setVisibility(View.GONE);
		String strCardType ;
		if (orderDetailEntity.getCard_type() == 1) {
			strCardType = "储蓄卡";
		}else {
			strCardType = "次卡";
		};
		ViewUtil.bindView(tv_cardOldPrice,  orderDetailEntity.getItem_price() + "元");
		ViewUtil.bindView(tv_cardName, orderDetailEntity.getItem_name() + "("+strCardType+")");
		if (orderDetailEntity.getGiven_money() == 0) {
			ly_giveMoney.setVisibility(View.GONE);
		}else {
			ly_giveMoney.setVisibility(View.VISIBLE);
			ViewUtil.bindView(tv_givemoney,  orderDetailEntity.getGiven_money()+"元");
		}
		
		ViewUtil.bindView(tv_topdesc, "等待顾客支付");
		float pricetmp = orderDetailEntity.getNeed_money();
		ViewUtil.bindView(tv_paymoney,  pricetmp + "元");
		ViewUtil.bindView(tv_prepaymoney, "待付金额：");
		ViewUtil.bindView(tv_paystat2, "(待支付)");
		ViewUtil.bindView(tv_paystat, "待支付");
		ViewUtil.bindView(tv_count,   orderDetailEntity.getNum() + "次");
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time());
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.VISIBLE);
		btn_topright.setVisibility(View.GONE);
		btn_topleft.setVisibility(View.GONE);
		tv_toptextright.setVisibility(View.VISIBLE);
		ViewUtil.bindView(btn_right, "去支付");
		ViewUtil.bindView(tv_toptextright, "去支付");
		tv_toptextright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenCardToPayClick();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenCardToPayClick();
			}
		});
		dealGetGiveItemRootLogic(orderDetailEntity);
		rebackRecord(orderDetailEntity);
	}
	
	//开卡 去支付
	private void OpenCardToPayClick() {
		// The first payment for a card opening goes through the service; its callback rebuilds the
		// screen.
		orderDetailService.toPayForOpenCard(getBaseActivity(), order_id, new OpenCardPayWaitForCard.PayCallBack() {
			
			@Override
			public void onResult(OpenCardPayWaitForCard.SendDataEntity sendDataEntity, boolean isSuccess) {
				refleshAndBindView();
			}
		});
		
	}
	//开卡 已关闭
	private void bindViewCustomerOpenCardClose(View contentView,final OrderDetailEntity orderDetailEntity) {
		// Card opening closed: the original-price row is reused for the close reason, showing
		// order_note or a shop-revoked default, and its label becomes a reason label. The payment
		// amount, tv_dk and both bottom buttons are hidden.
		toastDebug("顾客开卡，订单已关闭");
		ly_opencard.setVisibility(View.VISIBLE);
		ly_moneytotal.setVisibility(View.GONE);
		ly_moneyttag.setVisibility(View.GONE);
		ly_fromstaffin2.setVisibility(View.VISIBLE);
		tv_dk.setVisibility(View.GONE);
		ly_bottom.setVisibility(View.VISIBLE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		tv_paymoney.setVisibility(View.GONE);
		if (orderDetailEntity.getGiven_money() == 0) {
			ly_giveMoney.setVisibility(View.GONE);
		}else {
			ly_giveMoney.setVisibility(View.VISIBLE);
			ViewUtil.bindView(tv_givemoney,  orderDetailEntity.getGiven_money()+"元");
		}
		ViewUtil.bindView(tv_topdesc, "订单已关闭");
		ViewUtil.bindView(tv_paystat, "已关闭");
		String order_note = orderDetailEntity.getOrder_note();
		if(order_note == null || order_note.trim().equals("")){
			ViewUtil.bindView(tv_cardOldPrice, "商家撤销订单");
		}else {
			ViewUtil.bindView(tv_cardOldPrice, order_note);
		}
		ViewUtil.bindView(tv_cardOldPriceDesc, "关闭原因：");
		ViewUtil.bindView(tv_fromstaff, "订单编号："+orderDetailEntity.getSub_order_code()+"\r\n生成时间："+orderDetailEntity.getOrder_time());
		ViewUtil.bindView(btn_left, "");
		ViewUtil.bindView(btn_right, "联系顾客");
		btn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callCustomerMobileClick(orderDetailEntity.getCustom_mobile());
			}
		});
		tv_dk.setOnClickListener(null);
		String strCardType ;
		if (orderDetailEntity.getCard_type() == 1) {
			strCardType = "储蓄卡";
		}else {
			strCardType = "次卡";
		};
		ViewUtil.bindView(tv_cardName,  orderDetailEntity.getItem_name() + "("+strCardType+")");
	}
	
	private void callCustomerMobileClick(String custom_mobile) {
		// Dialling is left to Utils.dealPhone, which receives the number exactly as the entity
		// holds it.
		Utils.dealPhone(getBaseActivity(), custom_mobile);
	}

	// Ticks every second, showing the elapsed care time on tv_msgtimelong
	class MyRunnable implements Runnable{
		
		/**
		 * Shows lastTime as minutes and seconds through Utils.addPreSero, then adds one second and
		 * reposts itself a second later. Example: 330000 ms gives min 5 and s = 330 - 300 = 30.
		 * Minutes are not folded into hours, so 90 minutes shows as 90分.
		 */
		@Override
		public void run() {
			// A negative gap, where the server's now is before the start time, is shown as zero.
			if ( lastTime < 0) {
				lastTime = 0;
			}
			long min = lastTime/(1000*60);
			long s = lastTime/1000 - 60*min;
			// Makes the row visible on the first tick for the states that did not show it
			// themselves.
			if (ly_msgtimelong.getVisibility() == View.GONE) {
				ly_msgtimelong.setVisibility(View.VISIBLE);
			}
			tv_msgtimelong.setText("护理耗时："+Utils.addPreSero(min)+"分"+Utils.addPreSero(s)+"秒");
			try {
				lastTime = lastTime + 1000;
			} catch (RuntimeException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			if (runroop != null && tv_msgtimelong != null) {
				// Only the runnable still held in runroop reposts itself; once a rebuild or
				// onDestroy replaces or clears runroop, an older instance stops here.
				if (runroop == this) {
					tv_msgtimelong.postDelayed(runroop, 1000);
				}else {
					tv_msgtimelong.removeCallbacks(runroop);
				}
			}
		}
	};
	/**
	 * The current ticker; null until the first bindView and after onDestroy, and replaced on every
	 * rebuild.
	 */
	private Runnable runroop = null;
	private Runnable getRunRoot() {
		return new MyRunnable();
	}
	/**
	 * Complex flag of the last bound order, set by initOrderDetailCommonFied.
	 */
	private int complex_flag;
	private String item_time;
	/**
	 * Elapsed care time in milliseconds, seeded by dealTmShow and advanced by 1000 on each tick of
	 * MyRunnable.
	 */
	private long lastTime;
	private View ly_opencard;
	private View ly_hadGivenMoney;
	private TextView tv_cardOldPriceDesc;
	private TextView tv_cardOldPrice;
	private View ly_moneytotal;
	private View tv_prepaymoney;
	private View ly_moneyttag;
	private TextView tv_givemoney;
	private View ly_giveMoney;
	private TextView tv_cardName;
	private View ly_bottom;
	private View ly_staffromshow;
	private View ly_msgtimelong;
	private View ly_card;
	private TextView tv_stafffromshow;
	private TextView tv_customer;
	private TextView tv_shopnametag;
	private View btn_tagtopnote;
	private TextView tv_ordernoteall;
	private TextView tv_msgtimelong;
	private TextView tv_ordernotearray;
	private TextView tv_ordernotewriter;
	private TextView tv_ordernotetm;
	private View postImg;
	private TextView tv_itemname;
	private TextView tv_item_price;
	private TextView tv_shopname;
	private TextView tv_card_cost_name;
	private TextView tv_card_money;
	private View ly_card_money;
	private View ly_card_money_desc;
	private View btn_topleft;
	private View btn_topright;
	private TextView tv_paymoneytotal;
	private TextView tv_topdesc;
	private TextView tv_hadGivenMoney;
	private TextView tv_paystat;
	private TextView tv_createdate;
	private TextView tv_count;
	private View tv_paymoney;
	private TextView tv_paystat2;
	private TextView tv_fromstaff;
	private View ly_fromstaffin2;
	private TextView tv_dk;
	private View btn_left;
	private View btn_right;
	private View tv_toptext4;
	private TextView tv_toptextright;
	private TextView tv_toptext1;
	private TextView tv_toptext2;
	private TextView tv_toptext3;
	private View ly_moneyttaggive;
	private View ly_giveItem;
	private TextView tv_givemoneyNum;
	/**
	 * Gift-item tree, loaded once per activity and reused on every rebuild, so a later change to
	 * card_preferential_ex is not reloaded while this screen lives.
	 */
	private MassageNode treeRootNode;
	/**
	 * The first call loads the tree asynchronously and builds the gift root from the order's
	 * card_preferential_ex; later calls bind the cached root at once. The callback binds into
	 * whichever views are current when it returns.
	 */
	private void dealGetGiveItemRootLogic(final OrderDetailEntity orderDetailEntity) {
		if (treeRootNode == null) {
			Utils.getTreeForCallBack(getBaseActivity(), new Utils.TreeDataCallBack() {
				
				@Override
				public void onResult(String treeStr) {
					treeRootNode = Utils.getGiveItemRoot(orderDetailEntity.getCard_preferential_ex(), treeStr);
					bindZSItemView(treeRootNode);
				}
			});
		}else {
			bindZSItemView(treeRootNode);
		}
	}
	
	/**
	 * Same loading and caching, but reads card_preferential_ex from raw order JSON instead of the
	 * entity.
	 */
	private void dealGetGiveItemRootLogic(final JSONObject jo) {
		if (treeRootNode == null) {
			Utils.getTreeForCallBack(getBaseActivity(), new Utils.TreeDataCallBack() {
				
				@Override
				public void onResult(String treeStr) {
					treeRootNode = Utils.getGiveItemRoot(JSONUtil.getString(jo, "card_preferential_ex"),treeStr);
					bindZSItemView(treeRootNode);
				}
			});
		}else {
			bindZSItemView(treeRootNode);
		}
	}
	/**
	 * Example: 2 gifted items with 5 usable times show 已赠送2个项目,共可用5次; a usable total of 0 or less
	 * drops the second part. Tapping the row opens the gift list for this root.
	 */
	private void bindZSItemView(MassageNode treeRootNode) {
		int totalCount = Utils.getAvailableNumrootNode(treeRootNode);
		int give_count = Utils.getRootNodeCount(treeRootNode);
		if (totalCount>0) {
			bv(tv_givemoneyNum, "已赠送"+give_count+"个项目,共可用"+totalCount+"次");
		}else{
			bv(tv_givemoneyNum, "已赠送"+give_count+"个项目");
		}
		ly_giveItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				giveItemClick(treeRootNode);
			}
		});
	}


	private void giveItemClick(MassageNode treeRootNode) {
		StaffDonateShowItem.startActivity(getBaseActivity(), treeRootNode);
	}


	/**
	 * Turns tv_dk into a revoke control. A tap builds the request from UserDataUtils.getPar with
	 * the order id, shop id and access token, asks for confirmation, and posts
	 * /custom/order/close. On success the screen is rebuilt and the staff main data is told that
	 * an order changed; a failure adds nothing here.
	 */
	private void rebackRecord(final OrderDetailEntity orderDetailEntity) {
		tv_dk.setVisibility(View.VISIBLE);
		tv_dk.setBackgroundResource(R.drawable.record_reback);
		tv_dk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final Map<String, Object> par = UserDataUtils.getPar();
				par.put("order_id", order_id);
				par.put("shop_id",shop_id);
				par.put("order_accesstoken", orderDetailEntity.getOrder_accesstoken());
				final AlertDialog ckDt = new AlertDialog(getBaseActivity()).builder().setTitle("提示")
				.setMsg("是否撤销订单？");
				ckDt.setPositiveButton("确定", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						final DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/close",ConstUrl.TYPE.SHOP_CLIENT), par);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
									refleshAndBindView();
									// Announced with the /custom/order/off tag, the same one used
									// after completions.
									Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
								}
							};
						});
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		});
	}

	/**
	 * Maps order_way to a display name for the brackets after the amount; codes outside -1 to 7
	 * give an empty string, shown as ().
	 */
	private String getOrder_wayStr(int order_way){
		String tagWay = "";
		switch (order_way) {
		case 0: tagWay = "现金";
			break;
		case -1: tagWay = "卡项支付";
			break;
		case 1: tagWay = "信用卡";
			break;
		case 2: tagWay = "借记卡";
			break;
		case 3: tagWay = "其他方式支付";
			break;
		case 4: tagWay = "退款记录";
			break;
		case 5: tagWay = "支付宝支付";
			break;
		case 6: tagWay = "微信支付";
			break;
		case 7: tagWay = "团购支付";
			break;
		default:
			break;
		}
		return tagWay;
	}
	
	/**
	 * Checked and cleared in onResume; when true, returning to the screen refetches once.
	 */
	private boolean back_reflesh_enable;
	/**
	 * Removes a pending tick and clears runroop, so a tick that is already running does not
	 * repost.
	 */
	@Override
	protected void onDestroy() {
		if (runroop != null && tv_msgtimelong != null) {
			tv_msgtimelong.removeCallbacks(runroop);
		}
		runroop = null;
		super.onDestroy();
	}

	/**
	 * Callback run after a start or completion posted by the static helpers succeeds; dialog
	 * cancels and failures do not call it.
	 */
	public static interface PayCallGBack{
		public void callback();
	}
	/**
	 * Refreshes on resume only when back_reflesh_enable is set, then clears the flag so later
	 * resumes do not refetch.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (back_reflesh_enable) {
			refleshAndBindView();
			back_reflesh_enable = false;
		}
	}
	/**
	 * Launches the detail screen with only the order id; an Application context needs
	 * FLAG_ACTIVITY_NEW_TASK because it has no task of its own.
	 */
	public static void startActivity(Context context, int order_id) {
		Intent intent = new Intent(context,
				StaffCardStatDetail.class);
		intent.putExtra(ORDER_ID, order_id);
		if (context instanceof Application) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}


	/**
	 * Convenience form with no main order id and no callback.
	 */
	public static void dealBtnLogic(Context context, JSONObject jo, int order_id, int shop_id) {
		dealBtnLogic(context, jo, order_id, shop_id, null,null);
	}


	/**
	 * Form with a callback but no main order id.
	 */
	public static void dealBtnLogic(Context context, JSONObject jo, int order_id, int shop_id,
			PayCallGBack callback) {
		dealBtnLogic(context, jo, order_id, shop_id, null,callback);
	}


	/**
	 * Chooses the next action for an order from its JSON. A main order id with order_id 0 takes
	 * the multi-item path; otherwise the branches below are tested in order and the first match
	 * wins, keyed on order_way (5 and 6 online, -1 card pay), order_status, pay_status and flag.
	 * Successful posts run callback and then, in most branches, toJumCmp or toJumCmpMainOne.
	 */
	public static void dealBtnLogic(Context context, JSONObject jo, int order_id, int shop_id,
			String main_order_id, final PayCallGBack callback) {
		int order_way = JSONUtil.getInt(jo, "order_way");
		int order_pay_status = JSONUtil.getInt(jo, "pay_status");
		int order_status = JSONUtil.getInt(jo, "order_status");
		int order_pay_status2 = JSONUtil.getInt(jo, "pay_status");
		int order_from = JSONUtil.getInt(jo, "order_from_flag");
		int is_commented = JSONUtil.getInt(jo, "is_commented");
		int item_flag  = JSONUtil.getInt(jo, "flag");

		// Multi-item checkout: fetches the main order, then either sends staff to StaffMainPayWait
		// when some item still needs payment, or asks for a password or confirmation and finishes
		// the whole main order through toFinishMian.
		if (main_order_id != null && order_id == 0) {//多项目支付
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("main_order_id", main_order_id);
			par.put("shop_id", UserDataUtils.getInstance().getShop_id());
			DhNet dhNet = getDhNet(context, ConstUrl.get(
					"/main/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);

			dhNet.doPostInDialog(new NetCallBack(context) {
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						final JSONObject jotmp = response.jSONObj();
						int pwd_flag = JSONUtil.getInt(jotmp, "pwd_flag");
						// pwd_flag 1 on the main order means a card password dialog is shown.
						final boolean isSendPasswdFlag = pwd_flag == 1;
						String arraystr = JSONUtil.getString(jotmp, "order_list");
						JSONArray array = null;
						try {
							array = new JSONArray(arraystr);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						int leng = array.length();
						boolean is_Nomal = false;
						// Any item whose pay_flag is neither 1 nor 2 marks the main order as
						// needing payment. Example: pay_flags 1, 2, 0 set is_Nomal, while 1, 2, 2
						// leave it false.
						for (int i = 0; i < leng; i++) {
							JSONObject jobj = JSONUtil.getJSONObjectAt(array, i);
							int pay_flag = JSONUtil.getInt(jobj, "pay_flag");
							if (pay_flag != 1 && pay_flag != 2) {
								is_Nomal = true;
								continue;
							}
						}
						if (is_Nomal) {
							Intent intent = new Intent(context,
									StaffMainPayWait.class);
							// The main order id is passed as a String under the ORDER_ID key.
							intent.putExtra(ORDER_ID,
									main_order_id);
							context.startActivity(intent);
						} else {
							if (isSendPasswdFlag) {//完成密码输入
								final PayPassInputDialog dialog = new PayPassInputDialog(
										context);
								dialog.setPositiveListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										String passwdstr = dialog
												.getPasswdStr();
										boolean isSendSms = dialog
												.getIsSendSms();
										// The trimmed password must be exactly 6 characters; e.g.
										// 12345 toasts and leaves the dialog open.
										if (passwdstr.trim().length() != 6) {
											toast("请输入6位支付密码");
										} else {
											// order_way -1 and the main order's money_cost are
											// passed to toFinishMian.
											toFinishMian(
													context,
													isSendSms,
													passwdstr,
													main_order_id,
													-1,
													JSONUtil.getFloat(jotmp,"money_cost"));
											dialog.dismiss();
										}
									}
								});
								dialog.setNegativeListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();

									}
								});
								dialog.show();
							} else {
								final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(
										context);
								dialogcmp.setTitle("完成本次消费?");
								dialogcmp
										.setPositiveListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												boolean isSendSms = dialogcmp
														.isSmsCheck();
												toFinishMian(
														context,
														isSendSms,
														null,
														main_order_id,
														-1,
														JSONUtil.getFloat(jotmp,"money_cost"));

											}
										});
								dialogcmp
										.setNegativeListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialogcmp.dismiss();
											}
										});
								dialogcmp.show();
							}
						}
					}
				}
			});
		} else if ((order_way == 5 || order_way == 6) && order_pay_status == -1) {
			int info_type = JSONUtil.getInt(jo, "info_type");
			if (info_type == 0) {
				StaffSingleCostProductWaitEdit.startActivity(context, order_id,
						shop_id);
			} else if (info_type == 1) {
				StaffFirstCostProductWaitEdit.startActivity(context, order_id,
						shop_id);
			}
		} else if (order_way == -1 && order_status == 2 && item_flag == 1) {
			alertIsCmpDialog(context, jo, shop_id, order_id, main_order_id,callback);
		} else if ((order_way != 5 && order_way != 6) && order_status == 4
				&& item_flag == 0) {
			new AlertDialog(context).builder().setTitle("温馨提示").setMsg("是否开始服务？")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Map<String, Object> par = UserDataUtils
									.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", order_id);
							par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
							final DhNet dhNet = getDhNet(context,
									ConstUrl.get(
											"/custom/order/start",
											ConstUrl.TYPE.SHOP_CLIENT), par);
							dhNet.doPostInDialog(new NetCallBack(context) {
								public void doInUI(Response response,
										Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										if (callback != null) {
											callback.callback();
										}
										Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
									}else{
										toast("立即消费失败");
									}
								};
							});
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		} else if ((order_way == 5 || order_way == 6)
				&& order_status == 4 && item_flag == 0) {
			alert9Password2Begin(context,  jo,  shop_id,  order_id,callback);
		} else if ((order_way != 5 && order_way != 6)
				&& order_way !=-1
				&& order_status == 2 && item_flag == 1) {
			payWaySel(context, jo, shop_id, order_id, main_order_id,callback);
		} else if ((order_way == 5 || order_way == 6)
				&& order_status == 2 && order_pay_status2 == 1
				&& item_flag == 1) {
			alert9Password2Cmp(context,  jo,  shop_id,  order_id,  main_order_id,callback);
		} else if ((order_way != 5 && order_way != 6) && order_status == 2
				&& item_flag == 2) {
			
			alert6Password2Cmp(context,  jo,  shop_id,  order_id,  main_order_id,callback);
		} else if ((order_way == 5 || order_way == 6)
				&& order_status == 2 && order_pay_status2 == 1
				&& (item_flag == 2||item_flag==3)) {
			alert9Password2Cmp(context,  jo,      shop_id,  order_id,  main_order_id,callback);
		} else if ((order_way == 5 || order_way == 6)
				&& order_status == 0 && order_pay_status2 == 1) {
			
			alertIsCmpDialog(context,  jo,  shop_id,  order_id,  main_order_id,callback);
		} else if ((order_way != 5 && order_way != 6)
				&& order_status == 0) {
			if(order_way == -1){
				if (JSONUtil.getInt(jo, "complex_flag") == 1) {
					new AlertDialog(context).builder().setTitle("温馨提示").setMsg("是否完成本次消费？")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Map<String, Object> par = UserDataUtils
									.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", order_id);
							par.put("flag", JSONUtil.getInt(jo, "flag"));
							par.put("order_way", JSONUtil.getInt(jo, "order_way"));
							par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
							String url = "/main/order/one/off";
							par.put("main_order_id", main_order_id);
							par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
							final DhNet dhNet = getDhNet(context,
									ConstUrl.get(
											url,
											ConstUrl.TYPE.SHOP_CLIENT), par);
							dhNet.doPostInDialog(new NetCallBack(context) {
								public void doInUI(Response response,
										Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										if (callback != null) {
											callback.callback();
										}
										toJumCmpMainOne((BaseActivity)context,response.jSONObj(), shop_id,
												order_id);
									}else{
										toast("立即消费失败");
									}
								};
							});
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
				} else {
					int pwd_flag = JSONUtil.getInt(jo, "pwd_flag");
					if (pwd_flag == 1) {
						final PayPassInputDialog dialog = new PayPassInputDialog(context);
						dialog.setPositiveListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								String passwdstr = dialog.getPasswdStr();
								boolean isSendSms = dialog.getIsSendSms();
								// Only an empty password is rejected here; its length is not
								// checked.
								if (passwdstr.equals("")) {
									toast("请输入6位支付密码");
								} else {
									dialog.dismiss();
									int card_type = JSONUtil.getInt(jo,"card_type");
									// Hashed with Md5Util before it goes into par, so the plain
									// text is not sent.
									passwdstr = Md5Util.getMd5(passwdstr);
									Map<String, Object> par = UserDataUtils.getPar();
									par.put("shop_id", shop_id);
									par.put("order_way", JSONUtil.getInt(jo, "order_way"));
									par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
									par.put("order_id", order_id);
									par.put("flag", JSONUtil.getInt(jo, "flag"));
									par.put("send_flag", (isSendSms ? 1 : 0));
									par.put("card_pwd", passwdstr);
									int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
									// complex_flag 1 switches to the one-item close of a main
									// order, which also needs main_order_id and the staff id.
									String url = "/custom/order/off";
									if (complex_flagtmp == 1) {
										url = "/main/order/one/off";
										par.put("main_order_id", main_order_id);
										par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
									}
									final DhNet dhNet = getDhNet(context,ConstUrl.get(url,
													ConstUrl.TYPE.SHOP_CLIENT), par);
									dhNet.doPostInDialog(new NetCallBack(context) {
										public void doInUI(Response response,Integer transfer) {
											super.doInUI(response, transfer);
											if (response.isSuccess()) {
												if (callback != null) {
													callback.callback();
												}
												toJumCmp((BaseActivity)context,response.jSONObj(), shop_id,order_id);
												Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
											} else {
												// Server codes: 300 means the count card is used up,
												// 301 the stored-value balance is short and 503 a
												// wrong password; anything else is a generic
												// failure.
												if(response.code == 300){
													toast("次卡次数不足");
												}else if(response.code == 301){
													toast("储值卡余额不足");
												}else if(response.code == 503){
													toast("密码错误");
												}else{
													toast("操作失败");
												}
											}
										};
									});
								}
							}
						});
						dialog.setNegativeListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
					}else{
						alertIsCmpDialog(context,  jo,  shop_id,  order_id,  main_order_id,callback);
					}
				}
			}else {
				payWaySel(context, jo, shop_id, order_id, main_order_id,callback);
			}
		} else if ((order_way == 5 || order_way == 6)
				&& order_status == 0 && order_pay_status2 == 1) {
			new AlertDialog(context).builder().setTitle("温馨提示").setMsg("是否完成本次消费？")
			.setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Map<String, Object> par = UserDataUtils
							.getPar();
					par.put("shop_id", shop_id);
					par.put("order_id", order_id);
					par.put("flag", JSONUtil.getInt(jo, "flag"));
					par.put("order_way", JSONUtil.getInt(jo, "order_way"));
					par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
					int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
					String url = "/custom/order/off";
					if (complex_flagtmp== 1) {
						url = "/main/order/one/off";
						par.put("main_order_id", main_order_id);
						par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
					}
					final DhNet dhNet = getDhNet(context,
							ConstUrl.get(
									url,
									ConstUrl.TYPE.SHOP_CLIENT), par);
					dhNet.doPostInDialog(new NetCallBack(context) {
						public void doInUI(Response response,
								Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								if (callback != null) {
									callback.callback();
								}
								toJumCmp((BaseActivity)context,response.jSONObj(), shop_id,
										order_id);
							}else{
								toast("立即消费失败");
							}
						};
					});
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		}
	}
	/**
	 * Finishes a whole main order through /main/order/off. On success it builds MsgData with
	 * from_type 5, the caller's pre_money and the reward and boss figures from the response, hands
	 * it over through putExtras under DATA_OBJ, and opens StaffFirstCostCmpSub. A 503 toasts a
	 * password error; other failures toast the server message.
	 */
	private static void toFinishMian(final Context context, boolean isSendSms,
			final String passwdstr, final String main_order_id, int order_way, final float pre_money) {
		// The shop id is read from UserDataUtils here, not passed in.
		final int shop_id = UserDataUtils.getInstance().getShop_id();
		final Map<String, Object> par = UserDataUtils.getPar();
		par.put("main_order_id", main_order_id);
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		par.put("order_way", order_way);
		// With order_way -1, as both callers pass, this block runs and adds the SMS flag and, when
		// a password was given, its hash.
		if (order_way != 5 || order_way != 6) {
			par.put("send_flag", (isSendSms ? 1 : 0));
			if (passwdstr != null) {
				String md5 = Md5Util.getMd5(passwdstr);
				// If hashing yields null, card_pwd is left out of the request.
				if (md5 != null) {
					par.put("card_pwd", md5);
				}

			}
		}
		final DhNet dhNet = getDhNet(context,
				ConstUrl.get("/main/order/off",
						ConstUrl.TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
					final JSONObject jotmp = response.jSONObj();
					StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
					msg.shop_id = shop_id;
					msg.main_order_id = main_order_id;
					msg.pre_money = pre_money;
					float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward") ;
					msg.pay_reward = pay_reward;
					msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
					msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
					msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
					msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
					msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
					// The intent itself carries no extras; the screen's data travels through
					// putExtras.
					Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
					msg.from_type = 5;
					msg.jo = jotmp;
					putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
					context.startActivity(intent);
					Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
				}else if(response.code == 503){
					toast("密码错误");
				}else{
					toast(response.msg);
				}
			}

		});
	
	}
	/**
	 * Completion for offline status 2 with flag 2. complex_flag 1 shows a confirm dialog that
	 * closes one item of a main order; otherwise pwd_flag 1 shows a card password dialog, and
	 * anything else a confirm dialog with an SMS choice. Each success runs callback and opens the
	 * completion screen.
	 */
	private static void alert6Password2Cmp(final Context context, final JSONObject jo,
			final int shop_id, final int order_id, final String main_order_id, final PayCallGBack callback) {
		if (JSONUtil.getInt(jo, "complex_flag") == 1) {
			new AlertDialog(context).builder().setTitle("温馨提示").setMsg("是否完成本次消费？")
			.setPositiveButton("确认", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Map<String, Object> par = UserDataUtils
							.getPar();
					par.put("shop_id", shop_id);
					par.put("order_id", order_id);
					par.put("flag", JSONUtil.getInt(jo, "flag"));
					par.put("order_way", JSONUtil.getInt(jo, "order_way"));
					par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
					String url = "/main/order/one/off";
					par.put("main_order_id", main_order_id);
					par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
					final DhNet dhNet = getDhNet(context,
							ConstUrl.get(
									url,
									ConstUrl.TYPE.SHOP_CLIENT), par);
					dhNet.doPostInDialog(new NetCallBack(context) {
						public void doInUI(Response response,
								Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								if (callback!=null) {
									callback.callback();
								}
								toJumCmpMainOne((BaseActivity)context,response.jSONObj(), shop_id,
										order_id);
							}else{
								toast("立即消费失败");
							}
						};
					});
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			}).show();
		} else {
			// Reached only with a complex_flag other than 1, so the complex checks inside this
			// branch keep the /custom/order/off url.
			if (JSONUtil.getInt(jo, "pwd_flag") == 1) {
				final PayPassInputDialog dialog = new PayPassInputDialog(
						context);
				dialog.setTitle("完成本次消费?");
				dialog.setPositiveListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						String passwdstr = dialog.getPasswdStr();
						// Whatever was typed is hashed; this dialog runs no emptiness or length
						// check.
						passwdstr = Md5Util.getMd5(passwdstr);
						boolean isSendSms = dialog.getIsSendSms();

						final Map<String, Object> par = UserDataUtils
								.getPar();
						par.put("shop_id", shop_id);
						par.put("order_id", order_id);
						par.put("flag", JSONUtil.getInt(jo, "flag"));
						par.put("order_way", JSONUtil.getInt(jo, "order_way"));
						par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
						// The password goes out as card_pwd, hashed above.
						par.put("card_pwd", passwdstr);
						par.put("send_flag", (isSendSms ? 1 : 0));

						int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
						String url = "/custom/order/off";
						if (complex_flagtmp == 1) {
							url = "/main/order/one/off";
							par.put("main_order_id", main_order_id);
							par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
						}
						final DhNet dhNet = getDhNet(context,ConstUrl.get(url,
										ConstUrl.TYPE.SHOP_CLIENT), par);
						dhNet.doPostInDialog(new NetCallBack(context) {
							public void doInUI(Response response,Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
									if (callback!=null) {
										callback.callback();
									}
									toJumCmp((BaseActivity)context,response.jSONObj(), shop_id,order_id);
								} else {
									if (response.code == 503) {
										toast("密码错误");

									} else {
										toast("立即消费失败");
									}
								}
							};
						});
						dialog.dismiss();
					}
				});
				dialog.setNegativeListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();

			} else {
				// Without a password: a confirm dialog whose checkbox sets send_flag.
				final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(
						context);
				dialogcmp.setTitle("完成本次消费?");
				dialogcmp
						.setPositiveListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								boolean isSendSms = dialogcmp
										.isSmsCheck();
								dialogcmp.dismiss();
								final Map<String, Object> par = UserDataUtils
										.getPar();
								par.put("shop_id", shop_id);
								par.put(
										"order_id",
										order_id);
								par.put("flag", JSONUtil.getInt(jo, "flag"));
								par.put("order_way", JSONUtil.getInt(jo, "order_way"));
								par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
								par.put("send_flag",
										(isSendSms ? 1 : 0));

								int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
								String url = "/custom/order/off";
								if (complex_flagtmp == 1) {
									url = "/main/order/one/off";
									par.put("main_order_id", main_order_id);
									par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
								}
								final DhNet dhNet = getDhNet(context,
										ConstUrl.get(
												url,
												ConstUrl.TYPE.SHOP_CLIENT),
										par);
								dhNet.doPostInDialog(new NetCallBack(
										context) {
									public void doInUI(Response response,
											Integer transfer) {
										super.doInUI(response,
												transfer);
										if (response.isSuccess()) {
											if (callback!=null) {
												callback.callback();
											}
											toJumCmp((BaseActivity)context,response.jSONObj(), shop_id,
													order_id);
										} else {
											toast("立即消费失败");
										}
									};
								});
							}
						});
				dialogcmp.show();
			}
		}
	
		
	
	}
	/**
	 * Confirm-and-complete. With complex_flag 1, a plain confirm dialog closes one item of a main
	 * order and leads to toJumCmpMainOne; otherwise a confirm dialog with an SMS choice posts
	 * /custom/order/off, leads to toJumCmp and announces the change. The access token is read
	 * once, before the dialog opens.
	 */
	private static void alertIsCmpDialog(final Context context, final JSONObject jo,
			final int shop_id, final int order_id, final String main_order_id, final PayCallGBack callback) {
		if (JSONUtil.getInt(jo, "complex_flag") == 1) {
			final String order_access_tokentmp = JSONUtil.getString(jo, "order_accesstoken");
			new AlertDialog(context).builder().setTitle("温馨提示").setMsg("是否完成本次消费？")
					.setPositiveButton("确认", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Map<String, Object> par = UserDataUtils
									.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", order_id);
							par.put("flag", JSONUtil.getInt(jo, "flag"));
							par.put("order_way", JSONUtil.getInt(jo, "order_way"));
							par.put("order_accesstoken", order_access_tokentmp);
							String url = "/main/order/one/off";
							par.put("main_order_id", main_order_id);
							par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
							final DhNet dhNet = getDhNet(context,
									ConstUrl.get(
											url,
											ConstUrl.TYPE.SHOP_CLIENT), par);
							dhNet.doPostInDialog(new NetCallBack(context) {
								public void doInUI(Response response,
										Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										if (callback!=null) {
											callback.callback();
										}
										toJumCmpMainOne((BaseActivity)context,response.jSONObj(), shop_id,
												order_id);
									}else{
										toast("立即消费失败");
									}
								};
							});
						}
					}).setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();
		} else {
			final String order_access_tokentmp = JSONUtil.getString(jo, "order_accesstoken");
			final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
			dialogcmp.setTitle("完成本次消费?");
			dialogcmp.setPositiveListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isSendSms = dialogcmp.isSmsCheck();
					dialogcmp.dismiss();
					int card_type = JSONUtil.getInt(jo,"card_type");
					final Map<String, Object> par = UserDataUtils
							.getPar();
					par.put("shop_id", shop_id);
					par.put(
							"order_way",
							JSONUtil.getInt(jo, "order_way"));
					par.put("order_accesstoken", order_access_tokentmp);
					par.put("order_id",
							order_id);
					par.put("flag", JSONUtil.getInt(jo, "flag"));
					par.put("send_flag",
							(isSendSms ? 1 : 0));
					
					int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
					String url = "/custom/order/off";
					if (complex_flagtmp == 1) {
						url = "/main/order/one/off";
						par.put("main_order_id", main_order_id);
						par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
					}
					final DhNet dhNet = getDhNet(context,
							ConstUrl.get(
									url,
									ConstUrl.TYPE.SHOP_CLIENT),
							par);
					dhNet.doPostInDialog(new NetCallBack(
							context) {
						public void doInUI(Response response,
								Integer transfer) {
							super.doInUI(response,
									transfer);
							if (response.isSuccess()) {
								if (callback!=null) {
									callback.callback();
								}
								toJumCmp((BaseActivity)context,response.jSONObj(), shop_id,
										order_id);
								Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
							} else {
								// Same server code mapping as the password path: 300, 301 and 503
								// each get their own message.
								if(response.code == 300){
									toast("次卡次数不足");
								}else if(response.code == 301){
									toast("储值卡余额不足");
								}else if (response.code == 503) {
									toast("密码错误");

								} else {
									toast("操作失败");
								}
							}
						};
					});
				}
			});
			dialogcmp.setNegativeListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialogcmp.dismiss();
				}
			});
			dialogcmp.show();
		}
	
	}
	/**
	 * Without a main order id, it goes straight to an edit screen by info_type: 0 single-item,
	 * anything else first-cost. With one, it fetches the main order; only when that order is
	 * complex and order_id is nonzero does it show completion dialogs, otherwise it falls back to
	 * the same edit screens.
	 */
	private static void payWaySel(final Context context, JSONObject jo,
			final int shop_id, final int order_id, final String main_order_id, final PayCallGBack callback) {
		if (main_order_id == null) {
			int info_type = JSONUtil.getInt(jo, "info_type");
			if (info_type == 0) {
				StaffSingleCostProductWaitEdit.startActivity(context,
						order_id, shop_id);
			} else {
				StaffFirstCostProductWaitEdit.startActivity(context,
						order_id, shop_id);
			}
		} else {
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("main_order_id", main_order_id);
			par.put("shop_id", UserDataUtils.getInstance().getShop_id());
			DhNet dhNet = getDhNet(context, ConstUrl.get(
					"/main/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
			dhNet.doPostInDialog(new NetCallBack(context) {
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						final JSONObject jotmp = response.jSONObj();
						int complex_flag = JSONUtil.getInt(jotmp, "complex_flag");
						boolean iscomplex_flag = complex_flag == 1 ? true
								: false;
						// order_id 0, or a main order that is not complex, skips completion and
						// opens an edit screen.
						if (iscomplex_flag && main_order_id != null && order_id !=0) {
							final String order_access_tokentmp = JSONUtil.getString(jo, "order_accesstoken");
							int complex_flagtmp = JSONUtil.getInt(jotmp, "complex_flag");
							if (complex_flagtmp == 1) {
								new AlertDialog(context).builder().setTitle("温馨提示")
										.setMsg("是否完成本次消费？")
										.setPositiveButton("确认", new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														final Map<String, Object> par = UserDataUtils
																.getPar();
														par.put("shop_id", shop_id);
														par.put("order_id", order_id);
														par.put("flag", JSONUtil.getInt(jo, "flag"));
														par.put("order_way", JSONUtil.getInt(jo, "order_way"));
														par.put("order_accesstoken", order_access_tokentmp);
														String url = "/main/order/one/off";
														par.put("main_order_id", main_order_id);
														par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
														final DhNet dhNet = getDhNet(context,
																ConstUrl.get(
																		url,
																		ConstUrl.TYPE.SHOP_CLIENT),
																par);
														dhNet.doPostInDialog(new NetCallBack(context) {
															public void doInUI(Response response,
																	Integer transfer) {
																super.doInUI(response, transfer);
																if (response.isSuccess()) {
																	if (callback!=null) {
																		callback.callback();
																	}
																	toJumCmp((BaseActivity)context,response.jSONObj(), shop_id,order_id);
																}else{
																	toast("立即消费失败");
																}
															};
														});
													}
												}).setNegativeButton("取消", new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										}).show();
							} else {
								int pwd_flag = JSONUtil.getInt(jo, "pwd_flag");
								if (pwd_flag == 1) {
									final PayPassInputDialog dialog = new PayPassInputDialog(context);
									dialog.setPositiveListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
											String passwdstr = dialog.getPasswdStr();
											boolean isSendSms = dialog.getIsSendSms();
											if (passwdstr.equals("")) {
												toast("请输入6位支付密码");
											} else {
												dialog.dismiss();
												 JSONUtil.getInt(jo, "card_type");
												passwdstr = Md5Util.getMd5(passwdstr);
												Map<String, Object> par = UserDataUtils.getPar();
												par.put("shop_id", shop_id);
												par.put("order_way", JSONUtil.getInt(jo, "order_way"));
												par.put("order_accesstoken", order_access_tokentmp);
												par.put("order_id", order_id);
												par.put("flag", JSONUtil.getInt(jo, "flag"));
												par.put("send_flag",(isSendSms ? 1 : 0));
												par.put("card_pwd", passwdstr);

												int complex_flagtmp = JSONUtil.getInt(jo,"complex_flag");
												String url = "/custom/order/off";
												if (complex_flagtmp == 1) {
													url = "/main/order/one/off";
													par.put("main_order_id",main_order_id);
													par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
												}
												final DhNet dhNet = getDhNet(context,
																ConstUrl.get(url,
																		ConstUrl.TYPE.SHOP_CLIENT), par);
												dhNet.doPostInDialog(new NetCallBack(context) {
													public void doInUI(Response response,
															Integer transfer) {
														super.doInUI(response, transfer);
														if (response.isSuccess()) {
															if (callback!=null) {
																callback.callback();
															}
															toJumCmp((BaseActivity)context,
																	response.jSONObj(),shop_id,order_id);
															Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
														} else {
															if (response.code == 300) {
																toast("次卡次数不足");
															}else if (response.code == 301) {
																toast("储值卡余额不足");
															}else if (response.code == 503) {
																toast("密码错误");
															} else {
																toast("操作失败");
															}
														}
													};
												});
											}
										}
									});
									dialog.setNegativeListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
									dialog.show();

								} else {
									alertIsCmpDialog(context, jo, shop_id,
											order_id, main_order_id,callback);
								}
							}
						} else {
							int info_type = JSONUtil.getInt(jo, "info_type");
							if (info_type == 0) {
								StaffSingleCostProductWaitEdit.startActivity(
										context, order_id, shop_id);
							} else {
								StaffFirstCostProductWaitEdit.startActivity(
										context, order_id, shop_id);
							}
						}
					}
				}
			});
		}
	}
	/**
	 * Completion through a code dialog opened as PayPassInputDialog(context, true). The text
	 * entered is sent as order_sms as typed, not hashed, and complex_flag 1 switches to the
	 * one-item close of a main order.
	 */
	private static void alert9Password2Cmp(final Context context, final JSONObject jo,
			final int shop_id, final int order_id, final String main_order_id, final PayCallGBack callback) {
		final PayPassInputDialog dialog = new PayPassInputDialog(
				context, true);
		dialog.setPositiveListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				final Map<String, Object> par = UserDataUtils
						.getPar();
				par.put("shop_id", shop_id);
				par.put("order_id", order_id);
				par.put("flag", JSONUtil.getInt(jo, "flag"));
				par.put("order_way", JSONUtil.getInt(jo, "order_way"));
				par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
				par.put("order_sms",
						dialog.getPasswdStr());
				int complex_flagtmp = JSONUtil.getInt(jo,
						"complex_flag");
				String url = "/custom/order/off";
				if (complex_flagtmp == 1) {
					url = "/main/order/one/off";
					par.put(
							"main_order_id",
							main_order_id);
					par.put("staff_id",UserDataUtils.getInstance().getstaff_id());
				}
				final DhNet dhNet = getDhNet(context,
						ConstUrl.get(url,
								ConstUrl.TYPE.SHOP_CLIENT), par);
				dhNet.doPostInDialog(new NetCallBack(context) {
					public void doInUI(Response response,
							Integer transfer) {
						super.doInUI(response, transfer);
						if (response.isSuccess()) {
							if (callback!=null) {
								callback.callback();;
							}
							toJumCmp((BaseActivity)context,response.jSONObj(), shop_id,
									order_id);
							Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
						} else {
							if (response.code == 503) {
								toast("密码错误");
							} else {
								toast("立即消费失败");
							}
						}
					};
				});
			}
		});
		dialog.setNegativeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	
	}
	/**
	 * Starting an online appointment: the code entered in the dialog is sent as order_sms with the
	 * access token to /custom/order/start; success runs callback and announces a start, and
	 * failure toasts.
	 */
	private static void alert9Password2Begin(final Context context, final JSONObject jo,
			final int shop_id, final int order_id, final PayCallGBack callback) {
	
			final PayPassInputDialog dialog = new PayPassInputDialog(
					context, true);
			dialog.setPositiveListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					final Map<String, Object> par = UserDataUtils
							.getPar();
					par.put("shop_id", shop_id);
					par.put("order_id", order_id);
					par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
					par.put(
							"order_sms",
							dialog.getPasswdStr());
					final DhNet dhNet = getDhNet(context,
							ConstUrl.get(
									"/custom/order/start",
									ConstUrl.TYPE.SHOP_CLIENT),
							par);
					dhNet.doPostInDialog(new NetCallBack(
							context) {
						public void doInUI(Response response,
								Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								if (callback != null) {
									callback.callback();
								}
								Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
							}else{
								toast("立即消费失败");
							}
						};
					});
				}
			});
			dialog.setNegativeListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			dialog.show();
	
	}
	/**
	 * Entry point for completion from other screens. A main order with order_id 0 goes to
	 * dealBtnLogic with null JSON to take the multi-item path; a main order with an item id, or no
	 * main order at all, first fetches /custom/order/info and passes its JSON on. Only the fetch
	 * for the no-main-order case toasts a failure.
	 */
	public static void dealCmpLogic(final Context context, final int order_id, String main_order_id,
			final PayCallGBack callback) {
		if (main_order_id != null) {
			if (order_id == 0) {
				int shop_id = UserDataUtils.getInstance().getShop_id();
				dealBtnLogic(context, null, order_id, shop_id, main_order_id,callback);
			}else {
				Map<String, Object> par = UserDataUtils.getPar();
				final int shop_id = UserDataUtils.getInstance().getShop_id();
				par.put("order_id", order_id);
				par.put("shop_id", shop_id);
				final DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
				
				dhNet.doPostInDialog(new NetCallBack(context) {
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if (response.isSuccess()) {
							final JSONObject jotmp = response.jSONObj();
							dealBtnLogic(context, jotmp, order_id, shop_id, main_order_id,callback);
						}
					}
					
				});
			}
		}else {
			final Map<String, Object> par = UserDataUtils.getPar();
			final int shop_id = UserDataUtils.getInstance().getShop_id();
			par.put("order_id", order_id);
			par.put("shop_id", shop_id);
			final DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
			
			dhNet.doPostInDialog(new NetCallBack(context) {
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						final JSONObject jotmp = response.jSONObj();
						dealBtnLogic(context, jotmp, order_id, shop_id, main_order_id,callback);
					}else {
						toast(response.msg);
					}
				}
				
			});
		}
	}
	/**
	 * Fetches one order and runs dealBtnLogic without a callback or main order.
	 */
	public static void dealCmpLogic(final Context context, int order_id) {
		Map<String, Object> par = UserDataUtils.getPar();
		final int shop_id = UserDataUtils.getInstance().getShop_id();
		par.put("order_id", order_id);
		par.put("shop_id", shop_id);
		final DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
		
		dhNet.doPostInDialog(new NetCallBack(context) {
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					final JSONObject jotmp = response.jSONObj();
					dealBtnLogic(context, jotmp, order_id, shop_id);
				}
			}
			
		});
	}

	/**
	 * Fetches the order and routes by info_type: 0 to the single-item edit, 1 to the first-cost
	 * edit, 2 (card orders) to dealBtnLogic with a callback that does nothing, and 3 to the
	 * stored-card screen; other types and failed fetches do nothing.
	 */
	public static void goPay(final Context context, final int order_id) {
		final int shop_id = UserDataUtils.getInstance().getShop_id();
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id", shop_id);
		final DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					final JSONObject jotmp = response.jSONObj();
					int info_type = JSONUtil.getInt(jotmp, "info_type");
					if (info_type == 0) {
						StaffSingleCostProductWaitEdit.startActivity(context, order_id, shop_id);
					}else if (info_type == 1) {
						StaffFirstCostProductWaitEdit.startActivity(context, order_id, shop_id);
					}else if (info_type == 2) {
						dealBtnLogic(context, jotmp, order_id, shop_id,new PayCallGBack() {
							
							@Override
							public void callback() {
								
							}
						});
					}else if (info_type == 3) {
						StaffSaveCardSub.startActivity(context, order_id, shop_id);
					}
				}
			}
			
		});
	
	}


	/**
	 * Same routing, passing the caller's callback for card orders.
	 */
	public static void goPay(final Context context, final int order_id, PayCallGBack callGBack) {
		final int shop_id = UserDataUtils.getInstance().getShop_id();
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id", shop_id);
		final DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					final JSONObject jotmp = response.jSONObj();
					int info_type = JSONUtil.getInt(jotmp, "info_type");
					if (info_type == 0) {
						StaffSingleCostProductWaitEdit.startActivity(context, order_id, shop_id);
					}else if (info_type == 1) {
						StaffFirstCostProductWaitEdit.startActivity(context, order_id, shop_id);
					}else if (info_type == 2) {
						dealBtnLogic(context, jotmp, order_id, shop_id,callGBack);
					}else if (info_type == 3) {
						StaffSaveCardSub.startActivity(context, order_id, shop_id);
					}
				}
			}
			
		});
	
	}


	private void payPasswordDialog() {
		
	}


	/**
	 * Opens the completion screen for one order with the reward and boss figures from the
	 * response. from_type is set to 1 unless the response's info_type is 2, which keeps the
	 * MsgData default. The data goes through putExtras, and the caller is finished only when it is
	 * this detail screen, so list screens stay open.
	 */
	private static void toJumCmp(BaseActivity context, final JSONObject jotmp, final int shop_id, final int order_id) {
		StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
		msg.shop_id = shop_id;
		msg.order_id = order_id;
		float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward") ;
		msg.pay_reward = pay_reward;
		msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
		msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
		msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
		msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
		msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
		final Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
		if (JSONUtil.getInt(jotmp, "info_type") != 2) {
			msg.from_type = 1;
		}
		putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);;
		context.startActivity(intent);
		if (context instanceof StaffCardStatDetail) {
			context.finish();
		}
	}
	/**
	 * Like toJumCmp, but also takes main_order_id from the response and uses from_type 8 for
	 * orders that are not card orders.
	 */
	private static void toJumCmpMainOne(BaseActivity context, final JSONObject jotmp, final int shop_id, final int order_id) {
		StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
		msg.shop_id = shop_id;
		msg.order_id = order_id;
		float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward") ;
		msg.pay_reward = pay_reward;
		msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
		msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
		msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
		msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
		msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
		msg.main_order_id = JSONUtil.getString(jotmp, "main_order_id");
		final Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
		if (JSONUtil.getInt(jotmp, "info_type") != 2) {
			msg.from_type = 8;
		}
		putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
		context.startActivity(intent);
		if (context instanceof StaffCardStatDetail) {
			context.finish();
		}
	}
	/**
	 * Completion screen for a whole main order: the main order id comes from the argument, and
	 * from_type is 5 whatever the info type.
	 */
	private static void toJumCmpMain(BaseActivity context, final JSONObject jotmp, final int shop_id, final String main_order_id) {
		StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
		msg.shop_id = shop_id;
		msg.main_order_id = main_order_id;
		float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward") ;
		msg.pay_reward = pay_reward;
		msg.comment_reward = JSONUtil.getFloat(jotmp, "comment_reward");
		msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
		msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
		msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
		msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
		final Intent intent = new Intent(context, StaffFirstCostCmpSub.class);
		msg.from_type = 5;
		putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
		context.startActivity(intent);
		if (context instanceof StaffCardStatDetail) {
			context.finish();
		}
	}
}
