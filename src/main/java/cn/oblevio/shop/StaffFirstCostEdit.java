/*
 * Edits an existing shop order: the static startActivity fetches the order, fills a MsgData
 * holder, stores it with putExtras and opens this screen. onCreate reads that holder back and
 * fills the views. Text watchers on the unit-price, count and total fields keep data.price,
 * data.num and data.pre_money in step with what is shown. Item and room pickers, the note editor
 * and the number editors return through onActivityResult or @OnEvent handlers. The submit button
 * posts the edited holder to /custom/order/update and closes the screen once the server reports
 * success.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyDateTmDialog;
import cn.oblevio.shop.view.UISwitchButton;

import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * Activity and click handler for the order edit screen; the shared MsgData field is the single
 * mutable record that every watcher, picker result and the submit handler read and write.
 */
public class StaffFirstCostEdit extends BaseActivity implements OnClickListener {

	private TextView tv_selType;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no edit
	 * screen is alive.
	 */
	private static StaffFirstCostEdit instancethis;
	public static final String JOBJ_STR = "JOBJ_STR";
	public static final String DATA_OBJ = "DATA_OBJ";

	private TextView tv_staffname;
	private TextView tv_count, tv_price, tv_priceyf;
	private TextView tv_datesel;
	private MyDateTmDialog dateDialog;

	private TextView ed_note;
	private UISwitchButton tv_yy;
	private TextView tv_pricetotal;
	public static final String SHOP_ID_INT = "SHOP_ID_INT";
	public static final int ORDER_BOLLOW = 2;
	public static final int ORDER_WX = 0;
	public static final int ORDER_ZFB = 5;

	public static final int ORDER_CARD = 1;
	public static final int ORDER_OTHER = 3;
	public static final int ORDER_MONEY = 0;
	public static final int ORDER_REFOUND = 4;
	private View ly_yy;

	private int shop_id;
	private int item_id;
	private String item_name;
	private String staff_name;
	private float pricehandle;
	private float pre_money;
	private String capacity;

	private String custom_name;
	private int item_flag;

	private boolean is_from_staff_list_resul;

	private int bed_id;
	private String bed_name;
	private int order_way;
	private TextView tv_rom;
	private int custom_id;
	private String date;
	private TextView tv_next;
	private String custom_mobile;
	private View ly_romno;
	/**
	 * Order holder taken from putExtras storage in onCreate; the onActivityResult parameter of the
	 * same name shadows it, which is why that method writes through this.data.
	 */
	private MsgData data;
	private int from_type;

	private float item_precentage;

	private int item_draw_type;

	private float money_percentage_price;

	/**
	 * Parsed entity of the selected item: first built from the order JSON in initDefaultData, then
	 * replaced when a new item is picked; it stays null if parsing throws.
	 */
	private StaffFromStaffList.CalEntity joItemObj = null;

	private TextView tv_singleprice;

	private TextView tv_staffnameDesc;

	/**
	 * Returns the live instance or null; callers must check for null after the screen is
	 * destroyed.
	 */
	public static StaffFirstCostEdit getInstance() {
		return instancethis;
	}

