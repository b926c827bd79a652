/*
 * Holds the hosts and ports that five server environments (production, dev, test, alpha test and
 * preview) use for the client API, picture upload, push, payment, WeChat, SaaS, BSS, H5 mall, sell
 * and fx services, and packs them into EnvironmentEntity bundles. Each of the five getters builds
 * its bundle on the first call and caches it in a static field. getCurrentEnvNum picks the
 * environment by matching ConstUrl.HOST against the five client hosts. getCurrentEnv and
 * getCurrentEnvName turn that number into the cached bundle or a display label. The class is never
 * instantiated; everything is reached statically.
 */
package cn.oblevio.shop.constant;

import cn.oblevio.shop.entity.environment.EnvironmentEntity;

/**
 * build 切换环境
 */
public final class ConstEnvironment {

	/***************************************************** 环境 pic上传 开始 ******************************************************************/
	/**** 预发布图片上传域名 ***/
	private static final String PREVIEW_PIC_HOST = "https://upload.preview.example";
	/**
	 * Every port constant here is 80 except the push ports; each getter copies a service's port
	 * into the bundle beside its host.
	 */
	private static final int PREVIEW_PIC_PORT = 80;

	/**** 公网图片上传域名 ***/
	private static final String INTERNET_PIC_HOST = "https://upload.prod.example";
	private static final int INTERNET_PIC_PORT = 80;

	/**** 测试图片上传域名 ***/
	private static final String TEST_PIC_HOST = "http://upload.test.example";
	private static final int TEST_PIC_PORT = 80;

	/***** 开发图片上传域名 ***/
	private static final String DEV_PIC_HOST = "http://upload.dev.example";
	private static final int DEV_PIC_PORT = 80;
	/***** 内测图片上传域名 ***/
	private static final String ALPHA_TEST_PIC_HOST = "http://upload.prod.example";
	private static final int ALPHA_TEST_PIC_PORT = 80;
	/***************************************************** 环境 pic上传 结束 ******************************************************************/
	/***************************************************** 环境 支付  开始 ******************************************************************/
	private static final String PREVIEW_PAY_HOST = "http://pay.preview.example";
	/**
	 * These pay hosts are paired with ports and copied with setPayHost and setPayPort; the
	 * PaymentHost group below is set separately through setPaymentHost.
	 */
	private static final int PREVIEW_PAY_PORT = 80;
	private static final String INTERNET_PAY_HOST = "http://pay.prod.example";
	private static final int INTERNET_PAY_PORT = 80;
	private static final String TEST_PAY_HOST = "http://pay.test.example";
	private static final int TEST_PAY_PORT = 80;
	private static final String DEV_PAY_HOST = "http://pay.dev.example";
	private static final int DEV_PAY_PORT = 80;
	private static final String ALPHA_TEST_PAY_HOST = "http://pay.dev2.example";
	private static final int ALPHA_TEST_PAY_PORT = 80;
	/***************************************************** 环境 支付  结束 ******************************************************************/
	/***************************************************** 环境  新支付 PaymentHost 开始 ******************************************************************/
	private static final String TEST_PAYMENT_HOST = "https://pay.test.example";
	/**
	 * The PaymentHost values have no matching port constants, so only a host is copied into each
	 * bundle; PREVIEW_PAYMENT_HOST is the same string as PREVIEW_PAY_HOST.
	 */
	private static final String DEV_PAYMENT_HOST = "https://pay.dev.example";
	private static final String INTERNET_PAYMENT_HOST = "https://pay.prod.example";
	private static final String PREVIEW_PAYMENT_HOST = "http://pay.preview.example";
	private static final String ALPHA_PAYMENT_HOST = "http://pay.dev.example";
	/***************************************************** 环境  新支付 PaymentHost 结束******************************************************************/
	/***************************************************** 环境  推送 开始 ******************************************************************/
	/**** 预发布推送域名 ***/
	private static final String PREVIEW_PUSH_HOST = "push.preview.example";
	/**** 预发布推送端口 ***/
	private static final int PREVIEW_PUSH_PORT = 15222;
	/**** 公网推送域名 ***/
	private static final String INTERNET_PUSH_HOST = "push.prod.example";
	/**** 公网推送端口 ***/
	private static final int INTERNET_PUSH_PORT = 15222;
	/**** 测试推送域名 ***/
	private static final String TEST_PUSH_HOST = "push.test.example";
	/**** 测试推送端口 ***/
	private static final int TEST_PUSH_PORT = 15222;
	/**** 开发推送域名 ***/
	private static final String DEV_PUSH_HOST = "push.dev.example";
	/**** 开发推送端口 ***/
	private static final int DEV_PUSH_PORT = 15222;
	// 内测推送
	private static final String ALPHA_TEST_PUSH_HOST = "push.dev2.example";
	/**
	 * Push hosts are bare names with no http or https scheme, unlike the other hosts, and all five
	 * environments use port 15222.
	 */
	private static final int ALPHA_TEST_PUSH_PORT = 15222;
	/***************************************************** 环境 推送 结束 ******************************************************************/
	/***************************************************** 环境 host 开始 ******************************************************************/

