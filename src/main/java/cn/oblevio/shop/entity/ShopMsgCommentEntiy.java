/*
 * Comment message row. It holds order, shop and comment ids; item, staff and price details; a
 * start and end date; the comment text and date; a group of from_ fields; and a localUser string.
 * Several fields are write-only here: comment_id, staff_lv and from_name have setters but no
 * getters. id has neither getter nor setter. Those values can be read back only by code that
 * accesses fields reflectively.
 */
package cn.oblevio.shop.entity;

/**
 * 店铺评价回复消息; 本地库表 (DbUtils 按类名/字段名建表, id 自增)
 */
public class ShopMsgCommentEntiy {

	/**
	 * No accessor at all, so it can only be filled or read by reflection.
	 */
	private int id;
	private int order_id;
	private int shop_id;
	private int comment_id;
	private String shop_name;
	private String item_name;
	private String head_url;
	private String staff_name;
	private String staff_lv;
	/**
	 * Price is kept as text, so no numeric rounding or formatting happens in this class.
	 */
	private String price;
	/**
	 * Start and end are kept as strings; nothing here checks that the start comes before the end.
	 */
	private String datestart;
	private String dateend;
	private String content;
	private String date;
	/**
	 * The from_ fields are a second set of name, user key, text, picture URL and date, stored
	 * alongside the main content and date.
	 */
	private String from_name;
	private String from_userkey;
	private String from_content;
	private String from_url;
	private String from_date;
	/**
	 * Nothing in this class sets it, so a row keeps null here unless a caller calls setLocalUser.
	 */
	private String localUser;

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getHead_url() {
		return head_url;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}

	public void setStaff_lv(String staff_lv) {
		this.staff_lv = staff_lv;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDatestart() {
		return datestart;
	}

	public void setDatestart(String datestart) {
		this.datestart = datestart;
	}

	public String getDateend() {
		return dateend;
	}

	public void setDateend(String dateend) {
		this.dateend = dateend;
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

	public void setFrom_name(String from_name) {
		this.from_name = from_name;
	}

	public String getFrom_userkey() {
		return from_userkey;
	}

	public void setFrom_userkey(String from_userkey) {
		this.from_userkey = from_userkey;
	}

	public String getFrom_content() {
		return from_content;
	}

	public void setFrom_content(String from_content) {
		this.from_content = from_content;
	}

	public String getFrom_url() {
		return from_url;
	}

	public void setFrom_url(String from_url) {
		this.from_url = from_url;
	}

	public String getFrom_date() {
		return from_date;
	}

	public void setFrom_date(String from_date) {
		this.from_date = from_date;
	}

	public String getLocalUser() {
		return localUser;
	}

	public void setLocalUser(String localUser) {
		this.localUser = localUser;
	}
}
