// Stand-in for CalendarSelector's FullDay (com.tubb.calendarselector.library, not on Maven Central):
// a calendar day (month 1-12) that the subscribe screens pass around in bundles, with the day of
// the week (Calendar.DAY_OF_WEEK) they may attach.
package com.tubb.calendarselector.library;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a year, month and day plus a settable weekOf; equals and hashCode ignore weekOf, while the
 * parcel carries all four ints in the order year, month, day, weekOf.
 */
public class FullDay implements Parcelable {
    private final int year;
    private final int month;
    private final int day;
    private int weekOf;

    public FullDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getWeekOf() {
        return weekOf;
    }

    public void setWeekOf(int weekOf) {
        this.weekOf = weekOf;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof FullDay)) {
            return false;
        }
        FullDay other = (FullDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        return (year * 12 + month) * 31 + day;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(weekOf);
    }

    public static final Creator<FullDay> CREATOR = new Creator<FullDay>() {
        @Override
        public FullDay createFromParcel(Parcel in) {
            FullDay fullDay = new FullDay(in.readInt(), in.readInt(), in.readInt());
            fullDay.weekOf = in.readInt();
            return fullDay;
        }

        @Override
        public FullDay[] newArray(int size) {
            return new FullDay[size];
        }
    };
}
