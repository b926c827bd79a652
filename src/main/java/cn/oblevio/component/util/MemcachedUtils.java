/*
 * Lazily creates one xmemcached client from JVM system properties and hands that same instance to
 * every caller. Both getClient overloads are synchronized on the class and build only while client
 * is null, so whichever runs first sets the pool size and timeout. A failed build is printed and
 * leaves client null, so getClient returns null and the next call tries again.
 */
package cn.oblevio.component.util;

import com.google.code.yanf4j.core.impl.StandardSocketOption;

import java.io.IOException;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.utils.AddrUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * MemcachedUtils 工具类
 *
 */
public abstract class MemcachedUtils {

	/**
	 * Read only when the client is first built; a missing value makes the replaceAll call in
	 * builder fail, which leaves client null.
	 */
	private static final String MEMCACHED_ADDRESS_LIST = "memcached.addressList";

	private static final String MEMCACHED_CONN_POOL_SIZE = "memcached.connPoolSize";

	public static final Logger log = LoggerFactory
			.getLogger(MemcachedUtils.class);

	private static MemcachedClient client = null;

	/**
	 * 创建 client
	 *
	 * @param serverAddress 逗号或空格分隔的服务器地址
	 * @throws IOException
	 */
	private static void builder(String serverAddress) throws IOException {
		// Commas become spaces because AddrUtil.getAddresses splits on whitespace, so
		// "a:11211,b:11211" and "a:11211 b:11211" give the same two servers.
		XMemcachedClientBuilder builder = new XMemcachedClientBuilder(
				AddrUtil.getAddresses(serverAddress.replaceAll(",", " ")));
		builder.setSocketOption(StandardSocketOption.SO_RCVBUF, 32768);
		builder.setSocketOption(StandardSocketOption.SO_SNDBUF, 16384);
		client = builder.build();
	}

	/**
	 * 创建 client
	 *
	 * @param serverAddress 逗号或空格分隔的服务器地址
	 * @param connPoolSize 连接池大小
	 * @throws IOException
	 */
	private static void builder(String serverAddress, int connPoolSize)
			throws IOException {
		XMemcachedClientBuilder builder = new XMemcachedClientBuilder(
				AddrUtil.getAddresses(serverAddress.replaceAll(",", " ")));
		builder.setConnectionPoolSize(connPoolSize);
		builder.setSocketOption(StandardSocketOption.SO_RCVBUF, 32768);
		builder.setSocketOption(StandardSocketOption.SO_SNDBUF, 16384);
		client = builder.build();
	}

	private static synchronized void build() {
		try {
			builder(System.getProperty(MEMCACHED_ADDRESS_LIST));
			client.setEnableHeartBeat(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static synchronized void build(int optTimeout) {
		try {
			builder(System.getProperty(MEMCACHED_ADDRESS_LIST),
					Integer.parseInt(System
							.getProperty(MEMCACHED_CONN_POOL_SIZE)));
			client.setEnableHeartBeat(false);
			// optTimeout is in seconds, so 5 becomes 5000 ms. This runs only on the first build,
			// so a timeout passed once the client exists is ignored.
			client.setOpTimeout(optTimeout * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Memcached client
	 *
	 * @return MemcachedClient
	 */
	public static synchronized MemcachedClient getClient() {
		if (client == null) {
			build();
		}
		return client;
	}

	/**
	 * Memcached client
	 *
	 * @param optTimeout 操作超时时间(秒)
	 * @return MemcachedClient
	 */
	public static synchronized MemcachedClient getClient(int optTimeout) {
		if (client == null) {
			build(optTimeout);
		}

		return client;
	}
}
