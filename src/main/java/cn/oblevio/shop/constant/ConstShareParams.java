/*
 * Constants holding the WeChat app id and secret used for sharing.
 */
package cn.oblevio.shop.constant;

/**
 * 分享参数 (占位值, 不放真实的密钥)
 */
public class ConstShareParams {

	/** 微信 */
	public static final String APPID_WX = "YOUR_WX_APPID";
	public static final String APP_SECRET_WX = "YOUR_WX_APPSECRET";
}
