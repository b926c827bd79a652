/*
 * Staff-side customer search that lists customers matching the text typed into a search box in the
 * list header and opens the record-adding screen for the one tapped. bindListItem sets up the
 * list's request, row layout and header; the header's text watcher sets key_word to the typed text
 * after a delayed search and reloads from the first page. onRefresh skips loading while the box is
 * blank, and callBack shows a no-result hint when the reply's total is 0. A static reference to
 * the activity is set in onCreate and cleared in onDestroy, and the static startActivity opens the
 * screen only when the logged-in user has a non-zero shop id.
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
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CheckEdit;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/*
 * 员工端顾客搜索，选中顾客后进入新添记录
 */
public class StaffCustomListSearch extends JsonListActivity {

	public final static String SHOP_ID = "SHOP_ID";
	public final static String CUSTOM_ID = "CUSTOM_ID";

	private View tv_nameright;
	private CheckEdit ed_name;
	private TextView tv_del;
	private View ed_rightdel;
	private View head;
	private int shop_id;
	private String longitude;
	private String latitude;
	private String phone;

	/**
	 * Holds the running screen between onCreate and onDestroy; null otherwise.
	 */
	private static StaffCustomListSearch instance = null;

	public static StaffCustomListSearch getInstance() {

		return instance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		this.setBackFinishEnable(false);
		super.onCreate(savedInstanceState);
		setTitle("新添记录");
		setContentView(0);
	}

	@Override
	public void onRefresh() {
		// Blank or whitespace-only input only stops the refresh and load-more indicators without
		// requesting; before the header exists (ed_name null) the base refresh runs.
		if (ed_name != null && (ed_name.getText() == null || ed_name.getText().toString().trim().equals(""))) {
			if (getListView() != null) {
				getListView().stopLoadMore();
				getListView().stopRefresh();
			}
		} else {
			super.onRefresh();
		}
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		head = getLayoutInflater().inflate(R.layout.usr_staff_customeradd_head_2_search, null);
		initHead(head);
		listView.addHeaderView(head);
		user_id = UserDataUtils.getInstance().getUser_id();
		// Defaults to 0 when the launching intent carries no shop id.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		adapter.addparam("shop_id", shop_id);
		// Starts with an empty keyword; the text watcher replaces it with the typed search text.
		adapter.addparam("key_word", "");
		adapter.seturl(ConstUrl.get("/custom/search", ConstUrl.TYPE.SHOP_CLIENT));
		adapter.setmResource(R.layout.usr_staff_customeradd_litem);
		adapter.addField("img_url2", R.id.norImg, "USER_IMG_TYPE");
		// Returns the name unchanged for display, and on each bind also shows the row's masked
		// mobile and attaches a tap listener that captures that row's JSON.
		adapter.addField(new FieldMap("custom_name", R.id.tv_staff) {
			@Override
			public Object fix(View itemV, final Integer position, final Object o, final Object jobj) {

				JSONObject jo = (JSONObject) jobj;
				Utils.secretMobileWithView(itemV.findViewById(R.id.tv_content),
						JSONUtil.getString(jo, "custom_mobile"));
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						JSONObject jo = (JSONObject) jobj;

						Intent intent = new Intent(getApplicationContext(), StaffRecordAdd2.class);
						intent.putExtra(CUSTOM_ID, JSONUtil.getInt(jo, "custom_id"));
						intent.putExtra("PWD_FLAG", JSONUtil.getInt(jo, "pwd_flag"));
						intent.putExtra(SHOP_ID, shop_id);
						// The whole row JSON is forwarded as a string alongside the parsed id and
						// password flag.
						intent.putExtra("JOBJ", "" + jo);
						StaffCustomListSearch.this.startActivity(intent);
					}

				});
				return o;
			}

		});
	}

	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		// 300 is the item id that onMenuItemClick checks to open the add-customer screen.
		items.add("新增", 300, MenuItem.Graty.Right);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == 300) {
			Intent add_cmp = new Intent(getApplicationContext(), StaffCustomAddStep1.class);
			add_cmp.putExtra(SHOP_ID, shop_id);
			startActivity(add_cmp);
		}
	}

	@Override
	public void callBack(Response response) {
		// A total of 0 reveals the no-result hint; any other total hides it.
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
		// The delete icon stays hidden until a non-empty search has run.
		ed_rightdel.setVisibility(View.GONE);
		popUpKeyBoard();
		tv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_nameright.setVisibility(View.GONE);
				ed_rightdel.setVisibility(View.GONE);
				// Clearing the text fires the text watcher, which clears the list again.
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
		// Looked up after the clear listeners are registered; they read it only when tapped, so
		// this order works.
		tv_nameright = head.findViewById(R.id.tv_nameright);
		tv_nameright.setVisibility(View.GONE);
		ed_name.setEditType(CheckEdit.EditType.Phone);
		ed_name.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter hides the soft keyboard; returning false lets the key still reach default
				// handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) StaffCustomListSearch.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}

				return false;
			}
		});
		ed_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s!=null) {
					String str = s.toString();
					// Numeric input searches only beyond three characters: "138" does nothing,
					// "1380" schedules a search, while non-numeric text such as "Li" schedules one
					// at any length.
					if (Utils.isNumber(str)) {
						if (str.length() > 3) {
							adapter.clear();
							App.dealSearch(new App.searchDelayCallBack(str) {
								@Override
								public void callback(String strsearch) {
									// The keyword is also kept in phone; the list is cleared
									// before reloading page one, and an empty keyword disables
									// pull-to-load instead of searching.
									adapter.addparam("key_word", phone = strsearch);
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
					} else {// 非数字
						adapter.clear();
						// 延迟搜索，strsearch 为当前输入内容
						App.dealSearch(new App.searchDelayCallBack(str) {
							@Override
							public void callback(String strsearch) {
								adapter.addparam("key_word", phone = strsearch);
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
					// Null text just empties the list with no search.
					adapter.clear();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
	}

	private void popUpKeyBoard() {
	}

	public static void startActivity(Context origin) {
		UserDataUtils mInst = UserDataUtils.getInstance();
		// Requires a user record with a non-zero shop id; otherwise a toast asks the user to log
		// in.
		if (mInst != null && mInst.getShop_id() != 0) {
			Intent intent = new Intent(origin, StaffCustomListSearch.class);
			intent.putExtra(StaffCustomListSearch.SHOP_ID, mInst.getShop_id());
			origin.startActivity(intent);
		} else {
			toast("请先登录");
		}
	}
}
