/*
 * Describes a shop item node that can hold child nodes of the same type in sub_list, and passes
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order, item_price first and timeLimit last; changing one without the
 * other shifts every later value. times starts at 1, and discount and timeLimit at -1, when not
 * set.
 */
package cn.oblevio.shop.entity.order;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ShopMasProBean implements Parcelable {

    private int id;
    private String name;
    private int type;
    private int parent_id;
    /**
     * Children are written and read recursively through writeList and readList, so each nested
     * bean goes through the same parcel code.
     */
    private ArrayList<ShopMasProBean> sub_list;

    private float item_price;

    private boolean isAdd;

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public float getTimeLimit() {
        return timeLimit;
    }

    public void setTimeLimit(float timeLimit) {
        this.timeLimit = timeLimit;
    }

    private int times = 1;
    private float discount = -1, timeLimit = -1;

    public ShopMasProBean() {
    }

    /**
     * Reached through CREATOR; each read must match the type and position of the matching write in
     * writeToParcel.
     */
    protected ShopMasProBean(Parcel in) {
        item_price = in.readFloat();
        id = in.readInt();
        name = in.readString();
        type = in.readInt();
        parent_id = in.readInt();
        // A new list is assigned before readList fills it, so a bean built from a Parcel never has
        // a null sub_list.
        sub_list = new ArrayList<ShopMasProBean>();
        in.readList(sub_list, ShopMasProBean.class.getClassLoader());

        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isAdd = in.readByte() != 0;

        times = in.readInt();
        discount = in.readFloat();
        timeLimit = in.readFloat();
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public ArrayList<ShopMasProBean> getSub_list() {
        return sub_list;
    }

    public void setSub_list(ArrayList<ShopMasProBean> sub_list) {
        this.sub_list = sub_list;
    }

    public void setItem_price(float item_price) {
        this.item_price = item_price;
    }

    public float getItem_price() {
        return item_price;
    }

    /**
     * Android recreates beans, and arrays of them, from a Parcel through this static field.
     */
    public static final Creator<ShopMasProBean> CREATOR = new Creator<ShopMasProBean>() {
        @Override
        public ShopMasProBean createFromParcel(Parcel source) {
            return new ShopMasProBean(source);
        }

        @Override
        public ShopMasProBean[] newArray(int size) {
            return new ShopMasProBean[size];
        }
    };

    /**
     * Returns 0 because the bean writes no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(item_price);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(parent_id);
        dest.writeList(sub_list);
        dest.writeByte((byte) (isAdd ? 1 : 0));
        dest.writeInt(times);
        dest.writeFloat(discount);
        dest.writeFloat(timeLimit);
    }
}
