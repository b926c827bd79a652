/*
 * Activity where staff pick a treatment item or a product for a single-cost entry. The list header
 * holds a two-tab indicator, a search row and a "hot" strip. Selecting a tab points the shared
 * JsonAdapter at that tab's list URL and binders, stores the tab kind in curtype, and reloads the
 * hot strip through initTopView. Tapping a row in either the list or the strip builds an Intent
 * for StaffSingleCost with price, name, id and commission extras. In selection mode (IS_FORM_SEL)
 * that Intent is returned as the result and the activity finishes; otherwise StaffSingleCost is
 * started. A static reference to the live instance lets other screens close it through
 * forceFinish.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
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

public class StaffItemSel4SingleCost extends JsonListActivity {

	/**
	 * Holder with four public fields, stored and fetched under DATA_CUSTOM_EDNTITY_KDY through the
	 * base class's putExtras/getExtras.
	 */
	public static class DATA_CUSTOM_EDNTITY {
		public int custom_id;
		public String custom_name;
		public String custom_mobile;
		public String img_url2;
	}

	/**
	 * Tab kinds written to curtype: 1 after tab 0 is selected and 3 after tab 1, then sent to the
	 * next screen as the FROM_TYPE extra.
	 */
	public static final int FROM_TYPE_MESSAGE = 1;
	public static final int FROM_TYPE_PRODUCT = 3;

	private MyTabPageIndicator tab_indicator;
	private boolean is_from_sel_edit;
	/**
	 * Stays 0 until a tab is selected; initTopView treats every value other than FROM_TYPE_MESSAGE
	 * as the product case.
	 */
	private int curtype;
	private int shop_id;

	public static final String SHOP_ID = "SHOP_ID";

	public static final String DATA_CUSTOM_EDNTITY_KDY = "DATA_CUSTOM_EDNTITY_KDY";

	public static final String CAPACITY_STR = "CAPACITY_STR";
	public static final String ITEM_NAME = "ITEM_NAME";
	public static final String MONEY_FIRST_PRICE = "MONEY_FIRST_PRICE";
	public static final String FROM_TYPE = "FROM_TYPE";
	public static final String ITEM_ID = "ITEM_ID";
	public static final String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";
	public static final String JO_STR = "JO_STR";
	public static final String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE";

	public static final String IS_FORM_SEL_EDIT = "IS_FORM_SEL_EDIT";
	public static final String IS_FORM_SEL = "IS_FORM_SEL";
	private boolean is_from_sel;
	public static final int REQUEST_CODE = 201;
	/**
	 * Result code set on the returned Intent when a row is picked in selection mode.
	 */
	public static final int RESULT_SUCCESS = 100;
	public static final String ITEM_DRAW_TYPE = "ITEM_DRAW_TYPE";
	public static final String ITEM_PERCENTAGE = "ITEM_PERCENTAGE";
	public static final String ITEM_JOBJ_STR = "ITEM_JOBJ_STR";
	private View headView;

	/**
	 * Last created instance, set in onCreate and cleared in onDestroy, so forceFinish can reach it
	 * from static code.
	 */
	private static StaffItemSel4SingleCost instanceThis;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instanceThis = this;
		// Launch extras are read before super.onCreate, so these fields are already set when the
		// base setup runs; shop_id defaults to 0 when the extra is absent.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		is_from_sel = getIntent().getBooleanExtra(IS_FORM_SEL, false);
		is_from_sel_edit = getIntent().getBooleanExtra(IS_FORM_SEL_EDIT, false);
		setBackFinishEnable(false);
		super.onCreate(savedInstanceState);
		setTitle("项目选择");
		setContentView(0);
	}

	/**
	 * Fetches the hot list for the current tab and fills the header strip. It reads curtype twice,
	 * once to choose the URL and again when the response arrives to choose the binder. The shop id
	 * sent here comes from UserDataUtils, not from the shop_id field.
	 */
	private void initTopView() {
		final LinearLayout listContentTop = (LinearLayout) headView
				.findViewById(R.id.listContentTop);
		final LinearLayout ly_toptmp = (LinearLayout) headView
				.findViewById(R.id.ly_toptmp);
		DhNet dhNet = getDhNet();
		if (curtype == FROM_TYPE_MESSAGE) {
			dhNet.setUrl(ConstUrl.get("/massage/hot/list",
					ConstUrl.TYPE.SHOP_CLIENT));
		} else {
			dhNet.setUrl(ConstUrl.get("/product/hot/list",
					ConstUrl.TYPE.SHOP_CLIENT));
		}

		Map<String, Object> params = getPar();
		params.put("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.setParams(params);
		// When the response is not a success, nothing is rebound, so the strip keeps the rows from
		// the last successful load.
		dhNet.doGetInDialog(new NetCallBack(getBaseActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					if (curtype == FROM_TYPE_MESSAGE) {
						bindListItemForMsg(ly_toptmp, listContentTop,
								response.jSONArray());
					} else {
						bindListItemForProduct(ly_toptmp, listContentTop,
								response.jSONArray());
					}
				}
			}
		});
	}

	/**
	 * Rebuilds the product strip: the strip is hidden on an empty array, old rows are removed, and
	 * one inflated row is added per JSON object. If the array is null, the loop's length call
	 * throws after the views are cleared, and the catch below absorbs it.
	 */
	private void bindListItemForProduct(LinearLayout ly_toptmp,
			final LinearLayout listContentTop, JSONArray jsonArray) {
		try {
			if (jsonArray == null || jsonArray.length() == 0) {
				ly_toptmp.setVisibility(View.GONE);
			} else {
				ly_toptmp.setVisibility(View.VISIBLE);
			}
			listContentTop.removeAllViews();
			for (int i = 0; i < jsonArray.length(); i++) {

				final JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
				View itemV = getLayoutInflater().inflate(
						R.layout.usr_staff_item_product_litem2_2, null);

				bv(itemV.findViewById(R.id.tv_name),
						EncodingConvertUtils.getInstance().convert(
								JSONUtil.getString(jo, "product_name")));
				bv(itemV.findViewById(R.id.postImg),
						JSONUtil.getString(jo, "product_img_url"), "Default");
				bv(itemV.findViewById(R.id.tv_price),
						JSONUtil.getString(jo, "product_price") + "元");

				String productCompany = JSONUtil
						.getString(jo, "product_company");
				String productNet = JSONUtil.getString(jo, "product_net");

				// Brand line is "company(net)"; a missing key shows whatever JSONUtil.getString
				// returns for it.
				bv(itemV.findViewById(R.id.tv_band), productCompany + "("
						+ productNet + ")");

				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StaffItemSel4SingleCost.this
								.getBaseActivity(), StaffSingleCost.class);
						// Price is read as a float from the row object captured at bind time, not
						// from the text shown in tv_price.
						float price = JSONUtil.getFloat(jo, "product_price");
						intent.putExtra(MONEY_TOTAL_PRICE, price);

						int item_draw_type = JSONUtil.getInt(jo,
								"item_draw_type");
						float fltotal = JSONUtil.getFloat(jo,
								"item_percentage");
						float fltotalResult = fltotal;
						// Draw type 1 means item_percentage is a percent of the price: for example
						// 20 and a price of 150 give (20 / 100) * 150 = 30. Any other type passes
						// item_percentage through unchanged. The raw value is also sent as
						// ITEM_PERCENTAGE.
						if (item_draw_type == 1) {
							fltotalResult = (fltotal / 100) * price;
						}
						intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);

						intent.putExtra(ITEM_NAME,
								JSONUtil.getString(jo, "product_name"));
						intent.putExtra(FROM_TYPE, curtype);
						intent.putExtra(ITEM_ID,
								JSONUtil.getInt(jo, "product_id"));
						intent.putExtra(CAPACITY_STR,
								JSONUtil.getString(jo, "product_net"));
						// Only the product path adds product_json_string; the full row is also
						// sent under ITEM_JOBJ_STR.
						intent.putExtra("product_json_string", jo.toString());

						// Forwarded from this activity's own launch extras: SHOP_ID defaults to 0
						// and JO_STR may be null.
						intent.putExtra("SHOP_ID_INT",
								getIntent().getIntExtra(SHOP_ID, 0));
						intent.putExtra("JOBJ_STR",
								getIntent().getStringExtra(JO_STR));

						intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
						intent.putExtra(ITEM_PERCENTAGE, fltotal);
						intent.putExtra(ITEM_JOBJ_STR, jo.toString());
						// In selection mode the caller receives the Intent with RESULT_SUCCESS and
						// this screen closes; otherwise StaffSingleCost opens on top.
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
	 * Same strip rebuild as the product version, but with the treatment layout and keys. It adds a
	 * duration line and sends massage_first_price as MONEY_FIRST_PRICE.
	 */
	private void bindListItemForMsg(LinearLayout ly_toptmp,
			final LinearLayout listContentTop, JSONArray jsonArray) {
		try {
			if (jsonArray == null || jsonArray.length() == 0) {
				ly_toptmp.setVisibility(View.GONE);
			} else {
				ly_toptmp.setVisibility(View.VISIBLE);
			}
			listContentTop.removeAllViews();
			for (int i = 0; i < jsonArray.length(); i++) {

				final JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
				View itemV = getLayoutInflater().inflate(
						R.layout.usr_staff_item_msg_litem2_2, null);
				bv(itemV.findViewById(R.id.tv_name),
						EncodingConvertUtils.getInstance().convert(
								JSONUtil.getString(jo, "massage_name")));
				bv(itemV.findViewById(R.id.postImg),
						JSONUtil.getString(jo, "massage_img_url"), "Default");
				bv(itemV.findViewById(R.id.tv_price),
						JSONUtil.getString(jo, "massage_price") + "元");
				// The row shows massage_time as a string with the minute suffix, while the click
				// handler reads it with getInt for CAPACITY_STR.
				bv(itemV.findViewById(R.id.tv_last),
						JSONUtil.getString(jo, "massage_time") + "分钟");

				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StaffItemSel4SingleCost.this
								.getBaseActivity(), StaffSingleCost.class);
						float price = JSONUtil.getFloat(jo, "massage_price");
						float massage_first_price = JSONUtil.getFloat(jo,
								"massage_first_price");
						intent.putExtra(MONEY_TOTAL_PRICE, price);

						int item_draw_type = JSONUtil.getInt(jo,
								"item_draw_type");
						float fltotal = JSONUtil.getFloat(jo,
								"item_percentage");
						float fltotalResult = fltotal;
						if (item_draw_type == 1) {
							fltotalResult = (fltotal / 100) * price;
						}
						intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);

						intent.putExtra(MONEY_FIRST_PRICE, massage_first_price);
						intent.putExtra(ITEM_NAME,
								JSONUtil.getString(jo, "massage_name"));
						intent.putExtra(FROM_TYPE, curtype);
						intent.putExtra(ITEM_ID,
								JSONUtil.getInt(jo, "massage_id"));
						intent.putExtra(CAPACITY_STR,
								JSONUtil.getInt(jo, "massage_time") + "分钟");

						intent.putExtra("JOBJ_STR",
								getIntent().getStringExtra(JO_STR));

						intent.putExtra("SHOP_ID_INT",
								getIntent().getIntExtra(SHOP_ID, 0));

						intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
						intent.putExtra(ITEM_PERCENTAGE, fltotal);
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
	 * Does nothing when no instance is alive, because onDestroy clears the reference.
	 */
	public static void forceFinish() {
		if (instanceThis != null)
			instanceThis.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after the base teardown, so a later forceFinish call cannot finish a destroyed
		// activity.
		instanceThis = null;
	}

	/**
	 * Creates an empty entity and stores it under DATA_CUSTOM_EDNTITY_KDY for this class, then
	 * returns that same stored object.
	 */
	public static DATA_CUSTOM_EDNTITY makeCustomSendEntity(Intent intent) {
		Class<StaffItemSel4SingleCost> clazz = StaffItemSel4SingleCost.class;
		DATA_CUSTOM_EDNTITY entity = new DATA_CUSTOM_EDNTITY();
		putExtras(clazz, DATA_CUSTOM_EDNTITY_KDY, entity);
		return entity;
	}

	/**
	 * Returns whatever the base class holds under DATA_CUSTOM_EDNTITY_KDY for this class, cast to
	 * the entity type.
	 */
	public static DATA_CUSTOM_EDNTITY makeCustomSendEntity() {
		DATA_CUSTOM_EDNTITY entity = (DATA_CUSTOM_EDNTITY) getExtras(
				StaffItemSel4SingleCost.class, DATA_CUSTOM_EDNTITY_KDY);
		return entity;
	}

	/**
	 * Inflates a new header each call and overwrites headView, which initTopView later searches
	 * for the strip views. The tab callback is attached here, so tab selection only works once
	 * this header exists.
	 */
	private View getHeadView() {
		headView = getLayoutInflater().inflate(R.layout.usr_staff_item, null);
		tab_indicator = (MyTabPageIndicator) headView
				.findViewById(R.id.tab_indicator);
		tab_indicator.setWeightEnable(true);
		MyCallBack myCallBack = new MyCallBack();
		tab_indicator.setListViewCallBack(myCallBack);
		headView.findViewById(R.id.ly_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The search screen gets the current shop_id, tab kind and JO_STR;
						// is_from_sel is passed under the literal key "IS_FROM_SEL".
						Intent intent = new Intent(getActivity(),
								StaffItemSelSearch2SingleCost.class);
						intent.putExtra(SHOP_ID, shop_id);
						intent.putExtra(FROM_TYPE, curtype);
						intent.putExtra("IS_FROM_SEL", is_from_sel);
						intent.putExtra(JO_STR,
								getIntent().getStringExtra(JO_STR));
						startActivity(intent);

					}
				});
		return headView;
	}

	/**
	 * Feeds the indicator its two titles and reconfigures the shared list whenever the selected
	 * tab changes.
	 */
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
		private String[] titles = { "护理", "产品" };

		public MyCallBack() {
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int i) {
			return titles[i];
		}

		@Override
		public int getIconResId(int i) {
			return 0;
		}

		@Override
		public void onCurrentItem(int position) {

			// Steps run in a fixed order: adapter reset, URL, shop_id param, row layout, field
			// binders, curtype, and only then first() and initTopView. Setting curtype earlier
			// than initTopView matters, because that method picks its URL and binder from it.
			if (position == 0) {
				listView.setPullLoadEnable(false, "");
				listView.setAdapter(adapter);
				adapter.clear();
				adapter.seturl(ConstUrl.get("/massage/list",
						ConstUrl.TYPE.SHOP_CLIENT));
				adapter.addparam("shop_id", shop_id);
				adapter.setmResource(R.layout.usr_staff_item_msg_litem2_2);
				adapter.seturl(ConstUrl.get("/massage/list",
						ConstUrl.TYPE.SHOP_CLIENT));
				bindMsgItem(adapter);
				curtype = FROM_TYPE_MESSAGE;
				adapter.first();
				initTopView();
			} else if (position == 1) {
				listView.setPullLoadEnable(false, "");
				listView.setAdapter(adapter);
				adapter.clear();
				adapter.seturl(ConstUrl.get("/product/list",
						ConstUrl.TYPE.SHOP_CLIENT));
				adapter.addparam("shop_id", shop_id);
				adapter.setmResource(R.layout.usr_staff_item_product_litem2_2);
				// Binders are swapped before first(), so product rows are never bound with the
				// treatment fields.
				bindProductItem(adapter);
				adapter.seturl(ConstUrl.get("/product/list",
						ConstUrl.TYPE.SHOP_CLIENT));
				curtype = FROM_TYPE_PRODUCT;
				adapter.first();
				initTopView();
			}
		}

		@Override
		public boolean onCurrentItemBefore(int position) {
			// Returns false only when is_from_sel_edit is set and the indicator is on position 0;
			// every other case returns true.
			if (is_from_sel_edit && tab_indicator.getCurPosition() == 0) {
				return false;
			}
			return true;
		}

	}

	/**
	 * Clears the adapter's fields first, so binders from the other tab do not linger. Then it
	 * registers name, image, price and duration binders for treatment rows.
	 */
	private void bindMsgItem(JsonAdapter adapter) {
		adapter.fields.clear();
		adapter.addField(new FieldMap("massage_name", R.id.tv_name) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				String o1 = EncodingConvertUtils.getInstance().convert(o + "");
				return o1;
			}
		});
		adapter.addField("massage_img_url", R.id.postImg, "Default");
		// The row click listener is attached inside the price binder because fix receives both the
		// row view and its JSON object. It is reattached every time the row is rebound, so a
		// recycled view always opens its current item.
		adapter.addField(new FieldMap("massage_price", R.id.tv_price) {
			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jobj) {
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StaffItemSel4SingleCost.this
								.getBaseActivity(), StaffSingleCost.class);
						JSONObject jo = (JSONObject) jobj;
						float price = JSONUtil.getFloat(jo, "massage_price");
						float massage_first_price = JSONUtil.getFloat(jo,
								"massage_first_price");
						intent.putExtra(MONEY_TOTAL_PRICE, price);

						int item_draw_type = JSONUtil.getInt(jo,
								"item_draw_type");
						float fltotal = JSONUtil.getFloat(jo,
								"item_percentage");
						float fltotalResult = fltotal;
						if (item_draw_type == 1) {
							fltotalResult = (fltotal / 100) * price;
						}
						intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);

						intent.putExtra(MONEY_FIRST_PRICE, massage_first_price);
						intent.putExtra(ITEM_NAME,
								JSONUtil.getString(jo, "massage_name"));
						intent.putExtra(FROM_TYPE, curtype);
						intent.putExtra(ITEM_ID,
								JSONUtil.getInt(jo, "massage_id"));
						intent.putExtra(CAPACITY_STR,
								JSONUtil.getInt(jo, "massage_time") + "分钟");

						intent.putExtra("JOBJ_STR",
								getIntent().getStringExtra(JO_STR));

						intent.putExtra("SHOP_ID_INT",
								getIntent().getIntExtra(SHOP_ID, 0));

						intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
						intent.putExtra(ITEM_PERCENTAGE, fltotal);
						intent.putExtra(ITEM_JOBJ_STR, jo.toString());

						if (is_from_sel) {
							setResult(RESULT_SUCCESS, intent);
							finish();
						} else {
							startActivity(intent);
						}
					}
				});
				// The value shown is the raw price with the currency suffix; the click path reads
				// the numeric price separately.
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
	 * Product counterpart of bindMsgItem: it clears the fields and registers the name, image,
	 * price-with-click and brand binders.
	 */
	private void bindProductItem(JsonAdapter adapter) {
		adapter.fields.clear();
		adapter.addField(new FieldMap("product_name", R.id.tv_name) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				String o1 = EncodingConvertUtils.getInstance().convert(o + "");
				return o1;
			}
		});
		adapter.addField("product_img_url", R.id.postImg, "Default");
		adapter.addField(new FieldMap("product_price", R.id.tv_price) {
			@Override
			public Object fix(View itemV, Integer position, Object o,
					Object jobj) {
				// The row object is cast once and captured by the listener, so each click uses the
				// data the row was last bound with.
				final JSONObject jo = (JSONObject) jobj;
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(StaffItemSel4SingleCost.this
								.getBaseActivity(), StaffSingleCost.class);
						float price = JSONUtil.getFloat(jo, "product_price");
						intent.putExtra(MONEY_TOTAL_PRICE, price);

						int item_draw_type = JSONUtil.getInt(jo,
								"item_draw_type");
						float fltotal = JSONUtil.getFloat(jo,
								"item_percentage");
						float fltotalResult = fltotal;
						if (item_draw_type == 1) {
							fltotalResult = (fltotal / 100) * price;
						}
						intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);

						intent.putExtra(ITEM_NAME,
								JSONUtil.getString(jo, "product_name"));
						intent.putExtra(FROM_TYPE, curtype);
						intent.putExtra(ITEM_ID,
								JSONUtil.getInt(jo, "product_id"));
						intent.putExtra(CAPACITY_STR,
								JSONUtil.getString(jo, "product_net"));
						intent.putExtra("product_json_string", jo.toString());
						intent.putExtra("SHOP_ID_INT",
								getIntent().getIntExtra(SHOP_ID, 0));

						intent.putExtra("JOBJ_STR",
								getIntent().getStringExtra(JO_STR));

						intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
						intent.putExtra(ITEM_PERCENTAGE, fltotal);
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
		adapter.addField(new FieldMap("product_net", R.id.tv_band) {
			@Override
			public Object fix(View itemV, Integer position, Object o,
					Object jobj) {
				// The brand text is built from both keys on the row object; the bound value o is
				// not used for it.
				JSONObject jo = (JSONObject) jobj;
				String productCompany = JSONUtil
						.getString(jo, "product_company");
				String productNet = JSONUtil.getString(jo, "product_net");

				return productCompany + "(" + productNet + ")";
			}
		});
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// Disabled before the base binding runs, and the header is added after it, once the list
		// exists.
		setFirstEnable(false);
		super.bindListItem(adapter, listView);

		// A header count of 1 is taken to mean the custom header has not been added yet, so
		// repeated calls add it only once.
		if (listView.getHeadViewCount() == 1) {
			listView.addHeaderView(getHeadView());
		}
	}

}
