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

import com.etsy.android.grid.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 热门美图墙: 列出服务端的热门图片和赞数, 点一张打开它的帖子。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumRecPicTest {

	@Test
	public void showsTheHotPicturesAndOpensTheirTopic() throws Exception {
		ForumFixture.login();
		int topicId = 5501;
		put("forum.hotPicture", "topic_id", topicId, "img_url", "http://127.0.0.1/nail.png", "img_data_type", 1,
				"pitch_counts", 7, "img_width", 300, "img_height", 400);
		ForumRecPic a = Robolectric.buildActivity(ForumRecPic.class).setup().get();
		StaggeredGridView grid = (StaggeredGridView) a.findViewById(R.id.grid_view);
		ListAdapter tiles = grid.getAdapter();
		await(() -> tiles.getCount() > 0);
		View tile = tiles.getView(0, null, grid);
		assertEquals("7", ((TextView) tile.findViewById(R.id.tv_zhan)).getText().toString());
		tile.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(topicId, next.getIntExtra("POST_ID", 0));
	}
}
