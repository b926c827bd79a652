/*
 * Shows the user's income and withdrawal history grouped by month, with a header row before each
 * month's entries. Each load posts to the pay detail endpoint with offset 1 and a limit that grows
 * by PAGE_SIZE, so every request fetches everything again from the start. The result rebuilds
 * monthList and detailMap, getList flattens them, and a new MyAdpater is swapped in. currentPage
 * and totalPage decide whether more() fetches again or only closes the load footer through the
 * handler. Entries whose refund failed show an icon that opens a reusable dialog with the order
 * number and reason.
 */
package cn.oblevio.shop.activity.workbench.beautybell;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.CallUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按月份显示收支明细列表
 */
public class StaffMeilibaoWithdrawDetailList extends JsonListActivity {
	/**
	 * The step by which the request limit grows: the first request asks for 3 items, and after n
	 * successful loads the next one asks for (n+1)*3.
	 */
	public static final int PAGE_SIZE = 3;
	private XListView listViewHistory;
	/**
	 * Number of successful loads so far; it is compared with totalPage, which is read from the
	 * response's total_count, to stop further loading.
	 */
	private int currentPage;
	private int totalPage;
	/**
	 * Row count of the previous flattened list, used to scroll the new adapter to where the old
	 * list ended.
	 */
	private int sumItem;
	/**
	 * 记录所有月份的信息
	 */
	private List<String> monthList = new ArrayList<>();
	///////////////用于显示退款失败原因///////////////
	private View dialogView;
	private Dialog dialog;
	///////////////用于显示退款失败原因///////////////

	private Map<String, List<DetailBean>> detailMap = new HashMap<String, List<DetailBean>>();

	/**
	 * Pattern yyyy-MM, matching the month strings in the response; the comparator and the
	 * adapter's header rows both use it.
	 */
	private SimpleDateFormat dateFormat;

