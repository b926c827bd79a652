/*
 * Shows one customer's detail screen for a shop. onCreate reads the shop and customer ids from the
 * extras and calls init(), which posts them to the customer information endpoint; bindViewByData
 * then copies the response into fields and views. The click handlers read those fields when they
 * pass the customer on to the edit, card, transaction, send-message, consume-list and statistics
 * screens. init() runs again after result code MODIFICATION_S from any screen started for a
 * result, after the EVENT_MODIFICATION_S event carrying that code, and after a saved remark.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CustomEntity;
import cn.oblevio.shop.entity.CustomerBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.ActivityParamUtils;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

/**
 * 顾客详情
 */
public class StaffCustomListDetail extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Extra keys read in onCreate; some are also reused as keys for the extras passed to the next
	 * screens.
	 */
	public static final String SHOP_ID = "SHOP_ID";
	public static final String CUSTOM_ID = "CUSTOM_ID";
	public static final String PWD_FLAG = "PWD_FLAG";
	public static final String EVENT_MODIFICATION_S = "EVENT_MODIFICATION_S";

	/**
	 * Result codes handled in onActivityResult and onRefreshCustomer. MODIFICATION_F equals
	 * Android's RESULT_CANCELED (0), so backing out of a started screen never reloads.
	 */
	public static final int MODIFICATION_F = 0;
	public static final int MODIFICATION_S = 1;

	/**
	 * Taken from the launching intent's extras and sent with every load.
	 */
	private int customId;
	private int shopId;
	private int pwdFlag;

	/**
	 * Filled by bindViewByData on each successful load; the click handlers send the values current
	 * at the moment of the click.
	 */
	private int remainCardNum;
	private String note;
	private String customerName;
	private int openCardNum;
	private int isAssociated;
	private JSONObject jotmp;
	private Integer custom_consume_record;
	private Float custom_total_money;

	@InjectView(id = R.id.tv_beizhu)
	TextView tvBeiZhu;
	@InjectView(id = R.id.total_money)
	TextView total_money;
	@InjectView(id = R.id.total_record)
	TextView total_record;
	@InjectView(id = R.id.act_tv_title_new)
	TextView act_tv_title_new;
	@InjectView(click = "backItemClick", id = R.id.ly_act_left_new)
	View ly_act_left_new;
	@InjectView(id = R.id.btn_register)
	View btn_register;
	@InjectView(id = R.id.tv_member_id)
	TextView tvMemberId;
	@InjectView(id = R.id.ly_birthday)
	View ly_birthday;
	@InjectView(id = R.id.tv_birthay)
	TextView tv_birthay;
	@InjectView(id = R.id.ly_level)
	View ly_level;
	@InjectView(id = R.id.tv_level)
	TextView tv_level;
	@InjectView(click = "costRecordClick", id = R.id.ly_cost_record)
	View ly_cost_record;
	@InjectView(click = "costStatisticsClick", id = R.id.ly_cost_Statistics)
	View ly_cost_Statistics;
	private CustomerBean customerBean;
	private String img_url2;
	/**
	 * The Info flag controls this screen's phone text and the edit screen, and the List flag is
	 * passed to the card and transaction screens.
	 */
	private int isHiddenCustomerMobileInfo;
	private int isHiddenCustomerMobileList;
	private String custom_mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTitleEnable(false);
		super.onCreate(savedInstanceState);
		setSystemActBackgraoundColorRes(Color.parseColor("#ff5969"));
		// getExtras() must not be null. A missing key reads as 0, so pwdFlag is 0 when this screen
		// is opened through the static startActivity below.
		Bundle data = getIntent().getExtras();
		shopId = data.getInt(SHOP_ID);
		customId = data.getInt(CUSTOM_ID);
		pwdFlag = data.getInt(PWD_FLAG);
		setContentView(R.layout.staff_customer_detail);
		// The layout stays hidden until a load succeeds; if the first request fails it stays
		// invisible.
		getContentView().setVisibility(View.INVISIBLE);
		init();
		// The remark row goes through this activity's onClick switch, while the other rows use
		// inline listeners.
		findViewById(R.id.ly_beizhu).setOnClickListener(this);
		findViewById(R.id.ly_user_info).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getBaseActivity(),
								StaffCustomAddCmp.class);
						intent.putExtra(CUSTOM_ID, customId);
						intent.putExtra(SHOP_ID, shopId);
						intent.putExtra("IS_EDIT_BL", true);
						intent.putExtra("CUSTOM_NAME", customerName);
						intent.putExtra("CUSTOM_PHONE", custom_mobile);
						intent.putExtra(
								"IS_HIDDEN_PHONE",
								isHiddenCustomerMobileInfo);
						// The request code does not matter, because onActivityResult switches only
						// on resultCode; a result of MODIFICATION_S from the edit screen triggers
						// a reload.
						startActivityForResult(intent, MODIFICATION_F);
					}
				});
		findViewById(R.id.ly_cardsel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								StaffCustomAddCardSel.class);
						intent.putExtra(SHOP_ID, shopId);
						intent.putExtra("CUSTOMER_NAME", customerName);
						intent.putExtra("CUSTOMER_ID", customId);
						intent.putExtra(PWD_FLAG, pwdFlag);
						intent.putExtra("CUSTOM_MOBILE", custom_mobile);
						intent.putExtra(
								"IS_HIDDEN_PHONE",
								isHiddenCustomerMobileList);
						intent.putExtra("IMG_URL2", img_url2);
						// jotmp is built on a click from the fields loaded at that moment. Each
						// successful reload through init() clears it, so the next click rebuilds it.
						if(jotmp==null){
							jotmp=new JSONObject();
							JSONUtil.put(jotmp, "custom_mobile", custom_mobile);
							JSONUtil.put(jotmp, "custom_name", customerName);
							JSONUtil.put(jotmp, "img_url2", img_url2);
							JSONUtil.put(jotmp, "custom_id", customId);
						}
						intent.putExtra("JO_STR", ""+jotmp);
						startActivity(intent);
					}
				});

		findViewById(R.id.login_ok_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without transaction rights the user gets a toast and nothing opens.
						if (!RightsCentre.getInstance().IsTransaction()) {
							toast(getResources().getString(R.string.limits_text));
							return;
						}
						Intent intent = new Intent(getApplicationContext(),
								StaffRecordAdd2.class);
						intent.putExtra(CUSTOM_ID, customId);
						intent.putExtra(SHOP_ID, shopId);
						if(jotmp==null){
							jotmp=new JSONObject();
							JSONUtil.put(jotmp, "custom_mobile", custom_mobile);
							JSONUtil.put(jotmp, "custom_name", customerName);
							JSONUtil.put(jotmp, "img_url2", img_url2);
							JSONUtil.put(jotmp, "custom_id", customId);
						}
						intent.putExtra("JOBJ", ""+jotmp);
						intent.putExtra(PWD_FLAG, pwdFlag);
						intent.putExtra("IS_HIDDEN_PHONE",
								isHiddenCustomerMobileList);
						// Built from jotmp rather than from the fields, so it matches the snapshot
						// sent as JOBJ, and stored through ActivityParamUtils as bindViewByData
						// also does.
						CustomEntity customer = new CustomEntity();
						customer.setCustom_id(JSONUtil.getInt(jotmp, "custom_id"));
						customer.setCustom_mobile(JSONUtil.getString(jotmp, "custom_mobile"));
						customer.setCustom_name(JSONUtil.getString(jotmp, "custom_name"));
						customer.setCustom_url(JSONUtil.getString(jotmp, "img_url2"));
						ActivityParamUtils.putParam(customer);
						// A new bean is made on each click and holds only the id, mobile and name,
						// not the image URL.
						customerBean = new CustomerBean(Parcel.obtain());
						customerBean.setCustom_id(JSONUtil.getInt(jotmp, "custom_id"));
						customerBean.setCustom_mobile(JSONUtil.getString(jotmp, "custom_mobile"));
						customerBean.setCustom_name(JSONUtil.getString(jotmp, "custom_name"));
						intent.putExtra("CUSTOMER_BEAN", customerBean);
						startActivity(intent);
					}
				});
	}

	/**
	 * Adds the ids to getPar()'s map and posts it with a dialog shown. Only a successful response
	 * reveals the layout and binds data; on failure the previous views and fields remain.
	 */
	public void init() {
		Map<String, Object> par = getPar();
		par.put("custom_id", customId);
		par.put("shop_id", shopId);
		String url = ConstUrl.get("/custom/information", 6);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.setParams(par);
		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					getContentView().setVisibility(View.VISIBLE);
					JSONObject jo = response.jSONObj();
					jotmp = null;
					bindViewByData(jo);
				}
			}
		});
	}

	/**
	 * Reads every field from the response first, then updates the views. Each call also
	 * re-registers the send-message listener and writes the customer into ActivityParamUtils.
	 */
	private void bindViewByData(JSONObject jo) {
		customerName = JSONUtil.getString(jo, "custom_name");
		custom_mobile = JSONUtil.getString(jo, "custom_mobile");
		isHiddenCustomerMobileInfo = JSONUtil.getInt(jo,
				"isHiddenCustomerMobileInfo");
		isHiddenCustomerMobileList = JSONUtil.getInt(jo,
				"isHiddenCustomerMobileList");
		String custom_member_id = JSONUtil.getString(jo, "custom_member_id");
		img_url2 = JSONUtil.getString(jo, "img_url");
		String level_name = JSONUtil.getString(jo, "level_name");
		int level_id = JSONUtil.getInt(jo, "level_id");
		String custom_birthday = JSONUtil.getString(jo, "custom_birthday");
		String now_date = JSONUtil.getString(jo, "now_date");
		custom_consume_record = JSONUtil.getInt(jo, "custom_consume_record");
		remainCardNum = JSONUtil.getInt(jo, "available_card");
		note = JSONUtil.getString(jo, "note");
		isAssociated = JSONUtil.getInt(jo, "is_associated");


		// A missing total falls back to 0f; the string concatenation turns a value of 12.5f into
		// "12.5" before moneyToDecimal formats it.
		custom_total_money = JSONUtil.getFloat(jo,
				"custom_total_money", 0f);
		String s = Utils.moneyToDecimal("" + custom_total_money);
		total_money.setText(String.format("累计消费%s元", s));
		// Unboxes the Integer read by JSONUtil.getInt to build the record-count label.
		total_record.setText(custom_consume_record + "条消费记录");

		CustomEntity customer = new CustomEntity();
		customer.setCustom_id(customId);
		customer.setCustom_mobile(custom_mobile);
		customer.setCustom_name(customerName);
		customer.setCustom_url(img_url2);
		ActivityParamUtils.putParam(customer);

		tvBeiZhu.setText(note);

		setTitle(customerName);
		tvMemberId.setText(custom_member_id);
		bv(findViewById(R.id.tv_staff), customerName);
		bv(findViewById(R.id.tv_money),
				StringUtils.toMoney(JSONUtil.getString(jo, "money")) + "元");
		bv(findViewById(R.id.tv_card_remain), remainCardNum + "可用卡项");
		bv(findViewById(R.id.norImg), img_url2,"USER_IMG_TYPE");
		// The phone text is written only for a non-empty 11-character number; otherwise the view
		// keeps whatever text it had.
		if (!TextUtils.isEmpty(custom_mobile) && custom_mobile.length() == 11) {
			if (isHiddenCustomerMobileInfo == 1) {
				// 隐藏
				bv(findViewById(R.id.tv_phone_number),
						Utils.hiddenPhone(custom_mobile));
			} else {
				// 显示
				bv(findViewById(R.id.tv_phone_number), custom_mobile);
			}
		}

		// A level_id of 0 hides the level row; any other value shows level_name.
		if (level_id != 0) {
			ly_level.setVisibility(View.VISIBLE);
			tv_level.setText(level_name);
		} else {
			ly_level.setVisibility(View.GONE);
		}

		dealBirthDay(custom_birthday, now_date);
		// Only an associated customer gets an enabled send-message button. Otherwise the button is
		// disabled and restyled, which also blocks any listener set by an earlier load.
		if (isAssociated == 1) {
			btn_register.setBackgroundResource(R.drawable.new_reg_btn);
			btn_register.setEnabled(true);
			btn_register.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							StaffCustomSendMsg.class);
					intent.putExtra(SHOP_ID, shopId);
					intent.putExtra("CUSTOMER_NAME", customerName);
					intent.putExtra("CUSTOMER_ID", customId);
					startActivity(intent);
				}
			});
		} else {
			btn_register.setBackgroundResource(R.drawable.new_reg_btn_normal2);
			btn_register.setEnabled(false);
		}
	}

	/**
	 * Shows the birthday row only when the birthday falls 0 to 7 days after now_date. The
	 * birthday's month and day are placed in now_date's year, or in the next year when that date is
	 * already past. For example, now_date 03-05 and birthday 03-08 give
	 * days = 3, shown as "3月8日是TA的生日". A birthday early next year is counted into the next
	 * year, so it can be shown in late December.
	 */
	private void dealBirthDay(String custom_birthday, String now_date) {
		// 状态超过7天则不显示
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat simpleDateFormatMouthday = new SimpleDateFormat(
				"MM-dd");
		SimpleDateFormat simpleDateFormatYear = new SimpleDateFormat("yyyy");
		SimpleDateFormat simpleDateFormatMouthdayChenese = new SimpleDateFormat(
				"yyyy年MM月dd日");
		// If either string is empty or malformed, parse throws, the error is printed and the
		// birthday row keeps its previous visibility and text.
		try {
			// 顾客生日
			Date custom_birthday_date = simpleDateFormat
					.parse(custom_birthday);
			// 服务器当前时间
			Date now_date_date = simpleDateFormat.parse(now_date);
			// 顾客生日 /月日
			String birthdayMouthday = simpleDateFormatMouthday
					.format(custom_birthday_date);
			// 获取当前服务器时间年
			String nowDayYear = simpleDateFormatYear.format(now_date_date);

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(custom_birthday_date);
			// Calendar.MONTH counts from 0, hence the +1; the label uses the birthday's own month
			// and day.
			String simpleDateFormatMouthdayChenese_str = (calendar
					.get(Calendar.MONTH) + 1)
					+ "月"
					+ calendar.get(Calendar.DATE) + "日";

			// Only the birthday's month-day is kept and joined to the server year, so its birth
			// year plays no part.
			long bidate = simpleDateFormat.parse(
					nowDayYear + "-" + birthdayMouthday).getTime();
			long nowdate = now_date_date.getTime();
			// Strictly less than, so a birthday on the server date itself stays in this year and
			// gives days = 0.
			if (bidate < nowdate) {
				bidate = simpleDateFormat.parse((Integer.parseInt(nowDayYear) + 1)
						+ "-" + birthdayMouthday).getTime();
			}
			// Integer division by 86,400,000 ms truncates, for example 259,200,000 ms gives 3
			// days.
			long days = (bidate - nowdate) / (1000 * 60 * 60 * 24);

			// 0≤days≤7时 展示生日信息
			if (0 <= days && days <= 7) {
				ly_birthday.setVisibility(View.VISIBLE);
				if (days == 0) {
					tv_birthay.setText("今天是TA的生日");
				} else if (days == 1) {
					tv_birthay.setText("明天是TA的生日");
				} else {
					// 过几天后是生日
					tv_birthay.setText(simpleDateFormatMouthdayChenese_str
							+ "是TA的生日");
				}
			} else {
				ly_birthday.setVisibility(View.GONE);
				tv_birthay.setText("");
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_beizhu:
			// Opens the remark editor seeded with the current note. The callback builds the
			// request that saves the edited text.
			final String url = ConstUrl.get("/custom/update/note", 6);
			final Map<String, Object> map = new HashMap<String, Object>();
			RemarkAdd2.startActivity(this, this.note, "顾客备注", 300, "添加顾客备注",
					new RemarkAdd2.NetAdapTextBack() {
						@Override
						public DhNet back(String text) {
							DhNet dhNet = new DhNet();
							dhNet.setUrl(url);
							// The map is created once per click and reused if back() runs again,
							// so each put replaces the same keys. shop_id comes from the logged-in
							// user data, not from the shopId extra.
							map.put("custom_id", customId);
							map.put("note", text);
							map.put("shop_id", UserDataUtils.getInstance()
									.getShop_id());
							dhNet.addParams(map);
							return dhNet;
						}
					});
			break;
		}
	}

	@OnEvent(name = EVENT_MODIFICATION_S)
	public void onRefreshCustomer(int resultCode) {
		// Only MODIFICATION_S reloads; MODIFICATION_F and any other code do nothing.
		switch (resultCode) {
		case MODIFICATION_F:
			break;
		case MODIFICATION_S:
			init();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any started screen returning MODIFICATION_S reloads, whatever the request code.
		switch (resultCode) {
		case MODIFICATION_F:
			break;
		case MODIFICATION_S:
			init();
			break;
		}
	}

	private void dealUserPhone(String phone) {
		if (UserDataUtils.getInstance().getUser_type() == 3) {
			bv(findViewById(R.id.tv_phone_number), custom_mobile);
		} else {
			bv(findViewById(R.id.tv_phone_number),
					StringUtils.convertToHiden(custom_mobile));
		}
	}

	@OnEvent(name = "REMARKRETUTN_CONTENT")
	public void onAddRemarkSuccess(String content) {
		init();
	}

	public void backItemClick(View v) {
		super.backItemClick();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// The null check lets the call succeed even when the injected title view is not set yet.
		if (act_tv_title_new != null) {
			act_tv_title_new.setText(title);
		}
	}

	/**
	 * Passes the customer under "CUSTOMER_ID" rather than the CUSTOM_ID constant, the same key the
	 * card screen gets.
	 */
	public void costRecordClick(View v) {
		toastDebug("消费记录点击");
		Intent intent = new Intent(getApplicationContext(),
				StaffCustomConsumeList.class);
		intent.putExtra(SHOP_ID, shopId);
		intent.putExtra("CUSTOMER_NAME", customerName);
		intent.putExtra("CUSTOMER_ID", customId);
		startActivity(intent);
	}

	public void costStatisticsClick(View v) {
		toastDebug("消费统计点击");
		StaffCustomerConsumeDetail.startActivity(this, shopId, customId);
	}

	/**
	 * 顾客详情
	 */
	public static void startActivity(Context context, int custom_id) {
		// Takes the shop id from the logged-in user data and sets no PWD_FLAG, so the opened
		// screen reads pwdFlag as 0.
		Intent intent = new Intent(context, StaffCustomListDetail.class);
		Bundle data = new Bundle();
		data.putInt(SHOP_ID, UserDataUtils.getInstance().getShop_id());
		data.putInt(CUSTOM_ID, custom_id);
		intent.putExtras(data);
		context.startActivity(intent);
	}
}
