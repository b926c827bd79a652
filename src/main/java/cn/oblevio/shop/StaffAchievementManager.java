/*
 * Shows one staff member's earnings for a chosen month: a list header holds the month total, base
 * salary and three category tabs, and the rows below list that category's entries. onCreate reads
 * the requested category from the intent. init then builds the header and the current period, and
 * queryStaffDeduct fetches the month summary. Its callback fills the header and replays the
 * current category's do…Click method, which calls queryDeductInfo to load that category's rows.
 * currentYear, currentMonth and currentType are shared state that the date dialog, pull-to-refresh
 * and the tabs all read or reset. Tapping a row opens the detail screen for its order id.
 */
package cn.oblevio.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.AchievementFilterDialog;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 员工业绩主界面
 */
public class StaffAchievementManager extends BaseActivity implements View.OnClickListener {

	/**
	 * Injected by the framework annotation; init adds headView as its header, so the header
	 * widgets scroll with the rows.
	 */
	@InjectView(id = R.id.lv_item)
	XListView lvItem;
	// lv的头部
	private View headView;

	/**
	 * The header fields are found inside headView by initHead, not in the activity layout, so they
	 * are null until init has inflated the header.
	 */
	TextView tvYear;
	TextView tvMonth;
	TextView tvTotalMoney;
	TextView tvBaseSalary;
	TextView tvMenuDeduct;
	View lyMenuSale;
	TextView tvMenuSale;
	TextView tvMenuLabour;
	TextView tvDeductMoney;
	TextView tvSaleMoney;
	TextView tvSaleResult;
	TextView tvLabourMoney;
	TextView tvLabourResult;
	TextView tvEmpty;

	// 记录上次点击的按钮id
	private int lastButtonId;
	/**
	 * shopId and staffId are read once in init and sent with every request.
	 */
	private int shopId; // 店id
	private int staffId; // 员工id

	/**
	 * Period on screen, with a 1-based month (January is 1); set in init from Calendar and
	 * replaced by the date dialog.
	 */
	private int currentYear;
	private int currentMonth;
	// 员工基本资料
	private DeductBean deductBean;
	/**
	 * Last parsed row list; the adapter is handed this same list, so the two stay in step.
	 */
	private List<DeductDetailBean> detailBeanList;

	/**
	 * Created in init with a null list, so getCount returns 0 until the first detail response.
	 */
	private DeductAdapter adapter;

	// 记录当前标志
	private int currentType;

	/**
	 * Category asked for through the intent; init falls back to DEDUCT when it is null.
	 */
	private Type type;

	/**
	 * 跳转到该界面
	 */
	public static void startActivity(Context context, Type type) {
		// The key must match the one onCreate reads; Type is Serializable so it can travel as an
		// extra.
		Intent it = new Intent(context, StaffAchievementManager.class);
		it.putExtra("CURRENT_TYPE", type);
		context.startActivity(it);
	}

	@Override
	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		// This action bar layout supplies the ly_action_left view that addListener wires to
		// finish.
		setActionBarView(R.layout.staff_achievement_manager_actionbar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.staff_achievement_manager);
		// Null when the activity was started without the startActivity helper; init handles that
		// case.
		this.type = (Type) this.getIntent().getSerializableExtra("CURRENT_TYPE");

		// init must come first: addListener uses headView, and the query needs currentYear and
		// currentMonth.
		init();
		addListener();

