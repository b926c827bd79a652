/*
 * Android screen where staff search a shop's services or products by keyword and pick one to pass
 * on to a commission screen. onCreate reads the launch extras, builds a popup for switching
 * between services and products, and adds a text watcher that sends each keyword to the inherited
 * adapter. bindListItem sets the adapter up through bindMsgItem or bindProductItem, each of which
 * also records curtype. Each row's price binder attaches the click handler, which uses from_sing
 * to choose one of four methods that work out the commission and build an Intent for
 * StaffSingleCost or StaffFirstCost. When is_from_sel is set, that Intent is returned as a result
 * instead of opening a new screen.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.KeyBoardUtil;


import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffItemOutSearch extends JsonListActivity implements
		View.OnClickListener {
	/**
	 * Popup for switching between services and products; it is created focusable, and the
	 * p_window, top_bt and bottom_bt handlers dismiss it.
	 */
	private PopupWindow popupWindow;

	/**
	 * 商家id
	 */
	private int shop_id;

	/**
	 * 开单来源
	 */
	public static final String FROM_TYPE = "FROM_TYPE";

	/**
	 * 项目
	 */
	public static final int FROM_TYPE_MESSAGE = 1;

	/**
	 * 产品
	 */
	public static final int FROM_TYPE_PRODUCT = 3;

	/**
	 * 提成方式
	 */
	public static final String ITEM_DRAW_TYPE = "ITEM_DRAW_TYPE";

	/**
	 * 项目提成
	 */
	public static final String ITEM_PERCENTAGE = "ITEM_PERCENTAGE";

	/**
	 * Extra key read from the launching intent; its string is forwarded unchanged to the next
	 * screen under the literal key "JOBJ_STR".
	 */
	public static final String JO_STR = "JO_STR";

	/**
	 * 商家id
	 */
	public static final String SHOP_ID = "SHOP_ID";

	/**
	 * The key's string value is not the constant's name, so receivers must read the paid price
	 * through this constant rather than a literal.
	 */
	public static final String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE";// 实际支付的价格

	public static final String MONEY_FIRST_PRICE = "MONEY_FIRST_PRICE";// 指定员工的价格（不再参与员工提成打位计算）

	public static final String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";// 提成金额

	public static final String ITEM_NAME = "ITEM_NAME";// 项目或产品的名称

	public static final String ITEM_ID = "ITEM_ID";// 项目或产品的id

	/**
	 * When true, a pick sets a result and closes this screen and StaffItemSel4SingleCost instead
	 * of starting the next screen.
	 */
	public static final String IS_FROM_SEL = "IS_FROM_SEL";

	public static final String CAPACITY_STR = "CAPACITY_STR";// 容量/产品的规格

	/**
	 * 0 routes a pick to StaffSingleCost; any other value routes it to StaffFirstCost.
	 */
	public static final String FROM_SING = "FROM_SING";
	public static final String ITEM_JOBJ_STR = "ITEM_JOBJ_STR";// 项目对应的json串

	private boolean is_from_sel;

	private int from_sing;
	/**
	 * 跳入指定员工来源
	 */
	public static final int REQUEST_CODE = 201;

	/**
	 * 指定员工返回数据来源
	 */
	public static final int RESULT_SUCCESS = 100;

	/**
	 * 当前类型
	 */
	private int curtype;

	/**
	 * 跳去目标
	 */
	private int from_type;

	/**
	 * Tapping this header opens the type popup below it.
	 */
	private View ll_type;
	private EditText ed_search;
	private View tv_del;
	private View tv_del1;
	private TextView type_text;
	private TextView n_text;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		isTitleEnable(false);
		isSetTintColor(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These extras are read before super.onCreate, so shop_id and from_type are already set
		// when bindListItem uses them; a missing FROM_TYPE gives -1.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		from_type = getIntent().getIntExtra(FROM_TYPE, -1);
		is_from_sel = getIntent().getBooleanExtra(IS_FROM_SEL, false);
		from_sing = getIntent().getIntExtra(FROM_SING, 0);
		super.onCreate(savedInstanceState);

		setTitle("项目选择");

		setContentView(R.layout.usr_staff_item_search2);

		// 类型选择弹窗
		View popwindow = LayoutInflater.from(getActivity()).inflate(
				R.layout.select_popwindow, null);
		View p_window = popwindow.findViewById(R.id.p_window);
		View top_bt = popwindow.findViewById(R.id.top_bt);
		View bottom_bt = popwindow.findViewById(R.id.bottom_bt);
		ll_type = findViewById(R.id.ll_type);
		ed_search = (EditText) findViewById(R.id.ed_search);
		tv_del = findViewById(R.id.tv_del);
		tv_del1 = findViewById(R.id.tv_del1);
		type_text = (TextView) findViewById(R.id.type_text);
		n_text = (TextView) findViewById(R.id.n_text);
		p_window.setOnClickListener(this);

		tv_del.setOnClickListener(this);
		tv_del1.setOnClickListener(this);
		top_bt.setOnClickListener(this);
		bottom_bt.setOnClickListener(this);

		popupWindow = new PopupWindow(popwindow, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);

		ll_type.setOnClickListener(this);

		// Only 1 (FROM_TYPE_MESSAGE) shows service labels; any other value, including the default
		// -1, shows product labels.
		ed_search.setHint(from_type == 1 ? "搜索项目" : "搜索产品");
		type_text.setText(from_type == 1 ? "项目" : "产品");

		ed_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {

						// Returning true consumes the IME action, so it only hides the keyboard;
						// searching is driven by the text watcher below.
						KeyBoardUtil.hideSolfKeyBoard(getActivity());
						return true;
					}

				});

		ed_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String str = s.toString();
				// Old rows are cleared on every change, so each keystroke starts a fresh keyword
				// request.
				adapter.clear();
				if (!str.equals("")) {
					adapter.addparam("key_word", str);
					adapter.refresh();
					tv_del1.setVisibility(View.VISIBLE);
				} else {
					// An empty box sends no request and disables pull-to-load-more, leaving the
					// list empty.
					adapter.clear();
					listView.setPullLoadEnable(false);
					tv_del1.setVisibility(View.GONE);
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

		// 弹出键盘
		KeyBoardUtil.showKeyBoard(ed_search);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change hides the keyboard so it does not cover the results.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(ed_search.getWindowToken(), 0);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

	}

	@Override
	public void callBack(Response r) {
		super.callBack(r);
		// The "no result" text appears only when the server reports zero total for a non-empty
		// keyword; an empty box with zero results keeps it hidden.
		int total = r.getTotal();
		String t = ed_search.getText().toString();
		if (total == 0 && !"".equals(t)) {
			n_text.setVisibility(View.VISIBLE);
		} else {
			n_text.setVisibility(View.GONE);
		}

	}

	/**
	 * Sets up the adapter for service search; curtype is later sent as FROM_TYPE in the pick
	 * intents.
	 */
	private void bindMsgItem(JsonAdapter adapter) {
		curtype = FROM_TYPE_MESSAGE;
		adapter.clear();
		adapter.seturl(ConstUrl.get("/massage/search", 6));
		adapter.addparam("shop_id", shop_id);
		adapter.setmResource(R.layout.usr_staff_item_msg_litem2_2);
		adapter.addField("massage_name", R.id.tv_name);
		adapter.addField("massage_img_url", R.id.postImg, "Default");
		// The price binder is also where the row click is attached, because fix receives both the
		// row view and its JSON object; it returns the price with a yuan suffix, e.g. 88 gives
		// "88元".
		adapter.addField(new FieldMap("massage_price", R.id.tv_price) {
			@Override
			public Object fix(View itemV, final Integer position, Object o,
					final Object jobj) {
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// from_sing 0 goes to StaffSingleCost through msgTodisperseCost; other
						// values go to StaffFirstCost through msgToSingCost.
						if (from_sing == 0) {
							msgTodisperseCost((JSONObject) jobj);
						} else {
							msgToSingCost((JSONObject) jobj);
						}
					}
				});
				return o + "元";
			}
		});
		adapter.addField(new FieldMap("massage_time", R.id.tv_last) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				// Minutes suffix, e.g. 60 gives "60分钟".
				return o + "分钟";
			}
		});
	}

	/**
	 * Product counterpart of bindMsgItem, with an extra brand field and the product net value
	 * shown as plain text.
	 */
	private void bindProductItem(JsonAdapter adapter) {
		curtype = FROM_TYPE_PRODUCT;
		adapter.clear();
		adapter.seturl(ConstUrl.get("/product/search", 6));
		adapter.addparam("shop_id", shop_id);
		adapter.setmResource(R.layout.usr_staff_item_product_litem2_2);
		adapter.addField("product_name", R.id.tv_name);
		adapter.addField("product_img_url", R.id.postImg, "Default");
		adapter.addField("product_company", R.id.tv_band);
		adapter.addField(new FieldMap("product_price", R.id.tv_price) {
			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (from_sing == 0) {
							proTodisperseCost(jo);
						} else {
							proToSingCost(jo);
						}
					}
				});

				return o + "元";
			}
		});
		adapter.addField(new FieldMap("product_net", R.id.tv_last) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jo) {
				// Concatenating with "" turns the raw product_net value into its string form
				// without a unit.
				return o + "";
			}
		});
	}

	/**
	 * 直接转跳到单一员工提成
	 * 
	 * @param jo
	 */
	private void proToSingCost(JSONObject jo) {
		// Builds the StaffFirstCost intent for a product; it carries no MONEY_FIRST_PRICE, unlike
		// the service variants.
		Intent intent = new Intent(getBaseActivity(), StaffFirstCost.class);
		float price = JSONUtil.getFloat(jo, "product_price");
		intent.putExtra(MONEY_TOTAL_PRICE, price);// 计算得出应该支付的金额
		int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
		float fltotal = JSONUtil.getFloat(jo, "item_percentage");
		float fltotalResult = fltotal;
		if (item_draw_type == 1) {// 表示接口数据返回的是一个百分比
			// A draw type of 1 means item_percentage is a percent of the price: 10 and a price of
			// 200 give 10 / 100 * 200 = 20. Any other type passes item_percentage through as a
			// fixed amount.
			fltotalResult = fltotal / 100 * price;
		}
		intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);
		intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "product_name"));
		intent.putExtra(FROM_TYPE, curtype);
		intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "product_id"));
		intent.putExtra(CAPACITY_STR, JSONUtil.getString(jo, "product_net"));
		// The product JSON is sent both under this literal key and under ITEM_JOBJ_STR.
		intent.putExtra("product_json_string", jo.toString());

		intent.putExtra("SHOP_ID_INT", getIntent().getIntExtra(SHOP_ID, 0));// 服务器需要的参数
		intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));// 提交是需要
		intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
		// The raw percentage is sent alongside the computed amount, so the receiver has both.
		intent.putExtra(ITEM_PERCENTAGE, fltotal);
		intent.putExtra(ITEM_JOBJ_STR, jo.toString());// 项目或产品的json对象串
		// In selection mode the same intent becomes the result of this screen and of the
		// StaffItemSel4SingleCost instance, and both close, handing the pick back past both
		// screens.
		if (is_from_sel) {
			setResult(RESULT_SUCCESS, intent);
			finish();
			StaffItemSel4SingleCost.getInstanceThis().setResult(RESULT_SUCCESS,
					intent);
			StaffItemSel4SingleCost.forceFinish();
		} else {
			startActivity(intent);
		}

	}

	/**
	 * Any from_type other than FROM_TYPE_MESSAGE binds product search.
	 */
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);

		if (from_type == FROM_TYPE_MESSAGE) {
			bindMsgItem(adapter);
		} else {
			bindProductItem(adapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_del:
			finish();
			break;
		case R.id.p_window:
			popupWindow.dismiss();
			break;
		case R.id.top_bt:
			// With an empty box all params are dropped and bindMsgItem adds shop_id again; with a
			// keyword present, key_word is kept, so the current keyword is searched in the new
			// type.
			if ("".equals(ed_search.getText().toString())) {
				adapter.cleanParams();
			}
			bindMsgItem(adapter);
			adapter.refresh();
			ed_search.setHint("搜索项目");
			type_text.setText("项目");
			popupWindow.dismiss();
			break;
		case R.id.bottom_bt:
			if ("".equals(ed_search.getText().toString())) {
				adapter.cleanParams();
			}
			bindProductItem(adapter);
			adapter.refresh();
			ed_search.setHint("搜索产品");
			type_text.setText("产品");
			popupWindow.dismiss();
			break;
		case R.id.ll_type:
			if (!popupWindow.isShowing()) {
				// Shown as a drop-down under ll_type, offset 20 pixels left and 20 pixels down,
				// and only if it is not already showing.
				popupWindow.showAsDropDown(ll_type, -20, 20);
			}
			break;
		case R.id.tv_del1:
			// Clearing the text fires the text watcher, which empties the list and hides tv_del1.
			ed_search.setText("");
			break;
		}

	}

	/**
	 * Builds the StaffSingleCost intent for a service, including massage_first_price as
	 * MONEY_FIRST_PRICE.
	 */
	private void msgTodisperseCost(JSONObject jobj) {
		Intent intent = new Intent(getBaseActivity(),
				StaffSingleCost.class);

		JSONObject jo = jobj;
		float price = JSONUtil.getFloat(jo, "massage_price");
		float massage_first_price = JSONUtil.getFloat(jo,
				"massage_first_price");

		intent.putExtra(MONEY_TOTAL_PRICE, price);// 计算得出应该支付的金额
		int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
		float fltotal = JSONUtil.getFloat(jo, "item_percentage");
		float fltotalResult = fltotal;
		if (item_draw_type == 1) {// 表示接口数据返回的是一个百分比
			// The same percent rule with multiplication done first: 15 and a price of 120 give 15
			// * 120 / 100 = 18.
			fltotalResult = fltotal * price / 100;
		}
		intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);

		intent.putExtra(MONEY_FIRST_PRICE, massage_first_price);// 提成指定的金额
		intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "massage_name"));// 服务项目的名称
		intent.putExtra(FROM_TYPE, curtype);// 服务项目的类型（产品/项目）
		intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "massage_id"));// 项目或产品的id
		// The service time is read as an int and given a minutes suffix, e.g. 45 gives "45分钟".
		intent.putExtra(CAPACITY_STR, JSONUtil.getInt(jo, "massage_time")
				+ "分钟");// 容量
		intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
		intent.putExtra(ITEM_PERCENTAGE, fltotal);

		intent.putExtra("SHOP_ID_INT", getIntent().getIntExtra(SHOP_ID, 0));// 服务器需要的参数
		intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));// 提交是需要
		intent.putExtra(ITEM_JOBJ_STR, jo.toString());// 项目或产品的json对象串

		if (is_from_sel) {
			setResult(RESULT_SUCCESS, intent);
			finish();
			StaffItemSel4SingleCost.getInstanceThis().setResult(RESULT_SUCCESS,
					intent);
			StaffItemSel4SingleCost.forceFinish();
		} else {
			startActivity(intent);
		}
	}

	/**
	 * Product counterpart of msgTodisperseCost, targeting StaffSingleCost.
	 */
	private void proTodisperseCost(JSONObject jo) {
		Intent intent = new Intent(getBaseActivity(),
				StaffSingleCost.class);

		float price = JSONUtil.getFloat(jo, "product_price");
		intent.putExtra(MONEY_TOTAL_PRICE, price);// 计算得出应该支付的金额
		int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
		float fltotal = JSONUtil.getFloat(jo, "item_percentage");

		float fltotalResult = fltotal;
		if (item_draw_type == 1) {// 表示接口数据返回的是一个百分比
			fltotalResult = fltotal * price / 100;
		}
		// A later put with the same key replaces an earlier one, so ITEM_PERCENTAGE ends up
		// holding the float fltotal set below, not this name.
		intent.putExtra(ITEM_PERCENTAGE, JSONUtil.getString(jo, "product_name"));
		intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "product_name"));
		intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult); // 提成指定的金额
		// 产品比较数据结构方便，没有服务单位信息

		intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "product_name"));// 服务项目的名称
		intent.putExtra(FROM_TYPE, curtype);// 服务项目的类型（产品/项目）
		intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "product_id"));// 项目或产品的id
		intent.putExtra(CAPACITY_STR, JSONUtil.getString(jo, "product_net"));// 容量
		intent.putExtra("SHOP_ID_INT", getIntent().getIntExtra(SHOP_ID, 0));// 服务器需要的参数
		intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));// 提交是需要

		intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
		intent.putExtra(ITEM_PERCENTAGE, fltotal);
		intent.putExtra(ITEM_JOBJ_STR, jo.toString());// 项目或产品的json对象串

		if (is_from_sel) {
			setResult(RESULT_SUCCESS, intent);
			finish();
			StaffItemSel4SingleCost.getInstanceThis().setResult(RESULT_SUCCESS,
					intent);
			StaffItemSel4SingleCost.forceFinish();
		} else {
			startActivity(intent);
		}
	}

	/**
	 * Same extras as msgTodisperseCost, but targeting StaffFirstCost; here this screen finishes
	 * after StaffItemSel4SingleCost is closed.
	 */
	private void msgToSingCost(JSONObject jobj) {
		JSONObject jo = jobj;
		Intent intent = new Intent(getBaseActivity(), StaffFirstCost.class);
		float price = JSONUtil.getFloat(jo, "massage_price");
		float massage_first_price = JSONUtil.getFloat(jo,
				"massage_first_price");
		intent.putExtra(MONEY_TOTAL_PRICE, price);// 计算得出应该支付的金额
		int itemDra = JSONUtil.getInt(jo, "item_draw_type");

		float fltotal = JSONUtil.getFloat(jo, "item_percentage");
		float fltotalResult = fltotal;
		// Same percent rule: a draw type of 1 turns item_percentage into price * percent / 100;
		// other types keep the value as given.
		if (itemDra == 1) {
			fltotalResult = fltotal / 100 * price;
		}
		intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);
		intent.putExtra(MONEY_FIRST_PRICE, massage_first_price);// 提成指定的金额
		intent.putExtra(ITEM_NAME, JSONUtil.getString(jo, "massage_name"));// 服务项目的名称
		intent.putExtra(FROM_TYPE, curtype);// 服务项目的类型（产品/项目）
		intent.putExtra(ITEM_ID, JSONUtil.getInt(jo, "massage_id"));// 项目或产品的id
		intent.putExtra(CAPACITY_STR, JSONUtil.getInt(jo, "massage_time")
				+ "分钟");// 容量/产品的规格
		intent.putExtra("JOBJ_STR", getIntent().getStringExtra(JO_STR));// 提交是需要
		intent.putExtra("SHOP_ID_INT", getIntent().getIntExtra(SHOP_ID, 0));// 服务器需要的参数
		intent.putExtra(ITEM_JOBJ_STR, jo.toString());// 项目或产品的json对象串
		intent.putExtra(ITEM_DRAW_TYPE, itemDra);
		intent.putExtra(ITEM_PERCENTAGE, fltotal);

		if (is_from_sel) {
			setResult(RESULT_SUCCESS, intent);
			StaffItemSel4SingleCost.getInstanceThis().setResult(RESULT_SUCCESS,
					intent);
			StaffItemSel4SingleCost.forceFinish();
			finish();
		} else {
			startActivity(intent);
		}
	}

}
