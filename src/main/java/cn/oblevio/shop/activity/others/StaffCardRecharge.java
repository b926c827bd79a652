/*
 * Shows the card recharge form; tapping the confirm layout opens StaffFirstCostWaitBegin with no
 * extras and leaves this screen on the back stack.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

public class StaffCardRecharge extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_staff_card_recharge);
		setTitle("新增记录");
		findViewById(R.id.login_ok_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),StaffFirstCostWaitBegin.class);
				startActivity(intent);
			}
		});
	}
}
