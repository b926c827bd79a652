/*
 * Tests the user's own topic list. 阿青 posts in 美发圈, replies once to her own post, and then asks an
 * expert a question. With IS_MINE set, the list must hold both entries, newest first. The question
 * comes first with its ask tag visible. The post follows with its circle name and a reply count of
 * 1. Clicking the post must open PostDetail with the post's id.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 我发表的话题: 发的帖子 (带圈子和回复数) 和向达人提的问题 (带问达人标记) 新的在前, 点帖子打开帖子详情。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrTopicListTest {

	@Test
	public void showsMyTopicAndAskAndOpensTheTopic() throws Exception {
		int theme = put("forum.theme", "theme_name", "美发圈");
		ForumFixture.loginKeeper("13900020210", "阿青");
		int topic = ForumFixture.post(theme, "短发怎么打理", "发尾总翘", false);
		// This single reply is what makes the post's reply count read 1.
		ForumFixture.reply(topic, "用点发蜡");
		// The question is made after the post, so it is the newer entry and is expected at row 0.
		ForumFixture.ask("k-expert", "烫发多久能洗");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsrTopicList.class);
		intent.putExtra("IS_MINE", true); // 如我的页面所带
		ForumUsrTopicList a = Robolectric.buildActivity(ForumUsrTopicList.class, intent).setup().get();
		// Both the post and the question must arrive before the rows are read.
		await(() -> a.getAdapter().getCount() == 2);
		View ask = a.getAdapter().getView(0, null, a.getListView());
		assertEquals("烫发多久能洗", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, ask.findViewById(R.id.tv_askDarenTag).getVisibility());
		View row = a.getAdapter().getView(1, null, a.getListView());
		assertEquals("短发怎么打理", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("美发圈", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_replys)).getText().toString());
		assertEquals("阿青发表的话题", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString());
		row.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetail.class.getName(), next.getComponent().getClassName());
		// topic is the id that post returned when the post was created.
		assertEquals(topic, next.getIntExtra("POST_ID", 0));
	}
}
