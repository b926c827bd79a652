/*
 * Holds one staff record plus a selection flag used only by the UI, and lets Android pass it
 * between components as a Parcel. writeToParcel writes every field in a fixed order, and the
 * Parcel constructor, which CREATOR calls, reads them back in that same order. The selection flag
 * travels with the rest, so a list passed on keeps which entries were chosen. Plain getters and
 * setters expose each field. The no-argument constructor leaves numbers at zero, strings null and
 * the flag false.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectStaffEntity implements Parcelable{
    /*************************************************
     * 技师对象
     *************************************************/
    private int staff_id;// 员工ID
    /**
     * SelectStaffAdapter displays and searches this value and calls contains on it, so it must be
     * non-null whenever search text is set.
     */
    private String staff_name; // 员工姓名
    private int comment_count; //评论条数
    private double comment_num; //评论平均分
    private String download_file_url; //文件信息
    private int is_section_cut;
    private int is_show;
    private String label;
    private int loan_status;
    private int sell_deduct_flag;
    private int shop_sid;
    private String sort_code;
    private int source_shop_id;
    private String source_shop_name;
    private String staff_entry_date;
    private String staff_image;
    private int staff_is_master;
    private String staff_job_id;
    private int staff_level_id;
    private String staff_level_name; //员工职位名称
    private String staff_mobile;
    private String staff_pwd;
    private int staff_sex;
    private int user_id;
    /**
     * This is not part of the staff data itself. SelectStaffAdapter reads it to show the check
     * image and flips it on each tap, so the same instance in the caller's list reflects the
     * choice.
     */
    private boolean isSelect; //是否选中

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * The adapter calls this with the negation of the current value, so each tap toggles it.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    /**
     * The average is a double and is parcelled with writeDouble and readDouble, so fractions
     * survive.
     */
    public double getComment_num() {
        return comment_num;
    }

    public void setComment_num(double comment_num) {
        this.comment_num = comment_num;
    }

    public String getDownload_file_url() {
        return download_file_url;
    }

    public void setDownload_file_url(String download_file_url) {
        this.download_file_url = download_file_url;
    }

    public int getIs_section_cut() {
        return is_section_cut;
    }

    public void setIs_section_cut(int is_section_cut) {
        this.is_section_cut = is_section_cut;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getLoan_status() {
        return loan_status;
    }

    public void setLoan_status(int loan_status) {
        this.loan_status = loan_status;
    }

    public int getSell_deduct_flag() {
        return sell_deduct_flag;
    }

    public void setSell_deduct_flag(int sell_deduct_flag) {
        this.sell_deduct_flag = sell_deduct_flag;
    }

    public int getShop_sid() {
        return shop_sid;
    }

    public void setShop_sid(int shop_sid) {
        this.shop_sid = shop_sid;
    }

    public String getSort_code() {
        return sort_code;
    }

    public void setSort_code(String sort_code) {
        this.sort_code = sort_code;
    }

    public int getSource_shop_id() {
        return source_shop_id;
    }

    public void setSource_shop_id(int source_shop_id) {
        this.source_shop_id = source_shop_id;
    }

    public String getSource_shop_name() {
        return source_shop_name;
    }

    public void setSource_shop_name(String source_shop_name) {
        this.source_shop_name = source_shop_name;
    }

    public String getStaff_entry_date() {
        return staff_entry_date;
    }

    public void setStaff_entry_date(String staff_entry_date) {
        this.staff_entry_date = staff_entry_date;
    }

    public int getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(int staff_id) {
        this.staff_id = staff_id;
    }

    public String getStaff_image() {
        return staff_image;
    }

    public void setStaff_image(String staff_image) {
        this.staff_image = staff_image;
    }

    public int getStaff_is_master() {
        return staff_is_master;
    }

    public void setStaff_is_master(int staff_is_master) {
        this.staff_is_master = staff_is_master;
    }

    public String getStaff_job_id() {
        return staff_job_id;
    }

    public void setStaff_job_id(String staff_job_id) {
        this.staff_job_id = staff_job_id;
    }

    public int getStaff_level_id() {
        return staff_level_id;
    }

    public void setStaff_level_id(int staff_level_id) {
        this.staff_level_id = staff_level_id;
    }

    public String getStaff_level_name() {
        return staff_level_name;
    }

    public void setStaff_level_name(String staff_level_name) {
        this.staff_level_name = staff_level_name;
    }

    public String getStaff_mobile() {
        return staff_mobile;
    }

    public void setStaff_mobile(String staff_mobile) {
        this.staff_mobile = staff_mobile;
    }

    public String getStaff_name() {
        return staff_name;
    }

    public void setStaff_name(String staff_name) {
        this.staff_name = staff_name;
    }

    public String getStaff_pwd() {
        return staff_pwd;
    }

    public void setStaff_pwd(String staff_pwd) {
        this.staff_pwd = staff_pwd;
    }

    public int getStaff_sex() {
        return staff_sex;
    }

    public void setStaff_sex(int staff_sex) {
        this.staff_sex = staff_sex;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Returns 0 because no field is a file descriptor, so no special contents flag applies.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes below define the parcel layout. Each line must match the constructor's read
        // at the same step: staff_id first as an int, then staff_name as a String, and so on.
        // Adding, removing or reordering a write without the same change in the Parcel constructor
        // shifts every later field.
        dest.writeInt(this.staff_id);
        // writeString accepts null and the matching readString returns null, so unset String
        // fields round-trip unchanged.
        dest.writeString(this.staff_name);
        dest.writeInt(this.comment_count);
        dest.writeDouble(this.comment_num);
        dest.writeString(this.download_file_url);
        dest.writeInt(this.is_section_cut);
        dest.writeInt(this.is_show);
        dest.writeString(this.label);
        dest.writeInt(this.loan_status);
        dest.writeInt(this.sell_deduct_flag);
        dest.writeInt(this.shop_sid);
        dest.writeString(this.sort_code);
        dest.writeInt(this.source_shop_id);
        dest.writeString(this.source_shop_name);
        dest.writeString(this.staff_entry_date);
        dest.writeString(this.staff_image);
        dest.writeInt(this.staff_is_master);
        dest.writeString(this.staff_job_id);
        dest.writeInt(this.staff_level_id);
        dest.writeString(this.staff_level_name);
        dest.writeString(this.staff_mobile);
        dest.writeString(this.staff_pwd);
        dest.writeInt(this.staff_sex);
        dest.writeInt(this.user_id);
        // The flag is encoded as one byte, 1 for true and 0 for false. It must stay the last write
        // because the constructor reads it last.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    /**
     * Builds an entity directly. Every field keeps its Java default until it is set.
     */
    public SelectStaffEntity() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. A Parcel holds no field names,
     * so a mismatch would put values into the wrong fields or misread their types.
     */
    protected SelectStaffEntity(Parcel in) {
        this.staff_id = in.readInt();
        this.staff_name = in.readString();
        this.comment_count = in.readInt();
        this.comment_num = in.readDouble();
        this.download_file_url = in.readString();
        this.is_section_cut = in.readInt();
        this.is_show = in.readInt();
        this.label = in.readString();
        this.loan_status = in.readInt();
        this.sell_deduct_flag = in.readInt();
        this.shop_sid = in.readInt();
        this.sort_code = in.readString();
        this.source_shop_id = in.readInt();
        this.source_shop_name = in.readString();
        this.staff_entry_date = in.readString();
        this.staff_image = in.readString();
        this.staff_is_master = in.readInt();
        this.staff_job_id = in.readString();
        this.staff_level_id = in.readInt();
        this.staff_level_name = in.readString();
        this.staff_mobile = in.readString();
        this.staff_pwd = in.readString();
        this.staff_sex = in.readInt();
        this.user_id = in.readInt();
        // Any non-zero byte counts as selected, which matches the 1 or 0 written by writeToParcel.
        this.isSelect = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to recreate the object from a Parcel, for example
     * when it is passed in an Intent or a Bundle.
     */
    public static final Parcelable.Creator<SelectStaffEntity> CREATOR = new Parcelable.Creator<SelectStaffEntity>() {
        @Override
        public SelectStaffEntity createFromParcel(Parcel source) {
            return new SelectStaffEntity(source);
        }

        @Override
        public SelectStaffEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills when
            // unparcelling arrays.
            return new SelectStaffEntity[size];
        }
    };
}
