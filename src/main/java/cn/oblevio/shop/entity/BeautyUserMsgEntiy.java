/*
 * A system message stored as a local table row. Unlike BeautyShopEntiy, it adds theme_id and has
 * setters for the sender, theme and topic fields, so a message can be built field by field in
 * code. key, localUser, headPic, jump_type and theme_id are write-only here, with no getters. id
 * has neither a getter nor a setter.
 */
package cn.oblevio.shop.entity;

/**
 * 美丽加系统消息 (dataType 0 服务推送, 1 问达人求助, 2 问达人提问, 3 收款); 本地库表 (DbUtils 按类名/字段名建表, id 自增)
 */
public class BeautyUserMsgEntiy {

	private int id;
	private String key;
	private String localUser;
	/**
	 * The class comment lists values 0 to 3. Nothing here checks that the value stays in that
	 * range.
	 */
	private int dataType;
	private String content;
	private String create_date;
	private String headPic;
	/**
	 * jump_url can be read and written, while jump_type can only be set.
	 */
	private String jump_url;
	private int jump_type;
	private String senderUserName;
	/**
	 * theme_id can be set but not read here. theme_name is the readable side of the theme.
	 */
	private int theme_id;
	private String theme_name;
	/**
	 * The four topic fields can be both read and written.
	 */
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

	public void setSenderUserName(String senderUserName) {
		this.senderUserName = senderUserName;
	}

	public void setTheme_id(int theme_id) {
		this.theme_id = theme_id;
	}

	public String getTheme_name() {
		return theme_name;
	}

	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}

	public int getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}

	public String getTopic_content() {
		return topic_content;
	}

	public void setTopic_content(String topic_content) {
		this.topic_content = topic_content;
	}

	public String getTopic_img() {
		return topic_img;
	}

	public void setTopic_img(String topic_img) {
		this.topic_img = topic_img;
	}
}
