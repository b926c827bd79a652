/*
 * Tests the tag page header. It stores a first-level tag with one sub-tag and one circle. It also
 * stores a circle under a different tag id. Then it opens the page with the tag's id and name and
 * checks that the header shows the tag's own sub-tag and circle but not the other circle.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 标签专区: 头部列出该标签的子标签和圈子。
 */
@RunWith(RobolectricTestRunner.class)
public class SurTagActivityTest {

	@Test
	public void showsTheTagsSubTagsAndCircles() throws Exception {
		ForumFixture.login();
		int tag = put("forum.tags.first", "tag_name", "美甲");
		put("forum.tags.sublayer", "parent_id", tag, "tag_name", "法式美甲", "skip_type", 1);
		put("forum.theme", "tags_id", tag, "theme_name", "美甲交流圈", "intro", "晒晒新做的指甲");
		// tag + 1 is an id other than the tag's own, so this circle belongs to a different tag and
		// must be filtered out.
		put("forum.theme", "tags_id", tag + 1, "theme_name", "别的标签的圈");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurTagActivity.class);
		intent.putExtra(SurTagActivity.TAG_ID, tag);
		intent.putExtra(SurTagActivity.TAG_NAME, "美甲");
		SurTagActivity a = Robolectric.buildActivity(SurTagActivity.class, intent).setup().get();
		View root = a.getWindow().getDecorView();
		// Waits for both the circle and the sub-tag, since the header fills them in as each loads.
		await(() -> ShopSession.shows(root, "美甲交流圈") && ShopSession.shows(root, "法式美甲"));
		assertFalse(ShopSession.shows(root, "别的标签的圈"));
	}
}
