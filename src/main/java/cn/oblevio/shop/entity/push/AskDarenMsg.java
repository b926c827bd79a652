/*
 * Mutable data holder for one push message about a topic, carrying ids, topic text and image
 * links, author and theme names, a label and a creation time, all exposed through plain getters
 * and setters with no checks or derived values. Int fields read 0 and String fields read null
 * until set, and dates stay as unparsed Strings, so any ordering or formatting happens in the
 * caller.
 */
package cn.oblevio.shop.entity.push;

/**
 *向达人咨询的推送消息
 */
public class AskDarenMsg{
	private int id;
	private int topic_id;
	private int theme_id;
	private String topic_title;
	private String topic_img_url;
	/**
	 * Free-form String; no setter or getter here compares it against a fixed set of labels.
	 */
	private String msgLabel;//消息标签
	private String topic_content;
	private String topic_create_by;
	private String head_img_url;
	private String theme_name;
	private String msg_createDate;
	private String user_nick_name;
	/**
	 * Separate from head_img_url: each has its own getter and setter and neither is copied into
	 * the other.
	 */
	private String head_img;

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public String getUser_nick_name() {
		return user_nick_name;
	}

	public void setUser_nick_name(String user_nick_name) {
		this.user_nick_name = user_nick_name;
	}

	/**
	 * Builds the text in declaration order from id to user_nick_name; head_img is not part of the
	 * output, so a new field shows up here only if added by hand.
	 */
	@Override
	public String toString() {
		return "AskDarenMsg [id=" + id + ", topic_id=" + topic_id + ", theme_id=" + theme_id + ", topic_title="
				+ topic_title + ", topic_img_url=" + topic_img_url + ", msgLabel=" + msgLabel + ", topic_content="
				+ topic_content + ", topic_create_by=" + topic_create_by + ", head_img_url=" + head_img_url
				+ ", theme_name=" + theme_name + ", msg_createDate=" + msg_createDate + ", user_nick_name="
				+ user_nick_name + "]";
	}

	public String getMsgLabel() {
		return msgLabel;
	}
	
	public void setMsgLabel(String msgLabel) {
		this.msgLabel = msgLabel;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getTopic_id() {
		return topic_id;
	}
	
	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}
	
	public int getTheme_id() {
		return theme_id;
	}
	
	public void setTheme_id(int theme_id) {
		this.theme_id = theme_id;
	}
	
	public String getTopic_title() {
		return topic_title;
	}
	
	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}
	
	public String getTopic_img_url() {
		return topic_img_url;
	}
	
	public void setTopic_img_url(String topic_img_url) {
		this.topic_img_url = topic_img_url;
	}
	
	public String getTopic_content() {
		return topic_content;
	}
	
	public void setTopic_content(String topic_content) {
		this.topic_content = topic_content;
	}
	
	public String getTopic_create_by() {
		return topic_create_by;
	}
	
	public void setTopic_create_by(String topic_create_by) {
		this.topic_create_by = topic_create_by;
	}
	
	public String getHead_img_url() {
		return head_img_url;
	}
	
	public void setHead_img_url(String head_img_url) {
		this.head_img_url = head_img_url;
	}

	public String getTheme_name() {
		return theme_name;
	}

	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}

	public String getMsg_createDate() {
		return msg_createDate;
	}

	public void setMsg_createDate(String msg_createDate) {
		this.msg_createDate = msg_createDate;
	}
	
}
