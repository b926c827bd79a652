/*
 * Shows the shop's fixed-cost list for one date through JsonListActivity's adapter: bindListItem
 * sets the URL, the user, shop and date parameters, the row layout, and which JSON fields fill
 * which text views.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;

import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

/**
 * 固定成本
 */
public class StaffFinanceSticky  extends JsonListActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("固定成本");
	}
	
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		String user_id = UserDataUtils.getInstance().getUser_id();
		int shop_id = UserDataUtils.getInstance().getShop_id();
		// The three parameters are added after the URL is set, and the date comes from the extra
		// that startActivity puts in.
		adapter.seturl(ConstUrl.get("/finance/cost/list", ConstUrl.TYPE.SHOP_CLIENT));
		adapter.addparam("user_id", user_id);
		adapter.addparam("shop_id", shop_id);
		adapter.addparam("date", getIntent().getStringExtra(DATE_STR));
		adapter.setmResource(R.layout.usr_staff_finace_sticky_litem);
		// Each JSON key is bound to a view id inside usr_staff_finace_sticky_litem.
		adapter.addField("cost_name", R.id.tv_staffname);
		adapter.addField("cost_money", R.id.tv_money);
	}

	public static void startActivity(BaseActivity baseActivity,String thisDateStr) {
		Intent intent = new Intent(baseActivity,StaffFinanceSticky.class);
		intent.putExtra(DATE_STR,thisDateStr);
		baseActivity.startActivity(intent);
	}

	private static final String DATE_STR = "DATE_STR";
}
