/*
 * Response envelope with getters only. Its status, message, content and counts keep Java defaults
 * (0 or null) unless filled by reflection.
 */
package cn.oblevio.shop.entity;

/**
 * 回复外层: status (200 成功), errorMessage, content (多为加密文本), totalCount, count
 */
public class CommonBean {

	private int status;
	private String errorMessage;
	private String content;
	private int totalCount;
	private int count;

	public int getStatus() {
		return status;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getContent() {
		return content;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getCount() {
		return count;
	}
}
