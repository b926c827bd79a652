/*
 * Helpers shared by the customer, booking and redemption tests, all working against the test
 * server in `TestApp`. `login` creates the shop, its keeper staff and the keeper user once, keyed
 * on `MOBILE`. It then logs in through the app's own auth call and stores the staff information
 * the way the workbench does. `put`, `record` and `delete` read and write server collections, with
 * `put` and `delete` using the logged-in user's shop and token, so they must follow a login.
 * `shows` searches the view tree for a visible text. `await` and `settle` run the main looper
 * while waiting for both HTTP stacks to go idle.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.entity.workbench.StaffInfo;
import cn.oblevio.shop.network.callback.PushDataCallBackDeal;
import cn.oblevio.shop.service.PushService;
import cn.oblevio.shop.utils.JsonModelUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * 顾客/预约/核销测试的公共部分: 店长登录 (没有时先在服务端建好店铺、员工和店长), 等待应答.
 */
public class ShopKeeper {
	/**
	 * Existing records are found by this mobile, so every call after the first reuses the same
	 * shop, staff and user.
	 */
	static final String MOBILE = "13900000009";

	/** 店长登录, 员工信息如工作台取得的那样存入 UserDataUtils; 返回店铺 id. */
	public static int login() {
		// The server's data outlives a single call, so the records are created only if no user has
		// this mobile yet.
		if (TestApp.server.records("user").stream().noneMatch(u -> MOBILE.equals(u.get("user_mobile")))) {
			Map<String, Object> shop = new HashMap<String, Object>();
			shop.put("shop_name", "美容店");
			shop.put("shop_business_start_time", "10:00");
			shop.put("shop_business_end_time", "20:00");
			TestApp.server.put("shop", shop, null);
			// Takes the shop id the server stored, read from the first record of the shop
			// collection, so the staff and user can point at it.
			String shopId = String.valueOf(TestApp.server.records("shop").get(0).get("shop_id"));
			shop = TestApp.server.records("shop").get(0);
			Map<String, Object> staff = new HashMap<String, Object>();
			staff.put("staff_name", "店长");
			staff.put("staff_mobile", MOBILE);
			staff.put("shop_sid", shopId);
			TestApp.server.put("staff", staff, shopId);
			Map<String, Object> user = new HashMap<String, Object>();
			user.put("user_mobile", MOBILE);
			// The same MD5 of "secret" that the login request below sends.
			user.put("user_pass_word", EncryptUtils.toMD5("secret"));
			user.put("user_name", "店长");
			user.put("shop_id", shopId);
			user.put("staff_id", TestApp.server.records("staff").get(0).get("staff_id"));
			// `user_type` 3 makes this user the shop's keeper, and `is_pass` 1 marks the account
			// as approved.
			user.put("user_type", 3);
			user.put("is_pass", 1);
			TestApp.server.put("user", user, null);
		}
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("user_mobile", MOBILE);
		par.put("user_pass_word", EncryptUtils.toMD5("secret"));
		// The login answer must be saved before `getInstance` is read next, or the user id, shop
		// id and token would not be there yet.
		UserDataUtils.save(Utils.post(url("/auth/user/shop/login"), par, null).model(UserDataUtils.class));
		UserDataUtils usr = UserDataUtils.getInstance();
		par = new HashMap<String, Object>();
		par.put("user_id", usr.getUser_id());
		par.put("shop_id", usr.getShop_id());
		par.put("staff_id", usr.getStaff_id()); // the keeper's own: the shared shop gets other staff in other tests
		// Uses the access token from the login just saved.
		usr.setStaffInfo(JsonModelUtils.getEntityFrom(Utils.post(url("/shop.client/staff/get/information"), par,
				usr.getAccess_token()).jSONObj(), StaffInfo.class));
		return usr.getShop_id();
	}

	/**
	 * The test server runs locally on a port it reports at run time.
	 */
	static String url(String path) {
		return "http://127.0.0.1:" + TestApp.server.port() + path;
	}

