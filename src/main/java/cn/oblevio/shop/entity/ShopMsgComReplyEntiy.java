/*
 * Read-only reply record: who replied (key and name), to whom (key and name), and the text. With
 * getters only, its fields can only be filled by reflection.
 */
package cn.oblevio.shop.entity;

/**
 * 评价下的回复
 */
public class ShopMsgComReplyEntiy {

	private String user_key;
	private String user_name;
	private String to_user_key;
	private String to_user_name;
	private String content;

	public String getUser_key() {
		return user_key;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getTo_user_key() {
		return to_user_key;
	}

	public String getTo_user_name() {
		return to_user_name;
	}

	public String getContent() {
		return content;
	}
}
