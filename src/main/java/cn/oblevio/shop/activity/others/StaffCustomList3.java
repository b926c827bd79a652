/*
 * Shows a shop's customer list as a paged list filled by the JsonAdapter from the custom list
 * request, with a count header and an empty-list notice. The list can be narrowed in several ways.
 * Three bottom sort buttons set the sort key and direction. A time-range checkbox row sits under
 * the second button. A right-hand drawer holds customer-type and "not arrived for N days"
 * checkboxes, plus a grid of customer levels that is fetched separately. Each control writes its
 * values into shared fields (custom_type, arrive_day, day, sort, sort_type, time, condition) and
 * into the adapter's request params, then reloads from the first page. A search mode swaps the
 * header, sends all filters as 0 and sends typed key words after a delay, and closeSearch puts the
 * saved filters back.
 */
package cn.oblevio.shop.activity.others;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.workbench.cusManager.CusLevelInfo;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.adapter.cusManager.CusLevelAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.mvp.view.SearchLogActivity;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffCustomList3 extends JsonListActivity {
	// ---activity页面跳转
	public static final String SHOP_ID = "SHOP_ID";
	// 从主页面传回 区分是从哪个接口进来的
	private int fromType;
	/**
	 * Shop id from the intent extra, 0 when absent; sent as shop_id with both the customer list
	 * and the level list requests.
	 */
	private int shop_id;
	/**
	 * Months of the time-range filter (12, 6, 3 or 1, or 0 for no limit), sent as the "day" param.
	 */
	private int day = 0;
	/**
	 * Starts as "customId", which row binding treats like total money; the sort buttons replace it
	 * with totalMoney, comeTimes or highestConsumption.
	 */
	private String sort = "customId";
	/**
	 * 0 for descending and 1 for ascending, as MbtOnClickListener sets it.
	 */
	private int sort_type = 0;
	/**
	 * Button states use 0 for idle, 1 for descending and 2 for ascending. After any sort click
	 * only the clicked button's state is nonzero.
	 */
	private int m_bt1_state = 0;
	private int m_bt2_state = 0;
	private int m_bt3_state = 0;
	private int custom_type = 0;// 顾客类型 0 无查询 1:卡未消耗完 2:无卡 3:欠款 5:卡已耗完 6:近7日生日 7:今日增客
	/**
	 * Days-not-arrived filter: 30, 90, 180 or 360 from the drawer, otherwise 0.
	 */
	private int arrive_day = 0;
	private String time = "";// 时间范围
	/**
	 * Row caption format with one %s for the sort value; row binding prefixes it with time.
	 */
	private String condition = "累计消费%s元";
	private DrawerLayout m_drawer;
	private LinearLayout ll_show_text;
	private LinearLayout m_bt1, m_bt2, m_bt3, m_group1;

	private View ly_act_center, ly_act_left, ly_add_right;// 搜索,头左按钮,头右按钮
	private View action_btn_delete, action_btn_cancle;// 删除,取消按钮
	private ImageView m_bt1_img, m_bt2_img, m_bt3_img;// 升降图片
	private TextView m_bt1_text, m_bt2_text, m_bt3_text, m_bt4;
	private TextView custom_text, custom_digit;// 顾客类型名称,顾客数量

	private CheckBox m_rb1, m_rb2, m_rb3, m_rb4, m_rb5;
	private View m_rb6;
	private CheckBox d_rbt1, d_rbt2, d_rbt3, d_rbt4, d_rbt5, d_rbt6, d_rbt7,
			d_rbt8, d_rbt9, d_rbt10,d_rbt12;
	private View list_text;
	private EditText action_et_search;// 搜索输入框
	private View action_bar1, action_bar2;// 搜索头部
	private View ll_condition, search_bar;// 底部分布局,搜索时找不到顾客布局
	/**
	 * Holds only the five time-range boxes; m_rb6 is not a CheckBox and is kept out.
	 */
	private ArrayList<CheckBox> checkBoxes;
	private InputMethodManager imm;// 软键盘管理

	private GridView gvLevel;
	private LinearLayout layoutLevel;
	private CusLevelAdapter cusLevelAdapter;
	/**
	 * Every drawer checkbox, filled in setListener. closeSearch uses it to tell whether the level
	 * grid is the active drawer filter.
	 */
	private ArrayList<CheckBox> allCheckBoxes = new ArrayList<CheckBox>();
	
	@Override
	protected void onRestart() {
		// Each return to this screen, for example back from adding a customer or from a detail
		// page, clears the rows and reloads the first page with the current params.
		super.onRestart();
		adapter.clear();
		adapter.first();
	}

	// 获取底部checkBoxed状态
	private boolean isAllbox() {
		// Returns true only when none of the five time-range boxes is checked. An empty list also
		// gives true.
		boolean b = true;
		for (CheckBox cb : checkBoxes) {
			boolean ischecked = cb.isChecked();
			if (ischecked) {
				b = false;
				break;
			}
		}
		return b;
	}

	// 关闭checkBox
	private void closeBox(int id) {
		// Unchecks every box except the one with the given id. Each uncheck fires
		// MyOnCheckedChangeListener, which reloads the list.
		for (CheckBox cb : checkBoxes) {
			if (id != cb.getId()) {
				cb.setChecked(false);
			}
		}
	}

	/**
	 * 綁定各種字段
	 */
	private void bindViews() {
		list_text = findViewById(R.id.list_text);
		action_bar1 = findViewById(R.id.action_bar1);// 正常顯示
		ly_act_left = action_bar1.findViewById(R.id.ly_act_left);// 左按鈕
		ly_add_right = action_bar1.findViewById(R.id.ly_add_right);// 右按鈕
		action_bar2 = findViewById(R.id.action_bar2);// 搜索顯示
		action_et_search = (EditText) action_bar2
				.findViewById(R.id.action_et_search);// 搜索輸入框
		action_btn_delete = action_bar2.findViewById(R.id.action_btn_delete);
		action_btn_cancle = action_bar2.findViewById(R.id.action_btn_cancle);
		ly_act_center = action_bar1.findViewById(R.id.ly_act_center);
		custom_text = (TextView) findViewById(R.id.custom_text);
		custom_digit = (TextView) findViewById(R.id.custom_digit);

		m_drawer = (DrawerLayout) findViewById(R.id.m_drawer);
		ll_condition = findViewById(R.id.ll_condition);
		m_bt1 = (LinearLayout) findViewById(R.id.m_bt1);
		m_bt1_text = (TextView) findViewById(R.id.m_bt1_text);
		m_bt1_img = (ImageView) findViewById(R.id.m_bt1_img);
		m_bt2 = (LinearLayout) findViewById(R.id.m_bt2);
		m_bt2_text = (TextView) findViewById(R.id.m_bt2_text);
		m_bt2_img = (ImageView) findViewById(R.id.m_bt2_img);
		m_bt3 = (LinearLayout) findViewById(R.id.m_bt3);
		m_bt3_text = (TextView) findViewById(R.id.m_bt3_text);
		m_bt3_img = (ImageView) findViewById(R.id.m_bt3_img);
		m_bt4 = (TextView) findViewById(R.id.m_bt4);

		m_group1 = (LinearLayout) findViewById(R.id.m_group1);
		m_rb1 = (CheckBox) findViewById(R.id.m_rb1);
		m_rb2 = (CheckBox) findViewById(R.id.m_rb2);
		m_rb3 = (CheckBox) findViewById(R.id.m_rb3);
		m_rb4 = (CheckBox) findViewById(R.id.m_rb4);
		m_rb5 = (CheckBox) findViewById(R.id.m_rb5);
		m_rb6 = findViewById(R.id.m_rb6);

		checkBoxes = new ArrayList<>();
		checkBoxes.add(m_rb1);
		checkBoxes.add(m_rb2);
		checkBoxes.add(m_rb3);
		checkBoxes.add(m_rb4);
		checkBoxes.add(m_rb5);

		d_rbt1 = (CheckBox) findViewById(R.id.d_rbt1);
		d_rbt2 = (CheckBox) findViewById(R.id.d_rbt2);
		d_rbt3 = (CheckBox) findViewById(R.id.d_rbt3);
		d_rbt4 = (CheckBox) findViewById(R.id.d_rbt4);
		d_rbt5 = (CheckBox) findViewById(R.id.d_rbt5);
		d_rbt6 = (CheckBox) findViewById(R.id.d_rbt6);
		d_rbt7 = (CheckBox) findViewById(R.id.d_rbt7);
		d_rbt8 = (CheckBox) findViewById(R.id.d_rbt8);
		d_rbt9 = (CheckBox) findViewById(R.id.d_rbt9);
		d_rbt10 = (CheckBox) findViewById(R.id.d_rbt10);

		d_rbt12 = (CheckBox) findViewById(R.id.d_rbt12);
		
		ll_show_text = (LinearLayout) findViewById(R.id.ll_show_text);
		search_bar = findViewById(R.id.search_bar);
		
		// The preselected box must match custom_type as set in onCreate: 7 goes with d_rbt12 and 0
		// goes with d_rbt6. setChecked does not run the boxes' click listeners.
		if(fromType == 1){//主页面进入的跳转来的
			d_rbt12.setChecked(true);
			custom_text.setText("今日增客");
		}else{
			d_rbt6.setChecked(true);
		}
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		isTitleEnable(false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fromType has to be read before bindViews, which uses it to pick the preselected drawer
		// box.
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);// 店铺ID
		fromType = getIntent().getIntExtra("fromType", 0);
		
		if(fromType == 1){//主页面进入的跳转来的
			custom_type = 7;
		}else{
			custom_type = 0;
		}
		
		// The layout must be set before bindViews looks up views, and setListener needs the views
		// bindViews stored.
		setContentView(R.layout.staffcustomlist_layout);
		bindViews();
		setListener();
		
		initLevelView();
	}

	private void setListener() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Tapping the "no customer found" bar opens the search log screen and leaves search mode
		// here.
		search_bar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SearchLogActivity.startActivity(StaffCustomList3.this);
				closeSearch();
			}
		});
		// 键盘搜索监听
		action_et_search
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Search, done and enter-down only hide the keyboard and consume the
						// event. The query itself is sent by MyTextWatcher.
						boolean handled = false;
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| actionId == EditorInfo.IME_ACTION_DONE
								|| (event != null
										&& KeyEvent.KEYCODE_ENTER == event
												.getKeyCode() && event
										.getAction() == KeyEvent.ACTION_DOWN)) {
							// 隐藏软键盘
							imm.hideSoftInputFromWindow(
									action_et_search.getWindowToken(), 0);
							handled = true;
						}
						return handled;
					}
				});
		m_bt4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opening the drawer applies nothing by itself; filters take effect in
				// MyDrawerListener.onDrawerClosed.
				m_drawer.openDrawer(Gravity.END);
			}
		});

		// The same list is shared by every dRadioOnClickListener for mutual exclusion, and it is
		// copied into allCheckBoxes.
		ArrayList<CheckBox> list = new ArrayList<CheckBox>();
		list.add(d_rbt1);
		list.add(d_rbt2);
		list.add(d_rbt3);
		list.add(d_rbt4);
		list.add(d_rbt5);
		list.add(d_rbt6);
		list.add(d_rbt7);
		list.add(d_rbt8);
		list.add(d_rbt9);
		list.add(d_rbt10);
		list.add(d_rbt12);
		allCheckBoxes.addAll(list);
		for (CheckBox cb : list) {
			cb.setOnClickListener(new dRadioOnClickListener(list));
		}

		m_drawer.setDrawerListener(new MyDrawerListener());
		// The time-range row starts hidden and is shown only while the second sort button is
		// active.
		m_group1.setVisibility(View.GONE);
		m_rb1.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		m_rb2.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		m_rb3.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		m_rb4.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		m_rb5.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		// m_rb6 just hides the time-range row and leaves day and the checked boxes as they are.
		m_rb6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m_group1.setVisibility(View.GONE);
			}
		});
		m_bt1.setOnClickListener(new MbtOnClickListener());
		m_bt2.setOnClickListener(new MbtOnClickListener());
		m_bt3.setOnClickListener(new MbtOnClickListener());

		ly_act_center.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				search_bar.setVisibility(View.VISIBLE);
				// 隐藏筛选条件//默认状态
				ll_condition.setVisibility(View.GONE);
				m_group1.setVisibility(View.GONE);
				// 显示搜索头部
				action_bar2.setVisibility(View.VISIBLE);
				// 隐藏默认头部
				action_bar1.setVisibility(View.GONE);
				// 弹出软键盘
				action_et_search.setFocusable(true);
				action_et_search.setFocusableInTouchMode(true);
				action_et_search.requestFocus();
				imm.showSoftInput(action_et_search, 2);
				ll_show_text.setVisibility(View.GONE);
				// Search mode lists all customers: custom_type, arrive_day and day are sent as 0,
				// the level filter is dropped, and closeSearch restores the fields.
				adapter.addparam("custom_type", 0);
				adapter.addparam("arrive_day", 0);
				adapter.addparam("day", 0);
				adapter.getparams().remove("custom_level_id");
				adapter.clear();
				adapter.first();
			}
		});

		ly_act_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ly_add_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the add-customer right a toast is shown; otherwise the add flow starts
				// with this shop id.
				if (!RightsCentre.getInstance().IsAddCustomer()) {
					BaseActivity.toast(getResources().getString(R.string.limits_text));
				} else {
					Intent intent = new Intent(getApplicationContext(),
							StaffCustomAddStep1.class);
					intent.putExtra("SHOP_ID", shop_id);
					startActivity(intent);
				}
			}
		});

		action_et_search.addTextChangedListener(new MyTextWatcher());
		action_btn_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				closeSearch();
			}
		});
		// Clearing the text runs MyTextWatcher with "", which hides this button and schedules a
		// search with empty key words.
		action_btn_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				action_et_search.setText("");
			}
		});
	}

	/**
	 * 关闭搜索状态
	 */
	private void closeSearch() {
		ll_condition.setVisibility(View.VISIBLE);
		// The time-range row comes back only if the second sort button is still active.
		m_group1.setVisibility(m_bt2_state != 0 ? View.VISIBLE : View.GONE);
		search_bar.setVisibility(View.GONE);
		// 默认状态
		action_bar2.setVisibility(View.GONE);
		action_bar1.setVisibility(View.VISIBLE);
		// Setting "" also fires MyTextWatcher, so a delayed reload with empty key words follows.
		action_et_search.setText("");
		adapter.clear();
		adapter.first();
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(action_et_search.getWindowToken(), 0);// 远程隐藏软键盘
		ll_show_text.setVisibility(View.VISIBLE);
		adapter.addparam("custom_type", custom_type);
		adapter.addparam("arrive_day", arrive_day);
		adapter.addparam("day", day);
		// Choosing a level unchecks every drawer box, so "no box checked" means the level grid is
		// the active filter. In that case curLevelId is sent again; otherwise the level param
		// stays removed.
		boolean levelActive = true;
		for (CheckBox cb : allCheckBoxes) {
			if (cb.isChecked()) {
				levelActive = false;
			}
		}
		if (levelActive) {
			adapter.addparam("custom_level_id", curLevelId);
		}
		// This reload is the one that uses the restored custom_type, arrive_day, day and level
		// params.
		adapter.clear();
		adapter.first();
	}

	/**
	 * 1:降序 2：升序 0:默认顺序
	 * 
	 * @param state
	 * @param textView
	 * @param img
	 */
	private void buttonOnoff(int state, TextView textView, ImageView img) {
		// Colours the label and swaps the arrow icon for the given state. States 1 and 2 share the
		// highlight colour but use different icons; any other value changes nothing.
		switch (state) {
		case 0:
			textView.setTextColor(Color.parseColor("#BEBEBE"));
			img.setImageDrawable(getResources().getDrawable(R.drawable.icon0));
			break;
		case 1:
			textView.setTextColor(Color.parseColor("#FFDB59A1"));
			img.setImageDrawable(getResources().getDrawable(R.drawable.icon1));
			break;
		case 2:
			textView.setTextColor(Color.parseColor("#FFDB59A1"));
			img.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_favorite));
			break;
		}
	}

	/**
	 * 
	 * @param baseActivity
	 *            跳转起始页面
	 * @param fromType
	 *            区分从哪个入口跳转过来 0:从顾客总览进入 1：主页面总共顾客跳转过来
	 */
	public static void startActivity(Activity baseActivity, int fromType) {
		// 判断是否登陆
		if (UserDataUtils.getInstance() != null) {
			// 没有选择店铺
			if (UserDataUtils.getInstance().getShop_id() == 0) {
				// Reached when user data exists but no shop id is set. The same toast is shown
				// when there is no user data at all.
				toast("请先登录");
			} else {// 已选择店铺
				// 跳转到顾客列表
				Intent intent = new Intent(baseActivity, StaffCustomList3.class);
				// The shop id comes from the current user data, not from the caller.
				intent.putExtra(SHOP_ID, UserDataUtils.getInstance()
						.getShop_id());
				intent.putExtra("fromType", fromType);
				baseActivity.startActivity(intent);
			}
		} else {
			toast("请先登录");
		}
	}

	@Override
	public void onBackPressed() {
		backItemClick();
	}

	@Override
	public void backItemClick() {
		// Back first closes an open drawer, which runs onDrawerClosed and reloads. Only when the
		// drawer is shut does back leave the screen.
		if (m_drawer.isDrawerOpen(Gravity.END)) {
			m_drawer.closeDrawers();
		} else {
			super.backItemClick();
		}
	}

	@Override
	public void callBack(Response response) {
		super.callBack(response);
		JSONObject jsonObject = response.jSON();
		// If totalCount is missing, the JSONException is printed and 0 is kept, so the header
		// shows "0名" and the empty-list notice appears.
		int totalCount = 0;
		try {
			totalCount = jsonObject.getInt("totalCount");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		custom_digit.setText(String.format("%d名", totalCount));
		list_text.setVisibility(totalCount == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		// Starting params come from the fields as onCreate left them, for example custom_type 7
		// when fromType is 1. custom_level_id is only added later by the level grid, the drawer or
		// closeSearch.
		adapter.seturl(ConstUrl.get("/custom/list", 6));
		adapter.addparam("shop_id", shop_id);
		adapter.addparam("custom_type", custom_type);
		adapter.addparam("day", day);
		adapter.addparam("arrive_day", arrive_day);
		adapter.addparam("key_words", "");
		adapter.addparam("sort", sort);
		adapter.addparam("sort_type", sort_type);

		adapter.setmResource(R.layout.usr_staff_customlist_litem);
		// Bound to custom_name. fix sets the row's other views from the same JSON object and
		// returns the value unchanged.
		adapter.addField(new FieldMap("custom_name", R.id.tv_staff) {
			@Override
			public Object fix(final View itemV, Integer currentIndex,
					Object object, final Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				int is_birthday = JSONUtil.getInt(jo, "is_birthday");
				// The cake icon shows for any nonzero is_birthday.
				if (is_birthday == 0) {
					itemV.findViewById(R.id.cake).setVisibility(View.GONE);
				} else {
					itemV.findViewById(R.id.cake).setVisibility(View.VISIBLE);
				}

				String custom_mobile = JSONUtil.getString(jo, "custom_mobile");
				// The phone view is hidden when the number is null or empty, but its text is set
				// either way.
				if (custom_mobile == null || "".equals(custom_mobile)) {
					itemV.findViewById(R.id.tv_phone).setVisibility(View.GONE);
				} else {
					itemV.findViewById(R.id.tv_phone).setVisibility(
							View.VISIBLE);
				}
				((TextView) itemV.findViewById(R.id.tv_phone))
						.setText(JSONUtil.getString(jo, "custom_mobile"));

				String customMemberId = JSONUtil.getString(jo,
						"custom_member_id");
				// The member-id row is hidden when the id is null or empty, and its text is only
				// set when it is shown.
				if (customMemberId == null || "".equals(customMemberId)) {
					itemV.findViewById(R.id.ll_member_id).setVisibility(
							View.GONE);
				} else {
					itemV.findViewById(R.id.ll_member_id).setVisibility(
							View.VISIBLE);
					((TextView) itemV.findViewById(R.id.tv_member_id))
							.setText(customMemberId);
				}

				Float custom_total_money = JSONUtil.getFloat(jo,
						"custom_total_money");
				Float consume_money_max = (JSONUtil.getFloat(jo,
						"consume_money_max"));
				// Despite its name, this holds come_times, the visit count shown for the comeTimes
				// sort.
				int actually_paid = JSONUtil.getInt(jo, "come_times");
				String sCustom_total_money = Utils.moneyToDecimal(custom_total_money
						+ "");
				String sConsume_money_max = Utils.moneyToDecimal(consume_money_max
						+ "");
				// The caption value follows the sort: customId and totalMoney show total money,
				// comeTimes shows visits, highestConsumption shows the single highest spend, and
				// any other key keeps "0". For example, with sort comeTimes, time "近半年" and
				// come_times 4, the caption reads "近半年累计到店4次".
				String sortValue = "0";
				if("customId".equals(sort)){
					sortValue = sCustom_total_money;
				}else if("comeTimes".equals(sort)){
					sortValue = actually_paid+"";
				}else if("highestConsumption".equals(sort)){
					sortValue = sConsume_money_max+"";
				}else if("totalMoney".equals(sort)){
					sortValue = sCustom_total_money+"";
				}
				
				((TextView) itemV.findViewById(R.id.tv_date)).setText(String.format(time + condition,sortValue));

				itemV.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// custom_id is read from the row's JSON at tap time. The keyboard is
						// hidden because the tap may come from search mode.
						int custom_id = JSONUtil.getInt(jo, "custom_id");

						StaffCustomListDetail
								.startActivity(StaffCustomList3.this, custom_id);
						// 隐藏软键盘
						imm.hideSoftInputFromWindow(
								action_et_search.getWindowToken(), 0);// 远程隐藏软键盘
					}
				});
				return object;
			}
		});
	}

	private class MyOnCheckedChangeListener implements OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttomView, boolean isCheck) {
			// On check, the box sets the months and the caption prefix; m_rb1 means no limit. For
			// example, checking m_rb3 while m_rb2 is checked sets day 6 and "近半年". closeBox then
			// unchecks m_rb2, which re-enters this method with isCheck false. isAllbox is false
			// there because m_rb3 is still checked, so day stays 6.
			int id = buttomView.getId();
			if (isCheck) {
				if (id == m_rb1.getId()) {
					day = 0;
					time = "";
				} else if (id == m_rb2.getId()) {
					// 数据库 近一年
					day = 12;
					time = "近一年";
				} else if (id == m_rb3.getId()) {
					// 数据其 近半年
					day = 6;
					time = "近半年";
				} else if (id == m_rb4.getId()) {
					// 数据库 近三个月
					day = 3;
					time = "近三个月";
				} else if (id == m_rb5.getId()) {
					// 数据库 近一个月
					day = 1;
					time = "近一个月";
				}
				closeBox(id);
			} else {
				// day is reset only when the last checked box is unchecked, so unchecking a box as
				// part of a switch keeps the new value.
				if (isAllbox()) {
					day = 0;
					time = "";
				}
			}
			// Every change reloads, including each nested uncheck from closeBox.
			adapter.addparam("day", day);
			adapter.clear();
			adapter.first();

		}
	}

	private class MyTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The adapter is cleared at once, while key_words is set and the list reloaded only in
			// the delayed callback; the search text is handed to App.dealSearch with a delay of
			// 300. An empty string still searches, with empty key words.
			if (s != null) {
				action_btn_delete.setVisibility(View.VISIBLE);
				final String str = s.toString();
				if ("".equals(str)) {
					action_btn_delete.setVisibility(View.GONE);
				}
				adapter.clear();
				App.dealSearch(new App.searchDelayCallBack(str) {

					@Override
					public void callback(String strsearch) {
						adapter.addparam("key_words", strsearch);
						adapter.clear();
						adapter.first();
					}
				}, 300);

			} else {
				action_btn_delete.setVisibility(View.GONE);
				adapter.clear();
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	private class MyDrawerListener implements DrawerListener {
		@Override
		public void onDrawerSlide(View arg0, float arg1) {
		}

		@Override
		public void onDrawerOpened(View arg0) {

		}

		@Override
		public void onDrawerClosed(View arg0) {
			// The level param is dropped first and is only put back in the final branch. The first
			// checked box in this fixed order wins, and d_rbt12 is tested before d_rbt6.
			adapter.getparams().remove("custom_level_id");
			if (d_rbt1.isChecked()) {
				custom_type = 3;
				arrive_day = 0;
				custom_text.setText("欠款顾客");
			} else if (d_rbt2.isChecked()) {
				custom_type = 1;
				arrive_day = 0;
				custom_text.setText("卡未消耗完顾客");
			} else if (d_rbt3.isChecked()) {
				custom_type = 5;
				arrive_day = 0;
				custom_text.setText("卡已耗完顾客");
			} else if (d_rbt4.isChecked()) {
				custom_type = 2;
				arrive_day = 0;
				custom_text.setText("无卡顾客");
			} else if (d_rbt5.isChecked()) {
				/** 近7日生日顾客 */
				custom_type = 6;
				arrive_day = 0;
				custom_text.setText("近七天过生日的顾客");
			}else if (d_rbt12.isChecked()) {
				/** 今日增客 */
				custom_type = 7;
				arrive_day = 0;
				custom_text.setText("今日增客");
			} else if (d_rbt6.isChecked()) {
				arrive_day = 0;
				custom_type = 0;
				custom_text.setText("顾客共");
			} else if (d_rbt7.isChecked()) {
				arrive_day = 30;
				custom_type = 0;
				custom_text.setText("一月未到店顾客");
			} else if (d_rbt8.isChecked()) {
				arrive_day = 90;
				custom_type = 0;
				custom_text.setText("三月未到店顾客");
			} else if (d_rbt9.isChecked()) {
				arrive_day = 180;
				custom_type = 0;
				custom_text.setText("半年未到店顾客");
			} else if (d_rbt10.isChecked()) {
				arrive_day = 360;
				custom_type = 0;
				custom_text.setText("一年未到店顾客");
			}else {
				arrive_day = 0;
				custom_type = 0;
				custom_text.setText(curLeveName + "顾客");
				adapter.addparam("custom_level_id", curLevelId);
			}
			// Only the type and arrival params change here; day, sort and key words stay as they
			// were.
			adapter.addparam("custom_type", custom_type);
			adapter.addparam("arrive_day", arrive_day);
			adapter.clear();
			adapter.first();
		}

		@Override
		public void onDrawerStateChanged(int arg0) {

		}
	}

	@SuppressWarnings("unused")
	private class MbtOnClickListener implements OnClickListener {
		/**
		 * One instance per button. These fields are refilled from the shared m_btN_state on every
		 * click, so nothing carries over between clicks except through those shared fields.
		 */
		private TextView textView;
		private ImageView imageView;
		private int state;// 0代表默认，2为升序，1为降序

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == m_bt1.getId()) {
				textView = m_bt1_text;
				imageView = m_bt1_img;
				state = m_bt1_state;
			} else if (id == m_bt2.getId()) {
				textView = m_bt2_text;
				imageView = m_bt2_img;
				state = m_bt2_state;
			} else if (id == m_bt3.getId()) {
				textView = m_bt3_text;
				imageView = m_bt3_img;
				state = m_bt3_state;
			}

			// The cycle is 0 to 1 to 2 to 1. Clicking never brings a button back to 0; only
			// clicking another button does that.
			if (state == 0) {
				buttonOnoff(1, textView, imageView);
				state = 1;
			} else if (state == 1) {
				buttonOnoff(2, textView, imageView);
				state = 2;
			} else if (state == 2) {
				buttonOnoff(1, textView, imageView);
				state = 1;
			}
			// The new state is stored and the other two buttons are reset to 0 and greyed out. The
			// time-range row is shown only for the second button.
			if (id == m_bt1.getId()) {
				m_bt1_state = state;
				m_bt2_state = 0;
				m_bt3_state = 0;
				buttonOnoff(0, m_bt2_text, m_bt2_img);
				buttonOnoff(0, m_bt3_text, m_bt3_img);
				m_group1.setVisibility(View.GONE);
			} else if (id == m_bt2.getId()) {
				m_bt2_state = state;
				m_bt1_state = 0;
				m_bt3_state = 0;
				buttonOnoff(0, m_bt1_text, m_bt1_img);
				buttonOnoff(0, m_bt3_text, m_bt3_img);
				m_group1.setVisibility(View.VISIBLE);
			} else if (id == m_bt3.getId()) {
				m_bt3_state = state;
				m_bt1_state = 0;
				m_bt2_state = 0;
				buttonOnoff(0, m_bt1_text, m_bt1_img);
				buttonOnoff(0, m_bt2_text, m_bt2_img);
				m_group1.setVisibility(View.GONE);
			}

			String oldSort = sort;
			// Only the clicked button is nonzero, so this chain picks its key. State 1 maps to
			// sort_type 0 (descending) and state 2 to sort_type 1 (ascending). For example, a
			// second click on m_bt3 gives highestConsumption with sort_type 1.
			if (m_bt1_state == 1) {
				// 排序
				sort = "totalMoney";// 降序
				condition = "累计消费%s元";
				sort_type = 0;// 0降序
			} else if (m_bt1_state == 2) {
				sort = "totalMoney"; // 升序
				condition = "累计消费%s元";
				sort_type = 1;// 1升序
			} else if (m_bt2_state == 1) {
				sort = "comeTimes"; // 降序
				condition = "累计到店%s次";
				sort_type = 0;
			} else if (m_bt2_state == 2) {
				sort = "comeTimes";// 升序
				condition = "累计到店%s次";
				sort_type = 1;
			} else if (m_bt3_state == 1) {
				sort = "highestConsumption"; // 降序
				condition = "单次最高消费%s元";
				sort_type = 0;
			} else if (m_bt3_state == 2) {
				sort = "highestConsumption"; // 升序
				condition = "单次最高消费%s元";
				sort_type = 1;
			}

			// Any sort change clears the time range back to no limit before reloading.
			day = 0;
			time = "";

			adapter.addparam("day", day);
			adapter.addparam("sort", sort);
			adapter.addparam("sort_type", sort_type);
			adapter.clear();
			adapter.first();
			// Every view id is nonzero, so this unchecks every time-range box. Each box that was
			// checked fires MyOnCheckedChangeListener, whose reload (day 0 too) the adapter drops
			// while the one above loads.
			closeBox(0);
		}
	}

	private class dRadioOnClickListener implements OnClickListener {
		/**
		 * The same list of drawer boxes is shared by every instance.
		 */
		private final ArrayList<CheckBox> checkBoxes;

		public dRadioOnClickListener(ArrayList<CheckBox> list) {
			checkBoxes = list;
		}

		@Override
		public void onClick(View v) {
			// 让其他Checkbox都不选中
			for (CheckBox cb : checkBoxes) {
				// A CheckBox toggles itself before its click listener runs, so v already shows the
				// new state here.
				if (v.getId() != cb.getId()) {
					cb.setChecked(false);
				}
			}
			// Choosing a drawer box clears the level grid selection, so a drawer box and a level
			// are never both marked.
			for (int i = 0; i < levelInfos.size(); i++) {
				levelInfos.get(i).setIsSelect(0);
			}
			cusLevelAdapter.notifyDataSetChanged();
			
			// Clicking a box that was checked unchecks it, and "all customers" is checked instead,
			// so one box stays checked.
			if (!((CheckBox) v).isChecked()) {
				d_rbt6.setChecked(true);
			}
			// Closing the drawer runs onDrawerClosed, which applies the choice and reloads.
			m_drawer.closeDrawers();
		}
	}

	/**
	 * Shared with CusLevelAdapter and filled once the level list request returns. isSelect 1 marks
	 * the chosen level.
	 */
	private List<CusLevelInfo> levelInfos = new ArrayList<>();
	/** 选中的等级ID，-1为未选 **/
	private int curLevelId = -1;
	/** 对应等级名称**/
	private String curLeveName;

	private void initLevelView() {
		layoutLevel = (LinearLayout) findViewById(R.id.layout_cus_level);
		gvLevel = (GridView) findViewById(R.id.gv_cus_level);
		cusLevelAdapter = new CusLevelAdapter(this,levelInfos);
		gvLevel.setAdapter(cusLevelAdapter);
		cusLevelAdapter.setOnLevelClickListener(new CusLevelAdapter.OnLevelClickListener() {
			@Override
			public void onClick(int position) {
				// The level id and name are kept even when the level is deselected below. They are
				// sent again by closeSearch or onDrawerClosed only when no drawer box is checked.
				curLevelId = levelInfos.get(position).getLevel_id();//选择等级ID
				curLeveName = levelInfos.get(position).getLevel_name();//选择等级名称
				adapter.addparam("custom_level_id", curLevelId);
				// Unchecking through setChecked does not run the boxes' click listeners, so the
				// drawer stays open until the close below.
				for (CheckBox cb : allCheckBoxes) {
					cb.setChecked(false);
				}
				// Tapping the selected level again deselects all levels and checks "all
				// customers"; onDrawerClosed then removes the level param.
				if (levelInfos.get(position).getIsSelect() == 1) {
					d_rbt6.setChecked(true);
					for (int i = 0; i < levelInfos.size(); i++) {
						levelInfos.get(i).setIsSelect(0);
					}
				} else {
					for (int i = 0; i < levelInfos.size(); i++) {
						if(i == position){
							levelInfos.get(i).setIsSelect(1);
						}else{
							levelInfos.get(i).setIsSelect(0);
						}
					}
				}
				cusLevelAdapter.notifyDataSetChanged();
				// Closing the drawer triggers onDrawerClosed. With every box unchecked, it falls
				// to the level branch and reloads with this level.
				m_drawer.closeDrawers();
			}
		});
		// Levels are parsed in doInBackground. They are appended to levelInfos and the adapter is
		// notified in doInUI.
		DhNet dhNet = getDhNet();
		String url = ConstUrl.get("/custom/level/list", 6);
		dhNet.setUrl(url);
		HashMap<String, Object> paramsMap = new HashMap<>();
		paramsMap.put("shop_id", shop_id);
		dhNet.addParams(paramsMap);
		dhNet.doGet(new NetCallBack(this){
			// Holds the parsed levels between the background step and the UI step.
			private List<CusLevelInfo> parsed;
			@Override
			public void doInBackground(Response o) {
				super.doInBackground(o);
				parsed = JsonModelUtils.parseNoHeaderJArray(o.content, CusLevelInfo.class);
			}
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// parsed is cleared after use, so a repeated UI call cannot append the same levels
				// twice.
				if (parsed != null) {
					levelInfos.addAll(parsed);
					parsed = null;
				}
				cusLevelAdapter.notifyDataSetChanged();
			}
		});

	}

}
