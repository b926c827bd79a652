/*
 * Opens the payment-method edit screen the way order detail does, for a product order billed for
 * WeChat payment. The test switches to cash, confirms the completion dialog, and checks that the
 * server then marks the order paid by cash. It also checks that the screen closes and hands on to
 * StaffFirstCostCmpSub. callerIntent seeds the product and customer only when missing, bills a new
 * order, and collects the intent that startActivity produces.
 */
package cn.oblevio.shop;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.activity.others.CompoundOrderPayWaitTest;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ScreenClicks;
import cn.oblevio.shop.activity.others.ShopKeeper;
import cn.oblevio.shop.activity.others.StaffFirstCostCmpSub;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** 等待顾客支付 (改付款方式): 订单详情对一张待线上支付的产品单打开; 改为现金收款后服务端的订单已结算. */
@RunWith(RobolectricTestRunner.class)
public class StaffFirstCostProductWaitEditTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** 店长登录, 店里有顾客 孙丽 待微信支付的产品单 (玫瑰精油 2 瓶 × 88 元); 如订单详情那样经 /custom/order/info 打开本页. */
	public static Intent callerIntent() throws Exception {
		int shop = ShopKeeper.login();
		// Guarded by name so repeated runs reuse the one product and do not add duplicates.
		if (ShopKeeper.record("product", "product_name", "玫瑰精油") == null) { // 店里的产品
			ShopKeeper.put("product", "product_name", "玫瑰精油", "product_brand", "花语", "product_price", 88);
		}
		if (ShopKeeper.record("custom", "custom_mobile", "13922225566") == null) {
			ShopKeeper.put("custom", "custom_name", "孙丽", "custom_mobile", "13922225566");
		}
		// 单次消费的产品单 (玫瑰精油 2 瓶 × 88 元), 付款方式选了微信: 等顾客扫码支付
		Map<String, Object> o = CompoundOrderPayWaitTest.billOne(ShopKeeper.record("custom", "custom_mobile", "13922225566").get("custom_id"), 1,
				ShopKeeper.record("product", "product_name", "玫瑰精油").get("product_id"), 2, 176, 6, "");
		// startActivity loads the order from the server before it starts the screen, so the intent
		// appears only after that reply arrives.
		Activity caller = ScreenClicks.caller();
		StaffFirstCostProductWaitEdit.startActivity(caller, Integer.parseInt(String.valueOf(o.get("order_id"))), shop);
		// peek leaves the intent queued for ScreenClicks.next to take and check.
		await(() -> shadowOf(caller).peekNextStartedActivity() != null);
		return ScreenClicks.next(caller, StaffFirstCostProductWaitEdit.class);
	}

	@Test
	public void cashInsteadSettlesTheOrderOnTheServer() throws Exception {
		StaffFirstCostProductWaitEdit a = screens.open(StaffFirstCostProductWaitEdit.class, callerIntent());
		assertEquals("孙丽", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("玫瑰精油", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
		assertEquals("(花语)", ((TextView) a.findViewById(R.id.tv_timelong)).getText().toString());
		assertEquals("176.0元", ((TextView) a.findViewById(R.id.tv_pricetotal)).getText().toString());
		// The completion dialog shows an SMS fee, so the SMS rates must exist on the server before
		// payment is chosen.
		ShopKeeper.put("smsctl.sms.rule", "rules", "{\"marketingSms\":0.1,\"consumptionSms\":0.05,\"timeSms\":0.05}"); // 完成框里的短信费
		a.findViewById(R.id.ly_paymoney).performClick();
		// Confirming in the dialog is the step that settles the order; until then the order keeps
		// its old payment state.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 是否完成本次消费
		await(a::isFinishing);
		// Her latest order is the one billed above, so its fields reflect the cash payment.
		Map<String, Object> o = ShopKeeper.record("order", "custom_id", ShopKeeper.record("custom", "custom_mobile", "13922225566").get("custom_id")); // 她最新的订单
		// A pay status of 1 with order_way 0 means the order was paid, and paid by cash.
		assertEquals("1", String.valueOf(o.get("order_pay_status")));
		assertEquals("0", String.valueOf(o.get("order_way")));
		// Completing must start the completion screen next; the call fails if another screen or no
		// screen was started.
		ScreenClicks.next(a, StaffFirstCostCmpSub.class);
	}
}
