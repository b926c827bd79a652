/*
 * Holds a customer's mobile number, name, avatar URL and id. An instance can be created empty and
 * filled through setters, or built in one call with all four values.
 */
package cn.oblevio.shop.entity;

/**
 * 顾客详细信息
 */
public class CustomEntity {

	/**
	 * 顾客手机
	 */
	private String custom_mobile;
	/**
	 * 顾客姓名
	 */
	private String custom_name;

	/**
	 * 顾客头像地址
	 */
	private String custom_url;
	/**
	 * 顾客ID
	 */
	private int custom_id;
	
	
	/**
	 * Leaves every String null and custom_id at 0.
	 */
	public CustomEntity() {
		super();
	}

	/**
	 * Stores the arguments exactly as given, with no null or format checks.
	 */
	public CustomEntity(String custom_mobile, String custom_name,
			String custom_url, int custom_id) {
		super();
		this.custom_mobile = custom_mobile;
		this.custom_name = custom_name;
		this.custom_url = custom_url;
		this.custom_id = custom_id;
	}

	public String getCustom_mobile() {
		return custom_mobile;
	}

	public String getCustom_name() {
		return custom_name;
	}

	public void setCustom_mobile(String custom_mobile) {
		this.custom_mobile = custom_mobile;
	}
	
	public void setCustom_name(String custom_name) {
		this.custom_name = custom_name;
	}

	public String getCustom_url() {
		return custom_url;
	}

	public void setCustom_url(String custom_url) {
		this.custom_url = custom_url;
	}

	public int getCustom_id() {
		return custom_id;
	}

	public void setCustom_id(int custom_id) {
		this.custom_id = custom_id;
	}
	
}
