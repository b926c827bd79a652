/*
 * Shows the order-finished screen titled 等待评价 from a MsgData passed under DATA_OBJ. It scales the
 * two banner images to the screen width, prints the reward, and hides the reward frame when there
 * is no reward. One button returns to MainActivity. The other opens the detail for order_id and
 * closes the earlier order screens through their static finishForce methods.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class StaffSingleCostCmpSub extends BaseActivity{
	
	public static final String JSON_OBJ = "JSON_OBJ";
	public final static String DATA_OBJ="DATA_OBJ";
    /**
     * Order snapshot read from the extras in onCreate; this screen uses only pay_reward and
     * order_id.
     */
    public static class MsgData{
		public int custom_id;
		public String custom_name;	//客户姓名
		public String phone;	
		public String paywaystr;
	    public String order_exs;
	    public String cage; //胶囊
	    public float pre_money;	    
	    public String rom;
	    public String item_name;
	    public int item_id;
	    public String service_time;
	    public float price;
	    public String staffname;
	    public float human_cost;
	    public int item_flag;
		public int order_way;
		public String timeLong;
		public String date;
		public int flag;
		public int num;
		public String pay_url;
		public int shop_id;
		public String pay_reward;  //奖励金额
		public String order_start_time;
		public int order_id;
		public int bed_num;
		
	}
	
	private ImageView iv_money;//金钱
	private ImageView iv_shop;//店铺
	private View ly_moneytag;//frame
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("等待评价");
		
		setContentView(R.layout.usr_staff_single_cost_cmpsub);
		
		// Read once; the detail button's listener captures this local to get order_id.
		MsgData msgData = (MsgData) getExtras(DATA_OBJ);
		
		
		iv_money=(ImageView)findViewById(R.id.iv_money);
		iv_shop=(ImageView)findViewById(R.id.iv_shop);
		ly_moneytag=(View)findViewById(R.id.ly_moneytag);

		
		//FrameLayout
		int widthiv= getScreenWidth(getBaseActivity()); 
		// Keeps a 787:506 aspect ratio using integer division; a 1080-pixel-wide screen gives
		// 1080*506/787 = 694.
		int heightiv=widthiv*506/787;
		FrameLayout.LayoutParams rlp=new FrameLayout.LayoutParams(widthiv, heightiv);
		rlp.gravity=Gravity.CENTER_HORIZONTAL;
		iv_money.setLayoutParams(rlp);
		//LinearLayout
		int widthshop= getScreenWidth(getBaseActivity()); 
		// A 2:1 ratio: a 1080-pixel-wide screen gives 1080*450/900 = 540.
		int heightshop=widthshop*450/900;
		LinearLayout.LayoutParams rlptop=new LinearLayout.LayoutParams(widthshop, heightshop);
		rlptop.gravity=Gravity.CENTER_HORIZONTAL;
		iv_shop.setLayoutParams(rlptop);
		
		bv(findViewById(R.id.tv_money), msgData.pay_reward+"元");
		
		findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), MainActivity.class);
				// CLEAR_TOP finishes every activity above an existing MainActivity in the task, so
				// back does not lead here again.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.login_lookdetail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StaffCardStatDetail.startActivity(getBaseActivity(), msgData.order_id);
				// Each finishForce closes its screen only when an instance of it is registered,
				// and does nothing otherwise.
				StaffSingleCost.finishForce();
				
				StaffSingleCostWaitBegin.finishForce();
				StaffSingleCostWaitCmp.finishForce();
			}
		});
		
		//隐藏界面
		if(msgData.pay_reward==null||msgData.pay_reward.trim().equals("")||msgData.pay_reward.trim().equals("0")){
			// The frame is hidden when pay_reward is null, blank, or exactly "0" after trimming; a
			// value such as "0.00" leaves it visible.
			findViewById(R.id.ly_frame).setVisibility(View.GONE);
		}
		
	}
		

}
