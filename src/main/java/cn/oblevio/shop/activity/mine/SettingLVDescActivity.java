/*
 * Static screen that shows the level description layout under its title, with vertical scrolling
 * turned on before the base onCreate runs.
 */
package cn.oblevio.shop.activity.mine;

import android.os.Bundle;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

public class SettingLVDescActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setScrollVEnable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_lvdesc);
        setTitle("等级说明");
    }
}
