/*
 * Year, month and day picker dialog that limits choices to dates up to today and lets the user
 * leave out the year, and then the month, through an extra labelled entry at the end of the year
 * and month pickers. init clamps the starting date against today, then builds the year, month and
 * day pickers in that order. The year listener switches the month picker between 12 plain entries
 * and 13 labelled ones, and the month listener collapses the day picker to one labelled entry for
 * the no-month value 13. The OK handler maps these choices to numbers before calling back.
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

public class MyDateDialog2 {
    private Dialog            myDialog;
    private Context           context;
    private View              contentView;
    private NumberPicker      nb_day;
    private NumberPicker      nb_year1;
    private NumberPicker      nb_month;
    private DialogDateSelCallBack callBack;
    private int               day;
    private int               month;
    private int               year;
    /**
     * Today's month, day and year, read once in init; both listeners compare the chosen year and
     * month against them to cap the pickers.
     */
    private int               monthtmp;
    private int               daytmp;
    private int               yeartmp;

    public MyDateDialog2 setCallBack( DialogDateSelCallBack callBack )
    {
        this.callBack = callBack;
        return this;
    }

    public static MyDateDialog2 getInstance( Context context, int year, int mouth, int day )
    {
        return new MyDateDialog2( context, year, mouth, day );
    }

    public static MyDateDialog2 getInstance( Context context )
    {
        return new MyDateDialog2( context, 0, 0, 0 );
    }

    private MyDateDialog2( Context context, int year, int mouth, int day )
    {
        this.context = context;
        this.year = year;
        this.month = mouth;
        this.day = day;
        init();
    }

    private void init()
    {
        contentView = LayoutInflater.from( context ).inflate( R.layout.dialog_sel_date, null );
        myDialog = new Dialog( context, R.style.MyDialog );
        myDialog.setContentView( contentView );
        myDialog.getWindow().setGravity( Gravity.CENTER );
        LayoutParams layoutParams2 = myDialog.getWindow().getAttributes();
        layoutParams2.width = BaseActivity.dip2px( context, 300 );
        layoutParams2.height = LayoutParams.WRAP_CONTENT;
        myDialog.getWindow().setAttributes( layoutParams2 );

        Calendar calendar = Calendar.getInstance();
        yeartmp = calendar.get( Calendar.YEAR );
        monthtmp = calendar.get( Calendar.MONTH ) + 1;
        daytmp = calendar.get( Calendar.DAY_OF_MONTH );
        if ( this.year > yeartmp ) {
            this.year = yeartmp;
        }
        // A zero year becomes the current year, which the year picker below opens as the no-year
        // entry.
        if ( this.year == 0 ) {
            this.year = yeartmp;
        }
        if ( this.month > 12 ) {
            this.month = 12;
        }
        if ( this.month == 0 ) {
            this.month = monthtmp;
        }

        if ( this.day > 31 ) {
            this.day = 1;
        }
        if ( this.day == 0 ) {
            this.day = daytmp;
        }

        nb_year1 = (NumberPicker) findViewById( R.id.nb_year );
        nb_year1.setMaxValue( yeartmp + 1 );
        nb_year1.setMinValue( yeartmp - 100 );
        nb_year1.setFocusable( true );
        // The current year, also the default, opens on the "no year" entry after it.
        nb_year1.setValue( this.year == yeartmp ? yeartmp + 1 : this.year );
        // getYearStrings yields 102 labels for the 102 values from yeartmp - 100 to yeartmp + 1,
        // so the label array matches the picker range.
        String[] strings = getYearStrings( yeartmp );
        nb_year1.setDisplayedValues( strings );
        // Syncing the field here means the month block below sees yeartmp + 1 whenever the dialog
        // opens on the current year.
        this.year = nb_year1.getValue();
        nb_year1.setFocusableInTouchMode( true );
        // The listener uses nb_month and nb_day, which are assigned further down; it only runs on
        // a user change after init returns, when both are set.
        nb_year1.setOnValueChangedListener( new OnValueChangeListener() {
            @Override
            public void onValueChange( NumberPicker picker, int oldVal, int newVal )
            {
                year = newVal;
                // Labels are cleared before ranges shrink, and the range is widened to 13 before
                // 13 labels are attached, so a label array never differs in length from its
                // picker's range.
                if ( newVal == yeartmp ) {
                    nb_month.setDisplayedValues( null );
                    nb_day.setDisplayedValues( null );
                    nb_month.setMaxValue( monthtmp );
                    nb_day.setMaxValue( daytmp );
                } else if ( newVal == yeartmp + 1 ) {
                    nb_month.setMaxValue( 13 );
                    String[] strings = getMonthStrings( 12 );
                    nb_month.setDisplayedValues( strings );
                    nb_month.setMinValue( 1 );
                    nb_day.setMaxValue( MyDateDialog2.getLastDayOfMonth( 1904, nb_month.getValue() ) );
                } else {
                    nb_month.setDisplayedValues( null );
                    nb_day.setDisplayedValues( null );
                    nb_month.setMaxValue( 12 );
                    // month is re-read because the picker's value may have been clamped while it
                    // was limited to the current month.
                    month = nb_month.getValue();
                    nb_day.setMaxValue( MyDateDialog2.getLastDayOfMonth( year, month ) );
                }
            }
        } );

        nb_month = (NumberPicker) findViewById( R.id.nb_month );
        nb_month.setMaxValue( 12 );
        nb_month.setMinValue( 1 );
        // With no year chosen, month 13 means "no month" and the leap year 1904 allows every day
        if ( this.year == yeartmp + 1 ) {
            nb_month.setMaxValue( 13 );
            String[] monthStrings = getMonthStrings( 12 );
            nb_month.setDisplayedValues( monthStrings );
            // The day picker is looked up here because the next line needs it before its usual
            // lookup further down.
            nb_day = (NumberPicker) findViewById( R.id.nb_day );
            nb_day.setMaxValue( this.getLastDayOfMonth( 1904, this.month ) );
        }
        // With no month given, this.month is today's month, so the picker opens on a real month
        // rather than on 13.
        nb_month.setValue( this.month );
        nb_month.setFocusable( true );
        nb_month.setFocusableInTouchMode( true );
        nb_month.setOnValueChangedListener( new OnValueChangeListener() {
            @Override
            public void onValueChange( NumberPicker picker, int oldVal, int newVal )
            {
                month = newVal;
                // Value 13 is the no-month entry: the day picker becomes one labelled entry, its
                // range set to 1 before the one-element label array is attached so their lengths
                // agree.
                if ( month == 13 ) {
                    nb_day.setMaxValue( 1 );
                    String[] strings2 = { "无" };
                    nb_day.setDisplayedValues( strings2 );
                    nb_day.setMinValue( 1 );
                    return;
                }
                nb_day.setDisplayedValues( null );
                // Without a year, 1904 supplies each month's full length; in the current month of
                // the current year days stop at today's day, otherwise at the month's real length.
                if ( year == yeartmp + 1 ) {
                    nb_day.setMaxValue( MyDateDialog2.this.getLastDayOfMonth( 1904, month ) );
                } else {
                    nb_day.setMaxValue( year == yeartmp && month == monthtmp ? daytmp : MyDateDialog2.getLastDayOfMonth( year, month ) );
                }
            }

        } );

        // The day picker starts at 1 to 31; only later month and year changes narrow it.
        nb_day = (NumberPicker) findViewById( R.id.nb_day );
        nb_day.setMaxValue( 31 );
        nb_day.setMinValue( 1 );
        nb_day.setFocusable( true );
        nb_day.setFocusableInTouchMode( true );
        nb_day.setValue( this.day );
        nb_day.setOnValueChangedListener( new OnValueChangeListener() {

            @Override
            public void onValueChange( NumberPicker picker, int oldVal, int newVal )
            {
                day = newVal;
            }
        } );

        findViewById( R.id.btn_cancle ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View arg0 )
            {
                myDialog.dismiss();
            }
        } );
        findViewById( R.id.btn_ok ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View arg0 )
            {
                myDialog.dismiss();
                if ( callBack != null ) {
                    // The no-year entry gives 1904, and month 13 gives month 0 and day 0, so a
                    // choice with neither year nor month arrives as (1904, 0, 0).
                    if ( year == yeartmp + 1 ) {
                        year = 1904;
                    }
                    month = nb_month.getValue();
                    if ( month == 13 ) {
                        month = 0;
                        day = 0;
                    } else {
                        day = nb_day.getValue();

                    }

                    callBack.onSel( year, month, day );
                }
            }
        } );
    }

    // The entry after the last month stands for "no month"
    private String[] getMonthStrings( int yeartmp )
    {
        // With 12 it returns 13 labels, 1 to 12 then the no-month label, matching the month
        // picker's 1 to 13 range; labels after the first keep the space left by the list's ", "
        // separator.
        List<Object> list = new ArrayList<>();
        for ( int i = 1; i <= yeartmp + 1; i++ ) {
            if ( i == yeartmp + 1 ) {
                list.add( "无" );
            } else {
                list.add( i );
            }
        }
        return list.toString().replace( "[", "" ).replace( "]", "" ).split( "," );
    }

    // The entry after the current year stands for "no year"
    private String[] getYearStrings( int yeartmp )
    {
        // Same construction as getMonthStrings, over yeartmp - 100 to yeartmp + 1.
        List<Object> list = new ArrayList<>();
        for ( int i = yeartmp - 100; i <= yeartmp + 1; i++ ) {
            if ( i == yeartmp + 1 ) {
                list.add( "无" );
            } else {
                list.add( i );
            }
        }
        return list.toString().replace( "[", "" ).replace( "]", "" ).split( "," );
    }

    private View findViewById( int id )
    {
        return contentView.findViewById( id );
    }

    public void show()
    {
        myDialog.show();
    }

    public void setTitle( String title )
    {
        ( (TextView) contentView.findViewById( R.id.tv_title ) ).setText( title );
    }

    /**
     * Month is 1-based and moved to Calendar's 0-based month before getActualMaximum reads its
     * length.
     */
    public static int getLastDayOfMonth( int year, int month )
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set( year, month - 1, 1 );
        return calendar.getActualMaximum( Calendar.DAY_OF_MONTH );
    }

    /**
     * Moves the pickers without recomputing their limits or labels; a year of yeartmp + 1 lands on
     * the no-year entry and a month of 13 on the no-month entry.
     */
    public void set( int year, int mouth, int day )
    {
        this.year = year;
        this.month = mouth;
        this.day = day;
        nb_day.setValue( this.day );
        nb_month.setValue( this.month );
        nb_year1.setValue( this.year );
    }

    /**
     * Receives 1904 when no year was chosen, and 0 for month and day when no month was chosen.
     */
    public static abstract class DialogDateSelCallBack {
        public abstract void onSel( int year, int month, int day );
    }
}
