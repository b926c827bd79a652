// Stand-in for CalendarSelector's DayViewHolder (com.tubb.calendarselector.custom, not on Maven
// Central): one day cell of a MonthView, which the app subclasses to fill the cell for a day of
// the month shown or of the month before/after it.
package com.tubb.calendarselector.custom;

import android.view.View;

import com.tubb.calendarselector.library.FullDay;

public abstract class DayViewHolder {
    protected final View mDayView;

    public DayViewHolder(View dayView) {
        mDayView = dayView;
    }

    public View getDayView() {
        return mDayView;
    }

    public abstract void setCurrentMonthDayText(FullDay day, boolean isSelected);

    public abstract void setPrevMonthDayText(FullDay day);

    public abstract void setNextMonthDayText(FullDay day);
}
