/*
 * Shows a shop's finance report for one year and month. refleshView posts the date to
 * /finance/info and keeps the JSON reply in jotmpnow. initContentView then fills the header and
 * the animated totals, and opens one of three tabs: income, card cost or expenses. Each tab reads
 * its figures from jotmpnow, shows amounts and percentages, links to detail screens and draws a
 * pie chart through setData. The income tab also fetches daily revenue from /finance/revenue/chart
 * and draws a line chart. Picking another date in the dialog runs the same fetch-and-render cycle
 * again.
 */
package cn.oblevio.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oblevio.shop.callback.NetCallBack;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;
import cn.oblevio.shop.view.AchievementFilterDialog;
import cn.oblevio.shop.view.RiseNumberTextView;
import cn.oblevio.shop.view.ScrollViewContainer;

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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.JSONUtil;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaffFinanceReport extends BaseActivity implements View.OnClickListener {
    private String user_id;
    private int shop_id;
    private int year;
    private int month;
    /**
     * These are boxed Floats that only initCardCost fills. setData type 3 unboxes them, so it must
     * run after initCardCost has loaded them.
     */
    private Float card_cost_chu, card_cost_total;
    private int ci_card_num;
    private Integer chu_card_num;
    private Float card_cost_ci;
    private Integer ci_card_left, ci_used_num;
    private float chu_card_left;
    /**
     * Holds the last successful /finance/info reply. initIncome, initCardCost and initOutGo all
     * read from it, so no tab can be built before the first response arrives.
     */
    private JSONObject jotmpnow;
    private float single_income;
    private float product_income;
    private float open_card_income;
    private float recharge_income;
    private float salary_expend;
    private float base_expend;
    private float stock_expend;
    private float else_expend;
    /**
     * total_income and total_expend are the denominators for the income and expense percentages
     * and pie slices; initContentView sets them on every refresh.
     */
    private float total_income;
    private float total_expend;
    /**
     * This is the "year-month" string of the last info request. The detail screens opened from
     * each tab receive it.
     */
    private String thisDateStr;
    /**
     * thisYear and thisMonth come straight from Calendar in initContentView, so thisMonth is
     * Calendar's zero-based month, unlike the one-based month field.
     */
    private int thisYear;
    private int thisMonth;
    private LineData lineChartData;
    /**
     * Picks the tab that initContentView opens: 0 income, 1 card cost, 2 expenses. Any other value
     * leaves the content area empty.
     */
    private int position;
    private static final String POSITION = "POSITION";

    /**
     * Opens the report on the tab given by position. The one-argument startActivity below passes
     * nothing, so the report opens on the income tab (position 0).
     */
    public static void startActivity(Activity baseActivity, int position) {
        Intent intent = new Intent(baseActivity, StaffFinanceReport.class);
        intent.putExtra(POSITION, position);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // position is read before super.onCreate, so it is already set when the first response
        // later calls initContentView.
        if (getIntent() != null) {
            position = getIntent().getIntExtra(POSITION, 0);
        }
        super.onCreate(savedInstanceState);
        setTitle("\u8d22\u52a1\u62a5\u8868");
        setContentView(R.layout.staff_finance_reportbak);
        // Starts on the current month. month is stored one-based here, the form the date string
        // and generateDataLine expect.
        final Calendar nowCal = Calendar.getInstance();
        year = nowCal.get(Calendar.YEAR);
        month = nowCal.get(Calendar.MONTH) + 1;// 月份从0开始，+1才是正常；

        refleshView(year, month);
    }

    /**
     * Posts user_id, shop_id and date to /finance/info. Only a successful response updates
     * jotmpnow and redraws the screen, so a failure leaves the previous month's content in place.
     */
    private void refleshView(final int year, final int month) {
        DhNet dhNet = getDhNet();
        dhNet.setUrl(ConstUrl.get("/finance/info", ConstUrl.TYPE.SHOP_CLIENT));
        Map<String, Object> per = UserDataUtils.getPar();
        user_id = UserDataUtils.getInstance().getUser_id();
        shop_id = UserDataUtils.getInstance().getShop_id();
        per.put("user_id", user_id);
        per.put("shop_id", shop_id);
        // thisDateStr is set before the request returns, so it already holds the new month even
        // when the request fails.
        thisDateStr = year + "-" + Utils.addPreSero(month);
        per.put("date", thisDateStr);
        dhNet.setParams(per);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {

            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                if (response.isSuccess()) {
                    jotmpnow = response.jSONObj();
                    // initContentView reads both totals again from the same object, so the
                    // total_expend value finally used comes from "total_expend", not from
                    // "card_cost_total".
                    total_expend = JSONUtil.getFloat(jotmpnow, "card_cost_total");
                    total_income = JSONUtil.getFloat(jotmpnow, "total_income");
                    initContentView(jotmpnow);
                }
            }

        });
    }

    /**
     * Runs after each successful info response. It rebinds the header, re-wires the tab and date
     * listeners, and rebuilds the selected tab from the new JSON.
     */
    private void initContentView(JSONObject jotmpnow) {
        // setOnClickListener replaces the previous listener, so repeated refreshes do not stack
        // duplicate handlers.
        addListener();
        bv(findViewById(R.id.tv_year), year + "\u5e74");
        bv(findViewById(R.id.tv_month), Utils.addPreSero(month));
        total_expend = JSONUtil.getFloat(jotmpnow, "total_expend");
        total_income = JSONUtil.getFloat(jotmpnow, "total_income");

        // The totals become strings through concatenation with "". RiseNumberTextView pairs show
        // each total in two views.
        Utils.bindAniTextView((RiseNumberTextView) findViewById(R.id.rt_moninput_l), (RiseNumberTextView) findViewById(R.id.rt_moninput_r),
            "" + total_income);
        Utils.bindAniTextView((RiseNumberTextView) findViewById(R.id.rt_monout_l), (RiseNumberTextView) findViewById(R.id.rt_monout_r), ""
            + total_expend);
        Calendar ca = Calendar.getInstance();
        thisYear = ca.get(Calendar.YEAR);
        thisMonth = ca.get(Calendar.MONTH);
        findViewById(R.id.ly_datesel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDateSel();

            }
        });
        LinearLayout ly_vcontent = (LinearLayout) findViewById(R.id.ly_vcontent);
        // Makes the content block one screen height plus 300 dp tall, whatever the tab content is.
        int height = getScreenHeight(this);
        height += dip2px(getBaseActivity(), 300);
        FrameLayout.LayoutParams parm = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
        ly_vcontent.setLayoutParams(parm);
        // The tab comes from the launch position, not from the tab the user last clicked. After a
        // date change the screen therefore returns to the initial tab.
        if (position == 0) {
            toggleButton(R.id.tv_income);
        } else if (position == 1) {
            toggleButton(R.id.ly_card_cost);

        } else if (position == 2) {
            toggleButton(R.id.tv_output);
        }
    }

    /**
     * A field of 0 falls back to the current date before the dialog opens. Picking a date stores
     * it and refetches.
     */
    private void alertDateSel() {
        if (year == 0) {
            year = thisYear;
        }
        if (month == 0) {
            month = thisMonth;
        }
        final AchievementFilterDialog dialog = new AchievementFilterDialog(this, 3, year, month);
        dialog.setOnDataSelectedListener(new AchievementFilterDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(int year1, int month1) {
                // The fields are updated before refleshView. initContentView's labels,
                // generateDataLine and the chart request all read this.year and this.month, not
                // the callback arguments.
                StaffFinanceReport.this.year = year1;
                StaffFinanceReport.this.month = month1;
                if(thisYear == year1 && thisMonth == month1){
                    
                }
                refleshView(year1, month1);
            }
        });
        dialog.show();
    }

    /**
     * Delegates straight to initLineChartView.
     */
    private void initLineChart() {
        initLineChartView();
    }

    /**
     * Configures a static, non-interactive line chart, then posts the selected month to
     * /finance/revenue/chart and fills the chart only when a successful response arrives.
     */
    private void initLineChartView() {
        LineChart chart = (LineChart) findViewById(R.id.linechart);
        // no description text
        chart.setNoDataTextDescription("");
        chart.setNoDataText("");
        chart.setDescription("");
        chart.setDrawGridBackground(false);
        chart.setGridBackgroundColor(Color.WHITE);
        chart.setTouchEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);

        // chart background color
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        // The extra top and right offsets leave room for the marker drawn above the last point.
        chart.setExtraTopOffset(50);
        chart.setExtraRightOffset(50);
        // chart settings
        Legend l = chart.getLegend();
        l.setEnabled(false);
        // XAxis
        // 修改坐标轴的显示位置
        // 坐标轴在底部
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // 仅仅显示坐标轴
        xAxis.setDrawAxisLine(true);
        // 文字颜色
        xAxis.setTextColor(getResources().getColor(R.color.tclrTip1));
        // 两个label之间的间隔跳过的个数
        xAxis.setLabelsToSkip(6);

        // 避免首尾标签被裁剪
        xAxis.setAvoidFirstLastClipping(true);
        // YAxis (left)
        // 只显示左边坐标轴，右边坐标轴不显示
        YAxis leftAxis = chart.getAxisLeft();
        // Passing true forces exactly four evenly spaced left-axis labels.
        leftAxis.setLabelCount(4, true);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setGridColor(getResources().getColor(R.color.tclrTip1));
        leftAxis.setTextColor(getResources().getColor(R.color.tclrTip1));
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        // An effectively final copy so the anonymous callback can reach the chart.
        final LineChart finalChart = chart;
        // 获取chart中的数据
        DhNet dhNet = getDhNet();
        dhNet.setUrl(ConstUrl.get("/finance/revenue/chart", ConstUrl.TYPE.SHOP_CLIENT));
        Map<String, Object> per = UserDataUtils.getPar();
        user_id = UserDataUtils.getInstance().getUser_id();
        shop_id = UserDataUtils.getInstance().getShop_id();
        per.put("user_id", user_id);
        per.put("shop_id", shop_id);
        // This uses the same year-month format as thisDateStr, built from the current fields at
        // request time.
        per.put("date", year + "-" + Utils.addPreSero(month));
        dhNet.setParams(per);
        dhNet.doPostInDialog(new NetCallBack(getBaseActivity()) {
            @Override
            public void doInUI(Response response, Integer transfer) {
                super.doInUI(response, transfer);
                // A JSONException from parsing revenue_list is caught here. The chart then stays
                // without data, and since the no-data text is empty it shows blank.
                try {
                    if (response.isSuccess()) {
                        lineChartData = generateDataLine(response.jSONObj());
                        // 设定数据源
                        finalChart.setData(lineChartData);
                        finalChart.animateX(1000);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one x label per day of the selected month and one y entry per day up to the last day
     * to plot. Days without revenue are 0.
     */
    private LineData generateDataLine(JSONObject jo) throws JSONException {
        // x 轴
        Calendar ca = Calendar.getInstance();
        // By default both counts come from today. For the current month, the x axis spans the
        // whole month but only days up to today get points. Example: a 30-day current month on its
        // 12th day gives 30 labels and 12 entries.
        int daysall = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
        int daysallinner = ca.get(Calendar.DAY_OF_MONTH);
        int year = ca.get(Calendar.YEAR);
        int monthNow = ca.get(Calendar.MONTH) + 1;
        // The local year is the current year and this.year is the selected one. Any other month
        // gets its own length for both counts, e.g. a 31-day month gives 31 labels and 31 entries.
        if (monthNow != month || this.year != year) {
            ca.set(this.year, month - 1, 1);
            daysall = ca.getActualMaximum(Calendar.DAY_OF_MONTH);
            daysallinner = daysall;
        }
        ArrayList<String> xValues = new ArrayList<String>();
        // Every day gets a 0 entry keyed as year-month-day, built with addPreSero, before the
        // response is read.
        Map<String, Float> maptmphear = new HashMap<String, Float>();
        String monthDateTmp;
        String day;
        for (int i = 0; i < daysall; i++) {
            day = Utils.addPreSero(i + 1);
            monthDateTmp = this.year + "-" + Utils.addPreSero(month) + "-" + day;
            // Only the first label carries the month; the other labels show just the day.
            if (i == 0) {
                xValues.add(Utils.addPreSero(month) + "-" + day);
            } else {
                xValues.add(day);
            }
            maptmphear.put(monthDateTmp, 0f);
        }
        String revenue_list = JSONUtil.getString(jo, "revenue_list");
        JSONArray array = new JSONArray(revenue_list);
        JSONObject jotmp;
        String order_datetime;
        float money;
        for (int j = 0; j < array.length(); j++) {
            jotmp = JSONUtil.getJSONObjectAt(array, j);
            order_datetime = JSONUtil.getString(jotmp, "order_datetime");
            money = JSONUtil.getFloat(jotmp, "money");
            // A server order_datetime that matches a prefilled key replaces its 0. A string in any
            // other form adds a new key that the lookup below never reads, so that day stays 0.
            maptmphear.put(order_datetime, money);
        }
        String monthDate;
        float yvalue, yvalueMax = 0;
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        // y的数据
        for (int i = 0; i < daysallinner; i++) {
            monthDate = this.year + "-" + Utils.addPreSero(month) + "-" + Utils.addPreSero(i + 1);
            yvalue = maptmphear.get(monthDate);
            // yvalueMax ends up holding the value of the last plotted day, not the largest value.
            if (i == daysallinner - 1) {
                yvalueMax = yvalue;
            }
            // The entry's index i matches the position of its label in xValues.
            yValues.add(new Entry(yvalue, i));
        }

        // create a dataset and give it a type
        LineDataSet lineDataSet = new LineDataSet(yValues, "");
        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleSize(5f);
        lineDataSet.setCircleOutSize(7f);
        lineDataSet.setColor(getResources().getColor(R.color.tclrTipRed));
        lineDataSet.setCircleColor(getResources().getColor(R.color.tclrTipRed));
        lineDataSet.setCircleOutColor(Color.WHITE);
        lineDataSet.setHighLightColor(getResources().getColor(R.color.tclrTipRed));
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawCircles(true);
        lineDataSet.setDrawLastOnly(true);
        // This copy is captured by the marker below, so the marker text is the last plotted day's
        // value.
        final float maxT = yvalueMax;
        lineDataSet.setMarkViewListener(new LineDataSet.OnGetMarkViewListener() {

            @Override
            public MarkerView getView() {
                // Builds a new marker each time the listener is asked for one. Its text is fixed
                // at creation.
                MarkerView mk = new MarkerView(getBaseActivity(), R.layout.custom_marker_view) {
                    @Override
                    public void refreshContent(Entry e, Highlight highlight) {

                    }

                    // 偏移量
                    @Override
                    public int getXOffset() {
                        // Shifting left by half the width and up by the full height centers the
                        // marker above its point.
                        return -(getWidth() / 2);
                    }

                    @Override
                    public int getYOffset() {
                        return -getHeight();
                    }
                };
                TextView tv = (TextView) mk.findViewById(R.id.tvContent);
                tv.setText("" + maxT);
                return mk;
            }
        });
        ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
        lineDataSets.add(lineDataSet); // add the datasets
        // create a data object with the datasets
        return new LineData(xValues, lineDataSets);
    }

    /**
     * Opens the report with no position extra, so it starts on the income tab.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, StaffFinanceReport.class);
        activity.startActivity(intent);
    }

    /**
     * Replaces the tab area with the expense layout, shows the four expense categories and their
     * shares, wires the detail links and draws a four-slice pie.
     */
    private void initOutGo() {
        FrameLayout content = (FrameLayout) findViewById(R.id.content);
        content.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.staff_finance_report_outgo, null);
        content.addView(view);

        // These fields must be set before setData(2) below, which reads them to build the slices.
        salary_expend = JSONUtil.getFloat(jotmpnow, "salary_expend");
        base_expend = JSONUtil.getFloat(jotmpnow, "base_expend");
        stock_expend = JSONUtil.getFloat(jotmpnow, "stock_expend");
        else_expend = JSONUtil.getFloat(jotmpnow, "else_expend");
        bv(view.findViewById(R.id.tv_staffpay), salary_expend + "\u5143");
        bv(view.findViewById(R.id.tv_stickout), base_expend + "\u5143");
        bv(view.findViewById(R.id.tv_incomeout), stock_expend + "\u5143");
        bv(view.findViewById(R.id.tv_otherout), else_expend + "\u5143");
        // The guard prevents division by zero; with a zero total the percentage views keep their
        // layout text. Example: salary 300 of total 1200 gives 300*100/1200 = 25, formatted by
        // dealPrice.
        if (total_expend != 0) {
            bv(view.findViewById(R.id.tv_staffpay_percent), Utils.dealPrice(salary_expend * 100 / total_expend) + "%");
            bv(view.findViewById(R.id.tv_stickout_percent), Utils.dealPrice(base_expend * 100 / total_expend) + "%");
            bv(view.findViewById(R.id.tv_incomeout_percent), Utils.dealPrice(stock_expend * 100 / total_expend) + "%");
            bv(view.findViewById(R.id.tv_otherout_percent), Utils.dealPrice(else_expend * 100 / total_expend) + "%");
        }
        // These rows are looked up on the activity after the inflated view has been attached. Each
        // detail screen receives thisDateStr.
        findViewById(R.id.ly_tv_incomeout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StaffFinanceExpand.startActivity(getBaseActivity(), thisDateStr);

            }
        });
        findViewById(R.id.ly_tv_staffpay).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                StaffFinanceStaffWage.startActivity(getBaseActivity(), thisDateStr);

            }
        });
        findViewById(R.id.ly_tv_stickout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StaffFinanceSticky.startActivity(getBaseActivity(), thisDateStr);

            }
        });
        PieChart mChart = (PieChart) view.findViewById(R.id.piechart);
        mChart.setUsePercentValues(false);
        mChart.setDescription("");
        mChart.setDrawHoleEnabled(true);

        // radius of the center hole in percent of maximum radius
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(58f);

        mChart.setDrawCenterText(false);
        mChart.setRotationAngle(0);
        // rotate the pie chart
        mChart.setRotationEnabled(false);
        mChart.animateY(1000, Easing.EasingOption.EaseInOutCirc);
        // legend
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        // 2 is FROM_TYPE_OUTPUT.
        setData(2, mChart);
        ScrollViewContainer scrollContainer = (ScrollViewContainer) findViewById(R.id.scrollContainer);
        // Scrolling is turned off on this tab; only the income tab, which adds the line chart,
        // turns it on.
        scrollContainer.setIs_scoll_enable(false);
    }

    /**
     * Fills the pie from the fields of the chosen tab. Each slice is Utils.getPercentFl of a part
     * over its total, in a fixed slice order matched by the colour list. An unknown from_type
     * gives an empty chart.
     */
    private void setData(int from_type, PieChart mChart) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        if (from_type == FROM_TYPE_INCOME) {
            yVals1.add(new Entry(Utils.getPercentFl(single_income, total_income), 0));
            yVals1.add(new Entry(Utils.getPercentFl(product_income, total_income), 1));
            yVals1.add(new Entry(Utils.getPercentFl(open_card_income, total_income), 2));
            yVals1.add(new Entry(Utils.getPercentFl(recharge_income, total_income), 3));
        } else if (from_type == FROM_TYPE_OUTPUT) {
            yVals1.add(new Entry(Utils.getPercentFl(salary_expend, total_expend), 0));
            yVals1.add(new Entry(Utils.getPercentFl(base_expend, total_expend), 1));
            yVals1.add(new Entry(Utils.getPercentFl(stock_expend, total_expend), 2));
            yVals1.add(new Entry(Utils.getPercentFl(else_expend, total_expend), 3));

        } else if (from_type == FROM_TYPE_CARDCOST) {
            yVals1.add(new Entry(Utils.getPercentFl(card_cost_chu, card_cost_total), 0));
            yVals1.add(new Entry(Utils.getPercentFl(card_cost_ci, card_cost_total), 1));
        }

        // There are always four blank x labels, even for the two-slice card-cost pie; labels are
        // never shown.
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < 4; i++) {
            xVals.add("");
        }
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        // 扇区颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();
        if (from_type == FROM_TYPE_INCOME) {
            colors.add(getResources().getColor(R.color.circle_color_red));
            colors.add(getResources().getColor(R.color.circle_color_yellow));
            colors.add(getResources().getColor(R.color.circle_color_green));
            colors.add(getResources().getColor(R.color.circle_color_blue));
        } else if (from_type == FROM_TYPE_OUTPUT) {
            colors.add(getResources().getColor(R.color.circle_color_red));
            colors.add(getResources().getColor(R.color.circle_color_yellow));
            colors.add(getResources().getColor(R.color.circle_color_blue));
            colors.add(getResources().getColor(R.color.circle_color_green2));
        } else if (from_type == FROM_TYPE_CARDCOST) {
            colors.add(getResources().getColor(R.color.circle_color_red));
            colors.add(getResources().getColor(R.color.circle_color_yellow));
        }
        dataSet.setColors(colors);
        PieData data = new PieData(xVals, dataSet);
        data.setValueTextSize(11f);
        // Slice values are hidden and the legend is off, so the amounts and percentages are shown
        // only in the text views.
        data.setDrawValues(false);
        mChart.setData(data);
        // undo all highlights
        mChart.highlightValues(null);
        mChart.invalidate();

    }

    /**
     * Replaces the tab area with the income layout, shows the four income sources and their
     * shares, wires the detail links, draws the pie and then loads the daily revenue line chart.
     */
    private void initIncome() {
        ci_card_num = JSONUtil.getInt(jotmpnow, "ci_card_num");
        chu_card_num = JSONUtil.getInt(jotmpnow, "chu_card_num");
        FrameLayout content = (FrameLayout) findViewById(R.id.content);
        content.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.staff_finance_report_item_income, null);
        content.addView(view);

        single_income = JSONUtil.getFloat(jotmpnow, "single_income");
        product_income = JSONUtil.getFloat(jotmpnow, "product_income");
        open_card_income = JSONUtil.getFloat(jotmpnow, "open_card_income");
        recharge_income = JSONUtil.getFloat(jotmpnow, "recharge_income");

        bv(view.findViewById(R.id.tv_firstcost), single_income + "\u5143");
        bv(view.findViewById(R.id.tv_buygoods), product_income + "\u5143");
        bv(view.findViewById(R.id.tv_opencard), open_card_income + "\u5143");
        bv(view.findViewById(R.id.tv_save), recharge_income + "\u5143");
        // With a zero total_income the percentages are skipped, avoiding division by zero.
        // Example: product 50 of 200 gives 25.
        if (total_income != 0) {
            bv(view.findViewById(R.id.tv_firstcost_percent), Utils.dealPrice(single_income * 100 / total_income) + "%");
            bv(view.findViewById(R.id.tv_buygoods_percent), Utils.dealPrice(product_income * 100 / total_income) + "%");
            bv(view.findViewById(R.id.tv_opencard_percent), Utils.dealPrice(open_card_income * 100 / total_income) + "%");
            bv(view.findViewById(R.id.tv_save_percent), Utils.dealPrice(recharge_income * 100 / total_income) + "%");
        }
        view.findViewById(R.id.ly_tv_firstcost).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each detail screen gets a type index (0 to 3), the amount and the amount's share
                // of total_income.
                StaffFinanceIncome.startActivity(getBaseActivity(), thisDateStr, 0, single_income, Utils.getPercentFl(single_income,
                    total_income));

            }
        });
        // The other three sources attach to their amount TextViews rather than to row layouts.
        view.findViewById(R.id.tv_buygoods).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StaffFinanceIncome.startActivity(getBaseActivity(), thisDateStr, 1, product_income, Utils.getPercentFl(product_income,
                    total_income));

            }
        });
        view.findViewById(R.id.tv_opencard).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The open-card detail receives the two card counts read at the top of this method
                // instead of a share.
                StaffFinanceIncome.startActivity(getBaseActivity(), thisDateStr, 2, open_card_income, chu_card_num.intValue(), ci_card_num);

            }
        });
        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StaffFinanceIncome.startActivity(getBaseActivity(), thisDateStr, 3, recharge_income, Utils.getPercentFl(recharge_income,
                    total_income));

            }
        });
        PieChart mChart = (PieChart) view.findViewById(R.id.piechart);
        mChart.setUsePercentValues(false);
        mChart.setDescription("");
        mChart.setDrawHoleEnabled(true);

        // radius of the center hole in percent of maximum radius
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(58f);

        mChart.setDrawCenterText(false);
        mChart.setRotationAngle(0);
        // rotate the pie chart
        mChart.setRotationEnabled(false);
        mChart.setCenterText("");

        mChart.animateY(1000, Easing.EasingOption.EaseInOutCirc);

        // legend
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        // 1 is FROM_TYPE_INCOME; the income fields were read above, as setData needs.
        setData(1, mChart);
        ScrollViewContainer scrollContainer = (ScrollViewContainer) findViewById(R.id.scrollContainer);
        // Scrolling is enabled here because the line chart sits below the pie on this tab.
        scrollContainer.setIs_scoll_enable(true);
        // The revenue chart is fetched again every time the income tab is shown.
        initLineChart();
    }

    /**
     * toggleButton restyles these injected views directly, so they must be bound before any tab is
     * opened.
     */
    @InjectView(id = R.id.ly_card_cost)
    View lyCardCost;
    @InjectView(id = R.id.tv_income)
    TextView tvIncome;
    @InjectView(id = R.id.tv_card_cost)
    TextView tvCardCost;
    @InjectView(id = R.id.tv_output)
    TextView tvOutPut;
    /**
     * setData is called with the literals 1, 2 and 3, which match these constants.
     */
    private static final int FROM_TYPE_INCOME = 1;
    private static final int FROM_TYPE_OUTPUT = 2;
    private static final int FROM_TYPE_CARDCOST = 3;

    /**
     * All three tabs share the activity's onClick, which passes the clicked view's id to
     * toggleButton.
     */
    private void addListener() {
        findViewById(R.id.tv_income).setOnClickListener(this);
        findViewById(R.id.ly_card_cost).setOnClickListener(this);
        findViewById(R.id.tv_output).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        toggleButton(v.getId());
    }

    /**
     * Resets all three tabs to their normal look, then highlights the one matching viewId and
     * rebuilds the content area for it. An id outside the three cases only resets the styles.
     */
    private void toggleButton(int viewId) {
        tvIncome.setBackgroundResource(R.drawable.staff_meilibao_half_oval_left_shape_normal);
        lyCardCost.setBackgroundResource(R.color.color_white);
        tvOutPut.setBackgroundResource(R.drawable.staff_meilibao_half_oval_right_shape_normal);
        tvIncome.setTextColor(getResources().getColor(R.color.tclrTipRed1));
        tvCardCost.setTextColor(getResources().getColor(R.color.tclrTipRed1));
        tvOutPut.setTextColor(getResources().getColor(R.color.tclrTipRed1));
        switch (viewId) {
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
     * Replaces the tab area with the card-cost layout, showing stored-value and count-card costs,
     * their shares of card_cost_total, the detail links and a two-slice pie.
     */
    private void initCardCost() {
        card_cost_ci = JSONUtil.getFloat(jotmpnow, "card_cost_ci");
        card_cost_chu = JSONUtil.getFloat(jotmpnow, "card_cost_chu");
        card_cost_total = JSONUtil.getFloat(jotmpnow, "card_cost_total");

        // The remaining counts and balances are passed only to the two detail screens.
        ci_card_left = JSONUtil.getInt(jotmpnow, "ci_card_left");
        ci_used_num = JSONUtil.getInt(jotmpnow, "ci_used_num");
        chu_card_left = JSONUtil.getFloat(jotmpnow, "chu_card_left");
        card_cost_chu = JSONUtil.getFloat(jotmpnow, "card_cost_chu");
        FrameLayout content = (FrameLayout) findViewById(R.id.content);
        content.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.staff_finance_report_card_cost, null);
        content.addView(view);

        bv(view.findViewById(R.id.tv_savecard_cost), Utils.dealPrice(card_cost_chu) + "\u5143");
        bv(view.findViewById(R.id.tv_count_card_cost), Utils.dealPrice(card_cost_ci) + "\u5143");
        // The guard against a zero card_cost_total prevents division by zero. Example:
        // stored-value 80 of 100 gives 80.
        if (card_cost_total != 0) {
            bv(view.findViewById(R.id.tv_savecard_cost_percent), Utils.dealPrice(card_cost_chu * 100 / card_cost_total) + "%");
            bv(view.findViewById(R.id.tv_count_card_cost_percent), Utils.dealPrice(card_cost_ci * 100 / card_cost_total) + "%");
        }
        findViewById(R.id.ly_tv_count_card_cost).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count-card detail receives used and remaining counts plus the report month.
                StaffFinanceCardCostCountCard.startActivity(getBaseActivity(), ci_used_num, ci_card_left, thisDateStr);

            }
        });
        findViewById(R.id.ly_tv_savecard_cost).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored-value detail receives the cost, the remaining balance and the report
                // month.
                StaffFinanceCardCostSaveCard.startActivity(getBaseActivity(), card_cost_chu, chu_card_left, thisDateStr);

            }
        });
        PieChart mChart = (PieChart) view.findViewById(R.id.piechart);
        mChart.setUsePercentValues(false);
        mChart.setDescription("");
        mChart.setDrawHoleEnabled(true);

        // radius of the center hole in percent of maximum radius
        mChart.setHoleRadius(58f);
        mChart.setTransparentCircleRadius(58f);

        mChart.setDrawCenterText(false);
        mChart.setRotationAngle(0);
        // rotate the pie chart
        mChart.setRotationEnabled(false);
        mChart.animateY(1000, Easing.EasingOption.EaseInOutCirc);
        // legend
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        // 3 is FROM_TYPE_CARDCOST, which uses the boxed card-cost fields loaded above.
        setData(3, mChart);
        ScrollViewContainer scrollContainer = (ScrollViewContainer) findViewById(R.id.scrollContainer);
        scrollContainer.setIs_scoll_enable(false);
    }
}
