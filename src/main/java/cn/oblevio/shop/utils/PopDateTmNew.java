/*
 * Shows a bottom popup for picking a date and time with three wheels: seven days, hours and
 * minutes. All three wheels write into the shared Calendar mDate. Each change rewrites the echo
 * text in the optional TextView. The OK button passes that same text and mDate to the listener,
 * then dismisses. The day wheel moves mDate by the scroll distance and then rebuilds its labels so
 * the chosen day sits in the middle slot again. Callers build it through getInstance and then call
 * show.
 */
package cn.oblevio.shop.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.duohuo.dhroid.util.ViewUtil;
import net.simonvt.numberpicker.NumberPicker;

/**
 * 类描述：弹出式日期时间控件选择器
 */
public class PopDateTmNew extends PopupWindow implements NumberPicker.OnValueChangeListener {

	/**
	 * 设置日期的接口
	 */
	public interface OnNumberSetListener {
		/**
		 * onNumberSet(确认选择的日期时间)
		 * 
		 * @param reference
		 *            设置日期时间格式为yyyy-MM-dd hh:mm
		 */
		public void onNumberSet(String reference, Calendar calendar);
	}

	/**
	 * 设置日期
	 * 
	 * @param context
	 *            上下文
	 * @param tm
	 *            形如2013-09-25
	 * @param format
	 *            形如“yyyy-MM-dd”
	 * @param tv
	 *            TextView空间，将该时间显示在该控件上
	 * @param title
	 *            标题
	 * @param lsn
	 *            监听函数
	 * @return
	 */
	public static PopDateTmNew getInstance(Context context, String tm, String format, TextView tv, String title,
			OnNumberSetListener lsn) {
		// If tm is null or does not match format, date stays null and the constructor falls back
		// to the current time; the parse error is only printed.
		Date date = null;
		if (tm != null) {
			try {
				date = new SimpleDateFormat(format).parse(tm);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return new PopDateTmNew(context, tv, date, title, lsn);
	}

	/**
	 * Starts the picker at the current date and time.
	 */
	public static PopDateTmNew getInstance(Context context, TextView tv, String title, OnNumberSetListener lsn) {
		Date date = new Date();
		return new PopDateTmNew(context, tv, date, title, lsn);
	}

	/**
	 * Sets the preview animation before showing, then anchors the popup to the bottom of v's
	 * window, centred horizontally.
	 */
	public void show(View v) {
		this.setAnimationStyle(R.style.AnimationPreview);
		showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		this.update();
	}

	/**
	 * 
	 * check(检查时间是否符合规则)
	 * 
	 * @param tv_date
	 *            时间表
	 * @param day
	 *            最大天数，如设为0则无限制
	 * @return
	 */
	public static boolean check(TextView tv_date, String tmstr, int day) {
		// Delegates to PopDateTm.check with the same arguments.
		return PopDateTm.check(tv_date, tmstr, day);
	}

	/** 当前的时间 */
	private Calendar mDate = null;
	/** 要填充的日期控件 */
	private final NumberPicker mNumberPicker;

	/**
	 * Hour wheel spans 0 to 23 and minute wheel spans 0 to 59; since both start at 0, a wheel
	 * value equals the Calendar field value.
	 */
	private final NumberPicker numberPickerTmHour;
	private final NumberPicker numberPickerTmMinute;
	/** 日期控件显示值 */
	private String[] mDateDisplayValues = new String[7];
	/** 字符串日期 */
	private String datestr;
	/** 日期文本控件 */
	private TextView mNumberDisplay = null;
	/** 上下文 */
	private Context context;
	/**
	 * Captured once when the popup is built; the day labels compare against it to mark today.
	 */
	Calendar calNow = Calendar.getInstance();

	/**
	 * 
	 * @param context
	 */
	public PopDateTmNew(Context context, TextView mNumberDisplay, Date date, String title, final OnNumberSetListener lsn) {

		super(context);
		this.context = context;
		this.mNumberDisplay = mNumberDisplay;
		// A null date means now; either way mDate is a new Calendar held by this popup.
		if (date != null) {
			mDate = Calendar.getInstance();
			mDate.setTime(date);
		} else {
			mDate = Calendar.getInstance();
		}
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialog_head_popwindow, null);
		setContentView(view);
		view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text uses unpadded fields, so 8:07 on 5 September 2013 becomes 2013-9-5 8:7;
				// with no listener the popup just closes.
				if (lsn != null) {
					datestr = mDate.get(Calendar.YEAR) + "-" + (mDate.get(Calendar.MONTH) + 1) + "-" + mDate.get(Calendar.DAY_OF_MONTH) + " "
							+ mDate.get(Calendar.HOUR_OF_DAY) + ":" + mDate.get(Calendar.MINUTE);
					lsn.onNumberSet(datestr, mDate);
				}
				dismiss();
			}
		});

		ViewUtil.bindView(view.findViewById(R.id.act_tv_title), title);
		// Sizes the window and installs the tap-above-the-wheel dismissal on the content view.
		this.setpopupWindow(view);

		mNumberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);

		numberPickerTmHour = (NumberPicker) view.findViewById(R.id.numberPickerTmHour);
		// Labels are zero-padded with the unit suffix, 00时 to 23时, one per value from min to max.
		numberPickerTmHour.setDisplayedValues(getString(0, 23, "时"));
		numberPickerTmHour.setMinValue(0);
		numberPickerTmHour.setMaxValue(23);
		// Typing into the wheel is blocked, so values change only by scrolling.
		setInputEnable(numberPickerTmHour, false);
		numberPickerTmHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Only the hour in mDate changes, so the day wheel is not rebuilt, just the echo
				// text.
				mDate.set(Calendar.HOUR_OF_DAY, newVal);
				updateHourControl();
			}
		});

		numberPickerTmMinute = (NumberPicker) view.findViewById(R.id.numberPickerTmMinute);
		numberPickerTmMinute.setDisplayedValues(getString(0, 59, "分"));
		numberPickerTmMinute.setMinValue(0);
		numberPickerTmMinute.setMaxValue(59);
		setInputEnable(numberPickerTmMinute, false);
		numberPickerTmMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mDate.set(Calendar.MINUTE, newVal);
				updateMinuteControl();
			}
		});

		// Seven slots, one per entry of mDateDisplayValues; slot 3 holds mDate after each rebuild.
		mNumberPicker.setMinValue(0);
		mNumberPicker.setMaxValue(6);
		setInputEnable(mNumberPicker, false);

		// Fills the day labels and echo text first, then moves the hour and minute wheels to
		// mDate's values.
		updateDateControl();
		updateHourControl();
		updateMinuteControl();
		numberPickerTmHour.setValue(mDate.get(Calendar.HOUR_OF_DAY));
		numberPickerTmMinute.setValue(mDate.get(Calendar.MINUTE));
		// The day listener is attached only after the initial fill.
		mNumberPicker.setOnValueChangedListener(this);
	}

	private void setInputEnable(NumberPicker mNumberPicker, boolean b) {
		if (!b) {
			// Finds the wheel's inner text field by the library's id and makes it unfocusable;
			// passing true leaves it unchanged.
			EditText et = (EditText) mNumberPicker.findViewById(R.id.np__numberpicker_input);
			et.setFocusable(false);

		}
	}

	private String[] getString(int start, int end, String fix) {
		// Builds end - start + 1 labels, e.g. (0, 59, "分") gives 60 entries from 00分 to 59分.
		String[] strb = new String[end + 1 - start];
		for (int i = 0; i < strb.length; i++) {
			strb[i] = dealZero((start + i)) + fix;
		}
		return strb;
	}

	private String dealZero(int i) {
		// Pads values below 10 with one leading zero: 7 becomes 07, 12 stays 12.
		if (i < 10) {
			return "0" + i;
		} else {
			return i + "";
		}
	}

	/**
	 * updateMinuteControl(更新分钟对应的显示文本)
	 *
	 * @return void
	 */
	private void updateMinuteControl() {
		// Hour and minute changes only refresh the echo text; without a TextView nothing is shown.
		if (mNumberDisplay != null) {
			datestr = mDate.get(Calendar.YEAR) + "-" + (mDate.get(Calendar.MONTH) + 1) + "-" + mDate.get(Calendar.DAY_OF_MONTH) + " "
					+ mDate.get(Calendar.HOUR_OF_DAY) + ":" + mDate.get(Calendar.MINUTE);
			mNumberDisplay.setText(datestr);
		}
	}

	/**
	 * updateHourControl(更新小时对应的显示文本)
	 *
	 * @return void
	 */
	private void updateHourControl() {
		if (mNumberDisplay != null) {
			datestr = mDate.get(Calendar.YEAR) + "-" + (mDate.get(Calendar.MONTH) + 1) + "-" + mDate.get(Calendar.DAY_OF_MONTH) + " "
					+ mDate.get(Calendar.HOUR_OF_DAY) + ":" + mDate.get(Calendar.MINUTE);
			mNumberDisplay.setText(datestr);
		}
	}

	/**
	 * updateDateControl(更新日期锁定控件)
	 */
	private void updateDateControl() {
		// Works on a copy so mDate itself is not moved while the labels are built.
		Calendar cal = Calendar.getInstance();

		cal.setTimeInMillis(mDate.getTimeInMillis());

		System.err.println("--------" + android.text.format.DateFormat.format("yyyy-MM-dd", cal));
		// Going back four days and adding one before each label makes slot 0 mDate minus 3 days,
		// slot 3 mDate itself and slot 6 mDate plus 3; for mDate on 2013-09-25 the slots run 09-22
		// to 09-28.
		cal.add(Calendar.DAY_OF_YEAR, -4);// 减完后执行+1
		System.err.println("-----++++++---" + android.text.format.DateFormat.format("yyyy-MM-dd", cal));
		// 一定要先将原值至空
		mNumberPicker.setDisplayedValues(null);

		for (int i = 0; i < 7; i++) {
			cal.add(Calendar.DAY_OF_YEAR, 1);
			// Both day-of-year and year must match, so the same date in another year is not marked
			// today; other days show their weekday name.
			if (cal.get(Calendar.DAY_OF_YEAR) == calNow.get(Calendar.DAY_OF_YEAR)
					&& cal.get(Calendar.YEAR) == calNow.get(Calendar.YEAR)) {
				mDateDisplayValues[i] = (String) android.text.format.DateFormat.format("yyyy-MM-dd     今天", cal);
			} else {
				mDateDisplayValues[i] = (String) android.text.format.DateFormat.format("yyyy-MM-dd EEEE", cal);
			}
			System.err.println("--------" + mDateDisplayValues[i]);
		}
		if (mNumberDisplay != null) {
			datestr = mDate.get(Calendar.YEAR) + "-" + (mDate.get(Calendar.MONTH) + 1) + "-" + mDate.get(Calendar.DAY_OF_MONTH) + " "
					+ mDate.get(Calendar.HOUR_OF_DAY) + ":" + mDate.get(Calendar.MINUTE);
			mNumberDisplay.setText(datestr);
		}
		// Re-centres the wheel on slot 3 so the next scroll again measures its distance from the
		// middle.
		mNumberPicker.setDisplayedValues(mDateDisplayValues);
		mNumberPicker.setValue(3);
		mNumberPicker.invalidate();
	}

	/**
	 * 
	 * popupWindow属性设置
	 * 
	 * @param view
	 *            弹出窗口内容视图
	 */
	private void setpopupWindow(final View view) {
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 内容视图添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		view.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// Dismisses only when a touch is released above the top edge of the day wheel;
				// returning true consumes every touch on the content view.
				int height = view.findViewById(R.id.numberPicker).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						PopDateTmNew.this.dismiss();
					}
				}
				return true;
			}
		});

	}

	/*
	 * （非 Javadoc）
	 * 
	 * @see
	 * net.simonvt.numberpicker.NumberPicker.OnValueChangeListener#onValueChange
	 * (net.simonvt.numberpicker.NumberPicker, int, int)
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Moves mDate by the slot distance, e.g. scrolling from slot 3 to slot 5 adds two days,
		// with month and year rollover done by Calendar; the wheel is then rebuilt around the new
		// day.
		mDate.add(Calendar.DATE, newVal - oldVal);
		updateDateControl();
	}
}
