/*
 * Holds one card's data as plain fields with getters and setters: money amounts, remaining uses,
 * dates kept as strings, and two lists of Item entries. No method computes or checks anything.
 * Each getter returns what was last stored. Unset fields keep Java defaults, which are zero for
 * numbers and null for strings and lists.
 */
package cn.oblevio.shop.entity.merchandise;

import java.io.Serializable;
import java.util.List;

public class Card implements Serializable {

	//卡下次交易金额
	private float once_result;
	//卡总金额
	private float card_money;
	private String card_end_date;
	private String now_time;
	private String card_name;
	private int card_id;
	//项目内容
	private List<Item> massage_tree;
	//产品内容
	private List<Item> product_tree;
	private String card_date;
	//卡开卡金额
	private float card_open_price;
	private int open_type;
	private int card_type_id;
	//卡剩余次数
	private int left_num;
	/**
	 * Unlike left_num, total_num is a float, yet its setter still takes an int.
	 */
	private float total_num;
	public String getCard_date() {
		return card_date;
	}
	public void setCard_date(String card_date) {
		this.card_date = card_date;
	}
	
	public int getCard_id() {
		return card_id;
	}
	public void setCard_id(int card_id) {
		this.card_id = card_id;
	}
	public float getCard_money() {
		return card_money;
	}
	/**
	 * Takes an int, which Java widens to float on assignment, so this setter stores only whole
	 * amounts; for example, 99 becomes 99.0f. The other float setters here work the same way.
	 */
	public void setCard_money(int card_money) {
		this.card_money = card_money;
	}
	public String getCard_name() {
		return card_name;
	}
	public void setCard_name(String card_name) {
		this.card_name = card_name;
	}
	
	public float getCard_open_price() {
		return card_open_price;
	}
	public void setCard_open_price(int card_open_price) {
		this.card_open_price = card_open_price;
	}
	public int getCard_type_id() {
		return card_type_id;
	}
	public void setCard_type_id(int card_type_id) {
		this.card_type_id = card_type_id;
	}
	
	public int getLeft_num() {
		return left_num;
	}
	public void setLeft_num(int left_num) {
		this.left_num = left_num;
	}
	public String getNow_time() {
		return now_time;
	}
	public void setNow_time(String now_time) {
		this.now_time = now_time;
	}
	
	public float getOnce_result() {
		return once_result;
	}
	public void setOnce_result(int once_result) {
		this.once_result = once_result;
	}
	public int getOpen_type() {
		return open_type;
	}
	public void setOpen_type(int open_type) {
		this.open_type = open_type;
	}
	public float getTotal_num() {
		return total_num;
	}
	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}
	/**
	 * 返回卡的有效期
	 */
	public String getCard_end_date() {
		return card_end_date;
	}
	/**
	 * 设置卡的有效期
	 */
	public void setCard_end_date(String card_end_date) {
		this.card_end_date = card_end_date;
	}
	/**
	 * Returns the stored list itself rather than a copy, so changes made through it show up in
	 * this card; it is null until set.
	 */
	public List<Item> getMassage_tree() {
		return massage_tree;
	}
	public void setMassage_tree(List<Item> massage_tree) {
		this.massage_tree = massage_tree;
	}
	public List<Item> getProduct_tree() {
		return product_tree;
	}
	public void setProduct_tree(List<Item> product_tree) {
		this.product_tree = product_tree;
	}
	
}
