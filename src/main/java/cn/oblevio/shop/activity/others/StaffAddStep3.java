/*
 * Shows the result screen after a join request, using the shop JSON, applicant name and phone
 * passed as extras by StaffAddStep2. The shop card is filled with the same Utils helpers that step
 * 1 uses for list rows. Tapping the shop opens ShopHomeActivity, and the button just closes this
 * screen. onCreate also fires a refresh event and updates the stored user record locally: user
 * type 1, is_pass 0, the submitted name and phone, and the shop id.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 
 * @des 等待审核的店铺信息
 */
public class StaffAddStep3 extends BaseActivity {
	/**
	 * Extra keys written by StaffAddStep2 for the shop JSON, the submitted name and the submitted
	 * phone.
	 */
	public static final String JOBJ = "JOBJ";
	public static final String USER_NAME = "USER_NAME";
	public static final String PHONE = "PHONE";

	private String shop_name;
	private String shop_id;
	private String jostr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("申请成功");
		setContentView(R.layout.usr_staff_addstep3);
		final JSONObject jo = this.getJsonObj();
		findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewUtil.bindView(findViewById(R.id.tv_name),JSONUtil.getString(jo, "shop_name"));
		ViewUtil.bindView(findViewById(R.id.norImg),JSONUtil.getString(jo, "shop_img_url"),"Default");
		ViewUtil.bindView(findViewById(R.id.tv_saddress), "地址:"+JSONUtil.getString(jo, "shop_addr"));
		// The distance string goes through the same Utils.dealDistance formatting as the location
		// column in step 1.
		ViewUtil.bindView(findViewById(R.id.tv_location),Utils.dealDistance(JSONUtil.getString(jo, "distance")));
		ViewUtil.bindView(findViewById(R.id.tv_name), JSONUtil.getString(jo, "shop_name"));
		int shop_certification_star = JSONUtil.getInt(jo, "shop_certification_star");
		// The whole content view is passed, so the star and margin helpers search the full screen
		// rather than a single list row.
		Utils.bindShopStar(shop_certification_star, getContentAll());
		Utils.dealMargin(getContentAll(), JSONUtil.getString(jo, "margin_list"),shop_certification_star);
		LinearLayout shop_lv = (LinearLayout)findViewById(R.id.shop_lv);
		Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"), shop_lv);
		ViewUtil.bindView(findViewById(R.id.username), getIntent().getStringExtra(USER_NAME));
		ViewUtil.bindView(findViewById(R.id.phone), getIntent().getStringExtra(PHONE));
		findViewById(R.id.shoply).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), ShopHomeActivity.class);
				intent.putExtra("SHOP_ID", JSONUtil.getInt(jo, "shop_id"));
				// Navigation goes through ShopHomeActivity.startActivity with the integer shop_id
				// from the shop JSON.
				ShopHomeActivity.startActivity(getActivity(), JSONUtil.getInt(jo, "shop_id"));
			}
		});
		// Fires the named app event so that any registered listener can refresh.
		App.fireEvent("On_MainStaffFra_OnReSume_Reflesh_Void");
		// The local user record is updated from the extras without another request; shop_id is
		// read here as an int, while step 2 sent it as a string.
		UserDataUtils.getInstance().setUser_type(1);
		UserDataUtils.getInstance().setIs_pass(0);
		UserDataUtils.getInstance().setUser_name(getIntent().getStringExtra(USER_NAME));
		UserDataUtils.getInstance().setUser_mobile(getIntent().getStringExtra(PHONE));
		UserDataUtils.getInstance().setShop_id(JSONUtil.getInt(jo, "shop_id"));
	}

	@Override
	protected void onCreateMenu(BaseActivity.MenuItems menuItems) {}

	/**
	 * Same parsing as StaffAddStep2.getJsonObj: it also sets jostr, shop_id and shop_name, and
	 * returns null if the extra is missing or malformed.
	 */
	public JSONObject getJsonObj() {
		JSONObject jsonObj = null;
		try {
			jostr = getIntent().getStringExtra(JOBJ);
			jsonObj = new JSONObject(jostr);
			shop_id = JSONUtil.getString(jsonObj, "shop_id");
			shop_name = JSONUtil.getString(jsonObj, "shop_name");
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj;
	}

}
