/*
 * Runs a booking form for a shop card. On creation it posts the shop, user and card type to a
 * verification endpoint. The reply fills in the card name, both prices, the customer and the limit
 * on how many days ahead a booking may be made. The user then picks a staff member, a date-time
 * and a payment type; the payment screen's result rewrites the price rows and stores a routing key
 * in the tag of the payment-type view. A shared TextWatcher enables the submit area only while the
 * customer, date and payment-type texts are all non-empty. Submitting validates the date, then
 * either books directly or hands a copy of the request parameters to ShopAppointSubActivity.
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
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyAlertDialog;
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

/**
 * Holds a static reference to the live instance so that finishForce can close this screen from
 * elsewhere.
 */
public class ShopAppointCardActivity extends BaseActivity {

	public static final int TYPE_MONEY = 0;
	public static final int TYPE_CARDTYPE = -1;
	public static final int TYPE_CARD = 1;
	public static final int TYPE_BOLLOW = 2;
	public static final int TYPE_OTHER = 3;
	public static final int TYPE_REFOUND = 4;
	public static final int TYPE_ZFP = 5;
	public static final int TYPE_WX = 6;

	private TextView msg_name;
	private TextView tv_payprice, tv_paypricelabel, tv_paycostlabel, tv_paycostdesc, tv_paycost, tv_cardnamedesc, tv_date,
			tv_staff, tv_phone_bind, tv_type;
	private int shop_id;
	private String shop_name;
	private String user_id;
	private int massage_id;
	/**
	 * Starts as card_price from the verification reply and is replaced by the MSG_PRICE that the
	 * payment screen returns. It is the price passed on for card payments.
	 */
	private float msgprice;
	public static final String MESSAGE_ID = "MESSAGE_ID";
	public static final String MESSAGE_NAME = "MESSAGE_NAME";
	public static final String PHONE = "PHONE";
	public static final String USRNAME = "USRNAME";
	public static final String STAFF_ID = "STAFF_ID";
	public static final String STAFF_NAME = "STAFF_NAME";
	/**
	 * Compared against response.code in initMesageView. Only on this path does the submit carry
	 * user_name and user_tel, once ShopAppointPhoneSel has returned them.
	 */
	protected static final int NONE_ADD_THE_SHOP = 301;
	public static final String SHOP_ID = "SHOP_ID";
	public static final String SHOP_NAME = "SHOP_NAME";
	public static final String CARD_TYPE_ID = "CARD_TYPE_ID";
	public static final String FINISH = "FINISH";
	private String phone;
	private int msg_type;
	private int card_type_id;
	private View login_ok_layout;
	/**
	 * Maximum number of whole days ahead that check accepts. It stays null until the verification
	 * reply sets it; unboxing null in check throws inside its try, so check then returns false
	 * without showing a message.
	 */
	protected Integer day;
	private String custom_name;
	private String custom_mobile;
	private String massage_name;
	private int card_id;
	/**
	 * Base price from the verification reply. The stored-value card branch multiplies it by the
	 * discount, and the count-card branch shows it as the pay price.
	 */
	private float price;
	/**
	 * 这个用来存控件的list
	 */
	List<TextView> listCheckView = new ArrayList<TextView>();
	private View tv_arrayr;
	private int cardId;
	/**
	 * username and phone stay null until ShopAppointPhoneSel returns; the submit adds them only
	 * when both are set.
	 */
	private String username;

	private static ShopAppointCardActivity instance;
	protected MySelDialog selItem;
	private JSONArray arrayMessage;
	private String[] messageData;

	protected MyDateTmDialog dateDialog;

	/**
	 * Staff names are loaded once and kept for later clicks. Their indexes match staffArray, so a
	 * picked position maps back to its staff_id.
	 */
	protected String[] staffData;

	protected JSONArray array;

	protected MySelDialog selStaff;

	private JSONArray staffArray;

	/**
	 * Starts from the STAFF_ID extra, or 0 when that extra is absent, and is replaced by the
	 * picker. It is sent as staff_id on submit.
	 */
	private int staff_id;

