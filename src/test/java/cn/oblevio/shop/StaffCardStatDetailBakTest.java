/*
 * Opens the older order-detail screen with only an ORDER_ID and checks that it renders the order
 * the server keeps. The checks cover item, price and count, the in-progress and unpaid status
 * texts, and the two buttons that match that state. callerIntent seeds the order once, keyed by
 * its order number, so repeated calls reuse one record. The test must wait for the screen's own
 * load before it reads any field.
 */
package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ShopKeeper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 订单详情 (older copy) as StaffCardStatDetailBak.startActivity opens it (ORDER_ID): the order the server keeps, in progress and not paid. */
@RunWith(RobolectricTestRunner.class)
public class StaffCardStatDetailBakTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** A 单次消费 in progress and not paid, as the server keeps it after 立即开始. */
	public static Intent callerIntent() {
		ShopKeeper.login();
		// Checking by order number keeps a second call in the same run from adding a duplicate
		// order; the id is looked up again below in either case.
		if (ShopKeeper.record("order", "order_num", "SO7721") == null) {
			Map<String, Object> staff = new HashMap<String, Object>();
			staff.put("staff_id", 71);
			staff.put("staff_name", "店长");
			staff.put("role_name", "经手员工");
			staff.put("labour_result", 96);
			// order_status 0 together with both pay flags at 0 is the state the assertions expect:
			// the in-progress top text, 待支付, and the 修改订单 / 立即完成 buttons.
			ShopKeeper.put("order", "order_num", "SO7721", "sub_order_code", "SO7721", "item_name", "眼部护理", "num", 1,
					"item_price", 96, "order_money", 96, "need_money", 96, "order_status", 0, "order_pay_status", 0,
					"pay_status", 0, "order_way", 0, "custom_name", "散客", "start_time", "2026-12-14 10:00:00",
					"order_exs", new ArrayList<Object>(Arrays.asList(staff)));
		}
		// The server assigns order_id when the record is put; going through String.valueOf lets
		// the parse work whether the id is stored as a number or a string.
		int orderId = Integer.parseInt(String.valueOf(ShopKeeper.record("order", "order_num", "SO7721").get("order_id")));
		return new Intent(RuntimeEnvironment.getApplication(), StaffCardStatDetailBak.class).putExtra("ORDER_ID", orderId);
	}

	private static String text(StaffCardStatDetailBak a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheServersOrder() throws Exception {
		StaffCardStatDetailBak a = screens.open(StaffCardStatDetailBak.class, callerIntent());
		// The null check keeps the condition from throwing before the view exists; the item name
		// appearing marks the order load as finished.
		ShopKeeper.await(() -> a.findViewById(R.id.tv_itemname) != null && "眼部护理".equals(text(a, R.id.tv_itemname)));
		// A price of 96 is shown with 元 appended, and a num of 1 is shown as 1次.
		assertEquals("96元", text(a, R.id.tv_item_price));
		assertEquals("1次", text(a, R.id.tv_count));
		assertEquals("护理进行中，等待完成", text(a, R.id.tv_topdesc));
		assertEquals("待支付", text(a, R.id.tv_paystat));
		assertEquals("修改订单", text(a, R.id.btn_left));
		assertEquals("立即完成", text(a, R.id.btn_right));
	}
}
