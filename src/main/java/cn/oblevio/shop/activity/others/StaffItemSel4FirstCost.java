/*
 * Redirects its own launch to StaffItemSel4SingleCost at once: the incoming intent is re-targeted,
 * flagged to forward its result, started, and this activity finishes. The rest of the class builds
 * a two-tab picker for massage items and products. The tab callback sets the adapter's URL, row
 * layout and field bindings, stores the tab in curtype, loads the first page and fetches a "hot"
 * strip into the list header. Tapping any row or strip entry packs price, percentage and identity
 * extras into an intent for StaffFirstCost. That intent is returned as this activity's result when
 * is_from_sel is set, and started as a new screen otherwise.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.EncodingConvertUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffItemSel4FirstCost extends JsonListActivity {
	public static final String IS_FORM_SEL_EDIT = "IS_FORM_SEL_EDIT";
	public static final String IS_FORM_SEL = "IS_FORM_SEL";
	public static final String SHOP_ID = "SHOP_ID";
	public static final String FROM_TYPE = "FROM_TYPE";
	/**
	 * Key under which makeCustomSendEntity stores and reads a DATA_CUSTOM_EDNTITY through
	 * putExtras and getExtras.
	 */
	public static final String DATA_CUSTOM_EDNTITY_KDY = "DATA_CUSTOM_EDNTITY_KDY";
	private MyTabPageIndicator tab_indicator;
	private boolean is_from_sel;

	private boolean is_from_sel_edit;
	private MyCallBack myCallBack;
	private int shop_id;

	/**
	 * forceFinish finishes whatever this holds, and onDestroy clears it so a destroyed instance is
	 * not finished again.
	 */
	private static StaffItemSel4FirstCost instanceThis;
	/**
	 * Stored in curtype: FROM_TYPE_MESSAGE selects the /massage endpoints and layouts, and
	 * FROM_TYPE_PRODUCT the /product ones.
	 */
	public static final int FROM_TYPE_PRODUCT = 3;
	public static final int FROM_TYPE_MESSAGE = 1;
	/**
	 * Set by the tab callback before initTopView runs; click handlers read it only at click time
	 * and forward it as FROM_TYPE.
	 */
	private int curtype;
	public static final int REQUEST_CODE = 0xC9;
	private View headView;
	/**
	 * Result code passed to setResult when a picked item is handed back to the caller.
	 */
	public static final int RESULT_SUCCESS = 0x64;
	public static final String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE";
	public static final String ITEM_PERCENTAGE = "ITEM_PERCENTAGE";
	public static final String ITEM_DRAW_TYPE = "ITEM_DRAW_TYPE";
	public static final String ITEM_NAME = "ITEM_NAME";
	public static final String ITEM_ID = "ITEM_ID";
	public static final String MONEY_FIRST_PRICE = "MONEY_FIRST_PRICE";
	public static final String CAPACITY_STR = "CAPACITY_STR";
	public static final String JO_STR = "JO_STR";
	public static final String ITEM_JOBJ_STR = "ITEM_JOBJ_STR";
	/**
	 * Extra key for the commission amount derived from item_percentage and item_draw_type in the
	 * click handlers.
	 */
	public static final String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Forward the same extras to StaffItemSel4SingleCost and close this screen
		Intent i = getIntent();
		
		// Reusing the incoming intent keeps every extra the caller supplied; only the target class
		// changes.
		i.setClass(getApplicationContext(), StaffItemSel4SingleCost.class);
		// With this flag, a result set by StaffItemSel4SingleCost goes to whoever started this
		// activity for a result, because this activity finishes without setting its own.
		i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		
		startActivity(i);
		
		// Finishing right after the start keeps this screen off the back stack, so Back returns to
		// the original caller.
		finish();
	}

	/**
	 * Stores the inflated header in headView, which initTopView later searches for the strip
	 * views, so this must run before any tab switch triggers initTopView.
	 */
	private View getHeadView() {
		headView = getLayoutInflater().inflate(R.layout.usr_staff_item, null);

		tab_indicator = (MyTabPageIndicator) headView.findViewById(R.id.tab_indicator);
		tab_indicator.setWeightEnable(true);
		MyCallBack myCallBack = new MyCallBack();
		tab_indicator.setListViewCallBack(myCallBack);

		View ly_search = headView.findViewById(R.id.ly_search);

		ly_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plain startActivity, so nothing picked on the search screen comes back through
				// this activity.
				Intent intent = new Intent(getActivity(), StaffItemSelSearch2SingleCost.class);
				intent.putExtra(SHOP_ID, shop_id);
				intent.putExtra(FROM_TYPE, curtype);
				intent.putExtra("IS_FROM_SEL", is_from_sel);
				intent.putExtra("JO_STR", getIntent().getStringExtra(JO_STR));
				startActivity(intent);
			}
		});

		return headView;
	}

	/**
	 * Requests the hot list for the current tab and filters it by the shop id held in
	 * UserDataUtils, not the shop_id field. The request runs behind a dialog, and the strip is
	 * rebuilt only on success; a failed request leaves the previous strip unchanged.
	 */
	private void initTopView() {
		final LinearLayout listContentTop = (LinearLayout) headView.findViewById(R.id.listContentTop);

		final LinearLayout ly_toptmp = (LinearLayout) headView.findViewById(R.id.ly_toptmp);

		DhNet dh = getDhNet();
		// Any curtype other than FROM_TYPE_MESSAGE falls through to the product endpoint.
		if (curtype == FROM_TYPE_MESSAGE) {
			dh.setUrl(ConstUrl.get("/massage/hot/list", 6));
		} else {
			dh.setUrl(ConstUrl.get("/product/hot/list", 6));
		}
		Map<String, Object> par = getPar();
		par.put("shop_id", UserDataUtils.getInstance().getShop_id());
		dh.setParams(par);

		dh.doGetInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					if (curtype == FROM_TYPE_MESSAGE) {
						bindListItemForMsg(ly_toptmp, listContentTop, response.jSONArray());
					} else {
						bindListItemForProduct(ly_toptmp, listContentTop, response.jSONArray());
					}
				}
			}
		});
	}

	/**
	 * Rebuilds the header strip with one inflated row per product. A null array hides and clears
	 * the strip, then ends in the catch below when the loop reads its length.
	 */
	private void bindListItemForProduct(LinearLayout ly_toptmp, final LinearLayout listContentTop, JSONArray data) {
		try {
			if (data == null || data.length() == 0) {
				ly_toptmp.setVisibility(View.GONE);
			} else {
				ly_toptmp.setVisibility(View.VISIBLE);
			}

			// Clearing first keeps rows from an earlier tab or request from piling up when the
			// strip is refilled.
			listContentTop.removeAllViews();

			for (int i = 0; i < data.length(); i++) {
				final JSONObject jo = JSONUtil.getJSONObjectAt(data, i);

				View itemV = getLayoutInflater().inflate(R.layout.usr_staff_item_product_litem2_2, null);

				bv(itemV.findViewById(R.id.tv_name),
						EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jo, "product_name")));

				bv(itemV.findViewById(R.id.postImg), JSONUtil.getString(jo, "product_img_url"), "Default");

				// The suffix is the yuan unit, so a price of 25 shows as "25元".
				bv(itemV.findViewById(R.id.tv_price), JSONUtil.getString(jo, "product_price") + "元");

				String p_company = JSONUtil.getString(jo, "product_company");
				String p_net = JSONUtil.getString(jo, "product_net");
				// Shows company and net volume together, for example "X(500ml)".
				bv(itemV.findViewById(R.id.tv_band), p_company + "(" + p_net + ")");

				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseActivity(), StaffFirstCost.class);


						float total = JSONUtil.getFloat(jo, "product_price");

						intent.putExtra(MONEY_TOTAL_PRICE, total);
						int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
						float p = JSONUtil.getFloat(jo, "item_percentage");
						// draw type 1 means the percentage applies to the price
						float pResult = p;
						// With draw type 1, item_percentage is a percent of the price: 15 and a
						// price of 200 give 0.15 × 200 = 30. Any other draw type passes
						// item_percentage through unchanged.
						if(item_draw_type ==1){
							pResult = (p *1.0f /100) *total;
						}
						
						intent.putExtra(MONEY_PERCENTAGE_PRICE, pResult);
						intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "product_name"));
						intent.putExtra(FROM_TYPE, curtype);
						intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "product_id"));
						intent.putExtra(CAPACITY_STR, JSONUtil.getString(jo, "product_net"));
						// The row JSON is sent under both this key and ITEM_JOBJ_STR.
						intent.putExtra("product_json_string", jo.toString());
						
						// The caller's SHOP_ID extra is re-sent as SHOP_ID_INT, defaulting to 0
						// when absent.
						intent.putExtra("SHOP_ID_INT", getIntent().getIntExtra(SHOP_ID, 0));
						intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));
						
						intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
						intent.putExtra(ITEM_PERCENTAGE, p);
						intent.putExtra(ITEM_JOBJ_STR, jo.toString());
						
						
						
						// In selection mode the built intent becomes the result and the picker
						// closes; otherwise StaffFirstCost opens on top.
						if (is_from_sel) {
							setResult(RESULT_SUCCESS, intent);
							finish();
						} else {
							startActivity(intent);
						}

					}
				});

				listContentTop.addView(itemV);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same strip-building flow as the product version. It adds the first-visit price and shows
	 * duration in minutes, so a massage_time of 60 shows and is sent as "60分钟".
	 */
	private void bindListItemForMsg(LinearLayout ly_toptmp, final LinearLayout listContentTop, JSONArray data) {
		try {

			if (data == null || data.length() == 0) {
				ly_toptmp.setVisibility(View.GONE);
			} else {
				ly_toptmp.setVisibility(View.VISIBLE);
			}
			listContentTop.removeAllViews();
			for (int i = 0; i < data.length(); i++) {
				final JSONObject jo = JSONUtil.getJSONObjectAt(data, i);

				View itemV = getLayoutInflater().inflate(R.layout.usr_staff_item_msg_litem2_2, null);

				bv(itemV.findViewById(R.id.tv_name),
						EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jo, "massage_name")));
				bv(itemV.findViewById(R.id.postImg), JSONUtil.getString(jo, "massage_img_url"), "Default");
				bv(itemV.findViewById(R.id.tv_price), JSONUtil.getString(jo, "massage_price") + "元");
				bv(itemV.findViewById(R.id.tv_last), JSONUtil.getString(jo, "massage_time") + "分钟");

				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseActivity(), StaffFirstCost.class);
						float total = JSONUtil.getFloat(jo, "massage_price");
						// Only massage items carry a first-visit price, so only these intents
						// include MONEY_FIRST_PRICE.
						float first_price = JSONUtil.getFloat(jo, "massage_first_price");

						intent.putExtra(MONEY_TOTAL_PRICE, total);
						
						int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
						float p = JSONUtil.getFloat(jo, "item_percentage");
						float pResult = p;
						if(item_draw_type ==1){
							pResult = (p *1.0f /100) *total;
						}
						
						intent.putExtra(MONEY_PERCENTAGE_PRICE, pResult);
						intent.putExtra(MONEY_FIRST_PRICE, first_price);
						intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "massage_name"));
						intent.putExtra(FROM_TYPE, curtype);
						intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "massage_id"));
						intent.putExtra(CAPACITY_STR, JSONUtil.getInt(jo, "massage_time") + "分钟");
						intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));
						intent.putExtra("SHOP_ID_INT", getIntent().getIntExtra(SHOP_ID, 0));
						intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
						intent.putExtra(ITEM_PERCENTAGE, p);
						intent.putExtra(ITEM_JOBJ_STR, jo.toString());
						
						
						if (is_from_sel) {
							setResult(RESULT_SUCCESS, intent);
							finish();
						} else {
							startActivity(intent);
						}

					}
				});

				listContentTop.addView(itemV);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Static so other screens can close the picker without holding a reference; it does nothing
	 * when instanceThis is null.
	 */
	public static void forceFinish() {
		if (instanceThis != null) {
			instanceThis.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instanceThis = null;
	}

	/**
	 * Holder for a customer's image URL, id, name and mobile, passed between screens through
	 * putExtras and getExtras.
	 */
	public static class DATA_CUSTOM_EDNTITY {
		public String img_url2;
		public int custom_id;
		public String custom_name;
		public String custom_mobile;
	}

	/**
	 * Creates an empty entity and returns the same instance it hands to putExtras under
	 * DATA_CUSTOM_EDNTITY_KDY for this class, so the caller fills in the fields afterwards.
	 */
	public static DATA_CUSTOM_EDNTITY makeCustomSendEntity(Intent intent) {
		final Class<?> classType = StaffItemSel4FirstCost.class;

		DATA_CUSTOM_EDNTITY value = new DATA_CUSTOM_EDNTITY();

		putExtras(classType, DATA_CUSTOM_EDNTITY_KDY, value);

		return value;
	}

	/**
	 * Casts whatever getExtras returns for the key. A null comes back as null, and an object of
	 * another type throws ClassCastException.
	 */
	public static DATA_CUSTOM_EDNTITY makeCustomSendEntity() {
		final Class<?> classType = StaffItemSel4FirstCost.class;

		Object value = getExtras(classType, DATA_CUSTOM_EDNTITY_KDY);

		return (DATA_CUSTOM_EDNTITY) value;
	}

	/**
	 * Supplies the two tab titles; index 0 is the massage list and index 1 the product list.
	 */
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {

		private String[] titles = new String[] { "项目", "产品" };

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int idx) {
			return titles[idx];
		}

		@Override
		public int getIconResId(int idx) {
			return 0;
		}

		@Override
		public void onCurrentItem(int item) {
			// Tab 0 resets the adapter for massage rows. curtype is assigned before first() and
			// initTopView, since both the top request and later clicks depend on it.
			if (item == 0) {
				listView.setPullLoadEnable(false, "");

				listView.setAdapter(adapter);

				adapter.clear();
				adapter.seturl(ConstUrl.get("/massage/list", 6));
				adapter.addparam("shop_id", shop_id);
				adapter.setmResource(R.layout.usr_staff_item_msg_litem2_2);
				adapter.seturl(ConstUrl.get("/massage/list", 6));
				bindMsgItem(adapter);
				curtype = FROM_TYPE_MESSAGE;
				adapter.first();
				initTopView();
			} else if (item == 1) {
				// Tab 1 follows the same steps as tab 0, with product URL, layout and bindings.
				listView.setPullLoadEnable(false, "");

				listView.setAdapter(adapter);

				adapter.clear();
				adapter.seturl(ConstUrl.get("/product/list", 6));
				adapter.addparam("shop_id", shop_id);
				adapter.setmResource(R.layout.usr_staff_item_product_litem2_2);
				bindProductItem(adapter);
				adapter.seturl(ConstUrl.get("/product/list", 6));
				curtype = FROM_TYPE_PRODUCT;
				adapter.first();
				initTopView();
			}
		}

		/**
		 * Returning false vetoes the switch: in edit-selection mode, while tab 0 is showing, no
		 * other tab can be chosen.
		 */
		@Override
		public boolean onCurrentItemBefore(int item) {
			// In edit mode the first tab stays selected
			if (is_from_sel_edit && tab_indicator.getCurPosition() == 0) {
				return false;
			}

			return true;
		}
	}

	/**
	 * Replaces all field bindings with the massage ones, so product bindings from a previous tab
	 * cannot leak into these rows.
	 */
	private void bindMsgItem(JsonAdapter adapter) {
		adapter.fields.clear();
		adapter.addField(new FieldMap("massage_name", R.id.tv_name) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				return EncodingConvertUtils.getInstance().convert(o + "");
			}
		});
		adapter.addField("massage_img_url", R.id.postImg, "Default");

		adapter.addField(new FieldMap("massage_price", R.id.tv_price) {
			@Override
			public Object fix(View itemV, Integer position, Object o, final Object jobj) {
				// The listener is attached inside fix because fix receives both the row view and
				// that row's JSON. Each bind re-sets it, so a reused row view always opens the
				// item currently shown.
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseActivity(), StaffFirstCost.class);
						JSONObject jo = ((JSONObject) jobj);
						float total = JSONUtil.getFloat(jo, "massage_price");
						float first_price = JSONUtil.getFloat(jo, "massage_first_price");

						intent.putExtra(MONEY_TOTAL_PRICE, total);
						
						
						int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
						float p = JSONUtil.getFloat(jo, "item_percentage");
						float pResult = p;
						if(item_draw_type ==1){
							pResult = (p *1.0f /100) *total;
						}
						
						intent.putExtra(MONEY_PERCENTAGE_PRICE, pResult);
						
						intent.putExtra(MONEY_FIRST_PRICE, first_price);
						intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "massage_name"));
						intent.putExtra(FROM_TYPE, curtype);
						intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "massage_id"));
						intent.putExtra(CAPACITY_STR, JSONUtil.getInt(jo, "massage_time") + "分钟");
						
						
						intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));
						intent.putExtra("SHOP_ID_INT", getIntent().getIntExtra(SHOP_ID, 0));
						intent.putExtra(ITEM_JOBJ_STR, ((JSONObject) jobj).toString());
						intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
						intent.putExtra(ITEM_PERCENTAGE, p);
						
						if (is_from_sel) {
							setResult(RESULT_SUCCESS, intent);
							finish();
						} else {
							startActivity(intent);
						}

					}
				});

				return o + "元";

			}
		});
		adapter.addField(new FieldMap("massage_time", R.id.tv_last) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				return o + "分钟";
			}
		});
	}

	/**
	 * Product counterpart of bindMsgItem: clears the fields, then binds name, image, price with a
	 * click listener, and the company and volume band.
	 */
	private void bindProductItem(JsonAdapter adapter) {
		adapter.fields.clear();
		adapter.addField(new FieldMap("product_name", R.id.tv_name) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				return EncodingConvertUtils.getInstance().convert(o + "");
			}
		});
		adapter.addField("product_img_url", R.id.postImg, "Default");
		adapter.addField(new FieldMap("product_price", R.id.tv_price) {
			@Override
			public Object fix(View itemV, Integer position, Object o, final Object jobj) {

				final JSONObject jo = ((JSONObject) jobj);

				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseActivity(), StaffFirstCost.class);
						float total = JSONUtil.getFloat(jo, "product_price");

						intent.putExtra(MONEY_TOTAL_PRICE, total);
						
						
						int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
						float p = JSONUtil.getFloat(jo, "item_percentage");
						float pResult = p;
						if(item_draw_type ==1){
							pResult = (p *1.0f /100) *total;
						}
						intent.putExtra(MONEY_PERCENTAGE_PRICE, pResult);
						
						
						
						intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "product_name"));
						intent.putExtra(FROM_TYPE, curtype);
						intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "product_id"));
						intent.putExtra(CAPACITY_STR, JSONUtil.getString(jo, "product_net"));
						intent.putExtra("product_json_string", jo.toString());
						
						intent.putExtra("SHOP_ID_INT", getIntent().getIntExtra(SHOP_ID, 0));
						intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));
						intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
						intent.putExtra(ITEM_PERCENTAGE, p);
						intent.putExtra(ITEM_JOBJ_STR, jo.toString());
						
						
						
						if (is_from_sel) {
							setResult(RESULT_SUCCESS, intent);
							finish();
						} else {
							startActivity(intent);
						}

					}
				});

				return o + "元";

			}
		});
		// Although the binding is keyed on product_net, the displayed text is rebuilt from the row
		// JSON as "company(net)".
		adapter.addField(new FieldMap("product_net", R.id.tv_band) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				JSONObject jo = ((JSONObject) jobj);
				String p_company = JSONUtil.getString(jo, "product_company");
				String p_net = JSONUtil.getString(jo, "product_net");

				return p_company + "(" + p_net + ")";
			}
		});
	}

	/**
	 * setFirstEnable(false) is called before the superclass binding. The header is added only
	 * while the list reports exactly one header, so a second call does not add the tab header
	 * again.
	 */
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		setFirstEnable(false);
		super.bindListItem(adapter, listView);
		if (listView.getHeadViewCount() == 1) {
			listView.addHeaderView(getHeadView());
		}
	}
}
