/*
 * Tests MainSur's two tabs. 我的美丽圈 must list only the circles whose follow record belongs to the
 * user, end with an add tile, and open a circle with its THEME_ID. 全部美丽圈 must let the user join,
 * leave and join a circle again, with the server's follow record tracking the box after each
 * click. On that tab the title bar's 添加 entry gives way to 搜索, which opens ForumAddSub.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.BarWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 美丽圈页 "我的美丽圈": 列出自己加入的圈子, 末尾是加圈子的格子。
 */
@RunWith(RobolectricTestRunner.class)
public class MainSurTest {

	@Test
	public void myTabListsTheCirclesIJoinedThenTheAddTile() throws Exception {
		ForumFixture.loginAs("13916000002", "小美"); // her own circles only: the tile is on the screen
		// The user id becomes the owner_id of the follow record stored below.
		String me = UserDataUtils.getInstance().getUser_id();
		int themeId = put("forum.theme", "theme_name", "我加入的圈");
		put("forum.theme", "theme_name", "没加入的圈");
		// Joining is stored directly as a follow record, so only 我加入的圈 counts as joined.
		put("forum.follow.theme", "theme_id", themeId, "owner_id", me);
		MainSur a = Robolectric.buildActivity(MainSur.class).setup().get();
		// The tab's fragment sits in myFrameContent, and its root view is the ListView.
		ListView lv = (ListView) a.getSupportFragmentManager().findFragmentById(R.id.myFrameContent).getView();
		await(() -> lv.getAdapter() != null && rows(lv).getCount() > 0);
		List<String> names = new ArrayList<String>();
		// The loop stops before the last row, which is the add tile rather than a circle.
		for (int i = 0; i < rows(lv).getCount() - 1; i++) {
			names.add(((TextView) rows(lv).getView(i, null, lv).findViewById(R.id.tv_name)).getText().toString());
		}
		assertTrue(names.contains("我加入的圈"));
		assertFalse(names.contains("没加入的圈"));
		// names holds every row but the last, so its size is the tile's index. For example, two
		// rows give a names size of 1, and row 1 is the tile.
		assertEquals(View.VISIBLE, rows(lv).getView(names.size(), null, lv).findViewById(R.id.addMore).getVisibility());
		ScreenClicks.clickText(a, "我加入的圈"); // the circle's tile opens it
		// The circle opens with the id that put returned for it.
		assertEquals(themeId, shadowOf(a).getNextStartedActivity().getIntExtra("THEME_ID", 0));
	}

	/** 全部美丽圈: 加入, 退出, 再加入同一个圈子, 每次的请求跟着框的勾选, 最后存着加入; 标题栏的添加换成搜索。 */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void allTabJoinsLeavesAndJoinsAgain() throws Exception {
		ForumFixture.loginAs("13916000001", "小雅");
		String me = UserDataUtils.getInstance().getUser_id();
		// The inner put creates the group first, and its returned id becomes the circle's
		// group_id.
		int theme = put("forum.theme", "group_id", put("forum.theme.group", "group_name", "美体"), "theme_name", "瑜伽圈");
		MainSur a = Robolectric.buildActivity(MainSur.class).setup().get();
		View root = a.getWindow().getDecorView();
		// 添加 must be in the title bar before the tab switch; after the switch the bar offers 搜索.
		BarWord.item(root, "添加");
		ScreenClicks.clickText(a, "全部美丽圈");
		await(() -> ShopSession.shows(root, "瑜伽圈"));
		// The checkbox is found through the parent of the circle's name, since both sit in the
		// same row.
		CheckBox box = ((View) ScreenClicks.find(root, "瑜伽圈").getParent()).findViewById(R.id.cb_add);
		assertEquals("加入", box.getText().toString()); // the box says what it does
		// Three clicks mean join, leave and join again. After each click the wait holds until the
		// record's presence matches the expected state. Both ids go through String.valueOf, so a
		// numeric value and a string value compare equal.
		for (boolean in : new boolean[] {true, false, true}) {
			box.performClick();
			await(() -> TestApp.server.records("forum.follow.theme").stream().anyMatch(f -> String.valueOf(theme)
					.equals(String.valueOf(f.get("theme_id"))) && me.equals(String.valueOf(f.get("owner_id")))) == in);
		}
		// After an odd number of clicks, the box ends checked.
		assertTrue(box.isChecked());
		BarWord.item(root, "搜索").performClick();
		assertEquals(ForumAddSub.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Returns the list's own rows without its header and footer views.
	 */
	private static ListAdapter rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}
}