	/**** 预发布域名 ***/
	private static final String PREVIEW_HOST = "https://client.preview.example";
	/**** 预发布端口 ***/
	private static final int PREVIEW_PORT = 80;

	/**** 公网域名 ***/
	private static final String INTERNET_HOST = "https://client.prod.example";
	/**** 公网端口 ***/
	private static final int INTERNET_PORT = 80;

	/**** 测试域名 ***/
	private static final String TEST_HOST = "http://client.test.example";
	/**** 测试端口 ***/
	private static final int TEST_PORT = 80;

	/**** 开发域名 ***/
	private static final String DEV_HOST = "http://client.dev.example";
	/**** 开发端口 ***/
	private static final int DEV_PORT = 80;
	/**** 内测域名 ***/
	private static final String ALPHA_TEST_HOST = "http://client.dev2.example";
	/**** 内测端口 ***/
	private static final int ALPHA_TEST_PORT = 80;

	/***************************************************** 环境 host 结束 ******************************************************************/
	/***************************************************** 环境 微信 WX 开始 ******************************************************************/
	/***** 预发布微信域名 ***/
	private static final String PREVIEW_WX_HOST = "https://wx.preview.example";
	/***** 公网微信域名 ***/
	private static final String INTERNET_WX_HOST = "https://wx.prod.example";
	/***** 测试微信域名 ***/
	private static final String TEST_WX_HOST = "http://wx.test.example";
	/***** 开发微信域名 ***/
	private static final String DEV_WX_HOST = "http://wx.dev.example";
	/***** 内测微信域名 ***/
	private static final String ALPHA_WX_HOST = "http://wx.dev2.example";
	/***************************************************** 环境 微信 结束 ******************************************************************/
	/**************************************************** 环境 BSS Host start ******************************************************/
	/****预发布bss域名***/
	public static final String PREVIEW_BSS_HOST = "https://bss.preview2.example";
	/****公开网bss域名***/
	public static final String INTERNET_BSS_HOST = "https://bss.prod.example";
	/****测试bss域名***/
	public static final String TEST_BSS_HOST = "http://bss.test.example";
	/****开发bss域名***/
	public static final String ALPHA_BSS_HOST	= "http://bss.dev.example";
	/**
	 * Public, unlike most constants here, so other classes can read BSS hosts directly without an
	 * EnvironmentEntity; ALPHA_BSS_HOST holds the same string as DEV_BSS_HOST, so alpha and dev
	 * point at one BSS server.
	 */
	public static final String DEV_BSS_HOST = "http://bss.dev.example";

	/**************************************************** 环境 BSS Host end ********************************************************/
	/**************************************************** 环境 bss port start ******************************************************/
	/****预发布bss端口***/
	private static final	int PREVIEW_BSS_PORT = 80;
	/****公开网bss端口***/
	private static final	int INTERNET_BSS_PORT = 80;
	/****测试端bss口***/
	private static final int TEST_BSS_PORT =80;
	/****开发bss端口***/
	private static final int ALPHA_BSS_PORT	=80;
	private static final int DEV_BSS_PORT	=80;

	/**************************************************** 环境 bss port end ********************************************************/
	/**************************************************** Saas start ******************************************************/
	/********* 内测 Saas *********/
	private static final int ALPHA_TEST_SAAS_PORT = 80;

