// Stand-in for CalendarSelector's MonthView (com.tubb.calendarselector.library, not on Maven
// Central): a ViewGroup showing one SCMonth as rows of seven day cells made by a DayViewInflater;
// cells before the 1st and after the last day show the neighbouring months' days.
package com.tubb.calendarselector.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tubb.calendarselector.custom.DayViewHolder;
import com.tubb.calendarselector.custom.DayViewInflater;

import java.util.Calendar;

/**
 * Builds whole weeks for one SCMonth: previous-month lead cells, the month's days, then next-month
 * days up to a multiple of seven; every current-month cell gets isSelected false. Measuring splits
 * the width into seven columns, rows as tall as the tallest cell; layout centres each cell in its
 * row.
 */
public class MonthView extends ViewGroup {

    public MonthView(Context context) {
        super(context);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSCMonth(SCMonth month, DayViewInflater inflater) {
        removeAllViews();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(month.getYear(), month.getMonth() - 1, 1);
        int lead = (c.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int cells = (lead + days + 6) / 7 * 7;
        c.add(Calendar.DAY_OF_MONTH, -lead);
        for (int i = 0; i < cells; i++, c.add(Calendar.DAY_OF_MONTH, 1)) {
            DayViewHolder holder = inflater.inflateDayView(this);
            FullDay day = new FullDay(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            if (i < lead) {
                holder.setPrevMonthDayText(day);
            } else if (i < lead + days) {
                holder.setCurrentMonthDayText(day, false);
            } else {
                holder.setNextMonthDayText(day);
            }
            addView(holder.getDayView());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / 7;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int h = child.getLayoutParams().height;
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    h >= 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int rows = getChildCount() / 7;
        setMeasuredDimension(width, resolveSize(rows * rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / 7;
        int rows = getChildCount() / 7;
        int rowHeight = rows == 0 ? 0 : (b - t - getPaddingTop() - getPaddingBottom()) / rows;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int x = getPaddingLeft() + i % 7 * cellWidth;
            int y = getPaddingTop() + i / 7 * rowHeight + (rowHeight - child.getMeasuredHeight()) / 2;
            child.layout(x, y, x + cellWidth, y + child.getMeasuredHeight());
        }
    }
}
