package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import net.rubyeye.xmemcached.MemcachedClient;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Against the memcached that .ci/run starts on 127.0.0.1:11211 (or -Dmemcached.addressList=...).
 */
public class MemcachedUtilsTest {

	@AfterClass
	public static void shutdown() throws Exception {
		MemcachedUtils.getClient().shutdown();
	}

	@Test
	public void sharedClientStoresAndReads() throws Exception {
		if (System.getProperty("memcached.addressList") == null) {
			System.setProperty("memcached.addressList", "127.0.0.1:11211");
		}
		System.setProperty("memcached.connPoolSize", "2");
		MemcachedClient client = MemcachedUtils.getClient(5);
		assertEquals(5000, client.getOpTimeout());
		// 第一次建好的 client 之后一直共用
		assertSame(client, MemcachedUtils.getClient());
		assertSame(client, MemcachedUtils.getClient(9));
		assertEquals(5000, client.getOpTimeout());

		String key = "component_test_" + System.nanoTime();
		assertTrue(client.set(key, 60, "会员卡:1001"));
		assertEquals("会员卡:1001", MemcachedUtils.getClient().get(key));
		assertFalse(client.add(key, 60, "again"));
		assertTrue(client.delete(key));
		assertNull(client.get(key));
	}
}
