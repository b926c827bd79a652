/*
 * Shows one staff member's business records for a shop as a list loaded from the
 * /order/search/list endpoint, under a header that holds a search box and a dropdown of filter
 * chips. bindListItem builds the header, reads the shop and staff ids from the launching intent
 * into the request parameters, and adds a field binder that colors each row by order status and
 * wires its cancel and detail actions. Typing in the search box sets search_key and clears every
 * filter parameter on the shared adapter. Closing the dropdown does the reverse: it clears
 * search_key and sends the selected chip's filter, so each path overwrites the other's parameters.
 * A static instance lets other code reach the live screen between onCreate and onDestroy.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.activity.others.StaffCardStatDetail;
import cn.oblevio.shop.activity.others.StaffRecordAdd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.PopSel;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.DownWindow;

import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

/**
 * The JsonListActivity base owns the adapter and runs the requests; this subclass configures them
 * in bindListItem and reacts to the header controls.
 */
public class StaffRecordList extends JsonListActivity {
	/**
	 * Intent extra keys: SHOP_ID and STAFF_ID are read in bindListItem, and SHOP_ID is also passed
	 * on to the add screen.
	 */
	public final static String SHOP_ID = "SHOP_ID";
	public final static String STAFF_ID = "STAFF_ID";
	public final static String USER_ID = "USER_ID";
	/**
	 * Menu id for the add action, registered in onCreateMenu and matched in onMenuItemClick.
	 */
	private static final int ADD_POST = 300;

	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null before creation and
	 * after destruction.
	 */
	private static StaffRecordList instance;

	/**
	 * Filter values where -10 means unset. The dropdown's onDismiss resets all six to -10, sets
	 * the ones tied to the selected chip, and sends only values other than -10 as request
	 * parameters.
	 */
	private int order_way = -10, status = -10, is_oblevio_coin = -10, pay_way = -10, custom_flag = -10, type = -10;

	private String search_key;
	private EditText ed_name;
	private DownWindow dw;
	private TextView rb_yying, rb_doing, rb_complete, rb_reback, rb_paymoney, rb_comment,
			 rb_opencard, rb_usecard, rb_firstpay, rb_save;
    private TextView rb_nonerecord, rb_mljiamoney, rb_online, rb_offfline;

	/**
	 * Filled in bindListItem from the intent extras, defaulting to 0; shop_id is then reused by
	 * the add menu action and by each cancel request.
	 */
	private int staff_id;
	private int shop_id;
	private int custom_id;
	private PopSel popForce;
	/**
	 * Resolved in bindListItem before the field binder is added, so every row binding can use
	 * them.
	 */
	private int tclrNormal;
	private int tclrTipBlue;
	private int tclrTipRed;

	public static StaffRecordList getInstance() {
		return instance;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after the base teardown so getInstance stops returning this destroyed screen.
		instance = null;
	}

	@Override
	protected void onCreateMenu(MenuItems items) {
		super.onCreateMenu(items);
		items.add("新增", ADD_POST, MenuItem.Graty.Right);
	}

