/*
 * Lets shop staff look up the shop's customers through /custom/search and, from the results, open
 * a customer's record, register a new customer or open the item-selection screen. Typing in the
 * header's field is handed to App.dealSearch. Its callback copies the text into phone and the
 * adapter's key_word parameter and reloads the list, while onRefresh refuses to reload while the
 * field is blank. Each response passes through callBack, which toggles the header's not-found
 * views before the base class binds the rows. The static instance field points at the live
 * activity between onCreate and onDestroy, and shop_id comes from the launching intent, which the
 * static startActivity fills from the logged-in user's data.
 */
package cn.oblevio.shop;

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

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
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
	public static final String CUSTOM_ID = "CUSTOM_ID";

	public static final String SHOP_ID = "SHOP_ID";
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null when no screen is
	 * alive; with two screens open the later one is stored, and the first one's onDestroy still
	 * clears it.
	 */
	private static StaffRecordAdd instance;

	private int shop_id;
	/**
	 * Last text delivered by the search callbacks, passed as PHONE to the new-customer screen, so
	 * it can be a name or a short number as well as a full phone number.
	 */
	private String phone;
	private String latitude;
	private String longitude;

	public static StaffRecordAdd getInstance() {
		return instance;
	}

	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	protected void onCreate(Bundle savedInstanceState) {
		instance = this;
		setBackFinishEnable(false);
		super.onCreate(savedInstanceState);
		setTitle("新添记录");
		setContentView(R.layout.usr_staff_customeradd);

	}

	// 搜到到时候才刷新
	public void onRefresh() {
		// A blank or whitespace-only query only stops the refresh and load-more indicators without
		// sending a request; before initHead has assigned ed_name, the base refresh runs instead.
		if (ed_name != null
				&& (ed_name.getText() == null || ed_name.getText().toString()
						.trim().equals(""))) {
			if (getListView() != null) {
				getListView().stopLoadMore();
				getListView().stopRefresh();
			}
		} else {
			super.onRefresh();
		}

	}

	private LinearLayout ly_searchgb;
	private TextView tv_del;
	private TextView ed_name;
	private View ed_rightdel;
	private View tv_nameright;
	private View head;
	private View ly_bottomtv;
	private View ly_bottomly;
	private ImageView iv_shop;
	private ImageView iv_shop_text;
	private TextView tv_customerdesc;

	private View ly_top_headtag;

	protected void bindListItem(JsonAdapter jsonAdapter, XListView aListView) {
		setFirstEnable(false);
		super.bindListItem(jsonAdapter, aListView);
		head = getLayoutInflater().inflate(
				R.layout.usr_staff_customeradd_head_2, null);
		// Both new-customer targets (this button and tv_addnewcustomer) pass phone and shop_id,
		// and both item-selection targets pass shop_id only.
		head.findViewById(R.id.addCustomer).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// phone and shop_id are read when the click happens, so the handler sends
						// the shop_id assigned further down and the latest search text.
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
						Intent intent = new Intent(getApplicationContext(),
								StaffItemSel4SingleCost.class);
						intent.putExtra("SHOP_ID", shop_id);
						startActivity(intent);
					}
				});
		head.findViewById(R.id.tv_addnewcustomer).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								StaffCustomAddStep1.class);
						intent.putExtra("PHONE", phone);
						intent.putExtra("SHOP_ID", shop_id);
						startActivity(intent);
					}
				});
		head.findViewById(R.id.tv_addnewlvcustomer).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								StaffItemSel4SingleCost.class);
						intent.putExtra("SHOP_ID", shop_id);
						startActivity(intent);
					}
				});
		// initHead runs before the header is attached, so its views and listeners exist before the
		// list can show it.
		initHead(head);

		aListView.addHeaderView(head);
		user_id = UserDataUtils.getInstance().getUser_id();

		// Defaults to 0 when the intent has no SHOP_ID; the static startActivity only launches
		// with a non-zero id.
		shop_id = getIntent().getIntExtra(StaffRecordAdd.SHOP_ID, 0);
		jsonAdapter.addparam("shop_id", shop_id);
		// Starts with an empty keyword; each search callback replaces it with the typed text
		// before reloading.
		jsonAdapter.addparam("key_word", "");

		jsonAdapter
				.seturl(ConstUrl.get("/custom/search", ConstUrl.TYPE.SHOP_CLIENT));
		jsonAdapter.setmResource(R.layout.usr_staff_customeradd_litem);
		jsonAdapter.addField("custom_mobile", R.id.tv_content);

		jsonAdapter.addField("img_url2", R.id.norImg, "USER_IMG_TYPE");

		// Besides binding the name, this makes the whole row clickable; returning propertyV
		// unchanged keeps the name as the displayed value.
		jsonAdapter.addField(new FieldMap("custom_name", R.id.tv_staff) {
			public Object fix(final View itemV, final Integer position,
					final Object propertyV, final Object jobj) {
				JSONObject object = (JSONObject) jobj;
				itemV.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						JSONObject jo = (JSONObject) jobj;
						Intent intent = new Intent(getApplicationContext(),
								StaffRecordAdd2.class);
						// The row is sent both as separate custom_id and pwd_flag ints and,
						// through string concatenation, as its full JSON text under JOBJ.
						intent.putExtra("CUSTOM_ID", JSONUtil.getInt(jo,
								"custom_id"));
						intent.putExtra("PWD_FLAG",
								JSONUtil.getInt(jo, "pwd_flag"));
						intent.putExtra("SHOP_ID", shop_id);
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
		LogUtils.log("testnew", json.total + "");
		// ly_bottomtv is hidden on every response; the remaining views depend on whether any
		// customer matched.
		ly_bottomtv.setVisibility(View.GONE);
		// An empty result shows the not-found views and a message made of the field text plus a
		// fixed suffix, e.g. typing 13800000000 shows that number followed by the suffix.
		if (json.total == 0) {
			tv_nameright.setVisibility(View.VISIBLE);
			ly_bottomly.setVisibility(View.VISIBLE);
			ly_top_headtag.setVisibility(View.VISIBLE);
			if (tv_customerdesc != null) {
				tv_customerdesc.setText(ed_name.getText()
						+ "并未录入本店的顾客列表内");
			}
		} else {
			ly_bottomly.setVisibility(View.GONE);
			ly_top_headtag.setVisibility(View.GONE);
		}

		// Header views change before the base class handles the response and binds the rows.
		super.callBack(json);

	}

	private Panel leftPanel;

	/**
	 * Looks up and wires the header views and the side panel; the fields it stores are read later
	 * by callBack and the click handlers.
	 */
	private void initHead(View view2) {
		ly_top_headtag = view2.findViewById(R.id.ly_top_headtag);
		ly_bottomtv = view2.findViewById(R.id.ly_bottomtv);
		ly_bottomly = view2.findViewById(R.id.ly_bottomly);

		iv_shop = (ImageView) ly_bottomly.findViewById(R.id.iv_shop);
		iv_shop_text = (ImageView) ly_bottomly.findViewById(R.id.iv_shop_text);
		// The banner takes the full screen width with a 450:900 height ratio, e.g. a 1080 px wide
		// screen gives 1080 x 540.
		int shopwidth = getScreenWidth(getBaseActivity());
		int wintv = shopwidth * 450 / 900;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(shopwidth, wintv);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		iv_shop.setLayoutParams(layoutParams);
		// The caption image is 100 dp narrower than the screen with a 110:831 ratio; at 3x density
		// a 1080 px screen gives 780 px wide and 780 * 110 / 831 = 103 px tall after integer
		// division.
		shopwidth = getScreenWidth(getBaseActivity()) - dip2px(getBaseActivity(), 100);
		wintv = shopwidth * 110/831;
		layoutParams = new LinearLayout.LayoutParams(shopwidth, wintv);
		iv_shop_text.setLayoutParams(layoutParams);

		// The panel and its content and back views come from the activity's own layout, not from
		// the header.
		leftPanel = (Panel) findViewById(R.id.leftPanel1);
		leftPanel.setOnPanelListener(new Panel.OnPanelListener() {
			@Override
			public void onPanelOpened(Panel panel) {

			}

			@Override
			public void onPanelClosed(Panel panel) {

			}
		});
		// Posts user_id and shop_id with a progress dialog; only a successful reply opens its
		// plan_url in ShopWeb, and any other reply gets only what NetCallBack.doInUI does.
		findViewById(R.id.ly_panel_content).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						String url = ConstUrl.get("/staff/get/information",
								ConstUrl.TYPE.SHOP_CLIENT);
						DhNet dhNet = getDhNet();
						dhNet.setUrl(url);
						dhNet.addParam("user_id", UserDataUtils.getInstance()
								.getUser_id());
						dhNet.addParam("shop_id", shop_id);
						dhNet.doPostInDialog(new NetCallBack(getActivity()) {
							@Override
							public void doInUI(Response response,
									Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
									String url = JSONUtil.getString(
											response.jSONObj(), "plan_url");

									ShopWeb.startActivity(StaffRecordAdd.this.getActivity(), url);
								}
							}
						});

					}
				});

		findViewById(R.id.ly_panel_back).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						leftPanel.setOpen(false, true);

					}
				});

		tv_del = (TextView) view2.findViewById(R.id.tv_del);
		ed_rightdel = view2.findViewById(R.id.ed_rightdel);
		ly_searchgb = (LinearLayout) view2.findViewById(R.id.ly_searchgb);
		// The search bar is shown, but tapping it opens the separate StaffCustomListSearch screen.
		ly_searchgb.setVisibility(View.VISIBLE);
		ed_rightdel.setVisibility(View.GONE);
		ly_searchgb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				StaffCustomListSearch.startActivity(getBaseActivity());

			}
		});

		// setText("") fires the TextWatcher below, which clears the list at once; tv_nameright and
		// ed_name are assigned further down but are only read when tapped.
		tv_del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tv_nameright.setVisibility(View.GONE);
				ed_rightdel.setVisibility(View.GONE);
				ly_top_headtag.setVisibility(View.VISIBLE);
				ed_name.setText("");
			}
		});
		ed_rightdel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tv_nameright.setVisibility(View.GONE);
				ed_rightdel.setVisibility(View.GONE);
				ly_top_headtag.setVisibility(View.VISIBLE);
				ed_name.setText("");
			}
		});
		tv_nameright = view2.findViewById(R.id.tv_nameright);
		tv_nameright.setVisibility(View.GONE);
		ed_name = (TextView) view2.findViewById(R.id.ed_name);
		// 回车时隐藏键盘
		ed_name.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Hides the soft keyboard on Enter; returning false lets the key event go on to
				// the view's default handling.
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
			public void onTextChanged(CharSequence sequence, int i, int j, int k) {
				// Every branch clears the adapter at once, then hands the captured text and a 2000
				// delay to App.dealSearch, whose callback does the rest.
				if (sequence != null) {
					final String sequence_str = sequence.toString();

					// Digits start a search only after more than 3 characters, and shorter numbers
					// only clear the list. Other text searches at any length.
					if (Utils.isNumber(sequence_str)) {
						// 数字的时候
						if (sequence_str.length() > 3) {
							adapter.clear();
							App.dealSearch(
									new App.searchDelayCallBack(sequence_str) {
										// Stores the text as phone and key_word, loads the first
										// page only for non-empty text and otherwise turns off
										// load-more, then returns focus to the field.
										public void callback(String sequence) {
											String str = sequence;
											phone = str;
											adapter.addparam("key_word", str);
											adapter.clear();
											if (!str.equals("")) {
												ed_rightdel
														.setVisibility(View.VISIBLE);
												adapter.first();
											} else {
												listView.setPullLoadEnable(false);

											}
											ed_name.requestFocus();

										}

									}, 2000);
						} else {
							// phone still follows the short digits here, so the add buttons
							// receive them even though no search ran, and key_word keeps its
							// previous value.
							adapter.clear();
							App.dealSearch(
									new App.searchDelayCallBack(sequence_str) {
										public void callback(String sequence) {
											phone = sequence;
											adapter.clear();
										}
									}, 2000);
						}
					} else {
						adapter.clear();
						App.dealSearch(
								new App.searchDelayCallBack(sequence_str) {
									public void callback(String sequence) {
										String str = sequence;
										phone = str;
										adapter.addparam("key_word", str);
										adapter.clear();
										if (!str.equals("")) {
											ed_rightdel
													.setVisibility(View.VISIBLE);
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
			public void beforeTextChanged(CharSequence sequence, int i, int j,
					int k) {

			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});

	}
	/**
	 * Launches only when user data exists and its shop id is non-zero, passing that id as SHOP_ID;
	 * otherwise shows a log-in-first toast and starts nothing.
	 */
	public static void startActivity(final Activity base) {
		if (UserDataUtils.getInstance() != null) {
			if(UserDataUtils.getInstance().getShop_id()==0){
				toast("请先登录");
			}else{
				Intent intent = new Intent(base, StaffRecordAdd.class);
				intent.putExtra(StaffRecordAdd.SHOP_ID, UserDataUtils
						.getInstance().getShop_id());
				base.startActivity(intent);
			}
		} else {
			toast("请先登录");
		}
	}
}
