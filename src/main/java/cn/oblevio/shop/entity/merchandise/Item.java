/*
 * Describes one item: name, price, discount, quantity, duration, codes, spec, brand and int flags,
 * plus an item_child list of further Item objects that lets items nest into a tree. Every member
 * is a plain accessor and nothing validates or derives values. Unset numbers read as zero, and
 * unset strings and lists read as null.
 */
package cn.oblevio.shop.entity.merchandise;

import java.util.List;

public class Item {
	/**
	 * if_preferential and if_sell are plain ints rather than booleans, and this class gives no
	 * meaning to their values.
	 */
	private int if_preferential;
	private int if_sell;
	//服务返回的时间诶
	private String item_data;
	//返回的项目类型
	private int item_draw_type;
	private int item_id;
	//项目名称
	private String item_name;
	//项目数量
	private float item_num;
	//项目折扣
	private float item_percentage;
	//项目价格
	private float item_price;
	//二级分类路径
	private String item_url;
	//项目时长
	private int massage_time;
	//项目类型
	private int type;
	/**
	 * Children are Items too, so a tree of any depth can be built; code that walks it must stop at
	 * a null or empty list.
	 */
	private List<Item> item_child;
	private String item_code;

	//项目规格
	private String produce_netcontent;
	//商品品牌
	private String product_brand;
	public int getIf_preferential() {
		return if_preferential;
	}
	public void setIf_preferential(int if_preferential) {
		this.if_preferential = if_preferential;
	}
	public String getItem_data() {
		return item_data;
	}
	public void setItem_data(String item_data) {
		this.item_data = item_data;
	}
	
	public int getItem_draw_type() {
		return item_draw_type;
	}
	public void setItem_draw_type(int item_draw_type) {
		this.item_draw_type = item_draw_type;
	}
	public int getItem_id() {
		return item_id;
	}
	public void setItem_id(int item_id) {
		this.item_id = item_id;
	}
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	/**
	 * The float quantity, discount and price fields are set through int parameters and widened to
	 * float, so a value like 1.5 can't be passed in here; their getters sit further down.
	 */
	public void setItem_num(int item_num) {
		this.item_num = item_num;
	}
	public void setItem_percentage(int item_percentage) {
		this.item_percentage = item_percentage;
	}
	public void setItem_price(int item_price) {
		this.item_price = item_price;
	}
	public String getItem_url() {
		return item_url;
	}
	public void setItem_url(String item_url) {
		this.item_url = item_url;
	}
	public int getMassage_time() {
		return massage_time;
	}
	public void setMassage_time(int massage_time) {
		this.massage_time = massage_time;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}


	public float getItem_num() {
		return item_num;
	}
	public float getItem_percentage() {
		return item_percentage;
	}
	public float getItem_price() {
		return item_price;
	}
	/**
	 * 返回产品规格
	 */
	public String getProduce_netcontent() {
		return produce_netcontent;
	}
	/**
	 * 设置产品规格
	 */
	public void setProduce_netcontent(String produce_netcontent) {
		this.produce_netcontent = produce_netcontent;
	}
	/**
	 * 返回商品品牌
	 */
	public String getProduct_brand() {
		return product_brand;
	}
	/**
	 * 设置商品品牌
	 */
	public void setProduct_brand(String product_brand) {
		this.product_brand = product_brand;
	}
	/**
	 * Hands back the list object itself, not a copy, so edits through it change this item's
	 * children.
	 */
	public List<Item> getItem_child() {
		return item_child;
	}
	public void setItem_child(List<Item> item_child) {
		this.item_child = item_child;
	}
	public String getItem_code() {
		return item_code;
	}
	public void setItem_code(String item_code) {
		this.item_code = item_code;
	}
	public int getIf_sell() {
		return if_sell;
	}
	public void setIf_sell(int if_sell) {
		this.if_sell = if_sell;
	}
	
}
