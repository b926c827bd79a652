/*
 * Lets shop staff find one of the shop's customers by typing into a search box in the list header.
 * After a delay, the typed text becomes the key_word of the adapter's /custom/search request, and
 * each result row opens StaffRecordAdd2 for that customer. When a search returns zero rows,
 * callBack shows header prompts that lead to adding the customer (StaffCustomAddStep1, given the
 * last searched text as PHONE) or to StaffItemSel4SingleCost. bindListItem builds the header
 * through initHead and reads shop_id from the intent, and callBack uses header views that only
 * initHead assigns, so the list must be bound before any response arrives.
 */
package cn.oblevio.shop.activity.others;

import cn.oblevio.shop.activity.webview.ShopWebViewActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.LogUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.Panel;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class StaffRecordAdd extends JsonListActivity {

	private View ed_rightdel;
	private View tv_nameright;
	private TextView ed_name;
	private LinearLayout ly_searchgb;
	private TextView tv_del;
	/**
	 * Intent extra key for the shop id. It is read in bindListItem and forwarded to every screen
	 * this activity starts.
	 */
	public static final String SHOP_ID = "SHOP_ID";
	/**
	 * Intent extra key under which a tapped row's custom_id is sent to StaffRecordAdd2.
	 */
	public static final String CUSTOM_ID = "CUSTOM_ID";
	private int shop_id;
	private View head;
	private TextView tv_customerdesc;
	/**
	 * Last search text handed to a delayed search callback. The add-customer buttons pass it on as
	 * the PHONE extra.
	 */
	private String phone;
	private String latitude;
	private String longitude;
	/*
	 * 客户引导界面
	 */
	private View ly_top_headtag;
	private View ly_bottomtv;
	private View ly_bottomly;
	private ImageView iv_shop;
	private ImageView iv_shop_text;

	private Panel leftPanel;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no
	 * StaffRecordAdd is alive.
	 */
	private static StaffRecordAdd instance;

	public static StaffRecordAdd getInstance() {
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
		super.onCreate(savedInstanceState);
		setTitle("新添记录");
		setContentView(R.layout.usr_staff_customeradd);
	}

	@Override
	public void onRefresh() {
		// Once the header exists, a blank search box stops the pull-to-refresh and load-more
		// indicators and returns, so no request is sent with an empty keyword; before the header
		// exists, the refresh goes through to the superclass.
		if (ed_name != null) {
			if (ed_name.getText() == null || ed_name.getText().toString().trim().equals("")) {
				if (getListView() != null) {
					getListView().stopLoadMore();
					getListView().stopRefresh();
				}
				return;
			}
		}
		super.onRefresh();
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		setFirstEnable(false);
		super.bindListItem(adapter, listView);

		// Two pairs of header buttons share targets: addCustomer and tv_addnewcustomer both open
		// StaffCustomAddStep1 with the current phone, and addCustomerRadom and tv_addnewlvcustomer
		// both open StaffItemSel4SingleCost.
		head = getLayoutInflater().inflate(R.layout.usr_staff_customeradd_head_2, null);
		head.findViewById(R.id.addCustomer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), StaffCustomAddStep1.class);
				intent.putExtra("PHONE", phone);
				intent.putExtra(SHOP_ID, shop_id);
				startActivity(intent);
			}
		});
		tv_customerdesc = (TextView) head.findViewById(R.id.tv_customerdesc);
		head.findViewById(R.id.addCustomerRadom).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), StaffItemSel4SingleCost.class);
				intent.putExtra(SHOP_ID, shop_id);
				startActivity(intent);
			}
		});
		head.findViewById(R.id.tv_addnewcustomer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), StaffCustomAddStep1.class);
				intent.putExtra("PHONE", phone);
				intent.putExtra(SHOP_ID, shop_id);
				startActivity(intent);
			}
		});
		head.findViewById(R.id.tv_addnewlvcustomer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), StaffItemSel4SingleCost.class);
				intent.putExtra(SHOP_ID, shop_id);
				startActivity(intent);
			}
		});

		// initHead runs before shop_id is read. Its listeners read the field only when clicked, so
		// they still see the value set below.
		initHead(head);
		listView.addHeaderView(head);

		user_id = UserDataUtils.getInstance().getUser_id();
		// Defaults to 0 when the extra is missing; the static startActivity never sends 0.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);

		// shop_id must be assigned above before it is copied into the request parameters here;
		// key_word starts empty and is replaced by the text watcher.
		adapter.addparam("shop_id", shop_id);// 替换参数
		adapter.addparam("key_word", "");// 替换参数
		adapter.seturl(ConstUrl.get("/custom/search", 6));// 切换地址
		adapter.setmResource(R.layout.usr_staff_customeradd_litem);
		adapter.addField("custom_mobile", R.id.tv_content);
		adapter.addField("img_url2", R.id.norImg, "USER_IMG_TYPE");// 追加url的图片完善地址,从已有字段拷贝
		// custom_name is bound to tv_staff, and each time a row is bound its whole item view gets
		// a click listener for that row's JSON. Returning value unchanged leaves the displayed
		// name as is.
		adapter.addField(new FieldMap("custom_name", R.id.tv_staff) {
			@Override
			public Object fix(View itemV, Integer position, Object value, final Object jobj) {
				final JSONObject object = (JSONObject) jobj;
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						JSONObject jo = (JSONObject) jobj;
						// Sends custom_id, pwd_flag, shop_id and the full row JSON as a string,
						// and also hands a CustomEntity built from the same row to
						// ActivityParamUtils.putParam before starting StaffRecordAdd2.
						Intent intent = new Intent(getApplicationContext(), StaffRecordAdd2.class);
						intent.putExtra(CUSTOM_ID, JSONUtil.getInt(jo, "custom_id"));
						intent.putExtra("PWD_FLAG", JSONUtil.getInt(jo, "pwd_flag"));
						intent.putExtra(SHOP_ID, shop_id);
						intent.putExtra("JOBJ", jo + "");
						CustomEntity customer = new CustomEntity();
						customer.setCustom_id(JSONUtil.getInt(jo, "custom_id"));
						customer.setCustom_mobile(JSONUtil.getString(jo, "custom_mobile"));
						customer.setCustom_name(JSONUtil.getString(jo, "custom_name"));
						customer.setCustom_url(JSONUtil.getString(jo, "custom_url"));
						ActivityParamUtils.putParam(customer);
						startActivity(intent);
					}
				});
				return value;

			}
		});
	}

	@Override
	public void callBack(Response response) {
		LogUtils.log("testnew", response.total + "");
		// ly_bottomtv is hidden on every response. A total of 0 shows the not-found tag and the
		// add prompts, with the description reading the typed text followed by a fixed message;
		// any other total hides both prompt areas.
		ly_bottomtv.setVisibility(View.GONE);
		if (response.total == 0) {
			tv_nameright.setVisibility(View.VISIBLE);
			ly_bottomly.setVisibility(View.VISIBLE);
			ly_top_headtag.setVisibility(View.VISIBLE);
			if (tv_customerdesc != null) {
				tv_customerdesc.setText(ed_name.getText() + "并未录入本店的顾客列表内");
			}
		} else {
			ly_bottomly.setVisibility(View.GONE);
			ly_top_headtag.setVisibility(View.GONE);
		}
		// The header views are updated first; the superclass then handles the same response.
		super.callBack(response);
	}

	private void initHead(View head) {
		ly_top_headtag = head.findViewById(R.id.ly_top_headtag);
		ly_bottomtv = head.findViewById(R.id.ly_bottomtv);
		ly_bottomly = head.findViewById(R.id.ly_bottomly);
		iv_shop = (ImageView) ly_bottomly.findViewById(R.id.iv_shop);
		iv_shop_text = (ImageView) ly_bottomly.findViewById(R.id.iv_shop_text);

		// iv_shop spans the screen width at a 900:450 ratio. For example, width 1080 gives height
		// 1080*450/900 = 540.
		int width = getScreenWidth(getBaseActivity());
		int height = width * 450 / 900;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		iv_shop.setLayoutParams(params);

		// iv_shop_text is the screen width less 100 dp, at an 831:110 ratio. For example, if
		// dip2px gives 300 on a 1080 screen, width2 = 780 and height2 = 780*110/831 = 103 after
		// integer truncation.
		int width2 = getScreenWidth(getBaseActivity()) - dip2px(getBaseActivity(), 100);
		int height2 = width2 * 110 / 831;
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(width2, height2);
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		iv_shop_text.setLayoutParams(params1);

		// The panel and its content and back views are looked up in the activity layout, not in
		// the header.
		leftPanel = (Panel) findViewById(R.id.leftPanel1);
		leftPanel.setOnPanelListener(new Panel.OnPanelListener() {

			@Override
			public void onPanelClosed(Panel panel) {
			}

			@Override
			public void onPanelOpened(Panel panel) {
			}
		});
		findViewById(R.id.ly_panel_content).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Posts the current user_id and shop_id to /staff/get/information with a dialog
				// shown. On success it opens the returned plan_url in ShopWebViewActivity; on
				// failure it does nothing beyond the base callback.
				String url = ConstUrl.get("/staff/get/information", 6);
				DhNet dhNet = getDhNet();
				dhNet.setUrl(url);
				dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
				dhNet.addParam("shop_id", shop_id);
				dhNet.doPostInDialog(new NetCallBack(getActivity()) {

					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if (response.isSuccess()) {
							String url = JSONUtil.getString(response.jSONObj(), "plan_url");
							ShopWebViewActivity.startActivity(getActivity(), url);
						}
					}
				});
			}
		});
		findViewById(R.id.ly_panel_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftPanel.setOpen(false, true);
			}
		});

		tv_del = (TextView) head.findViewById(R.id.tv_del);
		ed_rightdel = head.findViewById(R.id.ed_rightdel);
		ly_searchgb = (LinearLayout) head.findViewById(R.id.ly_searchgb);
		// In this state the search bar is shown and the clear button is hidden until a non-empty
		// search has run.
		ly_searchgb.setVisibility(View.VISIBLE);
		ed_rightdel.setVisibility(View.GONE);
		ly_searchgb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				StaffCustomListSearch.startActivity(getBaseActivity());
			}
		});
		// Both clear controls reset the same way: they hide the not-found mark and the clear
		// button, show the top tag and empty the box. Emptying the box fires the text watcher
		// again.
		tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_nameright.setVisibility(View.GONE);
				ed_rightdel.setVisibility(View.GONE);
				ly_top_headtag.setVisibility(View.VISIBLE);
				ed_name.setText("");
			}
		});
		ed_rightdel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_nameright.setVisibility(View.GONE);
				ed_rightdel.setVisibility(View.GONE);
				ly_top_headtag.setVisibility(View.VISIBLE);
				ed_name.setText("");
			}
		});
		tv_nameright = head.findViewById(R.id.tv_nameright);
		tv_nameright.setVisibility(View.GONE);
		ed_name = (TextView) head.findViewById(R.id.ed_name);

		ed_name.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only Enter is handled, by hiding the soft keyboard. Returning false lets the key
				// event continue to its normal handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) StaffRecordAdd.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(StaffRecordAdd.this.getBaseActivity().getCurrentFocus().getWindowToken(), 2);
				}
				return false;
			}
		});
		ed_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null) {
					String str = s.toString();
					// Digit-only input is searched only after it is longer than three characters.
					// For example, "138" only records phone and clears the list, while "1380"
					// schedules a real search. Non-numeric text is searched at any length.
					if (Utils.isNumber(str)) {
						if (str.length() > 3) {
							adapter.clear();
							// Each change clears the list at once, and App.dealSearch is given the
							// text, a callback and 2000. The callback, not this handler, sets
							// key_word and phone and starts the first page load.
							App.dealSearch(new App.searchDelayCallBack(str) {
								@Override
								public void callback(String strsearch) {
									String str = strsearch;
									adapter.addparam("key_word", phone = str);
									adapter.clear();
									if (!str.equals("")) {
										ed_rightdel.setVisibility(View.VISIBLE);
										adapter.first();
									} else {
										// An empty search string disables pull-to-load instead of
										// requesting a page.
										listView.setPullLoadEnable(false);
									}
									ed_name.requestFocus();
								}
							}, 2000);
						} else {
							adapter.clear();
							App.dealSearch(new App.searchDelayCallBack(str) {
								@Override
								public void callback(String strsearch) {
									phone = strsearch;
									adapter.clear();
								}
							}, 2000);
						}
					} else {
						adapter.clear();
						App.dealSearch(new App.searchDelayCallBack(str) {
							@Override
							public void callback(String strsearch) {
								String str = strsearch;
								adapter.addparam("key_word", phone = str);
								adapter.clear();
								if (!str.equals("")) {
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

	}

	/**
	 * Opens the screen only when user data exists and its shop id is non-zero, passing that id as
	 * SHOP_ID; otherwise it shows a please-log-in toast.
	 */
	public static void startActivity(Activity base) {
		if (UserDataUtils.getInstance() != null) {
			if (UserDataUtils.getInstance().getShop_id() == 0) {
				toast("请先登录");
			} else {
				Intent intent = new Intent(base, StaffRecordAdd.class);
				intent.putExtra(SHOP_ID, UserDataUtils.getInstance().getShop_id());
				base.startActivity(intent);
			}
		} else {
			toast("请先登录");
		}
	}
}
