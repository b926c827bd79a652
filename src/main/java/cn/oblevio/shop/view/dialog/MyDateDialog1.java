/*
 * Year, month and day picker dialog that limits choices to dates up to today and adds a "no year"
 * entry after the current year. init clamps the starting date, builds the day, month and year
 * pickers in that order, and keeps today's year, month and day in fields so the listeners can cap
 * the month and day pickers whenever the current year is chosen. The OK handler reads month and
 * day straight from the pickers and turns the no-year entry into 1904 before calling back.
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;
import net.simonvt.numberpicker.NumberPicker.OnValueChangeListener;

public class MyDateDialog1 {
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
	/**
	 * Today's month, day and year, captured once in init and read by the listeners to cap the
	 * pickers.
	 */
	private int monthtmp;
	private int daytmp;
	private int yeartmp;

	public static abstract class DialogDateSelCallBack {
		public abstract void onSel(int year, int month, int day);
	}

	public MyDateDialog1 setCallBack(DialogDateSelCallBack callBack) {
		this.callBack = callBack;
		return this;
	}

	public static MyDateDialog1 getInstance(Context context, int year, int mouth, int day) {
		return new MyDateDialog1(context, year, mouth, day);
	}

	public static MyDateDialog1 getInstance(Context context) {
		return new MyDateDialog1(context, 0, 0, 0);
	}

	private MyDateDialog1(Context context, int year, int mouth, int day) {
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
		yeartmp = calendar.get(Calendar.YEAR);
		monthtmp = calendar.get(Calendar.MONTH) + 1;
		daytmp = calendar.get(Calendar.DAY_OF_MONTH);
		if (this.year > yeartmp) {
			this.year = yeartmp;
		}
		// A zero year becomes the current year, which the year picker below opens as the no-year
		// entry.
		if (this.year == 0) {
			this.year = yeartmp;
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

		nb_month = (NumberPicker) findViewById(R.id.nb_month);
		nb_month.setMaxValue(12);
		// With no year chosen, the leap year 1904 allows every day of the month
		if (this.year == yeartmp + 1) {
			nb_day.setMaxValue(this.getLastDayOfMonth(1904, this.month));
		}
		nb_month.setValue(this.month);
		nb_month.setMinValue(1);
		nb_month.setFocusable(true);
		nb_month.setFocusableInTouchMode(true);
		nb_month.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				month = newVal;
				// In the current month of the current year days stop at today's day, so on day 15
				// the day picker offers 1 to 15.
				nb_day.setMaxValue(year == yeartmp && month == monthtmp ? daytmp : MyDateDialog1.getLastDayOfMonth(year, month));
				if (year == yeartmp + 1) {
					nb_day.setMaxValue(MyDateDialog1.this.getLastDayOfMonth(1904, month));
					return;
				}
			}

		});
		nb_year1 = (NumberPicker) findViewById(R.id.nb_year);
		// One past the current year makes room for the extra entry. The picker opens on this.year,
		// or on that "no year" entry when this.year is the current year.
		nb_year1.setMaxValue(yeartmp + 1);
		nb_year1.setMinValue(yeartmp - 100);
		nb_year1.setFocusable(true);
		nb_year1.setValue(this.year == yeartmp ? yeartmp + 1 : this.year);
		// The picker spans yeartmp - 100 to yeartmp + 1, 102 values, and getYearStrings returns
		// exactly 102 labels; changing one range means changing the other.
		String[] strings = getYearStrings(yeartmp);
		nb_year1.setDisplayedValues(strings);
		// Copies the picker's value back so the field holds yeartmp + 1 while the no-year entry is
		// showing, which the OK handler checks.
		this.year = nb_year1.getValue();
		nb_year1.setFocusableInTouchMode(true);
		nb_year1.setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				year = newVal;
				nb_day.setMaxValue(MyDateDialog1.getLastDayOfMonth(year, month));
				// Choosing the current year caps months at the current month and days at today's
				// day.
				if (newVal == yeartmp) {
					nb_month.setMaxValue(monthtmp);
					nb_day.setMaxValue(daytmp);
				} else {
					// Every other year, the no-year entry included, gets all 12 months; month is
					// re-read because the picker may still hold a value clamped while it was
					// capped.
					nb_month.setMaxValue(12);
					month = nb_month.getValue();
					nb_day.setMaxValue(MyDateDialog1.getLastDayOfMonth(year, month));
				}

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
				myDialog.dismiss();
				if (callBack != null) {
					// The no-year value becomes 1904 and month and day are re-read from the
					// pickers, since the month listener does not update the day field.
					if (year == yeartmp + 1) {
						year = 1904;
					}
					month = nb_month.getValue();
					day = nb_day.getValue();
					callBack.onSel(year, month, day);
				}
			}
		});
	}

	// The entry after the current year stands for "no year"
	private String[] getYearStrings(int yeartmp) {
		// Object elements let years and the label share one list; toString joins them with ", ",
		// so after splitting on "," every label but the first keeps a leading space.
		List<Object> list = new ArrayList<>();
		for (int i = yeartmp - 100; i <= yeartmp + 1; i++) {
			if (i == yeartmp + 1) {
				list.add("无");
			} else {
				list.add(i);
			}
		}
		return list.toString().replace("[", "").replace("]", "").split(",");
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
	 * Same 1-based month-length lookup used by the listeners; 1904 is a leap year, so (1904, 2)
	 * returns 29.
	 */
	public static int getLastDayOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Moves the pickers without recomputing their limits; a year of yeartmp + 1 lands on the
	 * no-year entry.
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
