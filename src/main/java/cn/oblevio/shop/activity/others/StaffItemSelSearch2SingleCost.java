/*
 * Searches a shop's massage items or products by keyword and hands the chosen one to
 * StaffSingleCost. onCreate reads the launching intent's SHOP_ID, FROM_TYPE and IS_FROM_SEL
 * extras. bindListItem then sets up the inherited JSON adapter for one of two search endpoints,
 * and each keystroke in the search box sends key_word to that adapter and reloads it. Tapping a
 * row builds an intent carrying the item's price, commission and identity, which is either
 * returned as this activity's result or used to start StaffSingleCost. curtype, set while binding,
 * tags that intent with the list's kind.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.KeyBoardUtil;


import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;

public class StaffItemSelSearch2SingleCost extends JsonListActivity {
	/**
	 * Extra keys shared with callers and with StaffSingleCost; the ITEM_* and MONEY_* values are
	 * written into the intent built when a row is tapped.
	 */
	public static final String JO_STR = "JO_STR";
	public static final String ITEM_JOBJ_STR = "ITEM_JOBJ_STR";
	public static final String ITEM_DRAW_TYPE = "ITEM_DRAW_TYPE";
	public static final String ITEM_PERCENTAGE = "ITEM_PERCENTAGE";
	public static final String FROM_TYPE = "FROM_TYPE";
	public static final String ITEM_NAME = "ITEM_NAME";
	public static final String MONEY_FIRST_PRICE = "MONEY_FIRST_PRICE";
	public static final String SHOP_ID = "SHOP_ID";
	public static final String ITEM_ID = "ITEM_ID";
	public static final String CAPACITY_STR = "CAPACITY_STR";
	public static final String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";
	public static final String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE";
	/**
	 * When true, a tap returns the built intent through setResult instead of opening
	 * StaffSingleCost.
	 */
	private boolean is_from_sel;
	public static final String IS_FROM_SEL = "IS_FROM_SEL";
	public static final int REQUEST_CODE = 201;
	/**
	 * Result code set together with the chosen item's intent in selection mode.
	 */
	public static final int RESULT_SUCCESS = 100;
	private EditText ed_search;
	private int shop_id;
	/**
	 * Chooses the list in bindListItem and the search hint: only FROM_TYPE_MESSAGE (1) selects
	 * massage items, and any other value, including the -1 default, selects products.
	 */
	private int from_type;// 1钟 3货品
	/**
	 * Written by bindMsgItem or bindProductItem and sent as FROM_TYPE with the chosen item.
	 */
	private int curtype;// 1钟 3货品
	public static final int FROM_TYPE_MESSAGE = 1;
	public static final int FROM_TYPE_PRODUCT = 3;
	/**
	 * Clear-text controls, wired up only while the search box holds text.
	 */
	private View tv_del;
	private View tv_del1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The extras are read before super.onCreate, so shop_id, from_type and is_from_sel already
		// hold their values should the base onCreate bind the list.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		from_type = getIntent().getIntExtra(FROM_TYPE, -1);
		is_from_sel = getIntent().getBooleanExtra(IS_FROM_SEL, false);
		super.onCreate(savedInstanceState);
		setTitle("项目选择");
		setContentView(R.layout.usr_staff_item_search);
		ed_search = (EditText) findViewById(R.id.ed_search);
		tv_del = findViewById(R.id.tv_del);
		tv_del1 = findViewById(R.id.tv_del1);
		ed_search.setHint(from_type == FROM_TYPE_MESSAGE ? "搜索项目" : "搜索产品");

		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				// The keyword is updated and old rows are cleared on every change, so results from
				// different queries never mix; an emptied box leaves the list blank without making
				// a request.
				adapter.addparam("key_word", str);
				adapter.clear();
				if (!str.equals("")) {
					adapter.refresh();
					tv_del.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ed_search.setText("");
						}
					});

					tv_del1.setVisibility(View.VISIBLE);
					tv_del1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ed_search.setText("");
						}
					});

				} else {
					// With no keyword, paging is switched off and both clear controls are
					// disarmed.
					listView.setPullLoadEnable(false);
					tv_del.setOnClickListener(null);
					tv_del1.setVisibility(View.INVISIBLE);
					tv_del1.setOnClickListener(null);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		KeyBoardUtil.showKeyBoard(ed_search);
	}

	/**
	 * Points the adapter at the massage search for this shop, starting with an empty keyword, and
	 * maps the JSON fields onto the row layout; it also sets curtype to 1.
	 */
	private void bindMsgItem(JsonAdapter adapter) {
		curtype = 1;
		adapter.clear();
		adapter.seturl(ConstUrl.get("/massage/search", 6));
		adapter.addparam("shop_id", shop_id);
		adapter.addparam("key_word", "");
		adapter.setmResource(R.layout.usr_staff_item_msg_litem2_2);
		adapter.addField("massage_name", R.id.tv_name);
		adapter.addField("massage_img_url", R.id.postImg, "Default");
		// The price binding does double duty: besides appending 元 to the price, it attaches the
		// row's click listener, since fix receives both the row view and its JSON object.
		adapter.addField(new FieldMap("massage_price", R.id.tv_price) {

			@Override
			public Object fix(View itemV, final Integer position, Object obj, final Object jobj) {
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseActivity(), StaffSingleCost.class);
						JSONObject jo = (JSONObject) jobj;
						float price = JSONUtil.getFloat(jo, "massage_price");
						float massage_first_price = JSONUtil.getFloat(jo, "massage_first_price");
						intent.putExtra(MONEY_TOTAL_PRICE, price);
						// Commission rule: when item_draw_type is 1, item_percentage is a rate of
						// the price, e.g. 20 with a price of 150 gives 20*150/100 = 30; any other
						// type uses item_percentage as a fixed amount.
						int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
						float fltotal = JSONUtil.getFloat(jo, "item_percentage");
						float fltotalResult;
						if (item_draw_type == 1) {// 比率
							fltotalResult = (fltotal * price / 100.0F);
						} else {// 金额
							fltotalResult = fltotal;
						}
						intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);
						intent.putExtra(MONEY_FIRST_PRICE, massage_first_price);

						intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "massage_name"));
						intent.putExtra(FROM_TYPE, curtype);
						intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "massage_id"));
						intent.putExtra(CAPACITY_STR, JSONUtil.getInt(jo, "massage_time") + "分钟");
						intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
						intent.putExtra(ITEM_PERCENTAGE, fltotal);
						// The shop id is forwarded under SHOP_ID_INT and the caller's JO_STR extra
						// under JOBJ_STR, alongside the item's full JSON.
						intent.putExtra(SHOP_ID + "_INT", getIntent().getIntExtra(SHOP_ID, 0));
						intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));
						intent.putExtra(ITEM_JOBJ_STR, jo.toString());
						// In selection mode this activity finishes with the intent as its result
						// and then calls StaffItemSel4FirstCost.forceFinish; otherwise
						// StaffSingleCost opens on top of this list.
						if (is_from_sel) {
							setResult(RESULT_SUCCESS, intent);
							finish();
							StaffItemSel4FirstCost.forceFinish();
						} else {
							startActivity(intent);
						}
					}
				});
				return obj + "元";
			}
		});
		// Duration is shown in minutes, the same text that CAPACITY_STR carries.
		adapter.addField(new FieldMap("massage_time", R.id.tv_last) {

			@Override
			public Object fix(View itemV, Integer position, Object obj, Object jo) {
				return obj + "分钟";
			}
		});

	}

	/**
	 * Same setup as bindMsgItem, but against the product search endpoint with product_* fields;
	 * curtype becomes 3.
	 */
	private void bindProductItem(JsonAdapter adapter) {
		curtype = 3;
		adapter.clear();
		adapter.seturl(ConstUrl.get("/product/search", 6));
		adapter.addparam("shop_id", shop_id);
		adapter.addparam("key_word", "");
		adapter.setmResource(R.layout.usr_staff_item_product_litem2_2);
		adapter.addField("product_name", R.id.tv_name);
		adapter.addField("product_img_url", R.id.postImg, "Default");
		adapter.addField(new FieldMap("product_price", R.id.tv_price) {

			@Override
			public Object fix(View itemV, Integer position, Object obj, final Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseActivity(), StaffSingleCost.class);
						float price = JSONUtil.getFloat(jo, "product_price");
						intent.putExtra(MONEY_TOTAL_PRICE, price);
						int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
						float fltotal = JSONUtil.getFloat(jo, "item_percentage");
						float fltotalResult;
						// Same rate-or-amount rule as for massage items.
						if (item_draw_type == 1) {// 比率
							fltotalResult = (fltotal * price / 100.0F);
						} else {// 金额
							fltotalResult = fltotal;
						}

						intent.putExtra(ITEM_PERCENTAGE, JSONUtil.getString(jo, "product_name"));
						intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "product_name"));
						intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);

						intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "product_name"));
						intent.putExtra(FROM_TYPE, curtype);
						intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "product_id"));
						// For products, CAPACITY_STR carries product_net as given, with no unit
						// appended.
						intent.putExtra(CAPACITY_STR, JSONUtil.getString(jo, "product_net"));
						intent.putExtra(SHOP_ID + "_INT", getIntent().getIntExtra(SHOP_ID, 0));
						intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));
						intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
						intent.putExtra(ITEM_PERCENTAGE, fltotal);
						intent.putExtra(ITEM_JOBJ_STR, jo.toString());
						if (is_from_sel) {
							setResult(RESULT_SUCCESS, intent);
							finish();
							StaffItemSel4FirstCost.forceFinish();
						} else {
							startActivity(intent);
						}
					}
				});
				return obj + "元";

			}
		});
		// Net content is shown as plain text with no suffix.
		adapter.addField(new FieldMap("product_net", R.id.tv_last) {

			@Override
			public Object fix(View itemV, Integer position, Object obj, Object jo) {
				return "" + obj;
			}
		});

	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		if (from_type == FROM_TYPE_MESSAGE) {
			bindMsgItem(adapter);
		} else {
			bindProductItem(adapter);
		}

	}

}
