/*
 * Bottom-sheet year and month picker built on two wheels; OK reports the chosen year and 1-based
 * month to an OnDateSelectedListener. The constructor only wraps a PopWindowFromBottom. Its
 * onCreate callback finds the wheels, fills the lists, preselects them from the requested year and
 * month, and wires the listeners. For achievement and deduction types the year wheel starts with
 * one this-month entry, which shifts every year index by one; the chart type has none. Changing
 * the year swaps the month entries, so the current year offers only the months reached so far.
 */
package cn.oblevio.shop.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.utils.PopWindowFromBottom;
import cn.oblevio.shop.view.wheel.OnWheelChangedListener;
import cn.oblevio.shop.view.wheel.WheelView;
import cn.oblevio.shop.view.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择时间的onDateSelected(dialog)
 */
public class AchievementFilterDialog implements View.OnClickListener,
        OnWheelChangedListener {

    /**
     * Types 1 and 2 give the year wheel a leading this-month entry; type 3 does not.
     */
    public final static int TYPE_ACHIEVEMENT = 1;
    public final static int TYPE_DEDUCT = 2;
    public final static int TYPE_CHART = 3;

    private PopWindowFromBottom popWindowFromBottom;
    private Context context;

    private WheelView wvYear;
    private WheelView wvMonth;

    private TextView tvCancel;
    private TextView tvOk;

    private List<String> yearList = new ArrayList<String>();
    private List<String> monthList = new ArrayList<String>();
    /**
     * Keys are the two this-month labels and the current year's label; values are the month wheel
     * entries for that choice.
     */
    private Map<String, String[]> map = new HashMap<String, String[]>();

    private OnDateSelectedListener listener;

    private int year;
    private int month;
    /**
     * Number of years listed, counting back from the current one, so the oldest is the current
     * year minus 11.
     */
    private int YEAR_NUM = 12;

    // 此类型 1. 表示本月业绩， 2表示本月提成 3视图业绩图标
    private int type;

    public AchievementFilterDialog(Context context, int type) {
        // A year and month of -1 fail both checks in setView, so the wheels open on the fallback
        // selection.
        this(context, type, -1, -1);
    }

    public AchievementFilterDialog(Context context, int type, int year, int month) {
        this.context = context;
        this.type = type;
        this.year = year;
        this.month = month;

        init();
    }

    private void init() {

        // Views are looked up inside this onCreate callback, so the wheels stay null until
        // PopWindowFromBottom calls it.
        popWindowFromBottom = new PopWindowFromBottom(context, R.layout.achievement_filter_window) {
            @Override
            public void onCreate() {
                AchievementFilterDialog.this.setView();
                AchievementFilterDialog.this.addListener();
            }
        };
    }

    private void setView() {
        AlertDialog dialog = popWindowFromBottom.getMyDialog();
        wvYear = (WheelView) dialog.getWindow().findViewById(R.id.wv_year);
        wvMonth = (WheelView) dialog.getWindow().findViewById(R.id.wv_month);
        tvCancel = (TextView) dialog.getWindow().findViewById(R.id.tv_cancel);
        tvOk = (TextView) dialog.getWindow().findViewById(R.id.tv_ok);

        // initData must run before the adapters below read yearList and monthList. It appends, so
        // each call adds to the lists.
        initData();

        wvYear.setViewAdapter(new ArrayWheelAdapter<>(context, yearList.toArray(new String[0])));
        wvMonth.setViewAdapter(new ArrayWheelAdapter<>(context, monthList.toArray(new String[0])));

        // One fewer than the entry count; for example, 12 months show 11 rows.
        wvYear.setVisibleItems(yearList.size() - 1);
        wvMonth.setVisibleItems(monthList.size() - 1);

        Calendar c = Calendar.getInstance();
        int thisYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the +1 to match the 1-based month argument.
        int thisMonth = c.get(Calendar.MONTH) + 1;
        boolean yearListed = false;
        boolean monthValid = false;

        // yearListed means the year is among the YEAR_NUM listed years; monthValid means the month is in
        // 1-12.
        if (year <= thisYear && thisYear - year < YEAR_NUM) {
            yearListed = true;
        }
        if (month >= 1 && month <= 12) {
            monthValid = true;
        }

        // Requested date is the current month. Non-chart types show the single this-month entry at
        // index 0 on both wheels. The chart type selects the current year (index 0) and the month
        // among those reached so far.
        if (thisYear == year && thisMonth == month) {
            if (type == TYPE_ACHIEVEMENT) {
                wvMonth.setViewAdapter(new ArrayWheelAdapter<>(context, map.get("本月业绩")));
            } else if (type == TYPE_DEDUCT) {
                wvMonth.setViewAdapter(new ArrayWheelAdapter<>(context, map.get("本月提成")));
            }
            if (type == TYPE_CHART) {
                wvMonth.setViewAdapter(new ArrayWheelAdapter<>(context, map.get(year + "年")));
                wvYear.setCurrentItem(thisYear - year + 0);
                wvMonth.setCurrentItem(month - 1);
            } else {
                wvYear.setCurrentItem(0);
                wvMonth.setCurrentItem(0);
            }
        } else if (yearListed == true && monthValid == true) {
            if (type == TYPE_CHART) {
                wvYear.setCurrentItem(thisYear - year + 0);
                wvMonth.setCurrentItem(month - 1);
            } else {
                // Non-chart types add 1 to skip the this-month entry, so two years back becomes
                // index 3.
                wvYear.setCurrentItem(thisYear - year + 1);
                if (thisYear == year) {
                    // In the current year only the months reached so far are offered.
                    wvMonth.setViewAdapter(new ArrayWheelAdapter<>(context, map.get(thisYear + "年")));
                }
                wvMonth.setCurrentItem(month - 1);
            }
        } else {
            // Fallback: index 1 is the current year for non-chart types, so its months are
            // limited. For the chart type, index 1 is the previous year and keeps all twelve
            // months.
            wvYear.setCurrentItem(1);
            if (type != TYPE_CHART) {
                wvMonth.setViewAdapter(new ArrayWheelAdapter<>(context, map.get(thisYear + "年")));
            }
            wvMonth.setCurrentItem(0);

        }

        // After the branches above, the chart type gets the limited current-year months again
        // whenever the current year was requested.
        if (thisYear == year && type == TYPE_CHART) {
            wvMonth.setViewAdapter(new ArrayWheelAdapter<>(context, map.get(thisYear + "年")));
        }

    }

    /**
     * 初始化年份 月份列表
     * <p>
     * 1. 表示本月业绩， 2表示本月提成 3视图业绩图标
     */
    private void initData() {
        // Labels are zero-padded, so 5 becomes 05月; doDataSelected parses them back by cutting at
        // 月.
        for (int i = 1; i <= 12; i++) {
            monthList.add(String.format("%02d月", i));
        }
        if (type == TYPE_ACHIEVEMENT) {
            yearList.add("本月业绩");
        } else if (type == TYPE_DEDUCT) {
            yearList.add("本月提成");
        } else if (type == TYPE_CHART) {

        }
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        // Years run newest first, so index k is the current year minus k, or minus k-1 for
        // non-chart types.
        for (int i = year; i > year - YEAR_NUM; i--) {
            yearList.add(i + "年");
        }

        int month = cal.get(Calendar.MONTH) + 1;
        // Holds months 1 through the current month; for example, 3 entries in the third month.
        String[] thisYearMonth = new String[month];

        for (int i = 1; i <= month; i++) {
            thisYearMonth[i - 1] = String.format("%02d月", i);
        }

        map.put("本月业绩", new String[]{"本月业绩"});
        map.put("本月提成", new String[]{"本月提成"});
        map.put(year + "年", thisYearMonth);
    }

    private void addListener() {
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        wvYear.addChangingListener(this);
        wvMonth.addChangingListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                popWindowFromBottom.dissMiss();
                break;

            case R.id.tv_ok:
                doDataSelected();
                popWindowFromBottom.dissMiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only year changes reset the month wheel; month changes need no reaction.
        if (wheel.getId() == wvYear.getId()) {
            if (type == TYPE_CHART) {
                if (newValue == 0) {
                    wvMonth.setViewAdapter(new ArrayWheelAdapter<>(context, map.get(yearList.get(newValue))));
                    // For the chart type index 0 is the current year, and the month is clamped to
                    // the last month reached. For example, month index 10 becomes 2 when only
                    // three months have passed.
                    wvMonth.setCurrentItem(Math.min(wvMonth.getCurrentItem(), map.get(yearList.get(newValue)).length - 1));
                } else {
                    wvMonth.setViewAdapter(new ArrayWheelAdapter<>(context, monthList.toArray(new String[0])));
                }
            } else {
                // Here index 0 is the this-month entry and index 1 the current year; both reset
                // the month to 0. Older years get all twelve months and keep the current month
                // position.
                if (newValue == 0 || newValue == 1) {
                    wvMonth.setViewAdapter(new ArrayWheelAdapter<>(context, map.get(yearList.get(newValue))));
                    wvMonth.setCurrentItem(0);
                } else {
                    wvMonth.setViewAdapter(new ArrayWheelAdapter<>(context, monthList.toArray(new String[0])));
                }
            }
        }
    }

    /**
     * 处理获得的数据
     * <p>
     * 转换成年 月返回
     */
    private void doDataSelected() {
        // Without a listener, OK just closes the dialog.
        if (listener == null) {
            popWindowFromBottom.dissMiss();
        } else {
            int year, month;
            int yearIndex = wvYear.getCurrentItem();
            switch (yearIndex) {
                case 0:
                    // For non-chart types index 0 is the this-month entry, reported as today's
                    // year and month.
                    if (type != TYPE_CHART) {
                        Calendar calendar = Calendar.getInstance();
                        year = calendar.get(calendar.YEAR);
                        month = calendar.get(calendar.MONTH) + 1;
                        listener.onDateSelected(year, month);
                    } else {
                        int monthIndex = wvMonth.getCurrentItem();
                        // The year is the digits before 年 in the label. The month comes from
                        // monthList at the wheel index, which matches the limited lists because
                        // every list starts at 01.
                        year = Integer.parseInt(yearList.get(yearIndex).substring(0, yearList.get(yearIndex).indexOf("年")));
                        month = Integer.parseInt(monthList.get(monthIndex).substring(0, monthList.get(monthIndex).indexOf("月")));
                        listener.onDateSelected(year, month);
                    }
                    break;
                default:
                    int monthIndex = wvMonth.getCurrentItem();
                    // Older years parse the same way; for example, 05月 at index 4 reports month 5.
                    year = Integer.parseInt(yearList.get(yearIndex).substring(0, yearList.get(yearIndex).indexOf("年")));
                    month = Integer.parseInt(monthList.get(monthIndex).substring(0, monthList.get(monthIndex).indexOf("月")));
                    listener.onDateSelected(year, month);
            }
        }
    }

    public void show() {
        popWindowFromBottom.showDialog();
    }

    public void setOnDataSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * month is always 1-based, whether parsed from a label or taken from Calendar plus one.
     */
    public interface OnDateSelectedListener {
        public void onDateSelected(int year, int month);
    }

}
