/*
 * Records one customer's consumption of a service item or product and sends it on to one of three
 * follow-up screens. Customer details arrive as a JSON string extra, and item, price and
 * commission values arrive as separate extras; picking another item (request 201) or room (request
 * 601) replaces them. Three text watchers keep unit price, count and total in step and push every
 * change into StaffFromStaffList, whose static getters supply staff, labour-cost and extra-order
 * data when the order is built. On confirm, from_type 3 opens the product screen without a network
 * call, while the other two paths post to /custom/single/consumption and open the next screen only
 * when the post succeeds. Count, price and note edits come back through event-bus callbacks that
 * write into the same fields the watchers observe.
 */
package cn.oblevio.shop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.ClickDelayedUtils;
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
 * Keeps the live instance in a static field so finishForce can close this screen from elsewhere;
 * onDestroy clears that field.
 */
public class StaffFirstCost extends BaseActivity implements View.OnClickListener  {
	private int from_type;//订单来源  3产品补登记
	private TextView tv_selType;//消费项
	private  View ly_yy;
	private int shop_id;
	private TextView tv_pricetotal;
	/**
	 * Set in oldLogicBeforeOncreate and set back to null in onDestroy; finishForce reads it.
	 */
	private static BaseActivity thisInstance;
	private TextView tv_singleprice;
	private TextView tv_staffnameDesc;//员工信息
	/**
	 * Parsed customer JSON. It is static, so it is shared by every instance, and it is passed back
	 * as a string when the item picker is opened.
	 */
	private static JSONObject jo;
	private float item_price;// 单价
	private String custom_name;//客户名字
	private float money_total_price;//手动填写的总价
	private float pre_money;// 订单副本金额
	private float money_percentage_price;// 分成实付金额
	private float money_first_price;// 出单提成金额
	private TextView tv_rom;
	private View ly_romno;
	private String custom_mobile;//客户电话
	private String custom_img_url2;//头像地址
	private int custom_id;
	private String capacity;//消费属性
	private TextView tv_price;//消费金额  别名实付金额
	private TextView tv_count;
	/**
	 * Starts at 1, and the count watcher never stores a value below 1, so the price × count
	 * product cannot become zero or negative through the count.
	 */
	private int item_count=1;
	private int order_way;// 支付方式
	private String staff_name;
	private int item_flag;//类型  0项目 1产品
	private float item_precentage;// 提成百分比
	private int item_draw_type;// 提成计算方式
	private int item_id;
	private String result_order_exs;
	
	private UISwitchButton tv_yy;
	private String date;
	private MyDateTmDialog dateDialog;
	private TextView tv_datesel;
	private TextView tv_next;
	/**
	 * Request codes are passed to EditActivity and matched again in onResult(String, int) to
	 * decide which field receives the edited text.
	 */
	private static  final int EVEN_REQUEST_NUM=100;
	private static  final int EVEN_REQUEST_PRICE=200;
	
	private String item_name;
	private String bed_name;//房号名字
	private int bed_id;
	private TextView tv_staffname;
	public static final String SHOP_ID_INT = "SHOP_ID_INT";
	
	/**
	 * Intent extra key under which callers pass the customer JSON string.
	 */
	public static final String JOBJ_STR="JOBJ_STR";
	
	/**
	 * Of these codes, only ORDER_MONEY is sent as order_way anywhere in this class.
	 */
	public static final int ORDER_WX = 0;// 微信支付
	public static final int ORDER_MONEY = 0;// 现金支付
	public static final int ORDER_CARD = 1;// 刷卡支付
	public static final int ORDER_BOLLOW = 2;// 余额支付
	public static final int ORDER_OTHER = 3;// 其他支付
	public static final int ORDER_REFOUND = 4;// 退款
	public static final int ORDER_ZFB = 5;// 支付宝支付
	
