/*
 * Static screen that shows the waiting-for-completion layout under a fixed title and loads no
 * data.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.base.BaseActivity;

import android.os.Bundle;

public class StaffFirstCostMsgWait extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("护理进行中等待完成");
		setContentView(R.layout.usr_staff_first_msg_waitpay);
	}
}
