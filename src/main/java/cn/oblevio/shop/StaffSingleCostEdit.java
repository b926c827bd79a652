/*
 * Android screen where shop staff edit an existing single-purchase order. The static startActivity
 * posts the order id to "/custom/order/info", copies the reply into a MsgData and stores it under
 * DATA_OBJ, then launches the screen. onCreate reads that object back and binds it to views. Text
 * watchers keep unit price, count and total in step, and each total change re-seeds the shared
 * static StaffFromStaffList selection. Sub-screens for item, room, staff, count, price and note
 * write their results back through onActivityResult, callbacks or @OnEvent handlers. The submit
 * row posts the edited fields to "/custom/order/update" and closes the screen on success.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.oblevio.shop.StaffFromStaffList.CalEntity;
import cn.oblevio.shop.StaffFromStaffList.SelCallBack;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.constant.ConstUrl.TYPE;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyDateTmDialog;
import cn.oblevio.shop.view.MyDateTmDialog.DialogDateSelCallBack;
import cn.oblevio.shop.view.UISwitchButton;

import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 商家端-修改单次消费订单
 */

public class StaffSingleCostEdit extends BaseActivity implements
		OnClickListener {

	public final static int ORDER_MONEY = 0;

	public final static int ORDER_CARD = 1;

	public final static int ORDER_BOLLOW = 2;

	public final static int ORDER_OTHER = 3;

	public final static int ORDER_REFOUND = 4;
	
	public final static int ORDER_ZFB=5;

	public final static int ORDER_WX = 0;

	/**
	 * Key for the MsgData handed over through the class-keyed putExtras/getExtras store, not
	 * through the Intent.
	 */
	public static final String DATA_OBJ = "DATA_OBJ";

	private View ly_romno, ly_yy;

	private TextView tv_rom, tv_datesel;

	private TextView tv_staffnameDesc, tv_staffname;

	private TextView tv_next, ed_note;

	private TextView tv_count, tv_price, tv_selType,tv_singleprice,tv_pricetotal;

	private UISwitchButton tv_yy;

	private MyDateTmDialog dateDialog;

	public static final String SHOP_ID_INT = "SHOP_ID_INT";

	private int shop_id;

	public static final String JOBJ_STR = "JOBJ_STR";

	private float item_precentage;

	private int item_draw_type;

	private float money_percentage_price;

	private float money_first_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These setup calls run before super.onCreate, so the base activity sees them during its
		// own creation.
		this.setEven_inject_enable(true);
		setBackFinishEnable(false);
		item_precentage = getIntent().getFloatExtra("ITEM_PERCENTAGE", 0);
		item_draw_type = getIntent().getIntExtra("ITEM_DRAW_TYPE", 0);
		// startActivity must have stored the order object first; the lines below dereference data
		// with no null check.
		data=(MsgData) getExtras(DATA_OBJ);
		item_precentage=data.item_precentage;
		item_draw_type=data.item_draw_type;
		money_percentage_price=data.item_precentage;
		// Example: order_status 2, order_way 3, item_flag 2 gives true, and the total watcher then
		// skips Utils.dealTotalPrice. Any order_way of 5 or 6 gives false.
		if(data.order_status==2&&data.order_way!=5&&data.order_way!=6&&data.item_flag==2){
			flag_give_money=true;
		}else{
			flag_give_money=false;
		}
		
		// flag 0 maps to from_type 1, and flag 1 or 2 maps to 3. Any other flag leaves from_type
		// at 0. from_type 3 hides the room row and makes the selection math use type 3 instead of
		// 2.
		if(data.flag==0)
		{
			from_type=1;
		}
		else if(data.flag==1){
			from_type=3;
		}else if(data.flag==2){
			from_type=3;
		}
		
		putExtras(StaffSingleCostEdit.class, DATA_OBJ, data);
		shop_id=data.shop_id;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_staff_single);
		setTitle("修改订单");
		tv_selType = (TextView) findViewById(R.id.tv_selType);
		ly_yy = findViewById(R.id.ly_yy);
		tv_rom = (TextView) findViewById(R.id.tv_rom);
		tv_singleprice = (TextView) findViewById(R.id.tv_singleprice);
		tv_staffnameDesc = (TextView) findViewById(R.id.tv_staffnameDesc);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_yy = (UISwitchButton) findViewById(R.id.tv_yy);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_datesel = (TextView) findViewById(R.id.tv_datesel);
		tv_price = (TextView) findViewById(R.id.tv_price);
		ed_note = (TextView) findViewById(R.id.ed_note);
		tv_pricetotal=(TextView) findViewById(R.id.tv_pricetotal);
		tv_staffname = (TextView) findViewById(R.id.tv_staffname);
		try {
			tv_selType.setText(data.item_name);
			
			custom_mobile=data.custom_mobile;
			Utils.secretMobileWithView(findViewById(R.id.tv_content), custom_mobile);
			
			ViewUtil.bindView(findViewById(R.id.tv_staff), custom_name=data.custom_name);
			ViewUtil.bindView(findViewById(R.id.norImg),data.custom_img_url2, "USER_IMG_TYPE");
			// Shows the unit price as total divided by count, e.g. 90 / 3 gives "30.0". These
			// three setText calls run before the watchers are attached, so they trigger no
			// recalculation.
			tv_price.setText(data.pre_money/data.num+"");
			tv_count.setText(data.num+"");
			tv_pricetotal.setText(""+data.pre_money);
			tv_singleprice.setText("（单价："+data.item_price+"元）");
			
			// The total is the end of the watcher chain: price and count edits both rewrite this
			// field, so every change arrives here.
			tv_pricetotal.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						// A non-numeric total throws here, leaves pre_money unchanged and skips
						// the dealTotalPrice check. The finally block still runs.
						data.pre_money=Float.parseFloat(""+s);

						findViewById(R.id.ly_loading_tag).setVisibility(View.GONE);
				
						if(!flag_give_money){
							Utils.dealTotalPrice(getBaseActivity(), findViewById(R.id.ly_loading_tag), (TextView) findViewById(R.id.tv_btdesctag), findViewById(R.id.pro_loading_tag), data.pre_money);
						}else{
							findViewById(R.id.ly_loading_tag).setVisibility(View.GONE);
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs on every total change, even on a parse failure, so the shared staff
						// selection always tracks the current price and count.
						dealTotalPriceChange();
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Status 4 shows the stored date and enables the switch. Every other status leaves it
		// unchecked and disabled.
		if (data.order_status == 4) {
			tv_datesel.setText(data.date);
			tv_next.setText("修    改");
			tv_yy.setChecked(true);
			tv_yy.setEnabled(true);
		} else {
			tv_next.setText("修    改");
			tv_yy.setChecked(false);
			tv_yy.setEnabled(false);
		}
		tv_yy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This branch reads the selected state, not the checked state. Only the date
				// dialog's onSel sets selected to true.
				boolean sel = tv_yy.isSelected();
				if (sel) {
					dateCick(v);
					tv_next.setText("修    改");
				} else {
					tv_next.setText("修    改");
					tv_yy.setSelected(false);
					// Clearing the tag matters: on submit an empty tag keeps the date that came
					// from the server.
					tv_datesel.setText("");
					tv_datesel.setTag("");
				}
			}
		});
		// A new unit price gives total = price × num, e.g. 25 × 4 = 100.0. Writing tv_pricetotal
		// then fires the total watcher.
		tv_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					data.price = Float.parseFloat(""+s);
					data.pre_money=Float.parseFloat(tv_price.getText().toString())*data.num;
					tv_pricetotal.setText(""+data.pre_money);
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// A count of zero or less is stored as 1, but the field text is not changed. An unparsable
		// count also falls back to num = 1 and leaves the total untouched.
		tv_count.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try {
					data.num = Integer.parseInt(""+s);
					if(data.num<=0){
						data.num=1;
					}
					try {
						data.pre_money=Float.parseFloat(tv_price.getText().toString())*data.num;
						tv_pricetotal.setText(""+data.pre_money);
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					data.num = 1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Submit copies the on-screen values into data and then builds the update request from
		// data.
		findViewById(R.id.login_ok_layout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tag set by the date dialog replaces the order's date. A null or empty
						// tag keeps data.date as loaded.
						if(tv_datesel.getTag()!=null&&!tv_datesel.getTag().equals("")){
							data.date=""+tv_datesel.getTag();
						}
						
						// Human cost and staff split come from StaffFromStaffList's shared state,
						// which this screen seeded in initDefaultData and resetData.
						data.human_cost=StaffFromStaffList.getHuman_cost();
						data.staff_name=tv_staffname.getText().toString();
						data.order_exs=StaffFromStaffList.getOrder_exs();
						data.shop_id=shop_id;
						try {
							// If the total text does not parse, the last pre_money computed by the
							// watchers is sent.
							data.pre_money=Float.parseFloat(tv_pricetotal.getText().toString());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("order_id",data.order_id); 
						par.put("shop_id", data.shop_id);
						par.put("order_exs", data.order_exs);
						par.put("item_id", data.item_id);
						par.put("item_flag", data.item_flag);
						par.put("num", data.num);
						par.put("human_cost", data.human_cost);
						par.put("time", data.date);
						par.put("order_way", data.order_way);
						par.put("parent_id", data.parent_id);
						// The "price" parameter carries the order total (pre_money), not the unit
						// price in data.price.
						par.put("price", data.pre_money);
						par.put("order_accesstoken", data.order_accesstoken);
						
						data.order_note=ed_note.getText().toString();
						par.put("order_note", data.order_note);
						par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
						// The request is only sent when StaffFromStaffList reports a staff split.
						// Otherwise this click does nothing here.
						if(!StaffFromStaffList.checkIsOrder_exsNull()){
							DhNet dhNet=getDhNet(ConstUrl.get("/custom/order/update", ConstUrl.TYPE.SHOP_CLIENT), par);
							dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
								@Override
								public void doInUI(Response response, Integer transfer) {
									super.doInUI(response, transfer);
									// On success the staff main list and the card detail screen
									// are flagged to refresh before this screen closes.
									if(response.isSuccess()){
										Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
										StaffCardStatDetail.setBack_reflesh_enable(true);
										finish();
									}
								}
							});
						}
					}
				});

		// Item picking uses request 201. onActivityResult only acts on result code 100 for it.
		findViewById(R.id.ly_paycontent).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								StaffItemSelSearch2SingleCost.class);
						intent.putExtra("SHOP_ID", shop_id);
						intent.putExtra("IS_FROM_SEL", true);
						intent.putExtra("FROM_TYPE", from_type);
						startActivityForResult(intent, 201);
					}
				});
		// Orders with flag 2 keep their item: the row's listener is removed right after being set.
		if(data.flag==2){
			findViewById(R.id.ly_paycontent).setOnClickListener(null);
		}  
		// Staff can only be chosen once an item name is shown. selCallBack writes the chosen name
		// back into tv_staffname.
		findViewById(R.id.ly_fromstaff).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (tv_selType.getText().toString().equals("")) {
							toast("请选择消费项目");
						} else {
							StaffFromStaffList.startActvity(getBaseActivity(), selCallBack);
						}
					}
				});

		ly_romno = findViewById(R.id.ly_romno);
		// Room picking uses request 601. onActivityResult only acts on result code 301 for it.
		ly_romno.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						StaffRomSel.class);
				intent.putExtra("SHOP_ID", shop_id);
				startActivityForResult(intent, 601);
			}
		});
		tv_rom.setText(data.rom);
		ly_yy.setVisibility(View.GONE);
		if (from_type == 3) {
			ly_yy.setVisibility(View.GONE);
			ly_romno.setVisibility(View.GONE);
			tv_next.setText("修    改");
		} else {
			ly_yy.setVisibility(View.VISIBLE);
			ly_romno.setVisibility(View.VISIBLE);
			boolean sel = tv_yy.isChecked();
			if (sel) {
				tv_next.setText("修    改");
			} else {
				tv_next.setText("修    改");
				tv_yy.setChecked(false);
			}
		}
		// Runs after the from_type branch, so the booking row always ends hidden, whatever that
		// branch set.
		ly_yy.setVisibility(View.GONE);
		tv_staffname.setText(data.staff_name);
		
		// Order ways 5 and 6 lock price, total and count, and remove item changes.
		// dealOnLinePayWaitNoEdit below locks the remaining rows.
		if(data.order_way==5||data.order_way==6){
			tv_price.setFocusable(false);
			tv_pricetotal.setFocusable(false);
			tv_count.setFocusable(false);
			findViewById(R.id.ly_paycontent).setOnClickListener(null);
		}
		ed_note.setText(data.order_note);
		// is_load_success turns true one second after setup, through the content view's message
		// queue.
		getContentAll().postDelayed(new Runnable() {
			@Override
			public void run() {
				is_load_success=true;
			}
		}, 1000);
		// Needs tv_price and tv_count already filled, because it parses them to seed the
		// selection.
		initDefaultData();
		addListener();
		
		// Must run after addListener. Otherwise addListener would restore the count and price
		// listeners this removes for order ways 5 and 6.
		dealOnLinePayWaitNoEdit();
	}
	
	/**
	 * For order ways 5 and 6 this hides the edit arrows and clears the listeners on count, price,
	 * item and booking. Other ways show the arrows and rebind count and price to onClick.
	 */
	private void dealOnLinePayWaitNoEdit(){
			if(data.order_way==5||data.order_way==6){
				findViewById(R.id.tv_array_price).setVisibility(View.INVISIBLE);
				findViewById(R.id.tv_array_num).setVisibility(View.INVISIBLE);
				findViewById(R.id.ly_count).setOnClickListener(null);
				findViewById(R.id.ly_price).setOnClickListener(null);
				findViewById(R.id.tv_rom_array).setVisibility(View.INVISIBLE);
				findViewById(R.id.tv_content_array).setVisibility(View.INVISIBLE);
				findViewById(R.id.ly_paycontent).setOnClickListener(null);
				
				findViewById(R.id.ly_yy).setOnClickListener(null);
			}else{
				findViewById(R.id.tv_array_price).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_array_num).setVisibility(View.VISIBLE);
				
				findViewById(R.id.ly_count).setOnClickListener(this);
				findViewById(R.id.ly_price).setOnClickListener(this);
			}


	}

	// 修改金额输入框变化的时候,需要重新处理后续联动的内容
	private void dealTotalPriceChange() {
		// The type passed to initItemSel is 3 when from_type is 3, and 2 otherwise. This includes
		// from_type 0 and 1.
		int from_typetmp=2;
		try {
			if (from_type == 3) {
				from_typetmp = 3;
			}
			// Despite the variable name, this is the unit price from tv_price. initItemSel gets it
			// together with the parsed count and the current joItemObj.
			float priceTotal = Float.parseFloat(tv_price.getText().toString());
			StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(priceTotal, Integer.parseInt(tv_count.getText().toString()), from_typetmp, joItemObj));
			
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Item entity used for the staff split. It is built from the order JSON at start and rebuilt
	 * when a new item is picked.
	 */
	private CalEntity joItemObj = null;

	
	/**
	 * Seeds StaffFromStaffList with the saved split (order_exs), the current item selection and
	 * the staff-name callback.
	 */
	private void initDefaultData() {
		try {
			// The false flag marks the server's order JSON. onActivityResult passes true for a
			// freshly picked item. If this fails, joItemObj stays null and is passed on as null.
			joItemObj = StaffFromStaffList.getSelItemEntityData(data.jo,false);
		} catch (RuntimeException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		int from_typetmp=2;
		try {
			if (from_type == 3) {
				from_typetmp = 3;
			}
			float priceTotal = Float.parseFloat(tv_price.getText().toString());
			StaffFromStaffList.initDeFaultData(data.order_exs, StaffFromStaffList.initItemSel(priceTotal, Integer.parseInt(tv_count.getText().toString()), from_typetmp, joItemObj),selCallBack);
			
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String capacity;

	private int custom_id;
	private String custom_name;
	private String custom_mobile;
	/**
	 * Mutable order state shared by the fetch, the watchers and the submit request.
	 */
	public static class MsgData {
		public int shop_id;

		/**
		 * Filled from the server "flag", the same key as item_flag. It decides from_type and
		 * whether the item row stays editable.
		 */
		public int flag;

		public int item_id;

		public String parent_id;

		public int card_id;

		public int item_flag;

		public int order_status;

		/**
		 * 消费数量
		 */
		public int num;

		public String date;

		/**
		 * 床位或编号
		 */
		public String rom;

		/**
		 * 服务人员
		 */
		public String staff_name;

		/**
		 * 消费金额
		 */
		public float price;

		public String capity;

		public int from_type = 1;

		public String custom_mobile;
		public String custom_img_url2;
		public String custom_name;
		public String order_note;
		public int custom_id;

		/**
		 * Order total. It starts as the server's need_money and is what the update request sends
		 * as "price".
		 */
		public float pre_money;

		public int order_id;
		public int order_way;
		public float item_price;
		public float item_precentage;
		public int item_draw_type;
		public float human_cost;
		public String order_exs;
		public String item_name;
		public String order_accesstoken;
		/**
		 * Raw order reply. initDefaultData builds the starting item entity from it.
		 */
		public JSONObject jo;
		public float money_percentage_price;
		public String staffDesc;
		public String item_num;
		
	}

	MsgData data;

	private String staff_name;

	private boolean is_load_success;

	private int bed_id;

	private String bed_name;

	private int item_id;

	private String item_name;

	private int item_flag;

	private int order_way;

	private String date;

	private float pricehandle;
	
	private final static int EVEN_REQUEST_NUM = 100;
	private final static int EVEN_REQUEST_PRICE = 200;
	private int order_exs_size;

	private int from_type;

	/**
	 * When true, the total watcher skips the Utils.dealTotalPrice check.
	 */
	private boolean flag_give_money;
	
	
	
	/**
	 * Shows the staff name chosen in StaffFromStaffList. Submit reads it back from tv_staffname.
	 */
	private SelCallBack selCallBack=new SelCallBack() {
		@Override
		public void result(String staffName) {
			tv_staffname.setText(staffName);
		}
	};
	
	

	private float pre_money;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data2) {
		super.onActivityResult(requestCode, resultCode, data2);
		// Guards on both request and result codes, so a cancelled pick changes nothing.
		if (requestCode == 201 && resultCode == 100) {

			String item_sel_jostr = data2.getStringExtra("ITEM_JOBJ_STR");
			try {
				// joItemObj is replaced before the fields below are set, so the watchers they
				// trigger already recompute with the new item.
				joItemObj = StaffFromStaffList.getSelItemEntityData(new JSONObject(item_sel_jostr),true);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			item_precentage = getIntent().getFloatExtra("ITEM_PERCENTAGE", 0);
			item_draw_type = getIntent().getIntExtra("ITEM_DRAW_TYPE", 0);
			// Resetting the count fires the count watcher with the old unit price. The price set
			// below then recomputes the total with the new one.
			data.num=1;
			tv_count.setText(""+data.num);
			data.price= data2.getFloatExtra("MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE", 0);
			
			money_percentage_price = data2.getFloatExtra("MONEY_PERCENTAGE_PRICE", 0);
			money_first_price = data2.getFloatExtra("MONEY_FIRST_PRICE", 0);
			capacity = data2.getStringExtra("CAPACITY_STR");
			data.capity = capacity;
			item_name = data2.getStringExtra("ITEM_NAME");
			// Label is name(capacity)*1, e.g. "Facial(60min)*1".
			tv_selType.setText(item_name + "(" + capacity +")" + "*1");
			
			data.item_name = item_name;
			data.pre_money=data.price;
			data.item_price=money_first_price;
			tv_singleprice.setText("（单价："+data.item_price+"元）");
			
			
			// Sets the new price through the field so the watcher chain updates pre_money and the
			// shared selection.
			tv_price.setText(""+data.price);
			tv_pricetotal.setText(""+data.pre_money);
			item_id = data2.getIntExtra("ITEM_ID", 0);
			data.staff_name = tv_staffname.getText().toString();
			data.item_id = data2.getIntExtra("ITEM_ID", 0);

		}else if(requestCode==601&&resultCode==301){
			bed_id = data2.getIntExtra("BED_ID_INT", 0);
			bed_name = data2.getStringExtra("BED_NAMD_STR");
			tv_rom.setText(bed_name);
			data.rom=bed_name;
		}
	}

	/**
	 * Opens the date-time dialog that feeds the booking date.
	 */
	public void dateCick(View v) {
		// The dialog is created once and reused. Each call replaces its callback and dismiss
		// listener.
		if (null == dateDialog) {
			dateDialog = MyDateTmDialog.getInstance(StaffSingleCostEdit.this);
		}
		dateDialog.setTitle("请选择生日");
		dateDialog.setCallBack(new DialogDateSelCallBack() {
			@Override
			public void onSel(int year, int mouth, int day, int hour, int minute, int second) {
				tv_datesel.setText(year + "年" + mouth + "月" + day + "日 " + hour + "时" + minute + "分");
				// The tag keeps a machine form that submit sends as "time". Parts are not
				// zero-padded, e.g. month 3 gives "3", not "03".
				tv_datesel.setTag(year + "-" + mouth + "-" + day + " " + hour + ":" + minute + ":00");
				tv_yy.setSelected(true);
			}
		});
		// Dismissing without a pick leaves the switch unselected, so text and tag are set to null.
		// Submit then keeps the old date.
		dateDialog.getMyDialog().setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				boolean sel = tv_yy.isSelected();
				if (sel) {
					tv_next.setText("修    改");
					tv_yy.setSelected(true);
				} else {
					tv_next.setText("修    改");
					tv_yy.setSelected(false);
					tv_datesel.setText(null);
					tv_datesel.setTag(null);
				}
			}
		});
		dateDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Matches the initDefaultData and resetData calls on the static StaffFromStaffList state
		// and runs before the base teardown.
		StaffFromStaffList.onDestroyCall();
		super.onDestroy();
	}

	/**
	 * Fetches the order first and opens the screen only if the reply succeeds. A failed request
	 * starts nothing here.
	 */
	public static void startActivity(final Context context, final int order_id,final int shop_id) {

		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id", shop_id);
		DhNet dhNet=getDhNet(context, ConstUrl.get("/custom/order/info", TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					JSONObject jo=response.jSONObj();			
					Intent intent = new Intent(context, StaffSingleCostEdit.class);
					MsgData data = new MsgData();
					data.order_id=order_id;
					data.shop_id=shop_id;
					data.order_exs=JSONUtil.getString(jo, "order_exs");
					data.item_id=JSONUtil.getInt(jo, "item_id");
					// Both item_flag and flag are filled from the same "flag" key.
					data.item_flag=JSONUtil.getInt(jo, "flag");
					data.num=JSONUtil.getInt(jo, "num");
					data.human_cost=JSONUtil.getFloat(jo, "human_cost");
					data.order_way=JSONUtil.getInt(jo, "order_way");
					data.order_accesstoken=JSONUtil.getString(jo, "order_accesstoken");
					data.custom_name=JSONUtil.getString(jo, "custom_name");
					data.custom_id=JSONUtil.getInt(jo, "custom_id");
					data.item_name=JSONUtil.getString(jo, "item_name");
					// data.price starts as order_money, while the total (pre_money) comes from
					// need_money.
					data.price=JSONUtil.getFloat(jo, "order_money"); 
					data.rom=JSONUtil.getString(jo, "bed_num");
					data.custom_mobile=JSONUtil.getString(jo, "custom_mobile");
					data.custom_img_url2=JSONUtil.getString(jo, "custom_img_url");
					data.staff_name=JSONUtil.getString(jo, "staff_name");
					float price=JSONUtil.getFloat(jo, "item_price");
					
					data.flag=JSONUtil.getInt(jo, "flag");
					data.pre_money=JSONUtil.getFloat(jo, "need_money");
					// Draw type 1 means a percentage of the item price, e.g. 20 and 150 give 30.
					// Any other type uses the value as a fixed amount.
					int item_draw_type=JSONUtil.getInt(jo, "item_draw_type");
					float fltotal=JSONUtil.getFloat(jo, "item_percentage");
					float fltotalResult;
					// 按比例提成时换算成金额
					if(item_draw_type==1){
						fltotalResult=(float)(fltotal/100)*price;
					}else{
						fltotalResult=fltotal;
					}
					
					data.money_percentage_price=fltotalResult;
					
					
					data.flag=JSONUtil.getInt(jo, "flag");
					data.date=JSONUtil.getString(jo, "order_pre_time");
					data.item_price=JSONUtil.getFloat(jo, "item_price");
					data.order_status=JSONUtil.getInt(jo, "order_status");
					data.item_draw_type=JSONUtil.getInt(jo, "item_draw_type");
					data.order_way=JSONUtil.getInt(jo, "order_way");
					
					data.item_draw_type=JSONUtil.getInt(jo, "item_draw_type");
					data.item_precentage=JSONUtil.getFloat(jo, "item_percentage");
					
					data.order_note=JSONUtil.getString(jo, "order_note_ex");
					// The raw reply is kept so the screen can rebuild the item entity without
					// refetching.
					data.jo=jo;
					intent.putExtra("ITEM_PERCENTAGE", JSONUtil.getFloat(jo, "item_percentage"));
					intent.putExtra("ITEM_DRAW_TYPE", JSONUtil.getInt(jo, "item_draw_type"));
					
					// The MsgData goes into the class-keyed store, not the Intent. onCreate reads
					// it back with getExtras(DATA_OBJ).
					putExtras(StaffSingleCostEdit.class, DATA_OBJ, data);
					
					context.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Binds the count, price and note rows to this activity's onClick.
	 */
	private void addListener() {
		findViewById(R.id.ly_count).setOnClickListener(this);
		findViewById(R.id.ly_price).setOnClickListener(this);
		findViewById(R.id.ly_note).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each edit screen reports back through an event-bus handler below, not through
		// onActivityResult.
		switch (v.getId()) {
		case R.id.ly_count:
			// The request code EVEN_REQUEST_NUM comes back in KEY_EVEN_CALL_BACK, so onResult
			// knows which field to fill.
			EditActivity.startActivity(getBaseActivity(), "数量", tv_count.getText().toString(), "请输入数量", 1004, EVEN_REQUEST_NUM);
			break;
		case R.id.ly_price:
			EditActivity.startActivity(getBaseActivity(), "消费金额", tv_price.getText().toString(), "请输入消费金额", 1005, EVEN_REQUEST_PRICE);
			break;
		case R.id.ly_note:
			// The note text returns through the REMARKRETUTN_CONTENT event.
			RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText().toString());
			break;

		default:
			break;
		}

	}
	/**
	 * Puts the returned note into ed_note. Submit reads it from there as order_note.
	 */
	@OnEvent(autoUnRegist=true,	name = "REMARKRETUTN_CONTENT", ui = true
	,onBefore=false)
	public boolean  onResult(String text){//判断指定的类型和方法，执行回调
		ed_note.setText(text);
		return false;
	}
	
	/**
	 * Routes edited text by request code. Any other code is ignored.
	 */
	@OnEvent(autoUnRegist=true,	name = "KEY_EVEN_CALL_BACK", ui = true,onBefore=false)
	public boolean onResult(String text,int request_code){//判断指定的类型和方法，执行回调
		switch (request_code) {
		case EVEN_REQUEST_NUM:
			// Setting count or price fires its watcher, which recomputes the total and the shared
			// staff selection.
			tv_count.setText(text);
			break;
		case EVEN_REQUEST_PRICE:
			tv_price.setText(text);
			break;

		default:
			break;
		}
		return false;
	}

}
