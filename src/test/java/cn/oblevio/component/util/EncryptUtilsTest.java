package cn.oblevio.component.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fixed contract: MD5 hex, Base64 of UTF-8, AES/ECB/PKCS5 with the MD5 of the key. */
@RunWith(RobolectricTestRunner.class)
public class EncryptUtilsTest {

	@Test
	public void md5IsLowercaseHexOfUtf8() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", EncryptUtils.toMD5("123456"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptUtils.toMD5(""));
	}

	@Test
	public void base64RoundTrip() {
		assertEquals("5L2g5aW9", EncryptUtils.toBase64("你好"));
		assertEquals("你好", EncryptUtils.decodeBase64("5L2g5aW9"));
	}

	@Test
	public void encryptDecryptWithKey() {
		String json = "{\"custom_name\":\"王丽\",\"total\":3}";
		String secret = EncryptUtils.encrypt(json, "token-1");
		assertNotEquals(json, secret);
		assertEquals(json, EncryptUtils.decrypt(secret, "token-1"));
		// the default key is the app key placeholder
		assertEquals(EncryptUtils.encrypt(json, "YOUR_APP_KEY_16B"), EncryptUtils.encrypt(json));
		assertEquals(json, EncryptUtils.decrypt(EncryptUtils.encrypt(json)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void wrongKeyFails() {
		EncryptUtils.decrypt(EncryptUtils.encrypt("{\"a\":1}", "token-1"), "token-2");
	}
}
