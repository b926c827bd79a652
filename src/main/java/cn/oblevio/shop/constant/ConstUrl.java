/*
 * Builds request URLs as base root, then context path, then path. getBaseUrl picks the root for a
 * service type number, and getContext adds the context path for the five main-host types. The root
 * fields are filled from an EnvironmentEntity by applyEnvironment, or from the SD-card config by
 * setCongfig. checkConfig compares a stamp of the config file on each getBaseUrl, getPicHost and
 * getWechatHost call and re-applies whichever source is current. The public methods that change or
 * read these fields are synchronized on the class, but the public fields can also be read
 * directly.
 */
package cn.oblevio.shop.constant;

import java.io.File;
import java.util.Map;

import cn.oblevio.shop.App;
import cn.oblevio.shop.entity.environment.ConfigEntity;
import cn.oblevio.shop.entity.environment.EnvironmentEntity;
import cn.oblevio.shop.utils.ConfigService;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.Utils;

/**
 * 服务器地址.
 * 域名来自当前环境 (ConstEnvironment: 启动时为保存的环境, 之后 setEnvironment 切换). 配置文件 default/default.xml (ConfigService)
 * 存在时, 所有服务 (client, 论坛, 认证, 支付, 图片, 微信, BSS, 商城, SAAS, 营销, 分销) 都改用配置文件里的
 * host:port, 各自的上下文路径不变.
 */
public class ConstUrl {

	/** 旧代码使用的服务类型, code 与新代码的 int 类型相同 */
	public enum TYPE {
		/**
		 * The codes match the int constants below, so get(path, TYPE) only forwards type.code.
		 */
		Meiron(1), Forum(2), Auth(3), APP(5), SHOP_CLIENT(6);

		public final int code;

		TYPE(int code) {
			this.code = code;
		}
	}

	/** 美容院客户端 */
	private static final int MEIRON = 1;
	/** 论坛 */
	private static final int FORUM = 2;
	/** 认证 */
	private static final int AUTH = 3;
	/** app */
	private static final int APP = 5;
	/** 商家客户端 */
	private static final int SHOP_CLIENT = 6;
	/** 支付 */
	private static final int PAY = 7;
	/** 新支付 (美丽宝) */
	private static final int PAYMENT = 8;
	private static final int BSS = 11;
	/** 商城 H5 */
	private static final int H5 = 12;
	private static final int SAAS = 13;
	/** 营销 */
	private static final int SELL = 14;
	/** 分销 */
	private static final int FX = 15;

	/** 按订单查消费记录 */
	public static final String BE_BEAUTY_RECORD_LIST_By_ORDER_ID = "/order/get/userconsumerrecords";

	/** 主服务域名, 带协议, 如 http://client.dev.example */
	public static String HOST;
	/** 主服务端口, 如 :80/ */
	public static String HOST_PORT;
	/** 图片上传地址, 如 http://upload.dev.example:80/ */
	public static String PIC_HOST;
	/** 推送 (XMPP) 域名, 不带协议 */
	public static String PUSH_HOST;
	public static int PUSH_PORT;
	public static boolean LOG_ENABLE;
	public static boolean IS_ALIPAY;

	/** 调试界面 (ShakeDebugActivity) 编辑的地址, 不带协议; reset() 生效 */
	public static String RAW_HOST;
	public static String RAW_PIC_HOST;
	public static String RAW_PUSH_HOST;
	public static String RAW_ALIPAY_IP;
	public static int RAW_HOST_PORT;
	public static int RAW_PIC_PORT;
	public static int RAW_PUSH_PORT;
	public static int RAW_ALIPAY_PORT;

	/** 其余服务的地址, 带协议和端口, 不带结尾的 / */
	private static String payHost;
	private static String paymentHost;
	private static String wechatHost;
	private static String bssHost;
	private static String h5Host;
	private static String saasHost;
	private static String sellHost;
	private static String fxHost;

	private static EnvironmentEntity environment;
	/** 已读入的配置文件 (路径 + 修改时间), 没有时为 null */
	private static String configStamp;
	/** 配置生效时改写过微信域名的环境, 及其原来的微信域名 */
	private static EnvironmentEntity wechatPatchedEnv;
	/**
	 * Paired with wechatPatchedEnv. restoreWechatHost writes this value back.
	 */
	private static String wechatPatchedOld;

	static {
		// Runs at class load, so the first URL already uses the saved environment, or the config
		// file if one is present.
		setEnvironment(savedEnvironment());
	}

