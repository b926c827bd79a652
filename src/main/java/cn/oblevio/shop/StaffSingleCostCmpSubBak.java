/*
 * Sets the same title and layout and declares a MsgData of the same shape as
 * StaffSingleCostCmpSub. Its onCreate only reads the DATA_OBJ extra as MsgData, without binding
 * any views or attaching listeners.
 */
package cn.oblevio.shop;

import android.os.Bundle;

public class StaffSingleCostCmpSubBak extends BaseActivity{
	
	public static final String JSON_OBJ = "JSON_OBJ";
	public final static String DATA_OBJ="DATA_OBJ";
    /**
     * Holds the same fields as StaffSingleCostCmpSub.MsgData except pay_reward, with order_exs
     * placed later.
     */
    public static class MsgData{
		public int custom_id;
		public String custom_name;	//客户姓名
		public String phone;	
		public String paywaystr;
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
		public String order_exs;
		public String order_start_time;
		public int order_id;
		public int bed_num;
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTitle("等待评价");
		
		setContentView(R.layout.usr_staff_single_cost_cmpsub);
		
		MsgData extras = (MsgData) getExtras(DATA_OBJ);
	}
	
}
