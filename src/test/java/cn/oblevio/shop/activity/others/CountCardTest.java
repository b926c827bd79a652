/*
 * Tests for the card-use screens of the staff app, for both count cards and stored-value cards,
 * driven under Robolectric against the TestApp server. Each test logs a staff member in, puts a
 * face-care item on the server and opens a card for a customer through CardOrders, then starts a
 * selection screen from a caller activity. It then builds each following screen from the intent
 * the previous one started, and hands results back by hand with receiveResult. Checks are made
 * against what the screens show and against the order and card records the server keeps, so each
 * awaited condition stands for a server answer that has to arrive first.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import me.maxwin.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every test logs in afresh and opens its own card, so no test relies on state another one left on
 * the server, apart from the item and card types that customerWithCard removes again.
 */
@RunWith(RobolectricTestRunner.class)
public class CountCardTest {

	/**
	 * 顾客 王丽 开了一张店里的卡 (开卡时店里有项目 面部护理 100 元; 项目和卡项都是店里在云管理系统设的,
	 * 开完卡再撤下, 别的测试列店里的项目和卡项). 返回 {custom_id, card_id}.
	 */
	static int[] customerWithCard(int shopId, String name, int kind, float price, String gifts, int num) {
		// The item id 11 here is the same id passed to openCard below and asserted in the bills
		// (item_id 11), so the card's item and the shop's item line up.
		Map<String, Object> care = new HashMap<String, Object>();
		care.put("massage_id", 11);
		care.put("massage_name", "面部护理");
		care.put("massage_price", 100);
		care.put("massage_time", 60);
		// The item is keyed by the shop id, so only the logged-in shop sees it while the card is
		// being opened.
		TestApp.server.put("massage", care, String.valueOf(shopId));
		try {
			int customId = CardOrders.addCustomer("王丽", "13800000011");
			// price is passed both as the sale price and as the stored money. The trailing triple
			// (11, name, num) is the card's single item; num is the count of uses for kind 0 and
			// the item_num for kind 1.
			return new int[] {customId, CardOrders.openCard(customId, name, kind, price, price, gifts, 11, "面部护理", num)};
		} finally {
			// This runs after the card is opened. The card keeps its item, and later screens read
			// it from the card itself, not from the shop's item list.
			ShopKeeper.delete("/massage/delete", "massage_id", 11);
		}
	}

	/** The newest bill (开单 of items, main_order_infos) that uses this card, or null. */
	static Map<String, Object> bill(int cardId) {
		// The match includes the trailing comma, so card 12 does not also match a bill for card
		// 123. The result is the first matching record in the server's order, or null, which lets
		// callers poll it with await.
		return TestApp.server.records("order").stream().filter(o -> String.valueOf(o.get("main_order_infos")).contains("\"card_id\":" + cardId + ","))
				.findFirst().orElse(null);
	}

	/** 王丽的 面部次卡: 960 元, 面部护理 12 次, 每次合 80 元. */
	static int[] customerWithCountCard(int shopId) {
		// A card price of 960 over 12 uses gives 80 per use, which is the price the first test
		// expects on the bill line.
		return customerWithCard(shopId, "面部次卡", 0, 960f, null, 12);
	}

