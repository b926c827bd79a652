/*
 * Shows the list of staff who handled an order. A shared StaffFromOperator from
 * StaffFromListAdapter.getInstance drives a new adapter, which then binds to the layout's
 * ListView. startActvity opens the screen with no extras.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.oblevio.shop.adapter.StaffFromListAdapter;
import cn.oblevio.shop.utils.StaffFromOperator;

public class StaffFromStaffListBakForNew extends BaseActivity {

	public static void startActvity(Context context) {
		Intent intent = new Intent(context, StaffFromStaffListBakForNew.class);

		context.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setBackFinishEnable(false);
		setEven_inject_enable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_staff_from_staff);
		setTitle("经手员工");

		// The operator comes from a static accessor, so this screen works on the state held there
		// rather than on data of its own.
		StaffFromOperator operater = StaffFromListAdapter.getInstance();

		StaffFromListAdapter staffFromListAdapter = new StaffFromListAdapter(getBaseActivity(), operater);

		ListView listView = (ListView) findViewById(R.id.listview);

		staffFromListAdapter.bindListView(listView);

	}

}
