package cn.oblevio.shop.entity.push;

/**
 * 论坛回复推送 c202
 */
public class Comment {

	private int theme_id;
	private int topic_id;
	private int reply_id;
	private int reply_reply_id;
	private int sort_code;
	private String topic_title;
	private String text;
	private String create_date;
	private String user_key;
	private String user_name;
	private String head_img_url;
	private int is_expert;
	private int has_img;

	public int getTheme_id() {
		return theme_id;
	}

	public int getTopic_id() {
		return topic_id;
	}

	public int getReply_id() {
		return reply_id;
	}

	public int getReply_reply_id() {
		return reply_reply_id;
	}

	public int getSort_code() {
		return sort_code;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public String getText() {
		return text;
	}

	public String getCreate_date() {
		return create_date;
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

	public int getIs_expert() {
		return is_expert;
	}

	public int getHas_img() {
		return has_img;
	}
}
