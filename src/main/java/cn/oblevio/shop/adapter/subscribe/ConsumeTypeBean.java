/*
 * Parcelable holder for one card type and its list of detail entries, so that it can be passed
 * between Android components. Each class writes its fields in writeToParcel and reads them in its
 * Parcel constructor in exactly the same order; changing one side without the other shifts every
 * later field. The outer bean also carries the UI selection flag and writes it as a byte, then
 * writes the detail list last as a typed list, which is read back through
 * CardDetailListBean.CREATOR. Getters and setters are plain field accessors with no checks.
 */
package cn.oblevio.shop.adapter.subscribe;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ConsumeTypeBean implements Parcelable {

    /**
     * UI state read and written by ConsumeTypeAdapter; it is also parcelled, so a copy that is
     * passed on keeps its selection.
     */
    private boolean isSelect;
    private int card_id;
    private int card_money;
    private String card_name;
    private int card_price;
    private int card_type;
    private int card_flag;

    private int card_type_id;
    private int order_end_flag;
    private String shop_name;
    /**
     * The only long field in the parcel, so it is written with writeLong and read with readLong.
     */
    private long sms_deduction_time;
    private int sms_flag;
    private int sms_free_flag;
    private int sms_price;

    /**
     * May be null: writeTypedList stores a null list as a -1 length, and createTypedArrayList then
     * gives null back.
     */
    private List<CardDetailListBean> card_detail_list;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getCard_id() {
        return card_id;
    }

    public void setCard_id(int card_id) {
        this.card_id = card_id;
    }

    public int getCard_money() {
        return card_money;
    }

    public void setCard_money(int card_money) {
        this.card_money = card_money;
    }

    public String getCard_name() {
        return card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public int getCard_price() {
        return card_price;
    }

    public void setCard_price(int card_price) {
        this.card_price = card_price;
    }

    public int getCard_type() {
        return card_type;
    }

    public void setCard_type(int card_type) {
        this.card_type = card_type;
    }

    public int getCard_type_id() {
        return card_type_id;
    }

    public void setCard_type_id(int card_type_id) {
        this.card_type_id = card_type_id;
    }

    public int getOrder_end_flag() {
        return order_end_flag;
    }

    public void setOrder_end_flag(int order_end_flag) {
        this.order_end_flag = order_end_flag;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public long getSms_deduction_time() {
        return sms_deduction_time;
    }

    public void setSms_deduction_time(long sms_deduction_time) {
        this.sms_deduction_time = sms_deduction_time;
    }

    public int getSms_flag() {
        return sms_flag;
    }

    public void setSms_flag(int sms_flag) {
        this.sms_flag = sms_flag;
    }

    public int getSms_free_flag() {
        return sms_free_flag;
    }

    public void setSms_free_flag(int sms_free_flag) {
        this.sms_free_flag = sms_free_flag;
    }

    public int getSms_price() {
        return sms_price;
    }

    public int getCard_flag() {
        return card_flag;
    }

    public void setCard_flag(int card_flag) {
        this.card_flag = card_flag;
    }

    public void setSms_price(int sms_price) {
        this.sms_price = sms_price;
    }

    public List<CardDetailListBean> getCard_detail_list() {
        return card_detail_list;
    }

    public void setCard_detail_list(List<CardDetailListBean> card_detail_list) {
        this.card_detail_list = card_detail_list;
    }

    /**
     * One entry in a card's detail list, parcelled on its own through its CREATOR when the outer
     * bean writes its typed list.
     */
    public static class CardDetailListBean implements Parcelable {
        private int card_type;
        private int given_money;
        private int if_pre;
        private int item_cut;
        private int item_type;
        private int left_given_money;
        private int left_money;
        private int left_num;
        private int left_not_given_money;
        private String massage_code;
        private int massage_id;
        private String massage_name;
        /**
         * The only floating-point field, written with writeDouble, unlike the int amounts around
         * it.
         */
        private double massage_price;
        private int massage_type_id;
        private int sold_num;
        private int time;

        /**
         * Declared here but parcelled fifth, between item_cut and item_type; the writer and reader
         * agree on that position.
         */
        public int getLeft_num() {
            return left_num;
        }

        public void setLeft_num(int left_num) {
            this.left_num = left_num;
        }

        public int getCard_type() {
            return card_type;
        }

        public void setCard_type(int card_type) {
            this.card_type = card_type;
        }

        public int getGiven_money() {
            return given_money;
        }

        public void setGiven_money(int given_money) {
            this.given_money = given_money;
        }

        public int getIf_pre() {
            return if_pre;
        }

        public void setIf_pre(int if_pre) {
            this.if_pre = if_pre;
        }

        public int getItem_cut() {
            return item_cut;
        }

        public void setItem_cut(int item_cut) {
            this.item_cut = item_cut;
        }

        public int getItem_type() {
            return item_type;
        }

        public void setItem_type(int item_type) {
            this.item_type = item_type;
        }

        public int getLeft_given_money() {
            return left_given_money;
        }

        public void setLeft_given_money(int left_given_money) {
            this.left_given_money = left_given_money;
        }

        public int getLeft_money() {
            return left_money;
        }

        public void setLeft_money(int left_money) {
            this.left_money = left_money;
        }

        public int getLeft_not_given_money() {
            return left_not_given_money;
        }

        public void setLeft_not_given_money(int left_not_given_money) {
            this.left_not_given_money = left_not_given_money;
        }

        public String getMassage_code() {
            return massage_code;
        }

        public void setMassage_code(String massage_code) {
            this.massage_code = massage_code;
        }

        public int getMassage_id() {
            return massage_id;
        }

        public void setMassage_id(int massage_id) {
            this.massage_id = massage_id;
        }

        public String getMassage_name() {
            return massage_name;
        }

        public void setMassage_name(String massage_name) {
            this.massage_name = massage_name;
        }

        public double getMassage_price() {
            return massage_price;
        }

        public void setMassage_price(double massage_price) {
            this.massage_price = massage_price;
        }

        public int getMassage_type_id() {
            return massage_type_id;
        }

        public void setMassage_type_id(int massage_type_id) {
            this.massage_type_id = massage_type_id;
        }

        public int getSold_num() {
            return sold_num;
        }

        public void setSold_num(int sold_num) {
            this.sold_num = sold_num;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }

        /**
         * 0 because neither class puts file descriptors into the parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Strings go through writeString, which also carries null, so a missing code or name comes
         * back as null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.card_type);
            dest.writeInt(this.given_money);
            dest.writeInt(this.if_pre);
            dest.writeInt(this.item_cut);
            dest.writeInt(this.left_num);
            dest.writeInt(this.item_type);
            dest.writeInt(this.left_given_money);
            dest.writeInt(this.left_money);
            dest.writeInt(this.left_not_given_money);
            dest.writeString(this.massage_code);
            dest.writeInt(this.massage_id);
            dest.writeString(this.massage_name);
            dest.writeDouble(this.massage_price);
            dest.writeInt(this.massage_type_id);
            dest.writeInt(this.sold_num);
            dest.writeInt(this.time);
        }

        /**
         * Public no-arg constructor for building entries directly, for example before calling the
         * setters.
         */
        public CardDetailListBean() {
        }

        /**
         * Must read in the same order as writeToParcel above, with left_num fifth.
         */
        protected CardDetailListBean(Parcel in) {
            this.card_type = in.readInt();
            this.given_money = in.readInt();
            this.if_pre = in.readInt();
            this.item_cut = in.readInt();
            this.left_num = in.readInt();
            this.item_type = in.readInt();
            this.left_given_money = in.readInt();
            this.left_money = in.readInt();
            this.left_not_given_money = in.readInt();
            this.massage_code = in.readString();
            this.massage_id = in.readInt();
            this.massage_name = in.readString();
            this.massage_price = in.readDouble();
            this.massage_type_id = in.readInt();
            this.sold_num = in.readInt();
            this.time = in.readInt();
        }

        /**
         * Parcel finds this through the static field name CREATOR, both when rebuilding the typed
         * list and when reading a single entry.
         */
        public static final Creator<CardDetailListBean> CREATOR = new Creator<CardDetailListBean>() {
            @Override
            public CardDetailListBean createFromParcel(Parcel source) {
                return new CardDetailListBean(source);
            }

            @Override
            public CardDetailListBean[] newArray(int size) {
                return new CardDetailListBean[size];
            }
        };
    }

    /**
     * Returns 0 for the same reason as the nested class: no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with the Parcel constructor below: thirteen scalar fields,
     * then the selection byte, then the detail list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.card_id);
        dest.writeInt(this.card_money);
        dest.writeString(this.card_name);
        dest.writeInt(this.card_price);
        dest.writeInt(this.card_type);
        dest.writeInt(this.card_flag);
        dest.writeInt(this.card_type_id);
        dest.writeInt(this.order_end_flag);
        dest.writeString(this.shop_name);
        dest.writeLong(this.sms_deduction_time);
        dest.writeInt(this.sms_flag);
        dest.writeInt(this.sms_free_flag);
        dest.writeInt(this.sms_price);
        // The boolean is stored as one byte, 1 or 0; the reader treats any nonzero value as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        // Each entry is written by its own writeToParcel; a null list is written as a -1 length.
        dest.writeTypedList(this.card_detail_list);

    }

    /**
     * Public no-arg constructor for code that builds the bean and fills it through setters.
     */
    public ConsumeTypeBean() {
    }

    /**
     * Reads back the fields in the order writeToParcel wrote them.
     */
    protected ConsumeTypeBean(Parcel in) {
        this.card_id = in.readInt();
        this.card_money = in.readInt();
        this.card_name = in.readString();
        this.card_price = in.readInt();
        this.card_type = in.readInt();
        this.card_flag = in.readInt();
        this.card_type_id = in.readInt();
        this.order_end_flag = in.readInt();
        this.shop_name = in.readString();
        this.sms_deduction_time = in.readLong();
        this.sms_flag = in.readInt();
        this.sms_free_flag = in.readInt();
        this.sms_price = in.readInt();
        this.isSelect = in.readByte() != 0;
        // Builds a new ArrayList from the parcel, or returns null if a null list was written.
        this.card_detail_list = in.createTypedArrayList(CardDetailListBean.CREATOR);
    }

    /**
     * Used by Parcel and by Intent or Bundle extras to rebuild beans and arrays of beans.
     */
    public static final Parcelable.Creator<ConsumeTypeBean> CREATOR = new Parcelable.Creator<ConsumeTypeBean>() {
        @Override
        public ConsumeTypeBean createFromParcel(Parcel source) {
            return new ConsumeTypeBean(source);
        }

        @Override
        public ConsumeTypeBean[] newArray(int size) {
            return new ConsumeTypeBean[size];
        }
    };
}
