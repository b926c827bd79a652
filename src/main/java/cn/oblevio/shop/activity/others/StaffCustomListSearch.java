/*
 * Shows a shop's customers as a searchable list, loaded as JSON from the "/custom/search" endpoint
 * through the JsonAdapter inherited from JsonListActivity. bindListItem adds a search header to
 * the list and sets the adapter's shop_id, an empty key_word and the row bindings. The header's
 * text watcher hands typed text to App.dealSearch, whose callback stores the new key_word and
 * reloads. Tapping a row opens StaffRecordAdd2 for that customer. callBack shows tv_nameright when
 * a search finds nothing, and onRefresh does not query while the box is blank.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CheckEdit;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffCustomListSearch extends JsonListActivity {
	private CheckEdit ed_name;
	private TextView tv_del;
	private View ed_rightdel;
	public static final String SHOP_ID = "SHOP_ID";
	private int shop_id;
	private View head;

	public static final String CUSTOM_ID = "CUSTOM_ID";

	private String longitude, latitude;
	private View tv_nameright;
	private String phone;

	/**
	 * Returns whichever instance last ran onCreate, or null once onDestroy has cleared it.
	 */
	public static StaffCustomListSearch getInstance() {
		return instance;
	}

	private static StaffCustomListSearch instance;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so getInstance already returns this activity while the
		// base class sets itself up.
		instance = this;
		super.onCreate(savedInstanceState);
		setTitle("新添记录");
		setContentView(0);
	}

	/**
	 * Sets up the inherited adapter: request parameters, endpoint, row layout and field bindings,
	 * after inflating and attaching the search header.
	 */
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		head = getLayoutInflater().inflate(
				R.layout.usr_staff_customeradd_head_2_search, null);
		initHead(head);
		listView.addHeaderView(head);

		user_id = UserDataUtils.getInstance().getUser_id();
		// Defaults to 0 when the SHOP_ID extra is missing; the static startActivity always
		// supplies it.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		adapter.addparam("shop_id", shop_id);
		// Starts empty, and onRefresh blocks loading while the box is blank, so no rows appear
		// until a search runs.
		adapter.addparam("key_word", "");
		adapter.seturl(ConstUrl.get("/custom/search", 6));
		adapter.setmResource(R.layout.usr_staff_customeradd_litem);
		adapter.addField("img_url2", R.id.norImg, "USER_IMG_TYPE");

		// fix returns o unchanged, so tv_staff shows custom_name as it is. Each bind also writes
		// the masked mobile into tv_content and sets a new click listener, so the listener uses
		// the JSON object the row is showing now.
		adapter.addField(new FieldMap("custom_name", R.id.tv_staff) {

			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jobj) {

				JSONObject jo = (JSONObject) jobj;

				Utils.secretMobileWithView(itemV.findViewById(R.id.tv_content),
						JSONUtil.getString(jo, "custom_mobile"));
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						JSONObject jo = (JSONObject) jobj;
						Intent i = new Intent(getApplicationContext(),
								StaffRecordAdd2.class);
						i.putExtra(CUSTOM_ID, JSONUtil.getInt(jo, "custom_id"));
						i.putExtra("PWD_FLAG",
								JSONUtil.getInt(jo, "pwd_flag"));
						i.putExtra(SHOP_ID, shop_id);
						// "" + jo turns the whole row JSONObject into its string form for the next
						// screen.
						i.putExtra("JOBJ", "" + jo);

						CustomEntity customer = new CustomEntity();
						customer.setCustom_id(JSONUtil.getInt(jo, "custom_id"));
						customer.setCustom_mobile(JSONUtil.getString(jo,
								"custom_mobile"));
						customer.setCustom_name(JSONUtil.getString(jo,
								"custom_name"));
						customer.setCustom_url(JSONUtil.getString(jo,
								"custom_url"));

						// The CustomEntity is handed over through ActivityParamUtils alongside the
						// intent extras and is stored before the activity starts.
						ActivityParamUtils.putParam(customer);

						startActivity(i);

					}
				});
				return o;
			}
		});

	}

	/**
	 * Menu id that onMenuItemClick matches to open StaffCustomAddStep1 for the same shop.
	 */
	private static final int ADD_POST = 300;

	@Override
	protected void onCreateMenu(BaseActivity.MenuItems items) {
		super.onCreateMenu(items);
		items.add("新增", ADD_POST, BaseActivity.MenuItem.Graty.Right);
	}

	@Override
	protected void onMenuItemClick(BaseActivity.MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == ADD_POST) {
			Intent i = new Intent(getApplicationContext(),
					StaffCustomAddStep1.class);
			i.putExtra(SHOP_ID, shop_id);
			startActivity(i);
		}
	}

	@Override
	public void callBack(Response response) {
		// A total of 0 means no customer matched, so tv_nameright is shown; it is set before
		// super.callBack hands the rows to the list.
		if (response.total == 0) {
			tv_nameright.setVisibility(View.VISIBLE);
		} else {
			tv_nameright.setVisibility(View.GONE);
		}
		super.callBack(response);
	}

	private void initHead(View head) {
		ed_name = (CheckEdit) head.findViewById(R.id.ed_name);
		tv_del = (TextView) head.findViewById(R.id.tv_del);
		ed_rightdel = head.findViewById(R.id.ed_rightdel);
		ed_rightdel.setVisibility(View.GONE);
		popUpKeyBoard();
		// Both clear controls behave the same way. Setting the text to "" also runs the text
		// watcher below.
		tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_nameright.setVisibility(View.GONE);
				ed_rightdel.setVisibility(View.GONE);
				ed_name.setText("");
			}
		});
		ed_rightdel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_nameright.setVisibility(View.GONE);
				ed_rightdel.setVisibility(View.GONE);
				ed_name.setText("");
			}
		});

		tv_nameright = head.findViewById(R.id.tv_nameright);
		tv_nameright.setVisibility(View.GONE);
		ed_name.setEditType(CheckEdit.EditType.Phone);
		ed_name.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only hides the keyboard. Returning false lets the Enter key continue to the
				// default handling.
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// For a null text, the rows are cleared without scheduling a search.
				if (s != null) {
					final String str = s.toString();

					// For example, "123" leaves the list as it is and "1234" schedules a search.
					// Text that is not numeric, such as a name, is searched at any length.
					if (Utils.isNumber(str)) {
						// numeric input is only searched once it has more than three digits
						if (str.length() > 3) {

							// The old rows are cleared at once. The new key_word is applied only
							// when the callback passed to App.dealSearch, with 2000, is called.
							adapter.clear();
							App.dealSearch(new App.searchDelayCallBack(str) {
								@Override
								public void callback(String strsearch) {
									// phone keeps a copy of the last keyword sent to the server.
									adapter.addparam(
											"key_word", phone = strsearch);
									adapter.clear();
									// For an empty keyword, nothing is loaded and
									// pull-to-load-more is turned off.
									if (!strsearch.equals("")) {
										ed_rightdel.setVisibility(View.VISIBLE);
										adapter.first();
									} else {
										listView.setPullLoadEnable(false);
									}
									ed_name.requestFocus();
								}
							}, 2000);
						}
					} else {
						adapter.clear();
						App.dealSearch(new App.searchDelayCallBack(str) {
							@Override
							public void callback(String strsearch) {
								adapter.addparam("key_word",
										phone = strsearch);
								adapter.clear();
								if (!strsearch.equals("")) {
									ed_rightdel.setVisibility(View.VISIBLE);
									adapter.first();
								} else {
									listView.setPullLoadEnable(false);
								}
								ed_name.requestFocus();
							}
						}, 2000);
					}
				} else {
					adapter.clear();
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

	private void popUpKeyBoard() {
	}

	/**
	 * Text that is blank after trim, for example "   ", only stops both list spinners and returns
	 * without a request. A null ed_name falls through to the normal refresh.
	 */
	@Override
	public void onRefresh() {
		if (ed_name != null
				&& (ed_name.getText() == null || ed_name.getText().toString()
						.trim().equals(""))) {
			if (getListView() != null) {
				getListView().stopLoadMore();
				getListView().stopRefresh();
			}
			return;
		}
		super.onRefresh();
	}

	/**
	 * Opens the screen only when user data exists and its shop id is not 0; otherwise it shows a
	 * toast. The shop id goes in as the SHOP_ID extra that bindListItem reads.
	 */
	public static void startActivity(Context base) {
		if (UserDataUtils.getInstance() != null) {
			if (UserDataUtils.getInstance().getShop_id() == 0) {
				StringBuilder context = new StringBuilder();
				context.append("请先登录");
				toast(context.toString());
			} else {
				Intent intent = new Intent(base, StaffCustomListSearch.class);
				intent.putExtra(SHOP_ID, UserDataUtils.getInstance()
						.getShop_id());
				base.startActivity(intent);
			}
		} else {
			StringBuilder context = new StringBuilder();
			context.append("请先登录");
			toast(context.toString());
		}
	}
}
