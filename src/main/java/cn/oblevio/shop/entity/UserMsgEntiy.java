/*
 * Private-message row. It holds sender and receiver keys and names, a head picture, the text, a
 * creation date and a numeric dataType. For pictures it also holds a thumbnail reference with its
 * width and height, plus a separate big picture reference. key, localUser, receiver key and name,
 * and dataType are write-only here, and id has no accessor.
 */
package cn.oblevio.shop.entity;

/**
 * 用户私信 (推送 ev_msg_user 的内容, 图片消息带缩略图); 本地库表 (DbUtils 按类名/字段名建表, id 自增)
 */
public class UserMsgEntiy {

	private int id;
	private String key;
	private String localUser;
	private String senderKey;
	private String senderUserName;
	private String receiverKey;
	private String receiverUserName;
	private String headPic;
	private String content;
	private String create_date;
	/**
	 * Only a setter exists, so nothing in this class branches on it; reading it back needs
	 * reflection.
	 */
	private int dataType;
	private String thumbnails;
	/**
	 * Width and height stay 0 unless set, for example on a message without a picture, so 0 means
	 * no size was given.
	 */
	private int thumbnailWidth;
	private int thumbnailHeight;
	/**
	 * Held apart from thumbnails, so one message can carry both a small and a full picture
	 * reference.
	 */
	private String bigPic;

	public void setKey(String key) {
		this.key = key;
	}

	public void setLocalUser(String localUser) {
		this.localUser = localUser;
	}

	public String getSenderKey() {
		return senderKey;
	}

	public void setSenderKey(String senderKey) {
		this.senderKey = senderKey;
	}

	public String getSenderUserName() {
		return senderUserName;
	}

	public void setSenderUserName(String senderUserName) {
		this.senderUserName = senderUserName;
	}

	public void setReceiverKey(String receiverKey) {
		this.receiverKey = receiverKey;
	}

	public void setReceiverUserName(String receiverUserName) {
		this.receiverUserName = receiverUserName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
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

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	public int getThumbnailWidth() {
		return thumbnailWidth;
	}

	public void setThumbnailWidth(int thumbnailWidth) {
		this.thumbnailWidth = thumbnailWidth;
	}

	public int getThumbnailHeight() {
		return thumbnailHeight;
	}

	public void setThumbnailHeight(int thumbnailHeight) {
		this.thumbnailHeight = thumbnailHeight;
	}

	public String getBigPic() {
		return bigPic;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}
}
