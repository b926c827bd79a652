/*
 * Shows one shop order from the staff side and runs the actions a staff member can take on it:
 * start service, finish consumption, take payment, edit, revoke or add a note. onCreate calls
 * reflesh, which posts /custom/order/info; initTop then shows or hides the sections and wires the
 * buttons from the order's flag, order_way, order_status and pay_status. The button handlers call
 * the static dealBtnLogic, goPay or dealCmpLogic methods, or open other screens. Those methods
 * pick a confirm or password dialog, post the finish or start request, and on success either
 * refresh this page or open StaffFirstCostCmpSub through toJumCmp or toJumCmpMainOne. State shared
 * across calls: the last order JSON in jo, the static thisInstance used by the static setters, the
 * elapsed-time ticker runroop, and the cached gift-item tree treeRootNode.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.others.StaffSaveCardSub;
import cn.oblevio.shop.activity.others.StaffSaveCardCustomAddEdit;

import cn.oblevio.shop.entity.order.ConsumeOrderBean;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffFirstCostCmpSub;
import cn.oblevio.shop.activity.others.StaffFirstCostEdit;
import cn.oblevio.shop.activity.others.StaffSingleCostEdit;
import cn.oblevio.shop.activity.others.OpenCardPayWaitForCard;
import cn.oblevio.shop.activity.others.ShopCommentDetail;
import cn.oblevio.shop.activity.others.ShopNurseHome;
import cn.oblevio.shop.activity.others.ShopProductHome;
import cn.oblevio.shop.activity.others.ShopCardHome;
import cn.oblevio.shop.activity.others.RemarkAdd;
import cn.oblevio.shop.activity.others.StaffDonateShowItem;
import cn.oblevio.shop.activity.others.StaffCountCardEdit;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.utils.PayUtils;
import cn.oblevio.shop.utils.PopDateTm;
import cn.oblevio.shop.utils.PopSel;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import java.util.Date;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;
import android.content.Context;
import android.view.View.OnClickListener;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.view.dialog.PayPassInputDialog;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;
import com.zf.iosdialog.widget.AlertDialog;
import android.os.Handler;
import android.os.Message;
import net.duohuo.dhroid.eventbus.ann.OnEvent;

public class StaffCardStatDetailBak extends BaseActivity {
	/**
	 * What value 100 means here is set by MyHandle: it is the only message what it sends to
	 * itself, and initTop clears it with the literal 100 rather than with this constant.
	 */
	private final static int MSG_TAG = 100;
	/*
	 * 消息标志：服务ID 的 标志符
	 */
	public static final String ORDER_ID = "ORDER_ID";
	/**
	 * Read once in onCreate from the ORDER_ID extra, defaulting to 0. It is sent with every info,
	 * start, close and finish request made by this instance.
	 */
	private int order_id;

	/*
	 * 消息标志：店ID 的 标志符
	 */
	public static final String SHOP_ID = "SHOP_ID";
	/**
	 * Taken from the logged-in user data in onCreate, not from the SHOP_ID extra, so the constant
	 * above is not read by this class.
	 */
	private int shop_id;
	/**
	 * Last created instance, kept so the static setBack_reflesh_enable and finishForce can reach
	 * the live page. onDestroy clears it, and both static methods do nothing while it is null.
	 */
	private static StaffCardStatDetailBak thisInstance;
	/**
	 * jo holds the last order JSON passed to initTop. payPasswordDialog, toFinish,
	 * alertIsCmpDialog2 and MyHandle read this field after the initial render.
	 */
	private JSONObject jo, jobj;
	private Date dateTmService;
	private Date dateTmStart;
	/**
	 * Milliseconds between the order's start_time and service_time, parsed once by MyHandle and
	 * then raised by 1000 on each message it handles.
	 */
	private long longStart;
	LinearLayout ly_top;
	private View ly_view;
	private View ly_fromstaffin2;
	private View btn_left, btn_right;
	private PopDateTm dateTmSel;
	private boolean flag_isTopShow;
	/**
	 * Set only by onDestroy; once true, MyHandle stops posting its next one-second message.
	 */
	private boolean flagExit;
	/**
	 * Created in onCreate before the first reflesh so that initTop can clear its pending messages
	 * on each render.
	 */
	private MyHandle handle;
	private boolean isComment;
	private boolean isPayed;
	/*
	 * 绑定的工程节点数据
	 */
	private MassageNode treeRootNode;

	private PopSel popSelRefound;
	/** 强制完成弹出框 */
	private PopSel popForce;

	private PopDateTm popDate;
	private String order_money, order_item_name;
	private float money_percentage_price;
	private TextView tv_ordernote,tv_ordernoteall, tv_ordernotearray, tv_ordernotetm,
			tv_ordernotewriter;
	private TextView tv_msgtimelong, tv_tx, tv_dk;
	private boolean is_complex_flag;
	/*
	 * 是否是组合套餐(0:单品套餐,1:组合套餐)
	 */
	private int complex_flag;
	/*
	 * 最后一次消费时间与当前时间的时间差
	 */
	private long lastTime;
	/**
	 * Other screens set this through the static setter so that returning to this page runs one
	 * reload in onResume.
	 */
	private boolean back_reflesh_enable;
	/**
	 * The inflated order layout, added as the XListView header. The overridden findViewById
	 * searches inside it once it is set.
	 */
	private View contentView;
	private Integer type;
	/**
	 * Label of the finish button while care is in progress. initTop switches it to the end-service
	 * text when complex_flag is 1.
	 */
	private String toCmpStrText = "立即完成";
	/**
	 * Only written, set to 4 when an offline order is being served; no shown method reads it.
	 */
	int from_typetmp = 0;
	/**
	 * Payment helper obtained once in onCreate; its success callback reloads the order.
	 */
	private PayUtils payUtils;

	/**
	 * Read by callers; the flag itself is consumed and cleared in onResume.
	 */
	public boolean isBack_reflesh_enable() {
		return back_reflesh_enable;
	}

	/**
	 * Static so another screen can mark this page for reload without holding a reference. If no
	 * instance is alive, the call is dropped.
	 */
	public static void setBack_reflesh_enable(boolean back_reflesh_enable) {

		if (thisInstance != null)
			thisInstance.back_reflesh_enable = back_reflesh_enable;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Event injection runs before super.onCreate so that the REMARKADD_ADD_EVEN_INT handler is
		// registered before anything else; onDestroy undoes it.
		EventInjectUtil.inject(this);
		thisInstance = this;
		back_reflesh_enable = false;
		super.onCreate(savedInstanceState);
		// The key matches the one written by startActivity below. A missing extra gives 0, which
		// the server is then asked for.
		order_id = getIntent().getIntExtra(ORDER_ID, 0);

		shop_id = UserDataUtils.getInstance().getShop_id();

		// The whole page is one XListView whose only content is the inflated layout added as a
		// header. This gives pull-to-refresh, and onRefresh reloads the order.
		final XListView xlist = new XListView(getBaseActivity());
		contentView = this.getLayoutInflater().inflate(
				R.layout.staff_card_stat_detail, null);
		// contentView is assigned before setContentView, so every findViewById from here on
		// resolves inside the inflated layout, not inside the list.
		setContentView(xlist);
		xlist.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				xlist.stopRefresh();
				reflesh();
			}

			@Override
			public void onLoadMore() {
			}
		});
		xlist.setBackgroundColor(getResources().getColor(R.color.cBg));
		xlist.setPullLoadEnable(false, "");
		// The header must be added before setAdapter, or older list views refuse the header; the
		// adapter reports zero rows so only the header shows.
		xlist.addHeaderView(contentView);
		// empty adapter: the whole page lives in the header view
		xlist.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return null;
			}

		});
		// These lookups go through the overridden findViewById and therefore find views in the
		// header layout.
		ly_top = (LinearLayout) findViewById(R.id.ly_top);
		handle = new MyHandle();
		setTitle("订单详情");
		// A payment finished through PayUtils reloads this order, so the new status shows without
		// leaving the page.
		payUtils = PayUtils.getInstance(getBaseActivity());
		payUtils.setCallBack(new PayUtils.PayCallBack() {

			@Override
			public void onSucess(String order_id) {
				reflesh();
			}
		});
		// The body stays hidden until the first response arrives; initTop makes it visible.
		ly_view = findViewById(R.id.ly_view);
		ly_view.setVisibility(View.GONE);
		reflesh();
	}

	/**
	 * Routes view lookups into the header layout once it exists. Before contentView is inflated it
	 * falls back to the normal activity lookup. Views outside the header are therefore not found
	 * after that point.
	 */
	@Override
	public View findViewById(int id) {
		return contentView == null ? super.findViewById(id) : contentView
				.findViewById(id);
	}

	private void reflesh() {
		// On every reload the pending tick is dropped and a new ticker is stored in its place.
		if (runroop != null && tv_msgtimelong != null)
			tv_msgtimelong.removeCallbacks(runroop);
		// A new runnable replaces the old one; initTop posts this one only when the order is in
		// progress, so a reload never leaves two tickers adding a second each per second.
		this.runroop = getRunRoot();
		// The shared parameter map from UserDataUtils is filled with this page's order and shop
		// ids for the detail request.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id", shop_id);

		DhNet dhNet = this.getDhNet(
				ConstUrl.get("/custom/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
		// The request shows a progress dialog. The callback first clears every top and bottom
		// button's listener and hides them, so that a branch in initTop which does not set a
		// button leaves it hidden and inert.
		dhNet.doPostInDialog(new NetCallBack(StaffCardStatDetailBak.this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);

				findViewById(R.id.btn_topleft).setOnClickListener(null);
				findViewById(R.id.btn_topright).setOnClickListener(null);
				findViewById(R.id.btn_left).setOnClickListener(null);
				findViewById(R.id.btn_right).setOnClickListener(null);
				findViewById(R.id.ly_bottom).setVisibility(View.GONE);
				findViewById(R.id.btn_left).setVisibility(View.GONE);
				findViewById(R.id.btn_right).setVisibility(View.GONE);
				findViewById(R.id.btn_topleft).setVisibility(View.GONE);
				findViewById(R.id.btn_topright).setVisibility(View.GONE);

				// initTop runs even if the response is not a success, reading whatever object
				// jSONObj returns.
				initTop(response.jSONObj());
			}

		});
	}

	/**
	 * The ticker currently in use. Its run method re-posts whatever this field holds, and
	 * onDestroy sets it to null to end the chain.
	 */
	private Runnable runroop = null;

	// ticks every second, showing the elapsed care time as mm分ss秒
	private Runnable getRunRoot() {
		// Formats lastTime as minutes and seconds and then adds one second. Example: lastTime
		// 125000 gives msgm 2 and msges 125 - 120 = 5, shown through Utils.addPreSero, and
		// lastTime becomes 126000 for the next tick.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// A start_time later than now_time would give a negative span; it is shown as zero
				// instead.
				if (lastTime < 0)
					lastTime = 0;
				long tmMsg = lastTime;

				long msgm = tmMsg / 60000;
				long msges = tmMsg / 1000 - msgm * 60;
				tv_msgtimelong.setText("护理耗时：" + Utils.addPreSero(msgm) + "分"
						+ Utils.addPreSero(msges) + "秒");
				try {
					lastTime = lastTime + 1000;
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Reschedules itself one second later only while both the field and the text view
				// exist, so clearing runroop in onDestroy ends the loop after at most one more
				// tick.
				if (runroop != null && tv_msgtimelong != null) {
					tv_msgtimelong.postDelayed(runroop, 1000);
				}
			}
		};

		return runnable;
	}


	/**
	 * Renders one order response into the header. Common fields such as item, shop, customer, note
	 * and reward lines are bound first. Then one status branch chosen by an if-else chain sets the
	 * status texts, the visible sections and the button listeners. Branches are tested in this
	 * order: card orders (flag 3) by close, online unpaid, balance due and done; then order_status
	 * 8, 3 and 7; then offline payment ways by order_status; then paid online orders by
	 * order_status; otherwise waiting for payment.
	 */
	private void initTop(JSONObject jo) {


		// The body hidden in onCreate becomes visible on the first render and stays so.
		ly_view.setVisibility(View.VISIBLE);
		// Cancels a pending MyHandle tick (what 100) before the data it reads is replaced.
		if (handle != null) {
			handle.removeMessages(100);
		}
		// Stored so listeners created here and methods such as payPasswordDialog act on the latest
		// response.
		this.jo = jo;

		// order_flag and flag_stat both hold the item kind from key "flag", while flag below holds
		// is_commented; the branches below use them under these different names.
		int order_flag = JSONUtil.getInt(jo, "flag", 0);
		int order_way = JSONUtil.getInt(jo, "order_way", 0);

		int flag = JSONUtil.getInt(jo, "is_commented", 0);
		int flag_stat = JSONUtil.getInt(jo, "flag", 0);
		int order_pay_status = JSONUtil.getInt(jo, "pay_status", 0);
		int order_status = JSONUtil.getInt(jo, "order_status", 0);
		ViewUtil.bindView(findViewById(R.id.postImg),
				JSONUtil.getString(jo, "img_url"), "Default");
		ViewUtil.bindView(findViewById(R.id.tv_itemname),
				order_item_name = JSONUtil.getString(jo, "item_name"));
		ViewUtil.bindView(findViewById(R.id.tv_item_price),
				JSONUtil.getString(jo, "item_price") + "元");
		ViewUtil.bindView(findViewById(R.id.tv_shopname),
				JSONUtil.getString(jo, "shop_name"));
		ViewUtil.bindView(findViewById(R.id.tv_shopaddress),
				JSONUtil.getString(jo, "shop_addr"));
		btn_left = findViewById(R.id.btn_left);
		btn_right = findViewById(R.id.btn_right);

		ly_fromstaffin2 = findViewById(R.id.ly_fromstaffin2);
		ly_fromstaffin2.setVisibility(View.GONE);

		tv_msgtimelong = (TextView) findViewById(R.id.tv_msgtimelong);
		tv_dk = (TextView) findViewById(R.id.tv_dk);
		tv_dk.setVisibility(View.GONE);
		tv_dk.setOnClickListener(null);
		findViewById(R.id.btn_topleft).setVisibility(View.GONE);// 顶部
		findViewById(R.id.btn_topright).setVisibility(View.GONE);// 顶部

		findViewById(R.id.ly_moneyttag).setVisibility(View.VISIBLE);
		findViewById(R.id.ly_msgtimelong).setVisibility(View.GONE);

		tv_ordernotewriter = (TextView) findViewById(R.id.tv_ordernotewriter);// 备注发起者
		tv_ordernotetm = (TextView) findViewById(R.id.tv_ordernotetm);// 备注时间
		tv_ordernote = (TextView) findViewById(R.id.tv_ordernote);// 备注内容短
		tv_ordernoteall = (TextView) findViewById(R.id.tv_ordernoteall);// 备注内容长
		String order_note_ex = JSONUtil.getString(jo, "order_note_ex");

		// info_type and card_type decide the card-balance line: it is shown only for info_type 2
		// with card_type 1, for example card_money "500" giving "500元".
		int info_typemy = JSONUtil.getInt(jo, "info_type");
		int card_typemy = JSONUtil.getInt(jo, "card_type");

		if (info_typemy == 2 && card_typemy == 1) {
			findViewById(R.id.ly_card_money).setVisibility(View.VISIBLE);
			bv(findViewById(R.id.tv_card_money),
					JSONUtil.getString(jo, "card_money") + "元");
		} else {
			findViewById(R.id.ly_card_money).setVisibility(View.GONE);
			bv(findViewById(R.id.tv_card_money), "");
		}

		// complex_flag 1 marks a combined package; the finish handlers then pass main_order_id to
		// dealBtnLogic instead of null.
		complex_flag = JSONUtil.getInt(jo, "complex_flag");
		is_complex_flag = complex_flag == 1;
		if (is_complex_flag) {
			toCmpStrText = "立即结束";
		} else {
			toCmpStrText = "立即完成";
		}

		// With no note the button opens RemarkAdd in add mode with an empty text; otherwise it
		// opens edit mode prefilled with the current note. A saved note raises
		// REMARKADD_ADD_EVEN_INT, which reloads this page.
		if (order_note_ex == null || order_note_ex.trim().equals("")) {// 没有备注时添加备注
			findViewById(R.id.btn_tagtopnote).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RemarkAdd.startActivity(getBaseActivity(),
									order_id, shop_id, UserDataUtils
											.getInstance().getstaff_id(),
									JSONUtil.getString(jo, "order_accesstoken"),
									"添加备注", "");
						}
					});
		} else {
			findViewById(R.id.btn_tagtopnote).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							RemarkAdd.startActivity(getBaseActivity(),
									order_id, shop_id, UserDataUtils
											.getInstance().getstaff_id(),
									JSONUtil.getString(jo, "order_accesstoken"),
									"修改备注", order_note_ex);
						}
					});
		}

		// The two arrow drawables are compared by identity in the toggle below, so the same
		// instances must be set as backgrounds and compared.
		final Drawable arrowsmalld = getResources().getDrawable(
				R.drawable.arrowsmalld);
		final Drawable arrowsmallu = getResources().getDrawable(
				R.drawable.arrowsmallu);

		tv_ordernotearray = (TextView) findViewById(R.id.tv_ordernotearray);// 展开按钮

		tv_ordernote.setText(order_note_ex);
		tv_ordernoteall.setText(order_note_ex);

		tv_ordernote.setVisibility(View.VISIBLE);
		tv_ordernoteall.setVisibility(View.GONE);
		tv_ordernotearray.setBackgroundDrawable(arrowsmalld);
		// Flips between the short and the full note by checking which arrow is the current
		// background.
		tv_ordernotearray.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getBackground() == arrowsmalld) {
					tv_ordernotearray.setBackgroundDrawable(arrowsmallu);// 展开状态
					tv_ordernote.setVisibility(View.GONE);
					tv_ordernoteall.setVisibility(View.VISIBLE);
				} else {
					tv_ordernotearray.setBackgroundDrawable(arrowsmalld);
					tv_ordernote.setVisibility(View.VISIBLE);
					tv_ordernoteall.setVisibility(View.GONE);
				}
			}
		});
		// After wiring the toggle, the full note is shown and the arrow is made INVISIBLE, so the
		// final state is the full text with no visible toggle.
		tv_ordernote.setVisibility(View.GONE);
		tv_ordernoteall.setVisibility(View.VISIBLE);
		tv_ordernotearray.setVisibility(View.INVISIBLE);

		tv_ordernotewriter.setText(JSONUtil.getString(jo, "note_staff_name"));
		tv_ordernotetm.setText(JSONUtil.getString(jo, "note_time"));

		// Opens the item page chosen by the order's flag at click time: 0 opens the care item by
		// item_id, 1 the product by item_id, 2 the card by card_type_id. Other values do nothing.
		findViewById(R.id.ly_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Integer flagtmp = JSONUtil.getInt(jo, "flag");
				switch (flagtmp) {
				case 0:// 护理
					Intent intent = new Intent(getApplicationContext(),
							ShopNurseHome.class);
					intent.putExtra("SHOP_ID", shop_id);
					intent.putExtra("NURSE_ID",
							JSONUtil.getInt(jo, "item_id"));
					startActivity(intent);
					break;
				case 1:// 产品
					Intent intent2 = new Intent(getApplicationContext(),
							ShopProductHome.class);
					intent2.putExtra("SHOP_ID", shop_id);
					intent2.putExtra("PRODUCT_ID",
							JSONUtil.getInt(jo, "item_id"));
					startActivity(intent2);

					break;
				case 2:// 卡
					Intent intent3 = new Intent(getApplicationContext(),
							ShopCardHome.class);
					intent3.putExtra("SHOP_ID", shop_id);
					intent3.putExtra("CARD_ID",
							JSONUtil.getInt(jo, "card_type_id"));
					startActivity(intent3);
					break;
				default:
					break;
				}
			}
		});

		// Any exception while binding the customer and reward lines is only printed, so a
		// malformed field leaves the rest of the page to be rendered.
		try {
			final String custom_mobile = JSONUtil
					.getString(jo, "custom_mobile");
			if (custom_mobile == null || custom_mobile.equals("")) {
				ViewUtil.bindView(findViewById(R.id.tv_customer),
						JSONUtil.getString(jo, "custom_name"));
			} else {
				// User type 3 sees the full phone number; any other user sees the form produced by
				// Utils.secretMobileWithMobile. With no phone, only the name is shown.
				if (UserDataUtils.getInstance().getUser_type() == 3) {
					ViewUtil.bindView(findViewById(R.id.tv_customer),
							JSONUtil.getString(jo, "custom_name") + "（"
									+ custom_mobile + "）");
				} else {
					ViewUtil.bindView(findViewById(R.id.tv_customer),
							JSONUtil.getString(jo, "custom_name")
									+ "（"
									+ Utils.secretMobileWithMobile(custom_mobile)
									+ "）");
				}

			}
			ViewUtil.bindView(findViewById(R.id.tv_shopnametag),
					JSONUtil.getString(jo, "shop_name"));

			float reward = JSONUtil.getFloat(jo, "reward");
			float comment_reward = JSONUtil.getFloat(jo, "comment_reward");
			float share_reward = JSONUtil.getFloat(jo, "share_reward");
			String reward_info = JSONUtil.getString(jo, "reward_info");
			
			// A non-zero per-day limit shows a line such as "…每人每天限3单" for a limit of 3; zero
			// hides it.
			int order_day_limit = JSONUtil.getInt(jo, "order_day_limit");
			
			View tv_toptext4 = findViewById(R.id.tv_toptext4);
			if(order_day_limit!=0){
				tv_toptext4.setVisibility(View.VISIBLE);
				ViewUtil.bindView(tv_toptext4, "需主经手人结束服务，每人每天限"+order_day_limit+"单");
			}else{
				tv_toptext4.setVisibility(View.GONE);
			}
			
			// Set if any of the three rewards is non-zero, and then used to show or hide the
			// reward box. Example: reward 0, comment_reward 5, share_reward 0 shows only the
			// comment line and keeps the box visible.
			flag_isTopShow = false;
			if (reward != 0) {
				ViewUtil.bindView(findViewById(R.id.tv_toptext1),reward_info+"￥"
								+ reward);
				flag_isTopShow = true;
			} else {
				findViewById(R.id.tv_toptext1).setVisibility(View.GONE);
			}
			if (comment_reward != 0) {
				ViewUtil.bindView(findViewById(R.id.tv_toptext2),
						"顾客点评订单，获" + comment_reward + "元补贴");
				flag_isTopShow = true;
			} else {
				findViewById(R.id.tv_toptext2).setVisibility(View.GONE);
			}
			if (share_reward != 0) {
				ViewUtil.bindView(findViewById(R.id.tv_toptext3),
						"顾客分享订单到美丽圈，获" + share_reward + "元");
				flag_isTopShow = true;
			} else {
				findViewById(R.id.tv_toptext3).setVisibility(View.GONE);
			}
			if (flag_isTopShow) {
				findViewById(R.id.ly_moneyttaggive).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.ly_moneyttaggive).setVisibility(View.GONE);
			}
			
			// Item kind read again so the reward box can be hidden for card orders (kind 2)
			// waiting at order_status 2 with an offline payment way.
			final int item_flag = JSONUtil.getInt(jo, "flag");
			
			if (order_status == 2 && order_way != 5 && order_way != 6) {
				if(item_flag==2){//办卡订单
					findViewById(R.id.ly_moneyttaggive).setVisibility(View.GONE);
				}
			}
			// The right-hand top action is hidden by default; only the branches below that offer
			// an action make it visible again.
			findViewById(R.id.tv_toptextright).setVisibility(View.INVISIBLE);

		} catch (RuntimeException e) {

			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Count line common to all branches, e.g. num 3 gives "3次"; several branches rebind it.
		findViewById(R.id.ly_msgtimelong).setVisibility(View.GONE);
		ViewUtil.bindView(findViewById(R.id.tv_count),
				JSONUtil.getString(jo, "num") + "次");

		findViewById(R.id.ly_opencard).setVisibility(View.GONE);
		findViewById(R.id.ly_hadGivenMoney).setVisibility(View.GONE);

		// Card order closed by the shop. The header shows the card name with its type: card_type 1
		// is shown as stored-value, anything else as count card. Only the contact-customer button
		// is given a listener, but the button itself stays hidden.
		if (flag_stat == 3 && order_status == 3) {// 开卡已关闭
			findViewById(R.id.ly_opencard).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_moneytotal).setVisibility(View.GONE);
			findViewById(R.id.ly_moneyttag).setVisibility(View.GONE);
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "订单已关闭");
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "已关闭");
			findViewById(R.id.tv_paymoney).setVisibility(View.GONE);
			String order_note = JSONUtil.getString(jo, "order_note");
			if (order_note == null || order_note.trim().equals("")) {
				ViewUtil.bindView(findViewById(R.id.tv_cardOldPrice), "商家撤销订单");
			} else {
				ViewUtil.bindView(findViewById(R.id.tv_cardOldPrice), "商家撤销订单");
			}
			ViewUtil.bindView(findViewById(R.id.tv_cardOldPriceDesc), "关闭原因：");
			ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
					"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
							+ JSONUtil.getString(jo, "order_time"));
			ly_fromstaffin2.setVisibility(View.VISIBLE);
			tv_dk.setVisibility(View.GONE);
			tv_dk.setOnClickListener(null);

			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_left).setVisibility(View.GONE);
			findViewById(R.id.btn_right).setVisibility(View.GONE);
			ViewUtil.bindView(findViewById(R.id.btn_left), "");
			ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
			findViewById(R.id.btn_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.dealPhone(getBaseActivity(),
									JSONUtil.getString(jo, "custom_mobile"));
						}
					});
			// The card-type label appears in every card branch; only 1 maps to the stored-value
			// text, so 0 and any unknown value show the count-card text.
			final int card_type = JSONUtil.getInt(jo, "card_type");
			String strCardType = "";
			if (card_type == 1) {
				strCardType = "储蓄卡";
			} else {
				strCardType = "次卡";
			}
			ViewUtil.bindView(findViewById(R.id.tv_cardName),
					JSONUtil.getString(jo, "item_name") + "(" + strCardType
							+ ")");

			// The gift-amount row appears only when given_money is non-zero, e.g. 50.0 shows
			// "50.0元".
			if (JSONUtil.getFloat(jo, "given_money") == 0) {
				findViewById(R.id.ly_giveMoney).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ly_giveMoney).setVisibility(View.VISIBLE);
				ViewUtil.bindView(findViewById(R.id.tv_givemoney),
						JSONUtil.getFloat(jo, "given_money") + "元");
			}
		} else if (flag_stat == 3 && (order_way == 5 || order_way == 6)
				&& order_status == 2 && order_pay_status == -1) {// 开卡待付款
			// Card order paid online (order_way 5 or 6) still unpaid at order_status 2. Both the
			// top-right text and the right button open OpenCardPayWaitForCard, and its result
			// reloads the page whether or not payment succeeded.
			findViewById(R.id.ly_opencard).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_moneytotal).setVisibility(View.GONE);
			findViewById(R.id.ly_fromstaffin2).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_hadGivenMoney).setVisibility(View.GONE);
			final int card_type = JSONUtil.getInt(jo, "card_type");
			String strCardType = "";
			if (card_type == 1) {
				strCardType = "储蓄卡";
			} else {
				strCardType = "次卡";
			}
			ViewUtil.bindView(findViewById(R.id.tv_cardOldPrice),
					JSONUtil.getFloat(jo, "item_price") + "元");
			ViewUtil.bindView(findViewById(R.id.tv_cardName),
					JSONUtil.getString(jo, "item_name") + "(" + strCardType
							+ ")");
			if (JSONUtil.getFloat(jo, "given_money") == 0) {
				findViewById(R.id.ly_giveMoney).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ly_giveMoney).setVisibility(View.VISIBLE);
				ViewUtil.bindView(findViewById(R.id.tv_givemoney),
						JSONUtil.getFloat(jo, "given_money") + "元");
			}
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "等待顾客支付");

			// need_money is the amount still owed and is shown as "待付金额".
			float pricetmp = JSONUtil.getFloat(jo, "need_money");
			ViewUtil.bindView(findViewById(R.id.tv_paymoney), pricetmp + "元");
			ViewUtil.bindView(findViewById(R.id.tv_prepaymoney),
					"待付金额：");
			ViewUtil.bindView(findViewById(R.id.tv_paystat2), "(待支付)");
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "待支付");
			ViewUtil.bindView(findViewById(R.id.tv_count),
					JSONUtil.getString(jo, "num") + "次");
			ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
					"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
							+ JSONUtil.getString(jo, "order_time"));
			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			btn_left.setVisibility(View.GONE);
			btn_right.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_topright).setVisibility(View.GONE);// 顶部
			findViewById(R.id.btn_topleft).setVisibility(View.GONE);// 顶部
			findViewById(R.id.tv_toptextright).setVisibility(View.VISIBLE);
			ViewUtil.bindView(findViewById(R.id.tv_toptextright), "去支付");
			ViewUtil.bindView(findViewById(R.id.btn_right), "去支付");
			// Gift-item summary; the first call fetches the tree asynchronously and later calls
			// reuse the cached root.
			dealGetGiveItemRootLogic(jo);

			findViewById(R.id.tv_toptextright).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OpenCardPayWaitForCard.startActivity(
									getBaseActivity(), order_id,
									new OpenCardPayWaitForCard.PayCallBack() {
										@Override
										public void onResult(
												OpenCardPayWaitForCard.SendDataEntity sendDataEntity,
												boolean isSuccess) {
											reflesh();
										}
									});
						}
					});

			findViewById(R.id.btn_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OpenCardPayWaitForCard.startActivity(
									getBaseActivity(), order_id,
									new OpenCardPayWaitForCard.PayCallBack() {
										@Override
										public void onResult(
												OpenCardPayWaitForCard.SendDataEntity sendDataEntity,
												boolean isSuccess) {
											reflesh();
										}
									});
						}
					});
			// Revoke is offered while the order is unpaid: it shows tv_dk and attaches the close
			// request to it.
			rebackRecord(jo);
		} else if (flag_stat == 3 && order_pay_status == -1) {
			// 开卡待付尾款
			findViewById(R.id.ly_opencard).setVisibility(View.VISIBLE);
			// Card order with pay_status -1 that did not match the online branch above, shown as
			// deposit paid and balance due. pre_money is what has been paid and need_money what
			// remains; both pay buttons open OpenCardPayWaitForCard and reload on return.
			findViewById(R.id.ly_moneytotal).setVisibility(View.GONE);
			findViewById(R.id.ly_fromstaffin2).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_hadGivenMoney).setVisibility(View.VISIBLE);
			// Must run after ly_opencard is made visible so the gift line is filled in the shown
			// section.
			dealGetGiveItemRootLogic(jo);
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "顾客已付订金，待付尾款");
			ViewUtil.bindView(findViewById(R.id.tv_hadGivenMoney),
					JSONUtil.getFloat(jo, "pre_money") + "元");
			ViewUtil.bindView(findViewById(R.id.tv_paymoney),
					JSONUtil.getFloat(jo, "need_money") + "元");
			ViewUtil.bindView(findViewById(R.id.tv_prepaymoney),
					"应付金额：");
			ViewUtil.bindView(findViewById(R.id.tv_cardOldPrice),
					JSONUtil.getFloat(jo, "item_price") + "元");
			final int card_type = JSONUtil.getInt(jo, "card_type");
			String strCardType = "";
			if (card_type == 1) {
				strCardType = "储蓄卡";
			} else {
				strCardType = "次卡";
			}
			ViewUtil.bindView(findViewById(R.id.tv_cardName),
					JSONUtil.getString(jo, "item_name") + "(" + strCardType
							+ ")");
			if (JSONUtil.getFloat(jo, "given_money") == 0) {
				findViewById(R.id.ly_giveMoney).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ly_giveMoney).setVisibility(View.VISIBLE);
				ViewUtil.bindView(findViewById(R.id.tv_givemoney),
						JSONUtil.getFloat(jo, "given_money") + "元");
			}

			ViewUtil.bindView(findViewById(R.id.tv_paystat2), "(待支付)");
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "待支付");
			ViewUtil.bindView(findViewById(R.id.tv_count),
					JSONUtil.getString(jo, "num") + "次");
			// Both the creation and consumption lines read order_time, so they show the same
			// value.
			ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
					"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
							+ JSONUtil.getString(jo, "order_time") + "\r\n"+"消费时间："
							+ JSONUtil.getString(jo, "order_time"));
			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			btn_left.setVisibility(View.GONE);
			btn_right.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_topright).setVisibility(View.GONE);// 顶部
			findViewById(R.id.btn_topleft).setVisibility(View.GONE);// 顶部
			findViewById(R.id.tv_toptextright).setVisibility(View.VISIBLE);
			ViewUtil.bindView(findViewById(R.id.tv_toptextright), "付尾款");
			ViewUtil.bindView(findViewById(R.id.btn_right), "付尾款");
			findViewById(R.id.tv_toptextright).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OpenCardPayWaitForCard.startActivity(
									getBaseActivity(), order_id,
									new OpenCardPayWaitForCard.PayCallBack() {
										@Override
										public void onResult(
												OpenCardPayWaitForCard.SendDataEntity sendDataEntity,
												boolean isSuccess) {
											reflesh();
										}
									});
						}
					});
			findViewById(R.id.btn_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OpenCardPayWaitForCard.startActivity(
									getBaseActivity(), order_id,
									new OpenCardPayWaitForCard.PayCallBack() {
										@Override
										public void onResult(
												OpenCardPayWaitForCard.SendDataEntity sendDataEntity,
												boolean isSuccess) {
											reflesh();
										}
									});
						}
					});
			rebackRecord(jo);

		} else if (flag_stat == 3 && order_status == 1) {
			// 订单已完成
			findViewById(R.id.ly_opencard).setVisibility(View.VISIBLE);
			// Finished card order. The top-left button starts card consumption through
			// Utils.dealSaveCardAndCountCard with the current JSON.
			findViewById(R.id.ly_moneytotal).setVisibility(View.GONE);
			findViewById(R.id.ly_hadGivenMoney).setVisibility(View.GONE);
			findViewById(R.id.ly_fromstaffin2).setVisibility(View.VISIBLE);
			dealGetGiveItemRootLogic(jo);
			final int card_type = JSONUtil.getInt(jo, "card_type");
			String strCardType = "";
			if (card_type == 1) {
				strCardType = "储蓄卡";
			} else {
				strCardType = "次卡";
			}
			ViewUtil.bindView(findViewById(R.id.tv_cardName),
					JSONUtil.getString(jo, "item_name") + "(" + strCardType
							+ ")");

			if (JSONUtil.getFloat(jo, "given_money") == 0) {
				findViewById(R.id.ly_giveMoney).setVisibility(View.GONE);
			} else {
				findViewById(R.id.ly_giveMoney).setVisibility(View.VISIBLE);
				ViewUtil.bindView(findViewById(R.id.tv_givemoney),
						JSONUtil.getFloat(jo, "given_money") + "元");
			}

			ViewUtil.bindView(findViewById(R.id.tv_cardOldPrice),
					JSONUtil.getFloat(jo, "item_price") + "元");
			ViewUtil.bindView(findViewById(R.id.tv_hadGivenMoney),
					JSONUtil.getFloat(jo, "pre_money") + "元");
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "交易成功");
			// A count card (info_type 2, card_type 0) shows 0元 paid; other cards show pre_money.
			int info_type = JSONUtil.getInt(jo, "info_type");
			if (info_type == 2&&card_type==0) {
				ViewUtil.bindView(findViewById(R.id.tv_paymoney), "0元");
			}else{
				ViewUtil.bindView(findViewById(R.id.tv_paymoney), JSONUtil.getString(jo, "pre_money")
						+ "元");
			}
			ViewUtil.bindView(findViewById(R.id.tv_count),
					JSONUtil.getString(jo, "num") + "次");
			// The way code is turned into a label by getOrder_way, e.g. 6 gives "(微信支付)".
			ViewUtil.bindView(findViewById(R.id.tv_paystat2),
					"(" + getOrder_way(order_way) + ")");
			ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
					"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
							+ JSONUtil.getString(jo, "order_time"));
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");
			ViewUtil.bindView(findViewById(R.id.tv_createdate), "");
			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_topleft).setVisibility(View.VISIBLE);// 顶部
			bv(findViewById(R.id.btn_topleft), "去耗卡");
			btn_right.setVisibility(View.GONE);
			findViewById(R.id.tv_toptext4).setVisibility(View.GONE);
			ViewUtil.bindView(findViewById(R.id.btn_left), "");
			ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
			findViewById(R.id.btn_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.dealPhone(getBaseActivity(),
									JSONUtil.getString(jo, "custom_mobile"));
						}
					});
			
			// The top-left button is made visible above, so this listener is the one a user can
			// reach in this branch.
			findViewById(R.id.btn_topleft).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.dealSaveCardAndCountCard(getBaseActivity(), jo);
						}
					});
			findViewById(R.id.tv_toptext4).setVisibility(View.GONE);
		} else if (order_status == 8) {
			// 服务已结束
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "服务已结束");
			// Service ended (order_status 8). The only action is editing, routed by info_type and
			// card_type in editOrder.
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "未支付");
			ViewUtil.bindView(findViewById(R.id.tv_paymoney),
					JSONUtil.getString(jo, "pre_money"));
			ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
					"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
							+ JSONUtil.getString(jo, "order_time"));

			ly_fromstaffin2.setVisibility(View.VISIBLE);
			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_right).setVisibility(View.GONE);
			findViewById(R.id.btn_topright).setVisibility(View.GONE);
			findViewById(R.id.btn_topleft).setVisibility(View.GONE);

			ViewUtil.bindView(findViewById(R.id.btn_topleft), "");
			ViewUtil.bindView(findViewById(R.id.btn_left), "修改订单");
			findViewById(R.id.btn_left).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							editOrder(jo);
						}
					});
		} else if (order_status == 3) {
			// 订单已关闭
			findViewById(R.id.ly_moneyttag).setVisibility(View.GONE);
			// Closed order (order_status 3) of any kind not caught above. With an empty note the
			// close reason is the fixed shop-revoked text; otherwise the note is added after a
			// second reason label.
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "订单已关闭");
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "已关闭");
			findViewById(R.id.tv_paymoney).setVisibility(View.GONE);
			String order_note = JSONUtil.getString(jo, "order_note");
			if (order_note == null || order_note.trim().equals("")) {
				ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
						"关闭原因：商家撤销订单" + "\r\n订单编号："
								+ JSONUtil.getString(jo, "sub_order_code")
								+ "\r\n"+"生成时间："
								+ JSONUtil.getString(jo, "order_time"));
			} else {
				ViewUtil.bindView(
						findViewById(R.id.tv_fromstaff),
						"关闭原因：商家撤销订单" + "\r\n"+"关闭原因：" + order_note
								+ "订单编号："
								+ JSONUtil.getString(jo, "sub_order_code")
								+ "\r\n"+"生成时间："
								+ JSONUtil.getString(jo, "order_time"));
			}
			ly_fromstaffin2.setVisibility(View.VISIBLE);
			tv_dk.setVisibility(View.GONE);
			tv_dk.setOnClickListener(null);

			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_left).setVisibility(View.GONE);
			findViewById(R.id.btn_right).setVisibility(View.GONE);
			ViewUtil.bindView(findViewById(R.id.btn_left), "");
			ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
			findViewById(R.id.btn_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.dealPhone(getBaseActivity(),
									JSONUtil.getString(jo, "custom_mobile"));
						}
					});
		} else if (order_status == 7) {
			// 退款失败
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "退款失败");
			// Refund failed (order_status 7). The paid amount and payment way are shown, and no
			// button is visible.
			ViewUtil.bindView(findViewById(R.id.tv_paymoney),
					JSONUtil.getString(jo, "pre_money") + "元");
			ViewUtil.bindView(findViewById(R.id.tv_paystat2),
					"(" + getOrder_way(order_way) + ")");
			ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
					"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
							+ JSONUtil.getString(jo, "order_time"));
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");
			ViewUtil.bindView(findViewById(R.id.tv_createdate), "");
			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			btn_left.setVisibility(View.GONE);

			ly_fromstaffin2.setVisibility(View.VISIBLE);
			btn_right.setVisibility(View.GONE);
			ViewUtil.bindView(findViewById(R.id.btn_left), "");
			ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
			findViewById(R.id.btn_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Utils.dealPhone(getBaseActivity(),
									JSONUtil.getString(jo, "custom_mobile"));
						}
					});
		} else if (order_way != 5 && order_way != 6) {
			// Offline payment ways (order_way other than 5 and 6), split by order_status: 0 in
			// progress, 1 done, 2 deposit paid, 3 closed, 4 booked.
			if (order_status == 0) {
				// 护理进行中
				from_typetmp = 4;
				// In progress: edit and finish buttons are shown, and the care timer starts from
				// the server's own clock.
				ViewUtil.bindView(findViewById(R.id.tv_topdesc),
						"护理进行中，等待完成");
				ViewUtil.bindView(findViewById(R.id.tv_paystat), "待支付");
				ViewUtil.bindView(findViewById(R.id.tv_paystat2), "(待支付)");
				ViewUtil.bindView(findViewById(R.id.tv_paymoney),
						JSONUtil.getString(jo, "need_money") + "元");
				ViewUtil.bindView(findViewById(R.id.tv_fromstaff), "订单编号："
						+ JSONUtil.getString(jo, "sub_order_code")
						+ "\r\n"+"生成时间："
						+ JSONUtil.getString(jo, "order_time")
						+ "\r\n"+"开始时间："
						+ JSONUtil.getString(jo, "start_time"));
				tv_dk.setVisibility(View.GONE);
				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_topleft).setVisibility(View.GONE);
				findViewById(R.id.btn_topright).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.btn_topleft), "");
				ViewUtil.bindView(findViewById(R.id.btn_topright), "");
				ViewUtil.bindView(findViewById(R.id.btn_left), "修改订单");
				ViewUtil.bindView(findViewById(R.id.btn_right), toCmpStrText);
				ViewUtil.bindView(findViewById(R.id.tv_toptextright),
						toCmpStrText);
				findViewById(R.id.tv_toptextright).setVisibility(
						View.VISIBLE);
				findViewById(R.id.ly_msgtimelong).setVisibility(View.VISIBLE);

				// Elapsed time is now_time minus start_time, both server strings in yyyy-MM-dd
				// HH:mm:ss, so the device clock does not skew it. Example: 10:00:00 and 10:02:05
				// give 125000 ms. A parse failure is printed and leaves the timer unstarted.
				final String order_time = JSONUtil.getString(jo, "start_time");
				String service_time = JSONUtil.getString(jo, "now_time");
				Date now = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// 已服务时长
					Date date_order_time = sdf.parse(order_time);

					lastTime = sdf.parse(service_time).getTime()
							- date_order_time.getTime();
					// The first tick comes one second later, and the runnable then re-posts
					// itself.
					tv_msgtimelong.postDelayed(runroop, 1000);
				} catch (RuntimeException e) {

					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Finishing goes through dealBtnLogic. For combined packages main_order_id is
				// passed, which selects the combined-order finish requests; a success reloads this
				// page.
				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dealBtnLogic(
										getBaseActivity(),
										jo,
										order_id,
										shop_id,
										is_complex_flag ? JSONUtil
												.getString(jo,
														"main_order_id")
												: null, new PayCallGBack() {
											@Override
											public void callback() {
												reflesh();
											}
										});
							}
						});

				findViewById(R.id.tv_toptextright).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dealBtnLogic(
										getBaseActivity(),
										jo,
										order_id,
										shop_id,
										is_complex_flag ? JSONUtil
												.getString(jo,
														"main_order_id")
												: null, new PayCallGBack() {
											@Override
											public void callback() {
												reflesh();
											}
										});
							}
						});

				findViewById(R.id.btn_left).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								editOrder(jo);
							}
						});
				// Revoke stays available while the service is still in progress.
				rebackRecord(jo);
				findViewById(R.id.ly_moneytotal).setVisibility(View.VISIBLE);
				findViewById(R.id.ly_msgtimelong).setVisibility(View.VISIBLE);

				ViewUtil.bindView(findViewById(R.id.tv_count),
						JSONUtil.getInt(jo, "num") + "次");
				ViewUtil.bindView(findViewById(R.id.tv_paymoneytotal),
						"总价：" + JSONUtil.getString(jo, "pre_money") + "元");
			} else if (order_status == 1) {
				// flag here is is_commented: 0 shows the done-not-reviewed layout with a contact
				// button, 1 shows the reviewed layout whose button opens the review page.
				if (flag == 0) {
					// 待评价
					ViewUtil.bindView(findViewById(R.id.tv_topdesc),
							"交易成功");
					// Count cards (info_type 2, card_type 0) show 0元; otherwise need_money is
					// shown.
					int info_type = JSONUtil.getInt(jo, "info_type");
					int card_type = JSONUtil.getInt(jo, "card_type");
					if (info_type == 2&&card_type==0) {
						ViewUtil.bindView(findViewById(R.id.tv_paymoney), "0元");
					}else{
						float pre_moneytmpa = JSONUtil.getFloat(jo, "need_money");
						ViewUtil.bindView(findViewById(R.id.tv_paymoney),
								pre_moneytmpa + "元");
					}

					ViewUtil.bindView(findViewById(R.id.tv_count),
							JSONUtil.getString(jo, "num") + "次");
					ViewUtil.bindView(findViewById(R.id.tv_paystat2),
							"(" + getOrder_way(order_way) + ")");
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"订单编号："+JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time"));
					ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");
					ViewUtil.bindView(findViewById(R.id.tv_createdate), "");
					findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
					btn_left.setVisibility(View.GONE);
					ly_fromstaffin2.setVisibility(View.VISIBLE);
					btn_right.setVisibility(View.GONE);
					findViewById(R.id.tv_toptext4).setVisibility(View.GONE);
					ViewUtil.bindView(findViewById(R.id.btn_left), "");
					ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
					findViewById(R.id.btn_right).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Utils.dealPhone(
											getBaseActivity(),
											JSONUtil.getString(jo,
													"custom_mobile"));
								}
							});
					findViewById(R.id.tv_toptext4).setVisibility(View.GONE);

				} else if (flag == 1) {
					// 已评价
					ViewUtil.bindView(findViewById(R.id.tv_topdesc),
							"顾客已评价");
					ViewUtil.bindView(findViewById(R.id.tv_paymoney),
							"应付金额 ：" + JSONUtil.getString(jo, "pre_money")
									+ "元");
					ViewUtil.bindView(findViewById(R.id.tv_paystat2),
							"(" + getOrder_way(order_way) + ")");
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"订单编号："
									+ JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time")
									+ "\r\n"+"预约时间："
									+ JSONUtil.getString(jo, "order_time"));
					ViewUtil.bindView(findViewById(R.id.tv_paystat), "消费完成");
					ViewUtil.bindView(findViewById(R.id.tv_createdate),
							"消费时间：" + JSONUtil.getString(jo, "end_time"));
					findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
					btn_left.setVisibility(View.GONE);
					btn_right.setVisibility(View.VISIBLE);
					ViewUtil.bindView(findViewById(R.id.btn_left), "");
					ViewUtil.bindView(findViewById(R.id.btn_right),
							"查看评价");
					findViewById(R.id.btn_right).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The review page receives shop id, order id and the whole
									// order JSON as a string.
									Intent intent = new Intent(
											getApplicationContext(),
											ShopCommentDetail.class);
									intent.putExtra("SHOP_ID_INT", shop_id);
									intent.putExtra("ORDER_ID_INT",
											order_id);
									intent.putExtra("JO_STR", "" + jo);
									startActivity(intent);

								}
							});
				}
			} else if (order_status == 2) {
				// 已付定金，待消费

				ViewUtil.bindView(findViewById(R.id.tv_topdesc),
						"顾客已付定金，等待消费");
				ViewUtil.bindView(findViewById(R.id.tv_paystat), "未支付");

				if (order_status == 2) {
					// The amount left after the deposit is order_money minus pre_money; for
					// example 300 and 100 show "200.0元".
					float totoal = JSONUtil.getFloat(jo, "order_money")
							- JSONUtil.getFloat(jo, "pre_money");
					ViewUtil.bindView(findViewById(R.id.tv_paymoney),
							totoal + "元");
				} else {
					ViewUtil.bindView(findViewById(R.id.tv_paymoney),
							JSONUtil.getString(jo, "order_money") + "元");
				}

				// The deposit itself goes in the secondary status text, e.g. "(订金：100元)".
				ViewUtil.bindView(findViewById(R.id.tv_paystat2), "(订金："
						+ JSONUtil.getString(jo, "pre_money") + "元)");
				ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
						"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
								+ JSONUtil.getString(jo, "order_time"));

				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				btn_left.setVisibility(View.GONE);
				btn_right.setVisibility(View.VISIBLE);
				ViewUtil.bindView(findViewById(R.id.btn_left), "联系顾客");
				ViewUtil.bindView(findViewById(R.id.btn_right), "付尾款");
				ViewUtil.bindView(findViewById(R.id.tv_toptextright), "付尾款");
				findViewById(R.id.tv_toptextright).setVisibility(View.VISIBLE);

				// A deposit order can still be revoked; both balance buttons go through goPay,
				// which reloads the order before choosing a payment screen.
				rebackRecord(jo);
				findViewById(R.id.btn_left).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.dealPhone(
										getBaseActivity(),
										JSONUtil.getString(jo,
												"custom_mobile"));
							}
						});

				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								goPay(getBaseActivity(), order_id);
							}
						});
				findViewById(R.id.tv_toptextright).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								goPay(getBaseActivity(), order_id);
							}
						});

			} else if (order_status == 3) {
				// 关闭
				findViewById(R.id.ly_moneyttag).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.tv_topdesc), "订单已关闭");
				ViewUtil.bindView(findViewById(R.id.tv_paystat), "已关闭");
				findViewById(R.id.tv_paymoney).setVisibility(View.GONE);
				String order_note = JSONUtil.getString(jo, "order_note");
				if (order_note == null || order_note.trim().equals("")) {
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"关闭原因：商家撤销订单" + "\r\n订单编号："
									+ JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time"));
				} else {
					ViewUtil.bindView(
							findViewById(R.id.tv_fromstaff),
							"关闭原因：商家撤销订单" + "\r\n"+"关闭原因：" + order_note
									+ "订单编号："
									+ JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time"));
				}
				ly_fromstaffin2.setVisibility(View.VISIBLE);
				tv_dk.setVisibility(View.GONE);
				tv_dk.setOnClickListener(null);

				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_left).setVisibility(View.GONE);
				findViewById(R.id.btn_right).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.btn_left), "");
				ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.dealPhone(
										getBaseActivity(),
										JSONUtil.getString(jo,
												"custom_mobile"));
							}
						});
			} else if (order_status == 4) {
				// 已预约，待消费
				ViewUtil.bindView(findViewById(R.id.tv_topdesc),
						"顾客已预约，等待消费");
				// Booked and unpaid (order_status 4). The right button asks to start service
				// through alertIsCmpDialog2, the left edits the order, and tv_dk offers revoke.
				ViewUtil.bindView(findViewById(R.id.tv_paystat), "未支付");
				ViewUtil.bindView(findViewById(R.id.tv_count),
						JSONUtil.getString(jo, "num") + "次");
				ViewUtil.bindView(findViewById(R.id.tv_paymoney),
						JSONUtil.getString(jo, "need_money") + "元");
				ViewUtil.bindView(findViewById(R.id.tv_paystat2), "(未支付)");
				ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
						"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
								+ JSONUtil.getString(jo, "order_time")
								+ "\r\n"+"预约时间："
								+ JSONUtil.getString(jo, "order_time"));
				ly_fromstaffin2.setVisibility(View.VISIBLE);
				// Here revoke is wired by hand with a listener that calls rebackRecord on click;
				// that call then attaches the confirm-and-close listener, so a second tap opens
				// the confirm dialog.
				tv_dk.setVisibility(View.VISIBLE);
				tv_dk.setBackgroundResource(R.drawable.record_reback);
				tv_dk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						rebackRecord(jo);
					}
				});

				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_topright).setVisibility(View.GONE);
				findViewById(R.id.btn_topleft).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.btn_topleft),"");
				ViewUtil.bindView(findViewById(R.id.btn_topright),"");
				ViewUtil.bindView(findViewById(R.id.btn_left), "修改订单");
				ViewUtil.bindView(findViewById(R.id.btn_right), "立即开始");
				findViewById(R.id.tv_toptextright).setVisibility(View.VISIBLE);
				ViewUtil.bindView(findViewById(R.id.tv_toptextright), "立即开始");
				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								alertIsCmpDialog2();
							}
						});
				findViewById(R.id.tv_toptextright).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								alertIsCmpDialog2();
							}
						});
				findViewById(R.id.btn_left).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								editOrder(jo);
							}
						});

			}

			// Repeats the card-balance rule already applied at the top of initTop.
			int info_type = JSONUtil.getInt(jo, "info_type");
			final int card_type = JSONUtil.getInt(jo, "card_type");
			if (info_type == 2&&card_type==1) {
				findViewById(R.id.ly_card_money).setVisibility(View.VISIBLE);
				bv(findViewById(R.id.tv_card_money),
						JSONUtil.getString(jo, "card_money") + "元");
			} else {
				findViewById(R.id.ly_card_money).setVisibility(View.GONE);
				bv(findViewById(R.id.tv_card_money), "");
			}

		} else if (order_pay_status != 0 && order_pay_status != -1) {
			// Online payments that are settled (pay_status neither 0 nor -1). Paid and waiting
			// (status 2 or 4) offers a delay and an immediate-consume action.
			if (order_pay_status == 1 && (order_status == 2 || order_status == 4)) {
				// 已支付，待消费
				ViewUtil.bindView(findViewById(R.id.tv_topdesc),
						"顾客已支付，等待消费");
				ViewUtil.bindView(findViewById(R.id.tv_paystat), "交易成功");
				ViewUtil.bindView(findViewById(R.id.tv_count),
						JSONUtil.getString(jo, "num") + "次");
				ViewUtil.bindView(findViewById(R.id.tv_paymoney),
						JSONUtil.getString(jo, "pre_money") + "元");
				ViewUtil.bindView(findViewById(R.id.tv_paystat2),
						"(" + getOrder_way(order_way) + ")");
				ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
						"订单编号："+JSONUtil.getString(jo, "sub_order_code")
								+ "生成时间："
								+ JSONUtil.getString(jo, "order_time")
								+ "\r\n"+"预约时间："
								+ JSONUtil.getString(jo, "order_pre_time")
								+ "\r\n"+"预约员工："
								+ JSONUtil.getString(jo, "staff_name"));
				ly_fromstaffin2.setVisibility(View.VISIBLE);
				findViewById(R.id.tv_toptext4).setVisibility(View.GONE);
				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_topleft).setVisibility(View.GONE);
				findViewById(R.id.btn_topright).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.btn_topleft), "");
				ViewUtil.bindView(findViewById(R.id.btn_left), "延迟消费");
				ViewUtil.bindView(findViewById(R.id.btn_right), "立即消费");
				JSONUtil.getString(jo, "custom_mobile");
				// Immediate consume goes through dealBtnLogic without main_order_id; a success
				// reloads the page.
				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dealBtnLogic(getBaseActivity(), jo, order_id,
										shop_id, new PayCallGBack() {
											@Override
											public void callback() {
												reflesh();
											}
										});
							}
						});
				// Delay opens a date-time picker and posts the chosen time to /order/update/time.
				findViewById(R.id.btn_left).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dateTmSel = null;
								if (dateTmSel == null) {
									dateTmSel = PopDateTm.getInstance(
											getBaseActivity(), null, null,
											null, "延迟消费",
											new PopDateTm.OnNumberSetListener() {
												@Override
												public void onNumberSet(
														String tmstr,
														Calendar datea) {
													String date = tmstr;
													DateFormat df = new SimpleDateFormat(
															"yyyy-MM-dd HH:mm:ss");
													try {
														// A chosen time earlier than now is rejected before
														// any request. A parse failure is only printed and
														// the request is still sent.
														Date selDate = df.parse(date);
														Date now = new Date();
														long diff = selDate.getTime()
																- now.getTime();
														long days = diff / 86400000L;
														// 所选时间不能早于当前时间
														if (diff < 0L) {
															BaseActivity.toast("延迟消费不能小于当前时间");
															return;
														}
													} catch (Exception e) {
														e.printStackTrace();
													}
													DhNet dhNet = new DhNet();
													dhNet.setUrl(ConstUrl.get(
															"/order/update/time",
															ConstUrl.TYPE.Meiron));
													Map<String, Object> par = getPar();
													par.put("order_id", order_id);
													par.put("time", tmstr);
													dhNet.setParams(par);
													dhNet.doPostInDialog(new NetCallBack(
															getBaseActivity()) {
														@Override
														public void doInUI(
																Response response,
																Integer transfer) {
															super.doInUI(response,
																	transfer);
															// On success the staff list is told to refresh under
															// the key "/custom/order/off", and this page
															// reloads.
															if (response.isSuccess()) {
																Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
																BaseActivity.toast("延迟消费成功");
																StaffCardStatDetailBak.this.reflesh();
															} else {
																BaseActivity.toast(response.msg);
															}
														}
													});
												}
											});
								}
								dateTmSel.show(v);
							}
						});
			} else if (order_status == 0) {
				// 护理进行中
				ViewUtil.bindView(findViewById(R.id.tv_topdesc),
						"护理进行中，等待完成");
				// Paid online and in progress: same timer and finish wiring as the offline
				// in-progress branch, with the status showing the payment way name.
				ViewUtil.bindView(findViewById(R.id.tv_paystat),
						getOrder_way(order_way));
				ViewUtil.bindView(findViewById(R.id.tv_paystat2),
						"(" + getOrder_way(order_way) + ")");
				ly_fromstaffin2.setVisibility(View.VISIBLE);
				ViewUtil.bindView(findViewById(R.id.tv_paymoney),
						JSONUtil.getString(jo, "need_money") + "元");
				ViewUtil.bindView(findViewById(R.id.tv_fromstaff), "订单编号："
						+ JSONUtil.getString(jo, "sub_order_code")
						+ "\r\n"+"生成时间："
						+ JSONUtil.getString(jo, "order_time")
						+ "\r\n"+"开始时间："
						+ JSONUtil.getString(jo, "start_time"));
				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_right).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_left).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_topleft).setVisibility(View.GONE);
				findViewById(R.id.btn_topright).setVisibility(View.GONE);

				findViewById(R.id.ly_moneytotal).setVisibility(View.VISIBLE);
				findViewById(R.id.ly_msgtimelong).setVisibility(View.VISIBLE);
				

				ViewUtil.bindView(findViewById(R.id.tv_count),
						JSONUtil.getInt(jo, "num") + "次");
				ViewUtil.bindView(findViewById(R.id.tv_paymoneytotal),
						"总价：" + JSONUtil.getString(jo, "pre_money") + "元");

				final String order_time = JSONUtil.getString(jo, "start_time");
				String service_time = JSONUtil.getString(jo, "now_time");
				Date now = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// 已服务时长
					Date date_order_time = sdf.parse(order_time);

					// Same server-clock span as in the offline branch; a failed parse leaves
					// lastTime unchanged and posts no tick.
					lastTime = sdf.parse(service_time).getTime()
							- date_order_time.getTime();
					tv_msgtimelong.postDelayed(runroop, 1000);
				} catch (RuntimeException e) {

					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				ViewUtil.bindView(findViewById(R.id.btn_topleft), "");
				ViewUtil.bindView(findViewById(R.id.btn_topright), "");
				ViewUtil.bindView(findViewById(R.id.btn_left), "修改订单");
				ViewUtil.bindView(findViewById(R.id.btn_right), toCmpStrText);

				ViewUtil.bindView(findViewById(R.id.tv_toptextright),
						toCmpStrText);
				findViewById(R.id.tv_toptextright).setVisibility(
						View.VISIBLE);


				findViewById(R.id.tv_toptextright).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dealBtnLogic(
										getBaseActivity(),
										jo,
										order_id,
										shop_id,
										is_complex_flag ? JSONUtil
												.getString(jo,
														"main_order_id")
												: null, new PayCallGBack() {
											@Override
											public void callback() {
												reflesh();
											}
										});
							}
						});

				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dealBtnLogic(
										getBaseActivity(),
										jo,
										order_id,
										shop_id,
										is_complex_flag ? JSONUtil
												.getString(jo,
														"main_order_id")
												: null, new PayCallGBack() {
											@Override
											public void callback() {
												reflesh();
											}
										});
							}
						});

				findViewById(R.id.btn_left).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								editOrder(jo);
							}
						});
			} else if (order_status == 1) {
				// Paid online and done: flag, which is is_commented, 0 shows the reviewable layout
				// and 1 the reviewed layout with fixed count "1次".
				if (flag == 0) {
					// 待评价
					ly_fromstaffin2.setVisibility(View.VISIBLE);
					findViewById(R.id.tv_toptext4).setVisibility(View.GONE);
					ViewUtil.bindView(findViewById(R.id.tv_topdesc),
							"交易成功");
					// Count-card orders show 0元, matching the offline done branch.
					int info_type = JSONUtil.getInt(jo, "info_type");
					int card_type = JSONUtil.getInt(jo, "card_type");
					if (info_type == 2&&card_type==0) {
						ViewUtil.bindView(findViewById(R.id.tv_paymoney), "0元");
					}else{
						ViewUtil.bindView(findViewById(R.id.tv_paymoney),
								JSONUtil.getString(jo, "need_money") + "元");
					}

					ViewUtil.bindView(findViewById(R.id.tv_count),
							JSONUtil.getString(jo, "num") + "次");
					ViewUtil.bindView(findViewById(R.id.tv_paystat2),
							"(" + getOrder_way(order_way) + ")");
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"订单编号："+JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time")
									+ "\r\n"+"消费时间："
									+ JSONUtil.getString(jo, "end_time"));
					ViewUtil.bindView(findViewById(R.id.tv_paystat), "交易成功");
					findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
					btn_left.setVisibility(View.GONE);
					btn_right.setVisibility(View.GONE);
					ViewUtil.bindView(findViewById(R.id.btn_left), "");
					ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
					findViewById(R.id.btn_right).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Utils.dealPhone(
											getBaseActivity(),
											JSONUtil.getString(jo,
													"custom_mobile"));
								}
							});
				} else if (flag == 1) {
					// 已评价
					ViewUtil.bindView(findViewById(R.id.tv_topdesc),
							"顾客已评价");
					ViewUtil.bindView(findViewById(R.id.tv_paymoney),
							JSONUtil.getString(jo, "pre_money") + "元");
					ViewUtil.bindView(findViewById(R.id.tv_count), "1次");
					ViewUtil.bindView(findViewById(R.id.tv_paystat2),
							"(" + getOrder_way(order_way) + ")");
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"订单编号："+JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time")
									+ "\r\n"+"开始时间："
									+ JSONUtil.getString(jo, "start_time"));
					ViewUtil.bindView(findViewById(R.id.tv_paystat), "交易成功");
					findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
					findViewById(R.id.tv_toptext4).setVisibility(View.GONE);
					btn_left.setVisibility(View.GONE);
					btn_right.setVisibility(View.VISIBLE);
					ViewUtil.bindView(findViewById(R.id.btn_left), "");
					findViewById(R.id.tv_toptext4).setVisibility(View.GONE);
					ViewUtil.bindView(findViewById(R.id.btn_right), "查看评价");
					findViewById(R.id.btn_right).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											getApplicationContext(),
											ShopCommentDetail.class);
									intent.putExtra("SHOP_ID_INT", shop_id);
									intent.putExtra("ORDER_ID_INT",
											order_id);
									intent.putExtra("JO_STR", "" + jo);
									startActivity(intent);

								}
							});
				}
			} else if (order_status == 3) {
				// 关闭
				ViewUtil.bindView(findViewById(R.id.tv_topdesc), "订单已关闭");
				ViewUtil.bindView(findViewById(R.id.tv_paystat), "已关闭");
				tv_dk.setVisibility(View.GONE);
				tv_dk.setOnClickListener(null);
				findViewById(R.id.tv_paymoney).setVisibility(View.GONE);
				findViewById(R.id.tv_money).setVisibility(View.GONE);
				// Closed paid-online order. An empty note gives the store-revoked reason;
				// otherwise the note is shown as the user's reason.
				String order_note = JSONUtil.getString(jo, "order_note");
				if (order_note == null || order_note.trim().equals("")) {
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"关闭原因：店家撤销订单" + "\r\n"+"撤销原因：店家撤销订单"
									+ "\r\n订单编号："
									+ JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time")
									+ "\r\n"+"预约时间："
									+ JSONUtil.getString(jo, "order_pre_time")
									+ "\r\n"+"预约员工："
									+ JSONUtil.getString(jo, "staff_name"));
				} else {
					ViewUtil.bindView(
							findViewById(R.id.tv_fromstaff),
							"关闭原因：用户撤销订单" + "\r\n"+"撤销原因：" + order_note
									+ "\r\n"+"订单编号："
									+ JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time")
									+ "\r\n"+"预约时间："
									+ JSONUtil.getString(jo, "order_pre_time")
									+ "\r\n"+"预约员工："
									+ JSONUtil.getString(jo, "staff_name"));
				}
				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_left).setVisibility(View.GONE);
				findViewById(R.id.btn_right).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.btn_left), "");
				ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.dealPhone(
										getBaseActivity(),
										JSONUtil.getString(jo,
												"custom_mobile"));
							}
						});
				findViewById(R.id.ly_fromstaffin2).setVisibility(View.VISIBLE);
			} else if (order_status == 5 || order_status == 6) {
				// 退款关闭
				findViewById(R.id.ly_moneyttag).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.tv_topdesc),
						"顾客申请退款，订单关闭");
				ViewUtil.bindView(findViewById(R.id.tv_paystat), "已关闭");
				findViewById(R.id.tv_paymoney).setVisibility(View.GONE);
				// Refund close (status 5 or 6). Both note cases build the same text, so the note
				// itself is not shown.
				String order_note = JSONUtil.getString(jo, "order_note");
				if (order_note == null || order_note.trim().equals("")) {
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"关闭原因：用户退款订单" + "\r\n订单编号："
									+ JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time")
									+ "\r\n"+"预约时间："
									+ JSONUtil.getString(jo, "order_pre_time"));
				} else {
					ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
							"关闭原因：用户退款订单" + "\r\n订单编号："
									+ JSONUtil.getString(jo, "sub_order_code")
									+ "\r\n"+"生成时间："
									+ JSONUtil.getString(jo, "order_time")
									+ "\r\n"+"预约时间："
									+ JSONUtil.getString(jo, "order_pre_time"));
				}
				tv_dk.setVisibility(View.GONE);
				tv_dk.setOnClickListener(null);
				findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
				findViewById(R.id.btn_left).setVisibility(View.GONE);
				findViewById(R.id.btn_right).setVisibility(View.GONE);
				ViewUtil.bindView(findViewById(R.id.btn_left), "");
				ViewUtil.bindView(findViewById(R.id.btn_right), "联系顾客");
				findViewById(R.id.btn_right).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Utils.dealPhone(
										getBaseActivity(),
										JSONUtil.getString(jo,
												"custom_mobile"));
							}
						});
				findViewById(R.id.ly_fromstaffin2).setVisibility(View.VISIBLE);
			}
		} else {
			// 待付款
			ViewUtil.bindView(findViewById(R.id.tv_topdesc), "等待顾客支付");

			// Waiting for payment. Starts from item_price; for product orders (flag 1) a non-zero
			// need_money replaces it. Example: item_price 99 and need_money 79 show "79.0元".
			float pre_moneytmp = JSONUtil.getFloat(jo, "item_price");
			if (order_flag == 1) {
				float totoaltmp = JSONUtil.getFloat(jo, "need_money");
				if (totoaltmp != 0) {
					pre_moneytmp = totoaltmp;
				}
			}
			ViewUtil.bindView(findViewById(R.id.tv_paymoney), pre_moneytmp+"元");
			ViewUtil.bindView(findViewById(R.id.tv_paystat2), "(待支付)");
			ViewUtil.bindView(findViewById(R.id.tv_paystat), "待支付");
			ViewUtil.bindView(findViewById(R.id.tv_count),
					JSONUtil.getString(jo, "num") + "次");
			ViewUtil.bindView(findViewById(R.id.tv_fromstaff),
					"订单编号："+JSONUtil.getString(jo, "sub_order_code") + "\r\n"+"生成时间："
							+ JSONUtil.getString(jo, "order_time")+
							"\r\n"+"消费时间："+ JSONUtil.getString(jo, "order_time"));

			findViewById(R.id.ly_bottom).setVisibility(View.VISIBLE);
			btn_left.setVisibility(View.GONE);
			btn_right.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_topright).setVisibility(View.GONE);// 顶部
			findViewById(R.id.btn_topleft).setVisibility(View.GONE);// 顶部
			findViewById(R.id.tv_toptextright).setVisibility(
					View.VISIBLE);
			ViewUtil.bindView(findViewById(R.id.tv_toptextright), "去支付");
			ViewUtil.bindView(findViewById(R.id.btn_right), "去支付");
			// Both pay actions go through goPay with a callback that reloads this page once card
			// payments finish.
			findViewById(R.id.tv_toptextright).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goPay(getBaseActivity(), order_id,
									new PayCallGBack() {
										@Override
										public void callback() {
											reflesh();
										}
									});
						}
					});
			findViewById(R.id.btn_right).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goPay(getBaseActivity(), order_id,
									new PayCallGBack() {
										@Override
										public void callback() {
											reflesh();
										}
									});
						}

					});
			rebackRecord(jo);
		}

		// Runs after every branch so the staff section reflects the same JSON.
		Utils.dealStaffFromView(this.getContentView(), jo);
	}
	/**
	 * Callback run after a successful start or finish request so the calling screen can reload.
	 */
	public interface PayCallGBack {
		public void callback();
	}
	


	//赠送项目逻辑处理
	private void dealGetGiveItemRootLogic(final JSONObject jo){
		// Tree fetch happens only while no root is cached, so later refreshes reuse the first root
		// built, even if card_preferential_ex has changed since.
		if(treeRootNode == null){
			Utils.getTreeForCallBack(getBaseActivity(), new Utils.TreeDataCallBack() {

				@Override
				public void onResult(String treeStr) {
					// The gift root is built from the order's card_preferential_ex string and the
					// fetched tree text, then bound once the fetch returns.
					treeRootNode = Utils.getGiveItemRoot(JSONUtil.getString(jo, "card_preferential_ex"), treeStr);
					bindZSItemView(treeRootNode);
				}
			});
			
			
		}else{
			bindZSItemView(treeRootNode);
		}
	}
	
	/**
	 * Binds the gift summary and makes the row open StaffDonateShowItem with the whole tree.
	 */
	private void bindZSItemView(final MassageNode treeRootNode){
		int totalCount = Utils.getAvailableNumrootNode(treeRootNode);
		int give_count = Utils.getRootNodeCount(treeRootNode);
		// With usable uses, e.g. 2 items and 10 uses, the text is "已赠送2个项目,共可用10次"; with 0 uses
		// only the item count is shown.
		if (totalCount > 0) {
			bv(findViewById(R.id.tv_givemoneyNum),
					"已赠送" + give_count + "个项目,共可用" + totalCount + "次");
		} else {
			bv(findViewById(R.id.tv_givemoneyNum),
					"已赠送" + give_count + "个项目");
		}
		
		findViewById(R.id.ly_giveItem).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StaffDonateShowItem.startActivity(getBaseActivity(), treeRootNode);
			}
		});
	}
	
	
	/**
	 * Confirms and then posts /custom/order/start with the access token and SMS code from the
	 * current jo. Success reloads and notifies the staff list. Failure codes map to messages: 401
	 * bad order code, 403 wrong status, 405 bad payment code, anything else a generic start
	 * failure.
	 */
	private void alertIsCmpDialog2(){
		new AlertDialog(getBaseActivity()).builder().setTitle("温馨提示")
		.setMsg("是否立即开始？").setPositiveButton("确认", new OnClickListener() {

			@Override
			public void onClick(View v) {

				Map<String, Object> par = UserDataUtils.getPar();
				par.put("shop_id", shop_id);
				par.put("order_id", order_id);
				par.put("order_accesstoken",
						JSONUtil.getString(jo, "order_accesstoken"));
				par.put("order_sms", JSONUtil.getString(jo, "order_sms"));
				DhNet dhNet = getDhNet(
						ConstUrl.get("/custom/order/start",
								ConstUrl.TYPE.SHOP_CLIENT), par);
				dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

					@Override
					public void doInUI(final Response response,
							final Integer transfer) {
						super.doInUI(response, transfer);
						if (response.isSuccess()) {
							reflesh();
							Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
						} else {
							if (response.code == 401) {
								toast("订单校验码校验失败");
							} else if (response.code == 403) {
								toast("订单状态不正确");
							} else if (response.code == 405) {
								toast("订单支付校验码错");
							} else {
								toast("立即开始失败");
							}
						}
					}
				});
			}
		}).setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		}).show();
	}

	/**
	 * Opens the editor for the order's kind: info_type 1 first-cost edit, 0 single-cost edit, any
	 * other value by card_type, 0 count card and 1 stored-value card. Other card types open
	 * nothing.
	 */
	private void editOrder(final JSONObject jo) {
		int info_type = JSONUtil.getInt(jo, "info_type");
		if(info_type == 1){
			StaffFirstCostEdit.startActivity(getBaseActivity(), order_id, shop_id);
		}else if (info_type == 0) {
			StaffSingleCostEdit.startActivity(getBaseActivity(), order_id, shop_id);
		}else{
			int card_type = JSONUtil.getInt(jo, "card_type");
			if (card_type == 0) {
				StaffCountCardEdit.startActivity(getBaseActivity(), order_id, shop_id);
			} else if (card_type == 1) {
				StaffSaveCardCustomAddEdit.startActivity(getBaseActivity(), order_id, shop_id);
			}
		}
	}

	/**
	 * Entry point for other screens; the extra key is the same as ORDER_ID read in onCreate.
	 */
	public static void startActivity(BaseActivity baseActivity, int order_id) {
		Intent intent = new Intent(baseActivity, StaffCardStatDetailBak.class);
		intent.putExtra("ORDER_ID", order_id);
		baseActivity.startActivity(intent);
	}
	
	
	/**
	 * Turns tv_dk into a revoke button. The click builds the close parameters, asks for
	 * confirmation, and posts /custom/order/close. Success notifies the staff list and reloads;
	 * failure is silent apart from the base callback.
	 */
	private void rebackRecord(final JSONObject jo) {
		tv_dk.setVisibility(View.VISIBLE);
		tv_dk.setBackgroundResource(R.drawable.record_reback);
		tv_dk.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parameters are filled on click, before the dialog, so they use the access token
				// of the jo captured when this listener was attached.
				Map<String, Object> par = UserDataUtils.getPar();
				par.put("order_id", order_id);
				par.put("shop_id", shop_id);
				par.put("order_accesstoken",
						JSONUtil.getString(jo, "order_accesstoken"));
				new AlertDialog(getBaseActivity()).builder().setTitle("提示")
						.setMsg("是否撤销订单？")
						.setPositiveButton("确定", new OnClickListener() {

							@Override
							public void onClick(View v) {
								DhNet dhNet = getDhNet(
										ConstUrl.get(
												"/custom/order/close",
												ConstUrl.TYPE.SHOP_CLIENT),
										par);
								dhNet.doPostInDialog(new NetCallBack(
										getBaseActivity()) {

									public void doInUI(
											final Response response,
											final Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
											reflesh();
										}
									}

								});
							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
			}

		});
	}
	
	
	/**
	 * Shorthand with no combined order and no callback; success only notifies the staff list or
	 * jumps to the result page.
	 */
	public static void dealBtnLogic(final Context context, final JSONObject jo, final int order_id, final int shop_id){
		 dealBtnLogic(context, jo, order_id, shop_id, null, null);
	}
	
	
	/**
	 * Shorthand with a callback but no combined order id.
	 */
	public static void dealBtnLogic(final Context context, final JSONObject jo, final int order_id, final int shop_id, final PayCallGBack callback){
		 dealBtnLogic(context, jo, order_id, shop_id, null, callback);
	}
	
	
	/**
	 * Chooses the start or finish flow from the order's way, status, pay status and item kind; the
	 * first matching branch wins. Payment ways 5 and 6 are the online ways named by getOrder_way,
	 * and order_way -1 is card payment. Success callbacks run before the jump to the result page.
	 * context must be a BaseActivity wherever a branch jumps, because the handlers cast it.
	 */
	public static void dealBtnLogic(final Context context, final JSONObject jo, final int order_id, final int shop_id, String main_order_id, final PayCallGBack callback){
		int order_way = JSONUtil.getInt(jo, "order_way");
		final int order_pay_status = JSONUtil.getInt(jo, "pay_status");
		int order_status = JSONUtil.getInt(jo, "order_status");
		int pay_type = JSONUtil.getInt(jo, "pay_status");
		int order_from_flag = JSONUtil.getInt(jo, "order_from_flag");
		int is_commented = JSONUtil.getInt(jo, "is_commented");
		final int item_flag = JSONUtil.getInt(jo, "flag");
		
		// A combined order id with order_id 0 settles the whole combined order: its info is
		// fetched, pwd_flag picks password or plain confirm, and toFinishMian sends it with
		// order_way -1 and money_cost as the amount.
		if(main_order_id != null && order_id == 0){
			//一个复合订单 结算
			final String main_order_tmp = main_order_id;
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("main_order_id", main_order_id);
			par.put("shop_id", UserDataUtils.getInstance().getShop_id());
			DhNet dhNet = getDhNet(context, ConstUrl.get(
					"/main/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
			dhNet.doPostInDialog(new NetCallBack(context) {
				
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if(response.isSuccess()){
						final JSONObject jotmp = response.jSONObj();
						boolean isSendPasswdFlag = false;
						// pwd_flag 1 is the only value that asks for a payment password.
						int pwd_flag = JSONUtil.getInt(jotmp, "pwd_flag");
						if (pwd_flag == 1) {
							isSendPasswdFlag = true;
						} else {
							isSendPasswdFlag = false;
						}
						if (isSendPasswdFlag) {
							final PayPassInputDialog dialog = new PayPassInputDialog(
									context);
							dialog.setPositiveListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									String passwdstr = dialog.getPasswdStr();
									boolean isSendSms = dialog.getIsSendSms();
									// The password must be exactly six characters after trimming;
									// otherwise a hint is shown and the dialog stays open.
									if (passwdstr.trim().length() != 6) {
										toast("请输入6位支付密码");
									} else {
										toFinishMian(context, isSendSms, passwdstr, main_order_tmp, -1,JSONUtil.getFloat(jotmp, "money_cost"));
										dialog.dismiss();
									}
								}
							});
							dialog.setNegativeListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						} else {
							// Without a password the plain dialog only asks for confirmation and
							// whether to send an SMS.
							final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(
									context);
							dialogcmp.setTitle("完成本次消费?");
							dialogcmp.setPositiveListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									boolean isSendSms = dialogcmp.isSmsCheck();
									toFinishMian(context, isSendSms, null, main_order_tmp, -1,JSONUtil.getFloat(jotmp, "money_cost"));
								}
							});
							dialogcmp.setNegativeListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialogcmp.dismiss();
								}
							});
							dialogcmp.show();
						}
						
					}
				}
			});
			
		}else if ((order_way == 5 || order_way == 6) && order_pay_status == -1) {
			// Online order still unpaid: info_type 0 opens the single-cost waiting editor, 1 the
			// first-cost one; other types do nothing.
			int info_type = JSONUtil.getInt(jo, "info_type");
			if (info_type == 0) {
				StaffSingleCostProductWaitEdit.startActivity(context, order_id, shop_id);
			} else if (info_type == 1) {
				StaffFirstCostProductWaitEdit.startActivity(context, order_id, shop_id);
			}
		} else if(order_way == -1  && order_status == 2  && item_flag == 1){
			
			// Card-paid product (way -1, status 2, kind 1) goes straight to the finish
			// confirmation.
			alertIsCmpDialog(context, jo, shop_id, order_id, main_order_id, callback);
			
		} else if ((order_way != 5 && order_way != 6) && order_status == 4
				&& item_flag == 0) {
			// Offline booked care (status 4, kind 0) asks to start service and posts
			// /custom/order/start; success runs the callback and notifies the staff list.
			new AlertDialog(context).builder()
					.setTitle("温馨提示").setMsg("是否开始服务？")
					.setPositiveButton("确认", new OnClickListener() {

						@Override
						public void onClick(View v) {
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", order_id);
							par.put("order_accesstoken",
									JSONUtil.getString(jo, "order_accesstoken"));
							DhNet dhNet = getDhNet(context,
									ConstUrl.get("/custom/order/start",
											ConstUrl.TYPE.SHOP_CLIENT), par);
							dhNet.doPostInDialog(new NetCallBack(context) {

								@Override
								public void doInUI(Response response,
										Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										if(callback != null){
											callback.callback();
										}
										Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
									} else {
										toast("立即消费失败");
									}
								}
							});
						}
					}).setNegativeButton("取消", new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
		}else if((order_way == 5 || order_way == 6) && order_status == 4
				&& item_flag == 0){
			// Online booked care starts only after the code entered in alert9Password2Begin.
			alert9Password2Begin(context, jo, shop_id, order_id, callback);
		} else if ((order_way != 5 && order_way != 6) && order_way != -1 && order_status == 2
				&& item_flag == 1) {
			// Offline non-card product waiting (status 2) chooses the payment flow in payWaySel.
			payWaySel(context, jo, shop_id, order_id, main_order_id, callback);
		} else if ((order_way == 5 || order_way == 6) && order_status == 2
				&& order_pay_status == 1 && item_flag == 1) {
			// Paid online product waiting: finishing needs the code dialog in alert9Password2Cmp.
			alert9Password2Cmp(context, jo, shop_id, order_id, main_order_id, callback);
		} else if ((order_way != 5 && order_way != 6) && order_status == 2
				&& item_flag == 2) {
			// Offline card order waiting (kind 2) goes to alert6Password2Cmp, which asks for a
			// password if pwd_flag requires it.
			alert6Password2Cmp(context, jo, shop_id, order_id, main_order_id, callback);
		} else if ((order_way == 5 || order_way == 6) && order_status == 2
				&& order_pay_status == 1
				&& (item_flag == 2 || item_flag == 3)) {
			// Paid online card orders (kinds 2 and 3) use the same code dialog as paid online
			// products.
			alert9Password2Cmp(context, jo, shop_id, order_id, main_order_id, callback);
			
		} else if ((order_way != 5 && order_way != 6) || order_status != 0
				|| order_pay_status != 1) {
			// Offline in progress. Card payment (-1) finishes here directly; other offline ways go
			// through payWaySel.
			if ((order_way != 5 && order_way != 6) && order_status == 0) {
				if (order_way == -1) {
					// A combined package finishes only its own part through /main/order/one/off,
					// with main_order_id and the staff id, and then opens the result page in
					// combined mode.
					if (JSONUtil.getInt(jo, "complex_flag") == 1) {
						new AlertDialog(context).builder()
								.setTitle("温馨提示").setMsg("是否完成本次消费？")
								.setPositiveButton("确认", new OnClickListener() {

									@Override
									public void onClick(View v) {
										Map<String, Object> par = UserDataUtils
												.getPar();
										par.put("shop_id", shop_id);
										par.put("order_id", order_id);
										par.put("flag",
												JSONUtil.getInt(jo, "flag"));
										par.put("order_way",
												JSONUtil.getInt(jo, "order_way"));
										par.put("order_accesstoken",
												JSONUtil.getString(jo,
														"order_accesstoken"));
										String url = "/main/order/one/off";
										par.put("main_order_id", main_order_id);
										par.put("staff_id", UserDataUtils
												.getInstance().getstaff_id());
										DhNet dhNet = getDhNet(context, ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
										dhNet.doPostInDialog(new NetCallBack(context) {

											@Override
											public void doInUI(Response response,
													Integer transfer) {
												super.doInUI(response, transfer);
												if (response.isSuccess()) {
													if(callback != null){
														callback.callback();
													}
													toJumCmpMainOne(
															(BaseActivity) context,
															response.jSONObj(), shop_id, order_id);
												} else {
													toast("立即消费失败");
												}
											}
										});
									}
								}).setNegativeButton("取消", new OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								}).show();

					} else {
						// 支付密码是否需要支付密码
						int pwd_flag = JSONUtil.getInt(jo, "pwd_flag");
						// For card payment outside a combined package, pwd_flag 1 asks for the
						// card password before posting the finish request.
						if (pwd_flag == 1) {// 支付密码提示
							final PayPassInputDialog dialog = new PayPassInputDialog(
									context);
							dialog.setPositiveListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									String passwdstr = dialog.getPasswdStr();
									final boolean isSendSms = dialog
											.getIsSendSms();
									// Only an empty entry is rejected here; there is no
									// six-character check on this path.
									if (passwdstr.equals("")) {
										toast("请输入6位支付密码");
									} else {
										dialog.dismiss();
										int cardType = JSONUtil.getInt(jo,
												"card_type");
										// The password is sent as its MD5 from Md5Util, never as
										// entered.
										passwdstr = Md5Util
												.getMd5(passwdstr);
										// 是否发送短信
										Map<String, Object> par = UserDataUtils
												.getPar();
										par.put("shop_id", shop_id);
										par.put("order_way",
												JSONUtil.getInt(jo, "order_way"));
										par.put("order_accesstoken",
												JSONUtil
														.getString(jo,
																"order_accesstoken"));
										par.put("order_id", order_id);
										par.put("flag",
												JSONUtil.getInt(jo, "flag"));
										par.put("send_flag", isSendSms ? 1 : 0);
										par.put("card_pwd", passwdstr);
										// complex_flag 1 switches the same request to the combined
										// one-part endpoint and adds main_order_id and staff_id.
										int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
										String url = "/custom/order/off";
										if(complex_flagtmp == 1){
											url = "/main/order/one/off";
											par.put("main_order_id", main_order_id);
											par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
										}
										DhNet dhNet = getDhNet(
												context,
												ConstUrl.get(
														url,
														ConstUrl.TYPE.SHOP_CLIENT),
												par);
										dhNet.doPostInDialog(new NetCallBack(
												context) {

											@Override
											public void doInUI(
													Response response,
													Integer transfer) {
												super.doInUI(response,
														transfer);
												// Codes: 300 count card has too few uses, 301
												// stored-value balance too low, 503 wrong password;
												// anything else is a generic failure.
												if (response.isSuccess()) {
													if(callback != null){
														callback.callback();
													}
													toJumCmp(
															(BaseActivity) context,
															response.jSONObj(),
															shop_id, order_id);
													Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
												} else if (response.code == 300) {
													toast("次卡次数不足");
												} else if (response.code == 301) {
													toast("储值卡余额不足");
												} else if (response.code == 503) {
													toast("密码错误");
												} else {
													toast("操作失败");
												}
											}
										});
									}
								}
							});
							dialog.setNegativeListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
							dialog.show();
						} else {
							// Without a password requirement the finish goes through
							// alertIsCmpDialog.
							alertIsCmpDialog(context, jo, shop_id, order_id, main_order_id, callback);
						}
					}
				} else {
					// Other offline ways in progress choose the payment screen in payWaySel.
					payWaySel(context, jo, shop_id, order_id, main_order_id, callback);
				}

			} else if ((order_way == 5 || order_way == 6) && order_status == 0
					&& order_pay_status == 1) {
				new AlertDialog(context).builder()
						.setTitle("温馨提示").setMsg("是否完成本次消费？")
						.setPositiveButton("确认", new OnClickListener() {

							@Override
							public void onClick(View v) {
								Map<String, Object> par = UserDataUtils.getPar();
								par.put("shop_id", shop_id);
								par.put("order_id", order_id);
								par.put("flag", JSONUtil.getInt(jo, "flag"));
								par.put("order_way",
										JSONUtil.getInt(jo, "order_way"));
								par.put("order_accesstoken",
										JSONUtil.getString(jo, "order_accesstoken"));
								int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
								String url = "/custom/order/off";
								if(complex_flagtmp == 1){
									url = "/main/order/one/off";
									par.put("main_order_id", main_order_id);
									par.put("staff_id", UserDataUtils.getInstance()
											.getstaff_id());
								}
								DhNet dhNet = getDhNet(
										context,
										ConstUrl.get(
												url,
												ConstUrl.TYPE.SHOP_CLIENT),
										par);
								dhNet.doPostInDialog(new NetCallBack(
										context) {

									@Override
									public void doInUI(Response response,
											Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											if(callback != null){
												callback.callback();
											}
											toJumCmp(
													(BaseActivity) context,
													response.jSONObj(),
													shop_id, order_id);
										} else {
											toast("立即消费失败");
										}
									}
								});
							}
						}).setNegativeButton("取消", new OnClickListener() {

							@Override
							public void onClick(View v) {
							}
						}).show();
			}
		} else {
			// Reached when the order is paid online, in progress and matched no branch above; it
			// uses the plain finish confirmation.
			alertIsCmpDialog(context, jo, shop_id, order_id, main_order_id, callback);
		}
	}

	/** 完成组合主订单的消费，成功后跳转到结果页 */
	private static void toFinishMian(final Context context,boolean isSendSms,String passwdstr, final String main_order_id,
			final int order_way,final float pre_money) {
			// Settles a whole combined order through /main/order/off. On success it opens the
			// result page with from_type 5 and the reward figures from the response. Code 503
			// shows a wrong-password message; other failures show the server message.
			final int shop_id = UserDataUtils.getInstance().getShop_id();
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("main_order_id", main_order_id);
			par.put("shop_id", UserDataUtils.getInstance().getShop_id());
			par.put("order_way", order_way);
			// send_flag carries the SMS choice; a non-null password is added as card_pwd after MD5
			// hashing.
			if(order_way!=5||order_way!=6){
				par.put("send_flag", isSendSms ? 1 : 0);
				if(passwdstr!= null){
					passwdstr = Md5Util.getMd5(passwdstr);
					if(passwdstr!=null){
						par.put("card_pwd", passwdstr);
					}
				}
			}
			DhNet dhNet = getDhNet(context,ConstUrl.get("/main/order/off",ConstUrl.TYPE.SHOP_CLIENT),par);
			dhNet.doPostInDialog(new NetCallBack(context) {
			 @Override public void doInUI(Response response, Integer
			transfer) { super.doInUI(response, transfer); if
			(response.isSuccess()) { Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
					JSONObject jotmp = response.jSONObj();
					// The result bean carries the shop, the combined id, the amount passed in as
					// pre_money, and the reward and boss figures read from the response.
					ConsumeOrderBean msg = new ConsumeOrderBean();
					msg.shop_id = shop_id;
					msg.main_order_id = main_order_id;
					msg.pre_money =pre_money;
					float pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
					msg.pay_reward = pay_reward;
					msg.comment_reward = JSONUtil.getFloat(jotmp,
							"comment_reward");
					msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
					msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
					msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
					msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
					Intent intent = new Intent(context,
							StaffFirstCostCmpSub.class);
					msg.from_type = 5;
					msg.jo=jotmp;
					// The bean is registered under StaffFirstCostCmpSub and "DATA_OBJ" before the
					// activity starts, so it must be in place before startActivity.
					BaseActivity.putExtras(StaffFirstCostCmpSub.class,	"DATA_OBJ", msg);
					context.startActivity(intent); 
					Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
				}else if(response.code == 503){
					BaseActivity.toast("密码错误");
				}else{
					BaseActivity.toast(response.msg);
				} 
			} 
			});
	}

	/** 组合卡直接确认，需要密码时先输入密码，否则弹出确认框 */
	private static void alert6Password2Cmp(final Context context, final JSONObject jo, final int shop_id, final int order_id,
			final String main_order_id, final PayCallGBack callback) {
		// Card finish in three forms. Combined packages confirm and post /main/order/one/off.
		// Otherwise pwd_flag 1 asks for a password, and anything else shows the plain confirm
		// dialog with an SMS choice. The non-combined forms post /custom/order/off and open the
		// single-order result page.
		if (JSONUtil.getInt(jo, "complex_flag").intValue() == 1) {
			new AlertDialog(context).builder().setTitle("温馨提示")
					.setMsg("是否完成本次消费？").setPositiveButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", order_id);
							par.put("flag", JSONUtil.getInt(jo, "flag"));
							par.put("order_way", JSONUtil.getInt(jo, "order_way"));
							par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
							String url = "/main/order/one/off";
							par.put("main_order_id", main_order_id);
							par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
							DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
							dhNet.doPostInDialog(new NetCallBack(context) {
								@Override
								public void doInUI(Response response, Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										if (callback != null) {
											callback.callback();
										}
										StaffCardStatDetailBak.toJumCmpMainOne((BaseActivity) context, response.jSONObj(),
												shop_id, order_id);
									} else {
										BaseActivity.toast("立即消费失败");
									}
								}
							});
						}
					}).setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
		} else if (JSONUtil.getInt(jo, "pwd_flag").intValue() == 1) {
			// The password dialog dismisses before reading its text; there is no length check
			// here, and the MD5 of whatever was entered is sent.
			final PayPassInputDialog dialog = new PayPassInputDialog(context);
			dialog.setTitle("完成本次消费?");
			dialog.setPositiveListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					String passwdstr = dialog.getPasswdStr();
					passwdstr = Md5Util.getMd5(passwdstr);
					boolean isSendSms = dialog.getIsSendSms();
					Map<String, Object> par = UserDataUtils.getPar();
					par.put("shop_id", shop_id);
					par.put("order_id", order_id);
					par.put("flag", JSONUtil.getInt(jo, "flag"));
					par.put("order_way", JSONUtil.getInt(jo, "order_way"));
					par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
					par.put("card_pwd", passwdstr);
					par.put("send_flag", isSendSms ? 1 : 0);
					int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
					// 组合卡请求不同的url
					String url = "/custom/order/off";
					// The complex_flag test repeats the earlier one; reaching this branch means
					// complex_flag was not 1, so /custom/order/off is used.
					if (complex_flagtmp == 1) {
						url = "/main/order/one/off";
						par.put("main_order_id", main_order_id);
						par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
					}
					DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
					dhNet.doPostInDialog(new NetCallBack(context) {
						@Override
						public void doInUI(Response response, Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								if (callback != null) {
									callback.callback();
								}
								StaffCardStatDetailBak.toJumCmp((BaseActivity) context, response.jSONObj(), shop_id,
										order_id);
							} else if (response.code == 503) {
								BaseActivity.toast("密码错误");
							} else {
								BaseActivity.toast("立即消费失败");
							}
						}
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
			// No password: the SMS checkbox is read before the dialog is dismissed, and its value
			// is sent as send_flag 1 or 0.
			final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
			dialogcmp.setTitle("完成本次消费?");
			dialogcmp.setPositiveListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isSendSms = dialogcmp.isSmsCheck();
					dialogcmp.dismiss();
					Map<String, Object> par = UserDataUtils.getPar();
					par.put("shop_id", shop_id);
					par.put("order_id", order_id);
					par.put("flag", JSONUtil.getInt(jo, "flag"));
					par.put("order_way", JSONUtil.getInt(jo, "order_way"));
					par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
					par.put("send_flag", isSendSms ? 1 : 0);
					int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
					// 组合卡请求不同的url
					String url = "/custom/order/off";
					if (complex_flagtmp == 1) {
						url = "/main/order/one/off";
						par.put("main_order_id", main_order_id);
						par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
					}
					DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
					dhNet.doPostInDialog(new NetCallBack(context) {
						@Override
						public void doInUI(Response response, Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								if (callback != null) {
									callback.callback();
								}
								StaffCardStatDetailBak.toJumCmp((BaseActivity) context, response.jSONObj(), shop_id,
										order_id);
							} else {
								BaseActivity.toast("立即消费失败");
							}
						}
					});
				}
			});
			dialogcmp.show();
		}
	}

	/** 不需要密码时的消费确认 */
	private static void alertIsCmpDialog(final Context context, final JSONObject jo, final int shop_id, final int order_id,
			final String main_order_id, final PayCallGBack callback) {
		// Finish without a password. Combined packages post the one-part endpoint after a confirm
		// and open the combined result page. Other orders use the dialog with the SMS choice and
		// report the count, balance and password error codes.
		if (JSONUtil.getInt(jo, "complex_flag").intValue() == 1) {
			new AlertDialog(context).builder().setTitle("温馨提示")
					.setMsg("是否完成本次消费？").setPositiveButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", order_id);
							par.put("flag", JSONUtil.getInt(jo, "flag"));
							par.put("order_way", JSONUtil.getInt(jo, "order_way"));
							par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
							String url = "/main/order/one/off";
							par.put("main_order_id", main_order_id);
							par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
							DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
							dhNet.doPostInDialog(new NetCallBack(context) {
								@Override
								public void doInUI(Response response, Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										if (callback != null) {
											callback.callback();
										}
										StaffCardStatDetailBak.toJumCmpMainOne((BaseActivity) context, response.jSONObj(),
												shop_id, order_id);
									} else {
										BaseActivity.toast("立即消费失败");
									}
								}
							});
						}
					}).setNegativeButton("取消", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					}).show();
		} else {
			final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(context);
			dialogcmp.setTitle("完成本次消费?");
			dialogcmp.setPositiveListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isSendSms = dialogcmp.isSmsCheck();
					dialogcmp.dismiss();
					JSONUtil.getInt(jo, "card_type").intValue();
					Map<String, Object> par = UserDataUtils.getPar();
					par.put("shop_id", shop_id);
					par.put("order_way", JSONUtil.getInt(jo, "order_way"));
					par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
					par.put("order_id", order_id);
					par.put("flag", JSONUtil.getInt(jo, "flag"));
					// send_flag follows the checkbox: ticked sends 1, so the server is asked to
					// notify the customer.
					par.put("send_flag", isSendSms ? 1 : 0);
					int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
					// 组合卡请求不同的url
					String url = "/custom/order/off";
					if (complex_flagtmp == 1) {
						url = "/main/order/one/off";
						par.put("main_order_id", main_order_id);
						par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
					}
					DhNet dhNet = BaseActivity.getDhNet(context, ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
					dhNet.doPostInDialog(new NetCallBack(context) {
						@Override
						public void doInUI(Response response, Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								if (callback != null) {
									callback.callback();
								}
								StaffCardStatDetailBak.toJumCmp((BaseActivity) context, response.jSONObj(), shop_id,
										order_id);
								Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
							} else if (response.code == 300) {
								BaseActivity.toast("次卡次数不足");
							} else if (response.code == 301) {
								BaseActivity.toast("储值卡余额不足");
							} else if (response.code == 503) {
								BaseActivity.toast("密码错误");
							} else {
								BaseActivity.toast("操作失败");
							}
						}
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

	/** 选择消费方式：无主订单时进入编辑页，否则先查询主订单信息 */
	private static void payWaySel(final Context context, final JSONObject jo, final int shop_id, final int order_id,
			final String main_order_id, final PayCallGBack callback) {
		// With no combined id the order is sent to the matching waiting editor: info_type 0 to
		// single-cost, any other value to first-cost.
		if (main_order_id == null) {
			int info_type = JSONUtil.getInt(jo, "info_type");
			if (info_type == 0) {
				StaffSingleCostProductWaitEdit.startActivity(context, order_id, shop_id);
			} else {
				StaffFirstCostProductWaitEdit.startActivity(context, order_id, shop_id);
			}
		} else {
			// With a combined id, the combined order info is fetched first to check whether it is
			// really a combined package.
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("main_order_id", main_order_id);
			par.put("shop_id", UserDataUtils.getInstance().getShop_id());
			DhNet dhNet = getDhNet(context, ConstUrl.get("/main/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
			dhNet.doPostInDialog(new NetCallBack(context) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						JSONObject jotmp = response.jSONObj();
						int complex_flag = JSONUtil.getInt(jotmp, "complex_flag");
						boolean iscomplex_flag;
						if (complex_flag == 1) {
							iscomplex_flag = true;
						} else {
							iscomplex_flag = false;
						}
						// A combined package with a real sub-order finishes that part through
						// /main/order/one/off after confirmation. Any other result sends the user
						// to the waiting editor as above.
						if (iscomplex_flag && main_order_id != null && order_id != 0) {
							int complex_flagtmp = JSONUtil.getInt(jotmp, "complex_flag");
							if (complex_flagtmp == 1) {
								new AlertDialog(context).builder().setTitle("温馨提示")
										.setMsg("是否完成本次消费？").setPositiveButton("确认", new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Map<String, Object> par = UserDataUtils.getPar();
												par.put("shop_id", shop_id);
												par.put("order_id", order_id);
												par.put("flag", JSONUtil.getInt(jo, "flag"));
												par.put("order_way", JSONUtil.getInt(jo, "order_way"));
												par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
												String url = "/main/order/one/off";
												par.put("main_order_id", main_order_id);
												par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
												DhNet dhNet = BaseActivity.getDhNet(context,
														ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
												dhNet.doPostInDialog(new NetCallBack(context) {
													@Override
													public void doInUI(Response response, Integer transfer) {
														super.doInUI(response, transfer);
														if (response.isSuccess()) {
															if (callback != null) {
																callback.callback();
															}
															StaffCardStatDetailBak.toJumCmp((BaseActivity) context,
																	response.jSONObj(), shop_id, order_id);
														} else {
															BaseActivity.toast("立即消费失败");
														}
													}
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
												BaseActivity.toast("请输入6位支付密码");
											} else {
												dialog.dismiss();
												JSONUtil.getInt(jo, "card_type").intValue();
												passwdstr = Md5Util.getMd5(passwdstr);
												Map<String, Object> par = UserDataUtils.getPar();
												par.put("shop_id", shop_id);
												par.put("order_way", JSONUtil.getInt(jo, "order_way"));
												par.put("order_accesstoken",
														JSONUtil.getString(jo, "order_accesstoken"));
												par.put("order_id", order_id);
												par.put("flag", JSONUtil.getInt(jo, "flag"));
												par.put("send_flag", isSendSms ? 1 : 0);
												par.put("card_pwd", passwdstr);
												int complex_flagtmp = JSONUtil.getInt(jo, "complex_flag");
												// 组合卡请求不同的url
												String url = "/custom/order/off";
												if (complex_flagtmp == 1) {
													url = "/main/order/one/off";
													par.put("main_order_id", main_order_id);
													par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
												}
												DhNet dhNet = BaseActivity.getDhNet(context,
														ConstUrl.get(url, ConstUrl.TYPE.SHOP_CLIENT), par);
												dhNet.doPostInDialog(new NetCallBack(context) {
													@Override
													public void doInUI(Response response, Integer transfer) {
														super.doInUI(response, transfer);
														if (response.isSuccess()) {
															if (callback != null) {
																callback.callback();
															}
															StaffCardStatDetailBak.toJumCmp((BaseActivity) context,
																	response.jSONObj(), shop_id, order_id);
															Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
														} else if (response.code == 300) {
															BaseActivity.toast("次卡次数不足");
														} else if (response.code == 301) {
															BaseActivity.toast("储值卡余额不足");
														} else if (response.code == 503) {
															BaseActivity.toast("密码错误");
														} else {
															BaseActivity.toast("操作失败");
														}
													}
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
									StaffCardStatDetailBak.alertIsCmpDialog(context, jo, shop_id, order_id,
											main_order_id, callback);
								}
							}
						} else {
							// Same editor routing as the no-combined-id case, used when the
							// fetched info is not a finishable combined part.
							int info_type = JSONUtil.getInt(jo, "info_type");
							if (info_type == 0) {
								StaffSingleCostProductWaitEdit.startActivity(context, order_id, shop_id);
							} else {
								StaffFirstCostProductWaitEdit.startActivity(context, order_id, shop_id);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Finish for online-paid orders: the code typed into the dialog is sent unhashed as order_sms,
	 * and complex_flag 1 switches to the combined one-part endpoint. Success runs the callback,
	 * opens the result page and notifies the staff list; 503 shows a wrong-password message.
	 */
	private static void alert9Password2Cmp(Context context,JSONObject jo,int shop_id,int order_id,String main_order_id,PayCallGBack callback){
		// The extra true argument selects the dialog's alternate mode, the same one used by the
		// start flow below.
		final PayPassInputDialog dialog = new PayPassInputDialog(context,true);
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Map<String,Object> par=UserDataUtils.getPar();
				par.put("shop_id", shop_id);
				par.put("order_id", order_id);
				par.put("flag", JSONUtil.getInt(jo,"flag"));
				par.put("order_way" , JSONUtil.getInt(jo,"order_way"));
				par.put("order_accesstoken" , JSONUtil.getString(jo,"order_accesstoken"));
				par.put("order_sms" , dialog.getPasswdStr());
				int complex_flagtmp=JSONUtil.getInt(jo,"complex_flag");
				String url="/custom/order/off";
				if(complex_flagtmp==1){
					url="/main/order/one/off";
					par.put("main_order_id" , main_order_id);
					par.put("staff_id" , UserDataUtils.getInstance().getstaff_id());
				}
				DhNet dhNet=getDhNet(context,ConstUrl.get(url , ConstUrl.TYPE.SHOP_CLIENT),par);

				dhNet.doPostInDialog(new NetCallBack(context) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if(response.isSuccess()){
							if(callback!=null){
								callback.callback();
							}
							toJumCmp((BaseActivity) context,response.jSONObj(),shop_id,order_id);
							Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
						}else if(response.code==503){
							toast("密码错误");
						}else
						{
							toast("立即消费失败");
						}
					}

				});
			}
		});
		// Cancel has no action; whether the dialog closes depends on PayPassInputDialog itself.
		dialog.setNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		dialog.show();
	}
	/**
	 * Start for online-paid booked care: the entered code goes as order_sms to
	 * /custom/order/start, and success runs the callback and notifies the staff list.
	 */
	private static void alert9Password2Begin(Context context,JSONObject jo,int shop_id,int order_id,PayCallGBack callback){
		final PayPassInputDialog dialog = new PayPassInputDialog(context,true);
		dialog.setPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Map<String,Object> par=UserDataUtils.getPar();
				par.put("shop_id", shop_id);
				par.put("order_id", order_id);
				par.put("order_accesstoken" , JSONUtil.getString(jo,"order_accesstoken"));
				par.put("order_sms" , dialog.getPasswdStr());
				DhNet dhNet=getDhNet(context,ConstUrl.get("/custom/order/start" , ConstUrl.TYPE.SHOP_CLIENT),par);
				dhNet.doPostInDialog(new NetCallBack(context) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if(response.isSuccess()){
							if(callback!=null){
								callback.callback();
							}
							Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
						}else
						{
							toast("立即消费失败");
						}
					}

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
	//开始服务的操作提取
	public  static void dealCmpLogic(final Context context,final int order_id,final String main_order_id,final PayCallGBack callback){
		// Entry for other screens. With a combined id and a real order id, the order info is
		// fetched and then dispatched to dealBtnLogic.
		if(main_order_id!=null){
			if(order_id!=0){
				Map<String,Object> par=UserDataUtils.getPar();
				final int shop_id=UserDataUtils.getInstance().getShop_id();
				par.put("order_id", order_id);
				par.put("shop_id" , shop_id);
				DhNet dhNet=getDhNet(context,ConstUrl.get("/custom/order/info" , ConstUrl.TYPE.SHOP_CLIENT),par);

				dhNet.doPostInDialog(new NetCallBack(context) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if(response.isSuccess()){
							StaffCardStatDetailBak.dealBtnLogic(context,response.jSONObj(),order_id,shop_id, main_order_id,callback);
						}
					}

				});
			}else{
				final int shop_id=UserDataUtils.getInstance().getShop_id();
				// A combined id with order_id 0 dispatches with no JSON, which makes dealBtnLogic
				// settle the whole combined order.
				StaffCardStatDetailBak.dealBtnLogic(context,null,order_id,shop_id, main_order_id,callback);
			}

		}else
		{
			// Without a combined id the order info is fetched first; a failure shows the server
			// message instead of dispatching.
			Map<String,Object> par=UserDataUtils.getPar();
			final int shop_id=UserDataUtils.getInstance().getShop_id();
			par.put("order_id", order_id);
			par.put("shop_id" , shop_id);
			DhNet dhNet=getDhNet(context,ConstUrl.get("/custom/order/info" , ConstUrl.TYPE.SHOP_CLIENT),par);
			dhNet.doPostInDialog(new NetCallBack(context) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if(response.isSuccess()){
						StaffCardStatDetailBak.dealBtnLogic(context,response.jSONObj(),order_id,shop_id, main_order_id,callback);
					}else{
						toast(response.msg);
					}
				}

			});
		}
	}

	//开始服务的操作提取
	public  static void dealCmpLogic(final Context context,final int order_id){
		// Fetches the order and dispatches it with neither a combined id nor a callback; a failed
		// fetch does nothing visible beyond the base callback.
		Map<String,Object> par=UserDataUtils.getPar();
		final int shop_id=UserDataUtils.getInstance().getShop_id();
		par.put("order_id", order_id);
		par.put("shop_id" , shop_id);
		DhNet dhNet=getDhNet(context,ConstUrl.get("/custom/order/info" , ConstUrl.TYPE.SHOP_CLIENT),par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){

					StaffCardStatDetailBak.dealBtnLogic(context,response.jSONObj(),order_id,shop_id);
				}
			}

		});
	}
	/**
	 * Fetches the order and routes payment by info_type: 0 single-cost editor, 1 first-cost
	 * editor, 2 the card finish flow in dealBtnLogic, 3 StaffSaveCardSub. Other types do nothing.
	 */
	public static void goPay(final Context context,final int order_id){
		final int shop_id=UserDataUtils.getInstance().getShop_id();
		Map<String,Object> par=UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id" , shop_id);
		DhNet dhNet=getDhNet(context,ConstUrl.get("/custom/order/info" , ConstUrl.TYPE.SHOP_CLIENT),par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					JSONObject jotmp=response.jSONObj();
					int info_type= JSONUtil.getInt(jotmp,"info_type");
					if(info_type==0){//单次
						StaffSingleCostProductWaitEdit.startActivity(context,order_id, shop_id);
					}else if(info_type==1){//两次消费
						StaffFirstCostProductWaitEdit.startActivity(context,order_id, shop_id);
					}else if(info_type==2){
						// Card orders get an empty callback, so nothing is reloaded after
						// finishing except through the result-page jump.
						StaffCardStatDetailBak.dealBtnLogic(context,
								jotmp,order_id,shop_id,
								new PayCallGBack() {
									public void callback() {
									}
								});
					}else if(info_type==3){//存卡
						StaffSaveCardSub.startActivity(context,order_id, shop_id);
					}
				}
			}

		});
	}
	/**
	 * Same routing as the overload above, but card orders pass the caller's callback on to
	 * dealBtnLogic.
	 */
	public static void goPay(final Context context,final int order_id,final PayCallGBack callGBack){
		final int shop_id=UserDataUtils.getInstance().getShop_id();
		Map<String,Object> par=UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id" , shop_id);
		DhNet dhNet=getDhNet(context,ConstUrl.get("/custom/order/info" , ConstUrl.TYPE.SHOP_CLIENT),par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					JSONObject jotmp=response.jSONObj();
					int info_type= JSONUtil.getInt(jotmp,"info_type");
					if(info_type==0){//单次
						StaffSingleCostProductWaitEdit.startActivity(context,order_id, shop_id);
					}else if(info_type==1){//两次消费
						StaffFirstCostProductWaitEdit.startActivity(context,order_id, shop_id);
					}else if(info_type==2){
						StaffCardStatDetailBak.dealBtnLogic(context,
								jotmp,order_id,shop_id,callGBack);
					}else if(info_type==3){//存卡
						StaffSaveCardSub.startActivity(context,order_id, shop_id);
					}
				}
			}

		});
	}
	/**
	 * Instance variant that works on this page's fields: single-cost orders open their editor,
	 * first-cost orders paid online use the code dialog, and card orders go to payPasswordDialog.
	 */
	private void dealCmpLogic(JSONObject jo){
		final int order_way= JSONUtil.getInt(jo,"order_way");
		final int flag=JSONUtil.getInt(jo,"flag");
		int info_type= JSONUtil.getInt(jo,"info_type");

		if(info_type==0){//单次
			StaffSingleCostProductWaitEdit.startActivity(getBaseActivity(),order_id, shop_id);
		}else if(info_type==1){//两次消费
			//order_way 为 5 或 6 时,输入密码后直接开始或完成消费
			if(order_way==5||order_way==6){
				// For first-cost orders paid online, the typed code goes unhashed as order_sms.
				// Item flag 0 starts the service; flag 1 finishes it and opens the result page.
				final PayPassInputDialog dialog = new PayPassInputDialog(getBaseActivity(),true);
				dialog.setPositiveListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// flag 0 posts /custom/order/start; success reloads and notifies the staff
						// list under both keys.
						if(flag==0){
							Map<String,Object> par=UserDataUtils.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", order_id);
							par.put("order_accesstoken" , JSONUtil.getString(jo,"order_accesstoken"));
							par.put("order_sms" , dialog.getPasswdStr());
							DhNet dhNet=getDhNet(ConstUrl.get("/custom/order/start" , ConstUrl.TYPE.SHOP_CLIENT),par);
							dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
								@Override
								public void doInUI(Response response, Integer transfer) {
									super.doInUI(response, transfer);
									if(response.isSuccess()){
										Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
										reflesh();
										Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
									}else
									{
										toast("立即消费失败");
									}
								}

							});
						}else if(flag==1){
							// flag 1 posts /custom/order/off; success reloads, then jumps to the
							// result page, which finishes this activity.
							Map<String,Object> par=UserDataUtils.getPar();
							par.put("shop_id", shop_id);
							par.put("order_id", order_id);
							par.put("flag", JSONUtil.getInt(jo,"flag"));
							par.put("order_way" , JSONUtil.getInt(jo,"order_way"));
							par.put("order_accesstoken" , JSONUtil.getString(jo,"order_accesstoken"));
							par.put("order_sms" , dialog.getPasswdStr());
							DhNet dhNet=getDhNet(ConstUrl.get("/custom/order/off" , ConstUrl.TYPE.SHOP_CLIENT),par);
							dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
								@Override
								public void doInUI(Response response, Integer transfer) {
									super.doInUI(response, transfer);
									if(response.isSuccess()){
										reflesh();
										toJumCmp(getBaseActivity(),response.jSONObj(),shop_id,order_id);
										Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
									}else
									{
										toast("立即消费失败");
									}
								}

							});
						}
					}
				});
				dialog.setNegativeListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
				dialog.show();
			}
			else
				StaffFirstCostProductWaitEdit.startActivity(getBaseActivity(),order_id, shop_id);
		}else if(info_type==2){
			// Card orders read pwd_flag from the field jo, so this relies on initTop having stored
			// the same order.
			payPasswordDialog();
		}
	}
	/**
	 * Asks for the card password when the field jo has pwd_flag 1, otherwise for a plain
	 * confirmation with an SMS choice. Either way the finish goes to toFinish. The wrong-password
	 * branch of toFinish calls this again to retry.
	 */
	private void payPasswordDialog(){
		if(JSONUtil.getInt(jo,"pwd_flag")==1){
			final PayPassInputDialog dialog = new PayPassInputDialog(getBaseActivity());
			dialog.setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					String passwdstr=dialog.getPasswdStr();
					boolean isSendSms=dialog.getIsSendSms();
					// Exactly six characters after trimming are accepted. The dialog is dismissed
					// before the check, so a short entry closes it and only shows a hint.
					if(passwdstr.trim().length()!=6){
						toast("请输入6位支付密码");
					}else{
						toFinish(passwdstr,isSendSms);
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
		}else{
			final PayWaitCmpDialog dialog = new PayWaitCmpDialog(getBaseActivity());
			dialog.setTitle("完成本次消费?");
			dialog.setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isSendSms=dialog.isSmsCheck();
					toFinish(null,isSendSms);
				}
			});
			dialog.setNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	}
	/**
	 * Posts /custom/order/off for this page's order. A password, if given, is added as its MD5,
	 * and send_flag is 1 when the SMS box was ticked.
	 */
	private void toFinish(String passwdstr,boolean isSendSms){
		final int cardType=JSONUtil.getInt(jo,"card_type");
		Map<String,Object> par=UserDataUtils.getPar();
		par.put("shop_id", shop_id);

		par.put("order_way" , JSONUtil.getInt(jo,"order_way"));
		par.put("order_accesstoken" , JSONUtil.getString(jo,"order_accesstoken"));
		par.put("order_id", order_id);
		par.put("flag", JSONUtil.getInt(jo,"flag"));

		par.put("send_flag", isSendSms?1:0);
		// A null password omits card_pwd entirely, which is how the no-password confirm path calls
		// it.
		if(passwdstr!=null){

			par.put("card_pwd", Md5Util.getMd5(passwdstr));
		}
		DhNet dhNet=getDhNet(ConstUrl.get("/custom/order/off" , ConstUrl.TYPE.SHOP_CLIENT),par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// Reloads and then jumps; the jump finishes this activity because the context is
				// this class.
				if(response.isSuccess()){
					reflesh();
					toJumCmp(getBaseActivity(),response.jSONObj(),shop_id,order_id);
					Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
				}else
				{
					// 300 and 301 report too few uses or too low a balance. 503 opens a dialog
					// whose retry button reopens payPasswordDialog. Other failures show a generic
					// request failure.
					if(response.code==300){
						toast("次卡次数不足");
					}else if(response.code==301){
						toast("储值卡余额不足");
					}else if(response.getCode()==503){
						final AlertDialog dialog = new AlertDialog(getBaseActivity()).builder();
						dialog.setTitle("密码错误") .setMsg("若忘记密码，请到云管理系统修改")
								.setPositiveButton("重新输入", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										payPasswordDialog();
										dialog.dismiss();
									}
								}) .setNegativeButton("取消", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}).show();
					}
					else toast("请求失败");
				}
			}

		});
	}
	/**
	 * Opens the single-order result page. The bean is filled from the finish response and
	 * registered before the activity starts. from_type is set to 1 only when info_type is not 2,
	 * so card orders keep the bean's default.
	 */
	private static void toJumCmp(BaseActivity context,JSONObject jotmp,int shop_id,int order_id){


		ConsumeOrderBean msg=new ConsumeOrderBean();
		msg.shop_id=shop_id;
		msg.order_id=order_id;
		float pay_reward= JSONUtil.getFloat(jotmp,"pay_reward");
		msg.pay_reward=pay_reward;
		msg.comment_reward= JSONUtil.getFloat(jotmp,"comment_reward");
		msg.share_reward= JSONUtil.getFloat(jotmp,"share_reward");
		msg.boss_count= JSONUtil.getInt(jotmp,"boss_count");
		msg.boss_money= JSONUtil.getFloat(jotmp,"boss_money");
		msg.boss_reward= JSONUtil.getFloat(jotmp,"boss_reward");
		Intent intent=new Intent(context, StaffFirstCostCmpSub.class);
		if(JSONUtil.getInt(jotmp,"info_type")!=2){
			msg.from_type=1;
		}
		// putExtras is keyed by target class and name, so the result page must read "DATA_OBJ"
		// under StaffFirstCostCmpSub.
		putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
		context.startActivity(intent);
		// Only this detail page is closed after the jump; other calling screens stay open
		// underneath.
		if(context instanceof StaffCardStatDetailBak){
			context.finish();
		}
	}
	/**
	 * Like toJumCmp, but for one part of a combined package: it also copies main_order_id from the
	 * response and uses from_type 8 when info_type is not 2.
	 */
	private static void toJumCmpMainOne(BaseActivity context,JSONObject jotmp,int shop_id,int order_id){


		ConsumeOrderBean msg=new ConsumeOrderBean();
		msg.shop_id=shop_id;
		msg.order_id=order_id;
		float pay_reward= JSONUtil.getFloat(jotmp,"pay_reward");
		msg.pay_reward=pay_reward;
		msg.comment_reward= JSONUtil.getFloat(jotmp,"comment_reward");
		msg.share_reward= JSONUtil.getFloat(jotmp,"share_reward");
		msg.boss_count= JSONUtil.getInt(jotmp,"boss_count");
		msg.boss_money= JSONUtil.getFloat(jotmp,"boss_money");
		msg.boss_reward= JSONUtil.getFloat(jotmp,"boss_reward");
		msg.main_order_id= JSONUtil.getString(jotmp,"main_order_id");
		Intent intent=new Intent(context, StaffFirstCostCmpSub.class);
		if(JSONUtil.getInt(jotmp,"info_type")!=2){
			msg.from_type=8;
		}
		putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
		context.startActivity(intent);
		if(context instanceof StaffCardStatDetailBak){
			context.finish();
		}
	}
	/**
	 * Result page for a whole combined order with from_type 5, using the combined id passed in
	 * rather than one from the response.
	 */
	private static void toJumCmpMain(BaseActivity context,JSONObject jotmp,int shop_id,String main_order_id){


		ConsumeOrderBean msg=new ConsumeOrderBean();
		msg.shop_id=shop_id;
		msg.main_order_id=main_order_id;
		float pay_reward= JSONUtil.getFloat(jotmp,"pay_reward");
		msg.pay_reward=pay_reward;
		msg.comment_reward= JSONUtil.getFloat(jotmp,"comment_reward");
		msg.share_reward= JSONUtil.getFloat(jotmp,"share_reward");
		msg.boss_count= JSONUtil.getInt(jotmp,"boss_count");
		msg.boss_money= JSONUtil.getFloat(jotmp,"boss_money");
		msg.boss_reward= JSONUtil.getFloat(jotmp,"boss_reward");

		Intent intent=new Intent(context, StaffFirstCostCmpSub.class);
		msg.from_type=5;
		putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
		context.startActivity(intent);
		if(context instanceof StaffCardStatDetailBak){
			context.finish();
		}
	}
	
	/**
	 * Maps a payment-way code to its display name, e.g. -1 card, 0 cash, 5 and 6 the two online
	 * ways; any other code gives an empty string.
	 */
	private String getOrder_way(int order_way) {
		String method = "";
		switch (order_way) {
		case -1:
			method = "卡项支付";
			break;
		case 0:
			method = "现金";
			break;
		case 1:
			method = "信用卡";
			break;
		case 2:
			method = "借记卡";
			break;
		case 3:
			method = "其他";
			break;
		case 4:
			method = "退款记录";
			break;
		case 5:
			method = "支付宝支付";
			break;
		case 6:
			method = "微信支付";
			break;
		}
		return method;
	}
	/**
	 * Teardown order: events are unregistered, flagExit stops MyHandle, thisInstance is cleared
	 * for the static helpers, and the care ticker is removed and nulled so a queued tick does not
	 * re-post.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventInjectUtil.unInject(this);
		flagExit=true;
		thisInstance=null;
		if (tv_msgtimelong != null && runroop != null)
			tv_msgtimelong.removeCallbacks(runroop);
		runroop = null;
	}

	/**
	 * Reloads only when the saved note belongs to this order. Notes for other orders are ignored
	 * but the event is still acknowledged by returning true.
	 */
	@OnEvent(name = "REMARKADD_ADD_EVEN_INT", onBefore = false, ui = true, autoUnRegist = true)
	public boolean remark_add_even(int order_id) {
		if (order_id==this.order_id) {
			reflesh();
		}
		return true;
	}
	/**
	 * Runs one reload after another screen called setBack_reflesh_enable(true), then clears the
	 * flag so later resumes do not reload again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(back_reflesh_enable){
		reflesh();
		back_reflesh_enable=false;
		}
	}
	
	/**
	 * Lets other screens close the live detail page; with none alive it does nothing.
	 */
	public static void finishForce(){
		if(thisInstance!=null){
			thisInstance.finish();
		}
	}
	
	/**
	 * Each message shows the service time as days, hours, minutes and seconds in tv_paymoney,
	 * followed by the item time limit in minutes, and posts itself again one second later until
	 * flagExit is set. The start and service dates are parsed from jo only on the first message.
	 */
	private class MyHandle extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			long day;
			long hour;
			long min;
			long s;
			// Dates are parsed only while dateTmStart is null; a parse failure is printed and
			// leaves longStart at its previous value.
			if(dateTmStart==null){
				try {
					String start = JSONUtil.getString(jo, "start_time");//施工开始时间
					dateTmStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(start);
					String service = JSONUtil.getString(jo, "service_time");//结单服务时间
					dateTmService = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(service);
					longStart=dateTmService.getTime()-dateTmStart.getTime();//毫秒间隔
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// One second is added before formatting, so the first message already shows the span
			// plus one second.
			longStart += 1000;
			if(!flagExit){//还继续
				// Example: longStart 90061000 ms gives day 1, hour 25 - 24 = 1, min 1501 - 1440 -
				// 60 = 1, s 90061 - 86400 - 3600 - 60 = 1, shown as day, then hours, minutes and
				// seconds via Utils.addPreSero.
				day = longStart / (24 * 60 * 60 * 1000);  
				hour = (longStart / (60 * 60 * 1000) - day * 24);  
				min = ((longStart / (60 * 1000)) - day * 24 * 60 - hour * 60);  
				s = (longStart / 1000 - day * 24 * 60 * 60 - hour * 60 * 60  
						- min * 60);
				String leftTime;
				// The day part is added only when at least one full day has passed; otherwise the
				// text is just hours, minutes and seconds.
				if(day>0){
				leftTime = Utils.addPreSero(day) + "天" + Utils.addPreSero(hour) + ":" + Utils.addPreSero(min) + ":" + Utils.addPreSero(s);
				}else{
				leftTime = Utils.addPreSero(hour) + ":" + Utils.addPreSero(min) + ":" + Utils.addPreSero(s);
				}
				ViewUtil.bindView(findViewById(R.id.tv_paymoney), "护理耗时："+leftTime+"\r\n项目时限："+JSONUtil.getString(jo, "item_time")+"分钟");
				// Next tick in one second; initTop removes pending ticks with the same what value
				// on every render.
				handle.sendEmptyMessageDelayed(100, 1000l);
			}else{
				handle.removeMessages(100);
			}
		}
	}
	
	/**
	 * Request code 600 is the only one handled; any screen started with that code reloads this
	 * order when it returns.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==600){
			reflesh();
		}
	}
}
