/*
 * Parcelable customer record used as a selectable row in SelectCusAdapter, carrying customer,
 * payment-status and staff fields plus the isSelect flag that the adapter toggles. writeToParcel
 * and the Parcel constructor form a pair that must write and read the same thirteen values in the
 * same order. CREATOR links that pair to Android's Parcel machinery.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述: 预约选择客户功能Entity
 */
public class SelectCusEntity implements Parcelable {

    /**
     * Int fields default to 0 and String fields to null until set; the adapter shows a null or
     * empty name or mobile as blank text.
     */
    private int custom_id;
    private String custom_name;
    private String custom_mobile;
    private String custom_last_date;
    private String custom_member_id;
    private String custom_note;
    private int custom_sex;
    private String custom_user_id;
    private String pay_pwd;
    private int pay_pwd_status;
    private int shop_sid;
    private String staff_name;
    private boolean isSelect;//选中标记

    public int getCustom_id() {
        return custom_id;
    }

    public void setCustom_id(int custom_id) {
        this.custom_id = custom_id;
    }

    public String getCustom_name() {
        return custom_name;
    }

    public void setCustom_name(String custom_name) {
        this.custom_name = custom_name;
    }

    public String getCustom_mobile() {
        return custom_mobile;
    }

    public void setCustom_mobile(String custom_mobile) {
        this.custom_mobile = custom_mobile;
    }

    public String getCustom_last_date() {
        return custom_last_date;
    }

    public void setCustom_last_date(String custom_last_date) {
        this.custom_last_date = custom_last_date;
    }

    public String getCustom_member_id() {
        return custom_member_id;
    }

    public void setCustom_member_id(String custom_member_id) {
        this.custom_member_id = custom_member_id;
    }

    public String getCustom_note() {
        return custom_note;
    }

    public void setCustom_note(String custom_note) {
        this.custom_note = custom_note;
    }

    public int getCustom_sex() {
        return custom_sex;
    }

    public void setCustom_sex(int custom_sex) {
        this.custom_sex = custom_sex;
    }

    public String getCustom_user_id() {
        return custom_user_id;
    }

    public void setCustom_user_id(String custom_user_id) {
        this.custom_user_id = custom_user_id;
    }

    public String getPay_pwd() {
        return pay_pwd;
    }

    public void setPay_pwd(String pay_pwd) {
        this.pay_pwd = pay_pwd;
    }

    public int getPay_pwd_status() {
        return pay_pwd_status;
    }

    public void setPay_pwd_status(int pay_pwd_status) {
        this.pay_pwd_status = pay_pwd_status;
    }

    public int getShop_sid() {
        return shop_sid;
    }

    public void setShop_sid(int shop_sid) {
        this.shop_sid = shop_sid;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format: inserting or moving a write without the same change in
        // the Parcel constructor shifts every later field.
        dest.writeInt(this.custom_id);
        dest.writeString(this.custom_name);
        dest.writeString(this.custom_mobile);
        dest.writeString(this.custom_last_date);
        dest.writeString(this.custom_member_id);
        dest.writeString(this.custom_note);
        dest.writeInt(this.custom_sex);
        dest.writeString(this.custom_user_id);
        dest.writeString(this.pay_pwd);
        dest.writeInt(this.pay_pwd_status);
        dest.writeInt(this.shop_sid);
        dest.writeString(this.staff_name);
        // The flag travels as one byte, 1 for selected and 0 otherwise.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Empty instance for filling through setters; the Parcelable path uses the protected
     * constructor instead.
     */
    public SelectCusEntity() {
    }

    /**
     * Reads back exactly the sequence that writeToParcel wrote; a mismatch in count or type would
     * assign values to the wrong fields.
     */
    protected SelectCusEntity(Parcel in) {
        this.custom_id = in.readInt();
        this.custom_name = in.readString();
        this.custom_mobile = in.readString();
        this.custom_last_date = in.readString();
        this.custom_member_id = in.readString();
        this.custom_note = in.readString();
        this.custom_sex = in.readInt();
        this.custom_user_id = in.readString();
        this.pay_pwd = in.readString();
        this.pay_pwd_status = in.readInt();
        this.shop_sid = in.readInt();
        this.staff_name = in.readString();
        // Any nonzero byte reads as selected, matching the 1/0 encoding used when writing.
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Parcel looks up this static CREATOR by name to rebuild instances, so it must stay public
     * static final.
     */
    public static final Creator<SelectCusEntity> CREATOR = new Creator<SelectCusEntity>() {
        @Override
        public SelectCusEntity createFromParcel(Parcel source) {
            return new SelectCusEntity(source);
        }

        @Override
        public SelectCusEntity[] newArray(int size) {
            // Returns an array of nulls, used when a parcel carries an array of these entities.
            return new SelectCusEntity[size];
        }
    };
}
