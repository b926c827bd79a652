package cn.oblevio.shop;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.oblevio.shop.activity.others.ShopKeeper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 复合订单详情 as CompoundOrderDetail.startActivity opens it (MAIN_ORDER_ID, SHOP_ID): the main order from the server, 撤销订单 closes it there. */
@RunWith(RobolectricTestRunner.class)
public class CompoundOrderDetailTest {

	private static Map<String, Object> sub(int id, String item, int status, int way, float reward) {
		Map<String, Object> s = new HashMap<String, Object>();
		s.put("order_id", id);
		s.put("item_name", item);
		s.put("order_status", status);
		s.put("order_way", way);
		s.put("reward", reward);
		return s;
	}

	/** A keeper's compound order M7701 on the server (one sub order paid online, one in service), opened as its caller does. */
	public static Intent callerIntent() {
		int shop = ShopKeeper.login();
		if (ShopKeeper.record("order", "main_order_id", "M7701") == null) {
			Map<String, Object> o = new HashMap<String, Object>();
			o.put("main_order_id", "M7701");
			o.put("custom_name", "周敏");
			o.put("book_time", "2026-12-14 10:30");
			o.put("bed_num", "3");
			o.put("card_cost", 100);
			o.put("money_cost", 58.5);
			o.put("order_day_limit", 5);
			o.put("order_list", new ArrayList<Object>(Arrays.asList(sub(1, "面部护理", 1, -1, 6.5f), sub(2, "肩颈按摩", 2, 0, 3))));
			TestApp.server.put("order", o, String.valueOf(shop));
		}
		return new Intent(RuntimeEnvironment.getApplication(), CompoundOrderDetail.class)
				.putExtra("MAIN_ORDER_ID", "M7701").putExtra("SHOP_ID", shop);
	}

	private static String text(CompoundOrderDetail a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheServersOrderAndCancelsIt() throws Exception {
		CompoundOrderDetail a = Robolectric.buildActivity(CompoundOrderDetail.class, callerIntent()).setup().get();
		ShopKeeper.await(() -> "周敏".equals(text(a, R.id.custom_name)));
		assertEquals("M7701", text(a, R.id.main_order_id));
		assertEquals("2026-12-14 星期一 10:30", text(a, R.id.book_time));
		assertEquals("￥158.5", text(a, R.id.sum));
		assertEquals("6.5", text(a, R.id.tv_allowance_money));
		assertEquals("3", text(a, R.id.tv_allowance_money1));
		assertEquals("一键完成", text(a, R.id.tv_bt2));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_bt1).getVisibility());

		a.findViewById(R.id.tv_bt1).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShopKeeper.await(() -> "2".equals(String.valueOf(ShopKeeper.record("order", "main_order_id", "M7701").get("main_order_status"))));
	}
}