	/**
	 * SaaS hosts are public too, and ALPHA_SAAS_HOST is the same string as DEV_SAAS_HOST.
	 */
	public static final String PREVIEW_SAAS_HOST = "https://saas.preview.example";
	public static final String INTERNET_SAAS_HOST = "https://saas.prod.example";
	public static final String TEST_SAAS_HOST = "http://saas.test.example";
	public static final String DEV_SAAS_HOST = "http://saas.dev.example";
	public static final String ALPHA_SAAS_HOST = "http://saas.dev.example";

	private static final int PREVIEW_SAAS_PORT = 80;
	private static final int INTERNET_SAAS_PORT = 80;
	private static final int TEST_SAAS_PORT	= 80;
	private static final int DEV_SAAS_PORT = 80;
	/**************************************************** Saas end ********************************************************/

	/**************************************************** 常量-商城H5 ***************************************************/
				/***预发布商家后台h5域名***/
	public static final String PREVIEW_H5_HOST = "https://mall.preview.example";
			/***公开网商家后台h5域名***/
	public static final String INTERNET_H5_HOST = "https://mall.prod.example";
				/***测试商家后台h5域名***/
	public static final String TEST_H5_HOST  = "http://mall.test.example";
				/***开发商家后台h5域名***/
	public static final String DEV_H5_HOST  = "http://mall.dev.example";
	/**************************************************** 常量-商城H5 结束 **********************************************/
	private static final String PREVIEW_SELL_HOST = "http://sell.preview.example";
	/**
	 * Sell and fx hosts come without port constants, and the alpha entry of each equals the dev
	 * entry.
	 */
	private static final String INTERNET_SELL_HOST = "https://sell.prod.example";
	private static final String TEST_SELL_HOST = "http://sell.test.example";
	private static final String DEV_SELL_HOST = "http://sell.dev.example";
	private static final String ALPHA_SELL_HOST = "http://sell.dev.example";

	private static final String PREVIEW_FX_HOST = "http://fx.preview.example";
	private static final String INTERENT_FX_HOST = "https://fx.prod.example";
	private static final String TEST_FX_HOST = "http://fx.test.example";
	private static final String DEV_FX_HOST = "http://fx.dev.example";
	private static final String ALPHA_FX_HOST = "http://fx.dev.example";

	/**
	 * Throwing here, on top of the constructor being private, also stops reflection from creating
	 * an instance; the class only holds statics.
	 */
	private ConstEnvironment() {
		throw new RuntimeException("you can not new ConstEnvironment");
	}

	/**
	 * Each field stays null until its getter first runs, then holds that environment's bundle for
	 * the rest of the process.
	 */
	private static EnvironmentEntity internetEnvBean;
	private static EnvironmentEntity testEnvBean;
	private static EnvironmentEntity alphaTestEnvBean;
	private static EnvironmentEntity devEnvBean;
	private static EnvironmentEntity previewBean;

	/**
	 * Builds the production bundle on the first call only; later calls return the same object, so
	 * a setter called on it by any caller changes what all later callers receive.
	 */
	public static EnvironmentEntity getInternetEnv() {
		if (internetEnvBean == null) {
			internetEnvBean = new EnvironmentEntity();
			internetEnvBean.setHost(INTERNET_HOST);
			internetEnvBean.setPic_host(INTERNET_PIC_HOST);
			internetEnvBean.setPush_host(INTERNET_PUSH_HOST);
			internetEnvBean.setPayHost(INTERNET_PAY_HOST);
			internetEnvBean.setPort(INTERNET_PORT);
			internetEnvBean.setPic_port(INTERNET_PIC_PORT);
			internetEnvBean.setPush_port(INTERNET_PUSH_PORT);
			internetEnvBean.setPayPort(INTERNET_PAY_PORT);
			internetEnvBean.setWechatHost(INTERNET_WX_HOST);
			internetEnvBean.setPaymentHost(INTERNET_PAYMENT_HOST);
			internetEnvBean.setSaas_host(INTERNET_SAAS_HOST);
			internetEnvBean.setSaas_port(INTERNET_SAAS_PORT);
			internetEnvBean.setBssHost(INTERNET_BSS_HOST);
			internetEnvBean.setBss_port(INTERNET_BSS_PORT);
			internetEnvBean.setH5Host(INTERNET_H5_HOST);
			internetEnvBean.setSellHost(INTERNET_SELL_HOST);
			internetEnvBean.setFxHost(INTERENT_FX_HOST);
			// Only the production bundle disables logging; the other four getters all pass true.
			internetEnvBean.setLog_enable(false);
		}
		return internetEnvBean;
	}

