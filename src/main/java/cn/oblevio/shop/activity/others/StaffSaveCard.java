/*
 * Drives a screen that records a stored-value top-up for one customer's card and posts it to the
 * shop server. onCreate reads the customer, card and price extras, wires the views, and starts
 * network lookups for the SMS balance, the card details, the gift amount and the stream number.
 * The save amount, gift amount and SMS fee live both in text views and in float fields;
 * onTextChanged, the checkbox listener and onActivityResult each recompute totalprice from them.
 * Editors for price, gift, fee, note and stream number answer through event-bus methods that write
 * back into those views. Submitting runs getOrderExs, then fetches a main order id, then doSubmit
 * posts the order.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.CardInfoBean;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.model.CardInfoModel;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.StaffComputeUtil;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.orderUtils.webservice.impl.SubmitOrderUitls;

import java.util.ArrayList;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own TextWatcher and OnClickListener: the same instance watches three text
 * views and handles the four editable rows in onClick.
 */
public class StaffSaveCard extends BaseActivity implements TextWatcher,
		android.view.View.OnClickListener {
	private final static String BEAN_KEY = "BEAN_KEY";
	private final static String CARD_KEY = "CARD_KEY";
	private final static String IS_PRODUCT_KEY = "IS_PRODUCT_KEY";
	/**
	 * Extra keys shared with callers of startActivity and with the card picker, which receives the
	 * CUSTOM_*, SHOP_ID_INT and HAD_PRICE_STR values under these same names.
	 */
	public static final String CUSTOM_URL = "CUSTOM_URL";
	public static final String CUSTOM_NAME = "CUSTOM_NAME";
	public static final String CUSTOM_MOBILE = "CUSTOM_MOBILE";
	public static final String CARD_NAME_STR = "CARD_NAME_STR";
	public static final String HAD_PRICE_STR = "HAD_PRICE_STR";
	public static final String FROM_TYPE = "FROM_TYPE";
	public static final int FROM_PRODUCT = 100;// 产品
	/**
	 * Also used as the request code when opening the card picker, and checked again in
	 * onActivityResult.
	 */
	public static final int FROM_MSG = 200;// 美聊
	public static final String DIRECT = "DIRECT";
	public static final String CARD_TYPE = "CARD_TYPE";
	public static final String SHOP_ID_INT = "SHOP_ID_INT";
	public static final String CUSTOM_ID = "CUSTOM_ID";
	public static final String DATA_OBJ = "DATA_OBJ";
	public static final String CARD_ID_INT = "CARD_ID_INT";
	public static final String CARD_TYPED_ID = "CARD_TYPED_ID";
	/**
	 * These keys are lowercase strings; CARDPRICE carries the direct save amount and SMS_FLAG the
	 * flag that hides the SMS fee section when it is 1.
	 */
	public static final String CARDPRICE = "cardPrice";
	public static final String SMS_FLAG = "sms_flag";
	public static final String SMS_FLAG_SHOW = "sms_flag_show";
	public static final String CARD_GIVEN_PRICE = "givenPrice";
	/**
	 * Request codes for EditActivity; the edited value comes back through the KEY_EVEN_CALL_BACK
	 * event handler, not through onActivityResult.
	 */
	private static final int EVEN_REQUEST_PRICE = 200;
	private static final int EVEN_REQUEST_PRICE_CUT = 300;
	private static final int EVEN_REQUEST_MSG_FEE = 500;
	/**
	 * Request code handed to StreamNoEditActivity; the new number arrives through the
	 * KEY_EVEN_CALL event.
	 */
	private static final int EVEN_REQUEST_STREAM=3;

	/**
	 * Card details from queryCardInfo, or an empty bean for a direct top-up without a card type;
	 * getOrderExs refuses to submit while it is null.
	 */
	private CardInfoBean cardInfoBean;

	private TextView tv_itemName;
	private TextView ed_giveprice;
	private TextView ed_saveprice;
	private TextView tv_pricetotal;
	private String custom_url;
	private String custom_name;
	private String custom_mobile;
	private String card_name;
	private String had_price;
	private int from_type;
	private boolean isDirect = false;
	private LinearLayout ly_cardtype, ly_msg, ly_msg_total;
	private int cardType;
	private TextView tv_msg_fee;
	private CheckBox check_msg_fee;
	private int card_sms_fee_flag = 0; // 1：需要发送发送短信,0不需要发送短信
	private float card_sms_fee = 0; // 短信通知费用
	private int shop_id;
	/**
	 * Starts at 100, but onCreate overwrites it from preferences and getShopMsgFee replaces it
	 * with the server balance; the checkbox refuses to check below 10.
	 */
	private float sms_balance = 100;
	private TextView tv_danwei;
	private TextView ed_note;
	private int cardTypeId;
	private TextView tv_name;
	private TextView tv_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Intent extras are read before super.onCreate; card_type_id read here is read again
		// further down, where the non-direct path replaces it with CARD_TYPE_ID_INT.
		this.setEven_inject_enable(true);
		this.from_type = getIntent().getIntExtra(FROM_TYPE, 0);
		this.shop_id = this.getIntent().getIntExtra(SHOP_ID_INT, 0);
		custom_id = this.getIntent().getIntExtra(CUSTOM_ID, 0);

		custom_mobile = this.getIntent().getStringExtra(CUSTOM_MOBILE);
		custom_name = this.getIntent().getStringExtra(CUSTOM_NAME);
		custom_url = this.getIntent().getStringExtra(CUSTOM_URL);
		isDirect = this.getIntent().getBooleanExtra(DIRECT, false);
		cardTypeId = this.getIntent().getIntExtra(CARD_TYPED_ID, 0);
		card_type_id = this.getIntent().getIntExtra(CARD_TYPED_ID, 0);
		cardType = this.getIntent().getIntExtra(CARD_TYPE, 0);
		// card_price holds the CARDPRICE extra; the direct path below reads the same extra into
		// card_saveprice, which is the value used for totals.
		card_price = this.getIntent().getFloatExtra(CARDPRICE, 0f);
		sms_flag = this.getIntent().getIntExtra(SMS_FLAG, -1);
		sms_flag_show = this.getIntent().getIntExtra(SMS_FLAG_SHOW, -1);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.usr_staff_save_card);

		// The fee feature flag and the default fee values come from shared preferences;
		// fee_card_value is the default for cardType 0 and store_card_value for cardType 1.
		SharePreferencesUtils spu = new SharePreferencesUtils(getActivity());// 获得短信信息
		int fee_fun_flag = spu.getInt("fee_fun_flag");
		String fee_card_value = spu.getString("fee_card_value");
		String store_card_value = spu.getString("store_card_value");
		sms_balance = spu.getFloat("sms_balance");
		setTitle("卡项充值");

		StaffInfoBean staffinfobean = StaffInfoUtil.getInstance()
				.getStaffInfoBean();

		if (null != staffinfobean) {
			// loan_status stays 0 when no staff info is cached; it is only passed on to
			// StaffFromStaffList.resetDataDefault.
			loan_status = staffinfobean.getLoan_status();
		}

		// Starts the balance request now; until its response arrives sms_balance holds the
		// preference value read above.
		getShopMsgFee();
		tv_name = (TextView) this.findViewById(R.id.tv_name);
		tv_itemName = (TextView) this.findViewById(R.id.tv_itemName);
		tv_staffname = (TextView) this.findViewById(R.id.tv_staffname);

		ed_giveprice = (TextView) this.findViewById(R.id.ed_giveprice);
		// The activity watches the gift, save and fee views, so values written by the editors flow
		// straight into the total.
		ed_giveprice.addTextChangedListener(this);

		ed_saveprice = (TextView) this.findViewById(R.id.ed_saveprice);
		ed_saveprice.addTextChangedListener(this);

		ed_note = (TextView) this.findViewById(R.id.ed_note);

		tv_stream_cost_num = (TextView) this.findViewById(R.id.tv_stream_cost_num);
		ll_stream_cost = findViewById(R.id.ll_stream_cost);
		stream_cost_line = findViewById(R.id.stream_cost_line);

		tv_pricetotal = (TextView) this.findViewById(R.id.tv_pricetotal);

		ly_msg = (LinearLayout) this.findViewById(R.id.ly_msg);
		ly_msg_total = (LinearLayout) this.findViewById(R.id.ly_msg_total);
		ly_cardtype = (LinearLayout) this.findViewById(R.id.ly_cardtype);
		check_msg_fee = (CheckBox) this.findViewById(R.id.check_msg_fee);
		tv_msg_fee = (TextView) this.findViewById(R.id.tv_msg_fee);
		tv_danwei = (TextView) this.findViewById(R.id.tv_danwei);
		tv_msg_fee.addTextChangedListener(this);
		// For a direct top-up the card picker row is hidden. With a card type id the gift amount
		// and card details are fetched; with id 0 an empty CardInfoBean lets getOrderExs pass
		// without a card.
		if (isDirect == true) {
			ly_cardtype.setVisibility(View.GONE);
			if (card_type_id != 0) {

				queryGivenPrice(cardType);
				queryCardInfo(card_type_id);
			} else {

				cardInfoBean = new CardInfoBean();
			}

		}
		// The SMS fee section shows only when sms_flag is not 1, the fee feature flag is not 0 and
		// the shop version is not P_YM; sms_flag is -1 when the caller passed none.
		if (sms_flag == 1 || fee_fun_flag == 0) {
			ly_msg_total.setVisibility(View.GONE);
		} else {
			if (Const.SHOP_VERSION.equals("P_YM")) {
				ly_msg_total.setVisibility(View.GONE);
			} else {
				ly_msg_total.setVisibility(View.VISIBLE);
			}
		}
		// cardType 0 shows a plain currency unit and the card fee default, 1 shows a per-month
		// unit and the stored-card default; any other value leaves both views as laid out.
		if (cardType == 0) {
			tv_danwei.setText("元");
			tv_msg_fee.setText(fee_card_value);
		} else if (cardType == 1) {
			tv_danwei.setText("元/月");
			tv_msg_fee.setText(store_card_value);

		}
		// Set unchecked before the listener is attached, so this call does not run the balance
		// check.
		check_msg_fee.setChecked(false);

		check_msg_fee
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Example: a balance of 8.5 refuses the check with a toast; a balance of
						// 20 with fee text 3 and save amount 500 gives a total of 503.0, and
						// unchecking resets the fee to 0 and the total to 500.0.
						if (sms_balance < 10) {
							toast("短信余额低于10元，请充值");
							check_msg_fee.setChecked(false);
						} else {
							String msg_price = tv_msg_fee.getText().toString();
							if (!TextUtils.isEmpty(msg_price)) {
								card_sms_fee = Float.parseFloat(msg_price);
							}
							if (isChecked == true) {
								totalprice = card_saveprice + card_sms_fee;
								tv_pricetotal.setText("" + totalprice);
							} else {
								card_sms_fee = 0;
								totalprice = card_saveprice + card_sms_fee;
								tv_pricetotal.setText("" + totalprice);
							}
						}
					}
				});
		// Failures while binding the customer header are only logged, so the screen still opens.
		try {
			Utils.secretMobileWithView(findViewById(R.id.tv_content),
					custom_mobile);
			net.duohuo.dhroid.util.ViewUtil.bindView(
					findViewById(R.id.tv_staff), custom_name);
			net.duohuo.dhroid.util.ViewUtil.bindView(
					findViewById(R.id.norImg), custom_url,
					"USER_IMG_TYPE");
		} catch (RuntimeException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Opens the card picker with the customer data; its answer arrives in onActivityResult
		// under FROM_MSG.
		findViewById(R.id.ly_cardtype).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								getApplicationContext(),
								StaffSaveCardCardSel.class);
						intent.putExtra(SHOP_ID_INT, shop_id);
						intent.putExtra("IS_FOR_SEL", true);
						intent.putExtra(CARD_NAME_STR, card_name);
						intent.putExtra(SHOP_ID_INT, shop_id);
						intent.putExtra(CUSTOM_NAME, custom_name);
						intent.putExtra(CUSTOM_MOBILE, custom_mobile);
						intent.putExtra(CUSTOM_URL, custom_url);
						intent.putExtra(CUSTOM_ID, custom_id);
						intent.putExtra(HAD_PRICE_STR, had_price);

						startActivityForResult(intent, FROM_MSG);

					}
				});

		findViewById(R.id.login_ok_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getOrderExs must pass first: it needs card details and at least one
						// staff bean, and it fills the orderExs used below.
						if (getOrderExs()) {
							Intent intent = new Intent(
									getApplicationContext(),
									StaffSaveCardSub.class);
							// MSG collects the order fields; doSubmit later overwrites price and
							// stored_price from the text views and sets order_way.
							StaffSaveCardSub.MSG msg = new StaffSaveCardSub.MSG();
							// content is item_name, the CARD_NAME_STR extra, which stays as
							// launched even after another card is picked; card_name follows the
							// picked card.
							msg.content = item_name;
							msg.staff = tv_staffname.getText().toString();
							msg.hadprice = had_price;
							msg.saveprice = "" + card_saveprice;
							msg.totalprice = "" + totalprice;
							msg.giveprice = "" + card_giveprice;
							msg.card_id = "" + card_id;
							msg.shop_id = shop_id;
							msg.card_type_id = "" + card_type_id;
							msg.stored_price = "" + totalprice;
							msg.custom_id = "" + custom_id;
							msg.price = card_saveprice;
							msg.order_exs = orderExs;
							msg.custom_img_url = custom_url;
							msg.inner_entity = StaffFromStaffList
									.getInnerDataEntity();
							if (UserDataUtils.getInstance() != null) {
								msg.staff_id = ""
										+ UserDataUtils.getInstance()
												.getstaff_id();
							}
							msg.card_name = card_name;
							msg.phone = custom_mobile;
							msg.custom_img_url = custom_url;
							msg.custom_name = custom_name;
							msg.custom_id = "" + custom_id;
							msg.card_id = "" + card_id;
							msg.order_note = ed_note.getText().toString();

							intent.putExtra("SHOP_ID", shop_id);
							intent.putExtra(CUSTOM_ID, custom_id);
							intent.putExtra("JOSTR", jobjstr);
							// The main order id must be fetched before doSubmit, which sends it as
							// main_order_id; nothing is posted until this callback runs.
							SubmitOrderUitls
									.getMainOrderIdInterface(
											getBaseActivity(),
											UserDataUtils.getInstance()
													.getShop_id(),
											new SubmitOrderUitls.GetMainOrderIdInterfaceCallBack() {

												@Override
												public void onResult(
														String main_order_id) {
													StaffSaveCard.this
															.main_order_id = main_order_id;
													doSubmit(msg);

												}
											});

						}

					}
				});

		tv_name.setText(getIntent().getStringExtra(CARD_NAME_STR));
		// Direct launches take name, card type id and price from the DIRECT-style extras; others
		// read ITEM_CARD_NAME_STR, CARD_TYPE_ID_INT, CARD_PRICE_FL and CARD_GIVE_PRICE_FL, none of
		// which the startActivity overloads here set.
		if (isDirect == true) {
			tv_itemName
					.setText(card_name = getIntent().getStringExtra(
							CARD_NAME_STR));
			card_type_id = getIntent().getIntExtra(CARD_TYPED_ID, 0);
			card_saveprice = getIntent().getFloatExtra(CARDPRICE, 0f);

		} else {
			tv_itemName.setText(card_name = this.getIntent().getStringExtra(
					"ITEM_CARD_NAME_STR"));
			card_type_id = this.getIntent()
					.getIntExtra("CARD_TYPE_ID_INT", 0);
			card_saveprice = this.getIntent().getFloatExtra("CARD_PRICE_FL",
					0f);
			card_giveprice = this.getIntent().getFloatExtra(
					"CARD_GIVE_PRICE_FL", 0f);
		}

		// Without a card type both amounts are zero; a launch through the non-direct overloads
		// starts at 0.0 until a card is picked.
		if (card_type_id == 0) {
			card_saveprice = 0f;
			card_giveprice = 0f;
		}

		// had_price is the available balance text built by startActivity, for example 120.5f
		// arrives as "120.5".
		had_price = getIntent().getStringExtra(HAD_PRICE_STR);
		this.money_percentage_price = this.getIntent().getFloatExtra(
				"CARD_PRICE_RETANGLE_FL", 0f);
		this.money_total_price = this.getIntent().getFloatExtra(
				"CARD_PRICE_TOTAL_FL", 0f);
		item_name = getIntent().getStringExtra(CARD_NAME_STR);
		card_id = this.getIntent().getIntExtra(CARD_ID_INT, 0);
		// Setting these texts fires onTextChanged, which recomputes the total from the views.
		ed_giveprice.setText("" + card_giveprice);
		ed_saveprice.setText(String.valueOf(card_saveprice));
		// isFromGivenEdit is false here unless a save price edit event has already arrived; the
		// listener writes the gift amount found by queryGivenPrice into the field and the gift
		// view.
		if (!isFromGivenEdit) {

			givenPriceListener = new GivenpriveFromCardInfoListener() {
				@Override
				public void getGivenPrice(float given_price) {
					card_giveprice = given_price;
					ed_giveprice.setText(String.valueOf(card_giveprice));
				}

			};

		}

		if (isDirect == true) {
			tv_staffname.setText(UserDataUtils.getInstance().getUser_name());
		}
		if (check_msg_fee.isChecked() == false) {
			card_sms_fee = 0;
		}
		// The fee text goes into item_price and the initial total only with the box checked, and
		// the box was just set unchecked.
		String msg_fee_one = tv_msg_fee.getText().toString();

		if (!TextUtils.isEmpty(msg_fee_one) && check_msg_fee.isChecked()) {

			card_sms_fee = Float.parseFloat(msg_fee_one);
		}
		// After a card is picked item_price is reset to the saved amount alone.
		item_price = card_saveprice + card_sms_fee;
		totalprice = card_saveprice + card_sms_fee;

		tv_pricetotal.setText("" + totalprice);
		// Staff selection requires a card name on screen; the current staffBeanList and
		// cardInfoBean go to the picker, and its answer returns under REQUEST_CODE_STAFF.
		findViewById(R.id.ly_fromstaff).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						String cardName = tv_itemName.getText().toString();

						if (cardName != null && !"".equals(cardName)) {
							StaffFromStaffListOpenCard.startActivityForResult(
									StaffSaveCard.this.getActivity(),
									cardInfoBean, 1, staffBeanList,
									REQUEST_CODE_STAFF);

						} else {
							toast("请选择卡项");
						}

					}
				});

		// Seeds StaffFromStaffList with the item from ITEM_JOBJ_STR and the current total text, so
		// it has to run after tv_pricetotal is set above.
		initDeFaultDataCal();

		this.addListener();
		// Flag 0 hides the stream number row; any other flag shows it and stores number as
		// streamNo, which doSubmit sends as stream_no.
		SubmitOrderUitls.getStreamNo(this, shop_id, new SubmitOrderUitls.CallBack() {

			@Override
			public void onResult(int flag, String number) {

				if (flag == 0) {
					ll_stream_cost.setVisibility(View.GONE);
					stream_cost_line.setVisibility(View.GONE);

				} else {
					ll_stream_cost.setVisibility(View.VISIBLE);
					stream_cost_line.setVisibility(View.VISIBLE);

					streamNo = number;
					if (number!=null) {
						tv_stream_cost_num.setText(number);

					}

				}
			}
		});

		// Opens the stream number editor with the current value; a null streamNo is passed as the
		// text "null" because of the string concatenation.
		ll_stream_cost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StreamNoEditActivity.startActivity(getBaseActivity(), "" + streamNo,
						"请输入流水单号", EVEN_REQUEST_STREAM, main_order_id,true);
			}
		});
		// Seeds staffBeanList with one default staff bean, so getOrderExs finds a handler even
		// when no staff has been picked.
		initStaffBeanList();

	}

	/**
	 * The argument only goes into the list query; each returned row's card_type_id is compared
	 * with the field card_type_id, and the first match's give_money goes to givenPriceListener and
	 * ends the loop. A row that fails to parse is logged and skipped.
	 */
	private void queryGivenPrice(final int card_type_id) {
		DhNet net = getDhNet();

		CardInfoModel.queryCardList(net, card_type_id, getActivity(),
				new NetCallBack(getActivity()) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if (response.isSuccess()) {
							JSONArray data_list = response.jSONArray();
							JSONObject jo;
							int card_type_one = 0;
							for (int i = 0; i < data_list.length(); i++) {
								try {
									jo = data_list.getJSONObject(i);
									card_type_one = JSONUtil.getInt(jo,
											"card_type_id");
									if (StaffSaveCard.this.card_type_id == card_type_one) {
										float give_price = JSONUtil.getFloat(
												jo, "give_money");
										givenPriceListener
												.getGivenPrice(give_price);
										return;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}

				});

	}

	/**
	 * 获得短信账户余额
	 */
	private void getShopMsgFee() {
		// Builds the per-shop SMS account path from the logged-in shop id.
		String urlstr = ConstUrl.get(
				"/smsctl/" + UserDataUtils.getInstance().getShop_id()
						+ "/account", 6);
		DhNet netAccountMessage = BaseActivity.getDhNet(getActivity(), urlstr,
				null);

		netAccountMessage.doGetInDialog(new NetCallBack(getActivity()) {

			@Override
			public void doInBackground(Response response) {
				super.doInBackground(response);
				// sms_balance becomes cash plus gift balance, for example 6.5 + 4.0 = 10.5, enough
				// to pass the checkbox check; a failed or malformed response keeps the earlier
				// value.
				if (response.isSuccess()) {
					try {
						JSONObject balanceJo = response.jSONObj()
								.getJSONObject("accountBalance");
						float f1 = (float) balanceJo.getDouble("cashBalance");
						float f2 = (float) balanceJo.getDouble("giveBalance");
						float total_price = f1 + f2;

						sms_balance = total_price;

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

		});
	}

	private void initStaffBeanList() {

		// Replaces any list held before with a single default bean.
		staffBeanList = new ArrayList<StaffFromStaffList2.StaffBean>();
		StaffFromStaffList2.StaffBean staffBean = StaffFromStaffList2.getDefaultStaffBean();
		staffBeanList.add(staffBean);
	}

	/**
	 * Validates and posts the order. Non-direct top-ups need a card name; a checked SMS fee may
	 * not exceed 10 for cardType 0 or 5 for cardType 1, so a fee of 8 on cardType 1 is refused.
	 * Amounts are parsed from the text views at submit time, not taken from the fields.
	 */
	private void doSubmit(StaffSaveCardSub.MSG msg) {

		String item = tv_itemName.getText().toString();
		if (isDirect == false && item.equals("")) {
			toast("请选择卡项类型");
		} else {

			if (check_msg_fee.isChecked()) {
				if (cardType == 0 && card_sms_fee > 10) {
					toast("次卡消费短信通知费不能大于10元");
					return;
				}
				if (cardType == 1 && card_sms_fee > 5) {
					toast("储值卡消费短信通知费不能大于5元");
					return;
				}
			}

			String saveprice_str = ed_saveprice.getText().toString();// 充值金额
			String giveprice_str = ed_giveprice.getText().toString();// 充值赠送金额

			// An empty save field leaves msg.price as the click handler set it; non-numeric text
			// makes parseFloat throw.
			float saveprice = 0f;
			if (!TextUtils.isEmpty(saveprice_str)) {
				saveprice = Float.parseFloat(saveprice_str);
				msg.price = saveprice;
			}

			float giveprice = 0f;
			if (!TextUtils.isEmpty(giveprice_str)) {
				giveprice = Float.parseFloat(giveprice_str);
			}

			// Local total of save plus gift, for example 500 + 50 gives stored_price "550.0"; it
			// is separate from the field totalprice shown on screen.
			float totalprice = saveprice + giveprice;
			msg.stored_price = "" + totalprice;
			// The fee is reread from the view even when the box is unchecked; the server receives
			// the flag 0 or 1 beside it.
			card_sms_fee_flag = check_msg_fee.isChecked() ? 1 : 0;

			String msg_price = tv_msg_fee.getText().toString();
			if (!TextUtils.isEmpty(msg_price)) {
				card_sms_fee = Float.valueOf(msg_price);
			}

			msg.order_way = 6;
			Map<String, Object> hashMap;
			// UserDataUtils.getPar supplies the base parameters, and the order fields are added to
			// that map.
			hashMap = UserDataUtils.getPar();
			hashMap.put("card_id", msg.card_id);
			hashMap.put("card_type_id", msg.card_type_id);
			// Direct top-ups send the save amount alone as stored_price and the gift separately as
			// given_money; others send save plus gift as one string.
			if (isDirect) {
				hashMap.put("stored_price", msg.price);
			} else {
				hashMap.put("stored_price", msg.stored_price);
			}

			hashMap.put("price", msg.price);
			hashMap.put("custom_id", msg.custom_id);
			hashMap.put("staff_id", msg.staff_id);
			hashMap.put("order_way", msg.order_way);
			hashMap.put("shop_id", msg.shop_id);
			hashMap.put("order_note", msg.order_note);
			hashMap.put("order_exs", msg.order_exs);
			// This second put replaces the staff_id from msg, so the logged-in staff id is the one
			// sent.
			hashMap.put("staff_id", UserDataUtils.getInstance().getstaff_id());
			hashMap.put("main_order_id", this.main_order_id);
			// item_price comes from onCreate or onActivityResult, not from the edited save field.
			hashMap.put("item_price", item_price);
			hashMap.put("stream_no",streamNo);
			hashMap.put("card_sms_fee_flag", card_sms_fee_flag);
			hashMap.put("card_sms_fee", card_sms_fee);

			String url = null;

			if (isDirect) {
				url = ConstUrl.get("/custom/card/stored/direct", 6);
				hashMap.put("given_money", giveprice);
			} else {
				url = ConstUrl.get("/custom/card/stored", 6);
			}

			DhNet dhNet = getDhNet(url, hashMap);
			// On success a checked SMS box opens the compound order detail with the returned
			// main_order_id, otherwise the card detail with order_id; a failed response shows the
			// server message.
			dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

				@Override
				public void doInUI(Response response2, Integer transfer) {
					super.doInUI(response2, transfer);
					if (response2.isSuccess()) {
						JSONObject jo = response2.jSONObj();
						if (check_msg_fee.isChecked()) {
							CompoundOrderDetailActivity.startActivity(
									getBaseActivity(), UserDataUtils
											.getInstance().getShop_id(), JSONUtil
											.getString(jo, "main_order_id"),
									3, card_sms_fee_flag,
									card_sms_fee, isDirect);

						} else {
							StaffCardStatDetail.startActivity(
									getBaseActivity(),
									JSONUtil.getInt(jo, "order_id"),
									3);

						}
					} else {
						toast(response2.msg);
					}
				}

			});

		}
	}

	/**
	 * 无卡项充值，入口
	 * 
	 * @param context
	 * @param money_available
	 *            可用余额
	 * @param card_name
	 *            卡的名称
	 * @param card_id
	 *            卡的ID
	 * @param custom_mobile
	 *            客户的手机号
	 * @param custom_name
	 *            客户名称
	 * @param custom_url
	 *            客户头像
	 * @param custom_id
	 *            客户的id
	 * @param cardType
	 */
	public static void startActivity(Context context, float money_available,
			String card_name, int card_id, String custom_mobile,
			String custom_name, String custom_url, int custom_id, int cardType,
			int sms_flag) {
		// Launches a non-direct top-up with the given sms_flag; DIRECT stays false, so the card
		// picker row is shown.
		Intent intent = new Intent(context, StaffSaveCard.class);
		intent.putExtra(CUSTOM_MOBILE, custom_mobile);
		intent.putExtra(CUSTOM_NAME, custom_name);
		intent.putExtra(CUSTOM_URL, custom_url);
		intent.putExtra(CUSTOM_ID, custom_id);
		intent.putExtra(SHOP_ID_INT, UserDataUtils.getInstance().getShop_id());
		intent.putExtra(CARD_ID_INT, card_id);
		intent.putExtra(CARD_NAME_STR, card_name);
		intent.putExtra(HAD_PRICE_STR, "" + money_available);
		intent.putExtra(CARD_TYPE, cardType);
		intent.putExtra(SMS_FLAG, sms_flag);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, float money_available,
			String card_name, int card_id, String custom_mobile,
			String custom_name, String custom_url, int custom_id, int cardType) {

		// Same as the overload above but without SMS_FLAG, so sms_flag reads -1 on the screen and
		// does not hide the fee section.
		Intent intent = new Intent(context, StaffSaveCard.class);
		intent.putExtra(CUSTOM_MOBILE, custom_mobile);
		intent.putExtra(CUSTOM_NAME, custom_name);
		intent.putExtra(CUSTOM_URL, custom_url);
		intent.putExtra(CUSTOM_ID, custom_id);
		intent.putExtra(SHOP_ID_INT, UserDataUtils.getInstance().getShop_id());
		intent.putExtra(CARD_ID_INT, card_id);
		intent.putExtra(CARD_NAME_STR, card_name);
		intent.putExtra(HAD_PRICE_STR, "" + money_available);
		intent.putExtra(CARD_TYPE, cardType);
		context.startActivity(intent);

	}

	/**
	 * 无卡项充值，入口
	 * 
	 * @param context
	 * @param money_available
	 *            可用余额
	 * @param card_name
	 *            卡的名称
	 * @param card_id
	 *            卡的ID
	 * @param custom_mobile
	 *            客户的手机号
	 * @param custom_name
	 *            客户名称
	 * @param custom_url
	 *            客户头像
	 * @param custom_id
	 *            客户的id
	 * @param isDirect
	 */
	public static void startActivity(Context context, float money_available,
			String card_name, int card_id, String custom_mobile,
			String custom_name, String custom_url, int custom_id,
			boolean isDirect, int card_type_id, int cardType,
			float cardPrice, int sms_flag) {
		// The only overload that sets DIRECT, CARD_TYPED_ID and CARDPRICE, which select the direct
		// path in onCreate.
		Intent intent = new Intent(context, StaffSaveCard.class);
		intent.putExtra(CUSTOM_MOBILE, custom_mobile);
		intent.putExtra(CUSTOM_NAME, custom_name);
		intent.putExtra(CUSTOM_URL, custom_url);
		intent.putExtra(CUSTOM_ID, custom_id);
		intent.putExtra(SHOP_ID_INT, UserDataUtils.getInstance().getShop_id());
		intent.putExtra(CARD_ID_INT, card_id);
		intent.putExtra(CARD_NAME_STR, card_name);
		intent.putExtra(HAD_PRICE_STR, "" + money_available);
		intent.putExtra(DIRECT, isDirect);
		intent.putExtra(CARD_TYPED_ID, card_type_id);
		intent.putExtra(CARD_TYPE, cardType);
		intent.putExtra(CARDPRICE, cardPrice);

		intent.putExtra(SMS_FLAG, sms_flag);
		context.startActivity(intent);

	}

	/**
	 * Receives the staff name text from StaffFromStaffList and shows it.
	 */
	private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {

		@Override
		public void result(String puhaseString) {
			tv_staffname.setText(puhaseString);
		}
	};

	private int bed_id;
	private String bed_name;
	private int custom_id;
	private int card_type_id;
	private float card_price;

	/**
	 * Parses ITEM_JOBJ_STR into joItemObj, then resets StaffFromStaffList defaults with the
	 * current total, selCallBack and loan_status. A parse failure is logged and joItemObj keeps
	 * its previous value, which may be null.
	 */
	private void initDeFaultDataCal() {
		/** 该处是条目的JSONOBJ **/
		String item_sel_jostr = this.getIntent().getStringExtra("ITEM_JOBJ_STR");

		try {
			joItemObj = StaffFromStaffList
					.getSelItemEntityDataForCardList(new JSONObject(
							item_sel_jostr));
		} catch (RuntimeException e2) {
			e2.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		int from_typetmp = 8;
		int limit_count = 1;
		try {
			String priceStr = tv_pricetotal.getText().toString();
			float pricetotal_item = 0.0f;
			if (!TextUtils.isEmpty(priceStr)) {
				pricetotal_item = Float.parseFloat(priceStr);
			}
			StaffFromStaffList.resetDataDefault(StaffFromStaffList
					.initItemSel(pricetotal_item, limit_count, from_typetmp,
							joItemObj),
					selCallBack, loan_status);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resets StaffFromStaffList with the current total, then reapplies defaults through
	 * initDeFaultDataCal only when an item name is shown.
	 */
	private void resetDataEdit() {
		int from_typetmp = 8;
		int limit_count = 1;
		try {
			String priceStr = tv_pricetotal.getText().toString();
			float pricetotal_item = 0.0f;
			if (!TextUtils.isEmpty(priceStr)) {
				pricetotal_item = Float.parseFloat(priceStr);
			}
			StaffFromStaffList.resetData(StaffFromStaffList
					.initItemSel(pricetotal_item, limit_count, from_typetmp,
							joItemObj));

			String name = tv_itemName.getText().toString();
			if (name == null || name.trim().equals("")) {
				return;
			}

			initDeFaultDataCal();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Selected item data built from picker JSON and passed to StaffFromStaffList.initItemSel.
	 */
	private StaffFromStaffList.CalEntity joItemObj;
	private String jobjstr;
	private float money_percentage_price;
	private float money_total_price;
	/**
	 * Shown total: save amount plus the SMS fee when checked; the gift amount is not included.
	 */
	private float totalprice;
	private float item_price;
	private int card_id;
	private int loan_status;
	private float pricehandle;
	private String item_name;
	/**
	 * Staff split text built by getOrderExs and sent as order_exs.
	 */
	private String orderExs;
	private float cardprice;
	/**
	 * Set by the main order id callback just before doSubmit reads it.
	 */
	private String main_order_id;
	private String streamNo;
	private TextView tv_staffname;
	private int sms_flag;
	private int sms_flag_show;
	private float card_give_price;
	private GivenpriveFromCardInfoListener givenPriceListener;
	/**
	 * Set true after a save price edit arrives.
	 */
	boolean isFromGivenEdit = false;
	private float card_saveprice;
	private float card_giveprice;
	private TextView tv_stream_cost_num;
	private View ll_stream_cost;
	private View stream_cost_line;

	/**
	 * Handling staff; starts with one default bean and is replaced by the staff picker result.
	 */
	private ArrayList<StaffFromStaffList2.StaffBean> staffBeanList;

	private static final int REQUEST_CODE_STAFF = 4;

	/**
	 * Set true after every activity result, whatever the request code.
	 */
	boolean isFromStaff = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Notifies StaffFromStaffList through onDestroyCall when the screen closes.
		StaffFromStaffList.onDestroyCall();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Card picker result: rereads name, prices and card type id, shows them, recomputes the
		// total with the fee only when the box is checked, and refetches card details for the new
		// type.
		if (requestCode == FROM_MSG && resultCode == StaffSaveCardCardSel.RESULT_SUCCESS) {

			// ITEM_JOBJ_STR is parsed twice, once for card_name and once for joItemObj; a failure
			// is logged and the price fields below still update.
			String item_sel_jostr = data.getStringExtra("ITEM_JOBJ_STR");
			try {
				JSONObject jo = new JSONObject(item_sel_jostr);
				card_name = JSONUtil.getString(jo, "card_name");
				joItemObj = StaffFromStaffList
						.getSelItemEntityDataForCardList(new JSONObject(
								item_sel_jostr));
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			money_percentage_price = data.getFloatExtra(
					"CARD_PRICE_RETANGLE_FL", 0.0f);
			money_total_price = data.getFloatExtra("CARD_PRICE_TOTAL_FL", 0.0f);
			data.getStringExtra(CARD_NAME_STR);
			card_saveprice = data.getFloatExtra("CARD_PRICE_FL", 0f);
			card_giveprice = data.getFloatExtra("CARD_GIVE_PRICE_FL", 0f);

			card_type_id = data.getIntExtra("CARD_TYPE_ID_INT", 0);

			tv_itemName.setText(card_name);
			ed_giveprice.setText("" + card_giveprice);

			ed_saveprice.setText("" + card_saveprice);

			// item_price here is the saved amount without the SMS fee, even with the box checked.
			item_price = card_saveprice;

			String msg_price = tv_msg_fee.getText().toString();
			if (!TextUtils.isEmpty(msg_price)) {
				card_sms_fee = Float.parseFloat(msg_price);
			}

			if (check_msg_fee.isChecked() == false) {
				card_sms_fee = 0;
			}

			// Example: save 300 with fee 2 checked gives 302.0; with the box unchecked it gives
			// 300.0.
			totalprice = card_saveprice + card_sms_fee;
			tv_pricetotal.setText("" + totalprice);
			tv_staffname.setText(UserDataUtils.getInstance().getUser_name());

			queryCardInfo(card_type_id);
		}

		// Staff picker result: names are joined with 、 and the trailing separator dropped, so two
		// staff give "A、B"; an empty list leaves an empty string.
		if (requestCode == REQUEST_CODE_STAFF
				&& resultCode == StaffFromStaffListOpenCard.RESULT_SUCCESS) {
			staffBeanList = (ArrayList<StaffFromStaffList2.StaffBean>) data
					.getSerializableExtra("result_staff_list");
			StringBuilder sb = new StringBuilder();
			for (StaffFromStaffList2.StaffBean bean : staffBeanList) {
				sb.append(bean.staffName);
				sb.append("、");
			}

			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			tv_staffname.setText(sb.toString());
		}

		isFromStaff = true;

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * The callback ignores s and rereads all three views, so a change in any of them yields the
	 * same total; non-numeric text is logged and leaves the previous total. Example: save 200 with
	 * fee 5 unchecked gives 200.0.
	 */
	@Override
	public void onTextChanged(final CharSequence s, final int start,
			final int before, final int count) {
		App.dealSearch(new App.searchDelayCallBack(s + "") {

			@Override
			public void callback(String strsearch) {
				try {
					String give_price = ed_giveprice.getText().toString();
					if (TextUtils.isEmpty(give_price)) {
						card_giveprice = 0f;
					} else {
						card_giveprice = Float.parseFloat(give_price);
					}

					String save_price = ed_saveprice.getText().toString();
					if (TextUtils.isEmpty(save_price)) {
						card_saveprice = 0f;
					} else {
						card_saveprice = Float.parseFloat(save_price);
					}

					String msg_price = tv_msg_fee.getText().toString();
					if (TextUtils.isEmpty(msg_price)) {
						card_sms_fee = 0f;
					} else {
						card_sms_fee = Float.parseFloat(msg_price);
					}

					if (check_msg_fee.isChecked() == false) {
						card_sms_fee = 0;
					}
					totalprice = card_saveprice + card_sms_fee;
					tv_pricetotal.setText("" + totalprice);
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, 0);

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Each row opens an editor from onClick.
	 */
	private void addListener() {
		this.findViewById(R.id.ly_item_price).setOnClickListener(this);
		this.findViewById(R.id.ly_give_price).setOnClickListener(this);
		this.findViewById(R.id.ly_note).setOnClickListener(this);
		this.findViewById(R.id.ly_msg).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_note:
			RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText().toString());
			break;
		case R.id.ly_msg:
			// Editors return through the KEY_EVEN_CALL_BACK event with the request code given
			// here.
			EditActivity.startActivity(getBaseActivity(), "信息费",
					tv_msg_fee.getText().toString(), "请输入信息费金额", 1005,
					EVEN_REQUEST_MSG_FEE);
			break;
		case R.id.ly_item_price:
			EditActivity.startActivity(getBaseActivity(), "充值单价", ed_saveprice
					.getText().toString(), "请输入金额", 1005, EVEN_REQUEST_PRICE);
			break;
		case R.id.ly_give_price:
			EditActivity.startActivity(getBaseActivity(), "赠送金额",
					ed_giveprice.getText().toString(), "请输入金额", 1005,
					EVEN_REQUEST_PRICE_CUT);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the note editor's text and shows it; doSubmit sends it as order_note.
	 */
	@OnEvent(autoUnRegist = true, name = "REMARKRETUTN_CONTENT", onBefore = false, ui = true)
	public boolean onResult(String remarkcontnet) {
		ed_note.setText(remarkcontnet);
		return false;
	}

	/**
	 * Writes the edited value into the matching view, which fires onTextChanged. A save price edit
	 * is also stored on cardInfoBean as the modified price, 0 when empty, and sets
	 * isFromGivenEdit.
	 */
	@OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL_BACK", onBefore = false, ui = true)
	public boolean onResult(String result, int request_code) {
		switch (request_code) {
		case EVEN_REQUEST_PRICE:
			ed_saveprice.setText(result);

			if (null != cardInfoBean) {
				if (TextUtils.isEmpty(result)) {
					cardInfoBean.setCardPriceModify(0f);
				} else {
					cardInfoBean.setCardPriceModify(Float.parseFloat(result));
				}
			}

			isFromGivenEdit = true;
			break;
		case EVEN_REQUEST_PRICE_CUT:

			ed_giveprice.setText(result);

			break;
		case EVEN_REQUEST_MSG_FEE:
			tv_msg_fee.setText(result);
			break;

		}
		return false;
	}

	/**
	 * Stream number editor result; it is shown and kept in streamNo for doSubmit.
	 */
	@OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL", onBefore = false, ui = true)
	public boolean onStreamResult(String result) {
		tv_stream_cost_num.setText(result);
		this.streamNo = result;
		return false;
	}

	/**
	 * 通过cardTypeId，获取卡项详情
	 *
	 * @param cardTypeId
	 */
	private void queryCardInfo(int cardTypeId) {
		// On success the bean replaces cardInfoBean and the staff split is recomputed for
		// staffBeanList; on failure the previous bean stays.
		SimpleUtil.getCardInfoBean(cardTypeId, new SimpleUtil.CallBack<CardInfoBean>() {

			@Override
			public void onSuccess(CardInfoBean value) {
				cardInfoBean = value;
				StaffComputeUtil.computerRechargeOrder(cardInfoBean, staffBeanList);
			}

			@Override
			public void onFailure(String message) {

			}
		});
	}

	// 这里获取OrderExsEntities

	private boolean getOrderExs() {
		// Returns false with a toast when card details or staff are missing. If the save field
		// differs from the card price by exact float comparison, the staff split is recomputed
		// before orderExs is built, so a card priced 500 with 450 entered is recomputed.
		boolean isSuccess = false;

		if (null == cardInfoBean) {
			toast("获取卡的信息失败，请重新选择卡项");
			return isSuccess;
		}

		if (null == staffBeanList || staffBeanList.size() == 0) {
			toast("请选择经手员工");
			return isSuccess;
		}

		String savePriceStr = ed_saveprice.getText().toString();

		float price = 0f;
		if (!TextUtils.isEmpty(savePriceStr)) {
			price = Float.parseFloat(savePriceStr);
		}

		if (price != cardInfoBean.getPrice()) {
			StaffComputeUtil.computerRechargeOrder(cardInfoBean, staffBeanList);
		}

		orderExs = SimpleUtil.getOrderExs(0, staffBeanList);
		isSuccess = true;

		return isSuccess;
	}

	/**
	 * Callback through which queryGivenPrice hands over the gift amount of the matching card type.
	 */
	public interface GivenpriveFromCardInfoListener {
		void getGivenPrice(float given_price);

	}



}
