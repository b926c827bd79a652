/*
 * Shows a customer's mobile, name and image from the JOBJ_STR JSON extra, and lets the user open
 * StaffItemSel for the shop given by SHOP_ID_INT.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffItemSel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffAnCost extends BaseActivity {

	public static final String JOBJ_STR = "JOBJ_STR";
	public static final String SHOP_ID_INT = "SHOP_ID_INT";
	private int shop_id;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 0 when the extra is missing, and is passed on to StaffItemSel unchanged.
		shop_id = getIntent().getIntExtra(SHOP_ID_INT, 0);
		this.setContentView(R.layout.usr_staff_an_first);
		this.setTitle("新增记录");
		// A missing or malformed JSON extra is printed and caught, which leaves the three views
		// unbound.
		try {
			JSONObject jo = new JSONObject(this.getIntent().getStringExtra(
					JOBJ_STR));
			ViewUtil.bindView(this.findViewById(R.id.tv_content),
					JSONUtil.getString(jo, "custom_mobile"));
			ViewUtil.bindView(this.findViewById(R.id.tv_staff),
					JSONUtil.getString(jo, "custom_name"));
			ViewUtil.bindView(this.findViewById(R.id.norImg),
					JSONUtil.getString(jo, "img_url2"), "USER_IMG_TYPE");
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.ly_type).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								StaffItemSel.class);
						intent.putExtra("SHOP_ID", shop_id);
						// Started for a result with request code 201, so the reply comes back
						// through this activity's result callback with that code.
						startActivityForResult(
								intent,
								201);
					}
				});
	}
}
