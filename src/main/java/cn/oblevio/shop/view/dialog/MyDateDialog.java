/*
 * Shows a centered dialog with year, month and day number pickers and reports the chosen date to a
 * callback when OK is pressed. The private constructor stores the starting date and runs init,
 * which clamps that date against today, builds the pickers and wires their listeners. The year and
 * month listeners share the year, month and day fields so either can resize the day picker to the
 * chosen month's length. Callers get an instance from getInstance, optionally chain setCallBack,
 * then call show.
 */
package cn.oblevio.shop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.NumberPicker.OnValueChangeListener;

public class MyDateDialog {
	private Dialog myDialog;
	private Context context;
	private View contentView;
	private NumberPicker nb_day;
	private NumberPicker nb_year1;
	private NumberPicker nb_month;
	private DialogDateSelCallBack callBack;
	private int day;
	private int month;
	private int year;

	public static abstract class DialogDateSelCallBack {
		public abstract void onSel(int year, int month, int day);
	}

	/**
	 * Returns this so calls chain, as in getInstance(context).setCallBack(cb).show().
	 */
	public MyDateDialog setCallBack(DialogDateSelCallBack callBack) {
		this.callBack = callBack;
		return this;
	}

	public static MyDateDialog getInstance(Context context, int year, int mouth, int day) {
		return new MyDateDialog(context, year, mouth, day);
	}

	public static MyDateDialog getInstance(Context context) {
		// Zeros mean "unset": init turns a zero year into 20 years before the current one, and a
		// zero month or day into today's.
		return new MyDateDialog(context, 0, 0, 0);
	}

	private MyDateDialog(Context context, int year, int mouth, int day) {
		this.context = context;
		this.year = year;
		this.month = mouth;
		this.day = day;
		init();
	}

	private void init() {
		contentView = LayoutInflater.from(context).inflate(R.layout.dialog_sel_date, null);
		myDialog = new Dialog(context, R.style.MyDialog);
		myDialog.setContentView(contentView);
		myDialog.getWindow().setGravity(Gravity.CENTER);
		LayoutParams layoutParams2 = myDialog.getWindow().getAttributes();
		layoutParams2.width = BaseActivity.dip2px(context, 300);
		layoutParams2.height = LayoutParams.WRAP_CONTENT;
		myDialog.getWindow().setAttributes(layoutParams2);

		Calendar calendar = Calendar.getInstance();
		int yeartmp = calendar.get(Calendar.YEAR);
		// Calendar months start at 0, so 1 is added to match the picker's 1 to 12 range.
		int monthtmp = calendar.get(Calendar.MONTH) + 1;
		int daytmp = calendar.get(Calendar.DAY_OF_MONTH);
		// Only values above the limit or exactly zero are replaced: a future year becomes the
		// current year, month 13 becomes 12 and day 32 becomes 1.
		if (this.year > yeartmp) {
			this.year = yeartmp;
		}
		if (this.year == 0) {
			this.year = yeartmp - 20;
		}
		if (this.month > 12) {
			this.month = 12;
		}
		if (this.month == 0) {
			this.month = monthtmp;
		}

		if (this.day > 31) {
			this.day = 1;
		}
		if (this.day == 0) {
			this.day = daytmp;
		}

		nb_day = (NumberPicker) findViewById(R.id.nb_day);
		nb_day.setMaxValue(31);
		nb_day.setMinValue(1);
		nb_day.setFocusable(true);
		nb_day.setFocusableInTouchMode(true);
		nb_day.setValue(this.day);
		nb_day.setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				day = newVal;
			}
		});
		nb_year1 = (NumberPicker) findViewById(R.id.nb_year);
		// The picker covers 101 years, from 100 years ago through the current year.
		nb_year1.setMaxValue(yeartmp);
		nb_year1.setMinValue(yeartmp - 100);
		nb_year1.setFocusable(true);
		nb_year1.setValue(this.year);
		nb_year1.setFocusableInTouchMode(true);
		nb_year1.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				year = newVal;
				// Resizes the day picker to the month's real length, e.g. 29 for February of a
				// leap year; re-reading the value keeps the day field equal to the picker after
				// the new maximum is applied.
				nb_day.setMaxValue(MyDateDialog.getLastDayOfMonth(year, month));
				day = nb_day.getValue();
			}
		});
		nb_month = (NumberPicker) findViewById(R.id.nb_month);
		nb_month.setMaxValue(12);
		nb_month.setValue(this.month);
		nb_month.setMinValue(1);
		nb_month.setFocusable(true);
		nb_month.setFocusableInTouchMode(true);
		nb_month.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				month = newVal;
				nb_day.setMaxValue(MyDateDialog.getLastDayOfMonth(year, month));
				day = nb_day.getValue();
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
				// The dialog closes even without a callback; with one, it receives the fields as
				// the listeners last left them.
				myDialog.dismiss();
				if (callBack != null) {
					callBack.onSel(year, month, day);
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

	public void setTitle(String title) {
		((TextView) contentView.findViewById(R.id.tv_title)).setText(title);
	}

	/**
	 * Month is 1-based: it is shifted to Calendar's 0-based month and the day set to 1, so
	 * getActualMaximum gives that month's length, e.g. (1904, 2) gives 29.
	 */
	public static int getLastDayOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Writes the fields and moves the pickers without changing the day picker's maximum; the
	 * pickers always exist because the constructor runs init.
	 */
	public void set(int year, int mouth, int day) {
		this.year = year;
		this.month = mouth;
		this.day = day;
		nb_day.setValue(this.day);
		nb_month.setValue(this.month);
		nb_year1.setValue(this.year);
	}
}
