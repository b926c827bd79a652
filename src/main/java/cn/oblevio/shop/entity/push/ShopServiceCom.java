package cn.oblevio.shop.entity.push;

/**
 * 服务完成推送 d202
 */
public class ShopServiceCom {

	private int order_id;
	private int shop_id;
	private String shop_name;
	private String service_name;
	private int tag;
	private String staff_name;
	private String message;

	public int getOrder_id() {
		return order_id;
	}

	public int getShop_id() {
		return shop_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getService_name() {
		return service_name;
	}

	public int getTag() {
		return tag;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public String getMessage() {
		return message;
	}
}
