/*
 * Tests the tip list of a sub-tag. callerIntent posts one text topic into a circle of the tag and
 * one into a circle of another tag id. It then builds the intent a tag page sends. The test waits
 * for the tag's topic, checks that the other topic is absent and that the title is the tag name
 * plus "秘籍", then taps the row and expects the post detail with that topic's id.
 */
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
import cn.oblevio.shop.activity.mine.MineSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 子标签秘籍: 列出该标签的圈子里的帖子, 点一个打开帖子。
 */
@RunWith(RobolectricTestRunner.class)
public class SurTagSubActivityTest {
	/**
	 * As a tag page does for its tag: the tag's id and name. A topic is posted (PostAdd) in a circle of
	 * the tag, another in a circle of another tag.
	 */
	public static Intent callerIntent() throws Exception {
		ForumFixture.login();
		int tag = put("forum.tags.sublayer", "tag_name", "日式美甲");
		// The false flag posts a topic without pictures, unlike the picture-wall fixture.
		ForumFixture.post(put("forum.theme", "theme_name", "美甲交流", "tags_id", tag), "日式美甲的画法", "先涂底油", false);
		// tag + 1 is another tag, so this topic checks that the list filters by tag.
		ForumFixture.post(put("forum.theme", "theme_name", "护肤交流", "tags_id", tag + 1), "别的标签的帖子", "别的", false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurTagSubActivity.class);
		intent.putExtra(SurTagSubActivity.TAG_ID, tag);
		intent.putExtra(SurTagSubActivity.TAG_NAME, "日式美甲");
		return intent;
	}

	@Test
	public void listsTheTagsTopicsAndOpensOne() throws Exception {
		SurTagSubActivity a = Robolectric.buildActivity(SurTagSubActivity.class, callerIntent()).setup().get();
		View root = a.getWindow().getDecorView();
		await(() -> ShopSession.shows(root, "日式美甲的画法"));
		// Checked only after the wanted topic appeared, so the list has loaded before absence is
		// judged.
		assertFalse(ShopSession.shows(root, "别的标签的帖子"));
		assertEquals("日式美甲秘籍", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString());
		ShopSession.clickRow(root, "日式美甲的画法");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetail.class.getName(), next.getComponent().getClassName());
		// Both ids are compared as strings because find returns an untyped Object.
		assertEquals(String.valueOf(MineSupport.find("forum.topic", "title", "日式美甲的画法").get("id")), String.valueOf(next.getIntExtra("POST_ID", 0)));
	}
}
