/*
 * Opens the reply screen for a forum topic, types text and submits it, then checks what the test
 * server stored. Blank text leaves an error on the content field. Real text finishes the screen
 * with result code 200 and a record that holds the text, the topic and the logged-in owner.
 */
package cn.oblevio.shop;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.activity.beautycircle.ForumFixture;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 回复帖子: 内容必填, 发布后服务端存下回复, 返回 200 给帖子详情。
 */
@RunWith(RobolectricTestRunner.class)
public class PostReplyTest {
	private String userId;

	@Before
	public void setUp() {
		userId = ForumFixture.login();
	}

	/**
	 * Builds a fresh activity on each call, so each attempt starts with its own empty form. The
	 * topic id travels as an int extra under PostReply.POST_ID.
	 */
	private PostReply reply(int topic, String text) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostReply.class);
		intent.putExtra(PostReply.POST_ID, topic);
		PostReply a = Robolectric.buildActivity(PostReply.class, intent).setup().get();
		((TextView) a.findViewById(R.id.ed_content)).setText(text);
		((View) a.findViewById(200).getParent()).performClick();
		return a;
	}

	@Test
	public void storesTheReplyOnlyWithText() throws Exception {
		int topic = ForumFixture.post(put("forum.theme", "theme_name", "美甲圈"), "指甲怎么养", "求方法", false);
		// A single space counts as empty: the content field must carry an error afterwards.
		PostReply empty = reply(topic, " ");
		assertTrue(((TextView) empty.findViewById(R.id.ed_content)).getError() != null);

		PostReply a = reply(topic, "多涂护甲油");
		await(() -> a.isFinishing());
		// Only the first stored reply is read, so the blank attempt above must not have stored
		// one.
		Map<String, Object> r = TestApp.server.records("forum.topic.reply").get(0);
		assertEquals("多涂护甲油", r.get("text"));
		assertEquals(String.valueOf(topic), String.valueOf(r.get("topic_id")));
		assertEquals(userId, String.valueOf(r.get("owner_id")));
		assertEquals(200, shadowOf(a).getResultCode());
	}
}
