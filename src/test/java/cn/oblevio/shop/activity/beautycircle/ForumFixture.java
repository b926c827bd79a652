package cn.oblevio.shop.activity.beautycircle;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 美丽圈测试的公共部分: 登录测试用户 (没有时先在服务端建好), 等待网络应答.
 */
public class ForumFixture {
	static final String MOBILE = "13900000002";

	/** 登录测试用户, 返回它的 user_id. */
	public static String login() {
		if (TestApp.server.records("user").stream().noneMatch(u -> MOBILE.equals(u.get("user_mobile")))) {
			Map<String, Object> user = new HashMap<String, Object>();
			user.put("user_mobile", MOBILE);
			user.put("user_pass_word", EncryptUtils.toMD5("secret"));
			user.put("user_other_name", "小美");
			TestApp.server.put("user", user, null);
		}
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("user_mobile", MOBILE);
		par.put("user_pass_word", EncryptUtils.toMD5("secret"));
		UserDataUtils.save(Utils.post("http://127.0.0.1:" + TestApp.server.port() + "/auth/user/shop/login", par, null)
				.model(UserDataUtils.class));
		return UserDataUtils.getInstance().getUser_id();
	}

	/** 主线程处理消息 (时钟随之前进), 直到条件成立 (最多 5 秒). */
	public static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			net.duohuo.dhroid.net.DhNet.awaitIdle(5000); // lists are filled off the main thread: no layout meanwhile
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
		assertTrue(done.call());
	}

	/** 列表头里含有 id 的那个 view. */
	public static View header(ListView lv, int id) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) lv.getAdapter();
		for (int i = 0; i < a.getHeadersCount(); i++) {
			View v = a.getView(i, null, lv).findViewById(id);
			if (v != null) {
				return v;
			}
		}
		throw new AssertionError("no header with the id");
	}

	/** 服务端存入一条记录, 返回它的 id. */
	public static int put(String collection, Object... kv) {
		Map<String, Object> rec = new HashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			rec.put((String) kv[i], kv[i + 1]);
		}
		TestApp.server.put(collection, rec, null);
		return ((Number) TestApp.server.records(collection).get(0).get("id")).intValue();
	}
}