	/**
	 * Item entity built from the ITEM_JOBJ_STR extra or result. If parsing fails it keeps its
	 * previous value, which may be null, and is still passed to initItemSel.
	 */
	private StaffFromStaffList.CalEntity joItemObj;
	private TextView ed_note;
	/**
	 * Event injection is enabled and intent extras are read before super.onCreate. View lookups
	 * must wait until setContentView, so oldLogicAfterOncreate runs after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setEven_inject_enable(true);
		oldLogicBeforeOncreate();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_staff_firstadd);
		setTitle("新增记录");
		oldLogicAfterOncreate();
		
		addListener();
	}
	
	/**
	 * Binds the views, fills in the customer header, wires every listener and watcher, and seeds
	 * the price fields from money_total_price, which oldLogicBeforeOncreate has already read.
	 */
	private void oldLogicAfterOncreate() {
		tv_selType=(TextView) findViewById(R.id.tv_selType);
		ly_yy=findViewById(R.id.ly_yy);
		tv_pricetotal=(TextView) findViewById(R.id.tv_pricetotal);
		
		tv_rom=(TextView) findViewById(R.id.tv_rom);
		tv_singleprice=(TextView) findViewById(R.id.tv_singleprice);
		tv_staffnameDesc=(TextView) findViewById(R.id.tv_staffnameDesc);
		tv_yy=(UISwitchButton) findViewById(R.id.tv_yy);
		tv_yy.setChecked(false);
		
		tv_next=(TextView) findViewById(R.id.tv_next);
		
		tv_datesel=(TextView) findViewById(R.id.tv_datesel);
		tv_price=(TextView) findViewById(R.id.tv_price);
		
		tv_count=(TextView) findViewById(R.id.tv_count);
		ed_note=(TextView) findViewById(R.id.ed_note);
		tv_staffname=(TextView) findViewById(R.id.tv_staffname);
		// If the customer JSON is missing or malformed, the exception is logged and the customer
		// fields keep their defaults (null strings, id 0).
		try {
			jo=new JSONObject(getIntent().getStringExtra(JOBJ_STR));
			custom_mobile=JSONUtil.getString(jo, "custom_mobile");
			Utils.secretMobileWithView(findViewById(R.id.tv_content),custom_mobile);
			// custom_name is assigned inside the call, so the field and the label get the same
			// value.
			ViewUtil.bindView(findViewById(R.id.tv_staff), custom_name=JSONUtil.getString(jo, "custom_name"));
			ViewUtil.bindView(findViewById(R.id.norImg), custom_img_url2=JSONUtil.getString(jo, "img_url2"),"USER_IMG_TYPE");
			custom_id=JSONUtil.getInt(jo, "custom_id");
		} catch (RuntimeException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Tapping the row flips the switch, which fires the checked-change listener below rather
		// than acting directly.
		ly_yy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean z=!tv_yy.isChecked();
				tv_yy.setChecked(z);;
			}
		});
		// Checking the switch opens the date picker. Unchecking it clears both the shown date and
		// the tag; the tag holds the date string later sent as "date".
		tv_yy.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					dateCick(buttonView);
					tv_next.setText("立即预约");
				}else {
					tv_next.setText("开始服务");
					tv_yy.setChecked(false);
					tv_datesel.setText("");
					tv_datesel.setTag("");
				}
			}
		});
		
		findViewById(R.id.login_ok_layout).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Fast repeat taps are ignored, and an empty count field blocks submission
						// before any path is chosen.
						if(!ClickDelayedUtils.isFastClick()){
							if(tv_count.length()==0){
								toast("次数不能为空");
								return ;
							}
							// Product registration path: no request is sent here. All data goes to
							// StaffFirstCostProductWait through putExtras, and the intent itself
							// carries only FROM_TYPE.
							if(from_type==3){
								Intent intent=new Intent(getApplicationContext(), StaffFirstCostProductWait.class);
								StaffFirstCostProductWait.MSG data=new StaffFirstCostProductWait.MSG();
								// A date is copied only when the tag holds a non-empty string, so
								// with no date chosen data.date keeps whatever default MSG gives
								// it.
								if (tv_datesel.getTag()!=null&&!tv_datesel.getTag().equals("")) {
									data.date=tv_datesel.getTag()+"";
								}
								data.order_exs_data = StaffFromStaffList.getOrder_exs_data();
								data.staff_from_inner_data_entity = StaffFromStaffList.getInnerDataEntity();
								data.bed_num=bed_name;
								data.custom_id=custom_id+"";
								data.custom_name=custom_name;
								data.content=item_name;
								data.num=item_count;
								data.human_cost=StaffFromStaffList.getHuman_cost();
								data.item_flag= from_type==3?1:0;
								data.item_id=item_id;
								data.item_name=item_name;
								data.order_way=ORDER_MONEY;
								data.phone=custom_mobile;
								data.priceshow=money_total_price;
								data.handprice=money_total_price;
								// An empty or non-numeric total or price shows a toast and stops
								// here, so no screen opens.
								try {
									data.pre_money=Float.parseFloat(tv_pricetotal.getText().toString());
									data.price=Float.parseFloat(tv_price.getText().toString());
								} catch (NumberFormatException e) {
									toast("请输入消费金额");
									return ;
								}
								data.order_exs=StaffFromStaffList.getOrder_exs();
								data.shop_id=shop_id;
								data.timeLong=capacity;
								// The chained assignment sets staff and staffname to the same
								// displayed staff text.
								data.staffname=data.staff=tv_staffname.getText().toString();
								data.custom_name=custom_name;
								data.item_price = item_price;
								intent.putExtra("FROM_TYPE", 3);
								
								data.order_note = ed_note.getText().toString();
								// Checked after the data is built; when it returns true, the
								// screen neither launches nor finishes.
								if(StaffFromStaffList.checkIsOrder_exsNull()){
									return ;
								}
								
								putExtras(StaffFirstCostProductWait.class, "DATA_OBJ", data );
								startActivity(intent);
								finish();
								return ;
							}
							// Reservation path: the order is posted with the chosen date, and the
							// waiting screen opens only after the server replies with success.
							if(tv_yy.isChecked()){
								Intent intent=new Intent(getApplicationContext(), StaffFirstCostWaitBegin.class);
								StaffFirstCostWaitBegin.MsgData data=new StaffFirstCostWaitBegin.MsgData();
								if (tv_datesel.getTag()!=null&&!tv_datesel.getTag().equals("")) {
									data.date=tv_datesel.getTag()+"";
								}
								data.bed_num=bed_id;
								data.custom_id=custom_id;
								data.custom_name=custom_name;
								data.human_cost=StaffFromStaffList.getHuman_cost();
								data.item_flag=from_type==3?1:0;
								data.item_id=item_id;
								data.item_name=item_name;
								// num is first set to 1 and then overwritten with item_count a few
								// lines below, so the sent count follows the count field.
								data.num=1;
								data.order_way=ORDER_MONEY;
								data.phone=custom_mobile;
								data.pre_money=Float.parseFloat(tv_pricetotal.getText().toString());
								data.price=Float.parseFloat(tv_price.getText().toString());
								data.order_exs=StaffFromStaffList.getOrder_exs();
								data.staffname=tv_staffname.getText().toString();
								data.staffDesc=tv_staffnameDesc.getText().toString();
								
								data.timeLong=capacity;
								data.rom=bed_name;
								data.shop_id=shop_id;
								data.cage=capacity;
								data.custom_mobile=custom_mobile;
								data.custom_img_url2=custom_img_url2;
								data.money_total_price=money_total_price;
								data.money_percentage_price=money_percentage_price;
								
								data.item_num=item_count;
								data.num=item_count;
								// Request parameters are copied from data. The room id bed_id goes
								// under the "order_id" key, and staff_id comes from the logged-in
								// user data.
								Map<String, Object> par=UserDataUtils.getPar();
								par.put("shop_id", data.shop_id);
								par.put("order_id", data.bed_num);
								par.put("order_exs",data.order_exs);
								par.put("custom_id", data.custom_id);
								par.put("date", data.date);
								par.put("human_cost", data.human_cost);
								par.put("item_flag", data.item_flag);
								par.put("item_id", data.item_id);
								par.put("num", data.num);
								par.put("order_way", data.order_way);
								par.put("pre_money", data.pre_money);
								par.put("price",data.price);
								data.order_note = ed_note.getText().toString();
								par.put("order_note",data.order_note);
								par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
								if(StaffFromStaffList.checkIsOrder_exsNull()){
									return ;
								}
								
								DhNet dhNet=getDhNet(ConstUrl.get("/custom/single/consumption",ConstUrl.TYPE.SHOP_CLIENT), par);
								// On success this refreshes the staff main data, copies the
								// server's order id, number, token, pay URL and reward amounts
								// into data, marks from_type 1, and starts the intent captured
								// from the enclosing handler.
								dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){

									@Override
									public void doInUI(Response response,Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
											JSONObject jo=response.jSONObj();
											data.order_id=JSONUtil.getInt(jo, "order_id");
											data.service_time=JSONUtil.getString(jo, "service_time");
											data.pay_url=JSONUtil.getString(jo, "pay_url");
											data.order_num=JSONUtil.getString(jo, "order_num");
											data.order_accesstoken=JSONUtil.getString(jo, "order_accesstoken");
											data.pay_reward = JSONUtil.getFloat(jo, "pay_reward");
											data.comment_reward = JSONUtil.getFloat(jo, "comment_reward");
											data.share_reward = JSONUtil.getFloat(jo, "share_reward");
											data.from_type = 1;
											putExtras(StaffFirstCostWaitBegin.class, "StaffFirstCostWaitBegin_DATA_OBJ_KEY", data );
											StaffFirstCost.this.startActivity(intent);
											StaffFirstCost.this.finish();
										}
									}
									
								});
							}else {
								// Immediate-service path: the same endpoint is posted without
								// "date", and on success the returned order_id opens
								// StaffCardStatDetail.
								Intent intent=new Intent(getApplicationContext(), StaffFirstCostWaitCmp.class);
								StaffFirstCostWaitCmp.MsgData data=new StaffFirstCostWaitCmp.MsgData();
								data.bed_num=bed_id;
								data.custom_id=custom_id;
								data.custom_name=custom_name;
								data.human_cost=StaffFromStaffList.getHuman_cost();
								data.item_flag=from_type==3?1:0;
								data.item_id=item_id;
								data.item_name=item_name;
								data.order_way=ORDER_MONEY;
								data.custom_mobile=custom_mobile;
								data.pre_money=Float.parseFloat(tv_pricetotal.getText().toString());
								data.price=Float.parseFloat(tv_price.getText().toString());
								data.num=item_count;
								data.order_exs=StaffFromStaffList.getOrder_exs();
								data.staffname=tv_staffname.getText().toString();
								data.staffDesc=tv_staffnameDesc.getText().toString();
								data.rom=bed_name;
								data.shop_id=shop_id;
								data.cage=capacity;
								data.custom_mobile=custom_mobile;
								data.custom_img_url2=custom_img_url2;
								Map<String, Object> par=UserDataUtils.getPar();
								par.put("shop_id", data.shop_id);
								par.put("order_id", data.bed_num);
								par.put("order_exs",data.order_exs);
								par.put("custom_id", data.custom_id);
								par.put("human_cost", data.human_cost);
								par.put("item_flag", data.item_flag);
								par.put("item_id", data.item_id);
								par.put("num", data.num);
								par.put("order_way", data.order_way);
								par.put("pre_money", data.pre_money);
								par.put("price",data.price);
								data.order_note = ed_note.getText().toString();
								par.put("order_note",data.order_note);
								par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
								if(StaffFromStaffList.checkIsOrder_exsNull()){
									return ;
								}

								DhNet dhNet=getDhNet(ConstUrl.get("/custom/single/consumption",ConstUrl.TYPE.SHOP_CLIENT), par);
								dhNet.doPostInDialog(new NetCallBack(getBaseActivity()){
									
									@Override
									public void doInUI(Response response,Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											JSONObject jo=response.jSONObj();
											StaffCardStatDetail.startActivity(StaffFirstCost.this.getBaseActivity(), JSONUtil.getInt(jo, "order_id"));
											Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
											StaffFirstCost.this.finish();
										}
									}
									
								});
								
							}
						}
					}
				});
		
		// Item picker. Its result is handled in onActivityResult under request 201 with result
		// code 100.
		findViewById(R.id.ly_paycontent).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent=new Intent(getApplicationContext(), StaffItemSel4FirstCost.class);
						intent.putExtra("SHOP_ID", shop_id);
						intent.putExtra("JO_STR", ""+jo);
						intent.putExtra("IS_FORM_SEL", true);
						startActivityForResult(intent, 201);
					}
		}); 
	
		// Staff selection is allowed only once an item label has been shown; until then a toast
		// asks for an item.
		findViewById(R.id.ly_fromstaff).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if(!tv_selType.getText().toString().equals("")){
							StaffFromStaffList.startActvity(getBaseActivity(), selCallBack );
						}else {
							toast("请选择消费项目");
						}
						
					}
		}); 
		
		findViewById(R.id.btn_backhome).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// FLAG_ACTIVITY_CLEAR_TOP brings an existing MainUsrNew to the front and
						// finishes the screens above it.
						Intent intent = new Intent(getBaseActivity(), MainUsrNew.class);  
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);      
						startActivity(intent);  
					}
		}); 
		
		
		// Room picker. The result arrives as request 601 with result code 301.
		ly_romno=findViewById(R.id.ly_romno);
		ly_romno.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), StaffRomSel.class);
				intent.putExtra("SHOP_ID", shop_id);
				startActivityForResult(intent, 601);
			}
		});
		
		// These texts are set before the watchers below are attached, so they do not trigger
		// recalculation. item_price is given the same starting amount inline.
		tv_price.setText(money_total_price+"");
		tv_singleprice.setText("(单价："+(item_price=money_total_price)+"元)");
		tv_pricetotal.setText(money_total_price+"");
		
		// The label is written only for a non-empty item name, as name(capacity).
		if (item_name!=null&&!"".equals(item_name)) {
			tv_selType.setText(item_name+"("+capacity+")");
		}
		
		// Price watcher: the new text times item_count becomes the total. For example, "12.5" with
		// a count of 3 writes 37.5 into tv_pricetotal, which in turn fires the total watcher. Text
		// that does not parse is logged, and the total is left unchanged.
		tv_price.addTextChangedListener(new TextWatcher() {
			@Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
				try {
					money_total_price=Float.parseFloat(s+"");
					money_total_price = money_total_price * item_count;
					tv_pricetotal.setText(money_total_price+"");
				} catch (RuntimeException e) {
					e.printStackTrace();
				}catch (Exception e) {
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
		
		
		// Total watcher: it stores the total, updates the loading and description views through
		// Utils.dealTotalPrice, and then resetDataEdit recomputes the staff split from the
		// unit-price and count texts, not from this total.
		tv_pricetotal.addTextChangedListener(new TextWatcher() {  
			
			@Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
				try {
					money_total_price=Float.parseFloat(s+"");
					Utils.dealTotalPrice(getBaseActivity(),
							findViewById(R.id.ly_loading_tag),
							(TextView)findViewById(R.id.tv_btdesctag),
							findViewById(
									R.id.pro_loading_tag),
									money_total_price);
					resetDataEdit();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}catch (Exception e) {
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
		
		// Count watcher. Empty text sets the count to 1 without recomputing the total. Values of 0
		// or less become 1; for example, "0" with price "10" gives a total of 10.0 while the field
		// still shows "0". Text that does not parse, such as a number too large for an int, falls
		// back to a count of 1 and recomputes price × 1.
		tv_count.addTextChangedListener(new TextWatcher() {  
			@Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
				try {
					if (s.length()==0) {
						item_count = 1;
					}else {
						item_count=Integer.parseInt(s+"");
						if(item_count<=0){
							item_count=1;
						}
						try {
							money_total_price = Float.parseFloat(tv_price.getText().toString())
									* item_count;
							tv_pricetotal.setText(money_total_price + "");
						} catch (RuntimeException e) {
							e.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					try {
						item_count = 1;
						money_total_price = Float.parseFloat(tv_price.getText().toString())
								* item_count;
						tv_pricetotal.setText(money_total_price + "");
					} catch (RuntimeException e1) {
						e1.printStackTrace();
					}catch (Exception e1) {
						e1.printStackTrace();
					}
				}catch (Exception e) {
					e.printStackTrace();
					try {
						item_count = 1;
						money_total_price = Float.parseFloat(tv_price.getText().toString())
								* item_count;
						tv_pricetotal.setText(money_total_price + "");
					} catch (RuntimeException e1) {
						e1.printStackTrace();
					}catch (Exception e1) {
						e1.printStackTrace();
					}
				}
            }  
			@Override  
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
            }  
			@Override  
            public void afterTextChanged(Editable s) {  
            }  
		});
		
		// Product registration (from_type 3) hides the reservation and room rows, because that
		// path uses neither.
		if(from_type==3){
			ly_yy.setVisibility(View.GONE);
			ly_romno.setVisibility(View.GONE);
			tv_next.setText("立即下单");
		}else {
			ly_yy.setVisibility(View.VISIBLE);
			ly_romno.setVisibility(View.VISIBLE);
			boolean sel=tv_yy.isChecked();
			if (sel) {
				tv_next.setText("立即预约");
			}else {
				tv_next.setText("开始服务");
				tv_yy.setChecked(false);
			}
		}
		
		staff_name=tv_staffname.getText().toString();
		// Runs last, after every watcher is attached and the price text is set, so the default
		// staff split sees the starting price and count.
		initDeFaultDataCal();
	}
	
	/**
	 * Reads the item and price extras before the layout exists. Missing numbers default to 0 and
	 * missing strings to null.
	 */
	private void oldLogicBeforeOncreate(){
		setScrollVEnable(true);
		setBackFinishEnable(false);
		item_precentage=getIntent().getFloatExtra("ITEM_PERCENTAGE", 0);
		item_draw_type=getIntent().getIntExtra("ITEM_DRAW_TYPE", 0);
		thisInstance=this;
		shop_id=getIntent().getIntExtra(SHOP_ID_INT, 0);
		money_total_price = getIntent().getFloatExtra(
				"MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE", 0f);
		money_percentage_price = getIntent().getFloatExtra(
				"MONEY_PERCENTAGE_PRICE", 0f);
		money_first_price = getIntent().getFloatExtra("MONEY_FIRST_PRICE", 0f);
		capacity = getIntent().getStringExtra("CAPACITY_STR");
		from_type = getIntent().getIntExtra("FROM_TYPE", 0);
		item_name = getIntent().getStringExtra("ITEM_NAME");
		item_id = getIntent().getIntExtra("ITEM_ID", 0);
	}

	/**
	 * Builds the item selection from the unit price, the count and an item flag (1 when from_type
	 * is 3, otherwise 0), then applies it through resetDataDefault with selCallBack so the default
	 * staff names appear in tv_staffname. Any parse failure is logged and skips the reset.
	 */
	private void initDeFaultDataCal(){
		String item_sel_jostr =  getIntent().getStringExtra("ITEM_JOBJ_STR");
		try {
			joItemObj=StaffFromStaffList.getSelItemEntityData(new JSONObject(item_sel_jostr),true);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
			StaffFromStaffList.resetDataDefault(StaffFromStaffList.initItemSel(Float.parseFloat(tv_price.getText().toString()), Integer.parseInt(tv_count.getText().toString()),from_type==3?1:0,joItemObj),selCallBack);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same calculation as initDeFaultDataCal but through resetData and without a callback; the
	 * total watcher calls it on every change.
	 */
	private void resetDataEdit(){
		try {
			StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(Float.parseFloat(tv_price.getText().toString()), Integer.parseInt(tv_count.getText().toString()),from_type==3?1:0,joItemObj));
		} catch (RuntimeException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode==201&&resultCode==100){
			String item_sel_jostr =  data.getStringExtra("ITEM_JOBJ_STR");
			try {
				joItemObj=StaffFromStaffList.getSelItemEntityData(new JSONObject(item_sel_jostr),true);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			item_precentage=getIntent().getFloatExtra("ITEM_PERCENTAGE", 0);
			item_draw_type=getIntent().getIntExtra("ITEM_DRAW_TYPE", 0);
			// The count is reset to 1 before the price text is set, so the price watcher that
			// fires next multiplies by 1 and the total equals the new unit price.
			item_count = 1;
			tv_count.setText(""+item_count);
			money_total_price=data.getFloatExtra("MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE", 0);
			money_percentage_price=data.getFloatExtra("MONEY_PERCENTAGE_PRICE", 0);
			money_first_price=data.getFloatExtra("MONEY_FIRST_PRICE", 0);
			capacity=data.getStringExtra("CAPACITY_STR");
			from_type=data.getIntExtra("FROM_TYPE", 0);
			item_name=data.getStringExtra("ITEM_NAME");
			tv_selType.setText(item_name+"("+capacity+")");
			tv_singleprice.setText("(单价："+(item_price=money_total_price)+"元)");
			tv_price.setText(""+money_total_price);
			item_id=data.getIntExtra("ITEM_ID", 0);
			if(from_type==3){
				ly_yy.setVisibility(View.GONE);
				ly_romno.setVisibility(View.GONE);
				tv_next.setText("立即下单");
			}else {
				ly_yy.setVisibility(View.VISIBLE);
				ly_romno.setVisibility(View.VISIBLE);
				boolean sel=tv_yy.isChecked();
				if (sel) {
					tv_next.setText("立即预约");
				}else {
					tv_next.setText("开始服务");
					tv_yy.setChecked(false);
				}
			}
			
			try {
				// The count is 1 at this point, so the total text passed as the price equals the
				// new unit price text.
				StaffFromStaffList.resetDataDefault(StaffFromStaffList.initItemSel(Float.parseFloat(tv_pricetotal.getText().toString()), Integer.parseInt(tv_count.getText().toString()),from_type==3?1:0,joItemObj),selCallBack);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			staff_name=tv_staffname.getText().toString();
			
		}
		if (requestCode==601&&resultCode==301) {
			bed_id=data.getIntExtra("BED_ID_INT", 0);
			bed_name=data.getStringExtra("BED_NAMD_STR");
			tv_rom.setText(bed_name);
		}
	}
	
	/**
	 * Receives the selected staff names as a single string and shows it as the staff label that is
	 * later sent as staffname.
	 */
	private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {
		
		@Override
		public void result(String nameStr) {
			tv_staffname.setText(nameStr);
		}
	};
	
	/**
	 * Creates the date dialog once and reuses it, but registers a new callback and new cancel and
	 * dismiss listeners on every call. A chosen time is shown as text, and the tag stores
	 * year-month-day hour:minute:00 without zero padding, so minute 7 becomes ":7:00".
	 */
	public void dateCick(View v){
		if(dateDialog==null){
			dateDialog=MyDateTmDialog.getInstance(this);
		}
		dateDialog.setTitle("请选择生日");
		dateDialog.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {
			@Override
			public void onSel(int year, int mouth,int day,int hour,int minute,int second) {
				tv_datesel.setText(year+"年"+mouth+"月"+day+"日 "+hour+"时"+minute+"分");
				tv_datesel.setTag(year+"-"+mouth+"-"+day+" "+hour+":"+minute+":"+"00");
				// The switch is usually already checked here, and CompoundButton notifies only on
				// a real change, so this does not reopen the dialog.
				tv_yy.setChecked(true);
			}
		});
		dateDialog.getMyDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				boolean sel=tv_yy.isChecked();
				if (sel) {
					tv_next.setText("立即预约");
				}else {
					tv_next.setText("开始服务");
					tv_datesel.setText(null);
					tv_datesel.setTag(null);
				}
			}
		});
		// On dismiss the switch follows whether a date was shown. Closing without picking unchecks
		// it, which runs the listener's clearing branch and resets the button label.
		dateDialog.getMyDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (tv_datesel.getText().toString().equals("")) {
					tv_yy.setChecked(false);
				}else {
					tv_yy.setChecked(true);
				}
				boolean sel=tv_yy.isChecked();
				if (sel) {
					tv_next.setText("立即预约");
				}else {
					tv_next.setText("开始服务");
					tv_datesel.setText(null);
					tv_datesel.setTag(null);
				}
			}
		});
		dateDialog.show();
	}
	
	/**
	 * Removes the "Data" entry from the App store and clears the static instance so finishForce
	 * does nothing afterwards.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.get().remove("Data");
		thisInstance=null;
	}
	
	public static void finishForce(){
		if (thisInstance!=null){
			thisInstance.finish();
		}
	}
	
	/**
	 * Routes the count, price and note rows to this activity's onClick.
	 */
	private void addListener(){
		findViewById(R.id.ly_count).setOnClickListener(this);
		findViewById(R.id.ly_price).setOnClickListener(this);
		findViewById(R.id.ly_note).setOnClickListener(this);
	}
	
	/**
	 * Note edits go to RemarkAdd2. Count and price edits go to EditActivity, which is passed 1004
	 * or 1005 plus the request code; that code comes back in the KEY_EVEN_CALL_BACK event.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_note:
			RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText().toString());
			break;
		case R.id.ly_count:
			EditActivity.startActivity(getBaseActivity(), "数量", tv_count.getText().toString(), "请输入数量", 1004, EVEN_REQUEST_NUM);
			break;
		case R.id.ly_price:
			EditActivity.startActivity(getBaseActivity(), "消费金额", tv_price.getText().toString(), "请输入消费金额",1005 , EVEN_REQUEST_PRICE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Writes the edited remark into the note field that is sent as order_note.
	 */
	@OnEvent(onBefore = false, ui = true,name="REMARKRETUTN_CONTENT",autoUnRegist = true)  
	public boolean onResult(String text) {
		ed_note.setText(text);
		return false;
	}
	
	/**
	 * Puts the edited text into the count or price field. That fires the matching watcher, so the
	 * total and the staff split are recalculated without further code here.
	 */
	@OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL_BACK", onBefore = false, ui = true)
	public boolean onResult(String text, int request_code) {
		switch (request_code) {
		case EVEN_REQUEST_NUM:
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
