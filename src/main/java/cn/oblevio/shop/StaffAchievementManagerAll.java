/*
 * Activity for all staff's earnings that only runs BaseActivity's onCreate.
 */
package cn.oblevio.shop;

import android.os.Bundle;

/**
 * 全部员工的业绩界面
 */
public class StaffAchievementManagerAll extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