	/**
	 * Same lazy build as getInternetEnv, filled from the DEV_* constants.
	 */
	public static EnvironmentEntity getDevEnv() {
		if (devEnvBean == null) {
			devEnvBean = new EnvironmentEntity();
			devEnvBean.setHost(DEV_HOST);
			devEnvBean.setPic_host(DEV_PIC_HOST);
			devEnvBean.setPush_host(DEV_PUSH_HOST);
			devEnvBean.setPayHost(DEV_PAY_HOST);
			devEnvBean.setPort(DEV_PORT);
			devEnvBean.setPic_port(DEV_PIC_PORT);
			devEnvBean.setPush_port(DEV_PUSH_PORT);
			devEnvBean.setPayPort(DEV_PAY_PORT);
			devEnvBean.setPaymentHost(DEV_PAYMENT_HOST);
				devEnvBean.setWechatHost(DEV_WX_HOST);
				devEnvBean.setSaas_host(DEV_SAAS_HOST);
				devEnvBean.setSaas_port(DEV_SAAS_PORT);
				devEnvBean.setBssHost(DEV_BSS_HOST);
			devEnvBean.setH5Host(DEV_H5_HOST);
				//DEV H5 Host Address
			devEnvBean.setSellHost(DEV_SELL_HOST);
			devEnvBean.setFxHost(DEV_FX_HOST);
				devEnvBean.setLog_enable(true);
		}
		return devEnvBean;
	}

	/**
	 * Same lazy build, filled from the TEST_* constants.
	 */
	public static EnvironmentEntity getTestEnv() {
		if (testEnvBean == null) {
			testEnvBean = new EnvironmentEntity();
			testEnvBean.setHost(TEST_HOST);
			testEnvBean.setPic_host(TEST_PIC_HOST);
			testEnvBean.setPush_host(TEST_PUSH_HOST);
			testEnvBean.setPayHost(TEST_PAY_HOST);
			testEnvBean.setPort(TEST_PORT);
			testEnvBean.setPic_port(TEST_PIC_PORT);
			testEnvBean.setPush_port(TEST_PUSH_PORT);
			testEnvBean.setPayPort(TEST_PAY_PORT);
			testEnvBean.setWechatHost(TEST_WX_HOST);
			testEnvBean.setPaymentHost(TEST_PAYMENT_HOST);
			testEnvBean.setSaas_host(TEST_SAAS_HOST);
			testEnvBean.setSaas_port(TEST_SAAS_PORT);
			testEnvBean.setBssHost(TEST_BSS_HOST);
			testEnvBean.setH5Host(TEST_H5_HOST);
				//TEST H5 Host Address
			testEnvBean.setSellHost(TEST_SELL_HOST);
			testEnvBean.setFxHost(TEST_FX_HOST);
				testEnvBean.setLog_enable(true);
		}
		return testEnvBean;
	}

	/**
	 * @return 内测
	 */
	public static EnvironmentEntity getAlphaTestEnv() {
		// Filled from the ALPHA_* constants, several of which equal dev strings, so alpha shares
		// the dev SaaS, BSS, sell and fx hosts.
		if (alphaTestEnvBean == null) {
			alphaTestEnvBean = new EnvironmentEntity();
			alphaTestEnvBean.setHost(ALPHA_TEST_HOST);
			alphaTestEnvBean.setPic_host(ALPHA_TEST_PIC_HOST);
			alphaTestEnvBean.setPush_host(ALPHA_TEST_PUSH_HOST);
			alphaTestEnvBean.setPayHost(ALPHA_TEST_PAY_HOST);
			alphaTestEnvBean.setPort(ALPHA_TEST_PORT);
			alphaTestEnvBean.setPic_port(ALPHA_TEST_PIC_PORT);
			alphaTestEnvBean.setPush_port(ALPHA_TEST_PUSH_PORT);
			alphaTestEnvBean.setPayPort(ALPHA_TEST_PAY_PORT);
			alphaTestEnvBean.setWechatHost(ALPHA_WX_HOST);
			alphaTestEnvBean.setPaymentHost(ALPHA_PAYMENT_HOST);
			alphaTestEnvBean.setSaas_host(ALPHA_SAAS_HOST);
			alphaTestEnvBean.setSaas_port(ALPHA_TEST_SAAS_PORT);
			alphaTestEnvBean.setBssHost(ALPHA_BSS_HOST);
			alphaTestEnvBean.setSellHost(ALPHA_SELL_HOST);
			// 分销
			alphaTestEnvBean.setFxHost(ALPHA_FX_HOST);
			alphaTestEnvBean.setLog_enable(true);
		}
		return alphaTestEnvBean;
	}

