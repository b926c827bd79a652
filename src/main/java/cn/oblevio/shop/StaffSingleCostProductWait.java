/*
 * Shows the waiting-for-payment screen for a single staff-served consumption and lets the staff
 * pick how the customer pays. onCreate reads an MSG order record and the launch flags, fills the
 * summary views, asks the server for the online-payment subsidy, and wires the buttons. The WeChat
 * and Alipay buttons either create or settle the online order, reopen the one already made on this
 * screen, or switch its way through updateOrder, then pass the resulting pay_url and order data to
 * StaffPayWaitWx or StaffPayWait. The offline buttons go through requestOrder, which settles the
 * order and replaces this screen with the StaffFirstCostCmpSub summary. msgData is the state all
 * these paths read and overwrite, and a static handle lets finishForce close the open instance.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.PayUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.zf.iosdialog.widget.AlertDialog;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * Implements OnClickListener only to swap the online and offline panels; each payment button gets
 * its own anonymous listener.
 */
public class StaffSingleCostProductWait extends BaseActivity implements OnClickListener {

	/**
	 * Mutable order record received under DATA_OBJ; the handlers below overwrite it from server
	 * responses, so later taps and onResume see the order that was already created.
	 */
	public static class MSG {
		/**
		 * Payment way sent to the server: the code treats 6 as WeChat scan and 5 as Alipay scan,
		 * and requestOrder writes 0, 1 or 2 for the offline buttons.
		 */
		public int order_way;
		public int card_id;
		public Object order_note;
		public int item_id;
		public int from_type;
		public String parent_id;
		public String shop_other_id;
		/**
		 * Set to 1 before each /custom/single/consumption request.
		 */
		public int item_flag;
		/**
		 * Sent with /custom/order/off and /custom/order/changeway and replaced from each
		 * successful order response.
		 */
		public String order_accesstoken;
		public String custom_id;
		public int shop_id;
		public int flag;

		/**
		 * Handed with staff_from_inner_data_entity to Utils.dealStaffFromViewNoOrderInfo at the
		 * end of onCreate.
		 */
		public List<JSONObject> order_exs_data;

		public StaffFromStaffList.InnerDataEntity staff_from_inner_data_entity;

		/**
		 * Null until an online order is created on this screen; together with order_way it decides
		 * whether an online tap reopens, switches or creates the order.
		 */
		public String pay_url;
		public String content;
		public String waitprice;
		public String cage;
		public String time;
		public String timeLong;
		public String phone;
		public String bed_num;
		public float handprice;
		public String custom_name;
		public String item_name;
		public String customer;
		public String date;
		public String dateStr;
		public String is_preferential;
		public String is_diff;
		public String giveprice;
		public float priceshow;
		public float price;
		public float human_cost;
		public int order_id;
		public float pay_reward;
		public float comment_reward;
		public float share_reward;
		public int boss_count;
		public float boss_money;
		public float boss_reward;
		public String staff;
		/**
		 * Defaults to 1 and is shown with the 次 suffix, so the default displays as "1次".
		 */
		public int num = 1;
		/**
		 * Shown as the total, quoted to /pay/reward and sent as pre_money with orders; an exact
		 * zero blocks both online buttons.
		 */
		public float pre_money;
		public String order_num;
		public float item_price;
		public String staffname;
		public String order_exs;
		/**
		 * Latest order response, forwarded as jo when a payment screen is reopened without a new
		 * request.
		 */
		public JSONObject jo;
	}


	/**
	 * Key for the MSG passed in and for the MsgData handed to the next screen through putExtras.
	 */
	public static final String DATA_OBJ = "DATA_OBJ";
	public static final String JSON_OBJ = "JSON_OBJ";
	/**
	 * Launch origin read in onCreate; 3 selects the /custom/single/consumption request and any
	 * other value /custom/order/off, while 200 is what this screen puts on the payment-screen
	 * intents.
	 */
	public static final String FROM_TYPE = "FROM_TYPE";
	public static final String IS_FROM_CARD_STAT = "IS_FROM_CARD_STAT";
	/**
	 * App-level extra key checked in onResume; when it holds a value the screen jumps to the
	 * completion summary.
	 */
	private static final String PAY_ORDER_NUM = "PAY_ORDER_NUM";
	/**
	 * Result code used with setResult when the screen was opened from card statistics.
	 */
	private static final int RESULT_CODE = 901;

