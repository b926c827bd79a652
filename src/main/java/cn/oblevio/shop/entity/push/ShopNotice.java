package cn.oblevio.shop.entity.push;

/**
 * 商家通知
 */
public class ShopNotice {

	private int shop_id;
	private String shop_name;
	private String shiop_url;
	private String notice_content;
	private String send_time;

	public int getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShiop_url() {
		return shiop_url;
	}

	public String getNotice_content() {
		return notice_content;
	}

	public String getSend_time() {
		return send_time;
	}
}
