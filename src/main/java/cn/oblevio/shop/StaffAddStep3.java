/*
 * Confirms a submitted join request. It parses the shop JSON from its intent the same way
 * StaffAddStep2 does, then shows the shop card with the name and phone the applicant entered. A
 * tap on the shop opens its home page. Creating this screen also fires a refresh event and writes
 * the new staff state into the stored user data.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 请求成功，我们收到您的申请
 */
public class StaffAddStep3 extends BaseActivity {
	public static final String JOBJ = "JOBJ";
	public static final String USER_NAME = "USER_NAME";
	public static final String PHONE = "PHONE";
	private String shop_id;
	private String shop_name;
	private TextView shop_desc;
	private String jostr;

	/**
	 * Same parsing as in StaffAddStep2: a failure is printed, leaving null and the shop fields
	 * unset.
	 */
	public JSONObject getJsonObj() {
		JSONObject jsonObj = null;
		try {
			this.jostr = this.getIntent().getStringExtra(StaffAddStep3.JOBJ);
			jsonObj = new JSONObject(this.jostr);
			this.shop_id = JSONUtil.getString(jsonObj, "shop_id");
			this.shop_name = JSONUtil.getString(jsonObj, "shop_name");
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jsonObj;
	}

	protected void onCreate(Bundle savedInstanceState) {
		this.setBackFinishEnable(false);
		super.onCreate(savedInstanceState);
		this.setTitle("申请成功");
		this.setContentView(R.layout.usr_staff_addstep3);
		JSONObject jo = this.getJsonObj();

		this.findViewById(R.id.btn_next).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Only closes this screen, since StaffAddStep2 already finished itself and
						// StaffAddStep1.
						StaffAddStep3.this.finish();
					}
				});

		ViewUtil.bindView(this.findViewById(R.id.tv_name),
				JSONUtil.getString(jo, "shop_name"));
		ViewUtil.bindView(this.findViewById(R.id.norImg),
				JSONUtil.getString(jo, "shop_img_url"), "Default");
		ViewUtil.bindView(this.findViewById(R.id.tv_saddress),
				"地址:" + JSONUtil.getString(jo, "shop_addr"));
		ViewUtil.bindView(this.findViewById(R.id.tv_location),
				Utils.dealDistance(JSONUtil.getString(jo, "distance")));
		ViewUtil.bindView(this.findViewById(R.id.tv_name),
				JSONUtil.getString(jo, "shop_name"));
		int shop_certification_star = JSONUtil.getInt(jo,
				"shop_certification_star");
		// The star and margin helpers get the whole content view, while the credit helper gets
		// only the shop_lv layout.
		Utils.bindShopStar(shop_certification_star, this.getContentAll());
		Utils.dealMargin(this.getContentAll(), JSONUtil.getString(jo,
				"margin_list"), shop_certification_star);
		LinearLayout shop_lv = (LinearLayout) this.findViewById(R.id.shop_lv);
		Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"), shop_lv);
		ViewUtil.bindView(this.findViewById(R.id.username),
				this.getIntent().getStringExtra(USER_NAME));
		ViewUtil.bindView(this.findViewById(R.id.phone),
				this.getIntent().getStringExtra(PHONE));

		// Here the shop id is read as an int, unlike the string that getJsonObj reads.
		this.findViewById(R.id.shoply).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getApplicationContext(), ShopHomeActivity.class);
						intent.putExtra("SHOP_ID", JSONUtil.getInt(jo, "shop_id"));
						ShopHomeActivity.startActivity(StaffAddStep3.this.getActivity(), JSONUtil.getInt(jo, "shop_id"));
					}

				});

		App.get();
		// This event and the user data writes below run on every creation of this screen, not on a
		// button press.
		App.fireEvent("On_MainStaffFra_OnReSume_Reflesh_Void");
		// 入驻信息
		UserDataUtils.getInstance().setUser_type(1);
		UserDataUtils.getInstance().setIs_pass(0);
		// Name and phone come from the extras that StaffAddStep2 set, which are the values it
		// submitted.
		UserDataUtils.getInstance().setUser_name(getIntent().
				getStringExtra(USER_NAME));
		UserDataUtils.getInstance().setUser_mobile(getIntent()
				.getStringExtra(PHONE));
		UserDataUtils.getInstance().setShop_id(JSONUtil.getInt(jo, "shop_id"));

	}

	@Override
	protected void onCreateMenu(MenuItems menuItems) {

	}
}
