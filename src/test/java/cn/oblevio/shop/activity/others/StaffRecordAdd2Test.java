/*
 * Opens the member-consumption screen for a newly added customer, passing the same extras the
 * record-add screen does: customer id, shop id, password flag 0 and the customer as a JSON string.
 * The first test gives her a count card of 10 uses. It checks that the card row shows 耗卡 and the
 * count 10, and that the 已完结 list opens while she has no completed cards. It also checks that 耗卡
 * starts StaffItemSelCountCard2 with the card's and the customer's ids. The second test checks
 * that the header's 开卡 and 开单 start the card-opening and item-selection screens.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 会员消费 as 新添记录 opens it for a customer: her usable cards from the server, 耗卡 on a count card opens its item picker. */
@RunWith(RobolectricTestRunner.class)
public class StaffRecordAdd2Test {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	@Test
	public void listsTheCustomersCardsAndConsumesOne() throws Exception {
		int shop = ShopKeeper.login();
		int customId = CardOrders.addCustomer("林诗音", "13800000016");
		// 她开了一张次卡: 眼部护理 10 次
		int[] ids = {customId, CardOrders.openCard(customId, "面部次卡", 0, 960f, 960f, null, 53, CardOrders.ITEM_NAME, 10)};
		// JOBJ repeats the same id, name and mobile as a JSON string, so it must agree with
		// CUSTOM_ID.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffRecordAdd2.class).putExtra(StaffRecordAdd2.CUSTOM_ID, ids[0])
				.putExtra(StaffRecordAdd2.SHOP_ID, shop).putExtra(StaffRecordAdd2.PWD_FLAG, 0)
				.putExtra(StaffRecordAdd2.JOBJ, "{\"custom_id\":" + ids[0] + ",\"custom_name\":\"林诗音\",\"custom_mobile\":\"13800000016\"}");
		StaffRecordAdd2 a = screens.open(StaffRecordAdd2.class, in);
		// The card list loads from the server, so the test waits until the card's name is drawn.
		ShopKeeper.await(() -> ShopKeeper.shows(a, "面部次卡"));
		// The 耗卡 view is captured now, before the list is scrolled, and it is clicked at the end.
		View cost = a.getWindow().getDecorView().findViewById(R.id.tv_cost_card);
		assertEquals("耗卡", ((TextView) cost).getText().toString());
		assertEquals("10", ((TextView) a.getWindow().getDecorView().findViewById(R.id.pricelv)).getText().toString());
		// Waiting for "(0)" shows that the completed-cards count has loaded, and that she has none
		// yet.
		ShopKeeper.await(() -> "(0)".equals(((TextView) a.getWindow().getDecorView().findViewById(R.id.complete_count)).getText().toString()));
		// The list is scrolled to its last row and the looper is settled, so the footer holding
		// 已完结 is laid out before it is clicked.
		a.getListView().setSelection(a.getListView().getCount() - 1); // down to the list's foot
		ShopKeeper.settle();
		ScreenClicks.clickText(a, "已完结"); // opens her completed cards
		assertEquals(View.VISIBLE, a.getWindow().getDecorView().findViewById(R.id.lv_over).getVisibility());
		cost.performClick();
		// The picker's intent is read from the application's queue of started activities.
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StaffItemSelCountCard2.class.getName(), pick.getComponent().getClassName());
		assertEquals(ids[1], pick.getIntExtra("CARD_ID", 0));
		assertEquals(ids[0], pick.getIntExtra("CUSTOM_ID", 0));
	}

	@Test
	public void herHeadOpensAnOrderOrACard() throws Exception {
		int shop = ShopKeeper.login();
		int customId = CardOrders.addCustomer("林仙儿", "13914000001");
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffRecordAdd2.class).putExtra(StaffRecordAdd2.CUSTOM_ID, customId)
				.putExtra(StaffRecordAdd2.SHOP_ID, shop).putExtra(StaffRecordAdd2.PWD_FLAG, 0)
				.putExtra(StaffRecordAdd2.JOBJ, "{\"custom_id\":" + customId + ",\"custom_name\":\"林仙儿\",\"custom_mobile\":\"13914000001\"}");
		StaffRecordAdd2 a = screens.open(StaffRecordAdd2.class, in);
		ScreenClicks.clickText(a, "开卡");
		// The card-opening screen must receive the customer's name in its "name" extra.
		assertEquals("林仙儿", ScreenClicks.next(a, OpenCardAddRecord.class).getStringExtra("name"));
		ScreenClicks.clickText(a, "开单");
		ScreenClicks.next(a, StaffItemSelect2.class);
	}
}
