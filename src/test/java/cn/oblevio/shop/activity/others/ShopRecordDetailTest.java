package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.view.ViewGroup;
import android.view.View;
import android.widget.TextView;

import net.simonvt.numberpicker.NumberPicker;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An order of My consumption (extras as MyCustomFragment passes them): its state comes from the server. */
@RunWith(RobolectricTestRunner.class)
public class ShopRecordDetailTest {

	@Test
	public void aCancelledOrderShowsTheUsersReason() throws Exception {
		Map<String, Object> o = new HashMap<>();
		o.put("shop_id", 9320);
		o.put("order_id", 93201);
		o.put("order_flag", 3);
		o.put("order_way", 1);
		o.put("order_num", "NO93201");
		o.put("shop_name", "丽人坊");
		o.put("order_note", "时间冲突");
		TestApp.server.put("order", o, "9320");
		login("13700000320");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopRecordDetail.class);
		intent.putExtra("ORDER_ID", 93201);
		intent.putExtra("SHOP_ID", 9320);
		intent.putExtra("SHOP_NAME", "丽人坊");
		intent.putExtra("TAG", 0);
		intent.putExtra("INT_PAY_STAT", 1); // stale: the server's order decides
		ShopRecordDetail a = Robolectric.buildActivity(ShopRecordDetail.class, intent).setup().get();
		TextView paystat = a.findViewById(R.id.tv_paystat);
		waitFor(() -> paystat.getText().length() > 0, 100);
		assertEquals("已撤销", paystat.getText().toString().trim());
		assertEquals("订单编号：NO93201", ((TextView) a.findViewById(R.id.tv_orderid)).getText().toString());
		assertEquals("关闭原因：用户撤销订单\r\n撤销原因：时间冲突", ((TextView) a.findViewById(R.id.tv_paymoney)).getText().toString());
	}

	@Test
	public void aCommentedOrderOpensItsCommentWithTheShopsAnswer() throws Exception {
		Map<String, Object> o = new HashMap<>();
		o.put("order_id", 93301);
		o.put("order_flag", 1);
		o.put("comment_flag", 1);
		o.put("order_way", 1);
		o.put("shop_name", "丽人坊");
		o.put("staff_name", "小雅");
		TestApp.server.put("order", o, "9330");
		for (int orderId : new int[] {93301, 93302}) { // this order's comment and another's
			Map<String, Object> answer = new HashMap<>();
			answer.put("content", "欢迎再来");
			answer.put("flag", 1);
			Map<String, Object> c = new HashMap<>();
			c.put("shop_id", 9330);
			c.put("order_id", orderId);
			c.put("comm_text", "很满意" + orderId);
			c.put("repaly_list", Collections.singletonList(answer));
			TestApp.server.put("comment", c, null);
		}
		login("13700000330");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopRecordDetail.class);
		intent.putExtra("ORDER_ID", 93301);
		intent.putExtra("SHOP_ID", 9330);
		intent.putExtra("SHOP_NAME", "丽人坊");
		ShopRecordDetail a = Robolectric.buildActivity(ShopRecordDetail.class, intent).setup().get();
		ShopKeeper.settle();
		a.findViewById(R.id.btn_right).performClick();
		ShopCommentDetail d = Robolectric.buildActivity(ShopCommentDetail.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		assertEquals(1, ((LinearLayout) d.findViewById(R.id.ly_content)).getChildCount());
		assertEquals("店铺：丽人坊", ((TextView) d.findViewById(R.id.tv_shopname)).getText().toString());
		assertTrue(ShopKeeper.shows(d, "很满意93301"));
		assertTrue(ShopKeeper.shows(d, "[店主解释]：欢迎再来"));
	}

	/** Opens the order as My consumption does. */
	private static ShopRecordDetail open(int shopId, int orderId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopRecordDetail.class);
		intent.putExtra("ORDER_ID", orderId);
		intent.putExtra("SHOP_ID", shopId);
		intent.putExtra("SHOP_NAME", "丽人坊");
		intent.putExtra("TAG", 0);
		return Robolectric.buildActivity(ShopRecordDetail.class, intent).setup().get();
	}

	@Test
	public void aRefundedOrderShowsItsRefundSteps() throws Exception {
		Map<String, Object> o = new HashMap<>();
		o.put("shop_id", 9322);
		o.put("order_id", 93221);
		o.put("order_flag", 6);
		o.put("order_money", "98");
		o.put("start_time", "2026-12-01 10:20:30");
		o.put("end_time", "2026-12-03 15:00:00");
		TestApp.server.put("order", o, "9322");
		login("13700000322");
		ShopRecordDetail a = open(9322, 93221);
		TextView paystat = a.findViewById(R.id.tv_paystat);
		waitFor(() -> "已退款".equals(paystat.getText().toString()), 100);
		ScreenClicks.clickText(a, "查看退款");
		Activity stat = Robolectric.buildActivity(ShopRecordDetailStat.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ViewGroup steps = stat.findViewById(R.id.contently);
		assertEquals(2, steps.getChildCount());
		assertEquals("退款成功", ((TextView) steps.getChildAt(0).findViewById(R.id.right_text)).getText().toString());
		assertEquals("2026-12-03", ((TextView) steps.getChildAt(0).findViewById(R.id.left_date)).getText().toString());
		assertEquals("10:20:30", ((TextView) steps.getChildAt(1).findViewById(R.id.left_tm)).getText().toString());
		assertEquals("退款金额：98.0元", ((TextView) steps.getChildAt(1).findViewById(R.id.right_textdesc)).getText().toString());
	}

	@Test
	public void moreListsTheShopsStaff() throws Exception {
		for (String name : new String[] {"小雅", "小敏"}) {
			Map<String, Object> staff = new HashMap<>();
			staff.put("staff_name", name);
			TestApp.server.put("staff", staff, "9323");
		}
		Map<String, Object> o = new HashMap<>();
		o.put("order_id", 93231);
		o.put("order_flag", 3);
		TestApp.server.put("order", o, "9323");
		login("13700000323", "shop_id", 9323);
		ShopRecordDetail a = open(9323, 93231);
		ShopKeeper.settle();
		a.findViewById(R.id.shop_more).performClick();
		ShopRecordDetailShopSel sel = Robolectric.buildActivity(ShopRecordDetailShopSel.class, shadowOf(a).getNextStartedActivity()).setup().get();
		ShopKeeper.settle();
		assertEquals(TestApp.server.records("staff").stream().filter(x -> "9323".equals(String.valueOf(x.get("shop_id")))).count(),
				sel.getAdapter().getCount());
	}

	@Test
	public void anUnpaidOrderIsUndoneWithTheReasonPicked() throws Exception {
		Map<String, Object> user = login("13700000321");
		Map<String, Object> o = new HashMap<>();
		o.put("shop_id", 9321);
		o.put("order_id", 93211);
		o.put("order_flag", 4); // 微信预约, 待付款
		o.put("order_way", 6);
		o.put("order_pay_status", -1);
		o.put("order_money", "120");
		o.put("user_id", user.get("user_id"));
		TestApp.server.put("order", o, "9321");

		ShopRecordDetail a = open(9321, 93211);
		waitFor(() -> "撤销".equals(((TextView) a.findViewById(R.id.btn_left)).getText().toString()), 100);
		ScreenClicks.clickText(a, "撤销");
		View reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("撤销原因", ((TextView) reasons.findViewById(R.id.act_tv_title)).getText().toString());
		((NumberPicker) reasons.findViewById(R.id.numberPicker)).setValue(2); // 线下交易
		reasons.findViewById(R.id.ly_act_right).performClick();
		waitFor(() -> "线下交易".equals(ShopKeeper.record("order", "order_id", 93211).get("undo_why")), 100);
		assertEquals("3", String.valueOf(ShopKeeper.record("order", "order_id", 93211).get("order_status")));
	}

	@Test
	public void aPaidBookingIsPutOffToTheDayPicked() throws Exception {
		Map<String, Object> user = login("13700000324");
		Map<String, Object> o = new HashMap<>();
		o.put("shop_id", 9324);
		o.put("order_id", 93241);
		o.put("order_flag", 4); // 微信预约, 已支付
		o.put("order_way", 6);
		o.put("order_pay_status", 1);
		o.put("order_sms", "8866");
		o.put("user_id", user.get("user_id"));
		TestApp.server.put("order", o, "9324");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopRecordDetail.class);
		intent.putExtra("ORDER_ID", 93241);
		intent.putExtra("SHOP_ID", 9324);
		intent.putExtra("TAG", 0);
		ShopRecordDetail a = Robolectric.buildActivity(ShopRecordDetail.class, intent).setup().get();
		waitFor(() -> "消费码：8866".equals(((TextView) a.findViewById(R.id.tv_paymoney)).getText().toString()), 100);
		a.findViewById(R.id.btn_right).performClick(); // 延迟消费
		View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("延迟消费", ((TextView) picker.findViewById(R.id.act_tv_title)).getText().toString());
		android.widget.NumberPicker days = picker.findViewById(R.id.numberPicker);
		days.setValue(4); // 明天 (今天在第 3 格)
		shadowOf(days).getOnValueChangeListener().onValueChange(days, 3, 4);
		picker.findViewById(R.id.tv_ok).performClick();
		java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		tomorrow.add(java.util.Calendar.DATE, 1);
		waitFor(() -> String.valueOf(ShopKeeper.record("order", "order_id", 93241).get("time")).startsWith(String.format("%tF", tomorrow)), 100);
		assertTrue(String.valueOf(ShopKeeper.record("order", "order_id", 93241).get("time")).startsWith(String.format("%tF", tomorrow)));
	}
}
