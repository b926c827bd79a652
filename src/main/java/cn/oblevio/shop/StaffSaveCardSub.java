/*
 * Runs the staff screen that waits for a customer to pay for a stored-value card top-up, either
 * online by WeChat or Alipay QR flow or offline by cash, bank card or a third option. The payment
 * state lives in one MSG object, `msgData`, which arrives through `getExtras(DATA_OBJ)`; the
 * static `startActivity` builds that object from an order lookup and stores it under this class
 * with `putExtras`. Every pay button reads and updates `msgData`. Once an online order exists,
 * `pay_url` is set, and later taps reuse it: the wait screen reopens, the way switches through
 * `updateOrder`, or the order converts through `onLineToOffLine`. Each server call posts through
 * DhNet with a dialog and handles the result in `doInUI`.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.frament.MainStaffFra;
import cn.oblevio.shop.utils.PayUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.PayWaitCmpDialog;

import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * Implements OnClickListener only for the two online/offline tab pairs; every pay button uses its
 * own anonymous listener registered in onCreate.
 */
public class StaffSaveCardSub extends BaseActivity implements OnClickListener {
	/**
	 * Intent key for an optional shop id; a nonzero value overrides `msgData.shop_id` in onCreate.
	 */
	public static final String SHOP_ID = "SHOP_ID";
	private int shop_id;
	/**
	 * Intent key for an optional customer id; a nonzero value overrides `msgData.custom_id`, and
	 * the raw int is also copied into the MsgData passed to each wait screen.
	 */
	public static final String CUSTOM_ID = "CUSTOM_ID";
	private int custom_id;
	private View ly_online;
	private View ly_offline;
	private View ly_onlinetop;
	private View ly_offlinetop;
	private View ly_onlinebt;
	private View ly_offlinebt;
	/**
	 * Put as true on the intent built by the static startActivity below.
	 */
	private static final String IS_FOR_PAYWAIT_CHANGE = "IS_FOR_PAYWAIT_CHANGE";
	/**
	 * Intent key for a string that onCreate keeps in `jostr` and copies unchanged into the MsgData
	 * handed to both online wait screens.
	 */
	public static final String JOSTR = "JOSTR";
	private String jostr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both ids default to 0 when the extra is absent; the static startActivity below does not
		// put them, so in that path the MSG values stand.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
		jostr = getIntent().getStringExtra(JOSTR);
		setTitle("等待顾客支付");
		setContentView(R.layout.usr_staff_save_card_sub);
		// Fetched under DATA_OBJ for this class, where the static startActivity stored it with
		// putExtras; everything below dereferences it without a null check.
		msgData = (MSG) getExtras(DATA_OBJ);
		try {
			// The display string becomes the float amount the wait screens receive, e.g. "200.0"
			// gives 200.0; a null or unparsable string is caught, and pre_money keeps whatever
			// value the MSG already held.
			msgData.pre_money = Float.parseFloat(msgData.totalprice);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Zero means the extra was not supplied, so the MSG value is left alone.
		if(shop_id !=0 ){
			msgData.shop_id = shop_id;
		}
		if(custom_id !=0){
			// MSG keeps the customer id as a String, so 42 becomes "42" before it is posted as
			// `custom_id`.
			msgData.custom_id = ""+ custom_id;
		}
		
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
		// The online panel shows first; the tab handlers in onClick switch between the two panels.
		ly_online.setVisibility(View.VISIBLE);
		ly_offline.setVisibility(View.GONE);
		

		bv(findViewById(R.id.tv_content), msgData.content + "(赠送金额："
				+ msgData.giveprice + "元)");
		bv(findViewById(R.id.tv_carddesc), "选择卡-" + msgData.content + "（余额："
				+ msgData.hadprice + "元）");
		bv(findViewById(R.id.tv_need_pay), msgData.totalprice + "元");
		bv(findViewById(R.id.tv_money), msgData.totalprice + "元");
		bv(findViewById(R.id.tv_staff), msgData.staff);
		try {
			// The stored value is the gift amount plus the saved amount, e.g. "20" and "100" give
			// "120.0". If either string is null or not a number, the exception also skips the
			// listener registration below, so the marquee stays unclickable and stored_price keeps
			// its earlier value.
			msgData.stored_price = ""
					+ (Float.parseFloat(msgData.giveprice) + Float
							.parseFloat(msgData.saveprice));
			findViewById(R.id.tv_marque).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							// Asks the server for a page URL for this staff user and shop; on
							// success `ShopWeb` opens it, otherwise the server message is toasted.
							String url = ConstUrl.get("/staff/get/information",
									ConstUrl.TYPE.SHOP_CLIENT);
							DhNet dhNet = getDhNet();
							dhNet.setUrl(url);
							dhNet.addParam("user_id", UserDataUtils
									.getInstance().getUser_id());
							dhNet.addParam("shop_id", shop_id);
							dhNet.doPostInDialog(new NetCallBack(getActivity()) {

								@Override
								public void doInUI(Response response,
										Integer transfer) {
									super.doInUI(response, transfer);
									if (response.isSuccess()) {
										String url = JSONUtil.getString(
												response.jSONObj(), "plan_url");
										ShopWeb.startActivity(getActivity(), url);
									} else {
										toast(response.msg);
									}
								}
								
								
							});
						}
					});
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Asks which online-payment subsidy applies to this price. The shop id sent is the
		// logged-in user's, not `msgData.shop_id`.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("price", msgData.totalprice);
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		DhNet dhNet = getDhNet(ConstUrl.get("/pay/reward",
				ConstUrl.TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jotmp = response.jSONObj();
					float money = JSONUtil.getFloat(jotmp, "money");
					int num = JSONUtil.getInt(jotmp, "num");
					// A money value of 0 hides the tip block; otherwise it shows the subsidy
					// amount and the daily order count `num` from the same response.
					if (money != 0) {
						findViewById(R.id.ly_tipshow).setVisibility(
								View.VISIBLE);
						bv(findViewById(R.id.tv_tip1), "顾客线上支付，你能拿"
								+ money + "元补贴");
						bv(findViewById(R.id.tv_tip2), "(仅限主经手人完成订单,每人每天补贴"
								+ num + "单)");

					} else {
						findViewById(R.id.ly_tipshow).setVisibility(View.GONE);
					}

				} else {
					toast(response.msg);
				}
			}

		});
		

		
		
		// 线上支付
		findViewById(R.id.ly_button_pay_wx).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// Checks the float `price`, not `totalprice`. When the MSG comes from the
						// static startActivity, it holds the order's `order_money`.
						if (msgData.price == 0) {
							toast("线上支付金额不能为0");
						} else {
							// There are three cases. If an order with a URL exists and is already
							// WeChat, the QR wait screen reopens with the cached data. If the
							// order exists as Alipay, the server switches its way first. Otherwise
							// a new stored-value order is created with way 6.
							if (msgData.pay_url != null
									&& msgData.order_way == 6) {
								Intent intent = new Intent(
										getApplicationContext(),
										StaffPayWaitWx.class);
								intent.putExtra("ERWEIMA_URL",
										msgData.pay_url);
								intent.putExtra("ERWEIMA_PRICE",
										msgData.pre_money);
								intent.putExtra("ERWEIMA_NUM",
										msgData.order_num);
								intent.putExtra("FROM_TYPE", 300);

								StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
								msg.shop_id = msgData.shop_id;
								msg.order_id = msgData.order_id;
								msg.pay_reward = msgData.pay_reward;
								msg.jostr = jostr;
								msg.custom_id = custom_id;
								msg.pay_reward = msgData.pay_reward;
								msg.comment_reward = msgData.comment_reward;
								msg.share_reward = msgData.share_reward;
								msg.boss_money = msgData.boss_money;
								msg.boss_reward = msgData.boss_reward;
								msg.boss_count = msgData.boss_count;
								msg.jo = msgData.jo;
								putExtras(StaffPayWaitWx.class, DATA_OBJ,
										msg);
								startActivity(intent);
							} else if (msgData.pay_url != null
									&& msgData.order_way == 5) {// 如果之前选择过支付宝，那么要调用转换的接口
								updateOrder(6);
							} else {
								// Set before the request, so a failed request leaves order_way at
								// 6 while pay_url stays null, and the next tap takes this branch
								// again.
								msgData.order_way = 6;
								Map<String, Object> par = UserDataUtils
										.getPar();
								par.put("card_id", msgData.card_id);
								par.put("card_type_id", msgData.card_type_id);
								// 储值多少
								par.put("stored_price", msgData.stored_price);
								// 支付金额是多少
								par.put("price", msgData.price);
								// 用户id
								par.put("custom_id", msgData.custom_id);
								// 服务人员id
								par.put("staff_id", msgData.staff_id);
								par.put("order_way", msgData.order_way);
								// 店铺id
								par.put("shop_id", msgData.shop_id);
								// 备注
								par.put("order_note", msgData.order_note);
								// 订单扩展信息
								par.put("order_exs", msgData.order_exs);

								// Map.put replaces the earlier `staff_id`, so this request sends
								// the logged-in staff id rather than `msgData.staff_id`.
								par.put("staff_id", UserDataUtils.getInstance()
										.getstaff_id());

								DhNet dhNet = getDhNet(ConstUrl.get(
										"/custom/card/stored",
										ConstUrl.TYPE.SHOP_CLIENT), par);
								dhNet.doPostInDialog(new NetCallBack(
										getBaseActivity()) {
									@Override
									public void doInUI(Response response,
											Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											JSONObject jobj = response
													.jSONObj();
											// Caching pay_url, order_accesstoken and order_id
											// makes later taps reuse this order, through the first
											// two branches above or through onLineToOffLine,
											// instead of creating a new one.
											msgData.pay_url = JSONUtil
													.getString(jobj, "pay_url");
											msgData.order_accesstoken = JSONUtil.getString(jobj, "order_accesstoken");
											msgData.order_num = JSONUtil.getString(jobj, "order_num");
											msgData.pay_reward = JSONUtil
													.getFloat(jobj,
															"pay_reward");
											msgData.order_id = JSONUtil
													.getInt(jobj, "order_id");
											Intent intent = new Intent(
													getApplicationContext(),
													StaffPayWaitWx.class);
											intent.putExtra(
													"ERWEIMA_URL",
													msgData.pay_url);
											intent.putExtra(
													"ERWEIMA_PRICE",
													msgData.pre_money);
											intent.putExtra(
													"ERWEIMA_NUM",
													msgData.order_num);
											intent.putExtra("FROM_TYPE", 300);
											// Unlike the reopen branch, this MsgData carries only
											// the response object and pay_reward; the comment,
											// share and boss rewards are not copied into it.
											StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
											msg.shop_id = msgData.shop_id;
											msg.order_id = msgData.order_id;
											msg.pay_reward = msgData.pay_reward;
											msg.jostr = jostr;
											msg.jo = jobj;
											msg.custom_id = custom_id;
											putExtras(StaffPayWaitWx.class,
													DATA_OBJ, msg);
											startActivity(intent);
										} else {
											toast(response.msg);
										}
									}
								});
							}
						}
					}
				});

		// 支付宝支付
		findViewById(R.id.ly_pay_alipay).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// Mirrors the WeChat handler with way 5. It launches StaffPayWait with
						// URL_KEY and ORDER_NUM instead of the QR extras.
						if (msgData.price == 0) {
							toast("线上支付金额不能为0");
						} else {
							// Reopens the Alipay wait screen only when the cached order is already
							// Alipay; a cached WeChat order is switched by updateOrder(5).
							if (msgData.pay_url != null
									&& msgData.order_way == 5) {
								Intent intent = new Intent(
										getApplicationContext(),
										StaffPayWait.class);
								intent.putExtra("URL_KEY",
										msgData.pay_url);
								intent.putExtra("ORDER_NUM",
										msgData.order_num);
								intent.putExtra("FROM_TYPE", 300);

								StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
								msg.shop_id = msgData.shop_id;
								msg.order_id = msgData.order_id;
								msg.pay_reward = msgData.pay_reward;
								msg.jostr = jostr;
								msg.custom_id = custom_id;
								msg.pre_money = msgData.pre_money;
								msg.pay_reward = msgData.pay_reward;
								msg.comment_reward = msgData.comment_reward;
								msg.share_reward = msgData.share_reward;
								msg.boss_money = msgData.boss_money;
								msg.boss_reward = msgData.boss_reward;
								msg.boss_count = msgData.boss_count;
								msg.jo = msgData.jo;
								putExtras(StaffPayWait.class, DATA_OBJ, msg);
								startActivity(intent);
							} else if (msgData.pay_url != null
									&& msgData.order_way == 6) {// 如果之前选择过微信，那么要调用转换的接口
								updateOrder(5);
							} else { 
								// Set before the request; on failure pay_url stays null, so the
								// next tap creates the order again.
								msgData.order_way = 5;
								Map<String, Object> par = UserDataUtils
										.getPar();
								par.put("card_id", msgData.card_id);
								par.put("card_type_id", msgData.card_type_id);
								// 储值多少
								par.put("stored_price", msgData.stored_price);
								// 支付金额是多少
								par.put("price", msgData.price);
								// 用户id
								par.put("custom_id", msgData.custom_id);
								// 服务人员id
								par.put("staff_id", msgData.staff_id);
								par.put("order_way", msgData.order_way);
								// 店铺id
								par.put("shop_id", msgData.shop_id);
								// 备注
								par.put("order_note", msgData.order_note);
								// 订单扩展信息
								par.put("order_exs", msgData.order_exs);

								// Replaces the `staff_id` put a few lines up, so the logged-in
								// staff id is the one sent.
								par.put("staff_id", UserDataUtils.getInstance()
										.getstaff_id());

								DhNet dhNet = getDhNet(ConstUrl.get(
										"/custom/card/stored",
										ConstUrl.TYPE.SHOP_CLIENT), par);
								dhNet.doPostInDialog(new NetCallBack(
										getBaseActivity()) {
									@Override
									public void doInUI(Response response,
											Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											JSONObject jobj = response
													.jSONObj();
											msgData.pay_url = JSONUtil
													.getString(jobj, "pay_url");
											msgData.pay_reward = JSONUtil
													.getFloat(jobj,
															"pay_reward");
											msgData.order_id = JSONUtil
													.getInt(jobj, "order_id");
											msgData.order_num = JSONUtil.getString(jobj, "order_num");
											msgData.order_accesstoken = JSONUtil.getString(jobj, "order_accesstoken");
											Intent intent = new Intent(
													getApplicationContext(),
													StaffPayWait.class);

											intent.putExtra(
													"URL_KEY",
													msgData.pay_url);
											intent.putExtra(
													"ORDER_NUM",
													msgData.order_num);
											intent.putExtra("FROM_TYPE", 300);
											StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
											msg.shop_id = msgData.shop_id;
											msg.order_id = msgData.order_id;
											msg.pay_reward = msgData.pay_reward;
											msg.jostr = jostr;
											msg.custom_id = custom_id;
											msg.pre_money = msgData.pre_money;
											msg.jo = jobj;
											// This branch also keeps the response in `msgData.jo`,
											// which the reopen branch later passes on as `msg.jo`.
											msgData.jo = jobj;
											putExtras(StaffPayWait.class,
													DATA_OBJ, msg);
											startActivity(intent);
										} else {
											toast(response.msg);
										}
									}
								});
							}
						}
					}
				});

		// 店铺现金充值
		findViewById(R.id.ly_paymoney).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// The three offline buttons differ only in the way code (0, 1 or 2). With
						// an online order already created, they convert that order. Without one,
						// they ask for confirmation and then create a fresh stored-value order.
						msgData.order_way = 0;
						if (msgData.pay_url != null) {
							onLineToOffLine();
						} else {
							doAlert(0);
						}

					}
				});
		// 银行卡刷卡消费
		findViewById(R.id.ly_paycard).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						msgData.order_way = 1;
						if (msgData.pay_url != null) {
							onLineToOffLine();
						} else {
							doAlert(1);
						}
					}
				});

		findViewById(R.id.ly_paybollow).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						msgData.order_way = 2;
						if (msgData.pay_url != null) {
							onLineToOffLine();
						} else {
							doAlert(2);
						}
					}
				});

		if (msgData.jo_order_info != null) {
			Utils.dealStaffFromView(getContentView(), msgData.jo_order_info);
		} else {
			Utils.dealStaffFromViewNoOrderInfo(getContentView(),
					msgData.order_exs_data, msgData.inner_entity);
		}

	}

	/**
	 * The positive button reads the dialog's SMS checkbox and creates the offline order; the
	 * negative button only dismisses.
	 */
	private void doAlert(final int order_way) {
		final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(getBaseActivity());
		dialogcmp.setTitle("是否完成本次消费");
		dialogcmp.setPositiveListener(new OnClickListener() {
			public void onClick(View v) {
				boolean isSendSms = dialogcmp.isSmsCheck();
				doPostRequest(order_way, isSendSms);

			}
		});
		dialogcmp.setNegativeListener(new OnClickListener() {
			public void onClick(View v) {
				dialogcmp.dismiss();
			}
		});
		dialogcmp.show();
	}

	/**
	 * Creates the stored-value order for an offline way with no prior online order. On success it
	 * opens StaffFirstCostCmpSub with the order id and reward figures taken from the response.
	 */
	private void doPostRequest(int order_way, boolean isSend_sms) {
		msgData.order_way = order_way;
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("card_id", msgData.card_id);
		par.put("card_type_id", msgData.card_type_id);
		// 储值多少
		par.put("stored_price", msgData.stored_price);
		// 支付金额是多少
		par.put("price", msgData.price);
		// 用户id
		par.put("custom_id", msgData.custom_id);
		// 店铺id
		par.put("shop_id", msgData.shop_id);
		// 备注
		par.put("order_note", msgData.order_note);
		// The SMS choice from the confirmation dialog is sent as 1 or 0.
		par.put("send_flag", isSend_sms ? 1 : 0);
		par.put("staff_id", UserDataUtils.getInstance().getstaff_id());

		// 服务人员id
		par.put("staff_id", msgData.staff_id);
		par.put("order_way", msgData.order_way);
		// 订单扩展信息
		par.put("order_exs", msgData.order_exs);

		DhNet dhNet = getDhNet(
				ConstUrl.get("/custom/card/stored", ConstUrl.TYPE.SHOP_CLIENT),
				par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jotmp = response.jSONObj();
					StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
					msg.shop_id = msgData.shop_id;
					msg.order_id = JSONUtil.getInt(jotmp, "order_id");

					// Overwritten at once by the response's `pay_reward`, so only the server value
					// reaches the next screen.
					msg.pay_reward = msgData.pay_reward;
					msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
					msg.comment_reward = JSONUtil.getFloat(jotmp,
							"comment_reward");
					msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
					msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
					msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
					msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
					// Both offline success paths pass from_type 1 to the completion screen.
					msg.from_type = 1;
					final Intent intent = new Intent(getApplicationContext(),
							StaffFirstCostCmpSub.class);

					// Stored under the literal key "DATA_OBJ", equal to this class's DATA_OBJ
					// constant, for StaffFirstCostCmpSub to read.
					putExtras(StaffFirstCostCmpSub.class,
							"DATA_OBJ", msg);

					startActivity(intent);
					toast("充值成功");
				} else {
					toast(response.msg);
				}
			}
		});
	}

	/**
	 * 线上转线下
	 */
	private void onLineToOffLine() {
		// Converts the online order already created (identified by order_id and its access token)
		// to the offline way chosen just before the call. It reaches the same completion screen as
		// doPostRequest without asking for confirmation.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", msgData.order_id);
		par.put("order_accesstoken", msgData.order_accesstoken);
		par.put("order_way", msgData.order_way);
		// Only the logged-in staff id is sent here as the main handler; `msgData.staff_id` is not
		// used.
		par.put("staff_id", UserDataUtils.getInstance().getstaff_id());// 主经手人

		DhNet dhNet = getDhNet(
				ConstUrl.get("/custom/card/recharge", ConstUrl.TYPE.SHOP_CLIENT),
				par);

		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jotmp = response.jSONObj();
					StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
					msg.shop_id = msgData.shop_id;
					// The order id comes from the cached `msgData`, not the response, since the
					// order already existed.
					msg.order_id = msgData.order_id;

					msg.pay_reward = JSONUtil.getFloat(jotmp, "pay_reward");
					msg.comment_reward = JSONUtil.getFloat(jotmp,
							"comment_reward");
					msg.share_reward = JSONUtil.getFloat(jotmp, "share_reward");
					msg.boss_money = JSONUtil.getFloat(jotmp, "boss_money");
					msg.boss_reward = JSONUtil.getFloat(jotmp, "boss_reward");
					msg.boss_count = JSONUtil.getInt(jotmp, "boss_count");
					msg.from_type = 1;
					final Intent intent = new Intent(getApplicationContext(),
							StaffFirstCostCmpSub.class);

					putExtras(StaffFirstCostCmpSub.class,
							"DATA_OBJ", msg);
					startActivity(intent);
					toast("充值成功");
				} else {
					toast(response.msg);
				}
			}
		});
	}

	/**
	 * 切换支付模式
	 */
	private void updateOrder(final int order_way) {
		// Changes an existing online order between WeChat (6) and Alipay (5). order_way is set
		// locally before the server answers, so it stays changed even when the request fails. Any
		// other way value posts but opens no screen on success.
		msgData.order_way = order_way;
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", msgData.order_id);
		par.put("order_way", order_way);
		par.put("order_accesstoken", msgData.order_accesstoken);

		DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/changeway",
				ConstUrl.TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					if (order_way == 6) {// 转为微信支付
						Intent intent = new Intent(getApplicationContext(),
								StaffPayWaitWx.class);
						StaffPayWaitWx.MsgData msg = new StaffPayWaitWx.MsgData();
						msg.shop_id = msgData.shop_id;
						msg.order_id = msgData.order_id;
						// Copied before pay_reward is refreshed from the response below, so the
						// WeChat wait screen gets the earlier reward value.
						msg.pay_reward = msgData.pay_reward;
						msg.jostr = jostr;
						msg.custom_id = custom_id;

						JSONObject jobj = response.jSONObj();
						msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
						msgData.pay_reward = JSONUtil.getFloat(jobj,
								"pay_reward");
						// Keeps a known order id and fills it from the response only when it is
						// still 0.
						if (msgData.order_id == 0) {
							msgData.order_id = JSONUtil.getInt(jobj, "order_id");
						}
						msg.jo = jobj;
						msgData.jo = jobj;
						msgData.pay_reward = JSONUtil
								.getFloat(jobj, "pay_reward");
						msgData.comment_reward = JSONUtil.getFloat(jobj,
								"comment_reward");
						msgData.share_reward = JSONUtil.getFloat(jobj, "share_reward");
						msgData.boss_money = JSONUtil.getFloat(jobj, "boss_money");
						msgData.boss_reward = JSONUtil.getFloat(jobj, "boss_reward") ;
						msgData.boss_count = JSONUtil.getInt(jobj, "boss_count");
						intent.putExtra("ERWEIMA_URL",
								msgData.pay_url);
						intent.putExtra("ERWEIMA_PRICE",
								msgData.pre_money);
						// The WeChat branch does not refresh order_num from the response, so the
						// cached number is shown.
						intent.putExtra("ERWEIMA_NUM",
								msgData.order_num);
						intent.putExtra("FROM_TYPE", 300);
						putExtras(StaffPayWaitWx.class, DATA_OBJ, msg);
						startActivity(intent);

					} else if (order_way == 5) {// 转为支付宝支付
						Intent intent = new Intent(getApplicationContext(),
								StaffPayWait.class);
						StaffPayWait.MsgData msg = new StaffPayWait.MsgData();
						msg.shop_id = msgData.shop_id;
						msg.order_id = msgData.order_id;
						// As in the WeChat branch, msg.pay_reward is copied before the refresh;
						// pre_money is passed as well because the Alipay wait screen takes it
						// through MsgData rather than an intent extra.
						msg.pay_reward = msgData.pay_reward;
						msg.jostr = jostr;
						msg.custom_id = custom_id;
						msg.pre_money = msgData.pre_money;

						JSONObject jobj = response.jSONObj();
						msgData.pay_url = JSONUtil.getString(jobj, "pay_url");
						// Unlike the WeChat branch, the Alipay branch refreshes order_num, because
						// StaffPayWait receives it as ORDER_NUM.
						msgData.order_num = JSONUtil.getString(jobj, "order_num");
						msgData.pay_reward = JSONUtil
								.getFloat(jobj, "pay_reward");
						msg.jo = jobj;						
						msgData.jo = jobj;
						msgData.pay_reward = JSONUtil
								.getFloat(jobj, "pay_reward");
						msgData.comment_reward = JSONUtil.getFloat(jobj,
								"comment_reward");
						msgData.share_reward = JSONUtil.getFloat(jobj, "share_reward");
						msgData.boss_money = JSONUtil.getFloat(jobj, "boss_money");
						msgData.boss_reward = JSONUtil.getFloat(jobj, "boss_reward") ;
						msgData.boss_count = JSONUtil.getInt(jobj, "boss_count");
						if (msgData.order_id == 0) {
							msgData.order_id = JSONUtil.getInt(jobj, "order_id");
						}
						// 支付宝url 订单号
						intent.putExtra("URL_KEY", msgData.pay_url);
						intent.putExtra("ORDER_NUM",
								msgData.order_num);
						intent.putExtra("FROM_TYPE", 300);
						putExtras(StaffPayWait.class, DATA_OBJ, msg);
						startActivity(intent);

					}

				} else {
					toast(response.msg);
				}
			}
		});
	}

	/**
	 * The top and bottom tab pairs behave the same: each online tab shows the online panel and
	 * hides the offline one, and each offline tab does the reverse.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_onlinetop:
			ly_online.setVisibility(View.VISIBLE);
			ly_offline.setVisibility(View.GONE);
			break;
		case R.id.ly_offlinetop:
			ly_online.setVisibility(View.GONE);
			ly_offline.setVisibility(View.VISIBLE);
			break;
		case R.id.ly_onlinebt:
			ly_online.setVisibility(View.VISIBLE);
			ly_offline.setVisibility(View.GONE);
			break;
		case R.id.ly_offlinebt:
			ly_online.setVisibility(View.GONE);
			ly_offline.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Mutable bundle of order, card, amount and reward data shared by the whole screen. Amounts
	 * are mixed: `price` and `pre_money` are floats, while `totalprice`, `giveprice`, `hadprice`,
	 * `saveprice` and `stored_price` are strings parsed in onCreate.
	 */
	public static class MSG {

		/**
		 * Non-null once an online order exists; every pay handler branches on this.
		 */
		public String pay_url;
		/**
		 * 订单号
		 */
		public String order_num;

		/**
		 * Way codes as used in this screen: 0 for the cash button, 1 for the bank card button, 2
		 * for the third offline button, 5 for Alipay, 6 for WeChat.
		 */
		public int order_way;

		public String time;
		public String customer;
		public String date;
		public float price;
		public String waitprice;
		public String phone;
		public String cage;

		public String custom_id;
		public String bed_num;
		public float handprice;
		/**
		 * Defaults to 1; the static startActivity replaces it with the server's `num`.
		 */
		public int num = 1;
		public String content;
		public String staff;
		public int item_id;
		public String giveprice;
		public String hadprice;
		public String totalprice;
		public String stored_price;

		public String custom_name;

		public String staff_id;
		public String card_id;
		public String card_type_id;
		/**
		 * 0空,1充值,2消费
		 */
		public int order_from_flag;
		public String staffname;

		public String timeLong;
		public int flag;
		/**
		 * 1,未使用服务. 2,已经使用服务.
		 */
		public int order_status;

		public int shop_id;

		public String dateStr;

		public String saveprice;

		public float human_cost;
		public float item_price;
		public int item_flag;
		/**
		 * The amount sent to the wait screens. onCreate re-derives it from `totalprice`, and the
		 * static startActivity computes it from the order info.
		 */
		public float pre_money;

		public String order_accesstoken;
		public List<JSONObject> order_exs_data;

		public Object order_note;
		public JSONObject jo_order_info;

		/**
		 * 0 until an order is known; updateOrder fills it from the response only in that case.
		 */
		public int order_id;

		public float pay_reward;

		public int is_check_code;
		public float priceshow;

		public float comment_reward;
		public float share_reward;
		public float boss_money;
		public float boss_reward;
		public int boss_count;
		public JSONObject jo;
		public String order_exs;
		public StaffFromStaffList.InnerDataEntity inner_entity;

	}

	public static final String DATA_OBJ = "DATA_OBJ";
	private MSG msgData;
	private String order_name;
	private String order_price;
	private String order_id;
	private Object order_num;
	private String pay_url;
	private PayUtils payutils;
	private static final String PAY_ORDER_NUM = "PAY_ORDER_NUM";
	public static final String JSON_OBJ = "JSON_OBJ";

	/**
	 * Loads the order by id and shop, builds the MSG this activity expects and stores it with
	 * putExtras before starting the activity. On failure the server message is toasted and nothing
	 * starts. The context must be able to start an activity.
	 */
	public static void startActivity(final Context context, int order_id,
			int shop_id) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id", shop_id);

		DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info",
				ConstUrl.TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					final Intent intent = new Intent(context,
							StaffSaveCardSub.class);
					MSG datasend = new MSG();
					datasend.content = JSONUtil.getString(jo, "item_name");
					datasend.price = JSONUtil.getFloat(jo, "order_money");
					datasend.pre_money = JSONUtil.getFloat(jo, "pre_money");
					datasend.order_num = JSONUtil.getString(jo, "order_num");
					datasend.phone = JSONUtil.getString(jo, "custom_mobile");
					datasend.custom_name = JSONUtil.getString(jo, "custom_name");
					datasend.order_exs = JSONUtil.getString(jo, "order_exs");
					datasend.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
					datasend.dateStr = JSONUtil.getString(jo, "order_time");
					datasend.num = JSONUtil.getInt(jo, "num");
					datasend.human_cost = JSONUtil.getFloat(jo, "human_cost");
					datasend.staffname = JSONUtil.getString(jo, "staff_name");
					datasend.staff = datasend.staffname;
					datasend.dateStr = JSONUtil.getString(jo, "order_time");
					datasend.shop_id = shop_id;
					datasend.order_id = order_id;
					datasend.card_id = JSONUtil.getString(jo, "card_id");
					datasend.card_type_id = JSONUtil.getString(jo,
							"card_type_id");
					datasend.item_price = JSONUtil.getFloat(jo, "item_price");
					datasend.order_from_flag = JSONUtil.getInt(jo,
							"order_from_flag");
					datasend.custom_name = JSONUtil.getString(jo, "custom_name");

					datasend.flag = JSONUtil.getInt(jo, "flag");
					// A flag of 0 shows the massage duration with a minutes suffix, 1 shows the
					// product brand, and any other value leaves timeLong null.
					if (datasend.flag == 0) {

						datasend.timeLong = JSONUtil.getString(jo,
								"massage_time")
								+ "分钟";
					} else if (datasend.flag == 1) {
						datasend.timeLong = "" + JSONUtil.getString(jo,
								"product_brand");
					}
					datasend.item_flag = JSONUtil.getInt(jo, "flag");
					datasend.order_status = JSONUtil.getInt(jo, "order_status",
							0);
					datasend.order_way = JSONUtil.getInt(jo, "order_way");

					// For a finished offline order, the amount due is what is left. For example,
					// order_money 300 and pre_money 100 give 200. Otherwise a zero pre_money falls
					// back to item_price.
					if (datasend.order_status == 2
							&& datasend.order_way != 5
							&& datasend.order_way != 6) {
						
						float totoal = JSONUtil.getFloat(jo, "order_money")
								- JSONUtil.getFloat(jo, "pre_money");
						datasend.pre_money = totoal;
					} else {
						if (datasend.pre_money == 0) {
							datasend.pre_money = JSONUtil.getFloat(jo,
									"item_price");
						}
					}

					datasend.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
					datasend.is_check_code = JSONUtil
							.getInt(jo, "is_check_code");
					datasend.order_num = JSONUtil.getString(jo, "order_num");
					datasend.pay_url = JSONUtil.getString(jo, "pay_url");
					datasend.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
					datasend.custom_id = JSONUtil.getString(jo, "custom_id");
					// The staff id comes from MainStaffFra's current instance, not from the
					// response.
					datasend.staff_id = MainStaffFra.getInstance().getStaff_id()
							+ "";
					try {
						// dateStr is assigned three times in this method; the value kept is
						// `start_time`.
						datasend.dateStr = JSONUtil.getString(jo, "start_time");
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					datasend.giveprice = JSONUtil.getString(jo, "given_money");
					datasend.hadprice = JSONUtil.getString(jo, "card_money");

					// Both strings take the float's text, e.g. 200.0 becomes "200.0". onCreate
					// parses totalprice back into pre_money and later recomputes stored_price from
					// the gift and saved amounts.
					datasend.totalprice = "" + datasend.pre_money;
					datasend.stored_price = "" + datasend.pre_money;
					datasend.jo_order_info = jo;

					// Only this flag goes on the intent itself; the MSG travels through putExtras
					// under this class.
					intent.putExtra(IS_FOR_PAYWAIT_CHANGE, true);
					putExtras(StaffSaveCardSub.class, DATA_OBJ, datasend);
					context.startActivity(intent);
				} else {
					toast(response.msg);
				}

			}

		});
	}

}
