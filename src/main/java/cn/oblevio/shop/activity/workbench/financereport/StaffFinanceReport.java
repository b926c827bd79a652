/*
 * Shows a shop's monthly finance report on one screen with three tabs, income, card cost and
 * expenses, all built from one JSON response. onCreate sets the month to the current one and calls
 * refleshView, which posts that month to the finance info endpoint, caches the reply in jotmpnow
 * and passes it to initContentView. initContentView binds the header totals and selects the tab
 * given by the launch position. toggleButton restyles the tab strip and calls initIncome,
 * initCardCost or initOutGo, which inflate a layout into the content frame, copy their figures
 * from jotmpnow into fields and let setData turn those fields into pie slices. The income tab adds
 * a two-page pager whose line chart asks a second endpoint for daily revenue, which
 * generateDataLine turns into points, and picking another month in the date dialog repeats the
 * whole cycle.
 */
package cn.oblevio.shop.activity.workbench.financereport;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;
import cn.oblevio.shop.constant.Const;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.network.callback.NetCallBack;
import cn.oblevio.shop.utils.NumberUtil;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.RiseNumberTextView;
import cn.oblevio.shop.view.ScrollViewContainer;
import cn.oblevio.shop.view.dialog.AchievementFilterDialog;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.viewpagerindicator.LinePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the tab strip and for the detail rows each tab inflates; onClick
 * sends every handled id either to a detail screen or back to toggleButton.
 */
