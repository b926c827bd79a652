/*
 * Shows a customer's stored-value card as two tabs, items and products, both loaded from
 * "/custom/card/info" with the shop, card and customer ids. Each tab switch points the inherited
 * adapter at that URL and installs a data builder and a field binder. The data builder reads the
 * card header (name, balance, open type) into shared fields through initHead and returns either
 * "massage_tree" or "product_tree" as the row array. The binder lays out group rows with nested
 * child rows or single rows. Tapping an entry builds an intent for StaffSaveCardCustomAdd from the
 * customer, card and item data, then either returns it as this screen's result or starts it.
 */
package cn.oblevio.shop.activity.others;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.EncodingConvertUtils;
import cn.oblevio.shop.view.MyTabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Customer and card details arrive as intent extras in onCreate, and the tab callback drives every
 * load; header values parsed from the response (card name, balance, open type) are kept in fields
 * so that row click handlers and the card button read the latest loaded card.
 */
public class StaffItemSelSaveCardSearch extends JsonListActivity {
	public static final String CUSTOM_URL = "CUSTOM_URL";
	public static final String CUSTOM_MOBILE = "CUSTOM_MOBILE";
	public static final String CUSTOM_NAME = "CUSTOM_NAME";
	public static final String CUSTOM_ID = "CUSTOM_ID";
	public static final String CARD_ID = "CARD_ID";

	public static final String SHOP_ID = "SHOP_ID";

	public static final String JO_STR = "JO_STR";
	public static final String PWD_FLAG = "PWD_FLAG";

	private int custom_id;
	private String custom_name;
	private String custom_mobile;
	private String custom_url;
	private int shop_id;
	private int card_id;

	private int pwd_flag;
	
	/**
	 * Collects item names while rows are bound; in the items tab a group adds "name*N次", and each
	 * child row adds its parent group's name again. The whole list is handed to putExtras under
	 * DATA_SEND_KEY on every item tap.
	 */
	List<String> dataSend = new ArrayList<>();

	/**
	 * Static handle to the live screen, used only by finishForce and cleared in onDestroy.
	 */
	private static StaffItemSelSaveCardSearch instancethis;
	public static final int REQUEST_CODE = 701; 
	/**
	 * Result code passed to setResult when an item is picked in selection mode (IS_FOR_SEL true).
	 */
	public static final int RESULT_SUCCESS = 801;
	public static final String IS_FOR_SEL = "IS_FOR_SEL";

	private Integer order_way;
	public static final String ITEM_DRAW_TYPE = "ITEM_DRAW_TYPE";
	public static final String ITEM_PERCENTAGE = "ITEM_PERCENTAGE";
	public static final String MONEY_TOTAL_PRICE = "MONEY_TOTAL_PRICE";
	public static final String MONEY_PERCENTAGE_PRICE = "MONEY_PERCENTAGE_PRICE";
	private static final String DATA_SEND_KEY = "DATA_SEND_KEY";
	public static final String JOBJ_STR = "JOBJ_STR";
	public static final String FROM_TYPE = "FROM_TYPE";
	/**
	 * FROM_MSG tags intents built from the items tab and FROM_PRODUCT those from the products tab;
	 * curType takes the same numbers.
	 */
	public static final int FROM_MSG = 1;
	public static final int FROM_PRODUCT = 3;
	private boolean is_for_sel;
	private int item_num;
	private int from_type;
	private String card_name;
	private  String had_price;
	/**
	 * Copied from the response's "open_type" by whichever data builder ran last; when it is 1,
	 * rows whose "if_preferential" is 0 show the allowance tip.
	 */
	private int openType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before anything else so finishForce can close this screen while it is still being
		// created.
		instancethis = this;
		
		 // Missing extras fall back to false or 0, and those zero ids are still sent as request
		 // parameters.
		 is_for_sel = getIntent().getBooleanExtra(IS_FOR_SEL, false);
		 shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		 card_id = getIntent().getIntExtra(CARD_ID, 0);
		 custom_id = getIntent().getIntExtra(CUSTOM_ID, 0);
		 
