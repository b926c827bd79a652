/*
 * Read-only holder for the latest release: version code, update notes, download URL, size and
 * update flag.
 */
package cn.oblevio.shop.entity;

/**
 * 最新版本信息
 */
public class AppUpdateInfoEntity {

	/**
	 * Stored as a string, so it has to be parsed before it can be compared as a number.
	 */
	private String version_code;
	/** 更新说明 */
	private String update_content;
	/** 安装包下载地址 */
	private String app_url;
	/** 安装包大小 (字节) */
	private int app_size;
	/** "0" 提示更新, "1" 强制更新 */
	private String flag;

	public String getVersion_code() {
		return version_code;
	}

	public String getUpdate_content() {
		return update_content;
	}

	public String getApp_url() {
		return app_url;
	}

	public int getApp_size() {
		return app_size;
	}

	public String getFlag() {
		return flag;
	}
}
