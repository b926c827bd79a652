/*
 * Shows one staff member's money total for a month and a list of that month's deduction items,
 * both for one shop. startActivity passes the shop and staff ids as extras, and initData, run from
 * bindListItem, reads them and formats the current month. The total is posted to /staff/money and
 * the list is loaded by the adapter from /staff/deduct/info with the same parameters. Choosing a
 * month in MonthSelDialog rewrites nowstr, pushes it into the adapter's date_time, clears the
 * rows, refetches the total and refreshes the list.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.MonthSelDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

public class AchievementdData2 extends JsonListActivity {
	private static final String STAFF_ID= "STAFF_ID";
	
	private TextView tv_title;
	private View time_bar;
	private TextView tv_timebar_text;
	private int shop_id;
	private int staff_id;
	private MonthSelDialog monthSelDialog;
	private SimpleDateFormat instancal;
	private SimpleDateFormat instancalto;
	/**
	 * Month that was current when initData ran, kept so that choosing the current month can
	 * restore nowstr.
	 */
	private String nowstr2;
	/**
	 * Month now shown, sent as date_time by both the total request and the list adapter.
	 */
	private String nowstr;
	private Handler handler;
	private static final String SHOP_ID= "SHOP_ID";
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start this screen.
	 */
	public static void startActivity(Context context,int shop_id,int staff_id){
		Intent intent = new Intent(context,AchievementdData2.class);
		intent.putExtra(STAFF_ID,staff_id);
		intent.putExtra(SHOP_ID,shop_id);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	@Override
protected void beforeOnCreate(Bundle savedInstanceState) {
	super.beforeOnCreate(savedInstanceState);
	setActionBarView(R.layout.shop_record_actionbar2);
}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_money_total_all);
		
		initDialog();
		initView();
		
		initHeadData();
	}
	
	/**
	 * Requests the total for the month in nowstr. all_money is final so the callback can set it;
	 * on a failed response its text is left unchanged and a toast is shown.
	 */
	private void initHeadData() {
		
		final TextView all_money = (TextView) findViewById(R.id.all_money);
		
		DhNet dhNet = getDhNet();
		String url = ConstUrl.get("/staff/money", ConstUrl.TYPE.SHOP_CLIENT);
		dhNet.setUrl(url);
		dhNet.addParam("staff_id", staff_id);
		dhNet.addParam("shop_id", shop_id);
		dhNet.addParam("date_time", nowstr);
		dhNet.addParam("type", 0);

		dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					BaseActivity.bv(all_money,JSONUtil.getFloat(jo, "money"));
					
				}else {
					
					BaseActivity.toast("获取数据失败");
				}
				
			}
		});
	}
	
	/**
	 * Called only from bindListItem, so shop_id, staff_id, nowstr, nowstr2 and instancal stay 0 or
	 * null until that has run, while initView, initHeadData and the dialog callback read them. A
	 * missing extra gives 0.
	 */
	private void initData() {
		shop_id = getIntent().getIntExtra(SHOP_ID, 0);
		staff_id = getIntent().getIntExtra(STAFF_ID, 0);
		
		instancal = new SimpleDateFormat("yyyy-MM");
		instancalto = new SimpleDateFormat("yyyy年MM月");
		Date now = new Date();
		nowstr = instancal.format(now);
		nowstr2 = instancal.format(now);
	}
	
	
	@Override
	protected void bindListItem(JsonAdapter adapter, XListView listView) {
		super.bindListItem(adapter, listView);
		// Must run before the addparam calls below, which read the ids and month that initData
		// sets.
		initData();
		
		adapter.addparam("shop_id", shop_id);
		adapter.addparam("staff_id", staff_id);
		adapter.addparam("date_time", nowstr);
		// These match the parameters of the total request, so the list and the total ask for the
		// same staff, shop and month.
		adapter.addparam("type", 0);
		adapter.seturl(ConstUrl.get("/staff/deduct/info",ConstUrl.TYPE.SHOP_CLIENT));
		adapter.setmResource(R.layout.staff_achievement_manager_item_1);
		adapter.addField("item_name", R.id.tv_content);//小标题内容
		adapter.addField("money", R.id.tv_price);
		adapter.addField("date", R.id.tv_date);
		
		
	}
	
	private void initView() {
		final View view = LayoutInflater.from(AchievementdData2.this).inflate(R.layout.staff_achievement_manager_empty1, null);
		Button add_record = (Button) view.findViewById(R.id.add_record);
		
		tv_title = (TextView) findViewById(R.id.act_tv_title);
		tv_title.setText(nowstr2);
		time_bar = (View) findViewById(R.id.time_bar);
		tv_timebar_text = (TextView) findViewById(R.id.tv_timebar_text);
		tv_timebar_text.setText(nowstr2);
		
		add_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getApplicationContext(),StaffItemSel4SingleCost.class);
				intent.putExtra(SHOP_ID, shop_id);
				startActivity(intent);
				
			}
		});
		
		findViewById(R.id.ly_act_center).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				monthSelDialog.show();
			}
		});
		
		
		findViewById(R.id.ly_act_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	private void initDialog() {
		
		monthSelDialog = new MonthSelDialog(getBaseActivity(), true, false, 0, 0);
		monthSelDialog.setOnSelCallBack(new MonthSelDialog.OnSelCallBack() {
			
			@Override
			public void callBack(boolean isCurMonthSel, boolean isOther, int year, int month) {
				// isCurMonthSel is checked before isOther; when neither is set, nothing changes.
				if (isCurMonthSel) {
					App.toast("选择了本月业绩");
					tv_title.setText("选择了本月业绩");
					tv_timebar_text.setText(nowstr2);
					nowstr = nowstr2;
					adapter.addparam("date_time", nowstr);
					
					// The rows are cleared before the refresh so the previous month's rows are
					// dropped, and the total is fetched again with the new nowstr.
					adapter.clear();
					initHeadData();
					adapter.refresh();
				} else {
					if (isOther) {
						App.toast("选择了" + year + "年" + month + "月");
						tv_title.setText(year + "年" + month + "月");
						tv_timebar_text.setText(year + "年" + month + "月");
						Calendar cal = Calendar.getInstance();
						// The day is set to 1 before the year and month so that a current day such
						// as 31 cannot roll a shorter month into the next one. Calendar.MONTH is
						// zero-based, so a chosen month of 7 is set as 6 and formats as "yyyy-07".
						cal.set(Calendar.DAY_OF_MONTH, 1);
						cal.set(Calendar.YEAR, year);
						cal.set(Calendar.MONTH, month - 1);
						nowstr = instancal.format(cal.getTime());
						adapter.addparam("date_time", nowstr);
						toastDebug(nowstr+"获得月份");
				
						adapter.clear();
						initHeadData();
						adapter.refresh();
					}
				}
				
			}
		});
		
	}

}
