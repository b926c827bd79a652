/*
 * Screen where staff settle an order that is waiting for the customer to pay, either online (the
 * alipay and wx buttons, order ways 5 and 6) or offline (ways 0, 1 and 2). The static
 * startActivity loads the order from /custom/order/info, fills a MSG, stores it under DATA_OBJ for
 * this class and opens the screen; onCreate reads that MSG back into msgData, which is the state
 * that every later step reads and changes. A first offline or online choice posts
 * /custom/order/off through request: offline success opens StaffFirstCostCmpSub and closes this
 * screen, while online success goes through dealUpdateOnline to a payment-wait screen. An order
 * that is already online is switched with /custom/order/changeway in updateOrder, and onResume
 * jumps to the completion screen once an App extra named PAY_ORDER_NUM is present.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.webview.ShopWebViewActivity;

import cn.oblevio.shop.entity.order.ConsumeOrderBean;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffFirstCostCmpSub;
import cn.oblevio.shop.activity.others.StaffPayWait;
import cn.oblevio.shop.activity.others.StaffPayWaitWx;
import cn.oblevio.shop.activity.others.StaffCardStatDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.constant.ConstUrl.TYPE;
import cn.oblevio.shop.utils.PayUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

//消费确认
public class StaffSingleCostProductWaitEdit extends BaseActivity implements OnClickListener{

	/**
	 * Order being settled. request, updateOrder and dealUpdateOnline write order_way, pay_url,
	 * order_num, the reward fields and jo back into it, and the click handlers read those values
	 * on later taps.
	 */
	private MSG msgData;

	private PayUtils payutils;
	private String order_id;
	
	/**
	 * Intent flag that the static startActivity always sets to true. It lets updateOrder close the
	 * screen after a switch to a way other than 5 or 6.
	 */
	public static final String IS_FOR_PAYWAIT_CHANGE = "IS_FOR_PAYWAIT_CHANGE";
	
	/**
	 * When true, a successful switch to way 5 hands the StaffPayWait intent back as this screen's
	 * result (RESULT_CODE) and does not start it.
	 */
	private boolean is_from_card_stat = false;
	
	private boolean is_for_pawywait_change = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both flags default to false when the launching intent lacks them.
		is_from_card_stat = getIntent().getBooleanExtra(IS_FROM_CARD_STAT, false);
		is_for_pawywait_change = getIntent().getBooleanExtra(IS_FOR_PAYWAIT_CHANGE, false);
		super.onCreate(savedInstanceState);
		setTitle("等待顾客支付");
		setContentView(R.layout.usr_staff_single_wait_pay);

		// Reads back the MSG that was stored for this class under DATA_OBJ. It must be present,
		// because its fields are used straight away.
		msgData = (MSG) getExtras(DATA_OBJ);
		// Clearing pay_url means the "reuse existing pay_url" branches in the online click
		// handlers only run after a request or updateOrder in this same screen has set a new URL
		// from the server.
		msgData.pay_url = null;
		// staffname is replaced by Utils.dealStaffName, which is given the order_exs JSON and the
		// current name.
		msgData.staffname = Utils.dealStaffName(msgData.order_exs , msgData.staffname);
		final JSONObject extras = (JSONObject) getExtras(JSON_OBJ);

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
		
		// The online panel is the default. It can be swapped to offline just below, or later
		// through the tab clicks in onClick.
		ly_online.setVisibility(View.VISIBLE);
		ly_offline.setVisibility(View.GONE);

		
		bv(findViewById(R.id.tv_name), msgData.custom_name);
		
		View ly_custom = findViewById(R.id.ly_custom);
		ly_custom.setVisibility(View.GONE);
		
		
		bv(findViewById(R.id.tv_phone), "(" + msgData.phone + ")");

		bv(findViewById(R.id.tv_content), msgData.content);
		bv(findViewById(R.id.tv_timelong), "(" + msgData.timeLong + ")");
		// item_flag is copied from the server "flag" field. A value of 2 hides the duration line.
		if(msgData.item_flag == 2){
			findViewById(R.id.tv_timelong).setVisibility(View.GONE);
		}
		
		bv(findViewById(R.id.tv_price), msgData.price + "元");
		bv(findViewById(R.id.tv_pricetotal), msgData.pre_money + "元");
		bv(findViewById(R.id.tv_getprice), msgData.pre_money + "元");
		bv(findViewById(R.id.tv_paywaydesc), "(单价：" + msgData.item_price + "元)");

		bv(findViewById(R.id.tv_customer), msgData.custom_name);
		bv(findViewById(R.id.tv_staff), msgData.staffname);
		// human_cost is the per-staff sum computed in startActivity, formatted by Utils.dealPrice.
		bv(findViewById(R.id.tv_handleprice), "(手工费：" + Utils.dealPrice(msgData.human_cost) + "元)");
		bv(findViewById(R.id.tv_datedesc), "" + (msgData.dateStr == null ? "" : msgData.dateStr));
		bv(findViewById(R.id.tv_itemNum), msgData.num + "次");
		
		// The staff tag row is hidden when there is no usable date, whether null, empty or only
		// whitespace.
		if(msgData.dateStr == null || msgData.dateStr.trim().equals("")){
			findViewById(R.id.ly_stafftag).setVisibility(View.GONE);
		}
				
		// from_type is never set by startActivity, so it stays 0 there and the date stays visible.
		if (msgData.from_type == 3) {
			findViewById(R.id.tv_datedesc).setVisibility(View.GONE);
		}
		
		// 订单状态为2且不是支付宝/微信支付时，默认显示线下支付面板
		if(msgData.order_status == 2 && (msgData.order_way != 5 && msgData.order_way != 6)){
			findViewById(R.id.ly_online).setVisibility(View.GONE);
			findViewById(R.id.ly_offline).setVisibility(View.VISIBLE);
		}
		
		
		
		// Tapping the marquee asks the server for the current staff's information and opens the
		// returned plan_url in the web view. On failure only the base NetCallBack handling runs.
		findViewById(R.id.tv_marque).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String url = ConstUrl.get("/staff/get/information", TYPE.SHOP_CLIENT);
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
							ShopWebViewActivity.startActivity(getActivity(), url);
						}
					}
				});
			}
		});
		
		// Asks /pay/reward what subsidy staff would earn if the customer pays pre_money online.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("price", msgData.pre_money);
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		DhNet dhNet = getDhNet(ConstUrl.get("/pay/reward", TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jotmp = response.jSONObj();
					float money = JSONUtil.getFloat(jotmp, "money");
					int num = JSONUtil.getInt(jotmp, "num");
					// Example: money 2.5 and num 3 show "you can get 2.5 yuan" and "3 orders per
					// person per day". A money value of exactly 0 hides the tip row.
					if (money != 0) {
						findViewById(R.id.ly_tipshow).setVisibility(View.VISIBLE);
						BaseActivity.bv(findViewById(R.id.tv_tip1), "顾客线上支付，你能拿" + money + "元补贴");
						BaseActivity.bv(findViewById(R.id.tv_tip2), "(仅限主经手人完成订单,每人每天补贴" + num + "单)");
					} else {
						findViewById(R.id.ly_tipshow).setVisibility(View.GONE);
					}

				}

			}

		});

		findViewById(R.id.ly_button_pay_wx).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An online payment of exactly zero is refused before any request is made.
				if (msgData.pre_money == 0f) {
					toast("线上支付金额不能为0");
					return;
				}
				
				// pay_url is only non-null here after an earlier online request in this screen
				// succeeded for way 6. In that case the wait screen is reopened with the stored
				// URL and rewards, and no new server call is made.
				if(msgData.pay_url != null && msgData.order_way == 6){
				
					Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
					intent.putExtra("ERWEIMA_URL", msgData.pay_url);
					intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
					intent.putExtra("ERWEIMA_NUM", msgData.order_num);
					intent.putExtra("FROM_TYPE", 400);
					
					StaffPayWaitWx.MsgData msg = new  StaffPayWaitWx.MsgData();
					msg.shop_id = msgData.shop_id;
					msg.order_id = msgData.order_id; 
					msg.pay_reward = msgData.pay_reward;
					msg.pay_reward = msgData.pay_reward;
					msg.comment_reward = msgData.comment_reward;
					msg.share_reward = msgData.share_reward;
					msg.boss_money = msgData.boss_money;
					msg.boss_reward = msgData.boss_reward;
					msg.boss_count = msgData.boss_count;					
					msg.jo = msgData.jo;
					
					// The payload is stored under the target class before the intent is started,
					// so StaffPayWaitWx can read it when it is created.
					BaseActivity.putExtras(StaffPayWaitWx.class, DATA_OBJ, msg);
					
					startActivity(intent);
					return;
				}
				// The order is already online but has no pay_url in this screen (for example it
				// was loaded with way 5 and the wx button is pressed). The way is switched through
				// changeway instead of posting order/off again.
				if (msgData.order_way == 5 || msgData.order_way == 6) {
					updateOrder(6);
					return;
				}
				// An offline order that is moving online for the first time goes through request,
				// whose success path reaches dealUpdateOnline.
				request(6);
			}
		});
		findViewById(R.id.ly_pay_alipay).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (msgData.pre_money == 0f) {
					toast("线上支付金额不能为0");
					return;
				}
				
				// Same reuse rule as the wx button, but for way 5. This screen also forwards
				// pre_money and sends no price extra.
				if(msgData.pay_url != null && msgData.order_way == 5){
				
					Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
					intent.putExtra("URL_KEY", msgData.pay_url);
					intent.putExtra("ORDER_NUM", msgData.order_num);
					intent.putExtra("FROM_TYPE", 100);
					
					StaffPayWait.MsgData msg = new  StaffPayWait.MsgData();
					msg.shop_id = msgData.shop_id;
					msg.order_id = msgData.order_id; 
					msg.pay_reward = msgData.pay_reward;
					msg.pre_money = msgData.pre_money;
					msg.pay_reward = msgData.pay_reward;
					msg.comment_reward = msgData.comment_reward;
					msg.share_reward = msgData.share_reward;
					msg.boss_money = msgData.boss_money;
					msg.boss_reward = msgData.boss_reward;
					msg.boss_count = msgData.boss_count;					
					msg.jo = msgData.jo;
					
					BaseActivity.putExtras(StaffPayWait.class, DATA_OBJ, msg);
					
					startActivity(intent);
					return;
				}
				
				// Switching an already-online order to way 5 goes through updateOrder, which
				// refreshes pay_url and the rewards.
				if (msgData.order_way == 5 || msgData.order_way == 6) {
					updateOrder(5);
					return;
				}
				 request(5);
			}
		});

		// Offline settlement with order way 0, posted to /custom/order/off without a zero-amount
		// check.
		findViewById(R.id.ly_paymoney).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				request(0);
			}
		});
		// 次卡
		findViewById(R.id.ly_paycard).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				request(1);
			}
		});
		// Offline settlement with order way 2.
		findViewById(R.id.ly_paybollow).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				request(2);

			}
		});
		
		// Hands the content view and the raw order JSON to Utils.dealStaffFromView.
		Utils.dealStaffFromView(getContentView(), msgData.jo);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Posts /custom/order/off with the chosen way. order_way is stored in msgData first, because
	 * the success branch below and any later button taps decide their paths from it.
	 */
	private void request(int order_way) {
		msgData.order_way = order_way;
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", msgData.shop_id);
		par.put("order_way", msgData.order_way);
		par.put("order_id", msgData.order_id);
		par.put("order_accesstoken", msgData.order_accesstoken);
		par.put("flag", msgData.flag);
		DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/off", TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					// Tells Utils.dealStaffMainDataSetChangedEven that this path changed the
					// order, and lets StaffCardStatDetail refresh when it is returned to.
					Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
					ConsumeOrderBean msg = new ConsumeOrderBean();
					msg.custom_name = msgData.customer;
					msg.phone = msgData.phone;
					msg.item_name = msgData.content;
					msg.price = msgData.price;
					msg.pre_money = msgData.pre_money;
					msg.staffname = msgData.staff;
					msg.human_cost = msgData.human_cost;
					msg.timeLong = msgData.cage;
					msg.shop_id = msgData.shop_id;
					msg.order_id = msgData.order_id;
					
					StaffCardStatDetail.setBack_reflesh_enable(true);
					
					JSONObject jobj = response.jSONObj();
					
					// Online ways keep this screen open. Only order_num and pay_reward are taken
					// here; dealUpdateOnline copies the other reward fields and pay_url.
					if(msgData.order_way == 5 || msgData.order_way == 6){
						msgData.order_num = JSONUtil.getString(jobj, "order_num");
						
						msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
						dealUpdateOnline(msgData.order_way , jobj);
					}else{
						// Offline success sends the completion screen the rewards from the
						// response with from_type 1, then closes this screen.
						msg.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
						msg.share_reward = JSONUtil.getFloat(jobj, "share_reward");
						msg.boss_count = JSONUtil.getInt(jobj, "boss_count");
						msg.boss_money = JSONUtil.getFloat(jobj, "boss_money");
						msg.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
						msg.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
						msg.from_type = 1;
	
						Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
						
						BaseActivity.putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
						startActivity(intent);
						finish();
						
					}

				} else {
					// Server codes are mapped to messages: 300 means too few card uses left, 301 a
					// low stored-value balance, 503 a wrong password, and any other code a generic
					// failure.
					if (response.code == 300) {
						toast("次卡次数不足");
					} else if (response.code == 301) {
						toast("储值卡余额不足");
					} else if (response.code == 503) {
						toast("密码错误");
					} else {
						toast("操作失败");
					}
				}
			}
		});
	}

	/**
	 * Switches between the online and offline panels. The offline tabs always switch.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_onlinetop:
			// The top online tab is blocked for a status-2 offline order that already has a
			// prepaid part and whose order_from_flag is not 4. Example: status 2, way 0, prepaid
			// 30, flag 1 stays on the offline panel, but the same order with flag 4 switches.
			if (!(msgData.order_pre_money != 0 && msgData.order_from_flag != 4 && msgData.order_status == 2 && msgData.order_way != 5 && msgData.order_way != 6)) {
				ly_online.setVisibility(View.VISIBLE);
				ly_offline.setVisibility(View.GONE);
			}
			break;
		case R.id.ly_offlinetop:
			ly_online.setVisibility(View.GONE);
			ly_offline.setVisibility(View.VISIBLE);
			break;
		case R.id.ly_onlinebt:
			// The bottom online tab uses the same block without the order_from_flag test, so a
			// status-2 offline order with a nonzero prepaid part never switches here.
			if (!(msgData.order_pre_money != 0 && msgData.order_status == 2 && msgData.order_way != 5 && msgData.order_way != 6)) {
				ly_online.setVisibility(View.VISIBLE);
				ly_offline.setVisibility(View.GONE);
			}
			break;
		case R.id.ly_offlinebt:
			ly_online.setVisibility(View.GONE);
			ly_offline.setVisibility(View.VISIBLE);
			break;

		}

	}

	/**
	 * Key checked in the App-wide extras each time the screen resumes.
	 */
	private final static String PAY_ORDER_NUM = "PAY_ORDER_NUM";
	private Object order_num;

	@Override
	protected void onResume() {
		super.onResume();
		// A non-null value sends the user to the completion screen, which gets basic order
		// details, and closes this one.
		order_num = App.get().getExtra(PAY_ORDER_NUM);

		if(order_num != null && msgData!= null){
			ConsumeOrderBean msg = new ConsumeOrderBean();
			msg.custom_name = msgData.customer;
			msg.phone = msgData.phone;
			msg.item_name = msgData.content;
			msg.price = msgData.price;
			msg.pre_money = msgData.pre_money;
			msg.staffname = msgData.staff;
			msg.human_cost = msgData.human_cost;

			Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
			
			BaseActivity.putExtras(StaffFirstCostCmpSub.class, DATA_OBJ, msg);
			startActivity(intent);
			finish();
		}

	}


	/**
	 * Key under which the MSG for this class, and the payloads for the pay screens, are stored
	 * through BaseActivity.putExtras.
	 */
	public static final String DATA_OBJ = "DATA_OBJ";
	public static final String JSON_OBJ = "JSON_OBJ";

	/**
	 * Panels and tab views looked up in onCreate and toggled by onClick.
	 */
	private View ly_online;
	private View ly_offline;

	private View ly_onlinetop;
	private View ly_offlinetop;

	private View ly_onlinebt;
	private View ly_offlinebt;

	private String order_name;
	private String order_price;
	private String pay_url;

	/**
	 * Order data built by startActivity from /custom/order/info and carried into onCreate. Values
	 * from it are later copied into the pay-screen payloads and the completion bean.
	 */
	public static class MSG {

		public String giveprice;// 赠送面额
		public String waitprice;// 待收面额
		public String item_num;// 划扣次数
		public float handprice;// 手工费用
		/**
		 * Amount the customer still pays online. For a status-2 order chosen by the startActivity
		 * rule it holds order_money minus the already paid pre_money.
		 */
		public float pre_money; // 线上支付
		public float price;
		public float priceshow;
		public String date;

		public String item_name;
		public String customer;
		public int item_id;
		public float item_price;
		public int card_id;
		/**
		 * 0, 1 and 2 come from the offline buttons; 5 and 6 come from the alipay and wx buttons.
		 */
		public int order_way;
		public String phone;
		public String content;
		public String cage; // tv_timelong

		public String shop_other_id;
		public String is_preferential;
		public String bed_num;
		public String custom_name;
		public String parent_id;
		public String custom_id;
		public int order_id;
		public float comment_reward;
		public float share_reward;
		public float boss_money;
		public float boss_reward;
		public int boss_count;
		public float pay_reward;
		/**
		 * Copy of the server "flag"; 1 lets need_money replace pre_money, 2 hides the duration.
		 */
		public int item_flag;
		/**
		 * Sent to /custom/order/off. In startActivity, 0 builds timeLong from massage_time and 1
		 * builds it from product_brand.
		 */
		public int flag;
		public int order_status;

		public String is_diff;

		public int shop_id;
		public String timeLong;

		public String dateStr;

		public String time;
		public String staffname;

		/**
		 * Defaults to 1 but is overwritten by the server "num" in startActivity.
		 */
		public int num = 1;
		public float human_cost;

		public String order_num;
		public String order_exs;

		/**
		 * Set only in the status-2 branch of startActivity, to the original prepaid amount. It
		 * gates the online tabs in onClick.
		 */
		public float order_pre_money;

		public int order_from_flag;

		public String order_accesstoken;

		/**
		 * Cleared in onCreate and set again only from a successful online response.
		 */
		public String pay_url;

		/**
		 * Holds the order-info JSON at first, then the latest payment response once an online
		 * request succeeds.
		 */
		public JSONObject jo;
		public String staff;

		public int from_type;

	}

	/**
	 * Opens the matching payment-wait screen after a successful online order/off. Response rewards
	 * and pay_url are copied into both the payload and msgData, so a later button press can reopen
	 * the same screen through the reuse branch. Ways other than 5 and 6 do nothing.
	 */
	private void dealUpdateOnline(int order_way , JSONObject jobj ){
		if(order_way == 6){
			msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
			
			Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
			intent.putExtra("ERWEIMA_URL", msgData.pay_url);
			intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
			intent.putExtra("ERWEIMA_NUM", msgData.order_num);
			
			intent.putExtra("FROM_TYPE" , 400);
			StaffPayWaitWx.MsgData msg = new  StaffPayWaitWx.MsgData();
			msg.shop_id = msgData.shop_id;
			msg.order_id = msgData.order_id; 
			msg.pay_reward = msgData.pay_reward;
			// pay_reward in the payload ends up as the response value.
			msg.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
			msg.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
			msg.share_reward = JSONUtil.getFloat(jobj, "share_reward");
			msg.boss_money = JSONUtil.getFloat(jobj, "boss_money");
			msg.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
			msg.boss_count = JSONUtil.getInt(jobj, "boss_count");

			msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
			msgData.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
			msgData.share_reward = JSONUtil.getFloat(jobj, "share_reward");
			msgData.boss_money = JSONUtil.getFloat(jobj, "boss_money");
			msgData.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
			msgData.boss_count = JSONUtil.getInt(jobj, "boss_count");
			
			msg.jo = jobj;
			msgData.jo = jobj;
			
			BaseActivity.putExtras(StaffPayWaitWx.class, DATA_OBJ, msg);
			
			startActivity(intent);
		}else  if(order_way == 5){
			msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
			Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
			intent.putExtra("URL_KEY", msgData.pay_url);
			intent.putExtra("ORDER_NUM", msgData.order_num);
			intent.putExtra("FROM_TYPE" , 100);

			StaffPayWait.MsgData msg = new  StaffPayWait.MsgData();
			msg.shop_id = msgData.shop_id;
			msg.order_id = msgData.order_id; 
			msg.pay_reward = msgData.pay_reward;
			msg.pre_money = msgData.pre_money;
			msg.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
			msg.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
			msg.share_reward = JSONUtil.getFloat(jobj, "share_reward");
			msg.boss_money = JSONUtil.getFloat(jobj, "boss_money");
			msg.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
			msg.boss_count = JSONUtil.getInt(jobj, "boss_count");
			
			msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
			msgData.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
			msgData.share_reward = JSONUtil.getFloat(jobj, "share_reward");
			msgData.boss_money = JSONUtil.getFloat(jobj, "boss_money");
			msgData.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
			msgData.boss_count = JSONUtil.getInt(jobj, "boss_count");
			
			msg.jo = jobj;
			msgData.jo = jobj;
			
			BaseActivity.putExtras(StaffPayWait.class, DATA_OBJ, msg);

			// From the card-stat flow the intent becomes this screen's result under RESULT_CODE.
			// setResult does not finish the screen here.
			if(is_from_card_stat){
				setResult(RESULT_CODE, intent);
			}else{
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Posts /custom/order/changeway to move an order that is already online to another way. Unlike
	 * request it sends no shop_id and does not refresh order_num, so the wait screens get the
	 * order_num loaded with the order.
	 */
	private void updateOrder(int order_way) {
		
		// Stored before the call so that later taps see the new way even if the request fails.
		msgData.order_way = order_way;
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", msgData.order_id);
		par.put("order_way", order_way);
		par.put("order_accesstoken", msgData.order_accesstoken);

		DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/changeway", TYPE.SHOP_CLIENT), par);
		
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					// order_way is the method parameter, not msgData.order_way, so it still shows
					// the requested way when the response arrives.
					if(order_way == 6){
						
						JSONObject jobj = response.jSONObj();
						msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
						
						Intent intent = new Intent(getApplicationContext(), StaffPayWaitWx.class);
						intent.putExtra("ERWEIMA_URL", msgData.pay_url);
						intent.putExtra("ERWEIMA_PRICE", msgData.pre_money);
						intent.putExtra("ERWEIMA_NUM", msgData.order_num);
						intent.putExtra("FROM_TYPE" , 400);
						StaffPayWaitWx.MsgData msg = new  StaffPayWaitWx.MsgData();
						msg.shop_id = msgData.shop_id;
						msg.order_id = msgData.order_id; 
						msg.pay_reward = msgData.pay_reward;
						msg.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
						msg.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
						msg.share_reward = JSONUtil.getFloat(jobj, "share_reward");
						msg.boss_money = JSONUtil.getFloat(jobj, "boss_money");
						msg.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
						msg.boss_count = JSONUtil.getInt(jobj, "boss_count");
						
						msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
						msgData.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
						msgData.share_reward = JSONUtil.getFloat(jobj, "share_reward");
						msgData.boss_money = JSONUtil.getFloat(jobj, "boss_money");
						msgData.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
						msgData.boss_count = JSONUtil.getInt(jobj, "boss_count");

						msg.jo = jobj;
						msgData.jo = jobj;
						
						BaseActivity.putExtras(StaffPayWaitWx.class, DATA_OBJ, msg);
						
						startActivity(intent);
					}else if(order_way == 5){
						JSONObject jobj = response.jSONObj();
						msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
						Intent intent = new Intent(getApplicationContext(), StaffPayWait.class);
						intent.putExtra("URL_KEY", msgData.pay_url);
						intent.putExtra("ORDER_NUM", msgData.order_num);
						intent.putExtra("FROM_TYPE" , 100);
						StaffPayWait.MsgData msg = new  StaffPayWait.MsgData();
						msg.shop_id = msgData.shop_id;
						msg.order_id = msgData.order_id; 
						msg.pay_reward = msgData.pay_reward;
						msg.pre_money = msgData.pre_money;
						msg.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
						msg.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
						msg.share_reward = JSONUtil.getFloat(jobj, "share_reward");
						msg.boss_money = JSONUtil.getFloat(jobj, "boss_money");
						msg.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
						msg.boss_count = JSONUtil.getInt(jobj, "boss_count");
						
						msgData.pay_reward = JSONUtil.getFloat(jobj, "pay_reward");
						msgData.comment_reward = JSONUtil.getFloat(jobj, "comment_reward");
						msgData.share_reward = JSONUtil.getFloat(jobj, "share_reward");
						msgData.boss_money = JSONUtil.getFloat(jobj, "boss_money");
						msgData.boss_reward = JSONUtil.getFloat(jobj, "boss_reward");
						msgData.boss_count = JSONUtil.getInt(jobj, "boss_count");
						
						msg.jo = jobj;
						msgData.jo = jobj;
						
						BaseActivity.putExtras(StaffPayWait.class, DATA_OBJ, msg);
						if(is_from_card_stat){
							setResult(RESULT_CODE, intent);
						}else{
							startActivity(intent);
						}
					}else{
						if(is_for_pawywait_change){
							finish();
						}
					}
				}
			}
		});
	}

	/**
	 * Loads an order by id and opens this screen for it. No screen opens when the info request
	 * fails.
	 */
	public static void startActivity(Context context , int order_id , int shop_id){
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id", shop_id);
		DhNet dhNet = getDhNet(context , ConstUrl.get("/custom/order/info", TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();

					Intent intent = new Intent(context, StaffSingleCostProductWaitEdit.class);

					MSG datasend = new MSG();

					datasend.content = JSONUtil.getString(jo, "item_name");
					datasend.price = JSONUtil.getFloat(jo, "order_money");
					datasend.pre_money = JSONUtil.getFloat(jo, "pre_money");
					datasend.item_price = JSONUtil.getFloat(jo, "item_price");
					datasend.order_way = JSONUtil.getInt(jo, "order_way");
					
					datasend.phone = JSONUtil.getString(jo, "custom_mobile");
					datasend.custom_name = JSONUtil.getString(jo, "custom_name");
					datasend.order_exs =  JSONUtil.getString(jo, "order_exs");
					datasend.order_accesstoken =  JSONUtil.getString(jo, "order_accesstoken");
					
					datasend.time = JSONUtil.getString(jo, "order_time");

					datasend.order_num = JSONUtil.getString(jo, "order_num");

					datasend.order_from_flag = JSONUtil.getInt(jo, "order_from_flag");
					
					datasend.num = JSONUtil.getInt(jo, "num");
					datasend.human_cost = JSONUtil.getFloat(jo, "human_cost");
					
					// Recomputes human_cost as the sum of each staff entry's fee in order_exs. If
					// order_exs is not a JSON array or an entry throws, the exception is printed
					// and human_cost keeps the server value, because the sum is assigned only
					// after the loop finishes.
					try {
						JSONArray array = new JSONArray(datasend.order_exs);
						
						
						float priceTotalTmp = 0;

						for (int i = 0; i < array.length(); i++) {
							JSONObject tmpobj = JSONUtil.getJSONObjectAt(array, i);

							String staff_name = JSONUtil.getString(tmpobj, "staff_name");
							int is_section_cut = JSONUtil.getInt(tmpobj, "is_section_cut");
							int staff_id = JSONUtil.getInt(tmpobj, "staff_id");
							int order_id = JSONUtil.getInt(tmpobj, "order_id");

							int card_cut = JSONUtil.getInt(tmpobj, "card_cut");
							int order_results = JSONUtil.getInt(tmpobj, "order_results");
							int produce_cut = JSONUtil.getInt(tmpobj, "produce_cut");

							float massage_human_cost = JSONUtil.getFloat(tmpobj, "massage_human_cost");
							// 手工费为0时依次取 card_cut、order_results、produce_cut
							if (massage_human_cost == 0) {
								if (card_cut != 0) {
									massage_human_cost = card_cut;
								} else if (order_results != 0) {
									massage_human_cost = order_results;
								} else if (produce_cut != 0) {
									massage_human_cost = produce_cut;
								}

							}

							JSONObject jotrmp = new JSONObject();

							jotrmp.put("staff_name", staff_name);
							jotrmp.put("is_section_cut", is_section_cut);
							jotrmp.put("staff_mobile", "");
							jotrmp.put("staff_id", staff_id);
							jotrmp.put("order_id", order_id);
							jotrmp.put("sel", true);

							jotrmp.put("massage_human_cost", massage_human_cost);
							jotrmp.put("Edit", massage_human_cost);
							jotrmp.put("priceTmp", massage_human_cost);

							// Example: entries with fee 0 and card_cut 15, and fee 20, give 15 +
							// 20 = 35.
							priceTotalTmp += massage_human_cost;
						}
						datasend.human_cost = priceTotalTmp;
						
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					datasend.staffname = JSONUtil.getString(jo, "staff_name");

					// This date is replaced by start_time further down.
					datasend.dateStr = JSONUtil.getString(jo, "order_time");

					datasend.shop_id = shop_id;
					datasend.order_id = order_id;

					datasend.item_id = JSONUtil.getInt(jo, "item_id");

					datasend.flag = JSONUtil.getInt(jo, "flag");

					// Example: flag 0 with massage_time "60" gives "60分钟". Other flag values leave
					// timeLong null.
					if (datasend.flag == 0) {
						datasend.timeLong = JSONUtil.getString(jo, "massage_time") + "分钟";
					} else if (datasend.flag == 1) {
						// 转成string
						datasend.timeLong = "" + JSONUtil.getString(jo, "product_brand");
					}

					datasend.custom_name = JSONUtil.getString(jo, "custom_name");
					datasend.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
					datasend.pay_url = JSONUtil.getString(jo, "pay_url");
					datasend.order_num = JSONUtil.getString(jo, "order_num");
					
					int info_type = JSONUtil.getInt(jo, "info_type", 0);
					datasend.item_flag = JSONUtil.getInt(jo, "flag");
					// A nonzero need_money replaces pre_money only for item_flag 1. For example,
					// need_money 88 makes pre_money 88.
					if (datasend.item_flag == 1) {
						Float tmppice = JSONUtil.getFloat(jo, "need_money");
						if (tmppice != 0) {
							datasend.pre_money = tmppice;
						}
					}
					
					datasend.order_status =  JSONUtil.getInt(jo, "order_status", 0);

					// The grouping is status 2 and (way not 5 and not 6, or pre_money 0). The
					// subtraction uses the raw JSON values, so it replaces any need_money
					// override. Example: order_money 100, pre_money 30, way 0 gives pre_money 70
					// and order_pre_money 30.
					if(datasend.order_status == 2 && (datasend.order_way != 5 && datasend.order_way != 6 || datasend.pre_money == 0)){
						float totoal = JSONUtil.getFloat(jo, "order_money") - JSONUtil.getFloat(jo, "pre_money");
						
						datasend.pre_money = totoal;
						
						datasend.order_pre_money = JSONUtil.getFloat(jo, "pre_money");
					}
					
					try {
						datasend.dateStr = JSONUtil.getString(jo, "start_time");
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					datasend.jo  = jo;
					// Marks the screen as opened from here, which lets updateOrder close it.
					intent.putExtra(IS_FOR_PAYWAIT_CHANGE, true);
					BaseActivity.putExtras(StaffSingleCostProductWaitEdit.class, DATA_OBJ, datasend);
					context.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Intent key for the card-stat flag read in onCreate.
	 */
	private final static String IS_FROM_CARD_STAT = "IS_FROM_CARD_STAT";
	
	/**
	 * Result code used when the alipay wait intent is returned to the caller.
	 */
	private final static int RESULT_CODE = 900;

}
