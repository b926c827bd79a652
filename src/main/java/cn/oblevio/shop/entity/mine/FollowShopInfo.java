/*
 * Carries one shop's profile: id, name, address, image, area, counts of staff, custom users and
 * card kinds, credit, two star ratings and a margin list. Every method is a plain getter or setter
 * paired with one field, with no checks or conversions. Unset ints read as zero and unset strings
 * and the list as null, so values are only as complete as whatever fills the object.
 */
package cn.oblevio.shop.entity.mine;

import java.util.List;

public class FollowShopInfo {

	/**
	 * The accessors keep this exact spelling, shop_bustiness, so renaming the field means renaming
	 * both of them too.
	 */
	private String shop_bustiness;
	/**
	 * 店铺自定义用户数量
	 */
	private int shop_custom_num;
	/**
	 * 保证金列表
	 */
	private List<?> margin_list;
	/**
	 * 店铺ID
	 */
	private int shop_id;
	/**
	 * 店铺等级
	 */
	private int shop_certification_star;
	/**
	 * 星级
	 */
	private int star;
	/**
	 * 店铺面积
	 */
	private int shop_area;
	/**
	 * 店铺名称
	 */
	private String shop_name;
	/**
	 * 店铺地址
	 */
	private String shop_addr;
	/**
	 * 店铺信誉度
	 */
	private int shop_credit;
	/**
	 * 店铺员工数量
	 */
	private int shop_staff_num;
	/**
	 * 店铺卡的种类数量
	 */
	private int shop_cardtype_num;
	/**
	 * 店铺图片
	 */
	private String shop_img_url;

	public int getShop_custom_num() {
		return shop_custom_num;
	}
	public void setShop_custom_num(int shop_custom_num) {
		this.shop_custom_num = shop_custom_num;
	}
	public String getShop_bustiness() {
		return shop_bustiness;
	}
	public void setShop_bustiness(String shop_bustiness) {
		this.shop_bustiness = shop_bustiness;
	}
	public int getShop_id() {
		return shop_id;
	}
	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}
	public int getShop_certification_star() {
		return shop_certification_star;
	}
	public void setShop_certification_star(int shop_certification_star) {
		this.shop_certification_star = shop_certification_star;
	}
	/**
	 * star is kept apart from shop_certification_star; setting one leaves the other unchanged.
	 */
	public int getStar() {
		return star;
	}
	public void setStar(int star) {
		this.star = star;
	}
	public int getShop_area() {
		return shop_area;
	}
	public void setShop_area(int shop_area) {
		this.shop_area = shop_area;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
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
	public int getShop_staff_num() {
		return shop_staff_num;
	}
	public void setShop_staff_num(int shop_staff_num) {
		this.shop_staff_num = shop_staff_num;
	}
	public int getShop_cardtype_num() {
		return shop_cardtype_num;
	}
	public void setShop_cardtype_num(int shop_cardtype_num) {
		this.shop_cardtype_num = shop_cardtype_num;
	}
	public String getShop_img_url() {
		return shop_img_url;
	}
	public void setShop_img_url(String shop_img_url) {
		this.shop_img_url = shop_img_url;
	}
	/**
	 * Declared as List<?>, so the element type is unknown here and callers must cast each element
	 * themselves; the list returned is the stored one, null until set.
	 */
	public List<?> getMargin_list() {
		return margin_list;
	}
	/**
	 * Accepts a list of any element type, since the wildcard places no restriction on what is
	 * stored.
	 */
	public void setMargin_list(List<?> marginList) {
		this.margin_list = marginList;
	}
}