	private String staff_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static reference is set before anything else, unless the FINISH extra makes this
		// screen close at once; onDestroy clears it again.
		boolean closeOnly = getIntent().getBooleanExtra(FINISH, false);
		if (!closeOnly) {
			instance = this;
		}
		card_type_id = getIntent().getIntExtra(CARD_TYPE_ID, 0);
		super.onCreate(savedInstanceState);
		if (closeOnly) {
			finish();
			return;
		}

		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		staff_id = getIntent().getIntExtra(STAFF_ID, 0);
		staff_name = getIntent().getStringExtra(STAFF_NAME);
		massage_id = getIntent().getIntExtra(MESSAGE_ID, 0);
		user_id = UserDataUtils.getInstance().getUser_id();

		setContentView(R.layout.shop_appoint_card);
		tv_phone_bind = (TextView) findViewById(R.id.tv_phone_bind);
		tv_phone_bind.addTextChangedListener(onTextChangedLsn);
		// Only tv_phone_bind, tv_date and tv_type go into listCheckView. The staff text also fires
		// the watcher, but it never blocks the submit area.
		listCheckView.add(tv_phone_bind);
		tv_staff = (TextView) findViewById(R.id.tv_staff);
		tv_staff.addTextChangedListener(onTextChangedLsn);

		login_ok_layout = findViewById(R.id.login_ok_layout);
		msg_name = (TextView) findViewById(R.id.msg_name);
		tv_arrayr = findViewById(R.id.tv_arrayr);

		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_paycostlabel = (TextView) findViewById(R.id.tv_paycostlabel);
		tv_paycostdesc = (TextView) findViewById(R.id.tv_paycostdesc);
		tv_paycost = (TextView) findViewById(R.id.tv_paycost);
		tv_cardnamedesc = (TextView) findViewById(R.id.tv_cardnamedesc);
		tv_date.addTextChangedListener(onTextChangedLsn);
		listCheckView.add(tv_date);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.addTextChangedListener(onTextChangedLsn);
		listCheckView.add(tv_type);

		tv_payprice = (TextView) findViewById(R.id.tv_payprice);
		tv_paypricelabel = (TextView) findViewById(R.id.tv_paypricelabel);

		setTitle("预订");

