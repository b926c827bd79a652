/*
 * Edits one existing single-item customer order. The static startActivity posts the order id to
 * "/custom/order/info", copies the reply into a MsgData and an OrderDetailEntity, and launches the
 * screen. onCreate reads both back and fills the views, then queries "/massage/bonus/info"; that
 * reply builds the OrderItem list and, through initStaff, the staff and role lists keyed by the
 * current orderItem. Count and price edits come back as events that rebuild staff types before
 * StaffDeductUtil.computeOrder recomputes deductions, and the staff picker's result replaces the
 * lists outright. The confirm layout posts the edited fields to "/custom/order/update"; orderItem
 * stays null until the bonus query succeeds, and submit does nothing before then.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffFromStaffList.CalEntity;
import cn.oblevio.shop.activity.others.StaffFromStaffList.CalEntity.BonusListItem;
import cn.oblevio.shop.activity.others.StaffFromStaffList.SelCallBack;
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
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.RightCenterToast;
import cn.oblevio.shop.utils.RightsCentre;
import cn.oblevio.shop.utils.StaffHandleUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.utils.order.StaffDeductUtil;
import cn.oblevio.shop.view.UISwitchButton;
import cn.oblevio.shop.view.dialog.MyDateTmDialog;
import cn.oblevio.shop.view.dialog.MyDateTmDialog.DialogDateSelCallBack;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.eventbus.ann.OnEvent;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * Implements OnClickListener so that onClick can serve the ly_count, ly_price and ly_note rows,
 * which addListener and dealOnLinePayWaitNoEdit attach.
 */
