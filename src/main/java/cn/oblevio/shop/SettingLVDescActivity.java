/*
 * Level description screen that binds three background drawables to the bg1, bg2 and bg3 views,
 * with bg3 taking levelbg11.
 */
package cn.oblevio.shop;

import android.os.Bundle;

import net.duohuo.dhroid.util.ViewUtil;

public class SettingLVDescActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_lvdesc);
		setTitle("等级说明");
		ViewUtil.bindView(findViewById(R.id.bg1), R.drawable.levelbg1);
		ViewUtil.bindView(findViewById(R.id.bg2), R.drawable.levelbg2);
		ViewUtil.bindView(findViewById(R.id.bg3), R.drawable.levelbg11);

	}
}