		findViewById(R.id.pay_type).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(), ShopAppointPaySel.class);
				intent.putExtra("INT_FROM_WHO", 2);
				// The price is read back from the displayed text with the 元 suffix removed, so
				// "88.0元" gives 88.0. If parsing fails, MSG_PRICE is simply left out.
				try {
					intent.putExtra("MSG_PRICE",
							Float.parseFloat(tv_payprice.getText().toString().replace("元", "")));
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				intent.putExtra("MSG_NAME", massage_name);
				startActivityForResult(intent, ShopAppointPaySel.PAY_REQUEST_CODE);
			}

		});
		findViewById(R.id.ly_staff).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The staff list is requested only on the first click, with rows 9999 so that all
				// staff arrive in one page; later clicks reuse staffData.
				if (staffData == null) {
					Map<String, Object> par = UserDataUtils.getPar();
					par.put("shop_id", shop_id);
					par.put("user_id", user_id);
					par.put("rows", 9999);
					DhNet dhNet = getDhNet(ConstUrl.get("/shop/get/staff/list", 1), par);
					dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

						@Override
						public void doInUI(Response response, Integer transfer) {
							super.doInUI(response, transfer);
							if (response.isSuccess()) {
								staffArray = response.jSONArray();
								staffData = new String[staffArray.length()];
								for (int i = 0; i < staffArray.length(); i++) {
									JSONObject jo = JSONUtil.getJSONObjectAt(staffArray, i);
									staffData[i] = JSONUtil.getString(jo, "staff_name");
								}
								showStaffSel();
							} else {
								// A failed request toasts only when ConstUrl.LOG_ENABLE is set,
								// and the picker does not open.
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

			// Reuses one MySelDialog, refreshing its data and callback on every show so that the
			// selection maps into the current staffArray.
			private void showStaffSel() {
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
						// The assignment both updates staff_id for the submit and stores it as the
						// tag of tv_staff.
						tv_staff.setTag(staff_id = JSONUtil.getInt(jo, "staff_id"));
					}
				});
				selStaff.show();
			}

		});
		findViewById(R.id.ly_date).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (dateDialog == null) {
					dateDialog = MyDateTmDialog.getInstance1(getBaseActivity());
				}
				dateDialog.setTitle("请选择预订时间");
				dateDialog.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {

					@Override
					public void onSel(int year, int mouth, int day, int hour, int minute, int second) {
						// The pieces are joined in the yyyy-MM-dd HH:mm:ss layout that check
						// parses back. Filling tv_date fires the watcher.
						tv_date.setText(year + "-" + Utils.addPreSero(mouth) + "-" + Utils.addPreSero(day) + " "
								+ Utils.addPreSero(hour) + ":" + Utils.addPreSero(minute) + ":"
								+ Utils.addPreSero(second));
					}
				});
				dateDialog.show();
			}

		});

		tv_staff.setText(staff_name);
		initMesageView();

	}

	/**
	 * Returns true only when tv_date holds a time no earlier than now and at most day whole days
	 * ahead. The day count comes from integer division of the millisecond gap by 86,400,000, so a
	 * gap of 3 days 23 hours counts as 3 and passes when day is 3. A parse error or any other
	 * exception returns false with no message.
	 */
	protected boolean check() {
		if (tv_date.getText().toString().equals("")) {
			tv_date.setError("请选择预订日期");
			toast("请选择预订日期");
			return false;
		}
		tv_date.setError(null);

		String date = tv_date.getText().toString();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date selDate = df.parse(date);
			Date now = new Date();
			long diff = selDate.getTime() - now.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			if (diff < 0) {
				tv_date.setError("预订时间不能小于当前时间");
				toast("预订时间不能小于当前时间");
				return false;
			}
			if (days > day) {
				tv_date.setError("预订时间不能超过" + day + "天");
				toast("预订时间不能超过" + day + "天");
				return false;
			}

		} catch (Exception e) {
			return false;
		}

		tv_date.setError(null);
		return true;
	}

	/**
	 * Runs after every edit of a watched view. Each enable replaces the click listener instead of
	 * adding one, so at most one submit handler is active.
	 */
	private TextWatcher onTextChangedLsn = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			boolean flag = true;
			for (TextView tv : listCheckView) {
				if (tv.getText().toString().equals("") || !flag) {
					flag = false;
					break;
				}
			}
			if (flag) {
				login_ok_layout.setBackgroundResource(R.drawable.new_login_btn);

				login_ok_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (check()) {
							// The base map comes from UserDataUtils.getPar; num is always 1 and
							// time is the checked tv_date text.
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("shop_id", shop_id);
							par.put("user_id", user_id);
							par.put("card_type_id", card_type_id);
							par.put("staff_id", staff_id);
							par.put("time", tv_date.getText().toString());
							par.put("num", 1);
							if (username != null && phone != null) {
								par.put("user_name", username);
								par.put("user_tel", phone);

							}
							// onActivityResult sets the tag as a routing key: the card's pay id
							// for card payments, 0 for offline payment, and null for online
							// payment.
							if (tv_type.getTag() != null) {
								int key_id = (Integer) tv_type.getTag();
								if (key_id != 0) {

									// Card payments send the card as key_id and continue on
									// ShopAppointSubActivity with the msgprice returned by the
									// payment screen.
									par.put("key_id", tv_type.getTag() + "");
									Intent intent = new Intent(getApplicationContext(), ShopAppointSubActivity.class);
									intent.putExtra("INT_FROM_WHAT", 1);
									intent.putExtra("MSG_PRICE", msgprice);
									intent.putExtra("SHOP_NAME", shop_name);
									intent.putExtra("SHOP_ID", shop_id);
									intent.putExtra("USER_ID", user_id);
									intent.putExtra("STR_DATE", tv_date.getText().toString());
									intent.putExtra("STR_STAFF", tv_staff.getText().toString());
									intent.putExtra("MSG_NAME", msg_name.getText().toString());
									// The parameters reach the next screen through App's shared
									// extras as a new HashMap built from par, not through the
									// Intent.
									App.get().putExtra("PAR_MAP", new HashMap<String, Object>(par));
									startActivity(intent);
								} else {
									// Offline payment books at once through /shop/book/card with
									// order_way 0. On success the callback toasts and closes this
									// screen.
									par.put("order_way", 0);
									Utils.dealAppointRequest(getBaseActivity(), "/shop/book/card", par,
											3, user_id, shop_id, shop_name, new Utils.DealAppointRequestCallBack() {

												@Override
												public void callBack(String order_id, String sub_order_code,
														String pay_code) {
													BaseActivity.toast("预订成功");
													finish();
												}

											});
								}
							} else {

								// Online payment continues on ShopAppointSubActivity with the
								// price parsed from the tv_paycost text. If parsing fails,
								// MSG_PRICE is omitted.
								Intent intent = new Intent(getApplicationContext(), ShopAppointSubActivity.class);
								intent.putExtra("INT_FROM_WHAT", 1);
								try {
									intent.putExtra("MSG_PRICE",
											Float.parseFloat(tv_paycost.getText().toString().replace("元", "")));
								} catch (RuntimeException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
								intent.putExtra("SHOP_NAME", shop_name);
								intent.putExtra("SHOP_ID", shop_id);
								intent.putExtra("USER_ID", user_id);
								intent.putExtra("STR_DATE", tv_date.getText().toString());
								intent.putExtra("STR_STAFF", tv_staff.getText().toString());
								intent.putExtra("MSG_NAME", msg_name.getText().toString());
								App.get().putExtra("PAR_MAP", new HashMap<String, Object>(par));
								startActivity(intent);
							}

						}
					}
				});
			} else {
				// A gray background and no listener keep the submit area inert until all three
				// watched texts are filled.
				login_ok_layout.setBackgroundResource(R.drawable.round_bg_graysmall1);
				login_ok_layout.setOnClickListener(null);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only PAY_RESULT_CODE from the payment request, or RESULT_CODE from the phone request,
		// changes the form; any other result leaves it as it was.
		if (requestCode == ShopAppointPaySel.PAY_REQUEST_CODE && resultCode == ShopAppointPaySel.PAY_RESULT_CODE) {
			msgprice = data.getFloatExtra("MSG_PRICE", 0);
			msg_type = data.getIntExtra("PAY_TYPE", 0);
			int pay_id = data.getIntExtra("INT_PAY_ID", 0);
			card_id = data.getIntExtra("INT_CARD_ID", 0);
			// The tag is set before the switch, so an unlisted PAY_TYPE still leaves pay_id there.
			// Cases 102 and 103 override it with null and 0.
			tv_type.setTag(pay_id);

			switch (msg_type) {
			case 104: {// 储值卡
				tv_type.setText("耗卡");
				tv_type.setTag(pay_id);
				tv_payprice.setText(msgprice + "元");
				tv_paypricelabel.setText("耗储值卡");
				tv_paycostdesc.setVisibility(View.VISIBLE);
				tv_paycostlabel.setText("支付金额");
				String card_nametmp = data.getStringExtra("PAY_CRAD_NAME_STR");
				tv_cardnamedesc.setText("(" + card_nametmp + ")");
				float card_discount = data.getFloatExtra("CARD_DISCOUNT_FL", 0);
				// The discount is counted in tenths: a discount of 8.5 with price 200 gives 8.5 /
				// 10 * 200 = 170, which is formatted through Utils.dealPrice.
				float msg_pricet = card_discount / 10 * price;
				tv_paycostdesc.setText("已享美丽卡" + Utils.dealDicountStr(card_discount) + "折优惠");
				tv_paycost.setText(Utils.dealPrice(msg_pricet) + "元");
				break;
			}
			case 102: {// 线上支付
				tv_type.setText("线上支付");
				// A null tag sends the submit to ShopAppointSubActivity with the tv_paycost price.
				tv_type.setTag(null);
				tv_payprice.setText(msgprice + "元");
				tv_paypricelabel.setText("支付金额");
				tv_paycostdesc.setVisibility(View.GONE);
				tv_paycostlabel.setText("支付金额");
				tv_paycostdesc.setText("");
				tv_paycost.setText(msgprice + "元");
				tv_cardnamedesc.setText("");
				break;
			}
			case 103: {// 线下支付
				tv_type.setText("线下支付");
				// A tag of 0 makes the submit book directly instead of opening
				// ShopAppointSubActivity.
				tv_type.setTag(0);
				tv_payprice.setText(msgprice + "元");
				tv_paypricelabel.setText("支付金额");
				tv_paycostdesc.setVisibility(View.GONE);
				tv_paycostlabel.setText("支付金额");
				tv_paycostdesc.setText("");
				tv_paycost.setText(msgprice + "元");
				tv_cardnamedesc.setText("");
				break;
			}
			case 105: {// 次数卡
				tv_type.setText("耗卡");
				tv_type.setTag(pay_id);
				// For a count card the pay row shows the base price, and the cost row shows the
				// card name times one.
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
			}
		} else if (requestCode == ShopAppointPhoneSel.REQUEST_CODE && resultCode == ShopAppointPhoneSel.RESULT_CODE) {
			phone = data.getStringExtra(PHONE);
			username = data.getStringExtra(USRNAME);
			// Setting this text fires the watcher, which may enable the submit area. Removing the
			// ly_input listener stops a second selection.
			tv_phone_bind.setText(username + "    " + phone);
			tv_arrayr.setVisibility(View.GONE);
			findViewById(R.id.ly_input).setOnClickListener(null);

		}

	}

	private void initMesageView() {

		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("user_id", user_id);
		par.put("card_type_id", card_type_id);
		// The reply is read without checking isSuccess. An exception while reading it is only
		// printed, which can leave the form partly filled and day still null.
		DhNet dhNet = getDhNet(ConstUrl.get("/shop/verification/bookcard", 1), par);
		dhNet.doPostInDialog(new NetCallBack(this) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				try {
					JSONObject jo = response.jSONObj();
					day = JSONUtil.getInt(jo, "day");
					shop_name = JSONUtil.getString(jo, "shop_name");
					String card_name = JSONUtil.getString(jo, "card_name");
					msg_name.setText(card_name);
					custom_name = JSONUtil.getString(jo, "custom_name");
					custom_mobile = JSONUtil.getString(jo, "custom_mobile");

					msgprice = JSONUtil.getFloat(jo, "card_price");
					price = JSONUtil.getFloat(jo, "price");
					tv_payprice.setText(msgprice + "元");
					tv_paycost.setText(msgprice + "元");
					// A flag of 1 blocks booking: a non-cancelable dialog whose only button
					// finishes the screen.
					boolean is_staff = JSONUtil.getInt(jo, "flag") == 1 ? true : false;
					if (is_staff) {
						new MyAlertDialog(getBaseActivity()).builder().setMsg("对不起，你当前是店里面的员工， 不能使用预订服务")
								.setCancelable(false).setNegativeButton("确定", new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										finish();
									}
								}).show();
					} else {
						// With NONE_ADD_THE_SHOP the
						// customer is chosen through ShopAppointPhoneSel. Otherwise the customer
						// name and mobile from the response are filled in and cannot be changed.
						if (response.code == NONE_ADD_THE_SHOP) {
							// The arrow and the ly_input listener open ShopAppointPhoneSel. Its
							// result arrives in onActivityResult under
							// ShopAppointPhoneSel.REQUEST_CODE.
							tv_arrayr.setVisibility(View.VISIBLE);
							findViewById(R.id.ly_input).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getApplicationContext(), ShopAppointPhoneSel.class);
									startActivityForResult(intent, ShopAppointPhoneSel.REQUEST_CODE);
								}
							});
						} else {
							tv_arrayr.setVisibility(View.GONE);
							tv_phone_bind.setText(custom_name + "    " + custom_mobile);
							findViewById(R.id.ly_input).setOnClickListener(null);
						}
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
	 * Finishes the instance recorded in onCreate, if there is one; it does nothing when no
	 * instance is live.
	 */
	public static void finishForce() {
		if (instance != null) {
			instance.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The reference is cleared only while it still points at this object, so destroying an
		// older screen does not drop a newer screen's reference.
		if (instance == this) {
			instance = null;
		}
	}

}
