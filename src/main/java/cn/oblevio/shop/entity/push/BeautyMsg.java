package cn.oblevio.shop.entity.push;

/**
 * 微服务/商城推送信息 FW01, SHOP
 */
public class BeautyMsg {

	private String msg_title;
	private String msg_content;
	private String msg_createDate;
	private String head_img;
	private String jump_url;
	private int jump_type;

	public String getMsg_title() {
		return msg_title;
	}

	public String getMsg_content() {
		return msg_content;
	}

	public String getMsg_createDate() {
		return msg_createDate;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getJump_url() {
		return jump_url;
	}

	public int getJump_type() {
		return jump_type;
	}
}