	/**
	 * @return 预发布
	 */
	public static EnvironmentEntity getPreviewEnv() {
		// Preview bundle, built once like the others; its pay host and payment host are the same
		// string.
		if (previewBean == null) {
			previewBean = new EnvironmentEntity();
			previewBean.setHost(PREVIEW_HOST);
			previewBean.setPic_host(PREVIEW_PIC_HOST);
			previewBean.setPush_host(PREVIEW_PUSH_HOST);
			previewBean.setPayHost(PREVIEW_PAY_HOST);
			previewBean.setPort(PREVIEW_PORT);
			previewBean.setPic_port(PREVIEW_PIC_PORT);
			previewBean.setPush_port(PREVIEW_PUSH_PORT);
			previewBean.setPayPort(PREVIEW_PAY_PORT);
			previewBean.setWechatHost(PREVIEW_WX_HOST);
			previewBean.setPaymentHost(PREVIEW_PAYMENT_HOST);
				previewBean.setSaas_host(PREVIEW_SAAS_HOST);
				previewBean.setSaas_port(PREVIEW_SAAS_PORT);
				previewBean.setBssHost(PREVIEW_BSS_HOST);
				previewBean.setH5Host(PREVIEW_H5_HOST);
				//PREVIEW H5 Host Address
			previewBean.setSellHost(PREVIEW_SELL_HOST);
			previewBean.setFxHost(PREVIEW_FX_HOST);
				previewBean.setLog_enable(true);
		}
		return previewBean;
	}

	/**
	 * 0生产，1开发，2测试，3 内测，4预发布
	 */
	private static int getCurrentEnvNum() {
		// Only the client host decides the environment; the other service hosts are never
		// compared.
		String url = ConstUrl.HOST;
		int num = 0;
		// Calling equals on the constant means a null HOST fails every test and leaves 0, with no
		// NullPointerException.
		if (INTERNET_HOST.equals(url)) {
			num = 0;
		} else if (DEV_HOST.equals(url)) {
			num = 1;
		} else if (TEST_HOST.equals(url)) {
			num = 2;
		} else if (ALPHA_TEST_HOST.equals(url)) {
			num = 3;
		} else if (PREVIEW_HOST.equals(url)) {
			num = 4;
		}
		return num;
	}
	/**
	 * Maps the number to its cached bundle; with HOST equal to TEST_HOST the number is 2 and
	 * getTestEnv's bundle comes back. getCurrentEnvNum only returns 0 to 4, so the default branch
	 * never runs.
	 */
	public static EnvironmentEntity getCurrentEnv() {
		switch (getCurrentEnvNum()) {
			case 0:
				return getInternetEnv();
			case 1:
				return getDevEnv();
			case 2:
				return getTestEnv();
			case 3:
				return getAlphaTestEnv();
			case 4:
				return getPreviewEnv();
			default:
				return getInternetEnv();
		}
	}
	/**
	 * Display label for the same numbering; 0 gives 公网, and the default 生产 is never returned
	 * because only 0 to 4 come back.
	 */
	public static String getCurrentEnvName() {
		String str;
		switch (getCurrentEnvNum()) {
			case 0:
				str = "公网";
				break;
			case 1:
				str = "开发";
				break;
			case 2:
				str = "测试";
				break;
			case 3:
				str = "内测";
				break;
			case 4:
				str = "预发布";
				break;
			default:
				str = "生产";
				break;
		}
		return str;
	}
}
