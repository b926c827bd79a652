/*
 * Shows one staff member's achievement for a chosen month: a header with trade total, base salary
 * and commission, sales and labour tabs above a paged detail list. onCreate runs init, which sets
 * the ids, the current year and month and the starting tab, then queryStaffDeduct loads the month
 * summary into deductBean. On success the current tab's handler draws its panel from deductBean
 * and restarts detailBeanList at page 1 through queryDeductInfo, which appends each page. Refresh
 * and a date from the filter dialog go back through queryStaffDeduct, load-more fetches only the
 * next page, and tapping a row opens that order's detail screen.
 */
package cn.oblevio.shop.activity.others;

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

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.StringUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.view.dialog.AchievementFilterDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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
 * 员工业绩管理
 */
public class StaffAchievementManager extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as the rows parameter and also used with currentPage and the server total to decide
     * whether another page exists.
     */
    private static final int PAGE_SIZE = 20; // 每页的条数

    @InjectView(id = R.id.lv_item)
    XListView lvItem;

    /**
     * These header widgets are looked up in initHead from headView, not from the activity layout,
     * so they stay null until init has inflated the header.
     */
    private TextView tvYear;
    private TextView tvMonth;
    private TextView tvTotalMoney; // 总交易金额
    private TextView tvBaseSalary; // 基本工资
    private TextView tvMenuDeduct; // 提成
    private View lyMenuSale; // 销售配色块
    private TextView tvMenuSale; // 销售
    private TextView tvMenuLabour; // 劳务
    private TextView tvDeductMoney; // 提成金额
    private TextView tvSaleMoney; // 销售金额
    private TextView tvSaleResult; // 销售业绩
    private TextView tvLabourMoney; // 劳务金额
    private TextView tvLabourResult; // 劳务业绩
    private TextView tvEmpty; // 空数据
    /**
     * Inflated once in init and added to the list; hideAllHeadViews and the panel and empty-view
     * lookups all search inside it.
     */
    private View headView;

    /**
     * Starts at 0 and is only updated by isRepeatClick for the three tab ids, so the date row and
     * back button never change it.
     */
    private int lastButtonId; // 要检测每个按钮是否重复点击

    private DeductAdapter adapter;
    /**
     * Month summary from the last successful queryStaffDeduct; the show methods read it, so it
     * must be set before any tab panel is drawn.
     */
    private DeductBean deductBean;
    /**
     * Detail rows of the current tab across all loaded pages; after the first detail response the
     * adapter holds this same list, so clearing it also empties the list on screen.
     */
    private List<DeductDetailBean> detailBeanList = new ArrayList<StaffAchievementManager.DeductDetailBean>();

    /**
     * 0, 1 and 2 match the Type values and the type code sent to queryDeductInfo; each do...Click
     * method sets it after starting its load.
     */
    private int currentType; // 当前选中的是哪项
    private int currentYear;
    private int currentMonth;
    /**
     * Reset to 1 by every tab handler and increased by one after each successful detail response,
     * so it always names the next page to request.
     */
    private int currentPage = 1; // 当前所在页数

    private int shopId;
    private int staffId;
    private Type type; // 上一个页面点击传递过来的标记

    /**
     * Passed through the intent as a serializable extra; a missing extra falls back to DEDUCT in
     * init.
     */
    public static enum Type implements Serializable {
        DEDUCT, SALE, LABOUR
    }

    /**
     * Opens this screen on the given tab; the extra key must match the one read in onCreate.
     */
    public static void startActivity(Context context, Type type) {
        Intent intent = new Intent(context, StaffAchievementManager.class);
        intent.putExtra("CURRENT_TYPE", type);
        context.startActivity(intent);
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);

        // The custom action bar layout is set here, ahead of the content view that onCreate sets.
        setActionBarView(R.layout.staff_achievement_manager_actionbar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.staff_achievement_manager);
        type = (Type) getIntent().getSerializableExtra("CURRENT_TYPE");
        // init must run before the first query because it sets currentYear and currentMonth; the
        // detail list is not requested here but by the tab handler once the summary arrives.
        init();
        addListener();
        queryStaffDeduct(currentYear, currentMonth);
    }

    /**
     * Prepares the list and its header, shows the current year and month, and highlights the tab
     * for the incoming type without loading any detail rows yet.
     */
    private void init() {
        shopId = UserDataUtils.getInstance().getShop_id();
        staffId = UserDataUtils.getInstance().getstaff_id();

        // 创建head
        headView = getLayoutInflater().inflate(R.layout.staff_achievement_manager_head, null);
        initHead(headView);
        // The header is added before setAdapter, the order ListView requires for header views.
        lvItem.addHeaderView(headView);
        lvItem.setDivider(null);
        // Load-more stays off until a detail response shows that more pages exist.
        lvItem.setPullLoadEnable(false);
        lvItem.setPullRefreshEnable(true);

        // Starts with no rows; getCount reports 0 for the null list until queryDeductInfo hands
        // over detailBeanList.
        adapter = new DeductAdapter(this, null);
        lvItem.setAdapter(adapter);

        Date date = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy年");
        tvYear.setText(sf.format(date));
        // The label uses the zero-padded month, so month 3 shows as "03", while currentMonth below
        // holds the plain number 3.
        sf.applyPattern("MM");
        tvMonth.setText(sf.format(date));
        Calendar cl = Calendar.getInstance();
        currentYear = cl.get(Calendar.YEAR);
        // Calendar months count from 0, so one is added to get 1 to 12 for the date_time
        // parameter.
        currentMonth = cl.get(Calendar.MONTH) + 1;

        hideAllHeadViews();

        // 对于上一个传递过来的type做判断，显示对应的面板
        if (type == null) {
            type = Type.DEDUCT;
        }
        // Only the tab highlight is set here; the matching panel appears when queryStaffDeduct
        // succeeds and runs the handler for currentType.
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

    /**
     * 初始化head
     * 
     * @param view
     *            待初始化的view容器
     */
    private void initHead(View view) {
        // Must run on the inflated headView before any method sets text or colours on these
        // widgets.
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

    /**
     * 添加监听
     */
    private void addListener() {
        // head监听
        headView.findViewById(R.id.ly_date).setOnClickListener(this);
        // The three tabs and the date row share onClick, which filters repeated tab taps through
        // isRepeatClick.
        headView.findViewById(R.id.tv_menu_deduct).setOnClickListener(this);
        headView.findViewById(R.id.ly_menu_sale).setOnClickListener(this);
        headView.findViewById(R.id.tv_menu_labour).setOnClickListener(this);
        // actionbar监听
        findViewById(R.id.ly_action_left).setOnClickListener(this);

        lvItem.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A refresh reloads the month summary, and its success handler restarts the
                // current tab's detail list at page 1.
                queryStaffDeduct(currentYear, currentMonth);
            }

            @Override
            public void onLoadMore() {
                // currentPage already points to the page after the last one loaded, so no
                // increment is needed here.
                queryDeductInfo(currentType, currentYear, currentMonth, currentPage);
            }
        });

        lvItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 are header rows, so detail row i sits at position i + 2; taps
                // on the headers are ignored.
                if (position >= 2) {
                    List<DeductDetailBean> beanList = adapter.getBeanList();
                    // The adapter's list is null until the first detail response, so taps before
                    // then do nothing.
                    if (beanList != null && beanList.size() != 0) {
                        DeductDetailBean detailBean = beanList.get(position - 2);
                        doItemClick(deductBean, detailBean);
                    }
                }
            }
        });
    }

    /**
     * 隐藏head里面的所有view
     */
    private void hideAllHeadViews() {
        // Hides the five tab panels so each show method can reveal just one; ly_empty is left as
        // it is and is handled by queryDeductInfo.
        headView.findViewById(R.id.ly_deduct).setVisibility(View.GONE);
        headView.findViewById(R.id.ly_sale).setVisibility(View.GONE);
        headView.findViewById(R.id.ly_sale_empty).setVisibility(View.GONE);
        headView.findViewById(R.id.ly_labour).setVisibility(View.GONE);
        headView.findViewById(R.id.ly_labour_empty).setVisibility(View.GONE);
    }

    /**
     * 根据年份、月份查询员工提成、基本工资
     * 
     * @param year
     *            年份
     * @param month
     *            月份
     */
    private void queryStaffDeduct(int year, int month) {
        // date_time is the year, a dash and a two-digit month, so month 3 is sent as "03" after
        // the year.
        String dateTime = String.format("%d-%02d", year, month);
        String url = ConstUrl.get("/staff/money", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("staff_id", staffId);
        dhNet.addParam("date_time", dateTime);
        dhNet.doPostInDialog(new NetCallBack(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONObject jo = response.jSONObj();
                    // Replaces the previous summary; every tab's panel is redrawn from this
                    // object.
                    deductBean = parseDeductBean(jo);

                    bindData();

                    // 根据当前选中项进行相应的交互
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
                        default:
                            break;
                        }
                } else {
                    // On failure no detail reload follows, so the refresh indicator is stopped
                    // here directly.
                    lvItem.stopRefresh();
                }
            }
        });
    }

    /**
     * Returns null for a null array, otherwise one entry per element in order; an element that
     * getJSONObjectAt yields as null becomes a null entry through parseDeductDetailBean.
     */
    private List<DeductDetailBean> parseDeductDetailBeanList(JSONArray jsonArray) {
        List<DeductDetailBean> beanList = null;
        if (jsonArray == null) {
            return null;
        } else {
            beanList = new ArrayList<StaffAchievementManager.DeductDetailBean>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jo = JSONUtil.getJSONObjectAt(jsonArray, i);
                DeductDetailBean tmpBean = parseDeductDetailBean(jo);
                beanList.add(tmpBean);
            }
        }

        return beanList;
    }

    /**
     * Copies the four fields of one detail row; orderId is what doItemClick passes to the order
     * detail screen.
     */
    private DeductDetailBean parseDeductDetailBean(JSONObject jo) {
        DeductDetailBean bean = null;
        if (jo == null) {
            return null;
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
     * 绑定员工业绩信息
     */
    private void bindData() {
        // Trade total is formatted by getBigAndSmallNumber, while base salary goes through toMoney
        // on its string form.
        tvTotalMoney.setText(StringUtils.getBigAndSmallNumber(deductBean.monthMoney));
        tvBaseSalary.setText(StringUtils.toMoney("" + deductBean.baseSalary));
    }

    /**
     * 查询员工提成明细
     * 
     * @param type
     *            明细类型, 0提成, 1销售, 2劳务
     * @param year
     *            年份
     * @param month
     *            月份
     * @param page
     *            分页
     */
    private void queryDeductInfo(int type, int year, int month, int page) {
        // The request uses the type argument, not currentType, so each tab handler passes its own
        // code and page explicitly.
        String dateTime = String.format("%d-%02d", year, month);
        String url = ConstUrl.get("/staff/deduct/info", 6);
        DhNet dhNet = getDhNet();
        dhNet.setUrl(url);
        dhNet.addParam("shop_id", shopId);
        dhNet.addParam("staff_id", staffId);
        dhNet.addParam("date_time", dateTime);
        dhNet.addParam("type", type);
        dhNet.addParam("rows", PAGE_SIZE);
        dhNet.addParam("page", page);
        dhNet.doPostInDialog(new NetCallBack(this) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    JSONArray jsonArray = response.jSONArray();
                    List<DeductDetailBean> parsedList = parseDeductDetailBeanList(jsonArray);
                    if (parsedList != null) {
                        // Pages are appended here; the list is only cleared by the tab handlers,
                        // which also reset currentPage to 1.
                        detailBeanList.addAll(parsedList);
                    }

                    // The empty hint appears only when no rows at all have been loaded for the
                    // tab, and load-more is switched off then.
                    if (detailBeanList == null || detailBeanList.size() == 0) {
                        headView.findViewById(R.id.ly_empty).setVisibility(View.VISIBLE);
                        tvEmpty.setText("暂无数据，快去开始服务吧~");
                        lvItem.setPullLoadEnable(false);
                    } else {
                        headView.findViewById(R.id.ly_empty).setVisibility(View.GONE);
                    }

                    if (adapter == null) {
                        adapter = new DeductAdapter(getApplicationContext(), detailBeanList);
                        lvItem.setAdapter(adapter);
                    } else {
                        // Giving the adapter detailBeanList itself keeps both sharing one list, so
                        // later appends and clears show after notifyDataSetChanged.
                        adapter.setBeanList(detailBeanList);
                        adapter.notifyDataSetChanged();
                    }

                    lvItem.stopRefresh();
                    lvItem.stopLoadMore();
                    // More pages exist while currentPage times PAGE_SIZE is below response.total:
                    // with a total of 45, pages 1 and 2 (20 and 40) keep load-more on and page 3
                    // (60) turns it off.
                    if (currentPage * StaffAchievementManager.PAGE_SIZE >= response.total) {
                        lvItem.setPullLoadEnable(false, "已经全部加载完毕");
                    } else {
                        lvItem.setPullLoadEnable(true);
                    }

                    // Increased only on success, so a failed load-more asks for the same page
                    // again.
                    currentPage++; // 加載完數據就進行分頁加一
                } else {
                    lvItem.stopRefresh();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A second tap on the tab already selected is ignored so its list is not reloaded; the
        // date row and back button always pass.
        if (!isRepeatClick(v.getId())) {
            switch (v.getId()) {
            case R.id.ly_date: // 日期筛选
                // A month picked there reloads the summary and then the current tab's details.
                showFilterDialog();
                break;
            case R.id.tv_menu_deduct: // 提成
                toggleButton(v.getId());
                doDeductClcik();
                break;
            case R.id.ly_menu_sale: // 销售
                toggleButton(v.getId());
                doSaleClick();
                break;
            case R.id.tv_menu_labour: // 劳务
                toggleButton(v.getId());
                doLabourClick();
                break;
            case R.id.ly_action_left: // 左上角返回
                finish();
                break;
            }
        }
    }

    /**
     * 显示提成面板相关
     */
    private void showDeduct() {
        // Commission panel: shows the base commission from deductBean.
        hideAllHeadViews();
        headView.findViewById(R.id.ly_deduct).setVisibility(View.VISIBLE);
        tvDeductMoney.setText(StringUtils.getBigAndSmallNumber(deductBean.baseDeduct));
    }

    /**
     * 显示销售面板
     */
    private void showSale() {

        hideAllHeadViews();

        headView.findViewById(R.id.ly_sale).setVisibility(View.VISIBLE);
        // The single-rate panel uses only the first entry of the sales result and sales ratio
        // lists.
        float results = deductBean.monthSellResults.get(0);
        float ratio = deductBean.sellDeductRatio.get(0);

        tvSaleMoney.setText(StringUtils.getBigAndSmallNumber(results));

        // The ratio is a percentage: results 2000 with ratio 5 give 2000 * 5 / 100 = 100.
        double money = results * ratio / 100f;
        String strMoney = StringUtils.toMoney("" + money);

        // deduct_result takes the ratio and the formatted money and is rendered as HTML.
        String str = String.format(getResources().getString(R.string.deduct_result), ratio, strMoney);
        tvSaleResult.setText(Html.fromHtml(str));
    }

    /**
     * 按不同档的比例显示销售业绩
     */
    private void showSale1() {
        // Tiered view: each sales result is paired with the ratio at the same index, so
        // sellDeductRatio needs at least as many entries as monthSellResults.
        hideAllHeadViews();

        double money = 0f;
        double result = 0f;
        String str = "";
        String s = getString(R.string.sale1String);
        String s1 = getString(R.string.sale1StringEnd);
        headView.findViewById(R.id.ly_sale).setVisibility(View.VISIBLE);
        for (int i = 0; i < deductBean.monthSellResults.size(); i++) {
            Float results = deductBean.monthSellResults.get(i);
            Float ratio = deductBean.sellDeductRatio.get(i);
            result += results;
            // Totals run over all tiers: 1000 at 3 and 2000 at 5 give result 3000 and money 30 +
            // 100 = 130.
            money += results * ratio / 100f;
            String strresults = StringUtils.toMoney("" + results);
            String format = String.format(s, strresults, ratio);
            str += format;
        }
        String strMoney = StringUtils.toMoney("" + money);
        s1 = String.format(s1, strMoney);
        if (str.length() > 0) {
            // With at least one tier, the last character of the joined tier text is dropped before
            // the closing text with the total money is added; with no tiers the result text stays
            // empty.
            str = str.substring(0, str.length() - 1);
            str += s1;
        }
        tvSaleResult.setText(Html.fromHtml(str));
        // The amount shown is the sum of all tiers, not the first entry as in showSale.
        tvSaleMoney.setText(StringUtils.getBigAndSmallNumber(result));
    }

    private void showLabour() {
        // Labour counterpart of showSale: the first labour result and the first deductRatio entry,
        // with money = result * ratio / 100.
        hideAllHeadViews();
        headView.findViewById(R.id.ly_labour).setVisibility(View.VISIBLE);
        float results = deductBean.monthLabourResults.get(0);
        float ratio = deductBean.deductRatio.get(0);

        tvLabourMoney.setText(StringUtils.getBigAndSmallNumber(results));

        double money = results * ratio / 100f;
        String strMoney = StringUtils.toMoney("" + money);

        String str = String.format(getResources().getString(R.string.deduct_result), ratio, strMoney);
        tvLabourResult.setText(Html.fromHtml(str));
    }

    /**
     * 当劳务按比例不同显示业绩
     */
    private void showLabour1() {
        // Same tier loop as showSale1, but over monthLabourResults with deductRatio at the same
        // index.
        hideAllHeadViews();
        headView.findViewById(R.id.ly_labour).setVisibility(View.VISIBLE);

        double money = 0f;
        double result = 0f;
        String str = "";
        String s = getString(R.string.sale1String);
        String s1 = getString(R.string.sale1StringEnd);
        for (int i = 0; i < deductBean.monthLabourResults.size(); i++) {
            Float results = deductBean.monthLabourResults.get(i);
            Float ratio = deductBean.deductRatio.get(i);
            result += results;
            money += results * ratio / 100f;
            String strresults = StringUtils.toMoney("" + results);
            String format = String.format(s, strresults, ratio);
            str += format;
        }
        String strMoney = StringUtils.toMoney("" + money);
        s1 = String.format(s1, strMoney);
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
            str += s1;
        }
        tvLabourResult.setText(Html.fromHtml(str));
        tvLabourMoney.setText(StringUtils.getBigAndSmallNumber(result));
    }

    /**
     * 提成
     */
    private void doDeductClcik() {
        // Panel first, then the list is emptied and the adapter notified at once so old rows
        // vanish before page 1 of type 0 arrives.
        showDeduct();
        detailBeanList.clear();
        adapter.notifyDataSetChanged();
        currentPage = 1;
        queryDeductInfo(0, currentYear, currentMonth, currentPage);
        currentType = 0;
    }

    /**
     * 销售
     */
    private void doSaleClick() {
        hideAllHeadViews();
        int sellDeductFlag = Const.sell_deduct_flag;
        // A flag of 3 selects the tiered sales view; 2 and any other value use the single-rate
        // view, and every branch reloads type 1 details from page 1.
        if (sellDeductFlag == 2) {
        	showSale();
            detailBeanList.clear();
            currentPage = 1;
            queryDeductInfo(1, currentYear, currentMonth, currentPage);
            adapter.notifyDataSetChanged();
        }else if (sellDeductFlag == 3) {       // 不同档不同比例
        	showSale1();
            detailBeanList.clear();
            currentPage = 1;
            queryDeductInfo(1, currentYear, currentMonth, currentPage);
            adapter.notifyDataSetChanged();
		}else{
			showSale();
			detailBeanList.clear();
			currentPage = 1;
			queryDeductInfo(1, currentYear, currentMonth, currentPage);
			adapter.notifyDataSetChanged();
		}
        currentType = 1;
    }

    /**
     * 劳务
     */
    private void doLabourClick() {
        hideAllHeadViews();
        int isSectionCut = Const.is_section_cut;
        // A value of 3 selects the tiered labour view; 2 and any other value use the single-rate
        // view, and every branch reloads type 2 details from page 1.
        if (isSectionCut == 2) {
            showLabour();
            detailBeanList.clear();
            currentPage = 1;
            queryDeductInfo(2, currentYear, currentMonth, currentPage);

        } else if (isSectionCut == 3) { // 业绩内部不同档费率不同
            showLabour1();
            detailBeanList.clear();
            currentPage = 1;
            queryDeductInfo(2, currentYear, currentMonth, currentPage);
        } else {
            showLabour();
            detailBeanList.clear();
            currentPage = 1;
            queryDeductInfo(2, currentYear, currentMonth, currentPage);
        }
        adapter.notifyDataSetChanged();

        currentType = 2;
    }

    /**
     * 将json对象转换成实体对象
     * 
     * @param jo
     *            待转换的json对象
     * @return 转换封装好的javabean
     */
    private DeductBean parseDeductBean(JSONObject jo) {
        // Scalars are read directly, while each of the four list fields is read as a string and
        // decoded by Gson into a List of Float.
        DeductBean bean = new DeductBean();
        bean.monthMoney = JSONUtil.getFloat(jo, "month_money");
        bean.baseDeduct = JSONUtil.getFloat(jo, "base_deduct");
        Gson gson = new Gson();
        // The labour and sales lists pair by index with deductRatio and sellDeductRatio in the
        // show methods.
        bean.monthLabourResults = gson.fromJson(JSONUtil.getString(jo, "month_labour_results_list"),
                new TypeToken<List<Float>>() {
                }.getType());
        bean.monthSellResults = gson.fromJson(JSONUtil.getString(jo, "month_sell_results_list"), new TypeToken<List<Float>>() {
        }.getType());
        bean.deductRatio = gson.fromJson(JSONUtil.getString(jo, "deduct_ratio_list"), new TypeToken<List<Float>>() {
        }.getType());
        bean.sellDeductRatio = gson.fromJson(JSONUtil.getString(jo, "sell_deduct_ratio_list"), new TypeToken<List<Float>>() {
        }.getType());
        bean.baseSalary = JSONUtil.getFloat(jo, "base_salary");
        return bean;
    }

    /**
     * Resets all three tabs to their normal look and then highlights the one with the given id;
     * any other id leaves all three normal.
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
        }
    }

    private void showFilterDialog() {
        AchievementFilterDialog dialog = new AchievementFilterDialog(this, 3, currentYear, currentMonth);
        dialog.setOnDataSelectedListener(new AchievementFilterDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(int year, int month) {
                // Both labels are rewritten here, with the month shown without zero padding,
                // unlike the two-digit text set in init.
                currentYear = year;
                currentMonth = month;
                tvYear.setText(currentYear + "年");
                tvMonth.setText("" + currentMonth);
                queryStaffDeduct(currentYear, currentMonth);
            }
        });
        dialog.show();
    }

    /**
     * Returns true only when a tab id equals the last tab tapped, then remembers it; other ids
     * return false. lastButtonId starts at 0 and init does not set it, so the first tap on the tab
     * highlighted at startup still counts as new and reloads it.
     */
    private boolean isRepeatClick(int id) {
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
     * 列表的item被点击
     * 
     * @param bean
     *            提成信息
     * @param detailBean
     *            提成明细
     */
    private void doItemClick(DeductBean bean, DeductDetailBean detailBean) {
        // Only the row's order id is passed on to the next screen.
        StaffCardStatDetail.startActivity(getBaseActivity(), detailBean.orderId);
    }

    /**
     * Lists detail rows from beanList, which after the first detail response is the activity's
     * detailBeanList.
     */
    private class DeductAdapter extends BaseAdapter {

        private Context context;
        private List<DeductDetailBean> beanList;

        public DeductAdapter(Context context, List<DeductDetailBean> beanList) {
            super();
            this.context = context;
            this.beanList = beanList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which covers the time before any detail response.
            return (beanList == null) ? 0 : beanList.size();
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
            ViewHolder holder = null;
            // Rows are inflated once and reused through the ViewHolder stored in the tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.staff_achievement_manager_item_3, null);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Clearing the texts first keeps a reused row from showing values of its previous
            // item.
            holder.init();
            DeductDetailBean bean = beanList.get(position);
            String date = bean.date;
            // Only the part after the last "-" is shown as the day, so a date ending in "-07"
            // shows "07日".
            holder.tvDate.setText(date.substring(date.lastIndexOf("-") + 1, date.length()) + "日");
            holder.tvContent.setText(bean.itemName);
            holder.tvPrice.setText(StringUtils.toMoney("" + bean.money));
            return view;
        }

        class ViewHolder {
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

        /**
         * Stores the reference, not a copy, so the adapter follows later changes to the same list.
         */
        public void setBeanList(List<DeductDetailBean> beanList) {
            this.beanList = beanList;
        }

        public List<DeductDetailBean> getBeanList() {
            return beanList;
        }
    }

    /**
     * Month summary filled by parseDeductBean; the result and ratio lists are read pairwise by
     * index.
     */
    private class DeductBean {
        public float monthMoney; // 交易金额
        public List<Float> monthLabourResults; // 劳务业绩列表
        public List<Float> monthSellResults; // 销售业绩列表
        public List<Float> deductRatio; // 劳务业绩提成比例列表
        public List<Float> sellDeductRatio; // 销售业绩提成比例列表
        public float baseDeduct; // 基本提成
        public float baseSalary; // 基本工资
    }

    /**
     * One detail row as built by parseDeductDetailBean.
     */
    private class DeductDetailBean {
        public String date;
        public String itemName;
        public float money;
        public int orderId;
    }
}
