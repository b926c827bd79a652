/*
 * Checks the stored-value card item picker. callerIntent puts a customer and a card with one
 * discounted item on the server, then passes the shop, card, customer id and customer JSON under
 * the screen's own key constants. The test checks that the card name, balance and discount come
 * from that card. It then follows a row click into StaffSaveCardCustomAdd and checks what is
 * handed over.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 储值卡项目选择 (无人打开; 如同类的 StaffItemSelSaveCard 那样带店铺、卡和顾客): 卡名、余额和卡内项目来自服务端, 点选项目进储值卡消费. */
@RunWith(RobolectricTestRunner.class)
public class StaffItemSelSaveCardSearchTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** StaffItemSelSaveCard.startActivity 那样的 intent, 另带顾客 JSON (店长登录, 顾客有一张储值卡). */
	public static Intent callerIntent() {
		int shopId = ScreenClicks.loginStaff();
		// The returned customer id goes both to openCard and to the CUSTOM_ID extra.
		int customId = CardOrders.addCustomer("郑洁", "13800009873");
		// 她开了一张储值卡 (500 元), 店里的 水光补水 (200 元) 用卡打 8.5 折
		ShopKeeper.put("massage", "massage_id", 21, "massage_name", "水光补水", "massage_price", 200);
		int cardId;
		try {
			// The card id returned here is what the picker loads by; the 500 given as both amounts
			// becomes the balance the screen shows.
			cardId = CardOrders.openCard(customId, "美颜储值卡", 1, 500f, 500f, null, 21, "水光补水", 8.5);
		} finally {
			// The item record is removed whether or not openCard throws; the picker still lists
			// the item afterwards, so the card keeps the item's name and id itself.
			ShopKeeper.delete("/massage/delete", "massage_id", 21);
		}
		return new Intent(RuntimeEnvironment.getApplication(), StaffItemSelSaveCardSearch.class)
				.putExtra(StaffItemSelSaveCardSearch.SHOP_ID, shopId)
				.putExtra(StaffItemSelSaveCardSearch.CARD_ID, cardId)
				.putExtra(StaffItemSelSaveCardSearch.CUSTOM_ID, customId)
				.putExtra(StaffItemSelSaveCardSearch.JO_STR, "{\"custom_name\":\"郑洁\",\"custom_mobile\":\"13800009873\"}");
	}

	@Test
	public void cardItemOpensTheStoredCardConsumption() throws Exception {
		StaffItemSelSaveCardSearch sel = screens.open(StaffItemSelSaveCardSearch.class, callerIntent());
		ListView list = sel.getListView();
		// The card's rows appear only once the server answers, so the row is waited for.
		await(() -> ItemSelectTest.row(list, "水光补水") != null);
		assertEquals("美颜储值卡", ((TextView) sel.findViewById(R.id.card_name)).getText().toString());
		// The balance shows as a whole number with the 元 unit, from the 500 given to openCard.
		assertEquals("余额：500元", ((TextView) sel.findViewById(R.id.pricelv)).getText().toString());
		// The discount row shows the 8.5 rate given to openCard followed by 折.
		assertEquals("8.5折", ((TextView) ItemSelectTest.row(list, "水光补水").findViewById(R.id.tv_zk)).getText().toString());
		ItemSelectTest.row(list, "水光补水").performClick();
		Intent add = ScreenClicks.next(sel, StaffSaveCardCustomAdd.class);
		assertEquals("水光补水", add.getStringExtra("ITEM_NAME"));
		// The customer name comes only from the JO_STR JSON of the caller intent.
		assertEquals("郑洁", add.getStringExtra(StaffItemSelSaveCardSearch.CUSTOM_NAME));
		assertEquals("美颜储值卡", add.getStringExtra("CARD_NAME_STR"));
		// The balance is handed on as the text "500", not as a float.
		assertEquals("500", add.getStringExtra("HAD_PRICE_STR"));
		// The total is the item's full 200; with the 8.5 折 discount applied it would be 170.
		assertEquals(200f, add.getFloatExtra(StaffItemSelSaveCardSearch.MONEY_TOTAL_PRICE, 0), 0.001);
		// DATA_OBJ is a JSON string that carries the card item's item_id, the 21 put above.
		assertTrue(add.getStringExtra("DATA_OBJ").contains("\"item_id\":21"));
	}
}
