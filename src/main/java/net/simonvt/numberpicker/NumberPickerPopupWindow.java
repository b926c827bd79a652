/*
 * A popup that lets the user pick a date and time with three NumberPicker wheels and writes the
 * chosen moment into a TextView. The constructor copies the given Date, or the current time, into
 * a shared Calendar. The hour and minute wheels set their Calendar fields directly, while the day
 * wheel is a seven-slot sliding window centred on the current date. Each wheel change updates the
 * Calendar first, then rebuilds its cached date, hour or minute string and rewrites the display
 * from all three. Releasing a touch above the day wheel dismisses the popup.
 */
package net.simonvt.numberpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class NumberPickerPopupWindow extends PopupWindow implements NumberPicker.OnValueChangeListener {

	private final NumberPicker mNumberPicker;
	private final NumberPicker numberPickerTmHour;
	private final NumberPicker numberPickerTmMinute;
	private Context context;
	private TextView mNumberDisplay;
	private Calendar mDate = null;
	/**
	 * Labels for the day wheel; after every rebuild, index 3 is the date held in mDate.
	 */
	private String[] mDateDisplayValues = new String[7];
	private String datestr;
	private CharSequence hourstr;
	private CharSequence minutestr;

	public NumberPickerPopupWindow(Context context, TextView display, Date date) {
		super(context);
		this.context = context;
		this.mNumberDisplay = display;
		if (date != null) {
			mDate = Calendar.getInstance();
			mDate.setTime(date);
		} else {
			mDate = Calendar.getInstance();
		}

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.number_picker_dialog, null);
		setContentView(view);
		this.setpopupWindow(view);
		mNumberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);

		numberPickerTmHour = (NumberPicker) view.findViewById(R.id.numberPickerTmHour);
		// The wheel index equals the hour of day, so the listener can pass newVal straight to
		// Calendar.HOUR_OF_DAY.
		this.numberPickerTmHour.setDisplayedValues(getString(0, 23, "时"));
		this.numberPickerTmHour.setMinValue(0);
		this.numberPickerTmHour.setMaxValue(23);
		setInputEnable(this.numberPickerTmHour, false);
		this.numberPickerTmHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mDate.set(Calendar.HOUR_OF_DAY, newVal);
				updateHourControl();
			}
		});

		numberPickerTmMinute = (NumberPicker) view.findViewById(R.id.numberPickerTmMinute);
		this.numberPickerTmMinute.setDisplayedValues(getString(0, 59, "分"));
		this.numberPickerTmMinute.setMinValue(0);
		this.numberPickerTmMinute.setMaxValue(59);

		setInputEnable(numberPickerTmMinute, false);
		this.numberPickerTmMinute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				mDate.set(Calendar.MINUTE, newVal);
				updateMinuteControl();
			}
		});

		// 准备好day显示数据
		this.mNumberPicker.setMinValue(0);
		this.mNumberPicker.setMaxValue(6);
		setInputEnable(mNumberPicker, false);

		// Each update method rewrites the display from all three cached strings, so the text is
		// complete only after all three have run.
		updateDateControl();
		updateHourControl();
		updateMinuteControl();

		this.numberPickerTmHour.setValue(mDate.get(Calendar.HOUR_OF_DAY));
		this.numberPickerTmMinute.setValue(mDate.get(Calendar.MINUTE));
		// The day listener is attached only after updateDateControl has already put the wheel on
		// slot 3.
		this.mNumberPicker.setOnValueChangedListener(this);
	}

	private void setInputEnable(NumberPicker numberPicker, boolean input) {
		if (!input) {
			((EditText) numberPicker.findViewById(R.id.np__numberpicker_input)).setFocusable(false);
		}
	}

	/**
	 * Builds end - begin + 1 zero-padded labels with the suffix appended; for example,
	 * getString(0, 23, "时") yields 24 labels, "00时" through "23时".
	 */
	private String[] getString(int begin, int end, String x) {
		String[] ss = new String[end + 1 - begin];
		for (int i = 0; i < ss.length; i++) {
			ss[i] = dealZero(begin + i) + x;
		}
		return ss;
	}

	private String dealZero(int i) {
		return i < 10 ? "0" + i : ("" + i);
	}

	private void updateMinuteControl() {
		minutestr = DateFormat.format("mm分", mDate);
		if (mNumberDisplay != null) {
			mNumberDisplay.setText(datestr + " " + hourstr + minutestr);
		}
	}

	private void updateHourControl() {
		hourstr = DateFormat.format("HH时", mDate);
		if (mNumberDisplay != null) {
			mNumberDisplay.setText(datestr + " " + hourstr + minutestr);
		}
	}

	/**
	 * Copies mDate, steps back four days, then adds one day before each label, so the labels run
	 * from three days before to three days after mDate. For example, if mDate is the 10th, the
	 * labels cover the 7th through the 13th.
	 */
	private void updateDateControl() {

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(mDate.getTimeInMillis());
		System.err.println("--------" + DateFormat.format("yyyy-MM-dd", c));
		c.add(Calendar.DAY_OF_YEAR, -4);
		System.err.println("-----++++++---" + DateFormat.format("yyyy-MM-dd", c));

		this.mNumberPicker.setDisplayedValues(null);
		for (int i = 0; i < 7; i++) {
			c.add(Calendar.DAY_OF_YEAR, 1);
			mDateDisplayValues[i] = DateFormat.format("yyyy-MM-dd EEEE", c).toString();
			System.err.println("--------" + mDateDisplayValues[i]);
		}

		int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR;
		// The display uses the platform's locale date format with the year, separate from the
		// wheel's yyyy-MM-dd labels.
		datestr = DateUtils.formatDateTime(context, mDate.getTimeInMillis(), flags);

		if (mNumberDisplay != null) {
			mNumberDisplay.setText(datestr + " " + hourstr + minutestr);
		}
		this.mNumberPicker.setDisplayedValues(mDateDisplayValues);
		// Re-centring on slot 3 lets the user keep scrolling past the original week, because each
		// change rebuilds the window around the new date.
		this.mNumberPicker.setValue(3);
		this.mNumberPicker.invalidate();
	}

	private void setpopupWindow(View view) {
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// 添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				// The cut-off is the day wheel's top edge in the content view's coordinates. The
				// listener returns true, so every touch on the content view is consumed.
				int height = view.findViewById(R.id.numberPicker).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	public static interface OnNumberSetListener {
		public void onNumberSet(NumberPicker view, int numberOfTimes, int cumulativeTimingInMs);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Moves mDate by the slot difference and leaves the time of day unchanged; for example,
		// going from slot 3 to slot 5 adds two days before the window is rebuilt around the new
		// date.
		mDate.add(Calendar.DATE, newVal - oldVal);
		updateDateControl();

	}

}
