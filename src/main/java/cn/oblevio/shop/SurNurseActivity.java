/*
 * Lists nursing service items near the device from the /shop/get/tages/massage endpoint. onCreate
 * starts a location request whose callback stores latitude and longitude in fields, pushes them
 * into the adapter and loads the first page. Tapping the search menu item forwards the same fields
 * to SurNurseSubActivity. bindListItem sets the request parameters, row layout and per-field
 * formatting, and makes each row open ShopNurseHome.
 */
package cn.oblevio.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.baidu.location.BDLocation;
import com.cyvirel.utils.baidu.MyBaiDuUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class SurNurseActivity extends JsonListActivity {


	/**
	 * Menu item id that onMenuItemClick matches to open the search screen.
	 */
	private static final int SEARCH = 400;
	private static final int SCAN2WEI = 401;
	private static final int ERWEIMA = 600;
	/**
	 * Written by the location callback and read by both the adapter setup and the search menu
	 * action; null until the callback has run.
	 */
	private String longitude;
	private String latitude;
	private String user_id;

	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		items.add(R.drawable.forum_search, SEARCH, MenuItem.Graty.Right, 25, 25);
	}
	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		// The search screen receives the coordinates under the LAT and LOT keys it reads. No tag
		// ids are passed, so it falls back to 0 for both.
		if (item.getId() == SEARCH) {
			Intent intent = new Intent(getApplicationContext(), SurNurseSubActivity.class);
			intent.putExtra("LAT", latitude);
			intent.putExtra("LOT", longitude);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View emptyv = getLayoutInflater().inflate(R.layout.sur_nurse_empty, null);
		setEmptyView(emptyv);
		super.onCreate(savedInstanceState);
		//百度接口获得经纬度
		final Dialog progressDialoger = IocContainer.getShare().get(IDialog.class).showProgressDialog(SurNurseActivity.this, "");
		progressDialoger.show();
		MyBaiDuUtils.getLocation(true, new MyBaiDuUtils.LocationCallBack() {
			@Override	public void onLocation(BDLocation location) {
				if (progressDialoger != null && progressDialoger.isShowing()) {
					progressDialoger.dismiss();
				}
				// A fresh fix is cached through Utils.setLastLocation; a null fix falls back to
				// the cached pair, ordered latitude then longitude.
				if (location != null) {	
					 latitude = location.getLatitude()+"";
					 longitude = location.getLongitude()+"";
					 Utils.setLastLocation(new String[]{latitude,longitude});
				}else{
					String[] latlont = Utils.getLastLocation();
					latitude=latlont[0];
					longitude=latlont[1];
				}
				// first() loads the initial page once real coordinates are set, because
				// bindListItem could only use whatever the fields held at that time, possibly
				// null.
				if(adapter!=null){
					adapter.addparam("longitude", longitude);
					adapter.addparam("latitude", latitude);
					adapter.first();
				}
				
			}
		});
		
		UserDataUtils inst = UserDataUtils.getInstance();
		if(inst!=null){
			user_id = inst.getUser_id();
		}
		setContentView(0);
		setTitle("周边护理");
	}
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// Tag ids are fixed at 0 here; SurNurseSubActivity reads them from its intent with the
		// same default.
		this.setFirstEnable(false);
		adapter.setmResource(R.layout.sur_nurse_litem);
		adapter.addparam("longitude", longitude);
		adapter.addparam("latitude", latitude);
		adapter.addparam("tages_id", 0);
		adapter.addparam("child_tages_id", 0);
		adapter.seturl(ConstUrl.get("/shop/get/tages/massage",ConstUrl.TYPE.Meiron));
		
		adapter.addField("item_name", R.id.tv_name);
		adapter.addField("img_url", R.id.postImg,"Default");
		// Row text gets fixed prefixes, so a price of 128 shows as "价格:128" and a first_price of
		// 68 as "首尝价:68".
		adapter.addField(new FieldMap("price",R.id.tv_price) {
			public Object fix(View itemV, Integer position,Object o,  Object jo) {
					return "价格:" + o;
				}
		});
		adapter.addField(new FieldMap("first_price",R.id.tv_capity) {
			public Object fix(View itemV, Integer position,Object o, Object jo) {
				return "首尝价:" + o;
			}
		});
		adapter.addField(new FieldMap("distance",R.id.tv_location) {
			public Object fix(View itemV, Integer position,Object o, Object jo) {
				return Utils.dealDistance(o);
			}
		});
		// Besides labelling the shop, this hook makes the whole row open ShopNurseHome with id,
		// shop_id and shop_name. oblevio_price is passed as text, e.g. 99.0f becomes "99.0".
		adapter.addField(new FieldMap("shop_name",R.id.tv_shopname) {
			public Object fix(View itemV, Integer position,Object o, final Object jobj) {
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						JSONObject jo = (JSONObject)jobj;
						Intent intent = new Intent(getApplicationContext(), ShopNurseHome.class);
						intent.putExtra("NURSE_ID", JSONUtil.getInt(jo, "id"));
						intent.putExtra("SHOP_ID", JSONUtil.getInt(jo, "shop_id"));
						intent.putExtra("SHOP_NAME", JSONUtil.getString(jo, "shop_name"));
						startActivity(intent);
						
					}
				});
				// Certification star and margin_list go to Utils.dealMarginSmal, which draws into
				// the same row view. The returned text, "店家:" followed by shop_name, becomes the
				// shop label.
				JSONObject jo = (JSONObject)jobj;
				int shop_certification_star = JSONUtil.getInt((JSONObject)jobj, "shop_certification_star");
				Utils.dealMarginSmal(itemV, JSONUtil.getString(jo, "margin_list"), shop_certification_star);
				Utils.dealOblevioPrice(itemV, JSONUtil.getFloat(jo, "oblevio_price")+"", JSONUtil.getString(jo, "price"));
				return "店家:" + o;
			}
		});
		
	}

}
