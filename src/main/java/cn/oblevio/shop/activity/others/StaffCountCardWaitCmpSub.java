/*
 * Shows the summary of an order waiting for evaluation from a MsgData stored under DATA_OBJ, and
 * offers three exits: the main screen, the order's detail, or the order list. Opening the detail
 * also asks the count-card screens of this flow to finish so they are not left behind it.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.order.OrderListActivity;
import cn.oblevio.shop.frament.navigationfra.MainStaffFra;

public class StaffCountCardWaitCmpSub extends BaseActivity{
	public static final String DATA_OBJ = "DATA_OBJ";
	public static final String JSON_OBJ= "JSON_OBJ";
	MsgData msgData;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("等待评价");
		setContentView(R.layout.usr_staff_count_card_wait_cmp_sub);
		// msgData is kept in a field because the detail listener and backItemClick later read
		// order_id and shop_id from it; a missing extra would fail on the next line.
		msgData = (MsgData)getExtras(DATA_OBJ);
		bv(findViewById(R.id.tv_name),msgData.custom_name);
		bv(findViewById(R.id.tv_phone),"("+msgData.phone+")");
		bv(findViewById(R.id.tv_minute),""+msgData.timeLong);
		bv(findViewById(R.id.tv_content),msgData.item_name);
		// The handling-fee label is filled from human_cost.
		bv(findViewById(R.id.tv_handleprice),"(手工费："+msgData.human_cost+"元)");
		bv(findViewById(R.id.tv_fromstaff),msgData.staffname);
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent  = new Intent(getApplicationContext(), MainActivity.class);
				// With CLEAR_TOP, if MainActivity is already running, the activities above it,
				// this one included, are closed.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		findViewById(R.id.login_lookdetail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail screen is opened before the earlier screens of the flow are asked to
				// finish; this screen itself stays open.
				StaffCardStatDetail.startActivity(getBaseActivity(), msgData.order_id);
				StaffCountCard.finishForce();
				StaffCountCardWaitCmp.finishForce();
				StaffCountCardWaitBegin.finishForce();
			}
		});
	}
	
	@Override
	public void backItemClick() {
		// Back returns to a live order list, passing the shop id and, when the staff fragment
		// exists, its staff id; otherwise it falls back to the main screen.
		if(OrderListActivity.getInstance(OrderListActivity.class)!=null){
			Intent intent = new Intent(getBaseActivity(), OrderListActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("SHOP_ID", msgData.shop_id);	
			if(MainStaffFra.getInstance()!=null)intent.putExtra("STAFF_ID", MainStaffFra.getInstance().getStaff_id());
			startActivity(intent);
		}else{
			Intent intent  = new Intent(getApplicationContext(), MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}
	
	public static class MsgData{
		public String staffname;
		public float human_cost;
		public int shop_id;
		public int bed_num;
		public String cage;
		public String order_exs;
		public int custom_id;
		public int order_id;
		public float pre_money;
		public String rom;
		public int order_way;
		public int num;
		public int item_id;
		public int item_flag;
		public float price;
		public String pay_url;
		public String phone;
		public String service_time;
		public String is_check_code;
		public String order_start_time;
		public String timeLong;
		public String date;
		public int flag;
		public String item_name;
		public String custom_name;
	}
}
