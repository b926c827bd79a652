/*
 * Shows a bottom pop-up for picking an appointment date and time, and checks such a time against
 * now. A seven-entry day wheel is always centred on the Calendar mDate. Moving it shifts mDate by
 * the step and rebuilds the list around the new day, while the hour and minute wheels write
 * straight into mDate. Each change rewrites the optional display TextView in the form yyyy-MM-dd
 * HH:mm, and OK passes the same string and mDate to OnNumberSetListener. The static check
 * validates such a string.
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

import cn.oblevio.shop.App;
import cn.oblevio.shop.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.duohuo.dhroid.util.ViewUtil;
import net.simonvt.numberpicker.NumberPicker;

public class PopDateTm extends PopupWindow implements NumberPicker.OnValueChangeListener {

    private TextView mNumberDisplay;
    private final NumberPicker numberPickerTmHour;
    private final NumberPicker numberPickerTmMinute;
    /**
     * The selected date and time; every picker writes here, and every label is formatted from it.
     */
    private Calendar mDate = null;
    /**
     * Labels for the day wheel, one per value 0 to 6, rebuilt by updateDateControl.
     */
    private String[] mDateDisplayValues = new String[7];
    private final NumberPicker mNumberPicker;
    /**
     * Captured once when the popup is built; it decides which day-wheel entry is labelled as
     * today.
     */
    Calendar calNow = Calendar.getInstance();
    private Context context;
    private String datestr;

    public interface OnNumberSetListener {
        /**
         * dateStr has the form yyyy-MM-dd HH:mm with no seconds, and date is the same Calendar
         * object the popup keeps editing.
         */
        void onNumberSet(String dateStr, Calendar date);
    }

    /**
     * Parses tm with the caller's format. A null or unparsable tm leaves date null, and the
     * constructor then starts from the current time.
     */
    public static PopDateTm getInstance(Context context, String tm, String format, TextView tv, String title, OnNumberSetListener lsn) {
        Date date = null;
        if (tm != null) {
            try {
                date = new SimpleDateFormat(format).parse(tm);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new PopDateTm(context, tv, date, title, lsn);
    }

    /**
     * Starts the pickers at the current time.
     */
    public static PopDateTm getInstance(Context context, TextView tv, String title, OnNumberSetListener lsn) {
        Date date = new Date();
        return new PopDateTm(context, tv, date, title, lsn);
    }

    /**
     * Shows the popup at the bottom of v's window, centred horizontally, with the preview
     * animation.
     */
    public void show(View v) {
        this.setAnimationStyle(R.style.AnimationPreview);
        //设置弹窗的布局界面,位置，
        this.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        update();
    }

    /**
     * Checks a "yyyy-MM-dd HH:mm:ss" time, or one without seconds as the popup writes it: it must
     * not be empty, not be in the past, and be at most day whole days ahead, where 0 means no
     * limit. Text in tv_date takes priority over tmstr.
     */
    public static boolean check(TextView tv_date, String tmstr, int day) {
        String tmstrtmp = tv_date != null ? tv_date.getText().toString() : tmstr;
        if (tmstrtmp.equals("")) {
            if (tv_date != null) {
                tv_date.setError("请选择预约日期");
            }
            App.toast("请选择预约日期");
            return false;
        } else {
            if (tv_date != null) {
                tv_date.setError(null);
            }
        }
        String date = tmstrtmp;
        //处理的格式
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date selDate;
            try {
                selDate = df.parse(date);
            } catch (ParseException pe) {
                // Falls back to the no-seconds form that this popup's OK button produces.
                selDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date);
            }
            Date now = new Date();
            long diff = selDate.getTime() - now.getTime();//这样得到的差值是毫秒级别
            // Integer division truncates to whole days. A time 2.9 days ahead gives 2 and passes
            // with day 2, while 3.1 days ahead gives 3 and fails.
            long days = diff / (1000 * 60 * 60 * 24);

            // Each failed check sets an error on tv_date when there is one, shows a toast and
            // returns false.
            if (diff < 0) {
                if (tv_date != null) {
                    tv_date.setError("预约时间不能小于当前时间");
                }
                App.toast("预约时间不能小于当前时间");
                return false;
            }

            if (day != 0 && days > day) {
                if (tv_date != null) {
                    tv_date.setError("预约时间不能超过" + day + "天");
                }
                App.toast("预约时间不能超过" + day + "天");
                return false;
            }

        } catch (Exception e) {
        }
        return true;
    }


    @SuppressLint("InflateParams")
    public PopDateTm(Context context, TextView mNumberDisplay, Date date, String title, final OnNumberSetListener lsn) {
        super(context);
        this.context = context;
        this.mNumberDisplay = mNumberDisplay;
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
                // The string is rebuilt from mDate at click time; without a listener, OK only
                // closes the popup.
                if (lsn != null) {
                    datestr = mDate.get(Calendar.YEAR) + "-"
                            + Utils.addPreSero(mDate.get(Calendar.MONTH) + 1) + "-"
                            + Utils.addPreSero(mDate.get(Calendar.DAY_OF_MONTH)) + " "
                            + Utils.addPreSero(mDate.get(Calendar.HOUR_OF_DAY)) + ":"
                            + Utils.addPreSero(mDate.get(Calendar.MINUTE));
                    lsn.onNumberSet(datestr, mDate);
                }
                PopDateTm.this.dismiss();
            }
        });
        ViewUtil.bindView(view.findViewById(R.id.act_tv_title), title);

        setpopupWindow(view);

        mNumberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);
        numberPickerTmHour = (NumberPicker) view.findViewById(R.id.numberPickerTmHour);
        // Hour labels "00时" to "23时" match values 0 to 23 one to one, so the picked value goes
        // straight into HOUR_OF_DAY.
        numberPickerTmHour.setDisplayedValues(getString(0, 23, "时"));
        numberPickerTmHour.setMinValue(0);
        numberPickerTmHour.setMaxValue(23);
        setInputEnable(numberPickerTmHour, false);
        numberPickerTmHour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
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

        // Seven day entries with values 0 to 6, matching mDateDisplayValues; value 3 is always
        // mDate's day.
        mNumberPicker.setMinValue(0);
        mNumberPicker.setMaxValue(6);
        setInputEnable(mNumberPicker, false);


        // Fills the day labels and the display text before the hour and minute wheels are moved to
        // mDate's time.
        updateDateControl();
        updateHourControl();
        updateMinuteControl();

        numberPickerTmHour.setValue(mDate.get(Calendar.HOUR_OF_DAY));
        numberPickerTmMinute.setValue(mDate.get(Calendar.MINUTE));

        mNumberPicker.setOnValueChangedListener(this);
    }

    /**
     * Only the false case acts: it makes the picker's text field unfocusable. Passing true leaves
     * the picker unchanged.
     */
    private void setInputEnable(NumberPicker mNumberPicker, boolean b) {
        if (!b) {
            ((EditText) mNumberPicker.findViewById(R.id.np__numberpicker_input)).setFocusable(false);
        }
    }

    /**
     * Returns end - start + 1 zero-padded labels with the suffix added, so (0, 23, "时") gives 24
     * labels.
     */
    private String[] getString(int start, int end, String fix) {
        String[] strb = new String[end + 1 - start];
        for (int i = 0; i < strb.length; i++) {
            strb[i] = dealZero(start + i) + fix;
        }
        return strb;
    }

    private String dealZero(int i) {
        return i < 10 ? ("0" + i) : ("" + i);
    }

    /**
     * Rewrites the display text only; the minute wheel itself is not touched.
     */
    private void updateMinuteControl() {
        if (mNumberDisplay != null) {
            datestr = mDate.get(Calendar.YEAR) + "-"
                    + Utils.addPreSero(mDate.get(Calendar.MONTH) + 1) + "-"
                    + Utils.addPreSero(mDate.get(Calendar.DAY_OF_MONTH)) + " "
                    + Utils.addPreSero(mDate.get(Calendar.HOUR_OF_DAY)) + ":"
                    + Utils.addPreSero(mDate.get(Calendar.MINUTE));
            mNumberDisplay.setText(datestr);
        }
    }

    /**
     * Produces the same text as updateMinuteControl, from the hour listener.
     */
    private void updateHourControl() {
        if (mNumberDisplay != null) {
            datestr = mDate.get(Calendar.YEAR) + "-"
                    + Utils.addPreSero(mDate.get(Calendar.MONTH) + 1) + "-"
                    + Utils.addPreSero(mDate.get(Calendar.DAY_OF_MONTH)) + " "
                    + Utils.addPreSero(mDate.get(Calendar.HOUR_OF_DAY)) + ":"
                    + Utils.addPreSero(mDate.get(Calendar.MINUTE));
            mNumberDisplay.setText(datestr);
        }
    }


    /**
     * Rebuilds the day wheel around mDate. A copy steps back four days, then forward one day
     * before each of the seven labels, giving mDate - 3 to mDate + 3 with mDate at index 3.
     * Today's entry gets the 今天 suffix, and the others get the weekday name.
     */
    private void updateDateControl() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mDate.getTimeInMillis());
        System.err.println("--------"+ android.text.format.DateFormat.format("yyyy-MM-dd", cal));
        cal.add(Calendar.DAY_OF_YEAR, -4);
        System.err.println("-----++++++---" + android.text.format.DateFormat.format("yyyy-MM-dd", cal));
        mNumberPicker.setDisplayedValues(null);
        for (int i = 0; i < 7; ++i) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
            if (cal.get(Calendar.DAY_OF_YEAR) == calNow.get(Calendar.DAY_OF_YEAR)
                    && cal.get(Calendar.YEAR) == calNow.get(Calendar.YEAR)) {
                mDateDisplayValues[i] = (String) android.text.format.DateFormat.format("yyyy-MM-dd     今天", cal);
            } else {
                mDateDisplayValues[i] = (String) android.text.format.DateFormat.format("yyyy-MM-dd EEEE", cal);
            }
            System.err.println("--------"+ mDateDisplayValues[i]);
        }
        if (mNumberDisplay != null) {
            datestr = mDate.get(Calendar.YEAR) + "-"
                    + Utils.addPreSero(mDate.get(Calendar.MONTH) + 1) + "-"
                    + Utils.addPreSero(mDate.get(Calendar.DAY_OF_MONTH)) + " "
                    + Utils.addPreSero(mDate.get(Calendar.HOUR_OF_DAY)) + ":"
                    + Utils.addPreSero(mDate.get(Calendar.MINUTE));
            mNumberDisplay.setText(datestr);
        }
        mNumberPicker.setDisplayedValues(mDateDisplayValues);
        // Putting the wheel back on the centre keeps mDate and the selected entry in step after
        // each rebuild.
        mNumberPicker.setValue(3);
        mNumberPicker.invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setpopupWindow(View view) {
        // A full-width, focusable popup over a translucent dark background.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {
                // Touch positions are in the content view's coordinates, so releasing above the
                // day wheel's top closes the popup. Returning true consumes every touch on the
                // content view.
                int height = view.findViewById(R.id.numberPicker).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        PopDateTm.this.dismiss();
                    }
                }
                return true;
            }
        });
    }


    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Applies the step as a day offset, so moving from 3 to 5 adds two days. updateDateControl
        // then recentres the list at 3, so the next move is again relative to the centre.
        mDate.add(Calendar.DATE, newVal - oldVal);
        updateDateControl();
    }
}
