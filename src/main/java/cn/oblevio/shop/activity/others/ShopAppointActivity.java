/*
 * Books a shop service appointment: the screen loads the shop, service, customer and payment
 * options from a verification request, lets the user pick staff, time and payment kind, and then
 * submits. Four required text views share one TextWatcher that turns the submit button on only
 * while all of them have text. The payment selector's result is stored as the tag of tv_type, and
 * that tag decides the submit path. A null tag opens ShopAppointSubActivity; 0 or a card id posts
 * to "/shop/book/consume" directly. A static instance lets finishForce close the screen from
 * elsewhere.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.KeyBoardUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.dialog.MyAlertDialog;
import cn.oblevio.shop.view.dialog.MyDateTmDialog;
import cn.oblevio.shop.view.dialog.MySelDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopAppointActivity extends BaseActivity {

	/**
	 * Ids sent with the booking; they default to 0 when the intent extra is absent, and staff_id
	 * and card_id are replaced later by the staff dialog and the payment result.
	 */
	private int shop_id;
	private int staff_id;
	private int massage_id;
	private int card_id;

	private String shop_name;
	private String massage_name;
	private String user_id;
	private String username;
	/**
	 * Intent extra keys; when FINISH is true the activity closes right after super.onCreate
	 * without building its view.
	 */
	public static final String SHOP_ID = "SHOP_ID";
	public static final String STAFF_ID = "STAFF_ID";
	public static final String STAFF_NAME = "STAFF_NAME";
	public static final String SHOP_NAME = "SHOP_NAME";
	public static final String MESSAGE_ID = "MESSAGE_ID";
	public static final String MESSAGE_NAME = "MESSAGE_NAME";
	public static final String PHONE = "PHONE";
	public static final String FINISH = "FINISH";

	public static final int TYPE_MONEY = 0;
	public static final int TYPE_CARD = 1;
	public static final int TYPE_ZFP = 5;
	public static final int TYPE_WX = 6;

	private String staff_name;

	/**
	 * Service price from the verification response ("massage_price"), shown as the amount for
	 * online, offline and stored-value payment.
	 */
	private float msgprice;
	/**
	 * Payment options parsed from the response's "content" string; it is passed as text to
	 * ShopAppointPaySel, or as "" while still null.
	 */
	protected JSONArray array;

	/**
	 * Views whose text must all be non-empty before the submit button works.
	 */
	private List<TextView> listCheckView = new ArrayList<TextView>();

	/**
	 * Booking price ("price"); it is the base for the stored-value card discount and is shown for
	 * count cards.
	 */
	private float price;

	/**
	 * Payment kind returned by ShopAppointPaySel; 102 to 105 are handled in onActivityResult.
	 */
	private int msg_type;

	/**
	 * Verification response code that makes the contact row tappable so the user can pick a phone
	 * via ShopAppointPhoneSel.
	 */
	protected static final int NONE_ADD_THE_SHOP = 301;

	private String phone;

	private String custom_name;

	private TextView tv_staff;

	private TextView tv_date;

	private TextView tv_type;

	private TextView tv_payprice;

	private TextView tv_paycost;

	private TextView tv_cardnamedesc;

	private View tv_arrayr;

	private TextView tv_phone_bind;

	private TextView tv_paypricelabel;

	private TextView tv_paycostlabel;

	private TextView tv_paycostdesc;

	private View login_ok_layout;

	protected MyDateTmDialog dateDialog;

	protected MySelDialog selStaff;

	protected String[] staffData;

	private JSONArray staffArray;

	/**
	 * Largest number of whole days ahead a booking may be; set from the verification response.
	 */
	protected Integer day;

	private TextView msg_name;

	private String custom_mobile;

	private TextWatcher onTextChangedLsn = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Once any view is empty, flag stays false for the rest of the loop; e.g. texts "a",
			// "", "b" end with false.
			boolean flag = true;
			for (TextView tv : listCheckView) {
				if (tv.getText().toString().equals("") || !flag) {// 如果无内容
					flag = false;
					continue;// 进入则变为false -直接跳过
				}
				flag = true;// 没进入则是true
			}
			if (flag) {
				login_ok_layout.setBackgroundResource(R.drawable.new_login_btn);
				// A new click listener is set on every text change while all fields are filled.
				login_ok_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (check()) {
							// par starts from the shared base map of UserDataUtils.getPar before
							// booking fields are added.
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("shop_id", shop_id);
							par.put("user_id", user_id);
							par.put("massage_id", massage_id);
							par.put("staff_id", staff_id);
							// The text set by the date dialog, in the pattern that check() parses.
							par.put("time", tv_date.getText().toString()); // "2010-10-10 10:00:00"

							par.put("card_id", card_id);
							par.put("num", 1); // num:预约个数
							// 0 stands for cash; card payments overwrite it below.
							par.put("key_id", 0); // 卡Id ,现金 -为0
							// Both values are set only after a contact was picked in
							// ShopAppointPhoneSel.
							if (username != null && phone != null) {
								par.put("user_name", username);
								par.put("user_tel", phone);
							}
							// Offline payment tags 0, card payments tag their pay id, and online
							// payment clears the tag.
							if (tv_type.getTag() != null) {
								int cardtypeid = (Integer) tv_type.getTag();
								// Non-zero means a card: its id goes as key_id and order_way is 1;
								// on success the user sees a toast and the screen closes.
								if (cardtypeid != 0) {
									par.put("key_id", "" + tv_type.getTag());
									par.put("order_way", 1);
									Utils.dealAppointRequest(getBaseActivity(), "/shop/book/consume", par, 3,
											user_id, shop_id, shop_name, new Utils.DealAppointRequestCallBack() {

												@Override
												public void callBack(String order_id, String sub_order_code,
														String pay_code) {
													toast("预约成功");
													finish();
												}
											});
								} else {
									// Offline payment: order_way 0 with key_id left at 0.
									par.put("order_way", 0);
									Utils.dealAppointRequest(getBaseActivity(), "/shop/book/consume", par, 3,
											user_id, shop_id, shop_name, new Utils.DealAppointRequestCallBack() {

												@Override
												public void callBack(String order_id, String sub_order_code,
														String pay_code) {
													toast("预约成功");
													finish();
												}
											});// 现金
								}

							} else {
								// 进入到订单中去
								Intent intent = new Intent(getApplicationContext(), ShopAppointSubActivity.class);
								// Online payment goes on to ShopAppointSubActivity instead of
								// posting here.
								intent.putExtra("INT_FROM_WHAT", 3);
								// The amount is read back from the shown text, e.g. "88.0元"
								// becomes 88.0f.
								intent.putExtra("MSG_PRICE", Float
										.parseFloat(tv_paycost.getText().toString().replace("元", "")));
								intent.putExtra(ShopAppointActivity.SHOP_NAME, shop_name);
								intent.putExtra(ShopAppointActivity.SHOP_ID, shop_id);
								intent.putExtra("USER_ID", user_id);
								intent.putExtra("STR_DATE", tv_date.getText().toString());
								intent.putExtra("STR_STAFF", tv_staff.getText().toString());
								intent.putExtra("MSG_NAME", msg_name.getText().toString());
								// A copy of the request map is handed over through App under
								// "PAR_MAP" rather than in the intent.
								App.get().putExtra("PAR_MAP", new HashMap<String, Object>(par));
								startActivity(intent);
							}
						}
					}
				});
			} else {
				login_ok_layout.setBackgroundResource(R.drawable.round_bg_graysmall1);
				login_ok_layout.setOnClickListener(null);
			}
		}
	};

	private static ShopAppointActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so finishForce can reach this screen as soon as it starts,
		// unless it is started only to close; only the latest instance is held and onDestroy
		// clears it.
		boolean closeOnly = getIntent().getBooleanExtra(FINISH, false);
		if (!closeOnly) {
			instance = this;
		}
		super.onCreate(savedInstanceState);
		if (closeOnly) {
			finish();
		} else {

			// Missing extras leave these ids at 0.
			shop_id = getIntent().getIntExtra(SHOP_ID, 0);
			staff_id = getIntent().getIntExtra(STAFF_ID, 0);
			staff_name = getIntent().getStringExtra(STAFF_NAME);
			massage_id = getIntent().getIntExtra(MESSAGE_ID, 0);
			user_id = UserDataUtils.getInstance().getUser_id();

			setContentView(R.layout.shop_appoint);

			// Each required view gets the shared watcher and joins listCheckView, so the submit
			// button stays grey until all four have text.
			tv_phone_bind = (TextView) findViewById(R.id.tv_phone_bind);
			tv_phone_bind.addTextChangedListener(onTextChangedLsn);
			listCheckView.add(tv_phone_bind);

			tv_staff = (TextView) findViewById(R.id.tv_staff);
			tv_staff.addTextChangedListener(onTextChangedLsn);
			listCheckView.add(tv_staff);

			login_ok_layout = findViewById(R.id.login_ok_layout);

			msg_name = (TextView) findViewById(R.id.msg_name);

			tv_arrayr = findViewById(R.id.tv_arrayr);

			tv_date = (TextView) findViewById(R.id.tv_date);
			tv_date.addTextChangedListener(onTextChangedLsn);
			listCheckView.add(tv_date);

			tv_type = (TextView) findViewById(R.id.tv_type);
			tv_type.addTextChangedListener(onTextChangedLsn);
			listCheckView.add(tv_type);

			tv_payprice = (TextView) findViewById(R.id.tv_payprice);
			tv_paypricelabel = (TextView) findViewById(R.id.tv_paypricelabel);
			tv_cardnamedesc = (TextView) findViewById(R.id.tv_cardnamedesc);

			tv_paycostlabel = (TextView) findViewById(R.id.tv_paycostlabel);
			tv_paycostdesc = (TextView) findViewById(R.id.tv_paycostdesc);
			tv_paycost = (TextView) findViewById(R.id.tv_paycost);

			// msgprice is still 0 here, so this shows "0.0元" until the verification response
			// arrives.
			tv_paycost.setText(msgprice + "元");

			setTitle("预约");
			findViewById(R.id.pay_type).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), ShopAppointPaySel.class);
					// The options are still null until the verification response is handled, so ""
					// is sent in that case.
					String arrayStr = "";
					if (null != array) {
						arrayStr = array.toString();
					}
					intent.putExtra("ARRAY", arrayStr);
					intent.putExtra("INT_FROM_WHO", 1);
					// The price is taken from the shown text with "元" stripped.
					intent.putExtra("MSG_PRICE",
							Float.parseFloat(tv_payprice.getText().toString().replace("元", "")));
					intent.putExtra("MSG_NAME", massage_name);
					// The choice comes back in onActivityResult under PAY_REQUEST_CODE.
					startActivityForResult(intent, ShopAppointPaySel.PAY_REQUEST_CODE);
				}
			});

			findViewById(R.id.ly_staff).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The staff list is fetched only on the first tap and then cached in staffData
					// and staffArray.
					if (staffData == null) {
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("shop_id", shop_id);
						par.put("user_id", user_id);
						// A large row count so the whole list comes back in one page.
						par.put("rows", 9999);
						DhNet dhNet = getDhNet(ConstUrl.get("/shop/get/staff/list", 1), par);
						dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
							@Override
							public void doInUI(Response response, Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
									staffArray = response.jSONArray();
									// Names are stored at the same index as their JSON objects so
									// the picked position maps back to staffArray.
									staffData = new String[staffArray.length()];
									JSONObject jo;
									for (int i = 0; i < staffArray.length(); i++) {
										jo = JSONUtil.getJSONObjectAt(staffArray, i);
										staffData[i] = JSONUtil.getString(jo, "staff_name");
									}
									showStaffSel();

								} else {
									// Failure messages are shown only when ConstUrl.LOG_ENABLE is
									// on.
									if (ConstUrl.LOG_ENABLE) {
										App.toast(response.msg);
									}
								}
							}
						});
					} else {
						showStaffSel();
					}
				}

				private void showStaffSel() {
					// One dialog is created and reused; its data and callback are set again on
					// each show.
					if (selStaff == null) {
						selStaff = MySelDialog.getInstance(getBaseActivity());
					}
					selStaff.setTitle("请选择员工");
					selStaff.setData(staffData);
					selStaff.setCallBack(new MySelDialog.DialogSelCallBack() {

						@Override
						public void onSel(int positon, String name) {
							tv_staff.setText(name);
							JSONObject jo = JSONUtil.getJSONObjectAt(staffArray, positon);
							// The chosen staff replaces the staff_id given by the intent.
							staff_id = JSONUtil.getInt(jo, "staff_id");
							tv_staff.setTag(staff_id);
						}
					});
					selStaff.show();
				}
			});

			findViewById(R.id.ly_date).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (dateDialog == null) {
						dateDialog = MyDateTmDialog.getInstance1(getBaseActivity());
					}
					dateDialog.setTitle("请选择预约时间");
					dateDialog.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {

						@Override
						public void onSel(int year, int mouth, int day, int hour, int minute, int second) {
							// Date and time are joined with "-", " " and ":" to match the
							// "yyyy-MM-dd HH:mm:ss" pattern in check().
							tv_date.setText(year + "-" + Utils.addPreSero(mouth) + "-" + Utils.addPreSero(day) + " "
									+ Utils.addPreSero(hour) + ":" + Utils.addPreSero(minute) + ":"
									+ Utils.addPreSero(second));
						}
					});
					dateDialog.show();
				}
			});

			// Setting the name fires the watcher; a null name leaves the field empty, so staff
			// must be chosen by hand.
			tv_staff.setText(staff_name);
			initMesageView();
		}
	}

	/**
	 * Returns false at the first failed rule with an error and a toast: empty date, a time before
	 * now, more than day whole days ahead, or empty staff. A date that fails to parse is only
	 * printed, and checking goes on to staff.
	 */
	protected boolean check() {
		boolean flag = true;
		if (tv_date.getText().toString().equals("")) {
			flag = false;
			tv_date.setError("请选择预约日期");
			toast("请选择预约日期");
		} else {
			tv_date.setError(null);

			String date = tv_date.getText().toString();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date1 = null;
			try {
				date1 = df.parse(date);
				Date date2 = new Date();
				long diff = date1.getTime() - date2.getTime();
				// Integer division drops part days, e.g. 36 hours ahead gives 1, so with day = 1
				// it still passes.
				long days = diff / (1000 * 60 * 60 * 24);
				if (diff < 0) {
					flag = false;
					tv_date.setError("预约时间不能小于当前时间");
					toast("预约时间不能小于当前时间");
					return flag;
				} else {
					if (days > day) {
						flag = false;
						tv_date.setError("预约时间不能超过" + day + "天");
						toast("预约时间不能超过" + day + "天");
						return flag;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_date.setError(null);

			if (tv_staff.getText().toString().equals("")) {
				flag = false;
				tv_staff.setError("请选择预约员工");
				toast("请选择预约员工");
			} else {
				tv_staff.setError(null);
			}
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ShopAppointPaySel.PAY_REQUEST_CODE && resultCode == ShopAppointPaySel.PAY_RESULT_CODE) {
			msg_type = data.getIntExtra("PAY_TYPE", 0);
			int pay_id = data.getIntExtra("INT_PAY_ID", 0);
			card_id = data.getIntExtra("INT_CARD_ID", 0);
			// Default tag; each case below sets it again for its own payment kind.
			tv_type.setTag(pay_id);

			switch (msg_type) {
			// Online payment: a null tag sends submit to ShopAppointSubActivity.
			case 102:
				tv_type.setText("线上支付");
				tv_type.setTag(null);

				tv_payprice.setText(msgprice + "元");
				tv_paypricelabel.setText("支付金额");
				tv_paycostdesc.setVisibility(View.GONE);
				tv_paycostlabel.setText("支付金额");
				tv_paycostdesc.setText("");
				tv_paycost.setText(msgprice + "元");// 支付金额
				tv_cardnamedesc.setText("");

				break;
			// Offline payment: tag 0 makes submit post with order_way 0.
			case 103:
				tv_type.setText("线下支付");
				tv_type.setTag(0);

				tv_payprice.setText(msgprice + "元");
				tv_paypricelabel.setText("支付金额");
				tv_paycostdesc.setVisibility(View.GONE);
				tv_paycostlabel.setText("支付金额");
				tv_paycostdesc.setText("");
				tv_paycost.setText(msgprice + "元");
				tv_cardnamedesc.setText("");

				break;
			// Stored-value card: the card's pay id is the tag, and the amount shown is discounted.
			case 104:
				tv_type.setText("耗卡");
				tv_type.setTag(pay_id);

				tv_payprice.setText(msgprice + "元");
				tv_paypricelabel.setText("耗储值卡");
				tv_paycostdesc.setVisibility(View.VISIBLE);
				tv_paycostlabel.setText("支付金额");

				String card_nametmp = data.getStringExtra("PAY_CRAD_NAME_STR");
				tv_cardnamedesc.setText("(" + card_nametmp + ")");
				float card_discount = data.getFloatExtra("CARD_DISCOUNT_FL", 0.0f);
				tv_paycostdesc.setText("已享美丽卡" + Utils.dealDicountStr(card_discount) + "折优惠");

				// A discount of 8.5 on a price of 200 gives 0.85 * 200 = 170.
				float msg_pricet = (card_discount / 10.0f) * price;
				tv_paycost.setText(Utils.dealPrice(msg_pricet) + "元");

				break;
			// Count card: the cost row shows the service name times one, matching the num of 1 in
			// the request.
			case 105:
				tv_type.setText("耗卡");
				tv_type.setTag(pay_id);

				tv_payprice.setText(price + "元");
				tv_paypricelabel.setText("耗次卡");
				tv_paycostdesc.setVisibility(View.GONE);

				String card_nametmp1 = data.getStringExtra("PAY_CRAD_NAME_STR");
				tv_cardnamedesc.setText(card_nametmp1);
				tv_paycostlabel.setText("消耗内容");

				tv_paycostdesc.setText("");
				tv_paycost.setText(msg_name.getText() + "*1");
				break;
			}
		} else if (requestCode == ShopAppointPhoneSel.REQUEST_CODE && resultCode == ShopAppointPhoneSel.RESULT_CODE) {
			phone = data.getStringExtra("PHONE");
			username = data.getStringExtra("USRNAME");
			tv_phone_bind.setText(username + "    " + phone);
			tv_arrayr.setVisibility(View.GONE);
			findViewById(R.id.ly_input).setOnClickListener(null);
		}
	}

	/**
	 * 首先进行判断是否属于本店的员工
	 */
	private void initMesageView() {
		// Also loads shop name, prices, customer contact, the day limit and payment options into
		// fields and views.
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("user_id", user_id);
		par.put("massage_id", massage_id);
		DhNet dhNet = getDhNet(ConstUrl.get("/shop/verification/bookconsume", 1), par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				try {
					JSONObject jo = response.jSONObj();

					custom_name = JSONUtil.getString(jo, "custom_name");
					custom_mobile = JSONUtil.getString(jo, "custom_mobile");
					day = JSONUtil.getInt(jo, "day");
					shop_name = JSONUtil.getString(jo, "shop_name");

					massage_name = JSONUtil.getString(jo, "massage_name");
					// Two prices: msgprice is the service price and price is the booking price
					// used with cards.
					msgprice = JSONUtil.getFloat(jo, "massage_price");
					price = JSONUtil.getFloat(jo, "price"); // price:预约价
					tv_paycost.setText(msgprice + "元");
					tv_payprice.setText(msgprice + "元");
					msg_name.setText(massage_name);

					// flag 1 means the user works at this shop; such users get a blocking message
					// and the screen closes.
					boolean is_staff = JSONUtil.getInt(jo, "flag") == 1 ? true : false;
					if (is_staff) {
						MyAlertDialog.getInstance(getBaseActivity(), false).setContent("对不起，你当前是店里面的员工， 不能使用预约服务")
								.setTitle("提示:").setCallBack(new MyAlertDialog.DialogCallBack() {

									@Override
									public void onOk() {
										finish();
									}

									@Override
									public void onCancel() {
										finish();
									}
								});
						// The dialog can't be cancelled, and its only button closes the screen.
						new cn.oblevio.shop.view.MyAlertDialog(getBaseActivity()).builder()
								.setMsg("对不起，你当前是店里面的员工， 不能使用预约服务")
								.setCancelable(false)
								.setNegativeButton("确定", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}
								}).show();
					} else {
						if (response.code == NONE_ADD_THE_SHOP) {
							tv_arrayr.setVisibility(View.VISIBLE);

							findViewById(R.id.ly_input).setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getApplicationContext(), ShopAppointPhoneSel.class);
									startActivityForResult(intent, ShopAppointPhoneSel.REQUEST_CODE);
								}
							});

						} else {
							// The customer's name and mobile from the server fill the required
							// contact field.
							tv_phone_bind.setText(custom_name + "    " + custom_mobile);
							tv_arrayr.setVisibility(View.GONE);

							findViewById(R.id.ly_input).setOnClickListener(null);
						}
						String content = JSONUtil.getString(jo, "content");
						// Parsing errors here land in the catch blocks below and leave array as it
						// was.
						array = new JSONArray(content);
					}

				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Closes the latest registered screen, if any.
	 */
	public static void finishForce() {
		if (instance != null) {
			instance.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the reference only if it still points here, so destroying an older screen leaves
		// a newer one reachable.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The soft keyboard is hidden each time the screen returns to the front.
		KeyBoardUtil.hideSolfKeyBoard(getBaseActivity());
	}
}
