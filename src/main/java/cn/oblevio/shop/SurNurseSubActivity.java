/*
 * Search screen for nearby nursing items, opened from SurNurseActivity, which passes coordinates
 * under LAT and LOT. bindListItem seeds the adapter from those intent extras plus optional tag
 * ids, and the location callback in onCreate later overwrites the coordinates. The callback only
 * updates parameters; rows are fetched when the search text changes, each change setting like_name
 * and refreshing. Row formatting and the click into ShopNurseHome match SurNurseActivity.
 */
package cn.oblevio.shop;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import com.baidu.location.BDLocation;
import com.cyvirel.utils.baidu.MyBaiDuUtils;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class SurNurseSubActivity extends JsonListActivity {

	/**
	 * dhroid binds the ly_act_left view to this field and sends its clicks to backClick.
	 */
	@InjectView(id = R.id.ly_act_left, click = "backClick")
	View ly_act_right;
	private String user_id;
	private static final int ALL_CIRCLE = 0;
	protected static final String LAT = "LAT";
	protected static final String LOT = "LOT";
	/**
	 * Optional intent extras for tag filters; keys that are absent default to 0 in bindListItem.
	 */
	protected static final String TAG_ID = "TAG_ID";
	protected static final String CHILD_TAG_ID = "CHILD_TAG_ID";
	private EditText ed_search;

	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.sur_nurse_actionbar1);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ALL_CIRCLE);
		ed_search = (EditText) findViewById(R.id.ed_search);
		// Enter only hides the soft keyboard; returning false lets the EditText go on handling the
		// key.
		ed_search.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 如果是回车键
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(),
				                    InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		// Each edit sets like_name to the full text and clears the rows. Non-empty text triggers
		// refresh(), so typing "spa" reloads with like_name=spa. Deleting back to empty leaves the
		// list empty with pull-to-load turned off.
		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				final String str = s.toString();
				adapter.addparam("like_name", str);
				adapter.clear();
				if (!str.equals("")) {
					adapter.refresh();
				} else {
					listView.setPullLoadEnable(false);
				}
				LogUtils.log("searchtext", "s=" + s + " start=" + start + " before=" + before + " count=" + count);
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {	}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		//dialog
		final Dialog progressDialoger = IocContainer.getShare().get(IDialog.class).showProgressDialog(SurNurseSubActivity.this, "");
		progressDialoger.show();
		//百度接口获得经纬度
		MyBaiDuUtils.getLocation(true, new MyBaiDuUtils.LocationCallBack() {
			@Override	public void onLocation(BDLocation location) {
				if (progressDialoger != null && progressDialoger.isShowing()) {
					progressDialoger.dismiss();
				}
				String la,lo;
				// A fresh fix is turned into text (22.54 becomes "22.54") and cached; a null fix
				// reuses the cached latitude, longitude pair.
				if (location != null) {	
					 la = location.getLatitude()+"";
					 lo = location.getLongitude()+"";
					 Utils.setLastLocation(new String[]{la,lo});
				}else{
					String[] latlont = Utils.getLastLocation();
					la=latlont[0];
					lo=latlont[1];
				}
				// Only the parameters change here and no load is started, so the next search
				// refresh sends these coordinates instead of the ones from the intent.
				if(adapter!=null){
					adapter.addparam("longitude", lo);
					adapter.addparam("latitude", la);
				}
				
			}
		});
	}
	/**
	 * Matches optionally signed decimals such as "12.5", "-3" and ".5"; "12." and "1e3" fail.
	 */
	public static boolean isNum(String str) {
		return str.matches("^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$");
	}
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		this.setFirstEnable(false);
		user_id = UserDataUtils.getInstance().getUser_id();
		// These are starting parameters; the listeners in onCreate later overwrite longitude,
		// latitude and like_name. getStringExtra yields null when the caller left out LAT or LOT.
		adapter.setmResource(R.layout.sur_nurse_litem);
		adapter.addparam("longitude", getIntent().getStringExtra(LOT));//经度
		adapter.addparam("latitude", getIntent().getStringExtra(LAT));//纬度
		adapter.addparam("tages_id", getIntent().getIntExtra(TAG_ID, 0));
		adapter.addparam("child_tages_id", getIntent().getIntExtra(CHILD_TAG_ID, 0));
		adapter.seturl(ConstUrl.get("/shop/get/tages/massage",ConstUrl.TYPE.Meiron));
		
		adapter.addField("item_name", R.id.tv_name);
		adapter.addField("img_url", R.id.postImg,"Default");
		// Prefixed labels, so a price of 128 shows as "价格:128"; distance goes through
		// Utils.dealDistance.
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
				// Utils.dealMarginSmal draws the star count and margin_list into the row. The
				// returned "店家:" plus shop_name becomes the label text.
				JSONObject jo = (JSONObject)jobj;
				int shop_certification_star = JSONUtil.getInt((JSONObject)jobj, "shop_certification_star");
				Utils.dealMarginSmal(itemV, JSONUtil.getString(jo, "margin_list"), shop_certification_star);
				Utils.dealOblevioPrice(itemV, JSONUtil.getFloat(jo, "oblevio_price")+"", JSONUtil.getString(jo, "price"));
				return "店家:" + o;
			}
		});
	}
	/**
	 * Click handler named by the InjectView annotation; it closes the search screen.
	 */
	public void backClick(View v){
		finish();
	}

}
