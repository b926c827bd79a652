/*
 * Mutable data holder for one shop push message, carrying the message and sender ids, the sender's
 * name, avatar link and level, the shop name, a send time and the text. Every getter and setter
 * only reads or stores its field, int ids default to 0 and Strings to null, and send_time stays an
 * unparsed String.
 */
package cn.oblevio.shop.entity.push;

/**
 *商铺推送消息
 */
public class ShopMsg{
	private int id;//id	int		汉看推送消息ID
	private int send_user_id;//	int		回复人user_id（商铺使用）
	private int shop_id;//	int		商铺ID-->店家发送消息的时候,机构id
	private int message_id;//	int		用户id（存在于用户间的音频、视频、文字聊天，商铺用不到，固定传null）
	private String user_name;//	string		发送人昵称
	private String user_url;//	string		发送人头像
	/**
	 * Kept as a String with no check, so the class holds any value given, not only the two the
	 * field comment lists.
	 */
	private String user_level;//	string		发送人等级（1：普通用户，2：商铺）
	private String shop_name;//	string		商铺名字
	private String send_time;//	string		发送时间
	private String message_content;//	string		消息内容
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getSend_user_id() {
		return send_user_id;
	}

	public void setSend_user_id(int send_user_id) {
		this.send_user_id = send_user_id;
	}

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public int getMessage_id() {
		return message_id;
	}

	public void setMessage_id(int message_id) {
		this.message_id = message_id;
	}

	public String getUser_url() {
		return user_url;
	}

	public void setUser_url(String user_url) {
		this.user_url = user_url;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getShop_name() {
		return shop_name;
	}

	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}

	public String getSend_time() {
		return send_time;
	}

	public void setSend_time(String send_time) {
		this.send_time = send_time;
	}

	public String getMessage_content() {
		return message_content;
	}

	public void setMessage_content(String message_content) {
		this.message_content = message_content;
	}

	/**
	 * Prints every field twice, once read directly and once through its getter, then appends the
	 * runtime class, the identity hashCode inherited from Object and Object's own class@hash text
	 * from super.toString, so two messages with equal fields still print differently.
	 */
	@Override
	public String toString() {
		return "ShopMsg [id=" + id + ", send_user_id=" + send_user_id + ", shop_id=" + shop_id + ", message_id="
				+ message_id + ", user_name=" + user_name + ", user_url=" + user_url + ", user_level=" + user_level
				+ ", shop_name=" + shop_name + ", send_time=" + send_time + ", message_content=" + message_content
				+ ", getId()=" + getId() + ", getUser_name()=" + getUser_name() + ", getSend_user_id()="
				+ getSend_user_id() + ", getShop_id()=" + getShop_id() + ", getMessage_id()=" + getMessage_id()
				+ ", getUser_url()=" + getUser_url() + ", getUser_level()=" + getUser_level() + ", getShop_name()="
				+ getShop_name() + ", getSend_time()=" + getSend_time() + ", getMessage_content()="
				+ getMessage_content() + ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "]";
	}
	
}
