/*
 * Serializable staff log entry. It holds shop and staff ids, staff name and job id, a numeric log
 * type, title, body, a customer list stored as one string, and a creation time string. id has a
 * getter but no setter, so it can only be filled by reflection or deserialization.
 */
package cn.oblevio.shop.entity;

import java.io.Serializable;

/**
 * 员工工作日志 (logType: 日志类型); 本地库表 (DbUtils 按类名/字段名建表, id 自增)
 */
public class StaffSendLogBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int shopId;
	private int staffId;
	private String staffName;
	private String staffJobId;
	private int logType;
	private String logTitle;
	private String logContent;
	/**
	 * The whole customer list is one string; splitting or parsing it is left to whoever reads it.
	 */
	private String customList;
	/**
	 * Time is kept as text, so no format is checked here.
	 */
	private String createTime;

	public int getId() {
		return id;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getStaffId() {
		return staffId;
	}

	public void setStaffId(int staffId) {
		this.staffId = staffId;
	}

	public String getStaffName() {
		return staffName;
	}

	public void setStaffName(String staffName) {
		this.staffName = staffName;
	}

	public String getStaffJobId() {
		return staffJobId;
	}

	public void setStaffJobId(String staffJobId) {
		this.staffJobId = staffJobId;
	}

	public int getLogType() {
		return logType;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public String getLogTitle() {
		return logTitle;
	}

	public void setLogTitle(String logTitle) {
		this.logTitle = logTitle;
	}

	public String getLogContent() {
		return logContent;
	}

	public void setLogContent(String logContent) {
		this.logContent = logContent;
	}

	public String getCustomList() {
		return customList;
	}

	public void setCustomList(String customList) {
		this.customList = customList;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
