/*
 * Shows a pending order from a MsgData read through getExtras, counts down to its appointment, and
 * lets staff start or cancel the order. onCreate binds the labels and sets lastTime to appointment
 * time minus service time, which the runnable then counts down once a second. Starting posts to
 * the order start endpoint and, on success, copies the data into a StaffCountCardWaitCmp.MsgData
 * and finishes. lastTime and thisInstance are static, so they are shared across instances and
 * cleared in onDestroy.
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

public class StaffCountCardWaitBegin extends BaseActivity{
	public static final String DATA_OBJ_KEY = "StaffFirstCostWaitBegin_DATA_OBJ_KEY"; 
	/**
	 * Each run shows lastTime split into days, hours, minutes and seconds, then subtracts one
	 * second and reposts itself while lastTime is positive. Example: 90061000 ms gives day 1, hour
	 * 25-24=1, min 1501-1440-60=1, s 90061-86400-3600-60=1, shown with the day prefix.
	 */
	private Runnable runroop = new Runnable() {
		@Override
		public void run() {
			long day = lastTime/(24*60*60*1000);
			long hour = lastTime/(60*60*1000)-day*24;
			long min = lastTime/(60*1000)-day*24*60-hour*60;
			long s = lastTime/1000-day*24*60*60-hour*60*60-min*60;
			if(day>0){
				tv_timetag.setText(Utils.addPreSero(day)+"天"+Utils.addPreSero(hour)+":"+Utils.addPreSero(min)+":"+Utils.addPreSero(s));
			}else{
				tv_timetag.setText(Utils.addPreSero(hour)+":"+Utils.addPreSero(min)+":"+Utils.addPreSero(s));
			}
			
			// At zero or below the chain stops, so a negative start value, an appointment before
			// the service time, is displayed once and not repeated.
			if(lastTime>0){
				try {
					lastTime = lastTime-1000;
				} catch (RuntimeException e) {
					e.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}
				// onDestroy nulls runroop, so a tick already queued still runs once but does not
				// repost.
				if(runroop!=null){
					tv_timetag.postDelayed(runroop, 1000);
				}
			}
		}
	};
	private TextView tv_timetag;
	private static long lastTime; 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing these ends the countdown chain, makes finishForce do nothing once this screen
		// is gone, and keeps the next instance from inheriting a stale lastTime when its date is
		// null.
		runroop = null;
		lastTime = 0;
		thisInstance = null;
		
	}
	
	private static BaseActivity thisInstance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		thisInstance = this;
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setTitle("等待开始");
		setContentView(R.layout.usr_staff_count_card_waitbegin2);
		SimpleDateFormat spdftmp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		tv_timetag = ((TextView) findViewById(R.id.tv_timetag));
		// The first tick is posted before lastTime is computed below, but it cannot run until
		// onCreate returns on the main thread, so it sees the computed value.
		tv_timetag.postDelayed(runroop, 1000);
		
		// getExtras must return a MsgData here; its fields are read below without a null check.
		final StaffCountCardWaitBegin.MsgData msgData = (MsgData)getExtras(DATA_OBJ_KEY);
		bv(findViewById(R.id.tv_sel_account),msgData.sel_count);
		bv(findViewById(R.id.tv_name),msgData.custom_name);
		bv(findViewById(R.id.tv_phone),"("+msgData.phone+")");
		bv(findViewById(R.id.tv_itemName),msgData.item_name);
		bv(findViewById(R.id.tv_timelong),""+msgData.timeLong);
		bv(findViewById(R.id.tv_price),msgData.pre_money+"元");
		bv(findViewById(R.id.tv_singleprice),"----耗次卡");
		bv(findViewById(R.id.tv_fromstaff),msgData.staffname);
		bv(findViewById(R.id.tv_handleprice),"(手工费："+msgData.human_cost+"元)");
		bv(findViewById(R.id.tv_rom),"(房号："+(msgData.rom==null?"未选择":msgData.rom)+")");
		bv(findViewById(R.id.tv_rom2),"(房号："+(msgData.rom==null?"未选择":msgData.rom)+")");
		bv(findViewById(R.id.tv_yytime),msgData.date);
		// The total is unit price times selected count, e.g. 50.0 × 3 gives "150.0元" because the
		// product is a float.
		bv(findViewById(R.id.count_price),(msgData.pre_money*msgData.sel_count)+"元");
		
		// Without an appointment date lastTime is not recomputed, so the countdown shows its
		// current value and stops if that is zero.
		if(msgData.date!=null){
			
			try {
				// service_time is parsed without seconds and date with seconds; a parse failure is
				// only printed and leaves lastTime unchanged.
				Date noew = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(msgData.service_time);
				Date dateyy = spdftmp.parse(msgData.date);
				lastTime = dateyy.getTime()-noew.getTime();
			} catch(RuntimeException e){
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		
		findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				Map<String,Object> par = UserDataUtils.getPar();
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
						// On failure nothing further happens here, so the screen stays open and
						// the button can be tapped again.
						if(response.isSuccess()){
							Utils.dealStaffMainDataSetChangedEven("/custom/order/start");
							// The intent carries no extras; the next screen's data is stored with
							// putExtras keyed by its class, "JSON_OBJ" for the raw response and
							// "DATA_OBJ" for the copied MsgData.
							Intent intent = new Intent(getApplicationContext(), StaffCountCardWaitCmp.class);
							JSONObject jo = response.jSONObj();
							putExtras(StaffCountCardWaitCmp.class, "JSON_OBJ", jo);
							StaffCountCardWaitCmp.MsgData msg = new StaffCountCardWaitCmp.MsgData();
							msg.custom_name = msgData.custom_name;
							msg.phone= msgData.phone;
							msg.item_name= msgData.item_name;
							msg.cage= msgData.cage;
							msg.price= msgData.price;
							msg.pre_money= msgData.pre_money;
							msg.staffname= msgData.staffname;
							msg.human_cost= msgData.human_cost;
							msg.shop_id= msgData.shop_id;
							msg.bed_num= msgData.bed_num;
							msg.order_exs= msgData.order_exs;
							msg.custom_id= msgData.custom_id;
							msg.date= msgData.date;
							msg.timeLong= msgData.timeLong;
							msg.human_cost= msgData.human_cost;
							msg.item_flag= msgData.item_flag;
							msg.item_id= msgData.item_id;
							msg.num= msgData.num;
							msg.order_way= msgData.order_way;
							msg.pre_money= msgData.pre_money;
							msg.price= msgData.price;
							msg.rom= msgData.rom;
							msg.pay_url= msgData.pay_url;
							msg.order_num= msgData.order_num;
							// order_id is the one field taken from the response rather than from
							// the current data.
							msg.order_id = JSONUtil.getInt(jo, "order_id");
							msg.order_accesstoken= msgData.order_accesstoken;
							msg.custom_id= msgData.custom_id;
							msg.custom_img_url2= msgData.custom_img_url2;
							msg.custom_name= msgData.custom_name;
							msg.custom_mobile= msgData.custom_mobile;
							msg.card_name= msgData.card_name;
							msg.item_data= msgData.item_data;
							putExtras(StaffCountCardWaitCmp.class, "DATA_OBJ", msg);
							
							startActivity(intent);
							finish();
						}
					}
				});		
			}
		});
		
		findViewById(R.id.ly_edit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		findViewById(R.id.ly_reback).setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				final Map<String,Object> par = UserDataUtils.getPar();
				par.put("order_id", msgData.order_id);
				par.put("shop_id", msgData.shop_id);
				par.put("order_accesstoken", msgData.order_accesstoken);
				// Cancelling needs confirmation; only the positive button posts the close request,
				// and on success the change is announced with the key "/custom/order/off" before
				// the screen finishes.
				new MyAlertDialog(getBaseActivity()).builder()
						.setTitle("提示")
						.setMsg("是否撤销订单？")
						.setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/close",6), par);
								dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){
									@Override
									public void doInUI(Response response, Integer transfer) {
										super.doInUI(response, transfer);
										if(response.isSuccess()){
											Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
											finish();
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
	
	public static void finishForce() {
		if(thisInstance!=null){
			thisInstance.finish();
		}
	}
	
	/**
	 * Plain holder filled by whoever stored it under DATA_OBJ_KEY; only some of its fields are
	 * shown or forwarded here.
	 */
	public static class MsgData{
		public String staffname;
		public float human_cost;
		public int shop_id;
		public int bed_num;
		public String cage;
		public String order_exs;
		public int custom_id;
		public float money_total_price;
		public int order_id;
		public String date;
		public String timeLong;
		public float money_percentage_price;
		public String order_accesstoken;
		public int item_flag;
		public int item_id;
		public int num;
		public int order_way;
		public float pre_money;
		public float price;
		public String rom;
		public String pay_url;
		public String order_num;
		public Object order_note;
		public float item_num;
		public int is_diff;
		public int card_id;
		public String custom_img_url2;
		public String custom_name;
		public String custom_mobile;
		public String card_name;
		public String item_name;
		public String item_data;
		public String phone;
		public String service_time;
		public int sel_count;
	}
}
