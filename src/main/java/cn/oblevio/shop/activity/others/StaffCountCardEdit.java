/*
 * Lets staff edit an existing count-card order and post the changes back to the server. The static
 * startActivity fetches the order from "/custom/order/info", copies its fields into a MsgData and
 * opens the screen. onCreate reads that MsgData and the parsed OrderDetailEntity, then sends two
 * card-info requests: queryCardInfo picks the matching OrderItem, and the other draws the card's
 * item list and sets the parent item and total price. initMoney turns the order's staff entries
 * into StaffBean and RoleBean lists stored per OrderItem and passes them to
 * StaffDeductUtil.computeOrder; the count watcher, the staff-picker result and the count-editor
 * event each rerun part of this. The save button posts the edited fields to
 * "/custom/order/update".
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffFromStaffList.CalEntity;
import cn.oblevio.shop.activity.others.StaffFromStaffList2.RoleBean;
import cn.oblevio.shop.activity.others.StaffFromStaffList2.StaffBean;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.BonusInfoBean;
import cn.oblevio.shop.entity.Card;
import cn.oblevio.shop.entity.ItemBean;
import cn.oblevio.shop.entity.ItemBeanConvertUtil;
import cn.oblevio.shop.entity.OrderDetailEntity;
import cn.oblevio.shop.entity.OrderExs;
import cn.oblevio.shop.entity.OrderItem;
import cn.oblevio.shop.entity.StaffInfoBean;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.CardParseUtil;
import cn.oblevio.shop.utils.SimpleUtil;
import cn.oblevio.shop.utils.StaffHandleUtil;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.order.StaffDeductUtil;
import cn.oblevio.shop.view.dialog.MyDateTmDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.duohuo.dhroid.eventbus.EventBus;
import net.duohuo.dhroid.eventbus.EventInjectUtil;
import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is also its own click listener for the count and note rows; addListener registers
 * them as the last step of onCreate.
 */
