/*
 * Lists the handling staff of an order in the old-style page. That page reads from the shared
 * StaffFromListAdapter singleton instead of from its intent. callerIntent stores an order with two
 * staff on the server, reads its order_exs back and loads them into the singleton as a JSON array
 * string before building the intent, so this order of steps matters. The @After method empties the
 * singleton and deletes the order, so other tests see neither.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.adapter.StaffFromListAdapter;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 经手员工 (旧版), 列出共用的 StaffFromListAdapter.getInstance() 里的员工: 来者先把服务端订单的 order_exs 放进去. */
@RunWith(RobolectricTestRunner.class)
public class StaffFromStaffListBakForNewTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** 店长登录, 服务端存一张有两名经手员工的订单, 它的 order_exs 放进共用的分成计算, 再如 startActvity 那样打开. */
	public static Intent callerIntent() {
		ScreenClicks.loginStaff();
		// Each order_exs entry holds a staff name and a labor_result, built by exs.
		ShopKeeper.put("order", "order_num", "XF20261214", "item_name", "精油开背", "order_exs", Arrays.asList(
				exs("何静", 40), exs("罗敏", 20)));
		Object exs = ShopKeeper.record("order", "order_num", "XF20261214").get("order_exs");
		// The value read back is a Collection, wrapped into a JSONArray to produce the string form
		// that the setter parses.
		StaffFromListAdapter.getInstance().setOrderExsesByOrder_exsStr(new JSONArray((Collection<?>) exs).toString());
		return new Intent(RuntimeEnvironment.getApplication(), StaffFromStaffListBakForNew.class);
	}

	private static Map<String, Object> exs(String name, int labor) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("staff_name", name);
		m.put("labor_result", labor);
		return m;
	}

	/** 共用的分成计算清空, 订单删掉, 别的测试看不到它们. */
	@After
	public void dropSharedStaff() {
		// Setting null empties the shared singleton so that later pages using it start empty.
		StaffFromListAdapter.getInstance().setOrderExses(null);
		// Looks the order up by its number, because its id is assigned by the server.
		ShopKeeper.delete("/order/delete", "order_id", ShopKeeper.record("order", "order_num", "XF20261214").get("order_id"));
	}

	@Test
	public void listsTheOrdersHandlingStaff() throws Exception {
		StaffFromStaffListBakForNew a = screens.open(StaffFromStaffListBakForNew.class, callerIntent());
		ListView list = (ListView) a.findViewById(R.id.listview);
		// Rows fill asynchronously, so the test waits for the second staff member before counting.
		await(() -> ItemSelectTest.row(list, R.id.tv_staff_name, "罗敏") != null);
		// Exactly the two seeded staff, counted without header and footer views.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals(View.GONE, a.findViewById(R.id.ly_head).getVisibility()); // 不显示 "至少一名" 的提示
		assertNotNull(ItemSelectTest.row(list, R.id.tv_staff_name, "何静"));
	}
}
