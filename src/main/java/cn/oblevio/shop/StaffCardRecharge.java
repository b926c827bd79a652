/*
 * Shows the card recharge layout; tapping login_ok_layout opens StaffFirstCostWaitBegin without
 * passing any extras or finishing this screen.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class StaffCardRecharge extends BaseActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.usr_staff_card_recharge);
		this.setTitle("新增记录");
		
		this.findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						StaffFirstCostWaitBegin.class);
				startActivity(intent);
			}
		});
	}
}
