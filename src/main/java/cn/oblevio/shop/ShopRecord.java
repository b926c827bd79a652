/*
 * Shows the user's paged order records for one shop in a list. Two controls filter it: a
 * record-type drop-down in the action bar and a five-tab status strip in the list header. Both
 * filters, the shop id from the intent and the stored user id all become request parameters on the
 * shared adapter, and every change reloads from the first page. Each row runs through a chain of
 * status checks that pick a label, a colour, an optional comment or pay button, and a status code
 * that is handed to the detail screen on tap. A static reference to the live instance lets
 * finishForce trigger a reload from outside.
 */
package cn.oblevio.shop;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import cn.oblevio.shop.activity.others.JsonListActivity;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.PayUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.DownSelctWindow;
import cn.oblevio.shop.view.MyTabPageIndicator;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.activity.others.ShopRecordDetail;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONObject;

public class ShopRecord extends JsonListActivity {
	private String user_id;
	/**
	 * Read from the SHOP_ID extra; it is 0 when the extra is absent, and it is sent as the shop_id
	 * parameter unchanged.
	 */
	private int shop_id;
	// 从店铺记录列表里面跳转到订单详情
	public static final String ORDER_ID = "ORDER_ID";
	public static final String SHOP_ID = "SHOP_ID";
	public static final String TAG = "TAG";
	/**
	 * Copied from the ORDER_ID extra during bindListItem and reset to 0 right after use, so only
	 * that binding uses the by-order URL.
	 */
	private int order_id;
	/**
	 * Status codes computed per row by the item binder and passed to the detail screen as
	 * INT_PAY_STAT; the values are not contiguous.
	 */
	public static final int STAT_DOING = 1;
	public static final int STAT_APPOINT = 2;
	public static final int STAT_PAY = 3;
	public static final int STAT_WAIT_PAY = 4;

	public static final int STAT_CLOSE_REFOUND = 9;
	public static final int STAT_CLOSE_FORCE = 10;
	public static final int STAT_REFOUNDDING = 11;
	public static final int STAT_WAIT_COMMENT_OFFLINE = 6;
	public static final int STAT_WAIT_COMMENT_ONLINE = 7;
	public static final int STAT_WAIT_BUY_OFFLINE = 15;
	public static final int STAT_WAIT_BUY_ONLINE = 16;
	public static final int STAT_COM_ONLINE = 21;
	public static final int STAT_COM_OFFLINE = 22;

	// 1 Doing 2 Appoint 3 Pay
	// 4 WaitPay 6 WaitComment 7 WaitCommentOnline 9 closeRefund 10 closeForce
	// 11 Reffunding 15 WaitBuyOffLine 16 WaitBuyOnline 21 ComOnline 22
	// ComOffline
	// 30 DoingOnline 31 DoingOffline

	public static final int STAT_DOING_ONLINE = 30;
	public static final int STAT_DOING_OFFLINE = 31;

