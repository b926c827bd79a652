/*
 * Parcelable id and name pair with getters and setters.
 */
package cn.oblevio.shop.entity.mine;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 省/市
 */
public class SelectCityBean implements Parcelable {

	private int id;
	private String name;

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

	public static final Creator<SelectCityBean> CREATOR = new Creator<SelectCityBean>() {
		@Override
		public SelectCityBean createFromParcel(Parcel in) {
			// Reads id then name, the same order writeToParcel uses. Changing one order without
			// the other makes the int and string reads misalign.
			SelectCityBean bean = new SelectCityBean();
			bean.id = in.readInt();
			bean.name = in.readString();
			return bean;
		}

		@Override
		public SelectCityBean[] newArray(int size) {
			return new SelectCityBean[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
