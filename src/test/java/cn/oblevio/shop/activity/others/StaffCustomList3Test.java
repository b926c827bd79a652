package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;
import net.duohuo.dhroid.net.JSONUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.oblevio.shop.R;
import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.StaffCustomList;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.utils.UserDataUtils;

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

	/** 生日 shows on the row of her whose birthday it is, in 顾客管理 only; 顾客 (StaffCustomList) reads no birthday and shows none. */
	@Test
	public void birthdayShowsOnlyOnHerRow() throws Exception {
		int shop = 8647; // a shop of its own: only these customers
		ShopSession.login("13847065001", String.valueOf(shop), 3);
		CardOrders.addCustomer("常青", "13847065002");
		Map<String, Object> par = UserDataUtils.getPar(); // 新增顾客 with the birthday picked, as StaffCustomAddStep1 posts it
		par.put("shop_id", shop);
		par.put("custom_id", JSONUtil.getInt(CardOrders.post("/custom/get/id", par), "custom_id"));
		par.put("custom_name", "寿星");
		par.put("custom_mobile", "13847065003");
		par.put("agent_type_id", 0);
		par.put("birthday", new SimpleDateFormat("1990-MM-dd").format(new Date()));
		CardOrders.post("/custom/add", par);
		StaffCustomList3 list = screens.open(StaffCustomList3.class, new Intent().putExtra("SHOP_ID", shop).putExtra("fromType", 0));
		ListView lv = list.getListView();
		await(() -> rows(lv).size() == 2);
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			boolean hers = "寿星".equals(((TextView) row.findViewById(R.id.tv_staff)).getText().toString());
			assertEquals(hers ? View.VISIBLE : View.GONE, row.findViewById(R.id.cake).getVisibility());
		}
		ListView plain = screens.open(StaffCustomList.class, new Intent().putExtra("SHOP_ID", shop)).getListView();
		await(() -> rows(plain).size() == 2);
		for (int i = plain.getHeaderViewsCount(); i < plain.getAdapter().getCount() - plain.getFooterViewsCount(); i++) {
			assertEquals(View.GONE, plain.getAdapter().getView(i, null, plain).findViewById(R.id.cake).getVisibility());
		}
	}

	/** At rest the list's first row is at its top, no 下拉刷新 band above it; a pull shows the band and reloads the list. */
	@Test
	public void aPullReloadsTheListThatShowsNoBandAtRest() throws Exception {
		int shop = 8648;
		ShopSession.login("13847065011", String.valueOf(shop), 3);
		CardOrders.addCustomer("初见", "13847065012");
		StaffCustomList3 list = screens.open(StaffCustomList3.class, new Intent().putExtra("SHOP_ID", shop).putExtra("fromType", 0));
		XListView lv = list.getListView();
		await(() -> rows(lv).size() == 1 && lv.getChildCount() > 1);
		TextView band = lv.findViewById(R.id.maxwin_xlistview_header_hint_textview);
		assertEquals(0, lv.getChildAt(0).getHeight()); // the header
		assertTrue(lv.getChildAt(1).getTop() <= lv.getDividerHeight()); // the first row, under the header's divider
		assertTrue(!band.isShown());

		CardOrders.addCustomer("再见", "13847065013"); // added meanwhile
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
		for (int y = 40; y <= 400; y += 20) { // a finger's drag down
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		assertTrue(ShopSession.waitFor(() -> lv.getChildAt(0).getHeight() > 0)); // laid out on the next frame
		assertTrue(band.isShown() && "放手吧，我要刷新啦".equals(band.getText().toString()));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, 100, 400, 0));
		assertTrue(ShopSession.waitFor(() -> rows(lv).size() == 2 && lv.getChildAt(0).getHeight() == 0));
		assertTrue(lv.getChildAt(1).getTop() <= lv.getDividerHeight());
	}
}
