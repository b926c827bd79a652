/*
 * Shows the "我是店主" page, where the next button opens ShopOwnSub and the call button places a
 * direct call. The static instance holds the most recently created page.
 */
package cn.oblevio.shop.activity.mine;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

public class ShopOwn extends BaseActivity {

	public static ShopOwn instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_own);
		instance = this;
		// 设置标题
		setTitle("我是店主");
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						ShopOwnSub.class);
				startActivity(intent);
			}
		});
		findViewById(R.id.call_phone).setOnClickListener(new View.OnClickListener() {
			@TargetApi(23)
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
				// 0 is PackageManager.PERMISSION_GRANTED. Without CALL_PHONE permission the tap
				// does nothing, and no permission request is made.
				if (checkSelfPermission("android.permission.CALL_PHONE") == 0) {
					startActivity(intent);
				}
			}
		});
	}

}
