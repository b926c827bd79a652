/*
 * Drives a cashier screen for opening a card. It takes a SendDataEntity and a PayCallBack stored
 * by startActivity, shows the customer, card, gift and amount details, and lets the user pick one
 * of five payment rows. The chosen row is kept only as which check-mark TextView is visible;
 * dealOrderWay turns that into order_way just before doPost. doPost sends the order to
 * "/custom/open/card". On success it reports true to the callback, then passes a message object to
 * StaffPayWait (order_way 5), StaffPayWaitWx (6) or StaffFirstCostCmpSub (any other value) and
 * finishes. On failure it shows a toast and reports false.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.TreeOperator;
import cn.oblevio.shop.entity.order.ConsumeOrderBean;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.PayWaitCmpDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * Implements OnClickListener so that all five payment rows share onClick, which moves the visible
 * check mark between them.
 */
public class StaffMainPayWaitForCard extends BaseActivity implements
		OnClickListener {

	/**
	 * May be null; every call site checks it before calling onResult.
	 */
	private PayCallBack call_back;
	/**
	 * DATA_KEY and CALL_BACK_KEY are used with putExtras in startActivity and with getExtras in
	 * onCreate, both keyed by this class.
	 */
	private static final String DATA_KEY = "DATA_KEY";
	private static final String CALL_BACK_KEY = "CALL_BACK_KEY";
	/**
	 * Kept as a field so the remark callback can refresh the shown note after the user edits it.
	 */
	private TextView tv_cardNote;
	private float pre_money_this;
	/**
	 * Set to the pay money in the order_way 6 branch of doPost and sent there as ERWEIMA_PRICE;
	 * the offline branch copies this field into its message.
	 */
	private float pre_money;
	// 选择支付方式
	private static final int ORDER_WAY_NO_SEL = -10;

	private boolean isSendPasswdFlag;
	

	/**
	 * These check marks hold the payment selection: after onClick exactly one of them is VISIBLE,
	 * and dealOrderWay reads that visibility back.
	 */
	private TextView check_paywx, check_payappplaiy, check_paycard,
			check_paymoney, check_paysavecard;
	/**
	 * Refreshed from UserDataUtils on each successful post, before the message objects are built.
	 */
	private int shop_id;
	private JSONObject joresponse;
	/**
	 * The entity passed in by startActivity; this screen writes order_way, send_flag and
	 * order_note back into it, and the callback receives the same object.
	 */
	private SendDataEntity sendData;

	/**
	 * Carries the order and display fields; doPost copies most of them into the request and the
	 * success branches copy some into the next screen's message.
	 */
	public static class SendDataEntity {

		public List<JSONObject> getOrder_exs_data() {
			return order_exs_data;
		}

		public void setOrder_exs_data(List<JSONObject> order_exs_data) {
			this.order_exs_data = order_exs_data;
		}

		private List<JSONObject> order_exs_data;
		/**
		 * Must hold an integer string, because each success branch calls Integer.parseInt on it
		 * and a non-numeric value throws NumberFormatException there.
		 */
		private String custom_id;
		/**
		 * Also parsed with Integer.parseInt on success; the parsed value replaces the shop id read
		 * from UserDataUtils in the message.
		 */
		private String shop_id;
		private String date;
		private String cardType;
		private String order_exs;
		private String card_type_id;
		private float pay_money;
		/**
		 * A value of 1 switches initContentView to the deposit layout; the value is also posted as
		 * "flag" and copied into the message as flag or dinjin_flag.
		 */
		private int flag;
		private float human_cost;
		private String img_url2;
		private int presentation_count;
		private float give_dingjing;

		public int getSend_flag() {
			return send_flag;
		}

		public void setSend_flag(int send_flag) {
			this.send_flag = send_flag;
		}

		/**
		 * Package-private tree of selected items, read by
		 * TreeOperator.isSelectedNodeAnyOneTimeless and passed to StaffDonateShowItem.
		 */
		MassageNode rootNode;
		private String custom_name;
		private String custom_mobile;
		private String give_item_num;
		private int give_use_num;
		private float give_money;
		/**
		 * Posted under the request key "order_money", not under its own name.
		 */
		private String card_money;
		private String from_staff;
		private String card_name;
		private String cardex_stored;
		private String card_preferential_ex;
		private String card_store_money;
		private String custom_cardex;
		private String staff_id;
		/**
		 * Written by doPost from the activity's order_way right before the request is built.
		 */
		private int order_way;
		private String order_note;
		// 发送短信
		private int send_flag;
		private String order_exs_withstaffname;
		private StaffFromStaffList.InnerDataEntity order_exs_inner_data;
		

		public void setGive_use_num(int give_use_num) {
			this.give_use_num = give_use_num;
		}

		public String getOrder_exs_withstaffname() {
			return order_exs_withstaffname;
		}

		public void setOrder_exs_withstaffname(String order_exs_withstaffname) {
			this.order_exs_withstaffname = order_exs_withstaffname;
		}

		public StaffFromStaffList.InnerDataEntity getOrder_exs_inner_data() {
			return order_exs_inner_data;
		}

		public void setOrder_exs_inner_data(
				StaffFromStaffList.InnerDataEntity order_exs_inner_data) {
			this.order_exs_inner_data = order_exs_inner_data;
		}

		public float getGive_dingjing() {
			return give_dingjing;
		}

		public void setGive_dingjing(float give_dingjing) {
			this.give_dingjing = give_dingjing;
		}

		public String getCardType() {
			return cardType;
		}

		public void setCardType(String cardType) {
			this.cardType = cardType;
		}

		public String getCustom_name() {
			return custom_name;
		}

		public void setCustom_name(String custom_name) {
			this.custom_name = custom_name;
		}

		public String getCustom_mobile() {
			return custom_mobile;
		}

		public void setCustom_mobile(String custom_mobile) {
			this.custom_mobile = custom_mobile;
		}

		public String getGive_item_num() {
			return give_item_num;
		}

		public void setGive_item_num(String give_item_num) {
			this.give_item_num = give_item_num;
		}

		public float getGive_money() {
			return give_money;
		}

		public void setGive_money(float give_money) {
			this.give_money = give_money;
		}

		public String getCard_money() {
			return card_money;
		}

		public void setCard_money(String card_money) {
			this.card_money = card_money;
		}

		public String getFrom_staff() {
			return from_staff;
		}

		public MassageNode getRootNode() {
			return rootNode;
		}

		public void setRootNode(MassageNode rootNode) {
			this.rootNode = rootNode;
		}

		public void setFrom_staff(String from_staff) {
			this.from_staff = from_staff;
		}

		public String getOrder_exs() {
			return order_exs;
		}

		public void setOrder_exs(String order_exs) {
			this.order_exs = order_exs;
		}

		public String getCard_name() {
			return card_name;
		}

		public void setCard_name(String card_name) {
			this.card_name = card_name;
		}

		public String getCardex_stored() {
			return cardex_stored;
		}

		public void setCardex_stored(String cardex_stored) {
			this.cardex_stored = cardex_stored;
		}

		public String getCustom_cardex() {
			return custom_cardex;
		}

		public void setCustom_cardex(String custom_cardex) {
			this.custom_cardex = custom_cardex;
		}

		public String getStaff_id() {
			return staff_id;
		}

		public void setStaff_id(String staff_id) {
			this.staff_id = staff_id;
		}

		public String getCard_store_money() {
			return card_store_money;
		}

		public void setCard_store_money(String card_store_money) {
			this.card_store_money = card_store_money;
		}

		public String getCard_preferential_ex() {
			return card_preferential_ex;
		}

		public void setCard_preferential_ex(String card_preferential_ex) {
			this.card_preferential_ex = card_preferential_ex;
		}

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getCustom_id() {
			return custom_id;
		}

		public void setCustom_id(String custom_id) {
			this.custom_id = custom_id;
		}

		public String getShop_id() {
			return shop_id;
		}

		public void setShop_id(String shop_id) {
			this.shop_id = shop_id;
		}

		public String getCard_type_id() {
			return card_type_id;
		}

		public void setCard_type_id(String card_type_id) {
			this.card_type_id = card_type_id;
		}

		public float getPay_money() {
			return pay_money;
		}

		public void setPay_money(float pay_money) {
			this.pay_money = pay_money;
		}

		public int getFlag() {
			return flag;
		}

		public void setFlag(int flag) {
			this.flag = flag;
		}

		public int getOrder_way() {
			return order_way;
		}

		public void setOrder_way(int order_way) {
			this.order_way = order_way;
		}

		public String getOrder_note() {
			return order_note;
		}

		public void setOrder_note(String order_note) {
			this.order_note = order_note;
		}

		public float getHuman_cost() {
			return human_cost;
		}

		public void setHuman_cost(float human_cost) {
			this.human_cost = human_cost;
		}

		public String getImg_url2() {
			return img_url2;
		}

		public void setImg_url2(String img_url2) {
			this.img_url2 = img_url2;
		}

		public int getPresentation_count() {
			return presentation_count;
		}
		
		public int getGive_use_num(){
			return give_use_num;
		}

		public void setPresentation_count(int presentation_count) {
			this.presentation_count = presentation_count;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initContentView dereferences sendData right away, so the activity has to be opened
		// through startActivity, which stores it first.
		sendData = (SendDataEntity) getExtras(DATA_KEY);
		call_back = (PayCallBack) getExtras(CALL_BACK_KEY);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_staff_main_wait_pay_forcard);
		setTitle("收银台");
		initContentView();
	}

	/**
	 * Each payment row gets this activity as listener, its check mark as tag and a place in
	 * comtmp; all five must be registered before onClick(ly_paymoney) near the end selects the
	 * default.
	 */
	private void initContentView() {
		check_paywx = (TextView) findViewById(R.id.check_paywx);
		check_payappplaiy = (TextView) findViewById(R.id.check_payappplaiy);
		check_paycard = (TextView) findViewById(R.id.check_paycard);
		check_paymoney = (TextView) findViewById(R.id.check_paymoney);
		check_paysavecard = (TextView) findViewById(R.id.check_paysavecard);

		tv_cardNote = (TextView) findViewById(R.id.tv_cardNote);
		// 微信支付
		View ly_paywx = findViewById(R.id.ly_paywx);
		ly_paywx.setOnClickListener(this);
		// Membership in comtmp is what lets onClick show or hide this row's check mark.
		comtmp.add(ly_paywx);
		ly_paywx.setTag(check_paywx);
		View ly_payappplaiy = findViewById(R.id.ly_payappplaiy);
		ly_payappplaiy.setOnClickListener(this);
		comtmp.add(ly_payappplaiy);
		ly_payappplaiy.setTag(check_payappplaiy);
		// 刷卡支付
		View ly_paycard = findViewById(R.id.ly_paycard);
		ly_paycard.setOnClickListener(this);
		comtmp.add(ly_paycard);
		ly_paycard.setTag(check_paycard);
		// 收银台现金支付
		View ly_paymoney = findViewById(R.id.ly_paymoney);
		ly_paymoney.setOnClickListener(this);
		ly_paymoney.setTag(check_paymoney);
		comtmp.add(ly_paymoney);
		View ly_paysavecard = findViewById(R.id.ly_paysavecard);
		ly_paysavecard.setOnClickListener(this);
		ly_paysavecard.setTag(check_paysavecard);
		comtmp.add(ly_paysavecard);
		bv(findViewById(R.id.tv_name), sendData.getCustom_name());
		Utils.secretMobileWithView(findViewById(R.id.tv_mobile),
				sendData.getCustom_mobile());
		// The brackets around the masked mobile are shown only for a non-blank number; null or
		// whitespace-only hides both.
		if (sendData.getCustom_mobile() != null
				&& !sendData.getCustom_mobile().trim().equals("")) {
			findViewById(R.id.tv_mobile_left).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_mobile_right).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tv_mobile_left).setVisibility(View.GONE);
			findViewById(R.id.tv_mobile_right).setVisibility(View.GONE);
		}
		bv(findViewById(R.id.tv_cardName), sendData.getCard_name());
		bv(findViewById(R.id.tv_cardType), "(" + sendData.getCardType() + ")");
		bv(findViewById(R.id.tv_givemoneyNum), sendData.getGive_item_num());
		bv(findViewById(R.id.tv_givemoney), Float.valueOf(sendData.getGive_money()));
		bv(findViewById(R.id.tv_waitPay), Float.valueOf(sendData.getPay_money()));
		int presentation_count = sendData.getPresentation_count();
		boolean selectedNodeAnyOneTimeless = TreeOperator.isSelectedNodeAnyOneTimeless(sendData.getRootNode());
		
		TextView tv_presentation_count = (TextView) findViewById(R.id.tv_presentation_count);
		View show_presentation_count = findViewById(R.id.show_presentation_count);
		// INVISIBLE keeps the row's space in the layout. For example, a count of 3 shows "3" only
		// when isSelectedNodeAnyOneTimeless returns false; a count of 0 always hides it.
		if (presentation_count == 0||selectedNodeAnyOneTimeless) {
			show_presentation_count.setVisibility(View.INVISIBLE);
		} else {
			tv_presentation_count.setText(presentation_count + "");
			show_presentation_count.setVisibility(View.VISIBLE);
		}
		
		// An exact float compare: only a gift amount of exactly 0 removes the row, while 0.01
		// still shows it.
		if (sendData.getGive_money()==0){
			findViewById(R.id.ll_givemoney).setVisibility(View.GONE);
		}else{
			findViewById(R.id.ll_givemoney).setVisibility(View.VISIBLE);
		}
		bv(findViewById(R.id.tv_fromstaff), sendData.getFrom_staff());
		bv(findViewById(R.id.tv_cardmoney), sendData.getCard_money());
		bv(findViewById(R.id.tv_cardNote), sendData.getOrder_note());

		findViewById(R.id.ly_fromstaff).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Opens the staff list in show-only mode with mode value 7, using the
						// staff-name form of order_exs.
						StaffFromStaffList.startActvityShowOnly(
								getBaseActivity(),
								sendData.getOrder_exs_withstaffname(),
								7);
					}
				});
		findViewById(R.id.ly_giveMoney).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						StaffDonateShowItem.startActivity(getBaseActivity(),
								sendData.getRootNode());
					}
				});
		// The remark callback writes into sendData and tv_cardNote together, so the posted
		// order_note always matches what is shown.
		findViewById(R.id.ly_note).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String s = sendData.getOrder_note();
				RemarkAdd2.startActivity(getActivity(), s, "订单备注",
						new RemarkAdd2.TextBack() {

							@Override
							public void back(String text) {
								sendData.setOrder_note(text);
								tv_cardNote.setText(text);
							}
						});
			}
		});

		// order_way is computed first because the branch depends on it: ways 5 and 6 post at once
		// with isSendSms false, and every other way asks for confirmation, taking send_flag from
		// the dialog's SMS box.
		findViewById(R.id.tv_bt2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dealOrderWay();
				if (order_way == 5 || order_way == 6) {
					doPost(false);
				} else {
					// 是否发送信息的对话框
					final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(
							getBaseActivity());
					dialogcmp.setTitle("是否完成本次消费");

					dialogcmp.setPositiveListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							boolean isSendSms = dialogcmp.isSmsCheck();
							dialogcmp.isMassageMsgCheck();
							doPost(isSendSms);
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
		});

		View ll_online = findViewById(R.id.ll_online);
		// Deposit mode (flag 1) hides the online rows, labels the first amount as the deposit and
		// shows the deposit line instead of the amount-due line.
		if (sendData.getFlag() == 1) {
			ll_online.setVisibility(View.GONE);
			// Both branches preselect the cash row. Example: if the user submits without tapping a
			// row, dealOrderWay finds check_paymoney visible, sets order_way to 0 and the confirm
			// dialog opens.
			onClick(ly_paymoney);
			bv(findViewById(R.id.money_cost1desc), "定金金额");
			// String concatenation of the float, so a pay money of 128.5f shows as "￥128.5".
			bv(findViewById(R.id.money_cost1), "￥" + sendData.getPay_money());
			bv(findViewById(R.id.tv_dingjing), Float.valueOf(sendData.getGive_dingjing()));
			findViewById(R.id.ll_dingjing).setVisibility(View.VISIBLE);
			findViewById(R.id.ll_waitpay).setVisibility(View.GONE);
		} else {
			ll_online.setVisibility(View.VISIBLE);
			onClick(ly_paymoney);
			bv(findViewById(R.id.money_cost1desc), "应付金额");
			bv(findViewById(R.id.money_cost1), "￥" + sendData.getPay_money());
			bv(findViewById(R.id.tv_dingjing), "");
			findViewById(R.id.ll_dingjing).setVisibility(View.GONE);
			findViewById(R.id.ll_waitpay).setVisibility(View.VISIBLE);
		}

		// Fills the staff section of the content view from the order_exs data and the inner
		// entity.
		Utils.dealStaffFromViewNoOrderInfo(getContentView(),
				sendData.getOrder_exs_data(),
				sendData.getOrder_exs_inner_data());
	}

	/**
	 * Builds the gift summary from the tree's item count and available use count, and makes
	 * ly_giveItem open that same tree.
	 */
	private void bindZSItemView(final MassageNode rootNode) {
		bv(findViewById(R.id.tv_givemoneyNum), "已赠送"
				+ Utils.getRootNodeCount(rootNode) + "个项目,共可用"
				+ Utils.getAvailableNumrootNode(rootNode) + "次");
		findViewById(R.id.ly_giveItem).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						StaffDonateShowItem.startActivity(getBaseActivity(),
								rootNode);
					}
				});

	}

	/**
	 * Copies the current selection into sendData first so the posted params and the entity passed
	 * to the callback agree. getPar supplies the base map, and doPostInDialog posts it with
	 * request code 6.
	 */
	private void doPost(boolean isSendSms) {
		sendData.setOrder_way(order_way);
		sendData.setSend_flag(isSendSms ? 1 : 0);
		Map<String, Object> params = getPar();
		params.put("custom_id", sendData.getCustom_id());
		params.put("card_name", sendData.getCard_name());
		params.put("cardex_stored", sendData.getCardex_stored());
		params.put("custom_cardex", sendData.getCustom_cardex());
		params.put("staff_id", sendData.getStaff_id());
		params.put("card_store_money", sendData.getCard_store_money());
		params.put("card_preferential_ex", sendData.getCard_preferential_ex());
		params.put("date", sendData.getDate());
		params.put("shop_id", sendData.getShop_id());
		params.put("card_type_id", sendData.getCard_type_id());
		params.put("order_exs", sendData.getOrder_exs());
		params.put("order_money", sendData.getCard_money());
		params.put("pay_money", sendData.getPay_money());
		params.put("flag", sendData.getFlag());
		params.put("order_way", sendData.getOrder_way());
		params.put("order_note", sendData.getOrder_note());
		params.put("human_cost", sendData.getHuman_cost());
		// send_flag is posted only for the offline ways, matching the click handler, which skips
		// the dialog for 5 and 6.
		if (order_way != 5 && order_way != 6) {
			params.put("send_flag", sendData.getSend_flag());
		}
		doPostInDialog(getBaseActivity(), "/custom/open/card", 6, params,
				new DhNetCallBack() {

					@Override
					public void doInUi(Response response) {
						if (response.isSuccess()) {
							// The refresh event and the true callback run before any navigation,
							// so listeners see the result even though this screen finishes right
							// after.
							Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
							if (call_back != null) {
								call_back.onResult(sendData, true);
							}

							shop_id = UserDataUtils.getInstance().getShop_id();
							final JSONObject jotmp = response.jSONObj();
							// The same response fields fill a different message class for each of
							// the three next screens.
							if (order_way == 5) {
								// 支付宝支付
								Intent intent = new Intent(
										getApplicationContext(),
										StaffPayWait.class);
								intent.putExtra("URL_KEY",
										JSONUtil.getString(jotmp, "pay_url"));
								intent.putExtra("ORDER_NUM",
										JSONUtil.getString(jotmp, "order_num"));
								intent.putExtra("FROM_TYPE", 6);

								StaffPayWait.MsgData msg = new StaffPayWait.MsgData();

								msg.shop_id = shop_id;
								msg.order_id = JSONUtil.getInt(jotmp,
										"order_id");
								msg.from_type = 100;
								msg.pre_money = sendData.getPay_money();
								msg.pay_reward = JSONUtil.getFloat(jotmp,
										"pay_reward");
								msg.comment_reward = JSONUtil.getFloat(jotmp,
										"comment_reward");
								msg.share_reward = JSONUtil.getFloat(jotmp,
										"share_reward");
								msg.pay_reward = JSONUtil.getFloat(jotmp,
										"pay_reward");
								msg.boss_count = JSONUtil.getInt(jotmp,
										"boss_count");
								msg.boss_money = JSONUtil.getFloat(jotmp,
										"boss_money");
								msg.boss_reward = JSONUtil.getFloat(jotmp,
										"boss_reward");
								msg.jo = jotmp;

								JSONObject jot = new JSONObject();
								JSONUtil.put(jot, "custom_mobile",
										sendData.getCustom_mobile());
								JSONUtil.put(jot, "custom_name", sendData.getCustom_name());
								JSONUtil.put(jot, "img_url2", sendData.getImg_url2());
								JSONUtil.put(jot, "custom_id", sendData.getCustom_id());

								msg.jotmp = jot;
								// This overrides the shop id just read from UserDataUtils with the
								// value parsed from the entity.
								msg.custom_id = Integer.parseInt(sendData
										.getCustom_id());
								msg.shop_id = Integer.parseInt(sendData
										.getShop_id());
								msg.card_id = JSONUtil.getInt(jotmp, "card_id");

								msg.pwd_flag = JSONUtil.getInt(jotmp,
										"pwd_flag");
								msg.flag = sendData.getFlag();
								// The literal comparison is null-safe, so a null card type gives
								// "0".
								if ("储值卡".equals(sendData.getCardType())) {
									msg.card_type = "1";
								} else {
									msg.card_type = "0";
								}
								// Set to 1 in all three branches.
								msg.is_opencard = 1;

								// The message goes through the static putExtras keyed by the
								// target class, not through the Intent, so it has to be stored
								// before startActivity; finish takes this screen off the back
								// stack.
								putExtras(StaffPayWait.class, "DATA_OBJ",
										msg);
								startActivity(intent);
								finish();
							} else if (order_way == 6) {
								// 微信支付
								Intent intent = new Intent(
										getApplicationContext(),
										StaffPayWaitWx.class);
								StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
								msg.shop_id = shop_id;
								msg.order_id = JSONUtil.getInt(jotmp,
										"order_id");
								msg.from_type = 100;
								msg.pay_reward = JSONUtil.getFloat(jotmp,
										"pay_reward");
								msg.comment_reward = JSONUtil.getFloat(jotmp,
										"comment_reward");
								msg.share_reward = JSONUtil.getFloat(jotmp,
										"share_reward");
								msg.pay_reward = JSONUtil.getFloat(jotmp,
										"pay_reward");
								msg.boss_count = JSONUtil.getInt(jotmp,
										"boss_count");
								msg.boss_money = JSONUtil.getFloat(jotmp,
										"boss_money");
								msg.boss_reward = JSONUtil.getFloat(jotmp,
										"boss_reward");

								// Also stored in the field, which the offline branch reads later.
								pre_money = sendData.getPay_money();
								msg.pre_money = sendData.getPay_money();
								msg.jo = jotmp;
								intent.putExtra("ERWEIMA_URL",
										JSONUtil.getString(jotmp, "pay_url"));
								intent.putExtra("ERWEIMA_PRICE", pre_money);
								intent.putExtra("ERWEIMA_NUM",
										JSONUtil.getString(jotmp, "order_num"));
								intent.putExtra("FROM_TYPE", 6);

								JSONObject jot = new JSONObject();
								JSONUtil.put(jot, "custom_mobile",
										sendData.getCustom_mobile());
								JSONUtil.put(jot, "custom_name", sendData.getCustom_name());
								JSONUtil.put(jot, "img_url2", sendData.getImg_url2());
								JSONUtil.put(jot, "custom_id", sendData.getCustom_id());

								msg.jotmp = jot;
								msg.custom_id = Integer.parseInt(sendData
										.getCustom_id());
								msg.shop_id = Integer.parseInt(sendData
										.getShop_id());
								msg.card_id = JSONUtil.getInt(jotmp, "card_id");

								msg.pwd_flag = JSONUtil.getInt(jotmp,
										"pwd_flag");
								msg.flag = sendData.getFlag();
								if ("储值卡".equals(sendData.getCardType())) {
									msg.card_type = "1";
								} else {
									msg.card_type = "0";
								}
								msg.is_opencard = 1;
								putExtras(StaffPayWaitWx.class, "DATA_OBJ",
										msg);
								startActivity(intent);
								finish();
							} else {
								// 线下支付
								ConsumeOrderBean msg = new ConsumeOrderBean();
								msg.shop_id = shop_id;

								msg.pre_money = pre_money;
								msg.pay_reward = JSONUtil.getFloat(jotmp,
										"pay_reward");
								msg.comment_reward = JSONUtil.getFloat(jotmp,
										"comment_reward");
								msg.share_reward = JSONUtil.getFloat(jotmp,
										"share_reward");
								msg.boss_count = JSONUtil.getInt(jotmp,
										"boss_count");
								msg.boss_money = JSONUtil.getFloat(jotmp,
										"boss_money");
								msg.boss_reward = JSONUtil.getFloat(jotmp,
										"boss_reward");

								JSONObject jot = new JSONObject();
								JSONUtil.put(jot, "custom_mobile",
										sendData.getCustom_mobile());
								JSONUtil.put(jot, "custom_name", sendData.getCustom_name());
								JSONUtil.put(jot, "img_url2", sendData.getImg_url2());
								JSONUtil.put(jot, "custom_id", sendData.getCustom_id());

								msg.jotmp = jot;
								msg.custom_id = Integer.parseInt(sendData
										.getCustom_id());
								msg.shop_id = Integer.parseInt(sendData
										.getShop_id());
								msg.card_id = JSONUtil.getInt(jotmp, "card_id");

								msg.pwd_flag = JSONUtil.getInt(jotmp,
										"pwd_flag");
								msg.dinjin_flag = sendData.getFlag();
								if ("储值卡".equals(sendData.getCardType())) {
									msg.card_type = "1";
								} else {
									msg.card_type = "0";
								}
								msg.is_opencard = 1;

								Intent intent = new Intent(
										getBaseActivity(),
										StaffFirstCostCmpSub.class);
								msg.order_id = JSONUtil.getInt(jotmp,
										"order_id");
								msg.from_type = 100;
								msg.jo = jotmp;
								BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ",
										msg);
								startActivity(intent);
								finish();
							}
						} else {
							// On failure the screen stays open with the selection intact, so the
							// user can post again.
							toast(response.msg);
							if (call_back != null) {
								call_back.onResult(sendData, false);
							}
						}

					}
				});
	}

	/**
	 * The payment rows in registration order; onClick scans this list to move the check mark.
	 */
	List<View> comtmp = new ArrayList<View>();

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy to clear the static data held by RemarkCardAdd.
		RemarkCardAdd.onRemoveData();
	}

	/**
	 * 根据一个日期，返回是星期几的字符串
	 * 
	 * @param pTime yyyy-MM-dd 格式的日期
	 */
	private String getWeek(String pTime) {

		String Week = "";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// On a ParseException the Calendar keeps the current time, so the result is the current
		// weekday rather than an empty string.
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Calendar numbers SUNDAY as 1 through SATURDAY as 7, so exactly one test matches and the
		// result is one character, e.g. 1 gives "天".
		if (c.get(Calendar.DAY_OF_WEEK) == 1) {
			Week += "天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 2) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 3) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 4) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 5) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 6) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == 7) {
			Week += "六";
		}
		return Week;
	}

	/**
	 * The first visible check mark wins, in the order wx (6), alipay (5), card (1), cash (0), save
	 * card (2). If none is visible, order_way keeps its earlier value, which starts at
	 * ORDER_WAY_NO_SEL.
	 */
	private void dealOrderWay() {

		if (check_paywx.getVisibility() == View.VISIBLE) {
			order_way = 6;
		} else if (check_payappplaiy.getVisibility() == View.VISIBLE) {
			order_way = 5;
		} else if (check_paycard.getVisibility() == View.VISIBLE) {
			order_way = 1;
		} else if (check_paymoney.getVisibility() == View.VISIBLE) {
			order_way = 0;
		} else if (check_paysavecard.getVisibility() == View.VISIBLE) {
			order_way = 2;
		}

	}

	@Override
	public void onClick(View v) {
		// Shows the check mark of the clicked row and hides the rest; a view not in comtmp hides
		// all of them. INVISIBLE keeps each row's layout stable.
		for (View vtmp : comtmp) {
			if (vtmp == v) {
				((TextView) vtmp.getTag()).setVisibility(View.VISIBLE);
			} else {
				((TextView) vtmp.getTag()).setVisibility(View.INVISIBLE);

			}
		}

	}

	/**
	 * The entity and callback are stored with the class-keyed putExtras, not put into the Intent;
	 * onCreate reads them back with the same keys.
	 */
	public static void startActivity(Context context, SendDataEntity sendData,
			PayCallBack callBack) {
		Intent intent = new Intent(context, StaffMainPayWaitForCard.class);
		putExtras(StaffMainPayWaitForCard.class, DATA_KEY, sendData);
		putExtras(StaffMainPayWaitForCard.class, CALL_BACK_KEY, callBack);
		context.startActivity(intent);
	}

	/**
	 * onResult gets true after a successful post, before navigation, and false after a failed one,
	 * with the same entity instance each time.
	 */
	public static interface PayCallBack {
		public void onResult(SendDataEntity sendData, boolean isOpenCard);
	}

	/**
	 * Holds -10 until dealOrderWay runs; after that it holds the code of the selected row (0, 1,
	 * 2, 5 or 6), which doPost posts and branches on.
	 */
	private int order_way = ORDER_WAY_NO_SEL;
	private static final String ORDER_ID = "ORDER_ID";
}
