package cn.oblevio.shop.entity.push;

/**
 * 问达人消息推送 ASK01
 */
public class DarenAskMsgEntiy {

	private int ask_id;
	private String msg_title;
	private String msg_content;
	private String msg_create_date;
	private String head_img;
	private String ask_img_url;

	public int getAsk_id() {
		return ask_id;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public String getMsg_create_date() {
		return msg_create_date;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getAsk_img_url() {
		return ask_img_url;
	}
}