	/**
	 * Builds the screen from the MsgData that startActivity stored, attaches the watchers and
	 * listeners, then applies rules by order status, source type and payment way.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEven_inject_enable(true);
		setScrollVEnable(true);
		setBackFinishEnable(false);
		// The two intent extras read here are overwritten a few lines below by the values in data,
		// so the holder is what counts.
		item_precentage = getIntent().getFloatExtra("ITEM_PERCENTAGE", 0);
		item_draw_type = getIntent().getIntExtra("ITEM_DRAW_TYPE", 0);

		from_type = getIntent().getIntExtra("FROM_TYPE", 0);
		instancethis = this;
		// A missing holder leaves data null, and the data.item_precentage read on the next line
		// then throws, so this screen must be opened through startActivity.
		data = (MsgData) getExtras(DATA_OBJ);
		item_precentage = data.item_precentage;
		item_draw_type = data.item_draw_type;
		// Maps the order flag to from_type: 0 gives 1, 1 gives 3 and 2 gives 2; any other flag
		// keeps the FROM_TYPE extra or 0.
		if (data.flag == 0) {
			from_type = 1;
		} else if (data.flag == 1) {
			from_type = 3;
		} else if (data.flag == 2) {
			from_type = 2;
		}
		putExtras(StaffFirstCostEdit.class, DATA_OBJ, data);
		shop_id = data.shop_id;
		staff_name = data.staff_name;
		item_name = data.item_name;
		capacity = data.capacity;
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.usr_staff_first);
		this.setTitle("修改订单");
		tv_selType = (TextView) findViewById(R.id.tv_selType);

		ly_yy = findViewById(R.id.ly_yy);
		tv_rom = (TextView) findViewById(R.id.tv_rom);
		tv_singleprice = (TextView) findViewById(R.id.tv_singleprice);
		tv_staffnameDesc = (TextView) findViewById(R.id.tv_staffnameDesc);

		tv_priceyf = (EditText) findViewById(R.id.tv_priceyf);

		tv_count = (TextView) findViewById(R.id.tv_count);

		tv_yy = (UISwitchButton) findViewById(R.id.tv_yy);

		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_datesel = (TextView) findViewById(R.id.tv_datesel);

		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_pricetotal = (TextView) findViewById(R.id.tv_pricetotal);

		ed_note = (TextView) findViewById(R.id.ed_note);

		tv_staffname = (TextView) findViewById(R.id.tv_staffname);
		tv_staffname.setText(data.staff_name);

		try {
			// The total watcher is attached before the total text is first set below, so that
			// initial setText already updates data.pre_money and runs dealTotalPriceChange.
			tv_pricetotal.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					try {
						// Unparsable text skips the pre_money update and dealTotalPrice, but the
						// finally block still calls dealTotalPriceChange.
						data.pre_money = Float.parseFloat(s + "");
						Utils.dealTotalPrice(getBaseActivity(),
								findViewById(R.id.ly_loading_tag),
								(TextView) findViewById(R.id.tv_btdesctag),
								findViewById(R.id.pro_loading_tag),
								data.pre_money);
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						dealTotalPriceChange();
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});

			custom_mobile = data.custom_mobile;
			Utils.secretMobileWithView(findViewById(R.id.tv_content),
					custom_mobile);
			custom_name = data.custom_name;
			ViewUtil.bindView(findViewById(R.id.tv_staff), custom_name);
			ViewUtil.bindView(findViewById(R.id.norImg), data.custom_img_url2,
					"USER_IMG_TYPE");

			// Shows the unit price as total over count; for example 300 over 3 shows 100.0. This
			// is float division, so a count of 0 gives Infinity or NaN instead of throwing.
			tv_price.setText(data.pre_money / data.num + "");

			// The && binds tighter than ||, so a status-2 order shows the balance when payment way
			// is neither 5 nor 6, or when nothing was prepaid; for example price 200 and pre_money
			// 50 show 150.0, which the total watcher then writes back into pre_money.
			if (data.order_status == 2
					&& (data.order_way != 5 && data.order_way != 6 || data.pre_money == 0)) {
				float tmpMoney = data.price - data.pre_money;
				tv_pricetotal.setText(tmpMoney + "");
			} else {
				tv_pricetotal.setText(data.pre_money + "");
			}

			// The tv_priceyf and tv_count watchers are attached further down, so these initial
			// setText calls do not recompute anything.
			tv_priceyf.setText(data.pre_money + "");

			tv_count.setText(data.num + "");

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_yy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// sel is true while the switch view is not in the selected state; it then opens
				// the date dialog. Otherwise it unchecks the switch and clears the date text and
				// tag.
				boolean sel = !tv_yy.isSelected();
				if (sel) {
					dateCick(v);
					tv_next.setText("修    改");
					return;
				} else {
					tv_next.setText("修    改");
					tv_yy.setChecked(false);
					tv_datesel.setText("");
					tv_datesel.setTag("");
				}
			}

		});
		findViewById(R.id.login_ok_layout).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {

						// Only a non-empty tag set by the date dialog replaces data.date;
						// otherwise the date loaded from the server is sent unchanged.
						if (tv_datesel.getTag() != null
								&& !(tv_datesel.getTag().equals(""))) {
							data.date = "" + tv_datesel.getTag();
						}
						// All three numbers are parsed before any request is built; if any parse
						// fails, a toast is shown and nothing is sent.
						try {
							data.num = Integer.parseInt(tv_count.getText()
									.toString());
							data.pre_money = Float.parseFloat(tv_pricetotal
									.getText().toString());
							data.price = Float.parseFloat(tv_price.getText()
									.toString());
						} catch (NumberFormatException e) {
							toast("请输入正确的数量和金额");
							return;
						}
						// Extra-order content comes from StaffFromStaffList's shared state, which
						// initDefaultData and the item-picker result fill.
						data.order_exs = StaffFromStaffList.getOrder_exs();
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("order_id", data.order_id);
						par.put("shop_id", data.shop_id);
						par.put("order_exs", data.order_exs);
						par.put("item_id", data.item_id);
						par.put("item_flag", data.item_flag);
						par.put("num", data.num);
						par.put("human_cost", data.human_cost);
						par.put("time", data.date);
						par.put("order_accesstoken", data.order_accesstoken);
						par.put("order_way", data.order_way);
						if (data.parent_id != null) {
							par.put("parent_id", data.parent_id);
						}
						// The amount sent as price is pre_money read from the total field, not the
						// unit price in data.price.
						par.put("price", data.pre_money);
						data.order_note = ed_note.getText().toString();
						par.put("order_note", data.order_note);
						par.put("staff_id",
								UserDataUtils.getInstance().getstaff_id());
						// The update is posted only when StaffFromStaffList reports that the
						// extra-order content is not empty; otherwise the click does nothing.
						if (!StaffFromStaffList.checkIsOrder_exsNull()) {
							DhNet dhNet = getDhNet(ConstUrl.get(
									"/custom/order/update", ConstUrl.TYPE.SHOP_CLIENT),
									par);
							dhNet.doPostInDialog(new NetCallBack(
									getBaseActivity()) {
								@Override
								public void doInUI(Response response,
										Integer transfer) {
									super.doInUI(response, transfer);
									// On success it sends a refresh event, marks
									// StaffCardStatDetail to reload when returned to, and closes
									// this screen.
									if (response.isSuccess()) {
										Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
										StaffCardStatDetail
												.setBack_reflesh_enable(true);
										finish();
									}
								}
							});
						}

					}
				});

		tv_selType.setText(item_name + "(" + capacity + ")");
		tv_singleprice.setText("(单价：" + data.item_price + "元)");
		tv_count.setText("" + data.num);
		// Unit-price watcher: total and prepaid become unit price times count, for example 80
		// times 2 gives 160.0. Setting the total text also fires the total watcher and so
		// dealTotalPriceChange.
		tv_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					data.price = Float.parseFloat(s + "");

					try {

						data.pre_money = Float.parseFloat(tv_price.getText()
								.toString())
								* data.num;
						tv_pricetotal.setText(data.pre_money + "");
						tv_priceyf.setText(data.pre_money + "");

					} catch (RuntimeException e) {
						// A failure while computing the total resets the count in data to 1 but
						// leaves the count text as it is.
						e.printStackTrace();
						data.num = 1;
					} catch (Exception e) {
						e.printStackTrace();
						data.num = 1;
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

		tv_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// Count watcher: a count of zero or less, empty text or a parse error all make
					// data.num 1; the total is then recomputed from the unit price text.
					data.num = Integer.parseInt(s + "");
					if (data.num <= 0) {
						data.num = 1;
					}
					try {

						data.pre_money = Float.parseFloat(tv_price
								.getText().toString())
								* data.num;
						tv_pricetotal.setText(data.pre_money + "");
						tv_priceyf.setText(data.pre_money + "");

					} catch (RuntimeException e) {
						e.printStackTrace();
						data.num = 1;
					} catch (Exception e) {
						e.printStackTrace();
						data.num = 1;
					}

				} catch (RuntimeException e) {
					e.printStackTrace();
					data.num = 1;
				} catch (Exception e) {
					e.printStackTrace();
					data.num = 1;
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
		tv_priceyf.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// Lets the prepaid field set pre_money directly; unparsable text leaves the
					// last value.
					data.pre_money = Float.parseFloat(s + "");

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
		// Opens the item selector with request code 201; the answer comes back in
		// onActivityResult.
		findViewById(R.id.ly_paycontent).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {

						Intent intent = new Intent(getApplicationContext(),
								StaffItemSelSearch2FirstCost.class);
						intent.putExtra("SHOP_ID", shop_id);
						intent.putExtra("IS_FROM_SEL", true);
						intent.putExtra("FROM_TYPE", from_type);
						startActivityForResult(intent, 201);
					}
				});
		// For flag 2 orders, which map to from_type 2, the item cannot be changed.
		if (data.flag == 2) {
			findViewById(R.id.ly_paycontent).setOnClickListener(null);
		}
		findViewById(R.id.ly_fromstaff).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// Staff selection needs an item first, checked by the item label having
						// text.
						if (!tv_selType.getText().toString().equals("")) {
							StaffFromStaffList.startActvity(getBaseActivity(),
									selCallBack);
						} else {
							toast("请选择消费项目");
						}
					}
				});
		ly_romno = findViewById(R.id.ly_romno);
		ly_romno.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						StaffRomSel.class);
				intent.putExtra("SHOP_ID", shop_id);
				startActivityForResult(intent, 601);
			}
		});

		// Order status 4 keeps the date switch on with the stored date and lets the row reopen the
		// date dialog; any other status hides those rows and disables the switch.
		if (data.order_status == 4) {
			tv_next.setText("修    改");

			tv_yy.setChecked(true);
			tv_yy.setEnabled(true);
			tv_datesel.setText(data.date);
			ly_yy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					if (data.order_status == 4) {
						dateCick(v);
					}
				}
			});
		} else {
			ly_yy.setVisibility(View.GONE);
			ly_romno.setVisibility(View.GONE);
			tv_next.setText("修    改");
			tv_yy.setChecked(false);
			tv_yy.setEnabled(false);
		}
		// This check runs after the status block, so its visibility wins: the date and room rows
		// show for every from_type except 3, even where the status block hid them.
		if (from_type == 3) {
			ly_yy.setVisibility(View.GONE);
			ly_romno.setVisibility(View.GONE);
			tv_next.setText("修    改");
		} else {
			ly_yy.setVisibility(View.VISIBLE);
			ly_romno.setVisibility(View.VISIBLE);
		}
		// Payment ways 5 and 6 lock price, total, prepaid and count and detach the item picker.
		if (data.order_way == 5
				|| data.order_way == 6) {
			tv_price.setFocusable(false);
			tv_pricetotal.setFocusable(false);
			tv_priceyf.setFocusable(false);
			tv_count.setFocusable(false);
			findViewById(R.id.ly_paycontent).setOnClickListener(null);
		}
		ed_note.setText(data.order_note);
		// addListener runs before dealOnLinePayWaitNoEdit so that, for payment ways 5 and 6, the
		// count and price click listeners it adds are removed again.
		initDefaultData();
		addListener();
		dealOnLinePayWaitNoEdit();
	}

	/**
	 * Repeats the payment way 5 or 6 lock at the row level: hides the arrow icons and detaches the
	 * row listeners. Other ways show the price and count arrows and reattach their listeners.
	 */
	private void dealOnLinePayWaitNoEdit() {
		if (data.order_way == 5
				|| data.order_way == 6) {// 线上
			findViewById(R.id.tv_array_price).setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_array_num).setVisibility(View.INVISIBLE);

			findViewById(R.id.tv_rom_array).setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_content_array).setVisibility(View.INVISIBLE);
			findViewById(R.id.ly_count).setOnClickListener(null);
			findViewById(R.id.ly_price).setOnClickListener(null);
			findViewById(R.id.ly_paycontent).setOnClickListener(null);
			findViewById(R.id.ly_yy).setOnClickListener(null);
			findViewById(R.id.ly_romno).setOnClickListener(null);
		} else {
			findViewById(R.id.tv_array_price).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_array_num).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_count).setOnClickListener(this);
			findViewById(R.id.ly_price).setOnClickListener(this);

		}

	}

	/**
	 * Sends the current unit price and count to StaffFromStaffList with the selected item entity,
	 * using from_typetmp 1 only when from_type is 3 and 0 otherwise; parse failures are caught and
	 * only logged.
	 */
	private void dealTotalPriceChange() {

		try {
			int from_typetmp = 0;
			if (from_type == 3) {
				from_typetmp = 1;
			}
			float priceTotal = Float
					.parseFloat(tv_price.getText().toString());
			StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(
					priceTotal,
					Integer.parseInt(tv_count.getText().toString()),
					from_typetmp, joItemObj));

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two separate try blocks: if parsing the order JSON fails, joItemObj stays null but the
	 * default extra-order data is still set up.
	 */
	private void initDefaultData() {
		try {

			joItemObj = StaffFromStaffList.getSelItemEntityData(data.jo, false);

		} catch (RuntimeException e2) {
			e2.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			int from_typetmp = 0;
			if (from_type == 3) {
				from_typetmp = 1;
			}
			float priceTotal = Float
					.parseFloat(tv_price.getText().toString());
			// Gives the stored extra-order string, the current selection and selCallBack to
			// StaffFromStaffList, so later staff choices update the staff name label.
			StaffFromStaffList.initDeFaultData(data.order_exs,
					StaffFromStaffList.initItemSel(priceTotal,
							Integer.parseInt(tv_count.getText().toString()),
							from_typetmp, joItemObj), selCallBack);

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Mutable record of one order: it is filled from the info response, passed to this screen
	 * through putExtras and rewritten by the watchers before submit.
	 */
	public static class MsgData {
		public int order_id;
		public String order_exs;
		public int shop_id;
		public String staff_name;

		public String staffDesc;

		public String date;

		public int order_way;

		public String order_accesstoken;
		public int card_id;
		public String order_note;
		public String rom;
		public String parent_id;
		public String custom_mobile;
		public int custom_id;
		public float price;
		public float pre_money;

		public int item_flag;
		public int item_id;
		// 商品或者卡的名称
		public String item_name;
		// 规格
		public String capacity;
		public int num;
		public float human_cost;
		public String custom_name;
		public String custom_img_url2;
		public float item_price;
		public JSONObject jo;
		public float item_precentage;
		public int item_draw_type;
		/**
		 * Worked out in startActivity: item_percentage per cent of item_price when item_draw_type
		 * is 1, otherwise item_percentage as a fixed amount.
		 */
		public float money_percentage_price;
		public float money_total_price;
		public int order_status;
		public int flag;
	}

	/**
	 * Receives the staff name chosen in StaffFromStaffList and shows it.
	 */
	private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {
		@Override
		public void result(String staffName) {
			tv_staffname.setText(staffName);

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Item picked (request 201, result 100): resets the count to 1 and takes the new total as
		// both unit and item price. Each setText below fires the count, price and total watchers,
		// so pre_money ends as the new price times 1.
		if (requestCode == 201
				&& resultCode == 100) {
			String item_sel_jostr = data
					.getStringExtra("ITEM_JOBJ_STR");
			try {
				joItemObj = StaffFromStaffList.getSelItemEntityData(
						new JSONObject(item_sel_jostr), true);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			money_percentage_price = data.getFloatExtra(
					"MONEY_PERCENTAGE_PRICE", 0);
			this.data.num = 1;
			// Fires the count watcher while tv_price still holds the old price; the tv_price
			// setText below overrides the result.
			tv_count.setText("" + this.data.num);
			this.data.price = data.getFloatExtra(
					"MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE", 0);
			this.data.item_price = this.data.price;

			capacity = data
					.getStringExtra("CAPACITY_STR");
			this.data.capacity = capacity;
			from_type = data.getIntExtra(
					"FROM_TYPE", 0);
			item_name = data
					.getStringExtra("ITEM_NAME");
			tv_selType.setText(item_name + "(" + capacity + ")" + "*1");
			this.data.item_name = item_name;
			tv_singleprice.setText("（单价：" + this.data.item_price + "元）");
			this.data.pre_money = this.data.price;

			tv_price.setText(this.data.pre_money + "");

			tv_priceyf.setText(this.data.pre_money + "");

			tv_pricetotal.setText(this.data.pre_money + "");
			item_id = data.getIntExtra("ITEM_ID", 0);
			this.data.staff_name = tv_staffname.getText().toString();
			this.data.human_cost = pricehandle;
			int card_item_id = data.getIntExtra(
					"ITEM_ID", 0);
			// The ITEM_ID extra is read twice, into the item_id field and into data.item_id, which
			// the submit sends.
			this.data.item_id = card_item_id;
			try {
				int from_typetmp = 0;
				if (from_type == 3) {
					from_typetmp = 1;
				}
				// Here the amount given to StaffFromStaffList comes from the prepaid field, which
				// after the lines above equals the new price.
				float priceTotal = Float.parseFloat(tv_priceyf.getText()
						.toString());
				StaffFromStaffList.resetDataDefault(StaffFromStaffList
						.initItemSel(priceTotal,
								Integer.parseInt(tv_count.getText().toString()),
								from_typetmp, joItemObj), selCallBack);

			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (requestCode == 601
				&& resultCode == 301) {
			bed_id = data.getIntExtra("BED_ID_INT", 0);
			bed_name = data.getStringExtra("BED_NAMD_STR");
			tv_rom.setText(bed_name);
			this.data.rom = bed_name;
		}
	}

	/**
	 * 点击选择日期对话框
	 */
	public void dateCick(View v) {
		// The dialog is made once and reused; the date callback and dismiss listener are set again
		// on each call, replacing the old ones.
		if (dateDialog == null) {
			dateDialog = MyDateTmDialog.getInstance(this);
		}
		dateDialog.setTitle("请选择生日");
		dateDialog.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {

			@Override
			public void onSel(int year, int mouth, int day, int hour,
							  int minute, int second) {
				tv_datesel.setText(year + "年" + mouth + "月" + day + "日 " + hour
						+ "时" + minute + "分");

				// The tag keeps a machine form year-mouth-day hour:minute:00 for submit, while the
				// text keeps the display form.
				tv_datesel.setTag(year + "-" + mouth + "-" + day + " " + hour
						+ ":" + minute + ":00");
				tv_yy.setChecked(true);
			}
		});
		dateDialog.getMyDialog().setOnDismissListener(
				new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// On dismiss an unchecked switch clears the date text and tag, so the
						// submit keeps the stored date.
						boolean sel = tv_yy.isChecked();
						if (sel) {
							tv_next.setText("修    改");
						} else {
							tv_next.setText("修    改");
							tv_datesel.setText(null);
							tv_datesel.setTag(null);
						}
					}
				});
		dateDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases StaffFromStaffList's shared state and clears the static instance.
		StaffFromStaffList.onDestroyCall();
		instancethis = null;

	}

	/**
	 * Requests order details and opens the editor only when the server reports success; a failed
	 * request opens nothing.
	 */
	public static void startActivity(final Context context, final int order_id,
			final int shop_id) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id", shop_id);

		DhNet dhNet = getDhNet(context,
				ConstUrl.get("/custom/order/info", ConstUrl.TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					Intent intent = new Intent(context,
							StaffFirstCostEdit.class);
					MsgData data = new MsgData();
					data.order_id = order_id;
					data.shop_id = shop_id;
					data.order_exs = JSONUtil.getString(jo, "order_exs");
					data.item_id = JSONUtil.getInt(jo, "item_id");
					data.item_flag = JSONUtil.getInt(jo, "flag");
					data.num = JSONUtil.getInt(jo, "num");
					data.human_cost = JSONUtil.getFloat(jo, "human_cost");
					data.date = JSONUtil.getString(jo, "order_pre_time");
					data.order_way = JSONUtil.getInt(jo, "order_way");
					data.order_accesstoken = JSONUtil.getString(jo,
							"order_accesstoken");
					data.custom_name = JSONUtil.getString(jo, "custom_name");
					data.custom_id = JSONUtil.getInt(jo, "custom_id");
					data.item_name = JSONUtil.getString(jo, "item_name");
					data.price = JSONUtil.getFloat(jo, "order_money");
					data.rom = JSONUtil.getString(jo, "bed_num");
					data.custom_mobile = JSONUtil.getString(jo, "custom_mobile");
					data.custom_img_url2 = JSONUtil
							.getString(jo, "custom_img_url");
					data.staff_name = JSONUtil.getString(jo, "staff_name");
					data.item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
					data.item_precentage = JSONUtil.getFloat(jo,
							"item_percentage");
					data.flag = JSONUtil.getInt(jo, "flag");
					float price = JSONUtil.getFloat(jo, "item_price");
					data.pre_money = JSONUtil.getFloat(jo, "need_money");
					data.money_total_price = price;
					// Capacity is minutes plus a unit suffix for flag 0, the product brand for
					// flag 1, and stays null for other flags.
					int flag;
					if (data.flag == 0) {
						data.capacity = JSONUtil.getString(jo, "massage_time")
								+ "分钟";
					} else if (data.flag == 1) {
						data.capacity = JSONUtil.getString(jo, "product_brand")
								+ "";
					}
					int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
					float fltotal = JSONUtil.getFloat(jo, "item_percentage");
					float fltotalResult;
					// For example, a percentage of 20 on an item price of 150 gives 30.0; any
					// other draw type uses the percentage as the amount itself.
					if (item_draw_type == 1) {// 按比例
						fltotalResult = (fltotal / 100f) * price;
					} else {
						fltotalResult = fltotal;
					}
					data.item_price = JSONUtil.getFloat(jo, "item_price");
					data.money_percentage_price = fltotalResult;
					data.staffDesc = "(提成：" + JSONUtil.getString(jo, "human_cost")
							+ "元)";
					flag = JSONUtil.getInt(jo, "flag");
					data.flag = flag;
					data.order_status = JSONUtil.getInt(jo, "order_status");
					intent.putExtra(
							"ITEM_PERCENTAGE",
							JSONUtil.getFloat(jo, "item_percentage"));
					intent.putExtra("ITEM_DRAW_TYPE",
							JSONUtil.getInt(jo, "item_draw_type"));
					data.order_note = JSONUtil.getString(jo, "order_note_ex");
					data.jo = jo;
					// The holder is stored with putExtras keyed by this class and DATA_OBJ, which
					// onCreate reads; the intent extras set above are overwritten there.
					putExtras(StaffFirstCostEdit.class, DATA_OBJ, data);
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Wires the note, count and price rows to onClick; dealOnLinePayWaitNoEdit may later detach
	 * the count and price rows.
	 */
	private void addListener() {
		findViewById(R.id.ly_count).setOnClickListener(this);
		findViewById(R.id.ly_price).setOnClickListener(this);
		findViewById(R.id.ly_note).setOnClickListener(this);
	}

	/**
	 * Request codes that come back through KEY_EVEN_CALL_BACK to tell a new count from a new
	 * price.
	 */
	private static final int EVEN_REQUEST_NUM = 100;
	private static final int EVEN_REQUEST_PRICE = 200;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the note editor with the current note; the text comes back through the
		// REMARKRETUTN_CONTENT event.
		case R.id.ly_note:// 备注
			RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText()
					.toString());
			break;
		case R.id.ly_count:
			EditActivity.startActivity(getBaseActivity(), "数量",
					tv_count.getText().toString(), "请输入数量",
					1004, EVEN_REQUEST_NUM);

			break;
		case R.id.ly_price:
			EditActivity.startActivity(getBaseActivity(), "消费金额",
					tv_price.getText().toString(), "请输入消费金额",
					1005, EVEN_REQUEST_PRICE);
			break;
		default:
			break;
		}
	}

	@OnEvent(name = "REMARKRETUTN_CONTENT", onBefore = false, ui = true, autoUnRegist = true)
	public boolean onResult(String value) {
		ed_note.setText(value);
		return false;
	}

	@OnEvent(name = "KEY_EVEN_CALL_BACK", onBefore = false, ui = true, autoUnRegist = true)
	public boolean onResult(String content, int requestCode) {
		switch (requestCode) {
		case EVEN_REQUEST_NUM:
			tv_count.setText(content);
			break;
		case EVEN_REQUEST_PRICE:
			tv_price.setText(content);
			break;
		}
		return false;
	}
}
