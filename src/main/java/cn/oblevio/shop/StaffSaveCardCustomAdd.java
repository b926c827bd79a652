/*
 * Records a consumption against a customer's stored-value card: staff see the item's unit price,
 * discount, quantity and total, pick an item, room, serving staff, optional appointment time and
 * note, and the order is posted to "/custom/card/consumption". The price views are chained by
 * TextWatchers: changing the count or the discounted unit price rewrites the total, which rewrites
 * the bottom total label and re-runs the StaffFromStaffList commission calculation through
 * resetDataEdit. Product items (from_type FROM_PRODUCT) submit through payPasswordDialog and
 * toFinish, and other items go straight to toFinish2, which branches on whether an appointment is
 * selected. The static startActivity builds the launching Intent from an item bean and card, and
 * item re-selection returns through onActivityResult, which reloads the same state onCreate sets
 * up.
 */
package cn.oblevio.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.Md5Util;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyDateTmDialog;
import cn.oblevio.shop.view.PayPassInputDialog;
import cn.oblevio.shop.view.PayWaitCmpDialog;

import com.zf.iosdialog.widget.AlertDialog;

import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class StaffSaveCardCustomAdd extends BaseActivity implements View.OnClickListener {
	private static final String BEAN_KEY = "BEAN_KEY";
	private static final String CARD_KEY = "CARD_KEY";
	public static final String CUSTOM_ID = "CUSTOM_ID";
	public static final String DATA_OBJ = "DATA_OBJ";
	public static final String ITEM_NAME = "ITEM_NAME";
	public static final String CARD_NAME_STR = "CARD_NAME_STR";
	public static final String ORDER_WAY = "ORDER_WAY";
	public static final String IF_PREFERENTIAL = "IF_PREFERENTIAL";
	public static final String HAD_PRICE_STR = "HAD_PRICE_STR";
	public static final String PARENT_ID_INT = "PARENT_ID_INT";
	public static final String CARD_TYHPE_ID_INT = "CARD_TYHPE_ID_INT";
	public static final String SHOP_ID_INT = "SHOP_ID_INT";
	public static final String CARD_ID = "CARD_ID";
	public static final String JOBJ_STR = "JOBJ_STR";
	public static final String FROM_TYPE = "FROM_TYPE";
	private static final String IS_PRODUCT_KEY = "IS_PRODUCT_KEY";
	public static final String INT_SHOP_ID = "INT_SHOP_ID";
	public static final String IS_CHECK_CODE = "IS_CHECK_CODE";

	/**
	 * Request codes passed to EditActivity and matched again in the KEY_EVEN_CALL_BACK handler to
	 * tell which field the edited text belongs to.
	 */
	private static final int EVEN_REQUEST_NUM = 100;
	private static final int EVEN_REQUEST_PRICE = 200;
	private static final int EVEN_REQUEST_PRICE_CUT = 300;
	/**
	 * Value of from_type for physical product items; it hides the appointment and room rows,
	 * selects the password dialog plus toFinish path, and maps to type code 5 (otherwise 4) in the
	 * commission calculation.
	 */
	public static final int FROM_PRODUCT = 3;

	private MyDateTmDialog dateDialog;

	private View ly_yy;
	private TextView tv_yy;
	private TextView tv_next;
	private TextView tv_datesel;

	private JSONObject data_jo;
	private String jobjstr;
	private String custom_mobile;
	private String custom_name;
	private String img_url2;
	private int shop_id;
	private int card_id;
	private int custom_id;
	private int bed_id;
	private String bed_name;
	private String card_name;
	private String had_money;
	private int from_type;
	private int check_code;

	private String passwdstr;

	private Object staff_id;
	/**
	 * Discount taken from the item JSON, in tenths: 0 means no discount, and a value such as 8
	 * turns a unit price of 100 into 100 * (8 / 10) = 80.
	 */
	private float item_num;
	private int parent_id;
	/**
	 * Undiscounted unit price; it and item_price are both loaded from the same "MONEY_TOTAL_PRICE"
	 * extra, but only money_total_price is zeroed for preferential items.
	 */
	private float money_total_price;
	private int order_way;
	private float item_price;
	private float money_percentage_price;
	private int card_item_id;
	private String long_time;

	private int shop_other_id;
	private String money_total_price_pre;
	private float money_total_price_pre_fl;
	/**
	 * Quantity being consumed; the count watcher keeps it at 1 or more by mapping empty text or 0
	 * to 1.
	 */
	private int sel_count;
	/**
	 * 1 marks a preferential item: prices are forced to zero, the price rows stop accepting
	 * clicks, and the card-balance check in the tv_btdesc watcher is replaced by hiding its
	 * loading row.
	 */
	private int if_preferential;
	private StaffFromStaffList.CalEntity joItemObj;
	private int is_diff;
	private Float pricecut;
	private String staff_name;

	private View ly_romno;
	private TextView tv_loginType;
	private TextView tv_itemname;
	private TextView tv_itemnamedesc;
	private TextView tv_lastmoney;
	private TextView tv_staffname;
	private TextView tv_pricecutdescItemNum;
	private TextView tv_pricecutdescItemPice;
	private TextView ed_note;
	private TextView et_sel_count;
	private TextView tv_pricecut;
	private TextView tv_staffnameDesc;
	private TextView tv_rom;
	private TextView tv_btdesc;

	/**
	 * Receives the staff name chosen through StaffFromStaffList, both from the staff picker and
	 * from the default calculation in initDeFaultDataCal.
	 */
	private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {

		@Override
		public void result(String staffName) {
			tv_staffname.setText(staffName);
		}
	};

	private TextView tv_pricetotal;
	private View tv_arrayRigth2;
	private View tv_arrayRigth1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Event injection is switched on so the @OnEvent handlers at the end of the class can
		// receive edited values; both flags and all Intent extras are read before super.onCreate.
		setEven_inject_enable(true);
		setBackFinishEnable(false);
		if_preferential = getIntent().getIntExtra(IF_PREFERENTIAL, 0);
		custom_mobile = getIntent().getStringExtra("CUSTOM_MOBILE");
		custom_name = getIntent().getStringExtra("CUSTOM_NAME");
		img_url2 = getIntent().getStringExtra("CUSTOM_URL");
		shop_id = getIntent().getIntExtra(SHOP_ID_INT, 0);
		card_id = getIntent().getIntExtra(CARD_ID, 0);
		custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
		card_name = getIntent().getStringExtra(CARD_NAME_STR);
		had_money = getIntent().getStringExtra(HAD_PRICE_STR);
		from_type = getIntent().getIntExtra(FROM_TYPE, 1);
		check_code = getIntent().getIntExtra(IS_CHECK_CODE, 0);
		order_way = getIntent().getIntExtra(ORDER_WAY, 0);
		// The same extra fills both price fields; they diverge later when a preferential item
		// zeroes money_total_price or an edited price is applied.
		money_total_price = getIntent().getFloatExtra("MONEY_TOTAL_PRICE", 0);
		item_price = getIntent().getFloatExtra("MONEY_TOTAL_PRICE", 0);
		money_percentage_price = getIntent().getFloatExtra(
				"MONEY_PERCENTAGE_PRICE", 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_staff_save_card_customadd_1);
		setTitle("新增记录");

		tv_arrayRigth1 = findViewById(R.id.tv_arrayRigth1);
		tv_arrayRigth2 = findViewById(R.id.tv_arrayRigth2);
		tv_lastmoney = ((TextView) findViewById(R.id.tv_lastmoney));
		tv_loginType = ((TextView) findViewById(R.id.tv_loginType));
		tv_itemname = ((TextView) findViewById(R.id.tv_itemname));
		tv_itemnamedesc = ((TextView) findViewById(R.id.tv_itemnamedesc));
		tv_staffname = ((TextView) findViewById(R.id.tv_staffname));
		tv_btdesc = ((TextView) findViewById(R.id.tv_btdesc));
		tv_staffnameDesc = ((TextView) findViewById(R.id.tv_staffnameDesc));
		tv_pricecutdescItemNum = ((TextView) findViewById(R.id.tv_pricecutdescItemNum));

		tv_pricecutdescItemPice = ((TextView) findViewById(R.id.tv_pricecutdescItemPice));
		ed_note = ((TextView) findViewById(R.id.ed_note));
		tv_rom = ((TextView) findViewById(R.id.tv_rom));
		tv_pricecut = ((TextView) findViewById(R.id.tv_pricecut));
		et_sel_count = ((TextView) findViewById(R.id.tv_count));
		tv_pricetotal = ((EditText) findViewById(R.id.tv_pricetotal));
		// tv_btdesc holds the total with a "元" suffix; the suffix is stripped before parsing, and
		// any parse failure is only logged, so a non-numeric total skips the balance check.
		tv_btdesc.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					float total = Float.parseFloat(s.toString().replace("元", ""));
					if (if_preferential == 1) {
						findViewById(R.id.ly_loading_tag)
								.setVisibility(View.GONE);
					} else {
						// Checks the total against the card for this customer and count, driving
						// the loading row and its tag label; the count is parsed again here, so an
						// unparsable count skips the check.
						Utils.dealUsedCardPrice(getBaseActivity(),
								findViewById(R.id.ly_loading_tag),
								(TextView) findViewById(R.id.tv_btdesctag),
								findViewById(R.id.pro_loading_tag), total,
								custom_id, card_id,
								Integer.parseInt(et_sel_count.getText()
										.toString()));
					}

				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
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
		
		// Count starts at 1 before the price watchers are attached and before the initial prices
		// are written, because those watchers multiply by sel_count.
		sel_count = 1;
		et_sel_count.setText("" + (sel_count));
		et_sel_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// Empty text resets the count to 1 but returns without recomputing, so the
					// previous total stays on screen until a number is entered.
					if (s.length() == 0) {
						sel_count = 1;
						return;
					} else {
						sel_count = Integer.parseInt(s.toString());
						if (sel_count == 0) {
							sel_count = 1;
						}
					}
					// Total = count * discounted unit price, formatted by Utils.dealPrice; for
					// example 3 * 80 gives 240. Setting tv_pricetotal fires its own watcher at
					// once, which also refreshes tv_btdesc and the commission data, before the
					// next line runs.
					tv_pricetotal.setText((""+ (Utils.dealPrice(sel_count* Float.parseFloat(tv_pricecut.getText().toString())))));
					tv_btdesc.setText(tv_pricetotal.getText()+ "元");

				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (s.length() == 0) {
						return;
					}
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
		tv_pricecut.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (s.length() == 0) {
						return;
					}
					// Keeps the parsed discounted price in money_total_price_pre and
					// money_total_price_pre_fl as well as in the view.
					money_total_price_pre = s.toString();
					money_total_price_pre_fl = Float.parseFloat(money_total_price_pre);
					// A negative entry such as "-50" is flipped to 50.0 and written back, which
					// re-enters this watcher with the positive text before the rest of this pass
					// runs.
					if (money_total_price_pre_fl < 0) {
						money_total_price_pre_fl = -money_total_price_pre_fl;
						tv_pricecut.setText(money_total_price_pre_fl +"");
					}
					// Unlike the count watcher, this product is not passed through
					// Utils.dealPrice, so float output such as 2 * 0.1 may show extra digits.
					tv_btdesc.setText(money_total_price_pre_fl * sel_count + "元");
					tv_pricetotal.setText(""+ (money_total_price_pre_fl * sel_count));
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (s.length() == 0) {
						return;
					}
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
		tv_pricetotal.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (s.length() == 0) {
						return;
					}
					// Any change to the total, typed or computed, is mirrored into tv_btdesc with
					// the "元" suffix, which in turn triggers the card-balance check.
					float totalmoney = Float.parseFloat(s + "");
					tv_btdesc.setText(totalmoney + "元");
				} catch (RuntimeException e) {
					e.fillInStackTrace();

				} catch (Exception e) {
					e.fillInStackTrace();
				} finally {
					// Runs even when parsing failed above, as long as the text is not empty: when
					// the user's results_type is 1 the commission is based on the discounted unit
					// price, otherwise on item_price.
					if (s.length() != 0) {
						if (UserDataUtils.getInstance().getResults_type() == 1) {
							resetDataEdit(Float.parseFloat(((TextView) findViewById(R.id.tv_pricecut)).getText().toString()));
						} else {
							resetDataEdit(item_price);
						}
					}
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
		ly_romno = findViewById(R.id.ly_romno);
		ly_romno.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the room picker with request code 601; the chosen bed id and name come
				// back in onActivityResult with result code 301.
				Intent intent = new Intent(getApplicationContext(),
						StaffRomSel.class);
				intent.putExtra("SHOP_ID", shop_id);
				startActivityForResult(intent, 601);
			}
		});
		tv_lastmoney.setText(had_money + "元");
		ly_yy = findViewById(R.id.ly_yy);
		tv_yy = (TextView) findViewById(R.id.tv_yy);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_datesel = (TextView) findViewById(R.id.tv_datesel);
		((View) findViewById(R.id.login_ok_layout))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Checks run in order: empty count, empty price, then the fast-click
						// guard, so a rejected tap still shows its message even when taps are
						// rapid.
						if (et_sel_count.getText().length() == 0) {
							toast("数量不能为空");
							return;
						}
						if (tv_pricetotal.getText().length() == 0) {
							toast("价格不能为空");
							return;
						}
						if (ClickDelayedUtils.isFastClick()) {
							return;
						}
						// Products need the password or confirmation dialog first; other items
						// submit at once with no password and no SMS flag.
						if (from_type == FROM_PRODUCT) {
							payPasswordDialog();
						} else {
							toFinish2(false, null);
						}
					}
				});
		((View) findViewById(R.id.ly_fromstaff))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Staff can only be chosen once an item name is present, because the staff
						// list's calculation works from the selected item.
						if (!tv_itemname.getText().toString().equals("")) {
							StaffFromStaffList.startActvity(getBaseActivity(),
									selCallBack);
						} else {
							toast("请选择消费项目");
							return;
						}
					}
				});

		// 选取项目按钮事件
		((View) findViewById(R.id.ly_selitem))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// IS_FOR_SEL makes the static startActivity return the chosen item with
						// result code 801 instead of opening a new screen; JO_STR carries the
						// customer fields built into jobjstr below.
						Intent intent = new Intent(getApplicationContext(),
								StaffItemSelSaveCard.class);
						intent.putExtra("JO_STR", jobjstr);
						intent.putExtra(CARD_ID, card_id);
						intent.putExtra("SHOP_ID", shop_id);
						intent.putExtra("CUSTOM_ID",
								custom_id);
						intent.putExtra("IS_FOR_SEL", true);
						intent.putExtra(
								"FROM_TYPE",
								from_type);

						startActivityForResult(intent, 701);
					}
				});
		try {
			Utils.secretMobileWithView(findViewById(R.id.tv_content), custom_mobile);
			ViewUtil.bindView(findViewById(R.id.tv_staff), custom_name);
			ViewUtil.bindView(findViewById(R.id.norImg), img_url2, "USER_IMG_TYPE");
			// A missing or malformed DATA_OBJ throws here and is only logged, leaving item_num,
			// parent_id, card_item_id and jobjstr at their previous values.
			data_jo = new JSONObject(getIntent().getStringExtra(DATA_OBJ));
			item_num = JSONUtil.getFloat(data_jo, "item_num");
			parent_id = getIntent().getIntExtra(PARENT_ID_INT, 0);
			card_item_id = getIntent().getIntExtra(CARD_TYHPE_ID_INT, 0);
			card_id = getIntent().getIntExtra(CARD_ID, 0);
			// Customer details are packed into jobjstr so the item selection screen can hand them
			// back through its JO_STR extra when it relaunches this flow.
			JSONObject jotmp = new JSONObject();
			jotmp.put("custom_mobile", custom_mobile);
			jotmp.put("custom_id", custom_id);
			jotmp.put("img_url2", img_url2);
			jotmp.put("custom_name", custom_name);
			jobjstr = jotmp.toString();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		tv_loginType.setText(card_name);

		tv_itemname.setText(JSONUtil.getString(this.data_jo, "item_name"));
		// For products long_time holds the net content and no duration is shown; for services it
		// holds massage_time, displayed as "(N分钟)".
		if (from_type == 3) {
			long_time =JSONUtil.getString(this.data_jo, "produce_netcontent") ;
			tv_itemnamedesc.setText("");
		} else {
			long_time = JSONUtil.getString(this.data_jo, "massage_time");
			tv_itemnamedesc.setText("("
					+ JSONUtil.getString(this.data_jo, "massage_time") + "分钟)");
		}
		// Tapping toggles the appointment: when not yet selected it opens the date dialog, and
		// tv_yy only becomes selected once a date is picked in that dialog's onSel; when selected
		// it clears the chosen date text and tag.
		tv_yy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean sel = !tv_yy.isSelected();
				if (sel) {
					dateCick(v);
					tv_next.setText("预        约");
				} else {

					tv_next.setText("立即开始");
					tv_yy.setSelected(false);
					tv_datesel.setText("");
					tv_datesel.setTag("");
				}

			}
		});
		ly_yy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean sel = !tv_yy.isSelected();
				if (sel) {
					dateCick(v);
					tv_next.setText("预        约");
				} else {
					tv_next.setText("立即开始");
					tv_yy.setSelected(false);
					tv_datesel.setText("");
					tv_datesel.setTag("");
				}

			}
		});
		// Without a discount the total is written directly; with one only tv_pricecut is written,
		// and its watcher fills the total as discounted price * sel_count, for example 100 * (8 /
		// 10) * 1 = 80.
		if (item_num == 0) {
			bindNoneZk(money_total_price);
			tv_pricecut.setText(money_total_price + "");
			tv_pricetotal.setText(money_total_price + "");
		} else {
			bindZk(money_total_price, item_num);
			tv_pricecut.setText(""+ (Utils.dealPrice(money_total_price * (item_num / 10))));
		}
		// Preferential items override the above with zeros and a "0.0折" label; item_price keeps
		// the original price, which the commission calculation uses for these items.
		if (if_preferential == 1) {
			item_num = 0;
			bindZk(money_total_price, item_num);
			money_total_price = 0;
			tv_pricecut.setText(money_total_price + "");
			tv_pricetotal.setText(money_total_price + "");

		}

		// Products hide the appointment and room rows and label the button "确定"; services show
		// them and label the button by appointment state.
		if (from_type == FROM_PRODUCT) {
			ly_yy.setVisibility(View.GONE);
			ly_romno.setVisibility(View.GONE);
			tv_next.setText("确    定");
		} else {
			ly_yy.setVisibility(View.VISIBLE);
			ly_romno.setVisibility(View.VISIBLE);
			boolean sel = tv_yy.isSelected();
			if (sel) {
				tv_next.setText("预        约");
			} else {
				tv_next.setText("立即开始");
				tv_yy.setSelected(false);
			}
		}
		// Runs after the price fields are filled because it parses tv_pricecut and the count
		// text.
		initDeFaultDataCal(getIntent());
		addListener();

	}

	/**
	 * Shows the undiscounted unit price and the discount label, for example 8.0 becomes "8.0折".
	 */
	private void bindZk(float price, float item_num) {
		tv_pricecutdescItemPice.setText(Utils.dealPrice(price));
		tv_pricecutdescItemNum.setText(item_num + "折");
	}

	/**
	 * Shows the undiscounted unit price with a "no discount" label for items whose item_num is 0.
	 */
	private void bindNoneZk(float price) {
		tv_pricecutdescItemPice.setText(Utils.dealPrice(price));
		tv_pricecutdescItemNum.setText("无折扣");
	}

	/**
	 * Creates the dialog once and reuses it, but sets its callbacks on every call so they act on
	 * the current views.
	 */
	public void dateCick(View v) {
		if (dateDialog == null) {
			dateDialog = MyDateTmDialog.getInstance(this);
		}
		dateDialog.setTitle("请选择生日");
		dateDialog
				.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {

					@Override
					public void onSel(int year, int mouth, int day, int hour,
							int minute, int second) {
						// The visible text uses Chinese date units, while the tag holds
						// year-month-day hour:minute:00 without zero padding; the tag is the value
						// later sent as "date".
						tv_datesel.setText(year + "年" + mouth + "月" + day + "日 "
								+ hour + "时" + minute + "分");
						tv_datesel.setTag(year + "-" + mouth + "-" + day
								+ " " + hour + ":" + minute + ":00");

						tv_yy.setSelected(true);
					}
				});
		dateDialog.getMyDialog().setOnCancelListener(
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling without a prior pick leaves tv_yy unselected and clears the
						// date to null, so the order goes out without a date; an earlier pick is
						// kept.
						boolean sel = tv_yy.isSelected();
						if (sel) {
							tv_next.setText("预        约");
						} else {
							tv_next.setText("立即开始");
							tv_yy.setSelected(false);
							tv_datesel.setText(null);
							tv_datesel.setTag(null);
						}
					}
				});
		dateDialog.getMyDialog().setOnDismissListener(
				new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

						// Dismissal restores the row visibility and button label from from_type
						// and the appointment state, the same rules onCreate applies.
						if (from_type == FROM_PRODUCT) {

							ly_yy.setVisibility(View.GONE);
							ly_romno.setVisibility(View.GONE);
							tv_next.setText("确    定");

						} else {
							ly_yy.setVisibility(View.VISIBLE);
							ly_romno.setVisibility(View.VISIBLE);
							boolean sel = tv_yy.isSelected();
							if (sel) {
								tv_next.setText("预        约");
							} else {
								tv_next.setText("立即开始");
								tv_yy.setSelected(false);
							}
						}
					}
				});
		dateDialog.show();
	}

	/**
	 * Builds joItemObj from the item JSON in the given Intent and seeds StaffFromStaffList with
	 * unit price, count and type code (5 for products, 4 otherwise). The price is item_price
	 * unless results_type is 1 and the item is not preferential, in which case the discounted
	 * price in tv_pricecut is used. Each step's failure is only logged.
	 */
	private void initDeFaultDataCal(Intent intent) {
		String jo = intent.getStringExtra(DATA_OBJ);
		try {
			joItemObj = StaffFromStaffList.getSelItemEntityData(new JSONObject(
					jo), true);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			StaffFromStaffList.resetDataDefault(StaffFromStaffList
					.initItemSel(
							UserDataUtils.getInstance().getResults_type() == 1 ? (if_preferential == 1 ? item_price
									: Float.parseFloat(tv_pricecut.getText().toString()))
							: item_price, Integer
									.parseInt(et_sel_count.getText()
											.toString()),
							from_type == FROM_PRODUCT ? 5 : 4, joItemObj),
					selCallBack);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes the StaffFromStaffList selection after a price or count change, using item_price
	 * for preferential items and the caller's price otherwise; unlike initDeFaultDataCal it passes
	 * no callback, so tv_staffname is not rewritten.
	 */
	private void resetDataEdit(float defaultPrice) {
		try {
			StaffFromStaffList.resetData(StaffFromStaffList
					.initItemSel((if_preferential == 1 ? item_price : defaultPrice), Integer
							.parseInt(et_sel_count.getText().toString()),
							from_type == FROM_PRODUCT ? 5 : 4, joItemObj));
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Item re-selection: the picker returns 801 to request 701 with the same extras the static
		// startActivity builds, and the block below repeats onCreate's setup for the new item.
		if (requestCode == 701 && resultCode == 801) {
			try {
				data_jo = new JSONObject(data.getStringExtra(DATA_OBJ));

				joItemObj = StaffFromStaffList.getSelItemEntityData(data_jo, true);

			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if_preferential = data.getIntExtra(IF_PREFERENTIAL, 0);
			card_name = data.getStringExtra(CARD_NAME_STR);
			from_type = data.getIntExtra(FROM_TYPE, 1);
			item_price = data.getFloatExtra("MONEY_TOTAL_PRICE", 0);
			money_total_price = data.getFloatExtra("MONEY_TOTAL_PRICE", 0);
			money_percentage_price = data.getFloatExtra(
					"MONEY_PERCENTAGE_PRICE", 0);
			card_item_id = data.getIntExtra(CARD_TYHPE_ID_INT, 0);
			card_id = data.getIntExtra(CARD_ID, 0);
			try {
				item_num = JSONUtil.getFloat(data_jo, "item_num");
				parent_id = data.getIntExtra(PARENT_ID_INT, 0);

			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The appointment toggle is registered again with the same behaviour as in onCreate.
			tv_yy.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					boolean sel = !tv_yy.isSelected();
					if (sel) {
						dateCick(v);
						tv_next.setText("预        约");
					} else {

						tv_next.setText("立即开始");
						tv_yy.setSelected(false);
						tv_datesel.setText("");
						tv_datesel.setTag("");
					}
				}
			});
			tv_loginType.setText(card_name);
			tv_itemname.setText(JSONUtil.getString(this.data_jo, "item_name"));
			if (from_type == 3) {
				long_time = JSONUtil.getString(this.data_jo, "produce_netcontent");
				tv_itemnamedesc.setText("");
			} else {
				long_time =  JSONUtil.getString(this.data_jo, "massage_time");
				tv_itemnamedesc.setText("("
						+ JSONUtil.getString(this.data_jo, "massage_time")
						+ "分钟)");
			}
			// As in onCreate, with a discount the total is filled by the tv_pricecut watcher
			// rather than set here.
			if (item_num == 0) {
				bindNoneZk(money_total_price);
				tv_pricecut.setText(money_total_price + "");
			} else {
				bindZk(money_total_price, item_num);
				tv_pricecut.setText(""+ (Utils.dealPrice(money_total_price * (item_num / 10))));
			}
			if (if_preferential == 1) {
				item_num = 0;
				bindZk(money_total_price, item_num);
				money_total_price = 0;
				tv_pricecut.setText(money_total_price + "");
				tv_pricetotal.setText(money_total_price + "");
			}
			if (from_type == FROM_PRODUCT) {
				ly_yy.setVisibility(View.GONE);
				ly_romno.setVisibility(View.GONE);
				tv_next.setText("确    定");
			} else {
				ly_yy.setVisibility(View.VISIBLE);
				ly_romno.setVisibility(View.VISIBLE);
				boolean sel = tv_yy.isSelected();
				if (sel) {
					tv_next.setText("预        约");
				} else {
					tv_next.setText("立即开始");
					tv_yy.setSelected(false);
				}
			}
			// if_preferential may have changed with the new item, so the price rows' clickability
			// and arrows are refreshed before the commission data is rebuilt from the returned
			// Intent.
			dealGivenView();
			initDeFaultDataCal(data);

		}  else if (requestCode == 601 && resultCode == 301) {
			// Room picker result: bed_id is sent as "bed_num" and bed_name is shown and carried to
			// the next screen.
			bed_id = data.getIntExtra("BED_ID_INT", 0);
			bed_name = data.getStringExtra("BED_NAMD_STR");
			tv_rom.setText(bed_name);
		}
	}

	/**
	 * Password or confirmation step used when a toFinish2 order is retried after a 403 response.
	 * check_code 1 requires exactly six characters after trimming and keeps the dialog open
	 * otherwise; check_code 0 only asks for confirmation with an SMS choice; any other value shows
	 * nothing.
	 */
	private void payPasswordDialog4msg() {
		if (check_code == 1) {
			final PayPassInputDialog dialog = new PayPassInputDialog(
					getBaseActivity());
			dialog.setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					passwdstr = dialog.getPasswdStr();
					final boolean isSendSms = dialog.getIsSendSms();

					if (passwdstr.trim().length() != 6) {
						toast("请输入6位支付密码");
					} else {
						toFinish2(isSendSms, passwdstr);
						dialog.dismiss();
					}

				}
			});
			dialog.setNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setPassword_delay(100);
			dialog.show();
		} else if (check_code == 0) {
			final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(
					getBaseActivity());
			dialogcmp.setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isSendSms = dialogcmp.isSmsCheck();
					toFinish2(isSendSms, null);
				}
			});
			dialogcmp.setNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogcmp.dismiss();
				}
			});
			dialogcmp.show();
		}

	}

	/**
	 * 直接下单方式
	 */
	private void toFinish2(final boolean isSendSms, String passwdstr) {
		// The password is sent only as its MD5 digest; a null password is sent as null.
		if (passwdstr != null) {
			passwdstr = Md5Util.getMd5(passwdstr);
		}
		if (!tv_yy.isSelected()) {
		}

		// With an appointment selected the order is posted and the wait-to-begin screen opens on
		// success; without one the immediate-consumption branch below runs.
		if (tv_yy.isSelected()) {
			Intent intent = new Intent(getApplicationContext(), StaffFirstCostWaitBegin.class);
			final StaffFirstCostWaitBegin.MsgData data = new StaffFirstCostWaitBegin.MsgData();

			StaffSaveCardCustomaAddWaitBegin.MsgData data2 = new StaffSaveCardCustomaAddWaitBegin.MsgData();
			// "date" stays unset unless a date tag was picked, so an appointment without a date
			// posts no date value.
			if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
				data2.date = "" + tv_datesel.getTag();
			}
			data2.custom_img_url2 = img_url2;
			data2.card_id = card_id;
			data2.custom_id = custom_id;
			data2.custom_name = custom_name;
			data2.human_cost = StaffFromStaffList.getHuman_cost();
			data2.item_id = card_item_id;
			data2.item_name = "" + tv_itemname.getText();
			data2.item_flag = 0;
			data2.num = sel_count;
			data2.bed_num = bed_id;
			// "price" is the undiscounted unit price shown in the price row, while "pre_money" is
			// the total after discount and quantity; both are parsed from view text, so empty text
			// throws here.
			data2.price = Float.parseFloat(tv_pricecutdescItemPice.getText()
					.toString());
			data2.is_diff = is_diff;
			data2.order_way = order_way;
			data2.phone = custom_mobile;
			data2.count = et_sel_count.getText() + "";
			data2.count_price = Float.parseFloat(tv_pricetotal.getText()
					.toString());
			data2.pre_money = Float.parseFloat(tv_pricetotal.getText()
					.toString());
			data2.item_num = item_num;
			data2.order_exs = StaffFromStaffList.getOrder_exs();
			data2.staffname = tv_staffname.getText().toString();
			data2.timeLong = long_time;
			data2.rom = bed_name;
			data2.shop_id = shop_id;
			data2.cage = long_time;

			final Map<String, Object> par = UserDataUtils.getPar();
			par.put("card_id", data2.card_id);
			par.put("shop_id", data2.shop_id);
			par.put("custom_id", data2.custom_id);
			par.put("item_id", data2.item_id);
			par.put("item_flag", data2.item_flag);
			par.put("num", data2.num);
			par.put("bed_num", data2.bed_num);
			par.put("pre_money", data2.pre_money);
			par.put("price", data2.price);
			par.put("date", data2.date);
			par.put("is_diff_order", data2.is_diff);
			par.put("shop_other_id", shop_other_id);
			par.put("is_preferential", if_preferential);
			par.put("shop_other_id", shop_other_id);
			par.put("parent_id", parent_id);
			par.put("order_exs", data2.order_exs);
			par.put("human_cost", data2.human_cost);
			data2.order_note = ed_note.getText().toString();
			par.put("order_note", data2.order_note);
			par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
			par.put("card_pwd", passwdstr);
			par.put("send_flag", isSendSms ? 1 : 0);
			// The request is only sent when StaffFromStaffList reports order extras present;
			// otherwise the tap does nothing.
			if (!StaffFromStaffList.checkIsOrder_exsNull()) {
				DhNet dhNet = getDhNet(
						ConstUrl.get("/custom/card/consumption",
								ConstUrl.TYPE.SHOP_CLIENT), par);
				final Intent myit = intent;
				dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
					@Override
					public void doInUI(Response response,
							Integer transfer) {
						super.doInUI(response, transfer);
						// On success the order fields from the response, the shop and date, and
						// the total are copied into the wait-to-begin data before that screen
						// starts and this one finishes.
						if (response.isSuccess()) {
							JSONObject jo = response.jSONObj();
							data.card_id = card_id;
							data.order_id = JSONUtil.getInt(jo, "order_id");
							data.service_time = JSONUtil.getString(jo,"service_time");
							data.pay_url = JSONUtil.getString(jo, "pay_url");
							data.order_num = JSONUtil.getString(jo,	"order_num");
							data.order_accesstoken = JSONUtil.getString(jo, "order_accesstoken");
							Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
							data.shop_id = shop_id;
							data.date = "" + tv_datesel.getTag();

							data.order_id = JSONUtil.getInt(jo, "order_id");
							data.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
							data.comment_reward = JSONUtil.getFloat(jo, "comment_reward");
							data.share_reward = JSONUtil.getFloat(jo, "share_reward");
							data.count_price = Float.parseFloat(tv_pricetotal.getText().toString());
							data.pre_money = Float.parseFloat(tv_pricetotal.getText().toString());
							data.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
							data.comment_reward = JSONUtil.getFloat(jo,	"comment_reward");
							data.share_reward = JSONUtil.getFloat(jo,"share_reward");
							putExtras(StaffFirstCostWaitBegin.class, "StaffFirstCostWaitBegin_DATA_OBJ_KEY", data);
							startActivity(myit);
							finish();
						} else if (response.getCode() == 403) {
							final AlertDialog dialog = new AlertDialog(
									getBaseActivity()).builder();
							dialog.setTitle("密码错误")
									.setMsg("若忘记密码，请到云管理系统修改")
									.setPositiveButton("重新输入",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													payPasswordDialog4msg();
													dialog.dismiss();
												}
											})
									.setNegativeButton("返回详情",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											}).show();
						} else {
							toast("请求失败");
						}
					}
				});
			}
		} else {
			// Immediate consumption posts the same parameters with the date left unset unless a
			// date tag exists, and on success opens the card statement detail for the new order.
			StaffSaveCardCustomAddWaitCmp.MsgData data = new StaffSaveCardCustomAddWaitCmp.MsgData();
			if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
				data.date = "" + tv_datesel.getTag();
			}
			data.custom_img_url2 = img_url2;
			data.order_waystr = "耗卡";
			data.custom_id = custom_id;
			data.custom_name = custom_name;
			data.human_cost = StaffFromStaffList.getHuman_cost();
			data.item_id = card_item_id;
			data.item_flag = 0;
			data.num = sel_count;
			data.bed_num = bed_id;
			data.item_name = "" + tv_itemname.getText();
			data.order_way = order_way;
			data.phone = custom_mobile;
			data.count = Integer.parseInt(et_sel_count.getText().toString());
			data.pre_money = Float.parseFloat(tv_pricetotal.getText()
					.toString());
			data.price = Float.parseFloat(tv_pricecutdescItemPice.getText()
					.toString());
			data.order_exs = StaffFromStaffList.getOrder_exs();
			data.staffname = tv_staffname.getText().toString();
			data.timeLong = long_time;
			data.item_num = item_num;
			data.rom = bed_name;
			data.shop_id = shop_id;
			data.cage = long_time;

			final Map<String, Object> par = UserDataUtils.getPar();
			par.put("card_id", card_id);
			par.put("shop_id", data.shop_id);
			par.put("custom_id", data.custom_id);
			par.put("item_id", data.item_id);
			par.put("item_flag", data.item_flag);
			par.put("num", data.num);
			par.put("bed_num", data.bed_num);
			par.put("pre_money", data.pre_money);
			par.put("price", data.price);
			par.put("date", data.date);
			par.put("is_diff_order", is_diff);
			par.put("shop_other_id", shop_other_id);
			par.put("is_preferential", if_preferential);
			par.put("shop_other_id", shop_other_id);
			par.put("parent_id", parent_id);
			par.put("order_exs", data.order_exs);
			par.put("human_cost", data.human_cost);
			data.order_note = ed_note.getText().toString();
			par.put("order_note", data.order_note);
			par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
			par.put("card_pwd", passwdstr);
			par.put("send_flag", isSendSms ? 1 : 0);
			if (!StaffFromStaffList.checkIsOrder_exsNull()) {
				DhNet dhNet = getDhNet(
						ConstUrl.get("/custom/card/consumption",
								ConstUrl.TYPE.SHOP_CLIENT), par);
				final StaffSaveCardCustomAddWaitCmp.MsgData msgData = data;
				dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

					@Override
					public void doInUI(Response response,
							Integer transfer) {
						super.doInUI(response, transfer);
						if (response.isSuccess()) {
							Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
							JSONObject jo = response.jSONObj();
							msgData.order_id = JSONUtil.getInt(jo, "order_id");
							msgData.service_time = JSONUtil.getString(jo,"service_time");
							msgData.pay_url = JSONUtil.getString(jo, "pay_url");
							msgData.order_accesstoken = JSONUtil.getString(jo,	"order_accesstoken");
							msgData.card_id = card_id;
							// The message data and the raw response are stored under
							// StaffSaveCardCustomAddWaitCmp keys before StaffCardStatDetail is
							// opened with the order id.
							putExtras(StaffSaveCardCustomAddWaitCmp.class, "DATA_OBJ", msgData);
							putExtras(StaffSaveCardCustomAddWaitCmp.class, "JSON_OBJ", jo);
							StaffCardStatDetail.startActivity(getBaseActivity(), msgData.order_id);
							finish();
						} else if (response.getCode() == 403) {
							final AlertDialog dialog = new AlertDialog(
									getBaseActivity()).builder();
							dialog.setTitle("密码错误")
									.setMsg("若忘记密码，请到云管理系统修改")
									.setPositiveButton("重新输入",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													payPasswordDialog4msg();
													dialog.dismiss();
												}
											})
									.setNegativeButton("返回详情",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											}).show();
						} else {
							toast("请求失败");
						}
					}
				});
			}
		}
	}

	/**
	 * Product counterpart of payPasswordDialog4msg that submits through toFinish. With check_code
	 * 0 it passes the passwdstr field, which holds the last password typed in this screen, or null
	 * if none was typed.
	 */
	private void payPasswordDialog() {
		if (check_code == 1) {
			final PayPassInputDialog dialog = new PayPassInputDialog(
					getBaseActivity());
			dialog.setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					passwdstr = dialog.getPasswdStr();
					final boolean isSendSms = dialog.getIsSendSms();

					if (passwdstr.trim().length() != 6) {
						toast("请输入6位支付密码");
					} else {
						toFinish(isSendSms, passwdstr);
						dialog.dismiss();
					}

				}
			});
			dialog.setNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		} else if (check_code == 0) {
			final PayWaitCmpDialog dialogcmp = new PayWaitCmpDialog(getBaseActivity());
			dialogcmp.setTitle("完成本次消费?");
			dialogcmp.setPositiveListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isSendSms = dialogcmp.isSmsCheck();
					toFinish(isSendSms, passwdstr);
				}
			});
			dialogcmp.setNegativeListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogcmp.dismiss();
				}
			});
			dialogcmp.show();
		}

	}

	/**
	 * 实物方式下单
	 */
	private void toFinish(final boolean isSendSms, String passwdstr) {

		// Product orders are sent with item_flag 1 instead of 0, and no appointment date is
		// normally set because the appointment row is hidden for products.
		if (passwdstr != null) {
			passwdstr = Md5Util.getMd5(passwdstr);
		}
			StaffSaveCardCustomAddSub.MsgData data = new StaffSaveCardCustomAddSub.MsgData();
			if (tv_datesel.getTag() != null && !tv_datesel.getTag().equals("")) {
				data.date = "" + tv_datesel.getTag();
			}
			data.shop_id = shop_id;
			data.custom_id = custom_id;
			data.custom_name = custom_name;
			data.human_cost = StaffFromStaffList.getHuman_cost();
			data.item_id = card_item_id;
			data.item_flag = 1;
			data.num = sel_count;
			data.bed_num = bed_id;
			data.item_name = "" + tv_itemname.getText();
			data.price = Float.parseFloat(tv_pricecutdescItemPice.getText()
					.toString());
			data.pre_money = Float.parseFloat(tv_pricetotal.getText()
					.toString());
			data.item_name = card_name;
			data.phone = custom_mobile;
			data.item_num = item_num;
			data.pre_money = Float.parseFloat(tv_pricetotal.getText()
					.toString());
			data.order_exs = StaffFromStaffList.getOrder_exs();
			data.staffname = tv_staffname.getText().toString();
			data.timeLong = long_time;
			final Map<String, Object> par = UserDataUtils.getPar();
			par.put("card_id", card_id);
			par.put("shop_id", data.shop_id);
			par.put("custom_id", data.custom_id);
			par.put("item_id", data.item_id);
			par.put("item_flag", data.item_flag);
			par.put("num", data.num);
			par.put("bed_num", data.bed_num);
			par.put("pre_money", data.pre_money);
			par.put("price", data.price);
			par.put("date", data.date);
			par.put("is_diff_order", is_diff);
			par.put("shop_other_id", shop_other_id);
			par.put("is_preferential", if_preferential);
			par.put("parent_id", parent_id);
			par.put("order_exs", data.order_exs);
			par.put("human_cost", data.human_cost);
			data.order_note = ed_note.getText().toString();
			par.put("order_note", data.order_note);
			par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
			par.put("card_pwd", passwdstr);
			par.put("send_flag", isSendSms ? 1 : 0);

			// As in toFinish2, nothing is posted when StaffFromStaffList reports no order extras.
			if (!StaffFromStaffList.checkIsOrder_exsNull()) {
				DhNet dhNet = getDhNet(
						ConstUrl.get("/custom/card/consumption",
								ConstUrl.TYPE.SHOP_CLIENT), par);

				dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

					@Override
					public void doInUI(Response response,
							Integer transfer) {
						super.doInUI(response, transfer);
						if (response.isSuccess()) {
							// On success the rewards and boss_count, boss_money and boss_reward
							// values from the response are passed to StaffFirstCostCmpSub,
							// pay_reward defaulting to 0 before the response value is read.
							StaffFirstCostCmpSub.MsgData msg = new StaffFirstCostCmpSub.MsgData();
							JSONObject jo = response.jSONObj();
							msg.order_id = JSONUtil.getInt(jo, "order_id");
							msg.shop_id = shop_id;
							msg.pay_reward = 0;
							msg.order_id = JSONUtil.getInt(jo, "order_id");
							msg.comment_reward = JSONUtil.getFloat(jo,"comment_reward");
							msg.share_reward = JSONUtil.getFloat(jo,"share_reward");
							msg.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
							msg.boss_count=JSONUtil.getInt(jo,"boss_count");
							msg.boss_money=JSONUtil.getFloat(jo,"boss_money");
							msg.boss_reward=JSONUtil.getFloat(jo,"boss_reward");
							Intent intent = new Intent(getApplicationContext(), StaffFirstCostCmpSub.class);
							putExtras(
									StaffFirstCostCmpSub.class,
									"DATA_OBJ",
									msg);
							startActivity(intent);
							Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
							finish();
						} else if (response.getCode() == 403) {
							final AlertDialog dialog = new AlertDialog(
									getBaseActivity()).builder();
							dialog.setTitle("密码错误")
									.setMsg("若忘记密码，请到云管理系统修改")
									.setPositiveButton("重新输入",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													payPasswordDialog();
													dialog.dismiss();
												}
											})
									.setNegativeButton("返回详情",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											}).show();
						} else {
							toast("请求失败");
						}
					}
				});
			}

	}

	/**
	 * Pairs with the static StaffFromStaffList calls made while this screen was open.
	 */
	protected void onDestroy() {
		super.onDestroy();
		StaffFromStaffList.onDestroyCall();
	}

	/**
	 * Builds the Intent for this screen from the chosen item bean and card plus the customer JSON
	 * in the caller's JO_STR extra. When the caller was opened for selection (IS_FOR_SEL or
	 * IS_FOR_SEL_EDIT) the Intent is returned as result 801 and the caller finishes; otherwise
	 * this screen is started. Any failure, such as missing JO_STR, is only logged and nothing
	 * opens.
	 */
	public static void startActivity(BaseActivity baseActivity, StaffItemSelSaveCard.ItemBean bean,
			StaffItemSelSaveCard.Card card, boolean isProduct, Intent intentget, String card_name,
			int card_id, String request_return_str) {
		try {
			boolean is_for_sel = intentget.getBooleanExtra("IS_FOR_SEL", false);
			boolean is_for_sel_edit = intentget.getBooleanExtra("IS_FOR_SEL_EDIT", false);
			int pwd_flag = intentget.getIntExtra("PWD_FLAG",0);
			JSONObject jotmp111 = new JSONObject(intentget.getStringExtra("JO_STR"));
			String custom_name = JSONUtil.getString(jotmp111, "custom_name");
			String custom_mobile = JSONUtil.getString(jotmp111, "custom_mobile");
			String custom_url = JSONUtil.getString(jotmp111, "img_url2");
			int custom_id = JSONUtil.getInt(jotmp111, "custom_id");
			
			int from_type = intentget.getIntExtra(FROM_TYPE, 0);

			String json_item_str = StaffCountCard.getJobjTmpStr(bean, card);
			Intent intent = new Intent(baseActivity, StaffSaveCardCustomAdd.class);
			intent.putExtra(DATA_OBJ, json_item_str + "");
			final String item_name = bean.itemName;
			intent.putExtra(ITEM_NAME, item_name);
			intent.putExtra(IS_CHECK_CODE, pwd_flag);
			intent.putExtra("CUSTOM_MOBILE", custom_mobile);
			intent.putExtra("CUSTOM_NAME", custom_name);
			intent.putExtra("CUSTOM_URL", custom_url);
			intent.putExtra(CUSTOM_ID, custom_id);
			intent.putExtra(CARD_NAME_STR, card.cardName);
			intent.putExtra(HAD_PRICE_STR, card.cardMoney);
			int if_preferential = bean.ifPreferential;
			intent.putExtra(IF_PREFERENTIAL, if_preferential);
			intent.putExtra(HAD_PRICE_STR, card.cardMoney);
			intent.putExtra(CARD_ID, card_id);
			intent.putExtra(CUSTOM_ID, custom_id);
			intent.putExtra(SHOP_ID_INT, UserDataUtils.getInstance()
					.getShop_id());
			intent.putExtra(CARD_TYHPE_ID_INT, bean.itemId);
			// parent_id is looked up from the caller's request text, the item id and the caller's
			// FROM_TYPE, which defaults to 0 here.
			int parent_id = Utils.getParent(request_return_str+"", bean.itemId, from_type);
			intent.putExtra(PARENT_ID_INT, parent_id);
			intent.putExtra(PARENT_ID_INT, parent_id);
			intent.putExtra(HAD_PRICE_STR, card.cardMoney + "");
			float flzpe = bean.itemPrice;
			float flHowMuch = bean.itemPrice;
			intent.putExtra("MONEY_TOTAL_PRICE", flzpe);
			int item_draw_type = bean.itemDrawType;
			float fltotal = bean.itemPercentage;
			float  fltotalResult;
			// 提成类型 1 按百分比计算，否则为固定金额
			if (item_draw_type == 1) {
				fltotalResult = (((float)fltotal) / 100) * (flzpe) ;
			}else{
				fltotalResult = fltotal;
			}
			intent.putExtra("MONEY_PERCENTAGE_PRICE", fltotalResult);
			intent.putExtra(
					"ITEM_DRAW_TYPE",item_draw_type);
			intent.putExtra("ITEM_PERCENTAGE",fltotal);
			// The screen's from_type is decided only by isProduct: FROM_PRODUCT for products, 1
			// otherwise.
			intent.putExtra(FROM_TYPE, isProduct ? FROM_PRODUCT : 1);
			if (is_for_sel || is_for_sel_edit) {
				baseActivity.setResult(801, intent);
				baseActivity.finish();
			} else {
				baseActivity.startActivity(intent);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addListener() {
		findViewById(R.id.ly_count).setOnClickListener(this);
		findViewById(R.id.ly_note).setOnClickListener(this);
		dealGivenView();
	}

	/**
	 * Preferential items must stay at zero price, so both price rows lose their click listener and
	 * their arrows are hidden; other items route the rows to onClick.
	 */
	private void dealGivenView() {
		if (if_preferential == 1) {
			findViewById(R.id.ly_price).setOnClickListener(null);
			findViewById(R.id.ly_cutprice).setOnClickListener(null);
			tv_arrayRigth1.setVisibility(View.INVISIBLE);
			tv_arrayRigth2.setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.ly_price).setOnClickListener(this);
			findViewById(R.id.ly_cutprice).setOnClickListener(this);
			tv_arrayRigth1.setVisibility(View.VISIBLE);
			tv_arrayRigth2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each row opens EditActivity with a request code; the edited text comes back through the
	 * KEY_EVEN_CALL_BACK event carrying that code.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_count:
			EditActivity.startActivity(getBaseActivity(), "数量",
					et_sel_count.getText().toString(), "请输入数量",
					1004, EVEN_REQUEST_NUM);
			break;
		case R.id.ly_note:
			RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText()
					.toString());
			break;
		case R.id.ly_price:
			EditActivity.startActivity(getBaseActivity(), "原单价",
					tv_pricecutdescItemPice.getText().toString(), "请输入金额",
					1005, EVEN_REQUEST_PRICE);
			break;
		case R.id.ly_cutprice:
			EditActivity.startActivity(getBaseActivity(), "折后单价",
					tv_pricecut.getText().toString(), "请输入金额",
					1005, EVEN_REQUEST_PRICE_CUT);
			break;
		}
	}

	/**
	 * 接收备注输入
	 */
	@OnEvent(name = "REMARKRETUTN_CONTENT", ui = true, onBefore = false, autoUnRegist = true)
	public boolean onResult(String text) {
		ed_note.setText(text);
		return false;
	}

	/**
	 * 接收更新输入
	 */
	@OnEvent(name = "KEY_EVEN_CALL_BACK", ui = true, onBefore = false, autoUnRegist = true)
	public boolean onResult(String response_text, int request_code) {
		// Writing the count fires the count watcher, which recomputes the total; price edits go
		// through dealPriceResult after the view is updated.
		switch (request_code) {
		case EVEN_REQUEST_NUM:
			et_sel_count.setText(response_text + "");
			break;
		case EVEN_REQUEST_PRICE:
			tv_pricecutdescItemPice.setText(response_text + "");
			
			dealPriceResult(Float.parseFloat(tv_pricecutdescItemPice.getText().toString()), Float.parseFloat(tv_pricecut.getText().toString()), true);
			break;
		case EVEN_REQUEST_PRICE_CUT:
			// Setting tv_pricecut first runs its watcher, updating the total and commission, and
			// dealPriceResult then keeps the typed value as the discounted price.
			tv_pricecut.setText(response_text + "");
			dealPriceResult(Float.parseFloat(tv_pricecutdescItemPice.getText().toString()), Float.parseFloat(tv_pricecut.getText().toString()), false);
			break;
		default:
			break;
		}

		return false;
	}
	
	/**
	 * Stores the new unit price, relabels the discount, then sets the discounted price: after an
	 * original-price edit it is recomputed, for example 120 with item_num 8 gives 120 * 8 / 10 =
	 * 96.0, while after a discounted-price edit the entered value is kept. Writing tv_pricecut
	 * triggers its watcher, which updates the total before the commission data is reset.
	 */
	private void dealPriceResult(float price,float price_cut,boolean isFromItemPrice){
		money_total_price = price;
		item_price = price;
		if(item_num == 0){
			bindNoneZk(money_total_price);
		}else{
			bindZk(money_total_price, item_num);
		}
		price_cut = isFromItemPrice?(item_num == 0 ? item_price : item_price*item_num/10):price_cut;
		tv_pricecut.setText(""+price_cut);
			if(UserDataUtils.getInstance().getResults_type() == 1){
				resetDataEdit(price_cut);
			}else{
				resetDataEdit(item_price);
			}
	}
}
