package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.mine.MineSupport.login;
import static cn.oblevio.shop.activity.mine.MineSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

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
		TestApp.server.put("order.order", o, "9320");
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
		TestApp.server.put("order.order", o, "9330");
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
}
