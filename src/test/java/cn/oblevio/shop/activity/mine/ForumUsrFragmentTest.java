/*
 * Checks an expert's own page, the fourth page of the circle screen. The page must list the single
 * question another user asked her. Tapping the asker's avatar must open the asker's page, with the
 * asker's key passed as ForumUsr.USER_KEY.
 */
package cn.oblevio.shop.activity.mine;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.beautycircle.ForumFixture;
import cn.oblevio.shop.activity.beautycircle.ForumUsr;
import cn.oblevio.shop.activity.beautycircle.MainForum;
import cn.oblevio.shop.adapter.beautycircle.BeautyCircleFragAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 我的动态 (美丽圈's fourth page): an expert's own page with the questions asked of her. */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrFragmentTest {

	/** A tap on an asker's avatar in the 问答 list opens that asker's page. */
	@Test
	public void anAskersAvatarOpensHerPage() throws Exception {
		// loginAs returns the user's key, and the extra "is_expert", 1 pair makes this first user
		// an expert.
		String expert = ForumFixture.loginAs("13900020240", "吴老师", "is_expert", 1);
		String asker = ForumFixture.loginAs("13900020241", "小雅");
		// The question is asked while the asker is the logged-in user, so it is recorded as hers,
		// asked of the expert.
		ForumFixture.ask(expert, "油皮怎么控油");
		// The expert logs in again, so the page opened next is her own.
		ForumFixture.loginAs("13900020240", "吴老师");
		MainForum a = Robolectric.buildActivity(MainForum.class).setup().get();
		a.findViewById(R.id.tv_beauty_circle_my_dynamic).performClick(); // 我的动态
		// getItem(3) is the fourth fragment in the pager, and its view is the ListView itself.
		ListView lv = (ListView) ((BeautyCircleFragAdapter) ((ViewPager) a.findViewById(R.id.vp_beauty_circle)).getAdapter()).getItem(3).getView();
		// The list wraps the data adapter to add headers, so the wait counts the wrapped adapter;
		// 1 is the single question.
		await(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 1);
		// getView with no view to reuse builds a fresh row outside the list, which is enough to
		// click its avatar.
		View ask = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
		ask.findViewById(R.id.userImg).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ForumUsr.class.getName(), next.getComponent().getClassName());
		assertEquals(asker, next.getStringExtra(ForumUsr.USER_KEY));
	}
}
