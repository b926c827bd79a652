/*
 * Shows an order that is being served and counts the time it has been running, until staff finish
 * it, edit it or cancel it. The static startActivity posts to "/custom/order/info" and fills a
 * MsgData from the reply. It stores that MsgData and the raw JSON with putExtras under this class,
 * then opens the screen. onCreate reads both back, binds the views and starts a one-second ticker
 * that counts up in the static lastTime. The finish button copies MsgData into a
 * StaffFirstCostProductWait.MSG, and onResume pulls in changes made on StaffFirstCostEdit. The
 * static thisInstance lets finishForce close the live screen from elsewhere.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffFirstCostEdit;
import cn.oblevio.shop.activity.others.StaffFirstCost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.ClickDelayedUtils;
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

public class StaffFirstCostWaitCmp extends BaseActivity {

	/**
	 * Key used with putExtras/getExtras for the MsgData, and also to hand a MSG to
	 * StaffFirstCostProductWait.
	 */
	public static final String DATA_OBJ = "DATA_OBJ";
	/**
	 * Key for the raw order JSONObject, which is stored beside the MsgData and passed on
	 * unchanged.
	 */
	public static final String JSON_OBJ = "JSON_OBJ";

	/**
	 * Stays false until the first onResume ends, so the edit result is read only on later resumes,
	 * such as on return from StaffFirstCostEdit.
	 */
	private boolean flagInit;
	private TextView ed_note;

	/**
	 * Points at the live screen so finishForce can close it; set in onCreate and cleared in
	 * onDestroy.
	 */
	private static BaseActivity thisInstance;

	@Override
	protected void onDestroy() {
		// Removes the queued tick and nulls runroop so a tick already running does not queue
		// another; lastTime goes back to zero so the next screen counts from zero.
		super.onDestroy();
		tv_timetag.removeCallbacks(runroop);
		runroop = null;
		lastTime = 0;
		
		thisInstance = null;
	}

	/**
	 * Elapsed milliseconds shown by the ticker; it is static, so it is shared by every instance
	 * until onDestroy or an item change resets it.
	 */
	private static long lastTime;

	private TextView tv_timetag;

	MsgData msgData;

	// Shows the elapsed time and advances it by one second each tick
	private Runnable runroop = new Runnable() {

		@Override
		public void run() {
			// Splits lastTime into days, hours, minutes and seconds; for example 90061000 ms gives
			// day 1, hour 25-24=1, min 1501-1440-60=1 and s 90061-86400-3600-60=1, and the day
			// part is shown only when day is above zero.
			long day = lastTime / (1000 * 60 * 60 * 24);
			long hour = (lastTime / (1000 * 60 * 60)) - (day * 24);
			long min = ((lastTime / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (lastTime / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			if (day > 0) {
				tv_timetag.setText(Utils.addPreSero(day) + "天" + Utils.addPreSero(hour) + ":" + Utils.addPreSero(min) + ":" + Utils.addPreSero(s));
			} else {
				tv_timetag.setText(Utils.addPreSero(hour) + ":" + Utils.addPreSero(min) + ":" + Utils.addPreSero(s));
			}
			try {
				// Adds one second after the display, so each tick shows the value reached before
				// it.
				lastTime = lastTime + 1 * 1000;
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// onDestroy removes any queued tick, and a tick does not queue another once runroop is
			// null.
			if (runroop != null) {
				tv_timetag.postDelayed(runroop, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		thisInstance = this;

		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setTitle("等待完成");
		setContentView(R.layout.usr_staff_first_sub_waitcmp);

		tv_timetag = (TextView) findViewById(R.id.tv_timetag);

		// First tick comes after one second; each tick then queues the next one.
		tv_timetag.postDelayed(runroop, 1000);
		// Expects startActivity to have stored the MsgData first; the bv calls below read it
		// straight away.
		msgData = (MsgData) getExtras(DATA_OBJ);

		ed_note = (TextView) findViewById(R.id.ed_note);

		// Final so the finish-button listener can pass it on and read pay_url from it.
		final JSONObject jo = (JSONObject) getExtras(JSON_OBJ);

		bv(findViewById(R.id.tv_begintm), JSONUtil.getString(jo, "order_start_time") + "开始");

		bv(findViewById(R.id.tv_name), msgData.custom_name);
		bv(findViewById(R.id.tv_phone), "(" + msgData.custom_mobile + ")");
		bv(findViewById(R.id.tv_itemName), msgData.item_name);
		bv(findViewById(R.id.tv_timelong), "(" + msgData.cage + ")");
		bv(findViewById(R.id.tv_price), msgData.price + "元");
		bv(findViewById(R.id.tv_singleprice), "(单价：" + msgData.price + "元)");

		bv(findViewById(R.id.tv_customer), msgData.custom_name);
		bv(findViewById(R.id.tv_fromstaff), msgData.staffname);
		bv(findViewById(R.id.tv_itemNum), msgData.num + "次");
		bv(findViewById(R.id.tv_pricetotal), msgData.pre_money);

		bv(findViewById(R.id.tv_handleprice), "(手工费：" + msgData.human_cost + "元)");
		// Shows a placeholder when the room string is null or blank.
		bv(findViewById(R.id.tv_rom), "(房间:" + ((msgData.rom != null && !msgData.rom.trim().equals("")) ? msgData.rom : "未选择") + ")");

		findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores rapid repeat taps so the next screen is not opened twice.
				if (ClickDelayedUtils.isFastClick()) {
					return;
				}

				Intent intent = new Intent(getApplicationContext(), StaffFirstCostProductWait.class);


				// The order JSON goes to the next screen through putExtras keyed by its class, not
				// through the Intent.
				putExtras(StaffFirstCostProductWait.class, JSON_OBJ, jo);

				// Fields are copied one by one; where a field is set twice, the later value wins,
				// so pay_url ends up taken from the JSON rather than from msgData.
				StaffFirstCostProductWait.MSG msg = new StaffFirstCostProductWait.MSG();
				msg.customer = msgData.custom_name;
				msg.phone = msgData.custom_mobile;;
				msg.content = msgData.item_name;
				msg.staff = msgData.staffname;
				msg.handprice = msgData.human_cost;
				msg.pay_url = msgData.pay_url;
				msg.order_num = msgData.order_num;
				msg.cage = msgData.cage;
				msg.human_cost = msgData.human_cost;
				msg.item_flag = msgData.item_flag;
				msg.shop_id = msgData.shop_id;
				msg.order_exs = msgData.order_exs;
				msg.time = msgData.date;
				msg.item_id = msgData.item_id;
				msg.order_id = msgData.order_id;

				msg.pay_url = JSONUtil.getString(jo, "pay_url");
				msg.order_accesstoken = msgData.order_accesstoken;
				msg.custom_id = "" + msgData.custom_id;
				msg.card_id = msgData.card_id;
				msg.is_diff = msgData.is_diff;
				msg.shop_other_id = msgData.shop_other_id;
				msg.is_preferential = msgData.is_preferential;
				msg.parent_id = msgData.parent_id;
				msg.shop_id = msgData.shop_id;
				msg.order_id = msgData.order_id;
				msg.staffname = msgData.staffname;
				msg.timeLong = msgData.cage;
				msg.pre_money = msgData.pre_money;
				msg.priceshow=msgData.pre_money;
				msg.price = msgData.price;
				msg.num = msgData.num;
				

				try {
					// Builds a "start - end" label: msgData.date is parsed as "yyyy-MM-dd HH:mm"
					// and lastTime is added to it, so a start of 10:00 with lastTime 5400000 ms
					// gives an end of "11:30:00"; if parsing fails, dateStr is not set and the
					// stack trace is printed.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					SimpleDateFormat sdfmin = new SimpleDateFormat("HH:mm:ss");
					Date datenow = sdf.parse(msgData.date);
					long addlong = datenow.getTime() + lastTime;
					datenow.setTime(addlong);
					String straft = sdfmin.format(datenow);
					msg.dateStr = msgData.date + " - " + straft;
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				msg.staffname = msgData.staffname;
				msg.custom_name = msgData.custom_name;
				msg.content = msgData.item_name;

				intent.putExtra("FROM_TYPE", msg.from_type);

				// The note is read at tap time, so any text the user typed is sent along.
				msg.order_note = ed_note.getText().toString();
				
				putExtras(StaffFirstCostProductWait.class, DATA_OBJ, msg);
				
				startActivity(intent);
				// Finishing this screen runs onDestroy, which stops the ticker and resets
				// lastTime.
				finish();
			};
		});

		findViewById(R.id.ly_edit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickDelayedUtils.isFastClick()) {
					return;
				}

				// Opens the editor for this order; the edited data comes back through onResume.
				StaffFirstCostEdit.startActivity(getBaseActivity(), msgData.order_id, msgData.shop_id);

			}
		});

		findViewById(R.id.ly_reback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Parameters are built before the dialog opens and are captured by the confirm
				// listener.
				final Map<String, Object> par = UserDataUtils.getPar();
				par.put("order_id", msgData.order_id);
				par.put("shop_id", msgData.shop_id);
				par.put("order_accesstoken", msgData.order_accesstoken);

				new AlertDialog(getBaseActivity()).builder().setTitle("提示").setMsg("是否撤销订单？").setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Posts the close request; only on success does it signal
						// "/custom/order/off" and finish this screen, so on failure the screen
						// stays open.
						DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/close", ConstUrl.TYPE.SHOP_CLIENT), par);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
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
	 * Closes the live screen if there is one and does nothing otherwise.
	 */
	public static void finishForce() {
		if (thisInstance != null) {
			thisInstance.finish();
		}
	}

	@Override
	protected void onResume() {

		super.onResume();

		if (flagInit) {
			// Reads the edited order that StaffFirstCostEdit stored under its own class; when it
			// is null, nothing changes.
			StaffFirstCostEdit.MsgData msgData = (StaffFirstCostEdit.MsgData) getExtras(StaffFirstCostEdit.class, DATA_OBJ);
			if (msgData != null) {
				bv(findViewById(R.id.tv_name), msgData.custom_name);
				bv(findViewById(R.id.tv_phone), "(" + msgData.custom_mobile + ")");
				bv(findViewById(R.id.tv_itemName), msgData.item_name);
				bv(findViewById(R.id.tv_timelong), "(" + msgData.capacity + ")");

				bv(findViewById(R.id.tv_pricetotal), msgData.pre_money + "");

				bv(findViewById(R.id.tv_price), msgData.price + "元");
				bv(findViewById(R.id.tv_singleprice), "(单价：" + msgData.price + "元)");

				bv(findViewById(R.id.tv_customer), msgData.custom_name);
				bv(findViewById(R.id.tv_fromstaff), msgData.staff_name);
				bv(findViewById(R.id.tv_handleprice), "(手工费：" + msgData.human_cost + "元)");

				bv(findViewById(R.id.tv_rom), "(房间:" + ((msgData.rom != null && !msgData.rom.trim().equals("")) ? msgData.rom : "未选择") + ")");

				bv(findViewById(R.id.tv_itemNum), msgData.num + "次");
				// Copies the edited values into this.msgData so the finish button sends them and
				// not the values first loaded.
				this.msgData.num = msgData.num;

				this.msgData.item_name = msgData.item_name;
				// The editor's capacity maps to cage, the same field shown in tv_timelong.
				this.msgData.cage = msgData.capacity;

				this.msgData.pre_money = msgData.pre_money;
				this.msgData.price = msgData.price;
				this.msgData.staffname = msgData.staff_name;
				this.msgData.human_cost = msgData.human_cost;
				this.msgData.rom = msgData.rom;
				this.msgData.flag = msgData.flag;

				// A change of item restarts the elapsed time; for example, going from item 5 to
				// item 7 sets lastTime to 0, so the next tick shows zero.
				if (this.msgData.item_id != msgData.item_id) {
					lastTime = 0;
				}
				this.msgData.item_id = msgData.item_id;

			}
		}
		flagInit = true;
	}

	/**
	 * On success it builds MsgData from the reply, stores it with the JSON, opens this screen and
	 * closes the caller if it is a StaffFirstCost; on failure nothing opens.
	 */
	public static void startActivity(final Context context, final int order_id, final int shop_id, final String capacity) {
		final Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id", shop_id);
		DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					Intent intent = new Intent(context, StaffFirstCostWaitCmp.class);
					MsgData data = new MsgData();
					data.bed_num = JSONUtil.getInt(jo, "bed_num");
					data.custom_id = JSONUtil.getInt(jo, "custom_id");
					data.custom_name = JSONUtil.getString(jo, "custom_name");
					data.human_cost = JSONUtil.getFloat(jo, "human_cost");
					data.item_flag = JSONUtil.getInt(jo, "flag");
					data.item_id = JSONUtil.getInt(jo, "item_id");
					data.item_name = JSONUtil.getString(jo, "item_name");
					data.order_way = JSONUtil.getInt(jo, "order_way");
					data.custom_mobile = JSONUtil.getString(jo, "custom_mobile");
					data.pre_money = JSONUtil.getFloat(jo, "pre_money");
					data.price = JSONUtil.getFloat(jo, "order_money");
					data.num = JSONUtil.getInt(jo, "num");
					data.item_num = JSONUtil.getString(jo, "item_num");
					data.order_exs = JSONUtil.getString(jo, "order_exs");

					data.staffname = JSONUtil.getString(jo, "staff_name");
					data.staffDesc = "(手工费：" + JSONUtil.getString(jo, "human_cost") + ")";
					// rom holds bed_num read as a string, while bed_num also keeps it as an int.
					data.rom = JSONUtil.getString(jo, "bed_num");
					data.shop_id = shop_id;
					// cage comes from the capacity argument, not from the server reply.
					data.cage = capacity;
					data.custom_img_url2 = JSONUtil.getString(jo, "custom_img_url");
					data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
					data.order_id = order_id;
					data.service_time = JSONUtil.getString(jo, "service_time");
					data.pay_url = JSONUtil.getString(jo, "pay_url");
					// order_pre_time becomes date, which the finish button parses as "yyyy-MM-dd
					// HH:mm".
					data.date = JSONUtil.getString(jo, "order_pre_time");

					putExtras(StaffFirstCostWaitCmp.class, DATA_OBJ, data);
					putExtras(StaffFirstCostWaitCmp.class, JSON_OBJ, jo);
					context.startActivity(intent);
					if (context instanceof StaffFirstCost) {
						((StaffFirstCost) context).finish();
					}
				}
			}
		});
	}

	/**
	 * Mutable holder for one order: filled by startActivity, updated in onResume and copied into a
	 * MSG by the finish button.
	 */
	public static class MsgData {
		public int bed_num;
		public String custom_img_url2;
		public String order_start_time;

		public String order_note;

		public int order_id;

		public float human_cost;

		public int flag;
		public String rom;
		public String cage;

		public String order_num;

		public String staffname;

		public String order_accesstoken;

		public int item_id;

		public int custom_id;

		public int card_id;

		public String is_diff;

		public String shop_other_id;

		public String is_preferential;

		public String parent_id;

		public int order_way;

		public int shop_id;

		public int num;

		public int from_type;

		public String date;

		public int item_flag;

		public String item_num;

		public String order_exs;

		public String item_name;

		public String service_time;

		public String pay_url;

		public String staffDesc;

		public float price;

		public float pre_money;

		public String custom_mobile;

		public String custom_name;
	}

}
