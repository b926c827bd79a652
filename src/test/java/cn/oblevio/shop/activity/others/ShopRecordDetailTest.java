package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.simonvt.numberpicker.NumberPicker;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;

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

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopRecordDetail.class);
		intent.putExtra("ORDER_ID", 93211);
		intent.putExtra("SHOP_ID", 9321);
		intent.putExtra("SHOP_NAME", "丽人坊");
		intent.putExtra("TAG", 0);
		ShopRecordDetail a = Robolectric.buildActivity(ShopRecordDetail.class, intent).setup().get();
		waitFor(() -> "撤销".equals(((TextView) a.findViewById(R.id.btn_left)).getText().toString()), 100);
		a.findViewById(R.id.ly_tagleft).performClick();
		View reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("撤销原因", ((TextView) reasons.findViewById(R.id.act_tv_title)).getText().toString());
		((NumberPicker) reasons.findViewById(R.id.numberPicker)).setValue(2); // 线下交易
		reasons.findViewById(R.id.ly_act_right).performClick();
		waitFor(() -> "线下交易".equals(ShopKeeper.record("order", "order_id", 93211).get("undo_why")), 100);
		assertEquals("3", String.valueOf(ShopKeeper.record("order", "order_id", 93211).get("order_status")));
	}

	@Test
	public void aPaidBookingIsPutOffToTheDayPicked() throws Exception {
		Map<String, Object> user = login("13700000322");
		Map<String, Object> o = new HashMap<>();
		o.put("shop_id", 9322);
		o.put("order_id", 93221);
		o.put("order_flag", 4); // 微信预约, 已支付
		o.put("order_way", 6);
		o.put("order_pay_status", 1);
		o.put("order_sms", "8866");
		o.put("user_id", user.get("user_id"));
		TestApp.server.put("order", o, "9322");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopRecordDetail.class);
		intent.putExtra("ORDER_ID", 93221);
		intent.putExtra("SHOP_ID", 9322);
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
		waitFor(() -> String.valueOf(ShopKeeper.record("order", "order_id", 93221).get("time")).startsWith(String.format("%tF", tomorrow)), 100);
		assertTrue(String.valueOf(ShopKeeper.record("order", "order_id", 93221).get("time")).startsWith(String.format("%tF", tomorrow)));
	}
}
