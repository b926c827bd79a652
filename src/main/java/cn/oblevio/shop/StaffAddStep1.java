/*
 * Lets a user search for a shop and pick it as the first step of joining as staff. Typing in the
 * header's field schedules a delayed search, and the search key plus a number-or-text flag become
 * list request parameters. Tapping a result clears the list, writes "sid-name" into the field and
 * shows the next button, which opens StaffAddStep2 with that shop's JSON string. A static
 * instance, set in onCreate and cleared in onDestroy, lets StaffAddStep2 close this screen after a
 * successful join.
 */
package cn.oblevio.shop;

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

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 找到店铺
 */
public class StaffAddStep1 extends JsonListActivity {
	private View btn_next;
	private EditText ed_name;
	private View head;
	private String latitude;
	private String longitude;
	/**
	 * Raised just before a picked shop is written into ed_name, so the text change that setText
	 * causes skips the search and lowers the flag again.
	 */
	private boolean flagClickCompl;

	/**
	 * Null when no instance is alive, so callers must check for null before use.
	 */
	private static StaffAddStep1 instance;

	public static StaffAddStep1 getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		this.setBackFinishEnable(false);
		super.onCreate(savedInstanceState);

		setTitle("验证加入");
		this.setContentView(0);

	}

	/**
	 * Adds the search header above the results and sets the adapter's user id parameter, search
	 * URL, row layout and field bindings.
	 */
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		this.setFirstEnable(false);
		super.bindListItem(adapter, listView);
		this.head = this.getLayoutInflater().inflate(
				R.layout.usr_staff_addstep1_head, null);
		this.initHead(this.head);
		listView.addHeaderView(this.head);
		this.user_id = UserDataUtils.getInstance().getUser_id();

		adapter.addparam("user_id", this.user_id);
		adapter.seturl(ConstUrl.get("/shop/search", ConstUrl.TYPE.Meiron));
		adapter.setmResource(R.layout.sur_shop_litem);
		adapter.addField("shop_name", R.id.tv_name);
		adapter.addField("shop_img_url", R.id.norImg, "Default");
		// Besides returning the prefixed address for the address view, this hook wires the row's
		// click, star, margin and credit views from the same JSON object.
		adapter.addField(new FieldMap("shop_addr", R.id.tv_saddress) {
			public Object fix(final View itemV, final Integer position,
					Object o, final Object jobj) {
				final JSONObject jo = (JSONObject) jobj;

				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						JSONObject jo = (JSONObject) jobj;
						// Clears the results once a shop is picked; the field then shows sid and
						// name joined by a dash, so sid 12 and name A give "12-A".
						adapter.clear();
						StaffAddStep1.this.flagClickCompl = true;
						btn_next.setVisibility(View.VISIBLE);
						ed_name.setText(JSONUtil.getString(jo, "shop_sid")
								+ "-" + JSONUtil.getString(jo, "shop_name"));
						btn_next.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getApplicationContext(),
										StaffAddStep2.class);
								intent.putExtra(StaffAddStep2.JOBJ, ""+jo);
								startActivity(intent);
							}
						});
					}
				});

				int shop_certification_star = JSONUtil.getInt(jo,
						"shop_certification_star");
				Utils.bindShopStar(shop_certification_star, itemV);
				Utils.dealMargin(itemV, JSONUtil.getString(jo, "margin_list"),
						shop_certification_star);
				LinearLayout shop_lv = (LinearLayout) itemV
						.findViewById(R.id.shop_lv);
				Utils.dealShopGree(JSONUtil.getInt(jo, "shop_credit"), shop_lv);
				return "地址:" + o;
			}
		});
		adapter.addField(new FieldMap("distance", R.id.tv_location) {
			public Object fix(final View itemV, final Integer position,
					Object o, final Object jo) {

				return Utils.dealDistance(o);
			}

		});

	}

	@Override
	public void callBack(Response response) {
		super.callBack(response);
		// Each finished load hides the next button; only a row tap shows it again.
		btn_next.setVisibility(View.GONE);
	}

	private void initHead(View head2) {
		this.btn_next = head2.findViewById(R.id.btn_next);
		this.ed_name = (EditText) head2.findViewById(R.id.ed_name);

		this.ed_name.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 回车键收起软键盘
				if (keyCode == 66) {
					InputMethodManager imm = (InputMethodManager) StaffAddStep1.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							StaffAddStep1.this.getBaseActivity()
									.getCurrentFocus().getWindowToken(), 2);
				}
				return false;
			}

		});

		this.ed_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The text goes to App.dealSearch with a delay argument of 1000; its callback sets
				// flag and key, clears the list and reloads, except that an empty key skips the
				// reload and turns off pull loading.
				if (!StaffAddStep1.this.flagClickCompl) {
					String str = s.toString();
					App.dealSearch(new App.searchDelayCallBack(str) {

						@Override
						public void callback(String strsearch) {
							if (isNumber(strsearch)) {
								adapter.addparam("flag", "0");
							} else {
								adapter.addparam("flag", "1");
							}
							adapter.addparam("key", strsearch);
							adapter.clear();
							if (!strsearch.equals("")) {
								adapter.refresh();
							} else {
								listView.setPullLoadEnable(false);
							}

						}

					}, 1000);
				} else {
					StaffAddStep1.this.flagClickCompl = false;

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	public static boolean isInteger(String value) {
		boolean result = false;
		try {
			Integer.parseInt(value);
			result = true;
		} catch (NumberFormatException e) {
			result = false;
		}
		return result;
	}

	/**
	 * True only for a parsable double that contains a dot: "2.5" is true, while "25" and "1e3" are
	 * false.
	 */
	public static boolean isDouble(String value) {
		boolean result = false;
		try {
			Double.parseDouble(value);
			if (value.contains(".")) {
				result = true;
			} else {
				result = false;
			}
		} catch (NumberFormatException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Drives the search flag: "25" and "2.5" are numbers (flag 0), while "", "1e3" and the
	 * out-of-int-range "99999999999" are not (flag 1).
	 */
	public static boolean isNumber(String value) {
		return isInteger(value) || isDouble(value);
	}

}
