/*
 * Shows a centered dialog with six number pickers for year, month, day, hour, minute and second,
 * and reports the chosen values through a callback when OK is pressed. A factory builds the
 * instance, the constructor stores the starting values, and init inflates the layout, adjusts
 * those values and wires up the pickers. Each picker listener writes its value back into the
 * matching field. Year and month changes also recompute the day picker's upper bound with
 * getLastDayOfMonth. OK passes the fields, not the pickers, to the callback, so the callback must
 * be set before OK is pressed for a result to be delivered.
 */
package cn.oblevio.shop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.base.BaseActivity;

import java.util.Calendar;

import net.simonvt.numberpicker.NumberPicker;

public class MyDateTmDialog {
    /**
     * Receives the picked values with a 1-based month (1 = January), the same convention the
     * fields and pickers use.
     */
    public abstract static class DialogDateSelCallBack {
        public abstract void onSel(int year, int mouth, int day, int hour, int minute, int second);
    }

    private DialogDateSelCallBack callBack;
    private NumberPicker nb_year1;
    private NumberPicker nb_month,nb_day;
    private NumberPicker nb_hour,nb_minute,nb_second;
    private Context context;
    private Dialog myDialog;
    private View contentView;

    private int year, month, day;
    protected int hour,minute,second;


    public MyDateTmDialog setCallBack(DialogDateSelCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public Dialog getMyDialog() {
        return myDialog;
    }

    /**
     * Values are stored unchanged here; init later replaces a zero year, month or day and caps a
     * month above 12 or a day above 31.
     */
    public static MyDateTmDialog getInstance(Context context,int year, int mouth, int day,int hour, int minute, int second) {
        return new MyDateTmDialog(context,year, mouth, day,hour, minute, second);
    }

    public static MyDateTmDialog getInstance(Context context) {
        Calendar calendar=Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives the 1-based month the pickers use; March
        // becomes 3.
        return new MyDateTmDialog(context,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DATE),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
    }

    public static MyDateTmDialog getInstance1(Context context) {
        Calendar calendar=Calendar.getInstance();
        flagYear=true;
        // Starts one year after the current year and sets the static flagYear before construction,
        // because init reads it.
        return new MyDateTmDialog(context,calendar.get(Calendar.YEAR)+1,calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DATE),calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE),calendar.get(Calendar.SECOND));
    }

    private MyDateTmDialog(Context context,int year,int mouth,int day,int hour, int minute, int second) {
        this.context=context;
        this.year=year;
        this.month=mouth;
        this.day=day;
        this.hour=hour;
        this.minute=minute;
        this.second=second;
        init();
    }
    /**
     * Shared by every instance; getInstance1 sets it and init clears it once the year picker is
     * set up.
     */
    private static boolean flagYear;
    private void init() {
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_sel_datetm, null);
        myDialog = new Dialog(context, R.style.MyDialog);
        myDialog.setContentView(contentView);
        myDialog.getWindow().setGravity(Gravity.CENTER);
        WindowManager.LayoutParams mp = myDialog.getWindow().getAttributes();
        mp.width = BaseActivity.dip2px(context, 300);
        mp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        myDialog.getWindow().setAttributes(mp);
        Calendar calendar=Calendar.getInstance();
        int yeartmp=calendar.get(Calendar.YEAR);
        int monthtmp=calendar.get(Calendar.MONTH)+1;
        int daytmp=calendar.get(Calendar.DATE);
        // A zero year falls back to 20 years before the current year; month is capped before the
        // day range is computed from it.
        if(year==0)year=yeartmp-20;
        if(month>12)month=12;
        if(month==0)  month=monthtmp;
        // A day above 31 is reset to 1 rather than capped, unlike the month above.
        if(day>31)day=1;
        if(day==0)   day=daytmp;
        nb_day= (NumberPicker) findViewById(R.id.nb_day);
        // The day range depends on both year and month, so they must be final before this call;
        // year 2023 with month 2 gives a maximum of 28.
        nb_day.setMaxValue(getLastDayOfMonth(year,month));
        nb_day.setMinValue(1);
        nb_day.setFocusable(true);
        nb_day.setFocusableInTouchMode(true);
        nb_day.setValue(day);
        nb_day.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                day=newVal;
            }
        });

        nb_year1 = (NumberPicker) findViewById(R.id.nb_year);
        // The year picker spans from 100 years before the current year up to the year held in the
        // field, so that value is the newest year the user can pick.
        nb_year1.setMaxValue(year);
        nb_year1.setMinValue(yeartmp-100);
        nb_year1.setFocusable(true);
        if(flagYear) {
            nb_year1.setValue(yeartmp);
        }else{
            nb_year1.setValue(yeartmp);
        }
        // The field is set to the shown picker value, so OK reports the shown year unless the
        // user scrolls. The static flag resets so later instances start false.
        year=nb_year1.getValue();
        flagYear=false;
        nb_year1.setFocusableInTouchMode(true);
        nb_year1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                year=newVal;
                // A year change can change February's length, so the day maximum is recomputed and
                // day is re-read so that the field matches what the picker shows under the new
                // range.
                nb_day.setMaxValue(getLastDayOfMonth(year,month));
                day=nb_day.getValue();
            }
        });

        nb_month = (NumberPicker) findViewById(R.id.nb_month);
        nb_month.setMaxValue(12);
        nb_month.setValue(month);
        nb_month.setMinValue(1);
        nb_month.setFocusable(true);
        nb_month.setFocusableInTouchMode(true);
        nb_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                month=newVal;
                nb_day.setMaxValue(getLastDayOfMonth(year,month));
            }
        });


        nb_month = (NumberPicker) findViewById(R.id.nb_month);
        nb_month.setMaxValue(12);
        nb_month.setValue(month);
        nb_month.setMinValue(1);
        nb_month.setFocusable(true);
        nb_month.setFocusableInTouchMode(true);
        nb_month.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // A month change updates the day maximum, so moving from 1 to 4 gives 30, and
                // re-reads day so that the field stays in step with the picker.
                month=newVal;
                nb_day.setMaxValue(getLastDayOfMonth(year,month));
                day=nb_day.getValue();
            }
        });

        nb_hour= (NumberPicker) findViewById(R.id.nb_hour);
        // Hours use the 0 to 23 range of Calendar.HOUR_OF_DAY, which getInstance uses for the
        // starting hour.
        nb_hour.setMaxValue(23);
        nb_hour.setValue(hour);
        nb_hour.setMinValue(0);
        nb_hour.setFocusable(true);
        nb_hour.setFocusableInTouchMode(true);
        nb_hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                hour=newVal;
            }
        });



        nb_minute= (NumberPicker) findViewById(R.id.nb_minute);
        nb_minute.setMaxValue(59);
        nb_minute.setValue(minute);
        nb_minute.setMinValue(0);
        nb_minute.setFocusable(true);
        nb_minute.setFocusableInTouchMode(true);
        nb_minute.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                minute=newVal;
            }
        });

        nb_second= (NumberPicker) findViewById(R.id.nb_second);
        nb_second.setMaxValue(59);
        nb_second.setValue(second);
        nb_second.setMinValue(0);
        nb_second.setFocusable(true);
        nb_second.setFocusableInTouchMode(true);
        nb_second.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {

                second=newVal;

            }
        });
        // Cancel only dismisses the dialog; the callback is not called and the fields keep
        // whatever the pickers last set.
        findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then the callback receives the field values that
                // the listeners and set have kept in step with the pickers.
                myDialog.dismiss();
                if (callBack != null) {
                    callBack.onSel(year, month, day,hour,minute,second);
                }
            }
        });
    }

    /**
     * Searches the inflated dialog layout rather than an activity, so it only works after init has
     * assigned contentView.
     */
    private View findViewById(int id) {
        return contentView.findViewById(id);
    }


    public void show() {
        myDialog.show();
    }

    public void setTitle(String title) {
        TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
        tv_title.setText(title);
    }


    /**
     * Returns the number of days in a 1-based month of the given year; (2024, 2) gives 29 and
     * (2023, 4) gives 30.
     */
    public static int getLastDayOfMonth(int year, int month){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        // Set the month, January = 0
        cal.set(Calendar.MONTH, month - 1);
        // Set the day to the first of the month
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // Moving to day 1 first keeps the calendar from rolling into the next month when the
        // current day is past the target month's length, for example the 31st with month 4.
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Updates the date fields and their pickers together; the time fields and the day picker's
     * maximum are not changed here.
     */
    public void set(int year,int mouth,int day){
        this.year=year;
        this.month=mouth;
        this.day=day;
        nb_day.setValue(day);
        nb_month.setValue(mouth);
        nb_year1.setValue(year);
    }

}
