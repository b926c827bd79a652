package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.header;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 论坛用户主页: 别人的主页显示其昵称, 加关注后服务端存下关注, 再点取消。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrTest {
	private String userId;

	@Before
	public void setUp() {
		userId = ForumFixture.login();
	}

	private static long follows(String key) {
		return TestApp.server.records("forum.follow.user").stream()
				.filter(x -> key.equals(x.get("user_id"))).count();
	}

	@Test
	public void showsAnotherUserAndFollowsThem() throws Exception {
		put("user", "user_key", "k-fang", "user_other_name", "阿芳");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsr.class);
		intent.putExtra(ForumUsr.USER_KEY, "k-fang");
		ForumUsr a = Robolectric.buildActivity(ForumUsr.class, intent).setup().get();
		ListView lv = a.getListView();
		TextView con = (TextView) header(lv, R.id.tv_con);
		await(() -> "阿芳".equals(((TextView) header(lv, R.id.tv_user)).getText().toString()));
		assertEquals("加关注", con.getText().toString().trim());

		con.performClick();
		await(() -> con.getText().toString().startsWith("已关注"));
		assertEquals(1, follows("k-fang"));
		assertEquals(userId, String.valueOf(TestApp.server.records("forum.follow.user").get(0).get("owner_id")));
		con.performClick();
		await(() -> "加关注".equals(con.getText().toString().trim()));
		assertEquals(0, follows("k-fang"));
	}
}
