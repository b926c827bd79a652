/*
 * Holds two WeChat id and secret pairs as constants, plus the APPID and APPSECRET fields, which
 * are not final and start with the production pair.
 */
package cn.oblevio.shop.constant;

/**
 * 微信支付/登录参数. 开发与正式两套, 切换环境时把其中一套赋给 APPID/APPSECRET.
 * 这里只放占位值, 不放真实的密钥.
 */
public class ConstPayParams {

	/** 开发环境 */
	public static final String APPID_DEV = "YOUR_WX_APPID_DEV";
	public static final String APPSECRET_DEV = "YOUR_WX_APPSECRET_DEV";

	/** 正式环境 */
	public static final String APPID_PRODUCE = "YOUR_WX_APPID";
	public static final String APPSECRET_PRODUCE = "YOUR_WX_APPSECRET";

	/** 当前使用的 */
	public static String APPID = APPID_PRODUCE;
	public static String APPSECRET = APPSECRET_PRODUCE;
}
