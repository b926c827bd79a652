package cn.oblevio.shop.entity;

/**
 * 最新版本信息
 */
public class AppUpdateInfoEntity {

	private String version_code;

	public String getVersion_code() {
		return version_code;
	}
}
