package cn.oblevio.shop;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * For screen tests: a shop keeper (user_type 3) of a shop on TestApp's stand-in server, logged in as
 * LoginActivity does (UserDataUtils saved from /user/shop/login), and a wait that runs the main looper.
 */
public class ShopSession {
	public static final String SHOP_ID = "51";
	public static final String STAFF_ID = "61";

	/** Logs in a new keeper of shop SHOP_ID; returns its user_id. */
	public static String loginKeeper(String mobile) {
		return login(mobile, SHOP_ID, 3);
	}

	/** Logs in a new user of this shop ("0": none) and user_type; returns its user_id. */
	public static String login(String mobile, String shopId, int userType) {
		Map<String, Object> user = new HashMap<String, Object>();
		String userId = "7" + mobile.substring(7);
		user.put("user_id", userId);
		user.put("user_login_name", mobile); // as /user/regist makes a user
		user.put("user_mobile", mobile);
		user.put("user_tel", mobile);
		user.put("oblevio_account", mobile);
		user.put("user_name", "店长");
		user.put("user_pass_word", EncryptUtils.toMD5("secret"));
		user.put("shop_id", shopId);
		user.put("staff_id", "0".equals(shopId) ? "0" : STAFF_ID);
		user.put("user_type", userType);
		user.put("is_pass", 1);
		TestApp.server.put("user", user, null);
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("user_mobile", mobile);
		par.put("user_pass_word", EncryptUtils.toMD5("secret"));
		UserDataUtils.save(Utils.post(base() + "/auth/user/shop/login", par, null).model(UserDataUtils.class));
		UserDataUtils.getInstance().setUser_pass_word(EncryptUtils.toMD5("secret")); // kept as LoginActivity keeps it
		return userId;
	}

	public static String base() {
		return "http://127.0.0.1:" + TestApp.server.port();
	}

	/** Runs the main looper, its clock along, until the condition holds (at most 10 s); returns whether it did. */
	public static boolean waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000; i++) {
			net.duohuo.dhroid.net.DhNet.awaitIdle(5000); // lists are filled off the main thread: no layout meanwhile
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.call()) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	/** Clicks the list row that shows this text; returns whether there was one. */
	public static boolean clickRow(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			while (!(v.getParent() instanceof AbsListView)) {
				v = (View) v.getParent();
			}
			AbsListView list = (AbsListView) v.getParent(); // the row's own click, else the list's item click
			int at = list.getPositionForView(v);
			if (v.hasOnClickListeners()) {
				v.performClick();
			} else {
				list.performItemClick(v, at, list.getItemIdAtPosition(at));
			}
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (clickRow(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Clicks the TextView under root with exactly this text (an action sheet's item); returns whether there was one. */
	public static boolean clickText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.performClick();
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (clickText(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Whether a shown TextView under root has exactly this text. */
	public static boolean shows(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
