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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 圈美图: 只列该圈子帖子的图片和赞数; 点赞后服务端存下赞, 赞数加一。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumPicTest {

	@Test
	public void showsTheCirclesPicturesAndLikesOne() throws Exception {
		ForumFixture.login();
		int topicId = put("forum.topic", "theme_id", 5, "img_url", "http://127.0.0.1/a.png", "img_data_type", 1,
				"pitch_counts", 3);
		put("forum.topic", "theme_id", 6, "img_url", "http://127.0.0.1/b.png", "img_data_type", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumPic.class);
		intent.putExtra("THEME_ID", 5);
		ForumPic a = Robolectric.buildActivity(ForumPic.class, intent).setup().get();
		StaggeredGridView grid = (StaggeredGridView) a.findViewById(R.id.grid_view);
		ListAdapter tiles = ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
		await(() -> tiles.getCount() > 0);
		assertEquals(1, tiles.getCount());
		TextView zhan = (TextView) tiles.getView(0, null, grid).findViewById(R.id.tv_zhan);
		assertEquals("3", zhan.getText().toString());
		zhan.performClick();
		await(zhan::isSelected);
		assertEquals("4", zhan.getText().toString());
		assertEquals(String.valueOf(topicId), String.valueOf(TestApp.server.records("forum.topic.img.pitch").get(0).get("topic_id")));
	}
}
