/*
 * Shows a complaint explanation page titled 投诉说明 whose only wired button, btn_next, just closes
 * the screen and returns to whatever started it.
 */
package cn.oblevio.shop.activity.others;

import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

public class ShopRecordDetailDesc extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_record_detail_desc);
		setTitle("投诉说明");
		findViewById(R.id.btn_next).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}


}
