/*
 * Shows a bottom pop-up with two wheels for picking a sales period. The left wheel lists a
 * current-month entry followed by eleven years counting back from this year, and the right wheel
 * lists the months of the chosen year. The pop window's onCreate finds the views, attaches the
 * listeners and fills the data, in that order. A change on the left wheel rebuilds the right one.
 * Confirming parses both labels back into numbers and passes them to OnSelCallBack before closing,
 * while cancelling closes without a callback.
 */
package cn.oblevio.shop.utils;

import android.content.Context;
import android.view.View;

import cn.oblevio.shop.R;
import cn.oblevio.shop.view.wheel.OnWheelChangedListener;
import cn.oblevio.shop.view.wheel.WheelView;
import cn.oblevio.shop.view.wheel.adapters.ArrayWheelAdapter;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MonthSelDialog implements OnWheelChangedListener, View.OnClickListener {

    private final PopWindowFromBottom popWindowFromBottom;
    private final Context context;
    /**
     * Left wheel, showing the labels in mProvinceDatas; it stays null until the pop window's
     * onCreate has run setUpViews.
     */
    public WheelView mViewProvince;
    public WheelView mViewCity;
    /**
     * Left wheel labels built by initProvinceDatas: index 0 is the current-month entry and index k
     * holds this year minus (k - 1).
     */
    protected String[] mProvinceDatas;
    /**
     * All twelve month labels, "01月" to "12月". showSelectedResult indexes it for every year, and
     * this also fits the current year because that year's shorter list is a prefix of this one.
     */
    protected String[] mCityDatas;
    /**
     * Maps each left-wheel label to the month labels the right wheel shows for it.
     */
    Map<String, String[]> mapDatas = new HashMap<String, String[]>();
    private View ly_cancel;
    private View ly_ok;
    private boolean isOther;
    private boolean isCurMonthSel;
    private Calendar calendar;
    private OnSelCallBack onSelCallBack;

    public OnSelCallBack getOnSelCallBack() {
        return onSelCallBack;
    }

    public void setOnSelCallBack(OnSelCallBack onSelCallBack) {
        this.onSelCallBack = onSelCallBack;
    }

    /**
     * isCurMonthSel and isOther choose the initial selection that setUpData applies; year and
     * month are read only when isOther is true and isCurMonthSel is false.
     */
    public MonthSelDialog(Context context, boolean isCurMonthSel, boolean isOther, int year, int month) {
        this.context = context;
        this.isCurMonthSel = isCurMonthSel;
        this.isOther = isOther;
        this.year = year;
        this.month = month;
        calendar = Calendar.getInstance();
        // Listeners need the views already found, and the data step needs both wheels, so the
        // three set-up calls must run in this order.
        popWindowFromBottom = new PopWindowFromBottom(context, R.layout.pop_dialog_monthsel) {
            @Override
            public void onCreate() {
                MonthSelDialog.this.setUpViews();
                MonthSelDialog.this.setUpListener();
                MonthSelDialog.this.setUpData();
            }
        };
    }

    /**
     * Both flags stay false and year and month stay 0, so setUpData skips its selection step.
     */
    public MonthSelDialog(Context context) {
        this.context = context;
        calendar = Calendar.getInstance();
        popWindowFromBottom = new PopWindowFromBottom(context, R.layout.pop_dialog_monthsel) {
            @Override
            public void onCreate() {
                MonthSelDialog.this.setUpViews();
                MonthSelDialog.this.setUpListener();
                MonthSelDialog.this.setUpData();
            }
        };
    }

    public void show() {
        popWindowFromBottom.showDialog();
    }

    public View findViewById(int id) {
        return popWindowFromBottom.findViewById(id);
    }

    private void setUpViews() {
        mViewProvince = (WheelView) findViewById(R.id.id_province);
        mViewCity = (WheelView) findViewById(R.id.id_city);
        ly_cancel = findViewById(R.id.ly_cancel);
        ly_ok = findViewById(R.id.ly_ok);
    }

    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        ly_cancel.setOnClickListener(this);
        ly_ok.setOnClickListener(this);
    }

    private void setUpData() {
        // The labels must exist before the adapter and updateCities read them.
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(context,
                mProvinceDatas));
        updateCities();
        mViewProvince.setVisibleItems(8);
        mViewCity.setVisibleItems(8);

        // 设置当前选项
        if (isCurMonthSel) {
            mViewProvince.setCurrentItem(0);
            mViewCity.setCurrentItem(0);
        } else if (isOther) {
            // The index mirrors initProvinceDatas, which puts year y at slot (this year - y + 1).
            // With this year Y and year Y - 2, the left wheel goes to item 3, and month 3 puts the
            // right wheel on item 2, "03月".
            int yearTmp = calendar.get(Calendar.YEAR);
            mViewProvince.setCurrentItem(yearTmp - year + 1);
            // The month wheel is set after the left one, so a reset to item 0 by updateCities does
            // not override it.
            mViewCity.setCurrentItem(month - 1);
        }

    }

    private int year;
    private int month;

    /**
     * Clears the four result fields, refills them from the wheels, reports them and closes. Item 0
     * reports the current-month choice with year and month as 0. Any other item parses the labels:
     * the year label loses its 年 suffix and "07月" gives 7.
     */
    private void showSelectedResult() {
        isOther = false;
        isCurMonthSel = false;
        year = 0;
        month = 0;
        int curleft = mViewProvince.getCurrentItem();
        int curright = mViewCity.getCurrentItem();
        if (curleft == 0) {
            isCurMonthSel = true;
        } else {
            isOther = true;
            String curLeftStr = mProvinceDatas[curleft];
            String curRigthStr = mCityDatas[curright];
            year = Integer.parseInt(curLeftStr.replace("年", ""));
            month = Integer.parseInt(curRigthStr.replace("月", ""));

        }
        if (onSelCallBack != null) {
            onSelCallBack.callBack(isCurMonthSel, isOther, year, month);
        }
        popWindowFromBottom.dissMiss();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // Only left-wheel changes act here; the month wheel is read when OK is pressed.
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {

        }
    }


    /**
     * 根据当前选中的年份，更新月份WheelView的信息
     */
    private void updateCities() {
        // Looks up the month list by the selected label and puts the month wheel back on its first
        // item, so changing the year always starts at "01月" or at the current-month entry.
        int pCurrent = mViewProvince.getCurrentItem();
        String mCurrentProviceName = mProvinceDatas[pCurrent];
        mViewCity.setViewAdapter(new ArrayWheelAdapter<>(context,
                mapDatas.get(mCurrentProviceName)));
        mViewCity.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes without calling onSelCallBack.
            case R.id.ly_cancel:
                // 取消
                popWindowFromBottom.dissMiss();
                break;
            case R.id.ly_ok:
                showSelectedResult();
                break;

        }
    }

    /**
     * Builds twelve left-wheel entries. Next year's slot becomes the current-month entry with a
     * one-item list, this year gets only the months up to now, and older years get all twelve.
     * Calendar.MONTH is zero-based, so with MONTH 4 this year's list has 5 entries, "01月" to
     * "05月".
     */
    protected void initProvinceDatas() {
        mProvinceDatas = new String[12];
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        mCityDatas = new String[12];
        String[] mCityDatasTmp = new String[month + 1];
        for (int i = 1; i < mCityDatas.length + 1; i++) {
            mCityDatas[i - 1] = addSero(i) + "月";
        }
        for (int i = 1; i < mCityDatasTmp.length + 1; i++) {
            mCityDatasTmp[i - 1] = addSero(i) + "月";
        }

        // The loop runs while i > year - 11, which gives twelve values from year + 1 down to year
        // - 10; the index year - i + 1 places them in slots 0 to 11.
        for (int i = year + 1; i > year - mProvinceDatas.length + 1; i--) {
            if (i == year + 1) {
                mProvinceDatas[0] = "本月业绩";
                mapDatas.put("本月业绩", new String[]{"本月业绩"});
            } else if (i == year) {
                String keystr = i + "年";
                int intindex = year - i + 1;
                mProvinceDatas[intindex] = keystr;
                mapDatas.put(keystr, mCityDatasTmp);
            } else {
                String keystr = i + "年";
                int intindex = year - i + 1;
                mProvinceDatas[intindex] = keystr;
                mapDatas.put(keystr, mCityDatas);
            }
        }
    }

    private String addSero(int i) {
        return i < 10 ? "0" + i : "" + i;
    }

    /**
     * isCurMonthSel is true when the first left entry was chosen, and year and month are then 0.
     * Otherwise isOther is true and year and month hold the parsed values.
     */
    public interface OnSelCallBack {
        void callBack(boolean isCurMonthSel, boolean isOther, int year, int month);
    }

}
