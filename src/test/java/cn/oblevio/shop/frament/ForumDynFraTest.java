/*
 * Checks the friends' activity page of the forum main screen under Robolectric. It seeds a theme,
 * two users' topics and one reply through ForumFixture, then logs in as a third user who follows
 * only the second. It then opens MainForum, moves its pager to page 2 and reads the rows that the
 * list's wrapped adapter builds. Each step that depends on loading waits through await before
 * reading.
 */
package cn.oblevio.shop.frament;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.PostDetail;
import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;
import cn.oblevio.shop.activity.beautycircle.MainForum;
import cn.oblevio.shop.adapter.beautycircle.BeautyCircleFragAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 美丽圈首页的好友动态: 列出我关注的人发的帖子和回复 (新的在前), 不列别人的; 点一条打开那个帖子。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumDynFraTest {

	/**
	 * Collapses every whitespace run to one space and trims the ends, so the asserts hold however
	 * the row's layout spaces or breaks its sentence.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString().replaceAll("\\s+", " ").trim();
	}

	@Test
	public void listsTheTopicsAndRepliesOfWhomIFollow() throws Exception {
		// put returns the new row's id. Both topics are filed under this theme, so each row
		// sentence names the same theme.
		int theme = put("forum.theme", "theme_name", "美甲交流");
		ForumFixture.loginAs("13900020224", "阿桃");
		int other = ForumFixture.post(theme, "跟我学画猫眼", "先涂底油", false);
		// The second login returns the id that the third user later follows. This user's topic and
		// reply are the only activity by a followed user.
		String mei = ForumFixture.loginAs("13900020225", "阿梅");
		int topic = ForumFixture.post(theme, "新做的美甲", "晒一晒", false);
		// The reply is made while the second user is logged in, so it counts as that user's
		// activity even though it answers the first user's topic.
		ForumFixture.reply(other, "学会了");
		ForumFixture.loginAs("13900020226", "阿杏");
		// The third user follows only the second, so the first user's own topic must stay off the
		// page, and the count below is exactly 2.
		ForumFixture.follow(mei);

		MainForum a = Robolectric.buildActivity(MainForum.class).setup().get();
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_beauty_circle);
		// Waits until the screen has settled on page 1 by itself, so the switch to page 2 comes
		// after that settling.
		await(() -> vp.getCurrentItem() == 1);
		vp.setCurrentItem(2);
		// The page's fragment view is cast straight to ListView, so this lookup relies on the list
		// being the fragment's root view.
		ListView lv = (ListView) ((BeautyCircleFragAdapter) vp.getAdapter()).getItem(2).getView();
		// The ListView wraps its adapter in a HeaderViewListAdapter. Counting the wrapped adapter
		// leaves header and footer views out of the count.
		await(() -> lv.getAdapter() != null && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > 0);
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(2, rows.getCount());
		// Row 0 is the reply because it was made after the topic and the newest item comes first.
		View reply = rows.getView(0, null, lv);
		assertEquals("在 美甲交流 回复了 阿桃 的帖子 跟我学画猫眼", text(reply, R.id.tv_top));
		assertEquals("学会了", text(reply, R.id.tv_content));
		View post = rows.getView(1, null, lv);
		assertEquals("阿梅", text(post, R.id.tv_user));
		assertEquals("在 美甲交流 发表了帖子 新做的美甲", text(post, R.id.tv_top));
		// The click must start PostDetail with POST_ID equal to the id that post returned. The
		// default of 0 stands for a missing extra.
		post.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PostDetail.class.getName(), next.getComponent().getClassName());
		assertEquals(topic, next.getIntExtra("POST_ID", 0));
	}
}
