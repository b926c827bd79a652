/*
 * Shows a paged list of shops near the device, fetched from the nearby shop-list endpoint with the
 * current coordinates. onCreate opens a progress dialog and asks MyBaiDuUtils for a location. Its
 * callback stores latitude and longitude, or the last saved pair when no location arrives. It then
 * writes them into the adapter and calls adapter.first(). bindListItem calls setFirstEnable(false)
 * and sets the request parameters and the row bindings. The two right-hand menu items open the
 * search screen with the same coordinates, or open the QR scanner, whose result goes to
 * Utils.dealSHopCodeResult.
 */
package cn.oblevio.shop;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.baidu.location.BDLocation;
import com.cyvirel.utils.baidu.MyBaiDuUtils;
import com.zxing.android.CaptureActivity;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class SurShopActivity extends JsonListActivity {
	/**
	 * Coordinates are kept as strings and stay null until the location callback runs, so a search
	 * opened before then receives null extras.
	 */
	private String latitude;
	private String longitude;
	private String user_id;
	/**
	 * Ids given to items.add in onCreateMenu and compared in onMenuItemClick; SCAN2WEI is not
	 * among them.
	 */
	private static final int ERWEIMA = 600;
	private static final int SEARCH = 400;
	private static final int SCAN2WEI = 401; // 二维码扫描的TAG
	
	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		items.add(R.drawable.btn_2wei_scan, ERWEIMA, MenuItem.Graty.Right);
		items.add(R.drawable.forum_search, SEARCH, MenuItem.Graty.Right, 25, 25);

	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == SEARCH) {
			Intent intent = new Intent(getApplicationContext(),
					SurShopSubActivity.class);
			// The keys "LAT" and "LOT" match the LAT and LOT constants that SurShopSubActivity
			// reads in bindListItem.
			intent.putExtra(
					"LAT", latitude);
			intent.putExtra(
					"LOT",
					longitude);
			startActivity(intent);
		} else if (item.getId() == ERWEIMA) {
			Intent intent = new Intent(getApplicationContext(),
					CaptureActivity.class);
			// Request code 500 comes back through onActivityResult, which hands it on to
			// Utils.dealSHopCodeResult unchanged.
			startActivityForResult(intent, 500);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEmptyView(getLayoutInflater().inflate(R.layout.sur_shop_empty, null));
		super.onCreate(savedInstanceState);
		
		final Dialog  progressDialoger=IocContainer.getShare().get(IDialog.class).showProgressDialog(this, "");
		progressDialoger.show();
		
		MyBaiDuUtils.getLocation(true,new MyBaiDuUtils.LocationCallBack() {
			
			@Override
			public void onLocation(BDLocation location) {
				// The dialog opened just above is closed here, whether or not a location was
				// found.
				if(progressDialoger!=null&&progressDialoger.isShowing()){
					progressDialoger.dismiss();
				}
				
				 // A successful fix is saved with Utils.setLastLocation, so a later call that gets
				 // a null location can fall back to the saved pair.
				 if (location != null) {
					    latitude = location.getLatitude() + "";
						longitude = location.getLongitude() + "";
						Utils.setLastLocation(new String[]{latitude,longitude});
					} else {
						String[] latlont=Utils.getLastLocation();
						latitude=latlont[0];
						longitude=latlont[1];
					}
				// The adapter may not exist yet; when it does, the new coordinates replace those
				// set in bindListItem before the first page is requested.
				if(adapter!=null){
					adapter.addparam("longitude", longitude);
					adapter.addparam("latitude", latitude);
					adapter.first();
				}
			}
		});
		// user_id stays null when UserDataUtils has no instance, and is then sent as a null
		// parameter.
		if (UserDataUtils.getInstance() != null) {
			user_id = UserDataUtils.getInstance().getUser_id();
		}
		setContentView(0);
		setTitle("周边店铺");
		findViewById(R.id.ly_act_left).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						SurShopActivity.this.finish();
					}
				});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on, including request codes this screen did not start.
		Utils.dealSHopCodeResult(this, requestCode, resultCode, data);
	}
	

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		setFirstEnable(false);
		adapter.addparam("longitude",
				longitude);
		adapter.addparam("latitude", latitude);
		// Flag "2" is the value this list sends; the search screen overwrites it with "0" or "1"
		// as the user types.
		adapter.addparam("flag", "2");
		adapter.addparam("user_id", user_id);
		adapter.seturl(ConstUrl.get("/nearby/get/shoplist",
				ConstUrl.TYPE.Meiron));

		adapter.setmResource(R.layout.sur_shop_litem);
		adapter.addField("shop_name", R.id.tv_name);
		adapter.addField("shop_img_url", R.id.norImg, "Default");
		// Besides returning the address with the "地址:" prefix, this binder uses the row view. It
		// makes a click open the shop's home page by shop_id, and it renders the star, margin and
		// credit displays.
		adapter.addField(new FieldMap("shop_addr", R.id.tv_saddress) {
			@Override
			public Object fix(View itemV, final Integer position, Object o,
					final Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						JSONObject jo = (JSONObject) jobj;

						Intent intent = new Intent(getApplicationContext(),
								ShopHomeActivity.class);
						intent.putExtra("SHOP_ID",
								JSONUtil.getInt(jo, "shop_id"));
						intent.putExtra("SHOP_GET", true);
						ShopHomeActivity.startActivity(getActivity(),
								JSONUtil.getInt(jo, "shop_id"));
					}
				});
				// The same star value drives both the star display and Utils.dealMargin.
				int shop_certification_star = JSONUtil.getInt(jo,
						"shop_certification_star");
				Utils.bindShopStar(shop_certification_star, itemV);
				Utils.dealMargin(itemV,
						JSONUtil.getString(jo, "margin_list"), shop_certification_star);
				LinearLayout shop_lv = (LinearLayout) itemV
						.findViewById(R.id.shop_lv);
				Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"), shop_lv);
				return "地址:" + o;
			}
		});
		adapter.addField(new FieldMap("distance", R.id.tv_location) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					Object jo) {
				// The raw distance field is formatted by Utils.dealDistance before it is shown.
				return Utils.dealDistance(o);
			}
		});

    }
}
