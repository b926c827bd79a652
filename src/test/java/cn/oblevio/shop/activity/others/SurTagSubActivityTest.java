package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 子标签秘籍: 列出带该标签的帖子, 点一个打开帖子。
 */
@RunWith(RobolectricTestRunner.class)
public class SurTagSubActivityTest {

	@Test
	public void listsTheTagsTopicsAndOpensOne() throws Exception {
		ForumFixture.login();
		int tag = put("forum.tags.sublayer", "tag_name", "日式美甲");
		int theme = put("forum.theme", "theme_name", "美甲交流");
		int topic = put("forum.topic", "theme_id", theme, "tag_id", tag, "topic_title", "日式美甲的画法", "content", "先涂底油");
		put("forum.topic", "theme_id", theme, "tag_id", tag + 100, "topic_title", "别的标签的帖子");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurTagSubActivity.class);
		intent.putExtra(SurTagSubActivity.TAG_ID, tag);
		intent.putExtra(SurTagSubActivity.TAG_NAME, "日式美甲");
		SurTagSubActivity a = Robolectric.buildActivity(SurTagSubActivity.class, intent).setup().get();
		View root = a.getWindow().getDecorView();
		await(() -> ShopSession.shows(root, "日式美甲的画法"));
		assertFalse(ShopSession.shows(root, "别的标签的帖子"));
		assertEquals("日式美甲秘籍", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString());
		ShopSession.clickRow(root, "日式美甲的画法");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(topic, next.getIntExtra("POST_ID", 0));
	}
}
