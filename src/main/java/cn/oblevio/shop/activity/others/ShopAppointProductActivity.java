/*
 * Runs the booking screen for one product at one shop. onCreate reads the product, shop and staff
 * ids from the intent, sets up the pay type, staff and date pickers, and calls initMesageView,
 * which posts to the bookproduct endpoint to load the price, the day limit, customer details and
 * the payment options array. A shared TextWatcher enables the submit layout only while all four
 * watched fields have text. On submit, check() validates the date and staff, and then the tag on
 * tv_type decides whether the booking is posted directly or handed to ShopAppointSubActivity.
 * onActivityResult applies the payment and phone choices made in the two picker screens.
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

public class ShopAppointProductActivity extends BaseActivity {

	/**
	 * Compared with response.code in initMesageView: when they match, the phone line must be
	 * picked through ShopAppointPhoneSel instead of being filled from the response.
	 */
	protected static final int NONE_ADD_THE_SHOP = 301;
	/**
	 * Holds the live screen so that finishForce() can close it; onDestroy clears it only when it
	 * still points at this object.
	 */
	private static ShopAppointProductActivity instance;

	/* 要预的产品的id */
	private int product_id;
	/* 要预的商家的id */
	private int shop_id;
	private String user_id;
	public final static int TYPE_MONEY = 0;
	/**
	 * 卡付钱
	 */
	public final static int TYPE_CARD = 1;
	/**
	 * Upper bound, in whole days ahead, for a booking time; it is set from the "day" field of the
	 * bookproduct response and read by check().
	 */
	protected Integer day;
	private String shop_name;
	private String phone;
	private String massage_name;
	private float msgprice;
	/**
	 * Parallel to staffData: index i in the selection dialog maps back to entry i here, which
	 * supplies staff_id.
	 */
	private JSONArray staffArray;
	/**
	 * Payment options parsed from the response's "content" string; passed as text to
	 * ShopAppointPaySel when it is not null.
	 */
	protected JSONArray array;
	private String username;
	private String custom_name;
	private String custom_mobile;
	/**
	 * Set from the response's "price"; msgprice holds "product_price". Case 104 applies the card
	 * discount to this value, and case 105 shows it as the pay price.
	 */
	private float price;
	private String product_name;
	/**
	 * Card chosen in ShopAppointPaySel, 0 when none; always sent with the booking request.
	 */
	private int card_id;
	private View ly_input;
	private View tv_arrayr;
	private TextView tv_phone_bind;
	private TextView tv_payprice;
	private TextView tv_paypricelabel;
	private TextView tv_paycostlabel;
	private TextView tv_paycostdesc;
	private TextView tv_paycost;
	private TextView tv_cardnamedesc;
	protected String[] staffData;
	protected MyDateTmDialog dateDialog;
	private TextView tv_type;
	private TextView tv_date;
	private TextView tv_staff;
	protected MySelDialog selStaff;
	protected MySelDialog selItem;
	private TextView msg_name;
	private int staff_id;
	private View login_ok_layout;
	private String staff_name;
	/**
	 * Fields whose text is checked on every change; the submit button is live only while none of
	 * them is empty.
	 */
	private List<TextView> listCheckView = new ArrayList<TextView>();
	/**
	 * Pay type code returned by ShopAppointPaySel; onActivityResult handles 102 to 105 and ignores
	 * any other value.
	 */
	private int msg_type;
	public static final String SHOP_NAME = "SHOP_NAME";
	public static final String SHOP_ID = "SHOP_ID";
	public static final String PRODUCT_ID = "PRODUCT_ID";
	public static final String STAFF_ID = "STAFF_ID";
	public static final String STAFF_NAME = "STAFF_NAME";
	public static final String FINISH = "FINISH";
	public static final String MESSAGE_ID = "MESSAGE_ID";

	public static final String USRNAME = "USRNAME";
	public static final String PHONE = "PHONE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static instance is set before anything else, unless the screen is started only to
		// close, so that finishForce() can close this screen from elsewhere. It stays set until
		// onDestroy() clears it.
		boolean closeOnly = getIntent().getBooleanExtra(FINISH, false);
		if (!closeOnly) {
			instance = this;
		}
		super.onCreate(savedInstanceState);

		if (closeOnly) {
			this.finish();
		}else{

		// A missing extra yields 0 for each id, and the request is then sent with 0.
		product_id = getIntent().getIntExtra(PRODUCT_ID, 0);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		staff_id = getIntent().getIntExtra(STAFF_ID, 0);
		staff_name = getIntent().getStringExtra(STAFF_NAME);

		user_id = UserDataUtils.getInstance().getUser_id();
		this.setContentView(R.layout.shop_appoint_product);

		tv_phone_bind = (TextView) findViewById(R.id.tv_phone_bind);
		// Each watched field is both registered with the watcher and added to listCheckView,
		// because the watcher checks the whole list and not just the field that changed.
		tv_phone_bind.addTextChangedListener(onTextChangedLsn);
		listCheckView.add(tv_phone_bind);

		tv_staff = (TextView) findViewById(R.id.tv_staff);
		tv_staff.addTextChangedListener(onTextChangedLsn);
		listCheckView.add(tv_staff);

		login_ok_layout = findViewById(R.id.login_ok_layout);
		msg_name = (TextView) findViewById(R.id.msg_name);
		tv_arrayr = findViewById(R.id.tv_arrayr);
		tv_date = (TextView) findViewById(R.id.tv_date);
		ly_input = findViewById(R.id.ly_input);
		tv_paycostlabel = (TextView) findViewById(R.id.tv_paycostlabel);
		tv_paycostdesc = (TextView) findViewById(R.id.tv_paycostdesc);
		tv_paycost = (TextView) findViewById(R.id.tv_paycost);
		tv_date.addTextChangedListener(onTextChangedLsn);
		listCheckView.add(tv_date);

		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_type.addTextChangedListener(onTextChangedLsn);
		listCheckView.add(tv_type);
		tv_payprice = (TextView) findViewById(R.id.tv_payprice);

		tv_paypricelabel = (TextView) findViewById(R.id.tv_paypricelabel);

		tv_cardnamedesc = (TextView) findViewById(R.id.tv_cardnamedesc);

		setTitle("预订");

		findViewById(R.id.pay_type).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ShopAppointPaySel.class);
						// Until initMesageView has parsed "content", array is null and no ARRAY
						// extra is sent.
						if (array != null) {

							intent.putExtra("ARRAY", array.toString());
						}
						intent.putExtra("INT_FROM_WHO", 3);
						// The current price is recovered from the label by stripping "元", so
						// "88.0元" is sent as 88.0f.
						intent.putExtra("MSG_PRICE", Float
								.parseFloat(tv_payprice.getText().toString()
										.replace("元", "")));
						intent.putExtra("MSG_NAME", massage_name);
						startActivityForResult(intent, ShopAppointPaySel.PAY_REQUEST_CODE);
					}
				});
		findViewById(R.id.ly_staff).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The staff list is fetched only on the first tap. Later taps reuse the
						// cached staffData, so staff added on the server are not seen until the
						// screen is reopened.
						if (staffData == null) {
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("shop_id", shop_id);
							par.put("user_id", user_id);
							par.put("rows", 9999);
							DhNet dhNet = getDhNet(
									ConstUrl.get("/shop/get/staff/list", 1),
									par);
							dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

								@Override
								public void doInUI(Response response,
										Integer transfer) {
									super.doInUI(response, transfer);
									if(response.isSuccess()){
										staffArray = response.jSONArray();
										// Rebuilt from the response so that staffData and
										// staffArray stay index-aligned for onSel.
										staffData = new String[staffArray.length()];
										for (int i = 0; i < staffArray.length(); i++) {
											JSONObject jo = JSONUtil
													.getJSONObjectAt(staffArray,
															i);
											staffData[i] = JSONUtil.getString(jo,
													"staff_name");
										}
										// Shown only after a successful load; on failure the
										// message is toasted only when ConstUrl.LOG_ENABLE is set,
										// and staffData stays null so the next tap fetches again.
										showStaffSel();
									}else{
										if(ConstUrl.LOG_ENABLE){
											App.toast(response.msg);
										}
									}
								}


							});

						} else {
							showStaffSel();
						}
					}

					// Reuses a single dialog, but resets its data and callback on each show so the
					// latest list and handler apply.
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
								JSONObject jo = JSONUtil.getJSONObjectAt(
										staffArray, positon);
								// Replaces the staff id taken from the intent; the id is also
								// stored as the view's tag.
								staff_id = JSONUtil.getInt(jo, "staff_id");
								tv_staff.setTag(staff_id);
							}
						});
						selStaff.show();
					}

				});

		findViewById(R.id.ly_date).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dateDialog == null) {
							dateDialog = MyDateTmDialog
									.getInstance1(getBaseActivity());
						}

						dateDialog.setTitle("请选择预订时间");
						dateDialog.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {

							@Override
							public void onSel(int year, int mouth, int day,
									int hour, int minute, int second) {

								// Built to match the "yyyy-MM-dd HH:mm:ss" pattern that check()
								// parses.
								tv_date.setText(year + "-"
										+ Utils.addPreSero(mouth) + "-"
										+ Utils.addPreSero(day) + " "
										+ Utils.addPreSero(hour) + ":"
										+ Utils.addPreSero(minute) + ":"
										+ Utils.addPreSero(second));
							}
						});
						dateDialog.show();
					}
				});
		tv_staff.setText(staff_name);
		initMesageView();
		}
	}

	/**
	 * Returns true only when a date is set, is not in the past, lies within day days, and a staff
	 * member is set. Each failure sets an error on the field and shows a toast.
	 */
	protected boolean check() {
		if (tv_date.getText().toString().equals("")) {
			tv_date.setError("请选择预订日期");
			toast("请选择预订日期");
		} else {
			tv_date.setError(null);
			String date = tv_date.getText().toString();
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date selDate = df.parse(date);
				Date now = new Date();
				long dif = selDate.getTime() - now.getTime();

				// Whole days, truncated: a time 36 hours ahead gives 1 and passes when day is 1,
				// while 49 hours ahead gives 2 and fails.
				long days = dif / (1000 * 60 * 60 * 24);
				if (dif < 0) {
					tv_date.setError("预订时间不能小于当前时间");
					toast("预订时间不能小于当前时间");
					return false;
				} else if (days > day) {

					tv_date.setError("预订时间不能超过" + day + "天");
					toast("预订时间不能超过" + day + "天");
					return false;
				}

			} catch (Exception e) {
				// A date that fails to parse is only logged; validation then moves on to the staff
				// check.
				e.printStackTrace();
			}
			tv_date.setError(null);
			if (tv_staff.getText().toString().equals("")) {
				tv_staff.setError("请选择预订员工");
				toast("请选择预订员工");
			} else {
				tv_staff.setError(null);
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ShopAppointPaySel.PAY_REQUEST_CODE && resultCode == ShopAppointPaySel.PAY_RESULT_CODE) {
			msgprice = data.getFloatExtra("MSG_PRICE", 0);
			msg_type = data.getIntExtra("PAY_TYPE", 0);
			int pay_id = data.getIntExtra("INT_PAY_ID", 0);
			card_id = data.getIntExtra("INT_CARD_ID", 0);
			// The selected pay id becomes the tag by default; cases 102 and 103 overwrite it. The
			// submit handler reads this tag to choose the booking path.
			tv_type.setTag(pay_id);
			switch (msg_type) {

			case 102:
				tv_type.setText("线上支付");
				// A null tag sends the submit to ShopAppointSubActivity instead of posting the
				// booking.
				tv_type.setTag(null);
				tv_payprice.setText(msgprice + "元");
				tv_paypricelabel.setText("支付金额");

				tv_paycostdesc.setVisibility(View.GONE);
				tv_paycostlabel.setText("支付金额");
				tv_paycostdesc.setText("");
				tv_paycost.setText(msgprice + "元");

				tv_cardnamedesc.setText("");
				break;
			case 103:
				tv_type.setText("线下支付");
				// A tag of 0 posts the booking directly with order_way 0.
				tv_type.setTag(0);
				tv_payprice.setText(msgprice + "元");
				tv_paypricelabel.setText("支付金额");

				tv_paycostdesc.setVisibility(View.GONE);
				tv_paycostlabel.setText("支付金额");
				tv_paycostdesc.setText("");
				tv_paycost.setText(msgprice + "元");

				tv_cardnamedesc.setText("");
				break;
			case 104:

				tv_type.setText("耗卡");

				tv_type.setTag(pay_id);

				tv_payprice.setText(msgprice + "元");
				tv_paypricelabel.setText("耗储值卡");

				tv_paycostdesc.setVisibility(View.VISIBLE);
				tv_paycostlabel.setText("支付金额");
				String card_nametmp = data.getStringExtra("PAY_CRAD_NAME_STR");
				tv_cardnamedesc.setText("(" + card_nametmp + ")");

				float card_discount = data.getFloatExtra("CARD_DISCOUNT_FL", 0);

				card_discount = data.getFloatExtra("CARD_DISCOUNT_FL", 0);
				tv_paycostdesc.setText("已享美丽卡"
						+ Utils.dealDicountStr(card_discount) + "折优惠");
				// The discount counts in tenths, so a discount of 8.5 on a price of 200 gives 8.5
				// / 10 * 200 = 170.
				float msg_pricet = card_discount / 10 * price;
				tv_paycost.setText(Utils.dealPrice(msg_pricet) + "元");
				break;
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
				// For this pay type the cost line shows one unit of the product rather than an
				// amount.
				tv_paycost.setText(msg_name.getText() + "*1");
				break;
			default:
				break;
			}
		} else if (requestCode == ShopAppointPhoneSel.REQUEST_CODE && resultCode == ShopAppointPhoneSel.RESULT_CODE) {
			// The phone picker result fills the binding line. Removing the ly_input listener stops
			// the phone from being picked again.
			phone = data.getStringExtra(PHONE);
			username = data.getStringExtra(USRNAME);
			tv_phone_bind.setText(username + "    " + phone);

			tv_arrayr.setVisibility(View.GONE);
			findViewById(R.id.ly_input).setOnClickListener(null);
		}
	}

	/**
	 * Loads the product and customer details once per screen creation, then sets the day limit,
	 * the prices and the payment options that the rest of the screen relies on.
	 */
	private void initMesageView() {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("shop_id", shop_id);
		par.put("user_id", user_id);
		par.put("product_id", product_id);
		DhNet dhNet = getDhNet(
				ConstUrl.get("/shop/verification/bookproduct", 1),
				par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {

				try {
					JSONObject jo = response.jSONObj();
					day = JSONUtil.getInt(jo, "day");
					shop_name = JSONUtil.getString(jo, "shop_name");
					product_name = JSONUtil.getString(jo, "product_name");
					custom_name = JSONUtil.getString(jo, "custom_name");
					custom_mobile = JSONUtil.getString(jo, "custom_mobile");
					msgprice = JSONUtil.getFloat(jo, "product_price");
					price = JSONUtil.getFloat(jo, "price");
					tv_payprice.setText(msgprice + "元");
					tv_paycost.setText(msgprice + "元");
					msg_name.setText(product_name);
					// A flag of 1 marks the user as staff of this shop. The screen shows a
					// non-cancelable notice and finishes from its button, skipping the rest of the
					// setup.
					boolean is_staff = JSONUtil.getInt(jo, "flag") == 1;

					if (is_staff) {
							MyAlertDialog.getInstance(getBaseActivity(), false).setContent("对不起，你当前是店里面的员工， 不能使用预订服务").setTitle("提示:").setCallBack(new MyAlertDialog.DialogCallBack() {
								@Override
								public void onOk() {
									finish();
								}

								@Override
								public void onCancel() {
									finish();
								}
							});
						new cn.oblevio.shop.view.MyAlertDialog(getBaseActivity()).builder()
								.setMsg("对不起，你当前是店里面的员工， 不能使用预订服务")
								.setCancelable(false)
								.setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                }).show();
						return;
					}
					// When the code matches, the user must choose a contact through
					// ShopAppointPhoneSel. Otherwise the customer name and mobile from the
					// response fill the line directly.
					if (response.code == NONE_ADD_THE_SHOP) {
						tv_arrayr.setVisibility(View.VISIBLE);
						findViewById(R.id.ly_input).setOnClickListener(
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												getApplicationContext(),
												ShopAppointPhoneSel.class);
										startActivityForResult(intent, ShopAppointPhoneSel.REQUEST_CODE);
									}
								});
					} else {
						
						tv_phone_bind.setText(custom_name + "    "
								+ custom_mobile);
						tv_arrayr.setVisibility(View.GONE);
						findViewById(R.id.ly_input).setOnClickListener(null);
					}
					String content = JSONUtil.getString(jo, "content");
					// If "content" cannot be parsed, the catch below only logs the error and array
					// keeps its previous value.
					array = new JSONArray(content);

				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private TextWatcher onTextChangedLsn = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			boolean checkpass = true;
			for (TextView tv : listCheckView) {

				// Once one field is empty, checkpass stays false for the rest of the loop.
				if (tv.getText().toString().equals("") || checkpass == false) {
					checkpass = false;
				}
			}
			if (checkpass) {
				login_ok_layout.setBackgroundResource(R.drawable.new_login_btn);

				// A new click listener replaces the old one on every text change, so its closure
				// always reads the current field values.
				login_ok_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (check()) {
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("shop_id", shop_id);
							par.put("user_id", user_id);
							par.put("product_id", product_id);
							par.put("staff_id", staff_id);
							par.put("time", tv_date.getText().toString());
							par.put("card_id", card_id);
							par.put("num",1);
							// A name and phone are set only after a choice in ShopAppointPhoneSel,
							// so they are sent only in that case.
							if (username != null && phone != null) {
								par.put("user_name", username);
								par.put("user_tel", phone);
							}
							if (tv_type.getTag() != null) {
								int cardtypeid = (Integer) tv_type.getTag();
								// A non-zero tag is the chosen pay id and is sent as key_id with
								// order_way 1. A zero tag, from offline payment, sends order_way 0
								// without key_id.
								if (cardtypeid != 0) {
									par.put("key_id", "" + tv_type.getTag());
									par.put("order_way", 1);
									Utils.dealAppointRequest(getBaseActivity(),
											"/shop/book/product", par,
											2,
											user_id, shop_id,
											shop_name,
											new Utils.DealAppointRequestCallBack() {

												@Override
												public void callBack(
														String order_id,
														String sub_order_code,
														String pay_code) {
													toast("预订成功");
													finish();
												}
											});
								} else {
									par.put("order_way", 0);
									Utils.dealAppointRequest(getBaseActivity(),
											"/shop/book/product", par,
											2,
											user_id, shop_id,
											shop_name,
											new Utils.DealAppointRequestCallBack() {

												@Override
												public void callBack(
														String order_id,
														String sub_order_code,
														String pay_code) {
													toast("预订成功");
													finish();
												}
											});

								}
							} else {
								// Reached when the tag is null, as with online payment. The amount
								// comes from the tv_paycost label with "元" stripped, and the
								// request map is passed through App as a new HashMap.
								Intent intent = new Intent(
										getApplicationContext(),
										ShopAppointSubActivity.class);
								intent.putExtra("INT_FROM_WHAT", 2);
								intent.putExtra("MSG_PRICE", Float
										.parseFloat(tv_paycost.getText()
												.toString().replace("元", "")));
								intent.putExtra("SHOP_NAME", shop_name);
								intent.putExtra("SHOP_ID", shop_id);
								intent.putExtra("USER_ID", user_id);
								intent.putExtra("STR_DATE", tv_date.getText()
										.toString());
								intent.putExtra("STR_STAFF", tv_staff.getText()
										.toString());
								intent.putExtra("MSG_NAME", msg_name.getText()
										.toString());
								App.get().putExtra("PAR_MAP",
										new HashMap<String, Object>(par));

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
	/**
	 * Lets other screens close this booking screen; it does nothing when no instance is live.
	 */
	public static void finishForce() {
		if(instance!=null){
			instance.finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The identity check stops an older screen being destroyed from clearing the reference to
		// a newer one.
		if (instance == this) {
			instance = null;
		}
	}
}
