/*
 * Exercises RedisUtils against a live Redis server, checking each call's result including the null
 * it yields for missing keys or failed commands. Before any test, a Jedis factory is wrapped in a
 * StringRedisTemplate and registered as the singleton "stringRedisTemplate" in a refreshed Spring
 * context given to SpringHelper; getClient then returns that same template. Every key a test
 * writes starts with its own prefix p, and after each test all keys under it are deleted.
 */
package cn.oblevio.component.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Against the redis-server that .ci/run starts on 127.0.0.1:6379 (or -Dredis.port=...).
 */
public class RedisUtilsTest {

	private static JedisConnectionFactory factory;
	private static GenericApplicationContext context;
	private static StringRedisTemplate template;

	/**
	 * JUnit builds a new instance for each test, so each test gets its own nanoTime prefix and its
	 * keys stay apart from other tests and runs on the shared server.
	 */
	private final String p = "component_test:" + System.nanoTime() + ":";

	@BeforeClass
	public static void context() {
		factory = new JedisConnectionFactory();
		factory.setHostName("127.0.0.1");
		factory.setPort(Integer.getInteger("redis.port", 6379));
		// A factory made outside Spring is not initialised until this call, so the template built
		// next would have no connection to use.
		factory.afterPropertiesSet();
		template = new StringRedisTemplate(factory);
		context = new GenericApplicationContext();
		context.getBeanFactory().registerSingleton("stringRedisTemplate", template);
		// The context must be refreshed before beans can be looked up from it.
		context.refresh();
		SpringHelper.setApplicationContext(context);
	}

	@AfterClass
	public static void close() {
		context.close();
		factory.destroy();
	}

	@After
	public void clean() {
		RedisUtils.del(RedisUtils.keys(p + "*").toArray(new String[0]));
	}

	@Test
	public void stringsAndExpiry() {
		assertSame(template, RedisUtils.getClient());
		assertNull(RedisUtils.get(p + "none"));
		assertNull(RedisUtils.type(p + "none"));
		// A missing key gives null here rather than false.
		assertNull(RedisUtils.expire(p + "none", 10));

		RedisUtils.set(p + "name", "美容院");
		assertEquals("美容院", RedisUtils.get(p + "name"));
		assertEquals("STRING", RedisUtils.type(p + "name"));
		// Redis reports -1 for a key that exists but has no expiry.
		assertEquals(Long.valueOf(-1), RedisUtils.ttl(p + "name"));
		assertTrue(RedisUtils.expire(p + "name", 100));
		assertTrue(RedisUtils.ttl(p + "name") > 90);
		// expireAt takes Unix seconds, so the current time in seconds plus 300 leaves a TTL near
		// 300, above 200.
		int in300s = (int) (System.currentTimeMillis() / 1000) + 300;
		assertTrue(RedisUtils.expireAt(p + "name", in300s));
		assertTrue(RedisUtils.ttl(p + "name") > 200);
		assertEquals("美容院", RedisUtils.getset(p + "name", "美甲店"));
		assertEquals("美甲店", RedisUtils.get(p + "name"));
		// getset on an absent key returns null but still writes it, which is why "new" is listed
		// by keys below.
		assertNull(RedisUtils.getset(p + "new", "v"));

		RedisUtils.setex(p + "code", 60, "4821");
		assertEquals("4821", RedisUtils.get(p + "code"));
		assertTrue(RedisUtils.ttl(p + "code") <= 60);
		RedisUtils.set2(p + "raw", new byte[] { 0, -1, 7 });
		assertArrayEquals(new byte[] { 0, -1, 7 }, RedisUtils.get2(p + "raw"));
		RedisUtils.setex2(p + "raw2", 60, new byte[] { 9 });
		assertArrayEquals(new byte[] { 9 }, RedisUtils.getset2(p + "raw2", new byte[] { 8 }));

		assertEquals(new HashSet<String>(Arrays.asList(p + "name", p + "new", p + "code", p + "raw", p + "raw2")),
				RedisUtils.keys(p + "*"));
		assertNull(RedisUtils.keys(p + "nothing*"));
		// del counts only keys that existed: "new" and "code" do and "none" does not, giving 2.
		assertEquals(Long.valueOf(2), RedisUtils.del(p + "new", p + "code", p + "none"));
		assertNull(RedisUtils.get(p + "new"));
		assertNull(RedisUtils.get(""));
	}

	@Test
	public void countersHashesAndLists() {
		assertEquals(Long.valueOf(1), RedisUtils.incr(p + "visits"));
		assertEquals(Long.valueOf(2), RedisUtils.incr(p + "visits"));
		assertEquals(Long.valueOf(1), RedisUtils.decr(p + "visits"));
		RedisUtils.set(p + "text", "abc");
		// incr on a non-numeric value gives null rather than throwing.
		assertNull(RedisUtils.incr(p + "text"));

		assertTrue(RedisUtils.hset(p + "staff", "1001", "张三"));
		assertFalse(RedisUtils.hset(p + "staff", "1001", "李四"));
		assertEquals("李四", RedisUtils.hget(p + "staff", "1001"));
		assertNull(RedisUtils.hget(p + "staff", "1002"));
		assertNull(RedisUtils.hget(p + "none", "1001"));

		assertNull(RedisUtils.llen(p + "queue"));
		assertNull(RedisUtils.lrange(p + "queue", 0L, -1L));
		// Each value is pushed onto the head in turn, so a, b, a, c ends as c, a, b, a.
		assertEquals(Long.valueOf(4), RedisUtils.lpush(p + "queue", "a", "b", "a", "c"));
		assertEquals(Arrays.asList("c", "a", "b", "a"), RedisUtils.lrange(p + "queue", 0L, -1L));
		// A count of 0 removes every match, leaving c, b, then lset at index -1 replaces the last
		// element.
		assertEquals(Long.valueOf(2), RedisUtils.lrem(p + "queue", 0, "a"));
		RedisUtils.lset(p + "queue", -1, "z");
		assertEquals(Arrays.asList("c", "z"), RedisUtils.lrange(p + "queue", 0L, -1L));
		assertEquals(Long.valueOf(2), RedisUtils.llen(p + "queue"));
		assertEquals("LIST", RedisUtils.type(p + "queue"));
		// 先从尾部弹出
		assertEquals(Arrays.asList(p + "queue", "z"), RedisUtils.brpop(1, p + "empty", p + "queue"));
		assertEquals(Arrays.asList(p + "queue", "c"), RedisUtils.brpop(1, p + "queue"));
		// The list is now empty, so the call times out after 1 second with null.
		assertNull(RedisUtils.brpop(1, p + "queue"));
	}
}
