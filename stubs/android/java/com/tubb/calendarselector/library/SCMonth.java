// Stand-in for CalendarSelector's SCMonth (com.tubb.calendarselector.library, not on Maven Central):
// a month (1-12) of a year and the weekday its weeks start on (Calendar.SUNDAY...), as MonthView
// draws it.
package com.tubb.calendarselector.library;

public class SCMonth {
    private final int year;
    private final int month;
    private final int firstDayOfWeek;

    public SCMonth(int year, int month, int firstDayOfWeek) {
        this.year = year;
        this.month = month;
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }
}
