/*
 * Records one single-item consumption for a customer: the launching intent supplies the shop, the
 * chosen item, its price, its capacity and the customer as JSON, and the screen shows them and
 * lets the user change count, price, room, staff, note and item. Three text watchers keep the
 * price × count total in step, and each change of the total re-runs StaffFromStaffList's split
 * calculation through resetDataEdit. Edits come back either as activity results (item picker 201,
 * room picker 601) or as bus events (note, count, price). On submit, products go to
 * StaffSingleCostProductWait. Services are posted to /custom/single/consumption, with the date
 * included only when an appointment is chosen, and a successful post opens the order detail.
 */
package cn.oblevio.shop;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.ClickDelayedUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.MyDateTmDialog;
import cn.oblevio.shop.view.MyDateTmDialog.DialogDateSelCallBack;

import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * 单项消费记录
 */
public class StaffSingleCost extends BaseActivity implements OnClickListener {
	/**
	 * Intent extra key for the shop id, read into shop_id before super.onCreate.
	 */
	public static final String SHOP_ID_INT = "SHOP_ID_INT";
	/**
	 * Intent extra key for the customer JSON, from which custom_mobile, custom_name and img_url2
	 * are read.
	 */
	public static final String JOBJ_STR = "JOBJ_STR";// 用户信息字符串
	private TextView tv_selType;
	private View ly_yy;
	private TextView tv_rom;
	private TextView tv_singleprice;
	private TextView tv_staffnameDesc;
	private TextView tv_yy;
	private TextView tv_next;
	private TextView tv_price;
	private TextView tv_pricetotal;
	private TextView tv_staffname;
	private TextView tv_count;
	private TextView tv_datesel;// 选择的预约日期
	/**
	 * The live instance, kept so that the static finishForce can close it; onDestroy clears it
	 * only if it still points to this activity.
	 */
	private static BaseActivity thisInstance;
	private View ly_romno;
	private int shop_id;// 店id
	/**
	 * Multiplier used by the price and count watchers; the count watcher keeps it at least 1.
	 */
	private int item_count = 1;// 项目次数
	private String custom_mobile;// 用户电话
	private String custom_name;// 用户名字
	private String custom_img_url2;// 用户头像
	private String date;// 预约日期
	/**
	 * Running total of price × count, written to tv_pricetotal and sent as money_total_price on
	 * the service paths.
	 */
	private float money_total_price;// 钱总价
	private float money_percentage_price;// 钱百分比
	private float money_first_price;// 钱 第一次消费
	private String capacity;// 容量
	private String bed_name;// 房号
	private int from_type;// 来自哪一个页面来的
	/**
	 * Order and payment codes; only ORDER_MONEY and ORDER_OTHER are compared or sent here.
	 */
	public static final int ORDER_BOLLOW = 2;// 借款
	public static final int ORDER_REFOUND = 4;// 退款
	public static final int ORDER_MONEY = 0;// 现金
	public static final int ORDER_CARD = 1;// 卡
	/**
	 * ORDER_WX has the value 0, the same as ORDER_MONEY, so the two cannot be told apart by value.
	 */
	public static final int ORDER_WX = 0;
	public static final int ORDER_ZFB = 5;
	/**
	 * A from_type equal to ORDER_OTHER (3) marks a product: the room row is hidden, the split type
	 * becomes 3, and submit goes to the product-wait screen.
	 */
	public static final int ORDER_OTHER = 3;

	private TextView ed_note;

	/**
	 * Request codes passed to EditActivity and matched in the KEY_EVEN_CALL_BACK handler to tell a
	 * count edit from a price edit.
	 */
	private static final int EVEN_REQUEST_NUM = 100;
	private static final int EVEN_REQUEST_PRICE = 200;
	private float item_price;// 项目价格
	private float pre_money;// 本单金额
	private int bed_id;// 床位id
	private int custom_id;// 客户id
	private int order_way;// 付款方式
	private float item_precentage;// 选中项目的百分比
	private int item_draw_type;// 选中项目的抽成方式

