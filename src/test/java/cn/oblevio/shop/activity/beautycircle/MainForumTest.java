/*
 * Tests MainForum, whose ViewPager holds four page fragments. The screen must open on page 1 with
 * the server's sections, and a section click must open MainForumBt showing its subjects. A section
 * without picture size must still be listed, and it is deleted afterwards. An expert's own page 3
 * must show 问答 and 主页 tabs, with questions and topics. Finally, page 3 for a staff user must pass
 * ForumUsrTest.myHeadReads, with an opener that slides the pager there.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.header;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.adapter.beautycircle.BeautyCircleFragAdapter;
import cn.oblevio.shop.frament.navigationfra.MainStaffFraTest;

import me.maxwin.view.MenuLinearLayoutListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * 美丽圈首页: 四个页面, 打开时在第二页 (美丽圈), 其列表是服务端的专题; 点一个专题打开它的条目。
 */
@RunWith(RobolectricTestRunner.class)
public class MainForumTest {

	@Test
	public void opensOnTheCirclePageWithTheServersSections() throws Exception {
		ForumFixture.login();
		// put returns the new section's id, which also serves as its st_id.
		int section = put("forum.section", "st_title", "护肤入门", "st_type", 0, "template_type", 1);
		put("forum.section.subject", "section_id", section, "sj_type", 5, "sj_title", "补水三步", "sj_describe", "先爽肤水");
		MainForum a = Robolectric.buildActivity(MainForum.class).setup().get();
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp_beauty_circle);
		assertEquals(4, vp.getAdapter().getCount());
		// The pager may reach page 1 after setup returns, so this waits instead of asserting at
		// once.
		await(() -> vp.getCurrentItem() == 1 && vp.getVisibility() == View.VISIBLE);
		// getItem(1) gives the page's fragment, and that fragment's root view is the ListView.
		ListView lv = (ListView) ((BeautyCircleFragAdapter) vp.getAdapter()).getItem(1).getView();
		// Exactly one row is expected, which depends on no other section being left on the server;
		// the picture-less test deletes its own section for this reason.
		await(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 1);
		// Rows are JSONObjects from the server, so the title is read by its field name.
		JSONObject row = (JSONObject) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getItem(0);
		assertEquals("护肤入门", row.getString("st_title"));

		((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv).performClick();
		// The click only records the started intent, so MainForumBt is built from that intent
		// below.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(section, next.getIntExtra(MainForumBt.SECTION_ID, 0)); // 专题的 st_id
		MainForumBt bt = Robolectric.buildActivity(MainForumBt.class, next).setup().get();
		View root = bt.getWindow().getDecorView();
		// waitFor returns true once the subject's title is shown on the opened screen.
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "补水三步")));
	}

	/** 没有图片的专题 (图宽 0) 也照常列出. */
	@Test
	public void aSectionWithoutAPictureIsListed() throws Exception {
		ForumFixture.login();
		// Zero picture width and height are the case under test.
		int section = put("forum.section", "st_title", "无图专题", "st_type", 0, "template_type", 1, "st_img_width", 0, "st_img_height", 0);
		// The finally block removes the section even when an assertion fails.
		try {
			MainForum a = Robolectric.buildActivity(MainForum.class).setup().get();
			ListView lv = (ListView) ((BeautyCircleFragAdapter) ((ViewPager) a.findViewById(R.id.vp_beauty_circle)).getAdapter()).getItem(1).getView();
			await(() -> ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > 0);
			View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
			assertEquals("无图专题", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		} finally { // 别的测试的专题列表里不多出它
			// The delete request takes the shared base parameters plus the section's st_id, and is
			// sent with the current access token.
			java.util.Map<String, Object> par = cn.oblevio.shop.utils.UserDataUtils.getPar();
			par.put("st_id", section);
			cn.oblevio.shop.utils.Utils.post(cn.oblevio.shop.constant.ConstUrl.get("/forum/section/delete", 2), par,
					cn.oblevio.shop.utils.UserDataUtils.getInstance().getAccess_token());
		}
	}

	/**
	 * 林老师 posts a topic, 阿芳 asks her a question, and 林老师 logs back in. Her page 3 must then show
	 * two tabs: 问答 lists the one question, and 主页 lists her one topic.
	 */
	@Test
	public void anExpertsOwnPageOpensWithItsTwoTabs() throws Exception {
		int theme = put("forum.theme", "theme_name", "护肤圈");
		String expert = ForumFixture.loginAs("13900020216", "林老师", "is_expert", 1);
		ForumFixture.post(theme, "早晚护肤步骤", "先洁面", false);
		ForumFixture.loginAs("13900020217", "阿芳");
		ForumFixture.ask(expert, "敏感肌用什么水");
		ForumFixture.loginAs("13900020216", "林老师");
		MainForum a = Robolectric.buildActivity(MainForum.class).setup().get();
		// Clicking the 我的动态 label brings up page 3 of the pager.
		a.findViewById(R.id.tv_beauty_circle_my_dynamic).performClick(); // 我的动态
		ListView lv = (ListView) ((BeautyCircleFragAdapter) ((ViewPager) a.findViewById(R.id.vp_beauty_circle)).getAdapter()).getItem(3).getView();
		TabLayout tabs = (TabLayout) header(lv, R.id.tl_beauty_circle_my_dynamic);
		// This waits until the tabs exist and the single question has loaded.
		await(() -> tabs.getTabCount() > 0 && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == 1);
		assertEquals(2, tabs.getTabCount());
		assertEquals("问答", tabs.getTabAt(0).getText());
		View ask = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, null, lv);
		assertEquals("敏感肌用什么水", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());

		// Selecting the second tab switches the header to her topics.
		tabs.getTabAt(1).select(); // 主页: 她的话题
		MenuLinearLayoutListView topics = (MenuLinearLayoutListView) header(lv, R.id.lv_topic);
		// This list lays its rows out as child views, so the child count equals the number of
		// topics.
		await(() -> topics.getChildCount() == 1);
		assertEquals("早晚护肤步骤", ((TextView) topics.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
		// On the 主页 tab, the link to all topics shows and the link to all questions is hidden.
		assertEquals(View.VISIBLE, header(lv, R.id.out_alltopic).getVisibility());
		assertEquals(View.GONE, header(lv, R.id.out_allasktopic).getVisibility());
	}

	/** 我的动态 (the forum's 我的 tab) of a user in two, then five shops reads as 我的主页 does (ForumUsrTest.myHeadReads). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myTabReadsItsLevelsAndShopsAtBothSizes() throws Exception {
		// Uses another mobile than ForumUsrTest passes, so each test builds its shops for a user
		// of its own.
		ForumUsrTest.myHeadReads("13900000612", () -> {
			MainForum a = Robolectric.buildActivity(MainForum.class).setup().get();
			ViewPager vp = (ViewPager) a.findViewById(R.id.vp_beauty_circle);
			// The pager must settle on page 1 before the label is tapped.
			await(() -> vp.getCurrentItem() == 1 && vp.isShown());
			PictureWord.tap(a.findViewById(R.id.tv_beauty_circle_my_dynamic), "我的动态");
			// Page 3 starts at three pager widths, so a scrollX of exactly 3 * width means that
			// page fills the view.
			await(() -> MainStaffFraTest.drawn(a) && vp.getScrollX() == 3 * vp.getWidth()); // the pager slides on draw
			// The second lambda then finds page 3's ListView in this activity.
			return a;
		}, a -> (ListView) ((BeautyCircleFragAdapter) ((ViewPager) a.findViewById(R.id.vp_beauty_circle)).getAdapter()).getItem(3).getView());
	}
}
