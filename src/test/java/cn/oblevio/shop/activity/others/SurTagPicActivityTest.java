/*
 * Tests the picture wall of one tag. callerIntent sets up a sub-tag and posts one picture topic
 * into a circle of that tag and another into a circle of a different tag id. It then builds the
 * intent a tag page would send. The test checks the title built from the tag name, that the grid
 * holds exactly one tile, and that tapping it starts the post detail with that topic's id.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;
import cn.oblevio.shop.activity.mine.MineSupport;

import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 标签圈美图: 只列带该标签的帖子的图片, 点一张打开它的帖子. */
@RunWith(RobolectricTestRunner.class)
public class SurTagPicActivityTest {
	/**
	 * As a tag page does for its tag: the tag's id and name. A picture topic is posted (PostAdd) in a circle
	 * of the tag, another in a circle of another tag.
	 */
	public static Intent callerIntent() throws Exception {
		ForumFixture.login();
		int tag = put("forum.tags.sublayer", "tag_name", "日式美甲");
		// The last argument true makes the post a picture topic, so it can appear on the picture
		// wall.
		ForumFixture.post(put("forum.theme", "theme_name", "美甲交流", "tags_id", tag), "日式美甲的画法", "先涂底油", true);
		// tag + 1 names another tag, so this topic must not produce a tile.
		ForumFixture.post(put("forum.theme", "theme_name", "别的圈", "tags_id", tag + 1), "别的标签", "别的", true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SurTagPicActivity.class);
		intent.putExtra(SurTagPicActivity.TAG_ID, tag);
		intent.putExtra(SurTagPicActivity.TAG_NAME, "日式美甲");
		return intent;
	}

	@Test
	public void listsTheTagsPicturesAndOpensTheirTopic() throws Exception {
		Intent intent = callerIntent();
		SurTagPicActivity a = Robolectric.buildActivity(SurTagPicActivity.class, intent).setup().get();
		// The title is the tag name followed by "圈美图".
		assertEquals("日式美甲圈美图", ((TextView) a.findViewById(R.id.act_tv_title)).getText().toString());
		StaggeredGridView grid = (StaggeredGridView) a.findViewById(R.id.grid_view);
		ListAdapter tiles = grid.getAdapter();
		await(() -> tiles.getCount() > 0);
		// Exactly one tile: the other tag's picture topic is excluded.
		assertEquals(1, tiles.getCount());
		tiles.getView(0, null, grid).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetail.class.getName(), next.getComponent().getClassName());
		// Both sides are turned into strings because find returns the id as an untyped Object
		// while the extra is an int.
		assertEquals(String.valueOf(MineSupport.find("forum.topic", "title", "日式美甲的画法").get("id")), String.valueOf(next.getIntExtra("POST_ID", 0)));
	}
}
