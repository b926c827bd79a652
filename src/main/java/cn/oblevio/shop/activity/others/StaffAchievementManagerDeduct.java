/*
 * Shows one staff member's commission for a month: a total and a ratio from one request, and
 * itemized entries from another, each drawn as a row whose bar width grows with its amount.
 * onCreate reads the shop id from user data and the staff id from the intent, then requests staff
 * information. That reply decides whether the ratio views are visible, and init then wires the
 * listeners and loads the current month. Tapping the title opens a month picker, and the chosen
 * month reloads both requests; the year and month fields record the last detail request so the
 * picker opens on that month.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.dialog.AchievementFilterDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;
import net.duohuo.dhroid.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffAchievementManagerDeduct extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra key for the staff id; if the extra is absent, staffId becomes 0.
	 */
	private static final String STAFF_ID = "STAFF_ID";

	@InjectView(id = R.id.tv_deduct_ratio)
	TextView tvDeductRatio;

	@InjectView(id = R.id.tv_deduct_tip)
	TextView tvDeductTip;
	
	@InjectView(id = R.id.ly_content_list)
	LinearLayout lyContentList;
	
	/**
	 * The current year and month (month is 1-based), set in init and compared with the picker's
	 * choice to pick the "本月" wording.
	 */
	private int thisYear;
	private int thisMonth;

	private int shopId;
	private int staffId;
	private SimpleDateFormat dateFormat;

	private AchievementFilterDialog dialog;
	/**
	 * Set from is_section_cut; any non-zero value shows the ratio and its tip.
	 */
	private boolean isSctionCut = false;	// 是否区间提成
	
	/**
	 * The last month passed to getDeductDetail, used as the picker's initial selection.
	 */
	private int year;
	private int month;

	public static void startActivity(Context context, int staffId) {
		Intent intent = new Intent(context, StaffAchievementManagerDeduct.class);
		intent.putExtra(STAFF_ID, staffId);
		context.startActivity(intent);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// Supplies the custom action bar whose title and back views addListener and init look up
		// by id.
		setActionBarView(R.layout.achievement_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_achievement_manager_deduct);
		shopId = UserDataUtils.getInstance().getShop_id();
		staffId = getIntent().getIntExtra(STAFF_ID, 0);
		// Pattern used by getItemView to parse each entry's "date" field.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		// init is deferred until staff info arrives. Listeners, the title and the month queries
		// happen after any reply or a failed request; without a successful reply the ratio stays
		// hidden.
		queryStaffInfo();
	}

	/**
	 * 查询员工信息，决定是否显示提成比例
	 */
	private void queryStaffInfo() {
		String url = ConstUrl.get("/staff/get/information", 6);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		dhNet.addParam("shop_id", UserDataUtils.getInstance().getShop_id());
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				// A non-success reply leaves isSctionCut at false, so the ratio views stay hidden.
				if(response.isSuccess()){
					int sectionCut = JSONUtil.getInt(response.jSONObj(), "is_section_cut");
					if(sectionCut == 0){
						isSctionCut = false;
					}else{
						isSctionCut = true;
					}
				}
				init();
			}

			@Override
			public void onErray(Response response) {
				super.onErray(response);
				init();
			}
		});
	}
	private void init() {
		ViewUtil.bindView(findViewById(R.id.tv_actionbar_title), "本月提成");
		if(isSctionCut){
			tvDeductRatio.setVisibility(View.VISIBLE);
			tvDeductTip.setVisibility(View.VISIBLE);
		}else{
			tvDeductRatio.setVisibility(View.GONE);
			tvDeductTip.setVisibility(View.GONE);
		}

		addListener();

		// 查询当月提成和提成比例
		Calendar c = Calendar.getInstance();
		thisYear = c.get(Calendar.YEAR);
		thisMonth = c.get(Calendar.MONTH) + 1; // Calendar.JANUARY value is 0

		getDeduct(thisYear, thisMonth);
		getDeductDetail(thisYear, thisMonth);
	}

	private void addListener() {
		findViewById(R.id.ly_actionbar_title).setOnClickListener(this);
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		findViewById(R.id.btn_new_record).setOnClickListener(this);
	}

	private void getDeduct(int year, int month) {

		// %02d pads the month, so month 3 is sent as the year, a dash and "03".
		String dataTime = String.format("%d-%02d", year, month);

		String url = ConstUrl.get("/staff/money", 6);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", shopId);
		dhNet.addParam("staff_id", staffId);
		dhNet.addParam("type", 1);
		dhNet.addParam("date_time", dataTime);
		dhNet.doPostInDialog(new NetCallBack(getActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {

					JSONObject jo = response.jSONObj();
					String money = JSONUtil.getString(jo, "money");
					float deductRatio = JSONUtil.getFloat(jo, "deduct_ratio");

					ViewUtil.bindView(findViewById(R.id.tv_achievement_number),
							money);
					// The ratio is shown as the float followed by a percent sign, so 12.5 becomes
					// "12.5%".
					ViewUtil.bindView(findViewById(R.id.tv_deduct_ratio),
							deductRatio + "%");
				}
			}
		});
	}

	/**
	 * 查询指定月份的提成明细
	 */
	private void getDeductDetail(int year, int month) {

		// Stored for showFilterDialog; the callback below reads the method parameters, which
		// shadow these fields.
		this.year = year;
		this.month = month;
		
		String dataTime = String.format("%d-%02d", year, month);

		String url = ConstUrl.get("/staff/deduct/info", 6);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", shopId);
		dhNet.addParam("staff_id", staffId);
		dhNet.addParam("type", 1);
		dhNet.addParam("date_time", dataTime);
		// A row count of 9999 asks for the month's entries in a single page.
		dhNet.addParam("rows", 9999);
		dhNet.doPostInDialog(new NetCallBack(getActivity()) {

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {

					JSONArray jsonArray = response.jSONArray();

					// A reply with no array shows the blank tip, while an empty array takes the
					// else branch and shows the header with no rows.
					if (jsonArray == null) {

						findViewById(R.id.ly_blank_tip).setVisibility(
								View.VISIBLE);
						findViewById(R.id.ly_content_list).setVisibility(
								View.GONE);

					} else {

						findViewById(R.id.ly_blank_tip).setVisibility(
								View.GONE);
						findViewById(R.id.ly_content_list).setVisibility(
								View.VISIBLE);

						TextView tvAchievementDate = (TextView) findViewById(R.id.tv_achievement_date);
						tvAchievementDate.setText(String.format("%d年%02d月",
								year, month));

						// 转换View
						LinearLayout lyContentList = (LinearLayout) findViewById(R.id.ly_achievement_content);
						// Clears the previous month's rows so that a reload replaces the list
						// instead of appending to it.
						lyContentList.removeAllViews();
						for (int i = 0; i < jsonArray.length(); i++) {
							View v = getItemView(JSONUtil.getJSONObjectAt(
									jsonArray, i));
							v.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The tag set in getItemView holds the order_id, which is
									// handed to StaffCardStatDetail.
									Integer orderId = (Integer) v.getTag();
									StaffCardStatDetail.startActivity(
											getBaseActivity(), orderId);
								}
							});
							lyContentList.addView(v);
						}
					}
				} else {
					// A failed reply also shows the blank tip and hides the list.
					findViewById(R.id.ly_blank_tip).setVisibility(View.VISIBLE);
					findViewById(R.id.ly_content_list)
							.setVisibility(View.GONE);
				}
			}
		});

	}

	private View getItemView(JSONObject jo) {
		String date = JSONUtil.getString(jo, "date");
		String itemName = JSONUtil.getString(jo, "item_name");
		float money = JSONUtil.getFloat(jo, "money");
		Integer oderId = JSONUtil.getInt(jo, "order_id");

		// 转换日期
		int day = 0;
		try {
			Date d = dateFormat.parse(date);
			Calendar c = Calendar.getInstance();
			c.setTime(d);
			day = c.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			e.printStackTrace();
		}

		View v = getLayoutInflater().inflate(
				R.layout.staff_achievement_manager_item_2, null);
		ViewUtil.bindView(v.findViewById(R.id.tv_date), day + "日");
		ViewUtil.bindView(v.findViewById(R.id.tv_content), itemName);
		ViewUtil.bindView(v.findViewById(R.id.tv_price), money + "");

		// 0+100%的数据时，长度分别为item的最短和最长长度
		if (money > 0 && money < 100) {
			LinearLayout lyItem = (LinearLayout) v.findViewById(R.id.ly_item);
			LinearLayout lyContainer = (LinearLayout) v
					.findViewById(R.id.ly_container);

			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) lyItem
					.getLayoutParams();
			int itemRightMargin = params1.rightMargin;

			LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) lyContainer
					.getLayoutParams();
			int containerRightMargin = params2.rightMargin;

			// The amount scales the gap between the two right margins. For an item margin of 200,
			// a container margin of 40 and an amount of 50: 50/100*160 = 80, and the new margin is
			// 200-80-40 = 80. Amounts just above 0 give 160, and amounts approaching 100 give
			// nearly 0.
			int tmpRightMargin = (int) (money / 100 * (itemRightMargin - containerRightMargin));

			params1.rightMargin = itemRightMargin - tmpRightMargin
					- params2.rightMargin;
			lyItem.setLayoutParams(params1);
		} else if (money >= 100) {
			LinearLayout lyItem = (LinearLayout) v.findViewById(R.id.ly_item);
			LinearLayout layout = (LinearLayout) v
					.findViewById(R.id.ly_container);
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) lyItem
					.getLayoutParams();
			// Amounts of 100 or more get a zero margin, the widest bar; amounts of 0 or below keep
			// the layout's margin.
			params1.rightMargin = 0;
			lyItem.setLayoutParams(params1);
		}
		// Read by the row's click listener in getDeductDetail.
		v.setTag(oderId);

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_act_left:	// 返回
			finish();
			break;
		case R.id.ly_actionbar_title:	// 标题
			showFilterDialog(v);
			break;
		case R.id.btn_new_record: {		// 记一笔账
			Intent intent = new Intent(getApplicationContext(),
					StaffRecordAdd.class);
			// StaffRecordAdd receives the shop id under the "SHOP_ID" extra.
			intent.putExtra("SHOP_ID", shopId);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
	
	
	private void showFilterDialog(View v){
		// The picker opens on the month that was last loaded.
		AchievementFilterDialog dialog = new AchievementFilterDialog(
				this, 2, year, month);
		dialog.setOnDataSelectedListener(new AchievementFilterDialog.OnDateSelectedListener() {
			@Override
			public void onDateSelected(int year, int month) {
				// 重新加载数据
				if (thisYear == year && thisMonth == month) {
					ViewUtil.bindView(findViewById(R.id.tv_actionbar_title),
							"本月提成");
					ViewUtil.bindView(findViewById(R.id.tv_achievement_tip),
							"本月提成(元)");
					tvDeductTip.setText("当前提成比例");
				} else {
					ViewUtil.bindView(findViewById(R.id.tv_actionbar_title),
							String.format("%d年%02d月", year, month));
					ViewUtil.bindView(findViewById(R.id.tv_achievement_tip),
							String.format("%d年%02d月提成(元)", year, month));
					tvDeductTip.setText("当月提成比例");
				}
				// Resets the total before the reload so that a failed request does not leave the
				// previous month's amount on screen.
				ViewUtil.bindView(findViewById(R.id.tv_achievement_number),
						"0.00");
				getDeduct(year, month);
				getDeductDetail(year, month);
			}
		});
		dialog.show();

	}

}
