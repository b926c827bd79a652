/*
 * Shows a bottom popup with two wheels for choosing a month report. The left wheel holds a
 * current-month entry followed by the current year and ten earlier years. The right wheel shows
 * the list that mapDatas keeps for the selected left item. The popup's onCreate finds the views,
 * wires the listeners and loads the data in that order, since the later steps use views found by
 * the first. OK parses the selected indexes into the two flags plus a year and month for
 * OnSelCallBack.
 */
package cn.oblevio.shop.utils;

import android.content.Context;
import android.view.View;

import cn.oblevio.shop.R;

import com.wangjie.wheelview.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MonthSelDialog2 implements WheelView.OnWheelViewListener, View.OnClickListener {

	public WheelView mViewProvince;
	public WheelView mViewCity;

	protected String[] mProvinceDatas;
	protected String[] mCityDatas;
	Map<String, String[]> mapDatas = new HashMap<String, String[]>();
	private final Context context;
	private View ly_cancel;
	private View ly_ok;
	private boolean isCurMonthSel;
	private boolean isOther;
	private int year;
	private int month;

	private OnSelCallBack onSelCallBack;

	private final PopWindowFromBottom popWindowFromBottom;
	private Calendar calendar;

	public OnSelCallBack getOnSelCallBack() {
		return onSelCallBack;
	}

	public void setOnSelCallBack(OnSelCallBack onSelCallBack) {
		this.onSelCallBack = onSelCallBack;
	}

	public MonthSelDialog2(Context context, boolean isCurMonthSel,
			boolean isOther, int year, int month) {
		this.context = context;
		this.isCurMonthSel = isCurMonthSel;
		this.isOther = isOther;
		this.year = year;
		this.month = month;
		calendar = Calendar.getInstance();
		// Both constructors build the same popup; this one also stores a starting selection, which
		// setUpData applies.
		popWindowFromBottom = new PopWindowFromBottom(context,
				R.layout.pop_dialog_monthsel2) {

			@Override
			public void onCreate() {
				setUpViews();
				setUpListener();
				setUpData();
			}

		};
	}

	public MonthSelDialog2(Context context) {
		this.context = context;
		calendar = Calendar.getInstance();
		popWindowFromBottom = new PopWindowFromBottom(context,
				R.layout.pop_dialog_monthsel2) {

			@Override
			public void onCreate() {
				setUpViews();
				setUpListener();
				setUpData();
			}

		};
	}

	public void show() {
		popWindowFromBottom.showDialog();
	}

	public View findViewById(int resid) {
		return popWindowFromBottom.findViewById(resid);
	}

	private void setUpViews() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		ly_cancel = findViewById(R.id.ly_cancel);
		ly_ok = findViewById(R.id.ly_ok);
	}

	private void setUpListener() {
		// 添加change事件
		mViewProvince.setOnWheelViewListener(this);
		ly_cancel.setOnClickListener(this);
		ly_ok.setOnClickListener(this);
	}

	private void setUpData() {

		initProvinceDatas();

		mViewProvince.setOffset(mProvinceDatas.length - 1);
		mViewProvince.setItems(Arrays.asList(mProvinceDatas));
		// Index 0 is the current-month entry, so the right wheel starts with that entry's single
		// item.
		updateCities(0);

		if (isCurMonthSel) {
			mViewProvince.setSeletion(0);
			mViewCity.setSeletion(0);
		} else if (isOther) {
			int yearTmp = calendar.get(Calendar.YEAR);
			// The left index is the number of years back from now plus one for the leading
			// current-month entry, so a year one before the current one gives index 2.
			mViewProvince.setSeletion(yearTmp - year + 1);// 前面一位是本月需要加1
			mViewCity.setSeletion(month - 1);
		}

	}

	/**
	 * 回调所选的年月并关闭弹窗
	 */
	private void showSelectedResult() {
		// Resets the stored selection so that exactly one flag is set afterwards.
		isCurMonthSel = isOther = false;
		year = month = 0;
		int curleft = mViewProvince.getSeletedIndex();
		int curright = mViewCity.getSeletedIndex();
		if (curleft == 0) {// 本月业绩
			isCurMonthSel = true;
		} else {
			isOther = true;

			String curLeftStr = mProvinceDatas[curleft];
			String curRigthStr = mCityDatas[curright];
			// Strips the unit suffix before parsing, so "05月" gives 5; index 0 never reaches this
			// branch because its item has no number.
			year = Integer.parseInt(curLeftStr.replace("年", ""));
			month = Integer.parseInt(curRigthStr.replace("月", ""));
		}

		if (onSelCallBack != null) {
			onSelCallBack.callBack(isCurMonthSel, isOther, year, month);
		}
		popWindowFromBottom.dissMiss();

	}

	@Override
	public void onSelected(int selectedIndex, String item) {
		updateCities(selectedIndex);
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities(int selectedIndex) {
		String mCurrentProviceName = mProvinceDatas[selectedIndex];
		String[] values = mapDatas.get(mCurrentProviceName);
		int maxValue = values.length - 1;
		mViewCity.setOffset(maxValue);
		mViewCity.setItems(Arrays.asList(values));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_cancel:
			popWindowFromBottom.dissMiss();
			break;
		case R.id.ly_ok:
			showSelectedResult();
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化年份和月份数据
	 */
	protected void initProvinceDatas() {
		mProvinceDatas = new String[12];
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so the current year's list gets month + 1 entries, which
		// is 3 in March.
		int month = calendar.get(Calendar.MONTH);

		mCityDatas = new String[12];
		String[] mCityDatasTmp = new String[month + 1];

		for (int i = 1; i < mCityDatas.length + 1; i++) {
			mCityDatas[i - 1] = addSero(i) + "月";
		}

		for (int i = 1; i < mCityDatasTmp.length + 1; i++) {
			mCityDatasTmp[i - 1] = addSero(i) + "月";
		}

		// Runs twelve times, from year + 1 down to year - 10. The index year - i + 1 puts the
		// current-month entry at 0, the current year at 1 and the oldest year at 11.
		for (int i = (year + 1); i > (year - mProvinceDatas.length + 1); i--) {

			if (i == (year + 1)) {// 本月业绩
				mProvinceDatas[0] = "本月业绩";
				mapDatas.put("本月业绩", new String[] { "本月业绩" });
			} else if (i == year) {
				String keystr = i + "年";
				int intindex = (year - i + 1);
				mProvinceDatas[intindex] = keystr;
				// The current year offers only the months up to now, while earlier years share the
				// full twelve-month array.
				mapDatas.put(keystr, mCityDatasTmp);
			} else {
				String keystr = i + "年";
				int intindex = (year - i + 1);
				mProvinceDatas[intindex] = keystr;
				mapDatas.put(keystr, mCityDatas);
			}

		}
	}

	private String addSero(int i) {
		// Pads to two digits: 5 gives "05", and 12 stays "12".
		return (i < 10 ? "0" + i : "" + i);
	}

	/**
	 * Receives either isCurMonthSel true with year and month 0, or isOther true with the parsed
	 * year and month.
	 */
	public static interface OnSelCallBack {
		void callBack(boolean isCurMonthSel, boolean isOther, int year,
				int month);
	}

}
