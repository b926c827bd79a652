/*
 * Tests the customer's booking screen, ShopAppointActivity, against the test server. customer
 * seeds shop 9381 with a seven-day booking window and one care priced 168, then logs the customer
 * in. Each test opens the screen with that care's MESSAGE_ID and fills in the phone, staff, pay
 * type and time before clicking login_ok_layout. Pay types come from ShopAppointPaySel, which is
 * started for a result and answered with receiveResult. Phone binding goes through
 * ShopAppointPhoneSel and the captcha and SMS codes the server keeps. Outcomes are read from
 * toasts, started intents and shop.book.consume records.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.mine.MineSupport;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShopAppointTest {

	/**
	 * 顾客登录; 店 9381 (别的测试不用) 提前 7 天接受预约, 有护理"面部护理" 93811, 168 元. 店里的员工不能预约,
	 * 故不用店长.
	 */
	static int customer(String mobile) {
		// Seeded only when missing, so every test that calls customer shares one shop and one
		// care.
		if (MineSupport.find("shop", "shop_id", 9381) == null) { // 可提前的天数是店铺在后台设的
			Map<String, Object> shop = new HashMap<>();
			shop.put("shop_id", 9381);
			shop.put("shop_name", "美容店");
			// Seven days is the limit that bookingForALaterDayIsTakenWithinTheShopsDays expects in
			// its refusal toast.
			shop.put("book_day", 7);
			TestApp.server.put("shop", shop, null);
		}
		if (MineSupport.find("massage", "massage_id", 93811) == null) {
			Map<String, Object> m = new HashMap<>();
			m.put("massage_id", 93811);
			m.put("massage_name", "面部护理");
			// Stored as a string; the screen shows it as "168.0元".
			m.put("massage_price", "168");
			// The last argument is the id of the shop the care belongs to, given as a string.
			TestApp.server.put("massage", m, "9381");
		}
		MineSupport.login(mobile);
		return 9381;
	}

	@Test
	public void bookingRefusesATimeInThePast() throws Exception {
		int shopId = customer("13800000061");
		// 店铺美容师主页的"预约"
		ShopAppointActivity appoint = Robolectric.buildActivity(ShopAppointActivity.class, new Intent()
				.putExtra("MESSAGE_ID", 93811).putExtra("MESSAGE_NAME", "面部护理")
				.putExtra(ShopAppointActivity.SHOP_ID, shopId).putExtra(ShopAppointActivity.SHOP_NAME, "美容店"))
				.setup().get();
		((TextView) appoint.findViewById(R.id.tv_phone_bind)).setText("13800000061");
		((TextView) appoint.findViewById(R.id.tv_type)).setText("现金");
		((TextView) appoint.findViewById(R.id.tv_staff)).setText("店长");
		((TextView) appoint.findViewById(R.id.tv_date)).setText("2020-01-01 10:00:00");
		// The time is long past, so the screen must refuse it with a toast.
		appoint.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(() -> "预约时间不能小于当前时间".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing was started, so the refused booking never reached the pay page.
		assertNull(shadowOf(appoint).getNextStartedActivity());
	}

	@Test
	public void bookingForALaterDayIsTakenWithinTheShopsDays() throws Exception {
		int shopId = customer("13800000235");
		ShopAppointActivity appoint = Robolectric.buildActivity(ShopAppointActivity.class, new Intent()
				.putExtra("MESSAGE_ID", 93811).putExtra(ShopAppointActivity.SHOP_ID, shopId)).setup().get();
		// Lets the screen finish loading before its rows are clicked.
		ShopKeeper.settle();
		appoint.findViewById(R.id.pay_type).performClick();
		// The pay-method screen is started for a result. Its intent builds ShopAppointPaySel, and
		// receiveResult hands the choice back to appoint.
		ShadowActivity.IntentForResult pick = shadowOf(appoint).getNextStartedActivityForResult();
		ShopAppointPaySel pay = Robolectric.buildActivity(ShopAppointPaySel.class, pick.intent).setup().get();
		pay.findViewById(R.id.ly_offline).performClick();
		shadowOf(appoint).receiveResult(pick.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		((TextView) appoint.findViewById(R.id.tv_phone_bind)).setText("13800000235");
		((TextView) appoint.findViewById(R.id.tv_staff)).setText("店长");

		// 店铺接受 7 天内的预约: 8 天多后不行, 3 天多后可以
		((TextView) appoint.findViewById(R.id.tv_date)).setText(String.format("%tF %<tT", System.currentTimeMillis() + (8 * 24 + 1) * 3600 * 1000L));
		// (8 * 24 + 1) hours is 193 hours, past the shop's seven days, so the booking is refused.
		appoint.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(() -> "预约时间不能超过7天".equals(ShadowToast.getTextOfLatestToast()));
		// (3 * 24 + 1) = 73 hours ahead falls within the seven days, so this booking is stored.
		String later = String.format("%tF %<tT", System.currentTimeMillis() + (3 * 24 + 1) * 3600 * 1000L);
		((TextView) appoint.findViewById(R.id.tv_date)).setText(later);
		appoint.findViewById(R.id.login_ok_layout).performClick();
		// "%tF %<tT" formats both parts from one timestamp as yyyy-MM-dd HH:mm:ss. The record's
		// time field is matched against that same string.
		ShopKeeper.await(() -> MineSupport.find("shop.book.consume", "time", later) != null);
		// The offline pick stores order_way 0.
		assertEquals("0", String.valueOf(MineSupport.find("shop.book.consume", "time", later).get("order_way")));
	}

	@Test
	public void onlinePaymentPickedLeadsToThePayPage() throws Exception {
		int shopId = customer("13800000061");
		ShopAppointActivity appoint = Robolectric.buildActivity(ShopAppointActivity.class, new Intent()
				.putExtra("MESSAGE_ID", 93811).putExtra("MESSAGE_NAME", "面部护理")
				.putExtra(ShopAppointActivity.SHOP_ID, shopId).putExtra(ShopAppointActivity.SHOP_NAME, "美容店"))
				.setup().get();
		ShopKeeper.settle();
		assertTrue(ShopKeeper.shows(appoint, "面部护理") && ShopKeeper.shows(appoint, "168.0元")); // 服务端的护理名和价格
		appoint.findViewById(R.id.pay_type).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(appoint).getNextStartedActivityForResult();
		ShopAppointPaySel pay = Robolectric.buildActivity(ShopAppointPaySel.class, pick.intent).setup().get();
		// This customer has no cards yet, so the card count reads 0.
		assertEquals("耗卡支付（0）", ((TextView) pay.findViewById(R.id.tv_name)).getText().toString());
		pay.findViewById(R.id.ly_online).performClick();
		shadowOf(appoint).receiveResult(pick.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		// The online pick is written back into tv_type.
		assertEquals("线上支付", ((TextView) appoint.findViewById(R.id.tv_type)).getText().toString());

		((TextView) appoint.findViewById(R.id.tv_phone_bind)).setText("13800000061");
		((TextView) appoint.findViewById(R.id.tv_staff)).setText("店长");
		String inAnHour = String.format("%tF %<tT", System.currentTimeMillis() + 3600 * 1000L);
		((TextView) appoint.findViewById(R.id.tv_date)).setText(inAnHour);
		appoint.findViewById(R.id.login_ok_layout).performClick();
		ShopAppointSubActivity sub = Robolectric.buildActivity(ShopAppointSubActivity.class,
				ScreenClicks.next(appoint, ShopAppointSubActivity.class)).setup().get();
		// The pay page gets the typed time as STR_DATE, unchanged.
		assertEquals(inAnHour, sub.getIntent().getStringExtra("STR_DATE"));
		// The cost shown on the booking screen appears again on the pay page.
		assertTrue(ShopKeeper.shows(sub, ((TextView) appoint.findViewById(R.id.tv_paycost)).getText().toString()));
	}

	@Test
	public void storedValueCardOfTheCustomerPaysTheBooking() throws Exception {
		int shopId = customer("13800000081");
		Map<String, Object> custom = new HashMap<>();
		custom.put("custom_name", "程灵素");
		custom.put("custom_mobile", "13800000081");
		// Stores a customer of shop 9381 with the logged-in mobile; the server assigns custom_id,
		// which is read back next.
		TestApp.server.put("custom", custom, "9381");
		Object customId = MineSupport.find("custom", "custom_mobile", "13800000081").get("custom_id");
		Map<String, Object> care = new HashMap<>(); // 卡里的面部护理打 8.5 折
		care.put("type", 1);
		care.put("item_id", 93811);
		care.put("item_num", 8.5);
		Map<String, Object> card = new HashMap<>();
		card.put("custom_id", customId);
		card.put("card_name", "灵素储值卡");
		card.put("card_type", 1);
		// 500 is the balance that the pay list shows as "500.0元".
		card.put("card_money", 500);
		card.put("massage_tree", Arrays.asList(care));
		TestApp.server.put("custom.card", card, "9381");
		// A copy, so changing item_id and item_num leaves care, still in the first card's tree, as
		// it was.
		Map<String, Object> other = new HashMap<>(care); // 次卡里没有这个护理: 付不了
		other.put("item_id", 93812);
		other.put("item_num", 5);
		card.put("card_name", "灵素次卡");
		card.put("card_type", 0);
		card.put("massage_tree", Arrays.asList(other));
		TestApp.server.put("custom.card", card, "9381");
		// Read by name because the server assigns card_id on put.
		Object cardId = MineSupport.find("custom.card", "card_name", "灵素储值卡").get("card_id");

		ShopAppointActivity appoint = Robolectric.buildActivity(ShopAppointActivity.class, new Intent()
				.putExtra("MESSAGE_ID", 93811).putExtra(ShopAppointActivity.SHOP_ID, shopId)).setup().get();
		ShopKeeper.settle();
		appoint.findViewById(R.id.pay_type).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(appoint).getNextStartedActivityForResult();
		ShopAppointPaySel pay = Robolectric.buildActivity(ShopAppointPaySel.class, pick.intent).setup().get();
		ShopKeeper.await(() -> ShopKeeper.shows(pay, "余额：500.0元 （享8.5折）"));
		// Two cards are stored but the count is 1, since the 次卡 holds only item 93812 and not the
		// booked 93811.
		assertEquals("耗卡支付（1）", ((TextView) pay.findViewById(R.id.tv_name)).getText().toString());
		ScreenClicks.clickText(pay, "灵素储值卡");
		shadowOf(appoint).receiveResult(pick.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		// The chosen card's name is shown in brackets on the booking screen.
		assertEquals("(灵素储值卡)", ((TextView) appoint.findViewById(R.id.tv_cardnamedesc)).getText().toString());

		((TextView) appoint.findViewById(R.id.tv_staff)).setText("店长");
		((TextView) appoint.findViewById(R.id.tv_date)).setText(String.format("%tF %<tT", System.currentTimeMillis() + 3600 * 1000L));
		appoint.findViewById(R.id.login_ok_layout).performClick();
		ShopKeeper.await(() -> MineSupport.find("shop.book.consume", "key_id", cardId) != null); // 预约带着这张卡
		Map<String, Object> booked = MineSupport.find("shop.book.consume", "key_id", cardId);
		assertEquals(String.valueOf(cardId), String.valueOf(booked.get("card_id")));
		// Paying by card stores order_way 1, against 0 for paying at the shop.
		assertEquals("1", String.valueOf(booked.get("order_way")));
	}

	@Test
	public void newPhoneIsBoundWithTheSmsCode() throws Exception {
		int shopId = customer("13800000071");
		ShopAppointActivity appoint = Robolectric.buildActivity(ShopAppointActivity.class, new Intent()
				.putExtra("MESSAGE_ID", 93811).putExtra(ShopAppointActivity.SHOP_ID, shopId)).setup().get();
		ShopKeeper.settle();
		// 还不是本店顾客时 ly_input 打开的更换绑定
		Intent bind = new Intent(appoint.getApplicationContext(), ShopAppointPhoneSel.class);
		// Started on appoint itself with this exact intent, so receiveResult below can match it.
		appoint.startActivityForResult(bind, ShopAppointPhoneSel.REQUEST_CODE);
		ShopAppointPhoneSel phone = Robolectric.buildActivity(ShopAppointPhoneSel.class, bind).setup().get();
		((TextView) phone.findViewById(R.id.ed_phone)).setText("13800000071");
		((TextView) phone.findViewById(R.id.ed_name)).setText("小龙女");
		// Asking for the SMS code first raises a captcha dialog; the test takes its answer from
		// the server.
		phone.findViewById(R.id.getSer).performClick();
		ShopKeeper.await(() -> UsrAccountTest.captcha() != null && UsrAccountTest.captcha().findViewById(R.id.ed_input) != null);
		((TextView) UsrAccountTest.captcha().findViewById(R.id.ed_input)).setText(TestApp.server.lastCaptcha("13800000071"));
		UsrAccountTest.captcha().findViewById(R.id.btn_ok).performClick();
		// The SMS code exists only after the captcha is accepted.
		ShopKeeper.await(() -> TestApp.server.lastSmsCode("13800000071") != null);
		((TextView) phone.findViewById(R.id.ed_phone_checkcode)).setText(TestApp.server.lastSmsCode("13800000071"));
		phone.findViewById(R.id.login_ok_layout).performClick();
		// The phone screen finishes once the code is accepted, and only then is its result ready
		// to pass back.
		ShopKeeper.await(() -> phone.isFinishing());
		shadowOf(appoint).receiveResult(bind, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
		// The name and the phone are joined by four spaces.
		assertEquals("小龙女    13800000071", ((TextView) appoint.findViewById(R.id.tv_phone_bind)).getText().toString());
	}

	@Test
	public void staffOfTheShopIsRefused() throws Exception {
		int shopId = ShopKeeper.login(); // 店长也是本店员工
		ShopAppointActivity appoint = Robolectric.buildActivity(ShopAppointActivity.class, new Intent()
				.putExtra("MESSAGE_ID", 3).putExtra(ShopAppointActivity.SHOP_ID, shopId)).setup().get();
		ShopKeeper.settle();
		// The refusal comes as a dialog right after the screen loads.
		Dialog refused = ShadowDialog.getLatestDialog();
		assertEquals("对不起，你当前是店里面的员工， 不能使用预约服务",
				((TextView) refused.findViewById(R.id.view_alert_msg)).getText().toString());
		refused.findViewById(R.id.view_alert_neg).performClick();
		// The negative button closes the booking screen.
		assertTrue(appoint.isFinishing());
	}
}
