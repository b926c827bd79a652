package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;

/** 顾客管理 (StaffCustomList3): 累计消费 sorts the shop's customers by what their paid orders came to; 近一个月 counts only that month, until a sort tapped clears it. */
@RunWith(RobolectricTestRunner.class)
public class StaffCustomList3Test {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** The customer billed one surcharge of this amount, paid in cash at the counter. */
	private static void spent(Object customId, float money) {
		CompoundOrderPayWaitTest.paidInCash(CompoundOrderPayWaitTest.bill(customId, 2, CompoundOrderPayWaitTest.line(0, 2, money, 1, 0, "护理套餐")));
	}

	/** The rows' customers with their figure (tv_date), in list order. */
	private static List<String> rows(ListView lv) {
		List<String> out = new ArrayList<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			out.add(((TextView) row.findViewById(R.id.tv_staff)).getText() + " " + ((TextView) row.findViewById(R.id.tv_date)).getText());
		}
		return out;
	}

	@Test
	public void totalSpentSortsTheCustomers() throws Exception {
		int shop = ShopKeeper.login();
		spent(CardOrders.addCustomer("陶雪", "13800000482"), 800);
		Object taoran = CardOrders.addCustomer("陶然", "13800000483");
		spent(taoran, 1000);
		spent(taoran, 2000); // 她的第二单
		StaffCustomList3 list = screens.open(StaffCustomList3.class, new Intent().putExtra("SHOP_ID", shop).putExtra("fromType", 0));
		ListView lv = list.getListView();
		ShopKeeper.settle();
		list.findViewById(R.id.m_bt1).performClick(); // 累计消费, 高的在前
		await(() -> rows(lv).contains("陶然 累计消费3000.00元") && rows(lv).contains("陶雪 累计消费800.00元"));
		assertTrue(rows(lv).toString(), rows(lv).indexOf("陶然 累计消费3000.00元") < rows(lv).indexOf("陶雪 累计消费800.00元"));
		int first = rows(lv).indexOf("陶然 累计消费3000.00元");
		for (String r : rows(lv).subList(first, rows(lv).size())) { // 往下的都不比它多
			assertTrue(r, Float.parseFloat(r.replaceAll("[^0-9.]", "")) <= 3000);
		}
		assertEquals("陶然 累计消费3000.00元", rows(lv).get(first));
	}

	@Test
	public void lastMonthCountsOnlyItsVisitsTillASortIsTapped() throws Exception {
		int shop = 8135; // a shop of its own: the fewest visits come first, and other tests' customers of the shared shop would fill the page
		ShopSession.login("13800000486", String.valueOf(shop), 3);
		spent(CardOrders.addCustomer("孔瑶", "13800000485"), 100);
		Object su = CardOrders.addCustomer("苏晴", "13800000484");
		spent(su, 158);
		String old = CompoundOrderPayWaitTest.bill(su, 2, CompoundOrderPayWaitTest.line(0, 2, 328, 1, 0, "护理套餐"));
		CompoundOrderPayWaitTest.paidInCash(old);
		TestApp.server.backdate("order", "main_order_id", old, 4); // paid four months ago
		StaffCustomList3 list = screens.open(StaffCustomList3.class, new Intent().putExtra("SHOP_ID", shop).putExtra("fromType", 0));
		ListView lv = list.getListView();
		ShopKeeper.settle();
		list.findViewById(R.id.m_bt2).performClick(); // 到店次数: the time boxes show
		ShopKeeper.settle();
		list.findViewById(R.id.m_rb5).performClick(); // 近一个月
		await(() -> rows(lv).contains("苏晴 近一个月累计到店1次"));
		list.findViewById(R.id.m_bt2).performClick(); // 少的在前: 范围取消, 全部到店次数
		await(() -> rows(lv).contains("孔瑶 累计到店1次") && rows(lv).indexOf("孔瑶 累计到店1次") < rows(lv).indexOf("苏晴 累计到店2次"));
	}
}
