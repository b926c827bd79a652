/*
 * Shows a static explanation screen titled 说明 from its layout, enabling scrolling before the base
 * activity's onCreate runs.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

public class UsrLuckDrawSub extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.usr_luck_draw_sub);
		this.setTitle("说明");
	}
}
