/*
 * Shows the same layout and title as StaffSingleCostCmpSub and reads the DATA_OBJ extra as its own
 * MsgData type, which has no pay_reward field.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

/**
 * 当前的状态的显示界面
 */
public class StaffSingleCostCmpSubBak extends BaseActivity {
	public static final String					DATA_OBJ			= "DATA_OBJ";
	public static final String					JSON_OBJ			= "JSON_OBJ";

	public static class MsgData {
		public String	pay_url;
		public int		order_id;
		public int		custom_id;
		public int		shop_id;
		public String	custom_name;
		public String	phone;
		public String	item_name;
		public int		item_id;
		public String	cage;
		public String	rom;
		public int		num;
		public float	price;
		public int		bed_num;
		public int		item_flag;
		public String	staffname;
		public float	human_cost;
		public String	paywaystr;
		public float	pre_money;
		public String	timeLong;
		public int		flag;
		public int		order_way;
		public String	order_exs;
		public String	order_start_time;
		public String	service_time;
		public String	date;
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
		// The extra must be this class's MsgData. StaffSingleCostCmpSub.MsgData is a separate type
		// and fails the cast.
		MsgData extras = (MsgData) getExtras(DATA_OBJ);
	}

}
