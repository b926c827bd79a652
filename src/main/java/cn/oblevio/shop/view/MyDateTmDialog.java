/*
 * Shows a centered dialog with six number pickers for year, month, day, hour, minute and second,
 * and hands the chosen values to a callback. A static factory builds the instance, the constructor
 * stores the starting values, and init() inflates the layout, pulls bad input into range and wires
 * each picker and both buttons. Each picker's change listener writes into its matching field, and
 * the year and month listeners also reset the day picker's maximum through getLastDayOfMonth, so
 * the fields hold what the OK button passes on. Months are 1-based throughout. Set the callback
 * before the user taps OK, because it is read only at that moment.
 */
package cn.oblevio.shop.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.oblevio.shop.BaseActivity;
import cn.oblevio.shop.R;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

/**
 * 自定义弹出框 显示日期和具体时间的滚动控件
 */
public class MyDateTmDialog {
	/**
	 * Receives the selection on OK; when it is null, OK only closes the dialog.
	 */
	private DialogDateSelCallBack callBack;
	private NumberPicker nb_day;
	private NumberPicker nb_month;
	private NumberPicker nb_year1;
	private NumberPicker nb_hour;
	private NumberPicker nb_minute;
	private NumberPicker nb_second;
	private Dialog myDialog;
	private View contentView;
	private Context context;
	private int year;
	/**
	 * Static, so every instance shares it: getInstance1 sets it just before building, and init
	 * clears it again once the year picker is set up.
	 */
	private static boolean flagYear = false;

	/**
	 * Working values: they start as the constructor arguments and are then overwritten by the
	 * picker listeners.
	 */
	private int month;
	private int day;
	protected int hour;
	protected int minute;
	protected int second;

