/*
 * Shows one staff member's orders at one shop as a paged list that can be filtered and searched.
 * The intent supplies the shop and staff ids. bindListItem builds a header of status tabs and
 * points the JSON adapter at the order search endpoint. Each tab, the more-status popup and the
 * search box rewrite the adapter's request parameters and then call refresh. Each row's JSON
 * becomes a StaffMainRecordBean through parseJson, is cached in beanMap by main order id and is
 * drawn by StaffRecordAdapter. A static field exposes the live activity between onCreate and
 * onDestroy.
 */
package cn.oblevio.shop;

import cn.oblevio.shop.activity.others.StaffPlan;

import cn.oblevio.shop.activity.others.JsonListActivity;
import cn.oblevio.shop.activity.others.StaffCardStatDetail;
import cn.oblevio.shop.activity.others.StaffRecordFilterPopWindow;
import cn.oblevio.shop.activity.others.StaffRecordAdd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.oblevio.shop.adapter.FieldMap;
import cn.oblevio.shop.adapter.JsonAdapter;
import cn.oblevio.shop.adapter.StaffRecordAdapter;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.entity.StaffMainRecordBean;
import cn.oblevio.shop.entity.StaffRecordBean;
import cn.oblevio.shop.utils.EncodingConvertUtils;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 员工记录列表页面
 */
public class StaffRecordList2 extends JsonListActivity implements View.OnClickListener {

	public static final String SHOP_ID = "SHOP_ID";
	public static final String STAFF_ID = "STAFF_ID";

	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is alive.
	 */
	private static StaffRecordList2 instance;
	private int shopId;
	private int staffId;
	private StaffRecordAdapter recordAdapter;
	/**
	 * Cache of parsed rows keyed by main_order_id. refresh replaces it, so beans built under an
	 * earlier filter are never reused.
	 */
	private Map<String, StaffMainRecordBean> beanMap;
	/**
	 * Header view inflated in bindListItem. It holds the status tabs, their divider lines, the
	 * banner and the empty-data layout.
	 */
	private View head;
	private TextView tvAll, tvWaitPay, tvOrdering, tvDoing, tvWaitComment,
	tvAfterSale, tvNotPay, tvHadPay;
	private View lyMoreStatus;
	private EditText editSearch;

	/**
	 * Returns the activity recorded in instance, or null after onDestroy or before the first
	 * onCreate.
	 */
	public static StaffRecordList2 getInstance2() {
		return instance;
	}

	/**
	 * Both ids travel as int extras. onCreate reads them back with a default of 0 when they are
	 * absent.
	 */
	public static void startActivity(Context context, int shopId, int staffId) {
		Intent in = new Intent(context, StaffRecordList2.class);
		in.putExtra(SHOP_ID, shopId);
		in.putExtra(STAFF_ID, staffId);
		context.startActivity(in);
	}

	protected void beforeOnCreate(Bundle savedInstanceState) {
		super.beforeOnCreate(savedInstanceState);
		setActionBarView(R.layout.search_actionbar);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// The ids are read before super.onCreate. bindListItem reads shopId and staffId and sets
		// head, and it has to run before addListener, which dereferences head.
		instance = this;
		shopId = getIntent().getIntExtra(SHOP_ID, 0);
		staffId = getIntent().getIntExtra(STAFF_ID, 0);
		super.onCreate(savedInstanceState);
		setTitle("全部记录");
		setContentView(0);
		// recordAdapter is used only to bind row views and to supply the refresh callback. The
		// list data itself comes from the inherited JSON adapter.
		recordAdapter = new StaffRecordAdapter(getActivity(), listView);
		addListener();
		beanMap = new HashMap<String, StaffMainRecordBean>();

		// 去掉搜索结果为空的样式（默认隐藏）
		head.findViewById(R.id.ly_dataempty).setVisibility(View.GONE);
	}

