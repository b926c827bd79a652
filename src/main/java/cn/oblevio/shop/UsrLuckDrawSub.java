/*
 * Shows the draw's instructions page, a scrolling static layout titled 说明.
 */
package cn.oblevio.shop;

import android.os.Bundle;

public class UsrLuckDrawSub extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        setScrollVEnable(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.usr_luck_draw_sub);
        setTitle("说明");

    }
}
