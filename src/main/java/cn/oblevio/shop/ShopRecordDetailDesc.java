/*
 * Shows a static complaint explanation layout with its title set in code; the one button closes
 * the activity.
 */
package cn.oblevio.shop;

import android.os.Bundle;
import android.view.View;

public class ShopRecordDetailDesc extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_record_detail_desc);
		setTitle("投诉说明");
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
