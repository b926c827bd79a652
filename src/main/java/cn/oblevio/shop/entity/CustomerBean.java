/*
 * Customer record that can travel in a Parcel. Its identity is the integer id alone: equals and
 * hashCode ignore name and mobile. Two beans with the same id but different names count as one
 * entry in a set or map.
 */
package cn.oblevio.shop.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 顾客 (id, 姓名, 手机); 同一个 custom_id 是同一个顾客
 */
public class CustomerBean implements Parcelable {

	private int custom_id;
	private String custom_name;
	private String custom_mobile;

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

	public static final Creator<CustomerBean> CREATOR = new Creator<CustomerBean>() {
		@Override
		public CustomerBean createFromParcel(Parcel in) {
			return new CustomerBean(in);
		}

		@Override
		public CustomerBean[] newArray(int size) {
			return new CustomerBean[size];
		}
	};

	public CustomerBean(Parcel in) {
		// An empty parcel leaves the defaults (id 0, name and mobile null) instead of failing. The
		// read order id, name, mobile must match writeToParcel exactly, or the strings land in the
		// wrong fields.
		if (in.dataAvail() > 0) {
			custom_id = in.readInt();
			custom_name = in.readString();
			custom_mobile = in.readString();
		}
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(custom_id);
		dest.writeString(custom_name);
		dest.writeString(custom_mobile);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CustomerBean && ((CustomerBean) o).custom_id == custom_id;
	}

	@Override
	public int hashCode() {
		// Returning the id itself keeps hashCode consistent with equals, which compares only the
		// id.
		return custom_id;
	}
}
