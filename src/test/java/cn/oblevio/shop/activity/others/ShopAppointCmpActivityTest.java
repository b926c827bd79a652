/*
 * Follows a customer's booking paid online by WeChat until ShopAppointCmpActivity shows the order,
 * then checks the order's detail link. bookByWechat drives the booking and pay pages and leaves
 * the pay dialog open, and newestBooking reads what the server stored. The test then marks the
 * order paid, answers the WeChat request and walks through the intents that sub starts.
 * callerIntent builds the same completion-screen intent directly for a shopkeeper and stores order
 * SO7621 on first use.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static cn.oblevio.shop.activity.others.ShopKeeper.record;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.wxapi.WXPayEntryActivity;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShopAppointCmpActivityTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens(); // 预约各页的 instance 关掉后清空

	/** 店长登录, 店里有预约单 SO7621 (已付); 与 ShopAppointSubActivity 付款成功后打开本页的 intent 相同. */
	public static Intent callerIntent() {
		int shopId = ShopKeeper.login();
		// Stores the order only when it is missing, so calling this again does not add a second
		// SO7621.
		if (record("order", "order_num", "SO7621") == null) {
			ShopKeeper.put("order", "order_id", 7621, "order_num", "SO7621", "item_name", "面部护理", "order_way", 6,
					"order_pay_status", 1, "order_sms", "预约码 7621");
		}
		return new Intent(RuntimeEnvironment.getApplication(), ShopAppointCmpActivity.class)
				.putExtra("STR_NAME", "面部护理").putExtra("STR_DATE", "2026-12-20 10:00:00").putExtra("STR_MONEY", "¥198")
				.putExtra("STR_STAFF", "店长").putExtra("STR_ORDER_NUM", "SO7621").putExtra("INT_SHOP_ID", shopId);
	}

	/**
	 * 她在预约页 (已打开) 选线上支付, 填手机、美容师和一小时后的时间去预约; 付款页选微信支付提交, 预约存下 (最新的一条),
	 * 付款框弹出 (还未付). 返回付款页.
	 */
	public static ShopAppointSubActivity bookByWechat(OpenedScreens screens, ShopAppointActivity appoint, String mobile) throws Exception {
		ShopKeeper.settle();
		appoint.findViewById(R.id.pay_type).performClick();
		// The pay method is picked in a screen started for a result. Building that screen from its
		// intent and passing its result back with receiveResult replays what the real return does.
		ShadowActivity.IntentForResult pick = shadowOf(appoint).getNextStartedActivityForResult();
		ShopAppointPaySel paySel = Robolectric.buildActivity(ShopAppointPaySel.class, pick.intent).setup().get();
		paySel.findViewById(R.id.ly_online).performClick();
		shadowOf(appoint).receiveResult(pick.intent, shadowOf(paySel).getResultCode(), shadowOf(paySel).getResultIntent());
		((TextView) appoint.findViewById(R.id.tv_phone_bind)).setText(mobile);
		((TextView) appoint.findViewById(R.id.tv_staff)).setText("店长");
		((TextView) appoint.findViewById(R.id.tv_date)).setText(String.format("%tF %<tT", System.currentTimeMillis() + 3600 * 1000L));
		appoint.findViewById(R.id.login_ok_layout).performClick();

		// 付款页: 微信支付
		int before = TestApp.server.records("shop.book.consume").size();
		ShopAppointSubActivity sub = screens.open(ShopAppointSubActivity.class, ScreenClicks.next(appoint, ShopAppointSubActivity.class));
		sub.findViewById(R.id.lyrb_wx).performClick();
		sub.findViewById(R.id.login_ok_layout).performClick();
		// Waits for both the stored booking and the pay dialog; either one alone is not enough to
		// return.
		await(() -> TestApp.server.records("shop.book.consume").size() > before && ShadowAlertDialog.getLatestDialog() instanceof AlertDialog);
		ShopKeeper.settle(); // the booking's answer is in and its pay dialog up, not the request's progress box
		return sub;
	}

	/** The booking stored last. */
	public static Map<String, Object> newestBooking() {
		return TestApp.server.records("shop.book.consume").get(0); // newest first
	}

	@Test
	public void bookingPaidByWechatShowsItsOrder() throws Exception {
		int shopId = ShopAppointTest.customer("13800000621");
		ShopAppointActivity appoint = screens.open(ShopAppointActivity.class, new Intent().putExtra("MESSAGE_ID", 93811)
				.putExtra("MESSAGE_NAME", "面部护理").putExtra(ShopAppointActivity.SHOP_ID, shopId)
				.putExtra(ShopAppointActivity.SHOP_NAME, "美容店"));
		ShopAppointSubActivity sub = bookByWechat(screens, appoint, "13800000621");
		Map<String, Object> booked = newestBooking();
		String orderNum = String.valueOf(booked.get("sub_order_code"));
		assertEquals("168", ((Map<?, ?>) record("order", "order_num", orderNum).get("pay_map")).get("fee")); // 微信支付请求: 护理的价格
		TestApp.server.markPaid(orderNum); // 顾客在微信里付了 (测试自己标记已付)
		// The next WeChat pay request is answered as successful.
		WXAPIFactory.answerNextPay(BaseResp.ERR_OK);
		// Drains the intents already started, so the waits below see only what the dialog's button
		// starts.
		while (shadowOf(sub).getNextStartedActivity() != null) {
			// 已打开过的页面 (选付款方式的 ShopAppointPaySel) 不算
		}
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the positive button, the test waits until sub has started an activity; that intent
		// is handed to WXPayEntryActivity next.
		await(() -> shadowOf(sub).peekNextStartedActivity() != null);
		// Sets up WXPayEntryActivity from that intent; after this, sub is expected to start one
		// more screen.
		Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(sub).getNextStartedActivity()).setup();
		assertTrue(ShopSession.waitFor(() -> shadowOf(sub).peekNextStartedActivity() != null)); // 查到已付, 3 秒后打开本页

		ShopAppointCmpActivity cmp = Robolectric.buildActivity(ShopAppointCmpActivity.class,
				ScreenClicks.next(sub, ShopAppointCmpActivity.class)).setup().get();
		// The completion screen shows the number that was stored as the booking's sub_order_code.
		assertEquals(orderNum, ((TextView) cmp.findViewById(R.id.tv_no)).getText().toString());
		ShopKeeper.settle();
		cmp.findViewById(R.id.ly_detail).performClick();
		Intent detail = ScreenClicks.next(cmp, ShopRecordDetail.class);
		// Compared as strings because the record's order_id and the int extra may differ in type.
		// 0 is getIntExtra's fallback, so a missing extra fails unless the id is 0.
		assertEquals(String.valueOf(booked.get("order_id")), String.valueOf(detail.getIntExtra("ORDER_ID", 0)));
	}
}
