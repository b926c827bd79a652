/*
 * Shows the card recharge sub layout under the title 新增记录 and does nothing else.
 */
package cn.oblevio.shop;

import android.os.Bundle;

public class StaffCardRechargeSub extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.usr_staff_card_recharge_sub);
		this.setTitle("新增记录");

	}
}
