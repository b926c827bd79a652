/*
 * Notice row holding a shop id, shop and staff names, text, date, URL and a localUser string.
 * shop_id and localUser can be set but not read back through this class, and id has no accessor.
 * Those three can only be read by reflection.
 */
package cn.oblevio.shop.entity;

/**
 * 店铺通知消息; 本地库表 (DbUtils 按类名/字段名建表, id 自增)
 */
public class ShopMsgNoticeEntiy {

	private int id;
	private int shop_id;
	private String shop_name;
	private String staff_name;
	private String content;
	private String date;
	private String url;
	private String localUser;

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setLocalUser(String localUser) {
		this.localUser = localUser;
	}
}
