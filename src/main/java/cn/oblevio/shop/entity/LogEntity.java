/*
 * Holds one logged interface call: its title, content, GET URL, method, request parameters and raw
 * returned data, with a type, a status and an error message. Every member is a field or a plain
 * getter or setter.
 */
package cn.oblevio.shop.entity;

/**
 * 接口调用日志
 *
 */
public class LogEntity {
	/**
	 * Values meant for type. Nothing in this class checks that type holds one of them, and the
	 * setter accepts any int.
	 */
	public static final int RESULT_RAW = 0x01;// 返回数据
	public static final int RESULT_JSON = 0x02;// 解析后的对象
	public static final int REQUEST = 0x03;// 请求参数

	private int id;
	private String title;
	private String content;
	private String getUrl;

	private String contentParams;

	private String contentRaw;// 返回数据
	private String mothed;

	private int type;
	private int stat;
	private String errorMsg;

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public String getContentParams() {
		return contentParams;
	}

	public void setContentParams(String contentParams) {
		this.contentParams = contentParams;
	}

	public String getContentRaw() {
		return contentRaw;
	}

	public void setContentRaw(String contentRaw) {
		this.contentRaw = contentRaw;
	}

	public int getType() {
		return type;
	}

	public String getGetUrl() {
		return getUrl;
	}

	public void setGetUrl(String getUrl) {
		this.getUrl = getUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getMothed() {
		return mothed;
	}

	public void setMothed(String mothed) {
		this.mothed = mothed;
	}

	public void setType(int type) {
		this.type = type;
	}

}
