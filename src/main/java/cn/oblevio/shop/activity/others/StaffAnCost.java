/*
 * Shows a customer's mobile number, name and image from a JSON string in the launching intent, and
 * lets staff open item selection for the shop. The shop id is read once in onCreate and kept in a
 * field so the click listener can forward it.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffAnCost extends BaseActivity{
	public final static String SHOP_ID_INT = "SHOP_ID_INT";
	public final static String JOBJ_STR = "JOBJ_STR";
	private int shop_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra yields 0, which is then forwarded unchanged to StaffItemSel.
		this.shop_id = getIntent().getIntExtra(SHOP_ID_INT, 0);
		setContentView(R.layout.usr_staff_an_first);
		setTitle("新增记录");
		try {
			JSONObject jo = new JSONObject(getIntent().getStringExtra(JOBJ_STR));
			ViewUtil.bindView(findViewById(R.id.tv_content),JSONUtil.getString(jo, "custom_mobile"));
			ViewUtil.bindView(findViewById(R.id.tv_staff),JSONUtil.getString(jo, "custom_name"));
			ViewUtil.bindView(findViewById(R.id.norImg),JSONUtil.getString(jo, "img_url2"),"USER_IMG_TYPE");
		} catch(RuntimeException e){
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.ly_type).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),StaffItemSel.class);
				// The shop id goes under the key "SHOP_ID", not SHOP_ID_INT, and the result
				// returns under request code 201.
				intent.putExtra("SHOP_ID",shop_id);	
				startActivityForResult(intent, 201);
			}
		});
	}
}
