/*
 * Message list row holding another user's key, name and URL, the last content and date, a hasImg
 * flag and a localUserKey string. localUserKey is write-only here and id has no accessor, so both
 * can only be read by reflection.
 */
package cn.oblevio.shop.entity;

/**
 * 私信列表的一行 (每个发送人一行, 存最后一条); 本地库表 (DbUtils 按类名/字段名建表, id 自增)
 */
public class UserMsgListEntiy {

	private int id;
	private String user_key;
	private String user_name;
	private String url;
	private String content;
	private String date;
	/**
	 * Defaults to false when never set.
	 */
	private boolean hasImg;
	private String localUserKey;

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isHasImg() {
		return hasImg;
	}

	public void setHasImg(boolean hasImg) {
		this.hasImg = hasImg;
	}

	public void setLocalUserKey(String localUserKey) {
		this.localUserKey = localUserKey;
	}
}
