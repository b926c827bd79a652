/*
 * Covers asking an expert a question. ask opens the ask page addressed to the recipient key
 * k-expert, types the text, and taps the publish item found through the view with id 100. A blank
 * question must set an error on the content field. A real question is stored under forum.faqs.ask,
 * and the detail page the asker is sent to is then built from that same intent and must show the
 * question in its list header.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.header;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 向达人提问: 内容必填, 提交后服务端存下问题, 打开的问答详情显示它。
 */
@RunWith(RobolectricTestRunner.class)
public class PostDarenAddTest {

	private PostDarenAdd ask(String text) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDarenAdd.class);
		intent.putExtra("TO_USER_KEY", "k-expert");
		PostDarenAdd a = Robolectric.buildActivity(PostDarenAdd.class, intent).setup().get();
		((TextView) a.findViewById(R.id.ed_content)).setText(text);
		((View) a.findViewById(100).getParent()).performClick();
		return a;
	}

	@Test
	public void storesTheQuestionAndShowsItsDetail() throws Exception {
		String userId = ForumFixture.login();
		// A single space counts as empty. Because of this, the first stored record read below is
		// the real question asked afterwards.
		PostDarenAdd empty = ask(" ");
		assertTrue(((TextView) empty.findViewById(R.id.ed_content)).getError() != null);

		PostDarenAdd a = ask("敏感肌用什么面霜?");
		await(() -> a.isFinishing());
		Map<String, Object> q = TestApp.server.records("forum.faqs.ask").get(0);
		assertEquals("敏感肌用什么面霜?", q.get("text"));
		assertEquals("k-expert", q.get("to_user"));
		assertEquals(userId, String.valueOf(q.get("owner_id")));
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(((Number) q.get("ask_id")).intValue(), detail.getIntExtra("ASK_ID", 0));

		PostDarenDetail d = Robolectric.buildActivity(PostDarenDetail.class, detail).setup().get();
		ListView lv = (ListView) d.findViewById(R.id.listContent);
		await(() -> "敏感肌用什么面霜?".equals(((TextView) header(lv, R.id.tv_content)).getText().toString()));
		// 小美 is the asker's name as the fixture's default login creates it.
		assertEquals("小美", ((TextView) header(lv, R.id.tv_username)).getText().toString());
	}
}
