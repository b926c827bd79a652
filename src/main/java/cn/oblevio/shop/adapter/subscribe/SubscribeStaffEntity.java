/*
 * One staff member's column in the day schedule: id, name, that staff member's reservation slots,
 * a UI selection flag and an int size used for ordering. It is parcelled with the fields in a
 * fixed order, and the slot list is written last through SubscribeCusEntity's own Parcelable code.
 * compareTo orders entries by size alone, ascending.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.List;

public class SubscribeStaffEntity implements Parcelable, Comparable<SubscribeStaffEntity> {

    private String staffId;
    private String staffName;
    private List<SubscribeCusEntity> cusEntities;
    private boolean isSelect; // 是否选中
    /**
     * Used only for ordering in compareTo. Nothing in this class ties it to the length of
     * cusEntities.
     */
    private int size;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getStaffId() {
        return staffId;
    }

    public void setStaffId(String staffId) {
        this.staffId = staffId;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public List<SubscribeCusEntity> getCusEntities() {
        return cusEntities;
    }

    public void setCusEntities(List<SubscribeCusEntity> cusEntities) {
        this.cusEntities = cusEntities;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public SubscribeStaffEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.staffId);
        dest.writeString(this.staffName);
        // The selection flag is stored as byte 1 or 0, and any non-zero byte reads back as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeInt(this.size);
        dest.writeTypedList(this.cusEntities);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them, with the slot list last.
     */
    protected SubscribeStaffEntity(Parcel in) {
        this.staffId = in.readString();
        this.staffName = in.readString();
        this.isSelect = in.readByte() != 0;
        this.size = in.readInt();
        this.cusEntities = in.createTypedArrayList(SubscribeCusEntity.CREATOR);
    }

    public static final Parcelable.Creator<SubscribeStaffEntity> CREATOR = new Parcelable.Creator<SubscribeStaffEntity>() {
        @Override
        public SubscribeStaffEntity createFromParcel(Parcel source) {
            return new SubscribeStaffEntity(source);
        }

        @Override
        public SubscribeStaffEntity[] newArray(int size) {
            return new SubscribeStaffEntity[size];
        }
    };

    /**
     * Sorts ascending by size only, so names and ids play no part. For example, with this size 5
     * and the other size 3 the result is 1, so this entry sorts after the other. Equal sizes give
     * 0.
     */
    @Override
    public int compareTo(@NonNull SubscribeStaffEntity another) {
        if (another.getSize() < size)
            return 1;
        else if (another.getSize() > size) {
            return -1;
        } else {
            return 0;
        }
    }
}
