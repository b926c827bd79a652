package cn.oblevio.shop.activity.mine;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Shared test helpers: a user stored on the stand-in server and logged in as the app does. */
public class MineSupport {

	/** Stores a user (fields as key, value pairs) and logs it in; the user's record is returned. */
	public static Map<String, Object> login(String mobile, Object... fields) {
		Map<String, Object> user = new HashMap<>();
		user.put("user_mobile", mobile);
		user.put("oblevio_account", mobile);
		user.put("user_pass_word", EncryptUtils.toMD5("pw123456"));
		for (int i = 0; i < fields.length; i += 2) {
			user.put((String) fields[i], fields[i + 1]);
		}
		TestApp.server.put("user", user, null);
		Map<String, Object> par = new HashMap<>();
		par.put("user_mobile", mobile); // the login name: mobile or account
		par.put("user_pass_word", EncryptUtils.toMD5("pw123456"));
		UserDataUtils.save(Utils.post(ConstUrl.get("/user/shop/login", 3), par, null).model(UserDataUtils.class));
		return find("user", "oblevio_account", mobile);
	}

	/** The newest record of a collection whose field has the value, or null. */
	public static Map<String, Object> find(String collection, String field, Object value) {
		for (Map<String, Object> r : TestApp.server.records(collection)) {
			if (String.valueOf(value).equals(String.valueOf(r.get(field)))) {
				return r;
			}
		}
		return null;
	}

	/** Runs the main looper until ok holds, at most tenths * 100 ms. */
	public static void waitFor(BooleanSupplier ok, int tenths) throws InterruptedException {
		for (int i = 0; i < tenths && !ok.getAsBoolean(); i++) {
			net.duohuo.dhroid.net.DhNet.awaitIdle(5000); // lists are filled off the main thread: no layout meanwhile
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
		ShadowLooper.idleMainLooper();
	}
}
