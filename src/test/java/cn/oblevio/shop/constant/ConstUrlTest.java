/*
 * Checks how ConstUrl builds URLs. Without a config file, each type number or TYPE constant maps
 * to a host of the current environment plus a path prefix. Once ConfigService saves a config,
 * every base URL, the coupon and WeChat hosts, the picture host and the push host and port come
 * from it, whatever environment is set. The @After step deletes the config file and goes back to
 * the dev environment. The first test also calls that step at its start, so it begins with no
 * file. Deleting the file inside a test brings back the environment's hosts on the next lookup.
 */
package cn.oblevio.shop.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.oblevio.shop.entity.environment.ConfigEntity;
import cn.oblevio.shop.utils.ConfigService;
import cn.oblevio.shop.utils.Utils;

/** URLs from the environment hosts, and from the config file (default/default.xml) when it exists. */
@RunWith(RobolectricTestRunner.class)
public class ConstUrlTest {

	/**
	 * These are the type numbers whose base URL must equal the configured host in the loop of
	 * configSendsEveryHostToIt.
	 */
	private static final int[] TYPES = { 1, 2, 3, 5, 6, 7, 8, 11, 12, 13, 14, 15 };

	@After
	public void removeConfig() {
		// File.delete just returns false when the file is not there, so this is harmless after a
		// test that wrote no config.
		new File(Utils.getSDCardDir("default"), "default.xml").delete();
		ConstUrl.setEnvironment(ConstEnvironment.getDevEnv());
	}

	/** A config sending every host to 127.0.0.1:18080, and the push server to port 15222. */
	private static ConfigEntity localConfig() {
		ConfigEntity config = new ConfigEntity();
		config.setHost("127.0.0.1");
		config.setPort(18080);
		config.setPic_host("127.0.0.1");
		config.setPic_port(18080);
		config.setPush_host("127.0.0.1");
		config.setPush_port(15222);
		return config;
	}

	@Test
	public void environmentHostsWithoutConfig() {
		removeConfig();
		ConstUrl.setEnvironment(ConstEnvironment.getDevEnv());
		// Type 6 and TYPE.SHOP_CLIENT must give the same URL: the shop.client prefix on the client
		// host.
		assertEquals("http://client.dev.example:80/shop.client/custom/info", ConstUrl.get("/custom/info", 6));
		assertEquals("http://client.dev.example:80/shop.client/custom/info", ConstUrl.get("/custom/info", ConstUrl.TYPE.SHOP_CLIENT));
		assertEquals("http://client.dev.example:80/meirong.client/shop/join", ConstUrl.get("/shop/join", ConstUrl.TYPE.Meiron));
		// Type 3 puts the path under /auth on the client host.
		assertEquals("http://client.dev.example:80/auth/user/sendsms", ConstUrl.get("/user/sendsms", 3));
		assertEquals("http://client.dev.example:80/cn.oblevio.client/advert/list", ConstUrl.get("/advert/list", 5));
		// Types 7 and 8 go to the pay host; type 8 uses https with no port and no path prefix.
		assertEquals("http://pay.dev.example:80/server/qr.mobile", ConstUrl.get("/server/qr.mobile", 7));
		assertEquals("https://pay.dev.example/pay.app", ConstUrl.get("/pay.app", 8));
		assertEquals("http://saas.dev.example:80", ConstUrl.getBaseUrl(13));
		assertEquals("http://mall.dev.example", ConstUrl.getCouponUrl());
		assertEquals("http://upload.dev.example:80/", ConstUrl.PIC_HOST);
		assertEquals("http://wx.dev.example", ConstEnvironment.getCurrentEnv().getWechatHost());

		// The internet environment serves the client host over https.
		ConstUrl.setEnvironment(ConstEnvironment.getInternetEnv());
		assertEquals("https://client.prod.example:80/forum.client/forum/index/follow", ConstUrl.get("/forum/index/follow", 2));
		assertEquals("https://sell.prod.example", ConstUrl.getBaseUrl(14));
	}

	@Test
	public void configSendsEveryHostToIt() {
		ConfigEntity config = localConfig();
		config.setLog_enable(true);
		// saveConfig returns true once the file is written, and from then on every lookup reads
		// its hosts.
		assertTrue(ConfigService.saveConfig(config));

		String base = "http://127.0.0.1:18080";
		assertEquals(base + "/shop.client/custom/info", ConstUrl.get("/custom/info", 6));
		assertEquals(base + "/meirong.client/shop/join", ConstUrl.get("/shop/join", ConstUrl.TYPE.Meiron));
		assertEquals(base + "/forum.client/forum/index/follow", ConstUrl.get("/forum/index/follow", 2));
		assertEquals(base + "/auth/user/sendsms", ConstUrl.get("/user/sendsms", ConstUrl.TYPE.Auth));
		assertEquals(base + "/cn.oblevio.client/advert/list", ConstUrl.get("/advert/list", ConstUrl.TYPE.APP));
		assertEquals(base + "/server/qr.mobile", ConstUrl.get("/server/qr.mobile", 7));
		assertEquals(base + "/pay.app", ConstUrl.get("/pay.app", 8));
		for (int type : TYPES) {
			// The assertion message names the type and its URL, so a failing type can be found at
			// once.
			assertTrue(type + ": " + ConstUrl.getBaseUrl(type), ConstUrl.getBaseUrl(type).equals(base));
		}
		assertEquals(base, ConstUrl.getCouponUrl());
		assertEquals(base, ConstUrl.getWechatHost());
		assertEquals(base, ConstEnvironment.getCurrentEnv().getWechatHost());
		assertEquals("http://127.0.0.1:18080/", ConstUrl.PIC_HOST);
		assertEquals("127.0.0.1", ConstUrl.PUSH_HOST);
		assertEquals(15222, ConstUrl.PUSH_PORT);

		// switching the environment keeps the config in force
		ConstUrl.setEnvironment(ConstEnvironment.getTestEnv());
		assertEquals(base + "/shop.client/custom/info", ConstUrl.get("/custom/info", 6));

		// without the file the environment's hosts are back
		new File(Utils.getSDCardDir("default"), "default.xml").delete();
		assertEquals("http://client.test.example:80/shop.client/custom/info", ConstUrl.get("/custom/info", 6));
		// Without the file, the internet environment again gives its own https WeChat host.
		assertEquals("https://wx.prod.example", ConstEnvironment.getInternetEnv().getWechatHost());
	}

	@Test
	public void aConfigThatFailsToSaveKeepsTheSavedOne() {
		ConfigEntity config = localConfig();
		assertTrue(ConfigService.saveConfig(config));
		assertEquals("http://127.0.0.1:18080/shop.client/custom/info", ConstUrl.get("/custom/info", 6));

		ConfigEntity noPush = new ConfigEntity(); // no push host: it cannot be written
		noPush.setHost("127.0.0.2");
		noPush.setPort(18081);
		noPush.setPic_host("127.0.0.2");
		assertFalse(ConfigService.saveConfig(noPush));
		assertEquals("http://127.0.0.1:18080/shop.client/custom/info", ConstUrl.get("/custom/info", 6));
	}
}
