/*
 * Checks that the reply page stores an answer in both of its modes: a plain answer, and the
 * reply-to-comment mode set by the MSG_REPLY_COMMENT extra. Each test first has a customer ask an
 * expert. It then opens the page with the question's ASK_ID, types the text, and taps the publish
 * item found through the view with id 200. It waits for the page to finish before reading
 * forum.faqs.ask.reply.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 回复问达: 发布后服务端存下对该问题的回答, 页面带结果关闭。
 */
@RunWith(RobolectricTestRunner.class)
public class PostDarenReplyTest {

	@Test
	public void storesTheAnswerToTheAsk() throws Exception {
		String expert = ForumFixture.loginAs("13900020216", "彩妆达人", "is_expert", 1, "expert_type", "化妆师");
		ForumFixture.loginAs("13900020217", "阿兰");
		int askId = ForumFixture.ask(expert, "粉底怎么选").getIntExtra("ASK_ID", 0);
		// The expert logs back in so that the answer is owned by the expert, and the user id is
		// read only after this switch for that reason.
		ForumFixture.loginAs("13900020216", "彩妆达人");
		String userId = UserDataUtils.getInstance().getUser_id();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDarenReply.class);
		intent.putExtra(PostDarenDetail.ASK_ID, askId);
		PostDarenReply a = Robolectric.buildActivity(PostDarenReply.class, intent).setup().get();
		((TextView) a.findViewById(R.id.ed_content)).setText("先做好清洁");
		((View) a.findViewById(200).getParent()).performClick();
		await(() -> a.isFinishing());
		Map<String, Object> reply = TestApp.server.records("forum.faqs.ask.reply").get(0);
		assertEquals(String.valueOf(askId), String.valueOf(reply.get("ask_id")));
		assertEquals("先做好清洁", reply.get("text"));
		assertEquals(userId, String.valueOf(reply.get("owner_id")));
		// The page finishes with its own RESULT_CODE constant rather than a platform result code.
		assertEquals(PostDarenReply.RESULT_CODE, shadowOf(a).getResultCode());
	}

	/** 回复评论时 (MSG_REPLY_COMMENT), 发布同样把回答存到服务端。 */
	@Test
	public void storesTheReplyToAComment() throws Exception {
		String expert = ForumFixture.loginAs("13900020218", "美发达人", "is_expert", 1, "expert_type", "发型师");
		ForumFixture.loginAs("13900020219", "小雅");
		// Unlike the first test, the customer who asked stays logged in, so this reply is sent
		// from the asker's session.
		int askId = ForumFixture.ask(expert, "短发怎么打理").getIntExtra("ASK_ID", 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDarenReply.class);
		intent.putExtra(PostDarenDetail.ASK_ID, askId);
		intent.putExtra(PostDarenReply.MSG_REPLY_COMMENT, true);
		PostDarenReply a = Robolectric.buildActivity(PostDarenReply.class, intent).setup().get();
		((TextView) a.findViewById(R.id.ed_content)).setText("谢谢");
		((View) a.findViewById(200).getParent()).performClick();
		await(() -> a.isFinishing());
		Map<String, Object> reply = TestApp.server.records("forum.faqs.ask.reply").get(0);
		assertEquals(String.valueOf(askId), String.valueOf(reply.get("ask_id")));
		assertEquals("谢谢", reply.get("text"));
	}
}