public class StaffSingleCostEdit extends BaseActivity implements
		OnClickListener {

	/**
	 * Key under which MsgData is stored with putExtras/getExtras, rather than being put into the
	 * Intent itself.
	 */
	public static final String DATA_OBJ = "DATA_OBJ";
	public static final String JOBJ_STR = "JOBJ_STR";
	public static final String SHOP_ID_INT = "SHOP_ID_INT";
	private static final int ADD_STFF_CODE_VIP = 9;
	private TextView tv_selType;
	private TextView tv_rom;
	private TextView tv_staffnameDesc;
	private TextView tv_staffname;
	private TextView tv_count;
	private TextView tv_price;
	private TextView tv_pricetotal;
	MsgData data;
	private String custom_name, custom_mobile;

	public static final int ORDER_MONEY = 0;

	public static final int ORDER_CARD = 1;
	public static final int ORDER_BOLLOW = 2;
	public static final int ORDER_OTHER = 3;
	public static final int ORDER_REFOUND = 4;
	/**
	 * ORDER_WX shares the value 0 with ORDER_MONEY, so an order_way of 0 matches both; order_way
	 * values 5 (ORDER_ZFB) and 6 are the ones this screen treats as online payments.
	 */
	public static final int ORDER_WX = 0;
	public static final int ORDER_ZFB = 5;
	private String date;
	private float pre_money;
	private boolean is_load_success;
	private int item_flag;
	private int from_type;

	/**
	 * True only when order_status is 2, order_way is neither 5 nor 6, and item_flag is 2; while it
	 * is set, the total-price watcher hides the loading tag instead of calling
	 * Utils.dealTotalPrice.
	 */
	private boolean flag_give_money;

	private Card card;
	private Card.ItemBean c_itemBean;
	private ItemBean itemBean;

	/**
	 * Carrier filled by startActivity from the order info JSON. The text watchers and the submit
	 * handler modify it in place, and its fields become the parameters of the update request.
	 */
	public static class MsgData {
		public int order_status;
		public float price;
		public String staff_name;
		public String order_accesstoken;
		public String parent_id;
		public int order_way;
		public String order_exs;
		public float human_cost;
		public String date;
		public int order_id;
		public String rom;
		/**
		 * Total amount due; it follows tv_pricetotal and is sent as the "price" parameter on
		 * submit.
		 */
		public float pre_money;
		/**
		 * Item count; the count watcher never leaves it below 1.
		 */
		public int num;
		public int card_id;
		public String item_num;
		public int custom_id;
		public float money_percentage_price;

		public int shop_id;
		public String staffDesc;
		public String item_name;
		public int pay_status;
		public int item_flag;
		/**
		 * Copied from the same "flag" JSON key as item_flag; 0 maps from_type to 1, while 1 and 2
		 * map it to 3.
		 */
		public int flag;
		public String capity;
		public int item_id;
		public float item_price;
		public String custom_img_url2;
		public String order_note;
		public int item_draw_type; // 0，按金额；1 按比例
		public String custom_name;
		public String custom_mobile;
		public float item_precentage; // 单1的分成
		/**
		 * The whole order info reply; initDefaultData parses it into joItemObj.
		 */
		public JSONObject jo;
		public int isHiddenCustomerMobileInfo;
		public int from_type = 1;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setEven_inject_enable(true);
		setScrollVEnable(true);
		// These launch extras are overwritten just below by the MsgData values, so the MsgData
		// values win; the extras are read again only in the item-selection result.
		item_precentage = getIntent().getFloatExtra(
				"ITEM_PERCENTAGE", 0);
		item_draw_type = getIntent().getIntExtra(
				"ITEM_DRAW_TYPE", 0);
		orderDetailEntity = (OrderDetailEntity) getIntent().getSerializableExtra(Const.ORDER_DETAIL_ENTITY);
		data = (MsgData) getExtras(DATA_OBJ);

		isHiddenCustomerMobileInfo = data.isHiddenCustomerMobileInfo;
		item_precentage = data.item_precentage;
		item_draw_type = data.item_draw_type;
		// Receives the raw item_precentage, not the converted amount that startActivity stores in
		// data.money_percentage_price.
		money_percentage_price = data.item_precentage;

		// Example: order_status 2, order_way 0 and item_flag 2 set the flag; the same order with
		// order_way 6 clears it.
		if (data.order_status == 2
				&& data.order_way != StaffSingleCostEdit.ORDER_ZFB
				&& data.order_way != 6
				&& data.item_flag == 2
		) { // 赠送金额
			flag_give_money = true;
		} else {
			flag_give_money = false;
		}

		// Any other flag value leaves from_type at 0, which dealTotalPriceChange then treats like
		// 2. initStaff later overwrites from_type with the item flag.
		if (data.flag == 0) {
			from_type = 1;
		} else if (data.flag == 1) {
			from_type = 3;
		} else if (data.flag == 2) {
			from_type = 3;
		}
		// Stores data again under this class's key before super.onCreate runs, so later getExtras
		// calls for this class still find it.
		putExtras(StaffSingleCostEdit.class, DATA_OBJ, data);

		shop_id = data.shop_id;

		super.onCreate(savedInstanceState);

		setContentView(R.layout.usr_staff_single);
		setTitle("修改订单");
		// The maps are created before initSingleCostMoney starts the bonus request, because that
		// request's callback writes into them.
		orderItemListMap = new HashMap<OrderItem, List<StaffBean>>();
		roleItemListMap = new HashMap<OrderItem, List<RoleBean>>();
		orderBonusMap = new HashMap<OrderItem, BonusInfoBean>();
		tv_selType = (TextView) findViewById(R.id.tv_selType);
		tv_rom = (TextView) findViewById(R.id.tv_rom);
		tv_singleprice = (TextView) findViewById(R.id.tv_singleprice);

		tv_staffnameDesc = (TextView) findViewById(R.id.tv_staffnameDesc);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_yy = (UISwitchButton) findViewById(R.id.tv_yy);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_datesel = (TextView) findViewById(R.id.tv_datesel);
		tv_price = (TextView) findViewById(R.id.tv_price);

		ed_note = (TextView) findViewById(R.id.ed_note);
		tv_pricetotal = (TextView) findViewById(R.id.tv_pricetotal);
		tv_staffname = (TextView) findViewById(R.id.tv_staffname);
		orderDetailEntity = (OrderDetailEntity) getIntent().getSerializableExtra(Const.ORDER_DETAIL_ENTITY);
		// Needs a non-null orderDetailEntity; its item id selects both the bonus query and the
		// orderItem that is picked from the reply.
		initSingleCostMoney(orderDetailEntity);
		try {
			tv_selType.setText(data.item_name);
			custom_mobile = data.custom_mobile;
			Utils.secretMobileWithView(findViewById(R.id.tv_content),
					custom_mobile);
			// 会员
			custom_name = data.custom_name;
			ViewUtil.bindView(findViewById(R.id.tv_staff), custom_name);
			ViewUtil.bindView(findViewById(R.id.norImg), data.custom_img_url2,
					"USER_IMG_TYPE");
			// Unit price is the total divided by the count, e.g. 90 / 3 shows 30.0. The division
			// is done in float, so a count of 0 shows Infinity or NaN rather than throwing.
			tv_price.setText(data.pre_money / data.num + "");
			tv_count.setText(data.num + "");
			tv_pricetotal.setText(data.pre_money + "");
			// 改变需支付金额和单价

			tv_singleprice.setText("（单价：" + data.item_price + "元）");

			// Each edit of the total parses it into data.pre_money. Text that cannot be parsed is
			// only logged, and the finally block still runs dealTotalPriceChange.
			tv_pricetotal.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int arg1, int arg2,
						int arg3) {
					try {
						data.pre_money = Float.parseFloat(s + "");
						findViewById(R.id.ly_loading_tag).setVisibility(
								View.GONE);
						if (!flag_give_money) {
							Utils.dealTotalPrice(getBaseActivity(),
									findViewById(R.id.ly_loading_tag),
									(TextView) findViewById(R.id.tv_btdesctag),
									findViewById(R.id.pro_loading_tag),
									data.pre_money);
						} else {
							findViewById(R.id.ly_loading_tag).setVisibility(
									View.GONE);
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						dealTotalPriceChange();
					}
				}

				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				public void afterTextChanged(Editable s) {

				}
			});
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only an order_status of 4 shows the stored appointment date and leaves the appointment
		// switch enabled; every other status turns the switch off and disables it.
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

		// When the switch is selected, a click opens the date dialog. Otherwise the date text and
		// tag are cleared, and an empty tag keeps submit from overwriting data.date.
		tv_yy.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				boolean sel = tv_yy.isSelected();
				if (sel) {
					dateCick(v);
					tv_next.setText("修    改");
				} else {
					tv_next.setText("修    改");
					tv_yy.setSelected(false);
					tv_datesel.setText("");
					tv_datesel.setTag("");
				}
			}
		});
		// Recomputes the total as unit price times count, e.g. 30 * 3 = 90.0. Setting
		// tv_pricetotal then fires the total watcher, so dealTotalPriceChange runs as well.
		tv_price.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				try {
					data.price = Float.parseFloat(s + "");

					data.pre_money = Float.parseFloat(tv_price.getText()
							.toString())
							* data.num;
					tv_pricetotal.setText(data.pre_money + "");
				} catch (RuntimeException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});
		// A count of zero or less is forced to 1. Unparseable text, which throws
		// NumberFormatException (a RuntimeException), also resets num to 1. The total is then
		// rebuilt from the current tv_price.
		tv_count.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

				try {
					data.num = Integer.parseInt(s + "");
					if (data.num <= 0) {
						data.num = 1;
					}
					try {
						data.pre_money = Float.parseFloat(tv_price.getText()
								.toString())
								* data.num;
						tv_pricetotal.setText(data.pre_money + "");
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

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {

			}
		});
		// Submit takes the date only from a non-empty tag, which holds the machine-readable form
		// written by dateCick. It stops silently while orderItem is still null.
		findViewById(R.id.login_ok_layout).setOnClickListener(
				new OnClickListener() {

					public void onClick(View arg0) {
						if (tv_datesel.getTag() != null
								&& !tv_datesel.getTag().equals("")) {
							data.date = tv_datesel.getTag() + "";
						}
						data.human_cost = StaffFromStaffList.getHuman_cost();
						data.staff_name = tv_staffname.getText().toString();
						if (orderItem == null) {
							return;
						}
						data.order_exs = orderItem.getOrder_exs();
						data.shop_id = shop_id;
						data.pre_money = Float.parseFloat(tv_pricetotal
								.getText().toString());
						Map<String, Object> par = UserDataUtils.getPar();
						par.put("order_id", data.order_id);
						par.put("shop_id", data.shop_id);
						par.put("order_exs", data.order_exs);
						par.put("item_id", orderItem.getItem_id());
						par.put("item_flag", orderItem.getItem_flag());
						par.put("num", data.num);
						par.put("human_cost", data.human_cost);
						par.put("time", data.date);
						par.put("order_way", data.order_way);
						par.put("parent_id", data.parent_id);
						// The "price" parameter carries the total from tv_pricetotal, not the unit
						// price.
						par.put("price", data.pre_money);
						par.put("order_accesstoken", data.order_accesstoken);
						data.order_note = ed_note.getText().toString();
						par.put("order_note", data.order_note);
						par.put("staff_id", UserDataUtils.getInstance()
								.getstaff_id());
						// The update is posted only when StaffFromStaffList reports that order_exs
						// is present.
						if (!StaffFromStaffList.checkIsOrder_exsNull()) {
							DhNet dhNet = getDhNet(
									ConstUrl.get("/custom/order/update", 6),
									par);
							dhNet.doPostInDialog(new NetCallBack(
									getBaseActivity()) {
								@Override
								public void doInUI(Response response,
										Integer transfer) {
									super.doInUI(response, transfer);
									// A response that reports success is handled by its code. Only
									// 200 refreshes the staff data, marks StaffCardStatDetail for
									// reload and closes the screen; 400, 401, 403, 300 and 203
									// each show their own message.
									if (response.isSuccess()) {
										if (response.code == 200) {
											toast("修改成功");
											Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
											StaffCardStatDetail.setBack_reflesh_enable(true);
											StaffSingleCostEdit.this.finish();
										} else if (response.code == 400) {
											toast("修改失败");
										} else if (response.code == 401) {
											toast("订单校验码校验失败");
										} else if (response.code == 403) {
											toast("修改多员工信息失败");
										} else if (response.code == 300) {
											toast("卡内剩余次数不足 ");
										} else if(response.code == 203){
											toast("卡内余额不足 ");
										}
									} else {
										toast(response.msg);
									}
								};
							});
						}

					}
				});
		// Attaches a click listener that does nothing; for flag 2 it is removed right after.
		findViewById(R.id.ly_paycontent).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
					}
				});
		if (data.flag == 2) {
			findViewById(R.id.ly_paycontent).setOnClickListener(null);
		}
		// Opens the staff picker once an item name is shown. The edited unit price is pushed into
		// orderItem before the current staff and role lists are handed over.
		findViewById(R.id.ly_fromstaff).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						
							if (!tv_selType.getText().toString().equals("")) {
								orderItem.setOrder_money(Float
										.parseFloat(tv_price.getText()
												.toString()));
								orderItem.getItemBean();
								ArrayList<StaffBean> staffBeen = (ArrayList<StaffBean>) orderItemListMap
										.get(orderItem);
								ArrayList<RoleBean> roleBeen = (ArrayList<RoleBean>) roleItemListMap
										.get(orderItem);
								// Each staff member gets type 0 only when isCount is set and their
								// role appears in the role list, or when there is no role list at
								// all; all others get 1. Example: with roles [A] and isCount true,
								// a staff of role A gets 0 and one of role B gets 1.
								if (roleBeen != null && roleBeen.size() > 0) {
									if (staffBeen != null) {
										for (int j = 0; j < staffBeen.size(); j++) {
											StaffBean staffBean = staffBeen
													.get(j);
											boolean isHaveRole = false;
											for (int k = 0; k < roleBeen
													.size(); k++) {
												if (TextUtils.equals(
														roleBeen.get(k).roleName,
														staffBean.roleName)) {
													isHaveRole = true;
												}
											}
											if (isHaveRole) {
												if (isCount) {
													staffBeen.get(j).type = 0;
												} else {
													staffBeen.get(j).type = 1;
												}
											} else {
												staffBean.type = 1;
											}
										}
									}
								} else {
									if (staffBeen != null) {
										for (int j = 0; j < staffBeen.size(); j++) {
											if (isCount) {
												staffBeen.get(j).type = 0;
											} else {
												staffBeen.get(j).type = 1;
											}
										}
									}
								}

								// Without a prior staff list only the item is passed; otherwise
								// the existing staff and role lists go along so the picker can
								// start from them.
								if (staffBeen == null) {
									StaffFromStaffList2
											.startActivityForResult(
													getActivity(),
													orderItem,
													ADD_STFF_CODE);
								} else {
									StaffFromStaffList2
											.startActivityForResult(
													getActivity(),
													orderItem,
													staffBeen,
													roleBeen,
													ADD_STFF_CODE);
								}
							} else {
								toast("请选择消费项目");
							}
						}

					
				});
		tv_rom.setText(data.rom);
		if (from_type == 3) {
			tv_next.setText("修    改");
		} else {
			boolean sel = tv_yy.isChecked();
			if (sel) {
				tv_next.setText("修    改");
			} else {
				tv_next.setText("修    改");
				tv_yy.setChecked(false);
			}
		}
		tv_staffname.setText(data.staff_name);

		// Online-payment ways 5 and 6 make price, total and count non-focusable and detach the
		// payment row.
		if (data.order_way == StaffSingleCostEdit.ORDER_ZFB
				|| data.order_way == 6) {
			tv_price.setFocusable(false);
			tv_pricetotal.setFocusable(false);
			tv_count.setFocusable(false);
			findViewById(R.id.ly_paycontent).setOnClickListener(null);
		}
		ed_note.setText(data.order_note);
		// Marks the screen as loaded one second after creation.
		getContentAll().postDelayed(new Runnable() {

			public void run() {
				is_load_success = true;
			}
		}, 1000);
		// The order of these calls matters: addListener attaches the count and price rows, and
		// dealOnLinePayWaitNoEdit must run after it so it can detach them for paid online orders.
		initDefaultData();
		addListener();
		dealOnLinePayWaitNoEdit();
	}

	private void initSingleCostMoney(OrderDetailEntity entity) {
		queryMassageBonusInfo(entity.getItem_id(),entity);
	}


	/**
	 * On success it parses the bonus info, converts the order into the item map and the OrderItem
	 * list, and picks as orderItem the entry whose item id matches the order, taking the last
	 * match if there are several. The count comes from tv_count, and the staff lists are then
	 * built with type 2.
	 */
	public void queryMassageBonusInfo(final int massageId, final OrderDetailEntity entity) {//单项查询提成信息
		String url = ConstUrl.get("/massage/bonus/info", 6);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.addParam("massage_id", massageId);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);

				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					Gson gson = new Gson();
					bonusInfoBean = gson.fromJson(jo.toString(), BonusInfoBean.class);
					bonusInfoBean.setMassageId(massageId);
					itemBeanCountMap = ItemBeanConvertUtil.toItemBeanMap(entity,bonusInfoBean);
					list = (ArrayList<OrderItem>) ItemBeanConvertUtil.toOrderItemList(itemBeanCountMap,entity,bonusInfoBean);
					for (int i = 0; i < list.size(); i++) {//获取全局车载item
						if (list.get(i).getItem_id() ==entity.getItem_id()) {
							orderItem = list.get(i);
							orderItem.setNum(Integer.parseInt(tv_count.getText().toString()));
						}
					}
					initStaff(2);
				}
			}
		});
	}
	/**
	 * Builds one StaffBean per order_exs entry. For each bonus entry whose role matches the staff
	 * member's role, it configures a StaffHandleUtil with labour and sell cuts. The list is
	 * appended only on the first call; later calls only reset the type on existing beans. It then
	 * stores both lists under orderItem and recomputes deductions.
	 */
	private void initStaff(int type){
		ArrayList<StaffFromStaffList2.RoleBean> roleBeanArrayList = new ArrayList<StaffFromStaffList2.RoleBean>();
		List<OrderExs> orderExs = orderDetailEntity.getOrder_exs();
		List<BonusListItem> bonus = orderDetailEntity.getBonus_list();

		for (int i = 0; i < orderExs.size(); i++) {
			StaffFromStaffList2.StaffBean bean = new StaffFromStaffList2.StaffBean();
			OrderExs order = orderExs.get(i);
			final StaffHandleUtil util = new StaffHandleUtil(
					order.getIs_section_cut(), order.getSell_deduct_flag());
			// A non-zero specify flag selects the *_specify bonus fields in place of the plain
			// ones.
			bean.isSpecify = order.getSpecify_flag() != 0;
			if (bonus != null) {
				for (int j = 0; j < bonus.size(); j++) {
					StaffFromStaffList2.RoleBean rolebean = new StaffFromStaffList2.RoleBean();
					BonusListItem bonu = bonus.get(j);
					if(order.getRole_name().equals(bonu.getRole_name())){
						util.setRoleName(bonu.getRole_name());
						util.setPercentageLabour(bean.isSpecify ? bonu.getLabour_cut_specify_flag() == 1
								: bonu
								.getLabour_cut_flag() == 1);
						util.setPercentageLabour(bean.isSpecify ? bonu.getLabour_cut_specify()
								: bonu.getLabour_cut());
						util.setDeductMoneyLabour(bean.isSpecify ? bonu.getLabour_cut_specify()
								: bonu.getLabour_cut());
						util.setIsPercentageSell( bean.isSpecify ? bonu
								.getSell_cut_specify_flag() :
								bonu.getSell_cut_flag());
						util.setPercentageSell(bean.isSpecify ? bonu.getSell_cut_specify()
								: bonu.getSell_cut());
						util.setDeductMoneySell(bean.isSpecify ? bonu.getSell_cut_specify()
								: bonu.getSell_cut());
					}
					rolebean.roleName = bonu.getRole_name();
					boolean checktype = true;
					for (int k = 0; k < orderExs.size(); k++) {
						if (orderExs.get(k).getRole_name()
								.equals(bonu.getRole_name())) {
							checktype = false;
						}
					}
					// A role gets type 0 when no staff member in order_exs holds it and 1
					// otherwise, except that a single bonus entry always gives 0. Example: bonus
					// roles A and B with staff only in A give A type 1 and B type 0.
					rolebean.type = checktype ? 0 : 1;
					if (bonus.size() == 1) {
						rolebean.type = 0;
					}
					// Roles are collected only on the first staff pass, so the list holds one
					// RoleBean per bonus entry no matter how many staff there are.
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
			// On later calls every bean whose role is non-empty and differs from the literal shown
			// receives the new type; that reset repeats once for each order_exs entry.
			if (!isToStaffBeean) {
				staffBeanArrayList.add(bean);
			} else {
				for (int j = 0; j < staffBeanArrayList.size(); j++) {
					String roleName = staffBeanArrayList.get(j).roleName;
					if (!TextUtils.isEmpty(roleName)
							&& !TextUtils.equals("经手员工", roleName)) {
						staffBeanArrayList.get(j).type =type;
					}
				}
			}

		}
		isToStaffBeean = true;
		orderItemListMap.put(orderItem, staffBeanArrayList);
		roleItemListMap.put(orderItem, roleBeanArrayList);
		// From here on from_type follows the item flag of orderItem, not the value mapped from
		// data.flag.
		from_type = orderItem.getItem_flag();
		StaffDeductUtil.computeOrder(orderItemListMap, list);
	}
	/**
	 * Editing is locked only when order_way is 5 or 6 and pay_status is 1. Example: order_way 6
	 * with pay_status 0 stays editable, while with pay_status 1 the arrows are hidden and the
	 * count, price, payment and appointment rows are detached.
	 */
	private void dealOnLinePayWaitNoEdit() {
		if (!(data.order_way == 6 || data.order_way == StaffSingleCostEdit.ORDER_ZFB)
				|| data.pay_status != 1) {
			findViewById(R.id.tv_array_price).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_array_num).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_count).setOnClickListener(this);
			findViewById(R.id.ly_price).setOnClickListener(this);
		} else {
			findViewById(R.id.tv_array_price).setVisibility(View.INVISIBLE);
			findViewById(R.id.tv_array_num).setVisibility(View.INVISIBLE);
			findViewById(R.id.ly_count).setOnClickListener(null);
			findViewById(R.id.ly_price).setOnClickListener(null);
			findViewById(R.id.tv_content_array).setVisibility(View.INVISIBLE);
			findViewById(R.id.ly_paycontent).setOnClickListener(null);
			findViewById(R.id.ly_yy).setOnClickListener(null);
		}
	}

	/**
	 * Passes the unit price from tv_price, the count and joItemObj to StaffFromStaffList, using
	 * calculation type 3 when from_type is 3 and 2 otherwise. Parse failures are only logged.
	 */
	private void dealTotalPriceChange() {
		int tmp_from_type_for_cal = from_type == 3 ? 3
				: 2;
		try {
			float priceTotal = Float.parseFloat(tv_price.getText().toString());
			StaffFromStaffList
					.resetData(StaffFromStaffList.initItemSel(priceTotal,
							Integer.parseInt(tv_count.getText().toString()),
							tmp_from_type_for_cal, joItemObj));
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private OrderDetailEntity orderDetailEntity;
	private HashMap<OrderItem, BonusInfoBean> orderBonusMap;
	private Map<ItemBean,Integer> itemBeanCountMap; //全局车载item Map集合
	private ArrayList<OrderItem> list;
	BonusInfoBean bonusInfoBean;
	private OrderItem orderItem;
	private HashMap<OrderItem, List<StaffFromStaffList2.StaffBean>> orderItemListMap;
	private HashMap<OrderItem, List<StaffFromStaffList2.RoleBean>> roleItemListMap;
	private ArrayList<StaffFromStaffList2.StaffBean> staffBeanArrayList = new ArrayList<StaffFromStaffList2.StaffBean>();
	private boolean isCount;
	private boolean isToStaffBeean;
	private TextView tv_datesel;
	private MyDateTmDialog dateDialog;
	/**
	 * Stays null until initDefaultData parses data.jo; an item-selection result replaces it.
	 */
	private CalEntity joItemObj = null;

	/**
	 * If parsing data.jo throws, the exception is only printed and execution continues with
	 * joItemObj still null. The early returns run only if printing itself throws. The defaults
	 * then go to StaffFromStaffList with selCallBack, which writes the staff name back.
	 */
	private void initDefaultData() {
		try {
			joItemObj = StaffFromStaffList.getSelItemEntityData(data.jo, false);
		} catch (RuntimeException e) {
			try {
				e.printStackTrace();
			} catch (RuntimeException e1) {
				e1.printStackTrace();
				return;
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (RuntimeException e1) {
				e1.printStackTrace();
				return;
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
		}
		int tmp_from_type_for_cal = from_type == 3 ? 3
				: 2;
		try {
			float priceTotal = Float.parseFloat(tv_price.getText().toString());
			StaffFromStaffList.initDeFaultData(data.order_exs,
					StaffFromStaffList.initItemSel(priceTotal,
							Integer.parseInt(tv_count.getText().toString()),
							tmp_from_type_for_cal, joItemObj), selCallBack);
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private TextView ed_note;
	private int item_id;
	private String staff_name;
	private String item_name;
	private String bed_name;
	private int bed_id;
	private String capacity;
	private int order_exs_size;
	private float item_precentage; // 单1的分成
	private int item_draw_type; // 0，按金额；1 按比例
	private float money_first_price;
	private UISwitchButton tv_yy;
	private TextView tv_next;
	private int custom_id;
	private int shop_id;
	private float money_percentage_price;
	private int isHiddenCustomerMobileInfo;
	private TextView tv_singleprice;
	private float pricehandle;

	private int order_way;

	/**
	 * Handles three results: item selection (201/100), room selection (601/301) and the staff
	 * picker (ADD_STFF_CODE with RESULT_SUCCESS). Any other pair is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 201
				&& resultCode == 100) {
			String item_sel_jostr = data.getStringExtra("ITEM_JOBJ_STR");
			try {
				joItemObj = StaffFromStaffList.getSelItemEntityData(
						new JSONObject(item_sel_jostr), true);
			} catch (RuntimeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// These two values come from this activity's own launch intent, not from the returned
			// result.
			item_precentage = getIntent().getFloatExtra("ITEM_PERCENTAGE",0);
			item_draw_type = getIntent().getIntExtra(
					"ITEM_DRAW_TYPE", 0);

			// The count resets to 1 and the total equals the returned price. Setting tv_price
			// below also fires the price watcher, which recomputes the total from the current
			// text.
			this.data.num = 1;
			this.data.price = data
					.getFloatExtra(
							"MONEY_TOTAL_PRICEMONEY_TOTAL_PRICE",
							0);
			money_percentage_price = data
					.getFloatExtra(
							"MONEY_PERCENTAGE_PRICE",
							0);
			money_first_price = data
					.getFloatExtra(
							"MONEY_FIRST_PRICE",
							0);
			capacity = data.getStringExtra("CAPACITY_STR");
			this.data.capity = capacity;
			item_name = data
					.getStringExtra("ITEM_NAME");
			tv_selType.setText(item_name + "(" + capacity + ")*1");
			this.data.item_name = item_name;
			this.data.pre_money = this.data.price;
			this.data.item_price = money_first_price;
			tv_singleprice.setText("（单价：" + money_first_price + "元）");
			tv_price.setText(this.data.price + "");
			tv_pricetotal.setText(this.data.pre_money + "");
			item_id = data.getIntExtra("ITEM_ID", 0);

			this.data.staff_name = tv_staffname.getText()
					.toString();
			this.data.item_id = data.getIntExtra("ITEM_ID", 0);
		} else if (requestCode == 601
				&& resultCode == 301) {// 选择房间
			bed_id = data.getIntExtra("BED_ID_INT", 0);
			bed_name = data.getStringExtra("BED_NAMD_STR");
			tv_rom.setText(bed_name);
			this.data.rom = bed_name;
		} else if (requestCode == ADD_STFF_CODE
				&& resultCode == StaffFromStaffList2.RESULT_SUCCESS) {
			// Clears isCount so that the next staff picker opening marks staff with type 1 until
			// another count or price edit.
			isCount = false;	
			ArrayList<StaffFromStaffList2.RoleBean> roleBeanArrayList = (ArrayList<StaffFromStaffList2.RoleBean>) data
					.getSerializableExtra("result_role_list");
			staffBeanArrayList = (ArrayList<StaffFromStaffList2.StaffBean>) data
					.getSerializableExtra("result_staff_list");
			orderItemListMap.put(orderItem, staffBeanArrayList);
			roleItemListMap.put(orderItem, roleBeanArrayList);
			String order_exs_name = orderItem.getOrder_exs_name();
			// data.staff_name comes from orderItem here, but submit overwrites it from
			// tv_staffname.
			this.data.staff_name = order_exs_name;
			StringBuffer sb = new StringBuffer();
			// Joins the staff names with "、", e.g. two staff named A and B show "A、B".
			for (int i = 0; i < staffBeanArrayList.size(); i++) {
				if (i == 0) {
					sb.append(staffBeanArrayList.get(i).staffName);
				} else {
					sb.append("、" + staffBeanArrayList.get(i).staffName);
				}
			}
			tv_staffname.setText(sb.toString());
			StaffDeductUtil.computeOrder(orderItemListMap, list);
		}
	}

	/**
	 * Creates the date dialog once and reuses it. A selection writes a display text, a tag in
	 * "y-m-d h:m:00" form without zero padding that submit copies into data.date, and marks the
	 * switch as selected.
	 */
	public void dateCick(View v) {

		if (dateDialog == null) {
			dateDialog = MyDateTmDialog.getInstance(this);
		}
		dateDialog.setTitle("请选择预约时间");
		dateDialog.setCallBack(new DialogDateSelCallBack() {

			public void onSel(int year, int mouth, int day, int hour,
					int minute, int second) {
				tv_datesel.setText(year + "年" + mouth + "月" + day + "日 " + hour
						+ "时" + minute + "分");
				tv_datesel.setTag(year + "-" + mouth + "-" + day + " " + hour
						+ ":" + minute + ":00");
				tv_yy.setSelected(true);
			}
		});
		dateDialog.getMyDialog().setOnDismissListener(
				new OnDismissListener() {

					// Closing the dialog without a selection clears the date text and tag back to
					// null.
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

	/**
	 * Calls StaffFromStaffList.onDestroyCall before the base class teardown.
	 */
	@Override
	protected void onDestroy() {
		StaffFromStaffList.onDestroyCall();
		super.onDestroy();
	}

	/**
	 * Fetches the order details and launches the editor only when the request succeeds. The reply
	 * is parsed twice: once into an OrderDetailEntity, which travels as a Serializable extra, and
	 * once field by field into MsgData, which is stored through BaseActivity.putExtras.
	 */
	public static void startActivity(final Context context, final int order_id,
			final int shop_id) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("order_id", order_id);
		par.put("shop_id", shop_id);

		DhNet dhNet = getDhNet(context, ConstUrl.get("/custom/order/info", 6),
				par);
		dhNet.doPostInDialog(new NetCallBack(context) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					Gson gson = new Gson();
					Type type = new TypeToken<OrderDetailEntity>() {
					}.getType();
				OrderDetailEntity orderDetailEntity =	gson.fromJson(jo.toString(), type);
					Utils.initCustomerSelEntiy(jo);
					// 订单
					Intent intent = new Intent(context,
							StaffSingleCostEdit.class);
					MsgData data = new MsgData();
					data.order_id = order_id;
					data.shop_id = shop_id;
					data.pay_status = JSONUtil.getInt(jo, "pay_status");

					data.order_exs = JSONUtil.getString(jo,
							"order_exs");
					data.item_id = JSONUtil.getInt(jo, "item_id");
					// item_flag and flag are both read from the same "flag" key.
					data.item_flag = JSONUtil.getInt(jo, "flag");
					data.isHiddenCustomerMobileInfo = JSONUtil.getInt(jo,
							"isHiddenCustomerMobileList");
					data.num = JSONUtil.getInt(jo, "num");
					data.human_cost = JSONUtil.getFloat(jo,
							"human_cost");
					data.order_way = JSONUtil.getInt(jo, "order_way");

					data.order_accesstoken = JSONUtil
							.getString(jo, "order_accesstoken");

					// 会员
					data.custom_name = JSONUtil.getString(jo, "custom_name");
					data.custom_id = JSONUtil.getInt(jo, "custom_id");

					// 项目
					data.item_name = JSONUtil.getString(jo, "item_name");
					data.price = JSONUtil.getFloat(jo, "order_money");

					data.rom = JSONUtil.getString(jo, "bed_num");

					data.custom_mobile = JSONUtil.getString(
							jo, "custom_mobile");
					data.custom_img_url2 = JSONUtil.getString(jo, "custom_img_url");
					data.staff_name = Utils.getFromStaffStrExs(JSONUtil.getString(jo, ("order_exs")));
					float price = JSONUtil.getFloat(jo, "item_price");

					data.flag = JSONUtil.getInt(jo, "flag");
					data.pre_money = JSONUtil.getFloat(jo,
							"need_money");
					int item_draw_type = JSONUtil.getInt(jo,
							"item_draw_type");
					float fltotal = JSONUtil.getFloat(jo,
							"item_percentage");
					float fltotalResult;
					// A draw type of 1 means a percentage, e.g. 20 / 100 * 150 = 30.0. Any other
					// type keeps the stored value as a fixed amount.
					if (item_draw_type == 1) {// 比例
						fltotalResult = fltotal / 100 * price;
					} else {
						fltotalResult= fltotal;
					}

					data.money_percentage_price = fltotalResult;
					data.flag = JSONUtil.getInt(jo, "flag");

					data.date = JSONUtil
							.getString(jo, "order_pre_time");
					data.item_price = JSONUtil.getFloat(jo,
							"item_price");

					data.order_status = JSONUtil.getInt(jo,
							"order_status");
					data.item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
					data.order_way = JSONUtil.getInt(jo, "order_way");
					data.item_draw_type = JSONUtil.getInt(jo, "item_draw_type");
					data.item_precentage = JSONUtil.getFloat(jo, "item_percentage");
					data.order_note = JSONUtil.getString(jo,
							"order_note_ex");
					data.jo = jo;
					intent.putExtra(
							"ITEM_PERCENTAGE",
							JSONUtil.getFloat(jo,
									"item_percentage"));
					intent.putExtra(
							"ITEM_DRAW_TYPE",
							JSONUtil.getInt(jo, "item_draw_type"));
					BaseActivity.putExtras(StaffSingleCostEdit.class, StaffSingleCostEdit.DATA_OBJ, data);
					intent.putExtra(Const.ORDER_DETAIL_ENTITY,orderDetailEntity);
					context.startActivity(intent);
				}
			}
		});

	}


	/**
	 * 员工选择界面返回 返回员工值
	 * 
	 */
	private SelCallBack selCallBack = new SelCallBack() {

		// Shows the staff name string produced by StaffFromStaffList.
		public void result(String staffName) {
			tv_staffname.setText(staffName);
		}

	};
	/**
	 * Request code for the staff picker, matched in onActivityResult.
	 */
	private static final int ADD_STFF_CODE = 55;
	/**
	 * Request codes passed to EditActivity and matched in the KEY_EVEN_CALL_BACK handler.
	 */
	private static final int EVEN_REQUEST_NUM = 100;
	private static final int EVEN_REQUEST_PRICE = 200;

	/**
	 * Attaches the count, price and note rows to onClick; dealOnLinePayWaitNoEdit may detach the
	 * first two afterwards.
	 */
	private void addListener() {
		findViewById(R.id.ly_count).setOnClickListener(this);
		findViewById(R.id.ly_price).setOnClickListener(this);
		findViewById(R.id.ly_note).setOnClickListener(this);

	}

	/**
	 * The note row opens RemarkAdd2 with the current note. The count row opens EditActivity
	 * directly. The price row opens it only when RightsCentre grants price editing; otherwise it
	 * shows the rights toast.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_note:
			RemarkAdd2.startActivity(getBaseActivity(), ed_note.getText().toString());
			break;
		case R.id.ly_count:
			EditActivity.startActivity(getBaseActivity(), "数量", tv_count
					.getText().toString(), "请输入数量",
					1004, EVEN_REQUEST_NUM);
			break;
		case R.id.ly_price:
			RightsCentre rightsCentre = RightsCentre.getInstance();
			if (rightsCentre.hasPriceEdit()) {
				EditActivity.startActivity(getBaseActivity(), "消费金额",
						tv_price.getText().toString(), "请输入消费金额",
						1005, EVEN_REQUEST_PRICE);
			} else {
				RightCenterToast.toast(getActivity(), rightsCentre);
			}

			break;
		}
	}

	@OnEvent(autoUnRegist = true, name = "REMARKRETUTN_CONTENT", onBefore = false, ui = true)
	public boolean onResult(String text) {
		ed_note.setText(text);
		return false;
	}

	@OnEvent(autoUnRegist = true, name = "KEY_EVEN_CALL_BACK", onBefore = false, ui = true)
	public boolean onResult(String text, int request_code) {
		switch (request_code) {
		case EVEN_REQUEST_NUM:
			String s = Utils.dealSelResultSeroStr(text);
			tv_count.setText(s);
			if (orderItem == null) {
				break;
			}
			orderItem.setNum(Integer.parseInt(s));
			isCount = true;
			initStaff(0);
			break;
		case EVEN_REQUEST_PRICE:
			tv_price.setText(text);
			if (orderItem != null) {
				orderItem.setOrder_money(Float.parseFloat(text));
				// After a price change, the first staff entry in the current list is also set to
				// type 0.
				if (!orderItemListMap.get(orderItem).isEmpty()) {
					orderItemListMap.get(orderItem).get(0).type = 0;
				}
			}
			isCount = true;
			initStaff(0);
			break;
		}
		return false;
	}
}