	/**
	 * 保存的环境 (prefs curEnvironment, 环境切换界面写入的名称), 没有时为开发环境
	 */
	private static EnvironmentEntity savedEnvironment() {
		App app = App.get();
		// With no App instance, the dev environment is used. Any unknown name also falls to the
		// default branch.
		String name = app == null ? "开发" : String.valueOf(SharePreferencesUtils.get(app, "curEnvironment", "开发"));
		switch (name) {
			case "公网":
			case "生产":
				return ConstEnvironment.getInternetEnv();
			case "测试":
				return ConstEnvironment.getTestEnv();
			case "内测":
				return ConstEnvironment.getAlphaTestEnv();
			case "预发布":
				return ConstEnvironment.getPreviewEnv();
			default:
				return ConstEnvironment.getDevEnv();
		}
	}

	/**
	 * 切换环境. 配置文件存在时, 配置的 host:port 仍然优先.
	 */
	public static synchronized void setEnvironment(EnvironmentEntity env) {
		// Clearing configStamp makes checkConfig read the file again, so a config that is present
		// overrides the new environment at once.
		environment = env;
		applyEnvironment(env);
		configStamp = null;
		checkConfig();
	}

	private static void applyEnvironment(EnvironmentEntity env) {
		// Undoes any earlier WeChat host patch before env.getWechatHost is read, so the original
		// value is copied.
		restoreWechatHost();
		HOST = env.getHost();
		HOST_PORT = ":" + env.getPort() + "/";
		PIC_HOST = env.getPic_host() + ":" + env.getPic_port() + "/";
		PUSH_HOST = env.getPush_host();
		PUSH_PORT = env.getPush_port();
		LOG_ENABLE = env.isLog_enable();
		payHost = env.getPayHost() + ":" + env.getPayPort();
		paymentHost = env.getPaymentHost();
		wechatHost = env.getWechatHost();
		// BSS and SAAS get a port only when it is non-zero, but payHost always gets one, so a pay
		// port of 0 gives :0.
		bssHost = withPort(env.getBssHost(), env.getBss_port());
		h5Host = env.getH5Host();
		saasHost = withPort(env.getSaas_host(), env.getSaas_port());
		sellHost = env.getSellHost();
		fxHost = env.getFxHost();
		RAW_HOST = stripScheme(HOST);
		RAW_HOST_PORT = env.getPort();
		RAW_PIC_HOST = stripScheme(env.getPic_host());
		RAW_PIC_PORT = env.getPic_port();
		RAW_PUSH_HOST = PUSH_HOST;
		RAW_PUSH_PORT = PUSH_PORT;
		RAW_ALIPAY_IP = stripScheme(env.getPayHost());
		RAW_ALIPAY_PORT = env.getPayPort();
	}

	/**
	 * 使用配置 (default.xml 的内容): 所有服务都指向配置的 host:port.
	 */
	public static synchronized void setCongfig(ConfigEntity config) {
		String base = "http://" + config.getHost() + ":" + config.getPort();
		// 没有单独配置图片服务时用主服务的 host:port
		String picHost = config.getPic_host() != null ? config.getPic_host() : config.getHost();
		// A pic port of 0 counts as not set.
		int picPort = config.getPic_port() != 0 ? config.getPic_port() : config.getPort();
		HOST = "http://" + config.getHost();
		HOST_PORT = ":" + config.getPort() + "/";
		PIC_HOST = "http://" + picHost + ":" + picPort + "/";
		PUSH_HOST = config.getPush_host();
		PUSH_PORT = config.getPush_port();
		LOG_ENABLE = config.isLog_enable();
		// All secondary services share one root. getContext adds nothing for them, so their paths
		// follow the root directly.
		payHost = paymentHost = wechatHost = bssHost = h5Host = saasHost = sellHost = fxHost = base;
		RAW_HOST = config.getHost();
		RAW_HOST_PORT = config.getPort();
		RAW_PIC_HOST = picHost;
		RAW_PIC_PORT = picPort;
		RAW_PUSH_HOST = PUSH_HOST;
		RAW_PUSH_PORT = PUSH_PORT;
		RAW_ALIPAY_IP = config.getHost();
		RAW_ALIPAY_PORT = config.getPort();
		// 微信接口的调用方直接读 ConstEnvironment.getCurrentEnv().getWechatHost()
		restoreWechatHost();
		// The current environment object is changed in place. applyEnvironment undoes this through
		// restoreWechatHost.
		wechatPatchedEnv = ConstEnvironment.getCurrentEnv();
		wechatPatchedOld = wechatPatchedEnv.getWechatHost();
		wechatPatchedEnv.setWechatHost(base);
	}

	/**
	 * 按 RAW_* (调试界面) 重设主服务, 图片, 推送和支付地址.
	 */
	public static synchronized void reset() {
		// Only the main, pic, push and pay roots change. A later checkConfig overwrites these
		// edits only when the file stamp changes.
		HOST = "http://" + RAW_HOST;
		HOST_PORT = ":" + RAW_HOST_PORT + "/";
		PIC_HOST = "http://" + RAW_PIC_HOST + ":" + RAW_PIC_PORT + "/";
		PUSH_HOST = RAW_PUSH_HOST;
		PUSH_PORT = RAW_PUSH_PORT;
		payHost = "http://" + RAW_ALIPAY_IP + ":" + RAW_ALIPAY_PORT;
	}

