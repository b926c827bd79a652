/*
 * Shows a booked order that is waiting to start, and counts down the time left until its
 * appointment. onCreate reads a MsgData from the extras, fills the labels, and sets the shared
 * static lastTime from the gap between service_time and date. A repeating Runnable then redraws
 * the countdown. Three buttons start the order (then open StaffFirstCostWaitCmp and close this
 * screen), open StaffFirstCostEdit with a copied data object, or cancel the order after a confirm
 * dialog. onResume redraws the labels from the edit screen's data slot, and finishForce lets other
 * code close the screen through the static thisInstance.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffFirstCostEdit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.zf.iosdialog.widget.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffFirstCostWaitBeginBak extends BaseActivity {
	/**
	 * onCreate casts the object stored under this key straight to MsgData and reads its fields, so
	 * a caller must store one here before starting this screen.
	 */
	public static final String DATA_OBJ_KEY = "StaffFirstCostWaitBegin_DATA_OBJ_KEY";
	// Shows the remaining time and counts it down once per second
	private Runnable runroop = new Runnable() {
		@Override
		public void run() {
			// Splits lastTime in milliseconds into parts. For example, 90,061,000 gives day 1, hh
			// 25-24=1, min 1501-1440-60=1 and ss 90061-86400-3600-60=1.
			long day = lastTime / (1000 * 60 * 60 * 24);
			long hh = (lastTime / (1000 * 60 * 60) - day * 24);
			long min = (lastTime / (1000 * 60) - day * 24 * 60 - hh * 60);
			long ss = (lastTime / (1000) - day * 24 * 60 * 60 - hh * 60 * 60
					- min * 60);
			// The day part is shown only when at least one whole day remains.
			if (day > 0) {
				tv_timetag.setText(Utils.addPreSero(day) + "天"
						+ Utils.addPreSero(hh) + ":" + Utils.addPreSero(min)
						+ ":" + Utils.addPreSero(ss));
			} else {
				tv_timetag.setText(Utils.addPreSero(hh) + ":"
						+ Utils.addPreSero(min) + ":" + Utils.addPreSero(ss));
			}
			// The next tick is posted only while time remains, so a value of zero or less is drawn
			// once and the countdown stops.
			if (lastTime > 0) {
				try {
					lastTime -= 1000;
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// onDestroy sets this field to null, so a tick that is already queued draws once
				// more but does not post itself again.
				if (runroop != null) {
					tv_timetag.postDelayed(runroop, 1000);
				}
			}
		}
	};
	/**
	 * Also serves as the handler for the countdown, through its postDelayed calls.
	 */
	private TextView tv_timetag;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static state means a later instance starts from zero, and finishForce
		// ignores a screen that has already been destroyed.
		runroop = null;
		lastTime = 0;
		thisInstance = null;
	}

	/**
	 * This is static, so it is shared by every instance. onCreate sets it and each tick lowers it
	 * by 1000.
	 */
	private static long lastTime = 0;
	/**
	 * Set in onCreate and read by finishForce.
	 */
	private static BaseActivity thisInstance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		thisInstance = this;
		super.onCreate(savedInstanceState);
		setTitle("等待开始");
		setContentView(R.layout.usr_staff_first_waitbegin);
		final SimpleDateFormat spdftmp = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		tv_timetag = (TextView) findViewById(R.id.tv_timetag);
		// The first tick is queued before lastTime is computed below. onCreate finishes on the
		// main thread before the tick runs, so the tick sees the new value.
		tv_timetag.postDelayed(runroop, 1000);
		final MsgData msgData = (MsgData) getExtras(DATA_OBJ_KEY);
		bv(findViewById(R.id.tv_name), msgData.custom_name);
		bv(findViewById(R.id.tv_phone), "(" + msgData.phone + ")");
		bv(findViewById(R.id.tv_itemName), msgData.item_name);
		bv(findViewById(R.id.tv_timelong), "(" + msgData.timeLong + ")");
		bv(findViewById(R.id.tv_price), msgData.pre_money + "元");
		bv(findViewById(R.id.tv_singleprice), "(单价：" + msgData.price + "元)");
		bv(findViewById(R.id.tv_fromstaff), msgData.staffname);
		bv(findViewById(R.id.tv_handleprice), "(手工费：" + msgData.human_cost
				+ "元)");
		bv(findViewById(R.id.tv_rom), "(房间:"
				+ (msgData.rom == null ? "未选择" : msgData.rom) + ")");
		bv(findViewById(R.id.tv_yytime), msgData.date);
		// If date is 30 minutes after service_time, lastTime becomes 1,800,000 ms. If either
		// string fails to parse, the catch leaves lastTime at its previous static value.
		if (msgData.date != null) {
			try {
				// service_time is parsed to the minute, while date needs seconds (spdftmp).
				Date noew = new SimpleDateFormat("yyyy-MM-dd HH:mm")
						.parse(msgData.service_time);
				Date dateyy = spdftmp.parse(msgData.date);
				lastTime = dateyy.getTime() - noew.getTime();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		findViewById(R.id.login_ok_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Map<String, Object> par = UserDataUtils.getPar();
						par.put("shop_id", msgData.shop_id);
						par.put("order_id", msgData.order_id);
						par.put("order_exs", msgData.order_exs);
						par.put("human_cost", msgData.human_cost);
						par.put("order_accesstoken", msgData.order_accesstoken);
						DhNet dhNet = getDhNet(
								ConstUrl.get("/custom/order/start",
										ConstUrl.TYPE.SHOP_CLIENT), par);
						dhNet.doPostInDialog(new NetCallBack(
								StaffFirstCostWaitBeginBak.this
										.getBaseActivity()) {
							@Override
							public void doInUI(Response response,
									Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
									Utils.dealStaffMainDataSetChangedEven(
											"/custom/order/start");
									final Intent intent = new Intent(
											StaffFirstCostWaitBeginBak.this
													.getApplicationContext(),
											StaffFirstCostWaitCmp.class);
									// The server's reply goes to the next screen under "JSON_OBJ",
									// and the order_id below is taken from it rather than from
									// msgData.
									JSONObject jo = response.jSONObj();
									BaseActivity.putExtras(StaffFirstCostWaitCmp.class,
											"JSON_OBJ", jo);
									// Several fields are assigned more than once, and the last
									// assignment wins. For example, price finally holds pre_money.
									final StaffFirstCostWaitCmp.MsgData msg = new StaffFirstCostWaitCmp.MsgData();
									msg.custom_name = msgData.custom_name;
									msg.custom_mobile = msgData.phone;
									msg.item_name = msgData.item_name;
									msg.cage = msgData.cage;
									msg.price = msgData.price;
									msg.pre_money = msgData.pre_money;
									msg.staffname = msgData.staffname;
									msg.human_cost = msgData.human_cost;
									msg.shop_id = msgData.shop_id;
									msg.bed_num = msgData.bed_num;
									msg.order_exs = msgData.order_exs;
									msg.custom_id = msgData.custom_id;
									msg.date = msgData.date;
									msg.human_cost = msgData.human_cost;
									msg.item_flag = msgData.item_flag;
									msg.item_id = msgData.item_id;
									msg.num = msgData.num;
									msg.order_way = msgData.order_way;
									msg.pre_money = msgData.pre_money;
									msg.price = msgData.price;
									msg.rom = msgData.rom;
									msg.pay_url = msgData.pay_url;
									msg.order_num = msgData.order_num;
									msg.order_accesstoken = msgData.order_accesstoken;
									msg.order_id = JSONUtil
											.getInt(jo, "order_id");
									msg.shop_id = msgData.shop_id;
									msg.staffname = msgData.staffname;
									msg.staffDesc = msgData.staffDesc;
									msg.staffname = msgData.staffname;
									msg.custom_name = msgData.custom_name;
									msg.item_name = msgData.item_name;
									msg.price = msgData.pre_money;
									// Both extras are stored before startActivity. finish then
									// removes this screen, so pressing Back does not return to it.
									BaseActivity.putExtras(StaffFirstCostWaitCmp.class,
											"DATA_OBJ", msg);
									StaffFirstCostWaitBeginBak.this.startActivity(intent);
									StaffFirstCostWaitBeginBak.this.finish();
								}
							}
						});
					}
				});
		findViewById(R.id.ly_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(getBaseActivity(),
						StaffFirstCostEdit.class);
				// custom_mobile is copied from msgData.custom_mobile, not from phone (which the
				// labels show), and capacity is copied from timeLong.
				StaffFirstCostEdit.MsgData data = new StaffFirstCostEdit.MsgData();
				data.order_id = msgData.order_id;
				data.shop_id = msgData.shop_id;
				data.order_exs = msgData.order_exs;
				data.item_id = msgData.item_id;
				data.item_flag = msgData.item_flag;
				data.num = msgData.num;
				data.rom = msgData.rom;
				data.human_cost = msgData.human_cost;
				data.date = msgData.date;
				data.order_way = msgData.order_way;
				data.order_accesstoken = msgData.order_accesstoken;
				data.custom_name = msgData.custom_name;
				data.custom_id = msgData.custom_id;
				data.item_name = msgData.item_name;
				data.pre_money = msgData.pre_money;
				data.custom_mobile = msgData.custom_mobile;
				data.custom_img_url2 = msgData.custom_img_url2;
				data.money_total_price = msgData.money_total_price;
				data.money_percentage_price = msgData.money_percentage_price;
				data.num = msgData.num;
				data.shop_id = msgData.shop_id;
				data.order_id = msgData.order_id;
				data.staff_name = msgData.staffname;
				data.staffDesc = msgData.staffDesc;
				data.capacity = msgData.timeLong;
				// onResume reads this same StaffFirstCostEdit "DATA_OBJ" slot, so on return the
				// labels are redrawn from whatever object is in it.
				putExtras(StaffFirstCostEdit.class, "DATA_OBJ", data);
				startActivity(intent);
			}
		});
		findViewById(R.id.ly_reback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The parameters are built when the button is tapped, but they are sent only if
				// the user confirms.
				final Map<String, Object> par = UserDataUtils.getPar();
				par.put("order_id", msgData.order_id);
				par.put("shop_id", msgData.shop_id);
				par.put("order_accesstoken", msgData.order_accesstoken);
				new AlertDialog(getBaseActivity()).builder()
						.setTitle("提示")
						.setMsg("是否撤销订单？")
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DhNet dhNet = getDhNet(ConstUrl.get(
										"/custom/order/close",
										ConstUrl.TYPE.SHOP_CLIENT), par);
								dhNet.doPostInDialog(new NetCallBack(
										getBaseActivity()) {
									@Override
									public void doInUI(Response response,
											Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											// The refresh event is keyed "/custom/order/off",
											// although the request path is /custom/order/close.
											Utils.dealStaffMainDataSetChangedEven(
													"/custom/order/off");
											StaffFirstCostWaitBeginBak.this.finish();
										}
									}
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
	 * Does nothing when no instance is live, because onDestroy clears thisInstance.
	 */
	public static void finishForce() {
		if (thisInstance != null) {
			thisInstance.finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This also runs right after onCreate. Whenever the slot holds an object, its values
		// replace the labels set from msgData.
		StaffFirstCostEdit.MsgData data = (StaffFirstCostEdit.MsgData) getExtras(StaffFirstCostEdit.class,
				"DATA_OBJ");
		if (data != null) {
			bv(findViewById(R.id.tv_name), data.custom_name);
			bv(findViewById(R.id.tv_phone), "(" + data.custom_mobile + ")");
			bv(findViewById(R.id.tv_itemName), data.item_name);
			// The duration label shows the edit screen's capacity (the picked item's duration), and
			// the unit price label below shows pre_money.
			bv(findViewById(R.id.tv_timelong), "(" + data.capacity + ")");
			bv(findViewById(R.id.tv_price), data.pre_money + "元");
			bv(findViewById(R.id.tv_singleprice), "(单价：" + data.pre_money
					+ "元)");
			bv(findViewById(R.id.tv_fromstaff), data.staff_name);
			bv(findViewById(R.id.tv_handleprice), "(手工费：" + data.human_cost
					+ "元)");
			bv(findViewById(R.id.tv_rom), "(房间:"
					+ (data.rom == null ? "未选择" : data.rom) + ")");
			bv(findViewById(R.id.tv_yytime), data.date);
		}
	}

	/**
	 * Carries the order shown on this screen. Its fields are copied into the MsgData objects of
	 * the start and edit screens.
	 */
	public static class MsgData {
		public int bed_num;
		public String cage;
		public String custom_mobile;
		public int num;
		public int item_flag;
		public int item_id;
		public String custom_name;
		public int custom_id;
		public String rom;
		/** 项目 */
		public String item_name;
		public String phone;
		public String staffname;
		/** 美容师描述 */
		public String staffDesc;
		public String order_accesstoken;
		public String order_exs;
		public String custom_img_url2;
		public String pay_url;
		/** 订单号 **/
		public String order_num;
		/** 卡ID */
		public int card_id;
		public int order_id;
		/** 套卡服务次数包含该项目次数 **/
		public float item_num;
		public float human_cost;
		/** 上级员工 */
		public String parent_id;
		public String shop_other_id;
		/** 单品全价 **/
		public float price;
		/**
		 * Shown in the duration label and passed to the edit screen as capacity.
		 */
		public String timeLong;
		/** 预约时间 */
		public String date;
		/** 实际付款 **/
		public float pre_money;
		/**
		 * Parsed with "yyyy-MM-dd HH:mm" as the start of the countdown. A value in any other
		 * format leaves lastTime unchanged.
		 */
		public String service_time;
		public int shop_id;
		/** 支付方式 */
		public int order_way;
		public float money_total_price;
		public float money_percentage_price;
		/** 是否参与折扣 */
		public String is_preferential;
		public String is_diff;
	}
}
