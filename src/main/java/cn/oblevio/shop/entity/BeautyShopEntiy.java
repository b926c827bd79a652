/*
 * A mall push message stored as a local table row. Setters exist for the fields filled when
 * saving: key, user, type, content, time, head picture and jump target. The sender, theme and
 * topic fields have getters only, and key, localUser, headPic and jump_type have setters only.
 */
package cn.oblevio.shop.entity;

/**
 * 商城推送消息; 本地库表 (DbUtils 按类名/字段名建表, id 自增)
 */
public class BeautyShopEntiy {

	/**
	 * No getter or setter in this class.
	 */
	private int id;
	/**
	 * key and localUser are written for storage, but this class does not read them back.
	 */
	private String key;
	private String localUser;
	private int dataType;
	private String content;
	private String create_date;
	/**
	 * headPic is write-only here, like jump_type further down.
	 */
	private String headPic;
	/**
	 * jump_url has both a getter and a setter, while jump_type can only be set.
	 */
	private String jump_url;
	private int jump_type;
	/**
	 * The sender, theme and topic fields below have no setters, so code cannot fill them through
	 * this class.
	 */
	private String senderUserName;
	private String theme_name;
	private int topic_id;
	private String topic_title;
	private String topic_content;
	private String topic_img;

	public void setKey(String key) {
		this.key = key;
	}

	public void setLocalUser(String localUser) {
		this.localUser = localUser;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getJump_url() {
		return jump_url;
	}

	public void setJump_url(String jump_url) {
		this.jump_url = jump_url;
	}

	public void setJump_type(int jump_type) {
		this.jump_type = jump_type;
	}

	public String getSenderUserName() {
		return senderUserName;
	}

	public String getTheme_name() {
		return theme_name;
	}

	public int getTopic_id() {
		return topic_id;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public String getTopic_content() {
		return topic_content;
	}

	public String getTopic_img() {
		return topic_img;
	}
}
