/*
 * Checks the first-cost item search. callerIntent seeds two items, and only one has the searched
 * word in its name, so one row must show and the other must not. Clicking the found row opens
 * StaffFirstCost with the item's name, price, commission and shop id.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 搜索项目 (首次消费), 如项目选择 (StaffItemSel) 的搜索按钮那样打开: 按输入的字搜出店里的项目, 点选后进首次消费. */
@RunWith(RobolectricTestRunner.class)
public class StaffItemSelSearch2FirstCostTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** StaffItemSel 项目页点搜索时的 intent (店长登录, 店里有两个项目). */
	public static Intent callerIntent() {
		int shopId = ScreenClicks.loginStaff();
		// Priced 300 with a percentage commission of 10 (fourth argument 1), which gives the 30
		// checked below.
		ItemSelectTest.massage(shopId, "薰衣草精油SPA", 300, 1, 10);
		// A fixed-commission item whose name lacks 精油, so the search must leave it out.
		ItemSelectTest.massage(shopId, "修眉", 30, 0, 5);
		return new Intent(RuntimeEnvironment.getApplication(), StaffItemSelSearch2FirstCost.class)
				.putExtra(StaffItemSel.SHOP_ID, shopId).putExtra(StaffItemSel.FROM_TYPE, StaffItemSel.FROM_TYPE_MESSAGE);
	}

	@Test
	public void foundItemOpensFirstCostWithItsPrice() throws Exception {
		Intent in = callerIntent();
		StaffItemSelSearch2FirstCost search = screens.open(StaffItemSelSearch2FirstCost.class, in);
		// Lets the screen's opening load finish before typing, so that load cannot replace the
		// search results afterwards.
		ShopKeeper.settle();
		((TextView) search.findViewById(R.id.ed_search)).setText("精油");
		ListView found = search.getListView();
		await(() -> ItemSelectTest.row(found, "薰衣草精油SPA") != null);
		// Checked only after the wanted row shows, so its absence means filtered out rather than
		// not yet loaded.
		assertNull(ItemSelectTest.row(found, "修眉"));
		ItemSelectTest.row(found, "薰衣草精油SPA").performClick();
		Intent cost = ScreenClicks.next(search, StaffFirstCost.class);
		assertEquals("薰衣草精油SPA", cost.getStringExtra(StaffItemSelSearch2FirstCost.ITEM_NAME));
		assertEquals(300f, cost.getFloatExtra(StaffItemSelSearch2FirstCost.MONEY_TOTAL_PRICE, 0), 0.001);
		// 300 × 10% = 30, the percentage commission of the found item.
		assertEquals(30f, cost.getFloatExtra(StaffItemSelSearch2FirstCost.MONEY_PERCENTAGE_PRICE, 0), 0.001);
		// The shop id comes back under SHOP_ID_INT, not under the caller's SHOP_ID key.
		assertEquals(in.getIntExtra(StaffItemSel.SHOP_ID, 0), cost.getIntExtra("SHOP_ID_INT", 0));
	}
}