	/**
	 * Parsed selected-item entity from ITEM_JOBJ_STR, fed to StaffFromStaffList.initItemSel on
	 * every recalculation; it stays null if parsing fails.
	 */
	private StaffFromStaffList.CalEntity joItemObj;
	private int item_flag;
	private int item_id;
	private String item_name;
	/**
	 * Handed to StaffFromStaffList both when its list screen is opened and in resetDataDefault, so
	 * the staff name shown comes from there.
	 */
	private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {
		@Override
		public void result(String item) {// 处理选中的员工
			tv_staffname.setText(item);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These are set before super.onCreate, presumably because the base class reads them there.
		setEven_inject_enable(true);
		setBackFinishEnable(false);

		// Item percentage and draw type are taken from the launching intent; onActivityResult
		// reads them from the launching intent again, not from the result.
		item_precentage = getIntent().getFloatExtra("ITEM_PERCENTAGE", 0);
		item_draw_type = getIntent().getIntExtra("ITEM_DRAW_TYPE", 0);
		thisInstance = this;
		shop_id = getIntent().getIntExtra(SHOP_ID_INT, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_staff_singleadd);// 布局标记
		setTitle("新增记录");// 设置标题
		tv_selType = (TextView) findViewById(R.id.tv_selType);
		ly_yy = findViewById(R.id.ly_yy);
		tv_rom = (TextView) findViewById(R.id.tv_rom);
		tv_singleprice = (TextView) findViewById(R.id.tv_singleprice);
		tv_staffnameDesc = (TextView) findViewById(R.id.tv_staffnameDesc);
		tv_yy = (TextView) findViewById(R.id.tv_yy);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_datesel = (TextView) findViewById(R.id.tv_datesel);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_pricetotal = (TextView) findViewById(R.id.tv_pricetotal);
		tv_staffname = (TextView) findViewById(R.id.tv_staffname);
		tv_count = (TextView) findViewById(R.id.tv_count);
		ed_note = (TextView) findViewById(R.id.ed_note);
		// Fires on every total change. A blank value is skipped; otherwise the total is parsed,
		// handed to Utils.dealTotalPrice with the loading views, and the staff split is
		// recalculated. Parse errors are only printed.
		tv_pricetotal.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (s.length() == 0) {
						return;
					}
					money_total_price = Float.parseFloat(s + "");
					Utils.dealTotalPrice(getBaseActivity(),
							findViewById(R.id.ly_loading_tag),
							(TextView) findViewById(R.id.tv_btdesctag),
							findViewById(R.id.pro_loading_tag),
							money_total_price);
					// 重置数据
					resetDataEdit();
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
		// 项目名字===========================================填==============
		tv_selType.setText(item_name + "(" + capacity + ")");
		// 折扣钱===========================================填=====================
		tv_price.setText(money_total_price + "");
		// 单价===========================================填=====================
		tv_singleprice.setText("(单价：" + (item_price = money_total_price) + "元)");
		// The total watcher is already registered, so this call runs dealTotalPrice and
		// resetDataEdit once with the default total.
		tv_pricetotal.setText(money_total_price + "");

		// 价格设置
		tv_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (s.length() == 0) {
						return;
					}
					money_total_price = Float.parseFloat(s + "");
					money_total_price = money_total_price * item_count;
					tv_pricetotal.setText(money_total_price + "");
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

		// Parses the count and recomputes the total from the current tv_price text. A blank,
		// unparsable or non-positive count falls back to 1, for example "abc" gives 1 and total =
		// price.
		tv_count.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// 次数
					if (s.length() == 0) {
						item_count = 1;
						return;
					}
					item_count = Integer.parseInt(s + "");
					// A count of 0 or less only changes the multiplier here. Submit rejects any
					// count that is not a positive number.
					if (item_count <= 0) {
						item_count = 1;
					}
					try {
						money_total_price = Float.parseFloat(tv_price.getText()
								.toString())
								* item_count;
						tv_pricetotal.setText(money_total_price + "");
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (RuntimeException e) {
					// NumberFormatException from parseInt lands here: the count resets to 1 and
					// the total is recomputed as price × 1.
					item_count = 1;
					try {
						money_total_price = Float.parseFloat(tv_price.getText()
								.toString())
								* item_count;
						tv_pricetotal.setText(money_total_price + "");
					} catch (RuntimeException e2) {
						e2.printStackTrace();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
					item_count = 1;
					try {
						money_total_price = Float.parseFloat(tv_price.getText()
								.toString())
								* item_count;
						tv_pricetotal.setText(money_total_price + "");
					} catch (RuntimeException e2) {
						e2.printStackTrace();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} finally {
					// The return in finally runs after every path, including the early return
					// above, and leaves item_count at 1 for a blank field.
					if (s.length() == 0) {
						item_count = 1;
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

		// A missing or malformed customer JSON only prints the exception and leaves the customer
		// fields null; the mobile is shown through Utils.secretMobileWithView rather than set
		// directly.
		try {
			JSONObject jo = new JSONObject(getIntent().getStringExtra(JOBJ_STR));
			// 用户电话===========================================填========================
			custom_mobile = JSONUtil.getString(jo, "custom_mobile");
			Utils.secretMobileWithView(findViewById(R.id.tv_content),
					custom_mobile);
			// 用户名字===========================================填========================
			ViewUtil.bindView(
					findViewById(R.id.tv_staff),
					custom_name = JSONUtil.getString(jo, "custom_name"));
			// 用户头像===========================================填========================
			ViewUtil.bindView(findViewById(R.id.norImg),
					custom_img_url2 = JSONUtil.getString(jo, "img_url2"),
					"USER_IMG_TYPE");
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Toggles between appointment and start-now. Selecting opens the date picker, whose
		// callback marks tv_yy as selected. Deselecting restores the start-now label and clears
		// the stored date tag.
		tv_yy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				boolean isChangeTo = !tv_yy.isSelected();
				if (isChangeTo == true) {
					dateCick(v);
					tv_next.setText("确        定");
				} else {
					// 立即开始 清除日期
					tv_next.setText("立即开始");
					tv_yy.setSelected(false);
					tv_datesel.setText("");
					tv_datesel.setTag("");
				}
			}
		});
		findViewById(R.id.login_ok_layout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						// 防止快速点击========================
						if (ClickDelayedUtils.isFastClick()) {
							return;
						}
						// ================================

						// 次数
						if (tv_count.length() == 0) {
							toast("次数不能为空");
							return;
						}
						// 单价
						if (tv_price.length() == 0) {
							toast("价格不能为空");
							return;
						}
						// 次数
						int countNum;
						// A count that does not parse counts as 0, so the single check below
						// rejects both non-numbers and values of 0 or less.
						try {
							countNum = Integer.parseInt(tv_count.getText().toString());
						} catch (NumberFormatException e) {
							countNum = 0;
						}
						if (countNum <= 0) {
							toast("次数不能为0");
							return;
						}
						// Product path: instead of posting, all fields are packed into a MSG for
						// the product-wait screen, which receives it through
						// BaseActivity.putExtras rather than the intent.
						if (from_type == ORDER_OTHER) {
							Intent intent = new Intent(getApplicationContext(),
									StaffSingleCostProductWait.class);
							StaffSingleCostProductWait.MSG data = new StaffSingleCostProductWait.MSG();
							// 日期===========================================填========================
							if (tv_datesel.getTag() != null
									&& !tv_datesel.getTag().equals("")) {// 购买时间不为空
								data.date = tv_datesel.getTag() + "";
							}
							data.bed_num = bed_name;
							data.custom_id = custom_id + "";
							data.custom_name = custom_name;
							data.human_cost = StaffFromStaffList
									.getHuman_cost();
							// Inside this branch from_type is always ORDER_OTHER, so item_flag is
							// always 1 and flag at 379 is always 2.
							data.item_flag = (from_type == ORDER_OTHER) ? 1 : 0;
							data.item_id = item_id;
							data.item_name = item_name;
							data.num = Integer.parseInt(tv_count.getText()
									.toString());
							data.order_way = ORDER_MONEY;
							data.phone = custom_mobile;
							// pre_money is the displayed total and price is the displayed unit
							// price, both parsed from text at submit time; item_price is the price
							// the screen opened with.
							data.pre_money = Float.parseFloat(tv_pricetotal
									.getText().toString());
							data.price = Float.parseFloat(tv_price.getText()
									.toString());
							data.from_type = from_type;
							data.item_price = item_price;

							// 用来做序列化保存数据
							data.staff_from_inner_data_entity = StaffFromStaffList
									.getInnerDataEntity();
							// 新版本使用的数据 start
							data.order_exs_data = StaffFromStaffList
									.getOrder_exs_data();

							// a、客户名字
							data.custom_name = custom_name;
							// 新版本使用的数据 end
							// 兼容使用的数据 start
							data.order_exs = StaffFromStaffList.getOrder_exs();
							// 员工名字===========================================填===============================
							data.staffname = tv_staffname.getText().toString();
							// 容量================================填=============================================
							data.timeLong = capacity;
							data.shop_id = shop_id;
							data.cage = capacity;
							data.customer = custom_name;
							data.content = item_name;// 项目名字
							data.priceshow = data.pre_money;
							data.staff = tv_staffname.getText().toString();
							data.handprice = StaffFromStaffList
									.getHuman_cost();
							data.flag = from_type == ORDER_OTHER ? 2 : 0;
							data.from_type = from_type;

							intent.putExtra("FROM_TYPE", ORDER_OTHER);
							data.order_note = ed_note.getText().toString();
							// Navigation happens only when StaffFromStaffList reports non-null
							// order_exs; otherwise the tap does nothing.
							if (!StaffFromStaffList.checkIsOrder_exsNull()) {
								BaseActivity.putExtras(
										StaffSingleCostProductWait.class,
										"DATA_OBJ", data);
								startActivity(intent);
								finish();
							}
						} else {// 立即开始按钮

							// Service path with a date selected: the post carries the date
							// parameter, which the start-now branch below leaves out.
							if (tv_yy.isSelected()) {// 预约状态
								Intent intent = new Intent(getApplicationContext(),
										StaffSingleCostWaitBegin.class);
								StaffSingleCostWaitBegin.MsgData data = new StaffSingleCostWaitBegin.MsgData();
								// 日期===========================================填========================
								if (tv_datesel.getTag() != null
										&& !tv_datesel.getTag().equals("")) {// 购买时间不为空
									data.date = tv_datesel.getTag() + "";
								}
								data.bed_num = bed_id;
								data.custom_name = custom_name;
								data.human_cost = StaffFromStaffList
										.getHuman_cost();
								// Outside the product branch from_type is never ORDER_OTHER, so
								// item_flag is always 0 here and in the start-now branch.
								data.item_flag = (from_type == ORDER_OTHER) ? 1
										: 0;
								data.item_id = item_id;
								data.item_name = item_name;
								data.num = Integer.parseInt(tv_count.getText()
										.toString());
								data.order_way = ORDER_MONEY;
								data.phone = custom_mobile;
								data.pre_money = Float.parseFloat(tv_pricetotal
										.getText().toString());
								data.price = Float.parseFloat(tv_price.getText()
										.toString());
								data.from_type = from_type;
								data.money_total_price = money_total_price;
								data.money_percentage_price = money_percentage_price;
								data.custom_img_url2 = custom_img_url2;
								data.custom_mobile = custom_mobile;
								data.custom_name = custom_name;
								data.custom_id = custom_id;

								// 兼容使用的数据 start
								data.order_exs = StaffFromStaffList
										.getOrder_exs();
								data.staffname = tv_staffname.getText()
										.toString();
								data.timeLong = capacity;
								data.rom = bed_name;
								data.shop_id = shop_id;
								data.cage = capacity;

								Map<String, Object> par = UserDataUtils
										.getPar();
								par.put("shop_id", data.shop_id);
								// The server field order_id is filled with the bed id held in
								// data.bed_num; the real order id only arrives in the response.
								par.put("order_id", data.bed_num);
								par.put("order_exs", data.order_exs);
								par.put("custom_id", data.custom_id);
								par.put("date", data.date);
								par.put("human_cost", data.human_cost);
								par.put("item_flag", data.item_flag);
								par.put("item_id", data.item_id);
								par.put("num", data.num);
								par.put("order_way", data.order_way);
								par.put("pre_money", data.pre_money);
								par.put("price", data.price);
								data.order_note = ed_note.getText().toString();
								par.put("order_note", data.order_note);
								// Staff id comes from the logged-in user data, not from the staff
								// chosen on screen.
								par.put("staff_id", UserDataUtils.getInstance()
										.getstaff_id());
								// As on the product path, nothing is posted while
								// StaffFromStaffList reports null order_exs.
								if (!StaffFromStaffList.checkIsOrder_exsNull()) {
									DhNet dhNet = getDhNet(ConstUrl.get(
											"/custom/single/consumption",
											ConstUrl.TYPE.SHOP_CLIENT), par);
									// doPostInDialog posts behind a progress dialog. On success
									// the staff main data listeners are notified, order_id is read
									// from the response JSON, the order detail opens and this
									// screen finishes. On failure the screen stays open.
									dhNet.doPostInDialog(new NetCallBack(
											getBaseActivity()) {
										@Override
										public void doInUI(Response response,
												Integer transfer) {
											super.doInUI(response, transfer);
											if (response.isSuccess()) {
												Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
												JSONObject jo = response
														.jSONObj();
												data.order_id = JSONUtil
														.getInt(jo, "order_id");
												StaffCardStatDetail
														.startActivity(
																getBaseActivity(),
																data.order_id);
												finish();
											}
										}
									});
								}
							} else {// 完成状态下
								Intent intent = new Intent(getApplicationContext(),
										StaffSingleCostWaitCmp.class);
								StaffSingleCostWaitCmp.MsgData data = new StaffSingleCostWaitCmp.MsgData();
								data.bed_num = bed_id;
								data.custom_id = custom_id;
								data.custom_name = custom_name;
								data.human_cost = StaffFromStaffList
										.getHuman_cost();
								data.item_flag = (from_type == ORDER_OTHER) ? 1
										: 0;
								data.item_id = item_id;
								data.item_name = item_name;
								data.num = Integer.parseInt(tv_count.getText()
										.toString());
								data.order_way = ORDER_MONEY;
								data.phone = custom_mobile;
								data.pre_money = Float.parseFloat(tv_pricetotal
										.getText().toString());
								data.price = Float.parseFloat(tv_price.getText()
										.toString());
								data.from_type = from_type;
								data.money_total_price = money_total_price;
								data.money_percentage_price = money_percentage_price;
								data.custom_img_url2 = custom_img_url2;
								data.custom_mobile = custom_mobile;
								data.custom_name = custom_name;
								data.custom_id = custom_id;

								// 兼容使用
								data.order_exs = StaffFromStaffList
										.getOrder_exs();
								data.staffname = tv_staffname.getText()
										.toString();
								data.timeLong = capacity;
								data.rom = bed_name;
								data.shop_id = shop_id;
								data.cage = capacity;
								data.timeLong = capacity;
								data.custom_name = custom_name;

								Map<String, Object> par = UserDataUtils
										.getPar();
								par.put("shop_id", data.shop_id);
								par.put("order_id", data.bed_num);
								par.put("order_exs", data.order_exs);
								par.put("custom_id", data.custom_id);
								par.put("human_cost", data.human_cost);
								par.put("item_flag", data.item_flag);
								par.put("item_id", data.item_id);
								par.put("num", data.num);
								par.put("order_way", data.order_way);
								par.put("pre_money", data.pre_money);
								par.put("price", data.price);
								data.order_note = ed_note.getText().toString();
								par.put("order_note", data.order_note);
								par.put("staff_id", UserDataUtils.getInstance()
										.getstaff_id());
								// Same guard, endpoint and success handling as the appointment
								// path above.
								if (!StaffFromStaffList.checkIsOrder_exsNull()) {
									DhNet dhNet = getDhNet(ConstUrl.get(
											"/custom/single/consumption",
											ConstUrl.TYPE.SHOP_CLIENT), par);
									dhNet.doPostInDialog(new NetCallBack(
											getBaseActivity()) {
										@Override
										public void doInUI(Response response,
												Integer transfer) {
											super.doInUI(response, transfer);
											if (response.isSuccess()) {
												Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
												JSONObject jo = response
														.jSONObj();
												data.order_id = JSONUtil
														.getInt(jo, "order_id");
												StaffCardStatDetail
														.startActivity(
																getBaseActivity(),
																data.order_id);
												finish();
											}
										}
									});
								}
							}
						}
					}
				});
		// Opens the item picker with request 201; onActivityResult accepts its answer only with
		// result code 100.
		findViewById(R.id.ly_paycontent).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								StaffItemSel4FirstCost.class);
						intent.putExtra("SHOP_ID", shop_id);
						intent.putExtra("IS_FORM_SEL", true);
						startActivityForResult(intent, 201);
					}
				});
		findViewById(R.id.ly_fromstaff).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A staff member can only be chosen once the item label is non-empty; the
						// chosen name returns through selCallBack.
						if (tv_selType.getText().toString().equals("")) {
							toast("请选择消费项目");
							return;
						}
						StaffFromStaffList.startActvity(getBaseActivity(),
								selCallBack);
					}
				});
		// 房间号
		ly_romno = findViewById(R.id.ly_romno);
		// Room picker with request 601; the answer is accepted only with result code 301 and sets
		// bed_id and bed_name.
		ly_romno.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						StaffRomSel.class);
				intent.putExtra("SHOP_ID", shop_id);
				startActivityForResult(intent, 601);
			}
		});
		// 预约
		ly_yy.setVisibility(View.GONE);
		// 账户金额类型=====================================================================
		money_total_price = getIntent().getFloatExtra(
				"MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE", 0);
		money_percentage_price = getIntent().getFloatExtra(
				"MONEY_PERCENTAGE_PRICE", 0);
		money_first_price = getIntent().getFloatExtra("MONEY_FIRST_PRICE", 0);
		// The capacity string appears in brackets in the item label and is sent as timeLong and
		// cage.
		capacity = getIntent().getStringExtra("CAPACITY_STR");// 容量
		from_type = getIntent().getIntExtra("FROM_TYPE", 0);
		// 项目名字===========================================填==============
		tv_selType.setText(item_name = (getIntent()
				.getStringExtra("ITEM_NAME")) + "(" + capacity + ")*1");
		// 折扣钱===========================================填=====================
		tv_price.setText(money_total_price + "");
		// 单价===========================================填=====================
		tv_singleprice.setText("（单价：" + (item_price = money_total_price) + "元）");
		// The price watcher is live by now, so tv_price above already set the total to price ×
		// item_count; this line then sets it to the bare price again.
		tv_pricetotal.setText(money_total_price + "");
		// 项目的id
		item_id = getIntent().getIntExtra("ITEM_ID", 0);
		from_type = getIntent().getIntExtra("FROM_TYPE", 0);
		// 如果是产品则去掉床号这里
		if (from_type == ORDER_OTHER) {
			ly_romno.setVisibility(View.GONE);
		} else {
			ly_romno.setVisibility(View.VISIBLE);
		}

		// 初始化默认数据
		initDeFaultDataCal();

		addListener();// 添加监听事件
	}

	/**
	 * Recomputes the staff split from the current price and count. Products use split type 3 and
	 * everything else uses 2. A blank or unparsable field only prints the exception and keeps the
	 * previous split.
	 */
	private void resetDataEdit() {
		try {
			int from_typetmp = 2;
			if (from_type == ORDER_OTHER) {
				from_typetmp = 3;
			}
			float priceTotal = Float.parseFloat(tv_price.getText().toString());
			StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(
					priceTotal, Integer.parseInt(tv_count.getText().toString()),
					from_typetmp, joItemObj));
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 初始化默认数据
	private void initDeFaultDataCal() {
		// Parses the selected item from the launching intent into joItemObj, then seeds
		// StaffFromStaffList with a default split and selCallBack. Each step fails on its own with
		// only a printed exception.
		String item_sel_jostr = getIntent().getStringExtra("ITEM_JOBJ_STR");
		JSONObject jo;
		try {
			jo = new JSONObject(item_sel_jostr);
			joItemObj = StaffFromStaffList.getSelItemEntityData(jo, true);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			int from_typetmp = 2;
			if (from_type == ORDER_OTHER) {
				from_typetmp = 3;
			}

			float priceTotal = Float.parseFloat(tv_price.getText().toString());
			// The count text is parsed here for initItemSel as the number of times.
			int diyici_cost = Integer.parseInt(tv_count.getText().toString());

			StaffFromStaffList.CalEntity joItem = StaffFromStaffList
					.initItemSel(priceTotal, diyici_cost, from_typetmp,
							joItemObj);
			StaffFromStaffList.resetDataDefault(joItem, selCallBack);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new item replaces the price, capacity, type and label exactly as onCreate set them,
		// and toggles the room row. Setting tv_price and tv_pricetotal again fires the watchers
		// and redoes the split.
		if (requestCode == 201 && resultCode == 100) {// 选填了项目
			String item_sel_jostr = data.getStringExtra("ITEM_JOBJ_STR");
			JSONObject jo;
			try {
				jo = new JSONObject(item_sel_jostr);
				joItemObj = StaffFromStaffList.getSelItemEntityData(jo, true);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			item_precentage = getIntent().getFloatExtra("ITEM_PERCENTAGE", 0);
			item_draw_type = getIntent().getIntExtra("ITEM_DRAW_TYPE", 0);
			money_total_price = data.getFloatExtra(
					"MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE", 0);
			money_percentage_price = data.getFloatExtra(
					"MONEY_PERCENTAGE_PRICE", 0);
			money_first_price = data.getFloatExtra("MONEY_FIRST_PRICE", 0);
			capacity = data.getStringExtra("CAPACITY_STR");
			from_type = data.getIntExtra("FROM_TYPE", 0);
			// 如果是产品则去掉床号这里
			if (from_type == ORDER_OTHER) {
				ly_romno.setVisibility(View.GONE);
			} else {
				ly_romno.setVisibility(View.VISIBLE);
			}

			// 获取到选填的项目名字=============================================
			tv_selType.setText(item_name = (data.getStringExtra("ITEM_NAME"))
					+ "(" + capacity + ")*1");// 消费类型
			// 折扣钱===========================================填=====================
			tv_price.setText(money_total_price + "");
			// 单价===========================================填=====================
			tv_singleprice.setText("（单价：" + (item_price = money_total_price)
					+ "元）");
			// 总消费金额===========================================填=====================
			tv_pricetotal.setText(money_total_price + "");

			item_id = data.getIntExtra("ITEM_ID", 0);

		} else if (requestCode == 601 && resultCode == 301) {
			// Room result: the id is posted as order_id and the name is shown and passed on as
			// bed_num or rom.
			bed_id = data.getIntExtra("BED_ID_INT", 0);
			bed_name = data.getStringExtra("BED_NAMD_STR");
			tv_rom.setText(bed_name);
		}
	}

	/**
	 * Created once on first use and reused; each call to dateCick replaces its callback and
	 * dismiss listener.
	 */
	private MyDateTmDialog dateDialog;

	public void dateCick(View v) {
		if (dateDialog == null) {
			dateDialog = MyDateTmDialog.getInstance(this);
		}
		dateDialog.setTitle("请选择生日");
		dateDialog.setCallBack(new DialogDateSelCallBack() {
			@Override
			public void onSel(int year, int mouth, int day, int hour,
					int minute, int second) {
				// The text shown is for the user; the tag is the value submitted, written without
				// zero padding, so 9 hours 5 minutes gives "9:5:00".
				tv_datesel.setText(year + "年" + mouth + "月" + day + "日 " + hour
						+ "时" + minute + "分");
				tv_datesel.setTag(year + "-" + mouth + "-" + day + " " + hour
						+ ":" + minute + ":" + "00");
				tv_yy.setSelected(true);
			}
		});

		// 对话框关闭时按是否选了日期更新按钮
		dateDialog.getMyDialog().setOnDismissListener(
				new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						// Closing without picking a date leaves tv_yy unselected, which restores
						// the start-now label and clears the tag to null; the submit check treats
						// null and "" alike.
						boolean isChangeTo = tv_yy.isSelected();
						if (isChangeTo == true) {
							tv_next.setText("确        定");
						} else {
							// 立即开始 清除日期
							tv_next.setText("立即开始");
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
		// The static reference is cleared only if it still points to this activity, so a newer
		// instance is not dropped; StaffFromStaffList is then told to release its state.
		if (thisInstance == this) {
			thisInstance = null;
		}
		StaffFromStaffList.onDestroyCall();
		super.onDestroy();
	}

	/**
	 * Lets other screens close this one without holding a reference; it does nothing when no
	 * instance is live.
	 */
	public static void finishForce() {
		if (thisInstance != null) {
			thisInstance.finish();
		}
	}

	private void addListener() {
		findViewById(R.id.ly_count).setOnClickListener(this);
		findViewById(R.id.ly_price).setOnClickListener(this);
		findViewById(R.id.ly_note).setOnClickListener(this);
	}

	/**
	 * Note, count and price rows open editors. Their results come back as bus events, not activity
	 * results, and are handled by the two onResult methods.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_note:
			RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText()
					.toString());
			break;
		case R.id.ly_count:
			// The request code EVEN_REQUEST_NUM comes back with the result and routes it to
			// tv_count.
			EditActivity.startActivity(getBaseActivity(), "数量", tv_count
					.getText().toString(), "请输入数量", 1004,
					EVEN_REQUEST_NUM);
			break;
		case R.id.ly_price:
			EditActivity.startActivity(getBaseActivity(), "消费金额", tv_price
					.getText().toString(), "请输入消费金额", 1005,
					EVEN_REQUEST_PRICE);
			break;

		default:
			break;
		}
	}

	@OnEvent(name = "REMARKRETUTN_CONTENT", ui = true, onBefore = false, autoUnRegist = true)
	public boolean onResult(String content) {
		ed_note.setText(content);
		return false;
	}

	/**
	 * Writing tv_count or tv_price here fires their watchers, so the total and the staff split
	 * update as if the user had typed the value; unknown request codes are ignored.
	 */
	@OnEvent(name = "KEY_EVEN_CALL_BACK", ui = true, onBefore = false, autoUnRegist = true)
	public boolean onResult(String content, int request_code) {
		switch (request_code) {
		case EVEN_REQUEST_NUM:
			tv_count.setText(content);
			break;

		case EVEN_REQUEST_PRICE:
			tv_price.setText(content);
			break;
		default:
			break;
		}
		return false;
	}
}