public class StaffCountCardEdit extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code used when opening StaffFromStaffList2 from the staff row; onActivityResult
	 * matches it together with StaffFromStaffList2.RESULT_SUCCESS.
	 */
	private static final int ADD_STFF_CODE = 5;

	/**
	 * Key under which startActivity stores the MsgData through putExtras and onCreate reads it
	 * back. onActivityResult also reads an Intent string extra with the same name, as item JSON,
	 * for request 501.
	 */
	public static final String DATA_OBJ = "DATA_OBJ";

	/**
	 * Intent extra read into total_item_count in onCreate. startActivity in this class does not
	 * put it, so it is null when the screen is opened that way.
	 */
	private static final String COUNT = "COUNT";

	// 卡属性id
	private static final String CARD_ID = "CARD_ID";

	// 卡属性名称
	private static final String CARD_NAME_STR = "CARD_NAME_STR";

	// 卡属性 种类 id
	public static final String CARD_TYHPE_ID_INT = "CARD_TYHPE_ID_INT";

	// 用于传递js对象
	public static final String JOBJ_STR = "JOBJ_STR";

	// 用于传递 父id
	public static final String PARENT_ID_INT = "PARENT_ID_INT";

	public static final String SHOP_ID = "SHOP_ID";

	/**
	 * Loads the order first and opens the screen only after the request succeeds. On failure
	 * nothing opens, and NetCallBack's base doInUI is the only handling.
	 */
	public static void startActivity(Context context, int order_id, int shop_id) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id", shop_id);

		DhNet dhNet = getDhNet(context, ConstUrl.get(
				"/custom/order/info", 6), par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);

				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					Gson gson = new Gson();
					// The same response is parsed twice: once by Gson into an OrderDetailEntity,
					// which travels as a Serializable extra, and once field by field into MsgData
					// below.
					Type type = new TypeToken<OrderDetailEntity>() {
					}.getType();
					OrderDetailEntity orderDetailEntity = gson.fromJson(
							jo.toString(), type);
					Utils.initCustomerSelEntiy(jo);
					Intent intent = new Intent(context,
							StaffCountCardEdit.class);

					// order_way is assigned here and again further down with the same key.
					// money_percentage_price read from "massage_human_cost" is later replaced by
					// the computed commission.
					MsgData data = new MsgData();
					data.order_id = order_id;
					data.shop_id = shop_id;
					data.isHiddenCustomerMobileInfo = JSONUtil.getInt(jo,
							"isHiddenCustomerMobileList");
					data.order_exs = JSONUtil.getString(jo, "order_exs");
					data.item_id = JSONUtil.getInt(jo, "item_id");
					data.item_flag = JSONUtil.getInt(jo, "flag");
					data.num = JSONUtil.getInt(jo, "num");
					data.card_id = JSONUtil.getInt(jo, "card_id");
					data.human_cost = JSONUtil.getFloat(jo, "human_cost");
					data.date = JSONUtil.getString(jo, "order_pre_time");
					data.order_way = JSONUtil.getInt(jo, "order_way");
					data.order_accesstoken = JSONUtil.getString(jo,
							"order_accesstoken");
					data.custom_name = JSONUtil.getString(jo, "custom_name");
					data.custom_id = JSONUtil.getInt(jo, "custom_id");
					data.staffname = Utils.getFromStaffStrExs(JSONUtil
							.getString(jo, "order_exs"));
					data.order_flag = JSONUtil.getInt(jo, "order_flag");
					data.item_name = JSONUtil.getString(jo, "item_name");
					data.custom_mobile = JSONUtil.getString(jo, "custom_mobile");
					data.custom_img_url2 = JSONUtil.getString(jo,
							"custom_img_url");
					data.money_total_price = JSONUtil.getFloat(jo, "need_money");
					data.money_percentage_price = JSONUtil.getFloat(jo,
							"massage_human_cost");
					data.item_num = JSONUtil.getString(jo, "item_num");
					int order_status = JSONUtil.getInt(jo, "order_status", 0);
					data.order_status = order_status;
					data.order_way = JSONUtil.getInt(jo, "order_way");
					float price = JSONUtil.getFloat(jo, "pre_money");
					int item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
					float fltotal = JSONUtil.getFloat(jo, "item_percentage");
					float fltotalResult = 0f;
					// Draw type 1 treats item_percentage as a percent of pre_money; any other type
					// uses it as a fixed amount. Example: item_percentage 20 and pre_money 150
					// give 0.2 * 150 = 30, while type 0 with item_percentage 20 gives 20.
					if (item_draw_type == 1) {
						fltotalResult = (fltotal / 100.0f) * price;
					} else {
						fltotalResult = fltotal;
					}
					data.money_percentage_price = fltotalResult;
					// The raw percentage and draw type travel as Intent extras, next to the value
					// already computed from them.
					intent.putExtra("ITEM_PERCENTAGE",
							JSONUtil.getFloat(jo, "item_percentage"));
					intent.putExtra("ITEM_DRAW_TYPE",
							JSONUtil.getInt(jo, "item_draw_type"));
					data.order_note = JSONUtil.getString(jo, "order_note_ex");
					data.jo = jo;
					data.item_price = JSONUtil.getFloat(jo, "item_price");
					data.pre_money = JSONUtil.getFloat(jo, "order_money");

					// MsgData is not put on the Intent. It goes through putExtras keyed by this
					// class and DATA_OBJ, so the call has to happen before startActivity for
					// onCreate's getExtras(DATA_OBJ) to find it.
					putExtras(StaffCountCardEdit.class, "DATA_OBJ", data);
					intent.putExtra(Const.ORDER_DETAIL_ENTITY, orderDetailEntity);
					context.startActivity(intent);
				}
			}

		});

	}

	private TextView tv_staffname;

	private TextView tv_staffnameDesc;

	/**
	 * Reservation toggle. Its selected state picks which of the two save branches runs, and the
	 * date picker callback sets it.
	 */
	private TextView tv_yy;

	/**
	 * Price of one use as worked out by calTototalPrice. It is passed to
	 * StaffFromStaffList.initItemSel on every recompute.
	 */
	private float total_price;

	private MyDateTmDialog dateDialog;

	private TextView tv_datesel;

	private TextView tv_next;

	/**
	 * Item JSON returned by request 501 in onActivityResult; resetDataEdit passes it to
	 * calTototalPrice.
	 */
	private JSONObject jotmp;

	/**
	 * Count string taken from the COUNT extra at creation, then from SEL_COUNT when an item is
	 * picked.
	 */
	private String total_item_count;

	private String long_time;

	private BonusInfoBean bonusInfoBean;

	@Inject
	EventBus bus;

	/**
	 * The order of steps matters: the staff info and event injection are set up before
	 * super.onCreate, the maps are created before any callback can fill them, and data must be
	 * loaded before the first listener or request uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StaffInfoBean staffInfoBean = StaffInfoUtil.getInstance()
				.getStaffInfoBean();
		// The loan status is kept for StaffFromStaffList.resetDataDefault when a new item is
		// picked in onActivityResult.
		loan_status = staffInfoBean.getLoan_status();
		setEven_inject_enable(true);
		setScrollVEnable(true);
		// Registers this activity's @OnEvent handlers; onDestroy undoes it with
		// EventInjectUtil.unInject.
		EventInjectUtil.inject(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.usr_staff_cardcount);
		setTitle("修改订单");
		// Staff lists, role lists and bonus info are kept per OrderItem. initMoney, the
		// staff-picker result and the bonus callback write entries keyed by the current orderItem.
		orderItemListMap = new HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>>();
		roleItemListMap = new HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>>();
		orderBonusMap = new HashMap<>();
		data = (MsgData) getExtras(DATA_OBJ);
		isHiddenCustomerMobileInfo = data.isHiddenCustomerMobileInfo;
		String string_count = getIntent().getStringExtra(COUNT);
		this.total_item_count = string_count;
		orderDetailEntity = (OrderDetailEntity) getIntent()
				.getSerializableExtra(Const.ORDER_DETAIL_ENTITY);

		// Runs asynchronously. Its callback sets card, list and orderItem, then calls
		// initMoney(2); code that reaches orderItem earlier runs while it is still unset.
		queryCardInfo(orderDetailEntity);
		// Stores data again under the same key, so a later getExtras(DATA_OBJ) still finds it.
		putExtras(StaffCountCardEdit.class, DATA_OBJ, data);
		this.et_sel_count = (TextView) findViewById(R.id.tv_count);
		this.tv_loginType = (TextView) findViewById(R.id.tv_loginType);
		this.tv_itemname = (TextView) findViewById(R.id.tv_itemname);
		this.tv_itemnamedesc = (TextView) findViewById(R.id.tv_itemnamedesc);
		this.tv_staffname = (TextView) findViewById(R.id.tv_staffname);
		tv_btdesc = (TextView) findViewById(R.id.tv_btdesc);
		tv_rom = (TextView) findViewById(R.id.tv_rom);
		tv_rom.setText(data.rom);
		this.tv_staffnameDesc = (TextView) findViewById(R.id.tv_staffnameDesc);
		this.tv_yy = (TextView) findViewById(R.id.tv_yy);
		tv_next = (TextView) findViewById(R.id.tv_next);
		this.tv_datesel = (TextView) findViewById(R.id.tv_datesel);
		ed_note = (TextView) findViewById(R.id.ed_note);
		// Order flag 2 marks a preferential (gift) order. For example, order_flag 2 gives
		// is_preferential 1, and any other flag gives 0. The value is sent with the update and
		// used by calTototalPrice.
		is_preferential = ((data.order_flag.intValue() == 2) ? 1 : 0);
		// Every change to the count refreshes the card price display, copies the count into
		// orderItem and rebuilds the staff data. Any exception, including a non-numeric count or
		// an orderItem not yet set, is only printed. resetDataEdit still runs in finally, even
		// after the early return for empty text.
		this.et_sel_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (s.length() == 0) {
						return;
					}

					// 判读是否＝0，如果是0，则显示1
					System.out.print(s.toString());
					int sel_count = Integer.parseInt(s.toString());
					// Setting "1" calls this watcher again with 1 before the outer call carries
					// on. The outer call then reads the field again and works with 1 instead of 0.
					if (sel_count == 0) {
						et_sel_count.setText("1");
					}

					try {
						Utils.dealUsedCardPrice(getBaseActivity(), findViewById(R.id.ly_loading_tag), (TextView) findViewById(R.id.tv_btdesctag),
								findViewById(R.id.pro_loading_tag), data.money_total_price, data.custom_id, data.card_id, Integer.parseInt(et_sel_count.getText().toString()));
					} catch (RuntimeException e) {

						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The count is read back from the field rather than from s, so the corrected
					// value is used. initMoney(0) then sets type 0 on the staff beans it builds or
					// updates.
					orderItem.setNum(Integer.parseInt(et_sel_count.getText().toString()));
					initMoney(0);

				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					resetDataEdit();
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
		// Showing the stored count fires the watcher once during onCreate, before queryCardInfo's
		// callback has set orderItem.
		this.et_sel_count.setText(data.num + "");
		// An unselected reservation opens the date picker. A selected one is cleared along with the
		// shown date and its tag; the selection itself is set in the picker's callback.
		tv_yy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				boolean sel = tv_yy.isSelected();
				if (!sel) {
					dateCick(v);
					// Both branches show the same button text; only the selection, the shown date
					// and its tag differ.
					tv_next.setText("修        改");
				} else {
					tv_next.setText("修        改");
					tv_yy.setSelected(false);
					tv_datesel.setText("");
					tv_datesel.setTag("");
				}

			}
		});

		// Saves the order. Both branches build the same update request, but they take item_id and
		// item_flag from different places, and only the non-reservation branch fires
		// "modify_order" on success.
		findViewById(R.id.login_ok_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty count stops the save here. A non-empty count is parsed as an
						// int with no guard.
						if (et_sel_count.getText().length() == 0) {
							toast("次数不能为空");
							return;
						}

						data.num = Integer.parseInt(et_sel_count.getText()
								.toString());

						if (tv_yy.isSelected()) {
							Intent intent = new Intent(getApplicationContext(),
									StaffFirstCostWaitBegin.class);
							StaffFirstCostWaitBegin.MsgData waitData = new StaffFirstCostWaitBegin.MsgData();

							// The server's order_pre_time stays in data.date unless the picker set
							// a tag. Clearing the reservation sets the tag to "", so the old date
							// is kept and sent.
							if (tv_datesel.getTag() == null
									|| tv_datesel.getTag().equals("")) {

							} else {
								data.date = "" + tv_datesel.getTag();
							}

							// Both branches force item_flag 0 and order_way -1 before building the
							// request.
							data.item_flag = 0;
							data.order_way = -1;

							waitData.shop_id = shop_id;
							waitData.date = "" + tv_datesel.getTag();
							waitData.order_id = data.order_id;
							data.order_exs = orderItem.getOrder_exs();
							data.shop_id = shop_id;
							// The commission comes from StaffFromStaffList's static state, not
							// from the value loaded with the order.
							data.human_cost = StaffFromStaffList.getHuman_cost();
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("is_preferential", is_preferential);
							par.put("order_id", data.order_id);
							par.put("shop_id", data.shop_id);
							par.put("order_exs", orderItem.getOrder_exs());
							// This branch sends orderItem's item_id and item_flag. The other
							// branch sends data.item_id and data.item_flag, and data.item_flag has
							// just been set to 0.
							par.put("item_id", orderItem.getItem_id());
							par.put("item_flag", orderItem.getItem_flag());
							par.put("num", data.num);
							par.put("human_cost", data.human_cost);
							par.put("time", data.date);
							par.put("order_way", data.order_way);
							par.put("parent_id", data.parent_id);
							// data.item_price holds the response's "item_price", while
							// data.pre_money holds its "order_money". pre_money is sent as both
							// "pre_money" and "price".
							par.put("order_money", data.item_price);
							par.put("pre_money", data.pre_money);
							par.put("price", data.pre_money);
							data.order_note = ed_note.getText().toString();
							par.put("order_note", data.order_note);
							par.put("staff_id", UserDataUtils.getInstance()
									.getstaff_id());
							par.put("order_accesstoken", data.order_accesstoken);

							// The request is sent only when StaffFromStaffList reports non-null
							// staff data; otherwise the click does nothing and shows no message.
							if (!StaffFromStaffList.checkIsOrder_exsNull()) {
								DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/update", 6), par);
								dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
									@Override
									public void doInUI(Response response,
											Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											// Code 200 marks the staff main data and the card
											// detail screen for refresh and closes this screen.
											// 400, 401, 403, 300 and 203 each show their own
											// toast; any other code in a successful response shows
											// nothing.
											if (response.code == 200) {
												toast("修改成功");
												 Utils.dealStaffMainDataSetChangedEven(
												 "/custom/order/off");
												 StaffCardStatDetail
												 .setBack_reflesh_enable(true);
												 finish();
											} else if (response.code == 400) {
												toast("修改失败");
											} else if (response.code == 401) {
												toast("订单校验码校验失败");
											} else if (response.code == 403) {
												toast("修改多员工信息失败");
											} else if (response.code == 300) {
												toast("卡内剩余次数不足 ");
											} else if (response.code == 203) {
												toast("卡内余额不足 ");
											}
										} else {
											toast(response.msg);
										}
									}

								});
							}

						} else {
							if (tv_datesel.getTag() == null
									|| tv_datesel.getTag().equals("")) {

							} else {
								data.date = "" + tv_datesel.getTag();
							}

							data.item_flag = 0;

							// Only this branch copies the shown staff names into data.staffname.
							data.staffname = tv_staffname.getText().toString();
							data.order_way = -1;
							data.order_exs = orderItem.getOrder_exs();
							data.shop_id = shop_id;
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("is_preferential", is_preferential);
							par.put("order_money", data.item_price);
							par.put("order_id", data.order_id);
							par.put("shop_id", data.shop_id);
							par.put("order_exs", orderItem.getOrder_exs());
							par.put("item_id", data.item_id);
							par.put("item_flag", data.item_flag);
							par.put("num", data.num);
							par.put("human_cost", data.human_cost);
							par.put("time", data.date);
							par.put("order_way", data.order_way);
							par.put("parent_id", data.parent_id);
							par.put("price", data.pre_money);
							par.put("pre_money", data.pre_money);
							par.put("order_accesstoken", data.order_accesstoken);
							data.order_note = ed_note.getText().toString();
							par.put("order_note", data.order_note);
							par.put("staff_id", UserDataUtils.getInstance()
									.getstaff_id());

							if (!StaffFromStaffList.checkIsOrder_exsNull()) {
								DhNet dhNet = getDhNet(ConstUrl.get(
										"/custom/order/update", 6),
										par);
								dhNet.doPostInDialog(new NetCallBack(
										getBaseActivity()) {
									@Override
									public void doInUI(Response response,
											Integer transfer) {
										super.doInUI(response, transfer);
										if (response.isSuccess()) {
											if (response.code == 200) {
												toast("修改成功");
												// Same success handling as the reservation branch,
												// plus the app-wide "modify_order" event.
												Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
												StaffCardStatDetail.setBack_reflesh_enable(true);
												App.fireEvent("modify_order");
												finish();
											} else if (response.code == 400) {
												toast("修改失败");
											} else if (response.code == 401) {
												toast("订单校验码校验失败");
											} else if (response.code == 403) {
												toast("修改多员工信息失败");
											} else if (response.code == 300) {
												toast("卡内剩余次数不足 ");
											} else if (response.code == 203) {
												toast("卡内余额不足 ");
											}

										} else {
											toast(response.msg);
										}
									}

								});
							}
						}

					}
				});
		// Opens the staff picker with the staff and role lists stored for the current item. The
		// picker is blocked with a toast while no item name is shown.
		findViewById(R.id.ly_fromstaff).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (!tv_itemname.getText().toString().equals("")) {
							orderItem.getItemBean();
							ArrayList<StaffFromStaffList2.StaffBean> staffBeen = new ArrayList<>();
							// Map keys are matched by item_id rather than by identity. If several
							// keys share the item_id, the last one the iterator returns wins,
							// because the loop does not break.
							Iterator<Entry<OrderItem, List<StaffBean>>> staffIt = orderItemListMap.entrySet().iterator();
							while (staffIt.hasNext()) {
								Map.Entry<OrderItem, List<StaffBean>> entry = staffIt.next();
								OrderItem staffOrderItem = entry.getKey();
								if (staffOrderItem.getItem_id() == orderItem
										.getItem_id()) {
									staffBeen = (ArrayList<StaffBean>) entry.getValue();
								}
							}
							ArrayList<RoleBean> roleBeen = new ArrayList<>();
							Iterator<Entry<OrderItem, List<RoleBean>>> roleIt = roleItemListMap.entrySet().iterator();
							while (roleIt.hasNext()) {
								Map.Entry<OrderItem, List<RoleBean>> entry = roleIt.next();
								OrderItem roleOrderItem = entry.getKey();
								if (roleOrderItem.getItem_id() == orderItem
										.getItem_id()) {
									roleBeen = (ArrayList<RoleBean>) entry.getValue();
								}
							}
							// Sets each staff bean's type before the picker opens. With no roles,
							// every bean gets 0 when the count was edited (isCount) or the item
							// isHave(), and 1 otherwise. With roles, only beans whose roleName
							// matches some role follow that rule; the rest get 1. Example: roles
							// {A}, isCount false, isHave false: a bean with role A gets 1, and a
							// bean with role B also gets 1.
							if (roleBeen == null || roleBeen.size() <= 0) {
								if (staffBeen != null) {
									for (int j = 0; j < staffBeen.size(); j++) {
										if (isCount) {
											staffBeen.get(j).type = 0;
										} else {
											if (orderItem.isHave()) {
												staffBeen.get(j).type = 0;
											} else {
												staffBeen.get(j).type = 1;
											}
										}

									}
								}
							} else {
								if (staffBeen != null) {
									for (int j = 0; j < staffBeen.size(); j++) {
										StaffBean staffBean = staffBeen.get(j);
										boolean isHaveRole = false;
										for (int k = 0; k < roleBeen.size(); k++) {
											if (!TextUtils.equals(roleBeen.get(k).roleName, staffBean.roleName)) {
											} else {
												isHaveRole = true;
											}
										}
                                        if (isHaveRole) {
											if (isCount) {
												staffBeen.get(j).type = 0;
											} else {
												if (orderItem.isHave()) {
													staffBeen.get(j).type = 0;
												} else {
													staffBeen.get(j).type = 1;
												}
											}

                                        } else {
                                            staffBean.type  = 1;
                                        }
									}
								}
							}


							// staffBeen is null only when the map held null for the item, for
							// example from a picker result without a staff list; the overload
							// without lists is used then.
							if (staffBeen == null) {
								StaffFromStaffList2.startActivityForResult(getActivity(), card,
										orderItem, ADD_STFF_CODE);
							} else {
								StaffFromStaffList2.startActivityForResult(getActivity(), card,
										orderItem, staffBeen, roleBeen, ADD_STFF_CODE);
							}
						} else {
							toast("请选择消费项目");
						}

					}
				});
		// The item row consumes clicks and does nothing, so the consumed item cannot be changed on
		// this screen.
		findViewById(R.id.ly_selitem).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						return;

					}
				});
		ly_tagbt = (LinearLayout) findViewById(R.id.ly_tagbt);
		try {
			shop_id = data.shop_id;
			// A flag of 1 shows the masked phone number from Utils.hiddenPhone; any other value
			// shows the number as loaded.
			if (isHiddenCustomerMobileInfo == 1) {
				ViewUtil.bindView(findViewById(R.id.tv_content), Utils.hiddenPhone(data.custom_mobile));
			} else {
				ViewUtil.bindView(findViewById(R.id.tv_content), data.custom_mobile);
			}
			ViewUtil.bindView(findViewById(R.id.tv_staff), data.custom_name);

			ViewUtil.bindView(findViewById(R.id.norImg),
					data.custom_img_url2, "USER_IMG_TYPE");
			this.card_id = data.card_id;
			custom_id = data.custom_id;
			this.card_name = data.item_name;
			this.money_total_price = data.money_total_price;
			this.money_percentage_price = data.money_percentage_price;

			money_first_price = data.pre_money;
			// A second "/custom/card/info" request, using this screen's ids and getPar(). Its
			// callback fills total_num and once_result, runs initDefaultData for the ordered item,
			// and redraws the card's item rows.
			Map<String, Object> par = getPar();
			par.put("card_id", card_id);
			par.put("shop_id", shop_id);
			par.put("custom_id", custom_id);
			DhNet dhnte = getDhNet(ConstUrl.get("/custom/card/info",
					6), par);
			dhnte.doPostInDialog(new NetCallBack(getBaseActivity()) {
				@Override
				public void doInUI(Response response, Integer transfer) {
					super.doInUI(response, transfer);
					if (response.isSuccess()) {
						JSONObject objtmp = response.jSONObj();
						card_id = JSONUtil.getInt(objtmp, "card_id");
						tv_loginType
								.setText(JSONUtil.getString(objtmp, "card_name"));
						String strarraystr = JSONUtil.getString(objtmp,
								"massage_tree");
						StaffCountCardEdit.this.total_num = (float) JSONUtil
								.getFloat(objtmp, "total_num");
						StaffCountCardEdit.this.once_result = JSONUtil
								.getFloat(objtmp, "once_result");
						try {
							// Entries of type 0 are groups whose item_child array holds the actual
							// items; other entries are items themselves. Only top-level entries
							// are drawn as rows, while children are searched for the ordered
							// item_id.
							JSONArray array = new JSONArray(strarraystr);

							ArrayList<JSONObject> datasend = new ArrayList<JSONObject>();
							for (int idx = 0; idx < array.length(); idx++) {
								JSONObject jo = JSONUtil.getJSONObjectAt(array,
										idx);
								int type = JSONUtil.getInt(jo, "type");
								if (type == 0) {
									datasend.add(jo);
									if (jo.isNull("item_child")) {

									} else {
										try {
											String item_child = JSONUtil.getString(
													jo, "item_child");
											JSONArray arraytmp = new JSONArray(
													item_child);
											for (int j = 0; j < arraytmp
													.length(); j++) {
												JSONObject jotmp = JSONUtil
														.getJSONObjectAt(
																arraytmp, j);
												Integer item_id_tmp = JSONUtil
														.getInt(jotmp,
																"item_id");
												Integer if_preferentialtmp = JSONUtil
														.getInt(jotmp,
																"if_preferential");
												// A child matching the ordered item becomes the
												// default selection. Its group becomes the parent
												// only when the gift flag fits the order kind.
												// Example: order_flag 2 with if_preferential 1, or
												// order_flag 3 with if_preferential 0, sets
												// parent_id to the group's item_id; order_flag 2
												// with if_preferential 0 leaves parent_id unchanged.
												if (item_id_tmp.intValue() == data.item_id) {
													initDefaultData(jotmp);
													if (data.order_flag
															.intValue() == 2
															&& if_preferentialtmp
																	.intValue() == 1) {
														data.parent_id = JSONUtil
																.getInt(jo,
																		"item_id");
													} else if (data.order_flag
															.intValue() != 2
															&& if_preferentialtmp
																	.intValue() == 0) {
														data.parent_id = JSONUtil
																.getInt(jo,
																		"item_id");
													}
												}

											}

										} catch (RuntimeException e) {
											e.printStackTrace();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

								} else {
									Integer item_id_tmp = JSONUtil.getInt(jo, "item_id");
									if (item_id_tmp.intValue() == data.item_id) {
										initDefaultData(jo);
										Integer if_preferentialtmp = JSONUtil.getInt(jo,"if_preferential");
										if (data.order_flag.intValue() == 2
												&& if_preferentialtmp
														.intValue() == 1) {
											// A top-level item has no parent, so a matching
											// top-level item sets parent_id to 0 under the same
											// gift-flag rule.
											data.parent_id = 0;
										} else if (data.order_flag.intValue() != 2
												&& if_preferentialtmp
														.intValue() == 0) {
											data.parent_id = 0;
										}
									}
									datasend.add(jo);
								}

							}

							// Rows are rebuilt from scratch each time the request succeeds,
							// numbered from 1 in massage_tree order.
							ly_tagbt.removeAllViews();

							int itemIndex = 0;
							for (JSONObject jotmpit : datasend) {
								itemIndex++;
								View itemV = getLayoutInflater()
										.inflate(
												R.layout.usr_staff_cardcount_litem,
												null);
								int type = JSONUtil.getInt(jotmpit, "type");
								if (type == 0) {
									int if_preferential = JSONUtil.getInt(
											jotmpit, "if_preferential");
									// Both entry types use the same label format. Gift rows read
									// "n.(赠)name（永久）*count次". Others read
									// "n.name*(item_data)count次", with item_data "-1" shown as 永久.
									// Example: row 2, item_data 30, item_num 5 gives
									// "2.name*(30)5次".
									if (if_preferential == 1) {
										ViewUtil.bindView(
												itemV.findViewById(R.id.tv_desc),
												itemIndex+".(赠)"
														+ JSONUtil.getString(
																jotmpit,
																"item_name")
														+ "（永久）*"
														+ JSONUtil
																.getString(
																		jotmpit,
																		"item_num")
														+ "次");
									} else {
										String item_data = JSONUtil
												.getString(jotmpit, "item_data");
										// Appending "" turns a null item_data into the string
										// "null", so the comparison cannot throw.
										if ((item_data + "").equals("-1")) {
											item_data = "永久";

										}
										ViewUtil.bindView(itemV.findViewById(R.id.tv_desc),
												itemIndex
														+ "."
														+ JSONUtil.getString(
																jotmpit,
																"item_name")
														+ "*("
														+ item_data
														+ ")"
														+ JSONUtil
																.getString(
																		jotmpit,
																		"item_num")
														+ "次"

										);
									}

								} else {
									int if_preferential = JSONUtil.getInt(
											jotmpit, "if_preferential");
									if (if_preferential == 1) {
										ViewUtil.bindView(
												itemV.findViewById(R.id.tv_desc),
												itemIndex+".(赠)"
														+ JSONUtil.getString(
																jotmpit,
																"item_name")
														+ "（永久）*"
														+ JSONUtil
																.getString(
																		jotmpit,
																		"item_num")
														+ "次");
									} else {
										String item_data = JSONUtil
												.getString(jotmpit, "item_data");
										if ((item_data + "").equals("-1")) {
											item_data = "永久";

										}
										ViewUtil.bindView(
												itemV.findViewById(R.id.tv_desc),
												itemIndex
														+ "."
														+ JSONUtil.getString(
																jotmpit,
																"item_name")
														+ "*("
														+ item_data
														+ ")"
														+ JSONUtil
																.getString(
																		jotmpit,
																		"item_num")
														+ "次"

										);
									}
								}

								ly_tagbt.addView(itemV);
							}

						} catch (RuntimeException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			});
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Item name and detail come from MsgData. The detail also seeds long_time, which request
		// 501 later replaces with the massage time.
		tv_itemname.setText(data.item_name);
		long_time = data.item_data;
		tv_itemnamedesc.setText(data.item_data);

		tv_btdesc.setText(data.item_name + "*1");

		findViewById(R.id.ly_romsel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				return;
			}
		});
		tv_staffnameDesc.setText("(提成："+data.human_cost + "元)");
		tv_staffname.setText(data.staffname);
		tv_rom.setText(data.rom);

		// Order status 4 starts with the reservation selected and the stored date shown. No tag is
		// set, so saving keeps data.date unless a new date is picked.
		if (data.order_status == 4) {
			tv_datesel.setText(data.date);
			tv_next.setText("修        改");
			tv_yy.setSelected(true);
		} else {
			tv_next.setText("修        改");

			tv_yy.setSelected(false);

		}
		// ed_note is written through setText here and by the remark event; the save reads it back
		// into data.order_note.
		ed_note.setText(data.order_note);
		addListener();
	}

	private OrderDetailEntity orderDetailEntity;

	/**
	 * Finds which of the card's items this order used. Several items can share an item_id, so the
	 * gift flag must also fit the order kind: 1 for order_flag 2, 0 otherwise. If several match,
	 * the last one is kept.
	 */
	private void queryCardInfo(final OrderDetailEntity entity) {
		String url = ConstUrl.get("/custom/card/info", 6);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		// The shop id comes from the logged-in user data, not from data.shop_id as in onCreate's
		// request.
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.addParam("card_id", entity.getCard_id());
		dhNet.addParam("custom_id", entity.getCustom_id());
		dhNet.doPostInDialog(new NetCallBack(this){
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					card = CardParseUtil.parseCard(jo, null);
					list = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(card, entity);
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).getItem_id() == entity.getItem_id()) {
							int ifPreferential = list.get(i).getC_itemBean().ifPreferential;
							if ((ifPreferential == 1 && entity.getOrder_flag() == 2) ||
									(ifPreferential == 0 && entity.getOrder_flag()!= 2)
									) {
								orderItem = list.get(i);
								// The count is read from the field when the callback runs, which
								// is after onCreate has shown data.num.
								orderItem.setNum(Integer.parseInt(et_sel_count.getText().toString()));
							}
						}
					}
					// Type 2 marks the staff beans built from the loaded order on this first pass.
					initMoney(2);
				}
			}
		});
	}

	private float money_total_price;

	private float money_percentage_price;

	/**
	 * 1 for a gift order. Set from order_flag in onCreate, and replaced by the picked item's
	 * is_preferential in onActivityResult.
	 */
	private int is_preferential;

	private LinearLayout ly_tagbt;

	/**
	 * Remaining or total uses from the card response; -1 makes calTototalPrice use the item price
	 * instead of once_result.
	 */
	private float total_num;

	private Float once_result;

	private MsgData data;

	private ItemBean itemBean;

	private TextView tv_itemname;
	private TextView tv_itemnamedesc;
	private TextView ed_note;

	private ArrayList<OrderItem> list;
	private Card.ItemBean c_itemBean;
	private Card card;
	private StaffFromStaffList.CalEntity joItemObj;

	private String names;
	private String card_name;
	private int custom_id;
	private int card_id;
	private String custom_mobile;
	private TextView et_sel_count;
	private int parent_id;
	private int card_item_id;
	private int shop_id;
	private TextView tv_rom;
	private String custom_name;
	private TextView tv_loginType;
	private int bed_id;
	private String bed_name;
	private TextView tv_btdesc;
	private String staff_name;
	private int isHiddenCustomerMobileInfo;

	private String jobjstr;
	private float money_first_price;
	private int from_type;
	/**
	 * Picker state per item: staff beans, role beans and bonus info. All three are handed to
	 * StaffDeductUtil.computeOrder.
	 */
	private HashMap<OrderItem, List<StaffBean>> orderItemListMap;
	private Map<ItemBean, Integer> itemBeanCountMap;
	private OrderItem orderItem;
	private HashMap<OrderItem, List<RoleBean>> roleItemListMap;
	/**
	 * Filled by the first initMoney pass, then replaced as a whole by the staff picker result.
	 */
	private ArrayList<StaffBean> staffBeanArrayList = new ArrayList<>();
	private HashMap<OrderItem, BonusInfoBean> orderBonusMap;
	private int loan_status;
	/**
	 * False until initMoney has run once. Later passes only retype the existing beans instead of
	 * adding the order's staff again.
	 */
	private boolean isToStaffBeean;
	/**
	 * Set true after the count editor returns and false after the staff picker returns. The staff
	 * row uses it to give staff beans type 0.
	 */
	private boolean isCount;

	/**
	 * Handles three results: 501/601 for a newly picked item, 601/16 for a bed, and ADD_STFF_CODE
	 * for the staff picker. The Intent parameter is named data and shadows the MsgData field, so
	 * the field is always written as this.data.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		toastDebug("onActivityResult");
		if (requestCode == 501 && resultCode == 601) {
			try {
				jotmp = new JSONObject(
						data.getStringExtra("DATA_OBJ"));
				joItemObj = StaffFromStaffList.getSelItemEntityData(jotmp, true);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			card_name = data.getStringExtra(CARD_NAME_STR);
			total_item_count = data.getStringExtra("SEL_COUNT");
			money_total_price = data.getFloatExtra(
					"MONEY_TOTAL_PRICE", 0);
			money_percentage_price = data.getFloatExtra(
					"MONEY_PERCENTAGE_PRICE", 0);
			money_first_price = data.getFloatExtra("MONEY_FIRST_PRICE",
					0);
			card_item_id = data.getIntExtra(CARD_TYHPE_ID_INT, 0);
			// The picked item replaces the order's item and parent, and both are sent with the
			// update.
			this.data.item_id = card_item_id;
			this.data.parent_id = data.getIntExtra(PARENT_ID_INT, 0);

			try {
				is_preferential = JSONUtil.getInt(jotmp, "is_preferential");
				toastDebug(is_preferential + "");
				tv_itemname.setText(JSONUtil.getString(jotmp, "item_name"));
				this.data.item_name = JSONUtil.getString(jotmp, "item_name");
				long_time = JSONUtil.getString(jotmp, "massage_time");
				tv_itemnamedesc.setText("(" + JSONUtil.getString(jotmp, "massage_time") + "分)");
				tv_btdesc.setText(JSONUtil.getString(jotmp, "item_name") + "*1");
				// Resetting the count to "1" fires the count watcher, which recomputes with the
				// new item JSON.
				et_sel_count.setText("1");

				int from_typetmp = 6;
				// The item entity built from the returned JSON resets StaffFromStaffList. The 6 is
				// the same from_typetmp passed in initDefaultData and resetDataEdit.
				StaffFromStaffList.resetDataDefault(StaffFromStaffList.initItemSel(total_price, Integer.parseInt(et_sel_count.getText().toString()),from_typetmp, joItemObj), selCallBack, loan_status);

			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		else if (requestCode == 601 && resultCode == 16) {
			bed_id = data.getIntExtra("BED_ID_INT", 0);
			bed_name = data.getStringExtra("BED_NAMD_STR");
			tv_rom.setText(bed_name);
			this.data.rom = bed_name;
		} else if (requestCode == ADD_STFF_CODE && resultCode == StaffFromStaffList2.RESULT_SUCCESS) {// 修改员工返回结果
			isCount = false;
			ArrayList<RoleBean> roleBeanArrayList = (ArrayList<RoleBean>) data.getSerializableExtra("result_role_list");
			// The picker's lists replace the ones stored for the current item. The label joins
			// staff names with "、"; for example, staff A then B shows "A、B", and an empty list
			// shows "".
			staffBeanArrayList = (ArrayList<StaffBean>) data.getSerializableExtra("result_staff_list");
			orderItemListMap.put(orderItem, staffBeanArrayList);
			roleItemListMap.put(orderItem, roleBeanArrayList);
			String order_exs_name = orderItem.getOrder_exs_name();
			this.data.staffname = order_exs_name;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < staffBeanArrayList.size(); i++) {
				if(i == 0){
					sb.append(staffBeanArrayList.get(i).staffName);
				}else{
					sb.append("、"+staffBeanArrayList.get(i).staffName);
				}
			}
			tv_staffname.setText(sb.toString());
			// Recomputes with the bonus map, which holds entries only for items whose bonus lookup
			// in initMoney has succeeded.
			StaffDeductUtil.computeOrder(card, orderItemListMap, list, orderBonusMap);
		}

	}

	private static final int ADD_STFF_CODE_VIP = 9;
	/**
	 * Request code passed to EditActivity for the count and matched in the KEY_EVEN_CALL_BACK
	 * handler.
	 */
	private static final int EVEN_REQUEST_NUM = 100;
	private static final int EVEN_REQUEST_PRICE = 200;

	/**
	 * StaffFromStaffList reports the chosen staff names through this callback, which shows them in
	 * the staff label.
	 */
	private StaffFromStaffList.SelCallBack selCallBack = new StaffFromStaffList.SelCallBack() {

		@Override
		public void result(String staffName) {
			tv_staffname.setText(staffName);
		}
	};

	/**
	 * Opens the reservation date picker. The dialog instance is reused, but its callback and
	 * dismiss listener are set again on each call. Choosing a time shows it in words, stores
	 * "y-m-d h:m:s" as the tag without zero padding (minute 5 appears as 5), and selects the
	 * reservation.
	 */
	public void dateCick(final View v) {

		if (dateDialog == null) {
			dateDialog = MyDateTmDialog.getInstance(this);

		}
		dateDialog.setTitle("请选择预约时间");
		dateDialog
				.setCallBack(new MyDateTmDialog.DialogDateSelCallBack() {

					@Override
					public void onSel(int year, int mouth, int day, int hour,
							int minute, int second) {
						tv_datesel.setText(year + "年" + mouth + "月" + day + "日"
								+ " " + hour + "时" + minute + "分" + second + "秒");
						tv_datesel.setTag(year + "-" + mouth + "-" + day + " "
								+ hour + ":" + minute + ":" + second);
						tv_yy.setSelected(true);
					}

				});
		dateDialog.show();
		// The listener is attached after show(). Both branches set the same text, and the
		// reservation selection is left as the picker left it.
		dateDialog.getMyDialog().setOnDismissListener(
				new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {
						boolean sel = tv_yy.isSelected();
						if (sel) {
							tv_next.setText("修        改");
						} else {
							tv_next.setText("修        改");
							tv_yy.setSelected(false);

						}
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventInjectUtil.unInject(this);
		// Lets StaffFromStaffList drop the state that this screen set up through its static calls.
		StaffFromStaffList.onDestroyCall();
	}

	/**
	 * Builds staff beans from the loaded order's staff entries and role beans from its bonus list,
	 * then stores both for the current orderItem. The first call adds the beans; later calls only
	 * give the given type to beans with a role other than "经手员工". The role list is rebuilt on
	 * every call but filled only while handling the first staff entry, so it stays empty when the
	 * order has no staff.
	 */
	private void initMoney(int type) {
		ArrayList<RoleBean> roleBeanArrayList = new ArrayList<>();
		List<OrderExs> orderExs = orderDetailEntity.getOrder_exs();
		List<CalEntity.BonusListItem> bonus = orderDetailEntity.getBonus_list();
		for (int i = 0; i < orderExs.size(); i++) {
			StaffBean bean = new StaffBean();
			OrderExs order = orderExs.get(i);
			StaffHandleUtil util = new StaffHandleUtil
					(order.getIs_section_cut(),
							order.getSell_deduct_flag());
			bean.isSpecify = order.getSpecify_flag() != 0;
			if (bonus != null) {
				for (int j = 0; j < bonus.size(); j++) {
					CalEntity.BonusListItem bonu = bonus.get(j);
					RoleBean rolebean = new RoleBean();
					// A bonus entry applies to a staff entry only when their role names match. A
					// specified staff member (specify_flag not 0) takes the *_specify cut values,
					// and others take the normal ones.
					if (order.getRole_name().equals(bonu.getRole_name())) {
						util.setRoleName(bonu.getRole_name());
						util.setPercentageLabour(bean.isSpecify ?
								bonu.getLabour_cut_specify_flag() == 1 :
								bonu.getLabour_cut_flag() == 1);
						util.setPercentageLabour(bean.isSpecify ?
								bonu.getLabour_cut_specify() :
								bonu.getLabour_cut());
						util.setDeductMoneyLabour(bean.isSpecify ?
								bonu.getLabour_cut_specify() :
								bonu.getLabour_cut());
						util.setIsPercentageSell(bean.isSpecify ?
								bonu.getSell_cut_specify_flag() :
								bonu.getSell_cut_flag());
						util.setPercentageSell(bean.isSpecify ?
								bonu.getSell_cut_specify() :
								bonu.getSell_cut());
						util.setDeductMoneySell(bean.isSpecify ?
								bonu.getSell_cut_specify() :
								bonu.getSell_cut());
					}
					rolebean.roleName = bonu.getRole_name();
					boolean checktype = true;
					for (int k = 0; k < orderExs.size(); k++) {
						if (orderExs.get(k).getRole_name().equals(bonu.getRole_name())) {
							checktype = false;
						}
					}
					// A role already held by some staff gets type 1, and a role held by none gets
					// 0. When there is only one bonus entry it is always 0.
					rolebean.type = checktype ? 0 : 1;
					if (bonus.size() == 1) {
						rolebean.type = 0;
					}
					if (i == 0) {
						roleBeanArrayList.add(rolebean);
					}
				}
			}
			bean.labourAchievement = order.getLabor_result();
			bean.sellAchievement = order.getSell_result();
			bean.deduct = order.getPay_cut();
			bean.staffName = order.getStaff_name();
			bean.type = type;
			bean.isSectionCut = order.getIs_section_cut();
			bean.sellDeductFlag = order.getSell_deduct_flag();
			bean.util = util;
			bean.staffId = order.getStaff_id();
            bean.roleName = order.getRole_name();
            if (!isToStaffBeean) {
				staffBeanArrayList.add(bean);
            } else {
				for (int j = 0; j < staffBeanArrayList.size(); j++) {
					String roleName = staffBeanArrayList.get(j).roleName;
					// Beans with an empty role or the "经手员工" role keep the type they already have.
					if (!TextUtils.isEmpty(roleName) && !TextUtils.equals("经手员工", roleName)) {
						staffBeanArrayList.get(j).type = type;
					}
				}
            }
		}
		isToStaffBeean = true;
		orderItemListMap.put(orderItem, staffBeanArrayList);
		roleItemListMap.put(orderItem, roleBeanArrayList);
		from_type = orderItem.getItem_flag();
		// Item flag 0 fetches the bonus info for the item before computing, and the computation
		// runs only in the success callback. Other flags compute at once without bonus data.
		if (from_type == 0) {
			SimpleUtil.getMassageBonusInfo(orderItem.getC_itemBean().itemId, new SimpleUtil.BonusInfoCallBack() {
				@Override
				public void onSuccess(BonusInfoBean bean) {
					bean.setMassageId(orderItem.getC_itemBean().itemId);
					orderBonusMap.put(orderItem, bean);
					StaffDeductUtil.computeOrder(card, orderItemListMap, list, orderBonusMap);
				}

				@Override
				public void onFailure(String reason) {

				}
			});
		} else {
			StaffDeductUtil.computeOrder(orderItemListMap, list);
		}
	}

	/**
	 * Selects the ordered item by default: computes the unit price, builds the item entity from
	 * the full order response and seeds StaffFromStaffList with the order's staff string. The two
	 * steps fail on their own, so a failure in the first still lets the second run.
	 */
	private void initDefaultData(JSONObject joitemsel) {
		try {

			calTototalPrice(joitemsel);
			joItemObj = StaffFromStaffList.getSelItemEntityData(data.jo,false);// 获取选中项目的实体

		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int from_typetmp = 6;
		try {
			StaffFromStaffList.initDeFaultData(data.order_exs, StaffFromStaffList.initItemSel(total_price, Integer.parseInt(et_sel_count.getText().toString()), from_typetmp,
					joItemObj), selCallBack);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Both branches give the same result: item_price when the order is a gift (is_preferential 1)
	 * or total_num is -1, and once_result otherwise. Example: is_preferential 0 and total_num 10
	 * use once_result; total_num -1 uses item_price.
	 */
	private void calTototalPrice(JSONObject joitemsel) {
		try {
			if (UserDataUtils.getInstance().getResults_type() == 1) {
				// 此处需要判断是否是计次
				if (is_preferential != 1 && total_num != -1) {
					total_price = once_result;
				} else {
					total_price = JSONUtil.getFloat(data.jo,
							"item_price");
				}

				if (is_preferential == 1 || total_num == -1) {
					total_price = JSONUtil.getFloat(data.jo,
							"item_price");
				}

			} else {
				total_price = once_result;
				if (is_preferential == 1 || total_num == -1) {
					total_price = JSONUtil.getFloat(data.jo,
							"item_price");
				}

			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Carries the order's fields from startActivity into onCreate. The screen then edits them and
	 * reads them back when building the update request.
	 */
	public static class MsgData {

		public String order_accesstoken;

		public String custom_img_url2;

		public int custom_id;
		public int order_id;
		/**
		 * The full "/custom/order/info" response, used again for item_price and the item entity.
		 */
		public JSONObject jo;

		public float item_price;

		/**
		 * Holds the response's "order_money", even though the field name differs.
		 */
		public float pre_money;
		public String order_note;
		public int num;
		public int card_id;
		public int shop_id;
		public int bed_num;
		public String rom;

		public float human_cost;

		public String date;

		public int sel_count;
		public String item_data;
		public String card_name;
		public int flag;

		public String staffname;
		public int item_flag;
		public String item_name;
		public int order_way;
		public int from_type;
		public int isHiddenCustomerMobileInfo;
		public int item_id;
		public String custom_name;
		/**
		 * Boxed value read with intValue(); 2 marks a gift order.
		 */
		public Integer order_flag;

		public int order_status;

		public String custom_mobile;

		public float money_total_price;

		public float money_percentage_price;

		public String item_num;
		// 记录员工信息
		public String order_exs;
		/**
		 * Parent group item id from massage_tree, or 0 for a top-level item. Sent with the update.
		 */
		public int parent_id;

	}

	/**
	 * Recomputes the unit price and resets StaffFromStaffList for the current count and item
	 * entity. An empty or non-numeric count throws at parseInt, and the exception is only printed.
	 */
	private void resetDataEdit() {
		try {
			calTototalPrice(jotmp);
			int from_typetmp = 6;
			StaffFromStaffList.resetData(StaffFromStaffList.initItemSel(
					total_price, Integer.parseInt(et_sel_count.getText()
							.toString()), from_typetmp, joItemObj));
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void addListener() {
		findViewById(R.id.ly_note).setOnClickListener(this);
		findViewById(R.id.ly_count).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_count:
			// The entered count comes back through the KEY_EVEN_CALL_BACK event with
			// EVEN_REQUEST_NUM, not through onActivityResult.
			EditActivity.startActivity(getBaseActivity(), "数量", et_sel_count.getText().toString(), "请输入数量", 1004, EVEN_REQUEST_NUM);
			break;
		case R.id.ly_note:
			// The edited note comes back through the REMARKRETUTN_CONTENT event.
			RemarkAdd2.startActivity(getBaseActivity(),ed_note.getText().toString());
			break;
		default:
			break;
		}

	}

	/**
	 * Shows the returned remark in the note field. It returns false, as the count handler below
	 * also does.
	 */
	@OnEvent(name = "REMARKRETUTN_CONTENT", onBefore = false, ui = true, autoUnRegist = true)
	public boolean onResult(String text) {
		ed_note.setText(text);
		return false;
	}

	@OnEvent(name = "KEY_EVEN_CALL_BACK", onBefore = false, ui = true, autoUnRegist = true)
	public boolean onResult(String text, int request_code) {
		switch (request_code) {
		case EVEN_REQUEST_NUM:
			// setText fires the count watcher, which already copies the count and calls
			// initMoney(0) while isCount is still false. The lines after it do both again with
			// isCount set true.
			String s = Utils.dealSelResultSeroStr(text);
			et_sel_count.setText(s);
			orderItem.setNum(Integer.parseInt(s.toString()));
			isCount = true;
			initMoney(0);
			break;
		case EVEN_REQUEST_PRICE:
			break;
		default:
			break;
		}
		return false;
	}
}
