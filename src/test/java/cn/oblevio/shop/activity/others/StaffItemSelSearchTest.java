/*
 * Checks the combined item and product search, opened with a shop id and the item type. Typing a
 * word filters the shop's items on it, and clicking the found row opens StaffFirstCost with the
 * item's name, total price, commission and shop id. Of the two seeded items, only one has the
 * typed word.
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

/** 搜索项目、产品 (无人打开; 如同类的 StaffItemSelSearch2FirstCost 那样带店铺与类型): 按输入的字搜出店里的项目, 点选后进首次消费. */
@RunWith(RobolectricTestRunner.class)
public class StaffItemSelSearchTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** 带店铺与项目类型的 intent (店长登录, 店里有两个项目). */
	public static Intent callerIntent() {
		int shopId = ScreenClicks.loginStaff();
		// 300 with a percentage commission of 10 (fourth argument 1): 300 × 10% = 30, as checked
		// below.
		ItemSelectTest.massage(shopId, "茶树精油祛痘", 300, 1, 10);
		// Fixed-commission item without 精油 in its name; it must not be found.
		ItemSelectTest.massage(shopId, "脱毛", 30, 0, 5);
		// FROM_TYPE_MESSAGE picks the item list rather than products for the search.
		return new Intent(RuntimeEnvironment.getApplication(), StaffItemSelSearch.class)
				.putExtra(StaffItemSel.SHOP_ID, shopId).putExtra(StaffItemSel.FROM_TYPE, StaffItemSel.FROM_TYPE_MESSAGE);
	}

	@Test
	public void foundItemOpensFirstCostWithItsPrice() throws Exception {
		Intent in = callerIntent();
		StaffItemSelSearch search = screens.open(StaffItemSelSearch.class, in);
		// Waits out the screen's opening load so its answer cannot replace the results of the
		// typed search.
		ShopKeeper.settle();
		((TextView) search.findViewById(R.id.ed_search)).setText("精油");
		ListView found = search.getListView();
		await(() -> ItemSelectTest.row(found, "茶树精油祛痘") != null);
		// The absence is checked after the match shows, so the search has answered by then.
		assertNull(ItemSelectTest.row(found, "脱毛"));
		ItemSelectTest.row(found, "茶树精油祛痘").performClick();
		Intent cost = ScreenClicks.next(search, StaffFirstCost.class);
		assertEquals("茶树精油祛痘", cost.getStringExtra(StaffItemSelSearch.ITEM_NAME));
		assertEquals(300f, cost.getFloatExtra(StaffItemSelSearch.MONEY_TOTAL_PRICE, 0), 0.001);
		assertEquals(30f, cost.getFloatExtra(StaffItemSelSearch.MONEY_PERCENTAGE_PRICE, 0), 0.001);
		// The shop id reappears under SHOP_ID_INT.
		assertEquals(in.getIntExtra(StaffItemSel.SHOP_ID, 0), cost.getIntExtra("SHOP_ID_INT", 0));
	}
}
