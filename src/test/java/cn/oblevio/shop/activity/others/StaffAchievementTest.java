package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 我的业绩: 本月总额与销售业绩来自服务器, 销售提成明细列出。 */
@RunWith(RobolectricTestRunner.class)
public class StaffAchievementTest {

	private static void put(String collection, Object... kv) {
		Map<String, Object> r = new HashMap<String, Object>();
		for (int k = 0; k < kv.length; k += 2) {
			r.put((String) kv[k], kv[k + 1]);
		}
		r.put("staff_id", ShopSession.STAFF_ID);
		Calendar now = Calendar.getInstance();
		r.put("date_time", String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1));
		TestApp.server.put(collection, r, ShopSession.SHOP_ID);
	}

	@Test
	public void saleResultsAndTheirItems() throws Exception {
		ShopSession.loginKeeper("13800000141");
		put("staff.money", "month_money", 3200.5, "base_deduct", 180, "base_salary", 2500,
				"month_sell_results_list", "[1000]", "sell_deduct_ratio_list", "[5]",
				"month_labour_results_list", "[2000]", "deduct_ratio_list", "[3]");
		put("staff.deduct", "type", 1, "item_name", "玫瑰精油", "money", 50, "date", "12-01");

		// as the workbench's sale entry starts it
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffAchievementManager.class);
		i.putExtra("CURRENT_TYPE", StaffAchievementManager.Type.SALE);
		StaffAchievementManager a = Robolectric.buildActivity(StaffAchievementManager.class, i).setup().get();
		View root = a.getWindow().getDecorView();
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "3,200.50")));
		assertTrue(ShopSession.shows(root, "1,000.00"));
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(root, "玫瑰精油")));
	}
}
