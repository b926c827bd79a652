/*
 * Parcelable data holder for one QR charge-off record, so the record can be passed between Android
 * components, for example in an Intent or Bundle. writeToParcel flattens the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Several fields have different types than their namesakes in MarketChargeOffListEntity
 * (evidence_code and pay_price are int, create_time is long, activity_goods_type is a String). It
 * does not extend BaseChargeOffListEntity, so the list adapter cannot hold it.
 */
package cn.oblevio.shop.adapter.chargeoff;

import android.os.Parcel;
import android.os.Parcelable;

public class QRChargeOffListEntity implements Parcelable {

    private int evidence_code;
    /**
     * Held as a number rather than as text, unlike create_time in MarketChargeOffListEntity.
     */
    private long create_time;
    private String activity_name;
    private String activity_goods_type;
    private int activity_goods_id;
    private String activity_goods_name;
    private int pay_price;
    private int buy_quantity;
    private int customer_id;
    private String customer_name;
    private String mobile_phone;

    public int getEvidence_code() {
        return evidence_code;
    }

    public void setEvidence_code(int evidence_code) {
        this.evidence_code = evidence_code;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivity_goods_type() {
        return activity_goods_type;
    }

    public void setActivity_goods_type(String activity_goods_type) {
        this.activity_goods_type = activity_goods_type;
    }

    public int getActivity_goods_id() {
        return activity_goods_id;
    }

    public void setActivity_goods_id(int activity_goods_id) {
        this.activity_goods_id = activity_goods_id;
    }

    public String getActivity_goods_name() {
        return activity_goods_name;
    }

    public void setActivity_goods_name(String activity_goods_name) {
        this.activity_goods_name = activity_goods_name;
    }

    public int getPay_price() {
        return pay_price;
    }

    public void setPay_price(int pay_price) {
        this.pay_price = pay_price;
    }

    public int getBuy_quantity() {
        return buy_quantity;
    }

    public void setBuy_quantity(int buy_quantity) {
        this.buy_quantity = buy_quantity;
    }

    public int getCustomer_id() {
        return customer_id;
    }

    public void setCustomer_id(int customer_id) {
        this.customer_id = customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getMobile_phone() {
        return mobile_phone;
    }

    public void setMobile_phone(String mobile_phone) {
        this.mobile_phone = mobile_phone;
    }

    /**
     * 0 declares that the flattened form carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads in exactly the order writeToParcel writes. A Parcel stores no field names, so a new
     * field must be added at the same position in both methods; otherwise every later value lands
     * in the wrong field or the read fails.
     */
    public QRChargeOffListEntity(Parcel in) {
        evidence_code = in.readInt();
        create_time = in.readLong();
        activity_name = in.readString();
        activity_goods_type = in.readString();
        activity_goods_id = in.readInt();
        activity_goods_name = in.readString();
        pay_price = in.readInt();
        buy_quantity = in.readInt();
        customer_id = in.readInt();
        customer_name = in.readString();
        mobile_phone = in.readString();
    }

    /**
     * flags is unused because every field is a primitive or a String, written in the order the
     * Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(evidence_code);
        dest.writeLong(create_time);
        dest.writeString(activity_name);
        dest.writeString(activity_goods_type);
        dest.writeInt(activity_goods_id);
        dest.writeString(activity_goods_name);
        dest.writeInt(pay_price);
        dest.writeInt(buy_quantity);
        dest.writeInt(customer_id);
        dest.writeString(customer_name);
        dest.writeString(mobile_phone);
    }

    /**
     * Android finds this public static field by name when unparcelling. createFromParcel delegates
     * to the Parcel constructor, and newArray supplies correctly typed arrays.
     */
    public static final Parcelable.Creator<QRChargeOffListEntity> CREATOR = new Creator<QRChargeOffListEntity>() {

        @Override
        public QRChargeOffListEntity[] newArray(int size) {
            return new QRChargeOffListEntity[size];
        }

        @Override
        public QRChargeOffListEntity createFromParcel(Parcel source) {
            return new QRChargeOffListEntity(source);
        }
    };
}
