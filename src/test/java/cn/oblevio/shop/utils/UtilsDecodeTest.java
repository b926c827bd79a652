/*
 * Checks Utils.decode: text encrypted with the stored access token decodes when the flag is true,
 * text encrypted with the app key decodes when it is false, and plain JSON or an empty string
 * comes back unchanged.
 */
package cn.oblevio.shop.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.App;

/** decode: with a session the login token is the key, without one the app key. */
@RunWith(RobolectricTestRunner.class)
public class UtilsDecodeTest {

	private static final String JSON = "[{\"shop_name\":\"丽人坊\",\"shop_id\":7}]";

	@After
	public void logout() {
		// Clearing the property preferences after each test removes the token, so no test runs
		// with another test's session.
		RuntimeEnvironment.getApplication().getSharedPreferences("property", Context.MODE_PRIVATE).edit().clear().commit();
	}

	@Test
	public void sessionAnswerIsDecryptedWithTheAccessToken() {
		RuntimeEnvironment.getApplication().getSharedPreferences("property", Context.MODE_PRIVATE).edit()
				.putString("access_token", "tok-42").putString("user_key", "uk").commit();
		assertEquals(JSON, Utils.decode(EncryptUtils.encrypt(JSON, "tok-42"), true));
	}

	@Test
	public void answerWithoutSessionIsDecryptedWithTheAppKey() {
		assertEquals(JSON, Utils.decode(EncryptUtils.encrypt(JSON, App.key), false));
		assertEquals(JSON, Utils.decode(EncryptUtils.encrypt(JSON, "YOUR_APP_KEY_16B"), false));
	}

	@Test
	public void plainContentIsLeftAsItIs() {
		assertEquals(JSON, Utils.decode(JSON, false));
		// An empty answer stays empty even with the session flag set.
		assertEquals("", Utils.decode("", true));
	}
}
