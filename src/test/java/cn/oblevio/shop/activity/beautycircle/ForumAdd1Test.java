/*
 * Seeds a group holding one circle and a circle in another group, then opens the circle picker and
 * taps its last grid cell to open ForumAdd1. It picks the group and then the circle there. It
 * checks that the picker returns that circle's id and short name. ForumAdd1's result is handed to
 * the picker by hand through receiveResult, and the picker turns code SEL_RESULT into its own
 * result 200.
 */
package cn.oblevio.shop.activity.beautycircle;

import static cn.oblevio.shop.activity.beautycircle.ForumFixture.await;
import static cn.oblevio.shop.activity.beautycircle.ForumFixture.put;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.activity.others.ShopKeeper;

import net.duohuo.dhroid.net.JSONUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 发帖选圈的 "其它": 左边列出分组, 点一组后右边是它的圈子; 点一个圈子后选圈页带着它返回。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumAdd1Test {

	@Test
	public void picksACircleOfTheFirstGroup() throws Exception {
		ForumFixture.login();
		int group = put("forum.theme.group", "group_name", "彩妆");
		int theme = put("forum.theme", "group_id", group, "theme_name", "眼妆圈", "simple_theme_name", "眼妆");
		// group + 1 is another group id, so this circle must not be listed once the first group is
		// picked.
		put("forum.theme", "group_id", group + 1, "theme_name", "别组的圈");
		PostAddSel sel = Robolectric.buildActivity(PostAddSel.class).setup().get();
		GridView grid = (GridView) sel.findViewById(R.id.gridView);
		// The grid fills only after the server answers; the wait ends when its last item carries
		// "last", the 其它 cell.
		await(() -> grid.getAdapter().getCount() > 0 && JSONUtil.getBoolean(last(grid), "last"));
		grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).performClick(); // "其它", after every circle
		Intent open = shadowOf(sel).getNextStartedActivity();
		ForumAdd1 a = Robolectric.buildActivity(ForumAdd1.class, open).setup().get();
		View root = a.getWindow().getDecorView();
		await(() -> ShopSession.shows(root, "彩妆"));
		ShopKeeper.settle();
		ShopSession.clickRow(root, "彩妆");
		// The other group's circle must be absent as well as the picked group's present, so the
		// right side is filtered by group.
		await(() -> ShopSession.shows(root, "眼妆圈") && !ShopSession.shows(root, "别组的圈"));
		ShopSession.clickRow(root, "眼妆圈");
		assertEquals(ForumAdd1.SEL_RESULT, shadowOf(a).getResultCode());
		// Delivers ForumAdd1's result into the picker as if that screen had returned.
		shadowOf(sel).receiveResult(open, ForumAdd1.SEL_RESULT, shadowOf(a).getResultIntent());
		assertEquals(200, shadowOf(sel).getResultCode());
		assertEquals(theme, shadowOf(sel).getResultIntent().getIntExtra(PostAddSel.THEME_ID, 0));
		// The short name simple_theme_name, "眼妆", comes back, not theme_name.
		assertEquals("眼妆", shadowOf(sel).getResultIntent().getStringExtra(PostAddSel.THEME_NAME));
	}

	/**
	 * The grid's last item as the adapter's JSON object.
	 */
	private static JSONObject last(GridView grid) {
		return (JSONObject) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1);
	}
}
