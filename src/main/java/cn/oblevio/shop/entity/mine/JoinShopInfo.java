/*
 * Holds one shop's summary: id, name, address, image, credit, two ratings, card count, custom user
 * count, money amounts, a tag and a margin list. Each method simply reads or writes one field with
 * no checks or conversions, so unset ints read as zero and unset strings and the list as null.
 */
package cn.oblevio.shop.entity.mine;

import java.util.List;

public class JoinShopInfo {

	/**
	 * 店铺自定义用户数量
	 */
	private int shop_custom_num;
	/**
	 * 店铺地址
	 */
	private String shop_addr;
	/**
	 * 店铺信誉度
	 */
	private int shop_credit;
	/**
	 * 店铺id
	 */
	private int shop_id;
	/**
	 * money_month and money_day are ints, but money is a String, so summing or comparing them
	 * needs a parse first.
	 */
	private int money_month;
	/**
	 * tag is a bare int; no meaning for its values is set in this class.
	 */
	private int tag;
	/**
	 * 店铺等级
	 */
	private int shop_certification_star;
	private String money;
	private int star;
	/**
	 * 店铺卡的数量
	 */
	private String card_num;
	/**
	 * 店鋪圖片
	 */
	private String shop_img_url;
	private int money_day;
	/**
	 *店鋪名稱 
	 */
	private String shop_name;
	/**
	 * The element type is left open as List<?>, so whoever reads it has to cast. The getter
	 * returns the stored list itself, null until set.
	 */
	private List<?> margin_list;
	public int getShop_custom_num() {
		return shop_custom_num;
	}
	public void setShop_custom_num(int shop_custom_num) {
		this.shop_custom_num = shop_custom_num;
	}
	public String getShop_addr() {
		return shop_addr;
	}
	public void setShop_addr(String shop_addr) {
		this.shop_addr = shop_addr;
	}
	public int getShop_credit() {
		return shop_credit;
	}
	public void setShop_credit(int shop_credit) {
		this.shop_credit = shop_credit;
	}
	public int getShop_id() {
		return shop_id;
	}
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}
	public int getMoney_month() {
		return money_month;
	}
	public void setMoney_month(int money_month) {
		this.money_month = money_month;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public int getShop_certification_star() {
		return shop_certification_star;
	}
	public void setShop_certification_star(int shop_certification_star) {
		this.shop_certification_star = shop_certification_star;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	/**
	 * The card count comes back as a String, not a number, so callers must parse it before any
	 * arithmetic.
	 */
	public String getCard_num() {
		return card_num;
	}
	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}
	public String getShop_img_url() {
		return shop_img_url;
	}
	public void setShop_img_url(String shop_img_url) {
		this.shop_img_url = shop_img_url;
	}
	public int getMoney_day() {
		return money_day;
	}
	public void setMoney_day(int money_day) {
		this.money_day = money_day;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public List<?> getMargin_list() {
		return margin_list;
	}
	public void setMargin_list(List<?> marginList) {
		this.margin_list = marginList;
	}
}