		 custom_name = getIntent().getStringExtra(CUSTOM_NAME);
		 custom_mobile = getIntent().getStringExtra(CUSTOM_MOBILE);
		 custom_url = getIntent().getStringExtra(CUSTOM_URL);
		 // When JO_STR holds a JSON object, its "custom_name", "custom_mobile" and "img_url2"
		 // replace the three customer extras just read. If the extra is absent or not valid JSON,
		 // the exception is caught, and the values from CUSTOM_NAME, CUSTOM_MOBILE and CUSTOM_URL
		 // are kept.
		 try {
			JSONObject jotmp = new JSONObject(getIntent().getStringExtra(JO_STR));
			 custom_name =  JSONUtil.getString(jotmp, "custom_name");
			 custom_mobile = JSONUtil.getString(jotmp, "custom_mobile");
			 custom_url = JSONUtil.getString(jotmp, "img_url2");
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 // The literal key matches PWD_FLAG; the value is forwarded as "IS_CHECK_CODE" in every
		 // item intent.
		 pwd_flag = getIntent().getIntExtra("PWD_FLAG", 0);
		// All intent values are stored in fields before the parent's onCreate runs.
		super.onCreate(savedInstanceState);
		setTitle("项目选择");
		setContentView(R.layout.usr_item_sel_savecard);

		MyTabPageIndicator tab_indicator = (MyTabPageIndicator) findViewById(R.id.tab_indicator);
		tab_indicator.setWeightEnable(true);
		MyCallBack myCallBack = new MyCallBack();
		tab_indicator.setListViewCallBack(myCallBack);
		// Opens StaffSaveCardCardSel with the current shop, customer and card. card_name and
		// had_price stay null until a response has reached initHead, so a tap before the first
		// load sends nulls.
		findViewById(R.id.haoca).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), StaffSaveCardCardSel.class);
				intent.putExtra("SHOP_ID_INT", shop_id);
				intent.putExtra(CUSTOM_MOBILE, custom_mobile);
				intent.putExtra(CUSTOM_NAME, custom_name);
				intent.putExtra(CUSTOM_URL, custom_url);
				intent.putExtra(CUSTOM_ID, custom_id);
				
				intent.putExtra("CARD_NAME_STR", card_name);
				intent.putExtra("HAD_PRICE", had_price);
				intent.putExtra("CARD_ID_INT", card_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * Static, so another screen can close this one without holding a reference; it does nothing
	 * when no instance is alive.
	 */
	public static void finishForce() {
		if (instancethis != null) {
			instancethis.finish();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		instancethis = null;
	}

	/**
	 * Configures the shared adapter for the items tab. Old field bindings are cleared first, so
	 * switching tabs back and forth does not stack two binders on the same adapter.
	 */
	private void bindMsgItem(JsonAdapter adapter) {
		adapter.fields.clear();
		adapter.setDataBulider(new JsonAdapter.DataBulider() {
			// Returns null when the request failed or "massage_tree" cannot be parsed as a JSON
			// array; otherwise returns the tree, whose top-level objects become list rows.
			public JSONArray onDate(Response response) {
				JSONArray array =null;
				if (response.isSuccess()) {
					JSONObject jobj = response.jSONObj();
					String card_name =   EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jobj, "card_name"));
					JSONUtil.getString(jobj, "card_open_price");
					  String card_money = JSONUtil.getString(jobj, "card_money");
					  // card_id here is a local copy passed to initHead; unlike the products
					  // builder, this does not assign the card_id field.
					  final  int card_id =JSONUtil.getInt(jobj, "card_id",0);
					  final	int openType =JSONUtil.getInt(jobj, "open_type");
					  // Stored before the rows are bound, because the field binder reads openType
					  // for every row.
					  StaffItemSelSaveCardSearch.this.openType = openType;
					  // initHead sets views, so it is passed to App.runInUi instead of being
					  // called directly from the data builder.
					  App.runInUi(new Runnable() {
						@Override
						public void run() {
							initHead(card_name, card_money, card_id, openType);
						}
					});
					String massage_tree = JSONUtil.getString(jobj, "massage_tree");
					try {
						array = new JSONArray(massage_tree);
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				return array;
			}
		});

		// Bound to "item_num" on tv_zk: o is that row's item_num, and the returned value is what
		// tv_zk shows, e.g. "8" becomes "8折" and "-1" becomes "无限次".
		adapter.addField(new FieldMap("item_num", R.id.tv_zk) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
			
				int type = JSONUtil.getInt(jo, "type");
				final View ly_type = itemV.findViewById(R.id.ly_type);
				final View ly_item = itemV.findViewById(R.id.ly_item);
				// Tip rule shared by all rows: visible only when the card's open type is 1 and
				// this entry's "if_preferential" is 0; every other case hides it explicitly.
				if (openType==1&&JSONUtil.getInt(jo, "if_preferential") == 0) {
					itemV.findViewById(R.id.tv_allowance_tip).setVisibility(View.VISIBLE);
				}else {
					itemV.findViewById(R.id.tv_allowance_tip).setVisibility(View.GONE);
				}
				// type 0 is a group: its header shows "name （共N次）", and its "item_child" array is
				// drawn as nested rows inside ly_content. Any other type is a single item drawn in
				// ly_item.
				if (type == 0) {
					ly_type.setVisibility(View.VISIBLE);
					ly_item.setVisibility(View.GONE);
					ViewUtil.bindView(itemV.findViewById(R.id.tv_countdesc), JSONUtil.getString(jo, "item_name") + " （共" + JSONUtil.getString(jo, "item_num") + "次）");
					LinearLayout ly_content = (LinearLayout) itemV.findViewById(R.id.ly_content);
					// Clears earlier children first, so binding the same row view again does not
					// append a second copy of the child rows.
					ly_content.removeAllViews();
					dataSend.add(JSONUtil.getString(jo, "item_name")+"*"+JSONUtil.getString(jo, "item_num")+"次");
					// Groups without "item_child" show only their header.
					if (!jo.isNull("item_child")) {
						try {
							String item_child = JSONUtil.getString(jo, "item_child");
							final JSONArray array = new JSONArray(item_child);
							for (int i = 0; i < array.length(); i++) {
								final JSONObject jotmp = JSONUtil.getJSONObjectAt(array, i);
								dataSend.add(JSONUtil.getString(jo, "item_name"));
								View view = getLayoutInflater().inflate(R.layout.usr_staff_item_msg_litem_1, null);
								view.findViewById(R.id.ly_type).setVisibility(View.GONE);
								view.findViewById(R.id.ly_item).setVisibility(View.VISIBLE);
								View card_name_left = view.findViewById(R.id.card_name_left);
								// The badge on a child row follows the group's "if_preferential"
								// (jo), while the allowance tip below follows the child's own
								// value (jotmp).
								int if_preferential = JSONUtil.getInt(jo, "if_preferential");
								if (if_preferential ==  1) {
									card_name_left.setVisibility(View.VISIBLE);
								}else {
									card_name_left.setVisibility(View.GONE);
								}
								bv(view.findViewById(R.id.tv_price), JSONUtil.getString(jotmp, "item_num") + "折");
								bv(view.findViewById(R.id.tv_band), "" + JSONUtil.getString(jotmp, "item_data"));
								bv(view.findViewById(R.id.tv_name), JSONUtil.getString(jotmp, "item_name"));
								bv(view.findViewById(R.id.postImg), JSONUtil.getString(jotmp, "item_url"), "Default");
								bv(view.findViewById(R.id.tv_zk), JSONUtil.getString(jotmp, "item_num") + "折");
								bv(view.findViewById(R.id.tv_last), "" + JSONUtil.getString(jotmp, "item_data"));
								if (openType==1&&JSONUtil.getInt(jotmp, "if_preferential") == 0) {
									view.findViewById(R.id.tv_allowance_tip).setVisibility(View.VISIBLE);
								}else {
									view.findViewById(R.id.tv_allowance_tip).setVisibility(View.GONE);
								}
								ly_content.addView(view);
								// Child tap: the intent carries the child object as DATA_OBJ, with
								// the child's id, price and commission data, alongside the
								// customer and card fields captured at tap time.
								view.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(), StaffSaveCardCustomAdd.class);
										String item_name = JSONUtil.getString(jotmp, "item_name");
										intent.putExtra("ITEM_NAME", item_name);
										intent.putExtra("IS_CHECK_CODE", pwd_flag);
										intent.putExtra("ORDER_WAY", order_way);
										intent.putExtra(FROM_TYPE, FROM_MSG);
										intent.putExtra("DATA_OBJ", "" + String.valueOf(jotmp));
										intent.putExtra(CUSTOM_MOBILE, custom_mobile);
										intent.putExtra(CUSTOM_NAME, custom_name);
										intent.putExtra(CUSTOM_URL, custom_url);
										intent.putExtra(CUSTOM_ID, custom_id); 
										
										intent.putExtra("CARD_NAME_STR", card_name);
										intent.putExtra("HAD_PRICE_STR", had_price);
										
										int if_preferential = JSONUtil.getInt(jotmp, "if_preferential");
										intent.putExtra("IF_PREFERENTIAL", if_preferential);
										
										intent.putExtra("HAD_PRICE_STR", had_price);
										intent.putExtra(CARD_ID, card_id); 
										intent.putExtra(CUSTOM_ID, custom_id);
										
										intent.putExtra("SHOP_ID_INT", shop_id);
										intent.putExtra("CARD_TYHPE_ID_INT", JSONUtil.getInt(jotmp, "item_id"));
										// Example: item_price 200 with item_draw_type 1 and
										// item_percentage 15 gives MONEY_PERCENTAGE_PRICE
										// 200*(15/100) = 30. With any other draw type,
										// item_percentage is passed through unchanged as the
										// amount.
										float price = JSONUtil.getFloat(jotmp, "item_price");
										JSONUtil.getFloat(jotmp, "item_price").floatValue();
										intent.putExtra(MONEY_TOTAL_PRICE, price);
										int item_draw_type = JSONUtil.getInt(jotmp, "item_draw_type");
										float fltotal = JSONUtil.getFloat(jotmp, "item_percentage");
										float fltotalResult = fltotal;
										// draw type 1: percentage of the price
										if (item_draw_type == 1) {
											fltotalResult= price*( fltotal/100);
										}
										intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);
										intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
										intent.putExtra(ITEM_PERCENTAGE, fltotal); 
										intent.putExtra("FROM_TYPE", FROM_MSG); 
										putExtras(StaffItemSelSaveCardSearch.class, DATA_SEND_KEY,dataSend);
										
										// In selection mode the finished intent goes back to the
										// caller as the result and this screen closes; otherwise
										// StaffSaveCardCustomAdd is started and this screen stays
										// open.
										if (is_for_sel) {
											setResult(RESULT_SUCCESS, intent);
											finish();
										}else {
											startActivity(intent);
										}
										
									}
								});
							}
						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Single-item row: the same fields as a child row, but bound straight onto the
					// list row's own views.
					ly_type.setVisibility(View.GONE);
					ly_item.setVisibility(View.VISIBLE);

					bv(itemV.findViewById(R.id.tv_name), JSONUtil.getString(jo, "item_name"));
					bv(itemV.findViewById(R.id.postImg), JSONUtil.getString(jo, "item_url"), "Default");
					bv(itemV.findViewById(R.id.tv_zk), JSONUtil.getString(jo, "item_num") + "折");
					bv(itemV.findViewById(R.id.tv_last), "" + JSONUtil.getString(jo, "item_data"));
					dataSend.add(JSONUtil.getString(jo, "item_name"));
					View card_name_left = itemV.findViewById(R.id.card_name_left);
					int if_preferential = JSONUtil.getInt(jo, "if_preferential");
					if (if_preferential ==  1) {
						card_name_left.setVisibility(View.VISIBLE);
					}else {
						card_name_left.setVisibility(View.GONE);
					}

					
					bv(itemV.findViewById(R.id.tv_price), JSONUtil.getString(jo, "item_num") + "折");
					bv(itemV.findViewById(R.id.tv_band), "" + JSONUtil.getString(jo, "item_data"));
				}

				// In the items tab this listener is set on every row, group headers included, so
				// tapping a group header sends the group object itself as DATA_OBJ.
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(), StaffSaveCardCustomAdd.class);
						String item_name = JSONUtil.getString(jo, "item_name");
						intent.putExtra("ITEM_NAME", item_name);
						intent.putExtra("IS_CHECK_CODE", pwd_flag);
						intent.putExtra("ORDER_WAY", order_way);
						intent.putExtra(FROM_TYPE, FROM_MSG);
						
						intent.putExtra("DATA_OBJ", "" +  String.valueOf(jo));
						intent.putExtra(CUSTOM_MOBILE, custom_mobile);
						intent.putExtra(CUSTOM_NAME, custom_name);
						intent.putExtra(CUSTOM_URL, custom_url);
						intent.putExtra(CUSTOM_ID, custom_id); 
						intent.putExtra("CARD_NAME_STR", card_name);
						intent.putExtra("HAD_PRICE_STR", had_price);
						intent.putExtra("CARD_TYHPE_ID_INT", JSONUtil.getInt(jo, "item_id"));
						
						int if_preferential = JSONUtil.getInt(jo, "if_preferential");
						intent.putExtra("IF_PREFERENTIAL", if_preferential);
						intent.putExtra(CARD_ID, card_id); 
						intent.putExtra(CUSTOM_ID, custom_id);
						
						intent.putExtra("SHOP_ID_INT", shop_id); 
						float price = JSONUtil.getFloat(jo, "item_price");
						JSONUtil.getFloat(jo, "item_first_price").floatValue();
						intent.putExtra(MONEY_TOTAL_PRICE, price);
						int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
						float fltotal = JSONUtil.getFloat(jo, "item_percentage");
						float fltotalResult = fltotal;
						// Same rule as the child rows: with draw type 1, a price of 50 and a
						// percentage of 10 give 5.
						if (item_draw_type == 1) {
							fltotalResult= price*( fltotal/100);
						}
						intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
						intent.putExtra(ITEM_PERCENTAGE, fltotal); 
						intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);
						intent.putExtra(FROM_TYPE, FROM_MSG);
						putExtras(StaffItemSelSaveCardSearch.class, DATA_SEND_KEY,dataSend);
						if (is_for_sel) {
							setResult(RESULT_SUCCESS, intent);
							finish();
						}else {
							startActivity(intent);
						}
					}
				});
				// "-1" means an unlimited number of uses
				if (o.equals("-1")) {
					// findViewById returns null when the row layout has no tv_zk1, hence the
					// check.
					View view = itemV.findViewById(R.id.tv_zk1);
					if (view != null) {
						view.setVisibility(View.GONE);
					}
					o = "无限次";
				} else {
					o = o + "折";
				}
				return o;
			}
		});
	}

	/**
	 * Keeps the decoded card name and the balance in fields read by the card button and by every
	 * item intent, then shows the balance as "余额：X元". The card_id and openType arguments are not
	 * used in this method.
	 */
	private void initHead(String card_name , String card_money,int card_id , int openType) {
		String s = EncodingConvertUtils.getInstance().convert(card_name);
		this.card_name = s;
		ViewUtil.bindView(findViewById(R.id.card_name),s);
		had_price = card_money;
		ViewUtil.bindView(findViewById(R.id.pricelv),"余额："+card_money+"元");
	}

	/**
	 * Products-tab twin of bindMsgItem: it reads "product_tree", inflates the product child
	 * layout, and tags intents FROM_PRODUCT. Its binder sits on "item_name"/tv_name and returns o
	 * unchanged.
	 */
	private void bindProductItem(JsonAdapter adapter) {
		adapter.fields.clear();
		adapter.setDataBulider(new JsonAdapter.DataBulider() {
			public JSONArray onDate(Response response) {
				JSONArray array =null;
				if (response.isSuccess()) {
					JSONObject jobj = response.jSONObj();
					final String card_name =   EncodingConvertUtils.getInstance().convert(JSONUtil.getString(jobj, "card_name"));
					final String card_money = JSONUtil.getString(jobj, "card_money");
					JSONUtil.getString(jobj, "card_open_price");
					// Unlike the items builder, this writes the card_id field, so later intents
					// and the card button use the id from the response.
					card_id =JSONUtil.getInt(jobj, "card_id",0);
					final	int openType =JSONUtil.getInt(jobj, "open_type");
					StaffItemSelSaveCardSearch.this.openType = openType;
					App.runInUi(new Runnable() {
						@Override
						public void run() {
							initHead(card_name, card_money, card_id,openType);
						}
					});
					String massage_tree = JSONUtil.getString(jobj, "product_tree");
					try {
						array = new JSONArray(massage_tree);
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
				return array;
			}
		});

		adapter.addField(new FieldMap("item_name", R.id.tv_name) {
			@Override
			public Object fix(View itemV, Integer position, Object o, Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				int type = JSONUtil.getInt(jo, "type");
				final View ly_type = itemV.findViewById(R.id.ly_type);
				final View ly_item = itemV.findViewById(R.id.ly_item);
				
				if (openType==1&&JSONUtil.getInt(jo, "if_preferential") == 0) {
					itemV.findViewById(R.id.tv_allowance_tip).setVisibility(View.VISIBLE);
				}else {
					itemV.findViewById(R.id.tv_allowance_tip).setVisibility(View.GONE);
				}
				
				// In this tab a group adds only its bare name to dataSend, with no count suffix,
				// and its header row gets no click listener; only the child rows and single rows
				// open the next screen.
				if (type == 0) {
					ly_type.setVisibility(View.VISIBLE);
					ly_item.setVisibility(View.GONE);
					ViewUtil.bindView(itemV.findViewById(R.id.tv_countdesc), JSONUtil.getString(jo, "item_name") + " （共" + JSONUtil.getString(jo, "item_num") + "次）");
					LinearLayout ly_content = (LinearLayout) itemV.findViewById(R.id.ly_content);
					ly_content.removeAllViews();
					dataSend.add(JSONUtil.getString(jo, "item_name"));
					if (!jo.isNull("item_child")) {
						try {
							String item_child = JSONUtil.getString(jo, "item_child");
							final JSONArray array = new JSONArray(item_child);
							for (int i = 0; i < array.length(); i++) {
								final JSONObject jotmp = JSONUtil.getJSONObjectAt(array, i);
								dataSend.add(JSONUtil.getString(jo, "item_name"));
								View view = getLayoutInflater().inflate(R.layout.usr_staff_item_product_litem2_3, null);
								view.findViewById(R.id.ly_type).setVisibility(View.GONE);
								view.findViewById(R.id.ly_item).setVisibility(View.VISIBLE);
								bv(view.findViewById(R.id.tv_price), JSONUtil.getString(jotmp, "item_num") + "折");
								bv(view.findViewById(R.id.tv_band), "" + JSONUtil.getString(jotmp, "item_data"));
								bv(view.findViewById(R.id.tv_name), JSONUtil.getString(jotmp, "item_name"));
								bv(view.findViewById(R.id.postImg), JSONUtil.getString(jotmp, "item_url"), "Default");
								bv(view.findViewById(R.id.tv_zk), JSONUtil.getString(jotmp, "item_num") + "折");
								bv(view.findViewById(R.id.tv_last), "" + JSONUtil.getString(jotmp, "item_data"));
								View card_name_left = view.findViewById(R.id.card_name_left);
								// As in the items tab, the badge reads the group's
								// "if_preferential" and the allowance tip reads the child's.
								int if_preferential = JSONUtil.getInt(jo, "if_preferential");
								if (if_preferential ==  1) {
									card_name_left.setVisibility(View.VISIBLE);
								}else {
									card_name_left.setVisibility(View.GONE);
								}
								
								if (openType==1&&JSONUtil.getInt(jotmp, "if_preferential") == 0) {
									view.findViewById(R.id.tv_allowance_tip).setVisibility(View.VISIBLE);
								}else {
									view.findViewById(R.id.tv_allowance_tip).setVisibility(View.GONE);
								}
								
								ly_content.addView(view);
								view.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getApplicationContext(), StaffSaveCardCustomAdd.class);
										String item_name = JSONUtil.getString(jotmp, "item_name");
										intent.putExtra("ITEM_NAME", item_name);
										intent.putExtra("IS_CHECK_CODE", pwd_flag);
										intent.putExtra("ORDER_WAY", order_way);
										intent.putExtra(CUSTOM_MOBILE, custom_mobile);
										intent.putExtra(CUSTOM_NAME, custom_name);
										intent.putExtra(CUSTOM_URL, custom_url);
										intent.putExtra(CUSTOM_ID, custom_id); 
										intent.putExtra("DATA_OBJ", "" + String.valueOf(jotmp));
										 intent.putExtra("CARD_NAME_STR", card_name);
										 intent.putExtra(FROM_TYPE, FROM_PRODUCT); 
										 intent.putExtra("HAD_PRICE_STR", had_price);
										 intent.putExtra("CARD_TYHPE_ID_INT", JSONUtil.getInt(jotmp, "item_id"));
										 int if_preferential = JSONUtil.getInt(jotmp, "if_preferential");
											intent.putExtra("IF_PREFERENTIAL", if_preferential);
										 intent.putExtra(CARD_ID, card_id); 
										 intent.putExtra(CUSTOM_ID, custom_id);
										 intent.putExtra("SHOP_ID_INT", shop_id); 
										 float price = JSONUtil.getFloat(jotmp, "item_price");
										 JSONUtil.getFloat(jotmp, "item_first_price").floatValue();
											intent.putExtra(MONEY_TOTAL_PRICE, price);
											int item_draw_type = JSONUtil.getInt(jotmp, "item_draw_type");
											float fltotal = JSONUtil.getFloat(jotmp, "item_percentage");
											float fltotalResult = fltotal;
											// The commission rule is the same as in the items tab:
											// with draw type 1, price 80 and percentage 25 give
											// 20; otherwise the percentage field is sent as is.
											if (item_draw_type == 1) {
												fltotalResult= price*( fltotal/100);
											}
											 intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);
											 intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
											 intent.putExtra(ITEM_PERCENTAGE, fltotal); 
											putExtras(StaffItemSelSaveCardSearch.class, DATA_SEND_KEY,dataSend);
										if (is_for_sel) {
											setResult(RESULT_SUCCESS, intent);
											finish();
										}else {
											startActivity(intent);
										}
									}
								});
							}
						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					ly_type.setVisibility(View.GONE);
					ly_item.setVisibility(View.VISIBLE);

					bv(itemV.findViewById(R.id.tv_price), JSONUtil.getString(jo, "item_num") + "折");
					bv(itemV.findViewById(R.id.tv_band), "" + JSONUtil.getString(jo, "item_data"));
					bv(itemV.findViewById(R.id.tv_name), JSONUtil.getString(jo, "item_name"));
					bv(itemV.findViewById(R.id.postImg), JSONUtil.getString(jo, "item_url"), "Default");
					bv(itemV.findViewById(R.id.tv_zk), JSONUtil.getString(jo, "item_num") + "折");
					bv(itemV.findViewById(R.id.tv_last), "" + JSONUtil.getString(jo, "item_data"));
					dataSend.add(JSONUtil.getString(jo, "item_name"));
					View card_name_left = itemV.findViewById(R.id.card_name_left);
					int if_preferential = JSONUtil.getInt(jo, "if_preferential");
					if (if_preferential ==  1) {
						card_name_left.setVisibility(View.VISIBLE);
					}else {
						card_name_left.setVisibility(View.GONE);
					}
					
					// Set only on single product rows, inside the non-group branch.
					itemV.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getApplicationContext(), StaffSaveCardCustomAdd.class);
							String item_name = JSONUtil.getString(jo, "item_name");
							intent.putExtra("ITEM_NAME", item_name);
							intent.putExtra("IS_CHECK_CODE", pwd_flag);
							intent.putExtra("ORDER_WAY", order_way);
							intent.putExtra(CUSTOM_MOBILE, custom_mobile);
							
							intent.putExtra(CUSTOM_NAME, custom_name);
							intent.putExtra(CUSTOM_URL, custom_url);
							intent.putExtra(CUSTOM_ID, custom_id); 
							intent.putExtra("DATA_OBJ", "" + String.valueOf(jo));
							 intent.putExtra("CARD_NAME_STR", card_name);
							 intent.putExtra("HAD_PRICE_STR", had_price);
							 intent.putExtra("CARD_TYHPE_ID_INT", JSONUtil.getInt(jo, "item_id"));
							 
							 int if_preferential = JSONUtil.getInt(jo, "if_preferential");
							intent.putExtra("IF_PREFERENTIAL", if_preferential);
							 intent.putExtra(CARD_ID, card_id); 
							 intent.putExtra(CUSTOM_ID, custom_id);
							 intent.putExtra("SHOP_ID_INT", shop_id); 
							 float price = JSONUtil.getFloat(jo, "item_price");
							 JSONUtil.getFloat(jo, "item_first_price").floatValue();
							intent.putExtra(MONEY_TOTAL_PRICE, price);
							int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
							float fltotal = JSONUtil.getFloat(jo, "item_percentage");
							float fltotalResult = fltotal;
							if (item_draw_type == 1) {
								fltotalResult= price*( fltotal/100);
							}
							intent.putExtra(MONEY_PERCENTAGE_PRICE, fltotalResult);
							intent.putExtra(FROM_TYPE, FROM_PRODUCT);
							intent.putExtra(ITEM_DRAW_TYPE, item_draw_type);
							intent.putExtra(ITEM_PERCENTAGE, fltotal);
							putExtras(StaffItemSelSaveCardSearch.class, DATA_SEND_KEY,dataSend);
							if (is_for_sel) {
								setResult(RESULT_SUCCESS, intent);
								finish();
							}else {
								startActivity(intent);
							}
						}
					});

				}

				// The product name is returned unchanged, so tv_name shows the raw "item_name".
				return o;
			}
		});
	}

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// Turned off before the parent binds the list; the first load here comes from
		// onCurrentItem calling adapter.first() after the tab has configured the adapter.
		setFirstEnable(false);
		super.bindListItem(adapter, listView);
	}

	/**
	 * Set to 1 for the items tab and 3 for the products tab, the same numbers as FROM_MSG and
	 * FROM_PRODUCT.
	 */
	private int curType;
	
	/**
	 * Tab source for MyTabPageIndicator: two fixed titles, items first and products second, with
	 * tab index 0 and 1 mapped to the two adapter setups in onCurrentItem.
	 */
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {
		private String[] titles;
		{
			titles = new String[] { "项目", "产品" };
		}


		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int i) {
			return titles[i];
		}

		@Override
		public int getIconResId(int i) {
			// Returns 0 for both tabs.
			return 0;
		}

		@Override
		public void onCurrentItem(int item) {
			// Both tabs hit the same endpoint with the same three parameters; they differ only in
			// the row layout, the binder, and which tree the data builder reads. adapter.clear()
			// runs before the new URL and params are set, so rows from the previous tab are
			// dropped.
			if (item == 0) {
				curType = 1;
				listView.setAdapter(adapter);
				adapter.clear();
				adapter.seturl(ConstUrl.get("/custom/card/info", 6));
				adapter.addparam("shop_id", shop_id);
				adapter.addparam("card_id", card_id);
				adapter.addparam("custom_id", custom_id);
				adapter.setmResource(R.layout.usr_staff_item_msg_litem_1);
				// The builder and field binder must be installed before first() sends the request,
				// or the response would be read with the other tab's rules.
				bindMsgItem(adapter);
				adapter.first();
			} else if (item == 1) {
				curType = 3;
				listView.setAdapter(adapter);
				adapter.clear();
				adapter.seturl(ConstUrl.get("/custom/card/info", 6));
				adapter.addparam("shop_id", shop_id);
				adapter.addparam("card_id", card_id);
				adapter.addparam("custom_id", custom_id);
				adapter.setmResource(R.layout.usr_staff_item_product_litem2_3);
				bindProductItem(adapter);
				adapter.first();
			}
		}

		@Override
		public boolean onCurrentItemBefore(int item) {
			// Returns true for every tab index.
			return true;
		}

	} 
}
