/*
 * Runs the card-opening and card-recharge flows of the shop app under Robolectric. The flows go
 * from picking or building a card through its price, staff, deposit and gifts, to paying from the
 * order's detail screen, after which the test checks what the server holds. Each test logs in and
 * seeds card types, items or customers on TestApp.server or through the app's own endpoints. It
 * builds every screen from the intent the previous one started and passes results back with
 * receiveResult where a screen was started for a result. Amounts are checked both on screen and in
 * the stored order, which ShopKeeper.record reads back. Many tests delete the card types and items
 * they added, some in finally blocks.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.DialogWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.order.OrderListActivity;
import cn.oblevio.shop.constant.ConstUrl;
import cn.oblevio.shop.service.PushService;
import cn.oblevio.shop.utils.SharePreferencesUtils;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OpenCardTest {

	/**
	 * Reads a TextView's text on an activity. The id must name a TextView there, or the cast
	 * fails.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void storedCardPickedPricedOpenedAndPaid() throws Exception {
		// loginStaff returns the shop id under which the card type and the extra staff member are
		// seeded.
		int shopId = ScreenClicks.loginStaff();
		int customId = CardOrders.addCustomer("王丽", "13800000011");
		// A stored-value card sold at 1000 that holds 1200. The opening screen shows the
		// difference, 1200 − 1000 = 200, in tv_presentation_money.
		Map<String, Object> card = new HashMap<String, Object>();
		card.put("card_name", "美白储值卡");
		card.put("card_type", 1);
		card.put("card_price", 1000);
		card.put("card_store_money", 1200);
		// The card's one item. In the content screen, flag 1 with item_num 8.5 reads as 折扣:8.5折,
		// and item_valid -1 reads as 时限:不限时.
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("item_name", "补水护理");
		item.put("flag", 1);
		item.put("item_num", 8.5);
		item.put("item_valid", -1);
		card.put("item_list", java.util.Arrays.asList(item));
		TestApp.server.put("card", card, String.valueOf(shopId));

		Map<String, Object> staffRec = new HashMap<String, Object>();
		staffRec.put("staff_name", "李娜");
		TestApp.server.put("staff", staffRec, String.valueOf(shopId));
		// The new staff member's id, looked up by name. It must later appear in the order's
		// order_exs next to her name.
		Object lina = record("staff", "staff_name", "李娜").get("staff_id");
		Activity caller = ScreenClicks.caller();
		OpenCardAddRecord.startActivity(caller, "王丽", "13800000011", "", customId);
		OpenCardAddRecord open = Robolectric.buildActivity(OpenCardAddRecord.class, ScreenClicks.next(caller, OpenCardAddRecord.class)).setup().get();
		// 选卡: 储值卡页 (首行为个性卡)
		pickSecondCard(open);
		assertEquals("美白储值卡(储值卡)", text(open, R.id.select_card_name));
		assertEquals("200.0", text(open, R.id.tv_presentation_money)); // 面值 - 售价
		// 卡项内容: 储值卡的项目按折扣显示
		open.findViewById(R.id.ll_look_card).performClick();
		OpenCardOutContent content = Robolectric.buildActivity(OpenCardOutContent.class, ScreenClicks.next(open, OpenCardOutContent.class)).setup().get();
		ListView items = content.getListView();
		// Waits for exactly one data row, the card's single item.
		await(() -> items.getAdapter().getCount() - items.getHeaderViewsCount() - items.getFooterViewsCount() == 1);
		View itemRow = items.getAdapter().getView(items.getHeaderViewsCount(), null, items);
		assertEquals("折扣:8.5折", ((TextView) itemRow.findViewById(R.id.tv_count)).getText().toString());
		assertEquals("时限:不限时", ((TextView) itemRow.findViewById(R.id.tv_time)).getText().toString());

		// 经手员工: 在默认员工外再加一名 (选择员工对话框)
		open.findViewById(R.id.ll_staff).performClick();
		// ll_staff starts the staff list for a result. Its intent is kept for receiveResult.
		ShadowActivity.IntentForResult staffPick = shadowOf(open).getNextStartedActivityForResult();
		StaffFromStaffListOpenCard staff = Robolectric.buildActivity(StaffFromStaffListOpenCard.class, staffPick.intent).setup().get();
		staff.findViewById(R.id.ly_add_staff).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		ListView staffs = (ListView) choose.findViewById(R.id.list);
		await(() -> staffs.getAdapter().getCount() > 2); // 两名员工 + 列表头尾
		ScreenClicks.clickText(choose.getWindow().getDecorView(), "李娜");
		choose.findViewById(R.id.ly_act_right).performClick();
		// ly_menu_right sets the staff list's result, which is then handed back to open. The
		// screen reads the default handler and the added one, joined by 、.
		staff.findViewById(R.id.ly_menu_right).performClick();
		shadowOf(open).receiveResult(staffPick.intent, shadowOf(staff).getResultCode(), shadowOf(staff).getResultIntent());
		assertEquals("店长、李娜", text(open, R.id.tv_staff));

		// 改卡项价格 (EditActivity 经事件总线回传)
		open.findViewById(R.id.ll_car_price).performClick();
		// The price is typed in EditActivity and reaches the opening screen later, so the test
		// waits for tv_car_price to read 900 instead of asserting at once.
		ScreenClicks.typeIn(open, EditActivity.class, "900");
		await(() -> "900".equals(text(open, R.id.tv_car_price)));

		// 流水单号 (开卡时只回传, 不先改服务端)
		open.findViewById(R.id.ll_stream_cost).performClick();
		ScreenClicks.typeIn(open, StreamNoEditActivity.class, "A88");
		await(() -> "A88".equals(text(open, R.id.tv_stream_cost_num)));

		// The loop has no body. Each getNextStartedActivity call removes one started intent until
		// none is left, so the next intent peeked after submit is the detail's.
		while (shadowOf(open).getNextStartedActivity() != null) {
			// the screens opened so far are behind; next is the order's detail
		}
		open.findViewById(R.id.tv_submit).performClick();
		// Finds the order among all server orders by card name and customer. custom_id is stored
		// as text, so customId is compared through String.valueOf.
		java.util.concurrent.Callable<Map<String, Object>> opened = () -> TestApp.server.records("order").stream()
				.filter(o -> "美白储值卡".equals(o.get("card_name")) && String.valueOf(customId).equals(o.get("custom_id"))).findFirst().orElse(null);
		await(() -> opened.call() != null);
		Map<String, Object> order = opened.call();
		assertEquals("A88", order.get("stream_no"));
		// Stored amounts come back as text with one decimal, so the typed 900 is stored as 900.0.
		assertEquals("900.0", order.get("order_money"));
		assertEquals("1100.0", order.get("card_store_money")); // 赠送 200 + 价格 900
		String exs = String.valueOf(order.get("order_exs"));
		// exs doubles as the failure message. Both the staff name and her id must appear in it.
		assertTrue(exs, exs.contains("李娜") && exs.contains(String.valueOf(lina)));
		int orderId = Integer.parseInt(String.valueOf(order.get("order_id")));
		assertEquals(null, ShopKeeper.record("custom.card", "order_id", orderId)); // 未付款, 还不是她的卡

		// 开卡单的详情: 等待顾客支付, 去支付 asks the card's price; 现金, 完成
		CompoundOrderPayWaitTest.smsRule(shopId);
		// Waits for open to start the order's detail after submit. The earlier intents were
		// already drained.
		await(() -> shadowOf(open).peekNextStartedActivity() != null);
		StaffCardStatDetail detail = Robolectric.buildActivity(StaffCardStatDetail.class, ScreenClicks.next(open, StaffCardStatDetail.class)).setup().get();
		await(() -> detail.findViewById(R.id.tv_topdesc) != null && "等待顾客支付".equals(text(detail, R.id.tv_topdesc)));
		assertEquals("900.0元", text(detail, R.id.tv_paymoney));
		android.view.ViewGroup due = (android.view.ViewGroup) detail.findViewById(R.id.tv_paymoney).getParent(); // 待付金额：900.0元
		// The label must sit directly before the amount in the same parent, one child index lower,
		// and it reads 待付金额： for this unpaid opening.
		assertEquals(due.indexOfChild(detail.findViewById(R.id.tv_paymoney)) - 1, due.indexOfChild(detail.findViewById(R.id.tv_prepaymoney)));
		assertEquals("待付金额：", text(detail, R.id.tv_prepaymoney));
		assertEquals("去支付", text(detail, R.id.btn_right));
		detail.findViewById(R.id.btn_right).performClick();
		OpenCardPayWaitForCard pay = Robolectric.buildActivity(OpenCardPayWaitForCard.class, ScreenClicks.next(detail, OpenCardPayWaitForCard.class)).setup().get();
		// The pay screen's OK is tapped only once a click listener is attached to it.
		await(() -> pay.findViewById(R.id.tv_ok).hasOnClickListeners());
		assertEquals("美白储值卡(开卡)", text(pay, R.id.tv_itemname));
		assertEquals("900元", text(pay, R.id.tv_waitpayMoney));
		assertEquals("0", text(pay, R.id.tv_presentation_count)); // 赠送次数: none given
		pay.findViewById(R.id.tv_ok).performClick();
		// The test waits until dialogButton returns the confirm button, then taps it to pay.
		await(() -> StaffCountCardWaitCmpTest.dialogButton(R.id.btn_ok) != null);
		StaffCountCardWaitCmpTest.dialogButton(R.id.btn_ok).performClick();
		// Only after payment does the server hold a custom.card record for this order.
		await(() -> ShopKeeper.record("custom.card", "order_id", orderId) != null);
		// A fresh detail screen for the same order, built directly from ORDER_ID, must read 交易成功
		// once the order is paid.
		StaffCardStatDetail done = Robolectric.buildActivity(StaffCardStatDetail.class, new Intent(caller, StaffCardStatDetail.class).putExtra("ORDER_ID", orderId)).setup().get();
		await(() -> done.findViewById(R.id.tv_topdesc) != null && "交易成功".equals(text(done, R.id.tv_topdesc)));
		assertEquals("900.0元 (现金支付)", text(done, R.id.tv_paymoney) + " " + text(done, R.id.tv_paystat2)); // what was paid

		// 她的卡项里有这张卡: 卡金 900, 赠送 200
		Intent mine = new Intent(caller, StaffRecordAdd2.class).putExtra(StaffRecordAdd2.CUSTOM_ID, customId)
				.putExtra(StaffRecordAdd2.SHOP_ID, shopId).putExtra(StaffRecordAdd2.PWD_FLAG, 0)
				.putExtra(StaffRecordAdd2.JOBJ, "{\"custom_id\":" + customId + ",\"custom_name\":\"王丽\",\"custom_mobile\":\"13800000011\"}");
		// Her card list screen is built from the customer id, the shop id, PWD_FLAG 0 and a JSON
		// string with her id, name and mobile.
		StaffRecordAdd2 cardsOfHers = Robolectric.buildActivity(StaffRecordAdd2.class, mine).setup().get();
		ListView list = cardsOfHers.getListView();
		await(() -> ItemSelectTest.row(list, R.id.card_name, "美白储值卡") != null);
		View row = ItemSelectTest.row(list, R.id.card_name, "美白储值卡");
		// pricelv reads 1100, which is 900 paid + 200 given. price reads the 900 paid.
		assertEquals("1100", ((TextView) row.findViewById(R.id.pricelv)).getText().toString());
		assertEquals("价格：900元", ((TextView) row.findViewById(R.id.price)).getText().toString());
	}

	/** An unticked SMS fee stays out of the payable total when the deposit is set to 0. */
	@Test
	public void depositOfZeroLeavesTheUntickedSmsFeeOut() throws Exception {
		ScreenClicks.loginStaff();
		int customId = CardOrders.addCustomer("赵敏", "13800000098");
		// A stored-value card of 1000 with an SMS fee of 5. put returns the stored record, whose
		// card_type_id is used to delete the card type once it has been picked.
		Object typeId = ShopKeeper.put("card", "card_name", "短信储值卡", "card_type", 1, "card_price", 1000, "card_store_money", 1000, "sms_price", 5).get("card_type_id");
		Activity caller = ScreenClicks.caller();
		OpenCardAddRecord.startActivity(caller, "赵敏", "13800000098", "", customId);
		OpenCardAddRecord open = Robolectric.buildActivity(OpenCardAddRecord.class, ScreenClicks.next(caller, OpenCardAddRecord.class)).setup().get();
		pickSecondCard(open);
		// The card type is deleted right after picking. The assertions that follow read only what
		// the opening screen already shows.
		ShopKeeper.delete("/card/delete", "card_type_id", typeId);
		// The fee shows as 5.0 even though its SMS box is left unticked.
		assertEquals("5.0", text(open, R.id.tv_msg_fee));
		open.findViewById(R.id.ll_front_money).performClick();
		// A deposit of 0 is typed. The total must stay at the card's 1000.0, without the 5.0 fee
		// added.
		ScreenClicks.typeIn(open, EditActivity.class, "0");
		ShopKeeper.settle();
		assertEquals("1000.0", text(open, R.id.tot_money));
	}

	/** An opening not paid yet: its 全部记录 row offers 付款; revoked, its panel offers no 修改, while an ended order's (which the panel showed just before) does. */
	@Test
	public void unpaidOpeningRowOffersPaymentAndRevokedNoEdit() throws Exception {
		// ShopKeeper.login returns the shop id that OrderListActivity is opened for.
		int shopId = ShopKeeper.login();
		int customId = CardOrders.addCustomer("苏雅", "13800000497");
		Object typeId = ShopKeeper.put("card", "card_name", "焕颜卡", "card_type", 1, "card_price", 800, "price", 800, "card_store_money", 800).get("card_type_id");
		// CardOrders.opening creates an unpaid opening of 800 for the customer. Its card type is
		// then deleted.
		CardOrders.opening(customId, Integer.parseInt(String.valueOf(typeId)), "焕颜卡", 1, 800f, 800f, null);
		ShopKeeper.delete("/card/delete", "card_type_id", typeId);
		ShopKeeper.put("order", "main_order_id", "M13917001", "custom_name", "周敏", "item_name", "肩颈护理", "order_status", 8); // 已结束: no app call ends an order
		Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
				.putExtra(OrderListActivity.SHOP_ID, shopId).putExtra(OrderListActivity.STAFF_ID, 0);
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, in).setup().get();
		ListView lv = list.getListView();
		// line returns null until the customer's row is listed, so it can be waited on.
		await(() -> line(lv, "苏雅") != null);
		View line = line(lv, "苏雅");
		assertEquals("待支付", text(line, R.id.tv_cover_top));
		// The arrow expands the row's quick actions. For an unpaid opening, the first action reads
		// 付款.
		line.findViewById(R.id.ly_quick_actions_arrow).performClick();
		assertEquals("付款", text(line, R.id.tv_button_start_service));
		line.findViewById(R.id.tv_button_revoke).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_pos).performClick(); // 是否撤销订单？
		// The list is reloaded after revoking, so the row is looked up again by customer rather
		// than reused.
		await(() -> line(lv, "苏雅") != null && "已撤销".equals(text(line(lv, "苏雅"), R.id.tv_cover_top)));
		View ended = line(lv, "周敏");
		assertEquals("已结束", text(ended, R.id.tv_cover_top));
		// The ended order's panel is opened first, then the revoked one's, each on its own row. 修改
		// must be visible on the ended order and hidden on the revoked one, while the revoked
		// order's 备注 stays visible.
		ended.findViewById(R.id.ly_quick_actions_arrow).performClick();
		assertEquals(View.VISIBLE, ended.findViewById(R.id.tv_button_modify_2).getVisibility());
		View revoked = line(lv, "苏雅");
		revoked.findViewById(R.id.ly_quick_actions_arrow).performClick();
		assertEquals(View.VISIBLE, revoked.findViewById(R.id.tv_button_remark_2).getVisibility());
		assertEquals(View.GONE, revoked.findViewById(R.id.tv_button_modify_2).getVisibility());
	}

	/** 预付定金 600 on a 2000 card: the opening keeps it; its detail reads the deposit paid and what is left (应付金额), which its bottom 付尾款 asks and settles. */
	@Test
	public void depositOpeningShowsWhatIsLeftToPay() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		int customId = CardOrders.addCustomer("林芳", "13800000498");
		// A 2000 card. A deposit of 600 leaves 2000 − 600 = 1400 to pay, shown as 应付金额 on the
		// detail and asked by the pay screen.
		Object typeId = ShopKeeper.put("card", "card_name", "臻享卡", "card_type", 1, "card_price", 2000, "price", 2000, "card_store_money", 2000).get("card_type_id");
		Activity caller = ScreenClicks.caller();
		OpenCardAddRecord.startActivity(caller, "林芳", "13800000498", "", customId);
		OpenCardAddRecord open = Robolectric.buildActivity(OpenCardAddRecord.class, ScreenClicks.next(caller, OpenCardAddRecord.class)).setup().get();
		pickSecondCard(open); // 个性卡, 臻享卡
		// The card type is deleted right after picking, as in
		// depositOfZeroLeavesTheUntickedSmsFeeOut.
		ShopKeeper.delete("/card/delete", "card_type_id", typeId);
		open.findViewById(R.id.ll_front_money).performClick();
		ScreenClicks.typeIn(open, EditActivity.class, "600");
		await(() -> "600".equals(text(open, R.id.tv_front_money)));
		// The same drain as in storedCardPickedPricedOpenedAndPaid, so the detail's intent is the
		// first one started after submit.
		while (shadowOf(open).getNextStartedActivity() != null) {
			// the screens opened so far are behind; next is the order's detail
		}
		open.findViewById(R.id.tv_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_pos).performClick(); // 顾客已付定金？
		await(() -> shadowOf(open).peekNextStartedActivity() != null);
		StaffCardStatDetail detail = Robolectric.buildActivity(StaffCardStatDetail.class, ScreenClicks.next(open, StaffCardStatDetail.class)).setup().get();
		// Waits for the detail's top text showing that the deposit is paid and the rest is due.
		await(() -> detail.findViewById(R.id.tv_topdesc) != null && "顾客已付定金，待付尾款".equals(text(detail, R.id.tv_topdesc)));
		assertEquals("600.0元", text(detail, R.id.tv_hadGivenMoney));
		assertEquals("应付金额：", text(detail, R.id.tv_prepaymoney));
		assertEquals("1400.0元", text(detail, R.id.tv_paymoney));

		// 底部的 付尾款: the 收银台 asks what is left; paid in cash, the opening keeps its id and its detail
		Object orderId = record("order", "card_name", "臻享卡").get("order_id");
		detail.findViewById(R.id.btn_right).performClick();
		CompoundOrderPayWait pay = Robolectric.buildActivity(CompoundOrderPayWait.class, ScreenClicks.next(detail, CompoundOrderPayWait.class)).setup().get();
		await(() -> pay.findViewById(R.id.tv_ok).hasOnClickListeners());
		assertEquals("1400元", text(pay, R.id.tv_waitpayMoney));
		pay.findViewById(R.id.tv_ok).performClick();
		await(() -> StaffCountCardWaitCmpTest.dialogButton(R.id.btn_ok) != null);
		StaffCountCardWaitCmpTest.dialogButton(R.id.btn_ok).performClick();
		// order_pay_status goes through String.valueOf, so a number 1 and the text "1" both match.
		await(() -> "1".equals(String.valueOf(record("order", "card_name", "臻享卡").get("order_pay_status"))));
		assertEquals(String.valueOf(orderId), String.valueOf(record("order", "card_name", "臻享卡").get("order_id")));
		StaffCardStatDetail done = Robolectric.buildActivity(StaffCardStatDetail.class, new Intent(caller, StaffCardStatDetail.class)
				.putExtra("ORDER_ID", Integer.parseInt(String.valueOf(orderId)))).setup().get();
		await(() -> done.findViewById(R.id.tv_topdesc) != null && "交易成功".equals(text(done, R.id.tv_topdesc)));
	}

	/** 选卡: the card list (个性卡 first, then the shop's one card) picks its second row, handed back to the opening. */
	private static void pickSecondCard(OpenCardAddRecord open) throws Exception {
		// select_card starts the card list for a result. The list is built from that intent and
		// must show exactly two rows.
		open.findViewById(R.id.select_card).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(open).getNextStartedActivityForResult();
		OpenCardSelectCard2 sel = Robolectric.buildActivity(OpenCardSelectCard2.class, pick.intent).setup().get();
		ListView cards = (ListView) sel.findViewById(R.id.lv_select_card);
		await(() -> cards.getAdapter().getCount() == 2);
		// Clicks position 1, the second row, with a null view and id 1. The first row is the
		// custom card.
		cards.performItemClick(null, 1, 1);
		// RESULT_OK is passed together with the list's own result intent, as the system would
		// deliver it on finish.
		shadowOf(open).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(sel).getResultIntent());
	}

	/** The first line of the 全部记录 row of this customer's order. */
	private static View line(ListView lv, String customer) {
		// Uses ItemSelectTest.row on tv_customer_name. It is null when the customer has no row
		// yet, so await can poll it.
		View row = ItemSelectTest.row(lv, R.id.tv_customer_name, customer);
		return row == null ? null : ((android.view.ViewGroup) row.findViewById(R.id.ly_content)).getChildAt(0);
	}

	/**
	 * The same read as the Activity form, applied to a view such as a list row.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void directRechargeStoredThenPaidFromItsDetail() throws Exception {
		int shopId = ShopKeeper.login();
		Map<String, Object> card = new HashMap<String, Object>();
		card.put("card_type_name", "储值卡"); // /card/info 的卡项详情 (其 card_name 为项目列表)
		card.put("price", 500);
		TestApp.server.put("card", card, String.valueOf(shopId));
		// The card type id is read back by card_type_name and passed on to StaffSaveCard.
		int typeId = Integer.parseInt(String.valueOf(record("card", "card_type_name", "储值卡").get("card_type_id")));

		int customId = CardOrders.addCustomer("王丽", "13800000011");
		int cardId = CardOrders.openCard(customId, "金卡", 1, 300f, 300f, null, 11, "面部护理", 10); // 她开过的储值卡, 卡金 300
		// 工作台在后面一直开着 (付款页取经手员工)
		org.robolectric.android.controller.ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		ShopKeeper.settle();
		Activity caller = ScreenClicks.caller();
		// Opened with her card's balance of 300, its name and id, her details and the card type
		// seeded at price 500. The screen shows 500.0 as the amount to store.
		StaffSaveCard.startActivity(caller, 300f, "金卡", cardId, "13800000011", "王丽", "", customId, true, typeId, 1, 500f, 1);
		StaffSaveCard save = Robolectric.buildActivity(StaffSaveCard.class, ScreenClicks.next(caller, StaffSaveCard.class)).setup().get();
		assertEquals("金卡", text(save, R.id.tv_itemName));
		assertEquals("500.0", text(save, R.id.ed_saveprice));
		save.findViewById(R.id.ly_give_price).performClick();
		ScreenClicks.typeIn(save, EditActivity.class, "100");
		// The gift typed in EditActivity reaches the screen later, so the test waits for
		// ed_giveprice to read 100.
		await(() -> "100".equals(text(save, R.id.ed_giveprice)));
		ShopKeeper.settle(); // the card's detail (/card/info) is answered: without it the submit stops with a toast

		save.findViewById(R.id.login_ok_layout).performClick();
		// The recharge order is the one for this card id that holds a stored_price field.
		java.util.concurrent.Callable<Map<String, Object>> recharge = () -> TestApp.server.records("order").stream()
				.filter(o -> String.valueOf(cardId).equals(String.valueOf(o.get("card_id"))) && o.containsKey("stored_price")).findFirst().orElse(null);
		await(() -> recharge.call() != null);
		Map<String, Object> order = recharge.call();
		assertEquals("500.0", order.get("stored_price")); // 直充: 只报充值额, 赠送另报
		assertEquals("100.0", order.get("given_money"));
		// custom_id is stored as text, so it is compared with String.valueOf(customId).
		assertEquals(String.valueOf(customId), order.get("custom_id"));

		// 充值单的详情: 去支付 opens the recharge's pay page with the card and the amount, paid in cash
		CompoundOrderPayWaitTest.smsRule(shopId);
		await(() -> shadowOf(save).peekNextStartedActivity() != null);
		StaffCardStatDetail detail = Robolectric.buildActivity(StaffCardStatDetail.class, ScreenClicks.next(save, StaffCardStatDetail.class)).setup().get();
		// The unpaid recharge's detail offers 去支付 once it has loaded.
		await(() -> detail.findViewById(R.id.btn_right) != null && "去支付".equals(text(detail, R.id.btn_right)));
		detail.findViewById(R.id.btn_right).performClick();
		await(() -> shadowOf(detail).peekNextStartedActivity() != null);
		StaffSaveCardSub sub = Robolectric.buildActivity(StaffSaveCardSub.class, ScreenClicks.next(detail, StaffSaveCardSub.class)).setup().get();
		assertEquals("金卡(充值)", text(sub, R.id.tv_itemname));
		assertEquals("500元", text(sub, R.id.tv_waitpayMoney));
		sub.getWindow().getDecorView().findViewWithTag("现金支付").performClick(); // 充值时记的是微信, 顾客改付现金
		sub.findViewById(R.id.tv_ok).performClick();
		// The cash payment is confirmed through the latest dialog's btn_ok.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// recharge.call() reads the same order again, which is now paid.
		await(() -> "1".equals(String.valueOf(recharge.call().get("order_pay_status"))));
		await(() -> "900".equals(String.valueOf(ShopKeeper.record("custom.card", "card_id", cardId).get("card_money")))); // 300 + 充值 500 + 赠送 100
		await(() -> shadowOf(sub).peekNextStartedActivity() != null);
		StaffFirstCostCmpSub done = Robolectric.buildActivity(StaffFirstCostCmpSub.class, ScreenClicks.next(sub, StaffFirstCostCmpSub.class)).setup().get();
		ScreenClicks.clickText(done, "去耗卡"); // 订单完成: the recharged card is used at once
		// The card-use screen is started with CARD_ID equal to the recharged card.
		assertEquals(cardId, ScreenClicks.next(done, StaffItemSelSaveCard2.class).getIntExtra("CARD_ID", 0));
		// Destroys the workbench that was kept open since the start.
		home.destroy();
	}

	@Test
	public void directRechargeShowsTheCardsGivenMoney() throws Exception {
		// Logged in with no customer: the card id and the customer id are both passed as 0.
		ShopKeeper.login();
		Object typeId = ShopKeeper.put("card", "card_name", "赠送卡", "card_type", 1, "price", 500, "give_money", 80).get("card_type_id");
		try {
			Activity caller = ScreenClicks.caller();
			StaffSaveCard.startActivity(caller, 300f, "赠送卡", 0, "13800000011", "王丽", "", 0, true, Integer.parseInt(String.valueOf(typeId)), 1, 500f, 1);
			StaffSaveCard save = Robolectric.buildActivity(StaffSaveCard.class, ScreenClicks.next(caller, StaffSaveCard.class)).setup().get();
			ShopKeeper.settle(); // the card list's answer gives the card's 赠送 on the main thread
			// The card type's give_money of 80 fills the gift field as 80.0.
			assertEquals("80.0", text(save, R.id.ed_giveprice));
		} finally {
			// The card type is deleted even when the assertion fails.
			ShopKeeper.delete("/card/delete", "card_type_id", typeId);
		}
	}

	/** 储值卡的短信费预设 3 元, 短信通知没勾: 直充报的 item_price 只是充值额. */
	@Test
	public void directRechargeWithTheSmsBoxOffLeavesTheFeeOutOfItsItemPrice() throws Exception {
		ShopKeeper.login();
		new SharePreferencesUtils(RuntimeEnvironment.getApplication()).put("store_card_value", "3"); // as the settings query keeps it
		Object typeId = ShopKeeper.put("card", "card_name", "短信卡", "card_type", 1, "price", 500).get("card_type_id");
		try {
			Activity caller = ScreenClicks.caller();
			// A balance of 0 and a price of 500. Submit is pressed without touching the SMS box.
			StaffSaveCard.startActivity(caller, 0f, "短信卡", 0, "13800000011", "王丽", "", 0, true, Integer.parseInt(String.valueOf(typeId)), 1, 500f, 1);
			StaffSaveCard save = Robolectric.buildActivity(StaffSaveCard.class, ScreenClicks.next(caller, StaffSaveCard.class)).setup().get();
			ShopKeeper.settle();
			save.findViewById(R.id.login_ok_layout).performClick();
			await(() -> record("order", "card_type_id", typeId) != null);
			// item_price must be 500.0, the recharge alone, not 500 + 3 = 503.0.
			assertEquals("500.0", record("order", "card_type_id", typeId).get("item_price"));
		} finally {
			ShopKeeper.delete("/card/delete", "card_type_id", typeId);
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the modify box's real pixels
	public void countCardGetsDonatedItemsWithTheirTimes() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		// This item is seeded with name, type and parent_id, unlike the massage_name records that
		// ItemSelectTest.massage writes.
		Map<String, Object> massage = new HashMap<String, Object>();
		massage.put("name", "肩颈按摩");
		massage.put("type", 1);
		massage.put("parent_id", 0);
		TestApp.server.put("massage", massage, String.valueOf(shopId));
		Activity caller = ScreenClicks.caller();
		OpenCardAddRecord.startActivity(caller, "王丽", "13800000011", "", 5);
		OpenCardAddRecord open = Robolectric.buildActivity(OpenCardAddRecord.class, ScreenClicks.next(caller, OpenCardAddRecord.class)).setup().get();
		open.findViewById(R.id.select_card).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(open).getNextStartedActivityForResult();
		// The card list is bypassed: the result intent itself names a custom count card, card_type
		// 0, at 600f.
		Intent custom = new Intent().putExtra("card_name", "个性次卡").putExtra("card_type", 0).putExtra("card_price", 600f);
		shadowOf(open).receiveResult(pick.intent, Activity.RESULT_OK, custom);

		// 赠送项目: 还没有时先到选择页 (取本店项目树), 勾选后到列表改次数, 保存回开卡页
		open.findViewById(R.id.ll_presentation).performClick();
		StaffDonateItemList empty = Robolectric.buildActivity(StaffDonateItemList.class, ScreenClicks.next(open, StaffDonateItemList.class)).setup().get();
		StaffDonateAddItem add = Robolectric.buildActivity(StaffDonateAddItem.class, ScreenClicks.next(empty, StaffDonateAddItem.class)).setup().get();
		ListView tree = (ListView) add.findViewById(R.id.lv_item);
		// The tree holds exactly the one seeded item.
		await(() -> tree.getAdapter().getCount() == 1);
		View row = tree.getAdapter().getView(0, null, tree);
		assertEquals("肩颈按摩", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// Ticking cb_select and pressing tv_ok starts the list screen holding that item.
		row.findViewById(R.id.cb_select).performClick();
		add.findViewById(R.id.tv_ok).performClick();
		StaffDonateItemList list = Robolectric.buildActivity(StaffDonateItemList.class, ScreenClicks.next(add, StaffDonateItemList.class)).setup().get();
		ListView chosen = (ListView) list.findViewById(R.id.lv_item);
		// ly_menu_modify on the first chosen row opens the dialog where the times are edited.
		chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.ly_menu_modify).performClick();
		Dialog modify = ShadowDialog.getLatestDialog();
		((TextView) modify.findViewById(R.id.et_num)).setText("3");
		DialogWord.inBox(modify, "3", "删除", "确定"); // the typed times and both words whole in the box
		modify.findViewById(R.id.tv_ok).performClick();
		// The row is built again from the adapter to read the saved times, 3.
		assertEquals("3", ((TextView) chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.tv_times)).getText().toString());
		// 只读的赠送项目页 (开卡记录详情里打开) 列出同一棵树里选中的项目: 全选了的分类整个列出
		StaffDonateShowItem.startActivity(caller, (cn.oblevio.shop.entity.MassageNode) list.getIntent().getSerializableExtra("ROOT_NODE"));
		StaffDonateShowItem show = Robolectric.buildActivity(StaffDonateShowItem.class, ScreenClicks.next(caller, StaffDonateShowItem.class)).setup().get();
		ListView shown = (ListView) show.findViewById(R.id.lv_show_item);
		// With its only item ticked, the whole category is listed as one row.
		assertEquals("全部 【类】", ((TextView) shown.getAdapter().getView(0, null, shown).findViewById(R.id.tv_item_name)).getText().toString());
		// tv_save passes the gifts back, and tv_presentation then counts 1 gifted item.
		list.findViewById(R.id.tv_save).performClick();
		await(() -> "1".equals(text(open, R.id.tv_presentation)));

		open.findViewById(R.id.tv_submit).performClick();
		await(() -> "请设置个性卡的卡项内容".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())); // 个性卡要先定卡项内容
	}

	@Test
	public void giftedOpeningShowsItsGiftInTheDetailAndTheCheckout() throws Exception {
		ScreenClicks.loginStaff();
		int customId = CardOrders.addCustomer("王丽", "13800000011");
		// Two items are seeded but only 手部护理 is ticked, so the gift counts one item. Both items
		// are dropped in finally.
		ShopKeeper.put("massage", "name", "手部护理", "type", 1, "parent_id", 0);
		ShopKeeper.put("massage", "name", "足部护理", "type", 1, "parent_id", 0);
		Object typeId = ShopKeeper.put("card", "card_name", "护手次卡", "card_type", 0, "card_price", 600, "price", 600).get("card_type_id");
		try {
			Activity caller = ScreenClicks.caller();
			OpenCardAddRecord.startActivity(caller, "王丽", "13800000011", "", customId);
			OpenCardAddRecord open = Robolectric.buildActivity(OpenCardAddRecord.class, ScreenClicks.next(caller, OpenCardAddRecord.class)).setup().get();
			open.findViewById(R.id.select_card).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(open).getNextStartedActivityForResult();
			// This result carries the seeded card's card_type_id, unlike the custom card in
			// countCardGetsDonatedItemsWithTheirTimes.
			shadowOf(open).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("card_name", "护手次卡").putExtra("card_type", 0)
					.putExtra("card_type_id", Integer.parseInt(String.valueOf(typeId))).putExtra("card_price", 600f));
			// 赠送项目: 手部护理 3 次
			open.findViewById(R.id.ll_presentation).performClick();
			StaffDonateItemList empty = Robolectric.buildActivity(StaffDonateItemList.class, ScreenClicks.next(open, StaffDonateItemList.class)).setup().get();
			StaffDonateAddItem add = Robolectric.buildActivity(StaffDonateAddItem.class, ScreenClicks.next(empty, StaffDonateAddItem.class)).setup().get();
			ListView tree = (ListView) add.findViewById(R.id.lv_item);
			await(() -> ItemSelectTest.row(tree, "手部护理") != null);
			ItemSelectTest.row(tree, "手部护理").findViewById(R.id.cb_select).performClick();
			add.findViewById(R.id.tv_ok).performClick();
			StaffDonateItemList list = Robolectric.buildActivity(StaffDonateItemList.class, ScreenClicks.next(add, StaffDonateItemList.class)).setup().get();
			ListView chosen = (ListView) list.findViewById(R.id.lv_item);
			chosen.getAdapter().getView(0, null, chosen).findViewById(R.id.ly_menu_modify).performClick();
			((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_num)).setText("3");
			ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
			list.findViewById(R.id.tv_save).performClick();
			await(() -> "1".equals(text(open, R.id.tv_presentation)));
			ShopKeeper.settle();
			// Drains the intents started so far, so the next one peeked after submit is the
			// detail's.
			while (shadowOf(open).getNextStartedActivity() != null) {
				// the screens opened so far are behind; next is the order's detail
			}
			open.findViewById(R.id.tv_submit).performClick();

			// 开卡单的详情打开, 列出赠送; 去支付的收银页数着赠送的项目和次数
			await(() -> shadowOf(open).peekNextStartedActivity() != null);
			StaffCardStatDetail detail = Robolectric.buildActivity(StaffCardStatDetail.class, ScreenClicks.next(open, StaffCardStatDetail.class)).setup().get();
			await(() -> detail.findViewById(R.id.tv_givemoneyNum) != null && text(detail, R.id.tv_givemoneyNum).startsWith("已赠送"));
			// One item with 3 times reads 已赠送1个项目,共可用3次.
			assertEquals("已赠送1个项目,共可用3次", text(detail, R.id.tv_givemoneyNum));
			detail.findViewById(R.id.btn_right).performClick();
			OpenCardPayWaitForCard pay = Robolectric.buildActivity(OpenCardPayWaitForCard.class, ScreenClicks.next(detail, OpenCardPayWaitForCard.class)).setup().get();
			await(() -> "1".equals(text(pay, R.id.tv_givemoneyNum))); // 赠送项目
			assertEquals("3", text(pay, R.id.tv_presentation_count)); // 赠送次数
		} finally {
			// Cleanup runs even if a wait fails: the card type and both seeded items are removed.
			ShopKeeper.delete("/card/delete", "card_type_id", typeId);
			dropMassage("手部护理", "足部护理");
		}
	}

	@Test
	public void cardFoundBySearchAndRememberedInHistory() throws Exception {
		int shopId = ShopKeeper.login();
		// Two stored-value cards, 金卡 and 银卡, so the search for 银 must narrow the list to one row.
		for (String name : new String[] {"金卡", "银卡"}) {
			Map<String, Object> card = new HashMap<String, Object>();
			card.put("card_name", name);
			card.put("card_type", 1);
			TestApp.server.put("card", card, String.valueOf(shopId));
		}
		// The card list is built with no intent.
		OpenCardSelectCard2 sel = Robolectric.buildActivity(OpenCardSelectCard2.class).setup().get();
		sel.findViewById(R.id.ly_searchgb).performClick();
		ShadowActivity.IntentForResult find = shadowOf(sel).getNextStartedActivityForResult();
		OpenCardSearchCard search = Robolectric.buildActivity(OpenCardSearchCard.class, find.intent).setup().get();
		ShopKeeper.settle(); // 打开时的整页加载先回来, 再搜
		((TextView) search.findViewById(R.id.ed_input)).setText("银");
		ListView found = search.getListView();
		// Exactly one data row must remain after typing 银.
		await(() -> found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount() == 1);
		View row = found.getAdapter().getView(found.getHeaderViewsCount(), null, found);
		assertEquals("银卡(储值卡)", ((TextView) row.findViewById(R.id.card_name)).getText().toString());
		row.performClick();
		// The search result is passed to sel, which sets its own result with the card's name at
		// once.
		shadowOf(sel).receiveResult(find.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals("银卡", shadowOf(sel).getResultIntent().getStringExtra("card_name")); // 选卡页随即带回

		// A new search screen with no input shows one history entry: the card picked before.
		OpenCardSearchCard again = Robolectric.buildActivity(OpenCardSearchCard.class).setup().get();
		ListView history = (ListView) again.findViewById(R.id.lv_history);
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("银卡(储值卡)", ((TextView) history.getAdapter().getView(0, null, history).findViewById(R.id.card_name)).getText().toString());
	}

	@Test
	public void rechargePicksACardTypeAndStoresPriceWithGift() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		// A card type sold at 1000 that holds 1300, giving a gift of 1300 − 1000 = 300 and a
		// stored total of 1300.
		Map<String, Object> card = new HashMap<String, Object>();
		card.put("card_name", "充值卡");
		card.put("card_type", 1);
		card.put("card_price", 1000);
		card.put("card_store_money", 1300);
		card.put("price", 1000);
		TestApp.server.put("card", card, String.valueOf(shopId));
		int customId = CardOrders.addCustomer("王丽", "13800000011");
		int cardId = CardOrders.openCard(customId, "会员卡", 1, 500f, 500f, null, 11, "面部护理", 10); // 她的储值卡, 卡金 500
		// 工作台在充值单之后一直开着
		org.robolectric.android.controller.ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		ShopKeeper.settle();
		Activity caller = ScreenClicks.caller();
		// Opened without a card type, so the first submit fails with a toast asking for a card to
		// be picked again.
		StaffSaveCard.startActivity(caller, 500f, "会员卡", cardId, "13800000011", "王丽", "", customId, 1, 1);
		StaffSaveCard save = Robolectric.buildActivity(StaffSaveCard.class, ScreenClicks.next(caller, StaffSaveCard.class)).setup().get();
		save.findViewById(R.id.login_ok_layout).performClick();
		await(() -> "获取卡的信息失败，请重新选择卡项".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

		save.findViewById(R.id.ly_cardtype).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(save).getNextStartedActivityForResult();
		assertEquals("500.0", pick.intent.getStringExtra(StaffSaveCard.HAD_PRICE_STR)); // her card's balance goes on to the picker
		StaffSaveCardCardSel types = Robolectric.buildActivity(StaffSaveCardCardSel.class, pick.intent).setup().get();
		ListView list = types.getListView();
		await(() -> ItemSelectTest.row(list, R.id.card_name, "充值卡") != null);
		ItemSelectTest.row(list, R.id.card_name, "充值卡").performClick();
		// The type picker's result is handed back. The item name, the gift and the price then come
		// from the picked type.
		shadowOf(save).receiveResult(pick.intent, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("充值卡", text(save, R.id.tv_itemName));
		assertEquals("300.0", text(save, R.id.ed_giveprice)); // 面值 - 售价
		assertEquals("1000.0", text(save, R.id.ed_saveprice));
		// Submit needs the private field cardInfoBean, so the test reads it by reflection and
		// waits until it is set.
		java.lang.reflect.Field info = StaffSaveCard.class.getDeclaredField("cardInfoBean");
		info.setAccessible(true);
		await(() -> info.get(save) != null); // 卡项详情 (/card/info) 到了才能提交
		save.findViewById(R.id.login_ok_layout).performClick();
		// The order is found by stored_price 1300.0, which is the recharge of 1000 plus the gift
		// of 300.
		await(() -> record("order", "stored_price", "1300.0") != null);
		Map<String, Object> order = record("order", "stored_price", "1300.0"); // 充值加赠送
		assertEquals(String.valueOf(cardId), order.get("card_id"));
		assertEquals("500", String.valueOf(ShopKeeper.record("custom.card", "card_id", cardId).get("card_money"))); // 未付款, 卡金不变

		// 去支付: 微信 (下单时记的) 的收款码请求付的 1000, 不含赠送; 顾客扫码付了, 推送服务器的 CPAY01 让收款页报收款成功,
		// 确定后到完成页; 卡里多了 1000 和赠送的 300
		ServiceController<PushService> push = ShopKeeper.push();
		// The pay page is started from the workbench with the order id and the shop id.
		StaffSaveCardSub.startActivity(home.get(), Integer.parseInt(String.valueOf(order.get("order_id"))), shopId);
		ShopKeeper.settle(); // opens once the order's detail is in
		StaffSaveCardSub sub = Robolectric.buildActivity(StaffSaveCardSub.class, ScreenClicks.next(home.get(), StaffSaveCardSub.class)).setup().get();
		sub.findViewById(R.id.tv_ok).performClick();
		// The QR request is stored under the order's order_num, and its fee must be 1000.
		await(() -> record("pay.qr", "order_no", order.get("order_num")) != null);
		assertEquals(1000.0, Double.parseDouble(String.valueOf(record("pay.qr", "order_no", order.get("order_num")).get("fee"))), 0);
		ShopKeeper.settle(); // the workbench behind may start its own screens meanwhile
		StaffPayWaitWx qr = Robolectric.buildActivity(StaffPayWaitWx.class, ScreenClicks.next(sub, StaffPayWaitWx.class)).setup().get();
		// markPaid flags the order as paid on the test server. The test then waits for the 收款成功
		// alert.
		TestApp.server.markPaid(String.valueOf(order.get("order_num")));
		await(() -> alert("收款成功") != null);
		alert("收款成功").findViewById(R.id.view_alert_neg).performClick(); // 确定
		// Each check drains qr's started intents into started. The wait ends once
		// StaffFirstCostCmpSub is among them, whatever was started before it.
		java.util.List<String> started = new java.util.ArrayList<String>(); // the recharge's detail was opened behind meanwhile
		await(() -> {
			for (Intent i; (i = shadowOf(qr).getNextStartedActivity()) != null; ) {
				started.add(i.getComponent().getClassName());
			}
			return started.contains(StaffFirstCostCmpSub.class.getName());
		});
		// card_money is 1800 = 500 + 1000 + 300 gift, and left_money is 1500 = 500 + 1000.
		assertEquals("1800", String.valueOf(ShopKeeper.record("custom.card", "card_id", cardId).get("card_money")));
		assertEquals("1500", String.valueOf(ShopKeeper.record("custom.card", "card_id", cardId).get("left_money")));
		// The push service and the workbench are destroyed after the checks.
		push.destroy();
		home.destroy();
	}

	/**
	 * 充值记的是微信, 顾客改用支付宝扫码付了, 在一家没开通商家支付宝收款的店 (is_ali_sign 0, 平台给店设的): 收款页题为
	 * 支付宝扫码支付, 付款成功框带开通的提示, 订单完成的去耗卡打开这张储值卡的项目选择.
	 */
	@Test
	public void rechargePaidByAlipayGoesOnToUseTheCard() throws Exception {
		// A shop with is_ali_sign 0 is seeded and then logged into by its id as text.
		int shopId = 9463;
		Map<String, Object> shop = new HashMap<String, Object>();
		shop.put("shop_id", shopId);
		shop.put("shop_sid", shopId);
		shop.put("shop_name", "悦颜坊");
		shop.put("is_ali_sign", 0);
		TestApp.server.put("shop", shop, null);
		String user = ShopSession.login("13946000002", String.valueOf(shopId), 3);
		// A boss staff record tied to the logged-in user.
		ShopKeeper.put("staff", "user_id", user, "staff_name", "店长", "shop_name", "悦颜坊", "shop_sid", shopId, "is_boss", 1);
		int customId = CardOrders.addCustomer("周琳", "13946000001");
		int cardId = CardOrders.openCard(customId, "银卡", 1, 300f, 300f, null, 11, "面部护理", 10);
		// getPar gives the base request parameters. The recharge fields are added to them and
		// posted to /custom/card/stored, whose JSON answer holds order_id.
		Map<String, Object> par = UserDataUtils.getPar(); // 充值单, as StaffSaveCard posts it (微信)
		par.put("card_id", cardId);
		par.put("stored_price", "500.0");
		par.put("price", 500f);
		par.put("custom_id", customId);
		par.put("order_way", 6);
		par.put("shop_id", shopId);
		par.put("staff_id", UserDataUtils.getInstance().getstaff_id());
		int orderId = Utils.post(ConstUrl.get("/custom/card/stored", 6), par, UserDataUtils.getInstance().getAccess_token()).jSONObj().getInt("order_id");
		ServiceController<PushService> push = ShopKeeper.push();
		org.robolectric.android.controller.ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup(); // 付款页取经手员工
		ShopKeeper.settle();
		StaffSaveCardSub.startActivity(home.get(), orderId, shopId);
		ShopKeeper.settle();
		StaffSaveCardSub sub = Robolectric.buildActivity(StaffSaveCardSub.class, ScreenClicks.next(home.get(), StaffSaveCardSub.class)).setup().get();
		// The payment way is switched to Alipay by its tag before OK is pressed.
		sub.getWindow().getDecorView().findViewWithTag("支付宝").performClick();
		sub.findViewById(R.id.tv_ok).performClick();
		await(() -> shadowOf(sub).peekNextStartedActivity() != null);
		StaffPayWait qr = Robolectric.buildActivity(StaffPayWait.class, ScreenClicks.next(sub, StaffPayWait.class)).setup().get();
		assertEquals("支付宝扫码支付", text(qr, R.id.tv_ali_qr_scan));
		// The order is marked paid by its order_num, which is read back from the server by order
		// id.
		TestApp.server.markPaid(String.valueOf(record("order", "order_id", orderId).get("order_num")));
		await(() -> StaffCountCardWaitCmpTest.dialogButton(R.id.view_alert_neg) != null); // 付款成功
		// The success alert's message must carry the hint shown to shops without Alipay signed.
		assertEquals("付款成功\n提示：建议您联系美丽加城市经理，开通商家支付宝收款，资金实时结算哦~",
				((TextView) StaffCountCardWaitCmpTest.dialogButton(R.id.view_alert_msg)).getText().toString());
		StaffCountCardWaitCmpTest.dialogButton(R.id.view_alert_neg).performClick(); // 确定
		await(() -> shadowOf(qr).peekNextStartedActivity() != null);
		StaffFirstCostCmpSub done = Robolectric.buildActivity(StaffFirstCostCmpSub.class, ScreenClicks.next(qr, StaffFirstCostCmpSub.class)).setup().get();
		ScreenClicks.clickText(done, "去耗卡");
		// 去耗卡 starts the card-use screen with this card's id.
		assertEquals(cardId, ScreenClicks.next(done, StaffItemSelSaveCard2.class).getIntExtra("CARD_ID", 0));
		push.destroy();
		home.destroy();
	}

	/** 开卡单详情的去支付, 选支付宝: 只带付款链接打开的收款页题为支付宝扫码支付. */
	@Test
	public void openingPaidByAlipayReadsTheScanToPayTitle() throws Exception {
		ShopKeeper.login();
		int customId = CardOrders.addCustomer("许静", "13947000411");
		Object typeId = ShopKeeper.put("card", "card_name", "悦肤卡", "card_type", 1, "card_price", 500, "price", 500, "card_store_money", 500).get("card_type_id");
		// opening returns the answer JSON, and its order_id opens the detail directly.
		int orderId = CardOrders.opening(customId, Integer.parseInt(String.valueOf(typeId)), "悦肤卡", 1, 500f, 500f, null).getInt("order_id");
		ShopKeeper.delete("/card/delete", "card_type_id", typeId);
		StaffCardStatDetail detail = Robolectric.buildActivity(StaffCardStatDetail.class,
				new Intent(ScreenClicks.caller(), StaffCardStatDetail.class).putExtra("ORDER_ID", orderId)).setup().get();
		await(() -> detail.findViewById(R.id.btn_right) != null && "去支付".equals(text(detail, R.id.btn_right)));
		detail.findViewById(R.id.btn_right).performClick();
		OpenCardPayWaitForCard pay = Robolectric.buildActivity(OpenCardPayWaitForCard.class, ScreenClicks.next(detail, OpenCardPayWaitForCard.class)).setup().get();
		// The pay screen's OK is tapped only after a click listener is attached.
		await(() -> pay.findViewById(R.id.tv_ok).hasOnClickListeners());
		pay.getWindow().getDecorView().findViewWithTag("支付宝").performClick();
		pay.findViewById(R.id.tv_ok).performClick();
		await(() -> shadowOf(pay).peekNextStartedActivity() != null);
		StaffPayWait qr = Robolectric.buildActivity(StaffPayWait.class, ScreenClicks.next(pay, StaffPayWait.class)).setup().get();
		assertEquals("支付宝扫码支付", text(qr, R.id.tv_ali_qr_scan));
	}

	/** A count card's content (no tabs on it) lists its items with their counts. */
	@Test
	public void countCardContentListsItsItems() throws Exception {
		int shopId = ShopKeeper.login();
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("item_name", "眼部护理");
		// flag 0 with item_num 5 reads as 次数:5.0 in the content list.
		item.put("flag", 0);
		item.put("item_num", 5);
		item.put("item_valid", 6);
		Map<String, Object> card = new HashMap<String, Object>();
		card.put("card_name", "眼护次卡");
		card.put("card_type", 0);
		card.put("item_list", java.util.Arrays.asList(item));
		TestApp.server.put("card", card, String.valueOf(shopId));
		Object typeId = record("card", "card_name", "眼护次卡").get("card_type_id");
		Activity caller = ScreenClicks.caller();
		OpenCardOutContent.startActivity(caller, Integer.parseInt(String.valueOf(typeId)), "眼护次卡", 0);
		OpenCardOutContent content = Robolectric.buildActivity(OpenCardOutContent.class, ScreenClicks.next(caller, OpenCardOutContent.class)).setup().get();
		ListView items = content.getListView();
		await(() -> ItemSelectTest.row(items, R.id.card_name, "眼部护理") != null);
		assertEquals("次数:5.0", ((TextView) ItemSelectTest.row(items, R.id.card_name, "眼部护理").findViewById(R.id.tv_count)).getText().toString());
		ShopKeeper.delete("/card/delete", "card_type_id", typeId);
	}

	@Test
	public void cardContentClassOpensItsItems() throws Exception {
		int shopId = ShopKeeper.login();
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("item_name", "面部护理");
		item.put("flag", 3); // 项目类
		// item_id 31 matches the seeded item's massage_type_id, so opening the class lists 补水.
		item.put("item_id", 31);
		item.put("item_num", 9);
		item.put("item_valid", -1);
		Map<String, Object> card = new HashMap<String, Object>();
		card.put("card_name", "护理卡");
		card.put("item_list", java.util.Arrays.asList(item));
		TestApp.server.put("card", card, String.valueOf(shopId));
		Map<String, Object> massage = new HashMap<String, Object>();
		massage.put("name", "补水");
		massage.put("type", 1);
		massage.put("massage_type_id", 31);
		TestApp.server.put("massage", massage, String.valueOf(shopId));
		Activity caller = ScreenClicks.caller();
		OpenCardOutContent.startActivity(caller, Integer.parseInt(String.valueOf(record("card", "card_name", "护理卡").get("card_type_id"))), "护理卡", 1);
		OpenCardOutContent content = Robolectric.buildActivity(OpenCardOutContent.class, ScreenClicks.next(caller, OpenCardOutContent.class)).setup().get();
		ListView items = content.getListView();
		// A class row shows its name with 【类】 appended.
		await(() -> ItemSelectTest.row(items, R.id.card_name, "面部护理【类】") != null);
		ItemSelectTest.row(items, R.id.card_name, "面部护理【类】").performClick();
		OpenCardInContent in = Robolectric.buildActivity(OpenCardInContent.class, ScreenClicks.next(content, OpenCardInContent.class)).setup().get();
		ListView inner = in.getListView();
		await(() -> ItemSelectTest.row(inner, R.id.card_name, "补水") != null);
		dropMassage("补水");
	}

	@Test
	public void customCardGetsItsNameAndItemsBeforeOpening() throws Exception {
		int shopId = ScreenClicks.loginStaff();
		// A category 面部护理 (type 0) with one child under sub_list, plus a top-level 头部按摩, make a
		// tree of two top rows.
		Map<String, Object> child = new HashMap<String, Object>();
		child.put("id", 9101);
		child.put("name", "水光补水");
		child.put("type", 1);
		Map<String, Object> face = new HashMap<String, Object>();
		face.put("name", "面部护理");
		face.put("type", 0);
		face.put("parent_id", 0);
		face.put("sub_list", java.util.Arrays.asList(child));
		TestApp.server.put("massage", face, String.valueOf(shopId));
		Map<String, Object> neck = new HashMap<String, Object>();
		neck.put("name", "头部按摩");
		neck.put("type", 1);
		neck.put("parent_id", 0);
		TestApp.server.put("massage", neck, String.valueOf(shopId));
		try {
			customCard();
		} finally {
			// Removes both top-level records even if customCard fails.
			dropMassage("面部护理", "头部按摩");
		}
	}

	/** 个性卡的卡项内容: 从添加项目页返回, 不加项目就保存, 详情页关上而不闪退. */
	@Test
	public void customCardContentSavedWithNoItemsClosesTheDetail() throws Exception {
		ScreenClicks.loginStaff();
		OpenCardAddRecord open = customCardPicked();
		open.findViewById(R.id.ll_look_card).performClick();
		cn.oblevio.shop.activity.workbench.placeOrder.CardDetailActivity detail = Robolectric.buildActivity(
				cn.oblevio.shop.activity.workbench.placeOrder.CardDetailActivity.class, shadowOf(open).getNextStartedActivityForResult().intent).setup().get();
		ShadowActivity.IntentForResult toAdd = shadowOf(detail).getNextStartedActivityForResult();
		cn.oblevio.shop.activity.workbench.placeOrder.AddCardActivity add = Robolectric.buildActivity(
				cn.oblevio.shop.activity.workbench.placeOrder.AddCardActivity.class, toAdd.intent).setup().get();
		ShopKeeper.settle();
		// ly_act_left2 leaves the add screen without adding any item. Its result is still handed
		// back to detail.
		add.findViewById(R.id.ly_act_left2).performClick();
		shadowOf(detail).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		detail.findViewById(R.id.tv_card_detail_save).performClick();
		// Saving with no items must finish the detail screen.
		assertTrue(detail.isFinishing());
	}

	/** The shown alert with this message, or null. */
	private static Dialog alert(String msg) {
		// Returns the first shown dialog that is still showing and whose view_alert_msg reads
		// exactly msg.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView m = d.findViewById(R.id.view_alert_msg);
			if (d.isShowing() && m != null && msg.equals(m.getText().toString())) {
				return d;
			}
		}
		return null;
	}

	/** 删掉本测试加的项目, 本店项目树还给别的测试用. */
	static void dropMassage(String... names) {
		for (String n : names) {
			Map<String, Object> par = new HashMap<String, Object>();
			// Looks the item up by name, the key these tests seed with, unlike
			// ItemSelectTest.dropMassage, which looks items up by massage_name. Its massage_id is
			// posted to /massage/delete with the current access token.
			par.put("massage_id", record("massage", "name", n).get("massage_id"));
			cn.oblevio.shop.utils.Utils.post(ShopKeeper.url("/massage/delete"), par, cn.oblevio.shop.utils.UserDataUtils.getInstance().getAccess_token());
		}
	}

	/** 王丽's open-card screen with 个性次卡 (600 元) picked as the card. */
	private static OpenCardAddRecord customCardPicked() {
		// The card list is bypassed: the result intent itself picks 个性次卡, card_type 0, at 600f.
		Activity caller = ScreenClicks.caller();
		OpenCardAddRecord.startActivity(caller, "王丽", "13800000011", "", 5);
		OpenCardAddRecord open = Robolectric.buildActivity(OpenCardAddRecord.class, ScreenClicks.next(caller, OpenCardAddRecord.class)).setup().get();
		open.findViewById(R.id.select_card).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(open).getNextStartedActivityForResult();
		shadowOf(open).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("card_name", "个性次卡").putExtra("card_type", 0).putExtra("card_price", 600f));
		return open;
	}

	private void customCard() throws Exception {
		OpenCardAddRecord open = customCardPicked();

		// 个性卡的卡项内容: 还没有时直接到添加项目页 (本店项目树), 加一类后回到详情
		open.findViewById(R.id.ll_look_card).performClick();
		// With no content yet, the detail screen starts the add screen for a result right away, so
		// both intents are taken in turn.
		ShadowActivity.IntentForResult toDetail = shadowOf(open).getNextStartedActivityForResult();
		cn.oblevio.shop.activity.workbench.placeOrder.CardDetailActivity detail = Robolectric.buildActivity(
				cn.oblevio.shop.activity.workbench.placeOrder.CardDetailActivity.class, toDetail.intent).setup().get();
		ShadowActivity.IntentForResult toAdd = shadowOf(detail).getNextStartedActivityForResult();
		cn.oblevio.shop.activity.workbench.placeOrder.AddCardActivity add = Robolectric.buildActivity(
				cn.oblevio.shop.activity.workbench.placeOrder.AddCardActivity.class, toAdd.intent).setup().get();
		ListView tree = (ListView) add.findViewById(R.id.lv_modify_card_detail_massgae_list);
		// Two top rows: the 面部护理 category and 头部按摩.
		await(() -> tree.getAdapter().getCount() == 2);
		for (int i = 0; i < 2; i++) {
			View row = tree.getAdapter().getView(i, null, tree);
			// startsWith is used because the row text may go on after the name. Only the 面部护理 row
			// is added.
			if (((TextView) row.findViewById(R.id.tv_item_name)).getText().toString().startsWith("面部护理")) {
				row.findViewById(R.id.ly_item_add).performClick();
			}
		}
		add.findViewById(R.id.btn_modify_card_detail_confirm).performClick();
		shadowOf(detail).receiveResult(toAdd.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		ListView items = (ListView) detail.findViewById(R.id.lv_card_detail_massage);
		// One class added gives one row.
		assertEquals(1, items.getAdapter().getCount());
		ScreenClicks.clickText(detail, "添加项目"); // more items, as the first ones were added
		// The second add screen is only taken off the queue, not built.
		ScreenClicks.next(detail, cn.oblevio.shop.activity.workbench.placeOrder.AddCardActivity.class);
		ShopKeeper.settle(); // the rows laid out
		ScreenClicks.clickText(items, "编辑"); // the row's 编辑 opens its editor
		assertEquals("面部护理", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_card_modify_name)).getText().toString());
		ShadowDialog.getLatestDialog().dismiss();
		// 一类项目可点开查看其下的项目
		items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
		cn.oblevio.shop.activity.workbench.placeOrder.CheckCardActivity check = Robolectric.buildActivity(
				cn.oblevio.shop.activity.workbench.placeOrder.CheckCardActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("面部护理【类】", text(check, R.id.tv_check_card_all));
		ListView inside = (ListView) check.findViewById(R.id.lv_check_card_list);
		assertEquals(1, inside.getAdapter().getCount());
		check.getActionBarView().findViewById(R.id.ly_act_left).performClick(); // 标题栏的返回
		assertTrue(check.isFinishing());

		// 改名, 保存回开卡页, 开卡时带上卡项内容
		detail.findViewById(R.id.iv_card_detail_name_edit).performClick();
		// The name screen is started for a result. Its ly_add_right sets the typed name as that
		// result.
		ShadowActivity.IntentForResult toName = shadowOf(detail).getNextStartedActivityForResult();
		cn.oblevio.shop.activity.workbench.placeOrder.SetCardNameActivity name = Robolectric.buildActivity(
				cn.oblevio.shop.activity.workbench.placeOrder.SetCardNameActivity.class, toName.intent).setup().get();
		((TextView) name.findViewById(R.id.et_set_card_name)).setText("美肤次卡");
		name.findViewById(R.id.ly_add_right).performClick();
		shadowOf(detail).receiveResult(toName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		assertEquals("美肤次卡", text(detail, R.id.tv_card_detail_name));
		detail.findViewById(R.id.tv_card_detail_save).performClick();
		// Once the content is saved, the opening screen's card name begins with the new name.
		await(() -> text(open, R.id.select_card_name).startsWith("美肤次卡"));
		open.findViewById(R.id.tv_submit).performClick();
		await(() -> record("order", "card_name", "美肤次卡") != null);
		String cardex = String.valueOf(record("order", "card_name", "美肤次卡").get("custom_cardex"));
		String faceId = String.valueOf(record("massage", "name", "面部护理").get("id"));
		// custom_cardex must carry massageTypeId equal to the category's id, so the content goes
		// out with the opening.
		assertTrue(cardex, cardex.contains("\"massageTypeId\":" + faceId));
	}
}
