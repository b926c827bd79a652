/*
 * Checks the circle picture grid. One user makes three posts, and only the picture post in the
 * chosen circle may appear. A like from another user must raise its count and be stored on the
 * server.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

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
 * 圈美图: 只列该圈子里带图的帖子的图片和赞数; 点赞后服务端存下赞, 赞数加一。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumPicTest {

	@Test
	public void showsTheCirclesPicturesAndLikesOne() throws Exception {
		int theme = put("forum.theme", "theme_name", "美甲晒图");
		int other = put("forum.theme", "theme_name", "美发晒图");
		// A separate author posts the three topics, and the login afterwards makes the default
		// user the liker.
		ForumFixture.loginAs("13900020227", "阿画");
		int topicId = ForumFixture.post(theme, "新做的指甲", "晒一晒", true);
		ForumFixture.post(theme, "没有图的帖子", "问一下", false);
		ForumFixture.post(other, "别的圈的图", "晒一晒", true);
		ForumFixture.login();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumPic.class);
		intent.putExtra("THEME_ID", theme);
		ForumPic a = Robolectric.buildActivity(ForumPic.class, intent).setup().get();
		StaggeredGridView grid = (StaggeredGridView) a.findViewById(R.id.grid_view);
		// The grid wraps its adapter for headers, so the tiles are read from the wrapped one.
		ListAdapter tiles = ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
		await(() -> tiles.getCount() > 0);
		assertEquals(1, tiles.getCount());
		assertEquals(topicId, ((JSONObject) tiles.getItem(0)).getInt("topic_id"));
		// getView builds a fresh tile for position 0, and its like button is clicked directly.
		TextView zhan = (TextView) tiles.getView(0, null, grid).findViewById(R.id.tv_zhan);
		assertEquals("0", zhan.getText().toString());
		zhan.performClick();
		await(zhan::isSelected);
		assertEquals("1", zhan.getText().toString());
		// The only like stored must belong to the picture topic.
		assertEquals(String.valueOf(topicId), String.valueOf(TestApp.server.records("forum.topic.img.pitch").get(0).get("topic_id")));
	}
}
