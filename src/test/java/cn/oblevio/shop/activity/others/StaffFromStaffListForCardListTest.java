/*
 * Shows the read-only handling staff of a card order. callerIntent stores an order with two staff
 * entries on the server, reads the entries back and converts each map into a JSONObject. It hands
 * them to the page's static startActivity from a built activity and takes the started intent from
 * that activity. The test checks each row's card cut, labor result and sell result, and @After
 * deletes the order.
 */
package cn.oblevio.shop.activity.others;

import static cn.oblevio.shop.activity.others.ShopKeeper.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.oblevio.shop.R;
import cn.oblevio.shop.activity.order.CusSignatureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 卡单的经手员工 (只读), 经它自己的 startActivity 带上服务端卡单的 order_exs 打开: 每人的卡扣、劳动业绩和销售业绩. */
@RunWith(RobolectricTestRunner.class)
public class StaffFromStaffListForCardListTest {

	@Rule
	public final OpenedScreens screens = new OpenedScreens();

	/** 店长登录, 服务端存一张带两名经手员工的开卡单; 如卡单页那样把它的 order_exs 交给 startActivity. */
	public static Intent callerIntent() throws Exception {
		ScreenClicks.loginStaff();
		ShopKeeper.put("order", "order_num", "KD20261214", "card_name", "美白次卡", "order_exs", Arrays.asList(
				exs("钱芳", 30, 600, 0), exs("孙婷", 12.5, 0, 400)));
		List<JSONObject> orderExs = new ArrayList<JSONObject>();
		for (Object o : (List<?>) ShopKeeper.record("order", "order_num", "KD20261214").get("order_exs")) {
			// Each stored entry comes back as a Map and is wrapped as a JSONObject, the type
			// startActivity takes.
			orderExs.add(new JSONObject((Map<?, ?>) o));
		}
		CusSignatureActivity caller = Robolectric.buildActivity(CusSignatureActivity.class).setup().get(); // 一个 BaseActivity
		StaffFromStaffListForCardList.startActivity(caller, orderExs);
		// Takes the intent that startActivity queued on the caller, checking that it targets this
		// page.
		return ScreenClicks.next(caller, StaffFromStaffListForCardList.class);
	}

	private static Map<String, Object> exs(String name, Object cardCut, Object labor, Object sell) {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("staff_name", name);
		m.put("card_cut", cardCut);
		m.put("labor_result", labor);
		m.put("sell_result", sell);
		return m;
	}

	/** 卡单删掉, 别的测试的订单列表里不多出它. */
	@After
	public void dropOrder() {
		// Found by order number, since the server assigns the id.
		ShopKeeper.delete("/order/delete", "order_id", ShopKeeper.record("order", "order_num", "KD20261214").get("order_id"));
	}

	@Test
	public void showsEachHandlingStaffsFigures() throws Exception {
		StaffFromStaffListForCardList list = screens.open(StaffFromStaffListForCardList.class, callerIntent());
		ListView rows = list.getListView();
		// Rows fill asynchronously; once the second row is present, both can be read.
		await(() -> ItemSelectTest.row(rows, R.id.tv_staff_name, "孙婷") != null);
		View fang = ItemSelectTest.row(rows, R.id.tv_staff_name, "钱芳");
		// A stored 30 shows as 30 with no decimal part, while 12.5 below keeps its fraction.
		assertEquals("30", ((TextView) fang.findViewById(R.id.ed_tc)).getText().toString());
		assertEquals("600", ((TextView) fang.findViewById(R.id.ed_handle_yj)).getText().toString());
		View ting = ItemSelectTest.row(rows, R.id.tv_staff_name, "孙婷");
		assertEquals("12.5", ((TextView) ting.findViewById(R.id.ed_tc)).getText().toString());
		// 孙婷's sell result of 400 appears in the sell field, separate from the labor field.
		assertEquals("400", ((TextView) ting.findViewById(R.id.ed_sell_yj)).getText().toString());
	}
}
