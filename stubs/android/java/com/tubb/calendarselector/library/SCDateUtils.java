// Stand-in for CalendarSelector's SCDateUtils (com.tubb.calendarselector.library, not on Maven
// Central): today's year, month (1-12) and day, the month before/after a month, and the list of
// months from a start month to an end month inclusive.
package com.tubb.calendarselector.library;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SCDateUtils {

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static SCMonth prevMonth(int year, int month) {
        return month == 1 ? new SCMonth(year - 1, 12, Calendar.SUNDAY) : new SCMonth(year, month - 1, Calendar.SUNDAY);
    }

    public static SCMonth nextMonth(int year, int month) {
        return month == 12 ? new SCMonth(year + 1, 1, Calendar.SUNDAY) : new SCMonth(year, month + 1, Calendar.SUNDAY);
    }

    /** The months from startYear/startMonth to endYear/endMonth, both included. */
    public static List<SCMonth> generateMonths(int startYear, int startMonth, int endYear, int endMonth,
                                               int firstDayOfWeek) {
        List<SCMonth> months = new ArrayList<SCMonth>();
        int year = startYear, month = startMonth;
        while (year * 12 + month <= endYear * 12 + endMonth) {
            months.add(new SCMonth(year, month, firstDayOfWeek));
            if (++month > 12) {
                month = 1;
                year++;
            }
        }
        return months;
    }
}
