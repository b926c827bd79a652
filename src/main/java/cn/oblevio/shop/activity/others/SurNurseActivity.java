/*
 * Lists nearby service items from /shop/get/tages/massage, with tages_id and child_tages_id both
 * fixed at 0. onCreate shows a progress dialog while waiting for a location, then keeps the
 * coordinates in fields, adds them to the adapter and calls first(). The search menu item hands
 * the same coordinates to SurNurseSubActivity. Each row shows name, image, prices with text
 * prefixes, distance and shop name, and tapping it opens ShopNurseHome for that item and shop.
 */
package cn.oblevio.shop.activity.others;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.MyBaiDuUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.baidu.location.BDLocation;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

/**
 * 周边的项目
 *
 */
public class SurNurseActivity extends JsonListActivity {
	private String user_id;

	@Override
	protected void onCreateMenu(MenuItems menu) {
		super.onCreateMenu(menu);
		// Adds the search icon on the right of the bar; its id SEARCH is the value onMenuItemClick
		// checks for.
		menu.add(R.drawable.forum_search, SEARCH, MenuItem.Graty.Right, 25, 25);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == SEARCH) {
			Intent sub = new Intent(getApplicationContext(), SurNurseSubActivity.class);
			// The coordinates go out under the "LAT" and "LOT" keys; they are null until the
			// location callback has run.
			sub.putExtra("LAT", latitude);
			sub.putExtra("LOT", longitude);
			startActivity(sub);
		}
	}

	private static final int SEARCH = 400;
	private static final int SCAN2WEI = 401;
	private static final int ERWEIMA = 600;

	/**
	 * Written by the location callback and read by bindListItem and the search menu item.
	 */
	private String latitude;
	private String longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The empty-state layout is registered ahead of super.onCreate.
		setEmptyView(getLayoutInflater().inflate(R.layout.sur_nurse_empty, null));
		super.onCreate(savedInstanceState);
		final Dialog progressDialoger = IocContainer.getShare().get(IDialog.class)
				.showProgressDialog(SurNurseActivity.this, "");
		progressDialoger.show();
		MyBaiDuUtils.getLocation(true, new MyBaiDuUtils.LocationCallBack() {
			@Override
			public void onLocation(BDLocation location) {
				if (progressDialoger != null && progressDialoger.isShowing()) {
					progressDialoger.dismiss();
				}
				if (location != null) {
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
					// A fresh fix is saved as the last location; index 0 is latitude and index 1
					// is longitude, the order the else branch reads back.
					Utils.setLastLocation(new String[] { latitude, longitude });
				} else {
					String[] latlont = Utils.getLastLocation();
					latitude = latlont[0];
					longitude = latlont[1];
				}
				// The first request is sent only after the looked-up coordinates are added as
				// parameters.
				if (adapter != null) {
					adapter.addparam("longitude", longitude);
					adapter.addparam("latitude", latitude);
					adapter.first();
				}
			}
		});

		if (UserDataUtils.getInstance() != null) {
			user_id = UserDataUtils.getInstance().getUser_id();
		}
		setContentView(0);
		setTitle("周边项目");
	}

	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		setFirstEnable(false);
		adapter.setmResource(R.layout.sur_nurse_litem);
		// These hold whatever the fields contain when binding runs; the location callback adds the
		// looked-up values again right before first().
		adapter.addparam("longitude", longitude);
		adapter.addparam("latitude", latitude);
		adapter.addparam("tages_id", 0);
		adapter.addparam("child_tages_id", 0);
		adapter.seturl(ConstUrl.get("/shop/get/tages/massage", 1));
		adapter.addField("item_name", R.id.tv_name);
		adapter.addField("img_url", R.id.postImg, "Default");
		adapter.addField(new FieldMap("price", R.id.tv_price) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				// For example, a price of 99 is shown as "价格:99".
				return "价格:" + o;
			}
		});
		adapter.addField(new FieldMap("first_price", R.id.tv_capity) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				return "首尝价:" + o;
			}
		});
		adapter.addField(new FieldMap("distance", R.id.tv_location) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				return Utils.dealDistance(o);
			}
		});
		// Besides returning the prefixed shop name (for example, "A" becomes "店家:A"), this hook
		// installs the row click and draws the shop's extra badges and price.
		adapter.addField(new FieldMap("shop_name", R.id.tv_shopname) {
			@Override
			public Object fix(View itemV, Integer position, Object o, final Object jobj) {
				itemV.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						JSONObject jo = (JSONObject) jobj;
						Intent intent = new Intent(getApplicationContext(), ShopNurseHome.class);
						// NURSE_ID is taken from the item's "id", and the shop id and name come
						// from the same JSON row.
						intent.putExtra("NURSE_ID", JSONUtil.getInt(jo, "id"));
						intent.putExtra("SHOP_ID", JSONUtil.getInt(jo, "shop_id"));
						intent.putExtra("SHOP_NAME", JSONUtil.getString(jo, "shop_name"));
						startActivity(intent);
					}
				});
				JSONObject jo = (JSONObject) jobj;
				int shop_certification_star = JSONUtil.getInt((JSONObject) jobj, "shop_certification_star");
				// The shop's margin_list and certification star level are rendered into the row.
				Utils.dealMarginSmal(itemV, JSONUtil.getString(jo, "margin_list"), shop_certification_star);
				// oblevio_price is read as a float and turned into a string, so 12.5 becomes
				// "12.5"; it is passed along with the raw price string.
				Utils.dealOblevioPrice(itemV, (JSONUtil.getFloat(jo, "oblevio_price")) + "", JSONUtil.getString(jo, "price"));
				return "店家:" + o;
			}
		});
	}

}
