package cn.oblevio.shop.entity.push;

/**
 * 商家回复评价推送 d203
 */
public class ShopComReply {

	private int order_id;
	private int shop_id;
	private int comment_id;
	private String shop_name;
	private String staff_name;
	private String staff_user_key;
	private String level;
	private String user_name;
	private String item_name;
	private String item_url;
	private String url;
	private String price;
	private String comment_message;
	private String p_comment_message;
	private String time;
	private String i_time;
	private String start_time;
	private String end_time;

	public int getOrder_id() {
		return order_id;
	}

	public int getShop_id() {
		return shop_id;
	}

	public int getComment_id() {
		return comment_id;
	}

	public String getShop_name() {
		return shop_name;
	}

	public String getStaff_name() {
		return staff_name;
	}

	public String getStaff_user_key() {
		return staff_user_key;
	}

	public String getLevel() {
		return level;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getItem_name() {
		return item_name;
	}

	public String getItem_url() {
		return item_url;
	}

	public String getUrl() {
		return url;
	}

	public String getPrice() {
		return price;
	}

	public String getComment_message() {
		return comment_message;
	}

	public String getP_comment_message() {
		return p_comment_message;
	}

	public String getTime() {
		return time;
	}

	public String getI_time() {
		return i_time;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}
}