public class StaffFinanceReport extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key for the tab to open first; onCreate reads it with a default of 0, so a
     * launch without it shows the income tab.
     */
    private static final String POSITION = "POSITION";
    private static final int FROM_TYPE_INCOME = 1;
    private static final int FROM_TYPE_OUTPUT = 2;
    /**
     * Selectors passed to setData that decide which fields become pie slices and which colour list
     * is used.
     */
    private static final int FROM_TYPE_CARDCOST = 3;

    /**
     * Tab index from the launch intent: 0 income, 1 card cost, 2 expenses; initContentView selects
     * no tab for any other value, and tab clicks never change it.
     */
    private int position;
    /**
     * Monthly totals from the info response; they divide the income and expense percentages, and a
     * value at or below zero switches those tabs to their empty layout.
     */
    private float total_income;
    private float total_expend;

    /**
     * Read once in onCreate from shared preferences under "TENANTID"; 0 hides the distribution row
     * and drops its pie slice on the expenses tab.
     */
    private int tenant_id;
    /**
     * Holds the data last set by initLineChartView; initIncomeLineChart keeps its data in a local
     * instead.
     */
    private LineData lineChartData;
    /**
     * Set from the clock in initContentView; thisMonth is the raw Calendar.MONTH value, which
     * counts from 0, and alertDateSel uses both only when year or month is 0.
     */
    private int thisYear;
    /**
     * The reported month, with month counting from 1; set from the clock in onCreate, replaced by
     * the date dialog, and read by every request and by generateDataLine.
     */
    private int year;
    private int month;
    private int thisMonth;
    /**
     * The "year-month" string sent with the info request and handed to every detail screen opened
     * from onClick.
     */
    private String thisDateStr;
    /**
     * Income figures, read in initIncome and used by setData, the percentage texts and onClick.
     */
    private float recharge_income;
    private float open_card_income;
    private float product_income;
    private float single_income;
    private float extra_charge_income;
    /**
     * Read from key "sms_fee"; it gets a row and a percentage but no pie slice.
     */
    private float info_sms;
    /**
     * Card counts read in initIncome and forwarded only to the open-card detail screen.
     */
    private int ci_card_num;
    private Integer chu_card_num;
    private int identity_card_num;
    /**
     * Expense figures, assigned inside the text bindings of initOutGo, so they hold values only
     * once the expenses tab has been built.
     */
    private float salary_expend;
    private float base_expend;
    private float stock_expend;
    private float agent_expend;
    private float else_expend;
    /**
     * Card cost figures read in initCardCost; several are boxed, so setData and onClick unbox them
     * and depend on initCardCost having filled them first.
     */
    private Float card_cost_total;
    private Float card_cost_chu;
    private Integer ci_card_left;
    private Float card_cost_ci;
    private Integer ci_used_num;
    private float chu_card_left;
    @InjectView(id = R.id.tv_income)
    TextView tvIncome;
    @InjectView(id = R.id.ly_card_cost)
    View lyCardCost;
    @InjectView(id = R.id.tv_card_cost)
    TextView tvCardCost;
    @InjectView(id = R.id.tv_output)
    TextView tvOutPut;
    /**
     * Body of the last successful info response; every tab builder reads its figures from it, and
     * those builders run only after refleshView's callback has set it, because the tab listeners
     * are attached in initContentView.
     */
    private JSONObject jotmpnow;

    /**
     * Opens the report on the income tab, since no position extra is added.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, StaffFinanceReport.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the report on the given tab index; see the position field for the meaning of each
     * value.
     */
    public static void startActivity(Activity baseActivity, int position) {
        Intent intent = new Intent(baseActivity, StaffFinanceReport.class);
        intent.putExtra(POSITION, position);
        baseActivity.startActivity(intent);
    }

    /**
     * Refreshed from UserDataUtils before each request and sent as request parameters.
     */
    private String user_id;
    private int shop_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only the tab index is taken from the intent; it is used later, when the info response
        // arrives.
        if (getIntent() != null) {
            position = getIntent().getIntExtra(POSITION, 0);
        }
        super.onCreate(savedInstanceState);
        setTitle("财务报表");
        setContentView(R.layout.staff_finance_reportbak);
        Calendar nowCal = Calendar.getInstance();
        year = nowCal.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to keep month in the 1 to 12 range the
        // request date and generateDataLine expect.
        month = nowCal.get(Calendar.MONTH) + 1;
        tenant_id = new SharePreferencesUtils(getActivity()).getInt("TENANTID");
        // Starts the first load; nothing in the content frame is built until this request
        // succeeds.
        refleshView(year, month);
    }

    /**
     * Fetches the monthly summary for the given year and month, with the parameters from
     * UserDataUtils.getPar plus user, shop, tenant and the date string. thisDateStr is set before
     * the request is sent, so it changes even when the reply fails.
     */
    private void refleshView(int year, int month) {
        DhNet dhNet = getDhNet();
        dhNet.setUrl(ConstUrl.get("/finance/info", 6));
        Map<String, Object> par = UserDataUtils.getPar();
        user_id = UserDataUtils.getInstance().getUser_id();
        shop_id = UserDataUtils.getInstance().getShop_id();
        par.put("user_id", user_id);
        par.put("shop_id", shop_id);
        thisDateStr = year + "-" + Utils.addPreSero(month);
        par.put("date", thisDateStr);
        par.put("tenant_id", tenant_id);
        dhNet.setParams(par);
        // Only a successful response replaces jotmpnow and rebuilds the header and the selected
        // tab; otherwise the screen keeps the figures it had.
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    jotmpnow = response.jSONObj();
                    total_expend = JSONUtil.getFloat(jotmpnow, "card_cost_total");//总支出
                    total_income = JSONUtil.getFloat(jotmpnow, "total_income");//总收入
                    // initContentView reads both totals again from the same object before building
                    // the tab.
                    initContentView(jotmpnow);
                }
            }
        });
    }

    /**
     * Binds the header for the loaded month and selects a tab again. It runs after every
     * successful load, so the tab chosen by position is rebuilt, not the last one clicked.
     */
    private void initContentView(JSONObject jotmpnow) {
        findViewById(R.id.tv_income).setOnClickListener(this);
        findViewById(R.id.ly_card_cost).setOnClickListener(this);
        findViewById(R.id.tv_output).setOnClickListener(this);
        bv(findViewById(R.id.tv_year), year + "年");
        bv(findViewById(R.id.tv_month), Utils.addPreSero(month));

        total_expend = JSONUtil.getFloat(jotmpnow, "total_expend");//总支出
        total_income = JSONUtil.getFloat(jotmpnow, "total_income");//总收入
        // Each total is passed to Utils.bindAniTextView as the string Float.toString gives,
        // together with the left and right number views.
        Utils.bindAniTextView((RiseNumberTextView) findViewById(R.id.rt_moninput_l), (RiseNumberTextView) findViewById(R.id.rt_moninput_r), Float.toString(total_income));
        Utils.bindAniTextView((RiseNumberTextView) findViewById(R.id.rt_monout_l), (RiseNumberTextView) findViewById(R.id.rt_monout_r), Float.toString(total_expend));
        Calendar calendar = Calendar.getInstance();
        thisYear = calendar.get(Calendar.YEAR);
        thisMonth = calendar.get(Calendar.MONTH);
        findViewById(R.id.ly_datesel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDateSel();
            }
        });
        LinearLayout ly_vcontent = (LinearLayout) findViewById(R.id.ly_vcontent);
        int height = getScreenHeight(this);
        // The content column is fixed to the height from getScreenHeight; FrameLayout params are
        // used, so its parent must be a FrameLayout for the layout to accept them.
        FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        ly_vcontent.setLayoutParams(parm);
        // toggleButton builds the content, so with a position outside 0 to 2 the content frame is
        // left as it was.
        if (position == 0) {
            toggleButton(R.id.tv_income);
        } else if (position == 1) {
            toggleButton(R.id.ly_card_cost);
        } else if (position == 2) {
            toggleButton(R.id.tv_output);
        }
    }

    /**
     * Opens the month picker at the current selection; a pick stores the new year and month and
     * reloads everything through refleshView.
     */
    private void alertDateSel() {
        if (year == 0) {
            year = thisYear;
        }
        if (month == 0) {
            month = thisMonth;
        }
        AchievementFilterDialog dialog = new AchievementFilterDialog(this, 3, year, month);
        dialog.setOnDataSelectedListener(new AchievementFilterDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month) {
                StaffFinanceReport.this.year = year;
                StaffFinanceReport.this.month = month;
                if (thisYear == year && thisMonth == month) {
                }
                refleshView(year, month);
            }
        });
        dialog.show();
    }

    private void initLineChart() {

        initLineChartView();
    }

    /**
     * Sets up the chart with id linechart in the activity layout as a static chart, with no touch,
     * drag or zoom, the x axis at the bottom and no right axis, then asks for daily revenue of the
     * selected month. The reply goes through generateDataLine into lineChartData; if that throws,
     * the error is printed and setData is skipped.
     */
    private void initLineChartView() {
        LineChart chart = (LineChart) this.findViewById(R.id.linechart);
        chart.setNoDataTextDescription("");
        chart.setNoDataText("");
        chart.setDescription("");
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(Color.WHITE);
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);

        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);/// 是否显示网格背景

        chart.setExtraTopOffset(50f); // 距离上

        chart.setExtraRightOffset(50f);// 距离右边
        Legend mLegend = chart.getLegend(); // 设置比例图标示

        mLegend.setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(getResources().getColor(R.color.c_text_gray));

        // Skipping six labels draws every seventh one, so a 30-day month shows labels at indexes
        // 0, 7, 14, 21 and 28.
        xAxis.setLabelsToSkip(6);
        xAxis.setAvoidFirstLastClipping(true);

        YAxis leftAxis = chart.getAxisLeft();
        // The true flag forces exactly four evenly spaced left-axis labels.
        leftAxis.setLabelCount(4, true);
        leftAxis.setDrawAxisLine(false);

        leftAxis.setGridColor(getResources().getColor(R.color.c_text_gray));
        leftAxis.setTextColor(getResources().getColor(R.color.c_text_gray));

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        DhNet dhNet = getDhNet();
        dhNet.setUrl(ConstUrl.get("/finance/revenue/chart", 6));
        Map<String, Object> par = UserDataUtils.getPar();
        user_id = UserDataUtils.getInstance().getUser_id();
        shop_id = UserDataUtils.getInstance().getShop_id();
        par.put("user_id", user_id);
        par.put("shop_id", shop_id);
        // Unlike the info request, this one sends no tenant_id.
        par.put("date", year + "-" + Utils.addPreSero(month));
        dhNet.setParams(par);
        final LineChart finalChart = chart;
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    // A missing or malformed revenue_list makes generateDataLine throw; the
                    // exception is printed and the chart keeps whatever it had.
                    try {
                        lineChartData = generateDataLine(response.jSONObj());
                        finalChart.setData(lineChartData);
                        finalChart.animateX(1000);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the daily revenue series for the selected month. Every day gets an x label and a zero
     * entry in a map keyed "year-month-day"; each revenue_list item then overwrites its
     * order_datetime key with its rounded money, so a repeated date keeps only the last amount and
     * a key in any other format is never read. Points run from day 1 up to today for the current
     * month, or up to the last day for any other month.
     */
    private LineData generateDataLine(JSONObject jo) throws JSONException {
        Calendar calendar = Calendar.getInstance();
        // number of days in the selected month
        Calendar selCal = Calendar.getInstance();
        // Calendar months count from 0, hence month - 1; setting day 1 gives a valid date in every
        // month, and getActualMaximum then returns its length, for example 29 for a leap-year
        // February.
        selCal.set(StaffFinanceReport.this.year, month - 1, 1);
        int daysall = selCal.getActualMaximum(Calendar.DATE);
        // Today's day of month is the point count when the selected month is the current one; the
        // local year below shadows the field, so the check reads StaffFinanceReport.this.year for
        // the selection.
        int daysallinner = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        int monthNow = calendar.get(Calendar.MONTH) + 1;
        //处理x轴
        if (monthNow == month && StaffFinanceReport.this.year == year) {
            //说明当前是当月

        } else {
            //说明是以前的
            daysallinner = daysall;
        }
        // Only the first label carries the month, as "month-day"; the rest show just the day,
        // which keeps the bottom axis short.
        ArrayList<String> xValues = new ArrayList<String>();
        Map<String, Float> maptmphear = new HashMap<>();
        for (int i = 0; i < daysall; i++) {
            String day = Utils.addPreSero(i + 1);
            String monthDateTmp = StaffFinanceReport.this.year + "-" + Utils.addPreSero(month) + "-" + day;
            if (i == 0) {
                xValues.add(Utils.addPreSero(month) + "-" + day);
            } else {
                xValues.add(day);
            }
            maptmphear.put(monthDateTmp, 0f);
        }
        // revenue_list is taken as a string and parsed again into a JSONArray; a malformed value
        // throws JSONException to the caller's catch.
        String revenue_list = JSONUtil.getString(jo, "revenue_list");
        JSONArray array = new JSONArray(revenue_list);
        for (int j = 0; j < array.length(); j++) {
            JSONObject jotmp = JSONUtil.getJSONObjectAt(array, j);
            String order_datetime = JSONUtil.getString(jotmp, "order_datetime");
            float money = JSONUtil.getFloat(jotmp, "money");
            // Each amount is rounded to two decimals before it is stored, for example 12.345f
            // becomes 12.35.
            BigDecimal bg = getBigDecimal(money);
            money = bg.floatValue();
            maptmphear.put(order_datetime, money);
        }
        float yvalueMax = 0f;
        // y轴的数据
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        // Each drawn day is looked up with the same key format used to fill the map, and all such
        // keys were set to 0 first, so unboxing never meets null. Example: viewing the current
        // month on its 15th, daysallinner is 15 and days 1 to 15 become entries with x index 0 to
        // 14 against 28 to 31 labels.
        for (int i = 0; i < daysallinner; i++) {
            //折线图中有多少个点数（即有多少个数据）
            String monthDateTmp = StaffFinanceReport.this.year + "-" + Utils.addPreSero(month) + "-" + Utils.addPreSero(i + 1);
            float yvalue = maptmphear.get(monthDateTmp);
            BigDecimal bg = getBigDecimal(yvalue);
            yvalue = bg.floatValue();
            // yvalueMax ends up holding the value of the last drawn point, today's in the current
            // month, and the marker shows that figure.
            if (i == daysallinner - 1) {
                yvalueMax = yvalue;
            }
            yValues.add(new Entry(yvalue, i));
        }
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yValues, "");
        set1.setLineWidth(1.75f); // 线宽
        set1.setCircleSize(5f);// 显示的圆形大小
        set1.setCircleOutSize(7f);
        set1.setColor(getResources().getColor(R.color.tclrTipRed));// 显示颜色
        set1.setCircleColor(getResources().getColor(R.color.tclrTipRed));// 圆形的颜色
        set1.setCircleOutColor(Color.WHITE);// 圆形的颜色
        set1.setHighLightColor(getResources().getColor(R.color.tclrTipRed)); // 高亮的线的颜色
        set1.setDrawValues(false);//设置是否显示数值
        set1.setDrawCircles(true);//是否显示点
        set1.setDrawLastOnly(true);
        // Copied into a final local so the anonymous marker listener can read it.
        final float maxT = yvalueMax;
        set1.setMarkViewListener(new LineDataSet.OnGetMarkViewListener() {
            @Override
            public MarkerView getView() {
                // refreshContent is empty, so the marker text never follows the highlighted entry;
                // it stays the value set when getView runs.
                MarkerView mk = new MarkerView(getBaseActivity(), R.layout.custom_marker_view) {
                    @Override
                    public void refreshContent(Entry e, Highlight highlight) {

                    }

                    @Override
                    public int getXOffset() {
                        // These offsets move the marker left by half its width and up by its full
                        // height, so it sits centred above the point.
                        return -(getWidth() / 2);
                    }

                    @Override
                    public int getYOffset() {
                        return -getHeight();
                    }
                };

                // The label shows maxT through Float.toString; converting a float to BigDecimal
                // and back, as the next lines do, gives the same float.
                TextView tv = (TextView) mk.findViewById(R.id.tvContent);
                float todayT = maxT;
                BigDecimal bg = new BigDecimal(todayT);
                todayT = bg.floatValue();
                bg = new BigDecimal(todayT);
                String todayTStr = bg.toString();
                tv.setText(Float.toString(todayT));
                return mk;
            }
        });
        // One data set is paired with one x label per day of the month, so the axis spans the
        // whole month even when fewer points exist.
        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(set1); // add the datasets

        // create a data object with the datasets
        return new LineData(xValues, lineDataSets);
    }

    /**
     * Rounds to two decimals, half up, through the float's printed form (v + "") rather than its
     * exact binary value: 2.675f prints as "2.675" and gives 2.68, while new BigDecimal(2.675f)
     * would give 2.67; 0.125f gives 0.13.
     */
    private BigDecimal getBigDecimal(float v) {
        return (new BigDecimal(v + "")).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Builds the expenses tab. Each of the five amounts is read from jotmpnow into its field
     * inside its text binding, which must happen before setData because the slices come from those
     * fields. Percentage views are set only when total_expend is non-zero and are otherwise left
     * untouched.
     */
    private void initOutGo() {
        FrameLayout content = (FrameLayout) findViewById(R.id.content);
        content.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.staff_finance_report_outgo, null);
        content.addView(view);
        bv(view.findViewById(R.id.tv_staffpay), NumberUtil.getBigDecimal(salary_expend = JSONUtil.getFloat(jotmpnow, "salary_expend")) + "元");
        bv(view.findViewById(R.id.tv_stickout), NumberUtil.getBigDecimal(base_expend = JSONUtil.getFloat(jotmpnow, "base_expend")) + "元");
        bv(view.findViewById(R.id.tv_incomeout), NumberUtil.getBigDecimal(stock_expend = JSONUtil.getFloat(jotmpnow, "stock_expend")) + "元");
        // The distribution amount comes from key "agent_commission_extend".
        bv(view.findViewById(R.id.tv_distribute), NumberUtil.getBigDecimal(agent_expend = JSONUtil.getFloat(jotmpnow, "agent_commission_extend")) + "元");
        bv(view.findViewById(R.id.tv_otherout), NumberUtil.getBigDecimal(else_expend = JSONUtil.getFloat(jotmpnow, "else_expend")) + "元");
        if (total_expend != 0) {
            // Example: salary 250 out of a total of 1000 gives 250 * 100 / 1000 = 25 before
            // Utils.dealPrice formats it.
            bv(view.findViewById(R.id.tv_staffpay_percent), Utils.dealPrice((salary_expend * 100) / total_expend) + "%");
            bv(view.findViewById(R.id.tv_stickout_percent), Utils.dealPrice((base_expend * 100) / total_expend) + "%");
            bv(view.findViewById(R.id.tv_incomeout_percent), Utils.dealPrice((stock_expend * 100) / total_expend) + "%");
            bv(view.findViewById(R.id.tv_distribute_percent), Utils.dealPrice((agent_expend * 100) / total_expend) + "%");
            bv(view.findViewById(R.id.tv_otherout_percent), Utils.dealPrice((else_expend * 100) / total_expend) + "%");
        }

        // With tenant_id 0 this row is hidden and setData leaves out its slice, so the list and
        // the chart stay in step.
        if (tenant_id == 0) {
            view.findViewById(R.id.distribute_ly).setVisibility(View.GONE);
        }
        // The view was added to the content frame above, so these lookups through the activity can
        // reach the newly inflated rows.
        findViewById(R.id.ly_tv_incomeout).setOnClickListener(this);// 进货支出
        findViewById(R.id.ly_tv_staffpay).setOnClickListener(this);//员工薪资
        findViewById(R.id.ly_tv_stickout).setOnClickListener(this);//坐班费用
        findViewById(R.id.ly_tv_otherout).setOnClickListener(this);//其他支出
        findViewById(R.id.ly_distribute).setOnClickListener(this);//分销提成
        PieChart mChart = (PieChart) view.findViewById(R.id.piechart);

        // Donut chart with hole and transparent circle both at 58, no centre text, no rotation and
        // no legend; setData turns slice values off.
        mChart.setUsePercentValues(false);
        mChart.setDescription("");
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(58f);
        mChart.setDrawCenterText(false);
        mChart.setRotationAngle(0f);
        mChart.setRotationEnabled(false);
        mChart.animateY(1000, Easing.EasingOption.EaseInOutCirc);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        setData(FROM_TYPE_OUTPUT, mChart);

        ScrollViewContainer scrollContainer = (ScrollViewContainer) findViewById(R.id.scrollContainer);
        scrollContainer.setIs_scoll_enable(false);

        // A total at or below zero swaps the chart for the empty layout; setData has still filled
        // the chart above.
        if (total_expend <= 0) {
            mChart.setVisibility(View.GONE);
            view.findViewById(R.id.ly_empty).setVisibility(View.VISIBLE);
        } else {
            mChart.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ly_empty).setVisibility(View.GONE);
        }
    }

    /**
     * Fills a donut chart with one slice per category of the given kind, each sized by
     * Utils.getPercentFl(part, total) from fields the calling tab builder has just read. Slices
     * and colours match by index: income gives five slices (single, product, extra charge, open
     * card, recharge), expenses four or five depending on tenant_id, card cost two (card_cost_chu
     * then card_cost_ci). Any other from_type leaves both lists empty.
     */
    private void setData(int from_type, PieChart mChart) {

        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        if (from_type == FROM_TYPE_INCOME) {
            // IMPORTANT: In a PieChart, no values (Entry) should have the same
            // xIndex (even if from different DataSets), since no values can be
            // drawn above each other.

            yVals1.add(new Entry(Utils.getPercentFl(single_income, total_income), 0));
            yVals1.add(new Entry(Utils.getPercentFl(product_income, total_income), 1));
            yVals1.add(new Entry(Utils.getPercentFl(extra_charge_income, total_income), 2));
            yVals1.add(new Entry(Utils.getPercentFl(open_card_income, total_income), 3));
            yVals1.add(new Entry(Utils.getPercentFl(recharge_income, total_income), 4));

        } else if (from_type == FROM_TYPE_OUTPUT) {
            yVals1.add(new Entry(Utils.getPercentFl(salary_expend, total_expend), 0));//支出员工
            yVals1.add(new Entry(Utils.getPercentFl(base_expend, total_expend), 1));//支出坐班
            yVals1.add(new Entry(Utils.getPercentFl(stock_expend, total_expend), 2));//支出进货
            yVals1.add(new Entry(Utils.getPercentFl(else_expend, total_expend), 3));//支出其他
            if (tenant_id != 0) {
                yVals1.add(new Entry(Utils.getPercentFl(agent_expend, total_expend), 4));//分销提成
            }

        } else if (from_type == FROM_TYPE_CARDCOST) {
            yVals1.add(new Entry(Utils.getPercentFl(card_cost_chu, card_cost_total), 0));
            yVals1.add(new Entry(Utils.getPercentFl(card_cost_ci, card_cost_total), 1));
        }
        // Five empty x labels are made for every kind; the card-cost case and the expense case
        // with tenant_id 0 have fewer entries than labels.
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            xVals.add("");
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // Each kind lists its colours in slice order; with tenant_id 0 the four expense slices use
        // the first four of the five colours.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        if (from_type == FROM_TYPE_INCOME) {
            colors.add(getResources().getColor(R.color.circle_color_red));
            colors.add(getResources().getColor(R.color.circle_color_yellow));
            colors.add(getResources().getColor(R.color.deepred));
            colors.add(getResources().getColor(R.color.circle_color_green));
            colors.add(getResources().getColor(R.color.circle_color_blue));
        } else if (from_type == FROM_TYPE_OUTPUT) {
            colors.add(getResources().getColor(R.color.circle_color_red));
            colors.add(getResources().getColor(R.color.circle_color_yellow));
            colors.add(getResources().getColor(R.color.circle_color_blue));
            colors.add(getResources().getColor(R.color.circle_color_green2));
            colors.add(getResources().getColor(R.color.circle_color_green));
        } else if (from_type == FROM_TYPE_CARDCOST) {
            colors.add(getResources().getColor(R.color.circle_color_red));
            colors.add(getResources().getColor(R.color.circle_color_yellow));
        }

        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueTextSize(11f);
        // Values are not drawn on slices; the percentages appear in the row texts instead.
        data.setDrawValues(false);

        mChart.setData(data);

        // undo all highlights
        mChart.highlightValues(null);

        // highlightValues(null) above clears any slice still selected from earlier data before
        // this redraw.
        mChart.invalidate();
    }

    /**
     * Builds the income tab: reads the card counts and six income figures, writes each amount as
     * two-decimal text, writes percentages only when total_income is non-zero, wires the detail
     * rows, fills the tab's pie, then builds the chart pager. Every field setData uses is read
     * before it runs.
     */
    private void initIncome() {
        ci_card_num = JSONUtil.getInt(jotmpnow, "ci_card_num");
        chu_card_num = JSONUtil.getInt(jotmpnow, "chu_card_num");
        identity_card_num = JSONUtil.getInt(jotmpnow, "identity_card_num");
        FrameLayout content = (FrameLayout) findViewById(R.id.content);
        content.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.staff_finance_report_item_income, null);
        content.addView(view);
        single_income = JSONUtil.getFloat(jotmpnow, "single_income");
        product_income = JSONUtil.getFloat(jotmpnow, "product_income");
        open_card_income = JSONUtil.getFloat(jotmpnow, "open_card_income");
        recharge_income = JSONUtil.getFloat(jotmpnow, "recharge_income");
        extra_charge_income = JSONUtil.getFloat(jotmpnow, "extra_charge_income");
        info_sms = JSONUtil.getFloat(jotmpnow, "sms_fee");
        // The US locale keeps '.' as the decimal separator, because the formatted text is parsed
        // by new BigDecimal, which rejects a comma; the pattern has no grouping, so 1234.5f
        // becomes "1234.50".
        DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

        bv(view.findViewById(R.id.tv_firstcost), new BigDecimal(df.format(single_income)).toString());
        bv(view.findViewById(R.id.tv_buygoods), new BigDecimal(df.format(product_income)).toString());
        bv(view.findViewById(R.id.tv_opencard), new BigDecimal(df.format(open_card_income)).toString());
        bv(view.findViewById(R.id.tv_save), new BigDecimal(df.format(recharge_income)).toString());
        bv(view.findViewById(R.id.tv_surcharge), new BigDecimal(df.format(extra_charge_income)).toString());
        bv(view.findViewById(R.id.tv_info), new BigDecimal(df.format(info_sms)).toString());

        if (total_income != 0) {
            bv(view.findViewById(R.id.tv_surcharge_percent), Utils.dealPrice((extra_charge_income * 100) / total_income) + "%");
            bv(view.findViewById(R.id.tv_info_percent), Utils.dealPrice((info_sms * 100) / total_income) + "%");
            bv(view.findViewById(R.id.tv_firstcost_percent), Utils.dealPrice((single_income * 100) / total_income) + "%");
            bv(view.findViewById(R.id.tv_buygoods_percent), Utils.dealPrice((product_income * 100) / total_income) + "%");
            bv(view.findViewById(R.id.tv_opencard_percent), Utils.dealPrice((open_card_income * 100) / total_income) + "%");
            bv(view.findViewById(R.id.tv_save_percent), Utils.dealPrice((recharge_income * 100) / total_income) + "%");
        }

        view.findViewById(R.id.ly_tv_firstcost).setOnClickListener(this);
        view.findViewById(R.id.ly_tv_buygoods).setOnClickListener(this);
        view.findViewById(R.id.ly_tv_opencard).setOnClickListener(this);
        view.findViewById(R.id.ly_tv_save).setOnClickListener(this);
        view.findViewById(R.id.ly_tv_surcharge).setOnClickListener(this);
        view.findViewById(R.id.ly_tv_info).setOnClickListener(this);

        // For shop version "P_YM" the sms and extra charge rows are hidden, yet setData still adds
        // the extra charge slice.
        if (Const.SHOP_VERSION.equals("P_YM")) {
            view.findViewById(R.id.ly_tv_info).setVisibility(View.GONE);
            view.findViewById(R.id.ly_tv_surcharge).setVisibility(View.GONE);
        }

        PieChart mChart = (PieChart) view.findViewById(R.id.piechart);

        mChart.setUsePercentValues(false);
        mChart.setDescription("");
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(58f);
        mChart.setDrawCenterText(false);
        mChart.setRotationAngle(0f);
        mChart.setRotationEnabled(false);

        mChart.setCenterText("");

        mChart.animateY(1000, Easing.EasingOption.EaseInOutCirc);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        setData(FROM_TYPE_INCOME, mChart);
        ScrollViewContainer scrollContainer = (ScrollViewContainer) findViewById(R.id.scrollContainer);
        scrollContainer.setIs_scoll_enable(false);
        // Built after the tab's own pie, so the pager's pie and line chart draw on the same
        // freshly read fields.
        initViewPager(view);

    }

    /**
     * Income rows open StaffFinanceIncome with thisDateStr, a numeric row code and the row's
     * amount, followed by a percentage, the card counts or 0; the expense rows other than
     * distribution open their own screens with the date only; the three tab ids rebuild the
     * content through toggleButton. Ids without a case do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_tv_savecard_cost:
                // card_cost_chu and chu_card_left are filled by initCardCost, which is also where
                // this row gets its listener.
                StaffFinanceCardCostSaveCard.startActivity(getBaseActivity(), card_cost_chu, chu_card_left, thisDateStr);
                break;
            case R.id.ly_tv_count_card_cost:
                StaffFinanceCardCostCountCard.startActivity(getBaseActivity(), ci_used_num, ci_card_left, thisDateStr);
                break;
            case R.id.ly_tv_firstcost:
                StaffFinanceIncome.startActivity(getBaseActivity(), thisDateStr, 0, single_income, 0f);
                break;
            case R.id.ly_tv_buygoods:
                StaffFinanceIncome.startActivity(getBaseActivity(), thisDateStr, 1, product_income, Utils.getPercentFl(product_income, total_income));
                break;
            case R.id.ly_tv_opencard:
                StaffFinanceIncome.startActivity(getBaseActivity(), thisDateStr, 2, open_card_income, chu_card_num, ci_card_num, identity_card_num);
                break;
            case R.id.ly_tv_save:
                StaffFinanceIncome.startActivity(getBaseActivity(), thisDateStr, 3, recharge_income, Utils.getPercentFl(recharge_income, total_income));
                break;
            case R.id.ly_tv_info:
                StaffFinanceIncome.startActivity(getBaseActivity(), thisDateStr, 7, info_sms, 0f);
                break;
            case R.id.ly_tv_surcharge:
                StaffFinanceIncome.startActivity(getBaseActivity(), thisDateStr, 6, extra_charge_income, 0f);
                break;
            case R.id.ly_tv_staffpay:
                StaffFinanceStaffWage.startActivity(getBaseActivity(), thisDateStr);
                break;
            case R.id.ly_tv_stickout:
                StaffFinanceSticky.startActivity(getBaseActivity(), thisDateStr);
                break;
            case R.id.ly_tv_incomeout:
                StaffFinanceExpand.startActivity(getBaseActivity(), thisDateStr);
                break;
            case R.id.ly_distribute:
                StaffFinanceIncome.startActivity(getBaseActivity(), thisDateStr, 8, agent_expend, 0f);
                break;
            case R.id.ly_tv_otherout:
                StaffFinanceOtherActivity.startActivity(getBaseActivity(), thisDateStr);
                break;
            case R.id.tv_income:
            case R.id.ly_card_cost:
            case R.id.tv_output:
                toggleButton(v.getId());
                break;
        }

    }

    /**
     * Resets all three tab views to the unselected look, then highlights the given one and
     * rebuilds the content frame for it. The middle card-cost tab uses a plain colour background,
     * while the outer tabs use left and right half-oval drawables. An unknown id leaves all tabs
     * unselected and the content unchanged.
     */
    private void toggleButton(int id) {
        tvIncome.setBackgroundResource(R.drawable.staff_meilibao_half_oval_left_shape_normal);
        lyCardCost.setBackgroundResource(R.color.color_white);
        tvOutPut.setBackgroundResource(R.drawable.staff_meilibao_half_oval_right_shape_normal);
        tvIncome.setTextColor(getResources().getColor(R.color.tclrTipRed1));
        tvCardCost.setTextColor(getResources().getColor(R.color.tclrTipRed1));
        tvOutPut.setTextColor(getResources().getColor(R.color.tclrTipRed1));

        switch (id) {
            case R.id.tv_income:
                tvIncome.setBackgroundResource(R.drawable.staff_meilibao_half_oval_left_shape_pressed);
                tvIncome.setTextColor(getResources().getColor(R.color.tclrW));
                initIncome();
                break;
            case R.id.ly_card_cost:
                lyCardCost.setBackgroundResource(R.color.tclrTipRed1);
                tvCardCost.setTextColor(getResources().getColor(R.color.tclrW));
                initCardCost();
                break;

            case R.id.tv_output:
                tvOutPut.setBackgroundResource(R.drawable.staff_meilibao_half_oval_right_shape_pressed);
                tvOutPut.setTextColor(getResources().getColor(R.color.tclrW));
                initOutGo();
                break;
        }
    }

    /**
     * Builds the card cost tab from jotmpnow: reads the totals, remaining balances and use counts,
     * shows both amounts and, when card_cost_total is non-zero, their shares of it. The card rows
     * get their listeners here, so onClick only forwards these values after they are read, and a
     * total at or below zero shows the empty layout instead of the chart.
     */
    private void initCardCost() {
        card_cost_ci = JSONUtil.getFloat(jotmpnow, "card_cost_ci");//计次卡总支出金额

        card_cost_chu = JSONUtil.getFloat(jotmpnow, "card_cost_chu");//储值卡总支出金额
        card_cost_total = JSONUtil.getFloat(jotmpnow, "card_cost_total");//总支出金额

        ci_card_left = JSONUtil.getInt(jotmpnow, "ci_card_left");//计次卡余额(总次数)
        ci_used_num = JSONUtil.getInt(jotmpnow, "ci_used_num");//计次卡已使用消费总次数

        chu_card_left = JSONUtil.getFloat(jotmpnow, "chu_card_left");//储值卡现余额
        card_cost_chu = JSONUtil.getFloat(jotmpnow, "card_cost_chu");//储值卡支出
        FrameLayout content = (FrameLayout) findViewById(R.id.content);
        content.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.staff_finance_report_card_cost, null);
        content.addView(view);
        bv(view.findViewById(R.id.tv_savecard_cost), Utils.dealPrice(card_cost_chu) + "元");
        bv(view.findViewById(R.id.tv_count_card_cost), Utils.dealPrice(card_cost_ci) + "元");
        // card_cost_total is a Float, so this check unboxes the value assigned above; for example
        // 300 out of 1200 gives 25.
        if (card_cost_total != 0) {
            bv(view.findViewById(R.id.tv_savecard_cost_percent), Utils.dealPrice((card_cost_chu * 100) / card_cost_total) + "%");
            bv(view.findViewById(R.id.tv_count_card_cost_percent), Utils.dealPrice((card_cost_ci * 100) / card_cost_total) + "%");
        }

        findViewById(R.id.ly_tv_count_card_cost).setOnClickListener(this);
        findViewById(R.id.ly_tv_savecard_cost).setOnClickListener(this);

        PieChart mChart = (PieChart) view.findViewById(R.id.piechart);

        mChart.setUsePercentValues(false);
        mChart.setDescription("");
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(58f);
        mChart.setDrawCenterText(false);
        mChart.setRotationAngle(0f);
        mChart.setRotationEnabled(false);
        mChart.animateY(1000, Easing.EasingOption.EaseInOutCirc);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        setData(FROM_TYPE_CARDCOST, mChart);

        ScrollViewContainer scrollContainer = (ScrollViewContainer) findViewById(R.id.scrollContainer);
        scrollContainer.setIs_scoll_enable(false);
        if (card_cost_total <= 0) {
            mChart.setVisibility(View.GONE);
            view.findViewById(R.id.ly_empty).setVisibility(View.VISIBLE);
        } else {
            mChart.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ly_empty).setVisibility(View.GONE);
        }
    }

    /**
     * When total_income is positive, builds the income pager with a daily revenue line chart on
     * page 0 and a pie of the income split on page 1; otherwise the pager and its indicator are
     * hidden and the empty layout shows.
     */
    public void initViewPager(View view) {
        ViewPager vp = (ViewPager) view.findViewById(R.id.vp_chart);
        PageIndicator pageIndicator = (LinePageIndicator) view.findViewById(R.id.page_indicator);
        if (total_income <= 0) {
            vp.setVisibility(View.GONE);
            view.findViewById(R.id.page_indicator).setVisibility(View.GONE);
            view.findViewById(R.id.ly_empty).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.page_indicator).setVisibility(View.VISIBLE);
            vp.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ly_empty).setVisibility(View.GONE);
            addIgnoreView(vp);
            // Both pages are inflated once here, and the adapter hands out these same view objects
            // every time.
            final View[] views = new View[2];
            views[0] = getLayoutInflater().inflate(R.layout.staff_finance_report_linechart_2, null);
            views[1] = getLayoutInflater().inflate(R.layout.staff_finance_report_item_income_piechart, null);
            // The pie is filled at once from fields initIncome has already read; the line chart
            // fills itself when its request returns.
            initIncomePieChat((PieChart) views[1].findViewById(R.id.piechart));
            initIncomeLineChart((LineChart) views[0].findViewById(R.id.linechart));

            vp.setAdapter(new PagerAdapter() {
                //界面
                @Override
                public int getCount() {
                    // The count is the array length, so there are always two pages.
                    return views.length;
                }

                //比较对象是否有关联(判断是否是同一界面).(即比较object和该view是否有关系)
                @Override
                public boolean isViewFromObject(View view, Object o) {
                    // Each page is keyed by its own view, as instantiateItem returns the view
                    // itself.
                    return view == o;
                }

                //初始化返回该界面页面用于显示.viewGroup为当前ViewPager, position为当前位置.(即初始化指定位置的界面)
                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // The prebuilt page is attached as it is; the adapter never inflates.
                    container.addView(views[position]);
                    return views[position];
                }

                //用于删除界面.(即将指定位置的界面删除)
                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // The array still holds the removed view, so a later instantiateItem can
                    // attach it again.
                    container.removeView(views[position]);
                }
            });
            // The indicator is bound only after setAdapter, as ViewPagerIndicator's setViewPager
            // rejects a pager without an adapter.
            pageIndicator.setViewPager(vp);
        }
    }

    /**
     * Uses the same donut settings as the tab's main pie, with slices from the income fields. It
     * is private and called only from initViewPager, which initIncome calls after reading those
     * fields.
     */
    private void initIncomePieChat(PieChart mChart) {
        mChart.setUsePercentValues(false);
        mChart.setDescription("");
        mChart.setDrawHoleEnabled(true);
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(58f);
        mChart.setDrawCenterText(false);
        mChart.setRotationAngle(0f);
        mChart.setRotationEnabled(false);

        mChart.setCenterText("");

        mChart.animateY(1000, Easing.EasingOption.EaseInOutCirc);

        Legend l = mChart.getLegend();
        l.setEnabled(false);

        setData(FROM_TYPE_INCOME, mChart);

    }

    /**
     * Applies the same configuration and request as initLineChartView to the pager's line chart,
     * but keeps the converted data in a local rather than in lineChartData. The date sent is built
     * from year and month at the time of the call.
     */
    private void initIncomeLineChart(LineChart chart) {
        chart.setNoDataTextDescription("");
        chart.setNoDataText("");
        chart.setDescription("");
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(Color.WHITE);
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);

        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);/// 是否显示网格背景

        chart.setExtraTopOffset(50f); // 距离上

        chart.setExtraRightOffset(50f);// 距离右边
        Legend mLegend = chart.getLegend(); // 设置比例图标示

        mLegend.setEnabled(false);
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);

        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(getResources().getColor(R.color.c_text_gray));

        xAxis.setLabelsToSkip(6);
        xAxis.setAvoidFirstLastClipping(true);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setLabelCount(4, true);
        leftAxis.setDrawAxisLine(false);

        leftAxis.setGridColor(getResources().getColor(R.color.c_text_gray));
        leftAxis.setTextColor(getResources().getColor(R.color.c_text_gray));

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        DhNet dhNet = getDhNet();
        dhNet.setUrl(ConstUrl.get("/finance/revenue/chart", 6));
        Map<String, Object> par = UserDataUtils.getPar();
        user_id = UserDataUtils.getInstance().getUser_id();
        shop_id = UserDataUtils.getInstance().getShop_id();
        par.put("user_id", user_id);
        par.put("shop_id", shop_id);
        par.put("date", year + "-" + Utils.addPreSero(month));
        dhNet.setParams(par);
        final LineChart finalChart = chart;
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    try {
                        LineData lineChartData = generateDataLine(response.jSONObj());
                        finalChart.setData(lineChartData);
                        finalChart.animateX(1000);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
