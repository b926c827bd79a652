/*
 * Describes one calendar day of the schedule: a start and end time string, the FullDay it refers
 * to, and the list of staff entries with their slots. It travels as a Parcelable, and the whole
 * nested staff and slot tree is written along with it.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

import com.tubb.calendarselector.library.FullDay;

import java.util.List;

public class SubscribeDayEntity implements Parcelable {

    private String startTime;
    private String endTime;
    private FullDay fullDay;
    private List<SubscribeStaffEntity> staffEntities;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public FullDay getFullDay() {
        return fullDay;
    }

    public void setFullDay(FullDay fullDay) {
        this.fullDay = fullDay;
    }

    public List<SubscribeStaffEntity> getStaffEntities() {
        return staffEntities;
    }

    public void setStaffEntities(List<SubscribeStaffEntity> staffEntities) {
        this.staffEntities = staffEntities;
    }

    public SubscribeDayEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        // FullDay is written as a Parcelable along with its class name. The constructor reads it
        // back with FullDay's own class loader.
        dest.writeParcelable(this.fullDay, flags);
        // Each staff entry is written through SubscribeStaffEntity.writeToParcel, which in turn
        // writes that staff member's slot list.
        dest.writeTypedList(this.staffEntities);
    }

    /**
     * Reads in the same order writeToParcel wrote. A null staff list comes back as null from
     * createTypedArrayList.
     */
    protected SubscribeDayEntity(Parcel in) {
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.fullDay = in.readParcelable(FullDay.class.getClassLoader());
        this.staffEntities = in.createTypedArrayList(SubscribeStaffEntity.CREATOR);
    }

    public static final Creator<SubscribeDayEntity> CREATOR = new Creator<SubscribeDayEntity>() {
        @Override
        public SubscribeDayEntity createFromParcel(Parcel source) {
            return new SubscribeDayEntity(source);
        }

        @Override
        public SubscribeDayEntity[] newArray(int size) {
            return new SubscribeDayEntity[size];
        }
    };
}
