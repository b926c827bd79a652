/*
 * Shows a payment QR code with its amount and order number, then waits for a pushed "CPAY01" event
 * confirming that the customer has paid. The launcher stores a MsgData object under this class and
 * DATA_OBJ and passes the display values and a from_type code in the Intent; onCreate reads both
 * back and registers the event handler. When the event arrives, CPAY01 fetches the order's reward
 * amount from the server and hands it to myRequest. myRequest checks that the pushed order is the
 * one on screen, then opens StaffFirstCostCmpSub with a MsgData built from this screen's data.
 * Which screens get closed depends on from_type.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.push.PayWaitEntity;
import cn.oblevio.shop.utils.BrightnessUtil;
import cn.oblevio.shop.utils.UserDataUtils;

import com.zf.iosdialog.widget.AlertDialog;

import java.util.Map;

import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

//收款二维码
public class StaffPayWaitWx extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent key for an int that picks the post-payment branch in myRequest; a missing value reads
	 * as 0, which falls into the final else branch.
	 */
	public static final String FROM_TYPE = "FROM_TYPE";

	/**
	 * Key under which the MsgData object is stored through putExtras/getExtras rather than in the
	 * Intent itself.
	 */
	public static final String DATA_OBJ = "DATA_OBJ";

	public static final String ERWEIMA_URL = "ERWEIMA_URL";

	public static final String ERWEIMA_NUM = "ERWEIMA_NUM";

	public static final String ERWEIMA_PRICE = "ERWEIMA_PRICE";

	/**
	 * Order number shown on screen; it is also the main value a pushed order number is compared
	 * with before payment is accepted.
	 */
	private String erweima_num;

	private int from_type;

	/**
	 * Order context read in onCreate; myRequest and CPAY01 dereference it without a null check, so
	 * every launch path must store one first.
	 */
	MsgData msgData;

	/**
	 * Brightness helper created in onCreate and restored in onDestroy, so the two calls must stay
	 * paired.
	 */
	private BrightnessUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		util = new BrightnessUtil(getBaseActivity());
		util.autoSetBrightness();

		util.autoSetBrightness(500);
		setActionBarView(R.layout.usr_staff_waitpay_alipay_actionbar);

		// Read before super.onCreate so the order data is already present when the base class
		// builds the screen.
		msgData = (MsgData) getExtras(DATA_OBJ);
		from_type = getIntent().getIntExtra(FROM_TYPE, 0);
		// Registers the @OnEvent method CPAY01; onDestroy undoes this with unInject.
		EventInjectUtil.inject(this);
		super.onCreate(savedInstanceState);
		setTitle("等待顾客支付");

		setContentView(R.layout.usr_staff_waitpay_wechat);

		String erweima_url = getIntent().getStringExtra(ERWEIMA_URL);
		erweima_num = getIntent().getStringExtra(ERWEIMA_NUM);
		// Defaults to 0 when the launcher gave no price, so the label shows 0 rather than failing.
		float erweima_price = getIntent().getFloatExtra(ERWEIMA_PRICE, 0);

		ViewUtil.bindView(findViewById(R.id.iv_erweima), erweima_url, "Default");
		ViewUtil.bindView(findViewById(R.id.tv_price), erweima_price);
		ViewUtil.bindView(findViewById(R.id.tv_num), erweima_num);

		addListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters events so that a late payment push cannot reach a destroyed screen.
		EventInjectUtil.unInject(this);
		util.restoreBrightness();
	}

	private void addListener() {
		findViewById(R.id.ly_act_left).setOnClickListener(this);
	}

	/**
	 * Runs on the UI thread when a payment push arrives. It sends the main order id to the reward
	 * endpoint, and only a successful response leads on to myRequest. The handler returns true in
	 * every case.
	 */
	@OnEvent(name = "CPAY01", autoUnRegist = true, onBefore = false, ui = true)
	public boolean CPAY01(final PayWaitEntity payWaitEntity) {
		Map<String, Object> par = UserDataUtils.getPar();
		// Prefers the main order id from the launcher; screens opened through startActivity below
		// never set it, so they fall back to the order number in the push.
		if (msgData.main_order_id != null) {
			par.put("main_order_id", msgData.main_order_id);
		} else {
			par.put("main_order_id", payWaitEntity.getOrder_no());
		}
		final DhNet dhNet = getDhNet(ConstUrl.get("/main/order/reward", ConstUrl.TYPE.SHOP_CLIENT), par);

		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response responseinner, Integer transfer) {
				super.doInUI(responseinner, transfer);
				if (responseinner.isSuccess()) {
					JSONObject jotmpinner = responseinner.jSONObj();
					// Passes the push's own order number on, so the match in myRequest is made
					// against what the server reported. reward_money comes from the response JSON
					// as a float.
					myRequest(payWaitEntity.getOrder_no(), 0, JSONUtil.getFloat(jotmpinner, "reward_money"));
				}
			}
		});
		return true;
	}

	/**
	 * Acts only when order_no, after trimming, equals the displayed order number or a non-null
	 * main order id. For example, a push of " A123 " matches an erweima_num of "A123", while
	 * "A124" matches neither and nothing happens. Each from_type branch shows a non-cancellable
	 * confirmation dialog. Pressing its button forwards a new StaffFirstCostCmpSub.MsgData that
	 * carries reward_money.
	 */
	private void myRequest(String order_no, final float money, final float reward_money) {
		if ((null != order_no && order_no.trim().equals(erweima_num)) || null != msgData.main_order_id && null != order_no && order_no.trim().equals(msgData.main_order_id)) {

			// from_type 200 belongs to the single-cost flow, so its confirm handler closes the
			// four StaffSingleCost screens.
			if (from_type == 200) {
				new AlertDialog(getBaseActivity()).builder().setMsg("收款成功").setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// If MainActivity has no instance, pressing the button dismisses nothing
						// and the screen stays open.
						if (MainActivity.getInstance() != null) {

							StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
							msg.shop_id = msgData.shop_id;
							msg.order_id = msgData.order_id;
							msg.paywaystr = msgData.paywaystr;
							msg.pay_reward = msgData.pay_reward;
							msg.reward_money = reward_money;
							msg.pay_reward = msgData.pay_reward;
							msg.comment_reward = msgData.comment_reward;
							msg.share_reward = msgData.share_reward;
							msg.boss_money = msgData.boss_money;
							msg.boss_reward = msgData.boss_reward;
							msg.boss_count = msgData.boss_count;

							// The next screen receives 1 here whatever from_type this screen was
							// opened with.
							msg.from_type = 1;

							// When a JSON object came with the order, its reward figures replace
							// the ones just copied from the MsgData fields.
							if (null != msgData.jo) {
								msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
								msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
								msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");
								msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
								msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
								msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
							}

							msg.jotmp = msgData.jotmp;

							msg.custom_id = msgData.custom_id;
							msg.shop_id = msgData.shop_id;

							msg.card_id = msgData.card_id;
							msg.pwd_flag = msgData.pwd_flag;

							msg.dinjin_flag = msgData.flag;
							msg.card_type = msgData.card_type;
							msg.is_opencard = msgData.is_opencard;

							Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
							// Stored before the launch so that StaffFirstCostCmpSub finds it when
							// it reads DATA_OBJ.
							BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
							startActivity(intent);
							// Force-closes the earlier screens of this flow, so going back from
							// the result screen does not return to them.
							StaffSingleCost.finishForce();
							StaffSingleCostWaitBegin.finishForce();
							StaffSingleCostProductWait.finishForce();
							StaffSingleCostWaitCmp.finishForce();
							finish();
						}
					}
				}).show();
			} else if (from_type == 100) {
				new AlertDialog(getBaseActivity()).builder().setMsg("收款成功").setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (MainActivity.getInstance() != null) {
							StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
							msg.shop_id = msgData.shop_id;
							msg.order_id = msgData.order_id;
							msg.paywaystr = msgData.paywaystr;
							msg.pay_reward = msgData.pay_reward;
							msg.reward_money = reward_money;
							msg.pay_reward = msgData.pay_reward;
							msg.comment_reward = msgData.comment_reward;
							msg.share_reward = msgData.share_reward;
							msg.boss_money = msgData.boss_money;
							msg.boss_reward = msgData.boss_reward;
							msg.boss_count = msgData.boss_count;

							msg.from_type = 1;

							if (null != msgData.jo) {
								msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
								msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
								msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");
								msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
								msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
								msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
							}

							msg.jotmp = msgData.jotmp;

							msg.custom_id = msgData.custom_id;
							msg.shop_id = msgData.shop_id;

							msg.card_id = msgData.card_id;
							msg.pwd_flag = msgData.pwd_flag;

							msg.dinjin_flag = msgData.flag;
							msg.card_type = msgData.card_type;
							msg.is_opencard = msgData.is_opencard;

							Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
							BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
							startActivity(intent);
							StaffFirstCost.finishForce();
							StaffFirstCostWaitBegin.finishForce();
							StaffFirstCostProductWait.finishForce();
							finish();

						}

					}
				}).show();
			} else if (from_type == 5) {
				new AlertDialog(getBaseActivity()).builder().setMsg("收款成功").setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (MainActivity.getInstance() != null) {
							StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
							msg.shop_id = msgData.shop_id;

							msg.main_order_id = msgData.main_order_id;

							msg.order_id = msgData.order_id;
							msg.paywaystr = msgData.paywaystr;
							msg.pay_reward = msgData.pay_reward;
							msg.reward_money = reward_money;

							msg.pay_reward = msgData.pay_reward;
							msg.comment_reward = msgData.comment_reward;
							msg.share_reward = msgData.share_reward;
							msg.boss_money = msgData.boss_money;
							msg.boss_reward = msgData.boss_reward;
							msg.boss_count = msgData.boss_count;

							msg.from_type = 5;

							if (null != msgData.jo) {
								msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
								msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
								msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");
								msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
								msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
								msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
							}

							msg.jotmp = msgData.jotmp;

							msg.custom_id = msgData.custom_id;
							msg.shop_id = msgData.shop_id;

							msg.card_id = msgData.card_id;
							msg.pwd_flag = msgData.pwd_flag;

							msg.dinjin_flag = msgData.flag;
							msg.card_type = msgData.card_type;
							msg.is_opencard = msgData.is_opencard;

							Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
							BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
							startActivity(intent);
							StaffFirstCost.finishForce();
							StaffFirstCostWaitBegin.finishForce();
							StaffFirstCostProductWait.finishForce();

							finish();

						}
					}
				}).show();
			} else if (from_type == 6) {
				new AlertDialog(getBaseActivity()).builder().setMsg("收款成功").setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (MainActivity.getInstance() != null) {

							StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
							msg.shop_id = msgData.shop_id;
							msg.main_order_id = msgData.main_order_id;
							msg.order_id = msgData.order_id;

							msg.paywaystr = msgData.paywaystr;
							msg.pay_reward = msgData.pay_reward;
							msg.reward_money = reward_money;

							msg.pay_reward = msgData.pay_reward;
							msg.comment_reward = msgData.comment_reward;
							msg.share_reward = msgData.share_reward;
							msg.boss_money = msgData.boss_money;
							msg.boss_reward = msgData.boss_reward;
							msg.boss_count = msgData.boss_count;

							if (null != msgData.jo) {
								msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
								msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
								msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");
								msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
								msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
								msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
							}

							msg.jotmp = msgData.jotmp;

							msg.custom_id = msgData.custom_id;
							msg.shop_id = msgData.shop_id;

							msg.card_id = msgData.card_id;
							msg.pwd_flag = msgData.pwd_flag;

							msg.dinjin_flag = msgData.flag;
							msg.card_type = msgData.card_type;
							msg.is_opencard = msgData.is_opencard;

							Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
							BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
							startActivity(intent);
							StaffFirstCost.finishForce();
							StaffFirstCostWaitBegin.finishForce();
							StaffFirstCostProductWait.finishForce();

							finish();
						}

					}
				}).show();
			} else {
				new AlertDialog(getBaseActivity()).builder().setMsg("收款成功").setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// 发出短信,发出通知
						DhNet dhnet = getDhNet();
						Map<String, Object> params = getPar();
						params.put("order_id", msgData.order_id);
						params.put("shop_id", msgData.shop_id);
						dhnet.setParams(params);
						dhnet.setUrl(ConstUrl.get("/sms/send", ConstUrl.TYPE.SHOP_CLIENT));
						dhnet.doPostInDialog(new NetCallBack(getBaseActivity()) {

							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);

								StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
								msg.shop_id = msgData.shop_id;

								msg.order_id = msgData.order_id;
								msg.paywaystr = msgData.paywaystr;
								msg.pay_reward = msgData.pay_reward;
								msg.reward_money = reward_money;

								msg.pay_reward = msgData.pay_reward;
								msg.comment_reward = msgData.comment_reward;
								msg.share_reward = msgData.share_reward;
								msg.boss_money = msgData.boss_money;
								msg.boss_reward = msgData.boss_reward;
								msg.boss_count = msgData.boss_count;

								msg.from_type = 1;

								// Only this branch also forwards the raw JSON object itself, as
								// well as the values read from it.
								msg.jo = msgData.jo;
								if (null != msgData.jo) {
									msg.pay_reward = JSONUtil.getFloat(msgData.jo, "pay_reward");
									msg.comment_reward = JSONUtil.getFloat(msgData.jo, "comment_reward");
									msg.share_reward = JSONUtil.getFloat(msgData.jo, "share_reward");
									msg.boss_money = JSONUtil.getFloat(msgData.jo, "boss_money");
									msg.boss_reward = JSONUtil.getFloat(msgData.jo, "boss_reward");
									msg.boss_count = JSONUtil.getInt(msgData.jo, "boss_count");
								}
								msg.jotmp = msgData.jotmp;
								msg.custom_id = msgData.custom_id;
								msg.shop_id = msgData.shop_id;

								msg.card_id = msgData.card_id;
								msg.pwd_flag = msgData.pwd_flag;

								msg.dinjin_flag = msgData.flag;
								msg.card_type = msgData.card_type;
								msg.is_opencard = msgData.is_opencard;

								// Qualified with StaffPayWaitWx.this because the code runs inside
								// nested anonymous classes.
								Intent intent = new Intent(StaffPayWaitWx.this.getApplicationContext(), StaffFirstCostCmpSub.class);
								BaseActivity.putExtras(StaffFirstCostCmpSub.class, "DATA_OBJ", msg);
								StaffPayWaitWx.this.startActivity(intent);
							}
						});
					}
				}).show();
			}
		}

	}

	/**
	 * Opens this screen. The display values and from_type go into the Intent, and a MsgData
	 * holding only the shop id, order id and pay reward is stored under this class. Main order id,
	 * jo and card data stay unset, so payment matching relies on order_num alone.
	 */
	public static void startActivity(Context context, String pay_url, float pre_money, String order_num, int shop_id, int order_id, float pay_reward, int from_type) {
		Intent intent = new Intent(context, StaffPayWaitWx.class);
		intent.putExtra(ERWEIMA_URL, pay_url);
		intent.putExtra(ERWEIMA_PRICE, pre_money);
		intent.putExtra(ERWEIMA_NUM, order_num);
		intent.putExtra(FROM_TYPE, from_type);

		MsgData msg = new MsgData();
		msg.shop_id = shop_id;
		msg.order_id = order_id;
		msg.pay_reward = pay_reward;
		// Called before context.startActivity so that onCreate can read the object back with
		// getExtras.
		putExtras(StaffPayWaitWx.class, DATA_OBJ, msg);
		context.startActivity(intent);
	}

	/**
	 * Order context carried into this screen and copied field by field into
	 * StaffFirstCostCmpSub.MsgData after payment. When jo is non-null, the reward and boss figures
	 * are taken from it instead of from the float fields below.
	 */
	public static class MsgData {
		public float human_cost;
		public float price;

		public String paywaystr;
		public float pre_money;
		public String jostr;
		public boolean is_consumption_order;
		public int from_type;

		public String phone;
		/**
		 * Optional source of pay_reward, comment_reward, share_reward, boss_money, boss_reward and
		 * boss_count; it overrides the matching fields whenever it is non-null.
		 */
		public JSONObject jo;

		public int order_id;

		public float pay_reward;

		// 订单主id
		public String main_order_id;

		// 房间号
		public String cage;
		// 技师名
		public String staffname;

		// 项目组合的字符串
		public String item_name;
		// 床号
		public int bed_num;

		public int order_way;

		// 技师和项目数组
		public JSONObject jotmp;
		public int custom_id;
		public String custom_name;
		/**
		 * Forwarded as dinjin_flag on the next screen.
		 */
		public int flag;

		public int shop_id;
		// 卡ID
		public int card_id;
		public int pwd_flag;
		// 卡类型
		public String card_type;
		public int is_opencard;

		public float comment_reward;
		public float share_reward;

		public int boss_count;
		public float boss_money;
		public float boss_reward;
	}

	@Override
	public void onClick(View v) {
		// Only the action bar's left area has a listener, and it goes through the base class's
		// back handling.
		switch (v.getId()) {
		case R.id.ly_act_left:
			backItemClick();
			break;
		default:
			break;
		}
	}
}
