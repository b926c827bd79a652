package cn.oblevio.shop.entity.push;

/**
 * 论坛粉丝推送 c201
 */
public class UserCon {

	private String user_key;
	private String user_name;

	public String getUser_key() {
		return user_key;
	}

	public String getUser_name() {
		return user_name;
	}
}
