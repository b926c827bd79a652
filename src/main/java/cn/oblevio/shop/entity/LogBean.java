/*
 * Mutable error-report record with plain getter/setter pairs and no checks. It groups the app
 * version, the error message, user identity fields, device fields and an operation date. Any field
 * never set stays 0 or null.
 */
package cn.oblevio.shop.entity;

/**
 * 上报的错误日志
 */
public class LogBean {

	/**
	 * Numeric build version; the readable form is kept separately in versionName, and nothing here
	 * keeps the two in step.
	 */
	private int versionCode;
	private String versionName;
	private String errMsg;
	private int userId;
	private String userKey;
	private String userPhone;
	private String nickName;
	private String deviceBrand;
	private String deviceName;
	private String platformVersion;
	/**
	 * Kept as text, so no date format is enforced; whatever string the caller sets is stored
	 * unchanged.
	 */
	private String operateDate;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserKey() {
		return userKey;
	}

	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDeviceBrand() {
		return deviceBrand;
	}

	public void setDeviceBrand(String deviceBrand) {
		this.deviceBrand = deviceBrand;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getPlatformVersion() {
		return platformVersion;
	}

	public void setPlatformVersion(String platformVersion) {
		this.platformVersion = platformVersion;
	}

	public String getOperateDate() {
		return operateDate;
	}

	public void setOperateDate(String operateDate) {
		this.operateDate = operateDate;
	}
}
