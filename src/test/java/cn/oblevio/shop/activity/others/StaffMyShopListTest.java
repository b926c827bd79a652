/*
 * Drives the staff's shop-list screen against the test server. A logged-in user is made staff of
 * two shops, and one cash order of 1280 is placed. The screen is then opened with the first shop's
 * id. The test checks that both shops appear with their month totals: 1280.0 for the shop with the
 * order and 0.0 for the other. Tapping the second shop's row must make it the current shop in
 * UserDataUtils and start MainActivity.
 */
package cn.oblevio.shop.activity.others;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.oblevio.shop.ShopSession;
import cn.oblevio.shop.TestApp;
import cn.oblevio.shop.constant.ConstPayWay;
import cn.oblevio.shop.frament.navigationfra.MainStaffFraTest;
import cn.oblevio.shop.utils.UserDataUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 我的店铺: 列出本人任职的店铺及各店本月业绩, 点另一家即切换到该店并回到主页。 */
@RunWith(RobolectricTestRunner.class)
public class StaffMyShopListTest {

	/**
	 * Seeds one shop and a staff row that ties the user to it, so the shop appears in that user's
	 * list.
	 */
	private static void shopWith(String shopId, String name, String user) {
		Map<String, Object> shop = new HashMap<String, Object>();
		shop.put("shop_id", shopId);
		shop.put("shop_name", name);
		// The shop record is stored with no parent key, while its staff row at the next put is
		// stored under the shop's id.
		TestApp.server.put("shop", shop, null);
		Map<String, Object> staff = new HashMap<String, Object>();
		staff.put("user_id", user);
		TestApp.server.put("staff", staff, shopId);
	}

	@Test
	public void switchesToAnotherShop() throws Exception {
		String user = ShopSession.login("13800000171", "8171", 3); // shops of their own: only this month's order
		shopWith("8171", "丽人坊", user);
		shopWith("8172", "美甲坊", user);
		// The order carries no shop id here, so the 0.0 total checked below must belong to the
		// other shop.
		MainStaffFraTest.order("1280", ConstPayWay.PAY_WAY_CASH); // 丽人坊's takings
		Intent i = new Intent(RuntimeEnvironment.getApplication(), StaffMyShopList.class); // as the main screen's menu starts it
		i.putExtra("SHOP_ID", 8171);
		StaffMyShopList list = Robolectric.buildActivity(StaffMyShopList.class, i).setup().get();
		// The list arrives asynchronously from the server, so the test polls until the first
		// shop's name is drawn before reading any totals.
		assertTrue(ShopSession.waitFor(() -> ShopSession.shows(list.getWindow().getDecorView(), "丽人坊")));
		assertTrue(ShopSession.shows(list.getWindow().getDecorView(), "本月业绩：1280.0")); // each shop's month
		assertTrue(ShopSession.shows(list.getWindow().getDecorView(), "本月业绩：0.0"));
		assertTrue(ShopSession.clickRow(list.getWindow().getDecorView(), "美甲坊"));
		// Both the shop id and the shop number must come from the tapped row.
		assertEquals(8172, UserDataUtils.getInstance().getShop_id());
		assertEquals(8172, UserDataUtils.getInstance().getShop_no()); // the picked shop's number, not the last row's
		assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
