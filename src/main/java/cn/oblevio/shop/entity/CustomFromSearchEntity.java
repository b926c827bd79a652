/*
 * Holds one customer record as a search result and carries it between Android components by
 * implementing Parcelable. It has twelve private fields, eight strings and four ints, each with a
 * getter and setter. writeToParcel flattens them in a fixed order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Changing the fields therefore means
 * changing both methods together.
 */
package cn.oblevio.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomFromSearchEntity implements Parcelable {

    private String custom_name;
    private int is_diff;
    private String img_url1;
    private String img_url2;
    /**
     * The money value is kept as text, so no numeric parsing or rounding happens in this class.
     */
    private String money;
    private String custom_last_date;
    private String custom_mobile;
    private String custom_member_id;
    private int shop_other_id;
    private int pwd_flag;
    private String shop_name;
    private int custom_id;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCustomName() {
        return custom_name;
    }

    public void setCustomName(String custom_name) {
        this.custom_name = custom_name;
    }

    public int getIsDiff() {
        return is_diff;
    }

    public void setIsDiff(int is_diff) {
        this.is_diff = is_diff;
    }

    public String getImgUrl1() {
        return img_url1;
    }

    public void setImgUrl1(String img_url1) {
        this.img_url1 = img_url1;
    }

    public String getImgUrl2() {
        return img_url2;
    }

    public void setImgUrl2(String img_url2) {
        this.img_url2 = img_url2;
    }

    public String getCustomLastDate() {
        return custom_last_date;
    }

    public void setCustomLastDate(String custom_last_date) {
        this.custom_last_date = custom_last_date;
    }

    public String getCustomMobile() {
        return custom_mobile;
    }

    public void setCustomMobile(String custom_mobile) {
        this.custom_mobile = custom_mobile;
    }

    public String getCustomMemberId() {
        return custom_member_id;
    }

    public void setCustomMemberId(String custom_member_id) {
        this.custom_member_id = custom_member_id;
    }

    public int getShopOtherId() {
        return shop_other_id;
    }

    public void setShopOtherId(int shop_other_id) {
        this.shop_other_id = shop_other_id;
    }

    public int getPwdFlag() {
        return pwd_flag;
    }

    public void setPwdFlag(int pwd_flag) {
        this.pwd_flag = pwd_flag;
    }

    public String getShopName() {
        return shop_name;
    }

    public void setShopName(String shop_name) {
        this.shop_name = shop_name;
    }

    public int getCustomId() {
        return custom_id;
    }

    public void setCustomId(int custom_id) {
        this.custom_id = custom_id;
    }

    /**
     * The no-argument constructor leaves every String null and every int 0. A null String still
     * survives parcelling, because Parcel.writeString accepts null and readString returns it.
     */
    public CustomFromSearchEntity() {
    }


    /**
     * Android finds this public static field by the name CREATOR to rebuild instances.
     * createFromParcel delegates to the protected Parcel constructor, and newArray only allocates
     * an array of null slots.
     */
    public static final Creator<CustomFromSearchEntity> CREATOR = new Creator<CustomFromSearchEntity>() {
        @Override
        public CustomFromSearchEntity createFromParcel(Parcel source) {
            return new CustomFromSearchEntity(source);
        }

        @Override
        public CustomFromSearchEntity[] newArray(int size) {
            return new CustomFromSearchEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no field names, so this write order is the wire format. Swapping img_url1 and
        // img_url2 here alone would swap them on arrival, and moving an int among the strings
        // would shift every later read.
        dest.writeString(custom_name);
        dest.writeInt(is_diff);
        dest.writeString(img_url1);
        dest.writeString(img_url2);
        dest.writeString(money);
        dest.writeString(custom_last_date);
        dest.writeString(custom_mobile);
        dest.writeString(custom_member_id);
        dest.writeInt(shop_other_id);
        dest.writeInt(pwd_flag);
        dest.writeString(shop_name);
        dest.writeInt(custom_id);
    }

    /**
     * Reads fields in exactly the sequence writeToParcel wrote them. It is protected, so code
     * outside the package and its subclasses rebuilds instances through CREATOR.
     */
    protected CustomFromSearchEntity(Parcel in) {
        custom_name = in.readString();
        is_diff = in.readInt();
        img_url1 = in.readString();
        img_url2 = in.readString();
        money = in.readString();
        custom_last_date = in.readString();
        custom_mobile = in.readString();
        custom_member_id = in.readString();
        shop_other_id = in.readInt();
        pwd_flag = in.readInt();
        shop_name = in.readString();
        custom_id = in.readInt();
    }
}