	/**
	 * Created in onCreate. Row pay buttons call it, and its success callback reloads the list from
	 * the first page.
	 */
	private PayUtils payUtils;

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.shop_record_actionbar);
		user_id = UserDataUtils.getInstance().getUser_id();
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
	}

	/**
	 * Set to the newest instance in onCreate and cleared by any onDestroy; finishForce reads it.
	 */
	public static ShopRecord instanceThis;

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 100 returning result 200 reloads the list; any other pair is just passed to
		// the superclass.
		if (requestCode == 100 && resultCode == 200) {
			adapter.first();
		}
	}

	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		order_id = this.getIntent().getIntExtra(ORDER_ID, 0);
		head = getLayoutInflater().inflate(R.layout.shop_record_head, null);
		listView.addHeaderView(head);
		adapter.setmResource(R.layout.shop_record_litem);

		adapter.addparam("user_id", user_id);

		adapter.addparam("shop_id", shop_id);
		// flag starts at 0, the first drop-down entry in initView; choosing an entry overwrites it
		// with that entry's index.
		adapter.addparam("flag", 0);
		// With an order id, rows come from the by-order URL. Once a load succeeds, the order_id
		// parameter is set to 0, so later reloads from tabs or resume send 0.
		if (order_id != 0) {
			adapter.addparam("order_id", order_id);
			adapter.seturl(ConstUrl.get(
					ConstUrl.BE_BEAUTY_RECORD_LIST_By_ORDER_ID,
					ConstUrl.TYPE.Meiron));
			order_id = 0;
			adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
				@Override
				public void callBack(Response response) {
					if (response.isSuccess()) {
						getAdapter().addparam("order_id", 0);
					}
				}
			});
		} else {
			adapter.seturl(ConstUrl.get(
					"/order/get/userconsumerrecords",
					ConstUrl.TYPE.Meiron));
		}
		initHead(head);
		// Custom binder that sets, for each row, the status label, its colour, the action button
		// and the row click. The first matching check wins, because each later check requires
		// flagPayStat to still be -1.
		adapter.addField(new FieldMap("item_name", R.id.tv_name) {
			// Colours are resolved once when the binder is created, not on every row.
			int record_red = getResources().getColor(R.color.record_red);
			int record_gren = getResources().getColor(R.color.record_gren);
			int record_blue = getResources().getColor(R.color.record_blue);
			int tclrTip1 = getResources().getColor(R.color.tclrTip1);

			@Override
			public Object fix(View itemV, Integer position, Object o,
					Object jobj) {
				final JSONObject jo = (JSONObject) jobj;
				int order_flag = JSONUtil.getInt(jo, "order_flag", 0);
				int order_way = JSONUtil.getInt(jo, "order_way", 0);
				int flag = JSONUtil.getInt(jo, "flag", 0);
				JSONUtil.getInt(jo, "tag", 0);
				int order_pay_status = JSONUtil.getInt(jo, "order_pay_status", 0);

				TextView tv_desc = (TextView) itemV.findViewById(R.id.tv_desc);
				tv_desc.setTextColor(tclrTip1);

				// Item views can be reused, so the button is hidden and its listener removed
				// before any check runs; otherwise a reused view could keep another row's pay or
				// comment action.
				View tv_comment = itemV.findViewById(R.id.tv_comment);

				tv_comment.setVisibility(View.GONE);
				tv_comment.setOnClickListener(null);

				// -1 means no status has matched yet, and a row that matches nothing passes -1 to
				// the detail screen. Example: order_flag 1, flag 0, order_way 2 misses the closed,
				// completed and refund checks and lands in the offline awaiting-comment check,
				// giving STAT_WAIT_COMMENT_OFFLINE (6).
				int flagPayStat = -1;
				// 订单已关闭
				if (flagPayStat == -1 && order_flag == 6) {
					tv_desc.setTextColor(tclrTip1);
					tv_desc.setText("订单已关闭");
					tv_comment.setVisibility(View.GONE);
					flagPayStat = STAT_CLOSE_REFOUND;
				}
				// 已完成(离线离线正常)
				if (flagPayStat == -1 && order_flag == 1 && flag == 1) {
					// Ways 5 and 6 get STAT_COM_ONLINE and every other way gets STAT_COM_OFFLINE;
					// both show the same text.
					if (order_way == 5 || order_way == 6) {
						tv_desc.setTextColor(tclrTip1);
						tv_desc.setText("交易已完成");
						tv_comment.setVisibility(View.GONE);
						tv_comment.setBackgroundDrawable(null);
						flagPayStat = STAT_COM_ONLINE;
					} else {
						tv_desc.setTextColor(tclrTip1);
						tv_desc.setText("交易已完成");
						tv_comment.setVisibility(View.GONE);
						tv_comment.setBackgroundDrawable(null);
						flagPayStat = STAT_COM_OFFLINE;
					}
				}

				// 订单强制关闭
				if (flagPayStat == -1 && order_flag == 3) {
					tv_desc.setTextColor(tclrTip1);
					tv_desc.setText("订单已关闭");
					tv_comment.setVisibility(View.GONE);
					flagPayStat = STAT_CLOSE_FORCE;
				}

				// 退款中
				if (flagPayStat == -1 && order_flag == 5) {
					tv_desc.setTextColor(record_red);
					tv_desc.setText("退款中");
					tv_comment.setVisibility(View.GONE);
					flagPayStat = STAT_REFOUNDDING;
				}

				// 已完成
				if (flagPayStat == -1 && order_flag == 1 && flag == 1) {
					tv_desc.setTextColor(tclrTip1);
					tv_desc.setText("交易已完成");
					tv_comment.setVisibility(View.GONE);
					flagPayStat = STAT_CLOSE_REFOUND;
				}

				// 已完成
				if (flagPayStat == -1 && order_flag == 1 && flag == 1) {
					tv_desc.setTextColor(tclrTip1);
					tv_desc.setText("交易已完成");
					tv_comment.setVisibility(View.GONE);
					flagPayStat = STAT_CLOSE_REFOUND;
				}

				// 待评价不是在线点单
				if (flagPayStat == -1 && (order_way != 5 && order_way != 6)
						&& order_flag == 1 && flag == 0) {
					tv_desc.setTextColor(record_blue);
					tv_desc.setText("待评价");
					tv_comment.setVisibility(View.VISIBLE);
					tv_comment.setBackgroundResource(R.drawable.record_commenticon);
					tv_comment.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (JSONUtil.getInt(jo, "tag", 0).intValue() == 1) { // 为员工
								BaseActivity.toast("员工不能评价");
							} else {
								Intent intent = new Intent(
										getBaseActivity(),
										cn.oblevio.shop.activity.beautycircle.ShopComment.class);
								intent.putExtra("CARD_NAME",
										JSONUtil.getString(jo, "item_name"));
								intent.putExtra("SHOP_NAME",
										JSONUtil.getString(jo, "shop_name"));
								intent.putExtra("SHOP_ID",
										JSONUtil.getInt(jo, "shop_id"));
								intent.putExtra("CARD_URL",
										JSONUtil.getString(jo, "img_url"));
								intent.putExtra("STAFF_NAME",
										JSONUtil.getString(jo, "staff_name"));
								intent.putExtra("ORDER_ID",
										JSONUtil.getInt(jo, "order_id"));
								startActivity(intent);
							}

						}
					});
					flagPayStat = STAT_WAIT_COMMENT_OFFLINE;
				}
				// 非在线点单
				if (flagPayStat == -1 && order_way != 4 && order_flag == 0) {
					tv_desc.setTextColor(record_red);
					tv_desc.setText("进行中");
					tv_comment.setVisibility(View.GONE);
					tv_comment.setBackgroundDrawable(null);
					flagPayStat = STAT_DOING;
				}
				if (flagPayStat == -1) {

					// Among ways -1 to 2, order_flag 4 gives STAT_APPOINT and 2 gives STAT_PAY;
					// any other flag falls through to the online checks.
					if (order_way == -1
							|| order_way == 0
							|| order_way == 1
							|| order_way == 2) {
						if (order_flag == 0) {
							tv_desc.setTextColor(record_red);
							tv_desc.setText("进行中");
							tv_comment.setVisibility(View.GONE);
							tv_comment.setBackgroundDrawable(null);
							flagPayStat = STAT_DOING;
						} else if (order_flag == 4) {
							tv_desc.setTextColor(record_red);
							tv_desc.setText("预约中");
							tv_comment.setVisibility(View.GONE);
							tv_comment.setBackgroundDrawable(null);
							flagPayStat = STAT_APPOINT;
						} else if (order_flag == 2) {
							tv_desc.setTextColor(record_red);
							tv_desc.setText("付定金");
							tv_comment.setVisibility(View.GONE);
							tv_comment.setBackgroundDrawable(null);
							flagPayStat = STAT_PAY;
						}
					}
				}

				// 在线点单
				if (flagPayStat == -1
						&& (order_way == 5 || order_way == 6)
						&& (order_flag == 2 || order_flag == 4)) {
					if (order_pay_status == -1) {
						tv_desc.setTextColor(record_red);
						tv_desc.setText("待支付");
						tv_comment.setVisibility(View.VISIBLE);
						tv_comment.setBackgroundResource(R.drawable.record_payicon);
						tv_comment.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								payUtils.pay(
										v,
										JSONUtil.getString(jo, "pay_code"),
										JSONUtil.getString(jo, "item_name"),
										JSONUtil.getString(jo, "price"));
							}

						});
						flagPayStat = STAT_WAIT_PAY;
					} else if (order_pay_status == 1) {
						tv_desc.setTextColor(record_red);
						tv_desc.setText("待消费");
						tv_comment.setVisibility(View.GONE);
						tv_comment.setBackgroundDrawable(null);

						flagPayStat = STAT_WAIT_BUY_ONLINE;
					}
				}
				// 在线点单已消费状态
				if (flagPayStat == -1
						&& (order_way == 5 || order_way == 6)
						&& order_flag == 1
						&& order_pay_status == 1
						&& flag == 0) {
					tv_desc.setTextColor(record_blue);
					tv_desc.setText("待评价");
					tv_comment.setVisibility(View.VISIBLE);
					tv_comment.setBackgroundResource(R.drawable.record_commenticon);
					tv_comment.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (JSONUtil.getInt(jo, "tag", 0).intValue() == 1) { // 为员工
								BaseActivity.toast("员工不能评价");
							} else {
								Intent intent = new Intent(
										getBaseActivity(),
										cn.oblevio.shop.activity.beautycircle.ShopComment.class);
								intent.putExtra("CARD_NAME",
										JSONUtil.getString(jo, "item_name"));
								intent.putExtra("SHOP_NAME",
										JSONUtil.getString(jo, "shop_name"));
								intent.putExtra("SHOP_ID",
										JSONUtil.getInt(jo, "shop_id"));
								intent.putExtra("CARD_URL",
										JSONUtil.getString(jo, "img_url"));
								intent.putExtra("STAFF_NAME",
										JSONUtil.getString(jo, "staff_name"));
								intent.putExtra("ORDER_ID",
										JSONUtil.getInt(jo, "order_id"));
								startActivity(intent);
							}
						}
					});
					flagPayStat = STAT_WAIT_COMMENT_ONLINE;
				}
				// Copied into a final local so the anonymous click listener can capture it.
				final int finalFlagPayStat = flagPayStat;

				// A tap anywhere on the row opens the detail screen with the row's ids, names,
				// tag, image, staff and the computed status code.
				itemV.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getApplicationContext(),
								ShopRecordDetail.class);
						intent.putExtra("ORDER_ID",
								JSONUtil.getInt(jo, "order_id"));
						intent.putExtra("SHOP_ID",
								JSONUtil.getInt(jo, "shop_id"));
						intent.putExtra("SHOP_NAME",
								JSONUtil.getString(jo, "shop_name"));
						intent.putExtra("CARD_NAME",
								JSONUtil.getString(jo, "item_name"));
						intent.putExtra("TAG",
								JSONUtil.getInt(jo, "tag"));
						intent.putExtra("CARD_URL",
								JSONUtil.getString(jo, "img_url"));
						intent.putExtra("STAFF_NAME",
								JSONUtil.getString(jo, "staff_name"));
						intent.putExtra("INT_PAY_STAT",
								finalFlagPayStat);
						startActivity(intent);
					}
				});
				// The price string is shown with a currency suffix appended.
				ViewUtil.bindView(itemV.findViewById(R.id.tv_name_price),
						JSONUtil.getString(jo, "price") + "元");
				return o;
			}
		});

		adapter.addField("item_name", R.id.tv_name);
		adapter.addField("shop_name", R.id.tv_shopname);
		adapter.addField("img_url", R.id.postImg, "Default");
	}

	private View head;
	private MyTabPageIndicator tab_indicator;

	private void initHead(View head) {
		tab_indicator = (MyTabPageIndicator) head
				.findViewById(R.id.tab_indicator);
		addIgnoreView(tab_indicator);
		MyCallBack callBack = new MyCallBack();
		tab_indicator.setWeightEnable(true);
		tab_indicator.setListViewCallBack(callBack);
		// The indicator's 20px side padding leaves a fifth of a narrow row too little for a word:
		// each tab centres its word in its share instead.
		ViewGroup tabs = (ViewGroup) tab_indicator.getChildAt(0);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setPadding(0, 20, 0, 20);
			((TextView) tabs.getChildAt(i)).setGravity(Gravity.CENTER);
		}
	}

	/**
	 * Supplies five tab titles. Picking tab i sets the state parameter to i (0 for the first tab,
	 * 4 for the last), then clears and reloads from page one.
	 */
	public class MyCallBack implements MyTabPageIndicator.ListViewCallBack {

		private String[] titles = { "全部", "待支付", "待消费", "待评价", "退款" };

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

		@Override
		public int getIconResId(int index) {
			return 0;
		}

		@Override
		public void onCurrentItem(int item) {
			adapter.addparam("state", item);
			// Clearing first stops the old tab's rows from staying on screen alongside the new
			// tab's results.
			adapter.clear();
			adapter.first();
		}

		@Override
		public boolean onCurrentItemBefore(int item) {
			// Every tab switch is allowed.
			return true;
		}
	}

	/**
	 * Calls onResume on the live instance, which reloads the first page; it does nothing when no
	 * instance is set.
	 */
	public static void finishForce() {
		if (instanceThis != null) {
			instanceThis.onResume();

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instanceThis = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instanceThis = this;
		setEmptyView(getLayoutInflater().inflate(R.layout.shop_record_empty,
				null));
		super.onCreate(savedInstanceState);
		setContentView(0);
		initView();
		// A successful payment reloads from the first page; the null check skips the reload if no
		// adapter exists yet.
		payUtils = PayUtils.getInstance(getBaseActivity());
		payUtils.setCallBack(new PayUtils.PayCallBack() {
			@Override
			public void onSucess(String order_id) {
				if (adapter != null) {
					ShopRecord.this.adapter.first();
				}
			}
		});
	}

	private TextView tv_title;
	private View tv_arrow;
	private DownSelctWindow dw;

	private void initView() {
		tv_title = (TextView) findViewById(R.id.act_tv_title);
		tv_arrow = findViewById(R.id.tv_arrow);
		List<String> list = new ArrayList<String>();
		list.add("全部记录");
		list.add("开卡记录");
		list.add("消费记录");
		list.add("护理记录");
		list.add("产品记录");
		dw = new DownSelctWindow<String>(this, list,
				new DownSelctWindow.SelectCallBack<String>() {

					@Override
					public void select(int potition, String s) {
						tv_title.setText(s);
						dw.dismiss();
						getAdapter().addparam("flag", potition);
						getAdapter().first();
					}
				});
		findViewById(R.id.ly_act_center).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The arrow points up while the drop-down is open; the dismiss listener
						// below turns it back down however the popup closes.
						tv_arrow.setBackgroundResource(R.drawable.forum_detail_arrow_u);
						dw.showAsDropDown(getActionBarView());
					}
				});

		dw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_arrow.setBackgroundResource(R.drawable.forum_detail_arrow_d);
			}
		});

		findViewById(R.id.ly_act_left).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						finish();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume, including the one right after creation, reloads from the first page.
		if (adapter != null) {
			adapter.first();
		}
	}
}