	@Test
	public void countCardItemPickedAndChargedAtOncePrice() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		int[] ids = customerWithCountCard(shopId);
		Activity caller = ScreenClicks.caller();
		StaffItemSelCountCard2.startActivity(caller, shopId, ids[0], ids[1], 1, null, null, null);
		StaffItemSelCountCard2 sel = Robolectric.buildActivity(StaffItemSelCountCard2.class, ScreenClicks.next(caller, StaffItemSelCountCard2.class)).setup().get();
		XListView items = (XListView) sel.findViewById(R.id.lv_item);
		// The add button only appears once the card's items have come back from the server, so the
		// checks below wait for it.
		await(() -> items.findViewById(R.id.iv_add) != null);
		assertEquals("面部次卡", ((TextView) sel.findViewById(R.id.tv_card_name)).getText().toString());
		assertEquals("12", ((TextView) sel.findViewById(R.id.tv_remain_num)).getText().toString());
		// Confirming with nothing picked must not go on; the only effect checked is the toast.
		ScreenClicks.clickText(sel, "确定"); // 未选项目
		await(() -> "请选择至少一个项目".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

		// 在卡内项目里搜 "面部", 选上后带卡回选择页, 选择页随即去结算
		sel.findViewById(R.id.ly_add_right).performClick();
		// The captured intent is kept so the search screen's result can later be delivered for
		// this same request.
		ShadowActivity.IntentForResult find = shadowOf(sel).getNextStartedActivityForResult();
		ScreenClicks.next(sel, StaffItemSelCountCardSearch.class); // 不留在已启动的队列里
		// The search screen is built from the captured intent rather than the one taken off the
		// queue, because receiveResult below needs the exact intent that was started for a result.
		StaffItemSelCountCardSearch search = Robolectric.buildActivity(StaffItemSelCountCardSearch.class, find.intent).setup().get();
		cn.oblevio.shop.activity.others.ShopKeeper.settle(); // the screen's first load is answered before the search
		((TextView) search.findViewById(R.id.ed_search)).setText("面部");
		ListView found = (ListView) search.findViewById(R.id.lv_item);
		// Header and footer rows are subtracted so that only real item rows are counted: searching
		// "面部" must leave exactly one.
		assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
		found.getAdapter().getView(found.getHeaderViewsCount(), null, found).findViewById(R.id.iv_add).performClick();
		search.findViewById(R.id.btn_ok).performClick();
		// Robolectric does not pass results between activities built separately, so the search
		// screen's result code and intent are handed back to the selection screen here.
		shadowOf(sel).receiveResult(find.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// The selection screen moves on to checkout itself once it gets the result, so the test
		// waits for the next started activity instead of clicking.
		await(() -> shadowOf(sel).peekNextStartedActivity() != null);
		CountCardCost cost = Robolectric.buildActivity(CountCardCost.class, ScreenClicks.next(sel, CountCardCost.class)).setup().get();
		// 房间: 选择页的格子按房间列出, 点一个带回房间号
		Map<String, Object> bed = new HashMap<String, Object>();
		bed.put("bed_name", "3号房");
		// The room is put after the checkout screen is built but before the room picker opens, so
		// the picker's own load includes it.
		TestApp.server.put("shop.bed", bed, String.valueOf(shopId));
		cost.findViewById(R.id.ly_romno).performClick();
		ShadowActivity.IntentForResult roomPick = shadowOf(cost).getNextStartedActivityForResult();
		StaffRomSel rooms = Robolectric.buildActivity(StaffRomSel.class, roomPick.intent).setup().get();
		// The room grid is the first child of the picker's content view.
		GridView grid = (GridView) rooms.getContentView().getChildAt(0);
		await(() -> grid.getAdapter().getCount() >= 1); // 最新的房间在前
		// Position 0 is the room just added, because the newest room is listed first.
		grid.getAdapter().getView(0, null, grid).performClick();
		shadowOf(cost).receiveResult(roomPick.intent, shadowOf(rooms).getResultCode(), shadowOf(rooms).getResultIntent());
		assertEquals("3号房", ((TextView) cost.findViewById(R.id.tv_rom)).getText().toString());
		// 数量改为 2 (EditActivity 数字输入)
		ListView rows = (ListView) cost.findViewById(R.id.list);
		// Index getHeaderViewsCount() is the first item row. Its count cell opens EditActivity,
		// and typeIn enters 2 there.
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.ly_count).performClick();
		ScreenClicks.typeIn(cost, EditActivity.class, "2");
		// 经手员工: 加上 周敏
		Map<String, Object> staff = new HashMap<String, Object>();
		staff.put("staff_name", "周敏");
		// The staff member is added just before the staff list opens, so the chooser's load can
		// find them.
		TestApp.server.put("staff", staff, String.valueOf(shopId));
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.ly_fromstaff).performClick();
		ShadowActivity.IntentForResult staffPick = shadowOf(cost).getNextStartedActivityForResult();
		StaffFromStaffList2 hands = Robolectric.buildActivity(StaffFromStaffList2.class, staffPick.intent).setup().get();
		hands.findViewById(R.id.ly_add_staff).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		ListView staffs = (ListView) choose.findViewById(R.id.list);
		// The chooser's rows arrive asynchronously, so the click waits until the name is on
		// screen.
		await(() -> ScreenClicks.find(choose.getWindow().getDecorView(), "周敏") != null);
		ScreenClicks.clickText(choose.getWindow().getDecorView(), "周敏");
		choose.findViewById(R.id.ly_act_right).performClick();
		// The dialog's right action confirms the choice; the list screen's right menu then returns
		// the chosen staff to checkout.
		hands.findViewById(R.id.ly_menu_right).performClick();
		shadowOf(cost).receiveResult(staffPick.intent, shadowOf(hands).getResultCode(), shadowOf(hands).getResultIntent());
		cost.findViewById(R.id.submit).performClick();
		await(() -> bill(ids[1]) != null);
		String infos = String.valueOf(bill(ids[1]).get("main_order_infos"));
		// The line is priced per use, not per order: 960 / 12 = 80.0 each, with num 2, rather than
		// one line at 160.
		assertTrue(infos, infos.contains("\"item_id\":11") && infos.contains("\"price\":80.0") && infos.contains("\"num\":2")); // 次卡按每次金额计
		// The handling staff's name ends up inside the serialized lines, which is where the test
		// looks for it.
		assertTrue(infos, infos.contains("周敏"));
		// The bill's bed_id must be the id the server gave the room picked above.
		assertEquals(String.valueOf(record("shop.bed", "bed_name", "3号房").get("bed_id")), bill(ids[1]).get("bed_id"));
	}

	/** 次卡: the card's row at 320 and 360 dp: + and − read their words on their pictures and a finger counts with them. */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void countCardRowCountedByFinger() throws Exception {
		// The class-level qualifiers start at 320 dp; inside the loop setQualifiers switches
		// configuration before each screen is built.
		int shopId = ScreenClicks.loginStaff();
		int[] ids = customerWithCountCard(shopId);
		for (String size : new String[] {"w320dp-h470dp", "w360dp-h640dp"}) {
			RuntimeEnvironment.setQualifiers(size);
			Activity caller = ScreenClicks.caller();
			StaffItemSelCountCard2.startActivity(caller, shopId, ids[0], ids[1], 1, null, null, null);
			StaffItemSelCountCard2 sel = Robolectric.buildActivity(StaffItemSelCountCard2.class, ScreenClicks.next(caller, StaffItemSelCountCard2.class)).setup().get();
			// The last argument includes the size, so the two runs give countByFinger different
			// names.
			ItemSelectTest.countByFinger(sel, "面部护理", "已选项目%d个", "count_card_" + size);
		}
	}

	@Test
	public void giftRowCountSetThroughCountEdit() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		// The gift JSON adds item 12 with num 3 on top of the card's 12 uses of item 11.
		int[] ids = customerWithCard(shopId, "面部次卡", 0, 960f, "[{\"id\":12,\"type\":1,\"time\":-1,\"num\":3,\"name\":\"肩颈按摩\"}]", 12); // 开卡时赠送 肩颈按摩 3 次
		Activity caller = ScreenClicks.caller();
		StaffItemSelCountCard2.startActivity(caller, shopId, ids[0], ids[1], 1, null, null, null);
		StaffItemSelCountCard2 sel = Robolectric.buildActivity(StaffItemSelCountCard2.class, ScreenClicks.next(caller, StaffItemSelCountCard2.class)).setup().get();
		XListView items = (XListView) sel.findViewById(R.id.lv_item);
		// More than three rows means the card's item rows, the gift heading and the gift row are
		// all in the adapter.
		await(() -> items.getAdapter() != null && items.getAdapter().getCount() > 3); // the list gets its adapter once the card's answer is in
		// The list is scrolled to its end so the gift row is laid out as a child view and can be
		// found and clicked.
		items.setSelection(items.getAdapter().getCount() - 1); // 赠送项目在卡内项目和 "赠送" 标题行之下
		await(() -> ScreenClicks.find(items, "肩颈按摩") != null);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (ScreenClicks.find(items.getChildAt(i), "肩颈按摩") != null) {
				// Only rows showing the gift's name get their add button clicked, so the card's
				// own item stays unpicked.
				items.getChildAt(i).findViewById(R.id.iv_add).performClick();
			}
		}
		sel.findViewById(R.id.btn_ok).performClick();
		await(() -> shadowOf(sel).peekNextStartedActivity() != null);
		CountCardCost cost = Robolectric.buildActivity(CountCardCost.class, ScreenClicks.next(sel, CountCardCost.class)).setup().get();
		ListView rows = (ListView) cost.findViewById(R.id.list);
		rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.ly_count).performClick();
		// On a gift line, the count cell opens CountEditActivity, not the EditActivity used for
		// the card item in the first test.
		CountEditActivity count = Robolectric.buildActivity(CountEditActivity.class, ScreenClicks.next(cost, CountEditActivity.class)).setup().get();
		((TextView) count.findViewById(R.id.edit_sel)).setText("16"); // 卡上共剩 15 次
		// Entering 16 is one more than the 15 available (12 + 3), so saving must be refused with
		// the toast.
		ScreenClicks.clickText(count, "保存");
		await(() -> "数量超过可用数量".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
		((TextView) count.findViewById(R.id.edit_sel)).setText("2");
		ScreenClicks.clickText(count, "保存");
		// A valid count makes the edit screen save and close, so the new count is already on
		// checkout when submit is clicked.
		assertTrue(count.isFinishing());
		cost.findViewById(R.id.submit).performClick();
		await(() -> bill(ids[1]) != null);
		String infos = String.valueOf(bill(ids[1]).get("main_order_infos"));
		// The bill line carries the gift's item id 12, the count 2 and is_present 1.
		assertTrue(infos, infos.contains("\"item_id\":12") && infos.contains("\"num\":2") && infos.contains("\"is_present\":1"));
	}

	/** 储值卡 (卡金 left_money, 卡内可用 card_money) 里选一个 100 元项目去结算; 返回结算页. */
	static PriceCardCost storedCardCost(int shopId, int[] ids, float money) throws Exception {
		Activity caller = ScreenClicks.caller();
		// money is passed as the card's balance. This is what the checkout preview subtracts from:
		// 1000 − 100 gives the 900 checked by the caller.
		StaffItemSelSaveCard2.startActivity(caller, 1, shopId, ids[0], ids[1], false, 0, money, 0f, null, null, null);
		StaffItemSelSaveCard2 sel = Robolectric.buildActivity(StaffItemSelSaveCard2.class, ScreenClicks.next(caller, StaffItemSelSaveCard2.class)).setup().get();
		XListView items = (XListView) sel.findViewById(R.id.lv_item);
		await(() -> items.findViewById(R.id.iv_add) != null);
		// findViewById returns the first add button in the list, which is the card's only item
		// row.
		items.findViewById(R.id.iv_add).performClick();
		sel.findViewById(R.id.btn_ok).performClick();
		PriceCardCost cost = Robolectric.buildActivity(PriceCardCost.class, ScreenClicks.next(sel, PriceCardCost.class)).setup().get();
		ShopKeeper.settle(); // its main order id comes in a request of its own: submitted before, the bill has none
		return cost;
	}

	/** 王丽的储值卡: 卡金 money, 面部护理 不打折. */
	static int[] customerWithStoredCard(int shopId, float money) {
		return customerWithCard(shopId, "美容储值卡", 1, money, null, 10);
	}

	@Test
	public void storedCardShowsBalanceAfterConsumptionAndChargesItemPrice() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		int[] ids = customerWithStoredCard(shopId, 1000);
		PriceCardCost cost = storedCardCost(shopId, ids, 1000);
		// The preview subtracts the 100 item from the 1000 balance without touching the server.
		assertEquals("消费100.00元，卡内余额900.00元", ((TextView) cost.findViewById(R.id.describe_text2)).getText().toString());
		cost.findViewById(R.id.submit).performClick();
		await(() -> bill(ids[1]) != null); // 储值卡消费
		String infos = String.valueOf(bill(ids[1]).get("main_order_infos"));
		assertTrue(infos, infos.contains("\"item_id\":11") && infos.contains("\"price\":100.0"));
		// Submitting only creates the bill; the card's money stays at 1000 until the bill is
		// settled.
		assertEquals("1000", String.valueOf(record("custom.card", "card_id", ids[1]).get("card_money"))); // 未结算

		// 收银台一键完成 (现金): 卡里少了 100
		CardOrders.settleBill(bill(ids[1]).get("main_order_id"));
		// The settled bill takes the item's 100 off the card, 1000 − 100 = 900.
		assertEquals("900", String.valueOf(record("custom.card", "card_id", ids[1]).get("card_money")));
	}

	@Test
	public void countCardShowsItsItemsAndOpensTheTappedOne() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		int[] ids = customerWithCountCard(shopId);
		Activity caller = ScreenClicks.caller();
		StaffItemSelCountCard.startActivity(caller, shopId, ids[0], ids[1]);
		StaffItemSelCountCard sel = Robolectric.buildActivity(StaffItemSelCountCard.class, ScreenClicks.next(caller, StaffItemSelCountCard.class)).setup().get();
		XListView items = (XListView) sel.findViewById(R.id.lv_item);
		await(() -> ScreenClicks.find(items, "面部护理") != null);
		assertEquals("面部次卡", ((TextView) sel.findViewById(R.id.tv_card_name)).getText().toString());
		// The sale price is shown as the float's string, so 960f reads "960.0".
		assertEquals("960.0", ((TextView) sel.findViewById(R.id.tv_sale_price)).getText().toString());
		// clickRow returns false when no row shows the text, so the assertion also proves the row
		// was there.
		assertTrue(cn.oblevio.shop.ShopSession.clickRow(items, "面部护理"));
		android.content.Intent use = ScreenClicks.next(sel, StaffCountCard.class);
		// The extra named CARD_TYHPE_ID_INT carries the tapped item's id, 11, and CARD_ID carries
		// the card.
		assertEquals(11, use.getIntExtra(StaffCountCard.CARD_TYHPE_ID_INT, 0));
		assertEquals(ids[1], use.getIntExtra(StaffCountCard.CARD_ID, 0));
	}

	@Test
	public void itemFoundInsideTheCardBySearch() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		int[] ids = customerWithCountCard(shopId);
		Activity caller = ScreenClicks.caller();
		StaffItemSelCountCard.startActivity(caller, shopId, ids[0], ids[1]);
		StaffItemSelCountCard sel = Robolectric.buildActivity(StaffItemSelCountCard.class, ScreenClicks.next(caller, StaffItemSelCountCard.class)).setup().get();
		sel.findViewById(R.id.ly_add_right).performClick();
		StaffItemInsideSearch search = Robolectric.buildActivity(StaffItemInsideSearch.class, ScreenClicks.next(sel, StaffItemInsideSearch.class)).setup().get();
		ListView found = (ListView) search.findViewById(R.id.xlist);
		// Text typed before the card's items arrive would filter an empty list, so the test waits
		// for the adapter first.
		await(() -> found.getAdapter() != null); // 卡内项目到了再搜
		((TextView) search.findViewById(R.id.ed_name)).setText("面部");
		await(() -> ScreenClicks.find(found, "面部护理") != null);
		// This list has no header or footer to subtract, so the adapter count is the match count.
		assertEquals(1, found.getAdapter().getCount());
		// Clicking the single match opens the card-use screen for item 11.
		found.performItemClick(found.getChildAt(0), 0, 0);
		assertEquals(11, ScreenClicks.next(search, StaffCountCard.class).getIntExtra(StaffCountCard.CARD_TYHPE_ID_INT, 0));
	}

	@Test
	public void storedCardItemTappedAndStartedAtOnce() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		int[] ids = customerWithStoredCard(shopId, 1000);
		StaffSaveCardCustomAdd use = facialPickedFromStoredCard(shopId, ids);
		assertEquals("面部护理", ((TextView) use.findViewById(R.id.tv_itemname)).getText().toString());
		assertEquals("100.0", ((TextView) use.findViewById(R.id.tv_pricetotal)).getText().toString());
		Thread.sleep(600); // ClickDelayedUtils: 上一次点击 (其他测试) 过去 500 ms 才放行
		use.findViewById(R.id.login_ok_layout).performClick();
		// The use screen closes itself after its request succeeds; the order record below is read
		// only after that.
		await(use::isFinishing);
		// The order is looked up by the card's id and must carry the item and its full price of
		// 100.
		Map<String, Object> order = record("order", "card_id", ids[1]);
		assertEquals("11", String.valueOf(order.get("item_id")));
		assertEquals(100f, Float.parseFloat(String.valueOf(order.get("pre_money"))), 0f);
		assertEquals(StaffCardStatDetail.class.getName(), shadowOf(use).getNextStartedActivity().getComponent().getClassName());
	}

	/** 储值卡项目选择由顾客的卡 JSON 打开 (如同类的次卡那样): 列的是她这张卡. */
	@Test
	public void storedCardItemsOpenedWithTheCustomersCardJson() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		int[] ids = customerWithStoredCard(shopId, 1000);
		cn.oblevio.shop.activity.order.CusSignatureActivity caller = Robolectric.buildActivity(cn.oblevio.shop.activity.order.CusSignatureActivity.class).setup().get(); // 一个 BaseActivity
		// The card record the server holds is turned into a JSONObject, so the screen is opened
		// exactly from what the server returned.
		StaffItemSelSaveCard.startActivity(caller, new org.json.JSONObject(record("custom.card", "card_id", ids[1])));
		StaffItemSelSaveCard sel = Robolectric.buildActivity(StaffItemSelSaveCard.class, ScreenClicks.next(caller, StaffItemSelSaveCard.class)).setup().get();
		XListView items = (XListView) sel.findViewById(R.id.lv_item);
		await(() -> ScreenClicks.find(items, "面部护理") != null);
		// The title shows the card type's name, which proves the list belongs to this customer's
		// card.
		assertEquals("美容储值卡", ((TextView) sel.findViewById(R.id.card_name)).getText().toString());
	}

	/** 王丽's stored card ids[1] opened at the item list and 面部护理 tapped: the use screen, loaded. */
	private static StaffSaveCardCustomAdd facialPickedFromStoredCard(int shopId, int[] ids) throws Exception {
		cn.oblevio.shop.entity.CustomEntity customer = new cn.oblevio.shop.entity.CustomEntity();
		customer.setCustom_id(ids[0]);
		customer.setCustom_name("王丽");
		// The customer entity is handed over through ActivityParamUtils before the item list is
		// started.
		cn.oblevio.shop.utils.ActivityParamUtils.putParam(customer);
		Activity caller = ScreenClicks.caller();
		StaffItemSelSaveCard.startActivity(caller, shopId, ids[1], ids[0], false);
		StaffItemSelSaveCard sel = Robolectric.buildActivity(StaffItemSelSaveCard.class, ScreenClicks.next(caller, StaffItemSelSaveCard.class)).setup().get();
		XListView items = (XListView) sel.findViewById(R.id.lv_item);
		await(() -> ScreenClicks.find(items, "面部护理") != null);
		assertTrue(cn.oblevio.shop.ShopSession.clickRow(items, "面部护理"));
		StaffSaveCardCustomAdd use = Robolectric.buildActivity(StaffSaveCardCustomAdd.class, ScreenClicks.next(sel, StaffSaveCardCustomAdd.class)).setup().get();
		// settle lets the use screen's first requests be answered, so callers see it loaded.
		ShopKeeper.settle();
		return use;
	}

	/** 储值卡 item without a discount (item_num 0): an edited 原单价 is what the order is priced at. */
	@Test
	public void storedCardItemWithoutDiscountIsPricedAtTheEditedPrice() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		// With item_num 0 the item carries no discount, so the use screen starts at 0.0 until a
		// price is typed.
		int[] ids = customerWithCard(shopId, "美容储值卡", 1, 1000, null, 0);
		StaffSaveCardCustomAdd use = facialPickedFromStoredCard(shopId, ids);
		use.findViewById(R.id.ly_price).performClick();
		ScreenClicks.typeIn(use, EditActivity.class, "120");
		// The typed 120 replaces the item price, and the order must be booked at that same 120.
		await(() -> "120.0".equals(((TextView) use.findViewById(R.id.tv_pricetotal)).getText().toString())); // was 0.0
		Thread.sleep(600); // ClickDelayedUtils
		use.findViewById(R.id.login_ok_layout).performClick();
		await(use::isFinishing);
		assertEquals(120f, Float.parseFloat(String.valueOf(record("order", "card_id", ids[1]).get("pre_money"))), 0f);
	}

	/** 储值卡 → 附加费: a surcharge row's + and − read their words on their pictures and a finger counts with them. */
	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void storedCardSurchargeTakenAndPutBackByFinger() throws Exception {
		// Logging into shop 9475 keeps its surcharge list to the one entry put below.
		ShopSession.login("13947000405", "9475", 3); // a shop of its own: its surcharge list holds only this one
		int[] ids = customerWithStoredCard(9475, 500);
		// The surcharge is stored under shop 9475's key, the same shop the card and the screen
		// use.
		TestApp.server.put("settings.query.extra.charge", new HashMap<String, Object>(Map.of("extra_name", "夜间服务费", "extra_charge", 20)), "9475");
		Activity caller = ScreenClicks.caller();
		StaffItemSelSaveCard2.startActivity(caller, 1, 9475, ids[0], ids[1], false, 0, 500, 0f, null, null, null);
		StaffItemSelSaveCard2 sel = Robolectric.buildActivity(StaffItemSelSaveCard2.class, ScreenClicks.next(caller, StaffItemSelSaveCard2.class)).setup().get();
		XListView items = (XListView) sel.findViewById(R.id.lv_item);
		await(() -> items.findViewById(R.id.iv_add) != null);
		// The surcharge tab is opened before counting, so countByFinger works on the surcharge
		// row.
		ScreenClicks.clickText(sel, "附加费");
		ItemSelectTest.countByFinger(sel, "夜间服务费", "已选附加费%d项", "stored_card_surcharge");
	}

	@Test
	public void storedCardItemFoundBySearchGoesToTheCost() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		int[] ids = customerWithStoredCard(shopId, 500);
		Activity caller = ScreenClicks.caller();
		StaffItemSelSaveCard2.startActivity(caller, 1, shopId, ids[0], ids[1], false, 0, 500, 0f, null, null, null);
		StaffItemSelSaveCard2 sel = Robolectric.buildActivity(StaffItemSelSaveCard2.class, ScreenClicks.next(caller, StaffItemSelSaveCard2.class)).setup().get();
		XListView items = (XListView) sel.findViewById(R.id.lv_item);
		// The search works on the card's items, so the button is clicked only once they are
		// loaded.
		await(() -> items.findViewById(R.id.iv_add) != null); // 卡到了才能搜
		sel.findViewById(R.id.ly_add_right).performClick();
		ShadowActivity.IntentForResult find = shadowOf(sel).getNextStartedActivityForResult();
		StaffItemSelSaveCardSearch2 search = Robolectric.buildActivity(StaffItemSelSaveCardSearch2.class, find.intent).setup().get();
		cn.oblevio.shop.activity.others.ShopKeeper.settle(); // the screen's first load is answered before the search
		((TextView) search.findViewById(R.id.ed_search)).setText("面部");
		ListView found = (ListView) search.findViewById(R.id.lv_item);
		assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
		found.getAdapter().getView(found.getHeaderViewsCount(), null, found).findViewById(R.id.iv_add).performClick();
		search.findViewById(R.id.btn_ok).performClick();
		// The search screen must report success, or the selection screen would not add the found
		// item.
		assertEquals(StaffItemSelSaveCardSearch2.RESULT_CODE_SUCCESS, shadowOf(search).getResultCode());
		shadowOf(sel).receiveResult(find.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		sel.findViewById(R.id.btn_ok).performClick();
		PriceCardCost cost = Robolectric.buildActivity(PriceCardCost.class, ScreenClicks.next(sel, PriceCardCost.class)).setup().get();
		// The preview deducts the 100 item from the 500 balance passed in, leaving 400.
		assertEquals("消费100.00元，卡内余额400.00元", ((TextView) cost.findViewById(R.id.describe_text2)).getText().toString());
	}
}
