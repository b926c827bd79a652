/*
 * Mutable data holder for one comment or reply shown to a user, pairing the new text and its
 * author with the parent reply it answers and the topic and theme it belongs to. Every field is
 * read and written through a plain getter and setter that stores the value as given, with no
 * validation or derived state. Unset int ids read 0, unset Strings read null, and create_date is
 * kept as an unparsed String.
 */
package cn.oblevio.shop.entity.push;

/**
 *回复我的评论或者回复
 *id	int		评论人ID
user_key	string		评论人KEY
user_name	string		评论人姓名
head_img_url	string		评论人头像
text	string		评论内容
create_date	date		创建时间
reply_id	int		父类回复ID
reply_sort_code	int		父类回复楼层
reply_text	string		父类回复内容
topic_id	int		具体资讯ID
theme_name	string		主题名称
 */
public class ComReply{
	private int id;
	private int theme_id;
	private int topic_id;
	/**
	 * Separate from reply_sort_code, which the class comment gives as the parent reply's floor;
	 * the class never compares or orders either value.
	 */
	private int sort_code;
	private String theme_name;
	private String user_key;
	private String user_name;
	private String head_img_url;
	private String reply_text;
	private int reply_id;
	private String text;
	private String create_date;
	private int reply_sort_code;
	/**
	 * A further id beside id and reply_id; like them it defaults to 0 when unset, so 0 cannot be
	 * told apart from a missing value here.
	 */
	private int reply_reply_id;
	/**
	 * Stored as an int with no range check; any value, not only 0 or 1, is kept as set, and it is
	 * left out of toString.
	 */
	private int is_expert;
	private String topic_title;
	public int getIs_expert() {
		return is_expert;
	}

	public void setIs_expert(int is_expert) {
		this.is_expert = is_expert;
	}

	/**
	 * Quotes String fields but not ints, so a null String prints in quotes, e.g. text='null',
	 * while an unset reply_id prints as reply_id=0.
	 */
	@Override
	public String toString() {
		return "ComReply{" +
				"id=" + id +
				", theme_id=" + theme_id +
				", topic_id=" + topic_id +
				", sort_code=" + sort_code +
				", reply_id=" + reply_id +
				", reply_reply_id=" + reply_reply_id +
				", reply_sort_code=" + reply_sort_code +
				", theme_name='" + theme_name + '\'' +
				", reply_text='" + reply_text + '\'' +
				", user_key='" + user_key + '\'' +
				", user_name='" + user_name + '\'' +
				", head_img_url='" + head_img_url + '\'' +
				", text='" + text + '\'' +
				", create_date='" + create_date + '\'' +
				", topic_title='" + topic_title + '\'' +
				'}';
	}

	public int getReply_reply_id() {
		return reply_reply_id;
	}

	public void setReply_reply_id(int reply_reply_id) {
		this.reply_reply_id = reply_reply_id;
	}

	public String getTopic_title() {
		return topic_title;
	}

	public void setTopic_title(String topic_title) {
		this.topic_title = topic_title;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getTheme_id() {
		return theme_id;
	}

	public void setTheme_id(int theme_id) {
		this.theme_id = theme_id;
	}

	public int getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}

	public int getSort_code() {
		return sort_code;
	}

	public void setSort_code(int sort_code) {
		this.sort_code = sort_code;
	}

	public String getTheme_name() {
		return theme_name;
	}

	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}

	public String getUser_key() {
		return user_key;
	}

	public void setUser_key(String user_key) {
		this.user_key = user_key;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getHead_img_url() {
		return head_img_url;
	}

	public void setHead_img_url(String head_img_url) {
		this.head_img_url = head_img_url;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public int getReply_id() {
		return reply_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}

	public int getReply_sort_code() {
		return reply_sort_code;
	}

	public void setReply_sort_code(int reply_sort_code) {
		this.reply_sort_code = reply_sort_code;
	}

	public String getReply_text() {
		return reply_text;
	}

	public void setReply_text(String reply_text) {
		this.reply_text = reply_text;
	}
}
