/*
 * Shows the same "我是店主" page through one shared click handler: call_phone dials through CallUtils,
 * and btn_next opens ShopOwnSub. The static instance is set to each newly created page, and
 * getInstance returns it.
 */
package cn.oblevio.shop.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.utils.CallUtils;

public class ShopOwnActivity extends BaseActivity implements View.OnClickListener {

	public static ShopOwnActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setScrollVEnable(true);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_own);
		instance = this;
		// 设置标题
		setTitle("我是店主");
		findViewById(R.id.btn_next).setOnClickListener(this);
		findViewById(R.id.call_phone).setOnClickListener(this);
	}

	public ShopOwnActivity getInstance() {
		return instance;
	}

	@Override
	public void onClick(View view) {
		Intent shopOwnSubIntent = null;
		switch (view.getId()) {
		case R.id.call_phone:
			// Dialing and any permission handling are left to CallUtils.
			CallUtils.CallPhone(this, Uri.parse("tel:4000000000"));
			break;
		case R.id.btn_next:
			shopOwnSubIntent = new Intent(getApplicationContext(),ShopOwnSub.class);
			startActivity(shopOwnSubIntent);
			break;
		default:
			break;
		}
	}
}
