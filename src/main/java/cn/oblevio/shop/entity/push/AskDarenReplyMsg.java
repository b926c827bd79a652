/*
 * Read-only reply push payload: ask id, sort code, creation date, title, text, sender key, name,
 * head image URL, and has_img as an int rather than a boolean. Its fields can only be filled by
 * reflection.
 */
package cn.oblevio.shop.entity.push;

/**
 * 问答回复推送 ASK02
 */
public class AskDarenReplyMsg {

	private int ask_id;
	private int sort_code;
	private String create_date;
	private String msg_title;
	private String text;
	private String user_key;
	private String user_name;
	private String head_img_url;
	private int has_img;

	public int getAsk_id() {
		return ask_id;
	}

	public int getSort_code() {
		return sort_code;
	}

	public String getCreate_date() {
		return create_date;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public String getText() {
		return text;
	}

	public String getUser_key() {
		return user_key;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getHead_img_url() {
		return head_img_url;
	}

	public int getHas_img() {
		return has_img;
	}
}
