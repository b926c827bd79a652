/*
 * Checks the hot-picture wall. One user makes two picture posts, and two other users like the
 * first one. The wall must put that post first with a count of 2, and tapping its tile must open
 * PostDetail for it.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import com.etsy.android.grid.HeaderViewListAdapter;
import com.etsy.android.grid.StaggeredGridView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 热门美图墙: 帖子的图片按赞数排, 赞得多的在前, 带赞数; 点一张打开它的帖子。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumRecPicTest {

	/** 在圈美图里给这个帖子的图片点赞. */
	private static void like(int theme, int topic) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumPic.class).putExtra("THEME_ID", theme);
		ForumPic a = Robolectric.buildActivity(ForumPic.class, intent).setup().get();
		StaggeredGridView grid = (StaggeredGridView) a.findViewById(R.id.grid_view);
		ListAdapter tiles = ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
		// Waits for both picture posts of the circle to be listed.
		await(() -> tiles.getCount() == 2);
		// The grid order is not assumed; the tile whose topic_id matches is chosen.
		int at = ((JSONObject) tiles.getItem(0)).getInt("topic_id") == topic ? 0 : 1;
		TextView zhan = (TextView) tiles.getView(at, null, grid).findViewById(R.id.tv_zhan);
		zhan.performClick();
		await(zhan::isSelected);
	}

	@Test
	public void showsTheMostLikedPictureFirstAndOpensItsTopic() throws Exception {
		int theme = put("forum.theme", "theme_name", "美妆晒图");
		ForumFixture.loginAs("13900020228", "阿彩");
		int liked = ForumFixture.post(theme, "今天的眼妆", "晒一晒", true);
		ForumFixture.post(theme, "今天的唇妆", "晒一晒", true);
		// Two different users each like the post once, which gives the count of 2 checked below.
		ForumFixture.loginAs("13900020229", "阿虹");
		like(theme, liked);
		ForumFixture.loginAs("13900020230", "阿霞");
		like(theme, liked);
		// The wall is opened without extras.
		ForumRecPic a = Robolectric.buildActivity(ForumRecPic.class).setup().get();
		StaggeredGridView grid = (StaggeredGridView) a.findViewById(R.id.grid_view);
		ListAdapter tiles = grid.getAdapter();
		await(() -> tiles.getCount() > 0);
		// Position 0 must be the most-liked picture.
		View tile = tiles.getView(0, null, grid);
		assertEquals("2", ((TextView) tile.findViewById(R.id.tv_zhan)).getText().toString());
		tile.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(liked, next.getIntExtra("POST_ID", 0));
	}
}