	/**
	 * Wires the action bar buttons, the delayed search, the row-adapter refresh hook and the
	 * empty-result check. It depends on head and adapter already existing.
	 */
	public void addListener() {
		findViewById(R.id.iv_actionbar_search).setOnClickListener(this);
		findViewById(R.id.iv_actionbar_add).setOnClickListener(this);
		findViewById(R.id.tv_actionbar_cancel).setOnClickListener(this);
		findViewById(R.id.ly_act_left).setOnClickListener(this);
		editSearch = (EditText) findViewById(R.id.ed_search);
		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// App.dealSearch receives a 1000 ms delay with the current text. The callback puts
				// search_key on top of whatever filter parameters are active, clears the rows and
				// loads the first page.
				App.dealSearch(new App.searchDelayCallBack(s.toString()) {

					@Override
					public void callback(String strsearch) {
						adapter.addparam("search_key", strsearch);
						adapter.clear();
						adapter.first();
					}
				}, 1000);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Lets StaffRecordAdapter trigger a full reload of this list through refresh.
		recordAdapter.setOnRefreshListener(new StaffRecordAdapter.OnRefreshListener() {

			@Override
			public void onRefresh() {
				StaffRecordList2.this.refresh();
			}
		});

		// 根据结果判断数据是否为空，提示数据为空
		adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			@Override
			public void callBack(Response response) {
				// Failed responses leave the empty-data layout as it was. On success, a total of 0
				// shows a toast and the empty layout, and any other total hides it.
				if (response.isSuccess()) {
					if (response.total == 0) {
						Toast.makeText(getActivity(), "没有数据",
								Toast.LENGTH_SHORT).show();
						head.findViewById(R.id.ly_dataempty).setVisibility(
								View.VISIBLE);
					} else {
						head.findViewById(R.id.ly_dataempty).setVisibility(
								View.GONE);
					}
				}
			}
		});

		// The banner uses the same click handler as the tabs, which opens the topic post.
		head.findViewById(R.id.ly_banner).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Each status tab follows the same order. showBottomLine marks the tab. resetAdapter
		// clears the previous tab's filter. Then the tab's own parameters are added, and refresh
		// reloads the list.
		switch (v.getId()) {
		case R.id.ly_act_left:
			finish();
			break;
		// Switches the action bar back from the search view to the normal view. The search text
		// and any search_key already sent are left as they are.
		case R.id.tv_actionbar_cancel:
			// 取消搜索
			findViewById(R.id.ly_actionbar_view_search).setVisibility(View.GONE);
			findViewById(R.id.ly_actionbar_view_normal).setVisibility(
					View.VISIBLE);
			break;
		case R.id.iv_actionbar_search:
			// 搜索
			findViewById(R.id.ly_actionbar_view_search).setVisibility(
					View.VISIBLE);
			findViewById(R.id.ly_actionbar_view_normal).setVisibility(View.GONE);
			break;
		case R.id.iv_actionbar_add: // +
			// 创建订单
			Intent intent = new Intent(getApplicationContext(), StaffRecordAdd.class);
			intent.putExtra(SHOP_ID, shopId);
			startActivity(intent);
			break;

		case R.id.rl_plan:
			// 提成规则
			showPlan();
			break;
		case R.id.tv_all:
			// 全部
			showBottomLine(R.id.view_divider_all);
			resetAdapter();
			refresh();
			break;
		case R.id.tv_not_pay:
			// 未付款
			showBottomLine(R.id.view_divider_not_pay);
			resetAdapter();
			adapter.addparam("main_status", 0);
			refresh();
			break;
		case R.id.tv_had_pay:
			// 已付款
			showBottomLine(R.id.view_divider_had_pay);
			resetAdapter();
			adapter.addparam("main_status", 1);
			refresh();
			break;
		case R.id.tv_wait_pay:
			// 待付款
			showBottomLine(R.id.view_divider_wait_pay);
			resetAdapter();
			adapter.addparam("pay_way", 1);
			adapter.addparam("pay_status", -1);
			refresh();
			break;
		case R.id.tv_ordering:
			// 待约顾客
			showBottomLine(R.id.view_divider_ordering);
			resetAdapter();
			adapter.addparam("status", 4);
			refresh();
			break;
		case R.id.tv_doing:
			// 服务中
			showBottomLine(R.id.view_divider_doing);
			resetAdapter();
			adapter.addparam("status", 0);
			refresh();
			break;
		case R.id.tv_wait_comment:
			// 待点评
			showBottomLine(R.id.view_divider_wait_comment);
			// The banner is shown after showBottomLine, because showBottomLine hides the banner
			// each time it runs.
			head.findViewById(R.id.ly_banner).setVisibility(View.VISIBLE);
			resetAdapter();
			adapter.addparam("status", 1);// 已完成
			adapter.addparam("comment_flag", 0);// 未点评
			refresh();
			break;
		case R.id.tv_after_sale:
			// 售后
			showBottomLine(R.id.view_divider_after_sale);
			resetAdapter();
			adapter.addparam("status", 9);// 售后状态
			refresh();
			break;
		case R.id.ly_more_status:
			// 更多状态
			moreStatus();
			break;
		case R.id.ly_banner:
			// 查看顶部主题帖
			showTopic();
			break;
		default:
			break;
		}
	}

	/**
	 * 重置adapter（保留基本参数）
	 */
	public void resetAdapter() {
		// Every parameter is dropped and only shop_id and staff_id are put back. A search_key
		// added by the text watcher is therefore not carried into the new filter.
		adapter.cleanParams();
		adapter.addparam("shop_id", shopId);
		adapter.addparam("staff_id", staffId);

		// 去掉搜索结果为空的样式（默认隐藏）
		head.findViewById(R.id.ly_dataempty).setVisibility(View.GONE);
	}

	/**
	 * Replacing beanMap first matters. parseJson returns a cached bean unchanged, so stale rows
	 * with the same main_order_id would otherwise be shown again. Paging is re-enabled before the
	 * reload.
	 */
	public void refresh() {
		beanMap = new HashMap<String, StaffMainRecordBean>();
		adapter.clear();
		listView.setPullLoadEnable(true, "正在加载");
		adapter.refreshDialog();
	}

	/**
	 * Hides all eight tab dividers and then shows only the one passed in. It also hides the
	 * banner. Nothing happens while head is still null.
	 */
	public void showBottomLine(int resource_id) {
		if (head != null) {
			head.findViewById(R.id.view_divider_all).setVisibility(View.INVISIBLE);
			head.findViewById(R.id.view_divider_wait_pay).setVisibility(
					View.INVISIBLE);
			head.findViewById(R.id.view_divider_ordering).setVisibility(
					View.INVISIBLE);
			head.findViewById(R.id.view_divider_doing).setVisibility(
					View.INVISIBLE);
			head.findViewById(R.id.view_divider_wait_comment).setVisibility(
					View.INVISIBLE);
			head.findViewById(R.id.view_divider_after_sale).setVisibility(
					View.INVISIBLE);

			head.findViewById(R.id.view_divider_not_pay).setVisibility(
					View.INVISIBLE);
			head.findViewById(R.id.view_divider_had_pay).setVisibility(
					View.INVISIBLE);

			head.findViewById(resource_id).setVisibility(View.VISIBLE);
			head.findViewById(R.id.ly_banner).setVisibility(View.GONE);
		}
	}

	@Override
	protected void bindListItem(final JsonAdapter adapter, XListView listView) {
		// The header must be added to the list before rows bind, because the row binder writes the
		// banner text into head.
		super.bindListItem(adapter, listView);
		head = getLayoutInflater().inflate(R.layout.usr_staff_record_head_2,
				null);
		initHead(head);
		listView.addHeaderView(head);

		adapter.seturl(ConstUrl.get("/main/order/search/list",
				ConstUrl.TYPE.SHOP_CLIENT));
		// user_id is a field not declared in this class. It is assigned here from the stored user
		// data.
		user_id = UserDataUtils.getInstance().getUser_id();
		adapter.addparam("shop_id", shopId);
		adapter.addparam("staff_id", staffId);

		adapter.setmResource(R.layout.usr_staff_home_record_litem_3);
		// The custom_name field is only the hook. The fix method below draws the whole row itself
		// and returns the value unchanged.
		adapter.addField(new FieldMap("custom_name", R.id.tv_customer_name) {
			@Override
			public Object fix(View iteamV, final Integer position, Object o,
					Object jobl) {
				final JSONObject jo = (JSONObject) jobl;
				// The banner text is rewritten on every row bind with the adapter's current count,
				// so it follows the number of rows loaded so far.
				String str = String.format(getResources().getString(R.string.banner), adapter.getCount());
				((TextView) head.findViewById(R.id.tv_banner)).setText(str);

				String mainOrderId = JSONUtil.getString(jo, "main_order_id");
				// The first bind of a main order parses it. Later binds of the same id, such as
				// when a view is recycled while scrolling, reuse the cached bean.
				StaffMainRecordBean bean = beanMap.get(mainOrderId);
				bean = parseJson(jo, bean, false);
				beanMap.put(mainOrderId, bean);

				StaffRecordAdapter.ViewHolderMain holder = recordAdapter
						.getViewHolderMain(iteamV);
				recordAdapter.bindMainOrderDataToView(holder, bean);
				final StaffMainRecordBean finalBean = bean;
				iteamV.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// A complex_flag of 0 opens the detail of the first order in the record
						// list. Any other value opens the compound order screen for the main order
						// id.
						if(finalBean.getComplexFlag() == 0){
							int orderId = finalBean.getRecordBeanList().get(0).getOrderId();
							StaffCardStatDetail.startActivity(getBaseActivity(), orderId);
						}else{
							// 复合订单
							CompoundOrderDetail1.startActivity(getActivity(), shopId, finalBean.getMainOrderId(),0);
						}
					}
				});
				return o;
			}
		});
	}

	// 解析json，返回bean；已有bean时直接返回
	public static StaffMainRecordBean parseJson(JSONObject jo,
			StaffMainRecordBean bean, boolean isStaffOrder) {

		// A null jo gives null. A non-null bean is returned untouched, without reading jo or
		// isStaffOrder. Otherwise a new bean is filled from jo.
		StaffMainRecordBean bean1;
		if (jo == null) {
			bean1 = null;
		} else if (bean != null) {
			bean1 = bean;
		} else {
			bean1 = new StaffMainRecordBean();

			bean1.setCustomName(JSONUtil.getString(jo, "custom_name"));
			bean1.setMainOrderStatus(JSONUtil.getInt(jo, "main_order_status"));
			bean1.setMainOrderId(JSONUtil.getString(jo, "main_order_id"));
			bean1.setCreateTime(JSONUtil.getString(jo, "create_time"));
			bean1.setComplexFlag(JSONUtil.getInt(jo, "complex_flag"));
			bean1.setEndTime(JSONUtil.getString(jo, "end_time"));

			bean1.setCardCost(JSONUtil.getFloat(jo, "card_cost"));
			bean1.setMoneyCost(JSONUtil.getFloat(jo, "money_cost"));
			bean1.setPwdFlag(JSONUtil.getInt(jo, "pwd_flag"));
			bean1.setOrderList(JSONUtil.getString(jo, "order_list"));

			// order_list arrives as a string that holds a JSON array. For example, two objects in
			// it produce a record list of two StaffRecordBean entries, in array order.
			if (bean1.getOrderList() != null) {
				try {
					JSONArray jsonArray = new JSONArray(bean1.getOrderList());
					if (jsonArray != null) {
						List<StaffRecordBean> beanList = new ArrayList<StaffRecordBean>();
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject joTmp = JSONUtil.getJSONObjectAt(
									jsonArray, i);
							StaffRecordBean beanTmp = parseJson(joTmp,isStaffOrder);
							beanList.add(beanTmp);
						}
						bean1.setRecordBeanList(beanList);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bean1;
	}

	/**
	 * Builds one order record from one element of order_list. It returns null when the element is
	 * null.
	 */
	private static StaffRecordBean parseJson(JSONObject jo, boolean isStaffOrder) {

		StaffRecordBean bean;
		if (jo == null) {
			bean = null;
		} else {
			bean = new StaffRecordBean();
			bean.setCustomName(JSONUtil.getString(jo, "custom_name"));
			bean.setOrderStatus(JSONUtil.getInt(jo, "order_status"));
			bean.setTime(JSONUtil.getString(jo, "time"));
			bean.setNowTime(JSONUtil.getString(jo, "now_time"));
			bean.setDayForWeek(JSONUtil.getInt(jo, "day_for_week"));
			bean.setOrderId(JSONUtil.getInt(jo, "order_id"));
			bean.setOrderNum(JSONUtil.getString(jo, "order_num"));
			bean.setOrderNote(JSONUtil.getString(jo, "order_note"));
			bean.setOrderWay(JSONUtil.getInt(jo, "order_way"));
			bean.setPayFlag(JSONUtil.getInt(jo, "pay_flag"));
			bean.setOrderType(JSONUtil.getInt(jo, "order_type"));
			bean.setOrderFromFlag(JSONUtil.getInt(jo, "order_from_flag"));
			// The flag value comes from the flag key for staff orders and from the comment_stauts
			// key otherwise.
			if (isStaffOrder) {
				bean.setFlag(JSONUtil.getInt(jo, "flag"));
			} else {
				bean.setFlag(JSONUtil.getInt(jo, "comment_stauts"));
			}
			bean.setCommentReward(JSONUtil.getFloat(jo, "comment_reward"));
			bean.setItemCount(JSONUtil.getInt(jo, "item_count"));
			bean.setPrice(JSONUtil.getFloat(jo, "price"));
			bean.setImgUrl(JSONUtil.getString(jo, "img_url"));
			bean.setItemName(EncodingConvertUtils.getInstance().convert(
					JSONUtil.getString(jo, "item_name")));

			bean.setOrderPayStatus(JSONUtil.getInt(jo, "order_pay_status"));
			bean.setOrderAccesstoken(JSONUtil.getString(jo, "order_accesstoken"));
			bean.setSmsFlag(JSONUtil.getInt(jo, "sms_flag"));
			bean.setPwdFlag(JSONUtil.getInt(jo, "pwd_flag"));
			bean.setItemFlag(JSONUtil.getInt(jo, "item_flag"));

			bean.setIsSectionCut(JSONUtil.getInt(jo, "is_section_cut"));
			bean.setCardCut(JSONUtil.getFloat(jo, "card_cut"));
			bean.setProduceCut(JSONUtil.getFloat(jo, "produce_cut"));
			bean.setMassageHumanCost(JSONUtil.getFloat(jo, "massage_human_cost"));
			bean.setOrderResults(JSONUtil.getFloat(jo, "order_results"));
			bean.setOrderScore(JSONUtil.getInt(jo, "order_score"));
			bean.setSalePrice(JSONUtil.getFloat(jo, "sale_price"));
			bean.setReward(JSONUtil.getFloat(jo, "reward"));
			bean.setCustomId(JSONUtil.getInt(jo, "custom_id"));

			// The raw staff_list string is kept on the bean, and it is also parsed below into
			// arrays.
			bean.setStaffList(JSONUtil.getString(jo, "staff_list"));
			bean.setBossCount(JSONUtil.getInt(jo, "boss_count"));
			bean.setBossMoney(JSONUtil.getFloat(jo, "boss_money"));
			bean.setBossReward(JSONUtil.getFloat(jo, "boss_reward"));
			bean.setBossEachReward(JSONUtil.getFloat(jo, "boss_each_reward"));
			bean.setIfReward(JSONUtil.getInt(jo, "if_reward"));

			String staffListStr = JSONUtil.getString(jo, "staff_list");

			if (staffListStr != null) {
				try {
					JSONArray staffJsonArray = new JSONArray(staffListStr);
					// staffNames and staffIds are parallel arrays: index j of each comes from the
					// same staff object. An empty array leaves both unset.
					if (staffJsonArray != null && staffJsonArray.length() > 0) {
						String[] staffNames = new String[staffJsonArray.length()];
						int[] staffIds = new int[staffJsonArray.length()];
						for (int j = 0; j < staffJsonArray.length(); j++) {
							JSONObject joTmp = JSONUtil.getJSONObjectAt(
									staffJsonArray, j);
							staffNames[j] = JSONUtil.getString(joTmp, "name");
							staffIds[j] = JSONUtil.getInt(joTmp, "id");
						}
						bean.setStaffNames(staffNames);
						bean.setStaffIds(staffIds);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return bean;
	}

	/**
	 * Caches the tab views from the header and routes every tab, the more-status layout and the
	 * plan row to onClick.
	 */
	private void initHead(View view) {
		tvAll = (TextView) view.findViewById(R.id.tv_all);
		tvWaitPay = (TextView) view.findViewById(R.id.tv_wait_pay);
		tvOrdering = (TextView) view.findViewById(R.id.tv_ordering);
		tvDoing = (TextView) view.findViewById(R.id.tv_doing);
		tvWaitComment = (TextView) view.findViewById(R.id.tv_wait_comment);
		tvAfterSale = (TextView) view.findViewById(R.id.tv_after_sale);
		lyMoreStatus = view.findViewById(R.id.ly_more_status);
		tvNotPay = (TextView) view.findViewById(R.id.tv_not_pay);
		tvHadPay = (TextView) view.findViewById(R.id.tv_had_pay);

		tvAll.setOnClickListener(this);
		tvWaitPay.setOnClickListener(this);
		tvOrdering.setOnClickListener(this);
		tvDoing.setOnClickListener(this);
		tvWaitComment.setOnClickListener(this);
		tvAfterSale.setOnClickListener(this);
		lyMoreStatus.setOnClickListener(this);

		tvNotPay.setOnClickListener(this);
		tvHadPay.setOnClickListener(this);

		view.findViewById(R.id.rl_plan).setOnClickListener(this);
	}

	// 更多状态
	private void moreStatus() {
		// The popup's callback runs the same reset, apply and refresh steps as a tab, and a null
		// options object is ignored. The popup is anchored under the more-status layout.
		StaffRecordFilterPopWindow popWindow = new StaffRecordFilterPopWindow(
				this);
		popWindow
		.setOnCallbackListener(new StaffRecordFilterPopWindow.CallBackListener() {
			@Override
			public void onCallBack(StaffRecordFilterPopWindow.OptionsBean optionsBean) {

				if (optionsBean != null) {
					resetAdapter();
					setAdapterByOptionsBean(optionsBean);
					refresh();
				}
			}
		});

		popWindow.showAsDropDown(head.findViewById(R.id.ly_more_status));
	}

	/**
	 * Adds one request parameter for each option equal to 1. Several options write the same key
	 * (status, type, pay_way). The checks run in this order, so a later option's addparam call
	 * comes after an earlier one's.
	 */
	private void setAdapterByOptionsBean(StaffRecordFilterPopWindow.OptionsBean bean) {
		if (bean.ordering == 1) {// 预约
			adapter.addparam("status", 4);
		}
		if (bean.doing == 1) {// 服务中
			adapter.addparam("status", 0);
		}
		if (bean.complete == 1) {// 完成
			adapter.addparam("status", 1);
		}
		if (bean.cancel == 1) {// 取消
			adapter.addparam("status", 3);
		}
		if (bean.payMoneyBefore == 1) {// 预约未消费（已付款）
			adapter.addparam("status", 2);
		}

		if (bean.openCard == 1) {// 开卡
			adapter.addparam("type", 3);
		}
		if (bean.useCard == 1) {// 使用卡
			adapter.addparam("order_way", -1);
		}
		if (bean.firstConsume == 1) {// 首次消费
			adapter.addparam("type", 0);
		}
		if (bean.recharge == 1) {// 充值
			adapter.addparam("type", 5);
		}

		if (bean.singleCustomer == 1) {// 单个顾客
			adapter.addparam("custom_flag", 1);
		}
		if (bean.oblevioMoney == 1) {// 平台币
			adapter.addparam("is_oblevio_coin", 1);
		}

		if (bean.onlinePay == 1) {// 线上支付
			adapter.addparam("pay_way", 1);
		}
		if (bean.offlinePay == 1) {// 线下支付
			adapter.addparam("pay_way", 0);
		}
	}

	@Override
	protected void onDestroy() {
		// instance is cleared first, so getInstance2 stops returning this activity. The row
		// adapter's time refresh thread is stopped after the superclass teardown.
		instance = null;
		super.onDestroy();
		recordAdapter.stopTimeRefreshThread();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded every time the activity returns to the foreground, including the
		// first start.
		refresh();
	}

	/**
	 * 显示提成规则
	 */
	private void showPlan(){
		// Posts user_id and shop_id. On success it opens the plan page with the plan_url taken
		// from the response.
		String url = ConstUrl.get("/staff/get/information",ConstUrl.TYPE.SHOP_CLIENT);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.addParam("user_id", UserDataUtils.getInstance().getUser_id());
		dhNet.addParam("shop_id", shopId);
		dhNet.doPostInDialog(new NetCallBack(getActivity()){

			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if(response.isSuccess()){
					String url = JSONUtil.getString(response.jSONObj(),"plan_url");
					StaffPlan.startActivity(StaffRecordList2.this.getActivity(), url);
				}
			}
		});
	}

	/**
	 * 显示推荐主题帖（顶部栏）
	 */
	private void showTopic(){
		// Posts no extra parameters. On success it opens the post whose id is in the response.
		String url = ConstUrl.get("/shop/get/topic", ConstUrl.TYPE.SHOP_CLIENT);
		DhNet dhNet = getDhNet();
		dhNet.setUrl(url);
		dhNet.doPostInDialog(new NetCallBack(getActivity()) {
			@Override
			public void doInUI(Response response, Integer transfer) {
				super.doInUI(response, transfer);
				if (response.isSuccess()) {
					int id = JSONUtil.getInt(response.jSONObj(), "id");
					PostDetail.startActivity(StaffRecordList2.this.getBaseActivity(), id);
				}
			}
		});
	}
}