	/**
	 * @param path 接口路径, 以 / 开头
	 */
	public static String get(String path, TYPE type) {
		return get(path, type.code);
	}

	/**
	 * @param path 接口路径, 以 / 开头
	 * @param type 服务类型: 1 美容院, 2 论坛, 3 认证, 5 app, 6 商家客户端, 7 支付, 8 新支付,
	 *             11 BSS, 12 商城, 13 SAAS, 14 营销, 15 分销
	 */
	public static String get(String path, int type) {
		return getBaseUrl(type) + getContext(type) + path;
	}

	/**
	 * 服务的根地址 (协议://域名:端口), 不带结尾的 /
	 */
	public static synchronized String getBaseUrl(int type) {
		// Runs before every lookup, so adding, editing or deleting the config file takes effect on
		// the next URL.
		checkConfig();
		switch (type) {
			case PAY:
				return payHost;
			case PAYMENT:
				return paymentHost;
			case BSS:
				return bssHost;
			case H5:
				return h5Host;
			case SAAS:
				return saasHost;
			case SELL:
				return sellHost;
			case FX:
				return fxHost;
			case MEIRON:
			case FORUM:
			case AUTH:
			case APP:
			case SHOP_CLIENT:
				// Drops the trailing / so that the context path can follow the port.
				String hostPort = HOST_PORT.endsWith("/") ? HOST_PORT.substring(0, HOST_PORT.length() - 1) : HOST_PORT;
				return HOST + hostPort;
			default:
				// Unlisted codes such as 4, 9 or 10 throw here, before getContext is reached.
				throw new IllegalArgumentException("unknown url type " + type);
		}
	}

	/** 上下文路径 */
	private static String getContext(int type) {
		switch (type) {
			case MEIRON:
				return "/meirong.client";
			case FORUM:
				return "/forum.client";
			case AUTH:
				return "/auth";
			case APP:
				return "/cn.oblevio.client";
			case SHOP_CLIENT:
				return "/shop.client";
			default:
				return "";
		}
	}

	/** 图片上传地址 (PIC_HOST), 以 / 结尾 */
	public static synchronized String getPicHost() {
		checkConfig();
		return PIC_HOST;
	}

	/** 微信服务根地址 */
	public static synchronized String getWechatHost() {
		checkConfig();
		return wechatHost;
	}

	/** 商城优惠券等 h5api 接口的根地址 */
	public static String getCouponUrl() {
		return getBaseUrl(H5);
	}

	/** 商城购物车数量 */
	public static String getShopCartCountUrl() {
		return getBaseUrl(H5) + "/h5api/cart/count";
	}

	/**
	 * 分页参数
	 *
	 * @param page 从 0 开始的页号
	 */
	public static void makePagePar(Map<String, Object> par, int page, int rows) {
		// Converts the 0-based page to 1-based, so page 0 is sent as 1.
		par.put("page", page + 1);
		par.put("rows", rows);
	}

	/**
	 * 配置文件出现, 改动或消失时重新套用.
	 */
	private static void checkConfig() {
		File file = new File(Utils.getSDCardDir("default"), "default.xml");
		// The stamp is made of path, modification time and size, so a change to either time or
		// size counts as a new file.
		String stamp = file.exists() ? file.getAbsolutePath() + "@" + file.lastModified() + "/" + file.length() : null;
		// Returns early when nothing changed, including when there was no file before and there is
		// none now.
		if (stamp == null ? configStamp == null : stamp.equals(configStamp)) {
			return;
		}
		configStamp = stamp;
		ConfigEntity config = null;
		// If ConfigService.init() fails or gives no config, the environment is applied instead.
		// The stamp is still kept, so the file is read again only after it changes.
		if (stamp != null && ConfigService.init()) {
			config = ConfigService.getConfig();
		}
		if (config != null) {
			setCongfig(config);
		} else if (environment != null) {
			applyEnvironment(environment);
		}
	}

	private static void restoreWechatHost() {
		// The reference is cleared, so a second call does nothing.
		if (wechatPatchedEnv != null) {
			wechatPatchedEnv.setWechatHost(wechatPatchedOld);
			wechatPatchedEnv = null;
		}
	}

	private static String withPort(String host, int port) {
		// A null host or a port of 0 returns the host unchanged.
		return host == null || port == 0 ? host : host + ":" + port;
	}

	private static String stripScheme(String host) {
		return host == null ? null : host.replaceFirst("^https?://", "");
	}
}
