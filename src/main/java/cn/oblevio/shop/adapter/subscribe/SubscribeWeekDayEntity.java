/*
 * Carries one calendar day together with the staff bookings for it, so the day can be placed in a
 * Bundle or Intent. writeToParcel and the Parcel constructor have to handle the fields in the same
 * order, fullDay and then the list. CREATOR is the entry point Android uses to rebuild an
 * instance.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

import com.tubb.calendarselector.library.FullDay;

import java.util.List;

public class SubscribeWeekDayEntity implements Parcelable {

    private FullDay fullDay;

    private List<SubscribeStaffEntity> subscribeList;

    public FullDay getFullDay() {
        return fullDay;
    }

    public void setFullDay(FullDay fullDay) {
        this.fullDay = fullDay;
    }

    public List<SubscribeStaffEntity> getSubscribeList() {
        return subscribeList;
    }

    public void setSubscribeList(List<SubscribeStaffEntity> subscribeList) {
        this.subscribeList = subscribeList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the constructor below. Reordering either side would mix up the
        // two fields when the parcel is read back.
        dest.writeParcelable(this.fullDay, flags);
        dest.writeTypedList(this.subscribeList);
    }

    public SubscribeWeekDayEntity() {
    }

    protected SubscribeWeekDayEntity(Parcel in) {
        // Uses FullDay's class loader so the calendar library's Parcelable class can be found
        // while reading.
        this.fullDay = in.readParcelable(FullDay.class.getClassLoader());
        // A list written as null comes back as null, and a non-null list comes back as a new
        // ArrayList built through SubscribeStaffEntity.CREATOR.
        this.subscribeList = in.createTypedArrayList(SubscribeStaffEntity.CREATOR);
    }

    public static final Parcelable.Creator<SubscribeWeekDayEntity> CREATOR = new Parcelable.Creator<SubscribeWeekDayEntity>() {
        @Override
        public SubscribeWeekDayEntity createFromParcel(Parcel source) {
            return new SubscribeWeekDayEntity(source);
        }

        @Override
        public SubscribeWeekDayEntity[] newArray(int size) {
            return new SubscribeWeekDayEntity[size];
        }
    };
}
