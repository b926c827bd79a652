/*
 * Drives the shop's customer list through its opening intent, a row click into the customer
 * detail, and the 筛选 range pop-up. Customers and cards are made through CardOrders, so card state
 * and visit dates come from the server's own records. The two filter tests each log into a shop of
 * their own, so the list holds exactly their customers and counts can be compared exactly. names()
 * reads rows through the adapter, which covers rows that are not laid out.
 */
package cn.oblevio.shop;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.oblevio.shop.activity.others.CardOrders;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.others.StaffCustomListDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StaffCustomListTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens(); // 关掉后 StaffCustomList.getInstance() 不再留着它

	/** 店长登录, 店里有顾客 薛宝钗 (开过一张 1234.5 元的卡); 与旧版工作台 (MainStaffFraBak) 的"顾客"打开本页的 intent 相同. */
	public static Intent callerIntent() {
		int shopId = ShopKeeper.login();
		// Keyed by mobile so that the customer and her card are added only once however often
		// callerIntent runs.
		if (ShopKeeper.record("custom", "custom_mobile", "13800000641") == null) {
			int customId = CardOrders.addCustomer("薛宝钗", "13800000641");
			// The card's 1234.5 is what the list shows as the accumulated spend, formatted with a
			// grouping comma.
			CardOrders.openCard(customId, "护理储值卡", 1, 1234.5f, 1234.5f, null, 53, "眼部护理", 10);
		}
		return new Intent(RuntimeEnvironment.getApplication(), StaffCustomList.class).putExtra("SHOP_ID", shopId);
	}

	@Test
	public void listsTheShopsCustomerAndOpensHerDetail() throws Exception {
		Intent start = callerIntent();
		StaffCustomList list = screens.open(StaffCustomList.class, start);
		await(() -> ShopKeeper.shows(list, "薛宝钗"));
		assertTrue(ShopKeeper.shows(list, "累计消费：1,234.5"));
		ScreenClicks.clickText(list, "薛宝钗");
		// This takes the started intent off the queue, so it can be read only once.
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(StaffCustomListDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(ShopKeeper.record("custom", "custom_mobile", "13800000641").get("custom_id")),
				String.valueOf(detail.getIntExtra("CUSTOM_ID", 0)));
		// The list passes its own SHOP_ID extra on to the detail unchanged.
		assertEquals(start.getIntExtra("SHOP_ID", 0), detail.getIntExtra("SHOP_ID", 0));
	}

	/** 筛选's range pop-up: one range at a time (未到店的月数 or the cards' state), 确定 closes it. */
	@Test
	public void rangePopUpKeepsOneChoice() throws Exception {
		StaffCustomList list = screens.open(StaffCustomList.class, callerIntent());
		ScreenClicks.clickText(list, "筛选");
		// Reads the pop-up that the 筛选 click just showed, as the application's latest one.
		PopupWindow range = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View pick = range.getContentView();
		// Picks a card-state choice and then a month choice; only the last one should stay
		// selected.
		ScreenClicks.clickText(pick, "无卡顾客");
		ScreenClicks.clickText(pick, "一月未到店顾客");
		assertTrue(pick.findViewById(R.id.rb_month1).isSelected());
		assertFalse(pick.findViewById(R.id.rb_cardnone).isSelected());
		ScreenClicks.clickText(pick, "确定");
		assertFalse(range.isShowing());
	}

	/** 筛选's choices list only the customers they name: her cards not used up, used up, none; a month not in the shop. */
	@Test
	public void rangeListsOnlyTheCustomersItNames() throws Exception {
		// Logs into a separate shop, 8144, with no other customers, so the unfiltered list is
		// exactly these four.
		ShopSession.login("13944004401", "8144", 3); // a shop of its own: only these customers
		int jia = CardOrders.addCustomer("卡未完甲", "13944004402");
		CardOrders.openCard(jia, "护理储值卡", 1, 300f, 300f, null, 53, "眼部护理", 10);
		int yi = CardOrders.addCustomer("卡已完乙", "13944004403");
		int once = CardOrders.openCard(yi, "护理次卡", 0, 100f, 100f, null, 53, "眼部护理", 1);
		// The once-card has a count of 1; consuming it once and completing the order leaves this
		// customer's card used up.
		CardOrders.complete(CardOrders.consume(yi, once, 53, 1, 100f, 100f, null));
		CardOrders.addCustomer("无卡丙", "13944004404");
		int ding = CardOrders.addCustomer("久未来丁", "13944004405");
		CardOrders.openCard(ding, "护理储值卡", 1, 200f, 200f, null, 53, "眼部护理", 10);
		// Moves her only order two months back, so she alone falls under 一月未到店.
		TestApp.server.backdate("order", "custom_id", ding, 2); // her only visit: two months ago
		StaffCustomList list = screens.open(StaffCustomList.class, new Intent(RuntimeEnvironment.getApplication(), StaffCustomList.class).putExtra("SHOP_ID", 8144));
		ListView lv = list.getListView();
		// Waits for the unfiltered load before any filter, so a filtered result is not confused
		// with a partial first load.
		await(() -> names(lv).size() == 4);
		// Each row holds a choice label followed by the names it must list. 久未来丁 is in two rows
		// because her card still has value and she also has not visited recently.
		String[][] picks = {{"卡未消耗完顾客", "卡未完甲", "久未来丁"}, {"卡已耗完顾客", "卡已完乙"}, {"无卡顾客", "无卡丙"}, {"一月未到店顾客", "久未来丁"}};
		for (String[] pick : picks) {
			ScreenClicks.clickText(list, "筛选");
			View range = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			ScreenClicks.clickText(range, pick[0]);
			ScreenClicks.clickText(range, "确定");
			List<String> want = new ArrayList<String>(Arrays.asList(pick).subList(1, pick.length));
			// containsAll together with an equal size means the list holds exactly the expected
			// names, in any order.
			await(() -> names(lv).containsAll(want) && names(lv).size() == want.size());
		}
	}

	/** 重置 clears every choice, and 确定 then lists all the customers again, not the last choice's. */
	@Test
	public void resetRangeListsEveryCustomerAgain() throws Exception {
		// Uses its own shop, 8146, with exactly one customer holding a card and one without.
		ShopSession.login("13944004461", "8146", 3); // a shop of its own: only these customers
		int jia = CardOrders.addCustomer("有卡甲", "13944004462");
		CardOrders.openCard(jia, "护理储值卡", 1, 300f, 300f, null, 53, "眼部护理", 10);
		CardOrders.addCustomer("无卡乙", "13944004463");
		StaffCustomList list = screens.open(StaffCustomList.class, new Intent(RuntimeEnvironment.getApplication(), StaffCustomList.class).putExtra("SHOP_ID", 8146));
		ListView lv = list.getListView();
		await(() -> names(lv).size() == 2);
		ScreenClicks.clickText(list, "筛选");
		View range = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ScreenClicks.clickText(range, "无卡顾客");
		ScreenClicks.clickText(range, "确定");
		// After 无卡顾客 the list must be exactly the card-less customer.
		await(() -> names(lv).equals(Arrays.asList("无卡乙")));
		ScreenClicks.clickText(list, "筛选");
		range = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ScreenClicks.clickText(range, "重置");
		ScreenClicks.clickText(range, "确定");
		// After 重置 and 确定, both customers must be listed again.
		await(() -> names(lv).containsAll(Arrays.asList("有卡甲", "无卡乙")));
	}

	/** The customers' names in list order. */
	private static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		// Header and footer rows are skipped, so only customer rows are read.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			// Passing a null convertView builds a fresh row for each position, so no recycled
			// row's text is read.
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_staff)).getText().toString());
		}
		return out;
	}
}
