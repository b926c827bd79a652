/*
 * Shows one compound order's detail screen: it loads the order from /main/order/info, then
 * getListData scans the sub-order list into flags and subsidy totals, and initView fills a list
 * header and bottom button bar from the same JSON using those flags. getListData must run before
 * initView, because the button labels, the allowance rows and the list adapter all come from it.
 * Each refresh path (resuming after the first time, pull-to-refresh, a successful close)
 * relaunches this screen with the same extras and finishes the current one instead of reloading in
 * place. Closing posts to /main/order/close, either from the confirm dialog here or through the
 * static closedOrder helper, which hands the raw response code to its caller.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.webview.ShopWebViewActivity;

import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.StaffCardStatDetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.oblevio.shop.activity.others.StaffCardStatDetail.PayCallGBack;
import cn.oblevio.shop.adapter.StaffRecordDetailAdapter;
import cn.oblevio.shop.adapter.StaffRecordDetailAdapter.OnSubOrderItemClickListener;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.constant.ConstUrl.TYPE;
import cn.oblevio.shop.entity.StaffMainRecordBean;
import cn.oblevio.shop.entity.StaffRecordBean;
import cn.oblevio.shop.utils.UserDataUtils;

import com.zf.iosdialog.widget.AlertDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompoundOrderDetail1 extends BaseActivity {
	private static final String MAIN_ORDER_ID = "MAIN_ORDER_ID";
	private static final String SHOP_ID = "SHOP_ID";
	private XListView listView;
	private StaffRecordDetailAdapter adapter;
	private String main_order_id;
	// 1:支付成功
	private int main_order_status;
	private int shop_id;
	private View head;
	/**
	 * Set to 1 by getListData when any sub-order has a status other than 8 or 3; it picks the
	 * bottom button label.
	 */
	private int compound_order_status;
	/**
	 * Set to 1 when any sub-order has status 2, 4, 8 or 0; only then is the cancel/complete button
	 * pair shown.
	 */
	private int compound_order_remove;
	private DecimalFormat df;

	private int from_type;
	/**
	 * Set to 1 when any sub-order has status 8.
	 */
	private int status_8;
	/**
	 * Set to 1 when any sub-order's order_way is -1; passed on as a boolean to StaffMainPayWait.
	 */
	private int existCardPay;
	private AlertDialog dialog;

	/**
	 * Sum of "reward" over sub-orders with order_way -1, while reward1 sums all the others; both
	 * are shown in the allowance rows only while unpaid.
	 */
	private Float reward = 0f;
	private Float reward1 = 0f;

	private int order_way;
	/**
	 * Holds the order_id of the last entry in order_list, because each loop pass overwrites it;
	 * used when paying a non-compound order or when from_type is 6.
	 */
	private Integer order_id;

	/**
	 * Packs the three values under the keys onCreate reads back; when shop_id or from_type is
	 * missing, onCreate falls back to 0.
	 */
	public static void startActivity(Context context, int shop_id,
			String main_order_id, int from_type) {
		Intent intent = new Intent(context, CompoundOrderDetail1.class);
		intent.putExtra(MAIN_ORDER_ID, main_order_id);
		intent.putExtra(SHOP_ID, shop_id);
		intent.putExtra("FROM_TYPE", from_type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comp_order_detail_1);
		// The header is inflated without a parent and only added to the list in initView, so
		// header lookups through head work before it is attached.
		head = getLayoutInflater().inflate(
				R.layout.activity_comp_order_detail_head, null);
		setTitle("订单详情");
		main_order_id = getIntent().getStringExtra(MAIN_ORDER_ID);
		from_type = getIntent().getIntExtra("FROM_TYPE", 0);
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);

		// "#.##" drops trailing zeros: 5.0 shows as "5", and 3.456 shows as "3.46".
		df = new DecimalFormat("#.##");
		// Runs last because the response handler uses df and the extras read above.
		initData();
	}

	/**
	 * Marks the first onResume, which comes straight after onCreate and must not trigger a reload.
	 */
	boolean first = true;

	@Override
	protected void onResume() {
		super.onResume();
		if (first) {
			first = false;
		} else {
			// Each later resume, for example returning from a pay or sub-order screen, reopens
			// this screen with the same extras and closes the current one, so the data is fetched
			// again.
			startActivity(this, shop_id, main_order_id, from_type);
			finish();
		}
	}

	private void initData() {
		// Resets the sub-order flags before the request, because getListData only ever sets them
		// to 1.
		compound_order_status = 0;
		compound_order_remove = 0;
		status_8 = 0;
		existCardPay = 0;
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("main_order_id", main_order_id);
		par.put("shop_id", shop_id);
		DhNet dhNet = getDhNet(
				ConstUrl.get("/main/order/info", TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					getListData(response.jSONObj());
					initView(response.jSONObj());
				} else {
					toast("网络请求失败");
					// On failure, the detail layout is replaced by an empty-state layout, so none
					// of the detail views exist any more.
					setContentView(R.layout.forum_user_con_empty);
					((TextView) findViewById(R.id.tv_name)).setText("获取数据失败");
				}
			}
		});
	}

	private void getListData(JSONObject jo) {
		listView = ((XListView) findViewById(R.id.lv_list));
		main_order_status = JSONUtil.getInt(jo, "main_order_status");// 0:未支付,1:已支付.
		JSONArray order_list = JSONUtil.getJSONArray(jo, "order_list");
		// get data
		StaffMainRecordBean mainRecordBean = StaffRecordList2.parseJson(jo,
				null, true);
		adapter = new StaffRecordDetailAdapter(this, listView, mainRecordBean);

		for (int i = 0; i < order_list.length(); i++) {
			try {
				JSONObject jsonObject = order_list.getJSONObject(i);
				order_id = JSONUtil.getInt(jsonObject, "order_id");
				Float money = JSONUtil.getFloat(jsonObject, "reward");
				order_way = jsonObject.getInt("order_way");
				// Sorts each sub-order's reward by payment way: for example, entries with
				// order_way -1 and rewards 2.5 and 1.5 give reward 4.0, while an entry with
				// order_way 0 and reward 3 adds to reward1.
				if (order_way == -1) {
					reward += money;
				} else {
					reward1 += money;
				}
				int order_way = JSONUtil.getInt(jsonObject, "order_way");
				if (order_way == -1) {
					existCardPay = 1;
				}

				int order_status = JSONUtil.getInt(jsonObject, "order_status");
				// One sub-order outside {8, 3} is enough to set the flag; it is never cleared
				// within a load.
				if (order_status != 8 && order_status != 3) {
					compound_order_status = 1;
				}
				if (order_status == 8) {
					status_8 = 1;
				}
				if (order_status == 2 || order_status == 4 || order_status == 8
						|| order_status == 0) {
					compound_order_remove = 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void initView(JSONObject jo) {
		final View ll_button_bar = findViewById(R.id.ll_button_bar);
		ll_button_bar.setVisibility(View.VISIBLE);
		final int complex_flag = JSONUtil.getInt(jo, "complex_flag");// 0非复合单,1:复合单
		String book_time = JSONUtil.getString(jo, "book_time");// 预约时间
		// Expects a date and a time separated by a space; the weekday from getWeek is inserted
		// between them, and anything after a second space is dropped.
		if (!book_time.equals("") && book_time.contains(" ")) {
			String[] sourceStrArray = book_time.split(" ");
			String week = getWeek(sourceStrArray[0]);
			String source = sourceStrArray[0] + " 星期" + week + " "
					+ sourceStrArray[1];
			bv(head.findViewById(R.id.book_time), source);
		} else {
			head.findViewById(R.id.ll_book_time).setVisibility(View.GONE);
			head.findViewById(R.id.line_book_time).setVisibility(View.GONE);
		}

		String custom_name = JSONUtil.getString(jo, "custom_name");// 会员名称
		bv(head.findViewById(R.id.custom_name),
				JSONUtil.getString(jo, "custom_name"));
		bv(head.findViewById(R.id.main_order_id),
				JSONUtil.getString(jo, "main_order_id"));
		bv(head.findViewById(R.id.create_time),
				JSONUtil.getString(jo, "create_time"));

		String bed_num = JSONUtil.getString(jo, "bed_num");
		if (!bed_num.equals("")) {
			bv(head.findViewById(R.id.bed_num),
					JSONUtil.getString(jo, "bed_num"));
		} else {
			head.findViewById(R.id.ll_bed_num).setVisibility(View.GONE);
			head.findViewById(R.id.line_bed_num).setVisibility(View.GONE);
		}

		// Payment way and payment time only make sense once paid (status 1); otherwise both rows
		// and their dividers are hidden.
		if (main_order_status == 1) {
			// 支付方式
			String pay_way = "";
			int main_order_way = JSONUtil.getInt(jo, "main_order_way");// 支付方式(现金,信用卡,借记卡,其他,退款记录,支付宝支付,微信支付,团购,-1为卡项支付)
			switch (main_order_way) {
			case -1:
				pay_way = "卡项支付";
				break;
			case 0:
				pay_way = "现金";
				break;
			case 1:
				pay_way = "信用卡";
				break;
			case 2:
				pay_way = "借记卡";
				break;
			case 3:
				pay_way = "其他";
				break;
			case 4:
				pay_way = "退款记录";
				break;
			case 5:
				pay_way = "支付宝支付";
				break;
			case 6:
				pay_way = "微信支付";
				break;
			case 7:
				pay_way = "团购";
				break;
			// Any code not listed leaves pay_way empty, so the row shows blank text.
			default:
				break;
			}
			bv(head.findViewById(R.id.pay_time),
					JSONUtil.getString(jo, "end_time", ""));
			bv(head.findViewById(R.id.pay_way), pay_way);
		} else {
			head.findViewById(R.id.ll_pay_way).setVisibility(View.GONE);
			head.findViewById(R.id.line_pay_way).setVisibility(View.GONE);
			head.findViewById(R.id.ll_pay_time).setVisibility(View.GONE);
			head.findViewById(R.id.line_pay_time).setVisibility(View.GONE);
		}

		bv(head.findViewById(R.id.card_cost),
				"￥" + df.format(JSONUtil.getFloat(jo, "card_cost")));
		bv(findViewById(R.id.card_cost1),
				"￥" + df.format(JSONUtil.getFloat(jo, "card_cost")));
		// main_order_status (1:支付成功显示实收，否则显示待收款)
		TextView income_money_cost = (TextView) head
				.findViewById(R.id.income_money_cost);
		TextView income_money_cost1 = (TextView) findViewById(R.id.income_money_cost1);
		income_money_cost.setText(main_order_status == 1 ? "实收:" : "待收款:");
		income_money_cost1.setText(main_order_status == 1 ? "实收:" : "待收款:");
		bv(head.findViewById(R.id.money_cost), "￥"
				+ df.format(JSONUtil.getFloat(jo, "money_cost")));
		bv(findViewById(R.id.money_cost1),
				"￥" + df.format(JSONUtil.getFloat(jo, "money_cost")));

		// 状态为1或2时隐藏每日限单提示

		if (main_order_status == 1 || main_order_status == 2) {
			head.findViewById(R.id.order_day_limit).setVisibility(View.GONE);
		} else {
			bv(head.findViewById(R.id.order_day_limit),
					"线上支付获补贴，需子订单主经手人完成订单，每人每天限"
							+ JSONUtil.getString(jo, "order_day_limit")
							+ "单");
		}

		// The total is rounded to two places half-up and split at the dot into a whole part and a
		// decimal part. For example, money_cost 10.5 plus card_cost 2.25 gives "12.75", which
		// shows as "￥12" and ".75".
		BigDecimal bd = getBigDecimal((JSONUtil.getFloat(jo, "money_cost") + JSONUtil
				.getFloat(jo, "card_cost")));

		String s = bd + "";
		String[] strings = s.split("\\.", 2);
		bv(head.findViewById(R.id.sum), "￥" + strings[0]);
		bv(head.findViewById(R.id.sum1), "." + strings[1]);

		bv(head.findViewById(R.id.tv_allowance_money), df.format(reward));
		bv(head.findViewById(R.id.tv_allowance_money1), df.format(reward1));
		View ly_allowance = head.findViewById(R.id.ly_allowance);
		View ly_allowance1 = head.findViewById(R.id.ly_allowance1);
		if (main_order_status == 0) {
			ly_allowance
					.setVisibility(reward == 0 ? View.INVISIBLE : View.VISIBLE);
			ly_allowance1
					.setVisibility(reward1 == 0 ? View.INVISIBLE : View.VISIBLE);
		} else {
			ly_allowance.setVisibility(View.GONE);
			ly_allowance1.setVisibility(View.GONE);
		}


		// Passing false makes the header row unselectable, so item clicks land only on sub-order
		// rows.
		listView.addHeaderView(head, null, false);
		listView.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-to-refresh does not reload in place; it ends the pull animation and
				// relaunches the screen.
				listView.stopRefresh();
				startActivity(CompoundOrderDetail1.this, shop_id,
						main_order_id, from_type);
				finish();
			}

			@Override
			public void onLoadMore() {

			}
		});
		listView.setPullLoadEnable(false);
		if (adapter != null) {
			listView.setAdapter(adapter);
		}
		// Tapping a sub-order opens its own detail screen, keyed by that row's order id.
		adapter.setOnSubOrderItemClickListener(new OnSubOrderItemClickListener() {

			@Override
			public void onSubViewItemClick(View view, int position,
					StaffRecordBean bean) {
				int orderId = bean.getOrderId();
				StaffCardStatDetail.startActivity(getBaseActivity(), orderId);
			}
		});

		TextView tv_bt1 = (TextView) findViewById(R.id.tv_bt1);
		TextView tv_bt2 = (TextView) findViewById(R.id.tv_bt2);
		tv_bt1.setText("撤销订单");
		// Both buttons stay visible only if some sub-order has a status in {2, 4, 8, 0}; the paid
		// branch below hides them again anyway.
		if (compound_order_remove != 1) {
			tv_bt1.setVisibility(View.INVISIBLE);
			tv_bt2.setVisibility(View.INVISIBLE);
		} else {
			tv_bt2.setVisibility(View.VISIBLE);
		}

		if (main_order_status == 0) {// 如果是未支付状态
			// For example, sub-order statuses [8, 3] give "立即结账" (settle now), [8, 1] give "一键完成",
			// and [1, 2] (no 8) also give "一键完成".
			if (status_8 == 1) {// 如果有状态为8的子订单
				if (compound_order_status == 1) {// 如果还有状态不是8或3的子订单
					tv_bt2.setText("一键完成");
				} else {
					tv_bt2.setText("立即结账");
				}
			} else {
				tv_bt2.setText("一键完成");
			}
		} else {
			tv_bt1.setVisibility(View.INVISIBLE);
			tv_bt2.setVisibility(View.INVISIBLE);
			View sum1_text = findViewById(R.id.sum1_text);
			sum1_text.setVisibility(View.GONE);
		}
		tv_bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();

			}
		});

		tv_bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// From type 6, payment goes through StaffCardStatDetail for the last sub-order.
				// Otherwise a compound order (complex_flag 1) pays with order id 0, and a single
				// order pays with order_id. Every path finishes this screen in its callback.
				if (from_type == 6) {
					StaffCardStatDetail.goPay(getBaseActivity(),
							order_id.intValue(), new PayCallGBack() {

								@Override
								public void callback() {
									finish();
								}
							});
				} else {
					if (complex_flag == 1) {
						StaffMainPayWait.startActivity(
								CompoundOrderDetail1.this, main_order_id, 0,
								existCardPay == 1 ? true : false,
								new PayCallGBack() {
									@Override
									public void callback() {
										finish();
									}
								});
					} else {
						StaffMainPayWait.startActivity(
								CompoundOrderDetail1.this, main_order_id,
								order_id.intValue(),
								existCardPay == 1 ? true : false,
								new PayCallGBack() {

									@Override
									public void callback() {
										finish();
									}
								});
					}
				}
			}
		});
		head.findViewById(R.id.tv_marque).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The banner tap fetches a plan_url for the current user and shop, then
						// opens it in the in-app web view; on failure the server message is shown.
						String url = ConstUrl.get("/staff/get/information",
								ConstUrl.TYPE.SHOP_CLIENT);
						DhNet dhNet = getDhNet();
						dhNet.setUrl(url);
						dhNet.addParam("user_id", UserDataUtils.getInstance()
								.getUser_id());
						dhNet.addParam("shop_id", UserDataUtils.getInstance()
								.getShop_id());
						dhNet.doPostInDialog(new NetCallBack(getActivity()) {
							@Override
							public void doInUI(Response response,
									Integer transfer) {
								super.doInUI(response, transfer);
								if (response.isSuccess()) {
									String url = JSONUtil.getString(
											response.jSONObj(), "plan_url");
									ShopWebViewActivity.startActivity(getActivity(), url);
								} else {
									toast(response.msg);
								}
							}
						});
					}
				});
	}

	private void reflesh() {
		initData();
	}

	private String getWeek(String pTime) {
		String Week = "";
		// If parsing fails, the calendar keeps the current time, so today's weekday is returned.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Exactly one DAY_OF_WEEK value matches, so the result is a single character, with Sunday
		// mapped to "天".
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			Week += "天";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			Week += "一";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			Week += "二";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			Week += "三";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			Week += "四";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			Week += "五";
		}
		if (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			Week += "六";
		}
		return Week;
	}

	protected void dialog() {
		dialog = new AlertDialog(getActivity()).builder();
		dialog.setTitle("温馨提示");
		dialog.setMsg("确认要撤销所有项目吗？");
		// The dialog is dismissed as soon as the request is sent, not when it returns. Code 200
		// relaunches the screen, 400, 401 and 403 each show their own message, and any other code
		// shows nothing.
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> par = UserDataUtils.getPar();
				par.put("main_order_id", main_order_id);
				par.put("shop_id", shop_id);
				DhNet dhNet = getDhNet(
						ConstUrl.get("/main/order/close", TYPE.SHOP_CLIENT),
						par);
				dhNet.doPostInDialog(new NetCallBack(CompoundOrderDetail1.this) {
					@Override
					public void doInUI(Response response, Integer transfer) {
						super.doInUI(response, transfer);
						if (response.code == 200) {
							startActivity(CompoundOrderDetail1.this, shop_id,
									main_order_id, from_type);
							toast("修改成功");
							finish();
						} else if (response.code == 400) {
							toast("修改失败");
						} else if (response.code == 401) {
							toast("订单校验码校验失败");
						} else if (response.code == 403) {
							toast("该订单不允许撤销");
						}
					}
				});
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}).show();
	}

	/**
	 * Going through the float's string form keeps its short decimal text: 0.1f becomes 0.10
	 * instead of the long binary expansion, and 1.005f rounds half-up to 1.01.
	 */
	private BigDecimal getBigDecimal(float v) {
		return new BigDecimal(v + "").setScale(2, BigDecimal.ROUND_HALF_UP);
	}

	private static final int EXIST = 1;
	private static final int REMOVE = 1;
	private static final int UNSHOWPAY = 1;

    /**
     * Uses the same close endpoint as the dialog without a UI of its own. The response code is
     * passed to onReturn unchanged, and success or failure is left to the caller, so onReturn must
     * not be null.
     */
    public static void closedOrder(final Context c, int shop_id, String main_order_id, final OnReturn onReturn) {
		Map<String, Object> par = UserDataUtils.getPar();
		par.put("main_order_id", main_order_id);
		par.put("shop_id", shop_id);
		DhNet dhNet = getDhNet(c,
				ConstUrl.get("/main/order/close", TYPE.SHOP_CLIENT), par);
		dhNet.doPostInDialog(new NetCallBack(c) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				onReturn.getCode(response.code);
			}
		});
	}

	public interface OnReturn {
		void getCode(int code);
	}
}
