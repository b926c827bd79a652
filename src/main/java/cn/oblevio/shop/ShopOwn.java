/*
 * Static notice screen for shop owners, whose next button opens ShopOwnSub.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.mine.ShopOwnSub;

/**
 * 店家管理提醒
 */
public class ShopOwn extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//有滑动
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_own);
		setTitle("我是店主");
		findViewById(R.id.btn_next).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Opens the next step without extras, so ShopOwnSub gets nothing from this
						// screen.
						Intent intent = new Intent(getApplicationContext(),
								ShopOwnSub.class);
						startActivity(intent);
					}
				});
	}
}
