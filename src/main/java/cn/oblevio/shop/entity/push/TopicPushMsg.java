/*
 * Mutable data holder for one topic push message, with ids, a label, an introduction, two avatar
 * links, a nickname, an author and a creation time. Fields are declared among the accessors, which
 * Java allows since instance fields are visible to every method regardless of order; each getter
 * and setter only reads or stores its field.
 */
package cn.oblevio.shop.entity.push;

/**
 *专题推送
 */
public class TopicPushMsg {
		/**
		 * Kept apart from head_img_url and absent from toString, so it only reaches callers
		 * through its own getter.
		 */
		private String ds_head_img_url;

	public String getDs_head_img_url() {
			return ds_head_img_url;
		}

		public void setDs_head_img_url(String ds_head_img_url) {
			this.ds_head_img_url = ds_head_img_url;
		}
		public String getHead_img_url() {
			return head_img_url;
		}

		public void setHead_img_url(String head_img_url) {
			this.head_img_url = head_img_url;
		}

		public String getUser_nick_name() {
			return user_nick_name;
		}

		public void setUser_nick_name(String user_nick_name) {
			this.user_nick_name = user_nick_name;
		}

		public String getMsg_createDate() {
			return msg_createDate;
		}

		public void setMsg_createDate(String msg_createDate) {
			this.msg_createDate = msg_createDate;
		}
		public String getTopic_create_by() {
			return topic_create_by;
		}

		public void setTopic_create_by(String topic_create_by) {
			this.topic_create_by = topic_create_by;
		}
	private int id;
		private int topic_id;//marketTopic id
		private String msgLabel;//welfare:福利汇;subscription:小蜜书;consult: 达人咨询;discover:达人发现;box:集团

	private String introduction;
		private String head_img_url;
		private String user_nick_name;
		private String msg_createDate;
		private String topic_create_by;
	public int getId() {
			return id;
		}
		
		public void setId(int id) {
			this.id = id;
		}
		
		public String getMsgLabel() {
			return msgLabel;
		}
		
		public void setMsgLabel(String msgLabel) {
			this.msgLabel = msgLabel;
		}
		
		public int getTopic_id() {
			return topic_id;
		}
		
		public void setTopic_id(int topic_id) {
			this.topic_id = topic_id;
		}
		
		public String getIntroduction() {
			return introduction;
		}
		
		public void setIntroduction(String introduction) {
			this.introduction = introduction;
		}

	/**
	 * Lists fields from id to topic_create_by; unset Strings print as null and unset ids as 0.
	 */
	@Override
	public String toString() {
		return "TopicPushMsg [id=" + id + ", topic_id=" + topic_id + ", msgLabel=" + msgLabel + ", introduction="
				+ introduction + ", head_img_url=" + head_img_url + ", user_nick_name=" + user_nick_name
				+ ", msg_createDate=" + msg_createDate + ", topic_create_by=" + topic_create_by + "]";
	}
}
