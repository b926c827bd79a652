/*
 * Full-screen customer search for one shop. It lists rows from "/custom/search/list" with name,
 * address, masked mobile, formatted total spend, an optional member id and the last visit date.
 * The title is disabled, onCreate sets the layout and wires the search box, and bindListItem sets
 * the inherited JsonAdapter's fixed parameters and row bindings. Typing updates key_word through
 * App.dealSearch with a 600 delay and then calls adapter.first(), even for an empty keyword.
 * Tapping a row opens StaffRecordAdd2 with intent extras, a Gson-built CustomerBean and a
 * CustomEntity stored through ActivityParamUtils.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.CustomerBean;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.CheckEdit;

import com.google.gson.Gson;

import java.text.DecimalFormat;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffCustomManageListSearch extends JsonListActivity {
	private CheckEdit ed_name;
	private TextView tv_del;
	private View ed_rightdel;
	public static final String SHOP_ID = "SHOP_ID";
	public static final String CUSTOM_ID = "CUSTOM_ID";
	private int shop_id;
	private String phone;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		isTitleEnable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_staff_customer_manage_search);
		// initView looks views up by id in this layout, so it has to run after setContentView; any
		// earlier and findViewById would find nothing.
		initView();
	}

	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);

		user_id = UserDataUtils.getInstance().getUser_id();
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);

		adapter.setmResource(R.layout.usr_staff_customlist_litem);
		adapter.addparam("shop_id", shop_id);
		adapter.addparam("key_word", "");
		// Fixed filter values sent with every request, along with shop_id and the changing
		// key_word.
		adapter.addparam("type", 4);
		adapter.addparam("days", -1);
		adapter.seturl(ConstUrl.get("/custom/search/list", 6));
		adapter.setmResource(R.layout.usr_staff_customlist_litem);
		adapter.addField("custom_name", R.id.tv_staff);
		adapter.addField("custom_address", R.id.tv_name);
		// Besides the image, this fix fills the rest of the row from the same JSON object: phone,
		// spend, member id and the click listener.
		adapter.addField(new FieldMap("img_url2", R.id.norImg, "USER_IMG_TYPE") {
			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jobj) {

				JSONObject jo = (JSONObject) jobj;

				String mobile = JSONUtil.getString(jo, "custom_mobile");
				// The phone view is hidden for a null or empty mobile and shown again otherwise,
				// so each bind sets it explicitly.
				if (mobile == null || ("").equals(mobile)) {
					itemV.findViewById(R.id.tv_phone).setVisibility(View.GONE);
				} else {
					itemV.findViewById(R.id.tv_phone).setVisibility(
							View.VISIBLE);
				}

				Utils.secretMobileWithView(itemV.findViewById(R.id.tv_phone),
						JSONUtil.getString(jo, "custom_mobile"));

				String tv_pay = JSONUtil.getString(jo, "money");
				// A missing or empty amount shows as "0". Otherwise it is grouped in thousands
				// with at most two decimals; for example, "1234567.891" becomes "1,234,567.89" and
				// "1234.5" becomes "1,234.5".
				if (tv_pay == null || ("").equals(tv_pay)) {
					tv_pay = "0";
				} else {
					double pay = Double.parseDouble(tv_pay);
					DecimalFormat df = new DecimalFormat("###,###,###.##");// 格式化
					tv_pay = df.format(pay);
				}
				// Html.fromHtml renders the label with the amount in a coloured font span.
				ViewUtil.bindView(itemV.findViewById(R.id.tv_pay),
						Html.fromHtml("累计消费：" + "<font color='#fc49ad'>"
								+ tv_pay + "</font>"));
				itemV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Gson maps the row JSON onto CustomerBean fields for the "CUSTOMER_BEAN"
						// extra. putExtra accepts it, so CustomerBean must be Serializable or
						// Parcelable.
						Gson gson = new Gson();
						CustomerBean bean = gson.fromJson(jo.toString(),
								CustomerBean.class);
						Intent i = new Intent(getApplicationContext(),
								StaffRecordAdd2.class);
						i.putExtra(CUSTOM_ID, JSONUtil.getInt(jo, "custom_id"));
						i.putExtra("PWD_FLAG",
								JSONUtil.getInt(jo, "pwd_flag"));
						i.putExtra(SHOP_ID, shop_id);
						i.putExtra("JOBJ", "" + jo);
						i.putExtra("CUSTOMER_BEAN", bean);

						CustomEntity customer = new CustomEntity();
						customer.setCustom_id(JSONUtil.getInt(jo, "custom_id"));
						customer.setCustom_mobile(JSONUtil.getString(jo,
								"custom_mobile"));
						customer.setCustom_name(JSONUtil.getString(jo,
								"custom_name"));
						customer.setCustom_url(JSONUtil.getString(jo,
								"custom_url"));

						ActivityParamUtils.putParam(customer);
						startActivity(i);
					}

				});

				// The member id and its label are shown only when custom_member_id is non-empty,
				// and both are hidden together otherwise.
				String custom_member_id = JSONUtil.getString(jo,
						"custom_member_id");
				if (custom_member_id == null
						|| ("").equals(custom_member_id)) {
					itemV.findViewById(R.id.tv_member_id_tip).setVisibility(
							View.GONE);
					itemV.findViewById(R.id.tv_member_id).setVisibility(
							View.GONE);
				} else {
					itemV.findViewById(R.id.tv_member_id_tip).setVisibility(
							View.VISIBLE);
					itemV.findViewById(R.id.tv_member_id).setVisibility(
							View.VISIBLE);
					((TextView) itemV.findViewById(R.id.tv_member_id))
							.setText(custom_member_id);
				}

				return o;
			}
		});
		adapter.addField(new FieldMap("custom_last_date", R.id.tv_date) {
			@Override
			public Object fix(View itemV, Integer position, Object o,
					final Object jobj) {
				// Returns the text to show in tv_date: the last visit date with a fixed prefix.
				return "最近到店时间：" + o;
			}
		});
	}

	@Override
	public void callBack(Response response) {
		super.callBack(response);
		if (response.total == 0) {

		}
	}

	@Override
	public void onRefresh() {
		// A keyword that is blank after trim stops both list spinners and skips the request. A
		// null ed_name falls through to the normal refresh.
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

	private void initView() {
		ed_name = (CheckEdit) findViewById(R.id.ed_name);
		tv_del = (TextView) findViewById(R.id.tv_del);
		ed_rightdel = findViewById(R.id.ed_rightdel);
		ed_rightdel.setVisibility(View.GONE);
		popUpKeyBoard();
		// tv_del closes this screen rather than clearing the text; clearing is done by
		// ed_rightdel.
		tv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ed_rightdel.setVisibility(View.GONE);
				finish();
			}
		});
		ed_rightdel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ed_rightdel.setVisibility(View.GONE);
				ed_name.setText("");
			}
		});
		ed_name.setEditType(CheckEdit.EditType.Phone);
		ed_name.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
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
				if (s != null) {
					final String str = s.toString();
					// Numeric text such as "1234" is searched, while "123" schedules nothing and
					// leaves the current rows. Non-numeric text is searched at any length.
					if (Utils.isNumber(str)) {
						// numeric input is only searched once it has more than three digits
						if (str.length() > 3) {
							// The rows are cleared at once, and the callback passed to
							// App.dealSearch with 600 sets key_word and reloads.
							adapter.clear();
							App.dealSearch(new App.searchDelayCallBack(str) {
								@Override
								public void callback(String strsearch) {
									adapter.addparam(
											"key_word", strsearch);
									adapter.clear();
									if (!strsearch.equals("")) {
										ed_rightdel.setVisibility(View.VISIBLE);
										adapter.first();
									} else {
										// An empty keyword hides the clear button but still calls
										// adapter.first() with key_word set to "".
										ed_rightdel.setVisibility(View.GONE);
										adapter.first();
									}
									ed_name.requestFocus();
								}
							}, 600);
						}
					} else {
						adapter.clear();
						App.dealSearch(new App.searchDelayCallBack(str) {
							@Override
							public void callback(String strsearch) {
								adapter.addparam("key_word",
										strsearch);
								adapter.clear();
								if (!strsearch.equals("")) {
									ed_rightdel.setVisibility(View.VISIBLE);
									adapter.first();
								} else {
									ed_rightdel.setVisibility(View.GONE);
									adapter.first();
								}
								ed_name.requestFocus();
							}
						}, 600);
					}
				} else {
					// A null text resets key_word to "" and reloads at once, without going through
					// App.dealSearch.
					ed_rightdel.setVisibility(View.GONE);
					adapter.clear();
					adapter.addparam("key_word", "");
					adapter.first();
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
	 * Puts the current shop id from UserDataUtils into the SHOP_ID extra that bindListItem reads.
	 */
	public static void startActivity(Context context) {
		Intent i = new Intent(context, StaffCustomManageListSearch.class);
		i.putExtra(SHOP_ID, UserDataUtils.getInstance().getShop_id());
		context.startActivity(i);
	}
}
