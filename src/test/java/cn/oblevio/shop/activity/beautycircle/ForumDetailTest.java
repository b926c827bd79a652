/*
 * Opens ForumDetail for seeded circles through the open helper, with the user logged in before
 * each test. The tests check the header and topic list, joining the circle, filtering topics by a
 * label and loading a second page. Each waits on the adapter count, because every list fills from
 * server answers.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.header;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.Map;

import net.duohuo.dhroid.net.JSONUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 圈子详情: 头部是圈子信息, 列表是该圈子的帖子 (分页), 可加入圈子。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumDetailTest {
	/**
	 * The logged-in user's id, checked as owner of the join record.
	 */
	private String userId;

	@Before
	public void setUp() {
		userId = ForumFixture.login();
	}

	private ForumDetail open(int themeId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumDetail.class);
		intent.putExtra(ForumDetail.THEME_ID, themeId);
		return Robolectric.buildActivity(ForumDetail.class, intent).setup().get();
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	@Test
	public void showsThemeAndItsTopicsThenJoinsIt() throws Exception {
		int theme = put("forum.theme", "theme_name", "美甲圈");
		put("forum.topic", "theme_id", theme, "topic_title", "指甲怎么养");
		// A topic of another circle, so a count of 1 shows the list is filtered by theme.
		put("forum.topic", "theme_id", theme + 1, "topic_title", "别的圈的帖子");
		ForumDetail a = open(theme);
		await(() -> a.getAdapter().getCount() == 1);
		ListView lv = a.getListView();
		assertEquals("美甲圈", text(header(lv, R.id.tv_title)));
		assertEquals("未加入", text(header(lv, R.id.tv_add)));
		View row = a.getAdapter().getView(0, null, lv);
		assertEquals("指甲怎么养", text(row.findViewById(R.id.tv_title)));
		View daren = a.findViewById(R.id.ly_daren); // the title bar's second row shows whole
		assertTrue(daren.getGlobalVisibleRect(new Rect()) && daren.getHeight() > 0);
		daren.performClick();
		Intent experts = shadowOf(a).getNextStartedActivity();
		assertEquals(ForumDaren.class.getName(), experts.getComponent().getClassName());
		assertEquals(theme, experts.getIntExtra("THEME_ID", 0));

		// Joining changes the header text to "已加入" and leaves one follow record on the server.
		header(lv, R.id.ly_add).performClick();
		await(() -> "已加入".equals(text(header(lv, R.id.tv_add))));
		Map<String, Object> join = TestApp.server.records("forum.follow.theme").get(0);
		assertEquals(String.valueOf(theme), String.valueOf(join.get("theme_id")));
		assertEquals(userId, String.valueOf(join.get("owner_id")));
		// A fresh screen must read the join back from the server: it shows joined and a member
		// count of 1.
		ListView again = open(theme).getListView();
		await(() -> "已加入".equals(text(header(again, R.id.tv_add))));
		assertEquals("圈子人数:1", text(header(again, R.id.tv_usercount)));
	}

	@Test
	public void allListsEveryTopicAgainAfterALabel() throws Exception {
		int theme = put("forum.theme", "theme_name", "美妆圈");
		// A label of type 1 for the circle; its id is used when posting below.
		int help = put("forum.theme.label", "theme_id", theme, "label_type", 1, "text", "求助");
		PostAdd post = Robolectric.buildActivity(PostAdd.class,
				new Intent(RuntimeEnvironment.getApplication(), PostAdd.class).putExtra(PostAdd.THEME_ID, theme)).setup().get();
		((TextView) post.findViewById(R.id.ed_title)).setText("眼影怎么选");
		((TextView) post.findViewById(R.id.ed_content)).setText("求推荐");
		post.addPost(help, null); // 发布 with the label picked (PostAddTagSel)
		await(() -> post.isFinishing());
		ForumFixture.post(theme, "卸妆心得", "先用卸妆油", false);
		ForumDetail a = open(theme);
		AdapterView<?> labels = (AdapterView<?>) a.findViewById(R.id.listView);
		// Two topics, one with the label and one without, and two labels: 全部 first and 求助 second.
		await(() -> a.getAdapter().getCount() == 2 && labels.getAdapter().getCount() == 2); // 全部 and 求助
		// Tapping 求助 at index 1 leaves only the labelled topic.
		labels.getAdapter().getView(1, null, labels).findViewById(R.id.tv_label).performClick();
		await(() -> a.getAdapter().getCount() == 1);
		// Tapping 全部 at index 0 brings back both topics.
		labels.getAdapter().getView(0, null, labels).findViewById(R.id.tv_label).performClick();
		await(() -> a.getAdapter().getCount() == 2);
	}

	@Test
	public void loadsTheNextPageOnMore() throws Exception {
		int theme = put("forum.theme", "theme_name", "护肤圈");
		// 25 topics, more than one page.
		for (int i = 1; i <= 25; i++) {
			put("forum.topic", "theme_id", theme, "topic_title", "帖" + i);
		}
		ForumDetail a = open(theme);
		// The first page holds 20 topics.
		await(() -> a.getAdapter().getCount() == 20);
		a.onLoadMore();
		// More adds the remaining 5: 20 + 5 = 25.
		await(() -> a.getAdapter().getCount() == 25);
		// Topics list newest first, so 帖25 is at index 0 and 帖1, put first, is at index 24.
		assertEquals("帖1", JSONUtil.getString(a.getAdapter().getTItem(24), "topic_title"));
	}
}