	@Override
	protected void onMenuItemClick(MenuItem item) {
		super.onMenuItemClick(item);
		if (item.getId() == ADD_POST) {// 新增
			Intent intent = new Intent(getApplicationContext(),
					StaffRecordAdd.class);
			intent.putExtra(SHOP_ID, shop_id);
			startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the instance is already reachable while the base
		// class runs its setup.
		instance = this;
		super.onCreate(savedInstanceState);
		setTitle("营业记录");
		setContentView(0);
	}

	private View head;

	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		// The base binding runs first; the header is then added before the adapter gets its url
		// and parameters.
		super.bindListItem(adapter, listView);

		head = getLayoutInflater().inflate(R.layout.usr_staff_record_head,
				null);
		initHead(head);
		listView.addHeaderView(head);

		adapter.seturl(ConstUrl.get("/order/search/list",
				ConstUrl.TYPE.SHOP_CLIENT));
		// Stores the logged-in user id in an inherited field; it is not added to the request here.
		user_id = UserDataUtils.getInstance().getUser_id();
		// The assignment inside the call both records the id in the field and sends it as a
		// parameter; a missing extra gives 0.
		adapter.addparam("shop_id", shop_id = getIntent().getIntExtra(SHOP_ID, 0));
		adapter.addparam("staff_id", staff_id = getIntent().getIntExtra(STAFF_ID, 0));
		adapter.setmResource(R.layout.usr_staff_home_record_litem);
		tclrNormal = getResources().getColor(R.color.tclrNormal);
		tclrTipBlue = getResources().getColor(R.color.tclrTipBlue);
		tclrTipRed = getResources().getColor(R.color.tclrTipRed);

		// This one field binder does all the row work: besides the image it fills the name, item,
		// time and status views, sets the click handlers and the divider, and returns the value
		// unchanged.
		adapter.addField(new FieldMap("img_url", R.id.postImg, "Default") {
			@Override
			public Object fix(View iteamV, Integer position,
									 final Object o, final Object jobl) {
				 // The row count is read from the adapter each time a row is bound. The row whose
				 // position equals count - 1 hides its divider. For example, with
				 // 20 rows, position 19 loses its line.
				 count = adapter.getCount();
				final JSONObject jo = (JSONObject) jobl;
				// 设置用户名
				ViewUtil.bindView(iteamV.findViewById(R.id.tv_staffnamedesc), JSONUtil.getString(jo, "custom_name") + "(" + dealOrderWay(JSONUtil.getInt(jo, "order_way")) + ")");
				ViewUtil.bindView(iteamV.findViewById(R.id.postImg),
						JSONUtil.getString(jo, "img_url"), "Default");
				ViewUtil.bindView(iteamV.findViewById(R.id.tv_name),
						JSONUtil.getString(jo, "item_name"));
				ViewUtil.bindView(iteamV.findViewById(R.id.tv_date),
						JSONUtil.getString(jo, "time"));
				// 设置状态
				int order_status = JSONUtil.getInt(jo, "order_status");
				int order_way = JSONUtil.getInt(jo, "order_way");

				final TextView tv_name_gree = (TextView) iteamV
						.findViewById(R.id.tv_name_gree);
				final TextView btn_begin = (TextView) iteamV
						.findViewById(R.id.btn_begin);
				// Each status sets the label color and text, the tvcompl text, the cancel view and
				// the action button. Statuses 0, 2 and 4 keep the cancel view visible with a
				// handler, and 1 and 3 hide it. A status outside 0 to 4 changes none of these
				// views.
				switch (order_status) {
				case 0: // 进行中：单色
					tv_name_gree.setTextColor(tclrTipBlue);
					tv_name_gree.setText("进行中");
					ViewUtil.bindView(iteamV.findViewById(R.id.tvcompl), "开始");
					iteamV.findViewById(R.id.revo).setVisibility(View.VISIBLE);
					// The cancel handler builds its parameters at click time from this row's JSON
					// (order id, the access token) plus shop_id, then asks for confirmation before
					// posting.
					iteamV.findViewById(R.id.revo).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 撤单
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("order_id", JSONUtil.getInt(jo, "order_id"));
							par.put("shop_id", shop_id);
							par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
							new AlertDialog(getBaseActivity()).builder()
									.setTitle("提示")
									.setMsg("是否撤销订单？")
									.setPositiveButton("确定",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Posts to /custom/order/close with a progress
													// dialog. Only on success is the change broadcast as
													// /custom/order/off and the list reloaded, so a
													// failed close leaves the row as it was.
													DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/close", ConstUrl.TYPE.SHOP_CLIENT), par);
													dhNet.doPostInDialog(new NetCallBack(
															getBaseActivity()) {
														@Override
														public void doInUI(
																Response response,
																Integer transfer) {
															super.doInUI(
																	response,
																	transfer);
															if (response
																	.isSuccess()) {
																Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
																reflesh();
															}
														}
													});
												}
											})
									.setNegativeButton("取消", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// no nothing
										}
									}).show();
						}

					});
					// Ways 5 and 6 are the two app payment ways in dealOrderWay, so an in-progress
					// order paid that way offers 去支付 instead of 完成, with the same background.
					if (order_way == 5 || order_way == 6) {
						btn_begin.setVisibility(View.VISIBLE);
						btn_begin.setText("去支付");
						btn_begin.setBackgroundResource(R.drawable.round_bg_blue_small);
					} else {
						btn_begin.setVisibility(View.VISIBLE);
						btn_begin.setText("完成");
						btn_begin.setBackgroundResource(R.drawable.round_bg_blue_small);
					}
					break;
				case 1: // 已完成：单色
					btn_begin.setVisibility(View.GONE);
					tv_name_gree.setTextColor(tclrNormal);
					tv_name_gree.setText("已完成");
					ViewUtil.bindView(iteamV.findViewById(R.id.tvcompl), "完成");
					iteamV.findViewById(R.id.revo).setVisibility(View.GONE);
					break;
				case 3: // 已撤销：单色
					tv_name_gree.setTextColor(tclrNormal);
					tv_name_gree.setText("已撤消");
					ViewUtil.bindView(iteamV.findViewById(R.id.tvcompl), "完成");
					iteamV.findViewById(R.id.revo).setVisibility(View.GONE);
					btn_begin.setVisibility(View.GONE);
					break;
				case 4: // 预约行：红色
					tv_name_gree.setTextColor(tclrTipRed);
					tv_name_gree.setText("预约中");
					ViewUtil.bindView(iteamV.findViewById(R.id.tvcompl), "开始");
					iteamV.findViewById(R.id.revo).setVisibility(View.VISIBLE);
					// Same confirmation and close request as status 0, bound to this row's JSON.
					iteamV.findViewById(R.id.revo).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 撤单
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("order_id", JSONUtil.getInt(jo, "order_id"));
							par.put("shop_id", shop_id);
							par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
							new AlertDialog(getBaseActivity()).builder()
									.setTitle("提示")
									.setMsg("是否撤销订单？")
									.setPositiveButton("确定",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/close", ConstUrl.TYPE.SHOP_CLIENT), par);
													dhNet.doPostInDialog(new NetCallBack(
															getBaseActivity()) {
														@Override
														public void doInUI(
																Response response,
																Integer transfer) {
															super.doInUI(
																	response,
																	transfer);
															if (response
																	.isSuccess()) {
																Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
																reflesh();
															}
														}
													});
												}
											})
									.setNegativeButton("取消", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// no nothing
										}
									}).show();
						}

					});
					// Reserved orders always show the button as 开始, whatever the order way.
					btn_begin.setVisibility(View.VISIBLE);
					btn_begin.setText("开始");
					btn_begin.setBackgroundResource(R.drawable.round_bg_blue_small);
					break;
				case 2: // 付定金：单色
					// Deposit orders hide the action button but keep the cancel view below.
					btn_begin.setVisibility(View.GONE);
					tv_name_gree.setTextColor(tclrNormal);
					tv_name_gree.setText("付定金");
					ViewUtil.bindView(iteamV.findViewById(R.id.tvcompl), "开始");
					iteamV.findViewById(R.id.revo).setVisibility(View.VISIBLE);
					// Same confirmation and close request as status 0, bound to this row's JSON.
					iteamV.findViewById(R.id.revo).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 撤单
							Map<String, Object> par = UserDataUtils.getPar();
							par.put("order_id", JSONUtil.getInt(jo, "order_id"));
							par.put("shop_id", shop_id);
							par.put("order_accesstoken", JSONUtil.getString(jo, "order_accesstoken"));
							new AlertDialog(getBaseActivity()).builder()
									.setTitle("提示")
									.setMsg("是否撤销订单？")
									.setPositiveButton("确定",
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													DhNet dhNet = getDhNet(ConstUrl.get("/custom/order/close", ConstUrl.TYPE.SHOP_CLIENT), par);
													dhNet.doPostInDialog(new NetCallBack(
															getBaseActivity()) {
														@Override
														public void doInUI(
																Response response,
																Integer transfer) {
															super.doInUI(
																	response,
																	transfer);
															if (response
																	.isSuccess()) {
																Utils.dealStaffMainDataSetChangedEven("/custom/order/off");
																reflesh();
															}
														}
													});
												}
											})
									.setNegativeButton("取消", new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// no nothing
										}
									}).show();
						}

					});
					break;
				}
				// Set again on every bind, so the tap always opens the detail screen for the order
				// id in this binding's JSON.
				iteamV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						StaffCardStatDetail.startActivity(getBaseActivity(), JSONUtil.getInt(jo, "order_id"));
					}
				});
				if (position == count - 1) {
					iteamV.findViewById(R.id.line).setVisibility(View.GONE);
				} else {
					iteamV.findViewById(R.id.line).setVisibility(View.VISIBLE);
				}
				return o;
			}
		});
	}

	/**
	 * Written by every row binding and read only later in the same fix call.
	 */
	private int count;

	/**
	 * Maps the numeric order way to its display label. -1 is the card-consumption way that
	 * rb_usecard filters on, and any code not listed returns null.
	 */
	private String dealOrderWay(int order_way) {
		String s = null;
		switch (order_way) {
		case 0:
			s = "现金";
			break;
		case 1:
			s = "信用卡";
			break;
		case 2:
			s = "借记卡";
			break;
		case 3:
			s = "其他";
			break;
		case -1:
			s = "耗卡";
			break;
		case 4:
			s = "退款记录";
			break;
		case 5:
			s = "支付宝支付";
			break;
		case 6:
			s = "微信支付";
			break;
		default:
			break;
		}
		return s;
	}

	/**
	 * Reloads with the current parameters; does nothing if the adapter has not been created yet.
	 */
	private void reflesh() {
		if (adapter != null) {
			adapter.refresh();
		}
	}

	@Override
	public void callBack(Response response) {
		super.callBack(response);
	}

	/**
	 * Shared by all chips so they act as one optional choice. Tapping a chip toggles it and clears
	 * every other chip in listViewRb, so at most one is selected, and tapping the selected chip
	 * leaves none.
	 */
	View.OnClickListener clckRb = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TextView rb = (TextView) v;
			rb.setSelected(!rb.isSelected());
			for (TextView lrb : listViewRb) {
				if (lrb != rb) {
					lrb.setSelected(false);
				}
			}
		}
	};

	/**
	 * Filled at the end of initHead. clckRb and the reset button walk this list, so a chip added
	 * to the dropdown layout must also be added here.
	 */
	List<TextView> listViewRb = new ArrayList<TextView>();

	private void initHead(View head) {

		ed_name = ((EditText) head.findViewById(R.id.ed_search));
		// On Enter the soft keyboard is hidden; returning false lets the key event still reach the
		// EditText.
		ed_name.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 隐藏键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getBaseActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		ed_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = s.toString();
				// Each text change passes the current text and a 1000 delay to App.dealSearch. Its
				// callback nulls every filter parameter, including custom_id, sends the text as
				// search_key, then empties and reloads the list. Chip selection and the int filter
				// fields are left as they were, so the next dropdown dismissal reapplies the chip
				// and drops search_key.
				App.dealSearch(new App.searchDelayCallBack(str) {
					@Override
					public void callback(String strsearch) {
						adapter.addparam("type", null);
						adapter.addparam("order_way", null);
						adapter.addparam("status", null);
						adapter.addparam("is_oblevio_coin", null);
						adapter.addparam("pay_way", null);
						adapter.addparam("custom_flag", null);
						adapter.addparam("custom_id", null);
						if (strsearch != null) {
							adapter.addparam("search_key", strsearch);
						} else {
							adapter.addparam("search_key", null);
						}
						adapter.clear();
						adapter.refresh();
					}
				}, 1000);
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		final TextView tv_down = (TextView) head.findViewById(R.id.tv_down);
		View contentView = this.getLayoutInflater().inflate(
				R.layout.usr_staff_record_head_popwindow, null);

		// The dropdown holds the filter chips plus the reset and confirm buttons that are looked
		// up below.
		dw = new DownWindow(this, contentView);
		final View myline = head.findViewById(R.id.myline);
		head.findViewById(R.id.ly_down).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opening the dropdown hides the search field without freeing its space
						// and flips the arrow; onDismiss undoes both.
						dw.showAsDropDown(myline);
						ed_name.setVisibility(View.INVISIBLE);
						tv_down.setBackgroundResource(R.drawable.fdetaillu);
					}
				});
		// Filters are applied only when the window is dismissed; tapping a chip changes its
		// selection but sends nothing until then.
		dw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ed_name.setVisibility(View.VISIBLE);
				tv_down.setBackgroundResource(R.drawable.fdetailld);

				// 点击值置为-10
				status = -10;
				order_way = -10;
				is_oblevio_coin = -10;
				pay_way = -10;
				custom_flag = -10;
				type = -10;

				// Chip to filter mapping: rb_yying, rb_doing, rb_complete, rb_reback and
				// rb_paymoney set status to 4, 0, 1, 3 and 2. rb_opencard, rb_firstpay and rb_save
				// set type to 3, 0 and 1. rb_usecard sets order_way to -1 and rb_nonerecord sets
				// custom_flag to 1. rb_mljiamoney sets is_oblevio_coin to 1, and rb_online and
				// rb_offfline set pay_way to 1 and 0.
				if (rb_yying.isSelected()) {
					status = 4;
					order_way = -10;
					is_oblevio_coin = -10;
					pay_way = -10;
					custom_flag = -10;
					type = -10;
				}

				if (rb_doing.isSelected()) {
					status = 0;
					order_way = -10;
					is_oblevio_coin = -10;
					pay_way = -10;
					custom_flag = -10;
					type = -10;
				}

				if (rb_complete.isSelected()) {
					status = 1;
					order_way = -10;
					is_oblevio_coin = -10;
					pay_way = -10;
					custom_flag = -10;
					type = -10;
								}

				if (rb_reback.isSelected()) {
					status = 3;
					order_way = -10;
					is_oblevio_coin = -10;
					pay_way = -10;
					custom_flag = -10;
					type = -10;
								}

				if (rb_paymoney.isSelected()) {
					status = 2;
					order_way = -10;
					is_oblevio_coin = -10;
					pay_way = -10;
					custom_flag = -10;
					type = -10;
								}

				// rb_comment sets nothing, so choosing it gives the same request as choosing no
				// chip.
				if (rb_comment.isSelected()) {
					status = -10;
					order_way = -10;
					is_oblevio_coin = -10;
					pay_way = -10;
					custom_flag = -10;
					type = -10;
								}

				if (rb_opencard.isSelected()) {
					status = -10;
					order_way = -10;
					is_oblevio_coin = -10;
					pay_way = -10;
					custom_flag = -10;
					type = 3;
								}

				if (rb_usecard.isSelected()) {
					status = -10;
					order_way = -1;
					is_oblevio_coin = -10;
					pay_way = -10;
					custom_flag = -10;
					type = -10;
								}

				if (rb_firstpay.isSelected()) {
					status = -10;
					order_way = -10;
					is_oblevio_coin = -10;
					pay_way = -10;
					custom_flag = -10;
					type = 0;
								}

				if (rb_save.isSelected()) {
					status = -10;
					order_way = -10;
					is_oblevio_coin = -10;
					pay_way = -10;
					custom_flag = -10;
					type = 1;
								}

				if (rb_nonerecord.isSelected()) {
					status = -10;
					order_way = -10;
					is_oblevio_coin = -10;
					pay_way = -10;
					custom_flag = 1;
					type = -10;
								}

				if (rb_mljiamoney.isSelected()) {
					status = -10;
					order_way = -10;
					is_oblevio_coin = 1;
					pay_way = -10;
					custom_flag = -10;
					type = -10;
								}

				if (rb_online.isSelected()) {
					status = -10;
					order_way = -10;
					is_oblevio_coin = -10;
					pay_way = 1;
					custom_flag = -10;
					type = -10;
								}

				if (rb_offfline.isSelected()) {
					status = -10;
					order_way = -10;
					is_oblevio_coin = -10;
					pay_way = 0;
					custom_flag = -10;
					type = -10;
				}

				// 直接刷新列表
				boolean flaginit = false;
				if (type != -10) {
					adapter.addparam("type", type);
					flaginit = true;
				} else {
					adapter.addparam("type", null);
				}
				if (order_way != -10) {
					flaginit = true;
					adapter.addparam("order_way", order_way);
				} else {
					adapter.addparam("order_way", null);
				}
				if (status != -10) {
					flaginit = true;
					adapter.addparam("status", status);
				} else {
					adapter.addparam("status", null);
				}
				if (is_oblevio_coin != -10) {
					flaginit = true;
					adapter.addparam("is_oblevio_coin", is_oblevio_coin);
				} else {
					adapter.addparam("is_oblevio_coin", null);
				}
				if (pay_way != -10) {
					flaginit = true;
					adapter.addparam("pay_way", pay_way);
				} else {
					adapter.addparam("pay_way", null);
				}
				if (custom_flag != -10) {
					flaginit = true;
					adapter.addparam("custom_flag", custom_flag);
				} else {
					adapter.addparam("custom_flag", null);
				}
				// With no chip, or only rb_comment, flaginit stays false and search_key is sent as
				// an empty string. With rb_usecard the request carries order_way -1, null for the
				// other five filters and a null search_key, so this path never combines a filter
				// with text search.
				if (flaginit) {
					adapter.addparam("search_key", null);
				} else {
					adapter.addparam("search_key", "");
				}
				adapter.clear();
				// Unlike the search callback, which calls refresh, this path clears the adapter
				// and calls first.
				adapter.first();
			}
		});
		// Reset only clears the chip selection; the filters change when the window is dismissed.
		dw.findViewById(R.id.btn_retry).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for(TextView view : listViewRb) {
							view.setSelected(false);
						}
					}
				});
		// Confirm only dismisses the window, which runs onDismiss and applies the selection.
		dw.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dw.dismiss();
			}
		});

		// The chips are looked up in the dropdown's content view, not in the header.
		rb_yying = (TextView) dw.findViewById(R.id.rb_yying);
		rb_doing = (TextView) dw.findViewById(R.id.rb_doing);
		rb_complete = (TextView) dw.findViewById(R.id.rb_complete);
		rb_reback = (TextView) dw.findViewById(R.id.rb_reback);
		rb_paymoney = (TextView) dw.findViewById(R.id.rb_paymoney);
		rb_comment = (TextView) dw.findViewById(R.id.rb_comment);
		rb_opencard = (TextView) dw.findViewById(R.id.rb_opencard);
		rb_usecard = (TextView) dw.findViewById(R.id.rb_usecard);
		rb_firstpay = (TextView) dw.findViewById(R.id.rb_firstpay);
		rb_save = (TextView) dw.findViewById(R.id.rb_save);
        rb_nonerecord = (TextView) dw.findViewById(R.id.rb_nonerecord);
        rb_mljiamoney = (TextView) dw.findViewById(R.id.rb_mljiamoney);
        rb_online = (TextView) dw.findViewById(R.id.rb_online);
        rb_offfline = (TextView) dw.findViewById(R.id.rb_offfline);

		rb_yying.setOnClickListener(clckRb);
		rb_doing.setOnClickListener(clckRb);
		rb_complete.setOnClickListener(clckRb);
		rb_reback.setOnClickListener(clckRb);
		rb_paymoney.setOnClickListener(clckRb);
		rb_comment.setOnClickListener(clckRb);
		rb_opencard.setOnClickListener(clckRb);
		rb_usecard.setOnClickListener(clckRb);
		rb_firstpay.setOnClickListener(clckRb);
		rb_save.setOnClickListener(clckRb);
        rb_nonerecord.setOnClickListener(clckRb);
        rb_mljiamoney.setOnClickListener(clckRb);
        rb_online.setOnClickListener(clckRb);
        rb_offfline.setOnClickListener(clckRb);
        listViewRb.add(rb_yying);
		listViewRb.add(rb_doing);
		listViewRb.add(rb_complete);
		listViewRb.add(rb_reback);
		listViewRb.add(rb_paymoney);
		listViewRb.add(rb_comment);
		listViewRb.add(rb_opencard);
		listViewRb.add(rb_usecard);
		listViewRb.add(rb_firstpay);
		listViewRb.add(rb_save);
        listViewRb.add(rb_nonerecord);
        listViewRb.add(rb_mljiamoney);
        listViewRb.add(rb_online);
        listViewRb.add(rb_offfline);
    }
}
