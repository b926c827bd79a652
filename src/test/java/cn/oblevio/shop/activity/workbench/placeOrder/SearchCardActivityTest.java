/*
 * Checks the item search screen that the order flow opens. callerIntent logs in a shop keeper,
 * makes sure the shop has one item, builds the item tree from the shop's massage tree answer the
 * way the calling screen does, and puts it in the intent with tab 0. Both tests start the screen
 * from that intent, and the @After step deletes the item again. One test types a key and expects
 * the single match back as the result node; the other checks where cancel sits beside the search
 * field.
 */
package cn.oblevio.shop.activity.workbench.placeOrder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.entity.MassageNode;
import cn.oblevio.shop.entity.Node;
import cn.oblevio.shop.entity.TreeOperator;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchCardActivityTest {

	/** 店长登录, 店里有项目"玫瑰精油开背"; 项目树如 AddCardActivity 那样从 /massage/tree 建好, 作为 rootNode 传入 (tab 0: 项目). */
	public static Intent callerIntent() {
		int shopId = ShopKeeper.login();
		// The item is added only when no record by that name exists, so calling this once per
		// test, or again from the start command, never adds a second copy.
		if (ShopKeeper.record("massage", "name", "玫瑰精油开背") == null) {
			ShopKeeper.put("massage", "name", "玫瑰精油开背", "type", 1, "parent_id", 0, "item_price", 298);
		}
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("shop_id", shopId);
		String tree = Utils.post(ShopSession.base() + "/shop.client/massage/tree", par,
				UserDataUtils.getInstance().getAccess_token()).jSONArray().toString();
		// The root is built by hand with parent id -1; parseJsonTree hangs the parsed nodes under
		// it, and initTree must run before the tree is handed over in the intent.
		MassageNode root = new MassageNode();
		root.setName("全部");
		root.setType(0);
		root.setParentId(-1);
		AddCardActivity.parseJsonTree(tree, root);
		TreeOperator.initTree(root);
		return new Intent(RuntimeEnvironment.getApplication(), SearchCardActivity.class).putExtra("tab", 0)
				.putExtra("rootNode", root);
	}

	/** Other tests count the shop's item tree. */
	@After
	public void dropItem() {
		// The record is looked up by name again after each test, because the id is only known to
		// the server.
		ShopKeeper.delete("/massage/delete", "massage_id", ShopKeeper.record("massage", "name", "玫瑰精油开背").get("massage_id"));
	}

	@Test
	public void typedKeyFindsTheShopsItemAndReturnsIt() throws Exception {
		SearchCardActivity search = Robolectric.buildActivity(SearchCardActivity.class, callerIntent()).setup().get();
		((TextView) search.findViewById(R.id.et_search_card)).setText("精油");
		// The screen searches only after typing has stopped for 2 seconds, so the looper clock is
		// moved on by that much before the list is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000)); // 停止输入 2 秒后才搜索
		ListView list = search.findViewById(R.id.lv_search_card_list);
		// The key must match exactly one row, the item added by callerIntent.
		assertEquals(1, list.getAdapter().getCount());
		TextView name = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_item_name);
		assertEquals("玫瑰精油开背", name.getText().toString());
		// Tapping the name must finish the screen and return the chosen node under "node".
		name.performClick();
		assertTrue(search.isFinishing());
		assertEquals("玫瑰精油开背", ((Node) shadowOf(search).getResultIntent().getSerializableExtra("node")).getName());
	}

	/** 取消与搜索框同在一行, 在框的左边. */
	@Test
	public void cancelStandsBesideTheSearchField() throws Exception {
		SearchCardActivity search = Robolectric.buildActivity(SearchCardActivity.class, callerIntent()).setup().get();
		TextView cancel = search.findViewById(R.id.tv_search_card_cancel);
		TextView field = search.findViewById(R.id.et_search_card);
		// The right edge of cancel must be at or left of the field's left edge, and their vertical
		// ranges must overlap, so both lie in one row.
		assertTrue(cancel.getRight() <= field.getLeft() && cancel.getTop() < field.getBottom() && field.getTop() < cancel.getBottom());
	}
}
