/*
 * Carries one line of an order as flat package-private fields, each with a getter and setter that
 * store and return the value unchanged. Because the fields are not private, other classes in this
 * package can also read and write them directly, bypassing the accessors. Nothing is validated or
 * computed here. A field that is never set stays 0, 0.0f or null, so item_flag defaults to the
 * first kind its comment lists.
 */
package cn.oblevio.shop.entity;

public class NetOrderItem {
	/**
	 * 0:项目 1:次卡耗品 2:套餐 3:套餐耗品
	 */
	int item_flag;
	int item_id;
	/**
	 * item_parent_id is a plain int, so an item with no parent reads as 0 unless a caller sets
	 * another value.
	 */
	int item_parent_id;
	/**
	 * 套餐ID或卡 Id
	 */
	int card_id;
	/**
	 * 卡类型 0:次卡 1:时间卡 2:充值卡
	 */
	int card_type_id;
	/**
	 * num has no range check, so zero or negative quantities are stored as given.
	 */
	int num;
	/**
	 * The fee amount is kept apart from card_sms_fee_flag; nothing here ties one to the other, so
	 * callers must set both together.
	 */
	float card_sms_fee;
	/**
	 * 项目售价 (元) 项目 套餐是不需要传的字段
	 */
	float price;
	/**
	 * 金额 输入金额 (元) 耗品是不需要传的字段
	 */
	float order_money;
	/**
	 * 订单信息扩展
	 */
	String order_exs;
	/**
	 * 备注
	 */
	String order_note;

	int is_present;

	/**
	 * 开卡类型ID
	 */
	int open_card_type_id;
	int card_sms_fee_flag;
	/**
	 * 此项目所需支出的金额
	 */
	float tol_not_given_price;
	/**
	 * tol_given_price is stored separately from tol_not_given_price; neither is derived from price
	 * or order_money here.
	 */
	float tol_given_price;
	String surcharge_name;

	public int getOpen_card_type_id() {
		return open_card_type_id;
	}

	public void setOpen_card_type_id(int open_card_type_id) {
		this.open_card_type_id = open_card_type_id;
	}

	public int getCard_sms_fee_flag() {
		return card_sms_fee_flag;
	}

	public void setCard_sms_fee_flag(int card_sms_fee_flag) {
		this.card_sms_fee_flag = card_sms_fee_flag;
	}

	public float getCard_sms_fee() {
		return card_sms_fee;
	}

	public void setCard_sms_fee(float card_sms_fee) {
		this.card_sms_fee = card_sms_fee;
	}

	public float getTol_not_given_price() {
		return tol_not_given_price;
	}

	public void setTol_not_given_price(float tol_not_given_price) {
		this.tol_not_given_price = tol_not_given_price;
	}

	public float getTol_given_price() {
		return tol_given_price;
	}

	public void setTol_given_price(float tol_given_price) {
		this.tol_given_price = tol_given_price;
	}

	public String getSurcharge_name() {
		return surcharge_name;
	}

	public void setSurcharge_name(String surcharge_name) {
		this.surcharge_name = surcharge_name;
	}

	public int getCard_type_id() {
		return card_type_id;
	}

	public void setCard_type_id(int card_type_id) {
		this.card_type_id = card_type_id;
	}

	public int getCard_id() {
		return card_id;
	}

	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}

	public int getItem_flag() {
		return item_flag;
	}

	public void setItem_flag(int item_flag) {
		this.item_flag = item_flag;
	}

	public int getItem_id() {
		return item_id;
	}

	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}

	public int getItem_parent_id() {
		return item_parent_id;
	}

	public void setItem_parent_id(int item_parent_id) {
		this.item_parent_id = item_parent_id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getOrder_money() {
		return order_money;
	}

	public void setOrder_money(float order_money) {
		this.order_money = order_money;
	}

	public String getOrder_exs() {
		return order_exs;
	}

	public void setOrder_exs(String order_exs) {
		this.order_exs = order_exs;
	}

	public String getOrder_note() {
		return order_note;
	}

	public void setOrder_note(String order_note) {
		this.order_note = order_note;
	}

	public int getIs_present() {
		return is_present;
	}

	public void setIs_present(int is_present) {
		this.is_present = is_present;
	}

}
