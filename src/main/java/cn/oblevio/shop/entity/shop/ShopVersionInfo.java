/*
 * Holds a shop's version code, display tag and two expiry times as unvalidated fields; the three
 * constants are code strings that version can be compared with, though setVersion accepts any
 * String.
 */
package cn.oblevio.shop.entity.shop;

/**
 * 版本信息
 */
public class ShopVersionInfo {
	public static final String SHOP_VERSION_QJ = "P_QJ";// 全晶版本
	public static final String SHOP_VERSION_ZX = "P_ZX";// 至尚版
	public static final String SHOP_VERSION_YM = "P_YM";// 音美版
	private String version;// 版本
	/**
	 * An int default of 0 means an unset tag is neither 1 nor 2.
	 */
	private int tag; // 标签1代表显示,2为不显示
	private String overdue_time;// 商铺过期时间
	private String service_time;// 系统服务过期时间

	public void setService_time(String service_time) {
		this.service_time = service_time;
	}

	public String getService_time() {
		return service_time;
	}

	public void setOverdue_time(String overdue_time) {
		this.overdue_time = overdue_time;
	}

	public String getOverdue_time() {
		return overdue_time;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
