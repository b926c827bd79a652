/*
 * Drives the circle picker end to end under Robolectric: a logged-in session, one circle row
 * stored on the test server, the post page's add control starting the picker, and a tap on the
 * picker's grid. The picker is built from the exact intent the post page started, so whatever
 * extras that page passes reach it.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 发帖时选美丽圈: 从发帖页打开, 列出服务端的圈子, 点一个后带着它的 id 和名字返回。
 */
@RunWith(RobolectricTestRunner.class)
public class PostAddSelTest {

	@Test
	public void returnsTheTappedCircle() throws Exception {
		ForumFixture.login();
		int theme = put("forum.theme", "simple_theme_name", "护肤圈", "theme_name", "护肤圈");
		PostAdd post = Robolectric.buildActivity(PostAdd.class).setup().get();
		post.findViewById(R.id.fl_add).performClick();
		Intent open = shadowOf(post).getNextStartedActivity();
		PostAddSel a = Robolectric.buildActivity(PostAddSel.class, open).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.gridView);
		// The grid fills asynchronously, so the tap waits until the circle's name is on screen.
		await(() -> ShopSession.shows(grid, "护肤圈"));
		ShopSession.clickRow(grid, "护肤圈");
		// The picker answers with result code 200, not Activity.RESULT_OK, and the id it returns
		// must equal the row id that put gave back.
		assertEquals(200, shadowOf(a).getResultCode());
		Intent data = shadowOf(a).getResultIntent();
		assertEquals(theme, data.getIntExtra(PostAddSel.THEME_ID, 0));
		assertEquals("护肤圈", data.getStringExtra(PostAddSel.THEME_NAME));
	}
}
