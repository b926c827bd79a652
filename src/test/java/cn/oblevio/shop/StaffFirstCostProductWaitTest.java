/*
 * Drives the customer-payment wait screen, opened the way the wait-complete screen opens it, and
 * checks that paying in cash settles the server's order. callerIntent builds the previous screen
 * from its own test's caller intent. It waits past the click throttle, clicks finish and keeps the
 * intent that click launches. The test opens that intent and reads the order's name, item and
 * total. It then stores the shop's SMS fee rule, confirms the cash payment and reads the stored
 * order once the screen finishes.
 */
package cn.oblevio.shop;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.others.StaffFirstCostCmpSub;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** 等待顾客支付: 等待完成页点 "完成" 后打开; 现金收款 (/custom/order/off) 后服务端的订单已结算. */
@RunWith(RobolectricTestRunner.class)
public class StaffFirstCostProductWaitTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** 等待完成页 (StaffFirstCostWaitCmp) 点 "完成" 后它打开本页的 intent. */
	public static Intent callerIntent() throws Exception {
		// Chaining onto the wait-complete test's caller intent runs the whole flow from booking to
		// start, so every call books and starts another order on the test server.
		ActivityController<StaffFirstCostWaitCmp> c = Robolectric.buildActivity(StaffFirstCostWaitCmp.class,
				StaffFirstCostWaitCmpTest.callerIntent()).setup();
		Thread.sleep(600); // 上一次点击过去 500 ms 以上, ClickDelayedUtils 才放行
		c.get().findViewById(R.id.login_ok_layout).performClick();
		// The launched intent is taken before the controller is destroyed, so only the intent
		// outlives the calling screen.
		Intent next = ScreenClicks.next(c.get(), StaffFirstCostProductWait.class);
		c.destroy();
		return next;
	}

	@Test
	public void cashSettlesTheOrderOnTheServer() throws Exception {
		StaffFirstCostProductWait a = screens.open(StaffFirstCostProductWait.class, callerIntent());
		assertEquals("周敏", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("面部护理", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
		// Two visits at 98 each, set by the start-waiting caller, give 196, which is shown with
		// one decimal.
		assertEquals("196.0元", ((TextView) a.findViewById(R.id.tv_pricetotal)).getText().toString());
		// The id is read before paying, so the same record can be found again after settlement.
		Object id = TestApp.server.records("order").get(0).get("order_id");
		ShopKeeper.put("smsctl.sms.rule", "rules", "{\"marketingSms\":0.1,\"consumptionSms\":0.05,\"timeSms\":0.05}"); // 完成框里的短信费
		a.findViewById(R.id.ly_paymoney).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 是否完成本次消费
		await(a::isFinishing);
		// After the confirm dialog and the screen's finish, the record must be paid
		// (order_pay_status 1) and marked as cash (order_way 0).
		assertEquals("1", String.valueOf(ShopKeeper.record("order", "order_id", id).get("order_pay_status")));
		assertEquals("0", String.valueOf(ShopKeeper.record("order", "order_id", id).get("order_way")));
		ScreenClicks.next(a, StaffFirstCostCmpSub.class);
	}
}
