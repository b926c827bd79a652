/*
 * Holds one post or reply in a message circle: its author, content, images, and the ids that link
 * a reply to its topic and to another reply. The fields are package-private with getters and
 * setters and carry no serialization annotations. The boolean getters take the isX form, which
 * gives isReply(), isTopicPush() and isHasImg(). toString prints every field except is_expert.
 */
package cn.oblevio.shop.entity;

public class CircleMsgEntiy {
	int id;
	String content;
	String date;
	String headUrl;
	String contentImg;
	/**
	 * A fresh instance has isReply true and the other boolean flags false, until setReply(false)
	 * changes it.
	 */
	boolean isReply = true;
	/**
	 * -1 is outside the 0 to 5 codes listed, so it marks an instance whose type was never set.
	 */
	int msgType=-1;//在精品消息获取的item代表信息类型 0项目，1产品，2文章，3视频，4图片，5发一个帖子
	boolean isTopicPush=false;
	String userName;
	String userKey;
	/**
	 * topic_id, reply_id and reply_reply_id are separate ints that default to 0. Nothing here
	 * checks that they refer to each other.
	 */
	int topic_id;
	int reply_id;
	int sord_code;
	int reply_reply_id;
	String title;
	String localUser;
	boolean hasImg;
	/**
	 * is_expert is an int, not a boolean, and it is the only field that toString leaves out.
	 */
	int is_expert;
	public int getIs_expert() {
		return is_expert;
	}

	public void setIs_expert(int is_expert) {
		this.is_expert = is_expert;
	}


	@Override
	public String toString() {
		return "CircleMsgEntiy{" +
				"id=" + id +
				", topic_id=" + topic_id +
				", reply_id=" + reply_id +
				", reply_reply_id=" + reply_reply_id +
				", sord_code=" + sord_code +
				", userName='" + userName + '\'' +
				", userKey='" + userKey + '\'' +
				", date='" + date + '\'' +
				", headUrl='" + headUrl + '\'' +
				", title='" + title + '\'' +
				", content='" + content + '\'' +
				", contentImg='" + contentImg + '\'' +
				", localUser='" + localUser + '\'' +
				", hasImg=" + hasImg +
				", isReply=" + isReply +
				", msgType=" + msgType +
				", isTopicPush=" + isTopicPush +
				'}';
	}

	public int getReply_reply_id() {
		return reply_reply_id;
	}

	public void setReply_reply_id(int reply_reply_id) {
		this.reply_reply_id = reply_reply_id;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getLocalUser() {
		return localUser;
	}

	public void setLocalUser(String localUser) {
		this.localUser = localUser;
	}

	public boolean isHasImg() {
		return hasImg;
	}

	public void setHasImg(boolean hasImg) {
		this.hasImg = hasImg;
	}

	public int getTopic_id() {
		return topic_id;
	}

	public void setTopic_id(int topic_id) {
		this.topic_id = topic_id;
	}

	public int getReply_id() {
		return reply_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}

	public int getSord_code() {
		return sord_code;
	}

	public void setSord_code(int sord_code) {
		this.sord_code = sord_code;
	}

	public boolean isTopicPush() {
		return isTopicPush;
	}

	public void setTopicPush(boolean isTopicPush) {
		this.isTopicPush = isTopicPush;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getContentImg() {
        return contentImg;
    }
    public void setContentImg(String contentImg) {
        this.contentImg = contentImg;
    }
    public boolean isReply() {
		return isReply;
	}
	public void setReply(boolean isReply) {
		this.isReply = isReply;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}



}
