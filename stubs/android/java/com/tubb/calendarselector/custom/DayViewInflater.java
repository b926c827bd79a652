// Stand-in for CalendarSelector's DayViewInflater (com.tubb.calendarselector.custom, not on Maven
// Central): makes the DayViewHolder of each MonthView cell; subclasses inflate with mLayoutInflater.
package com.tubb.calendarselector.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class DayViewInflater {
    protected final Context mContext;
    protected final LayoutInflater mLayoutInflater;

    public DayViewInflater(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    public abstract DayViewHolder inflateDayView(ViewGroup container);
}
