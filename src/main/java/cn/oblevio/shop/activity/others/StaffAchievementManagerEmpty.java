/*
 * Activity that only calls the base onCreate, setting no layout and loading no data.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;

import cn.oblevio.shop.activity.base.BaseActivity;

public class StaffAchievementManagerEmpty extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
