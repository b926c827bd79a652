/*
 * Result screen shown after an order. It reads a MsgData from the DATA_OBJ extra, sizes two images
 * to the screen width, shows the reward amount, and hides the reward frame when there is no
 * reward. One button goes back to MainActivity; the other opens the order detail and calls
 * finishForce on two earlier order screens.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

/**
 * 当前的状态的显示界面
 */
public class StaffSingleCostCmpSub extends BaseActivity {
	public static final String DATA_OBJ = "DATA_OBJ";
	public static final String JSON_OBJ = "JSON_OBJ";

	private ImageView	iv_money;

	private ImageView	iv_shop;

	private View ly_moneytag;

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("等待评价");
		setContentView(R.layout.usr_staff_single_cost_cmpsub);
		
		// The extra must hold this nested MsgData type; any other type fails the cast.
		final MsgData msgData = (MsgData) getExtras(DATA_OBJ);

		 iv_money=(ImageView)findViewById(R.id.iv_money);
		 iv_shop=(ImageView)findViewById(R.id.iv_shop);
		  ly_moneytag=findViewById(R.id.ly_moneytag);
		  
		 int width=getScreenWidth(getBaseActivity());
		 // Keeps a 787:506 width-to-height ratio. For a width of 1080, 1080*506/787 gives 694 in
		 // integer math, and multiplying first keeps the precision.
		 int height=width*506/787;
		 FrameLayout.LayoutParams params1=new FrameLayout.LayoutParams(width,height);
		 params1.gravity=Gravity.CENTER_HORIZONTAL;
		 iv_money.setLayoutParams(params1);
		  int width2=getScreenWidth(getBaseActivity());
		  // 450/900 gives half the width, so 1080 becomes 540.
		  int height2=width2*450/900;
		  LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(width2, height2);
		  params2.gravity=Gravity.CENTER_HORIZONTAL;
		  iv_shop.setLayoutParams(params2);

		// String concatenation turns a null pay_reward into null元, and the check at the end hides
		// ly_frame in that case.
		bv(findViewById(R.id.tv_money), msgData.pay_reward+"元");
		  
		  

		findViewById(R.id.btn_register).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				// CLEAR_TOP reuses an existing MainActivity and removes the screens above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);

			}
		});

		findViewById(R.id.login_lookdetail).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				StaffCardStatDetail.startActivity(getBaseActivity(), msgData.order_id);
				StaffSingleCost.finishForce();
				StaffSingleCostWaitCmp.finishForce();
			}
		});

		// No reward means null, blank or exactly "0" after trimming. A value such as "0.0" still
		// shows the frame.
		if(msgData.pay_reward==null||msgData.pay_reward.trim().equals("")||msgData.pay_reward.trim().equals("0")){
			findViewById(R.id.ly_frame).setVisibility(View.GONE);
		}
	}

	
	
	/**
	 * Carries the order fields as public members. This screen reads only pay_reward and order_id.
	 */
	public static class MsgData{
		public String pay_url;
		public int order_id;
		public int custom_id;
		public int shop_id;
		public String custom_name;
		public String phone;
		public String item_name;
		public int item_id;
		public String cage;
		public String rom;
		public int num;
		public float price;
		public int bed_num;
		public int item_flag;
		public String staffname;
		public float human_cost;
		public String paywaystr;
		public float pre_money;
		public String timeLong;
		public int flag;
		public int order_way;
		public String order_exs;
		public String order_start_time;
		public String service_time;
		public String date;
		public String pay_reward;
	}
}
