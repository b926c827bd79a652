/*
 * Shows a card-deduction service order that is waiting to start, counts down to its appointment
 * time, and lets staff start, edit or cancel the order. onCreate reads a MsgData extra, binds its
 * fields to the views, computes lastTime from service_time and date, and posts runroop, which then
 * ticks once a second. Start posts to /custom/order/start and, on success, hands a copied MsgData
 * plus the response JSON to StaffSaveCardCustomAddWaitCmp. Cancel confirms, then posts
 * /custom/order/close. Because lastTime is static, it is shared by every instance, so onDestroy
 * clears it and nulls runroop to end the tick chain.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.PopSel;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffSaveCardCustomaAddWaitBegin extends BaseActivity {
	/**
	 * Extras key under which callers store the MsgData that onCreate reads back with getExtras.
	 */
	public static final String DATA_OBJ_KEY = "StaffFirstCostWaitBegin_DATA_OBJ_KEY";
	private PopSel popForce;
	private TextView tv_timetag;
	// Remaining milliseconds of the countdown shown in tv_timetag
	private static long lastTime = 0;
	/**
	 * Splits lastTime into days, hours, minutes and seconds by subtracting the larger units
	 * already taken. For example, 90061000 ms gives days 1, hour 25-24=1, min 1501-1440-60=1 and s
	 * 90061-86400-3600-60=1, each part passed through Utils.addPreSero.
	 */
	private Runnable runroop = new Runnable() {
		@Override
		public void run() {
			long days = lastTime / (24 * 60 * 60 * 1000);
			long hour = (lastTime / (60 * 60 * 1000) - days * 24);
			long min = ((lastTime / (60 * 1000)) - days * 24 * 60 - hour * 60);
			long s = (lastTime / 1000 - days * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			// The day part is shown only when at least one whole day remains, otherwise only
			// hours:minutes:seconds.
			if (days > 0)
				tv_timetag.setText(Utils.addPreSero(days) + "天" + Utils.addPreSero(hour) + ":" + Utils.addPreSero(min) + ":" + Utils.addPreSero(s));
			else
				tv_timetag.setText(Utils.addPreSero(hour) + ":" + Utils.addPreSero(min) + ":" + Utils.addPreSero(s));
			// Reschedules only while time remains, so once lastTime reaches 0 or below, the text
			// is drawn one last time and the chain stops.
			if (lastTime > 0) {
				try {
					lastTime = lastTime - 1000;
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// runroop is nulled in onDestroy, which prevents a further post after the activity
				// is gone.
				if (runroop != null)
					tv_timetag.postDelayed(runroop, 1000);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resetting the static lastTime keeps a later instance from starting with this order's
		// remaining time.
		runroop = null;
		lastTime = 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setTitle("等待开始");
		setContentView(R.layout.usr_staff_count_card_waitbegin2);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		tv_timetag = (TextView) findViewById(R.id.tv_timetag);
		// The first tick runs a second later, and onCreate runs synchronously on the main thread,
		// so lastTime is already set below when it fires.
		tv_timetag.postDelayed(runroop, 1000);
		// MsgData is dereferenced right away, so the caller must have stored it under
		// DATA_OBJ_KEY.
		final MsgData msgData = (MsgData) getExtras(DATA_OBJ_KEY);
		bv(findViewById(R.id.tv_name), msgData.custom_name);
		bv(findViewById(R.id.tv_phone), "(" + msgData.phone + ")");
		bv(findViewById(R.id.tv_itemName), msgData.item_name);
		bv(findViewById(R.id.tv_timelong), "(" + msgData.timeLong + "分钟)");
		bv(findViewById(R.id.tv_price), msgData.pre_money + "元");
		bv(findViewById(R.id.tv_singleprice), "-耗卡 (单价：" + msgData.price + "元)");
		bv(findViewById(R.id.tv_fromstaff), msgData.staffname);
		bv(findViewById(R.id.tv_handleprice), "(手工费：" + msgData.human_cost + "元)");
		// A null room number shows a "not selected" placeholder instead.
		bv(findViewById(R.id.tv_rom), "(房号：" + (msgData.rom == null ? "未选择" : msgData.rom) + ")");
		bv(findViewById(R.id.tv_yytime), msgData.date);
		bv(findViewById(R.id.tv_sel_account), msgData.count);
		bv(findViewById(R.id.count_price), msgData.count_price);
		// service_time is parsed with minute precision and date with seconds. If date is 30
		// minutes after service_time, lastTime becomes 1800000 ms. A parse failure is only logged
		// and leaves lastTime at its previous value, which is 0 after a fresh start or an
		// onDestroy reset.
		if (msgData.date != null) {
			try {
				SimpleDateFormat sdf2;
				sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date currentTime = sdf2.parse(msgData.service_time);
				Date currentTime2 = sdf.parse(msgData.date);
				lastTime = currentTime2.getTime() - currentTime.getTime();
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeated quick taps are ignored so the start request is not sent twice.
				if (ClickDelayedUtils.isFastClick())
					return;
				// Starts from the common user parameters and adds the fields that identify the
				// order, plus the handling fee.
				Map<String, Object> par = UserDataUtils.getPar();
				par.put("shop_id", msgData.shop_id);
				par.put("order_id", msgData.order_id);
				par.put("order_exs", msgData.order_exs);
				par.put("order_accesstoken", msgData.order_accesstoken);	
				par.put("human_cost", msgData.human_cost);	
				DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/start", 6), par);
				dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						// Only a successful response moves on; otherwise the activity stays open
						// and NetCallBack's base handling applies.
						if (response.isSuccess()) {
							Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
							Intent intent = new Intent(getApplicationContext(), StaffSaveCardCustomAddWaitCmp.class);
							JSONObject jo = response.jSONObj();
							// Extras are stored through putExtras keyed by the target class, with
							// the response JSON under "JSON_OBJ" and the MsgData under "DATA_OBJ",
							// so the Intent itself carries none.
							putExtras(StaffSaveCardCustomAddWaitCmp.class, "JSON_OBJ", jo);
							StaffSaveCardCustomAddWaitCmp.MsgData msg = new StaffSaveCardCustomAddWaitCmp.MsgData();		
							msg.custom_name =  msgData.custom_name;
							msg.phone = msgData.phone;
							msg.item_name =  msgData.item_name;
							msg.cage =  msgData.cage;
							msg.price =  msgData.price;
							msg.pre_money =  msgData.pre_money;
							msg.staffname = msgData.staffname;
							msg.human_cost = msgData.human_cost;
							msg.shop_id =  msgData.shop_id;
							msg.bed_num =  msgData.bed_num;
							msg.order_exs =  msgData.order_exs;
							msg.custom_id =  msgData.custom_id;
							msg.date =  msgData.date;
							msg.timeLong =  msgData.timeLong;
							msg.human_cost =  msgData.human_cost;
							msg.item_flag =  msgData.item_flag;
							msg.item_id =  msgData.item_id;
							msg.num =  msgData.num;
							msg.order_way =  msgData.order_way;
							msg.pre_money = msgData.pre_money;
							msg.price = msgData.price;
							msg.rom = msgData.rom;
							msg.pay_url = msgData.pay_url;
							msg.order_num = msgData.order_num;
							// order_id is taken from the start response, while the other fields
							// come from this screen's MsgData.
							msg.order_id = JSONUtil.getInt(jo, "order_id");
							
							// The payment-way label is fixed to the card-deduction text for this
							// flow.
							msg.order_waystr = "耗卡";
							msg.custom_id = msgData.custom_id;
							msg.custom_img_url2 = msgData.custom_img_url2;
							msg.custom_name = msgData.custom_name;
							msg.custom_mobile = msgData.custom_mobile;
							msg.card_name = msgData.card_name;
							msg.item_data = msgData.item_data;
							msg.order_accesstoken = msgData.order_accesstoken;
							putExtras(StaffSaveCardCustomAddWaitCmp.class, "DATA_OBJ", msg);
							startActivity(intent);
							// Finishing removes this waiting screen, so Back does not return to an
							// order that has already started.
							finish();
						}
					}
				});
			}
		});
		findViewById(R.id.ly_edit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editing opens StaffSaveCardCustomAddEdit without finishing this screen, so it
				// stays on the back stack.
				if (ClickDelayedUtils.isFastClick())
					return;
				Intent intent = new Intent(getBaseActivity(), StaffSaveCardCustomAddEdit.class);
				StaffSaveCardCustomAddEdit.MsgData data = new StaffSaveCardCustomAddEdit.MsgData();
				data.order_id = msgData.order_id;
				data.shop_id = msgData.shop_id;
				data.order_exs = msgData.order_exs;
				data.item_id = msgData.item_id;
				data.flag = msgData.item_flag;
				data.num = msgData.num;
				data.human_cost = msgData.human_cost;
				data.date = msgData.date;
				data.order_way = msgData.order_way;
				data.order_accesstoken = msgData.order_accesstoken;
				data.custom_mobile = msgData.custom_mobile;
				data.custom_name = msgData.custom_name;
				data.pre_money = msgData.price;
				data.item_data = msgData.item_data;
				data.card_name = msgData.card_name;
				data.custom_img_url2 = msgData.custom_img_url2;
				data.custom_id = msgData.custom_id;
				data.item_name = msgData.item_name;
				data.money_total_price = msgData.money_total_price;
				data.money_percentage_price = msgData.money_percentage_price;
				// This later assignment replaces the price value set into pre_money above.
				data.pre_money = msgData.pre_money;
				data.item_num = msgData.item_num;
				data.card_id = msgData.card_id;
				data.bed_num = msgData.bed_num;
				data.rom = msgData.rom;
				data.card_name = msgData.card_name;
				data.human_cost = msgData.human_cost;
				data.item_num = msgData.item_num;
				data.staff_name = msgData.staffname;
				putExtras(StaffSaveCardCustomAddEdit.class, "DATA_OBJ", data);
				startActivity(intent);
			}
		});
		findViewById(R.id.ly_reback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parameters are built before the dialog opens and captured as final for the
				// confirm handler.
				final Map<String, Object> par = UserDataUtils.getPar();
				par.put("order_id", msgData.order_id);
				par.put("shop_id", msgData.shop_id);
				par.put("order_accesstoken", msgData.order_accesstoken);
				new MyAlertDialog(getBaseActivity()).builder().setTitle("提示").setMsg("是否撤销订单？").setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/close", 6), par);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
									// After a successful close, listeners are notified with
									// "/custom/order/off" and the screen finishes.
									Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
									finish();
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
	 * Plain holder of the order fields that is passed in through extras. They are read here for
	 * display and the countdown and copied into the next screens' own MsgData types.
	 */
	public static class MsgData {
		public String custom_name;
		public String order_num;
		public int order_way;
		public String pay_url;
		public String phone;
		public String item_name;
		public int order_id;
		public float price;
		public float count_price;
		public float money_percentage_price;
		public String cage;
		public String rom;
		public String date;
		public String timeLong;
		public String custom_img_url2;
		public String staffname;
		public String count;
		public int shop_id;
		public float human_cost;
		public String service_time;
		public int bed_num;
		public String order_exs;
		public int custom_id;
		public int is_diff;
		public int item_flag;
		public String order_note;
		public int item_id;
		public int num;
		public float pre_money;
		public int card_id;
		public String custom_mobile;
		public float money_total_price;
		public String order_accesstoken;
		public String item_data;
		public float item_num;
		public String card_name;
	}
}
