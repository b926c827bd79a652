package cn.oblevio.shop.entity.push;

/**
 * 用户关注了店铺推送 d205
 */
public class ShopNewCon {

	private String user_key;
	private String user_name;
	private String shop_name;

	public String getUser_key() {
		return user_key;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getShop_name() {
		return shop_name;
	}
}
