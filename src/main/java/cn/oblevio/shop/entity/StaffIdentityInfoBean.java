/*
 * Staff identity holder. shopId and staffId can only be set, while type and isMaster can be read
 * and written. isMaster is an int, so its meaning rests on the number the caller stores.
 */
package cn.oblevio.shop.entity;

/**
 * 员工身份 (type, 是否店长)
 */
public class StaffIdentityInfoBean {

	private int shopId;
	private int staffId;
	private int type;
	private int isMaster;

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsMaster() {
		return isMaster;
	}

	public void setIsMaster(int isMaster) {
		this.isMaster = isMaster;
	}
}
