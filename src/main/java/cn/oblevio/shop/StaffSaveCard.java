/*
 * Records a stored-value card top-up for one customer and forwards it to the StaffSaveCardSub
 * confirmation screen. Customer and card data come from the launching intent. The save and give
 * amounts are edited in two fields, and each change resets the total to the save amount. A change
 * to the total refreshes the shared order calculation in StaffFromStaffList through resetDataEdit.
 * Card type, prices and the note are edited on other screens and return here through
 * onActivityResult or the two event-bus handlers. The last created instance is kept in a static
 * field for getInstance.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.frament.MainStaffFra;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffSaveCard extends BaseActivity implements TextWatcher,
		View.OnClickListener {
	private static final String BEAN_KEY = "BEAN_KEY";
	public static final String CARD_ID_INT = "CARD_ID_INT";
	private static final String CARD_KEY = "CARD_KEY";
	public static final String CARD_NAME_STR = "CARD_NAME_STR";
	public static final String CUSTOM_ID = "CUSTOM_ID";
	public static final String CUSTOM_MOBILE = "CUSTOM_MOBILE";
	public static final String CUSTOM_NAME = "CUSTOM_NAME";
	public static final String CUSTOM_URL = "CUSTOM_URL";
	public static final String DATA_OBJ = "DATA_OBJ";
	/**
	 * This code serves two flows: it is the request code when opening the card-type picker, and
	 * the code that routes the save-price edit back through the event handler.
	 */
	private static final int EVEN_REQUEST_PRICE = 200;
	private static final int EVEN_REQUEST_PRICE_CUT = 300;
	public static final int FROM_MSG = 200;
	public static final int FROM_PRODUCT = 100;
	public static final String FROM_TYPE = "FROM_TYPE";
	public static final String HAD_PRICE_STR = "HAD_PRICE_STR";
	private static final String IS_PRODUCT_KEY = "IS_PRODUCT_KEY";
	public static final String SHOP_ID_INT = "SHOP_ID_INT";
	/**
	 * Set in onCreate and returned by getInstance, so other code can reach the most recently
	 * created screen.
	 */
	private static StaffSaveCard thisinstance;
	private int bed_id;
	private String bed_name;
	private float card_give_price;
	private float card_giveprice;
	private int card_id;
	private String card_name;
	private float card_price;
	private float card_saveprice;
	private int card_type_id;
	private int custom_id;
	private String custom_mobile;
	private String custom_name;
	private String custom_url;
	private TextView ed_giveprice;
	private TextView ed_note;
	private TextView ed_saveprice;
	private int from_type;
	private String had_price;
	private String item_name;
	/**
	 * The selected card item parsed from "ITEM_JOBJ_STR". It stays null until a parse succeeds and
	 * is passed to every StaffFromStaffList.initItemSel call.
	 */
	private StaffFromStaffList.CalEntity joItemObj;
	private String jobjstr;
	private float money_percentage_price;
	private float money_total_price;
	private float pricehandle;
	private int shop_id;
	private float totalprice;
	private TextView tv_cardtype;
	private TextView tv_itemName;
	private TextView tv_name;
	private TextView tv_pay;
	private TextView tv_pricetotal;
	private TextView tv_rom;
	private TextView tv_staffname;
	/**
	 * Handed to StaffFromStaffList so a staff choice made there, or a default it computes, is
	 * written into the staff name view.
	 */
	private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {
		@Override
		public void result(String staffName) {
			tv_staffname.setText(staffName);

		}
	};

	public static StaffSaveCard getInstance() {
		return thisinstance;
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The flag and the intent fields are set before super.onCreate, so they are already in
		// place when the base class's onCreate runs.
		setEven_inject_enable(true);
		thisinstance = this;
		from_type = getIntent().getIntExtra(FROM_TYPE, 0);
		shop_id = getIntent().getIntExtra(SHOP_ID_INT, 0);
		custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
		custom_mobile = getIntent().getStringExtra(CUSTOM_MOBILE);
		custom_name = getIntent().getStringExtra(CUSTOM_NAME);
		custom_url = getIntent().getStringExtra(CUSTOM_URL);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.usr_staff_save_card);
		setTitle("新增记录");
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_itemName = (TextView) findViewById(R.id.tv_itemName);
		tv_staffname = (TextView) findViewById(R.id.tv_staffname);
		ed_giveprice = (TextView) findViewById(R.id.ed_giveprice);
		ed_giveprice.addTextChangedListener(this);
		ed_saveprice = (TextView) findViewById(R.id.ed_saveprice);
		ed_saveprice.addTextChangedListener(this);
		ed_note = (TextView) findViewById(R.id.ed_note);
		tv_pricetotal = (TextView) findViewById(R.id.tv_pricetotal);

		try {
			tv_pricetotal.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					try {
						// An empty or non-numeric total throws NumberFormatException. It is caught
						// below, so that change skips the price handling and the recalculation.
						float total = Float.parseFloat(s + "");
						Utils.dealTotalPrice(getBaseActivity(),
								findViewById(R.id.ly_loading_tag),
								(TextView) findViewById(R.id.tv_btdesctag),
								findViewById(R.id.pro_loading_tag), total);

						resetDataEdit();
					} catch (RuntimeException e) {
						e.fillInStackTrace();
					} catch (Exception e) {
						e.fillInStackTrace();
					}
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			// Any failure while binding the customer's masked mobile, name or avatar is caught and
			// printed, so the rest of onCreate still runs.
			Utils.secretMobileWithView(findViewById(R.id.tv_content),
					custom_mobile);
			ViewUtil.bindView(findViewById(R.id.tv_staff), custom_name);
			ViewUtil.bindView(findViewById(R.id.norImg), custom_url, "USER_IMG_TYPE");
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		findViewById(R.id.ly_cardtype).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						Intent intent = new Intent(getApplicationContext(),
								StaffSaveCardCardSel.class);
						intent.putExtra(SHOP_ID_INT, shop_id);
						intent.putExtra("IS_FOR_SEL", true);
						intent.putExtra(CARD_NAME_STR, card_name);
						intent.putExtra(SHOP_ID_INT, shop_id);
						intent.putExtra(CUSTOM_NAME, custom_name);
						intent.putExtra(CUSTOM_MOBILE, custom_mobile);
						intent.putExtra(CUSTOM_URL, custom_url);
						intent.putExtra(CUSTOM_ID, custom_id);
						// The picker gets the current card name, customer and had-price. Its
						// choice comes back in onActivityResult under request code
						// EVEN_REQUEST_PRICE with result code 400.
						intent.putExtra(HAD_PRICE_STR, had_price);
						startActivityForResult(intent, EVEN_REQUEST_PRICE);
					}
				});
		if (MainStaffFra.getInstance() != null) {
			tv_staffname.setText(MainStaffFra.getInstance().getStaff_name());
		}
		findViewById(R.id.login_ok_layout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								StaffSaveCardSub.class);
						cn.oblevio.shop.StaffSaveCardSub.MSG msg = new cn.oblevio.shop.StaffSaveCardSub.MSG();
						msg.content = item_name;
						msg.staff = tv_staffname.getText().toString();
						msg.hadprice = had_price;
						msg.saveprice = card_saveprice + "";
						msg.totalprice = totalprice + "";
						msg.giveprice = card_giveprice + "";
						msg.card_id = card_id + "";
						msg.shop_id = shop_id;
						msg.card_type_id = card_type_id + "";
						// Both totalprice and stored_price carry the total as text, for example
						// "100.0". The save price is also sent as a float in price.
						msg.stored_price = totalprice + "";
						msg.custom_id = custom_id + "";
						msg.price = card_saveprice;
						msg.order_exs = StaffFromStaffList.getOrder_exs();
						msg.order_exs_data = StaffFromStaffList
								.getOrder_exs_data();
						msg.inner_entity = StaffFromStaffList.getInnerDataEntity();
						if (UserDataUtils.getInstance() != null) {
							msg.staff_id = UserDataUtils.getInstance()
									.getstaff_id() + "";
						}
						msg.order_note = ed_note.getText().toString();
						intent.putExtra("SHOP_ID", shop_id);
						intent.putExtra(CUSTOM_ID, custom_id);
						intent.putExtra("JOSTR", jobjstr);
						// The screen opens only when StaffFromStaffList reports that its order
						// extras are not null. The message is stored through putExtras under
						// StaffSaveCardSub and DATA_OBJ, not in the intent itself.
						if(!StaffFromStaffList.checkIsOrder_exsNull()){
						putExtras(StaffSaveCardSub.class, DATA_OBJ, msg);
						startActivity(intent);
						}
					}
				});
		tv_name.setText(getIntent().getStringExtra(CARD_NAME_STR));
		tv_itemName.setText(card_name = getIntent().getStringExtra(
				"ITEM_CARD_NAME_STR"));
		had_price = getIntent().getStringExtra(HAD_PRICE_STR);
		money_percentage_price = getIntent().getFloatExtra(
				"CARD_PRICE_RETANGLE_FL", 0);
		money_total_price = getIntent().getFloatExtra("CARD_PRICE_TOTAL_FL", 0);
		item_name = getIntent().getStringExtra(CARD_NAME_STR);
		card_saveprice = getIntent().getFloatExtra("CARD_PRICE_FL", 0);
		card_giveprice = getIntent().getFloatExtra("CARD_GIVE_PRICE_FL", 0);
		card_id = getIntent().getIntExtra(CARD_ID_INT, 0);
		card_type_id = getIntent().getIntExtra("CARD_TYPE_ID_INT", 0);
		// The text watchers are already attached, so these setText calls take the same paths as
		// user edits. The total's setText runs dealTotalPrice and resetDataEdit, and only
		// afterward does initDeFaultDataCal parse joItemObj.
		ed_giveprice.setText(card_giveprice + "");
		ed_saveprice.setText(card_saveprice + "");
		// The total is the save amount alone; the give amount is not added. A save price of 100
		// and a give price of 20 yield a total of 100.0.
		totalprice = card_saveprice;
		tv_pricetotal.setText(totalprice + "");
		findViewById(R.id.ly_fromstaff).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						StaffFromStaffList.startActvity(getBaseActivity(),
								selCallBack);
					}
				});

		initDeFaultDataCal();
		addListener();
	}
	/**
	 * Parses the item JSON from the launching intent, then builds a calculation entry from the
	 * current total. It calls resetDataDefault with selCallBack, so the staff name can be filled
	 * from the defaults. Each step catches its own failure, so a missing or bad item string still
	 * lets the second step run with the old joItemObj.
	 */
	private void initDeFaultDataCal() {
		String item_sel_jostr = getIntent().getStringExtra("ITEM_JOBJ_STR");
		try {
			joItemObj = StaffFromStaffList
					.getSelItemEntityDataForCardList(new JSONObject(
							item_sel_jostr));
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// initItemSel receives the fixed values 1 and 8 together with the parsed total.
		int from_typetmp = 8;
		try {
			StaffFromStaffList.CalEntity calEntity_sel = StaffFromStaffList.initItemSel(
					Float.parseFloat(tv_pricetotal.getText().toString()), 1,
					from_typetmp, joItemObj);
			StaffFromStaffList.resetDataDefault(calEntity_sel, selCallBack);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	
	}
	/**
	 * Recalculates from the current total like initDeFaultDataCal, but it calls resetData without
	 * a callback. It runs on every total change.
	 */
	private void resetDataEdit() {
		int from_typetmp = 8;
		try {
			StaffFromStaffList.CalEntity calEntity_sel = StaffFromStaffList.initItemSel(
					Float.parseFloat(tv_pricetotal.getText().toString()), 1,
					from_typetmp, joItemObj);
			StaffFromStaffList.resetData(calEntity_sel);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Gives StaffFromStaffList its teardown call when this screen goes away.
		StaffFromStaffList.onDestroyCall();
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case EVEN_REQUEST_PRICE:
			switch (resultCode) {
			// Only result code 400 from the card-type picker is handled. Any other code changes
			// nothing.
			case 400:
				String item_sel_jostr = data.getStringExtra("ITEM_JOBJ_STR");
				try {
					joItemObj = StaffFromStaffList
							.getSelItemEntityDataForCardList(new JSONObject(
									item_sel_jostr));
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				money_percentage_price = data.getFloatExtra(
						"CARD_PRICE_RETANGLE_FL", 0);
				money_total_price = data.getFloatExtra("CARD_PRICE_TOTAL_FL", 0);

				data.getStringExtra(CARD_NAME_STR);
				card_saveprice = data.getFloatExtra("CARD_PRICE_FL", 0);
				card_giveprice = data.getFloatExtra("CARD_GIVE_PRICE_FL", 0);

				card_type_id = data.getIntExtra("CARD_TYPE_ID_INT", 0);
				tv_itemName.setText(card_name = data.getStringExtra(
						"ITEM_CARD_NAME_STR"));
				ed_giveprice.setText(card_giveprice + "");
				ed_saveprice.setText(card_saveprice + "");
				// Prices reset to the picked card's values. Writing them into the fields triggers
				// the same recalculation as in onCreate.
				totalprice = card_saveprice;
				tv_pricetotal.setText(totalprice + "");
				break;

			}
			break;

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		App.get();
		// Every change to either price field is handed to App.dealSearch with a 1000 ms argument.
		// The callback rereads both fields instead of using the passed text, so one handler serves
		// both. A field that does not parse leaves the values from that point on unchanged.
		App.dealSearch(new App.searchDelayCallBack(s + "") {
			@Override
			public void callback(String strsearch) {
				try {
					card_giveprice = Float.parseFloat(ed_giveprice.getText()
							.toString());
					card_saveprice = Float.parseFloat(ed_saveprice.getText()
							.toString());
					totalprice = card_saveprice;
					tv_pricetotal.setText(totalprice + "");
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 1000);

	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private void addListener() {
		findViewById(R.id.ly_item_price).setOnClickListener(this);
		findViewById(R.id.ly_give_price).setOnClickListener(this);
		findViewById(R.id.ly_note).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ly_note:
			// The new note comes back through the "REMARKRETUTN_CONTENT" event handler below, not
			// through onActivityResult.
			RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText()
					.toString());
			break;

		case R.id.ly_item_price:
			// The request code sent to EditActivity chooses which field the "KEY_EVEN_CALL_BACK"
			// handler updates: 200 for the save price and 300 for the give price.
			EditActivity.startActivity(getBaseActivity(), "充值单价", ed_saveprice
					.getText().toString(), "请输入金额",
					1005,
					EVEN_REQUEST_PRICE);
			break;
		case R.id.ly_give_price:
			EditActivity.startActivity(getBaseActivity(), "赠送金额", ed_giveprice
					.getText().toString(), "请输入金额",
					1005, EVEN_REQUEST_PRICE_CUT);
			break;

		}
	}

	@OnEvent(autoUnRegist = true, name = "REMARKRETUTN_CONTENT", onBefore = false, ui = true)
	public boolean onResult(String text) {
		// Puts the note returned from the remark screen into the note field. The submit handler
		// reads that field as order_note.
		ed_note.setText(text);
		return false;
	}

	@OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL_BACK", onBefore = false, ui = true)
	public boolean onResult(String text, int request_code) {
		// Writing the returned text into a price field fires the text watcher, which recomputes
		// the total after the delay. Unknown request codes are ignored.
		switch (request_code) {
		case EVEN_REQUEST_PRICE:
			ed_saveprice.setText(text);
			break;
		case EVEN_REQUEST_PRICE_CUT:
			ed_giveprice.setText(text);
			break;

		}
		return false;
	}
}