	/** 服务端存入该店的一条记录 (键值成对给出), 返回存好的记录. */
	public static Map<String, Object> put(String collection, Object... kv) {
		Map<String, Object> rec = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			rec.put((String) kv[i], kv[i + 1]);
		}
		// The record is filed under the shop of whoever is logged in, so a login must come first;
		// the method returns the first record the server lists for the collection.
		TestApp.server.put(collection, rec, String.valueOf(UserDataUtils.getInstance().getShop_id()));
		return TestApp.server.records(collection).get(0);
	}

	/** 经 app 的删除接口删掉测试存入的一条记录 (如 "/custom/delete", "custom_id", 7502), 别的测试的列表里不多出它. */
	public static void delete(String path, String key, Object id) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put(key, id);
		// Posted under the `/shop.client` prefix with the current token, as the app's own calls
		// are.
		Utils.post(url("/shop.client" + path), par, UserDataUtils.getInstance().getAccess_token());
	}

	/** 服务端该店的记录里 key 等于 value 的那条, 没有时为 null. */
	public static Map<String, Object> record(String collection, String key, Object value) {
		List<Map<String, Object>> list = TestApp.server.records(collection);
		// Both sides go through `String.valueOf`, so 7502 matches "7502"; a missing key compares
		// as "null".
		return list.stream().filter(r -> String.valueOf(value).equals(String.valueOf(r.get(key)))).findFirst().orElse(null);
	}

	/** 界面上有显示这段文字的 TextView. */
	public static boolean shows(Activity activity, String text) {
		return shows(activity.getWindow().getDecorView(), text);
	}

	/**
	 * Depth-first search that counts only an exact, shown `TextView` match; views that are hidden
	 * or not on screen never match.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** 主线程处理消息, 直到条件成立 (最多 10 秒). */
	public static void await(Callable<Boolean> done) throws Exception {
		// Up to 500 rounds, each waiting up to 5 s for requests to finish, running the main
		// looper, then sleeping 20 ms; if the condition is still false after that, the final
		// `assertTrue` fails.
		for (int i = 0; i < 500 && !done.call(); i++) {
			awaitIdle(5000); // lists are filled off the main thread: no layout meanwhile
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.call());
	}

	/** 登录后的推送连接 (付款的到账推送由它收): 启动 PushService, 等它连上; 测试完 destroy. */
	public static ServiceController<PushService> push() throws Exception {
		// Registers the callback that handles pushes before the service is created and started
		// with the login action.
		PushService.start(RuntimeEnvironment.getApplication(), new PushDataCallBackDeal(), false);
		ServiceController<PushService> push = Robolectric.buildService(PushService.class, new Intent().setAction("LOGIN_ACTION"));
		push.create().startCommand(0, 1);
		// Returns only once the push connection exists and is authenticated.
		await(() -> PushService.getInstance().getConn() != null && PushService.getInstance().getConn().isAuthenticated());
		return push;
	}

	/** 等已发出的请求都有了回答, 主线程再处理完它们, 直到处理时没有再发出请求. */
	public static void settle() throws Exception {
		// The first round always runs; later rounds continue only while requests are still in
		// flight after the previous idle, for at most 20 rounds.
		for (int i = 0; i < 20 && (i == 0 || !awaitIdle(0)); i++) { // a screen that polls asks again
			awaitIdle(30000);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** DhNet 的请求和 NetRequest 的 (OkHttp: 商城令牌, 美丽宝...) 都答完了; 回答已交给主线程. */
	private static boolean awaitIdle(long ms) throws Exception {
		// Reads `NetRequest`'s static `client` field by reflection, hence `get(null)`, to reach
		// its OkHttp dispatcher.
		java.lang.reflect.Field client = cn.oblevio.shop.network.base.NetRequest.class.getDeclaredField("client");
		client.setAccessible(true);
		okhttp3.Dispatcher calls = ((okhttp3.OkHttpClient) client.get(null)).dispatcher();
		long end = System.currentTimeMillis() + ms;
		// Polls every 10 ms until no OkHttp call is running or the deadline passes.
		while (calls.runningCallsCount() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		// Gives DhNet whatever time is left, never less than 0, and is true only if both DhNet and
		// OkHttp are idle.
		return net.duohuo.dhroid.net.DhNet.awaitIdle(Math.max(0, end - System.currentTimeMillis())) && calls.runningCallsCount() == 0;
	}
}
