package cn.oblevio.shop.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.activity.others.CompoundOrderDetailActivity;
import cn.oblevio.shop.activity.others.OpenedScreens;
import cn.oblevio.shop.activity.others.ShopKeeper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 全部记录 as the workbench opens it: the shop's orders from the server, the 未收款 and 更多 filters, a row opens its compound order. */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	private static void mainOrder(int shop, String id, String customer, int mainStatus, float money, float card) {
		Map<String, Object> sub = new HashMap<String, Object>();
		sub.put("order_id", 1);
		sub.put("item_name", "面部护理");
		sub.put("sale_price", money);
		sub.put("order_status", mainStatus);
		sub.put("order_way", 0);
		sub.put("time", "2026-12-14 10:00:00");
		sub.put("now_time", "2026-12-14 10:03:25");
		Map<String, Object> o = new HashMap<String, Object>();
		o.put("main_order_id", id);
		o.put("custom_name", customer);
		o.put("main_status", mainStatus);
		o.put("status", mainStatus);
		o.put("main_order_status", mainStatus);
		o.put("money_cost", money);
		o.put("card_cost", card);
		o.put("create_time", "2026-12-14 10:00:00");
		o.put("book_time", "2026-12-14 15:30:00");
		o.put("bed_num", "");
		o.put("order_list", new ArrayList<Object>(Arrays.asList(sub)));
		TestApp.server.put("order", o, String.valueOf(shop));
	}

	private static List<String> names(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			out.add(((TextView) row.findViewById(R.id.tv_customer_name)).getText().toString());
		}
		return out;
	}

	@Test
	public void listsTheShopsOrdersAndOpensOne() throws Exception {
		int shop = ShopKeeper.login();
		mainOrder(shop, "M5501", "王芳", 0, 120f, 0f);
		mainOrder(shop, "M5502", "李娜", 1, 60f, 30.5f);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), OrderListActivity.class)
				.putExtra(OrderListActivity.SHOP_ID, shop).putExtra(OrderListActivity.STAFF_ID, 0);
		OrderListActivity a = screens.open(OrderListActivity.class, in);
		ListView lv = a.getListView();
		// 其他测试在同一店铺下的订单也在列表里
		ShopKeeper.await(() -> names(lv).containsAll(Arrays.asList("李娜", "王芳")));
		assertTrue(names(lv).indexOf("李娜") < names(lv).indexOf("王芳"));

		a.findViewById(R.id.tv_not_pay).performClick();
		ShopKeeper.await(() -> names(lv).contains("王芳") && !names(lv).contains("李娜"));

		// 更多筛选: 已完成 (status 1)
		a.findViewById(R.id.ly_more_status).performClick();
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		filter.findViewById(R.id.rb_complete).performClick();
		filter.findViewById(R.id.btn_ok).performClick();
		ShopKeeper.await(() -> names(lv).contains("李娜") && !names(lv).contains("王芳"));

		a.findViewById(R.id.tv_had_pay).performClick();
		ShopKeeper.await(() -> names(lv).contains("李娜") && !names(lv).contains("王芳"));
		lv.getAdapter().getView(lv.getHeaderViewsCount() + names(lv).indexOf("李娜"), null, lv).performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CompoundOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		CompoundOrderDetailActivity d = screens.open(CompoundOrderDetailActivity.class, detail);
		ShopKeeper.await(() -> "李娜".equals(text(d, R.id.custom_name)));
		assertEquals("M5502", text(d, R.id.main_order_id));
		assertEquals("￥90", text(d, R.id.sum));
		assertEquals(".50", text(d, R.id.sum1));
	}

	/** A text of the detail's head (a header of its list). */
	private static String text(CompoundOrderDetailActivity d, int id) {
		ListView lv = d.findViewById(R.id.lv_list);
		for (int i = 0; lv.getAdapter() != null && i < lv.getHeaderViewsCount(); i++) {
			TextView t = lv.getAdapter().getView(i, null, lv).findViewById(id);
			if (t != null) {
				return t.getText().toString();
			}
		}
		return null;
	}
}
