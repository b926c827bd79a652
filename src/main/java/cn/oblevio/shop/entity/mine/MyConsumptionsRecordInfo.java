/*
 * Holds one consumption record as flat fields: shop, item and staff names, order ids and codes,
 * pay code, times kept as strings, quantity, price and money, several int status flags, and
 * complaint fields. Every method reads or writes exactly one field, with no checks, parsing or
 * derived values. The status and flag ints carry no meaning in this code, so their values come
 * entirely from whatever fills the object.
 */
package cn.oblevio.shop.entity.mine;

public class MyConsumptionsRecordInfo {
	private String img_url;
	/**
	 * 支付单号
	 */
	private String pay_code;
	/**
	 * 店铺ID
	 */
	private int shop_id;
	/**
	 * tag, order_pay_status and order_way are plain ints, and no allowed range is checked here.
	 */
	private int tag;
	private int order_pay_status;
	private int order_way;
	/**
	 * 总订单ID
	 */
	private int order_id;
	/**
	 * 投诉状态 
	 */
	private int complaints_state;
	/**
	 * 商家名称
	 */
	private String shop_name;
	/**
	 * 是否可以投诉
	 */
	private int is_complaints;
	/**
	 * 订单完成时间
	 */
	private String service_time;
	/****
	 * 时间戳
	 */
	private String time;
	/**
	 * 数量
	 */
	private int num;
	/**
	 * price is a double while money is a String, and nothing keeps them in step; setting price to
	 * 12.5, for example, leaves money unchanged.
	 */
	private double price;
	/**
	 * 订单状态
	 */
	private int flag;
	/**
	 * 产品名称
	 */
	private String item_name;
	/**
	 * 营销人
	 */
	private String staff_name;
	/**
	 * 子订单单号
	 */
	private String sub_order_code;
	/**
	 * 主订单单号
	 */
	private String main_order_id;
	/**
	 * 订单数量
	 */
	private int order_num;
	/**
	 * 金额
	 */
	private String money;
	/**
	 * 预约时间
	 */
	private String start_time;
	/** 
	 *  图片链接地址
	 * */
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	/**
	 * 返回支付单号
	 */
	public String getPay_code() {
		return pay_code;
	}
	/**
	 * 设置支付单号
	 */
	public void setPay_code(String pay_code) {
		this.pay_code = pay_code;
	}
	/**
	 * 返回店铺ID
	 */
	public int getShop_id() {
		return shop_id;
	}
	/**
	 * 设置店铺ID
	 */
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public int getOrder_pay_status() {
		return order_pay_status;
	}
	/**
	 * set order pay status
	 */
	public void setOrder_pay_status(int order_pay_status) {
		this.order_pay_status = order_pay_status;
	}
	/**
	 * 返回order status
	 */
	public int getOrder_flag() {
		// order_flag is a separate field from flag; setting one leaves the other untouched, so
		// callers must pick the one they mean.
		return order_flag;
	}
	/**
	 * set order status
	 */
	public void setOrder_flag(int order_flag) {
		this.order_flag = order_flag;
	}
	/**
	 * 返回order way
	 */
	public int getOrder_way() {
		return order_way;
	}
	/**
	 * set order way
	 */
	public void setOrder_way(int order_way) {
		this.order_way = order_way;
	}
	/**
	 * Declared after the accessors that use it; Java resolves fields anywhere in the class body,
	 * so this placement has no effect.
	 */
	private int order_flag;
	
	/**
	 * 返回订单ID
	 */
	public int getOrder_id() {
		return order_id;
	}
	/**
	 * 设置订单ID
	 */
	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}
	/**
	 * 返回投诉状态 
	 */
	public int getComplaints_state() {
		return complaints_state;
	}
	/**
	 * 设置投诉状态
	 */
	public void setComplaints_state(int complaints_state) {
		this.complaints_state = complaints_state;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public int getIs_complaints() {
		return is_complaints;
	}
	public void setIs_complaints(int is_complaints) {
		this.is_complaints = is_complaints;
	}
	public String getService_time() {
		return service_time;
	}
	public void setService_time(String service_time) {
		this.service_time = service_time;
	}
	/**
	 * service_time, time and start_time are plain strings with no format enforced, so ordering or
	 * comparing them needs parsing first.
	 */
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	/**
	 * num and order_num are separate ints, and nothing links one to the other.
	 */
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public String getStaff_name() {
		return staff_name;
	}
	public void setStaff_name(String staff_name) {
		this.staff_name = staff_name;
	}
	public String getSub_order_code() {
		return sub_order_code;
	}
	public void setSub_order_code(String sub_order_code) {
		this.sub_order_code = sub_order_code;
	}
	/**
	 * main_order_id is a String while order_id is an int; they are stored independently, and
	 * nothing checks that they agree.
	 */
	public String getMain_order_id() {
		return main_order_id;
	}
	public void setMain_order_id(String main_order_id) {
		this.main_order_id = main_order_id;
	}
	public int getOrder_num() {
		return order_num;
	}
	public void setOrder_num(int order_num) {
		this.order_num = order_num;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
}
