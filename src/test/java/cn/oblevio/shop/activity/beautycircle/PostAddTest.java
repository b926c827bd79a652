/*
 * Exercises the new-topic page against the test server. open builds the page with or without a
 * circle, fills the title and content, and taps the publish menu item, reached through the parent
 * of the view with id 100. The success test reads the stored topic record and the PostDetail
 * intent the page starts. The failure test counts topic records before and after three rejected
 * attempts.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 发布新帖: 先选美丽圈, 标题和内容必填, 发布后服务端存下帖子并打开帖子详情。
 */
@RunWith(RobolectricTestRunner.class)
public class PostAddTest {
	/**
	 * Id of the user logged in before each test, compared later with the stored topic's owner_id.
	 */
	private String userId;

	@Before
	public void setUp() {
		userId = ForumFixture.login();
	}

	private PostAdd open(int themeId, String title, String text) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostAdd.class);
		// A themeId of 0 leaves out both circle extras, which is how the missing-circle case is
		// built.
		if (themeId != 0) {
			intent.putExtra(PostAdd.THEME_ID, themeId);
			intent.putExtra(PostAdd.THEME_NAME, "美甲圈");
		}
		PostAdd a = Robolectric.buildActivity(PostAdd.class, intent).setup().get();
		((TextView) a.findViewById(R.id.ed_title)).setText(title);
		((TextView) a.findViewById(R.id.ed_content)).setText(text);
		Thread.sleep(600); // 发布按钮 500ms 内的连击被忽略
		((View) a.findViewById(100).getParent()).performClick();
		return a;
	}

	@Test
	public void postsTheTopicAndOpensIt() throws Exception {
		int theme = put("forum.theme", "theme_name", "美甲圈");
		PostAdd a = open(theme, "新手求教", "指甲油怎么选");
		await(() -> a.isFinishing());
		Map<String, Object> topic = TestApp.server.records("forum.topic").get(0);
		assertEquals("新手求教", topic.get("title"));
		assertEquals("指甲油怎么选", topic.get("text"));
		// Both sides are compared as text, so the check does not depend on the numeric type the
		// record holds.
		assertEquals(String.valueOf(theme), String.valueOf(topic.get("theme_id")));
		assertEquals(userId, String.valueOf(topic.get("owner_id")));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(((Number) topic.get("id")).intValue(), next.getIntExtra("POST_ID", 0));
	}

	@Test
	public void needsACircleATitleAndContent() throws Exception {
		int before = TestApp.server.records("forum.topic").size();
		open(0, "标题", "内容");
		await(() -> "请先选择美丽圈".equals(ShadowToast.getTextOfLatestToast()));
		int theme = put("forum.theme", "theme_name", "美甲圈");
		PostAdd noTitle = open(theme, "", "内容");
		assertTrue(((TextView) noTitle.findViewById(R.id.ed_title)).getError() != null);
		PostAdd noText = open(theme, "标题", " ");
		assertTrue(((TextView) noText.findViewById(R.id.ed_content)).getError() != null);
		// Gives any stray publish request time to reach the server before the count is compared
		// with the one taken at the start.
		Thread.sleep(300);
		assertEquals(before, TestApp.server.records("forum.topic").size());
	}
}
