package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.header;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.BarWord;
import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.mine.SettingLVDescActivity;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.utils.UserDataUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 论坛用户主页: 别人的主页显示其昵称, 加关注后服务端存下关注, 再点取消。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumUsrTest {
	private String userId;

	@Before
	public void setUp() {
		userId = ForumFixture.login();
	}

	private static long follows(String key) {
		return TestApp.server.records("forum.follow.user").stream()
				.filter(x -> key.equals(x.get("user_id"))).count();
	}

	@Test
	public void showsAnotherUserAndFollowsThem() throws Exception {
		put("user", "user_key", "k-fang", "user_other_name", "阿芳");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsr.class);
		intent.putExtra(ForumUsr.USER_KEY, "k-fang");
		ForumUsr a = Robolectric.buildActivity(ForumUsr.class, intent).setup().get();
		ListView lv = a.getListView();
		TextView con = (TextView) header(lv, R.id.tv_con);
		await(() -> "阿芳".equals(((TextView) header(lv, R.id.tv_user)).getText().toString()));
		assertEquals("加关注", con.getText().toString().trim());
		BarWord.item(a.getWindow().getDecorView(), "私信");

		con.performClick();
		await(() -> con.getText().toString().startsWith("已关注"));
		assertEquals(1, follows("k-fang"));
		assertEquals(userId, String.valueOf(TestApp.server.records("forum.follow.user").get(0).get("owner_id")));
		con.performClick();
		await(() -> "加关注".equals(con.getText().toString().trim()));
		assertEquals(0, follows("k-fang"));
	}

	/** 别人看达人的主页, 在低密度屏上: 问答 / 主页 两个标签的字有地方画。 */
	@Test
	@Config(qualifiers = "ldpi")
	public void anExpertsPageShowsItsTabWordsOnALowDensityScreen() throws Exception {
		put("user", "user_key", "k-lin", "user_other_name", "林老师", "is_expert", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsr.class).putExtra(ForumUsr.USER_KEY, "k-lin");
		ForumUsr a = Robolectric.buildActivity(ForumUsr.class, intent).setup().get();
		ViewGroup strip = (ViewGroup) ((ViewGroup) header(a.getListView(), R.id.tab_indicatorTab)).getChildAt(0);
		await(() -> strip.getChildCount() == 2 && strip.isShown() && strip.getHeight() > 0);
		for (int i = 0; i < 2; i++) {
			TextView tab = (TextView) strip.getChildAt(i);
			assertEquals(i == 0 ? "问答" : "主页", tab.getText().toString());
			assertTrue(tab.getHeight() - tab.getPaddingTop() - tab.getPaddingBottom() >= tab.getLineHeight());
		}
	}

	/** 达人的主页: the chosen tab (问答 first, then 主页 once tapped) reads in another colour than the other. */
	@Test
	public void anExpertsChosenTabReadsApart() throws Exception {
		put("user", "user_key", "k-h6", "user_other_name", "周老师", "is_expert", 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumUsr.class).putExtra(ForumUsr.USER_KEY, "k-h6");
		ForumUsr a = Robolectric.buildActivity(ForumUsr.class, intent).setup().get();
		ViewGroup strip = (ViewGroup) ((ViewGroup) header(a.getListView(), R.id.tab_indicatorTab)).getChildAt(0);
		await(() -> strip.getChildCount() == 2 && strip.isShown());
		TextView ask = (TextView) strip.getChildAt(0), home = (TextView) strip.getChildAt(1);
		int chosen = ask.getCurrentTextColor(), other = home.getCurrentTextColor();
		assertNotEquals(chosen, other);
		home.performClick();
		assertEquals(chosen, home.getCurrentTextColor());
		assertEquals(other, ask.getCurrentTextColor());
	}

	/** 我的主页 of a user who works in a shop, at 320x470 and 360x640: name, levels and shop row read whole inside the header; a level and the shop take a tap. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myHeadReadsItsLevelsAndShopAtBothSizes() throws Exception {
		ForumFixture.loginAs("13900000611", "小六", "beauty_level", 5, "forum_level", 15);
		put("shop", "shop_id", "611", "shop_name", "丽人坊", "shop_addr", "中山路1号");
		put("staff", "user_id", UserDataUtils.getInstance().getUser_id(), "shop_id", "611");
		for (String size : new String[] {"w320dp-h470dp", "w360dp-h640dp"}) {
			RuntimeEnvironment.setQualifiers(size);
			ForumUsr a = Robolectric.buildActivity(ForumUsr.class).setup().get();
			View head = header(a.getListView(), R.id.ly_myhead);
			await(() -> head.findViewById(R.id.ly_showshop).isShown());
			int[] ids = {R.id.tv_user, R.id.tv_add, R.id.beauty_lv_out, R.id.beauty_lv_out, R.id.forum_lv_out, R.id.forum_lv_out, R.id.ly_showshop, R.id.ly_showshop};
			String[] words = {"小六", "关注", "LV.5", "0", "LV.15", "0", "丽人坊", "地址：中山路1号"};
			Rect h = new Rect(), r = new Rect();
			for (int i = 0; i < ids.length; i++) {
				PictureWord.reads(head.findViewById(ids[i]), words[i]).getGlobalVisibleRect(r);
				assertTrue(words[i] + " inside the header at " + size, head.getGlobalVisibleRect(h) && h.contains(r));
			}
			PictureWord.tap(head.findViewById(R.id.forum_lv_out), "LV.15");
			assertEquals(SettingLVDescActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
			PictureWord.tap(head.findViewById(R.id.ly_showshop), "丽人坊");
			assertEquals(ShopHomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
