/*
 * Parcelable room record that SelectRoomAdapter shows by its bedName and selects through isSelect.
 * The write and read methods must handle the same seven values in the same order. CREATOR ties the
 * protected Parcel constructor into Android's Parcel machinery.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述: 预约选择房间功能Entity
 */
public class SelectRoomEntity implements Parcelable {


    /**
     * bedEndTime : 18:00:00
     * bedName : 5号房间
     * bedStartTime : 08:00:00
     * bedStatus : 1
     */

    private int id;
    /**
     * Int fields default to 0 and Strings to null; the example above shows the times as HH:mm:ss
     * text, which is stored without parsing.
     */
    private String bedName; //云床或者房间名称
    private String bedEndTime;
    private String bedStartTime;
    private int bedStatus; // 状态：0停用、1正常
    private int shopId; // 门店ID
    private boolean isSelect;//选中标记

    public SelectRoomEntity() {
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBedName() {
        return bedName;
    }

    public void setBedName(String bedName) {
        this.bedName = bedName;
    }

    public String getBedEndTime() {
        return bedEndTime;
    }

    public void setBedEndTime(String bedEndTime) {
        this.bedEndTime = bedEndTime;
    }

    public String getBedStartTime() {
        return bedStartTime;
    }

    public void setBedStartTime(String bedStartTime) {
        this.bedStartTime = bedStartTime;
    }

    public int getBedStatus() {
        return bedStatus;
    }

    public void setBedStatus(int bedStatus) {
        this.bedStatus = bedStatus;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Wire order is id, name, end time, start time, status, shop id, flag; the end time comes
        // before the start time, and the reader must follow the same order.
        dest.writeInt(this.id);
        dest.writeString(this.bedName);
        dest.writeString(this.bedEndTime);
        dest.writeString(this.bedStartTime);
        dest.writeInt(this.bedStatus);
        dest.writeInt(this.shopId);
        // Selection travels as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Swapping any two reads of the same type here would silently exchange those fields, for
     * example the two times.
     */
    protected SelectRoomEntity(Parcel in) {
        this.id = in.readInt();
        this.bedName = in.readString();
        this.bedEndTime = in.readString();
        this.bedStartTime = in.readString();
        this.bedStatus = in.readInt();
        this.shopId = in.readInt();
        this.isSelect = in.readByte() != 0;
    }

    public static final Creator<SelectRoomEntity> CREATOR = new Creator<SelectRoomEntity>() {
        @Override
        public SelectRoomEntity createFromParcel(Parcel source) {
            return new SelectRoomEntity(source);
        }

        @Override
        public SelectRoomEntity[] newArray(int size) {
            return new SelectRoomEntity[size];
        }
    };
}
