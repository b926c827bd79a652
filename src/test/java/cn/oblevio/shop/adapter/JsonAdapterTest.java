/*
 * Checks JsonAdapter paging against a local server that is started fresh for each test. setUp logs
 * a user in, stores the login, then adds 45 forum themes. Each refresh or showNext loads in the
 * background, and the success callback appends the response to answers. await runs the main looper
 * until the expected number of responses has come in. At 20 rows a page the pages hold 20, 20 and
 * 5 themes, so hasMore turns false at 45, and refresh starts again at page 1.
 */
package cn.oblevio.shop.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.server.StandInServer;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.adapter.INetAdapter;
import net.duohuo.dhroid.net.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 列表分页: 每次加载更多 page 加一, rows 为每页条数, 加载到 total_count 条后没有更多。
 */
@RunWith(RobolectricTestRunner.class)
public class JsonAdapterTest {

	private StandInServer server;
	private String base;
	private final List<Response> answers = new ArrayList<Response>();

	@Before
	public void setUp() {
		server = StandInServer.start(0);
		// The base URL uses the port the server reports, so requests reach this test's own server.
		base = "http://127.0.0.1:" + server.port();
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("user_id", "7");
		user.put("user_mobile", "13800000007");
		user.put("user_pass_word", EncryptUtils.toMD5("secret"));
		server.put("user", user, null);
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("user_mobile", "13800000007");
		par.put("user_pass_word", EncryptUtils.toMD5("secret"));
		// The login answer is stored through UserDataUtils before any list request is made.
		UserDataUtils.save(Utils.post(base + "/auth/user/shop/login", par, null).model(UserDataUtils.class));
		for (int i = 1; i <= 45; i++) {
			Map<String, Object> theme = new HashMap<String, Object>();
			theme.put("simple_theme_name", "圈" + i);
			server.put("forum.theme", theme, null);
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void await(int n) throws InterruptedException {
		// The loop makes up to 500 rounds of about 10 ms each, so a response gets roughly 5
		// seconds before the count assertion fails.
		for (int i = 0; i < 500 && answers.size() < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// The check is for equality, not for at least n, so an extra callback also fails the test.
		assertEquals(n, answers.size());
	}

	@Test
	public void pagesUntilTotalCount() throws Exception {
		JsonAdapter adapter = new JsonAdapter(RuntimeEnvironment.getApplication(), 0);
		adapter.seturl(base + "/forum.client/forum/theme/list");
		adapter.setOnLoadSuccess(new INetAdapter.LoadSuccessCallBack() {
			@Override
			public void callBack(Response response) {
				answers.add(response);
			}
		});

		adapter.refresh();
		await(1);
		assertEquals(1, adapter.getparams().get("page"));
		assertEquals(20, adapter.getparams().get("rows"));
		// The first page holds rows = 20 of the 45 themes, while getTotal holds the total count
		// the answer reports.
		assertEquals(20, adapter.getCount());
		assertEquals(45, adapter.getTotal());
		assertTrue(adapter.hasMore());

		adapter.showNext();
		await(2);
		assertEquals(2, adapter.getparams().get("page"));
		assertEquals(40, adapter.getCount());

		adapter.showNext();
		await(3);
		// The third page brings the last 5 themes: 20 + 20 + 5 = 45, so there is nothing more to
		// load.
		assertEquals(3, adapter.getPageNo());
		assertEquals(45, adapter.getCount());
		assertFalse(adapter.hasMore());

		adapter.refresh();
		await(4);
		// refresh resets page to 1 and replaces the list instead of appending to it, so the count
		// drops back to 20.
		assertEquals(1, adapter.getparams().get("page"));
		assertEquals(20, adapter.getCount());
		// 新记录在前
		assertEquals("圈45", adapter.getTItem(0).getString("simple_theme_name"));
	}
}
