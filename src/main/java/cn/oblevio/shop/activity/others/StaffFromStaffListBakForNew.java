/*
 * Opens the handling-staff screen without arguments and shows its list through
 * StaffFromListAdapter. The adapter reads and edits its data through the StaffFromOperator
 * returned by StaffFromListAdapter.getInstance().
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.StaffFromListAdapter;
import cn.oblevio.shop.utils.StaffFromOperator;

public class StaffFromStaffListBakForNew extends	BaseActivity {
	public static void startActvity(Context context) {
		Intent intent = new Intent(context, StaffFromStaffListBakForNew.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the base activity sees the setting during its own
		// creation.
		setEven_inject_enable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_staff_from_staff);
		setTitle("经手员工");
		StaffFromOperator operater = StaffFromListAdapter.getInstance();
		StaffFromListAdapter staffFromListAdapter = new StaffFromListAdapter(getBaseActivity(), operater);
		ListView listView = ((ListView) findViewById(R.id.listview));
		// The adapter attaches itself to the ListView here instead of the activity calling
		// setAdapter.
		staffFromListAdapter.bindListView(listView);
	}
}