	/**
	 * Holds what App.get().getExtra(PAY_ORDER_NUM) returned in the latest onResume; only whether
	 * it is null matters.
	 */
	private Object order_num;
	private View ly_online;
	private View ly_offline;
	private PayUtils payutils;
	private View ly_onlinetop;
	private View ly_offlinetop;
	private View ly_onlinebt;
	private View ly_offlinebt;
	/**
	 * Order record shared by every handler; onResume checks it for null before building the
	 * summary.
	 */
	private MSG msgData;
	private String order_name;
	private String pay_url;
	private String order_id;
	private String order_price;

	/**
	 * Falls back to 1 when the intent carries no FROM_TYPE extra.
	 */
	private int from_type;
	private boolean is_from_card_stat;// 从次卡统计进入时，结果通过setResult返回

	// 关掉自己要用
	private static BaseActivity thisInstance;

	/**
	 * Reads the launch flags and registers thisInstance before super.onCreate, then builds the
	 * screen in order: summary views, subsidy request, payment listeners, and finally the
	 * staff-source view from the order extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		thisInstance = this;
		from_type = this.getIntent().getIntExtra(FROM_TYPE, 1);
		is_from_card_stat = this.getIntent().getBooleanExtra(IS_FROM_CARD_STAT, false);
		super.onCreate(savedInstanceState);
		setTitle("等待顾客支付");
		setContentView(R.layout.usr_staff_single_wait_pay);
		// getExtras(DATA_OBJ) is cast to MSG unchecked, so the caller must supply one; the next
		// line dereferences it at once.
		msgData = (MSG) getExtras(DATA_OBJ);
		// Because of this, the first online tap never takes the reopen or switch branch; it always
		// creates or settles the order.
		msgData.pay_url = null;// 进入时清空支付链接，需重新生成支付二维码
		JSONObject extras = (JSONObject) getExtras(JSON_OBJ);

		ly_online = findViewById(R.id.ly_online);
		ly_offline = findViewById(R.id.ly_offline);
		ly_onlinetop = findViewById(R.id.ly_onlinetop);
		ly_offlinetop = findViewById(R.id.ly_offlinetop);
		ly_onlinebt = findViewById(R.id.ly_onlinebt);
		ly_offlinebt = findViewById(R.id.ly_offlinebt);

		ly_onlinetop.setOnClickListener(this);
		ly_offlinetop.setOnClickListener(this);
		ly_onlinebt.setOnClickListener(this);
		ly_offlinebt.setOnClickListener(this);

		// The online panel starts visible and the offline one hidden; onClick swaps them.
		ly_online.setVisibility(View.VISIBLE);
		ly_offline.setVisibility(View.GONE);

		bv(findViewById(R.id.tv_name), msgData.custom_name);
		findViewById(R.id.ly_custom).setVisibility(View.GONE);
		bv(findViewById(R.id.tv_phone), "(" + msgData.phone + ")");
		bv(findViewById(R.id.tv_content), msgData.content);
		// Floats are concatenated directly, so a price of 58 shows as "58.0元".
		bv(findViewById(R.id.tv_price), msgData.price + "元");

		bv(findViewById(R.id.tv_getprice), msgData.pre_money + "元");
		bv(findViewById(R.id.tv_paywaydesc), "(单价：" + msgData.item_price + "元)");
		bv(findViewById(R.id.tv_customer), msgData.custom_name);
		bv(findViewById(R.id.tv_staff), msgData.staffname);
		bv(findViewById(R.id.tv_handleprice), "(提成：" + Utils.dealPrice(msgData.human_cost) + "元)");
		// The ternary keeps the text "null" off screen, since "" + null yields "null".
		bv(findViewById(R.id.tv_datedesc), "" + (msgData.dateStr == null ? "" : msgData.dateStr));

		// A blank or missing dateStr hides the whole staff tag row, not only the text above.
		if (msgData.dateStr == null || msgData.dateStr.trim().equals("")) {
			findViewById(R.id.ly_stafftag).setVisibility(View.GONE);
		}

		bv(findViewById(R.id.tv_itemNum), msgData.num + "次");
		bv(findViewById(R.id.tv_pricetotal), msgData.pre_money + "元");
		// Product-consumption entries hide the date description even when dateStr is set.
		if (from_type == 3) {
			findViewById(R.id.tv_datedesc).setVisibility(View.GONE);
		}
		// Fetches the staff information record and opens its plan_url in ShopWeb; a failed
		// response opens nothing.
		findViewById(R.id.tv_marque).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String url = ConstUrl.get("/staff/get/information", ConstUrl.TYPE.SHOP_CLIENT);
				DhNet dhNet = getDhNet();
				dhNet.setUrl(url);
				dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
				dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
				dhNet.doPostInDialog(new NetCallBack(getActivity()) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);

						if (response.isSuccess()) {
							String url = JSONUtil.getString(response.jSONObj(), "plan_url");
							ShopWeb.startActivity(StaffSingleCostProductWait.this.getActivity(), url);
						}
					}
				});
			}
		});

		// 请求线上支付补贴信息并更新提示
		Map<String, Object> par = UserDataUtils.getPar();
		// The subsidy is quoted for pre_money, the amount the customer would pay online.
		par.put("price", msgData.pre_money);
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		DhNet dhNet = getDhNet(ConstUrl.get("/pay/reward", ConstUrl.TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jotmp = response.jSONObj();
					float money = JSONUtil.getFloat(jotmp, "money");
					int num = JSONUtil.getInt(jotmp, "num");

					if (money != 0) {// 补贴不为0才显示
						findViewById(R.id.ly_tipshow).setVisibility(View.VISIBLE);
						// With money 2.5 and num 3 the tips read "顾客线上支付，你能拿2.5元补贴" and
						// "(仅限主经手人完成订单,每人每天补贴3单)".
						bv(findViewById(R.id.tv_tip1), "顾客线上支付，你能拿" + money + "元补贴");
						bv(findViewById(R.id.tv_tip2), "(仅限主经手人完成订单,每人每天补贴" + num + "单)");
					} else {
						findViewById(R.id.ly_tipshow).setVisibility(View.GONE);
					}

				}
			}
		});

		// 微信扫码线上支付
		findViewById(R.id.ly_button_pay_wx).setOnClickListener(new OnClickListener() {
			// Tests in order: refuse a zero amount, reopen an existing WeChat order, switch an
			// existing Alipay order with updateOrder(6), else create or settle it as WeChat.
			// Example: the first tap finds pay_url null and creates; back on this screen, a second
			// WeChat tap reopens the same QR page, while an Alipay tap switches the way.
			@Override
			public void onClick(View v) {

				// pre_money is a float compared exactly with 0, so only an exact zero is refused
				// here.
				if (msgData.pre_money == 0) {
					BaseActivity.toast("线上支付金额不能为0");
					return;
				} else if (msgData.pay_url != null && msgData.order_way == 6) {// 已生成微信订单，直接进入同一订单
					// Rebuilds the payment screen from msgData without any request, reusing the
					// stored pay_url, order_num and jo.
					Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
					intent.putExtra("ERWEIMA_URL", msgData.pay_url);
					intent.putExtra("ERWEIMA_NUM", msgData.order_num);
					intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
					StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
					msg.shop_id = msgData.shop_id;
					msg.order_id = msgData.order_id;
					msg.pre_money = msgData.pre_money;
					msg.pay_reward = msgData.pay_reward;
					intent.putExtra("ERWEIMA_URL", msgData.pay_url);
					intent.putExtra("ERWEIMA_NUM", msgData.order_num);
					intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
					msg.jo = msgData.jo;
					// The MsgData goes through putExtras keyed by the target class, while URL,
					// number and price travel as Intent extras.
					putExtras(StaffPayWaitWx.class, DATA_OBJ, msg);
					intent.putExtra(FROM_TYPE, 200);
					startActivity(intent);
				} else if (msgData.pay_url != null && msgData.order_way == 5)// 已生成支付宝订单，改为微信支付
				{
					updateOrder(6);
				} else {
					if (from_type == 3)// 从商品消费进入
					{
						// On this route the order is created here, so item_flag and the WeChat way
						// are set in msgData first and then copied into the request.
						msgData.item_flag = 1;
						msgData.order_way = 6;

						Map<String, Object> par = UserDataUtils.getPar();
						par.put("shop_id", msgData.shop_id);
						par.put("order_id", msgData.order_id);
						par.put("order_exs", msgData.order_exs);
						par.put("custom_id", msgData.custom_id);
						par.put("date", msgData.date);
						par.put("human_cost", msgData.human_cost);
						par.put("item_flag", msgData.item_flag);
						par.put("item_id", msgData.item_id);
						par.put("num", msgData.num);
						par.put("order_way", msgData.order_way);
						par.put("pre_money", msgData.pre_money);
						par.put("price", msgData.price);
						par.put("order_note", msgData.order_note);
						// staff_id comes from the logged-in user, not from msgData.
						par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
						DhNet dhNet = getDhNet(ConstUrl.get("/custom/single/consumption", ConstUrl.TYPE.SHOP_CLIENT), par);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {

									// Called with the "/custom/order/off" key on this creation
									// route as well as on the order/off route.
									Utils.dealStaffMainDataSetChangedEven("/custom/order/off");

									JSONObject jobj = response.jSONObj();
									// The response replaces the order identity, token and reward
									// figures in msgData; later taps, updateOrder and onResume
									// read these values.
									msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
									msgData.order_num = JSONUtil.getString(jobj, "order_no");
									msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
									msgData.order_id = JSONUtil.getInt(jobj, "order_id");
									msgData.order_accesstoken = JSONUtil.getString(jobj, "order_accesstoken");
									msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
									msgData.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
									msgData.share_reward = JSONUtil.getFloat(jobj, "share_reward");
									msgData.boss_money = JSONUtil.getFloat(jobj, "boss_money");
									msgData.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
									msgData.boss_count = JSONUtil.getInt(jobj, "boss_count");
									Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
									intent.putExtra("ERWEIMA_URL", msgData.pay_url);
									intent.putExtra("ERWEIMA_NUM", msgData.order_num);
									intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
									StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
									msg.shop_id = msgData.shop_id;
									msg.order_id = msgData.order_id;
									msg.pay_reward = msgData.pay_reward;
									// The same response object becomes both the next screen's jo
									// and msgData.jo, so a later reopen forwards it again.
									msg.jo = jobj;
									msgData.jo = jobj;
									putExtras(StaffPayWaitWx.class, DATA_OBJ, msg);
									intent.putExtra(FROM_TYPE, 200);

									if (is_from_card_stat) {// 从统计进入时返回结果
										// The intent is returned as result data with code 901 and
										// is not started here.
										setResult(RESULT_CODE, intent);
									} else {
										startActivity(intent);
									}

								}
							}
						});
					} else {
						// Existing orders are moved to WeChat through /custom/order/off,
						// identified by order_id, flag and the access token.
						msgData.order_way = 6;
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("shop_id", msgData.shop_id);
						par.put("order_way", msgData.order_way);
						par.put("order_id", msgData.order_id);
						par.put("flag", msgData.flag);
						par.put("order_accesstoken", msgData.order_accesstoken);
						DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/off", ConstUrl.TYPE.SHOP_CLIENT), par);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {

									Utils.dealStaffMainDataSetChangedEven("/custom/order/off");

									JSONObject jobj = response.jSONObj();
									msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
									msgData.order_num = JSONUtil.getString(jobj, "order_no");
									msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
									msgData.order_id = JSONUtil.getInt(jobj, "order_id");
									msgData.order_accesstoken = JSONUtil.getString(jobj, "order_accesstoken");
									msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
									msgData.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
									msgData.share_reward = JSONUtil.getFloat(jobj, "share_reward");
									msgData.boss_money = JSONUtil.getFloat(jobj, "boss_money");
									msgData.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
									msgData.boss_count = JSONUtil.getInt(jobj, "boss_count");
									Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
									intent.putExtra("ERWEIMA_URL", msgData.pay_url);
									intent.putExtra("ERWEIMA_NUM", msgData.order_num);
									intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
									StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
									msg.shop_id = msgData.shop_id;
									msg.order_id = msgData.order_id;
									msg.pay_reward = msgData.pay_reward;
									intent.putExtra("URL_KEY", msgData.pay_url);
									msg.jo = jobj;
									putExtras(StaffPayWaitWx.class, DATA_OBJ, msg);
									intent.putExtra(FROM_TYPE, 200);

									if (is_from_card_stat) {
										setResult(RESULT_CODE, intent);
									} else {
										startActivity(intent);
									}

								} else {
									// Failure codes map to fixed messages: 300 means the count
									// card has too few uses left, 301 the stored-value balance is
									// too low, 503 a wrong password, and anything else a generic
									// failure.
									if (response.code == 300) {
										BaseActivity.toast("次卡次数不足");
									} else if (response.code == 301) {
										BaseActivity.toast("储值卡余额不足");
									} else if (response.code == 503) {
										BaseActivity.toast("密码错误");
									} else {
										BaseActivity.toast("操作失败");
									}
								}
							}
						});
					}
				}
			}
		});
		// 支付宝扫码线上支付
		findViewById(R.id.ly_pay_alipay).setOnClickListener(new OnClickListener() {
			// Same order of tests as the WeChat handler with the ways swapped: reopen when the
			// existing order is already 5, switch with updateOrder(5) when it is 6, otherwise
			// create or settle it as 5 and open StaffPayWait.
			@Override
			public void onClick(View v) {
				if (msgData.pre_money == 0) {
					BaseActivity.toast("线上支付金额不能为0");
					return;
				} else if (msgData.pay_url != null && msgData.order_way == 5) {
					// StaffPayWait receives the link and number as URL_KEY and ORDER_NUM Intent
					// extras on every route in this file.
					Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
					StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
					msg.shop_id = msgData.shop_id;
					msg.order_id = msgData.order_id;
					msg.pay_reward = msgData.pay_reward;
					intent.putExtra("URL_KEY", msgData.pay_url);
					intent.putExtra("ORDER_NUM", msgData.order_num);
					msg.pre_money = msgData.pre_money;
					msg.jo = msgData.jo;
					putExtras(StaffPayWait.class, DATA_OBJ, msg);
					intent.putExtra(FROM_TYPE, 200);
					startActivity(intent);

				} else if (msgData.pay_url != null && msgData.order_way == 6)// 已生成微信订单，改为支付宝支付
				{
					updateOrder(5);
				} else {
					if (from_type == 3)// 从商品消费进入
					{
						// As on the WeChat side, item_flag is forced to 1 and the way recorded
						// before the request is built.
						msgData.item_flag = 1;
						msgData.order_way = 5;

						Map<String, Object> par = UserDataUtils.getPar();
						par.put("shop_id", msgData.shop_id);
						par.put("order_id", msgData.order_id);
						par.put("order_exs", msgData.order_exs);
						par.put("custom_id", msgData.custom_id);
						par.put("date", msgData.date);
						par.put("human_cost", msgData.human_cost);
						par.put("item_flag", msgData.item_flag);
						par.put("item_id", msgData.item_id);
						par.put("num", msgData.num);
						par.put("order_way", msgData.order_way);
						par.put("pre_money", msgData.pre_money);
						par.put("price", msgData.price);
						par.put("order_note", msgData.order_note);
						par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
						DhNet dhNet = getDhNet(ConstUrl.get("/custom/single/consumption", ConstUrl.TYPE.SHOP_CLIENT), par);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {

									Utils.dealStaffMainDataSetChangedEven("/custom/order/off");

									JSONObject jobj = response.jSONObj();
									msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
									msgData.order_num = JSONUtil.getString(jobj, "order_no");
									msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
									msgData.order_id = JSONUtil.getInt(jobj, "order_id");
									msgData.order_accesstoken = JSONUtil.getString(jobj, "order_accesstoken");
									msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
									msgData.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
									msgData.share_reward = JSONUtil.getFloat(jobj, "share_reward");
									msgData.boss_money = JSONUtil.getFloat(jobj, "boss_money");
									msgData.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
									msgData.boss_count = JSONUtil.getInt(jobj, "boss_count");
									StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
									msg.shop_id = msgData.shop_id;
									msg.order_id = msgData.order_id;
									msg.pay_reward = msgData.pay_reward;
									Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
									intent.putExtra("URL_KEY", msgData.pay_url);
									msg.pre_money = msgData.pre_money;
									msg.jo = jobj;
									msgData.jo = jobj;
									putExtras(StaffPayWait.class, DATA_OBJ, msg);
									intent.putExtra(FROM_TYPE, 200);
									intent.putExtra("ORDER_NUM", msgData.order_num);

									if (is_from_card_stat) {
										setResult(RESULT_CODE, intent);
									} else {
										startActivity(intent);
									}

								}
							}
						});
					} else {

						// Uses the same /custom/order/off parameters as the WeChat route except
						// order_way 5.
						msgData.order_way = 5;
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("shop_id", msgData.shop_id);
						par.put("order_way", msgData.order_way);
						par.put("order_id", msgData.order_id);
						par.put("flag", msgData.flag);
						par.put("order_accesstoken", msgData.order_accesstoken);
						DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/off", ConstUrl.TYPE.SHOP_CLIENT), par);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {

									Utils.dealStaffMainDataSetChangedEven("/custom/order/off");

									JSONObject jobj = response.jSONObj();
									msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
									msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
									msgData.order_num = JSONUtil.getString(jobj, "order_no");
									msgData.order_id = JSONUtil.getInt(jobj, "order_id");
									msgData.order_accesstoken = JSONUtil.getString(jobj, "order_accesstoken");
									msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
									msgData.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
									msgData.share_reward = JSONUtil.getFloat(jobj, "share_reward");
									msgData.boss_money = JSONUtil.getFloat(jobj, "boss_money");
									msgData.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
									msgData.boss_count = JSONUtil.getInt(jobj, "boss_count");
									Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
									StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
									msg.shop_id = msgData.shop_id;
									msg.order_id = msgData.order_id;
									msg.pay_reward = msgData.pay_reward;
									intent.putExtra("URL_KEY", msgData.pay_url);
									msg.pre_money = msgData.pre_money;
									msg.jo = jobj;
									msgData.jo = jobj;
									putExtras(StaffPayWait.class, DATA_OBJ, msg);
									intent.putExtra(FROM_TYPE, 200);
									intent.putExtra("ORDER_NUM", msgData.order_num);
									if (is_from_card_stat) {
										setResult(RESULT_CODE, intent);
									} else {
										startActivity(intent);
									}

								} else {
									// Same failure-code messages as the WeChat /custom/order/off
									// route.
									if (response.code == 300) {
										BaseActivity.toast("次卡次数不足");
									} else if (response.code == 301) {
										BaseActivity.toast("储值卡余额不足");
									} else if (response.code == 503) {
										BaseActivity.toast("密码错误");
									} else {
										BaseActivity.toast("操作失败");
									}
								}
							}
						});

					}
				}

			}

		});
		// The three offline buttons differ only in the way code they pass to requestOrder: 0 here,
		// then 1 and 2 below.
		findViewById(R.id.ly_paymoney).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// A confirmation dialog guards each offline settlement; the cancel button does
				// nothing, so no request is sent.
				new AlertDialog(getBaseActivity()).builder().setTitle("温馨提示").setMsg("是否完成本次消费？").setPositiveButton("确认", new OnClickListener() {

					@Override
					public void onClick(View v) {
						requestOrder(0);
					}
				}).setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();

			}
		});

		findViewById(R.id.ly_paycard).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog(getBaseActivity()).builder().setTitle("温馨提示").setMsg("是否完成本次消费？").setPositiveButton("确认", new OnClickListener() {

					@Override
					public void onClick(View v) {
						requestOrder(1);
					}
				}).setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		});

		findViewById(R.id.ly_paybollow).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new AlertDialog(getBaseActivity()).builder().setTitle("温馨提示").setMsg("是否完成本次消费？").setPositiveButton("确认", new OnClickListener() {

					@Override
					public void onClick(View v) {

						requestOrder(2);
					}
				}).setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
			}
		});

		// Called last, after every summary view above has been filled.
		Utils.dealStaffFromViewNoOrderInfo(getContentView(), msgData.order_exs_data, msgData.staff_from_inner_data_entity);
	}

	/**
	 * Settles the order offline with the given way code and, on success, starts the
	 * StaffFirstCostCmpSub summary and finishes this screen. Product consumption goes through
	 * /custom/single/consumption; other entries close the existing order through
	 * /custom/order/off, and only that route reports failure codes to the user.
	 */
	private void requestOrder(int order_way) {
		if (from_type == 3)// 从商品消费进入
		{
			msgData.item_flag = 1;
			msgData.order_way = order_way;

			Map<String, Object> par = UserDataUtils.getPar();
			par.put("shop_id", msgData.shop_id);
			par.put("order_id", msgData.bed_num);
			par.put("order_exs", msgData.order_exs);
			par.put("custom_id", msgData.custom_id);
			par.put("date", msgData.date);
			par.put("human_cost", msgData.human_cost);
			par.put("item_flag", msgData.item_flag);
			par.put("item_id", msgData.item_id);
			par.put("num", msgData.num);
			par.put("order_way", msgData.order_way);
			par.put("pre_money", msgData.pre_money);
			par.put("price", msgData.price);
			par.put("order_note", msgData.order_note);
			par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
			DhNet dhNet = getDhNet(ConstUrl.get("/custom/single/consumption", ConstUrl.TYPE.SHOP_CLIENT), par);
			dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						// On this route the summary data comes from msgData except order_id and
						// the access token, which are read from the response.
						StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
						JSONObject jo = response.jSONObj();
						msg.order_id = JSONUtil.getInt(jo, "order_id");
						msgData.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
						msg.custom_name = msgData.customer;
						msg.phone = msgData.phone;
						msg.item_name = msgData.content;
						msg.price = msgData.price;
						msg.pre_money = msgData.pre_money;
						msg.staffname = msgData.staff;
						msg.human_cost = msgData.human_cost;
						msg.timeLong = msgData.cage;
						msg.staffname = msgData.staffname;
						// paywaystr carries the fixed label for offline payment.
						msg.paywaystr = "线下支付";
						msg.shop_id = msgData.shop_id;
						msg.pay_reward = 0;// 线下显示都为0
						msg.comment_reward = msgData.comment_reward;
						msg.share_reward = msgData.share_reward;
						msg.boss_count = msgData.boss_count;
						msg.boss_money = msgData.boss_money;
						msg.boss_reward = msgData.boss_reward;
						msg.from_type = 1;
						msg.jo = jo;
						Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
						putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
						startActivity(intent);
						// finish() after startActivity removes this screen, so Back from the
						// summary does not return here.
						finish();
					}
				}
			});
		} else {
			msgData.order_way = order_way;
			Map<String, Object> par = UserDataUtils.getPar();
			par.put("shop_id", msgData.shop_id);
			par.put("order_way", msgData.order_way);
			par.put("order_accesstoken", msgData.order_accesstoken);
			par.put("order_id", msgData.order_id);
			par.put("flag", msgData.flag);
			DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/off", ConstUrl.TYPE.SHOP_CLIENT), par);
			dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
						StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
						JSONObject jo = response.jSONObj();
						// order_id is read from the response but replaced below by
						// msgData.order_id, so the summary shows the id this screen already had.
						msg.order_id = JSONUtil.getInt(jo, "order_id");
						msgData.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
						msg.custom_name = msgData.customer;
						msg.phone = msgData.phone;
						msg.item_name = msgData.content;
						msg.price = msgData.price;
						msg.pre_money = msgData.pre_money;
						msg.staffname = msgData.staff;
						msg.human_cost = msgData.human_cost;
						msg.timeLong = msgData.cage;
						msg.staffname = msgData.staffname;
						msg.shop_id = msgData.shop_id;
						msg.paywaystr = "线下支付";
						msg.order_id = msgData.order_id;
						msg.pay_reward = 0;// 线下显示都为0
						// Unlike the consumption route, the reward figures here come from the
						// response rather than from msgData.
						msg.comment_reward = JSONUtil.getFloat(jo, "comment_reward");
						msg.share_reward = JSONUtil.getFloat(jo, "share_reward");
						msg.boss_count = JSONUtil.getInt(jo, "boss_count");
						msg.boss_money = JSONUtil.getFloat(jo, "boss_money");
						msg.boss_reward = JSONUtil.getFloat(jo, "boss_reward");
						msg.from_type = 1;
						Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
						putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
						startActivity(intent);
						finish();

					} else {
						if (response.code == 300) {
							BaseActivity.toast("次卡次数不足");
						} else if (response.code == 301) {
							BaseActivity.toast("储值卡余额不足");
						} else if (response.code == 503) {
							BaseActivity.toast("密码错误");
						} else {
							BaseActivity.toast("操作失败");
						}
					}
				}
			});
		}

	}

	/**
	 * Top and bottom tabs of each panel share one effect, so either tab of a pair shows its panel
	 * and hides the other; other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_onlinetop:
		case R.id.ly_onlinebt:
			ly_online.setVisibility(View.VISIBLE);
			ly_offline.setVisibility(View.GONE);
			break;
		case R.id.ly_offlinetop:
		case R.id.ly_offlinebt:
			ly_online.setVisibility(View.GONE);
			ly_offline.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Runs on every return to the screen, including the first start; when App holds a
	 * PAY_ORDER_NUM extra it jumps straight to the summary built from msgData and finishes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		order_num = App.get().getExtra(PAY_ORDER_NUM);
		if (order_num == null || msgData == null) {
			return;
		}
		// Only names, amounts and reward figures are copied; order_id, paywaystr and from_type are
		// left unset here.
		StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
		msg.custom_name = msgData.customer;
		msg.phone = msgData.phone;
		msg.item_name = msgData.content;
		msg.price = msgData.price;
		msg.pre_money = msgData.pre_money;
		msg.staffname = msgData.staff;
		msg.human_cost = msgData.human_cost;
		msg.comment_reward = msgData.comment_reward;
		msg.share_reward = msgData.share_reward;
		msg.boss_count = msgData.boss_count;
		msg.boss_money = msgData.boss_money;
		msg.boss_reward = msgData.boss_reward;
		Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
		putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
		startActivity(intent);
		finish();
	}

	/**
	 * Switches an already created online order to way 5 or 6 through /custom/order/changeway,
	 * stores the returned pay_url and opens the matching payment screen. Any other way value posts
	 * the change and opens nothing.
	 */
	private void updateOrder(final int order_way) {
		msgData.order_way = order_way;
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", msgData.order_id);
		par.put("order_way", order_way);
		par.put("order_accesstoken", msgData.order_accesstoken);
		DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/changeway", ConstUrl.TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jotmp = response.jSONObj();
					if (order_way == 6) // 改为微信扫码支付
					{
						msgData.pay_url = JSONUtil.getString(jotmp, "pay_url");
						Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
						intent.putExtra("ERWEIMA_URL", msgData.pay_url);
						intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
						intent.putExtra("ERWEIMA_NUM", msgData.order_num);
						StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
						msg.shop_id = msgData.shop_id;
						msg.order_id = msgData.order_id;
						msg.pay_reward = msgData.pay_reward;
						msg.jo = jotmp;
						msgData.jo = jotmp;
						putExtras(StaffPayWaitWx.class, DATA_OBJ, msg);
						startActivity(intent);
					} else if (order_way == 5)// 改为支付宝扫码支付
					{
						JSONObject jobj = response.jSONObj();
						msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
						Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
						StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
						msg.shop_id = msgData.shop_id;
						msg.order_id = msgData.order_id;
						msg.pay_reward = msgData.pay_reward;
						intent.putExtra("URL_KEY", msgData.pay_url);
						msg.pre_money = msgData.pre_money;
						msg.jo = jotmp;
						msgData.jo = jotmp;
						putExtras(StaffPayWait.class, DATA_OBJ, msg);
						intent.putExtra("URL_KEY", msgData.pay_url);
						intent.putExtra(FROM_TYPE, 200);
						intent.putExtra("ORDER_NUM", msgData.order_num);
						// Opened from card statistics, the switched Alipay intent is returned with
						// code 901 instead of being started.
						if (is_from_card_stat) {
							setResult(RESULT_CODE, intent);
						} else {
							startActivity(intent);
						}

					}
				}
			}
		});
	}


	/**
	 * Closes whichever instance last registered itself in onCreate; does nothing when none is
	 * registered.
	 */
	public static void finishForce() {
		if (thisInstance != null) {
			thisInstance.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the handle only if it still points at this instance, so destroying an older
		// screen does not drop a newer one's registration.
		if (thisInstance == this) {
			thisInstance = null;
		}
	}

}
