package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class JsonUtilsTest {

	@Test
	public void writesAndReadsJson() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("name", "小美");
		m.put("age", 28);
		m.put("at", new Date(0));
		String json = JsonUtils.toStr(m);
		// 日期写成文本, 不是毫秒数
		assertEquals("{\"name\":\"小美\",\"age\":28,\"at\":\"1970-01-01T00:00:00.000+0000\"}", json);

		assertEquals("小美", JsonUtils.toMap(json).get("name"));
		assertEquals("28", JsonUtils.toMap(json).get("age"));
		assertEquals(28, JsonUtils.toBean(json, Map.class).get("age"));
		assertEquals(Arrays.asList(3L, 5L), JsonUtils.toList("[3,5]", Long.class));
		assertNull(JsonUtils.toStr(null));
		assertNull(JsonUtils.toBean("", Map.class));
		assertNull(JsonUtils.toBean("{not json", Map.class));
		assertNull(JsonUtils.toList("{\"a\":1}", Long.class));
	}

	@Test
	public void encodesJsonWithEncryptUtils() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", 7);
		assertEquals("{\"id\":7}", EncryptUtils.decodeBase64(JsonUtils.toBase64Str(m)));
		assertEquals("{\"id\":7}", EncryptUtils.decrypt(JsonUtils.toEncryptStr(m, "shop-key"), "shop-key"));
		// 空密码用默认密钥
		assertEquals("{\"id\":7}", EncryptUtils.decrypt(JsonUtils.toEncryptStr(m, ""), EncryptUtils.DEFAULT_KEY));
		assertEquals("{\"id\":7}", EncryptUtils.decrypt(JsonUtils.toEncryptStr(m)));
	}
}
