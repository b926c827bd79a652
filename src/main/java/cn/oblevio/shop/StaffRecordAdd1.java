/*
 * A second customer lookup screen whose search field is a CheckEdit set to phone type. Each text
 * change goes with a 1000 delay to App.dealSearch. Its callback stores the text in phone and the
 * adapter's key_word and reloads /custom/search for the shop_id taken from the intent. callBack
 * lets the base class bind the rows first and then shows the not-found views when the total is
 * zero. Header buttons open the new-customer or item-selection screens, and tapping a row opens
 * StaffRecordAdd2 with that customer's data.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.activity.others.StaffRecordAdd;
import cn.oblevio.shop.activity.others.StaffRecordAdd2;
import cn.oblevio.shop.activity.others.StaffItemSel4SingleCost;
import cn.oblevio.shop.activity.others.StaffCustomAddStep1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.CheckEdit;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffRecordAdd1 extends JsonListActivity {
	public static final String CUSTOM_ID = "CUSTOM_ID";

	public static final String SHOP_ID = "SHOP_ID";
	/**
	 * Assigned in onCreate and reset to null in onDestroy, so getInstance returns null once the
	 * screen is gone.
	 */
	private static StaffRecordAdd1 instance;

	private int shop_id;
	private String phone;
	private String latitude;
	private String longitude;

	public static StaffRecordAdd1 getInstance() {
		return instance;
	}

	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		setTitle("新添记录");
		setContentView(0);

	}

	private CheckEdit ed_name;
	private View ed_rightdel;
	private View tv_nameright;
	private View head;
	private View ly_bottomtv;
	private View ly_bottomly;
	private TextView tv_customerdesc;

	/**
	 * key_word is not added here, so the adapter carries only shop_id until the first search
	 * callback adds the typed text.
	 */
	protected void bindListItem(JsonAdapter jsonAdapter, XListView aListView) {
		setFirstEnable(false);
		super.bindListItem(jsonAdapter, aListView);
		head = getLayoutInflater().inflate(
				R.layout.usr_staff_customeradd_head_2, null);
		head.findViewById(R.id.addCustomer).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Taps for which ClickDelayedUtils.isFastClick returns true are dropped
						// before any screen starts.
						if (ClickDelayedUtils.isFastClick()) {
							return;
						}
						Intent intent = new Intent(getApplicationContext(),
								StaffCustomAddStep1.class);
						intent.putExtra("PHONE", phone);
						intent.putExtra("SHOP_ID", shop_id);
						startActivity(intent);
					}
				});
		tv_customerdesc = (TextView) head.findViewById(R.id.tv_customerdesc);

		head.findViewById(R.id.addCustomerRadom).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (ClickDelayedUtils.isFastClick()) {
							return;
						}
						Intent intent = new Intent(getApplicationContext(),
								StaffItemSel4SingleCost.class);
						intent.putExtra("SHOP_ID", shop_id);
						startActivity(intent);
					}
				});
		head.findViewById(R.id.tv_addnewcustomer).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// This link proceeds only when the phone-type CheckEdit accepts its
						// current text; the two buttons above have only the fast-click guard.
						if (!ed_name.check()) {
							return;
						}
						Intent intent = new Intent(getApplicationContext(),
								StaffCustomAddStep1.class);
						intent.putExtra("PHONE", phone);
						intent.putExtra("SHOP_ID", shop_id);
						startActivity(intent);
					}
				});
		// This link has neither the fast-click guard nor the field check.
		head.findViewById(R.id.tv_addnewlvcustomer).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								StaffItemSel4SingleCost.class);
						intent.putExtra("SHOP_ID", shop_id);
						startActivity(intent);
					}
				});
		initHead(head);

		aListView.addHeaderView(head);
		user_id = UserDataUtils.getInstance().getUser_id();

		// 0 when the intent has no SHOP_ID; the handlers above read the field at click time, after
		// this assignment.
		shop_id = getIntent().getIntExtra(StaffRecordAdd1.SHOP_ID, 0);
		jsonAdapter.addparam("shop_id", shop_id);

		jsonAdapter
				.seturl(ConstUrl.get("/custom/search", ConstUrl.TYPE.SHOP_CLIENT));
		jsonAdapter.setmResource(R.layout.usr_staff_customeradd_litem);
		jsonAdapter.addField("custom_mobile", R.id.tv_content);

		jsonAdapter.addField("img_url2", R.id.norImg, "USER_IMG_TYPE");

		// Makes each row open StaffRecordAdd2 with its custom_id, pwd_flag, shop_id and full JSON
		// text; propertyV is returned unchanged as the shown name.
		jsonAdapter.addField(new FieldMap("custom_name", R.id.tv_staff) {
			public Object fix(final View itemV, final Integer position,
					final Object propertyV, final Object jobj) {
				JSONObject object = (JSONObject) jobj;
				itemV.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						JSONObject jo = (JSONObject) jobj;
						Intent intent = new Intent(getApplicationContext(),
								StaffRecordAdd2.class);
						intent.putExtra("CUSTOM_ID", JSONUtil.getInt(jo,
								"custom_id"));
						intent.putExtra(SHOP_ID, shop_id);
						intent.putExtra("PWD_FLAG",
								JSONUtil.getInt(jo, "pwd_flag"));
						BaseActivity.toast(JSONUtil.getInt(jo, "pwd_flag")+"");
						intent.putExtra("JOBJ", jo + "");
						startActivity(intent);
					}

				});
				return propertyV;

			}
		});
	}

	@Override
	public void callBack(Response json) {
		// The base class handles the response before the views below change, the reverse of the
		// order in StaffRecordAdd.
		super.callBack(json);
		LogUtils.log("testnew", json.total + "");
		ly_bottomtv.setVisibility(View.GONE);
		// Zero results show tv_nameright and the not-found block with the field text plus a fixed
		// suffix; a non-empty result hides only the block, so tv_nameright stays visible until
		// ed_rightdel is tapped.
		if (json.total == 0) {
			tv_nameright.setVisibility(View.VISIBLE);
			ly_bottomly.setVisibility(View.VISIBLE);
			if (tv_customerdesc != null) {
				tv_customerdesc.setText(ed_name.getText()
						+ "并未录入本店的顾客列表内");
			}
		} else {
			ly_bottomly.setVisibility(View.GONE);
		}

	}

	private void initHead(View headView) {
		ly_bottomtv = headView.findViewById(R.id.ly_bottomtv);
		ly_bottomly = headView.findViewById(R.id.ly_bottomly);
		// The not-found block starts hidden and only callBack shows it.
		ly_bottomly.setVisibility(View.GONE);

		ed_rightdel = headView.findViewById(R.id.ed_rightdel);
		ed_rightdel.setVisibility(View.GONE);
		// Clearing the field fires the TextWatcher, whose callback gets empty text, clears the
		// list and turns off load-more instead of loading.
		ed_rightdel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tv_nameright.setVisibility(View.GONE);
				ed_rightdel.setVisibility(View.GONE);
				ed_name.setText("");
			}
		});
		tv_nameright = headView.findViewById(R.id.tv_nameright);
		tv_nameright.setVisibility(View.GONE);
		ed_name = (CheckEdit) headView.findViewById(R.id.ed_name);
		ed_name.setEditType(CheckEdit.EditType.Phone);
		ed_name.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter hides the soft keyboard; returning false leaves the key for the view's
				// normal handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {

					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getBaseActivity()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		ed_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int j,
					int k) {
				// There is no digit-length threshold here: every change, including deleting down
				// to empty, is handed with a 1000 delay to App.dealSearch.
				final String charSequence_str = charSequence.toString();
				App.dealSearch(
						new App.searchDelayCallBack(charSequence_str) {
							// The adapter is cleared either way; non-empty text shows the clear
							// button and reloads from the first page, and empty text turns off
							// load-more.
							public void callback(String charSequence) {
								String str = charSequence;
								phone = str;
								adapter.addparam("key_word", str);
								adapter.clear();
								if (!str.equals("")) {
									ed_rightdel.setVisibility(View.VISIBLE);
									adapter.first();
								} else {
									listView.setPullLoadEnable(false);
								}

							}

						}, 1000);
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i,
					int j, int k) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

	}
}
