package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.header;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.BarWord;
import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.Screenshots;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.mine.SettingLVDescActivity;
import cn.oblevio.shop.activity.mine.ShopHomeActivity;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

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

	/** 我的主页 of a user who works in two, then five shops, at 320x470 and 360x640 (as myHeadReads checks it). */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void myHeadReadsItsLevelsAndShopsAtBothSizes() throws Exception {
		myHeadReads("13900000611", () -> Robolectric.buildActivity(ForumUsr.class).setup().get(), a -> ((ForumUsr) a).getListView());
	}

	/**
	 * The header of the own page that open shows (list: its list) of a user who works in two, then five shops, at 320x470
	 * and 360x640: name, the 美容 and 论坛 levels (LV.63, nine icons) with their five-digit scores, each on one line, and
	 * each shop's name and 地址 (the first a long one that fills the shop row at 320) read whole inside it (the shops
	 * scrolled to); a level and each shop take a tap, the shop opening its 店铺主页.
	 */
	static void myHeadReads(String mobile, Callable<Activity> open, Function<Activity, ListView> list) throws Exception {
		ForumFixture.loginAs(mobile, "小六", "beauty_level", 63, "forum_level", 63, "beauty_index", 38960, "forum_score", 20475);
		List<String> words = new ArrayList<>(Arrays.asList("小六", "美容", "LV.63", "38960", "论坛", "LV.63", "20475"));
		List<Integer> shops = new ArrayList<>();
		String[] names = {"丽人坊美容会所", "悦颜美甲沙龙", "花漾美容院", "雅韵养生馆", "清颜皮肤管理"};
		for (String name : names) {
			String addr = "地址：" + (shops.isEmpty() ? "余杭区文一西路998号未来科技城海创园3幢" : "中山路" + (101 + shops.size()) + "号");
			shops.add(put("shop", "shop_name", name, "shop_addr", addr.substring(3))); // its own id, as StaffMyShopListTest's
			put("staff", "user_id", UserDataUtils.getInstance().getUser_id(), "shop_id", shops.get(shops.size() - 1));
			words.addAll(Arrays.asList(name, addr));
			int n = shops.size();
			for (String size : n == 2 || n == 5 ? new String[] {"w320dp-h470dp", "w360dp-h640dp"} : new String[0]) {
				RuntimeEnvironment.setQualifiers(size);
				Activity a = open.call();
				View head = header(list.apply(a), R.id.ly_myhead);
				ViewGroup row = head.findViewById(R.id.ly_showshop);
				await(() -> row.isShown() && row.getChildCount() == n);
				Rect h = new Rect(), r = new Rect();
				for (String word : words) {
					TextView t = PictureWord.reads(ScreenClicks.find(head, word), word);
					assertTrue(word + " whole inside the header at " + size, t.getGlobalVisibleRect(r) && head.getGlobalVisibleRect(h) && h.contains(r)
							&& t.getLineHeight() <= t.getHeight() - t.getTotalPaddingTop() - t.getTotalPaddingBottom()); // not squeezed low
				}
				Screenshots.save(a, "my_head_" + mobile + "_" + n + "_shops_" + size);
				PictureWord.tap(head.findViewById(R.id.forum_lv_out), "LV.63");
				assertEquals(SettingLVDescActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
				for (int k = 0; k < n; k++) {
					PictureWord.tap(ScreenClicks.find(row.getChildAt(k), names[k]), names[k]); // the name: a long 地址 makes the row wider than the window
					assertEquals(shops.get(k).intValue(), ScreenClicks.next(a, ShopHomeActivity.class).getIntExtra(ShopHomeActivity.SHOP_ID, 0));
				}
			}
		}
	}
}
