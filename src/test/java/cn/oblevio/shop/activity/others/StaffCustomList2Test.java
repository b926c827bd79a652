/*
 * Robolectric tests of the customer list opened from the workbench and the screens it leads to.
 * Picking a row or a search hit must start StaffRecordAdd2 with that customer's id as CUSTOM_ID.
 * The walk-in entry goes through item selection to the walk-in cost screen, whose submit makes an
 * order and opens its detail. Screens are opened through the OpenedScreens rule, and each step
 * follows the intent the previous screen started. The second and third tests delete what they add
 * in finally blocks.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.put;
import static cn.oblevio.shop.activity.others.ShopKeeper.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StaffCustomList2Test {
	@Rule
	public OpenedScreens screens = new OpenedScreens();

	@Test
	public void customerPickedFromTheListOpensTheRecordAdd() throws Exception {
		int shopId = ShopKeeper.login();
		// A fixed custom_id lets the started intent's CUSTOM_ID be compared exactly.
		put("custom", "custom_id", 7501, "custom_name", "陆无双", "custom_mobile", "13800000081");

		// 工作台"添加项目到经营中"打开的顾客列表
		StaffCustomList2 list = screens.open(StaffCustomList2.class, new Intent().putExtra("SHOP_ID", shopId));
		await(() -> shows(list, "陆无双"));
		ShopSession.clickRow(list.getWindow().getDecorView(), "陆无双");
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(StaffRecordAdd2.class.getName(), next.getComponent().getClassName());
		// A missing extra would read as the default 0 and fail.
		assertEquals(7501, next.getIntExtra("CUSTOM_ID", 0));
	}

	@Test
	public void customerFoundBySearchOpensTheRecordAdd() throws Exception {
		int shopId = ShopKeeper.login();
		put("custom", "custom_id", 7502, "custom_name", "公孙绿萼", "custom_mobile", "13800000082");
		try {
			StaffCustomList2 list = screens.open(StaffCustomList2.class, new Intent().putExtra("SHOP_ID", shopId));
			// settle lets the list finish loading before the search entry is tapped.
			ShopKeeper.settle();
			list.findViewById(R.id.tv_custom_search).performClick();
			StaffCustomManageListSearch search = screens.open(StaffCustomManageListSearch.class, shadowOf(list).getNextStartedActivity());
			((EditText) search.findViewById(R.id.ed_name)).setText("绿萼");
			await(() -> shows(search, "公孙绿萼"));
			ShopSession.clickRow(search.getWindow().getDecorView(), "公孙绿萼");
			Intent next = shadowOf(search).getNextStartedActivity();
			assertEquals(StaffRecordAdd2.class.getName(), next.getComponent().getClassName());
			assertEquals(7502, next.getIntExtra("CUSTOM_ID", 0));
		} finally {
			ShopKeeper.delete("/custom/delete", "custom_id", 7502);
		}
	}

	@Test
	public void walkInCustomersItemsAreOrdered() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		ItemSelectTest.massage(shopId, "刮痧", 80, 0, 0);
		// The item's id is read back by name, so the finally block can delete it and the order can
		// be checked for it.
		Object massageId = ShopKeeper.record("massage", "massage_name", "刮痧").get("massage_id");
		try {
			// 顾客列表的"散客": 选项目, 到散客消费
			StaffCustomList2 list = screens.open(StaffCustomList2.class, new Intent().putExtra("SHOP_ID", shopId));
			ShopKeeper.settle();
			list.findViewById(R.id.ll_temporary).performClick();
			StaffItemSelect2 sel = screens.open(StaffItemSelect2.class, shadowOf(list).getNextStartedActivity());
			ListView items = (ListView) sel.findViewById(R.id.lv_item);
			await(() -> ItemSelectTest.row(items, "刮痧") != null);
			ItemSelectTest.row(items, "刮痧").findViewById(R.id.iv_add).performClick();
			sel.findViewById(R.id.btn_ok).performClick();
			IndividualCustomerCost cost = screens.open(IndividualCustomerCost.class, ScreenClicks.next(sel, IndividualCustomerCost.class));
			ShopKeeper.settle();
			assertTrue(shows(cost, "刮痧"));
			// Trailing zeros after the point are stripped, so 80, 80.0 and 80.00 all compare as
			// 80.
			assertEquals("80", ((TextView) cost.findViewById(R.id.tv_pricetotal)).getText().toString().replaceAll("\\.0+$", ""));

			cost.findViewById(R.id.submit).performClick();
			// peek leaves the intent in place, so getNextStartedActivity below still returns it.
			await(() -> shadowOf(cost).peekNextStartedActivity() != null);
			Intent detail = shadowOf(cost).getNextStartedActivity();
			assertEquals(CompoundOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
			// The order is looked up by the MAIN_ORDER_ID passed to the detail screen. Its
			// consume_flag must be 2, and its main_order_infos text must contain the item's id.
			Map<String, Object> order = ShopKeeper.record("order", "main_order_id", detail.getStringExtra("MAIN_ORDER_ID"));
			assertEquals("2", String.valueOf(order.get("consume_flag")));
			assertTrue(String.valueOf(order.get("main_order_infos")).contains(String.valueOf(massageId)));
		} finally {
			ShopKeeper.delete("/massage/delete", "massage_id", massageId);
		}
	}
}
