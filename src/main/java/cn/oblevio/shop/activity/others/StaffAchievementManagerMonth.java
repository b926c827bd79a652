/*
 * Shows one staff member's sales total and the list of per-order entries for a chosen month.
 * onCreate takes the shop id from the stored user data and the staff id from the launch intent,
 * then loads the current month. getAchievement posts to /staff/money and fills the total;
 * getAchievementDetail posts to /staff/deduct/info, rebuilds the row list and records the month it
 * asked for. Tapping the action-bar title opens a month picker that relabels the screen and runs
 * both requests again. Each row carries its order id as a tag, and tapping a row opens
 * StaffCardStatDetail for that order.
 */
package cn.oblevio.shop.activity.others;

import android.annotation.SuppressLint;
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

public class StaffAchievementManagerMonth extends BaseActivity implements
		View.OnClickListener {

	@InjectView(id = R.id.ly_content_list)
	LinearLayout lyContentList;
	
	/**
	 * Intent extra key written by startActivity and read in onCreate; if the extra is missing, the
	 * staff id defaults to 0.
	 */
	private static final String STAFF_ID = "STAFF_ID";
	private AchievementFilterDialog dialog;
	private int shopId;
	private int staffId;
	
	/**
	 * Year and 1-based month at creation time, kept so the filter can tell when the user picks the
	 * current month again and restore the this-month labels.
	 */
	private int thisYear;
	private int thisMonth;
	
	/**
	 * Last month passed to getAchievementDetail; the filter dialog opens on this month.
	 */
	private int year;
	private int month;
	
	private SimpleDateFormat dateFormat; 

	public static void startActivity(Context context, int staffId) {
		Intent intent = new Intent(context, StaffAchievementManagerMonth.class);
		intent.putExtra(STAFF_ID, staffId);
		context.startActivity(intent);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.achievement_actionbar);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.staff_achievement_manager_thismonth);

		this.shopId = UserDataUtils.getInstance().getShop_id();
		this.staffId = getIntent().getIntExtra(STAFF_ID, 0);
		
		// Used by getItemView to pull the day of month out of each entry's "date" string; strings
		// that don't parse leave the day at 0.
		this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");

		this.addListener();

		Calendar c = Calendar.getInstance();

		this.thisYear = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, the range the %02d request
		// format and the filter comparison expect.
		this.thisMonth = c.get(Calendar.MONTH) + 1;

		// The two requests are independent and update separate views, so either response may
		// arrive first.
		this.getAchievement(thisYear, thisMonth);
		this.getAchievementDetail(thisYear, thisMonth);
	}

	private void addListener() {
		findViewById(R.id.ly_actionbar_title).setOnClickListener(this);
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		findViewById(R.id.btn_new_record).setOnClickListener(this);
	}

	private void getAchievement(final int year, final int month) {
		// The month is zero-padded to two digits, so month 3 is sent as the year, a dash, then
		// "03".
		final String dataTime = String.format("%d-%02d", year, month);

		String url = ConstUrl.get("/staff/money", 6);
		DhNet dhNet = this.getDhNet();

		dhNet.setUrl(url);
		dhNet.addParam("shop_id", this.shopId);
		dhNet.addParam("staff_id", this.staffId);
		dhNet.addParam("type", 0);
		dhNet.addParam("date_time", dataTime);

		dhNet.doPostInDialog(new NetCallBack(this.getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				
				// On failure the total keeps its old text; the filter path writes "0.00" first, so
				// a failed request for another month doesn't leave the previous total on screen.
				if (response.isSuccess()) {
					String money = JSONUtil.getString(response.jSONObj(), "money");
					
					ViewUtil.bindView(findViewById(R.id.tv_achievement_number), money);
				}
			}
		});
	}
	
	private void getAchievementDetail(final int year, final int month) {
		// Stored before the request, so the filter dialog reopens on the requested month even if
		// loading fails.
		this.year = year;
		this.month = month;
		
		final String dataTime = String.format("%d-%02d", year, month);

		String url = ConstUrl.get("/staff/deduct/info", 6);
		DhNet dhNet = this.getDhNet();

		dhNet.setUrl(url);
		dhNet.addParam("shop_id", this.shopId);
		dhNet.addParam("staff_id", this.staffId);
		dhNet.addParam("type", 0);
		dhNet.addParam("date_time", dataTime);
		// Asks for up to 9999 rows in a single request; this screen does no paging.
		dhNet.addParam("rows", 9999);

		dhNet.doPostInDialog(new NetCallBack(this.getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				
				if (response.isSuccess()) {
					JSONArray jsonArray = response.jSONArray();
					
					// A null array shows the blank tip, the same as a failed request; a non-null
					// empty array shows the list area with no rows.
					if (jsonArray == null) {
						findViewById(R.id.ly_blank_tip).setVisibility(View.VISIBLE);
						findViewById(R.id.ly_content_list).setVisibility(View.GONE);
					} else {
						findViewById(R.id.ly_blank_tip).setVisibility(View.GONE);
						findViewById(R.id.ly_content_list).setVisibility(View.VISIBLE);

						((TextView)findViewById(R.id.tv_achievement_date)).setText(String.format("%d年%02d月", year, month));
						
						LinearLayout lyContentList = (LinearLayout)findViewById(R.id.ly_achievement_content);
						// Clears the previous month's rows before the new ones are added, so
						// switching months doesn't stack lists.
						lyContentList.removeAllViews();
						
						for (int i = 0; i < jsonArray.length(); i ++) {
							View v = getItemView(JSONUtil.getJSONObjectAt(jsonArray, i));
							
							v.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									// The tag is the order_id Integer that getItemView set on this
									// row.
									Integer orderId = (Integer) v.getTag();

									StaffCardStatDetail.startActivity(getBaseActivity(), orderId);
								}
							});
							
							lyContentList.addView(v);
						}
					}
				} else {
					findViewById(R.id.ly_blank_tip).setVisibility(View.VISIBLE);
					findViewById(R.id.ly_content_list).setVisibility(View.GONE);
				}
			}
		});
	}
	
	private View getItemView(JSONObject jo) {
		String date = JSONUtil.getString(jo, "date");
		String itemName = JSONUtil.getString(jo, "item_name");
		float money = JSONUtil.getFloat(jo, "money");
		Integer orderId = JSONUtil.getInt(jo, "order_id");
		
		// Stays 0 if the date fails to parse, so the row then reads "0日".
		int day = 0;
		
		try {
			Date d = this.dateFormat.parse(date);
			Calendar c = Calendar.getInstance();
			
			c.setTime(d);
			
			day = c.get(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		View v = this.getLayoutInflater().inflate(R.layout.
				staff_achievement_manager_item_1, null);

		ViewUtil.bindView(v.findViewById(R.id.tv_date), day + "日");
		ViewUtil.bindView(v.findViewById(R.id.tv_content), itemName);
		// The float is turned into text directly, so 12.5 shows as "12.5", not "12.50".
		ViewUtil.bindView(v.findViewById(R.id.tv_price), "" + money);
		
		v.setTag(orderId);
		
		return v;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_act_left:
			this.finish();
			
			break;
		case R.id.ly_actionbar_title:
			this.showFilterDialog(v);
			
			break;
		case R.id.btn_new_record:
			{
				Intent intent = new Intent(getApplicationContext(),
						StaffRecordAdd.class);
				
				// StaffRecordAdd receives the shop id under the extra key "SHOP_ID".
				intent.putExtra("SHOP_ID", this.shopId);
				
				this.startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}

	private void showFilterDialog(View v) {
		// The dialog starts on the last month loaded, not necessarily the current one.
		AchievementFilterDialog dialog = new AchievementFilterDialog(this, 1, 
				this.year, this.month);

		dialog.setOnDataSelectedListener(new AchievementFilterDialog.OnDateSelectedListener() {

			@Override
			public void onDateSelected(int year, int month) {
				// Picking the creation month restores the this-month wording; any other month puts
				// the year and two-digit month into both the title and the total label.
				if (StaffAchievementManagerMonth.this.thisYear == year
						&& StaffAchievementManagerMonth.this.thisMonth == month) {
					ViewUtil.bindView(
							findViewById(R.id.tv_actionbar_title), "本月业绩");
					ViewUtil.bindView(
							findViewById(R.id.tv_achievement_tip), "本月业绩(元)");
				} else {
					ViewUtil.bindView(
							findViewById(R.id.tv_actionbar_title),
							String.format("%d年%02d月", year, month));
					ViewUtil.bindView(
							findViewById(R.id.tv_achievement_tip),
							String.format("%d年%02d月业绩(元)", year, month));
				}

				// Resets the total before refetching, so the old month's figure isn't shown while
				// the request runs or if it fails.
				ViewUtil.bindView(findViewById(R.id.tv_achievement_number), "0.00");

				getAchievement(year, month);
				getAchievementDetail(year, month);
			}

		});
		
		dialog.show();
	}
}
