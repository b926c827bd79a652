/*
 * Opens PayWaitSel through its own startActivity for an unpaid 补水导入 order, as a caller does. It
 * checks the amount due shown, that picking 信用卡支付 stores order_way 1, and that 支付宝 opens
 * StaffPayWait. StaffPayWait must show the order's main_order_id. billedFacial and alipayPickedFor
 * share the setup of the two 支付宝 tests. Every test drops the 补水导入 massage at its end.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import cn.oblevio.shop.R;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 选择支付方式 (PayWaitSel) for an order: the amount due from the server, the way picked is sent with the settling. */
@RunWith(RobolectricTestRunner.class)
public class PayWaitSelTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	@Test
	public void showsTheAmountDueAndSettlesByThePickedWay() throws Exception {
		ShopKeeper.login();
		Object care = ShopKeeper.put("massage", "massage_name", "补水导入", "massage_price", 88, "massage_time", 45).get("massage_id"); // 店里的项目
		Map<String, Object> o = CompoundOrderPayWaitTest.billOne(0, 0, care, 1, 88, 0, "2026-12-20 10:00"); // 预约的散客, 还没付
		int orderId = Integer.parseInt(String.valueOf(o.get("order_id")));
		Activity caller = ScreenClicks.caller();
		// The screen is built from the intent the call started on the caller's shadow, so it gets
		// the extras startActivity puts in.
		PayWaitSel.startActivity(caller, orderId, 3);
		PayWaitSel a = screens.open(PayWaitSel.class, shadowOf(caller).getNextStartedActivity());
		ShopKeeper.await(() -> a.findViewById(R.id.tv_waitprice) != null);
		// The due amount is 88 from the bill, shown with one decimal and 元.
		assertEquals("88.0元", ((TextView) a.findViewById(R.id.tv_waitprice)).getText().toString());
		// Pay ways are found by their tag text on the decor view, so the tags are what these tests
		// rely on.
		a.getWindow().getDecorView().findViewWithTag("信用卡支付").performClick();
		a.findViewById(R.id.tv_ok).performClick();
		// Waits until the record holds order_way 1 after the 信用卡支付 pick and the confirm.
		ShopKeeper.await(() -> "1".equals(String.valueOf(ShopKeeper.record("order", "order_id", orderId).get("order_way"))));
		ItemSelectTest.dropMassage("补水导入");
	}

	@Test
	public void alipayOpensTheScanToPayPage() throws Exception {
		PayWaitSel a = alipayPickedFor(billedFacial("2026-12-21 10:00"));
		assertEquals(StaffPayWait.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		ItemSelectTest.dropMassage("补水导入");
	}

	@Test
	public void theScanToPayPageShowsTheOrder() throws Exception {
		Map<String, Object> o = billedFacial("2026-12-22 10:00");
		PayWaitSel a = alipayPickedFor(o);
		StaffPayWait qr = screens.open(StaffPayWait.class, shadowOf(a).getNextStartedActivity()); // crashed on a null msgData
		// tv_num must show the order's main_order_id as the server recorded it.
		assertEquals(String.valueOf(ShopKeeper.record("order", "order_id", o.get("order_id")).get("main_order_id")),
				((TextView) qr.findViewById(R.id.tv_num)).getText().toString());
		ItemSelectTest.dropMassage("补水导入");
	}

	/** A 补水导入 order billed for the given time, as the shop keeper. */
	private static Map<String, Object> billedFacial(String time) throws Exception {
		ShopKeeper.login();
		// Logs in and puts the massage afresh each time; the calling test drops it at its end.
		Object care = ShopKeeper.put("massage", "massage_name", "补水导入", "massage_price", 88, "massage_time", 45).get("massage_id");
		return CompoundOrderPayWaitTest.billOne(0, 0, care, 1, 88, 0, time);
	}

	/** The order's pay-way page with 支付宝 picked and confirmed, once it has started the next screen. */
	private PayWaitSel alipayPickedFor(Map<String, Object> o) throws Exception {
		Activity caller = ScreenClicks.caller();
		PayWaitSel.startActivity(caller, Integer.parseInt(String.valueOf(o.get("order_id"))), 3);
		PayWaitSel a = screens.open(PayWaitSel.class, shadowOf(caller).getNextStartedActivity());
		ShopKeeper.await(() -> a.findViewById(R.id.tv_waitprice) != null);
		a.getWindow().getDecorView().findViewWithTag("支付宝").performClick();
		a.findViewById(R.id.tv_ok).performClick();
		// peek keeps the intent queued, so callers can still take it with getNextStartedActivity.
		ShopKeeper.await(() -> shadowOf(a).peekNextStartedActivity() != null);
		return a;
	}
}
