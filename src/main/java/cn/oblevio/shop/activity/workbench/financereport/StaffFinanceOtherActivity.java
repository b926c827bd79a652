/*
 * Shows the "other expenses" list for one date on top of JsonListActivity's list machinery.
 * startActivity stores the date in the intent under DATE_STR, and bindListItem reads it back as a
 * request parameter. bindListItem also points the adapter at the /finance/other/list endpoint with
 * the current user and shop ids, and maps the JSON fields cost_name and cost_money onto a row
 * layout's name and amount views.
 */
package cn.oblevio.shop.activity.workbench.financereport;

import android.content.Intent;
import android.os.Bundle;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;

import me.maxwin.view.XListView;

public class StaffFinanceOtherActivity extends JsonListActivity {
	/**
	 * Intent extra key; startActivity writes it and bindListItem reads it, so both must use this
	 * same constant.
	 */
	private static final String DATE_STR = "DATE_STR";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		setTitle("其他支出");
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// The base setup runs first, and the adapter settings for this screen are added on top of
		// it.
		super.bindListItem(adapter, listView);
		String user_id = UserDataUtils.getInstance().getUser_id();
		int shop_id = UserDataUtils.getInstance().getShop_id();
		adapter.seturl(ConstUrl.get("/finance/other/list", 6));
		adapter.addparam("user_id", user_id);
		adapter.addparam("shop_id", shop_id);
		// getStringExtra returns null when the activity was launched without going through
		// startActivity below, so the date parameter is then null.
		adapter.addparam("date", getIntent().getStringExtra(DATE_STR));
		adapter.setmResource(R.layout.usr_staff_finace_sticky_litem);
		// The row layout and view ids are shared with the daily expenses screen; cost_name is
		// shown in the view with id tv_staffname.
		adapter.addField("cost_name", R.id.tv_staffname);
		adapter.addField("cost_money", R.id.tv_money);
	}
	
	/**
	 * Entry point for this screen; the given date string becomes the date filter for the list
	 * request.
	 */
	public static void startActivity(BaseActivity baseActivity,
			String thisDateStr) {
		Intent intent = new Intent(baseActivity,
				StaffFinanceOtherActivity.class);
		intent.putExtra(DATE_STR, thisDateStr);
		baseActivity.startActivity(intent);
	}
}
