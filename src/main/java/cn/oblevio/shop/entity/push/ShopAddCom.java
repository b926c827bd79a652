package cn.oblevio.shop.entity.push;

/**
 * 店铺有用户收藏推送 d204
 */
public class ShopAddCom {

	private int shop_id;
	private String shop_name;
	private String shop_url;
	private String message;
	private String send_time;

	public int getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getShop_url() {
		return shop_url;
	}

	public String getMessage() {
		return message;
	}

	public String getSend_time() {
		return send_time;
	}
}
