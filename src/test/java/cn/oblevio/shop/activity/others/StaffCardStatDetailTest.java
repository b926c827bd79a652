/*
 * Drives the order detail screen, StaffCardStatDetail, with orders posted straight to the server
 * through the endpoints the consumption screens use. It then checks that screen, the screens it
 * opens and the stored order record. Before each test, setUp logs the keeper in and loads a
 * staff-info bean; after each test, the two cares with ids 31 and 11 are deleted. The builders
 * chain: care stores the item, booked fills the single-consumption fields, post gets a main order
 * id and posts the order, and orderInProgress also starts it. The tests open their screens through
 * the OpenedScreens rule, and next waits for the intent the app started and takes it.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.component.util.EncryptUtils;
import cn.oblevio.shop.PictureWord;
import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.service.PushService;
import cn.oblevio.shop.utils.StaffInfoUtil;
import cn.oblevio.shop.utils.UserDataUtils;
import cn.oblevio.shop.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 订单详情 from what the server stores, and paying it by Alipay or WeChat QR: unpaid until the order is marked paid. */
@RunWith(RobolectricTestRunner.class)
public class StaffCardStatDetailTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/**
	 * Shop id from ShopKeeper.login; cares are stored under it and the order list is opened for
	 * it.
	 */
	private int shop;

	@Before
	public void setUp() {
		shop = ShopKeeper.login();
		// The staff-info bean is refreshed from this JSON before any screen reads it.
		StaffInfoUtil.getInstance().refreshStaffInfoBean("{\"loan_status\":0}");
	}

	@After
	public void takeOffTheCares() {
		// Both ids are removed after every test, registered or not, so a care's price from one
		// test (88, 176, 98 or 100) does not carry into the next.
		ShopKeeper.delete("/massage/delete", "massage_id", 31);
		ShopKeeper.delete("/massage/delete", "massage_id", 11);
	}

	/** The shop's care the orders are for. */
	private void care(int id, String name, int price) {
		Map<String, Object> care = new HashMap<String, Object>();
		care.put("massage_id", id);
		care.put("massage_name", name);
		care.put("massage_price", price);
		care.put("massage_time", 60);
		// The care is stored under the shop's id, with a 60 minute time.
		TestApp.server.put("massage", care, String.valueOf(shop));
	}

	/**
	 * An order (/custom/single/consumption or /custom/card/consumption) as the consumption pages post it, 店长 handling it
	 * and one care unless par says otherwise; its record.
	 */
	static Map<String, Object> post(String path, Map<String, Object> par) {
		// Fills the fields every order post shares; shop_id, human_cost, order_note and staff_id
		// are always overwritten, and the putIfAbsent fields keep a caller's value.
		UserDataUtils usr = UserDataUtils.getInstance();
		par.put("shop_id", usr.getShop_id());
		// The default handler is the logged-in staff as 店长, with labour_result equal to pre_money;
		// for booked(date, 176, 2) that is 352.
		par.putIfAbsent("order_exs", "[{\"staff_id\":" + usr.getstaff_id() + ",\"staff_name\":\"店长\",\"role_name\":\"经手员工\",\"labour_result\":"
				+ par.get("pre_money") + "}]");
		par.put("human_cost", 0);
		par.putIfAbsent("item_flag", 0);
		par.putIfAbsent("num", 1);
		par.put("order_note", "");
		par.put("staff_id", usr.getstaff_id());
		// The main order id is fetched first, with the same map, and its quotes are stripped from
		// the answer, so the order posted next carries it.
		par.put("main_order_id", Utils.post(ShopKeeper.url("/shop.client/get/mainorderid"), par, usr.getAccess_token()).content.replace("\"", ""));
		Utils.post(ShopKeeper.url("/shop.client" + path), par, usr.getAccess_token());
		// The record is read back by main_order_id, so callers get the server's order_id,
		// order_num and order_accesstoken.
		return ShopKeeper.record("order", "main_order_id", par.get("main_order_id"));
	}

	/** 肩颈按摩 (88 元) for a walk-in, booked for the date as 单次消费 books it (cash); not paid. */
	private Map<String, Object> booked(String date) {
		// Defaults to one unit at 88.
		return booked(date, 88, 1);
	}

	/** num × 肩颈按摩 at price each for a walk-in, booked for the date as 单次消费 books it (cash); not paid. */
	private Map<String, Object> booked(String date, int price, int num) {
		// Care 31 is stored again at this price, so the care and the order agree.
		care(31, "肩颈按摩", price);
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("order_id", 0); // the room picked: none
		par.put("custom_id", 0);
		par.put("date", date);
		par.put("item_id", 31);
		par.put("order_way", 0);
		par.put("num", num);
		// The total is price × num, for example 176 × 2 = 352.
		par.put("pre_money", price * num);
		par.put("price", price);
		return post("/custom/single/consumption", par);
	}

	/** An order in progress and not paid: a booking started as the detail's 立即开始 starts it (/custom/order/start). */
	private Map<String, Object> orderInProgress() {
		// The returned record is read before the start, so its status fields describe the booking;
		// the callers use only its ids, order_num and main_order_id.
		Map<String, Object> o = booked("2026-12-14 10:00:00");
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("shop_id", shop);
		par.put("order_id", o.get("order_id"));
		par.put("order_accesstoken", o.get("order_accesstoken"));
		// The start needs the order's own access token along with its id.
		Utils.post(ShopKeeper.url("/shop.client/custom/order/start"), par, UserDataUtils.getInstance().getAccess_token());
		return o;
	}

	private static int id(Map<String, Object> order) {
		// String.valueOf before parseInt reads order_id whether the record holds a number or a
		// string.
		return Integer.parseInt(String.valueOf(order.get("order_id")));
	}

	private static Intent next() throws Exception {
		// peek waits without taking the intent, and get then takes it, so each call returns one
		// started intent.
		ShopKeeper.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The message of the alert (MyAlertDialog) on screen, null when none shows. */
	private static String alert() {
		// Shown dialogs stay in this list after they close, so isShowing is checked along with the
		// message view.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView msg = d.findViewById(R.id.view_alert_msg);
			if (d.isShowing() && msg != null) {
				return msg.getText().toString();
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		// The id must name a TextView; any other view fails with a ClassCastException.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 订单详情's 修改订单, as the keeper taps it; the care's bonus rule is in place (修改订单 recounts the handling staff's share by it). */
	private StaffSingleCostEdit editFromDetail(int orderId) throws Exception {
		// A bonus rule for care 31, for one staff and with an empty bonus_list, is stored before
		// the detail opens.
		Map<String, Object> bonus = new HashMap<String, Object>();
		bonus.put("massage_id", 31);
		bonus.put("staff_num", 1);
		bonus.put("bonus_list", new ArrayList<Object>());
		TestApp.server.put("massage.bonus", bonus, String.valueOf(shop));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class).putExtra("ORDER_ID", orderId);
		StaffCardStatDetail detail = screens.open(StaffCardStatDetail.class, in);
		// The left button reads 修改订单 only once the order has loaded, so the click waits for that
		// text.
		ShopKeeper.await(() -> detail.findViewById(R.id.btn_left) != null && "修改订单".equals(text(detail, R.id.btn_left)));
		detail.findViewById(R.id.btn_left).performClick();
		Intent toEdit = next();
		assertEquals(StaffSingleCostEdit.class.getName(), toEdit.getComponent().getClassName());
		return screens.open(StaffSingleCostEdit.class, toEdit);
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editFromTheDetailStoresTheNewCount() throws Exception {
		// The date fields are unpadded, as the booking screens send them.
		String tomorrow = new java.text.SimpleDateFormat("yyyy-M-d H:m:00").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
		int orderId = id(booked(tomorrow, 176, 2)); // 2 × 176 = 352
		StaffSingleCostEdit edit = editFromDetail(orderId);
		ShopKeeper.settle(); // the order it edits is loaded before it is saved
		ScreenClicks.reachRowsAndNote(edit, "消费项目", "经手员工", "数量", "消费金额", "预约"); // each scrolled to at 320
		assertEquals("176.0", text(edit, R.id.tv_price));
		PictureWord.tap(edit.findViewById(R.id.ly_count), "数量");
		ScreenClicks.typeIn(edit, EditActivity.class, "7");
		ShopKeeper.settle();
		// 7 × 176 = 1232.
		assertEquals("1232.0", text(edit, R.id.tv_pricetotal));
		PictureWord.tap(edit.findViewById(R.id.login_ok_layout), "确定");
		ShopKeeper.await(edit::isFinishing);
		Map<String, Object> o = ShopKeeper.record("order", "order_id", orderId);
		assertEquals("7", String.valueOf(o.get("num")));
		// The stored price is the new total, 1232, not the unit price.
		assertEquals(1232f, Float.parseFloat(String.valueOf(o.get("price"))), 0f);
		// 订单详情 reads the new count and total; 修改订单 opens again at 176 each
		StaffCardStatDetail detail = screens.open(StaffCardStatDetail.class, new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class).putExtra("ORDER_ID", orderId));
		ShopKeeper.await(() -> detail.findViewById(R.id.tv_count) != null && "7次".equals(text(detail, R.id.tv_count)));
		assertEquals("1232.0元", text(detail, R.id.tv_paymoney));
		PictureWord.tap(detail.findViewById(R.id.btn_left), "修改订单");
		StaffSingleCostEdit again = screens.open(StaffSingleCostEdit.class, next());
		ShopKeeper.settle();
		assertEquals("176.0", text(again, R.id.tv_price));
		// The reopened edit reads both the unit price and the total.
		assertEquals("1232.0", text(again, R.id.tv_pricetotal));
		again.finish();
		// started and settled in cash: paid, and counted, at 1232
		PictureWord.tap(detail.findViewById(R.id.btn_right), "立即开始");
		ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_pos).performClick(); // 是否立即开始？
		// The start is confirmed by the top line reading in progress.
		ShopKeeper.await(() -> "项目进行中，等待完成".equals(text(detail, R.id.tv_topdesc)));
		ShopKeeper.settle(); // the start's event reloads the page once more
		PictureWord.tap(detail.findViewById(R.id.btn_right), "立即完成");
		StaffSingleOrderPayWait pay = screens.open(StaffSingleOrderPayWait.class, next());
		// The pay screen shows the total without decimals.
		assertEquals("1232元", text(pay, R.id.tv_waitpayMoney));
		PictureWord.tap(pay.findViewById(R.id.tv_ok), "确定"); // 现金支付, as the order was taken
		ShopKeeper.await(pay::isFinishing);
		// Cash confirmed: the pay status turns 1.
		assertEquals("1", String.valueOf(ShopKeeper.record("order", "order_id", orderId).get("order_pay_status")));
		StaffCardStatDetail paid = screens.open(StaffCardStatDetail.class, new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class).putExtra("ORDER_ID", orderId));
		ShopKeeper.await(() -> paid.findViewById(R.id.tv_topdesc) != null && "交易成功".equals(text(paid, R.id.tv_topdesc)));
		assertEquals("1232.0元", text(paid, R.id.tv_paymoney));
	}

	@Test
	public void theItemsRowOpensItsCare() throws Exception {
		// The item row of an order in progress is tapped below.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class).putExtra("ORDER_ID", id(orderInProgress()));
		StaffCardStatDetail detail = screens.open(StaffCardStatDetail.class, in);
		ShopKeeper.await(() -> detail.findViewById(R.id.tv_itemname) != null && "肩颈按摩".equals(text(detail, R.id.tv_itemname)));
		ScreenClicks.clickText(detail, "肩颈按摩");
		Intent care = next();
		assertEquals(ShopNurseHome.class.getName(), care.getComponent().getClassName());
		// NURSE_ID carries the care's id, 31.
		assertEquals(31, care.getIntExtra("NURSE_ID", 0));
	}

	@Test
	public void alipayWaitsUnpaidUntilTheOrderIsMarkedPaid() throws Exception {
		Map<String, Object> order = orderInProgress();
		int orderId = id(order);
		String num = String.valueOf(order.get("order_num"));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class).putExtra("ORDER_ID", orderId);
		StaffCardStatDetail detail = screens.open(StaffCardStatDetail.class, in);
		ShopKeeper.await(() -> detail.findViewById(R.id.tv_topdesc) != null && "项目进行中，等待完成".equals(text(detail, R.id.tv_topdesc)));
		// Still unpaid while the order is in progress, at the 88 default.
		assertEquals("待支付", text(detail, R.id.tv_paystat));
		assertEquals("88.0元", text(detail, R.id.tv_paymoney));
		assertEquals("肩颈按摩", text(detail, R.id.tv_itemname));
		// GONE is checked through the full View class name, as View is not imported here.
		assertEquals(android.view.View.GONE, detail.findViewById(R.id.tv_cardOldPriceDesc).getVisibility()); // no 原价 without one

		detail.findViewById(R.id.btn_right).performClick();
		Intent toPay = next();
		assertEquals(StaffSingleOrderPayWait.class.getName(), toPay.getComponent().getClassName());
		StaffSingleOrderPayWait pay = screens.open(StaffSingleOrderPayWait.class, toPay);
		assertEquals("88元", text(pay, R.id.tv_waitpayMoney));
		// The Alipay option is found by its tag.
		pay.getWindow().getDecorView().findViewWithTag("支付宝").performClick();
		pay.findViewById(R.id.tv_ok).performClick();
		Intent toQr = next();
		assertEquals(StaffPayWait.class.getName(), toQr.getComponent().getClassName());
		Map<String, Object> o = ShopKeeper.record("order", "order_id", orderId);
		// Choosing Alipay changes the order's way to 5, while the pay status stays 0.
		assertEquals("5", String.valueOf(o.get("order_way")));
		assertEquals("0", String.valueOf(o.get("order_pay_status")));

		// The push service starts before the QR page opens, so the paid push reaches it.
		ServiceController<PushService> push = ShopKeeper.push();
		StaffPayWait qr = screens.open(StaffPayWait.class, toQr);
		// The Alipay page shows main_order_id, while the WeChat page below shows order_num.
		assertEquals(String.valueOf(order.get("main_order_id")), text(qr, R.id.tv_num)); // 支付宝的收款页报主订单号
		assertEquals("88", text(qr, R.id.tv_price));
		Thread.sleep(300);
		// After 300 ms with no payment, no alert has shown.
		assertNull(alert());

		TestApp.server.markPaid(num); // 付款后推送服务器向本店推 CPAY01
		ShopKeeper.await(() -> alert() != null);
		assertEquals("付款成功", alert());
		assertEquals("1", String.valueOf(ShopKeeper.record("order", "order_id", orderId).get("order_pay_status")));
		push.destroy();
	}

	@Test
	public void wechatQrWaitsUnpaidUntilThePushOfThisOrder() throws Exception {
		Map<String, Object> order = orderInProgress();
		int orderId = id(order);
		String num = String.valueOf(order.get("order_num"));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class).putExtra("ORDER_ID", orderId);
		StaffCardStatDetail detail = screens.open(StaffCardStatDetail.class, in);
		ShopKeeper.await(() -> detail.findViewById(R.id.btn_right) != null && "项目进行中，等待完成".equals(text(detail, R.id.tv_topdesc)));
		detail.findViewById(R.id.btn_right).performClick();
		StaffSingleOrderPayWait pay = screens.open(StaffSingleOrderPayWait.class, next());
		pay.getWindow().getDecorView().findViewWithTag("微信支付").performClick();
		pay.findViewById(R.id.tv_ok).performClick();
		Intent toQr = next();
		assertEquals(StaffPayWaitWx.class.getName(), toQr.getComponent().getClassName());
		// Choosing WeChat changes the order's way to 6.
		assertEquals("6", String.valueOf(ShopKeeper.record("order", "order_id", orderId).get("order_way")));

		ServiceController<PushService> push = ShopKeeper.push();
		StaffPayWaitWx qr = screens.open(StaffPayWaitWx.class, toQr);
		assertEquals(num, text(qr, R.id.tv_num));
		assertEquals("88", text(qr, R.id.tv_price));
		// 别的订单付款的通知不关闭本页
		XMPPConnection.deliverIncoming("<iq type='command' id='w1'><oblevio xmlns='oblevio-push'><id>w1</id><cmd>CPAY01</cmd><data>"
				+ EncryptUtils.toBase64("{\"order_no\":\"SO0000\"}") + "</data></oblevio></iq>");
		Thread.sleep(300);
		// Running the main looper makes sure any handler for that push has run before the check.
		ShadowLooper.idleMainLooper();
		assertNull(alert());

		TestApp.server.markPaid(num);
		ShopKeeper.await(() -> alert() != null);
		assertEquals("收款成功", alert());
		push.destroy();
	}

	/** A bill line (开单) paid by WeChat at the cash desk reads, once paid, when its payment ended it. */
	@Test
	public void aBillLinePaidByWechatReadsWhenItEnded() throws Exception {
		// Care 11 at 98 is the bill's single line.
		care(11, "面部护理", 98);
		String mainId = CompoundOrderPayWaitTest.bill(0, 2, CompoundOrderPayWaitTest.line(11, 0, 98, 1, 0, null));
		CompoundOrderPayWaitTest.settledAtTheDesk(mainId, 6); // 收银台 → 微信支付
		// The bill is marked paid by the order_num of its main order record.
		TestApp.server.markPaid(String.valueOf(ShopKeeper.record("order", "main_order_id", mainId).get("order_num")));
		int line = CompoundOrderPayWaitTest.firstLine(mainId);
		StaffCardStatDetail d = screens.open(StaffCardStatDetail.class, new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class).putExtra("ORDER_ID", line));
		ShopKeeper.await(() -> d.findViewById(R.id.tv_topdesc) != null && "交易成功".equals(text(d, R.id.tv_topdesc)));
		// The line's own text is the failure message; (?s) lets the dots span line breaks, so only
		// the ending must be the consumption time in full.
		assertTrue(text(d, R.id.tv_fromstaff), text(d, R.id.tv_fromstaff).matches("(?s).*消费时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void bookingForTomorrowWaitsUntilStarted() throws Exception {
		// The padded date is the one the detail is expected to show.
		String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
		// Replacing "-0" drops the month's and day's leading zeros, so "03" becomes "3"; the
		// detail must pad them again, and "9:5:00" must read 09:05:00.
		int orderId = id(booked(tomorrow.replace("-0", "-") + " 9:5:00")); // the parts unpadded, as the booking screens send them
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class).putExtra("ORDER_ID", orderId);
		StaffCardStatDetail detail = screens.open(StaffCardStatDetail.class, in);
		ShopKeeper.await(() -> detail.findViewById(R.id.tv_topdesc) != null && "顾客已预约，等待消费".equals(text(detail, R.id.tv_topdesc)));
		assertTrue(text(detail, R.id.tv_fromstaff), text(detail, R.id.tv_fromstaff).endsWith("预约时间：" + tomorrow + " 09:05:00"));
		detail.findViewById(R.id.btn_right).performClick(); // 立即开始
		ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_pos).performClick(); // 是否立即开始？
		ShopKeeper.await(() -> detail.findViewById(R.id.tv_topdesc) != null && "项目进行中，等待完成".equals(text(detail, R.id.tv_topdesc)));
	}

	@Test
	public void bookingMovedToTheTimePickedInTheEdit() throws Exception {
		String tomorrow = new java.text.SimpleDateFormat("yyyy-M-d H:m:00").format(new java.util.Date(System.currentTimeMillis() + 86400000L));
		int orderId = id(booked(tomorrow));
		StaffSingleCostEdit edit = editFromDetail(orderId);
		ShopKeeper.settle();
		android.widget.CheckBox yy = edit.findViewById(R.id.tv_yy);
		// The checkbox toggles the booking.
		yy.performClick(); // 预约 off: the time is cleared
		assertEquals("", text(edit, R.id.tv_datesel));
		yy.performClick(); // on again: the picker, which starts at now
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The picked time is kept in the view's tag, in the unpadded yyyy-M-d H:m:ss form parsed
		// below.
		String picked = edit.findViewById(R.id.tv_datesel).getTag().toString();
		// The new time differs from tomorrow's booking and falls on today.
		assertTrue(picked, !picked.equals(tomorrow) && picked.startsWith(new java.text.SimpleDateFormat("yyyy-M-d ").format(new java.util.Date())));
		edit.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(edit::isFinishing);
		// Reformats the tag to the padded form that order_pre_time is stored in.
		String stored = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.text.SimpleDateFormat("yyyy-M-d H:m:ss").parse(picked));
		assertEquals(stored, ShopKeeper.record("order", "order_id", orderId).get("order_pre_time"));
		StaffCardStatDetail again = screens.open(StaffCardStatDetail.class, new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class).putExtra("ORDER_ID", orderId));
		ShopKeeper.await(() -> again.findViewById(R.id.tv_fromstaff) != null && text(again, R.id.tv_fromstaff).endsWith("预约时间：" + stored));
		// 全部记录的预约中: the booking's row reads the new time
		Intent toList = new Intent(RuntimeEnvironment.getApplication(), cn.oblevio.shop.activity.order.OrderListActivity.class)
				.putExtra(cn.oblevio.shop.activity.order.OrderListActivity.SHOP_ID, shop).putExtra(cn.oblevio.shop.activity.order.OrderListActivity.STAFF_ID, 0);
		// The list is opened for this shop with staff id 0.
		cn.oblevio.shop.activity.order.OrderListActivity list = screens.open(cn.oblevio.shop.activity.order.OrderListActivity.class, toList);
		list.findViewById(R.id.tv_ordering).performClick();
		// The first 10 characters give yyyy-MM-dd and characters 11 to 15 give HH:mm.
		ShopKeeper.await(() -> listsAt(list.getListView(), stored.substring(0, 10), stored.substring(11, 16)));
	}

	@Test
	public void bookingOnThe31stTurnedToAprilReadsThe30th() throws Exception {
		// Any booking for tomorrow will do; the month and day are set in the picker.
		int orderId = id(booked(new java.text.SimpleDateFormat("yyyy-M-d H:m:00").format(new java.util.Date(System.currentTimeMillis() + 86400000L))));
		StaffSingleCostEdit edit = editFromDetail(orderId);
		ShopKeeper.settle();
		android.widget.CheckBox yy = edit.findViewById(R.id.tv_yy);
		yy.performClick();
		yy.performClick(); // the picker
		Dialog date = ShadowDialog.getLatestDialog();
		// January first, so that day 31 exists when it is set.
		turn(date, R.id.nb_month, 1);
		turn(date, R.id.nb_day, 31);
		turn(date, R.id.nb_month, 4); // April has 30 days: the day picker shows 30
		date.findViewById(R.id.btn_ok).performClick();
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		// The year is not turned, so the tag starts with the current year and the unpadded 4-30.
		assertTrue(edit.findViewById(R.id.tv_datesel).getTag().toString().startsWith(year + "-4-30 "));
	}

	/** A finger turning one of the open picker's wheels to this value. */
	private static void turn(Dialog d, int picker, int value) {
		android.widget.NumberPicker p = d.findViewById(picker);
		int old = p.getValue();
		p.setValue(value);
		// setValue does not call the change listener, so the listener is called by hand with the
		// old and new values, as a finger's turn would.
		shadowOf(p).getOnValueChangeListener().onValueChange(p, old, value);
	}

	/** Whether a row of the order list has a line at this date (yyyy-MM-dd) and time (HH:mm). */
	private static boolean listsAt(android.widget.ListView lv, String date, String time) {
		// Header and footer views are skipped; each row's ly_content holds one line view per
		// order.
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			android.view.ViewGroup lines = lv.getAdapter().getView(i, null, lv).findViewById(R.id.ly_content);
			for (int j = 0; j < lines.getChildCount(); j++) {
				android.view.View line = lines.getChildAt(j);
				if (date.equals(((TextView) line.findViewById(R.id.tv_date)).getText().toString())
						&& time.equals(((TextView) line.findViewById(R.id.tv_time)).getText().toString())) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void handlingStaffOfTheOrderShownReadOnly() throws Exception {
		int orderId = id(orderInProgress());
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class).putExtra("ORDER_ID", orderId);
		StaffCardStatDetail detail = screens.open(StaffCardStatDetail.class, in);
		ShopKeeper.await(() -> detail.findViewById(R.id.tv_stafffromshow) != null && "店长".equals(text(detail, R.id.tv_stafffromshow)));
		detail.findViewById(R.id.ly_staffromshow).performClick();
		StaffFromStaffList3 staff = screens.open(StaffFromStaffList3.class, next());
		android.widget.ListView rows = staff.findViewById(R.id.lv_staff);
		// Exactly one row: the order's single handler.
		ShopKeeper.await(() -> rows.getAdapter().getCount() == 1);
		android.view.View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("店长", ((TextView) row.findViewById(R.id.tv_staff_name)).getText().toString());
		assertEquals("未启用", ((TextView) row.findViewById(R.id.ed_labour_yj)).getText().toString()); // 不是分段扣率: 人工提成未启用
	}

	@Test
	@Config(qualifiers = "w320dp-h470dp")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void storedCardOrderEditedToANewCount() throws Exception {
		int[] ids = CountCardTest.customerWithStoredCard(shop, 1000); // 王丽的储值卡, 卡内项目 面部护理 100 元
		care(11, "面部护理", 100);
		Map<String, Object> par = new HashMap<String, Object>(); // 储值卡消费, as StaffSaveCardCustomAdd posts it
		par.put("card_id", ids[1]);
		par.put("custom_id", ids[0]);
		par.put("item_id", 11);
		par.put("bed_num", 0);
		par.put("pre_money", 100);
		par.put("price", 100);
		// An empty date books no time.
		par.put("date", "");
		par.put("card_pwd", "");
		par.put("send_flag", 0);
		// The card order goes through post, which adds 店长 as its handler.
		int cardOrderId = id(post("/custom/card/consumption", par));
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetail.class).putExtra("ORDER_ID", cardOrderId);
		StaffCardStatDetail detail = screens.open(StaffCardStatDetail.class, in);
		ShopKeeper.await(() -> detail.findViewById(R.id.btn_left) != null && "修改订单".equals(text(detail, R.id.btn_left)));
		detail.findViewById(R.id.btn_left).performClick();
		Intent toEdit = next();
		assertEquals(StaffSaveCardCustomAddEdit.class.getName(), toEdit.getComponent().getClassName());
		StaffSaveCardCustomAddEdit edit = screens.open(StaffSaveCardCustomAddEdit.class, toEdit);
		ShopKeeper.settle();
		assertEquals("面部护理", text(edit, R.id.tv_itemname));
		assertEquals("100.0", text(edit, R.id.tv_pricecutdescItemPice)); // 单价: the use's, before the card's discount (无折扣)
		PictureWord.tap(edit.findViewById(R.id.ly_count), "数量"); // 11 × 100 on the card's 1000
		ScreenClicks.typeIn(edit, EditActivity.class, "11");
		// 11 × 100 = 1100, more than the card's 1000, so saving is refused.
		assertEquals("1100", text(edit, R.id.tv_pricetotal));
		Thread.sleep(600); // ClickDelayedUtils
		edit.findViewById(R.id.login_ok_layout).performClick();
		// The toast text is trimmed before it is compared.
		ShopKeeper.await(() -> "卡内余额不足".equals(String.valueOf(ShadowToast.getTextOfLatestToast()).trim()));
		// The refused edit leaves the order at 1 unit, with price and pre_money at 100.
		Map<String, Object> kept = ShopKeeper.record("order", "order_id", cardOrderId);
		assertEquals("1", String.valueOf(kept.get("num")));
		assertEquals(100f, Float.parseFloat(String.valueOf(kept.get("price"))), 0f); // the total the screen sends, and the amount the order is read at
		assertEquals(100f, Float.parseFloat(String.valueOf(kept.get("pre_money"))), 0f);
		PictureWord.tap(edit.findViewById(R.id.ly_count), "数量");
		ScreenClicks.typeIn(edit, EditActivity.class, "2");
		// 2 × 100 = 200, within the balance.
		assertEquals("200", text(edit, R.id.tv_pricetotal));
		Thread.sleep(600);
		edit.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(edit::isFinishing);
		// This time the screen finishes and the order is saved at 2 units.
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", String.valueOf(ShopKeeper.record("order", "order_id", cardOrderId).get("num")));
		assertEquals(200f, Float.parseFloat(String.valueOf(ShopKeeper.record("order", "order_id", cardOrderId).get("pre_money"))), 0f);
		// The same intent reopens the detail for the card order.
		StaffCardStatDetail again = screens.open(StaffCardStatDetail.class, in); // 修改订单 once more: 单价 still 100, 3 × 100
		ShopKeeper.await(() -> again.findViewById(R.id.btn_left) != null && "修改订单".equals(text(again, R.id.btn_left)));
		again.findViewById(R.id.btn_left).performClick();
		StaffSaveCardCustomAddEdit edit2 = screens.open(StaffSaveCardCustomAddEdit.class, next());
		ShopKeeper.settle();
		assertEquals("100.0", text(edit2, R.id.tv_pricecutdescItemPice));
		PictureWord.tap(edit2.findViewById(R.id.ly_count), "数量");
		ScreenClicks.typeIn(edit2, EditActivity.class, "3");
		// 3 × 100 = 300: the unit price is still 100 after the edit.
		assertEquals("300", text(edit2, R.id.tv_pricetotal));
	}

	/** A 开单 bill's line, tapped in the bill's 订单详情: its own detail, with its care, price and handling staff; its care row opens the care. */
	@Test
	public void aBillsLineOpensItsOwnDetail() throws Exception {
		care(31, "肩颈按摩", 88);
		cn.oblevio.shop.entity.NetOrderItem line = CompoundOrderPayWaitTest.line(31, 0, 88, 1, 0, null);
		// The line's handler is set so that its detail shows 店长.
		line.setOrder_exs("[{\"staff_id\":" + UserDataUtils.getInstance().getstaff_id() + ",\"staff_name\":\"店长\",\"role_name\":\"经手员工\"}]");
		String mainId = CompoundOrderPayWaitTest.bill(0, 0, line);
		CompoundOrderDetailActivity bill = screens.open(CompoundOrderDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				CompoundOrderDetailActivity.class).putExtra("MAIN_ORDER_ID", mainId).putExtra("SHOP_ID", shop));
		ShopKeeper.await(() -> CompoundOrderPayWaitTest.items(bill).contains("肩颈按摩"));
		android.widget.ListView lv = bill.findViewById(R.id.lv_list);
		((android.view.ViewGroup) lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv).findViewById(R.id.ly_content)).getChildAt(0).performClick();
		StaffCardStatDetail detail = screens.open(StaffCardStatDetail.class, next());
		ShopKeeper.await(() -> detail.findViewById(R.id.tv_itemname) != null && "肩颈按摩".equals(text(detail, R.id.tv_itemname)));
		assertEquals("88.0元", text(detail, R.id.tv_paymoney));
		assertEquals("店长", text(detail, R.id.tv_stafffromshow));
		ScreenClicks.clickText(detail, "肩颈按摩");
		// Its care row opens care 31.
		assertEquals(31, next().getIntExtra("NURSE_ID", 0));
	}
}
