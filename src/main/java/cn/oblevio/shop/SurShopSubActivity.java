/*
 * Shop search screen: each edit to the search box re-sends the query with a flag saying whether
 * the text is numeric, and shows the results in the same row layout as the nearby list.
 * bindListItem seeds the coordinates from the LAT and LOT extras. The location callback then
 * replaces them with a fresh fix, or with the last saved pair, and requests the first page. The
 * static helpers isNumber, isInteger and isDouble pick the flag value.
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
import android.widget.LinearLayout;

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
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class SurShopSubActivity extends JsonListActivity {
	/**
	 * The view is injected with its click routed by name to backClick, so renaming that method
	 * breaks the back button.
	 */
	@InjectView(id = R.id.ly_act_left, click = "backClick")
	View ly_act_right;
	private static final int ALL_CIRCLE=0;
	/**
	 * Extra keys a caller must use to pass the coordinates.
	 */
	protected static final String LAT = "LAT";
	protected static final String LOT = "LOT";// 经纬度 的接收标志
	private String user_id;
	private EditText ed_search;
	
	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.shop_sub_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(0);
		ed_search = (EditText) findViewById(R.id.ed_search);
		
		//监听软键盘点击事件
		ed_search.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v,
					int keyCode, KeyEvent event) {
				// 若是键盘点击事件代表是搜索事件
				 if(keyCode==KeyEvent.KEYCODE_ENTER){
				     InputMethodManager  imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				     imm.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
				   }  
				return false;
			}
		});

		// 编辑框监听调用
		ed_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// For example, "123" gives isInteger true and flag "0", "12.5" gives isDouble true
				// and flag "0", and "tea" gives flag "1".
				String strsearch = s + "";
				// 1是搜索为字符窜 0 搜索非字符串
				if (isNumber(strsearch)) {
					adapter.addparam("flag", "0");
				} else {
					adapter.addparam("flag", "1");
				}
				adapter.addparam("key", strsearch);
				// Old rows are cleared on every change, so the results of the previous key are not
				// mixed in.
				adapter.clear();
				// An empty box sends no request and only turns off pull-to-load. The key "" and
				// flag "1" stay in the adapter, because isNumber("") is false.
				if (!strsearch.equals("")) {
					adapter.refresh();
				} else {
					listView.setPullLoadEnable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		final Dialog  progressDialoger=IocContainer.getShare().get(IDialog.class).showProgressDialog(this, "");
		progressDialoger.show();
		MyBaiDuUtils.getLocation(true,new MyBaiDuUtils.LocationCallBack() {
			
			@Override
			public void onLocation(BDLocation location) {
				if(progressDialoger!=null&&progressDialoger.isShowing()){
					progressDialoger.dismiss();
				}
				// Unlike SurShopActivity, the coordinates are locals that live only in the adapter
				// parameters.
				String latitude;
				String longitude;
				if (location != null) {
				    latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
					Utils.setLastLocation(new String[]{latitude,longitude});
				} else {
					String[] latlont=Utils.getLastLocation();
					latitude=latlont[0];
					longitude=latlont[1];
				}
				// When the adapter exists, these values overwrite the LAT and LOT extras set in
				// bindListItem, and adapter.first() starts the load.
				if(adapter!=null){
					adapter.addparam("longitude", longitude);
					adapter.addparam("latitude", latitude);
					adapter.first();
				}
			}
		});
	}

	/**
	 * True for text that parses as an int, or as a double that contains a dot.
	 */
	public static boolean isNumber(String value) {
		return isInteger(value) || isDouble(value);
	}

	/**
	 * parseDouble also accepts forms such as "1e5", but the dot check makes them return false.
	 * "2147483648" fails both this and isInteger, so it is searched with flag "1".
	 */
	public static boolean isDouble(String value) {
		try {
			Double.parseDouble(value);
			//还需要再判断一次是否为double类型小数点
			if (value.contains("."))
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
		return false;
	}

	public static boolean isInteger(String value) {
		try {
			// Only values within the int range pass; larger digit strings throw and return false.
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isNum(String str) {
		// An optional sign followed by digits with an optional fraction, or by an optional
		// fraction alone. Because that second branch is optional, "", "+" and ".5" all match.
		String reg = "^[-+]?(([0-9]+)([.]([0-9]+))?|([.]([0-9]+))?)$";
		return str.matches(reg);
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// The first page is requested by adapter.first() in the location callback in onCreate.
		setFirstEnable(false);
		user_id = UserDataUtils.getInstance().getUser_id();
		adapter.addparam("longitude",
				getIntent().getStringExtra(LOT));
		adapter.addparam("latitude",
				getIntent().getStringExtra(LAT));
		// Initial flag before any text is typed; onTextChanged replaces it with "0" or "1" and
		// sets "key".
		adapter.addparam("flag", "2");
		adapter.addparam("user_id", user_id);
		adapter.seturl(ConstUrl.get("/shop/search",
				ConstUrl.TYPE.Meiron));

		adapter.setmResource(R.layout.sur_shop_litem);
		adapter.addField("shop_name", R.id.tv_name);
		adapter.addField("shop_img_url", R.id.norImg, "Default");
		// Same row binding as the nearby list: the address gets a prefix, the row opens the shop
		// home page by shop_id, and the star, margin and credit displays are filled in.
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
						ShopHomeActivity
								.startActivity(getActivity(), JSONUtil.getInt(jo,
										"shop_id"));
					}
				});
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
				return Utils.dealDistance(o);
			}
		});
	}

	/**
	 * Target of the injected click on ly_act_left.
	 */
	public void backClick(View v) {
		finish();
	}
}
