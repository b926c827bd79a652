/*
 * Holds one shop's summary with the same field names and types as JoinShopInfo: id, name, address,
 * image, credit, two ratings, card count, custom user count, money amounts, a tag and a margin
 * list. Each method reads or writes one field with no checks or conversions, so unset ints read as
 * zero and unset strings and the list as null.
 */
package cn.oblevio.shop.entity.mine;

import java.util.List;

public class MyEnterShopInfo {
	/**
	 * 自定义用户数量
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
	 * 店铺ID
	 */
	private int shop_id;
	/**
	 * money_month and money_day are ints but money is a String, so arithmetic across them needs a
	 * parse first.
	 */
	private int money_month;
	/**
	 * tag is a bare int, and this class gives no meaning to its values.
	 */
	private int tag;
	/**
	 * 店铺等级 
	 */
	private int shop_certification_star;
	private String money;
	/**
	 * star is kept separately from shop_certification_star; writing one leaves the other
	 * unchanged.
	 */
	private int star;
	/**
	 * 卡数量 
	 */
	private String card_num;
	/**
	 * 店铺图片
	 */ 
	private String shop_img_url;
	private int money_day;
	/**
	 * 店铺名称
	 */
	private String shop_name;
	/**
	 * Typed List<?>, so elements come out untyped and need casts; the getter hands back the stored
	 * list itself, null until set.
	 */
	private List<?> margin_list;
	/**
	 * 返回自定义用户数量
	 */
	public int getShop_custom_num() {
		return shop_custom_num;
	}
	/**
	 * 自定义用户数量
	 */
	public void setShop_custom_num(int shop_custom_num) {
		this.shop_custom_num = shop_custom_num;
	}
	/**
	 * 返回店铺地址
	 */
	public String getShop_addr() {
		return shop_addr;
	}
	/**
	 * 设置店铺地址
	 */
	public void setShop_addr(String shop_addr) {
		this.shop_addr = shop_addr;
	}
	/**
	 * 返回店铺信誉度
	 */
	public int getShop_credit() {
		return shop_credit;
	}
	/**
	 * 设置店铺信誉度
	 */
	public void setShop_credit(int shop_credit) {
		this.shop_credit = shop_credit;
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
	/**
	 * 返回店铺等级
	 */
	public int getShop_certification_star() {
		return shop_certification_star;
	}
	/**
	 * 设置店铺等级
	 */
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
	 * 返回卡数量 
	 */ 
	public String getCard_num() {
		// The card count is a String, so callers parse it before comparing or adding.
		return card_num;
	}
	/**
	 * 设置卡数量 
	 */ 
	public void setCard_num(String card_num) {
		this.card_num = card_num;
	}
	/**
	 * 返回店铺图片 
	 */
	public String getShop_img_url() {
		return shop_img_url;
	}
	/**
	 * 设置店铺图片 
	 */
	public void setShop_img_url(String shop_img_url) {
		this.shop_img_url = shop_img_url;
	}
	public int getMoney_day() {
		return money_day;
	}
	public void setMoney_day(int money_day) {
		this.money_day = money_day;
	}
	/**
	 * 返回店铺名称
	 */
	public String getShop_name() {
		return shop_name;
	}
	/**
	 * 设置店铺名称
	 */
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	/**
	 * 返回保证金列表
	 */
	public List<?> getMargin_list() {
		return margin_list;
	}
	/**
	 * 设置保证金列表
	 */
	public void setMargin_list(List<?> marginList) {
		this.margin_list = marginList;
	}
}
