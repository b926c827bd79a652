/*
 * Shows a bottom popup with a year wheel and a month wheel for choosing a report month in one of
 * three modes. For the achievement and deduction types, the year wheel begins with a single
 * current-month label. The chart type starts directly at the current year, and twelve years follow
 * counting down. The month wheel normally lists twelve months, but the current year offers only
 * the months up to now and a label offers only itself; onChanged swaps these lists as the year
 * moves. OK turns the two indexes back into a year and month for OnDateSelectedListener.
 */
package cn.oblevio.shop.view;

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

public class AchievementFilterDialog implements View.OnClickListener,
        OnWheelChangedListener {
    /**
     * The achievement and deduction types get a leading label on the year wheel; the chart type
     * does not, which shifts every year index down by one.
     */
    public static final int TYPE_ACHIEVEMENT = 1;
    public static final int TYPE_DEDUCT = 2;
    public static final int TYPE_CHART = 3;
    private Context context;
    /**
     * Maps a label or the current "<year>年" entry to its month-wheel items; other years are not
     * keys and use monthList.
     */
    private Map<String, String[]> map = new HashMap<String, String[]>();
    private WheelView wvYear;
    private WheelView wvMonth;
    private TextView tvCancel;
    private TextView tvOk;
    private List<String> yearList = new ArrayList<String>();
    private List<String> monthList = new ArrayList<String>();
    private OnDateSelectedListener listener;
    private int type;
    private int year;
    private int month;
    private int YEAR_NUM = 12;// 可选时间的年限
    private PopWindowFromBottom popWindowFromBottom;

    public AchievementFilterDialog(Context context, int type) {
        // Passing -1 for year and month fails the range checks in setView, so the default item is
        // selected.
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
        // onCreate finds the views before adding listeners, since addListener uses them.
        popWindowFromBottom = new PopWindowFromBottom(context, R.layout.achievement_filter_window) {

            @Override
            public void onCreate() {
                setView();
                addListener();
            }
        };
    }

    private void setView() {
        AlertDialog dialog = popWindowFromBottom.getMyDialog();
        wvYear = (WheelView) dialog.getWindow().findViewById(R.id.wv_year);
        wvMonth = (WheelView) dialog.getWindow().findViewById(R.id.wv_month);
        tvCancel = (TextView) dialog.getWindow().findViewById(R.id.tv_cancel);
        tvOk = (TextView) dialog.getWindow().findViewById(R.id.tv_ok);
        initData();
        wvYear.setViewAdapter(new ArrayWheelAdapter<String>(context, yearList
                .toArray(new String[0])));
        wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(context, monthList
                .toArray(new String[0])));
        wvYear.setVisibleItems(yearList.size() - 1);
        wvMonth.setVisibleItems(monthList.size() - 1);
        Calendar c = Calendar.getInstance();
        int thisYear = c.get(Calendar.YEAR);
        int thisMonth = c.get(Calendar.MONTH) + 1;

        boolean flag1;
        // flag1 means the year lies within the YEAR_NUM years shown, from the current year down to
        // eleven years before.
        if (year <= thisYear && (thisYear - year) < YEAR_NUM) {
            flag1 = true;
        } else {
            flag1 = false;
        }

        boolean flag2;
        if (month >= 1 && month <= 12) {
            flag2 = true;
        } else {
            flag2 = false;
        }
        // When the passed month is the current one, non-chart types select the label, and the
        // chart type selects the current year and that month.
        if (thisYear == year && thisMonth == month) {
            // 如果是本月则选中本月业绩
            if (type == TYPE_ACHIEVEMENT) {

                wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(context,
                        map.get("本月业绩")));
            } else if (type == TYPE_DEDUCT) {
                wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(context,
                        map.get("本月提成")));
            }
            if (type == TYPE_CHART) {
                wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(context,
                        map.get(year + "年")));
                wvYear.setCurrentItem(thisYear - year + 0);
                wvMonth.setCurrentItem(month - 1);
            } else {
                wvYear.setCurrentItem(0);
                wvMonth.setCurrentItem(0);
            }

        } else if (flag1 && flag2) {
            // 否则如果传入的时间合法则选择传入时间
            if (type == TYPE_CHART) {
                // 选择统计功能，本月业绩和本月提成不需要加一
                wvYear.setCurrentItem(thisYear - year + 0);
                wvMonth.setCurrentItem(month - 1);
            } else {
                // Plus one skips the leading label: two years back with month 7 selects year index
                // 3 and "07月". The current year also gets its shorter month list.
                wvYear.setCurrentItem(thisYear - year + 1);// 前面一位是本月需要加一
                if (thisYear == year) {
                    wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(context,
                            map.get(thisYear + "年")));
                }
                wvMonth.setCurrentItem(month - 1);
            }
        } else {
            // 否则选择默认项
            wvYear.setCurrentItem(1);
            wvMonth.setCurrentItem(0);
            if (type != TYPE_CHART) {
                wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(context,
                        map.get(yearList.get(1))));
            }
        }

        // The chart type on the current year always ends with the shorter current-year month list.
        if (thisYear == year) {
            if (type == TYPE_CHART) {
                wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(context,
                        map.get(thisYear + "年")));
            }
        }
    }

    private void initData() {
        // 初始化月份数据
        for (int i = 1; i <= 12; i++) {
            monthList.add(String.format("%02d月", i));
        }
        if (type == TYPE_ACHIEVEMENT) {
            yearList.add("本月业绩");
        } else if (type == TYPE_DEDUCT) {
            yearList.add("本月提成");
        } else if (type == TYPE_CHART) {
            // 不包括本月业绩和本月提成
        }
        Calendar cal = Calendar.getInstance();
        // Starts at the current year and counts down YEAR_NUM entries, so with 12 the oldest year
        // is eleven years back.
        int year = cal.get(Calendar.YEAR);
        for (int i = year; i > (year - YEAR_NUM); i--) {
            yearList.add(i + "年");
        }
        int month = cal.get(Calendar.MONTH) + 1;
        // Calendar.MONTH is zero-based, hence the + 1; in March this array holds three entries.
        String[] thisYearMonth = new String[month];
        for (int i = 1; i <= month; i++) {
            thisYearMonth[i - 1] = String.format("%02d月", i);
        }
        // 本月业绩和提成都只有一个选项
        map.put("本月业绩", new String[]{"本月业绩"});
        map.put("本月提成", new String[]{"本月提成"});
        // 今年的月份根据月份数拿到
        map.put(year + "年", thisYearMonth);
    }

    private void addListener() {
        tvCancel.setOnClickListener(this);
        tvOk.setOnClickListener(this);
        // Both wheels report changes, but onChanged acts only on the year wheel.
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
                // OK reports the choice first and then closes; cancel only closes.
                popWindowFromBottom.dissMiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel.getId() == wvYear.getId()) {
            // For the chart type, index 0 is the current year. The month list shortens and the
            // selection is clamped to its last entry, so index 10 becomes 2 in March; other years
            // get all twelve months.
            if (type == TYPE_CHART) {
                if (newValue == 0) {
                    wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(
                            context, map.get(yearList.get(newValue))));
                    wvMonth.setCurrentItem(Math.min(wvMonth.getCurrentItem(), map.get(yearList.get(newValue)).length - 1));
                } else {
                    wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(
                            context, monthList.toArray(new String[0])));
                }
            } else {
                // Index 0 (the label) or 1 (the current year) loads its map list and resets the
                // month to the first item. Other years restore twelve months without moving the
                // selection.
                if (newValue == 0 || newValue == 1) {
                    wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(
                            context, map.get(yearList.get(newValue))));
                    wvMonth.setCurrentItem(0);
                } else {
                    wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(
                            context, monthList.toArray(new String[0])));
                }
            }
        }
    }

    private void doDataSelected() {
        // Without a listener nothing is reported and the popup closes.
        if (listener == null) {
            popWindowFromBottom.dissMiss();
            return;
        }
        int yearIndex = wvYear.getCurrentItem();
        switch (yearIndex) {
            case 0:
                if (type == TYPE_CHART) {
                    int monthIndex = wvMonth.getCurrentItem();
                    int year = Integer.parseInt(yearList.get(yearIndex).substring(
                            0, yearList.get(yearIndex).indexOf("年")));
                    int month = Integer.parseInt(monthList.get(monthIndex)
                            .substring(0, monthList.get(monthIndex).indexOf("月")));
                    listener.onDateSelected(year, month);
                } else {
                    // A label at index 0 reports today's year and month.
                    Calendar calendar = Calendar.getInstance();
                    int y = calendar.get(Calendar.YEAR);
                    int m = calendar.get(Calendar.MONTH) + 1;
                    listener.onDateSelected(y, m);
                }
                break;

            default:
                // The month index is read against monthList even when the wheel shows the shorter
                // current-year list; this works because that list matches monthList's first
                // entries. The text before "年" and "月" is parsed, so "07月" gives 7.
                int monthIndex = wvMonth.getCurrentItem();
                int year = Integer.parseInt(yearList.get(yearIndex).substring(
                        0, yearList.get(yearIndex).indexOf("年")));
                int month = Integer.parseInt(monthList.get(monthIndex)
                        .substring(0, monthList.get(monthIndex).indexOf("月")));
                listener.onDateSelected(year, month);
                break;
        }

    }

    public void show() {
        popWindowFromBottom.showDialog();
    }

    public void setOnDataSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnDateSelectedListener {
        public void onDateSelected(int year, int month);
    }

}