	private final static int MSG_LOAD_OVER = 3;
	private final static int MSG_NOMORE_DATA = 4;
	/**
	 * Created on the UI thread, so both messages touch the list there; both stop the footer, and
	 * MSG_NOMORE_DATA also disables load-more.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_LOAD_OVER:
					listViewHistory.stopLoadMore();
					break;
				case MSG_NOMORE_DATA:
					listViewHistory.stopLoadMore();
					listViewHistory.setPullLoadEnable(false, "");
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_meilibao_shouzhi_detail);
		setTitle("收支明细");
		// Pull-to-refresh is turned off, so paging goes only through the overridden more().
		listViewHistory = getListView();
		listViewHistory.setPullRefreshEnable(false);
		listViewHistory.setPullLoadEnable(true);

		dateFormat = new SimpleDateFormat("yyyy-MM");

		currentPage = 0;
		getHistoryData(1, (currentPage + 1) * PAGE_SIZE);
	}

	/**
	 * Clears monthList and detailMap before the request, so after a failed request they stay empty
	 * until the next success. On success it updates the counters, rebuilds the rows and replaces
	 * the adapter.
	 */
	public void getHistoryData(int offset, int limit) {
		monthList = new ArrayList<String>();
		detailMap = new HashMap<String, List<DetailBean>>();
		DhNet dhNet = getDhNet();
		String url = ConstUrl.get("/pay/detail", 6);
		dhNet.setUrl(url);
		String userId = UserDataUtils.getInstance().getUser_id();
		dhNet.addParam("user_id", userId);
		dhNet.addParam("offset", offset);
		dhNet.addParam("limit", limit);

		dhNet.doPostInDialog(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					String result = response.result;
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						// Worked example with total_count 2: the first success makes currentPage
						// 1, which is below 2, so loading stays on; the second makes it 2 and
						// turns the footer off.
						totalPage = JSONUtil.getInt(jo, "total_count");
						currentPage++;
						if (currentPage >= totalPage) {
							listViewHistory.setPullLoadEnable(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Parsed even if the block above threw, because that exception is only logged.
					JSONArray jsonArray = response.jSONArray();
					parseJsonArray(jsonArray);

					List<DetailBean> list = getList();
					StaffMeilibaoWithdrawDetailList.MyAdpater myAdpater =
							new MyAdpater(getBaseActivity(), list);
					listViewHistory.setAdapter(myAdpater);
					// Uses the old size before sumItem is updated; for example, 5 old rows and 9
					// new rows scroll to row 5, just past the old list's end.
					listViewHistory.setSelection(sumItem);
					sumItem = list.size();
					// The footer is stopped through the handler, so it runs after this callback
					// has swapped in the adapter.
					Message msg = Message.obtain();
					msg.what = MSG_LOAD_OVER;
					handler.sendMessage(msg);
				} else {
					listViewHistory.stopLoadMore();
				}
			}
		});
	}

	@Override
	protected void more() {
		// No request is made once the load count reaches total_count; the handler closes the
		// footer and disables load-more.
		if (currentPage >= totalPage) {
			//已加载到最后一页，不用再请求服务器数据了
			Message msg = Message.obtain();
			msg.what = MSG_NOMORE_DATA;
			handler.sendMessage(msg);

		} else {
			getHistoryData(1, (currentPage + 1) * PAGE_SIZE);
		}
	}

	/**
	 * Each array element holds one month and its detail array, and months are appended in response
	 * order. A malformed element ends parsing there but keeps the months already added. A month
	 * that appears twice replaces its map entry but is listed twice, so getList would emit its
	 * header and entries twice.
	 */
	public void parseJsonArray(JSONArray jsonArray) {
		if (jsonArray != null) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jo = jsonArray.getJSONObject(i);
					String month = jo.getString("month");
					JSONArray detailArray = jo.getJSONArray("detail");
					List<DetailBean> beanList = new ArrayList<>();
					for (int j = 0; j < detailArray.length(); j++) {
						JSONObject detail = detailArray.getJSONObject(j);

						DetailBean bean = new DetailBean();
						bean.title = JSONUtil.getString(detail, "title");
						bean.operate_type = JSONUtil.getInt(detail, "operate_type");
						bean.account_type = JSONUtil.getInt(detail, "account_type");
						bean.date = JSONUtil.getString(detail, "date");
						bean.cash = JSONUtil.getFloat(detail, "cash");
						bean.status = JSONUtil.getInt(detail, "status");
						//账户类型如果是美丽加则有该值
						bean.img_url = JSONUtil.getString(detail, "img_url");
						bean.order_num = JSONUtil.getString(detail, "order_num");
						bean.fail_reason = JSONUtil.getString(detail, "fail_reason");//退款失败原因
						beanList.add(bean);
					}
					detailMap.put(month, beanList);
					monthList.add(month);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Emits one header bean per month, flagged isMonthItem with the month in date, followed by
	 * that month's entries. For example, two months with 2 and 1 entries give 5 rows.
	 */
	public List<DetailBean> getList() {
		List<DetailBean> resultList = new ArrayList<>();

		for (int i = 0; i < monthList.size(); i++) {
			DetailBean bean = new DetailBean();
			bean.date = monthList.get(i);//date字段是yyyy-MM格式的
			bean.isMonthItem = true;
			List<DetailBean> beanList = detailMap.get(monthList.get(i));
			resultList.add(bean);
			resultList.addAll(beanList);
		}

		return resultList;
	}

	/**
	 * Calendar months start at zero, hence the +1, so January yields 1.
	 */
	public int getMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.MONTH) + 1;
	}

	/**
	 * Builds the dialog once and then reuses it. Later calls only rewrite the reason text and
	 * reset both buttons' background, which the click handlers turned gray.
	 */
	public void showOrderFailedReason(final DetailBean detailBean) {
		if (dialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			dialogView = LayoutInflater.from(this).inflate(R.layout.staff_meilibao_dialog_detail_failed, null);
			TextView tvFailReson = (TextView) dialogView.findViewById(R.id.tv_fail_reason);
			tvFailReson.setText(String.format("您的订单%s退款审核失败，原因是%s，如有疑问，请联系客服：4000-000-000",
					detailBean.order_num,
					detailBean.fail_reason));
			dialog = builder.create();
			dialog.show();
			// Set after show() so the custom layout replaces the dialog window's content.
			dialog.getWindow().setContentView(dialogView);

			dialogView.findViewById(R.id.tv_contact_server).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != dialog && dialog.isShowing()) {
						v.setBackgroundColor(getResources().getColor(R.color.LightGray));
						dialog.dismiss();
						// The dialog is dismissed before dialing.
						CallUtils.CallPhone(getActivity(), Uri.parse("tel:4000000000"));
					}
				}
			});

			dialogView.findViewById(R.id.tv_iknow).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != dialog && dialog.isShowing()) {
						v.setBackgroundColor(getResources().getColor(R.color.LightGray));
						dialog.dismiss();
					}
				}
			});

		} else {
			TextView tvFailReson = (TextView) dialogView.findViewById(R.id.tv_fail_reason);
			tvFailReson.setText(String.format("您的订单%s退款审核失败，原因是%s，如有疑问，请联系客服：4000-000-000",
					detailBean.order_num,
					detailBean.fail_reason));
			dialogView.findViewById(R.id.tv_iknow).setBackgroundColor(getResources().getColor(R.color.tclrW));
			dialogView.findViewById(R.id.tv_contact_server).setBackgroundColor(getResources().getColor(R.color.tclrW));
			dialog.show();
		}

	}

	/**
	 * One list row: either a month header, with isMonthItem set and date holding yyyy-MM, or a
	 * transaction parsed from a detail array.
	 */
	public static class DetailBean implements Serializable {
		public String title;
		/**
		 * getView uses 0 and 2 for entries shown with a minus sign and 1 for income shown with a
		 * plus sign.
		 */
		public int operate_type;
		/**
		 * 账户类型:0=支付宝,1=微信,2=美丽加
		 */
		public int account_type;
		public String date;
		public float cash;
		/**
		 * -1.交易中 1 提现失败 0提现成功
		 */
		public int status;
		/**
		 * 用于区别item是否是日期
		 */
		public boolean isMonthItem;
		public String img_url;
		public String order_num;
		public String fail_reason;
	}

	/**
	 * 按月份排列（升序排列）
	 */
	private class MonthCompator implements Comparator<String> {

		@Override
		public int compare(String lhs, String rhs) {

			int ret = 0;
			try {
				Date date1 = dateFormat.parse(lhs);
				Date date2 = dateFormat.parse(rhs);
				if (date1.before(date2)) {
					ret = -1;
				} else if (date1.after(date2)) {
					ret = 1;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			return ret;
		}
	}

	/**
	 * Binds the flattened list from getList; each load replaces the whole adapter instead of
	 * updating this one.
	 */
	public class MyAdpater extends BaseAdapter {
		private Context context;
		private List<DetailBean> detailList;

		private LayoutInflater inflater;

		public MyAdpater(Context context, List<DetailBean> detailList) {
			this.context = context;
			this.detailList = detailList;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return detailList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// One layout holds both the month header and the entry row, and visibility toggles
			// choose which one shows, so both must be set on every bind of a recycled view.
			if (view == null) {
				view = inflater.inflate(R.layout.staff_meilibao_shouzhi_detail_item_1, null);
				holder = new ViewHolder();
				holder.tvMonth = (TextView) view.findViewById(R.id.tv_month);
				holder.ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
				holder.tvAccount = (TextView) view.findViewById(R.id.tv_account);
				holder.tvDate = (TextView) view.findViewById(R.id.tv_date);
				holder.tvCash = (TextView) view.findViewById(R.id.tv_cash);
				holder.tvStatus = (TextView) view.findViewById(R.id.tv_status);
				// Saves the layout's original text colors so a reused view that was tinted red can
				// be restored below.
				holder.statusColors = holder.tvStatus.getTextColors();
				holder.itemView = view.findViewById(R.id.rl_item_view);
				holder.ivFail = (ImageView) view.findViewById(R.id.iv_fail);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final DetailBean bean = detailList.get(position);
			if (bean.isMonthItem) {
				holder.itemView.setVisibility(View.GONE);
				holder.tvMonth.setVisibility(View.VISIBLE);

				try {
					//日期格式为 yyyy-MM
					Date date = dateFormat.parse(bean.date);
					Date nowDate = Calendar.getInstance().getTime();
					// Compares formatted strings, so only year and month count; the current month
					// gets its own label and other months show their number.
					if (dateFormat.format(date).equals(dateFormat.format(nowDate))) {
						holder.tvMonth.setText("本月");
					} else {
						holder.tvMonth.setText(getMonth(date) + "月");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else {
				holder.tvMonth.setVisibility(View.GONE);
				holder.itemView.setVisibility(View.VISIBLE);
				// Reset first, because the branches below set the red color or the fail icon only
				// for certain statuses.
				holder.ivFail.setVisibility(View.GONE);
				holder.tvStatus.setTextColor(holder.statusColors);
				holder.tvAccount.setText(bean.title);
				holder.tvDate.setText(bean.date);

				//operate_type 操作类型:1=增持,0=减持
				if (bean.operate_type == 0) {
					//提现
					holder.tvCash.setText("-" + bean.cash);
					switch (bean.status) {
						case -1://交易中
						// Status 2 is shown like -1, as still in progress.
						case 2:
							holder.tvStatus.setText("提现中");
							holder.tvStatus.setTextColor(getResources().getColor(R.color.tclrTipRed1));
							break;
						case 0:
							holder.tvStatus.setText("提现成功");
							break;
						case 1:
							holder.tvStatus.setText("提现失败");
							break;
					}
				}
				if (bean.operate_type == 1) {
					holder.tvCash.setText("+" + bean.cash);
					// Statuses -1, 0 and 1 all share the same cashback label.
					switch (bean.status) {
						case 1:
						case 0:
						case -1:
							holder.tvStatus.setText("活动返现");
							break;
					}

				}
				if (bean.operate_type == 2) {
					holder.tvCash.setText("-" + bean.cash);
					switch (bean.status) {
						case -1:
							holder.tvStatus.setText("退款中");
							holder.tvStatus.setTextColor(getResources().getColor(R.color.tclrTipRed1));
							break;
						case 0:
							holder.tvStatus.setText("交易关闭(有退款)");
							break;
						case 1:
							holder.tvStatus.setText("交易关闭");
							// Only status 1 of type 2 shows the fail icon, and its listener
							// captures this row's bean for the dialog.
							holder.ivFail.setVisibility(View.VISIBLE);
							holder.ivFail.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showOrderFailedReason(bean);
								}
							});
							break;
					}
				}
				((View) holder.ivFail.getParent()).setVisibility(holder.ivFail.getVisibility()); // 原因 goes with its picture

				//账户类型:0=支付宝,1=微信,2=美丽加
				switch (bean.account_type) {
					case 0:
						holder.ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_alipay));
						break;
					case 1:
						holder.ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_wechat));
						break;
					case 2:
						// Type 2 loads the remote img_url into the icon.
						ViewUtil.bindView(holder.ivIcon, bean.img_url, "Default");
						break;
				}

				//operate_type 操作类型:1=增持
				if (bean.operate_type == 1) {
					// Income rows override the account icon chosen by the switch above.
					holder.ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_meilijia));
				}
			}

			return view;
		}

		/**
		 * Caches the row's views, plus the status colors captured when the row was inflated.
		 */
		public class ViewHolder {
			public TextView tvMonth;
			public ImageView ivIcon;
			public TextView tvAccount;
			public TextView tvDate;
			public TextView tvCash;
			public TextView tvStatus;
			public View itemView;
			public ImageView ivFail;
			public ColorStateList statusColors;
		}
	}

}