		// First load; its callback also starts the row query for currentType.
		queryStaffDeduct(currentYear, currentMonth);
	}

	private void init() {
		shopId = UserDataUtils.getInstance().getShop_id();
		staffId = UserDataUtils.getInstance().getstaff_id();

		headView = getLayoutInflater().inflate(R.layout.staff_achievement_manager_head, null);
		initHead(headView);
		lvItem.addHeaderView(headView);
		// Only pull-to-refresh is enabled, because each category's rows arrive in a single
		// response.
		lvItem.setDivider(null);
		lvItem.setPullLoadEnable(false);
		lvItem.setPullRefreshEnable(true);
		adapter = new DeductAdapter(this, null);
		lvItem.setAdapter(adapter);

		Date date = new Date();
		// The year label gets the 年 suffix and the month label two digits, e.g. 03.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy年");
		tvYear.setText(sf.format(date));
		sf.applyPattern("MM");
		tvMonth.setText(sf.format(date));

		Calendar cl = Calendar.getInstance();
		currentYear = cl.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so adding 1 gives the 1..12 value that the queries format
		// with %02d.
		currentMonth = cl.get(Calendar.MONTH) + 1;

		// All category sections start hidden; the right one is shown once the summary arrives.
		hideAllHeadViews();
		if (type == null) {
			type = Type.DEDUCT;
		}
		// Maps DEDUCT, SALE and LABOUR to currentType 0, 1 and 2, the same codes sent as the type
		// parameter, and highlights the matching tab. lastButtonId is left at 0, so a first tap on
		// the highlighted tab is not treated as a repeat.
		switch (type) {
		case DEDUCT:
			currentType = 0;
			toggleButton(R.id.tv_menu_deduct);
			break;
		case SALE:
			currentType = 1;
			toggleButton(R.id.ly_menu_sale);
			break;
		case LABOUR:
			currentType = 2;
			toggleButton(R.id.tv_menu_labour);
			break;

		default:
			break;
		}
	}

	private void initHead(View view) {
		tvYear = (TextView) view.findViewById(R.id.tv_year);
		tvMonth = (TextView) view.findViewById(R.id.tv_month);
		tvTotalMoney = (TextView) view.findViewById(R.id.tv_total_money);
		tvBaseSalary = (TextView) view.findViewById(R.id.tv_base_salary);
		tvMenuDeduct = (TextView) view.findViewById(R.id.tv_menu_deduct);
		lyMenuSale = view.findViewById(R.id.ly_menu_sale);
		tvMenuSale = (TextView) view.findViewById(R.id.tv_menu_sale);
		tvMenuLabour = (TextView) view.findViewById(R.id.tv_menu_labour);
		tvDeductMoney = (TextView) view.findViewById(R.id.tv_deduct_money);
		tvSaleMoney = (TextView) view.findViewById(R.id.tv_sale_money);
		tvSaleResult = (TextView) view.findViewById(R.id.tv_sale_result);
		tvLabourMoney = (TextView) view.findViewById(R.id.tv_labour_money);
		tvLabourResult = (TextView) view.findViewById(R.id.tv_labour_result);
		tvEmpty = (TextView) view.findViewById(R.id.tv_empty);
	}

	private void addListener() {
		// All four header targets and the back button go through onClick.
		headView.findViewById(R.id.ly_date).setOnClickListener(this);
		headView.findViewById(R.id.tv_menu_deduct).setOnClickListener(this);
		headView.findViewById(R.id.ly_menu_sale).setOnClickListener(this);
		headView.findViewById(R.id.tv_menu_labour).setOnClickListener(this);
		findViewById(R.id.ly_action_left).setOnClickListener(this);
		lvItem.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh reloads the summary, and its callback reloads the rows as well.
				queryStaffDeduct(currentYear, currentMonth);
			}

			@Override
			public void onLoadMore() {
			}
		});
		lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 and 1 are treated as header rows, so list index i sits at position i
				// + 2; e.g. position 2 opens entry 0.
				if (position < 2) {
					// 当点击的是顶部的头视图或其他视图
					return;
				}
				List<DeductDetailBean> beanList = adapter.getBeanList();
				// The list is null while a category is turned off, so taps then do nothing.
				if (beanList != null) {
					DeductDetailBean detailBean = beanList.get(position - 2);
					doItemClick(deductBean, detailBean);
				}
			}
		});
	}

	private void hideAllHeadViews() {
		headView.findViewById(R.id.ly_deduct).setVisibility(View.GONE);
		headView.findViewById(R.id.ly_sale).setVisibility(View.GONE);
		headView.findViewById(R.id.ly_sale_empty).setVisibility(View.GONE);
		headView.findViewById(R.id.ly_labour).setVisibility(View.GONE);
		headView.findViewById(R.id.ly_labour_empty).setVisibility(View.GONE);
	}

	/**
	 * 网络请求,查询员工业绩
	 * 
	 * @param year
	 *            年
	 * @param month
	 *            月
	 */
	private void queryStaffDeduct(int year, int month) {
		// The month is zero-padded, so month 3 gives a string ending in -03.
		String dateTime = String.format("%d-%02d", year, month);
		String url = ConstUrl.get("/staff/money", ConstUrl.TYPE.SHOP_CLIENT);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", shopId);
		dhNet.addParam("staff_id", staffId);
		dhNet.addParam("date_time", dateTime);
		// The request runs behind a dialog; super.doInUI runs before the result is handled.
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONObject jo = response.jSONObj();
					// deductBean is replaced on every summary response; the show methods read it,
					// so they need at least one successful response first.
					deductBean = parseDeductBean(jo);
					bindData();
					// Replaying the current category keeps the header section and the rows on the
					// newly loaded month.
					switch (currentType) {
					case 0:
						doDeductClcik();
						break;
					case 1:
						doSaleClick();
						break;
					case 2:
						doLabourClick();
						break;
					}
				} else {
					// Only failure stops the refresh here; on success it is stopped by
					// queryDeductInfo's callback or by the branch of doSaleClick or doLabourClick
					// that handles a turned-off category.
					lvItem.stopRefresh();
				}
			}
		});
	}

	/**
	 * 网络请求,查询员工业绩详情
	 * 
	 * @param type
	 *            点击类型：基本业绩；销售业绩；劳动业绩
	 * @param year
	 *            年
	 * @param month
	 *            月
	 */

	private void queryDeductInfo(int type, int year, int month) {
		String dateTime = String.format("%d-%02d", year, month);
		String url = ConstUrl.get("/staff/deduct/info", ConstUrl.TYPE.SHOP_CLIENT);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("shop_id", shopId);
		dhNet.addParam("staff_id", staffId);
		dhNet.addParam("date_time", dateTime);
		// Category code: 0 base, 1 sale, 2 labour.
		dhNet.addParam("type", type);
		dhNet.doPostInDialog(new NetCallBack(this) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					JSONArray jsonArray = response.jSONArray();
					detailBeanList = parseDeductDetailBeanList(jsonArray);
					// A null array or an empty list both show the empty placeholder with a prompt
					// to start serving.
					if (detailBeanList == null || detailBeanList.size() == 0) {
						findViewById(R.id.ly_empty).setVisibility(View.VISIBLE);
						tvEmpty.setText("暂无数据，快去开始服务吧~");
					} else {
						findViewById(R.id.ly_empty).setVisibility(View.GONE);
					}
					// init always creates the adapter, so the else branch is the usual path.
					if (adapter == null) {
						adapter = new DeductAdapter(getApplicationContext(), detailBeanList);
						lvItem.setAdapter(adapter);
					} else {
						adapter.setBeanList(detailBeanList);
						adapter.notifyDataSetChanged();
					}
				}
				// Stops the refresh indicator on success and on failure alike.
				lvItem.stopRefresh();
			}
		});
	}

	/**
	 * 将数据模型上的数据显示到头部视图上
	 */
	private void bindData() {
		tvTotalMoney.setText(StringUtils.getBigAndSmallNumber(deductBean.monthMoney));
		// The float is turned into a string before toMoney formats it.
		tvBaseSalary.setText(StringUtils.toMoney("" + deductBean.baseSalary));
	}

	@Override
	public void onClick(View v) {
		// Only the three tabs can count as repeats, so tapping the active tab again does nothing.
		// The date and back targets always pass.
		if (!isRepeatClick(v.getId())) {
			switch (v.getId()) {
			case R.id.ly_date:
				showFilterDialog();
				break;
			case R.id.ly_action_left:
				finish();
				break;
			case R.id.tv_menu_deduct:
				toggleButton(v.getId());
				doDeductClcik();
				break;
			case R.id.ly_menu_sale:
				toggleButton(v.getId());
				doSaleClick();
				break;
			case R.id.tv_menu_labour:
				toggleButton(v.getId());
				doLabourClick();
				break;
			}
		}
	}

	/**
	 * 显示基本业绩
	 */
	private void showDeduct() {
		hideAllHeadViews();
		headView.findViewById(R.id.ly_deduct).setVisibility(View.VISIBLE);
		// Base earnings come from the summary alone; the rows come from queryDeductInfo.
		tvDeductMoney.setText(StringUtils.getBigAndSmallNumber(deductBean.baseDeduct));
	}

	/**
	 * 显示销售业绩
	 */
	private void showSale() {
		hideAllHeadViews();
		headView.findViewById(R.id.ly_sale).setVisibility(View.VISIBLE);
		tvSaleMoney.setText(StringUtils.getBigAndSmallNumber(deductBean.monthSellResults));
		// The ratio is a percentage: results of 2000 at ratio 5 give 2000 * 5 / 100 = 100.
		double money = deductBean.monthSellResults * deductBean.sellDeductRatio / 100f;
		String strMoney = StringUtils.toMoney("" + money);
		String strRadio = StringUtils.toMoney("" + deductBean.sellDeductRatio);
		// The deduct_result string takes the ratio and then the amount and is rendered as HTML.
		String str = String.format(getResources().getString(R.string.deduct_result), strRadio, strMoney);
		tvSaleResult.setText(Html.fromHtml(str));
	}

	/**
	 * 显示劳动业绩
	 */
	private void showLabour() {
		hideAllHeadViews();
		headView.findViewById(R.id.ly_labour).setVisibility(View.VISIBLE);
		tvLabourMoney.setText(StringUtils.getBigAndSmallNumber(deductBean.monthLabourResults));
		// Same percentage rule with the labour ratio, e.g. 800 at 10 gives 80.
		double money = deductBean.monthLabourResults * deductBean.deductRatio / 100f;
		String strMoney = StringUtils.toMoney("" + money);
		String strRadio = StringUtils.toMoney("" + deductBean.deductRatio);
		String str = String.format(getResources().getString(R.string.deduct_result), strRadio, strMoney);
		tvLabourResult.setText(Html.fromHtml(str));
	}

	/**
	 * 当点击基本业绩的按钮时执行
	 */
	private void doDeductClcik() {
		showDeduct();
		queryDeductInfo(0, currentYear, currentMonth);
		// Recording the category lets refresh and a month change reload this same tab.
		currentType = 0;
	}

	/**
	 * 当点击销售业绩的按钮时执行
	 */
	private void doSaleClick() {
		hideAllHeadViews();
		// The sale section is shown and queried only when Const.sell_deduct_flag is 2. Any other
		// value shows placeholders and clears the rows without a request.
		if (Const.sell_deduct_flag == 2) {
			showSale();
			queryDeductInfo(1, currentYear, currentMonth);
		} else {
			findViewById(R.id.ly_sale_empty).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_empty).setVisibility(View.VISIBLE);
			tvEmpty.setText("暂未开启销售业绩");
			// A null list makes getCount 0 and makes row taps return early.
			adapter.setBeanList(null);
			adapter.notifyDataSetChanged();
			lvItem.stopRefresh();
		}
		currentType = 1;
	}

	/**
	 * 当点击劳动业绩的按钮时执行
	 */
	private void doLabourClick() {
		hideAllHeadViews();
		int isSectionCut = Const.is_section_cut;
		// Labour data is shown only when Const.is_section_cut is 2; otherwise this mirrors the
		// sale branch that handles a turned-off category.
		if (isSectionCut == 2) {
			showLabour();
			queryDeductInfo(2, currentYear, currentMonth);
		} else {
			findViewById(R.id.ly_labour_empty).setVisibility(View.VISIBLE);
			findViewById(R.id.ly_empty).setVisibility(View.VISIBLE);
			tvEmpty.setText("暂未开启劳动业绩");
			adapter.setBeanList(null);
			adapter.notifyDataSetChanged();
			lvItem.stopRefresh();
		}
		currentType = 2;
	}

	/**
	 * 解析JSONObject为DeductBean对象
	 */
	private DeductBean parseDeductBean(JSONObject jo) {
		DeductBean bean = new DeductBean();
		bean.monthMoney = JSONUtil.getFloat(jo, "month_money");
		bean.baseDeduct = JSONUtil.getFloat(jo, "base_deduct");
		bean.monthLabourResults = JSONUtil.getFloat(jo, "month_labour_results");
		bean.monthSellResults = JSONUtil.getFloat(jo, "month_sell_results");
		bean.deductRatio = JSONUtil.getFloat(jo, "deduct_ratio");
		bean.sellDeductRatio = JSONUtil.getFloat(jo, "sell_deduct_ratio");
		bean.baseSalary = JSONUtil.getFloat(jo, "base_salary");
		return bean;
	}

	/**
	 * 解析JSONArray为List<DeductDetailBean>对象
	 */
	private List<DeductDetailBean> parseDeductDetailBeanList(JSONArray jsonArray) {
		// A null array yields a null list, which the caller treats as empty; otherwise the array
		// order is kept.
		List<DeductDetailBean> beanList = null;
		if (jsonArray == null) {
			beanList = null;
		} else {
			beanList = new ArrayList<DeductDetailBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
				DeductDetailBean tmpBean = parseDeductDetailBean(jo);
				beanList.add(tmpBean);
			}
		}
		return beanList;
	}

	/**
	 * 解析JSONObject为DeductDetailBean对象
	 */
	private DeductDetailBean parseDeductDetailBean(JSONObject jo) {
		DeductDetailBean bean = null;
		// A null element produces a null entry rather than being skipped.
		if (jo == null) {
			bean = null;
		} else {
			bean = new DeductDetailBean();
			bean.date = JSONUtil.getString(jo, "date");
			bean.itemName = JSONUtil.getString(jo, "item_name");
			bean.money = JSONUtil.getFloat(jo, "money");
			bean.orderId = JSONUtil.getInt(jo, "order_id");
		}

		return bean;
	}

	/**
	 * Resets all three tabs to the unselected look, then highlights one. The middle tab changes
	 * its background colour, while the outer tabs swap half-oval drawables.
	 */
	private void toggleButton(int id) {
		tvMenuDeduct.setBackgroundResource(R.drawable.staff_meilibao_half_oval_left_shape_normal);
		lyMenuSale.setBackgroundResource(R.color.color_white);
		tvMenuLabour.setBackgroundResource(R.drawable.staff_meilibao_half_oval_right_shape_normal);
		tvMenuDeduct.setTextColor(getResources().getColor(R.color.tclrTipRed1));
		tvMenuSale.setTextColor(getResources().getColor(R.color.tclrTipRed1));
		tvMenuLabour.setTextColor(getResources().getColor(R.color.tclrTipRed1));

		switch (id) {
		case R.id.tv_menu_deduct:
			tvMenuDeduct.setBackgroundResource(R.drawable.staff_meilibao_half_oval_left_shape_pressed);
			tvMenuDeduct.setTextColor(getResources().getColor(R.color.tclrW));
			break;
		case R.id.ly_menu_sale:
			lyMenuSale.setBackgroundResource(R.color.tclrTipRed1);
			tvMenuSale.setTextColor(getResources().getColor(R.color.tclrW));
			break;
		case R.id.tv_menu_labour:
			tvMenuLabour.setBackgroundResource(R.drawable.staff_meilibao_half_oval_right_shape_pressed);
			tvMenuLabour.setTextColor(getResources().getColor(R.color.tclrW));
			break;
		default:
			break;
		}
	}

	/**
	 * 筛选日期
	 */
	private void showFilterDialog() {
		// The dialog opens on the period currently shown.
		AchievementFilterDialog dialog = new AchievementFilterDialog(this, 3, currentYear,
				currentMonth);
		dialog.setOnDataSelectedListener(new AchievementFilterDialog.OnDateSelectedListener() {
			@Override
			public void onDateSelected(int year, int month) {
				// Updating the shared period makes later refreshes and tab switches use the picked
				// month.
				currentYear = year;
				currentMonth = month;
				tvYear.setText(currentYear + "年");
				tvMonth.setText(currentMonth + "");
				// Reloads the summary; its callback then reloads rows for currentType.
				queryStaffDeduct(currentYear, currentMonth);
			}
		});
		dialog.show();
	}

	/**
	 * 是否重复点击
	 */
	private boolean isRepeatClick(int id) {

		// Returns true only when the same tab id comes twice in a row, and records each tab id it
		// sees. For example, deduct, sale, sale gives false, false, true. Other ids return false
		// and leave lastButtonId alone.
		boolean flag = false;

		switch (id) {
		case R.id.tv_menu_deduct:
			if (lastButtonId == R.id.tv_menu_deduct) {
				flag = true;
			} else {
				flag = false;
			}
			lastButtonId = id;
			break;
		case R.id.ly_menu_sale:
			if (lastButtonId == R.id.ly_menu_sale) {
				flag = true;
			} else {
				flag = false;
			}
			lastButtonId = id;
			break;
		case R.id.tv_menu_labour:
			if (lastButtonId == R.id.tv_menu_labour) {
				flag = true;
			} else {
				flag = false;
			}
			lastButtonId = id;
			break;
		}

		return flag;
	}

	/**
	 * 查看业绩详情
	 * 
	 * @param bean
	 *            业绩的基本信息，在这里忽略
	 * @param detailBean
	 *            业绩的详情，存储order_id等
	 */
	private void doItemClick(DeductBean bean, DeductDetailBean detailBean) {

		// Only the row's order id is passed; the summary bean is not used.
		StaffCardStatDetail.startActivity(getBaseActivity(), detailBean.orderId);
	}

	/**
	 * 业绩类型：基本业绩；销售业绩；劳动业绩
	 */
	public enum Type implements Serializable {
		/**
		 * init maps these, in order, to currentType 0, 1 and 2.
		 */
		DEDUCT, SALE, LABOUR;
	}

	/**
	 * 员工月报表
	 */
	private class DeductBean {
		// 月收入
		public float monthMoney;
		// 基本业绩
		public float baseDeduct;
		// 劳动业绩总金额
		public float monthLabourResults;
		// 销售业绩总金额
		public float monthSellResults;
		// 指定的劳动提成比例
		public float deductRatio;
		// 指定的销售提成比例
		public float sellDeductRatio;
		// 基本工资
		public float baseSalary;
	}

	/**
	 * 每一项业绩的具体信息
	 */
	private class DeductDetailBean {
		// 日期
		public String date;
		// 服务项目的名称
		public String itemName;
		// 刷卡金额
		public float money;
		// 订单id，用来作为点击事件
		public int orderId;
	}

	/**
	 * 月报表上的adapter
	 */
	private class DeductAdapter extends BaseAdapter {

		/**
		 * Used to inflate the rows; init passes the activity itself.
		 */
		private Context context;
		private List<DeductDetailBean> beanList;

		public DeductAdapter(Context context, List<DeductDetailBean> beanList) {
			this.context = context;
			this.beanList = beanList;
		}

		@Override
		public int getCount() {
			// A null list means no rows rather than an error.
			return beanList == null ? 0 : beanList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns nothing; row taps read getBeanList instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.staff_achievement_manager_item_3, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Blanks the reused row before it is filled.
			holder.init();
			DeductDetailBean bean = beanList.get(position);
			String date = bean.date;
			// Shows the text after the last '-' followed by 日, so a date ending in -15 shows 15日.
			// With no '-', lastIndexOf gives -1 and the whole string is kept.
			holder.tvDate.setText(date.substring(date.lastIndexOf("-") + 1, date.length()) + "日");
			holder.tvContent.setText(bean.itemName);
			holder.tvPrice.setText(StringUtils.toMoney("" + bean.money));
			return convertView;
		}

		/**
		 * Does not notify the list itself; callers follow it with notifyDataSetChanged.
		 */
		public void setBeanList(List<DeductDetailBean> beanList) {
			this.beanList = beanList;
		}

		public List<DeductDetailBean> getBeanList() {
			return beanList;
		}

		/**
		 * 月报表每一项对应的viewholder
		 */
		class ViewHolder {
			/**
			 * The three row views are looked up once per inflated row and reused on recycling.
			 */
			TextView tvDate;
			TextView tvContent;
			TextView tvPrice;

			public ViewHolder(View view) {
				tvDate = (TextView) view.findViewById(R.id.tv_date);
				tvContent = (TextView) view.findViewById(R.id.tv_content);
				tvPrice = (TextView) view.findViewById(R.id.tv_price);
			}

			public void init() {
				tvDate.setText("");
				tvContent.setText("");
				tvPrice.setText("");
			}
		}
	}

}
