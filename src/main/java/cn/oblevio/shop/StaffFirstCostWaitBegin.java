/*
 * Confirms a booking to the staff member by reading a MsgData extra, showing the booked time with
 * its weekday, and showing each reward row only when its amount is non-zero. A static thisInstance
 * lets other screens close this one through finishForce; it is set in onCreate and cleared in
 * onDestroy. One button returns to MainActivity, and the other opens the order detail and closes
 * this screen together with StaffFirstCost and StaffFirstCostWaitCmp.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.duohuo.dhroid.util.ViewUtil;

public class StaffFirstCostWaitBegin extends BaseActivity {

	public final static String DATA_OBJ_KEY = "StaffFirstCostWaitBegin_DATA_OBJ_KEY";
	
	/**
	 * Holds at most one reference, so a newer onCreate replaces an older one.
	 */
	private static BaseActivity thisInstance;

	
	public static class MsgData {
		public float pay_reward;
		public float share_reward;
		public float comment_reward;
		public String date;
		public String timeLong;
		public String service_time;
		public int num;
		public String order_num;
		public String phone;
		public float pre_money;
		public int item_flag;
		public String item_name;
		public int item_id;
		public int custom_id;
		
		public int shop_id;
		public float money_total_price;
		public float money_percentage_price;
		public String order_accesstoken;
        
		public int order_id;
		
		public String cage;
		public int bed_num;
		public float price;
		
		public int card_id;
		
		public float item_num;
		public String order_note;
		public String parent_id;
		
		public int order_way;
		
		public String staffDesc;
		
		public String staffname;
		
		public String shop_other_id;
		
		public float count_price;
		
		public String custom_name;
		
		public String custom_mobile;
		public String custom_img_url2;
		public String is_preferential;
		
		public String is_diff;
		
		public String rom;
		
		public String pay_url;
		
		public String order_exs;
		public float human_cost;
		
		public int from_type;
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		thisInstance = null;
	}
	
	private View ll_comment_reward;
	private View ll_share_reward;
	private View ll_pay_reward;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned first so that finishForce can reach this screen as soon as it is created.
		thisInstance = this;
		super.onCreate(savedInstanceState);
		setTitle("预约成功");
		setContentView(R.layout.usr_staff_first_waitbegin1);
		MsgData msgData = (MsgData) getExtras(DATA_OBJ_KEY);
		
		ll_comment_reward = findViewById(R.id.ll_comment_reward);
		ll_share_reward = findViewById(R.id.ll_share_reward);
		ll_pay_reward = findViewById(R.id.ll_pay_reward);
		
		// Keeps up to two decimals and drops trailing zeros: 5.0 shows as "5" and 3.5 as "3.5".
		df = new DecimalFormat("#.##");
		bindView(msgData);
	}
	
	private DecimalFormat df;
	
	private void bindView(final MsgData msgData){
		
		// date must hold a yyyy-MM-dd day, a space, then the time; without a space, the index 1
		// access throws.
		String[] sourceStrArray = msgData.date.split(" ");
		String week = getWeek(sourceStrArray[0]);
		
		String source = sourceStrArray[0] +" 星期"+ week +" "+ sourceStrArray[1];
		
		ViewUtil.bindView(findViewById(R.id.tv_yytime), source);
		
		
		// The row is hidden only when the reward is exactly 0; any other value fills in its text.
		if (msgData.comment_reward == 0.0f) {
			ll_comment_reward.setVisibility(View.GONE);
		}else {
			ll_comment_reward.setVisibility(View.VISIBLE);
			ViewUtil.bindView(findViewById(R.id.comment_reward), "顾客点评订单,获"+df.format(msgData.comment_reward) +"元补贴");
		}
		
		if (msgData.share_reward == 0.0f) {
			ll_share_reward.setVisibility(View.GONE);
		}else {
			ll_share_reward.setVisibility(View.VISIBLE);
			ViewUtil.bindView(findViewById(R.id.share_reward), "顾客分享订单到美丽圈,获" +df.format(msgData.share_reward) +"元补贴");
		}
		
		if (msgData.pay_reward == 0.0f) {
			ll_pay_reward.setVisibility(View.GONE);
		}else {
			ll_pay_reward.setVisibility(View.VISIBLE);
			// from_type 0 uses the card-consumption text and 1 the online-payment text; any other
			// value leaves the row visible with its layout text.
			if(msgData.from_type == 0){
				ViewUtil.bindView(findViewById(R.id.pay_reward), "下单耗卡成功,获"+df.format(msgData.pay_reward) +"元补贴(无限次卡除外)");
			}else if(msgData.from_type == 1){
				ViewUtil.bindView(findViewById(R.id.pay_reward), "线上支付成功,获"+df.format(msgData.pay_reward) +"元补贴");
			}
		}
		
		// 返回首页
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				// CLEAR_TOP finishes the screens above an existing MainActivity in the task
				// instead of stacking a new one.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		// 查看详情
		findViewById(R.id.login_lookdetail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到顾客服务详情界面
				StaffCardStatDetail.startActivity(getBaseActivity(), msgData.order_id);
				    // Each finishForce does nothing when that screen has no live instance, so
				    // these calls work in any order.
				    StaffFirstCost.finishForce();
					StaffFirstCostWaitBegin.finishForce();
					StaffFirstCostWaitCmp.finishForce();
			}
		});
	}

	public static void finishForce() {
		if(thisInstance != null) {
			thisInstance.finish();
		}
	}
	
	/**
	 * 
	 * 根据指定的日期取星期
	 */
	private String getWeek(String pTime) {

		String Week = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		// If parsing fails, the Calendar keeps the current time, so today's weekday is shown.
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so exactly one branch matches and
		// appends one character.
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
	
}
