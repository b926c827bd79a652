/*
 * Tests the tip search opened from a sub-tag page. It stores a sub-tag with two second-level tips
 * and opens the search with the tag id and a false first-tag flag. It checks that both tips are
 * listed at first. After a keyword is typed, only the tip whose title contains it may remain.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 秘籍搜索 (从子标签页打开): 先列出该标签的秘籍, 输入关键字后只剩标题含它的。
 */
@RunWith(RobolectricTestRunner.class)
public class SurTagSearchActivityTest {

	@Test
	public void searchesTheTagsTipsByTitle() throws Exception {
		ForumFixture.login();
		int tag = put("forum.tags.sublayer", "tag_name", "卸妆");
		put("forum.tags.cheats", "tag_id", tag, "tag_type", "secondLevel", "topic_title", "眼唇卸妆技巧");
		put("forum.tags.cheats", "tag_id", tag, "tag_type", "secondLevel", "topic_title", "卸妆油怎么选");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurTagSearchActivity.class);
		intent.putExtra("LAT", "30.1");
		intent.putExtra("LOT", "120.2");
		intent.putExtra("TAG_ID", tag);
		// False marks the tag as a sub-tag, matching the "secondLevel" type of the stored tips.
		intent.putExtra(SurTagSearchActivity.TAG_FIRST_TAG, false);
		intent.putExtra("CHILD_TAG_ID", 0);
		SurTagSearchActivity a = Robolectric.buildActivity(SurTagSearchActivity.class, intent).setup().get();
		View root = a.getWindow().getDecorView();
		// Before any keyword, the whole tag's tips must be listed.
		await(() -> ShopSession.shows(root, "眼唇卸妆技巧") && ShopSession.shows(root, "卸妆油怎么选"));
		// Settled after the first load so that the typed keyword filters a finished list.
		ShopKeeper.settle();
		((EditText) a.findViewById(R.id.ed_search)).setText("眼唇");
		// Both tips contain "卸妆", so the keyword "眼唇" is what singles one out.
		await(() -> ShopSession.shows(root, "眼唇卸妆技巧") && !ShopSession.shows(root, "卸妆油怎么选"));
	}
}
