/*
 * Tests a shop card's home page, ShopCardHome, fed from cards stored on the test server. Each test
 * stores a card, plus the shop's cares, products or staff where needed, then logs in and opens the
 * page with CARD_ID and SHOP_ID. The card's item_list JSON decides the rows, and clicking a row
 * starts another screen whose intent is read back through the shadow. openCard and put build these
 * records. The last test goes on from the page's 预约 to ShopAppointCardActivity and checks the
 * stored booking.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A card's home (ShopCardHome.startActivity(context, shop_id, card_id) from the shop home): the card and its items. */
@RunWith(RobolectricTestRunner.class)
public class ShopCardHomeTest {

	@Test
	public void showsTheCardAndOpensItsNursingItem() throws Exception {
		Map<String, Object> card = new HashMap<>();
		card.put("shop_id", 9317);
		card.put("cardtype_id", 93171);
		card.put("card_type_name", "补水年卡");
		card.put("price", "1980");
		card.put("card_intr", "<p>一年十二次</p>");
		// item_list is a JSON string holding a flag 1 row for a care with item_id 501 and a flag 2
		// row for a product.
		card.put("item_list", "[{\"flag\":1,\"item_id\":501,\"item_name\":\"深层补水\",\"item_num\":12},"
				+ "{\"flag\":2,\"item_id\":502,\"item_name\":\"精华液\",\"item_num\":1}]");
		TestApp.server.put("card", card, null);
		login("13700000317");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCardHome.class);
		intent.putExtra(ShopCardHome.CARD_ID, 93171);
		intent.putExtra(ShopCardHome.SHOP_ID, 9317);
		ShopCardHome a = Robolectric.buildActivity(ShopCardHome.class, intent).setup().get();
		ViewGroup items = a.findViewById(R.id.ly_content);
		// Rows are added after the card loads, so the test waits until both are there.
		waitFor(() -> items.getChildCount() == 2, 100);
		assertEquals("补水年卡", ((TextView) a.findViewById(R.id.tv_titletop)).getText().toString());
		// The price "1980" is shown as "￥1980元".
		assertEquals("￥1980元", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
		// The flag 1 row is labeled 项目.
		assertEquals("项目", ((TextView) items.getChildAt(0).findViewById(R.id.tv_itemType)).getText().toString());
		assertEquals("精华液", ((TextView) items.getChildAt(1).findViewById(R.id.tv_itemName)).getText().toString());
		items.getChildAt(0).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ShopNurseHome.class.getName(), next.getComponent().getClassName());
		// The care row opens ShopNurseHome with its item_id as NURSE_ID.
		assertEquals(501, next.getIntExtra("NURSE_ID", 0));
	}

	/** Opens the card (of a shop) whose item list has one category row of this flag; returns its rows. */
	private static ShopCardHome openCard(int shopId, int flag, int typeId) throws Exception {
		Map<String, Object> card = new HashMap<>();
		card.put("shop_id", shopId);
		// The card id is derived from the shop id, so 9327 gives 93271. The intent below uses the
		// same formula, so it names this card.
		card.put("cardtype_id", shopId * 10 + 1);
		card.put("card_type_name", "任选卡");
		card.put("card_intr", "<p>任选</p>");
		// One row with the given flag; typeId goes in as its item_id.
		card.put("item_list", "[{\"flag\":" + flag + ",\"item_id\":" + typeId + ",\"item_name\":\"分类\"}]");
		TestApp.server.put("card", card, null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCardHome.class);
		intent.putExtra(ShopCardHome.CARD_ID, shopId * 10 + 1);
		intent.putExtra(ShopCardHome.SHOP_ID, shopId);
		ShopCardHome a = Robolectric.buildActivity(ShopCardHome.class, intent).setup().get();
		ViewGroup items = a.findViewById(R.id.ly_content);
		waitFor(() -> items.getChildCount() == 1, 100);
		// Clicking the row starts the category list, and callers read its intent from the shadow.
		items.getChildAt(0).performClick();
		return a;
	}

	/** Stores a record of the shop from key, value pairs. */
	private static void put(String collection, String shopId, Object... kv) {
		Map<String, Object> r = new HashMap<>();
		// Keys and values alternate, so an odd count throws ArrayIndexOutOfBoundsException at kv[i
		// + 1].
		for (int i = 0; i < kv.length; i += 2) {
			r.put((String) kv[i], kv[i + 1]);
		}
		TestApp.server.put(collection, r, shopId);
	}

	@Test
	public void aCareCategoryRowListsTheShopsCaresOfThatType() throws Exception {
		// Two cares of different types; only type 601 should be listed.
		put("massage", "9327", "massage_name", "深层补水", "massage_type_id", 601, "massage_sales_num", 12);
		put("massage", "9327", "massage_name", "肩颈放松", "massage_type_id", 602);
		login("13700000327");
		// A flag 3 row with type 601 opens the care list ShopNurse.
		ShopCardHome card = openCard(9327, 3, 601);
		ShopNurse list = Robolectric.buildActivity(ShopNurse.class, shadowOf(card).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		// massage_sales_num 12 is shown as "体验次数：12".
		assertTrue(ShopKeeper.shows(list, "深层补水") && ShopKeeper.shows(list, "体验次数：12"));
		assertFalse(ShopKeeper.shows(list, "肩颈放松"));
	}

	@Test
	public void aProductCategoryRowListsTheShopsProductsOfThatType() throws Exception {
		put("product", "9328", "product_name", "玻尿酸精华", "product_type_id", 701, "product_capacity", "30ml", "product_sales_num", 5);
		put("product", "9328", "product_name", "洁面乳", "product_type_id", 702);
		login("13700000328");
		// A flag 4 row with type 701 opens the product list ShopProduct.
		ShopCardHome card = openCard(9328, 4, 701);
		ShopProduct list = Robolectric.buildActivity(ShopProduct.class, shadowOf(card).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		// product_capacity and product_sales_num appear as "容量:30ml" and "月销:5".
		assertTrue(ShopKeeper.shows(list, "玻尿酸精华") && ShopKeeper.shows(list, "容量:30ml") && ShopKeeper.shows(list, "月销:5"));
		assertFalse(ShopKeeper.shows(list, "洁面乳"));
	}

	/** A card row (the shop home's, her opening's item) names the card by its card_type_id: its page is that card, not the shop's newest. */
	@Test
	public void opensTheCardItNames() throws Exception {
		put("card", "9356", "card_type_name", "焕肤季卡", "price", "880", "card_intr", "<p>三个月十次</p>", "item_list", "[]");
		// The server assigns card_type_id, and records lists newest first, so get(0) is the card
		// just stored.
		int named = Integer.parseInt(String.valueOf(TestApp.server.records("card").get(0).get("card_type_id")));
		// A newer card of the same shop, so a page that showed the newest card would fail.
		put("card", "9356", "card_type_name", "紧致年卡", "price", "2680", "card_intr", "<p>一年二十次</p>", "item_list", "[]");
		login("13700000356");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		// Opened through the static helper, whose intent is taken from the caller's shadow.
		ShopCardHome.startActivity(caller, 9356, named);
		ShopCardHome a = Robolectric.buildActivity(ShopCardHome.class, shadowOf(caller).getNextStartedActivity()).setup().get();
		TextView title = a.findViewById(R.id.tv_titletop);
		// The title stays empty until the card loads.
		waitFor(() -> title.getText().length() > 0, 100);
		assertEquals("焕肤季卡", title.getText().toString());
		assertEquals("￥880元", ((TextView) a.findViewById(R.id.tv_price)).getText().toString());
	}

	@Test
	public void cardBookedToPayAtTheShopIsStored() throws Exception {
		Map<String, Object> card = new HashMap<>();
		card.put("shop_id", 9318);
		card.put("cardtype_id", 93181);
		card.put("card_type_name", "美白季卡");
		card.put("price", "680");
		card.put("card_intr", "<p>三个月六次</p>");
		card.put("item_list", "[]");
		TestApp.server.put("card", card, null);
		Map<String, Object> beautician = new HashMap<>();
		beautician.put("staff_name", "阿碧");
		// A staff member of shop 9318, so the staff picker has a row to choose.
		TestApp.server.put("staff", beautician, "9318");
		login("13700000318");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCardHome.class);
		intent.putExtra(ShopCardHome.CARD_ID, 93181);
		intent.putExtra(ShopCardHome.SHOP_ID, 9318);
		ShopCardHome home = Robolectric.buildActivity(ShopCardHome.class, intent).setup().get();
		ShopKeeper.settle();

		// 卡项主页的"预约": 选美容师, 到店付款
		home.findViewById(R.id.ly_yy).performClick();
		ShopAppointCardActivity book = Robolectric.buildActivity(ShopAppointCardActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		assertTrue(ShopKeeper.shows(book, "美白季卡") && ShopKeeper.shows(book, "680.0元")); // 服务端的名称和价格
		book.findViewById(R.id.ly_staff).performClick();
		ShopKeeper.settle();
		// clickRow returns whether it found and clicked 阿碧 in the picker dialog.
		assertTrue(ShopSession.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "阿碧"));
		book.findViewById(R.id.pay_type).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(book).getNextStartedActivityForResult();
		ShopAppointPaySel pay = Robolectric.buildActivity(ShopAppointPaySel.class, pick.intent).setup().get();
		// Chooses to pay at the shop.
		pay.findViewById(R.id.ly_offline).performClick();
		shadowOf(book).receiveResult(pick.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		((TextView) book.findViewById(R.id.tv_phone_bind)).setText("13700000318");
		String inAnHour = String.format("%tF %<tT", System.currentTimeMillis() + 3600 * 1000L);
		((TextView) book.findViewById(R.id.tv_date)).setText(inAnHour);
		book.findViewById(R.id.login_ok_layout).performClick();
		// The booking is stored asynchronously under shop.book.card.
		ShopKeeper.await(() -> ShopKeeper.record("shop.book.card", "card_type_id", 93181) != null);
		Map<String, Object> stored = ShopKeeper.record("shop.book.card", "card_type_id", 93181);
		assertEquals("9318", String.valueOf(stored.get("shop_id")));
		// The time is stored as typed.
		assertEquals(inAnHour, stored.get("time"));
		// Paying at the shop stores order_way 0.
		assertEquals("0", String.valueOf(stored.get("order_way")));
		// The stored staff_id is the id the server assigned to 阿碧.
		assertEquals(String.valueOf(ShopKeeper.record("staff", "staff_name", "阿碧").get("staff_id")), String.valueOf(stored.get("staff_id")));
	}
}
