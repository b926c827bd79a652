/*
 * Message list row. It holds a numeric type; shop, staff, order and comment ids; a user key; shop
 * and staff names; the text, date and URL; and a localUser string. comment_id and user_key can be
 * set but not read back here, and id has no accessor.
 */
package cn.oblevio.shop.entity;

/**
 * 店铺消息列表的一行 (type 0 通知, 1 评价回复, 2 商家消息); 本地库表 (DbUtils 按类名/字段名建表, id 自增)
 */
public class ShopMsgListEntiy {

	private int id;
	/**
	 * The class comment names only 0, 1 and 2; nothing here rejects other values.
	 */
	private int type;
	private int shop_id;
	private int staff_id;
	private int order_id;
	private int comment_id;
	private String user_key;
	private String shop_name;
	private String staff_name;
	private String content;
	/**
	 * Kept as text, so sorting by it orders correctly only if every value uses the same
	 * fixed-width format; for example, "9" sorts after "10" as a string.
	 */
	private String date;
	private String url;
	private String localUser;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public int getStaff_id() {
		return staff_id;
	}

	public void setStaff_id(int staff_id) {
		this.staff_id = staff_id;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public void setUser_key(String user_key) {
		this.user_key = user_key;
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

	public String getLocalUser() {
		return localUser;
	}

	public void setLocalUser(String localUser) {
		this.localUser = localUser;
	}
}
