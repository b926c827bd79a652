/*
 * Only displays the card recharge sub-form layout under the title 新增记录; it registers no listeners
 * and reads no extras.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

public class StaffCardRechargeSub extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_staff_card_recharge_sub);
		setTitle("新增记录");
		
	}
}
