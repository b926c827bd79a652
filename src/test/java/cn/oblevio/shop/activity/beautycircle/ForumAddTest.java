/*
 * Seeds a group with one circle and a circle in another group, and opens "我的美丽圈" in MainSur. Its
 * last row's add cell opens ForumAdd. The test checks that only the first group's circles are
 * listed there. It then ticks, unticks and ticks the circle again, watching the server's follow
 * records after each tap.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ScreenClicks;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 添加美丽圈: 从 "我的美丽圈" 末尾的格子打开, 列出第一组的圈子; 勾选一个后服务端存下加入, 取消再勾选也是。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAddTest {

	@Test
	public void joinsACircleOfTheFirstGroup() throws Exception {
		String me = ForumFixture.login();
		int group = put("forum.theme.group", "group_name", "美体");
		int theme = put("forum.theme", "group_id", group, "theme_name", "瑜伽圈");
		// A circle of another group, which must not be listed.
		put("forum.theme", "group_id", group + 1, "theme_name", "别组的圈");
		MainSur main = Robolectric.buildActivity(MainSur.class).setup().get();
		ListView lv = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.myFrameContent).getView();
		// The fragment's list has headers, so its adapter is a HeaderViewListAdapter; the wait is
		// on the wrapped rows, which arrive after the server answers.
		await(() -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > 0);
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// The last row holds the addMore cell.
		rows.getView(rows.getCount() - 1, null, lv).findViewById(R.id.addMore).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		ForumAdd a = Robolectric.buildActivity(ForumAdd.class, open).setup().get();
		View root = a.getWindow().getDecorView();
		await(() -> ShopSession.shows(root, "美体") && ShopSession.shows(root, "瑜伽圈"));
		assertFalse(ShopSession.shows(root, "别组的圈"));
		View row = (View) ScreenClicks.find(root, "瑜伽圈").getParent();
		row.findViewById(R.id.cb_add).performClick();
		await(() -> TestApp.server.records("forum.follow.theme").stream()
				.anyMatch(f -> String.valueOf(theme).equals(String.valueOf(f.get("theme_id")))));
		// The follow table starts empty here, so get(0) is the join just made.
		Map<String, Object> join = TestApp.server.records("forum.follow.theme").get(0);
		assertEquals(me, String.valueOf(join.get("owner_id")));
		row.findViewById(R.id.cb_add).performClick(); // leave, then join again: each tap sends what the box shows
		// Unticking removes the follow record, leaving the table empty; the next tick brings the
		// count back to exactly 1.
		await(() -> TestApp.server.records("forum.follow.theme").isEmpty());
		row.findViewById(R.id.cb_add).performClick();
		await(() -> TestApp.server.records("forum.follow.theme").size() == 1);
	}
}
