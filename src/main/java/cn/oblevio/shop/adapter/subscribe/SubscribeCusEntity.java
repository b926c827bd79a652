/*
 * Holds one reservation slot in a staff member's day schedule: customer details, the project
 * booked, bed, time range, payment fields and the staff assigned. It is carried between Android
 * components as a Parcelable: writeToParcel writes every field in a fixed order and the Parcel
 * constructor reads them back in that same order. Any field added later must go into both methods
 * at the same position, or every field after it is read into the wrong slot. The nested
 * StaffListBean works the same way for each staff entry in staff_list.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SubscribeCusEntity implements Parcelable {

    private String customer_name;
    private String time;
    private String customer_mobile;
    /**
     * SubscribeDayAdapter shows the woman icon when this is 1 and the man icon for any other
     * value, including the default 0.
     */
    private int customer_sex;
    private String project_name;
    private String note;
    private int bed_id;
    private String bed_num;
    private int customer_id;
    private String pre_end;
    private String pre_start;
    private String pre_time;
    /**
     * Shown by SubscribeDayAdapter in parentheses after the project count, followed by "M".
     */
    private int project_duration;
    private int project_id;
    /**
     * Shown by SubscribeDayAdapter after " x " next to the project name.
     */
    private int project_num;
    /**
     * A null value makes SubscribeDayAdapter hide the slot's box when isNull is false. The value
     * is also passed as the "reservation_id" extra when the box is tapped.
     */
    private String reservation_id;
    private String reservation_time;
    private int shop_id;
    private String sign_time;
    /**
     * Kept as a String here, while StaffListBean stores its own staff_id as an int.
     */
    private String staff_id;
    private String statistic_time;
    private String week_time;
    /**
     * When true, SubscribeDayAdapter draws only the coloured box chosen by status, with no
     * customer or note details and no top margin. The flag travels through the Parcel as one byte.
     */
    private boolean isNull;
    private String customerUrl;
    /**
     * May be null. writeTypedList records a null list as a count of -1, and createTypedArrayList
     * then gives back null rather than an empty list.
     */
    private List<StaffListBean> staff_list;
    private int pay_state;
    private int pay_way;
    /**
     * Starts at -1, so an entity whose status is never set falls into SubscribeDayAdapter's
     * neutral branch, which handles every value other than 0 or 1. The -1 is kept across
     * parcelling because status is written and read like any other int.
     */
    private int status = -1;

    public String getCustomerUrl() {
        return customerUrl;
    }

    public void setCustomerUrl(String customerUrl) {
        this.customerUrl = customerUrl;
    }

    /**
     * The boolean property is named "null", so its accessors read as isNull and setNull.
     */
    public boolean isNull() {
        return isNull;
    }

    public void setNull(boolean aNull) {
        isNull = aNull;
    }

    public int getBed_id() {
        return bed_id;
    }

    public void setBed_id(int bed_id) {
        this.bed_id = bed_id;
    }

    public String getBed_num() {
        return bed_num;
    }

    public void setBed_num(String bed_num) {
        this.bed_num = bed_num;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public String getPre_end() {
        return pre_end;
    }

    public void setPre_end(String pre_end) {
        this.pre_end = pre_end;
    }

    public String getPre_start() {
        return pre_start;
    }

    public void setPre_start(String pre_start) {
        this.pre_start = pre_start;
    }

    public String getPre_time() {
        return pre_time;
    }

    public void setPre_time(String pre_time) {
        this.pre_time = pre_time;
    }

    public int getProject_duration() {
        return project_duration;
    }

    public void setProject_duration(int project_duration) {
        this.project_duration = project_duration;
    }

    public int getProject_id() {
        return project_id;
    }

    public void setProject_id(int project_id) {
        this.project_id = project_id;
    }

    public int getProject_num() {
        return project_num;
    }

    public void setProject_num(int project_num) {
        this.project_num = project_num;
    }

    public String getReservation_id() {
        return reservation_id;
    }

    public void setReservation_id(String reservation_id) {
        this.reservation_id = reservation_id;
    }

    public String getReservation_time() {
        return reservation_time;
    }

    public void setReservation_time(String reservation_time) {
        this.reservation_time = reservation_time;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getSign_time() {
        return sign_time;
    }

    public void setSign_time(String sign_time) {
        this.sign_time = sign_time;
    }

    public String getStaff_id() {
        return staff_id;
    }

    public void setStaff_id(String staff_id) {
        this.staff_id = staff_id;
    }

    public String getStatistic_time() {
        return statistic_time;
    }

    public void setStatistic_time(String statistic_time) {
        this.statistic_time = statistic_time;
    }

    public String getWeek_time() {
        return week_time;
    }

    public void setWeek_time(String week_time) {
        this.week_time = week_time;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCustomer_mobile() {
        return customer_mobile;
    }

    public void setCustomer_mobile(String customer_mobile) {
        this.customer_mobile = customer_mobile;
    }

    public int getCustomer_sex() {
        return customer_sex;
    }

    public void setCustomer_sex(int customer_sex) {
        this.customer_sex = customer_sex;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public List<StaffListBean> getStaff_list() {
        return staff_list;
    }

    public void setStaff_list(List<StaffListBean> staff_list) {
        this.staff_list = staff_list;
    }

    public int getPay_state() {
        return pay_state;
    }

    public void setPay_state(int pay_state) {
        this.pay_state = pay_state;
    }

    public int getPay_way() {
        return pay_way;
    }

    public void setPay_way(int pay_way) {
        this.pay_way = pay_way;
    }

    /**
     * One staff entry in staff_list, parcelled as its int id followed by its name. Its write order
     * and read order must match.
     */
    public static class StaffListBean implements Parcelable {

        private int staff_id;
        private String staff_name;

        public int getStaff_id() {
            return staff_id;
        }

        public void setStaff_id(int staff_id) {
            this.staff_id = staff_id;
        }

        public String getStaff_name() {
            return staff_name;
        }

        public void setStaff_name(String staff_name) {
            this.staff_name = staff_name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The id is written before the name, and the Parcel constructor below reads them in
            // this same order.
            dest.writeInt(this.staff_id);
            dest.writeString(this.staff_name);
        }

        public StaffListBean() {
        }

        /**
         * Reads the fields in the order writeToParcel wrote them. A mismatch would shift the id
         * and name into the wrong fields.
         */
        protected StaffListBean(Parcel in) {
            this.staff_id = in.readInt();
            this.staff_name = in.readString();
        }

        /**
         * Used by the outer class's createTypedArrayList to rebuild each list element.
         */
        public static final Parcelable.Creator<StaffListBean> CREATOR = new Parcelable.Creator<StaffListBean>() {
            @Override
            public StaffListBean createFromParcel(Parcel source) {
                return new StaffListBean(source);
            }

            @Override
            public StaffListBean[] newArray(int size) {
                return new StaffListBean[size];
            }
        };
    }

    /**
     * Leaves status at -1 and every other field at its Java default until the setters are called.
     */
    public SubscribeCusEntity() {
    }

    /**
     * Returning 0 declares that no file descriptors are carried in the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is the wire format and does not follow the field declarations. For example,
     * status comes right after project_name. The constructor below must read in exactly this
     * sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.customer_name);
        dest.writeString(this.time);
        dest.writeString(this.customer_mobile);
        dest.writeInt(this.customer_sex);
        dest.writeString(this.project_name);
        dest.writeInt(this.status);
        dest.writeString(this.note);
        dest.writeInt(this.bed_id);
        dest.writeString(this.bed_num);
        dest.writeInt(this.customer_id);
        dest.writeString(this.pre_end);
        dest.writeString(this.pre_start);
        dest.writeString(this.pre_time);
        dest.writeInt(this.project_duration);
        dest.writeInt(this.project_id);
        dest.writeInt(this.project_num);
        dest.writeString(this.reservation_id);
        dest.writeString(this.reservation_time);
        dest.writeInt(this.shop_id);
        dest.writeString(this.sign_time);
        dest.writeString(this.staff_id);
        dest.writeString(this.statistic_time);
        dest.writeString(this.week_time);
        // A Parcel has no boolean write in this code, so the flag is stored as byte 1 or 0 and the
        // constructor turns any non-zero byte back into true.
        dest.writeByte(this.isNull ? (byte) 1 : (byte) 0);
        dest.writeString(this.customerUrl);
        // Each element is written through StaffListBean.writeToParcel, preceded by the list size,
        // or by -1 when the list is null.
        dest.writeTypedList(this.staff_list);
        dest.writeInt(this.pay_state);
        dest.writeInt(this.pay_way);
    }

    /**
     * Mirrors writeToParcel read for read. Reading an int where a String was written, or the
     * reverse, would misalign every later field.
     */
    protected SubscribeCusEntity(Parcel in) {
        this.customer_name = in.readString();
        this.time = in.readString();
        this.customer_mobile = in.readString();
        this.customer_sex = in.readInt();
        this.project_name = in.readString();
        this.status = in.readInt();
        this.note = in.readString();
        this.bed_id = in.readInt();
        this.bed_num = in.readString();
        this.customer_id = in.readInt();
        this.pre_end = in.readString();
        this.pre_start = in.readString();
        this.pre_time = in.readString();
        this.project_duration = in.readInt();
        this.project_id = in.readInt();
        this.project_num = in.readInt();
        this.reservation_id = in.readString();
        this.reservation_time = in.readString();
        this.shop_id = in.readInt();
        this.sign_time = in.readString();
        this.staff_id = in.readString();
        this.statistic_time = in.readString();
        this.week_time = in.readString();
        this.isNull = in.readByte() != 0;
        this.customerUrl = in.readString();
        // Rebuilds the list through StaffListBean.CREATOR. It yields null when writeTypedList
        // recorded a null list.
        this.staff_list = in.createTypedArrayList(StaffListBean.CREATOR);
        this.pay_state = in.readInt();
        this.pay_way = in.readInt();
    }

    /**
     * Lets Parcel and containing entities such as SubscribeStaffEntity recreate instances and
     * arrays of this type.
     */
    public static final Parcelable.Creator<SubscribeCusEntity> CREATOR = new Parcelable.Creator<SubscribeCusEntity>() {
        @Override
        public SubscribeCusEntity createFromParcel(Parcel source) {
            return new SubscribeCusEntity(source);
        }

        @Override
        public SubscribeCusEntity[] newArray(int size) {
            return new SubscribeCusEntity[size];
        }
    };
}
