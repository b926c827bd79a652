/*
 * Checks the recommend page, page 0 of MainForum's pager. Highlighted topics are listed with their
 * title and content, and a click opens PostDetail. At a 320 dp wide screen, the hot picture strip
 * ends in a 更多 tile that opens ForumRecPic. Both tests wait for the pager to settle on page 1,
 * switch to page 0, then poll the fragment's views until the loaded data shows.
 */
package cn.oblevio.shop.frament;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;
import cn.oblevio.shop.activity.beautycircle.ForumRecPic;
import cn.oblevio.shop.activity.beautycircle.MainForum;
import cn.oblevio.shop.adapter.beautycircle.BeautyCircleFragAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 美丽圈首页的推荐页: 列出精华帖, 点一帖打开帖子详情。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumRecFraTest {

	@Test
	public void listsTheHighlightedTopicsAndOpensOne() throws Exception {
		ForumFixture.login();
		// The topic is written straight into the table with is_highlight 1, which is what the
		// recommend list selects on. No theme or author is attached to it.
		int topicId = put("forum.topic", "topic_title", "推荐的美甲帖", "content", "先修形", "is_highlight", 1);
		MainForum a = Robolectric.buildActivity(MainForum.class).setup().get();
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_beauty_circle);
		await(() -> vp.getCurrentItem() == 1);
		vp.setCurrentItem(0);
		ListView lv = (ListView) ((BeautyCircleFragAdapter) vp.getAdapter()).getItem(0).getView();
		// A one-slot array lets the polling lambda hand out the row it found, because a local
		// captured by a lambda must be effectively final.
		View[] row = new View[1];
		await(() -> {
			ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
			// Every row is scanned on each poll because other topics may share the list. If two
			// rows match, the last one scanned wins.
			for (int i = 0; i < rows.getCount(); i++) {
				// Passing no convertView makes each call build a fresh row outside the ListView,
				// which the test then reads and clicks directly.
				View v = rows.getView(i, null, lv);
				if ("推荐的美甲帖".equals(((TextView) v.findViewById(R.id.tv_title)).getText().toString())) {
					row[0] = v;
				}
			}
			return row[0] != null;
		});
		assertEquals("先修形", ((TextView) row[0].findViewById(R.id.tv_content)).getText().toString());
		row[0].performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(topicId, next.getIntExtra("POST_ID", 0));
	}

	/** At 320 dp the hot picture row ends in a tile reading 更多 (a topic's picture reads none), and a finger on it opens 热门美图. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w320dp-h470dp")
	public void theHotPictureRowEndsInMore() throws Exception {
		ForumFixture.login();
		// This post passes true as its last flag, unlike the posts in the dynamic test. It is what
		// gives the strip a picture tile in front of the closing one.
		ForumFixture.post(put("forum.theme", "theme_name", "美甲交流"), "今天的美甲", "晒一晒", true);
		MainForum a = Robolectric.buildActivity(MainForum.class).setup().get();
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_beauty_circle);
		await(() -> vp.getCurrentItem() == 1);
		vp.setCurrentItem(0);
		View list = ((BeautyCircleFragAdapter) vp.getAdapter()).getItem(0).getView();
		// At least two children are needed: one picture tile and the closing 更多 tile.
		await(() -> list.findViewById(R.id.imgContent) != null && ((ViewGroup) list.findViewById(R.id.imgContent)).getChildCount() >= 2);
		// The view is looked up again because the lambda's lookups are not kept.
		ViewGroup tiles = (ViewGroup) list.findViewById(R.id.imgContent); // other tests' pictures may come first
		// Tile 0 is a picture, so its 更多 label must be hidden.
		assertEquals(View.GONE, tiles.getChildAt(0).findViewById(R.id.tv_more).getVisibility());
		// Taps the last tile's image where it reads 更多, as a finger would. The native graphics
		// mode gives real pixels for that.
		PictureWord.tap(tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.img), "更多");
		Screenshots.save(a, "forum_rec_more_320");
		assertEquals(ForumRecPic.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