	public MyDateTmDialog setCallBack(DialogDateSelCallBack callBack) {
		this.callBack = callBack;
		return this;
	}
	public Dialog getMyDialog(){
		return myDialog;
	}
	/**
	 * Takes a 1-based month; a zero year, month or day is replaced in init.
	 */
	public static MyDateTmDialog getInstance(Context context, int year, int mouth,int day,int hour,int minute,int second) {
		return new MyDateTmDialog(context, year,mouth,day,hour,minute,second);
	}
	public static MyDateTmDialog getInstance(Context context) {
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is 0-based, hence the +1 to match the 1..12 month picker.
		return new MyDateTmDialog(context,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND)
				);
	}
	public static MyDateTmDialog getInstance1(Context context) {
		Calendar calendar = Calendar.getInstance();
		flagYear = true;
		// Passing next year makes it the upper bound of the year picker, so the user can pick up
		// to one year ahead, while getInstance caps the range at the current year.
		return new MyDateTmDialog(context,calendar.get(Calendar.YEAR)+1,calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND)
				);
	}
	
	private MyDateTmDialog(Context context, int year, int mouth,int day,int hour,int minute,int second) {
		this.context = context;
		this.year = year;
		this.month = mouth;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		// init clamps and reads all the fields set above, so they must be assigned first.
		init();
	}

	private void init() {
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_sel_datetm, null);
		myDialog = new Dialog(context, R.style.MyDialog);
		myDialog.setContentView(contentView);
		myDialog.getWindow().setGravity(Gravity.CENTER);
		WindowManager.LayoutParams attr = myDialog.getWindow().getAttributes();
		// A fixed width of 300 dp converted to pixels; the height follows the content.
		attr.width = BaseActivity.dip2px(context, 300);
		attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(attr);
		Calendar calendar = Calendar.getInstance();
		int yeartmp = calendar.get(Calendar.YEAR);
		int monthtmp = calendar.get(Calendar.MONTH)+1;
		int daytmp = calendar.get(Calendar.DAY_OF_MONTH);
		// A year of 0 becomes twenty years before now, which also lowers the year picker's upper
		// bound below.
		if (this.year == 0) {
			this.year = yeartmp-20;
		}
		// Out-of-range values are pulled back: a month of 13 becomes 12, a day of 32 becomes 1,
		// and a zero month or day means today's month or day.
		if (this.month >12) {
			this.month = 12;
		}
		if (this.month == 0) {
			this.month = monthtmp;
		}
		if (this.day >31) {
			this.day = 1;
		}
		if (this.day == 0) {
			this.day = daytmp;
		}
		
		nb_day = (NumberPicker) findViewById(R.id.nb_day);
		// The day range comes from the starting year and month, e.g. month 2 gives 29 in a leap
		// year and 28 otherwise; the year and month listeners rebuild it later.
		nb_day.setMaxValue(getLastDayOfMonth(this.year, this.month));
		nb_day.setMinValue(1);
		nb_day.setFocusable(true);
		nb_day.setFocusableInTouchMode(true);
		nb_day.setValue(this.day);
		nb_day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				day = newVal;
			}
		});

		nb_year1 = (NumberPicker) findViewById(R.id.nb_year);
		nb_year1.setMaxValue(this.year);
		// The range runs from a hundred years back up to this.year, and the picker starts at the
		// current year in both branches.
		nb_year1.setMinValue(yeartmp-100);
		nb_year1.setFocusable(true);
		if (flagYear) {
			nb_year1.setValue(yeartmp);
		} else {
			nb_year1.setValue(yeartmp);
 		}
		// Reads the year back from the picker so the field matches what is shown.
		this.year = nb_year1.getValue();
		// Resets the static flag so a later getInstance call starts without it.
		flagYear = false;
		nb_year1.setFocusableInTouchMode(true);
		nb_year1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				year = newVal;
				// After the maximum changes, the day field is re-read from the picker, so it
				// follows whatever value the picker holds under the new range.
				nb_day.setMaxValue(getLastDayOfMonth(year, month));
				day = nb_day.getValue();
			}
		});

		nb_month = (NumberPicker) findViewById(R.id.nb_month);
		nb_month.setMaxValue(12);
		nb_month.setValue(this.month);
		nb_month.setMinValue(1);
		nb_month.setFocusable(true);
		nb_month.setFocusableInTouchMode(true);
		nb_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				month = newVal;
				nb_day.setMaxValue(getLastDayOfMonth(year, month));
			}
		});

		// This setup runs again on the same view; its listener replaces the one set above, so a
		// month change also re-reads the day.
		nb_month = (NumberPicker) findViewById(R.id.nb_month);
		nb_month.setMaxValue(12);
		nb_month.setValue(this.month);
		nb_month.setMinValue(1);;
		nb_month.setFocusable(true);
		nb_month.setFocusableInTouchMode(true);
		nb_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				month = newVal;
				nb_day.setMaxValue(getLastDayOfMonth(year, month));
				day = nb_day.getValue();
			}
		});

		
		nb_hour = (NumberPicker) findViewById(R.id.nb_hour);
		nb_hour.setMaxValue(23);
		// Hours run 0..23, matching the Calendar.HOUR_OF_DAY value that getInstance passes in.
		nb_hour.setValue(this.hour);
		nb_hour.setMinValue(0);;
		nb_hour.setFocusable(true);
		nb_hour.setFocusableInTouchMode(true);
		nb_hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				hour = newVal;
			}
		});
		
		nb_minute = (NumberPicker) findViewById(R.id.nb_minute);
		nb_minute.setMaxValue(59);
		nb_minute.setValue(this.minute);
		nb_minute.setMinValue(0);;
		nb_minute.setFocusable(true);
		nb_minute.setFocusableInTouchMode(true);
		nb_minute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				minute = newVal;
			}
		});
		
		nb_second = (NumberPicker) findViewById(R.id.nb_second);
		nb_second.setMaxValue(59);
		nb_second.setValue(this.second);
		nb_second.setMinValue(0);;
		nb_second.setFocusable(true);
		nb_second.setFocusableInTouchMode(true);
		nb_second.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				second = newVal;
			}
		});
		findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				myDialog.dismiss();
			}
		});
		
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismisses first, then reports the six fields as last written by the listeners,
				// with a 1-based month.
				myDialog.dismiss();
				if (callBack != null) {
					callBack.onSel(year,month, day , hour, minute, second);
				}
			}
		});
	}

	private View findViewById(int id) {
		return contentView.findViewById(id);
	}

	public void show() {
		myDialog.show();
	}
	
	public void setTitle(String title){
		((TextView)contentView.findViewById(R.id.tv_title)).setText(title);
	}
	/**
	 * Subclass it and implement onSel to receive the choice; mouth is the 1-based month.
	 */
	public abstract static class DialogDateSelCallBack {
		public abstract void onSel(int year,int mouth,int day ,int hour ,int minute ,int second);
	}
	/**
	 * 获取一个月的最大天数
	 */
	public static int getLastDayOfMonth(int year, int month) {

		// Sets the 1st of the given month (month - 1 because Calendar is 0-based) and asks for its
		// largest valid day, e.g. month 4 gives 30.
		Calendar cal = Calendar.getInstance();

		// 设置为该年该月的第一天

		cal.set(year, month - 1, 1);

		// 获取某月最大天数

		int lastDay = cal.getActualMaximum(Calendar.DAY_OF_MONTH);

		return lastDay;

	}
	/**
	 * Moves the fields and pickers to the given date, with a 1-based month; the day picker's
	 * maximum is not recomputed here.
	 */
	public void set(int year,int mouth,int day){
		this.year = year;
		this.month = mouth;
		this.day = day;
		nb_day.setValue(day);
		nb_month.setValue(mouth);
		nb_year1.setValue(year);
	}
}
