/*
 * Shows one customer's consumption figures for one shop, loaded by two POST requests. onCreate
 * reads the shop and customer ids from the intent, wires the five period buttons, then sends the
 * info request with period 0 and the stat request. Each response is parsed into a private bean and
 * written into TextViews. A period button restyles the buttons so only the tapped one is pink,
 * then re-requests only the info figures. The stat figures, arrival dates and project ranking load
 * once, and the ranking rows go into rankList, which the adapter shows in a NoScrollListView
 * inside the ScrollView.
 */
package cn.oblevio.shop.activity.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.adapter.card.StaffCusConsumeRankAdapter;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.view.common.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffCustomerConsumeDetail extends BaseActivity 
		implements View.OnClickListener{
	
	/**
	 * Read from the intent in onCreate with 0 as the default when the extra is missing, and sent
	 * as custom_id with both requests.
	 */
	private int customerId ;
	private int shopId;
	
	/**
	 * Replaced by every info response, so it always holds the figures for the most recently
	 * requested period.
	 */
	private ConsumptionInfoBean infoBean ;
	private ConsumptionStatBean statBean ;
	/**
	 * One of the five period buttons; resetAllDataChooseButton keeps exactly one of them pink and
	 * the rest grey.
	 */
	@InjectView(id = R.id.tv_time_all)
	TextView tvTimeAll ;
	@InjectView(id = R.id.tv_time_on_year)
	TextView tvOneYear ;
	@InjectView(id = R.id.tv_time_half_year)
	TextView tvHalfYear ;
	@InjectView(id = R.id.tv_time_three_month)
	TextView tvThreeMonth ;
	@InjectView(id = R.id.tv_time_one_month)
	TextView tvOneMonth ;
	@InjectView(id = R.id.tv_first_time)
	TextView tvFirstTime ;
	@InjectView(id = R.id.tv_last_time)
	TextView tvLastTime ;
	/**
	 * Made visible when the stat response carries no project rows, hidden (INVISIBLE) otherwise.
	 */
	@InjectView(id = R.id.ly_consume_top_empty)
	View lyConsumeTopEmpty;
	
	private ScrollView svLayout;
	private NoScrollListView lvRank;
	/**
	 * The adapter is built on this same list instance, so rows must be added to it in place and
	 * followed by notifyDataSetChanged.
	 */
	private List<ConsumptionItemBean> rankList = new ArrayList<ConsumptionItemBean>();
	private StaffCusConsumeRankAdapter mAdapter ;

	/**
	 * The CUSTOMER_ID and SHOP_ID keys written here are the ones onCreate reads back.
	 */
	public static void startActivity(Context context, int shopId, int customerId) {
		Intent intent = new Intent(context, StaffCustomerConsumeDetail.class) ;
		intent.putExtra("CUSTOMER_ID", customerId) ;
		intent.putExtra("SHOP_ID", shopId) ;
		context.startActivity(intent) ;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init(), which looks up views with findViewById.
		setContentView(R.layout.staff_customer_consume_detail) ;
		customerId = getIntent().getIntExtra("CUSTOMER_ID", 0) ;
		shopId = getIntent().getIntExtra("SHOP_ID", 0) ;
		init() ;
		addListener() ;
		// Period 0 matches the all-time button that init() styles as selected, so the first
		// figures agree with the highlighted button.
		queryCustomCosumptionInfo( 0 ) ;
		queryCustomCosumptionStat() ;
	}
	
	private void init() {
		// Only the all-time button gets the selected style here; the other four keep whatever the
		// layout gives them until the first tap resets them grey.
		tvTimeAll.setBackgroundResource(R.drawable.round_rectange_pink_shape_2) ;
		tvTimeAll.setTextColor(getResources().getColor(R.color.c_FF5EBD)) ;
		
		svLayout = (ScrollView) findViewById(R.id.sv_layout) ;
		
		lvRank = (NoScrollListView) findViewById(R.id.lv_rank) ;
		mAdapter = new StaffCusConsumeRankAdapter(rankList, this) ;
		lvRank.setAdapter(mAdapter) ;
	}
	
	private void addListener() {
		tvTimeAll.setOnClickListener(this);
		tvOneYear.setOnClickListener(this);
		tvHalfYear.setOnClickListener(this);
		tvThreeMonth.setOnClickListener(this);
		tvOneMonth.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		// Each branch restyles first and then requests with that button's value (all 0, one year
		// 12, half year 6, three months 3, one month 1); the stat request is never repeated.
		switch(v.getId()){
		case R.id.tv_time_all :
			resetAllDataChooseButton(v.getId()) ;
			queryCustomCosumptionInfo( 0 ) ;
			break ;
		case R.id.tv_time_on_year :
			resetAllDataChooseButton(v.getId()) ;
			queryCustomCosumptionInfo( 12 ) ;
			break ;
		case R.id.tv_time_half_year :
			resetAllDataChooseButton(v.getId()) ;
			queryCustomCosumptionInfo( 6 ) ;
			break ;
		case R.id.tv_time_three_month :
			resetAllDataChooseButton(v.getId()) ;
			queryCustomCosumptionInfo( 3 ) ;
			break ;
		case R.id.tv_time_one_month :
			resetAllDataChooseButton(v.getId()) ;
			queryCustomCosumptionInfo( 1 ) ;
			break ;
		}
	}

	/**
	 * 切换全部、一年、半年的按钮
	 * @param id
	 */
	private void resetAllDataChooseButton( final int id ) {
		// Greys all five, then marks the tapped id. The id must belong to a TextView because the
		// cast below assumes it.
		tvTimeAll.setBackgroundResource(R.drawable.round_rectange_gray_shape) ;
		tvOneYear.setBackgroundResource(R.drawable.round_rectange_gray_shape) ;
		tvHalfYear.setBackgroundResource(R.drawable.round_rectange_gray_shape) ;
		tvThreeMonth.setBackgroundResource(R.drawable.round_rectange_gray_shape) ;
		tvOneMonth.setBackgroundResource(R.drawable.round_rectange_gray_shape) ;
		tvTimeAll.setTextColor(getResources().getColor(R.color.c_text_gray)) ;
		tvOneYear.setTextColor(getResources().getColor(R.color.c_text_gray)) ;
		tvHalfYear.setTextColor(getResources().getColor(R.color.c_text_gray)) ;
		tvThreeMonth.setTextColor(getResources().getColor(R.color.c_text_gray)) ;
		tvOneMonth.setTextColor(getResources().getColor(R.color.c_text_gray)) ;
		findViewById(id).setBackgroundResource(R.drawable.round_rectange_pink_shape_2);
		((TextView)findViewById(id)).setTextColor(getResources().getColor(R.color.c_FF5EBD));
	}
	
	/**
	 * 获取顾客消费详情
	 */
	private void queryCustomCosumptionInfo( int day ) {
		// The period value goes out as the day parameter. On success the response's JSON object is
		// parsed and displayed; a failed response is left without handling here.
		String url = ConstUrl.get("/custom/consumption/info", 6) ;
		DhNet dhNet = getDhNet() ;
		dhNet.setUrl(url) ;
		dhNet.addParam("shop_id", shopId) ;
		dhNet.addParam("custom_id", customerId) ;
		dhNet.addParam("day", day);
		dhNet.doPostInDialog(new NetCallBack(getActivity()){

			@Override
			public void doInUI(Response response, Integer transfer) {
				if( response.isSuccess() ) {
					JSONObject jo = response.jSONObj() ;
					infoBean = parseConsumptionInfoBean( jo ) ;
					// The parser returns null only when the response carried no JSON object, so
					// this toast covers an empty body, not missing keys.
					if( infoBean == null ) {
						BaseActivity.toast("顾客消费详情失败，请检查网络") ;
						return;
					}
					showConsumptionInfo(infoBean) ;
				}
			} 
		}) ;
	}
	
	/**
	 * 获取顾客消费统计
	 */
	private void queryCustomCosumptionStat() {
		// Sent once from onCreate; unlike the info request it has no period parameter.
		String url = ConstUrl.get("/custom/consumption/stat", 6) ;
		DhNet dhNet = getDhNet() ;
		dhNet.setUrl(url) ;
		dhNet.addParam("shop_id", shopId) ;
		dhNet.addParam("custom_id", customerId) ;
		dhNet.doPostInDialog(new NetCallBack(getActivity()){

			@Override
			public void doInUI(Response response, Integer transfer) {
				if( response.isSuccess() ) {
					JSONObject jo = response.jSONObj() ;
					statBean = parseConsumptionStatBean( jo ) ;
					if( statBean == null ) {
						BaseActivity.toast("获取顾客消费统计失败，请检查网络") ;
						return;
					}
					// The title is set from custom_name; with a null name String.format writes the
					// word null into it.
					StaffCustomerConsumeDetail.this.setTitle(String.format("%s的消费统计", statBean.customName)) ;
					// A null or empty date shows placeholder text in grey instead of the date; the
					// same rule applies to the first-arrival date below.
					if( statBean.lastArriveDate == null || statBean.lastArriveDate.length() == 0) {
						tvLastTime.setText("TA未曾来过") ;
						tvLastTime.setTextColor(getResources().getColor(R.color.c_text_gray));
					} else {
						tvLastTime.setText(statBean.lastArriveDate) ;
					}
					if( statBean.firstArriveDate == null || statBean.firstArriveDate.length() == 0 ) {
						tvFirstTime.setText("但店里依然有TA的传说") ;
						tvFirstTime.setTextColor(getResources().getColor(R.color.c_text_gray));
					} else {
						tvFirstTime.setText(statBean.firstArriveDate) ;
					}
					showConsumptionStat(statBean) ;
					// Gets null when project_info was missing or empty, which shows the empty
					// layout.
					showConsumptionTop(statBean.projectInfoList ) ;
				}
			} 
		}) ;
	}
	
	/**
	 * 更新顾客消费详情信息
	 * @param bean
	 */
	private void showConsumptionInfo( ConsumptionInfoBean bean ) {
		// The caller already rejects null, so this guard only matters for other callers. Money
		// values are turned into strings, passed through StringUtils.toMoney and suffixed with the
		// yuan unit, and counts get their unit suffix; appointNum and noAppointNum fill one
		// combined line.
		if( bean != null ){
			((TextView)findViewById(R.id.tv_total_consume)).setText(StringUtils.toMoney("" + bean.customTotalMoney) + "元");
			((TextView)findViewById(R.id.tv_debt_money)).setText(StringUtils.toMoney("" + bean.debtMoney) + "元");
			((TextView)findViewById(R.id.tv_arrive_time)).setText(bean.comeTimes + "次");
			((TextView)findViewById(R.id.tv_order_num)).setText(bean.orderNum + "个");
			((TextView)findViewById(R.id.tv_order_count)).setText(String.format("指定消费%d次，非指定消费%d次", bean.appointNum, bean.noAppointNum));
		} 
	}
	
	/**
	 * 更新顾客消费统计
	 * @param bean
	 */
	private void showConsumptionStat( ConsumptionStatBean bean ) {
		// Same conversion as showConsumptionInfo: floats go through StringUtils.toMoney with a
		// yuan suffix, ints go into String.format patterns with their units.
		if( bean != null ) {
			((TextView)findViewById(R.id.tv_moeny_open_card)).setText(StringUtils.toMoney("" + bean.openCardConsumption) + "元");
			((TextView)findViewById(R.id.tv_money_open_card_count)).setText(String.format("(%d张)", bean.openCardCount));
			((TextView)findViewById(R.id.tv_money_recharge)).setText(StringUtils.toMoney("" + bean.rechargeConsumption) + "元");
			((TextView)findViewById(R.id.tv_money_card_cost)).setText(StringUtils.toMoney("" + bean.storedCardConsumption) + "元");
			((TextView)findViewById(R.id.tv_money_card_count)).setText(String.format("%d次", bean.cardConsumeNum));
			((TextView)findViewById(R.id.tv_moeny_order_remain_num)).setText(String.format("(剩余%d次)", bean.cardRestNum));
			((TextView)findViewById(R.id.tv_identity_card_count)).setText(String.format("%d次", bean.identityCardUseTimes));
		}
	}
	
	/**
	 * 更新顾客消费排行
	 */
	private void showConsumptionTop( List<ConsumptionItemBean> beanList ) {
		// Rows are appended to whatever rankList already holds, not swapped in. Stat is requested
		// only once in onCreate, so the list starts empty.
		if( beanList == null || beanList.size() == 0) {
			lyConsumeTopEmpty.setVisibility(View.VISIBLE);
		} else {
			lyConsumeTopEmpty.setVisibility(View.INVISIBLE);
			rankList.addAll(beanList) ;
			mAdapter.notifyDataSetChanged() ;
			// Scrolls the outer ScrollView back to the top after the list grows.
			svLayout.smoothScrollTo(0,0);
		}
	}
	
	
	/**
	 * 解析消费详情
	 * @param jo
	 * @return
	 */
	private ConsumptionInfoBean parseConsumptionInfoBean ( JSONObject jo ) {
		// Null only for a missing object; each field is read individually by key, so the result of
		// a missing key depends on JSONUtil.
		if( jo == null ) return null ;
		ConsumptionInfoBean bean = new ConsumptionInfoBean() ;
		bean.customTotalMoney = JSONUtil.getFloat(jo, "custom_total_money") ;
		bean.comeTimes = JSONUtil.getInt(jo, "come_times") ;
		bean.debtMoney = JSONUtil.getFloat(jo, "debt_money") ;
		bean.orderNum = JSONUtil.getInt(jo, "order_num") ;
		bean.noAppointNum = JSONUtil.getInt(jo, "no_appoint_num") ;
		bean.appointNum = JSONUtil.getInt(jo, "appoint_num") ;
		return bean;
	}
	
	/**
	 * 解析消费统计
	 * @param jo
	 * @return
	 */
	private ConsumptionStatBean parseConsumptionStatBean( JSONObject jo ) {
		if( jo == null ) return null ;
		ConsumptionStatBean bean = new ConsumptionStatBean() ;
		bean.customName = JSONUtil.getString(jo, "custom_name") ;
		bean.firstArriveDate = JSONUtil.getString(jo, "first_arrive_date") ;
		bean.lastArriveDate = JSONUtil.getString(jo, "last_arrive_date") ;
		bean.openCardConsumption = JSONUtil.getFloat(jo, "open_card_consumption") ;
		bean.openCardCount = JSONUtil.getInt(jo, "open_card_count") ;
		bean.rechargeConsumption = JSONUtil.getFloat(jo, "recharge_consumption") ;
		bean.storedCardConsumption = JSONUtil.getFloat(jo, "stored_card_consumption") ;
		bean.cardConsumeNum = JSONUtil.getInt(jo, "card_consume_num") ;
		bean.cardRestNum = JSONUtil.getInt(jo, "card_rest_num") ;
		bean.identityCardUseTimes = JSONUtil.getInt(jo, "identity_card_use_times") ;
		// Each project_info element becomes one row in server order. A missing or empty array
		// leaves projectInfoList null rather than an empty list, and showConsumptionTop treats
		// both the same.
		JSONArray jsonArray = JSONUtil.getJSONArray(jo, "project_info") ;
		if(jsonArray != null && jsonArray.length() != 0) {
			List<ConsumptionItemBean> beanList = new ArrayList<StaffCustomerConsumeDetail.ConsumptionItemBean>() ;
			for( int i = 0; i < jsonArray.length(); i++) {
				JSONObject joTmp = JSONUtil.getJSONObjectAt(jsonArray, i) ;
				ConsumptionItemBean itemBean = new ConsumptionItemBean() ;
				itemBean.projectName = JSONUtil.getString(joTmp, "project_name") ;
				itemBean.projectNum = JSONUtil.getInt(joTmp, "project_num") ;
				beanList.add(itemBean) ;
			}
			bean.projectInfoList = beanList ;
		} else {
			bean.projectInfoList = null ;
		}
		return bean ;
	}

	
	/**
	 * 消费实体
	 */
	public class ConsumptionItemBean{
		public String projectName ;
		public int projectNum ;
		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}
		public int getProjectNum() {
			return projectNum;
		}
		public void setProjectNum(int projectNum) {
			this.projectNum = projectNum;
		}
		public String getProjectName() {
			return projectName;
		}
		
	}
	
	
	/**
	 * Fields are filled one-to-one from the stat response keys in parseConsumptionStatBean;
	 * projectInfoList is null when there are no rows.
	 */
	private class ConsumptionStatBean {
		public String customName ;
		public String firstArriveDate ;//	是 	string 	第一次到店时间
		public String lastArriveDate ;//	是 	string 	上次到店时间
		public float openCardConsumption ;//	是 	float 	开卡消费
		public int openCardCount ;//	是 	int 	开卡次数
		public float rechargeConsumption ;//	是 	float 	充值消费
		public float storedCardConsumption ;//	是 	float 	储值消费
		public int cardConsumeNum ;//	是 	int 	计次卡消费
		public int cardRestNum ;//	是 	int 	计次卡剩余次数
		public int identityCardUseTimes ;//	是 	int 	身份证消费次数
		public List<ConsumptionItemBean> projectInfoList ;
	}
	
	/**
	 * Filled from the info response; appointNum and noAppointNum feed the combined counts line in
	 * showConsumptionInfo.
	 */
	private class ConsumptionInfoBean{
		public float customTotalMoney ; //	是 	float 	用户消费总金额
		public int comeTimes;// 	是 	int 	到店次数
		public float debtMoney;// 	是 	float 	欠款金额
		public int orderNum ;
		public int noAppointNum ;
		public int appointNum ;
	}
}
